/*
 * Serves as the first login screen. A phone field leads to SMS login, a button leads to password
 * login, and ThirdLoginManager handles third-party login. Each next dialog gets this one as its
 * parent, so this screen is hidden and returns when that dialog backs out. The back key is
 * swallowed, so this screen cannot be closed by back.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.dialog.manager.ThirdLoginManager;
import xyz.tortenia.sdk.official.kit.PhoneKit;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.platform.SDKPlatform;

/**
 * 登录弹窗
 */
public class LoginQuickDialog extends BaseDialog {

    private final ThirdLoginManager thirdLoginManager;

    public LoginQuickDialog(final Activity activity, BaseDialog parentDialog, final OfficialConfig config) {
        super(activity, parentDialog);

        setContentView(ResKit.getLayout("official_dialog_quick_login"));

        View root = this.findViewById(ResKit.getId("root"));

        // The manager receives this dialog as well as the activity and root view.
        thirdLoginManager = new ThirdLoginManager(this, activity, root, config);


        Button passwordLoginButton = findViewById(ResKit.getId("passwordBtn"));
        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog becomes the parent, so it is hidden while password login is open.
                new LoginMobileDialog(getActivity(), LoginQuickDialog.this, config).show();
            }
        });

        // For this game id only, the logo is made invisible but still takes up its space.
        if(SDKPlatform.config().gameId() == 10001){
            ImageView logo =  findViewById(ResKit.getId("loginlogoid"));
            logo.setVisibility(View.INVISIBLE);
        }

        Button nextBtn = findViewById(ResKit.getId("btn_next"));
        nextBtn.setText("下一步");
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone is read from the field at click time, not stored in advance.
                String phone = ((EditText)findViewById(ResKit.getId("input_mobile"))).getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(v.getContext(), ResKit.getString("phone_not_null"), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!PhoneKit.isPhone(phone)) {
                    Toast.makeText(v.getContext(), ResKit.getString("phone_error"), Toast.LENGTH_LONG).show();
                    return;
                }
                // The checked phone is passed on so the SMS screen starts with it filled in.
                new LoginSmsDialog(getActivity(), LoginQuickDialog.this, config, phone).show();
            }
        });
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the manager once the window is gone, after the superclass has run.
        thirdLoginManager.onDestroy(getContext());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed, so the parent-return logic in onBackPressed never runs for
        // this screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
