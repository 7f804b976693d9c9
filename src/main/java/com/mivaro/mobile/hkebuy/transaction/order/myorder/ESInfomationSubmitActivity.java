/*
 * Collects a phone number, a group and option pair chosen from an OrderReturnGroup, and a
 * certificate number for the order id from the intent, then starts ESInfomationPicActivity with
 * them. The data arrives through handleResult, which the listener calls for task id 20001, and
 * fillInfo then preselects the first group and its first option. The two dialog listeners keep
 * selectedGroup, selectedItem and selectedIndex in step: choosing a group resets the option to
 * that group's first entry, and choosing an option records its index for the next option dialog.
 * When a group has no options, infoData.createOption() supplies selectedItem.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.CertTypeDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.custom.OptionDialog;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReturnGroup;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.statistics.StatisticsData;

public class ESInfomationSubmitActivity extends SuningActivity implements View.OnClickListener {
    /**
     * Index of the chosen option within selectedGroup's options; each new OptionDialog opens at
     * it, and it is reset to 0 when the group changes.
     */
    private int selectedIndex = 0;
    private Views views;
    private OrderReturnGroup infoData;
    private OrderReturnGroup.ProductGroup selectedGroup;
    private OrderReturnGroup.ServiceOption selectedItem;
    private OptionDialog certTypeDialog;
    private String orderId;
    private CertTypeDialog certDptDialog;

    /**
     * Holder for the form widgets; initViews fills it, so the holder must be created first, as
     * onCreate does.
     */
    class Views {
        private TextView nameText;

        private EditText phoneEdit;
        private ImageView phoneCancelIcon;

        private TextView certTypeText;
        private ImageView certTypeIcon;

        private TextView certDptText;
        private ImageView certDptIcon;

        private EditText certNumEdit;

        private TextView nextButton;
    }

    /**
     * Only replies with task id 20001 are handled; any other id is ignored.
     */
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (task.getId() == 20001) {
                handleResult(result);
            }
        }
    };

    private CertTypeDialog.CertTypeSelectListener dptListener = new CertTypeDialog.CertTypeSelectListener() {
        @Override
        public void onItemSelected(int position) {
            // A position past the end of the group list is ignored, and the dialog stays open.
            if (position >= infoData.getItems().size()) {
                return;
            }

            if (certDptDialog != null) {
                certDptDialog.setSelectedIndex(position);
            }
            // A new group makes the previous option index meaningless, so it restarts at the first
            // option.
            selectedIndex = 0;

            selectedGroup = infoData.getItems().get(position);
            views.certDptText.setText(selectedGroup.getGroupId());

            if (selectedGroup.getOptions() != null && selectedGroup.getOptions().size() > 0) {
                views.certTypeIcon.setVisibility(View.VISIBLE);
                selectedItem = selectedGroup.getOptions().get(0);
                views.certTypeText.setText(selectedItem.getTitle());
            } else {
                // With no options the type icon is hidden and createOption supplies the item, so
                // its title still fills the type field and its type can still be submitted.
                views.certTypeIcon.setVisibility(View.INVISIBLE);
                selectedItem = null;
                selectedItem = infoData.createOption();
                views.certTypeText.setText(selectedItem.getTitle());
            }

            if (certDptDialog.isShowing()) {
                certDptDialog.dismiss();
            }
        }
    };

    OptionDialog.OptionSelectListener certTypeListener = new OptionDialog.OptionSelectListener() {
        @Override
        public void onItemSelected(int position) {
            // Without a chosen group there are no options to pick from, so the selection is
            // ignored.
            if (selectedGroup == null) {
                return;
            }

            selectedIndex = position;
            if (selectedGroup.getOptions() != null && selectedGroup.getOptions().size() > 0) {
                selectedItem = selectedGroup.getOptions().get(position);
                views.certTypeText.setText(selectedItem.getTitle());
            } else {
                selectedItem = null;
                selectedItem = infoData.createOption();
                views.certTypeText.setText(selectedItem.getTitle());
            }

            if (certTypeDialog.isShowing()) {
                certTypeDialog.dismiss();
            }
        }
    };

    /**
     * Checks run in order (option chosen, phone, certificate number), and the first failure shows
     * its toast and stops. Example: a valid phone with an invalid certificate number stops at the
     * certificate check with the idcard message, and no screen is started.
     */
    private void submitInfo() {
        String phone = views.phoneEdit.getText().toString().trim();
        String cert = views.certNumEdit.getText().toString().trim();
        String certType = null;
        if (null != selectedItem) {
            certType = selectedItem.getType();
        } else {
            displayToast(R.string.es_activity_cert_type_error);
            return;
        }

        if (!PriceFormatter.isValidPhone(phone)) {
            displayToast(R.string.act_myebuy_order_esinfo_phone_check);
            return;
        }
        if (!PriceFormatter.isValidIdCard(cert)) {
            displayToast(R.string.act_myebuy_order_esinfo_idcard_check);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ESInfomationPicActivity.class);
        intent.putExtra("ORDERID", orderId);
        intent.putExtra("PHONENUM", phone);
        intent.putExtra("CERTTYPE", certType);
        intent.putExtra("CERTCODE", cert);
        // The chosen option's hint and level travel as the CERTPICNAME and CERTPICNUM extras.
        intent.putExtra("CERTPICNAME", selectedItem.getHint());
        intent.putExtra("CERTPICNUM", selectedItem.getLevel());
        startActivity(intent);
    }

    private void initViews() {
        views.nameText = (TextView) findViewById(R.id.view_es_info_name);
        views.phoneEdit = (EditText) findViewById(R.id.view_es_info_phone);
        views.phoneCancelIcon = (ImageView) findViewById(R.id.btn_es_info_phone_cancel);
        views.certTypeText = (TextView) findViewById(R.id.view_es_info_cert_type);
        views.certTypeIcon = (ImageView) findViewById(R.id.btn_es_info_cert_type_icon);
        views.certDptText = (TextView) findViewById(R.id.view_es_info_cert_dpt);
        views.certDptIcon = (ImageView) findViewById(R.id.btn_es_info_cert_dpt_icon);
        views.certNumEdit = (EditText) findViewById(R.id.view_es_info_cert_num);
        views.nextButton = (TextView) findViewById(R.id.btn_es_info_next);

        views.phoneCancelIcon.setOnClickListener(this);
        views.certTypeIcon.setOnClickListener(this);
        views.nextButton.setOnClickListener(this);
        views.certDptIcon.setOnClickListener(this);
    }

    private void showLoading() {
        showLoadingView();
    }

    /**
     * Does nothing until a result with at least one group has arrived; the dialog is built once
     * with those groups and then reused.
     */
    private void showDptDialog() {
        if (infoData == null || infoData.getItems() == null || infoData.getItems().size() <= 0) {
            return;
        }

        if (certDptDialog == null) {
            certDptDialog = new CertTypeDialog(this, dptListener, infoData.getItems(), this);
        }
        certDptDialog.show();
    }

    /**
     * A non-selectable result only toasts its name text when that text is present and leaves the
     * form empty. Otherwise the first group and its first option, or a created fallback, are
     * preselected, and the name field shows the result's code.
     */
    private void fillInfo() {
        if (!infoData.isSelectable()) {
            if (!TextUtils.isEmpty(infoData.getName())) {
                displayToast(infoData.getName());
            }
            return;
        }
        if (infoData.getItems().size() > 0) {
            selectedGroup = infoData.getItems().get(0);
            views.nameText.setText(infoData.getCode());
            views.certDptText.setText(selectedGroup.getGroupId());

            if (selectedGroup.getOptions() != null && selectedGroup.getOptions().size() > 0) {
                selectedItem = selectedGroup.getOptions().get(0);
                views.certTypeText.setText(selectedItem.getTitle());
            } else {
                views.certTypeIcon.setVisibility(View.INVISIBLE);
                selectedItem = null;
                selectedItem = infoData.createOption();
                views.certTypeText.setText(selectedItem.getTitle());
            }
        }
    }

    /**
     * Needs a group with at least one option; a new dialog is built on each call and opens at
     * selectedIndex.
     */
    private void showCertTypeDialog() {
        if (selectedGroup == null) {
            return;
        }
        if (selectedGroup.getOptions() == null || selectedGroup.getOptions().size() <= 0) {
            return;
        }

        certTypeDialog = new OptionDialog(this, certTypeListener, selectedGroup.getOptions(), this, selectedIndex);
        certTypeDialog.show();
    }
    @Override
	public StatisticsData getPageStatisticsData() {
		StatisticsData statisticsData = super.getPageStatisticsData();
		statisticsData.setPageName(this.getString(R.string.order_energy_submit_statistic));
		statisticsData.setLayer1("10009"); // A一级页面标示
		statisticsData.setLayer3(this.getString(R.string.layer3_null_null)); // 二级页面标示
		statisticsData.setLayer4(this.getString(R.string.page_jieneng_butie_point));// 三级页面标示
		return statisticsData;
	}
    
    @Override
	public String getStatisticsTitle() {
		return this.getString(R.string.order_energy_submit_statistic);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_es_info_cert_dpt_icon:
                showDptDialog();
                break;

            case R.id.btn_es_info_cert_type_icon:
                showCertTypeDialog();
                break;

            // Both dialogs receive this activity as a listener argument; this case closes
            // whichever of them is showing.
            case R.id.btn_es_info_cert_list_cancel:
                if (null != certTypeDialog && certTypeDialog.isShowing()) {
                    certTypeDialog.dismiss();
                }
                if (null != certDptDialog && certDptDialog.isShowing()) {
                    certDptDialog.dismiss();
                }
                break;

            case R.id.btn_es_info_next:
                submitInfo();
                break;

            case R.id.btn_es_info_phone_cancel:
                views.phoneEdit.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_es_infomation_submit, true);
        setHeaderTitle(R.string.es_activity_page_title);

        views = new Views();
        orderId = getIntent().getStringExtra("orderId");
        initViews();
        // The loading view stays until handleResult hides it.
        showLoading();
    }

    private void handleResult(SuningNetResult result) {
        hideLoadingView();
        if (result.isSuccess()) {
            infoData = (OrderReturnGroup) result.getData();
            /*
             * 补贴信息
			 */
            fillInfo();
        } else {
		/*
		 * 判断登录
		 */
            int errorCode = result.getErrorCode();
            // Error code 3 sends the user to log in; any other error leaves the screen unchanged.
            if (errorCode == 3) {
                gotoLogin();
            }
        }
    }
}
