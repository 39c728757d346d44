/*
 * Shows a blocking notice about age rules before play. With twelveStatus set, the text explains
 * the minimum age, and the confirm button simply closes the dialog. Otherwise it explains the
 * limited play hours for minors, and confirm also logs the user out. The back key is swallowed, so
 * confirm is the only way to close it.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.platform.SDKPlatform;

public class wallowDialog extends BaseDialog {
    public wallowDialog(Activity context, final boolean twelveStatus) {
        super(context, null);
        setContentView(ResKit.getLayout("official_dialog_wallow_text"));
        ((TextView) findViewById(ResKit.getId("titil"))).setText("提示");
        findViewById(ResKit.getId("btn_back")).setVisibility(View.INVISIBLE);
        TextView contentTextV = findViewById(ResKit.getId("contentTextV"));
        if (twelveStatus) {
            // Games 10000 and 10003 show the 16+ text, and every other game shows 12+.
            if (SDKPlatform.config().gameId()==10000 || SDKPlatform.config().gameId() ==10003) {
                contentTextV.setText("非常抱歉，根据适龄提示建议用户年龄为“16+”，故16岁以下用户无法登录游戏。");
            }else {
                contentTextV.setText("非常抱歉，根据适龄提示建议用户年龄为“12+”，故12岁以下用户无法登录游戏。");
            }
        } else {
            contentTextV.setText("根据您的账号信息，您已被识别为未成年人。根据《国家新闻出版署关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，您仅可在周五、周六、周日和法定节假日每日20时至21时登录游戏，请合理安排游戏时间，劳逸结合。");
        }
        Button determineButton = findViewById(ResKit.getId("determine"));
        determineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the minor-hours case logs out; the age notice just closes.
                if (!twelveStatus) {
                    SDKPlatform.game().logout(true);
                }
                dismiss();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key here keeps the dialog open until confirm is pressed.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
