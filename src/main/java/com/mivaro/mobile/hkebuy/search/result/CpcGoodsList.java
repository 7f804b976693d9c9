/*
 * Parses the "cpcGoods" array of a JSON response into a list of GoodsItem entries, each wrapping
 * an AdInfo built from one array element. The constructor leaves goods null when the array is
 * missing or empty, and skips elements that are not JSON objects. AdInfo copies its string fields
 * with optString, sets the price to "0.00" when it is missing, and sets freeFareTip from a string
 * resource when the labels include "1008".
 */
package com.mivaro.mobile.hkebuy.search.result;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpcGoodsList implements Serializable {
    public List<GoodsItem> goods;
    public CpcGoodsList(JSONObject jsonObject) {
        JSONArray cpcarr = jsonObject.optJSONArray("cpcGoods");
        if (cpcarr != null && cpcarr.length() > 0) {
            // The list is created only here, so goods stays null unless at least one array entry
            // exists; callers must check for null.
            goods = new ArrayList<GoodsItem>();
            int len = cpcarr.length();
            JSONObject jsonItem = null;
            for (int i = 0; i < len; i++) {
                jsonItem = cpcarr.optJSONObject(i);
                if (jsonItem != null) {
                    AdInfo adInfo = new AdInfo(jsonItem);
                    // The GoodsItem(AdInfo) constructor sets goodsType to "0", which keeps ad
                    // entries apart from goods parsed from search JSON.
                    GoodsItem item = new GoodsItem(adInfo);
                    goods.add(item);
                }
            }
        }
    }

    /**
     * AdInfo is a non-static inner class, so each instance holds a reference to its enclosing
     * CpcGoodsList, and serializing an AdInfo also serializes that list.
     */
    public class AdInfo implements Serializable {

        public String adSrc; //广告源
        public String title;
        public String cmdCode;
        public String companyCode; // 商家编码
        public String apsClickUrl; // 点击链接地址
        public String shopName; // 商家名
        public String cmdPrice; //  商品价格
        public String tid;
        public String freeFareTip; // 免费配送提示文
        public String commentNum; // 评论数
        public String praiseDegree; // 好评度
        public String companyType; // 商家类型
        public String imageUrl; // 商品图片

        public AdInfo(JSONObject adObject) {
            adSrc = adObject.optString("adSrc");
            title = adObject.optString("title");
            cmdCode = adObject.optString("cmdCode");
            companyCode = adObject.optString("companyCode");
            apsClickUrl = adObject.optString("apsClickUrl");
            shopName = adObject.optString("shopName");
            cmdPrice = adObject.optString("cmdPrice");
            // optString gives "" for a missing key, and this check also catches the literal text
            // "null". For example, a cmdPrice of "null" is stored as "0.00".
            if (TextUtils.isEmpty(cmdPrice) || "null".equals(cmdPrice)) {
                cmdPrice = "0.00";
            }
            tid = adObject.optString("tid");
            commentNum = adObject.optString("commentNum");
            praiseDegree = adObject.optString("praiseDegree");
            companyType = adObject.optString("companyType");
            imageUrl = adObject.optString("imageUrl");

            // 标签 1008 表示包邮
            JSONArray freeArr = adObject.optJSONArray("labelInfo");
            if (freeArr != null && freeArr.length() > 0) {
                int len = freeArr.length();
                for (int i = 0; i < len; i++) {
                    // Each label is compared as text, so a numeric 1008 and a string "1008" both
                    // match. The loop stops at the first match, and freeFareTip stays null when no
                    // label matches.
                    if ("1008".equals(freeArr.optString(i))) {
                        freeFareTip = StringFormatUtil.getString(R.string.act_goods_detail_free_fare);
                        break;
                    }
                }
            }
        }
    }


}
