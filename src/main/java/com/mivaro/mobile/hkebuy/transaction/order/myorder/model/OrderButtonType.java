/*
 * Lists the actions an order list entry can show, pairing each constant with its display text.
 * Each label is fetched through StringUtil.getStringRes once, while the enum class initialises,
 * and is then kept unchanged. The text therefore does not follow a later language change.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.StringUtil;

/**
 * 订单列表按钮
 */
public enum OrderButtonType {
    PAY(StringUtil.getStringRes(R.string.order_item_goto_pay)),
    CONFIRM(StringUtil.getStringRes(R.string.order_item_confirm_accept)),
    COMMENT(StringUtil.getStringRes(R.string.order_item_evaluate)),
    COMMENT_AGAIN(StringUtil.getStringRes(R.string.order_item_eva_review)),
    LOGISTICS(StringUtil.getStringRes(R.string.order_item_query_logistic)),
    REMIND(StringUtil.getStringRes(R.string.order_item_notify_send)),
    MODIFY(StringUtil.getStringRes(R.string.order_detail_modify)),
    RETURN(StringUtil.getStringRes(R.string.order_detail_want_return)),
    PAY_OTHER(StringUtil.getStringRes(R.string.order_item_other_pay_order)),
    CANCEL(StringUtil.getStringRes(R.string.order_item_cancle_order)),
    MORE(StringUtil.getStringRes(R.string.order_list_more));

    private String label;

    private OrderButtonType(String str) {
        this.label = str;
    }

    public String getLabel() {
        return label;
    }

}
