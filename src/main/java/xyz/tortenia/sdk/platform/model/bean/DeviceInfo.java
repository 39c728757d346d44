/*
 * Gathers device properties once in the constructor and exposes them through getters. It extends
 * ShareConfig opened under the name "deviceId", and getDeviceId uses its getString and
 * commitString to reuse an id stored there or store a new one. From Android 10 (API 29) up, IMEI,
 * serial, operator and network type are left blank or 0 and the OAID is fetched unless the channel
 * is 10001 or 10002. Below Android 10 the OAID is blank and those values come from SystemUtils and
 * NetUtils.
 */
package xyz.tortenia.sdk.platform.model.bean;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;

import java.util.UUID;

import xyz.tortenia.sdk.common.assist.ShareConfig;
import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.common.utils.SystemUtils;
import xyz.tortenia.sdk.platform.model.network.NetUtils;

/**
 * 设备信息
 */
public class DeviceInfo extends ShareConfig {
    private final String osVersion;
    private final String deviceId;
    private final String androidId;
    private final String androidSN;
    private final String MAC;
    private final String IMEI;
    private final String IMEI2;
    private final String deviceABIS;
    private final String deviceModel;
    private final String deviceCPU;
    private final String deviceBrand;
    private final double deviceTotalRAM;
    private final String operator;
    private final boolean root;
    private final int networkType;
    private final String oaid;

    /**
     * channel only decides whether the OAID is read; getDeviceId relies on the store opened by the
     * super call.
     */
    public DeviceInfo(Context context, int channel) {
        super(context, "deviceId", Context.MODE_PRIVATE);
        // Build values can be null, so "NAN" stands in for a missing release, model or brand.
        osVersion = (Build.VERSION.RELEASE == null) ? "NAN" : Build.VERSION.RELEASE;
        deviceId = getDeviceId(context);
        androidId = SystemUtils.getAndroidId(context);
        root = SystemUtils.isRoot();
        MAC = SystemUtils.getMAC(context);
        // On API 29 and above, every value in this branch except the OAID is set to "" or 0
        // instead of being read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (channel == 10002 || channel == 10001) {
                oaid = "";
            } else {
                oaid = DeviceID.getOAID();
            }
            IMEI = "";
            androidSN = "";
            IMEI2 = "";
            operator = "";
            networkType = 0;
        } else {
            oaid = "";
            IMEI = SystemUtils.getIMEI1(context);
            androidSN = SystemUtils.getSerialNumber();
            IMEI2 = SystemUtils.getIMEI2(context);
            operator = SystemUtils.getProvidersName(context);
            networkType = NetUtils.getNetworkState(context);
            PlatformLog.e(IMEI);
        }
        deviceABIS = SystemUtils.getDeviceABIS();
        deviceModel = (Build.MODEL == null) ? "NAN" : Build.MODEL;
        deviceCPU = SystemUtils.getCPUModel();
        deviceBrand = (Build.BRAND == null) ? "NAN" : Build.BRAND;
        deviceTotalRAM = SystemUtils.getTotalRAM(context);
    }

    /**
     * 获取oaid
     */
    public String getOaid() {
        return oaid;
    }

    /**
     * 网络类型
     */
    public int getNetworkType() {
        return networkType;
    }

    /**
     * 系统版本
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 设备ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Android ID
     */
    public String getAndroidId() {
        return androidId;
    }

    /**
     * Android 序列号
     */
    public String getAndroidSN() {
        return androidSN;
    }

    /**
     * 网卡物理地址
     */
    public String getMAC() {
        return MAC;
    }

    /**
     * 国际移动设备身份识别码
     */
    public String getIMEI() {
        return IMEI;
    }

    /**
     * 国际移动设备身份识别码
     */
    public String getIMEI2() {
        return IMEI2;
    }

    /**
     * CPU ABIS
     */
    public String getDeviceABIS() {
        return deviceABIS;
    }

    /**
     * 设备型号
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * 设备CPU型号
     */
    public String getDeviceCPU() {
        return deviceCPU;
    }

    /**
     * 设备制造商
     */
    public String getDeviceBrand() {
        return deviceBrand;
    }

    /**
     * 设备内存总量
     */
    public double getDeviceTotalRAM() {
        return deviceTotalRAM;
    }

    /**
     * 运营商
     */
    public String getOperator() {
        return operator;
    }

    /**
     * 设备是否已经ROOT了
     */
    public boolean isRoot() {
        return root;
    }

    /**
     * Lists every collected value except the OAID.
     */
    @Override
    public String toString() {
        return "设备信息：\n" +
                "\t\t系统版本：" + osVersion + "\n" +
                "\t\t设备ID：" + deviceId + "\n" +
                "\t\tandroidId：" + androidId + "\n" +
                "\t\tandroidSN：" + androidSN + "\n" +
                "\t\tMAC：" + MAC + "\n" +
                "\t\tIMEI：" + IMEI + "\n" +
                "\t\tIMEI2：" + IMEI2 + "\n" +
                "\t\tCPU指令：" + deviceABIS + "\n" +
                "\t\t设备型号" + deviceModel + "\n" +
                "\t\t设备CPU型号：" + deviceCPU + "\n" +
                "\t\t设备制造商：" + deviceBrand + "\n" +
                "\t\t设备内存总量：" + deviceTotalRAM + "\n" +
                "\t\t运营商：" + operator + "\n" +
                "\t\tROOT：" + root + "\n" +
                "\t\tnetworkType：" + networkType;
    }

    /**
     * 获取DEVICE ID，安卓10以上获取Android ID
     *
     * @return DEVICE ID
     */
    private String getDeviceId(Context context) {
        String deviceId = getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            if (SystemUtils.getDeviceABIS().toLowerCase().contains("x86")) {
                deviceId = UUID.randomUUID().toString();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    deviceId = SystemUtils.getAndroidId(context);
                } else {
                    deviceId = SystemUtils.getDeviceID(context);
                }
                if (TextUtils.isEmpty(deviceId) || deviceId.equalsIgnoreCase("unknown")) {
                    deviceId = UUID.randomUUID().toString();
                }
            }
            commitString("deviceId", deviceId);
        }
        return deviceId;
    }
}
