/*
 * Models one shop inside the cart: shop fields come from JSON or from a default for the
 * "0000000000" code, and products are attached afterwards with addProduct or addProducts. Several
 * queries (delivery mode, display name, self-operated checks, card requirement) read the first
 * product or every attached product, so the list must be filled first. Amount fields are strings
 * that are parsed through PriceFormatter for arithmetic and written back as text, and
 * calculateAmounts derives totals from the attached products.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 购物车2.0模型, 店铺信息 (0000000000 为自营套餐)
 * </pre>
 */
public class Cart2ShopInfo extends BaseJsonModel implements Parcelable {
    public static final Creator<Cart2ShopInfo> CREATOR = new Creator<Cart2ShopInfo>() {
        @Override
        public Cart2ShopInfo createFromParcel(Parcel in) {
            return new Cart2ShopInfo(in);
        }

        @Override
        public Cart2ShopInfo[] newArray(int size) {
            return new Cart2ShopInfo[size];
        }
    };
    public String shopCode;
    public String shopName;
    public String deliveryFee;
    public String serviceType;
    public String taxFare;   // 行邮税
    public String discountTaxFare; // 行邮免税额
    public String tel;
    public String cardFlag;
    /**
     * Stays null until addProduct or addProducts runs, and the product-based queries throw on a
     * null list.
     */
    public List<Cart2ProductInfo> products;
    public String remark;
    public String discountLabel;
    public String totalWeight;
    public String couponAmount;
    public String totalAmount;
    public String payableAmount;
    public String discountAmount;

    public Cart2ShopInfo(JSONObject object) {
        // shopCode and serviceType are read first because the shopName choice below depends on
        // both.
        shopCode = getString(object, "shopCode");
        serviceType = getString(object, "shopServiceType");
        // For the "0000000000" code with service type "01" the JSON shop name is ignored in favour
        // of a localized string. products is left null here.
        if (isSuningSelf() && isSelfService()) {
            shopName = StringUtil.getStringRes(R.string.shoppingcart_suning_self_sale);
        } else {
            shopName = getString(object, "shopName");
        }
        deliveryFee = getString(object, "shopDeliveryFee");
        taxFare = getString(object, "shopTaxFare");
        discountTaxFare = getString(object, "shopDiscountTaxFare");
        tel = getString(object, "shopTel");
        cardFlag = getString(object, "isCardFlag");
        remark = "";
    }

    public Cart2ShopInfo() {
        // Default instance for the "0000000000" code; every string field is empty rather than
        // null, and products stays null.
        shopCode = "0000000000";
        shopName = StringUtil.getStringRes(R.string.shoppingcart_suning_self_prompt);
        deliveryFee = "";
        serviceType = "";
        taxFare = "";
        discountTaxFare = "";
        tel = "";
        cardFlag = "";
        remark = "";
    }

    protected Cart2ShopInfo(Parcel in) {
        shopCode = in.readString();
        shopName = in.readString();
        serviceType = in.readString();
        deliveryFee = in.readString();
        taxFare = in.readString();
        discountTaxFare = in.readString();
        tel = in.readString();
        cardFlag = in.readString();
        products = in.createTypedArrayList(Cart2ProductInfo.CREATOR);
        remark = in.readString();
        discountLabel = in.readString();
        totalWeight = in.readString();
        couponAmount = in.readString();
        totalAmount = in.readString();
        payableAmount = in.readString();
        discountAmount = in.readString();
    }

    private boolean isAllMedical() {
        // An empty list counts as all medical; this is reached only from isCardRequired.
        for (Cart2ProductInfo goods : products) {
            if (!goods.isMedical()) {
                return false;
            }
        }
        return true;
    }

    private boolean isFirstSelfOperated() {
        // Needs at least one product; an empty list throws.
        return products.get(0).isOwnShop();
    }

    public void calculateAmounts() {
        // Nothing changes unless totalWeight parses above zero. Example: products priced 10.5 × 2
        // and 3 × 1 sum to 24, so totalAmount becomes "24.000"; a coupon of 5 leaves 19 and
        // payableAmount "19.000". A coupon of 30 takes the amount below zero, so payableAmount
        // keeps its old value; totalAmount is likewise left alone when the sum is zero.
        if (hasWeight()) {
            double amount = 0;
            for (Cart2ProductInfo product : products) {
                double price = product.getPrice();
                double quantity = product.getQuantity();
                amount += price * quantity;
            }
            if (amount > 0) {
                totalAmount = String.format("%.3f", amount);
            }
            amount -= PriceFormatter.parseDouble(couponAmount);
            if (amount > 0) {
                payableAmount = String.format("%.3f", amount);
            }
        }
    }

