/*
 * Runs the search input page: it loads search history and hot words, shows them, sends keyword
 * searches and fetches associate words while the user types. onCreate calls initViews, which finds
 * the views and binds the listeners, and then initPresenter, which builds HistoryPresenter and
 * SearchHistoryManager over one shared HistoryDao. Both the presenter's load callback and the
 * history manager's change callbacks store the new data in fields and call refreshLists, which
 * redraws the hot words and the history together. Every search path ends in searchKeyword, which
 * picks a route URL, NewSearchResultActivity or SearchResultActivity. Two of the public static hot
 * word lists are cleared in onDestroy.
 */
package com.mivaro.mobile.hkebuy.display.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.display.newsearch.ui.NewSearchResultActivity;
import com.mivaro.mobile.hkebuy.display.search.custom.AllExpandListView;
import com.mivaro.mobile.hkebuy.display.search.custom.ItemSpacingDecoration;
import com.mivaro.mobile.hkebuy.display.search.custom.ReactAttrFlowView;
import com.mivaro.mobile.hkebuy.display.search.custom.TouchFrameLayout;
import com.mivaro.mobile.hkebuy.display.search.model.HistoryModel;
import com.mivaro.mobile.hkebuy.display.search.model.WordItem;
import com.mivaro.mobile.hkebuy.display.search.model.KeywordGroup;
import com.mivaro.mobile.hkebuy.display.search.model.SearchWordResult;
import com.mivaro.mobile.hkebuy.display.search.util.SearchHistoryManager;
import com.mivaro.mobile.hkebuy.display.search.util.SearchAbTestUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchAssociateView;
import com.mivaro.mobile.hkebuy.display.search.util.SearchStatUtil;
import com.mivaro.mobile.hkebuy.display.search.util.SearchUtils;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.hkebuy.display.search.adapter.HistoryAdapter;
import com.mivaro.mobile.hkebuy.display.search.adapter.HotWordAdapter;
import com.mivaro.mobile.hkebuy.display.search.adapter.HotWordRecyclerAdapter;
import com.mivaro.mobile.hkebuy.search.history.HistoryDao;
import com.mivaro.mobile.hkebuy.search.history.presenter.AssociateWordTask;
import com.mivaro.mobile.hkebuy.search.history2.HistoryPresenter;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;
import com.mivaro.mobile.service.sale.SaleService;
import com.mivaro.mobile.statistics.StatisticsData;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 搜索主界面
 * 搜索（基础版）输入界面
 * <p>
 * 功能：
 * 热词搜索
 * 输入词搜索
 * 联想词搜索
 */
