/*
 * Shows a product's question list inside the product page, together with the controls for asking a
 * new question. The constructor inflates the layout, binds the views and starts a
 * ConsultationTypeTask. That task's result fills maplist, builds the type menu and loads the list
 * with the all-types filter. A menu pick goes to sendType, which rebuilds the list adapter for
 * that type. Depending on isPass and the shop code, the bottom bar offers the question form,
 * online chat after login, or nothing. The form is ConsultActivity, launched with the same extras
 * it reads.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.chat.model.B2CCustomParams;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.custom.pading.PullUpLoadListView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.ConsultNewMenu;
import com.mivaro.mobile.hkebuy.evaluate.adapter.ConsultListAdapter;
import com.mivaro.mobile.hkebuy.review.NamedValue;
import com.mivaro.mobile.hkebuy.review.net.ConsultationTypeTask;
import com.mivaro.mobile.hkebuy.jalnolia.ChatLauncher;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询页面
 *
 */
public class ConsultNewView extends LinearLayout implements View.OnClickListener, SuningNetTask.OnResultListener {

    /**
     * Type value that means every type. It is the default list filter and is dropped from the
     * lists handed to ConsultActivity.
     */
    public final static String ALLTYPE = "4";

    private ProductOneBasicInfoActivity mContext;

    private CommodityInfo mProductInfo;

    private String productCode;

    private String shopCode;

    private boolean isBook;

    private PullUpLoadListView mConsultListView;

    private LinearLayout emptyLayout;

    /**
     * Holds the types from ConsultationTypeTask in server order. It is null until that task
     * succeeds, and its order defines the menu positions.
     */
    private List<NamedValue> maplist;

    private TextView selecter;

    private ConsultNewMenu mMenuManager;

    private String shopName;

    /**
     * initView compares this with "4" to hide the bottom bar.
     */
    private String isPass;

    private SuningActivity mActivity;

