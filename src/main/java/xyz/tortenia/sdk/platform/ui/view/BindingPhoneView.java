/*
 * Builds a vertical form in code with a numeric phone field, a numeric SMS code field and a button
 * that asks NetCenter to send a binding SMS. The button runs requestSms, which checks the phone
 * number with PhoneKit before it sends anything. When the server accepts, a 60-second countdown
 * keeps the button disabled and the code field is cleared. The host reads the input through
 * getPhone and getSmsCode, which show a toast and return null when the input is missing or
 * invalid. The host must call destroy when the view goes away.
 */
package xyz.tortenia.sdk.platform.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import xyz.tortenia.sdk.common.utils.DisplayUtil;
import xyz.tortenia.sdk.official.kit.PhoneKit;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

public class BindingPhoneView extends LinearLayout {

    private final EditText      etPhone;
    private final EditText      etSmsCode;
    private final Button        btnSmsCode;
    private final CountDownTimer countDownTimer;

    public BindingPhoneView(Context context) {
        super(context);

        // One 10dp value is converted to pixels once and used as padding for the container, both
        // labels and the phone field.
        int padding = DisplayUtil.dip2px(getContext(), 10);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOrientation(VERTICAL);

        //手机号
        LinearLayout llPhone = new LinearLayout(getContext());
        llPhone.setOrientation(HORIZONTAL);
        llPhone.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //标题
        TextView phone_tag = new TextView(getContext());
        phone_tag.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        phone_tag.setText("手机号：");
        phone_tag.setPadding(padding, padding, padding, padding);
        phone_tag.setTextSize(15.f);
        llPhone.addView(phone_tag);
        //输入框
        etPhone = new EditText(getContext());
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A zero width with weight 1 makes the field fill whatever width the label leaves in the
        // row. The code field below uses the same layout.
        etPhone.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        etPhone.setPadding(padding, padding, padding, padding);
        llPhone.addView(etPhone);
        addView(llPhone);

        //验证码
        LinearLayout llSmsCode = new LinearLayout(getContext());
        llSmsCode.setOrientation(HORIZONTAL);
        llSmsCode.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //标题
        TextView sms_tag = new TextView(getContext());
        sms_tag.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sms_tag.setText("验证码：");
        sms_tag.setPadding(padding, padding, padding, padding);
        sms_tag.setTextSize(15.f);
        llSmsCode.addView(sms_tag);

        //输入框
        etSmsCode = new EditText(getContext());
        etSmsCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        etSmsCode.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        llSmsCode.addView(etSmsCode);

        //按钮
        btnSmsCode = new Button(getContext());
        btnSmsCode.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btnSmsCode.setText("点击获取");
        llSmsCode.addView(btnSmsCode);

        addView(llSmsCode);

        // Counts down 60 seconds in 1-second steps. onTick truncates to whole seconds, so 59,400
        // ms left shows "59秒后重试". The button is disabled on each tick and enabled again only in
        // onFinish.
        countDownTimer = new CountDownTimer(60_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                btnSmsCode.setText(String.format(Locale.getDefault(), "%d秒后重试", second));
                btnSmsCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnSmsCode.setText("重新获取");
                btnSmsCode.setEnabled(true);
            }
        };

        btnSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSms();
            }
        });
    }

    /**
     * 申请短信验证码
     */
    private void requestSms() {

        // An empty field and a PhoneKit rejection each end here with a toast, so a request is sent
        // only when both checks pass.
        String phone = etPhone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!PhoneKit.isPhone(phone)) {
            Toast.makeText(getContext(), "手机号格式不正确或不支持", Toast.LENGTH_SHORT).show();
        } else {
            NetCenter.getInstance().bindSms(phone, new OnRequestListener<String>() {
                @Override
                public void onSuccess(String s) {
                    // The countdown starts only after the request succeeds. A failed request
                    // leaves the button as it was, so the user can retry at once.
                    countDownTimer.start();
                    // Clearing the field means the user must type the code from this latest SMS.
                    etSmsCode.setText("");
                }

                @Override
                public void onFailed(boolean isShow, int code, String msg) {
                    // The server's message is shown as it is; isShow and code are not read.
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public void destroy() {
        // Cancelling the timer stops later onTick and onFinish calls from touching the button
        // after the host drops this view.
        countDownTimer.cancel();
    }

    /**
     * @return 获取手机号，获取失败或手机号不对将返回null
     */
    public String getPhone() {
        // Runs the same two checks as requestSms, so the number returned has passed PhoneKit even
        // if the field was edited after the SMS was sent. Callers must handle null.
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!PhoneKit.isPhone(phone)) {
            Toast.makeText(getContext(), "手机号格式不正确或不支持", Toast.LENGTH_SHORT).show();
            return null;
        }
        return phone;
    }

    /**
     * @return 获取验证码，验证码为空将返回null
     */
    public String getSmsCode() {
        // Only emptiness is checked here; any other text is returned unchanged.
        String code = etSmsCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        return code;
    }
}
