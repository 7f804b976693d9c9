/*
 * Holds the details of a paid order, parsed once from a JSON response together with an order id
 * the caller passes in. It keeps the order list as Cart4Order items and the order red packets as
 * CouponBackModel items. Its checks on orders work only on each order's type and delivery-type
 * codes. It can be passed between Android components as a Parcelable, so the write and read
 * methods must list the same fields in the same order.
 */
package com.mivaro.mobile.hkebuy.service.pay.model;

import android.os.Parcel;
import android.text.TextUtils;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart4DetailModel implements Parcelable {

    // 优惠信息
    private String discount;
    private String deliverTime;
    private String orderId;
    private String esInfoHint;
    private String taxMoney;
    private String deliveryDesc;
    private String pageTitle;//页面标题

    private String retCode;
    private String errMsg;
    private String cshopLogisticTip;

    private String payResult;
    private String noticeContent;//说明
    private String payMethod;
    private String orderMoney;
    private String lotUrl;

    // 订单列表
    private List<Cart4Order> orders;
    // 订单红包
    private List<CouponBackModel> redPackets;
    private String orderRedPkgFlag;
    private String orderRedPkgUrl;

    /**
     * optString turns a missing key into an empty string rather than null, so the string fields
     * are set even when the response leaves keys out. json itself must not be null.
     */
    public Cart4DetailModel(JSONObject json, String orderListId) {
        this.orderId = orderListId;
        // The discount comes from the "eppDiscount" key, not from a key named "discount".
        this.discount = json.optString("eppDiscount");
        this.deliverTime = json.optString("deliverTime");
        this.esInfoHint = json.optString("esInfoHint");
        this.taxMoney = json.optString("taxMoney");
        this.retCode = json.optString("retCode");
        this.errMsg = json.optString("errMsg");
        this.cshopLogisticTip = json.optString("cshopLogisticTip");
        this.payResult = json.optString("payResult");
        this.noticeContent = json.optString("noticeContent");
        this.payMethod = json.optString("payMethod");
        this.orderMoney = json.optString("orderMoney");
        this.pageTitle = json.optString("pageTitle");
        this.deliveryDesc = json.optString("deliveryDesc");
        this.lotUrl = json.optString("lotUrl");
        JSONArray orderArray = json.optJSONArray("orderList");
        // Both lists are always created, even when the arrays are missing or empty. Because of
        // this, the checks below can call size, isEmpty and get(0) without testing the lists for
        // null.
        this.orders = new ArrayList<>();
        if (orderArray != null && orderArray.length() > 0) {
            int len = orderArray.length();
            for (int i = 0; i < len; i++) {
                // Each array entry becomes one Cart4Order, kept in array order. The first entry is
                // the one that decides isPreSale, isFinalPayment and isSingleSpecialOrder.
                this.orders.add(new Cart4Order(orderArray.optJSONObject(i)));
            }
        }
        this.orderRedPkgFlag = json.optString("orderRedPkgFlag");
        this.orderRedPkgUrl = json.optString("orderRedPkgUrl");
        this.redPackets = new ArrayList<>();
        JSONArray orderRedArray = json.optJSONArray("orderRedPkgList");
        if (orderRedArray != null && orderRedArray.length() > 0) {
            for (int i = 0; i < orderRedArray.length(); i++) {
                this.redPackets.add(new CouponBackModel(orderRedArray.optJSONObject(i)));
            }
        }
    }

    public String getPayStatusText() {
        return payResult;
    }

    public String getPayMode() {
        return payMethod;
    }

    public String getPayPrice() {
        return orderMoney;
    }

    public String getRemindHint() {
        return noticeContent;
    }

    /** An order with an extra-service info hint asks for that info to be submitted. */
    public boolean isEsOrder() {
        return !TextUtils.isEmpty(esInfoHint);
    }

    public boolean isPreSale() {
        // Only the first order is checked, and an empty list gives false.
        return !orders.isEmpty() && orders.get(0).isPreSale();
    }

    public boolean isFinalPayment() {
        return !orders.isEmpty() && orders.get(0).isFinalPayment();
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public String getDiscount() {
        return discount;
    }

    public String getLotUrl() {
        return lotUrl;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPayMethod() {
        return payMethod;
    }

    /**
     * Returns true at the first order whose type is "1" or "3". For example, types ["2","3"] give
     * true at the second order, while ["2","2"] or an empty list give false.
     */
    public boolean hasPendingOrder() {
        if (orders.size() <= 0) {
            return false;
        } else {
            for (int i = 0, length = orders.size(); i < length; i++) {
                String status = orders.get(i).getOrderType();
                if ("1".equals(status) || "3".equals(status)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns false as soon as any order has delivery type "1". An empty list counts as not
     * delivering, which is the opposite of hasPendingOrder's result for an empty list.
     */
    public boolean isNotDelivering() {
        if (orders.size() <= 0) {
            return true;
        } else {
            int len = orders.size();
            for (int i = 0; i < len; i++) {
                String delive = orders.get(i).getDeliveryType();
                if ("1".equals(delive)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 只有一个订单，且该订单属于特定的订单/配送类型组合
     */
    public boolean isSingleSpecialOrder() {
        // The three flags are computed from the first order only, and the size test comes last.
        // For example, one order with type "3" and delivery "2" gives true. Type "3" with delivery
        // "1" gives false, and two orders give false whatever their codes.
        if (orders.size() <= 0) {
            return false;
        } else {
            boolean ownCashOnDelivery = "2".equals(orders.get(0).getOrderType());
            boolean snInternal = "3".equals(orders.get(0).getOrderType()) && "0".equals(orders.get(0).getDeliveryType());
            boolean ownSendInternalCold = "3".equals(orders.get(0).getOrderType()) && "2".equals(orders.get(0).getDeliveryType());
            return orders.size() == 1 && (ownCashOnDelivery || snInternal || ownSendInternalCold);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field.
        // Adding or moving a field in only one of the two methods shifts every value read after
        // it.
        dest.writeString(this.discount);
        dest.writeString(this.deliverTime);
        dest.writeString(this.orderId);
        dest.writeString(this.esInfoHint);
        dest.writeString(this.taxMoney);
        dest.writeString(this.deliveryDesc);
        dest.writeString(this.pageTitle);
        dest.writeString(this.retCode);
        dest.writeString(this.errMsg);
        dest.writeString(this.cshopLogisticTip);
        dest.writeString(this.payResult);
        dest.writeString(this.noticeContent);
        dest.writeString(this.payMethod);
        dest.writeString(this.orderMoney);
        dest.writeString(this.lotUrl);
        // Typed lists need Cart4Order and CouponBackModel to be Parcelable; the constructor below
        // reads them back through their CREATOR fields.
        dest.writeTypedList(this.orders);
        dest.writeString(this.orderRedPkgFlag);
        dest.writeString(this.orderRedPkgUrl);
        dest.writeTypedList(this.redPackets);
    }

    protected Cart4DetailModel(Parcel in) {
        this.discount = in.readString();
        this.deliverTime = in.readString();
        this.orderId = in.readString();
        this.esInfoHint = in.readString();
        this.taxMoney = in.readString();
        this.deliveryDesc = in.readString();
        this.pageTitle = in.readString();
        this.retCode = in.readString();
        this.errMsg = in.readString();
        this.cshopLogisticTip = in.readString();
        this.payResult = in.readString();
        this.noticeContent = in.readString();
        this.payMethod = in.readString();
        this.orderMoney = in.readString();
        this.lotUrl = in.readString();
        // An order list that was written as empty comes back as an empty list, so the order checks
        // above still work after the model is unparcelled.
        this.orders = in.createTypedArrayList(Cart4Order.CREATOR);
        this.orderRedPkgFlag = in.readString();
        this.orderRedPkgUrl = in.readString();
        this.redPackets = in.createTypedArrayList(CouponBackModel.CREATOR);
    }

    /**
     * Android uses this field to rebuild the model from a Parcel by way of the protected
     * constructor.
     */
    public static final Parcelable.Creator<Cart4DetailModel> CREATOR = new Parcelable.Creator<Cart4DetailModel>() {
        @Override
        public Cart4DetailModel createFromParcel(Parcel source) {
            return new Cart4DetailModel(source);
        }

        @Override
        public Cart4DetailModel[] newArray(int size) {
            return new Cart4DetailModel[size];
        }
    };
}
