/*
 * Shows the empty-result hint for a channel search, choosing an icon and text from the
 * SearchResult passed to setChannelNoResultTip. That method normalises the channel name and then
 * calls setNoDataHint, which picks one of three texts: the resultType "4" tip, the channel name
 * with a no-more suffix, or a generic text when no name is known.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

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
import com.mivaro.mobile.hkebuy.search.model.SearchResult;

/**
 * Description : 搜索：频道无结果页
 */

public class ChannelNoResultLayout extends FrameLayout {
    public LinearLayout mNodataLayout;
    public TextView mTvNodata;
    private ImageView mImgNoResultIcon;
    private SearchResult mResultModel;

    private String mChannelName;
    private Context mContext;

    private String mKeyWord;

    public ChannelNoResultLayout(Context context) {
        super(context);
        init(context);
    }

    public ChannelNoResultLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChannelNoResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_channel_search_noresult, this);
        initView();
    }

    private void initView() {
        mNodataLayout = (LinearLayout) findViewById(R.id.layout_channel_no_result_tip);
        mImgNoResultIcon = (ImageView) findViewById(R.id.img_channel_no_result_tip);
        mTvNodata = (TextView) findViewById(R.id.tv_channel_no_result_tip1);
    }

    private void setNoDataHint() {
        // The text view is made visible and the default icon is set on every call, so a previous
        // "4" icon does not carry over to the other branches.
        mTvNodata.setVisibility(View.VISIBLE);
        mImgNoResultIcon.setImageResource(R.drawable.search_img_tip1);
        //敏感词判断
        if (mResultModel != null && "4".equals(mResultModel.resultType)) {
            mImgNoResultIcon.setImageResource(R.drawable.search_img_tip5);
            mTvNodata.setText(mContext.getString(R.string.act_search_sensitive_tip1) + "\n" + mContext.getString(R.string.act_search_extend_tip3));
        } else {
            if (!TextUtils.isEmpty(mChannelName)){
                mTvNodata.setText(mChannelName + mContext.getString(R.string.act_search_channel_no_more));
            } else {
                mTvNodata.setText(R.string.act_search_channel_no_more2);
            }
        }
    }

    public void setChannelNoResultTip(SearchResult result) {
        mResultModel = result;
        // If the result is null or has no channel name, mChannelName keeps its value from an
        // earlier call. Example: "Books" becomes "Books频道", and "Books频道" is left as is, so the
        // suffix is never doubled.
        if (mResultModel != null && !TextUtils.isEmpty(mResultModel.channelName)) {
            mChannelName = mResultModel.channelName;
            if (!mChannelName.endsWith("频道")) {
                mChannelName += "频道";
            }
        }
        setNoDataHint();
    }
}
