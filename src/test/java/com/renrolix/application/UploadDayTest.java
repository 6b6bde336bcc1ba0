/*
 * Robolectric tests of the day-end upload started from Home. In setUp, every outlet is marked
 * visited and a no-order visit with a reason is added for the third outlet. The upload() helper
 * opens Home, clears earlier dialogs, picks the upload menu item and confirms. An accepted upload
 * is seen by tblStock emptying. The test then reads the newest "sales" request file through
 * TestSupport.lastUpload and waits for a new "survey" file. A refused upload writes one
 * tblErrorLog row and keeps the stock, and with an unvisited outlet no confirmation dialog appears
 * at all.
 */
package com.renrolix.application;

import static com.renrolix.TestSupport.one;
import static com.renrolix.application.UploadTestData.open;
import static com.renrolix.application.UploadTestData.shown;
import static com.renrolix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrolix.TestSupport;
import com.renrolix.stub.BackOfficeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 26: the day is uploaded from Home to the back-office stand-in once every outlet is visited. */
@RunWith(RobolectricTestRunner.class)
public class UploadDayTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // The fresh day holds three stock rows, which the refused and unvisited tests expect to
        // remain.
        db = UploadTestData.freshDay();
        // the visit of the third outlet: no order, a reason
        db.execSQL("UPDATE tblOutlet SET Visited = 1");
        // OrderTotal 0 and NotordCoz 2 make this a visit without a sale; it still takes part in
        // the upload as a third order row.
        db.execSQL("INSERT INTO tblOrder (OrderNo, OutletID, SectionID, MemoNo, OrderDate, OrderTotal, orderDue, orderCollected, TopUpValue,"
                + " Visited, NotordCoz) VALUES (3, 3, 1, 'M3', ?, 0, 0, 0, 0, 1, 2)", new Object[]{UploadTestData.TODAY});
    }

    /**
     * Drives the upload as a user would: Home, the upload menu item, then Yes on the confirmation.
     * It fails at once if no confirmation is shown.
     */
    private void upload() {
        MainNavigationActivity activity = open(MainNavigationActivity.NAV_HOME);
        // Clearing earlier dialogs makes getLatestDialog refer only to a dialog raised by this
        // menu action.
        ShadowAlertDialog.reset();
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.upload_number));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("upload confirmation", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void acceptedUploadSendsTheInvoicesAndClearsTheStock() throws Exception {
        // The newest files are captured first, so the test can tell that a new request file was
        // written rather than reading one left by an earlier run.
        File before = TestSupport.lastUpload("sales");
        File surveyBefore = TestSupport.lastUpload("survey");
        upload();
        // An empty tblStock is the sign that the upload was accepted, so the test waits for it
        // before it reads the request.
        waitFor(() -> one(db, "SELECT COUNT(*) FROM tblStock") == 0);
        File sent = TestSupport.lastUpload("sales");
        assertNotNull(sent);
        assertEquals(false, sent.equals(before));
        JsonObject request = JsonParser.parseString(new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // The request carries its payload as a JSON string in its "data" field, so it is parsed a
        // second time to reach the arrays.
        JsonObject data = JsonParser.parseString(request.get("data").getAsString()).getAsJsonObject();
        JsonArray invoices = data.getAsJsonArray("SalesInvoice");
        // Three invoices are expected once the no-order visit from setUp is included; the first
        // has a total of 1200.
        assertEquals(3, invoices.size());
        assertEquals(1200.0, invoices.get(0).getAsJsonObject().get("OrderTotal").getAsDouble(), 0.001);
        assertEquals(3, data.getAsJsonArray("SalesInvoiceItems").size());
        assertEquals(0, (int) one(db, "SELECT COUNT(*) FROM tblErrorLog"));
        // The survey upload follows the sales upload, so the test waits for a survey file that
        // differs from the one captured before.
        waitFor(() -> TestSupport.lastUpload("survey") != null && !TestSupport.lastUpload("survey").equals(surveyBefore));
        JsonObject survey = JsonParser.parseString(new String(Files.readAllBytes(TestSupport.lastUpload("survey").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(5001, survey.get("challanId").getAsInt());
    }

    @Test
    public void refusedUploadIsLoggedAndKeepsTheStock() throws Exception {
        // A wrong stored password makes the server refuse the upload.
        db.execSQL("UPDATE tblDSRBasic SET Password = 'wrong'");
        upload();
        waitFor(() -> one(db, "SELECT COUNT(*) FROM tblErrorLog") == 1);
        // The logged row keeps the server's refusal text in Response, compared here against
        // BackOfficeServer.REFUSED.
        assertEquals(1, (int) one(db, "SELECT COUNT(*) FROM tblErrorLog WHERE Response = '" + BackOfficeServer.REFUSED + "'"));
        assertEquals(3, (int) one(db, "SELECT COUNT(*) FROM tblStock"));
    }

    @Test
    public void uploadWaitsForEveryOutletToBeVisited() {
        // With the third outlet unvisited, the upload must not even ask for confirmation.
        db.execSQL("UPDATE tblOutlet SET Visited = 0 WHERE OutletID = 3");
        MainNavigationActivity activity = open(MainNavigationActivity.NAV_HOME);
        ShadowAlertDialog.reset();
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.upload_number));
        // Because the dialogs were reset just before, null here proves that this menu action
        // showed no dialog.
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        assertEquals(3, (int) one(db, "SELECT COUNT(*) FROM tblStock"));
    }
}
