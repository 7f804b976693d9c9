/*
 * Backs a Weex component with a native TabMenu view, created fresh for each given context; the
 * constructor passes Weex's arguments unchanged to WXComponent.
 */
package com.mivaro.mobile.hkebuy.weex.tabmenu;

import android.content.Context;
import android.view.View;

import com.mivaro.mobile.components.view.tabmenu.TabMenu;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

public class WeexTabMenuComponent extends WXComponent {
    public static String MENU_TITLE_KEY = "menutitle";

    public WeexTabMenuComponent(WXSDKInstance instance, Object parent, Object basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return new TabMenu(context);
    }
}
