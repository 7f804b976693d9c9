/*
 * Holds one product line of a user's order, as built from a server JSON object, and carries it
 * between Android components as a Parcelable. The JSON constructors copy each key into a String
 * field through readString from JsonReaderBase. The three-argument variant differs from the
 * two-argument one only in taking supplierSwl from its orderId argument. writeToParcel and the
 * Parcel constructor must visit the fields in the same order, because a Parcel stores values
 * without names. Most accessors return the raw strings; a few turn string flags into booleans,
 * parse the score into an int, or map taxType to a display string from string resources.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;

import org.json.JSONObject;

/**
 * All data fields are Strings, numbers included, so numeric use needs parsing as in getScore;
 * callback is the only non-String field and the only one not written to the parcel.
 */
public class MyProductOrderDetail extends JsonReaderBase implements Parcelable {

    private String itemTaxAmount;// 单个商品对应的含税行在OMS的扩展属性

    private String storeScoresOrNot;// 标记门店是否打分，0 可打分，1不可打分
    /**
     * Read from the JSON key of the same name and also replaceable through setOrderItemId.
     */
    private String orderItemId;
    /**
     * 商品code
     */
    private String productCode;
    /**
     * remark
     */
    private String remark;
    /**
     * Not read by either JSON constructor; it gets a value only through setExtraCode or from a
     * parcel.
     */
    private String extraCode;
    /**
     * productID
     */
    private String productId;
    /**
     * 商品名 productName
     */
    private String productName;
    /**
     * 特价标记 special
     */
    private String special;
    /**
     * 是否是海外购
     */
    private String hwgFlag;
    /**
     * Read from the JSON key "isSx", not "sxFlag", and returned unchanged by getSxFlag.
     */
    private String sxFlag;
    /**
     * sim卡图片
     */
    private String simPicPath;
    /**
     * productReviewId 商品评价需要用
     */
    private String productReviewId;
    /**
     * errorContent
     */
    private String errorContent;
    /**
     * 数量信息
     */
    private String quantityInt;
    /**
     * TotalProduct
     */
    private String totalProduct;
    /**
     * commentOrNot 是否评价
     */
    private String commentOrNot;
    /**
     * showOrNot 是否显示
     */
    private String showOrNot;
    /**
     * bundleFlag 是否捆绑吗
     */
    private String bundleFlag;
    /**
     * 内容 content
     */
    private String content;
    /**
     * 图片路径 picPath
     */
    private String picPath;
    /**
     * POS单号 posOrderNumber
     */
    private String posOrderNumber;
    /**
     * 虚拟密码 verificationCode
     */
    private String verificationCode;


    private String canReturnOrderNew;

    /*配送方式*/
    private String currentShipModeType;
    /**
     * taxType 发票开具模式
     */
    private String taxType;
    /**
     * 辅栏位信息
     */
    private String itemPlacerName;
    /**
     * itemMobilePhone and the address below come from JSON keys of the same name and are only
     * passed through their getters.
     */
    private String itemMobilePhone;
    private String address;
    /**
     * 发票抬头
     */
    private String invoice;
    /**
     * 发票商品描述
     */
    private String invoiceDescription;
    /**
     * 开票日期 createInvoiceDate
     */
    private String createInvoiceDate;
    /**
     * 开票企业所属行业
     */
    private String industryName;
    /**
     * 收票方纳税人名称
     */
    private String receiverName;
    /**
     * 纳税人识别号
     */
    private String receiverTaxNum;
    /**
     * Read from the JSON key "ewmInfo" and exposed through getU0Value.
     */
    private String ewmInfo;
    /**
     * simOrPhoneFlag sim卡标记
     */
    private String simOrPhoneFlag;
    /**
     * partName 购买人姓名
     */
    private String partName;
    /**
     * 购买人手机号
     */
    private String phoneNum;
    /**
     * 联通月返现金额
     */
    private String monthlyAmt;
    /**
     * 套餐名称
     */
    private String planTypeName;
    /**
     * 签约时长
     */
    private String signDuration;
    /**
     * 货物或应税劳务名称
     */
    private String goodsName;
    /**
     * 规格型号
     */
    private String specModel;
    /**
     * 计量单位
     */
    private String measureUnit;
    /**
     * 数量
     */
    private String number;
    /**
     * 单价
     */
    private String unitPrice;
    /**
     * 不含税金额
     */
    private String payAmount;
    /**
     * Filled from the JSON key "totalAmount" and carried through the parcel like the other invoice
     * fields.
     */
    private String totalAmount;
    /**
     * 金额大写
     */
    private String totalCapLetter;
    /**
     * kpfTaxName 开票方纳税人名称
     */
    private String kpfTaxName;
    /**
     * kpfTaxNum 开票方纳税人识别号
     */
    private String kpfTaxNum;
    /**
     * kpfTaxAddress 开票方地址、电话
     */
    private String kpfTaxAddress;
    /**
     * 开票方银行名称
     */
    private String kpfBankName;
    /**
     * kpfBankNum
     */
    private String kpfBankNum;
    /**
     * 开票方电话
     */
    private String kpfPhoneNum;
    /**
     * 开票人
     */
    private String createrName;
    /**
     * 发票代码
     */
    private String invoiceCode;
    /**
     * 发票编号
     */
    private String invoiceNumber;
    /**
     * 打印密码
     */
    private String printPwd;

