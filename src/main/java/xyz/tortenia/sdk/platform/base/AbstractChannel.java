/*
 * Base for channel adapters that route login through an optional backend pre-login step and report
 * results to a ChannelHandle. setHandle must run before wallow or any login failure path, since
 * those dereference the handle field. login() asks preLogin() for parameters. A non-null Bundle
 * goes to NetCenter's preLogin, and the JSON response is handed to the subclass login(JSONObject).
 * A null Bundle skips the request and passes an empty JSONObject. Exceptions from
 * login(JSONObject) and request failures both end in ChannelHandle.loginFailed with the message.
 */
package xyz.tortenia.sdk.platform.base;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

import xyz.tortenia.sdk.platform.core.ChannelHandle;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

/**
 * 功能：渠道抽象类实现，渠道分包游戏必须继承
 */

public abstract class AbstractChannel extends AbstractBase {
    /**
     * Receiver of login, wallow and failure results; null until setHandle is called.
     */
    private ChannelHandle handle;

    public final void setHandle(ChannelHandle handle) {
        this.handle = handle;
    }

    public ChannelHandle getHandle() {
        return handle;
    }

    /**
     * 直接通知SDK防沉迷处理成功
     */
    public void wallow() {
        // Throws NullPointerException if setHandle has not been called yet.
        handle.wallowSuccess();
    }

    /*=================[  以下方法由分渠道来重写实现 ]===============*/

    /**
     * 登录之前的前置操作
     *
     * @return 登录参数
     */
    public Bundle preLogin() {
        // Null by default, which makes login() skip the pre-login network request.
        return null;
    }

    /**
     * 渠道初始化操作
     *
     * @throws Exception
     */
    public abstract void initSDK() throws Exception;

    @Override
    public final void login() {
        final Bundle loginBundle = preLogin();
        if (loginBundle != null) {
            // 有前置登录参数时先调用后台预登录接口，再以其结果进行渠道登录
            NetCenter.getInstance().preLogin(loginBundle, new OnRequestListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // Runs inside the request callback, so the channel login receives the
                        // server's pre-login result; a throw here is reported as a login failure
                        // instead of escaping the listener.
                        login(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // e.getMessage() may be null; loginFailed then falls back to the
                        // LOGIN_FAILED opcode's own message.
                        getHandle().loginFailed(e.getMessage());
                    }
                }

                @Override
                public void onFailed(boolean isShowMsg, int code, String msg) {
                    getHandle().loginFailed(msg);
                }

                @Override
                public void onComplete() {

                }
            });
            // Without this return the channel login would also run at once with an empty object,
            // logging in twice.
            return;
        }
        // 无前置参数，直接走渠道登录流程
        try {
            login(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            getHandle().loginFailed(e.getMessage());
        }
    }

    /**
     * 渠道登录逻辑
     *
     * @param data
     * @throws Exception
     */
    public abstract void login(JSONObject data) throws Exception;

    /**
     * 渠道切换用户、注销
     *
     * @param isSwitch
     */
    public abstract void logout(boolean isSwitch);

    public void serverSelected() {
    }

    public void roleCreate() {
    }

    public void roleUpgrade() {
    }

    public void gameStarted() {
    }

    public void fps(int fps) {
    }

    public void verifySuccess() {
    }

    public void verifyError(boolean isNetworkError, int errorCode, String errorMsg) {
    }

    /**
     * Null means this channel adds no extra fields before payment.
     */
    public Map<String, Object> prePay(Goods goods) {
        return null;
    }

    public void querySystemRed() {
    }

    public void postQuerySystemRedStatus() {
    }

    public void cutOutReport(String ckmc) {
    }

    /**
     * 权限二次授权回调
     *
     * @param requestCode  请求权限代码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
