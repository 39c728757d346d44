package xyz.tortenia.sdk.login;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.melrerio.lxywq2.szx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchWxTest {
    private Host host;

    @Test
    public void t() throws Exception {
        host = Host.started();
        Player player = new Player(host);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.app.getPackageManager()).installPackage(weChat);
        SDKPlatform.game().login();
        player.type("input_mobile", "13800000009");
        player.click("btn_next");
        host.await(() -> host.backend.smsCodes.containsKey("13800000009"));
        player.type("input_sms", host.backend.smsCodes.get("13800000009"));
        player.click("btn_confirm");
        host.result(2);
        SDKPlatform.game().logout(true);
        host.result(6);
        SDKPlatform.game().login();
        player.type("input_mobile", "13800000008");
        player.click("btn_next");
        player.click("weixin_logbtn");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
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
                return "com.tencent.mm";
            }
        }, args);
        Intent answer = null;
        for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null; ) if (i.getComponent() != null && i.getComponent().getClassName().equals(WXEntryActivity.class.getName())) answer = i;
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        long end = System.currentTimeMillis() + 8000;
        host.await(() -> System.currentTimeMillis() > end);
        for (String[] m : UnityPlayer.MESSAGES) System.out.println("MSG " + m[2]);
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
