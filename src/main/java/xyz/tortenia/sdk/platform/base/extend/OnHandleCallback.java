package xyz.tortenia.sdk.platform.base.extend;

import android.app.Dialog;

import xyz.tortenia.sdk.platform.api.code.Opcode;
import xyz.tortenia.sdk.platform.model.bean.ClientVerifyResult;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.bean.OrderPay;

/**
 * Receives every ChannelHandle notification. onResult gets a JSON string with opcode, errorCode,
 * msg and usually data.
 */
public interface OnHandleCallback {
    /**
     * 初始化成功回调
     */
    void onInitSuccess();

    /**
     * 初始化失败回调
     * @param msg
     */
    void onInitFailed(String msg);

    /**
     * 需要激活回调，此时可以先行显示角色
     *
     * @param isLogin
     * @param clientVerifyResult
     */
    void onNeedActivate(boolean isLogin, ClientVerifyResult clientVerifyResult);

    /**
     * Called only for activated accounts, right before the login or switch-user result is passed
     * to onResult.
     */
    void onTokenVerifySuccess(ClientVerifyResult clientVerifyResult);

    /**
     * After this, a LOGIN_FAILED or SWITCH_USER_FAILED result follows through onResult.
     */
    void onTokenVerifyFailed(boolean accountExpired, int errorCode, String errorMessage);

    /**
     * 显示后台菊花Loading框
     * @param title
     * @param message
     * @return
     */
    Dialog onShowLoadingDialog(String title, String message);

    /**
     * 通知游戏层
     * @param result
     */
    void onResult(String result);

    /**
     * 支付回调处理
     * @param opcode
     * @param orderPay
     * @param goods
     * @param msg
     */
    void onPayResult(Opcode opcode, OrderPay orderPay, Goods goods, String msg);
}
