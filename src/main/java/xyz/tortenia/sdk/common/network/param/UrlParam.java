/*
 * Collects query parameters in insertion order and joins them as key=value pairs separated by &,
 * either as raw text or URL-encoded.
 */
package xyz.tortenia.sdk.common.network.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters in the order they were put. url(false) is the text that is signed, url(true)
 * the same pairs URL-encoded for the query string.
 */
public class UrlParam {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        // Putting a key that is already present replaces its value but keeps its first position,
        // as LinkedHashMap does.
        params.put(key, value);
    }

    public String url(boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // String.valueOf turns a null value into the text null, so a null is sent as that
            // literal word rather than dropped.
            String value = String.valueOf(entry.getValue());
            sb.append(encode ? encode(entry.getKey()) : entry.getKey()).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            // URLEncoder writes a space as + and other reserved chars as %XX, e.g. "a b&c" becomes
            // a+b%26c.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
