/*
 * Builds the runtime configuration from package metadata, the SDKPlatform.json asset and a
 * DebugDeviceConfig. A non-release debug mode, an enabled debug log flag and a debug BI URL
 * override the asset. Screen size and orientation live in static fields that only config(Activity)
 * fills, so every instance shares them and they keep their defaults until it runs. When
 * READ_PHONE_STATE is granted, a background thread later fills ipAddress from a remote lookup;
 * otherwise both IP fields are empty strings.
 */
package xyz.tortenia.sdk.platform.model.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import xyz.tortenia.sdk.common.utils.NetWorkUtils;
import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.platform.api.code.Mode;

public class PlatformConfig {

  /**
   * Defaults until config(Activity) runs: "NAN" and landscape.
   */
  private static String deviceScreenSize = "NAN";
  private static boolean landscape = true; // 是否横屏

  private final Context context;
  private final JSONObject param;// 平台相关参数
  private final int gameId;// 游戏ID
  private final String gameKey;// 游戏Key
  private final int channelId;// 渠道ID
  private final String mediaId;// 媒体ID
  private final String appName;// 应用名称
  private final String appVersionName;// 应用版本
  private final int appVersionCode;// 应用版本号
  private String ip;// IP
  private final Mode mode; // 模式
  private final boolean log;
  /**
   * -1 means no result yet: isInit is true once any value is set, and isOK is true only for 0.
   */
  private int init = -1; // 0 客户端初始化成功
  private final SdkConfig sdkConfig;
  private final String appId;
  private final String biUrl;

  public boolean isInit() {
    return this.init != -1;
  }

  public boolean isOK() {
    return this.init == 0;
  }

  public void setInit(int init) {
    this.init = init;
  }

  public Context getContext() {
    return context;
  }

  public boolean isLog() {
    return log;
  }

  public String getAppId() {
    return appId;
  }

  public String getAppName() {
    return appName;
  }

  public String getAppVersionName() {
    return appVersionName;
  }

  public int getAppVersionCode() {
    return appVersionCode;
  }

  public String getIp() {
    return ip;
  }

  public Mode getMode() {
    return mode;
  }

  public SdkConfig getSdkConfig() {
    return sdkConfig;
  }

  private void setIp(String ip) {
    this.ip = ip;
  }

  public JSONObject getParam() {
    return param;
  }

  public int getGameId() {
    return gameId;
  }

  public String getGameKey() {
    return gameKey;
  }

  public int getChannelId() {
    return channelId;
  }

