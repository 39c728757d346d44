/*
 * Collects a real name and an ID number, checks them locally, and sends them to the account
 * service to bind to the given openId. The caller learns through OnContinueListener whether
 * binding succeeded. The back button is hidden and the back key is swallowed, so the user cannot
 * return to the parent from here. Every dismiss, whatever its cause, reports the current binding
 * flag.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.kit.IdCardKit;
import xyz.tortenia.sdk.official.model.entity.OpenBean;
import xyz.tortenia.sdk.official.model.network.NetAccount;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

public class IdCardDialog extends BaseDialog {
    private final Button buttonConfirm;

    private final EditText editTextName;

    private final EditText editTextIdCard;

    private String phoneString;

    /**
     * Stays false until the server accepts the binding; the dismiss listener reads it.
     */
    private boolean binding = false;
    private AccountType accType;
    public IdCardDialog(AccountType accType, String phoneString, Activity activity, BaseDialog parentDialog, OpenBean openBean, OnContinueListener onContinueListener) {
        super(activity, parentDialog);
        this.phoneString = phoneString;
        this.accType = accType;
        setContentView(ResKit.getLayout("official_dialog_id_card"));
        View view = this.findViewById(ResKit.getId("btn_back"));
        // With the back button hidden, the only exits are a successful bind or the close button's
        // dismissAll.
        view.setVisibility(View.GONE);
        buttonConfirm = findViewById(ResKit.getId("btn_confirm"));

        editTextName = findViewById(ResKit.getId("input_name"));
        editTextIdCard = findViewById(ResKit.getId("input_id_card"));

        ImageButton img = findViewById(ResKit.getId("btn_back"));
        img.setVisibility(View.GONE);

        TextView tv = findViewById(ResKit.getId("text_notice"));

        int gameId = SDKPlatform.config().gameId();

        // Only these two game ids get this notice text; other games keep the text from the layout.
        if(gameId == 10001 || gameId == 10002){
            tv.setText("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》要求您需要进行实名制操作。");
        }

        TextView title = findViewById(ResKit.getId("loginTitle"));
        title.setText("实名认证");
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == buttonConfirm) {
                    request(openBean);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss path, including dismissAll from the close button, so
                // closing without success reports false.
                onContinueListener.onContinue(binding);
            }
        });
    }

    private void request(OpenBean  openBean) {
        String name = editTextName.getText().toString().trim();
        String idCard = editTextIdCard.getText().toString().trim();
        // Checks run in order: empty ID, then ID format, then empty name. The first failure shows
        // its toast and nothing is sent.
        if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(getContext(), ResKit.getString("id_card_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        if(!IdCardKit.checkIDNo(idCard)){
            Toast.makeText(getContext(), ResKit.getString("id_card_error"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), ResKit.getString("name_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        NetAccount.me().idCardBind(getActivity(),openBean.getOpenId(), name, idCard, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String msg) {
                // Set before dismiss() so the dismiss listener reports true.
                binding = true;
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onFailed(boolean isShowMsg, int code, String msg) {
                // On failure the dialog stays open so the user can correct the input and try
                // again.
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed here, so onBackPressed never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnContinueListener {
        void onContinue(boolean bound);
    }

}
