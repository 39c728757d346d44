/*
 * Downloads an APK over HTTP on a background thread into a presized file, resuming from a stored
 * byte offset when one exists. startDownload opens the file, adds a Range header if an offset was
 * stored, and copies the response. Meanwhile a Timer hops to the UI thread every 500 ms to store
 * the offset under saveName and call onLoading. Completion, failure and pause all end in
 * destroyTimerAndThread, which interrupts the thread and cancels the timer. Every callback except
 * onStart runs on the UI thread.
 */
package xyz.tortenia.sdk.update.net;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import xyz.tortenia.sdk.common.Constants;
import xyz.tortenia.sdk.common.assist.ShareConfig;
import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.update.callback.DownloadCallBack;

/**
 * Uses the inherited getLong, commitLong and remove as a store of downloaded bytes, keyed by
 * saveName.
 */
public class ApkDownloader extends ShareConfig {

    private Activity activity;
    private String httpUrl, saveName;
    private Timer mTimer;
    private TimerTask mTask;
    // 文件当前文件大小
    private long fileCurrentLength;
    // 文件上次的长度
    private long fileLastLength;
    // 目标文件的总长度
    private long fileLength = 1;
    // 是否已完成下载
    private boolean isComplete = false;
    /**
     * May be null: every use is guarded, but with null the timer also stores no offset, so such a
     * download cannot resume.
     */
    private final DownloadCallBack downloadCallBack;
    //下载线程
    private Thread downloadThread;
    //apk保存目录
    private File parentDir;
    //超时设置
    private static final int READ_TIMEOUT = 10000, CONNECT_TIMEOUT = 10000;

    /**
     * parentDir is resolved once here, so later storage state changes are not seen; the file is
     * always parentDir/saveName.apk.
     */
    public ApkDownloader(Activity activity, String httpUrl, String saveName, DownloadCallBack callBack) {
        super(activity, "game_update_progress", 0);
        this.activity = activity;
        this.httpUrl = httpUrl;
        this.saveName = saveName;
        this.downloadCallBack = callBack;
        // 获取存储该文件的父目录
        this.parentDir = getSaveParentDir(activity);
    }

    /**
     * The download thread creates and presizes this file before the first byte arrives, so
     * existence alone does not show the copy finished.
     */
    public boolean alreadyDownload() {
        return new File(parentDir, saveName + ".apk").exists();
    }

    /**
     * Clears the stored offset so the next start downloads from byte 0; finishing a download does
     * not clear it.
     */
    public void reset() {
        remove(saveName);
    }

