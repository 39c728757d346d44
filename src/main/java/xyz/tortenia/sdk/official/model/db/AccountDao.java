/*
 * Stores account rows in one SQLite table keyed by open_id. Each public method opens its own
 * connection from the helper, runs one statement, then closes the connection and the statement
 * before returning. Reads hold the read side and writes the write side of one
 * ReentrantReadWriteLock, so within one instance a write never overlaps a read or another write.
 * Booleans are stored as 1 or 0, and the column order in Properties.ALL fixes the bind and cursor
 * indexes used by insert, select and selectList. Errors are logged and come back as false, null or
 * an empty list, never thrown.
 */
package xyz.tortenia.sdk.official.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import xyz.tortenia.sdk.common.utils.PlatformLog;

/**
 * 作为数据存储层,操作存取细节,并且实现了封装
 */
public class AccountDao {
    /**
     * Supplies a fresh connection for every call; the DAO never keeps one open between calls.
     */
    private AccountDbHelper mHelper;
    /**
     * One lock per DAO instance; the read and write views below come from it, so they exclude each
     * other.
     */
    private ReadWriteLock mLock = new ReentrantReadWriteLock();
    private Lock mReadLock = mLock.readLock();
    private Lock mWriteLock = mLock.writeLock();

    /**
     * 构造器,初始化时必须给予参数
     *
     * @param helper helper
     */
    public AccountDao(AccountDbHelper helper) {
        this.mHelper = helper;
    }

    /**
     * 判定是否有此数据组合
     *
     * @param openId openId(账号id)
     * @return true:存在
     */
    public boolean contain(int openId) {
        // Stays false if the query throws, so a failed lookup reads the same as an absent account.
        boolean isHaveData = false;
        SQLiteDatabase db = null;
        SQLiteStatement state = null;
        try {
            mReadLock.lock();
            db = mHelper.getReadDatabase();
            // COUNT(*) yields a single number, read with simpleQueryForLong; since open_id is the
            // primary key the count is 0 or 1.
            state = db.compileStatement("SELECT COUNT (*) FROM " + TABLE_NAME + " WHERE " + Properties.OPEN_ID + " = ?");
            state.bindLong(1, openId);
            isHaveData = state.simpleQueryForLong() == 0 ? false : true;
        } catch (Exception e) {
            PlatformLog.e(e);
            return isHaveData;
        } finally {
            mReadLock.unlock();
            closeSafely(db, state);
        }
        return isHaveData;
    }

    /**
     * 插入数据
     *
     * @param bean Account实例化对象
     * @return 成功与否
     */
    public boolean insert(AccountBean bean) {
        // Refuses duplicates: returns false without writing when the open_id already exists. The
        // read lock taken by contain is released before the write lock below is taken.
        if (contain(bean.getOpenId()))
            return false;

        boolean insertResult = false;
        SQLiteDatabase db = null;
        SQLiteStatement state = null;
        try {
            mWriteLock.lock();
            db = mHelper.getWriteableDatabase();
            StringBuilder builder = new StringBuilder();
            // The eight placeholders match the eight columns of Properties.ALL, so bind positions
            // 1 to 8 follow that order, with open_id first.
            builder.append("INSERT INTO ")
                    .append(TABLE_NAME)
                    .append(" (")
                    .append(Properties.ALL)
                    .append(") VALUES (?,?,?,?,?,?,?,?)");
            String insertSql = builder.toString();
            state = db.compileStatement(insertSql);
            state.bindLong(1, bean.getOpenId());
            state.bindString(2, bean.getOpenToken());
            state.bindString(3, bean.getPhone());
            // Booleans become 1 or 0; select maps only an exact 1 back to true.
            state.bindLong(4, bean.isBindPhone() ? 1 : 0);
            state.bindLong(5, bean.isBindIdCard() ? 1 : 0);
            state.bindLong(6, bean.isWallow() ? 1 : 0);
            state.bindLong(7, bean.istwelveStatus() ? 1 : 0);
            state.bindLong(8, bean.getLastLoginDate());
            // executeInsert returns the new row id, or -1 when the row was not written; only -1
            // counts as failure.
            insertResult = state.executeInsert() != -1;
        } catch (Exception e) {
            PlatformLog.e(e);
            return insertResult;

        } finally {
            mWriteLock.unlock();
            closeSafely(db, state);
        }
        return insertResult;
    }


