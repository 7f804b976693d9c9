/*
 * Runs the in-channel search input screen. It takes a starting keyword and channel id from the
 * launching intent, asks for that channel's hot words, and turns typed text, the hint word or a
 * tapped hot word into a search. A successful hot-word response fills three fields: the hint word,
 * the grid's hot words and the direct words, which later searches consult. Every search passes
 * through searchKeyword. A keyword matching a direct word that has a URL is routed to that URL;
 * otherwise the result activity opens and this screen finishes. initViews must run before
 * initData, since initData writes into the input field.
 */
package com.mivaro.mobile.hkebuy.display.channelsearch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.search.custom.NoScrollGridView;
import com.mivaro.mobile.hkebuy.display.search.custom.TouchFrameLayout;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.search.adapter.HotWordAdapter;
import com.mivaro.mobile.hkebuy.search.model.HotWordResult;
import com.mivaro.mobile.hkebuy.channelsearch.net.HotWordTask;
import com.mivaro.mobile.hkebuy.channel.search.util.ChannelStatisticsUtil;
import com.mivaro.mobile.hkebuy.channelsearch.tracker.SearchDataUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.statistics.StatisticsData;

import java.util.List;

public class ChannelSearchActivity extends SuningActivity implements View.OnClickListener{

    /**
     * Stays null until initViews runs in onCreate, so every listener and helper that reads it
     * relies on onCreate having completed.
     */
    private ViewHolder views;

    /**
     * Stays null until a successful hot-word response, which is why the grid click listener checks
     * it.
     */
    private List<HotWordResult.HotWord> hotWords;
    /**
     * Default word from the hot-word response; it becomes the input hint and is searched when the
     * input is blank.
     */
    public HotWordResult.HotWord hintWord;
    /**
     * Direct words from the response; searchKeyword looks keywords up here to find a URL to route
     * to instead of the result page.
     */
    private List<HotWordResult.HotWord> wordList;

