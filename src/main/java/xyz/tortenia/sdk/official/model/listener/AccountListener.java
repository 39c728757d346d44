/*
 * Handles the server's reply to a login request. On failure the message is shown as a toast. On
 * success the code branches on the account type fixed at construction. Guests first see a notice
 * that offers a password setup. QQ and WeChat users go straight to a login tip dialog. Mobile
 * logins are saved to the account database, then either finish a device binding or show the tip,
 * and finally write the Midas payment values. Subclasses still provide onComplete from
 * OnRequestListener.
 */
package xyz.tortenia.sdk.official.model.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.SDKApi;
import xyz.tortenia.sdk.official.dialog.BaseDialog;
import xyz.tortenia.sdk.official.dialog.NoticeGuestDialog;
import xyz.tortenia.sdk.official.dialog.ResetPasswordDialog;
import xyz.tortenia.sdk.official.dialog.TopLoginTipDialog;
import xyz.tortenia.sdk.official.model.db.AccountBean;
import xyz.tortenia.sdk.official.model.db.AccountDbHandle;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.entity.OpenBean;
import xyz.tortenia.sdk.official.model.entity.impl.TencentInfoImpl;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

public abstract class AccountListener implements OnRequestListener<OpenBean> {

    /**
     * Created on the first showLoginTipDialog call and then reused. Later calls show the same
     * dialog, which keeps the label and result from its first use.
     */
    private TopLoginTipDialog topLoginTipDialog;

    private final Activity activity;
    private final BaseDialog baseDialog;
    private final OfficialConfig config;

    private final String phone;
    private final boolean bindingDevice;
    private final AccountType accountType;

    /**
     * Sets bindingDevice to false, so a MOBILE success shows the tip dialog instead of ending a
     * binding flow.
     */
    public AccountListener(Activity activity, BaseDialog baseDialog,OfficialConfig config, AccountType accountType, String phone) {
        this(activity, baseDialog, config, accountType, phone, false);
    }

    public AccountListener(Activity activity, BaseDialog baseDialog, OfficialConfig config, AccountType accountType, String phone, boolean bindingDevice) {
        this.activity = activity;
        this.baseDialog = baseDialog;
        this.accountType = accountType;
        this.phone = phone;
        this.config = config;
        this.bindingDevice = bindingDevice;
    }


    @Override
    public void onSuccess(OpenBean result) {
        // accountType must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (accountType) {
            case GUEST:
                new NoticeGuestDialog(activity, baseDialog, new NoticeGuestDialog.OnGuestListener() {
                    @Override
                    public void onConfirm(NoticeGuestDialog dialog) {
                        new ResetPasswordDialog(activity, dialog, config, null,true).show();
                    }

                    @Override
                    public void onCancel(NoticeGuestDialog dialog) {
                        showLoginTipDialog(result,activity.getString(ResKit.getString("guest_user")));
                    }
                }).show();
                break;

            case QQ:
                showLoginTipDialog(result,activity.getString(ResKit.getString("qq_user")));
                break;
            case WE_CHAT:
                showLoginTipDialog(result,activity.getString(ResKit.getString("wechat_user")));
                break;

            case MOBILE:
                // Builds the saved account from the server result, the phone number given at
                // construction and the current time in milliseconds.
                AccountBean account = new AccountBean(result.getOpenId(), result.getOpenToken(), phone, result.isBindPhone(), result.isBindIdCard(), result.isWallow(), System.currentTimeMillis(),result.istwelveStatus());
                AccountDbHandle.me().login(account);

                // In a binding flow the code shows a toast, then calls logout(true) to refresh the
                // logged-in account, then closes the parent dialog if there is one.
                if (bindingDevice) {
                    Toast.makeText(activity, activity.getString(ResKit.getString("bind_success")), Toast.LENGTH_SHORT).show();

                    // 刷新登录账号
                    SDKApi.me().logout(true);

                    // 关闭窗口
                    if (baseDialog != null) baseDialog.dismiss();
                } else {
                    showLoginTipDialog(result,phone);
                }


                // 配置Midas支付信息
                final TencentInfoImpl tencentInfo = (TencentInfoImpl) SDKApi.tencentInfo();
                // SDKApi.tencentInfo() must return a TencentInfoImpl, or this cast throws
                // ClassCastException. The literal strings "pf" and "pfKey" are stored here. The
                // open id is stored as its decimal string, so 1024 becomes "1024", and the token
                // becomes the open key.
                tencentInfo.setPf("pf");
                tencentInfo.setPfKey("pfKey");
                tencentInfo.setMidasOpenId(String.valueOf(account.getOpenId()));
                tencentInfo.setMidasOpenKey(account.getOpenToken());
                break;

        }
    }
    /**
     * The label is phone when phone is non-empty, otherwise msg. For QQ logins created by
     * OnQQIUiListener, phone is null, so the account-type label is shown. The isShowing check
     * stops a visible dialog from being shown a second time.
     */
    private void showLoginTipDialog(OpenBean result,String msg){
        if (topLoginTipDialog==null){
           topLoginTipDialog = new TopLoginTipDialog(activity,null,config,!TextUtils.isEmpty(phone) ? phone : msg,result,accountType);
        }
        if (!topLoginTipDialog.isShowing()){
            topLoginTipDialog.show();
        }
    }
    @Override
    public void onFailed(boolean isShowMsg, int code, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
