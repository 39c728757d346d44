/*
 * Holds a share target address and a QR value, parsed by parserJson from a JSON object in which
 * both "targetUrl" and "qr" are required; a missing key throws JSONException.
 */
package xyz.tortenia.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户分享这个应用的地址和二维码
 */
public class ShareConfig {

    // 目标用户打开此连接
    private final String targetUrl;

    // 该连接生成二维码
    private final String qr;


    public ShareConfig(String targetUrl, String qr) {
        this.targetUrl = targetUrl;
        this.qr = qr;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getQr() {
        return qr;
    }

    @Override
    public String toString() {
        return "ShareConfig{" +
                "targetUrl='" + targetUrl + '\'' +
                ", qr='" + qr + '\'' +
                '}';
    }

    /**
     * No further checks are made; empty strings are kept as they are.
     */
    public static ShareConfig parserJson(String dataJson) throws JSONException {
        JSONObject dataObj = new JSONObject(dataJson);
        String targetUrl = dataObj.getString("targetUrl");
        String qr = dataObj.getString("qr");

        return new ShareConfig(targetUrl, qr);
    }
}
