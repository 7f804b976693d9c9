/*
 * Wraps the ORMLite DAO for the province table. Rows are written with createOrUpdate keyed by the
 * B2C code, cleared in bulk and read back whole, and every SQL failure is logged and swallowed.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.j256.ormlite.dao.Dao;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.sql.SQLException;
import java.util.List;

/**
 * 省表的读写。
 */
public class ProvinceDao {

    /**
     * Stays null when getDao fails; every call then logs and does nothing.
     */
    private Dao<Province, String> mDao;

    public ProvinceDao(Database dbHelper) {
        try {
            mDao = dbHelper.getDao(Province.class);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void deleteAll() {
        if (mDao == null) {
            return;
        }
        try {
            // A delete builder with no where clause removes every row of the table.
            mDao.deleteBuilder().delete();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void insertProvinceList(List<Province> provinces) {
        if (mDao == null || provinces == null) {
            return;
        }
        try {
            for (Province province : provinces) {
                // Province uses its B2C code as id, so a repeated code overwrites the earlier row
                // instead of adding one. An exception stops the loop and leaves the rows written
                // before it in place.
                mDao.createOrUpdate(province);
            }
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 出错时返回 null。
     */
    public List<Province> queryAll() {
        if (mDao == null) {
            return null;
        }
        try {
            return mDao.queryForAll();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
        // Reached only after a logged SQLException, so null means failure while an empty list
        // means an empty table.
        return null;
    }
}
