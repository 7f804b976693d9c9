/*
 * Shows category tabs in a RecyclerView and highlights the row at selectedPosition with a
 * different text colour and a visible underline. A tap on a row posts a message to the supplied
 * Handler, with what set to 1005 and the row position as obj. The adapter does not change its own
 * selection on a tap; that happens only through setSelectedPosition. Selection starts at 0, so the
 * first row is highlighted until then.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model.AlwaysBuyCategory;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * Description: 商品分类
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AlwaysBuyCategory> categories;
    private Context context;
    /**
     * Index of the highlighted row; it defaults to 0 and is not range-checked.
     */
    private int selectedPosition;
    private Handler handler;

    public CategoryAdapter(Context context, List<AlwaysBuyCategory> categories, Handler handler) {
        this.context = context;
        this.categories = categories;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryItemViewHolder categoryHolder = (CategoryItemViewHolder) holder;
        categoryHolder.categoryItemText.setText(categories.get(position).getName());
        // Both branches set the colour and the line visibility, so a recycled holder never keeps
        // the previous row's highlight.
        if(position == selectedPosition) {
            categoryHolder.categoryItemText.setTextColor(context.getResources().getColor(R.color.search_color_four));
            categoryHolder.categoryItemLine.setVisibility(View.VISIBLE);
        } else {
            categoryHolder.categoryItemText.setTextColor(context.getResources().getColor(R.color.pub_color_eight));
            categoryHolder.categoryItemLine.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind and captures this row's final position.
        categoryHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position){
                    case 0:
                        StatisticsTools.setClickEvent("");
                        break;
                    case 1:
                        StatisticsTools.setClickEvent("");
                        break;
                    case 2:
                        StatisticsTools.setClickEvent("");
                        break;
                    case 3:
                        StatisticsTools.setClickEvent("");
                        break;
                    case 4:
                        StatisticsTools.setClickEvent("");
                        break;
                    case 5:
                        StatisticsTools.setClickEvent("");
                        break;
                }
                // obtainMessage takes a Message from the handler's pool, and the position is boxed
                // into obj as an Integer.
                Message msg = handler.obtainMessage();
                msg.what = 1005;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a parent, so inflate does not apply the XML root's layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_always_buy_category_item, null);
        return new CategoryItemViewHolder(view);
    }

    /**
     * Only stores the index. Rows already on screen keep their old look until the caller notifies
     * the adapter and they rebind.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }
}
