package xyz.tortenia.sdk.platform.api.ue;

import android.util.Log;
import android.view.KeyEvent;

import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.api.ResultCallback;
import xyz.tortenia.sdk.platform.ui.activity.BaseNativeActivity;

/**
 * Activity that exposes the SDK config getters and game calls as instance methods. The initSDK
 * result comes back through the static native onResult.
 */
public class UeActivity extends BaseNativeActivity {

    /**
     * Only the release of the back key is taken here. The key press, and every other key, still
     * reaches super.dispatchKeyEvent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.e("UeActivity", event.toString());
        // 返回键抬起时交给 SDK 处理退出
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
            Log.e("UeActivity", "dispatchKeyEvent");
            // Exit goes through the SDK instead of finishing the activity directly.
            SDKPlatform.game().exit();
            return true;
        }
        // Any event not taken above gets the normal framework dispatch.
        return super.dispatchKeyEvent(event);
    }

    // ############################################## Config ###############################################
    /**
     * 游戏 ID。
     *
     * @return 游戏 ID
     */
    public int gameId() {
        // Each config getter calls SDKPlatform.config() on every call and keeps no copy here. The
        // value is whatever the config holds at the moment of the call.
        return SDKPlatform.config().gameId();
    }

    /**
     * 游戏内部标识符。
     *
     * @return 游戏内部标识符
     */
    public String gameKey() {
        return SDKPlatform.config().gameKey();
    }

    /**
     * 渠道 ID。
     *
     * @return 渠道 ID
     */
    public int channelId() {
        return SDKPlatform.config().channelId();
    }

    /**
     * 设备 ID。
     *
     * @return 设备 ID
     */
    public String deviceId() {
        return SDKPlatform.config().deviceId();
    }

    /**
     * 媒体 ID。
     *
     * @return 媒体 ID
     */
    public String mediaId() {
        return SDKPlatform.config().mediaId();
    }

    /**
     * SDK 模式。
     *
     * @return SDK 模式
     */
    public String mode() {
        return SDKPlatform.config().mode();
    }

    /**
     * 应用名称。
     *
     * @return 应用名称
     */
    public String appName() {
        return SDKPlatform.config().appName();
    }

    /**
     * 网络类型。
     *
     * @return 网络类型
     */
    public String networkType() {
        return SDKPlatform.config().networkType();
    }

    /**
     * 是否启用 SDK 日志。
     *
     * @return 如果启用 SDK 日志，则返回 {@code true}，否则返回 {@code false}。
     */
    public boolean isLog() {
        return SDKPlatform.config().isLog();
    }

    /**
     * 玩家当前所在地区的 IP。
     *
     * @return 玩家当前所在地区的 IP
     */
    public String ip() {
        return SDKPlatform.config().ip();
    }

    /**
     * 是否为横屏。
     *
     * @return 为横屏返回 {@code true}，否则返回 {@code false}
     */
    public boolean isLandscape() {
        return SDKPlatform.config().isLandscape();
    }

    /**
     * 游戏版本名称。
     *
     * @return 游戏版本名称
     */
    public String appVersionName() {
        return SDKPlatform.config().appVersionName();
    }

    /**
     * 游戏版本号。
     *
     * @return 游戏版本号
     */
    public int appVersionCode() {
        return SDKPlatform.config().appVersionCode();
    }

    /**
     * SDK 版本号。
     *
     * @return SDK 版本号
     */
    public int sdkVersion() {
        return SDKPlatform.config().sdkVersion();
    }

    /**
     * 渠道 SDK 版本名称。
     *
     * @return 渠道 SDK 版本名称
     */
    public String channelSdkVersion() {
        return SDKPlatform.config().channelSdkVersion();
    }

    /**
     * 操作系统版本。
     *
     * @return 操作系统版本
     */
    public String osVersion() {
        return SDKPlatform.config().osVersion();
    }

    /**
     * 获取 Android ID。
     *
     * @return Android ID
     */
    public String androidId() {
        return SDKPlatform.config().androidId();
    }

    /**
     * 获取序列号。
     *
     * @return 序列号
     */
    public String androidSN() {
        return SDKPlatform.config().androidSN();
    }

    /**
     * 获取 MAC 地址。
     *
     * @return MAC 地址
     */
    public String MAC() {
        return SDKPlatform.config().MAC();
    }

    /**
     * 获取 IMEI。
     *
     * @return IMEI
     */
    public String IMEI() {
        return SDKPlatform.config().IMEI();
    }

    /**
     * 获取 IMEI2。
     *
     * @return IMEI2
     */
    public String IMEI2() {
        return SDKPlatform.config().IMEI2();
    }

    /**
     * 获取设备 ABIs。
     *
     * @return 设备 ABIs
     */
    public String deviceABIS() {
        return SDKPlatform.config().deviceABIS();
    }

    /**
     * 获取设备型号。
     *
     * @return 设备型号
     */
    public String deviceModel() {
        return SDKPlatform.config().deviceModel();
    }

