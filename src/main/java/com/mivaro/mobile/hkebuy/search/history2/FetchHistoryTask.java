/*
 * Fetches the search history stored under a keyword, which HistoryPresenter supplies as the
 * customer number, and returns at most ten HistoryModel entries. The keyword and a callback token
 * are built into a GET URL; the token is the getMD5Str value of the keyword plus "+query". A reply
 * with a missing or empty words array becomes a code -1 failure.
 */
package com.mivaro.mobile.hkebuy.search.history2;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.display.search.model.HistoryModel;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchHistoryTask extends SuningJsonTask {

    private String keyword;

    /**
     * An empty keyword leaves the field null instead of storing the empty string.
     */
    public FetchHistoryTask(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
        }
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(SuningUrl.DS_SUNING_CN);
        urlBuffer.append("ds/his/new/");

        // Example: keyword "123" gives "ds/his/new/123--7--callback_<md5>.json"; an empty keyword
        // gives "ds/his/new/--7--callback_<md5>.json".
        if (!TextUtils.isEmpty(keyword)) {
            urlBuffer.append(keyword);
            urlBuffer.append("-");
        } else {
            urlBuffer.append("-");
        }
        urlBuffer.append("-");
        urlBuffer.append("7--");
        // Unlike the add, delete and clean tasks, the callback token is appended in every case,
        // not only when a keyword is present.
        String verifySrcString = new StringBuilder()
                .append(keyword).append("+query").toString();
        urlBuffer.append("callback_" + SNEncryptionUtil.getMD5Str(verifySrcString));
        return urlBuffer.append(".json").toString();
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError errorResponse) {
        return new BasicNetResult(-1, "");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        JSONArray array = response.optJSONArray("words");
        if (array != null && array.length() > 0) {
            List<HistoryModel> list = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // Non-object array entries are skipped, and an entry without keyname becomes a
                // model with an empty word.
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    HistoryModel historyModel = new HistoryModel(jsonObject.optString("keyname"));
                    list.add(historyModel);
                }
            }
            // 最多保留10条
            if (!list.isEmpty() && list.size() > 10) {
                list = list.subList(0, 10);
            }
            return new BasicNetResult(true, list);
        }
        // A missing or empty words array is reported as failure, not as an empty success list.
        return new BasicNetResult(-1, "");
    }
}
