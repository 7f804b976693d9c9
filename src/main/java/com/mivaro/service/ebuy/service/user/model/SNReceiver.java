/*
 * Holds one receiver entry with name, phone, region address, free-text detail, a concatenated full
 * address text, postal code, preference flag and jurstCode. Instances are built in four ways: from
 * cached JSON through getSNReceiver, which pairs with toJSONString; from a server site object
 * through the JSONObject constructor; from a Parcel through CREATOR, which pairs with
 * writeToParcel; or from form values through the public constructors, which delegate to
 * updateReceiver and updateAddress. A non-empty siteCode marks a self-pickup entry. totalAddress
 * is derived from the address names and is rebuilt by each update method. When no jurstCode is
 * supplied, it is assembled from the city, district and town PD codes.
 */
package com.mivaro.service.ebuy.service.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 * 
 */
public class SNReceiver implements Parcelable {

	/**
	 * 标识默认收货地址
	 */
	public static final String FLAG_DEFAULT_RECEIVER = "100000000010";

	/**
	 * 标识非默认收货地址
	 */
	public static final String FLAG_NON_DEFAULT_RECEIVER = "100000000020";
	
	/**
	 * Rebuilds instances through the private Parcel constructor, so the field order there must
	 * match writeToParcel.
	 */
	public static final Parcelable.Creator<SNReceiver> CREATOR = new Parcelable.Creator<SNReceiver>() {
		public SNReceiver createFromParcel(Parcel in) {
			return new SNReceiver(in);
		}

		public SNReceiver[] newArray(int size) {
			return null;
		}
	};

	private String addressNo;

	/**
	 * An empty value means a delivery address and a non-empty one means self-pickup, as tested by
	 * isSelfPick and the site constructor.
	 */
	private String siteCode = "";

	/**
	 * Only the site JSON constructor sets this; toJSONString and writeToParcel do not carry it, so
	 * restored instances keep the "" initializer.
	 */
	private String siteType = "";

	/**
	 * May be null; isIllegal reports a null address as illegal, and updateAddressContent then uses
	 * the detail text alone.
	 */
	private SNAddress address;

	/**
	 * 自定义地址内容，不包括省、市、区、街道
	 */
	private String addressContent;

	/**
	 * 自定义地址内容，包括省、市、区、街道
	 */
	private String totalAddress;

	private String postalCode;

	/**
	 * 收货人
	 */
	private String receiverName;

	/**
	 * 手机号
	 */
	private String receiverPhone;

	/**
	 * Set to one of the two FLAG constants by updateAddress and setDefaultReceiver; from JSON it
	 * is whatever string the input held.
	 */
	private String preferFlag;

	private String jurstCode;

	/**
	 * Returns null for empty input or malformed JSON, which is logged. Missing keys become ""
	 * through optString, and siteType is not read.
	 */
	public static SNReceiver getSNReceiver(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {
			SNReceiver snReceiver = new SNReceiver();
			JSONObject obj = new JSONObject(json);
			snReceiver.addressNo = obj.optString("addressNo");
			snReceiver.siteCode = obj.optString("siteCode");
			snReceiver.addressContent = obj.optString("addressContent");
			snReceiver.totalAddress = obj.optString("totalAddress");
			snReceiver.postalCode = obj.optString("postalCode");
			snReceiver.receiverName = obj.optString("receiverName");
			snReceiver.receiverPhone = obj.optString("receiverPhone");
			snReceiver.preferFlag = obj.optString("preferFlag");
			snReceiver.jurstCode = obj.optString("jurstCode");
			JSONObject addressObj = obj.optJSONObject("address");
			// toJSONString writes an empty object for a null address, so this check turns that
			// empty object back into null on the round trip.
			if (addressObj != null && addressObj.length() != 0) {
				snReceiver.address = SNAddress.getSNAddress(addressObj);
			} else {
				snReceiver.address = null;
			}
			return snReceiver;
		} catch (JSONException e) {
			SuningLog.e("SNReceiver getSNReceiver", e);
		}

		return null;
	}

