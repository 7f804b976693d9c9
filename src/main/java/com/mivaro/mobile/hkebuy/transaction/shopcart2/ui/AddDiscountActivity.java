/*
 * Screen where the user types a card number and password to bind a card to the current cart.
 * initViews reads the cart number and the cards already held from the intent. submitDiscount
 * requires a number, rejects one already in that list, and otherwise sends a BindGiftCardRequest.
 * handleAddResult then either returns RESULT_OK and finishes, or shows a failure toast. Two text
 * watchers show or hide each field's clear button.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Card;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.BindGiftCardRequest;
import com.mivaro.mobile.hkebuy.util.SuningFunctionUtils;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 添加卡券界面
 */
public class AddDiscountActivity extends SuningActivity {
    /**
     * Read from the "cart2_no" extra and passed unchanged to the bind request, so it is null when
     * the extra is absent.
     */
    private String cartNo;
    /**
     * Filled from the "cart2_vip_card" extra. When the extra is absent it stays null, and
     * isCardAdded then treats every number as new.
     */
    private ArrayList<Cart2Card> vipCards;

    private View clearNumView;
    private View clearPwdView;
    private EditText cardNumEdit;
    private EditText passwordEdit;

    /**
     * Compares the typed number exactly against each non-null card's cardNo, with no trimming, so
     * "123 " does not match "123". The caller ensures cardNo is not empty.
     */
    private boolean isCardAdded(String cardNo) {
        if (vipCards == null) {
            return false;
        }
        for (Cart2Card card : vipCards) {
            if (card != null && cardNo.equals(card.cardNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One listener serves both clear buttons and the submit button, and tells them apart by view
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_add_discount_clear_num:
                    cardNumEdit.setText("");
                    break;
                case R.id.ib_add_discount_clear_pwd:
                    passwordEdit.setText("");
                    break;
                case R.id.btn_add_discount:
                    StatisticsTools.setClickEvent("1211419");
                    submitDiscount();
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher cardNumWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            StatisticsTools.setClickEvent("1211417");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means text made only of spaces still counts as empty, so the clear button
            // stays hidden.
            if (TextUtils.isEmpty(s.toString().trim())) {
                clearNumView.setVisibility(View.GONE);
            } else {
                clearNumView.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Fires on every text change in the password field, so one event is recorded per edit.
            StatisticsTools.setClickEvent("12114187");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                clearPwdView.setVisibility(View.GONE);
            } else {
                clearPwdView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initViews() {
        EditText editText;
        cardNumEdit = (EditText) findViewById(R.id.et_add_discount_num);
        passwordEdit = (EditText) findViewById(R.id.et_add_discount_password);
        cardNumEdit.addTextChangedListener(cardNumWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        Intent intent = getIntent();
        cartNo = intent.getStringExtra("cart2_no");
        if (intent.hasExtra("cart2_vip_card")) {
            vipCards = intent.getParcelableArrayListExtra("cart2_vip_card");
        }
        String hint = getString(R.string.act_cart2_hint_input_card_num);
        editText = cardNumEdit;
        editText.setHint(hint);
        hint = getString(R.string.act_cart2_hint_input_card_pwd);
        editText = passwordEdit;
        editText.setHint(hint);
        clearNumView = findViewById(R.id.ib_add_discount_clear_num);
        clearNumView.setOnClickListener(clickListener);
        clearPwdView = findViewById(R.id.ib_add_discount_clear_pwd);
        clearPwdView.setOnClickListener(clickListener);
        // Both clear buttons start hidden because the fields start empty. The watchers reveal a
        // button only after its field changes.
        clearNumView.setVisibility(View.GONE);
        clearPwdView.setVisibility(View.GONE);
        View v = findViewById(R.id.btn_add_discount);
        v.setOnClickListener(clickListener);
    }

    private void submitDiscount() {
        StatisticsTools.setClickEvent("1211504");
        String cardNum = cardNumEdit.getText().toString();
        // Only the card number is required, and the check is on untrimmed text. An empty password
        // is still sent with the request.
        if (TextUtils.isEmpty(cardNum)) {
            cardNumEdit.requestFocus();
            displayToast(R.string.act_cart2_card_input_emtpy);
            return;
        }

        String cardPwd = passwordEdit.getText().toString();

        // The duplicate check uses only the cards passed in through the intent. A match shows a
        // toast and sends nothing.
        if (isCardAdded(cardNum)) {
            displayToast(R.string.act_cart2_hint_input_card_prompt);
        } else {
            SuningNetTask<JSONObject> task = new BindGiftCardRequest(cartNo, cardNum, cardPwd);
            // This activity starts only this one kind of task, and onNetResult does not inspect
            // the id.
            task.setId(2);
            executeNetTask(task);
        }
        // The keyboard is hidden on both the duplicate path and the request path, but not after
        // the empty-number return above.
        SuningFunctionUtils.hideImm(this);
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.shoppingcart_coupon_add_page_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart2_add_discount, true);
        setSatelliteMenuVisible(false);
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        setHeaderTitle(R.string.act_cart2_card_add);
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_card_add));
        initViews();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        handleAddResult(result);
    }

    private void handleAddResult(SuningNetResult result) {
        Object data = result.getData();
        if (result.isSuccess()) {
            Cart2Card responseCard = null;
            // On success the data is used only if it is a Cart2Card. Otherwise responseCard stays
            // null and the returned intent carries no card.
            if (data != null && data instanceof Cart2Card) {
                responseCard = (Cart2Card) data;
            }
            Intent datIntent = new Intent();
            // The card is handed back to the caller only when its cardType is "2". The result is
            // RESULT_OK either way.
            if (responseCard != null && "2".equals(responseCard.cardType)) {
                datIntent.putExtra("cart2_vip_card", responseCard);
            }
            setResult(Activity.RESULT_OK, datIntent);
            finish();
        } else {
            String toastMsg = getString(R.string.act_cart2_add_discount_fail);
            // On failure, a NameValuePair with a non-empty value replaces the default failure text
            // in the toast.
            if (data != null && data instanceof NameValuePair) {
                NameValuePair respData = (NameValuePair) data;
                if (!TextUtils.isEmpty(respData.getValue())) {
                    toastMsg = respData.getValue();
                }
            }
            displayToast(toastMsg);
        }
    }
}
