/*
 * Collects a phone number, an SMS code and a new password, and sends a password reset to the
 * server. PhoneSmsManager and PasswordManager both work on the same root view, one on the phone
 * and code fields and the other on the password field. The confirm button reads from both only
 * after each one reports ok(). The bindingDevice flag decides which SMS type is requested and is
 * also passed to the reset call and to the result listener.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.dialog.manager.PasswordManager;
import xyz.tortenia.sdk.official.dialog.manager.PhoneSmsManager;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.listener.AccountListener;
import xyz.tortenia.sdk.official.model.network.NetAccount;

public class ResetPasswordDialog extends BaseDialog {

    private final PhoneSmsManager phoneSmsManager;
    private final PasswordManager passwordManager;

    public ResetPasswordDialog(final Activity activity, BaseDialog dialog, final OfficialConfig config, final String phone, final boolean bindingDevice) {
        super(activity, dialog);
        setContentView(ResKit.getLayout("official_dialog_reset_password"));
        ((TextView) findViewById(ResKit.getId("loginTitle"))).setText("重置密码");
        View root = findViewById(ResKit.getId("root"));
        Button button = root.findViewById(ResKit.getId("btn_confirm"));
        // The SMS type follows bindingDevice: a device-binding code when true, and a
        // reset-password code otherwise.
        phoneSmsManager = new PhoneSmsManager(getActivity(), root, config, phone, bindingDevice ? PhoneSmsManager.SMSType.BINDING_DEVICE : PhoneSmsManager.SMSType.RESET_PASSWORD);
        passwordManager = new PasswordManager(root);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(bindingDevice, config);
            }
        });
    }

    private void request(final boolean bindingDevice, final OfficialConfig config) {
        // If either manager reports not ok, the click ends here and no request is sent.
        if (phoneSmsManager.ok() && passwordManager.ok()) {
            final String phone = phoneSmsManager.getPhone();
            String code = phoneSmsManager.getSmsCode();
            String password = passwordManager.getPassword();
            // The AccountListener, built with this dialog, the config and the MOBILE account type,
            // receives the server result; its onComplete is left empty.
            NetAccount.me().passwordReset(getActivity(), phone, password, code, bindingDevice, new AccountListener(getActivity(), this, config, AccountType.MOBILE, phone, bindingDevice) {
                @Override
                public void onComplete() {
                }
            });
        }
    }
}
