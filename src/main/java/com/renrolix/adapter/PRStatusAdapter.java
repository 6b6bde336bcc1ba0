/*
 * Lists trade promotions for an outlet, showing each promotion's name and a colored status badge.
 * The badge is green with R.string.sokriyo when Status equals PackRedemptionSummary.StatusActive,
 * and red with R.string.disquailified otherwise. Under each row a nested vertical list is filled
 * by a new ItemRecyclerViewAdapterPrProduct. That adapter is built from the row's
 * prTgtAchArrayList, the outlet id and the row's TpID.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.PackRedemptionSummary;
import com.renrolix.entities.PrStatus;

import java.util.ArrayList;

public class PRStatusAdapter extends RecyclerView.Adapter<PRStatusAdapter.ItemViewHolder> {

    private final ArrayList<PrStatus> arrayList;
    /**
     * Passed unchanged to every inner product adapter.
     */
    int outletId;
    private final Context context;

    public PRStatusAdapter(Context context, ArrayList<PrStatus> arrayList, int outletId) {
        this.context = context;
        this.arrayList = arrayList;
        this.outletId = outletId;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pr_status_list_item, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        PrStatus trade = arrayList.get(i);

        itemViewHolder.tpNameTV.setText(trade.TPName);
        // Any status value other than StatusActive, including unknown ones, gets the red badge and
        // the disqualified text.
        itemViewHolder.statusTV.setBackgroundColor(trade.Status == PackRedemptionSummary.StatusActive ? ContextCompat.getColor(context, R.color.md_green_500) : ContextCompat.getColor(context, R.color.md_red_500));
        itemViewHolder.statusTV.setText((trade.Status == PackRedemptionSummary.StatusActive) ? context.getResources().getString(R.string.sokriyo) : context.getResources().getString(R.string.disquailified));

        //here we create recyclerview and set its layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        itemViewHolder.itemRecyclerView.setLayoutManager(layoutManager);

        ItemRecyclerViewAdapterPrProduct itemListDataAdapter = new ItemRecyclerViewAdapterPrProduct(context, trade.prTgtAchArrayList, outletId, trade.TpID);
        itemViewHolder.itemRecyclerView.setAdapter(itemListDataAdapter);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tpNameTV;
        private final TextView statusTV;
        private final RecyclerView itemRecyclerView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tpNameTV = (TextView) itemView.findViewById(R.id.tpNameTV);
            statusTV = (TextView) itemView.findViewById(R.id.statusTV);
            itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.itemRecyclerView);
        }
    }
}
