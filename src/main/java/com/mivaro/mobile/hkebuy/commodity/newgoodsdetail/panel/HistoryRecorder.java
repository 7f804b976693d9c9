/*
 * Records the viewed commodity in the browsing history database off the main thread.
 * setGoodsDetail stores the record and starts an AsyncTask that runs saveHistory. That method
 * deletes the entry keyed by the same product and shop code, then inserts a fresh row stamped with
 * the current time.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.database.SQLException;
import android.os.AsyncTask;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.barcode.model.BarcodeItem;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.history.model.HistoryInfo;
import com.mivaro.mobile.hkebuy.history.storage.HistoryDbManager;

import java.util.ArrayList;

public class HistoryRecorder{

    private final HistoryDbManager historyDao = new HistoryDbManager();
    private CommodityInfo goodsDetail;

    /**
     * An SQLException is logged and swallowed; the task returns null and onPostExecute does
     * nothing more.
     */
    private void saveHistoryAsync() {
        new AsyncTask<Integer, Integer, ArrayList<BarcodeItem>>() {
            @Override
            protected ArrayList<BarcodeItem> doInBackground(Integer... params) {
                try {
                    saveHistory();
                } catch (SQLException e) {
                    SuningLog.e(e.toString());
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<BarcodeItem> barcodeItemList) {
                super.onPostExecute(barcodeItemList);
            }
        }.execute();
    }

    public void setGoodsDetail(CommodityInfo goodsDetail) {
        this.goodsDetail = goodsDetail;
        saveHistoryAsync();
    }

    private void saveHistory() {
        HistoryInfo info = new HistoryInfo();
        info.setGoodsCode(goodsDetail.productCode);
        // Cross-border or self-operated goods use storeCode, and others use shopCode; the same
        // code is used for the delete and for the new row, so the two match.
        if (goodsDetail.isCrossBorder || goodsDetail.isSelfOperated) {
            info.setShopCode(goodsDetail.storeCode);
            historyDao.deleteHistory(goodsDetail.productCode, goodsDetail.storeCode);
        } else {
            info.setShopCode(goodsDetail.shopCode);
            historyDao.deleteHistory(goodsDetail.productCode, goodsDetail.shopCode);
        }
        info.setOldPrice(goodsDetail.imageUrl);
        info.setGoodsName(goodsDetail.productName);
        // Self-operated is checked first, so a product flagged as both self-operated and
        // cross-border is stored as "1".
        if (goodsDetail.isSelfOperated) {
            info.setVendorType("1");
        } else if (goodsDetail.isCrossBorder) {
            info.setVendorType("2"); //跨境
        } else {
            info.setVendorType("0");
        }
        // The view time is stored as epoch milliseconds in string form.
        info.setTims(String.valueOf(System.currentTimeMillis()));
        historyDao.insert(info);
    }
}
