/*
 * Backs the paged list of the user's coupons. One reused list task fetches each page through the
 * activity, and the results arrive in onDataLoaded. getRealView then turns each entity into a
 * coupon row, or into a footer row on the last page. refresh() resets paging and marks the next
 * notifyDataSetChanged to clear the old rows. bindItem styles each row by coupon status and type
 * through the shared typeLabel and fullLabel fields, which it must set before the color helpers
 * run. Taps open the detail screen, the use button opens the coupon link or the pay route, and a
 * long press opens the share/delete popup.
 */
package com.mivaro.mobile.hkebuy.transaction.myticket.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.coupon.util.CommonUtils;
import com.mivaro.mobile.hkebuy.coupon.util.CouponTypefaceHolder;
import com.mivaro.mobile.hkebuy.commodity.productdetail.parser.UrlUtil;
import com.mivaro.mobile.hkebuy.host.pageroute.DefaultPageRouter;
import com.mivaro.mobile.hkebuy.p.d.coupon.BaseCouponTask;
import com.mivaro.mobile.hkebuy.p.d.coupon.CouponListTask;
import com.mivaro.mobile.hkebuy.p.d.coupon.CouponStatusUpdateTask;
import com.mivaro.mobile.hkebuy.transaction.myticket.bean.MyCouponEntity;
import com.mivaro.mobile.hkebuy.transaction.myticket.view.BasePullLoadAdapter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

/**
 * Paging state is split: the base adapter holds getCurrentPage, resetPage, items and getDataCount,
 * while this class holds footerPosition and refreshPending.
 */
