/*
 * Shows a bottom dialog listing cart items that failed settlement. The constructor keeps the
 * count, builds the list adapter and takes the error code of the first item. onCreate picks the
 * title from that code, wires the buttons, shows the single-cancel-button state and attaches the
 * list. Every click dismisses the dialog, after calling the continue listener for the continue
 * button or the cancel listener for either cancel id.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.transaction.shopcart.adapter.SettleFailAdapter;

import java.util.List;

public class SettleFailDialog extends Dialog implements View.OnClickListener {
    /**
     * Formatted into the continue button's text.
     */
    private int count;
    private ContinueListener continueListener;
    private CancelListener cancelListener;
    private SettleFailAdapter settleAdapter;
    private Context context;
    private TextView cancelButton;
    private LinearLayout continueButtonLayout;
    private String errorCode;   //失败原因

    /**
     * Only the first item's error code is kept, so the title reflects that item alone. A null or
     * empty list leaves errorCode null.
     */
    public SettleFailDialog(Context context, int count, List<CartItem> items) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.count = count;
        settleAdapter = new SettleFailAdapter(context, items);
        if (items != null && !items.isEmpty()) {
            errorCode = items.get(0).errorCode;
        }
    }

    /**
     * Shows the dialog and then passes the new items to the same adapter that onCreate attached to
     * the list.
     */
    public void showItems(List<CartItem> items) {
        show();
        settleAdapter.setItems(items);
    }

    @Override
    public void onClick(View v) {
        // Listeners run before dismiss. A click on any other id simply dismisses the dialog.
        switch (v.getId()) {
            case R.id.fail_settle_continue:
                if (continueListener != null) {
                    continueListener.onContinue();
                }
                dismiss();
                break;

            case R.id.cancel_settle:
            case R.id.tv_fail_settle_cancel:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
                break;

            default:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart1_settle_fail_dialog);
        Window window = getWindow();

        // Anchors the dialog to the bottom with wrap-content height by editing the window's
        // attributes.
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        ListView list = (ListView) findViewById(R.id.settle_fail_listview);
        TextView cartTitleView = (TextView) findViewById(R.id.cart_settle_fail_title);

        // Each of the two error codes selects its own title string. Any other code keeps the
        // layout's default title.
        if (!TextUtils.isEmpty(errorCode)) {
            if("CSC-22-0003".equals(errorCode)) {
                cartTitleView.setText(context.getString(R.string.cart1_product_noenough_storage));
            }else if("CSC-22-0002".equals(errorCode)) {
                cartTitleView.setText(context.getString(R.string.cart1_product_no_storage));
            }
        }
        TextView continueButton = (TextView) findViewById(R.id.fail_settle_continue);
        TextView cancelButton1 = (TextView) findViewById(R.id.fail_settle_cancel);
        cancelButton = (TextView) findViewById(R.id.tv_fail_settle_cancel);
        continueButtonLayout = (LinearLayout) findViewById(R.id.two_button);

        continueButton.setOnClickListener(this);
        cancelButton1.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Runs before the context check, so the one-button state is set even when context is null.
        // The continue text and the list adapter are set only when a context exists.
        switchButtons(1);
        if (context == null) {
            return;
        }

        //显示继续结算
        continueButton.setText(context.getString(R.string.cart_settle_fail_continue, count + ""));
        list.setAdapter(settleAdapter);
    }

    //显示一个按钮还是两个按钮
    private void switchButtons(int type) {
        switch (type) {
            case 1:
                cancelButton.setVisibility(View.VISIBLE);
                continueButtonLayout.setVisibility(View.GONE);
                break;

            case 2:
                cancelButton.setVisibility(View.GONE);
                continueButtonLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setContinueListener(ContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface ContinueListener {
        void onContinue();
    }

}