    // 增值服务标记
    private String exWarrantyFlag;
    /**
     * exWarrantyName, exWarrantyQuantity and exWarrantyPrice are parsed and parcelled next to
     * exWarrantyFlag; only the flag is interpreted, by isExWarranty.
     */
    private String exWarrantyName;
    private String exWarrantyQuantity;
    private String exWarrantyPrice;
    // 订单退货状态
    private String returnStatus;
    // oms订单Id
    private String omsOrderId;

    // oms 子订单项Id
    private String omsOrderItemId;

    // 积分
    private String score;
    /**
     * Comes from the constructor argument, not from the JSON, and is what getOrderId returns.
     */
    private String sourceId;
    /**
     * The two-argument constructor reads it from the JSON key "supplierSWL"; the three-argument
     * one stores its orderId argument here instead, and isSupplierSwl tests it for "1".
     */
    private String supplierSwl;
    /**
     * isJnbtOrderItem compares this case-insensitively with "true", so "TRUE" counts as set but
     * "1" does not.
     */
    private String jnbtOrderItemFlag; // 半投订单
    /**
     * Interpreted by isCarService with the same case-insensitive "true" test.
     */
    private String carServiceFlag; // 汽车保养与维修在线预约标签
    /**
     * Not read from JSON; set only through setExtraInfo or restored from a parcel.
     */
    private String extraInfo;
    private String medicalFlag;// 医疗服务标记
    private String medicalExpireDate; // 医疗服务有效期
    private String medicalServiceUrl; // 医疗服务url
    /**
     * Set only through setCallback and left out of writeToParcel, so an instance rebuilt from a
     * parcel has a null callback.
     */
    private ReturnServiceInfo.ReturnItemStatus callback;

    // 包裹确认与评价用到的字段
    private String itemId;
    /**
     * itemType has a setter but no getter in this class; it is still parsed and parcelled.
     */
    private String itemType;
    private String price;
    private String supplierCode;
    private String evaluateFlag;
    private String additionalEvaluateFlag;
    private String reviewFlag;
    private String reviewId;
    private String vendorCode;
    private String vendorType;

    /**
     * Leaves every field null, so the boolean checks return false, getScore returns 0 and
     * getTaxTypeName returns "".
     */
    public MyProductOrderDetail() {
    }

