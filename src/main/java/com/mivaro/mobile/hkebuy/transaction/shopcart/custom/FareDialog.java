/*
 * Shows a dialog with each shop's delivery fare in a list, a highlighted total line, and a bottom
 * button that closes it. The list and total are given at construction and read only when the
 * dialog is created: onCreate sets the layout and sizes the window, then initContent binds the
 * list through ShipFareAdapter and formats the total.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.service.shopcart.model.ShopcartShop;
import com.mivaro.mobile.hkebuy.transaction.shopcart.adapter.ShipFareAdapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.List;

/**
 * 配送信息弹出
 *
 */
public class FareDialog extends Dialog {
    /**
     * Per-shop fare rows shown in the list; initContent reads its size, so it must be set before
     * the dialog is shown.
     */
    private List<ShopcartShop> fareList;
    /**
     * Raw total fee string, passed through StringUtil.formatDecimal before it goes into the total
     * text.
     */
    private String totalFare;

    public FareDialog(Context context) {
        super(context, R.style.customdialog);
    }

    public FareDialog(Context context, List<ShopcartShop> shopFareList, String totalDeliveryFee) {
        this(context);
        fareList = shopFareList;
        totalFare = totalDeliveryFee;
    }

    //取消、返回按钮事件
    private void dismissDialog() {
        // Closes the dialog only if it is still showing.
        if (isShowing()) {
            dismiss();
        }
    }

    private void initContent() {
        ListView lvServices = (ListView) findViewById(R.id.lv_shop_fare);
        // With two rows or fewer the list wraps its content, so a short list does not keep the
        // height the layout gives it; longer lists keep the layout's own params.
        if (fareList.size() <= 2) {
            lvServices.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        lvServices.setAdapter(new ShipFareAdapter(
                getContext(), fareList));
        TextView tvTotal = (TextView) findViewById(R.id.tv_fare_sum);
        // Puts the formatted total into the cart1_fare_total string, then passes the tips text and
        // the cart_color_999999 colour to CartTextUtils.highlightText, which fills tvTotal.
        CartTextUtils.highlightText(
                StringUtil.getFormattedString(R.string.cart1_fare_total, new Object[]{StringUtil.formatDecimal(totalFare)}),
                tvTotal,
                StringUtil.getStringRes(R.string.cart1_fare_tips_info),
                SuningApplication.getInstance().getResources().getColor(R.color.cart_color_999999));
        findViewById(R.id.btn_service_dialog_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart2_shop_fare);
        if (getWindow() != null) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window takes 88% of the display width, e.g. 1080 px gives (int) 950.4 = 950 px;
            // setAttributes must follow for the change to apply.
            lp.width = (int) (display.getWidth() * 0.88); //设置宽度
            getWindow().setAttributes(lp);
        }
        // Runs after setContentView, because initContent looks up its views by id in that layout.
        initContent();
    }
}
