/*
 * Ends an outlet visit: it reads the order, return, offer and collection values passed in the
 * Intent, shows totals and the net value, takes cash collected or a credit top-up, and hands
 * everything back as result extras. initializeFields recomputes the net value and switches between
 * cash and credit views, while text watchers rerun calculateDue or calculateDueTopUp on every
 * edit. Final checkout rechecks the promotion discount, then runs geofencing, enrollment or
 * surveys, stock and amount checks, optional printing and a location capture before
 * finish(Intent). Sub-screens start through activityLauncher, and their callbacks refresh fields
 * and static lists in Util and VisitOutletActivity.
 */
package com.renrolix.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renrolix.adapter.GPSLocationAdapter;
import com.renrolix.common.CommonVars;
import com.renrolix.database.DatabaseOrderQuery;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.BonusOption;
import com.renrolix.entities.CreditCustomer;
import com.renrolix.entities.FreeItem;
import com.renrolix.entities.FreeOrDiscount;
import com.renrolix.entities.GeofencingConfig;
import com.renrolix.entities.MarketReturnItem;
import com.renrolix.entities.Order;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.PackRedemption;
import com.renrolix.entities.Reason;
import com.renrolix.entities.ReturnRequestItem;
import com.renrolix.entities.SKU;
import com.renrolix.entities.SalesInformation;
import com.renrolix.entities.SurveyInfo;
import com.renrolix.entities.TLPEnrollment;
import com.renrolix.entities.TLPPayout;
import com.renrolix.entities.TLPPayoutFreeProduct;
import com.renrolix.entities.TPBonusFreeProduct;
import com.renrolix.entities.TPEligible;
import com.renrolix.entities.TPGiven;
import com.renrolix.entities.User;
import com.renrolix.entities.VisitHistory;
import com.renrolix.gps.GPSTracker;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.survey.SurveyBaseActivity;
import com.renrolix.util.GlobalActivityResult;
import com.renrolix.util.Util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Every button wired with setOnClickListener(this) is handled in onClick, which branches on the
 * clicked view's id.
 */
public class CheckOutActivity extends AppCompatActivity implements View.OnClickListener, Serializable {
    /**
     * Extra keys read in onCreate and written back through finish(Intent) and the result intents,
     * so the screens exchanging data with this one must use the same strings. Some extras
     * elsewhere in the class use inline string literals instead of these constants.
     */
    public static final String KEY_CURRENT_OUTLET = "current outlet key";
    public static final String KEY_IS_CREDIT_OUTLET = "is credit outlet key";
    public static final String KEY_IS_DISABLED_OUTLET = "is disabled outlet key";
    public static final String KEY_IS_MR_ENABLE = "is mr enable key";
    public static final String KEY_ADDED_MARKET_RETURN = "added market return key";
    public static final String KEY_ORDERED_ITEMS = "ordered items key";
    public static final String KEY_ADDED_OUTLET_SUMMARY = "added outlet summary key";
    public static final String KEY_CHECKOUT_BACK = "checkout back key";
    public static final String KEY_IS_PAID_AMOUNT = "is credit paid amount key";
    /**
     * Holds the string "order collected key" yet carries top-up amounts: onCreate reads the
     * earlier top-up from it and the result intents write topUpAmount under it, while collected
     * cash travels under KEY_ORDER_COLLECTED_NEW.
     */
    public static final String KEY_TOP_UP_AMOUNT = "order collected key";
    public static final String KEY_ORDER_COLLECTED_NEW = "order collected key new";
    public static final String KEY_ALL_STOCK_ITEMS = "all items key";
    public static final String KEY_VISIT_HISTORY = "current visit history";
    public static final String KEY_ORDER_DUE = "order due key";
    public static final String KEY_OUTLET_ID = "outlet ID key";
    /**
     * onBackPressed puts true under this key when leaving an active credit outlet with a zero paid
     * amount or a closed shop, and false on the ordinary back path.
     */
    public static final String KEY_ZERO_AMOUNT_PAYMENT = "ZERO_AMOUNT_PAYMENT";
    public Order order;
    /**
     * Bonus options passed under "ALL Bonus Items"; calculateTP turns each checked one into a
     * TPGiven when rechecking the discount. When null, only the offers found by the database query
     * count.
     */
    ArrayList<BonusOption> allBonusItems;
    /**
     * orderedItemList holds the lines sold in this visit; allItemList is the full stock list,
     * consulted by availableInAll when a given SKU is not among the ordered lines.
     */
    private ArrayList<OrderItem> orderedItemList, allItemList;
    /**
     * orderCollected starts as the earlier collection from the Intent or database and is then
     * replaced by the value typed in etCollectNow each time calculateDue runs; topUpCollected
     * follows the top-up field the same way. orderDiscount is the sum of order-level promotion
     * discounts set by initializeFields.
     */
    private double orderCollected, topUpCollected, orderTotal, orderDiscount;
    /**
     * Existing order number from the Intent, or -1 when absent; GPSFix looks up a stored order
     * location only when it is positive.
     */
    private int orderNo;
    private TextView tvOrderTotalValue, tvReturnItemValue, tvPackRedemptionValue,
            tvNetValue, tvReceivedValue, tvOutletName, tvDueNow, tvDiscountValue, oCLPADJValue;
    private EditText etCollectNow;
    private LinearLayout creditLinearLayout, receiveLinearLayout, collectLinearLayout, dueLinearLayout;
    private LinearLayout creditTopUpLayout, creditDueLinearLayout, receiveTopUpLinearLayout;
    private ImageView mImageView;
    private TextView tvCreditLimit, tvReceivedTopUPValue, tvCreditTopUpBalance;
    private EditText etTopUp;
    private NumberFormat twoDigDecimalFormat;
    private Button btnDamageReturn, btnDue, btnPackRedemption;
    /**
     * Three lists per kind of return: items saved before this visit (previous), added in this
     * visit and removed in this visit. They travel to DamageReturnActivity and back,
     * finish(Intent) returns them, and the market-return value is previous plus added minus
     * removed.
     */
    private final ArrayList<MarketReturnItem> addedMarketReturnItemList = new ArrayList<>();
    private final ArrayList<MarketReturnItem> removedMarketReturnItemList = new ArrayList<>();
    private final ArrayList<MarketReturnItem> previousMarketReturnItemList = new ArrayList<>();
    private final ArrayList<ReturnRequestItem> addedReturnRequestItemList = new ArrayList<>();
    private final ArrayList<ReturnRequestItem> removedReturnRequestItemList = new ArrayList<>();
    private final ArrayList<ReturnRequestItem> previousReturnRequestItemList = new ArrayList<>();
    /**
     * Summary of totals rebuilt by initializeFields and patched by tlpPayoutApproveAdjustmentView;
     * finish(Intent) returns it under KEY_ADDED_OUTLET_SUMMARY.
     */
    private SalesInformation salesInformation;
    private Outlet outlet;
    private User user;
    private Context context;
    /**
     * Starts as an empty Reason; the no-item branches of both confirm dialogs need its reasonId to
     * be above 0, and geofencingChecking treats reasonId 0 as no reason chosen.
     */
    private Reason selectedReason = new Reason();
    /**
     * No-order reasons, loaded by initializeFields only when the net value is 0 or less, and
     * listed by the selectReason button in onClick.
     */
    private ArrayList<Reason> reasonList;
    /**
     * netValue is the order total less promotion discount, market returns, pack redemption and
     * cash payout, recomputed by initializeFields and tlpPayoutApproveAdjustmentView.
     */
    private double previousOrderTotal, netValue = 0;
    /**
     * receivedValue is what was collected before this screen opened; orderDue and topUpAmount are
     * outputs of calculateDue and calculateDueTopUp and go into the result intent.
     */
    private double receivedValue = 0, receivedTopUPValue = 0, packRedemptionValue = 0, returnItemValue,
            orderDue = 0, topUpAmount = 0;
    private VisitHistory visitHistory;
    /**
     * isCreditOutlet together with !isDisabled selects the credit layout and the credit confirm
     * dialog; a disabled credit outlet follows the cash path. isShopClosed skips the enrollment,
     * survey and outlet-edit steps.
     */
    private boolean isCreditOutlet = false, isDisabled = false, isShopClosed = false;
    /**
     * amount is the paid amount passed in the Intent and is added back into the remaining credit;
     * credit is the credit still available after this order; paidAmountForCredit is set by
     * printCreditInvoiceFormat and read by print for the IsPaid extra.
     */
    private double amount = 0, credit = 0, paidAmountForCredit = 0;
    /**
     * eligibleToOrder gates the back and home actions; hasSales turns false when checking out with
     * no items and a reason, and is sent to the print screen.
     */
    private boolean eligibleToOrder = true, hasSales = true;
    /**
     * SKU id to pieces handed over in this visit: sold pieces, checked free products, market
     * returns and pack-redemption freebies. Built by the confirm dialogs and read by printFormat,
     * so a memo print has to follow one of those dialogs.
     */
    private ArrayMap<Integer, Integer> givenPieces;
    private boolean isMREnable = false;
    /**
     * Location recorded for the order; set in GPSFix or getGPSPosition and returned as
     * OrderLatitude and OrderLongitude.
     */
    private Location orderLocation;
    /**
     * Offer result passed as "TP Offer Selection"; initializeFields takes orderDiscount from its
     * bonusType 1 entries and the confirm dialogs take free pieces from its bonusType 2 entries.
     * It must be present, because initializeFields reads its tpGiven list directly.
     */
    private FreeOrDiscount freeOrDiscount;
    /**
     * Set only when the Intent carries KEY_GEOFENCING_INFO; when null, final checkout skips the
     * distance check.
     */
    private GeofencingConfig geofencingConfig;
    private TextView txt_collect_value, txt_due_value, txt_rcv_value, txt_credit_limit;
    /**
     * Sum of cash payouts deducted from the net value; starts from "tlpPayoutItemValue" and is
     * replaced by tlpPayoutApproveAdjustmentView after the payout screen returns RESULT_OK.
     */
    private double tlpPayoutTaka = 0.0;
    /**
     * Reruns calculateDue on every change to etCollectNow, including changes made by setText from
     * code once onCreate has attached it.
     */
    private final TextWatcher collectTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            calculateDue();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Same role for etTopUp, rerunning calculateDueTopUp on every change.
     */
    private final TextWatcher collectTopUpTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            calculateDueTopUp();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Request code for the fine location permission asked for in onCreate and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 200;
    /**
     * Request code used when geofencingChecking opens the system location settings.
     */
    public static final int ACTION_LOCATION_SOURCE_SETTINGS = 120;
    /**
     * Parallel lists for the bypass dialog spinner: the label at spinner position p belongs to the
     * Reason at the same p, so both must be filled in the same order.
     */
    private final ArrayList<Reason> reasonListGeoFencing = new ArrayList<>();
    private final ArrayList<String> reasonListArrayGeofencing = new ArrayList<>();
    /**
     * Names of outlet properties that still need editing, loaded in onCreate; IsOutletEditRequired
     * looks for known names in it.
     */
    private List<String> outletEditProperties = new ArrayList<>();
    /**
     * Launches sub-screens and runs the lambda passed with each launch when that screen returns.
     */
    protected final GlobalActivityResult<Intent, ActivityResult> activityLauncher = GlobalActivityResult.registerActivityForResult(this);

