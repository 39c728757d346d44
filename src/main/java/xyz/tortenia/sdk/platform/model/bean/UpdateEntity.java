/*
 * Carries an update notice made of an id, a message, a force flag and a download address, parsed
 * by parserJson from a JSON object and unchanged afterwards.
 */
package xyz.tortenia.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEntity {

    private final int updateId;             // 更新ID
    private final String updateMsg;          // 更新文字描述
    private final boolean forceUpdate;          // 是否强制更新
    private final String downloadUrl;        // 更新下载地址

    /**
     * Values are stored as given with no checks.
     */
    public UpdateEntity(int updateId, String updateMsg, boolean forceUpdate, String downloadUrl) {
        this.updateId = updateId;
        this.updateMsg = updateMsg;
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;
    }

    public int getUpdateId() {
        return updateId;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return "UpdateEntity{" +
                "updateId=" + updateId +
                ", updateMsg='" + updateMsg + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }

    /**
     * All four keys are required. A missing key, or a value that can't be read as int or boolean,
     * throws JSONException, e.g. "forceUpdate":"yes".
     */
    public static UpdateEntity parserJson(String dataJson) throws JSONException {
        JSONObject dataObj = new JSONObject(dataJson);
        return new UpdateEntity(
                dataObj.getInt("updateId"),
                dataObj.getString("updateMsg"),
                dataObj.getBoolean("forceUpdate"),
                dataObj.getString("downloadUrl")
        );
    }
}
