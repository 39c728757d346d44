/*
 * Handles login by phone and SMS code. PhoneSmsManager owns the phone field, the code field and
 * the code sending, and ThirdLoginManager offers third-party login on the same view. Confirm sends
 * the phone and code to smsLogin, whose result is handled by an AccountListener. Both managers are
 * released when the window detaches.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.view.View;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.dialog.manager.PhoneSmsManager;
import xyz.tortenia.sdk.official.dialog.manager.ThirdLoginManager;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.listener.AccountListener;
import xyz.tortenia.sdk.official.model.network.NetAccount;

/**
 * 短信验证码登录弹窗
 */
public class LoginSmsDialog extends BaseDialog {

    private final PhoneSmsManager phoneSmsManager;

    private final ThirdLoginManager thirdLoginManager;

    public LoginSmsDialog(final Activity activity, BaseDialog parentDialog, final OfficialConfig config, String phone) {
        super(activity, parentDialog);
        setContentView(ResKit.getLayout("official_dialog_sms_login"));


        View root = findViewById(ResKit.getId("root"));
        // The phone from the previous screen fills the field, and SMSType.PHONE selects the login
        // kind of code.
        phoneSmsManager = new PhoneSmsManager(getActivity(), root, config, phone, PhoneSmsManager.SMSType.PHONE);
        thirdLoginManager = new ThirdLoginManager(this, activity, root, config);

        findViewById(ResKit.getId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(config);
            }
        });

        findViewById(ResKit.getId("btn_password_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog becomes the parent of password login and comes back when that dialog
                // backs out.
                new LoginMobileDialog(activity, LoginSmsDialog.this, config).show();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both managers are released together when the window goes away.
        phoneSmsManager.destroy();
        thirdLoginManager.onDestroy(getContext());
    }

    private void request(final OfficialConfig config) {
        // Nothing is sent unless the manager reports the phone and code as valid.
        if (!phoneSmsManager.ok()) {
            return;
        }

        final String phone = phoneSmsManager.getPhone();


        final String smsCode = phoneSmsManager.getSmsCode();
        // The AccountListener handles success and failure; onComplete is overridden with no
        // action.
        NetAccount.me().smsLogin(getActivity(), phone, smsCode, new AccountListener(getActivity(), LoginSmsDialog.this, config, AccountType.MOBILE, phone) {
            @Override
            public void onComplete() {
            }
        });
    }


}
