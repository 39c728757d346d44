/*
 * Receives WeChat open SDK pay responses, maps each error code to a pay state from ConstantKit,
 * broadcasts it locally under WxPayWayImpl.GW_WX_PAY, then calls the onChangeUserInfo hook, which
 * is empty here so subclasses can add work. onCreate and onNewIntent feed the launching intent to
 * an API built with SDKApi.wechatAppId; onNewIntent also replaces the stored intent so later
 * getIntent calls see the newest one.
 */
package xyz.tortenia.sdk.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import xyz.tortenia.sdk.official.SDKApi;
import xyz.tortenia.sdk.official.model.ConstantKit;
import xyz.tortenia.sdk.official.model.pay.impl.WxPayWayImpl;

public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Built from BaseWXEntryActivity's simple name, giving
     * "BaseWXEntryActivity.wechat.PAY_ACTION"; onResp broadcasts under WxPayWayImpl.GW_WX_PAY
     * instead.
     */
    public static final String WX_PAY_ACTION = BaseWXEntryActivity.class.getSimpleName() + ".wechat.PAY_ACTION";
    
    private IWXAPI iwxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, SDKApi.wechatAppId, true);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 发送的请求的返回结果
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Every response reaching this activity must be a PayResp; any other type makes the cast
        // throw ClassCastException before a broadcast is sent.
        PayResp payResp = (PayResp) baseResp;
        Log.d("payResult", payResp.returnKey + "");
        Log.d("payResult", baseResp.errStr + baseResp.errCode);
        Intent intent = new Intent(WxPayWayImpl.GW_WX_PAY);
        // Only success and user cancel get their own states; auth denial and any other code report
        // WX_PAY_RESULT_FAILED.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                intent.putExtra(WxPayWayImpl.GW_WX_PAY_STATE, ConstantKit.WX_PAY_RESULT_OK);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                intent.putExtra(WxPayWayImpl.GW_WX_PAY_STATE, ConstantKit.WX_PAY_RESULT_CANCEL);
                break;
            default:
                intent.putExtra(WxPayWayImpl.GW_WX_PAY_STATE, ConstantKit.WX_PAY_RESULT_FAILED);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Runs after the broadcast is sent, so a subclass override sees the result already
        // delivered.
        onChangeUserInfo();
    }

    /**
     * 改变用户信息
     */
    protected void onChangeUserInfo() {

    }
}