    /**
     * 添加 SKU
     */
    public void addProduct(Cart2ProductInfo product) {
        if (products == null) {
            products = new ArrayList<>();
        }
        // A product with sub-products contributes only its sub-products, not itself; the product
        // must be non-null.
        if (product.hasSubProducts()) {
            products.addAll(product.subProducts);
        } else {
            products.add(product);
        }
    }

    public void addProducts(List<Cart2ProductInfo> products) {
        if (this.products == null) {
            this.products = new ArrayList<>();
        }
        this.products.addAll(products);
    }

    public void addDeliveryFee(String amount) {
        // Sums the two parsed values and stores the double's text, so fees parsing to 5 and 3 give
        // "8.0".
        deliveryFee = String.valueOf(PriceFormatter.parseDouble(deliveryFee) + PriceFormatter.parseDouble(amount));
    }

    public String getDeliveryMode() {
        // Only the first product decides, and the supplier check takes precedence over the virtual
        // check; the list must be non-empty.
        Cart2ProductInfo product = products.get(0);
        if (product.isSupplierDeliveryTwo()) {
            return "1";
        }
        if (product.isVirtualHwg()) {
            return "5";
        }
        return "0";
    }

    /**
     * 显示的店铺名称, 适配苏宁自营套餐
     */
    public String getShopDisplayName() {
        // For the "0000000000" code the name depends on the first product, so products must be
        // non-empty; for other codes the result always equals shopName, null included.
        if ("0000000000".equals(shopCode)) {
            boolean selfOperated = isSuningSelfOperated();
            if (selfOperated) {
                return StringUtil.getStringRes(R.string.shoppingcart_suning_self_hwg);
            } else {
                return StringUtil.getStringRes(R.string.shoppingcart_suning_hongkong_hwg);
            }
        }
        if (!"".equals(shopName)) {
            return shopName;
        }
        return "";
    }

    public String getFeeText() {
        double couAmt = PriceFormatter.parseDouble(couponAmount);
        // A positive coupon takes precedence and shows discountLabel; otherwise a positive
        // discount is subtracted from the fee, e.g. fee 10 and discount 3 give "7.0"; with
        // neither, the raw deliveryFee text is returned.
        if (couAmt > 0) {   //优惠券
            return discountLabel;
        } else {
            double disAmt = PriceFormatter.parseDouble(discountAmount);
            if (disAmt > 0) {
                return String.valueOf(PriceFormatter.parseDouble(deliveryFee) - disAmt);
            }
        }
        return deliveryFee;
    }

    public boolean hasWeight() {
        return PriceFormatter.parseDouble(totalWeight) > 0;
    }

    public boolean hasDeliveryFee() {
        return PriceFormatter.parseDouble(deliveryFee) > 0;
    }

    public boolean hasDiscount() {
        return PriceFormatter.parseDouble(discountAmount) > 0;
    }

    public boolean isSelfService() {
        return "01".equals(serviceType);
    }

    public boolean isFirstGlobalPurchase() {
        return products.get(0).isHwgProduct();
    }

    public boolean isDefaultShop() {
        return AppConfig.getDefaultShopCode().equals(shopCode);
    }

    public boolean isSuningSelfOperated() {
        return isSuningSelf() && isFirstSelfOperated();
    }

    public boolean isSuningNonSelfService() {
        // The shop-code and service-type checks come first, so for other shop codes, or for
        // service type "01", the product list is not touched.
        return isSuningSelf() && !isSelfService() && !isFirstSelfOperated();
    }

    public boolean isSuningSelf() {
        return "0000000000".equals(shopCode);
    }

    public boolean isCardRequired() {
        // The card flag is checked first, so products are scanned only when it is "1", and the
        // list must then be non-null.
        return "1".equals(cardFlag) && !isAllMedical();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field by field.
        dest.writeString(shopCode);
        dest.writeString(shopName);
        dest.writeString(serviceType);
        dest.writeString(deliveryFee);
        dest.writeString(taxFare);
        dest.writeString(discountTaxFare);
        dest.writeString(tel);
        dest.writeString(cardFlag);
        dest.writeTypedList(products);
        dest.writeString(remark);
        dest.writeString(discountLabel);
        dest.writeString(totalWeight);
        dest.writeString(couponAmount);
        dest.writeString(totalAmount);
        dest.writeString(payableAmount);
        dest.writeString(discountAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
