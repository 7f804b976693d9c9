/*
 * Reads the page-visit trail stored in a SharedPreferences file named after StatisticsProcessor's
 * class, derives sale-source labels from it, and reports an order's sale source as a custom event.
 * The trail is a "#@#"-separated list of "|"-separated records; getRecentSaleSources parses the
 * last three and getCurrentSaleSource returns the newest label it finds. The preferences handle is
 * cached in a static field on the first call with a non-null context.
 */
package com.mivaro.mobile.hkebuy.base.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.sastatistics.StatisticsProcessor;

/**
 * 销售源埋点工具类
 */
public class SaleSourceTools {

    private static SharedPreferences prefs;

    private static final String prefsName = StatisticsProcessor.class.getCanonicalName();


    public static String getSavedPage(Context context) {
        if (prefs == null) {
            initPrefs(context);
        }
        // A null context leaves prefs unset, so callers get an empty trail.
        if (prefs == null) {
            return "";
        }
        return prefs.getString("page", "");
    }

    public static ModuleInfo[] getRecentSaleSources(Context context) {
        String visited = getSavedPage(context);// W:7|勇者新装|首页频道|qqq|44|1

        // 目前只取最近三次的源信息
        String[] visitedNodes = visited.split("#@#");
        int nodeCount = visitedNodes.length;
        // Keeps at most the last three records. With 5 records, results has 3 slots and endIdx is
        // 2, so slots 0..2 take records 2..4. An empty trail still splits into one empty record.
        ModuleInfo[] results = new ModuleInfo[nodeCount < 3 ? nodeCount : 3];
        int resultLen = results.length;
        int endIdx = nodeCount - resultLen;
        int lastIdx = resultLen - 1;

        for (int i = lastIdx; i >= 0; --i) {
            ModuleInfo moduleInfo = parseSaleSource(visitedNodes[endIdx + i]);
            if (null == moduleInfo || TextUtils.isEmpty(moduleInfo.label)) {
                continue;
            }

            try {
                // Walking from newest to oldest, the last record is kept if it is valid. An older
                // record is kept only when its index is exactly one less than the next slot's, so
                // the chain stops at the first gap or empty slot.
                if (i == lastIdx ||
                        ((i + 1) < resultLen && results[i + 1] != null && moduleInfo.index == results[i + 1].index - 1)) {
                    results[i] = moduleInfo;
                }
            } catch (NullPointerException e) {
                SuningLog.d("SaleSourceTools", "e" + e);
            }
        }

        return results;
    }

    private static void initPrefs(Context context) {
        if (prefs == null) {
            if (context != null)
                prefs = context
                        .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    private static ModuleInfo parseSaleSource(String source) {
        if (null == source) {
            return null;
        }
        // The label is field 1 and the index is field 4. Records with fewer than five fields give
        // null, and a non-numeric index becomes 0.
        String[] fields = source.split("\\|");

        ModuleInfo moduleInfo = null;
        if (fields.length >= 5) {
            moduleInfo = new ModuleInfo();
            moduleInfo.label = fields[1];
            try {
                moduleInfo.index = Integer.parseInt(fields[4]);
            } catch (NumberFormatException e) {
                moduleInfo.index = 0;
            }
        }

        return moduleInfo;
    }

    public static String getCurrentSaleSource() {
        ModuleInfo[] moduleInfos = getRecentSaleSources(SuningApplication.getInstance());
        if (moduleInfos == null || moduleInfos.length == 0) {
            return "";
        }

        for (int i = moduleInfos.length - 1; i >= 0; --i) {
            ModuleInfo moduleInfo = moduleInfos[i];
            if (moduleInfo != null && !TextUtils.isEmpty(moduleInfo.label)) {
                return moduleInfo.label;
            }
        }

        return "";
    }

    public static void saveSaleSource(String orderId, String banner, String pageDef, String storeci, String totalfee) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        // The values are joined with "$@$" in the same order as the names. An empty banner is
        // replaced by a localized string resource and a null pageDef by an empty string.
        StatisticsTools.customEvent("salesource", "orderid$@$sourceid$@$sourceinfo$@$productid$@$price",
                orderId + "$@$"
                        + (TextUtils.isEmpty(banner) ? StringUtil.getStringRes(R.string.act_shopping_cart2_other) : banner)
                        + "$@$" + (pageDef == null ? "" : pageDef) + "$@$" + storeci + "$@$" + totalfee);
    }
}
