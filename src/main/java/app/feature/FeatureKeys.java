/*
 * Holds three fixed lists of configuration switch names as public string arrays for other code to
 * read. The arrays are filled once, when the class loads.
 */
package app.feature;

import java.util.ArrayList;
import java.util.Arrays;

public final class FeatureKeys {
    /**
     * Two keys, both of which also appear in featureKeys.
     */
    public static final String[] nginxKeys = new String[]{"nginxforhome", "maacontrol"};
    /**
     * Switch names, kept apart from the feature keys.
     */
    public static final String[] switchKeys = new String[]{"shareWithGifts_a", "Register1", "Register2", "Register3", "Register4", "GoAround", "NOnlinePayment_a", "dingdanhongbao-A", "VirtualPayment_a", "wdyglqxs", "lqxrhbtk", "payment_a", "hk_showOnlineSer", "lingquhongbao244", "hwgdescription", "plugin_update_vg", "plugin_update_sh", "plugin_update_wa", "plugin_update_st", "plugin_update_dd", "plugin_update_yx", "isrobot", "plugin_patch", "Position", "andtab1212", "daodaochat_and", "renturnQuery", "andtabshow666", "andtabshow666switchDetail"};
    public static final String[] featureKeys;

    static {
        // The lists are built and then discarded
        new ArrayList<>(Arrays.asList(nginxKeys));
        new ArrayList<>(Arrays.asList(switchKeys));
        // Assigned in the static block because the final field has no initializer; the list
        // includes both nginxKeys entries.
        featureKeys = new String[]{"LoginMI", "weixinLogin", "QQLogin", "diagnosis", "cache_usable", "api_way", "CIFReadType", "CIFRedHistroy", "CIFCompMeber", "incustom", "ScanPan", "Cart3Enabled", "Cshop", "aqrcode", "andimg", "sscxhdkg", "haigou123", "app-price", "ssggdpkg", "CIFQQShield", "CIFWCShield", "jkhbNew", "sszxskg", "associator", "nginxforhome", "maacontrol", "addcar", "circlemusic", "ssnhkg", "ydgwcNew", "hk_wapfinish80", "ssyykg"};
        new ArrayList<>(Arrays.asList(featureKeys));
    }
}
