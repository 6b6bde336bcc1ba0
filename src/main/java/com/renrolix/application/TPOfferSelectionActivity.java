/*
 * Lets the user pick bonus options for each TP the order is eligible for, then turns the picks
 * into TPGiven records and returns them as the activity result. onCreate reads the eligible list,
 * the outlet, the order items and the earlier TP records from the intent. populateRecyclerView
 * lists each TP's options and marks those that the remaining budget or stock cannot cover. The
 * list adapter is given the same option objects that are kept in allBonusItems, so their isChecked
 * flags are read from there. The button checks how many options are checked per slab, offers to
 * drop TPs held back by shortage, and then calls calculateTPAndGotoCheckOut, which may ask for a
 * disclaimer signature before it sets the result and finishes.
 */
package com.renrolix.application;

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

import com.renrolix.adapter.TPOfferSelectionListAdapter;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.BonusOption;
import com.renrolix.entities.Disclaimer;
import com.renrolix.entities.FreeOrDiscount;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.SKU;
import com.renrolix.entities.SectionModelTPOffer;
import com.renrolix.entities.Slab;
import com.renrolix.entities.TPBonusFreeProduct;
import com.renrolix.entities.TPBudget;
import com.renrolix.entities.TPEligible;
import com.renrolix.entities.TPGiven;
import com.renrolix.util.GlobalActivityResult;

import java.util.ArrayList;
import java.util.Objects;

public class TPOfferSelectionActivity extends AppCompatActivity {

