/*
 * Shows the coupon center as swipeable category tabs, each page a CouponsCenterFragment. onCreate
 * reads the launching intent's couponType and exclusive-coupon extras, binds the views and
 * requests the tab list; onNetResult hands the returned TabModel list to setTabs, which builds one
 * page per tab, preselects the tab whose code matches couponType and gives the exclusive coupons
 * to the tab with code "1". currentPosition holds the selected page and is shared by the dropdown
 * tab menu, the fragments' load callback that advances to the next tab, and the error dialog's
 * URL. A dim overlay view is shown for as long as the dropdown menu is open.
 */
package com.mivaro.mobile.hkebuy.transaction.couponscenter.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.coupon.adapter.FragmentPagerItem;
import com.mivaro.mobile.hkebuy.coupon.adapter.FragmentStatePagerItemAdapter;
import com.mivaro.mobile.hkebuy.coupon.task.TabListTask;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CouponCountdownTimer;
import com.mivaro.mobile.hkebuy.coupon.CouponService;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.ExclusiveCoupon;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.bean.TabModel;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.CustomTabLayout;
import com.mivaro.mobile.hkebuy.transaction.couponscenter.view.TabPopupWindow;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券中心主界面
 */
public class CouponsCenterActivity extends SuningActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, CouponsCenterFragment.LoadCallback, CouponService.ErrorListener {

    // 分类标签请求任务id
    private static final int TAB_LIST_TASK_ID = 256;

    /**
     * 我的优惠券按钮
     */
    private TextView myCouponText;

    /**
     * 分类ViewPager
     */
    private ViewPager couponViewPager;

    /**
     * 分类ViewPager适配器
     */
    private FragmentStatePagerItemAdapter pagerAdapter;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    // 分类标签分类集合
    private ArrayList<TabModel> tabModels;

    /**
     * Set in onPause and cleared in onResume and onRestart; onDestroy reads it to decide whether
     * to cancel the shared countdown timer.
     */
    private boolean isPaused;

    /**
     * 可见Tab在Adapter中的位置
     */
    private int currentPosition = 0;

    /**
     * 优惠券类型
     */
    private String couponType = null;

    // 页签
    private CustomTabLayout tabLayout;

    /**
     * Opens the dropdown of all tabs; clicks are ignored until the tab list has loaded.
     */
    private ImageView rightMenuArrow;

    // 遮罩层View
    private View layerView;

    // 专属券集合
    private List<ExclusiveCoupon> exclusiveCoupons = new ArrayList<ExclusiveCoupon>();

    /**
     * findViews must run before setupViews, which attaches listeners to the found views and starts
     * the tab request; couponType and exclusiveCoupons are filled first so they are ready when
     * setTabs consumes them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_center_main);
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10004");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_coupon_center));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_coupon_center));
        readCouponType();
        readExclusiveCoupon();
        findViews();
        setupViews();
    }

    /**
     * 读取Tab Index
     *
     * @param tabIndex 类型标签
     * @return 返回处理的标签
     */
    private String getTabIndex(String tabIndex){
        if(tabIndex == null){
            return null;
        }
        // Underscores become commas, e.g. "2_3" gives "2,3"; setTabs compares this value with each
        // tab's saleCatgCode, so it matches a tab whose code is "2,3".
        if(tabIndex.contains("_")){
            return tabIndex.replace("_", ",");
        }
        return tabIndex;
    }

    /**
     * 读取优惠券类型
     */
    private int readCouponType() {
        Intent intent = getIntent();
        if (intent != null) {
            // 获取消费者所点的是哪个分类标题
            try {
                // A missing extra leaves couponType null, so no tab is matched by code and the
                // default position 0 is kept.
                couponType = getTabIndex(getIntent().getStringExtra("couponType"));

            } catch (Exception e) {
                SuningLog.e("CouponsCenterActivity", e.getMessage());
            }
        }
        return currentPosition;
    }

