/*
 * Asks the user to confirm or cancel continuing as a guest, at half the screen width in landscape.
 * Both buttons pass this dialog to an OnGuestListener and do nothing else, so closing or replacing
 * it is up to the caller.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.view.View;

import xyz.tortenia.sdk.kit.ResKit;

public class NoticeGuestDialog extends BaseDialog {

    public interface OnGuestListener {
        void onConfirm(NoticeGuestDialog noticeGuestDialog);

        void onCancel(NoticeGuestDialog noticeGuestDialog);
    }

    public NoticeGuestDialog(final Activity activity, BaseDialog parentDialog, final OnGuestListener guestListener) {
        // Width share 0.5 in landscape and 0.75 in portrait, with the height shares swapped.
        super(activity, 0.5d, 0.75d, parentDialog);

        setContentView(ResKit.getLayout("official_dialog_guest_notice"));

        findViewById(ResKit.getId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog; the listener receives it and decides.
                guestListener.onConfirm(NoticeGuestDialog.this);
            }
        });

        findViewById(ResKit.getId("btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestListener.onCancel(NoticeGuestDialog.this);
            }
        });
    }
}
