/*
 * Shows the free items of a memo on top of ItemListAdapter, whose addItem fills the rows. Each row
 * shows the SKU name and the quantity.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.FreeItem;

/**
 * Free products and gifts of a memo: name and quantity.
 */
public class FreeProductItemListAdapter extends ItemListAdapter<FreeItem> {

    public FreeProductItemListAdapter(Context context) {
        super(context);
    }

    public static class ViewHolder {
        public TextView name;
        public TextView qty;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // Fresh rows are inflated and their two TextViews cached in a ViewHolder tag, so reused
        // rows skip the lookups.
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.free_product_item, null);
            holder = new ViewHolder();
            holder.name = vi.findViewById(R.id.free_item_name);
            holder.qty = vi.findViewById(R.id.free_item_qty);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Reads the item at the given position from the base class's list, in the order addItem
        // received them.
        FreeItem item = itemList.get(position);
        holder.name.setText(item.skuName);
        holder.qty.setText(String.valueOf(item.qty));
        return vi;
    }
}
