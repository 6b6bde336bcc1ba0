/*
 * Shows trade-promotion offers as a vertical list of sections, each with its description above a
 * nested vertical list of that section's bonus options. Each bind builds a fresh inner
 * ItemRecyclerViewAdapterPROffer from the section's options. Every inner adapter receives the same
 * outlet id, order-item list and pre-checked set from this adapter. Choices made in one section's
 * inner list can therefore be seen by the others and survive row recycling.
 */
package com.renrolix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.BonusOption;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.SectionModelTPOffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PROfferSelectionListAdapter extends RecyclerView.Adapter<PROfferSelectionListAdapter.SectionViewHolder> {

    private final ArrayList<SectionModelTPOffer> sectionModelArrayList;

    private final Context context;

    private final Activity activity;
    private final int outletID;

    /**
     * The same list instance is handed to every inner adapter; this adapter never reads it itself.
     */
    private final ArrayList<OrderItem> orderItemArrayList;
    // Options already pre-checked from the earlier givens, kept here as each bind builds a new inner adapter.
    private final Set<BonusOption> preCheckedOptions = new HashSet<>();

    /**
     * Stores the given lists as they are, without copying, so later changes to sectionModels
     * change what getItemCount reports.
     */
    public PROfferSelectionListAdapter(Context context, Activity activity, int outletID, ArrayList<SectionModelTPOffer> sectionModels, ArrayList<OrderItem> orderItemArrayList) {
        this.context = context;
        this.activity = activity;
        this.outletID = outletID;
        this.sectionModelArrayList = sectionModels;
        this.orderItemArrayList = orderItemArrayList;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's root size attributes apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.section_custom_row_layout_pr_offer, viewGroup, false);
        return new SectionViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final SectionViewHolder holder, final int position) {

        final SectionModelTPOffer sectionModel = sectionModelArrayList.get(position);

        holder.tpDescTV.setText(sectionModel.tpDescription);

        // Fixed size and disabled nested scrolling make the inner list lay out at full height and
        // scroll with the outer list instead of on its own.
        holder.itemRecyclerView.setHasFixedSize(true);
        holder.itemRecyclerView.setNestedScrollingEnabled(false);

        // here we create recyclerview item's divider
        if (holder.itemRecyclerView.getItemDecorationCount() == 0) {
            holder.itemRecyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        }

        // A layout manager can belong to only one RecyclerView, so a new one is made on each bind
        // rather than shared across rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        holder.itemRecyclerView.setLayoutManager(layoutManager);

        // Only bonusOptionArrayList comes from this section; the other arguments are shared by all
        // sections.
        ItemRecyclerViewAdapterPROffer itemListDataAdapter = new ItemRecyclerViewAdapterPROffer(context, activity, outletID, sectionModel.bonusOptionArrayList, orderItemArrayList, preCheckedOptions);
        holder.itemRecyclerView.setAdapter(itemListDataAdapter);

    }

    @Override
    public int getItemCount() {
        return (sectionModelArrayList.size());
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView tpDescTV;
        private final RecyclerView itemRecyclerView;

        public SectionViewHolder(View view) {
            super(view);

            tpDescTV = view.findViewById(R.id.tpDescTV);
            itemRecyclerView = view.findViewById(R.id.item_recycler_view);
        }
    }

}
