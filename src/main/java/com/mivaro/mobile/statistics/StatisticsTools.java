/*
 * Static entry points that pages call to record statistics. Login and logout are posted to the
 * event bus as both an SA event and a CT event. The other methods pack their arguments into a
 * Bundle under fixed keys and call the current SA or CT backend directly, doing nothing when that
 * backend is not built. Most of them also drop the call when their leading argument is empty.
 */
package com.mivaro.mobile.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.event.EventBus;
import com.mivaro.mobile.event.SuningEvent;

import java.util.HashMap;

/**
 * statistic组件提供的方法工具类
 *
 */
public class StatisticsTools {

	/**
	 * 登录接口
	 */
	public static void login(Bundle mBundle) {
		// A null bundle posts nothing to either backend, and the SA and CT events share the same
		// bundle instance.
		if (mBundle != null) {
			post(new SAStatisticsEvent(SAStatisticsEvent.ID_LOGIN, mBundle));
			post(new CTStatisticsEvent(CTStatisticsEvent.ID_LOGIN, mBundle));
		}
	}

	/**
	 * 退出登录
	 */
	public static void loginOut() {
		// Logout events carry no data, so the hooks receive null.
		post(new SAStatisticsEvent(SAStatisticsEvent.ID_LOGINOUT));
		post(new CTStatisticsEvent(CTStatisticsEvent.ID_LOGINOUT));
	}

	/**
	 * 注册
	 * 
	 * @param customerId
	 *            帐号
	 */
	public static void register(String customerId) {
		if (!TextUtils.isEmpty(customerId)) {
			Bundle mBundle = new Bundle();
			// Only the SA backend learns of a registration, under the key "registration", and only
			// if that backend exists at call time.
			mBundle.putString("registration", customerId);
			ISAStatistics saStatistics = StatisticsManager.getInstance().getSAStatistics();
			if (saStatistics != null) {
				saStatistics.register(mBundle);
			}
		}
	}

	/**
	 * 搜索
	 * 
	 * @param keyWord 搜索检索词
	 * @param result 搜索结果，如果是订单搜索请传入订单ID
	 * @param searchType 搜索类型
	 * @param zsSearchType 智能搜索类型
	 * @param zsKeyWord 智能搜索检索词
	 * @param tgSearchType BI推广位搜索类型
	 * @param tgKeyword BI推广位编码
	 * @param testNumber 产品编码
	 */
	public static void search(String keyWord, String result, String searchType, String zsSearchType, String zsKeyWord, String tgSearchType, String tgKeyword, String testNumber) {
		if (!TextUtils.isEmpty(keyWord)) {
			Bundle mBundle = new Bundle();
			// Only keyWord must be non-empty. The other values, including null, go in as given,
			// under keys whose casing differs from the parameter names; for example, zsSearchType
			// is stored under "zssearchType".
			mBundle.putString("keyWord", keyWord);
			mBundle.putString("result", result);
			mBundle.putString("searchType", searchType);
			mBundle.putString("zssearchType", zsSearchType);
			mBundle.putString("zskeyWord", zsKeyWord);
			mBundle.putString("tgsearchType", tgSearchType);
			mBundle.putString("tgkeyword", tgKeyword);
			mBundle.putString("testNumber", testNumber);
			ISAStatistics saStatistics = StatisticsManager.getInstance().getSAStatistics();
			if (saStatistics != null) {
				saStatistics.search(mBundle);
			}
		}
	}

