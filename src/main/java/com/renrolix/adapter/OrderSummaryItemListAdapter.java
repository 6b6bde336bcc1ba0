/*
 * Lists order lines through ItemListAdapter and can add up their value. Each row shows the SKU
 * title, or the SKU id when no SKU object is attached, then the pieces and the line total
 * formatted by CommonVars. getTotalValue reads the same list the rows are drawn from, so it always
 * matches what the adapter holds.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.common.CommonVars;
import com.renrolix.entities.OrderItem;

/**
 * Order lines of a memo or summary: SKU, pieces and line total. getTotalValue is the sum of the
 * line totals.
 */
public class OrderSummaryItemListAdapter extends ItemListAdapter<OrderItem> {

    public OrderSummaryItemListAdapter(Context context) {
        super(context);
    }

    /**
     * Adds up soldTotal over every item added so far; with no items the result is 0. For two lines
     * of 100.5 and 49.5 it returns 150.0.
     */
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
        // When sku is null the numeric SKUID is shown instead, so lines loaded without their SKU
        // object still get a label.
        holder.skuName.setText(item.sku != null ? item.sku.title : String.valueOf(item.SKUID));
        holder.pieces.setText(String.valueOf(item.soldPieces));
        // The line total uses the shared CommonVars formatter, the same as the other return and
        // order lists.
        holder.total.setText(CommonVars.getNumberFormat().format(item.soldTotal));
        return vi;
    }
}
