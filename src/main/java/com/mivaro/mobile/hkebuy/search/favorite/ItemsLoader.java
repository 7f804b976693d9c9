/*
 * Holds a list of SearchTag items and an ItemsListener to be told of load success or failure. The
 * result handling built in the constructor reacts only to the task whose id is 3145750. It stores
 * the returned data as the list and calls onLoaded, or calls onFailure when the result failed or
 * carried no data. clearItems empties the stored list in place.
 */
package com.mivaro.mobile.hkebuy.search.favorite;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.display.search.model.SearchTag;

import java.util.List;

public class ItemsLoader {

    /**
     * The list is replaced by the task's data on success. clearItems empties this same list
     * object, so anyone holding the reference sees it cleared.
     */
    private List<SearchTag> items;
    private ItemsListener listener;

    public ItemsLoader() {
        // The listener is created but never attached to a task
        new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // 3145750: id of the hot word task
                if (suningNetTask.getId() == 3145750) {
                    if (result.isSuccess() && result.getData() != null) {
                        // This is an unchecked cast, so the task's data must be a List of
                        // SearchTag.
                        items = (List<SearchTag>) result.getData();
                        if (listener != null) {
                            listener.onLoaded(items);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }
            }
        };
    }

    public void clearItems() {
        // A null or already empty list is left as it is.
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
    }

    /**
     * onFailure covers a failed result or null data; onLoaded receives the stored list itself.
     */
    public interface ItemsListener {
        void onFailure();

        void onLoaded(List<SearchTag> items);
    }
}
