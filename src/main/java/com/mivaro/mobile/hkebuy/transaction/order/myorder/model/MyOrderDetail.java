/*
 * Builds one order's detail from a server JSON object for the order screens, and carries it
 * between Android components as a Parcelable. The constructor copies flat string fields through
 * the inherited readString helper. The order type then picks one of two list parsers: types SDT,
 * SDR and SC read the cShopOrderList entries as packages and flatten their products into
 * subOrders, while any other type reads each entry directly as a sub-order. Most derived getters
 * switch on supplierCode, reading productOrders when it is empty and subOrders otherwise.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.OrderServiceInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.pay.OrderStatusMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends JsonReaderBase for the readString, readArray and readObjectAt helpers that the JSON
 * constructor and both parse methods use.
 */
public class MyOrderDetail extends JsonReaderBase implements Parcelable {
    private String cartNo;
    // 订单类型
    private String orderType;
    // 当前时间
    private String currentTime;
    // 订单编号
    private String orderId;
    // oms订单编号
    private String omsOrderId;
    // 订单状态
    private String transStatus;
    // 更新时间
    private String lastUpdate;
    // 商品总价
    private String totalPrice;
    private String totalDiscount;
    private String discountAmount;
    private String jnbtDiscountAmount;
    private String jnbtOrderFlag;
    private String orderTotalTax;
    // 物流费
    private String totalShipPrice;
    /**
     * Shipping amount that getShipCharge returns when supplierCode is empty; totalShipPrice is
     * returned otherwise.
     */
    private String totalShipCharge;
    // 应付款
    private String prepayAmount;
    private String realPayAmount;
    private String policyDesc;
    private String merchantOrder;
    private String comments;
    private String ormOrder;
    /**
     * Built only from carServiceList entries that are JSON objects; after either parse path it is
     * an empty list rather than null when the array is absent.
     */
    private List<OrderServiceInfo> serviceInfos;
    private String canAnotherPay;
    private String showNotifySend;
    private String canTwiceBuy;
    private String canReturnOrder;
    /**
     * Selects the data source for most getters below: null or empty (TextUtils.isEmpty treats both
     * alike) means productOrders, any other value means subOrders.
     */
    private String supplierCode;
    private String storePayHint;
    private String afterSaleFlag;
    private String storePayTip;
    // 订单备注
    private String orderRemark;
    // 商铺名字
    private String shopName;
    private String canConfirmAccept;
    private String djtOrder;
    private String djtAmt;
    private String djtRemain;
    private String djtOrderStatus;
    private String djtEndTime;
    private String djtRemainEndTime;
    private String canModifyFlag;
    private String modifyOrderForWapURL;
    private String ticketTxt;
    /**
     * Filled from the ordersDisplay array in both parse paths, one entry per array element.
     */
    private List<MyProductOrderDetail> productOrders;
    /**
     * In the shop path this is the flattened product list of every package; in the other path each
     * cShopOrderList entry becomes one entry here.
     */
    private List<MyProductOrderDetail> subOrders;
    /**
     * Only parseShopOrders assigns this list, so for other order types it stays null and
     * getOrderPackages returns null.
     */
    private List<MyOrderPackage> orderPackages;


