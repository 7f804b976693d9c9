/*
 * Shows the review-success screen and sends the user on to WaitEvaluateListActivity. onCreate sets
 * up the header and success text, then starts a ReviewAdvertisementTask. Its result arrives in
 * onNetResult, which either shows a clickable banner or hides the image. The header close button,
 * a tap on the success text and the hardware back key all call openWaitList(2) rather than just
 * finishing.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.review.EvaluatePrepareInfo;
import com.mivaro.mobile.hkebuy.review.NamePair;
import com.mivaro.mobile.hkebuy.review.net.ReviewAdvertisementTask;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

/**
 * 评价成功界面
 */
public class SetterEvaluateSuccessActivitys extends SuningActivity {

    /**
     * Created in onCreate, used by showBanner and released in onDestroy.
     */
    ImageLoader imageLoader;
    private ImageView galleryImage;

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            openWaitList(2);
        }
    };

    public SetterEvaluateSuccessActivitys() {
        // 评价规则页面的点击监听，创建后未被使用
        new View.OnClickListener() {
            public void onClick(View arg) {
                new ActivityNavigator(SetterEvaluateSuccessActivitys.this).openWebView("http://sale.shop.example/all/commentRule/index.html");
            }
        };
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, if the list screen is already in the task, the activities
     * above it are removed and that instance gets the intent in onNewIntent instead of being
     * recreated.
     */
    private void openWaitList(int index) {
        Intent intent = new Intent(this, WaitEvaluateListActivity.class);
        intent.putExtra("updateAgain", true);
        intent.putExtra("fromFlag", "SetterEvaluateSuccessActivitys");
        intent.putExtra("startIndex", index);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 加载页面的翻牌广告栏
     */
    private void loadEvaluateBanner() {
        // The result comes back through onNetResult, which picks it out by task type.
        executeNetTask(new ReviewAdvertisementTask());
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_title_setter_success);
    }

    private void readPrepareInfo() {

        Intent intent = getIntent();
        EvaluatePrepareInfo prepareInfo = (EvaluatePrepareInfo) intent
                .getSerializableExtra("evaluateSetterPrepareInfo");
    }

    /**
     * galleryImage is kept in a field because onNetResult and showBanner change it later.
     */
    private void initViews() {
        LinearLayout mainLl = (LinearLayout) findViewById(R.id.mainLl);
        TextView diamondNumTv = (TextView) findViewById(R.id.diamondNumTv);
        galleryImage = (ImageView) findViewById(R.id.gallery_img);
        String poTitle = getResources().getString(R.string.eva_success_txt_success);
        diamondNumTv.setText(poTitle);
        setHeaderBackClickListener(closeClickListener);
        diamondNumTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWaitList(2);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setter_eva_success, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.act_myebuy_evaluate_success_title);
        setSatelliteMenuVisible(false);

        imageLoader = new ImageLoader(this);
        readPrepareInfo();
        initViews();
        loadEvaluateBanner();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        // Swaps the back arrow for a close icon; its click still goes to closeClickListener, set
        // in initViews.
        setHeaderBackActionImageResource(R.drawable.icon_back_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.destory();
            imageLoader = null;
        }
        // Clears the "yunzhuan" entry from SuningSP when the screen is destroyed.
        SuningSP.getInstance().removeSP("yunzhuan");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key act only once, and returning true consumes it
        // so the default finish does not run; other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            openWaitList(2);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Skips view updates once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // A null task or result and other task types are ignored; for the banner task, a failure
        // or null data hides the image.
        if (task != null && result != null) {
            if (task instanceof ReviewAdvertisementTask) {
                if (result.isSuccess()) {
                    NamePair namePair = (NamePair) result.getData();
                    if (namePair != null) {
                        showBanner(namePair);
                    } else {
                        galleryImage.setVisibility(View.GONE);
                    }
                } else {
                    galleryImage.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * name is the image URL given to loadImage, and value is the link target, which is trimmed,
     * skipped when blank and routed along with the setter_comment string.
     */
    private void showBanner(final NamePair pair) {
        galleryImage.setVisibility(View.VISIBLE);
        imageLoader.loadImage(pair.name, galleryImage);
        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = pair.value;
                if (!TextUtils.isEmpty(url.trim())) {// 非空判断
                    PageRouterUtils.homeBtnForward(null, url.trim(), getResources().getString(R.string.setter_comment));
                }
            }
        });
    }

}
