package com.renrolix.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.renrolix.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.TestSupport;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.restservice.NetworkService;
import com.renrolix.stub.BackOfficeServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;


/**
 * The stock screen against the back-office stand-in: day's download, challan QR, manual issue,
 * stock challan print.
 */
@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {
    private static final String MOBILE = "01711000001";
    private Context app;
    private SQLiteDatabase db;

    @BeforeClass
    public static void startServer() throws Exception {
        BackOfficeServer.startLocal();
    }

    @Before
    public void registeredPhone() throws Exception {
        db = TestSupport.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        new NetworkService().GetDSRBasics(app, new Handler(Looper.getMainLooper()), MOBILE, "1234");
        waitFor(() -> MOBILE.equals(DatabaseQueryUtil.getUser(app).mobile_No));
    }

    private int count(String sql) {
        return TestSupport.count(db, sql);
    }

    private StockActivity openStock() {
        return Robolectric.buildActivity(StockActivity.class, new Intent(app, StockActivity.class)).setup().get();
    }

    private RecyclerView laidOutList(StockActivity stock) {
        RecyclerView list = stock.findViewById(R.id.rclStock);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private String rowText(StockActivity stock, int row, int id) {
        return ((TextView) laidOutList(stock).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Home's stock button, menu download, Yes; waits for the stock, pictures and videos. */
    private StockActivity downloadedStock() throws Exception {
        StockActivity stock = openStock();
        shadowOf(stock).clickMenuItem(R.id.actionDownloadStock);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("SELECT COUNT(*) FROM tblSKUImage") == 6 && count("SELECT COUNT(*) FROM tblBrandingImage") == 1
                && count("SELECT COUNT(*) FROM tblNewBrandCommunication WHERE IFNULL(StoredLocation, '') = ''") == 0);
        return stock;
    }

    @Test
    public void downloadFillsTablesPicturesAndList() throws Exception {
        StockActivity stock = downloadedStock();

        assertEquals(6, count("SELECT COUNT(*) FROM tblStock"));
        // the rep's own sections, one for each weekday, and the outlets of their routes
        assertEquals(7, count("SELECT COUNT(DISTINCT OrderColDay) FROM tblSection WHERE DSRID = 101"));
        assertEquals(7, count("SELECT COUNT(*) FROM tblSection"));
        assertEquals(28, count("SELECT COUNT(*) FROM tblOutlet"));
        assertEquals(5001, count("SELECT chalanId FROM tblDSRBasic"));
        // the proxy rep that registration stored stays
        assertEquals("Proxy SR Jamal", DatabaseQueryUtil.getProxySR(app).name);
        assertTrue(DatabaseQueryUtil.getUser(app).visitDate.matches("\\d\\d-\\d\\d-\\d{4}"));
        assertEquals(3, count("SELECT COUNT(*) FROM tblNewBrandCommunication"));
        // the list shows issued and available per SKU
        assertEquals(6, laidOutList(stock).getAdapter().getItemCount());
        assertEquals("Alpha Regular 20s", rowText(stock, 0, R.id.tvSkuName));
        assertEquals("400", rowText(stock, 0, R.id.tvSkuIssue));
        assertEquals("(+0)", rowText(stock, 0, R.id.tvSkuIssueManual));
        assertEquals("400", rowText(stock, 0, R.id.tvSkuAvail));
        // the POP messages are shown and their alarm set
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void challanQrImportsOnlyTheRepsChallan() throws Exception {
        StockActivity stock = openStock();
        shadowOf(stock).clickMenuItem(R.id.scanChallan);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(stock).getNextStartedActivityForResult().intent;
        assertEquals(BarCodeActivity.class.getName(), scan.getComponent().getClassName());

        // another challan: the server's refusal is shown and nothing imported
        shadowOf(stock).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BarCodeActivity.QR_RESPONSE, "9999~" + MOBILE));
        waitFor(() -> ShadowToast.showedToast("Challan not found for this user"));
        assertEquals(0, count("SELECT COUNT(*) FROM tblStock"));

        shadowOf(stock).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BarCodeActivity.QR_RESPONSE, "5001~" + MOBILE));
        waitFor(() -> count("SELECT COUNT(*) FROM tblStock") == 6);
        waitFor(() -> laidOutList(stock).getAdapter().getItemCount() == 6);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void enterManualIssue(StockActivity stock, String value) {
        laidOutList(stock).getChildAt(0).findViewById(R.id.tvSkuIssueManual).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void manualIssueCanOnlyBeRaised() throws Exception {
        StockActivity stock = downloadedStock();
        enterManualIssue(stock, "10");
        assertEquals(10, count("SELECT skuCount FROM tblStock WHERE skuId = 1 AND flag = 1"));
        assertEquals("(+10)", rowText(stock, 0, R.id.tvSkuIssueManual));
        assertEquals("410", rowText(stock, 0, R.id.tvSkuIssue));

        enterManualIssue(stock, "5");
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals(stock.getString(R.string.not_changable),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertEquals(10, count("SELECT skuCount FROM tblStock WHERE skuId = 1 AND flag = 1"));

        enterManualIssue(stock, "25");
        assertEquals(25, count("SELECT skuCount FROM tblStock WHERE skuId = 1 AND flag = 1"));
        assertEquals("(+25)", rowText(stock, 0, R.id.tvSkuIssueManual));
    }

    @Test
    public void stockPrintReachesThePrinterSocket() throws Exception {
        StockActivity stock = downloadedStock();
        shadowOf(stock).clickMenuItem(R.id.action_stock_print);
        Intent print = shadowOf(stock).getNextStartedActivity();
        assertEquals(PrintNewFormatActivity.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getStringExtra("printStock").contains("AL1"));

        String text = TestSupport.printed(print);
        assertTrue(text, text.startsWith("\u001B@\u001B!\u0001Point Name: Dhaka Central Distribution"));
        assertTrue(text, text.contains("\nAL1------------------------400\n"));
        assertTrue(text.endsWith("\r\r\r"));
        assertFalse(text.contains("\u001Dv0"));
    }

    /** The stock screen's print action on the rep's visit date, with no stock downloaded. */
    private Intent printIntent() {
        db.execSQL("UPDATE tblDSRBasic SET VisitDate = ?", new Object[]{TestSupport.VISIT_DATE});
        StockActivity stock = openStock();
        shadowOf(stock).clickMenuItem(R.id.action_stock_print);
        return shadowOf(stock).getNextStartedActivity();
    }

    @Test
    public void bluetoothTurnedOnFromThePrintScreenListsThePrinter() throws Exception {
        Intent intent = printIntent();
        TestSupport.grantPermissions();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        PrintNewFormatActivity print = Robolectric.buildActivity(PrintNewFormatActivity.class, intent).setup().get();
        ListView devices = print.findViewById(R.id.mobile_Device_list);
        assertEquals(0, devices.getAdapter().getCount());

        // the screen asks to turn Bluetooth on; the user does and the printer is then paired
        Intent enable = shadowOf(print).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(adapter).setEnabled(true);
        TestSupport.pairedPrinter();
        shadowOf(print).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(1, devices.getAdapter().getCount());
        assertTrue(devices.getAdapter().getItem(0).toString().startsWith("Printer"));
    }

    @Test
    public void bluetoothConnectDeniedShowsPermissionDenied() throws Exception {
        Intent intent = printIntent();
        TestSupport.grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // as on a device, the printer's name cannot be read without Bluetooth connect
        shadowOf(TestSupport.pairedPrinter()).setShouldThrowSecurityExceptions(true);
        PrintNewFormatActivity print = Robolectric.buildActivity(PrintNewFormatActivity.class, intent).setup().get();
        String[] asked = shadowOf(print).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT}, asked);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        print.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("Permission is denied."));
    }

    @Test
    public void failedPrintClosesThePrinterSocket() throws Exception {
        Intent intent = printIntent();
        TestSupport.grantPermissions();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice printer = TestSupport.pairedPrinter();
        PrintNewFormatActivity print = Robolectric.buildActivity(PrintNewFormatActivity.class, intent).setup().get();
        // Robolectric gives every device the same socket; an unconnected pipe makes the first write fail
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(new PipedOutputStream());
        shadowOf((ListView) print.findViewById(R.id.mobile_Device_list)).performItemClick(0);

        waitFor(() -> ShadowToast.showedToast(print.getString(R.string.error_printer_status)));
        assertFalse(socket.isConnected());
    }
}
