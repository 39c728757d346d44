/*
 * Reads four display switches from the "config" object of a response into a SwitchConfig with
 * public Boolean fields.
 */
package xyz.tortenia.sdk.platform.model.bean;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

//获取功能业务模型
public class SwitchConfig {

    public Boolean bitQuestionnaire; //是否显示问卷调查 false不显示  true显示
    public Boolean bitCustomerService; //是否显示客服   false不显示  true显示
    public Boolean bitShare; //是否显示分享     false不显示  true显示
    public Boolean bitQrCode; //是否显示二维码    false不显示  true显示

    public Boolean getBitQuestionnaire() {
        return bitQuestionnaire;
    }

    public Boolean getBitCustomerService() {
        return bitCustomerService;
    }

    public Boolean getBitShare() {
        return bitShare;
    }

    public Boolean getBitQrCode() {
        return bitQrCode;
    }

    public static SwitchConfig getConfigModel(String data) throws JSONException, ParseException {
        JSONObject obj = new JSONObject(data);

        // The "config" key is required; the four switches inside it are optional.
        JSONObject config = obj.getJSONObject("config");
        SwitchConfig switchConfig = new SwitchConfig();
        // optString gives "" for a missing key, and Boolean.valueOf is true only for "true" in any
        // letter case. So a JSON true or "TRUE" gives true, while a missing key, "1" or "yes"
        // gives false, and the fields are never null after parsing.
        switchConfig.bitQuestionnaire = Boolean.valueOf(config.optString("bitQuestionnaire"));
        switchConfig.bitCustomerService = Boolean.valueOf(config.optString("bitCustomerService"));
        switchConfig.bitShare = Boolean.valueOf(config.optString("bitShare"));
        switchConfig.bitQrCode = Boolean.valueOf(config.optString("bitQrCode"));

        return switchConfig;
    }

}
