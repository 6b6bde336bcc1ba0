/*
 * Lets the user tick approved TLP payout items for an outlet and stores the selection in
 * VisitOutletActivity.addedTLPPayoutItemList, a static list shared with that class. On open, each
 * loaded item already in that list, matched on both tlpId and slabId, is shown checked. The add
 * button syncs the list: newly checked items are added, and unchecked ones that were present are
 * removed. It then returns RESULT_OK. Back leaves the shared list untouched.
 */
package com.renrolix.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.adapter.TLPPayoutListAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.TLPPayout;

import java.util.ArrayList;
import java.util.Objects;

public class TLPPayoutActivity extends AppCompatActivity {
    /**
     * Starts empty, so the add button loops over nothing when no positive outlet ID was given.
     */
    private ArrayList<TLPPayout> allTLPItemList = new ArrayList<>();
    /**
     * Set to the same list object as VisitOutletActivity.addedTLPPayoutItemList, so changes
     * through either name change that one list; stays null when outletId is not positive.
     */
    private ArrayList<TLPPayout> addedTLPItemList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tlp_payout_layout);
        Button btnAddCLPItem = (Button) findViewById(R.id.btnAddCLPItem);
        int outletId = getIntent().getIntExtra("OutletID", 0);
        // Only a positive outlet ID loads items; otherwise the item list stays empty.
        if (outletId > 0) {
            allTLPItemList = DatabaseQueryUtil.getOutletWiseApprovedTLPPayoutItems(this, outletId);
            addedTLPItemList = VisitOutletActivity.addedTLPPayoutItemList;
            ListView cpaItemListView = (ListView) findViewById(R.id.approved_clp_payout_item_list);
            TLPPayoutListAdapter tlpPayoutListAdapter = new TLPPayoutListAdapter(this);
            cpaItemListView.setAdapter(tlpPayoutListAdapter);
            // A match needs both ids equal; e.g. tlpId 4 with slabId 2 matches an added entry with
            // 4 and 2, but not one with 4 and 3.
            for (TLPPayout TLPPayoutAll : allTLPItemList) {
                for (TLPPayout TLPPayoutAdded : addedTLPItemList) {
                    if (TLPPayoutAll.tlpId == TLPPayoutAdded.tlpId && TLPPayoutAll.slabId == TLPPayoutAdded.slabId) {
                        TLPPayoutAll.isChecked = true;
                        break;
                    }
                }
            }
            for (int i = 0; i < allTLPItemList.size(); i++) {
                tlpPayoutListAdapter.addItem(allTLPItemList.get(i));
            }
        }

        btnAddCLPItem.setOnClickListener(v -> {
            for (TLPPayout clpItemNew : allTLPItemList) {
                // While the shared list is empty, a checked item is appended without a match
                // search; once it holds an item, later ones go through the search below.
                if (addedTLPItemList.size() == 0 && clpItemNew.isChecked) {
                    addedTLPItemList.add(clpItemNew);
                    continue;
                }
                // The list is changed only after the loop. Continuing to iterate an
                // ArrayList after changing it would throw ConcurrentModificationException.
                TLPPayout matchedItem = null;
                for (TLPPayout clpItemAdded : addedTLPItemList) {
                    if (clpItemNew.tlpId == clpItemAdded.tlpId && clpItemNew.slabId == clpItemAdded.slabId) {
                        matchedItem = clpItemAdded;
                        break;
                    }
                }
                // A checked item not yet in the list is appended; an unchecked item already
                // present is removed through the entry found in the list, since the loaded item
                // may be a separate object with the same ids.
                if (matchedItem == null && clpItemNew.isChecked) {
                    VisitOutletActivity.addedTLPPayoutItemList.add(clpItemNew);
                }
                if (matchedItem != null && !clpItemNew.isChecked) {
                    VisitOutletActivity.addedTLPPayoutItemList.remove(matchedItem);
                }
            }
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();

        });
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back finishes with no result set and without changing the shared list.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so other menu selections never reach the superclass.
        return true;
    }

}
