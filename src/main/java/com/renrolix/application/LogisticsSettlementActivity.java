/*
 * Lets the user record an actual count for each stock line due for logistics collection, then save
 * and print the result. loadListSKUs fetches the lines, shows them through
 * LogisticsSettlementListAdapter and points collected at the same list as items, so picker changes
 * land in the list the save writes. Tapping a row opens a whole-number picker capped at 99999; the
 * chosen value goes into that SKU's actualStock and its row. Saving passes collected to
 * DatabaseQueryUtil.insertLogisticsSettlement, then prints a day-end report that printDayEndStock
 * builds from a separate stock query. The search menu filters the adapter on every keystroke and
 * on submit.
 */
package com.renrolix.application;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.renrolix.adapter.LogisticsSettlementListAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.SKU;
import com.renrolix.entities.Stock;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.util.Util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

public class LogisticsSettlementActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Reference tag given to the picker and checked in its callback, so only this picker's results
     * are applied.
     */
    private final int QUANTITY_PICKER = 1000;
    /**
     * Starts empty from the constructor and is then made the same list object as items by
     * loadListSKUs.
     */
    private ArrayList<SKU> collected;
    private Context context;
    private LogisticsSettlementListAdapter itemListAdapter;
    private ListView itemListView;
    private ArrayList<SKU> items = new ArrayList<>();

    public LogisticsSettlementActivity() {
        ArrayList<SKU> arrayList = new ArrayList<>();
        this.collected = arrayList;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.cancelWaitingDialog();
        setContentView(R.layout.activity_logistic_settlement);
        this.context = this;
        Button buttonExit = (Button) findViewById(R.id.btn_exit);
        this.itemListView = (ListView) findViewById(R.id.items);
        loadListSKUs();
        Button saveButton = (Button) findViewById(R.id.btn_collectStock);
        final Context context2 = this.context;
        saveButton.setOnClickListener(v -> {
            // Because collected is the fetched list, this fails only when the query returned no
            // lines.
            if (collected.size() > 0) {
                DatabaseQueryUtil.insertLogisticsSettlement(context2, collected);
                // Printing runs after the insert and uses its own query, not collected.
                PrintOut();
                Toast.makeText(context2, "Saved Successfully!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context2, "Please take stock information", Toast.LENGTH_SHORT).show();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buttonExit.setOnClickListener(arg0 -> finish());

    }

    private void loadListSKUs() {
        this.items = DatabaseQueryUtil.getStockForLogisticsCollection(this.context);
        // Same list object, not a copy: remove and add on collected below change items too.
        this.collected = this.items;
        this.itemListAdapter = new LogisticsSettlementListAdapter(this.context);
        updateList();
        this.itemListView.setAdapter(this.itemListAdapter);
        // position and view are captured per tap, so the callback writes to the SKU and row that
        // were tapped.
        this.itemListView.setOnItemClickListener((adapterView, view, position, id) -> {
            NumberPickerBuilder npb = new NumberPickerBuilder().addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {
                public void onDialogNumberSet(int ref, BigInteger number, double decimal, boolean isNegative, BigDecimal doubleNumber) {
                    // QUANTITY_PICKER matches the reference set when building this picker.
                    if (ref == QUANTITY_PICKER) {
                        // intValue cannot overflow here: input is capped at 99999 and the
                        // plus/minus key is hidden.
                        int value = number.intValue();
                        SKU item = (SKU) adapterView.getAdapter().getItem(position);
                        // Removing then adding the same object keeps one entry for it, updates
                        // actualStock and moves it to the end of collected and items; remove drops
                        // the first entry equal to it.
                        collected.remove(item);
                        item.actualStock = value;
                        LogisticsSettlementActivity.this.collected.add(item);
                        // Only the tapped row's text is set; the adapter itself is not refreshed.
                        TextView itemQty = (TextView) view.findViewById(R.id.qty);
                        itemQty.setText(String.valueOf(value));
                    }
                }
            }).setFragmentManager(getSupportFragmentManager()).setMaxNumber(BigDecimal.valueOf(99999)).setStyleResId(R.style.BetterPickersDialogFragment_Calendula).setPlusMinusVisibility(View.INVISIBLE).setDecimalVisibility(View.INVISIBLE).setReference(QUANTITY_PICKER);
            npb.show();
        });
    }

    private void updateList() {
        // Fills the adapter from items once, when the list is loaded.
        this.itemListAdapter.addAll(this.items);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    public void finish() {
        Intent returnIntent = new Intent();
        // -1 is Activity.RESULT_OK, set on every exit so the caller always sees OK.
        setResult(-1, returnIntent);
        super.finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);


        // Get the search menu.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter the list when query submitted
                itemListAdapter.getFilter().filter(query);
                // Returning false in both callbacks leaves SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter the list when text is changed
                itemListAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit)
            finish();
    }

    void PrintOut() {
        String msg = printDayEndStock();
        Intent intent = new Intent(this.context, PrintNewFormatActivity.class);
        intent.putExtra("printlogistics", msg);
        startActivity(intent);
    }

    private ArrayList<SKU> getOrderSummaryData() {
        return DatabaseStockQuery.getStocksForLogistics(this.context);
    }

    /**
     * One row per SKU, 30 characters wide, with three right-aligned numbers ending at characters
     * 16, 22 and 30: the sum of getSkuIssue over its stocks, that sum minus stockUsed, and
     * actualStock. For "Soap" with 120, 100 and 95 the dash counts are 16-(4+3)=9, 22-(16+3)=3 and
     * 30-(22+2)=6, giving Soap---------120---100------95.
     */
    private String printDayEndStock() {
        ArrayList<SKU> itemStocks = getOrderSummaryData();
        String newLine = "\n";
        String separator = "------------------------------";
        int skuToStockMaxLength = 16;
        int skuToReturnMaxLength = 22;
        int maxPaperLength = 30;
        StringBuilder reportBuilder = new StringBuilder("" + newLine);
        for (SKU oItem : itemStocks) {
            int skuLength = oItem.ShortName.length();
            int skuStockQty = 0;
            for (int i = 0; i < oItem.getStocks().size(); i++) {
                skuStockQty += ((Stock) oItem.getStocks().get(i)).getSkuIssue();
            }

            int stockQtyLength = Integer.toString(skuStockQty).length();
            int avlStock = (skuStockQty) - oItem.stockUsed;
            int returnQtyLength = Integer.toString(avlStock).length();

            int stockUsedQtyLength = Integer.toString(oItem.actualStock).length();



            // With at most 10 characters the name and a quantity of up to six digits still fit in
            // 16 columns; a longer name gets its own line and the numbers start on the next.
            if (skuLength <= 10) {
                reportBuilder.append(addSeparator(oItem.ShortName, skuToStockMaxLength - (skuLength + stockQtyLength)));
            } else {
                reportBuilder.append(oItem.ShortName).append(newLine);
                reportBuilder.append(addSeparator("", skuToStockMaxLength - stockQtyLength));
            }
            reportBuilder.append(skuStockQty);


            // addSeparator adds nothing for a zero or negative count, so an oversized number just
            // shifts the rest of the row right.
            reportBuilder.append(addSeparator("", skuToReturnMaxLength - (skuToStockMaxLength + returnQtyLength)));
            reportBuilder.append(avlStock);
            reportBuilder.append(addSeparator("", maxPaperLength - (skuToReturnMaxLength + stockUsedQtyLength)));
            reportBuilder.append(oItem.actualStock);
            reportBuilder.append(newLine);

        }
        String report = reportBuilder.toString();
        return report + separator;
    }

    /**
     * Appends dotToAdd dashes to the given prefix; a zero or negative count returns the prefix
     * unchanged.
     */
    private String addSeparator(String separator, int dotToAdd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);
        for (int i = 0; i < dotToAdd; i++)
            separatorBuilder.append("-");
        return separatorBuilder.toString();
    }

    private String addBlankSpace(String separator, int spaceToAdd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);
        for (int i = 0; i < spaceToAdd; i++)
            separatorBuilder.append(" ");
        return separatorBuilder.toString();
    }

}
