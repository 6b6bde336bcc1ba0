package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.OrderItem;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Today's order summed per product: the product name, the pieces sold and the value.
 */
public class OrderSummaryByProductItemListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<OrderItem> itemList = new ArrayList<>();
    private final NumberFormat numberFormat;

    public OrderSummaryByProductItemListAdapter(Context context) {
        super();
        this.context = context;
        this.numberFormat = NumberFormat.getNumberInstance();
        this.numberFormat.setMinimumFractionDigits(2);
        this.numberFormat.setMaximumFractionDigits(2);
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
        holder.productName.setText(item.sku.title);
        holder.productPieces.setText(String.valueOf(item.soldPieces));
        holder.productValue.setText(numberFormat.format(item.soldTotal));
        return vi;
    }
}
