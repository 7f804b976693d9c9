/*
 * Full-screen register-success gift page with a close icon and two action buttons. On creation it
 * wires all three clicks, colours part of the gift text and starts a RegisterPromotionTask. When
 * that task succeeds, the first left and right promotion buttons may replace each button's label
 * and store a target URL in the button's tag. Clicks read that tag and fall back to a built-in
 * destination when none arrived, and every click on the page finishes it.
 */
package com.mivaro.mobile.login.common.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginLauncher;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.model.PromotionButton;
import com.mivaro.mobile.login.register.task.RegisterPromotionTask;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RegisterSuccessActivity extends LoginBaseActivity {

    private ImageView giftCloseView;
    private Button getGiftButton;
    private Button hangoutButton;
    private TextView giftText;

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.page_register_success_gift);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success, false);
        setSatelliteMenuVisible(false);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        // Sets up every view and starts the promotion request, so it must follow setContentView.
        isSatelliteMarkVisible();
    }

    private void isSatelliteMarkVisible() {
        giftCloseView = (ImageView) findViewById(R.id.iv_gift_close);
        giftCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("1391402");
                finish();
            }
        });
        hangoutButton = (Button) findViewById(R.id.btn_gift_hangout);
        hangoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("1030229");
                // The tag holds the left promotion URL only once the task has supplied one; until
                // then the tap routes to "1001".
                if (hangoutButton.getTag() != null) {
                    PageRouterUtils.homeBtnForward((String) hangoutButton.getTag());
                } else {
                    PageRouterUtils.getInstance().route(0, "1001", "");
                }
                finish();
            }
        });
        getGiftButton = (Button) findViewById(R.id.btn_get_gift);
        getGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("1391401");
                // Same fallback as the left button: with no promotion URL, a fixed fallback page
                // opens instead.
                if (getGiftButton.getTag() != null) {
                    openUrl((String) getGiftButton.getTag());
                } else {
                    String openUrl = SuningUrl.C_M_SUNING_COM + "xrhb0718.html";
                    openUrl(openUrl);
                }
                finish();
            }
        });
        giftText = (TextView) findViewById(R.id.tv_success_gift);
        String giftTest = getString(R.string.register_gift_bag);
        Spannable spannable = new SpannableString(giftTest);
        // Colours characters at indices 7 to 9 red; the string resource needs at least ten
        // characters or setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        giftText.setText(spannable);

        SuningNetTask<JSONObject> promotionTask = new RegisterPromotionTask();
        promotionTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // A failed or null result changes nothing, so both buttons keep their defaults.
                if (result != null && result.isSuccess()) {
                    // The payload is cast straight to a map whose keys hold lists of
                    // PromotionButton.
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) result.getData();
                    if (dataMap.containsKey("freshLeftButton")) {
                        List<PromotionButton> leftButtons = (List<PromotionButton>) dataMap.get("freshLeftButton");
                        if (leftButtons != null && leftButtons.size() > 0) {
                            // Only the first button of each list is used; an empty title keeps the
                            // layout's label and an empty URL leaves the tag as it was, so the
                            // default destination stays.
                            PromotionButton button = leftButtons.get(0);
                            if (!TextUtils.isEmpty(button.getTitle())) {
                                hangoutButton.setText(button.getTitle());
                            }
                            if (!TextUtils.isEmpty(button.getUrl())) {
                                hangoutButton.setTag(button.getUrl());
                            }
                        }
                    }
                    if (dataMap.containsKey("freshRightButton")) {
                        List<PromotionButton> rightButtons = (List<PromotionButton>) dataMap.get("freshRightButton");
                        if (rightButtons != null && rightButtons.size() > 0) {
                            PromotionButton button = rightButtons.get(0);
                            if (!TextUtils.isEmpty(button.getTitle())) {
                                getGiftButton.setText(button.getTitle());
                            }
                            if (!TextUtils.isEmpty(button.getUrl())) {
                                getGiftButton.setTag(button.getUrl());
                            }
                        }
                    }
                    SuningLog.i("promotions size " + dataMap.size());
                }
            }
        });
        promotionTask.execute();
    }

    private void openUrl(String url) {
        LoginLauncher launcher = new LoginLauncher(RegisterSuccessActivity.this);
        launcher.launchWithBackground(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
