/*
 * Decides through a callback whether the favorite step may go ahead for a logged-in user. check
 * stores the callback and answers false at once when the model carries search text or
 * checkSearchContentOnly is set. Otherwise requestIfLoggedIn asks the local UserService and, only
 * for a logged-in user, runs a MemberFlagTask whose listener reports true only when the returned
 * data is "0". Each call to check leads to at most one callback call.
 */
package com.mivaro.mobile.hkebuy.search.favorite;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.BaseModel2;
import com.mivaro.mobile.hkebuy.search.history2.MemberFlagTask;
import com.mivaro.service.ebuy.service.user.UserService;

import org.json.JSONObject;

/**
 * 收藏前调接口判断是否登录
 */
public class LoginFavoriteChecker {

    /**
     * check sets this field before any request, and the listener reads it when the result arrives.
     * A second check made before then redirects the pending answer to the newer callback.
     */
    private ResultCallback callback;

    SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
            // 3145746: id of the login check task
            if (suningNetTask.getId() == 3145746) {
                // A failed result, null data or any string other than "0" all report false.
                if (result.isSuccess() && result.getData() != null) {
                    String data = (String) result.getData();
                    if (!TextUtils.isEmpty(data) && "0".equals(data)) { // 已经登陆
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else { // 未登陆
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        }
    };

    private void requestIfLoggedIn() {
        if (isLoggedIn()) {
            // The id set here must match the one the listener filters on; if they differ, the
            // result is ignored and the callback never fires.
            SuningNetTask<JSONObject> task = new MemberFlagTask();
            task.setLoadingType(0);
            task.setId(3145746);
            task.setOnResultListener(resultListener);
            task.execute();
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Returns false when the "user" service cannot be found.
     */
    public boolean isLoggedIn() {
        //基础包服务
        UserService userService = getUserService();
        //调用是否登录
        if (userService != null) {
            return userService.isLogin();
        }
        return false;

    }

    public void check(BaseModel2 model, boolean checkSearchContentOnly, ResultCallback callback) {
        this.callback = callback;
        // Search content is checked before login. For example, a model whose wordInfo.text is
        // "abc" gets false without a network call, even for a logged-in user.
        if (hasSearchContent(model) || checkSearchContentOnly) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            requestIfLoggedIn();
        }
    }

    private boolean hasSearchContent(BaseModel2 model) {
        if (model != null) {
            BaseModel2.ContentInfo contentInfo = model.contentInfo;
            BaseModel2.WordInfo wordInfo = model.wordInfo;
            // Because && binds tighter than ||, either non-empty text is enough. A null model
            // counts as having no content.
            return contentInfo != null && !TextUtils.isEmpty(contentInfo.text)
                    || wordInfo != null && !TextUtils.isEmpty(wordInfo.text);
        }
        return false;
    }

    /**
     * 获取UserService
     */
    public UserService getUserService() {
        // The service is looked up from the application on every call and is not cached.
        UserService userService = (UserService) SuningApplication.getInstance().getService("user");
        return userService;
    }

    public interface ResultCallback {
        void onResult(boolean loggedIn);
    }
}