    /**
     * 删除数据
     *
     * @param openId 账号id
     */
    public void delete(int openId) {
        SQLiteDatabase db = null;
        SQLiteStatement state = null;
        try {
            mWriteLock.lock();
            db = mHelper.getWriteableDatabase();
            StringBuilder builder = new StringBuilder();
            builder.append("DELETE FROM ")
                    .append(TABLE_NAME)
                    .append(" WHERE ")
                    .append(Properties.OPEN_ID)
                    .append(" = ?");
            String deleteSql = builder.toString();
            state = db.compileStatement(deleteSql);
            state.bindLong(1, openId);
            // Deleting an open_id that has no row changes nothing and reports nothing.
            state.execute();
        } catch (Exception e) {
            PlatformLog.e(e);

        } finally {
            mWriteLock.unlock();
            closeSafely(db, state);
        }

    }

    /**
     * 查询数据
     *
     * @param openId 账号ID
     */
    public AccountBean select(int openId) {
        Cursor cursor = null;
        AccountBean bean = null;
        SQLiteDatabase db = null;
        try {
            mReadLock.lock();
            db = mHelper.getWriteableDatabase();
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT ")
                    .append(Properties.ALL)
                    .append(" FROM ")
                    .append(TABLE_NAME)
                    .append(" WHERE ")
                    .append(Properties.OPEN_ID)
                    .append(" = ?");
            String selectSql = builder.toString();
            // The int id is passed as a string argument and bound to the placeholder, not spliced
            // into the SQL.
            cursor = db.rawQuery(selectSql, new String[]{String.valueOf(openId)});
            // Only the first row is read, because the primary key allows at most one; with no row
            // the method returns null.
            if (cursor.moveToNext()) {
                bean = new AccountBean();
                // The id was stored from an int, so narrowing the long back to int keeps its
                // value.
                bean.setOpenId((int) cursor.getLong(0));
                bean.setOpenToken(cursor.getString(1));
                bean.setPhone(cursor.getString(2));
                bean.setBindPhone(cursor.getLong(3) == 1);
                bean.setBindIdCard(cursor.getLong(4) == 1);
                bean.setWallow(cursor.getLong(5) == 1);
                bean.setIstwelveStatus(cursor.getLong(6) == 1);
                bean.setLastLoginDate(cursor.getLong(7));
            }
            cursor.close();
        } catch (Exception e) {
            PlatformLog.e(e);
        } finally {
            // The connection is closed before the read lock is released, so no writer starts while
            // it is still open.
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return bean;
    }

    /**
     * 查询数据
     *
     * @param size 选取账号数量
     */
    public List<AccountBean> selectList(int size) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<AccountBean> list = new ArrayList<>();
        try {
            mReadLock.lock();
            db = mHelper.getWriteableDatabase();
            StringBuilder builder = new StringBuilder();
            String selectSql;
            // -1 means no LIMIT clause. For example, size 3 builds "... ORDER BY last_login_date
            // DESC LIMIT 3", which returns the three most recent logins. Any other value is
            // appended as it is, and SQLite treats a negative LIMIT as no limit.
            if (size != -1) {
                builder.append("SELECT ")
                        .append(Properties.ALL)
                        .append(" FROM ")
                        .append(TABLE_NAME)
                        .append(" ORDER BY ")
                        .append(Properties.LAST_LOGIN_DATE)
                        .append(" DESC")
                        .append(" LIMIT ")
                        .append(size);
                selectSql = builder.toString();
            } else {
                builder.append("SELECT ")
                        .append(Properties.ALL)
                        .append(" FROM ")
                        .append(TABLE_NAME)
                        .append(" ORDER BY ")
                        .append(Properties.LAST_LOGIN_DATE)
                        .append(" DESC");
                selectSql = builder.toString();
            }
            cursor = db.rawQuery(selectSql, null);
            // Rows arrive newest login first, and each becomes a new bean in that order; no rows
            // leaves the list empty.
            while (cursor.moveToNext()) {
                AccountBean bean = new AccountBean();
                bean.setOpenId((int) cursor.getLong(0));
                bean.setOpenToken(cursor.getString(1));
                bean.setPhone(cursor.getString(2));
                bean.setBindPhone(cursor.getLong(3) == 1);
                bean.setBindIdCard(cursor.getLong(4) == 1);
                bean.setWallow(cursor.getLong(5) == 1);
                bean.setIstwelveStatus(cursor.getLong(6) == 1);
                bean.setLastLoginDate(cursor.getLong(7));
                list.add(bean);
            }
            cursor.close();
        } catch (Exception e) {
            PlatformLog.e(e);
        } finally {
            closeSafely(db, null);
            mReadLock.unlock();
        }
        return list;
    }

