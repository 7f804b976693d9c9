package com.mivaro.mobile.hkebuy.weex.tabmenu;

import android.content.Context;
import android.view.View;

import com.mivaro.mobile.components.view.tabmenu.TabMenu;
import com.taobao.weex.ui.component.WXComponent;

public class WeexTabMenuComponent extends WXComponent {
    public static String MENU_TITLE_KEY = "menutitle";

    protected WeexTabMenuComponent() {
        super(null,null,null);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return new TabMenu(context);
    }
}
