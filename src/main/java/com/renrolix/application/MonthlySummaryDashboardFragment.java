/*
 * Shows a month's sales summary built from locally stored rows, and lets the user refresh it from
 * the server through the options menu. onCreateView reads the user, binds the views, then calls
 * loadMonthlySummaryData. That method sums the per-route rows into totals, ratios and a
 * comma-joined route list, then fills the text views and the brand list. Sync shows a blocking
 * spinner and calls NetworkService with syncDataHandler. When that handler gets a message on the
 * main thread, it stamps the last-update time, redraws the same display and dismisses the dialog.
 * The views stay null when the user has no visit date, and loading then draws nothing.
 */
package com.renrolix.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renrolix.adapter.BrandStrikeRateMonthlyListAdapter;
import com.renrolix.common.CommonFunction;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.BSR;
import com.renrolix.entities.MonthlySummaryData;
import com.renrolix.entities.User;
import com.renrolix.restservice.NetworkService;
import com.renrolix.util.Util;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MonthlySummaryDashboardFragment extends Fragment {

    /**
     * Filled on each call to loadMonthlySummaryData; every one stays null when initializeFields
     * returns early.
     */
    private TextView sectionNameView, volumeTargetValue, volumeAchievementValue, volumeAchievementPercentageValue,
            volumeRemainingValue, rdsValue, remainingWorkingDaysValue, cprValue,
            lpcValue, monthNameView, lastUpdateOnView;

    /**
     * A new dialog is made on each sync, and syncDataHandler dismisses it, so the handler relies
     * on syncData having run first.
     */
    private ProgressDialog progressDialog;
    private NetworkService networkService;
    private Activity context;
    /**
     * The two-digit format pins exactly two decimals; the zero-digit one sets only the minimum, so
     * the locale's default maximum still applies.
     */
    private NumberFormat twoDigitNumberFormat, zeroDigitNumberFormat;
    private User user;
    private ListView lvBsrList;

    public MonthlySummaryDashboardFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the sync item never appears.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.monthly_summary_dashboard_layout, container, false);
        Util.cancelWaitingDialog();
        initializeFields(rootView);
        // Must come after initializeFields, which sets the context, the formats and the views this
        // reads.
        loadMonthlySummaryData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initializeFields(View rootView) {
        // The host Activity is kept for the database, toast and dialog calls made later, including
        // from syncDataHandler.
        context = getActivity();
        networkService = new NetworkService();
        twoDigitNumberFormat = NumberFormat.getNumberInstance();
        twoDigitNumberFormat.setMinimumFractionDigits(2);
        twoDigitNumberFormat.setMaximumFractionDigits(2);

        zeroDigitNumberFormat = NumberFormat.getNumberInstance();
        zeroDigitNumberFormat.setMinimumFractionDigits(0);

        user = DatabaseQueryUtil.getUser(context);
        // The visit date gates all view binding: when it is null the method returns before any
        // findViewById, so loadMonthlySummaryData finds lastUpdateOnView null and draws nothing.
        if (user.visitDate == null) return;
        sectionNameView = rootView.findViewById(R.id.sectionNameView);
        volumeTargetValue = rootView.findViewById(R.id.volumeTargetValue);
        volumeAchievementValue = rootView.findViewById(R.id.volumeAchievementValue);
        volumeAchievementPercentageValue = rootView.findViewById(R.id.volumeAchievementPercentageValue);
        volumeRemainingValue = rootView.findViewById(R.id.volumeRemainingValue);
        rdsValue = rootView.findViewById(R.id.rdsValue);
        remainingWorkingDaysValue = rootView.findViewById(R.id.remainingWorkingDaysValue);
        cprValue = rootView.findViewById(R.id.cprValue);
        lpcValue = rootView.findViewById(R.id.lpcValue);
        monthNameView = rootView.findViewById(R.id.monthNameView);
        lastUpdateOnView = rootView.findViewById(R.id.lastUpdateTimeTV);
        lvBsrList = rootView.findViewById(R.id.lvBsrList);



    }

    //To display the monthly summary data on Dashboard screen
    private void loadMonthlySummaryData() {
        // A null here means initializeFields stopped early, so there are no views to fill.
        if (lastUpdateOnView == null) return;
        ArrayList<MonthlySummaryData> monthlySummaryDataArrayList =
                DatabaseQueryUtil.getMonthlySummaryDashboardData(context);
        // Set before the empty check, so the update time shows even when there are no summary
        // rows.
        lastUpdateOnView.setText(Util.getMSDLastUpdatedTime(context));
        // With no rows, every other view keeps the text it had.
        if (monthlySummaryDataArrayList.size() == 0) return;
        double volumeTarget = 0;
        double volumeAchievement = 0;
        double volumeRemaining = 0;
        double rds = 0,volumeAchievementPercentage = 0;

        int totalSKUSold = 0;
        int totalScheduleCall = 0;
        int totalSuccessfulCall = 0;

        // Starts high so the loop keeps the smallest positive RemainingWorkingDays, skipping rows
        // with 0 or less; if no row is positive, 9999 is displayed.
        int remainingWorkingDays = 9999;
        String monthName = "";
        StringBuilder sectionName = new StringBuilder();

        for (MonthlySummaryData monthlySummaryData : monthlySummaryDataArrayList) {
            volumeTarget += monthlySummaryData.VolumeTarget;
            volumeAchievement += monthlySummaryData.VolumeAchievement;
            volumeRemaining += monthlySummaryData.VolumeRemaining;
            rds += monthlySummaryData.RDS;
            // Example: rows holding 5, 0 and 3 leave 3, because the 0 row is skipped.
            if (monthlySummaryData.RemainingWorkingDays < remainingWorkingDays
                    && monthlySummaryData.RemainingWorkingDays > 0){
                remainingWorkingDays = monthlySummaryData.RemainingWorkingDays;

            }
            totalScheduleCall+= monthlySummaryData.TotalScheduleCall;
            totalSuccessfulCall+= monthlySummaryData.TotalSuccessfulCall;
            totalSKUSold+= monthlySummaryData.TotalSKUSold;
            // Each row overwrites this, so the last row's month is the one shown.
            monthName = monthlySummaryData.MonthName;
            // Every route name gets a trailing comma, and the last one is removed after the loop.
            sectionName.append(monthlySummaryData.RouteName).append(",");
        }
        // The guard avoids dividing by zero; an achievement of 450 against a target of 600 gives
        // 450*100/600 = 75.0, shown as "75.00%".
        if(volumeTarget != 0 && volumeAchievement != 0){
            volumeAchievementPercentage = ((volumeAchievement * 100)/volumeTarget);
        }
        volumeTargetValue.setText(zeroDigitNumberFormat.format(volumeTarget));
        volumeAchievementValue.setText(zeroDigitNumberFormat.format(volumeAchievement));

        // A zero percentage prints as "0%" rather than "0.00%".
        if(volumeAchievementPercentage != 0)
            volumeAchievementPercentageValue.setText(twoDigitNumberFormat.format(volumeAchievementPercentage) + "%");
        else
            volumeAchievementPercentageValue.setText("0%");

        volumeRemainingValue.setText(zeroDigitNumberFormat.format(volumeRemaining));

        // A negative remaining-volume total is shown as 0.
        if(volumeRemaining < 0) volumeRemainingValue.setText(zeroDigitNumberFormat.format(0));
        else volumeRemainingValue.setText(zeroDigitNumberFormat.format(volumeRemaining));


        // The same clamp applies to the summed RDS, which is shown with two decimals.
        if(rds < 0) rdsValue.setText(twoDigitNumberFormat.format(0));
        else rdsValue.setText(twoDigitNumberFormat.format(rds));

        remainingWorkingDaysValue.setText(String.valueOf(remainingWorkingDays));

        // CPR is successful calls as a percent of scheduled calls, and LPC is SKUs sold per
        // successful call; each stays 0 when a count it needs is zero. Example: 40 successful of
        // 50 scheduled gives 80.00%, and 120 SKUs over those 40 calls gives 3.00.
        double cprAverage = 0;
        double lpcAverage = 0;
        if(totalScheduleCall != 0 && totalSuccessfulCall != 0)
            cprAverage = ((double) totalSuccessfulCall)/totalScheduleCall * 100;
        if(totalSKUSold != 0 && totalSuccessfulCall != 0)
            lpcAverage = ((double) totalSKUSold)/totalSuccessfulCall;
        cprValue.setText(twoDigitNumberFormat.format(cprAverage) + "%");
        lpcValue.setText(twoDigitNumberFormat.format(lpcAverage));
        monthNameView.setText(monthName);
        // The list is non-empty here, so there is at least one comma to remove; "A,B," becomes
        // "A,B".
        sectionName.deleteCharAt(sectionName.length() - 1);
        sectionNameView.setText(sectionName.toString());

        // Brand strike-rate rows come from a separate query, and each load gives the list a new
        // adapter.
        ArrayList<BSR> bprList = DatabaseQueryUtil.getMonthlySummaryBSRData(context);
        BrandStrikeRateMonthlyListAdapter brandStrikeRateMonthlyListAdapter = new BrandStrikeRateMonthlyListAdapter(context,bprList);
        lvBsrList.setAdapter(brandStrikeRateMonthlyListAdapter);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu holding the sync item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.monthly_summary, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sync runs only when CommonFunction reports a connection; otherwise only a toast appears.
        // Either way the item counts as handled.
        if (id == R.id.sync) {
            CommonFunction obj = new CommonFunction();
            boolean isConnected = obj.isInternetOn(context);
            if (isConnected) {
                syncData();
            } else {
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void syncData() {
        // The spinner cannot be cancelled, so it blocks the screen until syncDataHandler dismisses
        // it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.syncing_msd));
        progressDialog.show();
        String decryptedPassword = user.password;
        // The call returns before the data arrives; completion is signalled through
        // syncDataHandler. The version argument embeds a fixed timestamp formatted as ddMMyy.
        networkService.GetMonthlySummaryData(context, syncDataHandler, user.mobile_No,
                decryptedPassword, user.srId, getString(R.string.version_post,
                        new SimpleDateFormat("ddMMyy").format(new Date(1711361779846L))));
    }

    /**
     * Runs on the main looper so its view updates happen on the UI thread. Any message counts as
     * completion, whatever it carries: it stamps the update time, reloads from the database,
     * dismisses the dialog and toasts.
     */
    Handler syncDataHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            Util.setMSDLastUpdatedTime(context);
            loadMonthlySummaryData();
            progressDialog.dismiss();
            Toast.makeText(context, R.string.sync_complete, Toast.LENGTH_SHORT).show();
        }
    };

}
