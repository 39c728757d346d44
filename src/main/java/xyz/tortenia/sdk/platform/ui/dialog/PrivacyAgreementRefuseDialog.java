/*
 * Confirms a refusal of the privacy agreement. backBtn just closes this dialog, leaving whatever
 * lies beneath, while refuseBtn kills the app's own process at once.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import xyz.tortenia.sdk.kit.ResKit;

public class PrivacyAgreementRefuseDialog extends BaseDialog {

    private Activity thisActivity;

    public PrivacyAgreementRefuseDialog(Activity activity, BaseDialog parent) {
        super(activity, parent);
        setContentView(ResKit.getLayout("official_dialog_privacyagreementrefuse"));

        Button backBtn = findViewById(ResKit.getId("backBtn"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button refuseBtn = findViewById(ResKit.getId("refuseBtn"));
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the process immediately, without finishing activities or running their
                // lifecycle callbacks.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
