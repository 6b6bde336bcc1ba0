/*
 * Lists the bonus options of each pack redemption TP in
 * Util.freeOrDiscountPackRedemption.tpEligibleList and marks free-product options that lack stock.
 * It then checks the user's picks against each slab's canAvail. populateRecyclerView builds
 * allBonusItems from the same BonusOption objects the adapter shows, and the button handler reads
 * their isChecked and shortage flags. A TP that falls short only because of a shortage is dropped
 * after the user confirms. calculateTPAndGotoCheckOut then turns the checked options into TPGiven
 * records in the shared result and closes with RESULT_OK, going through the disclaimer signature
 * screen when one applies.
 */
package com.renrolix.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.adapter.PROfferSelectionListAdapter;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.BonusOption;
import com.renrolix.entities.Disclaimer;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.SKU;
import com.renrolix.entities.SectionModelTPOffer;
import com.renrolix.entities.Slab;
import com.renrolix.entities.TPBonusFreeProduct;
import com.renrolix.entities.TPEligible;
import com.renrolix.entities.TPGiven;
import com.renrolix.util.GlobalActivityResult;
import com.renrolix.util.Util;

import java.util.ArrayList;
import java.util.Objects;

public class PROfferSelectionActivity extends AppCompatActivity {
    private Context context;
    private Outlet outlet;

    private RecyclerView cpaItemRecyclerView;
    /**
     * May be null when no disclaimer exists for the pack redemption module; the signature screen
     * is then skipped.
     */
    private Disclaimer disclaimer;
    private ArrayList<OrderItem> orderItems;
    /**
     * Every option loaded for every eligible TP, rebuilt on each populateRecyclerView call.
     */
    private ArrayList<BonusOption> allBonusItems;
    protected final GlobalActivityResult<Intent, ActivityResult> activityLauncher = GlobalActivityResult.registerActivityForResult(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_offer_selection);
        context = this;

        if (getIntent().hasExtra("outlet key"))
            outlet = (Outlet) getIntent().getSerializableExtra("outlet key");

        if (getIntent().hasExtra("ordered items key"))
            orderItems = (ArrayList<OrderItem>) getIntent().getSerializableExtra("ordered items key");

        disclaimer = DatabaseQueryUtil.getDisclaimerByModuleID(context, Disclaimer.PackRedemption);

