/*
 * Shows bonus options as cards, each with a slab description, a bonus text and a checkbox, and
 * lets the user pick which ones apply. Binding colours options with a budget or stock shortage red
 * and disables their checkbox. It then pre-checks options found in Util.previousPrGivens,
 * recording each in the shared preCheckedOptions set. Checking a type 2 option opens a dialog of
 * free products from DatabaseQueryUtil, whose nested adapter takes quantities through a number
 * picker. The dialog's OK handler writes the chosen products and the checked state back onto the
 * option only when the picked total equals its maxValue.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.BonusOption;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.TPBonusFreeProduct;
import com.renrolix.entities.TPGiven;
import com.renrolix.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * {@link RecyclerView.Adapter} that can display a {@link BonusOption}.
 */
public class ItemRecyclerViewAdapterPROffer extends RecyclerView.Adapter<ItemRecyclerViewAdapterPROffer.ItemViewHolder> {

    /**
     * A new list built from the constructor's items, so the rows shown do not change if the
     * caller's list changes; the BonusOption objects themselves are shared and are changed by this
     * adapter.
     */
    private final ArrayList<BonusOption> bonusOptionArrayList;
    private final Context context;
    private final Activity activity;
    private final int outletID;
    /**
     * Only handed to the free product query for type 2 options.
     */
    private final ArrayList<OrderItem> orderItemArrayList;
    /**
     * Set.add returns false for an option already in the set, so a rebind of the same option does
     * not pre-check it again, and a user's uncheck survives scrolling.
     */
    private final Set<BonusOption> preCheckedOptions;

