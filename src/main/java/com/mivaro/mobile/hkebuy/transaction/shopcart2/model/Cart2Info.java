/*
 * Builds the second-step checkout cart from a server JSON response and turns it back into request
 * parameters and JSON strings for the order call. The constructor parses the sections in a fixed
 * order. It then refills the local product table, narrows the payment codes to those shared by
 * every product that lists any, places each product in its shop and builds the display shop list
 * from shopInfos, productInfos and basicInfo. Later update methods such as updateFromResponse,
 * applyDeliveryInfos and setDiscounts change this parsed state in place, and the query and label
 * methods read productInfos, displayShops, errorInfos and localFields. The object is Parcelable,
 * and its fields are written and read back in one fixed order.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.cart.db.SaleSourceDao;
import com.mivaro.mobile.hkebuy.service.shopcart.model.SaleSourceInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.database.Cart2DB;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.database.Cart2Dao;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.service.ebuy.service.location.LocationService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车2主体信息
 *
 */
public class Cart2Info extends BaseJsonModel implements Parcelable {

    /**
     * Null when the response has no cartHeadBasicInfo. Getters such as getCartId, getTotalAmount
     * and getSettleAmount then return their defaults.
     */
    public Cart2BasicInfo basicInfo;        /** 购物车基本信息 **/
    /**
     * Stays null when deliveryInfo is missing or is an empty object. isHomeDelivery treats null as
     * home delivery, and getDeliveryModeCode returns "0" for it.
     */
    public Cart2DeliveryInfo deliveryInfo;   /** 配送取货信息 **/
    /**
     * Built from the first payInfos entry only. It is set back to null when it is cash on delivery
     * and "03" is not among the shared paymentCodes.
     */
    public Cart2PayInfo payInfo;        /** 支付信息 **/
    public Cart2InvoiceInfo invoiceInfo;    /** 发票信息 **/
    /**
     * Replaced as a whole by parseInvoiceCategories. The entries come from invoiceCtgrys at parse
     * time and from availableInvoiceCtgrys on update, and only non-empty names are kept.
     */
    public List<String> invoiceCategories;  /** 发票开票类目 **/
    public List<Cart2CardUseInfo> cardUseInfos;   /** 已使用的卡列表 **/
    public List<Cart2CouponUseInfo> couponUseInfos;   /** 已使用优惠券列表 **/
    public List<Cart2DiscountInfo> discountInfos;   /** 优惠信息列表 **/
    public Cart2AllianceDiscountInfo allianceDiscountInfo;  /** 联盟商家促销信息 **/
    /**
     * Every shop from the response, in response order. findShop searches this list, and
     * hasShopWithFlag scans it rather than displayShops.
     */
    public List<Cart2ShopInfo> shopInfos;   /** 店铺列表 **/
    public List<Cart2ProductInfo> productInfos; /** 商品列表 **/
    public List<Cart2ErrorInfo> errorInfos; /** 错误信息列表 **/
    /**
     * The payment codes common to all products that list availPayTypes. mergeCodeLists builds it
     * during the product loop, and hasPayPrompt and loadPayInfos read it.
     */
    public List<String> paymentCodes;   /** 支持的支付方式 **/
    /**
     * Derived from shopInfos by buildDisplayShops. It holds the pinned shop first, with SWL shops
     * merged into it, and is what the request, memo and fee methods iterate.
     */
    public List<Cart2ShopInfo> displayShops;    /** 显示的店铺列表 **/
    /**
     * Filled while parsing with product-type, product and discount flags. The delivery label, the
     * LES label and hasLocalFlagPair read these flags.
     */
    public Cart2LocalFields localFields;    /** 本地属性 **/

    /**
     * Parses the response in a fixed order: header, delivery, invoice, cards, coupons, discounts,
     * alliance, shops, errors, products, pay info, then display shops. It also clears and refills
     * the Cart2Dao table and stores paired-label products in the preference store, so building a
     * second instance replaces the first one's database rows.
     */
    public Cart2Info(JSONObject jsonObj) {
        super();
        // Created first because parseDiscounts and the product loop record into it. Without it
        // those calls would fail on a null field.
        localFields = new Cart2LocalFields();
        // 购物车基本信息
        JSONObject basicInfoJson = getJsonObject(jsonObj, "cartHeadBasicInfo");
        if (basicInfoJson != null) {
            basicInfo = new Cart2BasicInfo(basicInfoJson);
        }

        // 配送取货信息
        JSONObject deliveryInfoJson = getJsonObject(jsonObj, "deliveryInfo");
        // An empty object counts as absent, so deliveryInfo stays null and home delivery is
        // assumed downstream.
        if (deliveryInfoJson != null && deliveryInfoJson.length() > 0) {
            deliveryInfo = new Cart2DeliveryInfo(deliveryInfoJson);
        }

        // 发票信息
        JSONObject invoiceInfoJson = getJsonObject(jsonObj, "invoiceInfo");
        // As with delivery info, an empty invoice object leaves invoiceInfo null.
        if (invoiceInfoJson != null && invoiceInfoJson.length() > 0) {
            invoiceInfo = new Cart2InvoiceInfo(invoiceInfoJson);
        }
        // 发票开票类目
        parseInvoiceCategories(jsonObj, false);
        // 已使用的卡列表
        parseCardUses(jsonObj, false);
        // 已使用优惠券列表
        couponUseInfos = new ArrayList<>();
        JSONArray couponInfoArr = getJsonArray(jsonObj, "couponUseInfos");
        if (couponInfoArr != null) {
            for (int i = 0; i < couponInfoArr.length(); i++) {
                JSONObject couponInfoJson = getJsonObjectAt(couponInfoArr, i);
                if (couponInfoJson != null) {
                    couponUseInfos.add(new Cart2CouponUseInfo(couponInfoJson, false));
                }
            }
        }
        // 优惠信息列表
        parseDiscounts(jsonObj);
        // 联盟商家促销信息
        JSONObject allianceDiscountInfoJson = getJsonObject(jsonObj, "allianceDiscountInfo");
        if (allianceDiscountInfoJson != null) {
            allianceDiscountInfo = new Cart2AllianceDiscountInfo(allianceDiscountInfoJson);
        }
        // 店铺列表
        shopInfos = new ArrayList<>();
        JSONArray shopInfoArr = getJsonArray(jsonObj, "shopInfos");
        if (shopInfoArr != null) {
            for (int i = 0; i < shopInfoArr.length(); i++) {
                JSONObject shopInfoJson = getJsonObjectAt(shopInfoArr, i);
                if (shopInfoJson != null) {
                    shopInfos.add(new Cart2ShopInfo(shopInfoJson));
                }
            }
        }
        // 错误信息列表
        errorInfos = new ArrayList<>();
        JSONArray errorInfoArr = getJsonArray(jsonObj, "errorInfos");
        // Both sets are created lazily. Null means no error of that kind, and the product loop
        // checks for null before calling contains.
        Set<String> lesErrorCodes = null;
        Set<String> offShelvesErrorCodes = null;
        if (errorInfoArr != null) {
            for (int i = 0; i < errorInfoArr.length(); i++) {
                JSONObject errorInfoJson = getJsonObjectAt(errorInfoArr, i);
                if (errorInfoJson != null) {
                    Cart2ErrorInfo errorInfo = new Cart2ErrorInfo(errorInfoJson);
                    errorInfos.add(errorInfo);
                    // Each error lands in at most one set, with the LES check taking precedence
                    // over the off-shelves check.
                    if (errorInfo.isLesError()) {
                        if (lesErrorCodes == null) {
                            lesErrorCodes = new HashSet<>();
                        }
                        // Keyed by itemNo, which is matched against each product's itemNo further
                        // down.
                        lesErrorCodes.add(errorInfo.itemNo);
                    } else if (errorInfo.isOffShelvesError()) {
                        if (offShelvesErrorCodes == null) {
                            offShelvesErrorCodes = new HashSet<>();
                        }
                        offShelvesErrorCodes.add(errorInfo.itemNo);
                    }
                }
            }
        }
        // 初始化购物车数据库
        Cart2Dao cart2Dao = new Cart2Dao();
        // Cleared before the product loop saves rows, so the table holds only this cart's
        // products.
        cart2Dao.clear();

        // 商品列表及支持的支付方式
        paymentCodes = new ArrayList<>();
        // Records whether some product has already seeded paymentCodes. For example, availPayTypes
        // [01,03,13] then [01,13] leave [01,13], and a product with no codes changes nothing.
        boolean paymentSeeded = false;
        productInfos = new ArrayList<>();
        JSONArray productInfoArr = getJsonArray(jsonObj, "cmmdtyInfoItems");
        // Holds the distinct shops that contain SWL-flagged products. currentShop becomes the last
        // matched shop that passes the shop's non-self-service check.
        List<Cart2ShopInfo> swlShops = null;
        Cart2ShopInfo currentShop = null;
        if (productInfoArr != null) {
            ArrayList<Cart2ProductInfo> pairedProducts = new ArrayList<>();
            for (int i = 0; i < productInfoArr.length(); i++) {
                JSONObject productInfoJson = getJsonObjectAt(productInfoArr, i);
                if (productInfoJson != null) {
                    Cart2ProductInfo productInfo = new Cart2ProductInfo(productInfoJson);
                    // Products with paired labels are gathered here and serialised once after the
                    // loop.
                    if (productInfo.hasPairedLabels) {
                        pairedProducts.add(productInfo);
                    }
                    productInfos.add(productInfo);
                    // 记录本地所需要的商品状态值
                    localFields.recordProductType(productInfo);

                    // 判断支持的支付方式
                    paymentSeeded = mergeCodeLists(productInfo.availPayTypes, paymentCodes, paymentSeeded);
                    // Reduces available quantity for products named in an LES error (true) or an
                    // off-shelves error (false). The errors were parsed first so that these
                    // lookups work here.
                    if (lesErrorCodes != null && lesErrorCodes.contains(productInfo.itemNo)) {
                        productInfo.updateAvailableQty(true);
                    }
                    if (offShelvesErrorCodes != null && offShelvesErrorCodes.contains(productInfo.itemNo)) {
                        productInfo.updateAvailableQty(false);
                    }
                    // 组合商品逐个记录子商品，其他商品记录自身，并缓存到数据库
                    if (productInfo.hasSubProducts()) {
                        for (Cart2ProductInfo subProduct : productInfo.subProducts) {
                            localFields.recordProduct(subProduct);
                            cart2Dao.save(new Cart2DB(subProduct));
                        }
                    } else {
                        localFields.recordProduct(productInfo);
                        cart2Dao.save(new Cart2DB(productInfo));
                    }
                    // 所有商品均加入到与商品对应的店铺里
                    Cart2ShopInfo shop = null;
                    if (productInfo.isVirtualShop() && productInfo.isSpecialActivity14()) {
                        shop = findShop(productInfo.shopCode, "01");
                    } else if ("0000000000".equals(productInfo.shopCode)) {
                        if (productInfo.isHwgProduct()) {
                            shop = findShop(productInfo.shopCode, "03");
                        } else {
                            shop = findShop(productInfo.shopCode, "02");
                        }
                    } else {
                        shop = findShop(productInfo.shopCode, "");
                    }
                    if (shop != null) {
                        shop.addProduct(productInfo);
                        if (shop.isSuningNonSelfService()) {
                            // Each qualifying shop overwrites the previous one, so the last one in
                            // product order becomes the pinned shop.
                            currentShop = shop;
                        }
                        // 记录SWL商品所在的店铺
                        if (productInfo.isSwlFlagSet()) {
                            if (swlShops == null) {
                                swlShops = new ArrayList<>();
                            }
                            // Without the contains check, a shop holding several SWL products
                            // would be listed, and later merged, more than once.
                            if (!swlShops.contains(shop)) {
                                swlShops.add(shop);
                            }
                        }
                    }
                }
            }
            // Runs only when cmmdtyInfoItems is present. An empty collection is still written, as
            // a JSON empty array, so a stale list from an earlier cart is overwritten.
            SuningSP.getInstance().putPreferencesVal("old_service_good", new Gson().toJson(pairedProducts.clone()));
        }
        // 支付信息
        JSONArray payInfoJsonArr = getJsonArray(jsonObj, "payInfos");
        // Only the first pay info is used, and any further entries are ignored.
        if (payInfoJsonArr != null && payInfoJsonArr.length() > 0) {
            JSONObject payInfoJson = getJsonObjectAt(payInfoJsonArr, 0);
            if (payInfoJson != null) {
                payInfo = new Cart2PayInfo(payInfoJson);
                // hasPayPrompt reads paymentCodes, so this has to run after the product loop has
                // built them.
                if (payInfo.isPayNow() && hasPayPrompt()) {
                    payInfo.setLabel(StringUtil.getStringRes(R.string.epp_wap_pay_prompt));
                }
                if (payInfo.isCodPay() && !paymentCodes.contains("03")) {
                    // 当前是货到付款，但是不能使用货到付款
                    payInfo = null;
                }
            }
        }

        // 店铺列表（排序、配送方式）
        buildDisplayShops(currentShop, swlShops);
    }

