/*
 * Binds the product rows shown in the upper part of an order, up to four action buttons per row,
 * and a popup for any extra buttons. The caller supplies data through setOrderData, and after that
 * ListView drives getCount, getItem and getView. getView fills a cached ProductViewHolder from a
 * MyProductOrderDetailNew. Its listeners forward clicks to the single OnOrderButtonClickListener,
 * or else open a web page, a dial dialog or the more-buttons popup. The isExtendedMode flag fixed
 * at construction decides whether a row shows the item id and first other link, or the
 * install/phone info line. The isLimitEnabled flag caps the row count at maxDisplayCount.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.CommBtnAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.CommBtnModel;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetailNew;
import com.mivaro.mobile.hkebuy.transaction.shopcart.util.CartTextUtils;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单模块上部分商品区adapter
 *
 */
public class MyProductOrderAdapter extends BaseAdapter {

    /**
     * Log tag for the debug lines written while binding rows.
     */
    public final String tag = MyProductOrderAdapter.class.getSimpleName();
    private Context context;

    /**
     * Default image source passed to PriceFormatter.buildImageUrl for every product except the
     * "mptm" and "lyHwg" types, which carry their own.
     */
    private String imageSource;
    //true iff isExtended
    private boolean isExtendedMode = false;
    /**
     * Row data set by setOrderData; null or empty makes getCount return 0 and getItem return null.
     */
    private List<MyProductOrderDetailNew> orderDetails;
    private LayoutInflater inflater;
    /**
     * Receives every action-button, more-popup and other-link click; when it is null those clicks
     * do nothing.
     */
    private OnOrderButtonClickListener clickListener;

    /**
     * Static and mutable, so one value is shared by every instance of this adapter; it is the row
     * cap applied while isLimitEnabled is true.
     */
    public static int maxDisplayCount = 2;
    /**
     * When true, getCount reports at most maxDisplayCount rows; setLimitEnabled toggles it and
     * refreshes the list.
     */
    private boolean isLimitEnabled;

    /**
     * The row cap starts enabled, so a new adapter shows a collapsed list until
     * setLimitEnabled(false) is called.
     */
    public MyProductOrderAdapter(Context context, boolean isExtendedMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        isLimitEnabled = true;
        this.isExtendedMode = isExtendedMode;
    }

