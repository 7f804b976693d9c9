/*
 * Presents a bottom-anchored, full-width list of product groups, labels each row with its group id
 * and colours the selected row differently. A tap on a row is forwarded to the
 * CertTypeSelectListener with the row position. The dialog itself neither dismisses nor moves the
 * highlight, so the caller updates it through setSelectedIndex, which redraws the list. The
 * adapter is created in onCreate, so setSelectedIndex only works once the dialog has been created.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.order.myorder.model.OrderReturnGroup;

import java.util.List;

public class CertTypeDialog extends Dialog {

    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;
    private List<OrderReturnGroup.ProductGroup> items;
    private CertTypeAdapter adapter;
    private CertTypeSelectListener listener;
    private View.OnClickListener cancelListener;

    public CertTypeDialog(Context context, CertTypeSelectListener listener, List<OrderReturnGroup.ProductGroup> items,
                          View.OnClickListener cancelListener) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.es_info_cert_type_dialog, null, false);
        ListView certDialogList = (ListView) v.findViewById(R.id.es_info_cert_type_list);
        Button cancelButton = (Button) v.findViewById(R.id.btn_es_info_cert_list_cancel);
        // With no cancel listener the cancel button gets no click handler, and tapping it has no
        // effect.
        if (null != cancelListener) {
            cancelButton.setOnClickListener(cancelListener);
        }
        adapter = new CertTypeAdapter(items);
        certDialogList.setAdapter(adapter);
        setContentView(v);

        // Pins the window to the bottom edge, stretches it to the screen width and sizes its
        // height to the content.
        if (getWindow() != null) {
            WindowManager.LayoutParams manager = getWindow().getAttributes();
            manager.gravity = Gravity.BOTTOM;
            manager.height = WindowManager.LayoutParams.WRAP_CONTENT;
            manager.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Stores the new position and asks the adapter to rebind the visible rows, which clears the
     * old highlight and draws the new one. The adapter is null before onCreate, so an earlier call
     * throws NullPointerException.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

    public class CertTypeViewHolder {
        private TextView label;
        /**
         * The label's colours as captured at inflation, before any highlight, so a recycled row
         * that was selected can return to its original colours.
         */
        private ColorStateList defaultColors;

        public CertTypeViewHolder(View v) {
            label = (TextView) v.findViewById(R.id.es_info_cert_type_item);
            defaultColors = label.getTextColors();
        }
    }

    class CertTypeAdapter extends BaseAdapter {

        private List<OrderReturnGroup.ProductGroup> items;

        public CertTypeAdapter(List<OrderReturnGroup.ProductGroup> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CertTypeViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.es_info_item_text_view, null);
                viewHolder = new CertTypeViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CertTypeViewHolder) convertView.getTag();
            }
            viewHolder.label.setText(items.get(position).getGroupId());
            // The listener is replaced on every bind. The final position makes a recycled row
            // report the item it now shows rather than an earlier one.
            viewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onItemSelected(position);
                    }
                }
            });
            if (selectedIndex == position) {
                viewHolder.label.setTextColor(context.getResources().getColor(R.color.bg_esb));
            } else {
                viewHolder.label.setTextColor(viewHolder.defaultColors);
            }
            return convertView;
        }
    }

    public interface CertTypeSelectListener {
        void onItemSelected(int postion);
    }
}