    /**
     * Extra names in the result intent: the updated FreeOrDiscount and the bonus list that remains
     * after short options are removed.
     */
    public static final String KEY_TP_OFFER_SELECTION = "TP Offer Selection";
    public static final String KEY_ALL_BONUS_ITEMS = "ALL Bonus Items";
    /**
     * Created in a field initializer, so it exists before onCreate runs; it starts the signature
     * screen and receives that screen's result.
     */
    protected final GlobalActivityResult<Intent, ActivityResult> activityLauncher = GlobalActivityResult.registerActivityForResult(this);
    private Context context;
    private RecyclerView cpaItemRecyclerView;
    private FreeOrDiscount freeOrDiscount;
    private Outlet outlet;
    private ArrayList<OrderItem> orderItems;
    /**
     * Earlier TPGiven records of this order; their discount or free quantity is credited back to
     * the budget before shortages are judged.
     */
    private ArrayList<TPGiven> previousTpGivens;
    /**
     * Every bonus option shown, across all eligible TPs. It is built in populateRecyclerView and
     * loses the short options of the TPs collected in toRemove.
     */
    private ArrayList<BonusOption> allBonusItems;
    private Disclaimer disclaimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tp_offer_selection);

        context = this;

        // Each extra is read only when present; a missing extra leaves its field null.
        if (getIntent().hasExtra("eligible tp list"))
            freeOrDiscount = (FreeOrDiscount) getIntent().getSerializableExtra("eligible tp list");

        if (getIntent().hasExtra("outlet key"))
            outlet = (Outlet) getIntent().getSerializableExtra("outlet key");

        if (getIntent().hasExtra("order item list"))
            orderItems = (ArrayList<OrderItem>) getIntent().getSerializableExtra("order item list");

        if (getIntent().hasExtra("previous tp list"))
            previousTpGivens = (ArrayList<TPGiven>) getIntent().getSerializableExtra("previous tp list");

        // Fetched once; calculateTPAndGotoCheckOut asks for a signature only when this is not
        // null.
        disclaimer = DatabaseQueryUtil.getDisclaimerByModuleID(context, Disclaimer.TradePromotion);

        Button btnAddBonusItems = findViewById(R.id.btnAddBonusItems);

        // The RecyclerView must exist before populateRecyclerView sets its adapter; that call also
        // builds allBonusItems, which the button handler reads.
        setUpRecyclerView();

        populateRecyclerView();

        btnAddBonusItems.setOnClickListener((view) -> {
            ArrayList<TPEligible> toRemove = new ArrayList<>();

            // Each eligible TP either passes its count check, stops the whole click with a toast,
            // or is excused by shortage and queued in toRemove for confirmation.
            for (TPEligible tpEligible : freeOrDiscount.tpEligibleList) {
                Slab slab = DatabasePromotionQuery.getTpWiseSlab(context, tpEligible.tpId, tpEligible.slabId);

                // These are all options of this TP and slab, checked or not, and they are the same
                // objects the list shows.
                ArrayList<BonusOption> filteredBonusOptionList = getAvailedBonusOptions(tpEligible.tpId, tpEligible.slabId);

                int availedItemDiscount = 0;
                int availedItemFreeProduct = 0;
                int availedItemGift = 0;
                int budgetShortage = 0, stockShortage = 0;

                for (BonusOption bonusOption : filteredBonusOptionList) {
                    // Checked options are counted by bonus type, and unchecked ones by the
                    // shortage they carry; an unchecked option with both flags counts only as a
                    // budget shortage.
                    if (bonusOption.isChecked) {

                        if (tpEligible.tpId == bonusOption.tprId && tpEligible.slabId == bonusOption.slabId) {
                            if (bonusOption.bonusType == 1)
                                ++availedItemDiscount;
                            else if (bonusOption.bonusType == 2)
                                ++availedItemFreeProduct;
                            else if (bonusOption.bonusType == 3)
                                ++availedItemGift;
                        }
                    } else {
                        if (bonusOption.isBudgetShortage)
                            ++budgetShortage;
                        else if (bonusOption.isStockShortage)
                            ++stockShortage;
                    }
                }

                // Example with canAvail 2: two checked options pass straight on, three show the
                // toast, one checked with no short option shows the toast, and none checked with
                // two budget-short options falls through to toRemove.
                if (slab.canAvail == availedItemDiscount + availedItemFreeProduct + availedItemGift)
                    continue;
                else if (availedItemDiscount + availedItemFreeProduct + availedItemGift > slab.canAvail) {
                    Toast.makeText(context, "Please select " + slab.canAvail + " items for TP " + tpEligible.tpId + " " + tpEligible.tpItemName, Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (budgetShortage + stockShortage < slab.canAvail) {
                    if (budgetShortage > 0 || stockShortage > 0) {
                        if (slab.canAvail != 3) {
                            Toast.makeText(context, "Please select " + slab.canAvail + " items for TP " + tpEligible.tpId + " " + tpEligible.tpItemName, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(context, "Please select " + slab.canAvail + " items for TP " + tpEligible.tpId + " " + tpEligible.tpItemName, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Reaching here means the TP missed its count but is excused by shortage; it is
                // flagged and queued.
                if (budgetShortage > 0)
                    tpEligible.isBudgetShortage = true;

                if (stockShortage > 0)
                    tpEligible.isStockShortage = true;

                toRemove.add(tpEligible);
            }

            // Short options are dropped only once every TP has passed the count check.
            for (TPEligible tpEligible : toRemove) {
                // Iterates over a copy because allBonusItems is changed inside the loop; this
                // pruning happens before the dialog, whichever button is pressed later.
                ArrayList<BonusOption> copyAllBonusItems = new ArrayList<>(allBonusItems);

                for (BonusOption bonusOption : copyAllBonusItems) {
                    if (bonusOption.tprId == tpEligible.tpId) {
                        if (bonusOption.isBudgetShortage || bonusOption.isStockShortage)
                            allBonusItems.remove(bonusOption);
                    }
                }
            }

            if (toRemove.size() > 0) {

                StringBuilder sb = new StringBuilder();

                for (TPEligible tpEligible : toRemove) {
                    sb.append(tpEligible.tpItemName).append(",");
                }

                // Drops the trailing comma; toRemove is non-empty here, so sb holds at least one
                // name. Example: names A and B give "A,B".
                sb.replace(sb.length() - 1, sb.length(), "");

                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setMessage("Due to Shortage, " + sb + " will not be calculated! Do you wish to Continue?");
                builder1.setCancelable(false);

                builder1.setPositiveButton(
                        "Yes",
                        (dialog, id) -> {
                            dialog.cancel();
                            // Once these TPs are removed from tpEligibleList,
                            // calculateTPAndGotoCheckOut creates no TPGiven for them.
                            freeOrDiscount.tpEligibleList.removeAll(toRemove);
                            calculateTPAndGotoCheckOut();
                        });

                builder1.setNegativeButton(
                        "No",
                        (dialog, id) -> {
                            dialog.cancel();
                            // No result is set, so the caller receives RESULT_CANCELED.
                            finish();
                        });

                AlertDialog tpRemoveAlert = builder1.create();
                tpRemoveAlert.show();
            } else
                calculateTPAndGotoCheckOut();
        });
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    private void calculateTPAndGotoCheckOut() {
        // Start indexes of this call's additions, used by the subList(...).clear() calls in the
        // signature callback.
        final int selectedStart = freeOrDiscount.bonusSelectedList.size();
        final int givenStart = freeOrDiscount.tpGiven.size();

        for (BonusOption bonusOption : allBonusItems) {
            if (bonusOption.isChecked) {
                // Added even when no eligible TP matches this option; only the TPGiven record
                // needs a match.
                freeOrDiscount.bonusSelectedList.add(bonusOption);

                for (TPEligible tpEligible : freeOrDiscount.tpEligibleList) {
                    if (tpEligible.tpId == bonusOption.tprId && tpEligible.slabId == bonusOption.slabId) {
                        TPGiven tpGiven = new TPGiven();
                        tpGiven.tpId = bonusOption.tprId;
                        tpGiven.slabId = bonusOption.slabId;
                        tpGiven.bonusType = bonusOption.bonusType;
                        tpGiven.soldQuantity = tpEligible.orderQuantity;
                        tpGiven.customText = tpEligible.customText;
                        tpGiven.tpItemName = tpEligible.tpItemName;
                        double bonus;

                        // The amount depends on basis, unit, forEach and the slab's DiscountType.
                        // forEach above 0 multiplies the bonus by a count; otherwise the bonus
                        // applies once or to a total.
                        if (tpEligible.basis == 3) {
                            if (tpEligible.unit == 2 && bonusOption.bonusType == 1) {
                                // Example: minBundle 2, bundleSum 150, bonus 0.05, forEach above 0
                                // and DiscountType 1 give 2 × 150 × 0.05 = 15.
                                double bundleSum = DatabasePromotionQuery.getTPAndGroupWiseBundleSum(context, tpEligible.tpId);

                                if (bonusOption.forEach > 0) {
                                    if (tpEligible.slab.DiscountType == 1)
                                        bonus = (tpEligible.minBundle * bundleSum) * bonusOption.bonus;
                                    else
                                        bonus = tpEligible.minBundle * bonusOption.bonus;
                                } else {
                                    if (bonusOption.bonusType == 1)
                                        bonus = bundleSum * bonusOption.bonus;
                                    else
                                        bonus = bonusOption.bonus;
                                }
                            } else {
                                if (bonusOption.forEach > 0)
                                    bonus = tpEligible.minBundle * bonusOption.bonus;
                                else
                                    bonus = bonusOption.bonus;
                            }
                        } else {
                            if (bonusOption.forEach > 0) {
                                // Example: orderTotal 23, forEach 5 and bonus 2 give (int)(23 / 5)
                                // = 4 whole steps, so the bonus is 8.
                                if (tpEligible.slab.DiscountType == 1)
                                    bonus = (int) (tpEligible.orderTotal / bonusOption.forEach) * bonusOption.bonus;
                                else
                                    bonus = (tpEligible.orderQuantity / bonusOption.forEach) * bonusOption.bonus;
                            } else {
                                if (tpEligible.slab.DiscountType == 1)
                                    bonus = tpEligible.orderTotal * bonusOption.bonus;
                                else
                                    bonus = bonusOption.bonus;
                            }
                        }

                        // Free products and gifts take the bonus as a whole quantity, so the cast
                        // drops any fraction and 2.9 becomes 2; a discount keeps the double. Any
                        // other bonus type leaves these fields unset but still adds the record.
                        if (bonusOption.bonusType == 2) {
                            // The free SKU's name is read from the database by freeSKUID.
                            SKU sku = DatabaseQueryUtil.getSku(context, bonusOption.freeSKUID);
                            tpGiven.bonusID = bonusOption.bonusId;
                            tpGiven.freeSKU_ID = bonusOption.freeSKUID;
                            tpGiven.skuName = sku.title;
                            tpGiven.freeQty = (int) bonus;
                            tpGiven.giftItem = "";
                            tpGiven.discount = 0;
                            tpGiven.tpGivenFreeProductList = bonusOption.tpBonusFreeProductList;
                        } else if (bonusOption.bonusType == 3) {
                            tpGiven.bonusID = bonusOption.bonusId;
                            tpGiven.freeSKU_ID = -1;
                            tpGiven.freeQty = (int) bonus;
                            tpGiven.giftItem = bonusOption.giftItem;
                            tpGiven.giftItemID = bonusOption.giftItemID;
                            tpGiven.discount = 0;
                        } else if (bonusOption.bonusType == 1) {
                            tpGiven.bonusID = bonusOption.bonusId;
                            tpGiven.freeSKU_ID = -1;
                            tpGiven.freeQty = 0;
                            tpGiven.giftItem = "";
                            tpGiven.discount = bonus;
                        }
                        freeOrDiscount.tpGiven.add(tpGiven);
                        // Exactly one TPGiven is made per checked option, because the search stops
                        // at the first matching eligible TP.
                        break;
                    }
                }
            }
        }

        boolean isDisclaimerAvailableForTP = false;
        // Scans every TPGiven record, including those that were there before this call, and stops
        // at the first TP that has a disclaimer.
        for(TPGiven tpGiven: freeOrDiscount.tpGiven) {
            isDisclaimerAvailableForTP = DatabaseQueryUtil.IsDisclaimerAvailableForTP(context, tpGiven.tpId);
            if(isDisclaimerAvailableForTP) break;
        }

        if(isDisclaimerAvailableForTP && disclaimer != null) {
            Intent intent = new Intent(context, DisclaimerSignatureActivity.class);
            intent.putExtra("OutletID",outlet.outletId);
            // The Bangla text is sent unless it is empty, in which case the default text is used.
            intent.putExtra(Disclaimer.KeyDisclaimerText, (disclaimer.DisclaimerTextBangla.isEmpty() ? disclaimer.DisclaimerText:disclaimer.DisclaimerTextBangla));
            intent.putExtra(Disclaimer.KeyModuleID, Disclaimer.TradePromotion);

            activityLauncher.launch(intent, result -> {
                // The result is set only after a successful signature. Any other code leaves this
                // screen open, and the entries this call added are taken out again.
                if(result.getResultCode() == RESULT_OK) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(KEY_TP_OFFER_SELECTION, freeOrDiscount);
                    returnIntent.putExtra(KEY_ALL_BONUS_ITEMS, allBonusItems);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    freeOrDiscount.bonusSelectedList.subList(selectedStart, freeOrDiscount.bonusSelectedList.size()).clear();
                    freeOrDiscount.tpGiven.subList(givenStart, freeOrDiscount.tpGiven.size()).clear();
                }
            });
        } else {
            // Without a disclaimer, the result is returned at once with the same two extras.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_TP_OFFER_SELECTION, freeOrDiscount);
            returnIntent.putExtra(KEY_ALL_BONUS_ITEMS, allBonusItems);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    private void setUpRecyclerView() {
        cpaItemRecyclerView = findViewById(R.id.tp_offer_selection_item_list);
        cpaItemRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        cpaItemRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Builds one list section per eligible TP and collects its options into allBonusItems, setting
     * each option's shortage flags along the way.
     */
    private void populateRecyclerView() {
        ArrayList<SectionModelTPOffer> sectionModelArrayList = new ArrayList<>();

        // Reset on each call, so the list holds only the options shown now.
        allBonusItems = new ArrayList<>();
        if (freeOrDiscount.tpEligibleList.size() > 0) {

            for (TPEligible tpEligible : freeOrDiscount.tpEligibleList) {

                ArrayList<BonusOption> items = DatabasePromotionQuery.getTPAndSlabWiseBonusOptions(context, tpEligible, false);

                for (BonusOption bonusOption : items) {
                    // Options from the query that do not match this TP and slab are still listed,
                    // with their flags left as they came.
                    if (tpEligible.tpId == bonusOption.tprId && tpEligible.slabId == bonusOption.slabId) {
                        // The budget is looked up by route, TP and bonus type; when there is no
                        // budget row, the option is never budget short.
                        TPBudget tpBudget = DatabasePromotionQuery.getTPBudgetByTPID(context, outlet.routeID, tpEligible.tpId, bonusOption.bonusType);
                        if (tpBudget != null) {
                            // Give back the budget already used by this order's previous TP selection
                            for (TPGiven tpGiven : previousTpGivens) {
                                if (tpGiven.tpId == tpBudget.TPID && tpGiven.bonusID == bonusOption.bonusId) {
                                    if (bonusOption.bonusType == 1) {
                                        tpBudget.Usage -= tpGiven.discount;
                                        tpBudget.Remaining += tpGiven.discount;
                                    } else {
                                        tpBudget.Usage -= tpGiven.freeQty;
                                        tpBudget.Remaining += tpGiven.freeQty;
                                    }
                                }
                            }
                            // Example: Remaining 100 plus an earlier discount of 30 under the same
                            // TP and bonus id gives 130, so an option with maxValue 120 is not
                            // short, but one with 140 is.
                            bonusOption.isBudgetShortage = bonusOption.maxValue > tpBudget.Remaining;
                        } else {
                            bonusOption.isBudgetShortage = false;
                        }

                        // Only free-product options are checked for stock. maxValue is compared
                        // with the stock summed over all their free products, so stock of 4 and 3
                        // against a maxValue of 10 is short.
                        if (bonusOption.bonusType == 2) {
                            int stockAvailableSum = 0;

                            ArrayList<TPBonusFreeProduct> tpBonusFreeProducts = DatabaseQueryUtil.getTPBonusIDWiseFreeProducts(context, bonusOption.tprId, bonusOption.slabId, bonusOption.bonusId, null, orderItems);

                            for (TPBonusFreeProduct tpBonusFreeProduct : tpBonusFreeProducts) {
                                stockAvailableSum += tpBonusFreeProduct.stockAvailable;
                            }

                            bonusOption.isStockShortage = bonusOption.maxValue > stockAvailableSum;
                        }
                    }
                }

                // The same objects the section shows are added here, so checks made in the list
                // are visible through allBonusItems.
                allBonusItems.addAll(items);

                SectionModelTPOffer sectionModelTPOffer = new SectionModelTPOffer();
                sectionModelTPOffer.tpDescription = "" + tpEligible.tpItemName;
                sectionModelTPOffer.bonusOptionArrayList = items;
                sectionModelArrayList.add(sectionModelTPOffer);
            }
        }

        TPOfferSelectionListAdapter tpOfferSelectionListAdapter = new TPOfferSelectionListAdapter(context, this, outlet, sectionModelArrayList, orderItems, previousTpGivens);
        cpaItemRecyclerView.setAdapter(tpOfferSelectionListAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only home has an effect, which is to act
        // like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Returns every option of the given TP and slab, checked or not, in allBonusItems order; the
     * caller does its own counting.
     */
    private ArrayList<BonusOption> getAvailedBonusOptions(int tpId, int slabId) {
        ArrayList<BonusOption> filteredList = new ArrayList<>();
        for (BonusOption bonusOption : allBonusItems) {
            if (bonusOption.tprId == tpId && bonusOption.slabId == slabId)
                filteredList.add(bonusOption);
        }

        return filteredList;
    }
}
