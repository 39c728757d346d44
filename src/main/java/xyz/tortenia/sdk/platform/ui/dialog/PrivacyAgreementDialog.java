/*
 * Asks the player to accept the user agreement, privacy policy and children's privacy guide before
 * playing. The message holds three clickable spans, each opening a PrivacyAgreementWebDialog with
 * its document's page and title. refuseBtn opens PrivacyAgreementRefuseDialog over this dialog.
 * agreeBtn is left public with no listener for the caller to wire. Since the back key is
 * swallowed, one of the two buttons must be used.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;

public class PrivacyAgreementDialog extends BaseDialog {

    public Button agreeBtn;
    /**
     * Kept so the span classes can open their web dialogs on the same activity.
     */
    private Activity thisActivity;

    public PrivacyAgreementDialog(final Activity activity, BaseDialog parent) {
        super(activity, parent);
        this.thisActivity = activity;
        setContentView(ResKit.getLayout("official_dialog_privacyagreement"));

        TextView contenttextview = findViewById(ResKit.getId("contentTextView"));

        String message = "为了更好地保障您的个人权益，在使用本游戏前，请您务必审慎的阅读和理解我们的《用户协议》、《隐私政策》和《儿童隐私保护指引》。如果您已经详细阅读并且同意此协议内容。请点击同意开始游戏。如果您拒绝，将无法进入游戏。";
        SpannableStringBuilder clickableContent = new SpannableStringBuilder(message);
        // Offsets are character indices into message, end exclusive, brackets included: 37-43
        // covers 《用户协议》, 44-50 covers 《隐私政策》 and 51-61 covers 《儿童隐私保护指引》. Any edit to the text
        // before a span means these numbers must be moved.
        clickableContent.setSpan(new TextAgreementClick(), 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableContent.setSpan(new TextPrivacyClick(), 44, 50, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        clickableContent.setSpan(new TextChildrenClick(), 51, 61, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps to the spans' onClick. The fully transparent
        // highlight colour hides the press highlight.
        contenttextview.setMovementMethod(LinkMovementMethod.getInstance());
        contenttextview.setHighlightColor(Color.parseColor("#00000000"));
        contenttextview.setText(clickableContent);

        Button refuseBtn = findViewById(ResKit.getId("refuseBtn"));
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing leaves this dialog open; the refuse dialog opens over it with no
                // parent.
                new PrivacyAgreementRefuseDialog(activity, null).show();
            }
        });
        agreeBtn = findViewById(ResKit.getId("agreeBtn"));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each span class draws its text red without an underline and opens one document in a
     * PrivacyAgreementWebDialog. The three differ only in page and title.
     */
    class TextChildrenClick extends ClickableSpan {   //可点击的文本

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.RED);//设置文本颜色
            ds.setUnderlineText(false);//去除下划线
        }

        @Override
        public void onClick(View widget) {//点击事件
            TextView clickTextView = widget.findViewById(ResKit.getId("contentTextView"));
            clickTextView.getContext();
            new PrivacyAgreementWebDialog(thisActivity, null, "https://portal.example/conceal/chaildren.html", "儿童隐私保护指引").show();

        }
    }

    class TextPrivacyClick extends ClickableSpan {   //可点击的文本

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.RED);//设置文本颜色
            ds.setUnderlineText(false);//去除下划线
        }

        @Override
        public void onClick(View widget) {//点击事件
            TextView clickTextView = widget.findViewById(ResKit.getId("contentTextView"));
            clickTextView.getContext();
            new PrivacyAgreementWebDialog(thisActivity, null, "https://portal.example/conceal/index.html", "隐私政策").show();
        }
    }

    class TextAgreementClick extends ClickableSpan {   //可点击的文本

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.RED);//设置文本颜色
            ds.setUnderlineText(false);//去除下划线
        }

        @Override
        public void onClick(View widget) {//点击事件
            TextView clickTextView = widget.findViewById(ResKit.getId("contentTextView"));
            clickTextView.getContext();
            new PrivacyAgreementWebDialog(thisActivity, null, "https://portal.example/conceal/user.html", "用户协议").show();
        }
    }
}
