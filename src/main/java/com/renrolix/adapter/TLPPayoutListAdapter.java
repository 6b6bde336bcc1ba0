/*
 * A ListView adapter that lists TLP payouts as rows with a checkbox and keeps each row's checked
 * state on its TLPPayout item. Each row shows the payout's name, preferring banglaName when it is
 * not empty, and a payout label chosen by payoutType. Ticking a row whose payoutType is 1 does not
 * mark the item directly. It opens a free-product dialog built from DatabaseQueryUtil, and only a
 * selection whose carton quantities add up to the payout's maxQty marks the item checked and
 * stores the chosen products. Cancelling or unticking clears that selection.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.TLPPayout;
import com.renrolix.entities.TLPPayoutFreeProduct;

import java.text.NumberFormat;
import java.util.ArrayList;

public class TLPPayoutListAdapter extends BaseAdapter {

    /**
     * Caches the three row views and is stored as the row's tag, so a recycled row skips
     * findViewById.
     */
    public static class ViewHolder {
        public TextView programName, payout;
        public CheckBox ckb;
    }

    private final Context context;
    /**
     * Owned by the adapter and starts empty. Each mutator below calls notifyDataSetChanged so the
     * list redraws.
     */
    private final ArrayList<TLPPayout> itemList;

    public TLPPayoutListAdapter(Context context) {
        this.context = context;
        itemList = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public TLPPayout getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an earlier item is removed.
        return position;
    }

    public void addItem(TLPPayout item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(TLPPayout item) {
        // Removes by equals(). If the item is absent, the list is unchanged but a redraw is still
        // requested.
        itemList.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // Inflates and wires a holder only when no recycled row is supplied; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.approved_tlp_payout_list_item, null);
            holder = new ViewHolder();

            holder.programName = vi.findViewById(R.id.program_name);
            holder.payout = vi.findViewById(R.id.payout);
            holder.ckb = vi.findViewById(R.id.ckb_Item);
            holder.programName.setSelected(true);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        // The row falls back to the plain name when banglaName is empty.
        if (!itemList.get(position).banglaName.isEmpty()) {
            holder.programName.setText(itemList.get(position).banglaName);
        } else {
            holder.programName.setText(itemList.get(position).name);
        }

        String payoutText;
        // Type 2 shows the value followed by " Tk", and type 3 shows the gift item text. Every
        // other type is labelled "Free Product", including type 1, which the checkbox handler
        // treats as the free-product case.
        if (itemList.get(position).payoutType == 2) {
            payoutText = itemList.get(position).value + " Tk";
        } else if (itemList.get(position).payoutType == 3) {
            payoutText = itemList.get(position).giftItem;

        } else {
            payoutText = "Free Product";
        }
        holder.payout.setText(payoutText);
        // Detach the listener of a recycled row so it does not fire for its previous position
        holder.ckb.setOnCheckedChangeListener(null);
        // The listener is null at this point, so restoring the stored state cannot reopen the
        // dialog or overwrite the item.
        holder.ckb.setChecked(itemList.get(position).isChecked);

        // Captures this bind's position. The listener is replaced on every bind, so it always
        // refers to the item now shown in the row.
        holder.ckb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (itemList.get(position).payoutType == 1) {
                if (isChecked) {
                    // The box looks checked at once, but the item's isChecked stays unchanged
                    // until the dialog's OK check passes.
                    showFreeProductSelectionDialog(holder, itemList.get(position), position);
                } else {
                    itemList.get(position).isChecked = false;
                    // Unticking drops any free products chosen earlier, so a later tick starts
                    // from a fresh query.
                    itemList.get(position).tlpPayoutFreeProductArrayList = new ArrayList<>();
                }
            } else {
                itemList.get(position).isChecked = isChecked;
            }
        });

        return vi;
    }

    public void removeAll() {
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Loads the free products for the payout's tlpId, slabId, outletID and adjustedWithOrderID and
     * shows them as a multi-choice list. The holder is passed so that Cancel can untick the row
     * that opened the dialog.
     */
    private void showFreeProductSelectionDialog(ViewHolder holder, TLPPayout tlpPayout, final int position) {
        ArrayList<TLPPayoutFreeProduct> tlpPayoutFreeProducts;

        tlpPayoutFreeProducts = DatabaseQueryUtil.getOutletWiseTLPWisePayoutFreeProducts(context, tlpPayout.tlpId, tlpPayout.slabId, tlpPayout.outletID, tlpPayout.adjustedWithOrderID);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose Free Product");

        final String[] skus = new String[tlpPayoutFreeProducts.size()];
        final boolean[] checkedItems = new boolean[tlpPayoutFreeProducts.size()];
        for (int i = 0; i < tlpPayoutFreeProducts.size(); i++) {
            skus[i] = tlpPayoutFreeProducts.get(i).sku.ShortName;
            // A product is shown pre-ticked when it is already tied to an order, meaning its
            // adjustedWithOrderID is non-zero.
            checkedItems[i] = (tlpPayoutFreeProducts.get(i).adjustedWithOrderID != 0);
        }

        // Each toggle is written straight into the product object, which the OK check reads later.
        builder.setMultiChoiceItems(skus, checkedItems,
                (dialog, indexSelected, isChecked) -> tlpPayoutFreeProducts.get(indexSelected).isChecked = isChecked
        );
        // A placeholder, so that the dialog creates the button. Its real handler is attached after
        // show().
        builder.setPositiveButton("OK", (dialog, which) -> {
        });
        // Unticking the box runs the row listener's unticked branch, which clears isChecked and
        // the product list.
        builder.setNegativeButton("Cancel", (dialog, which) -> holder.ckb.setChecked(false));

        AlertDialog optionDialog = builder.create();
        // With cancelling disabled, the dialog can close only through OK or Cancel, and both keep
        // the box and the item in step.
        optionDialog.setCancelable(false);
        optionDialog.show();
        // Overridden after show() so the dialog stays open until the selection is valid
        Button positiveButton = optionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {

            int maxQty = tlpPayout.maxQty;
            int selectedQty = 0;

            // Each ticked product counts as one full carton of pieces. For example, with maxQty
            // 24, two products of 12 pcs each are accepted, while a single one gives 12 and
            // triggers the toast.
            for (TLPPayoutFreeProduct tlpPayoutFreeProduct : tlpPayoutFreeProducts) {
                if (tlpPayoutFreeProduct.isChecked) {
                    selectedQty += tlpPayoutFreeProduct.sku.pcsPerCtn;
                    // Only ticked products get their qty set. Unticked ones keep whatever qty they
                    // already had.
                    tlpPayoutFreeProduct.qty = tlpPayoutFreeProduct.sku.pcsPerCtn;
                }
            }

            if (maxQty != selectedQty) {

                Toast.makeText(context, "Please select total " + maxQty + " pcs", Toast.LENGTH_SHORT).show();
            } else {
                // The whole list is stored, unticked products included, so readers must filter by
                // isChecked.
                itemList.get(position).tlpPayoutFreeProductArrayList = tlpPayoutFreeProducts;
                itemList.get(position).isChecked = true;
                optionDialog.dismiss();
            }
        });

    }
}
