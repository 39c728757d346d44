/*
 * Drives a phone-plus-SMS-code form. The send button asks the server for a code, and the server
 * route depends on the SMSType. After a successful request, a 60-second countdown keeps the button
 * disabled. ok() checks the phone and code fields, and destroy() must be called when the view goes
 * away to stop the timer.
 */
package xyz.tortenia.sdk.official.dialog.manager;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.kit.PhoneKit;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.network.NetAccount;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

public class PhoneSmsManager {
    private final Activity activity;
    private final CountDownTimer countDownTimer;
    private final EditText editTextPhone;
    private final EditText editTextSms;
    private final Button buttonSms;
    private final SMSType smsType;
    private final OfficialConfig config;

    public enum SMSType {
        PHONE, RESET_PASSWORD ,BINDING_DEVICE //认证设备
    }

    public PhoneSmsManager(Activity activity, final View contentView, OfficialConfig config, String phone, SMSType smsType) {
        editTextPhone = contentView.findViewById(ResKit.getId("input_mobile"));
        buttonSms = contentView.findViewById(ResKit.getId("btn_sms"));
        editTextSms = contentView.findViewById(ResKit.getId("input_sms"));

        this.activity = activity;
        this.config = config;
        this.smsType = smsType;

        // Runs 60 seconds and ticks every second; with 42 300 ms left, the label shows 42.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                buttonSms.setText(ResKit.getString("sms_click_again"));
                buttonSms.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                buttonSms.setText(String.format(contentView.getContext().getString(ResKit.getString("sms_click_waiting")), (int) (millisUntilFinished / 1000)));
                // Disabled on every tick and enabled again only in onFinish, so a new request can
                // be made only after the countdown ends.
                buttonSms.setEnabled(false);
            }
        };

        buttonSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends straight away without running ok(), so the server sees whatever is in the
                // phone field, even if it is empty.
                request();
            }
        });

        // A valid phone passed in fills the field and requests a code at once, during
        // construction.
        if (PhoneKit.isPhone(phone)) {
            editTextPhone.setText(phone);
            request();
        }
    }

    public boolean ok() {
        String phone = editTextPhone.getText().toString();
        String sms = editTextSms.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(editTextPhone.getContext(), ResKit.getString("phone_not_null"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!PhoneKit.isPhone(phone)) {
            Toast.makeText(editTextPhone.getContext(), ResKit.getString("phone_error"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only checks that the code is present; its format and length are left to the server.
        if (TextUtils.isEmpty(sms)) {
            Toast.makeText(editTextPhone.getContext(), ResKit.getString("sms_not_null"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public String getPhone() {
        return editTextPhone.getText().toString();
    }

    public String getSmsCode() {
        return editTextSms.getText().toString();
    }

    public void destroy() {
        // Stops pending ticks so they do not keep updating the button after the screen has gone.
        countDownTimer.cancel();
    }

    private void request() {
        switch (smsType) {
            case PHONE:
                NetAccount.me().getSmsForPhone(activity, editTextPhone.getText().toString(), new RequestListener(true));
                break;
            case RESET_PASSWORD:
                // Reset and device binding both call getSmsForPasswordReset and differ only in the
                // boolean flag, false here and true below.
                NetAccount.me().getSmsForPasswordReset(activity, editTextPhone.getText().toString(),false,  new RequestListener(false));
                break;
            case BINDING_DEVICE:  //认证设备
                NetAccount.me().getSmsForPasswordReset(activity, editTextPhone.getText().toString(),true,  new RequestListener(false));
                break;
        }
    }

    private final class RequestListener implements OnRequestListener<Object> {
        private final boolean phoneLogin;

        private RequestListener(boolean phoneLogin) {
            this.phoneLogin = phoneLogin;
        }

        @Override
        public void onSuccess(Object data) {
            // The countdown starts only after a successful request, so a failure leaves the button
            // enabled for a retry.
            countDownTimer.start();
        }

        @Override
        public void onFailed(boolean show, int what, String msg) {
            // The server message is shown whatever the show flag says.
            Toast.makeText(editTextSms.getContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
        }
    }
}
