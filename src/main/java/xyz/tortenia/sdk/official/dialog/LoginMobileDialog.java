/*
 * Handles password login by phone number. The phone and password fields are managed by
 * PhoneManager and PasswordManager, and the result is handled by an AccountListener. Certain
 * failure codes reveal an image-code row, whose picture is fetched as a hex string and decoded
 * into a bitmap. Tapping the picture loads a new one. The forgot-password button opens
 * ResetPasswordDialog with this dialog as its parent.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.dialog.manager.PasswordManager;
import xyz.tortenia.sdk.official.dialog.manager.PhoneManager;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.listener.AccountListener;
import xyz.tortenia.sdk.official.model.network.NetAccount;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

/**
 * 登录弹窗
 */
public class LoginMobileDialog extends BaseDialog {

    private final Button buttonConfirm;

    private final Button buttonResetPassword;

    private final PhoneManager phoneManager;

    private final PasswordManager passwordManager;

    /**
     * Image-code row; it stays hidden until a login failure asks for it.
     */
    private final View viewImgCode;

    private final EditText editTextCode;

    private final ImageView imgCode;

    private final OfficialConfig config;

    public LoginMobileDialog(final Activity activity, BaseDialog parentDialog, final OfficialConfig config) {
        super(activity, parentDialog);
        this.config = config;
        setContentView(ResKit.getLayout("official_dialog_mobile_login"));

        buttonConfirm = findViewById(ResKit.getId("btn_confirm"));

        View root = this.findViewById(ResKit.getId("root"));
        phoneManager = new PhoneManager(root);
        passwordManager = new PasswordManager(root);

        buttonResetPassword = findViewById(ResKit.getId("btn_forgot_password"));
        TextView title = findViewById(ResKit.getId("loginTitle"));
        title.setText("密码登录");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == buttonConfirm) {
                    request();
                } else if (v == buttonResetPassword) {
                    // The reset dialog gets the phone typed so far and hides this dialog as its
                    // parent.
                    new ResetPasswordDialog(getActivity(), LoginMobileDialog.this, config, phoneManager.getPhone(), false).show();
                }
            }
        };

        buttonConfirm.setOnClickListener(onClickListener);

        buttonResetPassword.setOnClickListener(onClickListener);

        viewImgCode = findViewById(ResKit.getId("view_img_code"));
        editTextCode = findViewById(ResKit.getId("input_code"));
        imgCode = findViewById(ResKit.getId("img_code"));
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new image is requested only when the phone field passes its check.
                if (phoneManager.ok()) {
                    requestAuthCode(phoneManager.getPhone());
                }
            }
        });
    }

    private void request() {

        // The || short-circuits, so the password is not checked when the phone check fails.
        if (!phoneManager.ok() || !passwordManager.ok()) {
            return;


        }
        final String phone = phoneManager.getPhone();
        final String password = passwordManager.getPassword();
        // The code field is always read, but it is required only while its row is visible;
        // otherwise whatever text it holds is sent.
        final String authCode = editTextCode.getText().toString();
        if (viewImgCode.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(authCode)) {
                Toast.makeText(getContext(), ResKit.getString("img_code_not_null"), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        NetAccount.me().passwordLogin(getActivity(), phone, password, authCode,
            new AccountListener(getActivity(), LoginMobileDialog.this, config, AccountType.MOBILE, phone) {
                @Override
                public void onFailed(boolean isShowMsg, int code, String msg) {
                    super.onFailed(isShowMsg, code, msg);
                    // super.onFailed runs first. These two codes with isShowMsg then reveal the
                    // image-code row and load its first image.
                    if (isShowMsg && (-10001 == code || -10002 == code)) {
                        viewImgCode.setVisibility(View.VISIBLE);
                        requestAuthCode(phone);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
    }

    private void requestAuthCode(String phone) {
        NetAccount.me().autoCode(getActivity(),phone, new OnRequestListener<String>() {

            @Override
            public void onSuccess(String data) {
                // 十六进制字符串转为图片字节
                byte[] bytes = data.getBytes();
                // Each pair of hex characters becomes one byte, so the array is half the string's
                // length. For example, "0aff" gives 10 and 255, and the cast turns 255 into -1.
                // The string must hold an even number of hex digits, or the last two-character
                // read runs past the end and throws.
                int length = bytes.length / 2;
                byte[] imageData = new byte[length];
                for (int i = 0; i < bytes.length; i = i + 2) {
                    String tmp = new String(bytes, i, 2);
                    imageData[i / 2] = (byte) Integer.parseInt(tmp, 16);
                }
                // decodeByteArray returns null when the bytes are not an image, and
                // setImageBitmap(null) then clears the view.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                imgCode.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed(boolean isShowMsg, int code, String msg) {
                // A failed fetch only shows a toast; the image view is left as it was.
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });

    }

}
