/*
 * Builds click-tracking strings for parts of the category page and sends each through
 * StatisticsTools.customEvent. The event type is always "click", the field names are
 * "clickno$@$clickdetail", and the value is the event number, "$@$" and the link text. Indexes are
 * written as numbers that are two digits when under ten, with a leading "0" added. The methods are
 * static and keep no state.
 */
package com.mivaro.mobile.hkebuy.display.category.helper;

import com.mivaro.mobile.statistics.StatisticsTools;

public class CategoryStatistics {

    /**
     * For non-negative pos, pos % 3 + 1 gives 1 to 3. The link always adds "0" before the floor
     * and position numbers. The event number pads them only when they are one digit. For example,
     * name "X", floorNo 0 and pos 4 give the link "prolistPage_list_adpic_X01-02" and the event
     * "91000102".
     */
    public static void trackAdClick(String categoryName, int floorNo, int pos) {
        StringBuffer linkInfo = new StringBuffer();
        linkInfo.append("prolistPage_list_adpic").append("_").append(categoryName)
                .append("0").append(floorNo + 1).append("-").append("0").append(pos % 3 + 1);
        StringBuffer eventInfo = new StringBuffer();
        eventInfo.append("9100");
        // Numbers of ten or more are appended as they are. For example, floorNo 11 appends "12".
        if (String.valueOf(floorNo + 1).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(floorNo + 1);
        } else {
            eventInfo.append(floorNo + 1);
        }
        if (String.valueOf(pos % 3 + 1).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(pos % 3 + 1);
        } else {
            eventInfo.append(pos % 3 + 1);
        }

        StatisticsTools.customEvent("click", "clickno$@$clickdetail", eventInfo.toString()
                + "$@$" + linkInfo.toString());
    }

    /**
     * pos becomes 1-based. For example, pos 0 gives "prolistPage_list_one_X01" and "9101", and pos
     * 9 gives "prolistPage_list_one_X10" and "9110".
     */
    public static void trackOneClick(String categoryName, int pos) {
        StringBuffer linkInfo = new StringBuffer();
        if (String.valueOf(pos + 1).length() == 1) {
            linkInfo.append("prolistPage_list_one").append("_").append(categoryName).append("0")
                    .append(pos + 1);
        } else {
            linkInfo.append("prolistPage_list_one").append("_").append(categoryName)
                    .append(pos + 1);
        }

        StringBuffer eventInfo = new StringBuffer();
        eventInfo.append("91");
        if (String.valueOf(pos + 1).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(pos + 1);
        } else {
            eventInfo.append(pos + 1);
        }

        StatisticsTools.customEvent("click", "clickno$@$clickdetail", eventInfo.toString()
                + "$@$" + linkInfo.toString());
    }

    /**
     * floorNo becomes 1-based, but pos is written as given. For example, "X", id "123", floorNo 0
     * and pos 5 give the link "prolistPage_list_rxb_X01-12305" and the event "91" "01" "00" "05",
     * which is "91010005".
     */
    public static void trackRxbClick(String categoryName, String categoryId, int floorNo, int pos) {
        StringBuffer linkInfo = new StringBuffer();

        linkInfo.append("prolistPage_list_rxb").append("_").append(categoryName);
        if (String.valueOf(floorNo + 1).length() == 1) {
            linkInfo.append("0").append(floorNo + 1).append("-").append(categoryId);
        } else {
            linkInfo.append(floorNo + 1).append("-").append(categoryId);
        }
        if (String.valueOf(pos).length() == 1) {
            linkInfo.append("0").append(pos);
        } else {
            linkInfo.append(pos);
        }

        StringBuffer eventInfo = new StringBuffer();
        eventInfo.append("91");
        if (String.valueOf(floorNo + 1).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(floorNo + 1);
        } else {
            eventInfo.append(floorNo + 1);
        }
        eventInfo.append("00");
        if (String.valueOf(pos).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(pos);
        } else {
            eventInfo.append(pos);
        }

        StatisticsTools.customEvent("click", "clickno$@$clickdetail", eventInfo.toString()
                + "$@$" + linkInfo.toString());
    }

    /**
     * The same padded 1-based position appears twice in the event, around a "3". For example, pos
     * 0 gives the link "prolistPage_list_pd_X-频道01" and the event "9101301".
     */
    public static void trackPdClick(String categoryName, int pos) {

        StringBuffer linkInfo = new StringBuffer();
        linkInfo.append("prolistPage_list_pd").append("_").append(categoryName).append("-")
                .append("频道");
        if (String.valueOf(pos + 1).length() == 1) {
            linkInfo.append("0").append(pos + 1);
        } else {
            linkInfo.append(pos + 1);
        }

        StringBuffer eventInfo = new StringBuffer();
        eventInfo.append("91");
        if (String.valueOf(pos + 1).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(pos + 1);
        } else {
            eventInfo.append(pos + 1);
        }
        eventInfo.append("3");
        if (String.valueOf(pos + 1).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(pos + 1);
        } else {
            eventInfo.append(pos + 1);
        }

        StatisticsTools.customEvent("click", "clickno$@$clickdetail", eventInfo.toString()
                + "$@$" + linkInfo.toString());
    }

    /**
     * tabIndex and itemIndex become 1-based, while groupIndex is written as given. For example,
     * tab 0, group "G" at 2, item "T" at 0 and id "9" give "prolistPage_list_three_X01_G02_T01@9"
     * and the event "91010201".
     */
    public static void trackThreeClick(String categoryName, String groupName, String itemTitle,
            String itemId, int tabIndex, int groupIndex, int itemIndex) {
        StringBuffer linkInfo = new StringBuffer();
        linkInfo.append("prolistPage_list_three_").append(categoryName);
        if (String.valueOf(tabIndex + 1).length() == 1) {
            linkInfo.append("0").append(tabIndex + 1);
        } else {
            linkInfo.append(tabIndex + 1);
        }
        linkInfo.append("_").append(groupName);
        if (String.valueOf(groupIndex).length() == 1) {
            linkInfo.append("0").append(groupIndex);
        } else {
            linkInfo.append(groupIndex);
        }
        linkInfo.append("_").append(itemTitle);
        if (String.valueOf(itemIndex + 1).length() == 1) {
            linkInfo.append("0").append(itemIndex + 1);
        } else {
            linkInfo.append(itemIndex + 1);
        }
        linkInfo.append("@").append(itemId);

        StringBuffer eventInfo = new StringBuffer();
        eventInfo.append("91");
        if (String.valueOf(tabIndex + 1).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(tabIndex + 1);
        } else {
            eventInfo.append(tabIndex + 1);
        }
        if (String.valueOf(groupIndex).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(groupIndex);
        } else {
            eventInfo.append(groupIndex);
        }
        if (String.valueOf(itemIndex + 1).length() == 1) {
            eventInfo.append("0");
            eventInfo.append(itemIndex + 1);
        } else {
            eventInfo.append(itemIndex + 1);
        }

        StatisticsTools.customEvent("click", "clickno$@$clickdetail", eventInfo.toString()
                + "$@$" + linkInfo.toString());
    }
}