    /* 构建要显示的店铺列表 */
    private void buildDisplayShops(Cart2ShopInfo currentShop, List<Cart2ShopInfo> swlShops) {
        // Keeps the shops whose products list is non-null, in shopInfos order. This list is
        // rebuilt from scratch on every call.
        displayShops = new ArrayList<>();
        for (Cart2ShopInfo shopInfo : shopInfos) {
            if (shopInfo.products != null) {
                // 过滤掉不含商品的店铺
                displayShops.add(shopInfo);
            }
        }

        // Removing before inserting at index 0 moves the pinned shop to the front and keeps it
        // from appearing twice.
        if (currentShop != null) {
            displayShops.remove(currentShop);
            displayShops.add(0, currentShop);
        }
        if (swlShops != null) {
            // 将SWL店铺的商品合并到置顶店铺中
            if (currentShop == null) {
                // With SWL shops but no pinned shop, a new empty shop is placed first to collect
                // them.
                currentShop = new Cart2ShopInfo();
                displayShops.add(0, currentShop);
            }
            // Each SWL shop other than the pinned one has its products and delivery fee folded
            // into the pinned shop, and that SWL shop is then dropped from the display list.
            for (Cart2ShopInfo shopInfo : swlShops) {
                // Compared by identity, so the pinned shop is never merged into itself.
                if (shopInfo == currentShop) {
                    continue;
                }
                currentShop.addProducts(shopInfo.products); // 附加商品列表
                currentShop.addDeliveryFee(shopInfo.deliveryFee);   // 累加配送费用
                // For example, displayShops [A pinned, B, C] with swlShops [B] leaves [A, C], and
                // A now holds B's products and its fee added to A's own.
                displayShops.remove(shopInfo);  // 删除原SWL店铺
            }
        }

        if (currentShop != null) {
            // Header totals are copied onto the pinned shop only. This reads basicInfo directly,
            // so it expects the header to be present whenever a pinned shop exists.
            currentShop.discountLabel = basicInfo.discountLabel;
            currentShop.totalWeight = basicInfo.totalWeight;
            currentShop.couponAmount = basicInfo.couponAmount;
            currentShop.discountAmount = basicInfo.discountAmount;
            // 计算合计信息
            currentShop.calculateAmounts();
        }
    }

    /* 解析发票开票类目 */
    private void parseInvoiceCategories(JSONObject jsonObj, boolean isUpdate) {
        // Replaces rather than appends. isUpdate selects availableInvoiceCtgrys over
        // invoiceCtgrys, entries that are not objects are skipped, and so are blank names. A
        // missing key leaves an empty list.
        invoiceCategories = new ArrayList<>();
        JSONArray invoiceCategoryArr = getJsonArray(jsonObj, isUpdate ? "availableInvoiceCtgrys" : "invoiceCtgrys");
        if (invoiceCategoryArr != null) {
            int len = invoiceCategoryArr.length();
            for (int i = 0; i < len; i++) {
                JSONObject invoiceCategoryJson = invoiceCategoryArr.optJSONObject(i);
                if (null != invoiceCategoryJson) {
                    String categoryName = invoiceCategoryJson.optString("cmmdtyCtgryName");
                    if (!TextUtils.isEmpty(categoryName)) {
                        invoiceCategories.add(categoryName);
                    }
                }
            }
        }
    }

    /* 解析优惠信息列表 */
    private void parseDiscounts(JSONObject jsonObj) {
        // Replaces discountInfos with a new list. Entries that are not objects are skipped.
        discountInfos = new ArrayList<>();
        JSONArray discountInfoArr = getJsonArray(jsonObj, "discountInfos");
        if (discountInfoArr != null) {
            for (int i = 0; i < discountInfoArr.length(); i++) {
                JSONObject discountInfoJson = getJsonObjectAt(discountInfoArr, i);
                if (discountInfoJson != null) {
                    Cart2DiscountInfo discountInfo = new Cart2DiscountInfo(discountInfoJson, false);
                    discountInfos.add(discountInfo);
                    localFields.recordDiscount(discountInfo);
                }
            }
        }
    }

