/*
 * Lets the user pick, add, edit, delete or set as default a receiving address during checkout,
 * showing the addresses in two groups of an expandable list with a pinned group header. The
 * address list either comes in the launching Intent or is fetched with a ContactListRequest;
 * showAddressLists splits it by isHomeDelivery() and hands both parts to DeliveryAddressAdapter,
 * which reports row actions back through the listener methods. Network responses are told apart by
 * the id set before executeNetTask (1 save, 2 delete, 3 set default, 4 list) and routed in
 * onNetResult; a successful delete or set-default reloads the list. Tapping a row saves it as the
 * order address, and on success the activity returns RESULT_OK. Editor screens are started with
 * request code 1, so their results come back through onActivityResult.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.shopcart.ui.StatisticsTracker;
import com.mivaro.mobile.hkebuy.service.shopcart.event.ShopcartEvent;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.PinnedGrpHeaderExpandableListView;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.util.PriceFormatter;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ErrorInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2Info;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.ItemTag;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.CartItemsResult;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.ContactListRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.ModifyContactRequest;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.request.RecDeliveryRequest;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SelectDeliveryInfoActivity extends SuningActivity implements PinnedGrpHeaderExpandableListView.HeaderUpdateListener,
    ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
    DeliveryAddressAdapter.OnAddressActionListener, AdapterView.OnItemLongClickListener
{
    /**
     * Passed as the class tag in the setMonitorInfo call of every request built here.
     */
    private final String className = SelectDeliveryInfoActivity.class.getName();
    private PinnedGrpHeaderExpandableListView listView;
    private DeliveryAddressAdapter adapter;
    /**
     * The current address from the "delivery_info" extra; refreshAdapter uses it to preselect a
     * row, either by aId or by matching fields.
     */
    private Cart2DeliveryInfo deliveryInfo;
    /**
     * Read only when the Intent has no "from" extra. It is passed to the adapter, and together
     * with a short delivery list it triggers refreshPickState in showAddressLists.
     */
    private boolean pickSupport;
    /**
     * When true, showAddressLists gives the adapter null for its second group, so only the entries
     * kept in pickList are listed.
     */
    private boolean pickSupportSwitch;
    /**
     * Set to true whenever the "pick_support_cshop" extra exists, whatever its value; it is
     * forwarded to the editor only when true.
     */
    private boolean pickSupportCshop;
    /**
     * Handed to the adapter as its selected pickup id.
     */
    private String pickServiceTerms;
    private Cart2Info cart2Info;
    /**
     * Defaults to 0 when the Intent lacks "cart2_fare_amount"; it is only used to build the
     * adapter.
     */
    private double fareAmount;
    private View emptyView;

    /**
     * Both lists hold the split from the latest showAddressLists and stay null until the first
     * list arrives. deliveryList keeps every non-home entry even when the adapter was given null
     * for that group.
     */
    private List<Cart2DeliveryInfo> pickList;
    private List<Cart2DeliveryInfo> deliveryList;

    /** 从结算页面跳转过来的 */
    private String from;

    /**
     * Non-null only when the Intent carried "cart2_contact_list"; initData then shows it without a
     * network call.
     */
    private List<Cart2DeliveryInfo> contactList;

    /**
     * Null unless the Intent carries "zsn_run_type"; forwarded unchanged to every contact request
     * and editor Intent.
     */
    private String zsnRunType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart2_select_address, true);
        setSatelliteMenuVisible(false);
        setHeaderTitle(R.string.change_receive_address);
        // Page statistics are filled before initData, which may start the list request at once.
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3(getString(R.string.layer3_null_null));
        getPageStatisticsData().setLayer4(getString(R.string.layer4_trade_recevier_list));

        initData();
    }

    private void initData()
    {
        // readIntent must run first, because initViews builds the adapter from fareAmount,
        // pickSupport and pickServiceTerms, and the branch below tests contactList.
        readIntent();
        initViews();

        if (contactList == null)
        { // 未通过cart2Info中获取自提数据.请求接口获取数据
            requestAddressList();
        }
        else
        {
            showAddressLists(contactList);
        }

    }

    @Override
    protected boolean onBackKeyPressed()
    {
        // Which click event is sent depends on whether the adapter's first group holds at least
        // one address; a null or empty outer list counts as empty.
        if (adapter != null && adapter.deliveryInfoLists != null && adapter.deliveryInfoLists.size() > 0 && adapter.deliveryInfoLists.get(0) != null
            && adapter.deliveryInfoLists.get(0).size() > 0)
        {
            StatisticsTools.setClickEvent("1190509");
        }
        else
        {
            StatisticsTools.setClickEvent("1190502");
        }

        // RESULT_CANCELED, so the caller treats a back press as no change.
        setResult(RESULT_CANCELED);
        return super.onBackKeyPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public String getStatisticsTitle()
    {
        return getString(R.string.shoppingcart_address_list_title);
    }

    private void readIntent()
    {
        Intent mIntent = getIntent();
        // With no Intent, every field keeps its default, so contactList stays null and initData
        // requests the list from the server.
        if (mIntent == null)
        {
            return;
        }

        // When launched with "from", only the source and the current address are read, so the pick
        // flags stay false, cart2Info stays null and the list is always fetched.
        if (mIntent.hasExtra("from"))
        {
            from = mIntent.getStringExtra("from");
            deliveryInfo = (Cart2DeliveryInfo) mIntent.getParcelableExtra("delivery_info");
        }
        else
        {
            deliveryInfo = (Cart2DeliveryInfo) mIntent.getParcelableExtra("delivery_info");
            pickSupport = mIntent.getBooleanExtra("pick_support", false);
            pickSupportSwitch = mIntent.getBooleanExtra("pick_support_switch", false);
            pickServiceTerms = mIntent.getStringExtra("pick_service_terms");
            pickSupportCshop = mIntent.hasExtra("pick_support_cshop");
            cart2Info = mIntent.getParcelableExtra("cart2_info");
            if (mIntent.hasExtra("cart2_contact_list"))
            {
                contactList = mIntent.getParcelableArrayListExtra("cart2_contact_list");
            }
        }
        // Read on both paths.
        fareAmount = mIntent.getDoubleExtra("cart2_fare_amount", 0);

        if (mIntent.hasExtra("zsn_run_type"))
        {
        	zsnRunType = mIntent.getStringExtra("zsn_run_type");
        }
    }

    private void initViews()
    {
        listView = (PinnedGrpHeaderExpandableListView) findViewById(R.id.lv_cart2_sa);

        // The adapter is created once here; later loads only replace its data through
        // updateDeliveryData.
        adapter = new DeliveryAddressAdapter(this, fareAmount, pickSupport);
        adapter.setSelectedPickupId(pickServiceTerms);
        listView.setAdapter(adapter);
        adapter.setOnAddressActionListener(this);
        listView.setOnGroupClickListener(this, true);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);

        emptyView = findViewById(R.id.ll_cart2_sa_empty);
        // The empty-state button opens the editor in add mode with delivery type 1 and sends the
        // same click event as adding from a type-1 header that already has entries.
        emptyView.findViewById(R.id.btn_cart2_sa_empty_add_Pick).setOnClickListener(emptyAddClickListener);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Called after each data refresh so every group is open; onGroupClick consumes group clicks,
     * so they stay open.
     */
    private void expandAllGroups()
    {
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            listView.expandGroup(i);
        }
    }

    private void requestAddressList()
    {
        // Every reload after a delete, a set-default or an editor returning RESULT_OK goes through
        // here; id 4 sends the response to handleAddressList.
        ContactListRequest request = new ContactListRequest("0", zsnRunType);
        request.setLoadingType(1);
        request.setMonitorInfo(StatisticsTracker.Module.CART2, className, "ccf-gwc2-20145", "");
        request.setId(4);
        executeNetTask(request);
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result)
    {
        super.onNetResult(task, result);
        // Dispatches on the id each request was given before executeNetTask; unknown ids are
        // ignored.
        switch (task.getId())
        {
            case 1:
                onSaveAddressResult((RecDeliveryRequest) task, result);
                break;
            case 2:
                onDeleteResult(result);
                break;
            case 3:
                onSetDefaultResult(result);
                break;
            case 4:
                handleAddressList(result);
                break;
            default:
                break;
        }
    }

    public void onSuningEvent(ShopcartEvent event)
    {
        // The event data must read "name#mobile". For example, "a#b" splits into two parts and is
        // applied, while "a#b#c" or "a#" (split drops the trailing empty part) gives the wrong
        // count and is ignored.
        if (event != null && event.id == ShopcartEvent.ID_CART2_UPDATE_RECEIVER)
        {
            String message = (String) event.data;
            if (!TextUtils.isEmpty(message))
            {
                String[] msg = message.split("#");
                if (msg.length != 2)
                {
                    return;
                }
                // Only a recommended pickup point at the head of deliveryList takes the new
                // receiver name and mobile; the adapter is then refilled with both stored lists.
                if (!deliveryList.isEmpty() && deliveryList.get(0).recommendPick)
                {
                    deliveryList.get(0).receiverName = msg[0];
                    deliveryList.get(0).receiverMobile = msg[1];
                    adapter.updateDeliveryData(pickList, deliveryList);
                }
            }
        }
    }

    @Override
    public void showNetworkErrorToast()
    {
        ToastUtil.showToast(R.string.request_error_no_connection);
    }

    private void handleAddressList(SuningNetResult result)
    {
        // On success the payload is taken as the full contact list; on failure the server message
        // is shown, or a default text when that message is empty.
        if (result.isSuccess())
        {
            @SuppressWarnings("unchecked")
            List<Cart2DeliveryInfo> contactList = (List<Cart2DeliveryInfo>) result.getData();
            showAddressLists(contactList);
        }
        else
        {
            if (TextUtils.isEmpty(result.getErrorMessage()))
            {
                displayToast(R.string.act_cart2_error_default);
            }
            else
            {
                displayToast(result.getErrorMessage());
            }
        }
    }

    private void showAddressLists(List<Cart2DeliveryInfo> contactList)
    {
        List<Cart2DeliveryInfo> pickList = new ArrayList<Cart2DeliveryInfo>();
        List<Cart2DeliveryInfo> deliveryList = new ArrayList<Cart2DeliveryInfo>();

        // Entries with isHomeDelivery() true go to pickList and the rest to deliveryList. For
        // three entries of which two are home delivery, pickList gets two and deliveryList gets
        // one.
        for (Cart2DeliveryInfo info : contactList)
        {
            if (info.isHomeDelivery())
            {
                pickList.add(info);
            }
            else
            {
                deliveryList.add(info);
            }
        }

        // 不支持，那么自提的东西不显示喽
        refreshAdapter(pickList, pickSupportSwitch ? null : deliveryList);

        // Example: with pickSupport true, four entries in deliveryList and a cart2Info that has
        // basicInfo, basicInfo refreshes its pick state. With five entries it is skipped, which is
        // the same count at which onShipTypeClick refuses to add a type-2 address.
        if (pickSupport && deliveryList.size() < 5 && cart2Info != null && cart2Info.basicInfo != null)
        {
            cart2Info.basicInfo.refreshPickState();
        }

        // Stored after the adapter refresh so that later limit checks and recommended-pick updates
        // see the full split, not the argument that may have been nulled.
        this.pickList = pickList;
        this.deliveryList = deliveryList;

        onAddressDataReady();
    }

    private void onAddressDataReady()
    {
    }

    private void refreshAdapter(List<Cart2DeliveryInfo> pickList, List<Cart2DeliveryInfo> deliveryList)
    {
        // New data always hides the empty view, and the sticky-header listener is attached again
        // on every refresh.
        emptyView.setVisibility(View.GONE);
        listView.setOnHeaderUpdateListener(this); // 设置分组粘纸头
        adapter.updateDeliveryData(pickList, deliveryList);
        expandAllGroups();

        // Preselection: with no current address nothing is marked; a non-empty aId is marked
        // directly; otherwise pickList is searched.
        if (deliveryInfo == null)
        {
            return;
        }
        if (!TextUtils.isEmpty(deliveryInfo.aId))
        {
            adapter.setSelectedAddressId(deliveryInfo.aId);
            return;
        }
        if (pickList == null)
        {
            return;
        }
        // The first pickList entry whose province, city, district, town, receiver name and mobile
        // all equal the current address is selected by its aId, and later matches are ignored. For
        // example, a current address with an empty aId but the same six fields as the second entry
        // selects that second entry.
        for (Cart2DeliveryInfo info : pickList)
        {
            if (info.provinceCode.equals(deliveryInfo.provinceCode) && info.cityCode.equals(deliveryInfo.cityCode)
                && info.districtCode.equals(deliveryInfo.districtCode) && info.townCode.equals(deliveryInfo.townCode)
                && info.receiverName.equals(deliveryInfo.receiverName) && info.receiverMobile.equals(deliveryInfo.receiverMobile))
            {
                adapter.setSelectedAddressId(info.aId);
                break;
            }
        }
    }

    private void setDefaultAddress(Cart2DeliveryInfo info)
    {
        // Id 3 routes the response to onSetDefaultResult.
        ModifyContactRequest request = new ModifyContactRequest("2", zsnRunType);
        request.setMonitorInfo(StatisticsTracker.Module.CART2, className, "ccf-gwc2-20140", "");
        request.setDeliveryInfo(info);
        request.setId(3);
        executeNetTask(request);
    }

    // 选中地址时同步设为默认，不处理返回结果
    private void syncDefaultAddress(Cart2DeliveryInfo info)
    {
        // Builds the same "2" request as setDefaultAddress, but gives it no id, uses loading type
        // 0 and calls execute() directly instead of going through executeNetTask.
        ModifyContactRequest request = new ModifyContactRequest("2", zsnRunType);
        request.setMonitorInfo(StatisticsTracker.Module.CART2, className, "ccf-gwc2-20140", "");
        request.setDeliveryInfo(info);
        request.setLoadingType(0);
        request.execute();
    }

    private void onSetDefaultResult(SuningNetResult result)
    {
        // Success reloads the whole list so the new default comes from server data; failure only
        // shows a toast and leaves the list as it was.
        if (result.isSuccess())
        {
            displayToast(R.string.cart2_address_update_default_suc);
            requestAddressList();
        }
        else
        {
            displayToast(R.string.cart2_address_update_default_failure);
        }
    }

    private void deleteAddress(Cart2DeliveryInfo info)
    {
        // Uses operation "3", where set-default uses "2"; id 2 routes the response to
        // onDeleteResult.
        ModifyContactRequest request = new ModifyContactRequest("3", zsnRunType);
        request.setMonitorInfo(StatisticsTracker.Module.CART2, className, "ccf-gwc2-20140", "");
        request.setDeliveryInfo(info);
        request.setId(2);
        executeNetTask(request);
    }

    private void onDeleteResult(SuningNetResult result)
    {
        // As with set-default, only success triggers a reload; a failure toast leaves the list as
        // it is.
        if (result.isSuccess())
        {
            displayToast(R.string.shoppingcart_delete_address_success);
            requestAddressList();
        }
        else
        {
            displayToast(R.string.shoppingcart_delete_address_fail);
        }
    }

    private void openAddressEditor(Cart2DeliveryInfo info, int deliveryType)
    {
        // action_type is 1 (add) when info is null and 2 (edit) otherwise, and the delivery type
        // comes from the caller. Request code 1 brings the editor's result to the first case of
        // onActivityResult.
        Intent intent = new Intent(this, UpdateDeliveryInfoActivity.class);
        // 从结算页面跳转过来
        if (!TextUtils.isEmpty(from))
        {
            intent.putExtra("from", from);
        }

        intent.putExtra("cart2_info", cart2Info);
        intent.putExtra("delivery_info", info);
        intent.putExtra("action_type", info == null ? 1 : 2);
        intent.putExtra("delivery_type", deliveryType);
        if (pickSupportCshop)
        {
            intent.putExtra("pick_support_cshop", true);
        }
        intent.putExtra("zsn_run_type", zsnRunType);
        startActivityForResult(intent, 1);
    }

    private void saveAddress(Cart2DeliveryInfo deliveryInfo)
    {
        RecDeliveryRequest request = new RecDeliveryRequest(R.string.bps_emodule_save_address);
        // The address's hasSavedInfo value is passed as the request's address flag.
        request.setAddressFlag(deliveryInfo.hasSavedInfo);
        request.setMonitorInfo(StatisticsTracker.Module.CART2, className, "ccf-gwc2-20156", "");
        // 编辑收货地址请求参数中要加上cartId.
        String cartId = "";
        // cartId stays "" when no cart2Info was passed, as when the activity is launched with
        // "from".
        if (cart2Info != null)
        {
            cartId = cart2Info.getCartId();
        }
        request.setDeliveryParams(cartId, deliveryInfo);

        request.setId(1);
        // The address travels as the request tag so that onSaveAddressResult knows which entry was
        // saved; id 1 routes the response there.
        request.setTag(deliveryInfo);
        executeNetTask(request);
    }

    private void onSaveAddressResult(RecDeliveryRequest request, SuningNetResult result)
    {
        // Branch order: a failed call shows its message. A successful call with a successful
        // payload updates the local address state and then either shows the price-change dialog or
        // returns RESULT_OK. Otherwise a displayable error offers to leave checkout, a flagged
        // message offers to update the area, and anything else is shown as a toast.
        Cart2DeliveryInfo deliveryInfo = (Cart2DeliveryInfo) request.getTag();
        if (result.isSuccess())
        {
            CartItemsResult data = (CartItemsResult) result.getData();
            if (data.isSuccess())
            {
                // The local update runs before the price-change dialog, so it stays applied
                // whichever button the user then picks.
                applyAddressUpdate(deliveryInfo);
                if (data.hasPriceChange())
                {
                    showPriceChangeDialog();
                }
                else
                {
                    setResult(RESULT_OK);
                    finish();
                }
            }
            else if (data.hasDisplayableError())
            {
                showExitCart2Dialog();
            }
            else if (!TextUtils.isEmpty(data.getFlaggedErrorMessage()))
            {
                showUpdateAreaDialog(deliveryInfo);
            }
            else
            {
                Cart2ErrorInfo item = data.getFlaggedError();
                // The flagged error item is shown only when cart2Info exists; otherwise the first
                // error message is used, then a default text if that is empty.
                if (cart2Info != null && item != null && !TextUtils.isEmpty(item.errorMessage))
                {
                    displayToast(item.errorMessage);
                }
                else
                {
                    String msg = data.getFirstErrorMessage();
                    if (TextUtils.isEmpty(msg))
                    {
                        displayToast(R.string.act_cart2_error_default);
                    }
                    else
                    {
                        displayToast(msg);
                    }
                }
            }
        }
        else
        {
            if (TextUtils.isEmpty(result.getErrorMessage()))
            {
                displayToast(R.string.act_cart2_error_default);
            }
            else
            {
                displayToast(result.getErrorMessage());
            }
        }
    }

    private void applyAddressUpdate(Cart2DeliveryInfo info)
    {
        // Home-delivery entries update the user's receiver by aId; other entries are converted
        // with toSNAddress and pushed to the location service.
        if (info.isHomeDelivery())
        {
            getUserService().updateReceiver(info.aId);
        }
        else
        {
            getLocationService().updateAddress(info.toSNAddress());
        }
    }

    @Override
    public void onEditAddress(int groupPosition, int childPosition)
    {
        // Recommended pickup points open no editor and send no click event. Other entries open the
        // editor with delivery type 1 for home delivery and 2 otherwise, and sourceType "02"
        // selects a separate click event.
        Cart2DeliveryInfo info = adapter.getChild(groupPosition, childPosition);
        // 推荐自提点不能编辑
        if (!info.recommendPick)
        {
            openAddressEditor(info, info.isHomeDelivery() ? 1 : 2);
            if (info != null && TextUtils.equals("02", info.sourceType))
            {
                StatisticsTools.setClickEvent("772006001");
            }
            else
            {
                StatisticsTools.setClickEvent("1190718");
            }
        }
    }

    @Override
    public void onShipTypeClick(boolean canAdded, int shipType)
    {
        // Type 1 only records whether its group already had entries. Type 2 refuses a sixth entry:
        // with five in deliveryList, the limit alert is shown and nothing opens.
        if (shipType == 1)
        {
            if (canAdded)
            {
                StatisticsTools.setClickEvent("1190501");
            }
            else
            {
                StatisticsTools.setClickEvent("1190504");
            }
        }
        else if (shipType == 2)
        {
            StatisticsTools.setClickEvent("772006003");
            if (deliveryList != null && deliveryList.size() == 5)
            {
                displayAlertMessag(getString(R.string.act_cart2_address_limit_pick_new));
                return;
            }
        }

        // The overall limit applies to both types. For example, when getAddressLimit() returns 20,
        // 16 pick and 4 delivery entries show addressLimitText in an alert instead of opening the
        // editor.
        if (pickList != null && deliveryList != null && cart2Info != null
            && ((pickList.size()) + (deliveryList.size()) == cart2Info.deliveryInfo.getAddressLimit()))
        {
            displayAlertMessag(getString(R.string.act_cart2_address_limit_all, cart2Info.deliveryInfo.addressLimitText));
            return;
        }
        // Passing null opens the editor in add mode.
        openAddressEditor(null, shipType);
    }

    private OnClickListener emptyAddClickListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            if (v.getId() == R.id.btn_cart2_sa_empty_add_Pick)
            {
                StatisticsTools.setClickEvent("1190501");
                openAddressEditor(null, 1);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1: // 添加和修改地址
                // A child result carrying "to_cart2" or "exit_cart2" is passed straight to this
                // activity's caller with RESULT_OK, whatever the child's result code; otherwise
                // only RESULT_OK triggers a reload.
                if (data != null && (data.hasExtra("to_cart2") || data.hasExtra("exit_cart2")))
                {
                    setResult(RESULT_OK, data);
                    finish();
                }
                else if (resultCode == RESULT_OK)
                {
                    requestAddressList();
                }
                break;
            case 2:// 选择推荐自提点
                // A returned recommended pickup point is put first. For example, deliveryList
                // [R_old, A, B] with R_new returned becomes [R_new, A, B], because an old
                // recommended entry at index 0 is dropped before the rest are appended.
                if (resultCode == RESULT_OK && data != null && data.hasExtra("cart2_recom_self_pick_address"))
                {
                    Cart2DeliveryInfo recomSelfPickAddress = (Cart2DeliveryInfo) data
                        .getParcelableExtra("cart2_recom_self_pick_address");
                    List<Cart2DeliveryInfo> deliveryInfoList = new ArrayList<Cart2DeliveryInfo>();
                    // 推荐自提点显示到第一位
                    deliveryInfoList.add(0, recomSelfPickAddress);
                    // 如果第一个是自提地址，并且是推荐自提点，需要过滤下
                    if (!deliveryList.isEmpty() && deliveryList.get(0).recommendPick)
                    {
                        deliveryList.remove(0);
                    }
                    deliveryInfoList.addAll(deliveryList);
                    deliveryList = deliveryInfoList;
                    adapter.updateDeliveryData(pickList, deliveryList);
                }
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        // Returning true consumes group clicks, so the groups stay expanded as expandAllGroups
        // left them.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        Cart2DeliveryInfo info = adapter.getChild(groupPosition, childPosition);
        // The click event depends on whether sourceType is "02".
        if (info != null && TextUtils.equals("02", info.sourceType))
        {
            StatisticsTools.setClickEvent("772006004");
        }
        else
        {
            StatisticsTools.setClickEvent("1190716");
        }

        // 自营自提点和推荐自提点不可选
        if (!TextUtils.equals("1", info.selfRunFlag) && !info.recommendPick)
        {
            // Rows whose selfRunFlag is "1" and recommended points are not selectable. Otherwise
            // the address is saved as the order address, whose result may finish the activity, and
            // is also sent as the new default without waiting for a reply.
            saveAddress(info);
            syncDefaultAddress(info);
        }
        // Returning false leaves the click to the list's default handling.
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The row view carries its group and child positions as tags keyed by the two text view
        // ids. A child of -1 marks a group row, whose long press is consumed without a dialog.
        int groupNum = (Integer) view.getTag(R.id.tv_address_name);
        int childNum = (Integer) view.getTag(R.id.tv_address_phone);
        if (childNum == -1)
        {
            return true;
        }

        final Cart2DeliveryInfo info = adapter.getChild(groupNum, childNum);
        // The delete listener removes the address on the server and sends a click event chosen by
        // sourceType "02".
        OnClickListener onCanceled = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteAddress(info);// 删除地址
                if (info != null && TextUtils.equals("02", info.sourceType))
                {
                    StatisticsTools.setClickEvent("772006002");
                }
                else
                {
                    StatisticsTools.setClickEvent("1190721");
                }
            }
        };

        OnClickListener onSetDefault = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Marks the entry as default locally before the server request, whose success then
                // reloads the list.
                info.markDefaultAddress();
                setDefaultAddress(info);// 设置默认收货地址

            }
        };

        // For a default address or any non-home entry, the first button is a plain cancel with no
        // listener; otherwise it becomes "set default" wired to onSetDefault.
        boolean isShipType = (info.isDefaultAddress() || !info.isHomeDelivery());
        String btnText = isShipType ? getString(R.string.pub_cancel) : getString(R.string.cart2_address_operate_set_default);

        // 自营自提点不展示操作框
        if (info != null && !TextUtils.equals("1", info.selfRunFlag))
        {
            // Entries whose selfRunFlag is "1" get no dialog, but the long press is still
            // consumed.
            String delete = getString(R.string.cart2_address_operate_delete);
            OnClickListener onSetPrimary = isShipType ? null : onSetDefault;

            displayDialog("", getString(R.string.cart2_address_operate), true, btnText, onSetPrimary, delete,
                onCanceled);
        }

        // Returning true consumes the long press, so no child click follows it.
        return true;
    }

    @Override
    public View createHeaderView()
    {
        // The header is inflated against the list for its layout params but added to the separate
        // ll_sticky_header container, where it starts hidden.
        View view = getLayoutInflater().inflate(R.layout.cart2_address_group_pick_title, listView, false);

        LinearLayout header = (LinearLayout) findViewById(R.id.ll_sticky_header);
        header.addView(view);
        header.setVisibility(View.GONE);

        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));

        return view;
    }

    @Override
    public void configureHeader(View header, int groupPosition)
    {
        // A group position of -1 means there is no group to show, so the header is left unchanged.
        if (groupPosition == -1)
        {
            return;
        }

        ItemTag itemTag = adapter.getGroup(groupPosition);
        if (itemTag == null)
        {
            return;
        }

        TextView addressNameView = (TextView) header.findViewById(R.id.pick_address_name);
        TextView addressAddView = (TextView) header.findViewById(R.id.pick_address_add);
        // The group's code goes into the name view and its label into the second view.
        addressNameView.setText(itemTag.code);
        addressAddView.setText(itemTag.label);

        addressNameView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        addressAddView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }

    @Override
    public void onHeaderClick(int groupPosition)
    {
        if (adapter.getGroupCount() > groupPosition)
        {
            // Group 0 counts as type 1 only when its code equals the cart2_ship_address text;
            // every other header is type 2. canAdded is true when that group already has entries.
            boolean isShipType = (groupPosition == 0 && adapter.getGroup(groupPosition).code
                .equals(getString(R.string.cart2_ship_address)));
            boolean canAdded = adapter.getChildrenCount(groupPosition) > 0;
            int shipType = isShipType ? 1 : 2;
            onShipTypeClick(canAdded, shipType);
        }
    }

    private void showUpdateAreaDialog(final Cart2DeliveryInfo info)
    {
        // Only the confirm button has a listener; it opens the area update editor for the same
        // address, while the close button has none.
        OnClickListener onUpdateClick = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openUpdateArea(info);
            }
        };

        PriceFormatter.showDialog(this, null, getString(R.string.act_cart2_update_area_title),
            getString(R.string.act_shopping_cart2_close), null, getString(R.string.act_cart2_update_area_confirm),
            onUpdateClick);
    }

    private void openUpdateArea(Cart2DeliveryInfo deliveryInfo)
    {
        // Works like openAddressEditor in edit mode, but it always uses action_type 2, adds
        // "update_area" and does not forward pick_support_cshop. Request code 1 gives it the same
        // result handling.
        Intent intent = new Intent(this, UpdateDeliveryInfoActivity.class);
        // 从结算页面跳转过来
        if (!TextUtils.isEmpty(from))
        {
            intent.putExtra("from", from);
        }

        intent.putExtra("cart2_info", cart2Info);
        intent.putExtra("delivery_info", deliveryInfo);
        intent.putExtra("action_type", 2);
        intent.putExtra("delivery_type", deliveryInfo.isHomeDelivery() ? 1 : 2);
        intent.putExtra("update_area", true);
        intent.putExtra("zsn_run_type", zsnRunType);
        startActivityForResult(intent, 1);
    }

    // 价格变化，是否继续
    public void showPriceChangeDialog()
    {
        // "Continue" returns RESULT_OK to the caller; "go back" navigates through
        // ActivityNavigator to the main tab without setting a result.
        OnClickListener go2CartListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_OK);
                finish();
            }
        };

        OnClickListener go2HomeListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityNavigator navigator = new ActivityNavigator(SelectDeliveryInfoActivity.this, true);
                navigator.gotoMainTab2();
            }
        };

        displayDialog(null,
            getString(R.string.shoppingcart_price_change_tips),
            getString(R.string.shoppingcart_go_back),
            go2HomeListener, getString(R.string.shoppingcart_continue_buy), go2CartListener);
    }

    private void showExitCart2Dialog()
    {
        OnClickListener onExitCart2Listener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets the same "exit_cart2" flag that onActivityResult forwards when an editor
                // returns it, so the caller gets one signal from either path.
                Intent data = new Intent();
                data.putExtra("exit_cart2", true);
                setResult(RESULT_OK, data);
                finish();
            }
        };

        PriceFormatter.showDialog(this, null,
            getString(R.string.act_cart2_dialog_cart2no_empty_msg), null, null, getString(R.string.act_cart2_btn_exit_cart2), onExitCart2Listener);
    }
}
