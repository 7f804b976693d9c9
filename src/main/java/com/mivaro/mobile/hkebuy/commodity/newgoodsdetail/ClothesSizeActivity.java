/*
 * Shows a garment size page built from data passed in the launching Intent: a list of reference
 * groups, an optional size-chart image URL, and the goods and vendor codes. onCreate binds the
 * views, builds one column per reference group, and loads the chart scaled to the screen width.
 * The save button toggles between a viewing state and an editing state, and cancel always returns
 * to viewing. Both handlers change the visibility of the same set of views and then call
 * refreshTextColors, which reads isEdit, so the flag must be updated first. The statistics methods
 * embed goodsCode and vendorCode, which stay null until onCreate reads them.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ClothesReferenceInfo;
import com.mivaro.mobile.statistics.StatisticsData;

import java.util.ArrayList;

public class ClothesSizeActivity extends SuningActivity implements android.view.View.OnClickListener {

    /**
     * Only its scrollbar is configured here; nothing in this class adds children to it.
     */
    private HorizontalScrollView sizeScroll;
    private ImageView backImage;
    private TextView cancelView;
    private TextView saveView;
    private LinearLayout sizeLayout;
    private TextView fitSizeView;
    private TextView sellerView;
    private RelativeLayout referenceLayout;
    private LinearLayout customLayout;
    private TextView referenceTitle;
    private ImageView referenceImage;
    private LinearLayout recommendLayout;
    private View dividerLine;
    private LinearLayout customInfoLayout;
    /**
     * Comes from the "cima" Intent extra and is null when that extra is absent;
     * buildReferenceViews then builds no groups.
     */
    private ArrayList<ClothesReferenceInfo> referenceInfos;
    private String goodsCode;
    private String vendorCode;
    /**
     * False means viewing and true means editing. Save flips it, cancel forces it false, and
     * refreshTextColors picks text colors from it.
     */
    private boolean isEdit = false;

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData = super.getPageStatisticsData();
        String pageName = getStatisticsTitle();
        // Every hyphen in the title becomes a slash, so "name-123_V9" becomes "name/123_V9". The
        // converted value is used for the page name and layer 4 alike.
        String pageNameChange = pageName.replaceAll("-", "/");
        statisticsData.setPageName(pageNameChange);
        statisticsData.setLayer1("10008");
        statisticsData.setLayer3("null/null");
        statisticsData.setLayer4(pageNameChange);
        statisticsData.setLayer5(goodsCode);
        statisticsData.setLayer6(vendorCode);
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        // Java string concatenation turns a null code into the text "null". For example, goodsCode
        // "123" and vendorCode "V9" append "123_V9" to the page-name resource.
        return getString(R.string.act_mp_size_page_name) + goodsCode + "_" + vendorCode;
    }

    /**
     * Handles the back image, cancel text and save text, the only three views given this listener
     * in initViews.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goodsdetail_chothes_back:
                finish();
                break;
            // Cancel sets isEdit to false instead of toggling it, so pressing it while already
            // viewing leaves the screen unchanged.
            case R.id.tv_commodity_cancle:
                isEdit = false;
                saveView.setText(getString(R.string.act_goodsdetail_edit_size));
                recommendLayout.setVisibility(View.VISIBLE);
                referenceTitle.setVisibility(View.VISIBLE);
                referenceImage.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                backImage.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                referenceLayout.setVisibility(View.VISIBLE);
                fitSizeView.setVisibility(View.VISIBLE);
                sellerView.setVisibility(View.VISIBLE);
                refreshTextColors();
                break;
            case R.id.tv_commodity_save:
                // Leaving the editing state: the save text shows the edit label again, back
                // replaces cancel, and the reference and recommend sections return.
                if (isEdit) {
                    saveView.setText(getString(R.string.act_goodsdetail_edit_size));
                    backImage.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.VISIBLE);
                    referenceLayout.setVisibility(View.VISIBLE);
                    fitSizeView.setVisibility(View.VISIBLE);
                    sellerView.setVisibility(View.VISIBLE);
                    referenceTitle.setVisibility(View.VISIBLE);
                    referenceImage.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                } else {
                    // Entering the editing state: the save text becomes the save label, cancel
                    // replaces back, and every reference and recommend view is hidden.
                    saveView.setText(getString(R.string.act_goodsdetail_clothes_save));
                    backImage.setVisibility(View.GONE);
                    cancelView.setVisibility(View.VISIBLE);
                    referenceLayout.setVisibility(View.GONE);
                    fitSizeView.setVisibility(View.GONE);
                    sellerView.setVisibility(View.GONE);
                    referenceTitle.setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.GONE);
                    referenceImage.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                }
                // The flag is flipped after the view changes so that refreshTextColors below sees
                // the new state.
                isEdit = !isEdit;
                refreshTextColors();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById looks views up in it.
        setContentView(R.layout.act_goodsdetail_clothes_layout);
        setHeaderBackVisible(true);
        setSatelliteMenuVisible(true);
        initViews();
        // getParcelableArrayListExtra returns null when the extra is missing.
        referenceInfos = getIntent().getParcelableArrayListExtra("cima");
        String sizePicUrl = getIntent().getStringExtra("sizePicUrl");
        goodsCode = getIntent().getStringExtra("goodsCode");
        vendorCode = getIntent().getStringExtra("vendorCode");
        // This must run after initViews and after referenceInfos is read, because it adds views to
        // customLayout and customInfoLayout.
        buildReferenceViews();
        // Captured as final so the anonymous load listener can use it when the image arrives
        // later.
        final int screenWidth = getScreenWidth();
        // With no chart URL, both the chart image and its title are hidden.
        if (TextUtils.isEmpty(sizePicUrl)) {
            referenceImage.setVisibility(View.GONE);
            referenceTitle.setVisibility(View.GONE);
        } else {
            // Loads asynchronously; the listener may run after onCreate has returned.
            Meteor.with(this).loadImage(sizePicUrl, referenceImage, new LoadListener() {

                @Override
                public void onLoadCompleted(View view, ImageInfo info) {
                    Bitmap bitmap = null;
                    // bitmap stays null when no info or no bitmap is delivered.
                    if (info == null || info.getBitmap() == null || !(info.getBitmap() instanceof Bitmap)) {

                    } else {
                        bitmap = info.getBitmap();
                    }
                    if (bitmap != null) {
                        int bMapWidth = bitmap.getWidth();
                        int bMapHeight = bitmap.getHeight();
                        // Guards the division below against a zero width. For example, a
                        // 1080-pixel screen and a 600×800 bitmap give a height of 1080*800/600 =
                        // 1440.
                        if (bMapWidth > 0 && bMapHeight > 0) {
                            // scale the size chart to the full screen width, keeping its aspect ratio
                            referenceImage.getLayoutParams().height = screenWidth * bMapHeight / bMapWidth;
                        }
                        referenceImage.setImageBitmap(bitmap);
                    } else {
                        // Without a bitmap, the image and title are left visible rather than
                        // hidden.
                        referenceImage.setVisibility(View.VISIBLE);
                        referenceTitle.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Shown right away, before the load listener runs.
            referenceImage.setVisibility(View.VISIBLE);
            referenceTitle.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("InlinedApi")
    private void initViews() {
        sizeScroll = (HorizontalScrollView) findViewById(R.id.scv_commodity_my_size_layout);
        // Held only locally, since it needs configuring just once.
        HorizontalScrollView customScroll = (HorizontalScrollView) findViewById(R.id.scv_commodity_custom_info);
        sizeScroll.setHorizontalScrollBarEnabled(false);
        customScroll.setHorizontalScrollBarEnabled(false);
        // OVER_SCROLL_NEVER removes the overscroll glow at the edges of the custom-info row.
        customScroll.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        backImage = (ImageView) findViewById(R.id.iv_goodsdetail_chothes_back);
        cancelView = (TextView) findViewById(R.id.tv_commodity_cancle);
        saveView = (TextView) findViewById(R.id.tv_commodity_save);
        backImage.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        sizeLayout = (LinearLayout) findViewById(R.id.ll_commodity_my_size_layout);
        fitSizeView = (TextView) findViewById(R.id.tv_commodity_fit_size);
        sellerView = (TextView) findViewById(R.id.tv_commodity_form_seller);
        referenceLayout = (RelativeLayout) findViewById(R.id.ll_commodity_reference_resources);
        customLayout = (LinearLayout) findViewById(R.id.ll_commodity_custom);
        customInfoLayout = (LinearLayout) findViewById(R.id.ll_commodity_custom_info);
        referenceTitle = (TextView) findViewById(R.id.tv_reference_clothes);
        referenceImage = (ImageView) findViewById(R.id.iv_reference_clothes_img);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_commodity_recommend_layout);
        dividerLine = findViewById(R.id.v_divider_line);
    }

    @SuppressLint("InflateParams")
    private void buildReferenceViews() {
        int childrenCount = 0;
        if (referenceInfos != null) {
            childrenCount = referenceInfos.size();
        }
        // the first group goes into the fixed column, the rest into the scrollable area
        for (int i = 0; i < childrenCount; i++) {
            View groupView = LayoutInflater.from(this).inflate(R.layout.act_commdoitity_clothes_seller_reference_child, null);
            TextView titleTextS = (TextView) groupView.findViewById(R.id.tv_commodity_seller_title_s);
            LinearLayout childLayout = (LinearLayout) groupView.findViewById(R.id.tv_commodity_seller_child_layout);

            // Sizes are density-independent values converted to pixels: 70×35 for the first group
            // and 80×30 for the others. At density 2.0 that is 140×70 pixels versus 160×60.
            LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams((int) (70 * getDeviceInfoService().density), (int) (35 * getDeviceInfoService().density));
            if (i == 0) {
                titleTextS.setLayoutParams(titleParam);
            } else {
                titleTextS.setLayoutParams(new LinearLayout.LayoutParams((int) (80 * getDeviceInfoService().density), (int) (30 * getDeviceInfoService().density)));
            }
            titleTextS.setText(referenceInfos.get(i).getTitle());
            int chiContextCount = referenceInfos.get(i).getItems().size();
            for (int j = 0; j < chiContextCount; j++) {
                View childView = LayoutInflater.from(this).inflate(R.layout.act_commdoitity_clothes_seller_reference_item, null);
                TextView chiTextContextS = (TextView) childView.findViewById(R.id.tv_commodity_seller_contextss);
                if (i == 0) {
                    // Each item cell gets the same width as its group's title, so the cells line
                    // up under the title.
                    chiTextContextS.getLayoutParams().width = (int) (70 * getDeviceInfoService().density);
                } else {
                    chiTextContextS.getLayoutParams().width = (int) (80 * getDeviceInfoService().density);
                }
                chiTextContextS.setText(referenceInfos.get(i).getItems().get(j));
                childLayout.addView(childView);
            }
            if (i == 0) {
                customLayout.addView(groupView);
            } else {
                customInfoLayout.addView(groupView);
            }
        }
    }

    /**
     * Recolors the size text of each child of sizeLayout according to isEdit; children without
     * that text view are skipped.
     */
    private void refreshTextColors() {
        int sizesCount = sizeLayout.getChildCount();
        for (int i = 0; i < sizesCount; i++) {
            View v = sizeLayout.getChildAt(i);
            TextView viewS = (TextView) v.findViewById(R.id.tv_commodity_my_size_contexts);
            if (viewS != null) {
                if (isEdit) {
                    // One opaque color while editing, a different opaque color while viewing.
                    viewS.setTextColor(0xff2e8ffd);
                } else {
                    viewS.setTextColor(0xff999999);
                }
            }
        }
    }

}
