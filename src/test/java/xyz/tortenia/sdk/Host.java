package xyz.tortenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part around the app under Robolectric, as Android and the player do: starts
 * the backend stand-in, launches the app from its launcher entry, agrees to the privacy dialog,
 * grants the permissions asked for, taps views, and reads what the game received through
 * UnityPlayer.UnitySendMessage.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final Backend backend;
    public Activity activity;
    private int read;

    public Host() throws Exception {
        backend = Backend.start(app);
    }

    /** Launcher intent to SplashActivity, then its game.action.Main intent to the game activity. */
    public Host launch() throws Exception {
        return launch(null);
    }

    /** The same launch with another game activity in MainActivity's place (null: the one the intent resolves to). */
    public Host launch(Class<? extends Activity> game) throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(activityClass(launcher), launcher).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        if (game != null) main.setClass(app, game);
        else game = activityClass(main);
        activity = Robolectric.buildActivity(game, main).setup().get();
        return this;
    }

    /** The privacy dialog's agree, the permissions text's OK, the permissions granted. */
    public Host agree() {
        click("agreeBtn");
        click("determine");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        return this;
    }

    /** Starts the app and waits for its INIT result. */
    public static Host started() throws Exception {
        Host host = new Host().launch().agree();
        host.result(1);
        return host;
    }

    /** Logs in by SMS through the login dialog, with the code the backend sent; the LOGIN result. */
    public JSONObject smsLogin(String phone) {
        SDKPlatform.game().login();
        ((EditText) view("input_mobile")).setText(phone);
        click("btn_next");
        await(() -> backend.smsCodes.containsKey(phone));
        ((EditText) view("input_sms")).setText(backend.smsCodes.get(phone));
        click("btn_confirm");
        return result(2);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        String name = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        return (Class<? extends Activity>) Class.forName(name);
    }

    public Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    public View view(String id) {
        View view = dialog().findViewById(ResKit.getId(id));
        if (view == null) throw new AssertionError("no view " + id + " in " + dialog());
        return view;
    }

    public void click(String id) {
        view(id).performClick();
        idle();
    }

    /** Runs the main looper, with the clock, until done holds; fails after 20 s. */
    public void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next result the game receives with this opcode, after those already read. */
    public JSONObject result(int opcode) {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (; read < UnityPlayer.MESSAGES.size() && found[0] == null; read++) {
                try {
                    JSONObject json = new JSONObject(UnityPlayer.MESSAGES.get(read)[2]);
                    if (json.getInt("opcode") == opcode) found[0] = json;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
