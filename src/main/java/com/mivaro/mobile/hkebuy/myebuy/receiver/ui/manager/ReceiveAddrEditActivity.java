/*
 * Lets the user create a new delivery address or edit or delete an existing one, with the mode
 * taken from the "edit_state" intent extra (0 new, 1 edit). onCreate reads the mode, binds the
 * views, fills the form from the "editing_receiver" parcel in edit mode, and then takes a snapshot
 * of the form into originalValues so isModified can tell later whether anything changed. The
 * region is picked in DeliveryDialogFragment, whose callback fills the shared name and code fields
 * that submitAddress sends. submitAddress validates the form, builds a sorted, MD5-signed
 * parameter list and runs the add or modify task. onNetResult dispatches on the task id to set the
 * activity result, finish, and refresh the user service's receiver cache.
 */
package com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.DeliveryDialogFragment;
import com.mivaro.mobile.hkebuy.address.DeleteAddressTask;
import com.mivaro.mobile.hkebuy.address.ModifyAddressTask;
import com.mivaro.mobile.hkebuy.address.NewAddressTask;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.Cart2InputFilter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReceiveAddrEditActivity extends SuningActivity {
    private EditText receiverNameEdit;
    private EditText phoneEdit;
    private EditText addressEdit, postalCodeEdit;
    private CheckBox defaultCheckBox;
    private LinearLayout defaultLayout;

    private TextView headerActionView;

    /**
     * Reused buffer for the joined province, city, district and town names; callers clear it with
     * setLength(0) before rebuilding the region text.
     */
    private StringBuffer addressBuilder;
    private TextView regionAddressView;
    /**
     * Region codes come either from the receiver being edited or from the region picker callback;
     * b2cCityCode, b2cDistrictCode and townCode are sent as city, area and subarea, and an empty
     * b2cDistrictCode makes checkInput reject the form.
     */
    private String provinceCode, districtCode, cityCode, townCode;
    private String b2cCityCode, b2cDistrictCode;
    private String provinceName, districtName, cityName, townName;

    // 0: new address, 1: edit an existing address
    private int editState = 0;
    /**
     * Stays true until the phone field first gains focus; at that moment focusListener clears the
     * field once, so a phone number filled in during edit mode has to be typed again.
     */
    private boolean firstPhoneFocus = true;
    /**
     * Region of the receiver being edited, or in new mode the last region picked; reopening the
     * picker starts from it.
     */
    private SNAddress selectedAddress;
    /**
     * Server-side number of the receiver being edited, sent as addrNum for modify and delete and
     * used afterwards to refresh the cache.
     */
    private String addressNo;
    /**
     * Snapshot of the field texts taken once at the end of onCreate under fixed keys; isModified
     * and the edit-mode phone check in checkInput read it.
     */
    private ContentValues originalValues;

    /**
     * Each task gets a fixed id so onNetResult can tell which request a result belongs to: 1010
     * add, 1011 delete, 1012 modify.
     */
    public ReceiveAddrEditActivity() {
        addTask = new NewAddressTask();
        addTask.setId(1010);
        updateTask = new ModifyAddressTask();
        updateTask.setId(1012);
        deleteTask = new DeleteAddressTask();
        deleteTask.setId(1011);
    }

    /**
     * Opens the region picker from the delivery row. In edit mode a tap does nothing while
     * selectedAddress is null; in new mode a null selection opens the picker with no starting
     * address. When a region was already selected, the location service first tries to correct it,
     * and the picker gets the corrected address or, if that comes back null, the original one.
     */
    private View.OnClickListener addressLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editState == 1) {
                StatisticsTools.setClickEvent("898001129");
                if (selectedAddress != null) {
                    getLocationService().correctAddress(selectedAddress, new LocationService.QueryAddressCallback() {
                        @Override
                        public void onQueryResult(SNAddress address) {
                            if (address != null) {
                                chooseAddress(address);
                            } else {
                                chooseAddress(selectedAddress);
                            }
                        }
                    });
                }
            } else if (editState == 0) {
                StatisticsTools.setClickEvent("898001116");
                if (selectedAddress != null) {
                    getLocationService().correctAddress(selectedAddress, new LocationService.QueryAddressCallback() {
                        @Override
                        public void onQueryResult(SNAddress address) {
                            if (address != null) {
                                chooseAddress(address);
                            } else {
                                chooseAddress(selectedAddress);
                            }
                        }
                    });
                } else {
                    chooseAddress(null);
                }
            }
        }
    };

    /**
     * Shared by the header action, the save button and the default-address row. The header branch
     * returns early, so its view id never reaches the switch, and it only offers deletion in edit
     * mode.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.equals(headerActionView)) {
                if (editState == 1) {
                    StatisticsTools.setClickEvent("898001120");
                    showDeleteDialog();
                }
                return;
            }

            switch (view.getId()) {
                case R.id.address_manager_save:
                    if (editState == 0) {
                        StatisticsTools.setClickEvent("898001134");
                    } else if (editState == 1) {
                        StatisticsTools.setClickEvent("898001135");
                    }
                    submitAddress();
                    break;
                case R.id.check_layout:
                    if (editState == 0) {
                        StatisticsTools.setClickEvent("898001119");
                    } else if (editState == 1) {
                        StatisticsTools.setClickEvent("898001132");
                    }
                    // Toggling the box here also fires the OnCheckedChangeListener installed in
                    // onCreate.
                    if (defaultCheckBox.isChecked()) {
                        defaultCheckBox.setChecked(false);
                    } else {
                        defaultCheckBox.setChecked(true);
                    }
                    break;
            }
        }
    };

    /**
     * A field that gains focus logs a click event for its mode; losing focus does nothing. The
     * postal code field is registered too but has no case, so its focus changes log nothing.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.receiver_name:
                        if (editState == 0) {
                            StatisticsTools.setClickEvent("898001111");
                        } else if (editState == 1) {
                            StatisticsTools.setClickEvent("898001124");
                        }
                        break;
                    case R.id.receiver_phonenumber:
                        if (editState == 0) {
                            StatisticsTools.setClickEvent("898001114");
                        } else if (editState == 1) {
                            StatisticsTools.setClickEvent("898001127");
                        }
                        // The first focus wipes whatever number was filled in. Because the
                        // snapshot keeps the old text, isModified then reports a change unless the
                        // same number is typed again.
                        if (firstPhoneFocus) {
                            phoneEdit.setText("");
                            firstPhoneFocus = false;
                        }
                        break;
                    case R.id.address_edittext_id:
                        if (editState == 0) {
                            StatisticsTools.setClickEvent("898001117");
                        } else if (editState == 1) {
                            StatisticsTools.setClickEvent("898001130");
                        }
                        break;
                }
            }
        }
    };

    private NewAddressTask addTask;
    private ModifyAddressTask updateTask;
    private DeleteAddressTask deleteTask;

    /**
     * Asks for confirmation. Only the confirm button sends the delete request, and only when a
     * network is available, using addressNo and the current customer number; the result arrives in
     * onNetResult under id 1011.
     */
    private void showDeleteDialog() {
        View.OnClickListener yesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001121");
                if (isNetworkAvailable()) {
                    deleteTask.setAddrNum(addressNo);
                    deleteTask.setCustNum(getUserService().getCustNum());
                    executeNetTask(deleteTask);
                } else {
                    displayToast(R.string.network_withoutnet);
                }
            }
        };

        View.OnClickListener noListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("898001122");
            }
        };
        displayDialog(null, getString(R.string.shoppingcart_delete_address_or_not),
                getString(R.string.pub_confirm), yesListener,
                getString(R.string.pub_cancel), noListener);
    }

    /**
     * 校验输入内容
     */
    private boolean checkInput() {
        // Checks run in order and stop at the first failure, each with its own toast: empty name,
        // name containing a space or shorter than two characters (for example "Li Lei" or "A"),
        // empty phone, phone format, then an empty detail address or one with special characters,
        // and finally a district code missing from the region picker.
        if (TextUtils.isEmpty(receiverNameEdit.getText().toString())) {
            displayToast(R.string.shoppingcart_name_empty_prompt);
            return false;
        } else if (receiverNameEdit.getText().toString().contains(" ")
                || receiverNameEdit.getText().toString().length() < 2){
            displayToast(R.string.shouhuo_guize);
            return false;
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            displayToast(R.string.tel_is_null_message);
            return false;
        } else if (editState == 1) {
            // In edit mode the phone format is checked only when the text differs from the
            // snapshot, so an unchanged number that was filled in passes whatever its form; a new
            // entry always gets the format check.
            if (!phoneEdit.getText().toString().equals(originalValues.get("mTelEditText"))) {
                if (!StringUtil.isValidPhone(phoneEdit.getText().toString())) {
                    displayToast(R.string.shoppingcart_phonenum_format_wrong_prompt);
                    return false;
                }
            }
        }else if (editState == 0){
            if (!StringUtil.isValidPhone(phoneEdit.getText().toString())) {
                displayToast(R.string.shoppingcart_phonenum_format_wrong_prompt);
                return false;
            }
        }

        // The detail address is trimmed before both checks, so an address of only whitespace
        // counts as empty.
        if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            displayToast(getResources().getString(R.string.address_is_null_message));
            return false;
        } else if (StringUtil.containsSpecialChar(addressEdit.getText().toString().trim())) {
            displayToast(R.string.shoppingcart_detail_address_wrong);
            return false;
        } else if (TextUtils.isEmpty(b2cDistrictCode)) {
            displayToast(R.string.shoppingcart_choose_ssqx_prompt);
            return false;
        }
        return true;
    }

    /**
     * @return statistic page name of this activity
     */
    @Override
    public String getStatisticsTitle() {
        // Returns null for any mode other than 0 or 1.
        if (editState == 0) {
            return getString(R.string.shoppingcart_new_address_title);
        } else if (editState == 1) {
            return getString(R.string.shoppingcart_edit_address_title);
        }
        return null;
    }

    @Override
    protected boolean onBackKeyPressed() {
        if (editState == 0) {
            StatisticsTools.setClickEvent("898001110");
        } else if (editState == 1) {
            StatisticsTools.setClickEvent("898001123");
        }
        // Ends with RESULT_CANCELED so the caller can tell a back press apart from a saved change.
        setResult(RESULT_CANCELED);
        finish();
        return super.onBackKeyPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address, true);
        setSatelliteMenuVisible(false);
        Intent intent = getIntent();
        // The mode has to be read before initViews and initHeaderAndData, which both branch on it;
        // a missing extra means new mode.
        editState = intent.getIntExtra("edit_state", 0);
        initViews();
        defaultLayout.setVisibility(View.VISIBLE);
        initHeaderAndData();
        // Installed after initHeaderAndData, so checking the box while filling in an existing
        // default address logs no click event.
        defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (editState == 0) {
                    StatisticsTools.setClickEvent("898001119");
                } else if (editState == 1) {
                    StatisticsTools.setClickEvent("898001132");
                }
            }
        });
        /** 保存初始的值 */
        saveOriginalValues();

        gotoLogin();
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        if (editState == 0) {
            getPageStatisticsData().setLayer4(getString(R.string.hk_address_add));
        } else if ((editState == 1)) {
            getPageStatisticsData().setLayer4(getString(R.string.hk_address_edit));
        }
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        // The header text action starts empty; initViews and initHeaderAndData later set its text,
        // style and visibility, so headerActionView must be assigned here before initViews runs.
        headerActionView = builder.addTextAction("", actionClickListener);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // A missing task or result is ignored, so no result is set and the screen stays open.
        if (task == null || result == null) {
            return;
        }
        switch (task.getId()) {
            // Add succeeded: finish() only schedules closing, so the code below still runs,
            // logging the joined address and updating the cached receiver with the city code,
            // district code, trimmed name and the detail address without spaces.
            case 1010:
                if (result.isSuccess()) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                    // 更新内存中的缓存
                    String fullAddress = addressBuilder.append(provinceName)
                            .append(cityName).append(districtName).append(townName).append(addressEdit.getText().toString().replace(" ", "")
                                    .trim()).toString();
                    SuningLog.i(TAG, "create new address " + fullAddress);

                    getUserService().updateReceiver(cityCode, b2cDistrictCode, receiverNameEdit.getText().toString().trim(),
                            addressEdit.getText().toString().replace(" ", "").trim());
                } else {
                    // Error code 4353 sends the user to login and skips the toast; any other
                    // failure shows the server's message and keeps the form open.
                    if (result.getErrorCode() == 4353) {
                        gotoLogin();
                        return;
                    }
                    displayToast(result.getErrorMessage());
                }
                break;

            case 1011:
                // Delete succeeded: a toast is shown, the screen finishes with RESULT_OK, and the
                // cache is refreshed for addressNo.
                if (result.isSuccess()) {
                    setResult(RESULT_OK, new Intent());
                    displayToast(R.string.shoppingcart_delete_address_success);
                    finish();
                    // 更新内存中的缓存
                    getUserService().updateReceiver(addressNo);
                } else {
                    if (result.getErrorCode() == 4353) {
                        gotoLogin();
                        return;
                    }
                    displayToast(result.getErrorMessage());
                }
                break;
            case 1012:
                if (result.isSuccess()) {
                    // The modify result's data is cast to SNReceiver and handed back to the caller
                    // as the "updatedReceiver" extra; the cache refresh is skipped when addressNo
                    // is empty.
                    SNReceiver snReceiver = (SNReceiver) result.getData();
                    Intent intent = new Intent();
                    intent.putExtra("updatedReceiver", snReceiver);
                    setResult(RESULT_OK, intent);
                    finish();
                    if (!TextUtils.isEmpty(addressNo)) {
                        getUserService().updateReceiver(addressNo);
                    }
                } else {
                    if (result.getErrorCode() == 4353) {
                        gotoLogin();
                        return;
                    }
                    displayToast(result.getErrorMessage());
                }
                break;
            // For id 1013 the result data is read as a postal code string, and setPostalCode
            // ignores an empty one.
            case 1013:
                if (result.isSuccess()) {
                    String postCode = (String) result.getData();
                    setPostalCode(postCode);
                }
                break;
        }
    }

    /**
     * With no network only a toast is shown. In edit mode an unchanged form finishes with
     * RESULT_CANCELED and sends nothing. Both branches build the same fields, except that new mode
     * sends an empty addrNum.
     */
    private void submitAddress() {
        if (isNetworkAvailable()) {
            if (!checkInput()) {
                return;
            }
            if (editState == 1) {
                if (!isModified()) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("addrNum",
                        addressNo));
                params.add(new BasicNameValuePair("custNum",
                        getUserService().getCustNum()));
                params.add(new BasicNameValuePair("city",
                        b2cCityCode));
                params.add(new BasicNameValuePair("area",
                        b2cDistrictCode));
                params.add(new BasicNameValuePair("subarea",
                        townCode));
                params.add(new BasicNameValuePair("address",
                        addressEdit.getText().toString().replace(" ", "").trim()));
                params.add(new BasicNameValuePair("cntctPointName",
                        receiverNameEdit.getText().toString().trim()));
                // The phone number is RSA-encrypted with the app's public key; if encryption
                // throws, the error is logged and the request goes out without mobileNum.
                try {
                    params.add(new BasicNameValuePair("mobileNum", SNEncryptionUtil
                            .encryptRSA(phoneEdit.getText().toString().trim(), AppConfig.getRsaPublicKey())));
                } catch (Exception e) {
                    SuningLog.e(this, e);
                }
                // The first value marks the default address; initHeaderAndData checks the box when
                // a loaded receiver carries that same value.
                String isChecked = defaultCheckBox.isChecked() ? "100000000010" : "100000000020";
                params.add(new BasicNameValuePair("preferFlag",
                        isChecked));

                // 用于对请求参数进行排序
                Collections.sort(params, new Comparator<NameValuePair>() {
                    @Override
                    public int compare(NameValuePair lhs, NameValuePair rhs) {
                        // String.compareTo orders by UTF-16 code units, so uppercase sorts before
                        // lowercase: "addrNum" comes before "address" because, after the shared
                        // "addr", 'N' (78) is less than 'e' (101).
                        return lhs.getName().compareTo(rhs.getName());
                    }

                });

                // The string to sign is each name followed by its value, in sorted order, with no
                // separators; for example addrNum "7" then address "X" starts "addrNum7addressX".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < params.size(); i++) {
                    sb.append(params.get(i).getName());
                    sb.append(params.get(i).getValue());
                }

                // MD5 of that string plus a fixed suffix; "sign" is appended after sorting and
                // joining, so it is not part of its own input.
                String requestSign = SNEncryptionUtil.getMD5Str(sb.toString() + "<SIGN_SECRET>");
                params.add(new BasicNameValuePair("sign", requestSign));

                updateTask.setParams(params);
                executeNetTask(updateTask);
            } else if (editState == 0) {
                // Builds the same signed request as the edit branch and hands it to addTask, whose
                // result comes back under id 1010.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("addrNum", ""));
                params.add(new BasicNameValuePair("custNum",
                        getUserService().getCustNum()));
                params.add(new BasicNameValuePair("city",
                        b2cCityCode));
                params.add(new BasicNameValuePair("area",
                        b2cDistrictCode));
                params.add(new BasicNameValuePair("subarea",
                        townCode));
                params.add(new BasicNameValuePair("address",
                        addressEdit.getText().toString().replace(" ", "").trim()));
                params.add(new BasicNameValuePair("cntctPointName",
                        receiverNameEdit.getText().toString().trim()));
                try {
                    params.add(new BasicNameValuePair("mobileNum", SNEncryptionUtil
                            .encryptRSA(phoneEdit.getText().toString().trim(), AppConfig.getRsaPublicKey())));
                } catch (Exception e) {
                    SuningLog.e(this, e);
                }
                String isChecked = defaultCheckBox.isChecked() ? "100000000010" : "100000000020";
                params.add(new BasicNameValuePair("preferFlag",
                        isChecked));

                // 用于对请求参数进行排序
                Collections.sort(params, new Comparator<NameValuePair>() {
                    @Override
                    public int compare(NameValuePair lhs, NameValuePair rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }

                });

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < params.size(); i++) {
                    sb.append(params.get(i).getName());
                    sb.append(params.get(i).getValue());
                }

                String requestSign = SNEncryptionUtil.getMD5Str(sb.toString() + "<SIGN_SECRET>");
                params.add(new BasicNameValuePair("sign", requestSign));

                addTask.setParams(params);
                executeNetTask(addTask);
            }
        } else {
            displayToast(R.string.network_withoutnet);
        }
    }

    /**
     * In edit mode the fields, codes, names and default flag are loaded from the
     * "editing_receiver" parcel. If that extra is missing, the form stays blank and the header
     * action keeps the visible delete setup from initViews.
     */
    private void initHeaderAndData() {
        if (editState == 0) {
            setHeaderTitle(R.string.new_address);
            // no header action button when new
            headerActionView.setVisibility(View.GONE);
        } else if (editState == 1) {
            setHeaderTitle(R.string.edit_address);
            Intent intent = getIntent();
            SNReceiver editingReceiver = intent.getParcelableExtra("editing_receiver");
            if (editingReceiver != null) {
                receiverNameEdit.setText(editingReceiver.getReceiverName());
                phoneEdit.setText(editingReceiver.getReceiverPhone());
                addressEdit.setText(editingReceiver.getAddressContent());
                selectedAddress = editingReceiver.getAddress();
                addressNo = editingReceiver.getAddressNo();
                editingReceiver.getAddress().getProvinceB2CCode();

                // 获取四级地址的id，用于修改地址
                cityCode = editingReceiver.getAddress().getCityPDCode();
                b2cCityCode = editingReceiver.getAddress().getCityB2CCode();
                editingReceiver.getAddress().getDistrictPDCode();
                b2cDistrictCode = editingReceiver.getAddress().getDistrictB2CCode();
                townCode = editingReceiver.getAddress().getTownPDCode();
                String preferFlag = editingReceiver.getPreferFlag();
                if ("100000000010".equals(preferFlag)) {
                    // 默认
                    defaultCheckBox.setChecked(true);
                }

                // Cleared before appending, so the region text holds only this receiver's names.
                addressBuilder.setLength(0);
                provinceName = editingReceiver.getAddress().getProvinceName();
                cityName = editingReceiver.getAddress().getCityName();
                districtName = editingReceiver.getAddress().getDistrictName();
                townName = editingReceiver.getAddress().getTownName();
                addressBuilder.append(provinceName);
                addressBuilder.append(cityName);
                addressBuilder.append(districtName);
                addressBuilder.append(townName);
                regionAddressView.setText(addressBuilder.toString());
                regionAddressView.setTextColor(Color.BLACK);
                headerActionView.setVisibility(View.VISIBLE);
                headerActionView.setBackgroundDrawable(null);
                headerActionView.setTextColor(getResources().getColor(R.color.pub_color_fifteen));
                headerActionView.setText(R.string.shoppingcart_product_delete);
                headerActionView.setTextSize(16.0f);
            }
        }
    }

    /**
     * Compares each field's current text with the snapshot and returns true at the first
     * difference; a missing snapshot counts as modified. The default box is encoded as "1" or "0"
     * on both sides, so checking a box that was unchecked at load turns "0" into "1" and reports a
     * change.
     */
    private boolean isModified() {
        if (originalValues == null) {
            return true;
        }
        if (!receiverNameEdit.getText().toString().equals(originalValues.get("mNameEditText"))) {
            return true;
        }
        if (!phoneEdit.getText().toString().equals(originalValues.get("mTelEditText"))) {
            return true;
        }
        if (!regionAddressView.getText().toString().equals(originalValues.get("mSelectDetailAddressTextView"))) {
            return true;
        }
        if (!addressEdit.getText().toString().equals(originalValues.get("mAddressEditText"))) {
            return true;
        }
        if (!postalCodeEdit.getText().toString().equals(originalValues.get("mPostalCode"))) {
            return true;
        }
        String isChecked = defaultCheckBox.isChecked() ? "1" : "0";
        if (!isChecked.equals(originalValues.get("mSetDefaultAdress"))) {
            return true;
        }
        return false;
    }

    /**
     * Requires headerActionView to be assigned already by onCreateHeader. Shows the delivery
     * detail layout, hides the store layout, and then binds the form fields and their listeners.
     */
    private void initViews() {
        addressBuilder = new StringBuffer();
        headerActionView.setText(R.string.flight_passenger_list_string_delete);
        headerActionView.setOnClickListener(actionClickListener);
        LinearLayout deliverLayout = (LinearLayout) findViewById(R.id.edit_deliver_address_detail_layout);
        RelativeLayout storeLayout = (RelativeLayout) findViewById(R.id.edit_store_address_detail_layout);
        deliverLayout.setVisibility(View.VISIBLE);
        storeLayout.setVisibility(View.GONE);
        headerActionView.setVisibility(View.VISIBLE);
        headerActionView.setBackgroundDrawable(null);
        headerActionView.setTextColor(getResources().getColor(R.color.pub_color_fifteen));
        headerActionView.setText(R.string.shoppingcart_product_delete);
        headerActionView.setTextSize(16.0f);

        receiverNameEdit = (EditText) findViewById(R.id.receiver_name);
        // Name input goes through Cart2InputFilter and is capped at 12 characters.
        receiverNameEdit.setFilters(new InputFilter[]{new Cart2InputFilter(), new InputFilter.LengthFilter(12)});
        DelImgView delText = (DelImgView) findViewById(R.id.img_delete);
        delText.setOperEditText(receiverNameEdit);
        delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editState == 0) {
                    StatisticsTools.setClickEvent("898001112");
                } else if (editState == 1) {
                    StatisticsTools.setClickEvent("898001125");
                }
                receiverNameEdit.setText("");
            }
        });

        phoneEdit = (EditText) findViewById(R.id.receiver_phonenumber);
        addressEdit = (EditText) findViewById(R.id.address_edittext_id);
        postalCodeEdit = (EditText) findViewById(R.id.address_postal_code);
        Button btnSave = (Button) findViewById(R.id.address_manager_save);
        btnSave.setOnClickListener(actionClickListener);
        // Tapping anywhere on the delivery detail layout opens the region picker through
        // addressLayoutClickListener.
        deliverLayout.setOnClickListener(addressLayoutClickListener);
        regionAddressView = (TextView) findViewById(R.id.suozai_address);

        defaultCheckBox = (CheckBox) findViewById(R.id.check_default);
        defaultLayout = (LinearLayout) findViewById(R.id.check_layout);
        defaultLayout.setOnClickListener(actionClickListener);

        receiverNameEdit.setOnFocusChangeListener(focusListener);
        phoneEdit.setOnFocusChangeListener(focusListener);
        addressEdit.setOnFocusChangeListener(focusListener);
        postalCodeEdit.setOnFocusChangeListener(focusListener);
    }

    /**
     * Must run after initHeaderAndData so the receiver that was filled in becomes the baseline;
     * the checkbox is stored as "1" or "0" to match isModified.
     */
    private void saveOriginalValues() {
        originalValues = new ContentValues();
        originalValues.put("mNameEditText", receiverNameEdit.getText().toString());
        originalValues.put("mTelEditText", phoneEdit.getText().toString());
        originalValues.put("mSelectDetailAddressTextView", regionAddressView.getText().toString());
        originalValues.put("mAddressEditText", addressEdit.getText().toString());
        originalValues.put("mPostalCode", postalCodeEdit.getText().toString());
        String isChecked = defaultCheckBox.isChecked() ? "1" : "0";
        originalValues.put("mSetDefaultAdress", isChecked);
    }

    private void setPostalCode(String postCode) {
        if (!TextUtils.isEmpty(postCode)) {
            postalCodeEdit.setText(postCode);
        }
    }

    private void chooseAddress(SNAddress address) {
        DeliveryDialogFragment.showDistrictStreet(this, new DeliveryDialogFragment.AddressSelectCallback() {
            @Override
            public void onAddressChanged(SNAddress address) {
                // The picked region's names replace the old ones and are joined into the region
                // text, and its codes replace those that checkInput and submitAddress read.
                provinceName = address.getProvinceName();
                cityName = address.getCityName();
                districtName = address.getDistrictName();
                townName = address.getTownName();
                // Reset first, so repeated picks don't add to the previous region text.
                addressBuilder.setLength(0);
                String fullAddress = addressBuilder.append(provinceName)
                        .append(cityName).append(districtName).append(townName).toString();
                regionAddressView.setText(fullAddress);
                regionAddressView.setTextColor(Color.BLACK);

                provinceCode = address.getProvinceB2CCode();
                cityCode = address.getCityPDCode();
                b2cCityCode = address.getCityB2CCode();
                districtCode = address.getDistrictPDCode();
                b2cDistrictCode = address.getDistrictB2CCode();
                townCode = address.getTownB2CCode();

                // Only new mode remembers the pick; edit mode keeps the loaded receiver's region
                // as the picker's starting point.
                if(editState == 0){
                    selectedAddress = address;
                }
            }

            @Override
            public void onReceiverSelected(SNReceiver receiver) {

            }
        });
    }
}
