/*
 * Shows a notice built from the mobile_login_ing string and the tip text, then finishes the login
 * for a remembered account two seconds after it is shown, with no further input. show() closes
 * every other BaseDialog and schedules the runnable on a main-thread handler. The switch-user
 * button and detaching from the window both remove the runnable, so a dialog that has gone does
 * not complete the login. The runnable saves the session in LoginShareConfig and reports success
 * to SDKApi.listener. When the account is neither a guest nor already bound to an identity card,
 * it first checks the binding with the server and, if needed, goes through an IdCardDialog and a
 * user update.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.SDKApi;
import xyz.tortenia.sdk.official.model.db.AccountBean;
import xyz.tortenia.sdk.official.model.db.AccountDbHandle;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.entity.OpenBean;
import xyz.tortenia.sdk.official.model.network.NetAccount;
import xyz.tortenia.sdk.official.model.share.LoginShareConfig;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

/**
 * 顶部登录提示，延时后自动完成登录
 */
public class TopLoginTipDialog extends BaseDialog {

    private final LoginShareConfig shareConfig;
    private final Handler handler;
    private final OpenBean openBean;
    private final String tip;
    private final AccountType accountType;
    private final OfficialConfig config;
    /**
     * Holds the value passed to the IdCardDialog callback so that the nested updateUser callback
     * can use it when it saves and reports the account.
     */
    private boolean isBindIdCard;

    public TopLoginTipDialog(final Activity activity, BaseDialog dialog, OfficialConfig config, final String tip, final OpenBean openBean, final AccountType accountType) {
        super(activity, 1f, 1f, dialog);
        this.config = config;
        setContentView(ResKit.getLayout("official_dialog_top_tip"));
        shareConfig = new LoginShareConfig(activity);
        this.openBean = openBean;
        this.accountType = accountType;
        this.tip = tip;
        TextView textView = findViewById(ResKit.getId("text_mobile"));
        Button buttonSwitchUser = findViewById(ResKit.getId("btn_switch_user"));
        buttonSwitchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the saved session and removing the pending runnable stop the automatic
                // login for this account before the login flow starts again.
                shareConfig.clear();
                handler.removeCallbacks(runnable);
                SDKApi.me().login(activity);
                dismiss();
            }
        });
        // The tip fills the string's format placeholder; the same tip is later passed to
        // shareConfig.put, updateUser and AccountBean.
        textView.setText(String.format(getContext().getString(ResKit.getString("mobile_login_ing")), tip));
        handler = new Handler(Looper.getMainLooper());
        // Together with the empty onBackPressed, this keeps the back key from closing the notice
        // during the delay.
        setCancelable(false);
    }

    @Override
    public void show() {
        // Closing all other dialogs first leaves only this notice on screen; the runnable fires
        // 2000 ms after show is called.
        BaseDialog.dismissAll();
        handler.postDelayed(runnable, 2000);
        super.show();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback here stops the login from firing later if the dialog detaches
        // before the delay ends.
        handler.removeCallbacks(runnable);
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A bound identity card or a guest account skips the server check: the stored token
            // and flags are saved and reported unchanged.
            if (openBean.isBindIdCard() || accountType == AccountType.GUEST) {
                shareConfig.put(openBean.getOpenId(), openBean.getOpenToken(), openBean.isBindPhone(), openBean.isBindIdCard(), openBean.isWallow(), tip, accountType,openBean.istwelveStatus());
                SDKApi.listener.onLoginSuccess(accountType, openBean.getOpenId(), openBean.getOpenToken(), openBean.isBindPhone(), openBean.isBindIdCard(), openBean.isWallow(),openBean.istwelveStatus());
            } else {
                // Otherwise the server's answer, not the stored flag, decides the next step.
                NetAccount.me().idCardQuery(getActivity(), openBean.getOpenId(), new OnRequestListener<Boolean>() {
                    @Override
                    public void onSuccess(final Boolean bindIdCard) {
                        if (!bindIdCard) {
                            // Not bound: an IdCardDialog opens with no parent dialog, and the
                            // login goes on only once that dialog calls onContinue.
                            new IdCardDialog(accountType, tip, getActivity(), null, openBean, new IdCardDialog.OnContinueListener() {
                                @Override
                                public void onContinue(boolean bound) {
                                    isBindIdCard =bound;
                                    // updateUser returns a new open token and the wallow and
                                    // twelveStatus flags as strings; these replace the values held
                                    // in openBean.
                                    NetCenter.getInstance().updateUser(tip, openBean.getOpenId() + "", new OnRequestListener<String>() {
                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                String openToken = object.getString("openToken");
                                                String wallow = object.getString("wallow");
                                                String twelveStatus = object.getString("twelveStatus");
                                                // Boolean.parseBoolean gives true only for "true" in
                                                // any letter case, so any other text reads as false.
                                                // A missing key makes getString throw; the exception
                                                // is logged and no success is reported.
                                                boolean isWallow =  Boolean.parseBoolean(wallow);
                                                boolean isTwelveStatus=  Boolean.parseBoolean(twelveStatus);
                                                AccountBean bean = new AccountBean(openBean.getOpenId(), openToken, tip, openBean.isBindPhone(), isBindIdCard, isWallow, System.currentTimeMillis(),isTwelveStatus);
                                                // Only mobile accounts are written to the local
                                                // account database, which is the list that
                                                // SelectMobileDialog offers.
                                                if (accountType == AccountType.MOBILE) {
                                                    AccountDbHandle.me().login(bean);
                                                }
                                                shareConfig.put(openBean.getOpenId(), openToken, openBean.isBindPhone(), isBindIdCard, isWallow, tip, accountType,isTwelveStatus);
                                                SDKApi.listener.onLoginSuccess(accountType, openBean.getOpenId(), openToken, openBean.isBindPhone(), isBindIdCard, isWallow,isTwelveStatus);
                                            } catch (Exception e) {
                                                PlatformLog.e(e);
                                            }
                                        }

                                        @Override
                                        public void onFailed(boolean toastTip, int errorCode, String errorMessage) {
                                            PlatformLog.e(errorMessage);
                                            // Back to login, so the player can try again.
                                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                                            SDKApi.me().login(getActivity());
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });

                                }
                            }).show();
                        } else {
                            // Bound on the server: the stored token is reused, but the card flag
                            // reported is the server's.
                            shareConfig.put(openBean.getOpenId(), openBean.getOpenToken(), openBean.isBindPhone(), bindIdCard, openBean.isWallow(), tip, accountType,openBean.istwelveStatus());
                            SDKApi.listener.onLoginSuccess(accountType, openBean.getOpenId(), openBean.getOpenToken(), openBean.isBindPhone(), bindIdCard,openBean.isWallow(),openBean.istwelveStatus());
                        }

                    }

                    @Override
                    public void onFailed(boolean toastTip, int errorCode, String errorMessage) {
                        // This dialog is already dismissed: a failed query shows a toast and goes
                        // back to login, so the player can try again.
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        SDKApi.me().login(getActivity());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
            // The dismiss runs on both branches: right after the success call, or right after the
            // query has been started.
            dismiss();
        }
    };
}
