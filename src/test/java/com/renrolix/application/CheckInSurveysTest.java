/*
 * Drives the two check-in surveys, the stock take and the competitive SKU audit, under Robolectric
 * against a fresh database holding rep 7 and two SKUs. Each test opens its screen with the outlet
 * 11 check-in intent and works the rows through their adapters, the picker dialog and the
 * spinners. It then presses the screen's own button and checks the activity result and the rows in
 * the outlet-wise collection tables. The stock-take test also reopens the screen to prove the
 * saved rows are loaded back.
 */
package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.renrolix.TestSupport.count;
import static com.renrolix.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.renrolix.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 24 and 25: the stock take and the competitive SKU survey asked for at check-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckInSurveysTest {
    /**
     * The fresh install's writable database. Rows inserted through it are what the screens are
     * expected to read, and their saves are checked through it.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Resets the database singleton first, so each test starts from the empty schema plus rep
        // 7 on section 1.
        db = TestSupport.freshDatabaseWithRep();
        // The tests take list row 0 as SKU 10 (Alpha) and row 1 as SKU 20 (Beta).
        db.execSQL("INSERT INTO tblSKU (SKUID, Title, ShortName, BrandID, PcsPerCtn, PositionValue) VALUES (10, 'Alpha 20', 'ALP20', 1, 200, 1), (20, 'Beta 10', 'BET10', 1, 100, 2)");
    }

    private static Intent checkIn(Class<?> screen) {
        // Outlet 11 and ReasonID 0, the extras both screens are opened with here.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("OutletID", 11).putExtra("ReasonID", 0);
    }

    @Test
    public void stockTakeWithOneQuantityAndOneReasonIsSavedAndReloaded() {
        // Both SKUs are put on the stock-take list, which gives the screen its two rows.
        db.execSQL("INSERT INTO tblStockTakeSkus (SKUID) VALUES (10), (20)");
        // These are the reasons for the row spinner. The selection below passes position 1 and id
        // 1 and expects Reason 1 to be saved.
        db.execSQL("INSERT INTO tblNoStockTakeReason (ReasonID, Description, DescBangla) VALUES (1, 'Not kept', ''), (2, 'Owner absent', '')");
        SKUStockCollectionActivity activity = Robolectric.buildActivity(SKUStockCollectionActivity.class, checkIn(SKUStockCollectionActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.items);

        // Asks the adapter for a row view, so the click handlers it binds are the ones exercised.
        View alpha = list.getAdapter().getView(0, null, list);
        alpha.findViewById(R.id.qty).performClick();
        idle();
        // Tapping the quantity opens a number picker fragment. The idle before this line lets that
        // transaction commit, so the lookup by tag finds it.
        NumberPickerDialogFragment picker = (NumberPickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NumberPickerBuilder.TAG);
        // Types 12 and confirms with the positive button, as a rep would.
        picker.getInput().setText("12");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Spinner reason = list.getAdapter().getView(1, null, list).findViewById(R.id.reasonSpinner);
        // Picks reason 1 for Beta by calling the spinner's listener directly, and leaves Beta's
        // quantity unset.
        reason.getOnItemSelectedListener().onItemSelected(reason, null, 1, 1);

        // The save button is expected to write both rows and finish with RESULT_OK.
        activity.findViewById(R.id.btn_collectStock).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default is true, so the check passes only if the extra is present and false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("SHOP_CLOSED", true));
        // Alpha is stored with its quantity and with the rep's visit date as the stock take date.
        assertEquals(1, count(db, "SELECT COUNT(*) FROM tblOutletWiseStockCollection WHERE OutletID = 11 AND SKUID = 10 AND Quantity = 12 AND StockTakeDate = '17-12-2026'"));
        // Beta had no quantity, so its row holds -1 with the chosen reason.
        assertEquals(1, count(db, "SELECT COUNT(*) FROM tblOutletWiseStockCollection WHERE OutletID = 11 AND SKUID = 20 AND Quantity = -1 AND Reason = 1"));

        // the saved rows come back when the stock take is opened again
        SKUStockCollectionActivity again = Robolectric.buildActivity(SKUStockCollectionActivity.class, checkIn(SKUStockCollectionActivity.class)).setup().get();
        ListView reloaded = again.findViewById(R.id.items);
        // The reopened screen reads the saved rows and shows 12 on Alpha's row.
        assertEquals("12", ((TextView) reloaded.getAdapter().getView(0, null, reloaded).findViewById(R.id.qty)).getText().toString());
        // Once a stock take exists for the outlet, shop closed is expected to be disabled.
        assertFalse(again.findViewById(R.id.btn_shop_closed).isEnabled());
    }

    @Test
    public void auditShopClosedLeavesTheStockTakeAlone() {
        db.execSQL("INSERT INTO tblBrandSalesAuditSkus (SKUID, Code, AltCode, Name) VALUES (30, 'R20', '', 'Rival 20')");
        // The outlet already has a stock take row, to show that shop closed on the audit leaves it
        // in place.
        db.execSQL("INSERT INTO tblOutletWiseStockCollection (OutletID, SKUID, StockTakeDate, Quantity, Reason) VALUES (11, 10, '17-12-2026', 5, -1)");
        db.execSQL("INSERT INTO tblOutletWiseBrandSalesAuditCollection (OutletID, SKUID, StockTakeDate, Quantity, Reason) VALUES (11, 30, '17-12-2026', 7, -1)");
        BrandSalesAuditActivity activity = Robolectric.buildActivity(BrandSalesAuditActivity.class, checkIn(BrandSalesAuditActivity.class)).setup().get();
        // Advances the clock two seconds, so any task the screen posts with a delay of up to that
        // long runs before the button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        activity.findViewById(R.id.btn_shop_closed).performClick();

        // The default is false, so only a present true extra passes.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("SHOP_CLOSED", false));
        assertEquals(0, count(db, "SELECT COUNT(*) FROM tblOutletWiseBrandSalesAuditCollection WHERE OutletID = 11"));
        // Only the audit rows for outlet 11 are removed, and the stock take row stays.
        assertEquals(1, count(db, "SELECT COUNT(*) FROM tblOutletWiseStockCollection WHERE OutletID = 11"));
    }
}
