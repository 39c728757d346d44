/*
 * Callback told through onNextTimes when the user postpones an optional update.
 */
package xyz.tortenia.sdk.update;

public interface UpdateListener {
    void onNextTimes();
}