    /**
     * 获取所有商品共同支持的类型编码
     */
    private List<String> collectCategoryCodes() {
        // The intersection of availDeliveryTypes over top-level products, recomputed on every
        // call. Bundle sub products are not consulted.
        List<String> categorys = new ArrayList<>();
        boolean seeded = false;
        if (productInfos != null) {
            for (Cart2ProductInfo productInfo : productInfos) {
                seeded = mergeCodeLists(productInfo.availDeliveryTypes, categorys, seeded);
            }
        }
        return categorys;
    }

    /* 获取配送方式代码 */
    private String getDeliveryModeCode() {
        // Returns "0" for missing or unset delivery, "1" for home delivery and "2" otherwise. The
        // null case is handled before isHomeDelivery, which would report true for it.
        if (deliveryInfo == null || deliveryInfo.isUnset()) {
            return "0";
        }
        if (isHomeDelivery()) {
            return "1";
        } else {
            return "2";
        }
    }

    /* 获取优惠信息列表 */
    private String getDiscountInfosJson() {
        // All or nothing. A null entry is skipped, which leaves the array shorter than the list,
        // so the whole result becomes the empty string.
        if (discountInfos == null || discountInfos.isEmpty()) {
            return "";
        }
        JSONArray arr = new JSONArray();
        for (Cart2DiscountInfo discountInfo : discountInfos) {
            if (discountInfo == null) {
                continue;
            }
            arr.put(discountInfo.toJson());
        }
        return arr.length() == discountInfos.size() ? arr.toString() : "";
    }

    /* 获取异常商品的编码列表 */
    private Set<String> collectErrorCodes() {
        // Collects the itemNo of every error, whatever its kind. isAllProductsInErrorSet uses it.
        Set<String> result = new HashSet<>();
        for (Cart2ErrorInfo errorInfo : errorInfos) {
            result.add(errorInfo.itemNo);
        }
        return result;
    }

    /* 获取异常商品的编码列表（必须删除的错误） */
    private Set<String> collectBlockingErrorCodes() {
        // Only blocking errors count. getErrorProducts uses this set.
        Set<String> result = new HashSet<>();
        for (Cart2ErrorInfo errorInfo : errorInfos) {
            if (errorInfo.isBlocking()) {
                result.add(errorInfo.itemNo);
            }
        }
        return result;
    }

    /* 获取商品列表 */
    private String getProductListJson() {
        // Each top-level product becomes productHeader, mainProduct, warrantyList and
        // subProductList. A JSONException drops that product and logs it, and the final length
        // check then turns the whole result into the empty string.
        if (productInfos == null || productInfos.isEmpty()) {
            return "";
        }
        JSONArray arr = new JSONArray();
        JSONObject json;
        for (Cart2ProductInfo productInfo : productInfos) {
            try {
                json = new JSONObject();
                json.put("productHeader", productInfo.toActivityJson());
                json.put("mainProduct", productInfo.toOrderJson());
                // 延保产品列表
                JSONArray warrantyListArr = new JSONArray();
                if (productInfo.extendProducts != null) {
                    for (Cart2ExtendProductInfo extendProductInfo : productInfo.extendProducts) {
                        warrantyListArr.put(extendProductInfo.toJson());
                    }
                }
                json.put("warrantyList", warrantyListArr);
                // 搭配购子商品列表
                JSONArray subProductArr = new JSONArray();
                if (productInfo.subProducts != null) {
                    for (Cart2ProductInfo subProductInfo : productInfo.subProducts) {
                        // A gift sub product without an accessoryRelationId is left out. This does
                        // not affect the final length check, which counts top-level products only.
                        if (subProductInfo.isGift() && TextUtils.isEmpty(subProductInfo.accessoryRelationId)) {
                            // 无关联编号的赠品不传递
                            continue;
                        }
                        JSONObject subProductItem = new JSONObject();
                        subProductItem.put("subProductHeader", subProductInfo.toOrderJson());
                        // 延保产品列表
                        JSONArray subProductWarrantyListArr = new JSONArray();
                        if (subProductInfo.extendProducts != null) {
                            for (Cart2ExtendProductInfo extendProductInfo : subProductInfo.extendProducts) {
                                subProductWarrantyListArr.put(extendProductInfo.toJson());
                            }
                        }
                        subProductItem.put("warrantyList", subProductWarrantyListArr);
                        subProductArr.put(subProductItem);
                    }
                }
                json.put("subProductList", subProductArr);
                arr.put(json);
            } catch (JSONException e) {
                SuningLog.e(this, e.getMessage());
            }
        }
        return arr.length() == productInfos.size() ? arr.toString() : "";
    }

    /* 获取店铺列表 */
    private String getShopInfosJson() {
        // Iterates displayShops, so merged SWL shops are absent and the pinned shop comes first.
        // Unlike the product list, a shop that fails to serialise is simply omitted.
        if (displayShops == null || displayShops.isEmpty()) {
            return "";
        }
        JSONArray arr = new JSONArray();
        for (Cart2ShopInfo shopInfo : displayShops) {
            JSONObject json = new JSONObject();
            try {
                json.put("shopCode", shopInfo.shopCode);
                // Shops passing the non-self-service check send their fee text, and the others
                // send the raw deliveryFee.
                if (shopInfo.isSuningNonSelfService()) {
                    json.put("shopDeliveryFee", shopInfo.getFeeText());
                } else {
                    json.put("shopDeliveryFee", shopInfo.deliveryFee);
                }
                json.put("businessSign", shopInfo.getDeliveryMode());
                arr.put(json);
            } catch (JSONException e) {
                SuningLog.e(this, e.getMessage());
            }
        }
        return arr.toString();
    }

    /* LES开关是否打开 */
    private boolean isLesSwitchOn() {
        // False when there is no header.
        return basicInfo != null && basicInfo.isLesSwitchOn();
    }

    /* 获取商家留言 */
    public String getOrderMemosJson() {
        // Returns the empty string when there are no display shops. It returns "[]" when shops
        // exist but none has a remark.
        if (displayShops == null || displayShops.isEmpty()) {
            return "";
        }
        JSONArray arr = new JSONArray();
        for (Cart2ShopInfo shopInfo : displayShops) {
            if (TextUtils.isEmpty(shopInfo.remark)) {
                // 店铺无备注，忽略本店铺信息
                continue;
            }
            JSONObject json;
            try {
                json = new JSONObject();
                json.put("shopCode", shopInfo.shopCode);
                json.put("orderMemo", shopInfo.remark);
                arr.put(json);
            } catch (JSONException e) {
                SuningLog.e(this, e.getMessage());
            }
        }
        return arr.toString();
    }

    /* 获取总金额 */
    public BigDecimal getTotalAmount() {
        // Falls back to BigDecimal.ZERO when no header was parsed.
        BigDecimal amount = BigDecimal.ZERO;
        if (basicInfo != null) {
            amount = basicInfo.getTotalAmount();
        }
        return amount;
    }

    public Cart2PayInfo getPayInfo() {
        return payInfo;
    }

    /* 获取商品总件数 */
    public int getTotalQuantity() {
        // Sums cmmdtyQty over the flat products. For example, a single item of 2 plus a bundle
        // with sub quantities 1 and 1 gives 4, and gifts are not counted.
        int total = 0;
        for (Cart2ProductInfo productInfo : getFlatProducts()) {
            total += productInfo.cmmdtyQty;
        }
        return total;
    }

    /* 获取所有商品（移除搭配购主商品，但包含搭配购子商品和赠品） */
    public List<Cart2ProductInfo> getAllProducts() {
        // For a bundle, all its sub products come first, then each sub's gifts. Gifts on the
        // bundle parent itself and extend products are not included.
        List<Cart2ProductInfo> allProducts = new ArrayList<>();
        for (Cart2ProductInfo productInfo : productInfos) {
            if (productInfo.hasSubProducts()) {
                // 搭配购组合商品，加入子商品（含子商品赠品）
                allProducts.addAll(productInfo.subProducts);
                for (Cart2ProductInfo subProductInfo : productInfo.subProducts) {
                    if (subProductInfo.giftProducts != null) {
                        // 子商品赠品
                        allProducts.addAll(subProductInfo.giftProducts);
                    }
                }
            } else {
                allProducts.add(productInfo);
                if (productInfo.giftProducts != null) {
                    allProducts.addAll(productInfo.giftProducts);
                }
            }
        }
        return allProducts;
    }

