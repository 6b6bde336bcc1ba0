/*
 * Binds SKUs to rows that show the SKU title, its total issued stock, the manually issued part and
 * the amount still available. Totals are computed at bind time from the SKU's Stock entries.
 * Tapping the manual figure passes the SKU's id, its manual Stock entry, the total and its
 * stockAvailable value to the registered listener.
 */
package com.renrolix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.SKU;
import com.renrolix.entities.Stock;

import java.util.ArrayList;

public class StockRecyclerViewAdapter extends SelectableAdapter<StockRecyclerViewAdapter.ViewHolder> {

    private final ArrayList<SKU> mValues;
    private final OnListInteractionListener mListener;

    public StockRecyclerViewAdapter(ArrayList<SKU> items, OnListInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.tvSkuName.setText(holder.mItem.title);
        // Sums skuIssue over all stocks; a stock with flag 1 is shown as the manual part, and if
        // several have flag 1 the last one wins. For example, issues 10 and 5 with the 5 flagged
        // give a total of 15 and "(+5)".
        int totalIssue = 0;
        ArrayList<Stock> stocks = holder.mItem.getStocks();
        Stock stockManual = null;
        for (Stock stock : stocks) {
            totalIssue += stock.getSkuIssue();
            if (stock.getFlag() == 1)    {
                holder.tvSkuIssueManual.setText("(+" + stock.getSkuIssue() + ")");
                stockManual = stock;
            }
        }
        // With no flagged stock the manual part reads (+0), and the click listener gets a null
        // stock.
        if (stockManual == null)
            holder.tvSkuIssueManual.setText("(+0)");

        holder.totalIssue = totalIssue;
        holder.tvSkuIssue.setText(String.valueOf(totalIssue));
        holder.tvSkuIssueManual.setOnClickListener(new StockItemListener(holder, stockManual));

        // Available is the total minus stockUsed; continuing the example, stockUsed 4 shows 11.
        int avail = totalIssue - holder.mItem.stockUsed;
        holder.tvSkuAvail.setText(String.valueOf(avail));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final LinearLayout layoutIssues;
        public final TextView tvSkuName;
        public final TextView tvSkuAvail;
        public final TextView tvSkuIssue;
        public final TextView tvSkuIssueManual;
        public SKU mItem;
        /**
         * Total issue from the latest bind, read by StockItemListener when it is created.
         */
        public int totalIssue;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            layoutIssues = (LinearLayout) view.findViewById(R.id.layoutIssues);
            tvSkuName = (TextView) view.findViewById(R.id.tvSkuName);
            tvSkuAvail = (TextView) view.findViewById(R.id.tvSkuAvail);
            tvSkuIssue = (TextView) view.findViewById(R.id.tvSkuIssue);
            tvSkuIssueManual = (TextView) view.findViewById(R.id.tvSkuIssueManual);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + tvSkuName.getText() + "' ";
        }
    }

    private class StockItemListener implements View.OnClickListener {
        private final int skuId;
        private final Stock stock;
        private final int total;
        private final int available;

        /**
         * Values are copied at construction, so a click reports the figures from the bind that
         * made this listener; available is the SKU's stockAvailable field, not the figure shown in
         * tvSkuAvail.
         */
        public StockItemListener(ViewHolder holder, Stock stock) {
            this.skuId = holder.mItem.skuId;
            this.stock = stock;
            this.total = holder.totalIssue;
            this.available = holder.mItem.stockAvailable;
        }

        @Override
        public void onClick(View v) {
            // Without a listener the click does nothing.
            if (mListener != null) {
                mListener.stockItemUpdate(skuId, stock, total, available);
            }
        }
    }

    public interface OnListInteractionListener {
        void stockItemUpdate(int skuId, Stock stock, int total, int available);
    }

}
