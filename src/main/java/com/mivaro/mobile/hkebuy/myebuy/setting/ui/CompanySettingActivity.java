/*
 * Settings screen that toggles an image mode kept by DeviceInfoService and clears the disk image
 * cache after a confirm dialog. It logs out after a confirm dialog and opens the message-notice,
 * about, dial and feedback screens. A diagnosis screen opens on a quick triple tap of the title
 * when a remote switch allows it. Cache clearing runs on an AsyncTask and reports through
 * SettingHandler, which weakly references the activity and forwards messages 4096 and 4097 to
 * handleMessage for toasts. The triple-tap check keeps the last two click times in fields that
 * persist between clicks.
 */
package com.mivaro.mobile.hkebuy.myebuy.setting.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.statistics.ModuleStatistics;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.hkebuy.myebuy.logserver.OperSelectActivity;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.UserService;

import java.lang.ref.WeakReference;

/**
 * 设置
 */
public class CompanySettingActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Module name passed to every ModuleStatistics call in onCreate.
     */
    public static String moduleName = "设置页面";
    /**
     * 注销按钮
     */
    private Button logoutButton;
    /**
     * 智能省流量开关
     */
    private CheckBox intelligentCheckBox;
    /**
     * Times of the two most recent title clicks, both zero before any click; each new click is
     * compared against both.
     */
    private long previousClickTime, lastClickTime;
    private SettingHandler handler;

    private static class SettingHandler extends Handler {
        /**
         * A weak reference so a pending message does not keep a finished activity alive. Messages
         * that arrive after the activity is collected are dropped.
         */
        private WeakReference<CompanySettingActivity> activityRef;

        public SettingHandler(CompanySettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CompanySettingActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Only 4096 (cache cleared) and 4097 (clearing failed) are acted on; both come from the
     * cache-clearing task.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
                displayToast(R.string.setting_clear_imgcache_success);
                break;

            case 4097:
                displayToast(R.string.setting_clear_imgcache_failed);
                break;

            default:
                break;
        }
    }

    private void showClearCacheDialog() {
        View.OnClickListener confirmButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTask<Integer, Integer, Integer> asyncTask = new AsyncTask<Integer, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(Integer... params) {
                        // Any exception from clearCache maps to -1, so a failure reaches the user
                        // as a toast rather than ending the background work with an exception.
                        try {
                            DiskImageCache.getInstance(CompanySettingActivity.this).clearCache();
                        } catch (Exception ex) {
                            return -1;
                        }
                        return 0;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        // onPostExecute runs on the main thread. The outcome still goes through
                        // the handler, whose weak reference drops it if the activity is gone.
                        if (result == 0) {
                            handler.sendEmptyMessage(4096);
                        } else {
                            handler.sendEmptyMessage(4097);
                        }
                    }
                };
                asyncTask.execute();
            }
        };
        View.OnClickListener canceButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        // The cancel text is paired with the no-op handler and the confirm text with the handler
        // that starts the clear.
        displayDialog(null, getString(R.string.remove_cache_detail), getString(R.string.pub_cancel), canceButton, getString(R.string.pub_confirm), confirmButton);
    }

    private void initViews() {
        TextView titile = findViewById(R.id.cpt_tv_title);
        LinearLayout intelligentRelativeLayout = findViewById(R.id.intelligentRelativeLayout);
        intelligentCheckBox = findViewById(R.id.intelligentCheckBox);
        intelligentRelativeLayout.setOnClickListener(this);
        logoutButton = findViewById(R.id.setting_zhuxiao);

        DeviceInfoService deviceInfoService = getDeviceInfoService();
        // The box starts checked for any mode except 3, matching onClick, which writes 3 when
        // unchecking.
        if (deviceInfoService.getImageMode() == 3) {
            intelligentCheckBox.setChecked(false);
        } else {
            intelligentCheckBox.setChecked(true);
        }

        //取消登录
        View.OnClickListener confirmLogoutButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1301807");

                showLoadingView();
                // The loading view is hidden and safescore_showtime is reset to 0 however logout
                // ends.
                getUserService().logout(new UserService.LogoutCallback() {
                    @Override
                    public void onLogoutResult(boolean success) {
                        hideLoadingView();
                        SuningSP.getInstance().putPreferencesVal("safescore_showtime", 0L);
                        if (success) {
                            // Even after a successful logout, the gender preference is cleared,
                            // the button hidden, login opened and the activity finished only if
                            // isLogin now reports false.
                            if (!CompanySettingActivity.this.isLogin()) {
                                SuningSP.getInstance().putPreferencesVal("sp_gender", "");
                                logoutButton.setVisibility(View.GONE);
                                new ActivityNavigator(CompanySettingActivity.this).openLogin();
                                finish();
                            }
                        } else {
                            displayToast(R.string.cancel_error);
                        }
                    }
                });
            }
        };
        View.OnClickListener cancelLogoutButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        // The logout button shows only if the user is logged in when the screen is built. Its tap
        // opens the confirm dialog rather than logging out directly.
        if (!isLogin()) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String remove = getString(R.string.pub_confirm);
                    String cancel = getString(R.string.pub_cancel);
                    displayDialog(null, getString(R.string.setting_logon_out_or_not_prompt), cancel, cancelLogoutButton, remove, confirmLogoutButton);
                }
            });
        }


        // 快速连续点击标题三次，开关打开时进入诊断页面
        titile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: clicks at 1000, 1500 and 2100 ms give span 500 and operSpan 600 on the
                // third click. Both fall inside (0, 800), so the screen opens if switch
                // "diagnosis" reads "1" (its default is "0"). A fourth click at 2500 also
                // qualifies, with gaps of 600 and 400.
                long now = System.currentTimeMillis();
                long span = lastClickTime - previousClickTime;
                long operSpan = now - lastClickTime;
                if ((span > 0 && span < 800) && (operSpan > 0 && operSpan < 800)
                        && "1".equals(SwitchManager.getInstance(getApplicationContext()).getSwitchValue("diagnosis", "0"))) {
                    Intent intent = new Intent(CompanySettingActivity.this, OperSelectActivity.class);
                    startActivity(intent);
                }
                // The times shift on every click, whether or not the screen opened.
                previousClickTime = lastClickTime;
                lastClickTime = now;
            }
        });
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.setting_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_msg_notice_setting:
                StatisticsTools.setClickEvent("1301808");
                Intent mMsgNoticeIntent = new Intent(CompanySettingActivity.this, MsgNoticeActivity.class);
                startActivity(mMsgNoticeIntent);
                break;
            case R.id.rl_about:
                StatisticsTools.setClickEvent("1301805");
                Intent newAbout = new Intent(this, AboutActivity.class);
                newAbout.setClass(this, AboutActivity.class);
                startActivity(newAbout);
                break;
            case R.id.layout_call:
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // Opens the dialer with a fixed number. The resolveActivity check skips
                // startActivity when no app handles ACTION_DIAL, which would otherwise throw
                // ActivityNotFoundException.
                Uri telUri = Uri.parse("tel:" + "55501234");
                callIntent.setData(telUri);
                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(callIntent);
                }
                break;
            case R.id.layout_feedback:
                String feedbackUrl = UrlConfig.feedbackUrl;
                new ActivityNavigator(this).openWebView(feedbackUrl);
                break;

            case R.id.intelligentRelativeLayout:
                StatisticsTools.setClickEvent("1301802");

                DeviceInfoService deviceInfoService = getDeviceInfoService();
                // A checked box stores mode 3 and unchecks. Otherwise it stores mode 1 when the
                // network type is 3, else mode 2, and checks. The box and the stored mode change
                // together, so initViews shows the same state next time.
                if (intelligentCheckBox.isChecked()) {
                    deviceInfoService.setImageMode(3);
                    intelligentCheckBox.setChecked(false);
                } else {
                    int netType = SuningApplication.getInstance().getNetConnectService().getNetworkType();
                    if (netType == 3) {
                        deviceInfoService.setImageMode(1);
                    } else {
                        deviceInfoService.setImageMode(2);
                    }
                    intelligentCheckBox.setChecked(true);
                }
                break;
            case R.id.clear_image_cache_layout:
                StatisticsTools.setClickEvent("1301803");

                showClearCacheDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Module and view statistics start before the layout is set and end after the page data is
        // filled, so they cover onCreate only.
        ModuleStatistics.getInstance().startModule(moduleName);
        ModuleStatistics.getInstance().startView(moduleName);
        setContentView(R.layout.activity_setting, true);
        setHeaderTitle(R.string.setting);
        setHeaderBackVisible(true);
        // The handler is created before initViews, so it exists before any cache-clear
        // confirmation can post to it.
        handler = new SettingHandler(this);
        initViews();
        //统计信息
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_myebuy_settings));

        ModuleStatistics.getInstance().endView(moduleName);
        ModuleStatistics.getInstance().endModule(moduleName);
    }
}
