/*
 * Lists one row per product with its sell-in, stock level and empty pack targets and achievements.
 * Each bind queries DatabaseQueryUtil for the outlet's cumulative achievement for this product and
 * prId. The first number of the result is added to SellInAchievement, and the second is shown as
 * the empty pack achievement.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.PrTgtAch;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display a {@link PrTgtAch}.
 */
public class ItemRecyclerViewAdapterPrProduct extends RecyclerView.Adapter<ItemRecyclerViewAdapterPrProduct.ItemViewHolder> {

    /**
     * Kept by reference, so the rows follow the caller's list once the adapter is notified of
     * changes.
     */
    private final ArrayList<PrTgtAch> prTgtAchArrayList;
    Context context;
    int prId;
    int outletId;
    public ItemRecyclerViewAdapterPrProduct(Context context, ArrayList<PrTgtAch> prTgtAchArrayList, int outletId, int prId) {
        this.prTgtAchArrayList = prTgtAchArrayList;
        this.outletId = outletId;
        this.prId = prId;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pr_product_status_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        PrTgtAch prTgtAch = prTgtAchArrayList.get(position);
        holder.productNameTV.setText(prTgtAch.ProductName);
        // expected format: "achieved,emptyPackAchieved"
        String PRCumulativeOutletAchieved = DatabaseQueryUtil.getPRCumulativeOutletAchieved(context, outletId, prId, prTgtAch.ProductID);
        int achieved = 0;
        int empPackAchieved = 0;
        // An empty result leaves both extra counts at zero. A result of "5,2" with
        // SellInAchievement 10 shows 15 as sell-in achievement and 2 as empty pack achievement.
        if (!PRCumulativeOutletAchieved.equals("")){
            String [] stringArr = PRCumulativeOutletAchieved.split(",");
            achieved = Integer.parseInt(stringArr[0]);
            empPackAchieved = Integer.parseInt(stringArr[1]);
        }

        // Targets and stock achievement come from the entity unchanged; only the sell-in
        // achievement is combined with the queried count, and the empty pack achievement comes
        // only from the query.
        holder.sellInTargetTV.setText(String.valueOf(prTgtAch.SellInTarget));
        holder.emptyPackAchievementTV.setText(String.valueOf(empPackAchieved));
        holder.stockLevelTargetTV.setText(String.valueOf(prTgtAch.StockTarget));
        holder.sellInAchievementTV.setText(String.valueOf(prTgtAch.SellInAchievement + achieved));
        holder.stockLevelAchievementTV.setText(String.valueOf(prTgtAch.StockAchievement));
        holder.emptyPackTargetTV.setText(String.valueOf(prTgtAch.EmptyPackTarget));
    }

    @Override
    public int getItemCount() {
        return prTgtAchArrayList.size();
    }

    /**
     * Looks up the seven text views once per holder, so binding only sets their text.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView productNameTV;
        public TextView sellInTargetTV;
        public TextView sellInAchievementTV;
        public TextView stockLevelTargetTV;
        public TextView stockLevelAchievementTV;
        public TextView emptyPackTargetTV;
        public TextView emptyPackAchievementTV;

        public ItemViewHolder(View view) {
            super(view);
            productNameTV = view.findViewById(R.id.productNameTV);
            sellInTargetTV = view.findViewById(R.id.sellInTargetTV);
            sellInAchievementTV = view.findViewById(R.id.sellInAchievementTV);
            stockLevelTargetTV = view.findViewById(R.id.stockLevelTargetTV);
            stockLevelAchievementTV = view.findViewById(R.id.stockLevelAchievementTV);
            emptyPackTargetTV = view.findViewById(R.id.emptyPackTargetTV);
            emptyPackAchievementTV = view.findViewById(R.id.emptyPackAchievementTV);
        }
    }
}
