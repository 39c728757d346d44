/*
 * Progress dialog with no fixed progress, in a style looked up by name; it cannot be cancelled, so
 * its caller must dismiss it.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import xyz.tortenia.sdk.kit.ResKit;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context, ResKit.getStyle("Theme_DeviceDefault_Dialog"));

        setIndeterminate(true);
        setCancelable(false);
    }
}
