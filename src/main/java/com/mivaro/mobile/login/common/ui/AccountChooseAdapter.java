/*
 * Feeds a list of account strings to a list or dropdown view, one TextView row per entry, and
 * exposes a Filter so it can back an auto-complete field. Callers fill the public accounts list
 * directly. The filter does not narrow that list by the typed text; it hands the whole list back
 * and refreshes the view.
 */
package com.mivaro.mobile.login.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

import java.util.ArrayList;
import java.util.List;

public class AccountChooseAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private AccountFilter filter;
    /**
     * Public and mutable: other code fills or edits it, and every row and the filter read from it.
     */
    public List<String> accounts;

    public AccountChooseAdapter(Context context) {
        super();
        this.context = context;
        accounts = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new AccountFilter();
        }

        return filter;
    }

    @Override
    public Object getItem(int position) {
        return accounts == null ? null : accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // Inflated without a parent; the layout must contain a TextView with id
            // android.R.id.text1 for the lookup below.
            view = LayoutInflater.from(context).inflate(R.layout.view_accountchoose_item, null);
        }

        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(accounts.get(position));
        return view;
    }

    private class AccountFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence s) {
            FilterResults filterResults = new FilterResults();

            if (accounts == null) {
                accounts = new ArrayList<>();
            }

            // The typed text is ignored, so the result is the full current list and every account
            // is offered for any input.
            filterResults.values = accounts;
            filterResults.count = accounts.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // An empty list marks the data invalid instead of changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
