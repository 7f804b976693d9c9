/*
 * Loads the reward list for an invite cipher, sending the device id and the cipher given to the
 * constructor. A successful reply becomes a ScanIndexResult holding the share texts and one
 * RewardItem per rewardList entry, in array order. Failures map to codes the same way as the
 * invite request. Network error type 3 gives 5015 with no text, and every other failure gives 1000
 * with the server message or the invite_getreward_error string.
 */
package com.mivaro.mobile.hkebuy.invite;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.login.scan.model.RewardItem;
import com.mivaro.mobile.hkebuy.login.scan.model.ScanIndexResult;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返利列表
 * 
 *
 */
public class QueryNewRewardTask extends SuningJsonTask {

	/**
	 * Set once at construction and sent unchanged as the cipher parameter each time getRequestBody
	 * runs.
	 */
	private String cipher;
	public QueryNewRewardTask(String cipher){
		this.cipher = cipher;
	}
	
	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DeviceInfoService infoService = (DeviceInfoService) SuningApplication.getInstance().getService("device_info");
		String deviceno = infoService.deviceId;
		params.add(new BasicNameValuePair("deviceNo", deviceno));
		params.add(new BasicNameValuePair("cipher",cipher));
		return params;
	}

	@Override
	public int getMethod() {
		return METHOD_GET;
	}

	@Override
	public String getUrl() {
		return SuningUrl.M_SUNING_COM + "newRed/private/queryNewReward.do";
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		if(error.errorType==3){
			return new BasicNetResult(5015,"");
		}else{
			return new BasicNetResult(1000,StringUtil.getStringRes(R.string.invite_getreward_error));
		}
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		BasicNetResult result;
		String successFlg = "0";
		if(json.has("successFlg")){
			successFlg = json.optString("successFlg");
		}
		if("1".equals(successFlg)){
			ScanIndexResult item = new ScanIndexResult();
			// Share fields go into differently named ScanIndexResult slots: shareTitle as
			// subtitle, shareContent as id and linkUrl as title. Readers must use this same
			// pairing.
			item.setSubtitle(json.optString("shareTitle"));
			item.setId(json.optString("shareContent"));
			item.setTitle(json.optString("linkUrl"));

			JSONArray array = json.optJSONArray("rewardList");
			List<RewardItem> itemList = new ArrayList<RewardItem>();
			// A missing rewardList still yields a success, with an empty item list rather than
			// null.
			if(array!=null){
				for(int i=0;i<array.length();i++){
					JSONObject object = array.optJSONObject(i);
					RewardItem reward = new RewardItem();
					// Each RewardItem keeps cpa, cps, first, total and month as strings, which are
					// empty when a key is absent.
					reward.setCpa(object.optString("cpa"));
					reward.setCps(object.optString("cps"));
					reward.setFirst(object.optString("first"));    			//首单奖励
					reward.setTotal(object.optString("total"));				//总额
					reward.setMonth(object.optString("month"));
					itemList.add(reward);
				}
			}
			item.setItems(itemList);
			result = new BasicNetResult(true,item);
		}else{
			String msg = json.optString("errorMsg");
			if(msg == null || TextUtils.isEmpty(msg.trim())){
				msg =  StringUtil.getStringRes(R.string.invite_getreward_error);
			}
			result = new BasicNetResult(1000,msg);
		}
		return result;
	}
}
