/*
 * Shows the pack redemption promotions this outlet can still collect and takes an empty pack count
 * for each of their SKUs. It then asks DatabasePromotionQuery which promotions are met and moves
 * on to offer selection. The counts are written straight onto the SKU objects in the shared
 * Util.packRedemptionEligibleList through the addQuantityToList callback. Calculate stores its
 * result in Util.freeOrDiscountPackRedemption, and the Next handler reads it from there. Each
 * quantity edit disables Next, so only a later Calculate can enable it again.
 */
package com.renrolix.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.adapter.PRCollectionSectionListAdapter;
import com.renrolix.adapter.PRSkusRecyclerViewAdapter;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.SKU;
import com.renrolix.entities.SectionModelPRCollection;
import com.renrolix.entities.Slab;
import com.renrolix.entities.TradePromotion;
import com.renrolix.util.GlobalActivityResult;
import com.renrolix.util.Util;

import java.text.NumberFormat;
import java.util.ArrayList;

public class PRCollectionActivity extends AppCompatActivity implements PRSkusRecyclerViewAdapter.InputSkuQuantity {
    private Context context;
    private ArrayList<OrderItem> orderedItemList;
    private Outlet outlet;
    private RecyclerView rvPRCollection;
    private Button btnNext;
    private NumberFormat twoDigDecimalFormat;
    /**
     * Created as a field initializer, so it exists before onCreate runs; it launches the offer
     * selection screen with a callback for that one launch.
     */
    protected final GlobalActivityResult<Intent, ActivityResult> activityLauncher = GlobalActivityResult.registerActivityForResult(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dismisses any waiting dialog that is still showing when this screen opens.
        Util.cancelWaitingDialog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_collection);
        context = this;

        // Uses locale grouping with at most two fraction digits, so 12.5 prints as "12.5" and
        // 3.456 as "3.46".
        twoDigDecimalFormat = NumberFormat.getNumberInstance();
        twoDigDecimalFormat.setMaximumFractionDigits(2);

        Button btnCalculate = findViewById(R.id.btnCalculate);
        btnNext = findViewById(R.id.btnNext);
        // Both extras are read only when present; outlet.outletId is used later by both the list
        // and the calculation.
        if (getIntent().hasExtra("outlet key")) {
            outlet = (Outlet) getIntent().getSerializableExtra("outlet key");
        }
        if (getIntent().hasExtra("ordered items key")) {
            orderedItemList = (ArrayList<OrderItem>) getIntent().getSerializableExtra("ordered items key");
        }

        setUpRecyclerView();
        populateRecyclerView();

