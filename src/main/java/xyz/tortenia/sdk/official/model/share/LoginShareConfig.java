/*
 * Stores the last login record through ShareConfig under the name "loginRecord" with
 * Context.MODE_PRIVATE. put writes eight fields and clear removes the same eight keys. Each getter
 * returns a fixed default of 0, null or false when its key is absent. The account type is stored
 * as its enum name and rebuilt with valueOf.
 */
package xyz.tortenia.sdk.official.model.share;

import android.content.Context;
import android.text.TextUtils;

import xyz.tortenia.sdk.common.assist.ShareConfig;
import xyz.tortenia.sdk.official.AccountType;

public class LoginShareConfig extends ShareConfig {

    private final String KEY_OPEN_ID = "OPEN_ID";
    private final String KEY_OPEN_TOKEN = "OPEN_TOKEN";
    private final String KEY_OPEN_BIND_PHONE = "OPEN_BIND_PHONE";
    private final String KEY_OPEN_BIND_ID_CARD = "OPEN_BIND_ID_CARD";
    private final String KEY_OPEN_BIND_WALLOW = "OPEN_BIND_WALLOW";
    private final String KEY_TIP = "TIP";
    private final String KEY_TYPE = "ACCOUNT_TYPE";
    private final String KEY_TWELVESTATUS = "ACCOUNT_TWELVESTATUS";

    public LoginShareConfig(Context context) {
        super(context, "loginRecord", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when no record has been stored.
     */
    public int getOpenId() {
        return getInt(KEY_OPEN_ID, 0);
    }

    /**
     * Empty or absent text gives null, as it does after clear. Non-empty text must match an
     * AccountType constant name, or valueOf throws IllegalArgumentException.
     */
    public AccountType accountType() {
        String textType = getString(KEY_TYPE, "");
        if (!TextUtils.isEmpty(textType)) {
            return AccountType.valueOf(textType);
        }
        return null;
    }
    public boolean istwelveStatus(){
        return getBoolean(KEY_TWELVESTATUS, false);
    }

    public String getOpenToken() {
        return getString(KEY_OPEN_TOKEN, null);
    }

    public String getTip() {
        return getString(KEY_TIP, null);
    }

    public boolean isBindPhone() {
        return getBoolean(KEY_OPEN_BIND_PHONE, false);
    }

    public boolean isBindIdCard() {
        return getBoolean(KEY_OPEN_BIND_ID_CARD, false);
    }

    public boolean isWallow() {
        return getBoolean(KEY_OPEN_BIND_WALLOW, false);
    }


    /**
     * Each field is written by its own commit call, in the order shown. type must be non-null:
     * type.name() runs after six commits, so a null would throw with those six already written and
     * the twelve-status flag left unchanged.
     */
    public void put(int openId, String openToken,boolean isBindPhone,boolean isBindIdCard,boolean isBindWallow,String tip,AccountType type,boolean twelveStatus) {
        commitInt(KEY_OPEN_ID, openId);
        commitString(KEY_OPEN_TOKEN, openToken);
        commitBoolean(KEY_OPEN_BIND_PHONE, isBindPhone);
        commitBoolean(KEY_OPEN_BIND_ID_CARD, isBindIdCard);
        commitBoolean(KEY_OPEN_BIND_WALLOW, isBindWallow);
        commitString(KEY_TIP, tip);
        commitString(KEY_TYPE, type.name());
        commitBoolean(KEY_TWELVESTATUS, twelveStatus);
    }

    /**
     * Removes exactly the keys put writes. Afterwards getOpenId returns 0, the two strings and
     * accountType return null, and all the flags return false.
     */
    public void clear() {
        remove(KEY_OPEN_ID);
        remove(KEY_OPEN_TOKEN);
        remove(KEY_TIP);
        remove(KEY_TYPE);
        remove(KEY_OPEN_BIND_PHONE);
        remove(KEY_OPEN_BIND_ID_CARD);
        remove(KEY_OPEN_BIND_WALLOW);
        remove(KEY_TWELVESTATUS);
    }
}
