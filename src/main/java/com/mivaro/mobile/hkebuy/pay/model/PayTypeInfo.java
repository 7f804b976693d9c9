/*
 * Describes one payment option for display: code, name, description, icon URL or local icon, the
 * default and availability flags, and the agreement title, URL and description. A PayType
 * constructor sets only the type and its local icon. A JSON constructor fills the text fields but
 * never sets payType. Both end in resolveIcon. Setters let callers override name, description,
 * code, default and availability after construction.
 */
package com.mivaro.mobile.hkebuy.pay.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;

import org.json.JSONObject;

/**
 * 支付类型信息
 */
public class PayTypeInfo {
	
	/**支付类型*/
	protected PayType payType;
	/**支付类型代码*/
	protected String payTypeCode;
	/**支付类型名称*/
	protected String payTypeName;
	/**支付说明*/
	protected String payTypeDesc;
	/**支付图标地址*/
	protected String payTypeIconUrl;
	/**是否默认支付类型*/
	private boolean defaultFlag;

	/*协议title*/
	protected String agreementTitle;
	/*协议地址*/
	protected String mobileAgreementUrl;
	/*协议描述*/
	protected String agreementDesc;
	
	/**
	 * Drawable resource id; stays 0 unless payType is ASIA_PAY.
	 */
	private int iconRes;
	
	/** 协议标题、地址、描述是否都不为空 */
	private boolean agreementComplete;
	/** 是否可用 */
	private boolean available;
	
	public PayTypeInfo(PayType payType) {
		this.payType = payType;
		resolveIcon();
	}
	
	public PayTypeInfo(JSONObject json) {
		parseFrom(json);
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public void setPayTypeDesc(String payTypeDesc) {
		this.payTypeDesc = payTypeDesc;
	}

	public void setPayTypeCode(String payTypeCode) {
		this.payTypeCode = payTypeCode;
	}
	
	
	protected void resolveIcon() {
		// Instances built from JSON have no payType, so they return here and keep iconRes at 0.
		if (payType == null) {
			return;
		}
		switch (payType) {
		case ASIA_PAY:
			iconRes = R.drawable.icon_pay_default_asia;
			break;

		default:
			break;
		}
	}

	
	
	private void parseFrom(JSONObject json) {
		payTypeCode = json.optString("payTypeCode");
		payTypeName = json.optString("payTypeName");
		payTypeDesc = json.optString("payTypeDesc");
		payTypeIconUrl = json.optString("payTypeIconUrl");
		// Only the exact string "1" counts as default; a missing key gives "" and so false.
		defaultFlag = TextUtils.equals(json.optString("defaultFlag"), "1");
		agreementTitle = json.optString("agreementTitle");
		mobileAgreementUrl = json.optString("mobileAgreementUrl");
		agreementDesc = json.optString("agreementDesc");
		// True only when all three agreement strings are non-empty. Example: a title and URL with
		// an empty description gives false.
		agreementComplete = (!TextUtils.isEmpty(agreementTitle) && 
				!TextUtils.isEmpty(mobileAgreementUrl) && !TextUtils.isEmpty(agreementDesc));

		resolveIcon();
	}
	
	public int getIconRes() {
		return iconRes;
	}

	public boolean isDefault() {
		return defaultFlag;
	}

	public void setDefault(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public String getMobileAgreementUrl() {
		return mobileAgreementUrl;
	}

	public String getPayTypeIconUrl() {
		return payTypeIconUrl;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public String getPayTypeCode() {
		return payTypeCode;
	}

	public String getPayTypeDesc() {
		return payTypeDesc;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
	
	public boolean isAgreementComplete() {
		return agreementComplete;
	}
	
	public String getAgreementTitle() {
		return agreementTitle;
	}
	
	public String getAgreementDesc() {
		return agreementDesc;
	}
}
