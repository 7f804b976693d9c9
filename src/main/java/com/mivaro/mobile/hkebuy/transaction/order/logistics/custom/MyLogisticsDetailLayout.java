/*
 * Builds one tab page with the delivery details for an order: courier company, tracking number and
 * address, installation services, and a list of tracking entries, with a banner and a
 * recommendation view as list footers. When the distribution info has at least one detail, the
 * constructor inflates the layout, binds the first detail through initDeliveryInfo and fills the
 * list through showLogisticsDetail. For CShop orders the list stays empty until updateDeliveryList
 * picks a detail by product code. updateRecommend loads the footers and forwards add results to
 * the registered RecommendChangeListener.
 */
package com.mivaro.mobile.hkebuy.transaction.order.logistics.custom;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.adapter.LogisticsTrackAdapter;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.custom.tab.TabItemLayout;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.CourierResult;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryRecord;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DeliveryProduct;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionDetail;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.DistributionInfo;
import com.mivaro.mobile.hkebuy.transaction.order.logistics.delivery.InstallService;
import com.mivaro.mobile.hkebuy.transaction.shopcart.custom.CartBannerView;
import com.mivaro.mobile.hkebuy.util.AppModeChecker;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

/**
 * 配送信息详情页
 */

public class MyLogisticsDetailLayout extends TabItemLayout {
    /**
     * Callback fired when the recommendation footer reports an add result; see updateRecommend.
     */
    public interface RecommendChangeListener {
        void onChange();
    }

    private RecommendChangeListener recommendChangeListener;
    private boolean isCShop = false;
    private boolean showMapBtn = false;
    private Context mContext;
    private DistributionInfo mLogisticsDetail;
    private String mOrderId;
    private String mOrderItemId;
    private String mOmsOrderId;
    private String mOmsOrderItemId;
    private LogisticsTrackAdapter mAdapter;
    private CourierResult mCourierInfo;
    private DeliveryRecord deliveryMan;
    /**
     * Detail currently on screen: the first entry of the detail list after construction, then
     * whatever updateDeliveryList last matched, which can be null.
     */
    private DistributionDetail mDeliveryData;
    private Holder holder;
    private CartBannerView cartBannerView;
    private RecommendView recommendView;

    /**
     * Views from the inflated layout; its fields are assigned only in initDeliveryInfo.
     */
    class Holder {
        public ListView listView;
        public TextView copyIdText;
        public TextView companyNameText;
        public TextView numberText;
        public TextView addressText;
        public TextView mapBtn;
        public TextView suningHintText;
        public TextView complaintBtn;
        public RelativeLayout companyInfoLayout;
        public LinearLayout installInfoLayout;
    }

