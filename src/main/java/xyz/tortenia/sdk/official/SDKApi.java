/*
 * Singleton entry point for account setup, login dialog choice, payment dialogs and routing of
 * activity results, built on a saved-login store and static callbacks. init must run first: it
 * builds the store, network and database handles, reads app ids from the platform params, then
 * requests the remote OfficialConfig. login, pay and onActivityResult return silently until that
 * request has stored a config. login picks a dialog from the saved login, pay picks one from the
 * saved account type, and logout clears the store before reporting through the static listener.
 */
package xyz.tortenia.sdk.official;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.tencent.tauth.Tencent;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.dialog.BaseDialog;
import xyz.tortenia.sdk.official.dialog.LoginQuickDialog;
import xyz.tortenia.sdk.official.dialog.NoticeGuestDialog;
import xyz.tortenia.sdk.official.dialog.PayDialog;
import xyz.tortenia.sdk.official.dialog.ResetPasswordDialog;
import xyz.tortenia.sdk.official.dialog.TopLoginTipDialog;
import xyz.tortenia.sdk.official.model.ConstantKit;
import xyz.tortenia.sdk.official.model.db.AccountDbHandle;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.entity.OpenBean;
import xyz.tortenia.sdk.official.model.entity.TencentInfo;
import xyz.tortenia.sdk.official.model.entity.impl.TencentInfoImpl;
import xyz.tortenia.sdk.official.model.listener.OnQQIUiListener;
import xyz.tortenia.sdk.official.model.network.NetAccount;
import xyz.tortenia.sdk.official.model.share.LoginShareConfig;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.model.bean.DeviceInfo;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

/**
 * 账号管理，登入，登出，充值
 */
public class SDKApi extends BroadcastReceiver {

    /**
     * Saved-login store created in init; tokenVerifyFailed and logout read it without the config
     * guard, so they must only be called after init.
     */
    private LoginShareConfig shareConfig;
    /**
     * Filled by init from the platform params; the WeChat entry activities read wechatAppId when
     * they build their API.
     */
    public static String qqAppId = "";
    public static String wechatAppId = "";
    public static String weiboAppkey;
    
    /**
     * Assigned only after init's local setup succeeds; logout calls it directly, so init must have
     * passed that point first.
     */
    public static OnInitListener listener;
    /**
     * Remembered only by the non-guest pay path; onActivityResult uses its presence to decide
     * whether a WeChat pay return code dismisses the dialogs.
     */
    private OnPayListener onPayListener;

    private static final SDKApi SDK_ACCOUNT = new SDKApi();

    private static TencentInfo tencentInfo;

    private int mWidth;

    public static SDKApi me() {
        return SDK_ACCOUNT;
    }

    /**
     * Stays null until the remote config request succeeds, so it doubles as the readiness flag for
     * login, pay and onActivityResult.
     */
    public static OfficialConfig officialConfig;

    /**
     * An exception in local setup reports onInit(false, message) and returns before the listener
     * is stored or the config is requested; otherwise onInit comes from the request callback, so
     * success is reported only after the config is stored.
     */
    public void init(final Activity activity, final PlatformConfig platformConfig, DeviceInfo deviceInfo, final OnInitListener listener) {
        try {
            shareConfig = new LoginShareConfig(activity);
            NetAccount.me().init(platformConfig, deviceInfo);
            AccountDbHandle.me().initDB(activity, "acc");
            qqAppId = platformConfig.getParam().getString("zwQQAppIdGW");
            wechatAppId = platformConfig.getParam().getString("zwWXAppIdGW");
            weiboAppkey = platformConfig.getParam().getString("weiboAppKey");
            ResKit.init(activity);
        } catch (Exception e) {
            listener.onInit(false, e.getMessage());
            return;
        }
        SDKApi.listener = listener;
        // get配置
        NetAccount.me().initConfig(activity, new OnRequestListener<OfficialConfig>() {
            @Override
            public void onSuccess(OfficialConfig object) {
                officialConfig = object;
                listener.onInit(true, "success");
            }

            @Override
            public void onFailed(boolean isTip, int code,final String error) {
                listener.onInit(false, error);
            }

            @Override
            public void onComplete() {

            }
        });
        // Created after the config request is issued, whatever that request's outcome.
        tencentInfo = new TencentInfoImpl(activity);
    }