    private HotWordAdapter hotWordAdapter;
    /**
     * Read from the intent and possibly null; statistics methods and the result intent pass it on
     * as is.
     */
    private String channelId;

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty, so input of "  " hides the delete button just
            // as an empty field does.
            if (TextUtils.isEmpty(s.toString().trim())) {
                views.deleteButton.setVisibility(View.GONE);
            } else {
                views.deleteButton.setVisibility(View.VISIBLE);
            }
        }
    };

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action starts a search, always with type "ds"; returning
            // false leaves the editor's default handling of the action in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyWord = views.inputEdit.getText().toString().trim();
                doSearch(keyWord,"ds");
                ChannelStatisticsUtil.clickStatistics("inputPage_handle_keyboardback");
            }
            return false;
        }
    };

    AdapterView.OnItemClickListener hotWordClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores clicks that arrive before hot words have loaded or whose position lies
            // beyond the list; the adapter is built from that same list, so the index check also
            // covers getItem.
            if (hotWordAdapter != null && hotWords != null && position < hotWords.size()) {
                HotWordResult.HotWord word = hotWordAdapter.getItem(position);
                onHotWordClick(word); // 热词点击
                // The label joins the word, the 1-based position as formatted by
                // SearchStatUtil.formatTwoDigits, and a trailing 0.
                ChannelStatisticsUtil.clickStatistics("inputPage_hotword_" + word.word + "_" + SearchStatUtil.formatTwoDigits(position + 1) + "_" + 0);
            }
        }
    };

    private void openResultPage(String keyWord,String from) {
        // An empty keyword shows a prompt toast and opens nothing.
        if (!TextUtils.isEmpty(keyWord)) {
            Intent toResultIntent = new Intent(this, ChannelSearchResultActivity.class);
            toResultIntent.putExtra("keyword", keyWord);
            toResultIntent.putExtra("searchType", from);
            toResultIntent.putExtra("channelId",channelId);
            startActivity(toResultIntent);
            // Finishing after the start removes the input screen, so Back from the result page
            // does not return here.
            finish();
        } else {
            displayToast(getResources().getString(R.string.please_input_keyword));
        }
    }

    private void searchKeyword(String keyWord,String from) {
        if (!TextUtils.isEmpty(keyWord)) {
            // A keyword matching an entry in the direct-word list, through
            // SearchDataUtil.findAttrByName, can bypass the result page if that entry carries a
            // URL.
            HotWordResult.HotWord word = SearchDataUtil.findAttrByName(keyWord,wordList);
            if (word != null && !TextUtils.isEmpty(word.url)) {
                PageRouterUtils.homeBtnForward(word.url);
            } else {
                openResultPage(keyWord,from);
            }
        } else {
            displayToast(getResources().getString(R.string.please_input_keyword));
        }
    }

    // 请求热词
    private void requestHotWords() {
        // The request is sent with the channel id, so channelId must be read from the intent
        // before this runs, as initData does.
        HotWordTask hotWordTask = new HotWordTask();
        hotWordTask.setLoadingType(0);
        // onNetResult matches this same id to recognise the response.
        hotWordTask.setId(0x300017);
        hotWordTask.setChannel(channelId);
        executeNetTask(hotWordTask);
    }

    private void closeSearch(){
        // Hides the soft keyboard before finishing, so it does not stay open over the previous
        // screen.
        SearchViewUtil.hideKeyboard(this, views.inputEdit);
        finish();
    }

    private void initData() {
        String keyWord = getIntent().getStringExtra("keyword");
        channelId = getIntent().getStringExtra("channelId");
        if (!TextUtils.isEmpty(keyWord)) {
            views.inputEdit.setText(keyWord);
            // Moves the cursor to the end of the prefilled keyword.
            views.inputEdit.setSelection(keyWord.length());
        }
        requestHotWords();
        // Fetching hot words and setting the one-level source both happen once per creation, after
        // the views and channelId are ready.
        setOneLevelSource();
    }

    private void bindListeners() {
        views.deleteButton.setOnClickListener(this);
        views.searchButton.setOnClickListener(this);
        views.inputEdit.setOnEditorActionListener(editorActionListener);
        views.inputEdit.addTextChangedListener(inputWatcher);
        views.inputEdit.setOnClickListener(this);
        views.backButton.setOnClickListener(this);
        views.hotWordsGrid.setOnItemClickListener(hotWordClickListener);
        // Touching the surrounding layout hides the keyboard without clearing the input.
        views.touchLayout.setOnTouchHideKeyBoardListener(new TouchFrameLayout.OnTouchHideKeyBoardListener() {
            @Override
            public void onTouchHideKeyBoard() {
                SearchViewUtil.hideKeyboard(ChannelSearchActivity.this, views.inputEdit);
            }
        });
    }

    private void initViews() {
        views = new ViewHolder();
        views.deleteButton = (ImageView) findViewById(R.id.img_channel_search_input_delete);
        views.inputEdit = (EditText) findViewById(R.id.et_channel_search_input);
        views.searchButton = (TextView) findViewById(R.id.tv_channel_search_input_btn);
        views.hotWordsGrid = (NoScrollGridView) findViewById(R.id.list_view_channel_hot_words);
        views.hotWordsLayout = (LinearLayout) findViewById(R.id.layout_channel_hot_words);
        views.backButton = (ImageView) findViewById(R.id.img_channel_search_input_back);
        views.touchLayout = (TouchFrameLayout) findViewById(R.id.channel_touch_layout);
        bindListeners();
    }

    private void setOneLevelSource(){
        SaleService saleService = getSaleService();
        // Nothing is recorded when no sale service is available.
        if (saleService != null) {
            saleService.setOneLevelSource(getString(R.string.one_level_source_keyword_search));
        }
    }

    private void refreshHotWords() {
        // The hint is refreshed even when the hot-word list is empty, so a default word can still
        // appear.
        updateHint();
        if (hotWords == null || hotWords.isEmpty()) {
            views.hotWordsLayout.setVisibility(View.GONE);
        } else {
            views.hotWordsLayout.setVisibility(View.VISIBLE);
            // A new adapter replaces any earlier one on each refresh.
            hotWordAdapter = new HotWordAdapter(this, hotWords);
            views.hotWordsGrid.setAdapter(hotWordAdapter);
        }
    }

    private void updateHint() {
        if (hintWord == null || TextUtils.isEmpty(hintWord.word)) {
            views.inputEdit.setHint(getString(R.string.act_search_channel_hint));
        } else {
            views.inputEdit.setHint(hintWord.word);
        }
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData mStatisticsData = super.getPageStatisticsData();
        mStatisticsData.setPageName(getStatisticsTitle());
        mStatisticsData.setLayer1("10007");
        if (!TextUtils.isEmpty(channelId)) {
            // Layer 3 becomes "channelId/null", or "null/null" when no channel id was given.
            mStatisticsData.setLayer3(channelId + "/" + "null");
        } else {
            mStatisticsData.setLayer3("null/" + "null");
        }
        mStatisticsData.setLayer4(getString(R.string.act_channel_search_input));
        return mStatisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        // A null channelId is concatenated as the text "null".
        return "搜索-" + channelId + "/" + "搜索输入";
    }

    public class ViewHolder {
        ImageView deleteButton;
        TextView searchButton;
        EditText inputEdit;
        NoScrollGridView hotWordsGrid;
        LinearLayout hotWordsLayout;
        ImageView backButton;
        TouchFrameLayout touchLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_channel_search_input_delete:
                // Clearing the text fires inputWatcher, which hides the delete button again.
                views.inputEdit.setText("");
                ChannelStatisticsUtil.clickStatistics("inputPage_searchbox_off");
                break;
            case R.id.tv_channel_search_input_btn:
                // Uses the same path as the keyboard search action, including the hint-word
                // fallback in doSearch.
                doSearch(views.inputEdit.getText().toString().trim(),"ds");
                ChannelStatisticsUtil.clickStatistics("inputPage_handle_search");
                break;
            case R.id.img_channel_search_input_back:
                closeSearch();
                ChannelStatisticsUtil.clickStatistics("inputPage_handle_topback");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_search);
        // Views and listeners must exist before initData fills the input and requests hot words.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first key-down of a Back press, skipping auto-repeats; the event still
        // goes to the superclass afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK && 0 == event.getRepeatCount()) {
            ChannelStatisticsUtil.clickStatistics("inputPage_handle_phoneback");
            closeSearch();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        switch (task.getId()) {
            case 0x300017: // 频道页搜索热词
                // On failure or null data the three word fields keep their previous values and the
                // grid is not refreshed.
                if (result.isSuccess()) {
                    HotWordResult words = (HotWordResult) result.getData();
                    if (words != null) {
                        this.hintWord = words.defaultWord;
                        this.hotWords = words.hotWords;
                        this.wordList = words.directWords;
                        refreshHotWords();
                    }
                }
                break;
        }
    }

    public void doSearch (String word,String from) {
        // A blank input falls back to the hint word; if that word is itself empty, searchKeyword
        // shows the prompt toast.
        if (!TextUtils.isEmpty(word)) {
            searchKeyword(word,from);
        } else {
            if (hintWord != null) {
                searchKeyword(hintWord.word,from);
            } else {
                displayToast(getResources().getString(R.string.please_input_keyword));
            }
        }
    }

    private void onHotWordClick(HotWordResult.HotWord word) {
        if (word != null) {
            // Hot-word searches pass an empty search type, unlike the "ds" used for typed
            // searches.
            searchKeyword(word.word,"");
        }
    }

}
