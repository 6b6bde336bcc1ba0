/*
 * Builds plain-text print jobs from intent extras and sends them over a Bluetooth RFCOMM socket to
 * a paired printer that the user picks from a list. The jobs are a sales invoice with an optional
 * credit part, a stock challan, a settlement and an outlet summary. onCreate picks one header
 * builder by which extra key is present; the builders append to the shared msg and cmsg fields and
 * set flags that later steer the print loop. checkPermissions runs next, and InitDevices is
 * reached directly, from onRequestPermissionsResult, or from onActivityResult once Bluetooth is
 * on. A tap on a device connects on a worker thread, writes text through IntentPrint and images
 * through PrintHelper to the static stream, and closeIntent then ends the job and finishes the
 * activity.
 */
package com.renrolix.print;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.Disclaimer;
import com.renrolix.entities.FreeOrDiscount;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.ProxySR;
import com.renrolix.entities.Section;
import com.renrolix.entities.TPGiven;
import com.renrolix.entities.User;
import com.renrolix.entities.VisitHistory;
import com.renrolix.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class PrintNewFormatActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult for the enable-Bluetooth prompt and matched
     * again in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 101;
    /**
     * Static Bluetooth state is shared between the UI thread, which sets it up in InitDevices, and
     * the worker thread that connects and prints.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private static BluetoothDevice mmDevice = null;
    /**
     * Written by IntentPrint, Signature, DisclaimerSignature and PrintHelper calls, and closed in
     * closeIntent or, on failure, through the socket.
     */
    private static OutputStream mmOutputStream;
    private static BluetoothSocket mmSocket;
    /**
     * Filled in the same order as the displayed string adapter, so the clicked row position
     * indexes straight into this adapter to get the device.
     */
    private static ArrayAdapter<BluetoothDevice> btDevices = null;
    /**
     * Loaded in onCreate; a non-null proxySR replaces the user's own name wherever an SR line is
     * printed.
     */
    static User userObj;
    static ProxySR proxySR;
    /**
     * Both are set only when their extras are present, and DisclaimerInfo reads both while
     * printing.
     */
    private VisitHistory visitHistory;
    private FreeOrDiscount freeOrDiscount;
    AlertDialog dialog = null;
    AlertDialog.Builder builder = null;
    /**
     * Signature image path of the form SIGNATURE_DIRECTORY/outletId_yyyyMMdd.png, with the visit
     * date rewritten from dd-MM-yyyy.
     */
    private String StoredPath;
    private String pic_name;
    private int outletId;
    private Outlet outletObj;
    public Context context;
    /**
     * msg holds the main body and cmsg the credit part; the builders append with +=, so every
     * header builder called adds to the same text.
     */
    private String msg = "";
    private String cmsg = "";
    private boolean isInvoice = false;
    private boolean isCredit = false;
    /**
     * Set for credit invoices, finance and logistics, and makes the print loop run twice.
     */
    private boolean isDoublePrint = false;
    private boolean isPaid = false;
    private boolean hasSales = true, isCreditOutlet = false, isDisabled = false;
    /**
     * True only for invoices; it makes the non-credit path print disclaimers, the SR line and the
     * signature after the body.
     */
    private boolean willPrintSRInfo = false;

    /**
     * Permissions checked below Android 12 (API 31).
     */
    private final String[] permissionsLessThan11 = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE

    };

    /**
     * From API 31 the same list also needs the Bluetooth scan and connect permissions.
     */
    private final String[] permissionsGreaterThan11 = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT

    };

    /**
     * Only the first matching key among printContent, printStock, printDayEndStock, printFinance,
     * printlogistics and printOutletSummary is used, in that order; the header builders run before
     * the permission check, so msg is complete before any device can be tapped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_layout);
        context = this;
        userObj = DatabaseQueryUtil.getUser(PrintNewFormatActivity.this);
        proxySR = DatabaseQueryUtil.getProxySR(context);
        Bundle bundle = getIntent().getExtras();
        String message = "", creditMessage = "";
        if (bundle.containsKey("printContent")) {
            message = bundle.getString("printContent");
            creditMessage = bundle.getString("printCrditContent");

            isCredit = bundle.getBoolean("ISCREDIT");
            isCreditOutlet = bundle.getBoolean("CREDITOUTLET");
            isDisabled = bundle.getBoolean("DISABLEDOUTLET");
            isPaid = bundle.getBoolean("IsPaid");
            isPaid = bundle.getBoolean("IsPaid");
            hasSales = bundle.getBoolean("HasSales");
            outletId = bundle.getInt("outletID");

            // The visit date is parsed so that the signature path is built the same way Signature
            // builds it later.
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            Date date = null;
            try {
                date = inputFormat.parse(userObj.visitDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            pic_name = outputFormat.format(date);
            StoredPath = Util.SIGNATURE_DIRECTORY + "/" + outletId + "_" + pic_name + ".png";
            Bitmap b = BitmapFactory.decodeFile(StoredPath);

            // Without sales no main header or body is added, but isInvoice is still set, so the
            // branding image and the later blocks still print.
            if (hasSales)
                prepareHeader(bundle, message);
            isInvoice = true;

            // The credit part goes into cmsg, and the whole invoice, credit part included, is
            // printed twice.
            if (isCredit) {
                prepareCreditHeader(bundle, creditMessage, b);
                isDoublePrint = true;
            }
            willPrintSRInfo = true;
        } else if (bundle.containsKey("printStock")) {
            message = bundle.getString("printStock");
            // Stock and day-end stock share the challan header and print once.
            prepareChallanHeader(message);
        } else if (bundle.containsKey("printDayEndStock")) {
            message = bundle.getString("printDayEndStock");
            prepareChallanHeader(message);
        } else if (bundle.containsKey("printFinance")) {
            message = bundle.getString("printFinance");
            // Finance and logistics settlements print two copies; the outlet summary below prints
            // one.
            prepareSettlementHeader(message);
            isDoublePrint = true;
        } else if (bundle.containsKey("printlogistics")) {
            message = bundle.getString("printlogistics");
            prepareSettlementHeader(message);
            isDoublePrint = true;
        } else if (bundle.containsKey("printOutletSummary")) {
            message = bundle.getString("printOutletSummary");
            prepareSettlementHeader(message);
        }

        // These objects are only read during printing, in DisclaimerInfo, so it does not matter
        // that they are read after the header builders.
        if (bundle.containsKey("current visit history")) {
            visitHistory = (VisitHistory) getIntent().getSerializableExtra("current visit history");
        }
        if (bundle.containsKey("TP Offer Selection")) {
            freeOrDiscount = (FreeOrDiscount) getIntent().getSerializableExtra("TP Offer Selection");
        }

        checkPermissions();
    }

    /**
     * Collects the permissions not yet granted from the list for this API level; when none are
     * missing it goes straight to InitDevices.
     */
    private void checkPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        int result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (String p : permissionsGreaterThan11) {
                result = ContextCompat.checkSelfPermission(context, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
        } else {
            for (String p : permissionsLessThan11) {
                result = ContextCompat.checkSelfPermission(context, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 100 is matched in onRequestPermissionsResult, which calls InitDevices
            // when the grant succeeds.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
        } else {
            InitDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result and, from Android 12, the Bluetooth connect permission
        // decide the outcome; any other denied entries in the result array are not looked at.
        if (requestCode == 100) {
            // Reading the paired printers needs the Bluetooth connect permission from Android 12.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(context, "Permission is granted.", Toast.LENGTH_SHORT).show();
                InitDevices();
            } else {
                Toast.makeText(context, "Permission is denied.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Challan layout: point name, route/section, SR, the current time (not the visit date), the
     * app version line, a 30-dash rule, the summary and four blank lines for paper feed.
     */
    private void prepareChallanHeader(String summaryMessage) {
        Date d = new Date();
        CharSequence datetime = android.text.format.DateFormat.format("d MMM yyyy, hh:mm a", d.getTime());

        String sectionName = GetTodaysSection(userObj.visitDate);

        // build timestamp shown as the app version
        Date buildDate = new Date(1711361779846L);

        msg += "Point Name: " + userObj.distributorName;
        msg += "\nRoute/Section: " + sectionName;
        if (proxySR != null)
            msg += "\nSR: " + proxySR.name;
        else msg += "\nSR: " + userObj.name;
        msg += "\nDate: " + datetime;
        // The fixed build time is formatted as ddMMyyyy and placed into the version string
        // resource.
        msg += "\nApp v: " + getString(R.string.version_text_for_print, new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH).format(buildDate));

        msg += "\n" + "------------------------------";
        msg += summaryMessage;
        msg += "\n\n\n\n";
    }

    /**
     * Takes the English weekday name of the visit date, for example "Monday", and walks the stored
     * sections. A section whose id equals the user's positive sectionId wins and ends the loop.
     * Before that, every section whose orderColDay equals the weekday overwrites the result, so
     * the last such match stands. The result is an empty string when nothing matches.
     */
    private String GetTodaysSection(String visitDate) {
        String section = "";
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = inputFormat.parse(userObj.visitDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);

        String dayOfTheWeek = sdf.format(date);
        Section marketList = DatabaseQueryUtil.getSection(context);
        for (int i = 0; i < marketList.list.size(); i++) {
            if ((userObj.sectionId > 0) && (marketList.list.get(i).sectionId == userObj.sectionId)) {
                section = marketList.list.get(i).title;
                break;
            } else {
                String day = marketList.list.get(i).orderColDay;
                if (day.compareTo(dayOfTheWeek) == 0) {
                    section = marketList.list.get(i).title;
                }
            }
        }

        return section;
    }

    /**
     * Appends dotToadd dashes to msg; zero or a negative count returns msg unchanged.
     */
    private String addSeparator(String msg, int dotToadd) {
        for (int i = 0; i < dotToadd; i++) {
            msg += "-";
        }
        return msg;
    }

    /**
     * Invoice header: an optional centred banner, the distributor name and address, the outlet
     * name with its code in parentheses, the outlet address, the current time, the memo number, a
     * 30-dash rule and the caller's body. It also caches outletObj, which prepareCreditHeader
     * reuses.
     */
    private void prepareHeader(Bundle bundle, String message) {
        outletId = bundle.getInt("outletID");
        String memoNo = bundle.getString("memoNo");

        outletObj = DatabaseQueryUtil.getOutlet(context, outletId);

        Date d = new Date();
        CharSequence datetime = android.text.format.DateFormat.format("d MMM yyyy, hh:mm a", d.getTime());

        String dtiHeader = "";
        String dtiInfo = userObj.dtiInfo;
        if (!dtiInfo.isEmpty()) {
            // Centres dtiInfo in a 30-character line with dashes, and the odd extra dash goes on
            // the left. For length 11: 19 spare, segment 9, result 1, giving 10 dashes, the text
            // and 9 dashes. For length 12: 9 on each side. Text longer than 30 gives a negative
            // segment, so no dashes are added.
            double result = (30 - dtiInfo.length()) % 2;
            int segment = (30 - dtiInfo.length()) / 2;
            dtiHeader = result > 0 ?
                    addSeparator("", (segment + 1)) + dtiInfo + addSeparator("", segment) + "\n"
                    : addSeparator("", segment) + dtiInfo + addSeparator("", segment) + "\n";
        }

        msg += dtiHeader;
        msg += "\n" + userObj.distributorName;
        msg += "\n" + userObj.distributorAddress;
        msg += "\n" + outletObj.description + "(" + outletObj.Code + ")";
        msg += "\n" + outletObj.address;
        msg += "\n" + "Date: " + datetime;
        msg += "\nMemo No: " + memoNo;
        StringToBitMap(this.getString(R.string.app_name_));

        msg += "\n" + "------------------------------";
        msg += message;
        msg += "\n";
    }

    /**
     * Base64-decodes the string and builds a bitmap from the bytes. Input that is not valid Base64
     * throws and is caught, and the method returns null; bytes that are not an image also give
     * null from BitmapFactory.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Settlement layout: the same centred banner as the invoice, then point name, route/section,
     * SR, the current time, a 30-dash rule, the body and three newlines. Unlike the challan, it
     * has no version line.
     */
    private void prepareSettlementHeader(String message) {
        Date d = new Date();
        CharSequence datetime = android.text.format.DateFormat.format("d MMM yyyy, hh:mm a", d.getTime());

        String dtiHeader = "";
        String dtiInfo = userObj.dtiInfo;
        if (!dtiInfo.isEmpty()) {
            double result = (30 - dtiInfo.length()) % 2;
            int segment = (30 - dtiInfo.length()) / 2;
            dtiHeader = result > 0 ?
                    addSeparator("", (segment + 1)) + dtiInfo + addSeparator("", segment) + "\n"
                    : addSeparator("", segment) + dtiInfo + addSeparator("", segment) + "\n";
        }
        msg += dtiHeader;
        msg += "Point Name: " + userObj.distributorName;
        String sectionName = GetTodaysSection(userObj.visitDate);

        msg += "\nRoute/Section: " + sectionName;
        if (proxySR != null)
            msg += "\nSR: " + proxySR.name;
        else msg += "\nSR: " + userObj.name;
        msg += "\nDate: " + datetime;

        msg += "\n" + "------------------------------";
        msg += message;
        msg += "\n";
        msg += "\n";
        msg += "\n";
    }

    /**
     * Single SR line; the proxy SR's name takes precedence over the logged-in user's.
     */
    private String SRInfo() {
        String sr = "";
        if (proxySR != null)
            sr += "SR: " + proxySR.name;
        else sr += "SR: " + userObj.name;
        return sr;
    }

    /**
     * Runs on the print thread and writes each enabled disclaimer's text and signature straight to
     * the printer. The Pack Redemption flag comes from the shared
     * Util.freeOrDiscountPackRedemption promotions, and the Trade Promotion flag from this visit's
     * freeOrDiscount. Either is set when any of its promotions has a disclaimer, and the loop
     * stops at the first hit. Brand Audit and Capturing Info come straight from visitHistory
     * flags. Nothing prints when the stored list is empty or no flag is set.
     */
    private void DisclaimerInfo() {
        ArrayList<Disclaimer> list = DatabaseQueryUtil.getDisclaimerList(context);
        if (list.size() > 0) {
            boolean isPRDisclaimerEnabled = false, isTPDisclaimerEnabled = false, isBADisclaimerEnabled = false, isCIDisclaimerEnabled = false, isAnyDisclaimerEnabled = false;
            // Checks the visit flag first, then that the shared promotion list exists and is not
            // empty, before walking it.
            if (visitHistory.PackRedemption && Util.freeOrDiscountPackRedemption.tpGiven != null &&
                    Util.freeOrDiscountPackRedemption.tpGiven.size() > 0) {
                for (TPGiven tpGiven : Util.freeOrDiscountPackRedemption.tpGiven) {
                    if (DatabaseQueryUtil.IsDisclaimerAvailableForTP(context, tpGiven.tpId)) {
                        isAnyDisclaimerEnabled = true;
                        isPRDisclaimerEnabled = true;
                        break;
                    }
                }
            }

            if (freeOrDiscount.tpGiven.size() > 0) {
                for (TPGiven tpGiven : freeOrDiscount.tpGiven) {
                    if (DatabaseQueryUtil.IsDisclaimerAvailableForTP(context, tpGiven.tpId)) {
                        isAnyDisclaimerEnabled = true;
                        isTPDisclaimerEnabled = true;
                        break;
                    }
                }
            }

            if (visitHistory.BrandAudit) {
                isBADisclaimerEnabled = true;
                isAnyDisclaimerEnabled = true;
            }

            if (visitHistory.CapturingInfo) {
                isCIDisclaimerEnabled = true;
                isAnyDisclaimerEnabled = true;
            }

            if (!isAnyDisclaimerEnabled)
                return;

            // Goes in stored order, so the order of the disclaimer rows sets the print order, and
            // every row of an enabled module prints with its own signature.
            for (Disclaimer d : list) {
                if (isBADisclaimerEnabled && d.ModuleID == Disclaimer.BrandAudit) {
                    // Only the Brand Audit block starts with a single newline; the other three
                    // start with two.
                    String dis = "\n" + "Disclaimer Brand Audit: \n\n" + d.DisclaimerText + "\n\n" + "Disclaimer Signature: \n";
                    IntentPrint(dis);
                    DisclaimerSignature(d.ModuleID);
                } else if (isPRDisclaimerEnabled && d.ModuleID == Disclaimer.PackRedemption) {
                    String dis = "\n\n" + "Disclaimer Pack Redemption: \n\n" + d.DisclaimerText + "\n\n" + "Disclaimer Signature: \n";
                    IntentPrint(dis);
                    DisclaimerSignature(d.ModuleID);
                } else if (isCIDisclaimerEnabled && d.ModuleID == Disclaimer.CapturingInfo) {
                    String dis = "\n\n" + "Disclaimer Capturing Info: \n\n" + d.DisclaimerText + "\n\n" + "Disclaimer Signature: \n";
                    IntentPrint(dis);
                    DisclaimerSignature(d.ModuleID);
                } else if (isTPDisclaimerEnabled && d.ModuleID == Disclaimer.TradePromotion) {
                    String dis = "\n\n" + "Disclaimer Promotion: \n\n" + d.DisclaimerText + "\n\n" + "Disclaimer Signature: \n";
                    IntentPrint(dis);
                    DisclaimerSignature(d.ModuleID);
                }
            }

        }
    }

    private String SignInfo() {
        String sign = "";
        sign += "Signature: ";
        sign += "\n";
        return sign;
    }

    /**
     * Rebuilds the same outletId_yyyyMMdd.png path as onCreate, scales the image so its longer
     * side is 150 pixels, and prints it. If the file is missing, decodeFile gives null and
     * getResizedBitmap throws; the catch swallows that and printing goes on without a signature.
     */
    private void Signature() {
        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        DateFormat outputFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        Date date = null;
        try {
            date = inputFormat.parse(userObj.visitDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            pic_name = outputFormat.format(date);
            StoredPath = Util.SIGNATURE_DIRECTORY + "/" + outletId + "_" + pic_name + ".png";
            Bitmap b = BitmapFactory.decodeFile(StoredPath);
            Bitmap convertedImage = getResizedBitmap(b, 150);
            PrintHelper.printPhoto(context, mmOutputStream, convertedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The signature path is looked up per outlet and module; a missing or unreadable file is
     * skipped the same way as in Signature.
     */
    private void DisclaimerSignature(int moduleId) {
        try {
            String storedPath = DatabaseQueryUtil.getDisclaimerSignature(context, outletId, moduleId);

            Bitmap b = BitmapFactory.decodeFile(storedPath);
            Bitmap convertedImage = getResizedBitmap(b, 150);
            PrintHelper.printPhoto(context, mmOutputStream, convertedImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio; smaller images are
     * enlarged. 600x300 gives ratio 2 and 150x75; 300x600 gives ratio 0.5 and 75x150; a square
     * image takes the else branch and becomes 150x150.
     */
    private Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * The credit part is the outlet name with its code, the address, the current time and the
     * credit body, with no rule line. outletId and outletObj are loaded here only if prepareHeader
     * did not run, which is the case when there are no sales.
     */
    private void prepareCreditHeader(Bundle bundle, String message, Bitmap bitmap) {
        Date d = new Date();
        if (outletId == 0)
            outletId = bundle.getInt("outletID");
        if (outletObj == null)
            outletObj = DatabaseQueryUtil.getOutlet(context, outletId);

        CharSequence datetime = android.text.format.DateFormat.format("d MMM yyyy, hh:mm a", d.getTime());

        cmsg += outletObj.description + "(" + outletObj.Code + ")";
        cmsg += "\n" + outletObj.address;
        cmsg += "\n" + "Date: " + datetime;
        cmsg += message;
    }

    /**
     * Every menu item is consumed; only Home leads anywhere, through onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK, whether or not anything was printed; closeIntent also calls
        // this after a finished print.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed enable rebuilds the list; a refusal leaves the activity waiting.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            InitDevices();
        }
    }

    public void InitDevices() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // onActivityResult reads the paired printers again once Bluetooth is on.
                startActivityForResult(enableBluetooth, REQUEST_ENABLE_BLUETOOTH);
            }
            // While Bluetooth is still off this set is empty, so the list shown here stays empty
            // until onActivityResult runs InitDevices again.
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            btDevices = new ArrayAdapter<BluetoothDevice>(getApplicationContext(), android.R.layout.simple_list_item_1, android.R.id.text1);
            // Displays "name newline address" for each device, at the same positions as btDevices.
            ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    btDevices.add(device);
                    mArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                }
            }

            ListView listView = (ListView) findViewById(R.id.mobile_Device_list);
            listView.setAdapter(mArrayAdapter);
            // The blocking connect and the one- and two-second sleeps in the print path run on a
            // new thread, so only the dialog and the toasts touch the UI thread.
            listView.setOnItemClickListener((av, v, arg2, arg3) -> {
                showProgressView();
                new Thread(() -> {
                    mmDevice = btDevices.getItem(arg2);
                    try {
                        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // Standard SerialPortService
                        mmSocket = (BluetoothSocket) mmDevice.createRfcommSocketToServiceRecord(uuid);
                        // Discovery is stopped before connecting, as Android advises, because a
                        // running scan slows RFCOMM connections.
                        bluetoothAdapter.cancelDiscovery();

                        // Only bonded devices are connected; any other state gets the "Device not
                        // connected" toast.
                        if (mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            try {
                                mmSocket.connect();
                                mmOutputStream = mmSocket.getOutputStream();
                                int loop = 1;
                                if (isDoublePrint) {
                                    loop = 2;
                                }
                                // Each copy reprints the same msg and cmsg; with isDoublePrint the
                                // body, the credit part and the signatures all come out twice.
                                for (int k = 0; k < loop; k++) {
                                    //printing branding image
                                    if (isInvoice) {
                                        String brandingImage = DatabaseStockQuery.getBrandingImage(context);
                                        // The branding image prints only for invoices and only
                                        // when one is stored.
                                        if (!TextUtils.isEmpty(brandingImage))
                                            PrintHelper.printPhoto(context, mmOutputStream, brandingImage);
                                    }

                                    PrintHelper.resetPrint(mmOutputStream);
                                    IntentPrint(msg);
                                    // Credit order: body, optional credit stamp, disclaimers, SR,
                                    // credit part, paid stamp or four blank lines, then the
                                    // signature label and image. The stamp needs a credit outlet
                                    // with sales that is not disabled.
                                    if (isCredit) {
                                        if (isCreditOutlet && hasSales && !isDisabled) {
                                            InputStream ims = getAssets().open("credit_image.png");
                                            PrintHelper.printAssetPhoto(context, mmOutputStream, ims);
                                            // Waits two seconds after the image before the next
                                            // write.
                                            Thread.sleep(2000);
                                        }

                                        PrintHelper.resetPrint(mmOutputStream);
                                        DisclaimerInfo();
                                        IntentPrint(SRInfo());
                                        IntentPrint("\n");
                                        IntentPrint(cmsg);
                                        if (isPaid) {
                                            InputStream ims = getAssets().open("paid.png");
                                            PrintHelper.printAssetPhoto(context, mmOutputStream, ims);
                                            Thread.sleep(2000);
                                        } else {
                                            IntentPrint("\n\n\n\n");

                                        }

                                        PrintHelper.resetPrint(mmOutputStream);
                                        IntentPrint(SignInfo());
                                        Signature();
                                        IntentPrint("\n\n\n\n");
                                    } else {
                                        // For challans and settlements, willPrintSRInfo is false,
                                        // so they end after this newline.
                                        IntentPrint("\n");
                                        if (willPrintSRInfo) {
                                            PrintHelper.resetPrint(mmOutputStream);
                                            DisclaimerInfo();
                                            IntentPrint(SRInfo());
                                            IntentPrint("\n");
                                            IntentPrint(SignInfo());
                                            Signature();
                                            IntentPrint("\n\n\n");
                                        }
                                    }
                                }
                                // Runs once after all copies; it closes the connection and leaves
                                // the activity.
                                closeIntent();
                            } catch (Exception e) {
                                // Closing the socket also closes its output stream.
                                try {
                                    mmSocket.close();
                                } catch (Exception closeError) {
                                    closeError.printStackTrace();
                                }
                                closeProgressView();
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.error_printer_status, Toast.LENGTH_SHORT).show());
                            }
                        } else {
                            closeProgressView();
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Device not connected", Toast.LENGTH_SHORT).show());
                        }
                    } catch (Exception e) {
                        closeProgressView();
                        runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.error_printer_initiating, Toast.LENGTH_SHORT).show());
                    }
                }).start();
            });
        } else {
            closeProgressView();
            Toast.makeText(context, "Not Supported!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Feeds three carriage-return bytes (13), flushes, closes the stream and socket, and finishes
     * with RESULT_OK through onBackPressed. If any step throws, only the print-memo error toast is
     * shown, and the dialog and activity stay as they are.
     */
    public void closeIntent() {
        try {
            byte[] format = {13};
            mmOutputStream.write(format);
            mmOutputStream.write(format);
            mmOutputStream.write(format);
            mmOutputStream.flush();
            mmOutputStream.close();
            mmSocket.close();
            closeProgressView();
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.print_completed, Toast.LENGTH_LONG).show());
            onBackPressed();
        } catch (Exception ex) {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.error_print_memo, Toast.LENGTH_SHORT).show());
        }


    }

    /**
     * Encodes the text with the platform default charset and sleeps one second before writing, so
     * every call adds a second to the job; that is why it must run off the UI thread. Each call
     * writes a fixed three-byte printer mode command before the text.
     */
    public void IntentPrint(String textValue) {
        byte[] buffer = textValue.getBytes();
        try {
            Thread.sleep(1000);
            byte[] PrintFormat = new byte[]{0x1B, 0x21, 1};
            mmOutputStream.write(PrintFormat);
            mmOutputStream.write(buffer);
        } catch (Exception ex) {
            // A failed write only posts a toast; callers continue with their next write.
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.error_print_memo, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Creates a fresh cancelable loading dialog on every call and keeps only the latest one in the
     * dialog field.
     */
    public void showProgressView() {

        builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(R.layout.layout_loading_dialog);
        dialog = builder.create();
        if (!dialog.isShowing())
            dialog.show();

    }

    /**
     * Clears the field after dismissing, so repeated calls from the error paths do nothing.
     */
    public void closeProgressView() {

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
