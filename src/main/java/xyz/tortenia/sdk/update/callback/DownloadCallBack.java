/*
 * Listener for one download: a start, repeated progress reports with total bytes, downloaded bytes
 * and bytes per second, then the saved path or the exception.
 */
package xyz.tortenia.sdk.update.callback;

public interface DownloadCallBack {
    /**
     * 下载开始时的回调
     */
    void onStart();

    /**
     * 下载进度回调
     *
     * @param total    文件总长度
     * @param progress 已下载长度
     * @param speed    下载速度（字节/秒）
     */
    void onLoading(long total, long progress, long speed);

    /**
     * 完成下载
     *
     * @param path
     */
    void onComplete(String path);

    /**
     * 下载出错的回调
     *
     * @param e
     */
    void onFail(Exception e);
}
