/*
 * Runs the in-game update flow for an APK URL. The constructor shows the prompt at once, so it
 * needs a live Activity on the UI thread. Accepting goes through startDownload, which offers
 * resume or restart when the ApkDownloader reports an earlier download. The inner
 * DownloadApkCallBack turns download events into a progress dialog, a pause and resume toggle, and
 * an install whose result is logged through MBICenter. The force flag shapes every choice:
 * declining exits the game through killGame when forced; otherwise the UpdateListener gets
 * onNextTimes.
 */
package xyz.tortenia.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import xyz.tortenia.sdk.common.utils.InstallCallBack;
import xyz.tortenia.sdk.common.utils.InstallUtils;
import xyz.tortenia.sdk.mbi.MBICenter;
import xyz.tortenia.sdk.mbi.MBICode;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.update.callback.DownloadCallBack;
import xyz.tortenia.sdk.update.net.ApkDownloader;

public class UpdateUIManager {

    private final Activity         activity;
    private final boolean          force;
    private final ApkDownloader    downloader;
    private final UpdateListener   updateListener;
    private final DownloadApkCallBack apkCallBack;

    public UpdateUIManager(final Activity activity, final boolean force, final String info, final String apkUrl, UpdateListener updateListener) {

        this.activity      = activity;
        this.force         = force;
        this.updateListener = updateListener;

        // The hash is computed from the URL string, so the same URL always gives the downloader
        // the same value.
        String md5 = InstallUtils.md5(apkUrl);

        // The callback is built before the downloader that reports to it. Its ProgressDialog is
        // created here but shown only in onStart.
        this.apkCallBack   = new DownloadApkCallBack(activity);
        this.downloader    = new ApkDownloader(activity, apkUrl, md5, apkCallBack);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog)
                .setTitle("发现新版本")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(info)
                // 设置正面按钮
                .setPositiveButton("开始更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        update();
                    }
                });

        // A forced update cannot be dismissed with Back. An optional one treats Back like "下次再说"
        // and notifies the listener.
        if (force)
            builder.setCancelable(false);
        else
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    UpdateUIManager.this.updateListener.onNextTimes();
                }
            });

        builder.setNegativeButton(force ? "退出游戏" : "下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (force) {
                    SDKPlatform.game().killGame();
                } else {
                    UpdateUIManager.this.updateListener.onNextTimes();
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Touches outside the dialog are ignored in both modes, so the user must press a button,
        // or Back when the update is optional.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void update() {
        startDownload();
    }

    private void startDownload() {
        // When earlier download data exists, the user chooses between two actions. "继续下载" starts
        // the downloader as it is. "重新下载" calls reset before it starts.
        if (downloader.alreadyDownload()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog)
                    .setTitle("文件续传")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("发现您已经下载过更新包,需要继续下载么？")
                    .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloader.startDownload();
                        }
                    })
                    .setNegativeButton("重新下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloader.reset();
                            downloader.startDownload();
                        }
                    });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            downloader.startDownload();
        }
    }

    private void stopDownload() {
        downloader.stopDownload();
    }

    public void destroy() {
        // Dismissing the progress dialog fires its dismiss listener, which already calls
        // stopDownload. The explicit stop that follows therefore runs a second time.
        apkCallBack.destroy();
        downloader.stopDownload();
    }

    /**
     * Receives ApkDownloader events and owns the progress dialog. It reads downloader, force and
     * updateListener from the outer instance. That is why it is created in the constructor only
     * after force has been assigned.
     */
    private class DownloadApkCallBack implements DownloadCallBack {

        private final ProgressDialog  dialog;

        void destroy() {
            dialog.dismiss();
        }

        public DownloadApkCallBack(Activity activity) {
            dialog = new ProgressDialog(activity, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle("游戏更新");
            dialog.setMax(100);
            // Every dismissal stops the download, including the one from destroy and the one from
            // the cancel button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    stopDownload();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloader.stopDownload();
                }
            });
            // Stops the download first. A forced update then exits the game; otherwise the dialog
            // closes and the listener hears that the update was postponed.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, force ? "退出游戏" : "取消更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloader.stopDownload();
                    if (force) {
                        SDKPlatform.game().killGame();
                    } else {
                        dialog.dismiss();
                        UpdateUIManager.this.updateListener.onNextTimes();
                    }
                }
            });
            // This empty listener only makes the neutral button appear. Its real handler is
            // attached in onStart after show, because dialog buttons can be fetched only once the
            // dialog is shown.
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "暂停更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setMessage("开始下载...");
        }

        @Override
        public void onStart() {
            dialog.show();
            // Replacing the button view's own click listener keeps the dialog open when the button
            // is clicked. The label doubles as the pause state. From the first label "暂停更新", a
            // click stops the download and shows "点击继续". A click on "点击继续" restarts it and shows
            // "暂停下载".
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button b = (Button) view;
                    String tips = b.getText().toString();
                    boolean isPaused = "点击继续".equals(tips);
                    if (isPaused)
                        downloader.startDownload();
                    else
                        stopDownload();
                    b.setText(isPaused ? "暂停下载" : "点击继续");
                    dialog.setMessage(isPaused ? "连接中..." : "下载已暂停");
                }
            });
        }

        @Override
        public void onComplete(String path) {
            // Install success and failure are both logged, the failure with the exception's
            // message.
            InstallUtils.installAPK(activity, path, new InstallCallBack() {

                @Override
                public void onSuccess() {
                    MBICenter.mbi().log(MBICode.FORCE_SUCCESS, null);
                }

                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                    MBICenter.mbi().log(MBICode.FORCE_FAILED, e.getMessage());
                }
            });
        }

        @Override
        public void onLoading(long total, long current, long speed) {
            // Integer division truncates. A total of 20,971,520 bytes gives 20 MB, and a speed of
            // 204,800 B/s gives 200 KB/S. Current 5,242,880 gives 5,242,880×100/20,971,520 = 25
            // percent. The product is taken in long. Primary and secondary progress both get that
            // same value.
            int totalMB     = (int) (total   / 1024 / 1024);
            int speedKB     = (int) (speed   / 1024);
            int percent     = (int) (current * 100 / total);

            dialog.setMessage("当前速度:" + speedKB + "KB/S，总共" + totalMB + "MB");
            dialog.setProgress(percent);
            dialog.setSecondaryProgress(percent);
        }

        @Override
        public void onFail(Exception e) {
            dialog.setMessage("网络异常波动，下载出错");
            // Setting the label to "点击继续" makes the next neutral click count as resuming, so that
            // click calls startDownload again.
            Button b = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            b.setText("点击继续");
            Toast.makeText(activity, "网络异常波动，下载出错", Toast.LENGTH_LONG).show();
        }
    }
}
