/*
 * Collects a new outlet's details in a form and saves them for upload. onCreate takes the route's
 * outlet from the intent, or a blank Outlet, and fills the channel spinner in the same order as
 * channelList. It also tries a first GPS fix. The camera button stores the returned bitmap as a
 * PNG in the app's files and keeps its file URI in imagePath. save validates the form, inserts the
 * outlet, and records the photo against the new row id.
 */
package com.renrolix.application;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Channel;
import com.renrolix.entities.Image;
import com.renrolix.entities.Outlet;
import com.renrolix.gps.GPSTracker;
import com.renrolix.util.GlobalActivityResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Captures a new outlet on the route of "editable_outlet" (the list's "new outlet" row): name,
 * owner, address, phone, channel, location and a photo. Save writes a row in new_outlet and the
 * photo in images, both sent with the day's upload.
 */
public class NewOutletActivity extends AppCompatActivity {

    /**
     * Created as a field initializer, so the launcher is registered while the activity is being
     * constructed, before it starts.
     */
    private final GlobalActivityResult<Intent, ActivityResult> activityLauncher = GlobalActivityResult.registerActivityForResult(this);
    private Outlet outlet;
    /**
     * The spinner's positions index directly into this list, so the two must keep the same order.
     */
    private ArrayList<Channel> channelList;
    private EditText name, owner, address, phone;
    private Spinner channelSpinner;
    private TextView locationTV;
    private ImageView photo;
    /**
     * Stays "0.0" when no GPS fix has succeeded, and is saved as such.
     */
    private String latitude = "0.0", longitude = "0.0";
    /**
     * Empty means no photo: save then stores null image URLs and writes no image row.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_outlet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.outlets_new_outlet);

        outlet = (Outlet) getIntent().getSerializableExtra("editable_outlet");
        // Only routeID is taken from this outlet when saving, so a blank Outlet supplies its
        // default routeID.
        if (outlet == null) {
            outlet = new Outlet();
        }

        name = findViewById(R.id.new_outlet_name);
        owner = findViewById(R.id.new_outlet_owner);
        address = findViewById(R.id.new_outlet_address);
        phone = findViewById(R.id.new_outlet_phone);
        channelSpinner = findViewById(R.id.new_outlet_channel);
        locationTV = findViewById(R.id.new_outlet_location);
        photo = findViewById(R.id.new_outlet_photo);

        channelList = DatabaseQueryUtil.getChannelList(this);
        ArrayList<String> channelNames = new ArrayList<>();
        // Names are added in list order, so spinner position i names channelList.get(i).
        for (Channel channel : channelList) {
            channelNames.add(channel.name);
        }
        channelSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, channelNames));

        // Tried once when the screen opens; the capture button repeats the attempt and overwrites
        // the values on success.
        captureLocation();
        findViewById(R.id.new_outlet_capture_location).setOnClickListener(v -> captureLocation());
        findViewById(R.id.new_outlet_take_photo).setOnClickListener(v ->
                activityLauncher.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), result -> {
                    // Without EXTRA_OUTPUT the camera returns a small thumbnail bitmap in the
                    // "data" extra. Every link of that chain is checked, so a cancelled capture
                    // changes nothing.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
                        savePhoto((Bitmap) result.getData().getExtras().get("data"));
                    }
                }));
        findViewById(R.id.new_outlet_save).setOnClickListener(v -> save());
    }

    private void captureLocation() {
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            latitude = String.valueOf(gps.getLatitude());
            longitude = String.valueOf(gps.getLongitude());
            locationTV.setText(latitude + ", " + longitude);
        } else {
            Toast.makeText(this, R.string.outlets_no_location, Toast.LENGTH_SHORT).show();
        }
    }

    /** Keeps the camera's picture in the app's files; the upload reads it back by its URI. */
    private void savePhoto(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The millisecond timestamp gives each capture a new file name.
        File file = new File(getFilesDir(), "new_outlet_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // imagePath and the preview change only if the file could be opened without an
            // IOException.
            imagePath = Uri.fromFile(file).toString();
            photo.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean required(EditText field) {
        // Trimmed before checking, so a field of spaces counts as empty and gets the error.
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(getString(R.string.outlets_required));
            return false;
        }
        return true;
    }

    private void save() {
        // The non-short-circuit & runs all three checks, so every empty field shows its error at
        // once; && would stop at the first one.
        boolean valid = required(name) & required(owner) & required(address);
        // With no channels nothing can be picked, so save returns without any message.
        if (!valid || channelList.isEmpty()) {
            return;
        }
        Outlet newOutlet = new Outlet();
        newOutlet.description = name.getText().toString().trim();
        newOutlet.owner = owner.getText().toString().trim();
        newOutlet.address = address.getText().toString().trim();
        newOutlet.contactNo = phone.getText().toString().trim();
        // The spinner position is mapped through channelList to the channel's id.
        newOutlet.channelId = channelList.get(channelSpinner.getSelectedItemPosition()).channelID;
        newOutlet.routeID = outlet.routeID;
        newOutlet.outletLatitude = latitude;
        newOutlet.outletLongitude = longitude;
        // A single-element array holds the photo URI; null when no photo was taken.
        newOutlet.imageUrls = imagePath.isEmpty() ? null : new String[]{imagePath};
        newOutlet.visited = Outlet.YET_TO_VISIT;
        newOutlet.BanglaName = "";
        newOutlet.nationalID = "";

        long id = DatabaseQueryUtil.insertNewOutlet(this, newOutlet);
        // The image row is written only when the insert returned a positive id, which then becomes
        // the image's outletId.
        if (id > 0 && !imagePath.isEmpty()) {
            Image image = new Image();
            image.outletId = (int) id;
            image.imageType = 0;
            image.imageUrl = imagePath;
            DatabaseQueryUtil.addNewImage(this, new Image[]{image});
        }
        Toast.makeText(this, R.string.outlets_saved, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow leaves without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
