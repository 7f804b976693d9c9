/*
 * Builds the rows of a paged list of a user's product reviews, grouping consecutive reviews of the
 * same order under one order header. requestPage loads a page by setting the page number on a
 * ProductReviewListTask and running it through the hosting activity, which must be a
 * SuningActivity. getItemView reads entries from the inherited items list and picks each row's
 * audit text, its colored spans and which buttons show from the review's audit status, activity
 * flag, audit result and reward type. It also fills in the video status and sets click listeners
 * that open detail, follow-up, re-review, ticket or web pages. yzTip and failTip are set from
 * outside and are only read when the audit-status text is tapped.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.ReviewDetail;
import com.mivaro.mobile.hkebuy.review.net.ProductReviewListTask;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.HasReviewDetailActivity;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.SubPageAdapter;

import java.text.MessageFormat;

/**
 * List adapter over ReviewDetail entries that adds the page loading and row binding to
 * SubPageAdapter; items is inherited and holds the reviews shown, indexed by row position.
 */
public class WaitHasReviewAdapter extends SubPageAdapter<ReviewDetail> {
    /**
     * Used for inflating layouts, reading resources and starting activities, and cast to
     * SuningActivity in requestPage, so it must be an activity of that type.
     */
    private Context context;
    /**
     * Starts true so the first page can be asked for; only setHasMore changes it, so the code that
     * handles the task's result must clear it once the last page has loaded.
     */
    private boolean hasMore = true;
    /**
     * Page number last sent to the task, so requestPage can skip a repeated call for the same
     * page; it starts at 0.
     */
    private int requestedPage;
    /**
     * One task instance reused for every page; only its page number changes between requests.
     */
    private ProductReviewListTask reviewListTask;
    /**
     * Web address opened when a row with a "02" reward type and audit result "1" is tapped; if it
     * is empty, the tap does nothing.
     */
    private String yzTip;
    /**
     * Web address opened when a row with audit result "2" in the activity case is tapped; if it is
     * empty, the tap does nothing.
     */
    private String failTip;

    /**
     * Creates the single list task up front, so requestPage can run before anything else is set.
     */
    public WaitHasReviewAdapter(Context context) {
        // The second argument to the superclass constructor is passed as given.
        super(context, 1);
        this.context = context;
        reviewListTask = new ProductReviewListTask();

    }

    /**
     * Stores the address that the audit-status click listener reads through getFailTip when the
     * tap happens, so a later call also affects rows already bound.
     */
    public void setFailTip(String failTip) {
        this.failTip = failTip;
    }


    /**
     * Asks the host activity to run the review task for one page; the result arrives through
     * whatever the activity does with the task, not through this method.
     */
    @Override
    public void requestPage(int page) {
        // Drops a repeated request for the page that was just asked for, e.g. two scroll events
        // asking for page 2 send only one request. Because the field starts at 0, a first request
        // for page 0 is skipped too.
        if (requestedPage == page) {
            return;
        }
        // The page number has to be set before the task runs, because the same task object serves
        // every page.
        reviewListTask.setPageNum(page);
        ((SuningActivity) context).executeNetTask(reviewListTask);
        // Recorded only after the task is handed off, so the guard above matches the page that was
        // really requested.
        requestedPage = page;

    }

    /**
     * Reports the flag last set by setHasMore, true by default.
     */
    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Read lazily by the audit-status click listener, not when the row is bound.
     */
    public String getYzTip() {
        return yzTip;
    }

    /**
     * Read lazily by the audit-status click listener, so its value at tap time is the one used.
     */
    public String getFailTip() {
        return failTip;
    }

    /**
     * Stores the address opened for audited "02" reward rows when their status text is tapped.
     */
    public void setYzTip(String yzTip) {
        this.yzTip = yzTip;
    }

    /**
     * Lets the code that handles the task's response stop further paging, since this class never
     * sets the flag itself.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Holds nothing to free; the task and context stay referenced until the adapter itself is
     * dropped.
     */
    public void release() {
    }


