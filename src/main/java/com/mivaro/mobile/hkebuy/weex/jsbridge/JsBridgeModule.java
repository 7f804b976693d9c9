/*
 * Exposes native app features to Weex JavaScript pages as a module whose @JSMethod methods run on
 * the UI thread. Most calls fetch the current SuningActivity or an application service from
 * SuningApplication, act on it, and answer through the JSCallback with a map whose string keys are
 * what the page script reads. Dialog-based calls (confirm, address picker, slider and image
 * verification) reply only after the user acts. The sliderDialog field is the only per-instance
 * state, shared between showSlideVerifyCode and its delayed dismiss thread.
 */
package com.mivaro.mobile.hkebuy.weex.jsbridge;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.initial.SessionManager;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.shopcart.ui.IdentifyingCodeDialog;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.weex.WXPageActivity;
import com.mivaro.mobile.hkebuy.weex.slider.SliderDialog;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DeviceFpManager;
import com.mivaro.mmds.MmdsCollector;
import com.mivaro.service.ebuy.mmds.MmUtils;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.dao.CityDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.view.SelectAreaDialog;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JsBridgeModule extends WXModule implements Destroyable {
    public static String TAG = "jsbridge";
    /**
     * Holds the dialog from the latest showSlideVerifyCode call; the delayed dismiss acts on
     * whatever this holds when it runs.
     */
    SliderDialog sliderDialog;

    /**
     * Opens the URL in WebViewActivity, tagged with the statistics_url_myebuy string as its
     * source, using the Weex instance's context with no extra task flags.
     */
    private void toWebViewActivity(String url) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), WebViewActivity.class);
        intent.putExtra("background", url);
        intent.putExtra("webview_source", StringUtil.getStringRes(R.string.statistics_url_myebuy));
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Builds the cart item from the page's arguments and adds it through the "shop_cart" service.
     * The add happens even when callback is null, and the reply carries isSuccess, errorMsg and
     * cartTotalQty from the service's response.
     */
    @JSMethod(uiThread = true)
    public void addCartRequest(String productCode, String shopCode, String quantity, boolean flag, String reserved,
            String extraCode, String promotionType, String promotionId, String promotionExtra, final JSCallback callback) {
        CartItem cartItem = new CartItem(productCode, shopCode, quantity, flag, extraCode);
        // the promotion id is only applied when all three promotion values are present
        if (!TextUtils.isEmpty(promotionType) && !TextUtils.isEmpty(promotionId) && !TextUtils.isEmpty(promotionExtra)) {
            cartItem.promotionId = promotionId;
        }
        ((CartService) SuningApplication.getInstance().getService("shop_cart"))
                .addItemToCart(null, cartItem, new CartService.CartAddCallback() {
            @Override
            public void onResult(CartResponse response) {
                if (callback == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("isSuccess", response.isSuccessful());
                map.put("errorMsg", response.getErrorMessage());
                map.put("cartTotalQty", response.cartTotalQty);
                callback.invoke(map);
            }
        });
    }

    /**
     * A string without "adTypeCode" goes to the web view. If its parsed query has an adTypeCode of
     * "1024", the cart opens from the current activity, and any other non-empty code sends the
     * whole string to PageRouterUtils. An empty or unparsed code also falls back to the web view.
     * Example: "...?adTypeCode=1024" opens the cart, while "...?adTypeCode=5" goes to the router.
     */
    @JSMethod(uiThread = true)
    public void pageRouter(String jsonurl) {

        if (jsonurl.contains("adTypeCode")) {
            Bundle bundle = UrlUtil.parseQueryBundle(jsonurl);
            String adTypeCode = bundle.getString("adTypeCode");
            if (!TextUtils.isEmpty(adTypeCode)) {
                if ("1024".equals(adTypeCode)) {
                    SuningActivity activity = SuningApplication.getInstance().getCurrentActivity();
                    ActivityNavigator ait = new ActivityNavigator(activity,false);
                    ait.openShopcart();
                } else {
                    SuningLog.i(TAG,"jump page router "+jsonurl);
                    PageRouterUtils.homeBtnForward(jsonurl);
                }

            } else {
                toWebViewActivity(jsonurl);
            }
        } else {
            toWebViewActivity(jsonurl);
        }
    }

    /**
     * Like hideLoadingView and showToast, this does nothing when no activity is current.
     */
    @JSMethod(uiThread = true)
    public void showLoadingView() {
       SuningActivity activity = SuningApplication.getInstance().getCurrentActivity();
       if(activity != null) {
           activity.showLoadingView();
       }
    }

    @JSMethod(uiThread = true)
    public void hideLoadingView() {
        SuningActivity activity = SuningApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.hideLoadingView();
        }
    }

    @JSMethod(uiThread = true)
    public void showToast(final String message) {

        SuningActivity activity = SuningApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            activity.displayToast(message);
        }

    }

    /**
     * Cancel does nothing, so the page hears back only when the user confirms, and then receives
     * the localized confirm label as "result". With no current activity no dialog appears and the
     * callback is never called.
     */
    @JSMethod(uiThread = true)
    public void showConfirmDialog(final String content, final JSCallback callback) {

        final SuningActivity activity = SuningApplication.getInstance().getCurrentActivity();
        if(activity != null) {
            View.OnClickListener cancelClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };
            View.OnClickListener okClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("result", activity.getText(R.string.app_dialog_confirm));
                    callback.invoke(map);

                }
            };
            activity.displayDialog(null, content, activity.getText(R.string.app_dialog_cancel), cancelClickListener, activity.getText(R.string.app_dialog_confirm), okClickListener);
        }
    }


    /**
     * cityCode here is the location service's PD code, while getClientInfo reports the B2C code
     * under the same key.
     */
    @JSMethod(uiThread = true)
    public void getCityInfo(final JSCallback callback) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("cityCode", SuningApplication.getInstance().getLocationService().getCityPDCode());
        map.put("cityName", SuningApplication.getInstance().getLocationService().getCityName());

        callback.invoke(map);
    }

    /**
     * If the app's own package info cannot be read, the callback still fires, but with an empty
     * map. Otherwise the map carries the version name, device id, customer number, B2C city code,
     * city name and cart count.
     */
    @JSMethod(uiThread = true)
    public void getClientInfo(final JSCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        Context context = mWXSDKInstance.getContext();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e("SNWEEX", e);
        }
        if (info != null) {
            map.put("version", info.versionName);
            map.put("identifier", SuningApplication.getInstance().getDeviceInfoService().deviceId);
            map.put("custNum", SuningApplication.getInstance().getUserService().getCustNum());
            map.put("cityCode", SuningApplication.getInstance().getLocationService().getCityB2CCode());
            map.put("cityName", SuningApplication.getInstance().getLocationService().getCityName());
            map.put("shopCartQuantity",((CartService)SuningApplication.getInstance().getService("shop_cart")).getCartNum2());

        }
        callback.invoke(map);
    }

    /**
     * Reports login state as the string "1" or "0" rather than as a boolean.
     */
    @JSMethod(uiThread = true)
    public void getIsLogined(final JSCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", SuningApplication.getInstance().getUserService().isLogin() ? "1" : "0");

        callback.invoke(map);
    }

    /**
     * Answers "1" at once when logged in. Otherwise it opens login on the current activity and
     * answers once the login listener reports, mapping result 1 to "1" and any other result to
     * "0".
     */
    @JSMethod(uiThread = true)
    public void checkAndLogin(final JSCallback callback) {

        final Map<String, String> resultMap = new HashMap<String, String>();

        if (SuningApplication.getInstance().getUserService().isLogin()) {
            resultMap.put("result", "1");
            callback.invoke(resultMap);
        } else {
            SuningActivity suningActivity = SuningApplication.getInstance().getCurrentActivity();
            suningActivity.gotoLogin(new LoginListener() {
                @Override
                public void onLoginResult(int result) {
                    if (result == 1) {

                        resultMap.put("result", "1");
                    } else {
                        resultMap.put("result", "0");
                    }
                    callback.invoke(resultMap);
                }
            });
        }
    }

    /**
     * Schedules a broadcast with action "weex_add_notice" carrying the title and the current
     * page's bundle URL, so the current activity must be a WXPageActivity. The date string is read
     * as "yyyy-MM-dd HH:mm:ss" in the device time zone.
     */
    @JSMethod(uiThread = true)
    public void addLocalNotification(final String title, String date, final JSCallback callback) {

        //设置提醒前5分钟提醒
        WXPageActivity activity = (WXPageActivity) SuningApplication.getInstance().getCurrentActivity();
        Intent intent = new Intent("weex_add_notice");
        intent.putExtra("title", title);
        intent.putExtra("targetUrl", activity.getBundleUrl());
        long now = System.currentTimeMillis();
        // An unparsable date leaves this at now, which takes the near-term branch below and fires
        // in about two seconds.
        long parseTime = System.currentTimeMillis();
        long spaceMills = 5 * 60 * 1000;
        SimpleDateFormat sdfSuning = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date targetDate = sdfSuning.parse(date);

            parseTime = targetDate.getTime();
        } catch (Exception e) {
            SuningLog.e(this, e);
        }

        // Request code 0 and the fixed action make every call match the same PendingIntent,
        // because extras do not count toward matching. FLAG_UPDATE_CURRENT swaps in the new extras
        // and AlarmManager.set replaces the earlier alarm, so only the latest reminder stays
        // scheduled.
        PendingIntent sender = PendingIntent.getBroadcast(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);

        final Map<String, String> resultMap = new HashMap<String, String>();

        // Example: a target of 10:30:00 at now 10:00:00 gives a gap of 1,800,000 ms, above
        // 300,000, so the alarm is set for 10:25:00. At now 10:27:00 the gap is 180,000 ms, so the
        // alarm fires two seconds from now, as it does for past dates.
        if (parseTime - now <= spaceMills) {
            SuningLog.i("JSBridgeModule Notification date < 5 mins");
            am.set(AlarmManager.RTC_WAKEUP, now + 2000, sender);
        } else {
            SuningLog.i("JSBridgeModule Notification date > 5 mins");
            am.set(AlarmManager.RTC_WAKEUP, parseTime - spaceMills, sender);
        }
        // The logged time is always the target minus five minutes, even when the near-term branch
        // scheduled another time.
        Date date01 = new Date(parseTime - spaceMills);
        String parseStr = sdfSuning.format(date01.getTime());
        SuningLog.i("JSBridgeModule start date " + date);

        SuningLog.i("JSBridgeModule Notification date " + parseStr);
        // Success is reported in every case, including when the date failed to parse.
        resultMap.put("isSuccess", "1");
        callback.invoke(resultMap);
    }

    /**
     * Looks up the city with queryCityBypdCode and makes it the location service's current
     * address; nothing is sent back to the page.
     */
    @JSMethod(uiThread = true)
    public void changeCityByLes(final String lesCityId) {

        LocationService locationService = SuningApplication.getInstance().getLocationService();

        CityDao cityDao = new CityDao(SuningApplication.getInstance().getSuningDBHelper());
        City city = cityDao.queryCityBypdCode(lesCityId);
        SNAddress snAddress = new SNAddress(city);
        locationService.updateAddress(snAddress);
    }

    /**
     * Gathers device and session values under fixed keys: the MmUtils parameter for
     * PageType.OTHER, the PD city code, the session id as "devicetoken" and the device fingerprint
     * token as "dfpToken".
     */
    @JSMethod(uiThread = true)
    public void getDetectParams(final JSCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("detect", MmUtils.getMMParam(SuningApplication.getInstance(), MmdsCollector.PageType.OTHER));
        params.put("cityid", SuningApplication.getInstance().getLocationService().getCityPDCode());
        params.put("devicetoken", SessionManager.getSessionId());
        params.put("dfpToken", DeviceFpManager.getToken());
        callback.invoke(params);
    }

    @JSMethod(uiThread = true)
    public void selectAddressWithCityLesId(final String lesCityId, final JSCallback callback) {
        final Activity activity = SuningApplication.getInstance().getCurrentActivity();

        //获取要选择地址的城市为初始位置
        CityDao cityDao = new CityDao(SuningApplication.getInstance().getSuningDBHelper());
        // The database lookup runs even when no activity is current; in that case no dialog is
        // shown and the callback never fires.
        City city = cityDao.queryCityBypdCode(lesCityId);
        SNAddress snAddress = new SNAddress(city);

        if (activity != null) {

            final SelectAreaDialog.Builder addressSelectDialog = new SelectAreaDialog.Builder();

            addressSelectDialog.setAddress(snAddress);
            addressSelectDialog.setAreaType(1);
            addressSelectDialog.setOnAreaSelectedListener(new SelectAreaDialog.OnAreaSelectedListener() {
                @Override
                public void onAreaSelected(SNAddress mAddress) {

                    // Keys ending in "Code" carry the les or PD codes and keys ending in "No"
                    // carry the B2C codes. The key names, including "provinceNameNo", are what the
                    // page reads.
                    Map<String, String> addressMap = new HashMap<String, String>();
                    addressMap.put("districtCode", mAddress.getDistrictlesCode());
                    addressMap.put("districtName", mAddress.getDistrictName());
                    addressMap.put("districtNo", mAddress.getDistrictB2CCode());

                    addressMap.put("cityCode", mAddress.getCityPDCode());
                    addressMap.put("cityName", mAddress.getCityName());
                    addressMap.put("cityNo", mAddress.getCityB2CCode());

                    addressMap.put("provinceCode", mAddress.getProvincePDCode());
                    addressMap.put("provinceName", mAddress.getProvinceName());
                    addressMap.put("provinceNameNo", mAddress.getProvinceB2CCode());

                    callback.invoke(addressMap);
                }
            });
            addressSelectDialog.show(activity.getFragmentManager());

        }
    }

    /**
     * Records one custom event only when properties and values are non-null, non-empty and of
     * equal length; otherwise the call is dropped. Pairs are joined in order with "$@$", e.g.
     * properties ["a","b"] and values ["1","2"] give category "a$@$b" and action "1$@$2".
     */
    @JSMethod(uiThread = true)
    public void customEventCollection(final String clickEvent, String[] properties, String[] values) {
        if (properties != null && values != null && properties.length > 0 && properties.length == values.length) {
            String category = "";
            String action = "";
            for (int i = 0; i < properties.length; i++) {
                if (i == 0) {
                    category = properties[0];
                    action = values[0];
                } else {
                    category += "$@$" + properties[i];
                    action += "$@$" + values[i];
                }
            }
            StatisticsTools.customEvent(clickEvent, category, action);
        }


    }

    /**
     * Passes the click event straight to StatisticsTools without replying.
     */
    @JSMethod(uiThread = true)
    public void saClick(final String clickEvent) {
        StatisticsTools.setClickEvent(clickEvent);
    }

    /**
     * Hands the cart id to the "shop_cart" service without replying to the page.
     */
    @JSMethod(uiThread = true)
    public void setTempCartId(final String cartId) {
        ((CartService)SuningApplication.getInstance().getService("shop_cart")).setTempCartId(cartId);

    }
    /**
     * Does nothing without a current activity. When the slider drag completes, the result is
     * URL-encoded with the platform default charset (a space becomes "+") and sent as "result". A
     * separate thread then waits 500 ms and dismisses the dialog the field holds at that moment,
     * if it is still showing.
     */
    @JSMethod(uiThread = true)
    public void showSlideVerifyCode(String slideUrl, final JSCallback callback) {

        SuningActivity activity = SuningApplication.getInstance().getCurrentActivity();
        if (activity != null) {
        sliderDialog = new SliderDialog(activity, slideUrl, new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String result) {

                String resultStr = URLEncoder.encode(result);
                Map<String, String> returnMap = new HashMap<String, String>();
                returnMap.put("result", resultStr);
                callback.invoke(returnMap);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            SuningLog.e(TAG, "InterruptedException e " + e);
                        }
                        if (sliderDialog != null && sliderDialog.isShowing()) {
                            sliderDialog.dismiss();
                        }
                    }
                }.start();

            }
        });
            sliderDialog.show();
        }
    }

    /**
     * The confirm listener's own requestId parameter hides this one, and the listener ignores both
     * it and extension. It replies only with uuid and the verify string, under the key
     * "verfityString" as spelled. The dialog is shown with OperationID as the scene id, passed
     * before requestId.
     */
    @JSMethod(uiThread = true)
    public void showImageVerifyCode(final String requestId, final String OperationID,final JSCallback callback) {

        final SuningActivity suningActivity = SuningApplication.getInstance().getCurrentActivity();
        IdentifyingCodeDialog.OnConfirmListener listener = new IdentifyingCodeDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String requestId, String uuid, String verifyString, String extension) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uuid", uuid);
                map.put("verfityString", verifyString);
                callback.invoke(map);
            }
        };

        IdentifyingCodeDialog dialog = new IdentifyingCodeDialog(suningActivity, listener);
        dialog.showWithSceneId(OperationID, requestId);

    }

    /**
     * Required by Destroyable; this module runs no teardown steps.
     */
    @Override
    public void destroy() {

    }
}