public class MyebuyTicketCouponAdapter extends BasePullLoadAdapter<MyCouponEntity> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    /**
     * Package-visible so the long-click, share and delete callbacks can reach the host activity
     * for dialogs, strings and navigation.
     */
    MyebuyTicketActivity activity;
    /**
     * A single list task is reused for every page; loadData only changes its page number before
     * handing it to the activity again.
     */
    private BaseCouponTask request;
    /**
     * Set by refresh() and cleared by the next notifyDataSetChanged; while it is set, onDataLoaded
     * also signals the handler.
     */
    private boolean refreshPending = false;
    /**
     * Never changed in this class, so it stays 1 and getRealItemViewType gives every row type 1.
     */
    private int pageNum = 1;
    /**
     * Number of the last page, set from outside through setFooterPosition; it is 0 until then, so
     * hasMoreData is true only while the current page is 0 or less.
     */
    private int footerPosition;

    /**
     * Scratch fields written by bindItem for the row being bound and read by applyDisabledStyle
     * and applyTextColor, so they hold the right text only during that bind.
     */
    private String typeLabel;
    private String fullLabel;
    /**
     * Supplied by the caller; it gets an empty message with what 1000 when a refresh's data
     * arrives.
     */
    private Handler handler;



    /**
     * Builds the list task for the given type; both constructors set loading type 0 and id 3001
     * the same way.
     */
    public MyebuyTicketCouponAdapter(MyebuyTicketActivity _activity, String _type,Handler _handler) {
        super(_activity);
        activity = _activity;
        handler =_handler;

        request = new CouponListTask(this,_type);
        request.setLoadingType(0);
        request.setId(3001);
    }

    /**
     * Uses the fuller list query, with the type fixed to "2" plus the city, app, URL, source
     * system and coupon number passed in.
     */
    public MyebuyTicketCouponAdapter(MyebuyTicketActivity _activity,Handler _handler,String cityPDCode,String appId,
                                     String couponUrl, String sourceSystem,String couponNumber) {
        super(_activity);
        activity = _activity;
        handler =_handler;
        //调用完整的卡劵查询方法
        request = new CouponListTask(this,"2",cityPDCode,appId,couponUrl,sourceSystem,couponNumber);
        request.setLoadingType(0);
        request.setId(3001);
    }

    @Override
    public boolean hasMoreData() {
        // True while the current page has not passed the last page: with footerPosition 3, pages 1
        // to 3 report more data and page 4 does not.
        return getCurrentPage() <= footerPosition;
    }

    public void refresh() {
        // Order matters: the page is reset and the flag set before loading, so the response is
        // treated as a refresh and the next notify clears the old rows.
        resetPage();
        refreshPending = true;
        loadData(getCurrentPage());
    }

    @Override
    public void notifyDataSetChanged() {
        // The clear happens once per refresh because the flag is reset right away, so later
        // notifies keep the rows.
        if (refreshPending) {
            items.clear();
            refreshPending = false;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getRealViewTypeCount() {
        return 2;
    }

    @Override
    public int getRealItemViewType(int position) {
        return pageNum;
    }

    @Override
    public void loadData(int pageNo) {
        // The page number goes in as text, so page 2 becomes "2", and the activity then runs the
        // same task object again.
        request.setPageNo(pageNo + "");
        activity.executeNetTask(request);
    }

    public void setFooterPosition(int position) {
        // Must be set before the last page loads, since both hasMoreData and the footer row in
        // onDataLoaded compare against it.
        this.footerPosition = position;
    }

    private void openUseLink(MyCouponEntity ticket) {
        // Reached from the use button, which bindItem hides when the link is empty or null. A link
        // carrying an adTypeCode parameter is routed in-app by ad type and id read from its query;
        // any other link opens in a web view.
        String useLink = ticket.getUseLink();
        if(useLink.contains("adTypeCode")) {
            Bundle bundle = UrlUtil.parseQueryBundle(useLink);
            String adType = bundle.getString("adTypeCode");
            String adId = bundle.getString("adId");
            // A link that matched adTypeCode but has no ad type value does nothing.
            if(!TextUtils.isEmpty(adType)){
                PageRouterUtils.getInstance().route(0, adType, adId);
            }

        }else{
            ActivityNavigator activityNavigator = new ActivityNavigator(activity);
            activityNavigator.openWebView(useLink);
        }

    }
    @Override
    public void onDataLoaded(boolean success, List<MyCouponEntity> data) {
        // The handler hears about a refresh before the base adapter takes in the data.
        if (refreshPending){
            handler.sendEmptyMessage(1000);
        }
        //最后一页追加底部提示项
        if (data != null && getCurrentPage() == footerPosition) {
            MyCouponEntity entity = new MyCouponEntity();
            entity.setFoot(true);
            data.add(entity);
        }
        super.onDataLoaded(success, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip the lookups; anchor marks where
     * the long-press popup should sit.
     */
    static class ViewHolder {
        View anchor;
        private ViewGroup ticketContainer;
        private TextView typeText;
        private TextView valueText;
        private TextView moneyText;
        private TextView useRuleText;
        private Button useButton;
        private ImageView stateImage;
        private TextView remindText;
        private RelativeLayout itemLayout;
        private ImageView newImage;
        private TextView detailText;
        private TextView dateText;
        private ViewGroup footerLayout;
    }

    //分享卡劵
    void shareCoupon(String couponUrl){
        // The image is a local drawable id, not a remote URL. The same coupon URL is sent as both
        // the page link and the barcode link, and the special title joins title and content with a
        // comma.
        Intent intent = new Intent();
        intent.putExtra("imgUrl", "");
        int ticketShare = R.drawable.icon_ticket_share;
        intent.putExtra("localUrl",ticketShare);
        String ticketShareTitle = activity.getString(R.string.ebuy_ticket_share_title);//分享卡券
        intent.putExtra("title", ticketShareTitle);
        intent.putExtra("webpageUrl", couponUrl);
        intent.putExtra("barcodeUrl", couponUrl);
        String ticketShareContent = activity.getString(R.string.ebuy_ticket_share_content);
        intent.putExtra("content", ticketShareContent);

        intent.putExtra("specialTitle", ticketShareTitle
                + "," + ticketShareContent);
        intent.putExtra("shareWays", "1,2");
        intent.putExtra("shareFrom", 4361);
        intent.setClass(activity, ShareActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Joins the base URL constant, the prefix couponShare_ and eight fields with underscores, then
     * the fixed tail _2_0.htm. For example, activity A, city C and remaining fields F1 to F6 give
     * base + couponShare_A_C_F1_F2_F3_F4_F5_F6_2_0.htm. Fields are appended as they are, so a null
     * one becomes the text null.
     */
    String buildShareUrl(MyCouponEntity entity){
        String activityId = entity.getSourceActivityId();
        String cityCode = activity.getLocationService().getCityPDCode();
        String couponValue = entity.getCouponValue();
        String couponTypeName = entity.getCouponTypeName();
        String couponRulesShowMsg = entity.getCouponRulesShowMsg();
        String storeName = entity.getStoreName();
        String timeStart = entity.getStartTime();
        String timeEnd = entity.getEndTime();
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.QUAN_SUNING_COM)
                .append("couponShare_").append(activityId).append("_").append(cityCode).append("_")
                .append(couponValue).append("_").append(couponTypeName).append("_").append(couponRulesShowMsg)
                .append("_").append(storeName).append("_").append(timeStart).append("_").append(timeEnd)
                .append("_2_0.htm");
        String couponShareUrl = sb.toString();
        return couponShareUrl;
    }

    //删除卡劵
    void deleteCoupon( String couponNumber){
        // A missing coupon number sends no request.
        if(TextUtils.isEmpty(couponNumber)){
            return;
        }
        CouponStatusUpdateTask task = new CouponStatusUpdateTask();
        task.setCouponNumber(couponNumber);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // On success the activity handles the removal; on failure the toast shows only
                // when the result carries an error message, and otherwise nothing shows.
                if(result.isSuccess()){
                    activity.notifyTicketDeleted();
                }else{
                    if(!TextUtils.isEmpty(result.getErrorMessage())){
                        activity.displayToast(R.string.coupon_delete_error);
                    }
                }
            }
        });
        // This task runs itself rather than going through activity.executeNetTask like the list
        // task.
        task.execute();
    }


    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate the layout with no parent and store a holder in the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_ebuy_coupon, null);
            holder = new ViewHolder();
            holder.anchor = convertView.findViewById(R.id.anchor);
            holder.ticketContainer = (ViewGroup) convertView.findViewById(R.id.layout_ticket_container);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            holder.typeText = (TextView) convertView.findViewById(R.id.txt_ticket_type);
            holder.valueText = (TextView) convertView.findViewById(R.id.txt_ticket_value);
            holder.moneyText = (TextView) convertView.findViewById(R.id.txt_money);
            holder.useRuleText = (TextView) convertView.findViewById(R.id.txt_use_rule);
            holder.useButton = (Button) convertView.findViewById(R.id.btn_use);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.img_state);
            holder.remindText = (TextView) convertView.findViewById(R.id.txt_remind);
            holder.newImage = (ImageView) convertView.findViewById(R.id.img_new_come);
            holder.detailText = (TextView) convertView.findViewById(R.id.tv_coupon_detail);
            holder.dateText = (TextView) convertView.findViewById(R.id.txt_ticket_date);
            holder.footerLayout = (ViewGroup) convertView.findViewById(R.id.layout_ticket_footer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility of both containers, because a recycled view may have
        // been a footer or a coupon before.
        if (items.get(position).isFoot()) {
            holder.ticketContainer.setVisibility(View.GONE);
            holder.footerLayout.setVisibility(View.VISIBLE);
            // The footer shows the no-ticket layout with the collect button hidden.
            RelativeLayout layout_no_coupon = (RelativeLayout) holder.footerLayout.findViewById(R.id.layout_no_ticket);
            holder.footerLayout.findViewById(R.id.btn_ticket_collect).setVisibility(View.GONE);
            layout_no_coupon.setVisibility(View.VISIBLE);
        } else {
            holder.ticketContainer.setVisibility(View.VISIBLE);
            holder.footerLayout.setVisibility(View.GONE);
            // pageNum is 1, so every non-footer row gets bound.
            if (getRealItemViewType(position) == 1) {
                bindItem(holder, items.get(position), position);
            }
        }
        return convertView;
    }

    private void bindItem(final ViewHolder hold, final MyCouponEntity entity, final int position) {
        final String couponTypeName = entity.getCouponTypeName();
        final String couponRulesShowMsg = entity.getCouponRulesShowMsg();

        // If the format turns type name T into label L, fullLabel is L, a space, then the rules
        // message; the color helpers then color only the first L.length() characters.
        typeLabel = String.format(SuningApplication.getInstance().getString(R.string.ebuy_ticket_coupon_type), couponTypeName);
        fullLabel = typeLabel + " " + couponRulesShowMsg;

        final String couponStatus = entity.getCouponStatus();
        final String remainValue = entity.getRemainValue();
        String tempValue;
        // Status "2" shows the remaining value, and every other status shows the face value.
        if(!"2".equals(couponStatus)){
            tempValue = entity.getCouponValue();
        }else{
            tempValue = remainValue;
        }

        hold.valueText.setText(PriceFormatter.formatPrice(tempValue));
        String promotionLabel = entity.getPromotionLabel();
        // The shipping type shows a fixed tip instead of the promotion label.
        if(!entity.getCouponTypeName().equals(activity.getString(R.string.ebuy_ticket_coupon_ship))) {
            hold.useRuleText.setText(promotionLabel);
        }else {
            hold.useRuleText.setText(activity.getString(R.string.coupon_ship_tip));
        }
        // A tap anywhere on the ticket opens the detail screen; openDetail ignores the footer row.
        hold.itemLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                StatisticsTools.setClickEvent("1300710");  //item区域
                openDetail(entity,position);
            }
        });
        final String timeStart = entity.getStartTime();
        final String timeEnd = entity.getEndTime();
        String formatEnd = PriceFormatter.formatTime(timeEnd,"","");
        String formatStart = PriceFormatter.formatTime(timeStart, "", "");
        // Both times are formatted the same way and joined as start -- end.
        String timeString = formatStart+ " -- " + formatEnd;
        hold.dateText.setText(timeString);
        CouponTypefaceHolder.TYPEFACE.applyTypeface(hold.valueText);
        //标签入口    新到
        String couponLabelLeft = entity.getCouponLabelLeft();
        // Only the exact label 新到 shows the new badge; INVISIBLE keeps its space in the layout.
        if (!CommonUtils.isEmptyOrNull(couponLabelLeft)&&couponLabelLeft.equals("新到")) {
            hold.newImage.setVisibility(View.VISIBLE);
        } else {
            hold.newImage.setVisibility(View.INVISIBLE);
        }
        final String useLink = entity.getUseLink();

        // The text depends on whether the coupon has begun, and the button is hidden when there is
        // no link; later steps can change both again.
        hold.useButton.setText(entity.isBegin() ? activity.getString(R.string.ebuy_ticket_use) : activity.getString(R.string.ebuy_comfort_product));
        hold.useButton.setVisibility(CommonUtils.isEmptyOrNull(useLink) ? View.GONE : View.VISIBLE);

        final String couponTypeNameLeft = entity.getCouponTypeName();
        // Statuses "4" and "5" both gray out the row and hide the use button through
        // applyDisabledStyle; they differ only in the badge image.
        if (!"2".equals(couponStatus)) {
            hold.remindText.setVisibility(View.INVISIBLE);
            if ("4".equals(couponStatus)) {
                hold.itemLayout.setBackgroundResource(R.drawable.my_coupon_gray_left);
                hold.stateImage.setVisibility(View.VISIBLE);
                hold.stateImage.setBackgroundResource(R.drawable.my_coupon_used);
                applyDisabledStyle(hold);
            } else if("5".equals(couponStatus)){
                hold.itemLayout.setBackgroundResource(R.drawable.my_coupon_gray_left);
                hold.stateImage.setVisibility(View.VISIBLE);
                hold.stateImage.setBackgroundResource(R.drawable.snmb_mycoupon_outdate);
                applyDisabledStyle(hold);
            }
        }

        //设置边框颜色
        if("2".equals(couponStatus) || "3".equals(couponStatus)) {
            //判断状态
            final String couponLabelRight = entity.getCouponLabelRight();
            // Statuses "2" and "3" show the right-hand label as a reminder when one is present.
            if(!CommonUtils.isEmptyOrNull(couponLabelRight)) {
                hold.remindText.setVisibility(View.VISIBLE);
                hold.remindText.setText(couponLabelRight);
            } else {
                hold.remindText.setVisibility(View.INVISIBLE);
            }
            // The type name picks the accent color. Two named types and any unmatched type use
            // orange, one uses red, and the shipping type uses green. The accent goes to the
            // texts, the left background and the button.
            Resources resources = activity.getResources();
            int greenColor = resources.getColor(R.color.coupon_color_7cb938);
            int redColor = resources.getColor(R.color.coupon_color_f43232);
            int orangeColor = resources.getColor(R.color.coupon_color_ff6600);
            int gray = resources.getColor(R.color.hint_color_300);
            int greyText = resources.getColor(R.color.search_color_gray_text);
            hold.dateText.setTextColor(gray);
            hold.detailText.setTextColor(greyText);
            // Hides a state badge that a recycled row may still show from a status "4" or "5"
            // binding.
            hold.stateImage.setVisibility(View.GONE);
            if (resources.getString(R.string.mytickets_ticket_Yun).equals(couponTypeNameLeft)) {
                applyTextColor(hold,orangeColor);
                hold.itemLayout.setBackgroundResource(R.drawable.my_coupon_orange_left);
                hold.useButton.setBackgroundResource(R.drawable.coupon_btn_orange_bg);
            } else if(resources.getString(R.string.mytickets_ticket_Yi).equals(couponTypeNameLeft)){
                applyTextColor(hold,orangeColor);
                hold.itemLayout.setBackgroundResource(R.drawable.my_coupon_orange_left);
                hold.useButton.setBackgroundResource(R.drawable.coupon_btn_orange_bg);
            } else if (resources.getString(R.string.mytickets_ticket_Wudi).equals(couponTypeNameLeft)){
                applyTextColor(hold, redColor);
                hold.itemLayout.setBackgroundResource(R.drawable.my_coupon_red_left);
                hold.useButton.setBackgroundResource(R.drawable.coupon_btn_red_bg);
            } else if (activity.getString(R.string.ebuy_ticket_coupon_ship).equals(couponTypeNameLeft)){
                applyTextColor(hold, greenColor);
                hold.itemLayout.setBackgroundResource(R.drawable.my_coupon_green_left);
                hold.useButton.setBackgroundResource(R.drawable.coupon_btn_green_bg);
            }else {
                applyTextColor(hold, orangeColor);
                hold.itemLayout.setBackgroundResource(R.drawable.my_coupon_orange_left);
                hold.useButton.setBackgroundResource(R.drawable.coupon_btn_orange_bg);

            }
        }

        // Status "3" overrides the button text and the reminder set above with a fixed pay label
        // and plain dark text on no background.
        if ("3".equals(couponStatus)) {
            hold.useButton.setText(activity.getResources().getString(R.string.coupon_go_to_pay));
            hold.remindText.setVisibility(View.VISIBLE);
            hold.remindText.setText(activity.getResources().getString(R.string.mytickets_ticket_menu_3));
            hold.remindText.setTextSize(CommonUtils.spToPx(4.0F, activity));
            hold.remindText.setBackgroundResource(0);
            hold.remindText.setTextColor(activity.getResources().getColor(R.color.coupon_color_333333));
        }
        hold.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "3" is read from the value captured at bind time and goes to the fixed
                // route 1032 instead of the coupon link.
                if("3".equals(couponStatus)){
                    DefaultPageRouter pageRouter=new DefaultPageRouter(activity);
                    pageRouter.route(0, 1032, null);
                }else{
                    // Skips the footer row: on the last page, a position at or past getDataCount()
                    // - 1 is ignored, so with 11 rows, position 10 does nothing.
                    if (getCurrentPage() >= footerPosition && position >= getDataCount() - 1) {
                        return;
                    }
                    StatisticsTools.setClickEvent("1300709");   //使用按钮
                    openUseLink(entity);
                }

            }
        });
        /************************************删除卡劵***********************************/
        hold.itemLayout.setOnLongClickListener(new CouponLongClickListener(this,position));
    }

    /**
     * Grays the value, rule and money texts, grays the type-label part of fullLabel, and hides the
     * use button; typeText is set only when both labels are non-empty.
     */
    void applyDisabledStyle(ViewHolder holder){
        int disabledColor = activity.getResources().getColor(R.color.coupon_color_999999);
        holder.valueText.setTextColor(disabledColor);
        holder.useRuleText.setTextColor(disabledColor);
        holder.moneyText.setTextColor(disabledColor);
        if(!CommonUtils.isEmptyOrNull(typeLabel) && !CommonUtils.isEmptyOrNull(fullLabel)) {
            SpannableString fullLabelText = new SpannableString(fullLabel);
            ForegroundColorSpan grayTextSpan = new ForegroundColorSpan(disabledColor);
            fullLabelText.setSpan(grayTextSpan, 0, typeLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.typeText.setText(fullLabelText);
        }
        holder.useButton.setVisibility(View.GONE);
    }

    /**
     * Uses the same span logic as applyDisabledStyle but with the accent color, and colors the
     * button text instead of hiding the button.
     */
    private void applyTextColor(ViewHolder holder,int color){
        holder.valueText.setTextColor(color);
        holder.useRuleText.setTextColor(color);
        holder.moneyText.setTextColor(color);
        if(!CommonUtils.isEmptyOrNull(typeLabel) && !CommonUtils.isEmptyOrNull(fullLabel)) {
            SpannableString fullLabelText = new SpannableString(fullLabel);
            ForegroundColorSpan orangeTextSpan = new ForegroundColorSpan(color);
            fullLabelText.setSpan(orangeTextSpan, 0, typeLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.typeText.setText(fullLabelText);
        }
        holder.useButton.setTextColor(color);
    }
    private void openDetail(MyCouponEntity entity,int position){
        // Same footer guard as the use button, so tapping the footer row opens nothing.
        if (getCurrentPage() >= footerPosition && position >= getDataCount() - 1) {
            return;
        }

        // The detail screen gets the coupon's type, status, number, rule id, values, dates, link
        // and start flag; the share URL is sent empty and the source is fixed to "1".
        Intent intent = new Intent(activity, TicketDetailActivity.class);
        intent.putExtra("isFromTicketList", true);
        intent.putExtra("ticketType", entity.getCouponTypeName());
        intent.putExtra("status", entity.getCouponStatus());
        intent.putExtra("shareUrl", "");
        String couponNumber = entity.getCouponId();
        intent.putExtra("serialNumber", couponNumber);
        String couponTmpId = entity.getCouponRuleId();
        intent.putExtra("couponTmpId",couponTmpId);

        intent.putExtra("couponValue",entity.getCouponValue());
        intent.putExtra("remainAmount",entity.getRemainValue());
        intent.putExtra("startDate",entity.getStartTime());
        intent.putExtra("endDate",entity.getEndTime());
        intent.putExtra("couponAggregationLink",entity.getUseLink());
        intent.putExtra("isBegin",entity.isBegin());
        intent.putExtra("couponSource","1");
        activity.startActivity(intent);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false so the adapter view does not treat the press as consumed; long presses are
        // handled by the listener that bindItem sets on each row's itemLayout.
        return false;
    }
}
