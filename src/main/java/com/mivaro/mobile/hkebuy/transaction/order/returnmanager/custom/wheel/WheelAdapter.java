/*
 * Contract a wheel reads its entries from: the item count, the text at each index, and the maximum
 * text length.
 */
package com.mivaro.mobile.hkebuy.transaction.order.returnmanager.custom.wheel;

public interface WheelAdapter {
    
    int getItemsCount();
	 
	 String getItem(int index);
	 
	 int getMaximumLength();
}
