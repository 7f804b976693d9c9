/*
 * Lists the user's phone recharge history page by page. initViews reads the customer number once,
 * builds a PhonePayHistoryAdapter around the handler and binds it. A 30002 message on that handler
 * calls requestHistory, which asks PhoneChargeOrderListTask for the adapter's current page. The
 * reply, task id 30001, reaches handleHistoryResult, which sets the page count and hands the
 * parsed records to the adapter; a login error (code 3) goes through loginListener, which repeats
 * the request.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.custom.pading.PullUpLoadListView;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.listadapter.PhonePayHistoryAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.PhoneChargeOrderListTask;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPhonePayHistoryActivity extends SuningActivity {

    private PullUpLoadListView listView;
    private PhonePayHistoryAdapter adapter;
    /**
     * Holds the empty string when there is no user info or its custNum is empty, so the request
     * never receives null.
     */
    private String custNum;

    /**
     * The adapter is given this handler; only what 30002 starts a request, and other messages are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 30002:
                    requestHistory();
                    break;
                default:
                    break;
            }
        }
    };
    public SuningNetTask.OnResultListener netListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            int taskId = task.getId();
            switch (taskId) {
                case 30001:
                    handleHistoryResult(result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化Views
     */
    private void initViews() {
        UserService userService = getUserService();
        listView = (PullUpLoadListView) findViewById(R.id.history_listview);
        custNum = userService.getUserInfo() == null || TextUtils.isEmpty(userService.getUserInfo().custNum)
                ? "" : userService.getUserInfo().custNum;
        adapter = new PhonePayHistoryAdapter(this, handler);
        listView.setAdapter(adapter);
    }

    /**
     * Reads the page from the existing adapter; if none exists, a new adapter is created to read
     * its page, and it is not bound to the list here.
     */
    private void requestHistory() {
        int currentPage;
        if (adapter != null) {
            currentPage = adapter.getPage();
        } else {
            adapter = new PhonePayHistoryAdapter(this, handler);
            currentPage = adapter.getPage();
        }
        PhoneChargeOrderListTask task = new PhoneChargeOrderListTask();
        task.setId(30001);
        task.setOnResultListener(netListener);
        task.setQueryParams(custNum, currentPage + "");
        task.execute();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.phone_recharge_history_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_recharge, true);
        String title = this.getResources().getString(R.string.phone_recharge_history);
        setHeaderTitle(title);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) finishes the activity; the method always
        // returns false, so no key event is marked as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    LoginListener loginListener = new LoginListener() {

        @Override
        public void onLoginResult(int result) {
            // Requests again whatever the login result is.
            requestHistory();
        }
    };

    private void handleHistoryResult(SuningNetResult result) {
        // With no adapter, a new one is bound and this reply's data is not used. A missing
        // "totalPages" falls back to 1, while "5" sets five pages. When no records parse, any
        // errorDesc is shown as a toast, and the adapter still gets a successful load with a null
        // list.
        if (result.isSuccess()) {
            if (adapter == null) {
                adapter = new PhonePayHistoryAdapter(this, handler);
                listView.setAdapter(adapter);
            } else {
                JSONObject object = (JSONObject) result.getData();
                String totalPages = object.optString("totalPages");
                if (TextUtils.isEmpty(totalPages)) {
                    totalPages = "1";
                }
                adapter.setTotalPages(Integer.parseInt(totalPages));
                List<JSONObject> records = parseAccountInfo((JSONObject) result.getData());
                if (records == null) {
                    String error = ((JSONObject) result.getData()).optString("errorDesc");
                    if (!TextUtils.isEmpty(error)) {
                        displayToast(error);
                    }
                }
                adapter.onDataLoaded(true, records);
            }
        } else if (3 == result.getErrorCode()) {
            gotoLogin(loginListener);
        } else {
            adapter.onDataLoaded(false, null);
        }
    }

    /**
     * Returns null, not an empty list, when "accountInfo" is absent or empty; an array of 3 gives
     * 3 entries, and optJSONObject adds null for any entry that is not an object.
     */
    public List<JSONObject> parseAccountInfo(JSONObject allAccount) {
        List<JSONObject> accountInfo = null;
        JSONArray result = allAccount.optJSONArray("accountInfo");
        if (result != null && result.length() > 0) {
            accountInfo = new ArrayList<JSONObject>();
            int count = result.length();
            for (int i = 0; i < count; i++) {
                accountInfo.add(result.optJSONObject(i));
            }
        }
        return accountInfo;
    }
}
