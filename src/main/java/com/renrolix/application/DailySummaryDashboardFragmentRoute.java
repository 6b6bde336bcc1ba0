/*
 * Shows one route's daily figures: volume target and achievement, calls made against outlets
 * scheduled, lines per call, credit overdue and collected, and brand purchase rates.
 * initializeFields loads the counts for selectedMarket.routeId from the database and derives the
 * percentages. onCreateView runs it and binds the results to TextViews and a list. selectedMarket
 * must come from setSelectedMarket, or from the arguments restored in onCreate, before the view is
 * created. initializeFields runs again in onViewCreated.
 */
package com.renrolix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrolix.adapter.BrandStrikeRateDailyListAdapter;
import com.renrolix.database.DatabaseOrderQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.BrandSalesProductivity;
import com.renrolix.entities.DailySummaryDashboard;
import com.renrolix.entities.Market;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.User;
import com.renrolix.util.Util;

import java.text.NumberFormat;
import java.util.ArrayList;

public class DailySummaryDashboardFragmentRoute extends Fragment {
    /**
     * Mode value passed to getCountOfOutletFromTblOutlet for the scheduled-outlet count.
     */
    public static final int TOTAL = 2;
    /**
     * Argument key under which setSelectedMarket stores the market and onCreate reads it back.
     */
    private static final String ARG_SELECTED_MARKET = "selected_market";
    private User user;
    private Market selectedMarket;
    private Activity context;
    private String tlpOutletAchievement;
    private int successfulOutletCount, scheduledOutletCount;
    private double lpcValue, cprPercentage;
    private BrandStrikeRateDailyListAdapter lvBspListAdapter;
    private DailySummaryDashboard dailySummaryDashboard;
    private ArrayList<BrandSalesProductivity> bprList;
    private double volumeAchievementPercentage;
    private int soldSticks = 0;
    public Outlet outlet;

