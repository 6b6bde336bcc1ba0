/*
 * Backs a searchable outlet list. The caller's outlets list is the source, and shown holds the
 * subset that matches the current query. Every notifyDataSetChanged rebuilds shown from outlets,
 * so changes the caller makes to its own list appear on the next refresh. The Filter only stores a
 * normalized query and triggers that refresh. Rows show the outlet id and name, the address and,
 * for visited outlets, the order total and due.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.Outlet;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the caller's outlet list (the same instance, never copied). The text filter only narrows
 * what is shown: every refresh shows the caller's current list again, narrowed by the last search
 * text.
 */
public class OrderedOutletListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final int layout;
    /**
     * The caller's list, held by reference. clear() empties it for the caller as well.
     */
    private final List<Outlet> outlets;
    /**
     * The rows the view sees. Positions in getCount, getItem and getView all refer to this list,
     * not to outlets.
     */
    private final List<Outlet> shown = new ArrayList<>();
    /**
     * Always held trimmed and lower-cased. The empty string means no filter, so every outlet is
     * shown.
     */
    private String query = "";

    public OrderedOutletListAdapter(Context context, int layout, List<Outlet> outlets) {
        this.context = context;
        this.layout = layout;
        this.outlets = outlets;
        // Fills shown before the first draw; with the initial empty query this copies every
        // outlet.
        applyQuery();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Outlet getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are outlet ids, so an id stays with its outlet when filtering moves it to
        // another position.
        return shown.get(position).outletId;
    }

    public void clear() {
        outlets.clear();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        applyQuery();
        super.notifyDataSetChanged();
    }

    /**
     * An outlet is kept when any of its name, Bangla name, code, owner, address or id text
     * contains the query. For example, "rah" matches an owner named "Rahim".
     */
    private void applyQuery() {
        shown.clear();
        for (Outlet outlet : outlets) {
            if (query.isEmpty() || contains(outlet.description) || contains(outlet.BanglaName)
                    || contains(outlet.Code) || contains(outlet.owner) || contains(outlet.address)
                    || contains(String.valueOf(outlet.outletId))) {
                shown.add(outlet);
            }
        }
    }

    private boolean contains(String text) {
        // Null fields never match. Only the field text is lower-cased here, because the query is
        // lower-cased when it is stored.
        return text != null && text.toLowerCase(Locale.ENGLISH).contains(query);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs on a worker thread and does no matching; it only
                // normalizes the text, so "  Dhaka " becomes "dhaka". A null constraint becomes
                // the empty query.
                results.values = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ENGLISH);
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so the query is replaced and shown is
                // rebuilt there, never while the view is reading it.
                query = (String) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        Outlet outlet = shown.get(position);
        // The Bangla name is used when it is non-empty; otherwise the description is shown.
        String name = (outlet.BanglaName != null && !outlet.BanglaName.isEmpty()) ? outlet.BanglaName : outlet.description;
        ((TextView) view.findViewById(R.id.outlet_name)).setText(outlet.outletId == -1 ? name : outlet.outletId + " - " + name);
        ((TextView) view.findViewById(R.id.outlet_address)).setText(outlet.address == null ? "" : outlet.address);
        // Created anew on every getView with at most two decimals, so 1234.5 is shown as 1234.5
        // with the default locale's grouping, and 10 as 10.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        ((TextView) view.findViewById(R.id.outlet_order_value)).setText(outlet.visited == Outlet.VISITED
                ? context.getString(R.string.outlets_order_due, format.format(outlet.orderTotal), format.format(outlet.orderDue)) : "");
        return view;
    }
}
