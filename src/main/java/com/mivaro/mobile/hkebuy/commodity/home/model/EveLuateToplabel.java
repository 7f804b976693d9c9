/*
 * Describes one review label with its id, name, count and type, and can travel as a Parcel or be
 * Java-serialized. writeToParcel and createFromParcel handle the four fields in the same order:
 * id, name, count, type. That order must stay in step on both sides.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 类功能描述：评价标签统计模型
 */
public class EveLuateToplabel implements Parcelable, Serializable {

	private int labelId;
	private String labelName;
	private int labelCount;
	private String labelType;

	public static final Creator<EveLuateToplabel> CREATOR = new Creator<EveLuateToplabel>() {
		@Override
		public EveLuateToplabel[] newArray(int size) {
			return null;
		}

		@Override
		public EveLuateToplabel createFromParcel(Parcel parcel) {
			EveLuateToplabel evaluateToplabel = new EveLuateToplabel();
			evaluateToplabel.labelId = parcel.readInt();
			evaluateToplabel.labelName = parcel.readString();
			evaluateToplabel.labelCount = parcel.readInt();
			evaluateToplabel.labelType = parcel.readString();
			return evaluateToplabel;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(labelId);
		dest.writeString(labelName);
		dest.writeInt(labelCount);
		dest.writeString(labelType);
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public int getLabelCount() {
		return this.labelCount;
	}

	public String getLabelName() {
		return this.labelName;
	}

	public void setLabelCount(int labelCount) {
		this.labelCount = labelCount;
	}

    /**
     * labelCnt is separate from labelCount and is not written to the parcel, so a parceled copy
     * loses it; getLabelCount reads only labelCount.
     */
    private int labelCnt;

    public void setLabelCnt(int labelCnt) {
        this.labelCnt = labelCnt;
    }
}
