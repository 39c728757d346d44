/*
 * Creates the per-user SQLite database file and the account table once, at construction, then
 * hands out new connections to that file on request. The constructor stops before setting the path
 * when external storage is not both readable and writable. The version saved in SharedPreferences
 * is raised to DB_VERSION only after updateTable reports success. Each connection returned belongs
 * to the caller, who must close it.
 */
package xyz.tortenia.sdk.official.model.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;

import xyz.tortenia.sdk.common.utils.PlatformLog;

public class AccountDbHelper {
    public static final int DB_VERSION = 1;
    private static final String DB_VERSION_SP_NAME = "open_db";

    /**
     * INTEGER PRIMARY KEY makes open_id the rowid, so a second row with the same id is rejected.
     */
    private static final String CREATE_ACC_TABLE = "CREATE TABLE IF NOT EXISTS " + AccountDao.TABLE_NAME + " ( "
            + AccountDao.Properties.OPEN_ID + " INTEGER PRIMARY KEY, "
            + AccountDao.Properties.OPEN_TOKEN + " TEXT,"
            + AccountDao.Properties.PHONE + " TEXT,"
            + AccountDao.Properties.BIND_PHONE + " LONG,"
            + AccountDao.Properties.BIND_ID_CARD + " LONG,"
            + AccountDao.Properties.WALLOW + " LONG,"
            + AccountDao.Properties.TWELVE_STATUS + " LONG,"
            + AccountDao.Properties.LAST_LOGIN_DATE + " LONG )";

    private SQLiteDatabase mDatabase;
    //数据库文件(以用户ID命名，在应用私有的数据库目录中)
    private static String mDB_name = "";

    public AccountDbHelper(Context context, String userID) {
        try {
            if (!isStorageAvailable()) {
                PlatformLog.e("storage :" + Environment.getExternalStorageDirectory() + " unavailable");
                return;
            }
            // Resolves userID inside the app's database directory; the parent is created if
            // missing so the file can be created there.
            mDB_name = context.getDatabasePath(userID).getPath();
            File dbDir = new File(mDB_name).getParentFile();
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }
            SharedPreferences dbVersionSp = context.getSharedPreferences(DB_VERSION_SP_NAME, Context.MODE_PRIVATE);
            // Defaults to 0 when nothing is stored, so the first run always passes the version
            // check below.
            int curVersion = dbVersionSp.getInt("version", 0);

            mDatabase = SQLiteDatabase.openOrCreateDatabase(mDB_name, null);

            createAccTable();

            //为升级缓存中原有的表数据时添加该判断语句
            if (DB_VERSION > curVersion) {
                if (updateTable()) {
                    SharedPreferences.Editor editor = dbVersionSp.edit();
                    editor.putInt("version", DB_VERSION);
                    editor.commit();
                }
            }
            // This connection serves setup only; later access goes through the two open methods
            // below.
            mDatabase.close();
        } catch (SQLiteException e) {
            PlatformLog.e(e);
        }
    }

    private void createAccTable() {
        mDatabase.execSQL(CREATE_ACC_TABLE);
    }

    public SQLiteDatabase getWriteableDatabase() {
        // Opens a new read-write connection on every call.
        return SQLiteDatabase.openDatabase(mDB_name, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public SQLiteDatabase getReadDatabase() {
        return SQLiteDatabase.openDatabase(mDB_name, null, SQLiteDatabase.OPEN_READONLY);
    }

    /*
     * 此方法用于升级从第二个版本往后的数据库表数据
     * */
    private boolean updateTable() {
        return true;
    }

    /**
     * Checks external storage, although the database file lives in the app's own database
     * directory.
     */
    public boolean isStorageAvailable() {
        return Environment.getExternalStorageDirectory().canRead() && Environment.getExternalStorageDirectory().canWrite();
    }
}
