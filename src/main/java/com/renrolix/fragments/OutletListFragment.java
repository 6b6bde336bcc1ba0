/*
 * Lists the outlets on one route for the user's visit date as a grid, filtered by visit state, and
 * runs the check-in workflow for an outlet chosen by tap or by QR scan. A choice passes through
 * outletSelectedAction, which may require a credit payment first. It then goes to extraSteps,
 * which runs the geofence check or shows outlet pop-up messages. After that come optional
 * stock-take and competitive-survey screens, and the last step opens the visit screen. Each screen
 * is launched through activityLauncher, and the flow carries on inside its result callback, using
 * shared fields such as selectedOutlet, the no-QR reason, qrUsed, amount, eligibleToOrder and
 * geofencingConfig. User, market and collection mode come from the setters, which also copy them
 * into the arguments bundle.
 */
package com.renrolix.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renrolix.adapter.CreditInvoiceItemListAdapter;
import com.renrolix.adapter.OrderedOutletListAdapter;
import com.renrolix.application.BarCodeActivity;
import com.renrolix.application.BrandSalesAuditActivity;
import com.renrolix.application.NewOutletActivity;
import com.renrolix.application.OutletListPageActivity;
import com.renrolix.application.PopUpMessageForOutletsActivity;
import com.renrolix.application.R;
import com.renrolix.application.SKUStockCollectionActivity;
import com.renrolix.application.VisitOutletActivity;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Channel;
import com.renrolix.entities.CreditInvoice;
import com.renrolix.entities.GeofencingConfig;
import com.renrolix.entities.Market;
import com.renrolix.entities.MarketReturnItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.POPUpMessagesForOutlets;
import com.renrolix.entities.Reason;
import com.renrolix.entities.ReturnRequestItem;
import com.renrolix.entities.User;
import com.renrolix.util.GlobalActivityResult;
import com.renrolix.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.Result;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Also acts as a ZXing scanner result handler, but the outlet QR flow itself goes through
 * BarCodeActivity and the floating button.
 */
public class OutletListFragment extends Fragment implements ZXingScannerView.ResultHandler {

    /**
     * Every outlet for the route and visit date, loaded from the database by populateOutletList;
     * the grid never shows this list directly.
     */
    private ArrayList<Outlet> outletList;
    /**
     * The subset of outletList that matches the current visitStatus filter; the grid adapter is
     * built over this list, so it must be refilled in place, not replaced.
     */
    private final ArrayList<Outlet> outletListFiltered = new ArrayList<>();
    private View rootView;
    private OrderedOutletListAdapter orderedOutletListAdapter;
    private User user;
    private Market selectedMarket;
    private Outlet selectedOutlet;
    private TextView countOfOutlet;
    /**
     * Filter code used by updateOutletList: 0 not visited, 1 visited with an order, 2 visited with
     * no order, 3 visited with an amount due.
     */
    private int visitStatus = 0;
    /**
     * Locale number format capped at two fraction digits, used for geofence distances; for example
     * 12.3456 is shown as 12.35.
     */
    private NumberFormat twoDigDecimalFormat;
    private FloatingActionButton fabbutton;
    private FragmentActivity context;
    private GridView outletListGridView;
    /**
     * True only when the current outlet was found through a QR scan; sent to the visit screen
     * under "qr code key".
     */
    private boolean qrUsed = false;
    /**
     * Label and id of the no-QR reason picked in the tap dialog; the scan path resets both to
     * empty and zero, and later screens receive them as extras.
     */
    public String noQrDescription = "";
    public int noQrReasonID = 0;
    /**
     * Credit payment entered for the selected outlet. It starts as the amount already saved, and a
     * new entry may not fall below it.
     */
    private  double amount = 0.0;
    /**
     * Cleared when a payment leaves part of the outstanding amount unpaid. It is passed to the
     * visit screen and set back to true when the view is built or a visit returns OK.
     */
    private boolean eligibleToOrder = true;
    private boolean collectionMode;
    /**
     * Geofence settings read in extraSteps; GeofencingChecking fills in outlet and check-in
     * coordinates, and the object is sent to the visit screen.
     */
    private GeofencingConfig geofencingConfig;
    private static final int PERMISSIONS_REQUEST_LOCATION = 200;
    private static final String ARG_USER = "user";
    private static final String ARG_SELECTED_MARKET = "selected_market";
    private static final String ARG_COLLECTION_MODE = "collection_mode";
    /**
     * Kept as a field so onViewCreated can check it in collection mode, which fires its listener
     * and switches the filter to due outlets.
     */
    private RadioButton rbDue;



    private final ArrayList<MarketReturnItem> previousMarketReturnItemList = new ArrayList<>();
    private final ArrayList<MarketReturnItem> addedMarketReturnItemList = new ArrayList<>();
    private final ArrayList<MarketReturnItem> removedMarketReturnItemList = new ArrayList<>();
    private final ArrayList<ReturnRequestItem> addedReturnRequestItemList = new ArrayList<>();
    private final ArrayList<ReturnRequestItem> removedReturnRequestItemList = new ArrayList<>();
    private final ArrayList<ReturnRequestItem> previousReturnRequestItemList = new ArrayList<>();


    /**
     * reasonList and reasonListArray are parallel: index i of the spinner label list maps to
     * reasonList.get(i), whose first entry is the id-0 placeholder.
     */
    private final ArrayList<Reason> reasonList = new ArrayList<>();
    private final ArrayList<String> reasonListArray = new ArrayList<>();
    /**
     * Action names set up for the selected outlet; "Stock Take" and "Competitive SKU Survey"
     * decide which screens run before the visit.
     */
    private List<String> outletEditProperties = new ArrayList<>();

    private boolean isToastShown = false;

    /**
     * Created as a field initializer, so it exists before any launch; every screen result in this
     * class arrives through callbacks passed to its launch method.
     */
    protected final GlobalActivityResult<Intent, ActivityResult> activityLauncher = GlobalActivityResult.registerActivityForResult(this);


