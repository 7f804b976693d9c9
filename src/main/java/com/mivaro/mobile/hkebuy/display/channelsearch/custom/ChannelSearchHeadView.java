/*
 * Shows the title bar of the search results and turns its taps into HeadClickListener calls: back,
 * opening the filter menu, the edit box and the current search word. showSearchText swaps between
 * a hint and the search word so that exactly one of the two is visible. While no listener is set,
 * taps do nothing.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;

/**
 * 频道搜索结果页的title
 */
public class ChannelSearchHeadView extends FrameLayout implements View.OnClickListener {

    private TextView mTvInputHint;
    private TextView mTvSearchWord;

    private HeadClickListener mListener;

    public interface HeadClickListener {
        void onEditClick();

        void onFilterMenuClick();

        void onBackClick();

        void onSearchWordClick();
    }

    public ChannelSearchHeadView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_channel_search_result_title, this);
        initView();
    }

    private void initView() {
        mTvInputHint = (TextView) findViewById(R.id.tv_channel_search_result_edit_text);
        mTvSearchWord = (TextView) findViewById(R.id.tv_channel_search_result_word);
        findViewById(R.id.layout_channel_search_result_edit_input).setOnClickListener(this);
        findViewById(R.id.img_channel_search_result_back).setOnClickListener(this);
        findViewById(R.id.tv_channel_search_open_filter_menu).setOnClickListener(this);
        // The word has its own listener instead of going through the id switch in onClick, so a
        // tap on it reports onSearchWordClick rather than the edit box's onEditClick.
        mTvSearchWord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearchWordClick();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each known id maps to one listener method; other ids are ignored.
        switch (v.getId()) {
            case R.id.layout_channel_search_result_edit_input:
                if (mListener != null) {
                    mListener.onEditClick();
                }
                break;
            case R.id.img_channel_search_result_back:
                if (mListener != null) {
                    mListener.onBackClick();
                }
                break;
            case R.id.tv_channel_search_open_filter_menu:
                if (mListener != null) {
                    mListener.onFilterMenuClick();
                }
                break;
        }
    }

    public void setOnHeadClickListener(HeadClickListener listener) {
        mListener = listener;
    }

    public void showSearchText(String word) {
        // Null and empty both count as no word: the hint is shown again, and the word view is
        // hidden and cleared.
        if (!TextUtils.isEmpty(word)) {
            mTvInputHint.setVisibility(View.GONE);
            mTvSearchWord.setVisibility(View.VISIBLE);
            mTvSearchWord.setText(word);
        } else {
            mTvInputHint.setVisibility(View.VISIBLE);
            mTvSearchWord.setVisibility(View.GONE);
            mTvSearchWord.setText("");
        }
    }
}
