/*
 * Builds and sends every SDK call to the platform gateway through the shared Net request queue,
 * using one process-wide instance whose config, device and game fields are filled in by
 * initialize. Each method puts its parameters either into a query string for a request with no
 * body or into a JSON body, which is usually encrypted with a Des instance keyed by the game key.
 * Headers come from Sec and are computed over the same parameter text that is sent. A NetListener
 * adapter turns the raw response into a typed value in onParser, then forwards errors, completion
 * and success to the caller's OnRequestListener. initialize must run before anything else, because
 * every request reads config and most also read deviceInfo or gameInfo. uploadImage is the one
 * call that bypasses the queue: it sends a multipart POST synchronously over HttpURLConnection.
 */
package xyz.tortenia.sdk.platform.model.network;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.tortenia.sdk.common.network.Net;
import xyz.tortenia.sdk.common.network.listener.NetListener;
import xyz.tortenia.sdk.common.network.param.UrlParam;
import xyz.tortenia.sdk.common.network.request.BeanRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.ClearCacheRequest;
import xyz.tortenia.sdk.common.sec.Sec;
import xyz.tortenia.sdk.common.sec.des.Des;
import xyz.tortenia.sdk.common.sec.kit.SignKit;
import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.common.utils.SystemUtils;
import xyz.tortenia.sdk.platform.api.ResultCallback;
import xyz.tortenia.sdk.platform.api.code.OpcodeList;
import xyz.tortenia.sdk.platform.model.bean.ClientVerifyResult;
import xyz.tortenia.sdk.platform.model.bean.CustomerServiceModel;
import xyz.tortenia.sdk.platform.model.bean.DeviceInfo;
import xyz.tortenia.sdk.platform.model.bean.GameInfo;
import xyz.tortenia.sdk.platform.model.bean.GameNotice;
import xyz.tortenia.sdk.platform.model.bean.GameRes;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.bean.OrderPay;
import xyz.tortenia.sdk.platform.model.bean.QuestionModel;
import xyz.tortenia.sdk.platform.model.bean.ShareConfig;
import xyz.tortenia.sdk.platform.model.bean.SwitchConfig;
import xyz.tortenia.sdk.platform.model.bean.UpdateEntity;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

public class NetCenter {

    /**
     * Created eagerly and the constructor is private, so getInstance always returns this one
     * object and its three fields are shared by every caller in the process.
     */
    private static final NetCenter NET_CENTER = new NetCenter();

    /**
     * Set only by initialize; every method reads it for ids, for the game key used by Des and for
     * the gateway handed to HOST.gateway, so a call before initialize fails on a null reference.
     */
    private PlatformConfig config;
    /**
     * Source of device identifiers and hardware details for activation, verification, order
     * creation and the report bodies; it is read at call time rather than copied.
     */
    private DeviceInfo deviceInfo;
    /**
     * Mutable game session state read whenever a request is built, so roleCreate, betaQuery,
     * bindDo and the order calls send whichever user, role and server it holds at that moment;
     * bindDo also writes back to it.
     */
    private GameInfo gameInfo;

    private NetCenter() {
    }

    public static NetCenter getInstance() {
        return NET_CENTER;
    }

    /**
     * Stores the three collaborators, configures Net logging and hands it the application context
     * so no Activity is held by the queue, then initialises Sec with game, channel, media and
     * device ids plus the package name and the signing MD5 string from SystemUtils. Every onHeader
     * below calls Sec.getInstance().getHeader, so this must complete before any request method
     * runs.
     */
    public void initialize(Context context, GameInfo gameInfo, PlatformConfig config, DeviceInfo deviceInfo) {
        this.gameInfo = gameInfo;

        System.out.println(gameInfo);

        this.config = config;
        this.deviceInfo = deviceInfo;
        Net.me().config(config.isLog(), "SDKPlatform Network");
        Net.me().init(context.getApplicationContext());
        //加密
        Sec.getInstance().init(
                config.getGameId(),
                config.getGameKey(),
                config.getChannelId(),
                String.valueOf(config.getMediaId()),
                deviceInfo.getDeviceId(),
                context.getPackageName(),
                SystemUtils.getSignMd5Str(context)
        );
    }

    /**
     * 清空缓存
     *
     * @param label
     * @param complete
     */
    public void clearCache(Object label, Runnable complete) {
        // The complete runnable is handed to Volley's ClearCacheRequest, which empties the queue's
        // cache and then runs it; tagging with label lets cancelAllByLabel drop this request
        // together with others under the same label.
        ClearCacheRequest clearCacheRequest = new ClearCacheRequest(Net.me().getRequestQueue().getCache(), complete);
        clearCacheRequest.setTag(label);
        Net.me().execute(clearCacheRequest);
    }

    /**
     * 取消请求
     *
     * @param request
     */
    public void cancel(Request request) {
        // Expects a request previously passed to Net.me().execute; cancellation is delegated
        // entirely to Net.
        Net.me().cancel(request);
    }

    /**
     * 取消标记的请求列表
     *
     * @param label
     */
    public void cancelAllByLabel(Object label) {
        // Cancels every request Net tracks under label, for example a clearCache request that was
        // tagged with the same object.
        Net.me().cancelAll(label);
    }

