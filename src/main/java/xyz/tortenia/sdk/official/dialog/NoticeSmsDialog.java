/*
 * Tells the user to send a keyword by SMS from their own phone to a target number, for either
 * login or password reset. The same keyword fills the notice text and the message body. The send
 * button opens the messaging app with the number and body already filled in, then closes this
 * dialog.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.kit.PhoneKit;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;

/**
 * 短信提醒弹窗
 */
public class NoticeSmsDialog extends BaseDialog {

    /**
     * Keyword for login; SMS_RESET is the one for password reset. isLogin picks one for both the
     * notice and the SMS body.
     */
    private static final String SMS_LOGIN = "PHONE";

    private static final String SMS_RESET = "RESET_PASSWORD";

    public NoticeSmsDialog(final Activity activity, BaseDialog parentDialog, final OfficialConfig config, final boolean isLogin, String phone) {
        super(activity, 0.5d, 0.75d, parentDialog);

        setContentView(ResKit.getLayout("official_dialog_sms_notice"));

        TextView textView = findViewById(ResKit.getId("text_notice"));
        String notice = getContext().getResources().getString(ResKit.getString("sms_notice"));
        // The target number is worked out once and used for both the notice text and the intent.
        final String targetPhone = PhoneKit.smsTargetPhone(config, phone);
        // Format arguments are, in order: the user's phone, the keyword and the target number,
        // parsed as HTML.
        textView.setText(Html.fromHtml(String.format(notice, phone,
            isLogin ? SMS_LOGIN : SMS_RESET, targetPhone)));

        findViewById(ResKit.getId("btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(ResKit.getId("btn_send_sms")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a smsto URI opens a messaging app addressed to the target;
                // the user still has to press send there.
                intent.setData(Uri.parse("smsto:" + targetPhone));
                intent.putExtra("sms_body", isLogin ? SMS_LOGIN : SMS_RESET);
                v.getContext().startActivity(intent);
                // The dialog closes right after the messaging app is launched.
                dismiss();
            }
        });
    }
}
