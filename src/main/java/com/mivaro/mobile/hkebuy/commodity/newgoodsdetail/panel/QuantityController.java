/*
 * Drives a quantity picker made of minus and plus buttons and a numeric field. bindProduct sets
 * minAmount, maxAmount and defaultAmount from group-buy, company-limit and bulk-buy data, and
 * writes the default into product.quantity. Button taps step currentAmount. Typed text goes
 * through the TextWatcher to onAmountChanged, which clamps it, writes product.quantity and
 * recolours the buttons. The focus listener refills an emptied field. Any setText on the field
 * re-enters onAmountChanged through the watcher.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * Keeps the amount field, the two step buttons and product.quantity in step, clamped to
 * minAmount..maxAmount. Every change is reported through QuantityListener.onChanged.
 */
public class QuantityController implements View.OnClickListener {
    private final ImageView subButton;
    private final ImageView addButton;
    private final EditText amountEdit;
    private final TextView limitText;
    // Restores the default amount when the field is left empty
    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override // android.view.View.OnFocusChangeListener
        public void onFocusChange(View view, boolean hasFocus) {
            // Refills only an empty field, and only when focus is leaving or the view gaining it
            // is the amount field.
            if ((hasFocus && view.getId() != R.id.amount_edit) || !TextUtils.isEmpty(QuantityController.this.amountEdit.getText().toString())) {
                return;
            }
            // setText fires the watcher, so onAmountChanged also runs and notifies the listener.
            QuantityController.this.amountEdit.setText(QuantityController.this.defaultAmount);
            QuantityController.this.product.quantity = QuantityController.this.defaultAmount;
        }
    };
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable s) {
            // Every change, including setText calls from this class, is trimmed and passed through
            // the clamping path.
            QuantityController.this.onAmountChanged(s.toString().trim());
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override // android.widget.TextView.OnEditorActionListener
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false for any action but done leaves it to default handling.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        }
    };
    private SuningActivity activity;

    private CommodityInfo product;
    private QuantityListener listener;
    /**
     * Ceiling used when max is 0 or larger than it. It is assigned only in the company-limit
     * branch (max) and the bulk-buy branch (999) of bindProduct.
     */
    private int limit = 99;
    /**
     * Text written back when the field is emptied or drops below minAmount; for group buy it
     * equals miniInterval.
     */
    private String defaultAmount = "1";
    private int minAmount = 1;
    private int currentAmount = 1;
    private int maxAmount = 99;
    /**
     * Selects which click event ids are logged for the buttons; only 0 and 1 log anything.
     */
    private int pageType;

    public interface QuantityListener {
        void onChanged();
    }

    public QuantityController(SuningActivity activity, ImageView subButton, ImageView addButton, EditText amountEdit, TextView limitText, int pageType) {
        this.activity = activity;
        this.subButton = subButton;
        this.addButton = addButton;
        this.amountEdit = amountEdit;
        this.limitText = limitText;
        this.pageType = pageType;
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_bt:
                if (pageType == 0) {
                    StatisticsTools.setClickEvent("14000053");
                    ClickStatHelper.trackClick("140", "5", "14000053");
                } else if (pageType == 1) {
                    StatisticsTools.setClickEvent("14000139");
                }
                // An empty field makes the minus button do nothing. Example: "3" with min 1
                // becomes "2", while "1" stays "1". The setText also fires the watcher, so
                // onAmountChanged clamps and notifies as well.
                String amountStr = amountEdit.getText().toString();
                if (!TextUtils.isEmpty(amountStr)) {
                    currentAmount = Integer.parseInt(amountStr);
                    if (currentAmount > minAmount) {
                        currentAmount--;
                    }
                    amountEdit.setText(String.valueOf(currentAmount));
                    if (product != null) {
                        product.quantity = String.valueOf(currentAmount);
                    }
                    if (listener != null) {
                        listener.onChanged();
                    }
                    updateButtons();
                    return;
                }
                return;
            case R.id.amount_edit:
                StatisticsTools.setClickEvent("14000051");
                ClickStatHelper.trackClick("140", "5", "14000051");
                return;
            case R.id.add_bt:
                if (pageType == 0) {
                    StatisticsTools.setClickEvent("14000052");
                    ClickStatHelper.trackClick("140", "5", "14000052");
                } else if (pageType == 1) {
                    StatisticsTools.setClickEvent("14000138");
                }
                String amountStr2 = amountEdit.getText().toString();
                // An empty field counts as 0, so plus gives 1. Example: with max 5, "5" stays "5".
                if (TextUtils.isEmpty(amountStr2)) {
                    amountStr2 = "0";
                }
                currentAmount = Integer.parseInt(amountStr2);
                if (currentAmount < maxAmount) {
                    currentAmount++;
                }
                amountEdit.setText(String.valueOf(currentAmount));
                if (product != null) {
                    product.quantity = String.valueOf(currentAmount);
                }
                if (listener != null) {
                    listener.onChanged();
                }
                updateButtons();
                return;
            default:
                return;
        }
    }

    private void updateButtons() {
        // Chooses drawables by position in the range. When max is 1, the count is forced to 1 and
        // both buttons get the "_no" drawables. The max check comes before the min check. Example:
        // min 3, max 3 and count 3 take the second branch, so only plus gets the "_no" drawable.
        if (1 == maxAmount) {
            currentAmount = 1;
            subButton.setBackgroundResource(R.drawable.sub_btn_enabled_pressed_no);
            addButton.setBackgroundResource(R.drawable.add_btn_enabled_pressed_no);
        } else if (currentAmount >= maxAmount) {
            subButton.setBackgroundResource(R.drawable.commodity_sub_btn);
            addButton.setBackgroundResource(R.drawable.add_btn_enabled_pressed_no);
        } else if (currentAmount <= minAmount) {
            subButton.setBackgroundResource(R.drawable.sub_btn_enabled_pressed_no);
            addButton.setBackgroundResource(R.drawable.commodity_add_bt);
        } else {
            subButton.setBackgroundResource(R.drawable.commodity_sub_btn);
            addButton.setBackgroundResource(R.drawable.commodity_add_bt);
        }
    }

    private void bindListeners() {
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        amountEdit.setOnClickListener(this);
        amountEdit.addTextChangedListener(textWatcher);
        amountEdit.setOnFocusChangeListener(focusListener);
        amountEdit.setOnEditorActionListener(editorActionListener);
    }

    public void bindProduct(CommodityInfo product, int max, int miniInterval, boolean currentCompanyLimit) {
        this.product = product;
        minAmount = 1;
        defaultAmount = "1";
        // The TYPE_NULL set below leaves the amount
        // to the buttons when group buy has a minimum above one.
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Group buy with an activity id and a positive miniInterval raises the minimum and default
        // to miniInterval. Company limit sets limit to max, and bulk buy sets it to 999. Later
        // branches are skipped once one matches.
        if (product.isGroupBuy && !TextUtils.isEmpty(product.groupBuyActId) && miniInterval > 0) {
            minAmount = miniInterval;
            defaultAmount = "" + miniInterval;
            if (miniInterval > 1) {
                amountEdit.setInputType(InputType.TYPE_NULL);
            }
        } else if (currentCompanyLimit) {
            limit = max;
        } else if (product.allowBulkBuy) {
            limit = 999;
        } else {
            minAmount = 1;
        }
        product.quantity = defaultAmount;
        currentAmount = 1;
        // Fires the watcher, which clamps against the maxAmount from before this call, since
        // maxAmount is set below. Example: miniInterval 0 gives "0", which is below min 1 and is
        // replaced by "1".
        amountEdit.setText(String.valueOf(miniInterval));
        if (max != 0) {
            // maxAmount becomes the smaller of max and limit. Example: max 150 without bulk or
            // company limit leaves limit 99, so the maximum is 99; max 0 with bulk buy gives 999.
            maxAmount = max;
            // The text is hidden again below unless the promotion flag is "Y"
            // and limitDesc is set.
            this.limitText.setVisibility(View.VISIBLE);
            this.limitText.setTextColor(this.activity.getResources().getColor(R.color.cart1_text_ff6600));
            if ("Y".equals(product.getPromotionFlag()) && !TextUtils.isEmpty(product.limitDesc)) {
                // Company limits show the formatted company text containing max; otherwise
                // limitDesc is shown in parentheses.
                if (currentCompanyLimit) {
                    String mLimitUToCompany = this.activity.getString(R.string.act_goods_company_limit_des, String.valueOf(max));
                    String mLimitText = "(" + mLimitUToCompany + ")";
                    this.limitText.setText(mLimitText);
                } else {
                    this.limitText.setText("(" + product.limitDesc + ")");
                }
            } else {
                this.limitText.setVisibility(View.GONE);
            }
            if (max > limit) {
                maxAmount = limit;
            }
        } else {
            this.limitText.setVisibility(View.GONE);
            maxAmount = limit;
        }
        updateButtons();
    }

    public void setListener(QuantityListener listener) {
        this.listener = listener;
    }

    private void onAmountChanged(String amountStr) {
        // An empty field leaves its text empty but sets currentAmount and product.quantity from
        // defaultAmount.
        if (TextUtils.isEmpty(amountStr)) {
            amountStr = defaultAmount;
            currentAmount = Integer.parseInt(amountStr);
            subButton.setBackgroundResource(R.drawable.sub_btn_enabled_pressed);
            addButton.setBackgroundResource(R.drawable.add_bt);
        } else {
            subButton.setBackgroundResource(R.drawable.sub_btn);
            addButton.setBackgroundResource(R.drawable.add_bt);
            currentAmount = Integer.parseInt(amountStr);
            // Example: with max 99, typing "150" becomes "99"; typing below the minimum restores
            // defaultAmount. The setText re-enters this method, and that second pass is already in
            // range.
            if (currentAmount > maxAmount) {
                currentAmount = maxAmount;
                amountEdit.setText(String.valueOf(maxAmount));
                amountStr = String.valueOf(maxAmount);
            } else if (currentAmount < minAmount) {
                amountStr = defaultAmount;
                currentAmount = minAmount;
                amountEdit.setText(amountStr);
            }
            int length = amountStr.length();
            // Moves the cursor past the digits after a rewrite.
            amountEdit.setSelection(length);
        }
        if (product != null) {
            product.quantity = amountStr;
        }
        if (listener != null) {
            listener.onChanged();
        }
        updateButtons();
    }
}
