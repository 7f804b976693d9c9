package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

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
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ShopInfo;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.List;

/**
 * 门店运费详情弹层
 */

public class ShopFareDialog extends Dialog {

    private List<Cart2ShopInfo> shops;
    private String fareSum;

    public ShopFareDialog(Context context) {
        super(context, R.style.customdialog);
    }

    private void initViews() {
        ListView lvShopFare = findViewById(R.id.lv_shop_fare);
        if (shops.size() <= 2) {
            lvShopFare.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        lvShopFare.setAdapter(new ShopFareAdapter(getContext(), shops));

        TextView tvFareSum = findViewById(R.id.tv_fare_sum);
        tvFareSum.setText(StringUtil.getString(R.string.act_cart2_fare_sum, new Object[]{fareSum}));

        findViewById(R.id.btn_service_dialog_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfShowing();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart2_shop_fare);
        if (getWindow() != null) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (display.getWidth() * 0.88);
            getWindow().setAttributes(params);
        }
        initViews();
    }

    public ShopFareDialog(Context context, List<Cart2ShopInfo> shops, String fareSum) {
        this(context);
        this.shops = shops;
        this.fareSum = fareSum;
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            this.dismiss();
        }
    }
}
