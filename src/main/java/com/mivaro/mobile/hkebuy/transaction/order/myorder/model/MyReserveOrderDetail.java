/*
 * Holds the full detail of one reserve order, built from the JSON answer plus three values the
 * caller supplies, or restored from a Parcel. The JSON constructor copies the scalar fields first,
 * so orderId and supplierCode are already set when the product and package lists are built and
 * given those values. The Parcel constructor and writeToParcel must keep one shared field order.
 * Valid and display products, product codes, the joined order ids and the supplier hint are worked
 * out afresh on each call from the lists and fields; nothing is cached.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.OrderServiceInfo;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The detail of a reserve (deposit and balance) order, as the reserve-order query answers it:
 * state, amounts, deposit and balance, receiver, invoice, contract phone, its products
 * ("productList"), packages ("packageList") and services ("carServiceList"). The query's status
 * code, order type and reserve type are kept so the order can be queried again. Flags count as
 * set for "1" (or "true" where noted).
 */
public class MyReserveOrderDetail extends JsonReaderBase implements Parcelable {

    /**
     * These three are not read from the JSON object. They come from constructor arguments, so no
     * JSON key can overwrite them.
     */
    private String orderStatus;
    private String orderType;
    private String reserveType;
    /**
     * This is read before the lists are built, because every product and every package is given
     * this value.
     */
    private String orderId;
    /**
     * This is passed to every package and is also tested by shouldShowSupplierHint.
     */
    private String supplierCode;
    private String shopCode;
    private String shopName;
    private String orderTime;
    private String lastUpdate;
    private String orderStateCode;
    private String orderStateDesc;
    private String orderSubStatus;
    private String statusDesc;
    private String activityType;
    private String activityDesc;
    /**
     * The flags from here through swlFlag are handed out raw through getters, so each caller
     * decides how to read them.
     */
    private String balanceFlag;
    private String canTwiceBuy;
    private String cancelFlag;
    private String confirmReceiveFlag;
    private String modifyFlag;
    private String modifyPath;
    private String swlFlag;
    private String remindText;
    private String deliveryType;
    private String payMode;
    /**
     * All the amounts below are kept as the server's strings; nothing in this class parses, sums
     * or compares them.
     */
    private String productAmount;
    private String discountAmount;
    private String freight;
    private String tax;
    private String energySavingAmount;
    private String orderCost;
    private String realPayAmount;
    /**
     * The deposit and retainage fields have getters only; how they are shown depends on the
     * boolean show flags further down.
     */
    private String depositPrice;
    private String depositStatus;
    private String extDepositPrice;
    private String retainagePrice;
    private String retainageStatus;
    private String retainagePayTime;
    private String receiverName;
    private String receiverPhone;
    private String address;
    private String idCard;
    private String leaveMessage;
    private String invoiceType;
    private String invoiceName;
    private String productId;
    private String productCode;
    private String productName;
    private String treatyType;
    private String treatyPhoneNum;
    private String treatyPackageName;
    private String treatyPeriod;
    private String treatyPrice;
    private String treatyCardName;
    private String treatyCardImage;
    /**
     * The flags from here through showBalanceAmt have no raw getter. They are read only through
     * the boolean methods below, and each of those is true just for "1".
     */
    private String activityFlag;
    private String balanceStartFlag;
    private String depositPayFlag;
    private String retainagePayFlag;
    private String newVersionFlag;
    private String overseaFlag;
    private String showExtDeposit;
    private String showNotifySend;
    private String showPayButton;
    private String showDepositAmt;
    private String showBalanceAmt;