	/**
	 * Used only by getSNReceiver, which then fills the fields directly.
	 */
	private SNReceiver() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes; siteType is not in the parcel and stays "".
	 */
	private SNReceiver(Parcel in) {
		addressNo = in.readString();
		siteCode = in.readString();
		address = in.readParcelable(SNAddress.class.getClassLoader());
		addressContent = in.readString();
		totalAddress = in.readString();
		postalCode = in.readString();
		receiverName = in.readString();
		receiverPhone = in.readString();
		preferFlag = in.readString();
		jurstCode = in.readString();
	}

	/**
	 * @param receiverName
	 *            收货人
	 * @param receiverPhone
	 *            手机号
	 * @param address
	 *            地址
	 * @param detailAddress
	 *            详细地址，不包括省、市、区、街道
	 * @param postalCode
	 *            邮编
	 */
	public SNReceiver(String receiverName, String receiverPhone,
			SNAddress address, String detailAddress, String postalCode,
			boolean isDefault) {
		// With a null address the object stays at its initializers: siteCode and siteType are "",
		// and every other field is null.
		if (address == null) {
			return;
		}

		this.addressNo = "";
		this.siteCode = "";
		this.siteType = "";
		// updateAddress also sets preferFlag, postalCode and jurstCode, so these calls complete
		// the object.
		updateReceiver(receiverName, receiverPhone);
		updateAddress(address, detailAddress, postalCode, isDefault);
	}

	/**
	 * @param receiverName
	 *            收货人
	 * @param receiverPhone
	 *            手机号
	 * @param address
	 *            地址
	 */
	public SNReceiver(String receiverName, String receiverPhone,
			SNAddress address) {
		if (address == null) {
			return;
		}
		this.addressNo = "";
		// A non-empty siteCode makes isSelfPick true, and updateAddress(SNAddress) builds
		// totalAddress with the store name.
		this.siteCode = "143000000080";
		this.siteType = "";
		updateReceiver(receiverName, receiverPhone);
		updateAddress(address);
	}

	/**
	 * @param addressNo
	 *            地址编号
	 * @param receiverName
	 *            收货人
	 * @param receiverPhone
	 *            手机号
	 * @param address
	 *            地址
	 * @param detailAddress
	 *            详细地址，不包括省、市、区、街道
	 * @param postalCode
	 *            邮编
	 */
	public SNReceiver(String addressNo, String receiverName,
			String receiverPhone, SNAddress address, String detailAddress,
			String postalCode, boolean isDefault) {
		if (address == null) {
			return;
		}

		this.addressNo = addressNo;
		this.siteCode = "";
		this.siteType = "";
		updateReceiver(receiverName, receiverPhone);
		updateAddress(address, detailAddress, postalCode, isDefault);
	}

