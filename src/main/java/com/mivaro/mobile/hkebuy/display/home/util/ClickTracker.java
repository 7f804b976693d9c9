/*
 * Sends click analytics as a single "comclick" custom event through StatisticsTools. The event
 * carries a field-name list and a value list, each joined with the "$@$" separator and matched by
 * position. Both methods always send page, module and element ids. They add the extra fields only
 * when event is non-empty, and trackClickWithRec adds a fourth, recommendation field.
 */
package com.mivaro.mobile.hkebuy.display.home.util;

import android.text.TextUtils;

import com.mivaro.mobile.statistics.StatisticsTools;

public class ClickTracker {
    /**
     * Example: ("p","m","e","t","","") gives names pageid$@$modid$@$eleid$@$eletp$@$prdid$@$shopid
     * and values p$@$m$@$e$@$t$@$, with no shop value after the empty product slot.
     */
    public static void trackClick(String pageId, String modId, String eleId, String event, String elementId, String spId) {
        StringBuilder eventBuilder = new StringBuilder();
        eventBuilder.append("pageid$@$modid$@$eleid");

        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(pageId);
        dataBuilder.append("$@$");
        dataBuilder.append(modId);
        dataBuilder.append("$@$");
        dataBuilder.append(eleId);

        if (!TextUtils.isEmpty(event)) {
            // All three extra names are listed. An empty elementId is sent as an empty value, but
            // spId is appended only when non-empty. The value list can therefore be shorter than the name list.
            eventBuilder.append("$@$eletp$@$prdid$@$shopid");

            dataBuilder.append("$@$");
            dataBuilder.append(event);

            if (!TextUtils.isEmpty(elementId)) {
                dataBuilder.append("$@$");
                dataBuilder.append(elementId);
            } else {
                dataBuilder.append("$@$");
            }

            if (!TextUtils.isEmpty(spId)) {
                dataBuilder.append("$@$");
                dataBuilder.append(spId);
            }
        }

        StatisticsTools.customEvent("comclick", eventBuilder.toString(), dataBuilder.toString());
    }

    public static void trackClickWithRec(String pageId, String modId, String eleId, String event, String elementId, String spId, String recData) {
        StringBuilder eventBuilder = new StringBuilder();
        eventBuilder.append("pageid$@$modid$@$eleid");

        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(pageId);
        dataBuilder.append("$@$");
        dataBuilder.append(modId);
        dataBuilder.append("$@$");
        dataBuilder.append(eleId);

        if (!TextUtils.isEmpty(event)) {
            // Unlike trackClick, each of the four extra slots always gets a separator, so the
            // value list has as many entries as the name list; e.g. ("p","m","e","t","","","")
            // yields p$@$m$@$e$@$t$@$$@$$@$rec.
            eventBuilder.append("$@$eletp$@$prdid$@$shopid$@$recvalue");

            dataBuilder.append("$@$");
            dataBuilder.append(event);

            if (!TextUtils.isEmpty(elementId)) {
                dataBuilder.append("$@$");
                dataBuilder.append(elementId);
            } else {
                dataBuilder.append("$@$");
            }

            if (!TextUtils.isEmpty(spId)) {
                dataBuilder.append("$@$");
                dataBuilder.append(spId);
            } else {
                dataBuilder.append("$@$");
            }

            if (!TextUtils.isEmpty(recData)) {
                dataBuilder.append("$@$");
                dataBuilder.append(recData);
            } else {
                // An empty recData is sent as the literal "rec" rather than as an empty value.
                dataBuilder.append("$@$");
                dataBuilder.append("rec");
            }
        }

        StatisticsTools.customEvent("comclick", eventBuilder.toString(), dataBuilder.toString());
    }
}
