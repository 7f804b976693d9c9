/*
 * Lets the user choose whether an old-goods removal service is wanted and, if so, which of the
 * listed goods it covers. The goods list is read as JSON from the preference "old_service_good",
 * and the last choice from "remove_old_state". savedState is the stored snapshot and currentState
 * a clone edited by the UI; when the two are equal, leaving needs no confirmation. A RecyclerView
 * shows a header with need and no-need toggles, and the goods rows appear below it only after
 * "need" is chosen. Confirming stores currentState and returns result 2 for "not needed" or
 * RESULT_OK with the selected count, while leaving returns 1.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.sdk.base.ui.util.toast.ToastUtil;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.custom.LinearDividerDecoration;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.RemoveOldDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.dialog.RemoveOldExitDialog;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2ProductInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.RemoveOldState;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RemoveOldActivity extends SuningActivity implements RemoveOldExitDialog.ExitConfirmListener {

    private RecyclerView recyclerView;
    private LinearLayout contentLayout;
    private RelativeLayout serviceLayout;
    private Button confirmButton;
    private CheckBox serviceCheckBox;
    private FrameLayout goodsContainer;
    private GoodsAdapter goodsAdapter;

    /**
     * True after "need" is chosen; it controls the row count, the branch taken by the confirm
     * button, and whether selections are copied into currentState before the exit check.
     */
    private boolean headExpanded;
    /**
     * Rows are bound to it by index, and each item's optionalFlag mirrors its row checkbox.
     */
    private List<Cart2ProductInfo> oldGoods;

    /**
     * Keeps the order in which goods were chosen; addSelectedGood keeps duplicates out by equals.
     */
    private final ArrayList<Cart2ProductInfo> selectedGoods = new ArrayList<>();
    private RemoveOldState savedState;
    /**
     * Working copy compared with savedState by equals in checkExit, so every UI change must be
     * written here to count as a change.
     */
    private RemoveOldState currentState;
    private Gson gson = new Gson();

    @Override
    protected boolean onBackKeyPressed() {
        return super.onBackKeyPressed();
    }

    /**
     * System back goes through the same exit check as the header back button.
     */
    @Override
    public void onBackPressed() {
        checkExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_old, true);
        setHeaderTitle(R.string.shopcard_need_old_service);
        setSatelliteMenuVisible(false);
        setHeaderBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkExit();
            }
        });
        String oldGoodsStr = SuningSP.getInstance().getPreferencesVal("old_service_good", "");
        if (TextUtils.isEmpty(oldGoodsStr)) {
            finish();
        }
        // The anonymous ParameterizedType describes List<Cart2ProductInfo>, so Gson builds typed
        // elements instead of generic maps.
        oldGoods = gson.fromJson(oldGoodsStr, new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{Cart2ProductInfo.class};
            }

            @Override
            public Type getRawType() {
                return List.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        });
        if (oldGoods == null) {
            finish();
            return;
        }
        // With a single good, it starts ticked and selected without the user choosing it.
        if (oldGoods.size() == 1) {
            Cart2ProductInfo product = oldGoods.get(0);
            product.optionalFlag = true;
            addSelectedGood(product);
        }

        // When fromJson yields null, for example because nothing is stored, a default state is
        // used instead.
        savedState = gson.fromJson(SuningSP.getInstance().getPreferencesVal("remove_old_state", ""), RemoveOldState.class);
        if (savedState == null) {
            savedState = new RemoveOldState();
        }
        // Cloning lets currentState change while savedState stays the reference for the exit
        // comparison.
        currentState = (RemoveOldState) savedState.clone();
        // Saved products are matched to the current list by indexOf, which uses equals; each match
        // is marked ticked, and the saved instance itself is what goes into selectedGoods.
        List<Cart2ProductInfo> products = savedState.products;
        if (products != null) {
            int index;
            for (Cart2ProductInfo info : products) {
                index = oldGoods.indexOf(info);
                if (index != -1) {
                    oldGoods.get(index).optionalFlag = true;
                    addSelectedGood(info);
                }
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_remove_old);
        contentLayout = (LinearLayout) findViewById(R.id.ll_activity_remove_old);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerDecoration(this));
        goodsAdapter = new GoodsAdapter();
        recyclerView.setAdapter(goodsAdapter);
        View serviceTv = findViewById(R.id.tv_activity_remove_old_service);
        serviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("772058006");
                new ActivityNavigator(RemoveOldActivity.this).openWebView("https://www.shop.example/m/cuxiao/removeold_m.html");
            }
        });
        serviceLayout = (RelativeLayout) findViewById(R.id.rl_activity_cart2_service);
        // Stays hidden until updateSelection shows it for the "need" choice.
        serviceLayout.setVisibility(View.GONE);
        serviceCheckBox = (CheckBox) findViewById(R.id.cb_activity_remove_old);
        goodsContainer = (FrameLayout) findViewById(R.id.fl_activity_remove_old);
        // The checkbox is restored before its listener is attached, so restoring fires no
        // statistics event; currentState already holds the same flag from the clone.
        serviceCheckBox.setChecked(savedState.selected);
        serviceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    StatisticsTools.setClickEvent("772058007");
                }
                currentState.selected = isChecked;
            }
        });
        confirmButton = (Button) findViewById(R.id.btn_activity_remove_old);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("772058008");
                // "Not needed" clears products, stores the state and returns 2. "Needed" requires
                // both the service checkbox and at least one good, and each missing combination
                // gets its own toast. Only when both are present is the selection copied, stored
                // and returned with RESULT_OK and the count.
                if (!headExpanded) {
                    currentState.products = null;
                    Intent intent = new Intent();
                    SuningSP.getInstance().putPreferencesVal("remove_old_state",gson.toJson(currentState));
                    setResult(2, intent);
                    finish();
                } else if (!serviceCheckBox.isChecked() && selectedGoods.isEmpty()) {
                    ToastUtil.show(RemoveOldActivity.this, R.string.shopcard_message_tip_both);
                } else if (!serviceCheckBox.isChecked()) {
                    ToastUtil.show(RemoveOldActivity.this, R.string.shopcard_message_tip_service_notselect);
                } else if (selectedGoods.isEmpty()) {
                    ToastUtil.show(RemoveOldActivity.this, R.string.shopcard_message_tip_goods_notselect);
                } else {
                    syncSelectedToState();
                    Intent intent = new Intent();
                    intent.putExtra("select_good_count", selectedGoods.size());
                    setResult(RESULT_OK, intent);
                    SuningSP.getInstance().putPreferencesVal("remove_old_state",gson.toJson(currentState));
                    finish();
                }
            }
        });
    }

    /**
     * Copies the list, so later ticking or unticking does not change the products already held in
     * currentState.
     */
    private void syncSelectedToState() {
        currentState.products = new ArrayList<>(selectedGoods.size());
        currentState.products.addAll(selectedGoods);
    }

    /**
     * Makes the restore in bindHeader happen once; otherwise every rebind after
     * notifyDataSetChanged would replay the saved click.
     */
    private boolean stateRestored;

    // Leaves at once when nothing changed, otherwise asks for confirmation
    private void checkExit() {
        // In "not needed" mode products keep their cloned values, so only the toggle and checkbox
        // can differ. For example, if "need" was saved and the user switches to "no need",
        // totalCount goes from 1 to 2 and the dialog appears.
        if (headExpanded) {
            syncSelectedToState();
        }
        if (currentState.equals(savedState)) {
            setResult(1);
            finish();
        } else {
            RemoveOldDialog.showDialog(this);
        }
    }

    /**
     * Called when the exit dialog is confirmed; it returns the same code as an unchanged exit.
     */
    @Override
    public void onExit() {
        setResult(1);
        finish();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView needView;
        private TextView noNeedView;
        private LinearLayout listContainer;

        HeaderViewHolder(ViewGroup parent) {
            super(getLayoutInflater().inflate(R.layout.item_remove_old_head, parent, false));
            needView = (TextView) itemView.findViewById(R.id.tv_item_remove_old_need);
            noNeedView = (TextView) itemView.findViewById(R.id.tv_item_remove_old_noneed);
            listContainer = (LinearLayout) itemView.findViewById(R.id.ll_item_remove_old);
        }

        /**
         * A click on the toggle that is already selected is ignored. Any other click sets
         * headExpanded and redraws the header and rows.
         */
        void bindHeader() {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        HeaderViewHolder holder = HeaderViewHolder.this;
                        RemoveOldActivity activity = holder.getActivity();
                        activity.headExpanded = v == holder.needView;
                        holder.updateSelection(activity.headExpanded);
                    }
                }
            };
            needView.setOnClickListener(onClickListener);
            noNeedView.setOnClickListener(onClickListener);
            // Restores the saved choice once: 1 means service needed, any other non-zero value means not needed
            if (!stateRestored && savedState.totalCount != 0) {
                stateRestored = true;
                onClickListener.onClick(savedState.totalCount == 1 ? needView : noNeedView);
            }
        }

        final RemoveOldActivity getActivity() {
            return RemoveOldActivity.this;
        }

        /**
         * totalCount becomes 1 for "need" and 2 for "no need"; 0 means no choice has been made
         * yet. The first choice enables the confirm button.
         */
        private void updateSelection(boolean isNeed) {
            StatisticsTools.setClickEvent(isNeed ? "772058004" : "772058003");
            if (!confirmButton.isEnabled()) {
                confirmButton.setEnabled(true);
            }
            currentState.totalCount = isNeed ? 1 : 2;
            listContainer.setVisibility(isNeed ? View.VISIBLE : View.GONE);
            needView.setSelected(isNeed);
            noNeedView.setSelected(!isNeed);
            goodsContainer.setBackgroundColor(getResources().getColor(isNeed ?
                    R.color.color_f2f2f2 : android.R.color.transparent));
            contentLayout.setBackgroundColor(getResources().getColor(isNeed ?
                    android.R.color.white : R.color.color_f2f2f2));
            serviceLayout.setVisibility(isNeed ? View.VISIBLE : View.GONE);
            noNeedView.setTextColor(getResources().getColor(isNeed ? R.color.color_444444 : R.color.color_ff6600));
            needView.setTextColor(getResources().getColor(isNeed ? R.color.color_ff6600 : R.color.color_444444));
            // updateSelection can run inside bindHeader, during onBindViewHolder; posting defers
            // notifyDataSetChanged until after that pass, since RecyclerView rejects changes while
            // it is laying out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    goodsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView priceView;
        private final ImageView imageView;
        private final CheckBox checkBox;

        GoodsViewHolder(ViewGroup parent) {
            super(getLayoutInflater().inflate(R.layout.item_remove_old, parent, false));
            titleView = (TextView) itemView.findViewById(R.id.tv_activity_remove_old_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_activity_remove_old_price);
            imageView = (ImageView) itemView.findViewById(R.id.iv_activity_remove_old);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_activity_remove_old);
        }

        void bind(int pos) {
            // pos has already been shifted past the header by the adapter.
            final Cart2ProductInfo product = oldGoods.get(pos);
            Meteor.with(itemView.getContext()).loadImage(product.getImageUrl(), imageView);
            titleView.setText(product.cmmdtyName);
            // Shows the value of getBrand after a yuan sign.
            priceView.setText(String.format("¥%s", product.getBrand()));
            // The old listener is removed first so that setting the recycled checkbox for this
            // product does not run the previous product's listener.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(product.optionalFlag);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    product.optionalFlag =  isChecked;
                    if (isChecked) {
                        addSelectedGood(product);
                        StatisticsTools.setClickEvent("772058005");
                    } else {
                        selectedGoods.remove(product);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the row toggles the checkbox and so goes through the same
                    // listener.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }
    }

    /**
     * Ignores a product that is already in the list by equals.
     */
    private void addSelectedGood(Cart2ProductInfo product) {
        if (!selectedGoods.contains(product)) {
            selectedGoods.add(product);
        }
    }

    // Position 0 is the header; the goods rows follow only while the service is wanted
    class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // One header row, plus one row per good only when expanded: with 3 goods that is 4
            // rows, or 1 row when collapsed.
            return (headExpanded ? oldGoods.size() : 0) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The header uses type 1, and the goods rows keep the default type 0, which
            // onCreateViewHolder maps to GoodsViewHolder.
            return position == 0 ? 1 : super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ((HeaderViewHolder) holder).bindHeader();
            } else {
                // Takes the header off the position, so adapter position 1 binds oldGoods item 0.
                --position;
                ((GoodsViewHolder) holder).bind(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new HeaderViewHolder(parent);
            }
            return new GoodsViewHolder(parent);
        }
    }

    @Override
    public String getStatisticsTitle() {
        // No statistics title is given for this page.
        return null;
    }
}
