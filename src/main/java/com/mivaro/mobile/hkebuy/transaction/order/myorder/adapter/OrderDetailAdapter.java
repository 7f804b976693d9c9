/*
 * Binds the product lines of one order into list rows. Each row shows an install/service link or
 * phone number, the latest logistics trace, the product card and up to four configurable action
 * buttons. getView runs four binders on a recycled row, and each binder sets its section's
 * visibility in every branch so that stale state does not carry over. setData must supply both the
 * item list and the order info before rows are drawn, because the image URL and the logistics
 * screen read the order's vendor code and id. Taps are reported out through the item and button
 * listeners; the install action and logistics screen are opened here directly.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.LogisticsDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.CommBtnAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.InstallInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderInfo;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderItemFlags;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReturnItem;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderTraceRecord;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情适配器
 *
 */
public class OrderDetailAdapter extends BaseAdapter {

    public final String tag = OrderDetailAdapter.class.getSimpleName();
    private List<OrderReturnItem> products;
    /**
     * Read unconditionally by bindProduct and openLogistics, so it must be non-null whenever rows
     * are bound or the logistics trace is tapped.
     */
    private OrderInfo orderInfo;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both listeners are optional; while one is null, the taps it would handle are ignored.
     */
    private OnItemClickListener itemClickListener;
    private OnBtnClickListener btnClickListener;

