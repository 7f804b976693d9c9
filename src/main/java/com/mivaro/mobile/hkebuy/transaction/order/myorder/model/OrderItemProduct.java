/*
 * Holds a product line inside an order: string details, twelve boolean capability flags and
 * Parcelable support. It is filled through setters rather than from JSON, and the Parcel creator
 * uses the same setters, so any normalisation a setter does also happens when an object is
 * restored. On the Parcel the strings travel first in a fixed order, followed by all booleans
 * packed into one twelve-element array.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;

public class OrderItemProduct implements Parcelable {
    private String productId;
    private String vendorId;
    private String productPrice;
    private String productName;
    private String shopName;
    private String shopCode;
    private String quantity;
    private String productStatus;
    private String productSpec;
    private String productPicUrl;
    private String productTag;
    private String productCategory;
    private String productSkuCode;

    public boolean isGiftProduct() {
        return giftProduct;
    }

    public boolean isTaxFree() {
        return taxFree;
    }

    public boolean isExchangeable() {
        return exchangeable;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public boolean isSupportCod() {
        return supportCod;
    }

    public boolean isEvaluable() {
        return evaluable;
    }

    public boolean isPlusProduct() {
        return plusProduct;
    }

    public boolean isStockEnough() {
        return stockEnough;
    }

    public boolean isPresale() {
        return presale;
    }

    private String productDesc;
    private String productUnit;
    private String productOldPrice;
    private String productAttr;
    private String shopLogo;
    private String deliveryDesc;
    private String deliveryTime;

    private String promotionTag;
    private String promotionText;
    private String serviceTag;

    /**
     * All twelve flags are false on a new object and change only through their setters or
     * createFromParcel.
     */
    private boolean refundable;//可退货商品标识
    private boolean collectable;//可收藏商品标识
    private boolean installable;//可安装商品标识
    private boolean giftProduct;
    private boolean plusProduct;
    private boolean taxFree;
    private boolean exchangeable;//是否可换货
    private boolean deletable;//是否可删除
    private boolean supportCod;//是否支持货到付款商品标识
    private boolean evaluable;//是否可评价
    private boolean presale;//是否预售
    private boolean stockEnough;

    public void setRefundable(boolean refundable) {
        this.refundable = refundable;
    }

    public void setCollectable(boolean collectable) {
        this.collectable = collectable;
    }

    public void setInstallable(boolean installable) {
        this.installable = installable;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setTaxFree(boolean isTaxFree) {
        this.taxFree = isTaxFree;
    }

    public void setExchangeable(boolean exchangeable) {
        this.exchangeable = exchangeable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setSupportCod(boolean supportCod) {
        this.supportCod = supportCod;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getProductTag() {
        return productTag;
    }

    public void setPresale(boolean presale) {
        this.presale = presale;
    }

    public String getProductId() {
        return productId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getShopName() {
        return shopName;
    }

    public void setProductSkuCode(String productSkuCode) {
        this.productSkuCode = productSkuCode;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getDeliveryDesc() {
        return deliveryDesc;
    }

    public boolean isRefundable() {
        return refundable;
    }

    public boolean isCollectable() {
        return collectable;
    }

    public boolean isInstallable() {
        return installable;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getPromotionTag() {
        return promotionTag;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getProductOldPrice() {
        return productOldPrice;
    }

    public void setProductOldPrice(String productPreviousPrice) {
        this.productOldPrice = productPreviousPrice;
    }

    public String getProductAttr() {
        return productAttr;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }

    public void setEvaluable(boolean evaluable) {
        this.evaluable = evaluable;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setShopName(String shopName) {
        // An empty or null name is replaced with a string resource fetched through the application
        // singleton, so this setter needs that instance to exist.
        this.shopName = TextUtils.isEmpty(shopName) ? SuningApplication.getInstance().getResources().getString(R.string.user_feel_shop_name) : shopName;
    }

    public String getProductSkuCode() {
        return productSkuCode;
    }

    public void setServiceTag(String serviceTag) {
        this.serviceTag = serviceTag;
    }

    public void setShopCode(String shopCode) {
        // Null becomes "", so getShopCode stops returning null once this setter has run; a fresh
        // object still holds null.
        this.shopCode = TextUtils.isEmpty(shopCode) ? "" : shopCode;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setDeliveryDesc(String deliveryDesc) {
        this.deliveryDesc = deliveryDesc;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public void setPromotionTag(String promotionTag) {
        this.promotionTag = promotionTag;
    }


    public void setGiftProduct(boolean giftProduct) {
        this.giftProduct = giftProduct;
    }

    public void setProductAttr(String productAttr) {
        this.productAttr = productAttr;
    }

    public void setPlusProduct(boolean plusProduct) {
        this.plusProduct = plusProduct;
    }

    public void setStockEnough(boolean stockEnough) {
        this.stockEnough = stockEnough;
    }

    public void setProductPicUrl(String picUrl) {
        this.productPicUrl = picUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes through the getters in a set order that createFromParcel reads back with the matching
     * setters; both sequences must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The getters are plain field reads, so the raw stored values are what gets written.
        dest.writeString(getProductId());
        dest.writeString(getVendorId());
        dest.writeString(getProductPrice());
        dest.writeString(getProductName());
        // Because setShopName substitutes the resource for an empty name, an empty shop name
        // written here comes back as that resource string.
        dest.writeString(getShopName());
        dest.writeString(getShopCode());
        dest.writeString(getQuantity());
        dest.writeString(getProductStatus());
        dest.writeString(getProductSpec());
        dest.writeString(getProductPicUrl());
        dest.writeString(getProductTag());
        dest.writeString(getProductCategory());
        dest.writeString(getProductSkuCode());
        dest.writeString(getProductDesc());
        dest.writeString(getProductUnit());
        dest.writeString(getProductOldPrice());
        dest.writeString(getProductAttr());
        dest.writeString(getShopLogo());
        dest.writeString(getDeliveryDesc());
        dest.writeString(getDeliveryTime());
        dest.writeString(getPromotionTag());
        dest.writeString(getPromotionText());
        dest.writeString(getServiceTag());

        // Position in this array is the contract: index 0 is installable and index 11 is
        // stockEnough, in the same order createFromParcel unpacks them.
        dest.writeBooleanArray(new boolean[]{isInstallable(), isCollectable(), isEvaluable(),
               isSupportCod(),isRefundable(),isDeletable(),isPresale(),isTaxFree(),
                isExchangeable(),isGiftProduct(),isPlusProduct(),isStockEnough()});
    }

    /**
     * Rebuilds through the no-argument constructor and setters instead of a Parcel constructor, so
     * setter side effects run during unparceling.
     */
    public static final Creator<OrderItemProduct> CREATOR = new Creator<OrderItemProduct>() {
        @Override
        public OrderItemProduct createFromParcel(Parcel source) {
            OrderItemProduct product = new OrderItemProduct();
            product.setProductId(source.readString());
            product.setVendorId(source.readString());
            product.setProductPrice(source.readString());
            product.setProductName(source.readString());
            product.setShopName(source.readString());
            // A null code written by writeToParcel comes back as "" because of setShopCode.
            product.setShopCode(source.readString());

            product.setQuantity(source.readString());
            product.setProductStatus(source.readString());
            product.setProductSpec(source.readString());
            product.setProductPicUrl(source.readString());
            product.setProductTag(source.readString());
            product.setProductCategory(source.readString());
            product.setProductSkuCode(source.readString());
            product.setProductDesc(source.readString());
            product.setProductUnit(source.readString());
            product.setProductOldPrice(source.readString());
            product.setProductAttr(source.readString());
            product.setShopLogo(source.readString());
            product.setDeliveryDesc(source.readString());
            product.setDeliveryTime(source.readString());
            product.setPromotionTag(source.readString());
            product.setPromotionText(source.readString());
            product.setServiceTag(source.readString());


            // The length must equal the twelve values written, because readBooleanArray throws
            // when the stored array length differs.
            boolean[] boolArr = new boolean[12];
            source.readBooleanArray(boolArr);
            // For example, giftProduct sits at index 9 on both sides; swapping indices here would
            // silently exchange two flags.
            product.setInstallable(boolArr[0]);
            product.setCollectable(boolArr[1]);
            product.setEvaluable(boolArr[2]);
            product.setSupportCod(boolArr[3]);
            product.setRefundable(boolArr[4]);
            product.setDeletable(boolArr[5]);
            product.setPresale(boolArr[6]);
            product.setTaxFree(boolArr[7]);
            product.setExchangeable(boolArr[8]);
            product.setGiftProduct(boolArr[9]);
            product.setPlusProduct(boolArr[10]);
            product.setStockEnough(boolArr[11]);

            return product;
        }

        @Override
        public OrderItemProduct[] newArray(int size) {
            return null;
        }
    };
}
