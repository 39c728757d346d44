/*
 * Fills a permissions layout with a title, an intro and two entries, each a bold heading over a
 * description: one for storage read/write and one for device and phone info. The confirm button is
 * exposed as determineBtn with no listener, so the caller attaches whatever closes the dialog or
 * moves on.
 */
package xyz.tortenia.sdk.platform.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;

/**
 * Explains the requested permissions. With the back button hidden and the back key swallowed,
 * determineBtn is the only way out.
 */
public class PermissionsTextDialog extends BaseDialog {

    public Button determineBtn;

    public PermissionsTextDialog(Activity activity) {
        // No parent dialog is passed to BaseDialog.
        super(activity, null);
        setContentView(ResKit.getLayout("official_dialog_permissions"));

        TextView titil = findViewById(ResKit.getId("titil"));
        titil.setText("权限说明");

        ImageButton btn_back = findViewById(ResKit.getId("btn_back"));
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        btn_back.setVisibility(View.INVISIBLE);

        TextView textV = findViewById(ResKit.getId("contentTextV"));
        textV.setText("为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或拒绝开启相关权限，同意后可于系统设置中进行关闭授权，如果拒绝将会影响部分游戏功能的使用：");

        TextView oncTitleView = findViewById(ResKit.getId("onctitleView"));
        oncTitleView.getPaint().setFakeBoldText(true);
        oncTitleView.setText("外部存储读写权限：");
        TextView oncconView = findViewById(ResKit.getId("oncconView"));
        oncconView.setText("开通此权限可想享受包括保存照片、游戏内分享等游戏功能");

        TextView twoTitleView = findViewById(ResKit.getId("twotitleView"));
        twoTitleView.getPaint().setFakeBoldText(true);
        twoTitleView.setText("设备/电话：");
        TextView twoconView = findViewById(ResKit.getId("twoconView"));
        twoconView.setText("开通此权限后，允许游戏识别设备信息和运营商电话信息，为您的游戏账号提供更安全的数据保障。");

        determineBtn = findViewById(ResKit.getId("determine"));


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, so they never reach
        // BaseDialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
