/*
 * Drives the app under Robolectric the way Android, the player and WeChat would, so a test can
 * script a session step by step. launch resolves the launcher entry and then the intent the splash
 * queues; agree taps through privacy and permissions; view, click and dialog poll the dialogs on
 * screen. Every wait goes through await, which advances the main looper's clock until a condition
 * holds. result reads the game's messages from UnityPlayer.MESSAGES through a cursor that only
 * moves forward, so results must be asked for in the order they arrive.
 */
package xyz.tortenia.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part around the app under Robolectric, as Android and the player do: starts
 * the backend stand-in, launches the app from its launcher entry, agrees to the privacy dialog,
 * grants the permissions asked for, taps views, answers as WeChat does, and reads what the game
 * received through UnityPlayer.UnitySendMessage.
 */
public class Host {
    public static final String WECHAT = "com.tencent.mm";
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The constructor starts it, and a test must stop it when done, as the tests' tearDown methods
     * do.
     */
    public final Backend backend;
    public Activity activity;
    /**
     * Index in UnityPlayer.MESSAGES of the next message that result examines. A message passed
     * over while seeking one opcode is never examined again, whether it matched or not.
     */
    private int read;

    public Host() throws Exception {
        // Started before launch, so the app's first requests already have a server to reach.
        backend = Backend.start(app);
    }

    /** Launcher intent to SplashActivity, then its game.action.Main intent to the game activity. */
    public Host launch() throws Exception {
        return launch(null);
    }

