/*
 * Shows the product list of the second cart step and a phone-number field for an alliance discount
 * code. It reads a Cart2Info parcel from the launching intent and finishes at once when there is
 * none. Otherwise it fills the shop list view and the phone field from that object. initViews
 * depends on onCreateHeader having already created phoneViews and the header text action. The text
 * watcher checks 11-character input, a network result with task id 1 updates cart2Info, and the
 * back key hands cart2Info back to the caller.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.Cart2ShopListView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2BasicInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2EnergySubInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.SuningFunctionUtils;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.Map;

public class ProductListActivity extends SuningActivity {

    /**
     * Created in onCreateHeader and completed in initViews; every listener below dereferences it,
     * so it must exist before any of them can fire.
     */
    private PhoneViewHolder phoneViews;

    /**
     * Comes from the intent extra "cart2_info", is changed by handleRecommendResult, and is
     * returned to the caller on back.
     */
    private Cart2Info cart2Info;

    private static class PhoneViewHolder {
        Cart2ShopListView shopListView;
        private EditText phoneEdit;
        private ImageButton clearButton;
        private TextView recommendButton;
    }

    /**
     * Returns true when the activity has been finished for lack of a Cart2Info, so the caller must
     * stop; without the extra, cart2Info keeps its current value, which is null on first use.
     */
    private boolean loadCart2InfoFromIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("cart2_info")) {
            cart2Info = intent.getParcelableExtra("cart2_info");
        }
        if (cart2Info == null) {
            finish();
            return true;
        }
        return false;
    }

    private void loadDataAndInit() {
        if (loadCart2InfoFromIntent()) {
            return;
        }
        initViews();
    }

    /**
     * The discount code is set before the text watcher is attached, so prefilling the field does
     * not trigger the watcher's validation, toast, statistics event or keyboard hiding.
     */
    private void initViews() {
        View mainLayout = findViewById(R.id.sv_root);
        mainLayout.setOnTouchListener(phoneTouchListener);

        phoneViews.phoneEdit = (EditText) findViewById(R.id.et_recommend_phone);
        phoneViews.phoneEdit.setOnFocusChangeListener(phoneFocusListener);

        phoneViews.clearButton = (ImageButton) findViewById(R.id.ib_clear_phone);
        phoneViews.clearButton.setOnClickListener(clearClickListener);
        // Starts hidden; the focus listener and the text watcher show it again.
        phoneViews.clearButton.setVisibility(View.GONE);

        phoneViews.shopListView = (Cart2ShopListView) findViewById(R.id.solv_cart2);
        phoneViews.shopListView.parser(cart2Info);

        phoneViews.phoneEdit.setText(cart2Info.getAllianceDiscountCode());
        phoneViews.phoneEdit.addTextChangedListener(phoneTextWatcher);
        // Replaces the header action's placeholder text with the cart's total quantity formatted
        // into the same string resource.
        phoneViews.recommendButton.setText(getString(R.string.act_cart2_product_num, String.valueOf(cart2Info
                .getTotalQuantity())));
    }

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_clear_phone:
                    phoneViews.phoneEdit.setText("");
                    break;
            }
        }
    };

    // A tap without vertical movement drops the phone field's focus and hides the keyboard
    private View.OnTouchListener phoneTouchListener = new View.OnTouchListener() {
        // Y position of the last ACTION_DOWN; ACTION_UP compares against it exactly, so any
        // movement at all, even a fraction of a pixel, counts as a drag and leaves focus alone.
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getY() == downY) {
                        if (v.getId() != R.id.et_recommend_phone) {
                            phoneViews.phoneEdit.clearFocus();
                        }
                        SuningFunctionUtils.hideImm(ProductListActivity.this);
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the root view still scrolls and its
            // children still get touches.
            return false;
        }
    };

    /**
     * The clear button shows only while the field is focused and non-empty, matching what the text
     * watcher does while typing.
     */
    private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && !TextUtils.isEmpty(phoneViews.phoneEdit.getText())) {
                phoneViews.clearButton.setVisibility(View.VISIBLE);
            } else {
                phoneViews.clearButton.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                phoneViews.clearButton.setVisibility(View.GONE);
            } else {
                phoneViews.clearButton.setVisibility(View.VISIBLE);
            }
            // Only a length of exactly 11 triggers validation: at 10 or 12 characters only the
            // clear button changes. A valid number hides the keyboard and is passed on; an invalid
            // one leaves the keyboard up and shows a toast.
            if (11 == s.length()) {
                StatisticsTools.setClickEvent("1211401");
                if (!PriceFormatter.isPhoneNumber(s.toString())) {
                    displayToast(R.string.shoppingcart_input_phonenum_wrong_prompt);
                } else {
                    SuningFunctionUtils.hideImm(ProductListActivity.this);
                    onPhoneNumberEntered(s.toString());
                }
            }
        }
    };

    private void onPhoneNumberEntered(String phoneNumber) {
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_cart2_product_list_title);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Hands back cart2Info, including any changes from handleRecommendResult, with RESULT_OK
        // before the base class handles the key.
        Intent intent = new Intent().putExtra("cart2_info", cart2Info);
        setResult(RESULT_OK, intent);
        return super.onBackKeyPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statistics fields are set before loadDataAndInit, so they are in place even when a
        // missing Cart2Info finishes the activity.
        setContentView(R.layout.activity_cart2_product_list, true);
        setHeaderTitle(R.string.act_cart2_product_list_page_title);
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_product_list));
        setSatelliteMenuVisible(false);
        loadDataAndInit();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);

        phoneViews = new PhoneViewHolder();

        // Adds the header text action with the product-number string as placeholder; initViews
        // later fills in the real quantity.
        phoneViews.recommendButton = builder.addTextAction(R.string.act_cart2_product_num, null);
        phoneViews.recommendButton.setTextColor(this.getResources().getColor(R.color.cart2_coupon_coupon_date_color));
        phoneViews.recommendButton.setTextSize(16);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Only task id 1 is handled; results of any other task are ignored.
        switch (task.getId()) {
            case 1:
                handleRecommendResult(result);
                break;
        }
    }

    /**
     * On success, the field text is stored as the alliance discount even when empty, with a toast
     * only when non-empty. On failure, the server message or a default message is shown and the
     * field is cleared, which also hides the clear button through the watcher.
     */
    private void handleRecommendResult(SuningNetResult result) {
        if (result.isSuccess()) {
            String userInput = phoneViews.phoneEdit.getText().toString();
            if (!TextUtils.isEmpty(userInput)) {
                displayToast(R.string.shoppingcart_recommend_number_correct_prompt);
            }
            cart2Info.setAllianceDiscount(userInput);
            Object object = result.getData();
            if (object != null && object instanceof Map<?, ?>) {
                @SuppressWarnings("unchecked")
                Map<String, Object> data = (Map<String, Object>) object;

                // An unchecked cast: a missing key passes null to handleEnergySubInfos.
                ArrayList<?> energySubInfosData = (ArrayList<?>) data.get("energySubInfos");
                handleEnergySubInfos((ArrayList<Cart2EnergySubInfo>) energySubInfosData);

                // basicInfo is replaced only when the key is present, so a reply without it keeps
                // the earlier value.
                if (data.containsKey("basicInfo")) {
                    cart2Info.setBasicInfo((Cart2BasicInfo) data.get("basicInfo"));
                }
            }
        } else {
            String errorMessage = result.getErrorMessage();
            if (TextUtils.isEmpty(errorMessage)) {
                displayToast(R.string.act_coupon_bind_phone_failer);
            } else {
                displayToast(errorMessage);
            }
            phoneViews.phoneEdit.setText("");
        }
    }

    private void handleEnergySubInfos(ArrayList<Cart2EnergySubInfo> resultEnergySubInfos) {
    }
}
