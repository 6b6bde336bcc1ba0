/*
 * A list adapter showing, per brand, a strike rate computed from memos and scheduled calls, with
 * rows striped in two alternating colours. It operates on the caller's list, so add, remove and
 * clear affect that list and refresh the view. Recycled rows reuse a ViewHolder stored in the view
 * tag.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.BSR;
import com.renrolix.entities.BrandSalesProductivity;

import java.text.NumberFormat;
import java.util.ArrayList;

public class BrandStrikeRateMonthlyListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<BSR> itemList;

    private final NumberFormat twoDigDecimalFormat;

    public BrandStrikeRateMonthlyListAdapter(Context context, ArrayList<BSR> itemList) {
        super();
        this.context = context;
        this.itemList = itemList;
        this.twoDigDecimalFormat = NumberFormat.getNumberInstance();
        // Percentages show up to two fraction digits, and trailing zeros are dropped.
        this.twoDigDecimalFormat.setMaximumFractionDigits(2);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public BSR getItem(int position) {
        return (BSR) itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(BSR item) {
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
        public TextView bsrValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        BSR mItem = (BSR) itemList.get(position);

        // A new row is inflated only when there is no recycled view, and its views are cached in
        // the tag.
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.brand_strike_rate_monthly_list_item, null);
            holder = new ViewHolder();

            holder.brandName = (TextView) vi.findViewById(R.id.brandName);
            holder.bsrValue = (TextView) vi.findViewById(R.id.bsrValue);
            holder.brandName.setSelected(true);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Odd positions get first_color and even positions second_color. Both cells are always set
        // so recycled rows do not keep stale colours.
        if (position % 2 == 1) {

            holder.brandName.setBackgroundColor(context.getResources().getColor(R.color.first_color));
            holder.bsrValue.setBackgroundColor(context.getResources().getColor(R.color.first_color));
        } else {

            holder.brandName.setBackgroundColor(context.getResources().getColor(R.color.second_color));
            holder.bsrValue.setBackgroundColor(context.getResources().getColor(R.color.second_color));
        }

        holder.brandName.setText(mItem.Name);
        // Zero scheduled calls would divide by zero, so that case, and zero memos, print "0%"
        // directly. Otherwise the rate is NumberOfMemo / TotalScheduleCall × 100. For example, 3
        // of 8 gives "37.5%" and 2 of 3 gives "66.67%".
        if (mItem.NumberOfMemo == 0 || mItem.TotalScheduleCall == 0)
            holder.bsrValue.setText("0%");
        else
            holder.bsrValue.setText(twoDigDecimalFormat.format((((double) mItem.NumberOfMemo / (double) mItem.TotalScheduleCall) * 100)) + "%");


        return vi;
    }
}
