/*
 * Turns channel and network outcomes into JSON strings with opcode, errorCode, msg and data, and
 * delivers them to the game through the OnHandleCallback given at construction. initSuccess,
 * initFailed and token verification move to the main thread through a Handler on the main Looper
 * when called from another thread; most other methods call back on the caller's thread. Login and
 * switch-user both pass through toVerifyToken, which runs a server client-verify request behind a
 * loading dialog and uses its isLogin flag to pick login or switch-user opcodes. Payment success
 * and unknown results wait three seconds, then ask the server to verify the order through
 * VerifyOrderImpl.
 */
package xyz.tortenia.sdk.platform.core;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.mbi.MBICenter;
import xyz.tortenia.sdk.mbi.MBICode;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.api.code.Opcode;
import xyz.tortenia.sdk.platform.api.code.OpcodeList;
import xyz.tortenia.sdk.platform.base.extend.OnHandleCallback;
import xyz.tortenia.sdk.platform.model.bean.ClientVerifyResult;
import xyz.tortenia.sdk.platform.model.bean.GameInfo;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.bean.OrderPay;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

/**
 * 功能：所有通知回调处理
 */

public class ChannelHandle {
    private final PlatformConfig config;
    /**
     * Bound to the main Looper; used both to re-post calls made off that thread and to delay order
     * checks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GameInfo gameInfo;
    /**
     * Set from the bundle's isCanGame entry on each activated verification. It keeps its last
     * value, null at first, and is copied into every loginJson result.
     */
    private String isCanGameStr;
    private final OnHandleCallback onHandleCallback;

    /**
     * Protected, so only this package or a subclass can create the handle.
     */
    protected ChannelHandle(PlatformConfig config, GameInfo gameInfo, OnHandleCallback onHandleCallback) {
        this.config = config;
        this.gameInfo = gameInfo;
        this.onHandleCallback = onHandleCallback;
    }


