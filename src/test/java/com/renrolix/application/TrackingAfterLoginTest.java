/*
 * Robolectric tests of login: the stored password opens the main navigation and starts location
 * tracking, while a denied fine location permission leads to a permission request and no tracking.
 * Each test starts from a fresh database holding one user row, with tracking stopped and the GPS
 * provider enabled. The login() helper types the password and clicks the button. Each test sets
 * the permission before calling it, because the outcome of the click depends on that permission.
 */
package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.lannelia.barikoitrace.LanneliaTrace;
import com.lannelia.barikoitrace.service.LanneliaTraceService;
import com.renrolix.TestSupport;
import com.renrolix.util.AESUtilsNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 3 and 5: the right password opens the main navigation and starts location tracking, which needs the location permission. */
@RunWith(RobolectricTestRunner.class)
public class TrackingAfterLoginTest {

    @Before
    public void setUp() throws Exception {
        // The single user row stores the password as AESUtilsNew.encryptToHex of the same "4321"
        // that login() types, so the typed and stored passwords agree.
        TestSupport.freshDatabase().execSQL(
                "INSERT INTO tblDSRBasic (DSRID, Name, MobileNo, Password, VisitDate) VALUES (7, 'Rahim', '01711000000', ?, '')",
                new Object[]{AESUtilsNew.encryptToHex("4321")});
        // LanneliaTrace is reached through static calls, so its tracking state can outlive a test;
        // stopping it here makes isLocationTracking start false in every test.
        LanneliaTrace.stopTracking();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on in both tests, so the location permission is the only condition that differs
        // between them.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Builds and sets up the login screen, enters the password and clicks login, returning the
     * activity so callers can inspect what it started or requested.
     */
    private LoginPageActivity login() {
        LoginPageActivity activity = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.passwordET)).setText("4321");
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    @Test
    public void rightPasswordOpensMainNavigationAndStartsTracking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginPageActivity login = login();
        assertTrue(LanneliaTrace.isLocationTracking());
        assertEquals(LanneliaTraceService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The start of MainNavigationActivity is only checked after the main looper is advanced by
        // 400 ms, so work posted with a delay inside that window has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());
        // Login finishes itself after handing over, so Back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutLocationPermissionLoginAsksForItAndDoesNotTrack() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginPageActivity activity = login();
        assertFalse(LanneliaTrace.isLocationTracking());
        // The request code must be LanneliaTrace's own constant, which is how the permission
        // result would be routed back to the tracking library.
        assertEquals(LanneliaTrace.REQUEST_LOCATION_PERMISSION,
                shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
