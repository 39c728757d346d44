/*
 * Common contract for the two payment channels below: start a payment, plus a window-attach hook.
 */
package xyz.tortenia.sdk.official.model.pay;

import xyz.tortenia.sdk.official.OnPayListener;

public interface PayWay {

    boolean doPay(String orderInfo, OnPayListener onPayListener);

    void onAttachedToWindow();
}
