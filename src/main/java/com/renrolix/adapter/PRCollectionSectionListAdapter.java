/*
 * Shows trade promotion sections in a RecyclerView. Each row shows the promotion's name and slab
 * description above a nested vertical list of its SKUs. On every bind the section row gets a new
 * layout manager and a new PRSkusRecyclerViewAdapter. That adapter receives the promotion, its
 * SKUs, the row's two eps TextViews and the quantity listener shared by all sections.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.SectionModelPRCollection;

import java.util.ArrayList;

public class PRCollectionSectionListAdapter extends RecyclerView.Adapter<PRCollectionSectionListAdapter.SectionViewHolder> {
    private final Context context;
    private final ArrayList<SectionModelPRCollection> sectionModelArrayList;
    /**
     * A single listener is passed unchanged to every nested SKU adapter, so quantity input from
     * any section reaches the same receiver.
     */
    private final PRSkusRecyclerViewAdapter.InputSkuQuantity inputSkuQuantityListener;


    public PRCollectionSectionListAdapter(Context context, ArrayList<SectionModelPRCollection> sectionModelArrayList,
                                          PRSkusRecyclerViewAdapter.InputSkuQuantity inputSkuQuantityListener) {
        this.context = context;
        this.sectionModelArrayList = sectionModelArrayList;
        this.inputSkuQuantityListener = inputSkuQuantityListener;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.section_custom_row_layout_pr_collection, viewGroup, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SectionViewHolder holder, final int position) {

        SectionModelPRCollection sectionModelPRCollection = sectionModelArrayList.get(position);
        holder.tpDescTV.setText(sectionModelPRCollection.tradePromotion.name);

        holder.slabDescTV.setText(sectionModelPRCollection.slabDescription); // set slab description

        holder.itemRecyclerView.setHasFixedSize(true);
        // Disabling nested scrolling keeps the inner list from scrolling on its own inside the
        // outer one.
        holder.itemRecyclerView.setNestedScrollingEnabled(false);

        // Decorations pile up on a reused holder, so the divider is added only the first time and
        // a rebind does not draw a second line.
        if (holder.itemRecyclerView.getItemDecorationCount() == 0) {
            holder.itemRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }

        // A fresh layout manager and adapter on each bind replace those left from whichever
        // section the holder showed before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        holder.itemRecyclerView.setLayoutManager(linearLayoutManager);

        // The section's eps TextViews are handed to the nested adapter along with the promotion
        // and its SKUs.
        PRSkusRecyclerViewAdapter prSkusRecyclerViewAdapter = new PRSkusRecyclerViewAdapter(context,
                holder.epsTV, holder.epsSticksTV, sectionModelPRCollection.tradePromotion,
                sectionModelPRCollection.skus, inputSkuQuantityListener);

        holder.itemRecyclerView.setAdapter(prSkusRecyclerViewAdapter);

    }

    @Override
    public int getItemCount() {
        return sectionModelArrayList.size();
    }

    /**
     * Holds the section row's widgets, including the nested RecyclerView that lists the section's
     * SKUs.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView tpDescTV;
        private final TextView slabDescTV;
        private final TextView epsTV;
        private final TextView epsSticksTV;
        private final RecyclerView itemRecyclerView;

        public SectionViewHolder(View itemView) {
            super(itemView);

            tpDescTV = itemView.findViewById(R.id.tpDescTV);
            slabDescTV = itemView.findViewById(R.id.slabDescTV);
            epsTV = itemView.findViewById(R.id.epsTV);
            epsSticksTV = itemView.findViewById(R.id.epsSticksTV);
            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
        }
    }
}
