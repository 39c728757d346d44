/*
 * Asynchronous request callback: typed data on success, an error code and message on failure, plus
 * a completion hook.
 */
package xyz.tortenia.sdk.platform.model.network.listener;

public interface OnRequestListener<T> {

    void onSuccess(T data);

    void onFailed(boolean isShowMsg, int errorCode, String errorMsg);

    void onComplete();

}