    /**
     * Reads every Intent extra before initializeFields, because the totals and the layout depend
     * on them. The text watchers are attached afterwards, so the setText calls of the first
     * initializeFields do not fire them and it calls calculateDue or calculateDueTopUp itself.
     * outlet is dereferenced straight away, so the Intent must carry KEY_CURRENT_OUTLET.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        Util.cancelWaitingDialog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_out_page_layout);

        context = this;

        // Used for the geofencing distance: default locale number format with at most two fraction
        // digits, so a deviation of 123.456 shows as 123.46.
        twoDigDecimalFormat = NumberFormat.getNumberInstance();
        twoDigDecimalFormat.setMaximumFractionDigits(2);

        // Asks for fine location only when it is not yet granted; the answer is handled in
        // onRequestPermissionsResult, and the location reads during checkout depend on it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);

        }


        tvDiscountValue = findViewById(R.id.order_tp_disc_value);

        tvOutletName = findViewById(R.id.outlet_name);

        tvOrderTotalValue = findViewById(R.id.order_items_value);

        tvReturnItemValue = findViewById(R.id.order_mr_adj_value);

        tvPackRedemptionValue = findViewById(R.id.tvPackRedemptionValue);

        tvNetValue = findViewById(R.id.order_net_value);

        replacementValueText = (TextView) findViewById(R.id.replacement_value_text);

        tvReceivedValue = findViewById(R.id.received_value);

        tvReceivedTopUPValue = findViewById(R.id.received_topup_value);

        etCollectNow = findViewById(R.id.etCollectNow);

        tvDueNow = findViewById(R.id.tvDueNow);

        txt_collect_value = findViewById(R.id.txt_collect_value);
        txt_due_value = findViewById(R.id.txt_due_value);
        txt_rcv_value = findViewById(R.id.txt_rcv_value);
        txt_credit_limit = findViewById(R.id.txt_credit_limit);
        tvCreditLimit = findViewById(R.id.tvCreditLimit);
        oCLPADJValue = findViewById(R.id.order_clp_adj_value);
        tvDueNow = findViewById(R.id.tvDueNow);
        tvCreditTopUpBalance = findViewById(R.id.tvCreditTopUpBalance);

        etTopUp = findViewById(R.id.etTopUp);

        collectLinearLayout = findViewById(R.id.collectLinearLayout);
        dueLinearLayout = findViewById(R.id.dueLinearLayout);
        receiveLinearLayout = findViewById(R.id.receiveLinearLayout);

        creditLinearLayout = findViewById(R.id.creditLinearLayout);
        creditTopUpLayout = findViewById(R.id.creditTopUpLayout);
        creditDueLinearLayout = findViewById(R.id.creditDueLinearLayout);
        receiveTopUpLinearLayout = findViewById(R.id.receiveTopUpLinearLayout);

        mImageView = findViewById(R.id.imageSignature);

        btnPackRedemption = findViewById(R.id.btnPackRedemption);
        btnDamageReturn = (Button) findViewById(R.id.btnDamageReturn);
        btnDue = (Button) findViewById(R.id.btnDue);

        Button btnSignature = findViewById(R.id.btnSignature);

        Button btnFinalCheckout = findViewById(R.id.btnFinalCheckout);

        btnPackRedemption.setOnClickListener(this);
        btnDamageReturn.setOnClickListener(this);
        btnFinalCheckout.setOnClickListener(this);

        // Read before loadSignature, which builds its file name from user.visitDate.
        user = DatabaseQueryUtil.getUser(context);

        outlet = (Outlet) getIntent().getSerializableExtra(KEY_CURRENT_OUTLET);

        isCreditOutlet = getIntent().getBooleanExtra(KEY_IS_CREDIT_OUTLET, false);

        isDisabled = getIntent().getBooleanExtra(KEY_IS_DISABLED_OUTLET, false);

        isMREnable = getIntent().getBooleanExtra(KEY_IS_MR_ENABLE, false);

        isShopClosed = getIntent().getBooleanExtra("SHOP_CLOSED", false);

        // Paid amount for a credit outlet; initializeFields adds it to the remaining credit and
        // onBackPressed treats 0 as a zero-amount payment.
        amount = getIntent().getDoubleExtra(KEY_IS_PAID_AMOUNT, 0);

        // Money values from the Intent go through CommonVars.truncateToPrecision with 2 digits, as
        // the values computed later do.
        orderTotal = CommonVars.truncateToPrecision(getIntent().getDoubleExtra("OrderTotal", 0), 2);

        previousOrderTotal = CommonVars.truncateToPrecision(getIntent().getDoubleExtra("PreviousOrderTotal", 0), 2);

        orderDue = CommonVars.truncateToPrecision(getIntent().getDoubleExtra(KEY_ORDER_DUE, 0), 2);

        // Cash collected earlier; 0, whether passed or absent, makes the check below read the
        // outlet's collected total from the database instead.
        orderCollected = getIntent().getDoubleExtra(KEY_ORDER_COLLECTED_NEW, 0);

        orderedItemList = (ArrayList<OrderItem>) getIntent().getSerializableExtra(KEY_ORDERED_ITEMS);

        allItemList = (ArrayList<OrderItem>) getIntent().getSerializableExtra(KEY_ALL_STOCK_ITEMS);

        // outlet is dereferenced here, so a missing KEY_CURRENT_OUTLET stops the screen at start.
        outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, outlet.outletId);

        if (orderCollected==0) {
            orderCollected = DatabaseQueryUtil.getOrderTotalCollected(context, outlet.outletId);
        }

        // Top-up collected earlier, read from KEY_TOP_UP_AMOUNT.
        topUpCollected = CommonVars.truncateToPrecision(getIntent().getDoubleExtra(KEY_TOP_UP_AMOUNT, 0), 2);

        // receivedValue keeps the earlier collection, while orderCollected is overwritten by
        // calculateDue; the collect field therefore starts at the net value minus receivedValue,
        // e.g. 420 - 100 = 320.
        receivedValue = CommonVars.truncateToPrecision(orderCollected, 2);

        receivedTopUPValue = CommonVars.truncateToPrecision(topUpCollected, 2);

        if (getIntent().hasExtra(KEY_VISIT_HISTORY)) {
            visitHistory = (VisitHistory) getIntent().getSerializableExtra(KEY_VISIT_HISTORY);
        }

        // Credit outlets get no listener on btnDue; initializeFields also hides the button for
        // active credit outlets.
        if (!isCreditOutlet) {
            btnDue.setOnClickListener(this);
        }
        btnSignature.setOnClickListener(this);

        // Shows a signature already stored for this outlet and visit date, if one can be decoded.
        loadSignature();

        // These literal keys, spelling included, must match the ones written in finish(Intent) and
        // goDamageReturn and by the screen that sends this Intent.
        if (getIntent().hasExtra("previouse market return key")) {
            previousMarketReturnItemList.clear();
            previousMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) getIntent().getSerializableExtra("previouse market return key"));
        }

        // Any added market return marks the visit as an exchange; goDamageReturn sets the same
        // flag after editing.
        if (getIntent().hasExtra(KEY_ADDED_MARKET_RETURN)) {
            addedMarketReturnItemList.clear();
            addedMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) getIntent().getSerializableExtra(KEY_ADDED_MARKET_RETURN));
            if (visitHistory != null && addedMarketReturnItemList.size() > 0) {
                visitHistory.Exchange = true;
            }
        }

        if (getIntent().hasExtra("removed market return key")) {
            removedMarketReturnItemList.clear();
            removedMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) getIntent().getSerializableExtra("removed market return key"));
        }

        if (getIntent().hasExtra("previouse return request key")) {
            previousReturnRequestItemList.clear();
            previousReturnRequestItemList.addAll((ArrayList<ReturnRequestItem>) getIntent().getSerializableExtra("previouse return request key"));
        }

        if (getIntent().hasExtra("added return request key")) {
            addedReturnRequestItemList.clear();
            addedReturnRequestItemList.addAll((ArrayList<ReturnRequestItem>) getIntent().getSerializableExtra("added return request key"));
        }

        if (getIntent().hasExtra("removed return request key")) {
            removedReturnRequestItemList.clear();
            removedReturnRequestItemList.addAll((ArrayList<ReturnRequestItem>) getIntent().getSerializableExtra("removed return request key"));
        }

        // Stored as a Serializable Boolean, so the cast unboxes it; without the extra the default
        // true stays.
        if (getIntent().hasExtra("eligible to order")) {
            eligibleToOrder = (Boolean) getIntent().getSerializableExtra("eligible to order");
        }

        orderNo = getIntent().getIntExtra("OrderNo", -1);

        // initializeFields recomputes returnItemValue from the three market-return lists, so this
        // value lasts only until that call.
        returnItemValue = CommonVars.truncateToPrecision(getIntent().getDoubleExtra("returnItemValue", 0.0), 2);
        tlpPayoutTaka = CommonVars.truncateToPrecision(getIntent().getDoubleExtra("tlpPayoutItemValue", 0.0), 2);
        freeOrDiscount = (FreeOrDiscount) getIntent().getSerializableExtra("TP Offer Selection");



        allBonusItems = (ArrayList<BonusOption>) getIntent().getSerializableExtra("ALL Bonus Items");

        if (getIntent().hasExtra("KEY_GEOFENCING_INFO")) {
            geofencingConfig = (GeofencingConfig) getIntent().getSerializableExtra("KEY_GEOFENCING_INFO");
        }

        // First computation of totals and choice of cash or credit layout, once every extra above
        // is in place.
        initializeFields();

        etCollectNow.addTextChangedListener(collectTextWatcher);

        // The key listener also reruns calculateDue; returning false leaves the key to normal
        // handling so the text still changes.
        etCollectNow.setOnKeyListener((v, keyCode, event) -> {

            calculateDue();

            return false;
        });

        //for credit
        etTopUp.addTextChangedListener(collectTopUpTextWatcher);

        // Same for the top-up field, rerunning calculateDueTopUp.
        etTopUp.setOnKeyListener((v, keyCode, event) -> {

            calculateDueTopUp();

            return false;
        });
    }

    /**
     * Rebuilds the promotion result from the database for the current ordered lines plus the
     * checked bonus options, and returns its order-level discount rounded to two decimals. onClick
     * compares this with orderDiscount before allowing final checkout. The local freeOrDiscount
     * hides the field of the same name, so only the returned sum leaves this method.
     */
    private double calculateTP() {
        DatabasePromotionQuery databasePromotionQuery = new DatabasePromotionQuery();
        // A new list is passed, so the query gets its own list object holding the same OrderItem
        // instances.
        FreeOrDiscount freeOrDiscount = databasePromotionQuery.getTradePromotionNew(context, outlet.channelId, outlet.outletId, outlet.routeID, new ArrayList<>(orderedItemList));


        // Without bonus options only the offers returned by the query count toward the discount.
        if (allBonusItems != null) {
            for (BonusOption bo : allBonusItems) {
                if (bo.isChecked) {

                    freeOrDiscount.bonusSelectedList.add(bo);

                    // Each checked option yields at most one TPGiven: the first eligible entry
                    // with the same tpId and slabId, after which the loop breaks.
                    for (TPEligible tpEl : freeOrDiscount.tpEligibleList) {

                        if (tpEl.tpId == bo.tprId && tpEl.slabId == bo.slabId) {
                            double bonusAmount = 0;
                            TPGiven _tpg = new TPGiven();

                            //add bonus info
                            _tpg.tpId = bo.tprId;
                            _tpg.slabId = bo.slabId;
                            _tpg.bonusType = bo.bonusType;
                            _tpg.soldQuantity = tpEl.orderQuantity;
                            _tpg.customText = tpEl.customText;
                            _tpg.tpItemName = tpEl.tpItemName;

                            // Basis 3 with unit 2 and a money bonus scales by the bundle sum of
                            // the offer. With forEach above 0 and DiscountType 1 the amount is
                            // minBundle * bundle * bonus, e.g. 2 * 5 * 3 = 30; with another
                            // DiscountType it is minBundle * bonus; with forEach 0 or less it is
                            // bundle * bonus.
                            if (tpEl.basis == 3) {
                                if (tpEl.unit == 2 && bo.bonusType == 1) {
                                    double bundle = DatabasePromotionQuery.getTPAndGroupWiseBundleSum(context, tpEl.tpId);
                                    if (bo.forEach > 0) {
                                        if (tpEl.slab.DiscountType == 1) {
                                            bonusAmount = (tpEl.minBundle * bundle) * bo.bonus;
                                        } else {
                                            bonusAmount = (tpEl.minBundle * bo.bonus);
                                        }
                                    } else {
                                        if (bo.bonusType == 1) {
                                            bonusAmount = bundle * bo.bonus;
                                        } else {
                                            bonusAmount = bo.bonus;
                                        }
                                    }
                                } else {
                                    // Other basis 3 cases give minBundle * bonus when forEach is
                                    // above 0, otherwise the flat bonus.
                                    if (bo.forEach > 0) {
                                        bonusAmount = tpEl.minBundle * bo.bonus;
                                    } else {
                                        bonusAmount = bo.bonus;
                                    }
                                }
                            } else {
                                // Other bases work from the order. DiscountType 1 with forEach
                                // above 0 counts whole steps of order value, e.g. (int)(1250 /
                                // 500) = 2 steps times a bonus of 10 gives 20; without forEach it
                                // multiplies the order total by bonus. Other discount types use
                                // order quantity per forEach, or the flat bonus.
                                if (bo.forEach > 0) {
                                    if (tpEl.slab.DiscountType == 1) {
                                        bonusAmount = (int) (tpEl.orderTotal / bo.forEach) * bo.bonus;
                                    } else {
                                        bonusAmount = (tpEl.orderQuantity / bo.forEach) * bo.bonus;
                                    }
                                } else {
                                    if (tpEl.slab.DiscountType == 1) {
                                        bonusAmount = tpEl.orderTotal * bo.bonus;
                                    } else {
                                        bonusAmount = bo.bonus;
                                    }
                                }
                            }

                            // bonusType 2 is a free SKU, 3 a gift item and 1 a money discount; for
                            // the first two the amount becomes a quantity cut to an int, so 2.9
                            // gives 2.
                            if (bo.bonusType == 2) {
                                SKU sku = DatabaseQueryUtil.getSku(context, bo.freeSKUID);
                                _tpg.bonusID = bo.bonusId;
                                _tpg.freeSKU_ID = bo.freeSKUID;
                                _tpg.skuName = sku.title;
                                _tpg.freeQty = (int) bonusAmount;
                                _tpg.giftItem = "";
                                _tpg.discount = 0;
                                _tpg.tpGivenFreeProductList = bo.tpBonusFreeProductList;

                            } else if (bo.bonusType == 3) {
                                _tpg.bonusID = bo.bonusId;
                                _tpg.freeSKU_ID = -1;
                                _tpg.freeQty = (int) bonusAmount;
                                _tpg.giftItem = bo.giftItem;
                                _tpg.giftItemID = bo.giftItemID;
                                _tpg.discount = 0;

                            } else if (bo.bonusType == 1) {
                                _tpg.bonusID = bo.bonusId;
                                _tpg.freeSKU_ID = -1;
                                _tpg.freeQty = 0;
                                _tpg.giftItem = "";
                                _tpg.discount = bonusAmount;
                            }
                            freeOrDiscount.tpGiven.add(_tpg);

                            break;
                        }
                    }
                }
            }
        }

        // Only money discounts (bonusType 1) count; free SKUs and gifts change no totals.
        double totalTpDiscAmount = 0.00;
        if (freeOrDiscount.tpGiven != null) {
            for (TPGiven tpGiven : freeOrDiscount.tpGiven) {
                if (tpGiven.bonusType == 1) { // order level

                    totalTpDiscAmount = totalTpDiscAmount + tpGiven.discount;


                }
            }
        }

        // US symbols keep '.' as the decimal separator so Double.parseDouble can read the text in
        // any locale; the pattern has no grouping and keeps at most two decimals, so 1234.567
        // becomes "1234.57".
        DecimalFormat df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        double promoDisc = Double.parseDouble(df2.format(totalTpDiscAmount));
        return promoDisc;
    }


    /**
     * Dispatches on the clicked view id; each branch leads to one step of the checkout or a
     * sub-screen.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btnFinalCheckout) {

            // Final checkout goes ahead only when the recomputed discount equals orderDiscount
            // after both pass through the same two-decimal format, e.g. 50.004 and 50 both give
            // 50. Any difference stops with a toast and nothing else runs.
            double promoDisc = calculateTP();

            DecimalFormat df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            double orderDiscountNew = Double.parseDouble(df2.format(orderDiscount));


            if (promoDisc == orderDiscountNew) {
                extraStepsBeforeCheckOut();

            } else {
                Toast.makeText(context, "Please Re-Visit the Outlet", Toast.LENGTH_SHORT).show();
            }

        } else if (viewId == R.id.selectReason) {
            // Labels prefer descBangla unless it is null, empty or the text "null", falling back
            // to description; reasonList is filled by initializeFields, which also wires this
            // button, only when the net value is 0 or less.
            CharSequence[] reasonListArray = new CharSequence[reasonList.size()];
            for (int i = 0; i < reasonList.size(); i++) {
                if (reasonList.get(i).descBangla != null && !Objects.equals(reasonList.get(i).descBangla, "") && !Objects.equals(reasonList.get(i).descBangla, "null")) {
                    reasonListArray[i] = reasonList.get(i).descBangla;
                } else {
                    reasonListArray[i] = reasonList.get(i).description;
                }

            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.select_reason);
            // The chosen reason becomes selectedReason, which the no-item branch of the confirm
            // dialogs requires, and its label replaces the button text.
            builder.setItems(reasonListArray, (dialog, item) -> {
                selectedReason = reasonList.get(item);
                if (selectedReason.descBangla != null && !Objects.equals(selectedReason.descBangla, "") && !Objects.equals(selectedReason.descBangla, "null")) {
                    ((Button) v).setText(selectedReason.descBangla);
                } else {
                    ((Button) v).setText(selectedReason.description);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (viewId == R.id.btnDamageReturn) {
            goDamageReturn();
        } else if (viewId == R.id.btnPackRedemption) {
            goPackRedemption();
        } else if (viewId == R.id.btnDue) {
            // Collect is set to "0.0" so the whole remainder, the net value minus receivedValue,
            // becomes due.
            etCollectNow.setText(Double.toString(0));
            calculateDue();
        } else if (viewId == R.id.btnSignature) {
            goSignature();
        }
    }


    /**
     * if outlet has geofencing config and has location to check
     * then checked geofencing. after geofencing completed if outlet hase tlp or survey then perform that actions
     * otherwise complete the check out steps
     * if no Geofencing config then direct check out steps otherwise perform the above mention steps
     *
     */
    private void extraStepsBeforeCheckOut() {
        if (geofencingConfig != null) {
            geofencingChecking(geofencingConfig);
        } else {
            checkOutStepsAfterGeofencing();
        }
    }

    /**
     * Chooses what follows a passed or skipped geofencing check. A closed shop goes straight to
     * the confirm dialog; otherwise an outlet with pending edits that has not been modified stops
     * with a prompt, then TLP enrollment comes first, a survey next when one exists and the order
     * total is not 0, and the confirm dialog last. Active credit outlets use the credit confirm
     * dialog.
     */
    private void checkOutStepsAfterGeofencing() {
        // Both lookups run before the branches, even when the shop is closed.
        TLPEnrollment tlpEnrollment = DatabaseQueryUtil.checkIfTLPEnrollmentNeeded(context, outlet.outletId);
        boolean isSurveyAvailable = DatabaseQueryUtil.IsSurveyAvailable(context, outlet.outletId);
        if (isShopClosed) {
            if (isCreditOutlet && !isDisabled) {
                showConfirmFinalCheckOutDialogBoxForCredit();
            } else {
                showConfirmFinalCheckOutDialogBox();
            }
        } else {
            if (IsOutletEditRequired() && outlet.IsModified == 0) {
                outletEditRequireDialog();
            } else {
                if (isCreditOutlet && !isDisabled) {
                    if (tlpEnrollment != null) {//Enroll
                        // Enrollment starts with startActivity and no callback, so this checkout
                        // attempt ends here without a confirm dialog.
                        showTLPEnrollmentScreen();
                    } else if (isSurveyAvailable && !isShopClosed && orderTotal != 0) {
                        showOutletSurveyScreen();
                    } else {
                        showConfirmFinalCheckOutDialogBoxForCredit();
                    }
                } else {
                    if (tlpEnrollment != null) {//Enroll
                        showTLPEnrollmentScreen();
                    } else if (isSurveyAvailable && !isShopClosed && orderTotal != 0) {
                        showOutletSurveyScreen();
                    } else {
                        showConfirmFinalCheckOutDialogBox();
                    }
                }

            }
        }
    }


