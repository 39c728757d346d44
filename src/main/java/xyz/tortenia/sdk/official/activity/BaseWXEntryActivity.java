/*
 * Receives WeChat open SDK login and share callbacks, turns each response into a local broadcast,
 * and closes. onCreate and onNewIntent pass the launching intent to an API built with
 * SDKApi.wechatAppId, so SDKApi.init must have set it; the SDK then calls onResp. onResp maps the
 * error code to a STATE extra, adds the auth code on success or the error text otherwise, and
 * sends the result under WX_LOGIN_ACTION through LocalBroadcastManager, so only receivers in this
 * process see it.
 */
package xyz.tortenia.sdk.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import xyz.tortenia.sdk.official.SDKApi;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Error codes matched in onResp; the three action values are what receivers read from the
     * STATE extra.
     */
    public static final int ERR_OK = BaseResp.ErrCode.ERR_OK;
    public static final int ERR_USER_CANCEL = -2;
    public static final int ERR_AUTH_DENIED = -4;
    public static final int WX_LOGIN_ACTION_OK = 1;
    public static final int WX_LOGIN_ACTION_FAILED = 2;
    public static final int WX_LOGIN_ACTION_CANCEL = 3;

    /**
     * Built from the simple class name, giving "BaseWXEntryActivity.wechat.LOGIN_ACTION"; renaming
     * the class changes the action receivers must register for.
     */
    public static final String WX_LOGIN_ACTION = BaseWXEntryActivity.class.getSimpleName() + ".wechat.LOGIN_ACTION";
    public static final String WX_LOGIN_ACTION_STATE = "STATE";
    public static final String WX_LOGIN_ACTION_CODE = "CODE";
    public static final String WX_LOGIN_ACTION_MSG = "MSG";

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, SDKApi.wechatAppId, true);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a reused instance; unlike the pay activity, the stored intent is not replaced,
        // so getIntent keeps the first one.
        iwxapi.handleIntent(intent, this);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("---", baseReq.openId + "");
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // For a share response, finish() runs early; the broadcast below is still sent.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish();
        }
        Log.d(this.getClass().getName(), baseResp.errStr + "---" + baseResp.errCode);
        Log.d(this.getClass().getName(), baseResp.openId + "**" + baseResp.transaction);
        Intent intent = new Intent(WX_LOGIN_ACTION);
        switch (baseResp.errCode) {
            case ERR_OK:
                // Only a SendAuth.Resp carries a login code; a share reply is sent on without STATE.
                if (!(baseResp instanceof SendAuth.Resp)) break;
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                intent.putExtra(WX_LOGIN_ACTION_STATE, WX_LOGIN_ACTION_OK);
                intent.putExtra(WX_LOGIN_ACTION_CODE, authResp.code);
                break;
            case ERR_USER_CANCEL:
                intent.putExtra(WX_LOGIN_ACTION_STATE, WX_LOGIN_ACTION_CANCEL);
                intent.putExtra(WX_LOGIN_ACTION_MSG, baseResp.errStr);
                break;
            // Denial and every unlisted code both report WX_LOGIN_ACTION_FAILED with the error
            // text; only cancel gets its own state.
            case ERR_AUTH_DENIED:
                intent.putExtra(WX_LOGIN_ACTION_STATE, WX_LOGIN_ACTION_FAILED);
                intent.putExtra(WX_LOGIN_ACTION_MSG, baseResp.errStr);
                break;
            default:
                intent.putExtra(WX_LOGIN_ACTION_STATE, WX_LOGIN_ACTION_FAILED);
                intent.putExtra(WX_LOGIN_ACTION_MSG, baseResp.errStr);
                break;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
