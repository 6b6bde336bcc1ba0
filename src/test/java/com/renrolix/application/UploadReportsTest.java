/*
 * Robolectric tests of the order summary, the morning and evening print reports, the monthly
 * dashboard with its sync, and the visit sequence print. Each test starts from
 * UploadTestData.freshDay, adds any rows it needs, and opens one MainNavigationActivity entry. For
 * prints, queued activity starts are cleared first. The test then reads the report text from the
 * extra of the next PrintNewFormatActivity intent.
 */
package com.renrolix.application;

import static com.renrolix.application.UploadTestData.open;
import static com.renrolix.application.UploadTestData.shown;
import static com.renrolix.TestSupport.text;
import static com.renrolix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.renrolix.common.CommonVars;
import com.renrolix.entities.OrderItem;
import com.renrolix.print.PrintNewFormatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 28, 29, 31 and 34: order summary, day reports, monthly dashboard, visit sequence. */
@RunWith(RobolectricTestRunner.class)
public class UploadReportsTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        db = UploadTestData.freshDay();
    }

    @Test
    public void orderSummaryTotalsBySkuAndByProduct() {
        // The summary shows totals over the seeded orders, with the value formatted with a
        // thousands separator and two decimals.
        View root = shown(open(MainNavigationActivity.NAV_ORDER_SUMMARY)).getView();
        assertEquals("1,500.00", text(root, R.id.total_value));
        assertEquals("170", text(root, R.id.tvSticks));
        assertEquals(3, ((ListView) root.findViewById(R.id.order_item_list_list_view)).getAdapter().getCount());
        ListView byProduct = root.findViewById(R.id.order_item_list_byProduct_view);
        assertEquals(2, byProduct.getAdapter().getCount());
        // Product groups are OrderItem rows whose sku title names the product, here with summed
        // pieces and value.
        OrderItem cigarettes = (OrderItem) byProduct.getAdapter().getItem(0);
        assertEquals("Cigarette", cigarettes.sku.title);
        assertEquals(160, cigarettes.soldPieces);
        assertEquals(1300.0, cigarettes.soldTotal, 0.001);
    }

    @Test
    public void dayReportsPrintMorningChallanAndEveningReport() {
        // an earlier day's figures, as the download brings them, don't count
        db.execSQL("INSERT INTO tblOutletWiseSalesInformation (OutletID, VisitDate, OrderTotal, NetValue, PromoDiscount, PackDiscount,"
                + " TLPPayoutDiscount, ReplacementValue) VALUES (1, '2026-12-10T00:00:00', 1500, 1450, 30, 10, 10, 0), (1, ?, 1200, 1180, 20, 0, 0, -25)",
                new Object[]{UploadTestData.TODAY});
        // Order 1 gets a cash top-up of 100, which the evening report shows as its Cash Top-up
        // line.
        db.execSQL("UPDATE tblOrder SET TopUpValue = 100, orderDue = 150 WHERE OrderNo = 1");
        MainNavigationActivity activity = open(MainNavigationActivity.NAV_PRINT);
        // Activities already started while opening the entry are dropped, so the next started
        // activity is the one from the button.
        shadowOf(activity).clearNextStartedActivities();
        View root = shown(activity).getView();
        root.findViewById(R.id.btn_morning_summary).performClick();
        Intent morning = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintNewFormatActivity.class.getName(), morning.getComponent().getClassName());
        // The morning challan comes as the "printStock" extra; its SKU lines are padded with
        // dashes to 30 columns, as in 5 + 22 + 3 for ALP20 and 500.
        String challan = morning.getStringExtra("printStock");
        assertTrue(challan, challan.contains("ALP20----------------------500\n"));
        root.findViewById(R.id.btn_evening_summary).performClick();
        // The evening report comes as the "printDayEndStock" extra and uses a narrower SKU line
        // than the morning challan.
        String evening = shadowOf(activity).getNextStartedActivity().getStringExtra("printDayEndStock");
        assertTrue(evening, evening.startsWith("\nALP20--------500"));
        assertTrue(evening, evening.contains("Gross Sales :----------1500.00"));
        // 20.00 is the promo discount of today's row alone, not the earlier row's 30.
        assertTrue(evening, evening.matches("(?s).*Promo discount :-*20\\.00\n.*"));
        // the labelled rows are 30 columns, like the others
        assertTrue(evening, evening.contains("\nCash Top-up :-----------100.00\n"));
        // The -25 replacement value is printed as 25.00 under an "Add" label, padded to 30
        // columns: 23 + 2 + 5.
        assertTrue(evening, evening.contains("\nAdd replacement value :--25.00\n"));
        // Today's row has zero pack and TLP payout discounts, and neither label may appear.
        assertFalse(evening, evening.contains("Pack redemption") || evening.contains("TLP Payout"));
    }

    @Test
    public void monthlyDashboardSumsTheRoutesAndSyncs() throws Exception {
        // Two routes for the same month, whose figures the dashboard is expected to combine.
        db.execSQL("INSERT INTO tblMonthlySummaryData (RouteID, RouteName, MonthName, VolumeTarget, VolumeAchievement, VolumeRemaining,"
                + " TotalScheduleCall, TotalSuccessfulCall, TotalSKUSold, InvoiceDays, RemainingWorkingDays, RDS) VALUES"
                + " (10, 'A', 'November', 400, 300, 100, 16, 12, 36, 10, 8, 12.5), (11, 'B', 'November', 200, 150, 50, 8, 6, 18, 10, 5, 6)");
        db.execSQL("INSERT INTO tblBSRMonthly (RouteID, BrandID, Name, TotalScheduleCall, NumberOfMemo) VALUES (10, 1, 'Alpha', 16, 8), (11, 1, 'Alpha', 8, 4)");
        MainNavigationActivity activity = open(MainNavigationActivity.NAV_MONTHLY_DASHBOARD);
        MonthlySummaryDashboardFragment fragment = (MonthlySummaryDashboardFragment) shown(activity);
        View root = fragment.getView();
        // Targets add up: 400 + 200 = 600.
        assertEquals("600", text(root, R.id.volumeTargetValue));
        // Achievement is (300 + 150) / 600 = 75.00%.
        assertEquals("75.00%", text(root, R.id.volumeAchievementPercentageValue));
        // CPR is successful over scheduled calls: (12 + 6) / (16 + 8) = 18 / 24 = 75.00%.
        assertEquals("75.00%", text(root, R.id.cprValue));
        // LPC is SKUs sold over successful calls: (36 + 18) / 18 = 3.00.
        assertEquals("3.00", text(root, R.id.lpcValue));
        // 5 is route B's figure and the lower of the two routes' remaining days (8 and 5).
        assertEquals("5", text(root, R.id.remainingWorkingDaysValue));
        assertEquals("A,B", text(root, R.id.sectionNameView));
        // Both rows are brand 1 "Alpha", and they appear as a single list row.
        assertEquals(1, ((ListView) root.findViewById(R.id.lvBsrList)).getAdapter().getCount());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        // The sync replaces the seeded November figures with the server's, which is seen when the
        // month name changes to December.
        waitFor(() -> "December".equals(text(root, R.id.monthNameView)));
        assertTrue(text(root, R.id.lastUpdateTimeTV).length() > 0);
    }

    @Test
    public void visitSequencePrintsTheOutletsInVisitOrder() {
        // The visit sequence is printed for route 10, the route of the seeded outlets.
        CommonVars.currentRouteId = 10;
        MainNavigationActivity activity = open(MainNavigationActivity.NAV_VISIT_SEQUENCE);
        shadowOf(activity).clearNextStartedActivities();
        shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_print));
        // The outlet list comes as the "printOutletSummary" extra.
        String printed = shadowOf(activity).getNextStartedActivity().getStringExtra("printOutletSummary");
        // Each line holds the visit number, outlet code and name separated by two spaces, and C2's
        // line must come after C1's.
        assertTrue(printed, printed.contains("1  C1  Shop One") && printed.indexOf("2  C2  Shop Two") > printed.indexOf("C1"));
    }
}
