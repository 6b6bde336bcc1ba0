/*
 * Robolectric tests of the outlet edit screen, run against a fresh test database seeded with
 * outlet 11 in channel 5, three surrounding-environment items and three rows in tblOutletEdit
 * naming the fields that may change. Most tests open OutletEditActivity straight from an intent
 * carrying outlet 11, change widgets and press Save. They then read tblOutlet and
 * tblOutletExtendedProperties through the same database handle to see what was written or left
 * alone. The last two tests reach the edit screen through MainNavigationActivity's outlet edit
 * list by a synthetic tap. They hand the edit screen's result back to that list to check that it
 * redraws.
 */
package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.TestSupport;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Jobs 16 and 33: editing an outlet's fields that tblOutletEdit allows, from the outlet edit list. */
@RunWith(RobolectricTestRunner.class)
public class OutletEditScreenTest {
    /**
     * Database handle from TestSupport; setUp seeds it and the tests query it directly to check
     * what the screens saved.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.freshDatabaseWithRep();
        // Channel 5, which outlet 11 belongs to, is marked EditAllowed.
        db.execSQL("INSERT INTO tblChannel (ChannelID, Name, EditAllowed) VALUES (5, 'Grocery', 1)");
        // IsModified starts at 0 so a save can be seen setting it to 1; 'Old Name' is the
        // Description a refused save must leave in place.
        db.execSQL("INSERT INTO tblOutlet (OutletID, ChannelID, RouteID, Code, Description, Owner, Address, Phone, IsNew, IsModified, Visited)"
                + " VALUES (11, 5, 1, 'C11', 'Old Name', 'Karim', 'Road 1', '01711111111', 0, 0, 0)");
        // Two items of PropertyType 1 and one of type 2; the first test expects grid position 1 to
        // be stored as item 32 of type 1.
        db.execSQL("INSERT INTO tblOutletExtendedPropertyType (PropertyType, ItemID, Name) VALUES (1, 31, 'School'), (1, 32, 'Market'), (2, 41, 'Students')");
        // Owner is not in this list, and the first test expects the owner field to be disabled.
        db.execSQL("INSERT INTO tblOutletEdit (Properties) VALUES ('Outlet Name'), ('ContactNo'), ('Surrounding Environment')");
        // Fine location is granted before any activity is built, so the screens find it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Environment.isExternalStorageManager reads the first external storage folder.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
    }

    /**
     * Sends outlet 11 as read back from the database, with SHOW_SHOP_CLOSED off; setup() drives
     * the activity through create, start and resume.
     */
    private ActivityController<OutletEditActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutletEditActivity.class);
        intent.putExtra(OutletEditActivity.KEY_EDITABLE_OUTLET, DatabaseQueryUtil.getOutlet(RuntimeEnvironment.getApplication(), 11));
        intent.putExtra("SHOW_SHOP_CLOSED", false);
        return Robolectric.buildActivity(OutletEditActivity.class, intent).setup();
    }

    /**
     * Columns are Description (0), Phone (1) and IsModified (2); the cursor is already on the row
     * and the caller must close it.
     */
    private Cursor outletRow() {
        Cursor c = db.rawQuery("SELECT Description, Phone, IsModified FROM tblOutlet WHERE OutletID = 11", null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void savedEditMarksTheOutletModifiedWithItsSurroundings() {
        OutletEditActivity activity = start().get();
        EditText owner = activity.findViewById(R.id.owner);
        assertFalse("only the fields tblOutletEdit allows are editable", owner.isEnabled());
        ((EditText) activity.findViewById(R.id.description)).setText("New Name");
        // The isChecked flag is set on the adapter's item object rather than by a tap, so Save has
        // to read the ticked state from that object.
        android.widget.GridView grid = activity.findViewById(R.id.gridView1);
        ((com.renrolix.entities.SurroundingEnvironment) grid.getAdapter().getItem(1)).isChecked = true;

        activity.findViewById(R.id.btnSave).performClick();

        // A good save finishes the screen with RESULT_OK, renames the outlet and flags it
        // modified.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Cursor c = outletRow();
        assertEquals("New Name", c.getString(0));
        assertEquals(1, c.getInt(2));
        c.close();
        // Exactly one property row is expected: the ticked item 32 of type 1, not the unticked 31
        // or the type 2 item 41.
        Cursor ep = db.rawQuery("SELECT EPID, PropertyType FROM tblOutletExtendedProperties WHERE OutletID = 11", null);
        assertTrue(ep.moveToFirst());
        assertEquals(32, ep.getInt(0));
        assertEquals(1, ep.getInt(1));
        assertEquals(1, ep.getCount());
        ep.close();
    }

    @Test
    public void savedEditKeepsTheOutletsStoredSegment() {
        // A third property type, with item 52 already stored for outlet 11, which the grid edit is
        // expected not to remove.
        db.execSQL("INSERT INTO tblOutletExtendedPropertyType (PropertyType, ItemID, Name) VALUES (3, 51, 'Gold'), (3, 52, 'Silver')");
        db.execSQL("INSERT INTO tblOutletExtendedProperties (EPID, OutletID, PropertyType) VALUES (52, 11, 3)");
        OutletEditActivity activity = start().get();
        android.widget.GridView grid = activity.findViewById(R.id.gridView1);
        ((com.renrolix.entities.SurroundingEnvironment) grid.getAdapter().getItem(1)).isChecked = true;

        activity.findViewById(R.id.btnSave).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A count of 1 means saving the type 1 choice left the stored type 3 row in place.
        assertEquals(1, TestSupport.count(db, "SELECT COUNT(*) FROM tblOutletExtendedProperties WHERE OutletID = 11 AND PropertyType = 3 AND EPID = 52"));
    }

    @Test
    public void shortContactNumberIsRefusedAndNothingSaved() {
        // "0171" has 4 digits against the 11 of the seeded number.
        OutletEditActivity activity = start().get();
        ((EditText) activity.findViewById(R.id.contact)).setText("0171");

        activity.findViewById(R.id.btnSave).performClick();

        // The refused save keeps the screen open, shows the toast and leaves Description and
        // IsModified as seeded.
        assertFalse(activity.isFinishing());
        assertEquals("Contact no missing", ShadowToast.getTextOfLatestToast());
        Cursor c = outletRow();
        assertEquals("Old Name", c.getString(0));
        assertEquals(0, c.getInt(2));
        c.close();
    }

    /** Opens the outlet edit list and taps its first outlet; the intent it starts. */
    private Intent tapFirstOutlet(MainNavigationActivity main) {
        // Pending main-looper work runs before and after switching entries, so the list is
        // populated before its first row is read.
        TestSupport.idle();
        main.selectEntry(MainNavigationActivity.NAV_OUTLET_EDIT);
        TestSupport.idle();
        RecyclerView list = main.findViewById(R.id.list);
        View row = list.getChildAt(0);
        // The tap lands in the middle of the first row, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap; the activity it starts is
        // only recorded by the shadow, not launched.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void outletEditListOpensTheTappedOutlet() {
        Intent next = tapFirstOutlet(Robolectric.buildActivity(MainNavigationActivity.class).setup().get());
        assertEquals(OutletEditActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row carries outlet 11 and turns the shop-closed option off.
        assertEquals(11, ((Outlet) next.getSerializableExtra(OutletEditActivity.KEY_EDITABLE_OUTLET)).outletId);
        assertFalse(next.getBooleanExtra("SHOW_SHOP_CLOSED", true));
    }

    @Test
    public void outletEditListShowsTheSavedNameOnReturn() {
        // granted, so no permission request of the home page waits for a result ahead of the edit
        TestSupport.grantPermissions();
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        Intent next = tapFirstOutlet(main);
        // The edit screen is built from the intent the list fired, so it edits the outlet the list
        // passed.
        OutletEditActivity edit = Robolectric.buildActivity(OutletEditActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.description)).setText("New Name");
        android.widget.GridView grid = edit.findViewById(R.id.gridView1);
        ((com.renrolix.entities.SurroundingEnvironment) grid.getAdapter().getItem(1)).isChecked = true;
        edit.findViewById(R.id.btnSave).performClick();

        // Delivers the edit screen's result to the list as onActivityResult would, after which the
        // first row is expected to show the new name.
        shadowOf(main).receiveResult(next, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TestSupport.idle();

        RecyclerView list = main.findViewById(R.id.list);
        assertEquals("New Name", TestSupport.text(list.getChildAt(0), R.id.outlet_edit_name));
    }
}
