/*
 * Lists today's order lines summed per product, filled through ItemListAdapter.addItem. Each row
 * shows the SKU title, the pieces sold and the sold total. The total uses an adapter-wide number
 * format fixed at exactly two decimals.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.OrderItem;

import java.text.NumberFormat;

/**
 * Today's order summed per product: the product name, the pieces sold and the value.
 */
public class OrderSummaryByProductItemListAdapter extends ItemListAdapter<OrderItem> {
    /**
     * Built once in the constructor and shared by all rows, so each value has the same number of
     * decimals.
     */
    private final NumberFormat numberFormat;

    public OrderSummaryByProductItemListAdapter(Context context) {
        super(context);
        this.numberFormat = NumberFormat.getNumberInstance();
        this.numberFormat.setMinimumFractionDigits(2);
        // Setting both the minimum and the maximum to 2 pads and rounds: 12.5 shows as "12.50" and
        // 3.456 as "3.46".
        this.numberFormat.setMaximumFractionDigits(2);
    }

    public static class ViewHolder {
        public TextView productName;
        public TextView productPieces;
        public TextView productValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row layout's own parameters
            // are kept; the holder tag lets reused rows skip the lookups.
            vi = LayoutInflater.from(context).inflate(R.layout.order_summary_by_product_list_item, parent, false);
            holder = new ViewHolder();
            holder.productName = vi.findViewById(R.id.productName);
            holder.productPieces = vi.findViewById(R.id.productPieces);
            holder.productValue = vi.findViewById(R.id.productValue);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        OrderItem item = itemList.get(position);
        // item.sku is read without a null check here, so every item added to this adapter needs
        // its sku set.
        holder.productName.setText(item.sku.title);
        holder.productPieces.setText(String.valueOf(item.soldPieces));
        holder.productValue.setText(numberFormat.format(item.soldTotal));
        return vi;
    }
}
