/*
 * Immutable result of a client login check, built from a server JSON string by parserJson and read
 * through getters. Each value is fixed at construction, so a new login needs a new instance.
 */
package xyz.tortenia.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端登录校验结果
 */
public class ClientVerifyResult {
//  clientLogin	登陆信息
//  clientLogin.activate	是否激活，true激活，false未激活
//  clientLogin.userId	CP账号ID
//  clientLogin.openId	渠道openId
//  clientLogin.channelToken	渠道token
//  clientLogin.billingToken	登录充值token
//  clientLogin.newUser  true  新用户，false  非新用户
//  clientLogin.binding  true  已绑定，false  未绑定
    private final boolean activate;
    /**
     * The constructor takes newUser and binding last, after the four strings, not in field order.
     */
    private final boolean newUser;
    private final boolean binding;
    private final String userId;
    private final String openId;
    private final String channelToken;
    private final String billingToken;

    /**
     * Argument order is activate, userId, openId, channelToken, billingToken, newUser, binding;
     * swapping the two trailing booleans compiles silently.
     */
    public ClientVerifyResult(boolean activate,
                              String userId,
                              String openId,
                              String channelToken,
                              String billingToken,
                              boolean newUser,
                              boolean binding
    ) {
        this.activate = activate;
        this.userId = userId;
        this.openId = openId;
        this.channelToken = channelToken;
        this.billingToken = billingToken;
        this.newUser = newUser;
        this.binding = binding;
    }

    public boolean isActivate() {
        return activate;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getBillingToken() {
        return billingToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isBinding() {
        return binding;
    }

    /**
     * Every key must be present with a usable type, or getString or getBoolean throws
     * JSONException. channelToken is read first; when it is empty the result stores "" for it,
     * otherwise the value read from JSON. The other six fields are read the same way in both
     * branches.
     */
    public static ClientVerifyResult parserJson(String info) throws JSONException {
        JSONObject jsonObject = new JSONObject(info);
        String channelToken = jsonObject.getString("channelToken");
        if (channelToken.length() > 0) {
            return new ClientVerifyResult(
                    jsonObject.getBoolean("activate"),
                    jsonObject.getString("userId"),
                    jsonObject.getString("openId"),
                    jsonObject.getString("channelToken"),
                    jsonObject.getString("billingToken"),
                    jsonObject.getBoolean("newUser"),
                    jsonObject.getBoolean("binding")
            );
        } else {
            return new ClientVerifyResult(
                    jsonObject.getBoolean("activate"),
                    jsonObject.getString("userId"),
                    jsonObject.getString("openId"),
                    "",
                    jsonObject.getString("billingToken"),
                    jsonObject.getBoolean("newUser"),
                    jsonObject.getBoolean("binding")
            );
        }
    }

}
