/*
 * Lets the user create or edit one delivery contact during checkout: either a mailing address
 * (deliveryType 1) or a self-pickup point (deliveryType 2), with actionType 2 meaning edit and any
 * other value meaning create. onCreate reads the intent extras first, then initViews picks which
 * rows to show and attaches watchers that enable the save button only while isInputComplete holds;
 * typing a street address fires asynchronous Inputtips lookups whose results appear in a popup.
 * Saving chains network tasks: ModifyContactRequest, then RecDeliveryRequest, or
 * ConfirmDeliveryRequest when deliveryChannel is "PINGO" and the path runs through
 * handleModifyResult or a confirmed conflict. onNetResult routes every reply by the task id set on
 * its request. The outcome goes back to the caller through setResult extras such as "to_cart2",
 * "exit_cart2" and "delivery_info", and deliveryInfo is shared state that server replies and the
 * pickup list result replace.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.DeliveryDialogFragment;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.AddressPopupWindow;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ErrorDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.TypedItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CartItemsResult;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Address;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ErrorInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.ProductView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.ConfirmDeliveryRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.ModifyContactRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.RecDeliveryRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.Cart2InputFilter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateDeliveryInfoActivity extends SuningActivity implements OnLayoutChangeListener {
    /**
     * Ids passed to setId on each outgoing request so that onNetResult can tell the replies apart;
     * the values only need to be distinct from each other.
     */
    private static final int ID_SUBMIT_CONTACT = 1;
    private static final int ID_MODIFY_DELIVERY = 2;
    private static final int ID_DELETE_ADDRESS = 3;
    private static final int ID_SAVE_DELIVERY = 4;
    private static final int ID_QUERY_LABEL = 5;
    /**
     * Id for ConfirmDeliveryRequest; its reply is handled by handleSubmitResult, which gets the
     * delivery back from the task tag.
     */
    private static final int ID_GET_DELIVERY_PRIORITY = 6;//提交派发渠道信息

    /**
     * Holds the widgets that initViews looks up once; the listeners and watchers below read these
     * fields, so they rely on initViews having run first.
     */
    private static class AddressViews {
        private View rootLayout;
        private LinearLayout receiverLayout;
        private EditText nameEdit;
        private EditText phoneEdit;
        private EditText bakPhoneEdit;
        private TextView addressText;
        private View selectAreaView;
        private View pickAddressView;
        private TextView pickAddressText;
        private View addressContentView;
        private EditText addressEdit;
        private CheckBox defaultCheck;
        private View saveButton;
    }

    private AddressViews views;
    /**
     * Read from the "cart2_info" extra and may be null; supplies the cart id, the cart type and
     * the has-default-address flag for the requests and checks below.
     */
    private Cart2Info cartInfo;
    /**
     * Comes from the "delivery_info" extra in edit mode and is later replaced by server replies,
     * by the pickup list result or by a new object built in applyAddress.
     */
    private Cart2DeliveryInfo deliveryInfo;
    /**
     * True only when the intent carries "update_area" (its value is ignored); in edit mode it
     * opens the area chooser instead of showing the old region, and applyAddress or a chosen
     * pickup point clears it.
     */
    private boolean updateArea;// 点击了更新地址
    /**
     * 1 for a mailing address, 2 for self-pickup; readIntentExtras defaults it to 1.
     */
    private int deliveryType;
    /**
     * 2 means editing an existing entry; it also selects the request type string and the
     * statistics codes.
     */
    private int actionType;
    /**
     * Map from address id to an extra string, filled by handleQueryResult and read by
     * getExtraValue.
     */
    private ContentValues extraValues;

    /**
     * Compared with "PINGO" to choose submitDeliveryTask over requestSaveAddress after a modify or
     * confirmed conflict.
     */
    private String deliveryChannel;//派发渠道
    private String zsnRunType;

    /**
     * Set only from the presence of the "pick_support_cshop" extra and forwarded unchanged to the
     * pickup list.
     */
    private boolean pickSupportCshop;

    protected final String className = UpdateDeliveryInfoActivity.class.getName();

    /**
     * Created on the first batch of tips and reused afterwards, with only its list updated.
     */
    private AddressPopupWindow addressPopup;
    /**
     * One-shot switch: choosing a tip sets it to false so that the setText it causes does not
     * start another lookup, and addressWatcher turns it back on.
     */
    private boolean searchEnabled = true;

    /**
     * Threshold for spotting that the soft keyboard closed, set to a quarter of the display height
     * in initViews; for example a 1920 pixel high display gives 480.
     */
    private int keyboardHeight = 0;

    /**
     * Routes taps from the three clickable rows: save, region chooser and pickup point list.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cart2_ea_save_and_use:
                    submitAddress();
                    break;
                case R.id.rl_cart2_select_area:
                    chooseArea();
                    break;
                case R.id.rl_cart2_ea_pick_address:
                    openPickAddressList();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Clears a phone field whose text is masked so the user retypes the whole number instead of
     * editing masked digits; it returns false so the EditText still handles the touch and gets
     * focus and a cursor.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.et_cart2_ea_receiver_phone:
                    if (PriceFormatter.isMasked(views.phoneEdit.getText())) {
                        views.phoneEdit.setText("");
                    }
                    break;
                case R.id.et_cart2_ea_receiver_mobile_bak:
                    // The event code depends only on actionType; the backup phone row is shown
                    // only for mailing addresses.
                    StatisticsTools.setClickEvent(actionType == 2 ? "1210999" : "1210899");
                    if (PriceFormatter.isMasked(views.bakPhoneEdit.getText())) {
                        views.bakPhoneEdit.setText("");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Records one statistics event when a field gains focus, with the code chosen by actionType
     * and deliveryType; losing focus records nothing, and the address content field has no event
     * for self-pickup.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                return;
            }
            boolean isSelfPick = deliveryType == 2;
            switch (v.getId()) {
                case R.id.et_cart2_ea_receiver_name:// 收货人
                    if (actionType == 2) {
                        if (isSelfPick) {
                            StatisticsTools.setClickEvent("772008002");
                        } else {
                            StatisticsTools.setClickEvent("1210903");
                        }
                    } else {
                        if (isSelfPick) {
                            StatisticsTools.setClickEvent("772011002");
                        } else {
                            StatisticsTools.setClickEvent("1190703");
                        }
                    }
                    break;
                case R.id.et_cart2_ea_receiver_phone:// 收货人电话
                    if (actionType == 2) {
                        if (isSelfPick) {
                            StatisticsTools.setClickEvent("772008003");
                        } else {
                            StatisticsTools.setClickEvent("1210904");
                        }
                    } else {
                        if (isSelfPick) {
                            StatisticsTools.setClickEvent("772011003");
                        } else {
                            StatisticsTools.setClickEvent("1190704");
                        }
                    }
                    break;

                case R.id.et_cart2_ea_address_content:
                    if (actionType == 2) {
                        if (isSelfPick) {

                        } else {
                            StatisticsTools.setClickEvent("1210906");
                        }
                    } else {
                        if (isSelfPick) {

                        } else {
                            StatisticsTools.setClickEvent("1190706");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Re-evaluates isInputComplete after every edit so the save button follows the name field.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            views.saveButton.setEnabled(isInputComplete());
        }
    };

    /**
     * Besides updating the save button, warns when the main phone matches the backup phone; the
     * empty check stops two blank fields from counting as a match.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            views.saveButton.setEnabled(isInputComplete());
            if (!TextUtils.isEmpty(s) && s.toString().equals(views.bakPhoneEdit.getText().toString())) {
                displayToast(R.string.act_cart2_delivery_bakphone_hint);
            }
        }
    };

    /**
     * Mirror of the phone check run from the backup field, so the warning appears whichever field
     * is edited last; this field does not affect the save button.
     */
    private TextWatcher bakPhoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s) && s.toString().equals(views.phoneEdit.getText().toString())) {
                displayToast(R.string.act_cart2_delivery_bakphone_hint);
            }
        }
    };

    /**
     * After refreshing the save button, starts an address tip lookup, but only once a region
     * exists and the text has more than spaces.
     */
    private TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            views.saveButton.setEnabled(isInputComplete());
            // getDeliveryArea is null until deliveryInfo exists, so no lookup runs before a region
            // has been chosen or an existing entry was passed in.
            if (TextUtils.isEmpty(getDeliveryArea())) {
                return;
            }
            String address = s.toString();
            // Text made only of spaces counts as empty: "   " becomes "" after removing spaces, so
            // any open popup is closed and no lookup is made.
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(address.replace(" ", ""))) {
                if (addressPopup != null && addressPopup.isShowing()) {
                    addressPopup.dismiss();
                }
                return;
            }
            // Consumes the edit caused by choosing a tip and turns searching back on, so the
            // user's next edit triggers a lookup again.
            if (!searchEnabled) {
                searchEnabled = true;
                return;
            }
            String area = s.toString().trim();
            // The keyword is the trimmed field text; together with setCityLimit(true), suggestions
            // stay inside the city given as the second argument.
            InputtipsQuery query = new InputtipsQuery(area, "香港特别行政区");// 第一个参数为提示关键字，第二个参数为城市
            query.setCityLimit(true);
            Inputtips inputTips = new Inputtips(UpdateDeliveryInfoActivity.this, query);
            inputTips.setInputtipsListener(tipListener);
            // The request is asynchronous; its results arrive later in tipListener, possibly after
            // more typing.
            inputTips.requestInputtipsAsyn();
        }
    };

    /**
     * Handles tip results: the field is checked again because the user may have cleared it while
     * the request was running, and a null list closes the popup.
     */
    Inputtips.InputtipsListener tipListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tips, int rcode) {
            if (TextUtils.isEmpty(views.addressEdit.getText())) {
                if (addressPopup != null && addressPopup.isShowing()) {
                    addressPopup.dismiss();
                }
                return;
            }
            if (tips == null || tips == null) {
                if (addressPopup != null && addressPopup.isShowing()) {
                    addressPopup.dismiss();
                }
                return;
            }
            // Hides the receiver block to make room for the popup; a selected tip or a closed
            // keyboard (onLayoutChange) shows it again.
            views.receiverLayout.setVisibility(View.GONE);
            List<String> addresses = new ArrayList<>();
            // Only tips with a non-empty string are kept; an empty resulting list is still handed
            // to showAddressTips.
            for (Tip tip : tips) {
                if (!TextUtils.isEmpty(tip.a())) {
                    addresses.add(tip.a());
                }
            }
            showAddressTips(addresses);
        }
    };

    /**
     * readIntentExtras runs before the layout and header are built because initHeaderTitle and
     * initViews read actionType, deliveryType and deliveryInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_cart2_edit_address, true);
        setSatelliteMenuVisible(false);
        initHeaderTitle();
        initViews();
    }

    /**
     * Missing int extras fall back to 1 (mailing address, create), while flag extras count only by
     * presence; if there is no intent at all every field keeps its Java default.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        actionType = intent.getIntExtra("action_type", 1);
        deliveryType = intent.getIntExtra("delivery_type", 1);
        pickSupportCshop = intent.hasExtra("pick_support_cshop");
        cartInfo = intent.getParcelableExtra("cart2_info");
        updateArea = intent.hasExtra("update_area");
        deliveryInfo = intent.getParcelableExtra("delivery_info");
        zsnRunType = intent.getStringExtra("zsn_run_type");
    }

    /**
     * Binds the widgets, sets input limits, decides which rows each delivery type shows, prefills
     * in edit mode and attaches watchers last.
     */
    private void initViews() {
        views = new AddressViews();
        views.rootLayout = findViewById(R.id.root_layout);
        views.receiverLayout = (LinearLayout) findViewById(R.id.ll_receiver);
        views.nameEdit = (EditText) findViewById(R.id.et_cart2_ea_receiver_name);
        // Names go through Cart2InputFilter and are capped at 20 characters; the detail address
        // below gets the same filter capped at 50.
        InputFilter filters[] = {new Cart2InputFilter(), new LengthFilter(20)};
        views.nameEdit.setFilters(filters);
        DelImgView clearName = (DelImgView) findViewById(R.id.di_cart2_ea_receiver_name);
        // The clear icon starts hidden and is bound to the name field, which it operates on.
        clearName.setVisibility(View.GONE);
        clearName.setOperEditText(views.nameEdit);
        views.phoneEdit = (EditText) findViewById(R.id.et_cart2_ea_receiver_phone);
        views.phoneEdit.setOnTouchListener(touchListener);
        views.bakPhoneEdit = (EditText) findViewById(R.id.et_cart2_ea_receiver_mobile_bak);
        views.bakPhoneEdit.setOnTouchListener(touchListener);
        views.addressText = (TextView) findViewById(R.id.tv_cart2_ea_address);
        views.selectAreaView = findViewById(R.id.rl_cart2_select_area);
        views.selectAreaView.setOnClickListener(clickListener);
        views.pickAddressView = findViewById(R.id.rl_cart2_ea_pick_address);
        views.pickAddressView.setOnClickListener(clickListener);
        views.pickAddressText = (TextView) findViewById(R.id.tv_cart2_ea_pick_address_content);
        views.addressContentView = findViewById(R.id.ll_cart2_ea_address_content);
        views.addressEdit = (EditText) findViewById(R.id.et_cart2_ea_address_content);
        InputFilter addressFilters[] = {new Cart2InputFilter(), new LengthFilter(50)};
        views.addressEdit.setFilters(addressFilters);
        views.defaultCheck = (CheckBox) findViewById(R.id.cb_cart2_ea_set_default);
        views.defaultCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isMailAddress = deliveryType == 1;
                if (actionType == 2) {
                    if (isMailAddress) {
                        StatisticsTools.setClickEvent("1210908");
                    }
                } else {
                    if (isMailAddress) {
                        StatisticsTools.setClickEvent("1190708");
                    }
                }
            }
        });
        // Self-pickup shows only the pickup point row; the region, detail address, default
        // checkbox and backup phone rows belong to mailing addresses.
        boolean isSelfPick = deliveryType == 2;
        if (isSelfPick) {
            views.pickAddressView.setVisibility(View.VISIBLE);
            views.selectAreaView.setVisibility(View.GONE);
            views.addressContentView.setVisibility(View.GONE);
            findViewById(R.id.ll_set_default).setVisibility(View.GONE);
            findViewById(R.id.ll_other_tel).setVisibility(View.GONE);
        } else {
            views.pickAddressView.setVisibility(View.GONE);
            views.selectAreaView.setVisibility(View.VISIBLE);
            views.addressContentView.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_set_default).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_other_tel).setVisibility(View.VISIBLE);
        }
        // 如果是“编辑地址”操作，从外部传递数据，进行相关初始化操作
        if (actionType == 2 && deliveryInfo != null) {
            // These setText calls run before the watchers are attached below, so prefilling
            // triggers no tip lookup and no duplicate-phone toast.
            views.nameEdit.setText(deliveryInfo.receiverName);
            views.phoneEdit.setText(deliveryInfo.receiverMobile);
            views.bakPhoneEdit.setText(deliveryInfo.receiverBakMobile);
            if (isSelfPick) {
                // 自提地址
                if (!updateArea) {
                    // With updateArea set the pickup text stays empty, so the user has to choose a
                    // point again before isInputComplete can pass.
                    views.pickAddressText.setText(deliveryInfo.detailAddress);
                }
            } else {
                // 邮寄地址
                if (updateArea) {
                    // Opens the region dialog at once; addressText stays empty until the user
                    // picks an area, which keeps the save button disabled.
                    chooseArea();
                } else {
                    views.addressText.setText(deliveryInfo.getRegionText());
                }
                views.addressEdit.setText(deliveryInfo.detailAddress);
                views.defaultCheck.setChecked(deliveryInfo.isDefaultAddress());
            }
        } else {
            // 请问一下坐标信息
            requestLocation();
            // A new entry is checked as default when the cart reports that no default address
            // exists; with no cartInfo the box keeps its layout state.
            if (cartInfo != null && !cartInfo.localFields.hasDefaultAddress) {
                views.defaultCheck.setChecked(true);
            }
        }
        views.saveButton = findViewById(R.id.btn_cart2_ea_save_and_use);
        views.saveButton.setOnClickListener(clickListener);
        // Sets the starting button state here because the watchers that normally update it are
        // attached only afterwards.
        views.saveButton.setEnabled(isInputComplete());
        views.nameEdit.setOnFocusChangeListener(focusListener);
        views.phoneEdit.setOnFocusChangeListener(focusListener);
        views.addressEdit.setOnFocusChangeListener(focusListener);
        views.nameEdit.addTextChangedListener(nameWatcher);
        views.phoneEdit.addTextChangedListener(phoneWatcher);
        views.bakPhoneEdit.addTextChangedListener(bakPhoneWatcher);
        views.addressEdit.addTextChangedListener(addressWatcher);
        // For example, a display 2400 pixels high gives a threshold of 600 pixels for
        // onLayoutChange.
        keyboardHeight = getWindowManager().getDefaultDisplay().getHeight() / 4;
    }

    /**
     * Returns the region code of the current delivery, or null when none exists; addressWatcher
     * uses emptiness to hold back lookups.
     */
    private String getDeliveryArea() {
        if (deliveryInfo != null) {
            return deliveryInfo.deliverRegionCode;
        }
        return null;
    }

    /**
     * Asks the application's "location" service for a fresh location; this activity does not read
     * the result.
     */
    private void requestLocation() {
        LocationService locationService = (LocationService) SuningApplication.getInstance().getService("location");
        locationService.getLocation();
    }

    /**
     * 按地址编号读取附加信息，没有时返回空串
     */
    private String getExtraValue() {
        // Looks up the current address id in extraValues; for example, with a map of aId "A1" to
        // "x" and deliveryInfo.aId "A1" it returns "x", and with no map, no key or no deliveryInfo
        // it returns "".
        String extra;
        if (deliveryInfo == null || extraValues == null || !extraValues.containsKey(deliveryInfo.aId)) {
            extra = "";
        } else {
            extra = extraValues.getAsString(deliveryInfo.aId);
        }
        return extra;
    }

    /**
     * Save flow: record the statistic, stop with a toast when offline or when validation fails,
     * copy the fields into deliveryInfo and send a ModifyContactRequest whose reply reaches
     * handleNewAddressResult.
     */
    private void submitAddress() {
        boolean isSelfPick = deliveryType == 2;
        if (actionType == 2) {
            if (isSelfPick) {
                StatisticsTools.setClickEvent("772008005");
            } else {
                StatisticsTools.setClickEvent("1210909");
            }
        } else {
            if (isSelfPick) {
                StatisticsTools.setClickEvent("772011005");
            } else {
                StatisticsTools.setClickEvent("1190709");
            }
        }
        if (!isNetworkAvailable()) {
            displayToast(R.string.request_error_no_connection);
            return;
        }
        if (!validateInput(isSelfPick)) {
            return;
        }
        String name = views.nameEdit.getText().toString();
        // Phones are trimmed but the name is not; the detail address loses every space, so "12
        // Main St" is sent as "12MainSt".
        String phone = views.phoneEdit.getText().toString().trim();
        String bakPhone = views.bakPhoneEdit.getText().toString().trim();
        String address = views.addressEdit.getText().toString().replaceAll(" ", "");
        boolean setDefault = views.defaultCheck.isChecked();
        // For self-pickup only the receiver changes because the pickup point is already in
        // deliveryInfo; deliveryInfo is non-null here because validation needs a region or pickup
        // text, and those are only set together with deliveryInfo.
        if (isSelfPick) {
            deliveryInfo.setReceiver(name, phone, bakPhone);
        } else {
            deliveryInfo.setReceiverAndAddress(name, phone, bakPhone, address, getExtraValue(), setDefault);
        }
        // "2" asks for an update and "1" for a new entry; deleteAddress sends "3" through the same
        // request class.
        String type = (actionType == 2) ? "2" : "1";
        ModifyContactRequest request = new ModifyContactRequest(type, cartInfo.basicInfo.cart2Type);
        request.setTrackInfo(StatisticsTracker.Module.CART2, className, "ccf-gwc2-20140", "");
        request.setDeliveryInfo(deliveryInfo);
        request.setId(ID_SUBMIT_CONTACT);
        executeNetTask(request);
    }

    /**
     * 验证输入
     *
     * @return 输入是否正确, true 表示正确, false 表示错误
     */
    private boolean validateInput(boolean isSelfPick) {
        if (TextUtils.isEmpty(views.nameEdit.getText())) {
            displayToast(R.string.shoppingcart_name_empty_prompt);
            return false;
        }
        if (TextUtils.isEmpty(views.phoneEdit.getText())) {
            displayToast(R.string.tel_is_null_message);
            return false;
        }

        if (!PriceFormatter.isValidPhone(views.phoneEdit.getText().toString().trim())) {
            displayToast(R.string.shoppingcart_phonenum_format_wrong_prompt);
            return false;
        }
        if (!PriceFormatter.isValidBakPhone(views.bakPhoneEdit.getText().toString().trim())) {
            displayToast(R.string.shoppingcart_phonebak_wrong_prompt);
            return false;
        }
        if (!isSelfPick && TextUtils.isEmpty(views.addressText.getText())) {
            displayToast(R.string.shoppingcart_choose_ssqx_prompt);
            return false;
        }
        if (!isSelfPick && TextUtils.isEmpty(views.addressEdit.getText())) {
            displayToast(getResources().getString(R.string.address_is_null_message));
            return false;
        }
        if (isSelfPick && TextUtils.isEmpty(views.pickAddressText.getText())) {
            displayToast(R.string.shoppingcart_self_pickup_choose_prompt);
            return false;
        }
        return true;
    }

    /**
     * Sends the current deliveryInfo with the cart id, or "" when there is no cart, and the reply
     * reaches handleSaveResult; it is reached after a clean submit, a confirmed conflict, a modify
     * result or a declined stock dialog.
     */
    private void requestSaveAddress() {
        RecDeliveryRequest request = new RecDeliveryRequest(R.string.bps_emodule_save_address);
        request.setRequestParams(deliveryInfo.toRequestParams());
        request.setTrackInfo(StatisticsTracker.Module.CART2, className, "ccf-gwc2-20156", "");
        request.setDeliveryParams(cartInfo != null ? cartInfo.getCartId() : "", deliveryInfo);
        request.setId(ID_SAVE_DELIVERY);
        executeNetTask(request);
    }

    /**
     * 进入自提点列表
     */
    private void openPickAddressList() {
        if (actionType == 2) {
            StatisticsTools.setClickEvent("772008004");
        } else {
            StatisticsTools.setClickEvent("772011004");
        }
        Intent intent = new Intent(this, SelfPickAddressListActivity.class);
        if (cartInfo != null) {
            intent.putExtra("cart2_no", cartInfo.getCartId());
            intent.putExtra("cart2_show_pick_flag", cartInfo.basicInfo != null && cartInfo.basicInfo.isShowPickFlag());
        }
        // 跳到自提点列表页的类型
        intent.putExtra("cart2_to_pick_address_list", actionType == 2 ? 3 : 2);
        intent.putExtra("cart2_pick_support_cshop", pickSupportCshop);

        // Passes the currently chosen point code and the whole delivery so the list can mark the
        // existing choice.
        if (deliveryInfo != null) {
            // 传入已选自提点SPickCode去自提点列表
            intent.putExtra("cart2_selected_spick_code", deliveryInfo.selfTakeLocaleCode);
            intent.putExtra("cart2_recom_self_pick_address", deliveryInfo);
        }
        intent.putExtra("zsn_run_type", zsnRunType);
        startActivityForResult(intent, 4);
    }

    /**
     * Opens the region and street dialog; only onAddressChanged does anything, turning the
     * selection into four levels numbered 1 to 4 (province, city, district, town) and passing them
     * to applyAddress.
     */
    private void chooseArea() {
        if (actionType == 2) {
            StatisticsTools.setClickEvent("1210905");
        } else {
            StatisticsTools.setClickEvent("1190705");
        }

        DeliveryDialogFragment.showDistrictAndStreet(this, new DeliveryDialogFragment.AddressSelectCallback() {
            @Override
            public void onReceiverSelected(SNReceiver receiver) {
            }

            @Override
            public void onAddressChanged(SNAddress address) {
                // 刷新界面数据
                Cart2Address province = new Cart2Address(1, address.getProvincePDCode(), address.getProvinceName());
                Cart2Address city = new Cart2Address(2, address.getCityPDCode(), address.getCityName());
                Cart2Address district = new Cart2Address(3, address.getDistrictlesCode(),
                        address.getDistrictName());
                Cart2Address street = new Cart2Address(4, address.getTownPDCode(), address.getTownName());
                applyAddress(province, city, district, street);
            }
        });
    }

    /***
     * 页面统计数据设置
     */
    private void initHeaderTitle() {
        // Fills page statistics and sets the header title from the four combinations of delivery
        // type and action type.
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));

        if (deliveryType == 2) {
            // 自提地址
            if (actionType == 2) {
                setHeaderTitle(R.string.edit_pick_address);
                getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_recevier_modify_pick_new));
            } else {
                setHeaderTitle(R.string.new_pick_address);
                getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_recevier_create_pick_new));
            }
        } else {
            // 邮寄地址
            if (actionType == 2) {
                setHeaderTitle(R.string.edit_address);
                getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_recevier_modify));
            } else {
                setHeaderTitle(R.string.new_address);
                getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_recevier_create));
            }
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        boolean isSelfPick = deliveryType == 2;
        if (actionType == 2) {
            if (isSelfPick) {
                StatisticsTools.setClickEvent("1211001");
            } else {
                StatisticsTools.setClickEvent("1210901");
            }
        } else {
            if (isSelfPick) {
                StatisticsTools.setClickEvent("1190701");
            } else {
                StatisticsTools.setClickEvent("1210801");
            }
        }
        setResult(RESULT_CANCELED);
        return super.onBackKeyPressed();
    }

    /**
     * 删除地址确认弹窗
     */
    private void showDeleteDialog() {
        // Connectivity is checked when the confirm button is tapped, not when the dialog opens.
        OnClickListener deleteListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    deleteAddress();
                } else {
                    displayToast(R.string.request_error_no_connection);
                }
            }
        };
        displayDialog(null, getString(R.string.shoppingcart_delete_address_or_not), getString(R.string.pub_cancel),
                null, getString(R.string.pub_confirm), deleteListener);
    }

    /**
     * Deletes the current entry using request type "3"; the reply goes to handleDeleteResult.
     */
    private void deleteAddress() {
        ModifyContactRequest request = new ModifyContactRequest("3", cartInfo.basicInfo.cart2Type);
        request.setTrackInfo(StatisticsTracker.Module.CART2, className, "ccf-gwc2-20140", "");
        request.setDeliveryInfo(deliveryInfo);
        request.setId(ID_DELETE_ADDRESS);
        executeNetTask(request);
    }

    /**
     * 购物车编号为空时的退出弹窗
     */
    private void showCartEmptyDialog() {
        // Offered when the save reply says the cart cannot continue; the only button returns
        // "exit_cart2" true with RESULT_OK and closes the page.
        PriceFormatter.showDialog(this, null, getString(R.string.act_cart2_dialog_cart2no_empty_msg), null, null,
                getString(R.string.act_cart2_btn_exit_cart2), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("exit_cart2", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * Closes the page and tells the caller to go back to checkout with "to_cart2" true.
     */
    private void finishToCart2() {
        Intent intent = new Intent();
        intent.putExtra("to_cart2", true);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 4:
                if (data.hasExtra("cart2_recom_self_pick_address")) {
                    updateArea = false;
                    // When editing, the returned delivery replaces deliveryInfo but keeps the
                    // existing aId, so the following save updates the same record instead of
                    // creating another.
                    if (actionType == 2) {
                        String receiverNo = deliveryInfo.aId;
                        deliveryInfo = data.getParcelableExtra("cart2_recom_self_pick_address");
                        deliveryInfo.aId = receiverNo;
                    } else {
                        deliveryInfo = data.getParcelableExtra("cart2_recom_self_pick_address");
                    }
                    // Shows the chosen point and refreshes the save button, since a non-empty
                    // pickup text is one of the completeness conditions.
                    views.pickAddressText.setVisibility(View.VISIBLE);
                    views.pickAddressText.setText(deliveryInfo.detailAddress);
                    views.saveButton.setEnabled(isInputComplete());
                } else if (data.hasExtra("to_delivery_addr")) {
                    // 从选择自提点页面返回的，关闭当前自提地址编辑页
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        if (actionType == 2) {
            TextView view = builder.addTextAction(R.string.shoppingcart_product_delete, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
            view.setTextColor(getResources().getColor(R.color.cart2_coupon_shop_name_color));
            view.setTextSize(16);
        }
        builder.setBackActionListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliveryType == 2) {
                    if (actionType == 2) {
                        StatisticsTools.setClickEvent("772008001");
                    } else {
                        StatisticsTools.setClickEvent("772011001");
                    }
                }
                // A true return means the back press was already handled, so the page is not
                // finished a second time.
                if (onBackKeyPressed()) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    public String getStatisticsTitle() {
        if (actionType == 2) {
            return getString(R.string.shoppingcart_address_edit_page_title);
        } else {
            return deliveryType == 1 ? getString(R.string.shoppingcart_new_address_title)
                    : getString(R.string.shoppingcart_new_pick_address_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Zero bottoms occur on the first layout pass and are skipped so the first measurement is
        // not read as a keyboard change.
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardHeight) {
            if (addressPopup != null && addressPopup.isShowing()) {
                addressPopup.dismiss();
            }
            views.receiverLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        super.onNetResult(task, result);
        if (task.isCanceled()) {
            return;
        }
        switch (task.getId()) {
            case ID_SUBMIT_CONTACT: // 提交收件人信息
                handleNewAddressResult((ModifyContactRequest) task, result);
                break;
            case ID_DELETE_ADDRESS: // 删除地址
                handleDeleteResult(result);
                break;
            case ID_SAVE_DELIVERY: // 提交邮寄信息
                handleSaveResult((RecDeliveryRequest) task, result);
                break;
            case ID_GET_DELIVERY_PRIORITY://进行派发渠道的提交
                handleSubmitResult(result, (Cart2DeliveryInfo) task.getTag());
                break;
            case ID_QUERY_LABEL:
                handleQueryResult(result);
                break;
            case ID_MODIFY_DELIVERY:
                handleModifyResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        views.rootLayout.addOnLayoutChangeListener(this);
        //自动弹出软键盘
        if (actionType == 1) {
            views.nameEdit.requestFocus();
        }
    }

    @Override
    public void showNetworkErrorToast() {
        ToastUtil.showToast(R.string.request_error_no_connection);
    }

    /**
     * With no invalid products only a toast is shown and the page stays open; otherwise the
     * dialog's confirm closes the page with RESULT_OK and no data, while declining resends the
     * save.
     */
    private void showStockDialog(List<ProductView> invalidProducts) {
        if (invalidProducts == null || invalidProducts.isEmpty()) {
            displayToast(R.string.act_cart2_delivery_nostock);
        } else {
            ErrorDialog errorDialog = new ErrorDialog(this, invalidProducts, cartInfo);
            errorDialog.setConfirmListener(new ErrorDialog.ErrorConfirmListener() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        setResult(RESULT_OK, null);
                        finish();
                    } else {
                        requestSaveAddress();
                    }

                }

            });
            errorDialog.show();
        }
    }

    /**
     * On success the server's delivery replaces deliveryInfo and the same PINGO-or-save choice as
     * in showConfirmAlert follows; on failure a toast appears, falling back to a fixed string when
     * the server message is empty.
     */
    private void handleModifyResult(SuningNetResult result) {
        if (result.isSuccess()) {
            deliveryInfo = (Cart2DeliveryInfo) result.getData();
            if ("PINGO".equals(deliveryChannel)) {
                submitDeliveryTask(deliveryInfo);
            } else {
                requestSaveAddress();
            }
        } else {
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(R.string.shoppingcart_modify_address_fail);
            } else {
                displayToast(result.getErrorMessage());
            }
        }
    }

    /**
     * Shown when the server reports an address conflict; confirming continues with the delivery
     * the server returned, which handleNewAddressResult has already stored.
     */
    private void showConfirmAlert(String message) {
        OnClickListener confirmListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("PINGO".equals(deliveryChannel)) {
                    submitDeliveryTask(deliveryInfo);
                } else {
                    requestSaveAddress();
                }
            }
        };
        displayAlertMessag(message, getString(R.string.pub_confirm), confirmListener);
    }

    /**
     * 检查输入是否完整
     *
     * @return true 完整, false 不完整
     */
    private boolean isInputComplete() {
        if (TextUtils.isEmpty(views.nameEdit.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(views.phoneEdit.getText().toString())) {
            return false;
        }
        if (deliveryType == 1) {
            if (TextUtils.isEmpty(views.addressText.getText().toString())) {
                return false;
            }
            if (TextUtils.isEmpty(views.addressEdit.getText().toString())) {
                return false;
            }
        } else {
            if (TextUtils.isEmpty(views.pickAddressText.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only non-pickup deliveries update the location service's stored address.
     */
    private void updateLocationAddress(Cart2DeliveryInfo selectedDelivery) {
        if (!selectedDelivery.isPickUp()) {
            LocationService locationService = getLocationService();
            locationService.updateAddress(selectedDelivery.toSNAddress());
        }
    }

    /**
     * A failed request shows a toast and closes with RESULT_OK and no data; a successful one
     * updates the location service first and then reads the cart items result.
     */
    private void handleSaveResult(RecDeliveryRequest request, SuningNetResult result) {
        if (result.isSuccess()) {
            updateLocationAddress(deliveryInfo);
            CartItemsResult itemsResult = (CartItemsResult) result.getData();
            // Success returns to checkout; a displayable error offers to leave checkout; any other
            // error either shows the stock dialog or closes with a toast.
            if (itemsResult.isSuccess()) {
                finishToCart2();
            } else if (itemsResult.hasDisplayableError()) {
                showCartEmptyDialog();
            } else {
                Cart2ErrorInfo error = itemsResult.getFlaggedError();
                // Without a cart or a flagged error there is nothing to build the stock dialog
                // from, so the first error message, or a default one, is shown and the page
                // closes.
                if (cartInfo == null || error == null) {
                    String message = itemsResult.getFirstErrorMessage();
                    if (TextUtils.isEmpty(message)) {
                        displayToast(R.string.act_cart2_error_default);
                    } else {
                        displayToast(message);
                    }
                    setResult(RESULT_OK, null);
                    finish();
                } else {
                    // Stores the reply's errors on the cart so getErrorProducts can list the
                    // affected products for the dialog.
                    cartInfo.errorInfos = itemsResult.errorInfos;
                    List<ProductView> invalidProducts = cartInfo.getErrorProducts();
                    showStockDialog(invalidProducts);
                    if (!invalidProducts.isEmpty()) {
                        // SKU codes are joined with a trailing comma, for example products "A" and
                        // "B" give "A,B,", and recorded on the request together with the error
                        // code and message.
                        StringBuffer skuList = new StringBuffer();
                        for (ProductView product : invalidProducts) {
                            skuList.append(product.getCode());
                            skuList.append(",");
                        }
                        request.setErrorInfo(error.errorCode, error.errorMessage, skuList.toString());
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(R.string.act_cart2_error_default);
            } else {
                displayToast(result.getErrorMessage());
            }
            setResult(RESULT_OK, null);
            finish();
        }
    }

    /**
     * 处理新建地址返回的数据，包括新建和冲突更新两个动作
     */
    private void handleNewAddressResult(ModifyContactRequest request, SuningNetResult result) {
        if (result.isSuccess()) {
            if (request.hasNoErrorCode() && result.getData() != null) {
                deliveryInfo = (Cart2DeliveryInfo) result.getData();
                requestSaveAddress();
            } else if (request.isAddressConflict() && result.getData() != null) {
                deliveryInfo = (Cart2DeliveryInfo) result.getData();
                showConfirmAlert(request.getErrorMessage());
            } else {
                if (TextUtils.isEmpty(request.getErrorMessage())) {
                    displayToast(R.string.shoppingcart_new_address_fail);
                } else {
                    displayToast(request.getErrorMessage());
                }
            }
        } else {
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(R.string.shoppingcart_new_address_fail);
            } else {
                displayToast(result.getErrorMessage());
            }
        }
    }

    /**
     * Replaces extraValues only when the reply succeeds and holds ContentValues; otherwise the old
     * map stays.
     */
    private void handleQueryResult(SuningNetResult result) {
        if (result.isSuccess() && result.getData() instanceof ContentValues) {
            extraValues = (ContentValues) result.getData();
        }
    }

    /**
     * A successful delete returns RESULT_OK without data and closes; a failure shows a toast and
     * keeps the page open.
     */
    private void handleDeleteResult(SuningNetResult result) {
        if (result.isSuccess()) {
            displayToast(R.string.shoppingcart_delete_address_success);
            setResult(RESULT_OK);
            finish();
        } else {
            if (TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(R.string.shoppingcart_delete_address_fail);
            } else {
                displayToast(result.getErrorMessage());
            }
        }
    }

    /**
     * selectedDelivery is the tag set in submitDeliveryTask; on success it goes back as
     * "delivery_info" with "to_cart2", while a failure still closes with RESULT_OK and no data
     * after any server message.
     */
    private void handleSubmitResult(SuningNetResult result, Cart2DeliveryInfo selectedDelivery) {
        if (result.isSuccess()) {
            updateLocationAddress(deliveryInfo);
            Intent intent = new Intent();
            intent.putExtra("delivery_info", selectedDelivery);
            intent.putExtra("to_cart2", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (!TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(result.getErrorMessage());
            }
            setResult(RESULT_OK, null);
            finish();
        }
    }

    /**
     * Sends the address id, region code and detail address, and tags the task with the delivery so
     * handleSubmitResult gets the same object back.
     */
    private void submitDeliveryTask(Cart2DeliveryInfo selectedDelivery) {
        SuningNetTask<JSONObject> dataRequest = new ConfirmDeliveryRequest(selectedDelivery.aId,
                selectedDelivery.deliverRegionCode, selectedDelivery.detailAddress);
        dataRequest.setId(ID_GET_DELIVERY_PRIORITY);
        dataRequest.setTag(selectedDelivery);
        executeNetTask(dataRequest);
    }

    /**
     * 应用地址设置
     */
    private void applyAddress(TypedItem province, TypedItem city, TypedItem district, Cart2Address town) {
        updateArea = false;
        if (deliveryInfo == null) {
            deliveryInfo = new Cart2DeliveryInfo(province, city, district, town);
        } else {
            deliveryInfo.fillFromAddress(province, city, district, town);
        }
        views.addressText.setText(deliveryInfo.getRegionText());
        views.saveButton.setEnabled(isInputComplete());
        // Warns when the town level is marked as having no town but still carries a name,
        // inserting that name into the prompt.
        if (town.isNoTown() && !TextUtils.isEmpty(town.getName())) {
            displayToast(getString(R.string.shoppingcart_choose_town_prompt, town.getName()));
        }
        // 切换到用户详细地址输入域
        views.addressEdit.requestFocus();
        // 如果输入框不为空，将光标放到文字末尾
        String address = views.addressEdit.getText().toString();
        if (!TextUtils.isEmpty(address)) {
            // Moves the cursor to the end of existing text; an IndexOutOfBoundsException from
            // setSelection is only logged so choosing an area cannot crash the page.
            try {
                views.addressEdit.setSelection(address.length());
            } catch (IndexOutOfBoundsException e) {
                SuningLog.e("etAddressDetail.setSelection", e);
            }
        }
    }

    /**
     * Reuses one popup and swaps its list; choosing an entry sets searchEnabled to false before
     * setText so addressWatcher skips the lookup that setText would start.
     */
    private void showAddressTips(List<String> list) {
        if (addressPopup == null) {
            addressPopup = new AddressPopupWindow(this, list);
            addressPopup.setSelectListener(new AddressPopupWindow.AddressSelectListener() {
                @Override
                public void onAddressSelected(String content) {
                    StatisticsTools.setClickEvent("1232011");
                    searchEnabled = false;
                    views.addressEdit.setText(content);
                    views.addressEdit.setSelection(views.addressEdit.length());
                    views.receiverLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            addressPopup.updateList(list);
        }
        if (!addressPopup.isShowing()) {
            // Showing is posted to the decor view so it runs after the current pass, and only when
            // the popup is not already showing, anchored below the detail address row.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    addressPopup.showAsDropDown(views.addressContentView);
                }
            });
        }
    }
}