    /**
     * 选择登入界面
     * 1 有已保存的账号时是账号顶部登录界面
     * 2 否则是快速登入界面
     *
     * @param activity
     */
    public void login(final Activity activity) {
        if (officialConfig == null) {
            return;
        }
        // A saved login counts only with a positive openId and a saved account type; openId 0, or
        // no type, falls through to the quick-login branch.
        final int openId = this.shareConfig.getOpenId();
        if (openId > 0 && this.shareConfig.accountType() != null) {
            final String tip = this.shareConfig.getTip();
            final String openToken = this.shareConfig.getOpenToken();
            final boolean bindPhone = this.shareConfig.isBindPhone();
            final boolean bindIdCard = this.shareConfig.isBindIdCard();
            final boolean wallow = this.shareConfig.isWallow();
            boolean istwelveStatus = this.shareConfig.istwelveStatus();
            OpenBean openBean = new OpenBean(openId, openToken, bindPhone, bindIdCard, wallow, null,istwelveStatus);
            System.out.println(this.shareConfig.isWallow());
            AccountType accountType = this.shareConfig.accountType();
            new TopLoginTipDialog(activity, null,officialConfig, tip,openBean, accountType).show();
            
        } else {
        	//获取本地保存的数据
            SharedPreferences preferences = activity.getSharedPreferences("share", Context.MODE_PRIVATE);
            //判断是第一次登入还是第二次登入
            boolean shownBefore = preferences.getBoolean("isFirstRun", false);
            SharedPreferences.Editor editor = preferences.edit();
            // Both branches restart the current activity class and show the quick-login dialog;
            // they differ only in writing the flag and sending the report.
            if (shownBefore) {
                Intent intent = new Intent();
                intent.setClass(activity, activity.getClass());
                activity.startActivity(intent);
                new LoginQuickDialog(activity, null,officialConfig).show();
            } else {
                editor.putBoolean("isFirstRun", true);
                editor.commit();
                Intent intent = new Intent();
                intent.setClass(activity, activity.getClass());
                activity.startActivity(intent);
                new LoginQuickDialog(activity, null,officialConfig).show();
                SDKPlatform.game().gameReportData("loginWindow", "11006", null);
            }
        }

    }

    /**
     * 充值额
     * @param activity
     * @param billingOrderId
     * @param productName
     * @param money
     * @param payFinshListener
     */
    public void pay(final Activity activity, final String billingOrderId, final String productName, String money, final OnPayListener payFinshListener) {
        if (officialConfig == null) {
            return;
        }
        // Any type other than GUEST, including null when nothing is saved, opens the pay dialog; a
        // guest gets a notice whose confirm opens ResetPasswordDialog.
        if (AccountType.GUEST != this.shareConfig.accountType()) {
            onPayListener = payFinshListener;
            PayDialog dialog = new PayDialog(activity, billingOrderId, productName, money, payFinshListener);
            dialog.show();
        } else {
            NoticeGuestDialog dialog = new NoticeGuestDialog(activity,null, new NoticeGuestDialog.OnGuestListener() {
                @Override
                public void onConfirm(NoticeGuestDialog dialog) {
                    ResetPasswordDialog resetDialog = new ResetPasswordDialog(activity,dialog, officialConfig,null,true);
                    resetDialog.show();
                }

                @Override
                public void onCancel(NoticeGuestDialog dialog) {
                    Toast.makeText(activity, ResKit.getString("guest_not_pay"), Toast.LENGTH_SHORT).show();
                    // The cancel path tells the pay listener onCancel before the notice is
                    // dismissed.
                    payFinshListener.onCancel();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void onDestroy() {
    }

    public void tokenVerifySuccess() {

    }

    /**
     * With notify true only the local database entry for the saved openId is logged out; the
     * saved-login store is left as is, unlike in logout.
     */
    public void tokenVerifyFailed(boolean notify, int errorState) {
        //登出
        if (notify) {
            AccountDbHandle.me().logout(this.shareConfig.getOpenId());
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (officialConfig == null) {
            return;
        }
        // Request codes 666 and 667 are ignored; the WeChat pay code dismisses every dialog only
        // when a pay listener was remembered, and any other code, including that pay code without
        // a listener, is handed to Tencent.onActivityResultData.
        if (requestCode != 666 && requestCode != 667) {
            if (onPayListener != null && ConstantKit.WX_PAY_REQUEST_CODE == requestCode) {
                BaseDialog.dismissAll();
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, new OnQQIUiListener(activity, officialConfig));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println(intent);
        System.out.println(intent);
    }

    public void logout(boolean notify) {
        this.shareConfig.clear();
        SDKApi.listener.onLogout(notify);
    }

    /**
     * Null until init reaches its last step.
     */
    public static TencentInfo tencentInfo() {
        return tencentInfo;
    }
}
