/*
 * Binds a list of outlet visits to RecyclerView rows built from outlet_summary_list_item.
 * onCreateViewHolder inflates a row, and the holder's constructor looks up every widget once and
 * saves the badge's original background. onBindViewHolder then writes each field from the visit at
 * that position, formatting numbers with at most two fraction digits. It turns the badge red when
 * the visit has a no-order reason and no pieces, and restores the saved background otherwise. The
 * adapter stores the list it is given, so changes the caller makes to that list show up only after
 * the caller notifies the adapter.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.OutletVisit;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class OutletVisitSummaryRVAdapter extends RecyclerView.Adapter<OutletVisitSummaryRVAdapter.OutletVisitSummaryViewHolder> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater mInflater;
    private final Context context;
    private final List<OutletVisit> outletVisitList;

    /**
     * Uses the default locale with at most two fraction digits and no minimum, so 12.0 shows as
     * "12" and 0.125 rounds to two digits.
     */
    private final NumberFormat twoDigDecimalFormat;

    public OutletVisitSummaryRVAdapter(Context context, ArrayList<OutletVisit> outletList) {

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.outletVisitList = outletList;
        twoDigDecimalFormat = NumberFormat.getNumberInstance();
        twoDigDecimalFormat.setMaximumFractionDigits(2);
    }

    @Override
    public OutletVisitSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false applies the parent's layout params, while
        // leaving it to RecyclerView to attach the row.
        View itemView = mInflater.inflate(R.layout.outlet_summary_list_item, parent, false);
        return new OutletVisitSummaryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OutletVisitSummaryViewHolder holder, int position) {

        // Variable that hold current item to be render by the adapter
        final OutletVisit current = outletVisitList.get(position);
        // Every widget is overwritten on each bind, since holders are reused for other positions.
        holder.name.setText(current.description);
        holder.code.setText(current.Code);
        holder.channel.setText(current.Name);
        holder.checkOInTime.setText(current.checkInTime);
        holder.checkOOutTime.setText(current.checkOutTime);
        holder.totalOrder.setText(twoDigDecimalFormat.format(current.totalOrder));
        holder.noOfOrder.setText(twoDigDecimalFormat.format(current.Piece));
        holder.orderDue.setText(twoDigDecimalFormat.format(current.orderDue));
        holder.credit.setText(twoDigDecimalFormat.format(current.IsCreditInvoice));
        holder.address.setText(current.address);
        // The reason must not be null. A visit with reason "Closed" and Piece 0 shows red, while
        // one with Piece 1 shows the default badge.
        if (!current.reason.isEmpty() && current.Piece <= 0) {
            holder.circularBackground.setBackgroundResource(R.color.md_red_500);
        } else {
            // Without this reset, a holder turned red for one visit would stay red when rebound to
            // another.
            holder.circularBackground.setBackground(holder.defaultCircularBackground);
        }
        holder.reason.setText(current.reason);

        int colorID = 0;
        if (colorID == 1) {
            holder.roqItemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_red_500));
        } else if (colorID == 2) {
            holder.roqItemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_green_500));
        } else if (colorID == 3) {
            holder.roqItemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.md_yellow_500));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is ever attempted against it.
        if (outletVisitList != null)
            return outletVisitList.size();
        else return 0;
    }

    static class OutletVisitSummaryViewHolder extends RecyclerView.ViewHolder {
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
        public LinearLayout roqItemBackground;
        /**
         * Captured in the constructor, before any bind can change the badge, so it always holds
         * the layout's original drawable.
         */
        private final Drawable defaultCircularBackground;

        private OutletVisitSummaryViewHolder(View itemView) {
            super(itemView);

            circularBackground = itemView.findViewById(R.id.circularBackground);
            defaultCircularBackground = circularBackground.getBackground();
            name = itemView.findViewById(R.id.name);
            code = itemView.findViewById(R.id.code);
            channel = itemView.findViewById(R.id.channel);
            name = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            checkOInTime = itemView.findViewById(R.id.checkInTime);
            checkOOutTime = itemView.findViewById(R.id.checkOutTime);
            totalOrder = itemView.findViewById(R.id.orderValue);
            noOfOrder = itemView.findViewById(R.id.orderQuantity);
            reason = itemView.findViewById(R.id.noOrderReason);
            orderDue = itemView.findViewById(R.id.dueValue);
            credit = itemView.findViewById(R.id.creditValue);

            // Selecting the name lets it scroll when its layout uses marquee ellipsizing.
            name.setSelected(true);
            roqItemBackground = itemView.findViewById(R.id.roqItemBackground);

        }
    }

}
