/*
 * Grid page listing the order items of one brand during an outlet visit. The host first calls
 * setHandler with the brand id and a selection callback. It then passes the full order list
 * through setOrderItems or onUpdatedOrderList, which keep only items whose BrandID matches. A tap
 * on a cell hands the matching item to the callback.
 */
package com.renrolix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renrolix.adapter.SkuListAdapter;
import com.renrolix.application.R;
import com.renrolix.application.VisitOutletActivity;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;

import java.util.ArrayList;

public class BrandSKUListFragment extends Fragment implements VisitOutletActivity.VisitOutletInteractionHandler {
	
	private FragmentActivity context;
	private ArrayList<OrderItem> orderList;
	/**
	 * This is the filter key and stays 0 until setHandler runs. If setHandler is not called before
	 * setOrderItems, every item whose BrandID is not 0 is dropped.
	 */
	private int brandId;
	private SkuListAdapter skuListAdapter;

	public Outlet outlet;
	private SkuListInteractionHandler skuSelectionHandler;
	public interface SkuListInteractionHandler {
		void onSkuSelected(final OrderItem orderItem);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sku_list_layout, container, false);
		// setOrderItems may already have built and filled the list before the view exists, so the
		// list is only created here when it is still missing.
		if(orderList == null) {
			orderList = new ArrayList<>();
		}
		GridView gvSkuList = (GridView) rootView.findViewById(R.id.gvSkuList);
		gvSkuList.setEmptyView(rootView.findViewById(R.id.empty_grid_view));
		skuListAdapter = new SkuListAdapter(context, orderList);
		gvSkuList.setAdapter(skuListAdapter);
		gvSkuList.setOnItemClickListener((adapterView, view, position, id) -> {
			if(skuSelectionHandler != null) {
				// position indexes orderList, the same list object given to the adapter, so the
				// tapped cell and the item passed on agree.
				skuSelectionHandler.onSkuSelected(orderList.get(position));
			}
		});

		return rootView;
	}
	
	@Override
	public void	onResume() {
		// setOrderItems does not notify the adapter, so items set before the page resumes are
		// drawn here.
		skuListAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void setHandler(final int brand_id, final SkuListInteractionHandler sh) {
		brandId = brand_id;
		skuSelectionHandler = sh;
	}

	public void setOrderItems(final ArrayList<OrderItem> od) {
		if(orderList == null) {
			orderList = new ArrayList<>();
		}
		// The list is cleared and refilled in place rather than replaced, so the adapter built in
		// onCreateView keeps working on the same list object.
		orderList.clear();
		if(od != null) {
			for (OrderItem orderItem: od) {
				if (orderItem.BrandID == brandId) {
					orderList.add(orderItem);
				}
			}
		}
	}
	@Override
	public void onUpdatedOrderList(ArrayList<OrderItem> orderItems) {
		// A null list leaves the current items and the grid untouched.
		if(orderItems != null) {
			orderList.clear();
			for (OrderItem orderItem: orderItems) {
				if (orderItem.BrandID == brandId) {
					orderList.add(orderItem);
				}
			}
			skuListAdapter.notifyDataSetChanged();
		}
	}
}
