/*
 * Task that appends one coded event to game.log as JSON.
 */
package xyz.tortenia.sdk.mbi.task;

import android.content.Context;

import xyz.tortenia.sdk.mbi.core.MBIEntity;
import xyz.tortenia.sdk.mbi.utils.MbiLog;

public class LogTask extends BaseTask {
    private final int code;
    private final String extend;

    public LogTask(Context context, MBIEntity entity, int code, String extend) {
        super(context, entity);
        this.code = code;
        this.extend = extend;
    }

    @Override
    public void run() {
        // The entity is read when the task runs, so user, role or server changes made after
        // queuing appear in the record.
        writeLog("game.log", getEntity().toJson(getContext(), code, extend).toString());
        MbiLog.d("write log code="+code+",extentd="+extend);
    }

}
