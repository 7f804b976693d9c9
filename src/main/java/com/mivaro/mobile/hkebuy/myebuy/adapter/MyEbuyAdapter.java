/*
 * Drives a RecyclerView page from a list of SortOrder entries, using each entry's getOrder value
 * directly as its view type. onCreateViewHolder turns types 16, 17, 19 and 21 into divider,
 * header, orders and floor holders and anything else into an empty placeholder; onBindViewHolder
 * then passes each typed holder its slice of page data. That data (user info, message count, order
 * counts, evaluate count, floor title, source type and four HomeItem lists) arrives through
 * setters and is read only at bind time. No setter notifies the adapter, so the caller must
 * refresh rows after setting data for it to show.
 */
package com.mivaro.mobile.hkebuy.myebuy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.myebuy.holder.EmptyViewHolder;
import com.mivaro.mobile.hkebuy.myebuy.holder.FloorViewHolder;
import com.mivaro.mobile.hkebuy.myebuy.holder.HeaderDividerViewHolder;
import com.mivaro.mobile.hkebuy.myebuy.holder.HeaderViewHolder;
import com.mivaro.mobile.hkebuy.myebuy.holder.OrdersViewHolder;
import com.mivaro.mobile.hkebuy.home.model.HomeItem;
import com.mivaro.mobile.hkebuy.home.model.SortOrder;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyEbuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected SuningActivity activity;
    /**
     * Held by reference rather than copied, so additions or removals the caller makes change
     * getItemCount; each entry's getOrder picks the row's view type.
     */
    protected CopyOnWriteArrayList<SortOrder> items;
    /**
     * Null until setUserInfo; the header receives it as is, and while it is null the divider gets
     * false for the pay-member flag.
     */
    private UserInfo userInfo = null;
    private String messageCount = null;
    private String floorTitle = "";
    /**
     * Read by OrdersViewHolder under the keys "waitPayCount" and "waitReceiveCount"; stays null
     * until setOrderCounts is called.
     */
    private Map<String, Integer> orderCounts;
    private int evaluateCount;
    private int sourceType;
    private List<HomeItem> addrList;
    private List<HomeItem> moneyList;
    private List<HomeItem> feedbackList;
    /**
     * Unlike the other three lists, which go to the floor row, this one is bound into the orders
     * row.
     */
    private List<HomeItem> orderList;

    public MyEbuyAdapter(CopyOnWriteArrayList<SortOrder> items, SuningActivity activity, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;

    }

    public void setUserInfo(UserInfo _userInfo) {
        this.userInfo = _userInfo;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end return -1, which no branch of onCreateViewHolder matches, so they
        // would get the empty placeholder; an entry whose getOrder() is 19, for example, yields
        // the orders row.
        if (items != null && position < items.size()) {
            return items.get(position).getOrder();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SortOrder _item = items.get(position);
        if (_item != null) {
            //分割线
            if (holder != null && holder.getItemViewType() == 16) {
                HeaderDividerViewHolder dividerViewHolder = (HeaderDividerViewHolder) holder;
                // The divider always gets index 0.
                dividerViewHolder.bind(activity, 0, userInfo != null && userInfo.isPayMember());
            }

            if (holder != null && holder.getItemViewType() == 17) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bind(activity, userInfo, 0, messageCount);
            }

            if (holder != null && holder.getItemViewType() == 19) {
                OrdersViewHolder ordersViewHolder = (OrdersViewHolder) holder;
                ordersViewHolder.bind(activity, orderCounts, evaluateCount,orderList);
            }
            if (holder != null && holder.getItemViewType() == 21) {
                FloorViewHolder floorViewHolder = (FloorViewHolder) holder;
                // The floor row reads the title, source type and the address, money and feedback
                // lists, but not orderList.
                floorViewHolder.bind(floorTitle, sourceType, addrList, moneyList, feedbackList);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 16) {
            View headerDivider = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myebuy_header_divider, viewGroup, false);
            holder = new HeaderDividerViewHolder(headerDivider);
            return holder;
        }
        if (viewType == 17) {
            View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myebuy_fragment_header, viewGroup, false);
            holder = new HeaderViewHolder(activity,headerView);
            return holder;
        }
        if (viewType == 19) {
            View orderCenterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myebuy_orders_center, viewGroup, false);
            holder = new OrdersViewHolder(orderCenterView);
            return holder;
        }
        if (viewType == 21) {
            View floorsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.act_ebuy_floors, viewGroup, false);
            holder = new FloorViewHolder(activity,floorsView);
            return holder;
        }
        // Fallback for every other type, including the -1 returned for out-of-range positions.
        View emptyView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fbrandsale_item_detail_empty, viewGroup, false);
        holder = new EmptyViewHolder(emptyView);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setFloorTitle(String s) {
        this.floorTitle = s;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }
    public void setOrderCounts(Map<String, Integer> orderCounts) {
        this.orderCounts = orderCounts;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Parameter order is address, money, order, feedback, which differs from the field order;
     * swapping the third and fourth arguments would move entries between the orders row and the
     * floor row.
     */
    public void setFloorLists(List<HomeItem> addrList, List<HomeItem> moneyList, List<HomeItem> orderList,List<HomeItem> feedbackList) {
        this.addrList = addrList;
        this.moneyList = moneyList;
        this.orderList = orderList;
        this.feedbackList = feedbackList;
    }
}