    /**
     * Copies each JSON key into its field through JsonReaderBase.readString; remark, extraCode,
     * extraInfo and callback are not touched here and stay null.
     */
    public MyProductOrderDetail(JSONObject jsonObject, String sourceId) {

        this.sourceId = sourceId;
        itemTaxAmount = readString(jsonObject, "itemTaxAmount");
        orderItemId = readString(jsonObject, "orderItemId");
        productCode = readString(jsonObject, "productCode");
        productId = readString(jsonObject, "productId");
        productName = readString(jsonObject, "productName");
        special = readString(jsonObject, "special");
        // Several JSON keys differ from the field names ("isHwg", "isSx", "quantityInIntValue",
        // "isBundle" and others below), so renaming a field must not change the key string.
        hwgFlag = readString(jsonObject, "isHwg");
        sxFlag = readString(jsonObject, "isSx");
        simPicPath = readString(jsonObject, "simPicPath");
        // The key is spelled "productRviewId" and must match the payload exactly, or the field
        // reads whatever readString gives for a missing key.
        productReviewId = readString(jsonObject, "productRviewId");
        errorContent = readString(jsonObject, "errorContent");
        quantityInt = readString(jsonObject, "quantityInIntValue");
        totalProduct = readString(jsonObject, "totalProduct");
        commentOrNot = readString(jsonObject, "commentOrNot");
        showOrNot = readString(jsonObject, "showOrNot");
        bundleFlag = readString(jsonObject, "isBundle");
        content = readString(jsonObject, "content");
        picPath = readString(jsonObject, "picPath");
        posOrderNumber = readString(jsonObject, "posOrderNumber");
        verificationCode = readString(jsonObject, "verificationCode");
        canReturnOrderNew = readString(jsonObject, "canReturnOrderNew");
        currentShipModeType = readString(jsonObject, "currentShipModeType");

        taxType = readString(jsonObject, "taxType");

        itemPlacerName = readString(jsonObject, "itemPlacerName");
        itemMobilePhone = readString(jsonObject, "itemMobilePhone");
        address = readString(jsonObject, "address");
        invoice = readString(jsonObject, "invoice");
        invoiceDescription = readString(jsonObject, "invoiceDescription");
        createInvoiceDate = readString(jsonObject, "createInvoiceDate");
        industryName = readString(jsonObject, "industryName");
        receiverName = readString(jsonObject, "receiverName");
        receiverTaxNum = readString(jsonObject, "receiverTaxNum");
        simOrPhoneFlag = readString(jsonObject, "simOrPhoneFlag");
        partName = readString(jsonObject, "partName");
        phoneNum = readString(jsonObject, "phoneNum");
        monthlyAmt = readString(jsonObject, "monthlyAmt");
        planTypeName = readString(jsonObject, "planTypeName");
        signDuration = readString(jsonObject, "signDuration");
        // goodsName, specModel and measureUnit are read from short keys that do not match their
        // field names.
        goodsName = readString(jsonObject, "hwlwmc");
        specModel = readString(jsonObject, "ggxh");
        measureUnit = readString(jsonObject, "jldw");
        number = readString(jsonObject, "number");
        unitPrice = readString(jsonObject, "unitPrice");
        payAmount = readString(jsonObject, "payAmount");
        totalAmount = readString(jsonObject, "totalAmount");
        totalCapLetter = readString(jsonObject, "totalCapLetter");
        kpfTaxName = readString(jsonObject, "kpfTaxName");
        kpfTaxNum = readString(jsonObject, "kpfTaxNum");
        // The key is spelled "kpfTaxAdress"; correcting the spelling here alone would stop the
        // address from being read.
        kpfTaxAddress = readString(jsonObject, "kpfTaxAdress");
        kpfBankName = readString(jsonObject, "kpfBankName");
        kpfBankNum = readString(jsonObject, "kpfBankNum");
        kpfPhoneNum = readString(jsonObject, "kpfPhoneNum");
        createrName = readString(jsonObject, "createrName");
        ewmInfo = readString(jsonObject, "ewmInfo");
        printPwd = readString(jsonObject, "printPwd");
        invoiceCode = readString(jsonObject, "invoiceCode");
        invoiceNumber = readString(jsonObject, "invoiceNumber");
        exWarrantyFlag = readString(jsonObject, "exWarrantyFlag");
        exWarrantyName = readString(jsonObject, "exWarrantyName");
        exWarrantyQuantity = readString(jsonObject, "exWarrantyQuantity");
        exWarrantyPrice = readString(jsonObject, "exWarrantyPrice");
        returnStatus = readString(jsonObject, "returnStatus");
        storeScoresOrNot = readString(jsonObject, "storeScoresOrNot");
        omsOrderId = readString(jsonObject, "omsOrderId");
        omsOrderItemId = readString(jsonObject, "omsOrderItemId");
        score = readString(jsonObject, "score");
        // The JSON key is upper-case "supplierSWL", unlike the field name.
        supplierSwl = readString(jsonObject, "supplierSWL");
        jnbtOrderItemFlag = readString(jsonObject, "jnbtOrderItemFlag");
        carServiceFlag = readString(jsonObject, "carServiceFlag");
        medicalExpireDate = readString(jsonObject, "medicalExpireDate");
        medicalFlag = readString(jsonObject, "medicalFlag");
        medicalServiceUrl = readString(jsonObject, "medicalServiceUrl");
        itemId = readString(jsonObject, "itemId");
        itemType = readString(jsonObject, "itemType");
        price = readString(jsonObject, "price");
        supplierCode = readString(jsonObject, "supplierCode");
        evaluateFlag = readString(jsonObject, "evaluateFlag");
        additionalEvaluateFlag = readString(jsonObject, "additionalEvaluateFlag");
        reviewFlag = readString(jsonObject, "reviewFlag");
        reviewId = readString(jsonObject, "reviewId");
        vendorCode = readString(jsonObject, "vendorCode");
        vendorType = readString(jsonObject, "vendorType");
    }

