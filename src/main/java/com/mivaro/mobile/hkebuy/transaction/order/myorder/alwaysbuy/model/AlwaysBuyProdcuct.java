/*
 * Describes one suggested product read from JSON, with every field kept as a string, and turns it
 * into UI actions: a promotion label drawable, a product image loaded into an ImageView, and
 * navigation to either the native detail screen or a web page. productType decides which supplier
 * code those actions use, and types "3" and "5" prefer supplierCode over shopCode. Instances are
 * Parcelable, and all eighteen strings are written and read in the same order.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.util.ImageLoadUtil;
import com.mivaro.service.ebuy.ImageUrlBuilder;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.json.JSONObject;

public class AlwaysBuyProdcuct implements Parcelable {

    private String goodsId; //商品id
    private String goodsCode; //商品code
    private String goodsName; //商品名称
    private String goodsDesc; //商品描述
    private String promotionInfo; //促销信息
    private String spread; //促销力度
    private String promotionType; //促销类型
    private String productType; //商品类型
    private String shopCode; //门店编号
    private String supplierCode; //供应商编号
    private String promotionId; //促销id
    private String vendorId; //商家id
    private String price; //售价
    private String refPrice; //参考价
    private String salesVolume; //销量
    private String purchasesNumber; //购买次数
    private String percent;
    private String handwork;

    /**
     * The JSON keys differ from the field names. For example, goodsId comes from "sugGoodsId",
     * goodsDesc from "sugGoodsDes" and percent from "persent". A missing key gives optString's
     * empty-string default.
     */
    public AlwaysBuyProdcuct(JSONObject json) {
        goodsId = json.optString("sugGoodsId");
        goodsCode = json.optString("sugGoodsCode");
        goodsName = json.optString("sugGoodsName");
        goodsDesc = json.optString("sugGoodsDes");
        promotionInfo = json.optString("promotionInfo");
        spread = json.optString("spread");
        promotionType = json.optString("promotionType");
        productType = json.optString("productType");
        shopCode = json.optString("shopCode");
        supplierCode = json.optString("supplierCode");
        promotionId = json.optString("promotionId");
        vendorId = json.optString("vendorId");
        price = json.optString("price");
        refPrice = json.optString("refPrice");
        salesVolume = json.optString("salesVolume");
        purchasesNumber = json.optString("purchasesNumber");
        percent = json.optString("persent");
        handwork = json.optString("handwork");
    }

    public String getHandwork() {
        return handwork;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Maps promotionType codes "1" to "10" and "101" to "104" to a label drawable. Any other
     * value, including an empty one, returns 0. The checks are separate ifs, but the codes are
     * distinct strings, so at most one matches. For example, "8" yields the 满减 label.
     */
    public int getLabelResId() {
        int resId = 0;
        if (!TextUtils.isEmpty(promotionType)) {
            if ("1".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_dajuhui; //大聚惠
            }
            if ("2".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_qianggou; //抢购
            }
            if ("3".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_tuangou; //团购
            }
            if ("4".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_shangou; //闪购
            }
            if ("5".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_shoujizhuanxiang; //手机专享
            }
            if ("6".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_minpin; //名品
            }
            if ("7".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_couple; //Couple
            }
            if ("8".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_manjian; //满减
            }
            if ("9".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_xianshicuxiao; //限时促销
            }
            if ("10".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_baoqiang; //暴抢
            }
            if ("101".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_zengpin; //赠品
            }
            if ("102".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_mianyunfei; //免运费
            }
            if ("103".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_quan; //券
            }
            if ("104".equals(promotionType)) {
                resId = R.drawable.cart4_lable_bg_haiwaigou; //海外购
            }
        }
        return resId;
    }

    public String getPromotionInfo() {
        return promotionInfo;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public String getPurchasesNumber() {
        return purchasesNumber;
    }

    public String getRefPrice() {
        return refPrice;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getSpread() {
        return spread;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getVendorId() {
        return vendorId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must match the read at the same position in the Parcel constructor, so a new
        // field has to be added to both methods at the same place.
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsCode);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsDesc);
        dest.writeString(this.promotionInfo);
        dest.writeString(this.spread);
        dest.writeString(this.promotionType);
        dest.writeString(this.productType);
        dest.writeString(this.shopCode);
        dest.writeString(this.supplierCode);
        dest.writeString(this.promotionId);
        dest.writeString(this.vendorId);
        dest.writeString(this.price);
        dest.writeString(this.refPrice);
        dest.writeString(this.salesVolume);
        dest.writeString(this.purchasesNumber);
        dest.writeString(this.percent);
        dest.writeString(this.handwork);
    }

    protected AlwaysBuyProdcuct(Parcel in) {
        this.goodsId = in.readString();
        this.goodsCode = in.readString();
        this.goodsName = in.readString();
        this.goodsDesc = in.readString();
        this.promotionInfo = in.readString();
        this.spread = in.readString();
        this.promotionType = in.readString();
        this.productType = in.readString();
        this.shopCode = in.readString();
        this.supplierCode = in.readString();
        this.promotionId = in.readString();
        this.vendorId = in.readString();
        this.price = in.readString();
        this.refPrice = in.readString();
        this.salesVolume = in.readString();
        this.purchasesNumber = in.readString();
        this.percent = in.readString();
        this.handwork = in.readString();
    }

    public static final Parcelable.Creator<AlwaysBuyProdcuct> CREATOR = new Parcelable.Creator<AlwaysBuyProdcuct>() {
        @Override
        public AlwaysBuyProdcuct createFromParcel(Parcel source) {
            return new AlwaysBuyProdcuct(source);
        }

        @Override
        public AlwaysBuyProdcuct[] newArray(int size) {
            return new AlwaysBuyProdcuct[size];
        }
    };

    /**
     * Does nothing when goodsCode is empty. The image URL pairs goodsCode with a supplier code and
     * asks for 400 when ImageLoadUtil.shouldLoadImage() is true and 200 otherwise. Meteor also
     * receives default_background_small along with the URL and view.
     */
    public void loadImage(ImageView iv) {
        String productId = this.goodsCode;
        if (!TextUtils.isEmpty(productId)) {
            // This local shadows the supplierCode field. It starts as shopCode and is replaced
            // only for product types "3" and "5" when the field is non-empty.
            String supplierCode = this.shopCode;
            if ("3".equals(productType)
                    && !TextUtils.isEmpty(this.supplierCode)) {
                supplierCode = this.supplierCode;
            } else if ("5".equals(productType)
                    && !TextUtils.isEmpty(this.supplierCode)) {
                supplierCode = this.supplierCode;
            }

            String productUrl = ImageLoadUtil.shouldLoadImage() ?
                    ImageUrlBuilder.buildImgMoreURI(productId,
                            supplierCode, 1,
                            400) :
                    ImageUrlBuilder.buildImgMoreURI(productId,
                            supplierCode, 1,
                            200);
            Meteor.with(SuningApplication.getInstance())
                    .loadImage(productUrl, iv, R.drawable.default_background_small);
        }
    }

    /**
     * Chooses the arguments for openGoodsDetailByProduct from productType. Type "3" with a
     * supplierCode passes "1", and type "5" with a supplierCode passes "2". Types "4" and "6" pass
     * "2" with an empty supplier code. Everything else passes "0" with a null supplier code, and
     * that includes "3" or "5" without a supplierCode. For example, productType "5" with an empty
     * supplierCode falls to the final branch.
     */
    public void openProduct(Context context) {
        ActivityNavigator ac = new ActivityNavigator(context);
        if ("3".equals(productType)
                && !TextUtils.isEmpty(supplierCode)) {
            ac.openGoodsDetailByProduct(shopCode,
                    goodsCode, supplierCode, "", "1");
        } else if ("5".equals(productType)
                && !TextUtils.isEmpty(supplierCode)) {
            ac.openGoodsDetailByProduct(shopCode,
                    goodsCode, supplierCode, "", "2");
        } else if ("4".equals(productType)
                || "6".equals(productType)) {
            ac.openGoodsDetailByProduct(shopCode,
                    goodsCode, "", "", "2");
        } else {
            ac.openGoodsDetailByProduct(shopCode,
                    goodsCode, null, "", "0");
        }
    }

    /**
     * Builds show/appfind/<code>/<goodsCode>.html under SuningUrl.REC_SUNING_COM. The code is
     * supplierCode for product types "3" and "5" and shopCode otherwise. Here supplierCode is used
     * for those types without the non-empty check that loadImage and openProduct apply.
     */
    public void openH5Page(Context context) {
        String url = SuningUrl.REC_SUNING_COM + "show/appfind/";
        if ("3".equals(productType)
                || "5".equals(productType)) {
            url += supplierCode + "/" +  goodsCode + ".html";
        } else {
            url += shopCode + "/" + goodsCode + ".html";
        }
        ActivityNavigator ac = new ActivityNavigator(context);
        ac.openWebView(url);
    }

}