    /**
     * 获取设备 CPU 名称。
     *
     * @return 设备 CPU 名称
     */
    public String deviceCPU() {
        return SDKPlatform.config().deviceCPU();
    }

    /**
     * 获取设备品牌。
     *
     * @return 设备品牌
     */
    public String deviceBrand() {
        return SDKPlatform.config().deviceBrand();
    }

    /**
     * 获取设备总内存大小。
     *
     * @return 设备总内存大小
     */
    public double deviceTotalRAM() {
        // The total RAM comes back as a double. Callers across the native boundary must read it as
        // a double, not an int.
        return SDKPlatform.config().deviceTotalRAM();
    }

    /**
     * 获取设备屏幕尺寸。
     *
     * @return 设备屏幕尺寸
     */
    public String deviceScreenSize() {
        return SDKPlatform.config().deviceScreenSize();
    }

    // ############################################## Game ###############################################
    /**
     * 初始化 SDK。
     * <p>
     * 结果通过 {@link #onResult(String)} 回传。
     */
    public void initSDK() {
        // A new callback object is created on each call. It hands the result string unchanged to
        // the native onResult.
        SDKPlatform.game().initSDK(
                new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        // This calls the static native method. Its native implementation must be
                        // registered before any result arrives, or Java throws
                        // UnsatisfiedLinkError.
                        UeActivity.onResult(result);
                    }
                }
        );
    }

    /**
     * 登录流程。
     */
    public void login() {
        SDKPlatform.game().login();
    }

    /**
     * 注册登录网关。
     */
    public void gateway() {
        SDKPlatform.game().gateway();
    }

    /**
     * 请求拉取区服列表。
     */
    public void servers() {
        SDKPlatform.game().servers();
    }

    /**
     * 注册登录网关。
     *
     * @deprecated 该方法将在后续版本中作废，请更新到 {@link #gateway()}
     */
    @Deprecated
    public void res() {
        // The deprecated name only adds a log line. It then behaves exactly like gateway().
        PlatformLog.e("res()接口将在后续版本中作废，请更新到gateway()");
        SDKPlatform.game().gateway();
    }

    /**
     * 请求拉取角色列表。
     */
    public void roles() {
        SDKPlatform.game().roles();
    }

    /**
     * 玩家选择服务器时，告知 SDK 选择的服务器 ID。
     *
     * @param serverId   服务器 ID
     * @param serverName 服务器名
     */
    public void serverSelected(int serverId, String serverName) {
        SDKPlatform.game().serverSelected(
                serverId,
                serverName
        );
    }

    /**
     * 玩家进入游戏。
     *
     * @param roleId         角色 ID
     * @param roleName       角色名
     * @param roleType       角色类型
     * @param roleGender     角色性别
     * @param roleLevel      角色等级
     * @param partyId        工会、组织 ID
     * @param partyName      工会、组织名称
     * @param balance        金币、元宝数
     * @param vipLevel       VIP 等级
     * @param roleCreateTime 角色创建时间戳
     */
    public void gameStarted(String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, long roleCreateTime) {
        // The arguments pass through in the same order, the order in which Core stores them.
        SDKPlatform.game().gameStarted(
                roleId,
                roleName,
                roleType,
                roleGender,
                roleLevel,
                partyId,
                partyName,
                balance,
                vipLevel,
                roleCreateTime
        );
    }

    /**
     * 请求拉取商品数据。
     */
    public void goodsData() {
        SDKPlatform.game().goodsData();
    }

    /**
     * 创建游戏角色事件。
     * <p>
     * 收集玩家创建角色时的数据。
     *
     * @param roleId         该角色创建时生成的 ID
     * @param roleName       该角色创建时的名字
     * @param roleType       该角色创建时的类型
     * @param roleGender     该角色创建时的性别
     * @param roleLevel      该角色创建时的等级
     * @param roleCreateTime 创建时间戳
     */
    public void roleCreate(String roleId, String roleName, String roleType, int roleGender, int roleLevel, long roleCreateTime) {
        SDKPlatform.game().roleCreate(
                roleId,
                roleName,
                roleType,
                roleGender,
                roleLevel,
                roleCreateTime
        );
    }

    /**
     * 删除游戏角色事件。
     * <p>
     * 收集玩家删除角色时的数据。
     *
     * @param roleId 角色 ID
     */
    public void roleDelete(String roleId) {
        SDKPlatform.game().roleDelete(
                roleId
        );
    }

    /**
     * 角色升级事件。
     * <p>
     * 收集玩家升级时的数据。
     *
     * @param roleLevel 升级后的角色等级
     */
    public void roleUpgrade(int roleLevel) {
        SDKPlatform.game().roleUpgrade(
                roleLevel
        );
    }

    /**
     * 判断特定 API 功能是否可用。
     *
     * @param apiId API ID
     * @return {@code true}: 可用, 否则为 {@code false}
     */
    public boolean apiAvailable(int apiId) {
        return SDKPlatform.game().apiAvailable(
                apiId
        );
    }

    /**
     * 请求拉取用户历史充值记录。
     */
    public void payHistory(int page, int pageSize) {
        // The page and pageSize values pass through unchanged. No range check is done here.
        SDKPlatform.game().payHistory(
                page,
                pageSize
        );
    }

    /**
     * 支付流程。
     *
     * @param gameGoodsId 游戏商品 ID
     * @param gameOrderId 游戏订单号
     * @param pushInfo    支付透传参数
     * @param balance     角色拥有货币数
     * @param vipLevel    VIP 等级
     */
    public void pay(String gameGoodsId, String gameOrderId, String pushInfo, int balance, int vipLevel) {
        // This overload is chosen when the first argument is a String. An int id selects the goods
        // overload below, so the argument type alone decides the path.
        SDKPlatform.game().pay(
                gameGoodsId,
                gameOrderId,
                pushInfo,
                balance,
                vipLevel
        );
    }

    /**
     * 支付流程。
     *
     * @param goodsId     商品 ID
     * @param gameOrderId 游戏订单号
     * @param pushInfo    支付透传参数
     * @param balance     角色拥有货币数
     * @param vipLevel    VIP 等级
     */
    public void pay(int goodsId, String gameOrderId, String pushInfo, int balance, int vipLevel) {
        // This is the int-id overload of pay. It forwards to the matching int overload on the SDK
        // side.
        SDKPlatform.game().pay(
                goodsId,
                gameOrderId,
                pushInfo,
                balance,
                vipLevel
        );
    }

    /**
     * 退出游戏。
     */
    public void exit() {
        // This is the same SDK exit that the back key release triggers in dispatchKeyEvent.
        SDKPlatform.game().exit();
    }

    /**
     * 注销账号。
     *
     * @param toToolbox false: 直接执行登录流程。true: 返回工具箱。
     */
    public void logout(boolean toToolbox) {
        // The flag passes through as is. Per the parameter doc, false goes straight to login and
        // true returns to the toolbox.
        SDKPlatform.game().logout(
                toToolbox
        );
    }

    /**
     * 切换账号。
     */
    public void switchUser() {
        SDKPlatform.game().switchUser();
    }

    /**
     * 用户中心。
     */
    public void userCenter() {
        SDKPlatform.game().userCenter();
    }

    /**
     * 请求客服服务界面。
     */
    public void serviceCenter() {
        SDKPlatform.game().serviceCenter();
    }


    /**
     * 请求展示游戏公告界面。
     */
    public void notice() {
        SDKPlatform.game().notice();
    }

    /**
     * 设置渲染帧率。
     *
     * @param fps 帧率
     */
    public void fps(int fps) {
        SDKPlatform.game().fps(
                fps
        );
    }

    /**
     * 结束游戏进程。
     */
    public void killGame() {
        SDKPlatform.game().killGame();
    }

    /**
     * 吐司显示。
     *
     * @param message 吐司显示内容
     */
    public void showToast(String message) {
        SDKPlatform.game().showToast(
                message
        );
    }

    /**
     * 触发防沉迷。
     */
    public void wallow() {
        SDKPlatform.game().wallow();
    }

    /**
     * 触发事件。
     *
     * @param event 事件 ID
     * @param data  事件数据
     */
    public void biEvent(int event, String data) {
        SDKPlatform.game().biEvent(
                event,
                data
        );
    }

    /**
     * 埋点事件。
     *
     * @param pageName   页面标识
     * @param buttonId   按钮标识
     * @param buttonName 按钮名称
     * @param extend     扩展数据
     */
    public void biPageEvent(String pageName, String buttonId, String buttonName, String extend) {
        SDKPlatform.game().biPageEvent(
                pageName,
                buttonId,
                buttonName,
                extend
        );
    }

    /**
     * 执行分享。
     *
     * @param title   分享标题
     * @param content 分享内容
     * @param url     分享链接
     */
    public void share(String title, String content, String url) {
        SDKPlatform.game().share(title, content, url);
    }

    /**
     * 问卷点击。
     *
     * @param event 事件 ID
     */
    public void questionnaire(String event) {
        SDKPlatform.game().questionnaire(
                event
        );
    }

    /**
     * 问卷可用。
     *
     * @param event 事件 ID
     * @return 可用返回 {@code true}，否则返回 {@code false}
     */
    public boolean questionnaireAvailable(String event) {
        return SDKPlatform.game().questionnaireAvailable(
                event
        );
    }

    /**
     * 应用内推广评论。
     * <p>
     * 请求玩家对应用进行评价。
     */
    public void requestReview() {
        SDKPlatform.game().requestReview();
    }

    /**
     * It is static so the anonymous callback in initSDK can call it without holding this activity.
     * The body lives in native code.
     */
    public static native void onResult(String result);
}
