/*
 * Offers a reward to users the server recognises. betaQuery() asks NetCenter whether an offer
 * exists. On success it shows the returned text in a dialog that only its two buttons can close.
 * Accepting calls betaReturn(), which claims the reward and toasts the server's reply or error. A
 * failed query shows nothing.
 */
package xyz.tortenia.sdk.platform.model.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

public class BetaReturnManager {

    private final Activity activity;

    public BetaReturnManager(Activity activity) {
        this.activity = activity;
    }

    public void betaQuery() {
        // The dialog is built only inside onSuccess, so a failed query leaves the game
        // undisturbed.
        NetCenter.getInstance().betaQuery(new OnRequestListener<String>() {

            @Override
            public void onSuccess(String data) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog).setTitle("粉丝回馈").setMessage(data);
                dialog.setPositiveButton("现在领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        betaReturn();
                    }
                });

                dialog.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = dialog.create();
                // Together with the next line this blocks outside taps and the back key, so the
                // user must pick one of the two buttons.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }

            @Override
            public void onFailed(boolean isShowMsg, int errorCode, String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void betaReturn() {
        NetCenter.getInstance().betaReturn(new OnRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The server's success text is shown as-is, and for longer than the error toast
                // below.
                Toast.makeText(activity, data, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailed(boolean isShowMsg, int errorCode, String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
