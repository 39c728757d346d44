/*
 * Routes a game's SDK traffic: Application and Activity lifecycle events, game API calls and
 * channel results pass through here to a CoreDispatcher, a ChannelHandle, NetCenter and the MBI
 * logger. Start-up runs in order: attachBaseContext makes the dispatcher, onAppCreate builds the
 * config, channel handle and plugins, onCreate shows the agreement dialog and makes the permission
 * checker, and granted permissions lead to init(), which ends in dispatcher.init(). Most API
 * methods reject calls after a failed setup, re-post themselves when called off the main looper,
 * and update the shared gameInfo before forwarding. A heartbeat, a red-dot poll and a midnight
 * login report run on timers.
 */
package xyz.tortenia.sdk.platform.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.github.gzuliyujiang.oaid.DeviceID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import xyz.tortenia.sdk.common.network.Net;
import xyz.tortenia.sdk.common.network.listener.NetListener;
import xyz.tortenia.sdk.common.network.param.UrlParam;
import xyz.tortenia.sdk.common.network.request.BeanRequest;
import xyz.tortenia.sdk.common.sec.Sec;
import xyz.tortenia.sdk.common.utils.NetWorkUtils;
import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.common.utils.ResourcesUtil;
import xyz.tortenia.sdk.common.utils.SystemUtils;
import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.mbi.MBICenter;
import xyz.tortenia.sdk.mbi.MBICode;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.api.AppInterfaces;
import xyz.tortenia.sdk.platform.api.ConfigInterface;
import xyz.tortenia.sdk.platform.api.GameInterface;
import xyz.tortenia.sdk.platform.api.LifecycleInterface;
import xyz.tortenia.sdk.platform.api.ResultCallback;
import xyz.tortenia.sdk.platform.api.code.ApiCode;
import xyz.tortenia.sdk.platform.api.code.Mode;
import xyz.tortenia.sdk.platform.api.code.Opcode;
import xyz.tortenia.sdk.platform.api.code.OpcodeList;
import xyz.tortenia.sdk.platform.base.AbstractPlugin;
import xyz.tortenia.sdk.platform.base.extend.OnHandleCallback;
import xyz.tortenia.sdk.platform.base.plugin.SharePlugin;
import xyz.tortenia.sdk.platform.model.bean.ClientVerifyResult;
import xyz.tortenia.sdk.platform.model.bean.DeviceInfo;
import xyz.tortenia.sdk.platform.model.bean.GameInfo;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.bean.OrderPay;
import xyz.tortenia.sdk.platform.model.bean.QuestionModel;
import xyz.tortenia.sdk.platform.model.bean.QuestionitemModel;
import xyz.tortenia.sdk.platform.model.bean.SwitchConfig;
import xyz.tortenia.sdk.platform.model.bean.UpdateEntity;
import xyz.tortenia.sdk.platform.model.config.DebugDeviceConfig;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;
import xyz.tortenia.sdk.platform.model.config.SdkConfig;
import xyz.tortenia.sdk.platform.model.network.HOST;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;
import xyz.tortenia.sdk.platform.permissions.OnPermissionsListener;
import xyz.tortenia.sdk.platform.permissions.SDKPermissions;
import xyz.tortenia.sdk.platform.ui.dialog.ActivationCodeDialog;
import xyz.tortenia.sdk.platform.ui.dialog.CustomerServiceDialog;
import xyz.tortenia.sdk.platform.ui.dialog.PermissionsTextDialog;
import xyz.tortenia.sdk.platform.ui.dialog.PrivacyAgreementDialog;
import xyz.tortenia.sdk.platform.ui.dialog.PrivacyAgreementWebDialog;
import xyz.tortenia.sdk.platform.ui.dialog.PromptTextDialog;
import xyz.tortenia.sdk.platform.ui.dialog.QuestionnaireDialog;
import xyz.tortenia.sdk.update.UpdateListener;
import xyz.tortenia.sdk.update.UpdateUIManager;

/**
 * 用于CP对接调用的API方法接口分发
 */
public class Core extends Handler implements GameInterface, AppInterfaces, LifecycleInterface {

    /**
     * Set in onCreate and null before it. Dialogs, DeviceInfo, the time-tick receiver registration
     * and file saving all use it, so those paths need onCreate to have run.
     */
    @Nullable private Activity activity;
    /**
     * Assigned only in onAppCreate, and only when SystemUtils.shouldInit accepts the process. In
     * any other process it stays null, and so do config, configInterface and channelHandle.
     */
    @Nullable private Application application;
    private Context curContext;

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Created in onCreate. initSDK, the agreement dialog's button, onActivityResult and
     * onRequestPermissionsResult all call into it, so each of them needs onCreate to have run
     * first. Its onGranted callback is what starts init().
     */
    private SDKPermissions sdkPermissions;


    /**
     * A ConfigImpl wrapping config, built in onAppCreate only after config was built without an
     * exception. init() casts it back to ConfigImpl to hand it the DeviceInfo, and
     * getConfigInterface returns it even when it is null.
     */
    private ConfigInterface configInterface;

    /**
     * Built in onAppCreate. It stays null when the PlatformConfig constructor throws, and
     * isInitFailed treats a null config as a failed setup for every guarded API call.
     */
    @Nullable private PlatformConfig config;

    public PlatformConfig getConfig() {
        return config;
    }

    /**
     * Given to PlatformConfig when it is built. Later, the "active" request in init() either
     * updates it from the response's "debug" field or clears it.
     */
    private DebugDeviceConfig debugDeviceConfig;

    /**
     * The one record of user, server and role state. Token verification, serverSelected,
     * roleCreate, roleUpgrade and gameStarted write to it. Reports, the dispatcher and
     * ChannelHandle read it; it is passed by reference to ChannelHandle and NetCenter.initialize.
     */
    private final GameInfo gameInfo = new GameInfo();
    private ChannelHandle channelHandle;

    // 秒显SDK特有变量  isAgreeOrNotToAgreement 判断启动项目后是否已经同意协议
    private boolean isAgreeOrNotToAgreement;
    /**
     * Keyed by the SDK's integer goods id. goodsMap maps the game's own goods id string to that
     * integer. Both are rebuilt together whenever goodsData succeeds, and pay(String) looks up the
     * map first, then the array.
     */
    private final SparseArray<Goods> goodsArray = new SparseArray<>();
    private final Map<String, Integer> goodsMap = new HashMap<>();
    /**
     * Null until the loadConfig request in init() succeeds. getSzxSwitchConfig returns whatever is
     * here at the time of the call, including null.
     */
    private SwitchConfig szxSwitchConfig;

    /**
     * Maps a questionnaire action to its URL. It is filled when the questionnaire request in
     * init() succeeds, and questionnaireAvailable only checks its keys.
     */
    private final Map<String, String> questionnaireMap = new HashMap<>();
    /**
     * The full questionnaire list from the same request. questionnaire() scans it and treats null
     * as an empty list.
     */
    private QuestionModel questionModel;
    /**
     * Last red-dot flags seen by querySystemRed or postQuerySystemRedStatus. The polling path
     * compares new values against these to decide whether to notify the channel.
     */
    private boolean questionnaireIsRed;
    private CustomerServiceDialog serviceDialog;
    private boolean customerServiceIsRed;

    /**
     * False until the polling chain gets its first answer. That first answer only seeds the two
     * flags, with no notice to the channel; later answers notify only when a flag changes.
     */
    private boolean querySystemRedIsOnc;
    /**
     * One-shot timer and task that drive the red-dot polling. timeLoop replaces both on every
     * round.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;


    /**
     * The repeating heartbeat timer. gameStarted creates it, cutOutReport("0") cancels and clears
     * it, and cutOutReport("1") makes a new one.
     */
    private TimerTask heartbeatTimerTask;
    private Timer heartbeatTimer;
    /**
     * Heartbeat interval in milliseconds: 1000 * 60 * 5 = 300000, which is five minutes.
     */
    private final long heartbeatPeriod = 1000 * 60 * 5;
    /**
     * True until the first onStart. That first onStart therefore skips cutOutReport("1"), and only
     * later returns to the foreground restart the heartbeat.
     */
    private Boolean isOncLoad = true;
    /**
     * Set by gameStarted and never set back to false in this class. cutOutReport only touches or
     * rebuilds the heartbeat once it is true.
     */
    private Boolean isStartGame = false;
    /**
     * Keeps the midnight login report to one per 00:xx hour. onTokenVerifySuccess also resets it
     * to false.
     */
    private boolean is0report;

