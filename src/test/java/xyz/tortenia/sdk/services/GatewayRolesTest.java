/*
 * Starts Host with a backend set to fail the first /gateway call, require phone binding and offer
 * a beta reward. It then checks gateway, servers, roles, reports and the game-start prompts in
 * order. backend.received holds the last body sent to each path, so assertions read what the SDK
 * sent. bindPhone fills the binding form by walking the dialog's views, and report() waits for the
 * latest report of a given type. The order matters: servers() asked while the gateway has failed
 * waits for the retry, and the beta prompt appears only after binding.
 */
package xyz.tortenia.sdk.services;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // The configurer sets up the backend that the SDK's start-up calls reach, so the first
        // gateway call fails.
        host = Host.started(backend -> {
            backend.failNext("/gateway", Backend.FAIL, "网关繁忙");
            backend.binding = true;
            backend.beta = "内测玩家回归奖励";
        });

        // The failed gateway leaves an AlertDialog showing. servers() is asked while it is up, and
        // its positive button retries.
        host.dialog(AlertDialog.class);
        SDKPlatform.game().servers();
        host.button(DialogInterface.BUTTON_POSITIVE);
        // The first result after the retry carries prefectureId 1.
        assertEquals(1, new JSONObject(host.result(10).getString("data")).getInt("prefectureId"));
        // Before login, no request went to the servers endpoint.
        assertFalse(host.backend.received.containsKey("/service-operate/client/servers"));

        assertEquals(0, host.smsLogin(PHONE).getInt("errorCode"));
        // The backend's userId is "u" followed by the openId that verify received.
        String userId = "u" + host.backend.received.get("/service-user/client/verify").getString("openId");
        SDKPlatform.game().servers();
        assertEquals(2, new JSONArray(host.result(11).getString("data")).length());
        assertEquals(userId, host.backend.received.get("/service-operate/client/servers").getString("userId"));

        SDKPlatform.game().roles();
        assertEquals("[]", host.result(13).getString("data"));
        // Server 2 is selected before roleCreate, and the created role then carries serverId 2.
        SDKPlatform.game().serverSelected(2, "二服");
        SDKPlatform.game().roleCreate("r1", "勇者", "warrior", 1, 1, 1700000000L);
        // roleCreate's report reaches the backend asynchronously, so the roles query waits until
        // the backend has the role.
        host.await(() -> host.backend.roles.containsKey(userId));
        SDKPlatform.game().roles();
        JSONObject role = new JSONArray(host.result(13).getString("data")).getJSONObject(0);
        assertEquals("勇者", role.getString("roleName"));
        assertEquals(2, role.getInt("serverId"));
        // The failed /roles call reaches the game as errorCode 1300.
        host.backend.failNext("/roles", Backend.FAIL, "角色服务繁忙");
        SDKPlatform.game().roles();
        assertEquals(1300, host.result(13).getInt("errorCode"));

        // With binding set on the backend, this start sends a heartBeat report carrying the role
        // and prompts for a phone.
        SDKPlatform.game().gameStarted("r1", "勇者", "warrior", 1, 1, "p1", "公会", 0, 0, 1700000000L);
        assertEquals("r1", report("heartBeat").getJSONObject("role").getString("roleId"));
        bindPhone();
        // After binding, the beta reward's message dialog follows, showing the backend's beta
        // text.
        host.await(() -> host.dialog().isShowing() && host.dialog().findViewById(android.R.id.message) != null
                && "内测玩家回归奖励".contentEquals(((TextView) host.dialog().findViewById(android.R.id.message)).getText()));
        host.button(DialogInterface.BUTTON_POSITIVE);
        host.await(() -> "领取成功".equals(Host.toast()));
        // The reward claim sends the current role's id.
        assertEquals("r1", host.backend.received.get("/service-operate/client/beta/receive").getString("roleId"));
        // bound now: the next game start asks for no phone and goes on to the beta query
        host.backend.received.remove("/service-operate/client/beta/query");
        SDKPlatform.game().gameStarted("r1", "勇者", "warrior", 1, 1, "p1", "公会", 0, 0, 1700000000L);
        host.await(() -> host.backend.received.containsKey("/service-operate/client/beta/query"));

        // The level set here is the one the logout report carries at the end.
        SDKPlatform.game().roleUpgrade(7);
        SDKPlatform.game().roleDelete("r1");
        // Deleting a role sends its id to /service-user/client/pop.
        host.await(() -> host.backend.received.containsKey("/service-user/client/pop"));
        assertEquals("r1", host.backend.received.get("/service-user/client/pop").getString("roleId"));
        SDKPlatform.game().roles();
        assertEquals("[]", host.result(13).getString("data"));
        // the reward claimed, that beta query offered it no more
        assertFalse(host.dialog().isShowing());
        SDKPlatform.game().logout(true);
        host.result(6);
        assertEquals(7, report("logout").getJSONObject("role").getInt("roleLevel"));
    }

    /** The gateway's binding prompt, then its form: phone, the SMS code the backend sent, confirm. */
    private void bindPhone() {
        // The prompt's positive button opens the binding form.
        host.button(DialogInterface.BUTTON_POSITIVE);
        List<EditText> edits = new ArrayList<>();
        Button sms = null;
        // The fields are found by type and button text. The first EditText is taken as the phone
        // field and the second as the code field.
        for (View v : Host.views(host.dialog().getWindow().getDecorView())) {
            if (v instanceof EditText) edits.add((EditText) v);
            else if (v instanceof Button && "点击获取".contentEquals(((Button) v).getText())) sms = (Button) v;
        }
        edits.get(0).setText(PHONE);
        // Copied to an effectively final local so the lambda can read it.
        Button send = sms;
        send.performClick();
        // The button disables once it sends, which is what the wait detects.
        host.await(() -> !send.isEnabled());
        // The code is the one the backend generated for this phone.
        edits.get(1).setText(host.backend.smsCodes.get(PHONE));
        host.button(DialogInterface.BUTTON_POSITIVE);
        // Binding is done when the backend has recorded the phone.
        host.await(() -> host.backend.phones.containsValue(PHONE));
    }

    /** The last report of this type that the backend took. */
    private JSONObject report(String type) {
        // Reports arrive asynchronously, so this waits for one before reading the list again.
        host.await(() -> !host.reports(type).isEmpty());
        List<JSONObject> found = host.reports(type);
        return found.get(found.size() - 1);
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }
}
