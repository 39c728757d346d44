/*
 * Sends every account, SMS, payment and ID-card request of the official SDK through one shared
 * instance, which must first receive the platform config and device info via init. Each public
 * method builds its parameters, resolves the full URL with HOST.gateway, wraps a typed NetListener
 * in a BeanRequest and hands it to Net.me().execute; the listener's callbacks are forwarded to the
 * caller's listener. Most methods put the parameters in the query string and show a LoadingDialog
 * that can cancel the request. The login, reset and bind calls that carry a body instead build the
 * request inside a try block, and three of them encrypt that body with Des keyed by the game key.
 * Each request's header map comes from Sec, computed from the exact string the parameters were
 * rendered to.
 */
package xyz.tortenia.sdk.official.model.network;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

import xyz.tortenia.sdk.common.network.Net;
import xyz.tortenia.sdk.common.network.listener.NetListener;
import xyz.tortenia.sdk.common.network.param.UrlParam;
import xyz.tortenia.sdk.common.network.request.BeanRequest;
import xyz.tortenia.sdk.common.sec.Sec;
import xyz.tortenia.sdk.common.sec.des.Des;
import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.official.dialog.LoadingDialog;
import xyz.tortenia.sdk.official.model.entity.OfficialConfig;
import xyz.tortenia.sdk.official.model.entity.OpenBean;
import xyz.tortenia.sdk.official.model.entity.WxPayWay;
import xyz.tortenia.sdk.official.model.listener.AccountListener;
import xyz.tortenia.sdk.platform.model.bean.DeviceInfo;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;
import xyz.tortenia.sdk.platform.model.network.HOST;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

public class NetAccount {
    /**
     * Eagerly created single instance. Its two fields are written only by init, so every caller of
     * me() shares one config and one device.
     */
    private static final NetAccount NET_ACCOUNT = new NetAccount();

    /**
     * Read by every request method for the gateway URL and the game id, channel, version or game
     * key. It stays null until init runs, so an earlier call fails: the query-string methods throw
     * NullPointerException, while the try-wrapped body methods only log it.
     */
    private PlatformConfig config;
    /**
     * Supplies the deviceId sent by quickLogin and by the SMS, QQ, WeChat, password login and
     * password reset calls.
     */
    private DeviceInfo deviceInfo;

    public static NetAccount me() {
        return NET_ACCOUNT;
    }

    /**
     * Must run before any request method. Each method reads these fields when it is called, not
     * when the instance is built, so calling init again makes later requests use the new config
     * and device.
     */
    public void init(PlatformConfig config, DeviceInfo deviceInfo) {
        this.config = config;
        this.deviceInfo = deviceInfo;
    }

    /**
     * 初始化应用配置接口
     *
     * @param activity        Activity
     * @param requestListener OnRequestListener
     */
    public void initConfig(final Activity activity, final OnRequestListener<OfficialConfig> requestListener) {
        // Created before the request so the onComplete callback below can capture it and dismiss
        // it when the request finishes.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // Collects gameId, channelId and versionName. The same UrlParam is rendered twice below,
        // so the header input and the query string always describe the same three values.
        UrlParam param = new UrlParam();
        param.put("gameId", config.getGameId());
        param.put("channelId", config.getChannelId());
        param.put("versionName", config.getAppVersionName());

        // The url(false) rendering is kept only as the input for the header map. The url(true)
        // rendering on the next line is what follows the '?' in the request URL.
        final String signData = param.url(false);
        // HOST.gateway combines the config with the relative path plus query to give the absolute
        // URL handed to BeanRequest.
        final String url = HOST.gateway(config, AccountUrl.INIT_CONFIG + "?" + param.url(true));

        // This two-argument BeanRequest constructor is given no body, so for this method every
        // parameter travels in the URL.
        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<OfficialConfig>() {
            @Override
            public Map<String, String> onHeader() {
                // Invoked by the network layer when it needs headers. It uses the captured
                // signData, never the URL, so the header is computed from the same parameters that
                // went into the query.
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public OfficialConfig onParser(String data, String msg) throws Exception {
                // Only the data part of the response is parsed into OfficialConfig; the msg
                // argument is ignored here.
                return OfficialConfig.parserJson(data);
            }

            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                // The connectivity flag, code and message are passed through unchanged to the
                // caller.
                requestListener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed before the caller's onComplete runs, so the caller sees
                // it already closed.
                loadingDialog.dismiss();
                requestListener.onComplete();
            }

            @Override
            public void onResponse(OfficialConfig officialConfig) {
                requestListener.onSuccess(officialConfig);
            }
        });

