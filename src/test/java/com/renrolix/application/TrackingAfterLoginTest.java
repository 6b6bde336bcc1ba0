package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;

import com.lannelia.barikoitrace.LanneliaTrace;
import com.lannelia.barikoitrace.service.LanneliaTraceService;
import com.renrolix.database.ConnectionContext;
import com.renrolix.util.AESUtilsNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Job 5: location tracking starts with a successful login and needs the location permission. */
@RunWith(RobolectricTestRunner.class)
public class TrackingAfterLoginTest {

    @Before
    public void setUp() throws Exception {
        Field f = ConnectionContext.class.getDeclaredField("connectionContext");
        f.setAccessible(true);
        f.set(null, null);
        ConnectionContext.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO tblDSRBasic (DSRID, Name, MobileNo, Password, VisitDate) VALUES (7, 'Rahim', '01711000000', ?, '')",
                new Object[]{AESUtilsNew.encryptToBase64("4321")});
        LanneliaTrace.stopTracking();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private LoginPageActivity login() {
        LoginPageActivity activity = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.passwordET)).setText("4321");
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    @Test
    public void loginStartsTheTrackingService() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login();
        assertTrue(LanneliaTrace.isLocationTracking());
        assertEquals(LanneliaTraceService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutLocationPermissionLoginAsksForItAndDoesNotTrack() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginPageActivity activity = login();
        assertFalse(LanneliaTrace.isLocationTracking());
        assertEquals(LanneliaTrace.REQUEST_LOCATION_PERMISSION,
                shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
