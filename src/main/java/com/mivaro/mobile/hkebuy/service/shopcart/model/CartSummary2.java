/*
 * Turns a cart JSON response into head totals, discounts, errors, cart lines, unsatisfied groups
 * and fare rules, then derives per-shop groups and list positions from them. The JSON constructor
 * fixes the order of work: errors and the head are read before lines, because each CartItem takes
 * the error list and the head's cityCode. Discounts and lines must exist before
 * matchPromotionItems marks which lines each promotion covers. Fare rules must be read before
 * buildShopGroups, whose freight figures depend on them. Later removals rebuild shopGroups from
 * cartItems, while itemPositions and itemIndexGroups are built only by the JSON constructor.
 */
package com.mivaro.mobile.hkebuy.service.shopcart.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.shopcart.ui.CheckType;
import com.mivaro.mobile.hkebuy.transaction.shopcart.model.FareInfoModel;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields are public and mutable. The no-arg constructor gives empty containers, but the JSON
 * constructor does not chain to it: cartSummary stays null when "cartHeadInfo" is absent, and
 * itemIndexGroups and itemPositions stay null when no shop groups are built. This is why several
 * getters check for null.
 */
public class CartSummary2 extends JsonModel {
  public CartSummary cartSummary;
  public List<CartItem> cartItems;
  public List<DiscountInfo> discountInfos;
  public List<ErrorItem> errorItems;
  public List<ShopcartShop> shopGroups;
  /**
   * Category name to the list positions computed by buildPositionIndex; all four keys are present
   * whenever the map is filled there.
   */
  public Map<String, List<Integer>> itemIndexGroups;
  /**
   * Promotion id to the item numbers of matched lines whose activityType is "16"; filled by
   * markPromotion.
   */
  public Map<String, List<String>> promotionItemNos;
  public List<ShopCartGroup> unsatisfiedGroups;
  public List<FareInfoModel> fareRules;
  /**
   * Position of each indexed line, keyed by hashKey(shopId + itemKey); the insertion order follows
   * the shop and line walk.
   */
  public LinkedHashMap<String, Integer> itemPositions;

  public CartSummary2() {
    this.cartSummary = new CartSummary();
    this.cartItems = new ArrayList<>();
    this.discountInfos = new ArrayList<>();
    this.errorItems = new ArrayList<>();
    this.shopGroups = new ArrayList<>();
    this.itemIndexGroups = new HashMap<>();
    this.promotionItemNos = new HashMap<>();
    this.unsatisfiedGroups = new ArrayList<>();
    this.fareRules = new ArrayList<>();
    this.itemPositions = new LinkedHashMap<>();
  }

  /**
   * Marks every non-main cart line whose itemNo or cmmdtyCode equals an allocation name. The names
   * come from the given allocations when useAllocations is set, otherwise from
   * discountInfo.allocations. The first matched line of this call gets firstMatched and
   * discountApplied, so totals subtract the promotion once per call. Only the last matched line
   * gets showDiscount. Example: with lines A, B and C matched, A is flagged first and applied, and
   * C shows the discount.
   */
  private void markPromotion(DiscountInfo discountInfo, List<ItemAllocation> allocations, boolean useAllocations) {
    List<String> matchedItemNos = new ArrayList<>();
    CartItem lastMatched = null;
    boolean first = true;
    for (CartItem item : this.cartItems) {
      if (item.isMainItemFlag()) {
        continue;
      }
      String itemNo = item.itemNo;
      String cmmdtyCode = item.cmmdtyCode;
      if (cmmdtyCode == null) {
        cmmdtyCode = "";
      }
      int count = useAllocations ? allocations.size() : discountInfo.allocations.size();
      for (int index = 0; index < count; index++) {
        String name;
        if (useAllocations) {
          name = allocations.get(index).itemNo;
        } else {
          name = discountInfo.allocations.get(index).getName();
        }
        if (itemNo.equals(name) || cmmdtyCode.equals(name)) {
          // The assignment stores isSpecialPromotion() into item.satisfied on every name match.
          // The line counts as matched only when the promotion is special or its type is "11".
          if (!(item.satisfied = discountInfo.isSpecialPromotion()) && !"11".equals(discountInfo.promotionType)) {
            item.promotionMatched = false;
          } else {
            item.discountInfo = discountInfo;
            item.promotionMatched = true;
            if ("16".equals(item.activityType)) {
              matchedItemNos.add(itemNo);
            }
            if (first) {
              item.firstMatched = true;
              item.discountApplied = true;
              first = false;
            } else {
              item.firstMatched = false;
              item.discountApplied = false;
            }
            item.showDiscount = false;
            lastMatched = item;
          }
        }
      }
      // matchedItemNos is a single list for the whole call, so every put stores the same growing
      // list under the promotion id.
      if (!matchedItemNos.isEmpty()) {
        this.promotionItemNos.put(discountInfo.promotionId, matchedItemNos);
      }
    }
    if (lastMatched != null) {
      lastMatched.showDiscount = lastMatched.promotionMatched;
    }
  }

