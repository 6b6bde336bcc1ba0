/*
 * Collects, for one outlet on the user's visit date, either a stock quantity or a no-stock reason
 * per SKU, then saves them or reports the shop closed. loadListSKUs fills the adapter with the
 * outlet's SKUs and merges back rows already saved for this visit, putting those SKUs into the
 * static collected list. collected and buttonShopClosed are static, so other classes can reach
 * them without an instance. Back and home-up do nothing, so the screen's own exits are the save
 * and shop-closed buttons, whose result extra SHOP_CLOSED tells the caller which path was taken.
 */
package com.renrolix.application;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.renrolix.adapter.StockCollectionListAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Reason;
import com.renrolix.entities.SKU;
import com.renrolix.entities.StockCollection;
import com.renrolix.entities.User;
import com.renrolix.util.Util;

import java.util.ArrayList;

public class SKUStockCollectionActivity extends AppCompatActivity {

    /**
     * SKUs that already have data entered; a new list is created in each onCreate and refilled
     * from saved rows.
     */
    public static ArrayList<SKU> collected = new ArrayList<>();
    /**
     * Static so the static disableShopClosedButton can reach it; cleared in onDestroy.
     */
    private static Button buttonShopClosed;
    private StockCollectionListAdapter itemListAdapter;
    private Context context;
    private ListView itemListView;
    private ArrayList<SKU> stockCollectionItems = new ArrayList<>();
    private int outletId;
    private User user;
    /**
     * elapsedRealtime value of the last accepted shop-closed tap; 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.cancelWaitingDialog();

        setContentView(R.layout.activity_stock_collection);

        context = this;

        user = DatabaseQueryUtil.getUser(this);

        // A fresh list, so entries from an earlier instance of the screen do not carry over.
        collected = new ArrayList<>();

        // -1 when no OutletID extra is passed.
        outletId = getIntent().getIntExtra("OutletID", -1);
        buttonShopClosed = (Button) findViewById(R.id.btn_shop_closed);
        itemListView = (ListView) findViewById(R.id.items);

        // Needs context, user, outletId and itemListView, all set above.
        loadListSKUs();

        Button collectStock = (Button) findViewById(R.id.btn_collectStock);
        collectStock.setOnClickListener(view -> {
            // Saving requires at least one collected SKU and no fewer collected entries than
            // listed SKUs; e.g. 10 SKUs with 9 collected shows the toast instead.
            if (collected.size() > 0 && collected.size() >= stockCollectionItems.size()) {
                for (SKU sku : collected) {
                    // stockQty and noStockCollectionReason both -1 means neither a count nor a
                    // reason was entered; the first such SKU stops the save with an alert.
                    if (sku.stockQty == -1 && sku.noStockCollectionReason == -1) {
                        Util.showAlert(context, "Please select a Reason");
                        return;
                    }
                }
                // Rows are saved under the user's visit date; the caller then gets SHOP_CLOSED
                // false.
                DatabaseQueryUtil.insertAndUpdateOutletStockCollection(context, outletId, user.visitDate, collected);
                finishActivity();
            } else {
                Toast.makeText(context, "Please take stock information", Toast.LENGTH_SHORT).show();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buttonShopClosed.setOnClickListener(view -> {
            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // When anything was collected, this outlet's saved stock rows are deleted before the
            // shop is reported closed.
            if (collected.size() > 0) {
                DatabaseQueryUtil.deleteOutletStockCollection(context, outletId);
            }
            shopClosed();
        });
    }



    private void loadListSKUs() {
        // Each call replaces stockCollectionItems with a fresh query result, which updateList
        // hands to the adapter.
        stockCollectionItems = DatabaseQueryUtil.getSkusForStockCollection(context, outletId);
        ArrayList<Reason> noStockTakeReasons = DatabaseQueryUtil.getReasonListForNoStockTake(context);
        itemListAdapter = new StockCollectionListAdapter(context, noStockTakeReasons);
        updateList();
        itemListView.setAdapter(itemListAdapter);

        //preload already collected items
        ArrayList<StockCollection> availableOutletStocks = DatabaseQueryUtil.getOutletWiseStockCollection(context, outletId, user.visitDate);
        // Each SKU takes quantity and reason from the first saved row with the same skuId, and
        // that same SKU object goes into collected; e.g. saved rows for skus 3 and 7 leave
        // collected with exactly those two SKUs. With no saved rows, collected is left as it was.
        if (availableOutletStocks.size() > 0) {
            collected = new ArrayList<>();
            for (SKU item : stockCollectionItems) {
                for (StockCollection avitem : availableOutletStocks) {
                    if (item.skuId == avitem.skuId) {
                        item.stockQty = avitem.stockQty;
                        item.noStockCollectionReason = avitem.reason;
                        collected.add(item);
                        break;
                    }
                }
            }
        }
        // Once anything is collected, the shop-closed exit is disabled until a refresh.
        if (collected.size() > 0) {
            disableShopClosedButton();
        }
    }

    private void updateList() {
        itemListAdapter.addAll(stockCollectionItems);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // home navigation is ignored on this screen
        } else if (item.getItemId() == R.id.action_refresh) {
            // Refresh deletes this outlet's saved rows, empties collected, reloads the SKUs and
            // re-enables the shop-closed button.
            if (collected.size() > 0) {
                DatabaseQueryUtil.deleteOutletStockCollection(context, outletId);
                collected.clear();
            }
            loadListSKUs();
            enableShopClosedButton();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Do Nothing
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points at this instance's button, so a
        // newer instance's button stays reachable.
        if (buttonShopClosed == findViewById(R.id.btn_shop_closed)) {
            buttonShopClosed = null;
        }
        super.onDestroy();
    }

    public void finishActivity() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        returnIntent.putExtra("SHOP_CLOSED", false);
        finish();
    }

    public void shopClosed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SHOP_CLOSED", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded SearchView take the toolbar's full width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter the list when query submitted
                itemListAdapter.getFilter().filter(query);
                // Returning false leaves SearchView to perform its default action as well as the
                // filter.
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

    /**
     * Static so callers need no instance; does nothing before a screen sets the button or after
     * onDestroy clears it.
     */
    public static void disableShopClosedButton() {
        if (buttonShopClosed == null) {
            return;
        }
        buttonShopClosed.setEnabled(false);
    }

    public void enableShopClosedButton() {
        // Called after a refresh has emptied collected, when the shop-closed exit is valid again.
        buttonShopClosed.setEnabled(true);
    }

}
