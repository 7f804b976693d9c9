/*
 * Shows browsing history as date groups of product rows in an expandable list, with a selection
 * mode for bulk actions. setGroups supplies the HistoryList groups, and getGroupView and
 * getChildView bind titles, checkboxes, pictures, names and prices. A missing price is fetched
 * through priceLoader, which is handed goodsInfoMap, a cache keyed by goods code plus shop code.
 * Group taps, row taps and selectAll change the selected flags on the model objects, keep each
 * group's all-selected flag in step with its children, refresh the list, and then report the
 * overall all-selected state and the selected count to the OnSelectionChangeListener. Outside
 * selection mode, a tap opens product detail and a long press offers delete and favorite actions,
 * which are passed to BrowseHistoryActivity.
 */
package com.mivaro.mobile.hkebuy.history.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.ui.span.KeywordTagLoader;
import com.mivaro.mobile.hkebuy.display.search.model.ProductItem;
import com.mivaro.mobile.hkebuy.history.model.HistoryInfo;
import com.mivaro.mobile.hkebuy.history.model.HistoryList;
import com.mivaro.mobile.hkebuy.history.ui.BrowseHistoryActivity;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.CartResponse;
import com.mivaro.mobile.hkebuy.cart.CartService;
import com.mivaro.mobile.hkebuy.transaction.myticket.view.CouponPopupWindow;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.utils.DimenUtils;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 历史商品适配器
 */
public class ExpandableHistoryAdapter extends BaseExpandableListAdapter {

    /**
     * Host activity: inflates rows, supplies strings and services, and receives delete and
     * favorite requests from the long-press popup.
     */
    private BrowseHistoryActivity activity;
    /**
     * When true, bindPriceAndActions hides the add-to-cart button whatever the product state; it
     * is read only at bind time.
     */
    private boolean hidePrice;
    /**
     * Date groups in display order; null means an empty list. The adapter reads and writes this
     * same list and its entries, so selection flags live on the model objects themselves.
     */
    private List<HistoryList> groups;
    /**
     * Product info cache keyed by goods code plus effective shop code, e.g. goods "123" and shop
     * "456" give "123456". It is checked before a load starts and is handed to priceLoader on each
     * request.
     */
    private HashMap<String, ProductItem> goodsInfoMap;
    /**
     * Must be set before any group tap, row tap or selectAll in edit mode, because those paths
     * call it directly after every selection change.
     */
    private OnSelectionChangeListener selectionListener;
    private KeywordTagLoader priceLoader;
    private boolean editAble;

    public ExpandableHistoryAdapter(BrowseHistoryActivity activity) {
        this.activity = activity;
        goodsInfoMap = new HashMap<String, ProductItem>();
        priceLoader = new KeywordTagLoader();
    }


