/*
 * Pays an order through WeChat. The class registers itself as a local broadcast receiver, then
 * asks NetAccount for prepay fields. It launches a payment entry activity and sends a PayReq
 * through the WeChat OpenSDK. The outcome comes back as a GW_WX_PAY local broadcast, and onReceive
 * maps its GW_WX_PAY_STATE extra onto the listener stored by doPay. The same instance is both
 * receiver and payer, so onPayListener is state they share, and doPay must set it before any
 * result broadcast can arrive.
 */
package xyz.tortenia.sdk.official.model.pay.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.OnPayListener;
import xyz.tortenia.sdk.official.SDKApi;
import xyz.tortenia.sdk.official.dialog.WxWebPayDialog;
import xyz.tortenia.sdk.official.model.ConstantKit;
import xyz.tortenia.sdk.official.model.entity.WxPayWay;
import xyz.tortenia.sdk.official.model.network.NetAccount;
import xyz.tortenia.sdk.official.model.pay.PayWay;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

public class WxPayWayImpl extends BroadcastReceiver implements PayWay {

    private final Activity activity;
    /**
     * Created and registered with SDKApi.wechatAppId once per instance. doPay uses it to check
     * that WeChat is installed, and doPayWithApp uses it to send the PayReq.
     */
    private final IWXAPI iwxapi;
    /**
     * Action a local broadcast must carry to reach onReceive; the result code travels in the
     * GW_WX_PAY_STATE extra.
     */
    public static final String GW_WX_PAY = "GW_WX_PAY";
    /**
     * Written by doPay and read by onReceive; onAttachedToWindow may reset it to null.
     */
    public OnPayListener onPayListener;
    public static final String GW_WX_PAY_STATE = "GW_WX_PAY_STATE";
    private String billingOrderId;

    public WxPayWayImpl(Activity activity) {
        this.activity = activity;
        iwxapi = WXAPIFactory.createWXAPI(activity, SDKApi.wechatAppId, true);
        iwxapi.registerApp(SDKApi.wechatAppId);
    }

    /**
     * Returns false only when WeChat is not installed, after a toast. Otherwise it returns true,
     * and the result reaches the listener later through onReceive or through the request's
     * onFailed.
     */
    @Override
    public boolean doPay(String orderInfo, OnPayListener onPayListener) {
        // Checked before the receiver is registered, so the early false return leaves nothing
        // registered and never calls the listener.
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(activity, ResKit.getString("wechat_not_install"), Toast.LENGTH_SHORT).show();
            return false;
        }

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(GW_WX_PAY);
        // Registered before the network request starts, so no result broadcast can arrive unheard.
        // onReceive and the request's onFailed both unregister it.
        manager.registerReceiver(this, filter);

        // Kept in a field because onReceive, called later by LocalBroadcastManager, has no other
        // route to the caller's listener.
        this.onPayListener = onPayListener;


