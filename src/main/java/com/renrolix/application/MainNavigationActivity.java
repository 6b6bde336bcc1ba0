/*
 * Hosts the screen shown after sign-in. The drawer ListView's rows come from NAV_ENTRIES, filtered
 * by refreshNavigationMenu, and visibleEntries maps each row position back to an entry id.
 * selectEntry turns an id into one of three things: a fragment swapped into content_frame, another
 * activity, or a database backup upload. Only fragment entries change currentEntry and the title.
 * A static instance lets other screens call showHideNavigationMenu to re-filter the drawer. The
 * backup copies the database file into the cache, hands it to NetworkService, and backupHandler
 * deletes the copy when the answer arrives.
 */
package com.renrolix.application;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.User;
import com.renrolix.fragments.BrandSalesProductivityFragment;
import com.renrolix.fragments.OutletEditListFragment;
import com.renrolix.fragments.OutletVisitSequenceFragment;
import com.renrolix.restservice.NetworkService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The screen after login: an action bar and a navigation drawer whose entries show the home screen,
 * the day's reports and settlements, and send a backup of the database. Home comes first.
 */
public class MainNavigationActivity extends AppCompatActivity
        implements OutletEditListFragment.OnListFragmentInteractionListener {

    /**
     * These are entry ids, stored in NAV_ENTRIES and visibleEntries, and not row positions: hidden
     * entries shift the rows, so an id and its row only match when every entry is shown.
     */
    public static final int NAV_HOME = 0;
    public static final int NAV_ORDER_SUMMARY = 1;
    public static final int NAV_PRINT = 2;
    public static final int NAV_DAILY_DASHBOARD = 3;
    public static final int NAV_MONTHLY_DASHBOARD = 4;
    public static final int NAV_TP_BUDGET = 5;
    public static final int NAV_OUTLET_EDIT = 6;
    public static final int NAV_VISIT_SEQUENCE = 7;
    public static final int NAV_BRAND_SALES_PRODUCTIVITY = 8;
    public static final int NAV_LOGISTICS_SETTLEMENT = 9;
    public static final int NAV_FINANCE_SETTLEMENT = 10;
    public static final int NAV_EMPLOYEE_BILLING = 11;
    public static final int NAV_DB_BACKUP = 12;

    /** Drawer entries in order: entry id and title. */
    private static final int[][] NAV_ENTRIES = {
            {NAV_HOME, R.string.nav_home},
            {NAV_ORDER_SUMMARY, R.string.nav_order_summary},
            {NAV_PRINT, R.string.nav_print},
            {NAV_DAILY_DASHBOARD, R.string.nav_daily_dashboard},
            {NAV_MONTHLY_DASHBOARD, R.string.nav_monthly_dashboard},
            {NAV_TP_BUDGET, R.string.nav_tp_budget},
            {NAV_OUTLET_EDIT, R.string.nav_outlet_edit},
            {NAV_VISIT_SEQUENCE, R.string.nav_visit_sequence},
            {NAV_BRAND_SALES_PRODUCTIVITY, R.string.nav_brand_sales_productivity},
            {NAV_LOGISTICS_SETTLEMENT, R.string.nav_logistics_settlement},
            {NAV_FINANCE_SETTLEMENT, R.string.nav_finance_settlement},
            {NAV_EMPLOYEE_BILLING, R.string.nav_employee_billing},
            {NAV_DB_BACKUP, R.string.nav_db_backup},
    };

    /**
     * Assigned in onCreate and cleared in onDestroy only if it still points to this activity. A
     * newer activity created before the old one is destroyed therefore keeps its reference. When
     * it is null, showHideNavigationMenu does nothing.
     */
    private static MainNavigationActivity instance;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ListView navList;
    /**
     * Parallel to the rows of navAdapter: row i of the ListView is entry visibleEntries.get(i).
     * refreshNavigationMenu rebuilds both together so they never disagree.
     */
    private final List<Integer> visibleEntries = new ArrayList<>();
    private ArrayAdapter<String> navAdapter;
    /**
     * -1 means no fragment entry has been shown yet. selectEntry uses it to decide the Home flag,
     * and onBackPressed uses it to decide whether Back returns to Home.
     */
    private int currentEntry = -1;
    /**
     * Filled in by setUser and possibly still null when a backup starts; backupDatabase then reads
     * the user from the database.
     */
    private User user;
    private ProgressDialog progressDialog;

    /** Called back by NetworkService.UploadDbFile with the backup copy, whatever the outcome. */
    private final Handler backupHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // progressDialog is only assigned by backupDatabase, so it is null if this handler
            // runs before any backup started.
            if (progressDialog != null) progressDialog.dismiss();
            // The cache copy is removed only when the message carries a File; any other message
            // just closes the dialog.
            if (msg.obj instanceof File) {
                ((File) msg.obj).delete();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navigation);
        // Published for showHideNavigationMenu; onDestroy clears it.
        instance = this;

        drawerLayout = findViewById(R.id.drawer_layout);
        navList = findViewById(R.id.nav_list);
        // The toggle turns the action bar's home button into the drawer switch. Registering it as
        // a drawer listener keeps its icon in step while the drawer slides.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The adapter starts empty, and refreshNavigationMenu fills it right after it is attached
        // to the list.
        navAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        navList.setAdapter(navAdapter);
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                // The row is translated through visibleEntries because rows and ids differ when
                // entries are hidden. For example, with no section data only two rows exist, and
                // row 1 is NAV_DB_BACKUP (12), not NAV_ORDER_SUMMARY.
                selectEntry(visibleEntries.get(position));
            }
        });
        refreshNavigationMenu();

        // On a fresh start Home is shown. After recreation the fragment manager restores the
        // previous fragment itself, so only currentEntry is read back instead of calling
        // selectEntry again.
        if (savedInstanceState == null) {
            selectEntry(NAV_HOME);
        } else {
            currentEntry = savedInstanceState.getInt("currentEntry", -1);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the drawer's state has been restored makes the toggle icon match whether
        // the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate; -1 is the default there.
        outState.putInt("currentEntry", currentEntry);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press by opening or closing the drawer; other items
        // fall through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to Home from any other fragment, and only
        // on Home leaves the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (currentEntry != NAV_HOME) {
            selectEntry(NAV_HOME);
        } else {
            super.onBackPressed();
        }
    }

    /** Called by HomePageFragment with the logged-in user: the drawer header shows who it is. */
    public void setUser(User user) {
        this.user = user;
        ((TextView) findViewById(R.id.nav_user_name)).setText(user.name);
        ((TextView) findViewById(R.id.nav_user_mobile)).setText(user.mobile_No);
    }

    /**
     * Shows the drawer entries that the current data allows: the reports and settlements of the day
     * only once the rep's sections are downloaded; home and backup always.
     */
    public static void showHideNavigationMenu() {
        // Does nothing when no activity is alive, so callers need not check.
        if (instance != null) {
            instance.refreshNavigationMenu();
        }
    }

    private void refreshNavigationMenu() {
        // Section data is what enables the day's entries: an empty section list hides everything
        // except Home and backup.
        boolean hasData = !DatabaseQueryUtil.getSection(this).list.isEmpty();
        visibleEntries.clear();
        List<String> titles = new ArrayList<>();
        for (int[] entry : NAV_ENTRIES) {
            // Without data exactly two entries pass, Home and backup, in their NAV_ENTRIES order.
            if (hasData || entry[0] == NAV_HOME || entry[0] == NAV_DB_BACKUP) {
                visibleEntries.add(entry[0]);
                titles.add(getString(entry[1]));
            }
        }
        // Clearing before adding keeps the rows aligned with the freshly rebuilt visibleEntries.
        navAdapter.clear();
        navAdapter.addAll(titles);
        navAdapter.notifyDataSetChanged();
    }

    /** The entry ids the drawer shows now, in order. */
    public List<Integer> getVisibleEntries() {
        // Returns a separate list, so callers cannot change the row-to-id mapping.
        return new ArrayList<>(visibleEntries);
    }

    /** Opens a drawer entry: a screen in this activity, another activity, or the backup. */
    public void selectEntry(int entry) {
        // fragment stays null only on paths that return before it is used.
        Fragment fragment = null;
        switch (entry) {
            case NAV_HOME:
                // Home comes back after the first time without repeating the visit-date warning.
                if (currentEntry != -1) getIntent().putExtra("visitDateFlag", 1);
                fragment = new HomePageFragment();
                break;
            case NAV_ORDER_SUMMARY:
                fragment = new OrderSummaryFragment();
                break;
            case NAV_PRINT:
                fragment = new PrintFragment();
                break;
            case NAV_DAILY_DASHBOARD:
                fragment = new DailySummaryDashboardFragment();
                break;
            case NAV_MONTHLY_DASHBOARD:
                fragment = new MonthlySummaryDashboardFragment();
                break;
            case NAV_TP_BUDGET:
                fragment = new TPBudgetFragment();
                break;
            case NAV_OUTLET_EDIT:
                fragment = OutletEditListFragment.newInstance(3);
                break;
            case NAV_VISIT_SEQUENCE:
                fragment = new OutletVisitSequenceFragment();
                break;
            case NAV_BRAND_SALES_PRODUCTIVITY:
                fragment = new BrandSalesProductivityFragment();
                break;
            case NAV_LOGISTICS_SETTLEMENT:
                // Entries that open activities, and the backup entry, return before currentEntry
                // and the title change, so the current fragment stays in place underneath.
                startActivity(new Intent(this, LogisticsSettlementActivity.class));
                return;
            case NAV_FINANCE_SETTLEMENT:
                startActivity(new Intent(this, FinanceSettlementActivity.class));
                return;
            case NAV_EMPLOYEE_BILLING:
                startActivity(new Intent(this, NewEmployeeBillingActivity.class));
                return;
            case NAV_DB_BACKUP:
                backupDatabase();
                return;
            // Unknown ids are ignored and change nothing.
            default:
                return;
        }
        // Updated before the transaction, so onBackPressed and onSaveInstanceState already see the
        // new entry.
        currentEntry = entry;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Ids in NAV_ENTRIES are unique, so exactly one title is set for a known entry.
        for (int[] e : NAV_ENTRIES) {
            if (e[0] == entry) setTitle(e[1]);
        }
    }

    /**
     * Sends a copy of the database, named after the rep's mobile number and the time, to the back
     * office. The copy is deleted when the upload has answered.
     */
    private void backupDatabase() {
        // Falls back to the database user when setUser has not run yet; the mobile number becomes
        // part of the file name.
        User u = user != null ? user : DatabaseQueryUtil.getUser(this);
        // getDatabasePath resolves the app's database file by name, and the live file is copied
        // byte for byte.
        File database = getDatabasePath("renrolix.sql");
        // The stamp uses yyyyMMdd_HHmmss in the English locale, so the copy is named like
        // <mobile>_<yyyyMMdd_HHmmss>.sql with ASCII digits.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File copy = new File(getCacheDir(), u.mobile_No + "_" + stamp + ".sql");
        // Try-with-resources closes both streams whether the copy succeeds or fails; on an
        // IOException a toast is shown and nothing is uploaded.
        try (InputStream in = new FileInputStream(database); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; each chunk writes only the n
            // bytes actually read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            android.widget.Toast.makeText(this, R.string.backup_failed, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog appears only after a successful copy, and backupHandler dismisses it when
        // NetworkService answers.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.backup_in_progress));
        progressDialog.show();
        new NetworkService().UploadDbFile(this, backupHandler, copy);
    }

    @Override
    public void onListFragmentInteraction(Outlet outlet) {
        // Called when a row of OutletEditListFragment is chosen. The outlet travels as an intent
        // extra, and SHOW_SHOP_CLOSED false is passed to OutletEditActivity.
        Intent intent = new Intent(this, OutletEditActivity.class);
        intent.putExtra("editable_outlet", outlet);
        intent.putExtra("SHOW_SHOP_CLOSED", false);
        startActivity(intent);
    }
}
