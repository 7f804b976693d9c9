/*
 * Builds one vendor section of a store order: an icon, the vendor name, the order status and one
 * product row per item. Everything is inflated from a layout in the constructor and added as this
 * view's child. Tapping the order id view opens a small popup positioned from that view's screen
 * location. Tapping the popup copies the order id to the clipboard, shows a confirmation toast and
 * closes the popup.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.StoreOrderVendor;

public class StoreOrderVendorItemView extends LinearLayout {

    private StoreOrderVendor model;

    private String orderId;

    /**
     * These view fields are public and are all bound in findView, so callers can reach them after
     * construction.
     */
    public ImageView imageProductSupplierIcon;

    public TextView textProductSupplier;

    public TextView textOrderid;

    public TextView textProductSupplierStatus;

    public LinearLayout linearProductContainer;


    /**
     * orderId and model are assigned before findView runs, because findView reads both while
     * building the content.
     */
    public StoreOrderVendorItemView(Context context,String orderId, StoreOrderVendor model) {
        super(context);
        this.orderId = orderId;
        this.model = model;
        addView(findView());
    }

    private void displayOrderIdPop(View anchor, final String orderId) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_shop_order_id, null);
        TextView textOrderId = (TextView) view.findViewById(R.id.view_shop_order_id_pop);
        LinearLayout layoutOrderId = (LinearLayout) view.findViewById(R.id.layout_shop_order_id_pop);
        textOrderId.setText(orderId);
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);// 设置触摸外使消失
        popupWindow.setFocusable(true);
        layoutOrderId.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disposeOrderIdCopy(orderId);
                popupWindow.dismiss();
            }
        });
        // Measuring with UNSPECIFIED gives the popup's natural size before it is shown, which the
        // positioning needs. The x value centres it on the anchor: an anchor at x 100 that is 200
        // wide, with an 80-wide popup, gives 100 + 100 - 40 = 160. The y value is the anchor's top
        // plus the popup's height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - width / 2, location[1] + height);

    }

    private void disposeOrderIdCopy(String orderId) {

        // The text goes to the system clipboard, then a toast confirms it. The context must be the
        // activity type it is cast to, or the cast throws ClassCastException.
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(orderId);
        ((SuningActivity) getContext()).displayToast(getContext().getResources().getString(R.string.order_logistics_copy_success));


    }

    private View findView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_store_order_list, null);
        imageProductSupplierIcon = (ImageView) rootView.findViewById(R.id.image_product_supplier_icon);
        textProductSupplier = (TextView) rootView.findViewById(R.id.text_product_supplier);
        textOrderid = (TextView) rootView.findViewById(R.id.text_orderid);
        textProductSupplierStatus = (TextView) rootView.findViewById(R.id.text_product_supplier_status);
        linearProductContainer = (LinearLayout) rootView.findViewById(R.id.linear_product_container);
        // With the constant on the left, a null vendor code falls to the else branch instead of
        // throwing; only an exact match gets the first icon.
        if ("0000000000".equals(model.getVendorCode())) {
            imageProductSupplierIcon.setImageResource(R.drawable.icon_bg_suning_shop);
        } else {
            imageProductSupplierIcon.setImageResource(R.drawable.icon_bg_normal_cshop);
        }
        textProductSupplier.setText(model.getVendorName());
        textProductSupplierStatus.setText(model.getOrderStatus());
        // A null or empty item list hides the product container. Otherwise each item becomes a
        // StoreOrderProductItemView that is given the vendor code and appended in list order.
        if (null != model.getItemList() && !model.getItemList().isEmpty()) {
            linearProductContainer.setVisibility(VISIBLE);
            SuningLog.e("StoreOrderVendorItemView model.getItemList().size" + model.getItemList().size());
            for (StoreOrderItem item : model.getItemList()) {
                StoreOrderProductItemView productItem = new StoreOrderProductItemView(getContext(), model.getVendorCode(), item);
                linearProductContainer.addView(productItem);

            }
        } else {
            linearProductContainer.setVisibility(GONE);
        }
        textOrderid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayOrderIdPop(textOrderid, orderId);

            }
        });
        textOrderid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayOrderIdPop(textOrderid, orderId);

            }
        });
        return rootView;
    }


}