    /**
     * orderType is set first because the branch at the end tests it, and orderId and supplierCode
     * are read before either parser runs because both are passed into every child order and
     * package.
     */
    public MyOrderDetail(JSONObject order, String type) {
        orderType = type;
        storePayHint = readString(order, "storePayHint");
        afterSaleFlag = readString(order, "afterSaleFlag");
        storePayTip = readString(order, "storePayTip");
        ticketTxt = readString(order, "ticketTxt");
        orderTotalTax = readString(order, "orderTotalTax");
        currentTime = readString(order, "currentTime");
        showNotifySend = readString(order, "showNotifySend");

        orderId = readString(order, "orderId");//订单编号
        omsOrderId = readString(order, "omsOrderId");//oms订单编号
        transStatus = readString(order, "transStatus");//订单状态
        lastUpdate = readString(order, "lastUpdate");//时间
        totalPrice = readString(order, "totalPrice");//商品总价
        totalDiscount = readString(order, "totalDiscount");
        prepayAmount = readString(order, "prepayAmount");//应付款
        realPayAmount = readString(order, "realPayAmount");
        policyDesc = readString(order, "policyDesc");
        merchantOrder = readString(order, "merchantOrder");//商家订单
        comments = readString(order, "comments");
        ormOrder = readString(order, "ormOrder");
        canAnotherPay = readString(order, "canAnotherPay");
        canTwiceBuy = readString(order, "canTwiceBuy");
        canReturnOrder = readString(order, "canReturnOrder");
        totalShipPrice = readString(order, "totalShipPrice");
        totalShipCharge = readString(order, "totalShipCharge");
        supplierCode = readString(order, "supplierCode");
        orderRemark = readString(order, "orderRemark");
        // The shop name is read from the key cShopName, not shopName.
        shopName = readString(order, "cShopName");
        canConfirmAccept = readString(order, "canConfirmAccept");
        djtOrder = readString(order, "djtOrder");
        djtAmt = readString(order, "djtAmt");
        djtRemain = readString(order, "djtRemain");
        djtOrderStatus = readString(order, "djtOrderStatus");
        djtEndTime = readString(order, "djtEndTime");
        djtRemainEndTime = readString(order, "djtRemainEndTime");
        cartNo = readString(order, "cartNo");
        canModifyFlag = readString(order, "canModifyFlag");
        modifyOrderForWapURL = readString(order, "modifyOrderForWapURL");
        discountAmount = readString(order, "discountAmount");
        jnbtDiscountAmount = readString(order, "jnbtDiscountAmount");
        jnbtOrderFlag = readString(order, "jnbtOrderFlag");

        // Exact, case-sensitive match against the three codes; a null or any other type falls
        // through to parseProductOrders.
        if ("SDT".equals(orderType) || "SDR".equals(orderType) || "SC".equals(orderType)) {
            parseShopOrders(order);
        } else {
            parseProductOrders(order);
        }
    }

    // 按包裹解析店铺订单列表
    private void parseShopOrders(JSONObject order) {
        // All four lists start empty, so later loops over them never meet null even when the JSON
        // arrays are missing.
        productOrders = new ArrayList<>();
        subOrders = new ArrayList<>();
        orderPackages = new ArrayList<>();
        serviceInfos = new ArrayList<>();

        JSONArray ordersDisplay = readArray(order, "ordersDisplay");
        if (ordersDisplay != null) {
            for (int i = 0; i < ordersDisplay.length(); i++) {
                JSONObject mainOrder = readObjectAt(ordersDisplay, i);
                productOrders.add(new MyProductOrderDetail(mainOrder, orderId));
            }
        }
        JSONArray merchantList = readArray(order, "cShopOrderList");
        if (merchantList != null) {
            for (int i = 0; i < merchantList.length(); i++) {
                JSONObject packageJson = readObjectAt(merchantList, i);
                // Each package gets orderId and supplierCode, which the constructor has already
                // read at this point.
                orderPackages.add(new MyOrderPackage(packageJson, orderId, supplierCode));
            }
            // Flattening after every package is built keeps subOrders in package order and then
            // product order inside each package; for example packages holding [p1, p2] and [p3]
            // give [p1, p2, p3].
            for (MyOrderPackage pkg : orderPackages) {
                subOrders.addAll(pkg.getProductList());
            }
        }
        JSONArray serviceList = readArray(order, "carServiceList");
        if (serviceList != null) {
            for (int j = 0; j < serviceList.length(); j++) {
                // optJSONObject returns null for an element that is not a JSON object, so such
                // elements are skipped instead of producing a service entry.
                JSONObject service = serviceList.optJSONObject(j);
                if (service != null) {
                    serviceInfos.add(new OrderServiceInfo(service));
                }
            }
        }
    }

