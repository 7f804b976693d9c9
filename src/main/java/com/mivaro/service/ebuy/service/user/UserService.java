/*
 * Keeps the app's login session and the signed-in user's shipping receivers, and tells listeners
 * when either changes. Password, SMS, union and auto login each run a network task; the password,
 * auto-login, logout, query and correction tasks report back through onResult, which picks a
 * handler by task id, while SMS and union login report through their own listener objects. Every
 * successful login path ends in afterLogin, which marks the session, saves cookies, fires the
 * waiting LoginCallbacks, posts a UserEvent and reloads the receivers. Callers of each
 * asynchronous operation wait in a per-operation list that is emptied after one notification, and
 * a call made while that list is non-empty joins it instead of starting a second task.
 * onApplicationCreate must run first, since it sets mContext and mLocationService, which the login
 * tasks and updateReceiver(SNReceiver, boolean) rely on.
 */
package com.mivaro.service.ebuy.service.user;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.DBWatcher;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.mobile.service.ServeCallback;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.j256.ormlite.support.ConnectionSource;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.service.user.task.AutoLoginTask;
import com.mivaro.service.ebuy.service.user.task.CorrectReceiverTask;
import com.mivaro.service.ebuy.service.user.task.LoginTask;
import com.mivaro.service.ebuy.service.user.task.LogoutTask;
import com.mivaro.service.ebuy.service.user.task.PhoneLoginTask;
import com.mivaro.service.ebuy.service.user.task.QueryReceiverList2Task;
import com.mivaro.service.ebuy.service.user.task.QueryReceiverListTask;
import com.mivaro.service.ebuy.service.user.task.QueryUserInfoTask;
import com.mivaro.service.ebuy.service.user.task.UnionLoginTask;
import com.mivaro.service.ebuy.service.user.util.CookieKeeper;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own result listener for every SuningNetTask it starts, so all task results arrive
 * at onResult, and has no behavior for the generic serve entry points. Session state is split
 * between two flags, isLogined and isIdRmeSetted, and isLogin is true if either one is set.
 */
public class UserService implements SuningService, SuningNetTask.OnResultListener {

    /**
     * On success the bundle is null, because afterLogin passes null. On failure it holds
     * "loginFailType" with one of the LOGIN_FAIL_* values, and usually also "loginFailErrorcode"
     * and "loginFailSnapshotId".
     */
    public interface LoginCallback {
        public void onLoginResult(boolean success, Bundle bundle);
    }

    /**
     * Also called at once with true when logout is requested while no session exists.
     */
    public interface LogoutCallback {
        public void onLogoutResult(boolean success);
    }

    /**
     * onQueryFail gets 5015 with an empty message when the user is not logged in, and otherwise
     * gets the error code and message of the failed network result.
     */
    public interface QueryUserInfoCallback {

        void onQueryFail(int errorCode, String errorMsg);

        void onQuerySuccess(UserInfo userInfo);
    }

    /**
     * Shared by the deprecated list query and queryReceiverList2, each of which keeps its own
     * waiting list of these callbacks.
     */
    public interface QueryReceiverListCallback {
        public void onQueryFail(int errorCode, String errorMsg);

        public void onQuerySuccess(List<SNReceiver> receiverList);
    }

    /**
     * The receiver is null when the input has no address or when the correction request fails.
     */
    public interface QueryReceiverCallback {
        public void onQueryResult(SNReceiver receiver);
    }

    /**
     * These codes form one contiguous range, 1001 to 1029, and are the values stored under
     * "loginFailType" by dealLoginFail and by the failure listeners of phoneLogin and unionLogin.
     * Callers branch on them, so an existing value must not be changed.
     */
    public static final int LOGIN_FAIL_NEED_VERIFICODE = 1001; //需要登陆验证码
    public static final int LOGIN_FAIL_NOT_ONLINE_MEMBER = 1002;//不是在线会员
    public static final int LOGIN_FAIL_HIGH_RISK = 1003;//高风险账号
    public static final int LOGIN_FAIL_LOGON_PROTECT = 1004; //可疑的登录
    public static final int LOGIN_FAIL_MALICIOURSS_REGISTER = 1005; //注册风险账号
    public static final int LOGIN_FAIL_LOCKED_BY_SELF = 1006; //登录验证次数过多，账号被暂时锁定
    public static final int LOGIN_FAIL_OTHER_ERROR = 1007; //登录失败，请稍后再试
    public static final int LOGIN_FAIL_IS_GRAPED = 1008; //登录密码被冻结
    public static final int LOGIN_FAIL_BAD_PASSWORD = 1009; //登录密码错误,剩余次数
    public static final int LOGIN_FAIL_BAD_NETWORK = 1010; //登录网络出错
    public static final int LOGIN_FAIL_PHONE_VERIFY_LOGIN_ERROR = 1011; //手机号码登录失败
    public static final int LOGIN_FAIL_UNION_LOGIN_ERROR = 1012; //联合登录失败
    public static final int LOGIN_FAIL_DONT_USER = 1013;//不存在此账号
    public static final int LOGIN_FAIL_XITONG_FANMANG = 1014;//因系统繁忙，请及时再重新登录，谢谢
    public static final int LOGIN_FAIL_VIP_NOT = 1015;//系统账户不存在，请检查
    public static final int LOGIN_FAIL_ZHANGHAO_SUO = 1016;//账号已被锁定，请稍后重试
    public static final int LOGIN_FAIL_VIPCARD_RONGHE = 1017;//联名卡账号已经与其他会员融合，暂时不可以登录，请联系客户服务中心了解详情。请稍后再试。
    public static final int LOGIN_FAIL_USER_PWD_NOT = 1018;//用户名和密码不匹配
    public static final int LOGIN_FAIL_ONE = 1019;//密码已过期,请先重置密码
    public static final int LOGIN_FAIL_TWO = 1020;//会员账户不存在，请重试
    public static final int LOGIN_FAIL_THREE = 1021;//登录失败次数过多，请稍后重试
    public static final int LOGIN_FAIL_FOUR = 1022;//验证码不正确
    public static final int LOGIN_FAIL_FIVE = 1023;//需要短信验证码
    public static final int LOGIN_FAIL_SIX = 1024;//账户锁定
    public static final int LOGIN_FAIL_SEVEN = 1025;//账号绑定成功后须使用会员账号登录
    public static final int LOGIN_FAIL_EIGHT = 1026;//该帐号不支持此登录方式
    public static final int LOGIN_FAIL_NINE = 1027;//未知异常
    public static final int LOGIN_FAIL_TEN = 1028;//登录失败,请修改密码
    public static final int LOGIN_FAIL_HIGH_RISK_1 = 1029;//由于您的账号存在安全风险，请重置密码或进行安全验证，验证完毕请重新登录

    /**
     * These suffixes are joined to the customer number by getReceiverSPKey, so each user gets
     * separate entries. For customer number "123" the selected receiver is stored under
     * "123selected_receiver"; while logged out the prefix is empty.
     */
    private static final String KEY_SELECTED_RECEIVER = "selected_receiver";
    private static final String KEY_DEFAULT_RECEIVER = "default_receiver";

    // 上次成功登录帐号
    private String loginAccount;

    // 个人信息
    private UserInfo userInfo;

    // deprecated，收货人列表
    @Deprecated
    private List<SNReceiver> receiverList;

    // 收货人列表
    private List<SNReceiver> receiverList2;

    // 暂时不用，新的消息
    @Deprecated
    public int unreadMsgNum = 0;

    // 是否已登录
    private boolean isLogined = false;

    // ids_r_me有没有存
    public boolean isIdRmeSetted = false;

    // 收货人选择的地址
    private SNReceiver mSelectedReceiver;

    // 默认的收货人信息
    private SNReceiver mDefaultReceiver;

    // 登录回调
    private List<LoginCallback> mLoginCallbacks;

    // 登出回调
    private List<LogoutCallback> mLogoutCallbacks;

    // 查询个人信息回调
    private List<QueryUserInfoCallback> mQueryUserInfoCallbacks;

    // deprecated，查询收货人列表回调
    @Deprecated
    private List<QueryReceiverListCallback> mQueryReceiverListCallback;

    // 查询收货人列表回调，此为最新的
    private List<QueryReceiverListCallback> mQueryReceiverList2Callback;

    // 地址服务：定位服务
    private LocationService mLocationService;

    /**
     * onResult chooses a handler by task id alone, so every id must be distinct;
     * TASK_CORRECT_RECEIVER, with value 8, is declared further down.
     */
    private static final int TASK_LOGIN = 1;

    private static final int TASK_LOGOUT = 2;

    private static final int TASK_QUERY_USER_INFO = 4;

    private static final int TASK_QUERY_RECEIVER_LIST = 5;

    private static final int TASK_AUTO_LOGIN = 6;

    private static final int TASK_QUERY_RECEIVER_LIST2 = 7;

    // deprecated，查询收货人列表task
    @Deprecated
    private QueryReceiverListTask mQueryReceiverListTask;

    // 查询收货人列表新task
    private QueryReceiverList2Task mQueryReceiverList2Task;

