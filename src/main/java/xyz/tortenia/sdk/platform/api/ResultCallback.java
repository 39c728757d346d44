/*
 * Single-method callback that hands back a result as one string; initSDK takes it.
 */
package xyz.tortenia.sdk.platform.api;

public interface ResultCallback {
    void onResult(String result);
}
