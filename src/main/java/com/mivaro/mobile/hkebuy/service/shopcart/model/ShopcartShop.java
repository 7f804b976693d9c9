/*
 * Holds one shop's cart items together with display, price and freight state. Selection checks and
 * counts walk the top-level items using each item's tick status and tick selection.
 * getFlattenedItems expands package parents for display and marks group ends through lastInGroup.
 * Several shop-type checks read only the first item, so item order changes their answers. The copy
 * methods change item flags in place.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

public class ShopcartShop extends CartBaseItem {
	public boolean allChecked;
	public boolean allSelected;
	public List<CartItem> items = new ArrayList<CartItem>();
	public String shopId = null;
	public String status = "invalid";
	/**
	 * This is a boxed value, and getTotalPrice unboxes it, so setting it to null makes that call
	 * throw NullPointerException.
	 */
	public Double totalPrice = 0.0D;
	public double totalFreight;
	public String shopLogoUrl;
	public String shopName;
	public String shopStatusText;
	public String totalPriceText;
	// Set by CartSummary2: whether the shop has selected goods with a positive total and all of
	// them ticked ("1"), and its freight rule (basic and continued fare, weight, the amount still
	// missing for free shipping and whether that applies).
	public boolean selectedGroup;
	public String allItemsTicked;
	public String basicFare;
	public String continuedFare;
	public String totalWeight;
	public double freeAmount;
	public boolean freeFlag;

	public CartItem getItemByCode(String itemCode) {
		// Null or empty codes find nothing. The flattened list is searched, so sub-items match
		// too, and the first match wins. Every itemNo must be non-null, because equals is called
		// on it.
		if (TextUtils.isEmpty(itemCode)) {
			return null;
		}
		for (CartItem itemTmp : getFlattenedItems()) {
			if (itemTmp.itemNo.equals(itemCode)) {
				return itemTmp;
			}
		}
		return null;
	}

	public boolean isAllItemsReady() {
		// True when every top-level item with tick status one is also tick-selected. Sub-items are
		// not checked, and an empty list gives true.
		for (CartItem itemEntity : this.items) {
			if ((itemEntity.isTickStatusOne())
					&& (!itemEntity.isTickSelected())) {
				return false;
			}
		}
		return true;
	}

	// Items of this shop with the sub-items of package items listed after their parent.
	public List<CartItem> getFlattenedItems() {
		List<CartItem> itemList = new ArrayList<CartItem>();
		// Example: an ACCESSORY parent P with hasSubItems true and sub-items S1 and S2 gives P
		// with lastInGroup false, then S1, then S2 with lastInGroup true.
		for (CartItem cartItem : this.items) {
			itemList.add(cartItem);
			if (cartItem.hasSubItems()) {
				if ((cartItem.subItems != null)
						&& (cartItem.subItems.size() > 0)) {
                    List<CartItem> subItemTmp = cartItem.subItems;
					// The last entry is cartItem itself. Its flag is cleared first, and sub-items
					// are appended only for the six types below.
					itemList.get(itemList.size() - 1).lastInGroup = false;
					if ((cartItem.getPackageType() == CartItem.PackageType.ACCESSORY)
							|| (cartItem.getPackageType() == CartItem.PackageType.XNPACKAGE)
							|| (cartItem.getPackageType() == CartItem.PackageType.CROSS_SHOP_XNPACKAGE)
							|| (cartItem.getPackageType() == CartItem.PackageType.FIXEDPACKAGE)
							|| (cartItem.getPackageType() == CartItem.PackageType.FIXEDPACKAGE_ORDER)
							|| (cartItem.getPackageType() == CartItem.PackageType.FIXEDPACKAGE_BOOK)) {
						itemList.addAll(subItemTmp);
						itemList.get(itemList.size() - 1).lastInGroup = true;
					}
				}
			} else if ((cartItem.subItems != null)
					&& (cartItem.getPackageType() == CartItem.PackageType.ACCESSORY)) {
				// Reached when hasSubItems is false but subItems is non-null; no lastInGroup flag
				// is changed here.
				itemList.addAll(cartItem.subItems);
			} else if ((cartItem.subItems != null)
					&& ((cartItem.getPackageType() == CartItem.PackageType.XNPACKAGE) || (cartItem
							.getPackageType() == CartItem.PackageType.CROSS_SHOP_XNPACKAGE))) {
				itemList.addAll(cartItem.subItems);
			} else if ((cartItem.subItems != null)
					&& ((cartItem.getPackageType() == CartItem.PackageType.FIXEDPACKAGE)
							|| (cartItem.getPackageType() == CartItem.PackageType.FIXEDPACKAGE_ORDER) || (cartItem
							.getPackageType() == CartItem.PackageType.FIXEDPACKAGE_BOOK))) {
				itemList.addAll(cartItem.subItems);
			}
		}
		return itemList;
	}

	/**
	 * Counts quantities of tick-selected items with tick status one. An accessory adds its own and
	 * its sub-items' quantities, and a package main adds its sub-items' quantities plus the first
	 * sub-item's again if it is chargeable. Example: sub-items of 2 (chargeable) and 1 give 5.
	 * Accessory and package-main items need non-null subItems.
	 */
	public int getSelectedCount() {
		int count = 0;
		for (CartItem cartItem : this.items) {
			if (cartItem.isTickStatusOne()) {
				if (cartItem.isTickSelected()) {
					if (cartItem.isAccessory()) {
						count += cartItem.getQuantityInt();
						for (int i = 0; i < cartItem.subItems.size(); ++i) {
							count += cartItem.subItems.get(i)
									.getQuantityInt();
						}
					} else if (cartItem.isPackageMain()) {
						if (cartItem.subItems.isEmpty()) {
							continue;
						}
						for (int i = 0; i < cartItem.subItems.size(); ++i) {
							count += cartItem.subItems.get(i).getQuantityInt();
						}
						if (cartItem.subItems.get(0).isChargeable()) {
							count += cartItem.subItems.get(0).getQuantityInt();
						}
					} else {
						count += cartItem.getQuantityInt();
					}
				}
			}
		}
		return count;
	}

	/**
	 * Same walk as getSelectedCount, except that a package main adds only its sub-items, so that
	 * example counts 3 here.
	 */
	public int getTickedCount() {
		int count = 0;
		for (CartItem cartItem : this.items) {
			if (cartItem.isTickStatusOne()) {
				if (cartItem.isTickSelected()) {
					if (cartItem.isAccessory()) {
						count += cartItem.getQuantityInt();
						for (int i = 0; i < cartItem.subItems.size(); ++i) {
							count += cartItem.subItems.get(i).getQuantityInt();
						}
					} else if (cartItem.isPackageMain()) {
						for (int i = 0; i < cartItem.subItems.size(); ++i) {
							count += cartItem.subItems.get(i).getQuantityInt();
						}
					} else {
						count += cartItem.getQuantityInt();
					}
				}
			}
		}
		return count;
	}

	public int getShopLogoResId() {
		// Checked in order: a default store or an overseas-flagged first item gets the first logo,
		// then a cross-shop activity gets its own logo, and otherwise the generic one is used.
		if (isStoreDefault() || isFirstItemExchangeable()) {
			return R.drawable.cart1_suning;
		}
		if (isCrossShopItem()) {
			return R.drawable.icon_cross_cshop_log;
		}
		return R.drawable.icon_cshop_log;
	}

	public List<CartItem> getItems() {
		return this.items;
	}

	public double getTotalPrice() {
		return this.totalPrice.doubleValue();
	}

	public String getShopId() {
		return this.shopId;
	}

	public String getStatus() {
		return this.status;
	}

	public boolean hasSelectedItems() {
        // Any top-level tick-selected item counts, whatever its tick status.
        for (CartItem itemEntity : items) {
            if (itemEntity.isTickSelected()) {
                return true;
            }
        }
		return false;
	}

	public boolean hasPositiveTotal() {
		return PriceFormatter.parsePrice(this.totalPriceText) > 0.0D;
	}

	public boolean isSpecialFlagged() {
		if ((this.items != null) && (this.items.size() > 0)) {
			return "1".equals(this.items.get(0).flagOne);
		}
		return false;
	}

	public boolean hasOnlyOtherItems() {
		// False once an item has pre-sale state OTHER, tick status one and no tick selection; a
		// null or empty list gives true.
		if (this.items != null) {
			for (CartItem cartItemEntity : this.items) {
				if ((cartItemEntity.getPreSaleState() == CartItem.PreSaleState.OTHER)
						&& (cartItemEntity.isTickStatusOne())
						&& (!cartItemEntity.isTickSelected())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * This and the other first-item checks return what items.get(0) reports through the method it
	 * calls, which need not match this method's name. A null or empty list gives false.
	 */
	public boolean isFirstItemTagged() {
		if ((this.items != null) && (this.items.size() > 0)) {
			return this.items.get(0).isFamousBrandSale();
		}
		return false;
	}

	public boolean isFirstItemDeliverable() {
		if ((this.items != null) && (this.items.size() > 0)) {
			return this.items.get(0).isFreshProduct();
		}
		return false;
	}

	public boolean isFirstItemExchangeable() {
		if ((this.items != null) && (this.items.size() > 0)) {
			return this.items.get(0).isOverseasFlag();
		}
		return false;
	}

	public boolean isShippingFree() {
		// True only when none of the five checks hold; with no items, only the shopId test in
		// isStoreDefault can make it false.
		return (!isStoreDefault()) && (!isCrossShopItem())
				&& (!isFirstItemDeliverable()) && (!isFirstItemTagged())
				&& (!isFirstItemPromoted());
	}

	public boolean isFirstItemPromoted() {
		if ((this.items != null) && (this.items.size() > 0)) {
			return this.items.get(0).isZeroShopCode();
		}
		return false;
	}

	public boolean isStoreDefault() {
		return ("0000000000".equals(this.shopId)) || (isSpecialFlagged());
	}

	public boolean isCrossShopItem() {
		return (this.items != null)
				&& (this.items.size() > 0)
				&& ("06".equals(this.items.get(0).activityType))
				&& ("1".equals(this.items.get(0).activityXNType));
	}

	public List<CartItem> copyItemsSelected(boolean selected) {
		// Sets each item's tick status flag in place, then returns a new list holding the same
		// objects, or null when items is null.
		List<CartItem> copiedItemList = null;
		if (this.items != null) {
			copiedItemList = new ArrayList<CartItem>();
			for (CartItem itemEntity : this.items) {
				itemEntity.setTickStatusFlag(selected);
				copiedItemList.add(itemEntity);
			}
		}
		return copiedItemList;
	}

	public boolean hasAllSubItems() {
		// Counts main items, items whose pre-sale state is not OTHER, and the four child package
		// types. The result is true when every item qualifies, so an empty list gives true; items
		// must be non-null.
		int count = 0;
		for (CartItem itemEntity : this.items) {
			if ((itemEntity.isMainItemFlag())
					|| (itemEntity.getPreSaleState() != CartItem.PreSaleState.OTHER)
					|| (itemEntity.getPackageType() == CartItem.PackageType.ACCESSORY_CHILD)
					|| (itemEntity.getPackageType() == CartItem.PackageType.SMALLPACKAGE_CHILD)
					|| (itemEntity.getPackageType() == CartItem.PackageType.XNPACKAGE_CHILD)
					|| (itemEntity.getPackageType() == CartItem.PackageType.CROSS_SHOP_XNPACKAGE_CHILD)) {
				count++;
			}
		}
		return count == this.items.size();
	}

	public List<CartItem> copyItemsChecked(boolean checked) {
		// Like copyItemsSelected, but this sets the tick status itself.
		List<CartItem> copiedItemList = null;
		if (this.items != null) {
			copiedItemList = new ArrayList<CartItem>();
			for (CartItem itemEntity : this.items) {
				itemEntity.setTickStatus(checked);
				copiedItemList.add(itemEntity);
			}
		}
		return copiedItemList;
	}

	public void ensureList(List<Object> list) {
		if (list == null) {
			list = new ArrayList<Object>();
		}
	}
}
