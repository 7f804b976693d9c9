/*
 * Lists review categories, each as a title with two or three buttons backed by the category's
 * items. Tapping a button toggles its item and clears every other item in that category, so each
 * category has at most one selected item but may have none. Selection lives in the item objects,
 * and the buttons are updated directly after each tap to mirror it. Each category must have at
 * least two items; a third button appears only when there are more than two.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.review.ReviewCategory;

import java.util.List;

public class RadioGroupAdapter extends BaseAdapter {
    private final SuningActivity activity;
    private LayoutInflater inflater;
    private List<ReviewCategory> groups;

    public RadioGroupAdapter(SuningActivity activity, List<ReviewCategory> groups) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RadioViewHolder holder = null;
        // Final copy of the holder so the click listeners can reach the buttons.
        final RadioViewHolder finalHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row layout params from the
            // list.
            convertView = inflater.inflate(R.layout.activity_order_evaluate_more_radiogroup_item, parent, false);
            holder = new RadioViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RadioViewHolder) convertView.getTag();
        }

        // A null category leaves a recycled row with its previous text and listeners.
        if (groups != null && groups.get(position) != null) {
            holder.titleView.setText(groups.get(position).getTitle());
            // get(0) and get(1) here assume at least two items in the category.
            holder.firstButton.setText(groups.get(position).getItems().get(0).getName());
            holder.firstButton.setSelected(groups.get(position).getItems().get(0).isSelected());
            finalHolder = holder;
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles item 0 and clears all other items, including any beyond the third.
                    // For example with items A (selected), B, C, tapping the first button clears
                    // A, leaving none selected.
                    for (int i = 0; i < groups.get(position).getItems().size(); i++) {
                        if (i == 0) {
                            groups.get(position).getItems().get(0).toggleSelected();
                        } else {
                            groups.get(position).getItems().get(i).setSelected(false);
                        }
                    }

                    // The buttons are set directly instead of rebinding the list, matching the
                    // item states just written.
                    finalHolder.firstButton.setSelected(groups.get(position).getItems().get(0).isSelected());
                    finalHolder.secondButton.setSelected(false);
                    finalHolder.thirdButton.setSelected(false);
                }
            });
            holder.secondButton.setText(groups.get(position).getItems().get(1).getName());
            holder.secondButton.setSelected(groups.get(position).getItems().get(1).isSelected());
            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With A selected, tapping the second button selects B and clears A; tapping
                    // it again clears B.
                    for (int i = 0; i < groups.get(position).getItems().size(); i++) {
                        if (i == 1) {
                            groups.get(position).getItems().get(1).toggleSelected();
                        } else {
                            groups.get(position).getItems().get(i).setSelected(false);
                        }
                    }
                    finalHolder.firstButton.setSelected(false);
                    finalHolder.secondButton.setSelected(groups.get(position).getItems().get(1).isSelected());
                    finalHolder.thirdButton.setSelected(false);
                }
            });
            // The third button is shown and wired only when a third item exists.
            if (groups.get(position).getItems().size() > 2) {
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setText(groups.get(position).getItems().get(2).getName());
                holder.thirdButton.setSelected(groups.get(position).getItems().get(2).isSelected());

                holder.thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pattern as the other buttons: toggle item 2, clear the rest.
                        for (int i = 0; i < groups.get(position).getItems().size(); i++) {
                            if (i == 2) {
                                groups.get(position).getItems().get(2).toggleSelected();
                            } else {
                                groups.get(position).getItems().get(i).setSelected(false);
                            }
                        }

                        finalHolder.firstButton.setSelected(false);
                        finalHolder.secondButton.setSelected(false);
                        finalHolder.thirdButton.setSelected(groups.get(position).getItems().get(2).isSelected());
                    }
                });

            } else {
                // INVISIBLE rather than GONE keeps the third button's space in the row.
                holder.thirdButton.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }


    /**
     * Caches the title and three buttons of a row; the constructor finds them once per inflated
     * view.
     */
    public class RadioViewHolder {
        TextView titleView;
        Button firstButton;
        Button secondButton;
        Button thirdButton;


        public RadioViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_eva_more_title);
            firstButton = (Button) convertView.findViewById(R.id.btn1);
            secondButton = (Button) convertView.findViewById(R.id.btn2);
            thirdButton = (Button) convertView.findViewById(R.id.btn3);
        }
    }
}