    /** The same launch with another game activity in MainActivity's place (null: the one the intent resolves to). */
    public Host launch(Class<? extends Activity> game) throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the splash through create, start and resume. The activity it starts is
        // only queued, so its intent is read back below.
        Robolectric.buildActivity(activityClass(launcher), launcher).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        // setClass keeps the intent's action and extras and changes only its target.
        if (game != null) main.setClass(app, game);
        else game = activityClass(main);
        activity = Robolectric.buildActivity(game, main).setup().get();
        return this;
    }

    /** The privacy dialog's agree, the permissions text's OK, the permissions granted. */
    public Host agree() {
        click("agreeBtn");
        click("determine");
        // This is the request the app made after that OK. Without one it is null, and the next
        // line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission is
        // reported granted, matching the grant just made in the shadow.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        return this;
    }

    /** Starts the app and waits for its INIT result. */
    public static Host started() throws Exception {
        return started(backend -> { });
    }

    /** The same start, with the backend's knobs set first. */
    public static Host started(Consumer<Backend> knobs) throws Exception {
        Host host = new Host();
        // Knobs are set before launch, so even init's first requests see them.
        knobs.accept(host.backend);
        // Opcode 1 is the INIT result; waiting for it leaves the cursor past it.
        host.launch().agree().result(1);
        return host;
    }

    /** Logs in by SMS through the login dialog, with the code the backend sent; the LOGIN result. */
    public JSONObject smsLogin(String phone) {
        SDKPlatform.game().login();
        type("input_mobile", phone);
        click("btn_next");
        // The code exists only once the backend has handled btn_next's request, so this polls for
        // it.
        await(() -> backend.smsCodes.containsKey(phone));
        type("input_sms", backend.smsCodes.get(phone));
        click("btn_confirm");
        return result(2);
    }

    /**
     * WeChat's app installed, signed with the certificate that the OpenSDK checks, and naming in
     * its meta-data the entry that takes payments.
     */
    public void installWeChat() throws IOException {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        // The class file is read as ISO-8859-1, which maps each byte to one char, so the regex can
        // search the hex text stored in it.
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) {
            // The certificate is taken to be the first run of at least 604 hex digits that starts
            // with 3082.
            Matcher der = Pattern.compile("3082[0-9a-f]{600,}").matcher(new String(in.readAllBytes(), ISO_8859_1));
            if (!der.find()) throw new AssertionError("no certificate in the OpenSDK");
            // Signature's String constructor takes hex text, so the match is used as it is.
            weChat.signatures = new Signature[]{new Signature(der.group())};
        }
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".PayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /**
     * WeChat's answer, as its app sends it to the entry activity (null: the OpenSDK's default,
     * <package>.wxapi.WXEntryActivity) with the OpenSDK's own bundle and channel; the intent that reaches the app.
     */
    public Intent weChatAnswer(BaseResp resp, Class<? extends Activity> entry) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        if (entry != null) args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The loop below tells the answer apart from other started activities by this extra.
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapper reports WeChat's package name, so the message goes out as if WeChat sent it
        // rather than the app.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args);
        Intent sent;
        // Pops started intents until it reaches the answer, discarding any others queued before
        // it.
        do sent = shadowOf(app).getNextStartedActivity(); while (!sent.hasExtra("wx_token_key"));
        return sent;
    }

    /** An 8x6 PNG in the app's files, as the game saves a screenshot. */
    public File picture() throws IOException {
        File image = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the quality of 100 has no effect.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    /** The activity of the manifest that the intent reaches. */
    @SuppressWarnings("unchecked")
    public Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs a manifest entry that matches the intent. When none does, resolveActivity returns
        // null and this line throws.
        String name = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** The latest dialog shown, even once it has closed. */
    public Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog, once it is one of this type on screen. */
    public <T extends Dialog> T dialog(Class<T> type) {
        // Polls until the latest dialog is both of this type and showing. An older dialog of the
        // type that is still on screen does not count.
        await(() -> type.isInstance(dialog()) && dialog().isShowing());
        return type.cast(dialog());
    }

    /** Taps this button of the alert dialog, once one is on screen. */
    public void button(int which) {
        dialog(AlertDialog.class).getButton(which).performClick();
        idle();
    }

    /** The view, once a dialog on screen holds it (the topmost that does). */
    public View view(String id) {
        return shown(dialog -> dialog.findViewById(ResKit.getId(id)));
    }

    /** The first view of this type, once a dialog on screen holds one. */
    public <T extends View> T view(Class<T> type) {
        // views lists the decor view depth first, so the match that comes first in layout order
        // wins.
        return type.cast(shown(dialog -> views(dialog.getWindow().getDecorView()).stream()
                .filter(type::isInstance).findFirst().orElse(null)));
    }

    /** What the lookup finds in the topmost dialog on screen that has it, once one has. */
    private View shown(Function<Dialog, View> lookup) {
        View[] found = new View[1];
        await(() -> {
            idle();
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walks the shown dialogs from the newest back and stops at the first showing one
            // where the lookup finds a view. Closed dialogs that are still listed are skipped.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--)
                if (shown.get(i).isShowing()) found[0] = lookup.apply(shown.get(i));
            return found[0] != null;
        });
        return found[0];
    }

    /** This view and all below it, in layout order. */
    public static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.addAll(views(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    /**
     * Waits for the view, taps it, then runs the main looper so the tap's effects are in place for
     * the next step.
     */
    public void click(String id) {
        view(id).performClick();
        idle();
    }

    /**
     * Unlike click, no idle follows, so work that the text change posts waits for the next idle or
     * await.
     */
    public void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The text of a string resource, by name. */
    public String string(String name) {
        return app.getString(ResKit.getString(name));
    }

    public static String toast() {
        // String.valueOf turns a null toast text into "null", so comparisons never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The reports the backend took of this type (their common msgType, or event). */
    public List<JSONObject> reports(String type) {
        List<JSONObject> found = new ArrayList<>();
        // The loop holds the list's lock, so writers that take the same lock cannot change the
        // list mid-iteration.
        synchronized (backend.reports) {
            for (JSONObject r : backend.reports) {
                JSONObject common = r.optJSONObject("common");
                // && binds before ||, so a report matches by its event or by common.msgType. For
                // example, {"common":{"msgType":"login"}} matches "login".
                if (type.equals(r.optString("event")) || common != null && type.equals(common.optString("msgType"))) found.add(r);
            }
        }
        return found;
    }

    /** Runs the main looper, with the clock, until done holds; fails after 20 s. */
    public void await(BooleanSupplier done) {
        // The deadline is wall-clock time, while idleFor moves the looper's own clock 100 ms per
        // round. A task posted with a 1 s delay therefore runs within ten rounds, well before one
        // real second passes.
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
            // read is bumped past the match before the condition stops the loop, so the next call
            // starts after it.
            for (; read < UnityPlayer.MESSAGES.size() && found[0] == null; read++) {
                try {
                    // Index 2 holds the message's JSON text; indexes 0 and 1 name the receiving
                    // object and method.
                    JSONObject json = new JSONObject(UnityPlayer.MESSAGES.get(read)[2]);
                    if (json.getInt("opcode") == opcode) found[0] = json;
                } catch (Exception e) {
                    // A message that is not JSON, or has no opcode, fails the test here.
                    throw new AssertionError(e);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
