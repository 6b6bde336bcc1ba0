/*
 * Checks the travel bill screen on top of the fresh day. fill types the route, distance and
 * amount, picks a location and a transport, gives the amount field the focus, and presses save.
 * Each test then counts rows in tblEmployeeBilling. Fine location permission is granted before the
 * activity is built, so the screen starts with that permission already held.
 */
package com.renrolix.application;

import static com.renrolix.application.UploadTestData.idle;
import static com.renrolix.TestSupport.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 38: the travel bill is saved to tblEmployeeBilling; an invalid one is not. */
@RunWith(RobolectricTestRunner.class)
public class UploadTravelBillTest {
    private SQLiteDatabase db;
    private NewEmployeeBillingActivity activity;

    @Before
    public void setUp() throws Exception {
        db = UploadTestData.freshDay();
        // The permission has to be granted before the activity is built, because setup() runs its
        // creation at once.
        shadowOf((Application) org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(NewEmployeeBillingActivity.class).setup().get();
    }

    private void fill(String amount) {
        ((EditText) activity.findViewById(R.id.startpoint)).setText("Depot");
        ((EditText) activity.findViewById(R.id.endpoint)).setText("Market");
        ((EditText) activity.findViewById(R.id.distance)).setText("12");
        ((EditText) activity.findViewById(R.id.amount)).setText(amount);
        ((Spinner) activity.findViewById(R.id.spnlocation)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spnTransport)).setSelection(2);
        // Lets the spinner selections be delivered on the main looper before the save button is
        // pressed.
        idle();
        // the field last typed in holds the focus, as on the phone
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.amount));
        // Save acts on what fill has entered. An empty amount is passed straight through, so the
        // no-amount test uses the same path.
        activity.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void travelBillSaved() {
        fill("150");
        // EmployeeID 101 is the DSRID of the rep that freshDay inserts. Location 1 and transport 2
        // are expected after picking spinner positions 1 and 2 in fill.
        assertEquals(1, (int) one(db, "SELECT COUNT(*) FROM tblEmployeeBilling WHERE BillingID = 1 AND EmployeeID = 101 AND LocationID = 1"
                + " AND TransportID = 2 AND BillingAmount = 150 AND StartPoint = 'Depot' AND UploadStatus = 0"));
        // A saved bill also closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void travelBillWithoutAmountIsNotSaved() {
        fill("");
        // With an empty amount, nothing at all reaches the table, not even a partial row.
        assertEquals(0, (int) one(db, "SELECT COUNT(*) FROM tblEmployeeBilling"));
    }
}
