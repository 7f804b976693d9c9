/*
 * Binds each package to a reused or newly inflated row that lists its product names one per line,
 * and wires the row's confirm button to a receipt-confirmation task. The task id is picked from
 * packageFlag only when the button is tapped. The task's answer goes straight to the listener
 * given at construction, not to this adapter.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyOrderPackage;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.MyProductOrderDetail;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.task.ConfirmCShopOrderTask;

import java.util.List;

/**
 * The packages of an order still to be received: each row lists its products and confirms its
 * receipt (task 1000 when packages are told apart by shop order, packageFlag "0"; 1001 by package).
 * The answer goes to the owner's listener.
 */
public class OrderPackageAdapter extends BaseAdapter {

    private final SuningActivity activity;
    private final SuningNetTask.OnResultListener resultListener;
    private final List<MyOrderPackage> packages;
    /**
     * Defaults to "0"; any other value, null included, selects task id 1001.
     */
    private String packageFlag = "0";

    public OrderPackageAdapter(SuningActivity activity, SuningNetTask.OnResultListener resultListener,
                               List<MyOrderPackage> packages) {
        this.activity = activity;
        this.resultListener = resultListener;
        this.packages = packages;
    }

    public void setPackageFlag(String packageFlag) {
        this.packageFlag = packageFlag;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is asked for.
        return packages == null ? 0 : packages.size();
    }

    @Override
    public MyOrderPackage getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field set below is overwritten, so a recycled row keeps neither the text nor the
        // click listener of its earlier package.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.list_item_order_package, parent, false);
        final MyOrderPackage pack = getItem(position);
        // For example, products "A" and "B" give "A\nB", and an empty product list leaves the text
        // empty.
        StringBuilder names = new StringBuilder();
        for (MyProductOrderDetail product : pack.getProductList()) {
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(product.getProductName());
        }
        ((TextView) row.findViewById(R.id.package_products)).setText(names);
        // The listener captures the package of this bind, so a recycled row confirms the package
        // it was last bound to.
        row.findViewById(R.id.package_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(pack);
            }
        });
        return row;
    }

    private void confirm(MyOrderPackage pack) {
        // Without a network, only a toast is shown: no loading view and no task.
        if (!activity.isNetworkAvailable()) {
            activity.showNetworkErrorToast();
            return;
        }
        activity.showLoadingView();
        ConfirmCShopOrderTask task = new ConfirmCShopOrderTask();
        task.setOrderInfo(pack.getOrderId(), pack.getItemIds(), pack.getSupplierCode());
        // Read at tap time, so calling setPackageFlag after binding still changes the id the
        // listener gets: "0" gives 1000 and "1" gives 1001.
        task.setId("0".equals(packageFlag) ? 1000 : 1001);
        task.setOnResultListener(resultListener);
        task.execute();
    }
}
