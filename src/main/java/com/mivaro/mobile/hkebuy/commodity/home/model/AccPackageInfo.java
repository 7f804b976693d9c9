/*
 * Holds one accessory package offered on a product detail page and moves it between Android
 * components as a Parcel. writeToParcel writes the seventeen fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into a fresh instance. The two lists
 * must be changed together, because any mismatch shifts every later value into the wrong field.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详情配件套餐
 */
public class AccPackageInfo implements Parcelable{
	public String packageId;
	public String packageSubtitle;
	public String packageImage;
	public String packageTitle;
	public String packagePrice;
	public String packageOriginalPrice;
	public String packageDesc;
	public String packageUrl;
	/**
	 * packageCode and packageSign are private and have no accessors here, so within this class
	 * only createFromParcel fills them.
	 */
	private String packageCode;
	private String packageSign;
	public float packageScore = 0.0f;
	public boolean selected = false;
	public String packageTag = "";
	public boolean checked = false;
	public String packageIcon;
	public String packageLink;
	public String packageExtra;

	public AccPackageInfo() {
		new ArrayList<>();
		new ArrayList<>();
		new HashMap<>();
	}

	public static final Creator<AccPackageInfo> CREATOR = new Creator<AccPackageInfo>() {
		@Override
		public AccPackageInfo createFromParcel(Parcel parcel) {
			// The no-argument constructor supplies the defaults, and every read that follows
			// overwrites them.
			AccPackageInfo accPackageInfo = new AccPackageInfo();
			accPackageInfo.packageId = parcel.readString();
			accPackageInfo.packageSubtitle = parcel.readString();
			accPackageInfo.packageImage = parcel.readString();
			accPackageInfo.packageTitle = parcel.readString();
			accPackageInfo.packagePrice = parcel.readString();
			accPackageInfo.packageOriginalPrice = parcel.readString();
			accPackageInfo.packageDesc = parcel.readString();
			// The read order is not the declaration order: packageTag follows packageDesc, and
			// packageUrl comes after packageSign. Keep it identical to writeToParcel.
			accPackageInfo.packageTag = parcel.readString();
			accPackageInfo.packageSign = parcel.readString();
			accPackageInfo.packageUrl = parcel.readString();
			accPackageInfo.packageCode = parcel.readString();
			accPackageInfo.packageScore = parcel.readFloat();
			// Booleans travel as one byte each, 1 for true and 0 for false; any other byte reads
			// back as false.
			accPackageInfo.selected = parcel.readByte() == 1;
			accPackageInfo.checked = parcel.readByte() == 1;
			accPackageInfo.packageIcon = parcel.readString();
			accPackageInfo.packageLink = parcel.readString();
			accPackageInfo.packageExtra = parcel.readString();
			return accPackageInfo;
		}

		@Override
		public AccPackageInfo[] newArray(int i) {
			return null;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageId);
		dest.writeString(packageSubtitle);
		dest.writeString(packageImage);
		dest.writeString(packageTitle);
		dest.writeString(packagePrice);
		dest.writeString(packageOriginalPrice);
		dest.writeString(packageDesc);
		dest.writeString(packageTag);
		dest.writeString(packageSign);
		dest.writeString(packageUrl);
		dest.writeString(packageCode);
		dest.writeFloat(packageScore);
		// createFromParcel compares this byte with 1, so a selected value of true is written as 1
		// and restores as true.
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeByte((byte) (checked ? 1 : 0));
		dest.writeString(packageIcon);
		dest.writeString(packageLink);
		dest.writeString(packageExtra);
	}
}
