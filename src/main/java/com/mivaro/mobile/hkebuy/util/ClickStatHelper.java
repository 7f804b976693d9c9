/*
 * Sends click and exposure analytics through StatisticsTools.customEvent as two parallel
 * "$@$"-joined strings: field names and their values in the same order. Clicks use the event name
 * "comclick" and exposures use "exposure". The short overloads pass nulls for the optional fields
 * and delegate to the longer ones. The Detailed wrappers forward unchanged to the element
 * variants.
 */
package com.mivaro.mobile.hkebuy.util;

import android.text.TextUtils;

import com.mivaro.mobile.statistics.StatisticsTools;

public class ClickStatHelper {

    /**
     * Passing null eleTp and prdId means only pageid, modid and eleid are sent.
     */
    public static void trackClick(String pageId, String modId,String eleId) {
        trackClickProduct(pageId,modId,eleId,null,null);
    }

    /**
     * Forwards all ten arguments unchanged to trackClickWithElements.
     */
    public static void trackClickDetailed(String pageid,String modid, String eleid,String eletp,String key1,String value1,String key2,String value2,String key3,String value3) {
        trackClickWithElements(pageid,modid,eleid, eletp,key1,value1,key2,value2,key3,value3);
    }
    public static void trackExposureDetailed(String pageid,String modid, String eleid,String eletp,String key1,String value1,String key2,String value2,String key3,String value3) {
        trackExposureElements(pageid,modid,eleid, eletp,key1,value1,key2,value2,key3,value3);
    }


    public static void trackClickProduct(String pageId, String modId,String eleId, String eleTp,
                                         String prdId) {
        // For ("p1","m2","e3") ids is "pageid$@$modid$@$eleid" and the values are "p1$@$m2$@$e3";
        // a null id is concatenated as the text "null".
        StringBuilder ids = new StringBuilder("pageid"+"$@$"+"modid"+"$@$"+"eleid");
        StringBuilder value =  new StringBuilder(pageId+"$@$"+modId+"$@$"+eleId);
        // eletp and prdid are added together or not at all, so the name and value lists keep the
        // same length.
        if (!TextUtils.isEmpty(eleTp)&&!TextUtils.isEmpty(prdId)) {
            ids.append("$@$eletp$@$prdid");
            value.append("$@$"+eleTp+"$@$"+prdId);
        }
        StatisticsTools.customEvent("comclick",ids.toString(),value.toString());
    }
	
	/**
	 * Exposure counterpart of trackClick: only the three ids are sent.
	 */
	public static void trackExposure(String pageId, String modId,String eleId) {
        trackExposureProduct(pageId,modId,eleId,null,null);
    }

    public static void trackExposureProduct(String pageId, String modId,String eleId, String eleTp,
                                            String prdId) {
        StringBuilder ids = new StringBuilder("pageid"+"$@$"+"modid"+"$@$"+"eleid");
        StringBuilder value =  new StringBuilder(pageId+"$@$"+modId+"$@$"+eleId);
        if (!TextUtils.isEmpty(eleTp)&&!TextUtils.isEmpty(prdId)) {
            ids.append("$@$eletp$@$prdid");
            value.append("$@$"+eleTp+"$@$"+prdId);
        }
        StatisticsTools.customEvent("exposure",ids.toString(),value.toString());
    }

    /**
     * Like trackClickWithElements without a third key/value pair.
     */
    public static void trackClickElements(String pageId, String modId,String eleId, String eleTp,
                                         String key1,String value1,String key2,String value2) {
        trackClickWithElements(pageId,modId,eleId, eleTp,key1,value1,key2,value2,null,null);
    }

    public static void trackClickWithElements(String pageId, String modId,String eleId, String eleTp,
                                          String key1,String value1,String key2,String value2,String key3,String value3) {
        StringBuilder ids = new StringBuilder("pageid"+"$@$"+"modid"+"$@$"+"eleid");
        StringBuilder values =  new StringBuilder(pageId+"$@$"+modId+"$@$"+eleId);
        // Key/value pairs are added only when eleTp is non-empty; without eleTp all three pairs
        // are dropped, even if they are given.
        if (!TextUtils.isEmpty(eleTp)) {
            ids.append("$@$eletp");
            values.append("$@$"+eleTp);
            // A pair is kept only when both key and value are non-empty. For example, eleTp "btn",
            // ("a","") and ("b","2") give names "...$@$eletp$@$b" and values "...$@$btn$@$2".
            if (!TextUtils.isEmpty(key1)&&!TextUtils.isEmpty(value1)) {
                ids.append("$@$").append(key1);
                values.append("$@$").append(value1);
            }
            if (!TextUtils.isEmpty(key2)&&!TextUtils.isEmpty(value2)) {
                ids.append("$@$").append(key2);
                values.append("$@$").append(value2);
            }
            if (!TextUtils.isEmpty(key3)&&!TextUtils.isEmpty(value3)) {
                ids.append("$@$").append(key3);
                values.append("$@$").append(value3);
            }
        }
        StatisticsTools.customEvent("comclick",ids.toString(),values.toString());
    }
	
	/**
	 * Exposure counterpart of trackClickElements, passing null for the third pair.
	 */
	public static void trackExposureShort(String pageId, String modId,String eleId, String eleTp,
                                            String key1,String value1,String key2,String value2) {
        trackExposureElements(pageId,modId,eleId, eleTp,key1,value1,key2,value2,null,null);
    }
	
    public static void trackExposureElements(String pageId, String modId,String eleId, String eleTp,
                                          String key1,String value1,String key2,String value2,String key3,String value3) {
        StringBuilder ids = new StringBuilder("pageid"+"$@$"+"modid"+"$@$"+"eleid");
        StringBuilder values =  new StringBuilder(pageId+"$@$"+modId+"$@$"+eleId);
        // Same rules as trackClickWithElements, reported under "exposure".
        if (!TextUtils.isEmpty(eleTp)) {
            ids.append("$@$eletp");
            values.append("$@$"+eleTp);
            if (!TextUtils.isEmpty(key1)&&!TextUtils.isEmpty(value1)) {
                ids.append("$@$").append(key1);
                values.append("$@$").append(value1);
            }
            if (!TextUtils.isEmpty(key2)&&!TextUtils.isEmpty(value2)) {
                ids.append("$@$").append(key2);
                values.append("$@$").append(value2);
            }
            if (!TextUtils.isEmpty(key3)&&!TextUtils.isEmpty(value3)) {
                ids.append("$@$").append(key3);
                values.append("$@$").append(value3);
            }
        }
        StatisticsTools.customEvent("exposure",ids.toString(),values.toString());
    }
}
