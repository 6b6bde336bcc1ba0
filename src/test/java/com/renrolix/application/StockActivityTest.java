package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.database.ConnectionContext;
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
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The stock screen against the back-office stand-in: day's download, challan QR, manual issue,
 * stock challan print.
 */
@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {
    private static final String MOBILE = "01711000001";
    private Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        BackOfficeServer.startLocal();
    }

    @Before
    public void registeredPhone() throws Exception {
        Field field = ConnectionContext.class.getDeclaredField("connectionContext");
        field.setAccessible(true);
        field.set(null, null);
        app = RuntimeEnvironment.getApplication();
        new NetworkService().GetDSRBasics(app, new Handler(Looper.getMainLooper()), MOBILE, "1234");
        waitFor(() -> MOBILE.equals(DatabaseQueryUtil.getUser(app).mobile_No));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private int count(String sql) {
        Cursor c = ConnectionContext.getInstance(app).Select(sql);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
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
        assertEquals(10, count("SELECT COUNT(*) FROM tblOutlet"));
        assertEquals(5001, count("SELECT chalanId FROM tblDSRBasic"));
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

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        Field socketField = PrintNewFormatActivity.class.getDeclaredField("mmSocket");
        socketField.setAccessible(true);
        socketField.set(null, null);

        PrintNewFormatActivity activity = Robolectric.buildActivity(PrintNewFormatActivity.class, print).setup().get();
        ListView devices = activity.findViewById(R.id.mobile_Device_list);
        assertEquals(1, devices.getAdapter().getCount());
        assertTrue(devices.getAdapter().getItem(0).toString().startsWith("Printer"));
        shadowOf(devices).performItemClick(0);

        waitFor(() -> socketField.get(null) != null);
        InputStream sink = shadowOf((BluetoothSocket) socketField.get(null)).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = sink.read(buffer)) != -1) printed.write(buffer, 0, n);

        byte[] bytes = printed.toByteArray();
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(text, text.startsWith("\u001B@\u001B!\u0001Point Name: Dhaka Central Distribution"));
        assertTrue(text, text.contains("\nAL1------------------------400\n"));
        assertTrue(text.endsWith("\r\r\r"));
        assertFalse(text.contains("\u001Dv0"));
    }
}
