/*
 * Checks the two end-of-day settlement screens against the day that UploadTestData.freshDay
 * builds. Each test opens a screen and presses its collect button. It then reads the saved
 * settlement rows back with TestSupport.one and inspects the intent the screen starts for
 * printing.
 */
package com.renrolix.application;

import static com.renrolix.TestSupport.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 36 and 37: each settlement is saved and printed. */
@RunWith(RobolectricTestRunner.class)
public class UploadSettlementsTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        db = UploadTestData.freshDay();
    }

    @Test
    public void logisticsSettlementSavedAndPrinted() {
        LogisticsSettlementActivity activity = Robolectric.buildActivity(LogisticsSettlementActivity.class).setup().get();
        activity.findViewById(R.id.btn_collectStock).performClick();
        // freshDay stocks three SKUs in tblStock, and the assertion expects one settlement row for
        // each of them.
        assertEquals(3, (int) one(db, "SELECT COUNT(*) FROM tblLogisticsSettlement"));
        // SKU 101 starts the day with 500 pieces and order 1 sold 100 of them, so 500 - 100 = 400
        // remain.
        assertEquals(400, (int) one(db, "SELECT Stock FROM tblLogisticsSettlement WHERE SKUID = 101"));
        // The print screen is found by class name on the started intent, and its text is read from
        // the "printlogistics" extra.
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renrolix.print.PrintNewFormatActivity", print.getComponent().getClassName());
        assertTrue(print.getStringExtra("printlogistics"), print.getStringExtra("printlogistics").contains("\nALP20--------500---400-------1\n"));
    }

    @Test
    public void financeSettlementSavedAndPrinted() {
        FinanceSettlementActivity activity = Robolectric.buildActivity(FinanceSettlementActivity.class).setup().get();
        // The received amount is the sum of the day's orderCollected values, 1200 + 300 = 1500,
        // shown with a thousands separator and two decimals.
        assertEquals("1,500.00", ((TextView) activity.findViewById(R.id.received_amount)).getText().toString());
        ((EditText) activity.findViewById(R.id.etCollectActual)).setText("1,450.50");
        // The actual cash typed just above still has its comma ("1,450.50"), and the saved
        // ActualCash is expected as 1450.5.
        activity.findViewById(R.id.btn_collectStock).performClick();
        assertEquals(1500.0, one(db, "SELECT TotalCash FROM tblFinanceSettlement"), 0.001);
        assertEquals(1450.5, one(db, "SELECT ActualCash FROM tblFinanceSettlement"), 0.001);
        String print = shadowOf(activity).getNextStartedActivity().getStringExtra("printFinance");
        assertTrue(print, print.contains("Collection: -----------1500.0") && print.contains("Actual: ---------------1450.5"));
    }
}
