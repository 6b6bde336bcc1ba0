/*
 * Collects one travel bill from four text fields and two spinners with fixed entries, and checks
 * location permission on each resume. Spinner labels map to id strings held in two maps, and
 * onItemSelected copies the current ids into locationId and transportId. The Save click parses
 * those ids and the text inputs into a new EmployeeBilling before it is checked and stored.
 * Location updates are refreshed only when a LocationManager is set, for up to 30 seconds, and
 * onPause removes the listener.
 */
package com.renrolix.application;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.EmployeeBilling;
import com.renrolix.entities.User;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Travel bill form with location and transport spinners plus start point, end point, distance and
 * amount. Saving validates the input, stores the bill in tblEmployeeBilling, reports success and closes with RESULT_OK.
 */
public class NewEmployeeBillingActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener,View.OnClickListener {

    /**
     * Maps each spinner label to its id; the placeholder label maps to "0", which validate
     * rejects.
     */
    private final HashMap<String, String> locationSpinnerMap;
    private final HashMap<String, String> transportSpinnerMap;
    private Location location;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Button getLocation;
    /**
     * Shown after the permission is granted, but only when it is non-null.
     */
    private AlertDialog imageSourceDialog;

    /**
     * Rebuilt on each Save click; validate reads it, so it must be called only after onClick has
     * filled it.
     */
    private EmployeeBilling eb;
    private EditText startPointET,endpointET,distanceET,billAmountET;
    private String locationId,transportId;
    private Spinner spnLocation,spnTransport;
    /**
     * The same code is matched in onRequestPermissionsResult to tell this request apart from
     * others.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    public NewEmployeeBillingActivity() {
        locationSpinnerMap = new HashMap<>();
        transportSpinnerMap = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_employeebilling);

        Button btnSave=findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        // The form has no location button of its own; the permission prompt anchors on Save.
        getLocation = btnSave;

        startPointET=findViewById(R.id.startpoint);
        endpointET=findViewById(R.id.endpoint);
        distanceET=findViewById(R.id.distance);
        billAmountET=findViewById(R.id.amount);
        spnLocation= findViewById(R.id.spnlocation);
        spnTransport=findViewById(R.id.spnTransport);

        // The array order fixes the spinner positions, and the map gives each label's id, so
        // "ExHQ" at position 2 yields "2". Each label must be spelled the same in both.
        String[] locationSpinnerArray = new String[3];
        locationSpinnerMap.put("Select Location","0");
        locationSpinnerArray[0] = "Select Location";
        locationSpinnerMap.put("HQ","1");
        locationSpinnerArray[1] = "HQ";
        locationSpinnerMap.put("ExHQ","2");
        locationSpinnerArray[2] = "ExHQ";

        ArrayAdapter<String> locationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,locationSpinnerArray);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnLocation.setAdapter(locationAdapter);
        spnLocation.setOnItemSelectedListener(this);

        // Same scheme for transport: "Bus" at position 2 yields "2".
        String[] transportSpinnerArray = new String[3];
        transportSpinnerMap.put("Select Transport","0");
        transportSpinnerArray[0] = "Select Transport";
        transportSpinnerMap.put("Rickshaw","1");
        transportSpinnerArray[1] = "Rickshaw";
        transportSpinnerMap.put("Bus","2");
        transportSpinnerArray[2] = "Bus";

        ArrayAdapter<String> transportAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,transportSpinnerArray);
        transportAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTransport.setAdapter(transportAdapter);
        spnTransport.setOnItemSelectedListener(this);


    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Both spinners share this listener, and it reads both selections every time, so a change
        // to either refreshes both ids. A label missing from the map would give null, which
        // Integer.parseInt in onClick rejects with an exception.
        String locationName = spnLocation.getSelectedItem().toString();
        locationId = locationSpinnerMap.get(locationName);
        String transportName = spnTransport.getSelectedItem().toString();
        transportId =transportSpinnerMap.get(transportName);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }




    /**
     * Runs every check rather than stopping at the first failure, so all errors show together;
     * returns true only when every check passes. Distance is checked only for being empty.
     */
    public boolean validate() {
        boolean valid = true;

        if (eb.startPoint.isEmpty()) {
            startPointET.setError(Html.fromHtml("<font color='red'>Enter Start point</font>"));
            valid = false;
        }
        if (eb.endPoint.isEmpty()) {
            endpointET.setError(Html.fromHtml("<font color='red'>Enter End Point</font>"));
            valid = false;
        }
        if (eb.distance.isEmpty()) {
            distanceET.setError(Html.fromHtml("<font color='red'>Enter Distance</font>"));
            valid = false;
        }
        // Catches a zero or negative entry, and also unparseable input, which onClick has already
        // turned into 0.0.
        if (eb.billingAmount <=0.0) {
            billAmountET.setError(Html.fromHtml("<font color='red'>Enter Valid Amount</font>"));
            valid = false;
        }
        if(eb.locationID <=0){
            // A spinner has no error field of its own, so the selected item's TextView gets the
            // error and red prompt text instead.
            TextView errorText = (TextView) spnLocation.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText(R.string.prompt_valid_location);
            valid = false;
        }
        if(eb.transportID <=0){
            TextView errorText = (TextView) spnTransport.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText(R.string.prompt_valid_location);
            valid = false;
        }
        return valid;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnSave) {

            // The current user supplies employeeID, and the bill date is today in yyyy-MM-dd form
            // with Locale.ENGLISH, so the digits do not depend on the device locale.
            User currentUser=  DatabaseQueryUtil.getUser(NewEmployeeBillingActivity.this);
            eb=new EmployeeBilling();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date today = Calendar.getInstance().getTime();
            eb.billingDate= df.format(today);
            eb.employeeID= currentUser.srId;

            eb.startPoint =  startPointET.getText().toString();
            eb.endPoint = endpointET.getText().toString();
            eb.distance =  distanceET.getText().toString();
            // An empty or malformed amount is left to validate() as an invalid amount
            try {
                eb.billingAmount = Double.parseDouble(billAmountET.getText().toString());
            } catch (NumberFormatException e) {
                eb.billingAmount = 0.0;
            }
            // These ids come from onItemSelected; the placeholder entry parses to 0, which
            // validate then flags.
            eb.locationID = Integer.parseInt(locationId);
            eb.transportID = Integer.parseInt(transportId);
            eb.status=0;


            // Nothing is saved when validation fails, and the field errors stay on screen.
            if (!validate() ) {

                return;
            }
            // The insert happens only after validation; the activity then reports success and
            // closes with RESULT_OK.
            DatabaseQueryUtil.insertEmployeeBilling(NewEmployeeBillingActivity.this, eb);
            Snackbar.make(getCurrentFocus(), R.string.save_database_success, Snackbar.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only this activity's request code is handled here; others go to the superclass.
        if(requestCode == REQUEST_CODE_ASK_PERMISSIONS){

            if(grantResults[0] == PackageManager.PERMISSION_GRANTED && imageSourceDialog != null){

                imageSourceDialog.show();
            }
        }
        else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showPermissionsSettings() {
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On every resume without fine-location permission, the prompt runs and the location
        // refresh is skipped.
        int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if(hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            promptForPermission();
            return;
        }
        // Nothing below runs unless locationManager has been set.
        if (locationManager == null) {
            return;
        }
        // A fix is refreshed when there is none, when it is less accurate than 500 m, or when it
        // is older than 2*60*1000 = 120000 ms; a fix 3 minutes old triggers new requests.
        if (location == null || location.getAccuracy() > 500.0 ||
                location.getTime() < System.currentTimeMillis() - 2 * 60 * 1000) {
            // Each provider is used only if the device has it, with updates at most every 10000 ms
            // or 10 m.
            if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, locationListener);
            }
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, locationListener);
            }
            // A one-shot task removes the listener 30000 ms later, capping the search at 30
            // seconds. Calling shutdown right after schedule still lets that delayed task run
            // under the executor's default policy, and the thread ends afterwards.
            ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
            scheduledExecutorService.schedule(() -> {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                locationManager.removeUpdates(locationListener);
            }, 30000, TimeUnit.MILLISECONDS);
            scheduledExecutorService.shutdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // Stops updates when leaving the screen; both fields are null-checked because either may
        // be unset.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private void promptForPermission() {
        // shouldShowRequestPermissionRationale is false both before any request and after the user
        // declined further prompts. In that case a snackbar anchored on the Save button is shown,
        // and the system dialog is requested only when a rationale is due.
        if(!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)){

            Snackbar.make(getLocation, R.string.prompt_permission_location, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.action_settings, view -> showPermissionsSettings())
                    .show();
            return;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_ASK_PERMISSIONS);
    }

}
