/*
 * Shows the TP budget rows for one section's route as a vertical list. The parent pager passes the
 * market in through setSelectedMarket before the page is created. onCreateView then sets up the
 * RecyclerView and fills it from the database using the market's routeId.
 */
package com.renrolix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.adapter.TPBudgetAdapter;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.entities.Market;
import com.renrolix.entities.TPBudgetSection;
import com.renrolix.entities.User;
import com.renrolix.util.Util;

import java.util.ArrayList;

public class TPBudgetFragmentRoute extends Fragment {
    /**
     * Argument key under which the market is kept, so a page rebuilt by the system has its market
     * without the parent calling setSelectedMarket again.
     */
    private static final String ARG_SELECTED_MARKET = "selected_market";
    private Activity context;
    private Market selectedMarket;
    private RecyclerView recyclerView;

    public TPBudgetFragmentRoute() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tp_budget_route_layout, container, false);

        Util.cancelWaitingDialog();

        context = getActivity();

        // The list must be set up first, because loadTPBudgetData puts its adapter on
        // recyclerView.
        setUpRecyclerView(rootView);

        loadTPBudgetData();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system recreates gets its section back from the arguments.
        if (getArguments() != null) {
            selectedMarket = (Market) getArguments().getSerializable(ARG_SELECTED_MARKET);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setUser(User user) {
    }

    /**
     * Stores the market in the field and also in the arguments Bundle, which onCreate reads back;
     * putSerializable requires Market to be Serializable.
     */
    public void setSelectedMarket(Market selectedMarket) {
        this.selectedMarket = selectedMarket;
        Bundle args = new Bundle();
        args.putSerializable(ARG_SELECTED_MARKET, selectedMarket);
        setArguments(args);
    }

    private void setUpRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.sectioned_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void loadTPBudgetData() {
        // Rows are read by the selected market's routeId each time the view is created, so a page
        // whose view is rebuilt reloads its data.
        ArrayList<TPBudgetSection> sectionModelArrayList = DatabasePromotionQuery.getTPBudgetList(context, selectedMarket.routeId);
        TPBudgetAdapter adapter = new TPBudgetAdapter(context, sectionModelArrayList);
        recyclerView.setAdapter(adapter);
    }
}