  // Key built from the hash codes of both halves of the given string.
  private String hashKey(String source) {
    // For odd lengths the second half takes the extra character; "abcdefg" splits into "abc" and
    // "defg". Equal inputs always give equal keys, which getItemPosition relies on.
    int half = source.length() / 2;
    StringBuilder builder = new StringBuilder();
    builder.append(String.valueOf(source.substring(0, half).hashCode()));
    builder.append(String.valueOf(source.substring(half).hashCode()));
    return builder.toString();
  }

  /**
   * Gives each line a flat position that leaves one slot per shop header. The position is
   * itemOffset + itemIndex + shopIndex. Example: shop 1 with three lines gives 2, 3 and 4, with
   * its header at 1. Shop 2 then has offset 3 and shopIndex 2, so its first line is 3 + 1 + 2 = 6.
   * Null or empty input leaves both maps untouched.
   */
  private void buildPositionIndex(List<ShopcartShop> shops) {
    if (shops != null && !shops.isEmpty()) {
      this.itemIndexGroups = new HashMap<>();
      this.itemPositions = new LinkedHashMap<>();
      List<Integer> alreadyDown = new ArrayList<>();
      List<Integer> bigSale = new ArrayList<>();
      List<Integer> rushBuy = new ArrayList<>();
      List<Integer> lowStorage = new ArrayList<>();
      int shopIndex = 0;
      int itemOffset = 0;
      for (ShopcartShop shop : shops) {
        shopIndex++;
        int itemIndex = 0;
        for (CartItem item : shop.getFlattenedItems()) {
          itemIndex++;
          // itemIndex is already advanced, so skipped main and pre-sale lines still use up a slot.
          if (item.isMainItemFlag() || item.getPreSaleState() != CartItem.PreSaleState.OTHER) {
            continue;
          }
          LinkedHashMap<String, Integer> positions = this.itemPositions;
          String key = this.hashKey(shop.shopId + item.itemKey);
          int position = itemOffset + itemIndex + shopIndex;
          positions.put(key, position);
          // Lines taken off sale are classed only as already-down and skip the other tests.
          if (item.isAlreadyDown()) {
            alreadyDown.add(position);
            continue;
          }
          // This branch takes cross-shop Xn packages, and lines without sub items that are either
          // not a fixed package of any kind or have no promotion text (-1). These become rush-buy
          // or low-storage, or no category at all. Every other line is classed as big sale.
          if (item.isXnPackage() && item.isCrossShopXnPackage() || !item.hasSubItems() && (!item.isFixedPackage() && !item.isFixedPackageBook() && !item.isFixedPackageOrder() || item.getPromotionTextRes() == -1)) {
            if (item.isRushBuy()) {
              rushBuy.add(position);
              continue;
            }
            String onLineStatus = item.onLineStatus;
            if (onLineStatus != null && "1".equals(onLineStatus)) {
              lowStorage.add(position);
            }
            continue;
          }
          bigSale.add(position);
        }
        itemOffset += shop.getFlattenedItems().size();
      }
      this.itemIndexGroups.put("cart1_is_alreadydown", alreadyDown);
      this.itemIndexGroups.put("cart1_is_big_sale", bigSale);
      this.itemIndexGroups.put("cart1_is_rush_buy", rushBuy);
      this.itemIndexGroups.put("cart1_is_low_storage", lowStorage);
    }
  }

  /**
   * With promotionMatched set, this returns the lines matched by a promotion; otherwise it returns
   * the ticked lines. Null entries are skipped either way.
   */
  public List<CartItem> getTickedItems(boolean promotionMatched) {
    List<CartItem> result = new ArrayList<>();
    for (CartItem item : this.cartItems) {
      if (item == null) {
        continue;
      }
      if (promotionMatched) {
        if (item.isPromotionMatched()) {
          result.add(item);
        }
        continue;
      }
      if (item.isTickSelected()) {
        result.add(item);
      }
    }
    return result;
  }

