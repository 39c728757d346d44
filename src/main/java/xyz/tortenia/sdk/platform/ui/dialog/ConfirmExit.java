/*
 * Builds the exit confirmation from its layout and wires its two buttons. Cancel only closes the
 * dialog; confirm closes it and then asks the SDK's game interface to end the game.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.SDKPlatform;

/**
 * Asks before leaving the game. Confirming ends the game itself, since the channel's exit() does
 * nothing; cancelling only closes this dialog.
 */
public class ConfirmExit extends BaseDialog {

    public ConfirmExit(Activity activity) {
        super(activity, null);
        setContentView(ResKit.getLayout("official_dialog_confirmexitlayout"));

        Button cancelBtn = findViewById(ResKit.getId("cancelBtn"));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button confirmBtn = findViewById(ResKit.getId("confirmBtn"));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so it is not left on screen if killGame returns before
                // the process ends.
                dismiss();
                SDKPlatform.game().killGame();
            }
        });
    }
}
