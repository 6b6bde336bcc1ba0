/*
 * Shows a list of outlet visits as rows of outlet_summary_list_item for a ListView-style widget.
 * getView inflates a row only when no recycled view is given, and stores a ViewHolder of its
 * widgets as the row's tag so a reused row skips the lookups. Each call overwrites every text
 * field from the OutletVisit at that position. Numbers go through one shared formatter. A row
 * whose visit has a reason and no pieces gets a red badge; otherwise the badge gets back the
 * background saved when the row was inflated. addItem, removeItem and removeAll change the list
 * passed to the constructor, so the caller's list changes too, and then they ask the widget to
 * redraw.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrolix.application.R;
import com.renrolix.entities.OutletVisit;

import java.text.NumberFormat;
import java.util.ArrayList;

public class OutletVisitSummaryListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<OutletVisit> itemList;
    /**
     * Uses the default locale with at most two fraction digits and no minimum, so 1234.567 becomes
     * "1,234.57" in a locale that groups with commas, and 3.0 becomes "3".
     */
    private final NumberFormat twoDigDecimalFormat;

    public OutletVisitSummaryListAdapter(Context context, ArrayList<OutletVisit> itemList) {

        this.context = context;
        this.itemList = itemList;
        this.twoDigDecimalFormat = NumberFormat.getNumberInstance();
        twoDigDecimalFormat.setMaximumFractionDigits(2);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // Tools to quickly access the UI Widgets
        ViewHolder holder;

        // Variable that hold current item to be render by the adapter
        final OutletVisit mItem = itemList.get(position);

        if (convertView == null) {

            vi = LayoutInflater.from(context).inflate(R.layout.outlet_summary_list_item, null);
            holder = new ViewHolder();
            holder.circularBackground = vi.findViewById(R.id.circularBackground);
            // The layout's own badge background is saved before any binding, because a recycled
            // row that was turned red must be restored to it.
            holder.defaultBackground = holder.circularBackground.getBackground();
            holder.name = vi.findViewById(R.id.name);
            holder.code = vi.findViewById(R.id.code);
            holder.channel = vi.findViewById(R.id.channel);
            holder.name = vi.findViewById(R.id.name);
            holder.address = vi.findViewById(R.id.address);
            holder.checkOInTime = vi.findViewById(R.id.checkInTime);
            holder.checkOOutTime = vi.findViewById(R.id.checkOutTime);
            holder.totalOrder = vi.findViewById(R.id.orderValue);
            holder.noOfOrder = vi.findViewById(R.id.orderQuantity);
            holder.reason = vi.findViewById(R.id.noOrderReason);
            holder.orderDue = vi.findViewById(R.id.dueValue);
            holder.credit = vi.findViewById(R.id.creditValue);

            // Marking the name as selected lets it scroll if the layout gives it marquee
            // ellipsizing.
            holder.name.setSelected(true);
            holder.roqItemBackground = vi.findViewById(R.id.roqItemBackground);

            // Link the UI widgets to this particular item View.
            vi.setTag(holder);

        } else {
            // A recycled row already carries the holder set as its tag when it was inflated.
            holder = (ViewHolder) vi.getTag();
        }

        // Display the outlet details, visit times, order figures and no-order reason
        holder.name.setText(mItem.description);
        holder.code.setText(mItem.Code);
        holder.channel.setText(mItem.Name);
        holder.checkOInTime.setText(mItem.checkInTime);
        holder.checkOOutTime.setText(mItem.checkOutTime);
        // The order total, piece count, amount due and credit flag are all formatted as numbers,
        // so a Piece of 2.5 shows as "2.5".
        holder.totalOrder.setText(twoDigDecimalFormat.format(mItem.totalOrder));
        holder.noOfOrder.setText(twoDigDecimalFormat.format(mItem.Piece));
        holder.orderDue.setText(twoDigDecimalFormat.format(mItem.orderDue));
        holder.credit.setText(twoDigDecimalFormat.format(mItem.IsCreditInvoice));
        holder.address.setText(mItem.address);
        // The reason must not be null here. For example, reason "Shop closed" with Piece 0 gives a
        // red badge, but the same reason with Piece 3 keeps the default.
        if (!mItem.reason.isEmpty() && mItem.Piece <= 0) {
            holder.circularBackground.setBackgroundResource(R.color.md_red_500);
        } else {
            // Both branches must set the badge, or a recycled row would keep the red from an
            // earlier item.
            holder.circularBackground.setBackground(holder.defaultBackground);
        }
        holder.reason.setText(mItem.reason);

        int colorID = 0;
        if (colorID == 1) {
            holder.roqItemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_red_500));
        } else if (colorID == 2) {
            holder.roqItemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_green_500));
        } else if (colorID == 3) {
            holder.roqItemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_yellow_500));
        }

        return vi;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public OutletVisit getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts or removals.
        return position;
    }

    // Method used to add Item to the list
    public void addItem(OutletVisit item) {
        // The item is appended to the caller's list. notifyDataSetChanged makes the widget query
        // getCount and getView again.
        itemList.add(item);
        notifyDataSetChanged();
    }

    // Method used to remove Item from the list
    public void removeItem(OutletVisit item) {
        // Removes the first element equal to the item. If none is found the list is unchanged, but
        // the widget is still notified.
        itemList.remove(item);
        notifyDataSetChanged();
    }

    // Method used to remove all items from the list
    public void removeAll() {
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds references to one row's widgets, plus the badge background captured at inflation.
     */
    public static class ViewHolder {

        public TextView name;
        public TextView code;
        public TextView channel;
        public TextView address;
        public TextView checkOInTime;
        public TextView checkOOutTime;
        public TextView totalOrder;
        public TextView noOfOrder;
        public TextView reason;
        public TextView orderDue;
        public TextView credit;
        public LinearLayout circularBackground;
        public Drawable defaultBackground;
        public LinearLayout roqItemBackground;
    }
}
