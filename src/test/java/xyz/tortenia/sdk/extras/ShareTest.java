/*
 * Shares host.picture through each szxShare type and reads what the SDK launched from the next
 * started activity. That queue is cleared first so that stale launches are not read. Between the
 * WeChat and QQ parts, the test opens the login dialog, builds the WeChat entry activity from a
 * faked reply and listens on the local broadcast to see what is passed on. The Weibo part adds a
 * package-manager service with the identity filter, which switches the Weibo SDK from sending
 * nothing to starting its activity.
 */
package xyz.tortenia.sdk.extras;

import android.app.Activity;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.official.activity.BaseWXEntryActivity;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * szxShare from the game: WeChat (1 friends, 2 moments) gets the picture from the OpenSDK, QQ
 * (3 friends, 4 Qzone) gets its path, Weibo (5, 6) gets nothing until its app is there. WeChat's
 * share reply reaches the app's WXEntryActivity and logs nobody in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharesThroughWeChatQqAndWeibo() throws Exception {
        Host host = Host.started();
        try {
            File image = host.picture();
            shadowOf(host.app).clearNextStartedActivities();

            // Game type 1 maps to WeChat scene 0 and type 2 to scene 1, so the extra always equals
            // the loop index.
            for (int scene = 0; scene < 2; scene++) {
                SDKPlatform.game().szxShare(scene + 1, image.getPath());
                Intent wx = shadowOf(host.app).getNextStartedActivity();
                assertEquals(Host.WECHAT, wx.getComponent().getPackageName());
                assertEquals(scene, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
                byte[] sent = wx.getByteArrayExtra("_wximageobject_imageData");
                // The image bytes must decode to a bitmap 6 pixels high, which shows that the
                // picture itself travels in the intent.
                assertEquals(6, BitmapFactory.decodeByteArray(sent, 0, sent.length).getHeight());
            }
            // WeChat answers a share as it answers any request, while the login dialog listens
            SDKPlatform.game().login();
            host.idle();
            shadowOf(host.app).clearNextStartedActivities();
            List<Intent> passedOn = new ArrayList<>();
            LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    passedOn.add(intent);
                }
            }, new IntentFilter(BaseWXEntryActivity.WX_LOGIN_ACTION));
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_OK;
            Intent reply = host.weChatAnswer(resp, null);
            // The reply intent names the entry class to build, and setup runs that activity
            // through create, start and resume.
            Activity entry = Robolectric.buildActivity(host.activityClass(reply), reply).setup().get();
            host.idle();
            assertTrue(entry.isFinishing());
            assertEquals(1, passedOn.size());
            // Exactly one broadcast reaches the listener, it has no code extra, and no WeChat
            // login request reaches the backend.
            assertFalse(passedOn.get(0).hasExtra(BaseWXEntryActivity.WX_LOGIN_ACTION_CODE));
            assertFalse(host.backend.received.containsKey("/service-account/client/login/wx"));

            SDKPlatform.game().szxShare(3, image.getPath());
            Intent qq = shadowOf(host.app).getNextStartedActivity();
            // A QQ friends share gets the file path as a single string, and a Qzone share gets it
            // as a one-element list.
            assertEquals("com.tencent.mobileqq.shareToQQ", qq.getAction());
            assertEquals(image.getPath(), qq.getStringExtra("imageLocalUrl"));
            SDKPlatform.game().szxShare(4, image.getPath());
            Intent qzone = shadowOf(host.app).getNextStartedActivity();
            assertEquals(Collections.singletonList(image.getPath()), qzone.getStringArrayListExtra("imageUrl"));
            // QQ's answer to the share logs nobody in
            shadowOf(host.activity).receiveResult(qzone, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
            host.idle();
            assertFalse(host.backend.received.containsKey("/service-account/client/login/qq"));

            // no Weibo app: its SDK, asked for the app only, sends nothing
            SDKPlatform.game().szxShare(5, image.getPath());
            SDKPlatform.game().szxShare(6, image.getPath());
            host.idle();
            // Neither Weibo type launches anything while no service answers the identity action.
            assertNull(shadowOf(host.app).getNextStartedActivity());
            // with the Weibo app (its identity service), the request goes through the SDK's activity
            ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.SSOService");
            IntentFilter identity = new IntentFilter("com.sina.weibo.action.sdkidentity");
            identity.addCategory(Intent.CATEGORY_DEFAULT);
            // The service and its default-category filter are what the SDK's lookup resolves. An
            // activity that resolves and an image extra then show that the share went through.
            shadowOf(host.app.getPackageManager()).addServiceIfNotPresent(weibo);
            shadowOf(host.app.getPackageManager()).addIntentFilterForService(weibo, identity);
            SDKPlatform.game().szxShare(5, image.getPath());
            Intent wb = shadowOf(host.app).getNextStartedActivity();
            assertNotNull(host.app.getPackageManager().resolveActivity(wb, 0));
            assertNotNull(wb.getExtras().get("_weibo_message_image"));
        } finally {
            host.backend.stop();
        }
    }
}
