/*
 * Supplies the tiles of a third-level category grid: each tile shows a name and an image sized and
 * styled by layoutType, and a tap first logs a statistics event and then opens either the tile's
 * targetApp link or the channel search page. The same fields feed drawing and click handling: type
 * and index pick the inflation-time image size and are also sent as the first- and second-level
 * positions in the click report. index also selects the second-level name from firstCategory.
 * Border lines are drawn only in the "5" layout, based on each tile's place in a three-column
 * grid.
 */
package com.mivaro.mobile.hkebuy.category.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.category.model.FirstCategory;
import com.mivaro.mobile.hkebuy.category.model.ThirdCategory;
import com.mivaro.mobile.hkebuy.category.statistics.StatisticsReporter;
import com.mivaro.mobile.hkebuy.display.channelsearch.ui.ChannelSearchResultActivity;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

import java.util.List;

public class ThirdCategoryAdapter extends BaseAdapter {

    /**
     * Used to inflate tiles, to load images through Meteor and to start the search result
     * activity.
     */
    private SuningActivity activity;

    private List<ThirdCategory> categories;

    /**
     * Sent as the first-level position in click reports; when both type and index are 0, newly
     * inflated tiles get the larger 150x150 image size.
     */
    private int type;

    /**
     * Index into firstCategory.children for the second-level name in reports, and also sent as the
     * second-level position.
     */
    private int index;

    /**
     * "2", "4" and "5" select the layout variants in bindView; null or any other value gets the
     * default 120x120 image with its name.
     */
    private String layoutType;

    private FirstCategory firstCategory;
    /**
     * Sent unchanged as the "channelId" extra to the search result page, even when null.
     */
    private String channelId;

