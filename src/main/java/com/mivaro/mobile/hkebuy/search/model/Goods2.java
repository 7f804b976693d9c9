/*
 * Models one goods entry of a search reply, filled from JSON in one of two layouts chosen by
 * "goodsType". The JSON constructor sends "p" entries to parseCompactGoods and all others to
 * parseFullGoods. parseFullGoods also runs ExtendedFields, which fills outer fields from
 * "extenalFileds" before fullPartNumber is derived. A separate constructor makes a "tip" marker
 * with no data. Callers read the public fields directly.
 */
package com.mivaro.mobile.hkebuy.search.model;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.display.search.util.NullTextChecker;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Goods2 implements Serializable {
	
	public	String	url;
	public	boolean	isBusinessField06;
	public	String	title; // 标题
	public	String	partNumber;
	public	String	salesCode; // 销售编码
	public	String	salesName; // 商户名称
	public	String	fullPartNumber;
	public	String	commentShow; // 评论展示
	public	String	praiseRate;
	public	String	contractPart1;
	public	String	contractLast;
	public	String	contractSecondLast;
	public	boolean	isSuningSale;
	public	boolean	snFlag;
	/**
	 * Defaults to "1"; the JSON constructor overwrites it with the reply value, and the tip
	 * constructor with "tip".
	 */
	public	String	goodsType = "1";
	public	List<String> appAttrTitles;
	public	String	contractInfo;
	public	String	mobilePic;
	public	String	picVersion;
	public	boolean	isMptm;
	public	boolean	isGd;
	public	boolean	hasSubs;
	public	String	subPartNumber;
	public	String	specifiedSub;
	public	String	zyhwgValue;
	public	boolean	isZyhwg;
	public	boolean	isHwg;
	public	String	buyType;
	
	/**
	 * Set to "1" when contractInfo is non-empty or when buyType is "3", "4" or "8"; otherwise it
	 * stays null.
	 */
	public	String	buyTypeFlag;
	// goodsType 为 "p" 时使用
	private void		parseCompactGoods(JSONObject jsonObj) {
		title = jsonObj.optString("catentdesc");
		partNumber = jsonObj.optString("partnumber");
		salesCode = jsonObj.optString("salesCode");
		salesName = jsonObj.optString("salesName");
		// Compact entries join partNumber and salesCode directly, without the padding used in
		// parseFullGoods, so "123" and "0000" give "1230000".
		fullPartNumber = partNumber + salesCode;
		JSONObject	extendedFieldsJsonObj = jsonObj.optJSONObject("extenalFileds");
		if (null != extendedFieldsJsonObj) {
			mobilePic = extendedFieldsJsonObj.optString("goodMobilePic");
		}
	}
	
	private void		parseFullGoods(JSONObject jsonObj) {
		title = jsonObj.optString("catentdesc");
		praiseRate = jsonObj.optString("praiseRate");
		partNumber = jsonObj.optString("partnumber");
		isSuningSale = jsonObj.optBoolean("isSuningSale");
		snFlag = jsonObj.optBoolean("snFlag");
		salesCode = jsonObj.optString("salesCode");
		salesName = jsonObj.optString("salesName");
		jsonObj.optBoolean("isFav");
		contractInfo = jsonObj.optString("contractInfos");
		// An empty contract string leaves the three contract parts null and does not set
		// buyTypeFlag here.
		if (NullTextChecker.isNullOrEmpty(contractInfo)) {
			contractInfo = "";
		} else {
			// The parts are "@"-separated: "a@b@c" gives contractPart1 "b", contractSecondLast "b"
			// and contractLast "c". With fewer than two parts, all three fields stay null.
			String[] hkContractInfos = contractInfo.split("@");
			if (hkContractInfos.length >= 2) {
				contractPart1 = hkContractInfos[1];
				contractLast = hkContractInfos[hkContractInfos.length - 1];
				contractSecondLast = hkContractInfos[hkContractInfos.length - 2];
			}
			buyTypeFlag = "1";
		}
		// extendedFields
		JSONObject extendedFieldsJsonObj = jsonObj.optJSONObject("extenalFileds");
		if (null != extendedFieldsJsonObj) {
			// Created only for its side effects: the inner constructor writes url, the flags, the
			// sub-item data and buyType into this object.
			new ExtendedFields(extendedFieldsJsonObj);
		}
		// Must run after ExtendedFields, which sets hasSubs and specifiedSub. A goods with subs
		// and a non-empty specifiedSub uses specifiedSub instead of partNumber. The chosen number
		// goes through SearchViewUtil.padTo18Digits before salesCode is appended.
		fullPartNumber = 
				new StringBuffer()
						.append(SearchViewUtil.padTo18Digits(
								(hasSubs && !TextUtils.isEmpty(specifiedSub)) ? specifiedSub : partNumber))
						.append(salesCode).toString();
	}

	/**
	 * 商品的类
	 */
	public Goods2() {

	}

	/*
	 * 标记
	 */
	public Goods2(String flag) {
		// Marker entry: only goodsType is set, to "tip", and every other field keeps its default.
		goodsType = "tip";
	}
	
	/*
	 * 构造函数
	 * @param jsonObj
	 */
	public Goods2(JSONObject jsonObj) {
		// A missing goodsType counts as "1", and any unrecognised value also gets full parsing.
		goodsType = jsonObj.optString("goodsType", "1");
		if ("1".equals(goodsType)) {
			parseFullGoods(jsonObj);
		} else if ("p".equals(goodsType)) {
			parseCompactGoods(jsonObj);
		} else {
			parseFullGoods(jsonObj);
		}
	}
	
	/*
	 * 附加字段
	 */
	public class ExtendedFields {
		/*
		 * 构造函数
		 * @param jsonObject
		 */
		public ExtendedFields(JSONObject jsonObject) {
			url = jsonObject.optString("url");
			if ("06".equals(jsonObject.optString("businessField1"))) {
				isBusinessField06 = true;
			}
			commentShow = jsonObject.optString("commentShow");
			JSONArray appAttrTitleJsonArr = jsonObject.optJSONArray("appAttrTitle");
			if (null != appAttrTitleJsonArr && appAttrTitleJsonArr.length() > 0) {
				appAttrTitles = new ArrayList<String>();
				int i, length;
				for (i = 0, length = appAttrTitleJsonArr.length(); i < length; i++) {
					String titleItem = appAttrTitleJsonArr.optString(i);
					if (0 != i) {
						titleItem = "|　" + titleItem;
					}
					appAttrTitles.add(titleItem);
				}
			}
			isMptm = "1".equals(jsonObject.optString("mptm"));
			isGd = "1".equals(jsonObject.optString("GD"));
			picVersion = jsonObject.optString("picVersion");
			// Sub-item data and the title override apply only when "subs" is non-empty; an empty
			// sub title keeps the catentdesc title.
			if (!TextUtils.isEmpty(jsonObject.optString("subs"))) {
				hasSubs = true;
				subPartNumber = jsonObject.optString("subPartnumber");
				specifiedSub = jsonObject.optString("specifiedSub");
				String title = jsonObject.optString("title");
				if (!TextUtils.isEmpty(title)) {
					Goods2.this.title = title;
				}
			}
			zyhwgValue = jsonObject.optString("ZYHWG");
			// A non-empty "ZYHWG" sets both isZyhwg and isHwg, while a non-empty "HWG" alone sets
			// only isHwg.
			if (!TextUtils.isEmpty(zyhwgValue)) {
				isZyhwg = true;
				isHwg = true;
			}
			if (!TextUtils.isEmpty(jsonObject.optString("HWG"))) {
				isHwg = true;
			}
				
			buyType = jsonObject.optString("buyType");
			// Only buy types "3", "4" and "8" set the flag here; any other value leaves a flag
			// already set from contract info unchanged.
			if ("3".equals(buyType) || "4".equals(buyType) || "8".equals(buyType)) {
				buyTypeFlag = "1";
			}
				
		}
	}
}
