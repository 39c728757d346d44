/*
 * Holds the login result returned by the server: a numeric user id, a token, three account flags,
 * an extra string and a further status flag, all final. parserJson maps JSON keys to fields. The
 * keys drop the "is" prefix, so "bindPhone" fills isBindPhone and "wallow" fills isWallow. Every
 * key is required, so a missing one raises JSONException.
 */
package xyz.tortenia.sdk.official.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * openId       用户id
 * openToken    用户token
 * isBindPhone  是否绑定手机号码
 * isBindIdCard 是否绑定实名
 * isWallow     是否防沉迷
 */
public class OpenBean {
    private final int openId;
    private final String openToken;

    private final boolean isBindPhone;
    private final boolean isBindIdCard;
    private final boolean isWallow;

    private final String extend;
    private final boolean istwelveStatus;

    public OpenBean(int openId, String openToken, boolean isBindPhone, boolean isBindIdCard, boolean isWallow, String extend, boolean istwelveStatus) {
        this.openId = openId;
        this.openToken = openToken;
        this.isBindPhone = isBindPhone;
        this.isBindIdCard = isBindIdCard;
        this.isWallow = isWallow;
        this.extend = extend;
        this.istwelveStatus=istwelveStatus;
    }

    public boolean istwelveStatus() {
        return istwelveStatus;
    }

    public int getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getExtend() {
        return extend;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public boolean isBindIdCard() {
        return isBindIdCard;
    }

    public boolean isWallow() {
        return isWallow;
    }

    /**
     * The values must reach the constructor in its parameter order, with "twelveStatus" last. For
     * example,
     * {"openId":7,"openToken":"t","bindPhone":true,"bindIdCard":false,"wallow":false,"extend":"e","twelveStatus":true}
     * gives getOpenId() 7, isBindPhone() true and istwelveStatus() true.
     */
    public static OpenBean parserJson(String sJson) throws JSONException {
        JSONObject json = new JSONObject(sJson);
        return new OpenBean(
                json.getInt("openId"),
                json.getString("openToken"),
                json.getBoolean("bindPhone"),
                json.getBoolean("bindIdCard"),
                json.getBoolean("wallow"),
                json.getString("extend"),
                json.getBoolean("twelveStatus")

        );
    }

    @Override
    public String toString() {
        return "OpenBean{" +
                "openId=" + openId +
                ", openToken='" + openToken + '\'' +
                ", isBindPhone=" + isBindPhone +
                ", isBindIdCard=" + isBindIdCard +
                ", isWallow=" + isWallow +
                ", extend='" + extend + '\'' +
                '}';
    }
}
