/*
 * Binds hot-market tags into RecyclerView cards, each showing a truncated title and subtitle, an
 * image and an optional background. setTags stores the list, stamps each of the first ten tags
 * with a tracking code by index, and refreshes. onBindViewHolder fills a card from the tag at its
 * position. A card click passes the view, the tag and its stamped code to the listener set through
 * setListener, then records a position-based click with ClickTracker.
 */
package com.mivaro.mobile.hkebuy.display.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.util.ClickTracker;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热门市场楼层adapter
 */

public class HotMarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HKFloorModel.TagBean> tags;
    private LayoutInflater inflater;
    private OnHotMarketClickListener listener;
    public HotMarketAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        tags = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // setTags(null) is allowed and simply gives zero items.
        if (tags == null || tags.isEmpty()) {
            return 0;
        }
        return tags.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final HotMarketViewHolder viewHolder = (HotMarketViewHolder) holder;
        final HKFloorModel.TagBean bean = tags.get(position);
        // A null tag leaves the recycled holder showing whatever it displayed last.
        if (bean != null) {
            String title = bean.getElementName().trim();

            // The title is cut to a limit of 10 and the subtitle to 14, with HomeUtils also given
            // each text's display length.
            title =  HomeUtils.truncateChineseText(title,10, HomeUtils.getDisplayLength(title));

            viewHolder.titleView.setText(title);
            String subtitle = bean.getElementDesc().trim();
            subtitle = HomeUtils.truncateChineseText(subtitle,14, HomeUtils.getDisplayLength(subtitle));
            viewHolder.subtitleView.setText(subtitle);
            String url = bean.getPicUrl();
            url = HomeUtils.prefixImageHost(url);
            if (!TextUtils.isEmpty(url)) {
                Meteor.with(context).loadImage(url, viewHolder.contentImage, R.drawable.default_recommand);
            }
            // The background alternates in pairs of sequence numbers: remainders 0 and 1 hide it,
            // and 2 and 3 show it, so sequence 6 gives 2 and shows it. A negative sequence gives a
            // negative remainder, which hits the default case and keeps the visibility from the
            // previous bind.
            switch (bean.getSequence() % 4) {
                case 0:
                case 1:
                    viewHolder.bgView.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    viewHolder.bgView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a click neither forwards nor tracks.
                    if (listener != null) {
                        listener.onItemClick(viewHolder.container, bean, bean.getTrickPoint());
                        // The tracking id appends the 1-based position captured at bind time, so
                        // position 0 gives e5ja0170001 and position 11 gives e5ja01700012.
                        ClickTracker.trackClick("e5ja", "017",
                                 "e5ja017000" + (position + 1),null,null, null);

                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotMarketViewHolder(inflater.inflate(R.layout.hotmarket_item, parent, false));
    }

    /**
     * Looks up the card's child views once, when the holder is created, so binding does no view
     * lookups.
     */
    private class HotMarketViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView contentImage;
        View bgView;
        RelativeLayout container;

        HotMarketViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            contentImage = (ImageView) itemView.findViewById(R.id.iv_content);
            bgView = itemView.findViewById(R.id.view_bg);
        }
    }

    public void setListener(OnHotMarketClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list and writes tracking codes into its beans before the refresh, so the
     * codes are in place when the cards bind.
     */
    public void setTags(List<HKFloorModel.TagBean> tags) {
        this.tags = tags;
        assignTrickPoints();
        notifyDataSetChanged();
    }
    /**
     * Indexes 0 through 9 get consecutive codes in list order, regardless of each tag's sequence.
     * Tags from index 10 on keep whatever trick point they already carried.
     */
    private void assignTrickPoints() {
        if(tags!=null&&tags.size()>0){
            int size = tags.size();
            for(int i=0;i<size;i++){
                HKFloorModel.TagBean tag = tags.get(i);
                switch (i){
                    case 0:
                        tag.setTrickPoint("129013001");
                        break;
                    case 1:
                        tag.setTrickPoint("129013002");
                        break;
                    case 2:
                        tag.setTrickPoint("129013003");
                        break;
                    case 3:
                        tag.setTrickPoint("129013004");
                        break;
                    case 4:
                        tag.setTrickPoint("129013005");
                        break;
                    case 5:
                        tag.setTrickPoint("129013006");
                        break;
                    case 6:
                        tag.setTrickPoint("129013007");
                        break;
                    case 7:
                        tag.setTrickPoint("129013008");
                        break;
                    case 8:
                        tag.setTrickPoint("129013009");
                        break;
                    case 9:
                        tag.setTrickPoint("129013010");
                        break;
                    default:
                        break;
                }

            }
        }
    }

    public interface OnHotMarketClickListener {
        /**
         * pointX receives the tag's stamped trick point, which setTags assigns only for the first
         * ten tags.
         */
        void onItemClick(View view, HKFloorModel.TagBean tag, String pointX);
    }
}