    /* 获取商品列表（组合商品以子商品代替，不含赠品） */
    public List<Cart2ProductInfo> getFlatProducts() {
        // Bundle parents are replaced by their sub products, and gifts are not included.
        // Quantities, product sets and selected products are all based on this list.
        List<Cart2ProductInfo> flatProducts = new ArrayList<>();
        for (Cart2ProductInfo productInfo : productInfos) {
            if (productInfo.hasSubProducts()) {
                // 搭配购组合商品，加入子商品
                flatProducts.addAll(productInfo.subProducts);
            } else {
                // 加入不带子商品的商品
                flatProducts.add(productInfo);
            }
        }
        return flatProducts;
    }

    /**
     * 构建商品分区列表
     */
    public List<Cart2ProductSet> buildProductSets() {
        // Splits flat products into sets. Deliverable items go into one main set placed last,
        // items needing install each get their own set, and the rest are grouped by
        // combinedRelation in first-seen order. For example, [A deliverable, B install, C rel x, D
        // rel x] gives [B], [C, D], [A].
        List<Cart2ProductInfo> subProducts = getFlatProducts();
        List<Cart2ProductSet> productSets = new ArrayList<>();
        Map<String, Cart2ProductSet> productSetMap = new HashMap<>();
        // The main set is built up front but is added only if it ends up non-empty.
        Cart2ProductSet mainProductSet = new Cart2ProductSet("", "", isHomeDelivery(), true, false, "");

        for (Cart2ProductInfo subProduct : subProducts) {
            // Deliverable is checked first, so a deliverable product that also needs install goes
            // into the main set.
            if (subProduct.isDeliverable()) {
                mainProductSet.addProduct(subProduct);
            } else if (subProduct.needsInstall()) {
                // 每个商品单独一个分区
                Cart2ProductSet productSet = new Cart2ProductSet(subProduct.combinedRelation,
                        subProduct.needInstall, isHomeDelivery(), false, isLesSwitchOn(), basicInfo.onTimeTips);
                productSet.addProduct(subProduct);
                productSets.add(productSet);
            } else if (productSetMap.containsKey(subProduct.combinedRelation)) {
                // 相同关联的商品加入到同一个分区中
                Cart2ProductSet productSet = productSetMap.get(subProduct.combinedRelation);
                productSet.addProduct(subProduct);
            } else {
                // 新建分区
                Cart2ProductSet productSet = new Cart2ProductSet(subProduct.combinedRelation,
                        subProduct.needInstall, isHomeDelivery(), false, isLesSwitchOn(), basicInfo.onTimeTips);
                productSet.addProduct(subProduct);
                productSets.add(productSet);
                productSetMap.put(subProduct.combinedRelation, productSet);
            }
        }
        if (!mainProductSet.isEmpty()) {
            productSets.add(mainProductSet);
        }
        return productSets;
    }

    /* 获取优惠名称（只取第一个） */
    public String getFirstDiscountName() {
        // Returns the description of the first discount marked used, not of the first entry in the
        // list.
        if (discountInfos == null || discountInfos.isEmpty()) {
            return "";
        }
        for (Cart2DiscountInfo discountInfo : discountInfos) {
            if (discountInfo.isUsed()) {
                return discountInfo.getPromotionDesc();
            }
        }
        return "";
    }

    /**
     * 构建购物车商品列表的JSON字符串
     */
    public String buildCartJson() {
        // Lists the cart id and the catalog JSON of each leaf product, with bundles expanded into
        // their sub products. A JSONException is swallowed and whatever was built so far is
        // returned.
        if (productInfos == null || productInfos.isEmpty()) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("cartId", basicInfo.cartId);
            JSONArray cmmdtyListArr = new JSONArray();
            for (Cart2ProductInfo productInfo : productInfos) {
                if (productInfo.hasSubProducts()) {
                    for (Cart2ProductInfo subProduct : productInfo.subProducts) {
                        cmmdtyListArr.put(subProduct.toCatalogJson());
                    }
                } else {
                    cmmdtyListArr.put(productInfo.toCatalogJson());
                }
            }
            json.put("cmmdtyList", cmmdtyListArr);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * 获取购物车订单接口参数
     */
    public List<NameValuePair> buildRequestParams() {
        // The shop, product and discount parameters may be empty strings under their helpers'
        // all-or-nothing rules. The payment value comes from getPaymentCode.
        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("cart2No", getCartId()));
        requestParams.add(new BasicNameValuePair("operationTerminal", "02"));
        requestParams.add(new BasicNameValuePair("cityCode", "HK4"));
        requestParams.add(new BasicNameValuePair("payment", getPaymentCode()));
        requestParams.add(new BasicNameValuePair("deliveryMode", getDeliveryModeCode()));
        requestParams.add(new BasicNameValuePair("shopInfos", getShopInfosJson()));
        requestParams.add(new BasicNameValuePair("productList", getProductListJson()));
        requestParams.add(new BasicNameValuePair("discountInfos", getDiscountInfosJson()));
        return requestParams;
    }

    /* 获取按服务分类的商品列表 */
    public List<List<Cart2ProductInfo>> getGroupedProducts() {
        // Groups products by service type name, with groups in first-seen order. Products without
        // a name are skipped. The set answers membership, and the list is searched by each group's
        // first element to find where to append.
        List<Cart2ProductInfo> allProducts = getAllProducts();
        List<List<Cart2ProductInfo>> groupedProducts = new ArrayList<>();
        Set<String> groupedServiceName = new HashSet<>();
        for (Cart2ProductInfo productInfo : allProducts) {
            if (TextUtils.isEmpty(productInfo.getServiceTypeName())) {
                // 无服务标示商品忽略
                continue;
            }
            if (!groupedServiceName.contains(productInfo.getServiceTypeName())) {
                // 加入新的分组
                List<Cart2ProductInfo> productInfoList = new ArrayList<>();
                productInfoList.add(productInfo);
                groupedProducts.add(productInfoList);
                groupedServiceName.add(productInfo.getServiceTypeName());
            } else {
                // 累加到已有分组
                for (List<Cart2ProductInfo> group : groupedProducts) {
                    if (group.get(0).getServiceTypeName().equals(productInfo.getServiceTypeName())) {
                        group.add(productInfo);
                        break;
                    }
                }
            }
        }
        return groupedProducts;
    }

    /* 获取存在配送费用的店铺列表 */
    public List<Cart2ShopInfo> getSelectedShops() {
        // Only display shops that report a delivery fee are returned, in display order.
        List<Cart2ShopInfo> selectedShops = new ArrayList<>();
        for (Cart2ShopInfo shopInfo : displayShops) {
            if (shopInfo.hasDeliveryFee()) {
                selectedShops.add(shopInfo);
            }
        }
        return selectedShops;
    }

    /* 获取所有要配送的商品（虚拟店铺+SWL） */
    public List<Cart2ProductInfo> getProductsForDelivery() {
        // Unlike getAllProducts, the bundle parent itself is included together with its subs, its
        // subs' gifts and its own gifts. This list is the lookup pool for applyDeliveryInfos.
        List<Cart2ProductInfo> productsForDelivery = new ArrayList<>();
        for (Cart2ProductInfo productInfo : productInfos) {
            if (productInfo.isVirtualShop() || productInfo.isSwlFlagSet()) {
                productsForDelivery.add(productInfo);
                // 加上子商品
                if (productInfo.subProducts != null) {
                    productsForDelivery.addAll(productInfo.subProducts);
                    for (Cart2ProductInfo subProductInfo : productInfo.subProducts) {
                        if (subProductInfo.giftProducts != null) {
                            // 子商品赠品
                            productsForDelivery.addAll(subProductInfo.giftProducts);
                        }
                    }
                }
                if (productInfo.giftProducts != null) {
                    // 与主品有关的赠品
                    productsForDelivery.addAll(productInfo.giftProducts);
                }
            }
        }
        return productsForDelivery;
    }

    /* 获取结算金额 */
    public double getSettleAmount() {
        // Returns 0 when no header was parsed. isAmountChanged compares against this value.
        double amount = 0;
        if (basicInfo != null) {
            amount = basicInfo.getSettleAmount();
        }
        return amount;
    }

    /* 获取已使用的卡号列表 */
    public ArrayList<String> getCardNumbers() {
        // Null entries are skipped here, while getCardUseCount counts the raw list size.
        ArrayList<String> cardNos = new ArrayList<>();
        if (cardUseInfos == null || cardUseInfos.isEmpty()) {
            return cardNos;
        }
        for (Cart2CardUseInfo cardUseInfo : cardUseInfos) {
            if (cardUseInfo == null) {
                continue;
            }
            cardNos.add(cardUseInfo.cardNo);
        }
        return cardNos;
    }