    /**
     * The game's receiver for channel JSON results, stored by initSDK. onResult logs the JSON and
     * drops it while this is null.
     */
    private ResultCallback resultCallback;
    /**
     * Created on first use in attachBaseContext. Every lifecycle and API forward goes through it,
     * so attachBaseContext must run before onAppCreate or any other call.
     */
    private CoreDispatcher dispatcher;
    /**
     * Stops the agreement dialog from being shown a second time when onCreate runs again on this
     * same Core instance.
     */
    private boolean isAgreeAgreementShow = false;
    /**
     * The last configured plugin that is a SharePlugin. apiAvailable(SHARE) and the private share
     * method check it before any other share path.
     */
    @Nullable private SharePlugin sharePlugin;


    /**
     * Keeps the base context, installs MultiDex, and makes sure the dispatcher exists before
     * forwarding. If this runs twice, the existing dispatcher is reused.
     */
    @Override
    public void attachBaseContext(Context base) {
        curContext = base;
        PlatformLog.d("attachBaseContext() -> Start");
        try {
            // Any Error thrown by MultiDex.install is swallowed, so dispatcher creation and
            // forwarding still happen.
            MultiDex.install(base);
        } catch (Error ignored) {
        }
        if (dispatcher == null) {
            dispatcher = new CoreDispatcher();
        }
        dispatcher.attachBaseContext(base);
        PlatformLog.d("attachBaseContext() -> Complete");
    }

