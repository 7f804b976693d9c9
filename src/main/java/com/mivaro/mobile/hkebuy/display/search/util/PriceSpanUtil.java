/*
 * Turns raw price strings into SpannableStrings with mixed text sizes, and builds comma-separated
 * key lists for promotion and single-product price requests. Each span builder formats the price
 * with StringFormatUtil.formatPrice, adds the price-flag string resource in front, and splits the
 * text at its first '.' so the integer part is 19sp and the rest is smaller. Any exception makes a
 * span builder return the unformatted input with no spans. The two key builders walk a goods list,
 * skip some goods types, prefer a specified sub-product code, and map each item to a sku type
 * code.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.GoodsModel;
import com.mivaro.mobile.hkebuy.search.result.GoodsItem;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

/**
 * 价格显示处理
 */
public class PriceSpanUtil {

    /**
     * 返回价格 ¥6.60起
     *
     * @param price
     * @return
     */
    public static SpannableString buildStartPriceSpan(String price) {
        try {
            String rmbPrice = StringFormatUtil.formatPrice(price);
            String finalPrice = "";
            // An empty formatted price leaves finalPrice empty, so indexOf returns -1, setSpan
            // rejects the range, and the catch returns the raw price.
            if (!TextUtils.isEmpty(rmbPrice)) {
                finalPrice = new StringBuffer().append(StringFormatUtil.getString(R.string.act_search_price_flag)).append(rmbPrice).append("\u8d77").toString();
            }
            int separatorIndex = finalPrice.indexOf(".");
            SpannableString priceSpan = new SpannableString(finalPrice);
            // The 19sp span starts at index 0 and so covers the flag together with the integer
            // part; the 13sp span runs from the '.' to the end, trailing suffix included.
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 19.0F)), 0, separatorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 13.0F)), separatorIndex, finalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return priceSpan;
        } catch (Exception e) {
            return new SpannableString(price);
        }
    }

    /**
     * 返回价格 ¥6.60
     *
     * @param price
     * @return
     */
    public static SpannableString buildPriceSpan(String price) {
        try {
            // Unlike buildStartPriceSpan, an empty formatted price still leaves the flag here;
            // that text has no '.', so the -1 index makes setSpan throw and the raw price is
            // returned.
            String rmbPrice = StringFormatUtil.getString(R.string.act_search_price_flag) + StringFormatUtil.formatPrice(price);
            int separatorIndex = rmbPrice.indexOf(".");
            SpannableString priceSpan = new SpannableString(rmbPrice);
            // Only index 0 gets the 13sp flag size, which matches a one-character flag. For
            // formatted 6.60 the text is 5 characters: 6 at index 1 to 2 is 19sp and .60 at 2 to 5
            // is 13sp.
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 13.0F)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 19.0F)), 1, separatorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 13.0F)), separatorIndex, rmbPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return priceSpan;
        } catch (Exception e) {
            return new SpannableString(price);
        }
    }

    /**
     * ebook专用
     * 返回价格及连载标识
     *
     * @param price 原始价格字符串
     * @return
     */
    public static SpannableString buildSerialPriceSpan(String price) {
        try {
            String rmbPrice = StringFormatUtil.getString(R.string.act_search_price_flag) + StringFormatUtil.formatPrice(price);
            String serialPrice = rmbPrice + StringFormatUtil.getString(R.string.act_search_ebook_lianzai);
            // The first '.' normally belongs to the price part, because the serial label is
            // appended after it.
            int separatorIndex = serialPrice.indexOf(".");
            // The label starts right where the price text ends. With a one-character flag and 6.60
            // that is index 5, so the label runs from 5 to the end at 11sp while .60 covers 2 to 5
            // at 13sp.
            int slashIndex = rmbPrice.length();
            SpannableString priceSpan = new SpannableString(serialPrice);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 13.0F)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 19.0F)), 1, separatorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 13.0F)), separatorIndex, slashIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 11.0F)), slashIndex, serialPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return priceSpan;
        } catch (Exception e) {
            return new SpannableString(price);
        }
    }

    /**
     * 返回价格 ¥6.60
     *
     * @param price
     * @return
     */
    public static SpannableString buildFlagPriceSpan(String price) {
        try {
            // prefixPriceFlag returns an empty string for an empty formatted price, so that case
            // also ends in the catch; otherwise the spans are laid out as in buildPriceSpan.
            String rmbPrice = prefixPriceFlag(StringFormatUtil.formatPrice(price));
            int separatorIndex = rmbPrice.indexOf(".");
            SpannableString priceSpan = new SpannableString(rmbPrice);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 13.0F)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 19.0F)), 1, separatorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(SuningApplication.getInstance(), 13.0F)), separatorIndex, rmbPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return priceSpan;
        } catch (Exception e) {
            return new SpannableString(price);
        }
    }


    /**
     * 补充￥符号
     *
     * @param price 价格
     * @return
     */
    public static String prefixPriceFlag(String price) {
        // Empty or null input gives an empty string rather than the flag on its own.
        return !TextUtils.isEmpty(price) ? new StringBuffer().append(StringFormatUtil.getString(R.string.act_search_price_flag)).append(price).toString() : "";
    }

    /**
     * 构造促销传入的参数
     *
     * @param items
     * @return
     */
    public static String buildPromoKeys(List<GoodsItem> items) {
        // A null or empty list yields an empty string.
        StringBuffer sb = new StringBuffer();
        if (items == null || items.isEmpty()) {
            return sb.toString();
        }
        int size = items.size();
        for (int index = 0; index < size; index++) {
            GoodsItem item = items.get(index);
            if (item == null) {
                continue;
            }
            //跳过类型为100、0及ebook的商品
            if ("100".equals(item.goodsType) || "0".equals(item.goodsType) || "ebook".equals(item.goodsType)) {
                continue;
            }
            // The specified sub-product code replaces partNumber only when hasSubs is set and the
            // sub code is non-empty; the chosen code is then normalized by
            // SearchViewUtil.padTo18Digits.
            String productCode = item.partNumber;
            if (item.hasSubs && !TextUtils.isEmpty(item.specifiedSub)) {
                productCode = item.specifiedSub;
            }
            productCode = SearchViewUtil.padTo18Digits(productCode);

            // The default is 100. Goods types p, 4 and 5 map to p, 03 and 04. Any other type
            // checks the flags below only when contractInfos is empty, so an item that has
            // contract information keeps 100.
            String skuType = "100";
            if ("p".equals(item.goodsType)) {
                skuType = "p";
            } else if ("4".equals(item.goodsType)) {
                skuType = "03";
            } else if ("5".equals(item.goodsType)) {
                skuType = "04";
            } else {
                if (TextUtils.isEmpty(item.contractInfos)) {
                    // The flags are checked in this order and the first match wins: isMptm gives
                    // m, bondedFlag copies bondedGoods, isType06 gives x, buy type 4 gives 101,
                    // buy type 8 gives 102, and anything else gives 2.
                    if (item.isMptm) {
                        skuType = "m";
                    }
                    //zyhwg自营海外购
                    else if (item.bondedFlag) {
                        skuType = item.bondedGoods;
                    } else if (item.isType06) {
                        skuType = "x";
                    } else if ("4".equals(item.buyType)) {
                        skuType = "101";
                    } else if ("8".equals(item.buyType)) {
                        skuType = "102";
                    } else {
                        skuType = "2";
                    }
                }
            }

            // Each entry is code, an empty field, sku type and sales code joined by '_'; a padded
            // code P with goods type 4 and sales code S gives P__03_S.
            sb.append(productCode);
            sb.append("_");
            sb.append("_");
            sb.append(skuType);
            sb.append("_");
            sb.append(item.salesCode);
            if (index != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 构造单品价格传入的参数
     *
     * @param items
     * @return
     */
    public static String buildProductKeys(List<GoodsModel> items) {
        // Uses the same selection and sku mapping as buildPromoKeys but reads GoodsModel fields
        // (mptm, hasZyhwg with zyhwgText, isBusinessType06); a null or empty list yields an empty
        // string.
        StringBuffer sb = new StringBuffer();
        if (items == null || items.isEmpty()) {
            return sb.toString();
        }
        int size = items.size();
        for (int index = 0; index < size; index++) {
            GoodsModel item = items.get(index);
            if (item == null) {
                continue;
            }
            //跳过类型为100、0、2、3及ebook的商品
            if ("100".equals(item.goodsType) || "0".equals(item.goodsType) || "2".equals(item.goodsType) || "3".equals(item.goodsType) || "ebook".equals(item.goodsType)) {
                continue;
            }
            String productCode = item.partNumber;
            if (item.hasSubs && !TextUtils.isEmpty(item.specifiedSub)) {
                productCode = item.specifiedSub;
            }
            productCode = SearchViewUtil.padTo18Digits(productCode);

            String skuType = "100";
            if ("p".equals(item.goodsType)) {
                skuType = "p";
            } else if ("4".equals(item.goodsType)) {
                skuType = "03";
            } else if ("5".equals(item.goodsType)) {
                skuType = "04";
            } else {
                if (TextUtils.isEmpty(item.contractInfos)) {
                    if (item.mptm) {
                        skuType = "m";
                    }
                    //zyhwg自营海外购
                    else if (item.hasZyhwg) {
                        skuType = item.zyhwgText;
                    } else if (item.isBusinessType06) {
                        skuType = "x";
                    } else if ("4".equals(item.buyType)) {
                        skuType = "101";
                    } else if ("8".equals(item.buyType)) {
                        skuType = "102";
                    } else {
                        skuType = "2";
                    }
                }
            }

            // Entries have no empty middle field, so goods type 4 with padded code P and sales
            // code S gives P_03_S.
            sb.append(productCode);
            sb.append("_");
            sb.append(skuType);
            sb.append("_");
            sb.append(item.salesCode);
            if (index != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

}
