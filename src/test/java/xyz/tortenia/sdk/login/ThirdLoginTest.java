/*
 * Plays one scenario in which WeChat login and then QQ login run against the in-process backend
 * that Host starts. WeChat's answers are delivered by starting WXEntryActivity with an intent
 * built by host.weChatAnswer. The same SendAuth.Resp is reused, and each attempt gets a new code.
 * Before each attempt, failNext makes one backend path fail, so the test can see the login dialog
 * come back after that failure. QQ login is answered through the activity result that the QQ
 * button's request started. The final logout and the reset of idCard must come before the QQ part.
 */
package xyz.tortenia.sdk.login;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrerio.lxywq2.szx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.official.activity.BaseWXEntryActivity;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.tortenia.sdk.Host.toast;
import static xyz.tortenia.sdk.login.Player.billingToken;

/**
 * WeChat login (WeChat's answer reaching WXEntryActivity), with the real-name dialog that an
 * account without an ID card must pass, and the login dialog again when its query or the account
 * refresh after it fails; then QQ login (the QQ app's answer reaching the game activity's
 * onActivityResult).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /**
     * Assigned at the start of the test and read by tearDown, which stops its backend.
     */
    private Host host;

    @Test
    public void weChatLoginWithRealNameThenQqLogin() throws Exception {
        host = Host.started();
        // With no ID card on record, every WeChat login below must pass through the real-name
        // dialog before it completes.
        host.backend.idCard = false;
        host.installWeChat();
        SDKPlatform.game().login();
        host.click("weixin_logbtn");
        // The auth request must go to the WeChat package and carry the state that the answer
        // echoes back in resp.state.
        Intent request = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Host.WECHAT, request.getComponent().getPackageName());
        assertEquals("wechat_sdk", request.getStringExtra("_wxapi_sendauth_req_state"));

        // WeChat answers the auth request with a code, as its app sends it to <package>.wxapi.WXEntryActivity;
        // the real-name query that follows fails first, and the login dialog is back for another try
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-0";
        resp.state = "wechat_sdk";
        // failNext fails only the next call to /id/query. The toast is awaited rather than
        // asserted because WeChat's answer is handled asynchronously.
        host.backend.failNext("/id/query", Backend.FAIL, "实名服务繁忙");
        Robolectric.buildActivity(WXEntryActivity.class, host.weChatAnswer(resp, null)).setup();
        host.await(() -> "实名服务繁忙".equals(toast()));
        // again: the real name is given, then the account's refresh fails, and the login dialog is back
        host.click("weixin_logbtn");
        // A new code is needed for each attempt, because the backend refuses a code it has already
        // taken, as the replay of wx-code-2 further down shows.
        resp.code = "wx-code-1";
        Robolectric.buildActivity(WXEntryActivity.class, host.weChatAnswer(resp, null)).setup();
        // This number passes the dialog's check, so the failure this attempt shows comes from the
        // account refresh at /login/quickPhone.
        host.type("input_id_card", "110101199003071233");
        host.type("input_name", "李四");
        host.backend.failNext("/login/quickPhone", Backend.FAIL, "用户服务繁忙");
        host.click("btn_confirm");
        host.await(() -> "用户服务繁忙".equals(toast()));
        // and once more, through to the login
        host.click("weixin_logbtn");
        resp.code = "wx-code-2";
        Intent answer = host.weChatAnswer(resp, null);
        // The answer targets the app's own WXEntryActivity class, which is where WeChat delivers
        // it.
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        // real name: the ID number first, then the name
        host.click("btn_confirm");
        // With both fields empty, the ID number is reported first.
        assertEquals(host.string("id_card_null"), toast());
        host.type("input_id_card", "110101199003071234");
        host.click("btn_confirm");
        assertEquals(host.string("id_card_error"), toast());
        // Only once the ID is accepted is the empty name reported, so the ID is validated before
        // the name.
        host.type("input_id_card", "11010519491231002X");
        host.click("btn_confirm");
        assertEquals(host.string("name_null"), toast());
        host.type("input_name", "张三");
        host.click("btn_confirm");
        // The billing token is derived from the WeChat code, so a match proves this login used
        // wx-code-2 and not an earlier one.
        JSONObject login = host.result(2);
        assertEquals(billingToken(host, "wx:wx-code-2"), login.getJSONObject("data").getString("billingToken"));
        // The accepted ID number is what the backend stored for the account.
        assertTrue(host.backend.idCards.containsValue("11010519491231002X"));
        // WeChat's answer is taken once: no login dialog listens for another
        assertFalse(LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent(BaseWXEntryActivity.WX_LOGIN_ACTION)));
        // The logout's result is awaited so that the QQ part starts logged out.
        SDKPlatform.game().logout(true);
        host.result(6);

        // QQ: the login request goes to the QQ app for a result, its answer comes back to the game activity
        host.backend.idCard = true;
        SDKPlatform.game().login();
        // a WeChat code is good once
        host.click("weixin_logbtn");
        // resp still holds wx-code-2, which the login above already used.
        Robolectric.buildActivity(WXEntryActivity.class, host.weChatAnswer(resp, null)).setup();
        host.await(() -> "授权码已使用".equals(toast()));
        host.click("qq_logbtn");
        // The same intent is passed back to receiveResult, which uses it to find the request code
        // of the pending result.
        Intent toQq = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // key_response is the QQ answer as a JSON string; its openid is what the billing token
        // asserted below is derived from.
        Intent fromQq = new Intent().putExtra("key_response", new JSONObject().put("ret", 0).put("openid", "QQ0001")
                .put("access_token", "qq-token").put("pf", "desktop_m_qq").put("pfkey", "pf-key").put("pay_token", "pay-token").toString());
        shadowOf(host.activity).receiveResult(toQq, Activity.RESULT_OK, fromQq);
        assertEquals(billingToken(host, "qq:QQ0001"), host.result(2).getJSONObject("data").getString("billingToken"));
    }

    @After
    public void tearDown() {
        // The backend is stopped after every run, so each test class gets its own.
        host.backend.stop();
    }
}
