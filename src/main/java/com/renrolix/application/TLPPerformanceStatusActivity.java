/*
 * Shows an outlet's TLP performance status as sections in a vertical RecyclerView, built from
 * DatabaseQueryUtil.getOutletWiseTLPPerformanceStatus for the outlet ID passed in the intent. The
 * outlet description, when present, is shown as a heading. setUpRecyclerView must run before
 * loadTLPPerformanceData, which sets the adapter on the recyclerView field the former assigns.
 * Back and home-up both close the screen with RESULT_OK.
 */
package com.renrolix.application;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.adapter.TLPPerformanceStatusAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.TLPPerformanceStatusSection;

import java.util.ArrayList;

public class TLPPerformanceStatusActivity extends AppCompatActivity {
    private Context context;
    private int outletID;
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlp_performance_status);
        context = this;
        TextView outletNameView = findViewById(R.id.outletNameView);
        // The outlet ID is read only when a Description extra exists; otherwise outletID stays 0
        // and the query runs for outlet 0.
        if(getIntent().getStringExtra("Description") != null) {
            outletNameView.setText(getIntent().getStringExtra("Description"));
            outletID = getIntent().getIntExtra("OutletID",0);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setUpRecyclerView();
        loadTLPPerformanceData();
    }
    private void setUpRecyclerView() {
        recyclerView = findViewById(R.id.sectioned_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }
    private void loadTLPPerformanceData(){
        ArrayList<TLPPerformanceStatusSection> sectionModelArrayList = DatabaseQueryUtil.getOutletWiseTLPPerformanceStatus(context, outletID);
        // The adapter receives the section list as returned; an empty list leaves the screen
        // blank.
        TLPPerformanceStatusAdapter adapter = new TLPPerformanceStatusAdapter(context, sectionModelArrayList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so other menu selections never reach the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Any back exit reports RESULT_OK with no data extra attached.
        setResult(RESULT_OK);
        finish();
    }
}