	/**
	 * 订单接口
	 * 
	 * @param order
	 *            订单ID号
	 * @param orderDetail
	 *            商品编码(如: [1234567,89101112])
	 */
	public static void order(String order, String orderDetail) {
		if (!TextUtils.isEmpty(order)) {
			Bundle mBundle = new Bundle();
			mBundle.putString("order", order);
			// orderDetail may be null; only the order ID gates the call.
			mBundle.putString("orderDetail", orderDetail);
			ISAStatistics saStatistics = StatisticsManager.getInstance().getSAStatistics();
			if (saStatistics != null) {
				saStatistics.order(mBundle);
			}
		}
	}

	
	/**
	 * SuningEvent-- 别灰了，列表点击请调用它吧
	 *
	 * @param pageId  页面ID :页面中第2层中(waptype以下的一层)name="ssContentType" "label_"之前的内容(或直接拼"index")
	 * 				   例如页面代码段为:ssContentType="inside_"+"list"+"label_"+"CTP" ->  list 即为pageId
	 *
	 * @param modId   模块ID:需要标记的模块名称(或直接拼"index")
	 * @param eleId   元素ID:需要标记的元素名称(或直接拼"index")
	 * 				   第3 4 5个参数，页面元素中点击入口是商品列表时 需要传(ele_tp-prdid)--否则可以不用传递
	 * @param eleType 元素TYPE:或直接拼"index"
	 * @param prdId 	productCode-choosedStoreCode
	 *
	 */
	public static void setSPMClick(String pageId, String modId, String eleId, String eleType, String prdId) {
		String eleKey="pageid$@$modid$@$eleid";
		StringBuilder sbBuilder = new StringBuilder();
		// Keys and values are built in parallel with the "$@$" separator, and a null id is
		// appended as the text "null". For example, "list", "m1" and "e2" give the values
		// list$@$m1$@$e2 against the keys pageid$@$modid$@$eleid.
		sbBuilder.append(pageId).append("$@$").append(modId).append("$@$").append(eleId);
		// The extra pair is added only when both the element type and the product are non-empty.
		// Adding "tp" and "p9" appends $@$tp$@$p9 to the values and $@$eletp$@$prdid to the keys.
		if (!TextUtils.isEmpty(eleType)&&!TextUtils.isEmpty(prdId)) {
			eleKey=eleKey.trim()+"$@$eletp$@$prdid";
			sbBuilder.append("$@$").append(eleType!=null?eleType:"").append("$@$").append(prdId);
		}

		customEvent("comclick", eleKey,sbBuilder.toString());
	}

	/**
	 * 
	 * +SuningEvent
	 * 
	 * @param value 等同与setSPMClick接口中value值
	 */
	public static void setClickEvent(String value) {
		// Sent as a custom event named "click" with the single key clickno.
		customEvent("click", "clickno", value);
	}

	/**
	 * 注意： 请勿使用此接口
	 *
	 * +SuningEvent
	 * 
	 * @param eventName
	 *            事件名称(如:登录\安装\搜索等)
	 * @param keyValues
	 *            自定义点击键集合(如:product_name,search_names)
	 * @param extValues1
	 *            自定义点击值(如:hdtvpd-1234567,www.baidu.com)
	 */
	public static void customEvent(String eventName, String keyValues,
			String extValues1) {
		if (!TextUtils.isEmpty(eventName)) {
			Bundle mBundle = new Bundle();
			// The bundle keys are eventname, names and valus, and a backend reading the bundle
			// must use these exact strings.
			mBundle.putString("eventname", eventName);
			mBundle.putString("names", keyValues);
			mBundle.putString("valus", extValues1);
			ISAStatistics saStatistics = StatisticsManager.getInstance()
					.getSAStatistics();
			if (saStatistics != null) {
				saStatistics.customEvent(mBundle);
			}
		}

	}

	/**
	 * CTStatisticsEvent自定义数据
	 * 
	 * @param message
	 *            自定义数据
	 */
	public static void customData(String message, String key, HashMap object) {
		if (!TextUtils.isEmpty(message)) {
			Bundle mBundle = new Bundle();
			mBundle.putString("type", message);
			mBundle.putString("key", key);
			// Custom data goes only to the CT backend, and only when message, stored under "type",
			// is non-empty.
			mBundle.putSerializable("object", object);
			ICTStatistics ctStatistics = StatisticsManager.getInstance().getCTStatistics();
			if (ctStatistics != null) {
				ctStatistics.customData(mBundle);
			}
		}
	}

