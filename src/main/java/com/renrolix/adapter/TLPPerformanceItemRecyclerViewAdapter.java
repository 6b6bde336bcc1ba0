/*
 * A RecyclerView adapter that shows one row per TLPPerformanceStatus. It binds slab, brand,
 * target, achievement, remaining amount, timeline and status into the seven TextViews held by
 * ItemViewHolder. The numeric fields are shown with String.valueOf, and the timeline is formatted
 * by Util.formatTLPPerformanceDate.
 */
package com.renrolix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.TLPPerformanceStatus;
import com.renrolix.util.Util;

import java.util.ArrayList;

class TLPPerformanceItemRecyclerViewAdapter extends RecyclerView.Adapter<TLPPerformanceItemRecyclerViewAdapter.ItemViewHolder> {
    /**
     * The caller's list is held by reference. Changes to it appear only after the caller notifies
     * this adapter.
     */
    private final ArrayList<TLPPerformanceStatus> arrayList;

    public TLPPerformanceItemRecyclerViewAdapter(ArrayList<TLPPerformanceStatus> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the view to RecyclerView, while the parent still supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tlp_performance_status_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        TLPPerformanceStatus tlpPerformanceStatus = arrayList.get(position);
        holder.slabNameTV.setText(tlpPerformanceStatus.SlabName);
        holder.brandNameTV.setText(tlpPerformanceStatus.BrandName);
        // String.valueOf applies no grouping or fixed decimals, so the numbers appear exactly as
        // Java prints them.
        holder.targetTV.setText(String.valueOf(tlpPerformanceStatus.TLPTarget));
        holder.achievementTV.setText(String.valueOf(tlpPerformanceStatus.TLPAchievement));
        holder.remainingTV.setText(String.valueOf(tlpPerformanceStatus.TLPRemaining));
        holder.timelineTV.setText(Util.formatTLPPerformanceDate(tlpPerformanceStatus.TLPTimeline));
        holder.statusTV.setText(tlpPerformanceStatus.TLPStatus);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding only sets text.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView slabNameTV;
        private final TextView brandNameTV;
        private final TextView targetTV;
        private final TextView achievementTV;
        private final TextView remainingTV;
        private final TextView timelineTV;
        private final TextView statusTV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            slabNameTV = itemView.findViewById(R.id.slabNameTV);
            brandNameTV = itemView.findViewById(R.id.brandNameTV);
            targetTV = itemView.findViewById(R.id.targetTV);
            achievementTV = itemView.findViewById(R.id.achievementTV);
            remainingTV = itemView.findViewById(R.id.remainingTV);
            timelineTV = itemView.findViewById(R.id.timelineTV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }
}
