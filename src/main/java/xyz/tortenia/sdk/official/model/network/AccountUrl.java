/*
 * Relative endpoint paths for the account, SMS, real-name and payment calls. NetAccount passes
 * each one to HOST.gateway, adding a query string for the requests whose parameters travel in the
 * URL.
 */
package xyz.tortenia.sdk.official.model.network;

public interface AccountUrl {
    /**
     * 初始化配置
     */
    String INIT_CONFIG = "/service-account/client/config/android";


    String LOGIN_QUICK = "/service-account/client/login/quick";
    String LOGIN_SMS = "/service-account/client/login/sms";
    String LOGIN_QQ = "/service-account/client/login/qq";
    String LOGIN_PASSWORD = "/service-account/client/login/password";
    String LOGIN_WX = "/service-account/client/login/wx";

    /**
     * 重置密码
     */
    String PASSWORD_RESET = "/service-account/client/password/reset";

    String SMS_PHONE = "/service-account/client/sms/phone";
    /**
     * 忘记密码，需要传递绑定设备
     */
    String SMS_PASSWORD_RESET = "/service-account/client/sms/password/reset";

    /**
     * The payment paths sit under a different service prefix but still go through the same
     * HOST.gateway call as the account paths.
     */
    String PAY_WAY_ALI = "/service-order/client/payWay/aliPay";

    String PAY_WAY_WECHAT_APP = "/service-order/client/payWay/weChat/app";
    String PAY_WAY_WECHAT_H5 = "/service-order/client/payWay/weChat/h5";

    /**
     * NetAccount.autoCode requests this path with the phone number as its only query parameter.
     */
    String IMG_AUTH_CODE = "/service-account/client/login/auth/code";
    String ID_CARD_BIND = "/service-account/client/id/bind";
    String ID_CARD_QUERY = "/service-account/client/id/query";
}