    // 登录task
    private LoginTask mLoginTask;

    // 登出task
    private LogoutTask mLogoutTask;

    // 查询个人信息task
    private QueryUserInfoTask mQueryUserInfoTask;

    // 应用context
    private Context mContext;

    // 短信登录task
    private PhoneLoginTask mPhoneLoginTask;

    // 联合登录task
    private UnionLoginTask mUnionLoginTask;

    // 纠正收货人
    private static final int TASK_CORRECT_RECEIVER = 8;

    /**
     * Only the five callback lists are created here; the context, the location service and the
     * restored cookies come later in onApplicationCreate.
     */
    public UserService() {
        mLoginCallbacks = new ArrayList<UserService.LoginCallback>();
        mLogoutCallbacks = new ArrayList<UserService.LogoutCallback>();
        mQueryUserInfoCallbacks = new ArrayList<UserService.QueryUserInfoCallback>();
        mQueryReceiverListCallback = new ArrayList<UserService.QueryReceiverListCallback>();
        mQueryReceiverList2Callback = new ArrayList<UserService.QueryReceiverListCallback>();
    }

    /**
     * Ignores null, and ignores a callback already present as judged by equals, so one caller is
     * notified at most once per login. It locks the list, so it never runs at the same time as the
     * loop in setLoginCallback that notifies and clears it.
     */
    private void addLoginCallback(LoginCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (mLoginCallbacks) {
            if (!mLoginCallbacks.contains(callback)) {
                mLoginCallbacks.add(callback);
            }
        }
    }

    /**
     * Same rule as addLoginCallback: null and duplicates are skipped, and the work is done under
     * the list's own lock.
     */
    private void addLogoutCallback(LogoutCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (mLogoutCallbacks) {
            if (!mLogoutCallbacks.contains(callback)) {
                mLogoutCallbacks.add(callback);
            }
        }
    }

    /**
     * Same rule as addLoginCallback, applied to the user-info waiters that onQueryUserInfoResult
     * notifies.
     */
    private void addQuerUserInfoCallback(QueryUserInfoCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (mQueryUserInfoCallbacks) {
            if (!mQueryUserInfoCallbacks.contains(callback)) {
                mQueryUserInfoCallbacks.add(callback);
            }
        }
    }

    /**
     * Same rule as addLoginCallback, applied to the waiters of the deprecated receiver list query.
     */
    @Deprecated
    private void addQueryReceiverListCallback(QueryReceiverListCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (mQueryReceiverListCallback) {
            if (!mQueryReceiverListCallback.contains(callback)) {
                mQueryReceiverListCallback.add(callback);
            }
        }
    }

    /**
     * Same rule as addLoginCallback. Because a null callback is never added, a query started with
     * a null callback leaves this list empty, and queryReceiverList2 then cannot tell that a
     * request is already running.
     */
    private void addQueryReceiverList2Callback(QueryReceiverListCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (mQueryReceiverList2Callback) {
            if (!mQueryReceiverList2Callback.contains(callback)) {
                mQueryReceiverList2Callback.add(callback);
            }
        }
    }

    /**
     * 回调登出结果
     * @param result 登出结果
     */
    private void callbackLogoutResult(boolean result) {
        // Each waiting callback is told once, and the list is then cleared, so a later logout
        // starts with no waiters. Holding the lock for the whole loop makes any concurrent
        // addLogoutCallback wait until the clear is done.
        synchronized (mLogoutCallbacks) {
            if (mLogoutCallbacks.isEmpty()) {
                return;
            }

            for (LogoutCallback callback : mLogoutCallbacks) {
                callback.onLogoutResult(result);
            }

            mLogoutCallbacks.clear();
        }
    }

    /**
     * The named cookies must be captured before removeAllCookies wipes the store, then put back.
     * The session cookies ids_r_me, TGC and authId are not in the keep list, so they are dropped.
     */
    private void clearAllCookies() {
        // 先保存需要保留的cookie
        String[] saveKeys = { "__snuotr", "_snmp", "_snmz", "_snmc", "_snml", "_snma", "_snmb",
                "_snsr", "_snms", "tradeMA" };
        // Holds one map per key, in key order. A key with no cookie may give a null or empty map,
        // which keepCookie skips.
        List<Map<URI, HttpCookie>> signList = new ArrayList<Map<URI, HttpCookie>>();

        for (int i = 0; i < saveKeys.length; i++) {
            signList.add(SuningCaller.getInstance().getUriCookie(saveKeys[i]));
        }

        // 删除所有cookie
        SuningCaller.getInstance().removeAllCookies();

        // 恢复保留的cookie
        for (Map<URI, HttpCookie> map : signList) {
            keepCookie(map);
        }
        // rolloutLdc is not in the keep list, so it is gone after the wipe. This call puts it back
        // from the "rolloutLdcCookie" preference when that value is non-empty.
        setRolloutLdcCookie();
    }

    /**
     * Clears the selection both in memory and in preferences. saveSPReceiver with null writes ""
     * under the user-scoped key, so a later afterLogin does not bring the old choice back.
     */
    private void clearSelectReceiver() {
        mSelectedReceiver = null;
        saveSPReceiver(null, KEY_SELECTED_RECEIVER);
    }

    /**
     * 清除登录cookie
     */
    private void clearTGCcookie() {
        // Removes the cookies kept by CookieKeeper, so setLoginCookie and actAutoLogin find
        // nothing to restore. Resetting isIdRmeSetted matters because isLogin also reads this
        // flag. The account and both member-card preferences are then blanked.
        CookieKeeper.clearCookies();
        isIdRmeSetted = false;
        // 清除等录账户
        SuningSP.getInstance().putPreferencesVal("logonAccount", "");
        // 清除hk会员卡号
        SuningSP.getInstance().putPreferencesVal("hk_custno", "");
        // 清除会员卡号
        SuningSP.getInstance().putPreferencesVal("logonCustnum", "");
    }

    /**
     * Uses getLoginCustNum, which is empty while logged out. afterLogin sets isLogined before it
     * reads receivers, so those keys carry the customer number.
     */
    private String getReceiverSPKey(String customKey) {
        return getLoginCustNum() + customKey;
    }

    /**
     * Reads the JSON stored under the user-scoped key, with "" as the default when nothing is
     * stored, and parses it with SNReceiver.getSNReceiver.
     */
    private SNReceiver getSPReceiver(String key) {
        String savedJsonText = SuningSP.getInstance().getPreferencesVal(getReceiverSPKey(key), "");
        SNReceiver savedReceiver = SNReceiver.getSNReceiver(savedJsonText);

        return savedReceiver;
    }

