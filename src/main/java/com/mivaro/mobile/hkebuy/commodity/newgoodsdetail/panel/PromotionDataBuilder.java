/*
 * Builds the promotion rows for a goods detail page and hands them to a GoodsListLoader. bind
 * stores the goods, its price info and the user. collectPromotions then fills a map keyed by type
 * from the goods' eval map plus entries built here, and either clears it and calls refresh or
 * passes it to buildPromotionList. That method walks an ordered list of type keys and turns each
 * matching entry into an ItemGroup through addPromotion. showPromotions then delivers the list
 * with the rebate number, or calls refresh when the list is empty. The map and the list are reused
 * and rebuilt on every bind.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.BundleInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GiftInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemGroup;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemOption;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.listener.GoodsListLoader;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionDataBuilder {

    private final SuningActivity activity;
    /**
     * Each bind ends in exactly one call on this loader: loadData with the finished rows, or
     * refresh when nothing is to be shown.
     */
    private final GoodsListLoader view;

    private GoodsDetailModel goods;
    private CommodityInfo detail;
    private UserInfo userInfo;

    /**
     * Rebuilt in place by buildPromotionList; the same list instance goes to loadData on every
     * bind.
     */
    private List<ItemGroup> promotions;
    /**
     * Keyed by promotion type, such as "1", "zp" or "z". A later put with the same key replaces
     * the earlier entry, so the "sdlj" or "z" entry built here overrides one from the eval map.
     */
    private Map<String, BundleInfo> promotionMap = new HashMap<>();

    public PromotionDataBuilder(SuningActivity activity, GoodsListLoader view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 处理 xn 优惠，最多取前两项
     */
    private void buildXnItems(ArrayList<BundleInfo> xnList, ItemGroup itemGroup) {
        List<ItemOption> itemList = new ArrayList<>();
        StringBuilder str = new StringBuilder();
        // Example: a list of five entries yields rows for entries 0 and 1, with a type text of
        // their two texts joined by a space. A list of one entry yields one row. Null or empty
        // input gives an empty type string and an empty item list.
        int j = 2;
        if (xnList != null && xnList.size() > 0) {
            if (xnList.size() <= 2) {
                j = xnList.size();
            }
            for (int i = 0; i < j; i++) {
                str.append(xnList.get(i).text);
                str.append(" ");

                ItemOption itemOption = new ItemOption();
                itemOption.name = xnList.get(i).text;
                // The link joins the coupon base URL, "xn_", the entry's activity id and "_2.htm".
                // For example, id 88 gives base + "xn_88_2.htm".
                itemOption.link = SuningUrl.QUAN_SUNING_COM + "xn_" + xnList.get(i).activityId + "_2.htm";
                itemList.add(itemOption);
            }
        }
        // trim drops the trailing space added after the last text.
        itemGroup.setType(str.toString().trim());
        itemGroup.setItems(itemList);
    }

    private void collectPromotions() {
        if (promotionMap == null) {
            promotionMap = new HashMap<>();
        }
        // The map starts empty, so entries from a previous goods never carry over.
        promotionMap.clear();

        // Eval map entries go in first so the entries built below can override them by key.
        if (goods.getEvalMap() != null) {
            promotionMap.putAll(goods.getEvalMap());
        }

        /**
         * 未登录，或登录后会员等级为 161000000100 时才显示
         */
        if (!((activity.getUserService().isLogin() && userInfo != null && "161000000100".equals(userInfo.custLevelNum)) || !activity.getUserService().isLogin())) {
            // 不满足条件
        } else if (!TextUtils.isEmpty(detail.promotionText) && !TextUtils.isEmpty(detail.promotionTitle)) {
            // The sdlj entry needs a qualifying user, a non-empty promotion text and title,
            // special pricing off, promotions not disabled and a price mode of 0 or 3. For
            // example, priceMode 1 skips it even for a qualifying user.
            if (!detail.useSpecial && !detail.promotionDisabled) {
                if (detail.priceMode == 3 || detail.priceMode == 0) {
                    BundleInfo bundleInfo = new BundleInfo();
                    bundleInfo.type = "sdlj";
                    bundleInfo.text = detail.promotionText;
                    // sdlj is first in the built-in order, so this row leads the list unless
                    // goods.defaultText orders it differently.
                    promotionMap.put("sdlj", bundleInfo);
                }
            }
        }
        /**
         * 返云钻
         */
        if (!TextUtils.isEmpty(detail.yunzuanNum) && !"0".equals(detail.yunzuanNum)) {
            // An empty yunzuanNum or "0" adds nothing. Type "0" builds the text from two resource
            // strings around the number. Types "1" and "2" use yunzuanText as it is. Any other
            // type still adds the entry, but with empty text.
            BundleInfo bundleInfo = new BundleInfo();
            StringBuilder eventNameTmp = new StringBuilder();
            if ("0".equals(detail.yunzuanType)) {
                eventNameTmp.append(activity.getString(R.string.act_goods_detail_fan));
                eventNameTmp.append(detail.yunzuanNum);
                eventNameTmp.append(activity.getString(R.string.act_shake_shake_msg_yunzuan));
            } else if ("1".equals(detail.yunzuanType) || "2".equals(detail.yunzuanType)) {
                eventNameTmp.append(detail.yunzuanText);
            }
            bundleInfo.text = eventNameTmp.toString();
            bundleInfo.type = "z";
            promotionMap.put("z", bundleInfo);
        }
        /**
         * 以下情况不展示优惠信息
         */
        if ("Y".equals(detail.exclusiveFlag) || ("4".equals(detail.goodsType) && "1".equals(detail.saleFlag))) {
            // 不展示优惠
            promotionMap.clear();
            // An exclusive flag of "Y", or goods type "4" with sale flag "1", discards every
            // entry, including those from the eval map, and shows nothing.
            view.refresh();
        } else if (promotionMap != null && promotionMap.size() > 0) {
            // Entries become rows only when ruleStatus is "0". Any other value, including null,
            // hides them all.
            if ("0".equals(detail.ruleStatus)) {
                buildPromotionList();
            } else {
                promotionMap.clear();
                view.refresh();
            }
        } else {
            // Reached when neither the eval map nor the rules above added an entry.
            promotionMap.clear();
            view.refresh();
        }
    }

    /**
     * 显示优惠信息
     */
    private void showPromotions() {
        // A non-empty map can still give no rows, when no key in it appears in the order list or
        // addPromotion adds nothing for it. refresh then runs instead of loadData.
        if (promotions != null && promotions.size() > 0) {
            view.loadData(promotions, detail.rebateNum);
        } else {
            view.refresh();
        }
    }

    public void bind(GoodsDetailModel goods, UserInfo userInfo) {
        this.goods = goods;
        // detail and goods are read throughout the building steps without null checks, so goods
        // must be non-null and carry price info.
        this.detail = goods.getPriceInfo();
        this.userInfo = userInfo;
        clearPromotionMap();
        collectPromotions();
    }

    private void buildPromotionList() {
        if (promotions == null) {
            promotions = new ArrayList<>();
        }
        promotions.clear();
        if (promotionMap != null && promotionMap.size() > 0) {
            String[] defaultText = null;
            // A non-empty goods.defaultText replaces the built-in order entirely. Keys are split
            // on commas without trimming, so " 1" would not match key "1".
            if (!TextUtils.isEmpty(goods.defaultText)) {
                defaultText = goods.defaultText.split(",");
            } else {
                // Keys outside this built-in order never produce rows, even when they are present
                // in the map.
                defaultText = "sdlj,4,1,41,zp,23,6,2,5,qyj,jn,smlq,z".split(",");
            }
            // A key listed twice in the order adds the same promotion twice.
            for (String type : defaultText) {
                if (promotionMap.get(type) != null) {
                    addPromotion(promotionMap.get(type));
                }
            }

        }
        showPromotions();
    }


    private void clearPromotionMap() {
        if (promotionMap != null) {
            promotionMap.clear();
        }
    }

    // 添加优惠
    private void addPromotion(BundleInfo item) {
        // Every row keeps its type key in the remark; PromotionPopup reads it to tell qyj and smlq
        // taps apart.
        String type = item.type;
        String typeName = item.text;
        ItemGroup itemGroup = new ItemGroup();
        itemGroup.setRemark(type);
        // 满减
        if ("1".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_detail_full_reduction));
            itemGroup.setType(typeName);
            itemGroup.setCode(item.link);
            itemGroup.setCount(1);
            promotions.add(itemGroup);
            // 返券
        } else if ("2".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_detail_return_quan));
            itemGroup.setType(typeName);
            itemGroup.setCode(item.link);
            itemGroup.setCount(1);
            promotions.add(itemGroup);
        } else if ("5".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_detail_xn));
            // The name comes from a resource; buildXnItems fills the type text and child items
            // from the entry's children.
            itemGroup.setCount(2);
            buildXnItems(item.children, itemGroup);
            promotions.add(itemGroup);
            // 返钻
        } else if ("z".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_detail_return_masonry));
            itemGroup.setType(typeName);
            itemGroup.setCount(1);
            promotions.add(itemGroup);
            // 组合购
        } else if ("41".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_detail_combined));
            itemGroup.setType(typeName);
            itemGroup.setCode(item.link);
            itemGroup.setCount(1);
            promotions.add(itemGroup);
            // 优惠购
        } else if ("6".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_detail_preferential));
            itemGroup.setType(typeName);
            itemGroup.setCode(item.link);
            itemGroup.setCount(1);
            promotions.add(itemGroup);
            // 买赠
        } else if ("zp".equals(type)) {
            itemGroup.setName(activity.getString(R.string.act_goods_detail_gift));
            itemGroup.setCount(2);
            // item.gifts must be non-null, since buildGiftItems reads its size directly.
            buildGiftItems(item.gifts, itemGroup);
            promotions.add(itemGroup);
            // 节能补贴
        } else if ("jn".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_detail_energy_title));
            itemGroup.setType(typeName);
            itemGroup.setCode(item.link);
            itemGroup.setCount(1);
            promotions.add(itemGroup);
            // 套购
        } else if ("23".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_detail_offerbuy));
            itemGroup.setType(typeName);
            itemGroup.setCount(1);
            promotions.add(itemGroup);
        } else if ("sdlj".equals(type) && !detail.useSpecial) {
            // This is the only row whose name comes from the price info rather than a resource
            // string.
            itemGroup.setName(detail.promotionTitle);
            itemGroup.setType(typeName);
            itemGroup.setCount(1);
            promotions.add(itemGroup);
            // 实名
        } else if ("smlq".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_yfb_real_name));
            itemGroup.setCode(item.link);
            itemGroup.setType(typeName);
            itemGroup.setCount(1);
            promotions.add(itemGroup);
            // 企业价
        } else if ("qyj".equals(type) && !detail.useSpecial) {
            itemGroup.setName(activity.getString(R.string.act_goods_company_price));
            itemGroup.setCount(1);
            // 已登录时仅企业用户显示
            if (activity.getUserService().isLogin()) {
                if (userInfo != null && "1".equals(userInfo.orgUserType)) {
                    itemGroup.setType(activity.getString(R.string.act_goods_company_price_des, goods.priceInfo.companyPrice));
                    itemGroup.setCode("");
                    promotions.add(itemGroup);
                }
            } else {
                // 未登录
                itemGroup.setType(activity.getString(R.string.act_goods_company_price_nologin));
                itemGroup.setCode("1");
                promotions.add(itemGroup);
            }
        }
    }

    // 处理赠品
    private void buildGiftItems(ArrayList<GiftInfo> giftList, ItemGroup itemGroup) {
        List<ItemOption> itemList = new ArrayList<>();
        //赠品数量
        int freeNum = giftList.size();
        // Example: gifts A with count 1 and B with count 2 give the send string followed by " A*1,
        // B*2". The comma's space plus the leading space put two spaces before B.
        StringBuilder str = new StringBuilder(activity.getString(R.string.send));
        if (freeNum > 0) {
            for (int i = 0; i < freeNum; i++) {
                str.append(" ");
                str.append(giftList.get(i).getGiftName());
                str.append("*");
                str.append(giftList.get(i).getGiftNumberOnetime());
                if (i != freeNum - 1) {
                    str.append(", ");
                }

                ItemOption itemOption = new ItemOption();
                GiftInfo gift = giftList.get(i);

                // Each child name is the gift name, a resource suffix, four spaces, then "x" and
                // the count.
                itemOption.name = gift.getGiftName() + activity.getResources().getString(R.string.act_goods_detail_gift_finish) + "    x" + gift.getGiftNumberOnetime();
                // link is "1" only for gift product type "1" and empty otherwise, so this field
                // carries a type marker rather than a URL.
                if ("1".equals(gift.getGiftProductType())) {
                    itemOption.link = gift.getGiftProductType();
                } else {
                    itemOption.link = "";
                }
                itemOption.code = gift.getGiftId();
                itemList.add(itemOption);
            }
            // With no gifts the type text is never set and the item list stays empty.
            itemGroup.setType(str.toString());
        }
        itemGroup.setItems(itemList);
    }
}
