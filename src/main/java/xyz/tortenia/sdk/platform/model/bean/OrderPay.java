/*
 * A string-keyed map of payment parameters, created with an "orderId" entry, whose put chains and
 * whose getters convert any value through its string form.
 */
package xyz.tortenia.sdk.platform.model.bean;

import java.util.HashMap;

public class OrderPay extends HashMap<String, Object> {

    public OrderPay(String orderId) {
        put("orderId", orderId);
    }

    public String getOrderId() {
        return getString("orderId");
    }

    public long getLong(String key) {
        return Long.parseLong(getString(key));
    }

    /**
     * A missing key gives the text "null", and getInt or getLong then throw NumberFormatException;
     * a stored 100 reads back as 100.
     */
    public String getString(String key) {
        return String.valueOf(get(key));
    }

    public int getInt(String key) {
        return Integer.parseInt(getString(key));
    }

    @Override
    public OrderPay put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
