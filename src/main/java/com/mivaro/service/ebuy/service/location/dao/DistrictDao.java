/*
 * Reads and writes District rows through an ORMLite Dao taken from Database in the constructor.
 * Rows are grouped by city_code, which holds the city's B2C code. If getting the Dao fails, mDao
 * stays null and every method does nothing or returns null. Queried districts get the City they
 * were asked for attached.
 */
package com.mivaro.service.ebuy.service.location.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;

import java.sql.SQLException;
import java.util.List;

/**
 * 区县表的读写，按所属市的 B2C 编码分组。
 */
public class DistrictDao {

    private Dao<District, Long> mDao;

    public DistrictDao(Database dbHelper) {
        try {
            mDao = dbHelper.getDao(District.class);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 删除该市的全部区县。
     */
    public void deleteAll(String cityB2cCode) {
        if (mDao == null) {
            return;
        }
        try {
            DeleteBuilder<District, Long> builder = mDao.deleteBuilder();
            // Deletes only rows whose city_code matches; districts of other cities stay.
            builder.where().eq("city_code", cityB2cCode);
            builder.delete();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void insertDistrictList(List<District> districts) {
        if (mDao == null || districts == null) {
            return;
        }
        try {
            // No transaction: a failing create stops the loop and keeps the rows already written.
            for (District district : districts) {
                mDao.create(district);
            }
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 读出的区县都挂在给定的市下。出错时返回 null。
     */
    public List<District> queryDistrictList(City city) {
        if (mDao == null) {
            return null;
        }
        try {
            // city must not be null. A city with no districts gives an empty list, so the loop
            // below does nothing.
            List<District> districts = mDao.queryForEq("city_code", city.getB2cCode());
            for (District district : districts) {
                // Each district gets the passed City object set on it, so callers have the parent
                // without a further query.
                district.setCity(city);
            }
            return districts;
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
        return null;
    }
}