  public String getMediaId() {
    return mediaId;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  // Written by the IP lookup thread, read on the main thread.
  private volatile String ipAddress;

  public PlatformConfig(Context context, DebugDeviceConfig config) throws Exception {
    this.context = context;
    appName = getApplicationName(context);
    appVersionName = getAppVersionName(context);
    appVersionCode = getAppVersionCode(context);
    param = inputPlatformJson(context);
    this.log = handleLog(config, param);
    this.mode = handleMode(config, param);
    // These calls throw JSONException when a key is missing. That includes the case where
    // inputPlatformJson returned its empty fallback object, so the constructor fails and the
    // exception reaches the caller.
    gameKey = param.getString("gameKey");
    gameId = param.getInt("gameId");
    channelId = param.getInt("channelId");
    mediaId = param.getString("mediaId");
    this.biUrl = handleBiUrl(config);
    this.appId = context.getApplicationInfo().processName;
    if (this.log) PlatformLog.d(param.toString());
    Log.d("SDKPlatform", "Log = " + log);
    // newInstance returns null when both the channel class and channelSdk.json fail, so
    // getSdkConfig can return null.
    sdkConfig = SdkConfig.newInstance(context);
    if (this.log) PlatformLog.d(sdkConfig.toString());
    if (this.log) PlatformLog.d(param.toString());

    PlatformLog.d("初始化参数成功");

    try {
      if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.READ_PHONE_STATE)
              != PackageManager.PERMISSION_GRANTED) {
        // Without the permission no lookup starts, and both IP values are empty strings rather
        // than null.
        ipAddress = "";
        ip = "";
      } else {
        ip = NetWorkUtils.getLocalIpAddress(context);

        // ipAddress stays null until this thread parses a response. It stays null for good if the
        // request or the JSON parse fails, since each failure only returns or prints.
        new Thread(new Runnable() {
          @Override
          public void run() {
            String result = executeHttpGet("https://pv.sohu.com/cityjson?ie=utf-8");
            if (result == null) {
              return;
            }
            if (result.startsWith("var returnCitySN ")) {
              // The checked prefix is 17 characters; substring(19) drops two more, so parsing
              // starts at index 19.
              result = result.substring(19);
            }
            JSONObject jsonObject;
            try {
              jsonObject = new JSONObject(result);
              ipAddress = jsonObject.getString("cname");
            } catch (Exception e) {
              System.out.println(e);
            }
          }
        }).start();
      }

    } catch (Exception e) {
      System.out.println(e);
    }
  }

  /**
   * Overwrites the statics seen by every instance, so isLandscape and getDeviceScreenSize reflect
   * the last Activity passed here. On API 17 and later getRealSize includes system bar areas,
   * while getSize leaves them out. For example, a 1080 by 2340 result becomes "1080*2340", x
   * first.
   */
  public static boolean config(Activity activity) {
    // Only SCREEN_ORIENTATION_SENSOR_LANDSCAPE yields true.
    landscape = (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activity.getRequestedOrientation());
    Display display = activity.getWindow().getWindowManager().getDefaultDisplay();//获取屏幕宽高
    Point size;
    size = new Point();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      display.getRealSize(size);
    } else {
      display.getSize(size);
    }
    deviceScreenSize = size.x + "*" + size.y;
    return landscape;
  }

  public boolean isLandscape() {
    return landscape;
  }

  public String getDeviceScreenSize() {
    return deviceScreenSize;
  }

  public String getNetworkType() {
    return NetWorkUtils.getNetType(this.context);
  }

  public String getBiUrl() {
    return biUrl;
  }

  /**
   * 获取appName
   */
  private static String getApplicationName(Context context) {
    PackageManager packageManager = null;
    ApplicationInfo applicationInfo = null;
    try {
      packageManager = context.getApplicationContext().getPackageManager();
      applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
    }
    return (String) packageManager.getApplicationLabel(applicationInfo);
  }

  /**
   * 获取versionName
   */
  private static String getAppVersionName(Context context) {
    PackageManager pm = context.getPackageManager();
    PackageInfo pi = null;
    try {
      pi = pm.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // If the package lookup fails, the result is "unKnow"; the versionCode reader below falls back
    // to 0 the same way.
    return pi == null ? "unKnow" : pi.versionName;
  }

  /**
   * 获取versionCode
   */
  private static int getAppVersionCode(Context context) {
    PackageManager pm = context.getPackageManager();
    PackageInfo pi = null;
    try {
      pi = pm.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return pi == null ? 0 : pi.versionCode;
  }

  /**
   * biUrl comes only from the debug config; a null or empty value there becomes null.
   */
  private String handleBiUrl(DebugDeviceConfig config) {
    if (!TextUtils.isEmpty(config.getBiUrl()))
      return config.getBiUrl();
    return null;
  }

  /**
   * A non-RELEASE debug mode wins. Otherwise the asset's mode must be an exact constant name: an
   * unknown name makes valueOf throw, which is caught and gives RELEASE. An empty name keeps the
   * debug value, which is RELEASE at that point.
   */
  private Mode handleMode(DebugDeviceConfig config, JSONObject json) {
    try {
      if (Mode.RELEASE != config.getMode()) {
        return config.getMode();
      } else {
        boolean has = json.has("mode");
        if (has) {
          String mode = json.getString("mode");
          return !TextUtils.isEmpty(mode) ? Mode.valueOf(mode) : config.getMode();
        } else {
          return config.getMode();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return Mode.RELEASE;
  }

  /**
   * The debug flag can only turn logging on. When it is false the asset's log key decides, and a
   * missing key or a value getBoolean rejects gives false.
   */
  private boolean handleLog(DebugDeviceConfig config, JSONObject json) {
    try {
      if (config.isLog()) return true;
      boolean has = json.has("log");
      if (has) {
        return json.getBoolean("log");
      } else {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 读取assets的SDKPlatform.json文件
   */
  public static JSONObject inputPlatformJson(Context context) {
    // Reads the whole asset in 4 KB chunks and decodes it as UTF-8. Any Exception or Error is
    // logged and turned into an empty JSONObject, so callers see missing keys rather than a thrown
    // failure.
    try (InputStream is = context.getAssets().open("SDKPlatform.json")) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] bytes = new byte[1024 * 4];
      int index = 0;
      while ((index = is.read(bytes, 0, bytes.length)) != -1) {
        baos.write(bytes, 0, index);
      }
      String json = new String(baos.toByteArray(), "UTF-8");
      return new JSONObject(json);
    } catch (Exception e) {
      PlatformLog.e("SDKPlatform.json读取失败,请检查assets目录下文件是否正确存在");
      e.printStackTrace();
    } catch (Error error) {
      PlatformLog.e("SDKPlatform.json解析失败,请检查文件配置是否正确");
      error.printStackTrace();
    }
    return new JSONObject();
  }

  /**
   * Returns null for a null or empty path and for any failure. Otherwise it returns the body with
   * line breaks removed, because readLine strips them and lines are appended directly. The reader
   * uses the platform default charset, and the finally block releases the connection and reader on
   * every path.
   */
  public String executeHttpGet(String path) {
    HttpURLConnection connection = null;
    InputStreamReader isr = null;
    String result = null;
    if (path != null && path.length() > 0) {
      try {
        URL url = new URL(path);
        connection = (HttpURLConnection) url.openConnection();
        // 获取输入流
        isr = new InputStreamReader(connection.getInputStream());
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer();
        String s = null;
        while ((s = br.readLine()) != null) {
          sb.append(s);
        }
        result = sb.toString();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (connection != null) {
          connection.disconnect();
        }
        if (isr != null) {
          try {
            // 关闭打开的字符流
            isr.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return result;
  }

  @Override
  public String toString() {
    // Includes the static screen size, so it reflects the last config(Activity) call.
    return "游戏ID：" + gameId +
        "\n游戏KEY：" + gameKey +
        "\n渠道ID：" + channelId +
        "\n媒体ID:" + mediaId +
        "\n应用名称：" + appName +
        "\n应用版本：" + appVersionName +
        "\n应用版本号：" + appVersionCode +
        "\n屏幕分辨率：" + deviceScreenSize +
        "\n模式：" + mode +
        "\nIP:" + ip +
        "\nLOG开启" + log +
        "\n配置文件参数：" + param +
        "\nSDK配置：" + sdkConfig;
  }
}
