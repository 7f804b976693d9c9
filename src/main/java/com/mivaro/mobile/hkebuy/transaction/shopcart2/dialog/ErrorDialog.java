/*
 * A bottom-anchored dialog that lists cart products with problems and lets the user either close
 * it or continue. The title and the continue label depend on whether every product in the cart is
 * in the error set. When only some products fail, continuing sends a settle request built from
 * collectItemCodes and reports false only after that request succeeds. When all products fail, it
 * reports true and closes at once. The close button tells the close listener and dismisses.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.ProductView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.SettleCartRequest;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

import org.json.JSONObject;

/**
 * Error dialog. - 错误商品对话框
 */

public class ErrorDialog extends Dialog implements View.OnClickListener {

    private List<ProductView> errorItems;
    private Cart2Info cartInfo;
    private ErrorConfirmListener confirmListener;
    private ErrorCloseListener closeListener;
    private TextView goOnButton;

    /**
     * Error confirm listener.
     */
    public interface ErrorConfirmListener {
        void onResult(boolean isLast);
    }

    public interface ErrorCloseListener {
        void onClose();
    }

    public ErrorDialog(Context context, List<ProductView> errorItems, Cart2Info cartInfo) {
        super(context, R.style.dialog_float_up);
        this.cartInfo = cartInfo;
        this.errorItems = errorItems;
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.lv_product);
        goOnButton = (TextView) findViewById(R.id.tv_go_on);
        goOnButton.setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);

        listView.setAdapter(new ErrorItemAdapter(LayoutInflater.from(getContext()), errorItems));

        // Title. - 标题
        TextView title = (TextView) findViewById(R.id.tv_title);
        // When every product is in error, the dialog uses the first title and the btn_right label.
        // Otherwise it uses the second title and the btn_right1 label.
        if (cartInfo.isAllProductsInErrorSet()) {
            title.setText(R.string.act_cart2_error_title1);
            goOnButton.setText(R.string.act_cart2_error_btn_right);
        } else {
            title.setText(R.string.act_cart2_error_title2);
            goOnButton.setText(R.string.act_cart2_error_btn_right1);
        }
    }

    private void onGoOnClicked() {
        // The continue path is chosen by comparing the button's current text with the btn_right1
        // string, so the label set in initViews acts as the mode flag. Changing either label
        // resource or that mapping changes which path runs.
        if (goOnButton.getText().equals(getContext().getString(R.string.act_cart2_error_btn_right1))) {
            StatisticsTools.setClickEvent("1211508");
            submitErrors();
        } else {
            StatisticsTools.setClickEvent("1211510");
            if (confirmListener != null) {
                confirmListener.onResult(true);
            }
            dismiss();
        }
    }

    private void submitErrors() {
        // The request carries the cart id and the comma-joined code string from collectItemCodes.
        SuningNetTask<JSONObject> task = new SettleCartRequest(cartInfo.basicInfo.cartId, collectItemCodes());
        task.setOnResultListener(new SuningNetTask.OnResultListener() {

            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // The loading view is hidden only when the dialog's context is the activity type
                // that provides it, whatever the outcome.
                if (getContext() instanceof SuningActivity) {
                    ((SuningActivity) getContext()).hideLoadingView();
                }
                // On failure the dialog stays open and the confirm listener is not called.
                if (result.isSuccess()) {
                    if (confirmListener != null) {
                        confirmListener.onResult(false);
                    }
                    dismiss();
                }
            }
        });
        task.execute();
        // The loading view is shown after the task starts, under the same activity-type check used
        // when hiding it.
        if (getContext() instanceof SuningActivity) {
            ((SuningActivity) getContext()).showLoadingView(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_close:
            StatisticsTools.setClickEvent("1211509");
            if (this.closeListener != null) {
                closeListener.onClose();
            }
            dismiss();
            break;
        case R.id.tv_go_on:
            onGoOnClicked();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart2_error);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Anchors the dialog at the bottom with wrap-content height. The attributes object is
            // changed in place.
            lp.gravity = Gravity.BOTTOM;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Confirmed listener. - 确认按钮监听
     */
    public void setConfirmListener(ErrorConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * Starts from the cart's error-code text and appends each product's non-empty stock text and
     * its subtitle, each followed by a comma. Anything already contained in the string is skipped.
     * For example, starting from "A,", a product with stock text "B" and subtitle "A" gives
     * "A,B,". The check is a substring test, so "12" is skipped if "123," is already present.
     */
    public String collectItemCodes() {
        String errorCodes = cartInfo.getErrorCodesText();
        for (ProductView errorProduc : errorItems) {
            if (!TextUtils.isEmpty(errorProduc.getStockText()) && !errorCodes.contains(errorProduc.getStockText())) {
                errorCodes = errorCodes + errorProduc.getStockText() + ",";
            }
            if (!errorCodes.contains(errorProduc.getSubtitle())) {
                errorCodes = errorCodes + errorProduc.getSubtitle() + ",";
            }
        }
        return errorCodes;
    }
}
