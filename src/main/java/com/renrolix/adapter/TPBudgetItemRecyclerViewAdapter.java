/*
 * A RecyclerView adapter that shows one row per TPBudget with its name, budget, usage and
 * remaining amount. The two NumberFormat instances are built once in the constructor with the
 * default locale. Each bind picks one of them by BudgetType: type 1 shows two decimals, and every
 * other type shows whole numbers.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.TPBudget;

import java.text.NumberFormat;
import java.util.ArrayList;

class TPBudgetItemRecyclerViewAdapter extends RecyclerView.Adapter<TPBudgetItemRecyclerViewAdapter.ItemViewHolder> {
    /**
     * Formats with exactly zero fraction digits, for budgets that are not type 1.
     */
    private final NumberFormat zeroDigitNumberFormat;
    private final NumberFormat twoDigitNumberFormat;
    /**
     * The caller's list is held by reference. Changes to it need a notify call on this adapter.
     */
    private final ArrayList<TPBudget> arrayList;

    public TPBudgetItemRecyclerViewAdapter(Context context, ArrayList<TPBudget> arrayList) {
        this.arrayList = arrayList;

        // The formats use the default locale's grouping and decimal signs, so the output varies
        // with the device locale.
        zeroDigitNumberFormat = NumberFormat.getNumberInstance();
        zeroDigitNumberFormat.setMinimumFractionDigits(0);
        zeroDigitNumberFormat.setMaximumFractionDigits(0);

        twoDigitNumberFormat = NumberFormat.getNumberInstance();
        twoDigitNumberFormat.setMinimumFractionDigits(2);
        twoDigitNumberFormat.setMaximumFractionDigits(2);

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_budget_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tpOfferNameTV.setText(arrayList.get(position).BudgetName);
        // For example, in an English locale a value of 1234.56 shows as "1,234.56" when BudgetType
        // is 1 and as "1,235" otherwise. NumberFormat rounds to the nearest value and, on an exact
        // tie, to the even neighbour.
        if (arrayList.get(position).BudgetType == 1) {
            holder.budgetTV.setText(twoDigitNumberFormat.format(arrayList.get(position).Budget));
            holder.achievementTV.setText(twoDigitNumberFormat.format(arrayList.get(position).Usage));
            holder.remainingTV.setText(twoDigitNumberFormat.format(arrayList.get(position).Remaining));
        } else {
            holder.budgetTV.setText(zeroDigitNumberFormat.format(arrayList.get(position).Budget));
            holder.achievementTV.setText(zeroDigitNumberFormat.format(arrayList.get(position).Usage));
            holder.remainingTV.setText(zeroDigitNumberFormat.format(arrayList.get(position).Remaining));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the four TextViews of a budget row, so binding only sets text.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tpOfferNameTV;
        private final TextView budgetTV;
        private final TextView achievementTV;
        private final TextView remainingTV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tpOfferNameTV = itemView.findViewById(R.id.tpOfferNameTV);
            budgetTV = itemView.findViewById(R.id.budgetTV);
            achievementTV = itemView.findViewById(R.id.achievementTV);
            remainingTV = itemView.findViewById(R.id.remainingTV);
        }
    }
}