    /**
     * 判读task是否在执行
     * @param task SuningNetTask，执行任务
     */
    private <T> boolean isTaskRunning(SuningNetTask<T> task) {
        // A null task and a finished task both count as not running.
        if (task != null && task.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * Re-adds each cookie under the URI it was stored with. Null maps, null entries and entries
     * with a null URI or cookie are skipped, so a partial snapshot still restores what it can.
     */
    private void keepCookie(Map<URI, HttpCookie> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        for (Map.Entry<URI, HttpCookie> entry : map.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            SuningLog.d("keepCookie", entry.getKey().toString() + " : " + entry.getValue().getName());
            SuningCaller.getInstance().addCookie(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 自动登录结果
     * @param result 结果
     */
    private void onAutoLoginResult(SuningNetResult result) {
        // Success goes through afterLogin(true), which skips saving cookies and firing
        // LoginCallbacks. Failure clears only isLogined and changes nothing else.
        SuningLog.i("onAutoLoginResult ......." + result.isSuccess());

        if (result.isSuccess()) {
            afterLogin(true);
        } else {
            isLogined = false;
        }
    }

    /**
     * The QueryReceiverCallback reaches this method as the task tag set in correctReceiver; a null
     * or different tag means nobody is told. The task data is cast to SNReceiver only on success,
     * and failure reports null.
     */
    private void onCorrectReResult(SuningNetTask task, SuningNetResult result) {
        if (task.getTag() != null && task.getTag() instanceof QueryReceiverCallback) {
            ((QueryReceiverCallback) task.getTag()).onQueryResult(result.isSuccess() ? (SNReceiver) result.getData() : null);
        }
    }

    /**
     * On success the session is taken apart in this order: flags, user data, both receiver lists,
     * then cookies, with the kept cookies restored before the saved login cookies are cleared.
     * Only then are the LogoutCallbacks and the TYPE_LOGOUT event fired. On failure the session
     * state is left as it was, and the waiters get false.
     */
    private void onLogoutResult(SuningNetResult result) {
        if (result.isSuccess()) {
            isLogined = false;
            userInfo = null;
            if (receiverList != null) {
                receiverList.clear();
                receiverList = null;
            }

            if (receiverList2 != null) {
                receiverList2.clear();
                receiverList2 = null;
            }

            clearAllCookies();
            clearTGCcookie();

            StatisticsTools.loginOut();
            callbackLogoutResult(true);

            // 通知登出事件
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGOUT));
        } else {
            callbackLogoutResult(false);
        }
    }

    /**
     * 查询收货人列表结果回调
     * @param result SuningNetResult，结果
     */
    private void onQueryReceiverList2Result(SuningNetResult result) {
        // A successful result replaces receiverList2. Null and illegal entries are dropped with
        // the iterator, which is how elements can be removed safely during the loop. A default
        // receiver whose address number differs from the stored mDefaultReceiver, or any default
        // when none is stored, is saved and then selected.
        if (result.isSuccess()) {
            receiverList2 = (List<SNReceiver>) result.getData();

            if (null != receiverList2) {
                Iterator<SNReceiver> iterator = receiverList2.iterator();
                while (iterator.hasNext()) {
                    SNReceiver receiver = iterator.next();
                    if (receiver == null || receiver.isIllegal()) {
                        iterator.remove();
                        continue;
                    }

                    // 默认用户的保存
                    // 1. 如果默认用户与保存的不一致，保存默认用户， 更新带校验的收货人信息
                    // 2. 若相同，则不处理
                    if (receiver.isDefaultReceiver()) {
                        // mDefaultReceiver is loaded from preferences in afterLogin. If the stored
                        // default and the list's default share an address number, for example both
                        // "A1", nothing is saved and the current selection is kept.
                        if (null != mDefaultReceiver && mDefaultReceiver.getAddressNo().equals(receiver.getAddressNo())) {
                            //一致不处理
                            continue;
                        } else {
                            saveSPReceiver(receiver, KEY_DEFAULT_RECEIVER);
                            // Stores a separate copy made by a JSON round trip, so later changes
                            // to the list entry do not change the stored default.
                            mDefaultReceiver = SNReceiver.getSNReceiver(receiver.toJSONString());

                            // 不一致更新
                            updateReceiver(receiver, true);
                        }
                    }

                }
            }

        } else {
            // Failure drops the cached list, so the next queryReceiverList2(false, ...) fetches
            // again.
            receiverList2 = null;
        }

        // 回调查询收货人列表
        synchronized (mQueryReceiverList2Callback) {
            // No waiters means nothing to tell; the list itself is already stored above.
            if (mQueryReceiverList2Callback.isEmpty()) {
                return;
            }

            // A successful result with null data also takes the failure branch, and the waiters
            // get the result's error code and message.
            if (receiverList2 != null) {
                for (QueryReceiverListCallback callback : mQueryReceiverList2Callback) {
                    callback.onQuerySuccess(receiverList2);
                }
            } else {
                for (QueryReceiverListCallback callback : mQueryReceiverList2Callback) {
                    callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                }
            }

            // Clearing the list is what marks the query as finished: queryReceiverList2 treats a
            // non-empty list as a request still running, so without this clear every later forced
            // query would only join the list and never start.
            mQueryReceiverList2Callback.clear();
        }
    }

    /**
     * 查询收货人列表结果
     * @param result SuningNetResult
     */
    private void onQueryReceiverListResult(SuningNetResult result) {
        // The deprecated variant keeps only entries that are not isIllegal. It keeps no
        // default-receiver state and does not change the selection.
        if (result.isSuccess()) {
            receiverList = (List<SNReceiver>) result.getData();
            if (receiverList != null) {
                Iterator<SNReceiver> iterator = receiverList.iterator();
                while (iterator.hasNext()) {
                    SNReceiver receiver = iterator.next();
                    if (receiver.isIllegal()) {
                        iterator.remove();
                    }
                }
            }

        } else {
            // Failure drops the cached list, so a later non-forced query fetches again.
            receiverList = null;
        }

        // 回调查询收货人列表
        synchronized (mQueryReceiverListCallback) {
            // No waiters means nothing more to do; the filtered list is already in receiverList.
            if (mQueryReceiverListCallback.isEmpty()) {
                return;
            }

            // The same rule as the newer query applies: a null list, whether from a failed result
            // or from null data, goes to onQueryFail.
            if (receiverList != null) {
                for (QueryReceiverListCallback callback : mQueryReceiverListCallback) {
                    callback.onQuerySuccess(receiverList);
                }

            } else {
                for (QueryReceiverListCallback callback : mQueryReceiverListCallback) {
                    callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                }
            }

            // Empties the waiting list, so the next call to queryReceiverList starts a new task
            // instead of joining this finished one.
            mQueryReceiverListCallback.clear();
        }

    }

    /**
     * 查询个人信息回调
     * @param result SuningNetResult
     */
    private void onQueryUserInfoResult(SuningNetResult result) {
        // The two Epp flags from the previous userInfo are read before the new object replaces it,
        // then copied onto it, so a refresh keeps them; with no earlier info both become false.
        if (result.isSuccess()) {
            boolean oldEppBindState = false;
            boolean oldEppRealNameState = false;
            if (userInfo != null) {
                oldEppBindState = userInfo.getEppBindState();
                oldEppRealNameState = userInfo.getEppRealNameState();
            }
            // The new object fully replaces the old one; only the two Epp flags read above
            // survive.
            userInfo = (UserInfo) result.getData();
            if (userInfo != null) {
                userInfo.setEppBindState(oldEppBindState);
                userInfo.setEppRealNameStat(oldEppRealNameState);
                String loginAccount = SuningSP.getInstance().getPreferencesVal("logonAccount", "");
                // Stores the member level read later by getCustLevel. The cached branch of
                // queryUserInfo writes the same value again.
                SuningSP.getInstance().putPreferencesVal("logonCustLevel", userInfo.custLevelNum);// 登录后的会员等级

                // 大数据统计用户信息
                if (!TextUtils.isEmpty(loginAccount)) {
                    Bundle btlStatis = new Bundle();
                    btlStatis.putString("loginName", loginAccount);
                    btlStatis.putString("membershipNumber", userInfo.custNum);
                    btlStatis.putString("userId", userInfo.userId);
                    StatisticsTools.login(btlStatis);
                }

            }

        } else {
            // Failure drops cached info, so a later queryUserInfo(false, ...) issues a new
            // request.
            userInfo = null;
        }

        // 回调查询个人信息
        synchronized (mQueryUserInfoCallbacks) {
            if (mQueryUserInfoCallbacks.isEmpty()) {
                return;
            }

            // Waiters get the fresh object on success and the failed result's error otherwise,
            // including a successful result that carried null data.
            if (userInfo != null) {
                for (QueryUserInfoCallback callback : mQueryUserInfoCallbacks) {
                    callback.onQuerySuccess(userInfo);
                }
            } else {
                for (QueryUserInfoCallback callback : mQueryUserInfoCallbacks) {
                    callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                }
            }

            // Empties the waiting list, so the next call to queryUserInfo starts a new request.
            mQueryUserInfoCallbacks.clear();
        }

    }

    /**
     * Reads the five cookie values now in the store and hands them to CookieKeeper. It only does
     * so when ids_r_me is non-empty, because ids_r_me is the value that setLoginCookie and
     * actAutoLogin later require.
     */
    private void saveLoginCookie() {
        String idrme = SuningCaller.getInstance().getCookieValue("ids_r_me");
        String tgcStr = SuningCaller.getInstance().getCookieValue("TGC");
        String authIdStr = SuningCaller.getInstance().getCookieValue("authId");
        String tradema = SuningCaller.getInstance().getCookieValue("tradeMA");
        String rolloutLdc = SuningCaller.getInstance().getCookieValue("rolloutLdc");

        SuningLog.d("saveAccountInfo", "save id_rm_me and tgc; rolloutLdc: " + rolloutLdc);

        if (!TextUtils.isEmpty(idrme)) {
            CookieKeeper.saveCookiesNew(idrme, tgcStr, authIdStr, tradema, rolloutLdc);
        }
    }

    /**
     * 保存收获人
     * @param receiver SNReceiver，收货人
     * @param key String，key
     */
    private void saveSPReceiver(SNReceiver receiver, String key) {
        // An empty key writes nothing. A null receiver writes "", which is how clearSelectReceiver
        // erases the selection.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String jsonString = receiver == null ? "" : receiver.toJSONString();
        SuningSP.getInstance().putPreferencesVal(getReceiverSPKey(key), jsonString);
    }

    /**
     * Despite its name, it notifies and then empties the login waiters. Every login outcome ends
     * here: success from afterLogin with a null bundle, and each failure path with its bundle.
     */
    private void setLoginCallback(boolean success, Bundle data) {
        synchronized (mLoginCallbacks) {
            if (mLoginCallbacks.isEmpty()) {
                return;
            }

            for (LoginCallback callback : mLoginCallbacks) {
                callback.onLoginResult(success, data);
            }

            mLoginCallbacks.clear();
        }

    }

    /**
     * 把保存的Cookie，恢复到SuningCaller中
     * @return 成功与否
     */
    private boolean setLoginCookie() {
        // Rebuilds the saved session in the cookie store. CookieKeeper is asked only when the
        // "idrmeNewCookie" preference is non-empty. It returns false, adding nothing, when no
        // ids_r_me value is saved or when a URI cannot be built.
        String idrme = "";
        String tgc = "";
        String authId = "";
        Bundle cookieBundle = null;
        if (!TextUtils.isEmpty(SuningSP.getInstance().getPreferencesVal("idrmeNewCookie", ""))) {
            cookieBundle = CookieKeeper.getCookiesNew();
        }
        if (cookieBundle != null) {
            idrme = cookieBundle.getString("idrme");
            tgc = cookieBundle.getString("tgc");
            authId = cookieBundle.getString("authId");
            SuningLog.i("---cookieLogin", "get saved id_rm_me, tgc and authId");
        }

        // ids_r_me is the only value that must be present; an empty TGC or authId still produces
        // cookies, with empty values.
        if (TextUtils.isEmpty(idrme)) {
            return false;
        }

        URI uri = null;
        try {
            // ids_r_me and TGC are stored against this passport login URI.
            uri = new URI(SuningUrl.PASSPORT_SUNING_COM + "ids/login");
        } catch (URISyntaxException ex) {
            SuningLog.e("setLoginCookie", ex);
            return false;
        }

        URI cookieUri = null;
        try {
            // The "prd" environment uses the production domain for authId and custno, and every
            // other environment uses the test domain.
            if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                cookieUri = new URI(".mivaro.com");
            } else {
                cookieUri = new URI(".cnsuning.com");
            }
        } catch (URISyntaxException ex) {
            SuningLog.e("setLoginCookie", ex);
            return false;
        }

        // ids_r_me and TGC leave the domain unset and are marked secure. ids_r_me is sent on every
        // path, while TGC is limited to paths under "/ids/".
        HttpCookie idrmeCookie = new HttpCookie("ids_r_me", idrme);
        idrmeCookie.setVersion(0);
        idrmeCookie.setDomain(null);
        idrmeCookie.setPath("/");
        idrmeCookie.setSecure(true);

        HttpCookie tgcCookie = new HttpCookie("TGC", tgc);
        tgcCookie.setVersion(0);
        tgcCookie.setDomain(null);
        tgcCookie.setPath("/ids/");
        tgcCookie.setSecure(true);

        // authId and custno take their domain from cookieUri and apply to every path.
        HttpCookie authIdCookie = new HttpCookie("authId", authId);
        authIdCookie.setVersion(0);
        authIdCookie.setDomain(cookieUri.getHost());
        authIdCookie.setPath("/");

        // Reads the customer number from the "logonCustnum" preference. After clearTGCcookie that
        // value is "", and a custno cookie with an empty value is still added.
        String custno = SuningSP.getInstance().getPreferencesVal("logonCustnum", "");
        HttpCookie cusnoCookie = new HttpCookie("custno", custno);
        cusnoCookie.setVersion(0);
        cusnoCookie.setDomain(cookieUri.getHost());
        cusnoCookie.setPath("/");

        SuningCaller.getInstance().addCookie(uri, idrmeCookie);
        SuningCaller.getInstance().addCookie(uri, tgcCookie);
        SuningCaller.getInstance().addCookie(cookieUri, authIdCookie);
        SuningCaller.getInstance().addCookie(cookieUri, cusnoCookie);

        // True means all four cookies were handed to the store, and checkAndSetLoginCookie then
        // sets isIdRmeSetted.
        return true;
    }

    /**
     * Does nothing when a rolloutLdc cookie already exists or when no value is saved, so calling
     * it again never replaces a live cookie.
     */
    private void setRolloutLdcCookie() {
        HttpCookie cookie = SuningCaller.getInstance().getCookie("rolloutLdc");
        if (cookie != null) {
            SuningLog.i("UserService", "RolloutLdc cookie already exist");
            return;
        }
        String saveValue = SuningSP.getInstance().getPreferencesVal("rolloutLdcCookie", "");
        if (TextUtils.isEmpty(saveValue)) {
            return;
        }
        URI uri = null;
        String domain = "";
        try {
            // Picks the cookie domain from SuningUrl.ENVIRONMENT the same way setLoginCookie does.
            if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                domain = ".mivaro.com";
            } else {
                domain = ".cnsuning.com";
            }
            uri = new URI(domain);
        } catch (URISyntaxException ex) {
            SuningLog.e("setRolloutLdcCookie", ex);
            return;
        }

        // Rebuilds the cookie on the environment domain with path "/" so it is sent on every path
        // of that domain.
        HttpCookie rolloutLdcCookie = new HttpCookie("rolloutLdc", saveValue);
        rolloutLdcCookie.setVersion(0);
        rolloutLdcCookie.setDomain(domain);
        rolloutLdcCookie.setPath("/");
        SuningCaller.getInstance().addCookie(uri, rolloutLdcCookie);
    }

    /**
     * Mirrors setRolloutLdcCookie for tradeMA, reading its value from the "tradeMACookie"
     * preference and doing nothing if the cookie already exists or no value is saved.
     */
    private void setTradeMaCookie() {
        HttpCookie cookie = SuningCaller.getInstance().getCookie("tradeMA");
        if (cookie != null) {
            SuningLog.i("UserService", "tradeMA cookie already exist");
            return;
        }
        String saveValue = SuningSP.getInstance().getPreferencesVal("tradeMACookie", "");
        if (TextUtils.isEmpty(saveValue)) {
            return;
        }
        URI uri = null;
        String domain = "";
        try {
            // Chooses the domain by environment, as setRolloutLdcCookie does.
            if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                domain = ".mivaro.com";
            } else {
                domain = ".cnsuning.com";
            }
            uri = new URI(domain);
        } catch (URISyntaxException ex) {
            SuningLog.e("setTradeMaCookie", ex);
            return;
        }

        // Recreates tradeMA with path "/" so it is sent on every path of that domain.
        HttpCookie tradeMaCookie = new HttpCookie("tradeMA", saveValue);
        tradeMaCookie.setVersion(0);
        tradeMaCookie.setDomain(domain);
        tradeMaCookie.setPath("/");
        SuningCaller.getInstance().addCookie(uri, tradeMaCookie);
    }

