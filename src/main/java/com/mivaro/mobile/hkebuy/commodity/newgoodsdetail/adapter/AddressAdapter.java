/*
 * Shows saved receivers in a RecyclerView, marks the row at the index given to the constructor as
 * chosen, and passes a tapped receiver to the listener. selectedIndex is set only in the
 * constructor, so the marked row stays the same for the life of this adapter.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.delivery.ReceiverSelectPage.OnReceiverSelectedListener;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private List<SNReceiver> list;
    private OnReceiverSelectedListener listener;
    /**
     * Position of the row drawn as chosen; a value outside 0..size-1 means no row is marked.
     */
    private int selectedIndex;

    public AddressAdapter(List<SNReceiver> list, int selectedIndex, OnReceiverSelectedListener listener) {
        this.list = list;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SNReceiver receiver = list.get(position);
        // Drops the first two characters of the full address before display; an address shorter
        // than two characters makes substring throw.
        String substring = receiver.getTotalAddress().substring(2);
        holder.addressText.setText(substring);

        // Both branches set the color and the check icon, because a recycled holder keeps the
        // state of the row it showed before: only the chosen row gets color_ff6600 and the checked
        // icon.
        holder.addressText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), selectedIndex == position
                ? R.color.color_ff6600
                : R.color.color_000000));
        // The address icon is the unselected drawable on every row, chosen or not.
        holder.addressIcon.setImageResource(R.drawable.icon_address_unselect);
        holder.checkIcon.setImageResource(selectedIndex == position
                ? R.drawable.cpt_filter_check_on
                : R.drawable.cpt_filter_check_off);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reports the receiver captured at bind time; the adapter does not change
                // selectedIndex, so the listener decides what follows.
                listener.onReceiverSelected(receiver);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_fragment_select_address, parent, false));
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    final static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView addressIcon;
        private final ImageView checkIcon;
        private final TextView addressText;

        ViewHolder(View view) {
            super(view);
            addressIcon = (ImageView) view.findViewById(R.id.iv_item_dialog_fragment_address);
            checkIcon = (ImageView) view.findViewById(R.id.iv_item_dialog_fragment_address_s);
            addressText = (TextView) view.findViewById(R.id.tv_item_dialog_fragment_address);
        }
    }
}
