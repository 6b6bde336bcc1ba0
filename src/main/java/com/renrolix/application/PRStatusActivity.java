/*
 * Shows an outlet's pack redemption status rows, as returned by
 * DatabaseQueryUtil.getOutletWisePackRedemptionStatus, in a vertical RecyclerView, and reports
 * completion to the caller. onCreate reads the outlet ID, code and description and an optional
 * order item list from the launching intent. It then configures the RecyclerView and fills it from
 * the query. setUpRecyclerView must run before populateRecyclerView, because the latter sets the
 * adapter on the recyclerView field the former assigns.
 */
package com.renrolix.application;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.adapter.PRStatusAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.PrStatus;

import java.util.ArrayList;

public class PRStatusActivity extends AppCompatActivity {
    private Context context;
    private int outletID;
    private RecyclerView recyclerView;
    private ArrayList<OrderItem> orderItemArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_status);
        context = this;
        TextView outletNameView = findViewById(R.id.outletNameView);
        Button btnComplete = findViewById(R.id.btnComplete);
        // The outlet ID is read only when a Description extra is present; otherwise outletID keeps
        // its default of 0 and the status query runs for outlet 0.
        if(getIntent().getStringExtra("Description") != null) {
            outletID = getIntent().getIntExtra("OutletID",0);
            String outletCode = getIntent().getStringExtra("Code");
            outletNameView.setText(String.format("%s (%s)", getIntent().getStringExtra("Description"), outletCode));
        }
        // Without this extra, orderItemArrayList stays null and is passed as null to the status
        // query.
        if(getIntent().hasExtra("order item list")){
            orderItemArrayList = (ArrayList<OrderItem>) getIntent().getSerializableExtra("order item list");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setUpRecyclerView();
        populateRecyclerView();
        btnComplete.setOnClickListener(view -> {
            // Only this button returns RESULT_OK; back and home-up finish without setting a
            // result, so the caller receives RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }
    private void setUpRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        // Fixed size tells RecyclerView that adapter content changes do not alter its own
        // dimensions, so it can skip a full layout pass on item changes.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void populateRecyclerView() {
        ArrayList<PrStatus> prStatusArrayList = DatabaseQueryUtil.getOutletWisePackRedemptionStatus(context, outletID, orderItemArrayList);
        PRStatusAdapter adapter = new PRStatusAdapter(context, prStatusArrayList, outletID);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so menu selections other than home are consumed here and
        // never reach the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