    /* 获取已使用的卡数量 */
    public int getCardUseCount() {
        // Counts the list as stored, null entries included.
        return cardUseInfos == null ? 0 : cardUseInfos.size();
    }

    /* 获取已选的优惠券券码列表 */
    public ArrayList<String> getCouponCodes() {
        ArrayList<String> couponCodes = new ArrayList<>();
        if (couponUseInfos == null || couponUseInfos.isEmpty()) {
            return couponCodes;
        }
        for (Cart2CouponUseInfo couponUseInfo : couponUseInfos) {
            couponCodes.add(couponUseInfo.couponCode);
        }
        return couponCodes;
    }

    /* 获取已选的优惠券数量 */
    public int getCouponCount() {
        return couponUseInfos == null ? 0 : couponUseInfos.size();
    }

    /* 获取可用优惠券列表 */
    public ArrayList<Cart2Coupon> getUsableCoupons() {
        // Wraps only the coupons that report themselves usable. The caller gets a new list each
        // time.
        ArrayList<Cart2Coupon> coupons = new ArrayList<>();
        if (couponUseInfos == null || couponUseInfos.isEmpty()) {
            return coupons;
        }
        for (Cart2CouponUseInfo couponUseInfo : couponUseInfos) {
            if (couponUseInfo.isUsable()) {
                coupons.add(new Cart2Coupon(couponUseInfo));
            }
        }
        return coupons;
    }

    /* 是否存在有效的开票类目 */
    public boolean hasInvoiceCategories() {
        return invoiceCategories != null && !invoiceCategories.isEmpty();
    }

    /* 本地的两个配对标识是否都已设置 */
    public boolean hasLocalFlagPair() {
        // True only when both pair flags were recorded in localFields.
        return localFields.mainPairFlag && localFields.subPairFlag;
    }

    /* 检查所有商品是否都在错误列表中（所有商品都是无效的） */
    public boolean isAllProductsInErrorSet() {
        // 错误商品编码
        Set<String> errorCodes = collectErrorCodes();
        // 出错的套装编码
        Set<String> errorGroupIds = new HashSet<>();
        // Returns false at the first product that is still valid. Activity 16 products are
        // ignored, and products with a removeId are judged as groups afterwards, where a group is
        // invalid if any member's itemNo is in error. An empty cart returns true.
        List<Cart2ProductInfo> virtualProductList = new ArrayList<>();

        for (Cart2ProductInfo productInfo : productInfos) {
            // Products deferred by removeId leave this true, so they can never cause the early
            // return.
            boolean isInvalid = true;
            if (productInfo.isActivity16()) {
                continue;
            } else if (!TextUtils.isEmpty(productInfo.removeId)) {
                // 带套装编码的商品暂存
                virtualProductList.add(productInfo);
                if (errorCodes.contains(productInfo.itemNo)) {
                    errorGroupIds.add(productInfo.removeId);
                }
            } else if (productInfo.subProducts == null || productInfo.subProducts.isEmpty()) {
                // 普通单品
                isInvalid = errorCodes.contains(productInfo.itemNo);
            } else if (errorCodes.contains(productInfo.itemNo)) {
                // 组合商品自身错误
                isInvalid = true;
            } else {
                // 搭配购子商品中任一出现在错误集合内即视为无效
                isInvalid = false;
                for (Cart2ProductInfo subProduct : productInfo.subProducts) {
                    if (errorCodes.contains(subProduct.itemNo)) {
                        isInvalid = true;
                        break;
                    }
                }
            }
            if (!isInvalid) {
                // 发现合法商品，无需继续
                return false;
            }
        }

        // Reached only when every non-group product was invalid.
        if (virtualProductList.isEmpty()) {
            return true;
        }

        // For example, two products with removeId g, one of them in error, make group g invalid,
        // so neither product counts as valid.
        for (Cart2ProductInfo virtualProductInfo : virtualProductList) {
            // 对比套装编码
            if (!errorGroupIds.contains(virtualProductInfo.removeId)) {
                // 存在不属于错误套装的商品，则认定有合法商品
                return false;
            }
        }

        return true;
    }

    /* 是否可以配送 */
    public boolean isDeliverable() {
        // Needs delivery info that is present, deliverable and not unset.
        return deliveryInfo != null && deliveryInfo.isDeliverable() && !deliveryInfo.isUnset();
    }