    /**
     * Returns silently, without onStart, if the URL is empty or the directory cannot be made;
     * onStart runs on the caller's thread. A new thread is built only while downloadThread is
     * null, which holds before the first start and after destroyTimerAndThread.
     */
    public void startDownload() {
        if (TextUtils.isEmpty(httpUrl)) return;
        if (!parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                return;
            }
        }
        final File apkFile = new File(parentDir, saveName + ".apk");
        if (downloadCallBack != null) {
            PlatformLog.d("开始下载");
            downloadCallBack.onStart();
        }
        initTimer();
        if (downloadThread == null) {
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream in = null;
                    RandomAccessFile fos = null;
                    HttpURLConnection conn = null;
                    try {
                        // Mode rwd writes content synchronously to storage; opening creates a
                        // missing file and keeps an existing file's length.
                        fos = new RandomAccessFile(apkFile, "rwd");
                        URL url = new URL(httpUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(CONNECT_TIMEOUT);
                        conn.setReadTimeout(READ_TIMEOUT);

                        // Stored by the timer, so it can lag the bytes actually written by up to
                        // one tick; resuming from it rewrites those bytes.
                        long accumulateLength = getLong(saveName, 0);
                        PlatformLog.d("上次已下载：" + accumulateLength);
                        //分段请求：【断点续传】
                        if (accumulateLength != 0 && apkFile.exists()) {
                            // The first run sized the file to the full length, so its length
                            // stands for the total: with 300000 of 1000000 bytes stored, this
                            // seeks to 300000 and asks for bytes=300000-1000000.
                            fileLength = fos.length();
                            fos.seek(accumulateLength);
                            //设置分段请求 start-end
                            conn.setRequestProperty("Range", "bytes=" + accumulateLength + "-" + fos.length());
                        } else {
                            //重置缓存文件
                            remove(saveName);
                            // getContentLength connects implicitly; sizing the file to it lets a
                            // later resume take the total from fos.length().
                            fileLength = conn.getContentLength();
                            fos.setLength(fileLength);
                            //移动文件指针位置
                            fos.seek(0);
                        }
                        in = conn.getInputStream();
                        // Ignored, as getInputStream already connected; any request property must
                        // be set before that call.
                        conn.connect();
                        // A server that ignores the Range request sends the whole file: it is
                        // written from the start.
                        if (accumulateLength != 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                            fos.seek(0);
                            accumulateLength = 0;
                        }
                        // A total of zero or less gives no usable length, so it is reported as a
                        // failure and nothing is written.
                        if (fileLength <= 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadCallBack != null) {
                                        downloadCallBack.onFail(new Exception("下载地址异常"));
                                    }
                                }
                            });
                        } else {
                            int len;
                            byte[] buffer = new byte[1024 * 8];
                            // read returns -1 at end of stream; the interrupt check comes before
                            // write, so a stopped thread writes nothing more.
                            while ((len = in.read(buffer)) > 0) {
                                if (Thread.currentThread().isInterrupted()) break;
                                fos.write(buffer, 0, len);
                                accumulateLength += len;
                                if (fileLength > 0) {
                                    // Only this thread writes fileCurrentLength; the timer task
                                    // reads it.
                                    fileCurrentLength = accumulateLength;
                                }
                            }
                            // Paused: the read may have blocked past the interrupt, so nothing
                            // more is written and the download does not complete.
                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedIOException("下载暂停");
                            }
                            // 避免在计时的过程中已经完成了下载
                            isComplete = true;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // exec does not wait, so the chmod processes may still be
                                    // running when onComplete is called.
                                    changeApkFileMode(apkFile);
                                    if (downloadCallBack != null) {
                                        PlatformLog.d("下载完成");
                                        downloadCallBack.onComplete(apkFile.getPath());
                                    }
                                }
                            });
                        }
                    } catch (final Exception e) {
                        // Besides the pause thrown above, timeouts land here, since
                        // SocketTimeoutException is an InterruptedIOException; neither calls
                        // onFail, and the stored offset stays for a later resume.
                        if (e instanceof InterruptedIOException) {
                            PlatformLog.d("下载终止：" + e.getMessage());
                        } else {
                            e.printStackTrace();
                            PlatformLog.e("下载出错：" + e.getMessage());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadCallBack != null) {
                                        downloadCallBack.onFail(e);
                                    }
                                }
                            });
                        }
                    } finally {
                        try {
                            if (in != null) in.close();
                            if (fos != null) fos.close();
                            if (conn != null) conn.disconnect();
                        } catch (IOException e) {
                        }
                        // A paused thread leaves the timer and thread of a resumed download alone.
                        if (downloadThread == Thread.currentThread()) {
                            // After a normal end or a failure this stops the timer, so ticks cease
                            // once the thread is done.
                            destroyTimerAndThread();
                        }
                    }
                }
            });
        }
        downloadThread.start();
    }

    /**
     * 暂停下载
     */
    public void stopDownload() {
        // The thread stops at its next interrupt check, and the offset the timer last stored
        // becomes the resume point.
        destroyTimerAndThread();
    }

    /**
     * Builds a fresh Timer and task on each start; destroyTimerAndThread cancels and clears them.
     */
    private void initTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Storing the offset and calling onLoading both happen on the UI thread, not the
                // timer thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once isComplete is set, ticks neither store nor report, so a finished
                        // copy is not reported as still loading.
                        if (downloadCallBack != null && !isComplete) {
                            // 记录下载进度
                            commitLong(saveName, fileCurrentLength);
                            // 网速显示
                            long speed = (fileCurrentLength - fileLastLength) * 2;
                            // speed doubles the bytes of one 500 ms tick to give bytes per second:
                            // 40960 bytes since the last tick gives 81920.
                            downloadCallBack.onLoading(fileLength, fileCurrentLength, speed);
                            // 保存现在的文件大小
                            fileLastLength = fileCurrentLength;
                        }
                    }
                });
            }
        };
        // 每500毫秒返回一次数据
        mTimer.schedule(mTask, 1000, 500);
    }

    /**
     * Shared by stop, completion and failure; clearing downloadThread lets the next startDownload
     * build a new thread.
     */
    private void destroyTimerAndThread() {
        // 终止下载线程
        if (downloadThread != null) {
            // 中断下载线程
            downloadThread.interrupt();
            downloadThread = null;
        }
        // 关闭定时器
        if (mTimer != null && mTask != null) {
            mTask.cancel();
            mTimer.cancel();
            mTask = null;
            mTimer = null;
        }
    }

    /**
     * Uses the external storage root when mounted, otherwise the app's internal files directory,
     * and appends Constants.STORAGE_ROOT_PATH in both cases.
     */
    public File getSaveParentDir(Context context) {
        String root;
        final boolean ismounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (ismounted) {
            File externalStorageFile = Environment.getExternalStorageDirectory();
            root = externalStorageFile.getAbsolutePath();
        } else {
            root = context.getFilesDir().getAbsolutePath();
        }
        return new File(root, Constants.STORAGE_ROOT_PATH);
    }

    /**
     * A failure to launch chmod is only printed, and neither exit status is checked.
     */
    private void changeApkFileMode(File file) {
        try {
            //修改权限可读，只有本应用可写
            String[] dirCommand = {"chmod", "755", file.getParent()};
            Runtime.getRuntime().exec(dirCommand);
            String[] fileCommand = {"chmod", "644", file.getAbsolutePath()};
            Runtime.getRuntime().exec(fileCommand);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