    public ItemRecyclerViewAdapterPROffer(Context context, Activity activity, int outletID, List<BonusOption> items, ArrayList<OrderItem> orderItems, Set<BonusOption> preCheckedOptions) {
        this.context = context;
        this.activity = activity;
        this.outletID = outletID;
        this.bonusOptionArrayList = new ArrayList<>(items);
        this.orderItemArrayList = orderItems;
        this.preCheckedOptions = preCheckedOptions;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pr_offer_selection_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        BonusOption bonusOption = bonusOptionArrayList.get(position);
        holder.slabDesc.setText(bonusOption.slabDescription);

        // Type 3 shows the gift item name; type 1, type 2 and any other value show
        // bonusDescription.
        String show;
        if (bonusOption.bonusType == 1) show = bonusOption.bonusDescription;
        else if (bonusOption.bonusType == 3) show = bonusOption.giftItem;
        else show = bonusOption.bonusDescription;
        holder.giftItemDesc.setText(show);

        // The else branch restores the colour saved in the holder and re-enables the checkbox,
        // because a recycled holder may still carry the red card and disabled box from another
        // row.
        if (bonusOption.isBudgetShortage || bonusOption.isStockShortage) {
            holder.card_view_header.setCardBackgroundColor(Color.parseColor("#E57373"));
            holder.ckbItem.setEnabled(false);
        } else {
            holder.card_view_header.setCardBackgroundColor(holder.defaultCardColor);
            holder.ckbItem.setEnabled(true);
        }

        // Clearing the listener first keeps setChecked from firing the previous binding's
        // listener, which for a type 2 option would open the free product dialog.
        holder.ckbItem.setOnCheckedChangeListener(null);
        holder.ckbItem.setChecked(bonusOption.isChecked);
        holder.ckbItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            commonProcess(holder, position, isChecked);
        });
        // An option matches an earlier given one only when tp, slab and bonus ids all agree; each
        // option is pre-checked once per screen.
        for (TPGiven tpGiven : Util.previousPrGivens) {
            if (tpGiven.tpId == bonusOption.tprId &&
                    tpGiven.slabId == bonusOption.slabId &&
                    tpGiven.bonusID == bonusOption.bonusId &&
                    preCheckedOptions.add(bonusOption)){
                // isChecked is set here, and setChecked(true) fires the listener set just above,
                // so commonProcess runs again; for a type 2 option that opens the free product
                // dialog.
                bonusOption.isChecked = true;
                holder.ckbItem.setChecked(true);
                break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return bonusOptionArrayList.size();
    }

    /**
     * For type 2, checking leaves isChecked to the dialog's OK handler, and unchecking clears
     * isChecked and the chosen free products. Any other type copies the checkbox state straight
     * into isChecked.
     */
    private void commonProcess(ItemViewHolder holder, int position, boolean isChecked) {

        // bonus type 2 requires choosing free products
        if (bonusOptionArrayList.get(position).bonusType == 2) {

            if (isChecked) {
                showFreeProductSelectionDialog(holder, bonusOptionArrayList.get(position), position);
            } else {
                bonusOptionArrayList.get(position).isChecked = false;
                bonusOptionArrayList.get(position).tpBonusFreeProductList = new ArrayList<>();
            }
        } else bonusOptionArrayList.get(position).isChecked = isChecked;
    }


    /**
     * Cancel unchecks the checkbox, which re-enters commonProcess through the listener and clears
     * the option's free product list.
     */
    private void showFreeProductSelectionDialog(ItemViewHolder holder, BonusOption bonusOption, int position) {

        double maxValue = bonusOption.maxValue;
        final ArrayList<TPBonusFreeProduct> tpBonusFreeProducts = DatabaseQueryUtil.getTPBonusIDWiseFreeProducts(context, bonusOption.tprId, bonusOption.slabId, bonusOption.bonusId, outletID, orderItemArrayList);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // maxValue is cast to int for the title, so a maxValue of 12.0 shows as 12.
        alertDialog.setTitle("Choose Free Product Total of " + (int) (maxValue) + " Sticks");

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowList = inflater.inflate(R.layout.custom_dialog_pr_free_product_selection, null);
        ListView listView = rowList.findViewById(R.id.items);

        // The adapter gets the same list object the OK handler sums, so quantities entered in rows
        // reach the total check.
        PRFreeProductSelectionListAdapter prFreeProductSelectionListAdapter = new PRFreeProductSelectionListAdapter(context, tpBonusFreeProducts);
        listView.setAdapter(prFreeProductSelectionListAdapter);
        prFreeProductSelectionListAdapter.notifyDataSetChanged();

        alertDialog.setView(rowList);
        // This empty listener makes the builder add an OK button, which getButton needs after
        // show().
        alertDialog.setPositiveButton("OK", (dialog, which) -> {
        });

        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {
            holder.ckbItem.setChecked(false);
        });
        final AlertDialog optionDialog = alertDialog.create();
        // Not cancelable, so the dialog closes only through Cancel or the OK checks below.
        optionDialog.setCancelable(false);
        optionDialog.show();
        // overridden after show() so the dialog stays open on invalid selection
        optionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {

            // selectedQty sums qty over checked products only, while stockAvailable sums stock
            // over every listed product. With maxValue 20 and stocks 10 and 15, the total of 25
            // passes; picking 10 and 10 closes the dialog, while 10 alone shows the toast. With
            // stocks 5 and 10, the total of 15 is below 20, so the option is unchecked and the
            // dialog closes.
            int selectedQty = 0;
            int stockAvailable = 0;
            for (TPBonusFreeProduct tpBonusFreeProduct : tpBonusFreeProducts) {
                if (tpBonusFreeProduct.isChecked) selectedQty += tpBonusFreeProduct.qty;
                stockAvailable += tpBonusFreeProduct.stockAvailable;
            }

            if ((stockAvailable >= maxValue)) {
                // The total must equal maxValue exactly; both fewer and more keep the dialog open.
                if (maxValue != selectedQty) {
                    Toast.makeText(context, "Please select total " + (int) (maxValue) + " pcs", Toast.LENGTH_SHORT).show();
                } else {
                    // The stored list is the one the rows edited, so its checked products and
                    // quantities become the option's selection.
                    bonusOptionArrayList.get(position).tpBonusFreeProductList = tpBonusFreeProducts;
                    bonusOptionArrayList.get(position).isChecked = true;
                    optionDialog.dismiss();
                }
            } else {
                // Unchecking fires commonProcess, which resets isChecked and the free product
                // list.
                holder.ckbItem.setChecked(false);
                optionDialog.dismiss();
                Toast.makeText(context, "Stock not Available for Free Products", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * defaultCardColor is read once, when the holder is created and before any red is applied, so
     * binding can restore it on recycled rows.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView slabDesc;
        public TextView giftItemDesc;
        public CheckBox ckbItem;
        public CardView card_view_header;
        public ColorStateList defaultCardColor;

        public ItemViewHolder(View view) {
            super(view);
            slabDesc = view.findViewById(R.id.slabDesc);
            giftItemDesc = view.findViewById(R.id.giftItemDesc);
            ckbItem = view.findViewById(R.id.ckbItem);
            card_view_header = view.findViewById(R.id.card_view_header);
            defaultCardColor = card_view_header.getCardBackgroundColor();
        }
    }


    //region custom adapter
    private static class PRFreeProductSelectionListAdapter extends BaseAdapter {

        /**
         * The same list the dialog's OK handler reads; the pre-fill loop and the picker write
         * isChecked and qty into its elements.
         */
        private final ArrayList<TPBonusFreeProduct> tpBonusFreeProducts;
        private final Context context;
        /**
         * Given to the number picker and checked in its handler, so only results from this picker
         * are applied.
         */
        private final int QUANTITY_PICKER = 1000;

        public PRFreeProductSelectionListAdapter(Context context, ArrayList<TPBonusFreeProduct> tpBonusFreeProducts) {
            this.context = context;
            this.tpBonusFreeProducts = tpBonusFreeProducts;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = LayoutInflater.from(context).inflate(R.layout.pr_free_product_selection_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.skuName = vi.findViewById(R.id.skuName);
            viewHolder.skuStock = vi.findViewById(R.id.skuStock);
            viewHolder.qty = vi.findViewById(R.id.qty);
            vi.setTag(viewHolder);

            final TPBonusFreeProduct tpBonusFreeProduct = tpBonusFreeProducts.get(position);

            String SkuName = tpBonusFreeProduct.sku.ShortName;
            // Stock is shown in parentheses, and the span from 1 to length - 1 colours only the
            // number: red for zero or less, green otherwise. For stock 48 the text is "(48)" and
            // characters 1 and 2 are coloured.
            Spannable stocksAvailable = new SpannableString("(" + tpBonusFreeProduct.stockAvailable + ")");
            ForegroundColorSpan foregroundSpan;
            if (tpBonusFreeProduct.stockAvailable <= 0)
                foregroundSpan = new ForegroundColorSpan(Color.RED);
            else
                foregroundSpan = new ForegroundColorSpan(Color.GREEN);

            stocksAvailable.setSpan(foregroundSpan, 1, stocksAvailable.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.skuName.setText(SkuName);
            viewHolder.skuStock.setText(stocksAvailable);
            // Quantities given earlier for the same tp, slab, bonus and SKU are filled in once and
            // marked checked, so they count toward the dialog's total.
            for (TPGiven tpGiven : Util.previousPrGivens) {
                // The !isChecked test keeps a quantity set earlier, by a previous pre-fill or a
                // picker entry, from being overwritten when the row is redrawn.
                if (!tpBonusFreeProduct.isChecked &&
                        tpGiven.tpId == tpBonusFreeProduct.tpId &&
                        tpGiven.slabId == tpBonusFreeProduct.slabId &&
                        tpGiven.bonusID == tpBonusFreeProduct.bonusID &&
                        tpGiven.freeSKU_ID == tpBonusFreeProduct.skuID){
                    viewHolder.qty.setText(String.valueOf(tpGiven.freeQty));
                    tpBonusFreeProduct.isChecked = true;
                    tpBonusFreeProduct.qty = tpGiven.freeQty;
                    viewHolder.qty.setText(String.valueOf(tpGiven.freeQty));
                    break;
                }

            }

            // Shows a quantity set earlier, so it appears again when the row is recreated.
            if (tpBonusFreeProduct.isChecked)
                viewHolder.qty.setText(String.valueOf(tpBonusFreeProduct.qty));

            // The picker hides the sign and decimal keys and is capped at 999999. The cast needs
            // the context to be an AppCompatActivity, whose support fragment manager shows the
            // picker.
            viewHolder.qty.setOnClickListener(v -> {

                NumberPickerBuilder npb = new NumberPickerBuilder()
                        .addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
                            if (reference == QUANTITY_PICKER) {
                                int value = number.intValue();
                                // A value is stored only if it is a whole number of cartons and no
                                // more than stockAvailable. With pcsPerCtn 10 and stock 30, 20 is
                                // stored, 25 fails the carton test and 40 fails the stock test.
                                // Zero passes both when stock is not negative, and marks the
                                // product checked with qty 0.
                                if (value % tpBonusFreeProduct.sku.pcsPerCtn == 0) {
                                    if (value > tpBonusFreeProduct.stockAvailable) {
                                        Toast.makeText(context, "Stock not Available", Toast.LENGTH_LONG).show();

                                    } else {
                                        tpBonusFreeProduct.isChecked = true;
                                        tpBonusFreeProduct.qty = value;
                                        viewHolder.qty.setText(String.valueOf(value));
                                    }

                                } else
                                    Toast.makeText(context, "Please input a valid quantity", Toast.LENGTH_LONG).show();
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

            return vi;
        }

        public static class ViewHolder {
            public TextView skuName;
            public TextView skuStock;
            public TextView qty;
        }
    }

    //endregion
}
