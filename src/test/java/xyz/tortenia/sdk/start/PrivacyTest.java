/*
 * Launches without agreeing and works the agreement dialog by hand. Each link is found as a
 * ClickableSpan in the content text and clicked, and page() checks the dialog that opens and
 * closes it. The game's gameOpenProtocol is checked the same way, and then the refuse path is
 * taken twice: once backing out, once confirming. ShadowProcess only records the kill, so the test
 * can still assert after the process is "killed".
 */
package xyz.tortenia.sdk.start;

import android.app.Dialog;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import xyz.tortenia.sdk.Host;
import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.SDKPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy dialog before agreeing: its three links and gameOpenProtocol open their pages, back
 * on the refuse dialog returns to it, and refusing ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void linksOpenTheirPagesAndRefusingKillsTheProcess() throws Exception {
        Host host = new Host().launch();
        try {
            Dialog agreement = host.dialog();
            TextView content = (TextView) host.view("contentTextView");
            Spanned text = (Spanned) content.getText();
            String[][] links = {
                    {"《用户协议》", "https://portal.example/conceal/user.html"},
                    {"《隐私政策》", "https://portal.example/conceal/index.html"},
                    {"《儿童隐私保护指引》", "https://portal.example/conceal/chaildren.html"}};
            for (String[] link : links) {
                int at = text.toString().indexOf(link[0]);
                // Exactly one ClickableSpan must cover the link text, and its start and end must
                // match that text exactly. A span covering more or less of the text fails the next
                // assertion.
                ClickableSpan[] spans = text.getSpans(at, at + link[0].length(), ClickableSpan.class);
                assertEquals(link[0], 1, spans.length);
                assertEquals(link[0], text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
                spans[0].onClick(content);
                // The page title is the link text without its first and last characters, so 《用户协议》
                // gives 用户协议.
                page(host, link[0].substring(1, link[0].length() - 1), link[1]);
                // Closing a page must return to the agreement dialog, not dismiss it.
                assertTrue(agreement.isShowing());
            }
            // The game's protocol calls open the same two titles as the dialog's links, but with
            // pages from a different host.
            SDKPlatform.game().gameOpenProtocol("userProtocol");
            page(host, "用户协议", "https://gateway.studio.example/conceal/user.html");
            SDKPlatform.game().gameOpenProtocol("privacyProtocol");
            page(host, "隐私政策", "https://gateway.studio.example/conceal/index.html");

            agreement.findViewById(ResKit.getId("refuseBtn")).performClick();
            Dialog refuse = host.dialog();
            // assertNotSame proves refusing opened a second dialog rather than changing the
            // agreement dialog in place.
            assertNotSame(agreement, refuse);
            host.click("backBtn");
            assertFalse(refuse.isShowing());
            assertTrue(agreement.isShowing());
            // Backing out of the refuse dialog must not end the process.
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));

            agreement.findViewById(ResKit.getId("refuseBtn")).performClick();
            // This second refuseBtn click is made through host rather than on the agreement's
            // view, and it confirms the refusal.
            host.click("refuseBtn");
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            // Refusing must send nothing to the game, not even a failed INIT.
            assertTrue(UnityPlayer.MESSAGES.isEmpty());
        } finally {
            host.backend.stop();
        }
    }

    /** The latest dialog shows this page under this title, and its back closes only itself. */
    private static void page(Host host, String title, String url) {
        assertEquals(title, host.text("titil"));
        assertEquals(url, shadowOf((WebView) host.view("webView")).getLastLoadedUrl());
        // The page dialog is taken before clicking back, so its own isShowing can be checked
        // afterwards.
        Dialog page = host.dialog();
        host.click("btn_back");
        assertFalse(page.isShowing());
    }
}