    @Override
    public int getCount() {
        // With maxDisplayCount 2: 1 item gives 1; 5 items give 2 with the limit on and 5 with it
        // off; null or empty gives 0.
        if (orderDetails != null && orderDetails.size() > 0) {
            if (orderDetails.size() < maxDisplayCount) {
                return orderDetails.size();
            } else {
                return isLimitEnabled ? maxDisplayCount : orderDetails.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (orderDetails != null && orderDetails.size() > 0) {
            // Positions come from getCount, which never exceeds the list size, so the index is in
            // range.
            return orderDetails.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductViewHolder viewHolder;

        if (null == convertView) {
            // Inflated without a parent, so the layout's root params are not applied against the
            // list.
            convertView = inflater.inflate(R.layout.list_item_product_detail, null);
            viewHolder = new ProductViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Recycled views already hold their holder, so each field below must be set or hidden
            // on every bind to clear leftovers from the previous row.
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        final MyProductOrderDetailNew myProductOrderDetailNew = (MyProductOrderDetailNew) getItem(position);
        SuningLog.d(tag, "myProductOrderDetailNew position =" + position);
        if (null != myProductOrderDetailNew) {
            SuningLog.d(tag, "myProductOrderDetailNew null != myProductOrderDetailNew");

            // The order item id line appears only in extended mode and only when an id exists; the
            // "dan" prefix is drawn in gray by highlightText.
            if (!TextUtils.isEmpty(myProductOrderDetailNew.getOrderItemId()) && isExtendedMode) {
                viewHolder.itemIdText.setVisibility(View.VISIBLE);
                String danString = context.getString(R.string.dan_number);
                CartTextUtils.highlightText(danString + myProductOrderDetailNew.getOrderItemId(), viewHolder.itemIdText, danString, context.getResources().getColor(R.color.color_gray_999999));
            } else {
                viewHolder.itemIdText.setVisibility(View.GONE);
            }
            String url = myProductOrderDetailNew.getProductCode();
            // Extended-warranty items and type "6" use a local placeholder drawable instead of a
            // network image.
            if (myProductOrderDetailNew.isExWarranty() || "6".equals(myProductOrderDetailNew.getProductType())) {
                SuningLog.d(tag, "myProductOrderDetailNew isExWarranty position =" + position);
                Meteor.with(context).loadImage("local", viewHolder.productImage, R.drawable.image_cart2_extend);
            } else {
                SuningLog.d(tag, "myProductOrderDetailNew else position =" + position);
                SuningLog.d(tag, "myProductOrderDetailNew mAsyncImageLoader != null position =" + position);
                String imgSource = imageSource;
                //mptm、lyHwg 类型的商品使用自身的图片来源
                if ("mptm".equals(myProductOrderDetailNew.getProductType()) || "lyHwg".equals(myProductOrderDetailNew.getProductType())) {
                    imgSource = myProductOrderDetailNew.getImageSource();
                }
                // imgSource is the adapter-wide source unless the product type swapped in its own
                // source just above.
                Meteor.with(context).loadImage(PriceFormatter.buildImageUrl(imgSource, url), viewHolder.productImage, R.drawable.default_backgroud);
            }

            // Only one tip label shows, chosen in this priority: type "6" or "13" gift label, then
            // the promotion text when the flag is "1", then the tip text, then the energy label.
            // Otherwise the tip is INVISIBLE, so it still takes up its space.
            if ("6".equals(myProductOrderDetailNew.getProductType()) || "13".equals(myProductOrderDetailNew.getProductType())) {
                //display "商品赠品"
                viewHolder.productTipText.setVisibility(View.VISIBLE);
                viewHolder.productTipText.setBackgroundColor(context.getResources().getColor(R.color.color_99f60));
                viewHolder.productTipText.setText(R.string.myebuy_promotion_zengpin);
            } else if ("1".equals(myProductOrderDetailNew.getPromotionFlag()) && !TextUtils.isEmpty(myProductOrderDetailNew.getPromotionText())) {
                viewHolder.productTipText.setVisibility(View.VISIBLE);
                viewHolder.productTipText.setBackgroundColor(context.getResources().getColor(R.color.color_99f60));
                viewHolder.productTipText.setText(myProductOrderDetailNew.getPromotionText());
            } else if (!TextUtils.isEmpty(myProductOrderDetailNew.getTipText())) {
                viewHolder.productTipText.setVisibility(View.VISIBLE);
                viewHolder.productTipText.setBackgroundColor(context.getResources().getColor(R.color.color_99313131));
                viewHolder.productTipText.setText(myProductOrderDetailNew.getTipText());
            } else if ("1".equals(myProductOrderDetailNew.getEnergyFlag())) {
                viewHolder.productTipText.setVisibility(View.VISIBLE);
                viewHolder.productTipText.setBackgroundColor(context.getResources().getColor(R.color.color_92b5));
                viewHolder.productTipText.setText(R.string.act_goods_detail_energy_title);
            } else {
                viewHolder.productTipText.setVisibility(View.INVISIBLE);
            }

            viewHolder.productNameText.setText(myProductOrderDetailNew.getProductName());

            // The price is the currency symbol plus the decimal-formatted price, passed to
            // buildPriceSpan with a 14sp size.
            SpannableString priceSpan = PriceFormatter.buildPriceSpan(
                    StringUtil.getStringRes(R.string.char_renminbi) + StringUtil
                            .formatDecimal(myProductOrderDetailNew.getPrice()),
                    DimenUtils.sp2px(context, 14));
            viewHolder.productPriceText.setText(priceSpan);
            // The quantity is reduced to an integer string before being placed into the quantity
            // format resource.
            String quantity = StringUtil.formatPriceToInt(myProductOrderDetailNew.getQuantity());
            viewHolder.productQtyText.setText(context.getString(R.string.cart_quntity_flag, quantity));
            if (!TextUtils.isEmpty(myProductOrderDetailNew.getPickCode())) {
                viewHolder.pickCodeText.setText(context.getString(R.string.act_order_order_detail_pick_code) + myProductOrderDetailNew.getPickCode());
                viewHolder.pickCodeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.pickCodeText.setVisibility(View.GONE);
            }
            bindProductSpec(viewHolder, myProductOrderDetailNew);

            if (null != myProductOrderDetailNew.getButtons() && myProductOrderDetailNew.getButtons().size() > 0) {
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                // count is final so the click listeners below can compare it when they run.
                final int count = myProductOrderDetailNew.getButtons().size();

                // All four buttons are hidden first, so a row with fewer buttons than the recycled
                // view had does not show stale ones.
                for (int i = 0; i < viewHolder.buttons.size(); i++) {
                    viewHolder.buttons.get(i).setVisibility(View.INVISIBLE);
                }

                // Up to four buttons show directly with their own text. With more, slots 0 to 2
                // show the first three buttons and slot 3 becomes "more"; for example, 6 buttons
                // show buttons 0, 1 and 2 inline and put buttons 3 to 5 in the popup.
                if (count <= 4) {
                    for (int i = 0; i < count; i++) {
                        CommBtnModel commBtnModel = myProductOrderDetailNew.getButtons().get(i);
                        viewHolder.buttons.get(i).setText(commBtnModel.getText());
                        viewHolder.buttons.get(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        viewHolder.buttons.get(i).setVisibility(View.VISIBLE);
                        if (3 != i) {
                            CommBtnModel commBtnModel = myProductOrderDetailNew.getButtons().get(i);
                            viewHolder.buttons.get(i).setText(commBtnModel.getText());
                        } else {
                            viewHolder.buttons.get(i).setText(R.string.order_list_more);
                        }
                    }
                }

                // 按钮点击监听
                for (int i = 0; i < viewHolder.buttons.size(); i++) {
                    // Listeners go on all four slots; index is captured per slot so each click
                    // looks up the matching button model.
                    final int index = i;
                    viewHolder.buttons.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SuningLog.d(tag, "onClick index = " + index);
                            // With four or fewer buttons every slot maps straight to its model;
                            // the model's type goes in the third argument and actionCd stays null.
                            if (count <= 4) {
                                if (null != clickListener) {
                                    clickListener.onOrderButtonClick((myProductOrderDetailNew.getButtons()
                                                    .get(index)).getUrl(), null,
                                            (myProductOrderDetailNew.getButtons().get(index)).getType(), myProductOrderDetailNew);
                                }
                            } else if (3 == index) {
                                //更多按钮创建弹窗
                                showMorePopup(myProductOrderDetailNew, viewHolder.buttons);
                            } else {
                                if (null != clickListener) {

                                    // With more than four buttons, slots 0 to 2 still map to
                                    // models 0 to 2; only slot 3 opens the popup.
                                    clickListener.onOrderButtonClick((myProductOrderDetailNew.getButtons().get(index)).getUrl(), null,
                                            (myProductOrderDetailNew.getButtons().get(index)).getType(), myProductOrderDetailNew);
                                }
                            }
                        }
                    });
                }

            } else {
                //未配置操作按钮，隐藏按钮区
                viewHolder.buttonLayout.setVisibility(View.GONE);
            }
            // 处理扩展条目点击
            if (isExtendedMode) {
                // Extended mode never shows the install info line; it shows the name of the first
                // other link instead, when one exists.
                viewHolder.installInfoText.setVisibility(View.GONE);
                if (myProductOrderDetailNew.getOtherLinks() == null || myProductOrderDetailNew.getOtherLinks().isEmpty()) {
                    viewHolder.otherLinkText.setVisibility(View.GONE);
                } else {
                    viewHolder.otherLinkText.setVisibility(View.VISIBLE);
                    viewHolder.otherLinkText.setText(myProductOrderDetailNew.getOtherLinks().get(0).getLinkName());    // first item
                    viewHolder.otherLinkText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != clickListener) {
                                // Only the first other link is used; it is reported with a fixed
                                // action code and no button label.
                                clickListener.onOrderButtonClick(
                                        myProductOrderDetailNew.getOtherLinks().get(0).getLinkUrl(),
                                        "1220924", null, myProductOrderDetailNew);
                            }
                        }
                    });
                }
            } else {
                // Outside extended mode, the other link is hidden and the install info line
                // handles clicks through handleOrderAction.
                viewHolder.otherLinkText.setVisibility(View.GONE);
                viewHolder.installInfoText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleOrderAction(myProductOrderDetailNew);

                    }
                });
                // Install info type "1" shows the text with a 15dp right arrow icon, and type "2"
                // shows the phone label and number with no icon. Bounds must be set because
                // setCompoundDrawables does not size the drawable itself.
                if ("1".equals(myProductOrderDetailNew.getInstallInfoType())) {
                    // link
                    viewHolder.installInfoText.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.public_icon_jump_page_right);
                    drawable.setBounds(0, 0, DimenUtils.dip2px(context, 15), DimenUtils.dip2px(context, 15));
                    viewHolder.installInfoText.setCompoundDrawables(null, null, drawable, null);
                    viewHolder.installInfoText.setText(myProductOrderDetailNew.getInstallInfoText());
                } else if ("2".equals(myProductOrderDetailNew.getInstallInfoType())) {
                    // phone
                    viewHolder.installInfoText.setVisibility(View.VISIBLE);
                    // The icon is cleared explicitly, since a recycled view may still carry the
                    // arrow from a type "1" row.
                    viewHolder.installInfoText.setCompoundDrawables(null, null, null, null);
                    viewHolder.installInfoText.setText(myProductOrderDetailNew.getPhoneLabel() + myProductOrderDetailNew.getPhoneNumber());
                } else {
                    viewHolder.installInfoText.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * The spec line shows only when the spec flag is "1" and the spec text is non-empty; in every
     * other case it is hidden.
     */
    private void bindProductSpec(ProductViewHolder holder, final MyProductOrderDetailNew myProductOrderDetailNew) {
        if ("1".equals(myProductOrderDetailNew.getSpecFlag())) {
            if (TextUtils.isEmpty(myProductOrderDetailNew.getSpecText())) {
                holder.productSpecText.setVisibility(View.GONE);
            } else {
                holder.productSpecText.setVisibility(View.VISIBLE);
                holder.productSpecText.setText(myProductOrderDetailNew.getSpecText());
            }
        } else {
            holder.productSpecText.setVisibility(View.GONE);
        }
    }

    /**
     * Type "1" opens the install info URL in a web view. Type "2" needs the context to be a
     * SuningActivity, because of the cast, and shows a cancel/call dialog whose call action opens
     * the dialer with the number filled in. ACTION_DIAL does not place the call. Other types do
     * nothing.
     */
    private void handleOrderAction(final MyProductOrderDetailNew myProductOrderDetailNew) {
        if ("1".equals(myProductOrderDetailNew.getInstallInfoType())) {
            ActivityNavigator activityNavigator = new ActivityNavigator(context);
            activityNavigator.openWebView(myProductOrderDetailNew.getInstallInfoUrl());
        } else if ("2".equals(myProductOrderDetailNew.getInstallInfoType())) {
            PriceFormatter.showDialog((SuningActivity) context, null, myProductOrderDetailNew.getPhoneNumber(),
                    context.getString(R.string.pub_cancel), null,
                    context.getString(R.string.setting_phone_call),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intentPhone = new Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + myProductOrderDetailNew.getPhoneNumber()));
                            context.startActivity(intentPhone);
                        }
                    });
        }
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById calls.
     */
    class ProductViewHolder {
        /**
         * Always holds exactly four buttons, btn_0 to btn_3 in order; getView and showMorePopup
         * index into it by slot, with slot 3 used for "more".
         */
        private List<Button> buttons = new ArrayList<Button>();
        public View rootView;
        public TextView itemIdText;
        public ImageView productImage;
        public TextView productTipText;
        public TextView productNameText;
        public TextView productPriceText;
        public TextView productQtyText;
        public TextView pickCodeText;
        public LinearLayout buttonLayout;
        public TextView otherLinkText;
        public TextView installInfoText;
        TextView productSpecText;

        public ProductViewHolder(View root) {
            rootView = root;
            this.itemIdText = (TextView) root.findViewById(R.id.text_item_id);
            this.productImage = (ImageView) root.findViewById(R.id.image_icon);
            this.productTipText = (TextView) root.findViewById(R.id.text_product_tip);
            this.productNameText = (TextView) root.findViewById(R.id.text_product_name);
            this.productPriceText = (TextView) root.findViewById(R.id.text_product_price);
            this.productQtyText = (TextView) root.findViewById(R.id.text_product_qty);
            this.pickCodeText = (TextView) root.findViewById(R.id.text_get_pro_code);
            this.buttonLayout = (LinearLayout) root.findViewById(R.id.linear_btn);
            this.otherLinkText = (TextView) root.findViewById(R.id.text_other_link);
            this.installInfoText = (TextView) root.findViewById(R.id.text_install_info);
            productSpecText = (TextView) root.findViewById(R.id.view_product_spec);
            buttons.add((Button) root.findViewById(R.id.btn_0));
            buttons.add((Button) root.findViewById(R.id.btn_1));
            buttons.add((Button) root.findViewById(R.id.btn_2));
            buttons.add((Button) root.findViewById(R.id.btn_3));

        }
    }

    /**
     * Subtracts maxDisplayCount from the full list size without consulting isLimitEnabled; for
     * example, 5 items give 3.
     */
    public int getHiddenCount() {
        if (orderDetails != null && orderDetails.size() > 0) {
            return orderDetails.size() - maxDisplayCount;
        } else {
            return 0;
        }
    }

    public boolean isLimitEnabled() {
        return isLimitEnabled;
    }

    /**
     * Refreshes at once, so getCount's new cap takes effect on the visible list.
     */
    public void setLimitEnabled(boolean isLimitEnabled) {
        this.isLimitEnabled = isLimitEnabled;
        notifyDataSetChanged();
    }

    /**
     * Only stores the data and image source; the list redraws only after a later
     * notifyDataSetChanged, such as the one setLimitEnabled makes.
     */
    public void setOrderData(String imageSource, List<MyProductOrderDetailNew> myProductOrders) {
        this.orderDetails = myProductOrders;
        this.imageSource = imageSource;
    }

    /**
     * Lists the fourth and later buttons in a popup above the "more" slot and forwards the chosen
     * one to clickListener.
     */
    private void showMorePopup(final MyProductOrderDetailNew myProductOrderDetailNew, final List<Button> btns) {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(width, height);
        // A background together with outside-touchable and focusable lets a tap outside or the
        // back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_more_pop, null);
        ListView lv_btns = (ListView) view.findViewById(R.id.lv_btns);
        //取第4个及之后的按钮
        List<CommBtnModel> subList = myProductOrderDetailNew.getButtons().subList(3, myProductOrderDetailNew.getButtons().size());
        CommBtnAdapter btnAdapter = new CommBtnAdapter(LayoutInflater.from(context), subList);
        btnAdapter.setOnButtonClickListener(new CommBtnAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommBtnModel commBtnModel) {
                if (null != clickListener) {
                    clickListener.onOrderButtonClick(commBtnModel.getUrl(), null, commBtnModel.getType(), myProductOrderDetailNew);
                }
                // The popup closes after any choice, even when no listener is set.
                popupWindow.dismiss();
            }
        });
        lv_btns.setAdapter(btnAdapter);
        // Measured before it is shown so its width and height are known for positioning.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        popupWindow.setContentView(view);
        //位置调整
        int[] location = new int[2];
        btns.get(3).getLocationOnScreen(location);
        // The popup is centered on the "more" button and sits just above it: x is the button's
        // left edge plus half its width minus half the popup width, and y is the button's top
        // minus the popup height.
        popupWindow.showAtLocation(btns.get(3), Gravity.NO_GRAVITY, location[0] + btns.get(3).getWidth() / 2 - width / 2, location[1] - height);
    }

    public void setClickListener(OnOrderButtonClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 监听订单按钮点击
     */
    public interface OnOrderButtonClickListener {
        /**
         * url and actionCd identify the action, buttonLabel carries the button model's type for
         * button clicks and is null for other links, and the row's detail is passed along.
         */
        void onOrderButtonClick(String url, String actionCd, String buttonLabel, MyProductOrderDetailNew myProductOrderDetailNew);
    }
}