    /**
     * 激活SDK
     *
     * @param listener
     */
    public void active(OnRequestListener<String> listener) {
        // Sends the device profile as one JSON object, encrypted with the game key, as the request
        // body; the same ciphertext is what Sec signs in onHeader. Any exception while building,
        // including a null config or deviceInfo before initialize, is only logged, and in that
        // case the listener receives no callback at all.
        try {
            JSONObject json = new JSONObject();
            json.put("osType", "android");
            json.put("versionName", config.getAppVersionName());
            json.put("osVersion", deviceInfo.getOsVersion());
            json.put("deviceId", deviceInfo.getDeviceId());
            json.put("deviceMac", deviceInfo.getMAC());
            json.put("deviceImei", deviceInfo.getIMEI());
            json.put("deviceImei2", deviceInfo.getIMEI2());
            json.put("deviceAbis", deviceInfo.getDeviceABIS());
            json.put("deviceModel", deviceInfo.getDeviceModel());
            json.put("deviceCpu", deviceInfo.getDeviceCPU());
            json.put("deviceBrand", deviceInfo.getDeviceBrand());
            json.put("deviceTotalRAM", deviceInfo.getDeviceTotalRAM());
            json.put("deviceScreenSize", config.getDeviceScreenSize());
            json.put("oaid", deviceInfo.getOaid());
            // Both the body and the header input are this single encrypted string, so changing any
            // field here changes both together.
            String param = new Des(config.getGameKey()).encrypt(json.toString());
            String url = HOST.gateway(config, HOST.ACTIVE);
            BeanRequest<String> request = new BeanRequest<>(url, param, new NetListener<String>() {

                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(param);
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onResponse(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public String onParser(String data, String msg) {
                    // The data string is passed to onSuccess unchanged; the caller must parse it.
                    return data;
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /**
     * 加载开关配置
     *
     * @param activity
     * @param listener
     */
    public void loadConfig(Activity activity, OnRequestListener<SwitchConfig> listener) {
        // gameId, channelId and versionName feed both the query string and the header input;
        // because both come from the same UrlParam, a key added here reaches the URL and the
        // signature together.
        UrlParam param = new UrlParam();
        param.put("gameId", config.getGameId());
        param.put("channelId", config.getChannelId());
        param.put("versionName", config.getAppVersionName());

        // param.url(false) is the text given to Sec.getHeader, while param.url(true) is the text
        // appended after the question mark; both must come from the same param so the header
        // describes the query that is actually sent.
        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.PLATFORM_INIT_CONFIG + "?" + param.url(true));
        BeanRequest<SwitchConfig> request = new BeanRequest<SwitchConfig>(urls, new NetListener<SwitchConfig>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public SwitchConfig onParser(String data, String msg) throws Exception {
                // SwitchConfig.getConfigModel builds the model from the response data; an
                // exception thrown here comes out of onParser instead of a value reaching
                // onResponse.
                return SwitchConfig.getConfigModel(data);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(SwitchConfig result) {
                listener.onSuccess(result);
            }
        });
        Net.me().execute(request);
    }

    /**
     * 更新检测
     *
     * @param listener
     * @return 请求
     */
    public Object update(OnRequestListener<UpdateEntity> listener) {
        // Only versionName is sent, both in the query and in the header input; the method returns
        // whatever Net.me().execute yields for the request.
        UrlParam param = new UrlParam();
        param.put("versionName", config.getAppVersionName());

        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.OPERATE_UPDATE + "?" + param.url(true));

        BeanRequest<UpdateEntity> request = new BeanRequest<>(urls, new NetListener<UpdateEntity>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public UpdateEntity onParser(String data, String msg) throws Exception {
                // UpdateEntity.parserJson turns the data field into the update description handed
                // to onSuccess.
                return UpdateEntity.parserJson(data);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(UpdateEntity result) {
                listener.onSuccess(result);
            }
        });
        return Net.me().execute(request);
    }

    /**
     * 网关服务器
     *
     * @param listener
     * @return
     */
    public Object gateway(OnRequestListener<GameRes> listener) {
        // Same query-plus-header pattern as update, with only versionName as input; the endpoint
        // is OPERATE_GATEWAY and the result is parsed by GameRes.parser.
        UrlParam param = new UrlParam();
        param.put("versionName", config.getAppVersionName());

        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.OPERATE_GATEWAY + "?" + param.url(true));

        BeanRequest<GameRes> request = new BeanRequest<GameRes>(urls, new NetListener<GameRes>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public GameRes onParser(String data, String msg) throws Exception {
                return GameRes.parser(data);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(GameRes result) {
                listener.onSuccess(result);
            }
        });
        return Net.me().execute(request);
    }

    /**
     * 分享配置
     *
     * @param size
     * @param listener
     * @return
     */
    public Object shareConfig(int size, OnRequestListener<ShareConfig> listener) {
        // size is serialised by UrlParam into both the query and the header text; no range check
        // is made here, so any int, including zero or a negative value, is forwarded.
        UrlParam param = new UrlParam();
        param.put("size", size);

        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.OPERATE_SHARE_QR + "?" + param.url(true));

        BeanRequest<ShareConfig> request = new BeanRequest<ShareConfig>(urls, new NetListener<ShareConfig>() {

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public ShareConfig onParser(String data, String msg) throws Exception {
                return ShareConfig.parserJson(data);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(ShareConfig result) {
                listener.onSuccess(result);
            }
        });
        return Net.me().execute(request);
    }

    /**
     * Uses the explicit GET constructor and sends no query, so the header is computed over an
     * empty string. Exceptions while building are logged and the method returns null instead of
     * the request, and the listener is not called.
     */
    public Object questionnaire(final OnRequestListener<QuestionModel> listener) {
        try {
            String url = HOST.gateway(config, HOST.OPERATE_QUESTION);
            // The false argument is passed straight through to BeanRequest; every explicit GET
            // call in this class passes the same value.
            BeanRequest<QuestionModel> request = new BeanRequest<>(Request.Method.GET, url, false, new NetListener<QuestionModel>() {
                @Override
                public void onResponse(QuestionModel result) {
                    listener.onSuccess(result);
                }


                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader("");
                }

                @Override
                public QuestionModel onParser(String data, String msg) throws Exception {
                    return QuestionModel.getSystemModel(data);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }
            });
            return  Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return null;
    }


    /**
     * 服务器列表
     *
     * @param userId       用户id
     * @param prefectureId 专区id
     * @param listener     回调
     * @return
     */
    public Object servers(String userId, int prefectureId, OnRequestListener<JSONArray> listener) {
        // userId and prefectureId go into the query and the header text; the response is expected
        // to be a JSON array of servers.
        UrlParam param = new UrlParam();
        param.put("userId", userId);
        param.put("prefectureId", prefectureId);

        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.OPERATE_SERVERS + "?" + param.url(true));
        BeanRequest<JSONArray> request = new BeanRequest<JSONArray>(urls, new NetListener<JSONArray>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public JSONArray onParser(String data, String msg) throws Exception {
                // The data text must be a JSON array; an object or malformed text makes the
                // JSONArray constructor throw out of onParser, so onResponse is not reached with a
                // value.
                return new JSONArray(data);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(JSONArray result) {
                listener.onSuccess(result);
            }
        });
        return Net.me().execute(request);
    }

    /**
     * 问卷上报
     *
     * @param userId
     * @param questionId
     * @param listener
     * @return
     */
    public Object questionnaireReport(String userId, String questionId, OnRequestListener<String> listener) {
        UrlParam param = new UrlParam();
        param.put("userId", userId);
        // The query key is spelled questionaireId, not questionId; the parameter name only affects
        // Java callers, while the key is what the gateway receives.
        param.put("questionaireId", questionId);

        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.QUESTIONNAIRE_REPORT + "?" + param.url(true));
        BeanRequest<String> request = new BeanRequest<>(urls, new NetListener<String>() {

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return data;
            }
        });
        return Net.me().execute(request);
    }

    /**
     * 角色列表
     *
     * @param userId
     * @param listener
     * @return
     */
    public Object roles(String userId, OnRequestListener<JSONArray> listener) {
        // Lists roles for userId; the query holds that one field, and the response data must be a
        // JSON array, parsed the same way as in servers.
        UrlParam param = new UrlParam();
        param.put("userId", userId);

        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.OPERATE_ROLES + "?" + param.url(true));
        BeanRequest<JSONArray> request = new BeanRequest<JSONArray>(urls, new NetListener<JSONArray>() {

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public JSONArray onParser(String data, String msg) throws Exception {
                return new JSONArray(data);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(JSONArray result) {
                listener.onSuccess(result);
            }
        });
        return Net.me().execute(request);
    }

