/*
 * Wraps the ORMLite DAO for Cart2DB rows to save, look up and clear cart entries. The DAO is
 * fetched once from the application's database helper. Each public method checks it first and does
 * nothing, or returns null, when it is missing. SQL errors are logged and never thrown to callers.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.database;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class Cart2Dao {

    /**
     * Stays null if getDao throws. Each public method guards against that through isDaoAvailable.
     */
    private Dao<Cart2DB, String> dao;

    public Cart2Dao() {
        OrmLiteSqliteOpenHelper dbHelper = SuningApplication.getInstance().getSuningDBHelper();
        try {
            dao = dbHelper.getDao(Cart2DB.class);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    private boolean isDaoAvailable() {
        if (dao == null) {
            SuningLog.e(this, "cart2Dao is null.");
            return false;
        }
        return true;
    }

    public void save(Cart2DB cart) {
        if (!isDaoAvailable()) {
            return;
        }
        try {
            // Inserts or updates by itemNo. A failure is only logged, so the caller cannot tell
            // whether the row was written.
            dao.createOrUpdate(cart);
        } catch (SQLException e) {
            SuningLog.e(this, "cart2Dao.insert() is fail");
        }
    }

    /**
     * 根据itemNo查询数据
     *
     * @param itemNo 购物车商品主键
     * @return 商品编码（dao不可用返回null，查询失败或无结果返回空字符串）
     */
    public String findCmmdtyCode(String itemNo) {
        if (!isDaoAvailable()) {
            return null;
        }
        try {
            final QueryBuilder<Cart2DB, String> builder = dao.queryBuilder();
            // itemNo is the id column, so at most one row matches. The first and only result
            // supplies the code.
            builder.where().eq("itemNo", itemNo);
            List<Cart2DB> cmmdtyList = builder.query();
            if (cmmdtyList != null && !cmmdtyList.isEmpty()) {
                return cmmdtyList.get(0).getCmmdtyCode();
            } else {
                return "";
            }
        } catch (SQLException e) {
            SuningLog.e(this, "cart2Dao.query() is fail");
            return "";
        }
    }

    public void clear() {
        if (!isDaoAvailable()) {
            return;
        }
        try {
            // A DeleteBuilder with no where clause deletes every row in the table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            SuningLog.e(this, "cart2Dao.clear() is fail");
        }
    }
}
