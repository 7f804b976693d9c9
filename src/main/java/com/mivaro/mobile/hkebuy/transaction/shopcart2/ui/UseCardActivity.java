/*
 * Shows the gift cards for the cart passed in the launching intent, split into usable and unusable
 * lists behind a radio group, and hands the cart back to the caller. onCreate reads the extras,
 * then initViews wires the views and sends the card query with task id 1. onNetResult routes each
 * reply by task id to a handler that fills the two lists, feeds the shared adapter and toggles the
 * list, empty and confirm views. Confirming either finishes at once or goes through a user info
 * query and a verification code dialog. The cart, card number list and vip card list read from the
 * intent are reused in every result intent this page builds.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.VerificationCodeDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.GiftCardListRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CardUseResult;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CardsInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Card;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 礼品卡使用页面
 */
public class UseCardActivity extends SuningActivity {

    /**
     * Cart read from the "cart2_info" extra; when it is missing the activity finishes before any
     * view or request touches it.
     */
    private Cart2Info cartInfo;

    private RadioGroup cardTypeGroup;
    private ListView discountListView;
    private DiscountCardAdapter discountAdapter;

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.shoppingcart_card_use_page_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart2_use_card, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.act_cart2_gif_card);
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_card_avail));
        // readIntentExtras returns true after calling finish for a missing cart, so initViews and
        // its network request are skipped.
        if (readIntentExtras()) {
            return;
        }
        initViews();
    }

    /**
     * Both lists are created in initViews and cleared and refilled on each successful card query;
     * vip cards are put at the front of the usable list.
     */
    private List<Cart2Card> usableCards;
    private List<Cart2Card> unusableCards;
    /**
     * Card numbers taken from the cart; the same list is handed to the adapter and checked for
     * duplicates when a vip card comes back.
     */
    private List<String> cardNumbers;

    /**
     * Vip cards from the launching intent, defaulted to an empty list so later add calls and size
     * checks never meet null.
     */
    private ArrayList<Cart2Card> vipCards;

    private void initViews() {
        discountListView = (ListView) findViewById(R.id.lv_use_discount);

        // The adapter starts with only the card numbers; the card lists reach it later through
        // updateCards in the query handler.
        discountAdapter = new DiscountCardAdapter(this, cardNumbers);
        discountListView.setAdapter(discountAdapter);

        usableCards = new ArrayList<Cart2Card>();
        unusableCards = new ArrayList<Cart2Card>();
        confirmLayout = findViewById(R.id.fl_use_discount_confirm);
        findViewById(R.id.btn_use_discount_confirm).setOnClickListener(clickListener);
        // Confirm and empty views stay hidden until the first query result decides which one to
        // show.
        confirmLayout.setVisibility(View.GONE);

        emptyLayout = findViewById(R.id.ll_discount_empty);
        emptyText = (TextView) findViewById(R.id.tv_cart2_ud_empty);

        findViewById(R.id.tv_add_discount).setOnClickListener(clickListener);
        emptyLayout.setVisibility(View.GONE);
        cardTypeGroup = (RadioGroup) findViewById(R.id.rg_use_card);
        cardTypeGroup.setOnCheckedChangeListener(checkedChangeListener);
        usableCardButton = (RadioButton) findViewById(R.id.rb_use_card);
        unusableCardButton = (RadioButton) findViewById(R.id.rb_unuse_card);
        // Tab labels show zero counts until the query reply replaces them with the real list
        // sizes.
        usableCardButton.setText(getString(R.string.cart2_use_card, "" + 0));
        unusableCardButton.setText(getString(R.string.cart2_unuse_card, "" + 0));
        requestCards();
    }

    private TextView emptyText;
    private View emptyLayout;
    private RadioButton usableCardButton;
    private RadioButton unusableCardButton;

    /**
     * useList means the usable tab is shown. An empty list hides the list and confirm bar and
     * shows the tab's empty message; a filled list shows the confirm bar only on the usable tab,
     * so (false, false) shows unusable cards with no confirm button.
     */
    private void updateListVisibility(boolean useList, boolean isEmpty) {
        if (isEmpty) {
            discountListView.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(useList ? R.string.cart2_empty_usedcard : R.string.cart2_empty_unusedcard);
        } else {
            discountListView.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(useList ? View.VISIBLE : View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Id 1 makes onNetResult pass the reply to handleCardQueryResult; the request body comes from
     * the cart's own JSON.
     */
    private void requestCards() {
        SuningNetTask<JSONObject> request = new GiftCardListRequest(R.string.bps_emodule_query_card, cartInfo.buildCartJson());
        request.setId(1);
        executeNetTask(request);
    }

    private View confirmLayout;

    /**
     * With no selected cards in the adapter and no card numbers (null or empty), the page returns
     * RESULT_OK with the unchanged cart. Otherwise a selection of only type-two cards skips the
     * user check, and any other selection must pass checkUserAndAddCard first.
     */
    private void confirmSelection() {
        if (TextUtils.isEmpty(discountAdapter.getSelectedCardsJson()) && (!(cardNumbers != null) || cardNumbers.isEmpty())) {
            setResult(RESULT_OK, buildResultIntent());
            finish();
        } else {
            if (discountAdapter.isOnlyTypeTwoSelected()) {
                trackAddCardEvent("");
            } else {
                checkUserAndAddCard();
            }
        }
    }

    /**
     * The count is the usable list size, which includes prepended vip cards: two usable cards plus
     * one vip card gives 3. Vip cards are attached only when there is at least one.
     */
    private Intent buildResultIntent() {
        Intent result = new Intent();
        result.putExtra("cart2_card_num", usableCards.size());
        result.putExtra("cart2_info", cartInfo);
        if (vipCards != null && vipCards.size() > 0) {
            result.putParcelableArrayListExtra("cart2_vip_card", vipCards);
        }
        return result;
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        builder.addTextAction(R.string.act_cart2_add_card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1211416");
            }
        }).setTextColor(getResources().getColor(R.color.cart2_coupon_coupon_date_color));
    }

    /**
     * Picks the verification path from the user's profile. If the query fails, the dialog opens
     * with null user info and no listener attached. On success, user type "0" needs a non-empty
     * mobile number whose status is "1"; every other type needs only a non-empty number. Users who
     * fail this get a prompt whose confirm button opens the check page.
     */
    private void checkUserAndAddCard() {
        getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {
            @Override
            public void onQueryFail(int error, String message) {
                VerificationCodeDialog dialog = new VerificationCodeDialog(UseCardActivity.this, cartInfo.getCartId(), "");
                dialog.setUserInfo((UserInfo) null);
                dialog.show();
            }

            @Override
            public void onQuerySuccess(UserInfo userInfo) {
                boolean mobilePass = false;
                if ("0".equals(userInfo.orgUserType)) {
                    if (!TextUtils.isEmpty(userInfo.mobileNum) && "1".equals(userInfo.mobileNumStat)) {
                        mobilePass = true;
                    }
                } else {
                    mobilePass = !TextUtils.isEmpty(userInfo.mobileNum);
                }
                if (mobilePass) {
                    VerificationCodeDialog dialog = new VerificationCodeDialog(UseCardActivity.this, cartInfo.getCartId(), "");
                    dialog.setUserInfo(userInfo);
                    dialog.setListener(cardSelectListener);
                    dialog.show();
                } else {
                    displayDialog("", StringUtil.getStringRes(R.string.act_cart2_dialog_card_phone_msg)
                            , StringUtil.getStringRes(R.string.act_cart2_dialog_vat_btn_left), null
                            , StringUtil.getStringRes(R.string.act_goods_detail_sma_ok_bt), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new ActivityNavigator(UseCardActivity.this).openCheckPage();
                                }
                            });
                }
            }
        });
    }

    /**
     * Confirm logs its event and passes the entered phone number on to trackAddCardEvent; cancel
     * only logs.
     */
    private VerificationCodeDialog.VerificationCodeListener cardSelectListener = new VerificationCodeDialog.VerificationCodeListener() {
        @Override
        public void onConfirm(CharSequence phoneNumber) {
            StatisticsTools.setClickEvent("1211414");
            trackAddCardEvent(phoneNumber.toString());
        }

        @Override
        public void onCancel() {
            StatisticsTools.setClickEvent("1211413");
        }
    };

    /**
     * End point of both confirm paths, reached directly for type-two-only selections or from the
     * dialog's confirm.
     */
    private void trackAddCardEvent(String phone) {
        StatisticsTools.setClickEvent("1211411");
    }

    /**
     * super handles the result first; ids other than 1 and 2 are ignored here.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        super.onNetResult(task, result);
        switch (task.getId()) {
            case 1:
                handleCardQueryResult(result);
                break;
            case 2:
                handleCardSubmitResult(task, result);
                break;
        }
    }

    /**
     * A failed query leaves the lists and views unchanged. Cards are split by isUsable only when
     * the cart is not card-restricted and has a flagged shop; otherwise every card goes to the
     * unusable list. The server's unused cards are always added to the unusable side. Example:
     * three cards with two usable, one unused card and one vip card give 3 usable and 2 unusable.
     * Clearing first keeps repeated queries from duplicating entries.
     */
    private void handleCardQueryResult(SuningNetResult result) {
        if (result.isSuccess()) {
            CardsInfo cardsInfo = (CardsInfo) result.getData();
            usableCards.clear();
            unusableCards.clear();
            if (!cartInfo.basicInfo.cardRestricted && cartInfo.hasShopWithFlag()) {
                for (Cart2Card card : cardsInfo.cards) {
                    if (card.isUsable()) {
                        usableCards.add(card);
                    } else {
                        unusableCards.add(card);
                    }
                }
            } else {
                unusableCards.addAll(cardsInfo.cards);
            }
            unusableCards.addAll(cardsInfo.unusedCards);

            if (vipCards != null && !vipCards.isEmpty()) {
                usableCards.addAll(0, vipCards);
            }
            usableCardButton.setText(getString(R.string.cart2_use_card, String.valueOf(usableCards.size())));
            unusableCardButton.setText(getString(R.string.cart2_unuse_card, String.valueOf(unusableCards.size())));
            discountAdapter.updateCards(usableCards, unusableCards, cardNumbers);

            // Redraws for whichever tab is checked now, so a refresh keeps the user's tab; edit
            // mode is on only for the usable tab.
            if (cardTypeGroup.getCheckedRadioButtonId() == R.id.rb_use_card) {
                discountAdapter.setEditMode(true);
                if (usableCards.isEmpty()) {
                    updateListVisibility(true, true);
                } else {
                    updateListVisibility(true, false);
                }
            } else {
                discountAdapter.setEditMode(false);
                if (unusableCards.isEmpty()) {
                    updateListVisibility(false, true);
                } else {
                    updateListVisibility(false, false);
                }
            }
        }
    }

    /**
     * On success the cart takes the returned card use infos and basic info before the result
     * intent is built, so the caller receives the updated cart. The first error message is shown
     * whenever it is non-empty, whether or not the card use succeeded. A failed request shows the
     * server message, or a default one when it is empty.
     */
    private void handleCardSubmitResult(SuningJsonTask task, SuningNetResult result) {
        if (result.isSuccess()) {
            CardUseResult cardResult = (CardUseResult) result.getData();
            if (cardResult.isSuccess()) {
                cartInfo.cardUseInfos = cardResult.cardUseInfos;
                cartInfo.setBasicInfo(cardResult.basicInfo);
                setResult(RESULT_OK, buildResultIntent());
                finish();
            }
            String toastMsg = cardResult.getFirstErrorMessage();
            if (!TextUtils.isEmpty(toastMsg)) {
                displayToast(toastMsg);
            }
        } else {
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(R.string.act_cart2_error_default);
            } else {
                displayToast(result.getErrorMessage());
            }
        }
    }

    /**
     * The add link only logs its click; the confirm button logs and then runs confirmSelection.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_add_discount:
                    StatisticsTools.setClickEvent("1211416");
                    break;
                case R.id.btn_use_discount_confirm:
                    StatisticsTools.setClickEvent("1211426");
                    confirmSelection();
                    break;
            }
        }
    };
    /**
     * Pausing and resuming page statistics around the layer4 change credits later page data to the
     * newly chosen tab. The chosen tab is highlighted, edit mode follows the tab, and the list is
     * redrawn or replaced by the empty message based on that tab's list.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_use_card) {
                StatisticsTools.setClickEvent("1211422");
                pagerStatisticsOnPause();
                getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_card_avail));
                pagerStatisticsOnResume();
                usableCardButton.setTextColor(getResources().getColor(R.color.cart1_text_ff6600));
                unusableCardButton.setTextColor(getResources().getColor(R.color.color_333333));
                discountAdapter.setEditMode(true);
                if (usableCards != null && !usableCards.isEmpty()) {
                    updateListVisibility(true, false);
                    discountAdapter.notifyDataSetChanged();
                } else {
                    updateListVisibility(true, true);
                }
            } else {
                StatisticsTools.setClickEvent("1211423");
                pagerStatisticsOnPause();
                getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_card_unavail));
                pagerStatisticsOnResume();
                usableCardButton.setTextColor(getResources().getColor(R.color.color_333333));
                unusableCardButton.setTextColor(getResources().getColor(R.color.cart1_text_ff6600));
                discountAdapter.setEditMode(false);
                if (unusableCards != null && !unusableCards.isEmpty()) {
                    updateListVisibility(false, false);
                    discountAdapter.notifyDataSetChanged();
                } else {
                    updateListVisibility(false, true);
                }
            }
        }
    };

    /**
     * Any RESULT_OK return shows the success toast and re-queries the cards. A returned vip card
     * is added only when its number is not already known, which keeps cardNumbers and vipCards in
     * step and free of duplicates; the re-query then puts it at the front of the usable list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("cart2_vip_card")) {
                Cart2Card card = data.getParcelableExtra("cart2_vip_card");
                if (!cardNumbers.contains(card.cardNo)) {
                    cardNumbers.add(card.cardNo);
                    vipCards.add(card);
                }
            }
            displayToast(R.string.act_cart2_add_card_success);
            requestCards();
        }
    }

    /**
     * Back returns RESULT_CANCELED but still carries the usable count and any vip cards, so the
     * caller can keep cards added here; the cart itself is not returned on this path.
     */
    @Override
    protected boolean onBackKeyPressed() {
        StatisticsTools.setClickEvent("1211425");
        Intent intent = new Intent();
        intent.putExtra("cart2_card_num", usableCards.size());
        if (vipCards != null && vipCards.size() > 0) {
            intent.putParcelableArrayListExtra("cart2_vip_card", vipCards);
        }
        setResult(RESULT_CANCELED, intent);
        return super.onBackKeyPressed();
    }

    /**
     * Returns true only when the cart extra is missing, after finishing the activity; otherwise
     * fills cartInfo, cardNumbers and a non-null vipCards and returns false.
     */
    private boolean readIntentExtras() {
        cartInfo = getIntent().getParcelableExtra("cart2_info");
        if (cartInfo == null) {
            finish();
            return true;
        }
        cardNumbers = cartInfo.getCardNumbers();
        vipCards = getIntent().getParcelableArrayListExtra("cart2_vip_card");
        if (vipCards == null) {
            vipCards = new ArrayList<>();
        }
        return false;
    }
}
