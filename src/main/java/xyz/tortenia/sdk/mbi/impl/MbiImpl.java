/*
 * Implements the MBI analytics entry point as one process-wide instance that gathers device and
 * session fields into a shared entity, queues file-writing tasks on a task center, and, when a BI
 * host is set, also posts each event over HTTP. init must run first: until then the task center is
 * null, so log and uiLog do nothing, and the update methods skip while the entity is null.
 * onResume and onStop switch uploading on and off in the shared UploadTask, and onDestroy shuts
 * down the current task center.
 */
package xyz.tortenia.sdk.mbi.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

import xyz.tortenia.sdk.common.network.Net;
import xyz.tortenia.sdk.common.network.listener.NetListener;
import xyz.tortenia.sdk.common.network.request.BeanRequest;
import xyz.tortenia.sdk.common.sec.Sec;
import xyz.tortenia.sdk.common.utils.NetWorkUtils;
import xyz.tortenia.sdk.mbi.MBI;
import xyz.tortenia.sdk.mbi.MBICode;
import xyz.tortenia.sdk.mbi.core.MBIEntity;
import xyz.tortenia.sdk.mbi.core.MbiActive;
import xyz.tortenia.sdk.mbi.core.MbiTaskCenter;
import xyz.tortenia.sdk.mbi.task.LogTask;
import xyz.tortenia.sdk.mbi.task.LogUiTask;
import xyz.tortenia.sdk.mbi.task.UploadTask;
import xyz.tortenia.sdk.mbi.utils.MbiLog;

public class MbiImpl implements MBI {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final MbiImpl mbiImpl = new MbiImpl();

    private Context context;
    private MBIEntity mbiEntity;
    private MbiTaskCenter mbiTaskCenter;
    private UploadTask uploadTask;
    private String biUrl;

    public static MbiImpl getInstance() {
        return mbiImpl;
    }

    @Override
    public void init(Context context, boolean debug, final int gameId, final int channelId, final String mediaId,
                     final String gameVersion, final String deviceId, final String osVersion,
                     final String deviceModel, final String deviceAbis, final String operators, final String deviceScreenSize,boolean isRoot,String biUrl) {
        MbiLog.setDebugLog(debug);
        this.context = context;
        this.biUrl = biUrl;
        // The network type is read once here, through NetWorkUtils, when the entity is built.
        mbiEntity = new MBIEntity(gameId, channelId, mediaId, gameVersion, deviceId, osVersion, deviceModel, deviceAbis, operators, deviceScreenSize,
                isRoot,NetWorkUtils.getNetType(context));
        // A later init replaces the task center, so the earlier one is shut down first.
        if (mbiTaskCenter != null)
            mbiTaskCenter.shutdown();
        mbiTaskCenter = new MbiTaskCenter();
        // Code 101 is logged only when MbiActive reports this device ID as not active, while 102
        // is logged on every init. Each goes through log(), which writes it locally once and, if
        // biUrl is non-empty, also sends it over the network.
        if (!new MbiActive(context, deviceId).isActive())
            log(MBICode.ACTIVE,null);
        log(MBICode.LAUNCH,null);

        // Only the first init creates the upload task. A later init keeps that UploadTask, which
        // still holds the first MBIEntity, while new log tasks use the new entity; each new task
        // center is given it.
        if (uploadTask == null) {
            uploadTask = new UploadTask(context, mbiEntity);
        }
        mbiTaskCenter.setUploadTask(uploadTask);
        mbiTaskCenter.execute(uploadTask);
    }

    @Override
    public void updateServer(int serverId) {
        if (mbiEntity != null)
            mbiEntity.setServerId(serverId);
    }

    @Override
    public void updateUserId(String userId) {
        if (mbiEntity != null)
            mbiEntity.setUserId(userId);
    }

    @Override
    public void updateRoleId(String roleId) {
        if (mbiEntity != null)
            mbiEntity.setRoleId(roleId);
    }

    @Override
    public void onResume() {
        // Enabling lets UploadTask.run zip and upload logs; while disabled its runs only append
        // the online record.
        if (uploadTask != null)
            uploadTask.setEnable(true);
    }

    @Override
    public void onStop() {
        if (uploadTask != null)
            uploadTask.setEnable(false);
    }

    @Override
    public void onDestroy() {
        if (mbiTaskCenter != null)
            mbiTaskCenter.shutdown();
    }

    @Override
    public void log(int code, String extend) {
        if (mbiTaskCenter != null) {
            // The local write runs later on the task center, while the network post below is sent
            // at once, so neither depends on the other succeeding.
            mbiTaskCenter.execute(new LogTask(context, mbiEntity, code, extend));
            if (!TextUtils.isEmpty(biUrl)) {
                // This JSON is built on the calling thread, separately from the one LogTask builds
                // when it runs.
                final JSONObject jsonObject = mbiEntity.toJson(context, code, extend);
                postLog(true,jsonObject);
            }
        }
    }

    @Override
    public void uiLog(String pageName, String buttonId, String buttonName, String extend) {
        if (mbiTaskCenter != null) {
            mbiTaskCenter.execute(new LogUiTask(context, mbiEntity, pageName, buttonId, buttonName, extend));
            if (!TextUtils.isEmpty(biUrl)) {
                final JSONObject jsonObject = mbiEntity.toJson(context, pageName, buttonId, buttonName, extend);
                postLog(false,jsonObject);

            }
        }
    }

    private void postLog(final boolean isLog, final JSONObject jsonObject) {
        // Callers have already checked the task center; the check is repeated so postLog stays a
        // no-op before init.
        if (mbiTaskCenter != null) {
            String url = "http://" + biUrl + ":7777/" + (isLog ? "log" : "uiLog");
            BeanRequest<String> beanRequest = new BeanRequest<String>(url, jsonObject.toString(), new NetListener<String>() {
                @Override
                public Map<String, String> onHeader() {
                    // Headers are derived from the same body string that is posted, so they match
                    // the payload exactly.
                    return Sec.getInstance().getHeader(jsonObject.toString());
                }

                @Override
                public void onResponse(String bean) {

                }

                @Override
                public String onParser(String result, String msg) throws Exception {
                    // The raw response is passed through unparsed; the empty callbacks make the
                    // post fire-and-forget, with no retry or record of errors.
                    return result;
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(boolean isError, int errorInt, String errorMsg) {

                }
            });
            Net.me().execute(beanRequest);
        }

    }
}
