/*
 * Receives the result of a QQ authorization from the Tencent SDK. On completion it reads the open
 * id, access token, pf, pfkey and pay token from the response JSON. It stores pf, pfKey, the open
 * id and the pay token as Midas payment values. It then asks NetAccount to log in with QQ, with
 * the reply handled by a QQ-type AccountListener that has no parent dialog and no phone. Errors
 * and cancellation are only logged.
 */
package xyz.tortenia.sdk.official.model.listener;

import android.app.Activity;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.SDKApi;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.entity.impl.TencentInfoImpl;
import xyz.tortenia.sdk.official.model.network.NetAccount;

public class OnQQIUiListener implements IUiListener {

    private final Activity activity;
    private final OfficialConfig config;

    public OnQQIUiListener(Activity activity, OfficialConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onWarning(int code) {

    }

    @Override
    public void onComplete(Object response) {
        // 授权成功（授权结果含令牌，不写入日志）
        Log.d("------", "complete");

        try {
            // response.toString() must be JSON object text with all five keys. If one is missing,
            // JSONException is caught and printed, and nothing is stored or sent, because every
            // read happens before the first setter.
            final JSONObject json = new JSONObject(response.toString());

            final String openId = json.getString("openid");
            final String accessToken = json.getString("access_token");
            final String pf = json.getString("pf");
            final String pfKey = json.getString("pfkey");

            final String payToken = json.getString("pay_token");

            // 配置Midas支付信息
            final TencentInfoImpl tencentInfo = (TencentInfoImpl) SDKApi.tencentInfo();
            // The values are stored before the network login, so they stay set even if that login
            // later fails. The pay token, not the access token, becomes the Midas open key.
            tencentInfo.setPf(pf);
            tencentInfo.setPfKey(pfKey);
            tencentInfo.setMidasOpenId(openId);
            tencentInfo.setMidasOpenKey(payToken);

            // The anonymous subclass gives an empty onComplete. Handling of the login reply is
            // left to AccountListener.
            NetAccount.me().qqLogin(activity, openId, accessToken, new AccountListener(activity, null, config, AccountType.QQ, null) {
                @Override
                public void onComplete() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(UiError e) {
        // Logs the error code, message and detail. No user message or retry follows.
        Log.d("------", "code:" + e.errorCode + ", msg:"
                + e.errorMessage + ", detail:" + e.errorDetail);
    }

    @Override
    public void onCancel() {
        Log.d("------", "cancel");
    }
}
