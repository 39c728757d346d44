package xyz.tortenia.sdk.services;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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
import static org.junit.Assert.assertTrue;

/**
 * Gateway, servers and roles, the role reports, and the phone binding and beta reward that the
 * gateway's reply asks for when the game starts; on the way, a failed gateway with its retry
 * (servers wait for it) and a short activation code.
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
        host.backend.activate = false;
        host.launch().agree().result(1);

        host.await(() -> host.dialog() instanceof AlertDialog && host.dialog().isShowing());
        SDKPlatform.game().servers();
        button(DialogInterface.BUTTON_POSITIVE);
        JSONObject gateway = new JSONObject(host.result(10).getString("data"));
        assertEquals(1, gateway.getInt("prefectureId"));
        assertFalse(host.backend.received.containsKey("/service-operate/client/servers"));

        login();
        String userId = host.backend.received.get("/service-user/client/activate").getString("userId");
        SDKPlatform.game().servers();
        JSONArray servers = new JSONArray(host.result(11).getString("data"));
        assertEquals(2, servers.length());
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
        host.await(() -> host.dialog().isShowing() && host.dialog() instanceof AlertDialog
                && host.dialog().findViewById(android.R.id.message) != null
                && "内测玩家回归奖励".equals(((android.widget.TextView) host.dialog().findViewById(android.R.id.message)).getText().toString()));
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

    /** SMS login, refused first for a short activation code. */
    private void login() throws Exception {
        SDKPlatform.game().login();
        ((EditText) host.view("input_mobile")).setText(PHONE);
        host.click("btn_next");
        host.await(() -> host.backend.smsCodes.containsKey(PHONE));
        ((EditText) host.view("input_sms")).setText(host.backend.smsCodes.get(PHONE));
        host.click("btn_confirm");
        host.await(() -> host.dialog().findViewById(xyz.tortenia.sdk.kit.ResKit.getId("code_textV")) != null);
        ((EditText) host.view("code_textV")).setText("12345");
        host.click("confirmBtn");
        assertEquals("激活码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) host.view("code_textV")).setText("123456");
        host.click("confirmBtn");
        assertEquals(0, host.result(2).getInt("errorCode"));
    }

    /** The gateway's binding prompt, then its form: phone, SMS code from the backend, confirm. */
    private void bindPhone() {
        host.await(() -> host.dialog() instanceof AlertDialog && host.dialog().isShowing());
        button(DialogInterface.BUTTON_POSITIVE);
        List<View> form = views(host.dialog().getWindow().getDecorView(), new ArrayList<>());
        List<EditText> edits = new ArrayList<>();
        Button sms = null;
        for (View v : form) {
            if (v instanceof EditText) edits.add((EditText) v);
            else if (v instanceof Button && "点击获取".contentEquals(((Button) v).getText())) sms = (Button) v;
        }
        edits.get(0).setText(PHONE);
        Button button = sms;
        button.performClick();
        host.await(() -> !button.isEnabled());
        edits.get(1).setText(host.backend.smsCodes.get(PHONE));
        button(DialogInterface.BUTTON_POSITIVE);
        host.await(() -> host.backend.phones.containsValue(PHONE));
    }

    private static List<View> views(View view, List<View> found) {
        if (view instanceof EditText || view instanceof Button) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    private void button(int which) {
        ((AlertDialog) host.dialog()).getButton(which).performClick();
        host.idle();
    }

    /** The last report of this type that the backend took. */
    private JSONObject report(String type) throws Exception {
        JSONObject[] found = new JSONObject[1];
        host.await(() -> {
            synchronized (host.backend.reports) {
                for (JSONObject r : host.backend.reports)
                    if (type.equals(r.optJSONObject("common") == null ? null : r.optJSONObject("common").optString("msgType"))) found[0] = r;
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
