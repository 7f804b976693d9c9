/*
 * Shows orders that still await an additional review, one row per ReviewGroup with a child line
 * for each EvaluateInfo. Pages come from a ProductReviewsTask run through the hosting
 * SuningActivity, so the context passed in must be one. Tapping a line's evaluate button records
 * the group index, item index and group size, then starts AdditionalEvaluateNewActivity for a
 * result. removeEvaluatedItem later uses those recorded indices to drop the reviewed entry.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.ReviewGroup;
import com.mivaro.mobile.hkebuy.review.net.ProductReviewsTask;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.PullUploadListViewOrder;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.adapter.subpageadapter.SubPageAdapter;

import java.util.List;

/*
 * 待评价订单
 */
public class OrderEvaluateAdapter extends SubPageAdapter<ReviewGroup> {
	private Context context;
	private ProductReviewsTask evaluateRequest;
	/**
	 * These three stay -1 until an evaluate button is tapped; removeEvaluatedItem does nothing
	 * while any of them is -1.
	 */
	private int editGroupIndex = -1;
	private int editItemIndex = -1;
	private int editGroupSize = -1;
    private int lastRequestedPage;
    /**
     * Returned as-is by hasMore; nothing in this class changes it.
     */
    public boolean loadingMore = false;
    private PullUploadListViewOrder listView;

	public OrderEvaluateAdapter(Context context,PullUploadListViewOrder listView) {
		super(context);
		this.context = context;
        this.listView = listView;
		evaluateRequest = new ProductReviewsTask();
	}

	/**
	 * Asking again for the last requested page only hides the footer. Since lastRequestedPage starts at
	 * 0, a first request for page 0 does the same.
	 */
	@Override
	public void requestPage(int page) {
        if (this.lastRequestedPage == page) {
            listView.hideFootLoadView();
            return;
        }
        evaluateRequest.setPage(page + "");
        ((SuningActivity)context).executeNetTask(evaluateRequest);
        lastRequestedPage = page;
	}

    @Override
    public boolean hasMore() {
        return loadingMore;
    }

    /**
     * Returns true without removing anything when the only group left had a single item. Otherwise
     * a single-item group is removed whole, while in a larger group only the item at editItemIndex
     * goes, e.g. size 3 and item 1 leaves two; out-of-range indices change nothing. The list is
     * refreshed whenever all indices are set, and false is returned.
     */
    public boolean removeEvaluatedItem()
	{
		if(editGroupIndex != -1 && editItemIndex != -1 && editGroupSize != -1)
		{
			if(this.items != null && this.items.size() == 1 && editGroupSize == 1)
			{
				return true;
			}
			else if(this.items != null && editGroupIndex < this.items.size() )
			{
				if(editGroupSize == 1)
				{
					this.items.remove(editGroupIndex);
				}
				else
				{
					ReviewGroup group = this.items.get(editGroupIndex);
					if(group != null && group.items != null && editItemIndex < group.items.size())
					{
						group.items.remove(editItemIndex);
					}
				}
			}
			notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
        final ReviewGroup group = items.get(position);
        final String orderNo = group.title;
        final String createTime = group.text;
        // A fresh view is inflated on every call and convertView is not reused, so child lines are
        // never added twice to a recycled layout.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.activity_orders_list_items, null);
        LinearLayout layout1 = (LinearLayout) convertView
                .findViewById(R.id.layorders);
        RelativeLayout title = (RelativeLayout) convertView.findViewById(R.id.order_title);

        // 同订单显示只显示一个
        if (position > 1 && orderNo.equals(items.get(position - 1).title)) {
            // Hidden when this group's order number matches the previous group's, checked from
            // position 2 on, so the lines of one order share a single header.
            title.setVisibility(View.GONE);
        } else {
            // Only the text before the first space of the create time is shown.
            String orderTime = createTime.split(" ")[0];
            title.setVisibility(View.VISIBLE);
            TextView orderNumber = (TextView) convertView
                    .findViewById(R.id.order_number);
            TextView createTimeTv = (TextView) convertView
                    .findViewById(R.id.order_time);
            orderNumber.setText(orderNo);
            createTimeTv.setText(orderTime);
        }

        final List<EvaluateInfo> infoes = group.items;
        int length = infoes == null?0:infoes.size();

        for (int i = 0; i < length; i++) {
            final int itemIndex = i;
            final int groupSize = length;
            final EvaluateInfo info = infoes.get(i);
            View child = LayoutInflater.from(context).inflate(R.layout.list_item_order_detail_add, null);
            TextView goodDesc = (TextView) child.findViewById(R.id.detail_goods_desc);
            TextView shopName = (TextView) child.findViewById(R.id.supplier_name_tv);
            TextView evaluate = (TextView) child.findViewById(R.id.btn_evaluate);
            ImageView giftIV = (ImageView) child.findViewById(R.id.giftIv);
            TextView interceptLine = (TextView) child.findViewById(R.id.interceptLine);
            // The separator line is shown only between child lines, not above the first.
            if (i == 0) {
                interceptLine.setVisibility(View.GONE);
            } else {
                interceptLine.setVisibility(View.VISIBLE);
            }
            shopName.setText(info.shopName);
            goodDesc.setText(info.commodityName);
            giftIV.setVisibility(View.GONE);
            evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty content shows a toast and records no indices.
                    if (null == info.content || "".equals(info.content)) {
                        ((SuningActivity) context).displayToast(R.string.cannot_get_one_eva_content);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("mEvaluateInfo", info);
                        // Recorded before launching so removeEvaluatedItem targets this entry;
                        // groupSize is the size seen when this row was built.
                        editGroupIndex = position;
                        editItemIndex = itemIndex;
                        editGroupSize = groupSize;
                        intent.setClass(context, AdditionalEvaluateNewActivity.class);
                        ((SuningActivity) context).startActivityForResult(intent,
                                264);
                    }
                }
            });
            layout1.addView(child);
            layout1.invalidate();
        }
        return convertView;
	}

}
