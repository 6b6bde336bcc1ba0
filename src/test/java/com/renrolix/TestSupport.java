package com.renrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.database.ConnectionContext;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.stub.BackOfficeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

/** What the tests share: a new install's database, the waits, a GPS fix and a paired Bluetooth printer. */
public final class TestSupport {
    /** The visit date of the rep that {@link #freshDatabaseWithRep()} puts in. */
    public static final String VISIT_DATE = "17-12-2026";

    private TestSupport() {
    }

    /** A new install: the database singleton is dropped, so the schema makes a new database. */
    public static SQLiteDatabase freshDatabase() throws Exception {
        Field field = ConnectionContext.class.getDeclaredField("connectionContext");
        field.setAccessible(true);
        field.set(null, null);
        return ConnectionContext.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** A new install with rep 7 on section 1, visiting on {@link #VISIT_DATE}. */
    public static SQLiteDatabase freshDatabaseWithRep() throws Exception {
        SQLiteDatabase db = freshDatabase();
        db.execSQL("INSERT INTO tblDSRBasic (DSRID, SectionID, VisitDate) VALUES (7, 1, ?)", new Object[]{VISIT_DATE});
        return db;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while network and printer threads work, until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    /** The first column of the query's first row. */
    public static double one(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }

    public static int count(SQLiteDatabase db, String sql) {
        return (int) one(db, sql);
    }

    /** The back-office stand-in's last upload of the kind ("order", "sales", "db"...), or null. */
    public static File lastUpload(String kind) {
        File last = null;
        File[] files = BackOfficeServer.uploadsFolder().listFiles((dir, name) -> name.startsWith(kind + "-"));
        for (File file : files == null ? new File[0] : files) {
            if (last == null || number(file) > number(last)) last = file;
        }
        return last;
    }

    /** The stand-in numbers its uploads kind-N... */
    private static long number(File upload) {
        return Long.parseLong(upload.getName().split("[-.]")[1]);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lets the app read the GPS provider, which has a fix at the given point. */
    public static void gpsFixAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Grants what the app asks for at run time, Bluetooth included. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** Pairs a Bluetooth printer with the adapter. */
    public static BluetoothDevice pairedPrinter() {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        return printer;
    }

    /**
     * Pairs a Bluetooth printer, opens the print screen with the app's intent, taps the printer in
     * its list and returns the bytes that reached the printer's socket, as ISO-8859-1 text.
     */
    public static String printed(Intent print) throws Exception {
        grantPermissions();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        pairedPrinter();
        Field socketField = PrintNewFormatActivity.class.getDeclaredField("mmSocket");
        socketField.setAccessible(true);
        socketField.set(null, null);

        PrintNewFormatActivity activity = Robolectric.buildActivity(PrintNewFormatActivity.class, print).setup().get();
        ListView devices = activity.findViewById(R.id.mobile_Device_list);
        assertEquals(1, devices.getAdapter().getCount());
        assertTrue(devices.getAdapter().getItem(0).toString().startsWith("Printer"));
        shadowOf(devices).performItemClick(0);

        waitFor(() -> socketField.get(null) != null);
        // the socket is a pipe that holds a little only: it is read while the print goes on
        InputStream sink = shadowOf((BluetoothSocket) socketField.get(null)).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[256];
            int n;
            try {
                while ((n = sink.read(buffer)) != -1) printed.write(buffer, 0, n);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        reader.start();
        // the print screen closes itself once the socket is flushed and closed
        waitFor(activity::isFinishing);
        reader.join(5000);
        return new String(printed.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
