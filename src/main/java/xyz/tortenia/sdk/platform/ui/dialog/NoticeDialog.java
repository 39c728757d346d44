/*
 * Shows a game notice page in a full-screen translucent dialog holding a WebView, with a
 * ProgressBar centred over it. The page URL is built at show time from gameNotice plus
 * prefectureId. Until loading reaches 100, the bar is shown and the WebView hidden. Navigation is
 * intercepted: a URL containing "dismiss" closes the dialog, one containing "qqQun" fires an
 * intent built from the group key, and any other loads in place; HTTP or load errors also close
 * it. show sizes the window from the notice's width and height ratios, and the static helpers
 * supply the navigation bar height used in that sizing.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.Method;

import xyz.tortenia.sdk.platform.model.bean.GameNotice;
import xyz.tortenia.sdk.platform.model.bean.GameRes;

public class NoticeDialog extends Dialog {

    private final GameNotice gameNotice;
    private final int prefectureId;
    private final GameRes.QqQun qqQun;
    private final WebView webView;
    private final ProgressBar progressBar;

    public NoticeDialog(Activity activity, GameNotice gameNotice, int prefectureId, GameRes.QqQun qqQun) {
        // The translucent fullscreen theme leaves the area around the sized window see-through.
        // Because touches outside cancel the dialog, tapping that area closes the notice.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.gameNotice = gameNotice;
        this.prefectureId = prefectureId;
        this.qqQun = qqQun;

        setCanceledOnTouchOutside(true);
        progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);

        // A max of 100 matches the 0 to 100 progress values WebChromeClient reports.
        progressBar.setMax(100);

        webView = new WebView(getContext());
        // Hidden until the page reports 100 so a half-drawn page is never shown. The transparent
        // background lets the dialog's translucency through.
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");


        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓冲的模式
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDomStorageEnabled(true);

        // This client is replaced by the one set further down, which is the one in effect.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            //这是监听网页加载进度的。
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("---------", newProgress + "");
                // At 100 the spinner gives way to the page; any lower value, such as 40, shows the
                // bar with that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // An HTTP error status for the page or any resource it loads closes the notice.
                dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks are substring matches taken in this order, so a URL containing both
                // "dismiss" and "qqQun" only dismisses. Returning true stops the WebView from
                // handling these URLs itself; other URLs are loaded into the same view explicitly.
                if (url.contains("dismiss")) {
                    dismiss();
                } else if (url.contains("qqQun")) {
                    // Without a non-empty group key, a qqQun link does nothing.
                    if (NoticeDialog.this.qqQun != null &&
                            !TextUtils.isEmpty(NoticeDialog.this.qqQun.getQqGroupKey())) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + NoticeDialog.this.qqQun.getQqGroupKey()));
                        // startActivity throws when no installed app handles the link. That is
                        // caught, and a toast says the app is missing or its version does not
                        // support it.
                        try {
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            // 未安装手Q或安装的版本不支持
                            e.printStackTrace();
                            Toast.makeText(getContext(), "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        frameLayout.addView(webView);
        frameLayout.addView(progressBar);

        setContentView(frameLayout);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and closes the dialog only once there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void show() {

        hideBottomUIMenu();
        // A positive prefectureId is required. Otherwise an inline HTML message giving the setup
        // order (initialize SDK, get gateway, get notice) is shown instead of the notice page.
        if (prefectureId > 0) {
            webView.loadUrl(gameNotice.getNoticeUrl() + "?prefectureId=" + prefectureId);
        } else {
            webView.loadData("专区ID为空，请确认接入流程为：初始化SDK->获取网关->获取公告-->*",
                    "text/html",
                    "utf-8");
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager manager = window.getWindowManager();
            Display display = manager.getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();

            double widthRatio = gameNotice.getWidthRatio();
            double heightRatio = gameNotice.getHeightRatio();
            int height;
            int width;
            // Ratios outside (0, 1] fall back to 0.8. For example, a 1920x1080 display with ratios
            // 0 and 0.5 gives width 1536 and height 540.
            if (widthRatio > 1 || widthRatio <= 0) {
                widthRatio = 0.8;
            }
            width = (int) (display.getWidth() * widthRatio);

            if (heightRatio > 1 || heightRatio <= 0) {
                heightRatio = 0.8;
            }

            height = (int) (display.getHeight() * heightRatio);

            // The navigation bar height goes onto whichever computed side is larger, with ties
            // going to height. In the example, 1536 > 540, so with a 126 px bar the width becomes
            // 1662.
            if (width > height) {
                width += getNavigationBarHeight(getContext());
            } else {
                height += getNavigationBarHeight(getContext());
            }

            params.height = height;
            params.width = width;

            window.setAttributes(params);
        }
        super.show();
    }

    private void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * Returns the framework's navigation_bar_height dimension in pixels when hasNavBar is true and
     * that resource exists; otherwise returns 0.
     */
    public static int getNavigationBarHeight(Context context) {
        if (hasNavBar(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Starts from the framework's config_showNavigationBar flag. The qemu.hw.mainkeys property
     * overrides it: "1" means no bar and "0" forces one. If the flag resource does not exist, a
     * bar is assumed unless the device has a permanent menu key.
     */
    public static boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean showNavigationBar = resources.getBoolean(resourceId);
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                showNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                showNavigationBar = true;
            }
            return showNavigationBar;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /**
     * Reads the system property by reflection on android.os.SystemProperties, and only on KitKat
     * or later. Any failure leaves null, which hasNavBar treats as no override.
     */
    private static String getNavBarOverride() {
        String navBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable throwable) {
            }
        }
        return navBarOverride;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the WebView once the dialog's window goes away; it cannot be used after that.
        webView.destroy();
    }
}