        Button btnAddBonusItems = findViewById(R.id.btnAddBonusItems);
        setUpRecyclerView();
        populateRecyclerView();
        btnAddBonusItems.setOnClickListener(v -> {
            ArrayList<TPEligible> toRemove = new ArrayList<>();
            for (TPEligible tpEligible : Util.freeOrDiscountPackRedemption.tpEligibleList) {
                Slab slab = DatabasePromotionQuery.getTpWiseSlab(context, tpEligible.tpId, tpEligible.slabId);

                // Counts checked options by bonus type (types 1 to 3 only) and unchecked options
                // that are short. Budget shortage is counted first when an option has both
                // shortages.
                int availedItemDiscount = 0;
                int availedItemFreeProduct = 0;
                int availedItemGift = 0;
                int budgetShortage = 0;
                int stockShortage = 0;

                ArrayList<BonusOption> filteredBonusOptionList = getAvailedBonusOptions(tpEligible.tpId, tpEligible.slabId);
                for (BonusOption option : filteredBonusOptionList) {
                    if (option.isChecked) {
                        if (tpEligible.tpId == option.tprId
                                && tpEligible.slabId == option.slabId) {
                            if (option.bonusType == 1) {
                                availedItemDiscount++;
                            } else if (option.bonusType == 2) {
                                availedItemFreeProduct++;
                            } else if (option.bonusType == 3) {
                                availedItemGift++;
                            }
                        }
                    }else {
                        if(option.isBudgetShortage){
                            budgetShortage++;
                        }
                        else if(option.isStockShortage){
                            stockShortage++;
                        }
                    }

                }

                // More picks than canAvail aborts the whole handler. Fewer picks pass only when
                // the short options cover canAvail, or when canAvail is 3 and at least one option
                // is short. With canAvail 2, picks 0 and shortages 2, the TP is queued. With
                // canAvail 2, picks 1 and shortage 1, it is rejected. With canAvail 3, picks 2 and
                // shortage 1, it is queued.
                if (slab.canAvail != (availedItemDiscount + availedItemFreeProduct + availedItemGift)) {
                    if ((availedItemDiscount + availedItemFreeProduct + availedItemGift) > slab.canAvail) {
                        Toast.makeText(context, "Please select " + slab.canAvail + " items for TP " + tpEligible.tpId + " " + tpEligible.tpItemName, Toast.LENGTH_SHORT).show();
                        return;
                    }else if(budgetShortage+stockShortage < slab.canAvail && !((budgetShortage>0||stockShortage>0)&&slab.canAvail==3)) {
                        Toast.makeText(context, "Please select " + slab.canAvail + " items for TP " + tpEligible.tpId + " " + tpEligible.tpItemName, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else{
                       // The shortage flags are set on the shared TPEligible even if the user
                       // later answers No.
                       if(budgetShortage>0) tpEligible.isBudgetShortage = true;
                       if(stockShortage>0) tpEligible.isStockShortage = true;
                       toRemove.add(tpEligible);
                    }

                }
            }
           // Short options are dropped only once every TP has passed the count check. Iterates a
           // copy so removing from allBonusItems does not break the loop; the shortage options of
           // each queued TP are dropped from every slab before calculation reads the list.
           for (TPEligible tpEligible : toRemove) {
               for(BonusOption bonusOption:new ArrayList<>(allBonusItems)){
                   if(bonusOption.tprId==tpEligible.tpId){
                       if (bonusOption.isBudgetShortage || bonusOption.isStockShortage){
                           allBonusItems.remove(bonusOption);
                       }
                   }
               }
           }
           if(toRemove.size()>0){
               StringBuilder sb = new StringBuilder();
               for(TPEligible tp:toRemove){
                   sb.append(tp.tpItemName).append(",");
               }
               // Drops the trailing comma, so "A,B," becomes "A,B"; toRemove is non-empty here, so
               // the builder holds at least one character.
               sb.replace(sb.length()-1,sb.length(),"");
               AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
               builder1.setMessage("Due to Shortage, "+sb+" will not be calculated! Do you wish to Continue?");
               builder1.setCancelable(false);
               builder1.setPositiveButton(
                       "Yes",
                       (dialog, id) -> {
                           dialog.cancel();
                           // The queued TPs leave the eligible list only on Yes, before
                           // calculation. No closes the screen without a result, which the caller
                           // treats as not OK.
                           Util.freeOrDiscountPackRedemption.tpEligibleList.removeAll(toRemove);
                           calculateTPAndGotoCheckOut();

                       }
               );

               builder1.setNegativeButton(
                       "No",
                       (dialog, id) -> {
                           dialog.cancel();
                           finish();
                       });
               AlertDialog tpRemoveAlert = builder1.create();
               tpRemoveAlert.show();
           }
           else calculateTPAndGotoCheckOut();
        });

        // Throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Entries are appended to the shared bonusSelectedList and tpGiven; they are taken out again
     * only when the disclaimer signature screen returns without RESULT_OK.
     * A checked option is added to bonusSelectedList even when its TP is no longer eligible. Only
     * a TPGiven entry needs a matching TP.
     */
    private void calculateTPAndGotoCheckOut() {
        ArrayList<BonusOption> addedBonuses = new ArrayList<>();
        ArrayList<TPGiven> addedTPGiven = new ArrayList<>();
        for (BonusOption bonus : allBonusItems) {
            if (bonus.isChecked) {
                Util.freeOrDiscountPackRedemption.bonusSelectedList.add(bonus);
                addedBonuses.add(bonus);

                for (TPEligible tpEligible : Util.freeOrDiscountPackRedemption.tpEligibleList) {
                    if (tpEligible.tpId == bonus.tprId
                            && tpEligible.slabId == bonus.slabId) {
                        TPGiven tpGiven = new TPGiven();

                        tpGiven.tpId = bonus.tprId;
                        tpGiven.slabId = bonus.slabId;
                        tpGiven.bonusType = bonus.bonusType;
                        tpGiven.soldQuantity = tpEligible.orderQuantity;
                        tpGiven.customText = tpEligible.customText;
                        tpGiven.tpItemName  = tpEligible.tpItemName;

                        // The value is worked out from the TP's slab DiscountType and the option's
                        // forEach. For DiscountType 1 with forEach set, bonus 5, orderTotal 250
                        // and forEach 100 give 5 × 2 = 10. For other types, orderQuantity 400 over
                        // forEach 200 with bonus 1 gives 2. Without forEach, DiscountType 1
                        // multiplies orderTotal by bonus, and other types use bonus as is.
                        double bonusValue = 0;
                        if (bonus.forEach > 0) {
                            if (tpEligible.slab.DiscountType == 1) {
                                bonusValue = bonus.bonus * (int) (tpEligible.orderTotal / bonus.forEach);
                            } else {
                                bonusValue = bonus.bonus * (tpEligible.orderQuantity / bonus.forEach);
                            }
                        } else {
                            if (tpEligible.slab.DiscountType == 1) {
                                bonusValue = tpEligible.orderTotal * bonus.bonus;
                            } else {
                                bonusValue = bonus.bonus;
                            }
                        }

                        if (bonus.bonusType == 2) {
                            SKU sku = DatabaseQueryUtil.getSku(context, bonus.freeSKUID);

                            tpGiven.bonusID = bonus.bonusId;
                            tpGiven.freeSKU_ID = bonus.freeSKUID;
                            tpGiven.skuName = sku.title;
                            // The cast drops any fraction, so 2.7 becomes a free quantity of 2.
                            tpGiven.freeQty = (int) bonusValue;
                            tpGiven.giftItem = "";
                            tpGiven.discount = 0;
                            tpGiven.tpGivenFreeProductList = bonus.tpBonusFreeProductList;
                        } else if (bonus.bonusType == 3) {
                            tpGiven.bonusID = bonus.bonusId;
                            tpGiven.freeSKU_ID = -1;
                            tpGiven.freeQty = (int) bonusValue;
                            tpGiven.giftItem = bonus.giftItem;
                            tpGiven.giftItemID = bonus.giftItemID;
                            tpGiven.discount = 0;
                        } else if (bonus.bonusType == 1) {
                            tpGiven.bonusID = bonus.bonusId;
                            tpGiven.freeSKU_ID = -1;
                            tpGiven.freeQty = 0;
                            tpGiven.giftItem = "";
                            tpGiven.discount = bonusValue;
                        }


                        Util.freeOrDiscountPackRedemption.tpGiven.add(tpGiven);
                        addedTPGiven.add(tpGiven);
                        // Only the first matching eligible TP gets a TPGiven for this option.
                        break;
                    }
                }
            }
        }

        boolean isDisclaimerAvailableForTP = false;
        // Scans the whole shared tpGiven list, including entries added before this call, and stops
        // at the first TP that has a disclaimer.
        for (TPGiven tpGiven : Util.freeOrDiscountPackRedemption.tpGiven) {
            isDisclaimerAvailableForTP = DatabaseQueryUtil.IsDisclaimerAvailableForTP(context, tpGiven.tpId);
            if (isDisclaimerAvailableForTP) break;
        }
        if (isDisclaimerAvailableForTP && disclaimer != null) {
            Intent intent = new Intent(context, DisclaimerSignatureActivity.class);
            intent.putExtra("OutletID", outlet.outletId);
            // Uses the Bangla text unless it is empty, in which case the default text is sent.
            intent.putExtra(Disclaimer.KeyDisclaimerText, disclaimer.DisclaimerTextBangla.isEmpty() ? disclaimer.DisclaimerText : disclaimer.DisclaimerTextBangla);
            intent.putExtra(Disclaimer.KeyModuleID, Disclaimer.PackRedemption);
            activityLauncher.launch(intent, result -> {
                // Any other result leaves this screen open, and the entries added by this call
                // are taken out again.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    Util.freeOrDiscountPackRedemption.bonusSelectedList.removeAll(addedBonuses);
                    Util.freeOrDiscountPackRedemption.tpGiven.removeAll(addedTPGiven);
                }
            });
        } else {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        }
    }

    private void setUpRecyclerView() {
        cpaItemRecyclerView = findViewById(R.id.tp_offer_selection_item_list);

        cpaItemRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        cpaItemRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void populateRecyclerView() {
        ArrayList<SectionModelTPOffer> sectionModelArrayList = new ArrayList<>();
        // Reset on each call, so the list holds only options for the current eligible TPs.
        allBonusItems = new ArrayList<>();

        if (Util.freeOrDiscountPackRedemption.tpEligibleList.size() > 0) {
            for (TPEligible tpEligible : Util.freeOrDiscountPackRedemption.tpEligibleList) {
                ArrayList<BonusOption> items = DatabasePromotionQuery.getTPAndSlabWiseBonusOptions(context, tpEligible, true);


                for (BonusOption bonusOption : items) {
                    if (tpEligible.tpId == bonusOption.tprId
                            && tpEligible.slabId == bonusOption.slabId) {
                        // Budget shortage is cleared for every matching option; only stock
                        // shortage is worked out here.
                        bonusOption.isBudgetShortage = false;
                        if (bonusOption.bonusType == 2) { //Free Products
                            int stockAvailableSum = 0;
                            ArrayList<TPBonusFreeProduct> tpBonusFreeProducts = DatabaseQueryUtil.getTPBonusIDWiseFreeProducts(context, bonusOption.tprId, bonusOption.slabId, bonusOption.bonusId, outlet.outletId, orderItems);
                            for (TPBonusFreeProduct tpBonusFreeProduct : tpBonusFreeProducts) {
                                stockAvailableSum += tpBonusFreeProduct.stockAvailable;

                            }
                                // A free-product option is short when its maxValue exceeds the
                                // stock summed over all its free products. For example, maxValue
                                // 10 against stock 4 + 3 marks it short; other types keep the flag
                                // the query set.
                                bonusOption.isStockShortage = bonusOption.maxValue>stockAvailableSum;

                        }
                    }
                }

                // Options that do not match the TP and slab are added too, and the section holds
                // the same list object.
                allBonusItems.addAll(items);

                SectionModelTPOffer sectionModelTPOffer = new SectionModelTPOffer();
                sectionModelTPOffer.tpDescription = tpEligible.tpItemName + "";
                sectionModelTPOffer.bonusOptionArrayList = items;
                sectionModelArrayList.add(sectionModelTPOffer);
            }

        }

        PROfferSelectionListAdapter prOfferSelectionListAdapter = new PROfferSelectionListAdapter(context, this, outlet.outletId, sectionModelArrayList, orderItems);
        cpaItemRecyclerView.setAdapter(prOfferSelectionListAdapter);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result, so the caller does not treat it as OK.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Returns every option of the given TP and slab in list order, checked or not, so the caller
     * can count picks and shortages; an unknown pair gives an empty list.
     */
    private ArrayList<BonusOption> getAvailedBonusOptions(int tpId, int slabId) {
        ArrayList<BonusOption> filteredList = new ArrayList<>();
        for (BonusOption bo : allBonusItems) {
            if (bo.tprId == tpId && bo.slabId == slabId) {
                filteredList.add(bo);
            }
        }
        return filteredList;
    }
}
