/*
 * Pays goods g1 four times with the WeChat button and reads each result through PayTest.paid,
 * which checks that it belongs to the newest order. For an answered payment, the test first waits
 * for the pay request sent to the WeChat package. It then starts WXPayEntryActivity from the
 * intent the game activity started for a result, and hands it a PayResp through onNewIntent. Last,
 * it returns RESULT_CANCELED to the game activity, so the errorCode seen must come from the
 * PayResp. With orderState 0, every created order verifies as paid.
 */
package xyz.tortenia.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.melrerio.lxywq2.szx.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.official.dialog.PayDialog;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat app pay: the order's pay request reaches WeChat, WeChat's answer reaches the app's
 * WXPayEntryActivity, and each order gets its own result only, however many WeChat payments were
 * made before it.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayTest {
    private Host host;

    @Test
    public void weChatAnswersReachTheGameOncePerOrder() throws Exception {
        host = Host.started();
        host.installWeChat();
        host.smsLogin("13800000002");
        SDKPlatform.game().goodsData();
        // The goods result is consumed here, so the next result read is the first pay's.
        host.result(3);
        host.backend.orderState = 0;

        // Each weChatPay must consume exactly its own result, or a later call would read an
        // earlier order's result.
        assertEquals(401, weChatPay(null));
        assertEquals(0, weChatPay(BaseResp.ErrCode.ERR_OK));
        assertEquals(402, weChatPay(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(401, weChatPay(BaseResp.ErrCode.ERR_COMM));
    }

    /** Pays goods g1 by WeChat, which answers errCode (null: the order info is refused first). */
    private int weChatPay(Integer errCode) throws Exception {
        // The out-trade id takes the order count, w0, w1 and so on, so it differs on every call.
        SDKPlatform.game().pay("g1", "w" + host.backend.orders.size(), "", 0, 0);
        host.dialog(PayDialog.class);
        // Failing /payWay/weChat/app before the click makes this order fail without starting
        // WeChat, which gives 401.
        if (errCode == null) host.backend.failNext("/payWay/weChat/app", Backend.FAIL, "订单不存在");
        host.click("pay_wechatBtn");
        if (errCode != null) {
            // WeChat's pay entry gets the order's PayReq, right after the app's own entry is started
            Intent[] toWeChat = new Intent[1];
            // getNextStartedActivity removes one intent per call, so repeated polling passes over
            // intents started before the one sent to WeChat.
            host.await(() -> (toWeChat[0] = shadowOf(host.app).getNextStartedActivity()) != null
                    && toWeChat[0].getComponent() != null && Host.WECHAT.equals(toWeChat[0].getComponent().getPackageName()));
            // The prepay id sent to WeChat is the backend's id of the newest order.
            assertEquals(host.backend.orders.keySet().toArray()[host.backend.orders.size() - 1], toWeChat[0].getStringExtra("_wxapi_payreq_prepayid"));
            // This is the app's own WXPayEntryActivity, started for a result from the game
            // activity.
            Intent started = shadowOf(host.activity).getNextStartedActivityForResult().intent;
            ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, started).setup();
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            // The answer arrives through onNewIntent on the entry that is already running, and
            // handling it must finish that entry.
            entry.newIntent(host.weChatAnswer(resp, WXPayEntryActivity.class));
            assertTrue(entry.get().isFinishing());
            // RESULT_CANCELED with no data is the same for every errCode, so the errorCode
            // returned by paid depends only on the PayResp.
            shadowOf(host.activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        }
        return PayTest.paid(host);
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
