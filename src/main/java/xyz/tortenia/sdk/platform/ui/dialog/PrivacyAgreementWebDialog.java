/*
 * Shows one agreement URL in a WebView under a title, as a dialog stacked over the one given as
 * parent.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;

/**
 * Shows one agreement page under its title. Back and btn_back close only this dialog, so the
 * agreement dialog under it stays; the layout has no btn_close, which would dismiss them all.
 */
public class PrivacyAgreementWebDialog extends BaseDialog {

    public PrivacyAgreementWebDialog(Activity activity, BaseDialog parent, String url, String title) {
        super(activity, parent);
        setContentView(ResKit.getLayout("official_dialog_privacyagreementweb"));

        // The layout names this view titil, and the lookup must use that exact name.
        TextView titil = findViewById(ResKit.getId("titil"));
        titil.setText(title);

        WebView webView = findViewById(ResKit.getId("webView"));
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page loads only after the client is set, so redirects during the first load also
        // stay in the WebView.
        webView.loadUrl(url);
    }
}
