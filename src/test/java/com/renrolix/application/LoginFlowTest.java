/*
 * Tests the way into the app, against the local BackOfficeServer started once for the class: the
 * launcher handing over to login, registration through the sign-up link, password login and QR
 * login. Every test begins on a fresh database, so there is no rep until a test registers one. The
 * helpers chain in order. openRegister walks login's sign-up dialogs and register fills and
 * submits the form. registeredLogin runs both and opens the login screen that registration starts.
 * loginWith submits a password and returns whatever screen that started.
 */
package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renrolix.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renrolix.TestSupport;
import com.renrolix.database.ConnectionContext;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.User;
import com.renrolix.stub.BackOfficeServer;
import com.renrolix.util.AESUtilsNew;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Start, registration, password and QR login, against the back-office stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    static final String MOBILE = "01711000001";
    /**
     * The pair the tests register and log in with. The server accepts it, while a different
     * password such as 9999 is refused.
     */
    static final String PASSWORD = "1234";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for all tests of the class.
        BackOfficeServer.startLocal();
    }

    @Before
    public void freshInstall() throws Exception {
        // Drops the database singleton so that no rep from an earlier test remains.
        TestSupport.freshDatabase();
    }

    /** Opens registration the way the app does: login's sign-up link, Yes, the number 197109. */
    static RegisterPageActivity openRegister(LoginPageActivity login) {
        login.findViewById(R.id.linkSignupLL).performClick();
        // The sign-up link asks first, and its positive button leads on to a second dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the second dialog show before it is taken as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.input_number)).setText("197109");
        // Enters the number these tests give the confirm dialog, then presses its OK button.
        confirm.findViewById(R.id.ok_button).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterPageActivity.class.getName(), next.getComponent().getClassName());
        // Checks that registration was started and builds it from that same intent, so it gets the
        // extras login put in.
        return Robolectric.buildActivity(RegisterPageActivity.class, next).setup().get();
    }

    static void register(RegisterPageActivity register, String mobile, String password) {
        ((EditText) register.findViewById(R.id.mobileNoET)).setText(mobile);
        ((EditText) register.findViewById(R.id.registerPasswordET)).setText(password);
        // Submits the form. The server's reply is handled away from this call, so callers wait for
        // its effect.
        register.findViewById(R.id.registerBtn).performClick();
    }

    static LoginPageActivity registeredLogin() throws Exception {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        RegisterPageActivity register = openRegister(login);
        register(register, MOBILE, PASSWORD);
        // Registration finishes on success. waitFor idles the main looper so the reply's callback
        // can run.
        waitFor(register::isFinishing);
        // Login is rebuilt from the intent that registration started.
        return Robolectric.buildActivity(LoginPageActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
    }

    private static Intent loginWith(LoginPageActivity login, String password) {
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // Gives the login check 400 ms of looper time. A null return means no screen was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void launcherLeadsToLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher is the download screen, which goes straight on to login and
        // finishes.
        assertEquals(ApplicationDownloadActivity.class.getName(), launch.getComponent().getClassName());
        ApplicationDownloadActivity start = Robolectric.buildActivity(ApplicationDownloadActivity.class, launch).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, next).setup().get();
        assertTrue(((TextView) login.findViewById(R.id.versionNoTV)).getText().toString().startsWith("Version"));
        assertEquals("Click to Scan and Login", ((TextView) login.findViewById(R.id.linkScanTv)).getText().toString());
        assertNotNull(login.findViewById(R.id.passwordET));
        // a fresh install has no rep: an empty user, not null
        assertEquals("", DatabaseQueryUtil.getUser(login).mobile_No);
    }

    @Test
    public void registerStoresTheRepAndReturnsToLogin() throws Exception {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        RegisterPageActivity register = openRegister(login);
        register(register, MOBILE, PASSWORD);
        waitFor(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(LoginPageActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        User user = DatabaseQueryUtil.getUser(register);
        assertEquals(MOBILE, user.mobile_No);
        assertEquals(AESUtilsNew.encryptToHex(PASSWORD), user.password);
        // On success the rep is stored with the password kept as AESUtilsNew hex and with the rep
        // id 101 that comes back from the server.
        assertEquals(101, user.srId);
        // login finishes on RESULT_OK from registration
        shadowOf(login).receiveResult(new Intent(login.getApplicationContext(), RegisterPageActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithWrongPasswordIsRefusedAndStays() throws Exception {
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        RegisterPageActivity register = openRegister(login);
        register(register, MOBILE, "9999");
        // Polls until the latest toast shows the server's refusal text.
        waitFor(() -> BackOfficeServer.REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // The screen stays open and no rep is stored.
        assertEquals("", DatabaseQueryUtil.getUser(register).mobile_No);
    }

    @Test
    public void loginRefusesAWrongAndAnEmptyPassword() throws Exception {
        LoginPageActivity login = registeredLogin();
        // A wrong password starts no screen, shows the login failed toast and leaves the button
        // enabled for another try.
        assertNull(loginWith(login, "4321"));
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(((Button) login.findViewById(R.id.loginBtn)).isEnabled());

        // An empty password is refused the same way, and login does not finish.
        assertNull(loginWith(login, ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void writesStillLandAfterALoginAttempt() throws Exception {
        LoginPageActivity login = registeredLogin();
        // a refused attempt reads the stored password too, and nothing reopens the database after it
        assertNull(loginWith(login, "4321"));

        ConnectionContext conn = ConnectionContext.getInstance(login);
        assertTrue(conn.Insert("tblErrorLog", "Response", new String[]{"x"}) > 0);
        // Insert is expected to return a positive row id, and Update the number of changed rows,
        // here 1.
        assertEquals(1, conn.Update("tblErrorLog", "Response", new String[]{"y"}, "Response = ?", new String[]{"x"}));
        Cursor c = conn.Select("SELECT Response FROM tblErrorLog");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Reading the row back shows that the update reached the stored table.
        assertEquals("y", c.getString(0));
        c.close();
    }

    @Test
    public void qrLoginWithTheRepsCodeOpensMainNavigation() throws Exception {
        LoginPageActivity login = registeredLogin();
        login.findViewById(R.id.linkScanTv).performClick();
        // The scan link starts the barcode screen.
        Intent scan = shadowOf(login).getNextStartedActivity();
        assertEquals(BarCodeActivity.class.getName(), scan.getComponent().getClassName());

        BarCodeActivity barCode = Robolectric.buildActivity(BarCodeActivity.class, scan).setup().get();
        // Gives the scanner a QR result in the form mobile~password, the form the scan is read in.
        barCode.handleResult(new Result(MOBILE + "~" + PASSWORD, null, null, BarcodeFormat.QR_CODE));
        assertTrue(barCode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(barCode).getResultCode());

        // Delivers the scanner's result intent to login, as if returning from the scan.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, shadowOf(barCode).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A mobile and password that match the registered rep lead to main navigation.
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrLoginForAnotherMobileIsRefused() throws Exception {
        LoginPageActivity login = registeredLogin();
        login.findViewById(R.id.linkScanTv).performClick();
        Intent scan = shadowOf(login).getNextStartedActivity();
        // A QR_RESPONSE for a mobile other than the registered one, passed to login directly.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("QR_RESPONSE", "01711000002~5678"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(login.getString(R.string.invalid_user), ShadowToast.getTextOfLatestToast());
        // It is refused with the invalid user toast, and no screen is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
