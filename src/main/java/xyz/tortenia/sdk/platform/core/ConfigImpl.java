/*
 * Exposes SDK configuration through ConfigInterface. App, game, channel and SDK values are read
 * straight from the PlatformConfig given at construction. Device values come from a DeviceInfo
 * supplied later through initDeviceInfo. Every device-backed getter goes through deviceInfo(), so
 * until initDeviceInfo has run those getters log an error and then throw NullPointerException when
 * they dereference the null result.
 */
package xyz.tortenia.sdk.platform.core;

import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.platform.api.ConfigInterface;
import xyz.tortenia.sdk.platform.model.bean.DeviceInfo;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;

public class ConfigImpl implements ConfigInterface {
    /**
     * Held for the object's lifetime; each non-device getter reads it again on every call rather
     * than caching values.
     */
    private final PlatformConfig config;
    /**
     * Null until initDeviceInfo runs; nothing else in this class assigns it.
     */
    private DeviceInfo deviceInfo;

    public ConfigImpl(PlatformConfig config) {
        this.config = config;
    }

    /**
     * Package-private so only code in this package can supply device data; a second call replaces
     * the earlier DeviceInfo.
     */
    void initDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Shared access path for device getters: it only logs when the value is missing and still
     * returns null, leaving the caller to fail on the dereference.
     */
    private DeviceInfo deviceInfo() {
        if (deviceInfo == null) {
            PlatformLog.e("设备信息请在初始化成功后获取");
        }
        return deviceInfo;
    }

    @Override
    public String appName() {
        return config.getAppName();
    }

    @Override
    public String networkType() {
        return config.getNetworkType();
    }

    @Override
    public boolean isLog() {
        return config.isLog();
    }


    @Override
    public String ip() {
        return config.getIp();
    }

    @Override
    public String mode() {
        // The mode is an enum, so this returns its constant name; a null mode throws
        // NullPointerException here.
        return config.getMode().name();
    }


    @Override
    public boolean isLandscape() {
        return config.isLandscape();
    }

    @Override
    public String appVersionName() {
        return config.getAppVersionName();
    }

    @Override
    public int appVersionCode() {
        return config.getAppVersionCode();
    }

    @Override
    public String deviceId() {
        return deviceInfo().getDeviceId();
    }

    @Override
    public int sdkVersion() {
        // Reads through the nested SDK config, so getSdkConfig() must not return null.
        return config.getSdkConfig().getSdkVersion();
    }

    @Override
    public String channelSdkVersion() {
        return config.getSdkConfig().getChannelSdkVersion();
    }

    @Override
    public String osVersion() {
        return deviceInfo().getOsVersion();
    }

    @Override
    public String androidId() {
        return deviceInfo().getAndroidId();
    }

    @Override
    public String androidSN() {
        return deviceInfo().getAndroidSN();
    }

    @Override
    public String MAC() {
        return deviceInfo().getMAC();
    }

    @Override
    public String IMEI() {
        return deviceInfo().getIMEI();
    }

    @Override
    public String IMEI2() {
        return deviceInfo().getIMEI2();
    }

    @Override
    public String deviceABIS() {
        return deviceInfo().getDeviceABIS();
    }

    @Override
    public String deviceModel() {
        return deviceInfo().getDeviceModel();
    }

    @Override
    public String deviceCPU() {
        return deviceInfo().getDeviceCPU();
    }

    @Override
    public String deviceBrand() {
        return deviceInfo().getDeviceBrand();
    }

    @Override
    public double deviceTotalRAM() {
        return deviceInfo().getDeviceTotalRAM();
    }

    @Override
    public String deviceScreenSize() {
        // Taken from the config rather than DeviceInfo, so unlike the other device-related getters
        // it works before initDeviceInfo.
        return config.getDeviceScreenSize();
    }

    @Override
    public int gameId() {
        return config.getGameId();
    }

    @Override
    public String gameKey() {
        return config.getGameKey();
    }

    @Override
    public int channelId() {
        return config.getChannelId();
    }

    @Override
    public String mediaId() {
        return config.getMediaId();
    }

    @Override
    public String toString() {
        return config.toString();
    }
}
