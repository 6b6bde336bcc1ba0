/*
 * Robolectric tests that open OutletListPageActivity on section 5 and drive the OutletListFragment
 * on its first page. They cover the route list's radio filters and search, keeping the section
 * across recreation, the collection round's payment dialog, the geofence check-in refusal, and
 * adding an outlet through NewOutletActivity. seed builds a new database with today's DSR row on
 * section 5, two sections, five outlets on route 50 (101 and 102 unvisited, 103 to 105 visited),
 * one outlet on route 60, and today's orders for 103 to 105. start sets up the activity, stores it
 * in activity for later asserts and returns page 0's fragment. tap and search act on that
 * fragment's grid and idle the main looper so posted work runs before the checks.
 */
package com.renrolix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renrolix.TestSupport.count;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.renrolix.application.NewOutletActivity;
import com.renrolix.application.OutletListPageActivity;
import com.renrolix.application.R;
import com.renrolix.application.VisitOutletActivity;
import com.renrolix.TestSupport;
import com.renrolix.entities.Outlet;
import com.renrolix.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OutletListFragmentTest {

    private SQLiteDatabase db;
    private OutletListPageActivity activity;

    @Before
    public void seed() throws Exception {
        db = TestSupport.freshDatabase();
        // Util.currentLocation is static, so it keeps its value between tests; each test starts
        // from this fresh Location named "Location Off", and the geofence test sets a real fix
        // after start.
        Util.currentLocation = new Location("Location Off");
        // Fine location is granted to the application before any activity is built, so any
        // permission check the screens make finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Today's date in dd-MM-yyyy goes into the DSR row and all three orders, so the seeded day
        // is the day the tests run.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        db.execSQL("INSERT INTO tblDSRBasic (DSRID, SectionID, VisitDate, dailyNondaily) VALUES (7, 5, ?, 0)", new Object[]{today});
        // Sunday's section is inserted first, yet start expects 'Saturday' on page 0, so the page
        // order does not follow insertion order.
        db.execSQL("INSERT INTO tblSection (SectionID, RouteID, Title, IsQRApplicable, IsMREnable) VALUES (6, 60, 'Sunday', 0, 0)");
        db.execSQL("INSERT INTO tblSection (SectionID, RouteID, Title, IsQRApplicable, IsMREnable) VALUES (5, 50, 'Saturday', 0, 0)");
        db.execSQL("INSERT INTO tblChannel (ChannelID, Name, EditAllowed) VALUES (1, 'Grocery', 1)");
        // Each row holds id, name and Visited. The loop index becomes SeqID (0 to 4), and all five
        // outlets share one set of coordinates, which the geofence test measures from.
        String[][] outlets = {{"101", "Alpha Store", "0"}, {"102", "Beta Shop", "0"}, {"103", "Gamma Mart", "1"},
                {"104", "Delta Traders", "1"}, {"105", "Epsilon Corner", "1"}};
        for (int i = 0; i < outlets.length; i++) {
            db.execSQL("INSERT INTO tblOutlet (OutletID, ChannelID, RouteID, Description, Visited, SeqID, Latitude, Longitude)"
                    + " VALUES (?, 1, 50, ?, ?, ?, '23.8103', '90.4125')", new Object[]{outlets[i][0], outlets[i][1], outlets[i][2], i});
        }
        // Outlet 201 is on route 60, Sunday's route, so it must not appear on Saturday's page.
        db.execSQL("INSERT INTO tblOutlet (OutletID, ChannelID, RouteID, Description, Visited) VALUES (201, 1, 60, 'Other Route', 0)");
        // Outlet 103 gets a 500 order with nothing due, 104 an order of 0, and 105 a 200 order
        // with 50 due.
        db.execSQL("INSERT INTO tblOrder (OutletID, SectionID, OrderDate, OrderTotal, orderDue) VALUES (103, 5, ?, 500, 0)", new Object[]{today});
        db.execSQL("INSERT INTO tblOrder (OutletID, SectionID, OrderDate, OrderTotal, orderDue) VALUES (104, 5, ?, 0, 0)", new Object[]{today});
        db.execSQL("INSERT INTO tblOrder (OutletID, SectionID, OrderDate, OrderTotal, orderDue) VALUES (105, 5, ?, 200, 50)", new Object[]{today});
    }

    private OutletListFragment start(Intent intent) {
        ActivityController<OutletListPageActivity> controller = Robolectric.buildActivity(OutletListPageActivity.class, intent);
        activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.outlet_section_pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // The first page must be section 5, the DSR's section, or every outlet count asserted
        // later would refer to the wrong route.
        assertEquals("Saturday", adapter.getPageTitle(0));
        // instantiateItem hands back the fragment the adapter already made for position 0 during
        // setup, so the tests work on the page actually shown.
        return (OutletListFragment) adapter.instantiateItem(pager, 0);
    }

    private Intent homeIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), OutletListPageActivity.class).putExtra("SectionID", 5);
    }

    private GridView grid(OutletListFragment fragment) {
        return fragment.getView().findViewById(R.id.outlet_list_grid_view);
    }

    private void tap(OutletListFragment fragment, int outletId) {
        GridView grid = grid(fragment);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Outlet) grid.getAdapter().getItem(i)).outletId == outletId) {
                // The click passes no view, the adapter position and the outlet id as the row id.
                grid.performItemClick(null, i, outletId);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row in the adapter has that outletId.
        throw new AssertionError("outlet " + outletId + " not shown");
    }

    private void search(GridView grid, String text, int expected) throws InterruptedException {
        ((android.widget.Filterable) grid.getAdapter()).getFilter().filter(text);
        // The filter publishes its result later through the main looper. The loop therefore idles
        // that looper every 10 ms, at most 200 times (about 2 seconds), until the count matches,
        // and then asserts either way.
        for (int i = 0; i < 200 && grid.getAdapter().getCount() != expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, grid.getAdapter().getCount());
    }

    @Test
    public void routeListFiltersAndSearch() throws Exception {
        OutletListFragment fragment = start(homeIntent());
        GridView grid = grid(fragment);
        TextView count = fragment.getView().findViewById(R.id.count_of_outlet);
        // Two of the five Saturday outlets show at first, the same number the not-visited filter
        // gives at the end of this test.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(" (2)", count.getText().toString());

        ((RadioButton) fragment.getView().findViewById(R.id.ordered_radio_button)).setChecked(true);
        assertEquals(2, grid.getAdapter().getCount());
        ((RadioButton) fragment.getView().findViewById(R.id.not_ordered_radio_button)).setChecked(true);
        // Of the three visited outlets, 104's zero-total order makes it the only one not ordered;
        // next, 105's 50 due makes it the due outlet.
        assertEquals(104, ((Outlet) grid.getAdapter().getItem(0)).outletId);
        assertEquals(1, grid.getAdapter().getCount());
        ((RadioButton) fragment.getView().findViewById(R.id.due_radio_button)).setChecked(true);
        assertEquals(105, ((Outlet) grid.getAdapter().getItem(0)).outletId);

        ((RadioButton) fragment.getView().findViewById(R.id.rbNotVisited)).setChecked(true);
        search(grid, "beta", 1);
        assertEquals(102, ((Outlet) grid.getAdapter().getItem(0)).outletId);
        // The search stays on while the radio filter changes.
        ((RadioButton) fragment.getView().findViewById(R.id.ordered_radio_button)).setChecked(true);
        // With "beta" still applied, the ordered filter shows nothing, since 102 has no order.
        assertEquals(0, grid.getAdapter().getCount());
        ((RadioButton) fragment.getView().findViewById(R.id.rbNotVisited)).setChecked(true);
        // Clearing the search brings back both not-visited outlets.
        search(grid, "", 2);
    }

    @Test
    public void recreatedPageKeepsItsSectionsOutlets() {
        ActivityController<OutletListPageActivity> controller = Robolectric.buildActivity(OutletListPageActivity.class, homeIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the page must still list section 5's two outlets and must not lose the
        // section that the intent's SectionID gave it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = controller.get().findViewById(R.id.outlet_section_pager);
        OutletListFragment page = (OutletListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
        assertEquals(2, grid(page).getAdapter().getCount());
    }

    @Test
    public void collectionRoundTakesFullPaymentAndRefusesPartial() {
        // Outlet 105 is a credit customer with nothing paid and one invoice, INV-1, with 300 still
        // owed.
        db.execSQL("INSERT INTO tblCreditCustomers (CustomerID, CreditType, CreditAmount, PaidAmount, AvailableAmount, IsDisabled)"
                + " VALUES (105, 0, 1000, 0, 700, 0)");
        db.execSQL("INSERT INTO tblCreditInvoices (InvoiceID, CustomerID, InvoiceNo, InvoiceDate, InvoiceAmount, RemainingAmount, BLDaysCount)"
                + " VALUES (1, 105, 'INV-1', '01-12-2026', 300, 300, 0)");
        // The "collection key" extra opens the list with the due filter checked, so only 105, the
        // outlet with a due amount, shows.
        OutletListFragment fragment = start(homeIntent().putExtra("collection key", true));
        GridView grid = grid(fragment);
        assertTrue(((RadioButton) fragment.getView().findViewById(R.id.due_radio_button)).isChecked());
        assertEquals(1, grid.getAdapter().getCount());

        tap(fragment, 105);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 150 is short of the 300 outstanding, so it is refused: a toast appears, PaidAmount stays
        // 0 and no visit starts.
        assertEquals("Total Outstanding:300.0", ((TextView) dialog.findViewById(R.id.totalOutstanding)).getText().toString());
        ((EditText) dialog.findViewById(R.id.amount)).setText("150");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_partial_payment_not_allowed), ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, paidAmount(), 0.001);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The dialog is opened again, and paying the full 300 records it and moves on to
        // VisitOutletActivity for outlet 105.
        tap(fragment, 105);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.amount)).setText("300");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300.0, paidAmount(), 0.001);
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitOutletActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(105, visit.getIntExtra("OutletID", 0));
    }

    private double paidAmount() {
        // TestSupport.one reads the single value this query returns for outlet 105, as a double.
        return TestSupport.one(db, "SELECT PaidAmount FROM tblCreditCustomers WHERE CustomerID = 105");
    }

    @Test
    public void geofenceRefusesCheckInOutOfRangeWithoutReason() {
        // The config sets a 100 m range and an empty check-in warning; reason 4 exists, but the
        // test never selects it.
        db.execSQL("INSERT INTO tblGeoFencingConfig (CheckInOption, CheckOutOption, Range, WarningMessageCheckIn) VALUES (3, 3, 100, '')");
        db.execSQL("INSERT INTO tblNoGeoFencingReasons (ReasonID, Description) VALUES (4, 'Outlet moved')");
        OutletListFragment fragment = start(homeIntent());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and Util.currentLocation is set after the page starts, so the tap below
        // measures from this point.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.8203);   // about 1.1 km north of the outlet
        here.setLongitude(90.4125);
        Util.currentLocation = here;

        tap(fragment, 101);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String distance = ((TextView) dialog.findViewById(R.id.distanceDeviation)).getText().toString();
        // 0.01 degrees of latitude is about 111 km × 0.01, near 1,112 m. The text must therefore
        // read 1,1xx with a grouping comma followed by "Meter", well past the 100 m range.
        assertTrue(distance, distance.matches("1,1\\d\\d(\\.\\d+)? Meter"));
        // Pressing OK with no reason chosen must keep the dialog open and start no visit.
        dialog.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select Reason!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newOutletRowSavesANewOutlet() {
        db.execSQL("INSERT INTO tblOutletEdit (Properties) VALUES ('New Customer Create')");
        // A second channel, Pharmacy, lets the spinner below pick index 1, which is saved as
        // ChannelID 2.
        db.execSQL("INSERT INTO tblChannel (ChannelID, Name, EditAllowed) VALUES (2, 'Pharmacy', 1)");
        OutletListFragment fragment = start(homeIntent());
        // The row tapped here carries outletId -1 rather than a seeded outlet, and tapping it
        // starts NewOutletActivity.
        tap(fragment, -1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewOutletActivity.class.getName(), intent.getComponent().getClassName());

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.75);
        fix.setLongitude(90.39);
        // The simulated fix at 23.75, 90.39 is where the saved outlet's Latitude of '23.75' comes
        // from.
        shadowOf(locationManager).simulateLocation(fix);

        // The activity is built from the very intent the list started, and the saved row is
        // expected on route 50, the Saturday section's route.
        NewOutletActivity newOutlet = Robolectric.buildActivity(NewOutletActivity.class, intent).setup().get();
        ((EditText) newOutlet.findViewById(R.id.new_outlet_name)).setText("Zeta Store");
        ((android.widget.Spinner) newOutlet.findViewById(R.id.new_outlet_channel)).setSelection(1);
        newOutlet.findViewById(R.id.new_outlet_save).performClick();
        assertEquals(0, count(db, "SELECT COUNT(*) FROM new_outlet"));   // owner and address are required

        ((EditText) newOutlet.findViewById(R.id.new_outlet_owner)).setText("Mr Zeta");
        ((EditText) newOutlet.findViewById(R.id.new_outlet_address)).setText("Road 1");
        ((EditText) newOutlet.findViewById(R.id.new_outlet_phone)).setText("01700000000");
        // With owner, address and phone filled in, one save writes exactly one unvisited
        // new_outlet row and closes the screen.
        newOutlet.findViewById(R.id.new_outlet_save).performClick();
        assertEquals(1, count(db, "SELECT COUNT(*) FROM new_outlet WHERE Description = 'Zeta Store' AND Owner = 'Mr Zeta'"
                + " AND ChannelID = 2 AND RouteID = 50 AND Latitude = '23.75' AND Visited = 0"));
        assertTrue(newOutlet.isFinishing());
    }
}