    @Override
    public int getGroupCount() {
        // Null groups yield zero, so the list can render before setGroups is called.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups == null ? 0 : groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the position inside the group, so the same id appears in different
        // groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        View itemView = convertView;
        // Views are looked up once per inflated header and kept in a holder on the view's tag; a
        // recycled header reuses that holder.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            itemView = LayoutInflater.from(activity).inflate(R.layout.history_second_item_parent_layout,
                    parent, false);
            groupHolder.titleView = itemView.findViewById(R.id.tv_title_parent);
            // group 前多选框
            groupHolder.checkBox = itemView.findViewById(R.id.cb_history_parent_product);
            itemView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) itemView.getTag();
        }
        // Guards against a group position beyond the current data.
        if (groups != null && groups.size() > groupPosition) {
            final HistoryList group = groups.get(groupPosition);
            if (group != null && !TextUtils.isEmpty(group.getName())) {
                // A group whose name equals today's date, formatted with the same his_date
                // pattern, is titled with the today string instead of its name.
                if (formatTimestamp(String.valueOf(System.currentTimeMillis())).equals(group.getName())) {
                    groupHolder.titleView.setText(SuningApplication.getInstance().getString(R.string.fbrandsale_time_date_today));
                } else {
                    // Other groups drop the part up to the localized year marker: the name is
                    // split on it, and only when exactly two pieces result is the second one
                    // shown.
                    String str = activity.getString(R.string.djh_brand_time_remaining_year);
                    String group_name = null;
                    String[] items_mouth = group.getName().split(str);
                    if (items_mouth.length == 2) {
                        group_name = items_mouth[1];
                        groupHolder.titleView.setText(group_name);
                    }
                }

                // The header checkbox shows only in edit mode and mirrors the group's all-selected
                // flag, not a fresh count of its children.
                if (group.isEditAble()) {
                    groupHolder.checkBox.setChecked(group.isAllSelected());
                    groupHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.checkBox.setVisibility(View.GONE);
                }

                // In edit mode, tapping a header inverts the whole group. For example, a group
                // with 2 of 3 rows selected has allSelected false, so setGroupSelected marks all 3
                // as selected. The listener is then told the new totals.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group.isEditAble()) {
                            boolean selected = group.isAllSelected();
                            setGroupSelected(!selected, groupPosition);
                            selectionListener.onAllSelectedChanged(isAllSelected());
                            selectionListener.onCountChanged(countSelected());
                        }
                    }
                });
            }
        }
        return itemView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder itemHolder;
        View itemView = convertView;
        if (convertView == null) {
            itemHolder = new ChildHolder();
            itemView = LayoutInflater.from(activity).inflate(R.layout.history_second_item_layout, parent, false);
            itemHolder.pictureView = itemView.findViewById(R.id.iv_history_goods_priture);
            itemHolder.goodsNameView = itemView.findViewById(R.id.tv_history_goods_name);
            itemHolder.goodsPriceView = itemView.findViewById(R.id.tv_history_good_price);
            // 标题
            itemHolder.titleLayout = itemView.findViewById(R.id.rl_history_item_two_title);
            itemHolder.goodsInfoLayout = itemView.findViewById(R.id.rl_history_goods_info_layout);
            // 加入购物车按钮
            itemHolder.confirmView = itemView.findViewById(R.id.tv_history_confirm_accept);
            itemHolder.dividerView = itemView.findViewById(R.id.view_top);
            itemHolder.promotionView = itemView.findViewById(R.id.tv_history_goods_promotion);
            itemHolder.pictureLabelView = itemView.findViewById(R.id.tv_history_goods_priture);
            itemHolder.checkBox = itemView.findViewById(R.id.cb_history_product);
            itemView.setTag(itemHolder);
        } else {
            itemHolder = (ChildHolder) convertView.getTag();
        }
        // The divider is stored on the row under view_top so that the long-click handler, which
        // only receives the row, can find the anchor for its popup.
        itemView.setTag(R.id.view_top, itemHolder.dividerView);
        // Guards against group or child positions outside the current data.
        if (groups != null && groups.size() > groupPosition &&
                groups.get(groupPosition) != null && groups.get(groupPosition).getItems().size() > childPosition) {
            final HistoryInfo history = groups.get(groupPosition).getItems().get(childPosition);
            if (history != null) {
                // The row checkbox shows only when the entry is in edit mode and mirrors its
                // selected flag.
                if (history.isEditAble()) {
                    itemHolder.checkBox.setChecked(history.isSelected());
                    itemHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.checkBox.setVisibility(View.GONE);
                }

                // Product info is shown and the title block hidden on every bound child row, which
                // resets recycled views.
                itemHolder.goodsInfoLayout.setVisibility(View.VISIBLE);
                itemHolder.titleLayout.setVisibility(View.GONE);
                String imgUrl;
                // Entries without a shop code get their picture address from buildImgURI; the
                // others use the shop-specific buildImgMoreURI.
                if (TextUtils.isEmpty(history.getShopCode())) {
                    imgUrl = ImageUrlBuilder.buildImgURI(history.getGoodsCode(), 1, 200);
                } else {
                    imgUrl = ImageUrlBuilder.buildImgMoreURI(history.getGoodsCode(), history.getShopCode(), 1, 200);
                }
                // An empty address shows the default drawable centered; otherwise Meteor loads the
                // picture, stretched to fill the view.
                if (TextUtils.isEmpty(imgUrl)) {
                    itemHolder.pictureView.setImageResource(R.drawable.default_backgroud);
                    itemHolder.pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    Meteor.with(activity).loadImage(imgUrl, itemHolder.pictureView);
                    itemHolder.pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                // Resets the cart button so a recycled row does not keep a previous product's
                // state; the tag set here is replaced a few lines below.
                itemHolder.confirmView.setTag("sale");
                itemHolder.confirmView.setVisibility(View.INVISIBLE);

                // Vendor type "1" or "2" replaces the shop code with the fixed ten-zero code. This
                // effective code forms the cache key and decides the name formatting below.
                String shopCode = history.getShopCode();
                if (!TextUtils.isEmpty(history.getVendorType()) &&
                        ("1".equals(history.getVendorType()) || "2".equals(history.getVendorType()))) {
                    shopCode = "0000000000";
                }
                // Every view that an async result may touch is tagged with the key, so a late
                // result can tell whether the row has been recycled for another product.
                itemHolder.goodsPriceView.setTag(history.getGoodsCode() + shopCode);
                itemHolder.confirmView.setTag(history.getGoodsCode() + shopCode);
                itemHolder.promotionView.setTag(history.getGoodsCode() + shopCode);
                itemHolder.pictureLabelView.setTag(history.getGoodsCode() + shopCode);
                // A cached product binds at once. On a miss, the price is cleared, the button and
                // labels are hidden, and a load is started.
                ProductItem item = goodsInfoMap.get(history.getGoodsCode() + shopCode);
                if (item != null) {
                    bindPriceAndActions(itemHolder.confirmView, itemHolder.goodsPriceView, itemHolder.promotionView, item);
                    bindStatusText(itemHolder.pictureLabelView, item.invStatus);
                } else {
                    itemHolder.goodsPriceView.setText("");
                    itemHolder.confirmView.setVisibility(View.GONE);
                    itemHolder.pictureLabelView.setVisibility(View.GONE);
                    itemHolder.promotionView.setVisibility(View.GONE);
                    final String tempShopCode = shopCode;
                    final ChildHolder holder = itemHolder;
                    // The callback compares the price view's tag with this row's key before
                    // binding, so a result for a row that now shows another product is dropped. On
                    // a match it also stores the price on the history entry, where addToCart reads
                    // it.
                    priceLoader.loadKeyword(goodsInfoMap, history.getGoodsCode(), shopCode, itemHolder.goodsPriceView,
                            activity.getString(R.string.act_goods_detail_no_price), new KeywordTagLoader.Callback() {
                                @Override
                                public void onLoaded(ProductItem item) {
                                    if (item != null &&
                                            holder.goodsPriceView.getTag().equals(history.getGoodsCode() + tempShopCode)) {
                                        bindStatusText(holder.pictureLabelView, item.invStatus);
                                        bindPriceAndActions(holder.confirmView, holder.goodsPriceView, holder.promotionView, item);
                                        history.setNewPrice(item.price);
                                    }
                                }
                            });
                }
                String goodsName;
                // Products under the fixed shop code have their name passed through
                // ProductNameFormatter; all others show the raw name.
                if (shopCode.equals("0000000000")) {
                    goodsName = ProductNameFormatter.formatName(activity, history.getGoodsName());
                } else {
                    goodsName = history.getGoodsName();
                }
                itemHolder.goodsNameView.setText(goodsName);
                // Adds to cart only when the button's tag is "sale", which bindPriceAndActions
                // sets when the button is shown. The request sends the entry's original shop code,
                // not the fixed code, together with the price stored on the entry.
                itemHolder.confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("sale".equals(v.getTag())) {
                            addToCart(history.getGoodsCode(), history.getShopCode(), history.getNewPrice());
                        }
                    }
                });

                // In edit mode, a tap toggles this entry, recomputes the group's all-selected flag
                // from its children, refreshes the list and reports the totals. Otherwise it logs
                // a click event and opens product detail for the entry's shop and goods codes.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (history.isEditAble()) {
                            boolean selected = history.isSelected();
                            history.setSelected(!selected);
                            if (groupPosition < groups.size()) {
                                boolean isAllSelected = isGroupSelected(groupPosition);
                                groups.get(groupPosition).setAllSelected(isAllSelected);
                            }
                            notifyDataSetChanged();
                            selectionListener.onAllSelectedChanged(isAllSelected());
                            selectionListener.onCountChanged(countSelected());
                        } else {
                            StatisticsTools.setClickEvent("1250901");
                            new ActivityNavigator(activity).openGoodsDetail(
                                    history.getShopCode(), history.getGoodsCode());
                        }
                    }
                });

                // A long press does nothing in edit mode. Otherwise it shows a popup below the
                // divider whose label depends on isAddFave; the left action deletes the entry and
                // the right action toggles its favorite state, each after logging a click event.
                // Returning true consumes the press, so no tap follows.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!history.isEditAble()) {
                            View anchor = (View) v.getTag(R.id.view_top);
                            if (anchor != null) {
                                int left;
                                if (history.isAddFave()) {
                                    left = R.string.act_history_clear_favore;
                                } else {
                                    left = R.string.shoppingcart_move_to_favorite;
                                }
                                CouponPopupWindow popupWindow = new CouponPopupWindow(activity, R.string.cp_lottery_delete,
                                        left, R.drawable.cart_delete, R.drawable.cart_farvor_white, -1);
                                popupWindow.setLeftClickListener(new CouponPopupWindow.OnLeftClickListener() {
                                    @Override
                                    public void onLeftClick() {
                                        StatisticsTools.setClickEvent("1301409");
                                        activity.deleteItem(history);
                                    }
                                });
                                popupWindow.setRightClickListener(new CouponPopupWindow.OnRightClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        StatisticsTools.setClickEvent("1301408");
                                        activity.toggleFavorite(history);
                                    }
                                });
                                popupWindow.showAsDropDown(anchor);
                            }
                        }
                        return true;
                    }
                });
            }
        }
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    /**
     * Only stores the flag; rows already on screen change after the next refresh.
     */
    public void setHidePrice(boolean hidePrice) {
        this.hidePrice = hidePrice;
    }

    public void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Replaces the data and redraws. The list is kept by reference, so selection changes write
     * into the caller's objects.
     */
    public void setGroups(List<HistoryList> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * An empty or missing price shows the no-price text and tags the button "nosale"; otherwise
     * the price is formatted with group_price. The button shows, tagged "sale", only when the
     * product is not a special price code, its inventory status is "1" or "2", and it is not
     * unavailable. hidePrice then forces the button hidden. The promotion label is bound last from
     * priceType. Synchronized on the adapter, so concurrent calls run one at a time.
     */
    private synchronized void bindPriceAndActions(TextView cartBtn, TextView priceView, TextView promotionType, ProductItem product) {
        String goodsPrice = product != null ? product.price : "";
        if (TextUtils.isEmpty(goodsPrice)) {
            String noPrice = activity.getString(R.string.act_goods_detail_no_price);
            priceView.setText(noPrice);
            cartBtn.setTag("nosale");
        } else {
            goodsPrice = String.format(activity.getString(R.string.group_price), goodsPrice);
            priceView.setText(goodsPrice);
        }
        if (product != null && !product.isSpecialPriceCode() &&
                ("1".equals(product.invStatus) ||
                        "2".equals(product.invStatus))) {
            if (!product.unavailable) {
                styleLabel(cartBtn, activity.getString(R.string.cp_cart_add), R.drawable.bg_btn_orange, 0xffffaa00);
                cartBtn.setTag("sale");
                cartBtn.setVisibility(View.VISIBLE);
            } else {
                cartBtn.setVisibility(View.GONE);
            }
        } else {
            cartBtn.setVisibility(View.GONE);
        }
        if (hidePrice) {
            cartBtn.setVisibility(View.GONE);
        }
        if (product != null) {
            bindPromotionLabel(promotionType, product.priceType);
        }
    }

    /**
     * Status "2" and status "3" each show their own label over the picture; any other value, null
     * included, hides it.
     */
    private void bindStatusText(TextView statusText, String invStatus) {
        statusText.setVisibility(View.VISIBLE);
        if ("2".equals(invStatus)) {
            statusText.setText(activity.getString(R.string.act_search_no_product));
        } else if ("3".equals(invStatus)) {
            statusText.setText(activity.getString(R.string.no_sales));
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a price type code to a label. The four 8-n codes share one label, the four 7-n codes
     * share another, and each listed 4-n code has its own. An unmatched code leaves the text
     * empty, so bindTag hides the view that was just made visible. An empty priceType hides it
     * directly.
     */
    private void bindPromotionLabel(TextView promotionType, String priceType) {
        if (TextUtils.isEmpty(priceType)) {
            promotionType.setVisibility(View.GONE);
        } else {
            promotionType.setVisibility(View.VISIBLE);
            String promotion = "";
            if (isEighthPromotion(priceType)) {
                promotion = activity.getString(R.string.act_goods_detail_yuding);
            } else if (isSeventhPromotion(priceType)) {
                promotion = activity.getString(R.string.home_store_card_hint02);
            } else if ("4-1".equals(priceType)) {
                promotion = activity.getString(R.string.myebuy_promotion_dajuhui);
            } else if ("4-2".equals(priceType)) {
                promotion = activity.getString(R.string.myebuy_promotion_qianggou);
            } else if ("4-3".equals(priceType)) {
                promotion = activity.getString(R.string.myebuy_promotion_tuangou);
            } else if ("4-4".equals(priceType)) {
                promotion = activity.getString(R.string.hwg_shangou);
            } else if ("4-5".equals(priceType)) {
                promotion = activity.getString(R.string.act_search_mobile_zx);
            } else if ("4-6".equals(priceType)) {
                promotion = activity.getString(R.string.myebuy_promotion_mingpintemai);
            } else if ("4-7".equals(priceType)) {
                promotion = activity.getString(R.string.shoppingcart_s_sale);
            } else if ("4-10".equals(priceType)) {
                promotion = activity.getString(R.string.shoppingcart_big_hot_sale);
            } else if ("4-12".equals(priceType)) {
                promotion = activity.getString(R.string.rob_tab_hand);
            } else if ("4-14".equals(priceType)) {
                promotion = activity.getString(R.string.myebuy_promotion_temai);
            }
            bindTag(promotionType, promotion, R.drawable.act_commodity_cx_activity);
        }
    }

    private void styleLabel(TextView textView, String text, int backgroud, int textColor) {
        textView.setTextColor(textColor);
        textView.setBackgroundResource(backgroud);
        textView.setText(text);
    }

    /**
     * 价格类型是否为 8-1 至 8-4
     */
    private boolean isEighthPromotion(String promotion) {
        return promotion.equals("8-1") || promotion.equals("8-3") ||
                promotion.equals("8-2") || promotion.equals("8-4");
    }

    /**
     * 价格类型是否为 7-1 至 7-4
     */
    private boolean isSeventhPromotion(String promotion) {
        return promotion.equals("7-1") || promotion.equals("7-2") ||
                promotion.equals("7-3") || promotion.equals("7-4");
    }

    /**
     * 全选/取消全选
     */
    public void selectAll(boolean isSelectedAll) {

        // Writes the same flag to every group and every entry, so group flags and children agree,
        // then refreshes the list and reports the totals. Requires groups to be set.
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setAllSelected(isSelectedAll);
            for (int j = 0; j < groups.get(i).getItems().size(); j++) {
                groups.get(i).getItems().get(j).setSelected(isSelectedAll);
            }
        }
        notifyDataSetChanged();
        selectionListener.onAllSelectedChanged(isAllSelected());
        selectionListener.onCountChanged(countSelected());
    }

    /**
     * 判断是否全选
     */
    private boolean isAllSelected() {

        // Checks only the group flags, which the selection paths keep in step with the children.
        // With no groups, the result is true.
        for (int i = 0; i < groups.size(); i++) {
            if (!groups.get(i).isAllSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The index is a group position. Returns true when every entry in that group is selected, and
     * also for an empty group or an index past the end.
     */
    private boolean isGroupSelected(int childIndex) {

        if (childIndex < groups.size()) {
            for (int i = 0; i < groups.get(childIndex).getItems().size(); i++) {
                if (!groups.get(childIndex).getItems().get(i).isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 时间戳转时间
     */
    private String formatTimestamp(String timestamp) {
        // Converts a millisecond string to a date in the his_date pattern and the default locale.
        // A 14-character input is cut to its first 13 characters, and an unparsable one returns
        // "0".
        if (timestamp.length() == 14) {
            timestamp = timestamp.substring(0, 13);
        }
        long lcc_time;
        try {
            lcc_time = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return "0";
        }
        Date date = new Date(lcc_time);
        Locale locale = Locale.getDefault();
        SimpleDateFormat sd = new SimpleDateFormat(SuningApplication.getInstance().getString(R.string.his_date), locale);
        return sd.format(date);
    }

    /**
     * 计算选中条目的个数
     *
     * @return 选中条目个数
     */
    private int countSelected() {

        // Counts the selected entries across all groups; for example, 2 selected in the first
        // group and 1 in the second give 3.
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getItems().size(); j++) {
                if (groups.get(i).getItems().get(j).isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 全选/取消全选某个分组下的条目
     *
     * @param isSelectedAll true: 设置为全选  false: 设置为取消全选
     */
    private void setGroupSelected(boolean isSelectedAll, int childIndex) {

        // Sets the group flag and every child to the same value, so isAllSelected and
        // isGroupSelected stay consistent. It refreshes the list but leaves reporting to the
        // listener to the caller.
        groups.get(childIndex).setAllSelected(isSelectedAll);
        for (int i = 0; i < groups.get(childIndex).getItems().size(); i++) {
            groups.get(childIndex).getItems().get(i).setSelected(isSelectedAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Called after each selection change with whether every group is fully selected and with the
     * total number of selected entries.
     */
    public interface OnSelectionChangeListener {
        void onAllSelectedChanged(boolean isAllSelected);
        void onCountChanged(int count);
    }

    /**
     * Logs a click event, then adds one item through the shop_cart service obtained from the
     * activity. A missing service skips the add and a null response shows nothing; isSuccess "Y"
     * shows the success toast, and any other value shows the failure toast.
     */
    private void addToCart(String pid, String mid, String price) {
        StatisticsTools.setClickEvent("1301407");
        CartService cartService = (CartService) activity.getService("shop_cart");
        if (cartService != null) {
            cartService.addItemToCart(null, new CartItem(pid, mid, price, "01"), new CartService.CartAddCallback() {
                @Override
                public void onResult(CartResponse response) {
                    if (response != null) {
                        if ("Y".equals(response.isSuccess)) {
                            activity.displayToast(activity.getString(R.string.add_shopcart_success));
                        } else {
                            activity.displayToast(activity.getString(R.string.rush_addcart_failed));
                        }
                    }
                }
            });
        }
    }

    /**
     * Empty text hides the tag. Otherwise the tag gets the background, the text, 5dp horizontal
     * and 2dp vertical padding, and a size of 22 through ScreenAdapter.
     */
    private void bindTag(TextView tagView, String text, int background) {
        if (TextUtils.isEmpty(text)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(background);
            tagView.setText(text);
            tagView.setPadding(DimenUtils.dip2px(activity, 5), DimenUtils.dip2px(activity, 2), DimenUtils.dip2px(activity, 5), DimenUtils.dip2px(activity, 2));
            ScreenAdapter.getInstance().setTextSize(tagView, 22);
        }
    }

    /**
     * Views of one product row, looked up once per inflated row and reused through the row's tag.
     */
    static class ChildHolder {
        private TextView confirmView;
        private TextView goodsNameView;
        private TextView goodsPriceView;
        private TextView pictureLabelView;
        private ImageView pictureView;
        private RelativeLayout titleLayout;
        private RelativeLayout goodsInfoLayout;
        private TextView promotionView;
        private View dividerView;
        private CheckBox checkBox;
    }

    /**
     * Title and checkbox of a group header, kept in the header's tag.
     */
    private static class GroupHolder {
        private TextView titleView;
        private CheckBox checkBox;
    }
}