    /**
     * Binds one review row: it reuses or inflates the view, sets the order header, the audit text
     * and button visibility from auditStat, then the product image, the video status and four
     * click listeners. The holder is stored as the view's tag at the end.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 判断是否缓存
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied from the list.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.wait_has_review_item_new, null);

            holder.topGapImage = (ImageView) convertView
                    .findViewById(R.id.topGapIv);
            holder.orderTitleLayout = (RelativeLayout) convertView
                    .findViewById(R.id.orderTitleRl);
            holder.orderLayout = (RelativeLayout) convertView
                    .findViewById(R.id.orderRelayout);
            holder.orderNumberText = (TextView) convertView
                    .findViewById(R.id.orderNumber);
            holder.orderTimeText = (TextView) convertView
                    .findViewById(R.id.orderTime);
            holder.goodsImage = (ImageView) convertView
                    .findViewById(R.id.goodsImage);
            holder.goodsDescText = (TextView) convertView
                    .findViewById(R.id.goodsDesc);
            holder.supplierNameText = (TextView) convertView
                    .findViewById(R.id.supplierNameTv);
            holder.bottomLineText = (TextView) convertView
                    .findViewById(R.id.bottomLineTv);
            holder.gotoReviewDetailText = (TextView) convertView
                    .findViewById(R.id.gotoReviewDetailTv);
            holder.gotoEvaModifyText = (TextView) convertView
                    .findViewById(R.id.gotoEvaModifyTv);
            holder.interceptLineText = (TextView) convertView
                    .findViewById(R.id.interceptLine);
            holder.addReviewDetailText = (TextView) convertView
                    .findViewById(R.id.addReviewDetailTv);
            holder.videoStatusText = (TextView) convertView
                    .findViewById(R.id.video_satus);
            holder.seeNumText = (TextView) convertView.findViewById(R.id.see_num);
            holder.auditStatusText = (TextView) convertView.findViewById(R.id.audit_status);
        } else {
            // The tag was set at the end of this method the first time the view was bound, so it
            // is always a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the click listeners below act on this row's review even after the
        // view is reused.
        final ReviewDetail review = items.get(position);
        // Rows 0 and 1 always show the order header; a later row shows it only when its orderId
        // differs from the row above. For example, orderIds A, A, A show headers at rows 0 and 1
        // and a divider at row 2. orderId must not be null, or equals throws.
        if (position <= 1
                || !review.orderId
                .equals(items.get(position - 1).orderId)) {
            holder.topGapImage.setVisibility(View.VISIBLE);
            holder.orderTitleLayout.setVisibility(View.VISIBLE);
            // A divider line takes the header's place for later rows of the same order, so the two
            // are always shown in opposite states.
            holder.interceptLineText.setVisibility(View.GONE);
        } else {
            holder.topGapImage.setVisibility(View.GONE);
            holder.orderTitleLayout.setVisibility(View.GONE);
            holder.interceptLineText.setVisibility(View.VISIBLE);
        }

        holder.orderNumberText.setText(review.orderId);
        // Shows only the first 10 characters of orderTime, so orderTime must have at least 10
        // characters or substring throws.
        holder.orderTimeText.setText(review.orderTime.substring(0, 10));
        holder.goodsDescText.setText(review.commodityName);
        String status = review.auditStat;
        String scoreTemp = review.score;
        // Keeps the part of score before its first dot, e.g. "4.0" becomes "4". score must contain
        // a dot, since indexOf returns -1 otherwise and substring throws.
        String score = scoreTemp.substring(0, scoreTemp.indexOf("."));
        // Stays 0 when parsing fails, which sends the row to the branches that take no score.
        int targetScore = 0;
        try {
            targetScore = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            SuningLog.e(e.getMessage());
        }

        // auditStat values 0, 1, 12 and 14 show the pass wording and keep the follow-up and
        // re-review buttons; 2 and 15 use the no-pass wording; 10, 11 and 13 use the score
        // wording; every other value takes the last branch.
        if ("0".equals(status) || "1".equals(status) || "12".equals(status) || "14".equals(status)) {
            // The follow-up button shows only while againFlag is false.
            if (!review.againFlag) {
                holder.addReviewDetailText.setVisibility(View.VISIBLE);
            } else {
                holder.addReviewDetailText.setVisibility(View.GONE);
            }
            // 评分小于4再次评价
            if (review.qualityStar < 4) {
                holder.gotoEvaModifyText.setVisibility(View.VISIBLE);
            } else {
                holder.gotoEvaModifyText.setVisibility(View.GONE);
            }

            // When activityOrNot is "1", the activity texts replace the score text; isAudit "1" is
            // the passed case, "2" the failed case, and any other value gets the plain in-review
            // text.
            if (!TextUtils.isEmpty(review.activityOrNot) && review.activityOrNot.equals("1")) {
                if ("1".equals(review.isAudit)) {
                    // With reward type "02", the reward amount is put into the string and colored,
                    // and "4" below means the span covers the last four characters of the
                    // formatted text.
                    if ("02".equals(review.deserveRewardType)) {
                        String resultStrGif = context.getResources().getString(R.string.eva_success_gif_yz_pass);
                        String resultStrGifSpan = MessageFormat.format(resultStrGif, review.rewardAmount);
                        SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGifSpan);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                resultStrGifSpan.length() - 4, builderGif.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Colors the reward amount on the assumption that it starts at index 9 of
                        // the formatted text; for example, an amount "5.00" colors indices 9 to
                        // 12. rewardAmount must not be null here.
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                9, review.rewardAmount.length() + 9,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.auditStatusText.setText(builderGif);
                    } else {
                        // This string is used without formatting, so only its last four characters
                        // are colored.
                        String resultStrGif = context.getResources().getString(R.string.eva_success_gif_pass);
                        SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGif);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                resultStrGif.length() - 4, builderGif.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.auditStatusText.setText(builderGif);
                    }
                } else if ("2".equals(review.isAudit)) {
                    // The failed case colors the last four characters the same way; tapping it
                    // later opens failTip.
                    String resultStrGif = context.getResources().getString(R.string.eva_success_gif_fail);
                    SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGif);
                    builderGif.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                            resultStrGif.length() - 4, builderGif.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.auditStatusText.setText(builderGif);
                } else {
                    // Shown without any colored span or formatting.
                    String resultStrGif = context.getResources().getString(R.string.eva_success_gif_shz);
                    holder.auditStatusText.setText(resultStrGif);
                }

            } else {
                // With no activity, the score is put into the pass string and the characters from
                // index 2 for the score's length are colored; for example, score "4" colors only
                // index 2.
                if (targetScore > 0) {
                    String result = context.getResources().getString(R.string.eva_audit_status_pass);
                    String resultStr = MessageFormat.format(result, score);
                    SpannableStringBuilder builder = new SpannableStringBuilder(resultStr);
                    builder.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                            2, score.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.auditStatusText.setText(builder);
                } else {
                    // Used when the score is 0 or could not be parsed.
                    holder.auditStatusText.setText(R.string.eva_audit_status_pass_other);
                }
            }
        } else if ("2".equals(status) || "15".equals(status)) {
            // Same activity texts as the pass branch; only the wording used without an activity
            // differs.
            if (!TextUtils.isEmpty(review.activityOrNot) && "1".equals(review.activityOrNot)) {
                if ("1".equals(review.isAudit)) {
                    if ("02".equals(review.deserveRewardType)) {
                        String resultStrGif = context.getResources().getString(R.string.eva_success_gif_yz_pass);
                        String resultStrGifSpan = MessageFormat.format(resultStrGif, review.rewardAmount);
                        SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGifSpan);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                resultStrGifSpan.length() - 4, builderGif.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                9, review.rewardAmount.length() + 9,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.auditStatusText.setText(builderGif);
                    } else {
                        String resultStrGif = context.getResources().getString(R.string.eva_success_gif_pass);
                        SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGif);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                resultStrGif.length() - 4, builderGif.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.auditStatusText.setText(builderGif);
                    }
                } else if ("2".equals(review.isAudit)) {
                    String resultStrGif = context.getResources().getString(R.string.eva_success_gif_fail);
                    SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGif);
                    builderGif.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                            resultStrGif.length() - 4, builderGif.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.auditStatusText.setText(builderGif);
                } else {
                    String resultStrGif = context.getResources().getString(R.string.eva_success_gif_shz);
                    holder.auditStatusText.setText(resultStrGif);
                }

            } else {
                if (targetScore > 0) {
                    String result = context.getResources().getString(R.string.eva_audit_status_no_pass);
                    String resultStr = MessageFormat.format(result, score);
                    SpannableStringBuilder builder = new SpannableStringBuilder(resultStr);
                    builder.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                            2, score.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.auditStatusText.setText(builder);
                } else {
                    holder.auditStatusText.setText(R.string.eva_audit_status_no_pass_other);
                }
            }

            // Rows in this status never offer a follow-up or a re-review, whatever againFlag or
            // qualityStar hold.
            holder.addReviewDetailText.setVisibility(View.GONE);
            holder.gotoEvaModifyText.setVisibility(View.GONE);
        } else if ("10".equals(status) || "11".equals(status) || "13".equals(status)) {
            // Same activity texts again; without an activity, the score string below is used
            // instead of a no-pass string.
            if (!TextUtils.isEmpty(review.activityOrNot) && "1".equals(review.activityOrNot)) {
                if ("1".equals(review.isAudit)) {
                    if ("02".equals(review.deserveRewardType)) {
                        String resultStrGif = context.getResources().getString(R.string.eva_success_gif_yz_pass);
                        String resultStrGifSpan = MessageFormat.format(resultStrGif, review.rewardAmount);
                        SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGifSpan);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                resultStrGifSpan.length() - 4, builderGif.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                9, review.rewardAmount.length() + 9,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.auditStatusText.setText(builderGif);
                    } else {
                        String resultStrGif = context.getResources().getString(R.string.eva_success_gif_pass);
                        SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGif);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                resultStrGif.length() - 4, builderGif.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.auditStatusText.setText(builderGif);
                    }
                } else if ("2".equals(review.isAudit)) {
                    String resultStrGif = context.getResources().getString(R.string.eva_success_gif_fail);
                    SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGif);
                    builderGif.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                            resultStrGif.length() - 4, builderGif.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.auditStatusText.setText(builderGif);
                } else {
                    String resultStrGif = context.getResources().getString(R.string.eva_success_gif_shz);
                    holder.auditStatusText.setText(resultStrGif);
                }

            } else {
                // Uses the score string and the same span from index 2 as the other branches.
                if (targetScore > 0) {
                    String result = context.getResources().getString(R.string.eva_success_score_pass);
                    String resultStr = MessageFormat.format(result, score);
                    SpannableStringBuilder builder = new SpannableStringBuilder(resultStr);
                    builder.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                            2, score.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.auditStatusText.setText(builder);
                } else {
                    // Cleared to an empty string so a recycled view does not keep an earlier row's
                    // text.
                    holder.auditStatusText.setText("");
                }
            }

            // As with statuses 2 and 15, both action buttons are hidden here.
            holder.addReviewDetailText.setVisibility(View.GONE);
            holder.gotoEvaModifyText.setVisibility(View.GONE);
        } else {
            // Any other auditStat gets the activity texts, but there is no score text in this
            // branch; the follow-up and re-review rules below match the first branch.
            if (!TextUtils.isEmpty(review.activityOrNot) && "1".equals(review.activityOrNot)) {
                if ("1".equals(review.isAudit)) {
                    if ("02".equals(review.deserveRewardType)) {
                        String resultStrGif = context.getResources().getString(R.string.eva_success_gif_yz_pass);
                        String resultStrGifSpan = MessageFormat.format(resultStrGif, review.rewardAmount);
                        SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGifSpan);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                resultStrGifSpan.length() - 4, builderGif.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                9, review.rewardAmount.length() + 9,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.auditStatusText.setText(builderGif);
                    } else {
                        String resultStrGif = context.getResources().getString(R.string.eva_success_gif_pass);
                        SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGif);
                        builderGif.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                                resultStrGif.length() - 4, builderGif.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.auditStatusText.setText(builderGif);
                    }
                } else if ("2".equals(review.isAudit)) {
                    String resultStrGif = context.getResources().getString(R.string.eva_success_gif_fail);
                    SpannableStringBuilder builderGif = new SpannableStringBuilder(resultStrGif);
                    builderGif.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.coupon_soon_expire)),
                            resultStrGif.length() - 4, builderGif.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.auditStatusText.setText(builderGif);
                } else {
                    String resultStrGif = context.getResources().getString(R.string.eva_success_gif_shz);
                    holder.auditStatusText.setText(resultStrGif);
                }
            }

            // Follow-up and re-review use the same rules here as for the pass statuses.
            if (!review.againFlag) {
                holder.addReviewDetailText.setVisibility(View.VISIBLE);
            } else {
                holder.addReviewDetailText.setVisibility(View.GONE);
            }
            // 评分小于4再次评价
            if (review.qualityStar < 4) {
                holder.gotoEvaModifyText.setVisibility(View.VISIBLE);
            } else {
                holder.gotoEvaModifyText.setVisibility(View.GONE);
            }
        }


        // Maps shopType to a kind code for the image loader: "107" gives "1", "5", "501" and "502"
        // give "2", and any other value, null included, gives "0".
        String shopType = review.shopType;
        String cmmdtyKind;
        if ("107".equals(shopType)) {
            cmmdtyKind = "1";
        } else if ("5".equals(shopType) || "501".equals(shopType)
                || "502".equals(shopType)) {
            cmmdtyKind = "2";
        } else {
            cmmdtyKind = "0";
        }
        // The empty fourth argument is passed as given for every row.
        EvaluateHelper.loadMoreImage(context, holder.goodsImage,
                review.commodityCode, review.shopId, "", cmmdtyKind);
        holder.supplierNameText.setText(review.shopName);

        // Listeners are set again on every bind, so a reused view always acts on its current
        // review rather than an earlier one.
        holder.gotoEvaModifyText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 再次评价
                EvaluateHelper.startGoodsEvaluate(context, review);
            }
        });
        // Opens the detail screen through openReviewDetail using this row's review ID.
        holder.gotoReviewDetailText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 查看评价
                openReviewDetail(review);
            }
        });

        // Rows with smallVideoFlag take their audit status, play count and hint flag from
        // bindVideoStatus; the others only show an in-progress note.
        if (review.smallVideoFlag) {
            bindVideoStatus(review.auditStatus, review.playNumber, review.operateStatus, review.pointOutDisplay, review.cloudDiamondFlag,
                    holder.videoStatusText, holder.seeNumText);
        } else {
            String transCode = review.transCode;
            // A video with an empty transCode shows the in-progress text; a null transCode or no
            // video hides the label but keeps its space with INVISIBLE.
            if (review.smallVideo != null && "".equals(transCode)) {
                holder.videoStatusText.setText(context.getString(R.string.eva_video_ing));
                holder.videoStatusText.setVisibility(View.VISIBLE);
            } else {
                holder.videoStatusText.setVisibility(View.INVISIBLE);
            }
            // Rows without smallVideoFlag never show a play count.
            holder.seeNumText.setVisibility(View.GONE);

        }
        // Opens the follow-up screen with an EvaluateInfo copied from the review's content, time,
        // images, review ID and order item ID, plus an isHasList flag set to true.
        holder.addReviewDetailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 追评
                Intent mItent = new Intent();
                // Only these five fields are copied; the target screen gets nothing else from the
                // review.
                EvaluateInfo mEvaluateInfo = new EvaluateInfo();
                mEvaluateInfo.content = review.content;
                mEvaluateInfo.publishTime = review.publishTime;
                mEvaluateInfo.imageIds = review.imageUrlArray;
                mEvaluateInfo.reviewId = review.commodityReviewId;
                mEvaluateInfo.omsOrderItemId = review.omsOrderItemId;
                mItent.putExtra("mEvaluateInfo", mEvaluateInfo);
                mItent.putExtra("isHasList", true);
                mItent.setClass(context, AdditionalEvaluateNewActivity.class);
                context.startActivity(mItent);
            }
        });

        // The action on tap follows the same activity and isAudit tests used to pick the text, so
        // each kind of text leads to its own page.
        holder.auditStatusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If activityOrNot is not "1", only statuses 2 and 15 do anything on tap; they
                // open noPassUrl.
                if (!TextUtils.isEmpty(review.activityOrNot) && review.activityOrNot.equals("1")) {
                    if ("1".equals(review.isAudit)) {
                        if ("02".equals(review.deserveRewardType)) {
                            StringBuffer sb = new StringBuffer();
                            // An empty yzTip makes the tap do nothing rather than open a blank
                            // page.
                            if (!TextUtils.isEmpty(getYzTip())) {
                                StringBuffer tmpSb = sb.append(getYzTip());
                                new ActivityNavigator(context).openWebView(tmpSb.toString());
                            }
                        } else {
                            // Audited activity rows without the "02" reward type open the ticket
                            // screen instead of a web page.
                            Intent ticketIntent = new Intent(context, MyebuyTicketActivity.class);
                            context.startActivity(ticketIntent);
                        }
                    } else if ("2".equals(review.isAudit)) {
                        // An empty failTip makes the tap do nothing. Activity rows whose isAudit
                        // is neither "1" nor "2" ignore the tap.
                        StringBuffer sb = new StringBuffer();
                        if (!TextUtils.isEmpty(getFailTip())) {
                            StringBuffer tmpSb = sb.append(getFailTip());
                            new ActivityNavigator(context).openWebView(tmpSb.toString());
                        }
                    }
                } else {
                    StringBuffer sb = new StringBuffer();
                    // status is the local read from auditStat when the row was bound, so the
                    // captured value is used even after a later bind.
                    if ("2".equals(status) || "15".equals(status)) {
                        StringBuffer tmpSb = sb.append(review.noPassUrl);
                        new ActivityNavigator(context).openWebView(tmpSb.toString());
                    }
                }

            }
        });

        // The tag is set on every call, including for reused views, so getTag above always finds
        // the holder.
        convertView.setTag(holder);
        return convertView;
    }


    /**
     * Holds the looked-up child views of one row so a recycled row does not search its view tree
     * again.
     */
    private static class ViewHolder {
        ImageView topGapImage;
        RelativeLayout orderTitleLayout;
        RelativeLayout orderLayout;
        TextView orderNumberText;
        TextView orderTimeText;
        ImageView goodsImage;
        TextView goodsDescText;
        TextView supplierNameText;
        TextView bottomLineText;
        TextView gotoReviewDetailText;
        TextView gotoEvaModifyText;
        TextView interceptLineText;
        TextView addReviewDetailText;
        TextView videoStatusText;
        TextView seeNumText;
        TextView auditStatusText;
    }


