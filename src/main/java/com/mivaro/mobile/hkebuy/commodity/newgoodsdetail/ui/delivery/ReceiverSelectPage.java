/*
 * Lists the user's saved receivers and preselects the one that matches the user service's current
 * receiver. A button moves the enclosing ViewPager to page 1. The preselected index is worked out
 * once in the constructor and then passed, together with the listener, to AddressAdapter when the
 * page is built.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.ui.delivery;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.adapter.AddressAdapter;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.page.PageItem;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

public class ReceiverSelectPage implements PageItem {

    private List<SNReceiver> receivers;
    private OnReceiverSelectedListener listener;
    /**
     * This stays -1 when there is no current receiver or no entry matches it.
     */
    protected int selectedIndex = -1;

    public ReceiverSelectPage(SuningActivity activity,
                              List<SNReceiver> receivers, OnReceiverSelectedListener listener) {
        this.listener = listener;
        // A null list is replaced with an empty one, so the loop and the adapter never see null.
        this.receivers = receivers == null ? new ArrayList<SNReceiver>() : receivers;
        SNReceiver selectedReceiver = activity.getUserService().getSelectedReceiver();
        if (selectedReceiver == null) {
            return;
        }
        for (int i = 0; i < this.receivers.size(); i++) {
            SNReceiver next = this.receivers.get(i);
            // The first receiver whose total address equals or contains the selected one wins. For
            // example, a selected address of "A Rd 1" matches an entry of "A Rd 1 Flat 2".
            if (next.getTotalAddress().equals(selectedReceiver.getTotalAddress()) || next.getTotalAddress().contains(selectedReceiver.getTotalAddress())) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public View createPage(final ViewGroup group) {
        View vHKGDDSA = LayoutInflater.from(group.getContext()).inflate(R.layout.layout_goods_delivery_dialog_select_address, group, false);
        RecyclerView rvDGDSA = vHKGDDSA.findViewById(R.id.rv_dialog_fragment_select_address);
        // This cast assumes the container passed to createPage is the ViewPager itself.
        vHKGDDSA.findViewById(R.id.btn_dialog_fragment_select_address).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewPager) group).setCurrentItem(1);
                    }
                });
        rvDGDSA.setLayoutManager(new LinearLayoutManager(group.getContext()));
        rvDGDSA.setAdapter(new AddressAdapter(receivers, selectedIndex, listener));

        return vHKGDDSA;
    }

    @Override
    public void destroyPage(ViewGroup group) {
    }

    public interface OnReceiverSelectedListener {
        void onReceiverSelected(SNReceiver receiver);
    }
}
