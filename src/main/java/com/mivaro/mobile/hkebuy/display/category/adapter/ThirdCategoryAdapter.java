/*
 * Fills one group's grid with third-level category cells and opens a page when a cell is tapped.
 * getView reuses cells through ItemViewHolder and passes each to bindItem. bindItem sets title and
 * image, then reshapes the cell by the adapter's type string; type "5" also draws grid lines
 * through applyBorders and the border helpers. A tap records statistics and a Firebase event, then
 * openCategory routes to the item's url or, without one, starts the search result screen via
 * startSearchResult.
 */
package com.mivaro.mobile.hkebuy.display.category.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;
import com.mivaro.mobile.hkebuy.display.category.helper.CategoryStatistics;
import com.mivaro.mobile.hkebuy.display.search.ui.SearchResultActivity;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import java.util.List;

/**
 * Description:三级分类适配器
 */
public class ThirdCategoryAdapter extends BaseAdapter {
    /**
     * Cells to show; a null list counts as zero cells in getCount.
     */
    private List<CategoryBlock> items;
    private SuningActivity activity;
    private int floor;
    /**
     * Position of the owning group in the second-level list. In click statistics it picks the
     * parent's item title, and with floor it picks the first-group image size.
     */
    private int index;
    /**
     * Type of the owning group. It is fixed for the adapter, so every cell takes the same branch
     * in bindItem and no branch needs to undo another's changes.
     */
    private String type;
    /**
     * The head block shared by the second-level adapter; its title and its item at index feed the
     * statistics and Firebase calls.
     */
    private CategoryBlock parentCategory;

    public ThirdCategoryAdapter(SuningActivity activity, int floor, int index, List<CategoryBlock> items, CategoryBlock parentCategory, String type) {
        this.activity = activity;
        this.floor = floor;
        this.index = index;
        this.items = items;
        this.parentCategory = parentCategory;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * On inflation the image is sized 150 by 150 for the first group of floor 0, and 148 by 124
     * otherwise. bindItem then sets its own size for every type except "4", which hides the image.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ItemViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.category_item_third, parent, false);
            viewHolder.borderLeft = convertView.findViewById(R.id.border_line_left);
            viewHolder.borderTop = convertView.findViewById(R.id.border_line_top);
            viewHolder.borderRight = convertView.findViewById(R.id.border_line_right);
            viewHolder.borderBottom = convertView.findViewById(R.id.border_line_bottom);
            viewHolder.imageView = convertView.findViewById(R.id.iv_third_category_img);
            viewHolder.nameText = convertView.findViewById(R.id.tv_third_category_name);
            viewHolder.layout = convertView.findViewById(R.id.layout_third_category);
            //第一个
            if (floor == 0 && index == 0) {
                ScreenAdapter.getInstance().setSize(viewHolder.imageView, 150.0, 150.0);
            } else {
                ScreenAdapter.getInstance().setSize(viewHolder.imageView, 148.0, 124.0);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // Binding runs on every call, so a reused cell gets this position's data and a new click
        // listener.
        bindItem(viewHolder, position, items.get(position));
        return convertView;
    }

    /**
     * Views looked up once per cell. layout is the tap target, and it is also the view whose
     * margins and background type "4" changes.
     */
    public class ItemViewHolder {
        View borderLeft;
        View borderTop;
        View borderRight;
        View borderBottom;
        ImageView imageView;
        TextView nameText;
        View layout;
    }

    //只显示右侧边
    private void showRightBorder(ItemViewHolder viewHolder) {
        // All four borders are set on every call so a reused cell drops the lines it showed
        // before.
        viewHolder.borderLeft.setVisibility(View.GONE);
        viewHolder.borderTop.setVisibility(View.GONE);
        viewHolder.borderRight.setVisibility(View.VISIBLE);
        viewHolder.borderBottom.setVisibility(View.GONE);
    }

    //只显示右和下侧边
    private void showRightBottomBorder(ItemViewHolder viewHolder) {
        viewHolder.borderLeft.setVisibility(View.GONE);
        viewHolder.borderTop.setVisibility(View.GONE);
        viewHolder.borderRight.setVisibility(View.VISIBLE);
        viewHolder.borderBottom.setVisibility(View.VISIBLE);
    }

    //只显示下侧边
    private void showBottomBorder(ItemViewHolder viewHolder) {
        viewHolder.borderLeft.setVisibility(View.GONE);
        viewHolder.borderTop.setVisibility(View.GONE);
        viewHolder.borderRight.setVisibility(View.GONE);
        viewHolder.borderBottom.setVisibility(View.VISIBLE);
    }

