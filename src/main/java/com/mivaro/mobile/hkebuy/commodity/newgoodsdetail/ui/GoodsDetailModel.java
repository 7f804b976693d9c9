/*
 * Extends the app's base dialog and holds only DetailItem, a plain record with public fields for a
 * name, subtitle, count and link.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui;

import com.mivaro.mobile.hkebuy.base.dialog.BaseDialog;

public class GoodsDetailModel extends BaseDialog{
    public static class DetailItem {

        public String name;

        public String subtitle;

        public int count;


        public String link;
    }
}