	/**
	 * Reads server site keys such as recipient, tel and zipCode, which differ from the keys
	 * toJSONString writes, so it cannot parse that output. All region objects share one timestamp.
	 */
	public SNReceiver(JSONObject siteJson) {
		if (siteJson == null) {
			return;
		}
		addressNo = siteJson.optString("addressNo");
		siteCode = siteJson.optString("siteCode");
		siteType = siteJson.optString("siteType");
		SNAddress newAddr;
		long time = System.currentTimeMillis();
		Province province = new Province(siteJson.optString("provinceName"),
				siteJson.optString("province"),
				siteJson.optString("provinceCode"), "", time);
		City city = new City(province, siteJson.optString("cityName"),
				siteJson.optString("city"), siteJson.optString("cityCode"),
				siteJson.optString("cityMdm"), time);
		District district = new District(city,
				siteJson.optString("districtName"),
				siteJson.optString("district"),
				siteJson.optString("districtCode"), "", time);
		// The Town and Store objects are built from the same town* keys; only siteCode decides
		// which type is used.
		boolean isDelivery = TextUtils.isEmpty(siteCode);
		if (isDelivery) { // 送货地址
			Town town = new Town(district, siteJson.optString("townName"),
					siteJson.optString("town"), siteJson.optString("townCode"),
					"", time);
			newAddr = new SNAddress(town);
		} else { // 就近自提
			Store store = new Store(district, siteJson.optString("townName"),
					siteJson.optString("town"), siteJson.optString("townCode"),
					"", time);
			newAddr = new SNAddress(store);
		}
		this.address = newAddr;
		addressContent = siteJson.optString("addressContent");
		// Joins the names with no separators. For example, names "A", "B", "C" and "D" with
		// content "No.5" give "ABCDNo.5".
		totalAddress = new StringBuffer(address.getProvinceName()).append(
				address.getCityName()).append(address.getDistrictName())
				.append(isDelivery ? address.getTownName() : address.getStoreName()).append(addressContent)
				.toString();
		receiverName = siteJson.optString("recipient");
		receiverPhone = siteJson.optString("tel");
		preferFlag = siteJson.optString("preferFlag");
		postalCode = siteJson.optString("zipCode");

		jurstCode = siteJson.optString("jurstCode");
		// 没有地址编码时，按 市+区县+乡镇 拼出
		if (TextUtils.isEmpty(jurstCode)) {
			// All three PD codes must be non-empty. For example, "01", "02" and "03" give
			// "010203"; if any code is empty, jurstCode stays "".
			if (!TextUtils.isEmpty(address.getCityPDCode())
					&& !TextUtils.isEmpty(address.getDistrictPDCode())
					&& !TextUtils.isEmpty(address.getTownPDCode())) {
				jurstCode = address.getCityPDCode()
						+ address.getDistrictPDCode()
						+ address.getTownPDCode();
			}
		}
	}

	/**
	 * Returns false whenever this receiver is illegal; otherwise it compares the province, city
	 * and district B2C codes. The argument must be non-null, because its getters are called
	 * directly.
	 */
	public boolean addressEquals(SNAddress address) {
		if (isIllegal()) {
			return false;
		}

		if (!TextUtils.isEmpty(this.address.getCityB2CCode())) {
			return this.address.getProvinceB2CCode().equals(address.getProvinceB2CCode())
					&& this.address.getCityB2CCode().equals(address.getCityB2CCode())
					&& this.address.getDistrictB2CCode().equals(address.getDistrictB2CCode());
		}

		return !TextUtils.isEmpty(this.address.getCityPDCode())
				&& this.address.getProvincePDCode().equals(address.getProvincePDCode())
				&& this.address.getCityPDCode().equals(address.getCityPDCode())
				&& this.address.getDistrictPDCode().equals(address.getDistrictPDCode());
	}

	/**
	 * Used for pickup entries. totalAddress ends with the store name and has no detail text, and
	 * preferFlag, postalCode and jurstCode are all cleared to "".
	 */
	public void updateAddress(SNAddress address) {
		this.address = address;
		if (address == null) {
			this.address = new SNAddress();
		}
		this.address = address;
		totalAddress = new StringBuffer(address.getProvinceName()).append(
				address.getCityName()).append(address.getDistrictName())
				.append(address.getStoreName()).toString();
		this.preferFlag = "";
		this.postalCode = "";
		this.jurstCode = "";
	}

	/**
	 * Used for delivery entries. totalAddress ends with the town name followed by the detail text,
	 * and jurstCode is rebuilt from scratch.
	 */
	public void updateAddress(SNAddress address, String addressContent,
			String postalCode, boolean isDefault) {
		this.address = address;
		if (address == null) {
			this.address = new SNAddress();
		}
		this.addressContent = addressContent;
		totalAddress = new StringBuffer(address.getProvinceName()).append(
				address.getCityName()).append(address.getDistrictName())
				.append(address.getTownName()).append(addressContent)
				.toString();
		// isDefault true stores FLAG_DEFAULT_RECEIVER, which isDefaultReceiver later matches.
		this.preferFlag = isDefault ? FLAG_DEFAULT_RECEIVER : FLAG_NON_DEFAULT_RECEIVER;
		this.postalCode = postalCode;
		this.jurstCode = "";
		// 地址编码：市+区县+乡镇
		if (TextUtils.isEmpty(jurstCode)) {
			if (!TextUtils.isEmpty(address.getCityPDCode())
					&& !TextUtils.isEmpty(address.getDistrictPDCode())
					&& !TextUtils.isEmpty(address.getTownPDCode())) {
				this.jurstCode = address.getCityPDCode()
						+ address.getDistrictPDCode()
						+ address.getTownPDCode();
			}
		}

	}

