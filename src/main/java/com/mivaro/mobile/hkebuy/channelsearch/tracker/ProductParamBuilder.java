/*
 * Turns a list of search result products into one comma-separated string. Each entry is
 * code_suffix_salesCode, where the code may be padded to 18 characters and the suffix is chosen
 * from the product's type and flags.
 */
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
        // A null or empty list gives "".
        StringBuffer sb = new StringBuffer();
        if (list == null || list.isEmpty()) {
            return sb.toString();
        }

        int count = list.size();
        for (int i = 0; i < count; i++) {
            Goods2 goods = list.get(i);
            // Null entries and entries whose goodsType is "tip" add nothing to the output.
            if (goods == null || "tip".equals(goods.goodsType)) {
                continue;
            }
            String productCode = goods.partNumber;
            if (goods.hasSubs && !TextUtils.isEmpty(goods.specifiedSub)) {
                productCode = goods.specifiedSub;
            }
            // Only non-empty codes shorter than 18 characters go through padTo18Digits. Empty
            // codes are kept as empty.
            if (!TextUtils.isEmpty(productCode) && productCode.length() < 18) {
                productCode = SearchViewUtil.padTo18Digits(productCode);
            }
            // The checks run in this order and the first match wins. The default "2" applies when
            // none match. For example, a product with goodsType "p" and a contractInfo gets "p",
            // and one with only buyType "8" gets "102".
            String suffix = "2";
            if ("p".equals(goods.goodsType)) {
                suffix = "p";
            } else if (!TextUtils.isEmpty(goods.contractInfo)) {
                suffix = "100";
            } else if (goods.isMptm) {
                suffix = "m";
            } else if (goods.isBusinessField06) {
                suffix = "x";
            } else if (goods.isZyhwg) {
                suffix = goods.zyhwgValue;
            } else if ("5".equals(goods.goodsType)) {
                suffix = "04";
            } else if ("4".equals(goods.goodsType)) {
                suffix = "03";
            } else if ("4".equals(goods.buyType)) {
                suffix = "101";
            } else if ("8".equals(goods.buyType)) {
                suffix = "102";
            }

            sb.append(productCode);
            sb.append("_");
            sb.append(suffix);
            sb.append("_");
            sb.append(goods.salesCode);
            // Entries are joined by commas, and none is added after the final index.
            if (i != count - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }


}
