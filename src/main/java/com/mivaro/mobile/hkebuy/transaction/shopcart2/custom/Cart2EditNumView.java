/*
 * Quantity stepper for one product on the order confirmation screen. The plus and minus buttons
 * change the count by one, and tapping the number opens a dialog for typing a count. Each change
 * updates the shown number and calls queryEditNum on the hosting ConfirmOrderInfoActivity with the
 * item number and the new count. The view inflates itself in its constructors but stays hidden
 * until updateEditNumView supplies the product. Every click handler reads that product, so
 * updateEditNumView must come before any control is used.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.EditNumberDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ConfirmOrderInfoActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.statistics.StatisticsTools;

public class Cart2EditNumView extends Cart2BaseView {
	private View rlEditNum;
	private TextView tvEditNumHint, tvEditNum;
	private ImageView ivEditAdd, ivEditSub;
    /**
     * Set by casting the constructor's context, so this view can only be created with a
     * ConfirmOrderInfoActivity; any other context throws ClassCastException.
     */
    private ConfirmOrderInfoActivity mActivity;
    private Cart2ProductInfo productInfo;
	
	public Cart2EditNumView(Context context) {
        super(context);
        mActivity = (ConfirmOrderInfoActivity) context;
        getView();
    }
	public Cart2EditNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mActivity = (ConfirmOrderInfoActivity) context;
        getView();
    }
	
	private View getEditNumView(){
		View view = inflate(R.layout.cart2_order_num, null);
		rlEditNum = view.findViewById(R.id.rl_edit_num);
		tvEditNumHint = (TextView) view.findViewById(R.id.tv_edit_num_hint);
		tvEditNum = (TextView) view.findViewById(R.id.tv_edit_num);
		ivEditAdd = (ImageView) view.findViewById(R.id.iv_edit_add);
		ivEditSub = (ImageView) view.findViewById(R.id.iv_edit_sub);

        tvEditNumHint.setVisibility(GONE);
        ivEditAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each control records its own click statistics event before it acts.
                StatisticsTools.setClickEvent("772001001");
                onAddNumClick();
            }
        });
		ivEditSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("772001002");
                onSubNumClick();
            }
        });
		tvEditNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("772001003");
                onEditNumClick();
            }
        });

		rlEditNum.setVisibility(View.GONE);
		return view;
	}
	
	private void getView(){
		removeAllViews();
		addViewWidthMatch(getEditNumView());
	}

    private void onAddNumClick() {
        // The new count comes from the text on screen, not from productInfo.cmmdtyQty, so repeated
        // taps build on each other before any refresh. Example: text "3" becomes 4, and the plus
        // button is disabled if 4 reaches the available count.
        int num = PriceFormatter.stringToInt(tvEditNum.getText().toString());
        num++;
        tvEditNum.setText(String.valueOf(num));
        updateEditNumBtn(num);

        mActivity.queryEditNum(productInfo.itemNo, num);
    }

    private void onSubNumClick() {
        int num = PriceFormatter.stringToInt(tvEditNum.getText().toString());
        // Minus is disabled once the count reaches 1, which keeps taps from taking the count below
        // 1.
        num--;
        tvEditNum.setText(String.valueOf(num));
        updateEditNumBtn(num);

        mActivity.queryEditNum(productInfo.itemNo, num);
    }

    private void onEditNumClick() {
        EditNumberDialog.EditNumberDialogBuilder builder = new EditNumberDialog.EditNumberDialogBuilder();
        builder.setListener(new EditNumberDialog.NumberConfirmListener() {
            @Override
            public void onNumberConfirmed(String number) {
                int num = PriceFormatter.stringToInt(number);
                // A typed 0, or a count equal to the product's current quantity, changes nothing
                // and skips the re-query.
                if (num == 0 || num == productInfo.cmmdtyQty) {
                    return;
                }
                tvEditNum.setText(number);
                mActivity.queryEditNum(productInfo.itemNo, PriceFormatter.stringToInt(number));
            }
        });
        // The dialog opens with the current number and with the product's available count and
        // hint.
        builder.setName(tvEditNum.getText().toString());
        builder.setAvailableQty(String.valueOf(productInfo.getAvailableCount()));
        builder.setAvailableQtyMsg(productInfo.getAvailableHint());
        builder.show(mActivity.getFragmentManager());
    }


    public void updateEditNumView(boolean visible, Cart2ProductInfo productInfo) {
        this.productInfo = productInfo;
        if (visible) {
            rlEditNum.setVisibility(VISIBLE);
            tvEditNum.setText(String.valueOf(productInfo.cmmdtyQty));

            // The availability hint row shows only when the product supplies a non-empty hint.
            if(TextUtils.isEmpty(productInfo.getAvailableHint())){
                tvEditNumHint.setVisibility(GONE);
            } else{
                tvEditNumHint.setVisibility(VISIBLE);
                tvEditNumHint.setText(productInfo.getAvailableHint());
            }

            updateEditNumBtn(productInfo.cmmdtyQty);
        } else {
            rlEditNum.setVisibility(GONE);
        }
    }

    private void updateEditNumBtn(int number) {
        // Plus is enabled only below the available count, and minus only above 1. Example: with 5
        // available, number 5 gives minus enabled and plus disabled, while number 1 gives minus
        // disabled.
        boolean showAddText = number < productInfo.getAvailableCount();

        ivEditSub.setEnabled(number > 1);
        ivEditAdd.setEnabled(showAddText);
        ivEditSub.setBackgroundResource(getBackGroundRes(number > 1, false));
        ivEditAdd.setBackgroundResource(getBackGroundRes(showAddText, true));
    }

    /**
     * Maps the enabled state and the button kind to one of four drawables, so a disabled button
     * also looks disabled.
     */
    private int getBackGroundRes(boolean enable, boolean isAdd) {
        if (isAdd) {
            if (enable) {
                return R.drawable.shoppingcart_add_btn_enabled;
            } else {
                return R.drawable.shoppingcart_add_btn_disabled;
            }
        } else {
            if (enable) {
                return R.drawable.shoppingcart_sub_btn_enabled;
            } else {
                return R.drawable.shoppingcart_sub_btn_disabled;
            }
        }
    }
}
