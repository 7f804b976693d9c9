/*
 * Persists and reads saved login records through an ORMLite Dao that the constructor obtains once
 * from the shared Database helper. Every query sorts on the "date" column in descending order, so
 * the newest record comes first, and the list queries stop at five rows. Each method catches and
 * logs its own failures, so callers never receive an SQLException: failed writes change nothing,
 * failed single-record lookups return null and failed list lookups return an empty list.
 */
package com.mivaro.mobile.login.common.dao;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.LoginHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 登陆历史记录数据库操作.
 */
public class LoginHistoryDao {

    private Database mDBHelper;
    private Dao<LoginHistory, String> mLoginHisDao;

    public LoginHistoryDao(Database dbHelper) {
        mDBHelper = dbHelper;
        try {
            // If getDao throws, the error is only logged and the field stays null.
            mLoginHisDao = mDBHelper.getDao(LoginHistory.class);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 检查dao是否为空。
     */
    private boolean ensureDao() {
        if (mLoginHisDao == null) {
            SuningLog.e(this, "Login history dao is null.");
            return false;
        }
        return true;
    }

    /**
     * 创建或更新用户对象
     */
    public void createOrUpdateLoginHistory(LoginHistory model) {
        try {
            // ORMLite inserts the row when no row with the model's id exists and updates it
            // otherwise, so two calls with the same id leave one row.
            mLoginHisDao.createOrUpdate(model);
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
            DeleteBuilder<LoginHistory, String> deleteBuilder = mLoginHisDao.deleteBuilder();
            // The where clause matches every row whose username is non-null, so rows stored
            // without a username are kept.
            deleteBuilder.where().isNotNull("username");
            int result = deleteBuilder.delete();
            SuningLog.d(this, "delete all : " + result);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     *  根据用户名删除用户
     *
     * @param userName
     */
    public void deleteByUserName(String userName) {
        try {
            DeleteBuilder<LoginHistory, String> deleteBuilder = mLoginHisDao.deleteBuilder();
            // Every row with exactly this username is removed; the logged count is zero when none
            // match.
            deleteBuilder.where().eq("username", userName);
            int result = deleteBuilder.delete();
            SuningLog.d(this, "delete userName : " + result);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 查询以用户输入开头的历史用户（最多5条记录）
     *  @param userName
     */
    public List<LoginHistory> getContainsInputLoginHistory(String userName) {
        List<LoginHistory> modelList = null;
        try {
            QueryBuilder<LoginHistory, String> lastQueryBuilder = mLoginHisDao.queryBuilder().orderBy("date", false);
            lastQueryBuilder.limit(Long.valueOf(5));
            // Appending "%" makes this a prefix match: input "li" matches "lisa" and "li" but not
            // "ali". Only the five newest matches come back.
            modelList = lastQueryBuilder.where().like("username", userName + "%").query();
        } catch (SQLException e) {
            SuningLog.e(this, e);
            return new ArrayList<>();
        }
        return modelList;
    }

    /**
     * 查询最近一次登陆的用户对象.
     *
     * @return LoginHistory
     */
    public LoginHistory getLastLoginHistory() {
        LoginHistory model = null;
        try {
            QueryBuilder<LoginHistory, String> queryBuilder = mLoginHisDao.queryBuilder();
            queryBuilder.orderBy("date", false);
            // queryForFirst yields null on an empty table, and that null is returned as is.
            model = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
        return model;
    }

    /**
     * 查询最近5次的登陆历史
     *
     * @return List<LoginHistory>
     */
    public List<LoginHistory> getTop5LoginHistory() {

        try {
            QueryBuilder<LoginHistory, String> lastQueryBuilder = mLoginHisDao.queryBuilder().orderBy("date", false);
            lastQueryBuilder.limit(Long.valueOf(5));

            return lastQueryBuilder.query();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return new ArrayList<>();

    }

    /**
     * 新增一个登陆对象.
     *
     * @param model LoginHistory
     */
    public void insertLoginHistory(LoginHistory model) {

        try {
            // Plain insert: a row whose id is already stored makes this fail, and the failure is
            // only logged, unlike createOrUpdateLoginHistory.
            mLoginHisDao.create(model);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 通过用户名查询对应的登陆历史.
     *
     * @param userName String
     * @return LoginHistory
     */
    public LoginHistory queryByUserName(String userName) {

        LoginHistory model = null;
        try {
            QueryBuilder<LoginHistory, String> queryBuilder = mLoginHisDao.queryBuilder();
            queryBuilder.orderBy("date", false);
            // If several rows share this username, the newest by date is returned; null when none
            // match.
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
     * @param model LoginHistory
     */
    public void updateLoginHistory(LoginHistory model) {

        try {

            mLoginHisDao.update(model);
            // refresh reloads the stored row into the same object by its id, so the caller's model
            // ends up holding what the database now holds.
            mLoginHisDao.refresh(model);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }
}
