/*
 * A two-level list of TP offers. This outer RecyclerView adapter shows one row per
 * SectionModelTPOffer, with its description and a nested vertical RecyclerView. On every bind,
 * that nested list gets a new ItemRecyclerViewAdapterTPOffer for the section's bonus options. The
 * outlet, order items, previous TP givens and the shared restoredOptions set are passed to each of
 * these inner adapters. Because restoredOptions belongs to the outer adapter, it is the one piece
 * of state that survives the inner adapter being rebuilt.
 */
package com.renrolix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.BonusOption;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.SectionModelTPOffer;
import com.renrolix.entities.TPGiven;

import java.util.ArrayList;
import java.util.HashSet;

public class TPOfferSelectionListAdapter extends RecyclerView.Adapter<TPOfferSelectionListAdapter.SectionViewHolder> {
    private final Context context;
    private final Activity activity;
    private final Outlet outlet;
    private final ArrayList<SectionModelTPOffer> sectionModelArrayList;
    private final ArrayList<OrderItem> orderItemArrayList;
    private final ArrayList<TPGiven> previousTpGivens;
    // Options already restored from previousTpGivens, kept here as each bind builds a new inner adapter.
    private final HashSet<BonusOption> restoredOptions = new HashSet<>();

    // Constructor, adapter
    public TPOfferSelectionListAdapter(Context context, Activity activity, Outlet outlet, ArrayList<SectionModelTPOffer> sectionModelArrayList, ArrayList<OrderItem> orderItemArrayList, ArrayList<TPGiven> previousTpGivens) {
        // Stores references only. The lists stay owned by the caller and are shared with every
        // inner adapter.
        this.context = context;
        this.activity = activity;
        this.outlet = outlet;
        this.sectionModelArrayList = sectionModelArrayList;
        this.orderItemArrayList = orderItemArrayList;
        this.previousTpGivens = previousTpGivens;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout_tp_offer, parent, false);
        return new SectionViewHolder(view);
    }

    // Binds each section
    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        SectionModelTPOffer section = sectionModelArrayList.get(position);
        holder.tpDescTV.setText(section.tpDescription);
        // Each bind installs a fresh inner adapter, so this only tells the inner list that content
        // changes will not resize it.
        holder.itemRecyclerView.setHasFixedSize(true);
        // Turns off nested scrolling so the inner list does not scroll on its own inside the outer
        // one.
        holder.itemRecyclerView.setNestedScrollingEnabled(false);

        // Adding Dividers to Recycler View
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // A recycled holder keeps its decoration, so without this check another divider would be
        // stacked on each rebind.
        if (holder.itemRecyclerView.getItemDecorationCount() == 0) {
            holder.itemRecyclerView.addItemDecoration(dividerItemDecoration);
        }

        // A fresh layout manager is created and installed on every bind.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        holder.itemRecyclerView.setLayoutManager(linearLayoutManager);

        //ItemRecyclerViewAdapterTPOffer handles rows of each section.
        ItemRecyclerViewAdapterTPOffer itemRecyclerViewAdapterTPOffer = new ItemRecyclerViewAdapterTPOffer(context, activity, outlet, section.bonusOptionArrayList, orderItemArrayList, previousTpGivens, restoredOptions);
        holder.itemRecyclerView.setAdapter(itemRecyclerViewAdapterTPOffer);
    }

    // Returns number of Sections
    @Override
    public int getItemCount() {
        return (sectionModelArrayList.size());
    }

    /**
     * Holds the section's description view and the nested list that each bind reconfigures.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView tpDescTV;
        private final RecyclerView itemRecyclerView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            tpDescTV = itemView.findViewById(R.id.tpDescTV);
            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
        }
    }
}