    /**
     * Opens the payout screen for the outlet; only a RESULT_OK return applies the payouts to the
     * totals.
     */
    private void tpaButtonClickedAction() {

        Intent tpaIntent = new Intent(this, TLPPayoutActivity.class);
        tpaIntent.putExtra("OutletID", outlet.outletId);

        activityLauncher.launch(tpaIntent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                tlpPayoutApproveAdjustmentView();
            }
        });
    }

    /**
     * Sums cash payouts (payoutType 2) from VisitOutletActivity.addedTLPPayoutItemList into
     * tlpPayoutTaka and recomputes the net value as initializeFields does, in salesInformation
     * too. Order 1000, discount 50, returns 120, pack 20 and payout 10 give 800.
     */
    private void tlpPayoutApproveAdjustmentView() {
        double riv = 0.00;
        for (TLPPayout tlpPayout : VisitOutletActivity.addedTLPPayoutItemList) {
            if (tlpPayout.payoutType == 2) {
                riv += tlpPayout.value;
            }
        }

        double clpAdjAmount = riv;
        tlpPayoutTaka = clpAdjAmount;
        oCLPADJValue.setText(CommonVars.getNumberFormat().format(tlpPayoutTaka));


        double tempNetVal = CommonVars.truncateToPrecision(orderTotal - orderDiscount
                - returnItemValue - packRedemptionValue - tlpPayoutTaka, 2);

        netValue = tempNetVal;
        tvNetValue.setText(CommonVars.getNumberFormat().format(tempNetVal));
        salesInformation.tlpPayoutDiscount = CommonVars.truncateToPrecision(tlpPayoutTaka, 2);
        salesInformation.netValue = netValue;

        // collect and due calculation
        double collectNow = CommonVars.truncateToPrecision(netValue - receivedValue, 2);
        // Setting the collect text fires collectTextWatcher, so the due amount is recomputed from
        // the new net value; the field is updated even when the credit layout hides it.
        etCollectNow.setText(String.valueOf(collectNow));
    }

    /**
     * Common exit: adds the return lists, ordered items, sales summary, visit history and reason
     * IDs to the given Intent, sets it as RESULT_OK data and closes. visitHistory is dereferenced
     * for NoQRReasonID, so it must be set. The Intent only carries result data; a component or
     * flags set on it, as in onBackPressed, start nothing.
     */
    private void finish(Intent returnIntent) {
        returnIntent.putExtra("MarketReasonID", selectedReason.reasonId);
        returnIntent.putExtra(KEY_ADDED_MARKET_RETURN, addedMarketReturnItemList);
        returnIntent.putExtra("removed market return key", removedMarketReturnItemList);
        returnIntent.putExtra("previouse market return key", previousMarketReturnItemList);
        returnIntent.putExtra("added return request key", addedReturnRequestItemList);
        returnIntent.putExtra("removed return request key", removedReturnRequestItemList);
        returnIntent.putExtra("previouse return request key", previousReturnRequestItemList);
        returnIntent.putExtra(KEY_ORDERED_ITEMS, orderedItemList);
        returnIntent.putExtra(KEY_ADDED_OUTLET_SUMMARY, salesInformation);
        returnIntent.putExtra(KEY_VISIT_HISTORY, visitHistory);
        returnIntent.putExtra("ReasonID", visitHistory.NoQRReasonID);

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Sends the current return lists and items to the return screen and, on RESULT_OK, replaces
     * all six lists with what it sends back before recomputing the totals.
     */
    private void goDamageReturn() {
        Intent intent = new Intent(context, DamageReturnActivity.class);
        intent.putExtra("OutletID", outlet.outletId);
        intent.putExtra("ChannelID", outlet.channelId);
        intent.putExtra(KEY_ADDED_MARKET_RETURN, addedMarketReturnItemList);
        intent.putExtra("removed market return key", removedMarketReturnItemList);
        intent.putExtra("previouse market return key", previousMarketReturnItemList);
        intent.putExtra("added return request key", addedReturnRequestItemList);
        intent.putExtra("removed return request key", removedReturnRequestItemList);
        intent.putExtra("previouse return request key", previousReturnRequestItemList);
        intent.putExtra(KEY_ORDERED_ITEMS, orderedItemList);
        intent.putExtra(KEY_ALL_STOCK_ITEMS, allItemList);
        intent.putExtra("order collected key new", orderCollected);

        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // A RESULT_OK return must carry data; requireNonNull throws otherwise.
                Intent data = Objects.requireNonNull(result.getData());
                // All six lists are cleared first, so a list missing from the returned data ends
                // up empty rather than keeping its old items.
                previousMarketReturnItemList.clear();
                addedMarketReturnItemList.clear();
                removedMarketReturnItemList.clear();
                previousReturnRequestItemList.clear();
                addedReturnRequestItemList.clear();
                removedReturnRequestItemList.clear();

                if (data.hasExtra("previouse market return key")) {
                    previousMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) data.getSerializableExtra("previouse market return key"));
                }
                if (data.hasExtra(KEY_ADDED_MARKET_RETURN)) {
                    addedMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) data.getSerializableExtra(KEY_ADDED_MARKET_RETURN));
                }
                if (data.hasExtra("removed market return key")) {
                    removedMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) data.getSerializableExtra("removed market return key"));
                }
                if (data.hasExtra("previouse return request key")) {
                    previousReturnRequestItemList.addAll((ArrayList<ReturnRequestItem>) data.getSerializableExtra("previouse return request key"));
                }
                if (data.hasExtra("added return request key")) {
                    addedReturnRequestItemList.addAll((ArrayList<ReturnRequestItem>) data.getSerializableExtra("added return request key"));
                }
                if (data.hasExtra("removed return request key")) {
                    removedReturnRequestItemList.addAll((ArrayList<ReturnRequestItem>) data.getSerializableExtra("removed return request key"));
                }
                if (visitHistory != null && addedMarketReturnItemList.size() > 0) {
                    visitHistory.Exchange = true;
                }

                // initializeFields runs calculateDue only on the cash path, so an active credit
                // outlet gets its due forced to 0 here; the same two steps follow pack redemption
                // and signature.
                initializeFields();
                orderDue = isCreditOutlet ? 0 : orderDue;
            }

        });
    }

    private void goPackRedemption() {
        // An empty eligibility list in Util stops here with a toast.
        if (Util.packRedemptionEligibleList.size() == 0) {
            Toast.makeText(context, "Not eligible for pack redemption", Toast.LENGTH_SHORT).show();
            return;
        }

        if (outlet != null) {
            Intent intent = new Intent(context, PRCollectionActivity.class);
            intent.putExtra("outlet key", outlet);
            intent.putExtra(KEY_ORDERED_ITEMS, orderedItemList);
            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The pack screen's outcome is read from Util.freeOrDiscountPackRedemption:
                    // any given entry marks the visit, the pack list in Util is regenerated, and
                    // initializeFields then adds the new pack discount.
                    if (visitHistory != null && Util.freeOrDiscountPackRedemption.tpGiven.size() > 0) {
                        visitHistory.PackRedemption = true;
                    }
                    Util.generatePackRedemptionList(outlet.outletId);
                    initializeFields();
                    orderDue = isCreditOutlet ? 0 : orderDue;

                }
            });
        } else {
            Toast.makeText(context, R.string.error_null_outlet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the signature screen; on RESULT_OK the totals are refreshed and the image at the
     * returned imagePath is shown.
     */
    private void goSignature() {
        // When an outlet exists, the waiting dialog is cancelled again before the launch.
        Util.showWaitingDialog(context);
        if (outlet != null) {
            Intent i = new Intent(context, SignatureActivity.class);
            i.putExtra(KEY_OUTLET_ID, outlet.outletId);
            Util.cancelWaitingDialog();
            activityLauncher.launch(i, result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Util.cancelWaitingDialog();
                    initializeFields();
                    orderDue = isCreditOutlet ? 0 : orderDue;
                    String imagePath = Objects.requireNonNull(result.getData()).getStringExtra("imagePath");
                    // decodeFile returns null when the file cannot be decoded, which leaves the
                    // image view empty.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    mImageView.setImageBitmap(bitmap);

                }
            });
        } else {
            Toast.makeText(context, R.string.error_null_outlet, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Recomputes every total from the current fields and lists, updates the views, picks the cash
     * or credit layout, rebuilds salesInformation and sets the no-order state. It runs in onCreate
     * and after each sub-screen returns, so values it overwrites, such as returnItemValue,
     * orderDiscount, packRedemptionValue and netValue, do not keep changes made elsewhere. Does
     * nothing when outlet is null.
     */
    private void initializeFields() {
        if (outlet != null) {
            start:
            {
                // Market-return value is previous plus added minus removed skuValue, e.g. 100 + 50
                // - 30 = 120.
                double clpAdjAmount = 0.00;
                for (MarketReturnItem mri : previousMarketReturnItemList) {
                    clpAdjAmount += mri.skuValue;
                }

                for (MarketReturnItem mri : removedMarketReturnItemList) {
                    clpAdjAmount -= mri.skuValue;
                }

                for (MarketReturnItem mri : addedMarketReturnItemList) {
                    clpAdjAmount += mri.skuValue;
                }

                returnItemValue = clpAdjAmount;
                returnItemValue = CommonVars.truncateToPrecision(returnItemValue, 2);
                tlpPayoutTaka = CommonVars.truncateToPrecision(tlpPayoutTaka, 2);

                tvReturnItemValue.setText(String.valueOf(returnItemValue));
                oCLPADJValue.setText(String.valueOf(tlpPayoutTaka));


                //pack redemption total
                packRedemptionValue = 0;
                // Pack redemption and promotion discounts count only money entries (bonusType 1);
                // both sums restart at 0 so repeated calls do not add up.
                for (TPGiven tpGiven : Util.freeOrDiscountPackRedemption.tpGiven) {
                    if (tpGiven.bonusType == 1) {
                        packRedemptionValue += tpGiven.discount;
                    }
                }

                orderDiscount = 0;
                for (TPGiven tpGiven : freeOrDiscount.tpGiven) {
                    if (tpGiven.bonusType == 1) {
                        orderDiscount += tpGiven.discount;
                    }
                }

                // e.g. 500 - 25 - 40 - 0 - 15 = 420.
                netValue = CommonVars.truncateToPrecision(orderTotal - orderDiscount - returnItemValue - packRedemptionValue - tlpPayoutTaka, 2);

                // The clamp affects the shown discount and salesInformation.promoDiscount;
                // netValue has already been computed above.
                if (orderDiscount < 0) {
                    orderDiscount = 0;
                }

                double chkValue = 0.00;

                // A negative order total zeroes the order, discount, return value and net value;
                // pack redemption and payout values are kept.
                if (orderTotal < 0) {
                    orderTotal = 0;
                    orderDiscount = 0;
                    returnItemValue = 0;
                    netValue = 0;
                }

                // A negative return value means replacement adds to the bill: -35 shows as 35
                // under the add label, 35 shows as 35 under the less label.
                if (returnItemValue < 0) {
                    chkValue = returnItemValue * -1;
                    replacementValueText.setText(R.string.replacement_value_text_add);
                } else {
                    chkValue = returnItemValue;
                    replacementValueText.setText(R.string.replacement_value_text_less);
                }

                tvReturnItemValue.setText(CommonVars.getNumberFormat().format(chkValue));

                tvOrderTotalValue.setText(CommonVars.getNumberFormat().format(orderTotal));

                tvOutletName.setText(outlet.BanglaName.isEmpty() ? outlet.description : outlet.BanglaName);

                tvDiscountValue.setText(CommonVars.getNumberFormat().format(orderDiscount));

                tvPackRedemptionValue.setText(CommonVars.getNumberFormat().format(packRedemptionValue));

                tvNetValue.setText(CommonVars.getNumberFormat().format(netValue));

                // collect and due calculation
                double collectNow = CommonVars.truncateToPrecision(netValue - receivedValue, 2);

                // collectNow, the net value minus the earlier collection (420 - 100 = 320), is
                // used only on the cash path; active credit outlets hide the cash views and show
                // the remaining credit instead.
                if (isCreditOutlet && !isDisabled) {

                    tvReceivedValue.setVisibility(View.GONE);
                    tvDueNow.setVisibility(View.GONE);
                    etCollectNow.setVisibility(View.GONE);
                    btnDue.setVisibility(View.GONE);

                    txt_collect_value.setVisibility(View.GONE);
                    txt_due_value.setVisibility(View.GONE);
                    txt_rcv_value.setVisibility(View.GONE);
                    receiveLinearLayout.setVisibility(View.GONE);
                    collectLinearLayout.setVisibility(View.GONE);
                    dueLinearLayout.setVisibility(View.GONE);

                    //for credit
                    credit = netValue <= 0 ? 0 : DatabaseQueryUtil.getCreditLimit(context, outlet.outletId);
                    // credit has just been set to the outlet's limit, or to 0 when the net value
                    // is 0 or less; the remaining credit is then limit - net + amount, e.g. 5000 -
                    // 420 + 0 = 4580.
                    credit = CommonVars.truncateToPrecision(credit - netValue + amount, 2);
                    tvCreditLimit.setText(CommonVars.getNumberFormat().format(credit));


                    // The top-up field starts with the earlier top-up, and calculateDueTopUp shows
                    // the balance that results from it.
                    tvReceivedTopUPValue.setText(CommonVars.getNumberFormat().format(receivedTopUPValue));
                    etTopUp.setText(CommonVars.getNumberFormat().format(receivedTopUPValue));

                    calculateDueTopUp();

                    //set if outlet amount exceed with credit or make den before payment
                    if (credit < 0) {
                        // When the order exceeds the credit, the shortfall is pre-filled as the
                        // top-up: credit -120 leaves topUpAmount at 120 and a shown balance of
                        // -120 + 120 = 0, which the credit confirm dialog requires to be 0 or
                        // more.
                        etTopUp.setText(String.valueOf(CommonVars.truncateToPrecision(credit * -1, 2)));
                        topUpAmount = CommonVars.truncateToPrecision(credit * -1, 2);
                        double creditBalance = credit + topUpAmount;
                        tvCreditTopUpBalance.setText(CommonVars.getNumberFormat().format(creditBalance));
                    }
                } else {
                    // On the cash path the collect field is filled and calculateDue recomputes the
                    // due amount.
                    etCollectNow.setText(String.valueOf(collectNow));

                    tvReceivedValue.setText(CommonVars.getNumberFormat().format(receivedValue));

                    tvCreditLimit.setVisibility(View.GONE);
                    txt_credit_limit.setVisibility(View.GONE);
                    creditLinearLayout.setVisibility(View.GONE);
                    creditTopUpLayout.setVisibility(View.GONE);
                    creditDueLinearLayout.setVisibility(View.GONE);
                    receiveTopUpLinearLayout.setVisibility(View.GONE);

                    calculateDue();
                }

                // salesInformation is replaced on every call, and a TLP payout's return updates
                // it, so finish(Intent) always returns the latest totals.
                salesInformation = new SalesInformation();

                salesInformation.OutletID = outlet.outletId;
                salesInformation.VisitDate = user.visitDate;
                salesInformation.promoDiscount = CommonVars.truncateToPrecision(orderDiscount, 2);
                salesInformation.tlpPayoutDiscount = CommonVars.truncateToPrecision(tlpPayoutTaka, 2);
                salesInformation.packDiscount = CommonVars.truncateToPrecision(packRedemptionValue, 2);
                salesInformation.replacementValue = returnItemValue;
                salesInformation.orderValue = orderTotal;
                salesInformation.netValue = netValue;

                //enabling gps track
                user.WillTrackGPS = 1;

                // user.WillTrackGPS has just been set to 1, and GPSFix does its work only when it
                // is 1. The damage return button follows isMREnable unless the net value below
                // disables it.
                btnDamageReturn.setEnabled(isMREnable);

                // With nothing to bill the inputs are disabled and the reason picker appears; a
                // reason chosen there lets the confirm dialogs check out without items.
                if (netValue <= 0) { //if no order
                    btnDamageReturn.setEnabled(false);
                    btnPackRedemption.setEnabled(false);
                    etCollectNow.setEnabled(false);
                    btnDue.setVisibility(View.GONE);
                    etTopUp.setEnabled(false);

                    reasonList = DatabaseQueryUtil.getReasonListForNoOrder(context);

                    Button selectReason = (Button) findViewById(R.id.selectReason);

                    selectReason.setOnClickListener(this);

                    findViewById(R.id.selectReason).setVisibility(View.VISIBLE);
                } else {
                    // Pack redemption is re-enabled once the net value is positive.
                    btnPackRedemption.setEnabled(true);
                }
            }


        }
    }

    /**
     * Reads the collect field, empty counting as 0, into orderCollected and sets orderDue = net -
     * (received + collected), e.g. 420 - (100 + 319.99) = 0.01, which is under 0.02 and becomes 0.
     * The Collection and Credit flags on visitHistory are set here, never cleared. Text that is
     * not a number throws before any field changes, so the previous values stay.
     */
    private void calculateDue() {
        String colStr = etCollectNow.getText().toString();
        try {
            double collect = colStr.length() == 0 ? 0 : CommonVars.truncateToPrecision(Double.parseDouble(colStr), 2);
            orderCollected = collect;
            if (orderCollected > 0 && visitHistory != null) {
                visitHistory.Collection = true;
            }
            orderDue = CommonVars.truncateToPrecision(netValue - (receivedValue + orderCollected), 2);
            if (Math.abs(orderDue) < 0.02) {
                orderDue = 0;
            }

            if (orderDue > 0 && visitHistory != null) {
                visitHistory.Credit = true;
            }
            tvDueNow.setText(CommonVars.getNumberFormat().format(orderDue));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the top-up field with commas removed, since initializeFields fills it from
     * CommonVars.getNumberFormat(). topUpAmount becomes the negated entry when the net value is 0
     * or less, credit + entry when credit is negative (e.g. -120 + 150 = 30), and otherwise the
     * entry itself. Amounts under 0.02 either way become 0, and the balance view shows
     * topUpAmount.
     */
    private void calculateDueTopUp() {
        String colStr = etTopUp.getText().toString().replace(",", "");
        try {
            double collect = colStr.length() == 0 ? 0 : CommonVars.truncateToPrecision(Double.parseDouble(colStr), 2);
            topUpCollected = collect;
            if (netValue <= 0) {
                topUpAmount = collect * -1;
            } else {
                if (credit < 0) {
                    topUpAmount = credit + collect;
                } else {
                    topUpAmount = collect;
                }
            }

            topUpAmount = CommonVars.truncateToPrecision(topUpAmount, 2);
            if (Math.abs(topUpAmount) < 0.02) {
                topUpAmount = 0;
            }
            tvCreditTopUpBalance.setText(CommonVars.getNumberFormat().format(topUpAmount));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prompt shown when a checkout without items is tried before a reason is chosen.
     */
    private void showSelectReasonIdDialogBox() {
        AlertDialog.Builder selectReasonMessage = new AlertDialog.Builder(context);
        selectReasonMessage.setTitle(R.string.select_reason);
        selectReasonMessage.setMessage(R.string.select_reason_prompt);
        selectReasonMessage.setPositiveButton(R.string.ok,
                (dialog1, whichButton) -> dialog1.cancel());

        selectReasonMessage.show();
    }

    /**
     * Cash checkout: totals the pieces handed over per SKU into givenPieces, checks them against
     * stock, then validates the collect amount and asks whether to print. The checks run in this
     * order: unreadable text, negative net, negative collect, the no-item case, overpayment, then
     * stock.
     */
    private void showConfirmFinalCheckOutDialogBox() {
        List<String> skus = new ArrayList<>();
        // orderedSkus maps each ordered SKU to its stockAvailable; with the SKU on several lines
        // the last line's value stays.
        ArrayMap<Integer, Double> orderedSkus = new ArrayMap<>();
        givenPieces = new ArrayMap<>();
        // Sold pieces are summed per SKU across lines.
        for (OrderItem orderItem : orderedItemList) {
            int skuID = orderItem.sku.skuId;
            if (givenPieces.containsKey(skuID)) {
                double newQty = givenPieces.get(skuID);
                givenPieces.put(skuID, (int) (orderItem.soldPieces + newQty));
            } else {
                givenPieces.put(skuID, orderItem.soldPieces);
            }

            orderedSkus.put(skuID, (double) orderItem.sku.stockAvailable);
        }

        // FREE ITEM: START (TPBonus)
        List<FreeItem> freeItemList = new ArrayList<>();
        // Only checked free products of bonusType 2 offers count as pieces handed over.
        for (TPGiven tpg : freeOrDiscount.tpGiven) {
            if (tpg.bonusType == 2) { //  row collected, //for free item
                for (TPBonusFreeProduct tpbn : tpg.tpGivenFreeProductList) {
                    if (tpbn.isChecked)
                        freeItemList.add(new FreeItem(tpbn.skuID, tpbn.sku.ShortName, tpbn.qty, 0));
                }
            }
        }
        // FREE ITEM: END (TPBonus)

        for (FreeItem f : freeItemList) {
            int skuID = f.skuId;
            if (skuID > 0) {
                if (givenPieces.containsKey(skuID)) {
                    double newQty = givenPieces.get(skuID);
                    givenPieces.put(skuID, (int) (f.qty + newQty));
                } else {
                    givenPieces.put(skuID, f.qty);
                }
            }
        }

        // Market-return quantities are folded into the same map. Previous and added returns add
        // their returnQty, and removed returns take it off a SKU already in the map.
        for (MarketReturnItem item : previousMarketReturnItemList) {
            int skuID = item.returnSkuId;
            if (givenPieces.containsKey(skuID)) {
                double newQty = givenPieces.get(skuID);
                givenPieces.put(skuID, (int) (item.returnQty + newQty));
            } else {
                givenPieces.put(skuID, item.returnQty);
            }
        }

        for (MarketReturnItem item : removedMarketReturnItemList) {
            int skuID = item.returnSkuId;
            if (givenPieces.containsKey(skuID)) {
                double newQty = givenPieces.get(skuID);
                givenPieces.put(skuID, (int) (newQty - item.returnQty));
            } else {
                givenPieces.put(skuID, item.returnQty);
            }
        }

        for (MarketReturnItem item : addedMarketReturnItemList) {
            int skuID = item.returnSkuId;
            if (givenPieces.containsKey(skuID)) {
                int newQty = givenPieces.get(skuID);
                givenPieces.put(skuID, newQty + item.returnQty);
            } else {
                givenPieces.put(skuID, item.returnQty);
            }
        }
        // Free pieces from pack-redemption entries with a SKU id above 0 are added last.
        for (TPGiven tpg : Util.freeOrDiscountPackRedemption.tpGiven) {
            int skuID = tpg.freeSKU_ID;
            if (skuID > 0) {
                if (givenPieces.containsKey(skuID)) {
                    double newQty = givenPieces.get(skuID);
                    givenPieces.put(skuID, (int) (tpg.freeQty + newQty));
                } else {
                    givenPieces.put(skuID, tpg.freeQty);
                }
            }
        }

        // Stock comes from the ordered line or, for SKUs only given free or returned, from
        // allItemList, with 0 when neither has it. e.g. sold 10, free 2 and return 1 against stock
        // 12 gives 13 > 12, so the SKU name is listed; ids of 0 or less are skipped.
        for (int skuID : givenPieces.keySet()) {
            int ordered = orderedSkus.containsKey(skuID) ? orderedSkus.get(skuID).intValue() : availableInAll(skuID);
            if (skuID > 0) {
                if (ordered < givenPieces.get(skuID)) {
                    skus.add(DatabaseQueryUtil.GetSKUNameByID(context, skuID));
                }
            }
        }

        // An unreadable collect amount stops the checkout with a toast.
        String colStr = etCollectNow.getText().toString();
        double collect;
        try {
            collect = colStr.length() == 0 ? 0 : Double.parseDouble(colStr);
        } catch (NumberFormatException e) {
            Toast.makeText(context, R.string.error_collect_ammount, Toast.LENGTH_SHORT).show();
            return;
        }

        if (netValue < 0) {
            Toast.makeText(context, R.string.error_total_negative,
                    Toast.LENGTH_SHORT).show();
        } else if (collect < 0) {
            Toast.makeText(context, R.string.error_collect_ammount,
                    Toast.LENGTH_SHORT).show();
        } else if (orderedItemList.size() <= 0) { // e.g if outlet closed or others reason:
            if (selectedReason != null && selectedReason.reasonId > 0) {
                orderDue = 0;

                hasSales = false; // for check no order
                Util.packRedemptionList.clear();
                previousMarketReturnItemList.clear();
                removedMarketReturnItemList.clear();
                addedMarketReturnItemList.clear();


                CreditCustomer creditCustomer = DatabaseQueryUtil.getCreditCustomer(context, outlet.outletId);
                if (creditCustomer.PaidAmount > 0) {
                    AlertDialog.Builder confirmCheckoutDialog = new AlertDialog.Builder(context);
                    confirmCheckoutDialog.setTitle(R.string.checkout);
                    confirmCheckoutDialog.setMessage(R.string.prompt_checkout_print);
                    confirmCheckoutDialog.setPositiveButton(R.string.yes,
                            (dialog1, whichButton) -> {
                                dialog1.cancel();
                                print();
                            }).setNegativeButton(R.string.no,
                            (dialog1, which) -> {
                                dialog1.cancel();
                                orderCompleted();
                            });

                    confirmCheckoutDialog.show();
                } else {
                    orderCompleted();
                }
            } else {
                btnDamageReturn.setEnabled(false);
                showSelectReasonIdDialogBox();
            }

        } else if (netValue < CommonVars.truncateToPrecision(receivedValue + collect, 2)) {
            // The collection may not exceed the net value: net 420 with 100 received and 330
            // entered gives 430, which is refused.
            Toast.makeText(context, R.string.error_collect_ammount,
                    Toast.LENGTH_SHORT).show();
        } else if (skus.size() > 0) {
            // Shortages are reported only after the amount checks pass; the dialog lists every
            // short SKU by name.
            String message = TextUtils.join(", ", skus);
            AlertDialog.Builder confirmCheckoutDialog = new AlertDialog.Builder(context);
            confirmCheckoutDialog.setTitle(R.string.NotEnoughStock);
            confirmCheckoutDialog.setMessage("Not enough stock for " + message);
            confirmCheckoutDialog.setPositiveButton(R.string.OK,
                    (dialog1, whichButton) -> dialog1.cancel());

            confirmCheckoutDialog.show();
        } else {
            // All checks passed: Yes prints and completes once the print screen returns RESULT_OK,
            // No completes at once.
            AlertDialog.Builder confirmCheckoutDialog = new AlertDialog.Builder(context);
            confirmCheckoutDialog.setTitle(R.string.checkout);
            confirmCheckoutDialog.setMessage(R.string.prompt_checkout_print);
            confirmCheckoutDialog.setPositiveButton(R.string.yes,
                    (dialog1, whichButton) -> {
                        dialog1.cancel();
                        print();
                    }).setNegativeButton(R.string.no,
                    (dialog1, which) -> {
                        dialog1.cancel();
                        orderCompleted();
                    });

            confirmCheckoutDialog.show();
        }
    }

    /**
     * Credit counterpart of the cash confirm dialog: same givenPieces and stock list, but it
     * validates the top-up. It refuses an unreadable or negative top-up, an order total below
     * previousOrderTotal, a top-up below the earlier one, a negative net, credit plus top-up below
     * 0, a negative shown balance, and a top-up while credit remains, before the no-item, stock
     * and print steps.
     */
    private void showConfirmFinalCheckOutDialogBoxForCredit() {
        List<String> skus = new ArrayList<>();
        ArrayMap<Integer, Double> orderedSkus = new ArrayMap<>();
        givenPieces = new ArrayMap<>();
        for (OrderItem orderItem : orderedItemList) {
            int skuID = orderItem.sku.skuId;
            if (givenPieces.containsKey(skuID)) {
                double newQty = givenPieces.get(skuID);
                givenPieces.put(skuID, (int) (orderItem.soldPieces + newQty));
            } else {
                givenPieces.put(skuID, orderItem.soldPieces);
            }

            orderedSkus.put(skuID, (double) orderItem.sku.stockAvailable);
        }

        // FREE ITEM: START (TPBonus)
        List<FreeItem> freeItemList = new ArrayList<>();
        for (TPGiven tpg : freeOrDiscount.tpGiven) {
            if (tpg.bonusType == 2) { //row collected
                for (TPBonusFreeProduct tpbn : tpg.tpGivenFreeProductList) {
                    if (tpbn.isChecked)
                        freeItemList.add(new FreeItem(tpbn.skuID, tpbn.sku.ShortName, tpbn.qty, 0));
                }
            }
        }
        // FREE ITEM: END (TPBonus)

        for (FreeItem f : freeItemList) {
            int skuID = f.skuId;
            if (skuID > 0) {
                if (givenPieces.containsKey(skuID)) {
                    double newQty = givenPieces.get(skuID);
                    givenPieces.put(skuID, (int) (f.qty + newQty));
                } else {
                    givenPieces.put(skuID, f.qty);
                }
            }
        }

        for (MarketReturnItem item : previousMarketReturnItemList) {
            int skuID = item.returnSkuId;
            if (givenPieces.containsKey(skuID)) {
                double newQty = givenPieces.get(skuID);
                givenPieces.put(skuID, (int) (item.returnQty + newQty));
            } else {
                givenPieces.put(skuID, item.returnQty);
            }
        }

        for (MarketReturnItem item : removedMarketReturnItemList) {
            int skuID = item.returnSkuId;
            if (givenPieces.containsKey(skuID)) {
                double newQty = givenPieces.get(skuID);
                givenPieces.put(skuID, (int) (newQty - item.returnQty));
            } else {
                givenPieces.put(skuID, item.returnQty);
            }
        }

        for (MarketReturnItem item : addedMarketReturnItemList) {
            int skuID = item.returnSkuId;
            if (givenPieces.containsKey(skuID)) {
                int newQty = givenPieces.get(skuID);
                givenPieces.put(skuID, newQty + item.returnQty);
            } else {
                givenPieces.put(skuID, item.returnQty);
            }
        }
        for (TPGiven tpg : Util.freeOrDiscountPackRedemption.tpGiven) {
            int skuID = tpg.freeSKU_ID;
            if (skuID > 0) {
                if (givenPieces.containsKey(skuID)) {
                    double newQty = givenPieces.get(skuID);
                    givenPieces.put(skuID, (int) (tpg.freeQty + newQty));
                } else {
                    givenPieces.put(skuID, tpg.freeQty);
                }
            }
        }

        for (int skuID : givenPieces.keySet()) {
            int ordered = orderedSkus.containsKey(skuID) ? orderedSkus.get(skuID).intValue() : availableInAll(skuID);
            if (skuID > 0) {
                if (ordered < givenPieces.get(skuID)) {
                    skus.add(DatabaseQueryUtil.GetSKUNameByID(context, skuID));
                }
            }
        }

        // Commas are removed as in calculateDueTopUp.
        String colStr = etTopUp.getText().toString().replace(",", "");
        double collect;
        try {
            collect = colStr.length() == 0 ? 0 : Double.parseDouble(colStr);
        } catch (NumberFormatException e) {
            Toast.makeText(context, R.string.error_collect_ammount, Toast.LENGTH_SHORT).show();
            return;
        }

        /** checking previous order total with current order total.
         * if current order total is less than previous order total then it shows an error **/
        if (collect < 0) {
            Toast.makeText(context, R.string.error_collect_ammount, Toast.LENGTH_SHORT).show();
            return;
        }
        if (previousOrderTotal > orderTotal) {
            Toast.makeText(context, R.string.error_collect_ammount, Toast.LENGTH_SHORT).show();
            return;
        }

        // A top-up below the one already received is refused, e.g. 80 against an earlier 100.
        if (collect < receivedTopUPValue) {
            Toast.makeText(context, "Cannot be less than previous collection!", Toast.LENGTH_SHORT).show();
            return;
        }

        // creditBalance is read back from the balance view, last filled by calculateDueTopUp or
        // initializeFields; creditAmount passes credit through the same number format so both
        // compare at the shown precision.
        double creditBalance = Double.parseDouble(tvCreditTopUpBalance.getText().toString().replaceAll(",", ""));
        double creditAmount = Double.parseDouble(CommonVars.getNumberFormat().format(credit).replaceAll(",", ""));
        if (netValue < 0) {
            Toast.makeText(context, R.string.error_total_negative,
                    Toast.LENGTH_SHORT).show();
        } else if (creditAmount + collect < 0) {
            // Credit plus top-up must cover the order: credit -120 with 100 entered gives -20 and
            // is refused.
            Toast.makeText(context, R.string.error_credit_ammount,
                    Toast.LENGTH_SHORT).show();
        } else if (creditBalance < 0) {
            Toast.makeText(context, R.string.error_credit_ammount,
                    Toast.LENGTH_SHORT).show();
        } else if (credit > 0 && topUpAmount > 0) {
            // A positive top-up is refused while credit remains, e.g. credit 4580 with a top-up of
            // 50.
            Toast.makeText(context, R.string.error_credit_amount,
                    Toast.LENGTH_SHORT).show();
        } else if (orderedItemList.size() <= 0) {
            // As in the cash dialog, with receivedValue also reset to 0.
            if (selectedReason != null && selectedReason.reasonId > 0) {
                orderDue = 0;
                receivedValue = 0;

                Util.packRedemptionList.clear();
                previousMarketReturnItemList.clear();
                removedMarketReturnItemList.clear();
                addedMarketReturnItemList.clear();

                hasSales = false;
                CreditCustomer creditCustomer = DatabaseQueryUtil.getCreditCustomer(context, outlet.outletId);
                if (creditCustomer.PaidAmount > 0) {
                    AlertDialog.Builder confirmCheckoutDialog = new AlertDialog.Builder(context);
                    confirmCheckoutDialog.setTitle(R.string.checkout);
                    confirmCheckoutDialog.setMessage(R.string.prompt_checkout_print);
                    confirmCheckoutDialog.setPositiveButton(R.string.yes,
                            (dialog1, whichButton) -> {
                                dialog1.cancel();
                                print();
                            }).setNegativeButton(R.string.no,
                            (dialog1, which) -> {
                                dialog1.cancel();
                                orderCompleted();
                            });

                    confirmCheckoutDialog.show();
                } else {
                    orderCompleted();
                }
            } else {
                btnDamageReturn.setEnabled(false);
                showSelectReasonIdDialogBox();
            }

        } else if (skus.size() > 0) {
            String message = TextUtils.join(", ", skus);
            AlertDialog.Builder confirmCheckoutDialog = new AlertDialog.Builder(context);
            confirmCheckoutDialog.setTitle(R.string.NotEnoughStock);
            confirmCheckoutDialog.setMessage("Not enough stock for " + message);
            confirmCheckoutDialog.setPositiveButton(R.string.OK,
                    (dialog1, whichButton) -> dialog1.cancel());

            confirmCheckoutDialog.show();
        } else {
            AlertDialog.Builder confirmCheckoutDialog = new AlertDialog.Builder(context);
            confirmCheckoutDialog.setTitle(R.string.checkout);
            confirmCheckoutDialog.setMessage(R.string.prompt_checkout_print);
            confirmCheckoutDialog.setPositiveButton(R.string.yes,
                    (dialog1, whichButton) -> {
                        dialog1.cancel();
                        print();
                    }).setNegativeButton(R.string.no,
                    (dialog1, which) -> {
                        dialog1.cancel();
                        orderCompleted();
                    });

            confirmCheckoutDialog.show();
        }
    }

    /**
     * Passes only the outlet ID to the enrollment list.
     */
    private void showTLPEnrollmentScreen() {

//      TLP ENROLLMENT
        Intent iTLP = new Intent(context, TLPListPageActivity.class);
        iTLP.putExtra("OutletID", outlet.outletId);
        startActivity(iTLP);

    }

    private void showOutletSurveyScreen() {
       surveyNameList();
    }

    /**
     * selectedSurvey 0 means nothing chosen; surveyCompleteList gathers the SurveySetIDs already
     * launched from this screen.
     */
    int selectedSurvey = 0;
    String surveyName;
    List<SurveyInfo> surveyInfoList;
    List <Integer> surveyCompleteList = new ArrayList<>();
    /**
     * Shows a dialog with one radio button per survey still to do; OK launches the chosen survey,
     * and each RESULT_OK return reopens the dialog until none is left, then shows the fitting
     * confirm dialog. A return other than RESULT_OK ends the chain without a confirm dialog.
     */
    private void surveyNameList(){
        if(surveyCompleteList.size() == 0){
            surveyInfoList = DatabaseQueryUtil.getSurvey(this,"()");
        }else {
            // List.toString gives "[3, 5]" and the replacements turn it into "(3, 5)"; with
            // nothing done yet "()" is passed.
            surveyInfoList = DatabaseQueryUtil.getSurvey(this,surveyCompleteList.toString()
                    .replace("[", "(")
                    .replace("]", ")"));
        }
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_survey_selection);
            Button ok = dialog.findViewById(R.id.ok);
            RadioGroup radioGroupChoices = dialog.findViewById(R.id.radioGroupChoices);
            for (SurveyInfo surveyInfo : surveyInfoList) {
                RadioButton radioButton = new RadioButton(dialog.getContext());
                // The radio button's id is the SurveyID, so the checked button gives the ID back
                // through getId.
                radioButton.setId(surveyInfo.SurveyID);
                radioButton.setText(surveyInfo.SurveyName);
                radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked){
                            selectedSurvey = buttonView.getId();
                            surveyName = buttonView.getText().toString();
                        }
                    }
                });
                radioButton.setTextSize(17);
                radioGroupChoices.addView(radioButton);
            }
            ok.setOnClickListener(view -> {
                if(selectedSurvey != 0){
                    Intent iSurvey = new Intent(context, SurveyBaseActivity.class);
                    iSurvey.putExtra("OutletID", outlet.outletId);
                    iSurvey.putExtra("SurveyName", surveyName);
                    // The ID is marked done when the survey is launched, whatever result it
                    // returns.
                    surveyCompleteList.add(selectedSurvey);
                    iSurvey.putExtra("SurveySetID", selectedSurvey);
                    activityLauncher.launch(iSurvey, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            surveyInfoList = DatabaseQueryUtil.getSurvey(this,surveyCompleteList.toString()
                                            .replace("[", "(")
                                            .replace("]", ")"));
                            if(surveyInfoList.size() >0 ) {
                                // Reset so the next dialog needs a fresh choice.
                                selectedSurvey = 0;
                                surveyNameList();
                            }else {
                                if (isCreditOutlet && !isDisabled) {
                                    showConfirmFinalCheckOutDialogBoxForCredit();
                                } else {
                                    showConfirmFinalCheckOutDialogBox();
                                }
                            }
                        }
                    });
                    dialog.dismiss();

                }else {
                    Toast.makeText(context, "Please select a survey", Toast.LENGTH_SHORT).show();
                }
            });

            dialog.show();

    }
    /**
     * Stock of the first line in allItemList with this SKU, or 0 when no line has it.
     */
    private int availableInAll(int skuID) {
        for (OrderItem item : allItemList) {
            if (item.sku.skuId == skuID) {
                return item.sku.stockAvailable;
            }
        }
        return 0;
    }

    /**
     * Completion goes through the location step, which calls finish(Intent) on its success paths.
     */
    private void orderCompleted() {
        GPSFix();
    }

    /**
     * Stores a missing outlet location, then finishes with the order location: a stored one is
     * reused and returned at once, otherwise a new reading goes through getGPSPosition. Nothing
     * happens unless user.WillTrackGPS is 1, and when no reading is available for a missing order
     * location the screen stays open.
     */
    private void GPSFix() {
        boolean isOutletLocationExists = DatabaseQueryUtil.CheckOutletGPS(context, outlet.outletId);
        boolean isOderLocationExists = false;

        // Order locations are looked up only for an existing order number.
        if (orderNo > 0) {
            isOderLocationExists = DatabaseQueryUtil.CheckOrderGPS(context, orderNo);
        }

        if (user.WillTrackGPS == 1) {
            //updating outlet location if currently outlet location is missing
            if (!isOutletLocationExists) {
                // The outlet's location is stored from GPSLocationAdapter only when none exists;
                // an existing one together with an existing order location just shows a toast.
                GPSLocationAdapter gps = new GPSLocationAdapter(context);

                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();

                    Location outletLocation = new Location("");
                    outletLocation.setLatitude(latitude);
                    outletLocation.setLongitude(longitude);

                    DatabaseQueryUtil.updateTblOutletWithNoLocation(context, outlet.outletId, String.valueOf(latitude), String.valueOf(longitude));
                }
            } else if (isOderLocationExists) {
                Toast.makeText(context, R.string.location_already_recorded, Toast.LENGTH_LONG).show();
            }

            //updating order location if currently order location is missing
            if (!isOderLocationExists) {
                GPSLocationAdapter gps = new GPSLocationAdapter(context);

                // A new order location is handed to getGPSPosition, which stores it for the outlet
                // when needed and finishes.
                if (gps.canGetLocation()) {
                    orderLocation = new Location("");
                    orderLocation.setLatitude(gps.getLatitude());
                    orderLocation.setLongitude(gps.getLongitude());
                    showOutletLocationCheckDialogBox(isOutletLocationExists);
                }
            } else {
                // A stored order location is read as latitude at index 0 and longitude at index 1.
                orderLocation = new Location("");

                List<Double> orderLocationArray = DatabaseQueryUtil.getOrderGPS(context, orderNo);
                orderLocation.setLatitude(orderLocationArray.get(0));
                orderLocation.setLongitude(orderLocationArray.get(1));

                Intent returnIntent = new Intent();
                // The collected total returned is earlier plus new cash, e.g. 100 + 320 = 420.
                double grandTotalCollection = orderCollected+receivedValue;
                returnIntent.putExtra("order due key", orderDue);
                returnIntent.putExtra("order collected key new", grandTotalCollection);
                returnIntent.putExtra(KEY_TOP_UP_AMOUNT, topUpAmount);

                returnIntent.putExtra("OrderLatitude", orderLocation.getLatitude());
                returnIntent.putExtra("OrderLongitude", orderLocation.getLongitude());
                returnIntent.putExtra("OrderLongitude", orderLocation.getLongitude());
                Log.e("TAG", "GPSFix: " + visitHistory.NoQRReasonID);

                returnIntent.putExtra(KEY_ORDERED_ITEMS, orderedItemList);
                returnIntent.putExtra("KEY_GEOFENCING_INFO", geofencingConfig);
                finish(returnIntent);
            }
        }
    }

    /**
     * Passes straight to getGPSPosition; no dialog is built here.
     */
    private void showOutletLocationCheckDialogBox(boolean isOutletLocationExists) {
        getGPSPosition(isOutletLocationExists);
    }

    /**
     * Finishes with a location. A reading of exactly 0,0 is treated as missing and retried through
     * GPSTracker; otherwise the existing reading is used and also stored for the outlet when it
     * has none.
     */
    private void getGPSPosition(boolean isOutletLocationExists) {

        // Coordinates are appended as text and split again: with a reading, "GPS_FIXED,12.5,45.25"
        // splits into three parts; without one only "GPS_FIXED" remains and the order location
        // stays 0,0.
        String gps = "GPS_FIXED,";

        if (orderLocation.getLatitude() == 0 && orderLocation.getLongitude() == 0) {

            GPSTracker gps1 = new GPSTracker(context);

            if (gps1.canGetLocation()) {
                double latitude = gps1.getLatitude();
                double longitude = gps1.getLongitude();
                gps += latitude + "," + longitude;
            }

            String[] gpsSplit = gps.split(",");
            if (gpsSplit[0].equals("GPS_FIXED")) {
                // A missing outlet location is stored from the same reading that becomes the order
                // location.
                if (!isOutletLocationExists && gpsSplit.length > 1) {
                    DatabaseQueryUtil.updateTblOutletWithNoLocation(context, outlet.outletId, String.valueOf(gpsSplit[1]), String.valueOf(gpsSplit[2]));
                    orderLocation = new Location("");
                    orderLocation.setLatitude(Double.parseDouble(gpsSplit[1]));
                    orderLocation.setLongitude(Double.parseDouble(gpsSplit[2]));
                    Toast.makeText(context, R.string.location_outlet_order_updated, Toast.LENGTH_LONG).show();
                } else if (gpsSplit.length > 1) {
                    orderLocation = new Location("");
                    orderLocation.setLatitude(Double.parseDouble(gpsSplit[1]));
                    orderLocation.setLongitude(Double.parseDouble(gpsSplit[2]));
                    Toast.makeText(context, R.string.location_order_updated, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, R.string.gps_not_available, Toast.LENGTH_SHORT).show();
            }


            // The result carries the same extras as the stored-location path in GPSFix.
            Intent returnIntent = new Intent();
            double grandTotalCollection = orderCollected+receivedValue;
            returnIntent.putExtra("order due key", orderDue);
            returnIntent.putExtra("order collected key new", grandTotalCollection);
            returnIntent.putExtra(KEY_TOP_UP_AMOUNT, topUpAmount);

            returnIntent.putExtra("OrderLatitude", orderLocation.getLatitude());
            returnIntent.putExtra("OrderLongitude", orderLocation.getLongitude());
            returnIntent.putExtra(KEY_ORDERED_ITEMS, orderedItemList);
            returnIntent.putExtra("KEY_GEOFENCING_INFO", geofencingConfig);

            finish(returnIntent);
        } else {
            if (!isOutletLocationExists) {
                DatabaseQueryUtil.updateTblOutletWithNoLocation(context, outlet.outletId,
                        String.valueOf(orderLocation.getLatitude()), String.valueOf(orderLocation.getLongitude()));
                Toast.makeText(context, R.string.location_outlet_order_updated, Toast.LENGTH_LONG).show();
            }
            Intent returnIntent = new Intent();
            double grandTotalCollection = orderCollected+receivedValue;
            returnIntent.putExtra("order due key", orderDue);
            returnIntent.putExtra("order collected key new", grandTotalCollection);
            returnIntent.putExtra(KEY_TOP_UP_AMOUNT, topUpAmount);

            returnIntent.putExtra("OrderLatitude", orderLocation.getLatitude());
            returnIntent.putExtra("OrderLongitude", orderLocation.getLongitude());
            returnIntent.putExtra(KEY_ORDERED_ITEMS, orderedItemList);
            returnIntent.putExtra("KEY_GEOFENCING_INFO", geofencingConfig);
            finish(returnIntent);
        }
    }

    private TextView replacementValueText;

    /**
     * Text of a number cut to TRAILER_LENGTH decimals: it formats with "%.2f", then cuts after the
     * '.' position found in Double.toString plus TRAILER_LENGTH. e.g. 123.456 with 1 gives
     * "123.46" cut to "123.4", and an int 3 gives "3.0". Unlike CommonVars.truncateToPrecision, it
     * returns a String.
     */
    private String truncateToPrecision(double number, int TRAILER_LENGTH) {
        String s = Double.toString(number);
        int i = s.indexOf(".");

        return (String.format("%.2f", number)).substring(0, (i + TRAILER_LENGTH + 1));
    }

    /**
     * Builds the memo text that print passes to PrintNewFormatActivity. With no due it is
     * itemised: ordered rows, free-only rows, totals, offer, return, payout, pack and
     * market-return sections, net, received and due for cash outlets, and wrapped price info; with
     * a due it is a three-line summary. Columns are aligned with dashes counted by each number's
     * size, and givenPieces must already be built by a confirm dialog.
     */
    public String printFormat() {

        StringBuilder message = new StringBuilder().append("");
        String priceInfo = "";

        String dotdot;
        if (orderDue <= 0) {
            int freeQtyRow = 0;
            boolean checkerFlag = false;
            double totalDiscount = 0.0;
            String dotdotA;

            String dotdotB;

            int zSum = 0;
            int totalFreeQty = 0;
            String dotdotF;
            String dotdotD;

            if (freeOrDiscount.tpGiven != null) {
                for (TPGiven tpGiven : freeOrDiscount.tpGiven) {
                    if (tpGiven.bonusType == 1) { // order level

                        totalDiscount = totalDiscount + tpGiven.discount;

                    }
                }
            }


            // SKUs already printed as ordered rows, so the loop over givenPieces below prints only
            // SKUs that were not ordered.
            ArrayList<Integer> processedSKU = new ArrayList<>();
            for (int i = 0; i < orderedItemList.size(); i++) {
                dotdot = "";

                StringBuilder header = new StringBuilder().append("");


                int skuid = orderedItemList.get(i).sku.skuId;
                freeQtyRow = 0;
                dotdotA = "----";
                dotdotB = "---";
                String skuNameHeader = orderedItemList.get(i).sku.ShortName;

                // An empty short name falls back to the SKU title.
                if (skuNameHeader.equals("")) {
                    skuNameHeader = orderedItemList.get(i).sku.title;
                }

                // The header starts with a newline, so its length is the name length plus 1; the
                // width tests below count that newline.
                header.append("").append("\n").
                        append(skuNameHeader);


                // zSum adds sold pieces for the Total line.
                zSum += orderedItemList.get(i).soldPieces;

                if ((givenPieces.containsKey(skuid))) {
                    processedSKU.add(skuid);
                    // The free column is everything handed over beyond the sold pieces, e.g.
                    // givenPieces 13 with 10 sold prints 3; returns and pack freebies of that SKU
                    // count here too.
                    freeQtyRow = givenPieces.get(skuid) - orderedItemList.get(i).soldPieces;
                    totalFreeQty += freeQtyRow;
                }


                // Free column padding: 10 to 98 takes 3 dashes, 100 and above takes 2, anything
                // else keeps 4.
                if (freeQtyRow > 9 && freeQtyRow < 99) {
                    dotdotA = "---";

                }

                if (freeQtyRow > 99) {
                    dotdotA = "--";
                }


                // Value padding: under 100 takes 5 dashes, above 100 and under 1000 takes 4,
                // anything else keeps 3.
                if (orderedItemList.get(i).soldTotal < 100) {
                    dotdotB = "-----";
                }

                if (orderedItemList.get(i).soldTotal > 100 && orderedItemList.get(i).soldTotal < 1000) {
                    dotdotB = "----";
                }

                String s = header.toString();



                // Names longer than 11 characters put the numbers on the next line after 13
                // dashes, since addSeparator returns one more than its count; an 11-character name
                // pads by pieces; shorter names pad with 13 minus the name length, e.g. 8 for a
                // 5-character name, plus 2 for pieces under 10 or 1 up to 99.
                if (s.length() > 12) {

                    message.append(header)
                            .append("\n")
                            .append(addSeparator("-", 12))
                            .append(orderedItemList.get(i).soldPieces)
                            .append(dotdotA)
                            .append(freeQtyRow)
                            .append(dotdotB)
                            .append(truncateToPrecision(orderedItemList.get(i).soldTotal, 1));
                } else  if ( s.length() == 12 ){
                    if (orderedItemList.get(i).soldPieces < 10) {
                        dotdotD = "-----";
                    } else if (orderedItemList.get(i).soldPieces > 99) {
                        dotdotD = "---";
                    } else
                        dotdotD = "----";

                    message.append(header)
                            .append(dotdotD)
                            .append(orderedItemList.get(i).soldPieces)
                            .append(dotdotA)
                            .append(freeQtyRow)
                            .append(dotdotB)
                            .append(truncateToPrecision(orderedItemList.get(i).soldTotal, 1));
                }else{

                    for (int j = 1; j < 15 - s.length(); j++) {
                        dotdot = dotdot + "-";
                    }

                    if (orderedItemList.get(i).soldPieces < 10) {
                        dotdot = dotdot + "--";
                    } else if (orderedItemList.get(i).soldPieces <= 99) {
                        dotdot = dotdot + "-";
                    }
                    message.append(header)
                            .append(dotdot)
                            .append(orderedItemList.get(i).soldPieces)
                            .append(dotdotA)
                            .append(freeQtyRow)
                            .append(dotdotB)
                            .append(truncateToPrecision(orderedItemList.get(i).soldTotal, 1));
                }


                // Price info per ordered line is the pack price, pcsRate times pcsPerCtn, e.g.
                // 12.5 * 24 gives "300.00", collected as "Name: 300.00; " and wrapped at the end.
                priceInfo += orderedItemList.get(i).sku.ShortName + ": " + String.format("%.2f", calculatePackPrice(orderedItemList.get(i).sku.pcsRate, orderedItemList.get(i).sku.pcsPerCtn)) + "; ";

            }
            // Free-only rows for SKUs handed over without being ordered, such as free products,
            // returns and pack freebies; a total of 0 skips the row.
            for (int skuID : givenPieces.keySet()) {
                if (processedSKU.contains(skuID))
                    continue;

                SKU sku = DatabaseOrderQuery.getSku(context, skuID, outlet.channelId);
                StringBuilder header = new StringBuilder().append("");
                dotdot = "";
                String dotdotR = "";
                int freeSum = givenPieces.get(skuID);
                freeQtyRow = freeSum;

                if (freeSum == 0) {
                    continue;
                }
                totalFreeQty += freeSum;
                dotdotD = "----";
                header.append("").append("\n")
                        .append(sku.ShortName);


                if (freeSum > 9 && freeSum < 100) {
                    dotdotD = "---";
                }

                if (freeSum > 99) {
                    dotdotD = "--";
                }

                String s = header.toString();

                // Same width rules as the ordered rows, with 0 sold and a value of 0.0.
                if (s.length() > 12) {
                    message.append(header)
                            .append("\n")
                            .append(addSeparator("-", 16))
                            .append("0")
                            .append(dotdotD)
                            .append(freeSum)
                            .append("-----")
                            .append("0.0");


                } else if (s.length() == 12) {
                    dotdotR = "";
                    message.append(header)
                            .append("----")
                            .append("0")
                            .append(dotdotD)
                            .append(freeSum)
                            .append("------")
                            .append("0.0");

                } else {

                    for (int j = 1; j < 15 - s.length(); j++) {
                        dotdotR = dotdotR + "-";
                    }

                    message.append(header)
                            .append(dotdotR)
                            .append("--")
                            .append("0")
                            .append(dotdotD)
                            .append(freeSum)
                            .append("------")
                            .append("0.0");
                }



            }


            // Separator before the Total line.
            message.append("\n------------------------------");

            if (totalFreeQty > 9 && totalFreeQty < 100) {
                dotdotD = "---";
            } else if (totalFreeQty > 99) {
                dotdotD = "--";
            } else {
                dotdotD = "----";
            }

            // Sold-pieces padding for the Total line, 8 dashes under 10 and one fewer per extra
            // digit down to 5.
            if (zSum < 10) {
                dotdotF = "--------";

            }
            else
            {
                if (zSum > 9 && zSum < 100) {
                    dotdotF = "-------";
                } else if (zSum > 99 && zSum < 1000) {
                    dotdotF = "------";
                } else
                    dotdotF = "-----";

            }


            // Order-total padding, one dash fewer per digit, from 6 under 10 down to 1.
            if (orderTotal < 10) {
                dotdot = "------";
            } else if (orderTotal > 9 && orderTotal < 100) {
                dotdot = "-----";
            } else if (orderTotal > 99 && orderTotal < 1000) {
                dotdot = "----";
            } else if (orderTotal > 999 && orderTotal < 10000) {
                dotdot = "---";
            } else if (orderTotal > 9999 && orderTotal < 100000) {
                dotdot = "--";
            } else
                dotdot = "-";

            // Totals line: zSum is the sold pieces, totalFreeQty the free pieces, followed by the order
            // total.
            message.append("\nTotal: ").append(dotdotF).append(zSum).append(dotdotD).append(totalFreeQty).append(dotdot).append(truncateToPrecision(orderTotal, 1));


            // Replacement line only when there is a return value; its sign picks the Add or Less
            // caption, as on screen.
            if (returnItemValue != 0) {
                String caption = "";
                double chkValue = 0.00;
                if (returnItemValue < 0) {
                    caption = "\nAdd Replacement: -------";
                    chkValue = returnItemValue * -1;
                } else {
                    caption = "\nLess Replacement: ------";
                    chkValue = returnItemValue;
                }
                dotdot = "---";
                // Values under 10 are appended as the raw double, e.g. 7.5, without
                // truncateToPrecision.
                if (chkValue < 10) {
                    message.append(caption).append(dotdot).append(chkValue);


                } else if (chkValue > 9 && chkValue < 100) {
                    message.append(caption).append("--").append(truncateToPrecision(chkValue, 1));

                } else if (chkValue > 99 && chkValue < 1000) {
                    message.append(caption).append("-").append(truncateToPrecision(chkValue, 1));

                } else {
                    message.append(caption).append(truncateToPrecision(chkValue, 1));
                }

                // checkerFlag records that some adjustment line was printed, so the closing
                // separator is added later.
                checkerFlag = true;
            }


            // Offer lines: each tpId gets one header, customText or else tpItemName cut to 18
            // characters, then one line per given entry. Any exception ends this section but keeps
            // what was already appended.
            try { // order level discount
                List<Integer> tpaExists = new ArrayList<>();
                for (TPGiven tpg : freeOrDiscount.tpGiven) {
                    String textToCheckLimit;
                    if (!tpaExists.contains(tpg.tpId)) {
                        tpaExists.add(tpg.tpId);
                        if (TextUtils.isEmpty(tpg.customText)) {
                            textToCheckLimit = tpg.tpItemName;
                        } else {
                            textToCheckLimit = tpg.customText;
                        }
                        if (textToCheckLimit.length() > 18) {
                            message.append("\n").append(textToCheckLimit.substring(0, 18)).append(":");

                        } else {
                            message.append("\n").append(textToCheckLimit).append(":");

                        }

                    }
                    if (tpg.bonusType == 1) { // discount
                        dotdot = "Discount: ";
                        // "Discount: " is 10 characters and addSeparator("-", 8) returns 9 dashes,
                        // so the label part is 19 characters.
                        dotdot = dotdot + addSeparator("-", 18 - dotdot.length());
                        if (tpg.discount < 10) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("---")
                                    .append(truncateToPrecision(tpg.discount, 1));
                        } else if (tpg.discount > 9 && tpg.discount < 100) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("--")
                                    .append(truncateToPrecision(tpg.discount, 1));
                        } else if (tpg.discount > 99 && tpg.discount < 1000) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("-")
                                    .append(truncateToPrecision(tpg.discount, 1));
                        } else {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append(truncateToPrecision(tpg.discount, 1));
                        }
                        checkerFlag = true;
                    } else if (tpg.bonusType == 2) { // free
                        dotdot = "Free Qty: ";
                        dotdot = dotdot + addSeparator("-", 18 - dotdot.length());
                        if (tpg.freeQty < 10) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("---")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else if (tpg.freeQty > 9 && tpg.freeQty < 100) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("--")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else if (tpg.freeQty > 99 && tpg.freeQty < 1000) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("--")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        }
                        checkerFlag = true;
                    } else { // gift
                        dotdot = "Gift Item: ";
                        dotdot = dotdot + addSeparator("-", 18 - dotdot.length());
                        if (tpg.freeQty < 10) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("---")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else if (tpg.freeQty > 9 && tpg.freeQty < 100) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("--")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else if (tpg.freeQty > 99 && tpg.freeQty < 1000) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("-")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        }
                        checkerFlag = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            //pack redemption TPPackDiscount
            try {
                // Pack-redemption offers use the same layout as the order offers above.
                List<Integer> tpaExists = new ArrayList<>();
                for (TPGiven tpg : Util.freeOrDiscountPackRedemption.tpGiven) {
                    String textToCheckLimit;
                    if (!tpaExists.contains(tpg.tpId)) {
                        tpaExists.add(tpg.tpId);
                        if (TextUtils.isEmpty(tpg.customText)) {
                            textToCheckLimit = tpg.tpItemName;
                        } else {
                            textToCheckLimit = tpg.customText;
                        }
                        if (textToCheckLimit.length() > 18) {
                            message.append("\n").append(textToCheckLimit.substring(0, 18)).append(":");

                        } else {
                            message.append("\n").append(textToCheckLimit).append(":");

                        }

                    }

                    if (tpg.bonusType == 1) { // discount
                        dotdot = "Discount: ";
                        dotdot = dotdot + addSeparator("-", 18 - dotdot.length());
                        if (tpg.discount < 10) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("---")
                                    .append(truncateToPrecision(tpg.discount, 1));
                        } else if (tpg.discount > 9 && tpg.discount < 100) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("--")
                                    .append(truncateToPrecision(tpg.discount, 1));
                        } else if (tpg.discount > 99 && tpg.discount < 1000) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("-")
                                    .append(truncateToPrecision(tpg.discount, 1));
                        } else {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append(truncateToPrecision(tpg.discount, 1));
                        }
                        checkerFlag = true;
                    } else if (tpg.bonusType == 2) { // free
                        dotdot = "Free Qty: ";
                        dotdot = dotdot + addSeparator("-", 18 - dotdot.length());
                        if (tpg.freeQty < 10) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("---")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else if (tpg.freeQty > 9 && tpg.freeQty < 100) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("--")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else if (tpg.freeQty > 99 && tpg.freeQty < 1000) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("--")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        }
                        checkerFlag = true;
                    } else { // gift
                        dotdot = "Gift Item: ";
                        dotdot = dotdot + addSeparator("-", 18 - dotdot.length());
                        if (tpg.freeQty < 10) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("---")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else if (tpg.freeQty > 9 && tpg.freeQty < 100) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("--")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else if (tpg.freeQty > 99 && tpg.freeQty < 1000) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append("-")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        } else {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("-----")
                                    .append(truncateToPrecision(tpg.freeQty, 1));
                        }
                        checkerFlag = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            //TLP Payout information
            ArrayList<TLPPayout> tlpPayout = VisitOutletActivity.addedTLPPayoutItemList;

            // Payouts come from the static list in VisitOutletActivity filled after the payout
            // screen; cash payouts (payoutType 2) are added to totalDiscount.
            if (tlpPayout != null) {

                for (TLPPayout tlpPayout1 : tlpPayout) {

                    if (tlpPayout1.payoutType == 2)
                        totalDiscount = totalDiscount + tlpPayout1.value;

                }

            }

            // The TLP Payout header appears when any payout exists; addBlankSpace with 0 leaves
            // the text as it is.
            if (tlpPayout.size() > 0) {

                message.append("\n");
                message.append(addBlankSpace("TLP Payout:", 0));

            }

            for (TLPPayout tlpPayout1 : tlpPayout) {
                // Cash payouts print their value under the name, or under the gift item when the
                // name is empty.
                if (tlpPayout1.payoutType == 2) { // Taka
                    String textToCheckLimit;
                    if (TextUtils.isEmpty(tlpPayout1.name)) {
                        textToCheckLimit = tlpPayout1.giftItem;
                    } else {
                        textToCheckLimit = tlpPayout1.name;
                    }
                    if (textToCheckLimit.length() > 18) {
                        dotdot = textToCheckLimit.substring(0, 18) + ": ";
                    } else {
                        dotdot = textToCheckLimit + ": " + addSeparator("-", 18 - textToCheckLimit.length());
                    }
                    if (tlpPayout1.value < 10) {
                        message.append("\n")
                                .append(dotdot)
                                .append("---")
                                .append("---")
                                .append(truncateToPrecision(tlpPayout1.value, 1));
                    } else if (tlpPayout1.value > 9 && tlpPayout1.value < 100) {
                        message.append("\n")
                                .append(dotdot)
                                .append("---")
                                .append("--")
                                .append(truncateToPrecision(tlpPayout1.value, 1));
                    } else if (tlpPayout1.value > 99 && tlpPayout1.value < 1000) {
                        message.append("\n")
                                .append(dotdot)
                                .append("---")
                                .append("-")
                                .append(truncateToPrecision(tlpPayout1.value, 1));
                    } else {
                        message.append("\n")
                                .append(dotdot)
                                .append("---")
                                .append(truncateToPrecision(tlpPayout1.value, 1));
                    }
                    checkerFlag = true;

                } else if (tlpPayout1.payoutType == 1) { // FP

                    // Free-product payouts print one line per product, read from the database for
                    // that payout's TLP, slab, outlet and adjusted order.
                    ArrayList<TLPPayoutFreeProduct> tlpPayoutFreeProductList = DatabaseQueryUtil.getOutletWiseTLPWisePayoutFreeProducts(context, tlpPayout1.tlpId, tlpPayout1.slabId, tlpPayout1.outletID, tlpPayout1.adjustedWithOrderID);

                    for (TLPPayoutFreeProduct tlpPayoutFreeProduct : tlpPayoutFreeProductList) {
                        String textToCheckLimit = tlpPayoutFreeProduct.sku.ShortName;
                        if (textToCheckLimit.length() > 18) {
                            dotdot = textToCheckLimit.substring(0, 18) + ": ";
                        } else {
                            dotdot = textToCheckLimit + ": " + addSeparator("-", 18 - textToCheckLimit.length());
                        }
                        if (tlpPayoutFreeProduct.qty < 10) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("---")
                                    .append("---")
                                    .append(truncateToPrecision(tlpPayoutFreeProduct.qty, 1));
                        } else if (tlpPayoutFreeProduct.qty > 9 && tlpPayoutFreeProduct.qty < 100) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("---")
                                    .append("---")
                                    .append(truncateToPrecision(tlpPayoutFreeProduct.qty, 1));
                        } else if (tlpPayoutFreeProduct.qty > 99 && tlpPayoutFreeProduct.qty < 1000) {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("---")
                                    .append("---")
                                    .append(truncateToPrecision(tlpPayoutFreeProduct.qty, 1));
                        } else {
                            message.append("\n")
                                    .append(dotdot)
                                    .append("---")
                                    .append(truncateToPrecision(tlpPayoutFreeProduct.qty, 1));
                        }
                        checkerFlag = true;
                    }
                } else {//GI

                    // Other payouts print the gift item with its pcs, padded by the size of value.
                    String textToCheckLimit = tlpPayout1.giftItem;
                    if (textToCheckLimit.length() > 18) {
                        dotdot = textToCheckLimit.substring(0, 18) + ": ";
                    } else {
                        dotdot = textToCheckLimit + ": " + addSeparator("-", 18 - textToCheckLimit.length());
                    }
                    if (tlpPayout1.value < 10) {
                        message.append("\n")
                                .append(dotdot)
                                .append("-----")
                                .append("---")
                                .append(tlpPayout1.pcs);
                    } else if (tlpPayout1.value > 9 && tlpPayout1.value < 100) {
                        message.append("\n")
                                .append(dotdot)
                                .append("-----")
                                .append("--")
                                .append(tlpPayout1.pcs);
                    } else if (tlpPayout1.value > 99 && tlpPayout1.value < 1000) {
                        message.append("\n")
                                .append(dotdot)
                                .append("-----")
                                .append("-")
                                .append(tlpPayout1.pcs);
                    } else {
                        message.append("\n")
                                .append(dotdot)
                                .append("-----")
                                .append(tlpPayout1.pcs);
                    }
                    checkerFlag = true;
                }

            }


            if (checkerFlag) {
                message.append("\n------------------------------");
            }

            // Pack redemption quantities from Util, one row per entry with a quantity above 0.
            if (Util.packRedemptionList.size() > 0) {
                message.append("\n")
                        .append("Pack Redemption QTY:");
            }

            for (PackRedemption pr : Util.packRedemptionList) {
                SKU sku = DatabaseQueryUtil.getSku(context, pr.skuId);
                StringBuilder header = new StringBuilder().append("");
                dotdot = "";
                dotdotA = "----";
                String skuName = sku.ShortName;

                if (skuName.equals(""))
                    skuName = sku.title;

                header.append("").append("\n").
                        append(skuName);


                zSum += pr.packQty;

                dotdotB = "------";

                if (pr.packQty > 100 && pr.packQty < 1000) {
                    dotdotB = "-----";
                }

                String s = header.toString();

                if (s.length() > 12) {
                    if (pr.packQty > 0) {
                        message.append(header)
                                .append("\n")
                                .append(addSeparator("-", 12))
                                .append(pr.packQty)
                                .append(dotdotA)
                                .append(0)
                                .append(dotdotB)
                                .append(truncateToPrecision(pr.packQty, 1));
                    }
                } else if (s.length() == 12) {
                    if (pr.packQty < 10) {
                        dotdot = "-----";
                    } else if (pr.packQty > 99) {
                        dotdot = "---";
                    } else
                        dotdot = "----";
                    if (pr.packQty > 0) {
                        message.append(header)
                                .append(dotdot)
                                .append(pr.packQty)
                                .append(dotdotA)
                                .append(0)
                                .append(dotdotB)
                                .append(truncateToPrecision(0, 1));
                    }

                } else {
                    dotdot = "";

                    for (int j = 1; j < 15 - s.length(); j++) {
                        dotdot = dotdot + "-";
                    }

                    if (pr.packQty < 10) {
                        dotdot = dotdot + "--";
                    } else if (pr.packQty <= 99) {
                        dotdot = dotdot + "-";
                    }

                    if (pr.packQty > 0) {
                        message.append(header)
                                .append(dotdot)
                                .append(pr.packQty)
                                .append(dotdotA)
                                .append(0) // this is free field
                                .append(dotdotB)
                                .append(truncateToPrecision(0, 1));
                    }
                }
            }

            if (Util.packRedemptionList.size() > 0) {
                message.append("\n------------------------------");
            }

            // Market-return rows are rebuilt from the three lists and split by goodsType, 1
            // printing as good and any other value as bad. List.remove drops the first element
            // equal to a removed item and leaves the list unchanged when none matches.
            ArrayList<MarketReturnItem> mrGoodListToShow = new ArrayList<>();
            ArrayList<MarketReturnItem> mrBadListToShow = new ArrayList<>();

            for (MarketReturnItem marketReturnItem : previousMarketReturnItemList) {
                if (marketReturnItem.goodsType == 1) {
                    mrGoodListToShow.add(marketReturnItem);
                } else {
                    mrBadListToShow.add(marketReturnItem);
                }
            }

            for (MarketReturnItem marketReturnItem : removedMarketReturnItemList) {
                if (marketReturnItem.goodsType == 1) {
                    mrGoodListToShow.remove(marketReturnItem);
                } else {
                    mrBadListToShow.remove(marketReturnItem);
                }
            }

            for (MarketReturnItem marketReturnItem : addedMarketReturnItemList) {
                if (marketReturnItem.goodsType == 1) {
                    mrGoodListToShow.add(marketReturnItem);
                } else {
                    mrBadListToShow.add(marketReturnItem);
                }
            }

            if (mrGoodListToShow.size() > 0) {
                message.append("\n")
                        .append("Market Return Good QTY:");
            }

            for (MarketReturnItem mri : mrGoodListToShow) {
                SKU sku = DatabaseQueryUtil.getSku(context, mri.SKUID);
                StringBuilder header = new StringBuilder().append("");
                dotdot = "";
                dotdotA = "----";
                String skuName = sku.ShortName;

                if (skuName.equals(""))
                    skuName = sku.title;

                header.append("").append("\n").
                        append(skuName);


                zSum += mri.qty;

                dotdotB = "------";

                if (mri.qty > 100 && mri.qty < 1000) {
                    dotdotB = "-----";
                }

                String s = header.toString();


                if (s.length() > 12) {
                    message.append(header)
                            .append("\n")
                            .append(addSeparator("-", 12))
                            .append(mri.qty)
                            .append(dotdotA)
                            .append(0)
                            .append(dotdotB)
                            .append(truncateToPrecision(mri.qty, 1));
                } else if (s.length() == 12) {
                    if (mri.qty < 10) {
                        dotdot = "-----";
                    } else if (mri.qty > 99) {
                        dotdot = "---";
                    } else
                        dotdot = "----";
                    message.append(header)
                            .append(dotdot)
                            .append(mri.qty)
                            .append(dotdotA)
                            .append(0)
                            .append(dotdotB)
                            .append(truncateToPrecision(mri.qty, 1));
                } else {
                    dotdot = "";

                    for (int j = 1; j < 15 - s.length(); j++) {
                        dotdot = dotdot + "-";
                    }

                    if (mri.qty < 10) {
                        dotdot = dotdot + "--";
                    } else if (mri.qty <= 99) {
                        dotdot = dotdot + "-";
                    }

                    message.append(header).
                            append(dotdot).
                            append(mri.qty).
                            append(dotdotA).
                            append(0). // this is free field
                            append(dotdotB).
                            append(truncateToPrecision(0.0, 1));
                }

            }


            if (mrBadListToShow.size() > 0) {
                message.append("\n")
                        .append("Market Return Bad QTY:");
            }


            for (MarketReturnItem mri : mrBadListToShow) {
                SKU sku = DatabaseQueryUtil.getSku(context, mri.SKUID);
                StringBuilder header = new StringBuilder().append("");
                dotdot = "";
                dotdotA = "----";
                String skuName = sku.ShortName;

                if (skuName.equals(""))
                    skuName = sku.title;

                header.append("").append("\n").
                        append(skuName);


                zSum += mri.qty;

                dotdotB = "------";

                if (mri.qty > 100 && mri.qty < 1000) {
                    dotdotB = "-----";
                }

                String s = header.toString();


                if (s.length() > 12) {
                    message.append(header)
                            .append("\n")
                            .append(addSeparator("-", 12))
                            .append(mri.qty)
                            .append(dotdotA)
                            .append(0)
                            .append(dotdotB)
                            .append(truncateToPrecision(mri.qty, 1));
                } else if (s.length() == 12) {
                    if (mri.qty < 10) {
                        dotdot = "-----";
                    } else if (mri.qty > 99) {
                        dotdot = "---";
                    } else
                        dotdot = "----";
                    message.append(header)
                            .append(dotdot)
                            .append(mri.qty)
                            .append(dotdotA)
                            .append(0)
                            .append(dotdotB)
                            .append(truncateToPrecision(0, 1));
                } else {
                    dotdot = "";

                    for (int j = 1; j < 15 - s.length(); j++) {
                        dotdot = dotdot + "-";
                    }

                    if (mri.qty < 10) {
                        dotdot = dotdot + "--";
                    } else if (mri.qty <= 99) {
                        dotdot = dotdot + "-";
                    }

                    message.append(header)
                            .append(dotdot)
                            .append(mri.qty)
                            .append(dotdotA)
                            .append(0) // this is free field
                            .append(dotdotB)
                            .append(truncateToPrecision(0.0, 1));
                }
            }

            if (mrGoodListToShow.size() > 0 || mrBadListToShow.size() > 0) {
                message.append("\n------------------------------");
            }

            if (netValue < 10) {
                message.append("\nNet Value: -------------").append("---").append(truncateToPrecision(netValue, 1));
            } else if (netValue > 9 && netValue < 100) {
                message.append("\nNet Value: -------------").append("--").append(truncateToPrecision(netValue, 1));
            } else if (netValue > 99 && netValue < 1000) {
                message.append("\nNet Value: -------------").append("-").append(truncateToPrecision(netValue, 1));
            } else {
                message.append("\nNet Value: -------------").append(truncateToPrecision(netValue, 1));
            }

            // Received and Due appear only for outlets that are neither credit nor disabled;
            // Received is net minus due, e.g. 420 - 0 = 420.
            if (!isCreditOutlet && !isDisabled) {

                if ((netValue - orderDue) < 10) {
                    message.append("\nReceived: --------------").append("---").append(truncateToPrecision(netValue - orderDue, 1));
                } else if ((netValue - orderDue) > 9 && (netValue - orderDue) < 100) {
                    message.append("\nReceived: --------------").append("--").append(truncateToPrecision(netValue - orderDue, 1));
                } else if ((netValue - orderDue) > 99 && (netValue - orderDue) < 1000) {
                    message.append("\nReceived: --------------").append("-").append(truncateToPrecision(netValue - orderDue, 1));
                } else {
                    message.append("\nReceived: --------------").append(truncateToPrecision(netValue - orderDue, 1));
                }

                message.append("\nDue: ----------------------").append(truncateToPrecision(orderDue, 1));
            }
            message.append("\nPrice Info");
            message.append("\n------------------------------");

            // Price info is wrapped to 30-character lines by makePriceInfoFormatter.
            message.append("\n").append(makePriceInfoFormatter(priceInfo));
        } else {
            // With a due amount only a summary prints: pieces sold with the net value, then
            // received as net minus due, then due, each padded with spaces by size.
            String dotdotA;
            String dotdotB;
            String dotdotC;
            String dotdotD;

            int zSum = 0;

            for (int i = 0; i < orderedItemList.size(); i++) {
                zSum += orderedItemList.get(i).soldPieces;
            }

            if (zSum < 9) {
                dotdotA = "    ";
            } else {
                if (zSum > 9 && zSum < 100) {
                    dotdotA = "   ";
                } else if (zSum > 99 && zSum < 1000) {
                    dotdotA = "  ";
                } else if (zSum > 999 && zSum < 10000) {
                    dotdotA = " ";
                } else
                    dotdotA = "";


            }


            if (netValue < 9) {
                dotdotB = "     ";
            } else {
                if (netValue > 9 && netValue < 100) {
                    dotdotB = "    ";
                } else if (netValue > 99 && netValue < 1000) {
                    dotdotB = "   ";
                } else if (netValue > 999 && netValue < 10000) {
                    dotdotB = "  ";
                } else if (netValue > 9999 && netValue < 100000) {
                    dotdotB = " ";
                } else
                    dotdotB = "";


            }


            if ((netValue - orderDue) < 9) {
                dotdotC = "     ";
            } else {
                if ((netValue - orderDue) > 9 && (netValue - orderDue) < 100) {
                    dotdotC = "    ";
                } else if ((netValue - orderDue) > 99 && (netValue - orderDue) < 1000) {
                    dotdotC = "   ";
                } else if ((netValue - orderDue) > 999 && (netValue - orderDue) < 10000) {
                    dotdotC = "  ";
                } else if ((netValue - orderDue) > 9999 && (netValue - orderDue) < 100000) {
                    dotdotC = " ";
                } else
                    dotdotC = "";


            }


            if (orderDue < 9) {
                dotdotD = "     ";
            } else {
                if (orderDue > 9 && orderDue < 100) {
                    dotdotD = "    ";
                } else if (orderDue > 99 && orderDue < 1000) {
                    dotdotD = "   ";
                } else if (orderDue > 999 && orderDue < 10000) {
                    dotdotD = "  ";
                } else if (orderDue > 9999 && orderDue < 100000) {
                    dotdotD = " ";
                } else
                    dotdotD = "";


            }


            // e.g. 12 pieces, net 420 and due 120 print Stock Given with 12 and 420.0, Received
            // 300.0 and Due 120.0.
            message.append("\n\nStock Given: ").append(dotdotA).append(zSum).append("   ").append(dotdotB).append(truncateToPrecision(netValue, 1));
            message.append("\nReceived:    ").append("     ").append("   ").append(dotdotC).append(truncateToPrecision(netValue - orderDue, 1));
            message.append("\nDue:         ").append("     ").append("   ").append(dotdotD).append(truncateToPrecision(orderDue, 1));

        }
        return message.toString();
    }

    /**
     * Appends count spaces; 0 returns str unchanged.
     */
    private String addBlankSpace(String str, int count) {
        for (int j = 0; j < count; j++) {
            str = str + " ";
        }
        return str;
    }

    /**
     * Appends count dashes to str, so passing "-" yields count + 1 dashes, e.g. addSeparator("-",
     * 8) gives 9.
     */
    private String addSeparator(String str, int count) {
        for (int j = 0; j < count; j++) {
            str = str + "-";
        }
        return str;
    }

    /**
     * Credit part of the print: a top-up line when topUpAmount is above 0, the outlet's previous
     * due when above 0, the customer's paid amount, and for customers not blacklisted the limit,
     * credit used and remaining balance. It stores PaidAmount in paidAmountForCredit, which print
     * reads right after calling it.
     */
    public String printCreditInvoiceFormat() {
        CreditCustomer customer = DatabaseQueryUtil.getCreditCustomer(context, outlet.outletId);
        double totalDue = DatabaseQueryUtil.getTotalDueAmount(context, outlet.outletId);

        String message = "";
        if (topUpAmount > 0) {
            message = message + "\n------------------------------";
            if (topUpAmount < 10) {
                message = message + "\n" + "Cash Top-up: --------------" + truncateToPrecision(topUpAmount, 1);
            } else if (topUpAmount > 9 && topUpAmount < 100) {
                message = message + "\n" + "Cash Top-up: -------------" + truncateToPrecision(topUpAmount, 1);
            } else if (topUpAmount > 99 && topUpAmount < 1000) {
                message = message + "\n" + "Cash Top-up: ------------" + truncateToPrecision(topUpAmount, 1);
            } else {
                message = message + "\n" + "Cash Top-up: -----------" + truncateToPrecision(topUpAmount, 1);
            }
        }

        // The separator is added here only when the top-up block did not add one already.
        if (totalDue > 0) {
            if (topUpAmount <= 0) {
                message = message + "\n------------------------------";
            }

            if (totalDue < 10) {
                message = message + "\n" + "Previous Due: -------------" + truncateToPrecision(totalDue, 1);
            } else if (totalDue > 9 && totalDue < 100) {
                message = message + "\n" + "Previous Due: ------------" + truncateToPrecision(totalDue, 1);
            } else if (totalDue > 99 && totalDue < 1000) {
                message = message + "\n" + "Previous Due: -----------" + truncateToPrecision(totalDue, 1);
            } else {
                message = message + "\n" + "Previous Due: ----------" + truncateToPrecision(totalDue, 1);
            }
        }

        // Credit Collection always prints, from CreditCustomer.PaidAmount.
        if (customer.PaidAmount < 10) {
            message = message + "\n" + "Credit Collection: -------" + truncateToPrecision(customer.PaidAmount, 1);
        } else if (customer.PaidAmount > 9 && customer.PaidAmount < 100) {
            message = message + "\n" + "Credit Collection: -------" + truncateToPrecision(customer.PaidAmount, 1);
        } else if (customer.PaidAmount > 99 && customer.PaidAmount < 1000) {
            message = message + "\n" + "Credit Collection: ------" + truncateToPrecision(customer.PaidAmount, 1);
        } else {
            message = message + "\n" + "Credit Collection: -----" + truncateToPrecision(customer.PaidAmount, 1);
        }
        paidAmountForCredit = customer.PaidAmount;

        // Customers with IsAlreadyBlackListed other than 0 get no limit, used or balance lines.
        if (customer.IsAlreadyBlackListed == 0) {

            if (customer.CreditAmount < 10) {
                message = message + "\n" + "Credit Limit: -------------" + truncateToPrecision(customer.CreditAmount, 1);
            } else if (customer.CreditAmount > 9 && customer.CreditAmount < 100) {
                message = message + "\n" + "Credit Limit: ------------" + truncateToPrecision(customer.CreditAmount, 1);
            } else if (customer.CreditAmount > 99 && customer.CreditAmount < 1000) {
                message = message + "\n" + "Credit Limit: -----------" + truncateToPrecision(customer.CreditAmount, 1);
            } else {
                message = message + "\n" + "Credit Limit: ---------" + truncateToPrecision(customer.CreditAmount, 1);
            }

            // Credit used is net minus top-up, e.g. 420 - 0 = 420; from 1000 up a disabled outlet
            // prints 0.
            if ((netValue - topUpAmount) < 10) {
                message = message + "\n" + "Credit Used: --------------" + truncateToPrecision(netValue - topUpAmount, 1);
            } else if ((netValue - topUpAmount) > 9 && (netValue - topUpAmount) < 100) {
                message = message + "\n" + "Credit Used: -------------" + truncateToPrecision(netValue - topUpAmount, 1);
            } else if ((netValue - topUpAmount) > 99 && (netValue - topUpAmount) < 1000) {
                message = message + "\n" + "Credit Used: ------------" + truncateToPrecision(netValue - topUpAmount, 1);
            } else {
                //check if outlet is disabled & selling done
                if (isDisabled) {
                    message = message + "\n" + "Credit Used: -----------" + truncateToPrecision(0, 1);
                } else {
                    message = message + "\n" + "Credit Used: -----------" + truncateToPrecision(netValue - topUpAmount, 1);
                }
            }

            // Remaining balance after the top-up, e.g. credit -120 with a top-up of 120 prints
            // 0.0, credit 4580 with none prints 4580.0.
            double creditBalance = topUpAmount + credit;
            if (creditBalance < 10) {
                message = message + "\n" + "Credit Balance: -----------" + truncateToPrecision(creditBalance, 1);
            } else if (creditBalance > 9 && creditBalance < 100) {
                message = message + "\n" + "Credit Balance: ----------" + truncateToPrecision(creditBalance, 1);
            } else if (creditBalance > 99 && creditBalance < 1000) {
                message = message + "\n" + "Credit Balance: ---------" + truncateToPrecision(creditBalance, 1);
            } else {
                message = message + "\n" + "Credit Balance: -------" + truncateToPrecision(creditBalance, 1);
            }
        }
        message = message + "\n-------------------------------";
        return message;
    }

    private void outletEditRequireDialog() {
        AlertDialog.Builder confirmCheckoutDialog = new AlertDialog.Builder(context);
        confirmCheckoutDialog.setTitle(R.string.OutletEditRequire);
        confirmCheckoutDialog.setMessage("Plesae edit outlet before completing the sales");
        confirmCheckoutDialog.setPositiveButton(R.string.OK,
                (dialog1, whichButton) -> dialog1.cancel());

        confirmCheckoutDialog.show();

    }

    /**
     * Opens the memo view with a copy of the ordered items and the totals; TotalTKOff is promotion
     * plus pack discount, e.g. 25 + 10 = 35.
     */
    public void print(String label) {
        Util.showWaitingDialog(context);
        Intent intent = new Intent(context, ViewMemoV2Activity.class);

        ArrayList<OrderItem> newOrderedItems = new ArrayList<>();
        newOrderedItems.addAll(orderedItemList);

        intent.putExtra("current order items key", newOrderedItems);
        intent.putExtra("OutletID", outlet.outletId);
        intent.putExtra("ChannelID", outlet.channelId);
        intent.putExtra("SectionID", user.sectionId);
        intent.putExtra("OrderTotal", orderTotal);
        intent.putExtra("TotalTKOff", orderDiscount + packRedemptionValue);
        intent.putExtra("ReturnSkuValue", returnItemValue);
        intent.putExtra("added market return key", addedMarketReturnItemList);
        intent.putExtra("ordered items key", orderedItemList);
        intent.putExtra("TP Offer Selection", freeOrDiscount.tpGiven);
        startActivity(intent);
    }

    /**
     * Wraps price info into 30-character lines. Text under 32 characters stays one line; otherwise
     * the first 30 go on the first line and 30 more per line while more than 31 remain, and the
     * rest forms the last line, which can reach 31. e.g. 75 characters give lines of 30, 30 and
     * 15.
     */
    public String makePriceInfoFormatter(String priceInfo) {
        String wrapped = "";

        int l = priceInfo.length();

        if (l < 32) {
            wrapped = priceInfo;
        } else {
            int cPos;
            wrapped = priceInfo.substring(0, 30);
            for (cPos = 30; cPos < l;)
            {
                if ((cPos + 31) < l) {
                    wrapped = wrapped + "\n" + priceInfo.substring(cPos, (cPos + 30));
                    cPos += 30;
                } else {
                    wrapped = wrapped + "\n" + priceInfo.substring(cPos, l);
                    cPos = l;
                }
            }
        }

        return wrapped;
    }

    /**
     * Memo number from the visit date without hyphens and the outlet ID; a dd-MM-yyyy date for
     * outlet 42 gives ddMMyyyy-42.
     */
    private String generateMemoNo(int outletID, String orderDate) {
        orderDate = orderDate.replace("-", "");
        return orderDate + "-" + outletID;
    }

    /**
     * Builds the memo text, adds the credit part for credit outlets or outlets with outstanding
     * invoices, and opens the print screen; when it returns RESULT_OK the order is completed
     * through the location step. printCreditInvoiceFormat runs before the IsPaid extra, which
     * depends on the paid amount it stores.
     */
    public void print() {

        String msg = printFormat();
        String msgCredit = "";
        boolean isCredit = false;
        if (isCreditOutlet || DatabaseQueryUtil.HasOutstandingInvoices(context, outlet.outletId)) {
            msgCredit = printCreditInvoiceFormat();
            isCredit = true;
        }

        Intent i = new Intent(getApplicationContext(), PrintNewFormatActivity.class);
        i.putExtra("printContent", msg);
        i.putExtra("printCrditContent", msgCredit);
        i.putExtra("ISCREDIT", isCredit);
        i.putExtra("CREDITOUTLET", isCreditOutlet);
        i.putExtra("DISABLEDOUTLET", isDisabled);
        i.putExtra("outletID", outlet.outletId);

        i.putExtra("orderNo", orderNo);
        i.putExtra("memoNo", generateMemoNo(outlet.outletId, user.visitDate));
        i.putExtra("IsPaid", paidAmountForCredit > 0);
        i.putExtra("HasSales", hasSales);
        i.putExtra(KEY_VISIT_HISTORY, visitHistory);
        i.putExtra("TP Offer Selection", freeOrDiscount);

        i.putExtra("TP Offer Selection", freeOrDiscount);

        activityLauncher.launch(i, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                orderCompleted();
            }
        });
    }

    /**
     * Multiplies BigDecimals built from the exact binary doubles and rounds to DECIMAL64's 16
     * significant digits, so 0.1 * 3 comes back as 0.3 rather than the 0.30000000000000004 of
     * plain double multiplication.
     */
    public Double calculatePackPrice(double netPrice, double piecePerPack) {
        BigDecimal pcVal = new BigDecimal(netPrice);
        BigDecimal tempPrice = pcVal.multiply(new BigDecimal(piecePerPack), MathContext.DECIMAL64);

        return Double.valueOf(tempPrice.toString());
    }


    /**
     * Shows an earlier signature for this outlet and visit: visitDate in dd-MM-yyyy becomes
     * yyyyMMdd in the file name outletId_yyyyMMdd.png under Util.SIGNATURE_DIRECTORY. A file that
     * cannot be decoded leaves the image view as it is.
     */
    public void loadSignature() {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        Date date = null;
        String pic_name = "";
        try {
            date = inputFormat.parse(user.visitDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        pic_name = outputFormat.format(date);

        String StoredPath = Util.SIGNATURE_DIRECTORY + "/" + outlet.outletId + "_" + pic_name + ".png";

        Bitmap bitmap = BitmapFactory.decodeFile(StoredPath);
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * this method do geofencing checking. if checkout location is within range
     * then complete the checkout. otherwise show warning/bypass dialog.
     *
     */
    private void geofencingChecking(GeofencingConfig geofencingConfig ){
        // With the GPS provider off, the dialog offers the location settings and this checkout
        // attempt stops; checkout has to be started again afterwards.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSON = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isGPSON){
            new AlertDialog.Builder(context)
                    .setTitle("GPS OFF")
                    .setMessage("Please turn on your GPS first")
                    .setPositiveButton("Okay", (dialogInterface, i) ->
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ACTION_LOCATION_SOURCE_SETTINGS))
                    .setNegativeButton("Cancel", null)
                    .show();
            return;
        }else if (Util.currentLocation.getProvider().equals("Location Off")) {
            // A provider name of "Location Off" on Util.currentLocation means no reading yet, so
            // checkout waits.
            Toast.makeText(context, "Device is Capturing Location, Please Wait!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The current position is written into the config before Util.getDistanceDeviation is
        // called with it; the config it returns supplies DistanceDeviationCheckOut and Range
        // below.
        geofencingConfig.CheckOutLatitude = Util.currentLocation.getLatitude();
        geofencingConfig.CheckOutLongitude = Util.currentLocation.getLongitude();

        geofencingConfig = Util.getDistanceDeviation(geofencingConfig, false);

        // Out of range, CheckOutOption 2 warns and lets the user continue, 3 demands a reason, and
        // any other value without a chosen reason turns the visit into a closed-shop no-order:
        // order total 0, an empty item list and recomputed fields, which shows the reason picker.
        // Once a reason is picked, this branch passes on to checkOutStepsAfterGeofencing.
        if(geofencingConfig.DistanceDeviationCheckOut > geofencingConfig.Range){

            if (geofencingConfig.CheckOutOption == 2) { //warning
                showGeofencingWarningDialog(geofencingConfig);
            } else if (geofencingConfig.CheckOutOption == 3) { //bypass
                showGeofencingBypassDialog(geofencingConfig);
            } else {
                if(selectedReason.reasonId == 0) {
                    this.isShopClosed = true;
                    orderTotal = 0;
                    orderedItemList = new ArrayList<>();
                    initializeFields();
                }else {
                    checkOutStepsAfterGeofencing();
                }
            }
        }else{
            //within range, the process goes to the next step
            checkOutStepsAfterGeofencing();
        }
    }

    /**
     * Shows outlet and checkout coordinates with the deviation in meters, and the configured
     * warning text when it is not empty; OK continues checkout, Cancel ends this attempt.
     */
    private void showGeofencingWarningDialog(GeofencingConfig geofencingConfig){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.geofencing_dialog, viewGroup, false);

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        LinearLayout reasonLinearLayout = dialogView.findViewById(R.id.reasonLayout);
        reasonLinearLayout.setVisibility(View.GONE);

        TextView geofencingStatus = dialogView.findViewById(R.id.geofencing_status);
        TextView baseLocationTV = dialogView.findViewById(R.id.baseLocationTV);
        TextView currentLocationTV = dialogView.findViewById(R.id.currentLocationTV);
        TextView distanceDeviation = dialogView.findViewById(R.id.distanceDeviation);

        baseLocationTV.setText(geofencingConfig.OutletLatitude + ", " + geofencingConfig.OutletLongitude);
        currentLocationTV.setText(geofencingConfig.CheckOutLatitude + ", " + geofencingConfig.CheckOutLongitude);

        distanceDeviation.setText(twoDigDecimalFormat.format(geofencingConfig.DistanceDeviationCheckOut) + " Meter");

        if(!geofencingConfig.CheckOutWarningMessage.equals("")) {
            geofencingStatus.setText(geofencingConfig.CheckOutWarningMessage);
        }

        Button okButton = dialogView.findViewById(R.id.ok_button);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);

        okButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            checkOutStepsAfterGeofencing();
        });

        cancelButton.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Same dialog with a reason spinner; OK continues only after a reason with a non-zero ID is
     * chosen.
     */
    private void showGeofencingBypassDialog(GeofencingConfig geofencingConfig){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.geofencing_dialog, viewGroup, false);

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        TextView geofencingStatus = dialogView.findViewById(R.id.geofencing_status);
        TextView baseLocationTV = dialogView.findViewById(R.id.baseLocationTV);
        TextView currentLocationTV = dialogView.findViewById(R.id.currentLocationTV);
        TextView distanceDeviation = dialogView.findViewById(R.id.distanceDeviation);

        baseLocationTV.setText(geofencingConfig.OutletLatitude + ", " + geofencingConfig.OutletLongitude);
        currentLocationTV.setText(geofencingConfig.CheckOutLatitude + ", " + geofencingConfig.CheckOutLongitude);

        distanceDeviation.setText(twoDigDecimalFormat.format(geofencingConfig.DistanceDeviationCheckOut) + " Meter");

        geofencingStatus.setText("GEO location not matched. Please give Reason to take order");

        reasonListGeoFencing.clear();
        reasonListArrayGeofencing.clear();
        // The placeholder at position 0 has reasonId 0, which the OK button refuses; when the
        // database returns no reasons the spinner list stays empty.
        reasonListGeoFencing.add(new Reason(0, "-- Select Reason --", "-- Select Reason --"));
        reasonListGeoFencing.addAll(DatabaseQueryUtil.getReasonListForNoGeofencing(context));
        if(reasonListGeoFencing.size() > 1) {
            for (int i = 0; i < reasonListGeoFencing.size(); i++) {
                Reason rl = reasonListGeoFencing.get(i);
                if (rl.descBangla != null && !Objects.equals(rl.descBangla, "") && !Objects.equals(rl.descBangla, "null")) {
                    reasonListArrayGeofencing.add(rl.descBangla);
                } else {
                    reasonListArrayGeofencing.add(rl.description);
                }
            }
        }

        ArrayAdapter<String> reasonsListAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, reasonListArrayGeofencing);
        Spinner spnReason = dialogView.findViewById(R.id.spnReason);
        spnReason.setAdapter(reasonsListAdapter);

        spnReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int p, long l) {
                // Position p indexes reasonListGeoFencing directly because the spinner labels were
                // added in the same order.
                geofencingConfig.NoGeofencingReasonIDCheckOut = (reasonListGeoFencing.get(p).reasonId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Button okButton = dialogView.findViewById(R.id.ok_button);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);

        okButton.setOnClickListener(v -> {
            if(geofencingConfig.NoGeofencingReasonIDCheckOut == 0){
                Toast.makeText(context, "Please select Reason!", Toast.LENGTH_SHORT).show();
            }else{
                alertDialog.dismiss();
                checkOutStepsAfterGeofencing();
            }
        });

        cancelButton.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * True when any of these property names is pending; checkOutStepsAfterGeofencing blocks
     * checkout on it only while outlet.IsModified is 0.
     */
    private boolean IsOutletEditRequired() {
        return  outletEditProperties.contains("Outlet Name") ||
                outletEditProperties.contains("ContactNo") ||
                outletEditProperties.contains("Address") ||
                outletEditProperties.contains("NID") ||
                outletEditProperties.contains("Surrounding Environment") ||
                outletEditProperties.contains("Consumer Profile") ||
                outletEditProperties.contains("Long Term Partnership") ||
                outletEditProperties.contains("Channel") ||
                outletEditProperties.contains("Owner Name") ||
                outletEditProperties.contains("Photo") ||
                outletEditProperties.contains("Location");

    }

    @Override
    public void onResume() {
        super.onResume();

    }// onResume

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only a denial is reported, with a toast; the location reads during checkout run either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                }else {
                    Toast.makeText(context, "Location Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Back from checkout: an active credit outlet with a zero paid amount, or a closed shop,
     * returns KEY_ZERO_AMOUNT_PAYMENT true; otherwise, when ordering is allowed, it returns
     * KEY_CHECKOUT_BACK with the geofencing config. Each path goes through finish(Intent), so the
     * lists and summary go back too. When none applies nothing happens, as super.onBackPressed is
     * not called.
     */
    @Override
    public void onBackPressed() {
        //check outlet/route is credit and amount is zero. then return back with ZERO_AMOUNT_PAYMENT value true.

        if (amount == 0 && isCreditOutlet && !isDisabled) {
            Intent i = new Intent(context, OutletListPageActivity.class);
            i.putExtra(KEY_ZERO_AMOUNT_PAYMENT, true);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish(i);

        } else if (isShopClosed) {
            Intent i = new Intent(context, OutletListPageActivity.class);
            i.putExtra(KEY_ZERO_AMOUNT_PAYMENT, true);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish(i);
        }

        else if (eligibleToOrder) {
            Intent i = new Intent();
            i.putExtra(KEY_CHECKOUT_BACK, true);
            i.putExtra(KEY_ZERO_AMOUNT_PAYMENT, false);
            i.putExtra("KEY_GEOFENCING_INFO", geofencingConfig);
            finish(i);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.checkout, menu);
        return true;
    }// onCreateOptionsMenu

    /**
     * Home acts like back only when ordering is allowed; print opens the memo view, the payout
     * item opens the payout screen, and refresh_gps only shows a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (eligibleToOrder) {
                onBackPressed();
            }
        } else if (item.getItemId() == R.id.action_print) {
            print("view memo");
        } else if (item.getItemId() == R.id.action_tlp_payout) {
            tpaButtonClickedAction();
        } else if (item.getItemId() == R.id.refresh_gps) {
            Toast.makeText(this, "Location refreshed", Toast.LENGTH_SHORT).show();
        }

        return true;
    }

}
