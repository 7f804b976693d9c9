/*
 * Loads the main product detail for the shared GoodsDetailModel. setParams must run before the
 * task executes, since getUrl builds the path from the codes that setParams stores. onNetResponse
 * rejects deleted goods, fills the model through CartBaseItem, and reports unsellable states.
 * Parse failures, empty data and code 211 all return 2000, and network errors return 2001. Every
 * failure path reports to BPSTools through reportErrorCode or reportFailure, with the member
 * number, province and town joined by "#".
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.helper.FailStatistics;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.PasConfig;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.CartBaseItem;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.List;

import org.json.JSONObject;

public class GoodsDetailPageTask extends SuningJsonTask {

	/**
	 * Filled in place by the parser and shared with the caller, which reads the detail from it
	 * rather than from the net result.
	 */
	private final GoodsDetailModel goodsModel;
	
	private String provinceCode ;
	private String cityCode;
	private String districtCode;
	private String townCode;
	private String regionCode;
	private String promotionCode;
	private String sellerCode;
	private String productType;
	private String sourceChannel;
	private String pageSource;
	private String trackingId;

	public GoodsDetailPageTask(GoodsDetailModel goodsModel){
		this.goodsModel = goodsModel;
	}

	/**
	 * 设置请求参数
	 */
	public void setParams(String provinceCode,
			String cityCode,
			String districtCode,
			String townCode,
			String regionCode,
			String promotionCode,
			String sellerCode,
			String productType,
			String sourceChannel,
			String pageSource,
			String trackingId){
		this.provinceCode = provinceCode;
		this.cityCode = cityCode;
		this.districtCode = districtCode;
		this.townCode = townCode;
		// Empty or null becomes "", and any length other than 5 is kept as given.
		if(TextUtils.isEmpty(regionCode)){
			regionCode = "";
		}else if(regionCode.length() == 5){// 5位地域码末尾补"01"
			regionCode = regionCode + "01";
		}
		this.regionCode = regionCode;
		// A null promotion code would otherwise appear as the text "null" inside the URL path.
		this.promotionCode = (promotionCode == null) ? "" : promotionCode;
		this.sellerCode = sellerCode;
		this.productType = productType;
		this.sourceChannel = sourceChannel;
		this.pageSource = pageSource;
		this.trackingId = trackingId;
	}

	@Override
	public String getUrl() {
		// getUrl is also called from the reporting methods. A code already padded to 7 characters
		// by setParams no longer matches, so repeated calls do not keep appending. This line needs
		// regionCode to be non-null, which setParams guarantees.
		if(regionCode.length() == 5){
			regionCode = regionCode + "01";
		}
		// Fields are joined with underscores in a fixed order. The constants 0 and "2" hold their
		// own slots, and "__" after sellerCode leaves one slot empty, so changing the order or the
		// count shifts every later field on the server side.
		return PasConfig.getPasUrl() + "hk01_" + provinceCode + "_" + cityCode + "_" +
														districtCode + "_" + townCode + "_" +
														regionCode + "_" + 0 + "_" +
														"2" + "_" + promotionCode + "_" +
														PasConfig.channelCode + "_" + sellerCode + "__" +
														productType + "_" + sourceChannel + "_" +
														pageSource + "_" + trackingId + ".html";
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		JSONObject data = json.optJSONObject("data");
		String code = json.optString("code");
		// Code "211" is checked before the data, so a 211 response goes to the last branch even
		// when it carries data.
		if(data != null && !"211".equals(code)){
			String isDelete = data.optString("isDelete");
			if("1".equals(isDelete)){
				FailStatistics.reportFail("四级页", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity", "","pdshk-spxq-2spsc",
						"商品删除",null);
				// A deleted product returns at once, with "delete" as the message, and the model
				// is left unfilled.
				return new BasicNetResult(false,"delete");
			}
			CartBaseItem mDetailParser = new CartBaseItem();
			String hkFlag = data.optString("hkFlag");
			// The parser is told whether hkFlag is exactly "Y", and hkFlag is copied into
			// priceInfo only after a successful parse.
			boolean result = mDetailParser.parse(data,goodsModel,"Y"
					.equals(hkFlag));
			if(result){
				goodsModel.priceInfo.hkFlag = hkFlag;
				String promotionFlag = goodsModel.priceInfo.getPromotionFlag();
				// An unsellable product still returns success, because the model holds valid
				// detail. The X, N and other flags only choose which message and statistics tag
				// get reported.
				if(!"Y".equals(promotionFlag)){
					promotionFlag = goodsModel.priceInfo.getPromotionFlag();
					if("X".equals(promotionFlag)){
						reportErrorCode(1,SuningApplication.getInstance().getString(R.string.act_commodity_no_xia));
						FailStatistics.reportFail("四级页", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity", "","pdshk-spxq-2xj"+goodsModel.priceInfo.productCode,
								"下架",null);
					}else if("N".equals(promotionFlag)){
						reportErrorCode(1,SuningApplication.getInstance().getString(R.string.act_commodity_no_huo));
						FailStatistics.reportFail("四级页", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity", "","pdshk-spxq-2wh_"+goodsModel.priceInfo.productCode,
								goodsModel.priceInfo.statusDesc,null);
					}else{
						reportErrorCode(1,SuningApplication.getInstance().getString(R.string.act_commodity_no_zan));
						FailStatistics.reportFail("四级页", "com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.NewGoodsDetailActivity", "","pdshk-spxq-2zbxsjg_"+goodsModel.priceInfo.productCode,
								goodsModel.priceInfo.statusDesc,null);
					}
				}
				return new BasicNetResult(true,null);
			} else{
				reportErrorCode(0, "");
				// Parse failure, missing data and code 211 all return code 2000, and only the
				// no-data branch adds a network error message.
				return new BasicNetResult(2000, "");
			}
		} else if(!"211".equals(code)){
			reportErrorCode(1, "");
			return new BasicNetResult(2000,SuningApplication.getInstance().getBaseContext().getString(R.string.act_commotity_network_error));
		} else {
			reportErrorCode(2, "");
			return new BasicNetResult(2000, "");
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A null error is reported as errorType "error", which reportFailure maps to "EB2_error".
		if(error == null){
			reportFailure("error", "");
		}else {
			StringBuilder sBuilder =new StringBuilder();
			// Builds "fourtherror" plus the HTTP status, then "#member#province#town". An empty
			// member number is used when nobody is logged in.
			sBuilder.append("fourtherror");
			sBuilder.append(error.statusCode);
			sBuilder.append("#");
			UserService userService = SuningApplication.getInstance().getUserService();
			String custNum = "";
			if (userService != null && userService.getUserInfo() != null) {
				custNum = userService.getUserInfo().custNum;
			}
			sBuilder.append(custNum);
			sBuilder.append("#");
			sBuilder.append(provinceCode);
			sBuilder.append("#");
			sBuilder.append(townCode);
			reportFailure(String.valueOf(error.errorType), sBuilder.toString());
		}
		return new BasicNetResult(2001, "");
	}
	/**
	 * 上报错误码、会员编号及地址信息
	 *
	 * @param type
	 *            0：解析失败 1：接口无数据或商品不可售，2：接口返回211
	 * @param failInfo
	 *            失败信息
	 */
	private void reportErrorCode(int type, String failInfo) {
		UserService userService = SuningApplication.getInstance().getUserService();
		String custNum = "";
		if (userService != null
				&& userService.getUserInfo() != null) {
			custNum = userService.getUserInfo().custNum;
		}
		StringBuilder detailids = new StringBuilder();
		// Picks the detail prefix for the type, and every value other than 0 or 1 falls back to
		// the "pro9" prefix.
		if (0 == type) {
			detailids.append("fourtherrorinfor");
		} else if (1 == type) {
			detailids.append("fourtherror211");
		} else {
			detailids.append("fourtherrorpro9");
		}
		detailids.append("#");
		detailids.append(custNum);
		detailids.append("#");
		detailids.append(provinceCode);
		detailids.append("#");
		detailids.append(townCode);
		// Without failInfo the report goes out as "jie", which reportFailure turns into EB5. With
		// failInfo, that text is sent directly as the BPSTools error code.
		if (TextUtils.isEmpty(failInfo)) {
			reportFailure("jie", detailids.toString());
		} else {
			Context mContext = SuningApplication.getInstance().getBaseContext();
			BPSTools.fail(mContext, mContext.getString(R.string.cp_goods_detial_name_two), !TextUtils.isEmpty(getUrl()) ? getUrl() : "",
					failInfo, detailids.toString());
		}
	}
	/**
	 * 统计失败信息
	 * @param errorType  错误类型
	 * @param detailErrorMsg 详细错误信息
	 */
	private void reportFailure(String errorType,String detailErrorMsg){
		Context mContext = SuningApplication.getInstance().getBaseContext();
		String errorCode = "";
		// This is a substring test on the literal, so "3" becomes EB1_3 and "-1" also matches as
		// EB1_-1, while "12" is not a substring and becomes EB2_12.
		if ("0-1-2-3-4-5-6".contains(errorType)) {
			errorCode = "EB1_" + errorType;
		} else if ("-1000".equals(errorType)) {
			errorCode = "EB3_" + errorType;
		} else if("jie".equals(errorType)) {
			errorCode = "EB5";
		} else {
			errorCode = "EB2_" + errorType;
		}
		BPSTools.fail(mContext, mContext.getString(R.string.cp_goods_detial_name_two), TextUtils.isEmpty(getUrl()) ? "" : getUrl(),errorCode,detailErrorMsg);
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

}
