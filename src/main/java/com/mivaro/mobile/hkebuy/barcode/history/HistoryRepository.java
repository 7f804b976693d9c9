/*
 * Keeps the scan history in the app database through an ORMLite DAO and hands it back as list
 * rows, newest first. One shared instance serves all callers, and each call fetches the DAO from
 * the application's database helper, so nothing is cached between calls. Each SQLException is
 * logged and swallowed: a failed write does nothing, and a failed read returns an empty list. The
 * delete methods reload the table afterwards, so the caller gets the list to show.
 */
package com.mivaro.mobile.hkebuy.barcode.history;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.barcode.model.BarcodeItem;
import com.mivaro.mobile.hkebuy.barcode.model.ScanHistory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫码历史: the scanned codes kept in the app database (ScanHistory rows), newest first.
 */
public class HistoryRepository {

    private static HistoryRepository instance;

    /**
     * Created on first use; synchronized so that two threads cannot create two instances.
     */
    public static synchronized HistoryRepository getInstance() {
        if (instance == null) {
            instance = new HistoryRepository();
        }
        return instance;
    }

    private Dao<ScanHistory, String> dao() throws SQLException {
        OrmLiteSqliteOpenHelper dbHelper = SuningApplication.getInstance().getSuningDBHelper();
        return dbHelper.getDao(ScanHistory.class);
    }

    public void insert(ScanHistory history) {
        try {
            // The code is the id, so scanning a code again replaces its row, including the new
            // time, instead of adding a second row.
            dao().createOrUpdate(history);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void removeByCode(String code) {
        try {
            dao().deleteById(code);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public ArrayList<BarcodeItem> loadAll() {
        ArrayList<BarcodeItem> items = new ArrayList<BarcodeItem>();
        try {
            List<ScanHistory> rows = dao().queryBuilder().orderBy("scan_time", false).query();
            for (ScanHistory row : rows) {
                items.add(new BarcodeItem(row));
            }
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
        return items;
    }

    /**
     * Removes the code's row and returns what is left.
     */
    public ArrayList<BarcodeItem> delete(String code) {
        removeByCode(code);
        return loadAll();
    }

    /**
     * Removes every row and returns what is left (nothing).
     */
    public ArrayList<BarcodeItem> deleteAll() {
        try {
            dao().deleteBuilder().delete();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
        return loadAll();
    }
}
