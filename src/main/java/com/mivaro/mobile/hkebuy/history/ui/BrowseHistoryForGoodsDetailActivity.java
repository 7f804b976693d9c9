/*
 * Shows browsing history as a list: onResume calls refreshHistory, which clears the shared
 * historyItems list, refills it from HistoryDbManager with a text header row on top, and, for a
 * logged-in user, starts QueryTracesTask, whose result onNetResult appends to the same list. The
 * list is handed to HistoryAdapter once in initViews and afterwards only changed in place, each
 * change followed by notifyDataSetChanged. The back key, taps on the main layout and taps on a
 * goods row all go through toggleIntroduce. That method first hides the one-time tip overlay if it
 * is showing, and otherwise plays the exit animation that finishes the activity.
 */
package com.mivaro.mobile.hkebuy.history.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.history.adapter.HistoryAdapter;
import com.mivaro.mobile.hkebuy.history.network.QueryTracesTask;
import com.mivaro.mobile.hkebuy.history.storage.HistoryDbManager;
import com.mivaro.mobile.hkebuy.history.model.HistoryInfo;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on SuningActivity for isLogin, executeNetTask, getScreenWidth, getPageStatisticsData and
 * the onNetResult callback that receives network task results.
 */
public class BrowseHistoryForGoodsDetailActivity extends SuningActivity {
    // 远程历史足迹请求的任务id
    private static final int QUERY_TRACE_TASK_ID = 3008;

    /**
     * Created in onCreate before setContentView, so it already exists when onResume first calls
     * loadHistory.
     */
    private HistoryDbManager historyStore;// 浏览历史记录存储

    private HistoryAdapter adapter;// 适配器
    private ListView listView;// 历史记录列表