    /**
     * Sets up the SDK once per main process: resources, config, agreement state, ConfigImpl,
     * ChannelHandle, logging and reflectively loaded plugins, then forwards to the dispatcher.
     * Exceptions while building the config are caught, so the method always reaches the dispatcher
     * call, possibly with a null config and handle.
     */
    @Override
    public void onAppCreate(Application application) {
        //资源管理类初始化
        ResKit.init(application);

        // 仅在应用主进程中进行SDK的初始化动作
        if (SystemUtils.shouldInit(application)) {
            PlatformLog.d("onAppCreate() -> Start");
            this.application = application;
            ResourcesUtil.init(application);
            try {
                debugDeviceConfig = new DebugDeviceConfig(application);
                config = new PlatformConfig(application, debugDeviceConfig);
                // For game ids 10002 and 10001, the stored agreement flag is read only in TEST
                // mode. In any other mode the agreement counts as given, so onCreate never shows
                // the dialog. All other games read the stored flag and register OAID only if it is
                // already true.
                if (config.getGameId() == 10002 || config.getGameId() == 10001) {
                    // 如果当前运行环境为调试模式，则获取本地的配置
                    if (config.getMode() == Mode.TEST) {
                        SharedPreferences preferences = application.getSharedPreferences("share", Context.MODE_PRIVATE);
                        isAgreeOrNotToAgreement =
                                preferences.getBoolean("AgreeOrNotToAgreement", false);
                    } else {
                        isAgreeOrNotToAgreement = true;
                    }
                } else {
                    SharedPreferences preferences = application.getSharedPreferences("share", Context.MODE_PRIVATE);
                    isAgreeOrNotToAgreement =
                            preferences.getBoolean("AgreeOrNotToAgreement", false);
                    if (isAgreeOrNotToAgreement) {
                        // OAID registration happens only on Android 10 (API 29) and above, and
                        // only after the agreement has been accepted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            //oaid注册
                            DeviceID.register(application);
                        }
                    }
                }

                // These lines run only when everything above succeeded. An exception earlier in
                // the try leaves configInterface and channelHandle null.
                configInterface = new ConfigImpl(config);
                // 初始化渠道接头
                channelHandle = initHandle(config);
                PlatformLog.setDebugLog(config.isLog());

            } catch (Exception e) {
                e.printStackTrace();
                PlatformLog.e(e);
                PlatformLog.e("初始化参数失败");
                // config stays null when its own construction failed; init() then reports it.
                if (config != null)
                    config.setInit(OpcodeList.INIT_FAILED_CONFIG.getErrorCode());
            }
            // Plugin loading has its own try. When config is null, getParam throws, and the catch
            // below skips plugin loading entirely.
            try {
                JSONObject configParam = config.getParam();
                // "pluginClass" holds fully qualified class names. Each class is loaded by
                // reflection, needs a public no-argument constructor and must extend
                // AbstractPlugin. Because one try wraps the whole loop, a bad entry stops every
                // entry after it.
                if (configParam.has("pluginClass")) {
                    JSONArray pluginsArray = configParam.getJSONArray("pluginClass");
                    for (int i = 0; i < pluginsArray.length(); i++) {
                        String pluginClassPath = pluginsArray.getString(i);
                        Class<?> pluginClass = Class.forName(pluginClassPath);
                        PlatformLog.d("获取到插件：" + pluginClassPath);
                        AbstractPlugin plugin = (AbstractPlugin) pluginClass.newInstance();
                        dispatcher.addPlugin(plugin);
                        // With several SharePlugin entries, the last one in the array is kept.
                        if (plugin instanceof SharePlugin) {
                            sharePlugin = (SharePlugin) plugin;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 渠道APPLICATION初始化
            dispatcher.onAppCreate(application, channelHandle, config, gameInfo);


            PlatformLog.d("onAppCreate() -> Complete");
        } else {
            Log.e(application.getPackageName(), "Current Process is not Application Main Process");
        }
    }

    /**
     * Builds the ChannelHandle with the callback through which the channel reports loading
     * dialogs, init results, token checks, activation, payment and raw JSON back to Core.
     */
    private ChannelHandle initHandle(PlatformConfig config) {
        return new ChannelHandle(config, gameInfo, new OnHandleCallback() {
            @Override
            public Dialog onShowLoadingDialog(String title, String msg) {
                ProgressDialog progressDialog =
                        new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog);
                progressDialog.setTitle(title);
                progressDialog.setMessage(msg);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            }

            @Override
            public void onInitSuccess() {
                // Stores 0 as the init code, while the failure path stores an OpcodeList error
                // code. isInitFailed later reads this state through config.isInit and config.isOK.
                config.setInit(0);
                MBICenter.mbi().log(MBICode.INIT_SUCCESS, null);
                // 秒显SDK独有  游戏启动后连接服务器
                gameReportData("connect", "11001", null);
            }

            @Override
            public void onInitFailed(String error) {
                // Stores the channel failure code and shows the retry dialog. Retry reruns init()
                // from the start.
                config.setInit(OpcodeList.INIT_FAILED_CHANNEL.getErrorCode());
                MBICenter.mbi().log(MBICode.INIT_FAILED, String.valueOf(OpcodeList.INIT_FAILED_CHANNEL.getErrorCode()));
                showInitErrorDialog(true, error);
            }

            @Override
            public void onTokenVerifySuccess(ClientVerifyResult clientVerifyResult) {

                MBICenter.mbi().log(MBICode.TOKEN_VERIFY_SUCCESS, null);
                // The verified ids and tokens are copied into gameInfo before
                // dispatcher.verifySuccess, so anything the dispatcher triggers already sees the
                // new user.
                gameInfo
                        .setUserId(clientVerifyResult.getUserId())
                        .setOpenId(clientVerifyResult.getOpenId())
                        .setChannelToken(clientVerifyResult.getChannelToken())
                        .setNewUser(clientVerifyResult.isNewUser())
                        .setBinding(clientVerifyResult.isBinding())
                        .setBillingToken(clientVerifyResult.getBillingToken());
                MBICenter.mbi().updateUserId(clientVerifyResult.getUserId());

                PlatformLog.d(gameInfo.toString());
                dispatcher.verifySuccess();
                // Starts the self-repeating red-dot poll. Each successful verification starts a
                // new chain.
                postQuerySystemRedStatus();
                IntentFilter timeTickFilter = new IntentFilter();
                timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
                // Registers for minute ticks on the activity. Each successful verification
                // registers mTimeReceiver again.
                activity.registerReceiver(mTimeReceiver, timeTickFilter);
                is0report = false;
            }

            @Override
            public void onNeedActivate(boolean isLogin, ClientVerifyResult clientVerifyResult) {
                // Fills gameInfo the same way as a successful verification, but does not call the
                // dispatcher until activation succeeds.
                gameInfo
                        .setUserId(clientVerifyResult.getUserId())
                        .setOpenId(clientVerifyResult.getOpenId())
                        .setChannelToken(clientVerifyResult.getChannelToken())
                        .setNewUser(clientVerifyResult.isNewUser())
                        .setBinding(clientVerifyResult.isBinding())
                        .setBillingToken(clientVerifyResult.getBillingToken());
                Toast.makeText(getActivity(), "账号需要激活", Toast.LENGTH_SHORT).show();
                ActivationCodeDialog activationCodeDialog = new ActivationCodeDialog(getActivity());
                activationCodeDialog.show();
                activationCodeDialog.confirmBtn.setOnClickListener(v -> {
                    String code = activationCodeDialog.editText.getText().toString();
                    // A code that is empty or shorter than six characters is rejected with a toast
                    // and the dialog stays open. For example, "12345" is rejected and "123456" is
                    // sent.
                    if (TextUtils.isEmpty(code) || code.length() < 6) {
                        Toast.makeText(getActivity(), "激活码格式不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        Dialog progressDialog = onShowLoadingDialog("激活账号", "正在激活账号中...");
                        // On success the activation dialog closes and activateSuccess continues
                        // the flow, keeping the isLogin flag. On failure the dialog stays open for
                        // another try. The progress dialog is dismissed in onComplete in both
                        // cases.
                        NetCenter.getInstance().activate(clientVerifyResult, code, new OnRequestListener<String>() {
                            @Override
                            public void onSuccess(String json) {
                                activationCodeDialog.dismiss();
                                channelHandle.activateSuccess(isLogin, clientVerifyResult);
                                Toast.makeText(getActivity(), "激活成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailed(boolean tokenExpired, int code, String error) {
                                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onComplete() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
            }


            @Override
            public void onTokenVerifyFailed(boolean accountExpired, int errorCode, String errorMsg) {
                // An expired account logs out through SDKPlatform.game() with the logout callback
                // enabled. Any other failure just shows the server's message.
                if (accountExpired) {
                    Toast
                            .makeText(getApplication(), "登录信息已过期，请重新登录", Toast.LENGTH_SHORT)
                            .show();
                    SDKPlatform.game().logout(true);
                } else {
                    Toast
                            .makeText(getApplication(), errorMsg, Toast.LENGTH_SHORT)
                            .show();
                }
                MBICenter.mbi().log(MBICode.TOKEN_VERIFY_FAILED, errorMsg);
                // The toast and MBI log come before this check, so the user sees the message even
                // when setup failed, but then the dispatcher is not told.
                if (isInitFailed("verifyError"))
                    return;
                PlatformLog.d("verifyError() -> Start:" + String.format(Locale.getDefault(),
                        "code=%d, msg=%s", errorCode, errorMsg));
                PlatformLog.d(gameInfo.toString());
                dispatcher.verifyError(accountExpired, errorCode, errorMsg);
                PlatformLog.d("verifyError() -> Complete");
            }

            @Override
            public void onPayResult(Opcode opcode, OrderPay orderPay, Goods goods,
                    @Nullable String error) {

                dispatcher.onPayResult(opcode, orderPay, goods, error);
            }

            @Override
            public void onResult(final String json) {
                PlatformLog.d("onResult = " + json);
                // A result arriving on a worker thread is re-posted with the same JSON, and the
                // repost runs this same check again.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    PlatformLog.d("onResult(),this is work thread,post to main thread");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResult(json);
                        }
                    });
                    return;
                }
                if (resultCallback != null) {
                    resultCallback.onResult(json);
                } else {
                    PlatformLog.e("resultCallback is Null,skip json:" + json);
                }
            }
        });
    }

    @Override
    public void onTerminate() {
        PlatformLog.d("onTerminate() -> Start");
        dispatcher.onTerminate();
        PlatformLog.d("onTerminate() -> Complete");
    }

    /**
     * Keeps the activity, shows the agreement flow when needed, then creates the permission
     * checker and forwards to the dispatcher.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        PlatformLog.d("onCreate() -> Start");
        // PlatformConfig.config receives the activity here, before any dialog or permission check
        // uses it.
        PlatformConfig.config(activity);
        // 秒显SDK特有，用于存储获取游戏启动后是否点击同意按钮
        SharedPreferences sharedPreferences = activity.getSharedPreferences("share", Context.MODE_PRIVATE);
        // The dialog appears only when the agreement is not yet given and has not already been
        // shown by this instance.
        if (!isAgreeOrNotToAgreement && !isAgreeAgreementShow) {
            isAgreeAgreementShow = true;
            // 在没有同意协议的情况下显示用户协议和隐私政策
            PrivacyAgreementDialog privacyAgreementDialog =
                    new PrivacyAgreementDialog(getActivity(), null);
            privacyAgreementDialog.show();
            // Accepting registers OAID on Android 10 and above, then saves the flag with commit(),
            // a synchronous write, so it survives an early exit. The permission explanation dialog
            // then shows only once per install, and sdkPermissions.check() waits for its button;
            // afterwards, check() runs at once.
            privacyAgreementDialog.agreeBtn.setOnClickListener(v -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //oaid注册
                    DeviceID.register(application);
                }
                isAgreeOrNotToAgreement = true;
                SharedPreferences.Editor agree = sharedPreferences.edit();
                agree.putBoolean("AgreeOrNotToAgreement", true);
                agree.commit();
                privacyAgreementDialog.dismiss();
                if (!sharedPreferences.getBoolean("isShowPermissionsTextDialog", false)) {
                    PermissionsTextDialog permissionsTextDialog = new PermissionsTextDialog(getActivity());
                    permissionsTextDialog.show();
                    permissionsTextDialog.determineBtn.setOnClickListener(view -> {
                        sdkPermissions.check();
                        permissionsTextDialog.dismiss();
                    });
                    // The shown flag is written when the explanation dialog opens, not when its
                    // button is pressed, so closing the app at that moment still keeps it from
                    // showing again.
                    agree.putBoolean("isShowPermissionsTextDialog", true);
                    agree.commit();
                } else {
                    sdkPermissions.check();
                }
            });
        }
        // A null config (its construction failed) asks as channel 0; init() then shows the error.
        // onGranted is the only path into init(), so SDK initialisation waits for permissions.
        sdkPermissions = new SDKPermissions(
                activity,
                config == null ? 0 : config.getChannelId(),
                new OnPermissionsListener() {
                    @Override
                    public void onGranted() {
                        init();
                    }
                }
        );
        dispatcher.onCreate(activity, savedInstanceState);
        PlatformLog.d("onCreate() -> Complete");
    }

    /**
     * The first onStart only clears isOncLoad. Every later one calls cutOutReport("1"). For
     * example: start (nothing), stop ("0"), start ("1").
     */
    @Override
    public void onStart() {
        PlatformLog.d("onStart() -> Start");
        dispatcher.onStart();
        PlatformLog.d("onStart() -> Complete");
        if (!isOncLoad) {
            SDKPlatform.game().cutOutReport("1");
        }
        isOncLoad = false;
    }

    @Override
    public void onRestart() {
        PlatformLog.d("onRestart() -> Start");
        dispatcher.onRestart();
        PlatformLog.d("onRestart() -> Complete");
    }

    @Override
    public void onResume() {
        PlatformLog.d("onResume() -> Start");
        dispatcher.onResume();
        MBICenter.mbi().onResume();
        PlatformLog.d("onResume() -> Complete");
    }

    @Override
    public void onPause() {
        PlatformLog.d("onPause() -> Start");
        dispatcher.onPause();
        PlatformLog.d("onPause() -> Complete");
        if (!TextUtils.isEmpty(gameInfo.getRoleId())) {
            if (!TextUtils.isEmpty(gameInfo.getUserId())) {
            }
        }

    }

    /**
     * Calls cutOutReport("0") through SDKPlatform.game() on every stop, which stops the heartbeat
     * while the game is in the background.
     */
    @Override
    public void onStop() {
        PlatformLog.d("onStop() -> Start");
        dispatcher.onStop();
        MBICenter.mbi().onStop();
        SDKPlatform.game().cutOutReport("0");
        PlatformLog.d("onStop() -> Complete");
    }

    /**
     * Set when the update request succeeds. onDestroy destroys it if it exists.
     */
    private UpdateUIManager uiManager;

    @Override
    public void onDestroy() {
        PlatformLog.d("onDestroy() -> Start");
        if (uiManager != null) {
            uiManager.destroy();
        }
        dispatcher.onDestroy();
        MBICenter.mbi().onDestroy();
        PlatformLog.d("onDestroy() -> Complete");
    }

    /**
     * The permission checker sees the result before the dispatcher does. Request codes 666 and 667
     * are then passed with their data to the customer service dialog made by serviceCenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        PlatformLog.d("onActivityResult() -> Start");
        sdkPermissions.onActivityResult(requestCode, resultCode, data);
        dispatcher.onActivityResult(requestCode, resultCode, data);
        PlatformLog.d("onActivityResult() -> Complete");
        if (requestCode == 666 || requestCode == 667) {
            serviceDialog.setImageData(data, requestCode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformLog.d("onConfigurationChanged() -> Start");
        dispatcher.onConfigurationChanged(newConfig);
        PlatformLog.d("onConfigurationChanged() -> Complete");
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformLog.d("onNewIntent() -> Start");
        dispatcher.onNewIntent(intent);
        PlatformLog.d("onNewIntent() -> Complete");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PlatformLog.d("onSaveInstanceState() -> Start");
        dispatcher.onSaveInstanceState(outState);
        PlatformLog.d("onSaveInstanceState() -> Complete");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        PlatformLog.d("onRestoreInstanceState() -> Start");
        dispatcher.onRestoreInstanceState(savedInstanceState);
        PlatformLog.d("onRestoreInstanceState() -> Complete");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        PlatformLog.d("onRequestPermissionsResult() -> Start");
        // The permission checker goes first here too; its onGranted callback is what leads into
        // init().
        sdkPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformLog.d("onRequestPermissionsResult() -> Complete");
    }




    /**
     * Logs an error when the config wrapper was never built, but still returns null in that case.
     */
    public ConfigInterface getConfigInterface() {
        if (configInterface == null) {
            PlatformLog.e("SDK初始化失败，请检查Application和activity的生命周期方法");
        }
        return configInterface;
    }

    public SwitchConfig getSzxSwitchConfig() {
        return szxSwitchConfig;
    }

    /**
     * Stores the callback before anything else. On the main thread, the permission check starts
     * only if the agreement was already given; otherwise the agreement dialog's button starts it.
     * Both paths reach init() through onGranted. Off the main thread, the call is re-posted with
     * the same callback.
     */
    @Override
    public void initSDK(final ResultCallback callback) {
        this.resultCallback = callback;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("initSDK() -> Start");
            MBICenter.mbi().log(MBICode.INIT_START, null);
            if (isAgreeOrNotToAgreement) {
                sdkPermissions.check();
            }
            PlatformLog.d("initSDK() -> Complete");
        } else {
            PlatformLog.d("initSDK(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    initSDK(callback);
                }
            });
        }
    }

    /**
     * Runs from onGranted and from the retry button of showInitErrorDialog. It sets up device info
     * and NetCenter, queues the questionnaire, activation and switch-config requests, starts MBI,
     * then checks the network and runs the update check that leads to dispatcher.init().
     */
    private void init() {
        // A null config means onAppCreate failed. This dialog has no retry button, so the only
        // choice is to exit.
        if (config == null) {
            PlatformLog.e("SDK初始化失败：Config为NULL");
            MBICenter.mbi().log(MBICode.INIT_FAILED, String.valueOf(OpcodeList.INIT_FAILED_CONFIG.getErrorCode()));
            showInitErrorDialog(false, "游戏配置初始化失败，请检查必要权限是否被禁用或重新安装游戏");
            return;
        }
        // The returned SdkConfig is not used here.
        config.getSdkConfig();
        // DeviceInfo goes to ConfigImpl, the dispatcher and NetCenter.initialize in that order.
        // NetCenter must be initialized before any of the requests queued below.
        DeviceInfo deviceInfo = new DeviceInfo(activity, config.getGameId());
        PlatformLog.e(deviceInfo.getOaid());
        PlatformLog.e(deviceInfo.getAndroidId());
        PlatformLog.e(config.getIp());
        ((ConfigImpl) configInterface).initDeviceInfo(deviceInfo);
        dispatcher.onDeviceOk(deviceInfo);
        Log.d("SDKPlatform", deviceInfo.toString());
        NetCenter.getInstance().initialize(application, gameInfo, config, deviceInfo);

        // 加入问卷接口
        NetCenter.getInstance().questionnaire(new OnRequestListener<QuestionModel>() {
            @Override
            public void onSuccess(QuestionModel questionModel) {
                Core.this.questionModel = questionModel;
                for (QuestionitemModel item : questionModel.questionArray) {
                    questionnaireMap.put(item.getAction(), item.getUrl());
                }
            }

            @Override
            public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });

        // 加入游戏被激活接口
        NetCenter.getInstance().active(new OnRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("debug") && !TextUtils.isEmpty(jsonObject.getString("debug"))
                                && !"null".equalsIgnoreCase(jsonObject.getString("debug"))) {
                            String debugContent = jsonObject.getString("debug");
                            debugDeviceConfig.update(debugContent);
                        } else {
                            // 如果激活回复的包中没有debug 或者为null,则清空debugDeviceConfig
                            debugDeviceConfig.clear();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });

        // 单独获取配置
        NetCenter.getInstance().loadConfig(activity, new OnRequestListener<SwitchConfig>() {
            @Override
            public void onSuccess(SwitchConfig config) {
                szxSwitchConfig = config;
            }

            @Override
            public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {
            }

            @Override
            public void onComplete() {
            }
        });

        // MBI初始化
        MBICenter.mbi().init(activity, config.isLog(),
                config.getGameId(), config.getChannelId(), config.getMediaId(),
                config.getAppVersionName(), deviceInfo.getDeviceId(),
                deviceInfo.getOsVersion(), deviceInfo.getDeviceModel(), deviceInfo.getDeviceABIS(), deviceInfo.getOperator(),
                config.getDeviceScreenSize(), deviceInfo.isRoot(), config.getBiUrl());

        // The network check comes after the requests above were already queued. Retry reruns
        // init() from the top, so those requests and the MBI init are sent again.
        if (!NetWorkUtils.isNetworkConnected(application)) {
            PlatformLog.e("SDK初始化失败：网络未连接");
            MBICenter.mbi().log(MBICode.INIT_FAILED, String.valueOf(OpcodeList.INIT_FAILED_NET.getErrorCode()));
            showInitErrorDialog(true, "手机网络未连接或者网络连接权限被禁用，请检查手机网络");
            return;
        }
        MBICenter.mbi().log(MBICode.FORCE_UPDATE, null);
        // When an update is offered, dispatcher.init() waits for the user's "next time" choice in
        // UpdateUIManager. When the update request fails, dispatcher.init() runs at once. In both
        // places an exception shows the retry dialog and logs a channel init failure.
        NetCenter.getInstance().update(new OnRequestListener<UpdateEntity>() {
            @Override
            public void onSuccess(UpdateEntity updateEntity) {
                uiManager = new UpdateUIManager(
                        activity,
                        updateEntity.isForceUpdate(),
                        updateEntity.getUpdateMsg(),
                        updateEntity.getDownloadUrl(),
                        new UpdateListener() {
                            @Override
                            public void onNextTimes() {
                                try {
                                    dispatcher.init();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showInitErrorDialog(true, "游戏渠道初始化失败，请检查网络和手机权限，如果问题依旧存在请联系客服");
                                    MBICenter.mbi().log(MBICode.INIT_FAILED, String.valueOf(OpcodeList.INIT_FAILED_CHANNEL.getErrorCode()));
                                }

                            }
                        }
                );
            }

            @Override
            public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {
                try {
                    dispatcher.init();
                } catch (Exception e) {
                    e.printStackTrace();
                    showInitErrorDialog(true, "游戏渠道初始化失败，请检查网络和手机权限，如果问题依旧存在请联系客服");
                    MBICenter.mbi().log(MBICode.INIT_FAILED, String.valueOf(OpcodeList.INIT_FAILED_CHANNEL.getErrorCode()));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * The first of the guarded API calls: isInitFailed runs on the calling thread, then the call
     * moves to the main thread before logging and forwarding.
     */
    @Override
    public void login() {
        if (isInitFailed("login"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MBICenter.mbi().log(MBICode.LOGIN, null);
            PlatformLog.d("login() -> Start");
            dispatcher.login();
            PlatformLog.d("login() -> Complete");
        } else {
            PlatformLog.d("login(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            });
        }
    }

    @Override
    public void servers() {
        if (isInitFailed("servers"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("servers() -> Start");
            MBICenter.mbi().log(MBICode.SERVER_LIST, null);
            // The dispatcher receives the user id stored by token verification, which is empty
            // until then.
            dispatcher.servers(gameInfo.getUserId());
            PlatformLog.d(gameInfo.toString());
            PlatformLog.d("servers() -> Complete");
        } else {
            PlatformLog.d("servers(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    servers();
                }
            });
        }
    }

    @Override
    public void gateway() {
        // The label given to isInitFailed is "res", so a failure dialog shows "res" rather than
        // the method name.
        if (isInitFailed("res"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("gateway() -> Start");
            MBICenter.mbi().log(MBICode.GATEWAY, null);
            dispatcher.gateway();
            PlatformLog.d("gateway() -> Complete");
        } else {
            PlatformLog.d("gateway(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    gateway();
                }
            });
        }
    }

    @Override
    public void serverSelected(final int serverId, final String serverName) {
        if (isInitFailed("serverSelected"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Server id and name go into gameInfo and MBI before the dispatcher is told, so the
            // heartbeat and reports carry the new server.
            gameInfo
                    .setServerId(serverId)
                    .setServerName(serverName);
            MBICenter.mbi().updateServer(serverId);
            PlatformLog.d("serverSelected() -> Start:" + String.format(Locale.getDefault(),
                    "serverId=%d, serverName=%s", serverId, serverName));
            MBICenter.mbi().log(MBICode.SERVER_SELECTED, null);
            PlatformLog.d(gameInfo.toString());
            dispatcher.serverSelected();
            PlatformLog.d("serverSelected() -> Complete");
        } else {
            PlatformLog.d("serverSelected(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    serverSelected(serverId, serverName);
                }
            });
        }
    }

    @Override
    public void roleCreate(final String roleId, final String roleName, final String roleType,
            final int roleGender, final int roleLevel,
            final long roleCreateTime) {
        if (isInitFailed("roleCreate"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The role fields are stored first. The roleCreate request's result is ignored, and
            // dispatcher.roleCreate runs without waiting for it.
            gameInfo
                    .setRoleType(roleType)
                    .setRoleGender(roleGender)
                    .setRoleId(roleId)
                    .setRoleName(roleName)
                    .setRoleLevel(roleLevel)
                    .setRoleCreateTime(roleCreateTime);
            PlatformLog.d("roleCreate() -> start:" + String.format(Locale.getDefault(),
                    "roleId=%s, roleName=%s,roleType=%s, roleGender=%d, roleLevel=%d, roleCreateTime=%d",
                    roleId, roleName, roleType, roleGender, roleLevel, roleCreateTime
            ));
            PlatformLog.d(gameInfo.toString());
            NetCenter.getInstance().roleCreate(new OnRequestListener<String>() {
                @Override
                public void onSuccess(String json) {

                }

                @Override
                public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {

                }

                @Override
                public void onComplete() {

                }
            });
            dispatcher.roleCreate();
            PlatformLog.d("roleCreate() -> Complete");

        } else {
            PlatformLog.d("roleCreate(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    roleCreate(roleId, roleName, roleType, roleGender,
                            roleLevel, roleCreateTime);
                }
            });
        }
    }

    @Override
    public void roles() {
        if (isInitFailed("roles"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("roles() -> Start");
            MBICenter.mbi().log(MBICode.ROLES, null);
            dispatcher.roles(gameInfo.getUserId());
            PlatformLog.d("roles() -> Complete");
        } else {
            PlatformLog.d("roles(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    roles();
                }
            });
        }
    }

    @Override
    public void roleDelete(final String roleId) {
        if (isInitFailed("roleDelete"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("roleDelete() -> start:" + String.format(Locale.getDefault(),
                    "roleId=%s", roleId));
            // Only the server is told, through popUserInfo with the current user id. gameInfo
            // keeps its role fields and the dispatcher is not called.
            NetCenter.getInstance().popUserInfo(gameInfo.getUserId(), roleId
            );
            PlatformLog.d("roleCreate() -> Complete");
        } else {
            PlatformLog.d("roleCreate(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    roleDelete(roleId);
                }
            });
        }
    }

    /**
     * Runs on whichever thread calls it. On success both lookup tables are cleared and rebuilt
     * from the list, then the channel gets the list as a JSON array. A repeated game goods id
     * keeps its last SDK id.
     */
    @Override
    public void goodsData() {
        if (isInitFailed("goodsData"))
            return;
        PlatformLog.d("goodsData() -> start");
        MBICenter.mbi().log(MBICode.GOODS, null);
        NetCenter.getInstance().goodsList(new OnRequestListener<List<Goods>>() {
            @Override
            public void onSuccess(List<Goods> goodsList) {
                goodsArray.clear();
                goodsMap.clear();
                for (Goods goods : goodsList) {
                    goodsArray.put(goods.getGoodsId(), goods);
                    goodsMap.put(goods.getGameGoodsId(), goods.getGoodsId());
                }
                channelHandle.goodsDataSuccess(Goods.toJsonArray(goodsList));
            }

            @Override
            public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {
                PlatformLog.e(errorMsg);
                channelHandle.goodsDataFailed(errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
        PlatformLog.d("goodsData() -> Complete");
    }

    @Override
    public void pay(final String gameGoodsId, final String gameOrderId,
            final String pushInfo, final int balance, final int vipLevel
    ) {
        if (isInitFailed("pay"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {

            MBICenter.mbi().log(MBICode.ORDER_CREATE, null);
            PlatformLog.d("pay() -> start:" + String.format(Locale.getDefault(),
                    "gameGoodsId=%s, gameOrderId=%s,pushInfo=%s, balance=%s, vipLevel=%d",
                    gameGoodsId, gameOrderId, pushInfo, balance, vipLevel
            ));
            PlatformLog.d(gameInfo.toString());
            // Fails when the id is empty, unknown, or no goods list has been loaded. Otherwise the
            // game's id is turned into the SDK id, for example "gem_60" mapped to 3 becomes
            // doPay(3, ...). balance and vipLevel are only logged.
            if (TextUtils.isEmpty(gameGoodsId) ||
                    goodsMap.get(gameGoodsId) == null || goodsMap.isEmpty()) {
                PlatformLog.e("商品不存在或者支付前未拉取商品列表");
                channelHandle.payCreateFailed(null, "商品不存在，未拉取商品列表或者billing商品未配置");
            } else {
                doPay(goodsMap.get(gameGoodsId), gameOrderId, pushInfo);
            }


            PlatformLog.d("pay() -> Complete");
        } else {
            PlatformLog.d("pay(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    pay(gameGoodsId, gameOrderId, pushInfo,
                            balance, vipLevel);
                }
            });
        }
    }

    @Override
    public void pay(final int goodsId, final String gameOrderId,
            final String pushInfo, final int balance, final int vipLevel
    ) {
        if (isInitFailed("pay"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MBICenter.mbi().log(MBICode.ORDER_CREATE, null);
            PlatformLog.d("pay() -> start:" + String.format(Locale.getDefault(),
                    "goodsId=%s, gameOrderId=%s, pushInfo=%s, balance=%s, vipLevel=%d",
                    goodsId, gameOrderId, pushInfo, balance, vipLevel
            ));
            PlatformLog.d(gameInfo.toString());
            // This overload skips the string lookup; doPay checks the integer id against
            // goodsArray.
            doPay(goodsId, gameOrderId, pushInfo);
            PlatformLog.d("pay() -> Complete");
        } else {
            PlatformLog.d("pay(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    pay(goodsId, gameOrderId, pushInfo,
                            balance, vipLevel);
                }
            });
        }
    }

    /**
     * An empty goodsArray and an unknown id give different failure messages. Otherwise the
     * dispatcher's prePay parameters go into order creation. A created order goes to
     * dispatcher.pay; a failed one shows the server's message and calls payCreateFailed with the
     * goods.
     */
    private void doPay(final int goodsId, final String gameOrderId, final String pushInfo) {
        if (goodsArray.size() == 0) {
            PlatformLog.e("商品不存在或者支付前未拉取商品列表");
            channelHandle.payCreateFailed(null, "商品不存在，未拉取商品列表或者billing商品未配置");
            return;
        }
        final Goods goods = goodsArray.get(goodsId);
        if (goods == null) {
            PlatformLog.e("商品ID不存在");
            channelHandle.payCreateFailed(null, "商品ID不存在");
            return;
        }
        final Map<String, Object> payParams = dispatcher.prePay(goods);
        NetCenter.getInstance().requestCreateOrder(goodsId, gameOrderId, pushInfo,
                payParams, new OnRequestListener<OrderPay>() {
                    @Override
                    public void onSuccess(OrderPay orderPay) {
                        MBICenter.mbi().log(MBICode.ORDER_CREATE_SUCCESS, null);
                        dispatcher.pay(orderPay, goods);
                    }

                    @Override
                    public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {
                        MBICenter.mbi().log(MBICode.ORDER_CREATE_FAILED, errorMsg);
                        PromptTextDialog promptTextDialog = new PromptTextDialog(getActivity(), errorMsg);
                        promptTextDialog.show();
                        channelHandle.payCreateFailed(goods, errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void roleUpgrade(final int newRoleLevel) {
        if (isInitFailed("roleUpgrade"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("roleUpgrade() -> start");
            // The new level goes into gameInfo before dispatcher.roleUpgrade, so the dispatcher
            // reads the updated level.
            gameInfo.setRoleLevel(newRoleLevel);
            dispatcher.roleUpgrade();
            PlatformLog.d(gameInfo.toString());
            PlatformLog.d("roleUpgrade() -> Complete");
        } else {
            PlatformLog.d("roleUpgrade(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    roleUpgrade(newRoleLevel);
                }
            });
        }
    }

    @Override
    public void gameStarted(final String roleId, final String roleName, final String roleType,
            final int roleGender, final int roleLevel, final String partyId, final String partyName,
            final int balance, final int vipLevel, final long roleCreateTime
    ) {
        if (isInitFailed("gameStarted"))
            return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("gameStarted(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    gameStarted(roleId, roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, roleCreateTime);
                }
            });
            return;
        }
        PlatformLog.d("gameStarted() -> Start:" + String.format(Locale.getDefault(),
                "roleId=%s, roleName=%s,roleGender=%s, roleLevel=%d, roleLevel=%d, partyId=%s, partyName=%s, balance=%d, vipLevel=%d, roleCreateTime=%d",
                roleId, roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, roleCreateTime
        ));
        // Every role field in gameInfo is replaced here, including partyId and balance, which
        // later reports and heartbeats carry.
        gameInfo
                .setRoleId(roleId)
                .setRoleName(roleName)
                .setRoleType(roleType)
                .setRoleGender(roleGender)
                .setRoleLevel(roleLevel)
                .setPartyId(partyId)
                .setPartyName(partyName)
                .setBalance(balance)
                .setVipLevel(vipLevel)
                .setRoleCreateTime(roleCreateTime);

        MBICenter.mbi().updateRoleId(roleId);
        MBICenter.mbi().log(MBICode.GAME_START, null);
        PlatformLog.d(gameInfo.toString());
        isStartGame = true;
        // A new Timer is made on every gameStarted, replacing the earlier one, and the first
        // heartbeat goes out immediately.
        if (heartbeatTimer != null)
            heartbeatTimer.cancel();
        heartbeatTimer = new Timer();
        heartbeatTimerTask = new TimerTask() {
            @Override
            public void run() {
                SDKPlatform.game().gameReportData("heartBeat", "11002", null);
            }
        };
        // The first heartbeat fires at once (delay 0), then every heartbeatPeriod. The task runs
        // on the Timer's own thread, not the main thread.
        heartbeatTimer.schedule(heartbeatTimerTask, 0, heartbeatPeriod);
        // The dispatcher is told after the first heartbeat has been scheduled.
        dispatcher.gameStarted();
        PlatformLog.d("gameStarted() -> Complete");
    }

    @Override
    public boolean apiAvailable(int type) {
        // A failed setup makes every API report unavailable and also shows the init error dialog.
        if (isInitFailed("apiAvailable"))
            return false;
        PlatformLog.d("apiAvailable() -> start");
        // Each listed api maps to one SdkConfig flag. SHARE is available when this is a parent apk
        // or a SharePlugin was loaded. Any other code returns false.
        SdkConfig sdkConfig = config.getSdkConfig();
        ApiCode apiCode = ApiCode.valueOf(type);
        switch (apiCode) {
            case LOGOUT:
                return sdkConfig.isLogout();
            case SWITCH_USER:
                return sdkConfig.isSwitchUser();
            case SERVICE_CENTER:
                return sdkConfig.isServiceCenter();
            case USER_CENTER:
                return sdkConfig.isUserCenter();
            case SHARE:
                return sdkConfig.isParentApk() || sharePlugin != null;
            default:
                PlatformLog.d("apiAvailable() -> Complete");
                break;
        }

        return false;
    }

    @Override
    public boolean apiAvailable(ApiCode api) {
        return apiAvailable(api.getCode());
    }

    /**
     * Runs on the calling thread. page and number go straight to the request for the current user
     * id, and the channel gets either the JSON array or a failure.
     */
    @Override
    public void payHistory(int page, int number) {
        if (isInitFailed("payHistory"))
            return;
        PlatformLog.d("payHistory() -> start");
        NetCenter.getInstance().requestBuyHistory(gameInfo.getUserId(),
                page, number, new OnRequestListener<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray json) {
                        channelHandle.payHistorySuccess(json);
                    }

                    @Override
                    public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {
                        channelHandle.payHistoryFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        PlatformLog.d("payHistory() -> Complete");
    }

    @Override
    public void logout(final boolean isLogoutCallback) {
        // Unlike most API calls, the thread hop comes before the isInitFailed check, so the check
        // and its dialog happen on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {

            if (!TextUtils.isEmpty(gameInfo.getRoleId())) {
                if (!TextUtils.isEmpty(gameInfo.getUserId())) {
                }
            }
            PlatformLog.d("logout(),this is work thread,post to main thread");
            if (isInitFailed("logout"))
                return;
            PlatformLog.d("logout() -> start");
            dispatcher.logout(isLogoutCallback);
            PlatformLog.d("logout() -> Complete");
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    logout(isLogoutCallback);
                }
            });
        }
    }

    @Override
    public void exit() {
        PlatformLog.d("core---exit");

        if (isInitFailed("exit")) {
            PlatformLog.d("isInitFailedreturn");
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PlatformLog.d("exit(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    exit();
                }
            });
            return;
        }
        PlatformLog.d("exit() -> start");
        if (!TextUtils.isEmpty(gameInfo.getRoleId())) {
            if (!TextUtils.isEmpty(gameInfo.getUserId())) {
            }
        }
        // With isExitDialog set, the dispatcher handles exit. Otherwise the channel handle asks
        // the game to show its own exit dialog.
        if (config.getSdkConfig().isExitDialog()) {
            dispatcher.exit();
        } else {
            channelHandle.exitShowGameDialog();
        }
        PlatformLog.d("exit() -> Complete");
    }

    @Override
    public void userCenter() {
        if (isInitFailed("userCenter"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("userCenter() -> start");
            dispatcher.userCenter();
            PlatformLog.d("userCenter() -> Complete");
        } else {
            PlatformLog.d("userCenter(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    userCenter();
                }
            });
        }
    }

    @Override
    public void switchUser() {
        if (isInitFailed("switchUser"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("switchUser() -> start");
            dispatcher.switchUser();
            PlatformLog.d("switchUser() -> Complete");
        } else {
            PlatformLog.d("switchUser(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    switchUser();
                }
            });
        }
    }

    @Override
    public void serviceCenter() {
        // No init check or thread hop. Each call makes a new dialog and replaces serviceDialog,
        // which onActivityResult passes image results to.
        serviceDialog = new CustomerServiceDialog(getActivity(), null);
        serviceDialog.show();
    }

    @Override
    public void requestReview() {
    }

    @Override
    public void notice() {
        if (isInitFailed("notice"))
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("notice() -> start");
            dispatcher.notice();
            PlatformLog.d("notice() -> Complete");
        } else {
            PlatformLog.d("notice(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    notice();
                }
            });
        }
    }

    /**
     * Forwards the grade with no init check and no thread hop.
     */
    @Override
    public void fps(int grade) {
        PlatformLog.d("fps() -> " + grade);
        dispatcher.fps(grade);
    }

    /**
     * No init check, so this still works after a failed setup; the init error dialog's exit button
     * relies on that.
     */
    @Override
    public void killGame() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("killGame() -> start");
            dispatcher.killGame();
            PlatformLog.d("killGame() -> Complete");
        } else {
            PlatformLog.d("killGame(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    killGame();
                }
            });
        }
    }

    /**
     * Also has no init check; it only makes sure the dispatcher is called on the main thread.
     */
    @Override
    public void wallow() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformLog.d("wallow() -> start");
            dispatcher.wallow();
            PlatformLog.d("wallow() -> Complete");
        } else {
            PlatformLog.d("wallow(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    wallow();
                }
            });
        }
    }

    /**
     * Passes the code and extend text straight to MBI, with no init check.
     */
    @Override
    public void biEvent(int code, String extend) {
        PlatformLog.d("biEvent() -> start:" + String.format(Locale.getDefault(),
                "code=%d, extend=%s", code, extend));
        MBICenter.mbi().log(code, extend);
        PlatformLog.d("biEvent() -> Complete");
    }

    @Override
    public void biPageEvent(String pageName, String buttonId, String buttonName, String extend) {
        PlatformLog.d("biPageEvent() -> start:" + String.format(Locale.getDefault(),
                "pageName=%s,buttonId=%s,buttonName=%s, extend=%s",
                pageName, buttonId, buttonName, extend));
        MBICenter.mbi().uiLog(pageName, buttonId, buttonName, extend);
        PlatformLog.d("biPageEvent() -> Complete");
    }

    @Override
    public void share(final String title, final String content, final String url) {
    }

    /**
     * No init check. The call is moved to the main thread and handed to the dispatcher.
     */
    @Override
    public void szxShare(int shareChannel, String imagePath) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatcher.szxShare(shareChannel, imagePath);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    szxShare(shareChannel, imagePath);
                }
            });
        }
    }


    /**
     * A loaded SharePlugin always takes priority. Without one, a parent apk shows a test dialog
     * with the title, content, image path and bitmap. Otherwise the missing share feature is only
     * logged.
     */
    private void share(final String title, final String content,
            final String url, final String imagePath, final Bitmap shareImgBit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (sharePlugin != null) {
                sharePlugin.share(title, content, url, shareImgBit);
            } else if (config.getSdkConfig().isParentApk()) {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setPadding(40, 40, 40, 40);
                TextView textView = new TextView(activity);
                textView.setPadding(40, 40, 40, 40);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                String result = "分享标题：" + title + "\n"
                        + "分享内容：" + content + "\n"
                        + "图片源路径：" + imagePath;
                textView.setText(result);
                linearLayout.addView(textView);
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setImageBitmap(shareImgBit);
                linearLayout.addView(imageView);
                new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog)
                        .setTitle("母包分享测试")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(linearLayout)
                        .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            } else {
                PlatformLog.e("该渠道分享功能不存在");
            }
        } else {
            PlatformLog.d("share(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    share(title, content, url, imagePath, shareImgBit);
                }
            });
        }
    }

    /**
     * On the main thread, every questionnaire entry whose action matches opens a dialog whose URL
     * has the role id added as openid, then reports it for the user. A successful report refreshes
     * the red dots. With no match, or no model loaded yet, a toast is shown.
     */
    @Override
    public void questionnaire(String questionType) {
        PlatformLog.d("questionnaire() -> start");

        if (Looper.myLooper() == Looper.getMainLooper()) {
            Boolean found = false;
            for (int i = 0; questionModel != null && i < questionModel.questionArray.size(); i++) {
                QuestionitemModel questionitemModel = questionModel.questionArray.get(i);
                if (questionType.equals(questionitemModel.getAction())) {
                    found = true;
                    String questionnaireUrl = questionitemModel.getUrl();
                    String questionnaireId = questionitemModel.getId();
                    questionitemModel.getAction();
                    // The URL is built by plain concatenation, for example "…/q" with role "r1"
                    // becomes "…/q?openid=r1".
                    QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(getActivity(), questionnaireUrl + "?openid=" + gameInfo.getRoleId());
                    questionnaireDialog.show();
                    NetCenter.getInstance().questionnaireReport(gameInfo.getUserId(), questionnaireId, new OnRequestListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            SDKPlatform.game().querySystemRed();
                        }

                        @Override
                        public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                }
            }
            if (!found) {
                // 网络问题或者未设置问卷
                Toast.makeText(getActivity(), "未设置问卷，请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            PlatformLog.d("questionnaire(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    questionnaire(questionType);
                }
            });
        }
        PlatformLog.d("questionnaire() -> Complete");
    }

    @Override
    public boolean questionnaireAvailable(String questionType) {
        // False until the questionnaire request in init() succeeds, and for any action the server
        // did not list.
        boolean flag = questionnaireMap.containsKey(questionType);
        PlatformLog.d("questionnaire() -> " + flag);
        return flag;
    }

    @Override
    public void showToast(final String toast) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Uses the application context, so the toast does not depend on an activity; it does
            // need onAppCreate to have set application.
            Toast.makeText(application, toast, Toast.LENGTH_SHORT).show();
        } else {
            PlatformLog.d("showToast(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Passes when config exists and either isInit() is false or isOK() is true. A null config, or
     * isInit() true with isOK() false, shows a dialog with no retry and returns true.
     */
    private boolean isInitFailed(String type) {
        if (config != null && (!config.isInit() || config.isOK())) {
            return false;
        }
        PlatformLog.e("InitFailed:" + type);
        showInitErrorDialog(false, "游戏未初始化或者初始化失败，无法进行操作：" + type);
        return true;
    }

    /**
     * Builds a dialog that cannot be cancelled by Back or an outside touch, so the user must pick
     * retry, when offered, or exit. Retry reruns init(); exit goes through
     * SDKPlatform.game().killGame().
     */
    public void showInitErrorDialog(final boolean isTry, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                    android.R.style.Theme_DeviceDefault_Dialog)
                    .setTitle("游戏初始化失败")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(msg);
            if (isTry) {
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        init();
                    }
                });
            }
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SDKPlatform.game().killGame();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showInitErrorDialog(isTry, msg);
                }
            });
        }
    }

    @Override
    public void cutOutReport(String isHide) {
        // "0" comes from onStop and stops the heartbeat. "1" comes from onStart and restarts it.
        // Any other value does nothing, and a null value throws. cancel() runs only once
        // gameStarted has set isStartGame, because before that heartbeatTimer is still null.
        if (isHide.equals("0")) {
            if (isStartGame) {
                heartbeatTimer.cancel();
            }
            heartbeatTimer = null;
            heartbeatTimerTask = null;
        }

        if (isHide.equals("1")) {
            if (isStartGame) {
                // A cancelled Timer cannot be scheduled again, so each restart makes a new Timer
                // and task. The first beat goes out at once.
                heartbeatTimer = new Timer();
                heartbeatTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        SDKPlatform.game().gameReportData("heartBeat", "11002", null);
                    }
                };
                heartbeatTimer.schedule(heartbeatTimerTask, 0, heartbeatPeriod);
            }
        }
    }


    /**
     * A one-off query that always stores both flags and passes the data object to the channel.
     * Parse errors and request failures are dropped, and it does not start the polling loop.
     */
    @Override
    public void querySystemRed() {
        NetCenter.getInstance().querySystemRed(new OnRequestListener<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    boolean customerServiceStatus = data.getBoolean("customerServiceStatus");
                    boolean questionnaireStatus = data.getBoolean("questionnaireStatus");
                    customerServiceIsRed = customerServiceStatus;
                    questionnaireIsRed = questionnaireStatus;
                    channelHandle.redMessageNotice(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * One round of the red-dot poll. For example, a first answer (false, false) only seeds the
     * flags, and a later (true, false) notifies the channel. A failed request or a parse error
     * skips timeLoop, which ends the chain.
     */
    @Override
    public void postQuerySystemRedStatus() {
        NetCenter.getInstance().querySystemRed(new OnRequestListener<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    boolean customerServiceStatus = data.getBoolean("customerServiceStatus");
                    boolean questionnaireStatus = data.getBoolean("questionnaireStatus");
                    if (!querySystemRedIsOnc) {
                        querySystemRedIsOnc = true;
                        customerServiceIsRed = customerServiceStatus;
                        questionnaireIsRed = questionnaireStatus;
                    } else {
                        // 如果任一值与之前不同再回调
                        if (customerServiceIsRed != customerServiceStatus || questionnaireStatus != questionnaireIsRed) {
                            customerServiceIsRed = customerServiceStatus;
                            questionnaireIsRed = questionnaireStatus;
                            channelHandle.redMessageNotice(data);
                        }
                    }
                    timeLoop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Each round makes a new Timer and a one-shot task delayed by 60 * 1000 = 60000 ms. The next
     * poll starts on that Timer's thread, not the main thread.
     */
    private void timeLoop() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                postQuerySystemRedStatus();
            }
        };
        mTimer.schedule(mTimerTask, 60 * 1000);
    }

    /**
     * Builds the unified report. Player data is filled only when both openId and roleId are set;
     * otherwise an empty object is sent. Heartbeats call this from their Timer thread.
     */
    @Override
    public void gameReportData(String msgType, String msgId, JSONObject ext) {
        JSONObject playerData = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(gameInfo.getOpenId()) && !TextUtils.isEmpty(gameInfo.getRoleId())) {
                playerData.put("zone", gameInfo.getServerId());
                playerData.put("zoneName", gameInfo.getServerName());
                playerData.put("server", gameInfo.getServerId());
                playerData.put("serverName", gameInfo.getServerName());
                playerData.put("accountId", gameInfo.getOpenId());
                playerData.put("roleId", gameInfo.getRoleId());
                playerData.put("roleName", gameInfo.getRoleName());
                playerData.put("roleType", gameInfo.getRoleType());
                playerData.put("roleLevel", gameInfo.getRoleLevel());
                playerData.put("roleVipLevel", gameInfo.getVipLevel());
                playerData.put("partyId", gameInfo.getPartyId());
                playerData.put("gender", gameInfo.getRoleGender());
            }

            json.put("msgType", msgType);
            json.put("msgId", msgId);
            if (ext != null) {
                json.put("ext", ext);
            }
            long timeStamp = System.currentTimeMillis();
            json.put("timestamp", timeStamp);
            if (!TextUtils.isEmpty(gameInfo.getOpenId())) {
                // With an openId, the session id is the channel id, openId and timestamp joined,
                // for example 12, "abc" and 1000 give "12abc1000". Without one, msgSeq is just the
                // timestamp.
                json.put("onlineSessionId", config.getChannelId() + gameInfo.getOpenId() + timeStamp);
                json.put("msgSeq", gameInfo.getOpenId() + timeStamp);
                json.put("AuthToken", gameInfo.getOpenId());
                json.put("traceId", gameInfo.getOpenId());
            } else {
                json.put("msgSeq", String.valueOf(timeStamp));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        NetCenter.getInstance().gameUnifiedReportData(json, playerData, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void gameCustomReportData(JSONObject json) {
        // The game's JSON goes straight to NetCenter, and the result is ignored.
        NetCenter.getInstance().gameCustomReportData(json, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onFailed(boolean tokenExpired, int errorCode, String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    // 每分钟检查一次，零点时上报一次登录
    BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar calendar = Calendar.getInstance();

            // ACTION_TIME_TICK arrives once a minute. During the 00:xx hour the first tick sends
            // one "login" report. is0report suppresses the other 59 ticks of that hour, and is
            // cleared after it for the next midnight.
            if (calendar.get(Calendar.HOUR_OF_DAY) == 0) {
                if (is0report) {
                    return;
                }
                gameReportData("login", "11003", null);
                is0report = true;
            } else {
                is0report = false;
            }
        }
    };

    @Override
    public void checkUserAge() {
        // Channel 9999 gets a random age from 0 to 98 as text, with no request. For example,
        // nextInt(99) giving 17 passes "17" to checkUserAgeSuccess.
        int channelId = config.getChannelId();
        if (channelId == 9999) {
            String userage = String.valueOf(new Random().nextInt(99));
            channelHandle.checkUserAgeSuccess(userage);
            return;
        }

        UrlParam urlParam = new UrlParam();
        urlParam.put("openId", gameInfo.getOpenId());
        // The signature header comes from urlParam.url(false), while the request URL uses
        // urlParam.url(true).
        String signData = urlParam.url(false);
        String baseurl = "/service-account/client/id/queryAge";
        String url = HOST.gateway(config, baseurl + "?" + urlParam.url(true));
        BeanRequest<String> request = new BeanRequest<>(url, new NetListener<String>() {
            @Override
            public void onResponse(String s) {

            }

            @Override
            public void onError(boolean isShowMsg, int code, String message) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            // The age is handed to the channel inside the parser. A response without "userage"
            // returns "" with no callback, and the response and error callbacks do nothing.
            @Override
            public String onParser(String data, String msg) throws Exception {
                JSONObject jsonObject = new JSONObject(data);
                try {
                    String userage = jsonObject.getString("userage");
                    channelHandle.checkUserAgeSuccess(userage);
                    return userage;
                } catch (Exception e) {
                }
                return "";
            }
        });
        Net.me().execute(request);
    }

    /**
     * Only "userProtocol" and "privacyProtocol" open a web dialog, each with its own page and
     * title. Any other type only writes the log line.
     */
    @Override
    public void gameOpenProtocol(String type) {
        PlatformLog.e("gameOpenProtocol");
        if (type.equals("userProtocol")){
            PlatformLog.e("gameOpenProtocol-showuserProtocol");
            PrivacyAgreementWebDialog privacyAgreementWebDialog =
                    new PrivacyAgreementWebDialog(getActivity(), null, "https://gateway.studio.example/conceal/user.html", "用户协议");
            privacyAgreementWebDialog.show();
        }
        if (type.equals("privacyProtocol")){
            PlatformLog.e("gameOpenProtocol-showuserProtocol");
            PrivacyAgreementWebDialog privacyAgreementWebDialog =
                    new PrivacyAgreementWebDialog(getActivity(), null, "https://gateway.studio.example/conceal/index.html","隐私政策");
            privacyAgreementWebDialog.show();
        }
    }

    /**
     * An empty path is only logged. Without WRITE_EXTERNAL_STORAGE, the permission is requested
     * with request code 1 and nothing is saved on this call. Type 1 saves an image and type 2 a
     * video; any other type does nothing. Each outcome is reported through channelHandle.saveFile.
     */
    @Override
    public void szxSaveImageVideo(int type, String path) {
        if (path.isEmpty()) {
            PlatformLog.e("保存失败");
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                Toast.makeText(getActivity(), "未授权相册权限", Toast.LENGTH_SHORT).show();
            } else {
                if (type == 1) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        // The file name is the current millisecond time followed by "code.png",
                        // and the file goes in the app's own external Pictures directory.
                        String fileName = System.currentTimeMillis() + "code.png";
                        String publicDirPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
                        File file = new File(publicDirPath + "/" + fileName);
                        // A failure below goes on to the outer catch, which reports saveFile(1,
                        // false).
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                            throw e;
                        }
                        try {
                            // Registers a copy of the PNG with the media store so it shows in the
                            // gallery, then broadcasts a media scan for the file.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), fileName, null);
                            Toast.makeText(getActivity(), "保存成功，请您到 相册/图库 中查看", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                            throw e;
                        }
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(file.getPath()));
                        intent.setData(uri);
                        activity.sendBroadcast(intent);
                        channelHandle.saveFile(1, true);
                    } catch (Exception e) {
                        channelHandle.saveFile(1, false);
                        e.printStackTrace();
                    }
                }

                if (type == 2) {
                    try {
                        // The video is copied into a new MediaStore entry named after the current
                        // time. On Android 10 and above it goes under DCIM in a folder with that
                        // same time as its name.
                        InputStream fi = new FileInputStream(path);
                        long currentTime = System.currentTimeMillis();
                        ContentValues newValues = new ContentValues();
                        newValues.put(MediaStore.Video.Media.TITLE, currentTime);
                        newValues.put(MediaStore.Video.Media.DISPLAY_NAME, currentTime);
                        newValues.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
                        newValues.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime / 1000);
                        newValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            newValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + currentTime);
                        }
                        newValues.put(MediaStore.Video.Media.LATITUDE, path);
                        newValues.put(MediaStore.Video.Media.LONGITUDE, path);
                        // A null Uri means the insert failed; the RuntimeException reaches the
                        // outer catch, which reports saveFile(2, false).
                        Uri uri = getActivity().getContentResolver().insert(Uri.parse("content://media/external/video/media"), newValues);
                        if (uri == null) {
                            throw new RuntimeException();
                        }
                        try {
                            ParcelFileDescriptor pfdOutput = getActivity().getContentResolver().openFileDescriptor(uri, "rw", null);
                            FileOutputStream fo = new FileOutputStream(pfdOutput.getFileDescriptor());
                            byte[] chunk = new byte[1024];
                            int bytesRead;
                            // Copies in 1024-byte chunks until read returns 0 or less. For
                            // example, a 2500-byte file is read as 1024, 1024 and 452 bytes, then
                            // -1 ends the loop.
                            while ((bytesRead = fi.read(chunk, 0, chunk.length)) > 0) {
                                fo.write(chunk, 0, bytesRead);
                            }
                            fo.flush();
                            fo.close();
                            fi.close();
                            channelHandle.saveFile(2, true);
                            Toast.makeText(getActivity(), "保存成功，请您到 相册/图库 中查看", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            channelHandle.saveFile(2, false);
                            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        channelHandle.saveFile(2, false);
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        }
    }

    /**
     * Returns this instance, which implements GameInterface itself.
     */
    public GameInterface getGameInterface() {
        return this;
    }

    /**
     * Returns this instance as the lifecycle interface.
     */
    public LifecycleInterface getLifecycleInterface() {
        return this;
    }
}
