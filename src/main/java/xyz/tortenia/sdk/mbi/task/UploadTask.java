/*
 * Each run appends an online record to game.log and, only while enabled, zips pending logs and
 * uploads the archives to a URL fixed at construction.
 */
package xyz.tortenia.sdk.mbi.task;

import android.content.Context;

import org.json.JSONObject;

import xyz.tortenia.sdk.mbi.MBICode;
import xyz.tortenia.sdk.mbi.core.MBIEntity;
import xyz.tortenia.sdk.mbi.utils.MbiLog;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;

public class UploadTask extends BaseTask {
    private final String actionUrl;
    /**
     * Starts disabled, so no upload happens until setEnable(true).
     */
    private boolean enable = false;

    public UploadTask(Context context, MBIEntity mbiEntity) {
        super(context, mbiEntity);
        // A "gateway" in SDKPlatform.json takes the upload too.
        actionUrl = PlatformConfig.inputPlatformJson(context).optString("gateway", "https://logs.example") + "/uploadzip";
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void run() {
        JSONObject object = getEntity().toJson(getContext(), MBICode.ONLINE, null);
        // The online record is written even while disabled, so it goes into the next batch.
        writeLog("game.log", object.toString());
        MbiLog.d("write online log:" + object.toString());
        if (enable) {
            zipLog();
            uploadZip(actionUrl);
        }
    }
}
