/*
 * Holds an image address with its pixel width and height, and passes them between components as a
 * Parcel written and read in the order address, width, height.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：图片地址及尺寸
 */
public class ImageUrlInfo implements Parcelable {

	private String imageUrl;
	private int width;
	private int height;

	public ImageUrlInfo() {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Parses a decimal integer: "640" gives 640. Null, "" or "640px" throw NumberFormatException,
	 * and the width becomes 0.
	 */
	public void setWidth(String width) {
		try {
			this.width = Integer.parseInt(width);
		} catch (NumberFormatException e) {
			this.width = 0;
		}
	}

	/**
	 * Follows the same rule as setWidth(String): anything that is not a plain integer gives a
	 * height of 0.
	 */
	public void setHeight(String height) {
		try {
			this.height = Integer.parseInt(height);
		} catch (NumberFormatException e) {
			this.height = 0;
		}
	}

	public static final Creator<ImageUrlInfo> CREATOR = new Creator<ImageUrlInfo>() {
		@Override
		public ImageUrlInfo[] newArray(int size) {
			return new ImageUrlInfo[size];
		}

		@Override
		public ImageUrlInfo createFromParcel(Parcel parcel) {
			return new ImageUrlInfo(parcel);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeInt(width);
		dest.writeInt(height);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	private ImageUrlInfo(Parcel in) {
		imageUrl = in.readString();
		width = in.readInt();
		height = in.readInt();
	}
}
