/*
 * Keeps debug overrides for mode, logging, a BI URL and a media id in a private ShareConfig store
 * named debug_device_config. The constructor reads the store once into final fields, so writes
 * made by update or clear only show up in a new instance; that is why update asks for a restart.
 */
package xyz.tortenia.sdk.platform.model.config;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.Locale;

import xyz.tortenia.sdk.common.assist.ShareConfig;
import xyz.tortenia.sdk.platform.api.code.Mode;

public class DebugDeviceConfig extends ShareConfig {

  private static final String KEY_MODE = "mode";
  private static final String KEY_LOG = "log";
  private static final String KEY_BI_URL = "biUrl";
  private static final String KEY_MEDIA_ID = "mediaId";

  private final Mode mode;
  private final boolean log;
  private final String biUrl;
  private final String mediaId;

  public DebugDeviceConfig(Context context) {
    super(context, "debug_device_config", Context.MODE_PRIVATE);
    String mode = getString(KEY_MODE);
    // An empty stored mode means RELEASE; a non-empty one must be an exact Mode constant name, or
    // Mode.valueOf throws.
    this.mode = TextUtils.isEmpty(mode) ? Mode.RELEASE : Mode.valueOf(mode);
    this.log = getBoolean(KEY_LOG, false);
    this.biUrl = getString(KEY_BI_URL);
    this.mediaId = getString(KEY_MEDIA_ID);
  }

  public Mode getMode() {
    return mode;
  }

  public boolean isLog() {
    return log;
  }

  public String getBiUrl() {
    return biUrl;
  }

  public String getMediaId() {
    return mediaId;
  }

  /**
   * All four keys must be present, because getString and getBoolean throw on a missing key; the
   * catch swallows that, but values already committed for earlier keys stay and no toast is shown.
   * Each value is compared with the loaded fields, not with the store.
   */
  public void update(String config) {
    try {
      boolean recreate = false;
      JSONObject json = new JSONObject(config);
      String mode = json.getString(KEY_MODE);
      // Empty or the text "null" removes the stored mode, but only when the current mode is not
      // RELEASE. For example, if the current mode is RELEASE and "release" arrives, the names
      // match ignoring case and nothing is written.
      if (!TextUtils.isEmpty(mode) && !mode.equalsIgnoreCase("null")) {
        if (!mode.equalsIgnoreCase(this.mode.name())) {
          // Stored as the Mode constant's name, which the constructor's valueOf needs.
          commitString(KEY_MODE, mode.toUpperCase(Locale.ROOT));
          recreate = true;
        }
      } else if (!Mode.RELEASE.name().equalsIgnoreCase(this.mode.name())) {
        remove(KEY_MODE);
        recreate = true;
      }
      boolean log = json.getBoolean(KEY_LOG);
      if (this.log != log) {
        commitBoolean(KEY_LOG, log);
        recreate = true;
      }
      String url = json.getString(KEY_BI_URL);
      // The text "null" is never stored, so the earlier value is kept.
      if (!equals(this.biUrl, url) && !url.equalsIgnoreCase("null")) {
        commitString(KEY_BI_URL, url);
        recreate = true;
      }
      String mediaId = json.getString(KEY_MEDIA_ID);
      if (!equals(this.mediaId, mediaId) && !mediaId.equalsIgnoreCase("null")) {
        commitString(KEY_MEDIA_ID, mediaId);
        recreate = true;
      }
      if (recreate) {
        Toast.makeText(getContext(), "调试设备参数已更新，请重启客户端", Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Null-safe equality: two nulls count as equal.
   */
  private static boolean equals(Object o, Object another) {
    return o == another || (o != null && o.equals(another));
  }

  /**
   * Removes all four keys from the store; this instance keeps the values it loaded.
   */
  public void clear() {
    remove(KEY_MODE);
    remove(KEY_MEDIA_ID);
    remove(KEY_BI_URL);
    remove(KEY_LOG);
  }

  @Override
  public String toString() {
    return "DebugDeviceConfig{" +
        "mode=" + mode +
        ", log=" + log +
        ", biUrl='" + biUrl + '\'' +
        ", mediaId='" + mediaId + '\'' +
        '}';
  }
}
