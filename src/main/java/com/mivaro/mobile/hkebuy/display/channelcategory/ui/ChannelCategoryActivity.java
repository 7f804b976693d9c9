/*
 * Shows a channel's product categories as a two-level browser: a list of first-level categories on
 * one side and an expandable list of their second-level groups. onCreate builds the views, reads
 * channelId from the intent, and starts both the category request and the search-hint fetch.
 * onNetResult receives the category list and shows it, selecting the first entry by default. Each
 * selection builds a new second-level adapter, expands all its groups and reports the click. The
 * title bar opens ChannelSearchActivity with the same channelId, and the back button finishes the
 * activity.
 */
package com.mivaro.mobile.hkebuy.display.channelcategory.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.category.adapter.FirstCategoryAdapter;
import com.mivaro.mobile.hkebuy.category.adapter.SecondCategoryAdapter;
import com.mivaro.mobile.hkebuy.category.model.FirstCategory;
import com.mivaro.mobile.hkebuy.category.model.SecondCategory;
import com.mivaro.mobile.hkebuy.category.request.ChannelCategoryTask;
import com.mivaro.mobile.hkebuy.category.statistics.StatisticsReporter;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.ChannelSearchLoader;
import com.mivaro.mobile.hkebuy.display.channelsearch.ui.ChannelSearchActivity;
import com.mivaro.mobile.statistics.StatisticsData;

import java.util.List;

import org.json.JSONObject;

public class ChannelCategoryActivity extends SuningActivity implements View.OnClickListener {

    /**
     * The first-level list on the left; its item clicks drive selectFirstCategory.
     */
    private ListView firstCategoryView;
    private ExpandableListView secondCategoryView;
    private String channelId;
    /**
     * Null until the category request succeeds; each selection looks up its entry here.
     */
    private List<FirstCategory> categoryGroups;
    private FirstCategoryAdapter firstCategoryAdapter;
    private TextView hintView;

    /**
     * Ignores positions at or past the end of the list, and ignores any position while the list is
     * null or empty. A valid position highlights that row, replaces the second-level adapter,
     * expands its groups and reports the name and index.
     */
    private void selectFirstCategory(int position) {
        if (categoryGroups != null && !categoryGroups.isEmpty() && position < categoryGroups.size()) {
            if (firstCategoryAdapter != null) {
                firstCategoryAdapter.setSelectedPosition(position);
            }
            FirstCategory item = categoryGroups.get(position);
            SecondCategoryAdapter secondCategoryAdapter = new SecondCategoryAdapter(this, position, item, channelId);
            secondCategoryView.setAdapter(secondCategoryAdapter);
            expandGroups(item.children);
            StatisticsReporter.reportOneLevelClick(item.name, position);
        }
    }

    /**
     * 请求数据
     */
    private void requestCategories() {
        SuningNetTask<JSONObject> task = new ChannelCategoryTask(channelId);
        // This id is what onNetResult checks, so the two values have to stay equal.
        task.setId(100000);
        this.executeNetTask(task);
    }


    /**
     * channelId has to be read before the request and the hint fetch, since both pass it on.
     */
    private void readIntentAndLoad() {
        Intent intent = getIntent();
        channelId = intent.getStringExtra("channelId");
        requestCategories();
        loadHint();
    }

    private void initViews() {
        firstCategoryView = (ListView) findViewById(R.id.list_view_channel_first_category);
        secondCategoryView = (ExpandableListView) findViewById(R.id.list_view_channel_second_category);
        ImageView backBtn = (ImageView) findViewById(R.id.img_channel_category_back);
        RelativeLayout searchBtn = (RelativeLayout) findViewById(R.id.layout_channel_category_title);
        hintView = (TextView) findViewById(R.id.tv_channel_cateogry_hint);
        firstCategoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFirstCategory(position);
            }
        });

        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    /**
     * Only a non-empty list builds the adapter, so an empty result leaves both lists blank.
     */
    private void showFirstCategories() {
        if (categoryGroups != null && !categoryGroups.isEmpty()) {
            firstCategoryAdapter = new FirstCategoryAdapter(this, categoryGroups);
            firstCategoryView.setAdapter(firstCategoryAdapter);
            //先默认加载第一个
            selectFirstCategory(0);
        }
    }

    /**
     * The hint replaces the search box hint only when it is non-empty; otherwise the layout's hint
     * stays.
     */
    private void loadHint() {
        ChannelSearchLoader searchLoader = new ChannelSearchLoader();
        searchLoader.fetchChannelData(channelId, new ChannelSearchLoader.SearchResultCallback() {
            @Override
            public void onDataReceived(String hint) {
                if (!TextUtils.isEmpty(hint)) {
                    hintView.setHint(hint);
                }
            }
        });
    }

    /**
     * Layer 3 combines the channel with a literal "/null" suffix, for example "123/null" for
     * channel 123, and falls back to "null/null" when there is no channelId.
     */
    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setPageName(getStatisticsTitle());
        statisticsData.setLayer1("10006");
        if (!TextUtils.isEmpty(channelId)) {
            statisticsData.setLayer3(channelId + "/null");
        } else {
            statisticsData.setLayer3("null/null");
        }
        statisticsData.setLayer4(getString(R.string.act_channel_category_page_name));
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        // Plain concatenation gives, for channel 123, "类目-123/商品分类"; a null channelId appears as
        // the text "null".
        return "类目-" + channelId + "/商品分类";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_channel_category_back) {
            finish();
        } else if (id == R.id.layout_channel_category_title) {
            // The search screen gets the same channelId, so it searches within the current
            // channel.
            Intent intent = new Intent(this, ChannelSearchActivity.class);
            intent.putExtra("channelId", channelId);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_cateogry);
        initViews();
        readIntentAndLoad();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Any other task id, a failed result or null data leaves the current lists unchanged.
        if (task.getId() == 100000 && result.isSuccess() && result.getData() != null) {
            categoryGroups = (List<FirstCategory>) result.getData();
            showFirstCategories();
        }
    }

    /**
     * 展开分类
     */
    private void expandGroups(List<SecondCategory> list) {
        // Every group of the new adapter is opened by index, so all second-level entries are
        // visible at once.
        if (list != null && !list.isEmpty()) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                secondCategoryView.expandGroup(i);
            }
            // Returning true consumes the group click, so users cannot collapse the groups that
            // were just expanded.
            secondCategoryView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
    }


}
