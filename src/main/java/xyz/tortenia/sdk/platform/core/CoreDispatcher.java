/*
 * Fans out application, activity and game events to an ordered list of receivers. The channel
 * implementation is created reflectively in the constructor and sits first in the list, followed
 * by plugins in the order addPlugin registered them. Most methods loop over that list and log each
 * receiver's name. gateway, servers, roles and notice instead call NetCenter and route results to
 * the channel's handle or to dialogs. The gateway response fills prefectureId, qqQun and binding,
 * which servers, roles, notice, gameStarted and pay read later, so a successful gateway call is
 * expected first; onCreate supplies the activity every dialog uses.
 */
package xyz.tortenia.sdk.platform.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.mbi.MBICenter;
import xyz.tortenia.sdk.mbi.MBICode;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.api.code.Opcode;
import xyz.tortenia.sdk.platform.base.AbstractBase;
import xyz.tortenia.sdk.platform.base.AbstractChannel;
import xyz.tortenia.sdk.platform.base.AbstractPlugin;
import xyz.tortenia.sdk.platform.model.bean.DeviceInfo;
import xyz.tortenia.sdk.platform.model.bean.GameInfo;
import xyz.tortenia.sdk.platform.model.bean.GameNotice;
import xyz.tortenia.sdk.platform.model.bean.GameRes;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.bean.OrderPay;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;
import xyz.tortenia.sdk.platform.model.manager.BetaReturnManager;
import xyz.tortenia.sdk.platform.model.manager.BindingManager;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;
import xyz.tortenia.sdk.platform.ui.dialog.NoticeDialog;

public class CoreDispatcher {
    /**
     * Zero means no gateway response has set it yet; servers and roles return early while it is
     * zero.
     */
    private int prefectureId = 0;
    /**
     * Its order is the dispatch order of every fan-out loop: channel first, then plugins in
     * registration order.
     */
    private List<AbstractBase> mAbstractBases = new ArrayList<>();
    /**
     * Stays null if reflective creation fails; any method that dereferences it then throws
     * NullPointerException.
     */
    private AbstractChannel mChannel;
    /**
     * Set by onCreate and returned by getActivity; dialogs built before onCreate get a null
     * context.
     */
    private Activity activity;
    /**
     * Cached from the latest successful gateway response and reused by notice; null before that.
     */
    private GameRes.QqQun qqQun;
    /**
     * Cached from the latest successful gateway response; gameStarted and pay read it to decide
     * whether to show the binding dialog.
     */
    private GameRes.Binding binding;

    CoreDispatcher() {
        //实例化Platform
        try {
            // The named class must extend AbstractChannel and have an accessible no-arg
            // constructor; a wrong type fails on the cast below and is caught with the rest.
            Class<?> channelClass = Class.forName(SDKPlatform.CHANNEL_IMPL_CLASS);
            mChannel = (AbstractChannel) channelClass.newInstance();
            // Added before any plugin can be, which is what keeps the channel first in every
            // dispatch.
            mAbstractBases.add(mChannel);
        } catch (Exception e) {
            // Any failure (class missing, constructor throwing, wrong type) is logged and
            // swallowed, so construction never throws and the list is left empty.
            PlatformLog.e(e);
            PlatformLog.e("Platform实例化失败");
        }
    }

    //======================================================================================================================插件相关

    public Activity getActivity() {
        return activity;
    }

    public AbstractChannel getChannel() {
        return mChannel;
    }

    void addPlugin(AbstractPlugin plugin) {
        // No duplicate check: a plugin added twice receives every event twice.
        mAbstractBases.add(plugin);
    }

    public void init() throws Exception {
        // Only the channel's SDK is initialised; plugins are not called, and any exception goes to
        // the caller.
        mChannel.initSDK();
    }

    public void attachBaseContext(Context context) {
    }

    //======================================================================================================================系统回调

