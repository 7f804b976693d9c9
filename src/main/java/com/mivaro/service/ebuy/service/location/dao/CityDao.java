/*
 * Reads and writes City rows through an ORMLite Dao taken from Database in the constructor. Rows
 * are grouped by province_code, which holds the province's B2C code. If getting the Dao fails,
 * mDao stays null, and then every method does nothing or returns null.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;

import java.sql.SQLException;
import java.util.List;

/**
 * 市表的读写，按所属省的 B2C 编码分组。
 */
public class CityDao {

    private Dao<City, Long> mDao;

    public CityDao(Database dbHelper) {
        try {
            // The failure is only logged; the object stays usable but does nothing.
            mDao = dbHelper.getDao(City.class);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 删除该省的全部城市。
     */
    public void deleteAll(String provinceB2cCode) {
        if (mDao == null) {
            return;
        }
        try {
            DeleteBuilder<City, Long> builder = mDao.deleteBuilder();
            // Deletes only rows whose province_code matches; other provinces are left alone.
            builder.where().eq("province_code", provinceB2cCode);
            builder.delete();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void insertCityList(List<City> cities) {
        if (mDao == null || cities == null) {
            return;
        }
        try {
            // Rows are created one at a time with no transaction, so a failure stops the loop and
            // keeps the rows already written.
            for (City city : cities) {
                mDao.create(city);
            }
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 出错时返回 null。
     */
    public List<City> queryCityList(Province province) {
        if (mDao == null) {
            return null;
        }
        try {
            // province must not be null. A province with no cities gives an empty list, while null
            // means an error or no Dao.
            return mDao.queryForEq("province_code", province.getB2cCode());
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
        return null;
    }

    /**
     * 按城市的 PD（物流）编码查一个城市，没有时返回 null。
     */
    public City queryCityBypdCode(String pdCode) {
        if (mDao == null) {
            return null;
        }
        try {
            // queryForFirst returns null when no row matches, the same as on an error.
            return mDao.queryBuilder().where().eq("pd_code", pdCode).queryForFirst();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
        return null;
    }
}
