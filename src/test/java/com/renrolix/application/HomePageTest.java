/*
 * Checks the main navigation screen after login. It covers the day's home figures from orders,
 * outlets and stock, how the section is chosen from the visit date or the weekday, the day end,
 * and the database backup entry. Each test starts from a fresh database with two sections, whose
 * order days are yesterday's and today's weekday names, plus three stock rows. It then inserts the
 * rep through startHome with the visit date and section it needs and reads the screen's text
 * views. Dates are made at run time, so the figures follow the real current day.
 */
package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renrolix.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.renrolix.TestSupport;
import com.renrolix.stub.BackOfficeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Jobs 6 and 27: the home figures and the day end, in the main navigation after login. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private SQLiteDatabase db;
    /**
     * The day format compared with the screen's date and with OrderDate. The English locale keeps
     * it the same on any machine.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * The full English weekday name, the form the OrderColDay values are written in.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    private String today, yesterday;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.freshDatabase();
        TestSupport.grantPermissions();
        Calendar c = Calendar.getInstance();
        today = dateFormat.format(c.getTime());
        String todayName = dayFormat.format(c.getTime());
        c.add(Calendar.DATE, -1);
        yesterday = dateFormat.format(c.getTime());
        // One calendar gives today and then, one day back, yesterday, so each date agrees with its
        // weekday name even across a month or year end.
        String yesterdayName = dayFormat.format(c.getTime());
        // section 1 (route 10) is yesterday's, section 2 (route 20) today's
        db.execSQL("INSERT INTO tblSection (SectionID, Title, OrderColDay, RouteID) VALUES (1, 'North', ?, 10), (2, 'South', ?, 20)",
                new Object[]{yesterdayName, todayName});
        // The stock rows that the sticks figures below are read against, together with the order
        // items.
        db.execSQL("INSERT INTO tblStock (skuId, skuCount, flag) VALUES (1, 100, 0), (2, 50, 1), (3, 30, 2)");
    }

    private MainNavigationActivity startHome(String visitDate, int sectionId) {
        db.execSQL("INSERT INTO tblDSRBasic (DSRID, Name, MobileNo, SectionID, target, dailyNondaily, VisitDate)"
                + " VALUES (7, 'Rahim', '01711000000', ?, 5000, 1, ?)", new Object[]{sectionId, visitDate});
        // Inserts rep 7 with a target of 5000 and the given visit date and section, then starts
        // the screen with an empty VisitDate extra.
        MainNavigationActivity activity = Robolectric.buildActivity(MainNavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainNavigationActivity.class).putExtra("VisitDate", "")).setup().get();
        // Runs the work the screen posts while starting, so the figures are filled in before they
        // are read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void homeShowsTodaysFiguresFromTheOrdersOutletsAndStock() {
        // Route 20 has four outlets and two of them are visited. Outlet 11 is on route 10, the
        // other section's route, and must not count.
        db.execSQL("INSERT INTO tblOutlet (OutletID, RouteID, Visited) VALUES (21, 20, 1), (22, 20, 1), (23, 20, 0), (24, 20, 0), (11, 10, 0)");
        // Orders 1 and 2 are today's on section 2. Order 3 carries an old date, so its amounts
        // must stay out of the day's figures.
        db.execSQL("INSERT INTO tblOrder (OrderNo, OutletID, SectionID, OrderDate, OrderTotal, orderDue, orderCollected) VALUES"
                + " (1, 21, 2, ?, 1200, 300, 900), (2, 22, 2, ?, 800, 0, 800), (3, 23, 2, '01-01-2020', 999, 50, 949)",
                new Object[]{today, today});
        db.execSQL("INSERT INTO tblOrderItem (OrderNo, OutletID, SKUID, Piece) VALUES (1, 21, 1, 10), (1, 21, 2, 20), (2, 22, 1, 5), (3, 23, 1, 7)");

        MainNavigationActivity activity = startHome(today, 2);

        assertEquals("Rahim", text(activity, R.id.user_name));
        assertEquals("South", text(activity, R.id.section_name));
        assertEquals(today, text(activity, R.id.date_value));
        assertEquals("5,000.00", text(activity, R.id.todays_target_value));
        // The two orders of today add up: 1200 + 800 = 2000. The remaining figure is 5000 - 2000 =
        // 3000, collected is 900 + 800 = 1700 and due is 300 + 0 = 300.
        assertEquals("2,000.00", text(activity, R.id.todays_order_value));
        assertEquals("3,000.00", text(activity, R.id.remaining_value));
        assertEquals("1,700.00", text(activity, R.id.tvCollected));
        assertEquals("300.00", text(activity, R.id.tvTotalDue));
        assertEquals("150", text(activity, R.id.tvTotalSticks));
        assertEquals("42", text(activity, R.id.tvRemainingSticks));
        // two of route 20's four outlets ordered today, two are visited
        assertEquals("50.0%", text(activity, R.id.tvStrikeRate));
        assertEquals("2/4", text(activity, R.id.tvVisitedOutletCount));
        assertEquals("Rahim", text(activity, R.id.nav_user_name));
    }

    @Test
    public void homeStartsForAVisitDateItCannotReadAndShowsTodaysSection() {
        // The visit date is not in dd-MM-yyyy form, and the screen must still start rather than
        // fail while reading it.
        MainNavigationActivity activity = startHome("05/01/2024", 2);

        assertEquals("Rahim", text(activity, R.id.user_name));
        // a visit date not in dd-MM-yyyy: the section is picked by today's weekday
        assertEquals("South", text(activity, R.id.section_name));
    }

    @Test
    public void dayEndMovesTheVisitDateResetsTheSectionAndUnvisitsEveryOutlet() {
        // Three visited outlets across both routes. The day end is expected to clear Visited on
        // every one of them.
        db.execSQL("INSERT INTO tblOutlet (OutletID, RouteID, Visited) VALUES (11, 10, 1), (12, 10, 1), (21, 20, 1)");
        // Starts on section 1, whose order day is yesterday, with yesterday as the visit date.
        MainNavigationActivity activity = startHome(yesterday, 1);
        assertEquals("North", text(activity, R.id.section_name));

        // yesterday's visit date: the order button offers the day end, which asks once more
        activity.findViewById(R.id.order_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the first dialog's click run and show the confirmation before that is fetched as
        // the latest dialog.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Cursor c = db.rawQuery("SELECT VisitDate, SectionID FROM tblDSRBasic", null);
        assertTrue(c.moveToFirst());
        assertEquals(today, c.getString(0));
        // After the day end, the rep row holds today's date and section 2, the section whose order
        // day is today's weekday.
        assertEquals(2, c.getInt(1));
        c.close();
        c = db.rawQuery("SELECT COUNT(*) FROM tblOutlet WHERE Visited <> 0", null);
        c.moveToFirst();
        // No outlet stays visited.
        assertEquals(0, c.getInt(0));
        c.close();
        assertEquals("South", text(activity, R.id.section_name));
        // The home screen shows the new section and date without being restarted.
        assertEquals(today, text(activity, R.id.date_value));
    }

    @Test
    public void backupEntrySendsTheDatabaseToTheBackOffice() throws Exception {
        // Starts the local BackOfficeServer that the backup is uploaded to.
        BackOfficeServer.startLocal();
        // Removing every section, together with section 0 below, leaves the screen without the
        // day's data, the state in which only two drawer entries show.
        db.execSQL("DELETE FROM tblSection");
        MainNavigationActivity activity = startHome(today, 0);
        // before the day's data is downloaded the drawer offers home and the backup only
        assertEquals(Arrays.asList(MainNavigationActivity.NAV_HOME, MainNavigationActivity.NAV_DB_BACKUP), activity.getVisibleEntries());

        ListView navList = activity.findViewById(R.id.nav_list);
        // Position 1 of the two visible entries is the backup.
        navList.performItemClick(null, 1, 1);

        // The upload runs off the main thread, so the test polls until a non-empty db upload file
        // appears.
        TestSupport.waitFor(() -> TestSupport.lastUpload("db") != null && TestSupport.lastUpload("db").length() > 0);
        File sent = TestSupport.lastUpload("db");
        // The uploaded file's name carries the rep's mobile number followed by an underscore.
        assertTrue("the database reached the back office", sent.getName().contains("01711000000_"));
        byte[] head = Arrays.copyOf(Files.readAllBytes(sent.toPath()), 15);
        // A SQLite database file begins with the 15 characters SQLite format 3, so this shows a
        // real database file was sent.
        assertEquals("SQLite format 3", new String(head, "US-ASCII"));
        // the copy sent is deleted once the upload has answered
        TestSupport.waitFor(() -> activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".sql")).length == 0);
        // Deletes the upload so a later lastUpload call does not pick it up.
        sent.delete();
    }
}
