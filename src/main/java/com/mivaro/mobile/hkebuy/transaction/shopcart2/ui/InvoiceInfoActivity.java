/*
 * Hosts the invoice step of checkout: the user picks an invoice type, fills in a title, tax number
 * or VAT qualification fields, and submits. onCreate reads the cart from the intent (leaving at
 * once if it is missing), defaults the VAT info and builds the views. Network replies come back
 * through onNetResult by task id: bindInvoiceTypes builds the type grid from the cart's codes and
 * restores the saved panel, and handleSubmitResult hands cartInfo and vatInfo back to the caller.
 * The grid, together/special row and radio listeners switch between the common, electronic, VAT
 * and hidden panels, and submitInvoice reads that choice to decide what to check and send.
 * cartInfo, vatInfo, the adapters and titlePopup are shared by all of these, and views must exist
 * before any listener or reply touches it.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.Cart2InputFilter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.RegAddressFilter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.AddressDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.ConfirmDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.InvoiceTitleAdapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Address;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2BasicInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ErrorInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2InvoiceInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2VATInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.KeyPair;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.TypedItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.UpdateInvoiceTitleRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.UpdateVatQualificationRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.VatInfoRequest;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发票信息录入页面
 */
public class InvoiceInfoActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Holder for every widget; it is only assigned in initViews, so it stays null if
     * parseIntentExtras aborted onCreate.
     */
    private InvoiceViews views;
    /**
     * Built only when the title list reply is successful and non-empty; while null, submitInvoice
     * treats every typed title as new and saves it.
     */
    private InvoiceTitleAdapter titleAdapter;
    /**
     * Adapter for the invoice content grid, rebuilt on every showCommonInvoice call that has
     * categories; submitInvoice reads its selected item as the invoice content, so a null adapter
     * yields empty content.
     */
    private InvoiceContentAdapter commonTypeAdapter;
    /**
     * Adapter for the invoice type grid, created in bindInvoiceTypes; its selected label is what
     * submitInvoice and the statistics listeners compare against string resources, so every reader
     * checks it for null first.
     */
    private InvoiceContentAdapter invoiceTypeAdapter;
    /**
     * Required cart data; parseIntentExtras finishes the activity when it is absent.
     * handleInvoiceResult and handleSubmitResult update it in place before it is returned to the
     * caller.
     */
    private Cart2Info cartInfo;
    /**
     * Never null once parseIntentExtras succeeds, because an empty instance is created when the
     * intent carries none; handleVatResult replaces it and both the back key and a successful
     * submit return it.
     */
    private Cart2VATInfo vatInfo;
    /**
     * Exists only after a non-empty title list arrives; showTitlePopup does nothing while it is
     * null, and the select path of titleSelectListener dismisses it.
     */
    private PopupWindow titlePopup;
    /**
     * Loaded from a string array in onCreate; contentTypeListener compares against entries 0 to 5,
     * reading further entries only while earlier ones do not match.
     */
    private String[] contentTypes;
    /**
     * Set when the user closes the notice banner, so later bindInvoiceTypes calls keep the invoice
     * notice hidden; the medicine banner does not check it.
     */
    private boolean promotionClosed;

    /**
     * Called by the title list rows: a delete sends update type "2" for that pair, and a select
     * copies the title and, when the tax number field is visible, the pair's remark into the form.
     */
    InvoiceTitleAdapter.InvoiceTitleListener titleSelectListener = new InvoiceTitleAdapter.InvoiceTitleListener() {
        @Override
        public void onTitleAction(KeyPair item, boolean isDelete) {
            if (isDelete) {
                // 删除操作
                submitInvoiceTitle("2", item);
            } else {
                // 选择抬头
                views.titleInput.setText(item.second);
                // setText runs the title filters, including the 32 character length limit, so the
                // field can end up shorter than item.second; a 40 character title is cut to 32 and
                // setSelection(40) then throws, which is logged instead of crashing.
                try {
                    views.titleInput.setSelection(item.second.length());
                } catch (IndexOutOfBoundsException e) {
                    SuningLog.e("invtoicetitle", e);
                }
                if (views.certNoInput.getVisibility() == View.VISIBLE) {
                    views.certNoInput.setText(item.remark);
                }
                // Closing the list after a pick lets the user see the filled title and tax number
                // fields.
                titlePopup.dismiss();
            }
        }
    };

    /**
     * Only records a click event for the content the user picked; the selection itself stays in
     * the adapter and is read by submitInvoice. A content string matching none of the first six
     * entries records nothing.
     */
    private InvoiceContentAdapter.OnItemSelectListener contentTypeListener = new InvoiceContentAdapter.OnItemSelectListener() {
        @Override
        public void onItemSelected(String content) {
            // Guards against a callback arriving before onCreate has loaded the array.
            if (contentTypes == null) {
                return;
            }
            if (contentTypes[0].equals(content)) {
                StatisticsTools.setClickEvent("1211512");
            } else if (contentTypes[1].equals(content)) {
                StatisticsTools.setClickEvent("1211513");
            } else if (contentTypes[2].equals(content)) {
                StatisticsTools.setClickEvent("1211514");
            } else if (contentTypes[3].equals(content)) {
                StatisticsTools.setClickEvent("1211515");
            } else if (contentTypes[4].equals(content)) {
                StatisticsTools.setClickEvent("1211516");
            } else if (contentTypes[5].equals(content)) {
                StatisticsTools.setClickEvent("1211517");
            }
        }
    };

    /**
     * Turns the label picked in the type grid back into an action by comparing it with the same
     * string resources bindInvoiceTypes used to build the grid, so both places must use identical
     * labels.
     */
    private InvoiceContentAdapter.OnItemSelectListener invoiceTypeListener = new InvoiceContentAdapter.OnItemSelectListener() {
        @Override
        public void onItemSelected(String invoiceType) {
            if (getString(R.string.act_shopping_cart2_common_invoice).equals(invoiceType)) {
                selectCommonInvoice();
            } else if (getString(R.string.act_shopping_cart2_electronic_invoice).equals(invoiceType)) {
                selectElectronicInvoice();
            } else if (getString(R.string.act_shopping_cart2_no_ticket).equals(invoiceType)) {
                selectNoTicket();
            } else if (getString(R.string.shoppingcart_vat_invoice).equals(invoiceType)) {
                selectVatInvoice();
            }
        }
    };

    /**
     * Shows the clear button only while the title field has focus and text; titleFocusListener
     * applies the same rule, so the button is correct whichever event comes last.
     */
    private TextWatcher titleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (views.titleInput.isFocused() && !TextUtils.isEmpty(s.toString())) {
                views.titleClearButton.setVisibility(View.VISIBLE);
            } else {
                views.titleClearButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Keeps the clear button in step with focus and opens the saved title list as soon as the
     * title field gains focus.
     */
    private View.OnFocusChangeListener titleFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && !TextUtils.isEmpty(views.titleInput.getText())) {
                views.titleClearButton.setVisibility(View.VISIBLE);
            } else {
                views.titleClearButton.setVisibility(View.GONE);
            }

            // showTitlePopup itself skips the call when no list was loaded or it is already
            // showing.
            if (hasFocus) {
                // 获取焦点后显示抬头列表
                showTitlePopup();
            }
        }
    };

    /**
     * 企业名称输入规则：中英文大小写、数字、空白、全角半角括号、书名号
     */
    private InputFilter companyNameFilter = new InputFilter() {
        // Returns null (keep the input unchanged) when every character is whitespace, a CJK
        // ideograph in the 4E00–9FA5 range, a letter or a digit. On the first other character the
        // whole inserted range is rewritten with regEx, which also keeps apostrophes, ASCII
        // letters, both kinds of parentheses and book title marks. For example pasting "a&b"
        // returns "ab", while typing "（" goes through the rewrite and is kept.
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            final String regEx = "[^'a-z0-9A-Z\\s" +
                    "\u4e00-\u9fa5" + // Chinese characters
                    "()（）" + // half and full width parentheses
                    "《》" + // full width book title marks
                    "]";
            for (int i = start; i < end; ++i) {
                final char c = source.charAt(i);
                if (Character.isWhitespace(c) ||
                        (c >= 0x4e00 && c <= 0x9fa5) || // Chinese characters
                        Character.isUpperCase(c) ||
                        Character.isLowerCase(c) ||
                        Character.isDigit(c)) {
                    // save
                    continue;
                } else {
                    // Copies only the inserted range [start, end), so the filtered text replaces
                    // just what was typed or pasted and leaves dest untouched.
                    final char[] array = new char[end - start];
                    TextUtils.getChars(source, start, end, array, 0);
                    final String text = new String(array).replaceAll(regEx, "");
                    // Styled input is returned as a Spannable so spans survive, but span offsets
                    // taken from the unfiltered text can run past the shorter result; setting such
                    // a span throws IndexOutOfBoundsException, and the spans are then dropped.
                    if (source instanceof Spanned) {
                        final SpannableString spannable = new SpannableString(text);
                        try {
                            TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
                        } catch (IndexOutOfBoundsException e) {
                            // Ignored
                        }
                        return spannable;
                    } else {
                        return text;
                    }
                }
            }
            // Null tells the framework to accept the source as it was given.
            return null;
        }
    };

    /**
     * 纳税人识别号输入规则：英文大小写、数字
     */
    private InputFilter taxerSureFilter = new InputFilter() {
        // Same two-step scheme as companyNameFilter for the tax number: letters and digits pass
        // untouched, and any other character sends the range through regEx, which keeps only ASCII
        // letters, digits and apostrophes; typing "91-32" becomes "9132". No length filter is set
        // here; submitInvoice checks the length.
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            final String regEx = "[^'a-z0-9A-Z]";
            for (int i = start; i < end; ++i) {
                final char c = source.charAt(i);
                if (Character.isUpperCase(c) ||
                        Character.isLowerCase(c) ||
                        Character.isDigit(c)) {
                    // save
                    continue;
                } else {
                    final char[] array = new char[end - start];
                    TextUtils.getChars(source, start, end, array, 0);
                    final String text = new String(array).replaceAll(regEx, "");
                    if (source instanceof Spanned) {
                        final SpannableString spannable = new SpannableString(text);
                        try {
                            TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
                        } catch (IndexOutOfBoundsException e) {
                            // Ignored
                        }
                        return spannable;
                    } else {
                        return text;
                    }
                }
            }
            return null;
        }
    };

    /**
     * 开户行账号输入规则：数字、符号-（全角和半角都允许）
     */
    private InputFilter bankNumFilter = new InputFilter() {
        // Same scheme for the bank account: digits, the ASCII hyphen and the full-width hyphen
        // pass, and anything else is stripped from the whole inserted range, so pasting "6222
        // 0201" becomes "62220201". The field also has a 30 character length filter.
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            final String regEx = "[^'0-9－-]";
            for (int i = start; i < end; ++i) {
                final char c = source.charAt(i);
                if (c == '－' ||
                        c == '-' ||
                        Character.isDigit(c)) {
                    // save
                    continue;
                } else {
                    final char[] array = new char[end - start];
                    TextUtils.getChars(source, start, end, array, 0);
                    final String text = new String(array).replaceAll(regEx, "");
                    if (source instanceof Spanned) {
                        final SpannableString spannable = new SpannableString(text);
                        try {
                            TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
                        } catch (IndexOutOfBoundsException e) {
                            // Ignored
                        }
                        return spannable;
                    } else {
                        return text;
                    }
                }
            }
            return null;
        }
    };

    /**
     * Also used in onCreate as the statistics page name.
     */
    @Override
    public String getStatisticsTitle() {
        return getString(R.string.shoppingcart_invoice_info_page_title);
    }

    /**
     * Hands the VAT data back with RESULT_CANCELED, so the caller keeps a queried or edited
     * qualification even if no invoice was submitted. vatInfo is null only when parseIntentExtras
     * stopped at a missing cart, and then no result is set.
     */
    @Override
    protected boolean onBackKeyPressed() {
        if (vatInfo != null) {
            // 返回
            Intent intent = new Intent();
            intent.putExtra("cart2_vat_info", vatInfo);
            setResult(RESULT_CANCELED, intent);
        }
        return super.onBackKeyPressed();
    }

    /**
     * The double-click check drops rapid repeated taps before any case runs, which also applies to
     * clicks fired through performClick.
     */
    @Override
    public void onClick(View v) {
        if (DateUtil.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.et_invoice_title:// 发票抬头
                StatisticsTools.setClickEvent("1211810");
                showTitlePopup();
                break;
            case R.id.ib_clear_title:// 清空发票抬头
                views.titleInput.setText("");
                break;
            // Only the flag stops the invoice notice from returning on a later rebind; the
            // medicine banner shows regardless.
            case R.id.iv_promotion_notice_close:// 关闭促销提示
                promotionClosed = true;
                views.cartHeader.setVisibility(View.GONE);
                break;
            case R.id.tv_comm_together:// 共享发票
                selectCommTogether();
                break;
            case R.id.tv_comm_special:// 通用与专用增票
                showSpecialPrompt();
                break;
            case R.id.tv_vat_info:// 增票资质信息
                // Same prompt that selectVatInvoice shows once on first selection, reachable here
                // at any time through the info text.
                ConfirmDialog infoDialog1 = new ConfirmDialog(this,
                        getString(R.string.act_vat_prompt_text),
                        getString(R.string.act_cart2_vat_info),
                        getString(R.string.act_cart2_dialog_i_know),
                        true);
                infoDialog1.show();
                break;
            case R.id.vatinvoice_taxer_address:// 登记地址信息
                StatisticsTools.setClickEvent("1211815");
                pickVatAddress();
                break;
            // Single submit button shared by all invoice types; submitInvoice decides which type
            // is meant.
            case R.id.bt_vatinvoice:// 发票提交
                StatisticsTools.setClickEvent("1211817");
                submitInvoice();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Statistics data is set before the intent is parsed, so the page is labelled even when it
        // finishes at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart2_invoice_info, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.act_cart2_invoice_info);

        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_invoice));

        // When this returns true the activity is already finishing and views is never built, so
        // nothing after this point may run.
        if (parseIntentExtras()) {
            // 参数解析异常并退出，不处理其他流程
            return;
        }

        // Must be loaded before any grid callback can fire, since contentTypeListener indexes into
        // it.
        contentTypes = getResources().getStringArray(R.array.invoiceContent_normalType);
        initViews();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        // Adds a text action to the header that opens the general invoice tip dialog, styled with
        // the coupon date colour at 16sp.
        TextView actionButton = builder.addTextAction(R.string.act_vat_prompt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("1211810");
                ConfirmDialog infoDialog = new ConfirmDialog(InvoiceInfoActivity.this,
                        getString(R.string.act_vat_prompt_text),
                        getString(R.string.act_cart2_invoice_tip),
                        getString(R.string.act_cart2_dialog_i_know),
                        true);
                infoDialog.show();
            }
        });
        actionButton.setTextColor(getResources().getColor(R.color.cart2_coupon_coupon_date_color));
        actionButton.setTextSize(16.0f);
    }

    /**
     * 解析intent
     *
     * @return true: intent缺失参数, false: 解析成功
     */
    private boolean parseIntentExtras() {
        // Returns true only when the cart is missing; a missing VAT extra is not an error.
        Intent intent = getIntent();
        if (intent.hasExtra("cart2_info")) {
            cartInfo = intent.getParcelableExtra("cart2_info");
        }
        if (cartInfo == null) {
            finish();
            return true;
        }
        if (intent.hasExtra("cart2_vat_info")) {
            vatInfo = intent.getParcelableExtra("cart2_vat_info");
        }
        // A default instance lets later code call vatInfo methods such as isIncomplete without
        // null checks; an empty object is assumed to count as incomplete so bindInvoiceTypes
        // queries it.
        if (vatInfo == null) {
            vatInfo = new Cart2VATInfo();
        }
        return false;
    }

    /**
     * 初始化页面视图
     */
    private void initViews() {
        // Every detail panel (banner, together/special row, common panel, VAT panel) starts
        // hidden; bindInvoiceTypes and the selection methods decide what becomes visible.
        views = new InvoiceViews();
        views.cartHeader = findViewById(R.id.ll_cart_header);
        views.promotionText = (TextView) findViewById(R.id.tv_promotion_notice_show);
        views.promotionText.setTextColor(Color.parseColor("#ff0000"));
        views.promotionClose = findViewById(R.id.iv_promotion_notice_close);
        views.cartHeader.setVisibility(View.GONE);
        views.invoiceTypeGrid = (GridView) findViewById(R.id.gv_invoice_type);
        views.commSpecialLayout = findViewById(R.id.rl_comm_special);
        views.commTogetherView = (TextView) findViewById(R.id.tv_comm_together);
        views.commSpecialView = (TextView) findViewById(R.id.tv_comm_special);
        views.commSpecialLayout.setVisibility(View.GONE);
        views.commLayout = (LinearLayout) findViewById(R.id.ll_comm);

        views.titleInput = (EditText) findViewById(R.id.et_invoice_title);
        views.titleInput.addTextChangedListener(titleTextWatcher);
        views.titleInput.setOnFocusChangeListener(titleFocusListener);
        // Cart2InputFilter runs before the 32 character limit, so the limit applies to the already
        // filtered text.
        views.titleInput.setFilters(new InputFilter[]{new Cart2InputFilter(), new InputFilter.LengthFilter(32)});
        views.titleInput.setOnClickListener(this);
        views.titleClearButton = (ImageButton) findViewById(R.id.ib_clear_title);
        views.titleClearButton.setOnClickListener(this);
        views.titleClearButton.setVisibility(View.GONE);
        views.titleTypeGroup = (RadioGroup) findViewById(R.id.rg_title_type);
        views.personRadio = (RadioButton) findViewById(R.id.rb_title_person);
        views.companyRadio = (RadioButton) findViewById(R.id.rb_title_com);
        views.certNoLayout = (LinearLayout) findViewById(R.id.ll_certNo);
        views.certNoInput = (EditText) findViewById(R.id.et_certNo);
        // Only records which title-type statistics event applies, depending on whether the
        // electronic type is selected; returning false lets the EditText still handle the touch
        // for focus and cursor placement.
        views.certNoInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean invoiceEl = invoiceTypeAdapter != null && getString(R.string.act_shopping_cart2_electronic_invoice).equals(invoiceTypeAdapter.getSelectedItem());
                    StatisticsTools.setClickEvent(invoiceEl ? "772002003" : "772002006");
                }
                return false;
            }
        });
        // The company choice shows the tax number row and the person choice hides it; check()
        // calls in showCommonInvoice and showSpecialInvoice also pass through here and record an
        // event.
        views.titleTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean invoiceEl = invoiceTypeAdapter != null && getString(R.string.act_shopping_cart2_electronic_invoice).equals(invoiceTypeAdapter.getSelectedItem());
                if (checkedId == R.id.rb_title_com) {
                    views.certNoLayout.setVisibility(View.VISIBLE);
                    StatisticsTools.setClickEvent(invoiceEl ? "772002002" : "772002005");
                } else {
                    views.certNoLayout.setVisibility(View.GONE);
                    StatisticsTools.setClickEvent(invoiceEl ? "772002001" : "772002004");
                }
            }
        });

        views.commContentLayout = (LinearLayout) findViewById(R.id.ll_comm_content);
        views.contentGrid = (GridView) findViewById(R.id.gv_invoice_content);
        views.commLayout.setVisibility(View.GONE);


        views.vatLayout = (LinearLayout) findViewById(R.id.ll_vat);
        views.vatInfoText = (TextView) findViewById(R.id.tv_vat_info);
        // Puts the message icon in front of the VAT info label; the label is clickable and hidden
        // again by lockVatFields.
        PriceFormatter.setIconText(this, views.vatInfoText, getResources().getDrawable(R.drawable.icon_cart_msg),
                getString(R.string.shoppingcart_ticket_vat_info), true);
        views.vatCompanyName = (EditText) findViewById(R.id.vatinvoice_company_name);
        views.vatCompanyName.setFilters(new InputFilter[]{companyNameFilter, new InputFilter.LengthFilter(60)});
        views.vatTaxerSure = (EditText) findViewById(R.id.vatinvoice_taxer_sure);
        // Only the character filter is set; the allowed lengths 15, 17, 18 and 20 are checked in
        // validateInput.
        views.vatTaxerSure.setFilters(new InputFilter[]{taxerSureFilter});
        views.vatPhone = (EditText) findViewById(R.id.vatinvoice_phonenumber);
        views.vatAddress = (EditText) findViewById(R.id.vatinvoice_address);
        views.vatAddress.setFilters(new InputFilter[]{new RegAddressFilter(), new InputFilter.LengthFilter(60)});
        views.vatBankName = (EditText) findViewById(R.id.vatinvoice_bank_name);
        views.vatBankName.setFilters(new InputFilter[]{new Cart2InputFilter(), new InputFilter.LengthFilter(60)});
        views.vatBankNum = (EditText) findViewById(R.id.vatinvoice_bank_num);
        views.vatBankNum.setFilters(new InputFilter[]{bankNumFilter, new InputFilter.LengthFilter(30)});
        views.vatTaxerName = (EditText) findViewById(R.id.vatinvoice_taxer_name);
        views.vatTaxerName.setFilters(new InputFilter[]{new Cart2InputFilter(), new InputFilter.LengthFilter(30)});
        views.vatTaxerPhone = (EditText) findViewById(R.id.vatinvoice_taxer_phonenumber);
        // The region line is a plain TextView: it is filled from the address dialog in
        // pickVatAddress, not typed, and its text is rebuilt from vatInfo.getFullAddress.
        views.vatTaxerAddress = (TextView) findViewById(R.id.vatinvoice_taxer_address);
        views.vatTaxerDetailAddress = (EditText) findViewById(R.id.vatinvoice_taxer_detail_address);
        views.vatTaxerDetailAddress.setFilters(new InputFilter[]{new Cart2InputFilter(), new InputFilter.LengthFilter(50)});
        views.vatLayout.setVisibility(View.GONE);
        views.vatSubmitButton = (Button) findViewById(R.id.bt_vatinvoice);

        views.vatInfoText.setOnClickListener(this);
        views.vatTaxerAddress.setOnClickListener(this);
        views.vatSubmitButton.setOnClickListener(this);
    }

    /**
     * Sends each reply to its handler by the id set on the task; id 2 comes from queryVatInfo. Ids
     * without a case, such as 3 and 5 set by submitVatInfo and submitInvoiceTitle, fall through
     * with no action.
     */
    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        switch (task.getId()) {
            case 0:
                handleInvoiceResult(result);
                break;
            case 1:
                handleSubmitResult(result);
                break;
            case 2:
                handleVatResult(result);
                break;
            case 4:
                handleTitleList(result);
                break;
        }
    }

    @Override
    public void showNetworkErrorToast() {
        ToastUtil.showToast(R.string.request_error_no_connection);
    }

    /**
     * 处理查询抬头结果
     *
     * @param result 请求结果，当列表为空时不创建抬头选择列表
     */
    private void handleTitleList(SuningNetResult result) {
        // The popup is created only for a non-empty list, so with no saved titles focusing the
        // field opens nothing.
        if (result.isSuccess()) {
            List<KeyPair> titles = (List<KeyPair>) result.getData();
            if (titles != null && !titles.isEmpty()) {
                View titleView = LayoutInflater.from(this).inflate(R.layout.layout_cart2_invoice_titles, null);
                ListView titleList = (ListView) titleView.findViewById(R.id.lv_cart2_invoice);
                titleAdapter = new InvoiceTitleAdapter(LayoutInflater.from(this), titles);
                titleAdapter.setListener(titleSelectListener);
                titleList.setAdapter(titleAdapter);
                // Full width under the anchor and only as tall as its rows.
                titlePopup = new PopupWindow(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titlePopup.setOutsideTouchable(true);// 点空白处消失
                titlePopup.setTouchable(true);
                // Not focusable so the title EditText keeps focus and the keyboard while the list
                // is open; a background drawable is set because older Android versions only
                // dismiss a PopupWindow on outside touches when it has one.
                titlePopup.setFocusable(false);
                titlePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                titlePopup.setBackgroundDrawable(new BitmapDrawable());
            }
        }
    }

    /**
     * 处理获取增值税资质结果
     *
     * @param result 请求结果，请求失败时不处理
     */
    private void handleVatResult(SuningNetResult result) {
        // A failed query leaves the current vatInfo and fields unchanged; on success the server
        // data overwrites the form before the fields are locked.
        if (result.isSuccess()) {
            vatInfo = (Cart2VATInfo) result.getData();
            fillVatInfo(vatInfo);
            lockVatFields();
        }
    }

    /**
     * 处理发票提交结果
     *
     * @param result 请求结果
     */
    private void handleSubmitResult(SuningNetResult result) {
        // A success with a Map updates the cart's invoice and basic info and returns both objects
        // with RESULT_OK; a success whose data is not a Map leaves the page open with no feedback.
        if (result.isSuccess()) {
            // 更新结果
            Object data = result.getData();
            if (data != null && data instanceof Map) {
                Map infoMap = (Map) data;
                cartInfo.setInvoiceInfo((Cart2InvoiceInfo) infoMap.get("invoiceInfo"));
                cartInfo.setBasicInfo((Cart2BasicInfo) infoMap.get("basicInfo"));
                // 返回
                Intent intent = new Intent();
                intent.putExtra("cart2_info", cartInfo);
                intent.putExtra("cart2_vat_info", vatInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (result.getData() != null) {
            // A failure with data is treated as a list of error entries, and only the first
            // non-empty message is shown; without data the result's own error message is used.
            List<Cart2ErrorInfo> errorList = (List<Cart2ErrorInfo>) result.getData();
            if (!errorList.isEmpty()) {
                Cart2ErrorInfo error = errorList.get(0);
                if (!TextUtils.isEmpty(error.errorMessage)) {
                    displayToast(error.errorMessage);
                }
            }
        } else {
            // 返回错误消息
            if (!TextUtils.isEmpty(result.getErrorMessage())) {
                displayToast(result.getErrorMessage());
            }
        }
    }


    /**
     * 显示提交回来的发票信息
     *
     * @param result 请求结果
     */
    private void handleInvoiceResult(SuningNetResult result) {
        // Rebinds even when the request failed, so the page still shows its types from the cart
        // data passed in.
        if (result.isSuccess()) {
            cartInfo.updateFromResponse((JSONObject) result.getData());
        }
        bindInvoiceTypes();
    }

    /**
     * 更新发票抬头设置
     *
     * @param updateType 更新类型
     * @param keyPair    抬头信息
     */
    private void submitInvoiceTitle(String updateType, KeyPair keyPair) {
        // Update type "1" is sent by submitInvoice for a new title and "2" by the title list for a
        // delete; the request runs as task 5 with loading type 0.
        SuningNetTask<JSONObject> task = new UpdateInvoiceTitleRequest(updateType, keyPair);
        task.setId(5);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * 保存录入的发票信息（当前为空实现）
     *
     * @param invoiceInfo 发票信息对象
     */
    private void saveInvoiceInfo(Cart2InvoiceInfo invoiceInfo) {
    }

    /**
     * 显示共享通用发票
     *
     * @param invoiceInfo 发票信息对象
     */
    private void showTogetherInvoice(Cart2InvoiceInfo invoiceInfo) {
        // Marks the together option and clears the type grid so that only one selector looks
        // active, then shows the common panel.
        views.commTogetherView.setSelected(true);
        views.commSpecialView.setSelected(false);
        if (invoiceTypeAdapter != null) {
            // 取消选择
            invoiceTypeAdapter.clearSelection();
        }
        showCommonInvoice(invoiceInfo);
    }

    /**
     * 以文本方式填充增值税信息
     *
     * @param vatInfo 增票资质信息
     */
    private void fillVatInfo(Cart2VATInfo vatInfo) {
        // A null argument is a no-op, so showVatLayout(null) only reveals the panel and keeps
        // whatever the fields already hold.
        if (vatInfo != null) {
            views.vatCompanyName.setText(vatInfo.orgPartyName);
            views.vatTaxerSure.setText(vatInfo.certNo);
            views.vatPhone.setText(vatInfo.regPhone);
            views.vatAddress.setText(vatInfo.regAddr);
            views.vatBankName.setText(vatInfo.bankName);
            views.vatBankNum.setText(vatInfo.bankAccount);
            views.vatTaxerName.setText(vatInfo.consigneeName);
            views.vatTaxerPhone.setText(vatInfo.consigneeMobile);
            views.vatTaxerAddress.setText(vatInfo.getFullAddress());
            views.vatTaxerDetailAddress.setText(vatInfo.address);
        }
    }

    /**
     * 显示通用发票详情
     *
     * @param invoiceInfo 发票信息，首次显示时为空
     */
    private void showCommonInvoice(Cart2InvoiceInfo invoiceInfo) {
        // The VAT panel and common panel are exclusive: showing one always hides the other.
        views.vatLayout.setVisibility(View.GONE);
        views.commLayout.setVisibility(View.VISIBLE);
        if (cartInfo.hasInvoiceCategories()) {
            views.commContentLayout.setVisibility(View.VISIBLE);
            final String selectedItem;
            // Restores the saved content when there is one, otherwise preselects the first
            // category; with categories ["A", "B"] and no saved invoice, "A" is selected.
            if (invoiceInfo != null && !TextUtils.isEmpty(invoiceInfo.invoiceContent)) {
                selectedItem = invoiceInfo.invoiceContent;
            } else {
                selectedItem = cartInfo.invoiceCategories.get(0);
            }
            // The adapter is recreated on every call, so a content choice made before switching
            // type is replaced by the saved or first category.
            commonTypeAdapter = new InvoiceContentAdapter(LayoutInflater.from(this),
                    selectedItem, cartInfo.invoiceCategories, contentTypeListener);
            views.contentGrid.setAdapter(commonTypeAdapter);
        } else {
            views.commContentLayout.setVisibility(View.GONE);
        }
        // An empty taxPayerNo restores the person title type, otherwise company plus its tax
        // number; a null invoiceInfo leaves the current title entries untouched.
        if (invoiceInfo != null) {
            if (TextUtils.isEmpty(invoiceInfo.taxPayerNo)) {
                views.titleTypeGroup.check(R.id.rb_title_person);
            } else {
                views.titleTypeGroup.check(R.id.rb_title_com);
                views.certNoInput.setText(invoiceInfo.taxPayerNo);
            }
            views.titleInput.setText(invoiceInfo.invoiceTitle);
        }
    }

    /**
     * 设置editText的是否可编辑属性
     *
     * @param editText   对象
     * @param focusAble true: 可编辑, false: 不可编辑
     */
    private void setFieldEditable(EditText editText, boolean focusAble) {
        // Clearing both flags keeps the field from gaining focus by keyboard or touch, while
        // setText still changes its text.
        editText.setFocusable(focusAble);
        editText.setFocusableInTouchMode(focusAble);
    }

    /**
     * 填充发票信息相关视图，支持显示电子发票
     *
     * @param invoiceInfo 发票信息对象
     */
    private void showSpecialInvoice(Cart2InvoiceInfo invoiceInfo) {
        // Same as showCommonInvoice but with the content grid hidden; used for the electronic
        // invoice.
        views.vatLayout.setVisibility(View.GONE);
        views.commLayout.setVisibility(View.VISIBLE);
        views.commContentLayout.setVisibility(View.GONE);
        if (invoiceInfo != null) {
            if (TextUtils.isEmpty(invoiceInfo.taxPayerNo)) {
                views.titleTypeGroup.check(R.id.rb_title_person);
            } else {
                views.titleTypeGroup.check(R.id.rb_title_com);
                views.certNoInput.setText(invoiceInfo.taxPayerNo);
            }
            views.titleInput.setText(invoiceInfo.invoiceTitle);
        }
    }

    /**
     * 绑定发票信息
     */
    private void bindInvoiceTypes() {
        // Banner priority: the medicine notice wins and ignores promotionClosed; otherwise the
        // invoice notice shows only if not closed, non-empty and the cart's flag pair is present.
        if (cartInfo.localFields.hasMedicine) { // 医药类商品提示
            views.cartHeader.setVisibility(View.VISIBLE);
            views.promotionText.setText(R.string.act_cart2_invoice_medical);
            views.promotionClose.setOnClickListener(this);
        } else if (!promotionClosed && !TextUtils.isEmpty(cartInfo.basicInfo.invoiceNotice)
                && cartInfo.hasLocalFlagPair()) {
            views.cartHeader.setVisibility(View.VISIBLE);
            views.promotionText.setText(cartInfo.basicInfo.invoiceNotice);
            views.promotionClose.setOnClickListener(this);
        } else {
            views.cartHeader.setVisibility(View.GONE);
        }
        // Click listeners for the together/special row are only attached when the row is made
        // visible.
        if (cartInfo.basicInfo.hasCommSpecialInvoice()) {
            views.commSpecialLayout.setVisibility(View.VISIBLE);
            views.commTogetherView.setOnClickListener(this);
            views.commSpecialView.setOnClickListener(this);
        }

        List<String> typeIds = cartInfo.collectAllianceCodes();
        boolean hasPlainInvoice = false;
        boolean hasElInvoice = false;
        boolean hasVatInvoice = false;
        boolean hasNoTicket = false;
        // Collects which type codes the cart offers: "02" enables the common label, "04"
        // electronic, "01" VAT and "05" no ticket; duplicate codes only set the same flag again
        // and unknown codes are ignored.
        for (String typeId : typeIds) {
            if ("02".equals(typeId)) {
                hasPlainInvoice = true;
            } else if ("04".equals(typeId)) {
                hasElInvoice = true;
            } else if ("01".equals(typeId)) {
                hasVatInvoice = true;
            } else if ("05".equals(typeId)) {
                hasNoTicket = true;
            }
        }

        List<String> typeAdapterContent = new ArrayList<>();
        // When the together/special row exists it stands in for the common entry; with codes "02"
        // and "04" and that row present, the grid shows only the electronic label.
        if (hasPlainInvoice && !cartInfo.basicInfo.hasCommSpecialInvoice()) {
            typeAdapterContent.add(getString(R.string.act_shopping_cart2_common_invoice));
        }
        if (hasElInvoice) {
            typeAdapterContent.add(getString(R.string.act_shopping_cart2_electronic_invoice));
        }
        if (hasVatInvoice) {
            typeAdapterContent.add(getString(R.string.shoppingcart_vat_invoice));
        }
        if (hasNoTicket) {
            typeAdapterContent.add(getString(R.string.act_shopping_cart2_no_ticket));
        }

        Cart2InvoiceInfo invoiceInfo = cartInfo.invoiceInfo;
        // The saved type name preselects its label; an empty string when no invoice is saved is
        // expected to match no label, so nothing starts selected.
        invoiceTypeAdapter = new InvoiceContentAdapter(LayoutInflater.from(this),
                invoiceInfo == null ? "" : invoiceInfo.getInvoiceTypeName(),
                typeAdapterContent,
                invoiceTypeListener);
        views.invoiceTypeGrid.setAdapter(invoiceTypeAdapter);

        // Restores the panel for the saved type: "01" shows the VAT panel filled from vatInfo,
        // "05" either selects the special option or hides every panel, "02" shows the together or
        // common panel, and "04" the electronic panel.
        if (invoiceInfo != null && !TextUtils.isEmpty(invoiceInfo.invoiceType)) {
            if ("01".equals(invoiceInfo.invoiceType)) {
                showVatLayout(vatInfo);
            } else if ("05".equals(invoiceInfo.invoiceType)) {
                if (invoiceInfo.isSpecialInvoice()) {
                    selectCommSpecial();
                } else {
                    hideCommLayouts();
                }
            } else if ("02".equals(invoiceInfo.invoiceType)) {
                if (cartInfo.basicInfo.hasCommSpecialInvoice()) {
                    showTogetherInvoice(invoiceInfo);
                } else {
                    showCommonInvoice(invoiceInfo);
                }
            } else if ("04".equals(invoiceInfo.invoiceType)) {
                showSpecialInvoice(invoiceInfo);
            }
        } else if (cartInfo.basicInfo.hasCommSpecialInvoice()) {
            views.commTogetherView.performClick();
        }
        // VAT data is only loaded when the cart offers VAT: incomplete data triggers a query whose
        // reply fills and locks the fields; complete data is filled here unless the "01" branch
        // above already did it, and is then locked.
        if (hasVatInvoice) {
            if (vatInfo.isIncomplete()) {
                queryVatInfo();
            } else {
                if (invoiceInfo == null || !"01".equals(invoiceInfo.invoiceType)) {
                    // 发票信息非增票时才刷新
                    fillVatInfo(vatInfo);
                }
                lockVatFields();
            }
        }
    }

    /**
     * 显示发票抬头
     */
    private void showTitlePopup() {
        // Anchored under the title row rather than the EditText, so the list opens below the whole
        // row.
        if (titlePopup != null && !titlePopup.isShowing()) {
            titlePopup.showAsDropDown(findViewById(R.id.ll_invoice_title));
        }
    }

    /**
     * 选中专用发票，取消发票类型选择并隐藏发票详情
     */
    private void selectCommSpecial() {
        // Hides both panels because the special option needs no input; submitInvoice checks this
        // selection before anything else.
        views.commSpecialView.setSelected(true);
        views.commTogetherView.setSelected(false);
        if (invoiceTypeAdapter != null) {
            // 取消选择
            invoiceTypeAdapter.clearSelection();
        }
        views.vatLayout.setVisibility(View.GONE);
        views.commLayout.setVisibility(View.GONE);
    }

    /**
     * 选择普通发票
     */
    private void selectCommonInvoice() {
        // Each grid selection also clears the together/special row when it exists, so that row and
        // the grid are never both marked.
        StatisticsTools.setClickEvent("1211806");
        showCommonInvoice((Cart2InvoiceInfo) null);
        if (cartInfo.basicInfo.hasCommSpecialInvoice()) {
            views.commSpecialView.setSelected(false);
            views.commTogetherView.setSelected(false);
        }
    }

    /**
     * 选中电子发票
     */
    private void selectElectronicInvoice() {
        StatisticsTools.setClickEvent("1211807");
        // A null argument shows the electronic layout without restoring any saved title.
        showSpecialInvoice((Cart2InvoiceInfo) null);
        if (cartInfo.basicInfo.hasCommSpecialInvoice()) {
            views.commSpecialView.setSelected(false);
            views.commTogetherView.setSelected(false);
        }
    }

    /**
     * 无票
     */
    private void selectNoTicket() {
        // No ticket needs no input, so both panels are hidden.
        StatisticsTools.setClickEvent("1211809");
        hideCommLayouts();
        if (cartInfo.basicInfo.hasCommSpecialInvoice()) {
            views.commSpecialView.setSelected(false);
            views.commTogetherView.setSelected(false);
        }
    }

    /**
     * 选择增票
     */
    private void selectVatInvoice() {
        StatisticsTools.setClickEvent("1211808");
        // The prompt appears at most once per vatInfo object, since the selected flag is set, and
        // only when querying is not enabled.
        if (!vatInfo.selected && !vatInfo.isQueryEnabled()) {
            vatInfo.selected = true;
            ConfirmDialog promptDialog = new ConfirmDialog(this,
                    getString(R.string.act_vat_prompt_text),
                    getString(R.string.act_cart2_vat_info),
                    getString(R.string.act_cart2_dialog_i_know),
                    true);
            promptDialog.show();
        }
        // Passing null shows the VAT panel without overwriting fields filled by the query or by
        // the user.
        showVatLayout((Cart2VATInfo) null);
        if (cartInfo.basicInfo.hasCommSpecialInvoice()) {
            views.commSpecialView.setSelected(false);
            views.commTogetherView.setSelected(false);
        }
    }

    /**
     * 请求增值税资质信息
     */
    private void queryVatInfo() {
        // Runs as task 2, whose reply handleVatResult uses to fill and lock the form.
        SuningNetTask<JSONObject> task = new VatInfoRequest();
        task.setId(2);
        executeNetTask(task);
    }

    /**
     * 提交增值税资质信息
     */
    private void submitVatInfo() {
        // vatInfo must be refreshed from the form first; submitInvoice calls fillVatInfoFromViews
        // right before this.
        SuningNetTask<JSONObject> task = new UpdateVatQualificationRequest(vatInfo.toJsonString());
        task.setId(3);
        task.setLoadingType(0);
        executeNetTask(task);
    }

    /**
     * 填充Cart2VATInfo对象
     */
    private void fillVatInfoFromViews() {
        // Copies only the typed fields; region names and codes are not read here because
        // pickVatAddress stores them directly in vatInfo.
        vatInfo.orgPartyName = views.vatCompanyName.getText().toString();
        vatInfo.certNo = views.vatTaxerSure.getText().toString();
        vatInfo.regPhone = views.vatPhone.getText().toString();
        vatInfo.regAddr = views.vatAddress.getText().toString();
        vatInfo.bankName = views.vatBankName.getText().toString();
        vatInfo.bankAccount = views.vatBankNum.getText().toString();
        vatInfo.consigneeName = views.vatTaxerName.getText().toString();
        vatInfo.consigneeMobile = views.vatTaxerPhone.getText().toString();
        vatInfo.address = views.vatTaxerDetailAddress.getText().toString();
    }

    /**
     * 选取省市区等数据
     */
    private void pickVatAddress() {
        // Stores the name and id of four levels from the dialog; the fifth level passed in is not
        // used.
        AddressDialog.AreaSelectListener listener = new AddressDialog.AreaSelectListener() {
            @Override
            public void onAreaSelected(TypedItem province, TypedItem city, TypedItem district, TypedItem town, TypedItem village) {
                vatInfo.state = province.getName();
                vatInfo.city = city.getName();
                vatInfo.town = district.getName();
                vatInfo.street = town.getName();
                vatInfo.stateCode = province.getId();
                vatInfo.cityCode = city.getId();
                vatInfo.townCode = district.getId();
                vatInfo.streetCode = town.getId();
                views.vatTaxerAddress.setText(vatInfo.getFullAddress());
            }
        };
        // Preselects only the levels vatInfo already has, so the dialog opens at the previously
        // chosen region.
        AddressDialog.Builder builder = new AddressDialog.Builder();
        if (vatInfo.hasState()) {
            builder.setProvince(new Cart2Address(1, vatInfo.stateCode, vatInfo.state));
        }
        if (vatInfo.hasCity()) {
            builder.setCity(new Cart2Address(2, vatInfo.cityCode, vatInfo.city));
        }
        if (vatInfo.hasTown()) {
            builder.setDistrict(new Cart2Address(3, vatInfo.townCode, vatInfo.town));
        }
        builder.setAreaType(3);
        builder.setAreaListener(listener);
        builder.show(getFragmentManager());
    }

    /**
     * 资质信息完整时锁定相关字段
     */
    private void lockVatFields() {
        // Locks only the company, bank and registration fields, and only for queryable, complete
        // data; consignee fields stay editable and nothing unlocks them again.
        if (vatInfo.isQueryEnabled() && !vatInfo.isIncomplete()) {
            setFieldEditable(views.vatCompanyName, false);
            setFieldEditable(views.vatTaxerSure, false);
            setFieldEditable(views.vatPhone, false);
            setFieldEditable(views.vatAddress, false);
            setFieldEditable(views.vatBankName, false);
            setFieldEditable(views.vatBankNum, false);
            views.vatInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * 只显示增票信息
     *
     * @param vatInfo 增票信息对象
     */
    private void showVatLayout(Cart2VATInfo vatInfo) {
        // Reveals the VAT panel and hides the common one; fillVatInfo skips a null argument.
        views.commLayout.setVisibility(View.GONE);
        views.vatLayout.setVisibility(View.VISIBLE);
        fillVatInfo(vatInfo);
    }

    /**
     * 底部增票信息Dialog显示
     */
    private void showSpecialPrompt() {
        // Selects the special option first so the choice stands even if the dialog is dismissed.
        StatisticsTools.setClickEvent("1211518");
        selectCommSpecial();
        ConfirmDialog dialog = new ConfirmDialog(this,
                getString(R.string.act_vat_prompt_text),
                getString(R.string.act_cart2_invoice_common_special),
                getString(R.string.act_cart2_dialog_i_know),
                true);
        dialog.show();
    }

    /**
     * 隐藏所有发票详情布局
     */
    private void hideCommLayouts() {
        views.vatLayout.setVisibility(View.GONE);
        views.commLayout.setVisibility(View.GONE);
    }

    /**
     * 单独显示共享发票信息
     */
    private void selectCommTogether() {
        // Records the same click event as selectCommonInvoice, since both lead to the common
        // panel.
        StatisticsTools.setClickEvent("1211806");
        showTogetherInvoice((Cart2InvoiceInfo) null);
    }

    /**
     * 提交发票信息
     */
    private void submitInvoice() {
        // Picks the path in fixed order: special option, then together option or common label,
        // electronic, no ticket and VAT; an empty or null grid choice falls through to the prompt
        // asking for a type.
        String invoiceTypeText = invoiceTypeAdapter != null ? invoiceTypeAdapter.getSelectedItem() : null;
        if (cartInfo.basicInfo.hasCommSpecialInvoice() && views.commSpecialView.isSelected()) {
            saveInvoiceInfo(new Cart2InvoiceInfo());
        } else if ((cartInfo.basicInfo.hasCommSpecialInvoice() && views.commTogetherView.isSelected()) ||
                getString(R.string.act_shopping_cart2_common_invoice).equals(invoiceTypeText)) {
            // 普通与共享都使用
            if (validateInput(false)) {
                // The tax number is taken only for a company title; a person title sends an empty
                // string even if the hidden field still holds text.
                String invoiceTitle = views.titleInput.getText().toString();
                String taxNo = "";
                if (views.titleTypeGroup.getCheckedRadioButtonId() == R.id.rb_title_com) {
                    taxNo = views.certNoInput.getText().toString();
                }
                String invoiceContent = "";
                if (commonTypeAdapter != null) {
                    invoiceContent = commonTypeAdapter.getSelectedItem();
                }
                saveInvoiceInfo(new Cart2InvoiceInfo("02", invoiceTitle, taxNo, invoiceContent));
                // A title already in the loaded list is not saved again; with no list loaded every
                // title is sent with update type "1".
                if (titleAdapter == null || !titleAdapter.hasTitle(invoiceTitle, taxNo)) {
                    submitInvoiceTitle("1", new KeyPair(invoiceTitle, taxNo));
                }
            }
        } else if (getString(R.string.act_shopping_cart2_electronic_invoice).equals(invoiceTypeText)) {
            if (validateInput(false)) {
                String invoiceTitle = views.titleInput.getText().toString();
                String taxNo = "";
                if (views.titleTypeGroup.getCheckedRadioButtonId() == R.id.rb_title_com) {
                    taxNo = views.certNoInput.getText().toString();
                }
                saveInvoiceInfo(new Cart2InvoiceInfo("04", invoiceTitle, taxNo));
                if (titleAdapter == null || !titleAdapter.hasTitle(invoiceTitle, taxNo)) {
                    submitInvoiceTitle("1", new KeyPair(invoiceTitle, taxNo));
                }
            }
        } else if (getString(R.string.act_shopping_cart2_no_ticket).equals(invoiceTypeText)) {
            saveInvoiceInfo(new Cart2InvoiceInfo("05"));
        } else if (getString(R.string.shoppingcart_vat_invoice).equals(invoiceTypeText)) {
            // VAT data is validated, copied into vatInfo and then sent to the server as task 3.
            if (validateInput(true)) {
                fillVatInfoFromViews();
                saveInvoiceInfo(new Cart2InvoiceInfo(vatInfo));
                submitVatInfo();
            }
        } else {
            displayToast(R.string.act_shopping_cart2_invoice_type_default);
        }
    }

    /**
     * 验证发票信息是否填写完整
     *
     * @param isVatInvoice 是否增票
     * @return true: 正常, false: 异常
     */
    private boolean validateInput(boolean isVatInvoice) {
        // Checks run in form order and stop at the first failure with one toast, so the user fixes
        // one field at a time.
        if (isVatInvoice) {
            if (TextUtils.isEmpty(views.vatCompanyName.getText().toString())) {
                displayToast(getString(R.string.shoppingcart_input_vat_company_name));
                return false;
            }

            // Accepted tax number lengths are 15, 17, 18 or 20 characters; 16 fails.
            if (TextUtils.isEmpty(views.vatTaxerSure.getText().toString())) {
                displayToast(getString(R.string.shoppingcart_input_vat_taxer_sure));
                return false;
            } else if (views.vatTaxerSure.length() != 15 &&
                    views.vatTaxerSure.length() != 17 &&
                    views.vatTaxerSure.length() != 18 &&
                    views.vatTaxerSure.length() != 20) {
                displayToast(getString(R.string.shoppingcart_input_vat_taxer_sure_length));
                return false;
            }

            // The registration phone must be 7 to 12 characters long.
            if (TextUtils.isEmpty(views.vatPhone.getText().toString())) {
                displayToast(getString(R.string.shoppingcart_input_vat_phonenumber));
                return false;
            } else if (views.vatPhone.length() < 7 || views.vatPhone.length() > 12) {
                displayToast(getString(R.string.shoppingcart_input_vat_phonenumber_length));
                return false;
            }

            if (TextUtils.isEmpty(views.vatAddress.getText().toString())) {
                displayToast(getString(R.string.shoppingcart_input_vat_address));
                return false;
            }

            if (TextUtils.isEmpty(views.vatBankName.getText().toString())) {
                displayToast(getString(R.string.shoppingcart_input_vat_bank_name));
                return false;
            }

            if (TextUtils.isEmpty(views.vatBankNum.getText().toString())) {
                displayToast(getString(R.string.shoppingcart_input_vat_bank_num));
                return false;
            }

            if (TextUtils.isEmpty(views.vatTaxerName.getText().toString())) {
                displayToast(getString(R.string.cart2_vat_empty_prompt, getString(R.string.deliver_name_edit)));
                return false;
            } else if (views.vatTaxerName.length() < 2) {
                displayToast(getString(R.string.cart2_vat_correct_prompt, getString(R.string.deliver_name_edit)));
                return false;
            }

            // The consignee mobile needs at least 11 characters and a leading "1"; a "1" followed
            // by ten digits passes, while a number starting with "2" fails.
            if (TextUtils.isEmpty(views.vatTaxerPhone.getText().toString())) {
                displayToast(getString(R.string.cart2_vat_empty_prompt, getString(R.string.register_phonenumber)));
                return false;
            } else if (views.vatTaxerPhone.length() < 11 ||
                    !views.vatTaxerPhone.getText().toString().startsWith("1")) {
                displayToast(getString(R.string.cart2_vat_correct_prompt, getString(R.string.register_phonenumber)));
                return false;
            }

            if (TextUtils.isEmpty(views.vatTaxerAddress.getText().toString())) {
                displayToast(getString(R.string.cart2_vat_empty_prompt, getString(R.string.act_address_manager_address)));
                return false;
            }

            if (TextUtils.isEmpty(views.vatTaxerDetailAddress.getText().toString())) {
                displayToast(getString(R.string.cart2_vat_empty_prompt, getString(R.string.act_address_manager_address_detail)));
                return false;
            }
        } else {
            // -1 means no title type radio button is checked.
            int typeId = views.titleTypeGroup.getCheckedRadioButtonId();
            if (typeId == -1) {
                displayToast(R.string.act_cart2_title_type_empty);
                return false;
            }

            if (TextUtils.isEmpty(views.titleInput.getText().toString())) {
                displayToast(R.string.act_cart2_title_hint);
                return false;
            }

            if (typeId == R.id.rb_title_com) {
                // Unlike the VAT checks, this value is trimmed first; it must be 6 to 30
                // characters of ASCII letters and digits.
                String invoiceCertNo = views.certNoInput.getText().toString().trim();
                if (TextUtils.isEmpty(invoiceCertNo)) {
                    displayToast(R.string.act_cart2_cert_no_empty);
                    return false;
                } else if (invoiceCertNo.length() < 6 || invoiceCertNo.length() > 30) {
                    displayToast(R.string.act_cart2_cert_no_length_wrong);
                    return false;
                } else if (!invoiceCertNo.matches("[a-z0-9A-Z]+")) {
                    displayToast(R.string.act_cart2_cert_no_char_wrong);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Grouped in screen order: notice banner, type grid, together/special row, common panel with
     * title, radio buttons and tax number, content grid, and the VAT panel with its submit button.
     */
    class InvoiceViews {
        View cartHeader;
        TextView promotionText;
        View promotionClose;
        GridView invoiceTypeGrid;

        View commSpecialLayout;
        TextView commTogetherView;
        TextView commSpecialView;

        LinearLayout commLayout;
        EditText titleInput;
        ImageButton titleClearButton;
        RadioGroup titleTypeGroup;
        RadioButton personRadio;
        RadioButton companyRadio;
        LinearLayout certNoLayout;
        EditText certNoInput;

        LinearLayout commContentLayout;
        GridView contentGrid;

        LinearLayout vatLayout;
        TextView vatInfoText;
        EditText vatCompanyName;
        EditText vatTaxerSure;
        EditText vatPhone;
        EditText vatAddress;
        EditText vatBankName;
        EditText vatBankNum;
        EditText vatTaxerName;
        EditText vatTaxerPhone;
        TextView vatTaxerAddress;
        EditText vatTaxerDetailAddress;
        Button vatSubmitButton;
    }
}
