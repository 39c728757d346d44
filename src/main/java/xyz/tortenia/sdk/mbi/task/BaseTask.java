/*
 * Base for runnable tasks that share one per-game storage folder: events are appended as lines to
 * files under "log", zipLog moves that whole folder into a timestamped batch under "zip",
 * compresses it into one named archive and removes the batch, and uploadZip posts every archive in
 * "zip" and deletes them after a success reply. Subclasses build the record text and choose which
 * steps their run performs. Each constructor call resolves the folder and creates it if needed.
 */
package xyz.tortenia.sdk.mbi.task;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.tortenia.sdk.common.Constants;
import xyz.tortenia.sdk.common.utils.NetWorkUtils;
import xyz.tortenia.sdk.mbi.core.MBIEntity;
import xyz.tortenia.sdk.mbi.utils.MbiLog;
import xyz.tortenia.sdk.mbi.utils.date.MbiServerDateUtils;
import xyz.tortenia.sdk.mbi.utils.network.HttpPostUtils;
import xyz.tortenia.sdk.mbi.utils.storage.MbiFileUtils;

public abstract class BaseTask implements Runnable {
    private static final String DIR_LOG = "log";
    private static final String DIR_ZIP = "zip";
    private final Context context;
    private final MBIEntity entity;
    private final File mbiParent;

    public Context getContext() {
        return context;
    }

    public MBIEntity getEntity() {
        return entity;
    }

    public BaseTask(final Context context, final MBIEntity entity) {
        this.context = context;
        this.entity = entity;
        // External storage is used only when mounted; otherwise the app's private files directory.
        File storageDirectory = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                Environment.getExternalStorageDirectory() : context.getFilesDir();
        // For gameId 12 the folder is STORAGE_ROOT_PATH/MBI/12 under the chosen storage root.
        String path = Constants.STORAGE_ROOT_PATH + File.separator + "MBI" + File.separator + entity.getGameId();
        mbiParent = new File(storageDirectory.getAbsolutePath(), path);
        // If creation fails, later writes throw and writeLog returns false from its catch.
        if (!mbiParent.exists())
            mbiParent.mkdirs();
    }

    protected void zipLog() {
        File file = new File(mbiParent, DIR_LOG);
        // With no "log" folder there is nothing new to batch.
        if (!file.exists())
            return;
        long serverDate = MbiServerDateUtils.getInstance(getContext()).getServerDate();
        // The batch name uses the server date with millisecond precision, giving a 17-digit name
        // such as yyyyMMddHHmmssSSS, so successive batches get distinct folders.
        File dir = new File(mbiParent, DIR_ZIP + File.separator + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(serverDate));
        if (!dir.getParentFile().exists()) //防止parent文件夹不存在
            dir.getParentFile().mkdirs();
        // Renaming moves all current log files at once; the next writeLog recreates an empty "log"
        // folder. If the rename fails, the files stay in "log" for a later attempt.
        if (file.renameTo(dir)) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                MbiLog.d("start zip log length = " + files.length);
                String date = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(serverDate);
                String version = entity.getVersion();
                int gameId = entity.getGameId();
                int channelId = entity.getChannelId();
                String platform = entity.getPlatform();
                String deviceId = entity.getDeviceId();
                // For version "1.2", gameId 12, channelId 3, platform "p" and deviceId "abc", the
                // archive is "<yyyyMMddHHmm>_1.2_12_3_p_abc.zip", placed in "zip" beside the batch
                // folder.
                File zipFile = new File(dir.getParent(), date + '_' + version + '_' + gameId + '_' + channelId + '_' + platform + '_' + deviceId + ".zip");
                try {
                    MbiFileUtils.zipFiles(files, zipFile);
                    // The batch directory is deleted only once it is zipped.
                    MbiFileUtils.deleteFileDir(dir);
                } catch (IOException e) {
                    // On failure the unzipped batch folder stays in "zip"; uploadZip skips it
                    // because it picks only .zip files.
                    e.printStackTrace();
                }
            }
        }
    }

    protected void uploadZip(String actionUrl) {
        if (NetWorkUtils.isNetworkConnected(context)) {
            Map<String, File> fileMap = new HashMap<>();
            File[] files = new File(mbiParent, DIR_ZIP).listFiles();
            if (files == null || files.length == 0)
                return;
            // Keys are file names, unique within the one folder, so no archive is dropped.
            for (File file : files)
                if (file.getName().endsWith(".zip"))
                    fileMap.put(file.getName(), file);
            if (fileMap.size() > 0) {
                MbiLog.d("upload log file start,size=" + fileMap.size());
                try {
                    String result = HttpPostUtils.httpPostFile(context, actionUrl, fileMap);
                    JSONObject object = new JSONObject(result);
                    // Archives are deleted only on a "success" result; any other result, an IO
                    // error, or a reply that is not JSON or lacks "result" keeps them for the next
                    // upload.
                    if ("success".equals(object.getString("result")))
                        for (Map.Entry<String, File> fileEntry : fileMap.entrySet())
                            fileEntry.getValue().delete();
                    MbiLog.d(result);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MbiLog.d("Network no connection,next time upload log file");
        }
    }

    /**
     * Appends one CRLF-terminated line. The folder is created on demand because zipLog may have
     * moved it away; returns true only when the line was written and flushed.
     */
    protected boolean writeLog(String name, String info) {
        File logDir = new File(mbiParent, DIR_LOG);
        File logFile = new File(logDir, name);
        if (!logFile.getParentFile().exists())
            logFile.getParentFile().mkdirs();
        BufferedWriter fw = null;
        try {
            fw = new BufferedWriter(new FileWriter(logFile, true));
            fw.write(info + "\r\n");
            fw.flush();
            return true;
        } catch (FileNotFoundException e) {
            MbiLog.e(e);
        } catch (IOException e) {
            MbiLog.e(e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
        }
        return false;
    }

    /**
     * Only the first line is read: if the file is missing or that line is empty, the file is
     * overwritten with the header followed by info; otherwise info is appended.
     */
    protected boolean writeLog(File logFile, String heads, String info) {
        if (!logFile.getParentFile().exists())
            logFile.getParentFile().mkdirs();
        BufferedReader br = null;
        BufferedWriter fw = null;
        try {
            String lineTxt = null;
            if (logFile.exists()) {
                br = new BufferedReader(new FileReader(logFile));
                lineTxt = br.readLine();
            }
            if (TextUtils.isEmpty(lineTxt)) {
                fw = new BufferedWriter(new FileWriter(logFile));
                fw.write(heads + "\r\n");
                fw.write(info + "\r\n");
            } else {
                fw = new BufferedWriter(new FileWriter(logFile, true));
                fw.write(info + "\r\n");
            }
            fw.flush();
            return true;
        } catch (FileNotFoundException e) {
            MbiLog.e(e);
        } catch (IOException e) {
            MbiLog.e(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
        }
        return false;
    }

}
