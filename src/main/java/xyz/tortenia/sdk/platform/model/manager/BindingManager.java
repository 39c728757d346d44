/*
 * Runs a phone-binding prompt driven by a server-supplied GameRes.Binding. showBindDialog() lists
 * the offered props under the binding message. Its bind button opens doBind(), where a
 * BindingPhoneView collects a phone number and SMS code and sends them through NetCenter.bindDo.
 * The force flag decides whether either dialog can be cancelled or skipped. Each path that lets
 * the game go on ends in OnContinueListener.onContinue(): cancel, skip or a successful bind.
 */
package xyz.tortenia.sdk.platform.model.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import xyz.tortenia.sdk.common.utils.DisplayUtil;
import xyz.tortenia.sdk.platform.model.bean.GameRes;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;
import xyz.tortenia.sdk.platform.ui.dialog.LoadingDialog;
import xyz.tortenia.sdk.platform.ui.view.BindingPhoneView;

public class BindingManager {
    /**
     * Supplies the title, message, props list and force flag for both dialogs.
     */
    private final GameRes.Binding binding;
    private final Activity activity;

    /**
     * Called whenever the binding flow is finished or skipped, so the caller can resume.
     */
    private final OnContinueListener onContinueListener;

    public BindingManager(Activity activity, GameRes.Binding binding, OnContinueListener onContinueListener) {
        this.activity = activity;
        this.binding = binding;
        this.onContinueListener = onContinueListener;
    }

    public void showBindDialog() {
        // For a message "Bind now" and one prop named Gold with count 10, the text becomes "Bind
        // now", a line break, then "Gold---10个" and another line break.
        StringBuilder message = new StringBuilder(binding.getBindingMsg());
        message.append("\r\n");
        List<GameRes.Binding.Props> propsList = binding.getPropsList();
        for (GameRes.Binding.Props props : propsList) {
            String propsName = props.getPropsName();
            int propsCount = props.getPropsCount();
            message.append(propsName);
            message.append("---");
            message.append(propsCount);
            message.append("个");
            message.append("\r\n");
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog);
        // With force set, setCancelable(false) means the back key cannot dismiss the dialog, so
        // the cancel listener cannot fire that way.
        dialog.setTitle(binding.getBindingTitle())
                .setMessage(message.toString())
                .setCancelable(!binding.getForce())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onContinueListener.onContinue();
                    }
                });
        // With force set there is no cancel button either, so binding is the only way out.
        if (!binding.getForce()) {
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onContinueListener.onContinue();
                }
            });
        }
        dialog.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doBind();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        // DisplayUtil resizes the window with factors 0.6 and 0.9 before show().
        DisplayUtil.windowSize(window, 0.6f, 0.9f);
        alertDialog.show();
    }

    private void doBind() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog);
        // The view uses the builder's themed context so it matches the dialog style.
        BindingPhoneView bindingPhoneView = new BindingPhoneView(dialog.getContext());

        // Back-key cancel releases the view's resources before letting the caller continue.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bindingPhoneView.destroy();
                onContinueListener.onContinue();
            }
        });
        if (!binding.getForce()) {
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onContinueListener.onContinue();
                }
            });
        }
        dialog.setTitle("手机号绑定")
                .setView(bindingPhoneView)
                .setPositiveButton("确定", null);

        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(!binding.getForce());
        Window window = alertDialog.getWindow();
        DisplayUtil.windowSize(window, 0.7f, 0.9f);
        alertDialog.show();

        // getButton returns the button only once the dialog has been shown, so this must stay
        // after show().
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = bindingPhoneView.getPhone();
                String smsCode = bindingPhoneView.getSmsCode();
                // Nothing is sent while either value is null.
                if (phone != null && smsCode != null) {
                    LoadingDialog loadingDialog = new LoadingDialog(activity);
                    loadingDialog.show();
                    NetCenter.getInstance().bindDo(phone, smsCode, new OnRequestListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // The caller resumes before the toast shows and the dialog closes.
                            onContinueListener.onContinue();
                            Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onFailed(boolean isShowMsg, int errorCode, String errorMsg) {
                            // The dialog stays open on failure, so the user can correct the input
                            // and press again.
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            // The loading spinner is closed here rather than in onSuccess or
                            // onFailed.
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Implemented by the caller to continue its own flow after binding ends.
     */
    public interface OnContinueListener {
        void onContinue();
    }
}
