/*
 * Lists the SKUs of one trade promotion and lets the user enter an empty-pack quantity per SKU.
 * Each row shows the quantity and its stick count, emptyPack times pcsPerCtn. On bind, any saved
 * entry in Util.packRedemptionList for this promotion and SKU overrides the row's value. Tapping
 * the quantity opens a number picker. Both the restore path and the picker write the value back
 * into sku.emptyPack and call InputSkuQuantity.addQuantityToList. That call also passes the two
 * summary TextViews given to the constructor.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.renrolix.application.R;
import com.renrolix.entities.PackRedemption;
import com.renrolix.entities.SKU;
import com.renrolix.entities.TradePromotion;
import com.renrolix.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PRSkusRecyclerViewAdapter extends RecyclerView.Adapter<PRSkusRecyclerViewAdapter.ItemViewHolder> {

    /**
     * Reference id set on the picker and checked in its handler, so only results from this picker
     * change the row.
     */
    private final int QUANTITY_PICKER = 1000;

    private final ArrayList<SKU> skus;

    private final InputSkuQuantity inputSkuQuantityListener;
    private final Context context;
    private final TradePromotion tradePromotion;
    /**
     * Neither summary view is written here; both are only forwarded to the listener.
     */
    private final TextView epsTV;
    private final TextView epsSticksTV;

    public PRSkusRecyclerViewAdapter(Context context, TextView epsTV, TextView epsSticksTV, TradePromotion tradePromotion, ArrayList<SKU> skus, InputSkuQuantity inputSkuQuantityListener) {
        this.context = context;
        this.epsTV = epsTV;
        this.epsSticksTV = epsSticksTV;
        this.tradePromotion = tradePromotion;
        this.skus = skus;
        this.inputSkuQuantityListener = inputSkuQuantityListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pr_sku_input_list_item, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        // Takes the SKU from the holder's current adapter position rather than from the bind
        // index.
        final SKU sku = skus.get(itemViewHolder.getAdapterPosition());

        itemViewHolder.skuNameTV.setText(sku.ShortName);
        // A quantity of 0 shows the "Input here" prompt and 0 sticks; for example, 3 packs at
        // pcsPerCtn 20 shows 3 and 60.
        itemViewHolder.quantityTV.setText((sku.emptyPack == 0) ? "Input here" : String.valueOf(sku.emptyPack));
        itemViewHolder.sticksTV.setText((sku.emptyPack == 0) ? "0" : String.valueOf(sku.emptyPack * sku.pcsPerCtn));
        // The scan runs on every bind. Each entry matching both the promotion id and the SKU id
        // overwrites emptyPack and the views. Each match also calls the listener again, so a later
        // duplicate entry wins.
        if (Util.packRedemptionList.size() > 0) {
            for (PackRedemption prTP : Util.packRedemptionList) {
                if (prTP.tpId == tradePromotion.id && prTP.skuId == sku.skuId) {
                    sku.emptyPack = prTP.packQty;

                    itemViewHolder.quantityTV.setText(String.valueOf(prTP.packQty));
                    itemViewHolder.sticksTV.setText(String.valueOf(prTP.packQty * sku.pcsPerCtn));

                    inputSkuQuantityListener.addQuantityToList(epsTV, epsSticksTV, tradePromotion, sku);
                }
            }
        }

        itemViewHolder.quantityTV.setOnClickListener(v -> {
            // Negative sign and decimal controls are hidden and the maximum is 999999, so the
            // handler gets whole numbers from 0 upward.
            NumberPickerBuilder npb = new NumberPickerBuilder()
                    .addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
                        if (reference == QUANTITY_PICKER) {

                            // The chosen value is stored on the SKU itself, so it survives
                            // rebinding and is shown again when the row is bound.
                            sku.emptyPack = number.intValue();

                            // The stick count is recomputed from the new value; for example, 5
                            // packs at pcsPerCtn 10 shows 50.
                            itemViewHolder.quantityTV.setText(String.valueOf(number.intValue()));
                            itemViewHolder.sticksTV.setText(String.valueOf(number.intValue() * sku.pcsPerCtn));

                            inputSkuQuantityListener.addQuantityToList(epsTV, epsSticksTV, tradePromotion, sku);
                        }
                    })
                    .setFragmentManager(((AppCompatActivity) context).getSupportFragmentManager())
                    .setMaxNumber(BigDecimal.valueOf(999999))
                    .setStyleResId(R.style.BetterPickersDialogFragment_Calendula)
                    .setPlusMinusVisibility(View.INVISIBLE)
                    .setDecimalVisibility(View.INVISIBLE)
                    .setReference(QUANTITY_PICKER);

            npb.show();
        });
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView skuNameTV;
        public TextView quantityTV;
        public TextView sticksTV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            skuNameTV = itemView.findViewById(R.id.skuNameTV);
            quantityTV = itemView.findViewById(R.id.quantityTV);
            sticksTV = itemView.findViewById(R.id.sticksTV);
        }
    }

    /**
     * Called after a SKU's emptyPack changes, with the promotion, the updated SKU and the two
     * summary views passed to the adapter.
     */
    public interface InputSkuQuantity {
        void addQuantityToList(TextView epsTv, TextView sticksTV, TradePromotion tradePromotion, SKU sku);
    }
}
