package xyz.tortenia.sdk.official.model.entity;

import java.util.Map;

import xyz.tortenia.sdk.official.AccountType;

/**
 * This is a read-only view. The setters exist only on TencentInfoImpl, so callers cast to it to
 * store values.
 */
public interface TencentInfo {

    /** 腾讯应用宝相关信息 **/
    String pf();

    /** 腾讯应用宝相关信息 **/
    String pfKey();

    /** 腾讯应用宝账户信息（用于SDK授权信息） **/
    String sessionId(AccountType type);

    /** 腾讯应用宝账户信息（用于SDK授权Token信息） **/
    String sessionType(AccountType type);

    /** 米大师相关信息 **/
    String midasOpenId();

    /** 米大师相关信息 **/
    String midasOpenKey();

    /**
     * 生成支付数据包
     *
     * @param type - 登陆方式
     *
     * @return 包含所有支付需要的数据
     */
    Map<String, Object> createPayExtend(AccountType type);
}
