/*
 * Holds one product of an order detail, built either from its JSON object or from a Parcel, and
 * hands every value out through getters. The JSON constructor copies the scalar fields with the
 * inherited reader helpers, then builds the button and link lists one element at a time. The
 * Parcel constructor and writeToParcel move the same values in one fixed order, and that order
 * must match on both sides. The nested OtherLink follows the same pattern for a name and a URL.
 * Two flags are turned into booleans by comparing them with "1"; every other flag is returned as
 * its raw string.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product of the order detail (an entry of "productList"): what it is and costs, its tags,
 * pick-up code, installation info, electronic invoice, its buttons ("buttons") and extra links
 * ("otherLinks"). Flags count as set for "1".
 */
public class MyProductOrderDetailNew extends JsonReaderBase implements Parcelable {

    /**
     * Every scalar field keeps the text exactly as it came from the JSON or the Parcel; nothing
     * here trims, checks or converts it.
     */
    private String orderItemId;
    private String productId;
    private String productCode;
    private String productName;
    /**
     * The price and the quantity stay strings, so any caller that needs numbers must parse them
     * itself and handle text that does not parse.
     */
    private String price;
    private String quantity;
    private String productType;
    private String imageSource;
    private String partnerProductCode;
    private String promotionFlag;
    private String promotionText;
    private String tipText;
    private String energyFlag;
    private String pickCode;
    private String specFlag;
    private String specText;
    private String installInfoType;
    private String installInfoText;
    private String installInfoUrl;
    private String phoneLabel;
    private String phoneNumber;
    private String serviceHiddenFlag;
    private String invoiceCode;
    private String invoiceNumber;
    private String invoicePwd;
    private String invoiceDesc;
    private String invoiceKind;
    /**
     * This flag and noServiceFlag have no plain getter; they are read only through isExWarranty
     * and isNoService.
     */
    private String exWarrantyFlag;
    private String noServiceFlag;

