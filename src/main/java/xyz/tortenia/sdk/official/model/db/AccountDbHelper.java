package xyz.tortenia.sdk.official.model.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Objects;

import xyz.tortenia.sdk.channel.ChannelApplication;
import xyz.tortenia.sdk.common.utils.PlatformLog;

public class AccountDbHelper {
    public static final int DB_VERSION = 1;
    private static final String DB_VERSION_SP_NAME = "open_db";

    private static final String CREATE_ACC_TABLE = "CREATE TABLE IF NOT EXISTS " + AccountDao.TABLE_NAME + " ( "
            + AccountDao.Properties.OPEN_ID + " INTEGER PRIMARY KEY, "
            + AccountDao.Properties.OPEN_TOKEN + " TEXT,"
            + AccountDao.Properties.PHONE + " TEXT,"
            + AccountDao.Properties.BIND_PHONE + " LONG,"
            + AccountDao.Properties.BIND_ID_CARD + " LONG,"
            + AccountDao.Properties.WALLOW + " LONG,"
            + AccountDao.Properties.ISTWELVESTATUS + " LONG,"
            + AccountDao.Properties.LAST_LOGIN_DATE + " LONG )";

    //WARNING: 不用额外设置路径
    private static final String DATABASE_PATH = Environment.getExternalStorageDirectory() + File.separator + "Playtai" + File.separator + "DB" + File.separator;
    private SQLiteDatabase mDatabase;
    //数据库名(用户ID)
    private static String mDB_name = "";

    public AccountDbHelper(Context context, String userID) {
        try {
            if (!isStorageAvailable()) {
                PlatformLog.e("storage :" + Environment.getExternalStorageDirectory() + " unavailable");
                return;
            }
            mDB_name = userID;
            File fileDB = new File(DATABASE_PATH);
            if (!fileDB.exists()) {
                fileDB.mkdirs();
            }
            SharedPreferences dbVersionSp = context.getSharedPreferences(DB_VERSION_SP_NAME, Context.MODE_PRIVATE);
            int curVersion = dbVersionSp.getInt("version", 0);

            mDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH + mDB_name, null);

            createAccTable();

            //为升级缓存中原有的表数据时添加该判断语句
            if (DB_VERSION > curVersion) {
                if (updateTable()) {
                    SharedPreferences.Editor editor = dbVersionSp.edit();
                    editor.putInt("version", DB_VERSION);
                    editor.commit();
                }
            }
        } catch (SQLiteException e) {
            PlatformLog.e(e);
        }
    }

    private void createAccTable() {
        mDatabase.execSQL(CREATE_ACC_TABLE);
    }

    public SQLiteDatabase getWriteableDatabase() {
        if (Build.VERSION.SDK_INT >= 29) {
            File file = new ChannelApplication().getContext().getExternalFilesDir("");
            String path;
            // 向上回溯到 /Android 目录之外
            do {
                file = Objects.requireNonNull(file).getParentFile();
            } while (Objects.requireNonNull(file).getAbsolutePath().contains("/Android"));
            path = Objects.requireNonNull(file).getAbsolutePath();
            return SQLiteDatabase.openDatabase(path + mDB_name, null, SQLiteDatabase.OPEN_READWRITE);
        } else {
            return SQLiteDatabase.openDatabase(DATABASE_PATH + mDB_name, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public SQLiteDatabase getReadDatabase() {
        if (Build.VERSION.SDK_INT >= 29) {
            File file = new ChannelApplication().getContext().getExternalFilesDir("");
            String path;
            // 向上回溯到 /Android 目录之外
            do {
                file = Objects.requireNonNull(file).getParentFile();
            } while (Objects.requireNonNull(file).getAbsolutePath().contains("/Android"));
            path = Objects.requireNonNull(file).getAbsolutePath();
            return SQLiteDatabase.openDatabase(path + mDB_name, null, SQLiteDatabase.OPEN_READONLY);
        } else {
            return SQLiteDatabase.openDatabase(DATABASE_PATH + mDB_name, null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    /*
     * 此方法用于升级从第二个版本往后的数据库表数据
     * */
    private boolean updateTable() {
        return true;
    }

    public boolean isStorageAvailable() {
        return Environment.getExternalStorageDirectory().canRead() && Environment.getExternalStorageDirectory().canWrite();
    }
}
