package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 红酒协议弹层
 */

public class WineAgreementDialog extends Dialog implements View.OnClickListener {

    private AgreementListener listener;
    private String content;

    public WineAgreementDialog(Context context, String content, AgreementListener listener) {
        super(context, R.style.customdialog);
        this.listener = listener;
        this.content = content;
    }

    private void initViews() {

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if (listener != null) {
                    listener.onResult(false);
                }
                this.dismiss();
                break;
            case R.id.btn_right:
                if (listener != null) {
                    listener.onResult(true);
                }
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wine_agreement);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            lp.gravity = Gravity.CENTER;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (display.getWidth() * 0.8);
        }
        initViews();
    }

    public interface AgreementListener {
        void onResult(boolean result);
    }
}
