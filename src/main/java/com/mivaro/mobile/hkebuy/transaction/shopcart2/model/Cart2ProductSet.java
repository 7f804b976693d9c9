/*
 * Groups cart products into one delivery set and builds summary flags from them as they are added.
 * The set is created with the constructor and then filled by addProduct, which fills the two lists
 * and updates the flags. getHint, getDeliveryLabelRes and the other query methods only read that
 * built-up state, so they reflect just the products added so far. toJson serialises the flattened
 * list for selection requests, and the Parcel constructor and writeToParcel carry every field in
 * one fixed order.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * <pre>
 *     desc   : 购物车2.0模型, 商品列表 (SKU 列表)
 * </pre>
 */
public class Cart2ProductSet implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, so its read order is the one
     * writeToParcel must produce.
     */
    public static final Creator<Cart2ProductSet> CREATOR = new Creator<Cart2ProductSet>() {
        @Override
        public Cart2ProductSet createFromParcel(Parcel in) {
            return new Cart2ProductSet(in);
        }

        @Override
        public Cart2ProductSet[] newArray(int size) {
            return new Cart2ProductSet[size];
        }
    };
    public boolean crossShop;
    /**
     * Top-level SKUs only, in insertion order; null until addProduct first runs.
     */
    public List<Cart2ProductInfo> products;
    /**
     * The flattened view: each added SKU followed by its sub-products, which never appear in
     * products.
     */
    public List<Cart2ProductInfo> allProducts;
    public String setCode;
    public String setName;
    public String title;    //显示标题
    public boolean delivery;    //true = 配送, false = 自提
    public boolean pickUp;
    public boolean hasSupplier;
    /**
     * Set only for a cross-shop set, and only by a product that is not supplier-delivered.
     */
    public boolean hasCShop;
    public boolean allMedical;
    public boolean hasPromo;
    public boolean allGifts;
    public boolean allFree;

    public Cart2ProductSet(String setCode, String setName, boolean delivery, boolean isT7CrossShop, boolean pickUp, String title) {
        this.setCode = setCode;
        this.setName = setName;
        this.delivery = delivery;
        this.crossShop = isT7CrossShop;
        this.pickUp = pickUp;
        this.title = title;
        // The all-style flags start true and addProduct can only clear them, while the has-style
        // flags start false and can only be set; so a set with no products reports allMedical,
        // allGifts and allFree as true.
        allMedical = true;
        allGifts = true;
        allFree = true;
    }

    protected Cart2ProductSet(Parcel in) {
        setCode = in.readString();
        setName = in.readString();
        this.crossShop = in.readByte() != 0;
        delivery = in.readByte() != 0;
        pickUp = in.readByte() != 0;
        title = in.readString();
        products = in.createTypedArrayList(Cart2ProductInfo.CREATOR);
        allProducts = in.createTypedArrayList(Cart2ProductInfo.CREATOR);
        hasSupplier = in.readByte() != 0;
        hasCShop = in.readByte() != 0;
        allMedical = in.readByte() != 0;
        hasPromo = in.readByte() != 0;
        allGifts = in.readByte() != 0;
        allFree = in.readByte() != 0;
    }

    /**
     * 添加 SKU
     * 1. 加入商品列表与全量列表
     * 2. 将包含的子商品加入全量列表
     */
    public void addProduct(Cart2ProductInfo product) {
        if (products == null) {
            products = new ArrayList<>();
        }
        if (allProducts == null) {
            allProducts = new ArrayList<>();
        }
        // Both lists are created before this null check, so even addProduct(null) leaves them
        // non-null and empty.
        if (product != null) {
            products.add(product);
            allProducts.add(product);
            if (product.hasSubProducts()) {
                allProducts.addAll(product.subProducts);
            }
            // Flags look only at the top-level product; its sub-products go into allProducts but
            // are never inspected. A supplier-delivered product takes the first branch, so it can
            // never set hasCShop.
            if (product.isSupplierDeliveryOne()) {
                hasSupplier = true;
            } else if (crossShop) {
                hasCShop = true;
            }
            if (!product.isMedical()) {
                allMedical = false;
            }
            // allGifts stays true only while every added product has isPptvCard set; the first
            // product without it clears the flag for good.
            if (product.isPptvCard) {
                hasPromo = true;
            } else {
                allGifts = false;
            }
            if (!product.hasStrategyFlag()) {
                allFree = false;
            }
        }
    }

    public String getHint() {
        // Checks run in priority order allFree, pickUp, allMedical. An empty set still has allFree
        // true and no first product, so it returns the switch-on string.
        if (allFree) {
            Cart2ProductInfo info = getFirstProduct();
            // A non-empty delivery hint from the first product overrides the shared string.
            if (info != null && !TextUtils.isEmpty(info.getDeliveryHint())) {
                return info.getDeliveryHint();
            }
            return StringUtil.getStringRes(R.string.act_cart2_les_switch_on);
        }
        if (pickUp) {
            return StringUtil.getStringRes(R.string.act_cart2_les_switch_on);
        }
        if (allMedical) {
            return StringUtil.getStringRes(R.string.act_cart2_les_medical);
        }
        return "";
    }

    public Cart2ProductInfo getFirstProduct() {
        if (products == null || products.isEmpty()) {
            return null;
        }
        return products.get(0);
    }

    /**
     * 获取首个备注
     */
    public String getFirstRemark() {
        // Returns the arrival hint, not the stored time, of the first product with a selected
        // arrival time; products must be non-null.
        for (Cart2ProductInfo product : products) {
            if (!TextUtils.isEmpty(product.selectedArrivalTime)) {
                return product.getArrivalHint();
            }
        }
        return "";
    }

    /**
     * 依次读取标签, 遇到空标签即停止
     */
    public String getFirstTag() {
        String code = "";
        // code is overwritten on each pass, so hints "a", "b" give "b", and "a", "", "c" give the
        // empty value; an empty list gives "".
        for (Cart2ProductInfo product : products) {
            code = product.pptvHint;
            if (TextUtils.isEmpty(code)) {
                break;
            }
        }
        return code;
    }

    /**
     * 是否为空
     */
    public boolean isEmpty() {
        return products == null || products.isEmpty();
    }

    /**
     * 是否全部被选中
     */
    public boolean isAllSelected() {
        // An empty list counts as all selected; products must be non-null.
        for (Cart2ProductInfo info : products) {
            if (!info.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public boolean isFirstSelected() {
        // Null entries are skipped and only the first non-null product decides, through its
        // strategy-40 check; with no such product the result is false.
        for (Cart2ProductInfo info : products) {
            if (info == null) {
                continue;
            }
            return info.isStrategy40();
        }
        return false;
    }

    /**
     * 是否包含任意特殊情况
     */
    public boolean hasAnySpecial() {
        for (Cart2ProductInfo info : products) {
            if (info.hasArrivalInterval()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasValidSetCode() {
        // Looks at setName, not setCode: null, empty or "0" give false.
        return !TextUtils.isEmpty(setName) && !"0".equals(setName);
    }

    public int getDeliveryLabelRes() {
        // Pick-up wins over every other flag. For a cross-shop delivery set with hasSupplier true
        // and hasCShop false the supplier label is chosen; with neither flag set the cross-shop
        // label is chosen. Outside cross-shop, hasCShop is never consulted.
        if (!delivery) {
            return R.string.act_cart2_pick_delivery;
        } else if (crossShop) {
            if (hasSupplier && hasCShop) {
                return R.string.act_cart2_delivery_supplier_cshop;
            } else if (hasSupplier) {
                return R.string.act_cart2_delivery_supplier;
            } else {
                return R.string.act_cart2_delivery_chsop;
            }
        } else {
            if (hasSupplier) {
                return R.string.act_cart2_delivery_supplier;
            }
            return R.string.act_cart2_delivery_sn;
        }
    }

    public String toJson(boolean setSelected) {
        JSONArray array = new JSONArray();
        // Walks allProducts, so sub-products are included while PPTV-card items are skipped;
        // allProducts must already exist, which needs at least one addProduct call or a parcel
        // carrying a list.
        for (Cart2ProductInfo info : allProducts) {
            if (info.isPptvCard) {
                continue;
            }
            array.put(info.toSelectionJson(true, setSelected, null));
        }
        return array.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must stay identical to the Parcel constructor, or every later value is
        // read into the wrong field.
        dest.writeString(setCode);
        dest.writeString(setName);
        dest.writeByte((byte) (crossShop ? 1 : 0));
        dest.writeByte((byte) (delivery ? 1 : 0));
        dest.writeByte((byte) (pickUp ? 1 : 0));
        dest.writeString(title);
        dest.writeTypedList(products);
        dest.writeTypedList(allProducts);
        dest.writeByte((byte) (hasSupplier ? 1 : 0));
        dest.writeByte((byte) (hasCShop ? 1 : 0));
        dest.writeByte((byte) (allMedical ? 1 : 0));
        dest.writeByte((byte) (hasPromo ? 1 : 0));
        dest.writeByte((byte) (allGifts ? 1 : 0));
        dest.writeByte((byte) (allFree ? 1 : 0));
    }

}
