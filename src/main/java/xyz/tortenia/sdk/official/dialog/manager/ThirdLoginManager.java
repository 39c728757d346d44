/*
 * Connects a login view's buttons to four sign-in paths: an SMS login dialog, guest quick login
 * through NetAccount, QQ through the Tencent SDK, and WeChat through the WeChat open SDK. The
 * class is also a BroadcastReceiver. A WeChat tap registers it with LocalBroadcastManager before
 * the auth request goes out. onReceive then unregisters it and exchanges the returned code through
 * NetAccount.wxLogin. A successful WeChat login can write values taken from the response into the
 * shared SDKApi.tencentInfo object. onDestroy removes the registration when no result broadcast
 * ever came.
 */
package xyz.tortenia.sdk.official.dialog.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.SDKApi;
import xyz.tortenia.sdk.official.activity.BaseWXEntryActivity;
import xyz.tortenia.sdk.official.dialog.BaseDialog;
import xyz.tortenia.sdk.official.dialog.LoginSmsDialog;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.entity.OpenBean;
import xyz.tortenia.sdk.official.model.entity.impl.TencentInfoImpl;
import xyz.tortenia.sdk.official.model.listener.AccountListener;
import xyz.tortenia.sdk.official.model.listener.OnQQIUiListener;
import xyz.tortenia.sdk.official.model.network.NetAccount;

/**
 * 第三方登录管理
 */
public class ThirdLoginManager extends BroadcastReceiver {

    private final Activity activity;
    private final OfficialConfig config;
    private final Tencent tencent;
    private final IWXAPI iwxapi;
    private final ImageButton btnQQ;
    private final ImageButton btnWechat;
    private final Button btnMobile;
    private final Button btnQuickLogin;

