/*
 * Modal dialog for entering an activation code, 70% of the display wide. Its back button is
 * hidden, and its input field and confirm button are public fields for the caller to wire up. The
 * key listener consumes every key event, so neither the back key nor a touch outside closes it.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;

public class ActivationCodeDialog extends Dialog {
    public EditText editText;
    public Button confirmBtn;

    public ActivationCodeDialog(final Activity activity) {
        super(activity, ResKit.getStyle("dialogDefault"));
        setContentView(ResKit.getLayout("official_dialog_activationcode"));
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        if (getWindow() != null) {
            Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            Point outSize = new Point();
            defaultDisplay.getSize(outSize);
            // Only the width is set, e.g. a 1080 px display gives 756 px; the height is left to
            // the layout and style.
            attributes.width = (int) (outSize.x * 0.7);

            getWindow().setAttributes(attributes);
        }

        TextView titil = findViewById(ResKit.getId("titil"));
        titil.setText("请输入激活码");
        ImageButton btn_back = findViewById(ResKit.getId("btn_back"));
        btn_back.setVisibility(View.GONE);

        confirmBtn = findViewById(ResKit.getId("confirmBtn"));
        editText = findViewById(ResKit.getId("code_textV"));
    }

    /**
     * Because the key listener returns true, Dialog's own dispatch stops there and key events do
     * not reach the views, so the delete key is handled by hand. On key down the last character is
     * removed, e.g. "ab12" becomes "ab1", and the cursor moves to the end wherever it was.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        super.dispatchKeyShortcutEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {//退格键
                String s = editText.getText().toString();
                if (s.length() > 0) {
                    String substring = s.substring(0, s.length() - 1);
                    editText.setText(substring);
                    editText.setSelection(substring.length());
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
