package com.mivaro.mobile.hkebuy.myebuy.barcodelogin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.login.qrscan.QrLoginAuthorizeTask;

/**
 * 扫码登录确认: after a login QR code was scanned (ScanLoginHandler), asks the user to confirm
 * the login on the other device and sends the confirmation. The scan's answer comes as the extras
 * uuid, res_code ("0" when the code may be confirmed) and res_msg.
 */
public class BarcodeLoginActivity extends SuningActivity implements View.OnClickListener {

    private static final int TASK_AUTHORIZE = 1;

    private String uuid;
    private TextView messageView;
    private Button confirmButton;

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.barcode_login_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_login, true);
        setHeaderTitle(R.string.barcode_login_title);
        setHeaderBackVisible(true);
        messageView = (TextView) findViewById(R.id.tv_barcode_login_msg);
        confirmButton = (Button) findViewById(R.id.btn_barcode_login_confirm);
        findViewById(R.id.btn_barcode_login_cancel).setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        uuid = getIntent().getStringExtra("uuid");
        String resCode = getIntent().getStringExtra("res_code");
        String resMsg = getIntent().getStringExtra("res_msg");
        if ("0".equals(resCode)) {
            messageView.setText(R.string.barcode_login_confirm_hint);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            // The scan was refused (an expired or used code): only its message and a way back.
            messageView.setText(TextUtils.isEmpty(resMsg) ? getString(R.string.barcode_login_invalid) : resMsg);
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_barcode_login_confirm) {
            QrLoginAuthorizeTask task = new QrLoginAuthorizeTask(uuid);
            task.setId(TASK_AUTHORIZE);
            executeNetTask(task);
        } else if (v.getId() == R.id.btn_barcode_login_cancel) {
            finish();
        }
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task.getId() != TASK_AUTHORIZE) {
            return;
        }
        // The task marks every answer successful and carries the answer's res_code as data.
        if (result.isSuccess() && "0".equals(result.getData())) {
            displayToast(R.string.barcode_login_success);
            finish();
        } else {
            displayToast(R.string.barcode_login_fail);
        }
    }
}