    /**
     * Builds the Tencent and WeChat API objects from the app ids held in SDKApi and finds the
     * buttons by resource name through ResKit. A button missing from itemView stays null and gets
     * no listener. baseDialog is only handed on to the SMS dialog and to the quick-login listener.
     */
    public ThirdLoginManager(BaseDialog baseDialog, Activity activity, View itemView, OfficialConfig config) {
        super();
        this.activity = activity;
        this.config = config;
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        tencent = Tencent.createInstance(SDKApi.qqAppId, activity);
        iwxapi = WXAPIFactory.createWXAPI(activity, SDKApi.wechatAppId, false);
        // Registers the app id with WeChat so that the later sendReq call can reach the WeChat
        // app.
        iwxapi.registerApp(SDKApi.wechatAppId);
        RelativeLayout loginTextView = itemView.findViewById(ResKit.getId("loginTextView"));
        btnQQ = itemView.findViewById(ResKit.getId("qq_logbtn"));
        btnWechat = itemView.findViewById(ResKit.getId("weixin_logbtn"));

        btnMobile = itemView.findViewById(ResKit.getId("btn_mobile"));
        btnQuickLogin = itemView.findViewById(ResKit.getId("btn_quick"));

        // A single listener serves all four buttons and picks the action by comparing the clicked
        // view with each field.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnMobile) {
                    new LoginSmsDialog(activity, baseDialog, config, null).show();
                } else if (v == btnQuickLogin) {
                    // The guest result is handled by AccountListener's own onSuccess; onComplete
                    // is overridden to do nothing.
                    NetAccount.me().quickLogin(activity, new AccountListener(activity, baseDialog, config, AccountType.GUEST, null) {
                        @Override
                        public void onSuccess(OpenBean openBean) {
                            super.onSuccess(openBean);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else if (v == btnQQ) {
                    // The QQ SDK treats the scope "all" as a request for every permission.
                    // OnQQIUiListener receives the result.
                    tencent.login(activity, "all", new OnQQIUiListener(activity, config));
                } else if (v == btnWechat) {
                    // The check runs before the receiver is registered, so when WeChat is absent
                    // only a toast is shown and nothing stays registered.
                    if (!iwxapi.isWXAppInstalled()) {
                        Toast.makeText(v.getContext(), ResKit.getString("wechat_not_install"), Toast.LENGTH_LONG).show();
                    } else {
                        SendAuth.Req req = new SendAuth.Req();
                        // WeChat's snsapi_userinfo scope asks for user-info access, and WeChat
                        // returns the state value unchanged in its response.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk";
                        // The WeChat login result comes back as a local broadcast on this action
                        // and lands in onReceive below, for this request only.
                        IntentFilter filter = new IntentFilter(BaseWXEntryActivity.WX_LOGIN_ACTION);
                        // Registration happens before sendReq, so the receiver already exists when
                        // the result broadcast is sent.
                        LocalBroadcastManager.getInstance(activity).registerReceiver(ThirdLoginManager.this, filter);
                        iwxapi.sendReq(req);
                    }
                }
            }
        };

        if (btnMobile != null) {
            btnMobile.setOnClickListener(clickListener);
        }

        if (btnQuickLogin != null) {
            btnQuickLogin.setOnClickListener(clickListener);
        }

        if (btnQQ != null) {
            btnQQ.setOnClickListener(clickListener);
        }
        if (btnWechat != null) {
            btnWechat.setOnClickListener(clickListener);
        }


        // Server config decides which third-party buttons are visible. loginTextView is shown only
        // when QQ and WeChat are both enabled. If the config or either button is missing, the
        // layout keeps its own visibility.
        if (SDKApi.officialConfig != null && btnQQ != null && btnWechat != null) {
            btnQQ.setVisibility(SDKApi.officialConfig.getConfig().getBitLoginQq() ? View.VISIBLE : View.GONE);
            btnWechat.setVisibility(SDKApi.officialConfig.getConfig().getBitLoginWechat() ? View.VISIBLE : View.GONE);
            if (loginTextView != null)
                if (SDKApi.officialConfig.getConfig().getBitLoginWechat() && SDKApi.officialConfig.getConfig().getBitLoginQq()) {
                    loginTextView.setVisibility(View.VISIBLE);
                } else {
                    loginTextView.setVisibility(View.GONE);
                }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first means each WeChat request gets one result; a new tap registers the
        // receiver again.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        // The state falls back to -1 when the intent has no state extra.
        int state = intent.getIntExtra(BaseWXEntryActivity.WX_LOGIN_ACTION_STATE, -1);
        String msg = intent.getStringExtra(BaseWXEntryActivity.WX_LOGIN_ACTION_MSG);
        switch (state) {
            case BaseWXEntryActivity.WX_LOGIN_ACTION_OK:
                //成功
                String code = intent.getStringExtra(BaseWXEntryActivity.WX_LOGIN_ACTION_CODE);

                // The auth code goes to the server. The dialog argument is null because this
                // receiver keeps no dialog reference.
                NetAccount.me().wxLogin(activity, code, new AccountListener(activity, null, config, AccountType.WE_CHAT, null) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(OpenBean openBean) {
                        super.onSuccess(openBean);
                        // extend is read as a comma pair. For example "x,y" splits into two parts,
                        // setting the Midas open id to x and the key to y. pf and pfKey are set
                        // whenever extend is non-empty, even when the split count is not 2. The
                        // cast expects SDKApi.tencentInfo() to return a TencentInfoImpl; any other
                        // type throws ClassCastException.
                        String extend = openBean.getExtend();
                        if (!TextUtils.isEmpty(extend)) {
                            String[] split = extend.split(",");
                            TencentInfoImpl tencentInfo = (TencentInfoImpl) SDKApi.tencentInfo();
                            tencentInfo.setPf("qq_m_wx-2001-android-2011-xxxx");
                            tencentInfo.setPfKey("pfKey");
                            if (split.length == 2) {
                                tencentInfo.setMidasOpenId(split[0]);
                                tencentInfo.setMidasOpenKey(split[1]);
                            }
                        }
                    }
                });
                break;
            // A cancelled WeChat login is silent.
            case BaseWXEntryActivity.WX_LOGIN_ACTION_CANCEL:

                break;
            default:
                // Any other state shows WeChat's message, but only when one is present.
                if (!TextUtils.isEmpty(msg))
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                break;
        }


    }

    /**
     * LocalBroadcastManager does nothing when the receiver is not registered, so this is harmless
     * after onReceive has already run.
     */
    public void onDestroy(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