        doPayWithApp(orderInfo, onPayListener);
        return true;
    }

    /**
     * Called by LocalBroadcastManager for a GW_WX_PAY broadcast and relies on onPayListener having
     * been set by doPay.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println(intent);
        // One answer per order: later payments' answers are not this order's.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        // State 0 reports success and 1 reports cancel; a missing extra reads as -1 and, like any
        // other value, reports a failure.
        int code = intent.getIntExtra(GW_WX_PAY_STATE, ConstantKit.WX_PAY_RESULT_FAILED);

        switch (code) {
            case ConstantKit.WX_PAY_RESULT_OK:
                onPayListener.onSuccess();
                break;
            case ConstantKit.WX_PAY_RESULT_CANCEL:
                onPayListener.onCancel();
                break;
            default:
                onPayListener.onFailed(null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Pending order state is cleared only when billingOrderId is non-empty and the
        // xyz.tortenia.game.center package is installed; otherwise nothing changes.
        if (!TextUtils.isEmpty(billingOrderId) && isApplicationInstalled(activity)) {
            billingOrderId = null;
            onPayListener = null;
        }
    }

    /**
     * Requests the WeChat prepay fields for orderInfo. On success the same values travel two ways:
     * as intent extras to the entry activity, and as a PayReq through iwxapi.
     */
    private void doPayWithApp(String orderInfo, final OnPayListener onPayListener) {
        NetAccount.me().payWayWxApp(activity, orderInfo, new OnRequestListener<WxPayWay>() {

            @Override
            public void onSuccess(WxPayWay result) {
                Intent intent = new Intent();
                ComponentName cn;
                // the payment entry activity depends on the host game
                if (SDKPlatform.config().gameId() == 10000) {
                    cn = new ComponentName("com.melrerio.lxywq2.szx", "com.melrerio.lxywq2.szx.wxapi.WXPayEntryActivity");
                } else {
                    cn = new ComponentName("com.jalsania.szx.lxywq.bt", "com.jalsania.szx.lxywq.bt.wxapi.WXPayEntryActivity");
                }
                // Any exception in this block, such as ActivityNotFoundException when the entry
                // activity is absent, skips sendReq and only shows the not-installed toast.
                try {
                    intent.setComponent(cn);
                    // The fixed "WX_PAY" extra marks the intent, and the extras that follow copy
                    // each WxPayWay field under its own key.
                    intent.putExtra("WX_PAY", "WX_PAY");
                    intent.putExtra("appId", result.getAppId());
                    intent.putExtra("partnerId", result.getPartnerId());
                    intent.putExtra("prepayId", result.getPrepayId());
                    intent.putExtra("nonceStr", result.getNonceStr());
                    intent.putExtra("timeStamp", result.getTimeStamp());
                    intent.putExtra("packageValue", result.getPackageValue());
                    intent.putExtra("sign", result.getSign());
                    intent.putExtra("extData", result.getExtData());

                    // Started for result with WX_PAY_REQUEST_CODE, so the host activity's
                    // onActivityResult receives a callback under that code.
                    activity.startActivityForResult(intent, ConstantKit.WX_PAY_REQUEST_CODE);
                    PayReq request = new PayReq();
                    // The appId here is SDKApi.wechatAppId, the id registered in the constructor,
                    // while result.getAppId() goes only into the intent extras.
                    request.appId = SDKApi.wechatAppId;
                    request.partnerId = result.getPartnerId();
                    request.prepayId = result.getPrepayId();
                    request.packageValue = result.getPackageValue();
                    request.nonceStr = result.getNonceStr();
                    request.timeStamp = result.getTimeStamp();
                    request.sign = result.getSign();
                    iwxapi.sendReq(request);
                } catch (Exception e) {
                    Toast.makeText(activity, ResKit.getString("wechat_not_install"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(boolean isShowMsg, int code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                // No payment was started, so no result broadcast will follow; the receiver is
                // dropped and the listener gets the server message directly.
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(WxPayWayImpl.this);
                onPayListener.onFailed(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void doPayWithH5(String orderInfo, final OnPayListener onPayListener) {
        NetAccount.me().payWayWxH5(activity, orderInfo, new OnRequestListener<String>() {

            @Override
            public void onSuccess(final String payUrl) {
                new WxWebPayDialog(activity, null, payUrl, onPayListener).show();
            }

            @Override
            public void onFailed(boolean isShowMsg, int code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                onPayListener.onFailed(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Scans every installed package, fetched with flags 0, and returns true on the first name
     * match. A null package list counts as not installed.
     */
    private boolean isApplicationInstalled(Context con) {
        PackageManager manager = con.getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (null == pkgList) return false;
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pi = pkgList.get(i);
            String packageName = pi.packageName;
            if ("xyz.tortenia.game.center".equals(packageName)) {
                Log.e("==========", packageName);
                return true;
            }
        }
        return false;
    }


    private boolean copyApkFromAssets(Context context) {
        boolean copyIsFinish;
        try {
            InputStream is = context.getAssets().open("GameCenter.apk");
            File file = new File(getCachePath(context), "GameCenter.apk");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
                fos.flush();
            }
            fos.close();
            is.close();
            copyIsFinish = true;
            changeApkFileMode(file);

        } catch (IOException e) {
            e.printStackTrace();
            copyIsFinish = false;
        }
        return copyIsFinish;
    }

    /**
     * Picks the external cache directory when external storage is mounted or is built-in rather
     * than removable, otherwise the internal cache directory. For example, an unmounted removable
     * card gives the internal cache path.
     */
    public String getCachePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir().getPath();
        } else {
            return context.getCacheDir().getPath();
        }
    }

    private void changeApkFileMode(File file) {
        try {
            String command = "chmod 777 " + file.getParent();
            Runtime.getRuntime().exec(command);
            String command2 = "chmod 777 " + file.getAbsolutePath();
            Runtime.getRuntime().exec(command2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