    // 按商品解析订单列表
    private void parseProductOrders(JSONObject jsonObject) {
        // Unlike the shop path, orderPackages is never created here and keeps its null value.
        productOrders = new ArrayList<>();
        subOrders = new ArrayList<>();
        serviceInfos = new ArrayList<>();
        JSONArray ordersDisplay = readArray(jsonObject, "ordersDisplay");
        if (ordersDisplay != null) {
            for (int i = 0; i < ordersDisplay.length(); i++) {
                JSONObject mainOrder = readObjectAt(ordersDisplay, i);
                productOrders.add(new MyProductOrderDetail(mainOrder, orderId));
            }
        }
        JSONArray merchantList = readArray(jsonObject, "cShopOrderList");
        if (merchantList != null) {
            for (int i = 0; i < merchantList.length(); i++) {
                JSONObject product = readObjectAt(merchantList, i);
                // Here each cShopOrderList entry is treated as a single product rather than as a
                // package of products.
                subOrders.add(new MyProductOrderDetail(product, orderId));
            }
        }
        JSONArray serviceList = readArray(jsonObject, "carServiceList");
        if (serviceList != null) {
            for (int j = 0; j < serviceList.length(); j++) {
                JSONObject service = serviceList.optJSONObject(j);
                if (service != null) {
                    serviceInfos.add(new OrderServiceInfo(service));
                }
            }
        }

    }

    public String getModifyOrderForWapURL() {
        return modifyOrderForWapURL;
    }

    /**
     * Returns the first product order's getExtraInfo only when supplierCode is empty, otherwise
     * null; productOrders must then be non-empty or get(0) throws IndexOutOfBoundsException.
     */
    public String getFirstProductExtInfo() {
        if (TextUtils.isEmpty(supplierCode)) {
            return productOrders.get(0).getExtraInfo();
        }
        return null;
    }

    /**
     * Returns the strings "true" or "false", not a boolean: "true" as soon as any sub-order
     * reports isSupplierSwl, and "false" for a null or empty list or when none does.
     */
    public String getAnySubOrderFlag() {
        if (subOrders != null && subOrders.size() > 0) {
            for (MyProductOrderDetail product : subOrders) {
                if (product.isSupplierSwl()) {
                    return "true";
                }
            }
            return "false";
        }
        return "false";
    }