	/**
	 * 广告来源
	 */
	public static void advertSource(String utmSource, String utm_medium,
			String utm_content, String utm_campaign, String utm_term) {
		if (!TextUtils.isEmpty(utmSource)) {
			Bundle mBundle = new Bundle();
			// Every field is stored under a utm_ key, including utmSource under "utm_source".
			mBundle.putString("utm_source", utmSource);
			mBundle.putString("utm_medium", utm_medium);
			mBundle.putString("utm_content", utm_content);
			mBundle.putString("utm_campaign", utm_campaign);
			mBundle.putString("utm_term", utm_term);
			ISAStatistics saStatistics = StatisticsManager.getInstance()
					.getSAStatistics();
			if (saStatistics != null) {
				saStatistics.advertSource(mBundle);
			}

		}
	}

	/**
	 * 数据处理一方在rpt_sdhi_spm_action_log中的命名如下protocolver=3&adtype=adtype
	 * 
	 * @param adType
	 *            SPM:protocol version=3,数据请求一方需要，数据处理一方不感知，因此不用传递
	 *            adtype=valu,valu值有广告组件动态申请后反馈
	 * 
	 */
	public static void setADType(String adType) {
		if (!TextUtils.isEmpty(adType)) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("adtype", adType);
			ISAStatistics saStatistics = StatisticsManager.getInstance()
					.getSAStatistics();
			if (saStatistics != null) {
				// The backend's setADType receives the adType String itself as its Object
				// argument.
				saStatistics.setADType(adType);
			}
		}
	}

	/**
	 * 位置信息接口
	 * 
	 * @param province
	 *            省
	 * @param city
	 *            市
	 * @param district
	 *            区/县
	 * @param street
	 *            街路
	 */
	public static void location(String province, String city, String district,
			String street, String latitude,String longitude) {
		if (!TextUtils.isEmpty(province)) {
			// Location goes only to the SA backend and is gated on province alone. Latitude and
			// longitude are passed on unchanged as strings.
			Bundle mBundle = new Bundle();
			mBundle.putString("province", province);
			mBundle.putString("city", city);
			mBundle.putString("district", district);
			mBundle.putString("street", street);
			mBundle.putString("latitude", latitude);
			mBundle.putString("longitude", longitude);
			ISAStatistics saStatistics = StatisticsManager.getInstance().getSAStatistics();
			if (saStatistics != null) {
				saStatistics.location(mBundle);
			}
		}
	}


	/**
	 * 请使用Event对象post 不用此接口
	 */

	@Deprecated
	public static void post(int message, Bundle data){
		// Wraps any int id and bundle in an SAStatisticsEvent, so the SA backend's switch decides
		// the outcome. An AbstractSAStatistics subscriber ignores unknown ids.
		SAStatisticsEvent event = new SAStatisticsEvent(message, data);
		post(event);
	}

	@Deprecated
	private static void post(SuningEvent event) {
		EventBus.getDefault().post(event);
	}

	/**
	 * 及时上报 上报结果回来回调
     */
	public static void setTimelyCustomEvent(SendResultCallback sendResultCallback, String eventId, String keyValue, String extValues1, String extValues2){
		// eventId has no guard, and with no SA backend the callback is never invoked.
		ISAStatistics saStatistics = StatisticsManager.getInstance().getSAStatistics();
		if (saStatistics != null) {
			saStatistics.setTimelyCustomEvent(sendResultCallback, eventId, keyValue, extValues1, extValues2);
		}
	}

	public static String getSASPName(){
		ISAStatistics saStatistics = StatisticsManager.getInstance().getSAStatistics();
		if (saStatistics != null) {
			return saStatistics.getSASPName();
		}
		// Returns an empty string, not null, when no SA backend has been built.
		return "";
	}
	
}
