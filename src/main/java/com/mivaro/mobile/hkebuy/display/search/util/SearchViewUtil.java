/*
 * Helpers for the search screens: image and card sizing from the screen width, lookups of the
 * location, network, switch and user services, and click handling for goods, labels, ads and
 * shops. The goods, label and ad click handlers open the target page first and then report a
 * statistics event. That event's code comes from the list position and from whether a keyword is
 * set. Every sizing method goes through getScreenWidth, and the goods trackers stamp events with
 * getCurrentTime.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.display.search.model.GoodsModel;
import com.mivaro.mobile.hkebuy.display.search.model.HistoryModel;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.model.SearchResult;
import com.mivaro.mobile.hkebuy.display.search.model.ShopInfo;
import com.mivaro.mobile.hkebuy.display.search.model.label.SearchLabelItem;
import com.mivaro.mobile.hkebuy.search.history.HistoryDao;
import com.mivaro.mobile.hkebuy.search.history2.AddHistoryTask;
import com.mivaro.mobile.hkebuy.search.history2.UrlTask;
import com.mivaro.mobile.hkebuy.search.result.CpcGoodsList;
import com.mivaro.mobile.hkebuy.search.result.GoodsItem;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.UserService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchViewUtil {

	/**
	 * 始终返回 false
	 */
	public static boolean isModeEnabled() {
		return false;
	}

	/**
	 * 始终返回 false
	 */
	public static boolean isFeatureEnabled() {
		return false;
	}

	/**
	 * 始终返回 false
	 */
	public static boolean isOptionEnabled() {
		return false;
	}

	/**
	 * @param imageView
	 * 设置1/2左右图片
	 */
	public static void setHalfWidthImage(ImageView imageView) {
		int screenWidth = getScreenWidth();
		int margin = (int) ScreenAdapter.getInstance().dpToPx(20);
		// Two columns share the width left after a 20 dp margin; a 720 px screen with a 40 px
		// margin gives 340 px, and the view is made square.
		int imageWidth = (screenWidth - margin) / 2;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;
		imageView.requestLayout();
	}

	/**
	 * @param imageView 设置1/6图片
	 */
	public static void setSixthWidthImage(ImageView imageView) {
		int screenWidth = getScreenWidth();
		int margin = (int) ScreenAdapter.getInstance().dpToPx(20);
		// One sixth of a half-width column, with integer division at each step; a 720 px screen
		// and a 40 px margin give 340 / 6 = 56 px.
		int imageWidth = (screenWidth - margin) / 2 / 6;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageWidth;
		imageView.requestLayout();
	}

	/**
	 * @param imageView 按照图片尺寸
	 * 设置图片
	 */
	public static void setRatioImage(ImageView imageView) {
		int screenWidth = getScreenWidth();
		int margin = (int) ScreenAdapter.getInstance().dpToPx(20);
		int imageWidth = (screenWidth - margin) / 2;
		imageView.getLayoutParams().width = imageWidth;
		// Height is 1.3 times the width, rounded by adding 0.5 before truncating, so a 340 px
		// width gives 442 px.
		imageView.getLayoutParams().height = (int) (imageWidth * 1.3 + .5f);
		imageView.requestLayout();
	}

        /**
         * @param imageView 设置1/3图片
         */
        public static void setThirdWidthImage(ImageView imageView) {
                // One third of a half-width column; with the same 340 px column this gives 113 px.
                int imageWidth = (getScreenWidth() - (int) ScreenAdapter.getInstance().dpToPx(20)) / 2 / 3;
                imageView.getLayoutParams().width = imageWidth;
                imageView.getLayoutParams().height = imageWidth;
                imageView.requestLayout();
        }

        public static String getProvinceB2cCode() {
        	LocationService service = (LocationService)SuningApplication.getInstance().getService("location");
        	SNAddress address = service.getAddress();
        	String provinceCode = "";
        	if (address != null) {
        		provinceCode = address.getProvinceB2CCode();
        	}
        	return provinceCode;
        }

        /**
         * 获取屏幕宽度，默认720
         */
        public static int getScreenWidth() {
		// 720 is used when the device info service is not registered.
		int screenWidth = 720;
		DeviceInfoService caulyService = (DeviceInfoService) SuningApplication.getInstance().getService("device_info");
		if (caulyService != null) {
			screenWidth = caulyService.getScreenWidth(SuningApplication.getInstance());
		}
		return screenWidth;
	}

	/**
	 * 判断网络状态
	 */
	public static boolean isNetworkAvailable() {
		NetConnectService service = (NetConnectService) SuningApplication.getInstance().getService("net_connect");
		return service != null && service.isNetworkAvailable();
	}

	public static boolean isSsgwckgEnabled(){
        SwitchManager sManager = SwitchManager.getInstance(SuningApplication.getInstance());
        String value = sManager.getSwitchValue("ssgwckg", "0");
        // True only for the exact value "1"; an unset switch reads as "0".
        return value != null && "1".equals(value);
    }

	public static String getSwitchValue(String code) {
        SwitchManager manager = SwitchManager.getInstance(SuningApplication.getInstance());
        return manager.getSwitchValue(code, "0");
    }

	/**
	 * 多组筛选条件串 ("cn" of the search request), kept in SuningSP under "search_filter_group";
	 * empty when none is kept.
	 */
	public static String getFilterGroupString() {
		return SuningSP.getInstance().getPreferencesVal("search_filter_group", "");
	}

	public static String getSwitchConfig(String code) {
        SwitchConfigManager manager = SwitchConfigManager.getInstance(SuningApplication.getInstance());
        return manager.getSwitchValue(code);
    }

	public static String getCityId() {
		LocationService service = (LocationService) SuningApplication.getInstance().getService("location");
		// Falls back to the fixed code "025" when the service is missing or has no city code.
		if (service != null && !TextUtils.isEmpty(service.getCityPDCode())) {
			return service.getCityPDCode();
		} else {
			return "025";
		}
	}

	//填充为18位
	public static String padTo18Digits(String str) {
		String pad = "";
		if (!TextUtils.isEmpty(str)) {
			int len = str.length();
			if (len < 18) {
				// The text is inserted after the first 18 - len zeros and the extra tail is cut
				// off, so "123" gives "000000000000000123". Text of 18 or more characters is
				// returned unchanged, and null or empty text gives "".
				StringBuilder sb = new StringBuilder("000000000000000000");
				sb.insert(18 - len, str);
				pad = sb.substring(0, 18);
			} else {
				pad = str;
			}
		}
		return pad;
	}

	public static int getCardHeight() {
		int screenWidth = getScreenWidth();
		// Subtracts a raw 20 pixels, not dp as the image sizers do, then scales by 550/370 with
		// integer math; a 720 px screen gives 350 px cards and a height of 520.
		int cardWidth = (screenWidth - 20) / 2;
		return 550 * cardWidth / 370;
	}

	/**
	 * 获取当前时间
	 */
	public static String getCurrentTime() {
		// A new formatter is made on each call, in the default time zone, so callers share no
		// formatter state.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date);
	}

	/**
	 * 普通商品列表点击动作
	 */
        public static void trackGoodsClick(Context context, int position, GoodsModel goods, SearchParams params, SearchResult result){
		openGoodsDetail(context, goods);
		trackSearchClickDetail(params, position, goods, result);
        }

    /**
     * 合心商品列表点击动作
     */
    public static void trackGoodsItemClick(Context context, int position, GoodsItem itemModel, SearchParams params){
        openGoodsItemDetail(context, itemModel);
        trackHexinClick(params, position, itemModel);
    }

    /**
     * 在线标签点击动作
     */
    public static void openLabelItem(Context context,int position, SearchLabelItem labelItem, SearchParams params){
    	if(labelItem == null) return;
		new ActivityNavigator(context).openGoodsDetailByProduct(labelItem.companyCode, labelItem.cmdCode, "", "", labelItem.companyType);
		// The order is: open the detail page, set the verification cookie for the item's tid, fire
		// the click URL, then report the event. A null item does none of this.
		DeviceInfoUtil.addVerifyCookie(labelItem.tid);
		submitUrlTask(labelItem.apsClickUrl);
		String eventCode = "";
		// With a keyword the first code set is used, otherwise the second. Positions fall into the
		// ranges 0-6, 7-9, 10-20, 21-30, 31-40 and 41-50, and negative positions land in the first
		// range. From 51 on no range matches, so the event goes out with an empty code.
		if(params != null && !TextUtils.isEmpty(params.keyword)){
			if(position < 7){
				eventCode = "820806";
			}else if(position < 10){
				eventCode = "820727";
			}else if(position < 21){
				eventCode = "820807";
			}else if(position < 31){
				eventCode = "820728";
			}else if(position < 41){
				eventCode = "820808";
			}else if(position < 51){
				eventCode = "820729";
			}
		}else{
			if(position < 7){
				eventCode = "1230604";
			}else if(position < 10){
				eventCode = "1230608";
			}else if(position < 21){
				eventCode = "1230605";
			}else if(position < 31){
				eventCode = "1230609";
			}else if(position < 41){
				eventCode = "1230606";
			}else if(position < 51){
				eventCode = "1230610";
			}
		}
		
		// Joins the code and tid with the same "$@$" separator the field names use, so code 820806
		// and tid t1 give "820806$@$t1".
		StatisticsTools.customEvent("click", "clickno$@$tid", eventCode + "$@$" + labelItem.tid);
    }
    
    /**
     * 广告列表点击动作
     */
    public static void openAdInfo(Context context,int position, CpcGoodsList.AdInfo adInfo, SearchParams params){
    	// Same flow and position ranges as openLabelItem, applied to an ad entry.
    	if(adInfo == null) return;
    	new ActivityNavigator(context).openGoodsDetailByProduct(adInfo.companyCode, adInfo.cmdCode, "", "", adInfo.companyType);
		DeviceInfoUtil.addVerifyCookie(adInfo.tid);
		submitUrlTask(adInfo.apsClickUrl);
		String eventCode = "";
		if(params != null && !TextUtils.isEmpty(params.keyword)){
			if(position < 7){
				eventCode = "820806";
			}else if(position < 10){
				eventCode = "820727";
			}else if(position < 21){
				eventCode = "820807";
			}else if(position < 31){
				eventCode = "820728";
			}else if(position < 41){
				eventCode = "820808";
			}else if(position < 51){
				eventCode = "820729";
			}
		}else{
			if(position < 7){
				eventCode = "1230604";
			}else if(position < 10){
				eventCode = "1230608";
			}else if(position < 21){
				eventCode = "1230605";
			}else if(position < 31){
				eventCode = "1230609";
			}else if(position < 41){
				eventCode = "1230606";
			}else if(position < 51){
				eventCode = "1230610";
			}
		}

		StatisticsTools.customEvent("click", "clickno$@$tid", eventCode + "$@$" + adInfo.tid);
    }
    
    public static void submitUrlTask(String url){
		if(!TextUtils.isEmpty(url)){
    		new UrlTask(url).execute();
    	}
    }
    
    /**
     * 增加搜索历史
     */
    public static void saveHistory(String text, String dirId){
		// A non-empty directory id saves through AddHistoryTask, with the text and id set before
		// execute; otherwise only the text is inserted through HistoryDao.
		if(!TextUtils.isEmpty(dirId)){
			AddHistoryTask task = new AddHistoryTask();
        		task.setHistory(text, dirId);
	            	task.execute();
		}else{
        		HistoryDao dao = new HistoryDao();
        		dao.insert(new HistoryModel(text));
		}
	}

	/**
	 * 打开店铺
	 */
	public static void openShop(ShopInfo shop) {
		// Prefers the shop's app domain; without one, routes by shop id with the fixed page code
		// 1115. A null shop does nothing.
		if (shop != null) {
			if (!TextUtils.isEmpty(shop.shopAppDomain)) {
				PageRouterUtils.homeBtnForward(shop.shopAppDomain);
			} else {
				PageRouterUtils.getInstance().route(0, 1115, shop.shopId);
			}
		}
	}

	/**
	 * 打开商品详情页
	 */
	public static void openGoodsDetail(Context context, GoodsModel goods) {
		String salesCode = goods.salesCode;
		String partNumber = goods.partNumber;

		ActivityNavigator navigator = new ActivityNavigator(context);

		// The specified sub-item replaces the part number when the goods has subs; failing that,
		// contractStartInfo does when contract data is present. Otherwise the goods' own part
		// number stays.
		if (goods.hasSubs && !TextUtils.isEmpty(goods.specifiedSub)) {
			partNumber = goods.specifiedSub;
		} else if (!TextUtils.isEmpty(goods.contractInfos)) {
			partNumber = goods.contractStartInfo;
		}
		// Contract goods open the full detail page with the end and middle contract infos. Other
		// goods open by product with type "2" for hasHwg, else "1" for mptm, else "0", so hasHwg
		// wins when both are set.
		if (!TextUtils.isEmpty(goods.contractInfos)) {
			// 合约机
			navigator.openGoodsDetailFull(salesCode, partNumber, "", goods.contractEndInfo, goods.contractMiddleInfo, "", -1, "", "",
					0, "", "", "", "0");
		} else {
			navigator.openGoodsDetailByProduct(salesCode, partNumber, "", "", goods.hasHwg ? "2" : goods.mptm ? "1" : "0");
		}
	}

    /**
     * 打开合心商品详情页
     */
    public static void openGoodsItemDetail(Context context, GoodsItem itemModel){
    	String salesCode = itemModel.salesCode;
		String partNumber = itemModel.partNumber;

		ActivityNavigator navigator = new ActivityNavigator(context);

		// Same choice as openGoodsDetail, using contractPrimary, contractLast and
		// contractPenultimate; overseasFlag takes precedence over isMptm.
		if(itemModel.hasSubs && !TextUtils.isEmpty(itemModel.specifiedSub)){
			partNumber = itemModel.specifiedSub;
		}else if(!TextUtils.isEmpty(itemModel.contractInfos)){
			partNumber = itemModel.contractPrimary;
		}
		if(!TextUtils.isEmpty(itemModel.contractInfos)){
			// 合约机
			navigator.openGoodsDetailFull(salesCode, partNumber,"", itemModel.contractLast, itemModel.contractPenultimate, "", -1, "","",0,"","","","0");
		}else{
			navigator.openGoodsDetailByProduct(salesCode, partNumber, "", "", itemModel.overseasFlag ? "2" : itemModel.isMptm ? "1" : "0");
		}
    }

    /**
     * 上报商品列表点击动作
     */
    private static void trackSearchClickDetail(SearchParams params, int position, GoodsModel goods, SearchResult result) {
    	StringBuffer stringBuilder = new StringBuffer();
		String eventCode = "";

		// params must not be null. Without a keyword the detail starts listPage_ and the code is
		// 1230501 + position; with one it starts searchPage_ and the code is 820301 + position.
		// For example, position 3 with keyword tv gives 820304 and searchPage_tv_pro_3.
		if(TextUtils.isEmpty(params.keyword)){
			stringBuilder.append("listPage_");
			stringBuilder.append(params.categoryId);
			eventCode = (1230501 + position) + "";
		}else{
			stringBuilder.append("searchPage_");
			stringBuilder.append(params.keyword);
			eventCode = (820301 + position) + "";
		}

		stringBuilder.append("_pro_");
		stringBuilder.append(position);
		stringBuilder.append("_pic_");
		stringBuilder.append(goods.partNumber);
		stringBuilder.append("_");
		stringBuilder.append(goods.salesCode);
		stringBuilder.append("_");
		if(goods.suningSale){
			stringBuilder.append("0");
		}else {
			stringBuilder.append("1");
		}

		StatisticsTools.customEvent("click", "clickno$@$clct_time$@$clickdetail", eventCode + "$@$" + getCurrentTime() + "$@$" + stringBuilder.toString());
		// A second event is sent only for positions past expandStart when the result has expanded
		// products; its code counts from 820735, so expandStart 10 and position 12 give 820737.
		if(result != null && result.hasExpandProducts && position > result.expandStart){
			StatisticsTools.customEvent("click", "clickno$@$clct_time$@$clickdetail", (820735 + (position - result.expandStart)) + "$@$" + getCurrentTime() + "$@$" + stringBuilder.toString());

        }

    }

    /**
     * 上报合心列表点击动作
     */
    private static void trackHexinClick(SearchParams params, int position, GoodsItem item){
		StringBuffer stringBuilder = new StringBuffer();
		// The base exceeds the int range, so the long literal keeps the sum exact, and position 2
		// gives "7930040003". params must not be null.
		String eventCode = (7930040001L + position) + "";

		stringBuilder.append("hexinPage_");
		stringBuilder.append(params.keyword);

		stringBuilder.append("_pro_");
		stringBuilder.append(position);
		stringBuilder.append("_pic_");
		stringBuilder.append(item.partNumber);
		stringBuilder.append("_");
		stringBuilder.append(item.salesCode);
		stringBuilder.append("_");
		if(item.suningSale){
			stringBuilder.append("0");
		}else {
			stringBuilder.append("1");
		}

		StatisticsTools.customEvent("click", "clickno$@$clct_time$@$clickdetail", eventCode + "$@$" + getCurrentTime() + "$@$" + stringBuilder.toString());
	}

    public static String urlEncode(String data){
		String result = null;
		// Empty or null input is returned as is; anything else is UTF-8 form-encoded, so "a b"
		// becomes "a+b". If encoding throws, the result stays null.
		if(!TextUtils.isEmpty(data)){
			try {
				result = URLEncoder.encode(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			result = data;
		}
		return result;
	}

	public static void trackNewestDetailClick(String salesCode, String itemCode, SearchParams params, int position) {
		// Opens the detail page built from salesCode, then reports the click with detail text such
		// as pro_4_sh_S1_I1_0.
		PageRouterUtils.homeBtnForward(SuningUrl.SERVE_M_SUNING_COM + "detail/" + salesCode + ".htm");
		SearchStatUtil.trackClickDetail("820777", "1230616", params, "pro_" + position + "_sh_" + salesCode + "_" + itemCode + "_" + "0");
	}

	public static String getUserCustNum() {
		UserService service = (UserService) SuningApplication.getInstance().getService("user");
		if(service != null && service.getUserInfo() != null){
			return service.getUserInfo().custNum;
		}
		return "";
	}

	public static void hideKeyboard(Context context, View view) {
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void updateCartBadge(TextView badgeView, SuningActivity activity) {
		CartService service = (CartService) activity.getService("shop_cart");
		int cartNum = service.getCartNum2();
		// A count of zero or less hides the badge. Above 99, the badge shows the "more than 99"
		// string resource, so 150 shows that text while 5 shows "5".
		if (cartNum > 0) {
			badgeView.setVisibility(View.VISIBLE);
			if (cartNum > 99) {
				badgeView.setText(StringFormatUtil.getString(R.string.shoppingcart_tab_num_more_99));
			} else {
				badgeView.setText(String.valueOf(cartNum));
			}
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}
}
