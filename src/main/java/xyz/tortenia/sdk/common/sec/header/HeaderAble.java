package xyz.tortenia.sdk.common.sec.header;

import java.util.Map;

/**
 * HEADER处理接口,主要用来做一系列网关签名
 *
 */
public interface HeaderAble {

    /**
     * 对网关参数做签名,返回签名HashMap中包含以下参数gameId,channelId,timestamp,sign等
     *
     * @param data 网关传输数据
     * @return
     */
    public Map<String, String> signHeaderParams(String data);
}
