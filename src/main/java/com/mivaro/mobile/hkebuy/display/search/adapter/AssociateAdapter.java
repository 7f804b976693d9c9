/*
 * Feeds a list of suggested keywords. Each row shows the keyword as HTML-rendered text and, when
 * the keyword has tags, a flow of tag chips built by AttrAdapter. Each keyword's weight is also
 * its view type, so only rows with weight 1 get the inflated layout. Tapping a chip opens
 * SearchResultActivity for that keyword and tag value, then records a click whose label carries
 * the pageTag given at construction.
 */
package com.mivaro.mobile.hkebuy.display.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.custom.ReactAttrFlowView;
import com.mivaro.mobile.hkebuy.display.search.model.KeywordGroup;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;

import java.util.List;

public class AssociateAdapter extends BaseAdapter {

    static class AssociateHolder {
        TextView keywordView;
        ReactAttrFlowView attrView;
    }

    private Context context;
    private LayoutInflater inflater;

    private List<KeywordGroup.Keyword> items;
    private String pageTag;

    public AssociateAdapter(Context context, List<KeywordGroup.Keyword> items, String pageTag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.pageTag = pageTag;
    }

    @Override
    public int getViewTypeCount() {
        // The list needs every value from getItemViewType to fall between 0 and this count minus
        // one, so keyword weights must stay within 0 to 98.
        return 99;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public KeywordGroup.Keyword getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Because weight is the type, a recycled view only comes back for a row of the same
        // weight, which is why the weight-1 branch can cast its tag to AssociateHolder.
        return getItem(position).weight;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        AssociateHolder holder;
        int viewType = getItemViewType(position);
        final KeywordGroup.Keyword item = getItem(position);
        // Rows are built and bound only for weight 1; other weights return the view passed in, or
        // an empty view when none is passed in.
        if (viewType == 1) {
            if (view == null) {
                holder = new AssociateHolder();
                view = inflater.inflate(R.layout.item_associate, null);
                holder.keywordView = (TextView) view.findViewById(R.id.item_associate_keyword);
                holder.attrView = (ReactAttrFlowView) view.findViewById(R.id.associate_attr_view);
                view.setTag(holder);
            } else {
                holder = (AssociateHolder) view.getTag();
            }
            String name = item.keyName;
            holder.keywordView.setText(Html.fromHtml(name));
            final List<KeywordGroup.KeywordTag> tags = item.tags;
            if (tags != null && tags.size() > 0) {
                holder.attrView.setVisibility(View.VISIBLE);
                // Each bind sets a new AttrAdapter and click listener, replacing the ones left by
                // whatever keyword the recycled row showed before.
                holder.attrView.setAdapter(new AttrAdapter(context, item.tags));
                holder.attrView.setOnFlowItemClickListener(new ReactAttrFlowView.FlowItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int attrIndex) {
                        // Chip indexes at or past the size of this keyword's tag list are ignored
                        // rather than looked up.
                        if (attrIndex < tags.size()) {
                            startSearchResult(item.keyword, tags.get(attrIndex).tagValue);
                            trackItemClick(tags.get(attrIndex), position, attrIndex);
                        }
                    }
                });
            } else {
                holder.attrView.setVisibility(View.GONE);
            }
        } else if (view == null) {
            view = new View(context);
        }
        return view;
    }

    private void trackItemClick(KeywordGroup.KeywordTag tag, int position, int attrIndex) {
        // Joins decimal text: for position 2 and attrIndex 0 this gives 1230805, then 0, then 1,
        // which makes "123080501".
        StringBuffer atSb = new StringBuffer().append(1230803 + position)
                .append(0).append(attrIndex + 1);
        StringBuffer laSb = new StringBuffer().append("inputPage_assword_")
                .append(pageTag).append("_01_").append(tag.tagName).append(SearchStatUtil.buildPositionCode(position, attrIndex));
        SearchStatUtil.trackClick(atSb.toString(), laSb.toString());
    }

    private void startSearchResult(String keyword, String categoryCf) {
        // The extras carry the keyword, the tapped tag's value under categoryCf and a fixed
        // searchType of rec, and the activity is started from the adapter's context.
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("categoryCf", categoryCf);
        intent.putExtra("searchType", "rec");
        context.startActivity(intent);
    }
}
