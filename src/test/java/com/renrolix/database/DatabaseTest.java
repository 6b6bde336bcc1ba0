/*
 * Robolectric tests that run the app's upload and promotion queries against a new SQLite database
 * filled by plain INSERTs. Before each test, newDatabase takes the database from
 * TestSupport.freshDatabase() and the application context, and adds one tblDSRBasic row for DSR 7.
 * The tests then check two things: that the upload JSON from DatabaseWebServiceQuery.getUploadData
 * holds every section and the right monthly figures, and that getTradePromotionNew picks the
 * highest slab reached.
 */
package com.renrolix.database;

import com.renrolix.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.renrolix.entities.FreeOrDiscount;
import com.renrolix.entities.OrderItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void newDatabase() throws Exception {
        // each test starts on a new install: drop the singleton so the new database is created
        db = TestSupport.freshDatabase();
        context = RuntimeEnvironment.getApplication();
        // The monthly test gives its order this same date, 17-12-2026, and expects that order in
        // the uploaded figures.
        db.execSQL("INSERT INTO tblDSRBasic (DSRID, VisitDate, chalanId) VALUES (7, '17-12-2026', 99)");
    }

    @Test
    public void newDatabaseHoldsEveryClearedTableAndUploadedColumn() throws Exception {
        // a pack redemption with its given bonus, so the joined pack-redemption query yields a row
        db.execSQL("INSERT INTO tblPackRedemption (OrderNo, OutletID, TPID, slabID, skuId, packQty) VALUES (1, 11, 3, 1, 10, 4)");
        db.execSQL("INSERT INTO tblPRGiven (orderNo, OutletID, TPID, slabID, bonusType) VALUES (1, 11, 3, 1, 1)");

        // getUploadData returns the upload as a JSON string, which is parsed here so each section
        // can be looked up by key.
        JSONObject upload = new JSONObject(DatabaseWebServiceQuery.getUploadData(context, DatabaseQueryUtil.getUser(context)));

        // a section whose SELECT names a missing table or column is left out of the upload
        for (String key : new String[]{"SKUStocks", "SalesInvoice", "SalesInvoiceItems", "SalesPromoItems", "SalesReplacementItems",
                "ReturnRequestItems", "Customers", "OutletExtended", "CustomerEdit", "OutletVisitHistory", "CustomerSKUStock",
                "CreditCustomers", "CreditInvoices", "BrandSalesAudit", "MonthlySummaryData", "BPRMonthly", "OutletWiseTLPEnrollment",
                "TLPPayoutAttached", "TLPPayoutFreeProduct", "TPBudget", "OutletWiseDynamicConfig", "PackRedemptionSummary",
                "PRCumulativeOutlet"}) {
            assertTrue(key, upload.has(key));
        }
        // One redemption joined to its one given-bonus row must give exactly one entry here.
        assertEquals(1, upload.getJSONArray("EmptyPackCollections").length());

        // deletes from every table it names, and fails on a missing one
        ConnectionContext.getInstance(context).clearAll();
    }

    @Test
    public void monthlyRowsOfTwoRoutesUploadWithTodaysFigures() throws Exception {
        db.execSQL("INSERT INTO tblSection (SectionID, RouteID) VALUES (1, 1), (2, 2)");
        db.execSQL("INSERT INTO tblMonthlySummaryData (RouteID, VolumeTarget, VolumeAchievement, VolumeRemaining, TotalScheduleCall,"
                + " TotalSuccessfulCall, TotalSKUSold) VALUES (1, 1000, 300, 700, 10, 5, 7), (2, 500, 100, 400, 4, 2, 3)");
        db.execSQL("INSERT INTO tblOutlet (OutletID, RouteID, Visited) VALUES (11, 1, 1), (12, 1, 0), (21, 2, 0)");
        db.execSQL("INSERT INTO tblOrder (OrderNo, OutletID, OrderDate, OrderTotal) VALUES (1, 11, '17-12-2026', 400)");
        db.execSQL("INSERT INTO tblOrderItem (OrderNo, OutletID, SKUID, Piece) VALUES (1, 11, 10, 40), (1, 11, 20, 60)");

        JSONArray monthly = new JSONObject(DatabaseWebServiceQuery.getUploadData(context, DatabaseQueryUtil.getUser(context)))
                .getJSONArray("MonthlySummaryData");

        // Both seeded routes come back with route 1 first, and the index-based reads below rely on
        // that order.
        assertEquals(2, monthly.length());
        JSONObject route1 = monthly.getJSONObject(0);
        assertEquals(1, route1.getInt("RouteID"));
        assertEquals(400.0, route1.getDouble("VolumeAchievement"), 0.001);
        // Remaining is the route's target less its achievement: 1000 − 400 = 600.
        assertEquals(600.0, route1.getDouble("VolumeRemaining"), 0.001);
        // Schedule calls add route 1's two outlets, 11 and 12, to the stored 10, giving 12.
        // Successful calls add only the visited outlet 11 to 5, giving 6. SKUs sold add the two
        // SKUs ordered, 10 and 20, to 7, giving 9.
        assertEquals(12, route1.getInt("TotalScheduleCall"));
        assertEquals(6, route1.getInt("TotalSuccessfulCall"));
        assertEquals(9, route1.getInt("TotalSKUSold"));
        JSONObject route2 = monthly.getJSONObject(1);
        assertEquals(2, route2.getInt("RouteID"));
        // Route 2 has one unvisited outlet and no order, so only its schedule calls grow, from 4
        // to 5, and its successful calls stay at 2.
        assertEquals(5, route2.getInt("TotalScheduleCall"));
        assertEquals(2, route2.getInt("TotalSuccessfulCall"));
    }

    @Test
    public void highestSlabReachedGivesItsDiscountExceptToNewOutlets() {
        db.execSQL("INSERT INTO tblTradePromotion (id, name, basis, unit, type, IsForNewOutlet, AvailOtherOffers, Priority)"
                + " VALUES (3, 'TP', 1, 1, 1, 0, 1, 1)");
        db.execSQL("INSERT INTO tblTPChannels (TPID, ChannelID) VALUES (3, 1)");
        db.execSQL("INSERT INTO tblTP_SKU (TPID, skuId, ratio, GroupNo) VALUES (3, 10, 1, 1)");
        db.execSQL("INSERT INTO tblTPSlab (TPID, slabID, threshold, bonusType, forEach, freeQty, freeSKUID, DiscountType)"
                + " VALUES (3, 1, 100, 1, 0, 20, 0, 0), (3, 2, 200, 1, 0, 50, 0, 0)");
        // Both outlets are on channel 1, which TP 3 covers, so the IsNew flag is the only
        // difference between them.
        db.execSQL("INSERT INTO tblOutlet (OutletID, ChannelID, RouteID, IsNew) VALUES (11, 1, 1, 0), (12, 1, 1, 1)");
        OrderItem item = new OrderItem();
        item.SKUID = 10;
        // 250 pieces pass both thresholds, 100 and 200, so slab 2 is expected with its 50 rather
        // than slab 1's 20; that 50 is read back as the discount.
        item.soldPieces = 250;
        item.soldTotal = 2500;
        ArrayList<OrderItem> order = new ArrayList<>();
        order.add(item);

        FreeOrDiscount offer = new DatabasePromotionQuery().getTradePromotionNew(context, 1, 11, 1, order);
        assertEquals(1, offer.tpEligibleList.size());
        assertEquals(2, offer.tpEligibleList.get(0).slabId);
        assertEquals(50.0, offer.tpEligibleList.get(0).discount, 0.001);

        // the offer isn't flagged for new outlets
        assertEquals(0, new DatabasePromotionQuery().getTradePromotionNew(context, 1, 12, 1, order).tpEligibleList.size());
    }
}
