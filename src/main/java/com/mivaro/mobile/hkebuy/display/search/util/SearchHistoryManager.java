/*
 * Saves, clears and deletes search history, either through server tasks when the user has a
 * non-empty customer number, or in a local HistoryDao on background threads. Local work reloads
 * the recent list into the shared historyList field and posts a message. HistoryHandler hands that
 * message to onHistoryMessage on the handler's thread, which passes the list to the registered
 * listener. Server paths notify the listener right away, except saving, which never notifies it.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.display.search.model.HistoryModel;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchActivity;
import com.mivaro.mobile.hkebuy.search.history.HistoryDao;
import com.mivaro.mobile.hkebuy.search.history2.AddHistoryTask;
import com.mivaro.mobile.hkebuy.search.history2.CleanHistoryTask;
import com.mivaro.mobile.hkebuy.search.history2.DeleteHistoryTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchHistoryManager {
    /**
     * Message codes sent by the background threads; onHistoryMessage ignores any other code.
     */
    private static final int MSG_HISTORY_UPDATED = 101;
    private static final int MSG_HISTORY_CLEARED = 102;

    private Handler handler;
    private HistoryDao historyRepository;
    public SearchActivity activity;
    private List<HistoryModel> historyList;
    private HistoryListener listener;

    public SearchHistoryManager(SearchActivity searchActivity, HistoryDao repository) {
        this.activity = searchActivity;
        this.historyRepository = repository;
        // The handler binds to the looper of the thread running this constructor, so the manager
        // must be built on a thread that has a looper, and listener callbacks from local work run
        // there.
        this.handler = new HistoryHandler(this);
    }

    private void saveHistoryAsync(final String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HistoryModel history = new HistoryModel(keyword);
                    // Local save only: no listener call follows, so a list already on screen is
                    // not refreshed by it.
                    historyRepository.insert(history);
                }
            }).start();
        }
    }

    /**
     * Runs on the handler's thread. For a clear, clearHistory fires first, then onHistoryChanged
     * with the list reloaded after clearing.
     */
    public void onHistoryMessage(Message msg) {
        // With no listener set, both messages are dropped, and the reloaded list is kept only in
        // historyList.
        switch (msg.what) {
            case MSG_HISTORY_UPDATED:
                if (listener != null) {
                    listener.onHistoryChanged(historyList);
                }
                break;
            case MSG_HISTORY_CLEARED:
                if (listener != null) {
                    listener.clearHistory();
                }
                if (listener != null) {
                    listener.onHistoryChanged(historyList);
                }
                break;
            default:
                break;
        }
    }

    private boolean isNetworkConnected() {
        return activity != null && activity.isNetworkAvailable();
    }

    public void saveKeyword(String keyword) {
        // Needs a non-null activity. A logged-in save goes to the server whatever the network
        // state, unlike clear and remove.
        if (!TextUtils.isEmpty(activity.getUserService().getCustNum())) {
            AddHistoryTask historyTask = new AddHistoryTask();
            historyTask.setHistory(keyword, activity.getUserService().getCustNum());
            historyTask.setLoadingType(0);
            historyTask.execute();
        } else {
            saveHistoryAsync(keyword);
        }
    }

    public void clearAllHistory() {
        if (!TextUtils.isEmpty(activity.getUserService().getCustNum()) && isNetworkConnected()) {
            CleanHistoryTask cleanHistoryTask = new CleanHistoryTask();
            cleanHistoryTask.setId(3145734);
            cleanHistoryTask.setLoadingType(0);
            cleanHistoryTask.setKeyword(activity.getUserService().getCustNum());
            cleanHistoryTask.execute();
            // On the server path only clearHistory is called; the list itself is not reloaded.
            if (listener != null) {
                listener.clearHistory();
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    historyRepository.clearAll();
                    // historyList is written on this worker thread and read later on the handler's
                    // thread, after the message arrives.
                    historyList = historyRepository.queryRecent();
                    handler.sendEmptyMessage(MSG_HISTORY_CLEARED);
                }
            }).start();
        }
    }

    public void removeHistory(final HistoryModel historyItem, List<HistoryModel> currentHistory) {
        if (!TextUtils.isEmpty(activity.getUserService().getCustNum()) && isNetworkConnected()) {
            DeleteHistoryTask deleteTask = new DeleteHistoryTask();
            deleteTask.setLoadingType(0);
            deleteTask.setHistory(historyItem.getHistoryWord(), activity.getUserService().getCustNum());
            deleteTask.setId(3145735);
            deleteTask.execute();
            // On the server path the caller's list is edited in place and passed to the listener,
            // but only when it holds the item.
            if (currentHistory != null && !currentHistory.isEmpty() && currentHistory.contains(historyItem)) {
                currentHistory.remove(historyItem);
                if (listener != null) {
                    listener.onHistoryChanged(currentHistory);
                }
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    historyRepository.delete(historyItem);
                    // The local path ignores currentHistory and reports the reloaded recent list
                    // instead.
                    List<HistoryModel> tempHistory = historyRepository.queryRecent();
                    historyList = tempHistory;
                    handler.sendEmptyMessage(MSG_HISTORY_UPDATED);
                }
            }).start();
        }
    }

    public void setHistoryListener(HistoryListener historyListener) {
        this.listener = historyListener;
    }

    private static class HistoryHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the manager alive; if the manager has
         * been collected, the message is dropped.
         */
        WeakReference<SearchHistoryManager> manager;

        HistoryHandler(SearchHistoryManager activityRef) {
            manager = new WeakReference<>(activityRef);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchHistoryManager activity = manager.get();
            if (activity != null) {
                activity.onHistoryMessage(msg);
            }
        }
    }

    public interface HistoryListener {
        void onHistoryChanged(List<HistoryModel> historyList);

        void clearHistory();
    }
}