  /**
   * Splits lines into groups in first-seen order. Famous-brand lines share one fixed-id group and
   * zero-shop-code lines share another. Lines flagged isFlagOne go under shop code "0000000000",
   * and all other lines go under their own shopCode. Main-item lines are collected separately and
   * appended last. After grouping, this computes ticked totals and, for selected groups, freight
   * and free-shipping figures. It returns null only for null input.
   */
  public List<ShopcartShop> buildShopGroups(List<CartItem> items) {
    ShopcartShop famousShop = null;
    if (items == null) {
      return null;
    }
    ShopcartShop mainItemGroup = new ShopcartShop();
    List<ShopcartShop> groups = new ArrayList<>();
    Map<String, String> shopCodes = new HashMap<>();
    ShopcartShop overseaShop = null;
    for (int index = 0; index < items.size(); index++) {
      if (items.get(index).isMainItemFlag()) {
        mainItemGroup.items.add(items.get(index));
      } else if (items.get(index).isFamousBrandSale()) {
        if (famousShop == null) {
          famousShop = new ShopcartShop();
          famousShop.shopId = "suning_famous_shop";
          famousShop.status = StringUtil.getStringRes(R.string.shoppingcart_suning_self_sale);
          famousShop.items.add(items.get(index));
          groups.add(famousShop);
        } else {
          famousShop.items.add(items.get(index));
        }
      } else if (items.get(index).isZeroShopCode()) {
        if (overseaShop == null) {
          overseaShop = new ShopcartShop();
          overseaShop.shopId = "suning_oversea_shop";
          overseaShop.status = StringUtil.getStringRes(R.string.shoppingcart_suning_self_hwg);
          overseaShop.items.add(items.get(index));
          groups.add(overseaShop);
        } else {
          overseaShop.items.add(items.get(index));
        }
      } else {
        String shopCode;
        if (items.get(index).isFlagOne()) {
          shopCode = "0000000000";
        } else {
          shopCode = items.get(index).shopCode;
        }
        // shopCodes serves as a set of codes already seen; the matching group is then found by
        // walking groups for an equal shopId.
        if (shopCodes.containsKey(shopCode)) {
          for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            if (groups.get(groupIndex).shopId.equals(shopCode)) {
              groups.get(groupIndex).items.add(items.get(index));
              break;
            }
          }
          continue;
        }
        ShopcartShop shop = new ShopcartShop();
        shopCodes.put(shopCode, shopCode);
        shop.shopId = shopCode;
        // For the "0000000000" code, a line with an empty shopName falls back to a string resource
        // as the group title.
        if ("0000000000".equals(shopCode) && TextUtils.isEmpty(items.get(index).shopName)) {
          shop.status = StringUtil.getStringRes(R.string.shoppingcart_suning_self_prompt);
        } else {
          shop.status = items.get(index).shopName;
        }
        shop.items.add(items.get(index));
        groups.add(shop);
      }
    }