    /**
     * Passes only the commodityReviewId to the detail screen, under the "ReviewId" key.
     */
    private void openReviewDetail(ReviewDetail review) {
        Intent mIntent = new Intent(context,
                HasReviewDetailActivity.class);
        mIntent.putExtra("ReviewId", review.commodityReviewId);
        context.startActivity(mIntent);
    }

    /**
     * Sets the video label and play count from the video's audit status: "0" is in review, "1" is
     * passed and may show a play count, and "2" picks a message from operateStatus. Any other
     * status leaves the label empty and does not change the visibility of either view.
     */
    private void bindVideoStatus(String status, int playNumber, int operateStatus, boolean isPointOutDisplay, int cloudDiamondFlag,
                                 TextView videoStatus, TextView seeNum) {
        String videoStatusStr = "";
        // While in review, a cloudDiamondFlag of 1 picks a different string from every other flag
        // value.
        if ("0".equals(status)) {
            videoStatusStr = 1 == cloudDiamondFlag ? context.getResources().getString(R.string.video_ing) :
                    context.getResources().getString(R.string.eva_video_own);
            videoStatus.setVisibility(View.VISIBLE);
            seeNum.setVisibility(View.GONE);
        } else if ("1".equals(status)) {
            // For the passed status, the play count shows only when it is above 0.
            videoStatusStr = context.getResources().getString(R.string.video_pass);
            if (playNumber > 0) {
                seeNum.setVisibility(View.VISIBLE);
                String playNum;
                // Below 10000, the raw count is followed by the R.string.ci suffix, e.g. 9999 is
                // shown as "9999" plus that suffix.
                if (playNumber < 10000) {
                    playNum = playNumber + context.getString(R.string.ci);
                } else {
                    // Counts of 10000 and above are shown in units of ten thousand with one
                    // truncated decimal, followed by the R.string.eva_wanci suffix. For example,
                    // 12345 becomes "1.2" plus that suffix.
                    playNum = (playNumber / 10000) + "." + (playNumber / 1000 % 10) + context.getString(R.string.eva_wanci);
                }
                seeNum.setText("" + playNum);
            } else {
                seeNum.setVisibility(View.GONE);
            }
            // On a passed video the label only shows when isPointOutDisplay is set; otherwise it
            // is INVISIBLE, so the row keeps its height.
            if (isPointOutDisplay) {
                videoStatus.setVisibility(View.VISIBLE);
            } else {
                videoStatus.setVisibility(View.INVISIBLE);
            }

        } else if ("2".equals(status)) {
            // operateStatus 4 to 7 each pick their own message; any other value leaves the text
            // empty while the label stays visible.
            if (4 == operateStatus) {
                videoStatusStr = context.getResources().getString(R.string.eva_video_gui);
            } else if (5 == operateStatus) {
                videoStatusStr = context.getResources().getString(R.string.eva_video_fu);
            } else if (6 == operateStatus) {
                videoStatusStr = context.getResources().getString(R.string.eva_video_qing);
            } else if (7 == operateStatus) {
                videoStatusStr = context.getResources().getString(R.string.eva_video_nopass);
            }
            videoStatus.setVisibility(View.VISIBLE);
            seeNum.setVisibility(View.GONE);
        }
        // The label text is set in every case, so a recycled view never keeps an earlier row's
        // message.
        videoStatus.setText(videoStatusStr);
    }

}
