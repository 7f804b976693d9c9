/*
 * Shows a bottom dialog listing payment methods, tracks the one the user taps, and hands it to
 * listeners. The constructor stores the list, the current selection, the price and the button
 * text. onCreate inflates the layout, and initViews wires the close icon, the optional price line,
 * the confirm text and the list. selectedPay is shared by the adapter rows and the confirm text:
 * the rows draw the check mark from it and overwrite it on tap, and the confirm text passes it to
 * PaymentConfirmListener without dismissing.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2PayInfo;
import com.mivaro.mobile.hkebuy.util.StringUtil;

import java.util.List;

public class PaymentDialog extends Dialog {
    /**
     * Current choice; starts as the caller's value and may be null, in which case no row shows a
     * check until one is tapped.
     */
    private Cart2PayInfo selectedPay;
    private PaymentAdapter adapter;
    private PaymentConfirmListener confirmListener;
    private PaymentSelectListener selectListener;
    private String orderPrice;
    private String closeText;
    private CloseListener closeListener;

    /**
     * Empty price and close text hide the price line and keep the layout's own button label;
     * cancelable is true.
     */
    public PaymentDialog(Context context, List<Cart2PayInfo> list, Cart2PayInfo selected) {
        this(context, list, selected, "", "", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups in initViews need the content view to be set first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart2_select_payment);
        initViews();
    }

    public PaymentDialog(Context context, List<Cart2PayInfo> list,
                         Cart2PayInfo selected, String orderPrice, String closeText, boolean cancelable) {
        // The window is pinned to the bottom at full height. setCancelable runs after
        // setCanceledOnTouchOutside, so the caller's flag is the final cancelable setting.
        super(context, R.style.dialog_float_up);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.selectedPay = selected;
        this.adapter = new PaymentAdapter(getContext(), list);
        this.orderPrice = orderPrice;
        this.closeText = closeText;
        setCancelable(cancelable);
    }

    private void initViews() {
        // The close icon notifies closeListener, if one is set, before dismissing.
        findViewById(R.id.iv_title_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != closeListener) {
                    closeListener.onClose();
                }
                dismiss();
            }
        });
        TextView priceText = findViewById(R.id.tv_order_price);
        // With a price, it is formatted into a string resource and parsed as HTML; without one,
        // the price line is hidden and a tap on the space view dismisses the dialog instead.
        if (!TextUtils.isEmpty(orderPrice)) {
            priceText.setText(Html.fromHtml(StringUtil.getFormattedString(
                    R.string.act_cart2_cod_pay_price, orderPrice)));
        } else {
            priceText.setVisibility(View.GONE);
            findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        TextView closeText = findViewById(R.id.tv_close);
        // The caller's text replaces the layout's label only when it is non-empty.
        if (!TextUtils.isEmpty(this.closeText)) {
            closeText.setText(this.closeText);
        }
        // Confirming passes the current selection, which may be null, and the dialog stays open
        // after this click.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != confirmListener) {
                    confirmListener.onConfirm(selectedPay);
                }
            }
        });
        ListView listView = findViewById(R.id.lv_pay);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
    }

    public void setSelectListener(PaymentSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setConfirmListener(PaymentConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private class PaymentItemHolder {
        ImageView icon;
        TextView nameText;
        TextView promotionText;
        TextView descText;
        TextView promptText;
        ImageView checkIcon;
    }

    public class PaymentAdapter extends BaseAdapter {
        private Context context;
        private List<Cart2PayInfo> payList;

        public PaymentAdapter(Context context, List<Cart2PayInfo> payList) {
            this.context = context;
            this.payList = payList;
        }

        @Override
        public int getCount() {
            return payList.size();
        }

        @Override
        public Cart2PayInfo getItem(int i) {
            return payList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, which fits hasStableIds returning false.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            PaymentItemHolder holder;
            // View holder pattern: child lookups happen once per inflated row and are reused when
            // the list recycles the view.
            if (view == null) {
                holder = new PaymentItemHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.dialog_cart2_select_payment_item, null, false);
                holder.icon = view.findViewById(R.id.iv_pay);
                holder.nameText = view.findViewById(R.id.tv_pay_name);
                holder.promotionText = view.findViewById(R.id.tv_pay_promotion);
                holder.descText = view.findViewById(R.id.tv_pay_desc);
                holder.promptText = view.findViewById(R.id.tv_pay_prompt);
                holder.checkIcon = view.findViewById(R.id.iv_pay_check);
                view.setTag(holder);
            } else {
                holder = (PaymentItemHolder) view.getTag();
            }
            final Cart2PayInfo payInfo = getItem(position);
            holder.nameText.setText(payInfo.getLabel());
            holder.icon.setImageResource(payInfo.getIconRes());
            // The detail, hint and extra-info texts each show only when non-empty, and are hidden
            // otherwise so that a recycled row does not keep old text visible.
            if (!TextUtils.isEmpty(payInfo.getDetail())) {
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(payInfo.getDetail());
            } else {
                holder.descText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payInfo.getHint())) {
                holder.promptText.setVisibility(View.VISIBLE);
                holder.promptText.setText(payInfo.getHint());
            } else {
                holder.promptText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payInfo.getExtraInfo())) {
                holder.promotionText.setVisibility(View.VISIBLE);
                holder.promotionText.setText(payInfo.getExtraInfo());
            } else {
                holder.promotionText.setVisibility(View.GONE);
            }

            if (payInfo.isEnabled()) {
                holder.nameText.setEnabled(true);
                holder.descText.setEnabled(true);
                // A row is checked when its payType equals the selection's, or when it is a
                // pay-now option and the selection is online-only; for example, selecting an
                // online-only method also checks the pay-now row.
                if (selectedPay != null && (
                        (payInfo.isPayNow() && selectedPay.isOnlineOnly()) ||
                                payInfo.payType.equals(selectedPay.payType))) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap stores this row as the selection, redraws all rows so the check
                        // mark moves, and then tells selectListener.
                        selectedPay = payInfo;
                        notifyDataSetChanged();
                        if (null != selectListener) {
                            selectListener.onSelect(payInfo);
                        }
                    }
                });
            } else {
                // Disabled rows are dimmed and never show the check.
                holder.nameText.setEnabled(false);
                holder.descText.setEnabled(false);
                holder.checkIcon.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Receives the selection at the moment the confirm text is tapped.
     */
    public interface PaymentConfirmListener {
        void onConfirm(Cart2PayInfo payInfo);
    }

    public interface PaymentSelectListener {
        void onSelect(Cart2PayInfo selectedPay);
    }

    /**
     * Called from the close icon just before dismissing.
     */
    public interface CloseListener {
        void onClose();
    }
}
