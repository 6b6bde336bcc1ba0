/*
 * Shows the TP budget as a list of sections. Each section row holds its label and a nested
 * vertical RecyclerView. On each bind, a new TPBudgetItemRecyclerViewAdapter is built over the
 * section's itemArrayList with the stored context, so a recycled row never keeps an earlier
 * section's items.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.TPBudgetSection;

import java.util.ArrayList;

/**
 * One row per budget section: its label over a nested list of the section's budgets, with usage and remaining.
 */
public class TPBudgetAdapter extends RecyclerView.Adapter<TPBudgetAdapter.SectionViewHolder> {
    private final Context context;
    /**
     * The caller's sections, held by reference; the item count is read from this list.
     */
    private final ArrayList<TPBudgetSection> sectionArrayList;

    public TPBudgetAdapter(Context context, ArrayList<TPBudgetSection> sectionArrayList) {
        this.context = context;
        this.sectionArrayList = sectionArrayList;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the section layout's own parameters
        // apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout_tp_budget, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        TPBudgetSection section = sectionArrayList.get(position);
        holder.sectionLabel.setText(section.sectionLabel);
        // The nested list gets a new layout manager and adapter on every bind, replacing those of
        // the section the row showed before.
        holder.itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Unlike the TLP screen, the nested budget adapter is given the context as well as the
        // section's items.
        holder.itemRecyclerView.setAdapter(new TPBudgetItemRecyclerViewAdapter(context, section.itemArrayList));
    }

    @Override
    public int getItemCount() {
        return sectionArrayList.size();
    }

    /**
     * Looks up the label and nested list once per holder; binding only sets them.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private final TextView sectionLabel;
        private final RecyclerView itemRecyclerView;

        SectionViewHolder(View itemView) {
            super(itemView);
            sectionLabel = itemView.findViewById(R.id.section_label);
            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
        }
    }
}
