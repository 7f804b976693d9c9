/*
 * Renders one tappable entry row inside a LinearLayout. Each constructor inflates the same layout,
 * attaches it at full width and looks up the child views. setData stores a HomeItem and fills the
 * title and image from it. For two names matched against string resources, it also fills the
 * secondary text from the passed count or number. onClick then reads the stored item's name to
 * pick a statistics event and a destination: an activity, a web page, a page route or the item's
 * own link. setData must run with a non-null item before the row is tapped, because onClick
 * dereferences the stored item.
 */
package com.mivaro.mobile.hkebuy.myebuy.entrance.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.home.model.HomeItem;
import com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager.ReceiveAddrListActivity;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

public class OtherFloorView extends LinearLayout implements View.OnClickListener {

    private TextView title;
    private TextView miaosu;
    private ImageView img;
    /**
     * Set only by setData with a non-null argument; a later call with null keeps the previous
     * item.
     */
    private HomeItem ebuyFloorSubItem;
    private TextView xian;

    /**
     * Kept so that click handling and setData can resolve string resources and start activities
     * after construction.
     */
    private Context mContext;

    public OtherFloorView(Context context) {
        super(context);
        this.mContext = context;
        // Each constructor repeats the same inflate-and-attach sequence; initView looks up the
        // inflated children, so it has to stay last.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View contentView = View.inflate(context, R.layout.other_floor_view, null);
        addView(contentView, layoutParams);
        initView();
    }

    public OtherFloorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View contentView = View.inflate(context, R.layout.other_floor_view, null);
        addView(contentView, layoutParams);
        initView();
    }

    public OtherFloorView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.mContext = context;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View contentView = inflate(context, R.layout.other_floor_view, null);
        addView(contentView, layoutParams);
        initView();
    }

    private void initView() {
        LinearLayout other_floor_ll = (LinearLayout) findViewById(R.id.other_floor_ll);
        title = (TextView) findViewById(R.id.other_floor_title);
        miaosu = (TextView) findViewById(R.id.other_floor_miaosu);
        img = (ImageView) findViewById(R.id.other_floor_img);
        xian = (TextView) findViewById(R.id.tv_xiantiao);
        // Only the outer container listens, so the whole row is the tap target and onClick
        // receives that container's id.
        other_floor_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_floor_ll:
                // Names are compared with localized string resources, so the branches follow the
                // current locale's text rather than ids; a name matching none of the first four
                // falls into the link branch.
                if (mContext.getText(R.string.act_ebuy_youhuiquan).equals(ebuyFloorSubItem.getName())) {
                    StatisticsTools.setClickEvent("898001047");
                    Intent youhuiquan = new Intent(mContext, MyebuyTicketActivity.class);
                    mContext.startActivity(youhuiquan);
                } else if (mContext.getText(R.string.act_ebuy_jifen).equals(ebuyFloorSubItem.getName())) {
                    StatisticsTools.setClickEvent("898001046");
                    ActivityNavigator navigator = new ActivityNavigator(mContext);
                    // The page address is the configured base URL with a fixed path appended.
                    navigator.openWebView(SuningUrl.HK_HKSUNING_COM + "m/score/myScore.html");
                } else if (mContext.getText(R.string.act_ebuy_shouhuodizhi).equals(ebuyFloorSubItem.getName())) {
                    StatisticsTools.setClickEvent("898001048");
                    Intent shdz = new Intent(mContext, ReceiveAddrListActivity.class);
                    mContext.startActivity(shdz);
                } else if (mContext.getText(R.string.act_ebuy_feedback).equals(ebuyFloorSubItem.getName())) {
                    StatisticsTools.setClickEvent("129009006");
                    PageRouterUtils.getInstance().route(0, 1044, "");
                } else {
                    // These three names only add a statistics event; navigation for them, as for
                    // any other unmatched name, comes from the item's link.
                    if (mContext.getText(R.string.act_ebuy_myfoot).equals(ebuyFloorSubItem.getName())) {
                        StatisticsTools.setClickEvent("898001139");
                    } else if (mContext.getText(R.string.act_ebuy_shoucangdianpu).equals(ebuyFloorSubItem.getName())) {
                        StatisticsTools.setClickEvent("898001140");
                    } else if (mContext.getText(R.string.act_ebuy_shoucangsp).equals(ebuyFloorSubItem.getName())) {
                        StatisticsTools.setClickEvent("898001141");
                    }
                    // A null or empty link leaves the tap without any navigation.
                    if (!TextUtils.isEmpty(ebuyFloorSubItem.getLink())) {
                        PageRouterUtils.homeBtnForward(ebuyFloorSubItem.getLink());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setData(HomeItem ebuyFloorSubItem, String youhuiquannum, int jifen) {
        if (ebuyFloorSubItem != null) {
            this.ebuyFloorSubItem = ebuyFloorSubItem;
            if (mContext.getText(R.string.act_ebuy_youhuiquan).equals(ebuyFloorSubItem.getName())) {
                if (!TextUtils.isEmpty(youhuiquannum)) {
                    // The count string is shown with a unit suffix resource appended; a null or
                    // empty count shows the zero resource instead.
                    miaosu.setText(youhuiquannum + mContext.getText(R.string.myebuy_zhang));
                } else {
                    miaosu.setText(mContext.getText(R.string.myebuy_zero_zhang));
                }
            }
            if (mContext.getText(R.string.act_ebuy_jifen).equals(ebuyFloorSubItem.getName())) {
                // Only positive values are shown as digits, so 120 becomes "120"; 0 or a negative
                // value shows the zero resource.
                if (jifen > 0) {
                    miaosu.setText(jifen + "");
                } else {
                    miaosu.setText(mContext.getText(R.string.myebuy_zero));
                }
            }
            // Title and image are set for every non-null item, after any secondary text.
            title.setText(ebuyFloorSubItem.getName());
            Meteor.with(mContext).loadImage(ebuyFloorSubItem.getImageUrl(), img);
        }
    }

    public void setHideXian(boolean isHide) {
        if (isHide) {
            // GONE takes the view out of layout, not just out of sight, so the row's height
            // changes with this flag.
            xian.setVisibility(GONE);
        } else {
            xian.setVisibility(VISIBLE);
        }
    }
}