	/**
	 * With no address chosen, totalAddress is just the detail text; otherwise it is rebuilt with
	 * the town name, never the store name.
	 */
	public void updateAddressContent(String detailAddress) {
		this.addressContent = detailAddress;
		if (address == null) { // 未选择
			totalAddress = detailAddress;
		} else {
			totalAddress = new StringBuffer(address.getProvinceName()).append(
					address.getCityName()).append(address.getDistrictName())
					.append(address.getTownName()).append(detailAddress)
					.toString();
		}
	}

	/**
	 * A null code is ignored, but an empty string does overwrite the current value.
	 */
	public void updateJurstCode(String code) {
		if (null != code) {
			jurstCode = code;
		}
	}

	public void updateReceiver(String receiverName, String receiverPhone) {
		this.receiverName = receiverName;
		this.receiverPhone = receiverPhone;
	}

	public void updateSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public SNAddress getAddress() {
		return address;
	}

	public String getAddressContent() {
		return addressContent;
	}

	public String getAddressNo() {
		return addressNo;
	}
	
	public String getJurstCode() {
		return jurstCode;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getPreferFlag() {
		return preferFlag;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public String getSiteType() {
		return siteType;
	}

	public String getTotalAddress() {
		return totalAddress;
	}

	/**
	 * Exact string match, so a null or any other flag value counts as not default.
	 */
	public boolean isDefaultReceiver() {
		return FLAG_DEFAULT_RECEIVER.equals(preferFlag);
	}

	/**
	 * 是否非法地址
	 */
	public boolean isIllegal() {
		// Legal only when the address exists and its province, city and district B2C codes are all
		// non-empty.
		if (address == null) {
			return true;
		}

		if (!TextUtils.isEmpty(address.getProvinceB2CCode())
				&& !TextUtils.isEmpty(address.getCityB2CCode())
				&& !TextUtils.isEmpty(address.getDistrictB2CCode())) {
			return false;
		}

		return true;

	}

	public boolean isSelfPick() {
		return !TextUtils.isEmpty(siteCode);
	}

	public void setDefaultReceiver(boolean isDefault) {
		preferFlag = isDefault ? FLAG_DEFAULT_RECEIVER : FLAG_NON_DEFAULT_RECEIVER;
	}

	/**
	 * Uses the same keys that getSNReceiver reads. JSONObject.put with a null value drops the key,
	 * so null fields come back as "". Returns "" if serialisation fails.
	 */
	public String toJSONString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("addressNo", addressNo);
			obj.put("siteCode", siteCode);
			obj.put("addressContent", addressContent);
			obj.put("totalAddress", totalAddress);
			obj.put("postalCode", postalCode);
			obj.put("receiverName", receiverName);
			obj.put("receiverPhone", receiverPhone);
			obj.put("preferFlag", preferFlag);
			obj.put("jurstCode", jurstCode);
			obj.put("address", address == null ? new JSONObject() : address
					.toJSON());

			return obj.toString();
		} catch (JSONException e) {
			SuningLog.e("SNAddress toJSONString", e);
		}
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must stay identical to the read order in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(addressNo);
		dest.writeString(siteCode);
		dest.writeParcelable(address, 0);
		dest.writeString(addressContent);
		dest.writeString(totalAddress);
		dest.writeString(postalCode);
		dest.writeString(receiverName);
		dest.writeString(receiverPhone);
		dest.writeString(preferFlag);
		dest.writeString(jurstCode);
	}

}