    /* 是否存在带标识的商品 */
    public boolean hasFlaggedProduct() {
        // Checks top-level products and bundle sub products, but not gifts.
        for (Cart2ProductInfo productInfo : productInfos) {
            if (productInfo.isStrategy70()) {
                return true;
            }
            if (productInfo.hasSubProducts()) {
                for (Cart2ProductInfo subProductInfo : productInfo.subProducts) {
                    if (subProductInfo.isStrategy70()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /* 是否配送方式是配送到家 */
    public boolean isHomeDelivery() {
        // Missing delivery info counts as home delivery. Labels and product sets therefore default
        // to the home case.
        return deliveryInfo == null || deliveryInfo.isHomeDelivery();
    }

    /* 是否已勾选 */
    public boolean isCheckedOut() {
        return basicInfo != null && basicInfo.isCheckedOut();
    }

    /* 存在支付额外提示 */
    public boolean hasPayPrompt() {
        // Depends on paymentCodes having been built by the constructor's product loop.
        return paymentCodes.contains("13");
    }

    /* 是否存在需要检查卡信息的店铺 */
    public boolean hasShopWithFlag() {
        // Scans every shop in shopInfos, including shops later merged away or holding no products.
        if (shopInfos != null) {
            for (Cart2ShopInfo shopInfo : shopInfos) {
                if (shopInfo.isCardRequired()) {
                    return true;
                }
            }
        }
        return false;
    }

    /* 应付金额为0时清空已使用的卡 */
    public void clearCardsIfZero() {
        if (cardUseInfos == null) {
            return;
        }
        // Cards are cleared only when a header exists and its payable amount is exactly 0.0.
        if (basicInfo != null && basicInfo.getPayableAmount() == 0.0) {
            cardUseInfos.clear();
        }
    }

    /* 是否存在类型"02" */
    public boolean hasType02Category() {
        // Recomputes the intersection on each call. A code present in only some products therefore
        // does not count.
        for (String categoryCode : collectCategoryCodes()) {
            if ("02".equals(categoryCode)) {
                return true;
            }
        }
        return false;
    }

    /* 是否存在类型"01" */
    public boolean hasType01Category() {
        for (String categoryCode : collectCategoryCodes()) {
            if ("01".equals(categoryCode)) {
                return true;
            }
        }
        return false;
    }

    /* 获取选中的商品（组合商品以子商品代替） */
    public List<Cart2ProductInfo> getSelectedProducts() {
        // Bundles contribute only their selected sub products, and the parent's own selection is
        // not checked.
        List<Cart2ProductInfo> selectedProducts = new ArrayList<>();
        for (Cart2ProductInfo productInfo : productInfos) {
            if (productInfo.hasSubProducts()) {
                for (Cart2ProductInfo subProductInfo : productInfo.subProducts) {
                    if (subProductInfo.isSelected()) {
                        selectedProducts.add(subProductInfo);
                    }
                }
            } else {
                if (productInfo.isSelected()) {
                    selectedProducts.add(productInfo);
                }
            }
        }
        return selectedProducts;
    }

    /* 获取联盟商家的促销编码 */
    public String getAllianceDiscountCode() {
        // Returns the empty string when no alliance info was parsed or set.
        return allianceDiscountInfo != null ? allianceDiscountInfo.discountCode : "";
    }

    /* 获取所有商品共同支持的发票类型 */
    public List<String> collectAllianceCodes() {
        // Reads availInvoiceTypes, which applyProductLines can refresh after an invoice update.
        List<String> allianceCodes = new ArrayList<>();
        boolean seeded = false;
        if (productInfos != null) {
            // Medical products take no part in the intersection, and the
            // rest narrow it as in mergeCodeLists.
            for (Cart2ProductInfo productInfo : productInfos) {
                if (productInfo.isMedical()) {
                    continue;
                }
                seeded = mergeCodeLists(productInfo.availInvoiceTypes, allianceCodes, seeded);
            }
        }
        return allianceCodes;
    }

    /* ------ 字段属性 ------ */
    /* 获取购物车编号 */
    public String getCartId() {
        // Returns the empty string when there is no header, and buildRequestParams sends that as
        // cart2No.
        return basicInfo != null ? basicInfo.cartId : "";
    }

    /* 获取合并配送方式 */
    public String getCombineDeliveryType() {
        // Returns "0" when the header is missing or its value is blank. applyDeliveryInfos can
        // overwrite the value.
        if (basicInfo != null && !TextUtils.isEmpty(basicInfo.combineDeliveryType)) {
            return basicInfo.combineDeliveryType;
        }
        return "0";
    }

    /* 获取LES标签 */
    public String getLesLabel() {
        // The LES switch takes precedence over the medical flag, so the medical label appears only
        // when the switch is off.
        if (isLesSwitchOn()) {
            return StringUtil.getStringRes(R.string.act_cart2_les_switch_on);
        } else if (localFields.hasMedical) {
            return StringUtil.getStringRes(R.string.act_cart2_les_medical);
        }
        return "";
    }

    /**
     * For home delivery the label is chosen from localFields' origin flags. The three-flag
     * combination is checked first, then the pairs, then single flags, and the hwg flag only
     * splits one pair case. Any other mode gets act_cart2_pick_delivery.
     */
    public String getDeliveryLabel() {
        if (isHomeDelivery()) {
            if (localFields.hasSupplier && localFields.hasSuning && localFields.hasCShop) {
                return StringUtil.getStringRes(R.string.act_cart2_delivery_chsop_sn_supplier);
            } else if (localFields.hasSuning && localFields.hasSupplier) {
                return StringUtil.getStringRes(R.string.act_cart2_delivery_supplier_sn);
            } else if (localFields.hasSuning && localFields.hasCShop) {
                if (localFields.hasHwg)
                    return StringUtil.getStringRes(R.string.act_cart2_delivery_chsop_sn_hwg);
                else
                    return StringUtil.getStringRes(R.string.act_cart2_delivery_chsop_sn);
            } else if (localFields.hasSupplier && localFields.hasCShop) {
                return StringUtil.getStringRes(R.string.act_cart2_delivery_supplier_cshop);
            } else if (localFields.hasSupplier) {
                return StringUtil.getStringRes(R.string.act_cart2_delivery_supplier);
            } else if (localFields.hasCShop) {
                return StringUtil.getStringRes(R.string.act_cart2_delivery_chsop);
            } else if (localFields.hasSuning) {
                return StringUtil.getStringRes(R.string.act_cart2_delivery_sn);
            } else {
                return "";
            }
        } else {
            return StringUtil.getStringRes(R.string.act_cart2_pick_delivery);
        }
    }

    /* 获取第一条错误信息对象（只取第一个） */
    public Cart2ErrorInfo getFirstError() {
        // Returns null rather than throwing when there are no errors.
        if (errorInfos == null || errorInfos.isEmpty()) {
            return null;
        }
        return errorInfos.get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must exactly match the reads in Cart2Info(Parcel). A field added to one
        // side but not the other shifts every later value.
        dest.writeParcelable(this.basicInfo, flags);
        dest.writeParcelable(this.deliveryInfo, flags);
        dest.writeParcelable(this.payInfo, flags);
        dest.writeParcelable(this.invoiceInfo, flags);
        dest.writeStringList(this.invoiceCategories);
        dest.writeTypedList(this.cardUseInfos);
        dest.writeTypedList(this.couponUseInfos);
        dest.writeTypedList(this.discountInfos);
        dest.writeParcelable(this.allianceDiscountInfo, flags);
        dest.writeTypedList(this.shopInfos);
        dest.writeTypedList(this.productInfos);
        dest.writeTypedList(this.errorInfos);
        dest.writeStringList(this.paymentCodes);
        dest.writeTypedList(this.displayShops);
        dest.writeParcelable(this.localFields, flags);
    }

    /* 获取必须删除的错误商品编码，以逗号结尾分隔 */
    public String getErrorCodesText() {
        // Each blocking itemNo is followed by a comma. For example, A1 and B2 give "A1,B2,", and
        // no blocking errors give the empty string.
        StringBuffer codeStr = new StringBuffer();
        for (Cart2ErrorInfo cart2ErrorInfo : errorInfos) {
            if (cart2ErrorInfo.isBlocking()) {
                codeStr.append(cart2ErrorInfo.itemNo);
                codeStr.append(",");
            }
        }
        return codeStr.toString();
    }

    /* 获取第一条错误信息的提示文字 */
    public String getFirstErrorMessage() {
        // Returns the empty string when there are no errors.
        if (errorInfos == null || errorInfos.isEmpty()) {
            return "";
        }
        return errorInfos.get(0).errorMessage;
    }

    /* 获取必须删除的错误商品列表 */
    public List<ProductView> getErrorProducts() {
        // Uses blocking codes only and, unlike isAllProductsInErrorSet, does not skip activity 16
        // products. For plain items it also checks extend products and gifts. For a bundle it adds
        // all sub products but not the parent, and errored removeId groups are added last.
        Set<String> errorSet = collectBlockingErrorCodes();
        List<ProductView> errorProducts = new ArrayList<>();
        // 出错的套装编码
        Set<String> errorGroups = new HashSet<>();
        List<Cart2ProductInfo> virtuals = new ArrayList<>();

        for (Cart2ProductInfo productInfo : productInfos) {
            if (!TextUtils.isEmpty(productInfo.removeId)) {
                // 带套装编码的商品暂存
                virtuals.add(productInfo);
                if (errorSet.contains(productInfo.itemNo)) {
                    errorGroups.add(productInfo.removeId);
                }
            } else if (productInfo.subProducts == null || productInfo.subProducts.isEmpty()) {
                // 普通单品
                if (errorSet.contains(productInfo.itemNo)) {
                    errorProducts.add(productInfo);
                }
                // An extend product or gift can be listed even when its main item is not in error.
                if (productInfo.hasExtendProducts()) {
                    for (Cart2ExtendProductInfo extendProductInfo : productInfo.extendProducts) {
                        if (errorSet.contains(extendProductInfo.itemNo)) {
                            errorProducts.add(extendProductInfo);
                        }
                    }
                }
                if (productInfo.hasGifts()) {
                    for (Cart2ProductInfo giftInfo : productInfo.giftProducts) {
                        if (errorSet.contains(giftInfo.itemNo)) {
                            errorProducts.add(giftInfo);
                        }
                    }
                }
            } else if (errorSet.contains(productInfo.itemNo)) {
                // 组合商品自身错误
                errorProducts.addAll(productInfo.subProducts);
            } else {
                // 搭配购子商品中任一出错，则整组加入
                boolean isInvalid = false;
                for (Cart2ProductInfo subInfo : productInfo.subProducts) {
                    if (errorSet.contains(subInfo.itemNo)) {
                        isInvalid = true;
                        break;
                    }
                }
                if (isInvalid) {
                    errorProducts.addAll(productInfo.subProducts);
                }
            }
        }
        // Every member of an errored group is added, including members whose own itemNo has no
        // error.
        if (!virtuals.isEmpty() && !errorGroups.isEmpty()) {
            for (Cart2ProductInfo virtualInfo : virtuals) {
                if (errorGroups.contains(virtualInfo.removeId)) {
                    errorProducts.add(virtualInfo);
                }
            }
        }
        return errorProducts;
    }

    /* 设置优惠信息及本地标识 */
    public void setDiscounts(List<Cart2DiscountInfo> discountList) {
        // Stores the given list itself, then rebuilds the discount flags from it. Clearing first
        // keeps flags from an earlier list from surviving.
        discountInfos = discountList;
        localFields.clearDiscountFlags();
        for (Cart2DiscountInfo discountInfo : discountList) {
            localFields.recordDiscount(discountInfo);
        }
    }

    /* 设置联盟商家促销编码 */
    public void setAllianceDiscount(String discountCode) {
        // A null code is ignored. Otherwise missing alliance info is created before the code is
        // set.
        if (discountCode == null) {
            return;
        }
        if (allianceDiscountInfo == null) {
            allianceDiscountInfo = new Cart2AllianceDiscountInfo(discountCode);
        }
        allianceDiscountInfo.setDiscountCode(discountCode);
    }

    /**
     * 更新开票提示、发票信息与可开票类目
     */
    public void updateFromResponse(JSONObject jsonObj) {
        // 购物车基本信息
        JSONObject cartHeadInfoJson = jsonObj.optJSONObject("cartHeadInfo");
        // Reads basicInfo directly, so it expects a header to have been parsed when cartHeadInfo
        // is present. Missing keys become empty strings through optString.
        if (cartHeadInfoJson != null) {
            basicInfo.invoiceTip = cartHeadInfoJson.optString("cInvoiceTip");
            basicInfo.invoiceSpecialFlag = cartHeadInfoJson.optString("isInvoiceSpecialFlag");
        }
        // 原发票信息
        JSONObject savedInvoiceInfoJson = jsonObj.optJSONObject("savedInvoiceInfo");
        if (savedInvoiceInfoJson != null) {
            // Replaces the invoice object instead of copying into it, unlike setInvoiceInfo.
            invoiceInfo = new Cart2InvoiceInfo(savedInvoiceInfoJson);
        }
        // 更新商品对发票类型的支持
        JSONArray availableInvoiceTypesArr = jsonObj.optJSONArray("availableInvoiceTypes");
        // A missing array leaves product invoice types unchanged.
        applyProductLines(availableInvoiceTypesArr);
        // 发票开票类目availableInvoiceCtgrys
        parseInvoiceCategories(jsonObj, true);
    }

    /* 获取指定店铺 */
    private Cart2ShopInfo findShop(String shopCode, String serviceType) {
        // Needs both shopCode and serviceType to match, and the first match wins. An empty
        // serviceType matches only shops whose serviceType is also empty, and shopCode must not be
        // null.
        for (Cart2ShopInfo shopInfo : shopInfos) {
            if (shopCode.equals(shopInfo.shopCode) && serviceType.equals(shopInfo.serviceType)) {
                return shopInfo;
            }
        }
        return null;
    }

    /* 解析已使用的卡列表 */
    private void parseCardUses(JSONObject jsonObj, boolean isNew) {
        // Replaces the list. isNew selects savedUseCardInfos over cardUseInfos, and the
        // constructor passes false.
        cardUseInfos = new ArrayList<>();
        JSONArray cardArr = getJsonArray(jsonObj, isNew ? "savedUseCardInfos" : "cardUseInfos");
        if (cardArr != null) {
            for (int i = 0; i < cardArr.length(); i++) {
                JSONObject cardUseJson = getJsonObjectAt(cardArr, i);
                if (cardUseJson != null) {
                    cardUseInfos.add(new Cart2CardUseInfo(cardUseJson, false));
                }
            }
        }
    }

    /* 合并当前集合, (如果目标集合尚未确定，添加来源集合中的所有, 否则只保留两者都有的编码)，返回是否已确定初始集合 */
    private boolean mergeCodeLists(List<String> fromCodes, List<String> toCodes, boolean seeded) {
        // Keeps the intersection. A target not yet seeded takes the whole source list, and
        // otherwise only the codes present in both remain. Example: to=[01,02,03] and
        // from=[02,03,05] give to=[02,03]. A null or empty source leaves the target unchanged, so
        // products without codes do not narrow the result.
        if (fromCodes == null || fromCodes.isEmpty() || toCodes == null) {
            // Returns the incoming flag unchanged, so a product with no codes does not count as
            // seeding the list.
            return seeded;
        }
        // The first product with codes seeds the list, and every later product can only remove
        // codes from it, so a list narrowed to nothing stays empty.
        if (!seeded) {
            toCodes.addAll(fromCodes);
        } else {
            // Removals are collected first and applied afterwards, because removing from toCodes
            // while iterating it would throw ConcurrentModificationException.
            List<String> invalidCodes = new ArrayList<>();
            for (String toCode : toCodes) {
                if (!fromCodes.contains(toCode)) {
                    invalidCodes.add(toCode);
                }
            }
            toCodes.removeAll(invalidCodes);
        }
        // Returns true even if the intersection became empty, so later products cannot add codes
        // back.
        return true;
    }

    /* 复制店铺的备注信息 */
    public void copyShopMemos(Cart2Info cartInfo) {
        // Copies non-empty remarks from the other cart's display shops onto shops here with the
        // same shopCode. Shops with no matching remark keep their own, and if two source shops
        // share a code the later one wins.
        if (cartInfo == null) {
            return;
        }
        Map<String, String> shopMemos = null;
        for (Cart2ShopInfo otherShopInfo : cartInfo.displayShops) {
            if (!TextUtils.isEmpty(otherShopInfo.remark)) {
                if (shopMemos == null) {
                    shopMemos = new HashMap<>();
                }
                shopMemos.put(otherShopInfo.shopCode, otherShopInfo.remark);
            }
        }
        if (shopMemos != null) {
            for (Cart2ShopInfo shopInfo : displayShops) {
                if (shopMemos.containsKey(shopInfo.shopCode)) {
                    shopInfo.remark = shopMemos.get(shopInfo.shopCode);
                }
            }
        }
    }

    /**
     * 构建商品来源参数
     *
     * @param type       是否从本地来源记录中查询
     * @param sourceType 来源类型，大于0时按扫码来源处理
     */
    public String buildSourceParams(boolean type, int sourceType, LocationService locationService, SaleService saleService) {
        // Produces "cmmdtyCode|city|longitude|latitude|oneLevelSource|channel|storeId" for each
        // product from getAllProducts, joined by semicolons. Returns the empty string for an empty
        // cart.
        List<Cart2ProductInfo> allProducts = getAllProducts();
        if (allProducts == null || allProducts.isEmpty()) {
            return "";
        }
        String currentCityCode = "";
        String longitude = "0.0";
        String latitude = "0.0";
        if (locationService != null) {
            currentCityCode = locationService.getCityB2CCode();
            longitude = String.valueOf(locationService.getLongitude());
            latitude = String.valueOf(locationService.getLatitude());
        }
        // 城市或经纬度无效时不上传定位信息
        if (TextUtils.isEmpty(currentCityCode) || Double.parseDouble(longitude) - 0.001 < 0 || Double.parseDouble(latitude) - 0.001 < 0) {
            currentCityCode = "";
            latitude = "";
            longitude = "";
        }
        // Declared outside the loop, so a product that does not reassign these values reuses the
        // previous product's store id and channel.
        String storeId = "";
        String serviceChannel = "";

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < allProducts.size(); i++) {
            Cart2ProductInfo info = allProducts.get(i);
            if (info == null) {
                continue;
            }
            String oneLevelSource = "00";
            // When type is true, the source is looked up per product in the local SaleSourceDao by
            // cmmdtyCode and shopCode. A barcode source gives "01", otherwise "00" is kept, and an
            // empty channel becomes "01" for barcode or "06" otherwise.
            if (type) {
                SaleSourceDao saleSourceDao = new SaleSourceDao();
                SaleSourceInfo source = saleSourceDao.find(info.cmmdtyCode, info.shopCode);
                String oneLevelSourceType = "";
                if (source != null) {
                    storeId = source.getStoreID();
                    serviceChannel = source.getChanneltype();
                    oneLevelSourceType = source.getSource();
                }
                if( SuningApplication.getInstance().getString(R.string.one_level_source_barcode).equals(oneLevelSourceType)){
                    oneLevelSource = "01";
                }
                if (TextUtils.isEmpty(serviceChannel)){
                    serviceChannel = oneLevelSource.equals("01") ? "01" : "06";
                }
            } else {
                // A positive sourceType gives "02" when it is 1 and "01" otherwise, with the
                // channel defaulting to "01". Zero or below follows the same barcode rules as the
                // local lookup, using saleService, which must then be non-null.
                if (sourceType > 0) {
                    oneLevelSource = sourceType == 1 ? "02" : "01";
                    serviceChannel = saleService.getChannelType();
                    if (TextUtils.isEmpty(serviceChannel)) {
                        serviceChannel = "01";
                    }
                    storeId = saleService.getStoreId();
                } else {
                    storeId = saleService.getStoreId();
                    serviceChannel = saleService.getChannelType();
                    String oneLevelSourceType = saleService.getOneLevelSource();
                    if(SuningApplication.getInstance().getString(R.string.one_level_source_barcode).equals(oneLevelSourceType)){
                        oneLevelSource = "01";
                    }
                    if (TextUtils.isEmpty(serviceChannel)){
                        serviceChannel = oneLevelSource.equals("01") ? "01" : "06";
                    }
                }
            }
            sb.append(info.cmmdtyCode);
            sb.append("|");
            sb.append(currentCityCode);
            sb.append("|");
            sb.append(longitude);
            sb.append("|");
            sb.append(latitude);
            sb.append("|");
            sb.append(oneLevelSource);
            sb.append("|");
            sb.append(serviceChannel);
            sb.append("|");
            sb.append(storeId);
            // The separator goes only between products, so the result has no trailing semicolon.
            if (i < allProducts.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /* 更新配送取货及安装信息 */
    public void applyDeliveryInfos(JSONObject response) {
        // Header fields are overwritten with optString, so keys missing from cartHeadInfo become
        // empty strings. Nothing changes when there is no header.
        if (response == null) {
            return;
        }
        JSONObject cartHeadInfoJson = response.optJSONObject("cartHeadInfo");
        if (cartHeadInfoJson != null && basicInfo != null) {
            basicInfo.combineDeliveryType = cartHeadInfoJson.optString("combineDeliveryType");
            basicInfo.onTimeTips = cartHeadInfoJson.optString("onTimeTips");
            basicInfo.transportFee = cartHeadInfoJson.optString("transportFee");
        }
        // 配送取货信息
        JSONArray deliveryAndInstallInfos = response.optJSONArray("deliveryAndInstallInfos");
        if (deliveryAndInstallInfos == null || deliveryAndInstallInfos.length() == 0) {
            return;
        }
        // The pool is computed once and covers virtual-shop and SWL products with their subs and
        // gifts.
        List<Cart2ProductInfo> productsForDelivery = getProductsForDelivery();
        // 获取savedInfo的值
        String itemNo = "";
        for (int i = 0; i < deliveryAndInstallInfos.length(); i++) {
            // Reset for each entry so an earlier entry's itemNo never carries over.
            itemNo = "";
            JSONObject deliveryAndInstallInfo = deliveryAndInstallInfos.optJSONObject(i);
            if (deliveryAndInstallInfo != null) {
                JSONObject savedInfo = deliveryAndInstallInfo.optJSONObject("savedInfo");
                if (savedInfo != null) {
                    itemNo = savedInfo.optString("itemNo");
                }
            }
            // 找到对应的商品，将配送取货及安装信息应用到商品中
            for (Cart2ProductInfo productInfo : productsForDelivery) {
                // Products flagged by the isPptvCard check are never matched.
                if (productInfo.isPptvCard) {
                    // PPTV卡忽略
                    continue;
                }
                // Only the first product with a matching itemNo receives the whole
                // delivery-and-install entry.
                if (itemNo.equals(productInfo.itemNo)) {
                    productInfo.restoreSavedInfo(deliveryAndInstallInfo);
                    break;
                }
            }
        }
    }

    /* 获取支付方式 */
    private String getPaymentCode() {
        // Always returns "1" for the payment parameter, whatever payInfo holds.
        return "1";
    }

    public void setBasicInfo(Cart2BasicInfo basicInfo) {
        // The first call stores the given object. Later calls copy into the existing object
        // through copyFrom, so its identity never changes.
        if (this.basicInfo == null) {
            this.basicInfo = basicInfo;
        } else {
            this.basicInfo.copyFrom(basicInfo);
        }
    }

    /**
     * 更新当前购物车发票信息
     */
    public void setInvoiceInfo(Cart2InvoiceInfo newInvoiceInfo) {
        // Same rule as setBasicInfo: the first call stores the object and later ones copy into it.
        if (invoiceInfo == null) {
            invoiceInfo = newInvoiceInfo;
        } else {
            invoiceInfo.copyFrom(newInvoiceInfo);
        }
    }

    /**
     * 获取itemNo相符的商品
     */
    public Cart2ProductInfo findProductBySku(String cmmdtyCode) {
        // Compares the argument with each product's itemNo across getAllProducts, so gifts are
        // searched but bundle parents are not. The first match wins, and a null argument would
        // throw.
        List<Cart2ProductInfo> allProducts = getAllProducts();
        for (Cart2ProductInfo sub : allProducts) {
            if (cmmdtyCode.equals(sub.itemNo)) {
                return sub;
            }
        }
        return null;
    }

    /**
     * 已使用的优惠券是否与给出的券码完全一致
     */
    public boolean isCouponCodesMatch(List<String> codes) {
        // Needs equal sizes and every used code present in codes. For example, codes [A,B] against
        // used [A,A] returns true, while codes [A,A] against used [A,B] returns false.
        if (codes == null || codes.isEmpty()) {
            return false;
        }
        if (couponUseInfos == null || couponUseInfos.isEmpty()) {
            return false;
        }
        if (codes.size() != couponUseInfos.size()) {
            return false;
        }
        for (Cart2CouponUseInfo couponUseInfo : couponUseInfos) {
            if (!codes.contains(couponUseInfo.couponCode)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 结算金额是否与给出的金额不同
     */
    public boolean isAmountChanged(double amount) {
        // Compares doubles exactly. With no header the settle amount is 0, so any non-zero
        // argument reports a change.
        return getSettleAmount() != amount;
    }

    public void updateCheckoutFlag(boolean modifyCheckout) {
        // When header or delivery info is missing, the flag is left as it was.
        if (basicInfo != null && deliveryInfo != null) {
            localFields.modifyCheckout = modifyCheckout && basicInfo.isCheckoutEnabled() && deliveryInfo.isDeliverable();
        }
    }

    public List<Cart2PayInfo> loadPayInfos(Map<String, String> payCodeMap, PaymentInfo paymentInfo, Pair2 coupon) {
        // Builds one pay info per shared payment code, in paymentCodes order. The parsed payInfo
        // is reused for its own code, and every other code gets a new entry with enableState "1".
        List<Cart2PayInfo> payInfos = new ArrayList<>();
        for (String code : paymentCodes) {
            // 当前的支付方式代表其代码
            if (payInfo != null && code.equals(payInfo.payType)) {
                payInfos.add(payInfo);
                continue;
            }
            try {
                // JSONObject.put returns the same object, which is why the calls can be chained
                // into one constructor argument.
                payInfos.add(new Cart2PayInfo(new JSONObject().put("payType", code).put("enableState", "1")));
            } catch (JSONException e) {
                SuningLog.e(this, e.getMessage());
            }
        }
        return payInfos;
    }

    public static final Creator<Cart2Info> CREATOR = new Creator<Cart2Info>() {
        @Override
        public Cart2Info createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, not the JSON one, so restoring a parcel touches
            // neither the database nor preferences.
            return new Cart2Info(source);
        }

        @Override
        public Cart2Info[] newArray(int size) {
            return new Cart2Info[size];
        }
    };

    protected Cart2Info(Parcel in) {
        // Reads back in the same order writeToParcel used. Nothing is recomputed: paymentCodes,
        // displayShops and localFields come back as they were written.
        this.basicInfo = in.readParcelable(Cart2BasicInfo.class.getClassLoader());
        this.deliveryInfo = in.readParcelable(Cart2DeliveryInfo.class.getClassLoader());
        this.payInfo = in.readParcelable(Cart2PayInfo.class.getClassLoader());
        this.invoiceInfo = in.readParcelable(Cart2InvoiceInfo.class.getClassLoader());
        this.invoiceCategories = in.createStringArrayList();
        this.cardUseInfos = in.createTypedArrayList(Cart2CardUseInfo.CREATOR);
        this.couponUseInfos = in.createTypedArrayList(Cart2CouponUseInfo.CREATOR);
        this.discountInfos = in.createTypedArrayList(Cart2DiscountInfo.CREATOR);
        this.allianceDiscountInfo = in.readParcelable(Cart2AllianceDiscountInfo.class.getClassLoader());
        this.shopInfos = in.createTypedArrayList(Cart2ShopInfo.CREATOR);
        this.productInfos = in.createTypedArrayList(Cart2ProductInfo.CREATOR);
        this.errorInfos = in.createTypedArrayList(Cart2ErrorInfo.CREATOR);
        this.paymentCodes = in.createStringArrayList();
        this.displayShops = in.createTypedArrayList(Cart2ShopInfo.CREATOR);
        this.localFields = in.readParcelable(Cart2LocalFields.class.getClassLoader());
    }

    /**
     * For each product from getAllProducts, scans every entry and applies each one whose
     * cmmdtyLineNumber itemNo matches. Bundle parents are not in that list, so only their subs and
     * gifts are updated, and each product's itemNo must be non-null.
     */
    private void applyProductLines(JSONArray availableInvoiceTypesArray) {
        if (availableInvoiceTypesArray != null) {
            List<Cart2ProductInfo> allProducts = getAllProducts();
            // 更新商品发票类型
            for (Cart2ProductInfo productInfo : allProducts) {
                for (int i = 0; i < availableInvoiceTypesArray.length(); i++) {
                    JSONObject availJson = availableInvoiceTypesArray.optJSONObject(i);
                    if (availJson != null) {
                        JSONObject lineNumber = availJson.optJSONObject("cmmdtyLineNumber");
                        if (lineNumber != null && productInfo.itemNo.equals(lineNumber.optString("itemNo"))) {
                            productInfo.parseInvoiceTypes(availJson);
                        }
                    }
                }
            }
        }
    }
}
