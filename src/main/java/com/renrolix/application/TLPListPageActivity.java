/*
 * Lists the TLP enrollment entries for the outlet in the intent's OutletID extra, which defaults
 * to 0 when absent. They are loaded from the database once in onCreate. The cancel button
 * finishes, and the home item, when selected, goes back. Neither sets a result, so the caller
 * receives RESULT_CANCELED.
 */
package com.renrolix.application;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.adapter.TLPListAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.TLPEnrollment;

import java.util.ArrayList;

public class TLPListPageActivity extends AppCompatActivity {
    private Context context;
    private TLPListAdapter tlpListAdapter;
    private int outletID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tlp_list_layout);
        outletID = getIntent().getIntExtra("OutletID", 0);
        context = this;
        tlpListAdapter = new TLPListAdapter(context);
        loadTLPData();
        ListView tlpLstViewEligible = findViewById(R.id.clp_list_list_view_toEnroll);
        tlpLstViewEligible.setAdapter(tlpListAdapter);
        findViewById(R.id.cancel_button).setOnClickListener(v -> {
            finish();
        });

    }

    /**
     * Empties the adapter before adding, so a repeat call replaces the list instead of appending;
     * entries keep query order.
     */
    protected void loadTLPData() {
        ArrayList<TLPEnrollment> tlpEnrollmentArrayList = DatabaseQueryUtil.getOutletWiseTLPEnrollmentList(context, outletID);
        tlpListAdapter.removeAll();
        for (TLPEnrollment tlpEnrollment : tlpEnrollmentArrayList) {
            tlpListAdapter.addItem(tlpEnrollment);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other menu items fall through to the superclass handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour, which finishes the activity.
        super.onBackPressed();
    }


}
