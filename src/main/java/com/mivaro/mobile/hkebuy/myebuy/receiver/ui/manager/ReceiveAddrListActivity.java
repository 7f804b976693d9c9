/*
 * Shows the signed-in user's shipping addresses and lets them edit one, add one, or long-press to
 * delete one after a confirm dialog. onCreate finds the views, wires the listeners and creates the
 * reusable query and delete tasks. It then queries at once, or after a successful login. Results
 * come back through onNetResult and are routed by task id: 1000 for the query, 1001 for the
 * delete. receiverList is the same list instance the adapter reads, so it is refilled or trimmed
 * in place and the adapter is notified. A RESULT_OK return from the edit screen re-runs the query.
 */
package com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.address.DeleteAddressTask;
import com.mivaro.mobile.hkebuy.address.QueryContactInfosTask;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 收货地址管理
 */
public class ReceiveAddrListActivity extends SuningActivity {
    /** 收货地址列表 */
    private List<SNReceiver> receiverList = new ArrayList<>();
    private ListView listView;
    private LinearLayout noDataLayout;
    private TextView noDataMessage;
    private Button noDataAddButton;
    private ViewGroup bottomLayout;
    private Button addAddressButton;
    private ReceiveAddrAdapter adapter;
    /**
     * Created once in initData and reused for every list query; its id 1000 routes its results.
     */
    private QueryContactInfosTask queryTask;
    /**
     * Created once in initData and reused for every delete; its id 1001 routes its results.
     */
    private DeleteAddressTask deleteTask;

    /**
     * True while the list is shown, false while the empty view is.
     */
    private boolean hasData = false;