    /**
     * Reports the login to StatisticsTools once per successful login, then wipes any saved
     * password.
     */
    private void statisticLoginInfo() {
        // 大数据统计用户信息
        String loginAccount = SuningSP.getInstance().getPreferencesVal("logonAccount", "");
        // The full record needs both a stored account and loaded userInfo. Otherwise the else
        // branch uses the customer number for both fields: with no account and custnum "123",
        // membershipNumber and userId are both "123".
        if (!TextUtils.isEmpty(loginAccount) && userInfo != null) {
            Bundle btlStatis = new Bundle();
            btlStatis.putString("loginName", loginAccount);
            btlStatis.putString("membershipNumber", userInfo.custNum);
            btlStatis.putString("userId", userInfo.userId);
            StatisticsTools.login(btlStatis);
        } else {
            // 无登录账户时按会员编号统计
            String phoneLoginAccount = SuningSP.getInstance().getPreferencesVal("logonCustnum", "");
            if (!TextUtils.isEmpty(phoneLoginAccount)) {
                Bundle btlStatis = new Bundle();
                btlStatis.putString("membershipNumber", phoneLoginAccount);
                btlStatis.putString("userId", phoneLoginAccount);
                StatisticsTools.login(btlStatis);
            }
        }
        // 清除密码
        String password = SuningSP.getInstance().getPreferencesVal("logonPassword", "");
        // Any password left in preferences is overwritten with "" once the login has been counted.
        if (!TextUtils.isEmpty(password)) {
            SuningSP.getInstance().putPreferencesVal("logonPassword", "");
        }
    }

    /**
     * 是否可以进行自动登录
     * @return boolean, true：可以自动登录，false：不可以自动登录
     */
    public boolean actAutoLogin() {
        // Checks only whether a saved ids_r_me exists and does not touch the cookie store. It
        // repeats the first half of setLoginCookie, so a true answer means setLoginCookie has a
        // value to restore.
        String idrme = "";
        Bundle cookies = null;

        if (!TextUtils.isEmpty(SuningSP.getInstance().getPreferencesVal("idrmeNewCookie", ""))) {
            cookies = CookieKeeper.getCookiesNew();
        }
        if (cookies != null) {
            idrme = cookies.getString("idrme");
        }

        if (TextUtils.isEmpty(idrme)) {
            return false;
        }
        return true;
    }

    public void afterLogin(boolean isAutoLogin) {
        // Must come first: isLogin, and so getReceiverSPKey, needs the flag before the receivers
        // are read further down.
        isLogined = true;
        List<HttpCookie> cookies = SuningCaller.getInstance().getCookies();
        // 生产环境下把cookie同步到.hksuning.com域
        URI globalCookieUrl = null;
        // Only the "prd" environment builds the extra URI. Elsewhere it stays null and the copy
        // loop is skipped.
        try {
            if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                globalCookieUrl = new URI(".hksuning.com");
            }
        } catch (URISyntaxException ex) {
            SuningLog.e("setLoginCookie", ex);
        }
        if (globalCookieUrl != null) {
            // Sets the other domain on each HttpCookie returned by getCookies, then adds it under
            // the extra URI.
            for (int i = 0; i < cookies.size(); i++) {
                HttpCookie httpCookie = cookies.get(i);
                httpCookie.setDomain(".hksuning.com");
                SuningCaller.getInstance().addCookie(globalCookieUrl, httpCookie);
            }
        }
        // 保存登录信息
        if (!isAutoLogin) {
            // Only interactive logins save the cookies and notify LoginCallbacks. Auto-login
            // already came from saved cookies and skips both.
            saveLoginCookie();
            setLoginCallback(true, null);
        }

