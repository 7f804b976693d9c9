package com.mivaro.mobile.hkebuy.channelsearch.tracker;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.search.model.Goods2;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;

import java.util.List;

/**
 * 商品参数构建类
 */
public class ProductParamBuilder {

    /**
     * 拼接搜索结果商品列表参数
     */
    public static String buildCfParam(List<Goods2> list) {
        StringBuffer sb = new StringBuffer();
        if (list == null || list.isEmpty()) {
            return sb.toString();
        }

        int count = list.size();
        for (int i = 0; i < count; i++) {
            Goods2 goods = list.get(i);
            // Null items and "tip" rows are skipped and never appear in the output.
            if (goods == null || "tip".equals(goods.displayType)) {
                continue;
            }
            String productCode = goods.commodityCode;
            // A sub-product uses its own code when it has one. Otherwise the main commodity code
            // is used.
            if (goods.isSubProduct && !TextUtils.isEmpty(goods.subCommodityCode)) {
                productCode = goods.subCommodityCode;
            }
            // Only codes shorter than 18 characters are passed through formatPartNumber. Longer
            // codes are used as they are.
            if (!TextUtils.isEmpty(productCode) && productCode.length() < 18) {
                productCode = SearchViewUtil.formatPartNumber(productCode);
            }
            // The first matching branch wins, so order matters. For example, an overseas item
            // whose displayType is "p" gets "p", not "100". "2" is used when nothing matches.
            String suffix = "2";
            if ("p".equals(goods.displayType)) {
                suffix = "p";
            } else if (!TextUtils.isEmpty(goods.overseasCode)) {
                suffix = "100";
            } else if (goods.isAssembly) {
                suffix = "m";
            } else if (goods.isSpecialSale) {
                suffix = "x";
            } else if (goods.useSourceType) {
                suffix = goods.sourceType;
            } else if ("5".equals(goods.displayType)) {
                suffix = "04";
            } else if ("4".equals(goods.displayType)) {
                suffix = "03";
            } else if ("4".equals(goods.providerType)) {
                suffix = "101";
            } else if ("8".equals(goods.providerType)) {
                suffix = "102";
            }

            sb.append(productCode);
            sb.append("_");
            sb.append(suffix);
            sb.append("_");
            sb.append(goods.vendorCode);
            if (i != count - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }


}
