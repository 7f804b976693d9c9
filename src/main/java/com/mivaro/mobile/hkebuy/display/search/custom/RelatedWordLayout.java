/*
 * Shows a list of search tags as clickable words in a BlockView limited to three lines.
 * setReleatedData builds a RelatedWordAdapter sized to the screen width minus 40dp. The click
 * listener reports the tag's text and its position to a RelatedWordClickListener.
 */
package com.mivaro.mobile.hkebuy.display.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.display.search.adapter.RelatedWordAdapter;
import com.mivaro.mobile.hkebuy.display.search.model.SearchTag;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.utils.DimenUtils;

import java.util.List;

public class RelatedWordLayout extends FrameLayout {
    private BlockView mBlockView;

    /**
     * Kept so that clicks can map a position back to its tag's text.
     */
    private List<SearchTag> mWordList;

    private Context mContext;

    private RelatedWordClickListener mListener;

    public interface RelatedWordClickListener {
        public void onWordClick(String text, int position);
    }

    public RelatedWordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RelatedWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelatedWordLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated straight into this layout, which lets initView find the BlockView with
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_search_related_word, this);
        initView();
    }

    private void initView() {
        mBlockView = (BlockView) findViewById(R.id.view_search_releated_word);
        mBlockView.setMaxLine(3);
    }

    public void setOnReleatedClickListener(RelatedWordClickListener listener) {
        mListener = listener;
    }

    /**
     * A null or empty list returns before the BlockView is touched, so it keeps showing the old
     * words. mWordList is still replaced, so later clicks fail the size check and are dropped.
     */
    public void setReleatedData(List<SearchTag> list) {
        mWordList = list;
        if (mWordList == null || mWordList.isEmpty()) {
            return;
        }
        // Example: a screen 1080px wide at density 3 gives 1080 - 120 = 960px for the words.
        int wordWidth = SearchViewUtil.getScreenWidth() - DimenUtils.dip2px(mContext, 40f);
        mBlockView.setAdapterAndWidth(new RelatedWordAdapter(mContext, mWordList), wordWidth);
        mBlockView.setOnBlockItemClickListener(new BlockView.OnBlockItemClickListener() {
            @Override
            public void onBlockItemClick(View v, int position) {
                // Guards against a position beyond the current list, which can be replaced after
                // the adapter was built.
                if (mWordList != null && position < mWordList.size()) {
                    if (mListener != null) {
                        mListener.onWordClick(mWordList.get(position).text, position);
                    }
                }
            }
        });
    }

}
