/*
 * Immutable notice descriptor holding a URL and two double ratios, built from a JSON string by
 * parserJson and read through getters. toString is for logging only.
 */
package xyz.tortenia.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏公告内容
 */
public class GameNotice {
    private final String noticeUrl;
    private final double widthRatio;
    private final double heightRatio;

    public GameNotice(String noticeUrl, double widthRatio, double heightRatio) {
        this.noticeUrl = noticeUrl;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    public String toString() {
        return "GameNotice{" +
                "noticeUrl='" + noticeUrl + '\'' +
                ", widthRatio=" + widthRatio +
                ", heightRatio=" + heightRatio +
                '}';
    }

    /**
     * All three keys are required; getDouble accepts JSON numbers or numeric strings such as
     * "0.8", and anything else throws JSONException.
     */
    public static GameNotice parserJson(String info) throws JSONException {
        JSONObject jsonObject = new JSONObject(info);
        return new GameNotice(
                jsonObject.getString("noticeUrl"),
                jsonObject.getDouble("widthRatio"),
                jsonObject.getDouble("heightRatio")
        );
    }

}
