package xyz.tortenia.sdk.platform.api.unity;

import xyz.tortenia.sdk.platform.SDKPlatform;

/**
 * Static counterparts of the config getters in UeActivity, usable without an instance. Each call
 * reads SDKPlatform.config() live, and nothing is cached in this class.
 */
public class UnityConfigBridge {

    /**
     * 游戏 ID。
     *
     * @return 游戏 ID
     */
    public static int gameId() {
        // Return types must stay as they are: int, String, boolean or double. Callers on the other
        // side of the bridge bind to these exact signatures.
        return SDKPlatform.config().gameId();
    }

    /**
     * 游戏内部标识符。
     *
     * @return 游戏内部标识符
     */
    public static String gameKey() {
        return SDKPlatform.config().gameKey();
    }

    /**
     * 渠道 ID。
     *
     * @return 渠道 ID
     */
    public static int channelId() {
        return SDKPlatform.config().channelId();
    }

    /**
     * 设备 ID。
     *
     * @return 设备 ID
     */
    public static String deviceId() {
        return SDKPlatform.config().deviceId();
    }

    /**
     * 媒体 ID。
     *
     * @return 媒体 ID
     */
    public static String mediaId() {
        return SDKPlatform.config().mediaId();
    }

    /**
     * SDK 模式。
     *
     * @return SDK 模式
     */
    public static String mode() {
        return SDKPlatform.config().mode();
    }

    /**
     * 应用名称。
     *
     * @return 应用名称
     */
    public static String appName() {
        return SDKPlatform.config().appName();
    }

    /**
     * 网络类型。
     *
     * @return 网络类型
     */
    public static String networkType() {
        return SDKPlatform.config().networkType();
    }

    /**
     * 是否启用 SDK 日志。
     *
     * @return 如果启用 SDK 日志，则返回 {@code true}，否则返回 {@code false}。
     */
    public static boolean isLog() {
        return SDKPlatform.config().isLog();
    }

    /**
     * 玩家当前所在地区的 IP。
     *
     * @return 玩家当前所在地区的 IP
     */
    public static String ip() {
        return SDKPlatform.config().ip();
    }

    /**
     * 是否为横屏。
     *
     * @return 为横屏返回 {@code true}，否则返回 {@code false}
     */
    public static boolean isLandscape() {
        // This returns the flag held in the config. It is not a fresh reading of the current
        // screen orientation.
        return SDKPlatform.config().isLandscape();
    }

    /**
     * 游戏版本名称。
     *
     * @return 游戏版本名称
     */
    public static String appVersionName() {
        return SDKPlatform.config().appVersionName();
    }

    /**
     * 游戏版本号。
     *
     * @return 游戏版本号
     */
    public static int appVersionCode() {
        return SDKPlatform.config().appVersionCode();
    }

    /**
     * SDK 版本号。
     *
     * @return SDK 版本号
     */
    public static int sdkVersion() {
        return SDKPlatform.config().sdkVersion();
    }

    /**
     * 渠道 SDK 版本名称。
     *
     * @return 渠道 SDK 版本名称
     */
    public static String channelSdkVersion() {
        return SDKPlatform.config().channelSdkVersion();
    }

    /**
     * 获取设备屏幕尺寸。
     *
     * @return 设备屏幕尺寸
     */
    public static String deviceScreenSize() {
        return SDKPlatform.config().deviceScreenSize();
    }

    /**
     * 操作系统版本。
     *
     * @return 操作系统版本
     */
    public static String osVersion() {
        return SDKPlatform.config().osVersion();
    }

    /**
     * 获取 Android ID。
     *
     * @return Android ID
     */
    public static String androidId() {
        return SDKPlatform.config().androidId();
    }

    /**
     * 获取序列号。
     *
     * @return 序列号
     */
    public static String androidSN() {
        return SDKPlatform.config().androidSN();
    }

    /**
     * 获取 MAC 地址。
     *
     * @return MAC 地址
     */
    public static String MAC() {
        return SDKPlatform.config().MAC();
    }

    /**
     * 获取 IMEI。
     *
     * @return IMEI
     */
    public static String IMEI() {
        return SDKPlatform.config().IMEI();
    }

    /**
     * 获取 IMEI2。
     *
     * @return IMEI2
     */
    public static String IMEI2() {
        return SDKPlatform.config().IMEI2();
    }

    /**
     * 获取设备 ABIs。
     *
     * @return 设备 ABIs
     */
    public static String deviceABIS() {
        return SDKPlatform.config().deviceABIS();
    }

    /**
     * 获取设备型号。
     *
     * @return 设备型号
     */
    public static String deviceModel() {
        return SDKPlatform.config().deviceModel();
    }

    /**
     * 获取设备 CPU 名称。
     *
     * @return 设备 CPU 名称
     */
    public static String deviceCPU() {
        return SDKPlatform.config().deviceCPU();
    }

    /**
     * 获取设备品牌。
     *
     * @return 设备品牌
     */
    public static String deviceBrand() {
        return SDKPlatform.config().deviceBrand();
    }

    /**
     * 获取设备总内存大小。
     *
     * @return 设备总内存大小
     */
    public static double deviceTotalRAM() {
        // This getter returns a double, unlike the String and int getters around it.
        return SDKPlatform.config().deviceTotalRAM();
    }

}
