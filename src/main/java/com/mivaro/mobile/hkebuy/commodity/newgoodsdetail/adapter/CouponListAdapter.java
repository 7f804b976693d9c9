/*
 * Feeds a RecyclerView with coupon rows for a goods detail screen: ordinary coupons, voucher
 * titles, an empty state, a scratch-card flow with award choices, and cloud coupons. setData
 * stores the item list and the detail model. Each item's getStockCount value doubles as its view
 * type: onCreateViewHolder maps it to a layout and holder class, and onBindViewHolder routes by
 * holder class to a private bind method. Row taps go out through ItemClickListener, while buttons,
 * the scratch view and the rules link report integer tags through ActionCallback. The detail
 * model's pgCoupon flag and SKU map, read on every bind, change how coupon rows are drawn.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CloudVoucherInfo;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.CouponActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.Coupon;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.ScrapeResult;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.ScratchView;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Views are recycled, so a bind method that sets a property only in some branches leaves the
 * previous row's value in the others. Apart from the last bound scratch holder, everything shown
 * is read from the item list and the detail model on each bind.
 */
public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the integer action tags raised by the scrape, award, rules and scratch-completion
     * controls; set once in the constructor.
     */
    private final ActionCallback callback;
    /**
     * Host screen, used for string resources, for the screen width in CouponViewHolder and for
     * opening the rules web view.
     */
    private final SuningActivity activity;
    /**
     * 商品详情页面的数据模型
     */
    private GoodsDetailModel commodityInfo;
    /**
     * Backing list set by setData and kept by reference, so changes made to it show only after the
     * adapter is notified. A null list gives zero rows.
     */
    private List<CouponActivity> items;

    /**
     * Last ScratchViewHolder bound, kept so resetScratch can reach its scratch view from outside;
     * null until a row of type 7 has been bound.
     */
    private ScratchViewHolder scratchHolder;

    /**
     * Tap receiver for coupon and cloud coupon rows. The click handlers call it without a null
     * check, so it must be set before such a row can be tapped.
     */
    private ItemClickListener listener;

    /**
     * Reports a tap on a whole coupon or cloud coupon row, with the holder, its item and the
     * position captured when the row was bound.
     */
    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, CouponActivity item, int position);
    }

    public CouponListAdapter(SuningActivity activity, ActionCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * The row click handlers read this field at click time, so a replacement listener also applies
     * to rows that are already bound.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the adapter position as the stable id, so ids follow positions rather than items when
     * the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * The item's getStockCount value is the view type; a position outside the list yields 0, which
     * onCreateViewHolder does not map.
     */
    @Override
    public int getItemViewType(int position) {
        return items != null && items.size() > position ? items.get(position).getStockCount() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // items is non-null here, because getItemCount reports zero rows for a null list and no
        // row is then bound.
        final CouponActivity item = items.get(position);
        if (holder instanceof CouponViewHolder) {
            final CouponViewHolder viewHolder = (CouponViewHolder) holder;
            bindCoupon(viewHolder, item);
            // position is captured at bind time, so if rows shift without a rebind the listener
            // still reports the old position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder, item, position);
                }
            });
        } else if (holder instanceof VoucherTitleViewHolder) {
            VoucherTitleViewHolder viewHolder = (VoucherTitleViewHolder) holder;
            bindVoucherTitle(viewHolder, item);
        } else if (holder instanceof EmptyViewHolder) {
            bindEmpty((EmptyViewHolder) holder);
        } else if (holder instanceof ScrapCouponViewHolder) {
            ScrapCouponViewHolder viewHolder = (ScrapCouponViewHolder) holder;
            bindScrapCoupon(viewHolder, item);
        } else if (holder instanceof ScratchViewHolder) {
            bindScratch((ScratchViewHolder) holder);
        } else if (holder instanceof TwoAwardsViewHolder) {
            TwoAwardsViewHolder viewHolder = (TwoAwardsViewHolder) holder;
            bindTwoAwards(viewHolder, item);
        } else if (holder instanceof OneAwardsViewHolder) {
            OneAwardsViewHolder viewHolder = (OneAwardsViewHolder) holder;
            bindOneAwards(viewHolder, item);
        } else if (holder instanceof NoChanceViewHolder) {
            NoChanceViewHolder viewHolder = (NoChanceViewHolder) holder;
            bindNoChance(viewHolder);
        } else if (holder instanceof CloudDiamondTitleViewHolder) {
            CloudDiamondTitleViewHolder viewHolder = (CloudDiamondTitleViewHolder) holder;
            bindDiamondTitle(viewHolder);
        } else if (holder instanceof CloudCouponViewHolder) {
            // Cloud coupon rows get the same whole-row tap as ordinary coupon rows; it is set
            // before the row's content is bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder, item, position);
                }
            });
            CloudCouponViewHolder viewHolder = (CloudCouponViewHolder) holder;
            bindCloudCoupon(viewHolder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = null;
        // Layout mapping: 1, 2, 5 and 21 to 23 share the ordinary coupon layout; 12, 13, 24 and 25
        // share the cloud coupon layout; 3, 4 and 6 to 11 each have their own. Any other value,
        // including the 0 from getItemViewType, falls through to return null.
        switch (viewType) {
            case 1:
            case 2:
            case 5:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_coupon_item_layout, parent, false);
                return new CouponViewHolder(inflate);

            case 3:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.commodity_voucher_list_title_item_layout, parent, false);
                return new VoucherTitleViewHolder(inflate);

            case 4:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.commodity_voucher_list_empty_layout, parent, false);
                return new EmptyViewHolder(inflate);

            case 6:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_scrapcoupon_item_layout, parent, false);
                return new ScrapCouponViewHolder(inflate);

            case 7:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_scrapingview_item_layout, parent, false);
                return new ScratchViewHolder(inflate);
            case 8:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_twoawards_item_layout, parent, false);
                return new TwoAwardsViewHolder(inflate);
            case 9:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_oneawards_item_layout, parent, false);
                return new OneAwardsViewHolder(inflate);
            case 10:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_nochance_item_layout, parent, false);
                return new NoChanceViewHolder(inflate);
            case 11:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_clouddiamond_title, parent, false);
                return new CloudDiamondTitleViewHolder(inflate);
            case 12:
            case 13:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_clouddiamond_counppn_layout, parent, false);
                return new CloudCouponViewHolder(inflate);
            case 21:
            case 22:
            case 23:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_coupon_item_layout, parent, false);
                return new CouponViewHolder(inflate);
            case 24:
            case 25:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_goods_detail_clouddiamond_counppn_layout, parent, false);
                return new CloudCouponViewHolder(inflate);
        }
        return null;
    }

    /**
     * Keeps only the date part as year.month.day and drops the time of day. A new formatter is
     * built on each call, so no SimpleDateFormat instance is shared.
     */
    private static String formatDate(Date args) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return formatter.format(args);
    }


    /**
     * Replaces both the rows and the detail model, then redraws every row. bindCloudCoupon reads
     * commodityInfo without a null check, so a list holding cloud coupon types needs a non-null
     * model.
     */
    public void setData(List<CouponActivity> items, GoodsDetailModel commodityInfo) {
        this.items = items;
        this.commodityInfo = commodityInfo;
        notifyDataSetChanged();
    }

    /**
     * Tags sent by this adapter: 7 from the scrape coupon row, 6 when scratching completes, 11 or
     * 12 for the chosen award, 0 and 13 from the one-award buttons, and 8 after the rules page
     * opens.
     */
    public interface ActionCallback {
        void onAction(int tag);
    }

    /**
     * A title whose getSkuCode text equals the act_commotity_quan_can_user string goes into
     * nameText, and descText is shown too; any other text goes into canUseText. descText is hidden
     * first so that only the matching case shows it. For a null item only descText changes, and
     * the other views keep what a recycled row left.
     */
    private void bindVoucherTitle(VoucherTitleViewHolder viewHolder, CouponActivity item) {
        viewHolder.descText.setVisibility(View.GONE);
        if (item != null) {
            String titleText = item.getSkuCode();
            if (activity.getString(R.string.act_commotity_quan_can_user).equals(titleText)) {
                viewHolder.descText.setVisibility(View.VISIBLE);
                viewHolder.canUseText.setVisibility(View.GONE);
                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.nameText.setText(item.getSkuCode());
            } else {
                viewHolder.canUseText.setVisibility(View.VISIBLE);
                viewHolder.canUseText.setText(item.getSkuCode());
                viewHolder.nameText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Yields 0 instead of a time when the string is empty, because parseDate then returns null. A
     * malformed non-empty string throws ParseException to the caller.
     */
    private long parseTimeMillis(String dataStr, String mode) throws ParseException {
        final Date date = parseDate(dataStr, mode);
        return null == date ? 0 : toMillis(date);
    }

    /**
     * Chooses background and state label by type: 1, 2 and 5 use one background set, and 21, 22
     * and 23 use their counterparts. getBrand is read as a count of coupons already taken; "0" or
     * an empty value hides that count.
     */
    private void bindCoupon(CouponViewHolder viewHolder, CouponActivity item) {
        //普通优惠券
        if (1 == item.getStockCount() || 21 == item.getStockCount()) {
            // Types 1 and 21 show the receive label and the taken count exactly as getBrand gives
            // it.
            if (1 == item.getStockCount()) {
                viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_coupons_item_collar_bg);
            } else {
                viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_hwgcoupons_item_brought_bg);
            }
            viewHolder.couponStateText.setVisibility(View.VISIBLE);
            viewHolder.couponStateText.setText(activity.getString(R.string.cart1_coupon_receive));
            if (!TextUtils.isEmpty(item.getBrand()) && !"0".equals(item.getBrand())) {
                viewHolder.hadCouponNumText.setText(String.format(activity.getString(R.string.act_goods_had_take_coupon), item.getBrand()));
                viewHolder.hadCouponNumText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hadCouponNumText.setVisibility(View.GONE);
            }

        } else if (2 == item.getStockCount() || 22 == item.getStockCount()) {
            // Types 2 and 22 show the go-use label and leave the taken-count text unchanged here.
            if (2 == item.getStockCount()) {
                viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_coupons_item_brought_bg);
            } else {
                viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_hwgcoupons_item_brought_bg);
            }
            viewHolder.couponStateText.setVisibility(View.VISIBLE);
            viewHolder.couponStateText.setText(activity.getString(R.string.act_goods_goto_use_coupon));

        } else if (5 == item.getStockCount() || 23 == item.getStockCount()) {
            if (5 == item.getStockCount()) {
                viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_coupons_item_click_bg);
            } else {
                viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_hwgcoupons_item_click_bg);
            }
            // Types 5 and 23 hide the state label but keep its space (INVISIBLE). They show the
            // taken count plus one, so a getBrand of "4" displays 5.
            viewHolder.couponStateText.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(item.getBrand()) && !"0".equals(item.getBrand())) {
                try {
                    int stockNum = Integer.parseInt(item.getBrand());
                    viewHolder.hadCouponNumText.setText(String.format(activity.getString(R.string.act_goods_had_take_coupon), String.valueOf(stockNum + 1)));
                    viewHolder.hadCouponNumText.setVisibility(View.VISIBLE);
                } catch (NumberFormatException e) {
                    SuningLog.d("e = " + e.getMessage());
                    viewHolder.hadCouponNumText.setVisibility(View.GONE);
                }

            } else {
                viewHolder.hadCouponNumText.setVisibility(View.GONE);
            }
        }

        // Price text comes from getCategory and detail text from getDescription.
        viewHolder.priceText.setText(item.getCategory());
        viewHolder.detailText.setText(item.getDescription());

        // The start text is formatted from getImageUrl and the end text from getDescription, each
        // cut to year.month.day. A value that cannot be parsed shows as empty.
        viewHolder.startTimeText.setText(formatTime(item.getImageUrl()));
        viewHolder.endTimeText.setText(formatTime(item.getDescription()));

        // When the detail model marks a pgCoupon price, every coupon row shows the pg title flag
        // and returns before the V0 and time checks. The time flag and the text colours are then
        // not recomputed for that row.
        if (commodityInfo != null && commodityInfo.priceInfo != null &&
                commodityInfo.priceInfo.pgCoupon) {
            viewHolder.voFlagIcon.setVisibility(View.GONE);
            viewHolder.hadCouponNumText.setVisibility(View.GONE);
            viewHolder.voFlagText.setVisibility(View.VISIBLE);
            viewHolder.voFlagText.setText(activity.getString(R.string.act_commodity_pg_quan_title));
            return;
        }
        // A "V0" stock text shows the V0 icon and hides the text flag and taken count. Otherwise
        // the time check decides. If it shows a flag, the icon and count are hidden. If it shows
        // none, the icon and text flag are both hidden, and the taken count stays as set above.
        if ("V0".equals(item.getStockText())) {
            viewHolder.voFlagIcon.setVisibility(View.VISIBLE);
            viewHolder.voFlagText.setVisibility(View.GONE);
            viewHolder.hadCouponNumText.setVisibility(View.GONE);
        } else {
            if (updateTimeState(item, viewHolder.voFlagText, viewHolder.startTimeText, viewHolder.endTimeText)) {
                viewHolder.voFlagIcon.setVisibility(View.GONE);
                viewHolder.hadCouponNumText.setVisibility(View.GONE);
            } else {
                viewHolder.voFlagIcon.setVisibility(View.GONE);
                viewHolder.voFlagText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when it has shown a flag, comparing times in whole seconds. The
     * getImageUrl value, parsed as endTime, triggers the soon-begin flag while it is still in the
     * future. Failing that, the getDescription value, parsed as startTime, triggers the
     * soon-expire flag when it falls within the next 24 hours (86400 seconds).
     */
    private boolean updateTimeState(CouponActivity item, TextView voFlagText, TextView startTimeText, TextView endTimeText) {
        long currTime = System.currentTimeMillis() / 1000;
        long startTime = 0;
        long endTime = 0;
        // A ParseException from either parse leaves both times at 0. If the first parse throws,
        // nothing has been assigned; if the second throws, the first result is reset here. Either
        // way the method ends in the no-flag branch.
        try {
            endTime = parseTimeMillis(item.getImageUrl(), "yyyy-MM-dd HH:mm:ss") / 1000;
            startTime = parseTimeMillis(item.getDescription(), "yyyy-MM-dd HH:mm:ss") / 1000;
        } catch (ParseException e) {
            endTime = 0;
        }
        // Both time texts are reset to grey on every call, so a recycled row does not keep a red
        // highlight from an earlier item.
        endTimeText.setTextColor(0xffcacaca);
        startTimeText.setTextColor(0xffcacaca);
        // Example: with currTime 1000 and endTime 5000, the soon-begin flag shows and the start
        // text turns red, whatever startTime is.
        if (endTime != 0 && endTime > currTime) {
            voFlagText.setVisibility(View.VISIBLE);
            voFlagText.setText(activity.getString(R.string.ebuy_ticket_soon_begin));
            startTimeText.setTextColor(0xfff34b2a);
        } else if (startTime != 0 && startTime > currTime && startTime < currTime + 24 * 3600) {
            // Example: with currTime 1000 and an endTime not in the future, a startTime of 4600 is
            // below 1000 + 86400 and shows soon-expire with the end text red. A startTime of 90000
            // lies outside that window and reaches the no-flag case.
            voFlagText.setVisibility(View.VISIBLE);
            voFlagText.setText(activity.getString(R.string.ebuy_ticket_soon_expire));
            endTimeText.setTextColor(0xfff34b2a);
        } else {
            voFlagText.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Parses with DateUtil in yyyy-MM-dd HH:mm:ss form and renders the result through formatDate.
     * Any exception is logged and yields an empty string, so a bad or missing time leaves the text
     * blank and the bind carries on.
     */
    private String formatTime(String time) {
        try {
            return formatDate(DateUtil.parseDate(time, "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            SuningLog.d(e.toString());
        }
        return "";
    }

    /**
     * Inner rather than static, because its constructor reads the activity's screen width to place
     * the tab layout.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout tabLayout;
        // 包含价格、抵扣要求、使用范围的布局
        public final LinearLayout layout;
        // 价格
        public final TextView priceText;
        // 抵扣要求/使用范围
        public final TextView detailText;
        // 开始时间
        public final TextView startTimeText;
        // 结束时间
        public final TextView endTimeText;
        // 优惠券标记文字
        public final TextView voFlagText;
        // 商详已有优惠券数量
        public final TextView hadCouponNumText;
        // 券状态：可领取/去使用
        public final TextView couponStateText;
        // V0 标记图标
        public final ImageView voFlagIcon;

        public CouponViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView
                    .findViewById(R.id.ll_commodity_coupon_layout);
            priceText = (TextView) itemView
                    .findViewById(R.id.tv_commodity_coupon_price);
            detailText = (TextView) itemView
                    .findViewById(R.id.tv_commodity_coupon_detail);
            startTimeText = (TextView) itemView
                    .findViewById(R.id.tv_commodity_coupon_start_time);
            endTimeText = (TextView) itemView
                    .findViewById(R.id.tv_commodity_coupon_end_time);
            voFlagIcon = (ImageView) itemView.findViewById(R.id.imv_vo_flag);
            hadCouponNumText = (TextView) itemView.findViewById(R.id.tv_had_couponnum);
            couponStateText = (TextView) itemView.findViewById(R.id.tv_coupon_state);
            voFlagText = (TextView) itemView.findViewById(R.id.tv_vo_flag);
            tabLayout = (RelativeLayout) itemView.findViewById(R.id.rl_tab_layout);
            // Changes the existing layout params in place: a scaled top margin of 20, and a right
            // margin of 11/47 of the screen width plus a scaled 40, each cast to int. For a
            // 1080-pixel width the first part is 11880 / 47 = 252 after integer division.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            layoutParams.setMargins(0, (int) ScreenAdapter.getInstance().scaleWidth(20.0), activity.getScreenWidth() * 11 / 47 + (int) ScreenAdapter.getInstance().scaleWidth(40.0), 0);
        }
    }

    public static class VoucherTitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView canUseText;
        public final TextView descText;
        public final TextView nameText;

        public VoucherTitleViewHolder(View itemView) {
            super(itemView);
            canUseText = (TextView) itemView.findViewById(R.id.tv_voucher_title_canuse);
            nameText = (TextView) itemView.findViewById(R.id.tv_voucher_title_name);
            descText = (TextView) itemView.findViewById(R.id.tv_voucher_title_desc);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView text;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_coupon_emptyview);
            text = (TextView) itemView.findViewById(R.id.tv_coupon_emptyview);
        }
    }

    /**
     * Forces the icon and text visible on every bind; the item is not read.
     */
    private void bindEmpty(EmptyViewHolder viewHolder) {
        viewHolder.icon.setVisibility(View.VISIBLE);
        viewHolder.text.setVisibility(View.VISIBLE);
    }

    public static class ScrapCouponViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout;
        public final LinearLayout clickLayout;
        public final TextView bottomText;
        public final TextView roleText;
        public final TextView endLineText;
        public final TextView numText;
        public final TextView restChanceText;

        public ScrapCouponViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.ll_commodity_scrapcoupon_layout);
            clickLayout = (LinearLayout) itemView.findViewById(R.id.ll_scrap_coupon_clicklayout);
            bottomText = (TextView) itemView.findViewById(R.id.tv_scrap_coupon_bottom);
            roleText = (TextView) itemView.findViewById(R.id.tv_commodity_coupon_clouddrill_role);
            endLineText = (TextView) itemView.findViewById(R.id.tv_commodity_coupon_clouddrill_endline);
            numText = (TextView) itemView.findViewById(R.id.tv_coupon_num);
            restChanceText = (TextView) itemView.findViewById(R.id.tv_scrapcoupon_restchance);
        }
    }

    /**
     * Shows the remaining chances from getLimitCount. A tap on the click layout logs a click event
     * and then raises action tag 7.
     */
    private void bindScrapCoupon(ScrapCouponViewHolder viewHolder, final CouponActivity item) {
        viewHolder.restChanceText.setText(activity.getString(R.string.act_goods_detail_cloud_scrap_coupon_chance, String.valueOf(item.getLimitCount())));
        viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("14000240");
                callback.onAction(7);
            }
        });
    }

    public static class ScratchViewHolder extends RecyclerView.ViewHolder {
        public final ScratchView scratchView;

        public ScratchViewHolder(View itemView) {
            super(itemView);
            scratchView = (ScratchView) itemView.findViewById(R.id.ll_commodity_scratch_cover_layout);

        }
    }

    /**
     * Resets the scratch view of the last bound scratch row; does nothing until such a row has
     * been bound.
     */
    public void resetScratch() {
        if (scratchHolder != null) {
            scratchHolder.scratchView.reset();
        }
    }

    /**
     * Records this holder for resetScratch and caps the scratch view at 30 percent. Each progress
     * callback logs a click event, and completion raises action tag 6. The listener is replaced on
     * every bind, so only the latest handlers remain.
     */
    private void bindScratch(ScratchViewHolder viewHolder) {
        this.scratchHolder = viewHolder;
        viewHolder.scratchView.setMaxPercent(30);
        viewHolder.scratchView.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onProgress(int percent) {
                StatisticsTools.setClickEvent("14000241");
            }

            @Override
            public void onCompleted(View view) {
                callback.onAction(6);
            }
        });
    }

    public static class TwoAwardsViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout;
        public final TextView descText;
        public final RadioGroup optionGroup;
        public final RadioButton optionOne;
        public final RadioButton optionTwo;
        public final TextView takeText;

        public TwoAwardsViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_twoawards_view);
            descText = (TextView) itemView.findViewById(R.id.tv_scrapcoupon_twoawards_des);
            optionGroup = (RadioGroup) itemView.findViewById(R.id.rg_scrapcoupon_twoawards);
            optionOne = (RadioButton) itemView.findViewById(R.id.rb_scrapcoupon_one);
            optionTwo = (RadioButton) itemView.findViewById(R.id.rb_scrapcoupon_two);
            takeText = (TextView) itemView.findViewById(R.id.tv_scrapcoupon_take);
        }
    }

    /**
     * Needs an item whose getSpec holds at least two entries; otherwise the row keeps whatever it
     * showed before, and no listeners are set. The first award is preselected in the radio group
     * and in the selected flags, which are written onto the shared Coupon objects, so each rebind
     * resets the choice to the first.
     */
    private void bindTwoAwards(final TwoAwardsViewHolder holder, CouponActivity item) {
        if (item == null) {
            return;
        }
        final ScrapeResult cloudDiamondAward = item.getSpec();
        if (cloudDiamondAward != null) {
            final List<Coupon> awards = cloudDiamondAward.getItems();
            if (awards != null && awards.size() > 1) {
                awards.get(0).selected = true;
                holder.optionOne.setChecked(true);
                awards.get(1).selected = false;
                holder.optionTwo.setChecked(false);

                if (awards.size() > 1) {
                    holder.optionOne.setText(awards.get(0).value);
                    holder.optionTwo.setText(awards.get(1).value);
                }
                // Keeps the two selected flags mutually exclusive, mirroring the checked radio
                // button; only the first two entries are ever touched.
                holder.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (holder.optionOne.getId() == checkedId) {
                            awards.get(0).selected = true;
                            awards.get(1).selected = false;
                        }
                        if (holder.optionTwo.getId() == checkedId) {
                            awards.get(1).selected = true;
                            awards.get(0).selected = false;
                        }
                    }
                });
                // Raises tag 11 for the first award or 12 for the second, and only when exactly
                // one flag is set. It then logs one of two click events depending on whether the
                // chosen award's name is "0" or "1", and logs nothing for any other name.
                holder.takeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Coupon selected = null;
                        if (awards.get(0).selected && !awards.get(1).selected) {
                            selected = awards.get(0);
                            callback.onAction(11);
                        } else if (awards.get(1).selected && !awards.get(0).selected) {
                            selected = awards.get(1);
                            callback.onAction(12);
                        }
                        if (selected != null && "0".equals(selected.name)) {
                            StatisticsTools.setClickEvent("14000243");
                        } else if (selected != null && "1".equals(selected.name)) {
                            StatisticsTools.setClickEvent("14000242");
                        }
                    }
                });
            }
        }
    }

    public static class OneAwardsViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout;
        public final TextView descText;
        public final TextView buyText;
        public final TextView onceText;

        public OneAwardsViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_oneawards_view);
            descText = (TextView) itemView.findViewById(R.id.tv_scrapcoupon_oneawards_des);
            buyText = (TextView) itemView.findViewById(R.id.tv_scrapcoupon_buy);
            onceText = (TextView) itemView.findViewById(R.id.tv_scrapcoupon_once);
        }
    }

    /**
     * Reads getSpec().groupCode without a null check, so a type-9 item needs a non-null spec. The
     * buy button raises action tag 0 and the once button tag 13, each after logging its own click
     * event.
     */
    private void bindOneAwards(OneAwardsViewHolder viewHolder, CouponActivity item) {
        viewHolder.descText.setText(item.getSpec().groupCode);
        viewHolder.buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("14000244");
                callback.onAction(0);
            }
        });
        viewHolder.onceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("14000245");
                callback.onAction(13);
            }
        });
    }

    public static class NoChanceViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout layout;
        public final TextView text;

        public NoChanceViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_scrapcoupon_nochance);
            text = (TextView) itemView.findViewById(R.id.tv_scrapcoupon_nochance);
        }
    }

    /**
     * Sets the fixed no-chance text from resources; the item is not used.
     */
    private void bindNoChance(NoChanceViewHolder viewHolder) {
        viewHolder.text.setText(activity.getString(R.string.act_goods_detail_scraptch_nochance));
    }

    public static class CloudDiamondTitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView roleText;
        public final TextView countText;

        public CloudDiamondTitleViewHolder(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.tv_clouddiamond_count);
            roleText = (TextView) itemView.findViewById(R.id.tv_clouddiamond_role);
        }
    }

    /**
     * A tap on the rules text logs a click event, opens the scrape-coupon rules page under
     * SuningUrl.PRODUCT_M_SUNING_COM in a web view through ActivityNavigator, and then raises
     * action tag 8.
     */
    private void bindDiamondTitle(CloudDiamondTitleViewHolder viewHolder) {
        viewHolder.roleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("14000239");
                new ActivityNavigator(activity).openWebView(SuningUrl.PRODUCT_M_SUNING_COM + "pds-web/scrapeCouponRulesApp.html");
                callback.onAction(8);
            }
        });
    }

    public static class CloudCouponViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layout;
        public final TextView priceText;
        public final TextView detailText;
        public final TextView startTimeText;
        public final TextView endTimeText;
        public final LinearLayout numLayout;
        public final TextView numText;
        public final ImageView exchangeIcon;
        public final TextView voFlagText;

        public CloudCouponViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_commodity_cloundcoupon_layout);
            priceText = (TextView) itemView.findViewById(R.id.tv_commodity_cloundcoupon_price);
            detailText = (TextView) itemView.findViewById(R.id.tv_commodity_cloundcoupon_detail);
            startTimeText = (TextView) itemView.findViewById(R.id.tv_commodity_cloundcoupon_start_time);
            endTimeText = (TextView) itemView.findViewById(R.id.tv_commodity_cloundcoupon_end_time);
            numLayout = (LinearLayout) itemView.findViewById(R.id.ll_cloundcoupon_view);
            numText = (TextView) itemView.findViewById(R.id.tv_cloundcoupon_num);
            exchangeIcon = (ImageView) itemView.findViewById(R.id.tv_cloundcoupon_exchange);
            voFlagText = (TextView) itemView.findViewById(R.id.tv_vo_flag);
        }
    }

    /**
     * key is the SKU map entry for the item's getSkuCode. When the map is non-null, that entry
     * must exist, because its key field is read directly. When the map is null, key stays empty
     * and the drill string is formatted with "".
     */
    private void bindCloudCoupon(CloudCouponViewHolder viewHolder, CouponActivity item) {
        String key = "";
        if (commodityInfo.getSkuMap() != null) {
            key = commodityInfo.getSkuMap().get(item.getSkuCode()).key;
        }
        // Types 12 and 24 log a statistics event at bind time and show the number layout with key
        // in the cloud drill string, each with its own icon and background. Types 13 and 25 hide
        // that layout but keep its space. The two if chains test disjoint values, so at most one
        // branch runs for a given type.
        if (12 == item.getStockCount()) {
            StatisticsTools.setClickEvent("14000251");
            viewHolder.exchangeIcon.setImageResource(R.drawable.act_commodity_exchange_cloundcoupon);
            viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_coupons_item_collar_bg);
            viewHolder.numLayout.setVisibility(View.VISIBLE);
            viewHolder.numText.setText(activity.getString(R.string.act_goods_detail_cloud_drill_str, key));
        } else if (13 == item.getStockCount()) {
            viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_coupons_item_click_bg);
            viewHolder.numLayout.setVisibility(View.INVISIBLE);
        }
        if (24 == item.getStockCount()) {
            StatisticsTools.setClickEvent("14000251");
            viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_hwgcoupons_item_brought_bg);
            viewHolder.exchangeIcon.setImageResource(R.drawable.act_commodity_hwgexchange_cloundcoupon);
            viewHolder.numLayout.setVisibility(View.VISIBLE);
            viewHolder.numText.setText(activity.getString(R.string.act_goods_detail_cloud_drill_str, key));
        } else if (25 == item.getStockCount()) {
            viewHolder.layout.setBackgroundResource(R.drawable.goodsdetal_hwgcoupons_item_click_bg);
            viewHolder.numLayout.setVisibility(View.INVISIBLE);
        }
        // Price, detail and time texts are filled the same way as in bindCoupon.
        viewHolder.priceText.setText(item.getCategory());
        viewHolder.detailText.setText(item.getDescription());

        viewHolder.startTimeText.setText(formatTime(item.getImageUrl()));
        viewHolder.endTimeText.setText(formatTime(item.getDescription()));

        // A "V0" stock text hides the flag; otherwise the flag stays only if updateTimeState
        // showed one. The pgCoupon setting is not consulted for cloud coupon rows.
        if ("V0".equals(item.getStockText())) {
            viewHolder.voFlagText.setVisibility(View.GONE);
        } else {
            if (!updateTimeState(item, viewHolder.voFlagText, viewHolder.startTimeText, viewHolder.endTimeText)) {
                viewHolder.voFlagText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a formatter for the given pattern on each call. A null or empty string returns null
     * without parsing, since TextUtils.isEmpty treats both as empty.
     */
    private Date parseDate(String dateStr, String mode) throws ParseException {
        SimpleDateFormat simpledateformat = new SimpleDateFormat(mode, Locale.getDefault());
        return TextUtils.isEmpty(dateStr) ? null : simpledateformat.parse(dateStr);
    }

    private long toMillis(Date date) {
        return date.getTime();
    }

}