    public DailySummaryDashboardFragmentRoute() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.daily_summary_dashboard_route_layout, container, false);

        Util.cancelWaitingDialog();
        context = getActivity();
        NumberFormat zeroDigitNumberFormat = NumberFormat.getNumberInstance();
        zeroDigitNumberFormat.setMinimumFractionDigits(0);
        zeroDigitNumberFormat.setMaximumFractionDigits(0);

        NumberFormat twoDigitNumberFormat = NumberFormat.getNumberInstance();
        twoDigitNumberFormat.setMinimumFractionDigits(2);
        twoDigitNumberFormat.setMaximumFractionDigits(2);

        // Replaces any user given through setUser with a fresh read from the database.
        user = DatabaseQueryUtil.getUser(context);
        // Must run before the bindings below, which read the fields it computes.
        initializeFields();

        ((TextView) rootView.findViewById(R.id.date_value)).setText(user.visitDate);
        // Stays null when visitDate is null, because initializeFields returns early; only the date
        // is shown then.
        if (dailySummaryDashboard == null) {
            return rootView;
        }

        // A negative target is shown as 0.
        if (dailySummaryDashboard.VolumeTarget < 0.0d) {
            ((TextView) rootView.findViewById(R.id.volume_target_value))
                    .setText(zeroDigitNumberFormat.format(0));
        } else {
            ((TextView) rootView.findViewById(R.id.volume_target_value)).setText(zeroDigitNumberFormat
                    .format(dailySummaryDashboard.VolumeTarget));
        }

        ((TextView) rootView.findViewById(R.id.volume_achievement_value)).
                setText(zeroDigitNumberFormat.format(soldSticks));
        ((TextView) rootView.findViewById(R.id.volume_achievement_percentage_value)).
                setText(twoDigitNumberFormat.format(volumeAchievementPercentage) + "%");
        // A null TLP target leaves the layout's default text.
        if (dailySummaryDashboard.TLPOutletTarget != null) {
            ((TextView) rootView.findViewById(R.id.tlp_target_value))
                    .setText(dailySummaryDashboard.TLPOutletTarget + "");
        }

        ((TextView) rootView.findViewById(R.id.tlp_achievement_value))
                .setText(tlpOutletAchievement + "");
        ((TextView) rootView.findViewById(R.id.total_outlet_count))
                .setText(Integer.toString(scheduledOutletCount));

        ((TextView) rootView.findViewById(R.id.achieved_call_value))
                .setText(Integer.toString(successfulOutletCount));
        ((TextView) rootView.findViewById(R.id.cpr_value)).setText(twoDigitNumberFormat.format(cprPercentage) + "%");

        ((TextView) rootView.findViewById(R.id.average_call_time_value)).setText(DatabaseQueryUtil.getAverageCallTime(context));

        ((TextView) rootView.findViewById(R.id.credit_overdue_value)).setText(twoDigitNumberFormat.format(DatabaseQueryUtil.getRouteWiseTotalCreditOverdue(context, selectedMarket.routeId)));

        ((TextView) rootView.findViewById(R.id.credit_collection_value)).setText(twoDigitNumberFormat.format(DatabaseQueryUtil.getRouteWiseTotalCreditCollected(context, selectedMarket.routeId)));

        ((TextView) rootView.findViewById(R.id.lpc_value)).setText(twoDigitNumberFormat.format(lpcValue));

        // The empty view is shown when bprList has no rows.
        ListView lvBspList = (ListView) rootView.findViewById(R.id.lvBspList);
        lvBspList.setEmptyView(rootView.findViewById(R.id.empty_grid_view));
        lvBspListAdapter = new BrandStrikeRateDailyListAdapter(context, bprList);
        lvBspList.setAdapter(lvBspListAdapter);

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system recreates gets its section back from the arguments.
        if (getArguments() != null) {
            // A page rebuilt by the system gets no setSelectedMarket call, so its market comes
            // back from the arguments.
            selectedMarket = (Market) getArguments().getSerializable(ARG_SELECTED_MARKET);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);
        // Recomputes the fields after the views are bound in onCreateView, and the list adapter
        // keeps the list object it was given there.
        initializeFields();
    }


    private void initializeFields() {
        // With no visit date, every field keeps its default and nothing is loaded.
        if (user.visitDate == null) {
            return;
        }
        bprList = DatabaseOrderQuery.getRouteWiseBrandPurchaseRateList(context, selectedMarket.routeId);
        dailySummaryDashboard = DatabaseQueryUtil.getDailySummaryDashboardData(context, selectedMarket.routeId);

        soldSticks = DatabaseStockQuery.getRouteWiseSoldStock(context, selectedMarket.routeId);

        scheduledOutletCount = DatabaseQueryUtil.getCountOfOutletFromTblOutlet(context, selectedMarket.routeId, TOTAL);
        successfulOutletCount = DatabaseQueryUtil.getCountOfOrderedOutletFromTblOutlet(context, selectedMarket.routeId, user.visitDate);

        int totalSKUOrdered = DatabaseQueryUtil.getRouteWiseCountOfOrderedSKUFromTblOrderItem(context, selectedMarket.routeId);

        // Example: 8 successful out of 20 scheduled gives 800 / 20.0 = 40.0 percent; zero
        // scheduled gives 0.
        cprPercentage = scheduledOutletCount == 0d ? 0d : ((successfulOutletCount * 100) / (double) scheduledOutletCount);
        // Example: 30 ordered SKUs over 8 successful calls gives 3.75 lines per call.
        lpcValue = successfulOutletCount == 0d ? 0d : (totalSKUOrdered * 1.0d / successfulOutletCount);
        // Example: 1500 sticks sold against a 2000 target gives 75.00 percent; a target of 0 or
        // below, or no sales, gives 0.
        volumeAchievementPercentage = (dailySummaryDashboard.VolumeTarget <= 0 || soldSticks == 0 ?
                0 : ((soldSticks * 100.00) / dailySummaryDashboard.VolumeTarget));
        // TLP achievement is always the string resource na.
        tlpOutletAchievement = getString(R.string.na);
    }

    @Override
    public void onResume() {
        if (lvBspListAdapter != null) {
            // Redraws the list on resume when the view was already built.
            lvBspListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    public void setUser(User user) {
        // onCreateView overwrites this value with a fresh database read.
        this.user = user;
    }

    /**
     * Stored as a Serializable argument so that the market survives the fragment being recreated.
     */
    public void setSelectedMarket(Market market) {
        this.selectedMarket = market;
        Bundle args = new Bundle();
        args.putSerializable(ARG_SELECTED_MARKET, market);
        setArguments(args);
    }
}
