/*
 * Holds one order's detail as parsed from a JSON response, mostly as raw strings: amounts, times,
 * flags, receiver, invoice, vendor, delivery and fee fields. It also holds three lists: order
 * buttons, products and services. The JSON constructor fills every field and builds the lists,
 * skipping entries that are not objects. The getters expose the values, and a few helpers derive
 * joined product names and ids, the first product code, an extra-fee check, and vendor and
 * order-type tests. writeToParcel and the Parcel constructor move the same fields in one fixed
 * order, so an instance can travel between Android components through CREATOR.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.taskmodel.OrderServiceInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能: 订单详情
 */

public class MyOrderDetailNew extends JsonReaderBase implements Parcelable {
    /**
     * Raw string values copied from the JSON keys of the same names; no number or date is parsed
     * on load, so callers convert them when needed. When built from JSON, each of these is the
     * value of optString, which gives an empty string for a missing key.
     */
    private String retCode,
            errMsg,
            orderType,
            orderId,
            omsOrderId,
            orderStatus,
            currentTime,
            cancelTime,
            receiverName,
            receiverTel,
            receiverAddr,
            receiverIdNum,
            orderRemark,
            contractPhoneNum,
            contractPhoneInfo,
            titleTemplateType,
            queryLogisticFlag,
            showLightenDeposit,
            showLightenBalance,
            ydDepositPrice,
            ydBalancePrice,
            ydDepositStatus,
            ydBalanceStatus,
            ydDepositStartTime,
            ydDepositEndTime,
            ydBalanceStartTime,
            ydBalanceEndTime,
            ydOrderTips,
            ydExtDispositPrice,
            showYDExtDispositPrice,
            vendorName,
            vendorCode,
            vendorType,// 商户类型
            hwgFlag,
            isSx,
            mptmFlag,
            onlineServiceId;
    /**
     * Built from the orderBtnList array; it keeps the array's order and includes only entries that
     * are JSON objects.
     */
    private List<CommBtnModel> orderBtnList;//订单相关按钮
    /**
     * These fields continue the flat string mapping, with the same empty-string result for missing
     * keys. continuousFee and onTimeFee are the two inputs that hasExtraFee reads as numbers.
     */
    private String shipModeId,// 配送方式Id
            shipModeContent,// 配送方式内容
            pickupCabnetFlag,// 自提柜标识
            invoiceTypeName,// 发票信息名称
            invoiceTypeCode,// 发票类型编码
            invoiceTitle,// 发票抬头
            submitTime,// 下单时间
            hopeArrivalTime,// 期望送达时间
            payMode,// 支付方式
            orderAmt,// 订单总金额
            productAmt,// 商品总金额
            adjustAmt,// 调整价格
            jnbtAmt,
            shipCharge,// 运费
            payAmt,// 支付金额
            orderTotalTax,// 订单总税费
            ticketTxt,// 订单优惠总结
            verifyCode,// 自提码
            storePayTip,// 门店收银提示语
            salesName,// 导购名称
            salesTel,// 导购电话
            payMethodContent,// 订单支付方式
            voucherInfo,// 券信息
            countdownText,// 倒计时
            delayDays,// 延迟天数
            cancelCountdownTime,// 取消订单倒计时时间戳
            weight,// 商品重量
            basicFee,// 基础运费
            continuousFee,// 续重运费
            feeRuleUrl,// 运费说明URL
            onTimeFlag,// 准时达标识
            onTimeFee,// 准时达费用
            onTimePayDeadline,// 支付截止时间
            onTimeNotPayTip,// 未支付提示语
            onTimeInterval,// 准时达时间间隔
            onTimeTip,// 准时达提示语
            onTimeRuleUrl,// 准时达规则URL
            footballHint;// 世界杯提示
    /**
     * One entry per product object in productList, in array order. getProductNames, getProductIds
     * and getProductCode read it and rely on it being non-null, which the JSON constructor
     * guarantees by always creating it.
     */
    private List<MyProductOrderDetailNew> productList;
    /**
     * Service entries from carShopServiceList, built the same way as the product list; the list is
     * empty, not null, when the key is absent.
     */
    private List<OrderServiceInfo> carShopServiceList;

