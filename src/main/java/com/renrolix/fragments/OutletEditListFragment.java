/*
 * Searchable three-column grid of all outlets that opens an editor for the tapped outlet. The full
 * list is read from the database into outletList. updateOutletList then copies the outlets whose
 * description matches the search text into outletListFiltered, the list the adapter draws. Each
 * search keystroke or submit reloads from the database before filtering. Tapping an item starts
 * OutletEditActivity for a result, and on return the search text is cleared and the whole list is
 * reloaded unfiltered.
 */
package com.renrolix.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.adapter.OutletEditListRecyclerViewAdapter;
import com.renrolix.adapter.RecyclerItemClickListenerAdapter;
import com.renrolix.application.OutletEditActivity;
import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;

import java.util.ArrayList;

/**
 * A fragment representing a list of Outlet edit Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link
 * OnListFragmentInteractionListener} interface.
 */
public class OutletEditListFragment extends Fragment {

	private static final String ARG_COLUMN_COUNT = "column-count";
	private static final int REQ_EDIT_OUTLET = 1;
	private OnListFragmentInteractionListener mListener;
	private FragmentActivity context;
	private RecyclerView recyclerView;
	private OutletEditListRecyclerViewAdapter outletEditListAdapter;
	private ArrayList<Outlet> outletList = new ArrayList<>();
	/**
	 * This list is final and only changed in place, so the adapter and the click handler work on
	 * the same list object.
	 */
	private final ArrayList<Outlet> outletListFiltered = new ArrayList<>();
	private SearchView searchView;

	@SuppressWarnings("unused")
	public static OutletEditListFragment newInstance(int columnCount) {
		OutletEditListFragment fragment = new OutletEditListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Lets the fragment take part in the options menu, though onCreateOptionsMenu adds no
		// items.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@SuppressWarnings("all")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.outlet_edit_list_fragment, container, false);

		if (view != null) {
			Context context = view.getContext();
			recyclerView = (RecyclerView) view.findViewById(R.id.list);

			int mColumnCount = 3;
			recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
			// Adds 35 pixels above every cell, including the first row.
			recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(35));

			// Set the adapter
			outletEditListAdapter = new OutletEditListRecyclerViewAdapter(outletListFiltered, mListener);
			recyclerView.setAdapter(outletEditListAdapter);

			recyclerView.setClickable(true);
			recyclerView.addOnItemTouchListener(new RecyclerItemClickListenerAdapter(context, recyclerView, new RecyclerItemClickListenerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// position indexes outletListFiltered, the list handed to the adapter, so a
					// tap on a filtered grid opens the outlet shown in that cell.
					final Outlet editTableOutlet = outletListFiltered.get(position);

					final Intent actionInt = new Intent(context, OutletEditActivity.class);
					actionInt.putExtra("editable_outlet", editTableOutlet);
					actionInt.putExtra("SHOW_SHOP_CLOSED", false);

					// Started for a result, so onActivityResult reloads the list on return.
					startActivityForResult(actionInt, REQ_EDIT_OUTLET);
				}

				@Override
				public void onLongItemClick(View view, int position) {

				}
			}));
		}

		searchView = (SearchView) view.findViewById(R.id.outlet_search_bar);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				populateOutletList();
				updateOutletList(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				populateOutletList();
				updateOutletList(newText);
				return true;
			}
		});

		// Shows the search field already expanded when the page opens, not collapsed to an icon.
		searchView.onActionViewExpanded();

		// The first fill shows all outlets with no filter applied.
		populateOutletList();
		updateOutletList(null);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host without the listener fails here, at attach time, rather than later when the
		// listener is used.
		if (context instanceof OnListFragmentInteractionListener) {
			mListener = (OnListFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context + " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the host once the fragment is detached.
		mListener = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnListFragmentInteractionListener {
		void onListFragmentInteraction(Outlet outlet);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Clears the search text without submitting it, then reloads so edits made in the editor
		// appear. requestCode and resultCode are not checked, so any returning result triggers the
		// reload.
		searchView.setQuery("", false);

		populateOutletList();
		updateOutletList(null);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void populateOutletList() {
		outletList.clear();
		// Each call replaces outletList with a freshly queried list.
		outletList = DatabaseQueryUtil.getAllOutletList(context);
	}

	private void updateOutletList(String curName) {
		final int sz = outletList.size();

		if (outletEditListAdapter != null)
			outletEditListAdapter.clear();
		// outletListFiltered is emptied in place before refilling, so the adapter keeps the same
		// list object.
		outletListFiltered.clear();

		for (int i = 0; i < sz; i++) {

			final Outlet now = outletList.get(i);

			// Null or empty text keeps every outlet. Otherwise the match is a case-insensitive
			// substring test on description; for example, the query "MART" keeps "Green Mart"
			// because "green mart" contains "mart".
			if (curName == null || curName.isEmpty()) {
				outletListFiltered.add(now);
			} else if (now.description.toLowerCase().startsWith(curName.toLowerCase()) || now.description.toLowerCase().contains(curName.toLowerCase())) {
				outletListFiltered.add(now);
			}
		}

		outletEditListAdapter.notifyDataSetChanged();
		recyclerView.invalidate();
	}

	/**
	 * Spaces rows apart by giving each item a fixed top offset in pixels.
	 */
	public static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

		private final int mVerticalSpaceHeight;

		public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
			this.mVerticalSpaceHeight = mVerticalSpaceHeight;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.top = mVerticalSpaceHeight;
		}
	}
}
