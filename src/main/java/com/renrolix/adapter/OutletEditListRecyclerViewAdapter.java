/*
 * Shows outlets as RecyclerView cards, one per element of the caller's list, with the description
 * and address. Each bind stores the bound outlet in its ViewHolder, so code holding a holder can
 * get at the outlet directly. The list is held by reference, so clear() and any changes the caller
 * makes act on the same data.
 */
package com.renrolix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.Outlet;
import com.renrolix.fragments.OutletEditListFragment.OnListFragmentInteractionListener;

import java.util.ArrayList;

/**
 * Outlet cards of the outlet edit list: name and address. The list is the caller's own, so
 * clear() empties the caller's list too.
 */
public class OutletEditListRecyclerViewAdapter extends RecyclerView.Adapter<OutletEditListRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list, not a copy; its size is the item count.
     */
    private final ArrayList<Outlet> mValues;
    private final OnListFragmentInteractionListener mListener;

    public OutletEditListRecyclerViewAdapter(ArrayList<Outlet> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.outlet_edit_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // mItem is set on every bind, so it always names the outlet now shown in this holder, not
        // one bound earlier.
        holder.mItem = mValues.get(position);
        holder.outletName.setText(holder.mItem.description);
        holder.outletAddress.setText(holder.mItem.address);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Empties the list shared with the caller, then redraws the whole list because no positions
     * are given.
     */
    public void clear() {
        mValues.clear();
        notifyDataSetChanged();
    }

    /**
     * Its two TextViews are found once when the holder is made, so binding only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView outletName;
        public final TextView outletAddress;
        /**
         * Not final, since the holder is rebound to other outlets as it is recycled.
         */
        public Outlet mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            outletName = view.findViewById(R.id.outlet_edit_name);
            outletAddress = view.findViewById(R.id.outlet_edit_address);
        }
    }
}