    /**
     * Reads every scalar with optString, so a missing key never throws; each then holds an empty
     * string instead of null. After that it builds the three lists, and each list is created
     * before its array is checked, so all three exist even when the response lacks them. Entries
     * that are not objects are skipped without error. For example, a button array [{...}, 5,
     * {...}] yields two buttons.
     */
    public MyOrderDetailNew(JSONObject jsonObject) {
        // retCode and errMsg are stored like any other field; nothing here checks them, so an
        // error response still produces an instance whose order fields are empty strings.
        retCode = jsonObject.optString("retCode");
        errMsg = jsonObject.optString("errMsg");
        orderType = jsonObject.optString("orderType");
        orderId = jsonObject.optString("orderId");
        omsOrderId = jsonObject.optString("omsOrderId");
        orderStatus = jsonObject.optString("orderStatus");
        titleTemplateType = jsonObject.optString("titleTemplateType");
        queryLogisticFlag = jsonObject.optString("queryLogisticFlag");
        currentTime = jsonObject.optString("currentTime");
        cancelTime = jsonObject.optString("cancelTime");
        receiverName = jsonObject.optString("receiverName");
        receiverTel = jsonObject.optString("receiverTel");
        receiverAddr = jsonObject.optString("receiverAddr");
        receiverIdNum = jsonObject.optString("receiverIdNum");
        orderRemark = jsonObject.optString("orderRemark");
        contractPhoneInfo = jsonObject.optString("contractPhoneInfo");
        contractPhoneNum = jsonObject.optString("contractPhoneNum");
        showYDExtDispositPrice = jsonObject.optString("showYDExtDispositPrice");
        showLightenDeposit = jsonObject.optString("showLightenDeposit");
        showLightenBalance = jsonObject.optString("showLightenBalance");


        // The deposit and balance values are kept as strings exactly as the server sends them; no
        // field here is checked against another.
        ydBalancePrice = jsonObject.optString("ydBalancePrice");
        ydDepositPrice = jsonObject.optString("ydDepositPrice");
        ydBalanceStatus = jsonObject.optString("ydBalanceStatus");
        ydDepositStatus = jsonObject.optString("ydDepositStatus");
        ydDepositStartTime = jsonObject.optString("ydDepositStartTime");
        ydDepositEndTime = jsonObject.optString("ydDepositEndTime");
        ydBalanceStartTime = jsonObject.optString("ydBalanceStartTime");
        ydBalanceEndTime = jsonObject.optString("ydBalanceEndTime");
        ydOrderTips = jsonObject.optString("ydOrderTips");
        ydExtDispositPrice = jsonObject.optString("ydExtDispositPrice");
        vendorName = jsonObject.optString("vendorName");
        vendorCode = jsonObject.optString("vendorCode");
        vendorType = jsonObject.optString("vendorType");
        hwgFlag = jsonObject.optString("hwgFlag");
        isSx = jsonObject.optString("isSx");
        mptmFlag = jsonObject.optString("mptmFlag");
        onlineServiceId = jsonObject.optString("onlineServiceId");
        shipModeId = jsonObject.optString("shipModeId");
        shipModeContent = jsonObject.optString("shipModeContent");
        pickupCabnetFlag = jsonObject.optString("pickupCabnetFlag");
        invoiceTypeName = jsonObject.optString("invoiceTypeName");
        invoiceTypeCode = jsonObject.optString("invoiceTypeCode");
        invoiceTitle = jsonObject.optString("invoiceTitle");
        submitTime = jsonObject.optString("submitTime");
        hopeArrivalTime = jsonObject.optString("hopeArrivalTime");
        payMode = jsonObject.optString("payMode");
        orderAmt = jsonObject.optString("orderAmt");
        productAmt = jsonObject.optString("productAmt");
        adjustAmt = jsonObject.optString("adjustAmt");
        jnbtAmt = jsonObject.optString("jnbtAmt");
        shipCharge = jsonObject.optString("shipCharge");
        payAmt = jsonObject.optString("payAmt");
        orderTotalTax = jsonObject.optString("orderTotalTax");
        ticketTxt = jsonObject.optString("ticketTxt");
        verifyCode = jsonObject.optString("verifyCode");
        storePayTip = jsonObject.optString("storePayTip");
        salesName = jsonObject.optString("salesName");
        salesTel = jsonObject.optString("salesTel");
        payMethodContent = jsonObject.optString("payMethodContent");
        voucherInfo = jsonObject.optString("voucherInfo");
        countdownText = jsonObject.optString("countdownText");
        delayDays = jsonObject.optString("delayDays");
        cancelCountdownTime = jsonObject.optString("cancelCountdownTime");

        // These weight and fee values feed hasExtraFee, which reads continuousFee and onTimeFee;
        // basicFee is only exposed through its getter.
        weight = jsonObject.optString("weight");
        basicFee = jsonObject.optString("basicFee");
        continuousFee = jsonObject.optString("continuousFee");
        feeRuleUrl = jsonObject.optString("feeRuleUrl");
        onTimeFlag = jsonObject.optString("onTimeFlag");
        onTimeFee = jsonObject.optString("onTimeFee");
        onTimePayDeadline = jsonObject.optString("onTimePayDeadline");
        onTimeNotPayTip = jsonObject.optString("onTimeNotPayTip");
        onTimeInterval = jsonObject.optString("onTimeInterval");
        onTimeTip = jsonObject.optString("onTimeTip");
        onTimeRuleUrl = jsonObject.optString("onTimeRuleUrl");
        footballHint = jsonObject.optString("footballHint");

        // The list is created whether or not the key exists, so callers can iterate without a null
        // check.
        orderBtnList = new ArrayList<CommBtnModel>();
        // readArray is inherited, and its null result is treated as "no buttons"; the empty list
        // stays.
        JSONArray jsonArray = readArray(jsonObject, "orderBtnList");
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an entry that is not an object, and the check
                // below drops that entry instead of failing the whole parse.
                JSONObject obj = jsonArray.optJSONObject(i);
                if (null != obj) {
                    CommBtnModel orderButton = new CommBtnModel(obj);
                    orderBtnList.add(orderButton);
                }
            }
        }
        // Products use the inherited readObjectAt instead of optJSONObject, but the null check
        // gives the same skip-on-null behaviour.
        productList = new ArrayList<>();
        JSONArray productArray = readArray(jsonObject, "productList");
        if (null != productArray) {
            // The length is read once before the loop; the array is not changed inside the loop,
            // so this matches reading it on every pass.
            int length = productArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = readObjectAt(productArray, i);
                if (null != jsonObj) {
                    MyProductOrderDetailNew orderDetailNew = new MyProductOrderDetailNew(jsonObj);
                    productList.add(orderDetailNew);
                }
            }
        }

        // Service entries follow the same pattern as the buttons: create the list, read the array,
        // and add only entries that are objects.
        carShopServiceList = new ArrayList<>();
        JSONArray serviceArray = readArray(jsonObject, "carShopServiceList");
        if (null != serviceArray) {
            for (int i = 0; i < serviceArray.length(); i++) {
                JSONObject obj = serviceArray.optJSONObject(i);
                if (null != obj) {
                    OrderServiceInfo info = new OrderServiceInfo(obj);
                    carShopServiceList.add(info);
                }
            }
        }
    }

    public String getOnTimeTip() {
        return onTimeTip;
    }

    public String getOnlineServiceId() {
        return onlineServiceId;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes buttons changes this
     * order's list as well.
     */
    public List<CommBtnModel> getOrderBtnList() {
        return orderBtnList;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTotalTax() {
        return orderTotalTax;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public String getPayMethodContent() {
        return payMethodContent;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPickupCabnetFlag() {
        return pickupCabnetFlag;
    }

    public String getProductAmt() {
        return productAmt;
    }

    /**
     * Joins the product names in list order with "_" between them and none at the end. For
     * example, names "Tea" and "Cup" give "Tea_Cup", and one product gives just its name. A null
     * name becomes an empty string, so its slot is still kept: [null, "Cup"] gives "_Cup". An
     * empty or null list gives "".
     */
    public String getProductNames() {
        StringBuilder builder = new StringBuilder();
        if (null != productList && productList.size() > 0) {
            int length = productList.size();
            for (int i = 0; i < length; i++) {
                MyProductOrderDetailNew order = productList.get(i);
                String productName = order.getProductName();
                if (null == productName) productName = "";
                builder.append(productName);
                // The separator is added only before the last item, so the result never ends with
                // "_".
                if (i < length - 1) builder.append("_");
            }
        }
        return builder.toString();
    }

    /**
     * Returns the stored list, not a copy, in the order parsed from JSON or rebuilt from a Parcel.
     */
    public List<MyProductOrderDetailNew> getProductList() {
        return productList;
    }

    /**
     * Same joining rule as getProductNames, but over product ids. For example, ids "101", "102",
     * "103" give "101_102_103", and a null id leaves an empty slot between the separators.
     */
    public String getProductIds() {
        StringBuilder builder = new StringBuilder();
        if (null != productList && productList.size() > 0) {
            int length = productList.size();
            for (int i = 0; i < length; i++) {
                MyProductOrderDetailNew order = productList.get(i);
                String productId = order.getProductId();
                if (null == productId) productId = "";
                builder.append(productId);
                if (i < length - 1) builder.append("_");
            }
        }
        return builder.toString();
    }

    public String getQueryLogisticFlag() {
        return queryLogisticFlag;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public String getReceiverIdNum() {
        return receiverIdNum;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getShipCharge() {
        return shipCharge;
    }

    public String getShipModeContent() {
        return shipModeContent;
    }

    public String getShowLightenBalance() {
        return showLightenBalance;
    }

    public String getAdjustAmt() {
        return adjustAmt;
    }

    public String getShowLightenDeposit() {
        return showLightenDeposit;
    }


    public String getBasicFee() {
        return basicFee;
    }

    public String getStorePayTip() {
        return storePayTip;
    }

    public String getCancelCountdownTime() {
        return cancelCountdownTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public List<OrderServiceInfo> getCarShopServiceList() {
        return carShopServiceList;
    }

    public String getTicketTxt() {
        return ticketTxt;
    }

    public String getContinuousFee() {
        return continuousFee;
    }

    public String getTitleTemplateType() {
        return titleTemplateType;
    }

    public String getContractPhoneInfo() {
        return contractPhoneInfo;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public String getContractPhoneNum() {
        return contractPhoneNum;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getCountdownText() {
        return countdownText;
    }

    public String getVendorType() {
        return vendorType;
    }

    public String getDelayDays() {
        return delayDays;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getWeight() {
        return weight;
    }

    public String getFeeRuleUrl() {
        return feeRuleUrl;
    }

    public String getYdBalancePrice() {
        return ydBalancePrice;
    }

    public String getVoucherInfo() {
        return voucherInfo;
    }

    public String getYdBalanceStatus() {
        return ydBalanceStatus;
    }

    public String getHopeArrivalTime() {
        return hopeArrivalTime;
    }

    public String getYdDepositPrice() {
        return ydDepositPrice;
    }

    public String getHwgFlag() {
        return hwgFlag;
    }

    public String getYdDepositStatus() {
        return ydDepositStatus;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getYdExtDispositPrice() {
        return ydExtDispositPrice;
    }

    public String getInvoiceTypeCode() {
        return invoiceTypeCode;
    }

    public String getYdOrderTips() {
        return ydOrderTips;
    }

    public String getInvoiceTypeName() {
        return invoiceTypeName;
    }

    /**
     * True when either the continuation fee or the on-time fee, after PriceFormatter.parseDouble,
     * is above zero; basicFee and shipCharge are not considered. For example, continuousFee "0"
     * and onTimeFee "2" give true, while "0" and "0" give false.
     */
    public boolean hasExtraFee() {
        return PriceFormatter.parseDouble(continuousFee) > 0.0 || PriceFormatter.parseDouble(onTimeFee) > 0.0;
    }

    public String getFootballHint() {
        return footballHint;
    }

    /** The code of the first product, "" for an order without products. */
    public String getProductCode() {
        // Uses only the first product. It calls isEmpty directly, so it needs a non-null
        // productList; the JSON constructor always provides one.
        return productList.isEmpty() ? "" : productList.get(0).getProductCode();
    }

    public String getIsSx() {
        return isSx;
    }

    // 虚拟商户
    public boolean isVirtualVendor() {
        // A vendor counts as virtual when vendorCode is null or empty, or when it equals the
        // ten-zero code exactly. A code with surrounding spaces or a different length does not
        // match.
        return TextUtils.isEmpty(vendorCode) || "0000000000".equals(vendorCode);
    }

    public String getJnbtAmt() {
        return jnbtAmt;
    }

    /**
     * 是否B订单
     */
    public boolean isOrderTypeB() {
        // The comparison is case-sensitive, so "b" or " B" gives false; null and empty strings
        // also give false.
        return !TextUtils.isEmpty(orderType) && "B".equals(orderType);
    }

    public String getMptmFlag() {
        return mptmFlag;
    }

    /**
     * Prints the identity, receiver, vendor, amount and list fields, but leaves out salesName
     * through footballHint apart from the two lists at the end. mptmFlag is printed under the
     * label newMptmFlag, so look for that label when reading logs. The lists are printed with
     * their elements' own toString output.
     */
    @Override
    public String toString() {
        return "MyOrderDetailNew{" +
                "retCode='" + retCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", orderType='" + orderType + '\'' +
                ", orderId='" + orderId + '\'' +
                ", omsOrderId='" + omsOrderId + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", currentTime='" + currentTime + '\'' +
                ", cancelTime='" + cancelTime + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", receiverTel='" + receiverTel + '\'' +
                ", receiverAddr='" + receiverAddr + '\'' +
                ", receiverIdNum='" + receiverIdNum + '\'' +
                ", orderRemark='" + orderRemark + '\'' +
                ", contractPhoneNum='" + contractPhoneNum + '\'' +
                ", contractPhoneInfo='" + contractPhoneInfo + '\'' +
                ", titleTemplateType='" + titleTemplateType + '\'' +
                ", queryLogisticFlag='" + queryLogisticFlag + '\'' +
                ", showLightenDeposit='" + showLightenDeposit + '\'' +
                ", showLightenBalance='" + showLightenBalance + '\'' +
                ", ydDepositPrice='" + ydDepositPrice + '\'' +
                ", ydBalancePrice='" + ydBalancePrice + '\'' +
                ", ydDepositStatus='" + ydDepositStatus + '\'' +
                ", ydBalanceStatus='" + ydBalanceStatus + '\'' +
                ", ydDepositStartTime='" + ydDepositStartTime + '\'' +
                ", ydDepositEndTime='" + ydDepositEndTime + '\'' +
                ", ydBalanceStartTime='" + ydBalanceStartTime + '\'' +
                ", ydBalanceEndTime='" + ydBalanceEndTime + '\'' +
                ", ydOrderTips='" + ydOrderTips + '\'' +
                ", ydExtDispositPrice='" + ydExtDispositPrice + '\'' +
                ", showYDExtDispositPrice='" + showYDExtDispositPrice + '\'' +
                ", vendorName='" + vendorName + '\'' +
                ", vendorCode='" + vendorCode + '\'' +
                ", vendorType='" + vendorType + '\'' +
                ", hwgFlag='" + hwgFlag + '\'' +
                ", isSx='" + isSx + '\'' +
                ", newMptmFlag='" + mptmFlag + '\'' +
                ", onlineServiceId='" + onlineServiceId + '\'' +
                ", orderBtnList=" + orderBtnList +
                ", shipModeId='" + shipModeId + '\'' +
                ", shipModeContent='" + shipModeContent + '\'' +
                ", pickupCabnetFlag='" + pickupCabnetFlag + '\'' +
                ", invoiceTypeName='" + invoiceTypeName + '\'' +
                ", invoiceTypeCode='" + invoiceTypeCode + '\'' +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", submitTime='" + submitTime + '\'' +
                ", hopeArrivalTime='" + hopeArrivalTime + '\'' +
                ", payMode='" + payMode + '\'' +
                ", orderAmt='" + orderAmt + '\'' +
                ", productAmt='" + productAmt + '\'' +
                ", adjustAmt='" + adjustAmt + '\'' +
                ", jnbtAmt='" + jnbtAmt + '\'' +
                ", shipCharge='" + shipCharge + '\'' +
                ", payAmt='" + payAmt + '\'' +
                ", orderTotalTax='" + orderTotalTax + '\'' +
                ", ticketTxt='" + ticketTxt + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", storePayTip='" + storePayTip + '\'' +
                ", productList=" + productList +
                ", carShopServiceList=" + carShopServiceList +
                '}';
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public String getOnTimeFee() {
        return onTimeFee;
    }

    public String getOnTimeFlag() {
        return onTimeFlag;
    }

    /**
     * Returns zero because only strings and Parcelable lists are written and no file descriptors
     * are stored.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fields in a fixed order that the Parcel constructor must read back in exactly the
     * same order and with the same types. Inserting, removing or reordering one write without the
     * matching read shifts every later value into the wrong field. The three lists go through
     * writeTypedList, so their element types must be Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.retCode);
        dest.writeString(this.errMsg);
        dest.writeString(this.orderType);
        dest.writeString(this.orderId);
        dest.writeString(this.omsOrderId);
        dest.writeString(this.orderStatus);
        dest.writeString(this.currentTime);
        dest.writeString(this.cancelTime);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverTel);
        dest.writeString(this.receiverAddr);
        dest.writeString(this.receiverIdNum);
        dest.writeString(this.orderRemark);
        dest.writeString(this.contractPhoneNum);
        dest.writeString(this.contractPhoneInfo);
        dest.writeString(this.titleTemplateType);
        dest.writeString(this.queryLogisticFlag);
        dest.writeString(this.showLightenDeposit);
        dest.writeString(this.showLightenBalance);
        dest.writeString(this.ydDepositPrice);
        dest.writeString(this.ydBalancePrice);
        dest.writeString(this.ydDepositStatus);
        dest.writeString(this.ydBalanceStatus);
        dest.writeString(this.ydDepositStartTime);
        dest.writeString(this.ydDepositEndTime);
        dest.writeString(this.ydBalanceStartTime);
        dest.writeString(this.ydBalanceEndTime);
        dest.writeString(this.ydOrderTips);
        dest.writeString(this.ydExtDispositPrice);
        dest.writeString(this.showYDExtDispositPrice);
        dest.writeString(this.vendorName);
        dest.writeString(this.vendorCode);
        dest.writeString(this.vendorType);
        dest.writeString(this.hwgFlag);
        dest.writeString(this.isSx);
        dest.writeString(this.mptmFlag);
        dest.writeString(this.onlineServiceId);
        // The button list sits between onlineServiceId and shipModeId, and the Parcel constructor
        // reads it back at the same position with CommBtnModel.CREATOR.
        dest.writeTypedList(this.orderBtnList);
        dest.writeString(this.shipModeId);
        dest.writeString(this.shipModeContent);
        dest.writeString(this.pickupCabnetFlag);
        dest.writeString(this.invoiceTypeName);
        dest.writeString(this.invoiceTypeCode);
        dest.writeString(this.invoiceTitle);
        dest.writeString(this.submitTime);
        dest.writeString(this.hopeArrivalTime);
        dest.writeString(this.payMode);
        dest.writeString(this.orderAmt);
        dest.writeString(this.productAmt);
        dest.writeString(this.adjustAmt);
        dest.writeString(this.jnbtAmt);
        dest.writeString(this.shipCharge);
        dest.writeString(this.payAmt);
        dest.writeString(this.orderTotalTax);
        dest.writeString(this.ticketTxt);
        dest.writeString(this.verifyCode);
        dest.writeString(this.storePayTip);
        dest.writeString(this.salesName);
        dest.writeString(this.salesTel);
        dest.writeString(this.payMethodContent);
        dest.writeString(this.voucherInfo);
        dest.writeString(this.countdownText);
        dest.writeString(this.delayDays);
        dest.writeString(this.cancelCountdownTime);
        dest.writeString(this.weight);
        dest.writeString(this.basicFee);
        dest.writeString(this.continuousFee);
        dest.writeString(this.feeRuleUrl);
        dest.writeString(this.onTimeFlag);
        dest.writeString(this.onTimeFee);
        dest.writeString(this.onTimePayDeadline);
        dest.writeString(this.onTimeNotPayTip);
        dest.writeString(this.onTimeInterval);
        dest.writeString(this.onTimeTip);
        dest.writeString(this.onTimeRuleUrl);
        dest.writeString(this.footballHint);
        // The two typed lists are written last, after footballHint, matching the last two reads in
        // the Parcel constructor.
        dest.writeTypedList(this.productList);
        dest.writeTypedList(this.carShopServiceList);
    }

    public String getOnTimeInterval() {
        return onTimeInterval;
    }

    public String getOnTimeNotPayTip() {
        return onTimeNotPayTip;
    }

    public String getOnTimePayDeadline() {
        return onTimePayDeadline;
    }

    /**
     * Rebuilds an instance only from data written by writeToParcel, reading strings and lists in
     * the same order. It skips the JSON path entirely, so the lists come from
     * createTypedArrayList, not from a fresh ArrayList. Android reaches this constructor through
     * CREATOR.
     */
    protected MyOrderDetailNew(Parcel in) {
        this.retCode = in.readString();
        this.errMsg = in.readString();
        this.orderType = in.readString();
        this.orderId = in.readString();
        this.omsOrderId = in.readString();
        this.orderStatus = in.readString();
        this.currentTime = in.readString();
        this.cancelTime = in.readString();
        this.receiverName = in.readString();
        this.receiverTel = in.readString();
        this.receiverAddr = in.readString();
        this.receiverIdNum = in.readString();
        this.orderRemark = in.readString();
        this.contractPhoneNum = in.readString();
        this.contractPhoneInfo = in.readString();
        this.titleTemplateType = in.readString();
        this.queryLogisticFlag = in.readString();
        this.showLightenDeposit = in.readString();
        this.showLightenBalance = in.readString();
        this.ydDepositPrice = in.readString();
        this.ydBalancePrice = in.readString();
        this.ydDepositStatus = in.readString();
        this.ydBalanceStatus = in.readString();
        this.ydDepositStartTime = in.readString();
        this.ydDepositEndTime = in.readString();
        this.ydBalanceStartTime = in.readString();
        this.ydBalanceEndTime = in.readString();
        this.ydOrderTips = in.readString();
        this.ydExtDispositPrice = in.readString();
        this.showYDExtDispositPrice = in.readString();
        this.vendorName = in.readString();
        this.vendorCode = in.readString();
        this.vendorType = in.readString();
        this.hwgFlag = in.readString();
        this.isSx = in.readString();
        this.mptmFlag = in.readString();
        this.onlineServiceId = in.readString();
        // Each list is rebuilt with the CREATOR of its element type, which must match the element
        // type written at this position.
        this.orderBtnList = in.createTypedArrayList(CommBtnModel.CREATOR);
        this.shipModeId = in.readString();
        this.shipModeContent = in.readString();
        this.pickupCabnetFlag = in.readString();
        this.invoiceTypeName = in.readString();
        this.invoiceTypeCode = in.readString();
        this.invoiceTitle = in.readString();
        this.submitTime = in.readString();
        this.hopeArrivalTime = in.readString();
        this.payMode = in.readString();
        this.orderAmt = in.readString();
        this.productAmt = in.readString();
        this.adjustAmt = in.readString();
        this.jnbtAmt = in.readString();
        this.shipCharge = in.readString();
        this.payAmt = in.readString();
        this.orderTotalTax = in.readString();
        this.ticketTxt = in.readString();
        this.verifyCode = in.readString();
        this.storePayTip = in.readString();
        this.salesName = in.readString();
        this.salesTel = in.readString();
        this.payMethodContent = in.readString();
        this.voucherInfo = in.readString();
        this.countdownText = in.readString();
        this.delayDays = in.readString();
        this.cancelCountdownTime = in.readString();
        this.weight = in.readString();
        this.basicFee = in.readString();
        this.continuousFee = in.readString();
        this.feeRuleUrl = in.readString();
        this.onTimeFlag = in.readString();
        this.onTimeFee = in.readString();
        this.onTimePayDeadline = in.readString();
        this.onTimeNotPayTip = in.readString();
        this.onTimeInterval = in.readString();
        this.onTimeTip = in.readString();
        this.onTimeRuleUrl = in.readString();
        this.footballHint = in.readString();
        // productList is restored here and is used by getProductCode, which needs it non-null
        // after unparcelling as well.
        this.productList = in.createTypedArrayList(MyProductOrderDetailNew.CREATOR);
        this.carShopServiceList = in.createTypedArrayList(OrderServiceInfo.CREATOR);
    }

    /**
     * Android looks up this static field by name to unparcel the class, so it must stay public,
     * static and final with this name.
     */
    public static final Creator<MyOrderDetailNew> CREATOR = new Creator<MyOrderDetailNew>() {
        @Override
        public MyOrderDetailNew createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which reads every field in
            // writeToParcel order.
            return new MyOrderDetailNew(source);
        }

        @Override
        public MyOrderDetailNew[] newArray(int size) {
            // Gives an array of the requested size with every slot null; Android fills the slots
            // when it unparcels arrays of orders.
            return new MyOrderDetailNew[size];
        }
    };


}
