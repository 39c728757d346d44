/*
 * Shows a web payment page in a WebView inside a non-cancelable dialog and steers the page's
 * navigation by hand. The start URL gets a redirect parameter pointing at a CHANGE_STATUS address,
 * so the page's return trip can be caught and shown as a status text instead of loaded. App-scheme
 * payment links are passed to the system as intents, and every other link is reloaded with the
 * gateway Referer header. Closing the dialog in any way reports an unknown payment result to the
 * listener.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.OnPayListener;

public class WxWebPayDialog extends BaseDialog {
    public WxWebPayDialog(Activity context, BaseDialog parent, String url, final OnPayListener onPayListener) {
        super(context, 0.5, 0.75, parent);

        setContentView(ResKit.getLayout("official_dialog_wx_web_pay"));
        // Back key and outside taps are both ignored, so the three buttons below are the only way
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        };

        // All three buttons share one listener, so confirm, back and close all do the same thing.
        findViewById(ResKit.getId("btn_confirm")).setOnClickListener(onClickListener);
        findViewById(ResKit.getId("btn_back")).setOnClickListener(onClickListener);
        findViewById(ResKit.getId("btn_close")).setOnClickListener(onClickListener);

        final TextView text = findViewById(ResKit.getId("text"));
        final WebView webView = findViewById(ResKit.getId("webView"));

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Removes this named bridge in case it is registered, so page scripts cannot call it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // No cache, so every open fetches the payment page fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("---------", "" + newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels the load rather than continuing, so a page with a bad
                // certificate stays blank.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The redirect_url added at load time contains CHANGE_STATUS, so reaching it means
                // the gateway sent the user back; the status text is shown and that page is never
                // loaded.
                if (url.contains("CHANGE_STATUS")) {
                    text.setText(ResKit.getString("wechat_pay_dismiss"));
                } else {
                    // Payment links with this app scheme are opened by the installed app through
                    // ACTION_VIEW; if no app handles the intent, a toast appears instead of a
                    // crash.
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), ResKit.getString("wechat_not_install"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other link is loaded by hand so the Referer header can be attached
                        // to it.
                        Map<String, String> refererHeaders = new HashMap<>();
                        refererHeaders.put("Referer", "http://gateway.payment.example");
                        view.loadUrl(url,refererHeaders);
                    }
                }
                // Always true: the WebView never follows a link by itself, and each branch above
                // decides what happens.
                return true;
            }
        });

        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", "http://gateway.payment.example");

        // The url must already have a query string, because a parameter is added with "&"; for
        // example "…/pay?id=7" becomes "…/pay?id=7&redirect_url=…/CHANGE_STATUS".
        webView.loadUrl(url + "&redirect_url=http://gateway.payment.example/CHANGE_STATUS" ,headers);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, so the listener only learns that the dialog closed,
                // never whether the payment went through.
                onPayListener.onUnKnow();
            }
        });
    }
}
