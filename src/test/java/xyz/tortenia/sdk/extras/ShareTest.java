package xyz.tortenia.sdk.extras;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * szxShare from the game: WeChat (1 friends, 2 moments) gets the picture from the OpenSDK, QQ
 * (3 friends, 4 Qzone) gets its path, Weibo (5, 6) is not installed and gets nothing. WeChat's
 * share reply reaches the app's WXEntryActivity and logs nobody in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharesThroughWeChatQqAndWeibo() throws Exception {
        Host host = Host.started();
        try {
            File image = new File(host.app.getFilesDir(), "shot.png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(host.app).clearNextStartedActivities();

            for (int scene = 0; scene < 2; scene++) {
                SDKPlatform.game().szxShare(scene + 1, image.getPath());
                Intent wx = shadowOf(host.app).getNextStartedActivity();
                assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
                assertEquals(scene, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
                byte[] sent = wx.getByteArrayExtra("_wximageobject_imageData");
                assertEquals(6, BitmapFactory.decodeByteArray(sent, 0, sent.length).getHeight());
            }
            // WeChat answers a share as it answers any request, while the login dialog listens
            SDKPlatform.game().login();
            host.idle();
            shadowOf(host.app).clearNextStartedActivities();
            Activity entry = Robolectric.buildActivity(entryClass(host), weChatReply(host.app)).setup().get();
            host.idle();
            assertTrue(entry.isFinishing());
            assertFalse(host.backend.received.containsKey("/service-account/client/login/wx"));

            SDKPlatform.game().szxShare(3, image.getPath());
            Intent qq = shadowOf(host.app).getNextStartedActivity();
            assertEquals("com.tencent.mobileqq.shareToQQ", qq.getAction());
            assertEquals(image.getPath(), qq.getStringExtra("imageLocalUrl"));
            SDKPlatform.game().szxShare(4, image.getPath());
            Intent qzone = shadowOf(host.app).getNextStartedActivity();
            assertEquals(Collections.singletonList(image.getPath()), qzone.getStringArrayListExtra("imageUrl"));
            shadowOf(host.activity).receiveResult(qzone, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
            host.idle();
            assertFalse(host.backend.received.containsKey("/service-account/client/login/qq"));

            SDKPlatform.game().szxShare(5, image.getPath());
            SDKPlatform.game().szxShare(6, image.getPath());
            host.idle();
            assertNull(shadowOf(host.app).getNextStartedActivity());
        } finally {
            host.backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> entryClass(Host host) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(host.app.getPackageName() + ".wxapi.WXEntryActivity");
    }

    /** A successful share reply, as WeChat sends it: the OpenSDK's own bundle and message channel. */
    private static Intent weChatReply(Context app) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_OK;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }
}
