/*
 * Callbacks reporting how a payment flow ended to the caller.
 */
package xyz.tortenia.sdk.official;

public interface OnPayListener {

    void onCancel();

    void onFailed(final String msg);

    void onSuccess();

    void onUnKnow();
}