        // Registered before show, so a user cancel while the dialog is up reaches Net.me().cancel
        // with this very request object.
        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        // Shown before execute, so the dialog is already visible by the time any callback can fire
        // and dismiss it.
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * 一键登陆
     *
     * @param activity Activity
     * @param listener AccountListener
     */
    public void quickLogin(final Activity activity, final AccountListener listener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        UrlParam param = new UrlParam();
        // The device id is the only value this login sends, and it goes in the query string.
        param.put("deviceId", deviceInfo.getDeviceId());
        final String signData = param.url(false);
        // Same two-rendering pattern as initConfig. The header input comes from url(false), and
        // url(true) is appended to LOGIN_QUICK after the '?'.
        final String url = HOST.gateway(config, AccountUrl.LOGIN_QUICK + "?" + param.url(true));

        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<OpenBean>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public OpenBean onParser(String data, String msg) throws Exception {
                return OpenBean.parserJson(data);
            }

            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                listener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                listener.onComplete();
            }

            @Override
            public void onResponse(OpenBean openBean) {
                // The parsed OpenBean reaches the AccountListener unchanged. Every login and reset
                // method in this class delivers the same type.
                listener.onSuccess(openBean);
            }
        });

        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * 短信登入
     *
     * @param activity Activity
     * @param phone    电话号码
     * @param smsCode  验证码
     * @param listener AccountListener
     */
    public void smsLogin(final Activity activity, String phone, String smsCode, final AccountListener listener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // Everything from building the JSON to execute sits inside this try. If any step throws,
        // the exception is only logged, no listener callback runs and the dialog is never shown.
        try {
            // Declared final because onHeader re-serializes this same object when headers are
            // requested.
            final JSONObject object = new JSONObject();
            object.put("phone", phone);
            object.put("smsCode", smsCode);
            object.put("deviceId", deviceInfo.getDeviceId());
            // There is no query string here; the gateway URL is built from the bare path because
            // the parameters go in the body.
            String url = HOST.gateway(config, AccountUrl.LOGIN_SMS);
            // The three-argument BeanRequest sends object.toString() as the request body. For SMS
            // login that body is plain JSON, not encrypted.
            final BeanRequest beanRequest = new BeanRequest<>(url, object.toString(), new NetListener<OpenBean>() {
                @Override
                public Map<String, String> onHeader() {
                    // Re-serializes the same JSONObject. Nothing modifies it after the request is
                    // built, so this header input equals the body sent. Adding a field after
                    // construction would make the two differ.
                    return Sec.getInstance().getHeader(object.toString());
                }

                @Override
                public OpenBean onParser(String data, String msg) throws Exception {
                    return OpenBean.parserJson(data);
                }

                @Override
                public void onError(boolean isConnectEnable, int code, String message) {
                    listener.onFailed(isConnectEnable, code, message);
                }

                @Override
                public void onComplete() {
                    loadingDialog.dismiss();
                    listener.onComplete();
                }

                @Override
                public void onResponse(OpenBean openBean) {
                    listener.onSuccess(openBean);
                }
            });

            // The cancel hook and show come after the request exists, still inside the try, so a
            // failure while building the body skips them both.
            loadingDialog.setListener(new LoadingDialog.Listener() {
                @Override
                public void onCancel() {
                    Net.me().cancel(beanRequest);
                }
            });
            loadingDialog.show();
            Net.me().execute(beanRequest);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /**
     * QQ登入
     *
     * @param activity    Activity
     * @param openId      openId
     * @param accessToken accessToken
     * @param listener    AccountListener
     */
    public void qqLogin(final Activity activity, String openId, String accessToken, final AccountListener listener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        try {
            final JSONObject object = new JSONObject();
            // The QQ openId and access token are put under qq-prefixed keys, next to the device
            // id, in a plain unencrypted JSON body.
            object.put("qqOpenId", openId);
            object.put("qqAccessToken", accessToken);
            object.put("deviceId", deviceInfo.getDeviceId());
            String url = HOST.gateway(config, AccountUrl.LOGIN_QQ);
            final BeanRequest beanRequest = new BeanRequest<>(url, object.toString(), new NetListener<OpenBean>() {
                @Override
                public Map<String, String> onHeader() {
                    // As in smsLogin, the header is computed from the same serialized JSON that
                    // forms the body.
                    return Sec.getInstance().getHeader(object.toString());
                }

                @Override
                public OpenBean onParser(String data, String msg) throws Exception {
                    return OpenBean.parserJson(data);
                }

                @Override
                public void onError(boolean isConnectEnable, int code, String message) {
                    listener.onFailed(isConnectEnable, code, message);
                }

                @Override
                public void onComplete() {
                    loadingDialog.dismiss();
                    listener.onComplete();
                }

                @Override
                public void onResponse(OpenBean openBean) {
                    listener.onSuccess(openBean);
                }
            });
            loadingDialog.setListener(new LoadingDialog.Listener() {
                @Override
                public void onCancel() {
                    Net.me().cancel(beanRequest);
                }
            });
            loadingDialog.show();
            Net.me().execute(beanRequest);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /**
     * 微信登入
     *
     * @param activity Activity
     * @param code     微信返回的code
     * @param listener AccountListener
     */
    public void wxLogin(final Activity activity, final String code, final AccountListener listener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        UrlParam param = new UrlParam();
        // Unlike the SMS and QQ logins, the WeChat code travels in the query string rather than in
        // a JSON body.
        param.put("code", code);
        param.put("deviceId", deviceInfo.getDeviceId());
        // Both code and deviceId feed the header input and the URL from this single UrlParam.
        final String signData = param.url(false);
        final String url = HOST.gateway(config, AccountUrl.LOGIN_WX + "?" + param.url(true));

        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<OpenBean>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public OpenBean onParser(String data, String msg) throws Exception {
                return OpenBean.parserJson(data);
            }

            // Inside this callback, code means the error code parameter. It shadows the WeChat
            // code argument of wxLogin.
            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                listener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                listener.onComplete();
            }

            @Override
            public void onResponse(OpenBean openBean) {
                listener.onSuccess(openBean);
            }
        });
        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * 密码登入
     *
     * @param activity Activity
     * @param phone    电话号码
     * @param password 密码
     * @param authCode 验证码
     * @param listener AccountListener
     */
    public void passwordLogin(final Activity activity, String phone, String password, final String authCode, final AccountListener listener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        try {
            // authCode is sent with the phone, password and device id. autoCode is the method here
            // that fetches it.
            final JSONObject object = new JSONObject();
            object.put("phone", phone);
            object.put("password", password);
            object.put("authCode", authCode);
            object.put("deviceId", deviceInfo.getDeviceId());

            // A new Des instance is keyed with the game key on every call. A missing game key or
            // an encryption error lands in the catch below.
            Des des = new Des(config.getGameKey());
            // The encrypted string, not the JSON, becomes both the request body and the header
            // input. Any change to object after this line would therefore not be sent.
            final String paramsStr = des.encrypt(object.toString());

            BeanRequest request = new BeanRequest<>(
                    HOST.gateway(config, AccountUrl.LOGIN_PASSWORD),
                    paramsStr,
                    new NetListener<OpenBean>() {
                        @Override
                        public Map<String, String> onHeader() {
                            // The header is computed from the ciphertext, so it stays consistent
                            // with the encrypted body rather than with the plain JSON.
                            return Sec.getInstance().getHeader(paramsStr);
                        }

                        @Override
                        public OpenBean onParser(String data, String msg) throws Exception {
                            return OpenBean.parserJson(data);
                        }

                        @Override
                        public void onError(boolean isConnectEnable, int code, String message) {
                            listener.onFailed(isConnectEnable, code, message);
                        }

                        @Override
                        public void onComplete() {
                            loadingDialog.dismiss();
                            listener.onComplete();
                        }

                        @Override
                        public void onResponse(OpenBean bean) {
                            listener.onSuccess(bean);
                        }
                    });
            // The request is executed directly. No setListener or show call is made on this
            // method's dialog.
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /**
     * 密码重置
     *
     * @param activity      Activity
     * @param phone         手机号码
     * @param password      密码
     * @param smsCode       信息验证码
     * @param bindingDevice 是否绑定设备
     * @param listener      AccountListener
     */
    public void passwordReset(final Activity activity, String phone, String password, String smsCode, boolean bindingDevice, final AccountListener listener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        try {
            final JSONObject object = new JSONObject();
            object.put("phone", phone);
            object.put("password", password);
            object.put("smsCode", smsCode);
            object.put("deviceId", deviceInfo.getDeviceId());
            // The flag goes in as a JSON boolean. getSmsForPasswordReset sends the same flag as
            // text in a query string.
            object.put("bindingDevice", bindingDevice);


            Des des = new Des(config.getGameKey());
            // Encrypted with the game key exactly as in passwordLogin, so the body and the header
            // input are the same ciphertext.
            final String paramsStr = des.encrypt(object.toString());

            BeanRequest request = new BeanRequest<>(
                    HOST.gateway(config, AccountUrl.PASSWORD_RESET),
                    paramsStr,
                    new NetListener<OpenBean>() {
                        @Override
                        public Map<String, String> onHeader() {
                            return Sec.getInstance().getHeader(paramsStr);
                        }

                        @Override
                        public OpenBean onParser(String data, String msg) throws Exception {
                            return OpenBean.parserJson(data);
                        }

                        @Override
                        public void onError(boolean isConnectEnable, int code, String message) {
                            listener.onFailed(isConnectEnable, code, message);
                        }

                        @Override
                        public void onComplete() {
                            loadingDialog.dismiss();
                            listener.onComplete();
                        }

                        @Override
                        public void onResponse(OpenBean bean) {
                            listener.onSuccess(bean);
                        }
                    });
            // As in passwordLogin, the request goes straight to execute without attaching the
            // dialog's cancel listener.
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /**
     * 获取短信验证码
     *
     * @param activity        Activity
     * @param phone           手机号
     * @param requestListener OnRequestListener
     */
    public void getSmsForPhone(final Activity activity, String phone, final OnRequestListener<Object> requestListener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        UrlParam param = new UrlParam();
        param.put("phone", phone);
        final String signData = param.url(false);
        final String url = HOST.gateway(config, AccountUrl.SMS_PHONE + "?" + param.url(true));
        // Typed as Object because the response data is handed on without parsing. The caller gets
        // whatever text the data field held.
        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<Object>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                requestListener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                requestListener.onComplete();
            }

            @Override
            public void onResponse(Object result) {
                requestListener.onSuccess(result);
            }

            // Returns the data string unchanged. A caller that needs it as text must cast the
            // Object it receives.
            @Override
            public Object onParser(String data, String msg) throws Exception {
                return data;
            }
        });
        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * Requests the SMS used by passwordReset. The phone and bindingDevice sent here are in the
     * query, while passwordReset later sends the SMS code in an encrypted body.
     */
    public void getSmsForPasswordReset(final Activity activity, String phone, final boolean bindingDevice, final OnRequestListener<Object> requestListener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        UrlParam param = new UrlParam();
        param.put("phone", phone);
        // String.valueOf renders the flag as the literal text true or false, so the header input
        // and the query carry that text.
        param.put("bindingDevice", String.valueOf(bindingDevice));
        final String signData = param.url(false);
        final String url = HOST.gateway(config, AccountUrl.SMS_PASSWORD_RESET + "?" + param.url(true));
        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<Object>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                requestListener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                requestListener.onComplete();
            }

            @Override
            public void onResponse(Object result) {
                requestListener.onSuccess(result);
            }

            @Override
            public Object onParser(String data, String msg) throws Exception {
                return data;
            }
        });
        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * 支付宝页面支付获取支付地址
     *
     * @param activity       Activity
     * @param billingOrderId 支付的订单
     * @param listener       OnRequestListener
     */
    public void payWayAli(final Activity activity, String billingOrderId, final OnRequestListener<String> listener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        UrlParam param = new UrlParam();
        // The billing order id is the only parameter. The response data is passed on as a plain
        // String.
        param.put("billingOrderId", billingOrderId);
        final String signData = param.url(false);
        final String url = HOST.gateway(config, AccountUrl.PAY_WAY_ALI + "?" + param.url(true));
        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                listener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                listener.onComplete();
            }

            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                // No parsing is done here; the raw data string reaches the listener exactly as it
                // arrived.
                return data;
            }
        });
        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * 获取微信支付的内容
     *
     * @param activity        Activity
     * @param billingOrderId  支付的订单
     * @param requestListener OnRequestListener
     */
    public void payWayWxApp(final Activity activity, String billingOrderId, final OnRequestListener<WxPayWay> requestListener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        UrlParam param = new UrlParam();
        // Same single billing order id parameter as payWayAli, but sent to the WeChat app path.
        param.put("billingOrderId", billingOrderId);
        final String signData = param.url(false);
        final String url = HOST.gateway(config, AccountUrl.PAY_WAY_WECHAT_APP + "?" + param.url(true));
        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<WxPayWay>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public WxPayWay onParser(String data, String msg) throws Exception {
                // Unlike the Ali and H5 calls, the data here is parsed into a WxPayWay object
                // rather than passed on as text.
                return WxPayWay.parserJson(data);
            }

            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                requestListener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                requestListener.onComplete();
            }

            @Override
            public void onResponse(WxPayWay wxPayWay) {
                requestListener.onSuccess(wxPayWay);
            }
        });
        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * 获取微信H5支付链接
     *
     * @param activity        Activity
     * @param billingOrderId  支付的订单
     * @param requestListener OnRequestListener
     */
    public void payWayWxH5(final Activity activity, String billingOrderId, final OnRequestListener<String> requestListener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        UrlParam param = new UrlParam();
        param.put("billingOrderId", billingOrderId);
        final String signData = param.url(false);
        // Built exactly like payWayWxApp except for the path, and the result is the raw data
        // string.
        final String url = HOST.gateway(config, AccountUrl.PAY_WAY_WECHAT_H5 + "?" + param.url(true));

        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                requestListener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                requestListener.onComplete();
            }

            @Override
            public void onResponse(String data) {
                requestListener.onSuccess(data);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                // The data string is returned untouched and delivered through onSuccess as a
                // String.
                return data;
            }
        });
        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * 获取图形验证码
     *
     * @param activity        Activity
     * @param phone           手机号
     * @param requestListener OnRequestListener
     */
    public void autoCode(final Activity activity, String phone, final OnRequestListener<String> requestListener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        UrlParam param = new UrlParam();
        // The phone number is the only query parameter for the image code. The string delivered on
        // success is what passwordLogin later expects as authCode.
        param.put("phone", phone);
        final String signData = param.url(false);
        final String url = HOST.gateway(config, AccountUrl.IMG_AUTH_CODE + "?" + param.url(true));
        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                requestListener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                requestListener.onComplete();
            }

            @Override
            public void onResponse(String result) {
                requestListener.onSuccess(result);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                // Returns the data unchanged; it is not decoded or converted here.
                return data;
            }
        });
        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * 查询身份证是否绑定
     *
     * @param activity        Activity
     * @param openId          OpenId
     * @param requestListener OnRequestListener
     */
    public void idCardQuery(final Activity activity, int openId, final OnRequestListener<Boolean> requestListener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        UrlParam param = new UrlParam();
        // openId is an int here and is handed to UrlParam directly without a String.valueOf.
        param.put("openId", openId);
        final String signData = param.url(false);
        final String url = HOST.gateway(config, AccountUrl.ID_CARD_QUERY + "?" + param.url(true));
        final BeanRequest beanRequest = new BeanRequest<>(url, new NetListener<Boolean>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public Boolean onParser(String data, String msg) throws Exception {
                // Boolean.parseBoolean yields true only for the text true in any letter case. So
                // "TRUE" gives true, while "1", an empty string or null give false, and none of
                // these raises an error.
                return Boolean.parseBoolean(data);
            }

            @Override
            public void onError(boolean isConnectEnable, int code, String message) {
                requestListener.onFailed(isConnectEnable, code, message);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                requestListener.onComplete();
            }

            @Override
            public void onResponse(Boolean isBind) {
                // The boxed result parsed above is delivered as is; by the rule above it is never
                // null.
                requestListener.onSuccess(isBind);
            }
        });
        loadingDialog.setListener(new LoadingDialog.Listener() {
            @Override
            public void onCancel() {
                Net.me().cancel(beanRequest);
            }
        });
        loadingDialog.show();
        Net.me().execute(beanRequest);
    }

    /**
     * 绑定身份证
     *
     * @param activity        Activity
     * @param openId          OpenId
     * @param idName          证件姓名
     * @param idCard          证件号
     * @param requestListener OnRequestListener
     */
    public void idCardBind(final Activity activity, int openId, String idName, String idCard, final OnRequestListener<String> requestListener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        try {
            // Holds only openId, idName and idCard. Unlike the login calls, no device id is added.
            final JSONObject object = new JSONObject();
            object.put("openId", openId);
            object.put("idName", idName);
            object.put("idCard", idCard);

            Des des = new Des(config.getGameKey());
            // Encrypted with the game key like the password calls, so the body and the header
            // input are this same ciphertext.
            final String paramsStr = des.encrypt(object.toString());

            BeanRequest request = new BeanRequest<>(
                    HOST.gateway(config, AccountUrl.ID_CARD_BIND),
                    paramsStr,
                    new NetListener<String>() {

                        @Override
                        public Map<String, String> onHeader() {
                            return Sec.getInstance().getHeader(paramsStr);
                        }

                        @Override
                        public void onError(boolean isConnectEnable, int code, String message) {
                            requestListener.onFailed(isConnectEnable, code, message);
                        }

                        @Override
                        public void onComplete() {
                            loadingDialog.dismiss();
                            requestListener.onComplete();
                        }

                        @Override
                        public void onResponse(String result) {
                            requestListener.onSuccess(result);
                        }

                        @Override
                        public String onParser(String data, String msg) throws Exception {
                            // Returns msg instead of data, so on success the caller receives the
                            // response's message text rather than its data payload.
                            return msg;
                        }
                    });
            // Executed without calling setListener or show on this method's dialog, as in the
            // other encrypted-body methods.
            Net.me().execute(request);
        } catch (Exception e) {
            // A failure while building or encrypting the body ends here. It is only logged and
            // requestListener is never notified.
            PlatformLog.e(e);
        }
    }
}
