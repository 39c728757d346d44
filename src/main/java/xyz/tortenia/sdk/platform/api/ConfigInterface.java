/*
 * Read-only queries for app, device, network, channel and game details, plus a logging switch;
 * every method takes no arguments and returns a String, int, double or boolean.
 */
package xyz.tortenia.sdk.platform.api;

public interface ConfigInterface {
    String mediaId();

    String appName();
    String appVersionName();
    int appVersionCode();
    String deviceId();

    boolean isLandscape();

    String androidId();

    String ip();
    String mode();

    String MAC();

    String IMEI();
    String IMEI2();
    String androidSN();
    String deviceModel();
    String deviceBrand();
    String osVersion();
    int sdkVersion();
    String deviceABIS();
    String deviceCPU();
    double deviceTotalRAM();
    String deviceScreenSize();

    int channelId();
    String gameKey();
    String channelSdkVersion();
    String networkType();

    int gameId();

    //调试模式，打印各种日志
    boolean isLog();
}
