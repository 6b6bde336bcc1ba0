/*
 * Records a brand sales audit for one outlet: a stock quantity or a no-sale reason for each listed
 * SKU. loadListSKUs fills the list and copies any rows already stored for the outlet and visit
 * date into the static collected list. The collect button requires an entry for every SKU. It may
 * route through a disclaimer signature screen first, then saves and returns SHOP_CLOSED false. The
 * shop-closed button deletes stored rows and returns SHOP_CLOSED true. Refresh discards entries
 * and reloads, and the shop-closed button stays disabled while any entry exists.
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

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.renrolix.adapter.BrandSalesAuditListAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Disclaimer;
import com.renrolix.entities.Reason;
import com.renrolix.entities.SKU;
import com.renrolix.entities.StockCollection;
import com.renrolix.entities.User;
import com.renrolix.util.GlobalActivityResult;
import com.renrolix.util.Util;

import java.util.ArrayList;

public class BrandSalesAuditActivity extends AppCompatActivity {

    /**
     * Static so that the static disableShopClosedButton can reach it; onDestroy clears it only
     * when it still belongs to this instance's layout.
     */
    private static Button buttonShopClosed;
    private Context context;
    private int outletId;
    private ArrayList<SKU> brandSalesAuditItems = new ArrayList<>();
    private ListView itemListView;
    private BrandSalesAuditListAdapter itemListAdapter;

    private User user;
    /**
     * Public and static, so it is shared by every instance; onCreate resets it before loadListSKUs
     * refills it from stored rows.
     */
    public static ArrayList<SKU> collected = new ArrayList<>();
    private Disclaimer disclaimer;
    /**
     * elapsedRealtime of the last accepted shop-closed tap, used to drop repeated taps.
     */
    private long mLastClickTime = 0;

    /**
     * Created as a field initializer, so it exists before onCreate runs.
     */
    protected final GlobalActivityResult<Intent, ActivityResult> activityLauncher = GlobalActivityResult.registerActivityForResult(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.cancelWaitingDialog();
        setContentView(R.layout.activity_brand_sales_audit);
        context = this;

        user = DatabaseQueryUtil.getUser(this);
        collected = new ArrayList<>();
        Intent intent = getIntent();
        // Holds -1 when the caller passed no OutletID.
        outletId = intent.getIntExtra("OutletID", -1);

        buttonShopClosed = findViewById(R.id.btn_shop_closed);
        itemListView = findViewById(R.id.items);
        // A null disclaimer means entries are saved directly, with no signature step.
        disclaimer = DatabaseQueryUtil.getDisclaimerByModuleID(context, Disclaimer.BrandAudit);
        loadListSKUs();
        Button collectStock = findViewById(R.id.btn_collectStock);

        collectStock.setOnClickListener(view -> {
                // Needs at least one entry per listed SKU; for example, 5 SKUs need
                // collected.size() >= 5, and an empty list never passes.
                if (collected.size() > 0 && collected.size() >= brandSalesAuditItems.size()) {
                    for (SKU sku : collected) {
                        // A value of -1 in both fields means neither a count nor a reason was
                        // entered; the first such SKU stops the save.
                        if (sku.stockQty == -1 && sku.noBrandSalesAuditReason == -1) {
                            Util.showAlert(context, "Please select a Reason");
                            return;
                        }
                    }
                    if (disclaimer != null) {
                        Intent intentDisclaimer = new Intent(context, DisclaimerSignatureActivity.class);
                        intentDisclaimer.putExtra("OutletID", outletId);
                        // Falls back to the English text when the Bangla text is empty.
                        intentDisclaimer.putExtra(Disclaimer.KeyDisclaimerText, disclaimer.DisclaimerTextBangla.isEmpty() ? disclaimer.DisclaimerText : disclaimer.DisclaimerTextBangla);
                        intentDisclaimer.putExtra(Disclaimer.KeyModuleID, Disclaimer.BrandAudit);
                        activityLauncher.launch(intentDisclaimer, result -> {
                            // Saves only when the signature screen returns RESULT_OK; otherwise
                            // the user stays here with nothing saved.
                            if (result.getResultCode() == RESULT_OK) {
                                DatabaseQueryUtil.insertNupdateOutletBrandSalesAudit(context, outletId, user.visitDate, collected);
                                finishActivity();
                            }
                        });
                    } else {
                        DatabaseQueryUtil.insertNupdateOutletBrandSalesAudit(context, outletId, user.visitDate, collected);
                        finishActivity();
                    }
                } else {
                    Toast.makeText(context, "Please take stock information", Toast.LENGTH_SHORT).show();
                }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buttonShopClosed.setOnClickListener(view -> {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Stored rows are deleted only when entries exist for this outlet.
                if (collected.size() > 0) {
                    DatabaseQueryUtil.deleteOutletBrandSalesAudit(context, outletId);
                }
                shopClosed();
        });
    }


    private void loadListSKUs() {
        brandSalesAuditItems = DatabaseQueryUtil.getSkusForBrandSalesAudit(context);
        ArrayList<Reason> brandSalesAuditReasons = DatabaseQueryUtil.getReasonListForNoBrandSalesAudit(context);
        // A new adapter is built on each load, so a refresh replaces the rows instead of appending
        // to them.
        itemListAdapter = new BrandSalesAuditListAdapter(context, brandSalesAuditReasons);
        updateList();
        itemListView.setAdapter(itemListAdapter);

        ArrayList<StockCollection> availableOutletStocks = DatabaseQueryUtil.getOutletWiseBrandSalesAudit(context, outletId, user.visitDate);
        // With no stored rows, collected keeps its current contents.
        if (availableOutletStocks.size() > 0) {
            collected = new ArrayList<>();
            for (SKU item : brandSalesAuditItems) {
                for (StockCollection avitem : availableOutletStocks) {
                    // Matches on skuId and copies the stored quantity and reason onto the listed
                    // SKU; the break keeps only the first stored row for each SKU.
                    if (item.skuId == avitem.skuId) {
                        item.stockQty = avitem.stockQty;
                        item.noBrandSalesAuditReason = avitem.reason;
                        collected.add(item);
                        break;
                    }
                }
            }
        }
        // Any existing entry means the outlet was audited, so shop-closed is blocked.
        if (collected.size() > 0) {
            disableShopClosedButton();
        }
    }

    private void updateList() {
        itemListAdapter.addAll(brandSalesAuditItems);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchViewItem.getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filters on submit and on every keystroke; returning false leaves the
                // SearchView's default handling in place.
                itemListAdapter.getFilter().filter(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                itemListAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home does nothing, but the event is still consumed by the final return true.
        if (id == android.R.id.home) {
        } else if (id == R.id.action_refresh) {
            // Refresh wipes stored rows and in-memory entries, reloads from the database, then
            // re-enables shop-closed.
            if (collected.size() > 0) {
                DatabaseQueryUtil.deleteOutletBrandSalesAudit(context, outletId);
                collected.clear();
            }
            loadListSKUs();
            enableShopClosedButton();
            return true;
        }

        return true;
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Another instance may already have replaced the static reference, so only this instance's
        // own button is cleared.
        if (buttonShopClosed == findViewById(R.id.btn_shop_closed)) {
            buttonShopClosed = null;
        }
        super.onDestroy();
    }

    public void finishActivity() {
        Intent returnIntent = new Intent();
        // false tells the caller the audit was saved rather than the shop marked closed.
        returnIntent.putExtra("SHOP_CLOSED", false);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void shopClosed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SHOP_CLOSED", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public static void disableShopClosedButton() {
        // Null when no instance holds the button, so callers from elsewhere are ignored.
        if (buttonShopClosed == null) {
            return;
        }
        buttonShopClosed.setEnabled(false);
    }

    public void enableShopClosedButton() {
        buttonShopClosed.setEnabled(true);
    }
}
