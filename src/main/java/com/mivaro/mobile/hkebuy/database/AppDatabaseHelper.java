/*
 * Creates eight ORMLite tables, one per entity class, when the database is created, and rebuilds
 * all of them whenever the schema version changes. One lazily created instance is shared by all
 * callers through getInstance.
 */
package com.mivaro.mobile.hkebuy.database;

import android.database.sqlite.SQLiteDatabase;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseCallback;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.barcode.model.ScanHistory;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.WeatherInfo;
import com.mivaro.mobile.hkebuy.display.search.model.HistoryModel;
import com.mivaro.mobile.hkebuy.history.model.HistoryInfo;
import com.mivaro.mobile.hkebuy.service.shopcart.model.SaleSourceInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.database.Cart2DB;
import com.mivaro.mobile.vfast.model.NativeResource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class AppDatabaseHelper implements DatabaseCallback {

    private static AppDatabaseHelper instance;

    private AppDatabaseHelper() {
    }

    /**
     * The instance is built on the first call while holding the class lock, and every later call
     * returns that same object.
     */
    public static AppDatabaseHelper getInstance() {
        synchronized (AppDatabaseHelper.class) {
            if (instance == null) {
                synchronized (AppDatabaseHelper.class) {
                    if (instance == null) {
                        instance = new AppDatabaseHelper();
                    }
                }
            }
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves any table that already exists in place, so onCreate
            // can also run again from onUpgrade.
            TableUtils.createTableIfNotExists(connectionSource, HistoryModel.class);
            TableUtils.createTableIfNotExists(connectionSource, ScanHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, DownloadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, SaleSourceInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, NativeResource.class);
            TableUtils.createTableIfNotExists(connectionSource, Cart2DB.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryInfo.class);
            //建表-天气表
            TableUtils.createTableIfNotExists(connectionSource, WeatherInfo.class);
        } catch (SQLException e) {
            // A failure on one table skips the tables after it. The exception is logged, not
            // rethrown, so the caller is not told that creation failed.
            SuningLog.e(this, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Every version change, whatever the old and new numbers, drops all eight tables and
            // recreates them, so their stored rows are lost. An upgrade from 3 to 4 does exactly
            // what one from 1 to 9 does. The true flag ignores errors when a table is missing.
            TableUtils.dropTable(connectionSource, HistoryModel.class, true);
            TableUtils.dropTable(connectionSource, ScanHistory.class, true);
            TableUtils.dropTable(connectionSource, DownloadInfo.class, true);
            TableUtils.dropTable(connectionSource, SaleSourceInfo.class, true);
            TableUtils.dropTable(connectionSource, NativeResource.class, true);
            TableUtils.dropTable(connectionSource, Cart2DB.class, true);
            TableUtils.dropTable(connectionSource, HistoryInfo.class, true);
            //删除-天气表
            TableUtils.dropTable(connectionSource, WeatherInfo.class, true);
            // Reuses onCreate, so this drop list and the create list must name the same classes. A
            // class created but not dropped would keep its old schema after an upgrade.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }
}
