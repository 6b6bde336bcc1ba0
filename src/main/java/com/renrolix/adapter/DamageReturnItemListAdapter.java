/*
 * Lists market or damage returns with the shared ItemListAdapter storage, so rows come in one at a
 * time through addItem. Unlike that base, rows can also be taken out singly or all at once, and
 * each change redraws the list. Every row shows the SKU, the reason text, the quantity and the
 * value, formatted with the app-wide number format.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.common.CommonVars;
import com.renrolix.entities.MarketReturnItem;

/**
 * Rows of the damage / market return screen: SKU, reason, quantity and value of each return.
 */
public class DamageReturnItemListAdapter extends ItemListAdapter<MarketReturnItem> {

    public DamageReturnItemListAdapter(Context context) {
        super(context);
    }

    /**
     * ArrayList.remove(Object) takes out only the first element equal to item. If no element
     * matches, nothing is removed, but the view is still told to refresh.
     */
    public void removeItem(MarketReturnItem item) {
        itemList.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Empties the adapter's own list only, since itemList is created by the base class and never
     * handed in by a caller.
     */
    public void removeAll() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView skuName;
        public TextView reason;
        public TextView qty;
        public TextView value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // A row view is inflated and its holder stored in the tag only the first time; views
        // handed back for reuse get their holder from the tag.
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.damage_return_item, null);
            holder = new ViewHolder();
            holder.skuName = vi.findViewById(R.id.mr_sku_name);
            holder.reason = vi.findViewById(R.id.mr_reason);
            holder.qty = vi.findViewById(R.id.mr_qty);
            holder.value = vi.findViewById(R.id.mr_value);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        MarketReturnItem item = itemList.get(position);
        holder.skuName.setText(item.skuName);
        holder.reason.setText(item.reasonDescription);
        holder.qty.setText(String.valueOf(item.qty));
        // The value goes through CommonVars' shared formatter, while the quantity is printed as a
        // plain integer.
        holder.value.setText(CommonVars.getNumberFormat().format(item.skuValue));
        return vi;
    }
}
