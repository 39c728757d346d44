/*
 * Process-wide singleton in front of the account DAO that adds login and logout rules on top of
 * its row operations. initDB must run before anything else, because every other method
 * dereferences the DAO it creates. Calling initDB again swaps in a new DAO over the database named
 * by the new user id.
 */
package xyz.tortenia.sdk.official.model.db;

import android.content.Context;

import java.util.List;

/**
 * 账号数据库的处理对象,必须调用initDB后才能使用
 */

public class AccountDbHandle {
    //账号数据访问对象
    private AccountDao mDao;

    private static final AccountDbHandle DB_MASTER = new AccountDbHandle();

    private AccountDbHandle() {
    }

    public static AccountDbHandle me() {
        return DB_MASTER;
    }

    /**
     * !!!!!!!!!!!!!!调用前必须调用此方法!!!!!!!!!!!!!!!!
     * 设置DB数据 包括 Context和用户id   给数据库命名
     *
     * @param context 安卓系统 Context
     * @param userID  id
     */
    public void initDB(Context context, String userID) {
        AccountDbHelper mHelper = new AccountDbHelper(context, userID);
        mDao = new AccountDao(mHelper);
    }

    /**
     * 查看所有已登录账号
     *
     * @return 所有已登录账号
     */
    public List<AccountBean> getList() {
        // -1 removes the limit, so every stored account is returned, newest login first.
        return mDao.selectList(-1);
    }

    /**
     * 查看指定id的账号
     *
     * @return 指定id的账号
     */
    public AccountBean get(int openId) {
        return mDao.select(openId);
    }

    /**
     * 删除指定id的账号
     *
     * @param openId openId
     */
    public void delete(int openId) {
        mDao.delete(openId);
    }

    /**
     * 登录或者更新信息
     *
     * @param bean data
     */
    public void login(AccountBean bean) {
        // Acts as an upsert: an existing row is overwritten with all fields of the bean, otherwise
        // a new row is inserted.
        if (mDao.contain(bean.getOpenId())) {
            mDao.update(bean);
        } else {
            mDao.insert(bean);
        }
    }

    /**
     * 登出
     *
     * @param openId openId
     */
    public void logout(int openId) {
        if (mDao.contain(openId)) {
            AccountBean bean = mDao.select(openId);
            if (bean != null) {
                // The row is kept and only its token is emptied, so a logged-out account still
                // appears in getList.
                bean.setOpenToken("");
                mDao.update(bean);
            }
        }
    }

}
