/*
 * Registers the tab-menu component and the JS bridge module with the Weex engine under their key
 * constants. A WXException is only logged, and if the component fails to register, the module is
 * not registered either.
 */
package com.mivaro.mobile.hkebuy.weex;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.weex.jsbridge.JsBridgeModule;
import com.mivaro.mobile.hkebuy.weex.tabmenu.WeexTabMenuComponent;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class WXExtends
{
    public static void registerExtends()
    {
        try
        {
            WXSDKEngine.registerComponent(WeexTabMenuComponent.MENU_TITLE_KEY, WeexTabMenuComponent.class);
            WXSDKEngine.registerModule(JsBridgeModule.TAG, JsBridgeModule.class);
        }
        catch (WXException exception)
        {
            SuningLog.e("WXExtends WXException", exception);
        }
    }
}
