/*
 * Robolectric tests of the daily dashboard, TP budget and brand sales productivity entries of
 * MainNavigationActivity. Each test starts from UploadTestData.freshDay, adds the summary or
 * budget rows it needs, opens the entry, and reads view text through TestSupport.text. One test
 * recreates the activity twice to check that each pager page is rebuilt from saved state rather
 * than from a new selection.
 */
package com.renrolix.application;

import static com.renrolix.application.UploadTestData.open;
import static com.renrolix.application.UploadTestData.shown;
import static com.renrolix.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.common.CommonVars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 30 and 35: the daily dashboard and brand sales productivity show figures of the rows put in. */
@RunWith(RobolectricTestRunner.class)
public class UploadDashboardsTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Every test shares the day that freshDay seeds, including its outlets and orders, and the
        // figures asserted below depend on it.
        db = UploadTestData.freshDay();
    }

    @Test
    public void dailyDashboardShowsRouteCallsAndVolume() {
        // The route's targets are 2 outlets and 340 volume; the outlet count and achieved calls
        // come from the seeded day.
        db.execSQL("INSERT INTO tblDailySummaryData (RouteID, RouteName, TLPOutletTarget, VolumeTarget) VALUES (10, 'Sec A', 2, 340)");
        MainNavigationActivity activity = open(MainNavigationActivity.NAV_DAILY_DASHBOARD);
        View route = activity.findViewById(R.id.outletListViewPager);
        assertEquals("3", text(route, R.id.total_outlet_count));
        assertEquals("2", text(route, R.id.achieved_call_value));
        // CPR is achieved calls over total outlets: 2 / 3 = 66.67%.
        assertEquals("66.67%", text(route, R.id.cpr_value));
        // 50.00% of the 340 volume target corresponds to an achieved volume of 170.
        assertEquals("50.00%", text(route, R.id.volume_achievement_percentage_value));
        assertEquals("03:00", text(route, R.id.average_call_time_value));
    }

    @Test
    public void recreatedDashboardAndBudgetPagesKeepTheirSection() {
        // One budget row for route 10, whose TP name is expected as the first section label once
        // the budget page is recreated.
        db.execSQL("INSERT INTO tblTPBudget (TPID, TPName, RouteID, BudgetType, BudgetName, Budget, Usage, Remaining)"
                + " VALUES (1, 'Slab Discount', 10, 1, 'Discount', 1000, 250.5, 749.5)");
        // The controller is kept so the same activity can be recreated in place and read again
        // through controller.get().
        ActivityController<MainNavigationActivity> controller = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        UploadTestData.idle();
        controller.get().selectEntry(MainNavigationActivity.NAV_DAILY_DASHBOARD);
        UploadTestData.idle();
        // the activity does not select its entry again: the pager pages come back from saved state
        controller.recreate();
        UploadTestData.idle();
        // A total outlet count of 3 after recreation shows the dashboard page came back with its
        // data.
        assertEquals("3", text(controller.get().findViewById(R.id.outletListViewPager), R.id.total_outlet_count));

        controller.get().selectEntry(MainNavigationActivity.NAV_TP_BUDGET);
        UploadTestData.idle();
        // The second recreation tests the budget page the same way, after it has been selected.
        controller.recreate();
        UploadTestData.idle();
        RecyclerView sections = controller.get().findViewById(R.id.sectioned_recycler_view);
        assertEquals("Slab Discount", text(sections.getChildAt(0), R.id.section_label));
    }

    @Test
    public void brandSalesProductivityListsTheRouteBrands() {
        // Route 10 is the route of the seeded rows; the brand list is expected for that route.
        CommonVars.currentRouteId = 10;
        ListView list = shown(open(MainNavigationActivity.NAV_BRAND_SALES_PRODUCTIVITY)).getView().findViewById(R.id.lvBspList);
        assertEquals(2, list.getAdapter().getCount());
        // The row is built straight from the adapter with no convertView, so no layout pass of the
        // ListView is needed.
        View beta = list.getAdapter().getView(1, null, list);
        assertEquals("Beta", text(beta, R.id.brandName));
        assertEquals("67%", text(beta, R.id.bsrValue));
    }
}
