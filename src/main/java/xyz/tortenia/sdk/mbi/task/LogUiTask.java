/*
 * Task that records one UI interaction, with its page, button ID, button name and extra text, as a
 * JSON line.
 */
package xyz.tortenia.sdk.mbi.task;

import android.content.Context;

import xyz.tortenia.sdk.mbi.core.MBIEntity;
import xyz.tortenia.sdk.mbi.utils.MbiLog;

public class LogUiTask extends BaseTask {
    private final String pageName;
    private final String buttonId;
    private final String buttonName;
    private final String extend;

    public LogUiTask(Context context, MBIEntity entity, String pageName, String buttonId, String buttonName, String extend) {
        super(context, entity);
        this.pageName = pageName;
        this.buttonId = buttonId;
        this.buttonName = buttonName;
        this.extend = extend;
    }

    @Override
    public void run() {
        // UI events go to ui.log, separate from game.log, but both sit in the same "log" folder,
        // so zipLog batches them together.
        writeLog("ui.log", getEntity().toJson(getContext(), pageName, buttonId, buttonName, extend).toString());
        MbiLog.d("write ui log pageName="+pageName+",buttonId="+buttonId+",buttonName="+buttonName+",extentd="+extend);
    }

}
