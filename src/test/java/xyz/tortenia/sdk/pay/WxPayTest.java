package xyz.tortenia.sdk.pay;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.melrerio.lxywq2.szx.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.official.dialog.PayDialog;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat app pay: WeChat's answer reaches the app's WXPayEntryActivity, and each order gets its
 * own result only, however many WeChat payments were made before it.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayTest {
    private static final String WX = "com.tencent.mm";
    private Host host;

    @Test
    public void weChatAnswersReachTheGameOncePerOrder() throws Exception {
        host = Host.started();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WX;
        weChat.signatures = new Signature[]{new Signature(certificate())};
        shadowOf(host.app.getPackageManager()).installPackage(weChat);
        host.smsLogin("13800000002");
        SDKPlatform.game().goodsData();
        host.result(3);
        host.backend.orderState = 0;

        assertEquals(401, weChatPay(null));
        assertEquals(0, weChatPay(BaseResp.ErrCode.ERR_OK));
        assertEquals(402, weChatPay(BaseResp.ErrCode.ERR_USER_CANCEL));
    }

    /** Pays goods g1 by WeChat, which answers errCode (null: the order info is refused first). */
    private int weChatPay(Integer errCode) throws Exception {
        SDKPlatform.game().pay("g1", "w" + host.backend.orders.size(), "", 0, 0);
        PayTest.shown(host, PayDialog.class);
        if (errCode == null) host.backend.failNext(Backend.FAIL, "订单不存在");
        host.click("pay_wechatBtn");
        if (errCode != null) {
            host.await(() -> shadowOf(host.activity).peekNextStartedActivityForResult() != null);
            Intent started = shadowOf(host.activity).getNextStartedActivityForResult().intent;
            ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, started).setup();
            entry.newIntent(answer(errCode));
            assertTrue(entry.get().isFinishing());
            shadowOf(host.activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        }
        JSONObject result = host.result(4);
        assertEquals(host.backend.orders.keySet().toArray()[host.backend.orders.size() - 1],
                result.getJSONObject("data").getString("orderId"));
        return result.getInt("errorCode");
    }

    /** WeChat's pay answer, as its app sends it: the OpenSDK's own bundle and message channel. */
    private Intent answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(host.app) {
            @Override
            public String getPackageName() {
                return WX;
            }
        }, args);
        Intent sent;
        do sent = shadowOf(host.app).getNextStartedActivity(); while (!sent.hasExtra("wx_token_key"));
        return sent;
    }

    /** The certificate WeChat's app is signed with, as the OpenSDK checks it before a payment. */
    private static String certificate() throws Exception {
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) {
            Matcher der = Pattern.compile("3082[0-9a-f]{600,}").matcher(new String(in.readAllBytes(), ISO_8859_1));
            assertTrue(der.find());
            return der.group();
        }
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
