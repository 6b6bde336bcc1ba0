/*
 * Backs an audit list of SKUs in which each row records either a stocked quantity or a "no"
 * reason. Both are written into the SKU and into the shared BrandSalesAuditActivity.collected
 * list. addAll loads the master list, and the Filter narrows the visible list by title. getView
 * wires each row's spinners and quantity picker to that row's position. Setting a quantity clears
 * the reason to -1 and setting a reason clears the quantity to -1, so the two never coexist on one
 * SKU.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.renrolix.application.BrandSalesAuditActivity;
import com.renrolix.application.R;
import com.renrolix.entities.Reason;
import com.renrolix.entities.SKU;

import java.util.ArrayList;

public class BrandSalesAuditListAdapter extends BaseAdapter implements Filterable {
    private ArrayList<SKU> itemList;
    /**
     * Full unfiltered list that the Filter searches. addAll sets it to the caller's own list
     * object.
     */
    private ArrayList<SKU> backupList;
    private final Context context;
    private final ArrayAdapter<String> collectOptionAdapter;
    private final ArrayAdapter<String> reasonAdapter;
    private final ArrayList<Reason> noBrandAuditReasonsList;
    /**
     * Reference id given to the number picker and checked in its handler, so only results from
     * this picker update a row.
     */
    private final int QUANTITY_PICKER = 1000;

    public BrandSalesAuditListAdapter(Context context, ArrayList<Reason> noBrandOptions) {
        super();
        this.context = context;
        itemList = new ArrayList<SKU>();
        backupList = new ArrayList<>();
        ArrayList<String> reasonList = new ArrayList<String>();
        noBrandAuditReasonsList = new ArrayList<>();
        ArrayList<String> collectOptionList = new ArrayList<String>();
        collectOptionList.add("Yes");
        collectOptionList.add("No");
        // This entry, built from -1 and the select_reason string, goes first. Spinner index i
        // therefore maps to noBrandAuditReasonsList index i. For example, caller reasons with ids
        // 5 and 7 land at indexes 1 and 2.
        noBrandAuditReasonsList.add(new Reason(-1,context.getString(R.string.select_reason),""));
        noBrandAuditReasonsList.addAll(noBrandOptions);
        for (Reason i:noBrandAuditReasonsList
             ) {
            // Shows descBangla unless it is empty, in which case description is shown instead.
            reasonList.add(i.descBangla.equals("")?i.description:i.descBangla);
        }
        collectOptionAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, collectOptionList);
        reasonAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, reasonList);

    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the visible list with the filter output. For an empty query that output
                // is backupList itself.
                itemList = (ArrayList<SKU>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<SKU> filteredArrayNames = new ArrayList<>();

                // An empty query restores the whole backup list.
                if (constraint.toString().isEmpty()) {
                    results.count = backupList.size();
                    results.values = backupList;
                } else {
                    // Matching is a case-insensitive substring test on title, not on the ShortName
                    // that rows display. For example, "cola" matches "Coca COLA 250ml".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < backupList.size(); i++) {
                        String dataNames = backupList.get(i).title;
                        if (dataNames.toLowerCase().contains(constraint.toString())) {
                            filteredArrayNames.add(backupList.get(i));
                        }
                    }
                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;
                }
                return results;
            }
        };
        return filter;
    }

    public void addItem(SKU s) {
        itemList.add(s);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<SKU> arr) {
        // Keeps the given list as the filter source and appends its items to the visible list.
        backupList = arr;
        itemList.addAll(arr);
        notifyDataSetChanged();
    }

    public void removeItem(String id) {
        // Walks backward so that removing an index does not shift the entries still to be checked.
        // Every SKU whose skuId, as a string, equals id is removed.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            if (String.valueOf(itemList.get(i).skuId).equals(id)) {
                itemList.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView itemName;
        public TextView qty;
        public Spinner collectOptionSpinner;
        public Spinner reasonSpinner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // its own holder and listeners bound to this position.
        View vi = LayoutInflater.from(context).inflate(R.layout.brand_sales_audit_item, parent, false);
        ViewHolder holder = new ViewHolder();

        holder.itemName = (TextView) vi.findViewById(R.id.skuName);
        holder.qty = (TextView) vi.findViewById(R.id.qty);
        holder.collectOptionSpinner = (Spinner) vi.findViewById(R.id.collectSpinner);
        holder.reasonSpinner = (Spinner) vi.findViewById(R.id.reasonSpinner);
        vi.setTag(holder);
        // SKUs flagged soldSKU get a green background.
        if (itemList.get(position).soldSKU) {
            vi.setBackgroundColor(Color.parseColor("#6fbf6f"));
        }

        holder.itemName.setText(itemList.get(position).ShortName);

        // A stockQty of -1 means no quantity has been entered, so the field keeps its layout
        // default.
        if (itemList.get(position).stockQty != -1)
            holder.qty.setText(String.valueOf(itemList.get(position).stockQty));
        holder.collectOptionSpinner.setAdapter(collectOptionAdapter);
        holder.reasonSpinner.setAdapter(reasonAdapter);

        // For a SKU that already has a reason, the row selects "No" (index 1) and the reason
        // spinner index whose reasonId matches. With reasons 5 and 7 after the first entry, reason
        // 7 selects index 2.
        if (itemList.get(position).noBrandSalesAuditReason != -1) {
            holder.collectOptionSpinner.setSelection(1);
            for (int i = 0; i < noBrandAuditReasonsList.size(); i++) {
                if (noBrandAuditReasonsList.get(i).reasonId == itemList.get(position).noBrandSalesAuditReason) {
                    holder.reasonSpinner.setVisibility(View.VISIBLE);
                    holder.reasonSpinner.setSelection(i);
                }
            }
        }

        // "Yes" shows the quantity field and hides the reason spinner. Any other choice does the
        // opposite.
        holder.collectOptionSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (parent.getItemAtPosition(pos).toString().equals("Yes")) {
                    holder.qty.setVisibility(View.VISIBLE);
                    holder.reasonSpinner.setVisibility(View.GONE);
                } else {
                    holder.qty.setVisibility(View.GONE);
                    holder.reasonSpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.reasonSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // An entry whose reasonId is -1 records nothing, so the first entry acts only as a
                // prompt.
                if (noBrandAuditReasonsList.get(pos).reasonId == -1) {
                    return;
                }
                // Storing a reason wipes any quantity (stockQty = -1). The shop-closed button is
                // disabled because the SKU now has data.
                SKU skuBeingProcessed = itemList.get(position);
                skuBeingProcessed.stockQty = -1;
                skuBeingProcessed.noBrandSalesAuditReason = noBrandAuditReasonsList.get(pos).reasonId;
                // as at least one attribute of the sku is set, so we need to disable the
                // shop closed button
                BrandSalesAuditActivity.disableShopClosedButton();
                // New SKUs are appended to collected. Otherwise every collected entry with the
                // same skuId gets the same reset and reason.
                if (!BrandSalesAuditActivity.collected.contains(skuBeingProcessed)) {
                    BrandSalesAuditActivity.collected.add(skuBeingProcessed);
                } else {
                    for (int i = 0; i < BrandSalesAuditActivity.collected.size(); i++) {
                        if (BrandSalesAuditActivity.collected.get(i).skuId == skuBeingProcessed.skuId) {
                            BrandSalesAuditActivity.collected.get(i).stockQty = -1;
                            BrandSalesAuditActivity.collected.get(i).noBrandSalesAuditReason = noBrandAuditReasonsList.get(pos).reasonId;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        holder.qty.setOnClickListener((v) -> {
            // Opens a whole-number picker with no sign or decimal key, capped at 999999 and tagged
            // with QUANTITY_PICKER.
            NumberPickerBuilder npb = new NumberPickerBuilder().addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
                if (reference == QUANTITY_PICKER) {
                    int qty = number.intValue();
                    // Zero is rejected with a toast and nothing is stored.
                    if (qty == 0) {
                        Toast.makeText(context, "0 is not allowed, please input a valid quantity", Toast.LENGTH_LONG).show();
                    } else {
                        // A valid quantity clears the reason to -1 and is stored on the row SKU
                        // and on every matching collected entry. The row text is then updated and
                        // the shop-closed button disabled.
                        SKU skuBeingProcessed = itemList.get(position);
                        skuBeingProcessed.stockQty = qty;
                        skuBeingProcessed.noBrandSalesAuditReason = -1;
                        // as at least one attribute of the sku is set, so we need to disable the
                        // shop closed button
                        if (!BrandSalesAuditActivity.collected.contains(skuBeingProcessed)) {
                            BrandSalesAuditActivity.collected.add(skuBeingProcessed);
                        } else {
                            for (int i = 0; i < BrandSalesAuditActivity.collected.size(); i++) {
                                if (BrandSalesAuditActivity.collected.get(i).skuId == skuBeingProcessed.skuId) {
                                    BrandSalesAuditActivity.collected.get(i).stockQty = qty;
                                    BrandSalesAuditActivity.collected.get(i).noBrandSalesAuditReason = -1;
                                }
                            }
                        }
                        holder.qty.setText(String.valueOf(qty));
                        BrandSalesAuditActivity.disableShopClosedButton();
                    }
                }
            }).setFragmentManager(((AppCompatActivity) context).getSupportFragmentManager()).setMaxNumber(java.math.BigDecimal.valueOf(999999)).setStyleResId(R.style.BetterPickersDialogFragment_Calendula).setPlusMinusVisibility(View.INVISIBLE).setDecimalVisibility(View.INVISIBLE).setReference(QUANTITY_PICKER);

            npb.show();
        });
        return vi;
    }
}
