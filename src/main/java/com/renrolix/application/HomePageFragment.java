/*
 * Runs the home dashboard of a field sales app. It reads user, stock, order, due, collection and
 * outlet-visit figures from the local database, shows them, and sends the stock, order and
 * collection buttons to other screens once their date and section checks pass. initializeFields is
 * the central refresh: it first picks the day's section and route through GetTodaysSection, which
 * publishes them in CommonVars.currentRouteId and currentSectionId, and the button checks later
 * read those shared values. The refresh runs after the view is created, after any started activity
 * returns, after an upload reply and after a day end. The upload menu item checks visits and dues,
 * saves a copy of the challan under Downloads, and sends challan and survey data through
 * NetworkService, whose reply comes back on uploadDataHandler.
 */
package com.renrolix.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lannelia.barikoitrace.LanneliaTrace;
import com.renrolix.common.CommonVars;
import com.renrolix.database.DatabaseConstants;
import com.renrolix.database.DatabaseOrderQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.database.DatabaseWebServiceQuery;
import com.renrolix.entities.Image;
import com.renrolix.entities.ProxySR;
import com.renrolix.entities.Section;
import com.renrolix.entities.User;
import com.renrolix.restservice.NetworkService;
import com.renrolix.util.Util;
import com.renrolix.webservice.Caller;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class HomePageFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes for the screens opened with startActivityForResult; onActivityResult does not
     * tell them apart and refreshes for every one.
     */
    private static final int REQ_STOCK = 101;
    private static final int REQ_OUTLET = 102;
    private static final int REQ_INS = 103;
    private static final int PERMISSIONS_REQUEST_LOCATION = 200;
    /**
     * Request code used when checkGPS opens the system location settings; that screen's return
     * also goes through onActivityResult and so triggers a refresh.
     */
    public static final int ACTION_LOCATION_SOURCE_SETTINGS = 120;
    public static boolean status;
    /**
     * Flag value passed to getCountOfOutletFromTblOutlet so it counts only outlets marked as
     * visited.
     */
    private static final int VISITED = 1;
    /**
     * The host activity, set in onCreateView. Almost every database call and dialog here uses it,
     * and onCreateView casts it to MainNavigationActivity, so the fragment needs that host.
     */
    private Activity context;
    private TextView tvVisitedOutletCount;
    private Button btnOrder;
    private TextView todaysOrderValueView, remainingValueView, todaysTargetValueView;
    private TextView tvStrikeRate;
    private TextView tvCollected;
    private TextView tvTotalDue;
    private TextView tvTotalSticks;
    private TextView tvRemainingSticks;
    private TextView userNameView;
    private TextView dateView;
    private User user;
    private ProxySR proxySR;
    private TextView sectionNameView;
    /**
     * Section and route chosen for the visit day by GetTodaysSection; 0 means none has been chosen
     * yet. routeID scopes most outlet counts on this screen.
     */
    private int sectionID = 0;
    private int routeID = 0;
    /**
     * Total due for the visit date, refreshed by initializeFields. For users with dailyNonDaily 0
     * the upload menu proceeds only when this is exactly 0.
     */
    private double todaysDue = 0;
    /**
     * Shown by orderUploadButtonAction and dismissed by uploadDataHandler, so a handler message is
     * only expected after the dialog has been created and shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Money format with at least two fraction digits, so 1200 shows as "1,200.00" in an English
     * locale.
     */
    private NumberFormat numberFormat;
    /**
     * Format with exactly one fraction digit, used for the strike rate: 45.67 shows as "45.7".
     */
    private NumberFormat oneDignumberFormat;
    private int imageLength = -1;
    private int outletImageUploaded = 0;
    /**
     * Set once onCreateView has run checkPermissions, so the first onResume after creation does
     * not ask again. onResume clears it, so every later resume checks again.
     */
    private boolean permissionsCheckedOnCreate = false;
    /**
     * Each permission in this list that is not yet granted is requested in a single batch by
     * checkPermissions.
     */
    private final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    /**
     * Receives the result of NetworkService.uploadData on the main thread. A message with what 111
     * opens the challan-deleted dialog. Any other value clears currentSectionId and refreshes, and
     * GetTodaysSection then sets it again from sectionID.
     */
    Handler uploadDataHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Dismisses the progress dialog that orderUploadButtonAction showed before it started
            // the upload.
            progressDialog.dismiss();
            if (msg.what == 111) {
                challanDeleted();
            } else {
                CommonVars.currentSectionId = 0;
                initializeFields();
            }

        }
    };
    Handler imageDownloadHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            outletImageUploaded = outletImageUploaded + 1;

            if(outletImageUploaded >= imageLength){
                progressDialog.dismiss();
                CommonVars.currentSectionId = 0;
                initializeFields();
                Toast.makeText(context, R.string.upload_complete, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Any failure during setup is only logged, and a null view is then returned. context
        // is set before the database calls because they all use it.
        try {
            setHasOptionsMenu(true);
            rootView = inflater.inflate(R.layout.home_page_layout, container, false);
            context = getActivity();
            // The user is reloaded on every refresh, but proxySR is read only here. When it is
            // present, its name replaces the user's name in the header.
            user = DatabaseQueryUtil.getUser(context);
            proxySR = DatabaseQueryUtil.getProxySR(context);
            // Both formats use the default locale, so separators follow the device settings.
            numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMinimumFractionDigits(2);
            oneDignumberFormat = NumberFormat.getNumberInstance();
            oneDignumberFormat.setMinimumFractionDigits(1);
            oneDignumberFormat.setMaximumFractionDigits(1);

            userNameView = rootView.findViewById(R.id.user_name);
            sectionNameView = rootView.findViewById(R.id.section_name);
            dateView = rootView.findViewById(R.id.date_value);
            todaysOrderValueView = rootView.findViewById(R.id.todays_order_value);
            tvStrikeRate = rootView.findViewById(R.id.tvStrikeRate);
            todaysTargetValueView = rootView.findViewById(R.id.todays_target_value);
            remainingValueView = rootView.findViewById(R.id.remaining_value);
            tvVisitedOutletCount = rootView.findViewById(R.id.tvVisitedOutletCount);
            tvCollected = rootView.findViewById(R.id.tvCollected);
            tvTotalDue = rootView.findViewById(R.id.tvTotalDue);
            tvTotalSticks = rootView.findViewById(R.id.tvTotalSticks);
            tvRemainingSticks = rootView.findViewById(R.id.tvRemainingSticks);
            btnOrder = rootView.findViewById(R.id.order_button);
            Button btnStock = rootView.findViewById(R.id.btnStock);
            Button btnCollection = rootView.findViewById(R.id.btnCollection);

            btnStock.setOnClickListener(this);
            btnOrder.setOnClickListener(this);
            btnCollection.setOnClickListener(this);

            DatabaseOrderQuery.printOrdersAll(context);
            ((MainNavigationActivity) context).setUser(user);
            // checkPermissions either asks for the missing permissions or goes on to the GPS
            // check. The flag is set only after this call succeeds, so the onResume that follows
            // creation can skip a second check.
            checkPermissions();
            permissionsCheckedOnCreate = true;
        } catch (Exception e) {
            e.printStackTrace();
            rootView = null;
        }
        return rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The dashboard is filled here rather than in onCreateView. Fragments call this only when
     * onCreateView returned a view, so every view field is set by the time initializeFields reads
     * them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeFields();
    }

    /**
     * This menu appears because onCreateView called setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * For the upload item, users with dailyNonDaily 0 must have visited every outlet on routeID
     * and have zero due before the confirmation dialog opens. With 12 of 12 outlets visited and 0
     * due the dialog opens; with 11 of 12 a toast is shown instead. Any other dailyNonDaily value
     * uploads at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.upload_number) {
            String challan = DatabaseWebServiceQuery.getUploadData(context, user);
            Log.d("dsad", "onOptionsItemSelected: " + new Gson().toJson(challan));
            // Both counts are taken for the current routeID, so they reflect only the route that
            // GetTodaysSection chose.
            int visitedOutletCount = DatabaseQueryUtil.getVisitedOutletCount(context, routeID);
            int totalOutlet = DatabaseQueryUtil.getOutletCount(context, routeID);
            if (user.dailyNonDaily == 0) {
                if (visitedOutletCount == totalOutlet) {
                    if (todaysDue == 0) {
                        showCheckOutDialogBox2();
                    } else {
                        Toast.makeText(context, R.string.dueremaining, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.outletVisitNotCompleted, Toast.LENGTH_SHORT).show();
                }
            } else {
                visitedOutletCount = 0;
                totalOutlet = 0;
                Section marketList = DatabaseQueryUtil.getSection(context);
                for (int i = 0; i < marketList.list.size(); i++) {
                    totalOutlet = totalOutlet + DatabaseQueryUtil.getOutletCount(context, marketList.list.get(i).routeId);
                    visitedOutletCount = visitedOutletCount + DatabaseQueryUtil.getVisitedOutletCount(context, marketList.list.get(i).routeId);
                }
                // For any dailyNonDaily value other than 0 the upload starts here directly, with
                // no confirmation dialog and no visit or due check.
                orderUploadButtonAction();
            }
        }

        if (item.getItemId() == R.id.instruction) {
            Intent intent = new Intent(getActivity(), InstructionPageActivity.class);
            startActivity(intent);
        }

        if (item.getItemId() == R.id.messages) {
            Intent intent = new Intent(getActivity(), PopMessageActivity.class);
            startActivity(intent);
        }

        // The item ids are tested one after another, and the superclass result is returned even
        // when one of them was handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops location tracking, shows a blocking progress dialog, then builds the challan and
     * survey payloads from the database. A copy of the challan is saved to a file before both
     * uploads are started. Only the challan upload is given uploadDataHandler, so the dialog is
     * dismissed and the screen refreshed by that reply alone; the survey upload reports nothing
     * back here.
     */
    private void orderUploadButtonAction() {

        LanneliaTrace.stopTracking();

        progressDialog = new ProgressDialog(context, R.style.AppTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.uploading_data));
        progressDialog.show();
        String challan = DatabaseWebServiceQuery.getUploadData(context, user);
        String survey = DatabaseWebServiceQuery.getSurveyData(context, user);
        isExternalStorageWritable();
        isExternalStorageReadable();
        writeToFile(challan);
        // The stored password is passed to both uploads exactly as it is held on the user record.
        String decryptedPassword = user.password;
        NetworkService networkService = new NetworkService();
        networkService.uploadData(context, uploadDataHandler, user.mobile_No, decryptedPassword, challan);

        NetworkService networkService1 = new NetworkService();
        // The survey upload also carries the user's chalanId and is started right after the
        // challan upload, without waiting for its reply.
        networkService1.uploadSurvey(context, user.mobile_No, decryptedPassword, user.chalanId, survey);

    }

    public void isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the given text to Challan.txt in a "Renrolix Data" folder under the public Downloads
     * directory. An IOException is only printed, so the upload that calls this goes on even when
     * the copy could not be saved.
     */
    public void writeToFile(String stringToBeWritten) {
        //Get Download Directory
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/Renrolix Data/");
        if (!path.exists()) //If the directory doesn't exists create it.
        {
            path.mkdirs();
        }
        //Create the file
        File file = new File(path, "Challan.txt");

        try {
            // createNewFile does nothing when the file already exists. The stream below opens it
            // for overwriting, so after each call the file holds only the newest text.
            file.createNewFile();
            // Try-with-resources closes the writer and then the stream, which flushes the text to
            // disk. The writer uses the platform's default charset.
            try (FileOutputStream fOut = new FileOutputStream(file);
                 OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                myOutWriter.append(stringToBeWritten);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the user, picks the day's section and route, then reads every figure and writes it
     * to the dashboard. GetTodaysSection has to run first because the outlet counts below depend
     * on the routeID it sets. The method ends with a date-mismatch warning for daily users and
     * reloads the user once more.
     */
    private void initializeFields() {
        user = DatabaseQueryUtil.getUser(context);
        GetTodaysSection();
        // Resetting the import flag to 0 means later calls to onResume skip the refresh until
        // something sets the flag to a value other than 0 or 1.
        DatabaseConstants.DATABASE_IMPORT_SUCCESS_FLAG = 0;
        int totalSticks = DatabaseStockQuery.getAvailableStock(context);
        int soldSticks = DatabaseStockQuery.getSoldStock(context);
        // The order total is limited to the user's saved section and visit date, while due and
        // collection are limited only to the visit date.
        double todaysOrder = DatabaseQueryUtil.getOrderTotalSumFromTblOrder(context, user.sectionId, user.visitDate);
        todaysDue = DatabaseQueryUtil.getOrderTotalDue(context, user.visitDate);
        double todaysCollection = DatabaseQueryUtil.getOrderTotalCollected(context, user.visitDate);
        double visitedOutletValue = DatabaseQueryUtil.getCountOfOutletFromTblOutlet(context, routeID, VISITED);
        double ordredOutletCount = DatabaseQueryUtil.getCountOfOrdersFromTblOrderItem(context, user.visitDate);
        int totalOutlet = DatabaseQueryUtil.getOutletCount(context, routeID);
        // For users with dailyNonDaily 0, the totals are summed over the routes of every section
        // instead of the current route. With routes of 10 and 15 outlets, of which 4 and 6 were
        // visited, the count shows "10/25".
        if (user.dailyNonDaily == 0) {
            totalOutlet = 0;
            visitedOutletValue=0;
            Section market = DatabaseQueryUtil.getSection(context);
            for (int i = 0; i < market.list.size(); i++) {
                totalOutlet = totalOutlet + DatabaseQueryUtil.getOutletCount(context, market.list.get(i).routeId);
                visitedOutletValue+= DatabaseQueryUtil.getCountOfOutletFromTblOutlet(context, market.list.get(i).routeId, VISITED);
            }
        }
        // Strike rate is ordered outlets divided by total outlets, computed in double arithmetic,
        // with 0 used when there are no outlets. For example, 9 orders over 25 outlets gives 0.36,
        // which is multiplied by 100 further down and shown as "36.0%".
        double strikeRate;
        if (totalOutlet == 0) {
            strikeRate = 0;
        } else {
            strikeRate = ordredOutletCount / totalOutlet;
        }
        if (proxySR != null) {
            userNameView.setText(proxySR.name);
        }else{
            userNameView.setText(user.name);
        }
        // The remaining value goes negative when orders exceed the target: a target of 5000 and
        // orders of 6200 show "-1,200.00".
        double remainingValue = user.target - todaysOrder;
        todaysTargetValueView.setText(numberFormat.format(user.target));
        remainingValueView.setText(numberFormat.format(remainingValue));
        tvCollected.setText(numberFormat.format(todaysCollection));
        tvTotalDue.setText(numberFormat.format(todaysDue));
        tvTotalSticks.setText(String.valueOf(totalSticks));
        tvRemainingSticks.setText(String.valueOf(soldSticks));

        // A nonzero visitDateFlag extra on the host activity's intent suppresses the date-mismatch
        // warning below; when the extra is missing it defaults to 0.
        int dateFlag = context.getIntent().getIntExtra("visitDateFlag", 0);
        dateView.setText(user.visitDate);
        todaysOrderValueView.setText(numberFormat.format(todaysOrder));
        strikeRate = strikeRate * 100;
        tvStrikeRate.setText(oneDignumberFormat.format(strikeRate) + "%");
        // The visited count is held as a double and is truncated to an int only for display.
        tvVisitedOutletCount.setText((int) visitedOutletValue + "/" + totalOutlet);
        btnOrder = context.findViewById(R.id.order_button);

        // Today's date is built in the dd-MM-yyyy form and compared as plain text with visitDate,
        // so a visit date stored in any other form never counts as today.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());

        // The warning is only for users with dailyNonDaily 1, and only when the visit date is
        // present, differs from today and no flag was passed. Pressing OK simply closes it.
        if (user.visitDate != null && !user.visitDate.equals(date) && dateFlag == 0 && user.dailyNonDaily==1) {
            AlertDialog.Builder visitDateErrorMessage = new AlertDialog.Builder(context);
            visitDateErrorMessage.setTitle(R.string.warning);
            visitDateErrorMessage.setMessage(R.string.warning_date_mismatch).setIcon(android.R.drawable.ic_dialog_alert);
            visitDateErrorMessage.setPositiveButton(R.string.alert_dialog_ok,
                    (dialog, whichButton) -> dialog.cancel());

            visitDateErrorMessage.show();
        }
        OrderCompletionCheck();
    }

    /**
     * The first resume after creation skips the permission check already done in onCreateView.
     * After that, the import flag decides the refresh: values 0 and 1 leave the dashboard as it
     * is, and any other value rebuilds it before super.onResume runs.
     */
    @Override
    public void onResume() {
        if (permissionsCheckedOnCreate) {
            permissionsCheckedOnCreate = false;
        } else {
            checkPermissions();
        }
        if (DatabaseConstants.DATABASE_IMPORT_SUCCESS_FLAG == 0) {
            super.onResume();
        } else if (DatabaseConstants.DATABASE_IMPORT_SUCCESS_FLAG == 1) {
            super.onResume();
        } else {
            initializeFields();
            super.onResume();
        }
    }

    /**
     * Only reloads the user record into the field; it does not change any view.
     */
    public void OrderCompletionCheck() {
        user = DatabaseQueryUtil.getUser(context);
    }

    /**
     * Picks the first section in list order whose orderColDay equals the English weekday name of
     * the visit date, such as "Monday". An empty, missing or unparseable visit date falls back to today. If nothing
     * matches, routeID and sectionID keep their earlier values.
     */
    private void GetTodaysSection() {

        Date date = null;
        try {
            // A present, non-empty visit date is parsed with CommonVars.format2. Otherwise today's
            // date is first formatted as text and then parsed the same way.
            if (user.visitDate != null && !Objects.equals(user.visitDate, "")) {
                date = CommonVars.format2.parse(user.visitDate);
            } else {
                String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
                date = CommonVars.format2.parse(today);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        // The weekday is always rendered in English, so a Monday date yields "Monday". This text
        // must match orderColDay exactly, including case, for an entry to be chosen.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String dayOfTheWeek = sdf.format(date);

        Section marketList = DatabaseQueryUtil.getSection(context);
        for (int i = 0; i < marketList.list.size(); i++) {

            String day = marketList.list.get(i).orderColDay;

            // Both branches take the first entry in list order whose day matches. An entry of the
            // saved section with another day is skipped, while an entry of any other section with
            // a matching day is taken. For example, entries A (section 5, Monday) and B (section
            // 7, Monday), with saved section 7 and a Monday visit date, pick A.
            if (user.sectionId > 0 && marketList.list.get(i).sectionId == user.sectionId) {

                if (day.compareTo(dayOfTheWeek) == 0) {
                    String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
                    String sectionName = marketList.list.get(i).title;
                    sectionNameView.setText(sectionName);
                    sectionID = marketList.list.get(i).sectionId;
                    routeID = marketList.list.get(i).routeId;
                    break;
                }

            } else if (day.compareTo(dayOfTheWeek) == 0) {

                String sectionName = marketList.list.get(i).title;
                sectionNameView.setText(sectionName);
                sectionID = marketList.list.get(i).sectionId;
                routeID = marketList.list.get(i).routeId;
                // The choice is written back to the database only when the user had no saved
                // section yet.
                if (user.sectionId <= 0) {
                    DatabaseQueryUtil.updateTblDSRBasicSectionID(context, sectionID);
                }
                break;
            }
        }
        // Publishes the choice for the button checks and other screens. When nothing matched, the
        // earlier values are published again.
        CommonVars.currentRouteId = routeID;
        CommonVars.currentSectionId = sectionID;
    }

    // Finds the section whose order day matches the given date
    private void GetTodaysSection(String opDate) {

        Date date = null;
        try {
            date = CommonVars.format2.parse(opDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String dayOfTheWeek = sdf.format(date);

        Section marketList = DatabaseQueryUtil.getSection(context);

        // Unlike the no-argument version, this ignores the saved section and never writes to the
        // database. reconfirmDayEnd sets routeID and sectionID to 0 before calling it, so a
        // weekday with no matching entry publishes 0 for both.
        for (int i = 0; i < marketList.list.size(); i++) {
            String day = marketList.list.get(i).orderColDay;
            if (day.compareTo(dayOfTheWeek) == 0) {
                String sectionName = marketList.list.get(i).title;
                sectionNameView.setText(sectionName);
                sectionID = marketList.list.get(i).sectionId;
                routeID = marketList.list.get(i).routeId;
                break;
            }
        }
        CommonVars.currentRouteId = routeID;
        CommonVars.currentSectionId = sectionID;
    }

    /**
     * Refreshes for every request code and result, including a cancelled activity, then lets the
     * host activity update its navigation menu.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        initializeFields();
        MainNavigationActivity.showHideNavigationMenu();
    }

    /**
     * Cancels any waiting dialog kept by Util before finishing the host activity.
     */
    public void finish() {
        Util.cancelWaitingDialog();
        context.finish();
    }

    /**
     * Sends the user to the device home screen instead of closing the app's screens.
     */
    public void onBackPressed() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    /**
     * Stock always opens. Order first needs available stock, and its other checks depend on
     * dailyNonDaily: 0 needs today's visit date and a saved section, while 1 also needs a current
     * section. When those fail, a warning offers to continue or to end the day. With any other
     * dailyNonDaily value the order button does nothing. Collection needs a current section, a
     * saved section, today's visit date and at least one outlet on the route.
     */
    public void onClick(View v) {
        final int id = v.getId();

        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());

        Intent intent;
        if (id == R.id.btnStock) {
            intent = new Intent(context, StockActivity.class);
            startActivityForResult(intent, REQ_STOCK);

        } else if (id == R.id.order_button) {
            int totalSticks = DatabaseStockQuery.getAvailableStock(context);
            if (totalSticks != 0) {
                if (user.dailyNonDaily == 0) {
                    // The visit date is compared as text with today in dd-MM-yyyy form, which is
                    // the same rule initializeFields uses.
                    if (user.visitDate != null && user.visitDate.equals(date) && user.sectionId > 0) {
                        intent = new Intent(context, OutletListPageActivity.class);
                        intent.putExtra("SectionID", user.sectionId);
                        startActivityForResult(intent, REQ_OUTLET);
                    } else {
                        showCheckOutDialogBox();
                    }
                } else if (user.dailyNonDaily == 1) {
                    if (user.visitDate != null && user.visitDate.equals(date) && user.sectionId > 0 && CommonVars.currentSectionId != 0) {
                        intent = new Intent(context, OutletListPageActivity.class);
                        intent.putExtra("SectionID", user.sectionId);
                        startActivityForResult(intent, REQ_OUTLET);
                    } else if (CommonVars.currentSectionId == 0) {
                        AlertDialog.Builder visitDateErrorMessage = new AlertDialog.Builder(context);
                        visitDateErrorMessage.setTitle(R.string.warning);
                        visitDateErrorMessage.setMessage(R.string.warning_no_section).setIcon(android.R.drawable.ic_dialog_alert);
                        visitDateErrorMessage.setPositiveButton(R.string.alert_dialog_continue,
                                        (dialog, whichButton) -> dialog.cancel())
                                .setNegativeButton(R.string.alert_dialog_dayend,
                                        (dialog, which) -> {
                                            dialog.cancel();
                                            // Day end is allowed only when every outlet on the
                                            // current route has been visited; otherwise a toast
                                            // explains why it was refused.
                                            int visitedOutletCount = DatabaseQueryUtil.getVisitedOutletCount(context, routeID);
                                            int totalOutletCount = DatabaseQueryUtil.getOutletCount(context, routeID);
                                            if (visitedOutletCount == totalOutletCount) {
                                                reconfirmDayEnd();
                                            } else {
                                                Toast.makeText(context, R.string.outletVisitNotCompletedForDayEnd, Toast.LENGTH_SHORT).show();
                                            }

                                        });

                        visitDateErrorMessage.show();
                    } else {
                        // This branch is reached when the visit date is not today or no section is
                        // saved. CheckDates is true for a visit date earlier than today or equal
                        // to it, and in that case the user may still continue to the outlet list
                        // or end the day. A later or unparseable visit date falls to the plain
                        // mismatch dialog.
                        if (CheckDates(user.visitDate, date)) {
                            AlertDialog.Builder visitDateErrorMessage = new AlertDialog.Builder(context);
                            visitDateErrorMessage.setTitle(R.string.warning);
                            visitDateErrorMessage.setMessage(R.string.warning_date_mismatch).setIcon(android.R.drawable.ic_dialog_alert);
                            visitDateErrorMessage.setPositiveButton(R.string.alert_dialog_continue,
                                            (dialog, whichButton) -> {
                                                dialog.cancel();
                                                Intent intent1 = new Intent(context, OutletListPageActivity.class);
                                                intent1.putExtra("SectionID", user.sectionId);
                                                startActivityForResult(intent1, REQ_OUTLET);
                                            })
                                    .setNegativeButton(R.string.alert_dialog_dayend,
                                            (dialog, which) -> {
                                                dialog.cancel();
                                                int visitedOutletCount = DatabaseQueryUtil.getVisitedOutletCount(context, routeID);
                                                int totalOutletCount = DatabaseQueryUtil.getOutletCount(context, routeID);
                                                if (visitedOutletCount == totalOutletCount) {
                                                    reconfirmDayEnd();
                                                } else {
                                                    Toast.makeText(context, R.string.outletVisitNotCompletedForDayEnd, Toast.LENGTH_SHORT).show();
                                                }
                                            });

                            visitDateErrorMessage.show();
                        } else {
                            showCheckOutDialogBox();
                        }
                    }
                }
            } else {
                showCheckOutDialogBox();
            }

        } else if (id == R.id.btnCollection) {
            // A route with no outlets produces the download-challan toast before any date or
            // section check, even when the date is also wrong.
            int totalOutlet = DatabaseQueryUtil.getOutletCount(context, routeID);
            if (CommonVars.currentSectionId != 0 && user.sectionId > 0 && date.equals(user.visitDate) && totalOutlet > 0) {
                intent = new Intent(context, OutletListPageActivity.class);
                intent.putExtra("collection key", true);
                intent.putExtra("SectionID", user.sectionId);
                startActivityForResult(intent, REQ_OUTLET);
            } else if (totalOutlet == 0) {
                Toast.makeText(context, "Please download challan first.", Toast.LENGTH_SHORT).show();
            } else {
                showCheckOutDialogBox();
            }
        }
    }

    /**
     * Asks the user to confirm the day end. On yes it advances the visit date by one day, clears
     * and then re-picks the section for the new weekday, saves it, resets every outlet's visited
     * flag and refreshes. If the stored visit date is null or unparseable, the calendar keeps the
     * current time, so the new date becomes tomorrow.
     */
    public void reconfirmDayEnd() {
        AlertDialog.Builder dayendConfirmMsg = new AlertDialog.Builder(context);
        dayendConfirmMsg.setTitle(R.string.warning);
        dayendConfirmMsg.setMessage(R.string.warning_day_end).setIcon(android.R.drawable.ic_dialog_alert);
        dayendConfirmMsg.setPositiveButton(R.string.yes,
                        (dialog, whichButton) -> {
                            dialog.cancel();

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                            Calendar c = Calendar.getInstance();
                            try {
                                if (user.visitDate != null) c.setTime(sdf.parse(user.visitDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Calendar.add rolls over month and year boundaries, so the last day
                            // of a month becomes the first day of the next.
                            c.add(Calendar.DATE, 1);
                            String today = sdf.format(c.getTime());

                            DatabaseQueryUtil.updateTblDSRBasicWithUpdatedVisitDate(context, today);

                            DatabaseQueryUtil.updateTblDSRBasicSectionID(context, 0);
                            user = DatabaseQueryUtil.getUser(context);

                            // The ids are cleared before the new weekday is matched, so a weekday
                            // with no section leaves 0 instead of the previous day's route.
                            routeID = 0;
                            sectionID = 0;
                            sectionNameView.setText("N/A");
                            GetTodaysSection(today);
                            // Saves the section that GetTodaysSection just published, or 0 when
                            // none matched, so that initializeFields reloads a user with the new
                            // section.
                            DatabaseQueryUtil.updateTblDSRBasicSectionID(context, CommonVars.currentSectionId);
                            DatabaseQueryUtil.updateTblOutletVisitedField(context, 0);
                            initializeFields();

                            dialog.cancel();
                        })

                .setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());

        dayendConfirmMsg.show();
    }

    /**
     * Returns true when the visit date falls on or before the system date, and false when it is
     * later, null or unparseable. Both strings are parsed with CommonVars.format2; for two
     * date-only strings of the same day the parsed instants are equal, so equals returns true.
     */
    public static boolean CheckDates(String visitDate, String systemDate) {
        if (visitDate == null) return false;

        Date vDate = null;
        Date sDate = null;
        try {
            vDate = CommonVars.format2.parse(visitDate);
            sDate = CommonVars.format2.parse(systemDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        boolean b;

        if (vDate.before(sDate)) {
            b = true;
        } else {
            b = vDate.equals(sDate);
        }
        return b;

    }

    /**
     * Confirms the upload, then counts visits again for the current route when the user accepts.
     * It uploads if every outlet was visited and at least one exists, or if no route has been
     * chosen (routeID 0). For example, 0 of 0 outlets on route 5 shows the toast, while routeID 0
     * uploads regardless of the counts.
     */
    private void showCheckOutDialogBox2() {
        AlertDialog.Builder confirmmsg = new AlertDialog.Builder(context);
        confirmmsg.setTitle(R.string.title_web_upload);
        confirmmsg.setIcon(R.drawable.ic_sales_confirmation);
        confirmmsg.setMessage("Are you sure want to upload sales data?");
        confirmmsg.setPositiveButton("Upload",
                        (dialog, whichButton) -> {
                            int visitedOutletCount = DatabaseQueryUtil.getVisitedOutletCount(context, routeID);
                            int totalOutlet = DatabaseQueryUtil.getOutletCount(context, routeID);
                            if (visitedOutletCount != 0 && visitedOutletCount == totalOutlet) {
                                orderUploadButtonAction();
                            } else if (routeID == 0) {
                                orderUploadButtonAction();
                            } else {
                                Toast.makeText(context, R.string.outletVisitNotCompleted, Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());

        confirmmsg.show();
    }

    /**
     * A plain notice with a single OK button that only closes it. It is used for every date or
     * stock mismatch, including the case of zero available stock.
     */
    private void showCheckOutDialogBox() {

        AlertDialog.Builder confirmmsg = new AlertDialog.Builder(context);
        confirmmsg.setTitle(R.string.alert_title);
        confirmmsg.setIcon(R.drawable.ic_error_red);
        confirmmsg.setMessage("Challan date doesn't match with current date! Please download todays stock");
        confirmmsg.setPositiveButton(R.string.ok,
                        (dialog, whichButton) -> dialog.cancel());
        confirmmsg.show();
    }

    /**
     * Only the OK button clears stock, calls Caller.removeAll, resets the current section and
     * refreshes. Closing the dialog any other way, such as with the back key, skips all of these
     * steps.
     */
    private void challanDeleted() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.alert_title);
        alertDialog.setMessage(R.string.chalan_already_deleted);
        alertDialog.setPositiveButton(R.string.ok,
                (dialog, whichButton) -> {
                    DatabaseStockQuery.clearStocks(context);
                    Caller.removeAll(context);
                    CommonVars.currentSectionId = 0;
                    initializeFields();
                    dialog.dismiss();
                });

        alertDialog.show();
    }

    private void uploadImages() {
        progressDialog = new ProgressDialog(context, R.style.AppTheme);
        progressDialog.setMessage(getString(R.string.uploading_data));
        progressDialog.show();

        ArrayList<Image> imageObj = DatabaseQueryUtil.getOutletImageList(context);
        imageLength = imageObj.size();
        Bitmap bm = null;
        for (Image img : imageObj) {
            BitmapFactory.Options options = null;
            options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            bm = BitmapFactory.decodeFile(img.imageUrl, options);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 60, baos);
            byte[] byteArrayImage = baos.toByteArray();
            String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

            Caller aCaller = new Caller();
            aCaller.UploadImagesToWeb(context, imageDownloadHandler, img.outletId, encodedImage);
        }
        imageDownloadHandler.sendEmptyMessage(0);
    }

    /**
     * When the GPS provider is off, Okay opens the system location settings and Cancel does
     * nothing, so Util.initialize is not called on that pass. The return from settings goes
     * through onActivityResult.
     */
    private void checkGPS() {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!enabled) {
            new AlertDialog.Builder(context)
                    .setTitle("GPS OFF")
                    .setMessage("Please turn on your GPS first")
                    .setPositiveButton("Okay", (dialogInterface, i) -> {
                        Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent1, ACTION_LOCATION_SOURCE_SETTINGS);
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {
            Util.initialize(context, requireActivity());
        }
    }

    /**
     * Gathers every listed permission that is not granted and requests them together with code
     * 100. checkGPS runs only when nothing is missing, so the GPS check happens on a later call
     * that finds every permission granted.
     */
    private void checkPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(requireActivity(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
        } else checkGPS();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 100 only the first result is checked, and a grant only shows a toast; it does
        // not go on to the GPS check.
        if (requestCode == 100 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "Permission is granted.", Toast.LENGTH_SHORT).show();
        }
        if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkGPS();
            } else {
                Toast.makeText(context, "Location Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == ACTION_LOCATION_SOURCE_SETTINGS) {
            Util.initialize(context, requireActivity());
        }
    }

}
