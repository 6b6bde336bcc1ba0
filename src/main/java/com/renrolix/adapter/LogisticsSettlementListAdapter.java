/*
 * Lists SKUs with their available stock and any entered actual stock, and filters them by title.
 * Two lists work together: backupList is the full source and itemList is what the rows show.
 * addAll grows both, filtering replaces itemList with a subset of backupList, and addItem and
 * removeItem touch only itemList.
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
import com.renrolix.entities.SKU;

import java.util.ArrayList;

public class LogisticsSettlementListAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private ArrayList<SKU> itemList;
    private ArrayList<SKU> backupList;


    public LogisticsSettlementListAdapter(Context context) {
        this.context = context;
        itemList = new ArrayList<>();
        backupList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // For an empty constraint the result is backupList itself. itemList and backupList
                // are then the same object until addAll copies them, so addItem and removeItem in
                // that window also change the filter source.
                itemList = (ArrayList<SKU>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();        // Holds the results of a filtering values
                ArrayList<SKU> filteredItems = new ArrayList<>();

                if (constraint.toString().isEmpty()) {
                    results.count = backupList.size();
                    results.values = backupList;
                    return results;

                } else {
                    // Matching is a case-insensitive substring test on the title. For example,
                    // "cola" matches a title of "Fresh COLA 250".
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < backupList.size(); i++) {
                        final String dataNames = backupList.get(i).title;
                        if (dataNames.toLowerCase().contains(constraint.toString())) {
                            filteredItems.add(backupList.get(i));
                        }
                    }

                    results.count = filteredItems.size();
                    results.values = filteredItems;
                }
                return results;
            }
        };
        return filter;
    }

    /**
     * Goes only into the shown list, so a later filter, which reads backupList, leaves this item
     * out.
     */
    public void addItem(SKU item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<SKU> items){
        // Both lists are copied before appending, so repeated calls accumulate rows in each
        // and the caller's list is never changed.
        backupList = new ArrayList<>(backupList);
        backupList.addAll(items);
        itemList = new ArrayList<>(itemList);
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first row whose title equals the given text. With no match, the list is
     * left as it was, though the view is still refreshed.
     */
    public void removeItem(String item) {
        for (int i = 0; i < itemList.size(); i++) {
            if (item.equals(itemList.get(i).title)) {
                itemList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // Rows are reused through convertView, so every bound field is set again below.
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.logistics_settlement_collection_item, parent, false);
            holder = new ViewHolder();
            holder.itemName = vi.findViewById(R.id.skuName);
            holder.available = vi.findViewById(R.id.available);
            holder.qty = vi.findViewById(R.id.qty);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.itemName.setText(itemList.get(position).title);
        holder.available.setText(String.valueOf(itemList.get(position).stockAvailable));

        // -1 means no actual stock was entered, and the quantity text is then cleared.
        if(itemList.get(position).actualStock != -1)
            holder.qty.setText(String.valueOf(itemList.get(position).actualStock));
        else
            holder.qty.setText("");

        return vi;
    }


    public static class ViewHolder {
        public TextView itemName, available, qty;
    }

}
