/*
 * Keeps the Midas payment values (pf, pfKey, Midas open id and open key) through the ShareConfig
 * base, opened under the name "midas" with Context.MODE_PRIVATE. Setters write the values and
 * getters read them back, with null for a key never written. sessionId and sessionType map an
 * AccountType to fixed field names. createPayExtend gathers the four stored values and the account
 * type into one map.
 */
package xyz.tortenia.sdk.official.model.entity.impl;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import xyz.tortenia.sdk.common.assist.ShareConfig;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.model.entity.TencentInfo;

public class TencentInfoImpl extends ShareConfig implements TencentInfo {

    public TencentInfoImpl(Context context) {
        super(context, "midas", Context.MODE_PRIVATE);
    }

    public void setPf(String pf) {
        commitString("pf", pf);
    }

    public void setPfKey(String pfKey) {
        commitString("pfKey", pfKey);
    }

    public void setMidasOpenId(String midasOpenId) {
        commitString("midasOpenId", midasOpenId);
    }

    public void setMidasOpenKey(String midasOpenKey) {
        commitString("midasOpenKey", midasOpenKey);
    }

    @Override
    public String pf() {
        return getString("pf", null);
    }

    @Override
    public String pfKey() {
        return getString("pfKey", null);
    }

    /**
     * QQ maps to "openid". WE_CHAT and every other type, null included, map to "hy_gameid". The ==
     * comparisons make null input safe to pass.
     */
    @Override
    public String sessionId(AccountType type) {
        String sessionId;
        if (AccountType.QQ == type) {
            sessionId = "openid";
        }
        else if (AccountType.WE_CHAT == type) {
            sessionId = "hy_gameid";
        }
        else {
            sessionId = "hy_gameid";
        }

        return sessionId;
    }

    /**
     * QQ gives "kp_accesstoken" and WE_CHAT gives "wc_actoken". Any other type, null included,
     * gives "st_dummy".
     */
    @Override
    public String sessionType(AccountType type) {
        String sessionType;
        if (AccountType.QQ == type) {
            sessionType = "kp_accesstoken";
        }
        else if (AccountType.WE_CHAT == type) {
            sessionType = "wc_actoken";
        }
        else {
            sessionType = "st_dummy";
        }

        return sessionType;
    }

    @Override
    public String midasOpenId() {
        return getString("midasOpenId", null);
    }

    @Override
    public String midasOpenKey() {
        return getString("midasOpenKey", null);
    }

    /**
     * Builds a new HashMap on each call. The map key "pfkey" is lower case, unlike the stored key
     * "pfKey". A value that was never stored goes in as null, which HashMap accepts.
     */
    @Override
    public Map<String, Object> createPayExtend(AccountType type) {
        final Map<String, Object> extend = new HashMap<>();
        extend.put("openId", midasOpenId());
        extend.put("openKey", midasOpenKey());
        extend.put("pf", pf());
        extend.put("pfkey", pfKey());
        extend.put("accountType", type);
        return extend;
    }
}
