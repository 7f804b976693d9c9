/*
 * Thin static wrappers: switch values come from the SwitchManager bound to the application
 * instance, and boolean preferences are read and written through the shared SuningSP store, with
 * the given default passed through.
 */
package com.mivaro.mobile.hkebuy.barcode.analysis;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.switchs.util.SwitchManager;

public class PrefUtils {
    public static String getSwitchValue(String id, String def) {
        return SwitchManager.getInstance(SuningApplication.getInstance()).getSwitchValue(id, def);
    }
    public static void putBoolean(String key,boolean value){
        SuningSP.getInstance().putPreferencesVal(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        boolean ret = SuningSP.getInstance().getPreferencesVal(key,defValue);
        return ret;
    }

}