public class SearchActivity extends SuningActivity implements
        View.OnClickListener {

    /**
     * Views of the search page
     */
    private SearchViews views;
    /**
     * history manager
     */
    private SearchHistoryManager historyManager;
    /**
     * Shows the associate word suggestions; hidden when the input becomes blank and filled by
     * onAssociateResult.
     */
    private SearchAssociateView associateView;

    /**
     * Loads history and hot words; start() runs both in initPresenter and in every onResume, so
     * the lists reload each time the page comes back to the front.
     */
    private HistoryPresenter presenter;

    /**
     * History shown by showHistory, replaced by whichever callback fired last; null or empty means
     * the history section is hidden.
     */
    private List<HistoryModel> historyList;
    private HistoryAdapter historyAdapter;
    /**
     * Hot words from the last presenter load; kept from the previous load when that load brings a
     * null word result.
     */
    private List<WordItem> hotWordItems;

    /**
     * Keyword passed in the launch intent, not the current input text; handleBack reads it to
     * decide whether to finish.
     */
    private String keyword;

    /**
     * Public static so other classes can reach them; this class only reads defaultHotWord, for the
     * input hint and as the fallback search in search().
     */
    public static List<WordItem> hotWordSuggestions;
    public static List<WordItem> hotWordExtras;
    public static WordItem defaultHotWord;

    private String fromType;

    /**
     * Opens SearchResultActivity and then saves the keyword to history; an empty keyword shows a
     * toast instead and saves nothing.
     */
    private void openKeywordResult(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            Intent mIntent = new Intent(SearchActivity.this,
                    SearchResultActivity.class);
            mIntent.putExtra("keyword", keyword);
            startActivity(mIntent);
            historyManager.saveKeyword(keyword);
        } else {
            displayToast(getResources().getString(R.string.please_input_keyword));
        }
    }

    /**
     * Hides the keyboard first so it does not stay open over the next screen. The activity simply
     * finishes only when it was opened with no keyword and fromType "0"; any other case goes to
     * the first main tab.
     */
    private void handleBack() {
        SearchViewUtil.hideKeyboard(this, views.searchInput);
        if(TextUtils.isEmpty(keyword) && "0".equals(fromType)) {
            finish();
        } else {
            new ActivityNavigator(this).gotoMainTab0();
        }
    }

    /**
     * Hides the history section and empties the list in place, so later clicks on the history list
     * fail their size guard.
     */
    private void clearHistoryView() {
        views.historyLayout.setVisibility(View.GONE);
        if (historyList != null) {
            historyList.clear();
        }
    }

    /**
     * 一次性删除本地的搜索记录
     */
    public void confirmClearHistory() {
        // The confirm action only clears storage; the screen updates through the history
        // listener's clearHistory callback set in initPresenter.
        View.OnClickListener otherListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyManager.clearAllHistory();
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        displayDialog("", getString(R.string.act_search_clear_all_history),
                getString(R.string.pub_cancel), cancelListener,
                getString(R.string.pub_confirm), otherListener);
    }

    /**
     * Needs initViews to have run, because applyIntentKeyword writes into views.searchInput.
     */
    private void initPresenter() {
        HistoryDao dao = new HistoryDao();
        presenter = new HistoryPresenter(this, dao);
        historyManager = new SearchHistoryManager(this, dao);
        // start() is called before setListener below, so onLoaded only reaches this activity if
        // the load finishes after the listener is set.
        presenter.start();
        applyIntentKeyword();
        presenter.setListener(new HistoryPresenter.OnHistoryLoadedListener() {
            @Override
            public void onLoaded(List<HistoryModel> hList, SearchWordResult wordResult) {
                historyList = hList;
                // A null word result leaves the hot word fields as they were, but history is still
                // updated and redrawn.
                if (wordResult != null) {
                    hotWordItems = wordResult.hotWords;
                    hotWordSuggestions = wordResult.directWords;
                    hotWordExtras = wordResult.defaultWords;
                }
                refreshLists();
            }
        });

        historyManager.setHistoryListener(new SearchHistoryManager.HistoryListener() {
            @Override
            public void onHistoryChanged(List<HistoryModel> hList) {
                historyList = hList;
                refreshLists();
            }

            @Override
            public void clearHistory() {
                // Clears the list this activity holds rather than replacing it, then redraws so
                // both sections hide.
                if (historyList != null) {
                    historyList.clear();
                }
                refreshLists();
            }
        });
        setSourceLevel();
    }

    /**
     * Every button goes through this activity's onClick, which tells them apart by view id.
     */
    private void bindListeners() {
        views.deleteButton.setOnClickListener(this);
        views.searchButton.setOnClickListener(this);
        views.clearHistoryButton.setOnClickListener(this);
        views.searchInput.setOnEditorActionListener(editorActionListener);
        views.searchInput.addTextChangedListener(textWatcher);
        views.listHistoryWords.setOnItemClickListener(itemClickListener);
        views.listHistoryWords.setOnItemLongClickListener(longClickListener);
        views.searchInput.setOnClickListener(this);
        views.backButton.setOnClickListener(this);
        // Touches on the page's main layout hide the soft keyboard.
        views.mainLayout.setOnTouchHideKeyBoardListener(new TouchFrameLayout.OnTouchHideKeyBoardListener() {
            @Override
            public void onTouchHideKeyBoard() {
                SearchViewUtil.hideKeyboard(SearchActivity.this, views.searchInput);
            }
        });

    }

    private void initViews() {
        views = new SearchViews();
        associateView = new SearchAssociateView(this);
        views.listHistoryWords = (AllExpandListView) findViewById(R.id.list_history_words);
        views.deleteButton = (ImageView) findViewById(R.id.img_search_input_delete);
        views.searchInput = (EditText) findViewById(R.id.et_search_input);
        views.searchButton = (TextView) findViewById(R.id.tv_search_input_btn);
        views.clearHistoryButton = (ImageView) findViewById(R.id.btn_clear_history);
        views.hotWordsList = (RecyclerView) findViewById(R.id.list_hot_words);
        views.historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        views.hotLayout = (LinearLayout) findViewById(R.id.hot_layout);
        views.backButton = (ImageView) findViewById(R.id.img_search_input_back);
        views.mainLayout = (TouchFrameLayout) findViewById(R.id.search_main_layout);
        views.titleBar = (LinearLayout) findViewById(R.id.search_title_bar);
        views.hotWordsFlow = (ReactAttrFlowView) findViewById(R.id.view_hot_words_flow);

        // Hot words in the recycler show as one horizontal row; showHotWords uses this row only
        // when history exists.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        views.hotWordsList.setLayoutManager(manager);
        views.hotWordsList.addItemDecoration(new ItemSpacingDecoration());

        bindListeners();
    }

    /**
     * Tags later sale tracking with the keyword search source when a SaleService is available.
     */
    private void setSourceLevel() {
        SaleService saleService = getSaleService();
        if (saleService != null) {
            saleService.setOneLevelSource(getString(R.string.one_level_source_keyword_search));
        }
    }

    /**
     * Fills the input from the intent keyword and puts the cursor at its end so the user can keep
     * typing. Setting the text also fires textWatcher, so a passed keyword starts an associate
     * request at once.
     */
    private void applyIntentKeyword() {
        keyword = getIntent().getStringExtra("keyword");
        fromType = getIntent().getStringExtra("fromType");

        if (!TextUtils.isEmpty(keyword)) {
            views.searchInput.setText(keyword);
            // 光标后移
            views.searchInput.setSelection(keyword.length());
        }
        // The hint shows the default hot word, which search() uses when the input is left empty,
        // so the hint shows what an empty search will run.
        if (defaultHotWord != null && !TextUtils.isEmpty(defaultHotWord.word)) {
            views.searchInput.setHint(defaultHotWord.word);
        } else {
            views.searchInput.setHint(getString(R.string.search_hint));
        }
    }

    /**
     * Hot words must be drawn with the current historyList, because their layout depends on
     * whether history exists.
     */
    private void refreshLists() {
        showHotWords();
        showHistory();
    }

    /**
     * show the history while <strong>history list</strong> contain elements
     */
    private void showHistory() {
        // A new HistoryAdapter is built on every refresh, so historyAdapter always wraps the
        // latest list.
        boolean hasData = historyList != null && !historyList.isEmpty();
        if (hasData) {
            views.clearHistoryButton.setVisibility(View.VISIBLE);
            views.historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new HistoryAdapter(this, historyList);
            views.listHistoryWords.setAdapter(historyAdapter);
        } else {
            clearHistoryView();
        }
    }

    /**
     * show the hot words: as a horizontal list when there is history, as a flow layout otherwise
     */
    private void showHotWords() {
        // With history present, hot words go in a compact horizontal row above it; without history
        // they fill a flow layout. Either way the section is hidden when there are no hot words.
        boolean hasHistory = historyList != null && !historyList.isEmpty();
        if (hasHistory) {
            if (hotWordItems != null && !hotWordItems.isEmpty()) {

                views.hotLayout.setVisibility(View.VISIBLE);

                views.hotWordsList.setVisibility(View.VISIBLE);
                views.hotWordsFlow.setVisibility(View.GONE);

                HotWordRecyclerAdapter adapter = new HotWordRecyclerAdapter(this, hotWordItems);
                views.hotWordsList.setAdapter(adapter);
                adapter.setItemClickListener(new HotWordRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(WordItem wordItem, int pos) {
                        if (wordItem != null) {
                            searchHotWord(wordItem, pos);

                            // Tracking layer is the word plus its 1-based position formatted by
                            // SearchStatUtil.formatTwoDigits; the event id is 840701 plus the
                            // 0-based position, so the third word (pos 2) sends 840703.
                            StringBuffer layerBuffer = new StringBuffer()
                                    .append("inputPage_hotword_")
                                    .append(wordItem.word)
                                    .append("_")
                                    .append(SearchStatUtil.formatTwoDigits((pos + 1)))
                                    .append("_0");
                            String layer = layerBuffer.toString();
                            String eventId = (840701 + pos) + "";
                            SearchStatUtil.trackClick(eventId, layer);
                        }
                    }
                });

            } else {
                views.hotLayout.setVisibility(View.GONE);
            }

        } else {
            if (hotWordItems != null && !hotWordItems.isEmpty()) {
                views.hotLayout.setVisibility(View.VISIBLE);
                views.hotWordsFlow.setVisibility(View.VISIBLE);
                views.hotWordsList.setVisibility(View.GONE);
                HotWordAdapter adapter = new HotWordAdapter(this, hotWordItems);
                views.hotWordsFlow.setAdapter(adapter);
                views.hotWordsFlow.setOnFlowItemClickListener(new ReactAttrFlowView.FlowItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // Bounds check against hotWordItems, which a later refresh may have
                        // replaced, before indexing it.
                        if (pos < hotWordItems.size()) {
                            searchHotWord(hotWordItems.get(pos), pos);
                        }
                    }
                });
            } else {
                views.hotLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        // Starts from the base class statistics data and overrides the page name and layers 1, 3
        // and 4 for this page.
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setPageName(getString(R.string.act_search_list_page_title));
        statisticsData.setLayer1("10007");
        statisticsData.setLayer3("null/null");
        statisticsData.setLayer4(getString(R.string.act_search_page_input));
        return statisticsData;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_search_list_page_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 清空关键字
            case R.id.img_search_input_delete:
                // Clearing the text fires textWatcher, which hides the delete button and the
                // associate view.
                views.searchInput.setText("");
                SearchStatUtil.trackClick("", "inputPage_searchbox_off");
                break;
            // 输入关键字搜索
            case R.id.tv_search_input_btn:
                // Runs the trimmed input; an empty input falls back to the default hot word inside
                // search().
                search(views.searchInput.getText().toString().trim(), "ds");
                //FireBase统计
                Bundle mBundle = new Bundle();
                // Logs the trimmed search term to Firebase Analytics, or an empty string when the
                // input is blank.
                mBundle.putString("search_term", !TextUtils.isEmpty(views.searchInput.getText().toString().trim()) ? views.searchInput.getText().toString().trim() : "");
                mFirebaseAnalytics.logEvent("view_search_results", mBundle);

                SearchStatUtil.trackClick("840601", "inputPage_handle_search");
                break;
            // 删除搜索历史
            case R.id.btn_clear_history:
                confirmClearHistory();
                SearchStatUtil.trackClick("840911", "inputPage_historyword_delall");
                break;
            case R.id.et_search_input:
                StatisticsTools.setClickEvent("1231002");
                break;
            case R.id.img_search_input_back:
                handleBack();
                SearchStatUtil.trackClick("840102", "inputPage_handle_topback");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Logs a search event with an empty term each time the page is created, before any input
        // exists.
        Bundle mBundle = new Bundle();
        mBundle.putString("search_term", "");
        mFirebaseAnalytics.logEvent("search", mBundle);
        // Views must exist before initPresenter, whose intent handling and callbacks write into
        // them.
        initViews();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the direct and default word lists are released; defaultHotWord and the instance
        // field hotWordItems are left as they are.
        if (hotWordSuggestions != null && !hotWordSuggestions.isEmpty()) {
            hotWordSuggestions.clear();
            hotWordSuggestions = null;
        }
        if (hotWordExtras != null && !hotWordExtras.isEmpty()) {
            hotWordExtras.clear();
            hotWordExtras = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 runs handleBack once per press even when the key is held. The event is
        // still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // Only the task with id 3145732, set in requestAssociate, is handled; failed results are
        // dropped and the associate view is left as it was.
        switch (task.getId()) {
            case 3145732:
                // 联想词
                if (result.isSuccess()) {
                    KeywordGroup responses = (KeywordGroup) result.getData();
                    onAssociateResult(responses);
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    /**
     * open the new search result page for the keyword
     */
    private void openNewSearchResult(String keyword, String coreUrl) {
        if (!TextUtils.isEmpty(keyword)) {
            Intent mIntent = new Intent(SearchActivity.this,
                    NewSearchResultActivity.class);
            mIntent.putExtra("keyword", keyword);
            mIntent.putExtra("coreUrl", coreUrl);
            startActivity(mIntent);
            historyManager.saveKeyword(keyword);
        } else {
            displayToast(getResources().getString(R.string.please_input_keyword));
        }
    }

    /**
     * request for associate word result
     */
    private void requestAssociate(String keyword) {
        // Loading type 0 is set on the task, and the id 3145732 lets onNetResult send the result
        // to onAssociateResult. The user's customer number goes with the keyword.
        AssociateWordTask task = new AssociateWordTask();
        task.setLoadingType(0);
        task.setId(3145732);
        task.setParams(keyword, getUserService().getCustNum());
        executeNetTask(task);
    }

    /**
     * logType is not read here. A non-empty keyword searches directly. An empty one uses
     * defaultHotWord, preferring its route URL over its word, and shows a toast only when there is
     * no default word at all.
     */
    public void search(String keyword, String logType) {
        if (!TextUtils.isEmpty(keyword)) {
            searchKeyword(keyword);
        } else {
            if (defaultHotWord != null) {
                if (!TextUtils.isEmpty(defaultHotWord.url)) {
                    PageRouterUtils.homeBtnForward(defaultHotWord.url);
                } else {
                    searchKeyword(defaultHotWord.word);
                }
            } else {
                displayToast(getResources()
                        .getString(R.string.please_input_keyword));
            }
        }
    }

    /**
     * Route lookup first: a case-insensitive match that has a URL jumps straight to that page.
     * Otherwise an exact match with a non-empty word opens NewSearchResultActivity with the item's
     * URL as coreUrl, but only while SearchAbTestUtil.isSspageEnabled() is true. Every other
     * keyword opens SearchResultActivity.
     */
    public void searchKeyword(String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            WordItem item = SearchUtils.findItemByKeyIgnoreCase(keyword);
            WordItem ssPageItem = SearchUtils.findItemByKey(keyword);
            if (item != null && !TextUtils.isEmpty(item.url)) {
                PageRouterUtils.homeBtnForward(item.url);
            } else {
                if (ssPageItem != null
                        && !TextUtils.isEmpty(ssPageItem.word)
                        && SearchAbTestUtil.isSspageEnabled()) {
                    openNewSearchResult(keyword, ssPageItem.url);
                } else {
                    openKeywordResult(keyword);
                }
            }
        } else {
            displayToast(getResources().getString(
                    R.string.please_input_keyword));
        }
    }

    /**
     * Every change to the trimmed, non-empty text sends a new associate request, one per
     * keystroke; blank text hides the delete button and the suggestions.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                views.deleteButton.setVisibility(View.GONE);
                associateView.hideAssociate();
            } else {
                views.deleteButton.setVisibility(View.VISIBLE);
                requestAssociate(keyword);
            }
        }
    };

    /**
     * Only the keyboard search action runs a search. Returning false leaves the event unconsumed,
     * so the system's default action handling still runs.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = views.searchInput.getText().toString().trim();
                search(keyword, "ds");

                SearchStatUtil.trackClick("1231003", "inputPage_handle_keyboardback");
            }
            return false;
        }
    };

    /**
     * show the associate words for the current input
     */
    private void onAssociateResult(KeywordGroup responses) {
        // Pairs the response with the input text at the moment it arrives, not with the keyword
        // that was requested.
        String keyword = views.searchInput.getText().toString().trim();
        associateView.setAssociateData(responses, keyword);
    }

    /******************************************************************************
     * 监听
     ******************************************************************************/
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against clicks that arrive after the list was cleared or before an adapter
            // exists.
            if (historyAdapter == null || historyList == null
                    || position >= historyList.size()) {
                return;
            }
            HistoryModel model = historyAdapter.getItem(position);

            searchHistoryItem(model);

            // Layer is the 1-based position formatted by SearchStatUtil.formatTwoDigits, and the
            // event id is 840901 plus the 0-based position, so the first entry sends 840901.
            StringBuffer layerBuffer = new StringBuffer()
                    .append("inputPage_historyword_")
                    .append(SearchStatUtil.formatTwoDigits((position + 1)));

            String layer = layerBuffer.toString();
            String eventId = (840901 + position) + "";
            SearchStatUtil.trackClick(eventId, layer);
        }
    };

    /**
     * Returns true in every case, so a long press never also counts as a click, even when the
     * guard rejects the position.
     */
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (historyAdapter == null || historyList == null
                    || position >= historyList.size()) {
                return true;
            }
            HistoryModel model = historyList.get(position);
            confirmDeleteHistory(model, position);
            return true;
        }
    };

    /**
     * 删除 单个 历史搜索记录
     */
    private void confirmDeleteHistory(final HistoryModel model, final int position) {
        // The model and position are captured when the dialog opens; the confirm action removes
        // that record through the history manager and logs the same 840901-plus-position id used
        // for a click.
        View.OnClickListener otherListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyManager.removeHistory(model, historyList);
                SearchStatUtil.trackClick(((840901 + position) + ""), "inputPage_historyword_delone");
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        displayDialog("", getString(R.string.act_search_del_history),
                getString(R.string.pub_cancel), cancelListener,
                getString(R.string.pub_confirm), otherListener);
    }

    /**
     * 历史搜索记录关键字搜索
     */
    private void searchHistoryItem(HistoryModel model) {
        // Entries with no word are ignored instead of showing the empty keyword toast.
        if (model == null || TextUtils.isEmpty(model.getHistoryWord())) {
            return;
        }
        searchKeyword(model.getHistoryWord());
    }

    /**
     * 热词搜索
     */
    private void searchHotWord(WordItem item, int position) {
        // Hot words go through searchKeyword, so a hot word with a route URL opens that page
        // instead of results; position is not used.
        if (item != null) {
            searchKeyword(item.word);
        }
    }

    /**
     * VH
     */
    public class SearchViews {
        AllExpandListView listHistoryWords;
        ImageView deleteButton;
        EditText searchInput;
        TextView searchButton;
        ImageView clearHistoryButton;
        RecyclerView hotWordsList;
        LinearLayout historyLayout;
        LinearLayout hotLayout;
        ImageView backButton;
        TouchFrameLayout mainLayout;
        LinearLayout titleBar;
        ReactAttrFlowView hotWordsFlow;
    }
}
