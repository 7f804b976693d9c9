/*
 * Loads the search history and the hot words for the search screen, then hands both to one
 * listener. When the user is logged in and the network is up, start fetches history remotely.
 * Otherwise it reads HistoryDao on a background thread and posts message 100 back through the
 * handler. Either path then calls loadHotWords, which reuses cached non-empty hot words or runs
 * HotWordTask, and the chain ends in notifyListener. The history and hotWords fields are the
 * shared state; a failed step leaves its field at the earlier value, which may be null.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.display.search.model.HistoryModel;
import com.mivaro.mobile.hkebuy.display.search.model.SearchWordResult;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.search.history.HistoryDao;

import java.lang.ref.WeakReference;
import java.util.List;

public class HistoryPresenter {
    /**
     * The ids let resultListener tell the two tasks apart, so they must stay distinct.
     */
    private static final int HOT_WORD_TASK = 3145731;
    private static final int FETCH_HISTORY_TASK = 3145733;

    public SearchActivity activity;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread. Build the presenter on
     * a Looper thread, such as the main thread, so that message 100 runs there.
     */
    private Handler handler;
    private HistoryDao localStore;
    private OnHistoryLoadedListener listener;
    private List<HistoryModel> history;
    private SearchWordResult hotWords;

    public HistoryPresenter(SearchActivity activity, HistoryDao localStore) {
        this.activity = activity;
        this.handler = new PresenterHandler(this);
        this.localStore = localStore;
    }

    private void loadHistory() {
        // Logged in means a non-empty customer number, and that same number keys the remote
        // history request.
        boolean login = !TextUtils.isEmpty(activity.getUserService().getCustNum());
        boolean networkAvailable = isNetworkReady();
        if (login && networkAvailable) {
            FetchHistoryTask task = new FetchHistoryTask(activity.getUserService().getCustNum());
            task.setId(FETCH_HISTORY_TASK);
            task.setLoadingType(0);
            task.setOnResultListener(resultListener);
            task.execute();
        } else {
            // 未登录或无网络时读取本地历史
            new Thread(new Runnable() {
                @Override
                public void run() {
                    history = localStore.queryRecent();
                    handler.sendEmptyMessage(100);
                }
            }).start();
        }
    }

    SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Both tasks share this listener, so the id picks the branch; unknown ids are ignored.
            int id = task.getId();
            switch (id) {
                case FETCH_HISTORY_TASK:
                    // On failure, history keeps its earlier value and hot words still load.
                    if (result.isSuccess()) {
                        List<HistoryModel> list = (List<HistoryModel>) result.getData();
                        history = list;
                    }
                    loadHotWords();
                    break;
                case HOT_WORD_TASK:
                    if (result.isSuccess()) {
                        SearchWordResult searchResult = (SearchWordResult) result.getData();
                        hotWords = searchResult;
                    }
                    // The listener is notified even when the hot word request failed, so hotWords
                    // may be null or stale.
                    notifyListener();
                    break;
            }
        }
    };

    private boolean isNetworkReady() {
        return activity != null && activity.isNetworkAvailable();
    }



    private void loadHotWords() {
        // When cached hot words are non-empty, the request is skipped, so a later start reuses the
        // first load's hot words.
        if (hotWords != null && hotWords.hotWords != null && !hotWords.hotWords.isEmpty()) {
            notifyListener();
            return;
        }
        HotWordTask task = new HotWordTask();
        task.setLoadingType(0);
        task.setId(HOT_WORD_TASK);
        // 会员号
        task.setKeyword(activity.getUserService().getCustNum());
        task.setOnResultListener(resultListener);
        task.execute();
    }

    public void notifyListener() {
        // Without a listener the loaded data stays in the fields and no callback is made, so call
        // setListener before start.
        if (listener != null) {
            listener.onLoaded(history, hotWords);
        }
    }

    public void onHandlerMessage(Message msg) {
        if (msg.what == 100) {
            loadHotWords();
        }
    }

    public void start() {
        loadHistory();
    }

    public void setListener(OnHistoryLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the presenter only weakly, so a pending message does not keep it or its activity
     * reachable; if the presenter was collected, the message is dropped.
     */
    private static class PresenterHandler extends Handler {

        WeakReference<HistoryPresenter> presenterRef;

        PresenterHandler(HistoryPresenter presenter) {
            presenterRef = new WeakReference<HistoryPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            HistoryPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onHandlerMessage(msg);
            }
        }
    }

    public interface OnHistoryLoadedListener {
        void onLoaded(List<HistoryModel> history, SearchWordResult hotWords);
    }
}
