/*
 * Keeps login records stored as LoginPhoneHistory, with the same operations, ordering and error
 * handling as LoginHistoryDao. Its Dao is fetched once in the constructor, reads sort newest-first
 * by "date", list reads return at most five rows, and every method logs its own failures instead
 * of throwing. Failed writes change nothing, failed single lookups give null and failed list
 * lookups give an empty list.
 */
package com.mivaro.mobile.login.common.dao;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.LoginPhoneHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机号登录历史记录数据库操作.
 */
public class LoginPhoneHistoryDao {

    private Database mDBHelper;
    private Dao<LoginPhoneHistory, String> mLoginPhoneHisDao;

    public LoginPhoneHistoryDao(Database dbHelper) {
        mDBHelper = dbHelper;
        try {
            // A failed lookup is only logged and leaves the Dao field null.
            mLoginPhoneHisDao = mDBHelper.getDao(LoginPhoneHistory.class);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 检查dao是否为空。
     */
    private boolean ensureDao() {
        if (mLoginPhoneHisDao == null) {
            SuningLog.e(this, "Login phone history dao is null.");
            return false;
        }
        return true;
    }

    /**
     * 创建或更新用户对象
     */
    public void createOrUpdateLoginHistory(LoginPhoneHistory model) {
        try {
            // Insert-or-update keyed on the entity id: a new id adds a row, an existing one
            // overwrites it.
            mLoginPhoneHisDao.createOrUpdate(model);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 删除本地存储的所有历史登录用户
     *
     */
    public void deleteAllHistoryUser() {
        try {
            DeleteBuilder<LoginPhoneHistory, String> deleteBuilder = mLoginPhoneHisDao.deleteBuilder();
            // A non-null username selects every stored row except those saved with a null
            // username.
            deleteBuilder.where().isNotNull("username");
            int result = deleteBuilder.delete();
            SuningLog.d(this, "delete all : " + result);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 查询以用户输入开头的历史用户（最多5条记录）
     *  @param userName
     */
    public List<LoginPhoneHistory> getContainsInputLoginHistory(String userName) {
        List<LoginPhoneHistory> modelList = null;
        try {
            QueryBuilder<LoginPhoneHistory, String> lastQueryBuilder = mLoginPhoneHisDao.queryBuilder().orderBy("date", false);
            lastQueryBuilder.limit(Long.valueOf(5));
            // Prefix match: "135" plus "%" finds "13512345678" but not "01350". Any "%" or "_" in
            // the input also acts as a LIKE wildcard. Only the newest five matches are returned.
            modelList = lastQueryBuilder.where().like("username", userName + "%").query();
        } catch (SQLException e) {
            SuningLog.e(this, e);
            return new ArrayList<LoginPhoneHistory>();
        }
        return modelList;
    }

    /**
     * 删除历史手机号
     *
     * @param userName
     */
    public void deleteByUserName(String userName) {
        try {
            DeleteBuilder<LoginPhoneHistory, String> deleteBuilder = mLoginPhoneHisDao.deleteBuilder();
            // Removes all rows whose username equals the argument; no match is not an error, and
            // the log then shows 0.
            deleteBuilder.where().eq("username", userName);
            int result = deleteBuilder.delete();
            SuningLog.d(this, "delete userName : " + result);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 查询最近一次登陆的用户对象.
     *
     * @return LoginPhoneHistory
     */
    public LoginPhoneHistory getLastLoginHistory() {
        LoginPhoneHistory model = null;
        try {
            QueryBuilder<LoginPhoneHistory, String> queryBuilder = mLoginPhoneHisDao.queryBuilder();
            queryBuilder.orderBy("date", false);
            // Returns null when no rows exist.
            model = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
        return model;
    }

    /**
     * 查询最近5次的登陆历史
     *
     * @return List<LoginPhoneHistory>
     */
    public List<LoginPhoneHistory> getTop5LoginHistory() {

        try {
            QueryBuilder<LoginPhoneHistory, String> lastQueryBuilder = mLoginPhoneHisDao.queryBuilder().orderBy("date", false);
            lastQueryBuilder.limit(Long.valueOf(5));

            // Up to five rows, newest first; an empty table gives an empty list.
            return lastQueryBuilder.query();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return new ArrayList<LoginPhoneHistory>();

    }

    /**
     * 新增一个登陆对象.
     *
     * @param model LoginPhoneHistory
     */
    public void insertLoginHistory(LoginPhoneHistory model) {

        try {
            // Unlike createOrUpdateLoginHistory, this fails when the id is already stored, and
            // that failure is only logged.
            mLoginPhoneHisDao.create(model);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 通过用户名查询对应的登陆历史.
     *
     * @param userName String
     * @return LoginPhoneHistory
     */
    public LoginPhoneHistory queryByUserName(String userName) {

        LoginPhoneHistory model = null;
        try {
            QueryBuilder<LoginPhoneHistory, String> queryBuilder = mLoginPhoneHisDao.queryBuilder();
            queryBuilder.orderBy("date", false);
            // The date ordering means the newest of several rows with the same username is
            // returned.
            queryBuilder.where().eq("username", userName);
            model = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
        return model;
    }

    /**
     * 更新登陆历史记录.
     *
     * @param model LoginPhoneHistory
     */
    public void updateLoginHistory(LoginPhoneHistory model) {

        try {

            mLoginPhoneHisDao.update(model);
            // After the update by id, refresh copies the stored column values back into the passed
            // object.
            mLoginPhoneHisDao.refresh(model);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }
}
