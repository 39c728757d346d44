package xyz.tortenia.sdk.login;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The player's typing and what he reads, and the login that the stand-in owes an account. */
final class Player {
    private final Host host;

    Player(Host host) {
        this.host = host;
    }

    /** The view in the topmost dialog on screen that holds it (a finished loading dialog is no longer there). */
    private View find(String id) {
        host.idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(ResKit.getId(id)) : null;
            if (view != null) return view;
        }
        return null;
    }

    /** The view, once a dialog on screen shows it. */
    View view(String id) {
        host.await(() -> find(id) != null);
        return find(id);
    }

    void click(String id) {
        view(id).performClick();
        host.idle();
    }

    void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    String string(String name) {
        return host.app.getString(ResKit.getString(name));
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The stand-in's rule: openId a stable hash of the seed, billingToken md5("u" + openId + gameKey). */
    String billingToken(String seed) throws Exception {
        int openId = (seed.hashCode() & 0x7fffffff) % 90000000 + 10000000;
        String text = "u" + openId + PlatformConfig.inputPlatformJson(host.app).getString("gameKey");
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
    }
}
