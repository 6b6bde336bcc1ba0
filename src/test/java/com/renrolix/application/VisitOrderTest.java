/*
 * Drives a whole outlet visit: the brand tabs and SKU grids, the order detail screen, the memo,
 * market returns and the check-out that saves, prints and uploads the order. Each screen is built
 * with Robolectric from the intent the previous one started, and its result is handed back with
 * receiveResult, chaining the activities as the system would. setUp gives each test one outlet
 * (11, channel 5), two brands with one SKU each priced 10 and 12.50, stock, one no-order reason
 * and a GPS fix near the outlet. visitWithTwoBrands orders 3 of the first SKU and 2 of the second,
 * so most tests start from an order worth 30 + 25 = 55.
 */
package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.renrolix.TestSupport.idle;
import static com.renrolix.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.renrolix.TestSupport;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.FreeOrDiscount;
import com.renrolix.entities.OrderItem;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.renrolix.stub.BackOfficeServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Objects;

/** Jobs 15, 19, 20 and 21: a visit's order, its memo, returns, and the check-out that saves it. */
@RunWith(RobolectricTestRunner.class)
public class VisitOrderTest {
    private SQLiteDatabase db;
    private android.app.Application app;
    /** The check-out intent the visit started, to answer it with the check-out's result. */
    private Intent checkoutIntent;

    @Before
    public void setUp() throws Exception {
        BackOfficeServer.startLocal();
        app = RuntimeEnvironment.getApplication();
        db = TestSupport.freshDatabaseWithRep();
        // Outlet 11 sits at 23.8, 90.4 and belongs to channel 5, whose prices are inserted below.
        db.execSQL("INSERT INTO tblOutlet (OutletID, ChannelID, RouteID, Code, Description, BanglaName, Latitude, Longitude, IsNew, IsModified, Visited)"
                + " VALUES (11, 5, 1, 'C11', 'Outlet 11', '', '23.8', '90.4', 0, 0, 0)");
        db.execSQL("INSERT INTO tblBrand (BrandID, Name, SeqID) VALUES (1, 'Alpha', 1), (2, 'Beta', 2)");
        // SKU 10 costs 10 a piece and SKU 20 costs 12.50. Each brand has exactly one SKU, so
        // position 0 of a brand's grid is always that SKU.
        db.execSQL("INSERT INTO tblSKU (SKUID, Title, ShortName, BrandID, PcsRate, PcsPerCtn, Packsize, PositionValue, InputNumbers) VALUES"
                + " (10, 'Alpha 20', 'ALP20', 1, 10, 200, 1, 1, '1~10'), (20, 'Beta 10', 'BET10', 2, 12.5, 100, 1, 2, '1~10')");
        db.execSQL("INSERT INTO tblChannelWisePrice (SKUID, ChannelID, PcsRate, CtnRate) VALUES (10, 5, 10, 2000), (20, 5, 12.5, 1250)");
        // Only SKUs with stock rows are inserted, and the visit is expected to show one tab for
        // each of the two brands.
        db.execSQL("INSERT INTO tblStock (skuId, skuCount, flag) VALUES (10, 100, 0), (20, 50, 0)");
        db.execSQL("INSERT INTO tblNoOrderReason (ReasonID, Description, DescBangla) VALUES (4, 'Shop closed', '')");
        // These static fields of Util live outside the database, so they are replaced with empty
        // objects before each test. This keeps pack redemption state from one test out of the
        // next.
        Util.freeOrDiscountPackRedemption = new FreeOrDiscount();
        Util.packRedemptionList = new ArrayList<>();
        Util.packRedemptionEligibleList = new ArrayList<>();
        // The GPS fix lies a few hundredths of a degree from the outlet's stored position.
        TestSupport.gpsFixAt(23.81, 90.41);
    }