    /**
     * 读取专属券参数
     */
    private void readExclusiveCoupon(){
        Intent intent = getIntent();
        if (intent != null) {
            ExclusiveCoupon exclusiveCoupon = new ExclusiveCoupon();
            ArrayList<String> productCodeList = new ArrayList<String>();
            String activityId = intent.getStringExtra("activityId");
            // Without an activityId nothing is added, so exclusiveCoupons stays empty and the tab
            // with code "1" receives an empty list.
            if(CommonUtils.isEmptyOrNull(activityId)){
                return;
            }

            String productCode1 = intent.getStringExtra("productCode");
            String productCode2 = intent.getStringExtra("productCode2");
            String productCode3 = intent.getStringExtra("productCode3");

            String vendorId1 = intent.getStringExtra("vendorId");
            String vendorId2 = intent.getStringExtra("vendorId2");
            String vendorId3 = intent.getStringExtra("vendorId3");

            if(CommonUtils.isEmptyOrNull(vendorId1)){
                vendorId1 = "";
            }
            if(CommonUtils.isEmptyOrNull(vendorId2)){
                vendorId2 = "0000000000";
            }
            if(CommonUtils.isEmptyOrNull(vendorId3)){
                vendorId3 = "0000000000";
            }

            // Each non-empty product code becomes one "productCode,vendorId" entry, e.g.
            // productCode "P1" with no vendorId gives "P1,", and productCode2 "P2" with no
            // vendorId2 gives "P2,0000000000"; missing codes are skipped, so the list holds zero
            // to three entries.
            if(!CommonUtils.isEmptyOrNull(productCode1)){
                productCodeList.add(productCode1 + "," + vendorId1);
            }
            if(!CommonUtils.isEmptyOrNull(productCode2)){
                productCodeList.add(productCode2 + "," + vendorId2);
            }
            if(!CommonUtils.isEmptyOrNull(productCode3)){
                productCodeList.add(productCode3 + "," + vendorId3);
            }
            exclusiveCoupon.setActId(activityId);
            exclusiveCoupon.setShowPicList(productCodeList);

            exclusiveCoupons.add(exclusiveCoupon);
        }
    }


    /**
     * 初始化View--Listener
     */
    private void setupViews() {
        myCouponText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightMenuArrow.setOnClickListener(this);

        // No pages exist until setTabs supplies them after the tab list arrives.
        pagerAdapter = new FragmentStatePagerItemAdapter(getFragmentManager(), null);

        couponViewPager.setAdapter(pagerAdapter);
        // Page-change events are registered on the tab layout, which setTabs later binds to the
        // ViewPager; onPageSelected then keeps currentPosition in sync.
        tabLayout.setOnPageChangeListener(this);

        requestCouponTabs();
    }

    /**
     * 初始化View--Find
     */
    private void findViews() {
        myCouponText = (TextView) findViewById(R.id.tv_coupon_main_mycoupon);
        backButton = (ImageView) findViewById(R.id.iv_coupon_main_back);
        couponViewPager = (ViewPager) findViewById(R.id.coupon_center_viewpager);
        tabLayout = (CustomTabLayout) findViewById(R.id.ctl_category_tab_layout);
        rightMenuArrow = (ImageView) findViewById(R.id.iv_right_menu_down);
        layerView = findViewById(R.id.vi_coupon_center_layer);
    }

