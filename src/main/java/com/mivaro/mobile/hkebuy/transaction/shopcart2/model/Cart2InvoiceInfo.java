/*
 * Models the invoice chosen for an order, where invoiceType decides which of the many text fields
 * matter. Instances come from JSON, from VAT details, from a Parcel, or from small constructors
 * that leave the other fields null. copyFrom moves over only the fields that the source's type
 * uses. getDisplayText and getInvoiceTypeName map the type code to resource strings for display.
 * specialFlag feeds isSpecialInvoice.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import org.json.JSONObject;

public class Cart2InvoiceInfo extends BaseJsonModel implements Parcelable, Cloneable {

    public String invoiceType;
    public String invoiceTitle;
    public String invoiceProperty;
    public String taxPayerNo;
    public String regAddr;
    public String regPhone;

    public String accntBank;
    public String bankAccntNum;

    public String taxPayerAddr;
    public String taxPayerName;
    public String taxPayerPhone;

    public String invoiceContent;
    public String specialFlag;

    /**
     * Copies by the source's type: "02" and "04" take title and content, "01" takes title plus all
     * tax payer, bank and address fields, and any other type takes none of these. Fields not
     * copied keep this object's current values, so copying a "05" source over a filled "01" object
     * leaves the old tax payer data in place. invoiceProperty is never copied; specialFlag always
     * is.
     */
    public void copyFrom(Cart2InvoiceInfo info) {
        this.invoiceType = info.invoiceType;

        // The type was just copied from info, so these checks test the source's type, not the old
        // one.
        if ("02".equals(this.invoiceType) || "04".equals(this.invoiceType)) {
            this.invoiceTitle = info.invoiceTitle;
            this.invoiceContent = info.invoiceContent;
        } else if ("01".equals(this.invoiceType)) {
            this.invoiceTitle = info.invoiceTitle;
            this.taxPayerNo = info.taxPayerNo;
            this.regAddr = info.regAddr;
            this.regPhone = info.regPhone;
            this.accntBank = info.accntBank;
            this.bankAccntNum = info.bankAccntNum;
            this.taxPayerAddr = info.taxPayerAddr;
            this.taxPayerName = info.taxPayerName;
            this.taxPayerPhone = info.taxPayerPhone;
        }
        this.specialFlag = info.specialFlag;
    }

    /**
     * getString comes from BaseJsonModel and is applied to each key in turn.
     */
    public Cart2InvoiceInfo(JSONObject json) {
        this.invoiceType = getString(json, "invoiceType");
        this.invoiceTitle = getString(json, "invoiceTitle");
        this.invoiceProperty = getString(json, "invoiceProperty");
        this.taxPayerNo = getString(json, "taxPayerNo");
        this.regAddr = getString(json, "regAddr");
        this.regPhone = getString(json, "regPhone");
        this.accntBank = getString(json, "accntBank");
        this.bankAccntNum = getString(json, "bankAccntNum");
        this.taxPayerAddr = getString(json, "taxPayerAddr");
        this.taxPayerName = getString(json, "taxPayerName");
        this.taxPayerPhone = getString(json, "taxPayerPhone");
        this.invoiceContent = getString(json, "invoiceContent");
        // The JSON key here is "invoiceSpecialFlag", not the field's own name.
        this.specialFlag = getString(json, "invoiceSpecialFlag");
    }

    /**
     * Default choice is type "05" with specialFlag "01", so isSpecialInvoice is true and
     * getDisplayText shows the common special text.
     */
    public Cart2InvoiceInfo() {
        this.invoiceType = "05";
        this.specialFlag = "01";
    }

    /**
     * Always type "01". With null vatInfo every text field becomes "" instead of null. specialFlag
     * is left null either way, so isSpecialInvoice is false.
     */
    public Cart2InvoiceInfo(Cart2VATInfo vatInfo) {
        this.invoiceType = "01";
        if (vatInfo != null) {
            this.invoiceTitle = vatInfo.orgPartyName;
            this.invoiceProperty = "";
            this.taxPayerNo = vatInfo.certNo;

            this.regAddr = vatInfo.regAddr;
            this.regPhone = vatInfo.regPhone;
            this.accntBank = vatInfo.bankName;
            this.bankAccntNum = vatInfo.bankAccount;

            // Joins getFullAddress() and the street address with no separator.
            this.taxPayerAddr = vatInfo.getFullAddress() + vatInfo.address;
            this.taxPayerName = vatInfo.consigneeName;
            this.taxPayerPhone = vatInfo.consigneeMobile;
            this.invoiceContent = "";
        } else {
            this.invoiceTitle = "";
            this.invoiceProperty = "";
            this.taxPayerNo = "";

            this.regAddr = "";
            this.regPhone = "";
            this.accntBank = "";
            this.bankAccntNum = "";

            this.taxPayerAddr = "";
            this.taxPayerName = "";
            this.taxPayerPhone = "";
            this.invoiceContent = "";
        }
    }

    /**
     * All other fields, including specialFlag, stay null.
     */
    public Cart2InvoiceInfo(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * Fields other than these three stay null, so copyFrom or getDisplayText sees null content.
     */
    public Cart2InvoiceInfo(String invoiceType, String invoiceTitle, String taxPayerNo) {
        this.invoiceType = invoiceType;
        this.invoiceTitle = invoiceTitle;
        this.taxPayerNo = taxPayerNo;
    }

    /**
     * Same as above, plus invoiceContent, which for type "02" switches getDisplayText to the
     * content variant.
     */
    public Cart2InvoiceInfo(String invoiceType, String invoiceTitle,
                            String taxPayerNo, String invoiceContent) {
        this.invoiceType = invoiceType;
        this.invoiceTitle = invoiceTitle;
        this.taxPayerNo = taxPayerNo;
        this.invoiceContent = invoiceContent;
    }



    public String getDisplayText() {
        // Starts from the default text, which is returned for any type not matched below, for
        // example "03" or null.
        String displayText = StringUtil.getString(R.string.act_shopping_cart2_select_default);
        if ("01".equals(this.invoiceType)) {
            displayText = StringUtil.getString(R.string.act_shopping_cart2_invoice_vat, new Object[]{this.invoiceTitle});
        } else if ("02".equals(this.invoiceType)) {
            // For "02", a non-empty invoiceContent selects the longer text, with content then
            // title as format arguments.
            if (TextUtils.isEmpty(this.invoiceContent))
                displayText = StringUtil.getString(R.string.act_shopping_cart2_invoice_com, new Object[]{this.invoiceTitle});
            else
                displayText = StringUtil.getString(R.string.act_shopping_cart2_invoice_com_content, new Object[]{this.invoiceContent, this.invoiceTitle});
        } else if ("04".equals(this.invoiceType)) {
            displayText = StringUtil.getString(R.string.act_shopping_cart2_invoice_elc, new Object[]{this.invoiceTitle});
        } else if ("05".equals(this.invoiceType)) {
            // "05" depends only on specialFlag: "01" gives the special text, anything else the
            // no-invoice text.
            displayText = isSpecialInvoice() ? StringUtil.getString(R.string.act_shopping_cart2_common_special) : StringUtil.getString(R.string.act_shopping_cart2_no_ticket);
        }
        return displayText;
    }

    public String getInvoiceTypeName() {
        if ("04".equals(this.invoiceType)) {
            return StringUtil.getString(R.string.act_shopping_cart2_electronic_invoice);
        } else if ("01".equals(this.invoiceType)) {
            return StringUtil.getString(R.string.shoppingcart_vat_invoice);
        } else if ("05".equals(this.invoiceType)) {
            return StringUtil.getString(R.string.act_shopping_cart2_no_ticket);
        } else if ("02".equals(this.invoiceType)) {
            return StringUtil.getString(R.string.act_shopping_cart2_common_invoice);
        } else {
            // Unrecognized codes, null included, give an empty name rather than a default.
            return "";
        }
    }


    public boolean isSpecialInvoice() {
        // The literal goes first, so a null specialFlag gives false rather than throwing.
        return "01".equals(specialFlag);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow field copy; every field declared in this class is an immutable String, so the
        // clone and the original share no mutable state through them.
        return super.clone();
    }


    // ###############################################################################################
    // ###							       Parcelable Implementations                              ###
    // ###############################################################################################


    public static final Creator<com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2InvoiceInfo> CREATOR = new Creator<Cart2InvoiceInfo>() {
        @Override
        public Cart2InvoiceInfo createFromParcel(Parcel in) {
            return new Cart2InvoiceInfo(in);
        }

        @Override
        public Cart2InvoiceInfo[] newArray(int size) {
            return new Cart2InvoiceInfo[size];
        }
    };

    protected Cart2InvoiceInfo(Parcel in) {
        // Read order must match writeToParcel field for field; adding a field means adding it at
        // the same position in both.
        this.invoiceType = in.readString();
        this.invoiceTitle = in.readString();
        this.invoiceProperty = in.readString();
        this.taxPayerNo = in.readString();
        this.regAddr = in.readString();
        this.regPhone = in.readString();
        this.accntBank = in.readString();
        this.bankAccntNum = in.readString();
        this.taxPayerAddr = in.readString();
        this.taxPayerName = in.readString();
        this.taxPayerPhone = in.readString();
        this.invoiceContent = in.readString();
        this.specialFlag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Thirteen strings in a fixed order, mirrored by the Parcel constructor.
        dest.writeString(this.invoiceType);
        dest.writeString(this.invoiceTitle);
        dest.writeString(this.invoiceProperty);
        dest.writeString(this.taxPayerNo);
        dest.writeString(this.regAddr);
        dest.writeString(this.regPhone);
        dest.writeString(this.accntBank);
        dest.writeString(this.bankAccntNum);
        dest.writeString(this.taxPayerAddr);
        dest.writeString(this.taxPayerName);
        dest.writeString(this.taxPayerPhone);
        dest.writeString(this.invoiceContent);
        dest.writeString(this.specialFlag);
    }
}