    /**
     * Single list behind the adapter: index 0 is a text header when local history is non-empty,
     * then local records, then any remote traces; after being passed to setHistoryList it is only
     * cleared and appended to, never reassigned.
     */
    private List<HistoryInfo> historyItems = new ArrayList<HistoryInfo>();
    /**
     * Overlay tip; its visibility decides whether toggleIntroduce only hides it or exits the
     * screen.
     */
    private RelativeLayout introduceLayout;// 提示父布局
    // 列表的点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a stale position and skips header rows (isText), so tapping the title
            // row does nothing.
            if (historyItems != null && historyItems.size() > position
                    && !historyItems.get(position).isText()) {
                StatisticsTools.setClickEvent("1301405");
                new ActivityNavigator(BrowseHistoryForGoodsDetailActivity.this)
                        .openGoodsDetail(historyItems.get(position).getShopCode(),
                                historyItems.get(position).getGoodsCode());
                // With the tip hidden this starts the exit animation, so opening a goods detail
                // also closes this screen; if the tip is showing it is only hidden.
                toggleIntroduce();
            }
        }
    };
    /**
     * Fades out during exit and is a tap target that calls toggleIntroduce.
     */
    private LinearLayout mainLayout;

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_history_commodity_history);
    }

    /**
     * 创建HistoryInfo对象
     *
     * @param content 标题
     * @return HistoryInfo
     */
    private HistoryInfo createTextItem(String content) {
        // Builds a header row that onItemClick ignores because isText is true.
        HistoryInfo info = new HistoryInfo();
        // 设置为文本标题
        info.setIsText(true);
        // 设置文本内容
        info.setTextName(content);
        return info;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume reaches loadHistory; it needs no views, so it can precede
        // setContentView.
        initStore();
        setContentView(R.layout.activity_history_main_layout);
        // Looks up views with findViewById, so it has to follow setContentView.
        initViews();
        getPageStatisticsData().setPageName(
                getResources().getString(R.string.act_history_commodity_history));
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer4(getResources().getString(R.string.act_history_commodity));
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Clearing the field makes the adapter != null checks in refreshHistory and
            // onNetResult skip notifying once the activity is destroyed.
            adapter = null;
        }
        super.onDestroy();
    }

    /**
     * 退出的动画显示
     */
    private void exitWithAnimation() {
        Animation alphaOutAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        Animation slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.activity_slide_right_out);

        // Keeps both views in their end state so they do not reappear between the end of the
        // animation and finish().
        alphaOutAnim.setFillAfter(true);
        slideOutAnim.setFillAfter(true);
        // Only the slide-out animation carries the listener, so finish() is tied to the list's
        // slide ending; the fade on mainLayout runs alongside it.
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BrowseHistoryForGoodsDetailActivity.this.finish();
            }
        });
        listView.startAnimation(slideOutAnim);
        mainLayout.startAnimation(alphaOutAnim);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignores auto-repeat events from a held key; returning true consumes the back press, so
        // the default finish does not run and the tip/exit logic decides instead.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            toggleIntroduce();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换提示图片和退出效果。
     */
    private void toggleIntroduce() {
        // Two-step dismissal: a visible tip is hidden first, and only a later call, made while it
        // is gone, starts the exit.
        if (introduceLayout.getVisibility() == View.VISIBLE) {
            introduceLayout.setVisibility(View.GONE);
        } else {
            exitWithAnimation();
        }
    }

    /**
     * 刷新列表。
     */
    private void refreshHistory() {
        // Clearing first makes each onResume rebuild the list instead of appending duplicates.
        // Example: 3 local records give 4 rows (header plus 3); 2 remote traces later make 6. With
        // no local records there is no header and listView visibility is left as it was.
        historyItems.clear();
        ArrayList<HistoryInfo> historyArray = loadHistory();
        if (null != historyArray && historyArray.size() > 0) {
            historyItems.add(createTextItem(getString(R.string.act_history_title_name)));
            historyItems.addAll(historyArray);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.VISIBLE);
        }
        // Remote traces are only requested for a logged-in user; guests see local history alone.
        if (isLogin()) {
            requestRemoteHistory();
        }
    }

    /***
     * 初始化存储介质
     */
    private void initStore() {
        historyStore = new HistoryDbManager();
    }

    /**
     * 获取历史浏览记录
     *
     * @return ArrayList<HistoryInfo>
     */
    private ArrayList<HistoryInfo> loadHistory() {
        return historyStore.queryAll();
    }

    /**
     * 请求远程历史足迹接口
     */
    private void requestRemoteHistory() {
        // The task receives the current historyItems list; its id lets onNetResult pick out this
        // response.
        SuningNetTask<JSONObject> queryTracesTask = new QueryTracesTask(historyItems);
        queryTracesTask.setId(QUERY_TRACE_TASK_ID);
        queryTracesTask.setLoadingType(0);
        executeNetTask(queryTracesTask);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lst_history_list);
        introduceLayout = (RelativeLayout) findViewById(R.id.rl_history_introduce);
        ImageView iVintroduce = (ImageView) findViewById(R.id.iv_history_introduce);
        adapter = new HistoryAdapter(this);
        mainLayout = (LinearLayout) findViewById(R.id.history_main_layout);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.setHistoryList(historyItems);
        // Shows the tip only when the stored value is exactly "false"; a missing key reads as
        // "true" and shows nothing. Writing "true" right away means the tip appears once, until
        // the value is set to "false" again.
        if ("false".equals(SuningSP.getInstance().getPreferencesVal("historyIntroduceTwo", "true"))) {
            SuningSP.getInstance().putPreferencesVal("historyIntroduceTwo", "true");
            introduceLayout.setVisibility(View.VISIBLE);
            introduceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding first makes toggleIntroduce take its exit branch, so tapping the tip
                    // closes the whole screen.
                    introduceLayout.setVisibility(View.GONE);
                    toggleIntroduce();
                }
            });
            // Size and margins both scale by width through ScreenAdapter, and the left margin is
            // measured back from the right edge: on a 1080-pixel-wide screen where scaleWidth(260)
            // yields 520, the left margin is 560.
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                    (int) ScreenAdapter.getInstance().scaleWidth(169),
                    (int) ScreenAdapter.getInstance().scaleWidth(272));
            llp.leftMargin = getScreenWidth()
                    - ((int) ScreenAdapter.getInstance().scaleWidth(260));
            llp.topMargin = (int) ScreenAdapter.getInstance().scaleWidth(290);
            iVintroduce.setLayoutParams(llp);
        } else {
            introduceLayout.setVisibility(View.GONE);
        }
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIntroduce();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list each time the activity comes to the foreground, including right after
        // onCreate.
        refreshHistory();
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Drops results that arrive once the activity is finishing, such as after the exit
        // animation has called finish().
        if (isFinishing()) {
            return;
        }
        switch (task.getId()) {
            case QUERY_TRACE_TASK_ID:
                if (result.isSuccess()) {
                    // Unchecked cast: only a non-List value fails here; wrong element types would
                    // fail later, where items are read as HistoryInfo.
                    List<HistoryInfo> qTracesReturnList = (List<HistoryInfo>) result.getData();
                    if (qTracesReturnList != null && qTracesReturnList.size() > 0) {
                        // Remote traces go after the header and local rows, with no header of
                        // their own and without filtering out entries already present locally.
                        historyItems.addAll(qTracesReturnList);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }
}