        btnNext.setOnClickListener(v -> {
            Log.d("sdfgh", "onCreate: " + Util.checkIfCumulativeTPAvailable());
            // Goes to offer selection when at least one TP is eligible, or when no cumulative TP
            // is available. When nothing is eligible but a cumulative TP is available, it returns
            // RESULT_OK at once so the caller can collect the cumulative redemption.
            if (Util.freeOrDiscountPackRedemption.tpEligibleList.size() != 0 || !Util.checkIfCumulativeTPAvailable()) {
                gotoPROfferSelection();
            } else {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }

        });
        btnCalculate.setOnClickListener(v -> calculatePromotion());
    }

    private void setUpRecyclerView() {
        rvPRCollection = findViewById(R.id.rvPRCollection);
        rvPRCollection.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvPRCollection.setLayoutManager(linearLayoutManager);
    }

    private void populateRecyclerView() {
        ArrayList<SectionModelPRCollection> sectionModelArrayList = new ArrayList<>();

        for (TradePromotion tradePromotion : Util.packRedemptionEligibleList) {
            StringBuilder prSlabDescription = new StringBuilder();
            for (Slab slab : tradePromotion.slabs) {
                // The quantity shown is forEach when it is set, otherwise minQty; forEach 0 with
                // minQty 200 gives 200, and forEach 20 gives 20.
                int requiredQty = 0;
                if (slab.forEach == 0) {
                    requiredQty = slab.minQty;
                } else {
                    requiredQty = slab.forEach;
                }
                String criteria = "";
                // Type 1 shows the bonus as an amount, type 2 names the free SKU looked up by
                // freeSKU_ID, and type 3 names slab.giftItem; any other type adds only a space.
                if (slab.slabType == 1) { // Discount
                    criteria = "## " + requiredQty + " শলাকা সমপরিমাণ খালি প্যাকে " + twoDigDecimalFormat.format(slab.bonusQty) + " টাকা" ;
                } else if (slab.slabType == 2) { // Free Product
                    String giftName = DatabaseQueryUtil.getSku(context, slab.freeSKU_ID).title;

                    criteria = "## "+requiredQty+" শলাকা সমপরিমাণ খালি প্যাকে "+twoDigDecimalFormat.format(slab.bonusQty)+" টি "+giftName;

                } else if (slab.slabType == 3) { // Gift
                    String giftName = slab.giftItem;
                    criteria = "## "+requiredQty+" শলাকা সমপরিমাণ খালি প্যাকে "+twoDigDecimalFormat.format(slab.bonusQty)+" টি "+giftName;
                }
                prSlabDescription.append(criteria).append(" ");
            }
            SectionModelPRCollection sectionModelPRCollection = new SectionModelPRCollection();
            sectionModelPRCollection.tradePromotion = tradePromotion;
            sectionModelPRCollection.slabDescription = prSlabDescription.toString();
            sectionModelPRCollection.skus = tradePromotion.skus;
            // A promotion is listed only when checkPRCollectedStatus returns true for this outlet;
            // the rest are built but dropped.
            boolean status = DatabasePromotionQuery.checkPRCollectedStatus(context, tradePromotion, outlet.outletId);
            if (status) {
                sectionModelArrayList.add(sectionModelPRCollection);
            }
        }
        // This activity is passed as the InputSkuQuantity listener, so quantity edits in the list
        // come back to addQuantityToList.
        PRCollectionSectionListAdapter prCollectionSectionListAdapter = new PRCollectionSectionListAdapter(context, sectionModelArrayList, this);
        rvPRCollection.setAdapter(prCollectionSectionListAdapter);
    }

    private void calculatePromotion() {
        DatabasePromotionQuery databasePromotionQuery = new DatabasePromotionQuery();

        // Replaces the shared result on each press, so the Next handler always acts on the most
        // recent calculation.
        Util.freeOrDiscountPackRedemption = databasePromotionQuery.getPackRedemptionPromotion(context, outlet.outletId,
               Util.packRedemptionEligibleList, orderedItemList);
        if (Util.freeOrDiscountPackRedemption.tpEligibleList.size() == 0) {
            if(Util.checkIfCumulativeTPAvailable())
            {
                btnNext.setEnabled(true);
                btnNext.setText(getString(R.string.action_finish));

                btnNext.setBackgroundColor(getResources().getColor(R.color.btn_active));
                Toast.makeText(context, "Press Finish to collect Cumulative Pack Redemption", Toast.LENGTH_SHORT).show();
            }
            else
            {
                btnNext.setEnabled(false);

                btnNext.setBackgroundColor(getResources().getColor(R.color.btn_inactive));
                Toast.makeText(context, "Not eligible for Pack Redemption", Toast.LENGTH_SHORT).show();
            }

        } else {
            boolean invalidInput = true;

            if (invalidInput) {
                btnNext.setEnabled(true);

                btnNext.setBackgroundColor(getResources().getColor(R.color.btn_active));
                Toast.makeText(context, "Click next to avail Pack Redemption", Toast.LENGTH_SHORT).show();

            } else {
                btnNext.setEnabled(false);

                btnNext.setBackgroundColor(getResources().getColor(R.color.btn_inactive));
                Toast.makeText(context, "Invalid Input", Toast.LENGTH_SHORT).show();

            }
        }
    }

    private void gotoPROfferSelection() {
        Intent intentPROffer = new Intent(context, PROfferSelectionActivity.class);
        intentPROffer.putExtra("ordered items key", orderedItemList);
        intentPROffer.putExtra("outlet key", outlet);
        // When offer selection returns RESULT_OK, this screen also returns RESULT_OK and closes;
        // any other result leaves it open so the counts can be changed.
        activityLauncher.launch(intentPROffer, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {

                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Reports every menu item as handled; only the home button does anything.
        return true;
    }

    @Override
    public void addQuantityToList(TextView epsTV, TextView epsSticksTV, TradePromotion selectedTradePromotion, SKU sku) {

        // The edited SKU is matched by promotion id and SKU id in the shared list, and both totals
        // are then summed from scratch over all of that promotion's SKUs. For example, 3 packs at
        // pcsPerCtn 20 and 2 packs at pcsPerCtn 10 show 5 packs and 80 sticks.
        int epSum = 0, epSticksSum = 0;
        // Any edit makes the previous calculation stale, so Next stays off until Calculate runs
        // again.
        btnNext.setEnabled(false);
        btnNext.setBackgroundColor(getResources().getColor(R.color.btn_inactive));

        for (TradePromotion tradePromotion : Util.packRedemptionEligibleList) {
            if (selectedTradePromotion.id == tradePromotion.id) {
                for (SKU mainSKU : tradePromotion.skus) {
                    if (mainSKU.skuId == sku.skuId) {
                        mainSKU.emptyPack = sku.emptyPack;
                    }

                    epSum += mainSKU.emptyPack;
                    epSticksSum += mainSKU.emptyPack * mainSKU.pcsPerCtn;
                }

                epsTV.setText(String.valueOf(epSum));
                epsSticksTV.setText(String.valueOf(epSticksSum));
            }
        }
    }
}
