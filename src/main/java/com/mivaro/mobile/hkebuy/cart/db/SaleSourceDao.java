/*
 * Caches one sale-source record per commodity code and shop code pair in the app's ORMLite SQLite
 * database, and lets callers read, delete or wipe those records. The DAO is looked up once, in the
 * constructor. If that lookup throws, dao stays null, and every public method that touches it only
 * logs and returns: find returns null, the others do nothing. removeAll just runs remove for each
 * cart item.
 */
package com.mivaro.mobile.hkebuy.cart.db;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.SaleSourceInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class SaleSourceDao {
	/**
	 * Null when the helper could not build the DAO; isDaoReady checks it before each use.
	 */
	private Dao<SaleSourceInfo, String> dao;

	@SuppressWarnings("unchecked")
	public SaleSourceDao() {
		OrmLiteSqliteOpenHelper helper = SuningApplication.getInstance().getSuningDBHelper();
		try {
			dao = helper.getDao(SaleSourceInfo.class);
		} catch (SQLException e) {
			SuningLog.e(this, e);
		}
	}

	/**
	 * 缓存对应的销售平台
	 * 
	 * @param saleSource
	 */
	public void save(SaleSourceInfo saleSource) {
		if (!isDaoReady()) {
			return;
		}
		try {
			// createOrUpdate matches on the String id of SaleSourceInfo, so saving the same id
			// again overwrites the row instead of adding a second one; failures are only logged.
			dao.createOrUpdate(saleSource);
		} catch (SQLException e) {
			SuningLog.e(this, "saleSourceDao.insert() is fail");
		}
	}

	/**
	 * 通过商品ID和门店ID获取对应的销售平台
	 * 
	 * @param cmmdtyCode
	 * @param shopCode
	 */
	public SaleSourceInfo find(String cmmdtyCode, String shopCode) {
		if (!isDaoReady()) {
			return null;
		}
		try {
			QueryBuilder<SaleSourceInfo, String> builder = dao.queryBuilder();
			// Column names must match the fields mapped in SaleSourceInfo; when several rows
			// match, only the first one returned is used.
			builder.where().eq("cmmdtyCode", cmmdtyCode).and().eq("shopCode", shopCode);
			List<SaleSourceInfo> list = builder.query();
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
			// Null here, on a missing DAO and on a query error alike, so a caller cannot tell "not
			// cached" from "lookup failed".
			return null;
		} catch (SQLException e) {
			SuningLog.e(this, "saleSourceDao.query() is fail");
		}
		return null;
	}

	/**
	 * 移除商品对应的销售平台
	 * 
	 * @param cmmdtyCode
	 * @param shopCode
	 */
	public void remove(String cmmdtyCode, String shopCode) {
		if (!isDaoReady()) {
			return;
		}
		try {
			DeleteBuilder<SaleSourceInfo, String> builder = dao.deleteBuilder();
			// Uses the same filter as find and deletes every matching row, not just the first.
			builder.where().eq("cmmdtyCode", cmmdtyCode).and().eq("shopCode", shopCode);
			builder.delete();
		} catch (SQLException e) {
			SuningLog.e(this, "saleSourceDao.delete() is fail");
		}
	}

	/**
	 * 判断是否可用
	 * 
	 * @return
	 */
	private boolean isDaoReady() {
		if (dao == null) {
			SuningLog.e(this, "saleSourceDao is null.");
			return false;
		}
		return true;
	}

	/**
	 * 删除商品对应的销售平台
	 * 
	 * @param items
	 */
	public void removeAll(List<CartItem> items) {
		// A null list is a no-op; each item goes through remove, so each item costs one delete
		// statement.
		if (items == null) {
			return;
		}
		for (CartItem item : items) {
			remove(item.cmmdtyCode, item.shopCode);
		}
	}

	/** 清空表 */
	public void clear() {
		if (!isDaoReady()) {
			return;
		}
		try {
			// A delete builder with no where clause removes every row of the table.
			DeleteBuilder<SaleSourceInfo, String> builder = dao.deleteBuilder();
			builder.delete();
		} catch (SQLException e) {
			SuningLog.e(this, "saleSourceDao.clear() is fail");
		}
	}
}
