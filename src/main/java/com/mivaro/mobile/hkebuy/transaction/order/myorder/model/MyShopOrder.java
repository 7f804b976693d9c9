/*
 * Models one shop's part of an order: supplier details, display flags, an optional red packet and
 * a list of MyProductOrder items, each of which may carry child products. The JSON constructor
 * takes the order number, date, shop id and source tag from its caller, reads the rest from the
 * shop object and passes the order number and shop id down to every product. The query methods
 * walk productList one child level deep to flatten items, count them, pick out special ones and
 * derive the shop's button codes. The class also round-trips through a Parcel, with writeToParcel
 * and the Parcel constructor sharing one field order, and most flags are strings compared with
 * "1".
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShopOrder extends JsonReaderBase implements Parcelable {

    /**
     * Never null after the JSON constructor; the iterating methods below rely on this and do not
     * check for null.
     */
    private List<MyProductOrder> productList;

    private String shopId;
    private String orderId;
    private String supplierCode;
    private String supplierName;
    private String showBtnConfirm;//显示确认收货
    private String supplierState;//状态
    private String showBtnLogistics;
    private String statusColor;
    private String supplierType;//入驻商类型
    private String isHwg;
    private String orderDate;//下单时间
    /**
     * Not read from JSON; set only through setProductCount or restored from a Parcel.
     */
    private int productCount;//商品总数量
    private RedPkgInfo redPkgInfo;//红包信息
    private String showBtnModifyOrder;//是否显示修改订单按钮
    private String modifyOrderUrl;//修改订单链接
    private String energySavingOrderState;//能效状态
    private String showApplicationBtn;
    private String sxFlag;
    private String mptmFlag;
    /**
     * tmsNo, refundFlag and tmsUrl come only from setTmsInfo or a Parcel, never from the shop
     * JSON.
     */
    private String tmsNo;
    private String refundFlag;
    private String tmsUrl;
    private String sourceTag;//订单标签

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * place but not the other shifts every later value.
     */
    protected MyShopOrder(Parcel in) {
        shopId = in.readString();
        orderId = in.readString();
        supplierCode = in.readString();
        supplierName = in.readString();
        showBtnConfirm = in.readString();
        supplierState = in.readString();
        showBtnLogistics = in.readString();
        statusColor = in.readString();
        supplierType = in.readString();
        isHwg = in.readString();
        orderDate = in.readString();
        showBtnModifyOrder = in.readString();
        modifyOrderUrl = in.readString();
        energySavingOrderState = in.readString();
        showApplicationBtn = in.readString();
        sxFlag = in.readString();
        mptmFlag = in.readString();
        // The RedPkgInfo class loader lets the nested Parcelable be recreated; a null written by
        // writeParcelable comes back as null.
        redPkgInfo = in.readParcelable(RedPkgInfo.class.getClassLoader());
        refundFlag = in.readString();
        tmsUrl = in.readString();
        tmsNo = in.readString();
        sourceTag = in.readString();
        productCount = in.readInt();
        // A null list written by writeTypedList reads back as null here, but the JSON constructor
        // never leaves productList null.
        productList = in.createTypedArrayList(MyProductOrder.CREATOR);
    }

    public static final Creator<MyShopOrder> CREATOR = new Creator<MyShopOrder>() {
        @Override
        public MyShopOrder createFromParcel(Parcel in) {
            return new MyShopOrder(in);
        }

        @Override
        public MyShopOrder[] newArray(int size) {
            return new MyShopOrder[size];
        }
    };

    /**
     * Because || binds tighter than ?:, this returns true only when the supplier code is non-empty
     * and the type is not "B"; getSupplierCode blanks the ten-zero code first, so that code is
     * hidden as well.
     */
    public boolean isShowSupplierCode() {
        return TextUtils.isEmpty(getSupplierCode()) || "B".equals(getSupplierType()) ? false : true;
    }

    public boolean isShowApplicationBtn() {
        return "1".equals(showApplicationBtn);
    }

    public String getSxFlag() {
        return sxFlag;
    }

    public String getModifyOrderUrl() {
        return modifyOrderUrl;
    }

    public String getMptmFlag() {
        return mptmFlag;
    }

    public boolean isShowBtnModifyOrder() {
        return "1".equals(showBtnModifyOrder);
    }

    public String getEnergySavingOrderState() {
        return energySavingOrderState;
    }

    public enum ShopType {
        SUNING, SWL, CSHOP
    }

    public String getShopId() {
        return shopId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * Assignment is by position: the second argument becomes tmsNo.
     */
    public void setTmsInfo(String refundflag, String atso, String tmsUrl){
        refundFlag = refundflag;
        tmsNo = atso;
        this.tmsUrl = tmsUrl;
    }

    /**
     * Lists only top-level product names; child products are not included.
     */
    public List<String> getProductNames() {
        List<String> names = new ArrayList<>();
        for (MyProductOrder p : productList) {
            names.add(p.getProductName());
        }
        return names;
    }

    /**
     * Flattens one level, with each top-level product followed directly by its children:
     * [A(a1,a2), B] gives [A, a1, a2, B]. Grandchildren are not visited.
     */
    public List<MyProductOrder> getAllProducts() {
        List<MyProductOrder> products = new ArrayList<>();
        for (MyProductOrder p : productList) {
            products.add(p);
            if (p.getChildProducts() != null && p.getChildProducts().size() > 0) {
                products.addAll(p.getChildProducts());
            }
        }
        return products;
    }

    /**
     * Counts the same items getAllProducts returns: two top-level products, one of them with three
     * children, give 5.
     */
    public int getTotalProductCount(){
        int size = productList.size();
        for (MyProductOrder order : productList) {
            if (order.getChildProducts() != null && order.getChildProducts().size() > 0) {
                size += order.getChildProducts().size();
            }
        }
        return size;
    }

    /**
     * Keeps tree order, parent before its children, and adds a product only once even when it is
     * both after-sale and gift.
     */
    public List<MyProductOrder> getSpecialProducts(){
        List<MyProductOrder> specialOrders = new ArrayList<>();
        int size = productList.size();
        for (int i = 0; i < size; i++) {
            MyProductOrder order = productList.get(i);
            if (order.isAfterSaleProduct() || order.isGiftProduct()) {
                specialOrders.add(order);
            }
            if (order.getChildProducts() != null && order.getChildProducts().size() > 0) {
                int childSize = order.getChildProducts().size();
                List<MyProductOrder> childList = order.getChildProducts();
                for (int j = 0; j < childSize; j++) {
                    MyProductOrder child = childList.get(j);
                    if (child.isAfterSaleProduct() || child.isGiftProduct()) {
                        specialOrders.add(child);
                    }
                }
            }
        }
        return specialOrders;
    }

    /**
     * Stops at the first break-point product and leaves it out, so [A, a1, B(break), C] gives [A,
     * a1]; with no break point the whole flattened list is returned.
     */
    public List<MyProductOrder> getProductsUntilBreak() {
        List<MyProductOrder> products = new ArrayList<>();
        List<MyProductOrder> list = getAllProducts();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MyProductOrder product = list.get(i);
            if(product.isBreakPoint()){
                break;
            }
            products.add(product);
        }
        return products;
    }

    public RedPkgInfo getRedPkgInfo() {
        return redPkgInfo;
    }

    /**
     * Null, or any value other than "A" or "B", maps to CSHOP.
     */
    public ShopType getShopType() {
        return "B".equals(supplierType) ? ShopType.SWL : ("A".equals(supplierType) ? ShopType.SUNING : ShopType.CSHOP);
    }

    public boolean isRefundFlag(){
        return "1".equals(refundFlag);
    }

    /**
     * The inner break leaves only the child loop, but hasProduct stays true, so the result is true
     * once any top-level or child product qualifies.
     */
    public boolean hasAfterSaleProduct() {
        boolean hasProduct = false;
        for (MyProductOrder product : productList) {
            if (product.isAfterSaleProduct()) {
                hasProduct = true;
                break;
            }
            if (product.getChildProducts() != null && product.getChildProducts().size() > 0) {
                for (MyProductOrder childProduct : product.getChildProducts()) {
                    if (childProduct.isAfterSaleProduct()) {
                        hasProduct = true;
                        break;
                    }
                }
            }
        }
        return hasProduct;
    }

    /**
     * Same scan as hasAfterSaleProduct, testing isGiftProduct instead.
     */
    public boolean hasGiftProduct() {
        boolean hasProduct = false;
        for (MyProductOrder product : productList) {
            if (product.isGiftProduct()) {
                hasProduct = true;
                break;
            }
            if (product.getChildProducts() != null && product.getChildProducts().size() > 0) {
                for (MyProductOrder childProduct : product.getChildProducts()) {
                    if (childProduct.isGiftProduct()) {
                        hasProduct = true;
                        break;
                    }
                }
            }
        }
        return hasProduct;
    }

    public boolean isShowBtnLogistics() {
        return "1".equals(showBtnLogistics);
    }

    public String getStatusColor() {
        return statusColor;
    }


    /**
     * Codes are appended in a fixed order, not sorted: with only showBtnConfirm and refundFlag set
     * to "1", the result is [7, 6]. The first two codes depend on the product tree and the rest on
     * the shop's "1" flags.
     */
    public ArrayList<Integer> getButtonTypes() {
        ArrayList<Integer> btnTypes = new ArrayList<>();
        if (hasAfterSaleProduct()) {
            btnTypes.add(3);
        }
        if (hasGiftProduct()) {
            btnTypes.add(4);
        }
        if("1".equals(showBtnConfirm)){
            btnTypes.add(7);
        }
        if("1".equals(refundFlag)){
            btnTypes.add(6);
        }
        if("1".equals(showApplicationBtn)) {
            btnTypes.add(8);
        }
        if("1".equals(showBtnLogistics)){
            btnTypes.add(9);
        }

        if ("1".equals(showBtnModifyOrder)) {
            btnTypes.add(10);
        }
        return btnTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the Parcel constructor field for field, since that constructor reads values back
     * purely by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(orderId);
        dest.writeString(supplierCode);
        dest.writeString(supplierName);
        dest.writeString(showBtnConfirm);
        dest.writeString(supplierState);
        dest.writeString(showBtnLogistics);
        dest.writeString(statusColor);
        dest.writeString(supplierType);
        dest.writeString(isHwg);
        dest.writeString(orderDate);
        dest.writeString(showBtnModifyOrder);
        dest.writeString(modifyOrderUrl);
        dest.writeString(energySavingOrderState);
        dest.writeString(showApplicationBtn);
        dest.writeString(sxFlag);
        dest.writeString(mptmFlag);
        dest.writeParcelable(redPkgInfo, flags);
        dest.writeString(refundFlag);
        dest.writeString(tmsUrl);
        dest.writeString(tmsNo);
        dest.writeString(sourceTag);
        dest.writeInt(productCount);
        dest.writeTypedList(productList);
    }

    /**
     * Order id, date, shop id and source tag come from the caller, not the shop JSON; JSON keys
     * are lower-case except statusColor, isSx, mptmFlag and redPkgInfo.
     */
    public MyShopOrder(JSONObject jsonObject, String date, String orderNo, String shopId, String sourceTag) {
        orderId = orderNo;
        orderDate = date;
        this.shopId = shopId;
        this.sourceTag = sourceTag;

        statusColor = readString(jsonObject, "statusColor");
        supplierCode = readString(jsonObject, "suppliercode");
        supplierName = readString(jsonObject, "suppliername");
        supplierState = readString(jsonObject, "supplierstate");
        supplierType = readString(jsonObject, "suppliertype");
        isHwg = readString(jsonObject, "ishwg");
        showBtnConfirm = readString(jsonObject, "showbtnconfirm");
        showBtnLogistics = readString(jsonObject, "showbtnlogistics");
        showBtnModifyOrder = readString(jsonObject, "showbtnmodifyorder");
        modifyOrderUrl = readString(jsonObject, "modifyorderurl");
        energySavingOrderState = readString(jsonObject, "energysavingorderstate");
        showApplicationBtn = readString(jsonObject, "isshowapplicationbtn");
        sxFlag = readString(jsonObject, "isSx");
        mptmFlag = readString(jsonObject, "mptmFlag");

        // redPkgInfo stays null when readObject finds no object.
        JSONObject redPkgInfoObject = readObject(jsonObject, "redPkgInfo");
        if (redPkgInfoObject != null) {
            redPkgInfo = new RedPkgInfo(redPkgInfoObject);
        }

        // Created before the array check, so a shop with no productlist still gets an empty list.
        productList = new ArrayList<>();
        JSONArray orderProductArray = readArray(jsonObject, "productlist");
        if (orderProductArray != null) {
            for (int i = 0; i < orderProductArray.length(); i++) {
                JSONObject temp = readObjectAt(orderProductArray, i);
                // Every slot becomes a product even if readObjectAt returns null; how
                // MyProductOrder handles null is up to that class.
                productList.add(new MyProductOrder(temp, orderNo, shopId));
            }
        }
    }

    public boolean isHwg() {
        return "1".equals(isHwg);
    }

    public boolean isShowBtnConfirm() {
        return "1".equals(showBtnConfirm);
    }

    /**
     * Returns true for a null or empty list, and false as soon as a top-level product has
     * productFlag "1"; child products are not checked.
     */
    public boolean isNoneProductFlagged() {
        if (productList != null && !productList.isEmpty()) {
            for (MyProductOrder productOrder : productList) {
                if ("1".equals(productOrder.getProductFlag())) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Replaces this one ten-zero code with "" and returns any other value, null included,
     * unchanged.
     */
    public String getSupplierCode() {
        return "0000000000".equals(supplierCode) ? "" : supplierCode;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierState() {
        return supplierState;
    }

    public String getSupplierType() {
        return supplierType;
    }
}
