/*
 * Verifies a payment order with the server and reports the result to a ChannelHandle, retrying
 * failed checks with growing delays. The object is the OnRequestListener handed to
 * NetCenter.requestVerifyOrder, so every response comes back into onSuccess or onFailed on this
 * same instance. The count field is shared by all attempts: each failure either schedules another
 * request through this Handler or, once the retries are used up, ends with one final callback
 * chosen by the error code.
 */
package xyz.tortenia.sdk.platform.core;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import xyz.tortenia.sdk.platform.model.bean.GameInfo;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.bean.OrderPay;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

/**
 * 订单校验
 */
public class VerifyOrderImpl extends Handler implements OnRequestListener<Boolean> {

    /**
     * Number of delayed retries allowed before a failure is reported as final.
     */
    private static final int RETRY_COUNT = 2;
    /**
     * Base retry delay in milliseconds, multiplied by the current count, so retries wait 2000 ms
     * and then 4000 ms.
     */
    private static final int RETRY_INTERVAL = 2000;
    private final GameInfo gameInfo;
    private final OrderPay orderPay;
    private final Map<String, Object> extend;
    private final Goods goods;
    private final boolean unKnow;
    /**
     * Starts at 1 and grows by one per scheduled retry; once it reaches 3 the next failure is
     * final.
     */
    private int count = 1;
    private ChannelHandle channelHandle;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * built on a thread that has one; the retry requests are posted to that thread.
     */
    public VerifyOrderImpl(ChannelHandle channelHandle,
                           GameInfo gameInfo,
                           Map<String, Object> extend,
                           OrderPay orderPay,
                           Goods goods,
                           boolean unKnow) {
        this.channelHandle = channelHandle;
        this.gameInfo = gameInfo;
        this.orderPay = orderPay;
        this.goods = goods;
        this.extend = extend;
        this.unKnow = unKnow;
    }

    /**
     * Only defers to Handler; the posted retry Runnables are run by Handler dispatch itself and
     * never reach this method.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    /**
     * The Boolean payload is ignored: any success response counts as a verified payment.
     */
    @Override
    public void onSuccess(Boolean aBoolean) {
        this.channelHandle.payVerifySuccess(orderPay, goods);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFailed(boolean offLine, int errorCode, String result) {
        retry(errorCode, result);
    }

    /**
     * Trace: first failure, count 1 is not above 2, so a retry is posted after 2000 ms and count
     * becomes 2; second failure, a retry after 4000 ms and count becomes 3; third failure, 3 > 2,
     * so it reports 12, 13 or a plain failure and stops.
     */
    private void retry(int errorCode, String msg) {
        if (count > RETRY_COUNT) {
            // 12: not dispatched, 13: still being processed
            if (12 == errorCode) {
                this.channelHandle.payVerifyNoDispatch(orderPay, goods);
            } else if (13 == errorCode) {
                this.channelHandle.payVerifyHanding(orderPay, goods);
            } else {
                this.channelHandle.payVerifyFailed(orderPay, goods, msg);
            }
            return;
        }
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetCenter.getInstance().requestVerifyOrder(
                        gameInfo.getUserId(),
                        gameInfo.getRoleId(),
                        gameInfo.getServerId(),
                        orderPay.getOrderId(),
                        unKnow,
                        extend,
                        VerifyOrderImpl.this
                );
            }
        }, RETRY_INTERVAL * count);
        // Incremented after posting so the delay just scheduled uses the old count.
        count++;
    }
}
