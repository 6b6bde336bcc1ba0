package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.common.CommonVars;
import com.renrolix.entities.OrderItem;

import java.util.ArrayList;

/**
 * Order lines of a memo or summary: SKU, pieces and line total. getTotalValue is the sum of the
 * line totals.
 */
public class OrderSummaryItemListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<OrderItem> itemList = new ArrayList<>();

    public OrderSummaryItemListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(OrderItem item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public double getTotalValue() {
        double total = 0;
        for (OrderItem item : itemList) {
            total += item.soldTotal;
        }
        return total;
    }

    public static class ViewHolder {
        public TextView skuName;
        public TextView pieces;
        public TextView total;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.order_summary_item, null);
            holder = new ViewHolder();
            holder.skuName = vi.findViewById(R.id.summary_sku_name);
            holder.pieces = vi.findViewById(R.id.summary_pieces);
            holder.total = vi.findViewById(R.id.summary_total);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        OrderItem item = itemList.get(position);
        holder.skuName.setText(item.sku != null ? item.sku.title : String.valueOf(item.SKUID));
        holder.pieces.setText(String.valueOf(item.soldPieces));
        holder.total.setText(CommonVars.getNumberFormat().format(item.soldTotal));
        return vi;
    }
}
