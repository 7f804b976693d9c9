/*
 * Drives the keyword-suggestion panel of SearchActivity: it binds to views already inflated in
 * that activity, shows a banner and a suggestion list for the current keyword, and turns taps into
 * navigation. setAssociateData stores the data and the keyword and redraws the panel, and every
 * click handler then reads those two fields. A suggestion's weight picks the action: 1 runs a
 * keyword search through the activity, 2 opens the channel search, 3 goes to a channel page or a
 * search result, and any other weight does nothing. Each navigation path also records a click
 * statistic.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.channelsearch.ui.ChannelSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.newsearch.ui.NewSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.custom.AllExpandListView;
import com.mivaro.mobile.hkebuy.display.search.model.KeywordGroup;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.ui.ShopSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.adapter.AssociateAdapter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import java.util.List;

public class SearchAssociateView {
    private LinearLayout bannerLayout;
    private ImageView bannerImage;
    private LinearLayout shopLayout;
    private TextView shopSearchText;
    private ScrollView scrollView;
    private AllExpandListView listView;
    private SearchActivity activity;
    private AssociateAdapter adapter;
    /**
     * Keyword and data come from the latest setAssociateData call; both start null, and until then
     * the click handlers start no activity.
     */
    private String keyword;
    private KeywordGroup associateData;

    /**
     * Must be built after the activity has set its content view, because initViews looks up the
     * panel's views by id and uses them at once.
     */
    public SearchAssociateView(SearchActivity searchActivity) {
        this.activity = searchActivity;
        initViews();
    }

    private void navigateToChannel() {
        // A case-insensitive match with a URL goes straight to that URL. Otherwise an exact match
        // with a non-empty word opens the new result page with that item's URL, but only while the
        // "sspageb" preference is on. Anything else opens the regular result page.
        if (!TextUtils.isEmpty(keyword) && activity != null) {
            WordItem wordItem = SearchUtils.findItemByKeyIgnoreCase(keyword);
            WordItem wordItemm = SearchUtils.findItemByKey(keyword);
            if (wordItem != null && !TextUtils.isEmpty(wordItem.url)) {
                PageRouterUtils.homeBtnForward(wordItem.url);
            } else if (wordItemm != null && !TextUtils.isEmpty(wordItemm.word) && SearchAbTestUtil.isSspageEnabled()) {
                openNewSearchResult(keyword, wordItemm.url);
            } else {
                openSearchResult(keyword);
            }
            // The statistic is recorded on every branch, but only when a keyword is set.
            SearchStatUtil.trackClick("", "inputPage_channel_dacu");
        }
    }

    private void openShopSearch() {
        Intent shopIntent = new Intent(activity, ShopSearchResultActivity.class);
        // Without a keyword no page opens, but the click below is still counted.
        if (!TextUtils.isEmpty(keyword)) {
            shopIntent.putExtra("keyword", keyword);
            activity.startActivity(shopIntent);
        }
        SearchStatUtil.trackClick("1231001", "inputPage_store_storename");
    }

    private void initViews() {
        listView = (AllExpandListView) activity.findViewById(R.id.list_view_react_word);
        shopSearchText = (TextView) activity.findViewById(R.id.tv_search_react_shop_search);
        shopLayout = (LinearLayout) activity.findViewById(R.id.layout_search_react_shop);
        scrollView = (ScrollView) activity.findViewById(R.id.scroll_view_react_word);
        bannerLayout = (LinearLayout) activity.findViewById(R.id.layout_search_react_banner);
        bannerImage = (ImageView) activity.findViewById(R.id.img_search_associate_banner);
        listView.setOnItemClickListener(itemClickListener);
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopSearch();
            }
        });
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick();
            }
        });
    }

    private void refreshView() {
        // The whole panel is shown only when there is both data and a keyword; the banner and the
        // list inside it are each hidden when their own data is empty.
        if (associateData != null && !TextUtils.isEmpty(keyword)) {
            scrollView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(associateData.groupTitle)) {
                bannerLayout.setVisibility(View.VISIBLE);
                // groupTitle is used as the banner image URL, while the banner click uses
                // groupName as its route target.
                loadBanner(associateData.groupTitle, bannerImage);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
            List<KeywordGroup.Keyword> keywordList = associateData.keywords;
            if (keywordList != null && keywordList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                // A new adapter is built on each refresh, and the item click listener reads this
                // field to look up the tapped suggestion.
                adapter = new AssociateAdapter(activity, keywordList, keyword);
                listView.setAdapter(adapter);
            } else {
                listView.setVisibility(View.GONE);
            }
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    private void onBannerClick() {
        if (associateData != null && !TextUtils.isEmpty(associateData.groupName)) {
            PageRouterUtils.homeBtnForward(associateData.groupName);
            SearchStatUtil.trackClick("840800", "inputPage_assword_cx");
        }
    }

    private void openNewSearchResult(String keyword, String url) {
        Intent searchIntent = new Intent(activity, NewSearchResultActivity.class);
        searchIntent.putExtra("keyword", keyword);
        searchIntent.putExtra("coreUrl", url);
        searchIntent.putExtra("dacu_sp", "ztcx");
        activity.startActivity(searchIntent);
    }

    private void openSearchResult(String keyword) {
        Intent searchIntent = new Intent(activity, SearchResultActivity.class);
        searchIntent.putExtra("keyword", keyword);
        searchIntent.putExtra("dacu_sp", "ztcx");
        activity.startActivity(searchIntent);
    }

    private void openChannelSearch(KeywordGroup.Keyword associate) {
        if (TextUtils.isEmpty(keyword) || activity == null || associate == null || associate.category == null) {
            return;
        }

        Intent channelIntent = new Intent(activity, ChannelSearchResultActivity.class);
        channelIntent.putExtra("keyword", keyword);
        // Only categories "100020" and "100041" add a channelId and a statistic; any other
        // category still opens the channel page, without a channelId.
        if ("100020".equals(associate.category.id)) {
            channelIntent.putExtra("channelId", "100020");
            SearchStatUtil.trackClick("", "inputPage_channel_hwg");
        } else if ("100041".equals(associate.category.id)) {
            channelIntent.putExtra("channelId", "100041");
            SearchStatUtil.trackClick("", "inputPage_channel_tm");
        }

        activity.startActivity(channelIntent);
    }

    private void searchKeyword(KeywordGroup.Keyword associate, int position) {
        if (associate != null && activity != null) {
            activity.searchKeyword(associate.keyword);
            StringBuffer buffer = new StringBuffer();
            buffer.append("inputPage_assword_");
            buffer.append(keyword).append("_00_")
                    .append(associate.keyword).append(position + 1);
            // The statistic id is position plus 1230803, so the first row (position 0) sends
            // "1230804" with a label that ends in the suggestion word followed by "1".
            SearchStatUtil.trackClick((position + 1230803) + "", buffer.toString());
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AssociateAdapter adapter = (AssociateAdapter) parent.getAdapter();
            if (adapter != null) {
                // The position indexes this class's adapter field, which refreshView set as the
                // list's adapter.
                KeywordGroup.Keyword associate = SearchAssociateView.this.adapter.getItem(position);
                int weight = associate.weight;
                if (1 == weight) {
                    searchKeyword(associate, position);
                } else if (3 == weight) {
                    navigateToChannel();
                } else if (2 == weight) {
                    openChannelSearch(associate);
                }
            }
        }
    };

    public void setAssociateData(KeywordGroup associate, String keyword) {
        this.associateData = associate;
        this.keyword = keyword;
        refreshView();
    }

    /**
     * Hides only the scroll container; the stored data and keyword are kept until the next
     * setAssociateData.
     */
    public void hideAssociate() {
        scrollView.setVisibility(View.GONE);
    }

    private void loadBanner(String url, ImageView view) {
        Meteor.with(activity).loadImage(url, view, R.drawable.default_background_small);
    }
}
