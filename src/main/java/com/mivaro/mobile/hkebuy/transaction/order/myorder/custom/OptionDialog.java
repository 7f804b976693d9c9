/*
 * Lets the user pick a service option from a bottom-anchored list whose rows show each option's
 * title, reusing CertTypeDialog's dialog and row layouts. The highlighted row comes from the
 * selectedIndex given to the constructor. It stays fixed for the dialog's lifetime, because no
 * method changes it and the adapter is local to onCreate. Row taps are passed to
 * OptionSelectListener by position, and closing the dialog or acting on the choice is left to the
 * caller.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.custom;

import android.app.Dialog;
import android.content.Context;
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

public class OptionDialog extends Dialog {

    private Context context;
    /**
     * The constructor overwrites this initial value, so the caller's index is what each row
     * position is compared against; passing 2, for example, colours the third row.
     */
    private int selectedIndex = 0;
    private List<OrderReturnGroup.ServiceOption> options;
    private OptionSelectListener listener;
    private View.OnClickListener cancelListener;

    public OptionDialog(Context context, OptionSelectListener listener, List<OrderReturnGroup.ServiceOption> options,
                        View.OnClickListener cancelListener, int selectedIndex) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.options = options;
        this.listener = listener;
        this.cancelListener = cancelListener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.es_info_cert_type_dialog, null, false);
        ListView certDialogList = (ListView) v.findViewById(R.id.es_info_cert_type_list);
        Button cancelButton = (Button) v.findViewById(R.id.btn_es_info_cert_list_cancel);
        // A null cancel listener leaves the cancel button with no click handler.
        if (null != cancelListener) {
            cancelButton.setOnClickListener(cancelListener);
        }
        OptionAdapter adapter = new OptionAdapter(options);
        certDialogList.setAdapter(adapter);
        setContentView(v);

        // Places the dialog at the bottom edge at full screen width, with its height wrapping the
        // list.
        if (getWindow() != null) {
            WindowManager.LayoutParams manager = getWindow().getAttributes();
            manager.gravity = Gravity.BOTTOM;
            manager.height = WindowManager.LayoutParams.WRAP_CONTENT;
            manager.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Caches the row's label so a recycled row skips the findViewById lookup.
     */
    public class OptionViewHolder {
        private TextView label;

        public OptionViewHolder(View v) {
            label = (TextView) v.findViewById(R.id.es_info_cert_type_item);
        }
    }

    class OptionAdapter extends BaseAdapter {

        /**
         * Holds the list given to the dialog; getCount, getItem and getView read it directly on
         * each call.
         */
        private List<OrderReturnGroup.ServiceOption> options;

        public OptionAdapter(List<OrderReturnGroup.ServiceOption> options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OptionViewHolder viewHolder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.es_info_item_text_view, null);
                viewHolder = new OptionViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OptionViewHolder) convertView.getTag();
            }
            viewHolder.label.setText(options.get(position).getTitle());
            // A fresh listener is set on every bind and captures this row's position, so a
            // recycled row reports the option it currently shows.
            viewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onItemSelected(position);
                    }
                }
            });
            // Only the selected position receives the highlight colour here.
            if (selectedIndex == position) {
                viewHolder.label.setTextColor(context.getResources().getColor(R.color.bg_esb));
            }
            return convertView;
        }
    }

    public interface OptionSelectListener {
        void onItemSelected(int postion);
    }
}