    /**
     * Copies the needed fields from productInfo before initView runs. The type request starts
     * after the views are bound, because its callback writes into them.
     */
    public ConsultNewView(ProductOneBasicInfoActivity activity, CommodityInfo productInfo, SuningActivity suningActivity) {
        super(activity);
        mContext = activity;
        this.mProductInfo = productInfo;
        this.productCode = mProductInfo.productCode;
        this.shopCode = mProductInfo.shopCode;
        this.isBook = mProductInfo.isBook;
        this.shopName = productInfo.shopName;
        this.isPass = productInfo.isPass;
        mActivity = suningActivity;
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_consult_list_layout, null);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, param);
        initView();
        ConsultationTypeTask consultNewModel = new ConsultationTypeTask();
        consultNewModel.setOnResultListener(this);
        consultNewModel.execute();

    }

    /**
     * Returns the values of maplist for "modelType" and the names for any other input. It drops
     * entries whose name equals ALLTYPE or the all-types label. Both callers apply the same test,
     * so the name and type lists stay index-aligned. It needs a non-null maplist.
     */
    private ArrayList<String> getArrayList(String inputName) {
        int maplistSize = maplist.size();
        ArrayList<String> modelObjects = new ArrayList<String>();
        for (int i = 0; i < maplistSize; i++) {
            String modelname = maplist.get(i).name;
            if (!ALLTYPE.equals(modelname)
                    && !mContext.getResources().getString(R.string.all_consult_tip).equals(modelname)) {
                modelObjects.add("modelType".equals(inputName) ? maplist.get(i).value : maplist.get(i).name);
            }
        }
        return modelObjects;
    }

    /**
     * Loads the user info first when it is missing, and opens chat only if that query succeeds; a
     * failed query does nothing.
     */
    private void getCostomServiceStatus() {
        if (null == mActivity.getUserService().getUserInfo()) {
            mActivity.getUserService().queryUserInfo(true, new UserService.QueryUserInfoCallback() {

                @Override
                public void onQuerySuccess(UserInfo userInfo) {
                    gotoService();
                }

                @Override
                public void onQueryFail(int errorCode, String msg) {
                }

            });
        } else {
            gotoService();
        }
    }

    /**
     * 获取完整的类型名称
     */
    private ArrayList<String> getInitArrayList(String inputName) {
        // Unlike getArrayList, it keeps every entry, including the all-types one, and ignores
        // inputName, so menu position i is maplist entry i.
        int maplistSize = maplist.size();
        ArrayList<String> modelObjects = new ArrayList<String>();
        for (int i = 0; i < maplistSize; i++) {
            modelObjects.add(maplist.get(i).name);
        }
        return modelObjects;
    }

    /**
     * Gathers product data for the chat launcher. The special price text replaces the price when
     * present, and isSwl decides between sending the shop code and sending the category, supplier
     * and brand codes.
     */
    private void gotoService() {
        String finalPrice = mProductInfo.price;
        if (mProductInfo.hasSpecialPrice) {
            finalPrice = mProductInfo.specialPriceText;
        }

        B2CCustomParams params = new B2CCustomParams();
        if (mProductInfo.isSwl) {
            params.shopCode = mProductInfo.shopCode;
            params.isSWL = true;
        } else {
            params.categoryCode = mProductInfo.categoryCode;
            params.isSWL = false;
            params.supplierCode = mProductInfo.supplierCode;
            params.brandCode = mProductInfo.brandCode;
        }

        String promotiomId = mProductInfo.promotionId;
        params.pushId = mProductInfo.pushId;
        params.productCode = mProductInfo.productCode;
        params.comeFrompage = "fourGoodpage";
        params.price = finalPrice;
        params.imageUrl = mProductInfo.getImageUrl();
        params.shopName = mProductInfo.shopName;

        params.productName = mProductInfo.productName;
        ChatLauncher.startProductChat(mActivity, params);
    }

    /**
     * Each type change builds a new ConsultListAdapter that loads data for that type, and it shows
     * the type name in the selector.
     */
    private void initAdapter(String type, String typeName) {
        selecter.setText(typeName);
        ConsultListAdapter sellerAdapter = new ConsultListAdapter(mContext, productCode, shopCode, isBook, type, this);
        mConsultListView.setAdapter(sellerAdapter);
    }

    /**
     * 设置页面控件
     */
    private void initView() {
        RelativeLayout typeSelect2 = (RelativeLayout) findViewById(R.id.typeSelect2);
        selecter = (TextView) findViewById(R.id.selecter);
        RelativeLayout typeselect = (RelativeLayout) findViewById(R.id.typeSelect);
        emptyLayout = (LinearLayout) findViewById(R.id.order_detail_layout);
        Button btn_consult = (Button) findViewById(R.id.btn_consult);
        TextView onLineConsultTv = (TextView) findViewById(R.id.onLineConsultTv);
        mConsultListView = (PullUpLoadListView) findViewById(R.id.consult_listview);
        mConsultListView.setDividerHeight((int) mContext.getResources().getDimension(R.dimen.android_public_space_7px));
        mConsultListView.setScrollBarVisible(true);
        mConsultListView.setUpLoadingEnable(false);
        btn_consult.setOnClickListener(this);
        typeselect.setOnClickListener(this);

        // Branch order matters: isPass "4" hides the bar whatever the shop. Otherwise the literal
        // or empty shop code gets the question form. Any other shop gets online chat only when the
        // service switch is on.
        if ("4".equals(isPass)) {
            typeSelect2.setVisibility(View.GONE);
        } else if ("0000000000".equals(shopCode) || "".equals(shopCode)) {// 自营就展示咨询按钮
            typeSelect2.setVisibility(View.VISIBLE);
            btn_consult.setVisibility(View.VISIBLE);
            onLineConsultTv.setVisibility(View.INVISIBLE);
            // Replaces the listener set above, so the button opens the form through
            // jumpToConsuxltActivity.
            btn_consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToConsuxltActivity();
                }
            });
        } else if (ChatLauncher.isOnlineServiceEnabled(mContext)) {// 第三方打开客服评价开关
            typeSelect2.setVisibility(View.VISIBLE);
            onLineConsultTv.setVisibility(View.VISIBLE);
            btn_consult.setVisibility(View.INVISIBLE);
            onLineConsultTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity.isLogin()) {// 处理是否登录
                        getCostomServiceStatus();// 在线客服
                    } else {
                        mActivity.gotoLogin(new LoginListener() {

                            @Override
                            public void onLoginResult(int loginStateCode) {
                                // Only a login result of 1 continues to chat; any other result
                                // ends the flow.
                                if (loginStateCode == 1) {// 判断传递回来的时候登录成功
                                    getCostomServiceStatus();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            typeSelect2.setVisibility(View.GONE);
        }

    }

    /**
     * 跳转至发表咨询
     */
    private void jumpToConsuxltActivity() {
        // Without a network it only shows a toast. Without login it opens the login page, and the
        // user has to tap again after signing in.
        if (!mContext.isNetworkAvailable3()) {
            mContext.displayToast(mContext.getResources().getString(R.string.network_withoutnet));
            return;
        }
        StatisticsTools.setClickEvent("1210408");
        if (!mContext.isLogin()) {
            mContext.gotoLogin();
        } else {
            startNewActivity();
        }
    }

    /**
     * 跳转activity
     */
    private void startNewActivity() {
        StatisticsTools.setClickEvent("1210408");
        Intent intent = new Intent(mContext, ConsultActivity.class);
        intent.putExtra("productCode", productCode);
        intent.putExtra("shopCode", shopCode);
        intent.putExtra("isBook", isBook);
        intent.putExtra("shopName", shopName);
        // The type lists are only sent when types were loaded; otherwise ConsultActivity builds no
        // menu and sends a null type.
        if (maplist != null && !maplist.isEmpty()) {
            intent.putStringArrayListExtra("modelNameList", getArrayList("modelName"));
            intent.putStringArrayListExtra("modelTypeList", getArrayList("modelType"));
        }
        mContext.startActivity(intent);
    }

    /**
     * 类型选择请求命令
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.typeSelect) {
            if (mMenuManager != null) {
                mMenuManager.showMenu(selecter);
            }
        }
    }

    /**
     * 网络回调
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // On failure this still builds a one-entry all-types menu, but the list gets no adapter.
        // On success, the unchecked cast assumes the task returns NamedValue items.
        if (task instanceof ConsultationTypeTask) {
            if (result.isSuccess()) {
                maplist = (List<NamedValue>) result.getData();
                if (maplist != null && !maplist.isEmpty()) {
                    setCategorySpinner(getInitArrayList("modelName"));
                } else {

                    setCategorySpinner(null);
                }
                // The first load uses ALLTYPE whether or not any types came back.
                initAdapter(ALLTYPE, mContext.getResources().getString(R.string.all_consult_tip));
            } else {
                setCategorySpinner(null);
            }
        }
    }

    /**
     * 发送请求类型选择请求
     */
    public void sendType(int index) {
        // The index comes from the menu. With types loaded, position i maps to maplist entry i, so
        // index 0 logs 1210401; with no types, the only entry is all-types.
        String type = "";
        String typeName = "";
        if (maplist != null && !maplist.isEmpty()) {
            type = maplist.get(index).value;
            StatisticsTools.setClickEvent("" + (1210401 + index));
            typeName = maplist.get(index).name;
        } else {
            StatisticsTools.setClickEvent("1210503");
            type = ALLTYPE;
            typeName = mContext.getResources().getString(R.string.all_consult_tip);
        }
        initAdapter(type, typeName);
    }

    /**
     * 设置咨询类型菜单
     */
    public void setCategorySpinner(ArrayList<String> maps) {
        String[] categories;
        // A null or empty list yields a single all-types entry, so the menu always has at least
        // one choice.
        if (maps != null && !maps.isEmpty()) {
            categories = new String[maps.size()];
            maps.toArray(categories);
        } else {
            categories = new String[1];
            categories[0] = mContext.getResources().getString(R.string.all_consult_tip);
        }
        mMenuManager = new ConsultNewMenu(mActivity, categories, this);
    }

    /**
     * 是否显示为空
     *
     * @param isEmpty
     */
    public void setEmptyLayoutShow(boolean isEmpty) {
        // Uses INVISIBLE rather than GONE, so both views keep their space in the layout while only
        // one is shown.
        if (isEmpty) {
            mConsultListView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            mConsultListView.setVisibility(View.VISIBLE);
        }
    }
}
