/*
 * Stores search history words in table_history through an ORMLite Dao for HistoryModel taken from
 * the application's database helper. insert removes the existing row for the same word before
 * creating the new one, so a word is recreated rather than duplicated. queryRecent returns at most
 * ten rows, newest datetime first. Each method logs SQLException and returns null or 0 instead of
 * throwing.
 */
package com.mivaro.mobile.hkebuy.search.history;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.HistoryModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 提示搜索历史纪录创建表的数据访问
 */
public class HistoryDao {

    private Dao<HistoryModel, Integer> dao;

    /**
     * If getDao fails, dao stays null and the failure is only logged.
     */
    public HistoryDao() {
        OrmLiteSqliteOpenHelper dbHelper = SuningApplication.getInstance().getSuningDBHelper();
        try {
            dao = dbHelper.getDao(HistoryModel.class);
        } catch (SQLException e) {
            SuningLog.e(this, e.getMessage());
        }
    }

    public int insert(HistoryModel model) {
        int result = 0;
        // 需要判断是否原来已经存在该搜索提示词
        List<HistoryModel> results = queryByWord(model);
        if (results != null && !results.isEmpty()) {
            delete(model);
        }
        try {
            // create returns the number of rows created; 0 is returned when it throws.
            result = dao.create(model);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
        return result;
    }

    /**
     * 查询最近搜索十条记录
     */
    public List<HistoryModel> queryRecent() {
        List<HistoryModel> lstAllUser = null;
        try {
            // Results are sorted by datetime descending and capped at 10. The method returns null
            // on SQL error.
            lstAllUser = dao.queryBuilder().orderBy("datetime", false).limit((long) 10).query();
        } catch (SQLException e) {
            SuningLog.e(this, e.getMessage());
        }
        return lstAllUser;
    }

    public List<HistoryModel> queryByWord(HistoryModel model) {
        List<HistoryModel> lstAllUser = null;
        try {
            lstAllUser = dao.queryBuilder()
                    .where().eq("historyWord", model.getHistoryWord()).query();
        } catch (SQLException e) {
            SuningLog.e(this, e.getMessage());
        }
        return lstAllUser;
    }

    public int delete(HistoryModel model) {
        int result = 0;
        try {
            result = dao.delete(model);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
        return result;
    }

    public int clearAll() {
        int result = 0;
        try {
            // Raw SQL clears the whole table without going through the Dao's object mapping. The
            // result is the affected row count.
            String delete = "delete from " + "table_history";
            result = dao.executeRawNoArgs(delete);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
        return result;
    }

}
