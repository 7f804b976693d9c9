/*
 * Carries one reviewable product between Android components as a Parcelable, read-only once built.
 * Its only constructor reads a Parcel, so within this code an instance is rebuilt through CREATOR,
 * for example by OrderReviewInfoModel when it reads its product list; there are no setters. The
 * Parcel constructor and writeToParcel handle the eighteen strings in the same order, and that
 * order is the whole format: a parcel carries no names, so any change must be made to both sides
 * the same way.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of an order that may be evaluated or reviewed again: its ids, what it is and costs,
 * its shop, and the review it already has (comment and review ids, review type, source, score).
 */
public class OrderReviewDetailModel implements Parcelable {

    /**
     * All eighteen values are strings, price, quantity and score included; any parsing is left to
     * the code that reads them.
     */
    private String orderId;
    private String orderItemId;
    private String productId;
    private String commodityId;
    private String partNumber;
    private String productName;
    private String price;
    private String quantity;
    private String imageUrl;
    private String shopCode;
    private String vendorCode;
    private String vendorType;
    private String saleType;
    private String commentId;
    private String reviewId;
    private String reviewTypeCode;
    private String source;
    private String score;

    /**
     * Reads in writeToParcel's order; a string written as null comes back null.
     */
    protected OrderReviewDetailModel(Parcel in) {
        orderId = in.readString();
        orderItemId = in.readString();
        productId = in.readString();
        commodityId = in.readString();
        partNumber = in.readString();
        productName = in.readString();
        price = in.readString();
        quantity = in.readString();
        imageUrl = in.readString();
        shopCode = in.readString();
        vendorCode = in.readString();
        vendorType = in.readString();
        saleType = in.readString();
        commentId = in.readString();
        reviewId = in.readString();
        reviewTypeCode = in.readString();
        source = in.readString();
        score = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public String getVendorType() {
        return vendorType;
    }

    public String getSaleType() {
        return saleType;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getReviewTypeCode() {
        return reviewTypeCode;
    }

    public String getSource() {
        return source;
    }

    public String getScore() {
        return score;
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirror of the Parcel constructor; reordering one side alone shifts every later value
        // into the wrong field.
        dest.writeString(orderId);
        dest.writeString(orderItemId);
        dest.writeString(productId);
        dest.writeString(commodityId);
        dest.writeString(partNumber);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeString(quantity);
        dest.writeString(imageUrl);
        dest.writeString(shopCode);
        dest.writeString(vendorCode);
        dest.writeString(vendorType);
        dest.writeString(saleType);
        dest.writeString(commentId);
        dest.writeString(reviewId);
        dest.writeString(reviewTypeCode);
        dest.writeString(source);
        dest.writeString(score);
    }

    /**
     * Android looks this field up by name; OrderReviewInfoModel also passes it to
     * createTypedArrayList to rebuild each product of its list.
     */
    public static final Creator<OrderReviewDetailModel> CREATOR = new Creator<OrderReviewDetailModel>() {
        @Override
        public OrderReviewDetailModel createFromParcel(Parcel in) {
            return new OrderReviewDetailModel(in);
        }

        @Override
        public OrderReviewDetailModel[] newArray(int size) {
            return new OrderReviewDetailModel[size];
        }
    };
}
