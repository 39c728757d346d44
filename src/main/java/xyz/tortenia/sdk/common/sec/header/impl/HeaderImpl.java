/*
 * Builds the header map for a gateway request. It signs the payload with the game id, the game key
 * and the current time, then adds the identifying fields. All inputs are fixed at construction;
 * only data and the timestamp vary per call. If signing throws, the method returns an empty map
 * rather than propagating the error, so callers must check whether "sign" is present.
 */
package xyz.tortenia.sdk.common.sec.header.impl;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import xyz.tortenia.sdk.common.sec.header.HeaderAble;
import xyz.tortenia.sdk.common.sec.kit.SignKit;

/**
 * 网关,HEADER处理实现类,主要用来做一系列网关签名
 *
 */
public class HeaderImpl implements HeaderAble {

    private final int gameId;
    private final String gameKey;
    private final int channelId;
    private final String mediaId;
    private final String deviceId;
    private final String packageName;
    private final String apkSign;

    public HeaderImpl(int gameId, String gameKey, int channelId, String mediaId, String deviceId, String packageName, String apkSign) {
        this.gameId = gameId;
        this.gameKey = gameKey;
        this.channelId = channelId;
        this.mediaId = mediaId;
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.apkSign = apkSign;
    }

    /*
     * (non-Javadoc)
     *
     * @see xyz.tortenia.sdk.common.sec.header.HeaderAble#signHeaderParams (java.lang.String)
     */
    @Override
    public synchronized Map<String, String> signHeaderParams(String data) {
        Map<String, String> header = new HashMap<String, String>();

        // Makes null and empty payloads sign identically; otherwise concatenating null would feed
        // the text "null" into the hash.
        if (TextUtils.isEmpty(data)) {
            data = "";
        }

        // The same timestamp goes into both the sign input and the header, so the receiver can
        // recompute the sign from the header values.
        long timestamp = System.currentTimeMillis();
        String sign;
        // An exception from either sign step sends control to the catch, even though the second
        // result is discarded.
        try {
            sign = SignKit.createGatewaySign(gameId, gameKey, data, timestamp);
            // 二次计算的结果不写入header
            SignKit.createGatewaySign2(sign, packageName, apkSign);
        } catch (Exception e) {
            // The map is still empty here, so a failure yields no partial header.
            return header;
        }

        header.put("sign", sign);
        header.put("gameId", String.valueOf(gameId));
        header.put("channelId", String.valueOf(channelId));
        // mediaId and deviceId are stored as given, and HashMap accepts null values.
        header.put("mediaId", mediaId);
        header.put("deviceId", deviceId);
        header.put("timestamp", String.valueOf(timestamp));
        return header;
    }
}
