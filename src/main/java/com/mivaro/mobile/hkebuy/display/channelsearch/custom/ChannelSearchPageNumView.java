/*
 * Shows a "current / total" page indicator in two text views; updatePage computes both numbers
 * from the given page and the result adapter's page count.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.search.adapter.ChannelSearchResultAdapter;

/**
 * 频道搜索结果页当前页num view
 */
public class ChannelSearchPageNumView extends FrameLayout {

    public TextView mTvCurrentPage;
    public TextView mTvTotalPage;

    public ChannelSearchPageNumView(Context context) {
        super(context);
        init(context);
    }

    public ChannelSearchPageNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelSearchPageNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_channel_search_show_pagenum, this);
        mTvCurrentPage = (TextView) findViewById(R.id.tv_channel_current_page);
        mTvTotalPage = (TextView) findViewById(R.id.tv_channel_total_page);
    }

    public void updatePage(int curPage, ChannelSearchResultAdapter adapter) {
        // Both values are clamped before display: a current page of 0 becomes 1, a missing adapter
        // or a zero total becomes 1, and a current page above the total is cut down to it. For
        // example, curPage 5 with 3 pages shows 3 and 3, and curPage 0 with no adapter shows 1 and
        // 1.
        int pageCount = 0;
        if (adapter != null) {
            pageCount = adapter.getTotalPageCount();
        }
        if (curPage == 0) {
            curPage = 1;
        }
        if (pageCount == 0) {
            pageCount = 1;
        }
        if (curPage > pageCount) {
            curPage = pageCount;
        }
        // Concatenated with "" so that setText receives a String; an int argument would be read as
        // a resource id.
        mTvCurrentPage.setText("" + curPage);
        mTvTotalPage.setText("" + pageCount);
    }

}
