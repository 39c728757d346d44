/*
 * Shows a loading layout at half the screen in each direction, with no parent dialog. It passes
 * both dismissal and cancellation to an optional Listener.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import xyz.tortenia.sdk.kit.ResKit;

/**
 * 加载弹窗
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        super(activity, 0.5d, 0.5d, null);

        setContentView(ResKit.getLayout("official_dialog_loading"));
        setCanceledOnTouchOutside(false);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is read when the event fires, so setListener can come any time
                // before then; with none set, nothing is called.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Null until setListener is called.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onCancel();
    }
}