    private VisitOutletActivity startVisit() throws Exception {
        Intent intent = new Intent(app, VisitOutletActivity.class);
        intent.putExtra(VisitOutletActivity.KEY_OUTLET, DatabaseQueryUtil.getOutlet(app, 11));
        intent.putExtra("SectionID", 1);
        intent.putExtra("IsMREnable", true);
        intent.putExtra("ReasonID", 3);                 // the outlet was picked without its QR code
        VisitOutletActivity visit = Robolectric.buildActivity(VisitOutletActivity.class, intent).setup().get();
        // The grid fills after the activity is set up, so the test polls until brand 1's grid has
        // at least one item, rather than reading it straight away.
        waitFor(() -> grid(visit, 1) != null && grid(visit, 1).getAdapter().getCount() > 0);
        return visit;
    }

    /** The SKU grid of the brand's tab. */
    private static GridView grid(VisitOutletActivity visit, int brandId) {
        // Scans every fragment of the visit, skipping those without a view yet. It returns the
        // first SKU grid whose first item is of the given brand, or null, which callers poll on
        // with waitFor.
        for (Fragment fragment : visit.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() == null) continue;
            GridView grid = fragment.getView().findViewById(R.id.gvSkuList);
            if (grid != null && grid.getAdapter().getCount() > 0
                    && ((OrderItem) grid.getAdapter().getItem(0)).BrandID == brandId) return grid;
        }
        return null;
    }

    /** Taps the SKU, enters pieces on the order detail screen with its step buttons, and returns its answer to the visit. */
    private void order(VisitOutletActivity visit, int brandId, String... steps) {
        GridView grid = grid(visit, brandId);
        // Taps the first cell. With one SKU per brand, that is the brand's only SKU.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(visit).getNextStartedActivityForResult();
        assertEquals(OrderDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The detail screen is built from the very intent the visit started, so it sees the same
        // extras as it would on the phone.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, started.intent).setup().get();
        ViewGroup plus = detail.findViewById(R.id.layoutPositiveButtons);
        // Each step is matched against the labels of the plus buttons, and every button with that
        // label is clicked once. Three "1" steps give 3 pieces, and a label that matches no button
        // adds nothing.
        for (String step : steps) {
            for (int i = 0; i < plus.getChildCount(); i++) {
                if (((Button) plus.getChildAt(i)).getText().toString().equals(step)) plus.getChildAt(i).performClick();
            }
        }
        detail.findViewById(R.id.btnOk).performClick();
        // The detail screen's result code and intent are handed back to the visit, which then
        // updates the order. idle lets anything the visit posts in response run.
        shadowOf(visit).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();
    }

    private VisitOutletActivity visitWithTwoBrands() throws Exception {
        VisitOutletActivity visit = startVisit();
        // The tab strip's first child holds one view per tab, which is how the tab count and the
        // second tab are reached.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) visit.findViewById(R.id.tabSkuBrand)).getChildAt(0);
        assertEquals("one tab per brand with stock", 2, tabs.getChildCount());
        order(visit, 1, "1", "1", "1");                  // 3 x 10.00
        tabs.getChildAt(1).performClick();
        // Switching tabs loads the second brand's grid later, so the test waits for it before
        // ordering.
        waitFor(() -> grid(visit, 2) != null);
        order(visit, 2, "1", "1");                       // 2 x 12.50
        return visit;
    }

    @Test
    public void orderOfTwoBrandsShowsItsTotalAndMemo() throws Exception {
        VisitOutletActivity visit = visitWithTwoBrands();
        // 3 x 10.00 + 2 x 12.50 = 30 + 25 = 55.00.
        assertEquals("55.00", ((TextView) visit.findViewById(R.id.order_value)).getText().toString());

        visit.findViewById(R.id.view_memo_button).performClick();
        Intent memoIntent = shadowOf(visit).getNextStartedActivity();
        assertEquals(ViewMemoV2Activity.class.getName(), memoIntent.getComponent().getClassName());
        ViewMemoV2Activity memo = Robolectric.buildActivity(ViewMemoV2Activity.class, memoIntent).setup().get();
        // The memo lists one row per ordered SKU, two here, and repeats the 55.00 net value.
        assertEquals(2, ((ListView) memo.findViewById(R.id.order_item_list_list_view)).getAdapter().getCount());
        assertEquals("55.00", ((TextView) memo.findViewById(R.id.net_value_value)).getText().toString());
    }

    @Test
    public void editedLineKeepsItsDiscount() throws Exception {
        VisitOutletActivity visit = visitWithTwoBrands();
        // Editing the ordered Beta line: the detail screen answers with the edited item only.
        GridView grid = grid(visit, 2);
        // Tapping an already ordered SKU starts the detail screen again. Its result is built by
        // hand here instead of running that screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(visit).getNextStartedActivityForResult();
        OrderItem edited = (OrderItem) started.intent.getSerializableExtra(OrderDetailActivity.KEY_SELECTED_ORDER);
        edited.soldPieces = 4;
        edited.soldTotal = 45;
        edited.discount = 5;
        Intent answer = new Intent().putExtra(OrderDetailActivity.KEY_SELECTED_ORDER, edited);
        shadowOf(visit).receiveResult(started.intent, Activity.RESULT_OK, answer);

        // The shown value is 30 for Alpha plus the edited Beta soldTotal of 45, giving 75.00. The
        // discount of 5 is kept on the line and not taken off this figure.
        assertEquals("75.00", ((TextView) visit.findViewById(R.id.order_value)).getText().toString());
        // Checking out with nothing collected saves the order. The line for SKU 20 must still
        // carry 4 pieces and the 5 in TkOff.
        checkOut(visit, "0");
        Cursor c = db.rawQuery("SELECT Piece, Total, TkOff FROM tblOrderItem WHERE SKUID = 20", null);
        assertTrue(c.moveToFirst());
        assertEquals(4, c.getInt(0));
        assertEquals(5.0, c.getDouble(2), 0.001);
        c.close();
    }

    /** Complete, then the check-out screen the visit starts. */
    private CheckOutActivity openCheckOut(VisitOutletActivity visit) {
        visit.findViewById(R.id.btnComplete).performClick();
        idle();
        // Complete starts the check-out for a result. The intent is kept so that confirm can later
        // answer the visit with the check-out's result.
        ShadowActivity.IntentForResult started = shadowOf(visit).getNextStartedActivityForResult();
        assertEquals(CheckOutActivity.class.getName(), started.intent.getComponent().getClassName());
        checkoutIntent = started.intent;
        return Robolectric.buildActivity(CheckOutActivity.class, started.intent).setup().get();
    }

    private CheckOutActivity checkOut(VisitOutletActivity visit, String collect) {
        CheckOutActivity checkout = openCheckOut(visit);
        ((EditText) checkout.findViewById(R.id.etCollectNow)).setText(collect);
        return confirm(visit, checkout);
    }

    /** The final check-out, confirmed without printing; a finished check-out answers the visit. */
    private CheckOutActivity confirm(VisitOutletActivity visit, CheckOutActivity checkout) {
        // The final check-out may finish at once or first ask whether to print. If a dialog with a
        // negative button is showing, that button is pressed, confirming without a print.
        checkout.findViewById(R.id.btnFinalCheckout).performClick();
        idle();
        if (!checkout.isFinishing()) {
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            if (confirm != null && confirm.isShowing() && confirm.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                idle();
            }
        }
        // Only a finished check-out has a result to hand back. A refused one, as in the
        // over-collection and missing-reason tests, leaves the visit waiting.
        if (checkout.isFinishing()) {
            shadowOf(visit).receiveResult(checkoutIntent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
            idle();
        }
        return checkout;
    }

    /** The order that the order API stand-in keeps (as order-<n>.json) after the given upload. */
    private static com.google.gson.JsonObject orderSentAfter(File before) throws Exception {
        // Polls until the newest "order" upload differs from the file seen before the visit and is
        // non-empty. It then parses it as UTF-8 JSON and returns the first element of its "order"
        // array.
        waitFor(() -> !Objects.equals(before, TestSupport.lastUpload("order")) && TestSupport.lastUpload("order").length() > 0);
        return com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(TestSupport.lastUpload("order").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("order").get(0).getAsJsonObject();
    }

    @Test
    public void cashOrderWithPartCollectedIsSavedWithItsDueAndSent() throws Exception {
        // The upload seen before the visit is recorded first, so that orderSentAfter can tell the
        // new one apart.
        File before = TestSupport.lastUpload("order");
        VisitOutletActivity visit = visitWithTwoBrands();
        CheckOutActivity checkout = checkOut(visit, "40");
        assertTrue(checkout.isFinishing());
        assertTrue(visit.isFinishing());

        Cursor o = db.rawQuery("SELECT OrderNo, OrderTotal, orderCollected, orderDue, OrderDate, MemoNo FROM tblOrder WHERE OutletID = 11", null);
        assertTrue(o.moveToFirst());
        // Of the 55 owed, 40 is collected, leaving 55 - 40 = 15 due.
        assertEquals(55.0, o.getDouble(1), 0.001);
        assertEquals(40.0, o.getDouble(2), 0.001);
        assertEquals(15.0, o.getDouble(3), 0.001);
        assertEquals("17-12-2026", o.getString(4));
        int orderNo = o.getInt(0);
        o.close();
        // Rows are ordered by SKUID, so the first is SKU 10 with 3 pieces and the second is SKU 20
        // with 2 x 12.50 = 25.
        Cursor items = db.rawQuery("SELECT SKUID, Piece, Total FROM tblOrderItem WHERE OrderNo = ? ORDER BY SKUID", new String[]{String.valueOf(orderNo)});
        assertEquals(2, items.getCount());
        items.moveToFirst();
        assertEquals(3, items.getInt(1));
        items.moveToNext();
        assertEquals(25.0, items.getDouble(2), 0.001);
        items.close();
        Cursor visited = db.rawQuery("SELECT Visited, TotalLineSold FROM tblOutlet WHERE OutletID = 11", null);
        visited.moveToFirst();
        assertEquals(1, visited.getInt(0));
        // TotalLineSold counts the two ordered lines. Visited turns to 1 once the check-out
        // completes.
        assertEquals(2, visited.getInt(1));
        visited.close();
        Cursor history = db.rawQuery("SELECT Sales, Collection, NOQRReasonID FROM tblVisitHistory WHERE OutletID = 11", null);
        assertTrue(history.moveToFirst());
        // The visit history stores its sale and collection flags as the text "true", not as
        // numbers.
        assertEquals("true", history.getString(0));
        assertEquals("true", history.getString(1));
        assertEquals("the no-QR reason survives the check-out", 3, history.getInt(2));
        history.close();
        com.google.gson.JsonObject sent = orderSentAfter(before);
        assertEquals(11, sent.get("customer_id").getAsInt());
        // The upload carries what was collected (40), not the order total.
        assertEquals(40.0, sent.get("paid_amount").getAsDouble(), 0.001);
        assertEquals(2, sent.getAsJsonArray("sku_items").size());
    }

    @Test
    public void memoPrintReachesThePrinterSocket() throws Exception {
        CheckOutActivity checkout = openCheckOut(visitWithTwoBrands());
        ((EditText) checkout.findViewById(R.id.etCollectNow)).setText("55");
        checkout.findViewById(R.id.btnFinalCheckout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult print = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(PrintNewFormatActivity.class.getName(), print.intent.getComponent().getClassName());

        String text = TestSupport.printed(print.intent);
        assertTrue(text, text.contains("\nOutlet 11(C11)\n"));
        // Each memo line reads short name, pieces, free pieces and value, padded with dashes.
        // ALP20 is 3 pieces, none free, 30.0, and BET10 is 2 pieces, none free, 25.0.
        assertTrue(text, text.contains("\nMemo No: 17122026-11\n------------------------------\n"
                + "ALP20----------3----0-----30.0\nBET10----------2----0-----25.0\n"));
        assertTrue(text, text.contains("\nNet Value: ---------------55.0\nReceived: ----------------55.0\n"));
        // The printed text is expected to end with three carriage returns.
        assertTrue(text.endsWith("\r\r\r"));
        // the print's answer completes the check-out
        shadowOf(checkout).receiveResult(print.intent, Activity.RESULT_OK, null);
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void collectionAboveWhatIsOwedIsRefused() throws Exception {
        VisitOutletActivity visit = visitWithTwoBrands();
        // Collecting 60 against the 55 owed is refused with the collection error toast, and the
        // check-out stays open.
        CheckOutActivity checkout = checkOut(visit, "60");
        assertFalse(checkout.isFinishing());
        assertEquals(app.getString(R.string.error_collect_ammount), ShadowToast.getTextOfLatestToast());
        // An order number of 0 for outlet 11 on that date means no order row was written.
        assertEquals(0, DatabaseQueryUtil.getOrderNo(app, 11, "17-12-2026"));
    }

    @Test
    public void zeroOrderNeedsANoOrderReason() throws Exception {
        VisitOutletActivity visit = startVisit();
        // With nothing ordered and nothing collected, the check-out will not finish until a
        // no-order reason is picked. That is why the reason button is expected to be visible.
        CheckOutActivity checkout = checkOut(visit, "0");
        assertFalse("no reason picked yet", checkout.isFinishing());
        Button selectReason = checkout.findViewById(R.id.selectReason);
        assertEquals(View.VISIBLE, selectReason.getVisibility());

        selectReason.performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reason list has one row, ReasonID 4 from setUp, so item 0 picks it and NotordCoz is
        // expected to be 4.
        shadowOf(reasons.getListView()).performItemClick(0);
        idle();
        // confirm is called on the same check-out again; its dialog handling and result hand-back
        // are reused.
        checkout = confirm(visit, checkout);
        assertTrue(checkout.isFinishing());
        Cursor o = db.rawQuery("SELECT OrderTotal, NotordCoz FROM tblOrder WHERE OutletID = 11", null);
        assertTrue(o.moveToFirst());
        assertEquals(0.0, o.getDouble(0), 0.001);
        assertEquals(4, o.getInt(1));
        o.close();
    }

    @Test
    public void cashMarketReturnLowersTheNet() throws Exception {
        // MRAdjustType 1 is paired with the cash adjustment in the comment on the adjust-by pick
        // below. The returned SKU is 10, at 10 a piece.
        db.execSQL("INSERT INTO tblMRConfig (MRSetupID, MRGoodsType, MRAdjustType) VALUES (1, 1, 1)");
        db.execSQL("INSERT INTO tblMRSkus (MRSetupID, SKUID, BrandID, PcsRate, IsAdjust) VALUES (1, 10, 1, 10, 0)");
        db.execSQL("INSERT INTO tblMarketReason (MarketReasonID, Title, TitleBangla, GoodsType, Code) VALUES (2, 'Damaged', '', 1, 'D')");
        VisitOutletActivity visit = visitWithTwoBrands();
        CheckOutActivity checkout = openCheckOut(visit);
        checkout.findViewById(R.id.btnDamageReturn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(DamageReturnActivity.class.getName(), started.intent.getComponent().getClassName());
        DamageReturnActivity damage = Robolectric.buildActivity(DamageReturnActivity.class, started.intent).setup().get();
        // Each spinner's selection is driven through the activity's own onItemSelected rather than
        // by touching the spinner. Position 1 is picked in the brand, SKU, goods type and reason
        // lists, and position 0 in the adjust list.
        damage.onItemSelected(damage.findViewById(R.id.brand_list_drop_down_spinner), null, 1, 0);
        damage.onItemSelected(damage.findViewById(R.id.sku_list_drop_down_spinner), null, 1, 0);
        damage.onItemSelected(damage.findViewById(R.id.goods_type_drop_down_spinner), null, 1, 0);
        damage.onItemSelected(damage.findViewById(R.id.spnAdjustBy), null, 0, 0);      // Cash, the only adjustment allowed
        damage.onItemSelected(damage.findViewById(R.id.reason_list_drop_down_spinner), null, 1, 0);
        ((EditText) damage.findViewById(R.id.qty_edit_text)).setText("2");
        damage.findViewById(R.id.btnAdd).performClick();
        // One return line is added. Leaving with back is what produces the result the check-out
        // receives next.
        assertEquals(1, ((ListView) damage.findViewById(R.id.damageReturnItemList)).getAdapter().getCount());
        damage.onBackPressed();

        shadowOf(checkout).receiveResult(started.intent, shadowOf(damage).getResultCode(), shadowOf(damage).getResultIntent());
        idle();
        // Two pieces returned at 10 each take 20 off the 55, so the net shown is 35.00.
        assertEquals("35.00", ((TextView) checkout.findViewById(R.id.order_net_value)).getText().toString());

        // the order sent carries the visit's return
        File before = TestSupport.lastUpload("order");
        ((EditText) checkout.findViewById(R.id.etCollectNow)).setText("35");
        assertTrue(confirm(visit, checkout).isFinishing());
        com.google.gson.JsonObject sent = orderSentAfter(before);
        // The upload carries the return in its MarketReturn array, one entry for the one line.
        assertEquals(1, sent.getAsJsonArray("MarketReturn").size());
    }

    @Test
    public void sameSkuReturnPrintsItsPiecesAsFree() throws Exception {
        // MRAdjustType 2 is paired here with the same-SKU adjustment, set in the adjust-by pick
        // below. The other setup matches the cash return test.
        db.execSQL("INSERT INTO tblMRConfig (MRSetupID, MRGoodsType, MRAdjustType) VALUES (1, 1, 2)");
        db.execSQL("INSERT INTO tblMRSkus (MRSetupID, SKUID, BrandID, PcsRate, IsAdjust) VALUES (1, 10, 1, 10, 0)");
        db.execSQL("INSERT INTO tblMarketReason (MarketReasonID, Title, TitleBangla, GoodsType, Code) VALUES (2, 'Damaged', '', 1, 'D')");
        CheckOutActivity checkout = openCheckOut(visitWithTwoBrands());
        checkout.findViewById(R.id.btnDamageReturn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(checkout).getNextStartedActivityForResult();
        DamageReturnActivity damage = Robolectric.buildActivity(DamageReturnActivity.class, started.intent).setup().get();
        damage.onItemSelected(damage.findViewById(R.id.brand_list_drop_down_spinner), null, 1, 0);
        damage.onItemSelected(damage.findViewById(R.id.sku_list_drop_down_spinner), null, 1, 0);
        damage.onItemSelected(damage.findViewById(R.id.goods_type_drop_down_spinner), null, 1, 0);
        damage.onItemSelected(damage.findViewById(R.id.spnAdjustBy), null, 0, 0);      // Same SKU, the only adjustment allowed
        damage.onItemSelected(damage.findViewById(R.id.reason_list_drop_down_spinner), null, 1, 0);
        ((EditText) damage.findViewById(R.id.qty_edit_text)).setText("2");
        damage.findViewById(R.id.btnAdd).performClick();
        damage.onBackPressed();
        shadowOf(checkout).receiveResult(started.intent, shadowOf(damage).getResultCode(), shadowOf(damage).getResultIntent());
        idle();

        ((EditText) checkout.findViewById(R.id.etCollectNow)).setText("55");
        checkout.findViewById(R.id.btnFinalCheckout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String text = TestSupport.printed(shadowOf(checkout).getNextStartedActivityForResult().intent);
        // the 2 pieces given back show as free
        assertTrue(text, text.contains("\nALP20----------3----2-----30.0\n"));
    }

    @Test
    public void visitNotEligibleToOrderHandsCheckOutTheSavedOrder() throws Exception {
        // An earlier order of 3 pieces of SKU 10, worth 30, is saved for outlet 11 on the test
        // support's visit date.
        db.execSQL("INSERT INTO tblOrder (OrderNo, OutletID, SectionID, MemoNo, OrderDate, OrderTotal, orderDue, orderCollected, TopUpValue, Visited)"
                + " VALUES (1, 11, 1, 'M1', ?, 30, 0, 30, 0, 1)", new Object[]{TestSupport.VISIT_DATE});
        db.execSQL("INSERT INTO tblOrderItem (OrderNo, OutletID, SKUID, BrandID, Piece, Total) VALUES (1, 11, 10, 1, 3, 30)");
        Intent intent = new Intent(app, VisitOutletActivity.class);
        intent.putExtra(VisitOutletActivity.KEY_OUTLET, DatabaseQueryUtil.getOutlet(app, 11));
        intent.putExtra("SectionID", 1);
        // With KEY_ELIGIBLE_TO_ORDER false, the visit is given no ReasonID or IsMREnable extras.
        // It is expected to start the check-out on creation without showing the grid.
        intent.putExtra(VisitOutletActivity.KEY_ELIGIBLE_TO_ORDER, false);
        VisitOutletActivity visit = Robolectric.buildActivity(VisitOutletActivity.class, intent).setup().get();
        // the visit goes straight to check-out, with the order saved earlier
        Intent checkout = shadowOf(visit).getNextStartedActivityForResult().intent;
        assertEquals(CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
        // The check-out receives the saved order: its total of 30 under "OrderTotal", and its one
        // line of 3 pieces under the "ordered items key" extra.
        assertEquals(30.0, checkout.getDoubleExtra("OrderTotal", 0), 0.001);
        ArrayList<?> items = (ArrayList<?>) checkout.getSerializableExtra("ordered items key");
        assertEquals(1, items.size());
        assertEquals(3, ((OrderItem) items.get(0)).soldPieces);
    }

    @Test
    public void brandVideoComesBeforeTheOrderOncePerOutlet() throws Exception {
        // A Type 2 entry for SKU 20, with an end date still ahead, makes brand 2's first tap open
        // the video screen.
        db.execSQL("INSERT INTO tblNewBrandCommunication (SKUID, Type, StoredLocation, EndDate) VALUES (20, 2, 'beta.mp4', '2026-12-31T00:00:00')");
        VisitOutletActivity visit = startVisit();
        ((ViewGroup) ((ViewGroup) visit.findViewById(R.id.tabSkuBrand)).getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> grid(visit, 2) != null);
        GridView grid = grid(visit, 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(visit).getNextStartedActivityForResult();
        assertEquals(NewBrandCommunicationVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        NewBrandCommunicationVideoActivity video = Robolectric.buildActivity(NewBrandCommunicationVideoActivity.class, started.intent).setup().get();
        // Ending the video through its completion listener records brand 2 as seen for outlet 11.
        shadowOf((android.widget.VideoView) video.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        assertTrue(DatabaseQueryUtil.IsBrandAVSeen(app, 11, 2));

        // Handing the video's result back makes the visit go on to the order detail screen for the
        // tapped SKU.
        shadowOf(visit).receiveResult(started.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(visit).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A second tap on the same grid skips the video and opens the detail screen directly.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("a seen video is not shown again", OrderDetailActivity.class.getName(),
                shadowOf(visit).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
