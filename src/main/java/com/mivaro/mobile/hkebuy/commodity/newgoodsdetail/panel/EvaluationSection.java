/*
 * Fills the evaluation section of a goods detail screen: a summary row with review count and good
 * rate, an optional score view, and a list of evaluation cards, each a separately inflated view.
 * The constructor binds views from the shared holder and registers the section as their click
 * listener. setData then stores the product price info and evaluation summary, and calls
 * renderSummary before renderEvaluates. Taps on the summary, card list or rate views open a review
 * web page built from the stored product info, so setData must have run before any of them fires.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.shape.RoundImageView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.EvaluateSummary;
import com.mivaro.mobile.hkebuy.commodity.home.model.FirstGoodEveluateInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.CommodityEvaluationScoreView;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.newview.GoodsDetailViewHolder;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.GoodsImageDialogFragment;
import com.mivaro.mobile.hkebuy.util.ClickStatHelper;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

class EvaluationSection implements View.OnClickListener {
    private final SuningActivity activity;
    private LinearLayout evaluateInfoLayout;
    private TextView allEvaluateView;
    /**
     * Evaluation summary last given to setData; may be null, which both render methods treat as
     * having no evaluations.
     */
    private EvaluateSummary model;
    private TextView rateText;
    private TextView countText;
    private RelativeLayout rateRelay;
    private View dividerView;
    /**
     * Price info of the product, read only by openReviewPage to build the review URL; null until
     * setData runs.
     */
    private CommodityInfo product;
    private TextView hkRateView;
    private CommodityEvaluationScoreView scoreView;

    /**
     * Binds views at once, so the holder's root must contain every id that bindViews looks up.
     */
    public EvaluationSection(SuningActivity activity, GoodsDetailViewHolder viewHolder) {
        this.activity = activity;
        bindViews(viewHolder);
    }

    /**
     * Rebuilds the cards from the model. The container is emptied and hidden first and is shown
     * again only once a card is added, so a null model or empty list leaves it hidden.
     */
    private void renderEvaluates() {
        evaluateInfoLayout.removeAllViews();
        evaluateInfoLayout.setVisibility(View.GONE);

        // params for image in evaluates
        int screenWidth = (int) ((activity.getScreenWidth() - activity.getDeviceInfoService()
                .density * 48) / 3);
        // Each image is a square one third of the screen width less 48 dp, e.g. 1080 px at density
        // 3 gives (1080 - 144) / 3 = 312 px. The first image gets no margin and the others a 10 dp
        // left margin (30 px at that density). The same two params objects are reused for every
        // card.
        LinearLayout.LayoutParams firstParam = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        imageLayoutParam.setMargins((int) (10 * activity.getDeviceInfoService().density), 0, 0, 0);

        List<FirstGoodEveluateInfo> evaluates = null;
        if (model != null) evaluates = model.getEvalList();
        // A null model or null list counts as size zero, so the loop is skipped.
        int size = evaluates == null ? 0 : evaluates.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // A new list per card, captured by that card's image click handlers, so the viewer
                // opens only that card's images.
                final ArrayList<String> images = new ArrayList<>();
                final FirstGoodEveluateInfo info = evaluates.get(i);
                View evaluateView;
                RatingBar levelBar;
                TextView userName;
                ImageView levelImage;
                TextView editTime;
                TextView content;
                RoundImageView imageView1;
                RoundImageView imageView2;
                RoundImageView imageView3;
                RoundImageView imageView4;
                LinearLayout imageLayout;
                // 附加评价
                LinearLayout zuiEvaluate;
                ImageView zuiFlag;
                TextView zuiUserName;
                TextView zuiEvaluateContent;
                LinearLayout zuiImageLayout;
                ImageView zuiImage1;
                ImageView zuiImage2;
                // Set inside the loop, so the container becomes visible only when there is at
                // least one card.
                evaluateInfoLayout.setVisibility(View.VISIBLE);
                String evaluateTimes = info.getEvalTime();
                // The name view shows the getEvalTime value when it is non-empty and the anonymous
                // string otherwise.
                String noName = activity.getString(R.string.act_goods_detail_anonymous);
                if (!"".equals(evaluateTimes) && evaluateTimes != null) {
                    noName = evaluateTimes;
                }
                // A fresh card is inflated for each evaluation with no parent, so the views found
                // below belong to this card only.
                evaluateView = LayoutInflater.from(activity).inflate(R.layout
                        .layout_commodity_eveluate_goodsdetail_two_info, null);
                View line = evaluateView.findViewById(R.id.line_eveluate_item);
                levelBar = (RatingBar) evaluateView.findViewById(R.id.goods_evaluate_rating_bar);
                userName = (TextView) evaluateView.findViewById(R.id.goods_evaluate_username);
                levelImage = (ImageView) evaluateView.findViewById(R.id.iv_goods_evaluate_level);
                editTime = (TextView) evaluateView.findViewById(R.id.goods_evaluate_time);
                content = (TextView) evaluateView.findViewById(R.id.goods_detial_evaluate_content);
                TextView textCluster = (TextView) evaluateView.findViewById(R.id.goods_detial_cluster);
                imageLayout = (LinearLayout) evaluateView.findViewById(R.id.ll_commodity_evaluate_image);
                imageView1 = (RoundImageView) evaluateView.findViewById(R.id.iv_commodity_evaluate_image_1);
                imageView2 = (RoundImageView) evaluateView.findViewById(R.id.iv_commodity_evaluate_image_2);
                imageView3 = (RoundImageView) evaluateView.findViewById(R.id.iv_commodity_evaluate_image_3);
                imageView4 = (RoundImageView) evaluateView.findViewById(R.id.iv_commodity_evaluate_image_4);
                // Every image corner is rounded to 4 dp, e.g. 12 px at density 3.
                imageView1.setRoundRadius(4 * activity.getDeviceInfoService().density);
                imageView2.setRoundRadius(4 * activity.getDeviceInfoService().density);
                imageView3.setRoundRadius(4 * activity.getDeviceInfoService().density);
                imageView4.setRoundRadius(4 * activity.getDeviceInfoService().density);
                zuiEvaluate = evaluateView.findViewById(R.id.ll_commodit_zui_evaluate);
                zuiFlag = evaluateView.findViewById(R.id.iv_commodit_zui);
                zuiUserName = evaluateView.findViewById(R.id.tv_goods_zui_evaluate_title);
                zuiEvaluateContent = evaluateView.findViewById(R.id.tv_goods_zui_evaluate_content);
                zuiImageLayout = evaluateView.findViewById(R.id.ll_commodit_zui_evaluate_image);
                zuiImage1 = evaluateView.findViewById(R.id.iv_commodity_zui_evaluate_image_1);
                zuiImage2 = evaluateView.findViewById(R.id.iv_commodity_zui_evaluate_image_2);
                userName.setText(noName);
                // Hides the separator line on the first card, so only the gaps between cards get a
                // divider.
                if (i == 0) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }

                // 评论图片的设置
                imageView1.setLayoutParams(firstParam);
                imageView2.setLayoutParams(imageLayoutParam);
                imageView3.setLayoutParams(imageLayoutParam);
                imageView4.setLayoutParams(imageLayoutParam);
                // Clears any level image.
                levelImage.setImageResource(0);
                // 评论星级设置
                levelBar.setRating((float) (info.getEvalScore()));
                // The note view is shown only when the note text is non-empty.
                if (TextUtils.isEmpty(info.getEvalNote())) {
                    textCluster.setVisibility(View.GONE);
                } else {
                    textCluster.setVisibility(View.VISIBLE);
                    textCluster.setText(info.getEvalNote());
                }
                // The getEvalUserName value goes into the time view.
                editTime.setText(info.getEvalUserName());
                // Content comes from getEvalId with each "<br/>" turned into a space; a null value
                // here throws, so this field must be present.
                content.setText(info.getEvalId().replace("<br/>", " "));
                // The image row starts hidden and is shown by whichever of the three image fields
                // below is non-empty.
                imageLayout.setVisibility(View.GONE);
                // 评论图片，最多三张
                if (!TextUtils.isEmpty(info.getEvalTag())) {
                    // Each present image URL is appended to this card's list, and a tap opens the
                    // image viewer over that list at a fixed position: 0 for the first view, 1 and
                    // 2 for the next two.
                    String imageUrl = buildImageUrl(info.getEvalTag());
                    Meteor.with(activity).loadImage(imageUrl, imageView1);
                    images.add(imageUrl);
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoodsImageDialogFragment.showImages(activity, images, 0);
                        }
                    });
                    imageLayout.setVisibility(View.VISIBLE);
                    imageView1.setVisibility(View.VISIBLE);
                } else {
                    imageView1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(info.getEvalReply())) {
                    String imageUrl = buildImageUrl(info.getEvalReply());
                    Meteor.with(activity).loadImage(imageUrl, imageView2);
                    images.add(imageUrl);
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoodsImageDialogFragment.showImages(activity, images, 1);
                        }
                    });
                    imageLayout.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                } else {
                    imageView2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(info.getEvalLabel())) {
                    String imageUrl = buildImageUrl(info.getEvalLabel());
                    Meteor.with(activity).loadImage(imageUrl, imageView3);
                    images.add(imageUrl);
                    imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoodsImageDialogFragment.showImages(activity, images, 2);
                        }
                    });
                    imageLayout.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.VISIBLE);
                } else {
                    imageView3.setVisibility(View.GONE);
                }
                // The fourth image view is always hidden.
                imageView4.setVisibility(View.GONE);
                // The zui block appears only when getEvalPicUrl is non-empty; its title comes from
                // getEvalSource and its text from getEvalPicUrl.
                if (TextUtils.isEmpty(info.getEvalPicUrl())) {
                    zuiEvaluate.setVisibility(View.GONE);
                    zuiFlag.setVisibility(View.GONE);
                } else {
                    zuiFlag.setVisibility(View.VISIBLE);
                    zuiEvaluate.setVisibility(View.VISIBLE);
                    zuiUserName.setText(info.getEvalSource());
                    zuiEvaluateContent.setText(info.getEvalPicUrl());
                    //图片
                    zuiImageLayout.setVisibility(View.GONE);
                    // Up to two zui images come from getEvalSkuInfo and getEvalExtra. Their row is
                    // shown if either is present, and neither gets a tap handler.
                    if (!TextUtils.isEmpty(info.getEvalSkuInfo())) {
                        String showImageUrl = buildImageUrl(info.getEvalSkuInfo());
                        Meteor.with(activity).loadImage(showImageUrl, zuiImage1);
                        zuiImageLayout.setVisibility(View.VISIBLE);
                        zuiImage1.setVisibility(View.VISIBLE);
                    } else {
                        zuiImage1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(info.getEvalExtra())) {
                        String showImageUrl = buildImageUrl(info.getEvalExtra());
                        Meteor.with(activity).loadImage(showImageUrl, zuiImage2);
                        zuiImageLayout.setVisibility(View.VISIBLE);
                        zuiImage2.setVisibility(View.VISIBLE);
                    } else {
                        zuiImage2.setVisibility(View.GONE);
                    }
                }
                // Cards are appended in list order, so evaluations appear as the model orders
                // them.
                evaluateInfoLayout.addView(evaluateView);
            }

        }
    }

    /**
     * Writes the count and good-rate texts. A positive count with a non-empty summary text shows
     * the all-evaluations view and the divider; otherwise the count reads "0" between the left
     * bracket and a different closing resource, and both views are hidden. The rate texts are
     * cleared first, so stale values never remain.
     */
    @SuppressLint("SetTextI18n")
    private void renderSummary() {
        if (model != null) {
            // The score is truncated to an int, e.g. 97.8 shows as 97.
            int rate = (int) (model.getScore());
            int count = model.getCount();
            String summary = model.getSummaryText();
            rateText.setText("");
            hkRateView.setText("");
            if (count > 0 && !TextUtils.isEmpty(summary)) {
                allEvaluateView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                // The count view shows the summary text between bracket resources, not the numeric
                // count.
                countText.setText(activity.getString(R.string.left_bracket) + summary + activity.getString(R.string.bracket));
                // A rate of 0 or below leaves both rate views empty even when the count is shown.
                if (rate > 0) {
                    rateText.setText(activity.getString(R.string.act_goods_detail_good_rate) + rate + "%");
                    hkRateView.setText(activity.getString(R.string.act_goods_detail_good_rate) + rate + "%");
                }
            } else {
                countText.setText(activity.getString(R.string.left_bracket) + "0" + activity.getString(R.string.act_goods_detail_bk_right));
                rateText.setText("");
                hkRateView.setText("");
                allEvaluateView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        } else {
            rateText.setText("");
            hkRateView.setText("");
            countText.setText(activity.getString(R.string.left_bracket) + "0" + activity.getString(R.string.act_goods_detail_bk_right));
            allEvaluateView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * The evaluation list, the summary row and the rate view share one statistic event plus a
     * tracked click. The all-evaluations view records a different event. All four open the same
     * review page, and any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_goodsdetail_eva_info:
            case R.id.rl_goodsdetail_evaluate_relay:
            case R.id.tv_commodity_hk_evaluate_rate:
                StatisticsTools.setClickEvent("14000015");
                ClickStatHelper.trackClick("140", "1", "14000015");
                openReviewPage();
                break;
            case R.id.tv_eve_all_evel:
                StatisticsTools.setClickEvent("14000108");
                openReviewPage();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up every view from the holder's root and sets this section as the click listener on
     * four of them. It runs from the constructor, so every field but model and product is set
     * before setData.
     */
    private void bindViews(GoodsDetailViewHolder viewHolder) {
        rateText = viewHolder.rootView.findViewById(R.id.tv_goodsdetail_evaluate_rate);
        hkRateView = viewHolder.rootView.findViewById(R.id.tv_commodity_hk_evaluate_rate);
        hkRateView.setOnClickListener(this);
        countText = viewHolder.rootView.findViewById(R.id.tv_goodsdetail_evaluat_nub);
        evaluateInfoLayout = viewHolder.rootView.findViewById(R.id.ll_goodsdetail_eva_info);
        scoreView = viewHolder.rootView.findViewById(R.id.gooddetail_score_view);
        rateRelay = viewHolder.rootView.findViewById(R.id.rl_goodsdetail_evaluate_relay);
        allEvaluateView = viewHolder.rootView.findViewById(R.id.tv_eve_all_evel);
        dividerView = viewHolder.rootView.findViewById(R.id.v_goodsdetail_evaluat_line1);
        evaluateInfoLayout.setOnClickListener(this);
        rateRelay.setOnClickListener(this);
        allEvaluateView.setOnClickListener(this);
    }

    /**
     * goodsDetail must be non-null; evaluateSummary may be null.
     */
    public void setData(GoodsDetailModel goodsDetail, EvaluateSummary evaluateSummary) {
        evaluateInfoLayout.removeAllViews();
        // 显示评价和评分数据
        if (goodsDetail.getServiceList() != null && goodsDetail.getServiceList().size() > 0) {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setData(goodsDetail);
        } else {
            scoreView.setVisibility(View.GONE);
        }
        product = goodsDetail.getPriceInfo();
        model = evaluateSummary;
        // The summary row is always made visible, even with no evaluations.
        rateRelay.setVisibility(View.VISIBLE);
        renderSummary();
        renderEvaluates();
    }

    /**
     * Returns "" for a null or empty name. Otherwise it joins the evaluation image base URL, the
     * share-order path, the name and a 400x400 size suffix, e.g. "abc" becomes base +
     * "uimg/ZR/share_order/abc_400x400.jpg?from=mobile".
     */
    private String buildImageUrl(String name) {
        String result = "";
        if (name != null && !"".equals(name)) {
            result = SuningUrl.IMAGE_SUNING_CN_EVA + "uimg/ZR/share_order/" + name + "_400x400.jpg?from=mobile";
        }
        return result;
    }

    /**
     * Builds the review page URL from the stored product, so setData must have run first.
     */
    private void openReviewPage() {
        // H5晒单页
        String page = "general";
        // goodsType "1" or "2" selects the style page and "4" the package page; any other value,
        // including null, selects the general page.
        if ("1".equals(product.goodsType) || "2".equals(product.goodsType)) {
            page = "style";
        } else if ("4".equals(product.goodsType)) {
            page = "package";
        }

        // The vendor code goes after the trailing slash; an empty vendor leaves the URL ending
        // with the part number and a slash.
        String url = SuningUrl.HK_HKSUNING_COM + "m/review/review_page/" + page + "/" + product.partNumber + "/";
        String targetVendor;

        // The vendor falls back from supplierCode to shopCode, then to an empty string.
        if (TextUtils.isEmpty(product.supplierCode)) {
            if (TextUtils.isEmpty(product.shopCode)) {
                targetVendor = "";
            } else {
                targetVendor = product.shopCode;
            }
        } else {
            targetVendor = product.supplierCode;
        }

        // 以001开头的供应商编码替换为0000000000
        if (!TextUtils.isEmpty(targetVendor)) {
            // For supplierType "3" or "1", a vendor starting with "001" becomes ten zeros, e.g.
            // "0012345" becomes "0000000000"; other types keep the code unchanged.
            if (("3".equals(product.supplierType) || "1".equals(product.supplierType)) && targetVendor.startsWith("001")) {
                targetVendor = "0000000000";
            }
        }

        new ActivityNavigator(activity).openWebView(url + targetVendor);
    }
}
