/*
 * Robolectric tests of the promotion screens: trade promotion offer choice, pack redemption
 * collection and its bonus, TLP enrolment, TLP payout at checkout and the TP budget page. Each
 * test seeds promotion tables in a fresh test database and works out eligibility with
 * DatabasePromotionQuery or the static Util helpers, as a visit's Complete would. It then builds
 * the screen from an intent holding the extras it reads, clicks through it, and checks the result
 * intent, static lists or database rows. Several screens keep their output in static fields
 * (Util.freeOrDiscountPackRedemption, Util.packRedemptionList and
 * VisitOutletActivity.addedTLPPayoutItemList), so the tests reset or read those directly. Screens
 * started for a result are built from the captured intent, and their results are handed back by
 * hand.
 */
package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renrolix.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.renrolix.TestSupport;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.FreeOrDiscount;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.TPGiven;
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

import java.util.ArrayList;

/** Jobs 17, 18, 22 and 32: trade promotion offers, pack redemption, TLP enrolment and payout, and the TP budget page. */
@RunWith(RobolectricTestRunner.class)
public class PromotionScreensTest {
    /**
     * Database handle from TestSupport, seeded in setUp and by each test, and queried directly in
     * assertions.
     */
    private SQLiteDatabase db;
    /**
     * Outlet 11 read back after its insert; passed to the screens as the "outlet key" extra.
     */
    private Outlet outlet;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.freshDatabaseWithRep();
        db.execSQL("INSERT INTO tblOutlet (OutletID, ChannelID, RouteID, Code, Description, IsNew, Visited) VALUES (11, 5, 1, 'C11', 'Outlet 11', 0, 0)");
        // SKU 10 is the ordered product at 10 per piece and 200 pieces per carton; SKU 20 is the
        // product given free.
        db.execSQL("INSERT INTO tblSKU (SKUID, Title, ShortName, BrandID, PcsRate, PcsPerCtn, Packsize, PositionValue) VALUES"
                + " (10, 'Alpha 20', 'ALP20', 1, 10, 200, 1, 1), (20, 'Free Stick', 'FRE', 1, 5, 10, 1, 2)");
        db.execSQL("INSERT INTO tblChannelWisePrice (SKUID, ChannelID, PcsRate, CtnRate) VALUES (10, 5, 10, 2000), (20, 5, 5, 50)");
        outlet = DatabaseQueryUtil.getOutlet(RuntimeEnvironment.getApplication(), 11);
        // Static selection state that the pack redemption screens write; it is replaced with empty
        // objects before each test.
        Util.freeOrDiscountPackRedemption = new FreeOrDiscount();
        Util.packRedemptionList = new ArrayList<>();
    }

    /**
     * One order line of SKU 10 for outlet 11 at the seeded 10 per piece, so order(200) totals
     * 2000.
     */
    private ArrayList<OrderItem> order(int pieces) {
        OrderItem item = new OrderItem(DatabaseQueryUtil.getSku(RuntimeEnvironment.getApplication(), 10));
        item.OutletID = 11;
        item.BrandID = 1;
        item.soldPieces = pieces;
        item.soldTotal = pieces * 10;
        ArrayList<OrderItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    /** Types a number into the number picker the row opened, and presses OK. */
    private static void pickNumber(FragmentActivity activity, View quantityView, String number) {
        // Clicking the quantity view opens the picker dialog fragment; idle() runs the pending
        // fragment transaction so the tag lookup finds it.
        quantityView.performClick();
        idle();
        NumberPickerDialogFragment picker = (NumberPickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(NumberPickerBuilder.TAG);
        // Text goes straight into the picker's input field instead of through its keypad buttons.
        picker.getInput().setText(number);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback reach the screen before the caller reads the quantity.
        idle();
    }

    /**
     * Each section row holds its own nested RecyclerView of options; this returns the first option
     * of the given section.
     */
    private static View optionRow(RecyclerView sections, int section) {
        RecyclerView options = sections.getChildAt(section).findViewById(R.id.item_recycler_view);
        return options.getChildAt(0);
    }

    @Test
    public void slabDiscountAndFreeProductAreOfferedAndChosenWithinFreeStock() {
        // 30 pieces of SKU 20 are in stock to give free, the limit the quantity check below runs
        // into.
        db.execSQL("INSERT INTO tblStock (skuId, skuCount, flag) VALUES (20, 30, 0)");
        // Two promotions on SKU 10 for channel 5: promotion 1 gives a discount and promotion 2
        // gives free sticks.
        db.execSQL("INSERT INTO tblTradePromotion (id, name, basis, unit, type, IsCustSpecific, IsBudgetedTP, IsForNewOutlet, AvailOtherOffers,"
                + " CalculatingMethod, Priority, CeilingAmount, IsRestricted, OfferLimit, IsCumulative, IsDisclaimer) VALUES"
                + " (1, 'Slab Discount', 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0), (2, 'Free Sticks', 1, 1, 1, 0, 0, 0, 1, 1, 2, 0, 0, 0, 0, 0)");
        db.execSQL("INSERT INTO tblTPChannels (TPID, ChannelID) VALUES (1, 5), (2, 5)");
        db.execSQL("INSERT INTO tblTP_SKU (TPID, skuId, ratio, GroupNo) VALUES (1, 10, 1, 1), (2, 10, 1, 1)");
        // Promotion 1 has slabs at 100 (Tk 50) and 400 (Tk 120); promotion 2's slab 3 at 100 gives
        // 20 of SKU 20.
        db.execSQL("INSERT INTO tblTPSlab (TPID, slabID, threshold, bonusType, forEach, freeQty, freeSKUID, giftItem, giftItemID, DiscountType, CanAvail) VALUES"
                + " (1, 1, 100, 1, 0, 50, 0, '', 0, 0, 1), (1, 2, 400, 1, 0, 120, 0, '', 0, 0, 1), (2, 3, 100, 2, 0, 20, 20, '', 0, 0, 1)");
        // Rows are inserted by column position, so they depend on the table's column order.
        db.execSQL("INSERT INTO tblBonusItemsOption VALUES (1, 'Slab Discount', 1, '100 sticks', 11, 1, 'Tk 50 off', 50, 100, 0, 0, '', 0),"
                + " (1, 'Slab Discount', 2, '400 sticks', 12, 1, 'Tk 120 off', 120, 400, 0, 0, '', 0),"
                + " (2, 'Free Sticks', 3, '100 sticks', 21, 2, '20 free sticks', 20, 100, 0, 20, '', 0)");
        // Links bonus 21 of promotion 2's slab 3 to SKU 20, the product the free-product dialog
        // lists.
        db.execSQL("INSERT INTO tblTPBonusFreeProduct (TPID, SlabID, BonusID, SkuID) VALUES (2, 3, 21, 20)");

        // the visit's Complete works out the offers for 200 sticks: slab 1 of the discount (not the 400 slab) and the free sticks
        ArrayList<OrderItem> items = order(200);
        FreeOrDiscount offers = new DatabasePromotionQuery().getTradePromotionNew(RuntimeEnvironment.getApplication(), 5, 11, 1, items);
        // One eligible entry per promotion, with the discount first, on slab 1.
        assertEquals(2, offers.tpEligibleList.size());
        assertEquals(1, offers.tpEligibleList.get(0).slabId);

        // Extras are read by these literal keys; an empty previous list means nothing was given
        // before.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TPOfferSelectionActivity.class)
                .putExtra("outlet key", outlet).putExtra("eligible tp list", offers)
                .putExtra("order item list", items).putExtra("previous tp list", new ArrayList<TPGiven>());
        TPOfferSelectionActivity activity = Robolectric.buildActivity(TPOfferSelectionActivity.class, intent).setup().get();
        RecyclerView sections = activity.findViewById(R.id.tp_offer_selection_item_list);
        // One section per eligible promotion.
        assertEquals(2, sections.getChildCount());

        optionRow(sections, 0).findViewById(R.id.ckbItem).performClick();
        CheckBox freeOption = optionRow(sections, 1).findViewById(R.id.ckbItem);
        // Ticking the free-stick option opens a dialog listing the free products to count out.
        freeOption.performClick();
        AlertDialog freeProducts = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView products = freeProducts.findViewById(R.id.items);
        // The row is built straight from the adapter with getView rather than read from the list's
        // children.
        View productRow = products.getAdapter().getView(0, null, products);
        TextView quantity = productRow.findViewById(R.id.qty);

        // 40 sticks is more than the 30 in stock: refused
        pickNumber(activity, quantity, "40");
        assertEquals("Stock not Available", ShadowToast.getTextOfLatestToast());
        // The refused entry leaves the quantity blank rather than cutting it down to the stock.
        assertEquals("", quantity.getText().toString());
        pickNumber(activity, quantity, "20");
        assertEquals("20", quantity.getText().toString());
        // OK on the product dialog closes it with 20 chosen.
        freeProducts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(freeProducts.isShowing());

        // Add finishes the screen with RESULT_OK and puts the choice under KEY_TP_OFFER_SELECTION.
        activity.findViewById(R.id.btnAddBonusItems).performClick();
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FreeOrDiscount chosen = (FreeOrDiscount) shadowOf(activity).getResultIntent().getSerializableExtra(TPOfferSelectionActivity.KEY_TP_OFFER_SELECTION);
        // Both promotions are given, in order: Tk 50 from slab 1 of the discount, then 20 pieces
        // of SKU 20, with the same 20 on its free-product entry.
        assertEquals(2, chosen.tpGiven.size());
        TPGiven discount = chosen.tpGiven.get(0);
        assertEquals(1, discount.tpId);
        assertEquals(50.0, discount.discount, 0.001);
        TPGiven free = chosen.tpGiven.get(1);
        assertEquals(20, free.freeSKU_ID);
        assertEquals(20, free.freeQty);
        assertEquals(20, free.tpGivenFreeProductList.get(0).qty);
    }

    @Test
    public void packRedemptionIsCollectedAndItsBonusChosen() {
        // Promotion 5 is of type 2, unlike the type 1 promotions in the other tests, and serves as
        // the pack redemption here.
        db.execSQL("INSERT INTO tblTradePromotion (id, name, basis, unit, type, IsCustSpecific, color, CustomText, IsBudgetedTP, IsForNewOutlet,"
                + " AvailOtherOffers, CalculatingMethod, Priority, CeilingAmount, IsRestricted, OfferLimit, IsCumulative, IsDisclaimer) VALUES"
                + " (5, 'Empty Pack', 1, 1, 2, 0, '', '', 0, 0, 1, 1, 1, 0, 0, 0, 0, 0)");
        db.execSQL("INSERT INTO tblTPChannels (TPID, ChannelID) VALUES (5, 5)");
        db.execSQL("INSERT INTO tblTP_SKU (TPID, skuId, ratio, GroupNo) VALUES (5, 10, 1, 1)");
        // One slab: threshold 200, forEach 200, Tk 10.
        db.execSQL("INSERT INTO tblTPSlab (TPID, slabID, threshold, bonusType, forEach, freeQty, freeSKUID, giftItem, giftItemID, DiscountType, CanAvail) VALUES"
                + " (5, 1, 200, 1, 200, 10, 0, '', 0, 0, 1)");
        db.execSQL("INSERT INTO tblBonusItemsOption VALUES (5, 'Empty Pack', 1, '200 sticks', 51, 1, 'Tk 10 per 200 sticks', 10, 200, 200, 0, '', 0)");
        ArrayList<OrderItem> items = order(100);

        // the visit's Complete finds the pack redemption open to the outlet
        Util.checkPackRedemptionEligibility(RuntimeEnvironment.getApplication(), outlet, items);
        // Eligibility is kept in the static Util.packRedemptionEligibleList rather than returned.
        assertEquals(1, Util.packRedemptionEligibleList.size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PRCollectionActivity.class)
                .putExtra("outlet key", outlet).putExtra("ordered items key", items);
        PRCollectionActivity collection = Robolectric.buildActivity(PRCollectionActivity.class, intent).setup().get();
        RecyclerView sections = collection.findViewById(R.id.rvPRCollection);
        RecyclerView skus = sections.getChildAt(0).findViewById(R.id.item_recycler_view);
        // Entering 2 for SKU 10 shows 400 sticks, 2 × the 200 pieces per carton.
        pickNumber(collection, skus.getChildAt(0).findViewById(R.id.quantityTV), "2");
        assertEquals("400", ((TextView) sections.getChildAt(0).findViewById(R.id.epsSticksTV)).getText().toString());

        // After Calculate, Next is expected to be enabled; pressing it starts the offer screen,
        // which is captured rather than launched.
        collection.findViewById(R.id.btnCalculate).performClick();
        Button next = collection.findViewById(R.id.btnNext);
        assertTrue(next.isEnabled());
        next.performClick();
        idle();

        Intent offerIntent = shadowOf(collection).getNextStartedActivity();
        PROfferSelectionActivity offers = Robolectric.buildActivity(PROfferSelectionActivity.class, offerIntent).setup().get();
        RecyclerView offerSections = offers.findViewById(R.id.tp_offer_selection_item_list);
        // Ticks the single offer and adds it.
        optionRow(offerSections, 0).findViewById(R.id.ckbItem).performClick();
        offers.findViewById(R.id.btnAddBonusItems).performClick();
        idle();

        // The choice lands in Util.freeOrDiscountPackRedemption, not in the result intent: 400 /
        // 200 × Tk 10 = 20.
        assertEquals(Activity.RESULT_OK, shadowOf(offers).getResultCode());
        // 2 cartons of 200 sticks earn Tk 10 for each 200 sticks
        assertEquals(1, Util.freeOrDiscountPackRedemption.tpGiven.size());
        assertEquals(20.0, Util.freeOrDiscountPackRedemption.tpGiven.get(0).discount, 0.001);
        // Builds the redemption list for outlet 11 from that static state: one entry of 2 packs,
        // marked as given.
        Util.generatePackRedemptionList(11);
        assertEquals(1, Util.packRedemptionList.size());
        assertEquals(2, Util.packRedemptionList.get(0).packQty);
        assertEquals(1, Util.packRedemptionList.get(0).isPrGiven);
    }

    @Test
    public void tpOfferChosenAgainAfterACancelledSignatureIsGivenOnce() {
        // IsDisclaimer is 1 here and a TP disclaimer is seeded, so Add starts a signature screen
        // for a result before finishing.
        db.execSQL("INSERT INTO tblTradePromotion (id, name, basis, unit, type, IsCustSpecific, IsBudgetedTP, IsForNewOutlet, AvailOtherOffers,"
                + " CalculatingMethod, Priority, CeilingAmount, IsRestricted, OfferLimit, IsCumulative, IsDisclaimer) VALUES"
                + " (1, 'Slab Discount', 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 1)");
        db.execSQL("INSERT INTO tblTPChannels (TPID, ChannelID) VALUES (1, 5)");
        db.execSQL("INSERT INTO tblTP_SKU (TPID, skuId, ratio, GroupNo) VALUES (1, 10, 1, 1)");
        db.execSQL("INSERT INTO tblTPSlab (TPID, slabID, threshold, bonusType, forEach, freeQty, freeSKUID, giftItem, giftItemID, DiscountType, CanAvail) VALUES"
                + " (1, 1, 100, 1, 0, 50, 0, '', 0, 0, 1)");
        db.execSQL("INSERT INTO tblBonusItemsOption VALUES (1, 'Slab Discount', 1, '100 sticks', 11, 1, 'Tk 50 off', 50, 100, 0, 0, '', 0)");
        db.execSQL("INSERT INTO tblDisclaimer (ModuleID, ModuleName, DisclaimerText, DisclaimerTextBangla) VALUES (8, 'TP', 'text', '')");
        ArrayList<OrderItem> items = order(200);
        FreeOrDiscount offers = new DatabasePromotionQuery().getTradePromotionNew(RuntimeEnvironment.getApplication(), 5, 11, 1, items);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TPOfferSelectionActivity.class)
                .putExtra("outlet key", outlet).putExtra("eligible tp list", offers)
                .putExtra("order item list", items).putExtra("previous tp list", new ArrayList<TPGiven>());
        TPOfferSelectionActivity activity = Robolectric.buildActivity(TPOfferSelectionActivity.class, intent).setup().get();
        optionRow(activity.findViewById(R.id.tp_offer_selection_item_list), 0).findViewById(R.id.ckbItem).performClick();

        // the signature is cancelled, then the offer is added again and signed
        activity.findViewById(R.id.btnAddBonusItems).performClick();
        idle();
        // The first signature request is cancelled and delivered as RESULT_CANCELED with no data.
        ShadowActivity.IntentForResult signature = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signature.intent, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.btnAddBonusItems).performClick();
        idle();
        // The second request is answered with RESULT_OK and an empty intent, which lets the screen
        // finish.
        signature = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signature.intent, Activity.RESULT_OK, new Intent());

        FreeOrDiscount chosen = (FreeOrDiscount) shadowOf(activity).getResultIntent().getSerializableExtra(TPOfferSelectionActivity.KEY_TP_OFFER_SELECTION);
        // A single Tk 50 entry shows that the cancelled attempt added nothing.
        assertEquals(1, chosen.tpGiven.size());
        assertEquals(50.0, chosen.tpGiven.get(0).discount, 0.001);
    }

    @Test
    public void tlpEnrolmentIsSaved() {
        // Target 1000 with 250 achieved, not yet enrolled.
        db.execSQL("INSERT INTO tblOutletWiseTLPEnrollment (OutletID, RouteID, TLPID, TLPName, SlabID, SlabName, Target, Achievement, IsTLPEnrolled, Reason)"
                + " VALUES (11, 1, 3, 'Loyalty', 2, 'Gold', 1000, 250, 0, 0)");
        // A non-null result means the outlet still needs enrolment; after enrolling, the result
        // must be null.
        assertNotNull(DatabaseQueryUtil.checkIfTLPEnrollmentNeeded(RuntimeEnvironment.getApplication(), 11));

        TLPListPageActivity activity = Robolectric.buildActivity(TLPListPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TLPListPageActivity.class).putExtra("OutletID", 11)).setup().get();
        ListView list = activity.findViewById(R.id.clp_list_list_view_toEnroll);
        View row = list.getAdapter().getView(0, null, list);
        // Remaining is the target less the achievement: 1000 − 250 = 750.
        assertEquals("Rem : 750", ((TextView) row.findViewById(R.id.remaining)).getText().toString());
        // Enrol asks for confirmation in a framework AlertDialog, not the appcompat one used
        // elsewhere.
        row.findViewById(R.id.enrolBtn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirmation is expected to write IsTLPEnrolled = 1 on the matching row.
        Cursor c = db.rawQuery("SELECT IsTLPEnrolled FROM tblOutletWiseTLPEnrollment WHERE OutletID = 11 AND TLPID = 3 AND SlabID = 2", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
        assertNull(DatabaseQueryUtil.checkIfTLPEnrollmentNeeded(RuntimeEnvironment.getApplication(), 11));
    }

    @Test
    public void budgetPageShowsBudgetUsageAndRemaining() {
        db.execSQL("INSERT INTO tblSection (SectionID, Title, OrderColDay, RouteID) VALUES (1, 'Sec A', 'Monday', 1)");
        // Two budget types for promotion 1 on route 1, which the page shows under one section.
        db.execSQL("INSERT INTO tblTPBudget (TPID, TPName, RouteID, BudgetType, BudgetName, Budget, Usage, Remaining) VALUES"
                + " (1, 'Slab Discount', 1, 1, 'Discount', 1000, 250.5, 749.5), (1, 'Slab Discount', 1, 2, 'Free Sticks', 300, 120, 180)");

        // A bare AppCompatActivity hosts the fragment; commitNow attaches it at once, so its view
        // exists before idle().
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TPBudgetFragment fragment = new TPBudgetFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();

        RecyclerView sections = fragment.getView().findViewById(R.id.sectioned_recycler_view);
        View section = sections.getChildAt(0);
        assertEquals("Slab Discount", ((TextView) section.findViewById(R.id.section_label)).getText().toString());
        RecyclerView budgets = section.findViewById(R.id.item_recycler_view);
        View discount = budgets.getChildAt(0);
        // Amounts show with two decimals and thousands grouping, as 1000 → "1,000.00".
        assertEquals("1,000.00", ((TextView) discount.findViewById(R.id.budgetTV)).getText().toString());
        assertEquals("250.50", ((TextView) discount.findViewById(R.id.achievementTV)).getText().toString());
        assertEquals("749.50", ((TextView) discount.findViewById(R.id.remainingTV)).getText().toString());
        // The second budget's remaining amount is expected as "180", with no decimals.
        assertEquals("180", ((TextView) budgets.getChildAt(1).findViewById(R.id.remainingTV)).getText().toString());
    }

    /** Starts the visit of an outlet, as the outlet list does, and waits for its SKU grid. */
    private VisitOutletActivity visit(int outletId) throws Exception {
        // Passes the outlet with SectionID 1 and ReasonID 3 as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitOutletActivity.class)
                .putExtra(VisitOutletActivity.KEY_OUTLET, DatabaseQueryUtil.getOutlet(RuntimeEnvironment.getApplication(), outletId))
                .putExtra("SectionID", 1).putExtra("ReasonID", 3);
        VisitOutletActivity visit = Robolectric.buildActivity(VisitOutletActivity.class, intent).setup().get();
        // Waits until the grid exists and its adapter holds at least one SKU.
        TestSupport.waitFor(() -> visit.findViewById(R.id.gvSkuList) != null
                && ((GridView) visit.findViewById(R.id.gvSkuList)).getAdapter().getCount() > 0);
        return visit;
    }

    @Test
    public void cashTlpPayoutTakenAtCheckoutIsSavedAndNotCarriedToTheNextOutlet() throws Exception {
        // Outlet 12 is visited last, to see that the payout is not carried over.
        db.execSQL("INSERT INTO tblOutlet (OutletID, ChannelID, RouteID, Code, Description, IsNew, Visited) VALUES (12, 5, 1, 'C12', 'Outlet 12', 0, 0)");
        db.execSQL("INSERT INTO tblBrand (BrandID, Name, SeqID) VALUES (1, 'Alpha', 1)");
        // 100 pieces of SKU 10 in stock for the order.
        db.execSQL("INSERT INTO tblStock (skuId, skuCount, flag) VALUES (10, 100, 0)");
        // One payout of 200 for outlet 11, with PayoutType 2 and Status 1.
        db.execSQL("INSERT INTO tblTLPPayout (TLPID, SlabID, OutletID, Name, BanglaName, PayoutType, Pcs, Value, GiftID, GiftItem, GiftItemID, MaxQty, Status, AdjustedWithOrderID)"
                + " VALUES (3, 2, 11, 'Loyalty', '', 2, 0, 200, 0, '', 0, 0, 1, 0)");
        // Sets a GPS fix at 0,0 before the visit starts.
        TestSupport.gpsFixAt(0, 0);
        VisitOutletActivity visit = visit(11);
        GridView grid = visit.findViewById(R.id.gvSkuList);
        // Tapping the first SKU starts the order detail screen for a result; that screen is never
        // built, and its returned item is faked.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(visit).getNextStartedActivityForResult();
        OrderItem ordered = (OrderItem) detail.intent.getSerializableExtra(OrderDetailActivity.KEY_SELECTED_ORDER);
        // 25 pieces at 10 each make the 250 order.
        ordered.soldPieces = 25;
        ordered.soldTotal = 250;
        shadowOf(visit).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra(OrderDetailActivity.KEY_SELECTED_ORDER, ordered));
        // Complete starts the checkout for a result; the test builds it from the captured intent.
        visit.findViewById(R.id.btnComplete).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(visit).getNextStartedActivityForResult();
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, started.intent).setup().get();

        // the checkout menu's payout: the 200 Tk payout is ticked and taken off the 250 order
        shadowOf(checkout).clickMenuItem(R.id.action_tlp_payout);
        ShadowActivity.IntentForResult payoutStarted = shadowOf(checkout).getNextStartedActivityForResult();
        TLPPayoutActivity payout = Robolectric.buildActivity(TLPPayoutActivity.class, payoutStarted.intent).setup().get();
        ListView payouts = payout.findViewById(R.id.approved_clp_payout_item_list);
        ((CheckBox) payouts.getAdapter().getView(0, null, payouts).findViewById(R.id.ckb_Item)).setChecked(true);
        payout.findViewById(R.id.btnAddCLPItem).performClick();
        // Returns the payout screen's result to the checkout by hand.
        shadowOf(checkout).receiveResult(payoutStarted.intent, shadowOf(payout).getResultCode(), shadowOf(payout).getResultIntent());
        idle();
        // Net value is the order less the payout: 250 − 200 = 50.
        assertEquals("50.00", TestSupport.text(checkout, R.id.order_net_value));

        ((EditText) checkout.findViewById(R.id.etCollectNow)).setText("50");
        // The whole 50 net value is collected before final checkout.
        checkout.findViewById(R.id.btnFinalCheckout).performClick();
        // Final checkout opens a framework AlertDialog, which the test answers with its negative
        // button.
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Hands the checkout's result to the visit, which is expected to save the sales row with
        // both values.
        shadowOf(visit).receiveResult(started.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        idle();
        assertEquals(50.0, TestSupport.one(db, "SELECT NetValue FROM tblOutletWiseSalesInformation WHERE OutletID = 11"), 0.001);
        assertEquals(200.0, TestSupport.one(db, "SELECT TLPPayoutDiscount FROM tblOutletWiseSalesInformation WHERE OutletID = 11"), 0.001);

        // the next outlet's visit starts with no payout of its own
        visit(12);
        // The static list the payout screen fills is expected to be empty once outlet 12's visit
        // has started.
        assertTrue(VisitOutletActivity.addedTLPPayoutItemList.isEmpty());
    }

    @Test
    public void tlpPayoutsAddedAgainAreNotDoubled() {
        // Two approved payouts for outlet 11, of 200 and 100.
        db.execSQL("INSERT INTO tblTLPPayout (TLPID, SlabID, OutletID, Name, BanglaName, PayoutType, Pcs, Value, GiftID, GiftItem, GiftItemID, MaxQty, Status, AdjustedWithOrderID)"
                + " VALUES (3, 2, 11, 'Loyalty', '', 2, 0, 200, 0, '', 0, 0, 1, 0), (4, 5, 11, 'Bonus', '', 2, 0, 100, 0, '', 0, 0, 1, 0)");
        // Starts from an empty static list, since the payout screen adds to it.
        VisitOutletActivity.addedTLPPayoutItemList = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TLPPayoutActivity.class).putExtra("OutletID", 11);
        TLPPayoutActivity payout = Robolectric.buildActivity(TLPPayoutActivity.class, intent).setup().get();
        ListView payouts = payout.findViewById(R.id.approved_clp_payout_item_list);
        // Ticks both rows on views built straight from the adapter.
        for (int row = 0; row < 2; row++) {
            ((CheckBox) payouts.getAdapter().getView(row, null, payouts).findViewById(R.id.ckb_Item)).setChecked(true);
        }
        payout.findViewById(R.id.btnAddCLPItem).performClick();
        assertEquals(2, VisitOutletActivity.addedTLPPayoutItemList.size());

        // opened again, both rows come back ticked; adding them again keeps the two payouts
        payout = Robolectric.buildActivity(TLPPayoutActivity.class, intent).setup().get();
        payouts = payout.findViewById(R.id.approved_clp_payout_item_list);
        // The reopened screen shows row 1 ticked, taken from the static list.
        assertTrue(((CheckBox) payouts.getAdapter().getView(1, null, payouts).findViewById(R.id.ckb_Item)).isChecked());
        payout.findViewById(R.id.btnAddCLPItem).performClick();
        // Still 2 after adding again, so ticked payouts already in the list are not appended
        // twice.
        assertEquals(2, VisitOutletActivity.addedTLPPayoutItemList.size());
    }
}