    public MyLogisticsDetailLayout(final Context context, DistributionInfo info, String orderId,
                                   String orderItemId, String omsOrderId, String omsOrderItemId, CourierResult courierInfo, boolean isCShop,
                                   boolean showMapBtn) {
        super(context);
        mContext = context;
        mLogisticsDetail = info;
        mOrderId = orderId;
        mOrderItemId = orderItemId;

        mOmsOrderId = omsOrderId;

        mOmsOrderItemId = omsOrderItemId;
        SuningLog.d("logistics map", "omsorderid MyLogisticsDetailLayout = " + omsOrderId);
        mCourierInfo = courierInfo;
        this.isCShop = isCShop;
        this.showMapBtn = showMapBtn;
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.activity_logistics_detail, null);
        holder = new Holder();
        // The footer views are created before initDeliveryInfo, which adds them to the list.
        cartBannerView = new CartBannerView(mContext, null);
        recommendView = new RecommendView(mContext, null);
        // The view is added and bound only when the detail list is non-empty. Otherwise the page
        // stays blank and the holder views stay null, so later calls that touch them, such as
        // setMapBtnVisible or updateDeliveryList, depend on this list having entries. info itself
        // is dereferenced without a check and must not be null.
        if (mLogisticsDetail.getDetailList() != null && mLogisticsDetail.getDetailList().size() > 0) {
            mDeliveryData = mLogisticsDetail.getDetailList().get(0);
            initDeliveryInfo(view);
            addView(view);
            showLogisticsDetail();
        }
    }

    /**
     * Copies the tracking number currently shown in numberText. The context must be a
     * SuningActivity for the toast cast to work.
     */
    private void copyOrderId() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(holder.numberText.getText());
        ((SuningActivity) mContext).displayToast(getResources().getString(R.string.order_logistics_copy_success));
    }

    /**
     * Returns the first detail that has a product whose part number contains productCode or is
     * contained in it, so code 12345 matches part number 000000012345 and the reverse also holds.
     * Returns null for a null detail list, an empty code or no match. Each detail's product list
     * and part numbers are read without null checks.
     */
    private DistributionDetail getCShopDeliveryInfoWithProductCode(String productCode) {
        if (mLogisticsDetail != null && mLogisticsDetail.getDetailList() != null
                && !TextUtils.isEmpty(productCode)) {
            List<DistributionDetail> detailList = mLogisticsDetail.getDetailList();
            int length = detailList.size();
            for (int i = 0; i < length; i++) {
                DistributionDetail bean = detailList.get(i);
                List<DeliveryProduct> products = bean.getProducts();
                int productsSize = products.size();
                for (int index = 0; index < productsSize; index++) {
                    if (products.get(index).getPartNumber().contains(productCode)
                            || productCode.contains(products.get(index).getPartNumber())) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    private void initDeliveryInfo(FrameLayout linearLayout) {
        holder.listView = (ListView) linearLayout.findViewById(R.id.list_logistics_detail_cshop);
        holder.companyInfoLayout = (RelativeLayout) linearLayout.findViewById(R.id.logistics_detail_company_info_layout);
        holder.installInfoLayout = (LinearLayout) linearLayout.findViewById(R.id.layout_install_info);
        holder.companyNameText = (TextView) linearLayout.findViewById(R.id.company_delivery_name);
        holder.numberText = (TextView) linearLayout.findViewById(R.id.number_delivery_name);
        holder.copyIdText = (TextView) linearLayout.findViewById(R.id.text_id_copy);
        holder.addressText = (TextView) linearLayout.findViewById(R.id.address_delivery_name);
        holder.mapBtn = (TextView) linearLayout.findViewById(R.id.view_logistics_detail_map);
        holder.suningHintText = (TextView) linearLayout.findViewById(R.id.view_suning_logistics_hint);
        holder.complaintBtn = (TextView) linearLayout.findViewById(R.id.view_logistics_detail_tousu);

        // The complaint button opens the complaint web page for mOmsOrderItemId.
        holder.complaintBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                logisticsEvaluate();
            }
        });

        holder.mapBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        holder.copyIdText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrderId();
            }
        });

        // White spacer header above the first tracking entry, with its height taken from a
        // dimension resource. Headers and footers are added here, before any adapter is set on the
        // list.
        View view = new View(mContext, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.pub_margin_or_padding_space_twelev)));
        view.setBackgroundColor(getResources().getColor(R.color.white));
        holder.listView.addHeaderView(view);
        holder.listView.addFooterView(cartBannerView);
        holder.listView.addFooterView(recommendView);

        // Courier details show only when company, number and address are all non-empty. In that
        // case the install block and the complaint button start hidden.
        if (null != mDeliveryData && !TextUtils.isEmpty(mDeliveryData.getExpressCompany())
                && !TextUtils.isEmpty(mDeliveryData.getExpressNo())
                && !TextUtils.isEmpty(mDeliveryData.getDlAddress())) {
            holder.installInfoLayout.setVisibility(View.GONE);
            holder.complaintBtn.setVisibility(View.GONE);
            holder.companyInfoLayout.setVisibility(View.VISIBLE);
            holder.companyNameText.setText(mDeliveryData.getExpressCompany());
            holder.numberText.setText(mDeliveryData.getExpressNo());
            holder.addressText.setText(mDeliveryData.getDlAddress());
        } else {
            holder.companyInfoLayout.setVisibility(View.GONE);
        }
        // A non-empty install list overrides the courier block: the block is hidden and one
        // ViewLogisticsInstallInfo row is added per install service, in list order.
        if (null != mLogisticsDetail.getInstallList() && mLogisticsDetail.getInstallList().size() > 0) {
            holder.companyInfoLayout.setVisibility(View.GONE);
            holder.installInfoLayout.setVisibility(View.VISIBLE);
            List<InstallService> mInstallList = mLogisticsDetail.getInstallList();
            int numberOfViews = mInstallList.size();
            for (int i = 0; i < numberOfViews; i++) {
                ViewLogisticsInstallInfo mViewLogisticsInstallInfo = new ViewLogisticsInstallInfo(mContext, mInstallList.get(i), null);
                holder.installInfoLayout.addView(mViewLogisticsInstallInfo);
            }
        } else {
            holder.installInfoLayout.setVisibility(View.GONE);
        }
        // With the map flag set, the courier block is hidden and the hint shows unless
        // AppModeChecker reports enabled. Without the flag, the hint is hidden, and if the courier
        // block is still visible the method returns here, so the complaint button keeps the GONE
        // set above. For example, a non-CShop order with full courier data and no installs ends
        // with the courier block visible and the hint and complaint button hidden.
        if (showMapBtn) {
            holder.companyInfoLayout.setVisibility(View.GONE);
            if (!AppModeChecker.isEnabled()) {
                holder.suningHintText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.suningHintText.setVisibility(View.GONE);
            if (holder.companyInfoLayout.getVisibility() == View.VISIBLE) {
                return;
            } else {
                holder.companyInfoLayout.setVisibility(View.GONE);
            }
        }
        // Reached when the courier block is hidden or the map flag is set. Non-CShop orders show
        // the complaint button and turn a GONE hint into INVISIBLE, so the hint still takes its
        // place in the layout.
        if (isCShop) {
            holder.complaintBtn.setVisibility(View.GONE);
        } else {
            if (holder.suningHintText.getVisibility() == View.GONE) {
                holder.suningHintText.setVisibility(View.INVISIBLE);
            }
            holder.complaintBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the complaint page URL from the configured host and the OMS order item id, then opens
     * it in the app's web view.
     */
    private void logisticsEvaluate() {
        StringBuffer url = new StringBuffer();
        url.append(SuningUrl.ASSSS_SUNING_COM).append("assss-web/wap/complaints/goInputComplaints_1.do?omsOrderItemId=").append(mOmsOrderItemId);
        new ActivityNavigator(mContext).openWebView(url.toString());

    }

    public void setDeliveryMan(DeliveryRecord man) {
        deliveryMan = man;
    }

    public void setMapBtnVisible(boolean isVisible) {
        holder.mapBtn.setVisibility(View.GONE);
    }

    public void setRecommendChangeListener(RecommendChangeListener listener) {
        recommendChangeListener = listener;
    }

    @Override
    public void onPageLoad() {
    }

    public void onPageReClick() {
    }

    @Override
    public void onPageUnLoad() {
    }

    /**
     * CShop pages return without a list; their entries come from updateDeliveryList. Otherwise the
     * adapter is built from the current detail's delivery items, or an empty-result toast is
     * shown. This assumes mDeliveryData is set, which the constructor ensures before calling here.
     */
    public void showLogisticsDetail() {
        if (isCShop) {
            return;
        }
        if (null != mDeliveryData.getDeliveryItems() && mDeliveryData.getDeliveryItems().size() > 0) {
            mAdapter = new LogisticsTrackAdapter(mContext, mDeliveryData.getDeliveryItems(), mOrderId, mOrderItemId, mOmsOrderId, mCourierInfo);
            holder.listView.setAdapter(mAdapter);
        } else {
            ((SuningActivity) mContext).displayToast(R.string.logistic_detail_empty);
        }
    }

    /**
     * Switches the page to the detail matching productCode. The courier block is hidden only when
     * company, number and address are all empty, so a detail with just a number still shows it.
     * When no detail matches or the match has no delivery items, a toast is shown and the list
     * keeps its previous adapter.
     */
    public void updateDeliveryList(String productCode) {
        mAdapter = null;
        mDeliveryData = getCShopDeliveryInfoWithProductCode(productCode);
        if (null != mDeliveryData && null != mDeliveryData.getDeliveryItems() && mDeliveryData.getDeliveryItems().size() > 0) {
            if (TextUtils.isEmpty(mDeliveryData.getExpressCompany())
                    && TextUtils.isEmpty(mDeliveryData.getExpressNo())
                    && TextUtils.isEmpty(mDeliveryData.getDlAddress())) {
                holder.companyInfoLayout.setVisibility(View.GONE);
            } else {
                holder.companyInfoLayout.setVisibility(View.VISIBLE);
                holder.companyNameText.setText(mDeliveryData.getExpressCompany());
                holder.numberText.setText(mDeliveryData.getExpressNo());
                holder.addressText.setText(mDeliveryData.getDlAddress());

                // The long-click reads mDeliveryData when pressed, so it copies the number of the
                // most recently selected detail. Returning false for an empty number leaves the
                // event unconsumed.
                holder.numberText.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (TextUtils.isEmpty(mDeliveryData.getExpressNo())) {
                            return false;
                        }
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(mDeliveryData.getExpressNo());
                        ((SuningActivity) mContext).displayToast(mContext.getResources().getString(R.string.order_logistics_copy_success));
                        return true;
                    }
                });
            }

            mAdapter = new LogisticsTrackAdapter(mContext, mDeliveryData.getDeliveryItems(), mOrderId, mOrderItemId, mOmsOrderId, mCourierInfo);
            holder.listView.setAdapter(mAdapter);
        } else {
            ((SuningActivity) mContext).displayToast(R.string.logistic_detail_empty);
        }
    }

    /**
     * Configures and loads the banner footer and passes the recommendation list to the
     * recommendation footer. Each add result it reports is forwarded to recommendChangeListener
     * when one is set, and the message itself is ignored.
     */
    public void updateRecommend(List<String> recommendList) {
        cartBannerView.setPageResource(5);
        cartBannerView.queeryBanner("androidOrder");
        recommendView.setParams(1, recommendList);
        recommendView.setAddResultListener(new RecommendView.AddResultListener() {
            @Override
            public void onResult(String returnMsg) {
                if (recommendChangeListener != null) {
                    recommendChangeListener.onChange();
                }
            }
        });
    }
}
