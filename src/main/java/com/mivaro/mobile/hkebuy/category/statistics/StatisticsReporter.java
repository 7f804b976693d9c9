/*
 * Sends click events to StatisticsTools. Each event joins the names and positions it is given into
 * one detail string under the "clickno$@$clickdetail" key. formatIndex turns each zero-based
 * position into a one-based number padded to at least two digits.
 */
package com.mivaro.mobile.hkebuy.category.statistics;

import com.mivaro.mobile.statistics.StatisticsTools;

public class StatisticsReporter {

    public static void reportThreeLevelClick(String firName, int firPos, String secName, int secPos, String threName, int threPos, String cateInfo) {
        String firIndex = formatIndex(firPos);
        String secIndex = formatIndex(secPos);
        String threIndex = formatIndex(threPos);

        // Example: firName "A", firPos 0, secName "B", secPos 2, threName "C", threPos 10 and
        // cateInfo "x" give "$@$prolistPage_list_three_A01_B03_C11@x".
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", new StringBuilder().append("$@$").append
                ("prolistPage_list_three_").append(firName).append(firIndex).append("_").append(secName).append(secIndex)
                .append("_").append(threName).append(threIndex).append("@").append(cateInfo).toString());
    }

    public static void reportOneLevelClick(String firName, int firPos){
        String firIndex = formatIndex(firPos);
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", new StringBuilder().append("$@$").append
                ("prolistPage_list_one_").append(firName).append(firIndex).toString());
    }
    
    public static void reportRxbClick(String tabId, int indexInFloor, String floorId, int floorIndex){
        String index = formatIndex(indexInFloor);
        String fIndex = formatIndex(floorIndex);
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", new StringBuilder().append("$@$").append
                ("prolistPage_list_rxb_").append(tabId).append(index).append("_").append(floorId).append(fIndex).toString());
    }
    
    public static void reportPdClick(String catCode, int floorIndex){
        String fIndex = formatIndex(floorIndex);
        // The fixed "-频道" text comes between the category code and the floor number; for floor 0
        // the detail ends "-频道01".
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", new StringBuilder().append("$@$").append
                ("prolistPage_list_pd_").append(catCode).append("-频道").append(fIndex).toString());
    }
    
    public static void reportAdClick(String tab, int indexInFloor, int floorIndex){
        String index = formatIndex(indexInFloor);
        String fIndex = formatIndex(floorIndex);
        // Unlike the other events, the item number and the floor number here are joined by "-",
        // not "_".
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", new StringBuilder().append("$@$").append
                ("prolistPage_list_adpic_").append(tab).append(index).append("-").append(fIndex).toString());

    }

    /**
     * Adds 1 and pads to two digits: 0 gives "01", 8 gives "09", and 9 gives "10" with no padding;
     * 99 gives "100". Negative input is also padded, so -1 gives "00".
     */
    private static String formatIndex(int index){
        StringBuilder sb =  new StringBuilder();
        if(index < 9) {
            sb.append("0");
            sb.append(++index);
        } else {
            sb.append(++index);
        }
        return sb.toString();
    }
}
