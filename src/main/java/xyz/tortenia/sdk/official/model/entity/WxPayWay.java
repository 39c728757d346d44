/*
 * Holds the fields of a payment order as immutable values. parserJson builds them from the
 * server's JSON, and the getters read them back when the caller fills a payment request.
 */
package xyz.tortenia.sdk.official.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order of a WeChat app payment, as the server hands it for PayReq. extData may be absent.
 */
public class WxPayWay {
    private final String appId;
    private final String partnerId;
    private final String prepayId;
    private final String nonceStr;
    private final String timeStamp;
    private final String packageValue;
    private final String sign;
    private final String extData;

    public WxPayWay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue, String sign, String extData) {
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.packageValue = packageValue;
        this.sign = sign;
        this.extData = extData;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getExtData() {
        return extData;
    }

    /**
     * Each required field uses getString, which throws JSONException when the key is missing and
     * turns a number into its text, e.g. 12345 becomes "12345". optString gives "" when extData is
     * absent.
     */
    public static WxPayWay parserJson(String sJson) throws JSONException {
        JSONObject json = new JSONObject(sJson);
        return new WxPayWay(
                json.getString("appId"),
                json.getString("partnerId"),
                json.getString("prepayId"),
                json.getString("nonceStr"),
                json.getString("timeStamp"),
                json.getString("packageValue"),
                json.getString("sign"),
                json.optString("extData")
        );
    }
}
