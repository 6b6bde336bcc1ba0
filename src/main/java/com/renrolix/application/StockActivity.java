/*
 * Shows the locally stored stock per SKU and lets the user change issued quantities, download
 * fresh stock from the server, or download stock for a challan ID read from a scanned QR code. A
 * download runs in a set order: confirmation dialog, an optional previous-challan check, the stock
 * request, then a chain started by stockDownloadHandler. That chain removes expired AV files and
 * fetches SKU images, branding messages, brand-communication pictures and AV videos. The
 * progressDialog field is reassigned at each stage and later handlers dismiss whichever dialog it
 * holds at that moment. Back-office pop messages become timed dialogs and repeating alarms, and
 * the stock list can be formatted as a fixed-width text slip for printing.
 */
package com.renrolix.application;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.adapter.StockRecyclerViewAdapter;
import com.renrolix.braodcastreceiver.AlarmReceiver;
import com.renrolix.common.CommonFunction;
import com.renrolix.database.ConnectionContext;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.NewBrandCommunication;
import com.renrolix.entities.POPMessages;
import com.renrolix.entities.SKU;
import com.renrolix.entities.Stock;
import com.renrolix.entities.User;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.restservice.NetworkService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StockActivity extends AppCompatActivity implements StockRecyclerViewAdapter.OnListInteractionListener {
    /**
     * Request code for BarCodeActivity; onActivityResult only parses a challan ID when the result
     * carries this code.
     */
    private static final int QR_RESPONSE_FLAG = 8000;
    private static final String PRIMARY_CHANNEL_ID = "primary_notification_channel";
    private static final int NOTIFICATION_ID = 0;
    private Context context;
    /**
     * Reply to checkIfPreviousChallanProcessed: only a successful reply that says the previous
     * challan is not processed stops the download for a warning; any failed check still goes on to
     * downloadStock.
     */
    Handler checkIFChallanProcessedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if (msg.what == NetworkService.SUCCESS) {
                boolean isProcessed = (boolean) msg.obj;
                if (isProcessed)
                    downloadStock();
                else
                    showPreviousChallanNotProcessedAlert();
            } else
                downloadStock();

        }
    };
    /**
     * Runs on any reply from GetData or GetDataUsingQrCode, whatever msg.what is; it reloads the
     * list and then starts the cleanup and image-download chain.
     */
    Handler stockDownloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            refreshStockListView();
            progressDialog.dismiss();
            Toast.makeText(context, R.string.stock_download_complete, Toast.LENGTH_SHORT).show();
            // Expired AV files are removed before downloadImages, so the modified-AV lists it
            // reads are queried after the deletions.
            deleteDateExpiredAV();
            downloadImages();
        }
    };
    private ArrayList<SKU> stocks;
    private StockRecyclerViewAdapter stocksAdapter;
    private NetworkService networkService;
    private ProgressDialog progressDialog;
    /**
     * Number of image replies imageDownloadHandler waits for; downloadImages sets it together with
     * skuImageLoaded before any request is sent.
     */
    private int skuLength = -1;
    private int skuImageLoaded = 0;
    private ProgressDialog mProgressDialog;
    private NotificationManager mNotificationManager;
    private List<POPMessages> popMessages;
    private AlarmManager alarmManager;
    /**
     * Counts one image reply per message and finishes only when the count reaches skuLength; with
     * no modified SKUs a single empty message gives 1 >= 0, so it finishes at once.
     */
    Handler imageDownloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ++skuImageLoaded;
            if (skuImageLoaded >= skuLength) {
                refreshStockListView();
                // Messages arrive through the main looper after downloadImages has returned, so
                // this dismisses the downloading_image dialog created at the end of that method.
                progressDialog.dismiss();
                Toast.makeText(context, R.string.image_download_complete, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Reply to GetBrandingImage: reads the pop messages saved in the database, shows the first one
     * as a dialog and sets one repeating alarm per message.
     */
    Handler brandImageDownloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            popMessages = DatabaseQueryUtil.getPopMessages(context);
            try {
                // If the list is empty, get(0) throws, and the catch below cancels all
                // notifications instead of showing a dialog.
                showMessage(popMessages.get(0).message, popMessages.get(0).duration);

                for (POPMessages popMessages : popMessages) {
                    Intent notifyIntent = new Intent(context, AlarmReceiver.class);
                    notifyIntent.putExtra("message", popMessages.message);
                    PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(
                            context,
                            NOTIFICATION_ID,
                            notifyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    // Interval is stored in minutes; for example 15 gives 15 * 60000 = 900000 ms,
                    // used both as the delay before the first alarm and as the repeat period.
                    long repeatInterval = popMessages.interval * 60000;
                    long triggerTime = SystemClock.elapsedRealtime() + repeatInterval;
                    if (alarmManager != null) {
                        alarmManager.setInexactRepeating(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                triggerTime,
                                repeatInterval,
                                notifyPendingIntent);
                    }
                }
            } catch (Exception ex) {
                // Any failure while showing the message or scheduling alarms clears every
                // notification this app has posted.
                mNotificationManager.cancelAll();
            }
            // mProgressDialog is the AV video dialog built in downloadNewBrandCommunicationVideos;
            // the completion toast is shown here only while that dialog is not on screen.
            if (!mProgressDialog.isShowing()) {
                Toast.makeText(context, R.string.av_download_completed, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * The list that printStock formats; refreshStockListView replaces it with a fresh query result
     * on every refresh.
     */
    private ArrayList<SKU> newStocks = new ArrayList<>();
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        getSupportActionBar().setHomeButtonEnabled(true);
        context = this;
        user = DatabaseQueryUtil.getUser(this);
        RecyclerView rclStock = findViewById(R.id.rclStock);
        mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        createNotificationChannel();
        stocks = DatabaseStockQuery.getStocks(context);
        // At this point newStocks and stocks are the same list object, which is why
        // refreshStockListView reassigns newStocks before clearing stocks.
        newStocks = stocks;
        stocksAdapter=  new StockRecyclerViewAdapter(stocks, StockActivity.this);
        rclStock.setLayoutManager(new LinearLayoutManager(context));
        rclStock.setAdapter(stocksAdapter);
        networkService = new NetworkService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stock, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both download actions first check connectivity and then ask for confirmation; clearing
        // and downloading only happen from the dialog's Yes button.
        if (id == R.id.actionDownloadStock) {
            CommonFunction cf = new CommonFunction();
            boolean internet = cf.isInternetOn(context);
            if (internet) {
                showConfirmFinalCheckOutDialogBox();
            } else {
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.scanChallan) {
            CommonFunction cf = new CommonFunction();
            boolean internet = cf.isInternetOn(context);
            if (internet) {
                showConfirmFinalCheckOutDialogBoxBeforeScanning();
            } else {
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        } else if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.actionRefreshStock) {
            refreshStockListView();
        } else if (id == R.id.action_stock_print) {

            printStockCommand();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK to the caller on every back press, including the action bar home
        // button.
        setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Shows a non-cancelable spinner and asks the server whether the previous challan was
     * processed; checkIFChallanProcessedHandler receives the answer and dismisses the spinner.
     */
    private void checkIfPreviousChallanProcessed() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.checking_previous_challan));
        progressDialog.show();
        // The stored password is sent as it is. The version string is the version_post resource
        // filled with a ddMMyy rendering of a fixed millisecond value, so it is the same on every
        // call.
        String decryptedPassword = user.password;
        networkService.checkIfChallanProcessed(context, checkIFChallanProcessedHandler, user.mobile_No, decryptedPassword, user.srId, getString(R.string.version_post, new SimpleDateFormat("ddMMyy").format(new Date(1711361779846L) )));
    }

    /**
     * Requests the full stock for the user; stockDownloadHandler receives the reply, which
     * dismisses this spinner and starts the image chain.
     */
    private void downloadStock() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.downloading_data));
        progressDialog.show();
        String decryptedPassword =user.password;
        networkService.GetData(context, stockDownloadHandler, user.mobile_No, decryptedPassword, user.srId,getString(R.string.version_post, new SimpleDateFormat("ddMMyy").format(new Date(1711361779846L) )));
    }

    /**
     * Same as downloadStock, but the request is made for one challan ID taken from a scanned QR
     * code.
     */
    private void downloadStockAfterScan(int challanID) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.downloading_data));
        progressDialog.show();
        String decryptedPassword =user.password;
        networkService.GetDataUsingQrCode(context, stockDownloadHandler,challanID, user.mobile_No, decryptedPassword, user.srId,getString(R.string.version_post, new SimpleDateFormat("ddMMyy").format(new Date(1711361779846L) )));
    }

    /**
     * Deletes downloaded AV files whose EndDate is earlier than the user's visit date, and removes
     * the database row only when the file delete succeeds.
     */
    private void deleteDateExpiredAV() {
        User user = DatabaseQueryUtil.getUser(context);
        List<NewBrandCommunication> newBrandCommunicationList = DatabaseQueryUtil.getAllNewBrandCommunicationAvList(context);
        for (NewBrandCommunication newBrandCommunication : newBrandCommunicationList)

        {
            SimpleDateFormat sdfEndDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ENGLISH);
            SimpleDateFormat visitDate = new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH);
            try {
                // The visit date parses to midnight, so an EndDate later that same day, for
                // example with a time of T18:00:00, compares as later and the file is kept.
                if (visitDate.parse(user.visitDate).compareTo(sdfEndDate.parse(newBrandCommunication.EndDate)) > 0) {
                    File fDelete = new File(newBrandCommunication.StoredLocation);
                    // A file that no longer exists is skipped and its row stays in the database;
                    // an unparsable date skips only that one entry.
                    if (fDelete.exists()) {
                        if (fDelete.delete()) {
                            System.out.println("file Deleted :" + newBrandCommunication.StoredLocation);
                            DatabaseQueryUtil.deleteNewBrandCommunication(context, newBrandCommunication.SKUID);
                        } else {
                            System.out.println("file not Deleted :" + newBrandCommunication.StoredLocation);
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Starts every media download at once: one image request per modified SKU, then branding
     * messages, brand-communication pictures and AV videos, and only after that a new spinner.
     */
    private void downloadImages() {

        Map<Integer, String> skus = DatabaseQueryUtil.getModifiedImageSkuList(context);
        // skuImageLoaded is reset here so that counts left over from an earlier download do not
        // finish this one early.
        skuLength = skus.size();
        skuImageLoaded = 0;
        if (skus.size() > 0) {
            for (Integer skuId : skus.keySet()) {
                networkService.getImage(context, imageDownloadHandler, skuId);
            }
        } else
            imageDownloadHandler.sendEmptyMessage(0);
        // These three calls start their own requests or tasks and do not wait for the image
        // replies above.
        downloadBrandingImage();
        downloadNewBrandCommunicationImageData();
        downloadNewBrandCommunicationVideos();
        // This dialog is assigned to progressDialog last, so imageDownloadHandler dismisses this
        // one rather than the stock-download spinner.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.downloading_image));
        progressDialog.show();

    }

    private void downloadBrandingImage() {
        networkService.GetBrandingImage(user, context, brandImageDownloadHandler);
    }

    /**
     * stocks is cleared and refilled in place, not reassigned, so the same list object passed to
     * the adapter in onCreate holds the new rows when notifyDataSetChanged runs.
     */
    private void refreshStockListView() {
        stocks.clear();
        // newStocks must get the fresh list before stocks.clear() would affect it; while the two
        // still share one object, clearing first would empty both.
        newStocks =  DatabaseStockQuery.getStocks(context);
        stocks.addAll(newStocks);
        stocksAdapter.notifyDataSetChanged();
    }

    @Override
    public void stockItemUpdate(int skuId, Stock stock, int total, int sold) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        if (stock == null) {
            builder.setTitle(getString(R.string.add_stock));
        } else {
            builder.setTitle(getString(R.string.update_stock));
            builder.setMessage(getString(R.string.current_value) + stock.getSkuIssue());
        }
        // Set up the buttons
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.cancel());
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Empty or non-numeric input, including values too large for an int, leaves the stock
        // unchanged and shows a toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            dialog.dismiss();
            String m_Text = input.getText().toString();
            if (TextUtils.isEmpty(m_Text)) {
                Toast.makeText(context, R.string.stock_not_changed, Toast.LENGTH_LONG).show();
            } else {
                int newValue;
                try {
                    newValue = Integer.parseInt(m_Text);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, R.string.stock_not_changed, Toast.LENGTH_LONG).show();
                    return;
                }
                if (stock == null) {
                    DatabaseStockQuery.addStock(context, skuId, newValue, Stock.FLAG_STOCK_MANUAL);
                    refreshStockListView();
                } else {
                    // Lowering is refused with sold_more when it would drop the total below what
                    // was sold. For example, total 50, issue 20, sold 40 and new value 5 gives 50
                    // - 20 + 5 = 35 < 40.
                    if ((newValue < stock.getSkuIssue()) && ((total - stock.getSkuIssue() + newValue) < sold)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(context).setPositiveButton(R.string.ok, null).create();
                        alertDialog.setCancelable(true);
                        alertDialog.setMessage(getString(R.string.sold_more));
                        alertDialog.show();
                    } else if(newValue < stock.getSkuIssue()){
                        AlertDialog alertDialog = new AlertDialog.Builder(context).setPositiveButton(R.string.ok, null).create();
                        alertDialog.setCancelable(true);
                        alertDialog.setMessage(getString(R.string.not_changable));
                        alertDialog.show();
                    } else {
                        // The validated text is stored as typed, and the list is reloaded from the
                        // database to show it.
                        DatabaseStockQuery.updateStockIssue(context, stock.getStockId(), m_Text);
                        Toast.makeText(context, R.string.stock_deleted, Toast.LENGTH_LONG).show();
                        refreshStockListView();
                    }
                }
            }
        });

    }

    /**
     * Lets the user download anyway when the previous challan is still pending; No just closes the
     * dialog without downloading.
     */
    private void showPreviousChallanNotProcessedAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Warning");
        builder.setMessage("Step 2 of Previous challan is not processed, As a result you will not get updated data, Do you wish to continue?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes",
                (dialog, id) -> {
                    dialog.cancel();
                    downloadStock();
                });

        builder.setNegativeButton(
                "No",
                (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Requests one brand-communication picture per modified AV image entry, passing the map key
     * and its value; these requests get no handler, so nothing here counts their replies.
     */
    private void downloadNewBrandCommunicationImageData() {
        Map<Integer, String> skusImage = DatabaseQueryUtil.getModifiedAvImageSkuList(context);
        int newBrandCommunicationImageSize = skusImage.size();
        // With no pictures to fetch, this dismisses whatever progressDialog holds at the time of
        // the call.
        if (newBrandCommunicationImageSize > 0) {
            for (Map.Entry<Integer, String> entry : skusImage.entrySet()) {
                networkService.GetBrandCommunicationPicture(context, entry.getKey(), entry.getValue());
            }
        } else
            progressDialog.dismiss();
    }

    /**
     * Builds the horizontal AV progress dialog first, because brandImageDownloadHandler checks its
     * state even when no videos are downloaded.
     */
    private void downloadNewBrandCommunicationVideos() {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Downloading AV");
        mProgressDialog.setMessage("Please wait, we are downloading your AV files...");
        mProgressDialog.setCancelable(true);
        List<NewBrandCommunication> skusVideos = DatabaseQueryUtil.getModifiedAvVideoSkuList(context);
        int newBrandCommunicationVideoSize = skusVideos.size();
        // Each URL is parsed before the task starts; a malformed one becomes null and DownloadTask
        // skips that entry.
        if (newBrandCommunicationVideoSize > 0) {
            for (NewBrandCommunication newBrandCommunication : skusVideos)
                newBrandCommunication.downloadURL = stringToURL(newBrandCommunication.Url);
            new DownloadTask().execute(skusVideos);
        } else
            Toast.makeText(context, R.string.av_download_completed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Notification channels only exist from Android O on, so older versions skip creating it.
     */
    public void createNotificationChannel() {
        mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Define notification channel on Android Oreo and higher devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel
                    (PRIMARY_CHANNEL_ID,
                            "Stand up notification",
                            NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setDescription("Notifies every 15 minutes to stand up and walk");
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Shows a back-office message whose OK button stays disabled for duration seconds; accepting
     * it removes the head of popMessages and schedules the next one.
     */
    public void showMessage(String message, final int duration) {

        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("Message from Back Office")
                .setMessage(message)
                .setPositiveButton(
                        android.R.string.yes,
                        (dialog1, which) -> {
                            dialog1.dismiss();
                            // This assumes the shown message is still at index 0 of popMessages,
                            // which holds while the dialogs are shown one at a time through this
                            // chain.
                            popMessages.remove(0);
                            if (popMessages.size() > 0) {
                                Handler handler = new Handler();
                                // The next message appears after its own interval in minutes, for
                                // example 2 * 60000 = 120000 ms.
                                handler.postDelayed(() -> showMessage(popMessages.get(0).message, popMessages.get(0).duration), popMessages.get(0).interval * 60000);
                            }
                        })
                .setNegativeButton(android.R.string.no, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            // Duration is in seconds; for example 5 gives a 5000 ms countdown.
            final int AUTO_DISMISS_MILLIS = duration * 1000;

            @Override
            public void onShow(final DialogInterface dialog) {
                final Button defaultButton = ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                final Button negativeButton = ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
                // The negative button is hidden and the dialog is not cancelable, so waiting for
                // OK is the only way to close it.
                negativeButton.setEnabled(false);
                negativeButton.setVisibility(View.GONE);
                defaultButton.setEnabled(false);

                // Enable the OK button only once the message has been shown for its duration
                new CountDownTimer(AUTO_DISMISS_MILLIS, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // The button is only re-enabled if the dialog is still showing when the
                        // countdown ends.
                        if (((android.app.AlertDialog) dialog).isShowing()) {
                            defaultButton.setText("OK");
                            defaultButton.setEnabled(true);
                        }
                    }
                }.start();
            }
        });
        dialog.show();
    }
    /**
     * Allows a fresh download only when nothing is sold yet; if any sold stock exists, the dialog
     * only shows a warning with OK.
     */
    private void showConfirmFinalCheckOutDialogBox() {
        int soldSticks = DatabaseStockQuery.getSoldStock(context);
        android.app.AlertDialog.Builder confirmCheckoutDialog = new android.app.AlertDialog.Builder(context);
        confirmCheckoutDialog.setTitle(R.string.alert_title);
        if (soldSticks > 0) {
            confirmCheckoutDialog.setIcon(R.drawable.ic_error_red);
            confirmCheckoutDialog.setMessage(R.string.StockAlreadyExists);
            confirmCheckoutDialog.setPositiveButton(R.string.ok, null);
        } else {
            confirmCheckoutDialog.setMessage(R.string.StockDownloadMessage);
            confirmCheckoutDialog.setPositiveButton(R.string.yes,
                    (dialog, whichButton) -> {
                        dialog.cancel();
                        // Local stock is cleared before the request, so the refresh right after
                        // the download starts shows an empty list until stockDownloadHandler
                        // reloads it.
                        DatabaseStockQuery.clearStocks(context);
                        downloadStock();
                        refreshStockListView();
                    })
                    .setNegativeButton(R.string.no,
                            (dialog, whichButton) -> {
                                dialog.cancel();
                                onResume();
                            });
        }
        confirmCheckoutDialog.show();
    }
    /**
     * Same sold-stock guard as the download dialog, but on Yes it clears stock and opens the
     * scanner instead of downloading.
     */
    private void showConfirmFinalCheckOutDialogBoxBeforeScanning() {
        int soldSticks = DatabaseStockQuery.getSoldStock(context);
        android.app.AlertDialog.Builder confirmCheckoutDialog = new android.app.AlertDialog.Builder(context);
        confirmCheckoutDialog.setTitle(R.string.alert_title);
        if (soldSticks > 0) {
            confirmCheckoutDialog.setIcon(R.drawable.ic_error_red);
            confirmCheckoutDialog.setMessage(R.string.StockAlreadyExists);
            confirmCheckoutDialog.setPositiveButton(R.string.ok, null);
        } else {
            confirmCheckoutDialog.setMessage(R.string.StockDownloadMessage);
            confirmCheckoutDialog.setPositiveButton(R.string.yes,
                    (dialog, whichButton) -> {
                        dialog.cancel();
                        DatabaseStockQuery.clearStocks(context);
                        Intent intent = new Intent(context, BarCodeActivity.class);
                        startActivityForResult(intent, QR_RESPONSE_FLAG);
                    })
                    .setNegativeButton(R.string.no,
                            (dialog, whichButton) -> {
                                dialog.cancel();
                                onResume();
                            });
        }
        confirmCheckoutDialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == QR_RESPONSE_FLAG) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The scanner must return "QR_RESPONSE" with a numeric challan ID before the
                    // first "~". For example, "123~abc" gives 123. A non-numeric prefix is
                    // rejected with a message.
                    int challanID;
                    try {
                        challanID = Integer.parseInt(data.getStringExtra("QR_RESPONSE").split("~")[0]);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, R.string.qr_code_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    downloadStockAfterScan(challanID);
                    // This refresh runs as soon as the request starts, so it shows the cleared
                    // list; stockDownloadHandler refreshes again when the data arrives.
                    refreshStockListView();
                }
            }
        }
    }

    /**
     * Formats the stock list and passes the text to PrintNewFormatActivity through the printStock
     * extra.
     */
    public void printStockCommand() {
        String msg = printStock();
        Intent intent = new Intent(getApplicationContext(), PrintNewFormatActivity.class);
        intent.putExtra ("printStock", msg);
        startActivity(intent);
    }

    /**
     * Builds a fixed-width slip: a 30-dash rule, one line per SKU padded with dashes to 30
     * characters, another rule, the gross value, blank lines and two signature lines with
     * captions.
     */
    public String printStock(){
        StringBuilder sb = new StringBuilder();

        int fullPageDot = 30;
        int signatureLine = 11;
        int signatureDistance = 8;
        int signatureCaption1Distance = 1;
        int signatureCaption2Distance = 14;

        String separator = "";
        StringBuilder message = new StringBuilder(addSeparator(separator,fullPageDot) + "\n");
        // Each SKU line shows the sum of getSkuIssue over all its stock rows.
        for (SKU item : newStocks) {
            int skuLength = item.ShortName.length();
            int skuStockQty = 0;
            for (int i=0; i< item.getStocks().size();i++){
                skuStockQty += item.getStocks().get(i).getSkuIssue();
            }
            int stockqty = Integer.toString(skuStockQty).length();
            // For example, ShortName ABC and quantity 12 give 30 - (3 + 2) = 25 dashes, so the
            // line is exactly 30 characters; if name and quantity together exceed 30, the count is
            // negative and no dashes are added.
            int dotToadd = fullPageDot - (skuLength + stockqty );
            separator  = addSeparator(separator,dotToadd);
            message.append(item.ShortName).append(separator).append(skuStockQty).append("\n");
            separator = "";
        }
        message.append(addSeparator(separator,fullPageDot)).append("\n");
        // Gross Value comes from user.target with two decimals, using the default locale's decimal
        // separator.
        message.append("Gross Value: ").append(String.format("%.2f", user.target)).append("\n\n\n\n\n");
        message.append(addSeparator(separator,signatureLine));
        message.append(addBlankSpace(separator,signatureDistance));
        message.append(addSeparator(separator,signatureLine)).append("\n");
        message.append(addBlankSpace(separator,signatureCaption1Distance)).append("DI/DM/ASK").append(addBlankSpace(separator,signatureCaption2Distance)).append("SR");

        return message.toString();
    }

    /**
     * Returns the given prefix followed by dotToadd dashes; zero or a negative count returns the
     * prefix unchanged.
     */
    private String addSeparator(String separator, int dotToadd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);
        for (int i=0; i< dotToadd;i++)
            separatorBuilder.append("-");
        separator= separatorBuilder.toString();
        return separator;
    }

    /**
     * Same as addSeparator but appends spaces; every caller passes an empty prefix.
     */
    private String addBlankSpace(String separator, int spaceToadd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);
        for (int i=0; i< spaceToadd;i++)
            separatorBuilder.append(" ");
        separator= separatorBuilder.toString();
        return separator;
    }

    /**
     * Downloads AV videos one after another on a background thread, writes each into the private
     * avDir directory, and then records the stored paths in the database on the main thread.
     */
    private class DownloadTask extends AsyncTask<List<NewBrandCommunication>, Integer, List<NewBrandCommunication>> {
        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected List<NewBrandCommunication> doInBackground(List<NewBrandCommunication>... params) {
            // Only the first list passed to execute is processed.
            List<NewBrandCommunication> newBrandCommunicationList = params[0];
            HttpURLConnection connection = null;
            int i = 0;
            for (NewBrandCommunication newBrandCommunication : newBrandCommunicationList) {
                URL currentURL = newBrandCommunication.downloadURL;
                // Entries whose URL failed to parse are skipped and do not advance the progress
                // count.
                if (currentURL == null) {
                    continue;
                }
                try {
                    connection = (HttpURLConnection) currentURL.openConnection();
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    File directory = getApplicationContext().getDir("avDir", Context.MODE_PRIVATE);
                    File file = new File(directory, newBrandCommunication.FileName);
                    // Canonical paths resolve parts like ".." in FileName, so a name that would
                    // land outside avDir is rejected as an IOException and only that entry is
                    // skipped.
                    if (!isWithinDirectory(directory, file)) {
                        throw new IOException("Invalid file name: " + newBrandCommunication.FileName);
                    }
                    // The path is recorded before the copy, so an entry whose copy fails partway
                    // still keeps this location.
                    newBrandCommunication.StoredLocation = file.getAbsolutePath();
                    OutputStream outputStream = new FileOutputStream(file);
                    try {
                        int read = 0;
                        byte[] bytes = new byte[1024];
                        while ((read = bufferedInputStream.read(bytes)) != -1) {
                            outputStream.write(bytes, 0, read);
                        }
                        outputStream.flush();
                    } finally {
                        try {
                            bufferedInputStream.close();
                        } finally {
                            outputStream.close();
                        }
                    }
                    Integer[] progress = new Integer[1];
                    // i counts only completed files. For example, 2 of 3 done gives (2 / 3) * 100
                    // = 66.67, truncated to 66, so skipped or failed entries keep the bar below
                    // 100.
                    progress[0] = (int) (((float) ++i / newBrandCommunicationList.size()) * 100);
                    publishProgress(progress);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // The same list is returned, with StoredLocation filled in for every entry that got
            // past the directory check.
            return newBrandCommunicationList;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(List<NewBrandCommunication> newBrandCommunicationList) {
            mProgressDialog.dismiss();
            ConnectionContext context1 = ConnectionContext.getInstance(context);
            for (int i = 0; i < newBrandCommunicationList.size(); i++) {
                try {
                    context1.Update("tblNewBrandCommunication", "StoredLocation", new String[]{newBrandCommunicationList.get(i).StoredLocation}, "FileName=? ", new String[]{newBrandCommunicationList.get(i).FileName});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The completion toast is inside the loop, so it is shown once for each entry.
                Toast.makeText(context, R.string.av_download_completed, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The trailing separator stops a sibling directory whose name starts with the same text, such
     * as avDir2, from counting as inside avDir.
     */
    private static boolean isWithinDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns null for a malformed string instead of throwing, and DownloadTask skips entries with
     * a null URL.
     */
    protected URL stringToURL(String urlString) {
        try {
            URL url = new URL(urlString);
            return url;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
