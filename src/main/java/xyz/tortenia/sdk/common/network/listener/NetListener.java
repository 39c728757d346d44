/*
 * Defines the callbacks through which a BeanRequest gets its headers and parsed result from the
 * caller and reports its outcome, so one listener carries a request from header building to
 * completion.
 */
package xyz.tortenia.sdk.common.network.listener;

import java.util.Map;

/**
 * Callbacks of one BeanRequest. onHeader and onParser run on the network thread, the others on
 * the main thread: onResponse or onError, then onComplete.
 */
public interface NetListener<T> {

    /**
     * A null map or null values are allowed; BeanRequest skips them when it builds the headers.
     */
    Map<String, String> onHeader();

    /**
     * @param data the envelope's data as text (the whole body for a raw request)
     * @param msg  the envelope's msg
     */
    T onParser(String data, String msg) throws Exception;

    void onResponse(T result);

    /**
     * @param isShowMsg true when the server answered with an error code, false for a network, HTTP or
     *                  parse failure (code is then the HTTP status or -1)
     */
    void onError(boolean isShowMsg, int code, String message);

    void onComplete();
}
