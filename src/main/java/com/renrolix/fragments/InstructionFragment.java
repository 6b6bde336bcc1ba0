/*
 * Grid of the merchandise items that belong to one selected Merchandise. The host passes the
 * selection through setSelectedMarket, which also stores it in the fragment arguments.
 * onViewCreated then loads that merchandise's items from the database by MerchandisingID and
 * copies them into the list the adapter displays. With no selection the grid stays empty and shows
 * its empty view.
 */
package com.renrolix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renrolix.adapter.MerchandiseItemListAdapter;
import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Merchandise;
import com.renrolix.entities.MerchandiseItem;

import java.util.ArrayList;

public class InstructionFragment extends Fragment {
	
	private static final String ARG_SELECTED_MERCHANDISE = "selected_merchandise";
	private FragmentActivity context;
	
	/**
	 * Raw items from the database; merchandiseFiltered holds the copy the adapter shows.
	 */
	private ArrayList<MerchandiseItem> MerchandiseItemList;
	private GridView merchandiseItemListGridView;
	private MerchandiseItemListAdapter merchandiseItemListAdapter;
	private Merchandise selectedMerchandise;
	private final ArrayList<MerchandiseItem> merchandiseFiltered = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// A page the system recreates gets its merchandise back from the arguments.
		if (getArguments() != null) {
			selectedMerchandise = (Merchandise) getArguments().getSerializable(ARG_SELECTED_MERCHANDISE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.merchandise_item_list_layout, container, false);
		merchandiseItemListGridView = (GridView) rootView.findViewById(R.id.merchandise_item_list_grid_view);
		merchandiseItemListGridView.setEmptyView(rootView.findViewById(R.id.empty_grid_view));
		
		// This list must exist before onViewCreated, which fills it.
		MerchandiseItemList = new ArrayList<>();

		// Set the adapter
		merchandiseItemListAdapter = new MerchandiseItemListAdapter(getActivity(), R.layout.merchandise_item_list_layout, merchandiseFiltered);
		merchandiseItemListGridView.setAdapter(merchandiseItemListAdapter);
		
		return rootView;
		}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A selection made after this point is not loaded until the view is created again.
		if(selectedMerchandise!=null) {
			populateMerchandiseList();
			updateList();
		}
	}
	
	/**
	 * Copies every loaded item into merchandiseFiltered with no filtering, then redraws the grid;
	 * for example, 4 loaded items give 4 cells.
	 */
	private void updateList(){
		final int sz = MerchandiseItemList.size();

		merchandiseItemListAdapter.clear();
		merchandiseFiltered.clear();
		
		for (int i = 0; i < sz; i++){

			final MerchandiseItem now = MerchandiseItemList.get(i);
			merchandiseFiltered.add(now);

		}
		
		merchandiseItemListAdapter.notifyDataSetChanged();
		merchandiseItemListGridView.invalidate();
	}

	private void populateMerchandiseList(){
		MerchandiseItemList.clear();
		// Replaces the loaded items with the database rows for the selected merchandise's
		// MerchandisingID.
		MerchandiseItemList.addAll(DatabaseQueryUtil.getMerchandiseItem(context, selectedMerchandise.MerchandisingID));
	}
	public void setSelectedMarket(Merchandise selectedMerchandise) {
		this.selectedMerchandise = selectedMerchandise;
		// The selection is stored as a Serializable argument so onCreate can restore it.
		// Fragment.setArguments throws once the fragment's state has been saved, so call this
		// before adding the fragment.
		Bundle args = new Bundle();
		args.putSerializable(ARG_SELECTED_MERCHANDISE, selectedMerchandise);
		setArguments(args);
	}
	
}