    public void initSuccess() {
        // A call from a background thread re-posts itself to the main thread and returns, so the
        // body below always runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initSuccess();
                }
            });
            return;
        }

        String json = json(OpcodeList.INIT_SUCCESS, new JSONObject(), null);
        onHandleCallback.onInitSuccess();
        // The gateway is requested once init is marked done, before the game hears about it.
        SDKPlatform.game().gateway();
        onHandleCallback.onResult(json);
    }

    public void initFailed() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initFailed();
                }
            });
            return;
        }
        // Only the callback is told; unlike initSuccess, no JSON result goes to the game.
        onHandleCallback.onInitFailed("游戏渠道初始化失败，请检查网络和手机权限，如果问题依旧存在请联系客服");
    }


    /**
     * Package-private, so only core-package classes deliver goods results; the array becomes data
     * unchanged.
     */
    void goodsDataSuccess(JSONArray goodsArray) {
        // 商品数据获取完成
        MBICenter.mbi().log(MBICode.GOODS_SUCCESS, null);
        onHandleCallback.onResult(json(OpcodeList.GOODS_SUCCESS, goodsArray, null));
    }

    void goodsDataFailed(String errorMsg) {
        // 商品查询失败
        MBICenter.mbi().log(MBICode.GOODS_FAILED, null);
        // An empty array keeps data a JSON array on failure; a non-empty errorMsg replaces the
        // default message.
        onHandleCallback.onResult(json(OpcodeList.GOODS_FAILED, new JSONArray(), errorMsg));
    }

    // region 登录回调

    /**
     * 调用渠道登录并成功
     *
     * @param bundle 渠道回调参数
     */
    public void loginSuccess(Bundle bundle) {
        // Logged before the server token check, so this metric counts channel logins, not verified
        // ones.
        MBICenter.mbi().log(MBICode.LOGIN_SUCCESS, null);
        toVerifyToken(true, bundle);
    }

    /**
     * Shared by login and switch-user. If the bundle is null and verification succeeds, the
     * isCanGame lookup below throws, the catch swallows it and isCanGameStr keeps its previous
     * value.
     */
    private void toVerifyToken(final boolean isLogin, final Bundle bundle) {
        // 线程调度
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    toVerifyToken(isLogin, bundle);
                }
            });
            return;
        }
        // The dialog is shown before the request and dismissed only in onComplete.
        final Dialog loading = onHandleCallback.onShowLoadingDialog("验证中", "正在验证登录信息...");
        NetCenter.getInstance().clientVerify(bundle, new OnRequestListener<ClientVerifyResult>() {
            @Override
            public void onSuccess(ClientVerifyResult clientVerifyResult) {
                // For an unactivated account nothing reaches onResult here; activateSuccess sends
                // the login JSON once the account is activated.
                if (clientVerifyResult.isActivate()) {
                    // 已激活
                    onHandleCallback.onTokenVerifySuccess(clientVerifyResult);
                    try {
                        // A non-String value throws ClassCastException, which is caught, leaving
                        // the old value in place.
                        isCanGameStr = (String) bundle.get("isCanGame");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // isCanGameStr is assigned before this call, so the fresh value lands in the
                    // login JSON.
                    onHandleCallback.onResult(loginJson(isLogin, clientVerifyResult.getBillingToken()));
                } else {
                    // 未激活
                    onHandleCallback.onNeedActivate(isLogin, clientVerifyResult);
                }
                // 登录数据上报
                SDKPlatform.game().gameReportData("login", "11003", null);
            }

            @Override
            public void onFailed(boolean isShowMsg, int errorCode, String errorMsg) {
                // 验证失败信息透出
                onHandleCallback.onTokenVerifyFailed(isShowMsg, errorCode, errorMsg);
                // 通知登录或切换用户失败
                if (isLogin) {
                    // A failed login sends LOGIN_FAILED with the server's message, while a failed
                    // switch sends SWITCH_USER_FAILED with its default message and drops errorMsg.
                    loginFailed(errorMsg);
                } else {
                    switchUserFailed();
                }
            }

            @Override
            public void onComplete() {
                loading.dismiss();
            }
        });
    }

    /**
     * 说明需要激活的用户，
     * 由客服进行激活
     * 成功之后调用此方法即可
     *
     * @param isLogin            是否是登录，其余为切换用户
     * @param clientVerifyResult 变量
     */
    public void activateSuccess(boolean isLogin, ClientVerifyResult clientVerifyResult) {
        // Does not re-read isCanGame; the JSON carries whatever the last activated verification
        // stored. Runs on the caller's thread.
        onHandleCallback.onTokenVerifySuccess(clientVerifyResult);
        onHandleCallback.onResult(loginJson(isLogin, clientVerifyResult.getBillingToken()));
    }

    public void loginFailed(String errorMsg) {
        // A null or empty errorMsg falls back to LOGIN_FAILED's own message in json().
        onHandleCallback.onResult(json(OpcodeList.LOGIN_FAILED, new JSONObject(), errorMsg));
    }

    public void loginCancel() {
        // Logged under the LOGIN_FAILED metric code even though the game receives LOGIN_CANCEL.
        MBICenter.mbi().log(MBICode.LOGIN_FAILED, "取消");
        onHandleCallback.onResult(json(OpcodeList.LOGIN_CANCEL, new JSONObject(), "取消登录"));
    }

    // endregion

    public void gateway(JSONObject loginData) {
        onHandleCallback.onResult(json(OpcodeList.GATEWAY, loginData, null));
    }

    @Deprecated
    public void hostSuccess(JSONObject loginData) {
        // Emits the same SERVERS opcode as serversSuccess, but with an object as data instead of
        // an array.
        onHandleCallback.onResult(json(OpcodeList.SERVERS, loginData, null));
    }

    public void serversSuccess(JSONArray serverArray) {
        onHandleCallback.onResult(json(OpcodeList.SERVERS, serverArray, null));
    }

    /**
     * 获取角色列表成功，通知游戏层
     *
     * @param roleArray
     */
    public void rolesSuccess(JSONArray roleArray) {
        onHandleCallback.onResult(json(OpcodeList.ROLES, roleArray, null));
    }

    public void rolesFailed(String errorMsg) {
        onHandleCallback.onResult(json(OpcodeList.ROLES_FAILED, new JSONArray(), errorMsg));
    }

    public void switchUserSuccess(Bundle bundle) {
        // Null is checked only for logging; toVerifyToken still receives a null bundle.
        if (bundle != null) {
            PlatformLog.d(bundle.toString());
        }
        toVerifyToken(false, bundle);
    }

    public void switchUserFailed() {
        onHandleCallback.onResult(json(OpcodeList.SWITCH_USER_FAILED, new JSONObject(), null));
    }

    public void payCreateFailed(Goods goods, String errorMsg) {
        // No order exists yet, so buildPayResult is given a null orderPay and the result has no
        // data field.
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_CREATE_ORDER, null, goods, errorMsg));
    }

    public void paySuccess(OrderPay orderPay, Goods goods) {
        JSONObject orderidobj = new JSONObject();
        try {
            // Any exception here, a null orderPay included, is swallowed and the recharge report
            // goes out with an empty object.
            orderidobj.put("pay_orderId",orderPay.getOrderId());//支付订单
        } catch (Exception e) {
        }
        /**充值数据上报**/
        SDKPlatform.game().gameReportData("recharge","11005",orderidobj);
        // The recharge report is sent at once; server verification of the order only starts after
        // the three-second delay.
        paySuccess(orderPay, goods, null);//通知后台验证订单
    }

    public void payUnKnow(OrderPay orderPay, Goods goods) {
        payUnKnow(orderPay, goods, null);
    }

    public void paySuccess(final OrderPay orderPay, final Goods goods, final Map<String, Object> extend) {
        // Ids are read now, not when the delayed task runs, so a role change during the wait does
        // not change whose order is verified.
        final String userId = gameInfo.getUserId();
        final String roleId = gameInfo.getRoleId();
        final int serverId = gameInfo.getServerId();
        // 3 * 1000 ms gives a three-second wait; the task then runs on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延时查询订单
                VerifyOrderImpl verifyOrder = new VerifyOrderImpl(ChannelHandle.this, gameInfo, extend, orderPay,
                        goods, false);
                NetCenter.getInstance().requestVerifyOrder(userId, roleId, serverId, orderPay.getOrderId(), false,
                        extend, verifyOrder);
            }
        }, 3 * 1000);
    }

    /**
     * Same as paySuccess with the unknown flag set to true; no recharge report is sent.
     */
    public void payUnKnow(final OrderPay orderPay, final Goods goods, final Map<String, Object> extend) {
        final String userId = gameInfo.getUserId();
        final String roleId = gameInfo.getRoleId();
        final int serverId = gameInfo.getServerId();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延时查询订单
                VerifyOrderImpl verifyOrder = new VerifyOrderImpl(ChannelHandle.this, gameInfo, extend, orderPay,
                        goods, true);
                NetCenter.getInstance().requestVerifyOrder(userId, roleId, serverId, orderPay.getOrderId(), true,
                        extend, verifyOrder);
            }
        }, 3 * 1000);
    }

    public void payFailed(OrderPay orderPay, Goods goods, String errorMsg) {
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_FAILED, orderPay, goods, errorMsg));
    }

    public void payCancel(OrderPay orderPay, Goods goods) {
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_CANCEL, orderPay, goods, null));
    }

    public void payVerifyHanding(OrderPay orderPay, Goods goods) {
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_HANDLING, orderPay, goods, null));
    }

    public void payVerifyNoDispatch(OrderPay orderPay, Goods goods) {
        onHandleCallback.onResult(buildPayResult(OpcodeList.PAY_NOT_DISPATCH, orderPay, goods, null));
    }

    public void payVerifySuccess(OrderPay orderPay, Goods goods) {
        final String json = buildPayResult(OpcodeList.PAY_SUCCESS, orderPay, goods, null);
        onHandleCallback.onResult(json);
    }

    public void payVerifyFailed(OrderPay orderPay, Goods goods, String errorMsg) {
        final String json = buildPayResult(OpcodeList.PAY_FAILED, orderPay, goods, errorMsg);
        onHandleCallback.onResult(json);
    }

    /**
     * A plain logout sends neither the logout report nor LOGOUT to the game.
     */
    public void logout(boolean isSwitchAccount) {
        if (!isSwitchAccount) {
            // 非切换账号时不通知
            return;
        }
        /**注销数据上报**/
        SDKPlatform.game().gameReportData("logout","11004",null);
        String json = json(OpcodeList.LOGOUT, new JSONObject(), null);
        onHandleCallback.onResult(json);
    }

    void payHistorySuccess(JSONArray orderArray) {
        onHandleCallback.onResult(json(OpcodeList.PAY_HISTORY_SUCCESS, orderArray, null));
    }

    /**
     * Also reached through AbstractChannel.wallow.
     */
    public void wallowSuccess() {
        // 未成年人提醒成功回调
        String json = json(OpcodeList.WALLOW, new JSONObject(), null);
        onHandleCallback.onResult(json);
    }

    public void wallowFailed() {
        // 未成年人提醒失败回调
        onHandleCallback.onResult(json(OpcodeList.WALLOW_FAILED, new JSONObject(), null));
    }

    /**
     * Sends the same report code as an account-switch logout before EXIT_GAME.
     */
    public void exitGame() {
        /**数据上报---角色退出**/
        SDKPlatform.game().gameReportData("logout","11004",null);
        // 退出游戏
        String json = json(OpcodeList.EXIT_GAME, new JSONObject(), null);
        onHandleCallback.onResult(json);
    }

    /**
     * The caller's message object becomes data unchanged.
     */
    public void redMessageNotice(JSONObject message) {
        // 查询系统红点样式通知
        String json = json(OpcodeList.RED_MESSAGE_NOTICE, message, null);
        onHandleCallback.onResult(json);
    }

    public void exitShowGameDialog() {
        // 退出游戏部分渠道有 显示游戏内的提示框
        String json = json(OpcodeList.EXIT_GAME_DIALOG, new JSONObject(), null);
        onHandleCallback.onResult(json);
    }

    /**
     * An empty array keeps data a JSON array on failure.
     */
    void payHistoryFailed() {
        onHandleCallback.onResult(json(OpcodeList.PAY_HISTORY_FAILED, new JSONArray(), null));
    }

    /*===========================[  内部方法 ]===========================*/

    private String buildPayResult(Opcode opcode, OrderPay orderPay, Goods goods, String errorMsg) {

        // The structured callback fires before the JSON is built; every pay result method in this
        // class that builds JSON goes through here.
        if (null != onHandleCallback) {
            onHandleCallback.onPayResult(opcode,orderPay,goods,errorMsg);
        }

        JSONObject result = new JSONObject();
        // A non-empty errorMsg is appended rather than substituted: errorMsg "timeout" gives msg
        // "<opcode message>:timeout", while null or empty keeps the opcode message alone.
        String message = opcode.getMsg();
        if (null == errorMsg || errorMsg.length() == 0) {
            message = opcode.getMsg();
        } else {
            message = message + ":" + errorMsg;
        }
        try {
            // 构建返回结果
            result.put("opcode", opcode.getOpcode());
            result.put("errorCode", opcode.getErrorCode());
            result.put("msg", message);
            if (null != orderPay) {
                JSONObject data = new JSONObject();
                data.put("orderId", orderPay.getOrderId());
                result.put("data", data);
            } else {
                // org.json removes the key when given a null value, so without an order the output
                // has no data field.
                result.put("data", null);
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return result.toString();
    }

    /**
     * Login and switch-user share this shape and differ only in opcode. A null isCanGameStr is
     * dropped from data by org.json.
     */
    private String loginJson(boolean isLogin, String billingToken) {
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            Opcode opcode;
            if (isLogin) {
                opcode = OpcodeList.LOGIN_SUCCESS;
            } else {
                opcode = OpcodeList.SWITCH_USER_SUCCESS;
            }
            result.put("opcode", opcode.getOpcode());
            result.put("errorCode", opcode.getErrorCode());
            result.put("msg", opcode.getMsg());
            data.put("gameId", config.getGameId());
            data.put("channelId", config.getChannelId());
            data.put("billingToken", billingToken);
            data.put("isCanGameStr", isCanGameStr);
            result.put("data", data);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return result.toString();
    }

    /**
     * A non-empty msg replaces the opcode's default message, unlike buildPayResult, which appends
     * it.
     */
    private String json(Opcode opcode, JSONObject data, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("opcode", opcode.getOpcode());
            result.put("errorCode", opcode.getErrorCode());
            result.put("msg", TextUtils.isEmpty(msg) ? opcode.getMsg() : msg);
            result.put("data", data);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return result.toString();
    }

    /**
     * Same as the JSONObject overload, but with an array as data.
     */
    private String json(Opcode opcode, JSONArray data, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("opcode", opcode.getOpcode());
            result.put("errorCode", opcode.getErrorCode());
            result.put("msg", TextUtils.isEmpty(msg) ? opcode.getMsg() : msg);
            result.put("data", data);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return result.toString();
    }

    //检测用户是否成年回调
    public void checkUserAgeSuccess (String userage) {
        JSONObject userageobj = new JSONObject();
        try {
            // A failed put is ignored and the result is sent with an empty data object.
            userageobj.put("userage",userage);
        } catch (Exception e) {
        }
        String json = json(OpcodeList.CHECK_USERAGE, userageobj, null);
        onHandleCallback.onResult(json);
    }

    /**
     * isSave must be non-null, because unboxing it in the if below throws otherwise. saveType goes
     * into data for both outcomes.
     */
    public void saveFile (int saveType, Boolean isSave) {
        JSONObject saveobj = new JSONObject();
        try {
            saveobj.put("saveType",saveType);
        } catch (Exception e) {
        }
        if (isSave) {
            String successjson = json(OpcodeList.SAVE_IAMGEVIDEO, saveobj, null);
            onHandleCallback.onResult(successjson);
        } else {
            String failingjson = json(OpcodeList.SAVE_IAMGEVIDEO_FAILED, saveobj, null);
            onHandleCallback.onResult(failingjson);
        }
    }


}
