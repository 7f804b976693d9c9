/*
 * A page that also supplies the title PageItemAdapter reports for its position.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.page;

public interface TitledPageItem extends PageItem {
    
    /**
     * 获取标题名称
     *
     * @return 标签名称
     */
    CharSequence getPageTitle();
}
