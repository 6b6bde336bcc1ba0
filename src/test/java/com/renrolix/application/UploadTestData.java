/*
 * Builds the shared day that the upload-area tests start from, and offers helpers for driving the
 * main navigation. freshDay starts the local BackOfficeServer and takes a fresh database from
 * TestSupport. It then inserts one rep, one section, three SKUs with stock, three outlets, two
 * orders and their items, and returns the database so tests can query what the screens save. idle
 * advances the main looper, and open and shown use it to let the navigation settle between
 * building the activity, picking a drawer entry and reading the fragment that is shown.
 */
package com.renrolix.application;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.renrolix.TestSupport;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The day the upload-area tests put in: a rep, a section of three outlets, two orders, a challan. */
final class UploadTestData {
    static final String MOBILE = "01711000001";
    static final String PASSWORD = "5CEC9A3E37A0FFAF1259386FC2F7F614";
    /**
     * Today's date as dd-MM-yyyy, computed once when the class is initialised. The rep's VisitDate
     * and both orders' OrderDate use it, so the rows fall on the day the test runs.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());

    private UploadTestData() {
    }

    static SQLiteDatabase freshDay() throws Exception {
        // The server is started before the database is built, so it is already running when a test
        // first calls freshDay.
        com.renrolix.stub.BackOfficeServer.startLocal();
        SQLiteDatabase db = TestSupport.freshDatabase();
        // the stand-in's first rep, with the password as registration stores it
        db.execSQL("INSERT INTO tblDSRBasic (DSRID, Name, SectionID, MobileNo, Password, VisitDate, dailyNondaily, chalanId, SalesPointID)"
                + " VALUES (101, 'Rep', 1, '" + MOBILE + "', '" + PASSWORD + "', ?, 0, 5001, 11)", new Object[]{TODAY});
        // OrderColDay is today's English weekday name, so the section matches whatever day the
        // test runs.
        db.execSQL("INSERT INTO tblSection (SectionID, Title, OrderColDay, RouteID) VALUES (1, 'Sec A', ?, 10)",
                new Object[]{new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date())});
        db.execSQL("INSERT INTO tblBrand (BrandID, Name, SeqID) VALUES (1, 'Alpha', 1), (2, 'Beta', 2)");
        db.execSQL("INSERT INTO tblSKU (SKUID, Title, ShortName, BrandID, PcsRate, ProductType, PositionValue) VALUES"
                + " (101, 'Alpha 20', 'ALP20', 1, 10, 'Cigarette', 1), (102, 'Beta 10', 'BET10', 2, 5, 'Cigarette', 2),"
                + " (103, 'Lighter', 'LGT', 2, 20, 'Other', 3)");
        // Opening stock is 500, 300 and 50 pieces. The logistics settlement expects SKU 101's 500
        // less the 100 pieces sold in order 1.
        db.execSQL("INSERT INTO tblStock (skuId, skuCount, flag) VALUES (101, 500, 0), (102, 300, 0), (103, 50, 0)");
        // Outlets 1 and 2 are marked visited, and each has an order below. Outlet 3 is left
        // unvisited.
        db.execSQL("INSERT INTO tblOutlet (OutletID, RouteID, Description, Code, Address, ChannelID, Visited) VALUES"
                + " (1, 10, 'Shop One', 'C1', 'Addr 1', 1, 1), (2, 10, 'Shop Two', 'C2', 'Addr 2', 1, 1), (3, 10, 'Shop Three', 'C3', 'Addr 3', 1, 0)");
        // Both orders are fully collected with no due: 1200 and 300, giving 1500 in all. The
        // finance settlement reads this as its received amount.
        db.execSQL("INSERT INTO tblOrder (OrderNo, OutletID, SectionID, MemoNo, OrderDate, OrderTotal, orderDue, orderCollected, TopUpValue,"
                + " Visited, StartTime, EndTime) VALUES"
                + " (1, 1, 1, 'M1', ?, 1200, 0, 1200, 0, 1, '2026-12-17T10:00:00', '2026-12-17T10:04:00'),"
                + " (2, 2, 1, 'M2', ?, 300, 0, 300, 0, 1, '2026-12-17T11:00:00', '2026-12-17T11:02:00')", new Object[]{TODAY, TODAY});
        // The line totals follow each SKU's PcsRate: 100 x 10 + 10 x 20 = 1200 for order 1, and 60
        // x 5 = 300 for order 2. These match the order totals above.
        db.execSQL("INSERT INTO tblOrderItem (OrderNo, OutletID, SKUID, BrandID, Piece, Total) VALUES"
                + " (1, 1, 101, 1, 100, 1000), (1, 1, 103, 2, 10, 200), (2, 2, 102, 2, 60, 300)");
        return db;
    }

    /**
     * Runs tasks posted to the main looper that fall due within the next 100 ms of simulated time.
     * Anything scheduled later stays pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens a drawer entry of the main navigation, as the rep does. */
    static MainNavigationActivity open(int entry) {
        // The main looper is idled before the entry is picked, so that work posted during setup
        // has run first.
        MainNavigationActivity activity = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        idle();
        // A second idle after the selection lets the fragment transaction it starts complete
        // before the caller looks at content_frame.
        activity.selectEntry(entry);
        idle();
        return activity;
    }

    static Fragment shown(MainNavigationActivity activity) {
        // Returns whatever fragment currently occupies content_frame, or null if none has been
        // added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
