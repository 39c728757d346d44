package xyz.tortenia.sdk.login;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.melrerio.lxywq2.szx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.tortenia.sdk.login.Player.toast;

/**
 * WeChat login (WeChat's answer reaching WXEntryActivity), with the real-name dialog that an
 * account without an ID card must pass; then QQ login (the QQ app's answer reaching the game
 * activity's onActivityResult).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private static final String WX = "com.tencent.mm";
    private Host host;

    @Test
    public void weChatLoginWithRealNameThenQqLogin() throws Exception {
        host = Host.started();
        Player player = new Player(host);
        host.backend.idCard = false;
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WX;
        shadowOf(host.app.getPackageManager()).installPackage(weChat);
        SDKPlatform.game().login();
        player.click("weixin_logbtn");
        Intent request = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WX, request.getComponent().getPackageName());
        assertEquals("wechat_sdk", request.getStringExtra("_wxapi_sendauth_req_state"));

        // WeChat answers the auth request with a code, as its app sends it to <package>.wxapi.WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "wechat_sdk";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app.getPackageName();
        args.bundle = bundle;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        MMessageActV2.send(new ContextWrapper(host.app) {
            @Override
            public String getPackageName() {
                return WX;
            }
        }, args);
        Intent answer = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        // real name: the ID number first, then the name
        player.click("btn_confirm");
        assertEquals(player.string("id_card_null"), toast());
        player.type("input_id_card", "110101199003071234");
        player.click("btn_confirm");
        assertEquals(player.string("id_card_error"), toast());
        player.type("input_id_card", "11010519491231002X");
        player.click("btn_confirm");
        assertEquals(player.string("name_null"), toast());
        player.type("input_name", "张三");
        player.click("btn_confirm");
        JSONObject login = host.result(2);
        assertEquals(player.billingToken("wx:wx-code-1"), login.getJSONObject("data").getString("billingToken"));
        assertTrue(host.backend.idCards.containsValue("11010519491231002X"));
        SDKPlatform.game().logout(true);
        host.result(6);

        // QQ: the login request goes to the QQ app for a result, its answer comes back to the game activity
        host.backend.idCard = true;
        SDKPlatform.game().login();
        player.click("qq_logbtn");
        Intent toQq = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        Intent fromQq = new Intent().putExtra("key_response", new JSONObject().put("ret", 0).put("openid", "QQ0001")
                .put("access_token", "qq-token").put("pf", "desktop_m_qq").put("pfkey", "pf-key").put("pay_token", "pay-token").toString());
        shadowOf(host.activity).receiveResult(toQq, Activity.RESULT_OK, fromQq);
        assertEquals(player.billingToken("qq:QQ0001"), host.result(2).getJSONObject("data").getString("billingToken"));
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