    /**
     * When iconUrl is empty the image falls back to default_background_small, and Meteor gets the
     * same drawable as its placeholder.
     */
    private void bindItem(ItemViewHolder viewHolder, final int position, final CategoryBlock item) {
        viewHolder.nameText.setText(item.title);
        if (TextUtils.isEmpty(item.iconUrl)) {
            viewHolder.imageView.setImageResource(R.drawable.default_background_small);
        } else {
            Meteor.with(activity).loadImage(item.iconUrl, viewHolder.imageView, R.drawable.default_background_small);
        }
        // Type "2" shows image-only cells sized 240 by 80. Type "4" shows text-only cells with 16
        // and 14 margins on a book background. Type "5" shows 120 by 120 image-only cells with
        // grid lines, and any other type shows a 120 by 120 image plus title.
        if (this.type != null && this.type.equals("2")) {
            viewHolder.nameText.setVisibility(View.GONE);
            ScreenAdapter.getInstance().setSize(viewHolder.imageView, 240.0, 80.0);
        } else if (this.type != null && this.type.equals("4")) {
            viewHolder.imageView.setVisibility(View.GONE);

            // The cast requires the cell's layout to sit in a LinearLayout; the margins are raw
            // values and are not scaled by ScreenAdapter.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
            layoutParams.setMargins(16, 14, 16, 14);
            viewHolder.layout.setLayoutParams(layoutParams);

            viewHolder.layout.setBackgroundResource(R.drawable.category_book_bg);
        } else if (this.type != null && this.type.equals("5")) {
            ScreenAdapter.getInstance().setSize(viewHolder.imageView, 120.0, 120.0);
            viewHolder.nameText.setVisibility(View.GONE);
            applyBorders(viewHolder, position);
        } else {
            ScreenAdapter.getInstance().setSize(viewHolder.imageView, 120.0, 120.0);
        }
        // The listener captures item and position. Statistics get the parent title, the parent's
        // item at index, and the tapped item's title and categoryCi. The Firebase view-item-list
        // event carries the parent title, or an empty string when that is blank.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryStatistics.trackThreeClick(parentCategory.title, parentCategory.items.get(index).title, items.get(position).title, items.get(position).categoryCi, floor, index, position);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, TextUtils.isEmpty(parentCategory.title) ? "" : parentCategory.title);
                FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
                openCategory(item);
            }
        });
    }

    //启动搜索页面
    private void startSearchResult(CategoryBlock item) {
        // fromType "0" and categoryName are always sent. categoryCf and categoryCi are added only
        // when non-empty, so the search screen finds them absent rather than empty.
        Intent searchIntent = new Intent(activity, SearchResultActivity.class);
        searchIntent.putExtra("fromType", "0");
        searchIntent.putExtra("categoryName", item.title);
        String categoryCf = item.categoryCf;
        String categoryCi = item.categoryCi;

        if (!TextUtils.isEmpty(categoryCf)) {
            searchIntent.putExtra("categoryCf", categoryCf);
        }
        if (!TextUtils.isEmpty(categoryCi)) {
            searchIntent.putExtra("categoryCi", categoryCi);
        }
        activity.startActivity(searchIntent);
    }

    /**
     * Draws inner lines for a three-column grid: bottom lines on every row except the last, and
     * right lines on the first two columns. For example, six items give 0 and 1 right plus bottom,
     * 2 bottom only, 3 and 4 right only, and 5 none. Seven items end with 6 right only, and eight
     * items end with 6 and 7 right only.
     */
    private void applyBorders(ItemViewHolder viewHolder, int position) {
        if (items.size() % 3 == 0) {
            //1.3的倍数
            if (position == items.size() - 1) {
                //最后一个全无
                hideAllBorders(viewHolder);
            } else if (position == items.size() - 2) {
                showRightBorder(viewHolder);
            } else if (position == items.size() - 3) {
                showRightBorder(viewHolder);
            } else if (position % 3 == 0) {//2.第一列展示右下
                showRightBottomBorder(viewHolder);
            } else if (position % 3 == 1) {//3.第二列展示右下
                showRightBottomBorder(viewHolder);
            } else if (position % 3 == 2) {//4.第三列展示下
                showBottomBorder(viewHolder);
            }
        } else if (items.size() % 3 == 1) {
            if (position == items.size() - 1) {
                showRightBorder(viewHolder);
            } else if (position % 3 == 0) {
                showRightBottomBorder(viewHolder);
            } else if (position % 3 == 1) {
                showRightBottomBorder(viewHolder);
            } else if (position % 3 == 2) {
                showBottomBorder(viewHolder);
            }
        } else if (items.size() % 3 == 2) {
            if (position == items.size() - 1) {
                showRightBorder(viewHolder);
            } else if (position == items.size() - 2) {
                showRightBorder(viewHolder);
            } else if (position % 3 == 0) {
                showRightBottomBorder(viewHolder);
            } else if (position % 3 == 1) {
                showRightBottomBorder(viewHolder);
            } else if (position % 3 == 2) {
                showBottomBorder(viewHolder);
            }
        }
    }

    //全部隐藏
    private void hideAllBorders(ItemViewHolder viewHolder) {
        viewHolder.borderLeft.setVisibility(View.GONE);
        viewHolder.borderTop.setVisibility(View.GONE);
        viewHolder.borderRight.setVisibility(View.GONE);
        viewHolder.borderBottom.setVisibility(View.GONE);
    }

    /**
     * A blank url falls back to a category search using the item's codes; otherwise the trimmed
     * url is routed.
     */
    private void openCategory(CategoryBlock item) {
        String url = item.url;
        if (TextUtils.isEmpty(url)) {
            startSearchResult(item);
        } else {
            PageRouterUtils.homeBtnForward(url.trim());
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

}