    /***
     * 预登录
     * @param bundle 预登录的参数
     * @param listener
     */
    public void preLogin(Bundle bundle, OnRequestListener<JSONObject> listener) {
        // Every Bundle entry is copied as text through String.valueOf, so a null value becomes the
        // string null and numbers become strings; for example, token null and level 5 give
        // {"token":"null","level":"5"}. A null bundle sends an empty encrypted object.
        JSONObject json = new JSONObject();
        try {
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    json.put(key, String.valueOf(bundle.get(key)));
                }
            }

            // Encrypted with the game key like active; the ciphertext is both the body and the
            // header input.
            String param = new Des(config.getGameKey()).encrypt(json.toString());
            String url = HOST.gateway(config, HOST.CLIENT_PRE_LOGIN);

            BeanRequest<JSONObject> request = new BeanRequest<JSONObject>(url, param, new NetListener<JSONObject>() {
                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(param);
                }

                @Override
                public JSONObject onParser(String data, String msg) throws Exception {
                    // The data field must be a JSON object; the whole object is handed to the
                    // caller without further checks.
                    return new JSONObject(data);
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onResponse(JSONObject result) {
                    listener.onSuccess(result);
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
            // Unlike active, a failure before sending is reported to the listener with code -1 and
            // isShowMsg true, but onComplete is not called on this path.
            listener.onFailed(true, -1, "预登录请求失败");
        }
    }

    /**
     * 选角创角接口
     *
     * @param listener
     */
    public void roleCreate(OnRequestListener<String> listener) {
        // Every role field is read from gameInfo at call time, so the game must have set the
        // server, user and role details before calling; clientVersion is taken from config rather
        // than gameInfo.
        JSONObject json = new JSONObject();
        try {
            json.put("serverId", gameInfo.getServerId());
            json.put("serverName", gameInfo.getServerName());
            json.put("clientVersion", config.getAppVersionName());
            json.put("userId", gameInfo.getUserId());
            json.put("openId", gameInfo.getOpenId());
            json.put("roleId", gameInfo.getRoleId());
            json.put("roleName", gameInfo.getRoleName());
            json.put("roleType", gameInfo.getRoleType());
            json.put("roleGender", gameInfo.getRoleGender());
            json.put("roleCreateTime", gameInfo.getRoleCreateTime());
            json.put("roleLevel", gameInfo.getRoleLevel());

            // The encrypted JSON is both the body and the text Sec signs.
            String param = new Des(config.getGameKey()).encrypt(json.toString());
            String url = HOST.gateway(config, HOST.ROLE_CREATE);
            BeanRequest<String> request = new BeanRequest<String>(url, param, new NetListener<String>() {

                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(param);
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onResponse(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public String onParser(String data, String msg) throws Exception {
                    // Returns msg, not data, so onSuccess receives the server's message text
                    // rather than any payload.
                    return msg;
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
            // Build failures are reported with code -1 and a shown message; onComplete is not
            // called on this path.
            listener.onFailed(true, -1, "请求建角失败");
        }
    }

    /**
     * 登录验证
     *
     * @param bundle
     * @param listener
     */
    public void clientVerify(Bundle bundle, OnRequestListener<ClientVerifyResult> listener) {
        // The fixed fields are put first and the bundle entries afterwards, so a bundle key such
        // as deviceId, mode or versionName overrides the value taken from config or deviceInfo.
        JSONObject json = new JSONObject();
        try {
            json.put("versionName", config.getAppVersionName());
            json.put("versionCode", config.getAppVersionCode());
            //渠道信息
            json.put("sdkVersion", config.getSdkConfig().getSdkVersion());
            json.put("channelSdkVersion", config.getSdkConfig().getChannelSdkVersion());
            //联调信息
            json.put("mediaId", config.getMediaId());
            json.put("mode", config.getMode());
            json.put("deviceId", deviceInfo.getDeviceId());
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    json.put(key, String.valueOf(bundle.get(key)));
                }
            }

            String param = new Des(config.getGameKey()).encrypt(json.toString());
            String url = HOST.gateway(config, HOST.CLIENT_VERIFY);

            BeanRequest<ClientVerifyResult> request = new BeanRequest<ClientVerifyResult>(url, param, new NetListener<ClientVerifyResult>() {

                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(param);
                }

                @Override
                public ClientVerifyResult onParser(String data, String msg) throws Exception {
                    // ClientVerifyResult.parserJson builds the result; activate later reads the
                    // billing token and the user id from that object.
                    return ClientVerifyResult.parserJson(data);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }

                @Override
                public void onResponse(ClientVerifyResult result) {
                    listener.onSuccess(result);
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
            // Build failures carry the LOGIN_FAILED opcode's error code, so callers can treat them
            // the same way as a rejected login.
            listener.onFailed(true, OpcodeList.LOGIN_FAILED.getErrorCode(), "验证信息出错");
        }
    }

    /**
     * 兑换码
     *
     * @param acceptResult
     * @param activateCode
     * @param listener
     */
    public void activate(ClientVerifyResult acceptResult, String
            activateCode, OnRequestListener<String> listener) {
        // Reads the billing token and the user id from the verify result. A null acceptResult
        // throws inside the try and is only logged, which leaves the listener uncalled.
        JSONObject json = new JSONObject();
        try {
            json.put("billingToken", acceptResult.getBillingToken());
            json.put("activateCode", activateCode);
            json.put("userId", acceptResult.getUserId());
            json.put("versionName", config.getAppVersionName());

            String param = new Des(config.getGameKey()).encrypt(json.toString());
            // The path is written as a literal here instead of coming from a HOST constant, so a
            // gateway path change must be made in this line too.
            String url = HOST.gateway(config, "/service-user/client/activate");

            BeanRequest<String> request = new BeanRequest<String>(url, param, new NetListener<String>() {

                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(param);
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onResponse(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public String onParser(String data, String msg) throws Exception {
                    return data;
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /***
     * 获取商品项
     * @param listener
     * @return
     */
    public Object goodsList(OnRequestListener<List<Goods>> listener) {
        // Sends no parameters; the header is computed over an empty string, and Goods.toJsonBean
        // turns the data into the list passed to onSuccess.
        String url = HOST.gateway(config, HOST.PRODUCT_LIST);
        BeanRequest<List<Goods>> request = new BeanRequest<List<Goods>>(url, new NetListener<List<Goods>>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader("");
            }

            @Override
            public List<Goods> onParser(String data, String msg) throws Exception {
                return Goods.toJsonBean(data);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(List<Goods> result) {
                listener.onSuccess(result);
            }
        });
        return Net.me().execute(request);
    }

    /**
     * 游戏公告
     *
     * @param listener
     * @return
     */
    public Object gameNotice(OnRequestListener<GameNotice> listener) {
        // Bodiless request with the header computed over an empty string; GameNotice.parserJson
        // builds the notice model.
        String url = HOST.gateway(config, HOST.OPERATE_NOTICE);
        BeanRequest<GameNotice> request = new BeanRequest<>(url, new NetListener<GameNotice>() {
            @Override
            public void onResponse(GameNotice result) {
                listener.onSuccess(result);
            }

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader("");
            }

            @Override
            public GameNotice onParser(String data, String msg) throws Exception {
                return GameNotice.parserJson(data);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }
        });
        return Net.me().execute(request);
    }

    /**
     * 创建订单
     *
     * @param goodsId     商品id
     * @param orderId     游戏订单id
     * @param pushInfo    透传信息
     * @param listener    回调
     * @return
     */
    public Object requestCreateOrder(int
                                             goodsId, String orderId, String pushInfo, Map<String, Object> extend,
                                     OnRequestListener<OrderPay> listener) {
        // The body is plain JSON rather than Des-encrypted as in most POST calls here, and both
        // the body and onHeader use json.toString(). A JSONException while filling the fields is
        // only logged, and the partly filled object is still sent.
        JSONObject json = new JSONObject();
        // The device id is read once, before the try, so a null deviceInfo throws from the method
        // itself instead of being logged.
        String deviceId = deviceInfo.getDeviceId();
        try {
            json.put("gameOrderId", orderId);
            json.put("versionName", config.getAppVersionName());
            json.put("goodsId", goodsId);
            json.put("mediaId", config.getMediaId());
            json.put("platform", "android");
            json.put("userId", gameInfo.getUserId());
            json.put("openId", gameInfo.getOpenId());
            json.put("roleId", gameInfo.getRoleId());
            json.put("roleName", gameInfo.getRoleName());
            json.put("partyId", gameInfo.getPartyId());
            json.put("partyName", gameInfo.getPartyName());
            json.put("serverId", gameInfo.getServerId());
            json.put("serverName", gameInfo.getServerName());
            json.put("deviceId", deviceId);
            json.put("pushInfo", pushInfo);
            //扩充字段
            JSONObject jsonExtend = new JSONObject();
            // extend entries go into a nested object; a null or empty map still sends extend as
            // {}, so the key is always present in the body.
            if (extend != null && extend.size() > 0) {
                for (String key : extend.keySet()) {
                    jsonExtend.put(key, extend.get(key));
                }
            }
            json.put("extend", jsonExtend);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        String url = HOST.gateway(config, "/service-order/client/create");
        BeanRequest<OrderPay> request = new BeanRequest<OrderPay>(url, json.toString(), new
                NetListener<OrderPay>() {
                    @Override
                    public void onResponse(OrderPay result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public Map<String, String> onHeader() {
                        return Sec.getInstance().getHeader(json.toString());
                    }

                    // Accepts the response only if its sign checks out. The current gameInfo user
                    // id, the returned billingOrderId and the channel id are joined with a
                    // vertical bar and hashed with SignKit.stringToMD5. The first 10 characters of
                    // that hash are hashed again, and the result must equal billingOrderSign. For
                    // user u1, order B7 and channel 3, the first input is u1|B7|3.
                    @Override
                    public OrderPay onParser(String data, String msg) throws Exception {
                        try {
                            JSONObject j = new JSONObject(data);
                            // getString throws if billingOrderId or billingOrderSign is missing,
                            // and that exception ends in the ParseError below.
                            String billingOrderId = j.getString("billingOrderId");
                            String localSign = j.getString("billingOrderSign");
                            String str = gameInfo.getUserId() + "|" + billingOrderId + "|" + config.getChannelId();
                            str = SignKit.stringToMD5(str);

                            // If the first hash comes back empty, server stays an empty string and
                            // only an empty billingOrderSign can match it.
                            String server = "";
                            if (!TextUtils.isEmpty(str)) {
                                // substring(0, 10) requires at least 10 characters of hash text; a
                                // shorter string throws and is wrapped as a ParseError below.
                                server = str.substring(0, 10);
                                server = SignKit.stringToMD5(server);
                            }

                            // A mismatch produces no OrderPay at all, so the caller never receives
                            // order data whose sign failed the check.
                            if (!localSign.equals(server)) {
                                throw new ParseError();
                            }

                            //普通json解析
                            Iterator<String> it = j.keys();
                            // The id and the sign were used above; every other top-level key is
                            // copied into OrderPay with its JSON value unchanged, so extra fields
                            // from the server reach the caller with no change here.
                            OrderPay orderPay = new OrderPay(billingOrderId);
                            while (it.hasNext()) {
                                String k = it.next();
                                if (!"billingOrderId".equals(k) && !"billingOrderSign".equals(k)) {
                                    orderPay.put(k, j.get(k));
                                }
                            }
                            return orderPay;
                        } catch (Exception ex) {
                            // Every failure in this block, including the ParseError thrown for a
                            // sign mismatch, is rethrown as a new ParseError that carries the
                            // original as its cause.
                            throw new ParseError(ex);
                        }
                    }

                    @Override
                    public void onError(boolean isShowMsg, int code, String message) {
                        listener.onFailed(isShowMsg, code, message);
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }
                });
        return Net.me().execute(request);
    }

    /**
     * 通行证弹出上报
     *
     * @param userId userId
     * @param roleId roleId
     */
    public void popUserInfo(String userId, String roleId) {
        // Sends and forgets: the response, error and completion callbacks are all empty, so the
        // caller never learns the outcome, and only failures while building the request are
        // logged.
        try {
            Des des = new Des(config.getGameKey());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("roleId", roleId);

            // Encrypted with the game key; the same ciphertext is the body and the header input.
            final String data = des.encrypt(jsonObject.toString());
            String url = HOST.gateway(config, HOST.CLIENT_POP);

            BeanRequest<String> request = new BeanRequest<String>(url, data, new NetListener<String>() {
                @Override
                public void onResponse(String result) {

                }

                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(data);
                }

                @Override
                public String onParser(String d, String msg) throws Exception {
                    return d;
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {

                }

                @Override
                public void onComplete() {

                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /***
     * 订单校验
     * @param userId     用户id
     * @param roleId     角色id
     * @param serviceId  区服id
     * @param orderId    订单id
     * @param listener
     * @return
     */
    public Object requestVerifyOrder(String userId, String roleId, int serviceId, String orderId,
                                     boolean unKnow, Map<String, Object> extend, OnRequestListener<Boolean>
                                             listener) {
        // Like requestCreateOrder, the body is plain JSON that is also used as the header input.
        // Field errors are only logged, and the request is still sent with whatever was filled in.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("roleId", roleId);
            json.put("serverId", serviceId);
            json.put("billingOrderId", orderId);
            // The unKnow flag is forwarded as a JSON boolean exactly as the caller passed it.
            json.put("unKnow", unKnow);
            //联调信息
            json.put("mode", config.getMode());
            //扩充字段
            JSONObject jsonExtend = new JSONObject();
            // Same extend handling as requestCreateOrder: a null or empty map still yields an
            // empty extend object.
            if (extend != null && extend.size() > 0) {
                for (String key : extend.keySet()) {
                    jsonExtend.put(key, extend.get(key));
                }
            }
            json.put("extend", jsonExtend);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        String url = HOST.gateway(config, "/service-order/client/verify");
        BeanRequest<Boolean> request = new BeanRequest<Boolean>(url, json.toString(), new
                NetListener<Boolean>() {

                    @Override
                    public Map<String, String> onHeader() {
                        return Sec.getInstance().getHeader(json.toString());
                    }

                    @Override
                    public Boolean onParser(String data, String msg) throws Exception {
                        // The response data is ignored and true is returned, so onSuccess only
                        // ever receives true; a rejection can reach the caller only through
                        // onError.
                        return true;
                    }

                    @Override
                    public void onError(boolean isShowMsg, int code, String message) {
                        listener.onFailed(isShowMsg, code, message);
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }

                    @Override
                    public void onResponse(Boolean d) {
                        listener.onSuccess(d);
                    }
                });
        return Net.me().execute(request);
    }

    /**
     * 查询历史订单
     *
     * @param userId   用户id
     * @param page     页数
     * @param pageSize 条数
     * @param listener 回调
     */
    public Object requestBuyHistory(String userId, int page, int pageSize,
                                    OnRequestListener<JSONArray> listener) {
        // page is put as a String while pageSize stays an int, so UrlParam receives two different
        // types. The query is appended after HOST.gateway returns, instead of being passed into it
        // as the other query calls do.
        UrlParam param = new UrlParam();
        param.put("userId", userId);
        param.put("page", String.valueOf(page));
        param.put("pageSize", pageSize);
        String params = param.url(false);
        String url = HOST.gateway(config, HOST.ORDER_LIST);
        String urls = url + "?" + param.url(true);
        BeanRequest<JSONArray> request = new BeanRequest<JSONArray>(urls, new NetListener<JSONArray>() {
            @Override
            public void onResponse(JSONArray result) {
                listener.onSuccess(result);
            }

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public JSONArray onParser(String data, String msg) throws Exception {
                // The data must be a JSON array of orders; any other shape throws out of onParser.
                return new JSONArray(data);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }
        });
        return Net.me().execute(request);
    }

    /***
     * 内测查询
     * @param listener 回调
     * @return
     */
    public Object betaQuery(OnRequestListener<String> listener) {
        // serverId and userId come from gameInfo, so the current session decides which server and
        // user are queried; the raw data is returned as is.
        UrlParam param = new UrlParam();
        param.put("serverId", gameInfo.getServerId());
        param.put("userId", gameInfo.getUserId());

        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.OPERATE_BETA + "?" + param.url(true));
        BeanRequest<String> request = new BeanRequest<>(urls, new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return data;
            }
        });
        return Net.me().execute(request);
    }

    /***
     * 内测领取
     * @param listener 回调
     * @return
     */
    public Object betaReturn(OnRequestListener<String> listener) {
        // Sends the current server and role identity from gameInfo as query parameters; every one
        // of them also becomes part of the header text.
        UrlParam param = new UrlParam();
        param.put("serverId", gameInfo.getServerId());
        param.put("serverName", gameInfo.getServerName());
        param.put("roleId", gameInfo.getRoleId());
        param.put("roleName", gameInfo.getRoleName());
        param.put("userId", gameInfo.getUserId());

        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.OPERATE_BETA_RETURN + "?" + param.url(true));
        BeanRequest<String> request = new BeanRequest<>(urls, new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                // Returns msg rather than data, so onSuccess receives the server's message.
                return msg;
            }
        });


        return Net.me().execute(request);
    }


    /***
     * 请求短信验证码
     * @param mobile
     * @param listener
     * @return
     */
    public Object bindSms(String mobile, OnRequestListener<String> listener) {
        // The mobile value is sent as phone exactly as given, with no format check here; the
        // server's message text becomes the success value.
        UrlParam param = new UrlParam();
        param.put("phone", mobile);

        String params = param.url(false);

        String urls = HOST.gateway(config, HOST.USER_SMS_BINDING + "?" + param.url(true));
        BeanRequest<String> request = new BeanRequest<>(urls, new NetListener<String>() {


            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return msg;
            }
        });
        return Net.me().execute(request);
    }

    /***
     * 手机绑定
     * @param mobile
     * @param code
     * @param listener
     * @return
     */
    public Object bindDo(String mobile, String code, OnRequestListener<String> listener) {
        // Plain, unencrypted JSON body that also serves as the header input; the role and server
        // fields come from gameInfo at call time.
        JSONObject json = new JSONObject();
        try {
            json.put("phone", mobile);
            json.put("smsCode", code);
            json.put("userId", gameInfo.getUserId());
            json.put("roleId", gameInfo.getRoleId());
            json.put("roleName", gameInfo.getRoleName());
            json.put("serverId", gameInfo.getServerId());
            json.put("serverName", gameInfo.getServerName());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        String url = HOST.gateway(config, HOST.USER_BINDING_DO);
        BeanRequest<String> request = new BeanRequest<>(url, json.toString(), new
                NetListener<String>() {
                    @Override
                    public Map<String, String> onHeader() {
                        return Sec.getInstance().getHeader(json.toString());
                    }

                    @Override
                    public void onError(boolean isShowMsg, int code, String message) {
                        listener.onFailed(isShowMsg, code, message);
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }

                    @Override
                    public void onResponse(String result) {
                        // Marks the shared gameInfo as bound before notifying the caller, so code
                        // that reads gameInfo inside onSuccess already sees the new state.
                        gameInfo.setBinding(true);
                        listener.onSuccess(result);
                    }

                    @Override
                    public String onParser(String data, String msg) throws Exception {
                        // Returns msg, so the success value is the server's message text.
                        return msg;
                    }
                });
        return Net.me().execute(request);
    }


    /***
     * 更新用户信息
     */
    public void updateUser(String mobile, String openId, final OnRequestListener<String> listener) {
        // The phone and openId come from the caller, while the ids come from config, gameInfo and
        // deviceInfo. The JSON is encrypted with the game key, and build errors are only logged,
        // with no callback to the listener.
        JSONObject json = new JSONObject();
        try {
            json.put("openId", openId);
            json.put("gameId", config.getGameId());
            json.put("channelId", config.getChannelId());
            json.put("serverId", gameInfo.getServerId());
            json.put("roleId", gameInfo.getRoleId());
            json.put("roleName", gameInfo.getRoleName());
            json.put("userId", gameInfo.getUserId());
            json.put("phone", mobile);
            json.put("deviceId", deviceInfo.getDeviceId());

            String param = new Des(config.getGameKey()).encrypt(json.toString());
            String url = HOST.gateway(config, HOST.UPDATE_USER);
            BeanRequest<String> request = new BeanRequest<String>(url, param, new NetListener<String>() {

                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(param);
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onResponse(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public String onParser(String data, String msg) {
                    return data;
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /**
     * 提交问题反馈
     *
     * @param content 内容
     * @param workId  跟进id
     * @param imgUrl  图片url
     */
    public void addQuestion(String content, String workId, String workType, String imgUrl, final OnRequestListener<String> listener) {
        JSONObject json = new JSONObject();
        try {
            // workId and imgUrl are left out entirely when null or empty, so the server receives
            // no workId key in that case; content and workType are put unconditionally.
            if (workId != null && !workId.equals("")) {
                json.put("workId", workId);
            }
            if (imgUrl != null && !imgUrl.equals("")) {
                json.put("imgUrl", imgUrl);
            }
            json.put("content", content);
            json.put("workType", workType);
            json.put("openId", gameInfo.getOpenId());
            json.put("gameId", config.getGameId());
            json.put("channelId", config.getChannelId());
            json.put("serverId", gameInfo.getServerId());
            json.put("roleId", gameInfo.getRoleId());
            json.put("roleName", gameInfo.getRoleName());
            json.put("userId", gameInfo.getUserId());
            // Encrypted with the game key; the ciphertext is both the body and the text signed by
            // Sec.
            String param = new Des(config.getGameKey()).encrypt(json.toString());
            String url = HOST.gateway(config, HOST.ADD_QUESTION);
            BeanRequest<String> request = new BeanRequest<String>(url, param, new NetListener<String>() {

                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(param);
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onResponse(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public String onParser(String data, String msg) throws Exception {
                    return msg;
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            // Build failures are only printed, and the listener gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * 问题列表
     */
    public Object questionList(final OnRequestListener<CustomerServiceModel> listener) {
        // An empty openId returns null and sends nothing; because this check sits before the try,
        // a null openId throws to the caller instead of being logged.
        if (gameInfo.getOpenId().isEmpty()) {
            return null;
        }
        try {
            UrlParam param = new UrlParam();
            param.put("openId", gameInfo.getOpenId());
            // The header text and the query both come from the single openId parameter.
            String body = param.url(false);

            String urls = HOST.gateway(config, HOST.QUESTION_LIST + "?" + param.url(true));
            BeanRequest<CustomerServiceModel> request = new BeanRequest<>(Request.Method.GET, urls, false, new NetListener<CustomerServiceModel>() {
                @Override
                public void onResponse(CustomerServiceModel result) {
                    listener.onSuccess(result);
                }


                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(body);
                }


                @Override
                public CustomerServiceModel onParser(String data, String msg) throws Exception {
                    return CustomerServiceModel.getCustomerServiceModel(data);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }
            });
            // 30 s initial timeout with one retry; with a backoff multiplier of 1.0, Volley raises
            // the timeout to 30000 + 30000 × 1.0 = 60000 ms for the retry attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            return Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return null;
    }

    /**
     * 问题详情
     *
     * @param workId
     */
    public Object questionDetail(String workId, final OnRequestListener<CustomerServiceModel> listener) {
        // An empty workId returns null and sends nothing; a null workId throws, since there is no
        // try around this method.
        if (workId.isEmpty()) {
            return null;
        }
        UrlParam param = new UrlParam();
        param.put("workId", workId);
        String body = param.url(false);

        String urls = HOST.gateway(config, HOST.QUESTION_DETAIL + "?" + param.url(true));
        BeanRequest<CustomerServiceModel> request = new BeanRequest<>(Request.Method.GET, urls, false, new NetListener<CustomerServiceModel>() {
            @Override
            public void onResponse(CustomerServiceModel result) {
                listener.onSuccess(result);
            }

            @Override
            public CustomerServiceModel onParser(String data, String msg) throws Exception {
                // CustomerServiceModel.getDetailModel parses the detail data; the other
                // customer-service calls use different factory methods of the same class.
                return CustomerServiceModel.getDetailModel(data);
            }


            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(body);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        return Net.me().execute(request);
    }

    /**
     * 设置问题状态
     *
     * @param workId
     * @return
     */
    public Object questionState(String workId, final OnRequestListener<String> listener) {
        // Same empty-workId guard as questionDetail: null is returned and no request is queued.
        if (workId.isEmpty()) {
            return null;
        }
        UrlParam param = new UrlParam();
        param.put("workId", workId);
        String body = param.url(false);

        String urls = HOST.gateway(config, HOST.QUESTION_STATE + "?" + param.url(true));
        BeanRequest<String> request = new BeanRequest<>(Request.Method.GET, urls, false, new NetListener<String>() {
            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(body);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return data;
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        return Net.me().execute(request);
    }

    /**
     * 问题首页
     */
    public Object questionHome(final OnRequestListener<CustomerServiceModel> listener) {
        // Unlike questionList, there is no empty-openId guard here, so an empty openId is still
        // sent in the query.
        UrlParam param = new UrlParam();
        param.put("openId", gameInfo.getOpenId());

        String body = param.url(false);

        String urls = HOST.gateway(config, HOST.QUESTION_HOME + "?" + param.url(true));

        BeanRequest<CustomerServiceModel> request = new BeanRequest<>(Request.Method.GET, urls, false, new NetListener<CustomerServiceModel>() {
            @Override
            public void onResponse(CustomerServiceModel result) {
                listener.onSuccess(result);
            }

            @Override
            public CustomerServiceModel onParser(String data, String msg) throws Exception {
                return CustomerServiceModel.getHomeModel(data);
            }

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(body);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }
        });
        // Same 30 s timeout with one retry as the other customer-service calls.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        return Net.me().execute(request);
    }

    /**
     * 系统问题列表
     */
    public Object questionSystemList(String groupId, final OnRequestListener<CustomerServiceModel> listener) {

        // groupId is forwarded without any check, and CustomerServiceModel.getSystemModel parses
        // the response data.
        UrlParam param = new UrlParam();
        param.put("groupId", groupId);

        String body = param.url(false);

        String urls = HOST.gateway(config, HOST.QUESTION_SYSTEMLIST + "?" + param.url(true));
        BeanRequest<CustomerServiceModel> request = new BeanRequest<>(Request.Method.GET, urls, false, new NetListener<CustomerServiceModel>() {
            @Override
            public void onResponse(CustomerServiceModel result) {
                listener.onSuccess(result);
            }

            @Override
            public CustomerServiceModel onParser(String data, String msg) throws Exception {
                return CustomerServiceModel.getSystemModel(data);
            }

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(body);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        return Net.me().execute(request);
    }

    /**
     * 上传图片
     * @param file 文件
     * @return 响应
     */
    public String uploadImage(File file,final ResultCallback callback) {

        // Returns the raw response body on HTTP 200 and the literal error otherwise; the image URL
        // reaches the caller only through callback. The call does blocking network I/O on the
        // calling thread, and Android forbids network work on the main thread, so it must be
        // called from a background thread.
        String res = "error";
        // A random UUID boundary makes a collision with the file bytes unlikely; the same value
        // has to appear in the Content-Type header, in the opening delimiter and in the closing
        // delimiter.
        String BOUNDARY = UUID.randomUUID().toString();

        try {
            URL url = new URL(HOST.gateway(config, HOST.QUESTION_UPLOADFILE));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both the read and the connect timeout are 5 s, and there is no retry, unlike the
            // queued requests.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // 使用POST方法
            conn.setRequestMethod("POST");

            String gameId = String.valueOf(config.getGameId());
            String channelId = String.valueOf(config.getChannelId());
            // gameId, channelId and mediaId travel as plain request headers; this upload gets no
            // Sec header and no encryption.
            conn.setRequestProperty( "gameId",gameId);
            conn.setRequestProperty( "channelId",channelId);
            conn.setRequestProperty( "mediaId",config.getMediaId());
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");

            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);
            conn.connect();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            StringBuilder sb = new StringBuilder();
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            // The part declares the field name file and the local file name, with no per-part
            // Content-Type line.
            sb.append("Content-Disposition: form-data; "
                    + "name=\"file\";" + "filename=\"" + file.getName()
                    + "\"\r\n");

            dos.writeBytes(sb.toString());
            // This empty line ends the part headers; the file bytes follow immediately after it.
            dos.writeBytes("\r\n");

            FileInputStream fis = new FileInputStream(file);
            // Streams the file in 1024-byte chunks until read returns -1, so the whole file is
            // never held in memory; the stream is closed right after the copy.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, len);
            }
            fis.close();

            // A CRLF ends the file bytes, then the boundary with a trailing double dash marks the
            // last part.
            dos.write("\r\n".getBytes());
            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
            dos.write(end_data);

            dos.flush();
            // Non-200 responses are not read, so res stays error and callback is never invoked.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader input = new InputStreamReader(conn.getInputStream(), "UTF-8");
                StringBuilder sb1 = new StringBuilder();
                int ss;
                // Decoded as UTF-8 and appended one char at a time until the end of the stream.
                while ((ss = input.read()) != -1) {
                    sb1.append((char) ss);
                }
                // res is assigned before JSON parsing, so if the body lacks a data string, the
                // caller still gets the raw body as the return value but no callback.
                res = sb1.toString();
                JSONObject json = new JSONObject(res);
                String imageUrl = json.getString("data");
                System.out.println(imageUrl);
                callback.onResult(imageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 防沉迷检查
     *
     * @param openId
     * @param listener
     */
    public void loadWallow(String openId, final OnRequestListener<String> listener) {
        // Only openId is sent, encrypted with the game key; the raw data is returned on success,
        // and build errors are only printed.
        JSONObject json = new JSONObject();
        try {
            json.put("openId", openId);

            String param = new Des(config.getGameKey()).encrypt(json.toString());
            String url = HOST.gateway(config, HOST.LOAD_WALLOW);

            BeanRequest<String> request = new BeanRequest<String>(url, param, new NetListener<String>() {

                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(param);
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onResponse(String result) {
                    listener.onSuccess(result);
                }

                @Override
                public String onParser(String data, String msg) {
                    return data;
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有系统/问题的红点
     */
    public Object querySystemRed(final OnRequestListener<String> listener) {
        UrlParam param = new UrlParam();
        param.put("openId", gameInfo.getOpenId());
        param.put("gameId",config.getGameId());
        String body = param.url(false);

        String urls = HOST.gateway(config, HOST.QUESTION_REDDOTALL + "?" + param.url(true));

        BeanRequest<String> request = new BeanRequest<>(Request.Method.GET, urls, false, new NetListener<String>() {
            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(body);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return data;
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        return Net.me().execute(request);
    }

    /**
     * 行为上报
     * @param others 其他字段
     * @param gameRole 游戏角色
     */
    public void gameUnifiedReportData(JSONObject others, JSONObject gameRole, final OnRequestListener<String> listener) {
        // Wraps the caller's common and role objects together with a communal block of app, device
        // and network fields, encrypts the whole object and posts it to REPORT_ALL.
        final JSONObject jsonObject = new JSONObject();
        final JSONObject unityFields = new JSONObject();
        final JSONObject role = new JSONObject();
        JSONObject other = new JSONObject();
        long time = System.currentTimeMillis();
        try {
            unityFields.put("batchTimestamp", time);
            // Built from the current time in milliseconds plus getUserId; when getUserId returns a
            // String, the two are concatenated, so time 1000 and user 42 give 100042.
            unityFields.put("batchDataId", time + gameInfo.getUserId());
            unityFields.put("datasource", "client");
            unityFields.put("appId", config.getAppId());
            unityFields.put("msgVersion", "2.0");
            unityFields.put("SDKVersion", config.getSdkConfig().getSdkVersion());
            unityFields.put("channel", config.getChannelId());
            unityFields.put("mediaId", config.getMediaId());
            unityFields.put("channelName", config.getChannelId());
            unityFields.put("deviceId", deviceInfo.getDeviceId());
            unityFields.put("os", "Android");
            String network = "";
            // Maps the device network code: 1 is WIFI, 2 is 2G, 3 is 3G, 4 is 4G and 5 is 5G; any
            // other value sends an empty string.
            if (deviceInfo.getNetworkType() == 1) {
                network = "WIFI";
            } else if (deviceInfo.getNetworkType() == 2) {
                network = "2G";
            } else if (deviceInfo.getNetworkType() == 3) {
                network = "3G";
            } else if (deviceInfo.getNetworkType() == 4) {
                network = "4G";
            } else if (deviceInfo.getNetworkType() == 5) {
                network = "5G";
            }
            unityFields.put("network", network);
            unityFields.put("appVersion", config.getAppVersionName());
            unityFields.put("appVersionCode", config.getAppVersionCode());
            unityFields.put("deviceBrand", deviceInfo.getDeviceBrand());
            unityFields.put("deviceModel", deviceInfo.getDeviceModel());
            unityFields.put("deviceScreen",config.getDeviceScreenSize());
            unityFields.put("DataVersion",  "1");
            unityFields.put("mac", deviceInfo.getMAC());
            unityFields.put("imei", deviceInfo.getIMEI());
            unityFields.put("uuid", deviceInfo.getDeviceId());
            unityFields.put("packageName", config.getAppName());
            unityFields.put("buildNumber", Build.DISPLAY);
            unityFields.put("androidId", deviceInfo.getAndroidId());
            unityFields.put("advertisingId", deviceInfo.getAndroidId());
            unityFields.put("carrier", deviceInfo.getOperator());
            unityFields.put("osVersion", deviceInfo.getOsVersion());
            unityFields.put("channelSdkVersion",  config.getSdkConfig().getChannelSdkVersion());
            unityFields.put("clientIp", config.getIp());
            // The account id and the city appear only in this report; the custom report's communal
            // block leaves them out.
            unityFields.put("accountId", gameInfo.getOpenId());
            unityFields.put("city", config.getIpAddress());
            jsonObject.put("communal", unityFields);
            jsonObject.put("common", others);
            jsonObject.put("role", gameRole);
            // msgType is read from others only for log messages; a missing key throws
            // JSONException and a null others throws too, and both end in the catch below.
            final String msgType = String.valueOf(others.get("msgType"));
            final String body = new Des(config.getGameKey()).encrypt(jsonObject.toString());
            String url = HOST.gateway(config, HOST.REPORT_ALL);
            BeanRequest<String> request = new BeanRequest<String>(url, body, new NetListener<String>() {
                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(body);
                }

                @Override
                public String onParser(String data, String msg) {
                    // Logged while parsing, which happens before the value is delivered through
                    // onResponse.
                    PlatformLog.d("上报成功---", msgType);
                    return msg;
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                    PlatformLog.d("上报失败---", msgType);
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onResponse(String result) {
                    listener.onSuccess(result);
                }


            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
            // On a build failure, both onFailed and onComplete are called, so the listener always
            // receives an end signal on this path.
            listener.onFailed(true, -1, "上报失败");
            listener.onComplete();
        } }
    /**
     * 自定义上报
     *
     * @param jsonObject 字段
     */
    public void gameCustomReportData(JSONObject jsonObject, final OnRequestListener<String> listener) {
        // Adds a communal block like the one in gameUnifiedReportData, with msgType fixed to
        // clientEvent and without accountId or city, then encrypts and posts to CUSTOM_REPORT. Any
        // exception before execute is swallowed without a log, and the listener then receives no
        // callback.
        try {
            JSONObject unityFields = new JSONObject();
            long time = System.currentTimeMillis();
            unityFields.put("batchTimestamp", time);
            unityFields.put("batchDataId", time + gameInfo.getUserId());
            unityFields.put("datasource", "client");
            unityFields.put("appId", config.getAppId());
            unityFields.put("msgVersion", "2.0");
            unityFields.put("SDKVersion", config.getSdkConfig().getSdkVersion());
            unityFields.put("channel", config.getChannelId());
            unityFields.put("mediaId", config.getMediaId());
            unityFields.put("channelName", config.getChannelId());
            unityFields.put("deviceId", deviceInfo.getDeviceId());
            unityFields.put("os", "Android");
            String network = "";
            if (deviceInfo.getNetworkType() == 1) {
                network = "WIFI";
            } else if (deviceInfo.getNetworkType() == 2) {
                network = "2G";
            } else if (deviceInfo.getNetworkType() == 3) {
                network = "3G";
            } else if (deviceInfo.getNetworkType() == 4) {
                network = "4G";
            } else if (deviceInfo.getNetworkType() == 5) {
                network = "5G";
            }
            unityFields.put("network", network);
            unityFields.put("appVersion", config.getAppVersionName());
            unityFields.put("appVersionCode", config.getAppVersionCode());
            unityFields.put("deviceBrand", deviceInfo.getDeviceBrand());
            unityFields.put("deviceModel", deviceInfo.getDeviceModel());
            unityFields.put("deviceScreen",config.getDeviceScreenSize());
            unityFields.put("DataVersion",  "1");
            unityFields.put("mac", deviceInfo.getMAC());
            unityFields.put("imei", deviceInfo.getIMEI());
            unityFields.put("uuid", deviceInfo.getDeviceId());
            unityFields.put("packageName", config.getAppName());
            unityFields.put("buildNumber", Build.DISPLAY);
            unityFields.put("androidId", deviceInfo.getAndroidId());
            unityFields.put("advertisingId", deviceInfo.getAndroidId());
            unityFields.put("carrier", deviceInfo.getOperator());
            unityFields.put("osVersion", deviceInfo.getOsVersion());
            unityFields.put("channelSdkVersion",  config.getSdkConfig().getChannelSdkVersion());
            // msgType lives inside communal here, whereas gameUnifiedReportData reads it from the
            // caller's common object.
            unityFields.put("msgType","clientEvent");
            unityFields.put("clientIp", config.getIp());
            // This writes into the caller's own jsonObject, so the object keeps the communal key
            // after the call, and a reused object is sent with it again.
            jsonObject.put("communal", unityFields);
            final String body = new Des(config.getGameKey()).encrypt(jsonObject.toString());
            String url =  HOST.gateway(config, HOST.CUSTOM_REPORT);
            BeanRequest<String> request = new BeanRequest<String>(url, body, new NetListener<String>() {
                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(body);
                }

                @Override
                public String onParser(String data, String msg) {
                    PlatformLog.d("上报成功---自定义上报");
                    return msg;
                }

                @Override
                public void onError(boolean isShowMsg, int code, String message) {
                    listener.onFailed(isShowMsg, code, message);
                    PlatformLog.d("上报失败---自定义上报");
                }

                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onResponse(String result) {
                    listener.onSuccess(result);
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
        }

    }

    /***
     * 查询订单的信息
     * @param billingOrderId
     * @param listener
     * @return
     */
    public Object checkPayOrder(String billingOrderId, OnRequestListener<String> listener) {
        // An empty billingOrderId returns null without sending anything; a null one throws to the
        // caller, since there is no try here.
        if (billingOrderId.isEmpty()) {
            return null;
        }
        UrlParam param = new UrlParam();
        param.put("billingOrderId", billingOrderId);
        String body = param.url(false);
        // The path is a literal with the query appended, passed into HOST.gateway in one string.
        String urls = HOST.gateway(config, "/service-order/client/getOrderStatus?" + param.url(true));

        BeanRequest<String> request = new BeanRequest<>(Request.Method.GET, urls, false, new NetListener<String>() {
            @Override
            public void onResponse(String result) {
                listener.onSuccess(result);
            }

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(body);
            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {
                listener.onFailed(isShowMsg, code, message);
            }

            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public String onParser(String data, String msg) {
                return data;
            }
        });
        // 30 s timeout with one retry, the same as the customer-service queries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        return Net.me().execute(request);
    }
}