    /**
     * 获取分类标签
     */
    private void requestCouponTabs(){
        SuningNetTask<JSONObject> tabListTask = new TabListTask();
        // The id lets onNetResult recognise this task's response among other network results.
        tabListTask.setId(TAB_LIST_TASK_ID);
        tabListTask.setLoadingType(2);
        executeNetTask(tabListTask);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.coupon_center_title);
    }

    /**
     * Called by a fragment once it has loaded; moves to the next tab unless the current one is
     * last, e.g. with 4 tabs it goes from position 1 to 2 but stays at 3, and setCurrentItem then
     * updates currentPosition through onPageSelected.
     */
    @Override
    public void onLoadCompleted() {
        //设置下一个分类自动选中
        if(null != tabModels){
            //没有数据就不用加载
            if(currentPosition != tabModels.size() - 1 && tabModels.size() > 1){
                couponViewPager.setCurrentItem(currentPosition+1);
            }
        }
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    /**
     * Returns the live field, not a copy, and null before any tabs have loaded.
     */
    public ArrayList<TabModel> getTabModels() {
        return tabModels;
    }

    /**
     * 跳转到第一个页签
     */
    public void resetToFirstTab(){
        // Does nothing until the adapter has pages, i.e. until setTabs has run with a non-empty
        // list.
        if(null != couponViewPager){
            if(null != couponViewPager.getAdapter() && couponViewPager.getAdapter().getCount() > 0){
                couponViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_coupon_main_mycoupon:
                StatisticsTools.setClickEvent(CommonUtils.appendZeroPaddedNumber("", 1));
                Intent intent = new Intent(
                        CouponsCenterActivity.this,
                        MyebuyTicketActivity.class);
                startActivity(intent);
                // Finishing removes the coupon center from the back stack, so going back from the
                // ticket screen does not return here.
                finish();
                break;
            case R.id.iv_coupon_main_back:
                finish();
                break;
            case R.id.iv_right_menu_down:
                // The menu lists tabModels, so it only opens once tabs have loaded.
                if(tabModels != null && !tabModels.isEmpty()){
                    showTabMenu(v);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onPageSelected(int position) {
        // Logs a click event numbered from 1 for the page and stores the index read by the menu,
        // the load callback and the error dialog.
        StatisticsTools.setClickEvent(CommonUtils.appendZeroPaddedNumber("", position+1));
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        super.onNetResult(task, result);
        // The loading view is hidden before the null check, so it also disappears when the task is
        // null.
        hideLoadingView();
        if (null == task) {
            return;
        }
        switch (task.getId()) {
            case TAB_LIST_TASK_ID://分类标签集合
                // On failure no tabs are set and the pager stays empty; nothing here retries the
                // request.
                if (result.isSuccess()) {
                    // 获取Tab分类数据
                    ArrayList<TabModel> data = (ArrayList<TabModel>) result.getData();
                    setTabs(data);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared countdown timer is cancelled only when isPaused is set, i.e. onPause ran
        // after the last onResume or onRestart.
        if(isPaused){
            SuningLog.e("CountDownUtil.cancelTimer();");
            CouponCountdownTimer.cancelTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isPaused = false;
    }

    /**
     * 设置分类标签
     */
    private void setTabs(ArrayList<TabModel> tabs){
        if (tabs != null && !tabs.isEmpty()) {
            if (null == this.tabModels) {
                this.tabModels = new ArrayList<TabModel>();
            }

            this.tabModels.clear();

            // The field takes the incoming list by reference, so getTabModels returns the network
            // result's own list.
            this.tabModels = tabs;
            ArrayList<FragmentPagerItem> pages = new ArrayList<FragmentPagerItem>();
            for (int i = 0; i < tabModels.size(); i++) {
                TabModel tabModel = tabs.get(i);
                // Null entries produce no page.
                if (tabModel != null) {

                    // 根据传入的优惠券类型确定初始选中的页签
                    if (couponType != null && couponType.equals(tabModel.getSaleCatgCode())) {
                        currentPosition = i;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tab_model_args", tabModel);
                    // 专属券参数
                    if(tabModel.getSaleCatgCode().equals("1")){
                        bundle.putSerializable("exclusive_coupon", (Serializable)exclusiveCoupons);
                    }
                    pages.add(FragmentPagerItem.of(CouponsCenterActivity.this, tabModel.getSaleCatgName(), CouponsCenterFragment.class, bundle));
                }
            }
            // Resets a stale position that the new page count cannot hold, e.g. position 5 with 3
            // pages becomes 0.
            if (currentPosition >= pages.size()) {
                currentPosition = 0;
            }
            // 对于多余的Fragment进行预加载,这样使用可以保证Fragment不会销毁
            couponViewPager.setOffscreenPageLimit(pages.size() - 1);
            // With one page the offscreen limit above is 0, which ViewPager raises to its minimum
            // of 1; the items are set before the tab layout is bound so it sees every page, and
            // the pager then moves to the preselected tab.
            pagerAdapter.setItems(pages);
            tabLayout.setViewPager(couponViewPager);//Tab页签设置ViewPager
            couponViewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * 显示Tab菜单
     */
    private void showTabMenu(View view){
        // The menu gets the current tab list and position; choosing a tab moves the ViewPager,
        // which updates currentPosition through onPageSelected.
        TabPopupWindow tabPopupWindow = new TabPopupWindow(CouponsCenterActivity.this, tabModels, currentPosition);
        tabPopupWindow.setTabSelectListener(new TabPopupWindow.TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                couponViewPager.setCurrentItem(position);
            }
        });
        tabPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layerView.setVisibility(View.GONE);
            }
        });
        // The overlay is shown before the popup and hidden in its dismiss listener, so it stays
        // visible for as long as the menu is open.
        layerView.setVisibility(View.VISIBLE);
        tabPopupWindow.showAsDropDown(view, 0, 0);
    }


    /**
     * 弹框
     */
    @Override
    public void showError(String errorMsg) {
        // The cancel button adds no action of its own.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        View.OnClickListener sureListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires loaded tabs, since it reads the tab at currentPosition; that tab's code
                // is appended directly after the second base URL with no separator, e.g. code "3"
                // ends the URL with the base followed by "3".
                String actUrl = SuningUrl.GUANG_SUNING_COM + "wap/custInfo.do?channelFlag=10&channelSource="
                        + SuningUrl.M_SUNING_COM + ""+tabModels.get(currentPosition).getSaleCatgCode();
                new ActivityNavigator(CouponsCenterActivity.this).openWebView(actUrl);
            }
        };
        // Implements CouponService.ErrorListener; the confirm button opens the web page built
        // above, while cancel only closes the dialog.
        displayDialog(null, errorMsg, getString(R.string.coupon_center_cancel), cancelListener, getString(R.string.coupon_center_authentication), sureListener);
    }
}