    public void onAppCreate(Application application, ChannelHandle handle, PlatformConfig config, GameInfo gameInfo) {
        // Set before the loop so the channel's own onAppCreate can already use it; the gateway,
        // servers and roles callbacks below also reach the game through this handle.
        mChannel.setHandle(handle);
        for (AbstractBase base : mAbstractBases) {
            base.onAppCreate(application, config, gameInfo);
            PlatformLog.d("onAppCreate:" + base.name());
        }
    }

    public void onDeviceOk(DeviceInfo deviceInfo) {
        for (AbstractBase base : mAbstractBases) {
            base.onDeviceOk(deviceInfo);
        }
    }

    public void onTerminate() {
        for (AbstractBase base : mAbstractBases) {
            base.onTerminate();
            PlatformLog.d("onTerminate:" + base.name());
        }
    }

    public void onStart() {
        for (AbstractBase base : mAbstractBases) {
            base.onStart();
            PlatformLog.d("onStart:" + base.name());
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before dispatching so receivers that call getActivity inside onCreate see the new
        // activity.
        this.activity = activity;
        for (AbstractBase base : mAbstractBases) {
            base.onCreate(activity, savedInstanceState);
            PlatformLog.d("onCreate:" + base.name());
        }
    }

    public void onRestart() {
        for (AbstractBase base : mAbstractBases) {
            base.onRestart();
            PlatformLog.d("onRestart:" + base.name());
        }
    }

    public void onResume() {
        for (AbstractBase base : mAbstractBases) {
            base.onResume();
            PlatformLog.d("onResume:" + base.name());
        }
    }

    public void onPause() {
        for (AbstractBase base : mAbstractBases) {
            base.onPause();
            PlatformLog.d("onPause:" + base.name());
        }
    }

    public void onStop() {
        for (AbstractBase base : mAbstractBases) {
            base.onStop();
            PlatformLog.d("onStop:" + base.name());
        }
    }

    public void onDestroy() {
        for (AbstractBase base : mAbstractBases) {
            base.onDestroy();
            PlatformLog.d("onDestroy:" + base.name());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AbstractBase base : mAbstractBases) {
            base.onActivityResult(requestCode, resultCode, data);
            PlatformLog.d("onActivityResult:" + base.name());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (AbstractBase base : mAbstractBases) {
            base.onConfigurationChanged(newConfig);
            PlatformLog.d("onConfigurationChanged:" + base.name());
        }
    }

    public void onNewIntent(Intent intent) {
        for (AbstractBase base : mAbstractBases) {
            base.onNewIntent(intent);
            PlatformLog.d("onNewIntent:" + base.name());
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (AbstractBase base : mAbstractBases) {
            base.onSaveInstanceState(outState);
            PlatformLog.d("onSaveInstanceState:" + base.name());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (AbstractBase base : mAbstractBases) {
            base.onRestoreInstanceState(savedInstanceState);
            PlatformLog.d("onRestoreInstanceState:" + base.name());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (AbstractBase base : mAbstractBases) {
            base.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PlatformLog.d("onRequestPermissionsResult:" + base.name());
        }
    }

    //======================================================================================================================游戏回调

    /**
     * 登录
     */
    public void login() {
        for (AbstractBase base : mAbstractBases) {
            base.login();
            PlatformLog.d("login:" + base.name());
        }
    }

    /**
     * 实名制认证成功
     */
    public void verifySuccess() {
        for (AbstractBase base : mAbstractBases) {
            base.verifySuccess();
            PlatformLog.d("verifySuccess:" + base.name());
        }
    }

    /**
     * 实名制认证失败
     */
    public void verifyError(boolean isMsg, int code, String message) {
        for (AbstractBase base : mAbstractBases) {
            base.verifyError(isMsg, code, message);
            PlatformLog.d("verifyError:" + base.name());
        }
    }

    /**
     * 网关回调
     */
    public void gateway() {
        // The request is asynchronous; the state below changes only when the listener is called
        // back.
        NetCenter.getInstance().gateway(new OnRequestListener<GameRes>() {
            @Override
            public void onSuccess(GameRes gameRes) {
                MBICenter.mbi().log(MBICode.GATEWAY_SUCCESS, null);
                // Stored before the maintenance check, so a maintenance response still enables
                // servers and roles and updates the cached group and binding settings.
                prefectureId = gameRes.getPrefectureId();
                qqQun = gameRes.getQqQun();
                binding = gameRes.getBinding();
                // Under maintenance the channel handle is not told about the response; the dialog
                // offers retry, which calls gateway again, or exit through killGame.
                if (gameRes.isMaintenance()) { //游戏中网关提示维护，显示提示
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_DeviceDefault_Dialog)
                            .setTitle("游戏维护中")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage(gameRes.getMaintenanceMsg())
                            .setPositiveButton("点我重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    gateway();
                                }
                            })
                            .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SDKPlatform.game().killGame();
                                }
                            });
                    if (gameRes.getQqQun() != null && !TextUtils.isEmpty(gameRes.getQqQun().getQqGroupKey())) {
                        // The builder's listener is null on purpose: Android dismisses the dialog
                        // after a builder-set button handler runs, so the real handler is attached
                        // to the button after show() and the dialog stays open.
                        builder.setNeutralButton("官方QQ群", null);
                    }
                    final AlertDialog alertDialog = builder.create();
                    // Neither the back key nor an outside tap can close it, so the user must
                    // retry, exit, or use the group button.
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    // Checks the field assigned just above from the same response, so this matches
                    // the earlier condition and the neutral button exists.
                    if (qqQun != null && !TextUtils.isEmpty(qqQun.getQqGroupKey())) {
                        // getButton only returns the button once the dialog has been shown, which
                        // is why this comes after show().
                        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // The raw group key is appended to a fixed deep-link URI whose
                                // embedded query is already percent-encoded; the key itself is not
                                // encoded.
                                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + gameRes.getQqQun().getQqGroupKey()));
                                try {
                                    // When no app handles the scheme, startActivity throws, and
                                    // the toast below reports this instead of crashing.
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else { //正常回调
                    // Normal path: the whole response is converted to JSON and handed to the game
                    // through the channel's handle.
                    mChannel.getHandle().gateway(gameRes.toJsonObject());
                }

            }

            @Override
            public void onFailed(boolean isMsg, int code, String message) {
                MBICenter.mbi().log(MBICode.GATEWAY_FAILED, message);
                // The title depends on isMsg; retry runs the whole gateway request again. Outside
                // taps are blocked, but unlike the maintenance dialog setCancelable is not called.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),
                        android.R.style.Theme_DeviceDefault_Dialog)
                        .setTitle(isMsg ? "提示" : "获取资源信息失败")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(message + "，请稍后再试！")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gateway();
                            }
                        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SDKPlatform.game().killGame();
                            }
                        }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }

            @Override
            public void onComplete() {
            }
        });


    }

    /**
     * 请求服务器列表
     */
    public void servers(final String userId) {
        // Without a gateway-supplied prefecture ID this only logs and returns, and the handle
        // receives no success or failure callback.
        if (prefectureId == 0) {
            MBICenter.mbi().log(MBICode.SERVERS_FAILED, "prefectureIdId=0");
            PlatformLog.e("专区ID为0,获取服务器列表失败");
            return;
        }
        // The cached prefecture ID is sent along with the user ID.
        NetCenter.getInstance().servers(userId, prefectureId, new OnRequestListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray serversArray) {
                MBICenter.mbi().log(MBICode.SERVERS, null);
                // The server array is passed to the game unchanged.
                mChannel.getHandle().serversSuccess(serversArray);
            }

            @Override
            public void onFailed(boolean isMsg, int code, String message) {
                MBICenter.mbi().log(MBICode.SERVERS_FAILED, message);
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),
                        android.R.style.Theme_DeviceDefault_Dialog)
                        .setTitle(isMsg ? "提示" : "错误")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(message + "，请稍后再试！")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry reuses the userId captured by the enclosing call.
                                servers(userId);
                            }
                        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SDKPlatform.game().killGame();
                            }
                        }).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 请求角色列表
     */
    public void roles(final String userId) {
        // Same zero guard as servers, although the request below sends only the user ID.
        if (prefectureId == 0) {
            MBICenter.mbi().log(MBICode.SERVERS_FAILED, "prefectureIdId=0");
            PlatformLog.e("专区ID为0,获取服务器列表失败");
            return;
        }
        NetCenter.getInstance().roles(userId, new OnRequestListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray rolesArray) {
                MBICenter.mbi().log(MBICode.ROLES_SUCCESS, null);
                mChannel.getHandle().rolesSuccess(rolesArray);
            }

            @Override
            public void onFailed(boolean isMsg, int code, String message) {
                MBICenter.mbi().log(MBICode.ROLES_FAILED, message);
                // Unlike servers, a failure goes straight to the game through the handle with no
                // dialog and no retry.
                mChannel.getHandle().rolesFailed(message);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 服务器选择成功
     */
    public void serverSelected() {
        for (AbstractBase base : mAbstractBases) {
            base.serverSelected();
            PlatformLog.d("serverSelected:" + base.name());
        }
    }

    /**
     * 角色选择成功（进入游戏）
     */
    public void gameStarted() {
        // Receivers are notified before any binding check, so they learn of the game start even if
        // the binding dialog follows.
        for (AbstractBase base : mAbstractBases) {
            base.gameStarted();
            PlatformLog.d("gameStarted:" + base.name());
        }
        // The binding prompt applies only while the game info reports no binding, the gateway
        // supplied an enabled binding config, and its location is GAME_START in any letter case.
        if (!mChannel.getGameInfo().isBinding()) {
            if (binding != null && binding.getEnable() && "GAME_START".equalsIgnoreCase(binding.getLocation())) { //开启绑定并且是GAME_START的时机检查绑定
                new BindingManager(getActivity(), binding, new BindingManager.OnContinueListener() {
                    @Override
                    public void onContinue() {
                        // The beta query is deferred into the continue callback, so it runs only
                        // when BindingManager calls onContinue.
                        new BetaReturnManager(activity).betaQuery();
                    }
                }).showBindDialog();
                // Returning here keeps the direct beta query below from also running.
                return;
            }
        }
        // Reached when no binding prompt is needed.
        new BetaReturnManager(activity).betaQuery();
    }

    //======================================================================================================================游戏回调-支付

    /**
     * 支付预处理
     */
    public Map<String, Object> prePay(Goods goods) {
        // Results are merged in list order, so later receivers overwrite earlier keys: channel
        // {a=1} then plugin {a=2, b=3} gives {a=2, b=3}; null or empty maps are skipped.
        Map<String, Object> result = new HashMap<String, Object>();
        for (AbstractBase base : mAbstractBases) {
            Map<String, Object> base_result = base.prePay(goods);
            if (base_result != null && base_result.size() > 0) {
                result.putAll(base_result);
            }
            PlatformLog.d("prePay:" + base.name());
        }
        return result;
    }

    /**
     * 支付
     */
    public void pay(final OrderPay orderPay, final Goods goods) {
        // Same gate as gameStarted, but for location PAY; while the prompt is shown no receiver
        // gets pay until BindingManager calls onContinue.
        if (!mChannel.getGameInfo().isBinding()) {
            if (binding != null && binding.getEnable() && "PAY".equalsIgnoreCase(binding.getLocation())) { //开启绑定并且是PAY的时机检查绑定
                new BindingManager(getActivity(), binding, new BindingManager.OnContinueListener() {
                    @Override
                    public void onContinue() {
                        for (AbstractBase base : mAbstractBases) {
                            base.pay(orderPay, goods);
                            PlatformLog.d("pay:" + base.name());
                        }
                    }
                }).showBindDialog();
                return;
            }
        }
        // Without a binding prompt, every receiver gets the payment request at once in list order.
        for (AbstractBase base : mAbstractBases) {
            base.pay(orderPay, goods);
            PlatformLog.d("pay:" + base.name());
        }
    }


    //======================================================================================================================游戏回调-用户相关

    /**
     * 注销
     */
    public void logout(boolean isSwitch) {
        for (AbstractBase base : mAbstractBases) {
            base.logout(isSwitch);
            PlatformLog.d("logout:" + base.name());
        }
    }

    //======================================================================================================================游戏回调-系统功能

    /**
     * 退出游戏
     */
    public void exit() {
        for (AbstractBase base : mAbstractBases) {
            base.exit();
            PlatformLog.d("exit:" + base.name());
        }
    }

    /**
     * 切换账号
     */
    public void switchUser() {
        for (AbstractBase base : mAbstractBases) {
            base.switchUser();
            PlatformLog.d("switchUser:" + base.name());
        }
    }

    /**
     * 进入用户中心
     */
    public void userCenter() {
        for (AbstractBase base : mAbstractBases) {
            base.userCenter();
            PlatformLog.d("userCenter:" + base.name());
        }
    }

    /**
     * 进入客服中心
     */
    public void serviceCenter() {
        for (AbstractBase base : mAbstractBases) {
            base.serviceCenter();
            PlatformLog.d("serviceCenter:" + base.name());
        }
    }

    /**
     * 公告
     */
    public void notice() {
        // The dialog gets the cached prefectureId and qqQun, which are still 0 and null if no
        // gateway call has succeeded; a failure is only logged.
        NetCenter.getInstance().gameNotice(new OnRequestListener<GameNotice>() {
            @Override
            public void onSuccess(GameNotice gameNotice) {
                new NoticeDialog(activity, gameNotice, prefectureId, qqQun).show();
            }

            @Override
            public void onFailed(boolean isMsg, int code, String message) {
                PlatformLog.e("请求公告失败code=" + code + ";msg=" + message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 向游戏中告知角色升级
     */
    public void roleUpgrade() {
        for (AbstractBase base : mAbstractBases) {
            base.roleUpgrade();
            PlatformLog.d("roleUpgrade:" + base.name());
        }
    }

    /**
     * 进入创建角色
     */
    public void roleCreate() {
        for (AbstractBase base : mAbstractBases) {
            base.roleCreate();
            PlatformLog.d("roleCreate:" + base.name());
        }
    }

    /**
     * 游戏告知fps
     */
    public void fps(int fps) {
        for (AbstractBase base : mAbstractBases) {
            base.fps(fps);
            PlatformLog.d("fps:" + base.name());
        }
    }

    public void killGame() {
        // Process exit is scheduled one second later on the main looper so the channel's activity
        // can finish first; getActivity must already be set by onCreate.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
        // Finishes the channel's activity, which need not be the one stored by onCreate.
        mChannel.getActivity().finish();
    }

    /**
     * 支付回调
     */
    public void onPayResult(final Opcode opcode, final OrderPay orderPay, final Goods goods, String message) {
        for (AbstractBase base : mAbstractBases) {
            // Only receivers that are AbstractPlugin instances get pay results.
            if (base instanceof AbstractPlugin) {
                ((AbstractPlugin) base).onPayResult(opcode, orderPay, goods, message);
            }
        }
    }

    /**
     * 分享回调
     */
    public void szxShare(int shareType, String imagePath) {
        for (AbstractBase base : mAbstractBases) {
            // Sent to every receiver, the channel included.
            base.szxShare(shareType, imagePath);
        }
    }

    /**
     * 防沉迷
     */
    public void wallow() {
        // Only the channel handles this; plugins are not notified.
        mChannel.wallow();
    }


}
