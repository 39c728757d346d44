/*
 * Runs work on one single-thread executor. A separate scheduler fires every 60 seconds, starting
 * 60 seconds after construction, and passes the current upload task, if one is set, to that same
 * executor. Uploads and runnables given to execute therefore run one at a time in submission
 * order. shutdown stops both executors.
 */
package xyz.tortenia.sdk.mbi.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import xyz.tortenia.sdk.mbi.task.UploadTask;

public class MbiTaskCenter {

    // 上传任务运行间隔 (毫秒)
    private static final int UPLOAD_TIME = 60 * 1000;

    // 定时上传任务
    private final ScheduledExecutorService scheduledExecutorService;
    // 任务执行线程
    private final ScheduledExecutorService mainExecutorService;
    // 上传任务
    private UploadTask uploadTask;

    public MbiTaskCenter() {
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        mainExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The null check lets the timer fire harmlessly before setUploadTask has been
                // called; each tick uses whichever task is set at that moment.
                if (null != uploadTask) {
                    mainExecutorService.execute(uploadTask);
                }
            }
        }, UPLOAD_TIME, UPLOAD_TIME, TimeUnit.MILLISECONDS);
    }

    public void setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    public void shutdown() {
        scheduledExecutorService.shutdown();
        mainExecutorService.shutdown();
    }

    public void execute(Runnable runnable) {
        // After shutdown the runnable is dropped silently; without this check execute would throw
        // RejectedExecutionException.
        if (!mainExecutorService.isShutdown()) {
            mainExecutorService.execute(runnable);
        }
    }
}