    public String getTransStatus() {
        return transStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    /**
     * Delegates to OrderStatusMapper; isMerchantOrderType compares this mapped value with "M".
     */
    public String getTransStatusText() {
        return OrderStatusMapper.mapStatusToCode(transStatus);
    }

    public String getOrderTotalTax() {
        return orderTotalTax;
    }

    public String getOrmOrder() {
        return ormOrder;
    }

    public List<MyOrderPackage> getOrderPackages() {
        return orderPackages;
    }

    /**
     * Returns the first non-empty getSimPicPath found scanning productOrders in order, or "" when
     * none has one, including an empty list; supplierCode is not consulted.
     */
    public String getFirstProductTag() {
        String flag = "";
        int size = productOrders.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(productOrders.get(i).getSimPicPath())) {
                flag = productOrders.get(i).getSimPicPath();
                break;
            }
        }
        return flag;
    }

    /**
     * Same scan as getFirstProductTag but over getPartName: first non-empty value in
     * productOrders, or "" when there is none.
     */
    public String getFirstProductLabel() {
        String flag = "";
        int size = productOrders.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(productOrders.get(i).getPartName())) {
                flag = productOrders.get(i).getPartName();
                break;
            }
        }
        return flag;
    }

    /**
     * Returns getPhoneNum of the first product order when supplierCode is empty, else null; an
     * empty productOrders makes get(0) throw.
     */
    public String getFirstProductShopCode() {
        if (TextUtils.isEmpty(supplierCode)) {
            return productOrders.get(0).getPhoneNum();
        }
        return null;
    }

    /**
     * Returns getAddress of the first product order when supplierCode is empty, else null;
     * productOrders must then be non-empty.
     */
    public String getFirstProductSkuCode() {
        if (TextUtils.isEmpty(supplierCode)) {
            return productOrders.get(0).getAddress();
        }

        return null;
    }

    public String getPolicyDesc() {
        return policyDesc;
    }

    public String getPrepayAmount() {
        return prepayAmount;
    }

    /**
     * Joins product codes with underscores, from productOrders when supplierCode is empty, else
     * subOrders. A null code becomes an empty segment and the separator follows every element but
     * the last, so codes A, null, C give "A__C" and an empty list gives "".
     */
    public String getOrderIds() {
        StringBuilder orderIds = new StringBuilder();
        if (TextUtils.isEmpty(supplierCode)) {
            int size = productOrders.size();
            for (int i = 0; i < size; i++) {
                String productCode = productOrders.get(i).getProductCode();
                productCode = productCode == null ? "" : productCode;
                orderIds.append(productCode);
                if (i < size - 1) {
                    orderIds.append("_");
                }
            }
        } else {
            int size = subOrders.size();
            for (int i = 0; i < size; i++) {
                String productCode = subOrders.get(i).getProductCode();
                productCode = productCode == null ? "" : productCode;
                orderIds.append(productCode);
                if (i < size - 1) {
                    orderIds.append("_");
                }
            }
        }
        return orderIds.toString();
    }

    /**
     * Draws on getValidProducts, so only products with a non-empty invoice description contribute;
     * codes are added as they are, nulls included.
     */
    public List<String> getProductCodeList() {
        List<String> idsList = new ArrayList<String>();
        List<MyProductOrderDetail> productList = this.getValidProducts();
        for (MyProductOrderDetail product : productList) {
            idsList.add(product.getProductCode());
        }
        return idsList;
    }

    /**
     * Same joining rule as getOrderIds, applied to getProductId: null ids become empty segments
     * between underscores.
     */
    public String getProductNos() {
        StringBuilder orderIds = new StringBuilder();
        if (TextUtils.isEmpty(supplierCode)) {
            int size = productOrders.size();
            for (int i = 0; i < size; i++) {
                String productCode = productOrders.get(i).getProductId();
                productCode = productCode == null ? "" : productCode;
                orderIds.append(productCode);
                if (i < size - 1) {
                    orderIds.append("_");
                }
            }
        } else {
            int size = subOrders.size();
            for (int i = 0; i < size; i++) {
                String productCode = subOrders.get(i).getProductId();
                productCode = productCode == null ? "" : productCode;
                orderIds.append(productCode);
                if (i < size - 1) {
                    orderIds.append("_");
                }
            }
        }
        return orderIds.toString();
    }

    /**
     * Picks productOrders or subOrders by supplierCode and keeps, in order, the entries whose
     * getInvoiceDescription is non-empty; the result is a new list, so changing it leaves the
     * stored lists untouched.
     */
    public List<MyProductOrderDetail> getValidProducts() {
        List<MyProductOrderDetail> validProducts = new ArrayList<>();
        List<MyProductOrderDetail> list = TextUtils.isEmpty(supplierCode) ? productOrders : subOrders;

        for (MyProductOrderDetail product : list) {
            if (!TextUtils.isEmpty(product.getInvoiceDescription())) {
                validProducts.add(product);
            }
        }

        return validProducts;
    }

    /**
     * Same joining rule as getOrderIds, applied to getProductName, with null names as empty
     * segments.
     */
    public String getProductTags() {
        StringBuilder orderIds = new StringBuilder();
        if (TextUtils.isEmpty(supplierCode)) {
            int size = productOrders.size();
            for (int i = 0; i < size; i++) {
                String productCode = productOrders.get(i).getProductName();
                productCode = productCode == null ? "" : productCode;
                orderIds.append(productCode);
                if (i < size - 1) {
                    orderIds.append("_");
                }
            }
        } else {
            int size = subOrders.size();
            for (int i = 0; i < size; i++) {
                String productCode = subOrders.get(i).getProductName();
                productCode = productCode == null ? "" : productCode;
                orderIds.append(productCode);
                if (i < size - 1) {
                    orderIds.append("_");
                }
            }
        }
        return orderIds.toString();
    }

    /**
     * Takes valid products in order until the first one whose isExWarranty is true; that product
     * and every one after it are dropped, so valid products [a, b(flagged), c] give [a].
     */
    public List<MyProductOrderDetail> getProductsBeforeNotify() {
        List<MyProductOrderDetail> validProducts = new ArrayList<>();
        List<MyProductOrderDetail> list = getValidProducts();
        for (MyProductOrderDetail product : list) {
            if (product.isExWarranty()) {
                break;
            }
            validProducts.add(product);
        }
        return validProducts;
    }

    public String getRealPayAmount() {
        return realPayAmount;
    }

    /**
     * True only for the exact string "1"; null or any other value gives false.
     */
    public boolean isNotifySend() {
        return "1".equals(showNotifySend);
    }

    /**
     * Returns getMonthlyAmt of the first product order when supplierCode is empty, else null;
     * productOrders must then be non-empty.
     */
    public String getFirstProductMerchantCode() {
        if (TextUtils.isEmpty(supplierCode)) {
            return productOrders.get(0).getMonthlyAmt();
        }
        return null;
    }

    /**
     * Returns getSimOrPhoneFlag of the first product order when supplierCode is empty, else null;
     * productOrders must then be non-empty.
     */
    public String getFirstProductSupplierCode() {
        if (TextUtils.isEmpty(supplierCode)) {
            return productOrders.get(0).getSimOrPhoneFlag();
        }
        return null;
    }

    /**
     * Joins like getOrderIds but puts the separator before each element after the first and has no
     * null handling, so StringBuilder writes a null code as the text null: A, null, C give
     * "A_null_C".
     */
    public String getAllOrderIds() {
        StringBuilder orderIds = new StringBuilder();
        if (TextUtils.isEmpty(supplierCode)) {
            int size = productOrders.size();
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    orderIds.append("_");
                }
                orderIds.append(productOrders.get(i).getProductCode());
            }
        } else {
            int size = subOrders.size();
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    orderIds.append("_");
                }
                orderIds.append(subOrders.get(i).getProductCode());
            }
        }
        return orderIds.toString();
    }

    public String getStorePayHint() {
        return storePayHint;
    }

    public String getCanConfirmAccept() {
        return canConfirmAccept;
    }

    public String getStorePayTip() {
        return storePayTip;
    }

    /**
     * Keeps valid products for which isBothFlagSet or isStoreScoreEnabled is true; the second
     * check runs only when the first is false.
     */
    public List<MyProductOrderDetail> getFilteredProducts() {
        List<MyProductOrderDetail> products = new ArrayList<>();
        List<MyProductOrderDetail> list = getValidProducts();
        for (MyProductOrderDetail product : list) {
            if (product.isBothFlagSet() || product.isStoreScoreEnabled()) {
                products.add(product);
            }
        }
        return products;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getCanModifyFlag() {
        return canModifyFlag;
    }

    public String getTicketTxt() {
        return ticketTxt;
    }

    public String getCanTwiceBuy() {
        return canTwiceBuy;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public List<OrderServiceInfo> getServiceInfos() {
        return serviceInfos;
    }

    /**
     * totalShipCharge for orders without a supplier code, totalShipPrice for orders with one.
     */
    public String getShipCharge() {
        String shipPrice = TextUtils.isEmpty(supplierCode) ? totalShipCharge : totalShipPrice;
        return shipPrice;
    }

    public String getCartNo() {
        return cartNo;
    }

    /**
     * Without a supplier code the name is a fixed string resource fetched through
     * StringFormatUtil; with one it is the cShopName value from the JSON.
     */
    public String getShopName() {
        String shop = TextUtils.isEmpty(supplierCode) ? StringFormatUtil.getString(R.string.user_feel_shop_name) : shopName;
        return shop;
    }

    /**
     * Reads getItemMobilePhone of the first entry of the list chosen by supplierCode; that list
     * must be non-empty or get(0) throws.
     */
    public String getFirstProductMaterial() {
        return TextUtils.isEmpty(supplierCode) ? productOrders.get(0).getItemMobilePhone() : subOrders.get(0).getItemMobilePhone();
    }

    /**
     * True when any sub-order's getHwgFlag equals "true" exactly; it iterates subOrders directly,
     * which both parse paths create.
     */
    public boolean hasPaidSubOrder() {
        for (MyProductOrderDetail p : subOrders) {
            if ("true".equals(p.getHwgFlag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads getItemPlacerName of the first entry of productOrders or subOrders, chosen by
     * supplierCode; the chosen list must be non-empty.
     */
    public String getFirstProductNote() {
        return TextUtils.isEmpty(supplierCode) ? productOrders.get(0).getItemPlacerName() : subOrders.get(0).getItemPlacerName();
    }

    /**
     * Reads getCurrentShipModeType of the first entry of the list chosen by supplierCode; the
     * chosen list must be non-empty.
     */
    public String getFirstProductFlag() {
        return TextUtils.isEmpty(supplierCode) ? productOrders.get(0).getCurrentShipModeType() : subOrders.get(0).getCurrentShipModeType();
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getDjtAmt() {
        return djtAmt;
    }

    public String getDjtEndTime() {
        return djtEndTime;
    }

    public String getDjtOrder() {
        return djtOrder;
    }

    public String getDjtOrderStatus() {
        return djtOrderStatus;
    }

    public String getDjtRemain() {
        return djtRemain;
    }

    public String getDjtRemainEndTime() {
        return djtRemainEndTime;
    }

    /**
     * Reads getInvoiceDisplay of the first entry of the list chosen by supplierCode; the chosen
     * list must be non-empty.
     */
    public String getFirstProductDeliveryNo() {
        return TextUtils.isEmpty(supplierCode) ? productOrders.get(0).getInvoiceDisplay() : subOrders.get(0).getInvoiceDisplay();
    }

    /**
     * Reads getTaxTypeName of the first entry of the list chosen by supplierCode; the chosen list
     * must be non-empty.
     */
    public String getFirstProductValidProduct() {
        return TextUtils.isEmpty(supplierCode) ? productOrders.get(0).getTaxTypeName() : subOrders.get(0).getTaxTypeName();
    }

    /**
     * True when a supplier code is present and getAnySubOrderFlag returns anything other than
     * "true", that is when no sub-order reports isSupplierSwl.
     */
    public boolean shouldShowSupplierHint() {
        return !TextUtils.isEmpty(this.getSupplierCode()) && !"true".equals(this.getAnySubOrderFlag());
    }

    /**
     * Compares the mapped status text from getTransStatusText, not the raw transStatus, with "M".
     */
    public boolean isMerchantOrderType() {
        return "M".equals(this.getTransStatusText());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one;
        // adding, removing or reordering a field here needs the same change there, or values land
        // in the wrong fields.
        dest.writeString(this.orderType);
        dest.writeString(this.currentTime);
        dest.writeString(this.orderId);
        dest.writeString(this.omsOrderId);
        dest.writeString(this.transStatus);
        dest.writeString(this.lastUpdate);
        dest.writeString(this.totalPrice);
        dest.writeString(this.totalDiscount);
        dest.writeString(this.orderTotalTax);
        dest.writeString(this.prepayAmount);
        dest.writeString(this.realPayAmount);
        dest.writeString(this.policyDesc);
        dest.writeString(this.merchantOrder);
        dest.writeString(this.comments);
        dest.writeString(this.ormOrder);
        dest.writeString(this.canAnotherPay);
        dest.writeString(this.showNotifySend);
        dest.writeString(this.canTwiceBuy);
        dest.writeString(this.canReturnOrder);
        dest.writeString(this.totalShipPrice);
        dest.writeString(this.totalShipCharge);
        dest.writeString(this.supplierCode);
        dest.writeString(this.orderRemark);
        dest.writeString(this.shopName);
        dest.writeString(this.canConfirmAccept);
        dest.writeString(this.djtOrder);
        dest.writeString(this.djtAmt);
        dest.writeString(this.djtRemain);
        dest.writeString(this.djtOrderStatus);
        dest.writeString(this.djtEndTime);
        dest.writeString(this.djtRemainEndTime);
        dest.writeString(this.cartNo);
        dest.writeString(this.canModifyFlag);
        dest.writeString(this.modifyOrderForWapURL);
        dest.writeString(this.discountAmount);
        dest.writeString(this.jnbtDiscountAmount);
        dest.writeString(this.jnbtOrderFlag);
        dest.writeString(this.ticketTxt);
        dest.writeString(this.storePayHint);
        dest.writeString(this.afterSaleFlag);
        dest.writeString(this.storePayTip);
        // writeTypedList records a null list as a marker, so the null orderPackages of non-shop
        // orders comes back as null after unparceling.
        dest.writeTypedList(this.productOrders);
        dest.writeTypedList(this.subOrders);
        dest.writeTypedList(this.orderPackages);
        dest.writeTypedList(this.serviceInfos);
    }

    public String getJnbtDiscountAmount() {
        return jnbtDiscountAmount;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getMerchantOrder() {
        return merchantOrder;
    }

    /**
     * True only for the exact string "1"; null or any other value gives false.
     */
    public boolean isAnotherPayAllowed() {
        return "1".equals(canAnotherPay);
    }

    /**
     * Reads getAddress of the first entry of the list chosen by supplierCode, whereas
     * getFirstProductSkuCode reads the same getter only from productOrders.
     */
    public String getFirstProductStatus() {
        return TextUtils.isEmpty(supplierCode) ? productOrders.get(0).getAddress() : subOrders.get(0).getAddress();
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<MyOrderDetail> CREATOR = new Creator<MyOrderDetail>() {
        @Override
        public MyOrderDetail createFromParcel(Parcel source) {
            return new MyOrderDetail(source);
        }

        @Override
        public MyOrderDetail[] newArray(int size) {
            return new MyOrderDetail[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote, all strings first and then the four typed
     * lists; no JSON parsing happens, so the list contents come from the child classes' own
     * CREATORs.
     */
    protected MyOrderDetail(Parcel in) {
        this.orderType = in.readString();
        this.currentTime = in.readString();
        this.orderId = in.readString();
        this.omsOrderId = in.readString();
        this.transStatus = in.readString();
        this.lastUpdate = in.readString();
        this.totalPrice = in.readString();
        this.totalDiscount = in.readString();
        this.orderTotalTax = in.readString();
        this.prepayAmount = in.readString();
        this.realPayAmount = in.readString();
        this.policyDesc = in.readString();
        this.merchantOrder = in.readString();
        this.comments = in.readString();
        this.ormOrder = in.readString();
        this.canAnotherPay = in.readString();
        this.showNotifySend = in.readString();
        this.canTwiceBuy = in.readString();
        this.canReturnOrder = in.readString();
        this.totalShipPrice = in.readString();
        this.totalShipCharge = in.readString();
        this.supplierCode = in.readString();
        this.orderRemark = in.readString();
        this.shopName = in.readString();
        this.canConfirmAccept = in.readString();
        this.djtOrder = in.readString();
        this.djtAmt = in.readString();
        this.djtRemain = in.readString();
        this.djtOrderStatus = in.readString();
        this.djtEndTime = in.readString();
        this.djtRemainEndTime = in.readString();
        this.cartNo = in.readString();
        this.canModifyFlag = in.readString();
        this.modifyOrderForWapURL = in.readString();
        this.discountAmount = in.readString();
        this.jnbtDiscountAmount = in.readString();
        this.jnbtOrderFlag = in.readString();
        this.ticketTxt = in.readString();
        this.storePayHint = in.readString();
        this.afterSaleFlag = in.readString();
        this.storePayTip = in.readString();
        // createTypedArrayList returns null for a list written as null, otherwise a new ArrayList
        // filled through the given CREATOR.
        this.productOrders = in.createTypedArrayList(MyProductOrderDetail.CREATOR);
        this.subOrders = in.createTypedArrayList(MyProductOrderDetail.CREATOR);
        this.orderPackages = in.createTypedArrayList(MyOrderPackage.CREATOR);
        this.serviceInfos = in.createTypedArrayList(OrderServiceInfo.CREATOR);
    }
}
