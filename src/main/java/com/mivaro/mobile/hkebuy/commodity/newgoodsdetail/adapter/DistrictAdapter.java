/*
 * Lists districts as text rows. On a tap it builds an SNAddress, with province and city taken from
 * string resources and the district taken from the tapped item, and passes it to the listener.
 * Highlighting is indirect. selectedPosition is a key into positionMap, and the highlighted row is
 * the position stored under the current key. Callers change the key with setSelectedPosition and
 * can seed an entry with rememberPosition. A tap stores the tapped position under the current key.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model.DistrictItem;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.delivery.DistrictSelectPage.OnAddressChangedListener;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;

import java.util.ArrayList;
import java.util.List;

public class DistrictAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnAddressChangedListener listener;
    private List<DistrictItem> items;
    /**
     * Key into positionMap, not a row position; it starts at -1.
     */
    private int selectedPosition = -1;

    /**
     * Maps key to row position. For example, after setSelectedPosition(2) and a tap on row 5, the
     * map holds 2→5 and getSelectedPosition returns 5 until the key changes. A key with no entry
     * gives -1, so no row is highlighted.
     */
    private final SparseIntArray positionMap = new SparseIntArray();

    public DistrictAdapter(List<DistrictItem> items, OnAddressChangedListener listener) {
        this.items = items == null ? new ArrayList<DistrictItem>() : items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item view is the TextView itself. Only the row equal to the position stored under
        // the current key gets color_ff6600; every other row gets color_222222.
        final DistrictItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.name);
        ((TextView) holder.itemView).setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                getSelectedPosition() == position ? R.color.color_ff6600 : R.color.color_222222));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stores the bound position under the current key. Nothing is notified here, so a
                // changed highlight appears on the next bind.
                positionMap.put(selectedPosition, position);
                if (listener != null) {
                    String parent = v.getContext().getString(R.string.hkebuy_fragment_delivry_hongkong);
                    String name = v.getContext().getString(R.string.hkebuy_fragment_delivry_hongkong_spec_district);
                    String provinceCode = v.getContext().getString(R.string.hkebuy_fragment_delivry_hongkong_code);
                    String code = v.getContext().getString(R.string.hkebuy_fragment_delivry_hongkong_spec_district_code);
                    // The province uses provinceCode for all three code arguments and the city
                    // uses the district code for all three. The district uses the item's lesId for
                    // all three, and each gets the current time.
                    Province provice = new Province(parent, provinceCode, provinceCode, provinceCode, System.currentTimeMillis());
                    City city = new City(provice, name, code, code, code, System.currentTimeMillis());
                    listener.onAddressChanged(new SNAddress(new District(city, item.name, item.lesId, item.lesId,
                            item.lesId, System.currentTimeMillis())));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an anonymous subclass is needed; its toString
        // only delegates to super.
        return new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_fragment_district, parent, false)) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * 记录当前的selectedPosition 对应的position
     */
    public void rememberPosition(int position) {
        // -1 is ignored, so an absent position does not overwrite the stored entry.
        if (position == -1) {
            return;
        }
        positionMap.put(selectedPosition, position);
    }

    public int getSelectedPosition() {
        // Returns -1 when the current key has no entry.
        return positionMap.get(selectedPosition, -1);
    }

    public void setItems(List<DistrictItem> items) {
        // A null list is replaced by an empty one before the full refresh, so getItemCount and
        // binding keep working.
        this.items = items == null ? new ArrayList<DistrictItem>() : items;
        notifyDataSetChanged();
    }
}
