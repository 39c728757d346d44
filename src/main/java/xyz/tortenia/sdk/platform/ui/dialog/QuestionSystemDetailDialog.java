package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;

public class QuestionSystemDetailDialog extends BaseDialog {
    /**
     * This view is read-only and fetches nothing. title fills the header, and itemTitle and
     * content fill the two body fields.
     */
    public QuestionSystemDetailDialog(Activity activity, BaseDialog dialog, String title, String content,String itemTitle){
        super(activity,dialog);
        setContentView(ResKit.getLayout("official_dialog_questionsystemdetail"));

        TextView titil = findViewById(ResKit.getId("titil"));
        titil.setText(title);
        TextView titleTextV = findViewById(ResKit.getId("titleTextV"));
        titleTextV.setText(itemTitle);
        TextView contentTextV = findViewById(ResKit.getId("contentTextV"));
        contentTextV.setText(content);
    }
}
