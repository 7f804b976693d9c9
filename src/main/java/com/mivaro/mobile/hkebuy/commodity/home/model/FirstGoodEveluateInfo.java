/*
 * Holds one review shown in a product detail page's review section, with reviewer, time, score,
 * images, tags, reply and source text. It is both Java-serializable and Parcelable. The parcel
 * path carries eleven of its thirteen fields and writes and reads them in one shared order. Values
 * enter through the setters or the parcel and leave through the getters.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 商品详情评价中得评价model
 */
public class FirstGoodEveluateInfo implements Parcelable, Serializable {
	private String evalId;
	private String evalUserName;
	private String evalTime;
	/**
	 * evalScore goes through the parcel with writeDouble and readDouble, so it must stay a double
	 * on both sides or every later field misaligns.
	 */
	private double evalScore;
	private String evalImage;
	private String evalTag;
	private String evalReply;
	/**
	 * evalLabel and evalNote are not part of writeToParcel or createFromParcel, so after a parcel
	 * round trip both are null.
	 */
	private String evalLabel;
	private String evalSource;
	private String evalExtra;
	private String evalPicUrl;
	private String evalSkuInfo;
	private String evalNote;

	public static final Creator<FirstGoodEveluateInfo> CREATOR = new Creator<FirstGoodEveluateInfo>() {
		@Override
		public FirstGoodEveluateInfo[] newArray(int size) {
			return null;
		}

		@Override
		public FirstGoodEveluateInfo createFromParcel(Parcel parcel) {
			// Reads must follow writeToParcel exactly. That means strings for id, user name and
			// time, then the double score, then seven strings from image through SKU info.
			FirstGoodEveluateInfo FirstGoodEveluateInfo = new FirstGoodEveluateInfo();
			FirstGoodEveluateInfo.evalId = parcel.readString();
			FirstGoodEveluateInfo.evalUserName = parcel.readString();
			FirstGoodEveluateInfo.evalTime = parcel.readString();
			FirstGoodEveluateInfo.evalScore = parcel.readDouble();
			FirstGoodEveluateInfo.evalImage = parcel.readString();
			FirstGoodEveluateInfo.evalTag = parcel.readString();
			FirstGoodEveluateInfo.evalReply = parcel.readString();
			FirstGoodEveluateInfo.evalSource = parcel.readString();
			FirstGoodEveluateInfo.evalExtra = parcel.readString();
			FirstGoodEveluateInfo.evalPicUrl = parcel.readString();
			FirstGoodEveluateInfo.evalSkuInfo = parcel.readString();
			return FirstGoodEveluateInfo;
		}
	};

	public String getEvalPicUrl() {
		return evalPicUrl;
	}

	public String getEvalSkuInfo() {
		return evalSkuInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(evalId);
		dest.writeString(evalUserName);
		dest.writeString(evalTime);
		dest.writeDouble(evalScore);
		dest.writeString(evalImage);
		dest.writeString(evalTag);
		dest.writeString(evalReply);
		dest.writeString(evalSource);
		dest.writeString(evalExtra);
		dest.writeString(evalPicUrl);
		dest.writeString(evalSkuInfo);
	}

	public String getEvalId() {
		return evalId;
	}

	public String getEvalUserName() {
		return evalUserName;
	}

	public void setEvalTag(String evalTag) {
		this.evalTag = evalTag;
	}

	public void setEvalReply(String evalReply) {
		this.evalReply = evalReply;
	}

	public void setEvalLabel(String evalLabel) {
		this.evalLabel = evalLabel;
	}

	public String getEvalTime() {
		return evalTime;
	}

	public void setEvalTime(String evalTime) {
		this.evalTime = evalTime;
	}

	public void setEvalId(String evalId) {
		this.evalId = evalId;
	}

	public void setEvalUserName(String evalUserName) {
		this.evalUserName = evalUserName;
	}

	public String getEvalTag() {
		return evalTag;
	}

	public String getEvalReply() {
		return evalReply;
	}

	public String getEvalLabel() {
		return evalLabel;
	}

	public void setEvalImage(String evalImage) {
		this.evalImage = evalImage;
	}

	public double getEvalScore() {
		return evalScore;
	}

	public String getEvalExtra() {
		return evalExtra;
	}

	public String getEvalSource() {
		return evalSource;
	}

	public void setEvalScore(double evalScore) {
		this.evalScore = evalScore;
	}

	public String getEvalNote() {
		return evalNote;
	}

	public void setEvalNote(String evalNote) {
		this.evalNote = evalNote;
	}
}