    public ThirdCategoryAdapter(SuningActivity activity, int type, int index, List<ThirdCategory> categories, FirstCategory firstCategory, String layoutType, String channelId) {
        this.activity = activity;
        this.type = type;
        this.index = index;
        this.categories = categories;
        this.firstCategory = firstCategory;
        this.layoutType = layoutType;
        this.channelId = channelId;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view asks for no tiles and getView is never
        // called.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for a null list; an out-of-range position still throws from List.get.
        return categories == null ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated tile and kept in its tag, so recycled tiles skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_channel_category_third, parent, false);
            holder.borderLeft = convertView.findViewById(R.id.border_line_left);
            holder.borderTop = convertView.findViewById(R.id.border_line_top);
            holder.borderRight = convertView.findViewById(R.id.border_line_right);
            holder.borderBottom = convertView.findViewById(R.id.border_line_bottom);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_third_category_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_third_category_name);
            holder.categoryLayout = convertView.findViewById(R.id.layout_third_category);
            // bindView sets a new image size for every layoutType except "4", so in those variants
            // this size is replaced on the first bind.
            if (type == 0 && index == 0) {
                ScreenAdapter.getInstance().setSize(holder.imageView, 150d, 150d);
            } else {
                ScreenAdapter.getInstance().setSize(holder.imageView, 148d, 124d);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // categories is non-null here, because getCount returned more than zero for getView to be
        // called.
        final ThirdCategory category = categories.get(position);
        bindView(holder, position, category);
        return convertView;
    }

    private void bindView(ViewHolder holder, final int position, final ThirdCategory category) {
        holder.nameView.setText(category.name);

        // An empty URL sets the placeholder at once; otherwise Meteor loads the image with the
        // same drawable as its placeholder.
        if (TextUtils.isEmpty(category.imageWap)) {
            holder.imageView.setImageResource(R.drawable.default_background_small);
        } else {
            Meteor.with(activity).loadImage(category.imageWap, holder.imageView, R.drawable.default_background_small);
        }

        // layoutType is fixed for the adapter, so recycled tiles always get the same variant; the
        // GONE visibilities set here are never set back to VISIBLE.
        if (layoutType != null && layoutType.equals("2")) {
            holder.nameView.setVisibility(View.GONE);
            ScreenAdapter.getInstance().setSize(holder.imageView, 240d, 80d);
        } else if (layoutType != null && layoutType.equals("4")) {
            holder.imageView.setVisibility(View.GONE);
            holder.categoryLayout.setBackgroundResource(R.drawable.bg_category_type4);
        } else if (layoutType != null && layoutType.equals("5")) {
            ScreenAdapter.getInstance().setSize(holder.imageView, 120d, 120d);
            holder.nameView.setVisibility(View.GONE);
            // Only the "5" variant shows border lines; in the other variants the border views keep
            // whatever the inflated layout gives them.
            updateBorders(holder, position);
        } else {
            ScreenAdapter.getInstance().setSize(holder.imageView, 120d, 120d);
        }

        // A new listener is set on every bind, so a recycled tile reports and opens its current
        // category, not the one it showed before.
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent before navigating, so it is still logged when the click
                // leaves this screen.
                reportClick(category.name, category.categoryInfo, position);
                handleItemClick(category);
            }
        });
    }

    /**
     * An empty targetApp falls back to a search by the category's own parameters; any other value
     * goes to PageRouterUtils.
     */
    private void handleItemClick(ThirdCategory category) {
        String link = category.targetApp;
        if (TextUtils.isEmpty(link)) {
            openSearchResult(category);
        } else {
            PageRouterUtils.homeBtnForward(link);
        }
    }

    private void openSearchResult(ThirdCategory category) {
        Intent intent = new Intent(activity, ChannelSearchResultActivity.class);
        intent.putExtra("categoryName", category.name);
        String categoryCf = category.seoConfig;
        String categoryCi = category.categoryInfo;
        // The cf and ci extras are added only when non-empty, so the search page receives no key
        // for them rather than an empty string.
        if (!TextUtils.isEmpty(categoryCf)) {
            intent.putExtra("categoryCf", categoryCf);
        }
        if (!TextUtils.isEmpty(categoryCi)) {
            intent.putExtra("categoryCi", categoryCi);
        }
        intent.putExtra("channelId", channelId);
        activity.startActivity(intent);
    }

    private void reportClick(String thirdName, String cateInfo, int position) {
        // Needs firstCategory to be set and its children list to have an entry at index; otherwise
        // this line throws on click.
        String firName = firstCategory.name;
        String secName = firstCategory.children.get(index).name;
        StatisticsReporter.reportThreeLevelClick(firName, type, secName, index, thirdName, position, cateInfo);
    }

    /**
     * 根据位置设置三列网格中各边框线的显示
     */
    private void updateBorders(ViewHolder holder, int position) {
        // Sets borders for a three-column grid so that the last row has no bottom line. Example
        // with 7 tiles: 7 % 3 = 1, so tile 6, alone in the last row, gets only a right border.
        // Tiles 0 to 5 get right and bottom borders in columns 0 and 1 and only a bottom border in
        // column 2. With 6 tiles, tiles 3 and 4 get right only and tile 5 none; with 8 tiles,
        // tiles 6 and 7 get right only.
        switch (categories.size() % 3) {
            case 0:
                if (position == categories.size() - 1) {
                    hideAllBorders(holder);
                } else if (position == categories.size() - 2) {
                    setRightBorderOnly(holder);
                } else if (position == categories.size() - 3) {
                    setRightBorderOnly(holder);
                } else {
                    int flag = position % 3;
                    switch (flag) {
                        case 0:
                            setRightAndBottomBorders(holder);
                            break;
                        case 1:
                            setRightAndBottomBorders(holder);
                            break;
                        case 2:
                            setBottomBorderOnly(holder);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                if (position == categories.size() - 1) {
                    setRightBorderOnly(holder);
                } else {
                    int flag = position % 3;
                    switch (flag) {
                        case 0:
                            setRightAndBottomBorders(holder);
                            break;
                        case 1:
                            setRightAndBottomBorders(holder);
                            break;
                        case 2:
                            setBottomBorderOnly(holder);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 2:
                if (position == categories.size() - 1) {
                    setRightBorderOnly(holder);
                } else if (position == categories.size() - 2) {
                    setRightBorderOnly(holder);
                } else {
                    int flag = position % 3;
                    switch (flag) {
                        case 0:
                            setRightAndBottomBorders(holder);
                            break;
                        case 1:
                            setRightAndBottomBorders(holder);
                            break;
                        case 2:
                            setBottomBorderOnly(holder);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each border helper sets all four lines, so a recycled tile keeps no border state from the
     * position it showed before.
     */
    private void hideAllBorders(ViewHolder holder) {
        holder.borderLeft.setVisibility(View.GONE);
        holder.borderTop.setVisibility(View.GONE);
        holder.borderRight.setVisibility(View.GONE);
        holder.borderBottom.setVisibility(View.GONE);
    }

    private void setRightAndBottomBorders(ViewHolder holder) {
        holder.borderLeft.setVisibility(View.GONE);
        holder.borderTop.setVisibility(View.GONE);
        holder.borderRight.setVisibility(View.VISIBLE);
        holder.borderBottom.setVisibility(View.VISIBLE);
    }

    private void setBottomBorderOnly(ViewHolder holder) {
        holder.borderLeft.setVisibility(View.GONE);
        holder.borderTop.setVisibility(View.GONE);
        holder.borderRight.setVisibility(View.GONE);
        holder.borderBottom.setVisibility(View.VISIBLE);
    }

    private void setRightBorderOnly(ViewHolder holder) {
        holder.borderLeft.setVisibility(View.GONE);
        holder.borderTop.setVisibility(View.GONE);
        holder.borderRight.setVisibility(View.VISIBLE);
        holder.borderBottom.setVisibility(View.GONE);
    }

    /**
     * Caches one tile's child views; stored as the tile's tag in getView.
     */
    public class ViewHolder {
        ImageView imageView;
        TextView nameView;
        View categoryLayout;
        View borderLeft;
        View borderTop;
        View borderRight;
        View borderBottom;
    }

}
