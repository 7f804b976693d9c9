/*
 * Lets a signed-in user write and send a question about a product. initData reads the product,
 * shop and question-type data from the launching intent, fills the forward tip and builds the type
 * menu. The send button checks the text and posts it URL-encoded through a PublishConsultTask.
 * onCreate must run initViews before initData, because initData writes into views that initViews
 * looks up. On a successful result the page closes, error code 256 leads to login, and any other
 * failure shows the server message.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.ConsultActivityMenu;
import com.mivaro.mobile.hkebuy.review.net.PublishConsultTask;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 咨询发布页面
 *
 */
public class ConsultActivity extends EditTextActivity implements View.OnClickListener {

    private String productCode; // 商品code

    private String shopCode; // 店铺code

    private boolean isBook; // 是否是预售商品

    private TextView typeSelecter;

    private ConsultActivityMenu typeMenu;

    private String shopName;

    private TextView shopNameView; // 咨询页面提示转交的商家名称

    private EditText contentEdit;

    private String[] modelNames;

    /**
     * Runs parallel to modelNames: entry i of each list describes the same option, so one menu
     * index picks both the label and the type.
     */
    private ArrayList<String> modelTypes;

    /**
     * This is the type sent with the question. It starts as the first list entry, changes in
     * onModelSelected, and stays null when no type list arrived.
     */
    private String selectedModelType;

    /**
     * Sent to the server with the post; initData sets it to "1" for the literal or empty shop code
     * and "0" for any other code.
     */
    private String shopType = "0";

    /**
     * Builds the hint naming who receives the question. The literal or empty shop code gets a
     * fixed own-store text; otherwise it is the forward text plus the shop name, with a generic
     * merchant label used when the name is empty.
     */
    private String forwardTipText() {
        StringBuffer buffer = new StringBuffer();
        if ("0000000000".equals(shopCode) || "".equals(shopCode)) {
            buffer.append(getResources().getString(R.string.forward_to_mine));
        } else if (!"".equals(shopName)) {
            buffer.append(getResources().getString(R.string.forward_to));
            buffer.append(shopName);
            buffer.append(getResources().getString(R.string.consult_tip));
        } else {
            buffer.append(getResources().getString(R.string.forward_to));
            buffer.append(getResources().getString(R.string.act_chat_leave_merchants));
            buffer.append(getResources().getString(R.string.consult_tip));
        }
        return buffer.toString();
    }

    /**
     * Trims and URL-encodes the text as UTF-8, so "a b" becomes "a+b". It returns null only if the
     * encoding is refused, and that case is logged.
     */
    private String encodedConsultContent() {
        String content = contentEdit.getText().toString().trim();
        try {
            String encoded_content = URLEncoder.encode(content, "UTF-8");
            return encoded_content;
        } catch (UnsupportedEncodingException e) {
            SuningLog.e(this, e);
        }
        return null;
    }

    private void initViews() {
        typeSelecter = (TextView) findViewById(R.id.selecter);
        RelativeLayout typeSelect = (RelativeLayout) findViewById(R.id.typeSelect);
        shopNameView = (TextView) findViewById(R.id.shop_name_tv);
        contentEdit = (EditText) findViewById(R.id.consult_content_edit);
        ((Button) findViewById(R.id.btn_send)).setOnClickListener(this);
        typeSelect.setOnClickListener(this);
        contentEdit.addTextChangedListener(contentWatcher);
    }

    private void initData() {
        Intent intent = getIntent();
        productCode = intent.getStringExtra("productCode");
        shopCode = intent.getStringExtra("shopCode");
        isBook = intent.getBooleanExtra("isBook", false);
        shopName = intent.getStringExtra("shopName");
        // Uses the same shop-code test as forwardTipText, and the resulting flag travels with the
        // post.
        if ("0000000000".equals(shopCode) || "".equals(shopCode)) {
            shopType = "1";
        } else {
            shopType = "0";
        }
        // The tip is only shown when a product code was passed.
        if (productCode != null) {
            shopNameView.setText(forwardTipText());
        }
        modelTypes = intent.getStringArrayListExtra("modelTypeList");
        if (modelTypes != null) {
            // Defaults the type to the first entry, so sending without opening the menu still
            // carries a type.
            selectedModelType = modelTypes.get(0);
        }
        // Without a name list no menu is built, and tapping the selector then does nothing.
        setModelNames(intent.getStringArrayListExtra("modelNameList"));
    }

    /**
     * The text is trimmed before it is measured, so surrounding spaces do not count. Empty text or
     * more than 150 characters shows a toast and blocks sending; 151 characters fails while 150
     * passes.
     */
    private boolean checkContent() {
        String content = contentEdit.getText().toString().trim();
        int len = content.length();
        if (TextUtils.isEmpty(content)) {
            contentEdit.setFocusable(true);
            displayToast(R.string.consult_tips);
            return false;
        }
        if (len > 150) {
            contentEdit.setFocusable(true);
            displayToast(R.string.consult_len_tips);
            return false;
        }
        return true;
    }

    private void submitConsult() {
        StatisticsTools.setClickEvent("1210501");
        PublishConsultTask evalTask = new PublishConsultTask();
        // The argument order must match PublishConsultTask.setParams, and isBook travels as the
        // string "true" or "false".
        evalTask.setParams(shopCode, String.valueOf(isBook), productCode, selectedModelType,
                encodedConsultContent(), shopType);
        executeNetTask(evalTask);
    }

    /**
     * Only records a statistics event after each edit; the text itself is read at send time.
     */
    TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void afterTextChanged(Editable s) {
            StatisticsTools.setClickEvent("1210502");
        }
    };

    /**
     * Copies the names into an array for ConsultActivityMenu; null or empty input leaves typeMenu
     * unset.
     */
    public void setModelNames(ArrayList<String> models) {
        if (models != null && !models.isEmpty()) {
            modelNames = new String[models.size()];
            models.toArray(modelNames);
            typeMenu = new ConsultActivityMenu(this, modelNames, this);
        }
    }

    /**
     * The index must be valid in both modelTypes and modelNames. The statistics id grows with the
     * index, so index 0 logs 1210499.
     */
    public void onModelSelected(int index) {
        StatisticsTools.setClickEvent("" + (1210499 + index));
        selectedModelType = modelTypes.get(index);
        typeSelecter.setText(modelNames[index]);
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.eval_consult);
    }

    /**
     * Both ids are checked independently, and sending happens only after checkContent passes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            if (checkContent()) {
                submitConsult();
            }
        }
        if (v.getId() == R.id.typeSelect) {
            if (typeMenu != null) {
                typeMenu.showMenu(typeSelecter);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_consult, true);

        setHeaderTitle(R.string.eval_consult);

        setSatelliteMenuVisible(false);

        initViews();

        initData();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task instanceof PublishConsultTask) {
            if (result.isSuccess()) {
                displayToast(getResources().getString(R.string.act_consult_success_tips));
                finish();
            } else {
                // This code goes to the login flow instead of showing a toast.
                if (result.getErrorCode() == 256) {
                    gotoLogin();
                } else {
                    String errorMsg = result.getErrorMessage();
                    // A failure that carries no message shows nothing.
                    if (errorMsg != null && !"".equals(errorMsg)) {
                        displayToast(errorMsg);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
