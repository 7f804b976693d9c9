/*
 * Binds feedback rows on a review detail page. Each row shows the sender's avatar, a "logon
 * id:content" line whose content part is colored, and a gift icon chosen from a one-digit gift
 * code. It builds on BaseListAdapter, so initHolder fills the view holder once per inflated row
 * and bindView refreshes it for each item.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HeaderImageView;
import com.mivaro.mobile.hkebuy.review.CourierFeedback;

import java.util.List;

/**
 * 评论详情页礼物列表
 *
 */
public class GiftListAdapter extends BaseListAdapter<CourierFeedback> {
    private Context context;
    /**
     * context is assigned after super returns, so it is only available to the later initHolder and
     * bindView calls.
     */
    public GiftListAdapter(Context context, List<CourierFeedback> items, int layoutRes) {
        super(context, items);
        this.context = context;
    }

    @Override
    protected void initHolder(View convertView, int position) {
        // A view that already carries a tag keeps its existing holder.
        if (convertView.getTag() != null) {
            return;
        }

        GiftViewHolder holder = new GiftViewHolder();
        holder.courierHeadIcon = (HeaderImageView) convertView.findViewById(R.id.courier_head_icon);
        holder.giftIcon = (HeaderImageView) convertView.findViewById(R.id.gift_icon);
        holder.content = (TextView) convertView.findViewById(R.id.content);
        holder.productImgFrame = (FrameLayout) convertView.findViewById(R.id.product_img_frame);
        convertView.setTag(holder);
    }

    @Override
    protected void bindView(View convertView, CourierFeedback item, int position) {
        GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
        // A null item leaves the row showing whatever it was last bound to.
        if (item == null) {
            return;
        }
        // An empty avatar URL falls back to the default head drawable; otherwise Meteor loads the
        // image from the URL into the view.
        if(TextUtils.isEmpty(item.userHeaderpicUrl)){
            holder.courierHeadIcon.setImageResource(R.drawable.myebuy_head);
        }else{
            Meteor.with(context).loadImage(item.userHeaderpicUrl,holder.courierHeadIcon);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String content = spannableStringBuilder.append(item.userLogonId).append(":").append(item.content).toString();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.storedetailcolor));
        // The color span starts after the first colon in the joined text and runs to its end. For
        // "abc:hi" the colon is at index 3, so "hi" is colored. A colon inside the logon id moves
        // the start earlier.
        spannableStringBuilder.setSpan(colorSpan, content.indexOf(":") + 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.content.setText(spannableStringBuilder);
        setGiftIcon(item.giftCodeList, holder.giftIcon, holder.productImgFrame);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_evaluate_list_item;
    }
    public void setGiftIcon(String giftCodeList, HeaderImageView giftIcon, FrameLayout productImgFrame){
        // The pattern must match the whole string, so only a single digit passes; a code such as
        // "12", or an empty one, hides the gift frame. Codes 1 to 8 each pick their own drawable.
        if (!TextUtils.isEmpty(giftCodeList) && giftCodeList.matches("[0-9]")) {
            giftIcon.setImageResource("1".equals(giftCodeList) ? R.drawable.heart_1 :
                "2".equals(giftCodeList) ? R.drawable.small_flower :
                    "3".equals(giftCodeList) ? R.drawable.gf_1 :
                    "4".equals(giftCodeList) ? R.drawable.small_supercar :
                "5".equals(giftCodeList) ? R.drawable.shit_1:
                        "6".equals(giftCodeList)?R.drawable.ship_1:
                "7".equals(giftCodeList) ? R.drawable.beer_1:
                        "8".equals(giftCodeList)?R.drawable.quantou_1:-1);
            productImgFrame.setVisibility(View.VISIBLE);
        } else {
            productImgFrame.setVisibility(View.GONE);
        }
    }
    private class GiftViewHolder {
        HeaderImageView courierHeadIcon, giftIcon;
        TextView content;
        FrameLayout productImgFrame;
    }
}
