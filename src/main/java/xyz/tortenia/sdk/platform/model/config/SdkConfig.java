/*
 * Holds channel SDK version numbers and feature flags. newInstance first asks a channel-side class
 * for a ready object by reflection, and only when that yields null does it parse the
 * channelSdk.json asset. If both fail it logs an error and returns null, which callers must
 * handle. The setters return this so values can be chained after creation.
 */
package xyz.tortenia.sdk.platform.model.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.tortenia.sdk.common.utils.PlatformLog;

public class SdkConfig {

  /**
   * The JSON constructor never reads isParentApk or share; they stay false unless a setter changes
   * them.
   */
  private boolean isParentApk = false;
  private int sdkVersion;
  private String channelSdkVersion;
  private int minSdkVersion;
  private int targetSdkVersion;
  private boolean logout;
  private boolean switchUser;
  private boolean userCenter;
  private boolean serviceCenter;
  private boolean exitDialog;
  private boolean share;

  public boolean isParentApk() {
    return isParentApk;
  }

  public SdkConfig setParentApk(boolean parentApk) {
    isParentApk = parentApk;
    return this;
  }

  public SdkConfig setSdkVersion(int sdkVersion) {
    this.sdkVersion = sdkVersion;
    return this;
  }

  public SdkConfig setChannelSdkVersion(String channelSdkVersion) {
    this.channelSdkVersion = channelSdkVersion;
    return this;
  }

  public SdkConfig setMinSdkVersion(int minSdkVersion) {
    this.minSdkVersion = minSdkVersion;
    return this;
  }

  public SdkConfig setTargetSdkVersion(int targetSdkVersion) {
    this.targetSdkVersion = targetSdkVersion;
    return this;
  }

  public SdkConfig setLogout(boolean logout) {
    this.logout = logout;
    return this;
  }

  public SdkConfig setSwitchUser(boolean switchUser) {
    this.switchUser = switchUser;
    return this;
  }

  public SdkConfig setUserCenter(boolean userCenter) {
    this.userCenter = userCenter;
    return this;
  }

  public SdkConfig setServiceCenter(boolean serviceCenter) {
    this.serviceCenter = serviceCenter;
    return this;
  }

  public SdkConfig setExitDialog(boolean exitDialog) {
    this.exitDialog = exitDialog;
    return this;
  }

  public int getSdkVersion() {
    return sdkVersion;
  }

  public String getChannelSdkVersion() {
    return channelSdkVersion;
  }

  public int getMinSdkVersion() {
    return minSdkVersion;
  }

  public int getTargetSdkVersion() {
    return targetSdkVersion;
  }

  public boolean isLogout() {
    return logout;
  }

  public boolean isSwitchUser() {
    return switchUser;
  }

  public boolean isUserCenter() {
    return userCenter;
  }

  public boolean isServiceCenter() {
    return serviceCenter;
  }

  public boolean isExitDialog() {
    return exitDialog;
  }

  public boolean isShare() {
    return share;
  }

  public SdkConfig setShare(boolean share) {
    this.share = share;
    return this;
  }

  /**
   * All nine keys are required: a missing or mistyped value throws JSONException, which
   * newInstance catches and prints.
   */
  public SdkConfig(JSONObject config) throws JSONException {
    sdkVersion = config.getInt("sdkVersion");
    channelSdkVersion = config.getString("channelSdkVersion");
    minSdkVersion = config.getInt("minSdkVersion");
    targetSdkVersion = config.getInt("targetSdkVersion");
    logout = config.getBoolean("logout");
    switchUser = config.getBoolean("switchUser");
    userCenter = config.getBoolean("userCenter");
    serviceCenter = config.getBoolean("serviceCenter");
    exitDialog = config.getBoolean("exitDialog");
  }

  public static SdkConfig newInstance(Context context) {
    SdkConfig config = null;
    try {
      // Needs a public static no-argument getSdkConfig on that class, since getMethod finds only
      // public methods and invoke gets null as its target. Any failure, such as a missing class or
      // a wrong return type, is swallowed and leaves config null, so the asset is tried next.
      config = (SdkConfig) Class.forName("xyz.tortenia.sdk.channel.ParentSdkConfig").getMethod("getSdkConfig").invoke(null);
    } catch (Exception e) {
    }
    if (null == config) {
      // try-with-resources closes the asset stream, which inputStreamToString leaves open.
      try (InputStream open = context.getAssets().open("channelSdk.json")) {
        String json = inputStreamToString(open);
        config = new SdkConfig(new JSONObject(json));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (null == config) {
      PlatformLog.e("channelSdk.json初始化失败,请检查文件配置");
    }
    return config;
  }

  /**
   * Collects all bytes before decoding them as UTF-8 in one step, so a multi-byte character split
   * across two 4 KB reads still decodes correctly.
   */
  private static String inputStreamToString(InputStream is) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] bytes = new byte[1024 * 4];
    int index = 0;
    while ((index = is.read(bytes, 0, bytes.length)) != -1) {
      baos.write(bytes, 0, index);
    }
    return new String(baos.toByteArray(), "UTF-8");
  }

  @Override
  public String toString() {
    return "SdkConfig{" +
        "isParentApk=" + isParentApk +
        ", sdkVersion=" + sdkVersion +
        ", channelSdkVersion='" + channelSdkVersion + '\'' +
        ", minSdkVersion=" + minSdkVersion +
        ", targetSdkVersion=" + targetSdkVersion +
        ", logout=" + logout +
        ", switchUser=" + switchUser +
        ", userCenter=" + userCenter +
        ", serviceCenter=" + serviceCenter +
        ", exitDialog=" + exitDialog +
        '}';
  }
}