    // Any line with tickStatus "0" clears allTicked; every other line adds its freight total.
    // selectedGroup needs selected items and a total above 1e-05, which tolerates floating-point
    // residue. The main-item group is appended after this loop, so none of these fields is
    // computed for it here.
    for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
      ShopcartShop group = groups.get(groupIndex);
      double total = 0.0;
      int count = group.items.size();
      boolean allTicked = true;
      for (int index = 0; index < count; index++) {
        if ("0".equals(group.items.get(index).tickStatus)) {
          allTicked = false;
        } else {
          total += group.items.get(index).getFreightTotal();
        }
      }
      group.totalPrice = total;
      if (group.hasSelectedItems() && group.totalPrice > 1e-05) {
        group.selectedGroup = true;
      }
      if (allTicked) {
        group.allItemsTicked = "1";
      } else {
        group.allItemsTicked = "0";
      }
    }

    if (mainItemGroup.items.size() > 0) {
      List<CartItem> mainItems = mainItemGroup.items;
      mainItems.get(mainItems.size() - 1).lastInGroup = true;
      groups.add(mainItemGroup);
    }

    // Only the first matching branch applies, checked in this order: store-default, then
    // first-item-deliverable, then first-item-tagged. In each branch, freeAmount is clamped at 0.
    for (ShopcartShop shop : groups) {
      if (shop == null || !shop.selectedGroup) {
        continue;
      }
      if (shop.isStoreDefault()) {
        // When fare rules exist, the head's fares and orderMoney are used directly, and weight is
        // the ticked lines' grossWeight × quantity. For bundles, the weight is summed over
        // flatItems instead. It is formatted to three decimals in the default locale.
        if (this.hasFareRules()) {
          CartSummary summary = this.cartSummary;
          shop.basicFare = summary.basicFare;
          shop.continuedFare = summary.continuedFare;
          if (shop.hasPositiveTotal()) {
            double weight = 0.0;
            for (CartItem item : shop.items) {
              if (item.isTickSelected()) {
                if (!item.flatItems.isEmpty()) {
                  for (CartItem subItem : item.flatItems) {
                    if (subItem != null) {
                      weight += PriceFormatter.parsePrice(subItem.grossWeight) * subItem.getQuantityInt();
                    }
                  }
                  continue;
                }
                weight += PriceFormatter.parsePrice(item.grossWeight) * item.getQuantityInt();
              }
            }
            if (weight > 0.0) {
              shop.totalWeight = String.format(Locale.getDefault(), "%.3f", weight);
            }
          }
          shop.freeAmount = PriceFormatter.parsePrice(this.cartSummary.orderMoney);
          shop.freeFlag = PriceFormatter.parsePrice(this.cartSummary.orderWeight) > 0.0 && shop.freeAmount > 0.0;
        } else {
          shop.basicFare = StringUtil.formatDecimal("" + shop.totalPrice);
          CartSummary summary = this.cartSummary;
          shop.continuedFare = summary.continuedFare;
          shop.freeAmount = PriceFormatter.parsePrice(summary.freeShippingAmount) - this.calcDiscountAmount(shop);
          shop.freeFlag = false;
        }
        if (shop.freeAmount < 0.0) {
          shop.freeAmount = 0.0;
        }
        continue;
      }
      if (shop.isFirstItemDeliverable()) {
        // freeFlag is decided before the clamp, but a negative amount already yields false.
        shop.freeFlag = (shop.freeAmount = PriceFormatter.parsePrice(this.cartSummary.freshFreeAmount) - this.calcDiscountAmount(shop)) > 0.0;
        if (shop.freeAmount < 0.0) {
          shop.freeAmount = 0.0;
        }
        continue;
      }
      if (shop.isFirstItemTagged()) {
        if ((shop.freeAmount = PriceFormatter.parsePrice(this.cartSummary.specialFreeAmount) - this.calcDiscountAmount(shop)) < 0.0) {
          shop.freeAmount = 0.0;
        }
        shop.freeFlag = shop.freeAmount > 0.0;
      }
    }

    return groups;
  }

  /** The cart's freight ("deliveryFeeAmount" of the head); 0 when there is none. */
  public Double getFreight() {
    return this.cartSummary == null ? 0.0 : PriceFormatter.parsePrice(this.cartSummary.totalFare);
  }

  /**
   * Returns true when cartSummary is null, since getFreight then returns 0.
   */
  public boolean isFreeFreight() {
    return getFreight() <= 0.0;
  }

  /** The sales channel the cart was built for, sent with orders made from it. */
  public String getChannelCode() {
    return this.cartSummary == null ? "" : this.cartSummary.channelCode;
  }

  /** The lines selected in edit mode (to delete). */
  public List<CartItem> getSelectedItems() {
    List<CartItem> result = new ArrayList<>();
    for (CartItem item : this.cartItems) {
      if (item != null && item.isTickSelected()) {
        result.add(item);
      }
    }
    return result;
  }

  /** Whether the cart holds lines taken off sale. */
  public boolean hasInvalidItems() {
    for (CartItem item : this.cartItems) {
      if (item != null && item.isAlreadyDown()) {
        return true;
      }
    }
    return false;
  }

  public String getPayAmountText() {
    return TextFormatUtil.formatPriceWithComma(this.cartSummary.payAmount);
  }

  public int getSelectedCount() {
    int count = 0;
    for (ShopcartShop shop : this.shopGroups) {
      count += shop.getSelectedCount();
    }
    return count;
  }

  public int getTickedCount() {
    int count = 0;
    for (ShopcartShop shop : this.shopGroups) {
      count += shop.getTickedCount();
    }
    return count;
  }

  public List<ShopcartShop> getSelectedShops() {
    List<ShopcartShop> result = new ArrayList<>();
    List<ShopcartShop> groups = this.shopGroups;
    if (groups != null && !groups.isEmpty()) {
      for (ShopcartShop shop : this.shopGroups) {
        if (shop != null && shop.selectedGroup) {
          result.add(shop);
        }
      }
    }
    return result;
  }

  /**
   * Company carts (isCompany "1") allow 999 per line; all others allow 99, including when
   * cartSummary is null.
   */
  public int getMaxQuantity() {
    CartSummary summary = this.cartSummary;
    if (summary != null && "1".equals(summary.isCompany)) {
      return 999;
    }
    return 99;
  }

  /**
   * With fare rules, this returns orderMoney from the head unchanged. Otherwise it is
   * freeShippingAmount minus calcSelectedTotal, floored at 0; for example, 99 - 120 becomes 0.
   */
  public Double getRemainingFreeShipping() {
    CartSummary summary = this.cartSummary;
    double zero = 0.0;
    if (summary == null) {
      return 0.0;
    }
    if (this.hasFareRules()) {
      return PriceFormatter.parsePrice(this.cartSummary.orderMoney);
    }
    double remaining = PriceFormatter.parsePrice(this.cartSummary.freeShippingAmount) - this.calcSelectedTotal();
    return !(remaining < 0.0) ? remaining : zero;
  }

  /**
   * Returns the raw orderWeight string only when it parses above 0; otherwise it returns an empty
   * string.
   */
  public String getOrderWeightText() {
    CartSummary summary = this.cartSummary;
    if (summary == null) {
      return "";
    }
    if (PriceFormatter.parsePrice(summary.orderWeight) > 0.0) {
      return this.cartSummary.orderWeight;
    }
    return "";
  }

  public List<CartItem> getCartItems() {
    return this.cartItems;
  }

  public List<ShopcartShop> getShopGroups() {
    if (this.shopGroups == null) {
      this.shopGroups = new ArrayList<>();
    }
    return this.shopGroups;
  }

  /**
   * Sums totalPrice over every group, including the main-item group, whose total buildShopGroups
   * does not set.
   */
  public Double sumGroupTotals() {
    Double total = 0.0;
    for (ShopcartShop shop : this.shopGroups) {
      total = total + shop.getTotalPrice();
    }
    return total;
  }

  /**
   * Returns the weightLimit of the first rule in list order flagged current "1", or empty when
   * there is none.
   */
  public String getCurrentWeightLimit() {
    if (this.hasFareRules()) {
      for (FareInfoModel fareRule : this.fareRules) {
        if (fareRule == null || !"1".equals(fareRule.current)) {
          continue;
        }
        return fareRule.weightLimit;
      }
    }
    return "";
  }

  /**
   * Scans from the end, so the last rule flagged max "1" wins.
   */
  public String getMaxWeightLimit() {
    if (this.hasFareRules()) {
      for (int size = this.fareRules.size(); size > 0; size--) {
        FareInfoModel fareRule = this.fareRules.get(size - 1);
        if (fareRule != null && "1".equals(fareRule.max)) {
          return fareRule.weightLimit;
        }
      }
    }
    return "";
  }

  public boolean hasFareRules() {
    List<FareInfoModel> rules = this.fareRules;
    return rules != null && !rules.isEmpty();
  }

  /**
   * Groups with a null shopId are skipped; an empty group list yields true. The same holds for
   * allGroupsReady.
   */
  public boolean allGroupsOnlyOther() {
    for (ShopcartShop shop : this.shopGroups) {
      if (shop.shopId != null && !shop.hasOnlyOtherItems()) {
        return false;
      }
    }
    return true;
  }

  public boolean allGroupsReady() {
    for (ShopcartShop shop : this.shopGroups) {
      if (shop.shopId != null && !shop.isAllItemsReady()) {
        return false;
      }
    }
    return true;
  }

  public boolean isTotalZero() {
    return this.sumGroupTotals() < 1e-05;
  }

  /**
   * A promotion is split per shop only when it is special or of type "11" and its promSubType is
   * "1". Otherwise all of it is marked in one call, which reads discountInfo.allocations because
   * useAllocations is false. With the per-shop split, each shop's call flags its own first and
   * last matched line.
   */
  public void matchPromotionItems() {
    for (DiscountInfo discountInfo : this.discountInfos) {
      boolean special = discountInfo.isSpecialPromotion();
      int index = 0;
      if (!special && !"11".equals(discountInfo.promotionType) || !"1".equals(discountInfo.promSubType)) {
        this.markPromotion(discountInfo, discountInfo.items, false);
        continue;
      }
      if (discountInfo.items == null) {
        continue;
      }
      // Group the allocations by shop code.
      Map<String, List<ItemAllocation>> allocationsByShop = new HashMap<>();
      // Null entries and entries with a blank shop code are left out of the per-shop split.
      for (; index < discountInfo.items.size(); index++) {
        if (discountInfo.items.get(index) != null) {
          if (TextUtils.isEmpty(discountInfo.items.get(index).shopCode)) {
            continue;
          }
          String shopCode = discountInfo.items.get(index).shopCode;
          if (allocationsByShop.containsKey(shopCode)) {
            allocationsByShop.get(shopCode).add(discountInfo.items.get(index));
          } else {
            List<ItemAllocation> allocations = new ArrayList<>();
            allocations.add(discountInfo.items.get(index));
            allocationsByShop.put(shopCode, allocations);
          }
        }
      }
      for (Map.Entry<String, List<ItemAllocation>> entry : allocationsByShop.entrySet()) {
        this.markPromotion(discountInfo, entry.getValue(), true);
      }
    }
  }

  /**
   * Counts only the first store-default group, because the loop breaks after it. Ticked lines add
   * price × quantity. A line carrying an applied discount whose satisfiedFlag is "T" subtracts
   * promotionAmount whether or not it is ticked. Example: ticked lines of 50 × 2 and 30 × 1, where
   * the first carries a satisfied discount of 20, give 100 + 30 - 20 = 110.
   */
  public Double calcSelectedTotal() {
    Double total = 0.0;
    for (ShopcartShop shop : this.shopGroups) {
      if (!shop.isStoreDefault()) {
        continue;
      }
      for (CartItem item : shop.items) {
        if (item.isTickSelected()) {
          total = total + PriceFormatter.parsePrice(item.getSalesPrice()) * item.getQuantityInt();
        }
        if (item.discountApplied) {
          DiscountInfo discountInfo = item.discountInfo;
          if (discountInfo != null && "T".equals(discountInfo.satisfiedFlag)) {
            // An empty promotionAmount is overwritten with "0" on the shared DiscountInfo before
            // parsing.
            if (TextUtils.isEmpty(item.discountInfo.promotionAmount)) {
              item.discountInfo.promotionAmount = "0";
            }
            total = total - PriceFormatter.parsePrice(item.discountInfo.promotionAmount);
          }
        }
      }
      break;
    }
    return total;
  }

  /**
   * Uses the same weight rule as buildShopGroups, over the first store-default group only. It
   * always returns three decimals in the default locale; for example, 0.5 × 2 plus a bundle part
   * of 0.25 × 1 gives "1.250".
   */
  public String getTotalWeightText() {
    Double weight = 0.0;
    for (ShopcartShop shop : this.shopGroups) {
      if (!shop.isStoreDefault()) {
        continue;
      }
      for (CartItem item : shop.items) {
        if (item.isTickSelected()) {
          if (!item.flatItems.isEmpty()) {
            for (CartItem subItem : item.flatItems) {
              if (subItem != null) {
                weight = weight + PriceFormatter.parsePrice(subItem.grossWeight) * subItem.getQuantityInt();
              }
            }
            continue;
          }
          weight = weight + PriceFormatter.parsePrice(item.grossWeight) * item.getQuantityInt();
        }
      }
      break;
    }
    return String.format(Locale.getDefault(), "%.3f", weight);
  }

  /**
   * Resets the head's quantity and amount strings and empties shopGroups. cartItems, discounts,
   * fare rules and the position maps are kept.
   */
  public void clearAll() {
    this.cartSummary.cartTotalQty = "0";
    this.shopGroups.clear();
    CartSummary summary = this.cartSummary;
    summary.cartTotalAmount = "";
    summary.payAmount = "";
    summary.totalDiscount = "";
    summary.totalProductAmount = "";
    summary.freeShippingAmount = "";
    summary.freshFreeAmount = "";
    summary.totalFare = "";
    summary.promotionAmount = "";
    summary.specialFreeAmount = "";
  }

  /**
   * Removes and returns every promotion-matched line; shopGroups is not rebuilt here.
   */
  public List<CartItem> removeMatchedItems() {
    List<CartItem> result = new ArrayList<>();
    for (CartItem item : this.cartItems) {
      if (item == null || !item.isPromotionMatched()) {
        continue;
      }
      result.add(item);
    }
    this.cartItems.removeAll(result);
    return result;
  }

  public CartSummary2(JSONObject json) {
    JSONObject headInfo = getJsonObjectByKey(json, "cartHeadInfo");
    if (headInfo != null) {
      this.cartSummary = new CartSummary(headInfo);
    }
    this.errorItems = new ArrayList<>();
    JSONArray errorArray = getJsonArray(json, "errorInfos");
    if (errorArray != null) {
      for (int index = 0; index < errorArray.length(); index++) {
        JSONObject item = getJsonObject(errorArray, index);
        if (item != null) {
          this.errorItems.add(new ErrorItem(item));
        }
      }
    }
    this.discountInfos = new ArrayList<>();
    JSONArray discountArray = getJsonArray(json, "discountInfos");
    if (discountArray != null) {
      for (int index = 0; index < discountArray.length(); index++) {
        JSONObject item = getJsonObject(discountArray, index);
        if (item != null) {
          this.discountInfos.add(new DiscountInfo(item));
        }
      }
    }
    this.cartItems = new ArrayList<>();
    JSONArray itemArray = getJsonArray(json, "cmmdtyInfos");
    if (itemArray != null) {
      for (int index = 0; index < itemArray.length(); index++) {
        JSONObject item = getJsonObject(itemArray, index);
        if (item != null) {
          // Each line is built with the error list and the head's cityCode, so errors and the head
          // must be read first.
          this.cartItems.add(new CartItem(item, this.errorItems, this.cartSummary.cityCode));
        }
      }
    }
    this.promotionItemNos = new HashMap<>();
    // Runs after both discounts and lines are parsed, because it marks lines in place.
    this.matchPromotionItems();
    this.unsatisfiedGroups = new ArrayList<>();
    JSONArray unsatisfiedArray = getJsonArray(json, "unsatisfiedList");
    if (unsatisfiedArray != null) {
      for (int index = 0; index < unsatisfiedArray.length(); index++) {
        JSONObject item = getJsonObject(unsatisfiedArray, index);
        if (item != null) {
          this.unsatisfiedGroups.add(new ShopCartGroup(item));
        }
      }
    }
    this.fareRules = new ArrayList<>();
    JSONArray fareArray = getJsonArray(json, "fareRules");
    if (fareArray != null) {
      for (int index = 0; index < fareArray.length(); index++) {
        JSONObject item = getJsonObject(fareArray, index);
        if (item != null) {
          this.fareRules.add(new FareInfoModel(item));
        }
      }
    }
    // Fare rules are read before this point because buildShopGroups checks hasFareRules. The
    // groups are stored before being indexed by position.
    this.buildPositionIndex(this.shopGroups = this.buildShopGroups(this.cartItems));
  }

  /**
   * Works like calcSelectedTotal but over all groups, limited to lines whose itemNo is in the
   * list; a null or empty list gives 0.
   */
  public Double sumSelectedAmount(List<String> itemNos) {
    Double total = 0.0;
    if (itemNos != null && !itemNos.isEmpty()) {
      for (ShopcartShop shop : this.shopGroups) {
        for (CartItem item : shop.items) {
          if (itemNos.contains(item.itemNo)) {
            if (item.isTickSelected()) {
              total = total + PriceFormatter.parsePrice(item.getSalesPrice()) * item.getQuantityInt();
            }
            if (item.discountApplied) {
              DiscountInfo discountInfo = item.discountInfo;
              if (discountInfo != null && "T".equals(discountInfo.satisfiedFlag)) {
                if (TextUtils.isEmpty(item.discountInfo.promotionAmount)) {
                  item.discountInfo.promotionAmount = "0";
                }
                total = total - PriceFormatter.parsePrice(item.discountInfo.promotionAmount);
              }
            }
          }
        }
      }
    }
    return total;
  }

  /**
   * Needs both shopCode and itemNo to match on the same line. The arguments must be non-null once
   * the cart has lines, since equals is called on them.
   */
  public boolean containsItem(String shopCode, String itemNo) {
    List<CartItem> items = this.cartItems;
    if (items != null && !items.isEmpty()) {
      for (CartItem item : this.cartItems) {
        if (item == null || !shopCode.equals(item.shopCode) || !itemNo.equals(item.getItemNo())) {
          continue;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Only lines whose tick status is the tick-status-one kind are changed.
   */
  public void setAllTicked(boolean ticked) {
    for (CartItem item : this.cartItems) {
      if (item.isTickStatusOne()) {
        item.setTickStatusFlag(ticked);
      }
    }
  }

  private boolean hasFreight(CartItem item) {
    return PriceFormatter.parsePrice(item.freightAmount) > 0.0;
  }

  /**
   * For each error with a non-blank itemNo, scans the ticked lines. A line matched by itemNo or
   * cmmdtyCode receives the error code and message. If that line has no sub items, it is added and
   * the scan for that error stops. Otherwise the scan continues, and every later line's gifts, pay
   * types and sub items are checked too. As a result, one error can add several entries, some of
   * them new CartItems built from gifts or pay types.
   */
  public List<CartItem> applyErrorItems(List<ErrorItem> errors) {
    List<CartItem> tickedItems = this.getTickedItems(false);
    List<CartItem> result = new ArrayList<>();
    for (ErrorItem error : errors) {
      if (TextUtils.isEmpty(error.itemNo)) {
        continue;
      }
      for (CartItem item : tickedItems) {
        if (error.itemNo.equals(item.itemNo) || error.itemNo.equals(item.cmmdtyCode)) {
          item.errorMessage = error.errorMessage;
          item.errorCode = error.errorCode;
          List<CartItem> subItems = item.subItems;
          if (subItems == null || subItems.isEmpty()) {
            result.add(item);
            break;
          }
        }
        if (item.getGifts() != null && item.getGifts().size() > 0) {
          for (GiftInfo2 gift : item.getGifts()) {
            if (error.itemNo.equals(gift.getItemNo())) {
              result.add(new CartItem(gift, error.errorCode, error.errorMessage));
              break;
            }
          }
        }
        List<CommodityInfo> payTypes = item.getPayTypeList();
        if (payTypes != null && !payTypes.isEmpty()) {
          for (CommodityInfo payType : payTypes) {
            if (error.itemNo.equals(payType.itemNo)) {
              result.add(new CartItem(payType, error.errorCode, error.errorMessage));
              break;
            }
          }
        }
        List<CartItem> subItems = item.subItems;
        if (subItems != null && !subItems.isEmpty()) {
          for (CartItem subItem : item.subItems) {
            if (error.itemNo.equals(subItem.itemNo)) {
              result.add(subItem);
              break;
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns the stored position, or 0 when the key is missing, the map is null, or the value is
   * null or not positive. Stored positions start at 2, so 0 always means not indexed.
   */
  public int getItemPosition(String shopId, String itemKey) {
    String key = this.hashKey(shopId + itemKey);
    int defaultPosition = 0;
    Integer position = 0;
    LinkedHashMap<String, Integer> positions = this.itemPositions;
    if (positions != null && positions.containsKey(key)) {
      position = this.itemPositions.get(key);
    }
    return position != null && position > 0 ? position : defaultPosition;
  }

  public String getPromotionAmountText() {
    return TextFormatUtil.formatPriceWithComma(this.cartSummary.promotionAmount);
  }

  /**
   * Removes the first equal occurrence and rebuilds shopGroups. A null item or an empty cart
   * returns the current groups unchanged. itemPositions is not rebuilt.
   */
  public List<ShopcartShop> removeItem(CartItem item) {
    if (item == null) {
      return this.shopGroups;
    }
    List<CartItem> items = this.cartItems;
    if (items != null && !items.isEmpty()) {
      this.cartItems.remove(item);
      return this.shopGroups = this.buildShopGroups(this.cartItems);
    }
    return this.shopGroups;
  }

  /**
   * removeAll drops every equal occurrence before the groups are rebuilt; a null or empty argument
   * changes nothing.
   */
  public List<ShopcartShop> removeItems(List<CartItem> toRemove) {
    if (toRemove != null && !toRemove.isEmpty()) {
      List<CartItem> items = this.cartItems;
      if (items != null && !items.isEmpty()) {
        this.cartItems.removeAll(toRemove);
        return this.shopGroups = this.buildShopGroups(this.cartItems);
      }
      return this.shopGroups;
    }
    return this.shopGroups;
  }

  /**
   * Returns the first unsatisfied group whose shopId matches, or null for a blank id.
   */
  public ShopCartGroup getUnsatisfiedGroup(String shopId) {
    if (TextUtils.isEmpty(shopId)) {
      return null;
    }
    for (ShopCartGroup group : this.unsatisfiedGroups) {
      if (shopId.equals(group.shopId)) {
        return group;
      }
    }
    return null;
  }

  /**
   * Changes only lines of the tick-status-one kind that are not purchase-type, and returns exactly
   * those lines.
   */
  public List<CartItem> tickItems(boolean ticked) {
    List<CartItem> result = new ArrayList<>();
    for (CartItem item : this.cartItems) {
      if (item.isTickStatusOne() && !item.isPurchaseType()) {
        item.setTickStatus(ticked);
        result.add(item);
      }
    }
    return result;
  }

  public boolean hasMissingSubItems() {
    for (ShopcartShop shop : this.shopGroups) {
      if (!shop.hasAllSubItems()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns 0 unless the group is store-default, deliverable or tagged. Only lines whose
   * freightAmount parses above 0 count: ticked lines add price × quantity, and applied discounts
   * flagged "T" subtract promotionAmount. Example: a ticked freight line of 40 × 2 with a discount
   * of 10 gives 70, so a threshold of 99 leaves 29 free.
   */
  private Double calcDiscountAmount(ShopcartShop shop) {
    Double total = 0.0;
    if (shop.isStoreDefault() || shop.isFirstItemDeliverable() || shop.isFirstItemTagged()) {
      for (CartItem item : shop.items) {
        if (!this.hasFreight(item)) {
          continue;
        }
        if (item.isTickSelected()) {
          total = total + PriceFormatter.parsePrice(item.getSalesPrice()) * item.getQuantityInt();
        }
        if (item.discountApplied) {
          DiscountInfo discountInfo = item.discountInfo;
          if (discountInfo != null && "T".equals(discountInfo.satisfiedFlag)) {
            total = total - PriceFormatter.parsePrice(item.discountInfo.promotionAmount);
          }
        }
      }
    }
    return total;
  }

  /**
   * Categories have fixed priority: already down 1, big sale 2, rush buy 3, low storage 4. The
   * result is -1 when none applies or the index was never filled. The get calls rely on
   * buildPositionIndex having put all four keys whenever the map is non-empty.
   */
  public int getItemCategory() {
    Map<String, List<Integer>> groups = this.itemIndexGroups;
    if (groups != null && groups.size() > 0) {
      if (!this.itemIndexGroups.get("cart1_is_alreadydown").isEmpty()) {
        return 1;
      }
      if (!this.itemIndexGroups.get("cart1_is_big_sale").isEmpty()) {
        return 2;
      }
      if (!this.itemIndexGroups.get("cart1_is_rush_buy").isEmpty()) {
        return 3;
      }
      if (!this.itemIndexGroups.get("cart1_is_low_storage").isEmpty()) {
        return 4;
      }
    }
    return -1;
  }

  /**
   * Classifies ticked lines as overseas, famous (only when checkFamous is set) or other. Overseas
   * is tested first, so a line that is both counts only as overseas. The return value encodes
   * which kinds are present; no ticked lines, or only null ones, gives NONE_CHECK. Example: with
   * checkFamous set, one overseas and one famous line give B_FAMOUS_OVERSEA.
   */
  public CheckType getCheckType(boolean checkFamous) {
    boolean hasOversea = false;
    List<CartItem> items = this.getTickedItems(false);
    if (items.size() == 0) {
      return CheckType.NONE_CHECK;
    }
    boolean hasFamous = false;
    boolean hasOther = false;
    for (CartItem item : items) {
      if (item == null) {
        continue;
      }
      if (checkFamous) {
        if (item.isOverseasFlag()) {
          hasOversea = true;
          continue;
        }
        if (item.isFamousBrandSale()) {
          hasFamous = true;
          continue;
        }
      } else if (item.isOverseasFlag()) {
        hasOversea = true;
        continue;
      }
      hasOther = true;
    }
    if (checkFamous) {
      if (hasFamous) {
        if (hasOversea) {
          return hasOther ? CheckType.B_FAMOUS_OVERSEA_OTHER : CheckType.B_FAMOUS_OVERSEA;
        }
        return hasOther ? CheckType.B_FAMOUS_OTHER : CheckType.B_FAMOUS;
      }
      if (hasOversea) {
        return hasOther ? CheckType.B_OVERSEA_OTHER : CheckType.B_OVERSEA;
      }
      return hasOther ? CheckType.B_OTHER : CheckType.NONE_CHECK;
    }
    if (hasOversea) {
      return hasOther ? CheckType.A_OVERSEA_OTHER : CheckType.A_OVERSEA;
    }
    return hasOther ? CheckType.A_OTHER : CheckType.NONE_CHECK;
  }
}
