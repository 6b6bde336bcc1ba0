/*
 * Lists brand purchase-rate rows for the current route. The rows are loaded from the database once
 * in onCreate, using CommonVars.currentRouteId at that moment. onCreateView then hands them to the
 * list adapter.
 */
package com.renrolix.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renrolix.adapter.BrandSalesProductivityListAdapter;
import com.renrolix.application.R;
import com.renrolix.common.CommonVars;
import com.renrolix.database.DatabaseOrderQuery;
import com.renrolix.entities.BrandSalesProductivity;
import com.renrolix.entities.Outlet;

import java.util.ArrayList;

public class BrandSalesProductivityFragment extends Fragment {
	
	private Activity context;
	private BrandSalesProductivityListAdapter lvBspListAdapter;

	public Outlet outlet;

	private ArrayList<BrandSalesProductivity> bspList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The route is read only when the fragment is created, so a later route change shows only
		// once the fragment is created again.
		final int route_id = CommonVars.currentRouteId;
		bspList = DatabaseOrderQuery.getBrandPurchaseRateList(context, route_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_brand_sales_productivity, container, false);
		ListView lvBspList = (ListView) rootView.findViewById(R.id.lvBspList);
		lvBspList.setEmptyView(rootView.findViewById(R.id.empty_grid_view));
		lvBspListAdapter = new BrandSalesProductivityListAdapter(context, bspList);
		lvBspList.setAdapter(lvBspListAdapter);
		return rootView;
	}
	@Override
	public void	onResume() {
		// This only redraws the rows already loaded; nothing is queried again on resume.
		lvBspListAdapter.notifyDataSetChanged();
		super.onResume();
	}
}
