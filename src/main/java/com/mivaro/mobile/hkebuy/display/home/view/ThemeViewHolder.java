/*
 * Renders one themed home-page floor as a vertical layout with four content sections, built from
 * the node list passed to setData: a header image with a theme colour, a top image with a promo
 * card, a two-item row, a scaling product carousel of 3 to 5 items with a price lookup, and an
 * auto-rotating banner gallery. setData walks the nodes in order. A missing required node hides
 * the floor and stops, while missing optional nodes only hide their own section. Each clickable
 * item builds a tracking code from mFloor and its position, then hands the view, its TagBean and
 * that code to ThemeHolderCallback. A static main-thread Handler drives the banner rotation;
 * touches pause it and detaching from the window cancels it.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.GalleryFlow;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.home.HKHomeFragment;
import com.mivaro.mobile.hkebuy.display.home.adapter.FlowBannerAdapter;
import com.mivaro.mobile.hkebuy.display.home.adapter.GoodStoreFloortwoPagerAdapter;
import com.mivaro.mobile.hkebuy.display.home.model.HKFloorModel;
import com.mivaro.mobile.hkebuy.display.home.model.PriceModel;
import com.mivaro.mobile.hkebuy.display.home.util.ClickTracker;
import com.mivaro.mobile.hkebuy.display.home.util.HomeFloorHelper;
import com.mivaro.mobile.hkebuy.display.home.util.HomeUtils;
import com.mivaro.mobile.hkebuy.util.PaddingUtil;
import com.mivaro.mobile.statistics.BusyStatistic;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;
import java.util.Map;

public class ThemeViewHolder extends LinearLayout {
    /**
     * Delay in milliseconds between automatic banner steps; every reschedule of loopRunnable uses
     * it, including after a touch ends.
     */
    private static final int LOOP_TIME = 5000; // 毫秒

    private final Context mContext;
    /**
     * Floor number used by every tracking-code method; values 1 to 10 get codes and anything else
     * gives null. The click listeners read it when the click happens, so set it with setmFloor
     * before binding.
     */
    private int mFloor;
    /**
     * Receives clicks and show/hide requests; while null, clicks and visibility changes are
     * dropped without error.
     */
    private ThemeHolderCallback mThemeHolderCallback;

    /**
     * Set only when the constructing context is a SuningActivity; adapters, dialogs, price loading
     * and navigation all receive this reference.
     */
    private SuningActivity mActivity;

    /**
     * Banner adapter, created by setFloorFour; onAttachedToWindow checks it for non-null to tell
     * whether the banner was ever bound before restarting rotation.
     */
    private FlowBannerAdapter mZTAdapter;

    private RelativeLayout rlTypeOne;
    private RelativeLayout rlTypeTwo;
    private ImageView ivTypeOne;
    private ImageView ivTypeTwo;
    private TextView tvTitleTypeOne;
    private TextView tvTitleTypeTwo;
    private TextView tvSubTitleTypeOne;
    private TextView tvSubTitleTypeTwo;
    private TextView tvTagTypeOne;
    private TextView tvTagTypeTwo;

    private ImageView ivThemeTitle;
    private ImageView ivThemeImg;
    private View viewLine;
    private LinearLayout llSecondLayout;
    /**
     * Parallel arrays for the two-item row, filled in initViews from the SECOND_* id tables; index
     * i in each array belongs to the same card.
     */
    private RelativeLayout[] mRlContents;
    private TextView[] mTvTitles;
    private TextView[] mTvSubTitles;
    private ImageView[] mImages;
    /**
     * The four id tables must keep the same length, because initViews sizes every array from
     * SECOND_TITLE_IDS and setFloorTwo caps its input with SECOND_CONTENT_IDS.
     */
    private static final int[] SECOND_CONTENT_IDS = {
            R.id.rl_theme_content_two, R.id.rl_theme_content_two_1
    };
    private static final int[] SECOND_TITLE_IDS = {
            R.id.tv_subtitle_content_two, R.id.tv_subtitle_content_two_1
    };
    private static final int[] SECOND_SUBTITLE_IDS = {
            R.id.tv_subdes_content_two, R.id.tv_subdes_content_two_1
    };
    private static final int[] SECOND_IMAGE_IDS = {
            R.id.iv_subtitle_content_two, R.id.iv_subtitle_content_two_1
    };
    /**
     * Default theme colour, replaced by the header tag's colour in setFloorOne and then used for
     * the divider, the card tag backgrounds and the carousel adapter; it keeps the last value
     * across setData calls.
     */
    private String mThemeColor = "#007eff";
    private LinearLayout mIndicatorLayout;
    private RelativeLayout llThirdLayout;
    private GoodStoreFloorViewPager mGoodStoreTwoVP;
    private GoodStoreFloortwoPagerAdapter mAdapter;
    /**
     * Carousel tags; setData only assigns a list of 3 to 5 entries, which keeps the modulo
     * arithmetic in the page listeners away from division by zero.
     */
    private List<HKFloorModel.TagBean> mThirdTagList;
    /**
     * Node that owns mThirdTagList; its price-requested flag prevents a second price query when
     * the same node is bound again.
     */
    private HKFloorModel.NodesBean mThirdNodesBean;
    private LinearLayout llFourthLayout;
    private GalleryFlow mHomeBannerVP;
    /**
     * Banner tags, indexed directly by the banner click position.
     */
    private List<HKFloorModel.TagBean> mFourthTagList;
    /**
     * Held in a field so the dialog's own click listener can check isShowing and dismiss it.
     */
    private HomeImageDialog mDialog;

    public ThemeViewHolder(Context context) {
        this(context, null);
    }

    public ThemeViewHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the floor layout without a root, then adds it as the only child with match-parent
     * width and wrap-content height, so the inflated views exist before initViews looks them up.
     */
    public ThemeViewHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.home_theme_floor_item, null);
        addView(view, lp);
        initViews();
    }


    /**
     * Looks up every section's views once; all later binding methods expect these fields to be
     * non-null, so the layout must contain each referenced id.
     */
    private void initViews() {
        if (mContext instanceof SuningActivity) {
            mActivity = (SuningActivity) mContext;
        }
        // 频道楼层1
        ivThemeTitle = (ImageView) findViewById(R.id.iv_theme_title);
        viewLine = findViewById(R.id.view_line);
        ivThemeImg = (ImageView) findViewById(R.id.iv_theme);
        rlTypeOne = (RelativeLayout) findViewById(R.id.rl_theme_type_one);
        ivTypeOne = (ImageView) findViewById(R.id.iv_subtitle_type_one);
        tvTitleTypeOne = (TextView) findViewById(R.id.tv_subtitle_type_one);
        tvSubTitleTypeOne = (TextView) findViewById(R.id.tv_subdes_type_one);
        tvTagTypeOne = (TextView) findViewById(R.id.tv_subtag_type_one);
        rlTypeTwo = (RelativeLayout) findViewById(R.id.rl_theme_type_two);
        ivTypeTwo = (ImageView) findViewById(R.id.iv_subtitle_type_two);
        tvTitleTypeTwo = (TextView) findViewById(R.id.tv_subtitle_type_two);
        tvSubTitleTypeTwo = (TextView) findViewById(R.id.tv_subdes_type_two);
        tvTagTypeTwo = (TextView) findViewById(R.id.tv_subtag_type_two);

        // 频道楼层2
        int len = SECOND_TITLE_IDS.length;
        mRlContents = new RelativeLayout[len];
        mTvTitles = new TextView[len];
        mTvSubTitles = new TextView[len];
        mImages = new ImageView[len];
        for (int i = 0; i < len; i++) {
            mRlContents[i] = (RelativeLayout) findViewById(SECOND_CONTENT_IDS[i]);
            mTvTitles[i] = (TextView) findViewById(SECOND_TITLE_IDS[i]);
            mTvSubTitles[i] = (TextView) findViewById(SECOND_SUBTITLE_IDS[i]);
            mImages[i] = (ImageView) findViewById(SECOND_IMAGE_IDS[i]);
        }
        llSecondLayout = (LinearLayout) findViewById(R.id.ll_theme_second_layout);

        // 频道楼层三
        llThirdLayout = (RelativeLayout) findViewById(R.id.ll_theme_third_layout);
        mGoodStoreTwoVP = (GoodStoreFloorViewPager) findViewById(R.id.goodstore_two_vp);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.goodstore_two_indicator);

        // 频道楼层四
        llFourthLayout = (LinearLayout) findViewById(R.id.ll_theme_fourth_layout);
        // main banner
        mHomeBannerVP = (GalleryFlow) findViewById(R.id.homebanner_vp);
    }

    /**
     * 频道楼层四的标签
     */
    private String getFourthTicketPoint(int floor) {
        switch (mFloor) {
            case 1:
                if (floor == 0) {
                    // Calling this method is enough to record the click, so callers must call it
                    // once per real tap and never just to look up the code.
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070005", null, null, null);
                    return "129006041";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070006", null, null, null);
                    return "129006051";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070007", null, null, null);
                    return "129006061";
                }

            case 2:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080005", null, null, null);
                    return "129006042";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080006", null, null, null);
                    return "129006052";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080007", null, null, null);
                    return "129006062";
                }
            case 3:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090005", null, null, null);
                    return "129006043";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090006", null, null, null);
                    return "129006053";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090007", null, null, null);
                    return "129006063";
                }
            case 4:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100005", null, null, null);
                    return "129006044";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100006", null, null, null);
                    return "129006054";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100007", null, null, null);
                    return "129006064";
                }
            case 5:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110005", null, null, null);
                    return "129006045";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110006", null, null, null);
                    return "129006055";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110007", null, null, null);
                    return "129006065";
                }
            case 6:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120005", null, null, null);
                    return "129006046";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120006", null, null, null);
                    return "129006056";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120007", null, null, null);
                    return "129006066";
                }
            case 7:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130005", null, null, null);
                    return "129006047";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130006", null, null, null);
                    return "129006057";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130007", null, null, null);
                    return "129006067";
                }
            case 8:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140005", null, null, null);
                    return "129006048";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140006", null, null, null);
                    return "129006058";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140007", null, null, null);
                    return "129006068";
                }
            case 9:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150005", null, null, null);
                    return "129006049";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150006", null, null, null);
                    return "129006059";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150007", null, null, null);
                    return "129006069";
                }
            case 10:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160005", null, null, null);
                    return "129006050";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160006", null, null, null);
                    return "129006060";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160007", null, null, null);
                    return "129006070";
                }
        }
        // Reached for positions outside 0 to 2 and for floors with no case; callers get null as
        // the ticket point.
        return null;
    }

    /**
     * KA楼层三的标签
     */
    private String getThirdTicketPoint(int floor, HKFloorModel.TagBean bean) {
        // Same layout as the banner method, but it covers carousel positions 0 to 4 and also
        // passes the product's part number and vendor code to ClickTracker. bean must be non-null.
        // Positions outside 0 to 4 or floors outside 1 to 10 return null. For example, mFloor 3
        // and position 4 returns "129006503".
        switch (mFloor) {
            case 1:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006101";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006201";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006301";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006401";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006501";
                }

            case 2:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006102";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006202";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006302";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006402";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006502";
                }
            case 3:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006103";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006203";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006303";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006403";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006503";
                }
            case 4:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006104";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006204";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006304";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006404";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006504";
                }
            case 5:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006105";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006205";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006305";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006405";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006505";
                }
            case 6:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006106";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006206";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006306";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006406";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006506";
                }
            case 7:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006107";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006207";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006307";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006407";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006507";
                }
            case 8:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006108";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006208";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006308";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006408";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006508";
                }
            case 9:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006109";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006209";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006309";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006409";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006509";
                }
            case 10:
                if (floor == 0) {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160008", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006110";
                } else if (floor == 1) {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160009", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006210";
                } else if (floor == 2) {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160010", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006310";
                } else if (floor == 3) {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160011", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006410";
                } else if (floor == 4) {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160012", "prd", bean.getPartnumber(), bean.getVendorCode());
                    return "129006510";
                }
        }
        // Null here causes the carousel listener to skip StatisticsTools, though it still opens
        // the product page.
        return null;
    }

    /**
     * 频道楼层2的标签
     */
    private String getSecondTicketPoint(int index, int floor) {
        // Unlike the banner and carousel methods, this one switches on its floor argument, which
        // callers pass as mFloor. index 0 selects the first code and any other index selects the
        // second, so there is no null for the index. Null comes only from a floor outside 1 to 10.
        switch (floor) {
            case 1:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070003", null, null, null);
                    return "129006021";
                } else {
                    ClickTracker.trackClick("e5ja", "007", "e5ja0070004", null, null, null);
                    return "129006031";
                }

            case 2:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080003", null, null, null);
                    return "129006022";
                } else {
                    ClickTracker.trackClick("e5ja", "008", "e5ja0080004", null, null, null);
                    return "129006032";
                }
            case 3:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090003", null, null, null);
                    return "129006023";
                } else {
                    ClickTracker.trackClick("e5ja", "009", "e5ja0090004", null, null, null);
                    return "129006033";
                }
            case 4:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100003", null, null, null);
                    return "129006024";
                } else {
                    ClickTracker.trackClick("e5ja", "010", "e5ja0100004", null, null, null);
                    return "129006034";
                }
            case 5:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110003", null, null, null);
                    return "129006025";
                } else {
                    ClickTracker.trackClick("e5ja", "011", "e5ja0110004", null, null, null);
                    return "129006035";
                }
            case 6:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120003", null, null, null);
                    return "129006026";
                } else {
                    ClickTracker.trackClick("e5ja", "012", "e5ja0120004", null, null, null);
                    return "129006036";
                }
            case 7:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130003", null, null, null);
                    return "129006027";
                } else {
                    ClickTracker.trackClick("e5ja", "013", "e5ja0130004", null, null, null);
                    return "129006037";
                }
            case 8:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140003", null, null, null);
                    return "129006028";
                } else {
                    ClickTracker.trackClick("e5ja", "014", "e5ja0140004", null, null, null);
                    return "129006038";
                }
            case 9:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150003", null, null, null);
                    return "129006029";
                } else {
                    ClickTracker.trackClick("e5ja", "015", "e5ja0150004", null, null, null);
                    return "129006039";
                }
            case 10:
                if (index == 0) {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160003", null, null, null);
                    return "129006030";
                } else {
                    ClickTracker.trackClick("e5ja", "016", "e5ja0160004", null, null, null);
                    return "129006040";
                }
        }
        // Only reached when floor is outside 1 to 10.
        return null;
    }

    /**
     * 频道楼层2广告位的标签
     */
    private String getFirstAdTicketPoint(int floor) {
        // One code per floor for the promo card. It records the click and returns the code, or
        // null for a floor outside 1 to 10.
        switch (floor) {
            case 1:
                ClickTracker.trackClick("e5ja", "007", "e5ja0070002", null, null, null);
                return "129006011";

            case 2:
                ClickTracker.trackClick("e5ja", "008", "e5ja0080002", null, null, null);
                return "129006012";

            case 3:
                ClickTracker.trackClick("e5ja", "009", "e5ja0090002", null, null, null);
                return "129006013";

            case 4:
                ClickTracker.trackClick("e5ja", "010", "e5ja0100002", null, null, null);
                return "129006014";

            case 5:
                ClickTracker.trackClick("e5ja", "011", "e5ja0110002", null, null, null);
                return "129006015";

            case 6:
                ClickTracker.trackClick("e5ja", "012", "e5ja0120002", null, null, null);
                return "129006016";

            case 7:
                ClickTracker.trackClick("e5ja", "013", "e5ja0130002", null, null, null);
                return "129006017";

            case 8:
                ClickTracker.trackClick("e5ja", "014", "e5ja0140002", null, null, null);
                return "129006018";

            case 9:
                ClickTracker.trackClick("e5ja", "015", "e5ja0150002", null, null, null);
                return "129006019";

            case 10:
                ClickTracker.trackClick("e5ja", "016", "e5ja0160002", null, null, null);
                return "129006020";

        }
        return null;
    }

    /**
     * 频道楼层置顶图片的标签
     */
    private String getThemeImgTiketPoint(int floor) {
        // One code per floor for the top theme image. It records the click and returns the code,
        // or null for a floor outside 1 to 10.
        switch (floor) {
            case 1:
                ClickTracker.trackClick("e5ja", "007", "e5ja0070001", null, null, null);
                return "129006001";

            case 2:
                ClickTracker.trackClick("e5ja", "008", "e5ja0080001", null, null, null);
                return "129006002";

            case 3:
                ClickTracker.trackClick("e5ja", "009", "e5ja0090001", null, null, null);
                return "129006003";

            case 4:
                ClickTracker.trackClick("e5ja", "010", "e5ja0100001", null, null, null);
                return "129006004";

            case 5:
                ClickTracker.trackClick("e5ja", "011", "e5ja0110001", null, null, null);
                return "129006005";

            case 6:
                ClickTracker.trackClick("e5ja", "012", "e5ja0120001", null, null, null);
                return "129006006";

            case 7:
                ClickTracker.trackClick("e5ja", "013", "e5ja0130001", null, null, null);
                return "129006007";

            case 8:
                ClickTracker.trackClick("e5ja", "014", "e5ja0140001", null, null, null);
                return "129006008";

            case 9:
                ClickTracker.trackClick("e5ja", "015", "e5ja0150001", null, null, null);
                return "129006009";

            case 10:
                ClickTracker.trackClick("e5ja", "016", "e5ja0160001", null, null, null);
                return "129006010";

        }
        return null;
    }

    /**
     * 通用方法 设置点击事件
     */
    private void setClickEvent(View view, HKFloorModel.TagBean tagBean, String ticketPoint) {
        // The single exit for ordinary clicks; ticketPoint may be null when mFloor or the position
        // has no code.
        if (mThemeHolderCallback != null) {
            mThemeHolderCallback.onClickEvent(view, tagBean, ticketPoint);
        }
    }

    /**
     * 频道楼层四
     */
    private void setFloorFour(final List<HKFloorModel.TagBean> tagList) {
        // The tag list is kept so the banner click listener can resolve a clicked position back to
        // its TagBean.
        mFourthTagList = tagList;
        // A fresh adapter is built on every bind, and the listener it receives reads
        // mFourthTagList when the click happens, so it always sees the latest list.
        mHomeBannerVP.clearAnimation();
        mZTAdapter = new FlowBannerAdapter(mActivity, mItemClickListener2);
        mHomeBannerVP.setAdapter(mZTAdapter);
        // Removing before posting keeps at most one pending rotation for this instance, even when
        // setData runs repeatedly.
        if (HANDLER != null) {
            HANDLER.removeCallbacks(loopRunnable);
            HANDLER.postDelayed(loopRunnable, LOOP_TIME);
        }
        // Tags are handed to the adapter after it is attached to the gallery; initMainGallery then
        // sets up selection handling and the starting item.
        mZTAdapter.setTags(tagList);
        initMainGallery();
    }

    private final FlowBannerAdapter.OnBannerClickListener mItemClickListener2 = new FlowBannerAdapter.OnBannerClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position is used directly as an index into mFourthTagList, so the adapter must
            // report positions inside the list's range.
            final HKFloorModel.TagBean tagBean = mFourthTagList.get(position);
            final String productSpecialFlag = tagBean.getProductSpecialFlag();
            final String imageUrl = tagBean.getPicUrl();
            // Concatenating with an empty string turns the link type into text for
            // HomeFloorHelper.openTarget.
            final String linkType = tagBean.getLinkType() + "";
            final String linkUrl = tagBean.getLinkUrl();

            // Evaluated before the branch, so the banner click is recorded through ClickTracker on
            // both paths.
            String ticketPoint = getFourthTicketPoint(position);
            // A full-screen dialog is shown only when the special flag is exactly "1" and a
            // picture URL exists. Otherwise the click goes to the callback with the banner gallery
            // as the view.
            if (!TextUtils.isEmpty(productSpecialFlag) && "1".equals(productSpecialFlag) && !TextUtils.isEmpty(imageUrl)) {
                // 全屏广告
                StatisticsTools.setClickEvent(ticketPoint);
                // The listener sees every click inside the dialog. A click on the background view
                // counts as a click-through; any other id counts as closing the dialog.
                mDialog = new HomeImageDialog(mActivity, imageUrl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean clickBg = false;
                        if (v.getId() == R.id.bg_dialog) {
                            clickBg = true;
                            StatisticsTools.setClickEvent("129006601"); // 全屏广告点击
                            // With no link the method returns before the dismiss step, so the
                            // dialog stays open after a background tap.
                            if (TextUtils.isEmpty(linkUrl)) {
                                return;
                            }
                            HomeFloorHelper.openTarget(mActivity, linkType + "", linkUrl);
                        }
                        // On a background tap with a link, the target is opened first and the
                        // dialog is then dismissed without the close event. Any other click
                        // records the close event and dismisses.
                        if (mDialog.isShowing()) {
                            if (!clickBg) {
                                StatisticsTools.setClickEvent("129006600"); // dismiss全屏广告
                            }
                            mDialog.dismiss();
                        }
                    }
                });
                mDialog.show();
            } else {
                // 普通广告点击
                setClickEvent(mHomeBannerVP, tagBean, ticketPoint);
            }
        }
    };

    ///////////////////////////////////////首页自动轮播//////////////////////////////////////////////
    private final static Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     *  初始化头部图片
     */
    private void initMainGallery() {
        // Selection callbacks during a fling are turned off, so the listener below fires when the
        // gallery settles.
        mHomeBannerVP.setCallbackDuringFling(false);
        mHomeBannerVP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // A selection of position 0 is redirected to position 3; every other position is
                // selected again as it is. For example, a report of 0 calls setSelection(3), and a
                // report of 5 calls setSelection(5).
                int i = position;
                if (position == 0) {
                    i = 3;
                }
                mHomeBannerVP.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SuningLog.i(this, "");
            }
        });
        // Starts at position 0; if the listener then reports 0, it moves the gallery to 3.
        mHomeBannerVP.setSelection(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Rotation pauses on down and move and is scheduled again 5000 ms after up or any other
        // action. Because this runs for the whole floor, touches on any section pause the banner.
        // The event is always passed on to the children afterwards.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                HANDLER.removeCallbacks(loopRunnable);
                break;
            case MotionEvent.ACTION_UP:
                HANDLER.postDelayed(loopRunnable, LOOP_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                HANDLER.removeCallbacks(loopRunnable);
                break;
            default:
                HANDLER.postDelayed(loopRunnable, LOOP_TIME);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against running before the gallery field is set.
            if (mHomeBannerVP == null) {
                return;
            }

            // Each step selects the item one past the current selection; the gallery's adapter
            // decides what lies beyond the last tag.
            mHomeBannerVP.setSelection(mHomeBannerVP.getSelectedItemPosition() + 1);

            // Clearing before re-posting stops extra posts, such as those made from
            // dispatchTouchEvent, from piling up into faster rotation.
            HANDLER.removeCallbacks(loopRunnable);
            HANDLER.postDelayed(this, LOOP_TIME);
        }
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rotation restarts only if setFloorFour has built the banner adapter; floors without a
        // bound banner never schedule it.
        if (mZTAdapter != null) {
            HANDLER.removeCallbacks(loopRunnable);
            HANDLER.postDelayed(loopRunnable, LOOP_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending runnable refers to this view through its enclosing instance. Removing it
        // before detaching stops the shared Handler from advancing a gallery that is no longer on
        // screen.
        HANDLER.removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }

    ///////////////////////////////////////首页第三层自动轮播//////////////////////////////////////////////
    private static final float SCARE_MAX = 1.169f;

    /**
     * 为渲染优化所需
     */
    private void bringToFront(int position) {
        // The adapter may return null for pages that have not been created; those positions are
        // skipped.
        View itemView = mAdapter.getItemView(position);
        if (itemView != null) {
            itemView.requestFocus();
            // Moving the child to the end of the pager's drawing order draws it above the
            // overlapping pages around it.
            mGoodStoreTwoVP.bringChildToFront(itemView);
        }
    }

    /**
     * 频道楼层3的ViewPager
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Remembers the last integer position seen while scrolling, so reordering runs once per
        // page change instead of on every scroll frame.
        private int lastPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (lastPosition != position) {
                updateItemZOrder(position);
                lastPosition = position;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored so a carousel tap can tell the centred page from a side page.
            mCurrentPosition = position;
            updateItemZOrder(position);

            // Pages are numbered far past the tag count, so the index is reduced modulo the list
            // size. For example, with 4 tags, page 401 lights indicator 1.
            int i = position % mThirdTagList.size();
            int count = mIndicatorLayout.getChildCount();
            for (int j = 0; j < count; j++) {
                if (j == i) {
                    mIndicatorLayout.getChildAt(j).setSelected(true);
                } else {
                    mIndicatorLayout.getChildAt(j).setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void updateItemZOrder(int position) {
        // The last page raised ends up on top. For position 10 the order is 9, 12, 11, 10, which
        // leaves page 10 above page 11, and both above the outer pages.
        bringToFront(position - 1);
        bringToFront(position + 2);
        bringToFront(position + 1);
        bringToFront(position);
    }

    private int mCurrentPosition; // 记录当前页

    /**
     * KA楼层图标监听
     */
    private final GoodStoreFloortwoPagerAdapter.FloortwoPageListener mItemClickListener = new GoodStoreFloortwoPagerAdapter.FloortwoPageListener() {
        @Override
        public void onPageSelected(int position) {
            // A tap on a side page only scrolls it to the centre. A tap on the page already
            // centred records the click and opens the product.
            if (mCurrentPosition != position) {
                mGoodStoreTwoVP.setCurrentItem(position);
            } else {
                // Reduces the unbounded page number to a tag index in 0 to size-1, which also
                // keeps getThirdTicketPoint within the positions it handles.
                int pos = position % mThirdTagList.size();
                HKFloorModel.TagBean tagBean = mThirdTagList.get(pos);
                String ticketPoint = getThirdTicketPoint(pos, tagBean);
                if (!TextUtils.isEmpty(ticketPoint)) {
                    StatisticsTools.setClickEvent(ticketPoint);
                }
                // 跳转至商详
                ActivityNavigator an = new ActivityNavigator(mActivity);
                // Opens the product detail using the tag's vendor code and part number; the
                // remaining arguments are fixed.
                an.openGoodsDetailByProduct(tagBean.getVendorCode(), tagBean.getPartnumber(), "", "", "0");
            }
        }
    };

    private void setFloorThree() {
        // The flag lives on the node, and the fetched prices are written into the node's TagBeans.
        // Binding the same node again reuses those values instead of querying.
        if (mThirdNodesBean.isPriceRequested()) {
            // 查询过价格，直接拿出来展示即可
            handleData(mThirdTagList);
        } else {
            // 没有查询过价格，那先去查询下价格
            PriceLoader priceLoader = new PriceLoader(2, mActivity, mFloor);
            // Set before the query starts, so a failed query is never retried for this node and a
            // second bind during the query will not start another one.
            mThirdNodesBean.setPriceRequested(true); // 不管成功失败，都设置已被查询过价格
            priceLoader.queryPriceByTags(mThirdTagList, new PriceLoader.PriceBatchCallback() {
                @Override
                public void onSuccess(Map<String, PriceModel> priceModelMap) {
                    int size = mThirdTagList.size();
                    for (int i = 0; i < size; i++) {
                        HKFloorModel.TagBean bean = mThirdTagList.get(i);
                        // Prices are keyed by the part number padded to 18 digits, so every lookup
                        // pads the same way. Tags without a match keep their earlier price fields.
                        PriceModel priceModel = priceModelMap.get(PaddingUtil.padTo18Digits(bean.getPartnumber()));
                        if (priceModel != null) {
                            bean.setPrice(HomeUtils.trimTrailingZero(priceModel.getPrice()));
                            bean.setRefPrice(HomeUtils.trimTrailingZero(priceModel.getRefPrice()));
                            bean.setSnPrice(HomeUtils.trimTrailingZero(priceModel.getSnPrice()));
                            bean.setInvStatus(priceModel.getInvStatus());
                        }
                    }
                    // Both callbacks end in handleData, so the carousel is shown whether or not
                    // prices arrive.
                    handleData(mThirdTagList);
                }

                @Override
                public void onError() {
                    // 查询失败还是显示
                    handleData(mThirdTagList);
                }
            });
        }
    }

    /**
     * 数据初始化
     */
    private void handleData(final List<HKFloorModel.TagBean> tagList) {
        // Sizes the section before the adapter is built. A new adapter replaces any earlier one on
        // each bind.
        initThirdDimens();
        mAdapter = new GoodStoreFloortwoPagerAdapter(mActivity, tagList, mThemeColor, mItemClickListener);
        mGoodStoreTwoVP.setPageMargin(getPageMargin());
        // Keeps up to 5 pages on each side of the current page alive, which covers the 3 to 5 tags
        // in view and gives updateItemZOrder real views to reorder.
        mGoodStoreTwoVP.setOffscreenPageLimit(5);
        mGoodStoreTwoVP.addOnPageChangeListener(mPageChangeListener);
        mGoodStoreTwoVP.setPageTransformer(false, new ScalePageTransformer());
        // Posted, so it runs after setAdapter below has attached the adapter; the jump to the
        // starting page needs the adapter in place.
        mGoodStoreTwoVP.post(new Runnable() {
            @Override
            public void run() {
                // Starts far into the page range so the user can swipe both ways, on a page whose
                // tag index is 1. For example, with 3 tags the start is 301, and 301 % 3 is 1.
                int pos = tagList.size() * 100 + 1;
                mGoodStoreTwoVP.setCurrentItem(pos, false);
                // 初始化默认图标的放大倍数
                View itemView = mAdapter.getItemView(pos);
                if (itemView != null) {
                    // Gives the starting page full size right away, matching what the transformer
                    // gives a centred page once scrolling begins.
                    itemView.setScaleX(SCARE_MAX);
                    itemView.setScaleY(SCARE_MAX);
                    itemView.bringToFront();
                }
            }
        });
        mGoodStoreTwoVP.setAdapter(mAdapter);

        // 动态设置指示器
        initIndicatorLayout(tagList.size());
    }

    /**
     * 获取ViewPager的页面间距
     *
     * @return int
     */
    private int getPageMargin() {
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        // The margin is negative, so pages overlap and the neighbours show at both sides. For
        // example, if both width values are 1080, the result is -540 minus (int) 180.36, which is
        // -720.
        return (int) (-screenWidth * 0.5) - (int) (mActivity.getScreenWidth() * 0.167f);
    }

    /**
     * 初始化ViewPager的指示器
     */
    private void initIndicatorLayout(int number) {
        // With no tags the indicator is hidden. setData only passes 3 to 5 tags, so this branch is
        // a guard.
        if (0 == number) {
            mIndicatorLayout.setVisibility(INVISIBLE);
        } else {
            // 每次改变徽章的数量，都需要先移除，再重新添加
            mIndicatorLayout.removeAllViews();

            for (int i = 0; i < number; i++) {
                ImageView image = new ImageView(mActivity);
                image.setImageResource(R.drawable.home_good_store_indicator_selector);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0)  {
                    // Gap of 12 pixels before every dot except the first.
                    llParam.leftMargin = 12;
                    image.setSelected(false);
                }
                // Dot 1 starts selected because handleData opens on a page whose tag index is 1.
                if (i == 1) {
                    // 初始页对应的索引为1
                    image.setSelected(true);
                }
                image.setLayoutParams(llParam);
                mIndicatorLayout.addView(image);
            }
        }
    }

    /**
     * 初始化频道楼层3的尺寸
     */
    private void initThirdDimens() {
        // Each call sizes a view from a 720-wide design: 290 high for the section, 250 for the
        // pager and 48 for the indicator strip.
        HomeFloorHelper.applyWidthHeightRatio(mActivity, llThirdLayout, 720.0F, 290.0F);
        HomeFloorHelper.applyWidthHeightRatio(mActivity, mGoodStoreTwoVP, 720.0F, 250.0F);
        HomeFloorHelper.applyWidthHeightRatio(mActivity, mIndicatorLayout, 720.0F, 48.0F);
    }

    private class ScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page-width from the centre are left unscaled; the transformer
            // only logs for them, so they keep the last scale they were given.
            if (position < -1) {
                // [-Infinity,-1)
                SuningLog.i("");
            } else if (position <= 0) {
                // [-1,0]
                float scale = SCARE_MAX + position;
                if (scale < 1) {
                    scale = 1;
                }
                // Only a page within about 0.139 of the centre passes 1.03, so roughly one page at
                // a time is raised above its neighbours.
                if (scale > 1.03f) {
                    view.bringToFront();
                }
                view.setScaleY(scale);
                view.setScaleX(scale);
            } else if (position <= 1) {
                // (0,1]
                float scale = SCARE_MAX - position;
                if (scale < 1) {
                    scale = 1;
                }
                if (scale > 1.03f) {
                    view.bringToFront();
                }
                view.setScaleY(scale);
                view.setScaleX(scale);
            } else {
                // (1,+Infinity]
                SuningLog.i("");
            }
        }
    }

    /**
     * 设置第一个图片格子的内容元素
     */
    private void setFloorOneADs(final HKFloorModel.TagBean tagBean, final String bgImgUrl) {
        // The flag chooses between two card layouts with the same fields. Flag "1" uses the second
        // layout with a 20-unit subtitle limit; any other value uses the first layout with a
        // 28-unit limit. The layout not used is hidden.
        final String productSpecialFlag = tagBean.getProductSpecialFlag();
        final String imageUrl = HomeUtils.prefixImageHost(tagBean.getPicUrl());
        if (!TextUtils.isEmpty(productSpecialFlag) && "1".equals(productSpecialFlag)) {
            rlTypeOne.setVisibility(GONE);
            rlTypeTwo.setVisibility(VISIBLE);
            // The optional background comes from the node's third tag; without it the card keeps
            // the background it already has.
            if (!TextUtils.isEmpty(bgImgUrl)) {
                Meteor.with(mContext).loadImage(HomeUtils.prefixImageHost(bgImgUrl), rlTypeTwo);
            }
            Meteor.with(mContext).loadImage(imageUrl, ivTypeTwo, R.drawable.default_recommand);
            final String title = tagBean.getElementName().trim();
            // Title length is limited to 12 units by HomeUtils, based on the title's display
            // length.
            tvTitleTypeTwo.setText(HomeUtils.truncateChineseText(title, 12, HomeUtils.getDisplayLength(title)));
            final String subTitle = tagBean.getElementDesc().trim();
            tvSubTitleTypeTwo.setText(HomeUtils.truncateChineseText(subTitle, 20, HomeUtils.getDisplayLength(subTitle)));
            // 标签
            Map<String, String> extMap = tagBean.getExtMap();
            if (extMap != null) {
                tvTagTypeTwo.setVisibility(VISIBLE);
                final String tag = extMap.get("kza");
                tvTagTypeTwo.setText(HomeUtils.truncateChineseText(tag, 8, HomeUtils.getDisplayLength(tag)));
            } else {
                tvTagTypeTwo.setVisibility(GONE);
            }
            ((GradientDrawable) tvTagTypeTwo.getBackground()).setColor(Color.parseColor(mThemeColor));
            rlTypeTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking code is computed when the card is tapped, using mFloor at that
                    // moment.
                    String ticketPoint = getFirstAdTicketPoint(mFloor);
                    setClickEvent(rlTypeTwo, tagBean, ticketPoint);
                }
            });
        } else {
            rlTypeOne.setVisibility(VISIBLE);
            rlTypeTwo.setVisibility(GONE);
            if (!TextUtils.isEmpty(bgImgUrl)) {
                // Same steps as the branch above, applied to the first layout's views.
                Meteor.with(mContext).loadImage(HomeUtils.prefixImageHost(bgImgUrl), rlTypeOne);
            }
            Meteor.with(mContext).loadImage(imageUrl, ivTypeOne, R.drawable.default_recommand);
            final String title = tagBean.getElementName().trim();
            tvTitleTypeOne.setText(HomeUtils.truncateChineseText(title, 12, HomeUtils.getDisplayLength(title)));
            final String subTitle = tagBean.getElementDesc().trim();
            tvSubTitleTypeOne.setText(HomeUtils.truncateChineseText(subTitle, 28, HomeUtils.getDisplayLength(subTitle)));
            // 标签
            Map<String, String> extMap = tagBean.getExtMap();
            if (extMap != null) {
                tvTagTypeOne.setVisibility(VISIBLE);
                final String tag = extMap.get("kza");
                // Same 8-unit limit and "kza" key as the other layout.
                tvTagTypeOne.setText(HomeUtils.truncateChineseText(tag, 8, HomeUtils.getDisplayLength(tag)));
            } else {
                tvTagTypeOne.setVisibility(GONE);
            }
            ((GradientDrawable) tvTagTypeOne.getBackground()).setColor(Color.parseColor(mThemeColor));
            rlTypeOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ticketPoint = getFirstAdTicketPoint(mFloor);
                    // Both layouts report the same promo-card tracking code.
                    setClickEvent(rlTypeOne, tagBean, ticketPoint);
                }
            });
        }
    }

    /**
     * 设置频道楼层第一行图标元素
     */
    private void setFloorOne(HKFloorModel.TagBean tagBean) {
        if (tagBean != null) {
            String color = tagBean.getColor();
            // An empty colour keeps the current theme colour, either the default or the one left
            // by an earlier bind. The value is trimmed because Color.parseColor rejects
            // surrounding spaces.
            mThemeColor = TextUtils.isEmpty(color) ? mThemeColor : color;
            mThemeColor = mThemeColor.trim();
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the
            // tag colour must be a valid colour string.
            viewLine.setBackgroundColor(Color.parseColor(mThemeColor));
            String imageUrl = HomeUtils.prefixImageHost(tagBean.getPicUrl());
            // With no URL the header image keeps its current content.
            if (!TextUtils.isEmpty(imageUrl)) {
                Meteor.with(mContext).loadImage(imageUrl, ivThemeTitle, R.drawable.default_recommand);
            }
            // Attaching a listener that does nothing makes the header image take taps, so they do
            // nothing.
            ivThemeTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 标题图片点击不做处理
                }
            });
        }
    }

    /**
     * 设置频道楼层有背景图片的图标元素
     */
    private void setFloorOneImage(final HKFloorModel.TagBean tagBean) {
        // The picture is loaded with a placeholder. setData has already checked that the picture
        // URL and link exist before calling this.
        String bgPicUrl = HomeUtils.prefixImageHost(tagBean.getPicUrl());
        Meteor.with(mContext).loadImage(bgPicUrl, ivThemeImg, R.drawable.default_recommand);
        ivThemeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the top-image tracking code for the current mFloor along with this tag.
                String ticketPoint = getThemeImgTiketPoint(mFloor);
                setClickEvent(ivThemeImg, tagBean, ticketPoint);
            }
        });
    }

    private void setFloorTwo(List<HKFloorModel.TagBean> list) {
        int len = list.size();
        // Only the first two tags are used, as many as there are cards. setData passes at least
        // two, so both cards are always filled.
        if (len > SECOND_CONTENT_IDS.length) {
            list = list.subList(0, SECOND_CONTENT_IDS.length);
            len = list.size();
        }

        for (int i = 0; i < len; i++) {
            // Copied into a final local so each card's click listener keeps its own index for
            // tracking.
            final int index = i;
            final HKFloorModel.TagBean tagBean = list.get(i);

            // title
            String title = tagBean.getElementName().trim();
            mTvTitles[i].setText(HomeUtils.truncateChineseText(title, 12, HomeUtils.getDisplayLength(title)));

            // subtitle
            String subTitle = tagBean.getElementDesc().trim();
            mTvSubTitles[i].setText(HomeUtils.truncateChineseText(subTitle, 20, HomeUtils.getDisplayLength(subTitle)));

            // image
            String imageUrl = HomeUtils.prefixImageHost(tagBean.getPicUrl());
            // With no picture URL the card's image view is left unchanged.
            if (!TextUtils.isEmpty(imageUrl)) {
                Meteor.with(mContext).loadImage(imageUrl, mImages[i], R.drawable.default_recommand);
            }

            mRlContents[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index 0 gives the first card's code and 1 gives the second.
                    String ticketPoint = getSecondTicketPoint(index, mFloor);
                    setClickEvent(mRlContents[index], tagBean, ticketPoint);
                }
            });
        }
    }

    public void setData(List<HKFloorModel.NodesBean> nodesList) {
        // The floor is shown first and may be hidden again below. A hide followed by a return
        // leaves later sections with whatever they showed before.
        showFloor();
        int len = nodesList.size();
        for (int i = 0; i < len; i++) {
            HKFloorModel.NodesBean nodesBean = nodesList.get(i);
            // Nodes are matched by index: 0 header, 1 top image and promo card, 2 two-item row, 3
            // carousel, 4 banner. Any node after index 4 is ignored.
            switch (i) {
                case 0:
                    // 频道楼层1
                    if (nodesBean != null && nodesBean.getTag() != null && nodesBean.getTag().size() > 0) {
                        HKFloorModel.TagBean tagBean = nodesBean.getTag().get(0);
                        setFloorOne(tagBean);
                    } else {
                        BusyStatistic.fail(mContext.getString(R.string.home_page), HKHomeFragment.class, "", mContext.getString(R.string.home_error_code_nomanzu), mContext.getString(R.string.home_error_message_nomanzu), null);
                        hideFloor();
                        return;
                    }
                    break;
                case 1:
                    // 频道楼层2
                    if (nodesBean != null && nodesBean.getTag() != null && nodesBean.getTag().size() >= 2) {
                        HKFloorModel.TagBean tagBean = nodesBean.getTag().get(0);
                        if (tagBean == null || TextUtils.isEmpty(tagBean.getPicUrl())
                                || TextUtils.isEmpty(tagBean.getLinkUrl())) {
                            BusyStatistic.fail(mContext.getString(R.string.home_page), HKHomeFragment.class, "", mContext.getString(R.string.home_error_code_nomanzu), mContext.getString(R.string.home_error_message_nomanzu), null);
                            hideFloor();
                            return;
                        }
                        // The top image is bound before tag 1 is checked, so a bad tag 1 hides the
                        // floor after the image has already been loaded.
                        setFloorOneImage(tagBean);
                        HKFloorModel.TagBean tagBean2 = nodesBean.getTag().get(1);
                        String bgImgUrl = "";
                        if (nodesBean.getTag().size() > 2) {
                            HKFloorModel.TagBean tagBean3 = nodesBean.getTag().get(2);
                            if (tagBean3 != null && !TextUtils.isEmpty(tagBean3.getPicUrl())) {
                                bgImgUrl = tagBean3.getPicUrl();
                            }
                        }
                        if (tagBean2 == null || TextUtils.isEmpty(tagBean2.getPicUrl())
                                || TextUtils.isEmpty(tagBean2.getLinkUrl())) {
                            BusyStatistic.fail(mContext.getString(R.string.home_page), HKHomeFragment.class, "", mContext.getString(R.string.home_error_code_nomanzu), mContext.getString(R.string.home_error_message_nomanzu), null);
                            hideFloor();
                            return;
                        }
                        setFloorOneADs(tagBean2, bgImgUrl);
                    } else {
                        // The short-list case hides the floor without the failure report that the
                        // other checks send.
                        hideFloor();
                        return;
                    }
                    break;
                case 2:
                    // 频道楼层3
                    if (nodesBean != null && nodesBean.getTag() != null && nodesBean.getTag().size() >= 2) {
                        llSecondLayout.setVisibility(VISIBLE);
                        setFloorTwo(nodesBean.getTag());
                    } else {
                        llSecondLayout.setVisibility(GONE);
                    }
                    break;
                case 3:
                    // The carousel accepts 3, 4 or 5 tags; any other count hides only this
                    // section. This range is what the modulo arithmetic and the 0 to 4 tracking
                    // positions depend on.
                    if (nodesBean != null && nodesBean.getTag() != null && nodesBean.getTag().size() >= 3 && nodesBean.getTag().size() < 6) {
                        llThirdLayout.setVisibility(VISIBLE);
                        mThirdTagList = nodesBean.getTag();
                        mThirdNodesBean = nodesBean;
                        // The list and node are stored before the call because setFloorThree and
                        // the async price callback both read the fields.
                        setFloorThree();
                    } else {
                        llThirdLayout.setVisibility(GONE);
                    }

                    break;
                case 4:
                    // The banner needs at least three tags. Otherwise the failure is reported and
                    // only this section is hidden; the rest of the floor stays visible.
                    if (nodesBean != null && nodesBean.getTag() != null && nodesBean.getTag().size() > 2) {
                        llFourthLayout.setVisibility(VISIBLE);
                        setFloorFour(nodesBean.getTag());
                    } else {
                        BusyStatistic.fail(mContext.getString(R.string.home_page), HKHomeFragment.class, "", mContext.getString(R.string.home_error_code_nomanzu), mContext.getString(R.string.home_error_message_nomanzu), null);
                        llFourthLayout.setVisibility(GONE);
                    }
                    break;
            }
        }
    }

    /**
     * The show and hide requests go only to the callback; this view does not change its own
     * visibility here.
     */
    private void showFloor() {
        if (mThemeHolderCallback != null) {
            mThemeHolderCallback.onShowFloor();
        }
    }

    private void hideFloor() {
        if (mThemeHolderCallback != null) {
            mThemeHolderCallback.onHideFloor();
        }
    }

    /**
     * Sets the floor number that all tracking codes depend on; 1 to 10 produce codes and other
     * values give null.
     */
    public void setmFloor(int floor) {
        this.mFloor = floor;
    }

    /**
     * Implemented by the host to handle navigation for clicks and to show or hide the whole floor;
     * ticketPoint in onClickEvent may be null.
     */
    public interface ThemeHolderCallback {
        void onClickEvent(View view, HKFloorModel.TagBean tagBean, String ticketPoint);

        void onShowFloor();

        void onHideFloor();
    }

    /**
     * Should be set before setData, since show/hide requests and clicks sent while it is null are
     * dropped.
     */
    public void setmThemeHolderCallback(ThemeHolderCallback themeHolderCallback) {
        this.mThemeHolderCallback = themeHolderCallback;
    }
}
