/*
 * Stores browsing history rows in the app's ORMLite database through a DAO with String ids, and
 * caps the table at 100 rows. The DAO is fetched once in the constructor. If that fails it stays
 * null, and every method checks isDaoReady and then does nothing or returns null or 0. insert
 * counts the rows and removes the oldest one before adding. Rows are matched by the goodsCode and
 * shopCode pair for both lookup and deletion.
 */
package com.mivaro.mobile.hkebuy.history.storage;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.history.model.HistoryInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史浏览数据库管理类
 *
 */
public class HistoryDbManager {
    /**
     * Null when the helper could not create the DAO; isDaoReady guards every use.
     */
    private Dao<HistoryInfo, String> dao;

    public HistoryDbManager() {
        OrmLiteSqliteOpenHelper helper = SuningApplication.getInstance().getSuningDBHelper();
        try {
            dao = helper.getDao(HistoryInfo.class);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * Returns 0 both when the DAO is missing and when counting fails, so in those cases insert
     * skips trimming.
     */
    private long countHistory() {
        if (!isDaoReady()) {
            return 0;
        }

        try {
            return dao.queryBuilder().countOf();
        } catch (SQLException e) {
            SuningLog.e(this, "mHistoryDao.getBrowserList() is fail");
        }
        return 0;
    }

    private void removeOldest() {
        // queryAll orders by tims descending, so the last element is the oldest entry.
        ArrayList<HistoryInfo> historyInfos = queryAll();

        if (historyInfos != null && historyInfos.size() > 0) {
            // Deletion is by goodsCode and shopCode, so every row sharing that pair is removed,
            // not only the oldest one.
            this.deleteHistory(historyInfos.get(historyInfos.size() - 1).getGoodsCode(), historyInfos.get(historyInfos.size() - 1).getShopCode());
        }
    }

    private boolean isDaoReady() {
        if (dao == null) {
            SuningLog.e(this, "mHistoryDao is null.");
            return false;
        }

        return true;
    }

    public void insert(HistoryInfo item) {
        if (!isDaoReady()) {
            return;
        }

        try {
            long total = countHistory();
            // 最多保存100条，超出时删除最早的一条
            if (100 <= total) {
                removeOldest();
            }
            dao.create(item);
        } catch (SQLException e) {
            SuningLog.e(this, "mHistoryDao.insert() is fail");
        }
    }

    public HistoryInfo findHistory(String goodsCode, String shopCode) {
        if (!isDaoReady()) {
            return null;
        }

        try {
            QueryBuilder<HistoryInfo, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("goodsCode", goodsCode).and().eq("shopCode", shopCode);
            List<HistoryInfo> mList = queryBuilder.query();
            // Returns the first match when several rows share the pair, or null when none do.
            return mList != null && !mList.isEmpty() ? mList.get(0) : null;
        } catch (SQLException e) {
            SuningLog.e(this, "mHistoryDao.query() is fail");
            return null;
        }
    }

    public void deleteHistory(String goodsCode, String shopCode) {
        if (!isDaoReady()) {
            return;
        }

        try {
            DeleteBuilder<HistoryInfo, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("goodsCode", goodsCode).and().eq("shopCode", shopCode);
            deleteBuilder.delete();
        } catch (SQLException e) {
            SuningLog.e(this, "mHistoryDao.delete() is fail");
        }
    }

    public ArrayList<HistoryInfo> queryAll() {
        if (!isDaoReady()) {
            return null;
        }

        try {
            // Newest first by the tims column; null is returned on failure or when the DAO is
            // missing, so callers must check for it.
            return (ArrayList<HistoryInfo>) dao.queryBuilder().orderBy("tims", false).query();
        } catch (SQLException e) {
            SuningLog.e(this, "mHistoryDao.getBrowserList() is fail");
        }
        return null;
    }

    public void clearAll() {
        try {
            if (isDaoReady()) {
                // A delete builder with no where clause removes every row in the table.
                DeleteBuilder<HistoryInfo, String> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.delete();
            }
        } catch (SQLException e) {
            SuningLog.e(this, "mHistoryDao.deleteAll() is fail");
        }
    }
}