    /**
     * Same field mapping as the two-argument constructor, except supplierSwl takes the orderId
     * argument and the "supplierSWL" key is not read at all.
     */
    public MyProductOrderDetail(JSONObject jsonObject, String orderId, String sourceId) {
        this.sourceId = sourceId;
        // Because of this assignment, isSupplierSwl on objects built here depends on the passed
        // orderId rather than on the JSON.
        supplierSwl = orderId;
        itemTaxAmount = readString(jsonObject, "itemTaxAmount");
        hwgFlag = readString(jsonObject, "isHwg");
        sxFlag = readString(jsonObject, "isSx");
        orderItemId = readString(jsonObject, "orderItemId");
        productCode = readString(jsonObject, "productCode");
        productId = readString(jsonObject, "productId");
        productName = readString(jsonObject, "productName");
        special = readString(jsonObject, "special");
        simPicPath = readString(jsonObject, "simPicPath");
        productReviewId = readString(jsonObject, "productRviewId");
        errorContent = readString(jsonObject, "errorContent");
        quantityInt = readString(jsonObject, "quantityInIntValue");
        totalProduct = readString(jsonObject, "totalProduct");
        commentOrNot = readString(jsonObject, "commentOrNot");
        showOrNot = readString(jsonObject, "showOrNot");
        bundleFlag = readString(jsonObject, "isBundle");
        content = readString(jsonObject, "content");
        picPath = readString(jsonObject, "picPath");
        posOrderNumber = readString(jsonObject, "posOrderNumber");
        verificationCode = readString(jsonObject, "verificationCode");
        canReturnOrderNew = readString(jsonObject, "canReturnOrderNew");
        currentShipModeType = readString(jsonObject, "currentShipModeType");

        taxType = readString(jsonObject, "taxType");

        itemPlacerName = readString(jsonObject, "itemPlacerName");
        itemMobilePhone = readString(jsonObject, "itemMobilePhone");
        address = readString(jsonObject, "address");
        invoice = readString(jsonObject, "invoice");
        invoiceDescription = readString(jsonObject, "invoiceDescription");
        createInvoiceDate = readString(jsonObject, "createInvoiceDate");
        industryName = readString(jsonObject, "industryName");
        receiverName = readString(jsonObject, "receiverName");
        receiverTaxNum = readString(jsonObject, "receiverTaxNum");
        simOrPhoneFlag = readString(jsonObject, "simOrPhoneFlag");
        partName = readString(jsonObject, "partName");
        phoneNum = readString(jsonObject, "phoneNum");
        monthlyAmt = readString(jsonObject, "monthlyAmt");
        planTypeName = readString(jsonObject, "planTypeName");
        signDuration = readString(jsonObject, "signDuration");
        goodsName = readString(jsonObject, "hwlwmc");
        specModel = readString(jsonObject, "ggxh");
        measureUnit = readString(jsonObject, "jldw");
        number = readString(jsonObject, "number");
        unitPrice = readString(jsonObject, "unitPrice");
        payAmount = readString(jsonObject, "payAmount");
        totalAmount = readString(jsonObject, "totalAmount");
        totalCapLetter = readString(jsonObject, "totalCapLetter");
        kpfTaxName = readString(jsonObject, "kpfTaxName");
        kpfTaxNum = readString(jsonObject, "kpfTaxNum");
        kpfTaxAddress = readString(jsonObject, "kpfTaxAdress");
        kpfBankName = readString(jsonObject, "kpfBankName");
        kpfBankNum = readString(jsonObject, "kpfBankNum");
        kpfPhoneNum = readString(jsonObject, "kpfPhoneNum");
        createrName = readString(jsonObject, "createrName");
        ewmInfo = readString(jsonObject, "ewmInfo");

        printPwd = readString(jsonObject, "printPwd");
        invoiceCode = readString(jsonObject, "invoiceCode");
        invoiceNumber = readString(jsonObject, "invoiceNumber");
        exWarrantyFlag = readString(jsonObject, "exWarrantyFlag");
        exWarrantyName = readString(jsonObject, "exWarrantyName");
        exWarrantyQuantity = readString(jsonObject, "exWarrantyQuantity");
        exWarrantyPrice = readString(jsonObject, "exWarrantyPrice");
        returnStatus = readString(jsonObject, "returnStatus");
        storeScoresOrNot = readString(jsonObject, "storeScoresOrNot");
        omsOrderId = readString(jsonObject, "omsOrderId");
        omsOrderItemId = readString(jsonObject, "omsOrderItemId");
        score = readString(jsonObject, "score");
        jnbtOrderItemFlag = readString(jsonObject, "jnbtOrderItemFlag");
        carServiceFlag = readString(jsonObject, "carServiceFlag");
        medicalExpireDate = readString(jsonObject, "medicalExpireDate");
        medicalFlag = readString(jsonObject, "medicalFlag");
        medicalServiceUrl = readString(jsonObject, "medicalServiceUrl");
        itemId = readString(jsonObject, "itemId");
        itemType = readString(jsonObject, "itemType");
        price = readString(jsonObject, "price");
        supplierCode = readString(jsonObject, "supplierCode");
        evaluateFlag = readString(jsonObject, "evaluateFlag");
        additionalEvaluateFlag = readString(jsonObject, "additionalEvaluateFlag");
        reviewFlag = readString(jsonObject, "reviewFlag");
        reviewId = readString(jsonObject, "reviewId");
        vendorCode = readString(jsonObject, "vendorCode");
        vendorType = readString(jsonObject, "vendorType");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; for example returnStatus
     * comes tenth, right after special, not where it is declared, and moving it in only one of the
     * two methods would shift every later value into the wrong field.
     */
    public MyProductOrderDetail(Parcel source) {
        itemTaxAmount = source.readString();
        storeScoresOrNot = source.readString();
        orderItemId = source.readString();
        productCode = source.readString();
        remark = source.readString();
        extraCode = source.readString();
        productId = source.readString();
        productName = source.readString();
        special = source.readString();
        returnStatus = source.readString();
        hwgFlag = source.readString();
        sxFlag = source.readString();
        simPicPath = source.readString();
        productReviewId = source.readString();
        errorContent = source.readString();
        quantityInt = source.readString();
        totalProduct = source.readString();
        commentOrNot = source.readString();
        showOrNot = source.readString();
        bundleFlag = source.readString();
        content = source.readString();
        picPath = source.readString();
        posOrderNumber = source.readString();
        verificationCode = source.readString();
        canReturnOrderNew = source.readString();
        currentShipModeType = source.readString();
        taxType = source.readString();
        itemPlacerName = source.readString();
        itemMobilePhone = source.readString();
        address = source.readString();
        invoice = source.readString();
        invoiceDescription = source.readString();
        createInvoiceDate = source.readString();
        industryName = source.readString();
        receiverName = source.readString();
        receiverTaxNum = source.readString();
        simOrPhoneFlag = source.readString();
        partName = source.readString();
        phoneNum = source.readString();
        monthlyAmt = source.readString();
        planTypeName = source.readString();
        signDuration = source.readString();
        goodsName = source.readString();
        specModel = source.readString();
        measureUnit = source.readString();
        number = source.readString();
        unitPrice = source.readString();
        payAmount = source.readString();
        totalAmount = source.readString();
        totalCapLetter = source.readString();
        kpfTaxName = source.readString();
        kpfTaxNum = source.readString();
        kpfTaxAddress = source.readString();
        kpfBankName = source.readString();
        kpfBankNum = source.readString();
        kpfPhoneNum = source.readString();
        createrName = source.readString();
        ewmInfo = source.readString();
        printPwd = source.readString();
        invoiceCode = source.readString();
        invoiceNumber = source.readString();
        exWarrantyFlag = source.readString();
        exWarrantyName = source.readString();
        exWarrantyQuantity = source.readString();
        exWarrantyPrice = source.readString();
        omsOrderId = source.readString();
        omsOrderItemId = source.readString();
        score = source.readString();
        // sourceId and supplierSwl are restored here, so getOrderId and isSupplierSwl give the
        // same results after a parcel round trip.
        sourceId = source.readString();
        supplierSwl = source.readString();
        jnbtOrderItemFlag = source.readString();
        carServiceFlag = source.readString();
        extraInfo = source.readString();
        medicalExpireDate = source.readString();
        medicalFlag = source.readString();
        medicalServiceUrl = source.readString();
        itemId = source.readString();
        itemType = source.readString();
        price = source.readString();
        supplierCode = source.readString();
        evaluateFlag = source.readString();
        additionalEvaluateFlag = source.readString();
        reviewFlag = source.readString();
        reviewId = source.readString();
        vendorCode = source.readString();
        // vendorType is the last value in the parcel; any new field must be appended in the same
        // position here and in writeToParcel.
        vendorType = source.readString();
    }

    public String getPartName() {
        return partName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPlanTypeName() {
        return planTypeName;
    }

    public String getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    /**
     * @description 收货人地址
     */
    public String getAddress() {
        return address;
    }

    public String getCurrentShipModeType() {
        return currentShipModeType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * 返回productName
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 商品评价需要用到productRviewId
     */
    public String getProductReviewId() {
        return productReviewId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getReturnStatus() {
        return returnStatus;
    }


    public void setNumber(String number) {
        this.remark = number;
    }


    public String getQuantityInt() {
        return quantityInt;
    }

    public void setQuantityInt(String quantityInt) {
        this.quantityInt = quantityInt;
    }

    /**
     * Truncates the decimal part of the score string and parses the rest, returning 0 for null,
     * empty or unparsable input. For example "87.5" gives the substring "87" and so 87; "-3.2"
     * gives -3; ".5" gives the empty substring, which makes parseInt fail, so 0 is returned.
     */
    public int getScore() {

        int scoreInt = 0;

        if (TextUtils.isEmpty(score)) {
            return scoreInt;
        }

        try {
            // Only the text before the first dot is kept, so "4.9.1" yields 4, and no rounding
            // happens.
            if (score.contains(".")) {
                String subScoreString = score.substring(0, score.indexOf("."));
                scoreInt = Integer.parseInt(subScoreString);
            } else {
                scoreInt = Integer.parseInt(score);
            }
        } catch (NumberFormatException e) {
            SuningLog.e(this, e);
        }

        return scoreInt;
    }

    public String getShowOrNot() {
        return showOrNot;
    }

    public String getMonthlyAmt() {
        return signDuration;
    }

    public String getSimOrPhoneFlag() {
        return simOrPhoneFlag;
    }

    public String getSimPicPath() {
        return simPicPath;
    }

    public String getSpecial() {
        return special;
    }

    public String getStoreScoresOrNot() {
        return storeScoresOrNot;
    }

    /**
     * 门店打分标记为 0 时返回 true
     */
    public boolean isStoreScoreEnabled() {
        // Comparing with the literal first makes a null flag return false instead of throwing.
        return "0".equals(storeScoresOrNot);
    }

    public String getRemark() {
        return remark;
    }

    public boolean isSupplierSwl() {
        // Exact, case-sensitive match on "1"; null, "0" or "true" all give false.
        return "1".equals(supplierSwl);
    }

    public void setItemTaxAmount(String itemTaxAmount) {
        this.itemTaxAmount = itemTaxAmount;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    /**
     * Maps the taxType codes "0", "1", "2" and "5" to localized strings through StringFormatUtil;
     * any other code, or null, yields "" so the caller can show nothing.
     */
    public String getTaxTypeName() {
        if ("0".equals(taxType)) {
            return StringFormatUtil.getString(R.string.act_shopping_cart2_common_invoice);
        } else if ("1".equals(taxType)) {
            return StringFormatUtil.getString(R.string.act_myebuy_order_invoince_type);
        } else if ("2".equals(taxType)) {
            return StringFormatUtil.getString(R.string.act_myebuy_order_electric_invoice_title);
        } else if ("5".equals(taxType)) {
            // 不开具发票
            return StringFormatUtil.getString(R.string.act_myebuy_order_no_invoice_title);
        }
        return "";
    }

    public String getTotalProduct() {
        return totalProduct;
    }

    public void setTotalProduct(String totalProduct) {
        this.totalProduct = totalProduct;
    }

    /**
     * 从服务端返回的verificationCode有可能是 "0000" 需要过滤一下
     */
    public String getVerificationCode() {
        // A null value is also turned into "", so this getter never returns null, unlike the raw
        // field that writeToParcel sends.
        if (TextUtils.isEmpty(verificationCode) || "0000".equals(verificationCode)) {
            return "";
        }
        return verificationCode;
    }

    public boolean isCarService() {
        // Case-insensitive, so "True" and "TRUE" count as set; null gives false.
        return "true".equalsIgnoreCase(carServiceFlag);
    }

    public boolean isExWarranty() {
        // Only the exact string "1" marks value-added service; null gives false.
        return "1".equals(exWarrantyFlag);
    }

    public void setCallback(ReturnServiceInfo.ReturnItemStatus callback) {
        this.callback = callback;
    }

    public boolean isBothFlagSet() {
        // True only when both commentOrNot and showOrNot are exactly "1"; if either is null or
        // another value the result is false.
        return "1".equals(commentOrNot) && "1".equals(showOrNot);
    }

    public String getCommentOrNot() {
        return commentOrNot;
    }

    /**
     * @description 不开具发票时返回 "-"
     */
    public String getInvoiceDisplay() {
        // For any taxType other than "5" the raw invoice field is returned, which may be null when
        // the JSON lacked it.
        if ("5".equals(taxType)) {
            return "-";
        } else {
            return this.invoice;
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 发票代码
     */
    public String getInvoiceCode() {
        return invoiceCode;
    }

    /**
     * 增值税发票的商品描述
     */
    public String getInvoiceDescription() {
        return invoiceDescription;
    }

    /**
     * 发票编号
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getHwgFlag() {
        return hwgFlag;
    }

    public String getSxFlag() {
        return sxFlag;
    }

    /**
     * 打印密码
     */
    public String getInvoice() {
        return printPwd;
    }

    public String getItemMobilePhone() {
        return itemMobilePhone;
    }

    public String getItemPlacerName() {
        return itemPlacerName;
    }

    public String getItemTaxAmount() {
        return itemTaxAmount;
    }

    /**
     * Fills only the product name and the invoice code, number, print value and description; every
     * other field stays null, so for example getTaxTypeName returns "" and getVerificationCode
     * returns "".
     */
    public MyProductOrderDetail(String productName, String invoiceCode, String invoiceNumber, String print, String invoiceDesc) {

        this.productName = productName;
        this.invoiceCode = invoiceCode;
        this.invoiceNumber = invoiceNumber;
        this.printPwd = print;
        this.invoiceDescription = invoiceDesc;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(itemTaxAmount);
        dest.writeString(storeScoresOrNot);
        dest.writeString(orderItemId);
        dest.writeString(productCode);
        dest.writeString(remark);
        dest.writeString(extraCode);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(special);
        dest.writeString(returnStatus);
        dest.writeString(hwgFlag);
        dest.writeString(sxFlag);
        dest.writeString(simPicPath);
        dest.writeString(productReviewId);
        dest.writeString(errorContent);
        dest.writeString(quantityInt);
        dest.writeString(totalProduct);
        dest.writeString(commentOrNot);
        dest.writeString(showOrNot);
        dest.writeString(bundleFlag);
        dest.writeString(content);
        dest.writeString(picPath);
        dest.writeString(posOrderNumber);
        // The raw verificationCode is written, including "0000" or null, and getVerificationCode
        // filters it again after unparcelling.
        dest.writeString(verificationCode);
        dest.writeString(canReturnOrderNew);
        dest.writeString(currentShipModeType);
        dest.writeString(taxType);
        dest.writeString(itemPlacerName);
        dest.writeString(itemMobilePhone);
        dest.writeString(address);
        dest.writeString(invoice);
        dest.writeString(invoiceDescription);
        dest.writeString(createInvoiceDate);
        dest.writeString(industryName);
        dest.writeString(receiverName);
        dest.writeString(receiverTaxNum);
        dest.writeString(simOrPhoneFlag);
        dest.writeString(partName);
        dest.writeString(phoneNum);
        dest.writeString(monthlyAmt);
        dest.writeString(planTypeName);
        dest.writeString(signDuration);
        dest.writeString(goodsName);
        dest.writeString(specModel);
        dest.writeString(measureUnit);
        dest.writeString(number);
        dest.writeString(unitPrice);
        dest.writeString(payAmount);
        dest.writeString(totalAmount);
        dest.writeString(totalCapLetter);
        dest.writeString(kpfTaxName);
        dest.writeString(kpfTaxNum);
        dest.writeString(kpfTaxAddress);
        dest.writeString(kpfBankName);
        dest.writeString(kpfBankNum);
        dest.writeString(kpfPhoneNum);
        dest.writeString(createrName);
        dest.writeString(ewmInfo);
        dest.writeString(printPwd);
        dest.writeString(invoiceCode);
        dest.writeString(invoiceNumber);
        dest.writeString(exWarrantyFlag);
        dest.writeString(exWarrantyName);
        dest.writeString(exWarrantyQuantity);
        dest.writeString(exWarrantyPrice);
        dest.writeString(omsOrderId);
        dest.writeString(omsOrderItemId);
        dest.writeString(score);
        dest.writeString(sourceId);
        dest.writeString(supplierSwl);
        dest.writeString(jnbtOrderItemFlag);
        dest.writeString(carServiceFlag);
        dest.writeString(extraInfo);
        dest.writeString(medicalExpireDate);
        dest.writeString(medicalFlag);
        dest.writeString(medicalServiceUrl);
        dest.writeString(itemId);
        dest.writeString(itemType);
        dest.writeString(price);
        dest.writeString(supplierCode);
        dest.writeString(evaluateFlag);
        dest.writeString(additionalEvaluateFlag);
        dest.writeString(reviewFlag);
        dest.writeString(reviewId);
        dest.writeString(vendorCode);
        dest.writeString(vendorType);
    }

    /**
     * Android uses this creator to rebuild instances and arrays of them from a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<MyProductOrderDetail> CREATOR = new Parcelable.Creator<MyProductOrderDetail>() {

        @Override
        public MyProductOrderDetail createFromParcel(Parcel source) {
            return new MyProductOrderDetail(source);
        }

        @Override
        public MyProductOrderDetail[] newArray(int size) {
            return new MyProductOrderDetail[size];
        }
    };

    public String getOmsOrderItemId() {
        return omsOrderItemId;
    }

    public void setOmsOrderItemId(String omsOrderItemId) {
        this.omsOrderItemId = omsOrderItemId;
    }

    /**
     * 返回medicalExpireDate
     */
    public String getMedicalExpireDate() {
        return medicalExpireDate;
    }

    /**
     * 返回 medicalFlag
     */
    public String getMedicalFlag() {
        return medicalFlag;
    }

    /**
     * 返回medicalServiceUrl
     */
    public String getMedicalServiceUrl() {
        return medicalServiceUrl;
    }

    /**
     * Returns sourceId, the value passed into the JSON constructors or restored from a parcel, not
     * a field read from the JSON.
     */
    public String getOrderId() {
        return sourceId;
    }

    /**
     * Returns the monthlyAmt field parsed from the "monthlyAmt" key.
     */
    public String getMonthlyAmtValue() {
        return monthlyAmt;
    }

    public boolean isJnbtOrderItem() {

        // Same case-insensitive "true" test as isCarService; null gives false.
        return "true".equalsIgnoreCase(jnbtOrderItemFlag);
    }
    /**
     * Null unless setCallback was called on this same instance, since the value does not survive
     * parcelling.
     */
    public ReturnServiceInfo.ReturnItemStatus getCallback() {
        return callback;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }


    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSupplierCode() {
        // supplierCode and the other package-confirmation fields below come from JSON keys of the
        // same name.
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getEvaluateFlag() {
        return evaluateFlag;
    }

    public String getAdditionalEvaluateFlag() {
        return additionalEvaluateFlag;
    }

    public String getReviewFlag() {
        return reviewFlag;
    }

    /** The product may be evaluated: evaluateFlag is "1". */
    public boolean canEvaluate() {
        return "1".equals(evaluateFlag);
    }

    /** An evaluation may be added to: additionalEvaluateFlag is "1". */
    public boolean canReview() {
        return "1".equals(additionalEvaluateFlag);
    }

    public String getReviewId() {
        // reviewId is read from the "reviewId" key and is separate from productReviewId, which
        // comes from "productRviewId".
        return reviewId;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public String getVendorType() {
        // vendorCode and vendorType are returned raw; no method in this class interprets them.
        return vendorType;
    }

    /** The electronic invoice's download address (its QR-code info). */
    public String getU0Value() {
        return ewmInfo;
    }
}
