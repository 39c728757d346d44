/*
 * Sends one backend call through Volley and maps the JSON envelope of its reply onto the caller's
 * NetListener. Volley's network thread calls getHeaders, getBody and parseNetworkResponse.
 * parseNetworkResponse reads code, msg and data, then either passes the data text to onParser or
 * wraps a non-success code in a CodeError. Volley then calls deliverResponse or deliverError on
 * the main thread, and both end with onComplete. Each request is sent once, with a 10 second
 * timeout.
 */
package xyz.tortenia.sdk.common.network.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import xyz.tortenia.sdk.common.network.listener.NetListener;

/**
 * A request to the backend. Every reply is the envelope {"code":..,"msg":..,"data":..}: with
 * code SUCCESS the listener parses data as text (or the whole body for a raw request), any other
 * code reaches onError(true, code, msg).
 */
public class BeanRequest<T> extends Request<T> {

    public static final int SUCCESS = 0;
    public static final String CODE = "code", MSG = "msg", DATA = "data";

    private final NetListener<T> listener;
    private final String body;
    /**
     * When false, onParser receives the whole reply text instead of the data field; the code check
     * still applies either way.
     */
    private final boolean unwrap;

    /** GET, the query already in the url. */
    public BeanRequest(String url, NetListener<T> listener) {
        this(Method.GET, url, null, true, listener);
    }

    /** POST of body (JSON or DES hex). */
    public BeanRequest(String url, String body, NetListener<T> listener) {
        this(Method.POST, url, body, true, listener);
    }

    /** With unwrap false the listener parses the whole body. */
    public BeanRequest(int method, String url, boolean unwrap, NetListener<T> listener) {
        this(method, url, null, unwrap, listener);
    }

    private BeanRequest(int method, String url, String body, boolean unwrap, NetListener<T> listener) {
        // Volley's own error listener is passed as null because deliverError is overridden and
        // reports errors straight to the NetListener.
        super(method, url, null);
        this.body = body;
        this.unwrap = unwrap;
        this.listener = listener;
        // no retry by default, so that a slow POST is never sent twice
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call; entries whose value is null are dropped, so a listener
        // can leave a header out by mapping it to null.
        Map<String, String> headers = new HashMap<>();
        Map<String, String> given = listener.onHeader();
        if (given != null) {
            for (Map.Entry<String, String> entry : given.entrySet()) {
                if (entry.getValue() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The same JSON content type is declared for every request, a GET without a body included.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A GET has a null body, so nothing is written after the headers.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in Content-Type, or UTF-8 when none is
            // given.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JSONObject json = new JSONObject(text);
            // getInt throws when code is missing or not numeric; the catch below turns that into a
            // ParseError.
            int code = json.getInt(CODE);
            String msg = json.optString(MSG);
            if (code != SUCCESS) {
                // A non-zero code skips onParser entirely, e.g. {"code":1001,"msg":"bad"} ends in
                // onError(true, 1001, "bad").
                return Response.error(new CodeError(code, msg));
            }
            Object data = json.opt(DATA);
            // Chooses the text for onParser: the whole reply when unwrap is false; otherwise data,
            // with a missing or JSON-null data becoming "" and an object such as {"id":3} becoming
            // its JSON text.
            String parsed = !unwrap ? text : data == null || data == JSONObject.NULL ? "" : data.toString();
            // An exception thrown inside onParser also lands in the catch as a ParseError; the
            // null cache entry keeps Volley from caching the reply.
            return Response.success(listener.onParser(parsed, msg), null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // onComplete runs after onResponse here, just as it runs after onError, so it is called
        // once for each delivered outcome.
        listener.onResponse(response);
        listener.onComplete();
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error instanceof CodeError) {
            // The message is the server's msg, which is "" when the envelope had no msg, because
            // optString falls back to "".
            listener.onError(true, ((CodeError) error).code, error.getMessage());
        } else {
            // Falls back to the error class's simple name, so onError never receives a null
            // message.
            String message = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
            // Reports the HTTP status, e.g. 500, when a reply arrived, and -1 when none did, as
            // with no connection or a timeout.
            listener.onError(false, error.networkResponse != null ? error.networkResponse.statusCode : -1, message);
        }
        listener.onComplete();
    }

    /** The server's error code and msg. */
    private static class CodeError extends VolleyError {
        /**
         * The server's non-zero code, read back by deliverError.
         */
        final int code;

        CodeError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
