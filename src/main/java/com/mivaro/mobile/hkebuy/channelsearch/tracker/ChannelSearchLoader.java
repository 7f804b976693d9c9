/*
 * Requests channel data for a channel code with DefaultWordTask and hands a non-empty string
 * result to the caller's callback. Failed, empty or null results are dropped without a callback.
 */
package com.mivaro.mobile.hkebuy.channelsearch.tracker;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.channelsearch.net.DefaultWordTask;

import org.json.JSONObject;

/**
 * 频道数据加载器
 */
public class ChannelSearchLoader {

    /**
     * The task runs asynchronously after execute(). The callback may be null, and the request
     * still runs but its result is discarded.
     */
    public void fetchChannelData(String channelCode, final SearchResultCallback callback) {
        SuningNetTask<JSONObject> task = new DefaultWordTask(channelCode);
        task.setLoadingType(0);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                // The data is cast to String, and the callback is skipped for an empty string as
                // well as for null.
                if (suningNetResult.isSuccess() && suningNetResult.getData() != null) {
                    String ret = (String) suningNetResult.getData();
                    if (!TextUtils.isEmpty(ret) && callback != null) {
                        callback.onDataReceived(ret);
                    }
                }
            }

        });
        task.execute();
    }

    /**
     * 频道搜索结果回调接口
     */
    public interface SearchResultCallback {
        void onDataReceived(String ret);
    }



}