    /**
     * 更新数据
     *
     * @param bean Account实例化对象
     */
    public void update(AccountBean bean) {
        SQLiteStatement state = null;
        SQLiteDatabase db = null;
        try {
            mWriteLock.lock();
            db = mHelper.getWriteableDatabase();
            // Properties.UPDATE binds the SET columns in order and puts open_id last at index 8,
            // unlike insert, where open_id is index 1.
            state = db.compileStatement(Properties.UPDATE);
            state.bindString(1, bean.getOpenToken());
            state.bindString(2, bean.getPhone());
            state.bindLong(3, bean.isBindPhone() ? 1 : 0);
            state.bindLong(4, bean.isBindIdCard() ? 1 : 0);
            state.bindLong(5, bean.isWallow() ? 1 : 0);
            state.bindLong(6, bean.istwelveStatus() ? 1 : 0);
            state.bindLong(7, bean.getLastLoginDate());
            state.bindLong(8, bean.getOpenId());
            // When no row has this open_id, nothing is updated and no error is raised.
            state.execute();
        } catch (Exception e) {
            PlatformLog.e(e);

        } finally {
            closeSafely(db, state);
            mWriteLock.unlock();
        }
    }

    /**
     * Either argument may be null, because an exception can occur before it is assigned; select
     * and selectList always pass a null statement.
     */
    private void closeSafely(SQLiteDatabase db, SQLiteStatement state) {
        if (db != null)
            db.close();
        if (state != null)
            state.close();
    }

    /**
     * Column names and fixed SQL shared by the DAO and the helper's CREATE statement; the order in
     * ALL is what the numeric cursor and bind indexes rely on.
     */
    public interface Properties {
        /**
         * The table name is written into this literal rather than taken from TABLE_NAME, so
         * renaming the table means editing both.
         */
        String UPDATE = "UPDATE open_account5 SET open_token = ? "
                + ",phone = ? "
                + ",bind_phone = ? "
                + ",bind_id_card = ? "
                + ",wallow = ? "
                + ",twelve_status = ? "
                + ",last_login_date = ? "
                + "WHERE open_id = ?";

        String ALL = "open_id,open_token,phone,bind_phone,bind_id_card,wallow,twelve_status,last_login_date";
        String OPEN_ID = "open_id";
        String OPEN_TOKEN = "open_token";
        String PHONE = "phone";
        String BIND_PHONE = "bind_phone";
        String BIND_ID_CARD = "bind_id_card";
        String WALLOW = "wallow";
        String TWELVE_STATUS = "twelve_status";
        String LAST_LOGIN_DATE = "last_login_date";
    }

    /**
     * The table created by the helper and used by every query here.
     */
    public static final String TABLE_NAME = "open_account5";
}
