package xyz.tortenia.sdk.platform.api.unity;

import org.json.JSONObject;

import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.api.ResultCallback;

/**
 * Static bridge to SDKPlatform.game(). The one shared result callback is set from
 * UnityActivity.onCreate.
 */
public class UnityGameBridge {

    /**
     * This is null until setCallback runs. It then holds only the most recently set callback.
     */
    private static ResultCallback callback;

    public static void setCallback(ResultCallback callback) {
        // A later call replaces the earlier callback, and no previous callback is kept.
        UnityGameBridge.callback = callback;
    }

    // ############################################## Game ###############################################
    /**
     * 初始化 SDK。
     * <p>
     * 结果通过 {@link #setCallback(ResultCallback)} 设置的回调返回。
     */
    public static void initSDK() {
        // The field is read at the moment of the call. If setCallback has not run yet, null is
        // what gets passed to the SDK.
        SDKPlatform.game().initSDK(
                callback
        );
    }

    /**
     * 登录流程。
     */
    public static void login() {
        SDKPlatform.game().login();
    }

    /**
     * 注册登录网关。
     */
    public static void gateway() {
        SDKPlatform.game().gateway();
    }

    /**
     * 请求拉取区服列表。
     */
    public static void servers() {
        SDKPlatform.game().servers();
    }

    /**
     * 请求拉取角色列表。
     */
    public static void roles() {
        SDKPlatform.game().roles();
    }

    /**
     * 玩家选择服务器时，告知 SDK 选择的服务器 ID。
     *
     * @param serverId   服务器 ID
     * @param serverName 服务器名
     */
    public static void serverSelected(int serverId, String serverName) {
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
    public static void gameStarted(String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, long roleCreateTime) {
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
    public static void goodsData() {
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
    public static void roleCreate(String roleId, String roleName, String roleType, int roleGender, int roleLevel, long roleCreateTime) {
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
    public static void roleDelete(String roleId) {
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
    public static void roleUpgrade(int roleLevel) {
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
    public static boolean apiAvailable(int apiId) {
        return SDKPlatform.game().apiAvailable(
                apiId
        );
    }

    /**
     * 请求拉取用户历史充值记录。
     */
    public static void payHistory(int page, int pageSize) {
        // The page and pageSize values are forwarded with no range check.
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
    public static void pay(String gameGoodsId, String gameOrderId, String pushInfo, int balance, int vipLevel) {
        // The String-id overload of pay. Which overload runs is decided only by the type of the
        // first argument.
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
    public static void pay(int goodsId, String gameOrderId, String pushInfo, int balance, int vipLevel) {
        // The int-id overload of pay. It forwards to the matching int overload on the SDK side.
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
    public static void exit() {
        // This is the same SDK exit that UnityActivity.onBackPressed reaches.
        SDKPlatform.game().exit();
    }

    /**
     * 注销账号。
     *
     * @param toToolbox false: 直接执行登录流程。true: 返回工具箱。
     */
    public static void logout(boolean toToolbox) {
        SDKPlatform.game().logout(
                toToolbox
        );
    }

    /**
     * 切换账号。
     */
    public static void switchUser() {
        SDKPlatform.game().switchUser();
    }

    /**
     * 用户中心。
     */
    public static void userCenter() {
        SDKPlatform.game().userCenter();
    }

    /**
     * 请求客服服务界面。
     */
    public static void serviceCenter() {
        SDKPlatform.game().serviceCenter();
    }

    /**
     * 请求展示游戏公告界面。
     */
    public static void notice() {
        SDKPlatform.game().notice();
    }

    /**
     * 设置渲染帧率。
     *
     * @param fps 帧率
     */
    public static void fps(int fps) {
        SDKPlatform.game().fps(
                fps
        );
    }

    /**
     * 结束游戏进程。
     */
    public static void killGame() {
        SDKPlatform.game().killGame();
    }

    /**
     * 吐司显示。
     *
     * @param message 吐司显示内容
     */
    public static void showToast(String message) {
        SDKPlatform.game().showToast(
                message
        );
    }

    /**
     * 触发防沉迷。
     */
    public static void wallow() {
        SDKPlatform.game().wallow();
    }

    /**
     * 触发事件。
     *
     * @param event 事件 ID
     * @param data  事件数据
     */
    public static void biEvent(int event, String data) {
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
    public static void biPageEvent(String pageName, String buttonId, String buttonName, String extend) {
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
    public static void share(String title, String content, String url){
        SDKPlatform.game().share(title, content, url);
    }

    /**
     * 问卷点击。
     *
     * @param event 事件 ID
     */
    public static void questionnaire(String event) {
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
    public static boolean questionnaireAvailable(String event) {
        return SDKPlatform.game().questionnaireAvailable(
                event
        );
    }

    /**
     * 应用内推广评论。
     * <p>
     * 请求玩家对应用进行评价。
     */
    public static void requestReview() {
        SDKPlatform.game().requestReview();
    }

    /**
     * 红点数据请求。
     */
    public static void querySystemRed() {
        SDKPlatform.game().querySystemRed();
    }

    /**
     * This method and the ones below it are instance methods. They can only be called on a
     * UnityGameBridge object, not through the class as the static methods above can.
     */
    public void gameCustomReportData(JSONObject reportData) {
        // The JSONObject is passed on as given. This class does not read or change it.
        SDKPlatform.game().gameCustomReportData(reportData);
    }

    public void checkUserAge() {
        SDKPlatform.game().checkUserAge();
    }

    /**
     * 打开协议。
     *
     * @param protocolName 协议名称
     */
    public void gameOpenProtocol(String protocolName) {
        SDKPlatform.game().gameOpenProtocol(protocolName);
    }

    /**
     * 信息分享。
     *
     * @param shareType 分享类型
     * @param shareData 分享数据
     */
    public void szxShare(int shareType, String shareData) {
        SDKPlatform.game().szxShare(shareType, shareData);
    }

    /**
     * 保存图片或视频。
     *
     * @param type 类型
     * @param path 文件路径
     */
    public void szxSaveImageVideo(int type, String path) {
        SDKPlatform.game().szxSaveImageVideo(type, path);
    }


}
