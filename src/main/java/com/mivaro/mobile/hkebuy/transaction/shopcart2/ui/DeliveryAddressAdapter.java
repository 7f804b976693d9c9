/*
 * Shows ship addresses and self-pickup sites as an expandable list with up to two groups: a ship
 * group, added when a delivery list is given, and a pickup group, added when an area list is
 * given. updateDeliveryData builds the header list `groups` and the row lists `deliveryInfoLists`
 * side by side. The pickup group goes at index 1 after a ship group, or at index 0 without one.
 * While both kinds are non-empty and group 0 has more than three rows, getChildrenCount shows only
 * three rows, and getChildView puts a "more" row on the third one. Clicking that row sets
 * childrenExpanded and refreshes the list. Header and edit clicks go to OnAddressActionListener,
 * and the highlighting comes from the ids that callers set before a refresh.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.price.tag.PriceTagHelper;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.PickupTipDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.ItemTag;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流地址列表适配器
 */
public class DeliveryAddressAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Row lists indexed by group position, in the same order as `groups`. It is public, so outside
     * code can read or replace the rows directly.
     */
    public List<List<Cart2DeliveryInfo>> deliveryInfoLists = new ArrayList<List<Cart2DeliveryInfo>>();

    /**
     * Group headers: `code` is the header title, `label` is the add-action text, and `selected`
     * controls the pickup-details link.
     */
    private List<ItemTag> groups = new ArrayList<ItemTag>();

    /**
     * Compared with each row's aId through equals, so a null value highlights no row.
     */
    private String selectedAddressId;

    /**
     * When this is non-empty and the group is selected, the pickup-details link is shown, and
     * clicking it opens this value in a web view.
     */
    private String selectedPickupId;

    // 配送
    private boolean hasShipAddresses = false;

    /**
     * Set by updateDeliveryData. It is true only for a non-null, non-empty area list. Together
     * with hasShipAddresses it controls the three-row limit.
     */
    private boolean hasPickupSites = false;

    /**
     * Set to true only by the "more" click. Nothing in this class sets it back to false, so after
     * one expansion the first group stays fully expanded through later data updates.
     */
    private boolean childrenExpanded = false;

    // 是否为自提模式（自提才能点击“自提”选项）
    private boolean pickupMode = false;

    /**
     * May be null; every click handler checks for that before forwarding.
     */
    private OnAddressActionListener addressListener;

    /**
     * When true, the header title gets a tip icon and clicking the title opens PickupTipDialog.
     */
    private boolean pickupTipEnabled;

    /**
     * isSelfPick is the only source of pickupMode, so the pickup behaviour is fixed for the
     * adapter's lifetime.
     */
    public DeliveryAddressAdapter(Context context, double width,
            boolean isSelfPick) {
        this.context = context;
        pickupMode = isSelfPick;
    }

    /**
     * Binds one address row. Recycled views keep their old colours, visibility and listeners, so
     * every branch below sets both states explicitly.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cart2_address, null);
            holder.defaultTag = convertView.findViewById(R.id.tv_address_default);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.noticeText = (TextView) convertView.findViewById(R.id.tv_notice);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_address_phone);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.distanceText = (TextView) convertView.findViewById(R.id.tv_address_distance);
            holder.placeholderView = convertView.findViewById(R.id.iv_address_select_zhanwei);
            holder.selectView = convertView.findViewById(R.id.iv_address_select);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.iv_address_edit);
            holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.rl_more_address);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Reads the list directly rather than through getChildrenCount, so the position must be
        // within the full list for that group.
        Cart2DeliveryInfo addr = deliveryInfoLists.get(groupPosition).get(childPosition);
        holder.defaultTag.setVisibility(addr.isDefaultAddress() ? View.VISIBLE : View.GONE);
        holder.nameText.setText(addr.receiverName);
        holder.phoneText.setText(addr.receiverMobile);

        // Recommended addresses get a text tag after the address; other addresses show plain text.
        if (!addr.recommended) {
            holder.addressText.setText(addr.getFullAddressWithDetail());
        } else {
            PriceFormatter.setTextWithTag(context, holder.addressText, addr.getFullAddressWithDetail(), StringUtil.getString(R.string.act_cart2_delivery_recommand));
        }

        // Only a non-recommended row whose aId equals selectedAddressId is drawn in bold orange
        // with the check mark. Every other row is reset to normal, because the view may have been
        // highlighted before.
        if (!addr.recommended && addr.aId != null && addr.aId.equals(selectedAddressId)) {
            holder.nameText.getPaint().setFakeBoldText(true);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.cart1_text_ff6600));
            holder.phoneText.setTextColor(context.getResources().getColor(R.color.cart1_text_ff6600));

            holder.selectView.setVisibility(View.VISIBLE);
            holder.placeholderView.setVisibility(View.INVISIBLE);
        } else {
            holder.nameText.getPaint().setFakeBoldText(false);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.cart_color_222222));
            holder.phoneText.setTextColor(context.getResources().getColor(R.color.cart_color_222222));

            holder.selectView.setVisibility(View.INVISIBLE);
            holder.placeholderView.setVisibility(View.INVISIBLE);
        }

        // These blocks run after the selection block, so they set the final name and phone
        // colours. A disabledFlag of "1" greys the row and disables the edit icon. Only in pickup
        // mode does such a row also show the notice text.
        if (pickupMode) {
            if (addr != null && TextUtils.equals("1", addr.disabledFlag)) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.pub_color_cccccc));
                holder.phoneText.setTextColor(context.getResources().getColor(R.color.pub_color_cccccc));
                holder.addressText.setTextColor(context.getResources().getColor(R.color.pub_color_cccccc));
                holder.editIcon.setEnabled(false);
                holder.noticeText.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.cart_color_222222));
                holder.phoneText.setTextColor(context.getResources().getColor(R.color.cart_color_222222));
                holder.addressText.setTextColor(context.getResources().getColor(R.color.cart_color_999999));
                holder.editIcon.setEnabled(true);
                holder.noticeText.setVisibility(View.GONE);
            }
        } else {
            if (addr != null && TextUtils.equals("1", addr.disabledFlag)) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.pub_color_cccccc));
                holder.phoneText.setTextColor(context.getResources().getColor(R.color.pub_color_cccccc));
                holder.addressText.setTextColor(context.getResources().getColor(R.color.pub_color_cccccc));
                holder.editIcon.setEnabled(false);
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.cart_color_222222));
                holder.phoneText.setTextColor(context.getResources().getColor(R.color.cart_color_222222));
                holder.addressText.setTextColor(context.getResources().getColor(R.color.cart_color_999999));
                holder.editIcon.setEnabled(true);

            }
        }

        // Recommended rows show an arrow icon instead of the edit icon, but both forward the same
        // edit callback.
        if (!addr.recommended) {
            holder.editIcon.setImageResource(R.drawable.ic_cart2_address_edit);
        } else {
            holder.editIcon.setImageResource(R.drawable.ticket_item_arrow_unuse);
        }
        // A new listener is attached on each bind, so the positions it reports match the current
        // binding and not the one the recycled view had before.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addressListener != null) {
                    addressListener.onEditAddress(groupPosition, childPosition);
                }
            }
        });

        // 记录组及子项位置
        convertView.setTag(R.id.tv_address_name, Integer.valueOf(groupPosition));
        // The row view stores its group and child positions under the two view-id keys. This lets
        // code holding only the view recover which row it is.
        convertView.setTag(R.id.tv_address_phone, Integer.valueOf(childPosition));

        holder.distanceText.setText(addr.distance);
        // 显示“查看更多”的条件：
        // 1. 当前为第一组
        // 2. 当前地址序号为2（从0开始数，即为第三个收货地址）
        // 3. 收货地址（且）自提地址至少各有一个。若没有配送地址/自提，则不显示
        final boolean displayMoreView = groupPosition == 0 && deliveryInfoLists.get(groupPosition).size() > 3 && childPosition == 2 && hasShipAddresses && hasPickupSites;
        if (displayMoreView && !childrenExpanded) {
            holder.moreLayout.setVisibility(View.VISIBLE);
            final ChildViewHolder moreHolder = holder;
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records a click statistic before acting.
                    StatisticsTools.setClickEvent("1190722");
                    int childCount = getChildrenCount(groupPosition);
                    // The count is still 3 only while the list is collapsed. Setting
                    // childrenExpanded makes getChildrenCount return the full size, 5 in the
                    // example, after the refresh.
                    if (childCount == 3) {
                        moreHolder.moreLayout.setVisibility(View.GONE);
                        childrenExpanded = true;
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Hidden in every other case so that a recycled view does not keep a stale "more" row.
            holder.moreLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Cart2DeliveryInfo getChild(int groupPosition, int childPosition) {
        return deliveryInfoLists.get(groupPosition).get(childPosition);
    }

    /**
     * Returns the full row count except in one case: group 0 with more than three rows while both
     * kinds exist and the list is not expanded returns 3. Example: 2 ship rows give 2, and 5 ship
     * rows with pickup sites give 3 until "more" is clicked.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // 第一组（且收货地址，和自提地址类别都存在时）需要限定显示3条数据（后面添加“查看更多”按钮）
        if (groupPosition == 0) {
            final boolean displayMoreView = deliveryInfoLists.get(groupPosition).size() > 3 && hasShipAddresses && hasPickupSites;
            if (displayMoreView && !childrenExpanded) {
                return 3;
            }
        }

        return deliveryInfoLists.get(groupPosition).size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        // groups is never reassigned in this class, so the null check only protects against that
        // case.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a group header: title, optional pickup tip, pickup-details link, add-action label, and
     * the divider or no-pickup text.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cart2_address_group_pick_title, null);
            holder = new GroupViewHolder();
            holder.areaLayout = (RelativeLayout) convertView.findViewById(R.id.area);
            holder.grayDivider = convertView.findViewById(R.id.area_address_title_gray);
            holder.pickNameText = (TextView) convertView.findViewById(R.id.pick_address_name);
            holder.pickSelfLayout = (LinearLayout) convertView.findViewById(R.id.pick_self);
            holder.pickAddText = (TextView) convertView.findViewById(R.id.pick_address_add);
            holder.noPickText = (TextView) convertView.findViewById(R.id.area_address_no_pick);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // 记录组位置，子项位置为-1
        convertView.setTag(R.id.tv_address_name, Integer.valueOf(groupPosition));
        // -1 in the child-position tag marks this view as a header rather than a row.
        convertView.setTag(R.id.tv_address_phone, Integer.valueOf(-1));
        if (pickupTipEnabled) {
            PriceTagHelper.setSuffixImageText(context, holder.pickNameText, groups.get(groupPosition).code, context.getResources().getDrawable(R.drawable.cart2_pick_address_tip));
            holder.pickNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("772006002");
                    new PickupTipDialog(context).show();
                }
            });
        } else {
            // Clears a tip listener the recycled view may still carry.
            holder.pickNameText.setOnClickListener(null);
            holder.pickNameText.setText(groups.get(groupPosition).code);
        }


        // Only the pickup group built in pickup mode has `selected` set. In that group the details
        // link shows only when a pickup id is known.
        if (groups.get(groupPosition).selected) {
            if (!TextUtils.isEmpty(selectedPickupId)) {
                holder.pickSelfLayout.setVisibility(View.VISIBLE);
            } else {
                holder.pickSelfLayout.setVisibility(View.GONE);
            }
            holder.pickSelfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("772006006");
                    if (!TextUtils.isEmpty(selectedPickupId)) {
                        new ActivityNavigator(context).openWebView(selectedPickupId);
                    }
                }
            });
        } else {
            holder.pickSelfLayout.setVisibility(View.GONE);
            holder.pickSelfLayout.setOnClickListener(null);
        }

        holder.pickAddText.setText(groups.get(groupPosition).label);
        // True only when the group at index 0 carries the ship title. With no delivery list the
        // pickup group sits at index 0, and this stays false.
        final boolean isShipPosition = groupPosition == 0 && groups.get(groupPosition).code.equals(context.getString(R.string.cart2_ship_address));
        final GroupViewHolder holderCopy = holder;
        holder.areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectedType;
                if (addressListener != null) {
                    // Clicks on a pickup header labelled as not allowing self-pickup are ignored.
                    // updateDeliveryData sets that label when pickupMode is false.
                    if (TextUtils.equals(context.getResources().getString(R.string.cart2_can_not_self_pickup_address), holderCopy.pickAddText.getText().toString())) {
                        return;
                    }
                    StatisticsTools.setClickEvent("1190713");
                    // Uses the limited row count, so a collapsed group of 5 still reports rows. An
                    // empty group reports false.
                    boolean addSelected = getChildrenCount(groupPosition) > 0;

                    // 1 means the ship group and 2 means the pickup group.
                    selectedType = isShipPosition ? 1 : 2;
                    addressListener.onShipTypeClick(addSelected, selectedType);
                }
            }
        });

        // The ship header hides both extras. A pickup header with no ship addresses shows the
        // no-pickup text. A pickup header below ship addresses shows the grey divider.
        if (isShipPosition) {
            holder.grayDivider.setVisibility(View.GONE);
            holder.noPickText.setVisibility(View.GONE);
        } else if (!hasShipAddresses) {
            holder.noPickText.setVisibility(View.VISIBLE);
            holder.grayDivider.setVisibility(View.GONE);
        } else {
            holder.grayDivider.setVisibility(View.VISIBLE);
            holder.noPickText.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public ItemTag getGroup(int groupPosition) {
        // Returns null for positions past the end instead of throwing.
        if (groups != null && !groups.isEmpty() && groups.size() > groupPosition) {
            return groups.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only stores the id. The caller must refresh the list, for example through
     * updateDeliveryData, before rows show the new highlight.
     */
    public void setSelectedAddressId(String selectedAddressId) {
        this.selectedAddressId = selectedAddressId;
    }

    /**
     * Only stores the id. It takes effect on the next header bind and on the details-link click.
     */
    public void setSelectedPickupId(String selectedPickupId) {
        this.selectedPickupId = selectedPickupId;
    }

    /**
     * Rebuilds the groups from the two lists. A null list drops its group, while an empty list
     * keeps its group with no rows. The lists are stored as given, not copied.
     */
    public void updateDeliveryData(List<Cart2DeliveryInfo> deliveryList,
            List<Cart2DeliveryInfo> areaList) {
        if (groups != null) {
            groups.clear();
        }

        // Index for the pickup group: 1 after a ship group, otherwise 0.
        int pos = 0;
        if (deliveryList != null) {
            hasShipAddresses = !deliveryList.isEmpty();

            // Clearing happens only inside this branch. With a null delivery list, the old row
            // lists are kept and the area list is inserted at index 0.
            deliveryInfoLists.clear();
            deliveryInfoLists.add(0, deliveryList);
            //配送
            ItemTag deliveryTag = new ItemTag();

            // This title is also compared in getGroupView to decide whether a header is the ship
            // group.
            deliveryTag.code = context.getString(R.string.cart2_ship_address);
            deliveryTag.label = context.getString(R.string.cart2_add_pickup_address);
            groups.add(0, deliveryTag);
            pos = 1;
        } else {
            hasShipAddresses = false;
        }

        if (areaList != null) {
            hasPickupSites = !areaList.isEmpty();

            ItemTag areaTag = new ItemTag();
            areaTag.code = context.getString(R.string.cart2_self_pickup_address);
            // Pickup mode decides whether the pickup header offers an add action and the details
            // link, or carries the label that makes header clicks ignored.
            if (pickupMode) {
                areaTag.label = context.getString(R.string.cart2_add_self_pickup_address);
                areaTag.selected = true;
            } else {
                areaTag.label = context.getString(R.string.cart2_can_not_self_pickup_address);
                areaTag.selected = false;
            }
            groups.add(pos, areaTag);
            deliveryInfoLists.add(pos, areaList);
        } else {
            hasPickupSites = false;
        }

        // Refreshes the list after both groups and their row lists are rebuilt.
        notifyDataSetChanged();
    }

    public void setOnAddressActionListener(
            OnAddressActionListener addressListener) {
        this.addressListener = addressListener;
    }

    static class GroupViewHolder {

        RelativeLayout areaLayout;

        View grayDivider;

        TextView pickNameText;

        LinearLayout pickSelfLayout;

        TextView pickAddText;

        TextView noPickText;
    }

    static class ChildViewHolder {

        View defaultTag;

        TextView nameText;

        TextView noticeText;

        TextView phoneText;

        TextView addressText;

        TextView distanceText;

        View selectView;

        View placeholderView;

        ImageView editIcon;

        RelativeLayout moreLayout;
    }

    public interface OnAddressActionListener {

        void onShipTypeClick(boolean addSelected, int selectedType);

        void onEditAddress(int groupPosition, int childPosition);
    }
}
