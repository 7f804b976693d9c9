/*
 * Holds one delivery choice for the checkout cart: a province, city, district and town, a detail
 * address, the receiver, and either home delivery or pick-up at a site with its site codes. An
 * instance is built from one of two JSON shapes, from a service DeliveryInfo, from a chosen
 * address or pick-up site, or from a Parcel, and the public fill methods can also overwrite an
 * existing instance in place. Its state is held in public mutable fields, mostly strings, whose
 * "1"/"0", "Y" and "01"/"02" values the is/has methods read. Going out, it becomes a DeliveryInfo,
 * an SNAddress, order request parameters, or a Parcel whose write and read order must stay in
 * step.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.transaction.modle.DeliveryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Cart2DeliveryInfo extends BaseJsonModel implements Parcelable {

    /**
     * Read by isSavedInfo, which is true only for the exact value "Y", unlike the "1"/"0" flags
     * elsewhere in this class.
     */
    public String hasSavedInfo;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String districtCode;
    public String districtName;
    public String townCode;
    public String townName;
    public String detailAddress;
    /**
     * Set only by the DeliveryInfo constructor and the Parcel, never from either JSON shape, and
     * passed on by toDeliveryInfo.
     */
    public String addressCode;
    public String receiverName;
    public String receiverMobile;
    public String receiverTel;
    /**
     * "01" is set for an address and "02" for a pick-up site; isHomeDelivery treats every value
     * other than "02" as home delivery, and several methods call equals on this field, so it must
     * be set before they run.
     */
    public String deliveryType;
    /**
     * "02" when the site type is "6", otherwise "01", both in the pick-up fill methods and in the
     * second JSON constructor.
     */
    public String pickupType;
    /**
     * Sent in toRequestParams under the key "selfPickupCode", the same key the second JSON
     * constructor reads it from.
     */
    public String selfTakeLocaleCode;
    public String selfTakeShopCode;
    /**
     * Read from the JSON key "deliveryRegionCode" but sent under "deliverRegionCode";
     * fillFromAddress sets it to the town code and the pick-up fills to the site's getJurstCode.
     */
    public String deliverRegionCode;
    public String postalCode;
    public String idNumber;
    public String aId;
    //是否默认地址。1：是默认 0:不是默认
    public String defaultAddress;
    /**
     * The second JSON constructor stores the raw value it reads (for example "6"), while the
     * pick-up fill methods store the already mapped pickupType ("02"), so what it holds depends on
     * how the instance was filled.
     */
    public String selfPickupType;
    public String receiverBakMobile;
    //送货上门限制
    public String recDeliveryLimit;
    //自提限制
    public String pickUpLimit;

    /**
     * siteIdText is copied only by the six-argument pick-up fill and zsnRun only by the
     * four-argument one; neither is in DeliveryInfo, so they are kept only through the Parcel.
     */
    public String siteIdText;
    public String zsnRun;
    public String isAshPlace;
    // From the address list: a recommended address or pick-up site (not one of the user's own),
    // "1" for an address that can't be chosen, its distance text, its source ("02" located) and
    // whether its site is self-run ("1"); the most addresses the user may keep and its text.
    public boolean recommended;
    public boolean recommendPick;
    public String disabledFlag;
    public String distance;
    public String sourceType;
    public String selfRunFlag;
    public String addressLimit;
    public String addressLimitText;

    /**
     * Reads the address-list shape, taking the id from "addrNum"; addressCode, idNumber,
     * selfPickupType, siteIdText and zsnRun are not read here and stay null.
     */
    public Cart2DeliveryInfo(JSONObject jsonObject) {
        aId = getString(jsonObject, "addrNum");
        hasSavedInfo = getString(jsonObject, "hasSavedInfo");
        provinceCode = getString(jsonObject, "provinceCode");
        provinceName = getString(jsonObject, "provinceName");
        cityCode = getString(jsonObject, "cityCode");
        cityName = getString(jsonObject, "cityName");
        districtCode = getString(jsonObject, "districtCode");
        districtName = getString(jsonObject, "districtName");
        townCode = getString(jsonObject, "townCode");
        townName = getString(jsonObject, "townName");
        detailAddress = getString(jsonObject, "detailAddress");
        receiverName = getString(jsonObject, "receiverName");
        receiverMobile = getString(jsonObject, "receiverMobile");
        receiverTel = getString(jsonObject, "receiverTel");
        deliveryType = getString(jsonObject, "deliveryType");
        pickupType = getString(jsonObject, "pickupType");
        selfTakeLocaleCode = getString(jsonObject, "selfTakeLocaleCode");
        selfTakeShopCode = getString(jsonObject, "selfTakeShopCode");
        deliverRegionCode = getString(jsonObject, "deliveryRegionCode");
        postalCode = getString(jsonObject, "postalCode");
        defaultAddress = getString(jsonObject, "defaultAddress");
        receiverBakMobile = getString(jsonObject, "receiverBakMobile");
        pickUpLimit = getString(jsonObject, "pickUpLimit");
        recDeliveryLimit = getString(jsonObject, "recDeliveryLimit");
        isAshPlace = getString(jsonObject, "isAshPlace");
        // Both recommend flags become true only for the exact string "1"; any other value, or
        // none, gives false.
        recommended = "1".equals(getString(jsonObject, "recommendFlag"));
        recommendPick = "1".equals(getString(jsonObject, "recommendPickFlag"));
        disabledFlag = getString(jsonObject, "disabledFlag");
        distance = getString(jsonObject, "distance");
        sourceType = getString(jsonObject, "sourceType");
        selfRunFlag = getString(jsonObject, "selfRunFlag");
        addressLimit = getString(jsonObject, "addressLimit");
        addressLimitText = getString(jsonObject, "addressLimitText");
    }

    /** No area chosen yet. */
    public boolean isUnset() {
        // Only the district is checked: a district code and name both present count as set even
        // with no town chosen.
        return !hasDistrictInfo();
    }

    public boolean isPickUp() {
        // True only for deliveryType "02", the complement of isHomeDelivery.
        return !isHomeDelivery();
    }

    /** Home delivery is possible unless its limit is "1"; pick-up unless the pick-up limit is "1". */
    public boolean isDeliverable() {
        // Only the limit of the current mode is read: home delivery with recDeliveryLimit "1"
        // gives false, while pick-up with pickUpLimit "0" or null gives true.
        return isHomeDelivery() ? !"1".equals(recDeliveryLimit) : !"1".equals(pickUpLimit);
    }

    public boolean isDeliverySupported() {
        // Always false for pick-up, whatever pickUpLimit holds.
        return isHomeDelivery() && isDeliverable();
    }

    /** A delivery time is chosen for home delivery only. */
    public boolean hasDeliveryTime() {
        // Gives the same answer as isHomeDelivery, so it is true for every deliveryType except
        // "02".
        return isHomeDelivery();
    }

    public int getAddressLimit() {
        // The string is parsed with PriceFormatter.parseInt, the same helper
        // getRecDeliveryLimitAsInt uses.
        return PriceFormatter.parseInt(addressLimit);
    }


    public void markDefaultAddress() {
        // Same "1" value that isDefaultAddress tests and that setReceiverAndAddress writes for
        // true.
        defaultAddress = "1";
    }

    /**
     * Overwrites this object as a home-delivery address; province, city and district are
     * dereferenced so they must be non-null, while a null address leaves townCode and townName as
     * they were.
     */
    public void fillFromAddress(TypedItem province, TypedItem city, TypedItem district, Cart2Address address) {
        deliveryType = "01"; // 送货上门
        provinceCode = province.getId();
        provinceName = province.getName();
        cityCode = city.getId();
        cityName = city.getName();
        districtCode = district.getId();
        districtName = district.getName();
        if (address != null) {
            townCode = address.getId();
            townName = address.getName();
        }
        // Takes townCode after the optional update, so with a null address the region code becomes
        // whatever town code this object already had; with an address whose id is "A1" both codes
        // become "A1".
        deliverRegionCode = townCode;
    }

    public String getRegionText() {
        // Joins the four names with no separator; a null part is appended as the four characters
        // null, as StringBuffer.append does.
        return new StringBuffer()
                .append(provinceName)
                .append(cityName)
                .append(districtName)
                .append(townName)
                .toString();
    }

    public String getCityDistrictTown() {
        // cityName seeds the buffer and must be non-null; district and town follow with "-"
        // between, so names X, Y and Z give "X-Y-Z".
        return new StringBuffer(cityName)
                .append("-")
                .append(districtName)
                .append("-")
                .append(townName)
                .toString();
    }

    /**
     * Copies the same fields that toDeliveryInfo writes; siteIdText, zsnRun, the recommend,
     * distance and address-limit fields and selected keep their defaults.
     */
    public Cart2DeliveryInfo(DeliveryInfo deliveryInfo) {
        hasSavedInfo = deliveryInfo.getHasSavedInfo();
        provinceCode = deliveryInfo.getProvinceCode();
        provinceName = deliveryInfo.getProvinceName();
        cityCode = deliveryInfo.getCityCode();
        cityName = deliveryInfo.getCityName();
        districtCode = deliveryInfo.getDistrictCode();
        districtName = deliveryInfo.getDistrictName();
        townCode = deliveryInfo.getTownCode();
        townName = deliveryInfo.getTownName();
        detailAddress = deliveryInfo.getDetailAddress();
        addressCode = deliveryInfo.getAddressCode();
        receiverName = deliveryInfo.getReceiverName();
        receiverMobile = deliveryInfo.getReceiverMobile();
        receiverTel = deliveryInfo.getReceiverTel();
        deliveryType = deliveryInfo.getDeliveryType();
        pickupType = deliveryInfo.getPickupType();
        selfTakeLocaleCode = deliveryInfo.getSelfTakeLocaleCode();
        selfTakeShopCode = deliveryInfo.getSelfTakeShopCode();
        deliverRegionCode = deliveryInfo.getDeliverRegionCode();
        postalCode = deliveryInfo.getPostalCode();
        idNumber = deliveryInfo.getIdNumber();
        aId = deliveryInfo.getaId();
        defaultAddress = deliveryInfo.getDefaultAddress();
        selfPickupType = deliveryInfo.getSelfPickupType();
        receiverBakMobile = deliveryInfo.getReceiverBakMobile();
        recDeliveryLimit = deliveryInfo.getRecDeliveryLimit();
        pickUpLimit = deliveryInfo.getPickUpLimit();
    }

    /**
     * Mirror of the DeliveryInfo constructor over the same field set, so a round trip keeps those
     * fields and drops the address-list and pick-up-site extras.
     */
    public DeliveryInfo toDeliveryInfo() {
        DeliveryInfo deliveryInfo = new DeliveryInfo();
        deliveryInfo.setHasSavedInfo(hasSavedInfo);
        deliveryInfo.setProvinceCode(provinceCode);
        deliveryInfo.setProvinceName(provinceName);
        deliveryInfo.setCityCode(cityCode);
        deliveryInfo.setCityName(cityName);
        deliveryInfo.setDistrictCode(districtCode);
        deliveryInfo.setDistrictName(districtName);
        deliveryInfo.setTownCode(townCode);
        deliveryInfo.setTownName(townName);
        deliveryInfo.setDetailAddress(detailAddress);
        deliveryInfo.setAddressCode(addressCode);
        deliveryInfo.setReceiverName(receiverName);
        deliveryInfo.setReceiverMobile(receiverMobile);
        deliveryInfo.setReceiverTel(receiverTel);
        deliveryInfo.setDeliveryType(deliveryType);
        deliveryInfo.setPickupType(pickupType);
        deliveryInfo.setSelfTakeLocaleCode(selfTakeLocaleCode);
        deliveryInfo.setSelfTakeShopCode(selfTakeShopCode);
        deliveryInfo.setDeliverRegionCode(deliverRegionCode);
        deliveryInfo.setPostalCode(postalCode);
        deliveryInfo.setIdNumber(idNumber);
        deliveryInfo.setaId(aId);
        deliveryInfo.setDefaultAddress(defaultAddress);
        deliveryInfo.setSelfPickupType(selfPickupType);
        deliveryInfo.setReceiverBakMobile(receiverBakMobile);
        deliveryInfo.setRecDeliveryLimit(recDeliveryLimit);
        deliveryInfo.setPickUpLimit(pickUpLimit);

        return deliveryInfo;
    }

    /**
     * The address and receiver as request parameters, as saved with the cart and sent with the
     * order.
     */
    public List<NameValuePair> toRequestParams() {
        List<NameValuePair> params = new ArrayList<>();
        // The province code is always "HOK" whatever this holds, while provinceName is this one's.
        params.add(new BasicNameValuePair("provinceCode", "HOK"));
        params.add(new BasicNameValuePair("provinceName", provinceName));
        params.add(new BasicNameValuePair("cityCode", cityCode));
        params.add(new BasicNameValuePair("cityName", cityName));
        params.add(new BasicNameValuePair("districtCode", districtCode));
        params.add(new BasicNameValuePair("districtName", districtName));
        params.add(new BasicNameValuePair("townCode", townCode));
        params.add(new BasicNameValuePair("townName", townName));

        params.add(new BasicNameValuePair("detailAddress", detailAddress));
        params.add(new BasicNameValuePair("receiverName", receiverName));
        params.add(new BasicNameValuePair("receiverMobile", receiverMobile));
        params.add(new BasicNameValuePair("receiverBakMobile", receiverBakMobile));
        params.add(new BasicNameValuePair("receiverTel", receiverTel));
        params.add(new BasicNameValuePair("deliveryType", deliveryType));
        params.add(new BasicNameValuePair("deliverRegionCode", deliverRegionCode));
        params.add(new BasicNameValuePair("deliveryToVillageFlag", "1"));

        // The three pick-up fields are added only for deliveryType "02"; for home delivery those
        // keys are absent from the list rather than sent empty.
        if (deliveryType.equals("02")) {
            params.add(new BasicNameValuePair("pickupType", pickupType));
            params.add(new BasicNameValuePair("selfTakeShopCode", selfTakeShopCode));
            params.add(new BasicNameValuePair("selfPickupCode", selfTakeLocaleCode));
        }

        // The list keeps insertion order, so postalCode, idNumber and aId always come last, after
        // any pick-up fields.
        params.add(new BasicNameValuePair("postalCode", postalCode));
        params.add(new BasicNameValuePair("idNumber", idNumber));
        params.add(new BasicNameValuePair("aId", aId));
        return params;
    }

    //送货上门限制转int
    public int getRecDeliveryLimitAsInt(){
        return PriceFormatter.parseInt(recDeliveryLimit);
    }

    public boolean isReceiverInfoIncomplete() {
        // TextUtils.isEmpty counts null and "" alike; town, detail address and backup mobile are
        // not checked, so a receiver with name, mobile, province, city and district passes.
        return TextUtils.isEmpty(receiverName)
                || TextUtils.isEmpty(receiverMobile)
                || TextUtils.isEmpty(provinceName)
                || TextUtils.isEmpty(cityName)
                || TextUtils.isEmpty(districtName);
    }

    public boolean isSavedInfo() {
        return "Y".equals(hasSavedInfo);
    }

    public boolean hasCityInfo() {
        // Both code and name must be non-empty, so a name without a code counts as missing;
        // hasProvinceInfo and hasDistrictInfo apply the same pair rule.
        return !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(cityName);
    }

    //是否默认地址
    public boolean isDefaultAddress(){
        return "1".equals(defaultAddress);
    }

    public boolean hasProvinceInfo() {
        return !TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(provinceName);
    }

    public boolean hasDistrictInfo() {
        return !TextUtils.isEmpty(districtCode) && !TextUtils.isEmpty(districtName);
    }

    public SNAddress toSNAddress() {
        // Each level wraps the one above it and all three share one timestamp; town and detail
        // address are not carried into the result.
        long time = System.currentTimeMillis();
        Province province = new Province(provinceName, "", provinceCode, "", time);
        City city = new City(province, cityName, "", cityCode, "", time);
        District district = new District(city, districtName, "", districtCode, "", time);
        return new SNAddress(district);
    }

    public String getFullAddressWithDetail() {
        // Plain concatenation with no separator; a null part becomes the text null.
        return provinceName + cityName + districtName + townName + detailAddress;
    }

    public boolean isHomeDelivery() {
        // Any value other than "02", including "01" and "", counts as home delivery; deliveryType
        // must be non-null here.
        return !deliveryType.equals("02");
    }

    /**
     * Null province, city or district leave the current values in place, but pickUpSite must be
     * non-null; receiver fields are not touched, unlike the six-argument overload, and zsnRun is
     * copied only here.
     */
    public void fillFromPickUpSite(TypedItem province, TypedItem city, TypedItem district,
                                   Cart2PickUpSite pickUpSite) {
        deliveryType = "02"; // 自提
        if (province != null) {
            provinceCode = province.getId();
            provinceName = province.getName();
        }
        if (city != null) {
            cityCode = city.getId();
            cityName = city.getName();
        }
        if (district != null) {
            districtCode = district.getId();
            districtName = district.getName();
        }
        // Town code and region code both come from the site's jurst code, and the site name is
        // stored as the town name.
        townCode = pickUpSite.getJurstCode();
        townName = pickUpSite.getSiteName();
        detailAddress = pickUpSite.getSiteAddress();
        deliverRegionCode = pickUpSite.getJurstCode();
        // Site type "6" maps to pickupType "02" and any other value, including null, to "01";
        // selfPickupType then gets this mapped value, not the raw site type.
        pickupType = "6".equals(pickUpSite.getSiteType()) ? "02" : "01";
        selfPickupType = pickupType;
        selfTakeLocaleCode = pickUpSite.getPickupSiteCode(); // 自提点部码
        selfTakeShopCode = pickUpSite.getStoreCode(); // 自提点店码
        zsnRun = pickUpSite.getZsnRun();
    }

    /**
     * Reads the cart-response shape: "pickupAddress" of "1" gives pick-up ("02") and anything else
     * or a missing key (optString yields "") gives home delivery ("01"); the id comes from
     * "addressID" instead of "addrNum", the province name is a fixed literal, and addressCode,
     * addressLimit and addressLimitText are not read.
     */
    public Cart2DeliveryInfo(boolean isPickUp, JSONObject deliverInfo) {
        boolean delivery = deliverInfo.optString("pickupAddress").equals("1");
        deliveryType = delivery ? "02" : "01";
        aId = getString(deliverInfo, "addressID");
        hasSavedInfo = getString(deliverInfo, "hasSavedInfo");
        provinceCode = getString(deliverInfo, "provinceCode");
        provinceName = "香港";
        cityCode = getString(deliverInfo, "cityCode");
        cityName = getString(deliverInfo, "cityName");
        districtCode = getString(deliverInfo, "districtCode");
        districtName = getString(deliverInfo, "districtName");
        townCode = getString(deliverInfo, "townCode");
        townName = getString(deliverInfo, "townName");
        if ("02".equals(deliveryType)) {
            // For pick-up the town name is cut at the first full-width "（", so "Site（Area）"
            // becomes "Site"; a name without that character is kept whole.
            townName = townName.split("（")[0];
        }
        detailAddress = getString(deliverInfo, "detailAddress");
        receiverName = getString(deliverInfo, "receiverName");
        receiverMobile = getString(deliverInfo, "receiverMobile");
        receiverTel = getString(deliverInfo, "receiverTel");
        // optString yields "" for a missing key, so pickupType falls back to "01"; the raw value
        // stays in selfPickupType.
        selfPickupType = deliverInfo.optString("selfPickupType");
        pickupType = selfPickupType.equals("6") ? "02" : "01";
        selfTakeLocaleCode = deliverInfo.optString("selfPickupCode");
        selfTakeShopCode = getString(deliverInfo, "selfTakeShopCode");
        deliverRegionCode = getString(deliverInfo, "deliveryRegionCode");
        postalCode = getString(deliverInfo, "postalCode");
        defaultAddress = getString(deliverInfo, "defaultAddress");
        idNumber = getString(deliverInfo, "idNumber");
        receiverBakMobile = getString(deliverInfo, "receiverBakMobile");
        pickUpLimit = getString(deliverInfo, "pickUpLimit");
        recDeliveryLimit = getString(deliverInfo, "recDeliveryLimit");
        isAshPlace = getString(deliverInfo, "isAshPlace");
        recommended = "1".equals(getString(deliverInfo, "recommendFlag"));
        recommendPick = "1".equals(getString(deliverInfo, "recommendPickFlag"));
        disabledFlag = getString(deliverInfo, "disabledFlag");
        distance = getString(deliverInfo, "distance");
        sourceType = getString(deliverInfo, "sourceType");
        selfRunFlag = getString(deliverInfo, "selfRunFlag");
    }


    /**
     * Same pick-up fill as the four-argument overload, plus the receiver name and mobile from the
     * caller and siteIdText and selected copied from the site; zsnRun is left as it was.
     */
    public void fillFromPickUpSite(TypedItem province, TypedItem city, TypedItem district,
                                   String name, String tel, Cart2PickUpSite pickUpSite) {
        deliveryType = "02"; // 自提
        if (province != null) {
            provinceCode = province.getId();
            provinceName = province.getName();
        }
        if (city != null) {
            cityCode = city.getId();
            cityName = city.getName();
        }
        if (district != null) {
            districtCode = district.getId();
            districtName = district.getName();
        }
        townCode = pickUpSite.getJurstCode();
        townName = pickUpSite.getSiteName();
        detailAddress = pickUpSite.getSiteAddress();
        deliverRegionCode = pickUpSite.getJurstCode();
        pickupType = "6".equals(pickUpSite.getSiteType()) ? "02" : "01";
        selfPickupType = pickupType;
        selfTakeLocaleCode = pickUpSite.getPickupSiteCode(); // 自提点部码
        selfTakeShopCode = pickUpSite.getStoreCode(); // 自提点店码
        receiverMobile = tel;
        receiverName = name;

        siteIdText = pickUpSite.siteIdText;
        selected = pickUpSite.selected;
    }

    /**
     * Changes only the three receiver fields; receiverTel and the address stay as they were.
     */
    public void setReceiver(String receiver, String phone, String bakPhone) {
        receiverName = receiver;
        receiverMobile = phone;
        receiverBakMobile = bakPhone;
    }

    public void setReceiverAndAddress(String receiver, String phone, String bakPhone,
                                      String detailAddress, String postalCode, boolean defaultAddress) {
        this.receiverName = receiver;
        this.receiverMobile = phone;
        this.receiverBakMobile = bakPhone;
        this.detailAddress = detailAddress;
        this.postalCode = postalCode;
        // Stored as "1" or "0" so that isDefaultAddress reads it back.
        this.defaultAddress = defaultAddress ? "1" : "0";
    }

    /**
     * Builds a home-delivery instance; every field fillFromAddress does not set stays null,
     * including the receiver.
     */
    public Cart2DeliveryInfo(TypedItem province, TypedItem city, TypedItem district, Cart2Address address) {
        fillFromAddress(province, city, district, address);
    }

    /**
     * Builds a pick-up instance with no receiver; the six-argument constructor or setReceiver
     * supplies one.
     */
    public Cart2DeliveryInfo(TypedItem province, TypedItem city, TypedItem district, Cart2PickUpSite pickUpSite) {
        fillFromPickUpSite(province, city, district, pickUpSite);
    }

    public Cart2DeliveryInfo(TypedItem province, TypedItem city, TypedItem district,
                             String name, String tel, Cart2PickUpSite pickUpSite) {
        fillFromPickUpSite(province, city, district, name, tel, pickUpSite);
    }

    /**
     * Set only from a pick-up site in the six-argument fill, and kept through the Parcel as its
     * last byte.
     */
    public boolean selected;

    /**
     * Android uses this to rebuild instances from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<Cart2DeliveryInfo> CREATOR = new Creator<Cart2DeliveryInfo>() {
        @Override
        public Cart2DeliveryInfo createFromParcel(Parcel in) {
            return new Cart2DeliveryInfo(in);
        }

        @Override
        public Cart2DeliveryInfo[] newArray(int size) {
            return new Cart2DeliveryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; the three booleans go as single bytes of 1 or 0.
        dest.writeString(hasSavedInfo);
        dest.writeString(provinceCode);
        dest.writeString(provinceName);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(districtCode);
        dest.writeString(districtName);
        dest.writeString(townCode);
        dest.writeString(townName);
        dest.writeString(detailAddress);
        dest.writeString(addressCode);
        dest.writeString(receiverName);
        dest.writeString(receiverMobile);
        dest.writeString(receiverTel);
        dest.writeString(deliveryType);
        dest.writeString(pickupType);
        dest.writeString(selfTakeLocaleCode);
        dest.writeString(selfTakeShopCode);
        dest.writeString(deliverRegionCode);
        dest.writeString(postalCode);
        dest.writeString(idNumber);
        dest.writeString(aId);
        dest.writeString(defaultAddress);
        dest.writeString(selfPickupType);
        dest.writeString(receiverBakMobile);
        dest.writeString(recDeliveryLimit);
        dest.writeString(pickUpLimit);
        dest.writeString(siteIdText);
        dest.writeString(zsnRun);
        dest.writeString(isAshPlace);
        dest.writeByte((byte) (recommended ? 1 : 0));
        dest.writeByte((byte) (recommendPick ? 1 : 0));
        dest.writeString(disabledFlag);
        dest.writeString(distance);
        dest.writeString(sourceType);
        dest.writeString(selfRunFlag);
        dest.writeString(addressLimit);
        dest.writeString(addressLimitText);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Reads back in the exact order writeToParcel wrote; adding a field to one side without the
     * other shifts every later value into the wrong field.
     */
    protected Cart2DeliveryInfo(Parcel in) {
        hasSavedInfo = in.readString();
        provinceCode = in.readString();
        provinceName = in.readString();
        cityCode = in.readString();
        cityName = in.readString();
        districtCode = in.readString();
        districtName = in.readString();
        townCode = in.readString();
        townName = in.readString();
        detailAddress = in.readString();
        addressCode = in.readString();
        receiverName = in.readString();
        receiverMobile = in.readString();
        receiverTel = in.readString();
        deliveryType = in.readString();
        pickupType = in.readString();
        selfTakeLocaleCode = in.readString();
        selfTakeShopCode = in.readString();
        deliverRegionCode = in.readString();
        postalCode = in.readString();
        idNumber = in.readString();
        aId = in.readString();
        defaultAddress = in.readString();
        selfPickupType = in.readString();
        receiverBakMobile = in.readString();
        recDeliveryLimit = in.readString();
        pickUpLimit = in.readString();
        siteIdText = in.readString();
        zsnRun = in.readString();
        isAshPlace = in.readString();
        recommended = in.readByte() != 0;
        recommendPick = in.readByte() != 0;
        disabledFlag = in.readString();
        distance = in.readString();
        sourceType = in.readString();
        selfRunFlag = in.readString();
        addressLimit = in.readString();
        addressLimitText = in.readString();
        selected = in.readByte() != 0;
    }

}
