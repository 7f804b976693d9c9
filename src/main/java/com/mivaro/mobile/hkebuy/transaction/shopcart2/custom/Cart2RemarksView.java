/*
 * Single-shop remark editor for the order screen. Both constructors cast the context to
 * ConfirmOrderInfoActivity, so the view must be created with that activity. parser builds the
 * field with a RemarkTextWatcher that writes edits back to the shop info. update must come after
 * parser because it uses the field and watcher created there.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ConfirmOrderInfoActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.AngleBracketFilter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.RemarkTextWatcher;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ShopInfo;

public class Cart2RemarksView extends Cart2BaseView {

    private ConfirmOrderInfoActivity mActivity;
    private RemarkTextWatcher remarksWatcher;
    private EditText etAttach;
    private Cart2ShopInfo shopInfo;

    public Cart2RemarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (ConfirmOrderInfoActivity) context;
    }

    public Cart2RemarksView(Context context) {
        super(context);
        mActivity = (ConfirmOrderInfoActivity) context;
    }

    /**
     * @param shopInfo
     * @see 解析构造视图
     */
    public void parser(Cart2ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
        getView();
    }

    private void getView() {
        removeAllViews();
        View view = inflate(R.layout.layout_cart2_shop_remarks, null);
        etAttach = (EditText) view.findViewById(R.id.et_cart2_oshop);
        if (!TextUtils.isEmpty(shopInfo.remark)) {
            etAttach.setText(shopInfo.remark);
        }
        // The watcher is added after the stored remark is set, so loading it is not reported as an
        // edit.
        remarksWatcher = new RemarkTextWatcher(shopInfo);
        etAttach.addTextChangedListener(remarksWatcher);
        // Input is limited to 85 characters and must pass the angle-bracket filter.
        etAttach.setFilters(new InputFilter[]{new AngleBracketFilter(), new InputFilter.LengthFilter(85)});
        // Both a tap and gaining focus ask the activity to scroll to the order section, so the
        // field is in view while typing.
        etAttach.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.scrollToOrder();
            }
        });
        etAttach.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mActivity.scrollToOrder();
                }
            }
        });
        addViewWidthMatch(view);
    }

    /**
     * 更新备注
     *
     * @param shopInfo
     */
    public void update(Cart2ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
        // The watcher is detached while the text is set in code, so loading the new remark is not
        // written back as an edit. It is re-attached afterwards, pointed at the new shop info.
        etAttach.removeTextChangedListener(remarksWatcher);
        // A null remark becomes an empty string on the shop info itself, which the setText and
        // length call below rely on.
        if(shopInfo.remark==null){
            shopInfo.remark="";
        }
        etAttach.setText(shopInfo.remark);
        // Puts the caret at the end of the remark. The exception is caught and logged because the
        // field's filters can leave the shown text shorter than the remark, e.g. a 90-character
        // remark shown as 85.
        try {
            etAttach.setSelection(shopInfo.remark.length());
        } catch (IndexOutOfBoundsException e) {
            SuningLog.e("", e);
        }
        remarksWatcher.setShopInfo(shopInfo);
        etAttach.addTextChangedListener(remarksWatcher);
    }

}
