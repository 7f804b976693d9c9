/*
 * Lists promotion groups in a RecyclerView, using each ItemGroup's getCount as the view type. Type
 * 1 builds a promotion row with title, description and arrow; type 2 builds a gift row whose
 * container gets one child view per ItemOption. setPromotions swaps the data and the source string
 * together and refreshes; source is later passed on when a gift opens a product page. Taps on
 * promotion rows with a non-empty code go to the listener from setOnPromotionClickListener, while
 * gift child views handle their own taps by opening a product detail page or a web view.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemGroup;
import com.mivaro.mobile.hkebuy.commodity.home.model.ItemOption;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 促销信息适配器
 */
public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 促销子项列表
     */
    private List<ItemGroup> promotions;

    /**
     * activity 引用
     */
    private final SuningActivity activity;

    private String source;

    private OnPromotionClickListener listener;

    public PromotionAdapter(SuningActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return promotions == null ? 0 : promotions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position past the end reports type 0; only types 1 and 2 have layouts
        // in onCreateViewHolder.
        return promotions != null && promotions.size() > position ? promotions.get(position).getCount() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ItemGroup item = promotions.get(position);

        if (holder instanceof PromotionViewHolder) {
            bindItemOne((PromotionViewHolder) holder, item);
            // The click handler is attached only for a non-empty code and cleared otherwise, so a
            // recycled holder never keeps the handler of its previous item. The listener field is
            // read at tap time, so it must be set before a row is tapped.
            if (!TextUtils.isEmpty(item.getCode())) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onPromotionClick(holder, item, position);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
        } else if (holder instanceof GiftsViewHolder) {
            // Gift rows get no row-level click handler; taps are handled on each gift child view.
            bindItemTwo((GiftsViewHolder) holder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without adding the view, which RecyclerView does itself.
        switch (viewType) {
            case 1:
                View convertViewOne = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_commodity_promotionpop_itemone, parent, false);
                holder = new PromotionViewHolder(convertViewOne);
                break;
            case 2:
                View convertViewTwo = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_commodity_promotionpop_itemtwo, parent, false);
                holder = new GiftsViewHolder(convertViewTwo);
                break;
            default:
                break;
        }

        return holder;
    }

    public void setPromotions(List<ItemGroup> promotions, String source) {
        this.promotions = promotions;
        this.source = source;
        notifyDataSetChanged();
    }

    public void setOnPromotionClickListener(OnPromotionClickListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定1项视图
     */
    private void bindItemOne(PromotionViewHolder holder, ItemGroup item) {
        // INVISIBLE rather than GONE keeps the arrow's space in the layout whether or not the
        // group has a code.
        if (!TextUtils.isEmpty(item.getCode())) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.INVISIBLE);
        }
        holder.title.setTextColor(Color.parseColor("#ff6600"));
        holder.title.setBackgroundResource(R.drawable.act_goodsdetail_tab_orangebg);
        holder.title.setText(item.getName());
        holder.content.setText(item.getType());
    }

    /**
     * 绑定2项视图
     */
    private void bindItemTwo(GiftsViewHolder holder, ItemGroup item) {

        holder.title.setTextColor(Color.parseColor("#ff6600"));
        holder.title.setBackgroundResource(R.drawable.act_goodsdetail_tab_orangebg);
        holder.title.setText(item.getName());
        List<ItemOption> gifts = item.getItems();
        // The container is cleared before children are added so a recycled holder does not pile up
        // gifts from earlier binds; with a null or empty gift list nothing is removed or added.
        if (gifts != null && gifts.size() > 0) {
            int len = gifts.size();
            if (holder.giftsContainer != null) {
                holder.giftsContainer.removeAllViews();
            }
            for (int i = 0; i < len; i++) {
                if (holder.giftsContainer != null) {
                    // The group's remark is passed as the type that decides each gift's tap
                    // behaviour.
                    holder.giftsContainer.addView(createGiftView(gifts.get(i), i, len, item.getRemark()));
                }
            }
        }
    }

    /**
     * 创建赠品视图
     */
    private View createGiftView(final ItemOption item, int index, final int len, final String type) {
        // Inflated without a parent because the caller adds it to the gift container.
        View view = LayoutInflater.from(activity).inflate(R.layout.act_goods_detail_gifts_item, null);
        TextView giftTitle = (TextView) view.findViewById(R.id.tv_goodsdetail_promotion_gift_name);
        ImageView rightImg = (ImageView) view.findViewById(R.id.iv_promotion_gift_right);
        View line = view.findViewById(R.id.line_gift_pop);
        // Only the last gift hides its separator; with three gifts, indexes 0 and 1 keep the line
        // and index 2 hides it.
        if (index == len - 1) {
            line.setVisibility(View.GONE);
        }

        giftTitle.setText(item.name);
        // With remark "zp" a gift is tappable only when its link is non-empty, and a tap opens the
        // product detail page for the gift's code with the adapter's source; any other remark
        // makes every gift tappable, and a tap records a click statistic and opens the gift's link
        // in a web view.
        if ("zp".equals(type)) {
            if (!TextUtils.isEmpty(item.link)) {
                rightImg.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //赠品 跳转商品详情
                        ActivityNavigator navigator = new ActivityNavigator(activity);
                        navigator.openGoodsDetail(source, item.code);
                    }
                });
            } else {
                rightImg.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }
        } else {
            rightImg.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("14000112");
                    ActivityNavigator navigator = new ActivityNavigator(activity);
                    navigator.openWebView(item.link);
                }
            });
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives the tapped holder, its group and the position captured when that row was bound.
     */
    public interface OnPromotionClickListener {
        void onPromotionClick(RecyclerView.ViewHolder holder, ItemGroup item, int position);
    }

    /**
     * Looks up the title, description and arrow views of the single-promotion layout once per
     * holder.
     */
    public static class PromotionViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView content;
        public final ImageView arrow;
        public PromotionViewHolder(View convertView) {
            super(convertView);
            arrow = (ImageView) convertView.findViewById(R.id.iv_promotion_popitemone_right);
            title = (TextView) convertView.findViewById(R.id.tv_goodsdetail_promotion_popitemone_title);
            content = (TextView) convertView.findViewById(R.id.tv_goodsdetail_promotion_popitemone_context);
        }
    }

    /**
     * findViewById returns null when the layout lacks the container id, which bindItemTwo checks
     * before each use.
     */
    public static class GiftsViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final LinearLayout giftsContainer;
        public GiftsViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.tv_goodsdetail_promotion_itemtwo_title);
            giftsContainer = (LinearLayout) convertView.findViewById(R.id.ll_goodsdetail_promotion_itemtwo_context);
        }
    }

}
