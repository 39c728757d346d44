/*
 * Tests goods listing, Alipay pay, order verification and pay history for a player logged in by
 * SMS, then the guest path. alipay() sets the state that new backend orders take and the status
 * PayTask answers, then pays through the pay dialog. paid() checks that the pay result names the
 * newest order before returning its errorCode, so each call is sure to read its own result.
 * failNext with no path fails the next backend call, whatever it is.
 */
package xyz.tortenia.sdk.pay;

import com.alipay.sdk.app.PayTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.official.dialog.NoticeGuestDialog;
import xyz.tortenia.sdk.official.dialog.PayDialog;
import xyz.tortenia.sdk.official.dialog.ResetPasswordDialog;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Goods, Alipay pay with its order verification and pay history for a player logged in by SMS;
 * then a guest's pay, which sends him to bind a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Host host;

    @Test
    public void goodsPayAndHistoryFollowTheBackend() throws Exception {
        host = Host.started();
        assertEquals(0, host.smsLogin("13800000001").getInt("errorCode"));
        SDKPlatform.game().goodsData();

        JSONObject goods = host.result(3);
        assertEquals(0, goods.getInt("errorCode"));
        // The data field holds the goods list as a JSON string, and the entry at index 1 is g2.
        assertEquals("g2", new JSONArray(goods.getString("data")).getJSONObject(1).getString("gameGoodsId"));

        // Alipay unpaid: cancelled, never verified
        assertEquals(402, alipay(Backend.FAIL, null));
        // Alipay paid: the order verifies as the backend has it, after the retries
        assertEquals(0, alipay(0, "9000"));
        // A paid Alipay status gives a result that depends on the backend's order state: FAIL
        // gives 401, NOT_DISPATCHED gives 404 and HANDLING gives 403, against 0 for state 0.
        assertEquals(401, alipay(Backend.FAIL, "9000"));
        assertEquals(404, alipay(Backend.NOT_DISPATCHED, "9000"));
        assertEquals(403, alipay(Backend.HANDLING, "9000"));
        // Alipay refused the payment
        assertEquals(401, alipay(Backend.FAIL, "4000"));
        // order not created
        host.backend.failNext(Backend.FAIL, "down");
        SDKPlatform.game().pay("g1", "o", "", 0, 0);
        assertEquals(400, host.result(4).getInt("errorCode"));

        // This asks for page 2 with 2 orders per page; the backend answers two orders, and the
        // first is B00000003.
        SDKPlatform.game().payHistory(2, 2);
        JSONArray orders = new JSONArray(host.result(5).getString("data"));
        assertEquals(2, orders.length());
        assertEquals("B00000003", orders.getJSONObject(0).getString("billingOrderId"));
        host.backend.failNext(Backend.FAIL, "down");
        SDKPlatform.game().payHistory(1, 10);
        assertEquals(500, host.result(5).getInt("errorCode"));
        host.backend.failNext(Backend.FAIL, "down");
        SDKPlatform.game().goodsData();
        assertEquals(300, host.result(3).getInt("errorCode"));

        // a guest is sent to bind a phone first; declining cancels the pay
        SDKPlatform.game().logout(true);
        host.result(6);
        SDKPlatform.game().login();
        host.click("btn_quick");
        // Asserting the guest notice first makes the cancel click land on that dialog.
        host.dialog(NoticeGuestDialog.class);
        host.click("btn_cancel");
        assertEquals(0, host.result(2).getInt("errorCode"));
        // Cancel, then confirm. Only one pay result is read: cancel gives 402. After confirm, a
        // ResetPasswordDialog is left showing.
        for (String choice : new String[]{"btn_cancel", "btn_confirm"}) {
            SDKPlatform.game().pay("g1", "guest", "", 0, 0);
            host.dialog(NoticeGuestDialog.class);
            host.click(choice);
        }
        assertEquals(402, host.result(4).getInt("errorCode"));
        assertTrue(host.dialog() instanceof ResetPasswordDialog);
    }

    /** Pays goods g1 by Alipay, which answers status (null: as it stands), with new orders in state. */
    private int alipay(int state, String status) throws Exception {
        host.backend.orderState = state;
        // A null status leaves whatever status PayTask was last given.
        if (status != null) PayTask.answer(status);
        // The out-trade id takes the order count, o0, o1 and so on, so it differs on every call.
        SDKPlatform.game().pay("g1", "o" + host.backend.orders.size(), "", 0, 0);
        host.dialog(PayDialog.class);
        host.click("pay_alipayBtn");
        return paid(host);
    }

    /** The PAY result's errorCode; the result is the last order's. */
    static int paid(Host host) throws Exception {
        JSONObject result = host.result(4);
        // The last element of keySet() is the newest order only while the backend's orders map
        // keeps insertion order.
        assertEquals(host.backend.orders.keySet().toArray()[host.backend.orders.size() - 1],
                result.getJSONObject("data").getString("orderId"));
        return result.getInt("errorCode");
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
