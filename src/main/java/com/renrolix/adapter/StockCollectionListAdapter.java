/*
 * Backs a list of SKUs where the user records, per SKU, either a counted stock quantity or a
 * reason for not collecting stock. Each row has a Yes/No spinner that swaps between the quantity
 * field and the reason spinner, and tapping the quantity opens a number picker dialog. Each answer
 * is written onto the row's SKU and into the activity's shared static collected list, matched by
 * skuId, and then the activity's shop-closed button is disabled. backupList holds every SKU added
 * through addAll and is what the title filter searches, while itemList is what is displayed.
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
import com.renrolix.application.R;
import com.renrolix.application.SKUStockCollectionActivity;
import com.renrolix.entities.Reason;
import com.renrolix.entities.SKU;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StockCollectionListAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows currently shown; filter results replace this list outright, so after an empty search it
     * is the same list object as backupList.
     */
    private ArrayList<SKU> itemList;
    /**
     * Unfiltered source that performFiltering reads; only addAll appends to it.
     */
    private ArrayList<SKU> backupList;
    private final Context context;
    /**
     * Reasons offered in the reason spinner, in the same order as reasonAdapter's labels; index 0
     * is always the placeholder with id -1.
     */
    private final ArrayList<Reason> noStockTakeReasonsList;
    private final ArrayAdapter<String> collectOptionAdapter;
    private final ArrayAdapter<String> reasonAdapter;
    /**
     * Reference tag given to the picker dialog and checked in its handler, so only results from
     * this picker update a row.
     */
    private final int QUANTITY_PICKER = 1000;


    public StockCollectionListAdapter(Context context, ArrayList<Reason> noStockTakeReasonsList) {
        this.context = context;
        itemList = new ArrayList<>();
        backupList = new ArrayList<>();
        ArrayList<String> reasonList = new ArrayList<>();
        this.noStockTakeReasonsList = new ArrayList<>();
        ArrayList<String> collectOptionList = new ArrayList<>();
        collectOptionList.add("Yes");
        collectOptionList.add("No");
        // The placeholder goes first so a fresh spinner shows it, and its id -1 lets the selection
        // handler ignore it.
        this.noStockTakeReasonsList.add(new Reason(-1, context.getString(R.string.select_reason), ""));
        // copy the master list to the local list instance
        this.noStockTakeReasonsList.addAll(noStockTakeReasonsList);
        // Labels follow the reason list's order, so a spinner position maps straight to a Reason;
        // the Bangla text is used unless it is empty.
        for (Reason r : this.noStockTakeReasonsList) {
            reasonList.add(r.descBangla.equals("") ? r.description : r.descBangla);
        }


        // Both adapters are shared by every row's spinners; position 1 of the collect adapter is
        // No.
        collectOptionAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, collectOptionList);
        reasonAdapter = new ArrayAdapter<String>(context,
                R.layout.simple_spinner_item,
                reasonList);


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
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                itemList = (ArrayList<SKU>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<SKU> FilteredArrList = new ArrayList<>();

                // An empty constraint restores the full list, otherwise the full list is filtered by title
                if (constraint.toString().isEmpty()) {

                    results.count = backupList.size();
                    // The backup list itself, not a copy, is published here, so itemList and
                    // backupList then share one object.
                    results.values = backupList;
                } else {
                    // Lower-casing both the query and each title makes the substring match
                    // case-insensitive; for example the query "rice" matches the title "Rice 1kg".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < backupList.size(); i++) {
                        String dataNames = backupList.get(i).title;
                        if (dataNames.toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(backupList.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return filter;
    }

    /**
     * Row view references, stored as the row's tag; getView builds a new one on every call.
     */
    public static class ViewHolder{
        public TextView itemName;
        public Spinner reasonSpinner;
        public TextView qty;
        public Spinner collectOptionSpinner;
    }

    /**
     * Appends only to the displayed list; backupList is not touched, so the title filter does not
     * search this item.
     */
    public void addItem(SKU item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<SKU> list) {
        // Both lists are copied before appending, so repeated calls accumulate rows in each
        // and the caller's list is never changed.
        backupList = new ArrayList<>(backupList);
        backupList.addAll(list);
        // Copying itemList as well matters after an empty filter: both fields then point to one
        // list, and appending to that list once through each field would add every row twice.
        itemList = new ArrayList<>(itemList);
        itemList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItem(String item) {
        // Walks backwards so removing an index does not shift rows not yet checked; every row
        // whose title equals the argument leaves the displayed list.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            if (itemList.get(i).title.equals(item))
                itemList.remove(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        // A new row is inflated on every call and the passed view is ignored, so nothing such as
        // the green background or hidden views carries over from another position.
        vi = LayoutInflater.from(context).inflate(R.layout.stock_collection_item, parent, false);
        final ViewHolder holder = new ViewHolder();

        holder.itemName = (TextView) vi.findViewById(R.id.skuName);
        holder.qty = (TextView) vi.findViewById(R.id.qty);
        holder.collectOptionSpinner  = (Spinner) vi.findViewById(R.id.collectSpinner);
        holder.reasonSpinner  = (Spinner) vi.findViewById(R.id.reasonSpinner);

        vi.setTag(holder);
        // Sold SKUs get a green row background.
        if(itemList.get(position).soldSKU){
            String color = "#6fbf6f";
            vi.setBackgroundColor(Color.parseColor(color));
        }
        holder.itemName.setText(itemList.get(position).title);
        // -1 marks a SKU with no recorded quantity, so the field is left empty.
        if (itemList.get(position).stockQty != -1)
            holder.qty.setText(String.valueOf(itemList.get(position).stockQty));

        holder.collectOptionSpinner.setAdapter(collectOptionAdapter);
        holder.reasonSpinner.setAdapter(reasonAdapter);
        //setting the selected reason in collect=No

        if (itemList.get(position).noStockCollectionReason != -1){
            // A stored reason means the answer was No: select No, then show the reason spinner at
            // the index whose id matches the stored reason.
            holder.collectOptionSpinner.setSelection(1);
            for (int j=0; j<noStockTakeReasonsList.size(); j++) {
            if (noStockTakeReasonsList.get(j).reasonId == itemList.get(position).noStockCollectionReason) {
                holder.reasonSpinner.setVisibility(View.VISIBLE);
                holder.reasonSpinner.setSelection(j);
            }
            }
        }

        // Yes shows the quantity field and hides the reason spinner, and No does the reverse; only
        // visibility changes here, while the SKU's stored values change through the picker and
        // reason handlers.
        holder.collectOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(parent.getItemAtPosition(position).toString().equals("Yes")) {
                    holder.qty.setVisibility(View.VISIBLE);
                    holder.reasonSpinner.setVisibility(View.GONE);
                }
                else{
                    holder.qty.setVisibility(View.GONE);
                    holder.reasonSpinner.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        holder.reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
                // Position 0 is the placeholder with id -1, so selecting it, as a spinner does
                // when first shown, records nothing.
                if (noStockTakeReasonsList.get(selectedPosition).reasonId == -1) {
                    return;
                }
                // position is the row position captured when this view was built, so the answer
                // goes to the SKU shown in this row at that time.
                SKU sku = itemList.get(position);
                // Choosing a reason clears the quantity to -1, just as entering a quantity clears
                // the reason, keeping the two answers exclusive.
                sku.stockQty = -1;
                sku.noStockCollectionReason = noStockTakeReasonsList.get(selectedPosition).reasonId;
                SKUStockCollectionActivity.disableShopClosedButton();

                // The SKU is added to the shared collected list if absent; otherwise every entry
                // with the same skuId gets the new reason and its quantity cleared.
                if (!SKUStockCollectionActivity.collected.contains(sku))
                    SKUStockCollectionActivity.collected.add(sku);
                else {
                    for (int i = 0; i < SKUStockCollectionActivity.collected.size(); i++) {
                        if (SKUStockCollectionActivity.collected.get(i).skuId == sku.skuId) {
                            SKUStockCollectionActivity.collected.get(i).stockQty = -1;
                            SKUStockCollectionActivity.collected.get(i).noStockCollectionReason = noStockTakeReasonsList.get(selectedPosition).reasonId;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                // ignore
            }
        });

        holder.qty.setOnClickListener(v -> {

            // Opens a whole-number picker capped at 999999; the fragment manager cast requires the
            // adapter's context to be an AppCompatActivity.
            NumberPickerBuilder npb = new NumberPickerBuilder()
                    .addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
                        // Ignores picker results that carry any other reference.
                        if (reference == QUANTITY_PICKER) {
                            int qty = number.intValue();
                            // Zero is rejected with a toast and nothing is stored; negatives can't
                            // be entered because the sign toggle is hidden below.
                            if (qty == 0)
                                Toast.makeText(context, "0 is not allowed, please input a valid quantity", Toast.LENGTH_LONG).show();
                            else {
                                // A quantity clears the reason id to -1, and the collected list is
                                // then updated the same way as in the reason handler: add if
                                // absent, else overwrite entries with the same skuId.
                                itemList.get(position).stockQty = qty;
                                itemList.get(position).noStockCollectionReason = -1;
                                if(!SKUStockCollectionActivity.collected.contains(itemList.get(position)))
                                    SKUStockCollectionActivity.collected.add(itemList.get(position));
                                else{
                                    for (int i=0; i<SKUStockCollectionActivity.collected.size(); i++) {
                                        if(SKUStockCollectionActivity.collected.get(i).skuId == itemList.get(position).skuId){
                                            SKUStockCollectionActivity.collected.get(i).stockQty = qty;
                                            SKUStockCollectionActivity.collected.get(i).noStockCollectionReason = -1;
                                        }
                                    }
                                }

                                holder.qty.setText(String.valueOf(qty));
                                SKUStockCollectionActivity.disableShopClosedButton();

                            }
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

}
