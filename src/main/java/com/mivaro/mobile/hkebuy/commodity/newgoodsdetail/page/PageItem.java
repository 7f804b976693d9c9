/*
 * A pager page that builds its View inside a parent and later tears it down.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.page;

import android.view.View;
import android.view.ViewGroup;

public interface PageItem {
    
    /**
     * 创建页面View
     */
    View createPage(ViewGroup parent);
    
    /**
     * 销毁页面View
     */
    void destroyPage(ViewGroup parent);
}
