/*
 * Shows a checkable card for each trade-promotion bonus option on an outlet's order and records
 * the user's picks on each option's isChecked flag. When a box is checked, the code reloads the
 * option's promotion. For a budgeted promotion it loads the budget, credits back what earlier
 * grants in previousTpGivens used, and refuses the check if the option's maxValue is more than
 * what remains. Options with bonusType 2 then open a dialog where free products and quantities
 * must add up to maxValue, and the chosen list is stored on the option. Earlier grants also
 * pre-check matching options when a row is bound and prefill quantities inside that dialog.
 */
package com.renrolix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.renrolix.application.R;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.BonusOption;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.TPBonusFreeProduct;
import com.renrolix.entities.TPBudget;
import com.renrolix.entities.TPGiven;
import com.renrolix.entities.TradePromotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ItemRecyclerViewAdapterTPOffer extends RecyclerView.Adapter<ItemRecyclerViewAdapterTPOffer.ItemViewHolder> {
    private final Context context;
    private final Activity activity;
    private final Outlet outlet;
    /**
     * Built in the constructor as a new list over the caller's items, so the adapter owns its row
     * order. The BonusOption objects themselves are shared, so the caller sees every change to
     * isChecked, isBudgetShortage and tpBonusFreeProductList.
     */
    private final ArrayList<BonusOption> bonusOptionArrayList;
    private final ArrayList<OrderItem> orderItemArrayList;
    private final ArrayList<TPGiven> previousTpGivens;
    /**
     * Held by reference and filled during binding, so the record of options already restored lasts
     * as long as the caller keeps this set, across every rebind of a row.
     */
    private final HashSet<BonusOption> restoredOptions;

    public ItemRecyclerViewAdapterTPOffer(Context context, Activity activity, Outlet outlet, List<BonusOption> items, ArrayList<OrderItem> orderItems, ArrayList<TPGiven> previousTpGivens, HashSet<BonusOption> restoredOptions) {
        this.context = context;
        this.activity = activity;
        this.outlet = outlet;
        this.bonusOptionArrayList = new ArrayList<>(items);
        this.orderItemArrayList = orderItems;
        this.previousTpGivens = previousTpGivens;
        this.restoredOptions = restoredOptions;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tp_offer_selection_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        // For bonusType 3 the row shows the option's giftItem. Every other type, including 1,
        // shows bonusDescription.
        holder.slabDesc.setText(bonusOptionArrayList.get(position).slabDescription);
        String show;
        if(bonusOptionArrayList.get(position).bonusType == 1){
            show = bonusOptionArrayList.get(position).bonusDescription;
        } else if(bonusOptionArrayList.get(position).bonusType == 3){
            show = bonusOptionArrayList.get(position).giftItem;
        } else {
            show = bonusOptionArrayList.get(position).bonusDescription;
        }
        holder.giftItemDesc.setText(show);

        // Either shortage flag paints the header in a fixed shortage color and disables the box.
        // The budget listener below sets isBudgetShortage, so the row takes this look on its next
        // bind.
        if(bonusOptionArrayList.get(position).isBudgetShortage || bonusOptionArrayList.get(position).isStockShortage) {
            holder.card_view_header.setCardBackgroundColor(Color.parseColor("#E57373"));
            holder.ckbItem.setEnabled(false);
        } else {
            // Holders are recycled, so the color saved when the holder was built must be put back,
            // or a shortage color would carry over to a healthy option.
            holder.card_view_header.setCardBackgroundColor(holder.defaultHeaderColor);
            holder.ckbItem.setEnabled(true);
        }
        // The listener is detached before setChecked so that a recycled holder's old listener does
        // not fire for its previous position while the state is set.
        holder.ckbItem.setOnCheckedChangeListener(null);
        holder.ckbItem.setChecked(bonusOptionArrayList.get(position).isChecked);

        // The lambda captures this bind's position and holder. Both checking and unchecking pass
        // through the same promotion lookup below.
        holder.ckbItem.setOnCheckedChangeListener(((buttonView, isChecked) -> {
//            Budget Check
            TradePromotion tradePromotion = DatabasePromotionQuery.getTradePromotionByTPID(context, bonusOptionArrayList.get(position).tprId);
            if(tradePromotion.isBudgetedTP) {
                BonusOption bonusOption = bonusOptionArrayList.get(position);
                // The budget is looked up by the outlet's route, the promotion and the bonus type,
                // and may be null.
                TPBudget tpBudget = DatabasePromotionQuery.getTPBudgetByTPID(context, outlet.routeID, bonusOption.tprId, bonusOption.bonusType);
//                Add Back previous tpGivenValue
                for (TPGiven tpGiven : previousTpGivens) {
                    // Only earlier grants for this promotion and bonus are credited back, so an
                    // order being edited does not count its own grant against the budget. Example:
                    // Remaining 100 and a previous discount of 30 give Remaining 130, so an option
                    // with maxValue 120 passes.
                    if(tpBudget != null && tpGiven.tpId == tpBudget.TPID && tpGiven.bonusID == bonusOption.bonusId) {
                        // Type 1 budgets are measured in discount and all other types in free
                        // quantity.
                        if(bonusOption.bonusType == 1) {
                            tpBudget.Usage -= tpGiven.discount;
                            tpBudget.Remaining += tpGiven.discount;
                        } else {
                            tpBudget.Usage -= tpGiven.freeQty;
                            tpBudget.Remaining += tpGiven.freeQty;
                        }
                    }
                }
                // Unchecking the box here fires this listener again with isChecked false, and that
                // pass shows the same toast again and leaves the option unchecked.
                if(tpBudget == null) {
                    holder.ckbItem.setChecked(false);
                    Toast.makeText(context, "Budget not Found!", Toast.LENGTH_SHORT).show();
                } else {
                    // On shortage when checking, the option is flagged and the box is unchecked
                    // again, which clears the option's isChecked.
                    if(isChecked && bonusOption.maxValue > tpBudget.Remaining) {
                        bonusOptionArrayList.get(position).isBudgetShortage = true;
                        Toast.makeText(context, "Budget shortage!", Toast.LENGTH_SHORT).show();
                        holder.ckbItem.setChecked(false);
                    }
                    else {
                        commonProcess(holder, position, isChecked);
                    }
                }
            } else {
                commonProcess(holder, position, isChecked);
            }
        }));

        // A previous selection matches on promotion, slab and bonus together. The first match
        // wins, and each option is restored once per screen, so one the user unchecked stays so.
        for (TPGiven tpGiven : previousTpGivens) {
            if(!restoredOptions.contains(bonusOptionArrayList.get(position)) && tpGiven.tpId == bonusOptionArrayList.get(position).tprId && tpGiven.slabId == bonusOptionArrayList.get(position).slabId &&
                    tpGiven.bonusID == bonusOptionArrayList.get(position).bonusId) {
                restoredOptions.add(bonusOptionArrayList.get(position));
                bonusOptionArrayList.get(position).isChecked = true;
                holder.ckbItem.setChecked(bonusOptionArrayList.get(position).isChecked);
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return this.bonusOptionArrayList.size();
    }

    /**
     * Caches the row views and the header's starting color, which onBindViewHolder needs to undo a
     * shortage tint.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView slabDesc, giftItemDesc;
        public CheckBox ckbItem;
        public CardView card_view_header;
        public ColorStateList defaultHeaderColor;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            slabDesc = itemView.findViewById(R.id.slabDesc);
            giftItemDesc = itemView.findViewById(R.id.giftItemDesc);
            ckbItem = itemView.findViewById(R.id.ckbItem);
            card_view_header = itemView.findViewById(R.id.card_view_header);
            defaultHeaderColor = card_view_header.getCardBackgroundColor();
        }
    }

    /**
     * For type 2, checking does not set isChecked here; only a valid OK in the dialog does.
     * Unchecking clears both the flag and any chosen free products. Other types copy the box state
     * directly.
     */
    private void commonProcess(@NonNull ItemViewHolder holder, int position, boolean isChecked) {
        if(bonusOptionArrayList.get(position).bonusType == 2) {
            if(isChecked) {
                showFreeProductSelectionDialog(holder, bonusOptionArrayList.get(position), position);
            } else {
                bonusOptionArrayList.get(position).isChecked = false;
                bonusOptionArrayList.get(position).tpBonusFreeProductList = new ArrayList<>();
            }
        } else {
            bonusOptionArrayList.get(position).isChecked = isChecked;
        }
    }

    /**
     * Free products are fetched by promotion, slab and bonus, with the current order items passed
     * in. The dialog and its list adapter work on that same list, so quantities set in the list
     * are read back here.
     */
    private void showFreeProductSelectionDialog(@NonNull ItemViewHolder holder, BonusOption bonusOption, int position) {
        double maxValue = bonusOption.maxValue;
        ArrayList<TPBonusFreeProduct> tpBonusFreeProducts = DatabaseQueryUtil.getTPBonusIDWiseFreeProducts(context, bonusOption.tprId, bonusOption.slabId, bonusOption.bonusId, null, orderItemArrayList);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // maxValue is cast to int for the title only; the checks below compare against the double.
        builder.setTitle("Choose Free Product Total of "+(int)maxValue+" Sticks");
        View rowList = activity.getLayoutInflater().inflate(R.layout.custom_dialog_tp_free_product_selection, null);
        ListView listView = rowList.findViewById(R.id.items);
        TPFreeProductSelectionListAdapter adapter = new TPFreeProductSelectionListAdapter(context, tpBonusFreeProducts, previousTpGivens);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        builder.setView(rowList);
        // An empty handler is enough to make the button exist. The real handler is attached after
        // show() so that a failed check leaves the dialog open instead of the built-in dismiss.
        builder.setPositiveButton("OK", (dialog, which) -> {
        });
        // Unchecking fires the row listener with false, which for type 2 clears isChecked and the
        // free-product list.
        builder.setNegativeButton("Cancel", (dialog, which) -> holder.ckbItem.setChecked(false));

        AlertDialog optionDialog = builder.create();
        // Without cancel, the dialog closes only through OK or Cancel, so the box state and the
        // option state cannot drift apart.
        optionDialog.setCancelable(false);
        optionDialog.show();
        optionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Selected quantity counts only checked products, while stock counts every listed
            // product. Example: maxValue 24 with stocks 10 and 20 gives 30, which is at least 24,
            // so picks must total exactly 24.
            int selectedQty = 0, stockAvailable = 0;
            for (TPBonusFreeProduct tpBonusFreeProduct : tpBonusFreeProducts) {
                if (tpBonusFreeProduct.isChecked) {
                    selectedQty += tpBonusFreeProduct.qty;
                }
                stockAvailable += tpBonusFreeProduct.stockAvailable;
            }
            if(stockAvailable >= maxValue) {
                if(maxValue != selectedQty) {
                    Toast.makeText(context, "Please select total "+ maxValue+ " pcs", Toast.LENGTH_SHORT).show();
                } else {
                    bonusOptionArrayList.get(position).tpBonusFreeProductList = tpBonusFreeProducts;
                    bonusOptionArrayList.get(position).isChecked = true;
                    optionDialog.dismiss();
                }
            } else {
                // When total stock cannot cover maxValue, the box is unchecked, which also clears
                // the option through the row listener.
                holder.ckbItem.setChecked(false);
                optionDialog.dismiss();
                Toast.makeText(context, "Stock not Available for Free Products", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Backs the dialog's product list. It shows each product's name and stock, and lets the user
     * set a quantity that writes straight into the shared TPBonusFreeProduct objects.
     */
    private static class TPFreeProductSelectionListAdapter extends BaseAdapter {

        private final Context context;
        private final ArrayList<TPBonusFreeProduct> tpBonusFreeProducts;
        private final ArrayList<TPGiven> previousTpGivens;
        /**
         * Reference number that the picker callback checks to tell which picker answered.
         */
        private final int QUANTITY_PICKER = 1000;
        /**
         * Positions already prefilled from earlier grants. A new adapter is made each time the
         * dialog opens, so prefill happens once per opening.
         */
        private final HashSet<Integer> prefilledPositions = new HashSet<>();

        public TPFreeProductSelectionListAdapter(Context context, ArrayList<TPBonusFreeProduct> tpBonusFreeProducts, ArrayList<TPGiven> previousTpGivens) {
            this.context = context;
            this.tpBonusFreeProducts = tpBonusFreeProducts;
            this.previousTpGivens = previousTpGivens;
        }

        @Override
        public int getCount() {
            return tpBonusFreeProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return tpBonusFreeProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public static class ViewHolder {
            public TextView skuName, skuStock, qty;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call, so each row gets its own holder and click
            // listener for its position.
            View vi = LayoutInflater.from(context).inflate(R.layout.tp_free_product_selection_item, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.skuName = vi.findViewById(R.id.skuName);
            holder.skuStock = vi.findViewById(R.id.skuStock);
            holder.qty = vi.findViewById(R.id.qty);
            vi.setTag(holder);

            final String SkuName = tpBonusFreeProducts.get(position).sku.ShortName;
            // The span runs from index 1 to length minus 1, which colors only the number inside
            // the brackets. For "(15)" it colors "15": red when stock is zero or below, green
            // otherwise.
            Spannable stocksAvailable = new SpannableString("(" + tpBonusFreeProducts.get(position).stockAvailable + ")");
            ForegroundColorSpan foregroundSpan;
            if (tpBonusFreeProducts.get(position).stockAvailable <= 0)
                foregroundSpan = new ForegroundColorSpan(Color.RED);
            else
                foregroundSpan = new ForegroundColorSpan(Color.GREEN);
            stocksAvailable.setSpan(foregroundSpan, 1, stocksAvailable.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.skuName.setText(SkuName);
            holder.skuStock.setText(stocksAvailable);

            // Prefill once from an earlier entry matching promotion, slab, bonus and free SKU. The
            // product is marked checked with that quantity, so the OK total counts it without an
            // edit.
            if (tpBonusFreeProducts.get(position).isChecked)
                holder.qty.setText(String.valueOf(tpBonusFreeProducts.get(position).qty));
            for (TPGiven tpGiven : previousTpGivens) {
                if (!prefilledPositions.contains(position) && tpGiven.tpId == tpBonusFreeProducts.get(position).tpId
                        && tpGiven.slabId == tpBonusFreeProducts.get(position).slabId
                        && tpGiven.bonusID == tpBonusFreeProducts.get(position).bonusID
                        && tpGiven.freeSKU_ID == tpBonusFreeProducts.get(position).skuID) {
                    holder.qty.setText(String.valueOf(tpGiven.freeQty));

                    tpBonusFreeProducts.get(position).isChecked = true;
                    tpBonusFreeProducts.get(position).qty = tpGiven.freeQty;
                    prefilledPositions.add(position);
                    holder.qty.setText(String.valueOf(tpGiven.freeQty));
                    break;
                }
            }

            holder.qty.setOnClickListener(v -> {
                // The context must be an AppCompatActivity, because the picker needs its support
                // fragment manager.
                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .setFragmentManager(((AppCompatActivity) context).getSupportFragmentManager())
                        .setMaxNumber(BigDecimal.valueOf(999999))
                        .setStyleResId(R.style.BetterPickersDialogFragment_Calendula)
                        .setPlusMinusVisibility(View.INVISIBLE)
                        .setDecimalVisibility(View.INVISIBLE)
                        .setReference(QUANTITY_PICKER)
                        .addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
                            if (reference == QUANTITY_PICKER) {
                                int value = number.intValue();
                                int pcsPerCtn = tpBonusFreeProducts.get(position).sku.pcsPerCtn;
                                // The value must be a whole number of cartons. With pcsPerCtn 12,
                                // 24 is accepted and 30 is rejected. An accepted value above the
                                // product's stock is also rejected and leaves qty unchanged.
                                if ((value % pcsPerCtn) == 0) {
                                    if (value > (tpBonusFreeProducts.get(position).stockAvailable)) {
                                        Toast.makeText(context, "Stock not Available", Toast.LENGTH_LONG).show();
                                    } else {
                                        tpBonusFreeProducts.get(position).isChecked = true;
                                        tpBonusFreeProducts.get(position).qty = value;
                                        holder.qty.setText(String.valueOf(value));
                                    }
                                } else {
                                    Toast.makeText(context, "Please input a valid quantity", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                npb.show();
            });

            return vi;
        }
    }

}
