package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.FreeItem;

import java.util.ArrayList;

/**
 * Free products and gifts of a memo: name and quantity.
 */
public class FreeProductItemListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<FreeItem> itemList = new ArrayList<>();

    public FreeProductItemListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public FreeItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(FreeItem item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView name;
        public TextView qty;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.free_product_item, null);
            holder = new ViewHolder();
            holder.name = vi.findViewById(R.id.free_item_name);
            holder.qty = vi.findViewById(R.id.free_item_qty);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        FreeItem item = itemList.get(position);
        holder.name.setText(item.skuName);
        holder.qty.setText(String.valueOf(item.qty));
        return vi;
    }
}
