package xyz.tortenia.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

import xyz.tortenia.sdk.platform.model.bean.DeviceInfo;
import xyz.tortenia.sdk.platform.model.bean.GameInfo;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.bean.OrderPay;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;

/**
 * 功能：渠道接口模板，分包必须继承并实现所有方法
 */

public interface TemplateInterface {
    /**
     * {@link Application#onCreate()}
     */
    void onAppCreate(Application application, PlatformConfig config, GameInfo gameInfo);

    /**
     * {@link Activity#onCreate(Bundle)}
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * 初始化完成之后分的回调
     *
     * @param deviceInfo
     */
    void onDeviceOk(DeviceInfo deviceInfo);

    /**
     * 登录
     */
    void login();

    /**
     * 支付
     *
     * @param orderPay
     * @param goods
     */
    void pay(OrderPay orderPay, Goods goods);

    /**
     * 支付前的预处理
     *
     * @param goods
     * @return
     */
    Map<String, Object> prePay(Goods goods);

    /**
     * 用户注销
     *
     * @param isSwitchAccount
     */
    void logout(boolean isSwitchAccount);

    /**
     * 游戏退出
     */
    void exit();

    /**
     * 用户中心
     */
    void userCenter();

    /**
     * 客服中心
     */
    void serviceCenter();

    /**
     * 切换用户
     */
    void switchUser();

    /**
     * 服务器接入
     */
    void serverSelected();

    /**
     * 角色创建
     */
    void roleCreate();

    /**
     * 角色升级
     */
    void roleUpgrade();

    /**
     * 开始游戏
     */
    void gameStarted();

    /**
     * 手游关于用户FPS数值上报接口
     *
     * @param fps 数值
     */
    void fps(int fps);

    /**
     * 监听用户激活后调用
     */
    void verifySuccess();

    /**
     * 触发激活情况下调用，获取激活失败信息
     *
     * @param isNetWorkError 激活失败错误类型：true网络类型；false激活失败
     * @param errorCode      网络类型：错误码；
     * @param errorMsg       网络类型：错误信息；激活失败类型：登录失败
     */
    void verifyError(boolean isNetWorkError, int errorCode, String errorMsg);

    /**
     * 分享
     * @param shareChannel 分享渠道
     * @param imagePath 本地图片路径
     */
    void szxShare(int shareChannel, String imagePath);

    /**
     * {@link Activity#onConfigurationChanged(Configuration)}
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * {@link Activity#onPause()}
     */
    void onPause();

    /**
     * {@link Activity#onResume()}
     */
    void onResume();


    /**
     * {@link Activity#onRestart()}
     */
    void onRestart();

    /**
     * {@link Activity#onStop()}
     */
    void onStop();

    /**
     * {@link Activity#onSaveInstanceState(Bundle)}
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * {@link Activity#onRestoreInstanceState(Bundle)}
     */
    void onRestoreInstanceState(Bundle outState);

    /**
     * {@link Activity#onDestroy()}
     */
    void onDestroy();

    /**
     * @see Activity#onStart()
     */
    void onStart();

    /**
     * {@link Activity#onActivityResult(int, int, Intent)}
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * {@link Activity#onNewIntent(Intent)}
     */
    void onNewIntent(Intent intent);

    /**
     * {@link Application#onTerminate()}
     */
    void onTerminate();

    /**
     * 渠道查询系统红点
     */
    void querySystemRed();

    /**
     * 游戏查询系统红点状态上报
     */
    void postQuerySystemRedStatus();

    /**
     * 渠道CKMC自定义上报接口
     *
     * @param ckmc 上报数据
     */
    void cutOutReport(String ckmc);


    /**
     * 权限二次授权回调
     *
     * @param requestCode  请求权限代码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
