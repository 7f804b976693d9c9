/*
 * Panel shown when a search has no results. setNoResultTip stores the sensitive-keyword flag and
 * the search parameters, then setNoDataHint picks the icon and texts from them. The feedback link
 * opens a page through PageRouterUtils, and the open-filter link forwards to
 * OnNoResultClickListener so the host can open its filter panel. Until setNoResultTip is called,
 * the texts are whatever the layout inflates with.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.util.SearchFilterUtil;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

/**
* 反馈问题  展开筛选框
*/
public class SearchNoResultLayout extends FrameLayout{
    private Context mContext;
    /**
     * Public so that hosts can change these views directly, in addition to the texts set by
     * setNoDataHint.
     */
    public LinearLayout mNodataLayout;
    public TextView mTvNodata, mTvNodata2, mTvFeedBack, mTvOpenFilter;
    private ImageView mImgNoResultIcon;
    private boolean mIsSenstive;
    private OnNoResultClickListener mListener;
    private SearchParams mParam;
    private String mKeyWord;

    public SearchNoResultLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchNoResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchNoResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_search_no_result, this);
        initView();
    }

    private void initView() {
        mNodataLayout = (LinearLayout) findViewById(R.id.nodata_tip_layout);
        mImgNoResultIcon = (ImageView) findViewById(R.id.search_no_result_icon);
        mTvNodata = (TextView) findViewById(R.id.no_data_remind);
        mTvNodata2 = (TextView) findViewById(R.id.no_data_remind2);
        mTvFeedBack = (TextView) findViewById(R.id.tv_search_user_feed_back);
        mTvOpenFilter = (TextView) findViewById(R.id.tv_search_open_filter);
        mTvFeedBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route arguments are fixed; the click does not depend on the current keyword
                // or filters.
                PageRouterUtils.getInstance().route(0, 1044, "");
            }
        });
        mTvOpenFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOpenFilterClick();
                }
            }
        });
    }

    /**
     * Picks one of three texts: sensitive keyword, filters available, or truly no results.
     * mTvNodata is always shown. The filter branch shows mTvOpenFilter and leaves the visibility
     * of mTvNodata2 as it was.
     */
    private void setNoDataHint() {
        mTvNodata.setVisibility(VISIBLE);
        if (mIsSenstive) {
            mTvNodata2.setVisibility(VISIBLE);
            mTvOpenFilter.setVisibility(GONE);
            mImgNoResultIcon.setImageResource(R.drawable.search_img_tip5);
            mTvNodata.setText(StringFormatUtil.getString(R.string.act_search_sensitive_tip1));
            mTvNodata2.setText(StringFormatUtil.getString(R.string.act_search_extend_tip3));
        } else {
            mImgNoResultIcon.setImageResource(R.drawable.search_img_tip1);
            // SearchFilterUtil.hasActiveFilters decides whether clearing filters could help; if
            // so, the open-filter link is shown.
            if (SearchFilterUtil.hasActiveFilters(mParam)) {
                mTvOpenFilter.setVisibility(VISIBLE);
                mTvNodata.setText(R.string.search_noresult_hint);
                mTvNodata2.setText(StringFormatUtil.getString(R.string.act_search_open_filter));
            } else {
                //确实无货，一键反馈
                mTvOpenFilter.setVisibility(GONE);
                mTvNodata2.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(mKeyWord)) {
                    String keyword = mKeyWord;
                    //对于过长的关键词，显示前面6个字符 + 省略号
                    if (mKeyWord.length() > 6) {
                        // Example: "abcdefghij" (10 chars) becomes "abcdef...", while a 6-char
                        // keyword is shown whole.
                        keyword = mKeyWord.substring(0, 6) + "...";
                    }
                    // The message is a prefix string, the possibly shortened keyword and a suffix
                    // string, joined in that order.
                    mTvNodata.setText(StringFormatUtil.getString(R.string.search_keyword_noresult_hint) + keyword + StringFormatUtil.getString(R.string.search_relative_product));
                    mTvNodata2.setText(StringFormatUtil.getString(R.string.search_keyword_noresult_hint2));
                } else {
                    // With no keyword (for example a search by category only), the category texts
                    // are used.
                    mTvNodata.setText(R.string.search_cat_noresult_hint);
                    mTvNodata2.setText(R.string.search_cat_noresult_hint2);
                }
            }
        }
    }

    /**
     * With a null param, mKeyWord keeps the value from the previous call, so an old keyword may
     * appear in the text.
     */
    public void setNoResultTip(boolean isSenstive, SearchParams param) {
        mIsSenstive = isSenstive;
        mParam = param;
        if (mParam != null) {
            mKeyWord = mParam.keyword;
        }
        setNoDataHint();
    }

    /**
     * 展开筛选面板
     */
    public interface OnNoResultClickListener {
        void onOpenFilterClick();
    }

    public void setOnNoResultClickListener(OnNoResultClickListener listener) {
        mListener = listener;
    }
}
