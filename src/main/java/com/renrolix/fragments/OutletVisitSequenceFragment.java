/*
 * Shows the outlets visited on the current route in a list and can print them as a plain-text
 * summary. onCreate loads the visit list once from the database for CommonVars.currentRouteId.
 * onCreateView binds that list to a RecyclerView adapter, and onResume redraws it. Choosing the
 * print menu item formats the same list into fixed-width text and hands it to
 * PrintNewFormatActivity in an intent extra.
 */
package com.renrolix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.adapter.OutletVisitSummaryRVAdapter;
import com.renrolix.application.R;
import com.renrolix.common.CommonVars;
import com.renrolix.database.DatabaseOrderQuery;
import com.renrolix.entities.OutletVisit;
import com.renrolix.print.PrintNewFormatActivity;

import java.util.ArrayList;

public class OutletVisitSequenceFragment extends Fragment {
    /**
     * Set in onCreate, then used as the Context for the database query, the adapter and the print
     * intent.
     */
    private Activity context;
    private OutletVisitSummaryRVAdapter outletVisitSummaryRVAdapter;
    private ArrayList<OutletVisit> outletList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        setHasOptionsMenu(true);

        // The route id is read once, when the fragment is created, so a later change to
        // currentRouteId is not seen until a new fragment is created.
        int routeId = CommonVars.currentRouteId;
        outletList = DatabaseOrderQuery.getVisitWiseOutletList(context, routeId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items that other menus added, so only the view_memo items show.
        menu.clear();
        inflater.inflate(R.menu.view_memo, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_outlet_visit_summary, container, false);

        RecyclerView lvOutletList = rootView.findViewById(R.id.lvOutletList);
        lvOutletList.setLayoutManager(new LinearLayoutManager(context));
        lvOutletList.setAdapter(outletVisitSummaryRVAdapter = new OutletVisitSummaryRVAdapter(context, outletList));

        return rootView;
    }

    @Override
    public void onResume() {
        // The adapter is assigned in onCreateView, which runs before onResume. This only redraws
        // the list loaded in onCreate and does not query the database again.
        outletVisitSummaryRVAdapter.notifyDataSetChanged();

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_print) {
            PrintOut();
        }
        // Returns true for every item, so the fragment consumes any menu selection, not just
        // print.
        return true;
    }

    private void PrintOut() {
        String msg = print();

        Intent intent = new Intent(context, PrintNewFormatActivity.class);
        // The receiving activity reads the text under the "printOutletSummary" key.
        intent.putExtra("printOutletSummary", msg);
        startActivity(intent);
    }

    private String print() {

        String newLine = "\n";
        String msg = "" + newLine, separator = "------------------------------";

        for (OutletVisit oItem : outletList) {
            String name = "";
            int outletLength = oItem.description.length();

            // A description of 16 or more characters is cut to its first 15 characters.
            if (outletLength >= 16)
                name = oItem.description.substring(0, 15);

            if (outletLength < 16)
                name = oItem.description + addBlankSpace(" ", 16 - outletLength);

            int orderNoLength = String.valueOf(oItem.OrderNo).length();
            msg = msg + "\n" + oItem.OrderNo + "  " + oItem.Code + "  " + name + "\n";
            // OrderNo is followed by two spaces, so orderNoLength + 2 spaces are needed to line
            // times up under Code. For OrderNo 42, addBlankSpace(" ", 3) gives 4 spaces.
            msg = msg + addBlankSpace(" ", orderNoLength + 1) + oItem.checkInTime + " " + oItem.checkOutTime;
        }

        msg = msg + "\n\n\n" + separator;

        return msg;
    }

    private String addSeparator(String separator, int dotToadd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);

        for (int i = 0; i < dotToadd; i++) {
            separatorBuilder.append("-");
        }

        return separatorBuilder.toString();
    }

    /**
     * Returns the given string followed by spaceToadd spaces, so its length is separator.length()
     * + spaceToadd. It returns separator unchanged when spaceToadd is zero or negative.
     */
    private String addBlankSpace(String separator, int spaceToadd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);

        for (int i = 0; i < spaceToadd; i++) {
            separatorBuilder.append(" ");
        }

        return separatorBuilder.toString();
    }
}
