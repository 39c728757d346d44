/*
 * Pays an order through Alipay in two asynchronous steps. NetAccount first turns the order info
 * into an order string. A background thread then hands that string to the Alipay PayTask. The
 * blocking PayTask result is posted back to the main thread, where resultRunnable maps its status
 * onto the caller's OnPayListener and closes all open dialogs.
 */
package xyz.tortenia.sdk.official.model.pay.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import xyz.tortenia.sdk.official.OnPayListener;
import xyz.tortenia.sdk.official.dialog.BaseDialog;
import xyz.tortenia.sdk.official.model.network.NetAccount;
import xyz.tortenia.sdk.official.model.pay.PayWay;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

public class AliPayWayImpl implements PayWay {

    private final Activity activity;

    /**
     * Bound to the main looper so that payment results reach the listener on the UI thread, not on
     * the worker thread that ran PayTask.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AliPayWayImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToWindow() {

    }

    /**
     * Returns true as soon as the order request is issued and never returns false; the payment
     * outcome arrives later, after both asynchronous steps.
     */
    @Override
    public boolean doPay(String orderInfo, final OnPayListener onPayListener) {
        NetAccount.me().payWayAli(activity, orderInfo, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                final Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the Alipay flow ends, so it runs on its own thread
                        // rather than on the thread that delivered the order string.
                        final Map<String, String> map = new PayTask(activity).payV2(result, true);
                        handler.post(new resultRunnable(onPayListener,map));
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailed(boolean isShowMsg, int code, String msg) {
                // A failed order request only shows the server message as a toast; no PayTask is
                // started.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });

        return true;
    }

    /**
     * Runs on the main thread through handler and reads the resultStatus and memo entries from the
     * PayTask result map.
     */
    private class resultRunnable implements Runnable {

        private final OnPayListener onPayListener;
        private final Map<String, String> map;

        private resultRunnable(OnPayListener onPayListener, Map<String, String> map) {
            this.onPayListener = onPayListener;
            this.map = map;
        }

        @Override
        public void run() {
            String resultStatus = map.get("resultStatus");
            String memo = map.get("memo");
            // Example: "6001" calls onCancel and "9000" calls onSuccess. Any other status, such as
            // "4000" or a missing key read as null, calls onFailed with memo, which may itself be
            // null.
            if ("6001".equals(resultStatus)) {
                onPayListener.onCancel();
            } else if ("9000".equals(resultStatus)) {
                onPayListener.onSuccess();
            } else {
                onPayListener.onFailed(memo);
            }
            // Dialogs are dismissed after every outcome, cancel included.
            BaseDialog.dismissAll();
        }
    }
}
