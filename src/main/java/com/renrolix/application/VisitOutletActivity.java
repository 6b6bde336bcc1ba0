/*
 * Runs one outlet visit. It loads the outlet's saved order, market returns, return requests and
 * promotions from the local database, and shows one SKU tab per brand. Tapping a SKU opens a
 * detail screen, and its result updates the orderedItems map, the totals and the tab list. The
 * Complete button, and some onCreate conditions, run a chain of steps: outlet edit, credit payment
 * dialog, TP offer selection, pack redemption, and then CheckOutActivity. handleFinalCheckout then
 * writes the order, items, returns, promotions, budgets, credit status and visit history, posts
 * the sale remotely, and finishes with RESULT_OK.
 */
package com.renrolix.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrolix.adapter.CreditInvoiceItemListAdapter;
import com.renrolix.adapter.GPSLocationAdapter;
import com.renrolix.common.CommonVars;
import com.renrolix.database.DatabaseOrderQuery;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.AllOrderList;
import com.renrolix.entities.BonusOption;
import com.renrolix.entities.Brand;
import com.renrolix.entities.CreditCustomer;
import com.renrolix.entities.CreditInvoice;
import com.renrolix.entities.FreeOrDiscount;
import com.renrolix.entities.GeofencingConfig;
import com.renrolix.entities.MarketReturnItem;
import com.renrolix.entities.NewBrandCommunication;
import com.renrolix.entities.Order;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.ReturnRequestItem;
import com.renrolix.entities.SalesInformation;
import com.renrolix.entities.TLPPayout;
import com.renrolix.entities.TPBudget;
import com.renrolix.entities.TPGiven;
import com.renrolix.entities.TradePromotion;
import com.renrolix.entities.User;
import com.renrolix.entities.VisitHistory;
import com.renrolix.entities.lanneLia.LanneLiaSales;
import com.renrolix.entities.lanneLia.MarketReturnItemLanneLia;
import com.renrolix.entities.lanneLia.OrderItemBK;
import com.renrolix.entities.lanneLia.SkuItemsItemBK;
import com.renrolix.fragments.BrandSKUListFragment;
import com.renrolix.restservice.NetworkCall;
import com.renrolix.restservice.RestClientLanneLia;
import com.renrolix.util.GlobalActivityResult;
import com.renrolix.util.InvoiceGeneration;
import com.renrolix.util.Util;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class VisitOutletActivity extends AppCompatActivity implements
        MaterialTabListener {
    /**
     * Intent extra keys read in onCreate. KEY_OUTLET, KEY_ORDER_ITEM_LIST and the TP list keys are
     * also used when launching the offer selection and pack redemption screens.
     */
    public static final String KEY_OUTLET = "outlet key";
    public static final String KEY_GEOFENCING_INFO = "KEY_GEOFENCING_INFO";
    public static final String KEY_ROUTE_ID = "route id";
    public static final String KEY_ELIGIBLE_TO_ORDER = "eligible to order";
    public static final String KEY_QRCODE = "qr code key";
    public static final String KEY_ORDER_ITEM_LIST = "order item list";
    /**
     * Request codes for OrderDetailActivity. In onActivityResult, NOT_ORDERED_SKU adds a new line
     * and ORDERED_SKU updates or removes an existing line.
     */
    public static final int NOT_ORDERED_SKU = 100;
    public static final int ORDERED_SKU = 200;
    /**
     * Request codes for the older startActivityForResult screens. The one-pager and video results
     * reopen the order detail of selectedOrder.
     */
    private static final int TLP_PERFORMANCE_STATUS = 600;
    private static final int ONE_PAGER_COMMUNICATION = 700;
    private static final int VIDEO_PLAY = 800;
    /**
     * Values stored in syncType against a SKU id whenever a line is added, deleted or changed.
     */
    private static final int INSERT = 5;
    private static final int DELETE = 6;
    private static final int UPDATE = 7;
    /**
     * Keys for the promotion data given to TPOfferSelectionActivity: the TPs already given on this
     * order, and the FreeOrDiscount holding the eligible list.
     */
    public static final String KEY_PREVIOUS_TP_LIST = "previous tp list";
    public static final String KEY_ELIGIBLE_TP_LIST = "eligible tp list";
    /**
     * Static, so it outlives this activity. initializeFields replaces it on every visit,
     * goToCheckOutAfterTpOfferSelection sums its payoutType 2 values, and handleFinalCheckout
     * writes each entry against the order number.
     */
    public static ArrayList<TLPPayout> addedTLPPayoutItemList = new ArrayList<>();
    /**
     * Market returns are tracked as three lists: rows already saved (previous), rows added this
     * visit and rows removed this visit. CheckOutActivity edits all three and hands them back, and
     * handleFinalCheckout deletes the removed rows and inserts the added ones.
     */
    private final ArrayList<MarketReturnItem> addedMarketReturnItemList = new ArrayList<>();
    private final ArrayList<MarketReturnItem> removedMarketReturnItemList = new ArrayList<>();
    private final ArrayList<MarketReturnItem> previousMarketReturnItemList = new ArrayList<>();
    /**
     * Return requests use the same previous, added and removed pattern as market returns, and the
     * final checkout writes them the same way.
     */
    private final ArrayList<ReturnRequestItem> addedReturnRequestItemList = new ArrayList<>();
    private final ArrayList<ReturnRequestItem> removedReturnRequestItemList = new ArrayList<>();
    private final ArrayList<ReturnRequestItem> previousReturnRequestItemList = new ArrayList<>();
    /**
     * Set only from the TP offer selection result and forwarded to CheckOutActivity. It stays null
     * when the offer screen is not shown.
     */
    ArrayList<BonusOption> allBonusItems;
    /**
     * Launcher used for the check-out chain, the outlet edit and the pack redemption screens, each
     * launch with its own result callback. The SKU detail and communication screens use request
     * codes and onActivityResult instead.
     */
    protected final GlobalActivityResult<Intent, ActivityResult> activityLauncher = GlobalActivityResult.registerActivityForResult(this);
    private MaterialTabHost tabSkuBrand;
    private ViewPager vpSkuList;
    private ArrayList<Brand> brandList;
    /**
     * Last SKU tapped in a tab. After a one-pager or video screen returns, its order detail is
     * reopened from this field.
     */
    private OrderItem selectedOrder;
    public Order order;
    public Outlet outlet;
    /**
     * orderedList holds the lines saved earlier for this visit date. notOrderedList is the full
     * SKU list the tabs show, and initializeFields puts the same objects as orderedItems into it
     * for ordered SKUs.
     */
    private AllOrderList previousOrderItemList = new AllOrderList();
    /**
     * Filled only from CheckOutActivity's result. handleFinalCheckout saves it as order items and
     * sends it remotely, then clears it.
     */
    private ArrayList<OrderItem> orderedItemLists;
    /**
     * Collects flags during the visit, such as Sales, CapturingInfo and PackRedemption. It is
     * replaced by the copy CheckOutActivity returns, inserted at final checkout and then reset.
     */
    private VisitHistory visitHistory = new VisitHistory();
    /**
     * Summary returned by CheckOutActivity. Its orderValue must equal the recomputed order total
     * or final checkout stops.
     */
    private SalesInformation salesInformation;

    private User user;
    private TextView outletNameView;
    private TextView orderValueView;
    private TextView creditBalanceView;
    /**
     * orderTotal is the current lines' soldTotal sum from calculateTotal. previousOrderTotal sums
     * only the saved lines and is passed to checkout for comparison.
     */
    private double orderTotal = 0;
    private double previousOrderTotal = 0;
    /**
     * The working order, keyed by SKU id, so each SKU has at most one line. Putting a SKU that is
     * already present replaces its line.
     */
    private final ArrayMap<Integer, OrderItem> orderedItems = new ArrayMap<>();
    private ArrayMap<Integer, Integer> syncType;
    private NumberFormat moneyFormat;
    /**
     * Brand id to tab fragment. It stays null until the pager creates its first fragment, which is
     * why every use checks for null.
     */
    private ArrayMap<Integer, VisitOutletInteractionHandler> tabInteractionHandlers;
    private int currentTabPosition = 0;
    private boolean isCreditOutlet = false;
    private boolean isDisabled = false;
    private boolean eligibleToOrder = true;
    private boolean isMREnable = false;
    private Context context;
    private int sectionId;
    /**
     * Credit amount paid this visit. It starts from the saved paid amount and the payment dialog
     * can change it. It feeds the credit balance shown as availableCredit + amount - orderTotal
     * and the blacklisting checks at final checkout.
     */
    private double amount = 0;
    /**
     * Credit limit of an enabled credit outlet, re-read after each successful detail result. It
     * stays 0 for other outlets.
     */
    private double availableCredit = 0;
    private boolean isShopClosed = false;

    /**
     * Outlet property names loaded for this outlet. IsOutletEditRequired reports true when any of
     * eleven listed names is present.
     */
    private List<String> outletEditProperties = new ArrayList<>();
    //CreditInvoiceItemListAdapter variables
    private ListView invoiceListView;
    /**
     * Dialog content for the credit payment step: the outlet's credit invoices listed under the
     * amount field.
     */
    private ArrayList<CreditInvoice> creditInvoiceItemLists;
    private CreditInvoiceItemListAdapter invoiceListAdapter;

    /**
     * Result of the TP query, possibly replaced by the offer selection screen. Its tpGiven list
     * drives the budget updates and TP rows written at final checkout.
     */
    private FreeOrDiscount freeOrDiscount;
    /**
     * TPs already saved on this order. They are passed to the offer screen, and on a revisit their
     * budget use is reversed before the new selection is applied.
     */
    private ArrayList<TPGiven> previousTpGivens;
    /**
     * Null when the caller sent no geofencing extra. In that case no deviation label is shown and
     * the deviations and reason are saved as zero.
     */
    private GeofencingConfig geofencingConfig;

    /**
     * Steps run in a required order. outlet, order and user are set before initializeFields and
     * updatePage use them, and brandList is loaded before initializeTabs, whose adapter counts it.
     * The later blocks can start the check-out chain straight away: when the outlet is not
     * eligible to order, when a credit outlet has nothing paid but an outstanding balance, or when
     * the shop is marked closed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.cancelWaitingDialog();
        setContentView(R.layout.outlet_visit_page_layout);
        this.context = this;

        // Needed for the visit date used in every order lookup, and for the SR id stored on the
        // visit history.
        this.user = DatabaseQueryUtil.getUser(this);

        // Used only for the GPS deviation label, with at most two fraction digits and no minimum.
        // For example, a deviation of 12.5 shows as "(~12.5m)".
        NumberFormat twoDigDecimalFormat = NumberFormat.getNumberInstance();
        twoDigDecimalFormat.setMaximumFractionDigits(2);
        if (getIntent().hasExtra("ReasonID")) {
            Log.e("TAG1", "onCreate: " + getIntent().getIntExtra("ReasonID", 0));
        }
        if (getIntent().hasExtra(KEY_OUTLET)) {
            this.outlet = (Outlet) getIntent().getSerializableExtra(KEY_OUTLET);
            // On a revisit the order saved for this visit date is loaded again. Otherwise a new
            // Order starts empty.
            if (outlet.visited == 1) {
                this.order = DatabaseOrderQuery.getOutletOrder(context, outlet.outletId, user.visitDate);
            } else {
                this.order = new Order();
            }
            visitHistory.OutletID = outlet.outletId;
        }
        if (getIntent().hasExtra(KEY_ELIGIBLE_TO_ORDER)) {
            // The flag arrives as a serialized Boolean. When the extra is missing the field keeps
            // its default of true, so ordering is allowed.
            eligibleToOrder = (Boolean) getIntent().getSerializableExtra(KEY_ELIGIBLE_TO_ORDER);
        }
        if (getIntent().hasExtra(KEY_GEOFENCING_INFO)) {
            geofencingConfig = (GeofencingConfig) getIntent().getSerializableExtra(KEY_GEOFENCING_INFO);
            if (geofencingConfig != null) {
                TextView outletGpsDeviation = (TextView) findViewById(R.id.outlet_gps_deviation);
                outletGpsDeviation.setVisibility(View.VISIBLE);
                outletGpsDeviation.setText("(~" + twoDigDecimalFormat.format(geofencingConfig.DistanceDeviationCheckIn) + "m)");
                // Red when the check-in distance is beyond the allowed Range, green otherwise. For
                // example, a deviation of 120 with Range 100 is red.
                if (geofencingConfig.DistanceDeviationCheckIn > geofencingConfig.Range) {
                    outletGpsDeviation.setTextColor(getResources().getColor(R.color.red));
                } else {
                    outletGpsDeviation.setTextColor(getResources().getColor(R.color.md_green_500));
                }
            }
        }

        // Money shows with exactly two fraction digits in the default locale. For example, 1500
        // shows as 1,500.00 under an English locale.
        moneyFormat = NumberFormat.getNumberInstance();
        moneyFormat.setMinimumFractionDigits(2);
        moneyFormat.setMaximumFractionDigits(2);


        syncType = new ArrayMap<>();
        outletNameView = (TextView) findViewById(R.id.outlet_name);
        orderValueView = (TextView) findViewById(R.id.order_value);
        creditBalanceView = findViewById(R.id.creditBalance);
        LinearLayout creditBalanceLayout = (LinearLayout) findViewById(R.id.creditBalanceLayout);
        // Defaults to -1 when missing. It is copied to order.SectionID at final checkout and
        // passed to the memo screen.
        sectionId = getIntent().getIntExtra("SectionID", -1);

        isMREnable = getIntent().getBooleanExtra("IsMREnable", false);
        isShopClosed = getIntent().getBooleanExtra("SHOP_CLOSED", false);

        // Set only on the in-memory user object here.
        user.WillTrackGPS = 1;

        // First read of the saved paid credit amount. The Complete button and the shop-closed path
        // read it again before validating.
        amount = DatabaseQueryUtil.getPaidCreditAmount(context, outlet.outletId);

        visitHistory.SRID = user.srId;

        Log.e("TAG2", "onCreate: "+getIntent().getStringExtra("Description") );
        Log.e("TAG2", "onCreate: " + getIntent().getIntExtra("ReasonID",0));
        // The no-QR reason text and id, and whether a QR code was used, come from the extras. The
        // reason id defaults to 0, and final checkout overwrites it from the checkout result.
        visitHistory.NoQRReason = getIntent().getStringExtra("Description");
        visitHistory.NoQRReasonID = getIntent().getIntExtra("ReasonID",0);
        visitHistory.QRUsed = getIntent().getBooleanExtra(KEY_QRCODE, false);
        // The stock-take and brand-audit flags are read from the database for this outlet when the
        // visit starts.
        visitHistory.StockTake = DatabaseQueryUtil.IsStockCollected(context, outlet.outletId);
        visitHistory.BrandAudit = DatabaseQueryUtil.IsBrandAuditCollected(context, outlet.outletId);

        outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, outlet.outletId);
        // The order carries the no-QR reason id so that it is saved and later sent as noqrReasonId
        // in the remote payload.
        order.NOQRReasonID = visitHistory.NoQRReasonID;

        Button viewMemoButton = (Button) findViewById(R.id.view_memo_button);
        viewMemoButton.setOnClickListener(v -> viewMemo());

        Button btnComplete = (Button) findViewById(R.id.btnComplete);
        // A required outlet edit comes first while the outlet is unmodified. Otherwise credit
        // status is read again, since an edit may have changed it, and only enabled credit outlets
        // go through the payment check before the TP step.
        btnComplete.setOnClickListener(v -> {
            if ((IsOutletEditRequired() && outlet.IsModified == 0)) {
                EditOutlet();
            } else {
                isCreditOutlet = DatabaseQueryUtil.IsCreditCustomer(context, outlet.outletId);
                isDisabled = DatabaseQueryUtil.IsDisabledCustomer(context, outlet.outletId);

                if (isCreditOutlet && !isDisabled) {
                    amount = DatabaseQueryUtil.getPaidCreditAmount(context, outlet.outletId);
                    boolean validForInvoice = DatabaseQueryUtil.ValidForInvoice(context, outlet.outletId, amount);
                    // The payment dialog appears only when the saved amount fails validation and
                    // something is ordered. With a zero order total the amount is saved as it is
                    // and the flow goes on.
                    if (!validForInvoice && orderTotal > 0) {
                        Toast.makeText(context, R.string.error_credit_invoice, Toast.LENGTH_SHORT).show();
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                        View alertLayout = inflater.inflate(R.layout.view_credit_invoice_layout, null);
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        creditInvoiceItemLists = DatabaseQueryUtil.GetCreditInvoices(context, outlet.outletId);
                        EditText editText = (EditText) alertLayout.findViewById(R.id.amount);
                        invoiceListView = alertLayout.findViewById(R.id.invoice_item_list_view);
                        invoiceListAdapter = new CreditInvoiceItemListAdapter(context, creditInvoiceItemLists);
                        invoiceListView.setAdapter(invoiceListAdapter);
                        editText.setText(String.valueOf(amount));
                        alert.setView(alertLayout);
                        alert.setCancelable(false);
                        alert.setPositiveButton("Done", (dialog, which) -> {
                            double paidAmount;
                            try {
                                // An empty field counts as 0. Text that is not a number shows an
                                // error, and because the dialog closes on the button press, the
                                // user has to start again from Complete.
                                paidAmount = Double.parseDouble(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            double credit_limit = DatabaseQueryUtil.getCreditLimit(context, outlet.outletId);
                            double totalCredit = DatabaseQueryUtil.getTotalCredit(context, outlet.outletId);
                            // When a paid amount already exists, the new entry cannot be lower.
                            // For example, a saved 500 with 300 entered is rejected. When the
                            // saved amount is 0, any number passes this check.
                            if (amount > 0.0 && paidAmount < amount) {
                                Toast.makeText(context, R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                amount = paidAmount;
                                // The credit limit plus the entered amount must not exceed the
                                // outlet's total credit. For example, a limit of 2000 with 600
                                // entered against a total of 2500 gives 2600 > 2500, which is
                                // rejected.
                                if ((credit_limit + paidAmount) > totalCredit) {
                                    Toast.makeText(context, R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // The new amount is validated again. If it is still invalid
                                    // with an order, only the error shows and nothing is saved. If
                                    // it is invalid with no order, the amount is reset to 0 before
                                    // it is saved.
                                    boolean validForInvoice1 = DatabaseQueryUtil.ValidForInvoice(context, outlet.outletId, amount);
                                    if (!validForInvoice1 && orderTotal > 0) {
                                        Toast.makeText(context, R.string.error_credit_invoice, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (!validForInvoice1 && orderTotal == 0) {
                                            this.amount = 0;
                                        }
                                        DatabaseQueryUtil.SavePaidCreditAmount(context, outlet.outletId, amount);
                                        tpCheckingBeforeGoToCheckOut();
                                    }
                                }
                            }
                        });
                        AlertDialog dialog = alert.create();
                        dialog.show();
                    } else {
                        // Validation passed, or nothing is ordered, so the current paid amount is
                        // saved unchanged.
                        DatabaseQueryUtil.SavePaidCreditAmount(context, outlet.outletId, amount);
                        tpCheckingBeforeGoToCheckOut();
                    }
                } else {
                    // Non-credit and disabled credit outlets skip the payment step entirely.
                    tpCheckingBeforeGoToCheckOut();
                }
            }
        });

        // Saved items are loaded and totals calculated before the check-out flows below can start.
        // updatePage pushes the loaded list to every registered tab.
        initializeFields();
        updatePage();

        //credit customer information part

        isCreditOutlet = DatabaseQueryUtil.IsCreditCustomer(context, outlet.outletId);
        // Only enabled credit outlets keep the balance row visible. It uses the credit limit read
        // here.
        isDisabled = DatabaseQueryUtil.IsDisabledCustomer(context, outlet.outletId);

        if (isCreditOutlet && !isDisabled) {
            availableCredit = DatabaseQueryUtil.getCreditLimit(context, outlet.outletId);
        } else {
            creditBalanceLayout.setVisibility(View.GONE);
            creditBalanceView.setVisibility(View.GONE);
        }

        // Must be loaded before initializeTabs, because the pager adapter and tab builder both
        // read brandList.
        brandList = DatabaseStockQuery.getBrandListHasStock(context);
        // An outlet that is not eligible to order goes straight into the check-out chain, through
        // the outlet edit when one is required, before the tabs are even built.
        if (!eligibleToOrder) {
            if (IsOutletEditRequired() && outlet.IsModified == 0) {
                EditOutlet();
            } else {
                tpCheckingBeforeGoToCheckOut();
            }
        }

        initializeTabs();

        double outstanding = DatabaseQueryUtil.getOutstandingAmount(context, outlet.outletId);

        // A credit outlet with nothing paid yet and a positive outstanding balance is marked
        // modified in memory, so the Complete handler skips the edit branch. The simulated click
        // then opens the payment step at once.
        if (amount == Double.parseDouble("0") && isCreditOutlet && outstanding > 0.0) {
            outlet.IsModified = 1;
            btnComplete.performClick();
        }

        // For a closed shop, only the credit flag chooses the path. Non-credit outlets go straight
        // to the TP step. Credit outlets run the same payment validation and dialog as the
        // Complete button.
        if (isShopClosed) {
            isCreditOutlet = DatabaseQueryUtil.IsCreditCustomer(context, outlet.outletId);
            if (!isCreditOutlet) {
                tpCheckingBeforeGoToCheckOut();
            } else {
                amount = DatabaseQueryUtil.getPaidCreditAmount(context, outlet.outletId);
                boolean validForInvoice = DatabaseQueryUtil.ValidForInvoice(context, outlet.outletId, amount);
                if (!validForInvoice && orderTotal > 0) {
                    Toast.makeText(context, R.string.error_credit_invoice, Toast.LENGTH_SHORT).show();
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View alertLayout = inflater.inflate(R.layout.view_credit_invoice_layout, null);
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    creditInvoiceItemLists = DatabaseQueryUtil.GetCreditInvoices(context, outlet.outletId);
                    EditText editText = (EditText) alertLayout.findViewById(R.id.amount);
                    invoiceListView = alertLayout.findViewById(R.id.invoice_item_list_view);
                    invoiceListAdapter = new CreditInvoiceItemListAdapter(context, creditInvoiceItemLists);
                    invoiceListView.setAdapter(invoiceListAdapter);
                    editText.setText(String.valueOf(amount));
                    alert.setView(alertLayout);
                    alert.setCancelable(false);
                    alert.setPositiveButton("Done", (dialog, which) -> {
                        double paidAmount;
                        try {
                            paidAmount = Double.parseDouble(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        double credit_limit = DatabaseQueryUtil.getCreditLimit(context, outlet.outletId);
                        double totalCredit = DatabaseQueryUtil.getTotalCredit(context, outlet.outletId);

                        if (amount > 0.0 && paidAmount < amount) {
                            Toast.makeText(context, R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            amount = paidAmount;
                            if ((credit_limit + paidAmount) > totalCredit) {
                                Toast.makeText(context, R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                boolean validForInvoice1 = DatabaseQueryUtil.ValidForInvoice(context, outlet.outletId, amount);
                                if (!validForInvoice1 && orderTotal > 0) {
                                    Toast.makeText(context, R.string.error_credit_invoice, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!validForInvoice1 && orderTotal == 0) {
                                        this.amount = 0;
                                    }
                                    DatabaseQueryUtil.SavePaidCreditAmount(context, outlet.outletId, amount);
                                    tpCheckingBeforeGoToCheckOut();
                                }
                            }
                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                } else {
                    DatabaseQueryUtil.SavePaidCreditAmount(context, outlet.outletId, amount);
                    tpCheckingBeforeGoToCheckOut();
                }
            }
        }
    }

    /**
     * Runs from onCreate before the check-out flows that read it. It loads the saved order, market
     * returns, return requests and previous promotions for this outlet and visit date.
     */
    private void initializeFields() {
        try {
            // Falls back to loading the outlet by the "OutletID" extra, which is -1 when missing.
            if (outlet == null) {
                int outletId = getIntent().getIntExtra("OutletID", -1);
                outlet = DatabaseQueryUtil.getOutlet(context, outletId);
            }

            previousOrderItemList = DatabaseOrderQuery.getAllOrderItems(context, outlet.outletId, outlet.channelId, user.visitDate);

            // Each saved line's sold pieces are added back to its stock, so editing the line can
            // reuse its own quantity. For example, stock 10 with 4 already sold shows 14
            // available.
            for (OrderItem item : previousOrderItemList.orderedList) {
                item.sku.stockAvailable += item.soldPieces;
                orderedItems.put(item.sku.skuId, item);
            }

            // Maps a SKU id to a quantity already given out as a market return or as a free item.
            // A later put for the same SKU replaces the earlier one, so a TP free quantity
            // replaces a return quantity for that SKU.
            ArrayMap<Integer, Integer> freeQuantities = new ArrayMap<>();

            //Market Return Part
            ArrayList<MarketReturnItem> prevMarketReturnList = DatabaseQueryUtil.getOutletMarketReturnItemList(context, outlet.outletId);

            for (MarketReturnItem item : prevMarketReturnList) {
                previousMarketReturnItemList.add(item);
                freeQuantities.put(item.returnSkuId, item.returnQty);
            }
            //Return Request Part
            ArrayList<ReturnRequestItem> prevReturnRequestList = DatabaseQueryUtil.getOutletReturnRequestItemList(context, outlet.outletId);

            for (ReturnRequestItem item : prevReturnRequestList) {
                previousReturnRequestItemList.add(item);
            }

            // Must run before the loop below, which reads the previous pack redemption givens from
            // Util.previousPrGivens.
            Util.generatePreviousPackRedemptionList(context, order.orderNo, outlet.outletId);
            for (TPGiven tpGiven : Util.previousPrGivens) {
                freeQuantities.put(tpGiven.freeSKU_ID, tpGiven.freeQty);
            }

            previousTpGivens = DatabasePromotionQuery.getTPGivenOfOrder(context, order.orderNo, outlet.outletId);

            for (TPGiven item : previousTpGivens) {
                freeQuantities.put(item.freeSKU_ID, item.freeQty);
            }

            // An order number of zero means no saved order, so the visit starts with no TLP
            // payouts rather than an earlier outlet's.
            if (order.orderNo != 0) {
                addedTLPPayoutItemList = DatabasePromotionQuery.getOutletWiseApprovedTLPPayoutItems(context, order.orderNo, outlet.outletId);
            } else {
                addedTLPPayoutItemList = new ArrayList<>();
            }

            // For each SKU already ordered, the list entry is swapped for the object held in
            // orderedItems, so the tabs and the map share one instance. Any free or returned
            // quantity is then added to that SKU's stock. For example, SKU 7 with 3 sold and 2
            // free gains 5 on the shared object.
            for (int i = 0; i < previousOrderItemList.notOrderedList.size(); i++) {
                OrderItem item = previousOrderItemList.notOrderedList.get(i);
                if (orderedItems.containsKey(item.sku.skuId)) {
                    OrderItem existingItem = orderedItems.get(item.sku.skuId);
                    previousOrderItemList.notOrderedList.remove(i);
                    previousOrderItemList.notOrderedList.add(i, existingItem);
                }

                item = previousOrderItemList.notOrderedList.get(i);
                if (freeQuantities.containsKey(item.sku.skuId)) {
                    item.sku.stockAvailable += freeQuantities.get(item.sku.skuId);
                }
            }

        } catch (Exception e) {
            // Any failure is only printed, which leaves whatever lists were filled up to that
            // point.
            e.printStackTrace();
        }
    }

    /**
     * Called only when CheckOutActivity returns RESULT_OK without its back flag. data carries
     * payment values, reason ids and the order location. The order matters: the total check comes
     * before any write, and the remote post comes before the in-memory lists are cleared.
     */
    private void handleFinalCheckout(Intent data) {
        // Created up front. Its coordinates are stored with the visit history at the end.
        GPSLocationAdapter gps = new GPSLocationAdapter(context);
        Log.e("TAG", "handleFinalCheckout: " + data.getIntExtra("ReasonID", 0));
        order.OrderDate = user.visitDate;
        order.OutletID = outlet.outletId;
        order.SectionID = sectionId;

        // Rebuilt from orderedItems rather than taken from orderTotal, so it reflects the map as
        // it stands now.
        order.orderTotal = calculateOrderTotal();

        order.Visited = outlet.visited;

        // Credit outlets never record a due amount. Enabled credit outlets record nothing
        // collected, set the credit invoice flag and take the top-up from "order collected key".
        // For example, a top-up of 200 gives due 0, collected 0, flag 1 and top-up 200.
        order.orderDue = isCreditOutlet ? 0 : data.getDoubleExtra("order due key", 0.0);
        order.orderCollected = (isCreditOutlet && !isDisabled) ? 0 : data.getDoubleExtra("order collected key new", 0.0);
        order.IsCreditInvoice = (isCreditOutlet && !isDisabled) ? 1 : 0;
        order.topUpValue = (isCreditOutlet && !isDisabled) ? data.getDoubleExtra("order collected key", 0.0) : 0;
        // A zero or negative collection clears the Collection flag. A positive one leaves whatever
        // checkout set.
        if (order.orderCollected <= 0) visitHistory.Collection = false;

        if (geofencingConfig != null) {
            // A non-zero check-out reason takes precedence, otherwise the check-in reason is
            // stored on both the visit history and the order.
            if (geofencingConfig.NoGeofencingReasonIDCheckOut == 0) {
                visitHistory.NoGeoFencingReasonID = geofencingConfig.NoGeofencingReasonIDCheckIn;
                order.NoGeoFencingReasonID = geofencingConfig.NoGeofencingReasonIDCheckIn;
            } else {
                visitHistory.NoGeoFencingReasonID = geofencingConfig.NoGeofencingReasonIDCheckOut;
                order.NoGeoFencingReasonID = geofencingConfig.NoGeofencingReasonIDCheckOut;
            }
            // With CheckOutOption 1 every ordered line is dropped and the total recomputed to 0,
            // so the saved order is empty.
            if (geofencingConfig.CheckOutOption == 1) {
                orderedItems.clear();
                order.orderTotal = calculateOrderTotal();
            }
            visitHistory.CheckInDeviation = geofencingConfig.DistanceDeviationCheckIn;
            visitHistory.CheckOutDeviation = geofencingConfig.DistanceDeviationCheckOut;

            order.CheckInDeviation = geofencingConfig.DistanceDeviationCheckIn;
            order.CheckOutDeviation = geofencingConfig.DistanceDeviationCheckOut;
        } else {
            visitHistory.NoGeoFencingReasonID = 0;
            visitHistory.CheckInDeviation = 0.0;
            visitHistory.CheckOutDeviation = 0.0;
            order.NoGeoFencingReasonID = 0;
            order.CheckInDeviation = 0.0;
            order.CheckOutDeviation = 0.0;
        }

        // Exact comparison of the recomputed total with the checkout summary. On a mismatch an
        // alert shows and the method returns before anything is written to the database, leaving
        // the visit open.
        if (order.orderTotal != salesInformation.orderValue) {
            Util.showAlert(context, "Value mismatch, please re order" + "\n" + "Order Table Total: " + order.orderTotal + " \nSales Table Total: " + salesInformation.orderValue);
            return;
        }

        Log.e("TAG23", "handleFinalCheckout: " + data.getIntExtra("ReasonID", 0));

        // On a first visit, an outlet that already has an invoice just goes back without saving.
        // Otherwise it gets a memo number and a new order row. On a revisit the existing order
        // number is reused, its sent status reset and its total updated.
        if (outlet.visited == 0) {
            if (DatabaseQueryUtil.isInvoiceExist(context, outlet.outletId)) {
                onBackPressed();
                return;
            }
            order.MemoNo = generateMemoNo(order.OutletID, order.OrderDate);
            order.orderNo = DatabaseOrderQuery.insertOrder(context, order);
        } else if (outlet.visited == 1) {
            order.orderNo = DatabaseQueryUtil.getOrderNo(context, outlet.outletId, user.visitDate);
            DatabaseQueryUtil.updateSentStatusOfTblOrder(context, outlet.outletId, order.orderNo);
            DatabaseOrderQuery.updateTblOrderOrderTotal(context, order);
        }

        // A sales information row is inserted on every final checkout, including empty ones.
        DatabaseQueryUtil.inserttblOutletWiseSalesInformation(context, salesInformation);
        // An empty order stores the not-ordered reason from "MarketReasonID" and zeroes
        // orderTotal. That also skips the returns and payouts block below, which needs a positive
        // total.
        if (orderedItems.size() == 0) {
            int reasonId = data.getIntExtra("MarketReasonID", 0);
            DatabaseQueryUtil.updateTblOrderWithNotOrderCoz(context, outlet.outletId, reasonId, order.orderNo);
            orderTotal = 0;
        }

        visitHistory.SalesDate = this.user.visitDate;
        visitHistory.NoQRReasonID = data.getIntExtra("ReasonID", 0);
        // Saves the lines CheckOutActivity returned, not the orderedItems map.
        DatabaseOrderQuery.insertOrderItem(context, outlet.outletId, order.orderNo, orderedItemLists);

        Log.d("TAG", "handleFinalCheckout: " + data.getIntExtra("MarketReasonID", 0)
                + order + orderedItemLists + visitHistory
                + CommonVars.dateFormat.format(Util.startTime) + CommonVars.dateFormat.format(System.currentTimeMillis()));

        // Returns, return requests and TLP payouts are written only for an order with a positive
        // total. Otherwise the lists are simply cleared near the end without being written.
        if (orderTotal > 0) {
            for (int i = 0; i < this.removedMarketReturnItemList.size(); i++) {
                DatabaseQueryUtil.deleteMarketReturnItemFromTblMarketReturn(context, this.removedMarketReturnItemList.get(i));
                // Removing a goodsType 1 return takes back its exchange stock. Adding one with
                // returnMode 1 or 2 adds exchange stock for the same SKU and quantity.
                if (this.removedMarketReturnItemList.get(i).goodsType == 1) {
                    DatabaseStockQuery.removeExchangeStock(context, this.removedMarketReturnItemList.get(i).SKUID, this.removedMarketReturnItemList.get(i).qty, 2);
                }
            }

            for (MarketReturnItem marketReturnItem : addedMarketReturnItemList) {
                DatabaseQueryUtil.insertMarketReturnItemToTblMarketReturn(context, marketReturnItem, order.orderNo);
                if (marketReturnItem.goodsType == 1 && (marketReturnItem.returnMode == 1 || marketReturnItem.returnMode == 2)) {
                    DatabaseStockQuery.addExchangeStock(context, marketReturnItem.SKUID, marketReturnItem.qty, 2);
                }
            }

            this.removedMarketReturnItemList.clear();
            this.addedMarketReturnItemList.clear();

            for (int i = 0; i < this.removedReturnRequestItemList.size(); i++) {
                DatabaseQueryUtil.deleteReturnRequestItem(context, this.removedReturnRequestItemList.get(i));
            }

            for (int i = 0; i < this.addedReturnRequestItemList.size(); i++) {
                DatabaseQueryUtil.insertReturnRequest(context, this.addedReturnRequestItemList.get(i), order.orderNo);
            }

            this.removedReturnRequestItemList.clear();
            this.addedReturnRequestItemList.clear();

            // The outlet-wide update runs first, then each payout is recorded with the order
            // number, its TLP id, slab and free products.
            DatabaseQueryUtil.updateTLPPayoutApprovedList(context, outlet.outletId);

            for (TLPPayout tlpPayout : addedTLPPayoutItemList) {
                DatabaseQueryUtil.updateTLPPayoutApprovedList(context, order.orderNo, tlpPayout.tlpId, tlpPayout.slabId, tlpPayout.outletID, tlpPayout.tlpPayoutFreeProductArrayList);
            }
        }

        // The remote sales post is asynchronous and its result is only logged; local saving goes on
        // whether it succeeds or not. It has to run after the market returns above are saved, as it
        // reads the outlet's returns back, and before orderedItemLists is cleared and
        // before Util.freeOrDiscountPackRedemption is reset, because its payload is built from
        // both.
        lanneLiaSalesData(salesInformation, data.getIntExtra("MarketReasonID", 0),
                order, orderedItemLists, CommonVars.dateFormat.format(Util.startTime), CommonVars.dateFormat.format(System.currentTimeMillis()),
                String.valueOf(data.getDoubleExtra("OrderLatitude", 0)), String.valueOf(data.getDoubleExtra("OrderLongitude", 0))
        );

        // Cleared only after the remote payload above has been built from them.
        orderedItems.clear();
        orderedItemLists.clear();

        // A first visit stores entry and exit times and marks the outlet visited. A revisit stores
        // the times only when the outlet's orderDue is 0.
        if (outlet.visited == 0) {
            long endTime = System.currentTimeMillis();
            DatabaseQueryUtil.updateTblOrderWithFirstEntryExitTime(
                    context,
                    outlet.outletId,
                    CommonVars.dateFormat.format(Util.startTime),
                    CommonVars.dateFormat.format(endTime)
            );
            DatabaseQueryUtil.updateTblOutletVisitedField(context, outlet.outletId, 1);
        } else if (outlet.orderDue == 0) {
            long endTime = System.currentTimeMillis();
            DatabaseQueryUtil.updateTblOrderWithFirstEntryExitTime(
                    context,
                    outlet.outletId,
                    CommonVars.dateFormat.format(Util.startTime),
                    CommonVars.dateFormat.format(endTime)
            );
        }

        // Check-in runs from Util.startTime and check-out is now, both formatted with
        // CommonVars.dateFormat.
        visitHistory.CheckInTime = CommonVars.dateFormat.format(Util.startTime);
        visitHistory.CheckOutTime = CommonVars.dateFormat.format(System.currentTimeMillis());


        //-------------Pack Redemption-------------------
        if (outlet.visited == 1) {
            DatabaseOrderQuery.removePackRedemptions(context, order.orderNo, outlet.outletId);
            DatabasePromotionQuery.removePRGiven(context, order.orderNo, outlet.outletId);
        }

        // The shared Util lists are emptied after saving. This happens only when there was
        // something to save.
        if (Util.packRedemptionList.size() > 0) {
            DatabaseOrderQuery.insertPackRedemptions(context, order.orderNo, outlet.outletId, Util.packRedemptionList);
            Util.packRedemptionEligibleList.clear();
            Util.packRedemptionList.clear();
        }

        // The shared pack-redemption result is reset after its givens are stored, so the next
        // visit starts fresh.
        if (Util.freeOrDiscountPackRedemption.tpGiven != null) {
            DatabasePromotionQuery.addPRGiven(context, Util.freeOrDiscountPackRedemption.tpGiven, order.orderNo, outlet.outletId);
            Util.freeOrDiscountPackRedemption = new FreeOrDiscount();
        }


        // Budget use is adjusted only for budgeted TPs. A revisit first reverses the previous
        // givens, then applies the new ones. bonusType 1 counts the discount value, any other type
        // counts free quantity. For example, a previous 3 free and a new 5 free leave Usage 2
        // higher and Remaining 2 lower.
        if (freeOrDiscount.tpGiven != null) {
            if (outlet.visited == 1) {
                for (TPGiven tpGivenPrevious : previousTpGivens) {
                    TradePromotion tradePromotion = DatabasePromotionQuery.getTradePromotionByTPID(context, tpGivenPrevious.tpId);
                    if (tradePromotion.isBudgetedTP) {
                        TPBudget tpBudget = DatabasePromotionQuery.getTPBudgetByTPID(context, outlet.routeID, tpGivenPrevious.tpId, tpGivenPrevious.bonusType);
                        if (tpGivenPrevious.bonusType == 1) {
                            tpBudget.Usage -= tpGivenPrevious.discount;
                            tpBudget.Remaining += tpGivenPrevious.discount;
                        } else {
                            tpBudget.Usage -= tpGivenPrevious.freeQty;
                            tpBudget.Remaining += tpGivenPrevious.freeQty;
                        }
                        DatabaseQueryUtil.UpdateRouteWiseTPBudget(context, tpBudget);
                    }
                }

                for (TPGiven tpGiven : freeOrDiscount.tpGiven) {
                    TradePromotion tradePromotion = DatabasePromotionQuery.getTradePromotionByTPID(context, tpGiven.tpId);
                    if (tradePromotion.isBudgetedTP) {
                        TPBudget tpBudget = DatabasePromotionQuery.getTPBudgetByTPID(context, outlet.routeID, tpGiven.tpId, tpGiven.bonusType);
                        if (tpGiven.bonusType == 1) {
                            tpBudget.Usage += tpGiven.discount;
                            tpBudget.Remaining -= tpGiven.discount;
                        } else {
                            tpBudget.Usage += tpGiven.freeQty;
                            tpBudget.Remaining -= tpGiven.freeQty;
                        }
                        DatabaseQueryUtil.UpdateRouteWiseTPBudget(context, tpBudget);
                    }

                }
            } else {
                for (TPGiven tpGiven : freeOrDiscount.tpGiven) {
                    TradePromotion tradePromotion = DatabasePromotionQuery.getTradePromotionByTPID(context, tpGiven.tpId);
                    if (tradePromotion.isBudgetedTP) {
                        TPBudget tpBudget = DatabasePromotionQuery.getTPBudgetByTPID(context, outlet.routeID, tpGiven.tpId, tpGiven.bonusType);
                        if (tpGiven.bonusType == 1) {
                            tpBudget.Usage += tpGiven.discount;
                            tpBudget.Remaining -= tpGiven.discount;
                        } else {
                            tpBudget.Usage += tpGiven.freeQty;
                            tpBudget.Remaining -= tpGiven.freeQty;
                        }
                        DatabaseQueryUtil.UpdateRouteWiseTPBudget(context, tpBudget);
                    }

                }
            }
        }



        // Saved TP givens of a revisit are removed whether or not a new selection exists. The new
        // ones are then added and the in-memory list emptied.
        if (outlet.visited == 1) {
            DatabasePromotionQuery.removeTPGiven(context, order.orderNo, outlet.outletId);
        }

        if (freeOrDiscount.tpGiven != null) {
            DatabasePromotionQuery.addTPGiven(context, freeOrDiscount.tpGiven, order.orderNo, outlet.outletId);
            freeOrDiscount.tpGiven.clear();
        }

        // The line count stored on the outlet is the number of saved order rows for this order,
        // with sent status 0.
        ArrayList<OrderItem> ordersOfSelectedOutlet = DatabaseQueryUtil.getAllOrderByOutlet(context, outlet.outletId, order.orderNo);
        DatabaseQueryUtil.updateTblOutletTotalLineSoldandSentStatus(context, outlet.outletId, ordersOfSelectedOutlet.size(), 0);

        // The order location comes from the checkout extras and defaults to 0.0. The same strings
        // are later stored on the visit history.
        String lat = String.valueOf(data.getDoubleExtra("OrderLatitude", 0.0));
        String lon = String.valueOf(data.getDoubleExtra("OrderLongitude", 0.0));
        DatabaseQueryUtil.updateTblOrderOrderLocation(
                context,
                outlet.outletId,
                lat,
                lon,
                order.orderNo
        );

        if (isCreditOutlet && !isDisabled) {
            CreditCustomer creditCustomer = DatabaseQueryUtil.getCreditCustomer(context, outlet.outletId);
            // CreditType 1 checks the single invoice returned. The cutoff is the invoice date plus
            // CreditDays - 1 days, so with CreditDays 7 a visit 7 or more days after the invoice
            // counts as late. A parse failure leaves the current time in place.
            if (creditCustomer.CreditType == 1) {
                CreditInvoice creditInvoice = DatabaseQueryUtil.GetCreditInvoice(context, outlet.outletId);
                if (creditInvoice != null) {
                    int nonPaymentDays = 1;
                    String dt = creditInvoice.InvoiceDate;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(sdf.parse(dt));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    c.add(Calendar.DATE, creditCustomer.CreditDays - 1);
                    Date cDate = new Date();
                    Date visitDate = new Date();
                    try {
                        // Formatting and parsing again drops the time of day, so the comparison is
                        // by calendar day in dd-MM-yyyy.
                        cDate = sdf.parse(sdf.format(c.getTime()));
                        visitDate = sdf.parse(user.visitDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (visitDate.after(cDate)) {
                        // Status changes only once BLDaysCount + 1 reaches BlackListingDays.
                        // Nothing paid, or a payment different from Remaining, blacklists the
                        // outlet. Paying exactly Remaining clears it. For example, threshold 3,
                        // count 2 and nothing paid gives 3 ≥ 3, so the outlet is blacklisted.
                        if (amount <= 0.0 && (creditInvoice.BLDaysCount + 1) >= creditCustomer.BlackListingDays) {
                            DatabaseQueryUtil.updateOutletAsBlackListedStatus(context, outlet.outletId, 1);
                        } else if (amount != creditInvoice.Remaining && (creditInvoice.BLDaysCount + 1) >= creditCustomer.BlackListingDays) {
                            DatabaseQueryUtil.updateOutletAsBlackListedStatus(context, outlet.outletId, 1);
                        } else if (amount == creditInvoice.Remaining && (creditInvoice.BLDaysCount + 1) >= creditCustomer.BlackListingDays) {
                            DatabaseQueryUtil.updateOutletAsBlackListedStatus(context, outlet.outletId, 0);
                        }

                        // Paying exactly Remaining resets the invoice's count and the non-payment
                        // days to 0. Any other amount adds one to the count and sets non-payment
                        // days to 1.
                        DatabaseQueryUtil.UpdateBLDaysStatus(context, creditInvoice.InvoiceID, (amount == creditInvoice.Remaining) ? 0 : (creditInvoice.BLDaysCount + 1));
                        DatabaseQueryUtil.UpdateNonPaymentDays(context, outlet.outletId, amount == creditInvoice.Remaining ? 0 : nonPaymentDays);
                    }
                }
            } else if (creditCustomer.CreditType == 0) {
                // CreditType 0 spends the paid amount across the invoices in the order returned.
                // An invoice it covers uses up its value, and an overdue one it does not cover
                // gains a day. For example, 1000 paid against 600 and 700 covers the first and
                // leaves 400, which is short for the second.
                double tempAmount = creditCustomer.PaidAmount;
                ArrayList<CreditInvoice> creditInvoices = DatabaseQueryUtil.GetCreditInvoices(context, outlet.outletId);
                for (CreditInvoice cinv : creditInvoices) {
                    String dt = cinv.InvoiceDate;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(sdf.parse(dt));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    c.add(Calendar.DATE, creditCustomer.CreditDays - 1);
                    Date cDate = new Date();
                    Date visitDate = new Date();
                    try {
                        cDate = sdf.parse(sdf.format(c.getTime()));
                        visitDate = sdf.parse(user.visitDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (visitDate.after(cDate)) {
                        if (tempAmount < cinv.InvoiceValue) {
                            // Reaching the threshold blacklists the outlet, records the count and
                            // stops checking further invoices. Below the threshold only the count
                            // goes up.
                            if ((cinv.BLDaysCount + 1) >= creditCustomer.BlackListingDays) {
                                DatabaseQueryUtil.updateOutletAsBlackListedStatus(context, outlet.outletId, 1);
                                DatabaseQueryUtil.UpdateBLDaysStatus(context, cinv.InvoiceID, (cinv.BLDaysCount + 1));
                                break;
                            } else {
                                DatabaseQueryUtil.UpdateBLDaysStatus(context, cinv.InvoiceID, (cinv.BLDaysCount + 1));
                            }
                        } else {
                            // A blacklisted outlet whose count + 1 equals the threshold exactly is
                            // cleared and the invoice count reset, without using up the paid
                            // amount.
                            if (creditCustomer.IsBlackListed == 1 && tempAmount >= cinv.InvoiceValue && (cinv.BLDaysCount + 1) == creditCustomer.BlackListingDays) {
                                DatabaseQueryUtil.updateOutletAsBlackListedStatus(context, outlet.outletId, 0);
                                DatabaseQueryUtil.UpdateBLDaysStatus(context, cinv.InvoiceID, 0);
                            } else {
                                tempAmount -= cinv.InvoiceValue;
                            }
                        }
                    }
                }
            }
        }

        visitHistory.OutletLatitude = lat;
        visitHistory.OutletLongitude = lon;
        visitHistory.NoQRReasonID = data.getIntExtra("ReasonID", 0);

        Log.e("TAG23", "handleFinalCheckout: " + data.getIntExtra("ReasonID", 0));
        // Inserted with the GPS adapter's coordinates alongside the order location. A fresh
        // VisitHistory replaces it afterwards.
        DatabaseQueryUtil.inserttblVisitHistoryInformation(context, visitHistory, gps.getLatitude(), gps.getLongitude());
        visitHistory = new VisitHistory();

        previousMarketReturnItemList.clear();
        addedMarketReturnItemList.clear();
        removedMarketReturnItemList.clear();

        previousReturnRequestItemList.clear();
        addedReturnRequestItemList.clear();
        removedReturnRequestItemList.clear();


        // All working state is emptied before returning RESULT_OK, so the caller sees the visit as
        // completed.
        syncType.clear();

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds one LanneLiaSales holding a single OrderItemBK for this order and posts it through
     * Retrofit as an RxJava Observable.
     */
    private void lanneLiaSalesData(SalesInformation salesInformation, int marketReasonId, Order order,
                                  ArrayList<OrderItem> orderedItemLists, String startTime, String endTime, String latitude, String longitude
    ) {
        ArrayList<MarketReturnItemLanneLia> mktRtn = new ArrayList<>();

        try {
            // Market returns are read back from the database for the outlet. A failure is logged
            // and an empty list is sent.
            mktRtn = DatabaseQueryUtil.getMarketReturnByOutlet(this, order.OutletID);
        } catch (Exception e) {
            Log.d("TAG", "lanneLiaSalesData: " + e.getLocalizedMessage());
        }

        LanneLiaSales lanneLiaSales = new LanneLiaSales();
        OrderItemBK orderItemBK = new OrderItemBK();
        ArrayList<String> promotions = new ArrayList<>();
        // Only the pack-redemption bonus descriptions are listed as current promotions. The TP
        // selections in freeOrDiscount are not read here.
        for (BonusOption bonusOption : Util.freeOrDiscountPackRedemption.bonusSelectedList) {
            promotions.add(bonusOption.tprDescription);
        }

        ArrayList<SkuItemsItemBK> skuList = new ArrayList<>();
        ArrayList<OrderItemBK> orderList = new ArrayList<>();

        // One SKU entry per ordered line, carrying its SKU and brand ids, sold pieces and
        // per-piece rate.
        for (OrderItem orderItem : orderedItemLists) {
            SkuItemsItemBK skuItemsItemBK = new SkuItemsItemBK();
            skuItemsItemBK.setSkuId(orderItem.SKUID);
            skuItemsItemBK.setBrandId(orderItem.BrandID);
            skuItemsItemBK.setQuantity(orderItem.soldPieces);
            skuItemsItemBK.setTradePrice(orderItem.sku.pcsRate);
            skuList.add(skuItemsItemBK);
        }

        orderItemBK.setSkuItems(skuList);
        orderItemBK.setCurrent_promotions(promotions);
        // Pack and promo discounts are sent as one figure. For example, 20 and 30 send 50.
        orderItemBK.setTotal_discount_value(salesInformation.packDiscount + salesInformation.promoDiscount);
        // The flag follows orderDue. A cash outlet leaving 150 unpaid sends 1, and any credit
        // outlet sends 0, since its orderDue was set to 0.
        if (order.orderDue > 0) {
            orderItemBK.setIs_credit_invoice(1);
        } else {
            orderItemBK.setIs_credit_invoice(0);
        }
        // Any "T" separator in the formatted end time becomes a space.
        orderItemBK.setInvoiceDate(endTime.replace("T", " "));
        // The invoice number comes from InvoiceGeneration using the SR id as well, not from
        // generateMemoNo, so it can differ from order.MemoNo.
        orderItemBK.setInvoiceNo(InvoiceGeneration.generateMemoNo(order.OutletID, user.visitDate, user.srId));
        orderItemBK.setCustomerId(order.OutletID);
        orderItemBK.setSalesPointId(user.SalesPointID);
        orderItemBK.setCreatedBy(user.srId);
        orderItemBK.setCreatedDate(user.visitDate);
        orderItemBK.setRouteId(outlet.routeID);
        orderItemBK.setSectionId(user.sectionId);
        orderItemBK.setSrId(user.srId);
        orderItemBK.setMarketReturnItemLanneLia(mktRtn);
        orderItemBK.setGrossValue(salesInformation.orderValue);
        orderItemBK.setNetValue(salesInformation.netValue);
        orderItemBK.setPaidAmount(order.orderCollected);
        orderItemBK.setCheckInTime(startTime);
        orderItemBK.setCheckOutTime(endTime);
        orderItemBK.setSalesLatitude(latitude);
        orderItemBK.setSalesLongitude(longitude);
        orderItemBK.setNoqrReasonId(order.NOQRReasonID);
        orderItemBK.setNoSalesReasonId(marketReasonId);
        orderList.add(orderItemBK);

        lanneLiaSales.setOrder(orderList);

        Retrofit retrofit = RestClientLanneLia.getClient();
        NetworkCall networkCall = retrofit.create(NetworkCall.class);
        Observable<ResponseBody> observable = networkCall.storeOrder(lanneLiaSales);
        // The request runs on the io scheduler and delivers on the main thread. Every callback
        // only logs, and the Disposable is not kept.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                                            io.reactivex.Observer<ResponseBody>() {

                                                                                                                @Override
                                                                                                                public void onSubscribe(Disposable d) {
                                                                                                                }

                                                                                                                @Override
                                                                                                                public void onNext(ResponseBody result) {
                                                                                                                    Log.d("TAG", "onNext: " + result);
                                                                                                                }

                                                                                                                @Override
                                                                                                                public void onError(Throwable e) {
                                                                                                                    Log.v("Response", "onError:: " + e.getMessage() + "::SaveOrder");
                                                                                                                }

                                                                                                                @Override
                                                                                                                public void onComplete() {
                                                                                                                }
                                                                                                            }
        );

    }

    /**
     * Strips every dash from the date and appends a dash and the outlet id.
     */
    private String generateMemoNo(int outletID, String orderDate) {
        String date = orderDate.replaceAll("-", "");
        return date + "-" + outletID;
    }

    /**
     * Creates the map on first use. A fragment recreated for the same brand replaces the earlier
     * handler.
     */
    private void setTabFragmentInteractionHandler(
            int brandId,
            VisitOutletInteractionHandler interactionHandler) {
        if (tabInteractionHandlers == null) {
            tabInteractionHandlers = new ArrayMap<>();
        }
        tabInteractionHandlers.put(brandId, interactionHandler);
    }

    /**
     * Pack redemption eligibility is computed before the TP query. The branches below then read
     * Util.packRedemptionEligibleList. Eligible TPs go to the offer screen first. Otherwise the
     * flow goes to the pack redemption dialog, or straight to checkout.
     */
    private void tpCheckingBeforeGoToCheckOut() {

        Util.checkPackRedemptionEligibility(context, outlet, new ArrayList<>(orderedItems.values()));

        DatabasePromotionQuery databasePromotionQuery = new DatabasePromotionQuery();
        freeOrDiscount = databasePromotionQuery.getTradePromotionNew(context, outlet.channelId, outlet.outletId, outlet.routeID, new ArrayList<>(orderedItems.values()));
        Log.d("dfasdasd", "tpCheckingBeforeGoToCheckOut: " + new Gson().toJson(freeOrDiscount.tpEligibleList));
        if (freeOrDiscount.tpEligibleList.size() > 0) {

            Intent intent = new Intent(context, TPOfferSelectionActivity.class);
            intent.putExtra(VisitOutletActivity.KEY_OUTLET, outlet);
            intent.putExtra(VisitOutletActivity.KEY_ELIGIBLE_TP_LIST, freeOrDiscount);
            intent.putExtra(VisitOutletActivity.KEY_ORDER_ITEM_LIST, new ArrayList<>(orderedItems.values()));
            intent.putExtra(VisitOutletActivity.KEY_PREVIOUS_TP_LIST, previousTpGivens);

            // A result other than RESULT_OK does nothing, so the visit stays open and Complete can
            // be pressed again.
            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == RESULT_OK) {
                    freeOrDiscount = (FreeOrDiscount) Objects.requireNonNull(result.getData()).getSerializableExtra("TP Offer Selection");
                    allBonusItems = (ArrayList<BonusOption>) Objects.requireNonNull(result.getData()).getSerializableExtra("ALL Bonus Items");

                    if (Util.packRedemptionEligibleList.size() > 0) {
                        showPackRedemptionDialog();
                    } else {
                        goToCheckOutAfterTpOfferSelection(freeOrDiscount);
                    }
                }
            });
        } else if (Util.packRedemptionEligibleList.size() > 0) {
            showPackRedemptionDialog();
        } else {
            goToCheckOutAfterTpOfferSelection(freeOrDiscount);
        }
    }

    /**
     * riv is the value of returnMode 2 returns: previous plus added minus removed. For example,
     * previous 100, removed 40 and added 25 give 85. The TLP amount sums payoutType 2 values.
     */
    private void goToCheckOutAfterTpOfferSelection(FreeOrDiscount freeOrDiscount) {
        double riv = 0;
        double tlpPayoutTK = 0;
        for (MarketReturnItem item : this.previousMarketReturnItemList) {
            if (item.returnMode == 2) {
                riv += item.returnSkuValue;
            }
        }

        for (MarketReturnItem item : this.removedMarketReturnItemList) {
            if (item.returnMode == 2) {
                riv -= item.returnSkuValue;
            }
        }

        for (MarketReturnItem item : this.addedMarketReturnItemList) {
            if (item.returnMode == 2) {
                riv += item.returnSkuValue;
            }
        }

        //TLP PAYOUT
        for (TLPPayout item : addedTLPPayoutItemList) {
            if (item.payoutType == 2) {
                tlpPayoutTK += item.value;
            }
        }

        // Keys are plain string literals that CheckOutActivity reads. The return lists it gets
        // back are copied into this activity's lists.
        Intent intent = new Intent(context, CheckOutActivity.class);
        intent.putExtra("current outlet key", this.outlet);
        intent.putExtra("ordered items key", new ArrayList<>(orderedItems.values()));
        intent.putExtra("all items key", this.previousOrderItemList.notOrderedList);
        intent.putExtra("OrderTotal", this.orderTotal);
        intent.putExtra("PreviousOrderTotal", this.previousOrderTotal);
        intent.putExtra("returnItemValue", riv);
        intent.putExtra("tlpPayoutItemValue", tlpPayoutTK);
        intent.putExtra("OrderNo", order.orderNo);
        intent.putExtra("order due key", order.orderDue);
        intent.putExtra("order collected key new", order.orderCollected > 0 ? order.orderCollected : 0.0);
        intent.putExtra("order collected key", order.topUpValue);
        intent.putExtra("is credit outlet key", isCreditOutlet);
        intent.putExtra("is disabled outlet key", isDisabled);
        intent.putExtra("is mr enable key", isMREnable);
        intent.putExtra("SHOP_CLOSED", isShopClosed);
        intent.putExtra("is credit paid amount key", amount);
        intent.putExtra("eligible to order", eligibleToOrder);
        intent.putExtra("added market return key", addedMarketReturnItemList);
        intent.putExtra("removed market return key", removedMarketReturnItemList);
        intent.putExtra("previouse market return key", previousMarketReturnItemList);
        intent.putExtra("added return request key", addedReturnRequestItemList);
        intent.putExtra("removed return request key", removedReturnRequestItemList);
        intent.putExtra("previouse return request key", previousReturnRequestItemList);
        intent.putExtra("TP Offer Selection", freeOrDiscount);
        intent.putExtra("ALL Bonus Items", allBonusItems);

        intent.putExtra("route id", this.outlet.routeID);
        intent.putExtra("current visit history", this.visitHistory);
        intent.putExtra("KEY_GEOFENCING_INFO", geofencingConfig);

        // A zero-amount checkout finishes at once with RESULT_OK and skips handleFinalCheckout.
        // Otherwise the returned lists, summary, visit history, lines and geofencing replace the
        // local state. A set back flag keeps the visit open without saving.
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = Objects.requireNonNull(result.getData());
                boolean zeroAmountCheckout =
                        result.getData().getBooleanExtra("ZERO_AMOUNT_PAYMENT", false);
                if (zeroAmountCheckout) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    previousMarketReturnItemList.clear();
                    previousMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) data.getSerializableExtra("previouse market return key"));
                    addedMarketReturnItemList.clear();
                    addedMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) data.getSerializableExtra("added market return key"));
                    removedMarketReturnItemList.clear();
                    removedMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) data.getSerializableExtra("removed market return key"));

                    previousReturnRequestItemList.clear();
                    previousReturnRequestItemList.addAll(
                            (ArrayList<ReturnRequestItem>) data.getSerializableExtra("previouse return request key"));
                    addedReturnRequestItemList.clear();
                    addedReturnRequestItemList.addAll(
                            (ArrayList<ReturnRequestItem>) data.getSerializableExtra("added return request key"));
                    removedReturnRequestItemList.clear();
                    removedReturnRequestItemList.addAll(
                            (ArrayList<ReturnRequestItem>) data.getSerializableExtra("removed return request key"));

                    salesInformation = (SalesInformation) data.getSerializableExtra("added outlet summary key");
                    visitHistory = (VisitHistory) data.getSerializableExtra("current visit history");
                    orderedItemLists = (ArrayList<OrderItem>) data.getSerializableExtra("ordered items key");
                    boolean checkoutBack = data.getBooleanExtra("checkout back key", false);

                    geofencingConfig = (GeofencingConfig) data.getSerializableExtra(KEY_GEOFENCING_INFO);

                    if (!checkoutBack) {
                        handleFinalCheckout(data);
                    }
                }
            }
        });
    }

    /**
     * Shows a snapshot of the current lines and added market returns, plus the selected TP givens
     * or an empty list when none are chosen yet.
     */
    private void viewMemo() {
        Intent intent = new Intent(context, ViewMemoV2Activity.class);
        ArrayList<OrderItem> newOrderedItems = new ArrayList<>();
        newOrderedItems.addAll(orderedItems.values());
        intent.putExtra("current order items key", newOrderedItems);
        intent.putExtra("OutletID", this.outlet.outletId);
        intent.putExtra("ChannelID", this.outlet.channelId);
        intent.putExtra("SectionID", this.sectionId);
        intent.putExtra("added market return key", addedMarketReturnItemList);
        intent.putExtra("TP Offer Selection", freeOrDiscount != null && freeOrDiscount.tpGiven != null ? freeOrDiscount.tpGiven : new ArrayList<TPGiven>());
        startActivity(intent);
    }

    /**
     * Launches only when Util reports an edit is needed. A saved edit reloads the outlet and
     * continues to checkout only for outlets not eligible to order. A cancel marks the shop closed
     * and goes to the TP step.
     */
    private void EditOutlet() {
        if ((Util.IsOutletEditRequired(context, outlet.outletId))) {
            Intent actionInt = new Intent(context, OutletEditActivity.class);
            actionInt.putExtra("editable_outlet", DatabaseQueryUtil.getOutlet(context, outlet.outletId));
            actionInt.putExtra("SHOW_SHOP_CLOSED", true);
            activityLauncher.launch(actionInt, (result) -> {
                if (result.getResultCode() == RESULT_OK) {
                    outlet = DatabaseQueryUtil.getOutlet(context, outlet.outletId);
                    visitHistory.CapturingInfo = true;
                    if (!eligibleToOrder) {
                        tpCheckingBeforeGoToCheckOut();
                    }
                } else if (result.getResultCode() == RESULT_CANCELED) {
                    isShopClosed = true;
                    tpCheckingBeforeGoToCheckOut();
                }
            });
        }
    }

    /**
     * Uses a request code. onActivityResult has no branch for it beyond refreshing credit state on
     * RESULT_OK.
     */
    private void tlpPerformanceStatus() {
        Intent actionInt = new Intent(context, TLPPerformanceStatusActivity.class);
        actionInt.putExtra("Description", this.outlet.description);
        actionInt.putExtra("OutletID", this.outlet.outletId);
        startActivityForResult(actionInt, TLP_PERFORMANCE_STATUS);

    }

    /**
     * Both detail launches open the same screen. Only the request code decides whether the result
     * is treated as a new line or an existing one.
     */
    private void orderedItemSelectedAction(OrderItem orderItem) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("MaxOrderQty", 0);
        intent.putExtra("selected order key", orderItem);
        startActivityForResult(intent, ORDERED_SKU);
    }

    private void notOrderedItemSelectedAction(OrderItem selectedOrder) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("MaxOrderQty", 0);
        intent.putExtra("selected order key", selectedOrder);
        startActivityForResult(intent, NOT_ORDERED_SKU);
    }

    /**
     * Both communication screens return here under their own codes, and a RESULT_OK then opens the
     * detail screen through the ORDERED_SKU path.
     */
    private void openOnePagerCommunicationActivity(OrderItem orderItem) {
        Intent intent = new Intent(context, NewBrandCommunicationImageActivity.class);
        intent.putExtra("SKUID", orderItem.sku.skuId);
        intent.putExtra("ShortName", orderItem.sku.ShortName);
        startActivityForResult(intent, ONE_PAGER_COMMUNICATION);
    }

    private void openVideoPlayActivity(OrderItem orderItem) {
        Intent intent = new Intent(context, NewBrandCommunicationVideoActivity.class);
        intent.putExtra("BrandID", orderItem.sku.brandId);
        intent.putExtra("SKUID", orderItem.sku.skuId);
        intent.putExtra("OutletID", outlet.outletId);
        startActivityForResult(intent, VIDEO_PLAY);
    }

    /**
     * Only RESULT_OK is handled. Credit state is read again first, so the balances below use the
     * current limit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // credit outlet
            isCreditOutlet = DatabaseQueryUtil.IsCreditCustomer(context, outlet.outletId);
            isDisabled = DatabaseQueryUtil.IsDisabledCustomer(context, outlet.outletId);

            if (isCreditOutlet && !isDisabled) {
                availableCredit = DatabaseQueryUtil.getCreditLimit(context, outlet.outletId);
            }

            // A new line gets orderStatus 0 and is keyed by sku.skuId and marked INSERT. It then
            // replaces its entry in the tab list, and every registered tab is notified.
            if (requestCode == NOT_ORDERED_SKU) {
                selectedOrder = (OrderItem) data.getSerializableExtra("selected order key");

                visitHistory.Sales = true;
                selectedOrder.orderStatus = 0;

                orderedItems.put(selectedOrder.sku.skuId, selectedOrder);

                syncType.put(selectedOrder.sku.skuId, INSERT);

                this.calculateTotal();
                this.calculatePreviousTotal();
                pushOrderItem(selectedOrder);

                if (tabInteractionHandlers != null) {
                    for (int brandId : tabInteractionHandlers.keySet()) {
                        tabInteractionHandlers.get(brandId).onUpdatedOrderList(previousOrderItemList.notOrderedList);
                    }
                }

            } else if (requestCode == ORDERED_SKU) {
                selectedOrder = (OrderItem) data.getSerializableExtra("selected order key");
                int itemRemoveStatus = data.getIntExtra("removeStatus", 0);
                // A removal drops the line by SKUID, marks DELETE, swaps the entry back into the
                // tab list and notifies every tab.
                if (itemRemoveStatus == 1) {
                    orderedItems.remove(selectedOrder.SKUID);
                    syncType.put(selectedOrder.SKUID, DELETE);
                    this.calculateTotal();
                    this.calculatePreviousTotal();
                    pushOrderItem(selectedOrder);

                    if (tabInteractionHandlers != null) {
                        for (int brandId : tabInteractionHandlers.keySet()) {
                            tabInteractionHandlers.get(brandId).onUpdatedOrderList(previousOrderItemList.notOrderedList);
                        }
                    }

                    this.calculateTotal();
                    this.calculatePreviousTotal();
                } else {
                    visitHistory.Sales = true;
                    orderedItems.put(selectedOrder.SKUID, selectedOrder);

                    // Piece, TkOff and Total default to the line's current values. Total goes
                    // through CommonVars.truncateToPrecision with precision 2. For example, a line
                    // going from 300 to 450 moves orderTotal by -300 then +450.
                    int pcsNumber = data.getIntExtra("Piece", selectedOrder.soldPieces);
                    int discountValue = data.getIntExtra("TkOff", (int) selectedOrder.discount);
                    double value = CommonVars.truncateToPrecision(data.getDoubleExtra("Total", selectedOrder.soldTotal), 2);
                    // A piece count of 0 marks the SKU DELETE and subtracts its total, while the
                    // entry stays in orderedItems. The calculateTotal call below then rebuilds
                    // orderTotal from the map.
                    if (pcsNumber == 0) {
                        syncType.put(selectedOrder.sku.skuId, DELETE);
                        orderTotal -= selectedOrder.soldTotal;
                        orderValueView.setText(moneyFormat.format(orderTotal));
                        creditBalanceView.setText(moneyFormat.format(availableCredit + amount - orderTotal));

                    } else {
                        orderTotal -= selectedOrder.soldTotal;
                        selectedOrder.soldPieces = pcsNumber;
                        selectedOrder.discount = discountValue;
                        selectedOrder.soldTotal = value;
                        syncType.put(selectedOrder.sku.skuId, UPDATE);
                        orderTotal += selectedOrder.soldTotal;
                        orderValueView.setText(moneyFormat.format(orderTotal));
                        creditBalanceView.setText(moneyFormat.format((availableCredit + amount - orderTotal)));
                    }
                }

                this.calculateTotal();
                this.calculatePreviousTotal();
                pushOrderItem(selectedOrder);

                if (tabInteractionHandlers != null) {
                    // Only the handler for the visible tab is notified, found through the brand at
                    // currentTabPosition.
                    tabInteractionHandlers.get(brandList.get(currentTabPosition).brandId).onUpdatedOrderList(previousOrderItemList.notOrderedList);
                }

            } else if (requestCode == ONE_PAGER_COMMUNICATION) {
                orderedItemSelectedAction(selectedOrder);
            } else if (requestCode == VIDEO_PLAY) {
                orderedItemSelectedAction(selectedOrder);
            }
        }
    }

    /**
     * Rebuilds notOrderedList in place, putting item where the same SKU id sits and keeping order
     * and size. If no entry matches, the list is unchanged.
     */
    private void pushOrderItem(OrderItem item) {
        ArrayList<OrderItem> temp = new ArrayList<>(previousOrderItemList.notOrderedList);
        previousOrderItemList.notOrderedList.clear();
        for (OrderItem orderItem : temp) {
            if (orderItem.sku.skuId == item.sku.skuId) {
                previousOrderItemList.notOrderedList.add(item);
            } else {
                previousOrderItemList.notOrderedList.add(orderItem);
            }
        }
    }

    /**
     * Builds the tabs once, guarded by the null check. Tabs follow brandList order, so a tab
     * index, a pager position and a brandList index always name the same brand.
     */
    private void initializeTabs() {
        if (this.tabSkuBrand == null) {
            this.tabSkuBrand = (MaterialTabHost) findViewById(R.id.tabSkuBrand);
            vpSkuList = (ViewPager) findViewById(R.id.vpSkuList);
            ViewPagerAdapter tabSkuBrandAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            vpSkuList.setAdapter(tabSkuBrandAdapter);

            vpSkuList.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    tabSkuBrand.setSelectedNavigationItem(position);
                    currentTabPosition = position;

                }
            });

            for (Brand brand : this.brandList) {
                tabSkuBrand.addTab(
                        tabSkuBrand
                                .newTab()
                                .setText(brand.name)
                                .setTabListener(this));
            }
        }
    }

    /**
     * Tapping a tab moves the pager. A swipe moves the tab through the page listener above.
     */
    @Override
    public void onTabSelected(MaterialTab tab) {
        currentTabPosition = tab.getPosition();
        vpSkuList.setCurrentItem(currentTabPosition);
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    /**
     * Sums each line's exact double value as a BigDecimal in DECIMAL64, then goes back to double
     * through its string form, with any commas removed. For example, 100.25 + 49.75 gives 150.00,
     * and with a limit of 2000 and nothing paid the balance shows 1,850.00.
     */
    private void calculateTotal() {
        orderTotal = 0;
        BigDecimal ot = new BigDecimal(0);

        for (int key : orderedItems.keySet()) {
            ot = ot.add(new BigDecimal(orderedItems.get(key).soldTotal), MathContext.DECIMAL64);
        }
        orderTotal = CommonVars.truncateToPrecision(Double.parseDouble(ot.toString().replace(",", "")), 2);
        orderValueView.setText(moneyFormat.format(orderTotal));
        creditBalanceView.setText(moneyFormat.format(availableCredit + amount - orderTotal));
    }

    /**
     * Plain double sum of the saved lines only. Current edits in orderedItems are not included.
     */
    private void calculatePreviousTotal() {
        previousOrderTotal = 0;
        for (OrderItem orderItem : previousOrderItemList.orderedList) {
            previousOrderTotal += orderItem.soldTotal;
        }
    }

    /**
     * Same sum as calculateTotal, but it changes no field or view. handleFinalCheckout compares
     * its result with the checkout summary.
     */
    private double calculateOrderTotal() {
        BigDecimal ot = new BigDecimal(0);
        for (int key : orderedItems.keySet()) {
            ot = ot.add(new BigDecimal(orderedItems.get(key).soldTotal), MathContext.DECIMAL64);
        }
        double tempTotal = CommonVars.truncateToPrecision(Double.parseDouble(ot.toString().replace(",", "")), 2);

        return tempTotal;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.outlet_visit_page, menu);
        return true;
    }


    /**
     * Every item returns true. The refresh_gps item only shows a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.edit_outlet) {
            EditOutlet();
        }
        if (item.getItemId() == R.id.tlp_performance_status) {
            tlpPerformanceStatus();
        }
        if (item.getItemId() == R.id.refresh_gps) {
            Toast.makeText(this, "Location refreshed", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Exact, case-sensitive matches against eleven property names. Any one of them makes an edit
     * required.
     */
    private boolean IsOutletEditRequired() {
        return outletEditProperties.contains("Outlet Name") ||
                outletEditProperties.contains("ContactNo") ||
                outletEditProperties.contains("Address")   ||
                outletEditProperties.contains("NID") ||
                outletEditProperties.contains("Surrounding Environment") ||
                outletEditProperties.contains("Consumer Profile") ||
                outletEditProperties.contains("Long Term Partnership") ||
                outletEditProperties.contains("Channel") ||
                outletEditProperties.contains("Owner Name") ||
                outletEditProperties.contains("Photo") ||
                outletEditProperties.contains("Location");
    }

    /**
     * Yes goes to the cumulative status step. No goes straight to checkout with the current TP
     * selection.
     */
    private void showPackRedemptionDialog() {
        AlertDialog.Builder confirmCheckoutDialog = new AlertDialog.Builder(context);
        confirmCheckoutDialog.setTitle(R.string.pack_redemption);
        confirmCheckoutDialog.setMessage(R.string.pr_dialog_description);
        confirmCheckoutDialog
                .setPositiveButton(R.string.yes, (dialog, whichButton) -> {
                    dialog.cancel();
                    goCumulativePackRedemptionStatus();
                })
                .setNegativeButton(R.string.no, (dialog, whichButton) -> {
                    dialog.cancel();
                    goToCheckOutAfterTpOfferSelection(freeOrDiscount);
                });

        confirmCheckoutDialog.show();
    }

    /**
     * When a cumulative TP is available, the status screen comes first. On RESULT_OK it continues
     * to collection or to checkout, depending on Util.checkPRCollectedShow, and any other result
     * ends the chain.
     */
    private void goCumulativePackRedemptionStatus() {
        if (Util.checkIfCumulativeTPAvailable()) {
            Intent intent = new Intent(context, PRStatusActivity.class);
            intent.putExtra("Description", this.outlet.description);
            intent.putExtra("Code", this.outlet.Code);
            intent.putExtra("OutletID", this.outlet.outletId);
            intent.putExtra(VisitOutletActivity.KEY_ORDER_ITEM_LIST, new ArrayList<>(orderedItems.values()));
            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == RESULT_OK) {
                    if (Util.checkPRCollectedShow(context, outlet.outletId)) {
                        goPackRedemption();
                    } else {
                        goToCheckOutAfterTpOfferSelection(freeOrDiscount);
                    }
                }
            });
        } else {
            goPackRedemption();
        }
    }

    /**
     * After a RESULT_OK collection, PackRedemption is flagged only when givens were recorded. The
     * redemption list is then regenerated before checkout.
     */
    private void goPackRedemption() {
        if (outlet == null) {
            Toast.makeText(context, R.string.error_null_outlet, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, PRCollectionActivity.class);
            intent.putExtra(VisitOutletActivity.KEY_OUTLET, outlet);
            intent.putExtra("ordered items key",
                    new ArrayList<>(orderedItems.values()));
            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == RESULT_OK) {
                    if ((visitHistory != null) && Util.freeOrDiscountPackRedemption.tpGiven.size() > 0) {
                        visitHistory.PackRedemption = true;
                    }
                    Util.generatePackRedemptionList(outlet.outletId);
                    goToCheckOutAfterTpOfferSelection(freeOrDiscount);
                }
            });
        }
    }

    /**
     * Each brand fragment receives the whole notOrderedList, covering all brands, whenever lines
     * change.
     */
    public interface VisitOutletInteractionHandler {
        void onUpdatedOrderList(ArrayList<OrderItem> orderItems);
    }

    /**
     * Creates one BrandSKUListFragment per brand, registers it as that brand's handler, and takes
     * its SKU taps through onSkuSelected.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter
            implements BrandSKUListFragment.SkuListInteractionHandler {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called by the pager as pages are built. Each fragment gets the shared notOrderedList as
         * it stands at that moment.
         */
        @Override
        public Fragment getItem(int tabPosition) {
            BrandSKUListFragment tabFragment = new BrandSKUListFragment();
            Brand brand = brandList.get(tabPosition);
            setTabFragmentInteractionHandler(brand.brandId, tabFragment);
            tabFragment.setHandler(brand.brandId, this);
            if (previousOrderItemList != null) {
                tabFragment.setOrderItems(previousOrderItemList.notOrderedList);
            }
            return tabFragment;
        }

        @Override
        public int getCount() {
            return brandList.size();
        }

        /**
         * Titles here are "Tab 0", "Tab 1" and so on. The tab strip shows the brand names set in
         * initializeTabs.
         */
        @Override
        public CharSequence getPageTitle(int tabposition) {
            return "Tab " + tabposition;
        }

        /**
         * A video communication (Type 2) is dropped when this brand's video was already seen. Out
         * of stock with nothing sold shows an error. Otherwise Type 1 opens the one-pager, Type 2
         * the video, and anything else the detail screen, chosen by whether pieces are already
         * sold.
         */
        @Override
        public void onSkuSelected(OrderItem orderItem) {
            selectedOrder = orderItem;
            NewBrandCommunication newBrandCommunication = DatabaseStockQuery.getNewBrandCommunication(context, selectedOrder.sku.skuId);
            boolean isBrandAVSeen = DatabaseQueryUtil.IsBrandAVSeen(context, outlet.outletId, selectedOrder.sku.brandId);
            if (newBrandCommunication != null && newBrandCommunication.Type == 2 && isBrandAVSeen) {
                newBrandCommunication = null;
            }
            if (selectedOrder.sku.stockAvailable <= 0 && selectedOrder.soldPieces <= 0) {
                Toast.makeText(context, R.string.error_stock_not_available, Toast.LENGTH_LONG).show();
            } else {
                if (selectedOrder.soldPieces > 0) {
                    if (newBrandCommunication != null && newBrandCommunication.Type == 1) {
                        openOnePagerCommunicationActivity(selectedOrder);
                    } else if (newBrandCommunication != null && newBrandCommunication.Type == 2) {
                        openVideoPlayActivity(selectedOrder);
                    } else {
                        orderedItemSelectedAction(selectedOrder);
                    }
                } else {
                    if (newBrandCommunication != null && newBrandCommunication.Type == 1) {
                        openOnePagerCommunicationActivity(selectedOrder);
                    } else if (newBrandCommunication != null && newBrandCommunication.Type == 2) {
                        openVideoPlayActivity(selectedOrder);
                    } else {
                        notOrderedItemSelectedAction(selectedOrder);
                    }
                }
            }
        }
    }


    /**
     * Updates totals and views from the fields initializeFields loaded.
     */
    private void updatePage() {

        calculateTotal();
        calculatePreviousTotal();

        // Shows BanglaName unless it is empty, otherwise the description.
        outletNameView.setText(outlet.BanglaName.isEmpty() ? outlet.description : outlet.BanglaName);
        // From onCreate this runs before initializeTabs, when no handler is registered yet. The
        // fragments get the list through getItem instead.
        if (tabInteractionHandlers != null) {
            for (int brandId : tabInteractionHandlers.keySet()) {
                tabInteractionHandlers.get(brandId).onUpdatedOrderList(previousOrderItemList.notOrderedList);
            }
        }
        Util.cancelWaitingDialog();
    }
}