    /**
     * orderStatus, orderType and reserveType are stored as given. Every other value comes from
     * json through the inherited readString and readArray helpers.
     */
    public MyReserveOrderDetail(JSONObject json, String orderStatus, String orderType, String reserveType) {
        this.orderStatus = orderStatus;
        this.orderType = orderType;
        this.reserveType = reserveType;
        orderId = readString(json, "orderId");
        supplierCode = readString(json, "supplierCode");
        shopCode = readString(json, "shopCode");
        shopName = readString(json, "shopName");
        orderTime = readString(json, "orderTime");
        lastUpdate = readString(json, "lastUpdate");
        orderStateCode = readString(json, "orderStateCode");
        orderStateDesc = readString(json, "orderStateDesc");
        orderSubStatus = readString(json, "orderSubStatus");
        statusDesc = readString(json, "statusDesc");
        activityType = readString(json, "activityType");
        activityDesc = readString(json, "activityDesc");
        balanceFlag = readString(json, "balanceFlag");
        canTwiceBuy = readString(json, "canTwiceBuy");
        cancelFlag = readString(json, "cancelFlag");
        confirmReceiveFlag = readString(json, "confirmReceiveFlag");
        modifyFlag = readString(json, "modifyFlag");
        modifyPath = readString(json, "modifyPath");
        swlFlag = readString(json, "swlFlag");
        remindText = readString(json, "remindText");
        deliveryType = readString(json, "deliveryType");
        payMode = readString(json, "payMode");
        productAmount = readString(json, "productAmount");
        discountAmount = readString(json, "discountAmount");
        freight = readString(json, "freight");
        tax = readString(json, "tax");
        energySavingAmount = readString(json, "energySavingAmount");
        orderCost = readString(json, "orderCost");
        realPayAmount = readString(json, "realPayAmount");
        depositPrice = readString(json, "depositPrice");
        depositStatus = readString(json, "depositStatus");
        extDepositPrice = readString(json, "extDepositPrice");
        retainagePrice = readString(json, "retainagePrice");
        retainageStatus = readString(json, "retainageStatus");
        retainagePayTime = readString(json, "retainagePayTime");
        receiverName = readString(json, "receiverName");
        receiverPhone = readString(json, "receiverPhone");
        address = readString(json, "address");
        idCard = readString(json, "idCard");
        leaveMessage = readString(json, "leaveMessage");
        invoiceType = readString(json, "invoiceType");
        invoiceName = readString(json, "invoiceName");
        productId = readString(json, "productId");
        productCode = readString(json, "productCode");
        productName = readString(json, "productName");
        treatyType = readString(json, "treatyType");
        treatyPhoneNum = readString(json, "treatyPhoneNum");
        treatyPackageName = readString(json, "treatyPackageName");
        treatyPeriod = readString(json, "treatyPeriod");
        treatyPrice = readString(json, "treatyPrice");
        treatyCardName = readString(json, "treatyCardName");
        treatyCardImage = readString(json, "treatyCardImage");
        activityFlag = readString(json, "activityFlag");
        balanceStartFlag = readString(json, "balanceStartFlag");
        depositPayFlag = readString(json, "depositPayFlag");
        retainagePayFlag = readString(json, "retainagePayFlag");
        newVersionFlag = readString(json, "newVersionFlag");
        overseaFlag = readString(json, "overseaFlag");
        showExtDeposit = readString(json, "showExtDeposit");
        showNotifySend = readString(json, "showNotifySend");
        showPayButton = readString(json, "showPayButton");
        showDepositAmt = readString(json, "showDepositAmt");
        showBalanceAmt = readString(json, "showBalanceAmt");
        // This must run after orderId is read, because each product receives it. Moving these
        // loops above the readString calls would hand every product null.
        productList = new ArrayList<>();
        JSONArray products = readArray(json, "productList");
        // The null check in the condition stops the loop at once when the array is absent, leaving
        // the list empty but not null. A present array of n objects gives n products in the same
        // order.
        for (int i = 0; products != null && i < products.length(); i++) {
            productList.add(new MyProductOrderDetail(readObjectAt(products, i), orderId));
        }
        packageList = new ArrayList<>();
        JSONArray packages = readArray(json, "packageList");
        for (int i = 0; packages != null && i < packages.length(); i++) {
            // Each package also gets supplierCode, which is read above for the same reason as
            // orderId.
            packageList.add(new MyOrderPackage(readObjectAt(packages, i), orderId, supplierCode));
        }
        serviceList = new ArrayList<>();
        JSONArray services = readArray(json, "carServiceList");
        for (int i = 0; services != null && i < services.length(); i++) {
            // Services get no order values, only their own JSON object.
            serviceList.add(new OrderServiceInfo(readObjectAt(services, i)));
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, starting with the three caller-supplied
     * values. Any change to one side must be mirrored on the other, or every later field takes the
     * wrong value.
     */
    protected MyReserveOrderDetail(Parcel in) {
        orderStatus = in.readString();
        orderType = in.readString();
        reserveType = in.readString();
        orderId = in.readString();
        supplierCode = in.readString();
        shopCode = in.readString();
        shopName = in.readString();
        orderTime = in.readString();
        lastUpdate = in.readString();
        orderStateCode = in.readString();
        orderStateDesc = in.readString();
        orderSubStatus = in.readString();
        statusDesc = in.readString();
        activityType = in.readString();
        activityDesc = in.readString();
        balanceFlag = in.readString();
        canTwiceBuy = in.readString();
        cancelFlag = in.readString();
        confirmReceiveFlag = in.readString();
        modifyFlag = in.readString();
        modifyPath = in.readString();
        swlFlag = in.readString();
        remindText = in.readString();
        deliveryType = in.readString();
        payMode = in.readString();
        productAmount = in.readString();
        discountAmount = in.readString();
        freight = in.readString();
        tax = in.readString();
        energySavingAmount = in.readString();
        orderCost = in.readString();
        realPayAmount = in.readString();
        depositPrice = in.readString();
        depositStatus = in.readString();
        extDepositPrice = in.readString();
        retainagePrice = in.readString();
        retainageStatus = in.readString();
        retainagePayTime = in.readString();
        receiverName = in.readString();
        receiverPhone = in.readString();
        address = in.readString();
        idCard = in.readString();
        leaveMessage = in.readString();
        invoiceType = in.readString();
        invoiceName = in.readString();
        productId = in.readString();
        productCode = in.readString();
        productName = in.readString();
        treatyType = in.readString();
        treatyPhoneNum = in.readString();
        treatyPackageName = in.readString();
        treatyPeriod = in.readString();
        treatyPrice = in.readString();
        treatyCardName = in.readString();
        treatyCardImage = in.readString();
        activityFlag = in.readString();
        balanceStartFlag = in.readString();
        depositPayFlag = in.readString();
        retainagePayFlag = in.readString();
        newVersionFlag = in.readString();
        overseaFlag = in.readString();
        showExtDeposit = in.readString();
        showNotifySend = in.readString();
        showPayButton = in.readString();
        showDepositAmt = in.readString();
        showBalanceAmt = in.readString();
        // The three lists come last and are rebuilt with the CREATOR of each element type, to
        // match the writeTypedList calls at the end of writeToParcel.
        productList = in.createTypedArrayList(MyProductOrderDetail.CREATOR);
        packageList = in.createTypedArrayList(MyOrderPackage.CREATOR);
        serviceList = in.createTypedArrayList(OrderServiceInfo.CREATOR);
    }

    /**
     * This is the status the caller passed to the constructor, not a value from the JSON answer;
     * orderStateCode holds the one from the answer.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getReserveType() {
        return reserveType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getShopCode() {
        return shopCode;
    }

    public String getShopName() {
        return shopName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getOrderStateCode() {
        return orderStateCode;
    }

    public String getOrderStateDesc() {
        return orderStateDesc;
    }

    public String getOrderSubStatus() {
        return orderSubStatus;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public String getBalanceFlag() {
        return balanceFlag;
    }

    public String getCanTwiceBuy() {
        return canTwiceBuy;
    }

    public String getCancelFlag() {
        return cancelFlag;
    }

    public String getConfirmReceiveFlag() {
        return confirmReceiveFlag;
    }

    public String getModifyFlag() {
        return modifyFlag;
    }

    public String getModifyPath() {
        return modifyPath;
    }

    public String getSwlFlag() {
        return swlFlag;
    }

    public String getRemindText() {
        return remindText;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getFreight() {
        return freight;
    }

    public String getTax() {
        return tax;
    }

    public String getEnergySavingAmount() {
        return energySavingAmount;
    }

    public String getOrderCost() {
        return orderCost;
    }

    public String getRealPayAmount() {
        return realPayAmount;
    }

    public String getDepositPrice() {
        return depositPrice;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public String getExtDepositPrice() {
        return extDepositPrice;
    }

    public String getRetainagePrice() {
        return retainagePrice;
    }

    public String getRetainageStatus() {
        return retainageStatus;
    }

    public String getRetainagePayTime() {
        return retainagePayTime;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getAddress() {
        return address;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getTreatyType() {
        return treatyType;
    }

    public String getTreatyPhoneNum() {
        return treatyPhoneNum;
    }

    public String getTreatyPackageName() {
        return treatyPackageName;
    }

    public String getTreatyPeriod() {
        return treatyPeriod;
    }

    public String getTreatyPrice() {
        return treatyPrice;
    }

    public String getTreatyCardName() {
        return treatyCardName;
    }

    public String getTreatyCardImage() {
        return treatyCardImage;
    }

    /**
     * True only for the exact string "1": null, "", "0" and "true" all give false, because equals
     * is called on the literal. Every boolean method down to isShowBalanceAmt uses the same rule.
     */
    public boolean hasActivity() {
        return "1".equals(activityFlag);
    }

    public boolean isBalancePayStarted() {
        return "1".equals(balanceStartFlag);
    }

    /**
     * The deposit and retainage payable flags are read separately, so both can be true, or both
     * false, at the same time.
     */
    public boolean isDepositPayable() {
        return "1".equals(depositPayFlag);
    }

    public boolean isRetainagePayable() {
        return "1".equals(retainagePayFlag);
    }

    public boolean isNewVersionOrder() {
        return "1".equals(newVersionFlag);
    }

    public boolean isOverseaOrder() {
        return "1".equals(overseaFlag);
    }

    public boolean isShowExtDeposit() {
        return "1".equals(showExtDeposit);
    }

    public boolean isShowNotifySend() {
        return "1".equals(showNotifySend);
    }

    /**
     * The show flags only report what the server sent; this class never derives them from the
     * amounts or the statuses.
     */
    public boolean isShowPayButton() {
        return "1".equals(showPayButton);
    }

    public boolean isShowDepositAmt() {
        return "1".equals(showDepositAmt);
    }

    public boolean isShowBalanceAmt() {
        return "1".equals(showBalanceAmt);
    }

    /**
     * These are never null after the JSON constructor. The getters return these live lists, not
     * copies.
     */
    private List<MyProductOrderDetail> productList;
    private List<MyOrderPackage> packageList;
    private List<OrderServiceInfo> serviceList;

    public List<MyProductOrderDetail> getProductList() {
        return productList;
    }

    public List<MyOrderPackage> getPackageList() {
        return packageList;
    }

    public List<OrderServiceInfo> getServiceList() {
        return serviceList;
    }

    /** The products still to be handled: those not returned ("returnStatus" empty). */
    public List<MyProductOrderDetail> getValidProducts() {
        // Builds a new list on each call and keeps the order of productList. TextUtils.isEmpty
        // treats null and "" alike, so both count as not returned. For example, four products of
        // which one has a non-empty return status give three.
        List<MyProductOrderDetail> valid = new ArrayList<>();
        for (MyProductOrderDetail product : productList) {
            if (TextUtils.isEmpty(product.getReturnStatus())) {
                valid.add(product);
            }
        }
        return valid;
    }

    /** The products to show: the valid ones, or all of them when every product was returned. */
    public List<MyProductOrderDetail> getDisplayProducts() {
        // Falls back to the full list only when no product is valid. For example, two products
        // that both have a return status are both shown. With an empty productList both lists are
        // empty, and productList itself is returned.
        List<MyProductOrderDetail> valid = getValidProducts();
        // The two branches hand back different objects: the fallback is the live field, while the
        // other result is a fresh list. A caller's edits therefore reach this object only in the
        // fallback case.
        return valid.isEmpty() ? productList : valid;
    }

    public List<String> getProductCodes() {
        // Gives one code per product, returned products included, in list order. Duplicates are
        // kept, so two lines of the same product give its code twice.
        List<String> codes = new ArrayList<>();
        for (MyProductOrderDetail product : productList) {
            codes.add(product.getProductCode());
        }
        return codes;
    }

    /** The product codes the recommendation under the order is asked for. */
    public List<String> getRecommendParams() {
        // Delegates to getProductCodes, so it returns a fresh list with the same codes on every
        // call.
        return getProductCodes();
    }

    /** The order and its packages' shop orders, joined with ",". */
    public String getAllOrderIds() {
        // Starts with orderId and appends each non-empty shop order id after a comma. Packages
        // with a null or empty id are skipped, so no doubled commas appear. For example, orderId A
        // with packages B, empty and C gives "A,B,C"; with no packages the result is just A.
        StringBuilder ids = new StringBuilder(orderId);
        for (MyOrderPackage pack : packageList) {
            if (!TextUtils.isEmpty(pack.getShopOrderId())) {
                ids.append(',').append(pack.getShopOrderId());
            }
        }
        return ids.toString();
    }

    /** A third-party shop's order (supplier code set and not the ten-zero code). */
    public boolean shouldShowSupplierHint() {
        // TextUtils.isEmpty turns null and empty codes into false before the string comparison
        // runs. Only that exact ten-character value is excluded, so any other non-empty code, even
        // "0", gives true.
        return !TextUtils.isEmpty(supplierCode) && !"0000000000".equals(supplierCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderStatus);
        dest.writeString(orderType);
        dest.writeString(reserveType);
        dest.writeString(orderId);
        dest.writeString(supplierCode);
        dest.writeString(shopCode);
        dest.writeString(shopName);
        dest.writeString(orderTime);
        dest.writeString(lastUpdate);
        dest.writeString(orderStateCode);
        dest.writeString(orderStateDesc);
        dest.writeString(orderSubStatus);
        dest.writeString(statusDesc);
        dest.writeString(activityType);
        dest.writeString(activityDesc);
        dest.writeString(balanceFlag);
        dest.writeString(canTwiceBuy);
        dest.writeString(cancelFlag);
        dest.writeString(confirmReceiveFlag);
        dest.writeString(modifyFlag);
        dest.writeString(modifyPath);
        dest.writeString(swlFlag);
        dest.writeString(remindText);
        dest.writeString(deliveryType);
        dest.writeString(payMode);
        dest.writeString(productAmount);
        dest.writeString(discountAmount);
        dest.writeString(freight);
        dest.writeString(tax);
        dest.writeString(energySavingAmount);
        dest.writeString(orderCost);
        dest.writeString(realPayAmount);
        dest.writeString(depositPrice);
        dest.writeString(depositStatus);
        dest.writeString(extDepositPrice);
        dest.writeString(retainagePrice);
        dest.writeString(retainageStatus);
        dest.writeString(retainagePayTime);
        dest.writeString(receiverName);
        dest.writeString(receiverPhone);
        dest.writeString(address);
        dest.writeString(idCard);
        dest.writeString(leaveMessage);
        dest.writeString(invoiceType);
        dest.writeString(invoiceName);
        dest.writeString(productId);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(treatyType);
        dest.writeString(treatyPhoneNum);
        dest.writeString(treatyPackageName);
        dest.writeString(treatyPeriod);
        dest.writeString(treatyPrice);
        dest.writeString(treatyCardName);
        dest.writeString(treatyCardImage);
        dest.writeString(activityFlag);
        dest.writeString(balanceStartFlag);
        dest.writeString(depositPayFlag);
        dest.writeString(retainagePayFlag);
        dest.writeString(newVersionFlag);
        dest.writeString(overseaFlag);
        dest.writeString(showExtDeposit);
        dest.writeString(showNotifySend);
        dest.writeString(showPayButton);
        dest.writeString(showDepositAmt);
        dest.writeString(showBalanceAmt);
        // Each list is written element by element through that type's writeToParcel. The Parcel
        // constructor rebuilds the lists with the matching CREATORs, so all three element types
        // must stay Parcelable.
        dest.writeTypedList(productList);
        dest.writeTypedList(packageList);
        dest.writeTypedList(serviceList);
    }

    /**
     * Lets the Android framework rebuild the whole order detail, lists included, from a Parcel.
     * newArray supplies typed arrays of the requested size.
     */
    public static final Creator<MyReserveOrderDetail> CREATOR = new Creator<MyReserveOrderDetail>() {
        @Override
        public MyReserveOrderDetail createFromParcel(Parcel in) {
            return new MyReserveOrderDetail(in);
        }

        @Override
        public MyReserveOrderDetail[] newArray(int size) {
            return new MyReserveOrderDetail[size];
        }
    };
}
