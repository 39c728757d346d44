package xyz.tortenia.sdk.services;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Gateway, servers and roles, the role reports, and the phone binding and beta reward that the
 * gateway's reply asks for when the game starts; first a failed gateway, which servers wait for,
 * and its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayRolesTest {
    private static final String PHONE = "13900000001";
    private Host host;

    @Test
    public void gatewayServersRolesAndGameStart() throws Exception {
        host = new Host();
        host.backend.failNext("/gateway", Backend.FAIL, "网关繁忙");
        host.backend.binding = true;
        host.backend.beta = "内测玩家回归奖励";
        host.launch().agree().result(1);

        host.await(() -> host.dialog() instanceof AlertDialog && host.dialog().isShowing());
        SDKPlatform.game().servers();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, new JSONObject(host.result(10).getString("data")).getInt("prefectureId"));
        assertFalse(host.backend.received.containsKey("/service-operate/client/servers"));

        assertEquals(0, host.smsLogin(PHONE).getInt("errorCode"));
        String userId = "u" + host.backend.received.get("/service-user/client/verify").getString("openId");
        SDKPlatform.game().servers();
        assertEquals(2, new JSONArray(host.result(11).getString("data")).length());
        assertEquals(userId, host.backend.received.get("/service-operate/client/servers").getString("userId"));

        SDKPlatform.game().roles();
        assertEquals("[]", host.result(13).getString("data"));
        SDKPlatform.game().serverSelected(2, "二服");
        SDKPlatform.game().roleCreate("r1", "勇者", "warrior", 1, 1, 1700000000L);
        host.await(() -> host.backend.roles.containsKey(userId));
        SDKPlatform.game().roles();
        JSONObject role = new JSONArray(host.result(13).getString("data")).getJSONObject(0);
        assertEquals("勇者", role.getString("roleName"));
        assertEquals(2, role.getInt("serverId"));
        host.backend.failNext("/roles", Backend.FAIL, "角色服务繁忙");
        SDKPlatform.game().roles();
        assertEquals(1300, host.result(13).getInt("errorCode"));

        SDKPlatform.game().gameStarted("r1", "勇者", "warrior", 1, 1, "p1", "公会", 0, 0, 1700000000L);
        assertEquals("r1", report("heartBeat").getJSONObject("role").getString("roleId"));
        bindPhone();
        host.await(() -> host.dialog().isShowing() && host.dialog().findViewById(android.R.id.message) != null
                && "内测玩家回归奖励".contentEquals(((TextView) host.dialog().findViewById(android.R.id.message)).getText()));
        button(DialogInterface.BUTTON_POSITIVE);
        host.await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("r1", host.backend.received.get("/service-operate/client/beta/receive").getString("roleId"));

        SDKPlatform.game().roleUpgrade(7);
        SDKPlatform.game().roleDelete("r1");
        host.await(() -> host.backend.received.containsKey("/service-user/client/pop"));
        assertEquals("r1", host.backend.received.get("/service-user/client/pop").getString("roleId"));
        SDKPlatform.game().logout(true);
        host.result(6);
        assertEquals(7, report("logout").getJSONObject("role").getInt("roleLevel"));
    }

    /** The gateway's binding prompt, then its form: phone, the SMS code the backend sent, confirm. */
    private void bindPhone() {
        host.await(() -> host.dialog() instanceof AlertDialog && host.dialog().isShowing());
        button(DialogInterface.BUTTON_POSITIVE);
        List<EditText> edits = new ArrayList<>();
        Button sms = null;
        for (View v : views(host.dialog().getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof EditText) edits.add((EditText) v);
            else if ("点击获取".contentEquals(((Button) v).getText())) sms = (Button) v;
        }
        edits.get(0).setText(PHONE);
        Button send = sms;
        send.performClick();
        host.await(() -> !send.isEnabled());
        edits.get(1).setText(host.backend.smsCodes.get(PHONE));
        button(DialogInterface.BUTTON_POSITIVE);
        host.await(() -> host.backend.phones.containsValue(PHONE));
    }

    private static List<View> views(View view, List<View> found) {
        if (view instanceof EditText || view instanceof Button) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            views(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    private void button(int which) {
        ((AlertDialog) host.dialog()).getButton(which).performClick();
        host.idle();
    }

    /** The last report of this type that the backend took. */
    private JSONObject report(String type) {
        JSONObject[] found = new JSONObject[1];
        host.await(() -> {
            synchronized (host.backend.reports) {
                for (JSONObject r : host.backend.reports) {
                    JSONObject common = r.optJSONObject("common");
                    if (common != null && type.equals(common.optString("msgType"))) found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