    /**
     * Restores user, market and collection mode from the arguments that the setters wrote, so a
     * fragment the system recreates gets them back before onCreateView reads selectedMarket.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        context = getActivity();
        // A page the system recreates gets its user, section and mode back from the arguments.
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(ARG_USER);
            selectedMarket = (Market) getArguments().getSerializable(ARG_SELECTED_MARKET);
            setCollectionMode(getArguments().getBoolean(ARG_COLLECTION_MODE));
        }


        // Follows the default locale for grouping and decimal signs, so the distance text can vary
        // by device language.
        twoDigDecimalFormat = NumberFormat.getNumberInstance();
        twoDigDecimalFormat.setMaximumFractionDigits(2);
    }

    /**
     * Builds the grid and wires outlet taps, the four filter radio buttons and the QR scan button.
     * selectedMarket must be set by this point, because it is read without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Util.cancelWaitingDialog();
        rootView = inflater.inflate(R.layout.fragment_outlet_list_layout, container, false);
        // Each new view starts with the outlet eligible to order, so a flag left over from an
        // earlier partial payment does not carry over.
        eligibleToOrder = true;
        outletListGridView = rootView.findViewById(R.id.outlet_list_grid_view);
        // The empty view appears in place of the grid whenever the filtered list has no outlets.
        outletListGridView.setEmptyView(rootView.findViewById(R.id.empty_grid_view));
        outletList = new ArrayList<>();
        ViewCompat.setNestedScrollingEnabled(outletListGridView, true);


        // The adapter wraps outletListFiltered itself, so updateOutletList only refills that list
        // and notifies the adapter.
        orderedOutletListAdapter = new OrderedOutletListAdapter(getActivity(), R.layout.outlet_list_item, outletListFiltered);
        outletListGridView.setAdapter(orderedOutletListAdapter);
        // Takes the outlet from the adapter position, so it is the outlet as shown after filtering
        // or searching, not an index into outletList.
        outletListGridView.setOnItemClickListener((adapterView, view, position, id) -> {
            selectedOutlet = orderedOutletListAdapter.getItem(position);

            outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, selectedOutlet.outletId);

            qrUsed = false;
            // An outletId of -1 marks an outlet that is opened for editing in NewOutletActivity
            // and skips the whole visit workflow.
            if (selectedOutlet.outletId == -1) {
                Intent newOutlet = new Intent(context, NewOutletActivity.class);
                newOutlet.putExtra("editable_outlet", selectedOutlet);
                startActivity(newOutlet);
            } else if (selectedMarket.isQRApplicable == 1) {
                ArrayList<Reason> noQrReasonList = DatabaseQueryUtil.getReasonNameListForNoQRCode(context);
                // With no reasons in the database, no dialog appears and the tap starts nothing;
                // only the scan button is shown.
                if(noQrReasonList.size() > 0) {
                    ArrayList<String> noQrReasonStrings = new ArrayList<>();
                    for (Reason reason: noQrReasonList) {
                        // Each reason appears under its Bangla text when that is non-empty,
                        // otherwise under its description; the index still matches noQrReasonList.
                        noQrReasonStrings.add(!reason.descBangla.isEmpty() ? reason.descBangla  : reason.description);
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    // The dialog title uses the Bangla outlet name when present and otherwise the
                    // description.
                    String outletName = (selectedOutlet.BanglaName != null && !selectedOutlet.BanglaName.isEmpty()) ? selectedOutlet.BanglaName : selectedOutlet.description;
                    String titleText = outletName;
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from (context)
                        .inflate (R.layout.qr_code_custom_dialog_title, null);
                    TextView titleTV = linearLayout.findViewById (R.id.titleTV);
                    titleTV.setText(titleText);
                    alertDialogBuilder.setCustomTitle (linearLayout);
                    ListAdapter QrReasonAdapter = new ArrayAdapter<String> (context, R.layout.qr_code_reason_dialog_row, R.id.titleTV, noQrReasonStrings);
                    // Picking row `which` records the shown label and the reason id at the same
                    // index, then starts the workflow; dismissing the dialog starts nothing.
                    alertDialogBuilder.setAdapter(QrReasonAdapter, (dialog, which) -> {
                        noQrDescription = noQrReasonStrings.get(which);
                        noQrReasonID = noQrReasonList.get(which).reasonId;
                        outletSelectedAction(selectedOutlet);
                    });
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                }
                // Runs right after the reason dialog is shown, so the scan button becomes visible
                // even if the user later picks a reason instead of scanning.
                fabbutton.show();
            } else {
                outletSelectedAction(selectedOutlet);
            }
        });

        fabbutton = rootView.findViewById(R.id.fab);
        // In markets without QR the scan button is visible from the start; in QR markets it stays
        // hidden until the first outlet tap.
        if (selectedMarket.isQRApplicable == 0) {
            fabbutton.show();
        }
        countOfOutlet = rootView.findViewById(R.id.count_of_outlet);

        RadioButton orderedRadioButton = rootView.findViewById(R.id.ordered_radio_button);
        RadioButton notOrderedRadioButton = rootView.findViewById(R.id.not_ordered_radio_button);
        rbDue = rootView.findViewById(R.id.due_radio_button);
        RadioButton rbNotVisited = rootView.findViewById(R.id.rbNotVisited);
        // Each radio button applies its filter code only when it becomes checked, so the button
        // being unchecked in the same group does not trigger a second refilter.
        rbNotVisited.setOnCheckedChangeListener((segment, isChecked) -> {
            if (segment.isChecked()) {
                setVisitStatus(0);
            }
        });

        orderedRadioButton.setOnCheckedChangeListener((segment, isChecked) -> {
            if (segment.isChecked()) {
                setVisitStatus(1);
            }
        });

        notOrderedRadioButton.setOnCheckedChangeListener((segment, isChecked) -> {
            if (segment.isChecked()) {
                setVisitStatus(2);
            }
        });

        rbDue.setOnCheckedChangeListener((segment, isChecked) -> {
            if (segment.isChecked()) {
                setVisitStatus(3);
            }
        });

        // Starts a scan; the outlet is found only by matching the scanned text to an outlet id in
        // outletList, across all filters.
        fabbutton.setOnClickListener(v -> {
            // Cleared first so a failed lookup ends with null and shows the error toast, not the
            // outlet from an earlier tap.
            selectedOutlet = null;
            Intent intent = new Intent(getContext(), BarCodeActivity.class);
            // Only RESULT_OK with an extras bundle is handled; a cancelled scan does nothing.
            activityLauncher.launch(intent, result -> {
                if(result.getResultCode() == Activity.RESULT_OK) {
                    Bundle bundle = result.getData().getExtras();
                    if (bundle != null) {
                        String qrData = bundle.getString("QR_RESPONSE");
                        try {
                            for (Outlet outlet : outletList) {
                                // Text longer than ten characters is skipped before parsing. For
                                // example, "10234" matches outlet 10234. Non-numeric text such as
                                // "abc", or a ten-digit number beyond int range, throws and ends
                                // the loop, so no outlet is chosen.
                                if (!(qrData.length() > 10) && outlet.outletId == Integer.parseInt(qrData)) {
                                    selectedOutlet = outlet;
                                    break;
                                }
                            }
                        } catch (NumberFormatException e) {
                            // Not an outlet id; reported as an invalid QR code below
                        }

                        // A scanned match counts as a QR visit, so any earlier no-QR reason is
                        // cleared before the workflow starts.
                        if (selectedOutlet != null) {
                            qrUsed = true;
                            noQrDescription = "";
                            noQrReasonID = 0;
                            outletSelectedAction(selectedOutlet);
                        } else {
                            Toast.makeText(context, "No Such Outlet found! Please try with valid QR Code", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        });

        return rootView;
    }

    /**
     * ZXing scanner callback; it only shows the decoded text and barcode format in a toast and
     * does not select an outlet.
     */
    @Override
    public void handleResult(Result rawResult) {
        Toast.makeText(getContext(), "Contents = " + rawResult.getText() +
                ", Format = " + rawResult.getBarcodeFormat().toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads and filters only once a market is known; collection mode then checks the due button,
     * and its listener refilters with code 3.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (selectedMarket != null) {
            populateOutletList();
            updateOutletList(visitStatus);
        }
        if (collectionMode) {
            rbDue.setChecked(true);
        }
    }

    /**
     * Replaces the full list from the database for the market's route and the user's visit date;
     * it must be followed by updateOutletList to refresh the grid.
     */
    private void populateOutletList() {
        outletList.clear();
        outletList.addAll(DatabaseQueryUtil.getOrderOutletList(context,
                selectedMarket.routeId, user.visitDate));
    }

    /**
     * Rebuilds the filtered list from outletList for one filter code. Unvisited outlets pass only
     * code 0. Visited outlets pass code 1 when orderTotal > 0, code 2 when orderTotal == 0 and
     * code 3 when orderDue > 0. An unknown code leaves the grid empty.
     */
    private void updateOutletList(int visitStatus) {
        int sz = outletList.size();
        // Both the adapter and its backing list are cleared before refilling, so no outlet shows
        // twice after repeated filter changes.
        orderedOutletListAdapter.clear();
        outletListFiltered.clear();
        Outlet now;
        for (int i = 0; i < sz; i++) {
            now = outletList.get(i);
            // A visited outlet with orderTotal 0 and orderDue 50 appears under code 2 and code 3,
            // but not under code 1.
            if (visitStatus == 1 && now.visited == 1) {
                if(now.orderTotal > 0) {
                    outletListFiltered.add(now);
                }
            } else if (visitStatus == 0 && now.visited == 0) {
                outletListFiltered.add(now);

            } else if (visitStatus == 2 && now.visited == 1) {
                if (now.orderTotal == 0) {
                    outletListFiltered.add(now);
                }

            } else if (visitStatus == 3 && now.visited == 1 ) {
                if (now.orderDue > 0.00) {
                    outletListFiltered.add(now);
                }
            }
        }
        // The count label reads the adapter after the notify, so it shows the number of outlets
        // that passed the filter, for example " (7)".
        orderedOutletListAdapter.notifyDataSetChanged();
        outletListGridView.invalidate();
        countOfOutlet.setText(" (" + orderedOutletListAdapter.getCount() + ")");
    }

    /**
     * First gate of the workflow: checks the outlet's credit status and outstanding invoices, and
     * either calls extraSteps directly or only from a payment dialog's Done button.
     */
    private void outletSelectedAction(Outlet selectedOutlet) {
        // Stores the moment the outlet was chosen in the shared Util field before any dialog or
        // screen opens.
        Util.startTime = System.currentTimeMillis();
        boolean isCreditOutlet = DatabaseQueryUtil.IsCreditCustomer(context, selectedOutlet.outletId);
        boolean isDisabled = DatabaseQueryUtil.IsDisabledCustomer(context, selectedOutlet.outletId);
        // A non-credit outlet with no outstanding invoices goes straight on. With outstanding
        // invoices, a payment dialog is shown, and the workflow continues only after a valid Done.
        if (!isCreditOutlet) {
            if (!DatabaseQueryUtil.HasOutstandingInvoices(context, selectedOutlet.outletId)) {
                extraSteps();
            } else {
                // The dialog opens with the amount already saved for this outlet, and that amount
                // becomes the lowest value the user may enter.
                amount = DatabaseQueryUtil.getPaidCreditAmount(context, selectedOutlet.outletId);

                Toast.makeText(context,R.string.error_credit_invoice, Toast.LENGTH_SHORT).show();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertLayout = inflater.inflate(R.layout.view_credit_invoice_layout, null);

                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
                ArrayList<CreditInvoice> creditInvoiceItemLists = DatabaseQueryUtil.GetCreditInvoices(context, selectedOutlet.outletId);

                final EditText editText = alertLayout.findViewById(R.id.amount);
                ListView invoiceListView = alertLayout.findViewById(R.id.invoice_item_list_view);
                CreditInvoiceItemListAdapter invoiceListAdapter = new CreditInvoiceItemListAdapter(context, creditInvoiceItemLists);
                invoiceListView.setAdapter(invoiceListAdapter);
                TextView totalOutstanding = alertLayout.findViewById(R.id.totalOutstanding);
                // Adds up each invoice's Remaining value only for the total shown in the dialog;
                // validation uses getOutstandingAmount from the database instead.
                double remaining = 0.0;
                for (CreditInvoice inv : creditInvoiceItemLists) {
                    remaining = remaining + inv.Remaining;
                }
                totalOutstanding.setText("Total Outstanding:" + remaining);
                editText.setText(String.valueOf(amount));
                alert.setView(alertLayout);
                // Not cancelable, so the dialog closes only through Cancel or Done; Cancel ends
                // the workflow for this outlet.
                alert.setCancelable(false);
                alert.setNegativeButton("Cancel", (dialog, which) -> {
                    // Do nothing
                });
                // Worked case: outstanding 500 with 200 saved. 150 is rejected as below 200, and
                // 600 as above 500. 300 is saved with non-payment flag 1 and ordering blocked. 500
                // is saved with flag 0, and ordering stays as it was.
                alert.setPositiveButton("Done", (dialog, which) -> {
                    double newAmount;
                    try {
                        // An empty field counts as 0, and text that does not parse shows the error
                        // and keeps the dialog's outcome open for nothing further.
                        newAmount = Double.parseDouble(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context,R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double outstanding = DatabaseQueryUtil.getOutstandingAmount(context, selectedOutlet.outletId);
                    // The floor applies only when something was already paid; with a saved amount
                    // of 0, any value up to the outstanding amount is allowed.
                    if (amount > 0 && newAmount < amount) {
                        Toast.makeText(context,R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Payment may not exceed what the database reports as outstanding.
                    if (newAmount > outstanding) {
                        Toast.makeText(context,R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    amount = newAmount;
                    // A partial payment still lets the outlet through, but the visit screen
                    // receives eligible to order as false.
                    if (amount < outstanding)
                        eligibleToOrder = false;
                    // A negative entry passes the checks above when nothing was saved, yet neither
                    // saves nor continues, so the workflow stops there.
                    if (amount >= 0) {
                        DatabaseQueryUtil.SavePaidCreditAmount(context, selectedOutlet.outletId, amount);
                        // The last argument is 1 whenever the payment differs from the outstanding
                        // amount, and 0 only for an exact full payment.
                        DatabaseQueryUtil.UpdateNonPaymentDays(context, selectedOutlet.outletId, amount !=outstanding ? 1 : 0);
                        extraSteps();
                    }

                });

                androidx.appcompat.app.AlertDialog dialog = alert.create();
                dialog.show();
            }
        } else {
            // A disabled credit outlet follows the same rules as a non-credit outlet: it continues
            // directly without invoices, or after the same payment dialog and checks.
            if (isDisabled) {
                if (!DatabaseQueryUtil.HasOutstandingInvoices(context, selectedOutlet.outletId)) {
                    extraSteps();
                } else {
                    amount = DatabaseQueryUtil.getPaidCreditAmount(context, selectedOutlet.outletId);

                    Toast.makeText(context,R.string.error_credit_invoice, Toast.LENGTH_SHORT).show();
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertLayout = inflater.inflate(R.layout.view_credit_invoice_layout, null);

                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
                    ArrayList<CreditInvoice> creditInvoiceItemLists = DatabaseQueryUtil.GetCreditInvoices(context, selectedOutlet.outletId);

                    final EditText editText = alertLayout.findViewById(R.id.amount);
                    ListView invoiceListView = alertLayout.findViewById(R.id.invoice_item_list_view);
                    CreditInvoiceItemListAdapter invoiceListAdapter = new CreditInvoiceItemListAdapter(context, creditInvoiceItemLists);
                    invoiceListView.setAdapter(invoiceListAdapter);

                    TextView totalOutstanding = alertLayout.findViewById(R.id.totalOutstanding);
                    double remaining = 0.0;
                    for (CreditInvoice inv : creditInvoiceItemLists) {
                        remaining = remaining + inv.Remaining;
                    }
                    totalOutstanding.setText("Total Outstanding:" + remaining);

                    editText.setText(String.valueOf(amount));
                    alert.setView(alertLayout);
                    alert.setCancelable(false);
                    alert.setNegativeButton("Cancel", (dialog, which) -> {
                        // Do nothing
                    });

                    alert.setPositiveButton("Done", (dialog, which) -> {
                        double newAmount;
                        try {
                            newAmount = Double.parseDouble(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(context,R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        double outstanding = DatabaseQueryUtil.getOutstandingAmount(context, selectedOutlet.outletId);
                        if (amount > 0 && newAmount < amount) {
                            Toast.makeText(context,R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (newAmount > outstanding) {
                            Toast.makeText(context,R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        amount = newAmount;
                        if (amount < outstanding)
                            eligibleToOrder = false;

                        if (amount >= 0) {
                            DatabaseQueryUtil.SavePaidCreditAmount(context, selectedOutlet.outletId, amount);
                            DatabaseQueryUtil.UpdateNonPaymentDays(context, selectedOutlet.outletId, amount!=outstanding ? 1 : 0);
                            extraSteps();
                        }

                    });

                    androidx.appcompat.app.AlertDialog dialog = alert.create();
                    dialog.show();
                }
            } else {
                // A credit outlet that is not disabled always gets the payment dialog, even with
                // no outstanding invoices, and its Done button uses the credit limit rule.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertLayout = inflater.inflate(R.layout.view_credit_invoice_layout, null);
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
                ArrayList<CreditInvoice> creditInvoiceItemLists = DatabaseQueryUtil.GetCreditInvoices(context, selectedOutlet.outletId);

                // The saved payment fills the field and sets the floor for the entry, as in the
                // other branches.
                amount = DatabaseQueryUtil.getPaidCreditAmount(context, selectedOutlet.outletId);
                final EditText editText = alertLayout.findViewById(R.id.amount);
                ListView invoiceListView = alertLayout.findViewById(R.id.invoice_item_list_view);
                CreditInvoiceItemListAdapter invoiceListAdapter = new CreditInvoiceItemListAdapter(context, creditInvoiceItemLists);
                invoiceListView.setAdapter(invoiceListAdapter);
                editText.setText(String.valueOf(amount));

                TextView totalOutstanding = alertLayout.findViewById(R.id.totalOutstanding);
                double remaining = 0.0;
                for (CreditInvoice inv : creditInvoiceItemLists) {
                    remaining = remaining + inv.Remaining;
                }
                totalOutstanding.setText("Total Outstanding:" + remaining);

                alert.setView(alertLayout);
                alert.setCancelable(false);
                alert.setNegativeButton("Cancel", (dialog, which) -> {
                    // Do nothing
                });
                // Worked case: credit limit 1000, total credit 1200, outstanding 300. Entering 300
                // gives 1300 > 1200 and is rejected. 200 passes the limit but is a partial payment
                // and is refused. 0 gives 1000 and is accepted and saved.
                alert.setPositiveButton("Done", (dialog, which) -> {
                    double paidAmount;
                    try {
                        paidAmount = Double.parseDouble(TextUtils.isEmpty(editText.getText().toString()) ? "0" : editText.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context,R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double creditLimit = DatabaseQueryUtil.getCreditLimit(context, selectedOutlet.outletId);
                    double totalCredit = DatabaseQueryUtil.getTotalCredit(context, selectedOutlet.outletId);
                    double outstanding = DatabaseQueryUtil.getOutstandingAmount(context, selectedOutlet.outletId);
                    // The floor check is the same as in the other branches: with a positive saved
                    // amount, a smaller entry is refused.
                    if (amount > 0 && paidAmount < amount) {
                        Toast.makeText(context,R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The amount is updated before the limit and partial checks, so a refused
                    // entry still becomes the floor for the next Done press on this dialog.
                    amount = paidAmount;
                    // The payment plus the credit limit may not exceed the outlet's total credit.
                    if ((creditLimit + paidAmount) > totalCredit) {
                        Toast.makeText(context,R.string.error_credit_amount, Toast.LENGTH_SHORT).show();
                    } else if (paidAmount != outstanding && paidAmount !=0) {
                        Toast.makeText(context,R.string.error_partial_payment_not_allowed, Toast.LENGTH_SHORT).show();
                    } else {
                        DatabaseQueryUtil.SavePaidCreditAmount(context, selectedOutlet.outletId, amount);
                        extraSteps();
                    }

                });

                androidx.appcompat.app.AlertDialog dialog = alert.create();
                dialog.show();
            }
        }
    }

    /**
     * Second gate: when geofencing settings exist, all further routing goes through
     * GeofencingChecking. Otherwise it shows pending pop-up messages and then picks the next
     * screen from the outlet's action names.
     */
    private void extraSteps(){
        geofencingConfig = DatabaseQueryUtil.getGeofencingConfig(context);
        // A null config means geofencing is off, so no GPS or distance check is made.
        if (geofencingConfig != null ) {
            GeofencingChecking(geofencingConfig);
        } else {

            // Loaded again here because a payment dialog may run between the tap and this step.
            outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, selectedOutlet.outletId);
            ArrayList<POPUpMessagesForOutlets> popMessages = DatabaseQueryUtil.getPOPUpMessagesForOutlets(context, selectedOutlet.outletId);
            // When pop-up messages exist, routing waits until the message screen returns
            // RESULT_OK; any other result ends the workflow for this outlet.
            if (popMessages.size() > 0) {
                Intent intent = new Intent(context, PopUpMessageForOutletsActivity.class);
                intent.putExtra("ReasonID", noQrReasonID);
                intent.putExtra("OutletID", selectedOutlet.outletId);
                intent.putExtra("Description", selectedOutlet.description);
                // This path passes the chosen no-QR reason id to the message screen.
                activityLauncher.launch(intent, result -> {
                    Log.e("TAG", "extraSteps: " + noQrReasonID);
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, selectedOutlet.outletId);
                        // Action names are read again after the messages, then routed in order:
                        // stock take first, otherwise competitive survey, otherwise straight to
                        // the visit.
                        if (outletEditProperties.size() > 0 && outletEditProperties.contains("Stock Take")) {
                            StockTake();
                        } else if(outletEditProperties.size() > 0 && outletEditProperties.contains("Competitive SKU Survey")) {
                            BrandAudit();
                        } else {
                            VisitOutlet();
                        }
                    }
                });
            } else {
                // Same routing as after the message screen, with the names loaded above.
                if (outletEditProperties.size() > 0 && outletEditProperties.contains("Stock Take")) {
                    StockTake();
                } else if (outletEditProperties.size() > 0 && outletEditProperties.contains("Competitive SKU Survey")) {
                    BrandAudit();
                } else {
                    VisitOutlet();
                }
            }
        }
    }

    /**
     * Stores the user and copies it into the arguments so onCreate can restore it; it creates the
     * bundle if none is set.
     */
    public void setUser(User user) {
        this.user = user;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putSerializable(ARG_USER, user);
    }

    /**
     * Stores the market whose route and section drive the list and the checks, and copies it into
     * the arguments in the same way.
     */
    public void setSelectedMarket(Market  selectedMarket) {
        this.selectedMarket = selectedMarket;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putSerializable(ARG_SELECTED_MARKET, selectedMarket);
    }

    /**
     * Called by the radio buttons; it keeps the code so list reloads after a visit reuse the same
     * filter.
     */
    public void setVisitStatus(int status) {
        visitStatus = status;
        updateOutletList(status);
    }

    /**
     * Collection mode forces filter code 3 before the view exists, so the first list shows only
     * visited outlets with an amount due.
     */
    public void setCollectionMode(boolean collectionMode) {
        this.collectionMode = collectionMode;
        if (getArguments() == null) setArguments(new Bundle());
        getArguments().putBoolean(ARG_COLLECTION_MODE, collectionMode);
        if (collectionMode) {
            visitStatus = 3;
        }
    }

    /**
     * Channel editAllowed value that blocks opening an outlet that has already been visited.
     */
    public static final int EDIT_NOT_ALLOWED = 0;

    /**
     * Final step of the workflow: checks whether a visit may start and opens VisitOutletActivity
     * with everything gathered so far.
     */
    private void VisitOutlet() {

        Channel channel = DatabaseQueryUtil.getChannel(context, selectedOutlet.channelId);

        // For a user with dailyNonDaily 1, only outlets in a market of the user's own section can
        // be visited.
        if (user.dailyNonDaily == 1 && selectedMarket.sectionId != user.sectionId) {
            Util.showAlert(context, R.string.error_outlet_visited);
        } else if (selectedOutlet.visited == 1 && channel.editAllowed == EDIT_NOT_ALLOWED) {
            Util.showAlert(context, R.string.error_outlet_visited);
        } else {
            Intent intent = new Intent(context, VisitOutletActivity.class);
            intent.putExtra("outlet key", selectedOutlet);
            intent.putExtra("OutletID", selectedOutlet.outletId);
            intent.putExtra("SectionID", selectedMarket.sectionId);
            intent.putExtra("Description", noQrDescription);
            intent.putExtra("ReasonID", noQrReasonID);
            Log.e("TAG3", "VisitOutlet: " + noQrReasonID);
            intent.putExtra("ReasonID", noQrReasonID);
            // The market's isMREnable value becomes a boolean extra, true for any positive value.
            intent.putExtra("IsMREnable", selectedMarket.isMREnable > 0);
            intent.putExtra("qr code key", qrUsed);
            intent.putExtra("eligible to order", eligibleToOrder);
            intent.putExtra("KEY_GEOFENCING_INFO", geofencingConfig);

            // On RESULT_OK the outlet list is reloaded and refiltered with the current code, so
            // the visited outlet moves to its new group, and ordering eligibility is reset.
            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    populateOutletList();
                    updateOutletList(visitStatus);
                    eligibleToOrder = true;
                }
            });
        }
    }
    /**
     * Same checks and extras as VisitOutlet, plus SHOP_CLOSED set to true; reached from shopClosed
     * after stock take, survey or a failed geofence check.
     */
    private void VisitOutletWhenShopClosed() {

        Channel channel = DatabaseQueryUtil.getChannel(context, selectedOutlet.channelId);

        if (user.dailyNonDaily == 1 && selectedMarket.sectionId != user.sectionId) {
            Util.showAlert(context, R.string.error_outlet_visited);
        } else if (selectedOutlet.visited == 1 && channel.editAllowed == EDIT_NOT_ALLOWED) {
            Util.showAlert(context, R.string.error_outlet_visited);
        } else {
            Intent intent = new Intent(context, VisitOutletActivity.class);
            intent.putExtra("outlet key", selectedOutlet);
            intent.putExtra("OutletID", selectedOutlet.outletId);
            intent.putExtra("SectionID", selectedMarket.sectionId);
            intent.putExtra("Description", noQrDescription);
            intent.putExtra("ReasonID", noQrReasonID);
            Log.e("TAG", "VisitOutletWhenShopClosed: " + noQrReasonID);
            intent.putExtra("IsMREnable", selectedMarket.isMREnable > 0);
            intent.putExtra("qr code key", qrUsed);
            intent.putExtra("eligible to order", eligibleToOrder);
            intent.putExtra("SHOP_CLOSED", true);
            intent.putExtra("KEY_GEOFENCING_INFO", geofencingConfig);

            activityLauncher.launch(intent, result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    populateOutletList();
                    updateOutletList(visitStatus);
                    eligibleToOrder = true;
                }
            });
        }
    }

    /**
     * Opens the stock-take screen for the outlet with the no-QR reason; its result can end the
     * workflow as a closed shop or pass on to the survey or the visit.
     */
    private void StockTake() {
        Util.showWaitingDialog(context);

        Intent intent = new Intent(context, SKUStockCollectionActivity.class);
        intent.putExtra("ReasonID", noQrReasonID);
        intent.putExtra("OutletID", selectedOutlet.outletId);

        // Only RESULT_OK with extras continues; a cancelled stock take ends the workflow for this
        // outlet.
        activityLauncher.launch(intent, result -> {
            if(result.getResultCode() == Activity.RESULT_OK) {
                Bundle bundle = result.getData().getExtras();
                if (bundle != null) {
                    // A missing SHOP_CLOSED extra reads as false, so the normal path continues.
                    boolean isShopClosed = bundle.getBoolean("SHOP_CLOSED");
                    if (isShopClosed) {
                        shopClosed();
                    } else {
                        // Checks the action names loaded in the step before, so the survey runs
                        // only if this outlet has it as well.
                        if (outletEditProperties != null && outletEditProperties.size() > 0 && outletEditProperties.contains("Competitive SKU Survey")) {
                            BrandAudit();
                        } else {
                            VisitOutlet();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the competitive survey screen; a normal result always leads to VisitOutlet, and a
     * closed-shop result leads to the closed-shop visit.
     */
    private void BrandAudit() {
        Util.showWaitingDialog(context);

        Intent intent = new Intent(context, BrandSalesAuditActivity.class);
        intent.putExtra("ReasonID", noQrReasonID);
        intent.putExtra("OutletID", selectedOutlet.outletId);

        activityLauncher.launch(intent, result -> {
            if(result.getResultCode() == Activity.RESULT_OK) {
                Bundle bundle = result.getData().getExtras();
                if (bundle != null) {
                    boolean isShopClosed = bundle.getBoolean("SHOP_CLOSED");
                    if (isShopClosed) {
                        shopClosed();
                    } else {
                        VisitOutlet();
                    }
                }
            }
        });
    }

    /**
     * Public entry point for the closed-shop visit, used by the screen results and by the geofence
     * check.
     */
    public void shopClosed() {
        VisitOutletWhenShopClosed();
    }

    /**
     * Adds a search action whose SearchView filters the grid adapter as the user types or submits.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.outlet_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        // Requires the host activity to be OutletListPageActivity with a support action bar, so
        // the SearchView picks up the action bar theme.
        SearchView sv = new SearchView(((OutletListPageActivity) getActivity()).getSupportActionBar().getThemedContext());

        // Shown in the bar when there is room, and it expands into the search field when tapped.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
                | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, sv);

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Search runs through the adapter's own filter, on top of whatever visit-state
                // filter built the list.
                orderedOutletListAdapter.getFilter().filter(query);
                // Returning false leaves default handling of the query to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                orderedOutletListAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    /**
     * Only the refresh item shows a toast here; no new location is requested.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_gps) {
            Toast.makeText(context, "Location refreshed", Toast.LENGTH_SHORT).show();
        }
        // Returns true for every item, so no menu selection is passed on to the host activity.
        return true;
    }
    /**
     * Geofence gate. GPS must be on and a location must have been captured. The distance from the
     * outlet's stored coordinates is then compared to the allowed range, and the CheckInOption
     * chooses what happens when it is too far.
     */
    private void GeofencingChecking(GeofencingConfig geofencingConfig) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the user is sent to location settings; when that returns, only location
        // tracking is restarted, and the outlet must be chosen again.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new AlertDialog.Builder(context)
                    .setTitle("GPS OFF")
                    .setMessage("Please turn on your GPS first")
                    .setPositiveButton("Okay", (dialogInterface, i) -> {
                        activityLauncher.launch(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), result -> {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Util.initialize(context, requireActivity());
                            }
                        });
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }else {
            // Util marks a location that is not yet captured with the provider name "Location
            // Off"; the workflow stops until a real fix exists.
            if (Util.currentLocation.getProvider().equals("Location Off")) {
                Toast.makeText (context, "Device is Capturing Location, Please Wait!", Toast.LENGTH_SHORT).show ();
            } else {
                // The outlet's coordinates are stored as strings and must parse as numbers here.
                geofencingConfig.OutletLatitude = Double.parseDouble(selectedOutlet.outletLatitude);
                geofencingConfig.OutletLongitude = Double.parseDouble(selectedOutlet.outletLongitude);

                geofencingConfig.CheckInLatitude = Util.currentLocation.getLatitude();
                geofencingConfig.CheckInLongitude = Util.currentLocation.getLongitude();

                // The second argument marks this as a check-in; the result provides the deviation,
                // range, option and messages used below.
                GeofencingConfig distanceDeviation = Util.getDistanceDeviation (geofencingConfig, true);
                // Worked case: with a range of 50 and a deviation of 80, option 2 shows a warning,
                // option 3 asks for a reason and any other option records a closed-shop visit. A
                // deviation of 40 continues normally.
                if (distanceDeviation.DistanceDeviationCheckIn > distanceDeviation.Range) {
                    if (distanceDeviation.CheckInOption == 2) {
                        showGeofencingWarningDialog(distanceDeviation);
                    } else if (distanceDeviation.CheckInOption == 3) {
                        showGeofencingBypassDialog(distanceDeviation);
                    } else {
                        // Any other option does not block the visit; it goes to the closed-shop
                        // visit directly, without the stock take or survey.
                        shopClosed();
                    }
                } else {
                    // Within range, the same pop-up message and action routing as in extraSteps
                    // follows.
                    outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, selectedOutlet.outletId);
                    ArrayList<POPUpMessagesForOutlets> popMessages = DatabaseQueryUtil.getPOPUpMessagesForOutlets(context, selectedOutlet.outletId);
                    if (popMessages.size() > 0) {
                        Intent actionInt = new Intent(context, PopUpMessageForOutletsActivity.class);
                        actionInt.putExtra("OutletID", selectedOutlet.outletId);
                        actionInt.putExtra("Description", selectedOutlet.description);
                        activityLauncher.launch(actionInt, result -> {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, selectedOutlet.outletId);
                                if (outletEditProperties.size() > 0 && outletEditProperties.contains("Stock Take")) {
                                    StockTake();
                                } else if(outletEditProperties.size() > 0 && outletEditProperties.contains("Competitive SKU Survey")) {
                                    BrandAudit();
                                } else {
                                    VisitOutlet();
                                }
                            }
                        });
                    } else {
                        if (outletEditProperties.size() > 0 && outletEditProperties.contains("Stock Take")) {
                            StockTake();
                        } else if (outletEditProperties.size() > 0 && outletEditProperties.contains("Competitive SKU Survey")) {
                            BrandAudit();
                        } else {
                            VisitOutlet();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the outlet and check-in coordinates with the distance. OK continues the normal routing
     * even though the outlet is out of range; Cancel ends the workflow.
     */
    private void showGeofencingWarningDialog(GeofencingConfig geofencingConfig) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.geofencing_dialog, viewGroup, false);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        LinearLayout reasonLayout = dialogView.findViewById(R.id.reasonLayout);
        // The warning needs no reason, so the reason picker is hidden.
        reasonLayout.setVisibility(View.GONE);

        TextView geofencingStatus = dialogView.findViewById(R.id.geofencing_status), baseLocationTV = dialogView.findViewById(R.id.baseLocationTV), currentLocationTV = dialogView.findViewById(R.id.currentLocationTV), distanceDeviation = dialogView.findViewById(R.id.distanceDeviation);
        baseLocationTV.setText(geofencingConfig.OutletLatitude + ", " + geofencingConfig.OutletLongitude);
        currentLocationTV.setText(geofencingConfig.CheckInLatitude + ", " + geofencingConfig.CheckInLongitude);
        distanceDeviation.setText(twoDigDecimalFormat.format(geofencingConfig.DistanceDeviationCheckIn) + " Meter");
        // The server's warning text replaces the default status only when it is non-empty.
        if (!geofencingConfig.CheckInWarningMessage.equals("")) {
            geofencingStatus.setText(geofencingConfig.CheckInWarningMessage);
        }

        Button okButton = dialogView.findViewById(R.id.ok_button), cancelButton = dialogView.findViewById(R.id.cancel_button);

        // The dialog is dismissed before the next screen opens, and action names and messages are
        // read again.
        okButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, selectedOutlet.outletId);
            ArrayList<POPUpMessagesForOutlets> popMessages = DatabaseQueryUtil.getPOPUpMessagesForOutlets(context, selectedOutlet.outletId);
            if (popMessages.size() > 0) {
                Intent actionInt = new Intent(context, PopUpMessageForOutletsActivity.class);
                actionInt.putExtra("OutletID", selectedOutlet.outletId);
                actionInt.putExtra("Description", selectedOutlet.description);
                activityLauncher.launch(actionInt, result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, selectedOutlet.outletId);
                        if (outletEditProperties.size() > 0 && outletEditProperties.contains("Stock Take")) {
                            StockTake();
                        } else if(outletEditProperties.size() > 0 && outletEditProperties.contains("Competitive SKU Survey")) {
                            BrandAudit();
                        } else {
                            VisitOutlet();
                        }
                    }
                });
            } else {
                if (outletEditProperties.size() > 0 && outletEditProperties.contains("Stock Take")) {
                    StockTake();
                } else if (outletEditProperties.size() > 0 && outletEditProperties.contains("Competitive SKU Survey")) {
                    BrandAudit();
                } else {
                    VisitOutlet();
                }
            }
        });

        // Cancelling leaves no saved state; the outlet must be chosen again to retry.
        cancelButton.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Out-of-range check-in that needs a reason: OK stays blocked until a real reason is chosen,
     * and the choice is written into the shared config, which later goes to the visit screen.
     */
    private void showGeofencingBypassDialog(GeofencingConfig geofencingConfig) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.geofencing_dialog, viewGroup, false);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        TextView geofencingStatus = dialogView.findViewById(R.id.geofencing_status), baseLocationTV = dialogView.findViewById(R.id.baseLocationTV), currentLocationTV = dialogView.findViewById(R.id.currentLocationTV), distanceDeviation = dialogView.findViewById(R.id.distanceDeviation);
        baseLocationTV.setText(geofencingConfig.OutletLatitude + ", " + geofencingConfig.OutletLongitude);
        currentLocationTV.setText(geofencingConfig.CheckInLatitude + ", " + geofencingConfig.CheckInLongitude);
        distanceDeviation.setText(twoDigDecimalFormat.format(geofencingConfig.DistanceDeviationCheckIn) + " Meter");
        // The status line always shows the fixed reason prompt, unlike the warning dialog.
        geofencingStatus.setText("GEO location not matched. Please give Reason to take order");

        reasonList.clear();
        reasonListArray.clear();

        // The placeholder with id 0 sits at index 0, so the spinner opens on it and an untouched
        // spinner leaves id 0.
        reasonList.add(new Reason(0, "-- Select Reason --", "-- Select Reason --"));
        reasonList.addAll(DatabaseQueryUtil.getReasonListForNoGeofencing(context));

        // If the database returns no reasons, the label list stays empty, so the spinner shows
        // nothing to pick.
        if(reasonList.size() > 1) {
            for (int i = 0; i < reasonList.size(); i++) {
                Reason reason = reasonList.get(i);
                // The Bangla text is used unless it is null, empty or the literal text "null";
                // otherwise the description is shown.
                if (reason.descBangla != null &&  !Objects.equals(reason.descBangla, "") && !Objects.equals(reason.descBangla, "null")) {
                    reasonListArray.add(reason.descBangla);
                } else {
                    reasonListArray.add(reason.description);
                }
            }
        }
        // Labels are built in reasonList order, so spinner position i maps to reasonList.get(i).
        ArrayAdapter<String> reasonsListAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, reasonListArray);

        Spinner spnReason = dialogView.findViewById(R.id.spnReason);

        spnReason.setAdapter(reasonsListAdapter);
        spnReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the reason id into the config object that came from GeofencingChecking,
                // which is the same one passed to the visit screen.
                geofencingConfig.NoGeofencingReasonIDCheckIn = reasonList.get(position).reasonId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button okButton = dialogView.findViewById(R.id.ok_button), cancelButton = dialogView.findViewById(R.id.cancel_button);

        okButton.setOnClickListener(v -> {
            // An id of 0 means the placeholder is still chosen; the dialog stays open until a real
            // reason is picked.
            if (geofencingConfig.NoGeofencingReasonIDCheckIn == 0) {
                Toast.makeText(getContext(), "Please select Reason!", Toast.LENGTH_SHORT).show();
            } else {
                alertDialog.dismiss();
                outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, selectedOutlet.outletId);
                ArrayList<POPUpMessagesForOutlets> popMessages = DatabaseQueryUtil.getPOPUpMessagesForOutlets(context, selectedOutlet.outletId);
                if (popMessages.size() > 0) {
                    Intent actionInt = new Intent(context, PopUpMessageForOutletsActivity.class);
                    actionInt.putExtra("OutletID", selectedOutlet.outletId);
                    actionInt.putExtra("Description", selectedOutlet.description);
                    activityLauncher.launch(actionInt, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            outletEditProperties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, selectedOutlet.outletId);
                            if (outletEditProperties.size() > 0 && outletEditProperties.contains("Stock Take")) {
                                StockTake();
                            } else if(outletEditProperties.size() > 0 && outletEditProperties.contains("Competitive SKU Survey")) {
                                BrandAudit();
                            } else {
                                VisitOutlet();
                            }
                        }
                    });
                } else {
                    if (outletEditProperties.size() > 0 && outletEditProperties.contains("Stock Take")) {
                        StockTake();
                    } else if (outletEditProperties.size() > 0 && outletEditProperties.contains("Competitive SKU Survey")) {
                        BrandAudit();
                    } else {
                        VisitOutlet();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Checks location permission on every resume; when it is granted, location tracking is started
     * again, otherwise a request is made and its answer arrives in onRequestPermissionsResult.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
        } else {
            Util.initialize(context, requireActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the answer to the location request made in onResume; other request codes are ignored
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
            // Only the first result is checked, since the request asks for one permission; an
            // empty array, as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Util.initialize(context, requireActivity());
            } else {
                Toast.makeText(context, "Location Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
