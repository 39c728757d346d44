/*
 * Holds the fixed game and device attributes captured at construction, plus mutable server, user
 * and role ids, and turns them into one flat JSON record per event. Both toJson overloads first
 * call baseJson for the shared fields, which also restamps the time fields on the entity itself.
 * They then add either page and button fields or an event code, and each adds its own extend
 * value. Callers update the ids through the chained setters between events.
 */
package xyz.tortenia.sdk.mbi.core;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.tortenia.sdk.mbi.utils.date.MbiServerDateUtils;

public class MBIEntity {

    /**
     * Constant format marker sent as "version" in every record, separate from gameVersion.
     */
    private final String version = "V1.0";
    /**
     * Device wall-clock time at construction; usedTime is measured from here.
     */
    private final long startTime;
    private final String platform = "android";

    private final int gameId;
    private final int channelId;
    private final String mediaId;
    private final String gameVersion;
    private final String deviceId;
    private final String osVersion;
    private final String deviceModel;
    private final String deviceAbis;
    private final String operators;
    private final String deviceScreenSize;
    private final boolean isRoot;
    private final String networkType;
    /**
     * These three are overwritten on every baseJson call, so a value given through their setters
     * lasts only until the next toJson.
     */
    private String dateTime;
    private long millisecond;
    private long usedTime;
    /**
     * serverId stays 0 and userId and roleId stay null until their setters are called; baseJson
     * sends whatever is current at that moment.
     */
    private int serverId;
    private String userId;
    private String roleId;

    public MBIEntity(int gameId, int channelId, String mediaId, String gameVersion, String deviceId,
                     String osVersion, String deviceModel, String deviceAbis, String operators, String deviceScreenSize,
                     boolean isRoot, String networkType
    ) {
        // startTime is taken here, so building a new entity restarts usedTime from that moment.
        this.networkType = networkType;
        startTime = System.currentTimeMillis();
        this.gameId = gameId;
        this.channelId = channelId;
        this.mediaId = mediaId;
        this.gameVersion = gameVersion;
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.deviceAbis = deviceAbis;
        this.operators = operators;
        this.deviceScreenSize = deviceScreenSize;
        this.isRoot = isRoot;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getGameId() {
        return gameId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceAbis() {
        return deviceAbis;
    }

    public String getOperators() {
        return operators;
    }

    public String getDeviceScreenSize() {
        return deviceScreenSize;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Setters return this so they can be chained, e.g. entity.setServerId(3).setUserId(id).
     */
    public MBIEntity setDateTime(String dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public long getMillisecond() {
        return millisecond;
    }

    public MBIEntity setMillisecond(long millisecond) {
        this.millisecond = millisecond;
        return this;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public MBIEntity setUsedTime(long usedTime) {
        this.usedTime = usedTime;
        return this;
    }

    public int getServerId() {
        return serverId;
    }

    public MBIEntity setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public MBIEntity setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public MBIEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    @Override
    public String toString() {
        return "MBIEntity{" +
                "version='" + version + '\'' +
                ", platform='" + platform + '\'' +
                ", gameId=" + gameId +
                ", channelId=" + channelId +
                ", mediaId=" + mediaId +
                ", gameVersion='" + gameVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceAbis='" + deviceAbis + '\'' +
                ", operators='" + operators + '\'' +
                ", deviceScreenSize='" + deviceScreenSize + '\'' +
                ", isRoot=" + isRoot +
                ", networkType='" + networkType + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", millisecond=" + millisecond +
                ", usedTime=" + usedTime +
                ", serverId=" + serverId +
                ", userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                '}';
    }

    /**
     * Builds a UI event record: the base fields plus page name, button id, button name and extend.
     * On any exception it prints the trace and returns an empty JSONObject instead of null.
     */
    public JSONObject toJson(Context context, String pageName, String buttonId, String buttonName, String extend) {
        try {
            JSONObject jsonObject = baseJson(context);
            jsonObject.put("pageName", pageName);
            jsonObject.put("buttonId", buttonId);
            jsonObject.put("buttonName", buttonName);
            jsonObject.put("extend", extend);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Builds a coded event record with the same base fields and the same empty-object fallback as
     * the UI overload, with code in place of the page and button fields.
     */
    public JSONObject toJson(Context context, int code, String extend) {
        try {
            JSONObject jsonObject = baseJson(context);
            jsonObject.put("code", code);
            jsonObject.put("extend", extend);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    private JSONObject baseJson(Context context) throws JSONException {
        // The timestamp comes from MbiServerDateUtils, not System.currentTimeMillis, so
        // millisecond and dateTime follow its clock while usedTime below uses the device clock.
        millisecond = MbiServerDateUtils.getInstance(context).getServerDate();
        // format receives the long as a Number of epoch milliseconds; Locale.CHINA sets only the
        // date symbols, and the default time zone applies, e.g. 0 formats as 1970-01-01 08:00:00
        // only on a UTC+8 device.
        dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(millisecond);
        // Elapsed device time since construction, e.g. created at 1,000,000 ms and called at
        // 1,060,000 ms gives 60000.
        usedTime = System.currentTimeMillis() - startTime;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", getVersion());
        jsonObject.put("platform", getPlatform());
        jsonObject.put("gameId", gameId);
        jsonObject.put("channelId", channelId);
        jsonObject.put("mediaId", mediaId);
        jsonObject.put("gameVersion", gameVersion);
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("osVersion", osVersion);
        jsonObject.put("deviceModel", deviceModel);
        jsonObject.put("deviceAbis", deviceAbis);
        jsonObject.put("operators", operators);
        jsonObject.put("deviceScreenSize", deviceScreenSize);
        jsonObject.put("isRoot", isRoot);
        jsonObject.put("networkType", networkType);
        jsonObject.put("dateTime", dateTime);
        jsonObject.put("millisecond", millisecond);
        jsonObject.put("usedTime", usedTime);
        jsonObject.put("serverId", serverId);
        // JSONObject.put with a null value removes the key, so null strings such as userId and
        // roleId before their setters run are left out of the record rather than sent as null.
        jsonObject.put("userId", userId);
        jsonObject.put("roleId", roleId);
        return jsonObject;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }
}
