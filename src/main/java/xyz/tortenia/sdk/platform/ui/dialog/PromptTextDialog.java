/*
 * Shows a dialog titled "提示" (prompt) with caller-supplied text and one confirm button that
 * dismisses it. The back arrow is hidden, so that button is the only visible way to close it.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;

public class PromptTextDialog extends BaseDialog {

    public PromptTextDialog(Activity activity, String promptText) {
        // No parent dialog is passed to BaseDialog.
        super(activity, null);
        setContentView(ResKit.getLayout("official_dialog_prompt_text_layout"));

        TextView titil = findViewById(ResKit.getId("titil"));
        titil.setText("提示");

        ImageButton btn_back = findViewById(ResKit.getId("btn_back"));
        btn_back.setVisibility(View.INVISIBLE);

        TextView textV = findViewById(ResKit.getId("contentTextV"));
        textV.setText(promptText);
        Button determineBtn = findViewById(ResKit.getId("determine"));
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