    /**
     * Each key goes through the inherited readString, so what a missing key yields is up to that
     * helper. The two lists are always created, even when their arrays are absent.
     */
    public MyProductOrderDetailNew(JSONObject json) {
        orderItemId = readString(json, "orderItemId");
        productId = readString(json, "productId");
        productCode = readString(json, "productCode");
        productName = readString(json, "productName");
        price = readString(json, "price");
        quantity = readString(json, "quantity");
        productType = readString(json, "productType");
        imageSource = readString(json, "imageSource");
        partnerProductCode = readString(json, "partnerProductCode");
        promotionFlag = readString(json, "promotionFlag");
        promotionText = readString(json, "promotionText");
        tipText = readString(json, "tipText");
        energyFlag = readString(json, "energyFlag");
        pickCode = readString(json, "pickCode");
        specFlag = readString(json, "specFlag");
        specText = readString(json, "specText");
        installInfoType = readString(json, "installInfoType");
        installInfoText = readString(json, "installInfoText");
        installInfoUrl = readString(json, "installInfoUrl");
        phoneLabel = readString(json, "phoneLabel");
        phoneNumber = readString(json, "phoneNumber");
        serviceHiddenFlag = readString(json, "serviceHiddenFlag");
        invoiceCode = readString(json, "invoiceCode");
        invoiceNumber = readString(json, "invoiceNumber");
        invoicePwd = readString(json, "invoicePwd");
        invoiceDesc = readString(json, "invoiceDesc");
        invoiceKind = readString(json, "invoiceKind");
        exWarrantyFlag = readString(json, "exWarrantyFlag");
        noServiceFlag = readString(json, "noServiceFlag");
        // The list is created before the loop, so it is never null after this constructor, and a
        // missing array just leaves it empty.
        buttons = new ArrayList<>();
        JSONArray buttonArray = readArray(json, "buttons");
        // The null check sits in the loop condition, so an absent array ends the loop at once.
        // Otherwise each element is wrapped by index: an array of three objects gives three
        // CommBtnModel entries in the same order.
        for (int i = 0; buttonArray != null && i < buttonArray.length(); i++) {
            buttons.add(new CommBtnModel(readObjectAt(buttonArray, i)));
        }
        otherLinks = new ArrayList<>();
        JSONArray linkArray = readArray(json, "otherLinks");
        // Same pattern as the buttons: an absent "otherLinks" array leaves an empty list, and each
        // present element becomes one OtherLink.
        for (int i = 0; linkArray != null && i < linkArray.length(); i++) {
            otherLinks.add(new OtherLink(readObjectAt(linkArray, i)));
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving, adding or dropping
     * one field on only one side shifts every later value into the wrong field.
     */
    protected MyProductOrderDetailNew(Parcel in) {
        orderItemId = in.readString();
        productId = in.readString();
        productCode = in.readString();
        productName = in.readString();
        price = in.readString();
        quantity = in.readString();
        productType = in.readString();
        imageSource = in.readString();
        partnerProductCode = in.readString();
        promotionFlag = in.readString();
        promotionText = in.readString();
        tipText = in.readString();
        energyFlag = in.readString();
        pickCode = in.readString();
        specFlag = in.readString();
        specText = in.readString();
        installInfoType = in.readString();
        installInfoText = in.readString();
        installInfoUrl = in.readString();
        phoneLabel = in.readString();
        phoneNumber = in.readString();
        serviceHiddenFlag = in.readString();
        invoiceCode = in.readString();
        invoiceNumber = in.readString();
        invoicePwd = in.readString();
        invoiceDesc = in.readString();
        invoiceKind = in.readString();
        exWarrantyFlag = in.readString();
        noServiceFlag = in.readString();
        // The lists come last and are rebuilt with each element type's CREATOR, to match the two
        // writeTypedList calls that end writeToParcel.
        buttons = in.createTypedArrayList(CommBtnModel.CREATOR);
        otherLinks = in.createTypedArrayList(OtherLink.CREATOR);
    }

    public String getOrderItemId() {
        return orderItemId;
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

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getProductType() {
        return productType;
    }

    public String getImageSource() {
        return imageSource;
    }

    public String getPartnerProductCode() {
        return partnerProductCode;
    }

    public String getPromotionFlag() {
        return promotionFlag;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getTipText() {
        return tipText;
    }

    public String getEnergyFlag() {
        return energyFlag;
    }

    public String getPickCode() {
        return pickCode;
    }

    public String getSpecFlag() {
        return specFlag;
    }

    public String getSpecText() {
        return specText;
    }

    public String getInstallInfoType() {
        return installInfoType;
    }

    public String getInstallInfoText() {
        return installInfoText;
    }

    public String getInstallInfoUrl() {
        return installInfoUrl;
    }

    public String getPhoneLabel() {
        return phoneLabel;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getServiceHiddenFlag() {
        return serviceHiddenFlag;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getInvoicePwd() {
        return invoicePwd;
    }

    public String getInvoiceDesc() {
        return invoiceDesc;
    }

    public String getInvoiceKind() {
        return invoiceKind;
    }

    /**
     * True only for the exact string "1". Because equals is called on the literal, "0", "true", an
     * empty string and null all give false without an exception.
     */
    public boolean isExWarranty() {
        return "1".equals(exWarrantyFlag);
    }

    /**
     * Same rule as isExWarranty, applied to noServiceFlag.
     */
    public boolean isNoService() {
        return "1".equals(noServiceFlag);
    }

    /**
     * Both constructors fill these lists. The getters return the live lists rather than copies, so
     * a caller's changes show up in this object.
     */
    private List<CommBtnModel> buttons;
    private List<OtherLink> otherLinks;

    public List<CommBtnModel> getButtons() {
        return buttons;
    }

    public List<OtherLink> getOtherLinks() {
        return otherLinks;
    }

    /** A link shown under the product: its text and the page it opens. */
    public static class OtherLink implements Parcelable {

        private final String linkName;
        private final String linkUrl;

        /**
         * OtherLink does not extend the reader base, so it reads with optString directly. With
         * org.json a missing key gives an empty string, not null.
         */
        OtherLink(JSONObject json) {
            linkName = json.optString("linkName");
            linkUrl = json.optString("linkUrl");
        }

        /**
         * Reads the two strings in the same order writeToParcel writes them.
         */
        OtherLink(Parcel in) {
            linkName = in.readString();
            linkUrl = in.readString();
        }

        public String getLinkName() {
            return linkName;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(linkName);
            dest.writeString(linkUrl);
        }

        /**
         * The outer class's createTypedArrayList uses this to rebuild each link when the product
         * is read back from a Parcel.
         */
        public static final Creator<OtherLink> CREATOR = new Creator<OtherLink>() {
            @Override
            public OtherLink createFromParcel(Parcel in) {
                return new OtherLink(in);
            }

            @Override
            public OtherLink[] newArray(int size) {
                return new OtherLink[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderItemId);
        dest.writeString(productId);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeString(quantity);
        dest.writeString(productType);
        dest.writeString(imageSource);
        dest.writeString(partnerProductCode);
        dest.writeString(promotionFlag);
        dest.writeString(promotionText);
        dest.writeString(tipText);
        dest.writeString(energyFlag);
        dest.writeString(pickCode);
        dest.writeString(specFlag);
        dest.writeString(specText);
        dest.writeString(installInfoType);
        dest.writeString(installInfoText);
        dest.writeString(installInfoUrl);
        dest.writeString(phoneLabel);
        dest.writeString(phoneNumber);
        dest.writeString(serviceHiddenFlag);
        dest.writeString(invoiceCode);
        dest.writeString(invoiceNumber);
        dest.writeString(invoicePwd);
        dest.writeString(invoiceDesc);
        dest.writeString(invoiceKind);
        dest.writeString(exWarrantyFlag);
        dest.writeString(noServiceFlag);
        dest.writeTypedList(buttons);
        dest.writeTypedList(otherLinks);
    }

    /**
     * Lets the Android framework rebuild this product from a Parcel, for example when it is read
     * back from a Bundle. newArray supplies typed arrays of the requested size.
     */
    public static final Creator<MyProductOrderDetailNew> CREATOR = new Creator<MyProductOrderDetailNew>() {
        @Override
        public MyProductOrderDetailNew createFromParcel(Parcel in) {
            return new MyProductOrderDetailNew(in);
        }

        @Override
        public MyProductOrderDetailNew[] newArray(int size) {
            return new MyProductOrderDetailNew[size];
        }
    };
}
