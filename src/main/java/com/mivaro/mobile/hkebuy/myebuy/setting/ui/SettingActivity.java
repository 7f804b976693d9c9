/*
 * Settings screen. It shows the image cache size with a clear option, an image-mode toggle, and
 * entries for message notices, about, a feedback web page and a dial-out hotline. A hidden
 * diagnosis entry opens after three quick taps on the title. onClick routes row taps by view id.
 * Clearing the cache goes from a confirmation dialog to an AsyncTask that deletes the cache, then
 * to SettingHandler as message 4096 or 4097, and finally to handleMessage, which shows a toast and
 * refreshes the size. The handler holds the activity weakly.
 */
package com.mivaro.mobile.hkebuy.myebuy.setting.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskImageCache;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.barcode.analysis.ImageFileUtils;
import com.mivaro.mobile.hkebuy.base.statistics.ModuleStatistics;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.hkebuy.myebuy.logserver.OperSelectActivity;
import com.mivaro.mobile.hkebuy.util.FileUtils;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;

import java.lang.ref.WeakReference;

/**
 * 更多设置
 *
 */
public class SettingActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Checked state mirrors the stored image mode: unchecked exactly when the mode is 3.
     */
    private CheckBox intelligentCheckBox;
    // 显示图片缓存大小
    private TextView cacheSizeText;
    //快速连续点击标题三次 跳转到调试页面
    private long previousClickTime;
    /**
     * Together with previousClickTime, holds the times of the last two title taps, so a third tap
     * can measure both gaps.
     */
    private long lastClickTime;

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.setting_title);
    }

    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("898001072");
        return super.onBackKeyPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same name opens and closes the module and view statistics, bracketing the screen
        // setup inside onCreate.
        String pageName = getText(R.string.setting_page).toString();

        // statistic start
        ModuleStatistics.getInstance().startModule(pageName);
        ModuleStatistics.getInstance().startView(pageName); // statistic end
        setContentView(R.layout.activity_more, true);
        setHeaderTitle(R.string.pub_setting);
        setHeaderBackVisible(true);
        // Created before initViews, so it exists before any cache-clear result can be posted to
        // it.
        handler = new SettingHandler(this);
        initViews();

        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_myebuy_settings));
        //统计
        // statistic start
        ModuleStatistics.getInstance().endView(pageName);
        ModuleStatistics.getInstance().endModule(pageName); // statistic end

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.cpt_tv_title);
        // 清除图片缓存
        cacheSizeText = (TextView) findViewById(R.id.cache_tv_size);
        // Needs cacheSizeText assigned on the line above.
        updateCacheSize();
        // 智能省流量
        LinearLayout intelligentRelativeLayout = (LinearLayout) findViewById(R.id.intelligentRelativeLayout);
        intelligentCheckBox = (CheckBox) findViewById(R.id.intelligentCheckBox);
        intelligentRelativeLayout.setOnClickListener(this);

        // Mode 3 shows the box unchecked; any other mode shows it checked, matching what onClick
        // writes.
        if (getDeviceInfoService().getImageMode() == 3) {
            intelligentCheckBox.setChecked(false);

        } else {
            intelligentCheckBox.setChecked(true);

        }
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = System.currentTimeMillis();
                long middleInterval = lastClickTime - previousClickTime;//中间间隔时间
                long lastInterval = currentTime - lastClickTime;//上次间隔时间
                // For taps at 0, 500 and 1100 ms, both gaps (500 and 600) are under 800, so the
                // diagnosis page opens if the "diagnosis" switch is "1". Taps at 0, 500 and 1400
                // fail. On the first tap both fields are zero, so that tap never qualifies.
                if (middleInterval > 0 && middleInterval < 800 && lastInterval > 0 && lastInterval < 800) {
                    String isOpen = SwitchManager.getInstance(getApplicationContext()).getSwitchValue("diagnosis", "0");
                    if ("1".equals(isOpen)) {
                        Intent intent = new Intent(SettingActivity.this, OperSelectActivity.class);
                        startActivity(intent);
                    }
                }

                //更新上次点击时间
                previousClickTime = lastClickTime;
                lastClickTime = currentTime;

            }
        });

    }

    /**
     * Static with a weak reference, so a queued message does not keep the activity reachable.
     * Messages arriving after the activity has been collected are dropped.
     */
    private static class SettingHandler extends Handler {
        private WeakReference<SettingActivity> activityRef;

        public SettingHandler(SettingActivity activity) {
            activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_msg_notice_setting://消息设置
                StatisticsTools.setClickEvent("898001076");
                Intent noticeIntent = new Intent(SettingActivity.this, MsgNoticeActivity.class);
                startActivity(noticeIntent);
                break;

            case R.id.clear_image_cache_layout: // 清除图片缓存
                StatisticsTools.setClickEvent("898001073");
                showClearCacheDialog();
                break;

            case R.id.intelligentRelativeLayout:
                DeviceInfoService deviceInfoService = getDeviceInfoService();
                // Checked becomes mode 3 and unchecked. Unchecked becomes mode 1 when the network
                // type is 3, otherwise mode 2, and the box is checked.
                if (intelligentCheckBox.isChecked()) {
                    StatisticsTools.setClickEvent("898001077");
                    deviceInfoService.setImageMode(3);
                    intelligentCheckBox.setChecked(false);

                } else {
                    StatisticsTools.setClickEvent("898001078");
                    if (SuningApplication.getInstance().getNetConnectService().getNetworkType() == 3) {
                        deviceInfoService.setImageMode(1);
                    } else {
                        deviceInfoService.setImageMode(2);
                    }
                    intelligentCheckBox.setChecked(true);

                }
                break;

            case R.id.rl_about:
                StatisticsTools.setClickEvent("898001079");
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                intent.setClass(this, AboutActivity.class);
                this.startActivity(intent);
                break;

            case R.id.layout_feedback:
                StatisticsTools.setClickEvent("1301810");
                // Opens the configured feedback URL in the app's web view.
                String feedbackUrl = UrlConfig.feedbackUrl;
                new ActivityNavigator(this).openWebView(feedbackUrl);
                break;

            case R.id.layout_call:// 客户服务热线
                // DIAL opens the dialer with the number filled in without placing a call. The
                // resolveActivity check skips the start when no app can handle it, which avoids a
                // crash.
                Intent callIntent = new Intent("android.intent.action.DIAL");
                callIntent.setData(Uri.parse("tel:" + "12345678900"));
                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(callIntent);
                }
                break;
            default:
                break;
        }
    }

    private void updateCacheSize() {
        // The placeholder stays on screen if reading or formatting the cache size throws.
        String imagCacheSize = "0.0K";
        try {
            // 读取图片缓存大小
            long imgCache = DiskImageCache.getInstance(this).getCacheSize();
            imagCacheSize = FileUtils.formatFileSize((int) imgCache);
        } catch (Exception e) {
        }

        cacheSizeText.setText(String.format(getString(R.string.myebuy_can_release), imagCacheSize));
    }

    /**
     * Assigned in onCreate and used by the cache-clear task to report its result.
     */
    private SettingHandler handler;

    /**
     * 确认后清除图片缓存
     */
    private void showClearCacheDialog() {


        // Confirm logs an event, then clears the disk image cache and deletes the ImageFileUtils
        // cache directory off the main thread. Any exception yields -1, otherwise 0. onPostExecute
        // runs on the main thread and maps 0 to 4096 and anything else to 4097.
        View.OnClickListener clearListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001074");
                new AsyncTask<Integer, Integer, Integer>() {


                    @Override
                    protected Integer doInBackground(Integer... params) {
                        try {
                            // 移除图片缓存
                            DiskImageCache.getInstance(SettingActivity.this).clearCache();
                            ImageFileUtils.deleteDir(ImageFileUtils.cacheDir);
                        } catch (Exception e) {
                            return -1;
                        }
                        return 0;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        if (result == 0) {
                            handler.sendEmptyMessage(4096);
                        } else {
                            handler.sendEmptyMessage(4097);
                        }
                    }

                }.execute();
            }
        };
        // Cancel only logs an event; the cache is left as is.
        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001075");
            }
        };
        // The dialog has no title, the removal message, a cancel button and a confirm button, each
        // with its own listener.
        displayDialog(null, getString(R.string.remove_cache_detail), getString(R.string.pub_cancel), cancelListener, getString(R.string.pub_confirm),
                clearListener);
    }

    /**
     * 4096 shows the success toast and recomputes the displayed size; 4097 shows only the failure
     * toast; other codes are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
                displayToast(R.string.setting_clear_imgcache_success);
                updateCacheSize();
                break;
            case 4097:
                displayToast(R.string.setting_clear_imgcache_failed);
                break;
            default:
                break;
        }
    }
}
