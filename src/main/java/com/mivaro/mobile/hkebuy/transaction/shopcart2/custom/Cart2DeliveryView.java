/*
 * Shows the delivery block for an order. When the order can be delivered it shows the receiver's
 * name, phone and full address; when it cannot, it shows a prompt to pick an address. It can also
 * show a pick-up hint and an ID number field. initView must run first, because it inflates the
 * layout and binds every view field. updateDeliveryInfo then sets visibility and text from the
 * order and delivery models, records the measured block height and restores any saved ID number
 * for the receiver. The getters let the caller check the no-delivery state and read the entered ID
 * number.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2BasicInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;

public class Cart2DeliveryView extends Cart2BaseView {
    private View deliveryLayout;
    private TextView tvNoDelivery, tvPickHint;
    private View hasDeliveryLayout;
    private TextView tvDeliveryName;
    private TextView tvDeliveryPhone;
    private TextView tvDeliveryAddress;
    private View userIDNumberLayout;
    private EditText etUserIDNumber;
    /**
     * Click handler for the whole address block; initView stores it before getView attaches it.
     */
    private OnClickListener mOnClickListener;

    public Cart2DeliveryView(Context context) {
        super(context);
    }

    public Cart2DeliveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Natural height of the address block; it is set only on the deliverable path of
     * updateDeliveryInfo and stays 0 until then.
     */
    private int mDeliveryViewHeight;

    private void getView() {
        // Clears any earlier inflation, so repeated initView calls leave a single copy of the
        // layout.
        removeAllViews();
        View view = inflate(R.layout.layout_cart2_delivery, null);
        deliveryLayout = view.findViewById(R.id.rl_cart2_delivery);
        deliveryLayout.setOnClickListener(mOnClickListener);
        // The address block and the ID row both start hidden until updateDeliveryInfo supplies
        // data.
        deliveryLayout.setVisibility(View.GONE);
        tvPickHint = (TextView) deliveryLayout.findViewById(R.id.tv_cart2_support_pick);
        tvNoDelivery = (TextView) deliveryLayout.findViewById(R.id.tv_cart2_no_delivery);
        hasDeliveryLayout = deliveryLayout.findViewById(R.id.ll_cart2_delivery);
        tvDeliveryName = (TextView) hasDeliveryLayout.findViewById(R.id.tv_cart2_delivery_user);
        tvDeliveryPhone = (TextView) hasDeliveryLayout.findViewById(R.id.tv_cart2_delivery_phone);
        tvDeliveryAddress = (TextView) hasDeliveryLayout.findViewById(R.id.tv_cart2_delivery_address);
        userIDNumberLayout = view.findViewById(R.id.ll_cart2_delivery_id_number);
        userIDNumberLayout.setVisibility(View.GONE);
        etUserIDNumber = (EditText) view.findViewById(R.id.et_cart2_delivery_id_num);
        etUserIDNumber.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching a field that still shows the masked saved number clears it, so the user
                // types a full new number. Returning false lets the EditText handle the touch
                // normally for focus and cursor.
                boolean hasIDNumber = PriceFormatter.isMaskedText(etUserIDNumber.getText());
                if (hasIDNumber) {
                    etUserIDNumber.setText("");
                }
                return false;
            }
        });
        // Letters typed into the ID field are turned into upper case as they are entered.
        etUserIDNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The layout was inflated with a null root, so the width-matching layout params are
        // supplied here.
        addViewWidthMatch(view);
    }

    public void initView(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        getView();
    }

    public void updateDeliveryInfo(Cart2Info productInfo, Cart2DeliveryInfo info) {
        deliveryLayout.setVisibility(View.VISIBLE);
        tvPickHint.setVisibility(View.GONE);

        // A deliverable order takes one of three pick-up hint cases. With delivery plus pick-up,
        // pickHint shows only when pickHintFlag is "1". With delivery alone, the hint is hidden.
        // With pick-up only, onlyPickHint is shown.
        if(productInfo.isDeliverable()){
            tvNoDelivery.setVisibility(View.GONE);
            if(info.isDeliverySupported() && productInfo.basicInfo != null && TextUtils.equals("1", productInfo.basicInfo.pickFlag)){
                if (TextUtils.equals("1", productInfo.basicInfo.pickHintFlag)) {
                    tvPickHint.setVisibility(View.VISIBLE);
                    tvPickHint.setText(productInfo.basicInfo.pickHint);
                } else {
                    tvPickHint.setVisibility(View.GONE);
                }
            }
            else if(info.isDeliverySupported()){
                tvPickHint.setVisibility(View.GONE);
            } else{//只支持自提
                tvPickHint.setVisibility(View.VISIBLE);
                tvPickHint.setText(productInfo.basicInfo.onlyPickHint);
            }

            hasDeliveryLayout.setVisibility(View.VISIBLE);
            tvDeliveryName.setText(getString(R.string.act_cart2_delivery, info.receiverName));
            tvDeliveryPhone.setText(info.receiverMobile);

            String address = info.getFullAddressWithDetail();
            tvDeliveryAddress.setText(address);

            //可配送
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Unspecified specs measure the block at its natural size, so getViewHeight reports
            // the full height even before layout.
            deliveryLayout.measure(widthSpec, heightSpec);
            mDeliveryViewHeight = deliveryLayout.getMeasuredHeight();

            //是否显示身份证号码输入
            if (productInfo.localFields.needIdNumber) {

                userIDNumberLayout.setVisibility(View.VISIBLE);
                // The tag holds the receiver name whose saved ID was last loaded. The saved number
                // is reloaded only when the receiver changes, so text the user already typed
                // survives a refresh for the same receiver. Example: with tag "A", a new receiver
                // "B" loads B's saved number, while receiver "A" again leaves the field as it is.
                String tagName = etUserIDNumber.getTag() != null ? (String) etUserIDNumber.getTag() : "";
                if (TextUtils.isEmpty(tagName) || !tagName.equals(info.receiverName)) {
                    String idNumber = PriceFormatter.getSavedIdNumber(info.receiverName);
                    etUserIDNumber.setText(TextUtils.isEmpty(idNumber) ? "" : idNumber);
                }
                etUserIDNumber.setTag(info.receiverName);
            } else {
                userIDNumberLayout.setVisibility(View.GONE);
            }
        } else {//不可配送
            // Not deliverable: the address lines are hidden and the select-address prompt is
            // shown. The pick-up hint appears only when both pickFlag and pickHintFlag are "1".
            hasDeliveryLayout.setVisibility(View.GONE);
            tvNoDelivery.setVisibility(View.VISIBLE);
            tvNoDelivery.setText(R.string.shoppingcart_deliver_select_prompt);
            if(productInfo.basicInfo!=null && TextUtils.equals("1", productInfo.basicInfo.pickFlag)){
                if (productInfo.basicInfo != null && TextUtils.equals("1", productInfo.basicInfo.pickHintFlag)) {
                    tvPickHint.setVisibility(View.VISIBLE);
                    tvPickHint.setText(productInfo.basicInfo.pickHint);
                } else {
                    tvPickHint.setVisibility(View.GONE);
                }
            } else{
                tvPickHint.setVisibility(View.GONE);
            }
        }
    }

    public String getNoDeliveryText() {
        return tvNoDelivery.getText().toString();
    }

    public boolean isNoDelivery() {
        // True after updateDeliveryInfo took the not-deliverable path, since only that path shows
        // this prompt.
        return tvNoDelivery.getVisibility() == View.VISIBLE;
    }

    public void setNoDeliveryText(String hint) {
        tvNoDelivery.setText(hint);
    }

    public boolean isIDViewVisible() {
        return userIDNumberLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isIDEmpty() {
        // True only when the ID row is shown and the field is blank; a hidden row never counts as
        // empty.
        return userIDNumberLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etUserIDNumber.getText().toString());
    }

    public String getIDNumber() {
        return etUserIDNumber.getText().toString();
    }

    public int getViewHeight() {
        return mDeliveryViewHeight;
    }

}
