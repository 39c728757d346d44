/*
 * Holds one process-wide Volley RequestQueue behind the instance from me(). init must run once
 * with a Context before execute, cancelAll or getRequestQueue, since those use the queue directly.
 * config switches logging of each request URL under the given tag.
 */
package xyz.tortenia.sdk.common.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the SDK. Requests may be added from any thread; their results
 * are delivered on the main thread.
 */
public class Net {

    private static final Net NET = new Net();

    private RequestQueue queue;
    private boolean log;
    private String tag = "Net";

    public static Net me() {
        return NET;
    }

    public void config(boolean log, String tag) {
        this.log = log;
        this.tag = tag;
    }

    public synchronized void init(Context context) {
        // The null check inside the synchronized method keeps repeated or concurrent init calls
        // from building a second queue.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
    }

    public <T> Request<T> execute(Request<T> request) {
        if (log) {
            Log.d(tag, request.getUrl());
        }
        // queue stays null until init has run, so calling execute earlier throws
        // NullPointerException.
        return queue.add(request);
    }

    public void cancel(Request<?> request) {
        request.cancel();
    }

    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }
}
