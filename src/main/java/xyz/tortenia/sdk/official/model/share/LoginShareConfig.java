package xyz.tortenia.sdk.official.model.share;

import android.content.Context;
import android.text.TextUtils;

import xyz.tortenia.sdk.common.assist.ShareConfig;
import xyz.tortenia.sdk.official.AccountType;

/**
 * Holds the last login in the private preferences file "loginRecord"; every put rewrites all
 * fields.
 */
public class LoginShareConfig extends ShareConfig {

    private final String KET_OPEN_ID = "OPEN_ID";
    private final String KET_OPEN_TOKEN = "OPEN_TOKEN";
    private final String KET_OPEN_BIND_PHONE = "OPEN_BIND_PHONE";
    private final String KET_OPEN_BIND_ID_CARD = "OPEN_BIND_ID_CARD";
    private final String KET_OPEN_BIND_WALLOW = "OPEN_BIND_WALLOW";
    private final String KET_TIP = "TIP";
    private final String KET_TYPE = "ACCOUNT_TYPE";
    private final String KET_TWELVESTATUS = "ACCOUNT_TWELVESTATUS";

    public LoginShareConfig(Context context) {
        super(context, "loginRecord", Context.MODE_PRIVATE);
    }

    public int getOpenId() {
        // Returns 0 when no openId has been stored.
        return getInt(KET_OPEN_ID, 0);
    }

    public AccountType accountType() {
        String textType = getString(KET_TYPE, "");
        // An absent or empty type yields null; a stored name that AccountType does not define
        // makes valueOf throw IllegalArgumentException.
        if (!TextUtils.isEmpty(textType)) {
            return AccountType.valueOf(textType);
        }
        return null;
    }
    public boolean istwelveStatus(){
        return getBoolean(KET_TWELVESTATUS, false);
    }

    public String getOpenToken() {
        return getString(KET_OPEN_TOKEN, null);
    }

    public String getTip() {
        return getString(KET_TIP, null);
    }

    public boolean isBindPhone() {
        return getBoolean(KET_OPEN_BIND_PHONE, false);
    }

    public boolean isBindIdCard() {
        return getBoolean(KET_OPEN_BIND_ID_CARD, false);
    }

    public boolean isWallow() {
        return getBoolean(KET_OPEN_BIND_WALLOW, false);
    }


    /**
     * type must not be null, because its name() is what gets stored.
     */
    public void put(int openId, String openToken,boolean isBindPhone,boolean isBindIdCard,boolean isBindWallow,String tip,AccountType type,boolean twelveStatus) {
        commitInt(KET_OPEN_ID, openId);
        commitString(KET_OPEN_TOKEN, openToken);
        commitBoolean(KET_OPEN_BIND_PHONE, isBindPhone);
        commitBoolean(KET_OPEN_BIND_ID_CARD, isBindIdCard);
        commitBoolean(KET_OPEN_BIND_WALLOW, isBindWallow);
        commitString(KET_TIP, tip);
        commitString(KET_TYPE, type.name());
        commitBoolean(KET_TWELVESTATUS, twelveStatus);
    }

    /**
     * Removes every key that put writes, so each getter falls back to its default afterwards.
     */
    public void clear() {
        remove(KET_OPEN_ID);
        remove(KET_OPEN_TOKEN);
        remove(KET_TIP);
        remove(KET_TYPE);
        remove(KET_OPEN_BIND_PHONE);
        remove(KET_OPEN_BIND_ID_CARD);
        remove(KET_OPEN_BIND_WALLOW);
        remove(KET_TWELVESTATUS);
    }
}
