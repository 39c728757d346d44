/*
 * Shows a web page full screen inside a dialog, with a spinner while it loads and a close button
 * once it is done. The WebView stays hidden until the page reports full progress. At 100 the
 * spinner goes and the page and close button appear, while any lower value shows the spinner with
 * that value and hides the button. show hides the system bars, shows the dialog and only then
 * loads the URL. An SSL error cancels the load, while a load error or a link with the prefix in
 * shouldOverrideUrlLoading closes the dialog, and the WebView is destroyed when the window
 * detaches.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 问题反馈模块
 */
public class QuestionnaireDialog extends Dialog{
    private final WebView webView;
    private final ProgressBar progressBar;
    private final String url;
    public QuestionnaireDialog(Activity activity,String url){
        // A translucent fullscreen theme with no title bar, so the transparent WebView background
        // lets what is behind show through.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Touching outside does nothing. Only the close button, back, or the error and link paths
        // end the dialog.
        setCanceledOnTouchOutside(false);

        this.url = url;
        progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params1);
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);


        webView = new WebView(getContext());
        // Kept hidden until progress reaches 100, so a partly drawn page is not shown.
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");//移除系统注入的 JS 接口
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持 JavaScript
        webSettings.setUseWideViewPort(true);// 将图片调整到适合 WebView 的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true);      // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 支持手势缩放
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        // Every load goes to the network and ignores the cache, so reopening shows the current
        // page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//编码格式
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0+
            // An https page may not pull in http resources. The version check is there because
            // this setter only exists from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Converts 10 dp to pixels for the margins and padding. At density 2.0 this gives 20 px.
        int dp = dp(10);
        final Button btnClose = new Button(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.setMargins(dp, dp(5), dp, dp);
        btnClose.setLayoutParams(params);
        btnClose.setText("关闭");
        btnClose.setPadding(dp,dp,dp,dp);
        btnClose.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        // Hidden until the first page finishes, so the page cannot be closed during loading except
        // with back.
        btnClose.setVisibility(View.GONE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Navigating to another page can drop progress below 100 again, which hides the
                // button until that page also completes.
                if (newProgress == 100) {
                    btnClose.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    btnClose.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding. The
                // dialog stays open.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is also called for failing subresources, so a broken image or
                // script closes the whole dialog too.
                dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link with this prefix closes the dialog instead of loading. Any other link
                // loads in this same WebView, and returning true keeps the system from handling it
                // as well.
                if (url.startsWith("https://wj.qq.com/")) {
                    dismiss();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // The children stack in the order they are added: page at the bottom, then the spinner,
        // then the close button on top.
        final FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(webView);
        frameLayout.addView(progressBar);
        frameLayout.addView(btnClose);
        setContentView(frameLayout);
    }
    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. The dialog only closes when there is no earlier
        // page.
        if(webView != null && webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void show() {
        hideBottomUIMenu();
        super.show();
        // The load starts only after show, and each call to show loads the URL again.
        webView.loadUrl(url);
    }

    private void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // Without immersive mode these flags are cleared by the first touch, so the bars come
            // back and stay.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // In sticky immersive mode a swipe brings the bars back for a moment, and they hide
            // again on their own.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    public int dp(float value) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. At density 1.5, 5 dp gives 7.5 + 0.5 = 8, which becomes 8
        // px.
        return (int) (density * value + 0.5f);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the WebView once the dialog leaves the window.
        webView.destroy();
    }
}
