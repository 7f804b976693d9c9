/*
 * Bridges the app's statistics interface to the StatisticsProcessor SDK. init reads the
 * ENV_SERVICE metadata, the device channel, a remote HTTPS switch and locally stored
 * report-interval settings, then starts the processor with them. The event methods unpack named
 * string keys from a Bundle argument and forward them; a null or non-Bundle argument is ignored.
 * The page-lifecycle methods build a page name from the pager's statistics data, prefixed
 * according to the hosting SuningActivity's source, and report resume and pause against either the
 * fragment or its activity.
 */
package com.mivaro.mobile.hkebuy.base.statistics;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.util.ApkUtils;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.statistics.AbstractSAStatistics;
import com.mivaro.mobile.statistics.IPagerStatistics;
import com.mivaro.mobile.statistics.SendResultCallback;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;
import com.mivaro.sastatistics.StatisticsProcessor;

/**
 * @describe 接入sa统计
 */

public class SaStatisticsImpl extends AbstractSAStatistics {

    private static String TAG = "SAStatisticsImpl";

    @Override
    public void init(Application application) {
        // Stays null when the metadata lookup fails or has no ENV_SERVICE entry, which leads to
        // the production URL selector below.
        String serviceEnv = null;
        // Default channel, used when no DeviceInfoService is registered or its channelID is null.
        String channel = "100010";
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged; init carries on with production settings.
            SuningLog.e(TAG, e);
        }
        if (applicationInfo != null && applicationInfo.metaData != null) {
            serviceEnv = applicationInfo.metaData.getString("ENV_SERVICE");
        }
        // Maps the environment name onto the processor's URL selector: "sit" gives 0, "prexg"
        // gives 2 and "pre" gives 3, while "prd", null or any other value keeps 1.
        int urlsitOrprd = 1;
        if (!"prd".equals(serviceEnv)) {
            if ("sit".equals(serviceEnv)) {
                urlsitOrprd = 0;
            } else if ("pre".equals(serviceEnv)) {
                urlsitOrprd = 3;
            } else if ("prexg".equals(serviceEnv)) {
                urlsitOrprd = 2;
            }
        }
        DeviceInfoService deviceInfoService = (DeviceInfoService) SuningApplication.getInstance().getService("device_info");
        if (deviceInfoService != null) {
            // With preChannelID "A1" and channelID "B2" the channel is "A1,B2"; an empty
            // preChannelID drops the prefix, and a null channelID falls back to the default,
            // giving "A1,100010".
            channel = (!TextUtils.isEmpty(deviceInfoService.preChannelID) ? deviceInfoService.preChannelID + "," : "") + (deviceInfoService.channelID != null ? deviceInfoService.channelID : channel);
        }
        int httpsSwitch = getHttpsSwitch();
        SuningLog.d(this,"init-----httpsSwitch--： "+httpsSwitch);
        // Location collection is off and debug output follows SuningLog.logEnabled; all settings
        // are applied before start.
        StatisticsProcessor.init()
                .setChannel(channel)
                .enableLocation(false)
                .enableDebug(SuningLog.logEnabled)
                .setUrlsitOrprd(urlsitOrprd)
                .setAppKey("YOUR_SA_APP_KEY")
                .setHttpsSwitch(httpsSwitch)
                .start(application);
        StatisticsProcessor.setCellPhoneType("android");
        // Clears the location to empty strings until location() supplies real values.
        StatisticsProcessor.setLocation("", "", "", "", "", "");
        // The report interval is applied only after the processor has been started.
        applyTimelySendMode();
    }

    /**
     * 获取是否开启https开关
     */
    public static int getHttpsSwitch() {
        SwitchConfigManager switchConfigManager = SwitchConfigManager
                .getInstance(SuningApplication
                        .getInstance());
        String appVersionName = ApkUtils.getAppVersionName(SuningApplication.getInstance());
        // The switch is keyed by the current app version name; "-1" comes back when no entry
        // exists, which leaves HTTPS at 0.
        String httpsConfig = switchConfigManager.getSwitchValue(appVersionName, "-1");
        SuningLog.d(TAG, "getHttpsSwitch-----httpsConfig--： " + httpsConfig);
        //0 关闭，1开启
        int httpsSwitch = 0;
        //httpsConfig为1时，再检查hk_https_blacklist是否包含m.sa.com
        if ("1".equals(httpsConfig)) {
            String httpsBlacklist = switchConfigManager.getSwitchValue("hk_https_blacklist");
            SuningLog.d(TAG, "getHttpsSwitch-----httpsSwitch--1111----： ");
            // The result is 1 only when the version switch is "1" and the blacklist value contains
            // "m.sa.com"; every other case returns 0.
            if (httpsBlacklist.contains("m.sa.com")) {
                SuningLog.d(TAG, "getHttpsSwitch-----httpsSwitch--2222----： ");
                httpsSwitch = 1;
            }
        }
        return httpsSwitch;
    }


    @Override
    public void login(Object obj) {
        // Each name is set only when its key is present and its value non-empty, so a missing or
        // empty value never overwrites one that was set earlier.
        if (obj != null && obj instanceof Bundle) {
            Bundle extras = (Bundle) obj;
            String loginName = null;
            if (extras.containsKey("loginName")) {
                loginName = extras.getString("loginName");
            }
            String membershipNumber = null;
            if (extras.containsKey("membershipNumber")) {
                membershipNumber = extras.getString("membershipNumber");
            }
            if (!TextUtils.isEmpty(loginName)) {
                StatisticsProcessor.setLoginName(loginName);
            }
            if (!TextUtils.isEmpty(membershipNumber)) {
                StatisticsProcessor.setMembershipNumber(membershipNumber);
            }
        }
    }

    @Override
    public void loginOut(Object obj) {
        // The argument is not used; logout is reported unconditionally.
        StatisticsProcessor.setLogout();
    }

    @Override
    public void register(Object obj) {
        if (obj != null && obj instanceof Bundle) {
            Bundle extras = (Bundle) obj;
            // A missing key yields null, which is passed straight to the processor.
            String registration = extras.getString("registration");
            StatisticsProcessor.setRegistr(registration);
        }
    }

    @Override
    public void order(Object obj) {
        if (obj != null && obj instanceof Bundle) {
            Bundle extras = (Bundle) obj;
            String order = extras.getString("order");
            String orderDetail = extras.getString("orderDetail");
            StatisticsProcessor.setOrder(order, orderDetail);
        }
    }

    @Override
    public void location(Object obj) {
        if (obj != null && obj instanceof Bundle) {
            Bundle extras = (Bundle) obj;
            String province = extras.getString("province");
            String city = extras.getString("city");
            String district = extras.getString("district");
            String street = extras.getString("street");
            String latitude = extras.getString("latitude");
            String longitude = extras.getString("longitude");
            StatisticsProcessor.setLocation(province, city, district, street,
                    latitude, longitude);
        }
    }

    @Override
    public void search(Object obj) {
        if (obj != null && obj instanceof Bundle) {
            Bundle extras = (Bundle) obj;
            String keyWord = extras.getString("keyWord");
            String result = extras.getString("result");
            String testNumber = extras.getString("testNumber");
            String zykeyword = extras.getString("zskeyWord");
            String tgkeyword = extras.getString("tgkeyword");
            String searchType = extras.getString("searchType");
            String zssearchType = extras.getString("zssearchType");
            String tgsearchType = extras.getString("tgsearchType");
            // The argument order differs from the read order: each search type comes before its
            // keyword and testNumber goes last. zykeyword is read from the "zskeyWord" key.
            StatisticsProcessor.setSearch(keyWord, result, searchType, zssearchType, zykeyword, tgsearchType, tgkeyword, testNumber);
        }
    }

    @Override
    public void customEvent(Object obj) {
        if (obj != null && obj instanceof Bundle) {
            Bundle extras = (Bundle) obj;
            String eventname = extras.getString("eventname");
            String names = extras.getString("names");
            String valus = extras.getString("valus");
            // Names and values are forwarded as single strings, read from the keys "names" and
            // "valus" exactly as spelled.
            StatisticsProcessor.setCustomEvent(eventname, names, valus);
        }
    }

    @Override
    public void advertSource(Object obj) {
        if (obj != null && obj instanceof Bundle) {
            Bundle extras = (Bundle) obj;
            String sourceType = extras.getString("utm_source");
            String medium = extras.getString("utm_medium");
            String content = extras.getString("utm_content");
            String campaign = extras.getString("utm_campaign");
            String term = extras.getString("utm_term");
            // The utm keys are passed in the order source, medium, content, campaign, term.
            StatisticsProcessor.setAdvertSource(sourceType, medium, content, campaign, term);
        }
    }

    @Override
    public void pagerOnPause(Fragment fragment, IPagerStatistics pagerStatistics) {
        // A null fragment returns early. pagerStatistics must be non-null, because it is
        // dereferenced without a check.
        if(fragment==null){
            return;
        }
        SuningLog.d(this,"pagerOnPause "+fragment+" "+pagerStatistics);
        if(pagerStatistics.isPagerStatisticsEnable()){
            String pageName=buildFragmentPageName(fragment, pagerStatistics);
            Activity activity=fragment.getActivity();
            // Nothing is reported while the fragment has no host activity.
            if(activity!=null){
                // The fragment is the reported subject only when its host activity also implements
                // IPagerStatistics with statistics enabled; otherwise the activity is reported.
                // The test code passed here is always empty.
                if(activity instanceof IPagerStatistics){
                    IPagerStatistics activityPS=(IPagerStatistics)activity;
                    if(activityPS.isPagerStatisticsEnable()){
                        StatisticsProcessor.onPause(fragment, pageName, "", pagerStatistics.getPageStatisticsData().getPageLayerData(), pagerStatistics.getPageStatisticsData().getPageUrl());
                    }else{
                        StatisticsProcessor.onPause(activity, pageName, "", pagerStatistics.getPageStatisticsData().getPageLayerData(), pagerStatistics.getPageStatisticsData().getPageUrl());
                    }
                }else{
                    StatisticsProcessor.onPause(activity, pageName, "", pagerStatistics.getPageStatisticsData().getPageLayerData() ,  pagerStatistics.getPageStatisticsData().getPageUrl());
                }

            }
        }
    }

    @Override
    public void pagerOnResume(Fragment fragment, IPagerStatistics pagerStatistics) {
        if(fragment==null){
            return;
        }
        SuningLog.d(this,"pagerOnResume "+fragment+" "+pagerStatistics);
        if(pagerStatistics.isPagerStatisticsEnable()){
            String pageName= buildFragmentPageName(fragment, pagerStatistics);
            Activity activity=fragment.getActivity();
            if(activity!=null){
                // Uses the same subject choice as pagerOnPause, so the resume and pause events of
                // one fragment go to the same subject.
                if(activity instanceof IPagerStatistics){
                    IPagerStatistics activityPS=(IPagerStatistics)activity;
                    if(activityPS.isPagerStatisticsEnable()){
                        StatisticsProcessor.onResume(fragment, pageName);
                    }else{
                        StatisticsProcessor.onResume(activity, pageName);
                    }
                }else{
                    StatisticsProcessor.onResume(activity, pageName);
                }

            }
        }
    }

    /**
     * Applies the same naming rules as buildActivityPageName, using the fragment's host activity;
     * with no activity, no prefix is added.
     */
    private String buildFragmentPageName(Fragment fragment, IPagerStatistics pagerStatistics) {
        String pageName = null;
        Activity activity = fragment.getActivity();
        pageName = pagerStatistics.getPageStatisticsData().getPageName();
        if (TextUtils.isEmpty(pageName)){
            pageName = pagerStatistics.getPagerStatistics();
        }
        if (activity instanceof SuningActivity) {
            if (((SuningActivity) activity).getSource() == 3 && null != pageName) {
                if (!pageName.startsWith("wap引流_")) {
                    pageName = "wap引流_" + pageName;
                }
            }
            if (((SuningActivity) activity).getSource() == 1) {
                pageName = "DM_" + pageName;
            } else if (((SuningActivity) activity).getSource() == 2) {
                pageName = "云信push_" + pageName;
            } else if (((SuningActivity) activity).getSource() == 9) {
                pageName = "云信消息_" + pageName;
            }
        }
        return pageName;
    }

    @Override
    public void pagerOnResume(Activity activity, IPagerStatistics pagerStatistics) {
        if(activity==null){
            return;
        }
        SuningLog.d(this,"pagerOnResume "+activity.toString()+" "+pagerStatistics);
        if(pagerStatistics.isPagerStatisticsEnable()){
            String pageName=buildActivityPageName(activity, pagerStatistics);
            // Activities are always reported as themselves, with no fragment choice.
            StatisticsProcessor.onResume(activity, pageName);
        }
    }

    /**
     * The name comes from the page data, falling back to getPagerStatistics() when it is empty.
     * For a SuningActivity, source 3 adds "wap引流_" once, and sources 1, 2 and 9 add "DM_",
     * "云信push_" and "云信消息_". For example, source 2 with the name "home" gives "云信push_home", and a
     * null name with source 1 gives "DM_null".
     */
    private String buildActivityPageName(Activity activity, IPagerStatistics pagerStatistics) {
        String pageName = null;
        pageName = pagerStatistics.getPageStatisticsData().getPageName();
        if (TextUtils.isEmpty(pageName)){
            pageName = pagerStatistics.getPagerStatistics();
        }
        if (activity instanceof SuningActivity) {
            // The null check is needed before startsWith; a null name with source 3 stays null.
            if (((SuningActivity) activity).getSource() == 3 && null != pageName) {
                if (!pageName.startsWith("wap引流_")) {
                    pageName = "wap引流_" + pageName;
                }
            }
            if (((SuningActivity) activity).getSource() == 1) {
                pageName = "DM_" + pageName;
            } else if (((SuningActivity) activity).getSource() == 2) {
                pageName = "云信push_" + pageName;
            } else if (((SuningActivity) activity).getSource() == 9) {
                pageName = "云信消息_" + pageName;
            }
        }
        return pageName;
    }

    @Override
    public void pagerOnPause(Activity activity, IPagerStatistics pagerStatistics) {
        if(activity==null){
            return;
        }
        SuningLog.d(this,"pagerOnPause "+activity.toString()+" "+pagerStatistics);
        if(pagerStatistics.isPagerStatisticsEnable()){
            String pageName=buildActivityPageName(activity, pagerStatistics);
            // Only the activity pause passes the page's test code. A failure while reading the
            // data or reporting is logged here rather than propagated out of the lifecycle
            // callback.
            try {
                StatisticsData ssd = pagerStatistics.getPageStatisticsData();
                StatisticsProcessor.onPause(activity, pageName, ssd.getTestCode(), ssd.getPageLayerData(),  pagerStatistics.getPageStatisticsData().getPageUrl());
            } catch (Exception e) {
                SuningLog.e(TAG,e);
            }
        }
    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {

    }

    @Override
    public void onSuningEvent(UserEvent event) {

    }

    @Override
    public void setADType(Object adType) {

    }

    /**
     * Returns null; this implementation supplies no preferences name.
     */
    @Override
    public String getSASPName() {
        return null;
    }

    @Override
    public void setTimelyCustomEvent(final SendResultCallback sendResultCallback, String portal, String tag, String type, String location) {
         // Wraps the app's callback in the SDK's callback type. A null callback is allowed, and
         // the send result is then dropped.
         StatisticsProcessor.setTimelyCustomEvent(new com.mivaro.sastatistics.http.SendResultCallback() {
            @Override
            public void sendResultCallback(boolean isSuccess, String failInfo) {
                if(null != sendResultCallback){
                    sendResultCallback.sendResultCallback(isSuccess, failInfo);
                }
            }
        }, portal, tag, type, location);
    }

    /**
     * 根据本地配置设置实时上报周期
     */
    public static void applyTimelySendMode() {
        // Both settings are read from SuningSP as strings, with the defaults "0" (off) and "120".
        String isOpen = SuningSP.getInstance().getPreferencesVal("a_data_report_time_open", "0");
        String time = SuningSP.getInstance().getPreferencesVal("a_data_report_time_value", "120");
        SuningLog.d(TAG, "setTimelySendMode-----isOpen--： "+isOpen);
        SuningLog.d(TAG, "setTimelySendMode-----time--： "+time);
        int timeValue=120;
        try {
            // A non-numeric stored value leaves the interval at 120.
            timeValue=Integer.valueOf(time);
        } catch (Exception e){
            SuningLog.e(TAG,e);
        }
        SuningLog.d(TAG, "setTimelySendMode-----timeValue--： "+timeValue);
        // The interval is 120 when reporting is off ("0") or when the value falls outside 1..119.
        // Only a value in 1..119 with the switch on is used: "60" gives 60, while "300" or "0"
        // gives 120.
        if("0".equals(isOpen)){
            SuningLog.d(TAG, "setTimelySendMode-----timeValue-111-： "+timeValue);
            StatisticsProcessor.setTimelySendMode(120);
        }else if(timeValue<120&&timeValue>0){
            SuningLog.d(TAG, "setTimelySendMode-----timeValue-2222-： "+timeValue);
            StatisticsProcessor.setTimelySendMode(timeValue);
        }else{
            SuningLog.d(TAG, "setTimelySendMode-----timeValue-33333-： "+timeValue);
            StatisticsProcessor.setTimelySendMode(120);
        }
    }
}
