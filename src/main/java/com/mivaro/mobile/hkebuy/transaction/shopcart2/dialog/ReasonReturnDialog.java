/*
 * Bottom dialog that lists product groups through ReasonReturnAdapter and closes from its close
 * text. The constructor only keeps the groups and sets window placement; the list adapter is
 * created in onCreate, once the layout exists.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;

import java.util.List;

public class ReasonReturnDialog extends Dialog {
    private List<List<Cart2ProductInfo>> items;
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ReasonReturnDialog.this.dismiss();
        }
    };

    public ReasonReturnDialog(Context context, List<List<Cart2ProductInfo>> items) {
        super(context, R.style.dialog_float_up);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            // Height wraps the content rather than filling the screen.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.items = items;
    }

    private void bindViews() {
        findViewById(R.id.tv_close).setOnClickListener(closeListener);
        ListView listView = findViewById(R.id.lv_product);
        listView.setAdapter(new ReasonReturnAdapter(getContext(), items));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run after setContentView, since it looks up views in this layout.
        setContentView(R.layout.dialog_cart2_reason_return);
        bindViews();
    }
}