    /** 列表的点击事件 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*--------统计--------*/
            int oId = 90 + position;
            if (oId < 100) {
                StatisticsTools.setClickEvent("8980010" + oId);
            } else {
                StatisticsTools.setClickEvent("898001" + oId);
            }
            // A position beyond the current list opens nothing.
            if (receiverList != null && receiverList.size() > position) {
                SNReceiver receiver = receiverList.get(position);
                Intent intent = new Intent();
                // The entry travels with edit_state 1, and request code 10 lets onActivityResult
                // reload the list on return.
                intent.putExtra("editing_receiver", receiver);
                intent.putExtra("edit_state", 1);
                intent.setClass(ReceiveAddrListActivity.this, ReceiveAddrEditActivity.class);
                startActivityForResult(intent, 10);
            }
        }
    };

    /** 列表的长按事件 */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // 删除某条地址
            View.OnClickListener physicalListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("89800136");

                    if (isNetworkAvailable()) {
                        deleteTask.setAddrNum(receiverList.get(position).getAddressNo());
                        deleteTask.setCustNum(getUserService().getCustNum());
                        executeNetTask(deleteTask);
                    } else {
                        displayToast(R.string.network_withoutnet);
                    }
                }
            };
            // The cancel handler only records a click event.
            View.OnClickListener homeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("89800137");

                }
            };
            String message = getString(R.string.shoppingcart_delete_address_or_not);
            String physicalStore = getString(R.string.pub_confirm);
            String homePurchase = getString(R.string.pub_cancel);
            // The title is empty. The confirm text is paired with the delete handler and the
            // cancel text with the event-only handler.
            displayDialog("", message, physicalStore, physicalListener, homePurchase, homeListener);
            // Returning true consumes the long press, so the item click that opens the editor does
            // not also fire.
            return true;
        }
    };

    /**
     * Called with the address number returned by a successful delete. It first drops the number
     * from the user service's list, then the first matching local entry. The adapter is notified
     * even when nothing matched or the number is empty, and the empty view replaces the list once
     * no entries remain.
     */
    private void removeReceiver(String addressNum) {
        if (!TextUtils.isEmpty(addressNum)) {
            removeReceiverFromUserService(addressNum);
            int size = receiverList.size();
            for (int i = 0; i < size; i++) {
                // Only the stored number is trimmed before comparing. The break stops at the first
                // match, so a duplicate entry stays in the list.
                if (addressNum.equals(receiverList.get(i).getAddressNo().trim())) {
                    receiverList.remove(i);
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();

        if (receiverList == null || receiverList.size() == 0) {
            showEmptyView();
        }
    }

    /**
     * Removes the first non-null entry whose number equals addressNum exactly, without trimming,
     * from the list getReceiverList returns. An empty number returns at once.
     */
    private void removeReceiverFromUserService(String addressNum) {
        if (TextUtils.isEmpty(addressNum)) {
            return;
        }

        List<SNReceiver> receivers = getUserService().getReceiverList();

        if (receivers != null && receivers.size() > 0) {
            for (int i = 0; i < receivers.size(); i++) {
                SNReceiver receiver = receivers.get(i);
                if (receiver != null && addressNum.equals(receiver.getAddressNo())) {
                    receivers.remove(receiver);
                    break;
                }
            }
        }
    }

    /** 初始化数据 */
    private void initData() {
        // The adapter wraps receiverList itself, so later clear, addAll and remove calls show
        // after notifyDataSetChanged.
        adapter = new ReceiveAddrAdapter(this, receiverList);
        listView.setAdapter(adapter);

        queryTask = new QueryContactInfosTask();
        // onNetResult switches on these ids, so changing one here needs the same change there.
        queryTask.setId(1000);
        deleteTask = new DeleteAddressTask();
        deleteTask.setId(1001);
    }

    /** 设置监听 */
    private void setListeners() {
        // Runs before initData in onCreate. That order works because the handlers read the adapter
        // and the tasks only when they fire.
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        addAddressButton.setOnClickListener(addClickListener);
        noDataAddButton.setOnClickListener(addClickListener);
    }

    /** 新增收货地址 */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both add buttons send the same event; the switch only decides whether an event is
            // sent at all.
            switch (v.getId()) {
                case R.id.btn_add_address:
                    StatisticsTools.setClickEvent("898001089");
                    break;
                case R.id.btn_nodata_add:
                    StatisticsTools.setClickEvent("898001089");
                    break;
                default:
                    break;
            }
            Intent intent = new Intent();
            intent.setClass(ReceiveAddrListActivity.this, ReceiveAddrEditActivity.class);
            // edit_state 0 together with request code 60 marks the add flow, as opposed to 1 and
            // 10 for editing.
            intent.putExtra("edit_state", 0);
            startActivityForResult(intent, 60);
        }
    };

    /** 初始化控件 */
    private void findViews() {
        bottomLayout = (ViewGroup) findViewById(R.id.layout_bottom);
        addAddressButton = (Button) findViewById(R.id.btn_add_address);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_nodata_add);
        noDataMessage = (TextView) findViewById(R.id.txt_address_nodata_msg);
        noDataAddButton = (Button) findViewById(R.id.btn_nodata_add);
        listView = (ListView) findViewById(R.id.order_listview);
    }

    /**
     * Called after a query returns at least one entry.
     */
    private void showList() {
        hasData = true;

        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();

        noDataLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called when a query returns no entries, when a query fails with one specific error code, or
     * when the last entry is deleted.
     */
    private void showEmptyView() {
        hasData = false;

        listView.setVisibility(View.GONE);
        noDataMessage.setText(R.string.no_address_list);

        noDataLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.shoppingcart_address_list_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the add screen (60) or the edit screen (10) reloads the
        // list; any other return leaves it as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 60 || requestCode == 10) {
                queryTask.setCustNum(getUserService().getCustNum());
                executeNetTask(queryTask);
            }
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Either state sends the same event before the default back handling.
        if (hasData) {
            StatisticsTools.setClickEvent("898001088");
        } else {
            StatisticsTools.setClickEvent("898001088");
        }
        return super.onBackKeyPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before setListeners and initData because both use the view fields.
        // initData must run before the query below because it creates queryTask.
        setContentView(R.layout.activity_address_base, true);
        setHeaderTitle(R.string.address_manage_title);
        setSatelliteMenuVisible(true);
        findViews();
        setListeners();
        initData();
        // 如果登录判断是否有地址
        if (isLogin()) {
            queryTask.setCustNum(getUserService().getCustNum());
            executeNetTask(queryTask);
        } else {
            // Without a login, the query waits for the login flow and runs only on result code 1.
            // Any other result leaves an empty adapter and changes the visibility of neither the
            // list nor the empty view.
            gotoLogin(new LoginListener() {
                @Override
                public void onLoginResult(int resultCode) {
                    if (resultCode == 1) {
                        queryTask.setCustNum(getUserService().getCustNum());
                        executeNetTask(queryTask);
                    }
                }
            });
        }

        //统计收货地址页面
        getPageStatisticsData().setPageName(getStatisticsTitle());
        //设置第一层级名称
        getPageStatisticsData().setLayer1("10009");
        //设置第三层级名称
        getPageStatisticsData().setLayer3("null/null");
        //设置第四层级名称
        getPageStatisticsData().setLayer4(getString(R.string.layer4_myebuy_address));
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        // A null task yields -1, which matches neither branch, so the result is ignored.
        int id = task != null ? task.getId() : -1;
        if (id == 1000) {
            if (result == null) {
                return;
            } else if (result.isSuccess()) {
                List<SNReceiver> receiverDatas;
                // The query's data is cast unchecked to the address list.
                receiverDatas = (List<SNReceiver>) result.getData();
                // The contents are replaced in place rather than assigning a new list, which keeps
                // the adapter's reference valid.
                if (receiverDatas != null && receiverDatas.size() >= 1) {
                    receiverList.clear();
                    receiverList.addAll(receiverDatas);
                    showList();
                } else {
                    showEmptyView();
                }
            } else {
                // Only this error code switches to the empty view; any other failure leaves the
                // current view untouched.
                if (result.getErrorCode() == 0x00001003) {
                    showEmptyView();
                }
            }
        } else if (id == 1001) {
            if (result == null) {
                return;
            } else if (result.isSuccess()) {
                // The delete result carries the removed address number. It drops the entry
                // locally, then a success toast shows, then the user service is updated with the
                // same number.
                String deleteAddrNum = (String) result.getData();
                removeReceiver(deleteAddrNum);
                displayToast(R.string.shoppingcart_delete_address_success);
                getUserService().updateReceiver(deleteAddrNum);
            } else if (result.getErrorCode() == 0x00001101) {
                gotoLogin();
            } else if (result.getErrorCode() == 0x00001007) {
                displayToast(R.string.shoppingcart_delete_address_fail);
            }
        }
    }
}