    public OrderDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (products != null) {
            return products.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (products != null) {
            return products.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_order_detail_product, null);
            viewHolder = new ProductViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }
        OrderReturnItem product = (OrderReturnItem) getItem(position);
        // A null entry returns the recycled row without rebinding any section.
        if (product != null) {
            bindActionButton(product, viewHolder);
            bindLogisticsInfo(product, viewHolder);
            bindProduct(product, viewHolder);
            bindButtons(product, viewHolder);
        }
        return convertView;
    }

    /**
     * Install type "1" shows the link text with a right arrow and opens a web page when tapped.
     * Type "2" shows the phone label followed by the number, with no icon, and offers a dial
     * dialog. A missing record or any other type hides the view.
     */
    private void bindActionButton(final OrderReturnItem product, ProductViewHolder viewHolder) {
        final InstallInfo install = product.getInstallInfo();
        if (install != null) {
            viewHolder.installInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(install);
                }
            });
            if ("1".equals(install.getType())) {
                viewHolder.installInfo.setVisibility(View.VISIBLE);
                Drawable drawable_disable = context.getResources().getDrawable(R.drawable.public_icon_jump_page_right);
                // setCompoundDrawables uses the drawable's own bounds, so they are set here to a
                // 15dp square converted to pixels; without bounds, the icon would not be sized as
                // intended.
                drawable_disable.setBounds(0, 0, DimenUtils.dip2px(context, 15f), DimenUtils.dip2px(context, 15f));
                viewHolder.installInfo.setCompoundDrawables(null, null, drawable_disable, null);
                viewHolder.installInfo.setText(install.getLinkText());
            } else if ("2".equals(install.getType())) {
                viewHolder.installInfo.setVisibility(View.VISIBLE);
                // Clears the arrow a recycled row may still carry from a type "1" binding.
                viewHolder.installInfo.setCompoundDrawables(null, null, null, null);
                viewHolder.installInfo.setText(install.getPhoneLabel() + install.getPhone());
            } else {
                viewHolder.installInfo.setVisibility(View.GONE);
            }
        } else {
            viewHolder.installInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The section appears only when the trace has non-empty content. When a check code is present,
     * it is appended after the pick-code label; for example, content "Signed" with code "73A1"
     * shows "Signed", then the label, then "73A1".
     */
    private void bindLogisticsInfo(final OrderReturnItem product, ProductViewHolder viewHolder) {
        final OrderTraceRecord traceRecord = product.getLogisticInfo();
        if (traceRecord != null && !TextUtils.isEmpty(traceRecord.getContent())) {
            viewHolder.logisticsLayout.setVisibility(View.VISIBLE);
            String traceContent = traceRecord.getContent();
            if (!TextUtils.isEmpty(traceRecord.getCheckCode())) {
                traceContent += context.getString(R.string.order_new_pick_code) + traceRecord.getCheckCode();
            }
            viewHolder.logisticsInfo.setText(traceContent);
            viewHolder.logisticsTime.setText(traceRecord.getTime());
            viewHolder.packageNum.setText(traceRecord.getIndex());
            // The icon depends only on whether the trace carries a package index: one drawable
            // when it does, the other when it is empty.
            if (!TextUtils.isEmpty(traceRecord.getIndex())) {
                viewHolder.logisticsIcon.setImageResource(R.drawable.logistics_car_icon);
            } else {
                viewHolder.logisticsIcon.setImageResource(R.drawable.logistics_car_icon_one);
            }
            // The text and the surrounding layout both open the same logistics screen, so a tap
            // anywhere in the section works.
            viewHolder.logisticsInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLogistics(product);
                }
            });
            viewHolder.logisticsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLogistics(product);
                }
            });
        } else {
            viewHolder.logisticsLayout.setVisibility(View.GONE);
        }
    }

    private void bindProduct(final OrderReturnItem product, ProductViewHolder viewHolder) {
        // The image URL is built from the order-level vendor code plus this item's part number,
        // with a default drawable while loading or on failure.
        Meteor.with(context).loadImage(PriceFormatter.buildImageUrl(orderInfo.getVendorCode(), product.getPartNumber()), viewHolder.productIcon, R.drawable.default_backgroud);
        OrderItemFlags flag = product.getItemFlag();
        // The gift flag "1" takes priority over a return status, so a gift that is also being
        // returned shows the gift tag. INVISIBLE, rather than GONE, keeps the tag's space in the
        // layout.
        if (flag != null && "1".equals(flag.getGiftFlag())) {
            viewHolder.productTip.setText(R.string.myebuy_promotion_zengpin);
            viewHolder.productTip.setBackgroundColor(context.getResources().getColor(R.color.color_99f60));
            viewHolder.productTip.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(product.getReturnStatus())) {
            viewHolder.productTip.setVisibility(View.VISIBLE);
            viewHolder.productTip.setBackgroundColor(context.getResources().getColor(R.color.color_99313131));
            viewHolder.productTip.setText(product.getReturnStatus());
        } else {
            viewHolder.productTip.setVisibility(View.INVISIBLE);
        }
        // Goods flag "1" or "2" selects one of two warehouse labels; any other value or a missing
        // flag removes the label.
        if (flag != null && "1".equals(flag.getGoodFlag())) {
            viewHolder.productPlace.setText(R.string.shenzhencang);
            viewHolder.productPlace.setVisibility(View.VISIBLE);
        } else if (flag != null && "2".equals(flag.getGoodFlag())) {
            viewHolder.productPlace.setText(R.string.hongkongcang);
            viewHolder.productPlace.setVisibility(View.VISIBLE);
        } else {
            viewHolder.productPlace.setVisibility(View.GONE);
        }
        viewHolder.productName.setText(product.getProductName());
        viewHolder.productSpec.setVisibility(View.GONE);
        // The currency symbol is prefixed to the decimal-formatted price, and the whole string is
        // styled by getPriceSpan with a 15sp size converted to pixels.
        SpannableString productPrice = PriceFormatter.getPriceSpan(StringUtil.getStringRes(R.string.char_renminbi) + StringUtil.formatDecimal(product.getPrice()), DimenUtils.sp2px(context, 15f));
        viewHolder.productPrice.setText(productPrice);
        // The quantity is formatted as an integer and placed into the "X" count template.
        viewHolder.productQty.setText(context.getString(R.string.cart1_num_prefix_X_1, StringUtil.formatPriceToInt(product.getQty())));
        //取货码
        viewHolder.pickCodeText.setVisibility(View.GONE);

        // The add-to-cart icon is offered only when the can-add-cart flag is "1"; a tap hands the
        // bound product to the item listener.
        if (flag != null && "1".equals(flag.getCanAddCartFlag())) {
            viewHolder.carAddIcon.setVisibility(View.VISIBLE);
            viewHolder.carAddIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(product);
                    }
                }
            });
        } else {
            viewHolder.carAddIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list and the order info together and requests a redraw. The list is kept by
     * reference, not copied, so later changes the caller makes to it appear on the next redraw.
     */
    public void setData(List<OrderReturnItem> products, OrderInfo orderInfo) {
        this.products = products;
        this.orderInfo = orderInfo;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Only types "1" and "2" do anything; other types are ignored.
     */
    private void handleAction(final InstallInfo installInfo) {
        if ("1".equals(installInfo.getType())) {
            ActivityNavigator nav = new ActivityNavigator(context);
            nav.openWebView(installInfo.getUrl());
        } else if ("2".equals(installInfo.getType())) {
            // The context is cast to the app's activity type for the dialog helper, so this
            // adapter must be built with such an activity, or the cast throws when the phone
            // action is tapped.
            PriceFormatter.showDialog((SuningActivity) context, null,
                    installInfo.getPhone(), context.getString(R.string.pub_cancel), null,
                    context.getString(R.string.setting_phone_call),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in and leaves
                            // placing the call to the user, so no call permission is involved.
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + installInfo.getPhone()));
                            context.startActivity(intent);
                        }
                    });
        }
    }

    private void openLogistics(OrderReturnItem orderProduct) {
        // The logistics screen receives the order id, this item's id and the order's vendor code,
        // passed as the supplier code.
        Intent intent = new Intent(context, LogisticsDetailActivity.class);
        intent.putExtra("orderId", orderInfo.getOrderId());
        intent.putExtra("omsItemId", orderProduct.getOmsItemId());
        intent.putExtra("supplierCode", orderInfo.getVendorCode());
        context.startActivity(intent);
    }

    /**
     * Looks up every child view once per inflated row, so recycled rows skip findViewById.
     */
    class ProductViewHolder {
        public View itemView;
        public ImageView logisticsIcon;
        public TextView packageNum;
        public TextView logisticsInfo;
        public TextView logisticsTime;
        public ImageView logisticsArrow;
        public RelativeLayout logisticsLayout;
        public TextView installInfo;
        public ImageView productIcon;
        public TextView productTip;
        public TextView productPlace;
        public TextView productName;
        public TextView productSpec;
        public TextView productPrice;
        public TextView productQty;
        public ImageView carAddIcon;
        public TextView pickCodeText;
        public LinearLayout buttonLayout;
        /**
         * The fixed slot order btn_0 to btn_3 matters: bindButtons maps entries by slot index, and
         * showMoreMenu anchors its popup on slot 3.
         */
        private List<Button> buttons = new ArrayList<Button>();

        public ProductViewHolder(View itemView) {
            this.itemView = itemView;
            logisticsIcon = (ImageView) itemView.findViewById(R.id.image_logistics_icon);
            packageNum = (TextView) itemView.findViewById(R.id.text_package_num);
            logisticsInfo = (TextView) itemView.findViewById(R.id.text_logistics_info);
            logisticsTime = (TextView) itemView.findViewById(R.id.text_logistics_time);
            logisticsArrow = (ImageView) itemView.findViewById(R.id.image_logistics_arrow);
            logisticsLayout = (RelativeLayout) itemView.findViewById(R.id.relative_logistics);
            installInfo = (TextView) itemView.findViewById(R.id.text_install_info);
            productIcon = (ImageView) itemView.findViewById(R.id.image_icon);
            productTip = (TextView) itemView.findViewById(R.id.text_product_tip);
            productPlace = (TextView) itemView.findViewById(R.id.text_product_place);
            productName = (TextView) itemView.findViewById(R.id.text_product_name);
            productSpec = (TextView) itemView.findViewById(R.id.text_product_spec);
            productPrice = (TextView) itemView.findViewById(R.id.text_product_price);
            productQty = (TextView) itemView.findViewById(R.id.text_product_qty);
            carAddIcon = (ImageView) itemView.findViewById(R.id.image_car_add);
            pickCodeText = (TextView) itemView.findViewById(R.id.text_get_pro_code);
            buttons.add((Button) itemView.findViewById(R.id.btn_0));
            buttons.add((Button) itemView.findViewById(R.id.btn_1));
            buttons.add((Button) itemView.findViewById(R.id.btn_2));
            buttons.add((Button) itemView.findViewById(R.id.btn_3));
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.linear_btn);
        }

    }

    /**
     * 绑定配置下来的动态按钮
     */

    private void bindButtons(final OrderReturnItem product, final ProductViewHolder viewHolder) {
        // The count is captured per bind so that click handlers route by the number of entries the
        // row was drawn with.
        final int count;
        if (product.getItemBtnList() != null && product.getItemBtnList().size() > 0) {
            viewHolder.buttonLayout.setVisibility(View.VISIBLE);
            count = product.getItemBtnList().size();
            // All four slots are hidden first so that slots beyond this item's entries do not keep
            // text from a recycled row; INVISIBLE keeps their width, so visible buttons stay in
            // place.
            for (int i = 0; i < viewHolder.buttons.size(); i++) {
                viewHolder.buttons.get(i).setVisibility(View.INVISIBLE);
            }
            if (count <= 4) {

                for (int i = 0; i < count; i++) {
                    CommBtnModel itemModel = product.getItemBtnList().get(i);
                    viewHolder.buttons.get(i).setText(itemModel.getText());
                    viewHolder.buttons.get(i).setVisibility(View.VISIBLE);
                }
            } else {
                // With more than four entries, slots 0 to 2 show entries 0 to 2 and slot 3 becomes
                // "more". For example, six entries show entries 0, 1 and 2 inline, and entries 3,
                // 4 and 5 go to the popup.
                for (int i = 0; i < 4; i++) {
                    viewHolder.buttons.get(i).setVisibility(View.VISIBLE);
                    if (i == 3) {
                        viewHolder.buttons.get(i).setText(R.string.order_list_more);
                    } else {
                        CommBtnModel itemModel = product.getItemBtnList().get(i);
                        viewHolder.buttons.get(i).setText(itemModel.getText());
                    }
                }
            }
            // Listeners are attached to all four slots on every bind, replacing the previous
            // item's handlers. Each handler holds its slot index and the product it was bound
            // with.
            for (int i = 0; i < viewHolder.buttons.size(); i++) {
                final int index = i;
                viewHolder.buttons.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        SuningLog.d(tag, "onClick index = " + index);
                        // With at most four entries, slot i fires entry i. With more, slot 3 opens
                        // the overflow popup and the other slots fire their own entries.
                        if (count <= 4) {
                            if (btnClickListener != null) {
                                btnClickListener.onButtonClick(product.getItemBtnList().get(index).getType(), null,
                                        product.getItemBtnList().get(index).getUrl(), product);
                            }
                        } else {
                            if (index == 3) {
                                showMoreMenu(product, viewHolder.buttons);
                            } else {
                                if (btnClickListener != null) {
                                    btnClickListener.onButtonClick(product.getItemBtnList().get(index).getType(), null,
                                            product.getItemBtnList().get(index).getUrl(), product);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            viewHolder.buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is focusable and touchable outside, with a background drawable set, so a touch
     * outside it closes it.
     */
    private void showMoreMenu(final OrderReturnItem product, List<Button> buttons) {
        final PopupWindow mPw = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mPw.setBackgroundDrawable(new BitmapDrawable());
        mPw.setOutsideTouchable(true);
        mPw.setFocusable(true);

        View popView = LayoutInflater.from(context).inflate(R.layout.layout_order_more_pop, null);
        ListView btnList = (ListView) popView.findViewById(R.id.lv_btns);
        // subList is a view of the item's list from index 3 to the end: exactly the entries not
        // shown inline.
        List<CommBtnModel> btnModel = product.getItemBtnList().subList(3, product.getItemBtnList().size());
        CommBtnAdapter mBtnAdapter = new CommBtnAdapter(LayoutInflater.from(context), btnModel);
        // Choosing an entry forwards its type and URL like an inline button, then closes the
        // popup.
        mBtnAdapter.setOnButtonClickListener(new CommBtnAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommBtnModel itemModel) {
                if (btnClickListener != null) {
                    btnClickListener.onButtonClick(itemModel.getType(), null, itemModel.getUrl(), product);
                }
                mPw.dismiss();
            }
        });
        btnList.setAdapter(mBtnAdapter);
        // The content is measured with UNSPECIFIED specs to get its natural size before it is
        // shown, because the position below is computed from that width and height.
        popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int width = popView.getMeasuredWidth();
        int height = popView.getMeasuredHeight();

        mPw.setContentView(popView);
        int[] location = new int[2];
        buttons.get(3).getLocationOnScreen(location);

        // Centres the popup over slot 3 and places its bottom at the button's top. For example, a
        // button at x 600 with width 200 and a popup 300 wide gives x = 600 + 100 − 150 = 550; a
        // button top at 1500 and a popup 400 tall gives y = 1100.
        mPw.showAtLocation(buttons.get(3), Gravity.NO_GRAVITY, location[0] + buttons.get(3).getWidth() / 2 - width / 2,
                location[1] - height);
    }

    public void setBtnClickListener(OnBtnClickListener listener) {
        this.btnClickListener = listener;
    }

    /**
     * 按钮点击回调接口
     */
    public interface OnBtnClickListener {

        /**
         * btnCode carries the configured button type and actionUrl its URL; every call in this
         * adapter passes null for param.
         */
        public void onButtonClick(String btnCode, String param, String actionUrl,
                                  OrderReturnItem product);
    }

    /**
     * Item点击监听器
     */
    public interface OnItemClickListener {
        /**
         * Fired only by the add-to-cart icon, with the product bound to that row.
         */
        void onItemClick(OrderReturnItem product);
    }
}
