/*
 * Declares a callback for when a list item view is bound, with its position and edit mode.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.view.View;

/**
* 描述:商品绑定监听器
*/
public interface ItemBindListener {
    public void onItemBound(View itemView, int position, boolean isEditMode);
}