        // 统计用户登录状态
        statisticLoginInfo();

        // Listeners can tell a cookie-based auto-login from an interactive one by the event type.
        if (isAutoLogin) {
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_AUTO_LOGIN));
        } else {
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGIN));
        }

        // 更新默认地址
        mDefaultReceiver = getSPReceiver(KEY_DEFAULT_RECEIVER);
        // 切换地址
        mSelectedReceiver = getSPReceiver(KEY_SELECTED_RECEIVER);
        String addressNo = mSelectedReceiver == null ? null : mSelectedReceiver.getAddressNo();
        // Refetches the receiver list and reselects the stored address once it arrives. With no
        // stored selection, addressNo is null and the list is still refreshed, but nothing is
        // selected.
        updateReceiver(addressNo);
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // 从本地读取Cookie，获取登录信息
        if (checkAndSetLoginCookie()) {
            // Starts only when checkAndSetLoginCookie restored or found ids_r_me. mContext comes
            // from onApplicationCreate, and the result reaches onAutoLoginResult through onResult.
            SuningNetTask<JSONObject> task = new AutoLoginTask(mContext);
            task.setId(TASK_AUTO_LOGIN);
            task.setOnResultListener(this);
            task.execute();
        }
    }

    /**
     * 检查是否设置过Cookie，没有设置时从本地保存的cookie恢复
     * @return boolean true：已设置Cookie
     */
    public synchronized boolean checkAndSetLoginCookie() {
        // tradeMA and rolloutLdc are restored first, even if no login cookie exists.
        setTradeMaCookie();
        setRolloutLdcCookie();
        // A live ids_r_me cookie counts as a session, so isLogin turns true here, before any
        // server check.
        HttpCookie cookie = SuningCaller.getInstance().getCookie("ids_r_me");
        if (cookie != null) {
            isIdRmeSetted = true;
            SuningLog.i("---auto login---", "cookie already exist");
            return true;
        }

        // With no live cookie it falls back to the saved one. It returns false only when nothing
        // usable is saved.
        if (setLoginCookie()) {
            isIdRmeSetted = true;
            SuningLog.i("---auto login---", "cookie setted");
            return true;
        } else {
            SuningLog.i("---auto login---", "cookie doesnt exist");
            return false;
        }
    }

    /**
     * 纠正收货地址
     * @param receiver SNReceiver
     * @param callback QueryReceiverCallback
     */
    public void correctReceiver(SNReceiver receiver, QueryReceiverCallback callback) {
        // 地址信息不完整，不纠正
        if (receiver == null || receiver.getAddress() == null) {
            // An incomplete receiver is answered at once with null, and no request is sent.
            if (callback != null) {
                callback.onQueryResult(null);
            }
            return;
        }

        SuningLog.d("correctReceiver", "start to correct receiver...");
        // The callback rides on the task as its tag, and onCorrectReResult reads it back. A null
        // callback means the corrected result is dropped.
        SuningNetTask<JSONObject> task = new CorrectReceiverTask(receiver);
        task.setId(TASK_CORRECT_RECEIVER);
        task.setOnResultListener(this);
        task.setTag(callback);
        task.execute();
    }

    /**
     * 处理登录失败情况
     * @param passPortReData 登录接口返回的数据
     */

    public void dealLoginFail(JSONObject passPortReData) {
        // Maps the server error to a LOGIN_FAIL_* code through a chain of case-insensitive
        // comparisons, where the first match wins, and always ends by notifying the login waiters
        // with failure. optString yields "" for a missing errorCode, which falls through to
        // LOGIN_FAIL_OTHER_ERROR.
        Bundle data = new Bundle();
        String errorCode = passPortReData.optString("errorCode");
        String snapshotId = passPortReData.optString("snapshotId");
        // The bundle is filled only if the "needVerifyCode" flag is present. For example
        // {"errorCode":"needVerifyCode","needVerifyCode":true,"isUseSlideVerifycode":false} gives
        // type 1001, loginFailNeedVerify true and loginFailSliderVerify false. Without the flag
        // the waiters still get an empty bundle.
        if ("needVerifyCode".equalsIgnoreCase(errorCode)) {//需要登录验证码
            if (passPortReData.has("needVerifyCode")) {
                boolean ifNeedVerifyCode = passPortReData.optBoolean("needVerifyCode");//是否需要输入验证码
                boolean ifUseSlideVerify = passPortReData.optBoolean("isUseSlideVerifycode");//是否使用滑动验证码,前端使用
                data.putInt("loginFailType", LOGIN_FAIL_NEED_VERIFICODE);
                data.putString("loginFailErrorcode", errorCode);
                data.putBoolean("loginFailNeedVerify", ifNeedVerifyCode);
                data.putBoolean("loginFailSliderVerify", ifUseSlideVerify);
            }
        } else if ("CARD_PASSWORD_VERIFY_SUCCESS".equalsIgnoreCase(errorCode) ||
                "CARD_PASSWORD_VERIFY_FAILED".equalsIgnoreCase(errorCode) ||
                "CARD_PASSWORD_INITIAL".equalsIgnoreCase(errorCode)) {
            // The three card-password codes all map to 1002 and, unlike most branches, carry no
            // snapshot id.
            data.putInt("loginFailType", LOGIN_FAIL_NOT_ONLINE_MEMBER);
            data.putString("loginFailErrorcode", errorCode);
        } else if ("highRiskAccount".equalsIgnoreCase(errorCode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
            // The two high-risk codes both give 1003, with the snapshot id passed along.
            data.putInt("loginFailType", LOGIN_FAIL_HIGH_RISK);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);

        } else if ("sopSuspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {//高风险账户
            data.putInt("loginFailType", LOGIN_FAIL_HIGH_RISK_1);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);

        } else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_LOGON_PROTECT);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);

        } else if ("maliciousRegister".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_MALICIOURSS_REGISTER);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);

        } else if ("E4700464".equalsIgnoreCase(errorCode) || "E4700000".equalsIgnoreCase(errorCode) ||
                "E4700013".equalsIgnoreCase(errorCode) || "E0000001".equalsIgnoreCase(errorCode) ||
                "serviceNotAvailable".equalsIgnoreCase(errorCode) || "badCredentials".equalsIgnoreCase(errorCode) ||
                "IllegalArgument".equalsIgnoreCase(errorCode)) {
            // This group of server codes and keywords all maps to LOGIN_FAIL_XITONG_FANMANG
            // (1014).
            data.putInt("loginFailType", LOGIN_FAIL_XITONG_FANMANG);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("E4700440".equalsIgnoreCase(errorCode) || "E4700456".equalsIgnoreCase(errorCode) ||
                "E4700A37".equalsIgnoreCase(errorCode) || "E4700480".equalsIgnoreCase(errorCode) ||
                "E4700N07".equalsIgnoreCase(errorCode) || "E4700N11".equalsIgnoreCase(errorCode) ||
                "unknownUsername".equalsIgnoreCase(errorCode) || "noAliasName".equalsIgnoreCase(errorCode)) {
            // This group maps to LOGIN_FAIL_DONT_USER (1013).
            data.putInt("loginFailType", LOGIN_FAIL_DONT_USER);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);

        } else if ("E4700450".equalsIgnoreCase(errorCode) || "imperfectMemberCard".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_VIP_NOT);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("E4700443".equalsIgnoreCase(errorCode) || "lockedByManual".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_ZHANGHAO_SUO);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("E4700B02".equalsIgnoreCase(errorCode) || "badPassword".equalsIgnoreCase(errorCode)) {//用户名和密码不匹配
            // "badPassword" is caught here and gives 1018. Only its ".msg1" and ".msg2" variants
            // reach the branch further down.
            data.putInt("loginFailType", LOGIN_FAIL_USER_PWD_NOT);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("E4700B03".equalsIgnoreCase(errorCode) || "notOnlineMember".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_VIPCARD_RONGHE);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("lockedBySelf".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_LOCKED_BY_SELF);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("E4700451".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_ONE);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("E4700487".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_TWO);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("badVerifyCode".equalsIgnoreCase(errorCode)) {//验证码输入错误
            data.putInt("loginFailType", LOGIN_FAIL_THREE);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("badSlideVerifyCode".equalsIgnoreCase(errorCode)) {//滑动验证码输入错误
            data.putInt("loginFailType", LOGIN_FAIL_FOUR);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("needVerifyCode".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_FIVE);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("lockedBySystem".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_SIX);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("ECARD_UNBIND".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_SEVEN);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("unsupportedCredentials".equalsIgnoreCase(errorCode)) {//该帐号不支持此登录方式
            data.putInt("loginFailType", LOGIN_FAIL_EIGHT);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("uncategorized".equalsIgnoreCase(errorCode)) {
            data.putInt("loginFailType", LOGIN_FAIL_NINE);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("sopSuspiciousLogin".equalsIgnoreCase(errorCode)) {//可疑登录
            data.putInt("loginFailType", LOGIN_FAIL_TEN);
            data.putString("loginFailErrorcode", errorCode);
            data.putString("loginFailSnapshotId", snapshotId);
        } else if ("badPassword.msg2".equalsIgnoreCase(errorCode) || "badPassword.msg1".equalsIgnoreCase(errorCode)) {//badPassword在上面已处理,此处处理其余变形stringcode
            // A frozen password gives 1008. Otherwise the code is 1009 plus the retries left:
            // {"errorCode":"badPassword.msg1","remainTimes":3} gives loginFailRemainTimes 3, and a
            // missing remainTimes gives 0.
            if (passPortReData.optBoolean("isGraped")) {//密码被冻结
                data.putInt("loginFailType", LOGIN_FAIL_IS_GRAPED);
                data.putString("loginFailErrorcode", errorCode);
            } else {//登录密码错误，剩余可尝试登录次数
                int remainTimes = passPortReData.optInt("remainTimes");
                data.putInt("loginFailType", LOGIN_FAIL_BAD_PASSWORD);
                data.putString("loginFailErrorcode", errorCode);
                data.putInt("loginFailRemainTimes", remainTimes);
            }
        } else {
            // Any code not matched above, including an empty one, gives 1007 with no snapshot id.
            data.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
            data.putString("loginFailErrorcode", errorCode);
        }
        // Every branch ends here, so the waiters are told even when the bundle is empty.
        setLoginCallback(false, data);
    }

    public String getCustLevel() {
        // Returns the level stored by onQueryUserInfoResult, or "" if none has been stored.
        return SuningSP.getInstance().getPreferencesVal("logonCustLevel", "");
    }

    public String getCustNum() {
        // Reads the stored customer number without checking login state; getLoginCustNum adds that
        // check.
        return SuningSP.getInstance().getPreferencesVal("logonCustnum", "");
    }

    public MessageEvent getLatestMessage() {
        // Reads the pair written by updateMessage, defaulting to type 0 and empty text.
        int messageType = SuningSP.getInstance().getPreferencesVal("jalnolia_message_type", 0);
        String numText = SuningSP.getInstance().getPreferencesVal("jalnolia_message_num_text", "");

        return new MessageEvent(messageType, numText);
    }

    public String getLoginCustNum() {
        // Gives "" while logged out, which keeps receiver preference keys unprefixed.
        if (isLogin()) {
            return getCustNum();
        }
        return "";
    }

    public List<SNReceiver> getReceiverList() {
        // A null list gives a new empty list each time, so adding to it changes nothing stored.
        // Otherwise the live field itself is returned.
        if (receiverList == null) {
            return new ArrayList<SNReceiver>();
        }

        return receiverList;
    }

    public SNReceiver getSelectedReceiver() {
        // Gives null while logged out, even if a receiver is still held in memory.
        if (isLogin()) {
            return mSelectedReceiver;
        }
        return null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isLogin() {
        // True when either a server login succeeded or a login cookie was found or restored.
        return isLogined || isIdRmeSetted;
    }

    /**
     * Login with userName and password Results finally to {@link LoginCallback}
     * @param loginAccount   String. 用户名
     * @param password       String. 密码
     * @param verifyCode     String.  验证码
     * @param slideCode      String. 滑动验证码校验值,不支持时传“”
     * @param gifSessionId   String. 返回验证码图片的请求ID,不支持时传“”
     * @param callback       LoginCallback. 用于回调
     * @param commWsid       String. 设备ID
     * @param systemId       String. 系统ID
     */
    public synchronized void login(String loginAccount, String password, String verifyCode, String slideCode, String gifSessionId,
                                   LoginCallback callback, String commWsid, String systemId) {
        // A running login is cancelled, and onResult drops results from cancelled tasks. Callbacks
        // from the cancelled attempt stay registered and receive this new attempt's outcome.
        if (isTaskRunning(mLoginTask)) {
            mLoginTask.cancel();
        }

        addLoginCallback(callback);

        this.loginAccount = loginAccount;

        // The task takes mContext, so onApplicationCreate must already have run. The result
        // reaches onPassportLoginResult through onResult.
        mLoginTask = new LoginTask(loginAccount, password, verifyCode, slideCode, gifSessionId, commWsid, systemId);
        mLoginTask.setContext(mContext);
        mLoginTask.setId(TASK_LOGIN);
        mLoginTask.setOnResultListener(this);
        mLoginTask.execute();

    }

    /**
     * 带附加参数的登录 Results finally to {@link LoginCallback}
     */
    public synchronized void login(String loginAccount, String password, String verifyCode, String slideCode, String gifSessionId,
                                   String extraParam1, String extraParam2, String extraParam3,
                                   LoginCallback callback, String commWsid, String systemId) {
        // Same flow as the other login overload: cancel any running login, register the callback,
        // then start a task with the three extra values.
        if (isTaskRunning(mLoginTask)) {
            mLoginTask.cancel();
        }

        addLoginCallback(callback);

        this.loginAccount = loginAccount;

        mLoginTask = new LoginTask(loginAccount, password, verifyCode, slideCode, gifSessionId,
                extraParam1, extraParam2, extraParam3, commWsid, systemId);
        mLoginTask.setContext(mContext);
        mLoginTask.setId(TASK_LOGIN);
        mLoginTask.setOnResultListener(this);
        mLoginTask.execute();

    }

    /**
     * 短信登录 Results finally to {@link LoginCallback}
     * @param phone       String 手机号码
     * @param callback    LoginCallback
     */
    public synchronized void phoneLogin(String phone, LoginCallback callback) {

        // Unlike password login, this task reports through the listener below, not through
        // onResult, so its results skip the cancelled-task check there.
        if (isTaskRunning(mPhoneLoginTask)) {
            mPhoneLoginTask.cancel();
        }

        addLoginCallback(callback);
        mPhoneLoginTask = new PhoneLoginTask(phone);
        mPhoneLoginTask.setAutoPhoneLoginListener(new PhoneLoginTask.AutoPhoneLoginListener() {
            @Override
            public void phoneLoginFail(BasicNetResult result) {
                // A failure with no data gives 1011. Server data is decoded by dealLoginFail.
                JSONObject passPortReData = (JSONObject) result.getData();
                if (passPortReData == null) {
                    Bundle data = new Bundle();
                    data.putInt("loginFailType", LOGIN_FAIL_PHONE_VERIFY_LOGIN_ERROR);
                    setLoginCallback(false, data);
                } else {
                    dealLoginFail(passPortReData);
                }
            }

            @Override
            public void autoPhoneLoginSucess() {
                // Goes through the same afterLogin(false) as password login, saving cookies and
                // notifying the waiters.
                afterLogin(false);
            }

            @Override
            public void autoPhoneLoginFail(BasicNetResult result) {
                JSONObject passPortReData = (JSONObject) result.getData();
                if (passPortReData == null) {
                    Bundle data = new Bundle();
                    // A data type of 1010 is treated as a network failure and passes the numeric
                    // error code as text. Any other type gives 1007 with no error code.
                    if (result.getDataType() == 1010) {//网络失败
                        data.putInt("loginFailType", LOGIN_FAIL_BAD_NETWORK);
                        data.putString("loginFailErrorcode", String.valueOf(result.getErrorCode()));
                    } else {
                        data.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
                    }
                    setLoginCallback(false, data);
                } else {
                    dealLoginFail(passPortReData);
                }
            }
        });
        mPhoneLoginTask.execute();
    }

    /**
     * deprecated， 会返回所有的收货人. Results finally to
     * {@link QueryReceiverListCallback}
     * @param forceUpdate boolean, true: 用户会导致网络请求，false：已存在不导致网络请求
     * @param callback    QueryReceiverListCallback
     */
    @Deprecated
    public synchronized void queryReceiverList(boolean forceUpdate, QueryReceiverListCallback callback) {
        // While logged out, the caller is told at once with 5015 and no task starts.
        if (!isLogin()) {
            if (callback != null) {
                callback.onQueryFail(5015, "");
            }
            SuningLog.e("queryReceiverList", "query receiver list, not login.");
            return;
        }

        if (forceUpdate || receiverList == null) {
            // A non-empty waiting list means a request is running, so the caller joins it instead
            // of starting a second task.
            if (!mQueryReceiverListCallback.isEmpty()) {
                addQueryReceiverListCallback(callback);
                SuningLog.i("queryReceiverList", "query receiver list, on querying...");
                return;
            }

            SuningLog.d("queryReceiverList", "start to query receiver list...");
            addQueryReceiverListCallback(callback);
            // The result reaches onQueryReceiverListResult through onResult.
            mQueryReceiverListTask = new QueryReceiverListTask("2");
            mQueryReceiverListTask.setId(TASK_QUERY_RECEIVER_LIST);
            mQueryReceiverListTask.setOnResultListener(this);
            mQueryReceiverListTask.execute();
        } else {
            // A cached list answers the caller at once, without a request.
            if (callback != null) {
                callback.onQuerySuccess(receiverList);
            }
            SuningLog.d("queryReceiverList", "query receiver list, receiver list exsit.");
        }
    }

    /**
     * 查询收货人信息列表，会回调 {@link QueryReceiverListCallback}
     * @param forceUpdate boolean, true：强制刷新，必然发起网络请求;false：收货人列表存在不需要发送网络请求
     * @param callback    QueryReceiverListCallback, 回调
     */
    public synchronized void queryReceiverList2(boolean forceUpdate, QueryReceiverListCallback callback) {
        // While logged out, the caller is told at once with 5015 and no task starts.
        if (!isLogin()) {
            if (callback != null) {
                callback.onQueryFail(5015, "");
            }
            SuningLog.e("queryReceiverList", "query receiver list 2, not login.");
            return;
        }

        if (forceUpdate || receiverList2 == null) {
            // Joins a request already running; onQueryReceiverList2Result clears the list when it
            // finishes.
            if (!mQueryReceiverList2Callback.isEmpty()) {
                addQueryReceiverList2Callback(callback);
                SuningLog.i("queryReceiverList", "query receiver list 2, on querying...");
                return;
            }

            SuningLog.d("queryReceiverList", "start to query receiver list 2...");
            addQueryReceiverList2Callback(callback);
            // Requests the list for the stored customer number; the result reaches
            // onQueryReceiverList2Result.
            mQueryReceiverList2Task = new QueryReceiverList2Task(getCustNum());
            mQueryReceiverList2Task.setId(TASK_QUERY_RECEIVER_LIST2);
            mQueryReceiverList2Task.setOnResultListener(this);
            mQueryReceiverList2Task.execute();
        } else {
            // A cached list answers at once with the same list object, not a copy.
            if (callback != null) {
                callback.onQuerySuccess(receiverList2);
            }
            SuningLog.d("queryReceiverList", "query receiver list 2, receiver list exsit.");
        }
    }

    /**
     * 查询个人信息，会回调 {@link QueryUserInfoCallback}
     * @param forceUpdate boolean, true：强制刷新，必然发起网络请求;false：个人信息存在不需要发送网络请求
     * @param callback    QueryUserInfoCallback，用于回调
     */
    public synchronized void queryUserInfo(boolean forceUpdate, QueryUserInfoCallback callback) {
        // While logged out, the caller is told at once with 5015 and no task starts.
        if (!isLogin()) {
            if (callback != null) {
                callback.onQueryFail(5015, "");
            }
            SuningLog.e("queryUserInfo", "query user info, not login.");
            return;
        }

        if (forceUpdate || userInfo == null) {
            // Joins a request already running; onQueryUserInfoResult notifies and clears this
            // list.
            if (!mQueryUserInfoCallbacks.isEmpty()) {
                addQuerUserInfoCallback(callback);
                SuningLog.i("queryUserInfo", "query user info, on querying...");
                return;
            }

            SuningLog.d("queryUserInfo", "start to query user info...");
            addQuerUserInfoCallback(callback);
            String loginAccount = SuningSP.getInstance().getPreferencesVal("logonAccount", "");
            // The result reaches onQueryUserInfoResult, which keeps the Epp flags and stores the
            // member level.
            mQueryUserInfoTask = new QueryUserInfoTask(getCustNum());
            mQueryUserInfoTask.setId(TASK_QUERY_USER_INFO);
            mQueryUserInfoTask.setOnResultListener(this);
            mQueryUserInfoTask.execute();

        } else {
            // The cached path also rewrites the stored level, so getCustLevel matches the cached
            // info.
            SuningSP.getInstance().putPreferencesVal("logonCustLevel", userInfo.custLevelNum);
            if (callback != null) {
                callback.onQuerySuccess(userInfo);
            }
            SuningLog.d("queryUserInfo", "query user info, user info exsit.");
        }

    }

    // 保存用户登录信息
    public void saveAccountLoginCookie() {
        // Does the same work as saveLoginCookie for outside callers: the five current values are
        // kept only if ids_r_me is non-empty.
        String idrme = SuningCaller.getInstance().getCookieValue("ids_r_me");
        String tgcStr = SuningCaller.getInstance().getCookieValue("TGC");
        String authIdStr = SuningCaller.getInstance().getCookieValue("authId");
        String tradema = SuningCaller.getInstance().getCookieValue("tradeMA");
        String rolloutLdc = SuningCaller.getInstance().getCookieValue("rolloutLdc");

        SuningLog.d("saveAccountLoginCookie", "save id_rm_me and tgc; rolloutLdc: " + rolloutLdc);

        if (!TextUtils.isEmpty(idrme)) {
            CookieKeeper.saveCookiesNew(idrme, tgcStr, authIdStr, tradema, rolloutLdc);
        }
    }

    public void setLoginState(boolean isLogined) {
        // Setting false also clears isIdRmeSetted, so isLogin turns false; setting true leaves
        // isIdRmeSetted as it was.
        this.isLogined = isLogined;
        if (!isLogined) {
            isIdRmeSetted = false;
        }
    }

    /**
     * 联合登录，回调在  {@link LoginCallback}
     * @param unionId   String, 联合登录账号ID
     * @param unionType String, 授权类型
     * @param callback  LoginCallback，用于回调登录
     */

    public synchronized void unionLogin(String unionId, String unionType, LoginCallback callback) {
        // Same pattern as phoneLogin: any running union login is cancelled, the caller is
        // registered, and the result arrives through the listener below instead of onResult.
        if (isTaskRunning(mUnionLoginTask)) {
            mUnionLoginTask.cancel();
        }

        addLoginCallback(callback);
        mUnionLoginTask = new UnionLoginTask(unionId, unionType);
        mUnionLoginTask.setAutoUnionLoginListener(new UnionLoginTask.AutoUnionLoginListener() {
            @Override
            public void unionLoginFail(BasicNetResult result) {
                // A failure with no data gives 1012.
                JSONObject passPortReData = (JSONObject) result.getData();
                if (passPortReData == null) {
                    Bundle data = new Bundle();
                    data.putInt("loginFailType", LOGIN_FAIL_UNION_LOGIN_ERROR);
                    setLoginCallback(false, data);
                }
            }

            @Override
            public void autoUnionLoginSucess() {
                // Success takes the shared afterLogin(false) path.
                afterLogin(false);
            }

            @Override
            public void autoUnionLoginFail(BasicNetResult result) {
                JSONObject passPortReData = (JSONObject) result.getData();
                if (passPortReData == null) {
                    Bundle data = new Bundle();
                    // A data type of 1010 gives LOGIN_FAIL_BAD_NETWORK with the error code; other
                    // types give 1007; server data goes through dealLoginFail.
                    if (result.getDataType() == 1010) {//网络失败
                        data.putInt("loginFailType", LOGIN_FAIL_BAD_NETWORK);
                        data.putString("loginFailErrorcode", String.valueOf(result.getErrorCode()));
                    } else {
                        data.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
                    }
                    setLoginCallback(false, data);
                } else {
                    dealLoginFail(passPortReData);
                }
            }
        });
        mUnionLoginTask.execute();
    }

    /**
     * 登出，回调在 {@link LogoutCallback}
     * @param callback LogoutCallback，用于回调
     */
    public synchronized void logout(LogoutCallback callback) {
        // With no session, the caller is told success at once and no request is sent.
        if (!isLogin()) {
            if (callback != null) {
                callback.onLogoutResult(true);
            }
            SuningLog.e("logout", "has logout.");
            return;
        }

        // A non-empty list means a logout is already running, so the caller joins it.
        if (!mLogoutCallbacks.isEmpty()) {
            addLogoutCallback(callback);
            SuningLog.d("logout", "on logouting...");
            return;
        }

        SuningLog.i("logout", "start to logout...");
        addLogoutCallback(callback);
        // The result reaches onLogoutResult through onResult.
        mLogoutTask = new LogoutTask();
        mLogoutTask.setId(TASK_LOGOUT);
        mLogoutTask.setOnResultListener(this);
        mLogoutTask.execute();

    }

    public void logoutByWeb() {
        // Does the same local cleanup as a successful onLogoutResult without any request, and
        // still tells pending LogoutCallbacks true and posts TYPE_LOGOUT.
        isLogined = false;
        userInfo = null;
        if (receiverList != null) {
            receiverList.clear();
            receiverList = null;
        }

        if (receiverList2 != null) {
            receiverList2.clear();
            receiverList2 = null;
        }

        clearAllCookies();
        clearTGCcookie();

        StatisticsTools.loginOut();
        callbackLogoutResult(true);

        // 通知登出事件
        EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGOUT));
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Must run before any login, autoLogin or receiver update, since it supplies mContext and
        // mLocationService. The application is cast to SNApplication, so any other Application
        // type throws ClassCastException.
        mContext = application;

        // 监听城市地址变化
        mLocationService = (LocationService) ((SNApplication) application).getLocationService();
        // City changes from then on clear the selected receiver through mCityWatcher.
        mLocationService.addCityChangedListener(mCityWatcher);

        // 检查cookie
        checkAndSetLoginCookie();
    }

    @Override
    public void onApplicationDestroy(Application application) {

    }

    @Override
    public void onApplicationExit(Application application) {

    }

    /**
     * Handles password login results. Success goes to afterLogin(false). Failure with server data
     * goes to dealLoginFail, and failure without data gives 1010 for data type 1010 or 1007
     * otherwise.
     */
    public void onPassportLoginResult(SuningNetResult result) {
        if (result.isSuccess()) {
            afterLogin(false);
        } else {
            JSONObject passPortReData = (JSONObject) result.getData();
            if (passPortReData == null) {
                Bundle data = new Bundle();
                if (result.getDataType() == 1010) {//网络失败
                    data.putInt("loginFailType", LOGIN_FAIL_BAD_NETWORK);
                    data.putString("loginFailErrorcode", String.valueOf(result.getErrorCode()));
                } else {
                    data.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
                }
                setLoginCallback(false, data);
            } else {
                dealLoginFail(passPortReData);
            }

        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Results of cancelled tasks are dropped here, which is why login can cancel an older task
        // without its late result reaching the waiters.
        if (task.isCanceled()) {
            return;
        }

        // Unknown ids fall to the default case and are ignored.
        switch (task.getId()) {
            case TASK_QUERY_USER_INFO:
                onQueryUserInfoResult(result);
                break;
            case TASK_LOGIN:
                onPassportLoginResult(result);
                break;
            case TASK_LOGOUT:
                onLogoutResult(result);
                break;
            case TASK_QUERY_RECEIVER_LIST2:
                onQueryReceiverList2Result(result);
                break;
            case TASK_QUERY_RECEIVER_LIST:
                onQueryReceiverListResult(result);
                break;
            case TASK_AUTO_LOGIN:
                onAutoLoginResult(result);
                break;
            case TASK_CORRECT_RECEIVER:
                onCorrectReResult(task, result);
                break;
            default:
                break;

        }
    }

    /**
     * 清空并重新查询收货人列表
     */
    @Deprecated
    public void performReceiverListUpdate() {
        // Drops both cached lists, then forces a refetch of the newer list.
        if (receiverList != null) {
            receiverList.clear();
            receiverList = null;
        }

        if (receiverList2 != null) {
            receiverList2.clear();
            receiverList2 = null;
        }

        // The empty callback is non-null, so it is registered and marks the request as running,
        // and concurrent callers join it.
        queryReceiverList2(true, new QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> receiverList) {
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
            }
        });
    }

    public synchronized void updateMessage(MessageEvent messageEvent) {
        // A null event is ignored: nothing is stored or posted.
        if (messageEvent == null) {
            return;
        }
        SuningSP.getInstance().putPreferencesVal("jalnolia_message_type", messageEvent.messageType);
        // A null or empty numText is stored as "", matching the default in getLatestMessage.
        String numText = TextUtils.isEmpty(messageEvent.numText) ? "" : messageEvent.numText;
        SuningSP.getInstance().putPreferencesVal("jalnolia_message_num_text", numText);
        // Posted after storing, so listeners that call getLatestMessage see the new values.
        EventBusProvider.postEvent(messageEvent);
    }

    /**
     * 更新收货人
     * @param addressNo  选中收货人的地址编号
     */
    public void updateReceiver(final String addressNo) {
        // Clears both cached lists and forces a new fetch; the given address is selected only once
        // the fresh list arrives.
        SuningLog.d("UserService", "updateReceiver: " + addressNo);
        if (receiverList != null) {
            receiverList.clear();
            receiverList = null;
        }

        if (receiverList2 != null) {
            receiverList2.clear();
            receiverList2 = null;
        }

        queryReceiverList2(true, new QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> receiverList) {
                if (receiverList == null) {
                    return;
                }

                // An empty address number just refreshes the list and leaves the selection
                // unchanged.
                if (TextUtils.isEmpty(addressNo)) {
                    return;
                }

                boolean finded = false;
                for (SNReceiver receiver : receiverList) {
                    if (receiver == null) {
                        continue;
                    }

                    // The first match becomes the selection through updateReceiver(receiver,
                    // true), which saves it, updates the location service and starts a correction.
                    if (receiver.getAddressNo().equals(addressNo)) {
                        updateReceiver(receiver, true);
                        finded = true;
                        break;
                    }
                }

                // 未查询到，与选中地址相同，清除选中信息
                if (!finded && mSelectedReceiver != null
                        && mSelectedReceiver.getAddressNo().equals(addressNo)) {
                    // An address missing from the fresh list that is still selected gets cleared;
                    // for example, a selected "A1" removed on the server is dropped from memory
                    // and preferences.
                    clearSelectReceiver();
                }
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 更新收获人
     * @param cPDCode        城市编码
     * @param dPDCode        区编码
     * @param receiverName   收货人姓名
     * @param addressContent 详细地址
     */
    public void updateReceiver(final String cPDCode, final String dPDCode, final String receiverName, final String addressContent) {
        // City code, district code and name are required; a missing one skips the refresh
        // entirely.
        if (TextUtils.isEmpty(cPDCode) || TextUtils.isEmpty(dPDCode) || TextUtils.isEmpty(receiverName)) {
            SuningLog.w("UserService", "B2C code or phone is null.");
            return;
        }

        SuningLog.d("UserService", "updateReceiver: " + addressContent);
        // Both cached lists are dropped so the forced query below fetches fresh data.
        if (receiverList != null) {
            receiverList.clear();
            receiverList = null;
        }

        if (receiverList2 != null) {
            receiverList2.clear();
            receiverList2 = null;
        }

        queryReceiverList2(true, new QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> receiverList) {
                // Null data means there is nothing to match, and the selection stays as it was.
                if (receiverList == null) {
                    return;
                }

                for (SNReceiver snReceiver : receiverList) {

                    if (snReceiver == null) {
                        continue;
                    }

                    SNAddress address = snReceiver.getAddress();
                    if (address == null) {
                        continue;
                    }

                    // Selects the first receiver whose city code, district code, name and address
                    // text all equal the arguments; no match leaves the selection unchanged.
                    if (address.getCityPDCode().equals(cPDCode)
                            && address.getDistrictPDCode().equals(dPDCode)
                            && snReceiver.getReceiverName().equals(receiverName)
                            && snReceiver.getAddressContent().equals(addressContent)) {
                        updateReceiver(snReceiver, true);
                        break;
                    }

                }
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {

            }

        });
    }

    /**
     * 更新收货人
     * @param snReceiver  更新后的收货人
     * @param needCorrect  是否需要校验
     */
    public void updateReceiver(SNReceiver snReceiver, boolean needCorrect) {
        // Null or illegal receivers are ignored and the stored selection is left untouched.
        if (snReceiver == null || snReceiver.isIllegal()) {
            return;
        }

        SuningLog.d("UserService", "updateReceiver: " + snReceiver.toJSONString());

        //收货人地址，保存在本地sp
        saveSPReceiver(snReceiver, KEY_SELECTED_RECEIVER);
        // Keeps a separate copy made by a JSON round trip, so the caller's object can change
        // without altering the selection.
        mSelectedReceiver = SNReceiver.getSNReceiver(snReceiver.toJSONString());

        // Needs mLocationService from onApplicationCreate. mCityWatcher is passed along with the
        // new address; that watcher clears the selection on a city change.
        mLocationService.updateAddressExclude(mSelectedReceiver.getAddress(), mCityWatcher);

        // Corrected receivers come back through needCorrect false, so correction runs at most one
        // round per update.
        if (!needCorrect) {
            return;
        }
        // 需要校验

        correctReceiver(mSelectedReceiver, new QueryReceiverCallback() {
            @Override
            public void onQueryResult(SNReceiver receiver) {
                if (receiver != null) {
                    // A null result, meaning failure or incomplete input, keeps the uncorrected
                    // selection already saved.
                    updateReceiver(receiver, false);
                }
            }
        });
    }

    /**
     * city 切换监听
     */
    private LocationService.CityWatcher mCityWatcher = new LocationService.CityWatcher() {

        @Override
        public void onCityChanged(SNAddress oldAddress, SNAddress address) {
            SuningLog.d("UserServie", "City Changed, clear Receiver.");
            // A city change drops the selected receiver in memory and in preferences.
            clearSelectReceiver();
        }
    };

    /**
     * 数据库创建不处理
     */
    private DBWatcher mDBWatcher = new DBWatcher() {

        // Both database callbacks are empty.
        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    };

    @Override
    public boolean serve(Context context, String operation, Bundle params) {
        // Every operation is answered with false, and params are not read.
        return false;
    }

    @Override
    public boolean serve(Context context, String operation, Bundle params, ServeCallback callback) {
        // Also answers false for every operation and leaves the callback uncalled.
        return false;
    }
}
