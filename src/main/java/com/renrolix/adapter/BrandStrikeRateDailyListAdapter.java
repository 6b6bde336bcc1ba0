/*
 * A list adapter showing, per brand, its outlet count and strike-rate percentage, with rows
 * striped in two alternating colours. It works directly on the list passed to its constructor, so
 * addItem, removeItem and removeAll change the caller's list and refresh the view. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.BrandSalesProductivity;

import java.text.NumberFormat;
import java.util.ArrayList;

public class BrandStrikeRateDailyListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<BrandSalesProductivity> itemList;
    private final NumberFormat twoDigDecimalFormat;

    public BrandStrikeRateDailyListAdapter(Context context, ArrayList<BrandSalesProductivity> itemList) {
        super();
        this.context = context;
        // The caller's list is held, not copied.
        this.itemList = itemList;
        this.twoDigDecimalFormat = NumberFormat.getNumberInstance();
        // Despite the name, at most zero fraction digits are printed, so percentages show as whole
        // numbers. For example, 66.67 prints as 67.
        this.twoDigDecimalFormat.setMaximumFractionDigits(0);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public BrandSalesProductivity getItem(int position) {
        return (BrandSalesProductivity) itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(BrandSalesProductivity item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(BrandSalesProductivity item) {
        itemList.remove(item);
        notifyDataSetChanged();
    }

    public void removeAll() {
        itemList.clear();
        notifyDataSetChanged();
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
        BrandSalesProductivity mItem = itemList.get(position);

        // A new row is inflated and its views cached only when there is no recycled view to reuse.
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.brand_strike_rate_daily_list_item, null);
            holder = new ViewHolder();

            holder.brandName = (TextView) vi.findViewById(R.id.brandName);
            holder.outletValue = (TextView) vi.findViewById(R.id.outletValue);
            holder.bsrValue = (TextView) vi.findViewById(R.id.bsrValue);
            // Puts the brand TextView in selected state, which a marquee-ellipsized TextView needs
            // before it scrolls.
            holder.brandName.setSelected(true);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Odd positions use first_color and even positions second_color. Both branches set every
        // cell because a recycled row keeps its previous colour.
        if (position % 2 == 1) {

            holder.brandName.setBackgroundColor(context.getResources().getColor(R.color.first_color));
            holder.outletValue.setBackgroundColor(context.getResources().getColor(R.color.first_color));
            holder.bsrValue.setBackgroundColor(context.getResources().getColor(R.color.first_color));
        } else {

            holder.brandName.setBackgroundColor(context.getResources().getColor(R.color.second_color));
            holder.outletValue.setBackgroundColor(context.getResources().getColor(R.color.second_color));
            holder.bsrValue.setBackgroundColor(context.getResources().getColor(R.color.second_color));
        }

        holder.brandName.setText(mItem.name);
        holder.outletValue.setText(String.valueOf(mItem.outletCount));
        // percentCovered is printed as given, with a "%" appended.
        holder.bsrValue.setText(twoDigDecimalFormat.format(mItem.percentCovered) + "%");

        return vi;
    }
}
