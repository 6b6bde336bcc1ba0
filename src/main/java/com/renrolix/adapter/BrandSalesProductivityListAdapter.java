/*
 * Feeds a list view with one row per brand, built from the list the caller passes in and shows as
 * is. Each row shows the brand name, the count of outlets that bought it and the covered
 * percentage, rounded to a whole number. Row views are inflated once and then reused through a
 * ViewHolder kept in the view's tag.
 */
package com.renrolix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.BrandSalesProductivity;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Brand sales productivity of the route: per brand, the outlets that bought it and the share of
 * the route's outlets they make.
 */
public class BrandSalesProductivityListAdapter extends BaseAdapter {
    private final Activity context;
    private final ArrayList<BrandSalesProductivity> itemList;
    /**
     * Set up once in the constructor and shared by every row, so all percentages are formatted the
     * same way.
     */
    private final NumberFormat numberFormat;

    public BrandSalesProductivityListAdapter(Activity context, ArrayList<BrandSalesProductivity> itemList) {
        super();
        this.context = context;
        this.itemList = itemList;
        this.numberFormat = NumberFormat.getNumberInstance();
        // With no fraction digits the value is rounded, so a percentCovered of 45.6 is shown as
        // "46%". The default locale's digit grouping also applies.
        this.numberFormat.setMaximumFractionDigits(0);
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of an error. getItem and getView still read the
        // list directly, so they are only called when the count is above zero.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public BrandSalesProductivity getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView brandName;
        public TextView outletValue;
        public TextView bsrValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // A view is inflated only when there is none to reuse. Its three TextViews are looked up
        // once and cached in the tag, which the else branch reads back.
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.brand_sales_productivity_list_item, parent, false);
            holder = new ViewHolder();
            holder.brandName = vi.findViewById(R.id.brandName);
            holder.outletValue = vi.findViewById(R.id.outletValue);
            holder.bsrValue = vi.findViewById(R.id.bsrValue);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        BrandSalesProductivity item = itemList.get(position);
        holder.brandName.setText(item.name);
        holder.outletValue.setText(String.valueOf(item.outletCount));
        // The "%" sign is added after formatting and is not part of the number format.
        holder.bsrValue.setText(numberFormat.format(item.percentCovered) + "%");
        return vi;
    }
}
