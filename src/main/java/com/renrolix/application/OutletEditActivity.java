/*
 * Screen for creating a new outlet, or editing one passed in the intent, and saving it to the
 * local database. onCreate loads channels, segments, surroundings and consumer profiles from
 * DatabaseQueryUtil into spinners and grids. In edit mode it fills the fields from the outlet and
 * enables only the properties in that outlet's edit list; per-property flags then decide which
 * checks onClick runs. Saving copies the form into currentOutlet, inserts or updates it, stores
 * the photo against the returned id, then finishes or first opens the disclaimer signature screen.
 * Location comes from the last known fix, then from provider updates that run between onResume and
 * onPause or for 30 s.
 */
package com.renrolix.application;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.renrolix.adapter.SurroundingEnvironmentAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Channel;
import com.renrolix.entities.Disclaimer;
import com.renrolix.entities.Image;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.SurroundingEnvironment;
import com.renrolix.util.ExpandableHeightGridView;
import com.renrolix.util.GlobalActivityResult;
import com.renrolix.util.Util;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OutletEditActivity extends AppCompatActivity
    implements View.OnClickListener {

  /**
   * Intent extra key. When present, its Serializable Outlet is edited; when absent, a new outlet
   * is created.
   */
  public static final String KEY_EDITABLE_OUTLET = "editable_outlet";

  /**
   * Set by the channel spinner, or from the outlet in edit mode.
   */
  private int channelId;
  /**
   * Only initializeForEditMode assigns this, so a new outlet is saved with routeID 0.
   */
  private int routeId;
  /**
   * Item id of the chosen segment. 0 means none, matching the spinner placeholder.
   */
  private int segmentId;
  private Context context;
  private Button btnSave, takeImage, getLocation;
  private ExpandableHeightGridView gView1, gView2;
  private ImageView mImageView;
  private Disclaimer disclaimer;
  /**
   * Time of the last accepted shop-closed tap, used for a 1000 ms debounce.
   */
  private long mLastClickTime = 0;

  private TextView tvLocation;

  /**
   * Shared by the storage and the location permission requests.
   */
  private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
  private LocationManager locationManager;
  /**
   * Best fix so far. The listener replaces it only with a more accurate one.
   */
  private Location location;

  private AlertDialog imageSourceDialog;
  private EditText description, owner, address, contact, nationalID;

  private ArrayList<Channel> channelList;
  private final ArrayList<String> channelListArray = new ArrayList<>();
  private ArrayList<SurroundingEnvironment> surroundingList, customerProfileList;
  private final ArrayList<String> segmentListArray = new ArrayList<>();
  private final ArrayList<SurroundingEnvironment> segmentList = new ArrayList<>();

  private Spinner spnChannelId, spnSegments;

  /**
   * Content uri the camera writes to, or the uri returned by the picker.
   */
  private Uri mImageCaptureUri;
  /**
   * Empty means no photo. The save then stores null imageUrls and skips the image record. When
   * takeImageEdit is set, an empty path blocks the save.
   */
  private String imagePath = "";
  /**
   * 0 means no fix yet. The getLocation button treats either coordinate being 0 as still waiting.
   */
  private double latitude = 0, longitude = 0;
  /**
   * Id returned by the insert or update on save. Only a positive value leads to the image record
   * being written.
   */
  private long insertedOutletID = 0;

  /**
   * Stays null unless the editable-outlet extra was given. initializeForEditMode reads its first
   * entry.
   */
  private ArrayList<Image> imageObj = null;
  /**
   * EditeMode chooses update over insert and enables the channel-name lookup. EditeImage chooses
   * updating the existing image row over adding one.
   */
  private boolean EditeMode = false, EditeImage = false;
  private String channelName = "";

  //  for editmode
  private boolean descriptionEdit = false, contactEdit = false, ownerEdit = false, addressEdit = false,
      nationalIDEdit = false, seEdit = false, cpEdit = false, sgEdit = false,
      takeImageEdit = false, locationEdit = false;
  /**
   * From the SHOW_SHOP_CLOSED extra. It shows the shop-closed button and also gates the disclaimer
   * step after a save.
   */
  private boolean showShopClosed = false;

  //  for take current location
  private final LocationListener locationListener =
          new LocationListener() {
            @Override
            public void onLocationChanged(Location newLocation) {
              // Accuracy is a radius in metres, so smaller is better. With a current fix of 40 m,
              // a new 30 m fix replaces it and a 50 m fix is ignored.
              if (location == null || newLocation.getAccuracy() < location.getAccuracy()) {
                location = newLocation;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                tvLocation.setText(latitude + ", " + longitude);
                // A fix under 25 m ends listening. A 12 m fix stops updates at once, while a 30 m
                // fix keeps them running.
                if (location.getAccuracy() < 25) {
                  locationManager.removeUpdates(locationListener);
                }
              }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onProviderDisabled(String provider) {}
          };

  /**
   * The outlet being edited, or a blank one for a new outlet. onClick writes every form value into
   * it before saving.
   */
  private Outlet currentOutlet;
  /**
   * Edit-property names for this outlet, loaded in onCreate. IsOutletEditRequired reads this copy.
   */
  private List<String> outletEditProperties = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_outlet);

    context = this;

    // Stored images are loaded here so initializeForEditMode can show the first one.
    if (getIntent().hasExtra(KEY_EDITABLE_OUTLET)) {
      currentOutlet = (Outlet) getIntent().getSerializableExtra(KEY_EDITABLE_OUTLET);
      if (currentOutlet != null) {
        EditeMode = true;
      }
      // Set up all image list
      imageObj = DatabaseQueryUtil.getOutletImageList(context, currentOutlet.outletId);
    } else {
      // New outlet: EditeMode stays false, so the save path inserts and runs validate().
      currentOutlet = new Outlet();
    }

    if(getIntent().hasExtra("SHOW_SHOP_CLOSED")){
      showShopClosed = getIntent().getBooleanExtra("SHOW_SHOP_CLOSED", false);
    }

    // Loaded for the current outlet's id. initializeForEditMode reads the list again for its own
    // checks.
    outletEditProperties =
            DatabaseQueryUtil.GetOutletWiseEditProperties(context, currentOutlet.outletId);

    // May be null. The signature screen is only launched when this is non-null and showShopClosed
    // is set.
    disclaimer = DatabaseQueryUtil.getDisclaimerByModuleID(context, Disclaimer.CapturingInfo);

    /* for Channel list spinner */
    channelList = DatabaseQueryUtil.getChannelList(this);
    // Labels are added in channelList order, so a spinner position is also a channelList index. In
    // edit mode, the name of the first channel whose id matches the outlet's is kept, and later
    // used to select it.
    for (int i = 0; i < channelList.size(); i++) {
      channelListArray.add(channelList.get(i).name);
      if (EditeMode) {
        if (channelName.isEmpty() || channelName.equals("")) {
          if (channelList.get(i).channelID == currentOutlet.channelId) {
            channelName = channelList.get(i).name;
          }
        }
      }
    }
    ArrayAdapter<String> channelListAdapter =
        new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, channelListArray);
    spnChannelId = (Spinner) findViewById(R.id.spnChannelId);
    spnChannelId.setAdapter(channelListAdapter);
    spnChannelId.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          // Position indexes channelList directly, since both lists share order.
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            channelId = channelList.get(position).channelID;
          }

          public void onNothingSelected(AdapterView<?> parent) {}
        });

    // The placeholder at index 0 has itemID 0, which keeps spinner positions equal to segmentList
    // indices. Position 0 means no segment chosen.
    segmentList.add(
        new SurroundingEnvironment(
            "-- Select Long-Term Partnership Program --",
            "-- Select Long-Term Partnership Program --",
            0));
    // Real segments follow the placeholder, so spinner position 1 is segmentList index 1.
    segmentList.addAll(DatabaseQueryUtil.getSEList(context, 3));
    // Labels are only added when at least one real segment exists. With none, the spinner shows
    // nothing, not even the placeholder.
    if (segmentList.size() > 1) {
      for (int i = 0; i < segmentList.size(); i++) {
        SurroundingEnvironment surroundingEnvironment = segmentList.get(i);
        segmentListArray.add(surroundingEnvironment.name);
      }
    }
    ArrayAdapter<String> segmentsListAdapter =
        new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, segmentListArray);
    spnSegments = (Spinner) findViewById(R.id.spnSegments);
    spnSegments.setAdapter(segmentsListAdapter);
    spnSegments.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A real pick marks that entry checked, but earlier picks stay checked here. onClick
            // resets every flag to match segmentId before saving.
            if (position == 0) {
              segmentId = 0;
            } else {
              segmentId = segmentList.get(position).itemID;
              segmentList.get(position).isChecked = true;
            }
          }

          public void onNothingSelected(AdapterView<?> parent) {}
        });
    // onClick reads the isChecked flags of these same list objects to collect the chosen ids.
    surroundingList = DatabaseQueryUtil.getSEList(context, 1);
    gView1 = findViewById(R.id.gridView1);
    gView1.setAdapter(new SurroundingEnvironmentAdapter(context, surroundingList));
    gView1.setExpanded(true);

    customerProfileList = DatabaseQueryUtil.getSEList(context, 2);
    gView2 = findViewById(R.id.gridView2);
    gView2.setAdapter(new SurroundingEnvironmentAdapter(context, customerProfileList));
    gView2.setExpanded(true);

    description = findViewById(R.id.description);
    owner = findViewById(R.id.owner);
    address = findViewById(R.id.address);
    contact = findViewById(R.id.contact);
    nationalID = findViewById(R.id.nationalID);
    btnSave = findViewById(R.id.btnSave);
    btnSave.setOnClickListener(this);

    Button btnShopClosed = (Button) this.findViewById(R.id.btnShopClosed);
    btnShopClosed.setOnClickListener(this);

    // Shown only when the caller passed SHOW_SHOP_CLOSED as true.
    if (showShopClosed) {
      btnShopClosed.setVisibility(View.VISIBLE);
    } else {
      btnShopClosed.setVisibility(View.GONE);
    }

    takeImage = findViewById(R.id.takeImage);
    takeImage.setOnClickListener(this);

    getLocation = findViewById(R.id.getLocation);
    getLocation.setOnClickListener(this);
    tvLocation = findViewById(R.id.tvLocation);

    mImageView = findViewById(R.id.imageOutlet);
    // Built once and shown again on each permitted takeImage tap.
    createImagePickDialog();

    // Runs after tvLocation is bound, because it writes the last known coordinates into it.
    initializeLocation();

    // Runs after every view and list exists, because it sets text, spinner selections and checked
    // flags on them.
    if (getIntent().hasExtra(KEY_EDITABLE_OUTLET)) {
      initializeForEditMode();
    }
    // On Android 11 and later, without all-files access this opens the settings screen. The
    // activity finishes if access is still missing afterwards.
    isAllStoragePermissionGranted();
  }

  @Override
  public void onClick(View v) {
    // Save path: sync the segment flags, collect checked ids, run the per-property checks, write
    // currentOutlet, persist it, store the photo, then finish or open the disclaimer.
    if (v.getId() == R.id.btnSave) {
      String outletChannelName = "";
      if (channelId == 0) {
        outletChannelName = spnChannelId.getSelectedItem().toString();
      }
      // Leaves exactly one entry checked: the one whose itemID equals segmentId. With segmentId 0
      // only the placeholder matches, and the filter below drops it.
      for (SurroundingEnvironment se : segmentList) {
        se.isChecked = (se.itemID == segmentId);
      }

      ArrayList<Integer> chkSurroundings = new ArrayList<Integer>();
      ArrayList<Integer> chkSegments = new ArrayList<Integer>();
      ArrayList<Integer> chkCprofiles = new ArrayList<Integer>();

      for (SurroundingEnvironment se : surroundingList) if (se.isChecked) chkSurroundings.add(se.itemID);
      for (SurroundingEnvironment se : customerProfileList) if (se.isChecked) chkCprofiles.add(se.itemID);
      for (SurroundingEnvironment se : segmentList)
        if (se.itemID != 0 && se.isChecked) chkSegments.add(se.itemID);

      // These flag-gated checks only apply in edit mode, because only initializeForEditMode sets
      // the flags. A new outlet relies on validate() instead.
      if (descriptionEdit) {
        String description1 = description.getText().toString();
        if (description1.isEmpty()) {
          description.setError(Html.fromHtml("<font color='red'>Enter valid data</font>"));
          Toast.makeText(OutletEditActivity.this, "Outlet name missing", Toast.LENGTH_SHORT).show();
          return;
        }
      }

      if (contactEdit) {
        String contactNo = contact.getText().toString();
        // Only the length is checked. Ten or twelve characters are rejected, and any eleven
        // characters pass.
        if (contactNo.length() != 11) {
          contact.setError(Html.fromHtml("<font color='red'>Enter a valid Mobile No</font>"));
          Toast.makeText(OutletEditActivity.this, "Contact no missing", Toast.LENGTH_SHORT).show();
          return;
        }
      }

      if (ownerEdit) {
        String ownerName = owner.getText().toString();
        if (ownerName.isEmpty()) {
          owner.setError(Html.fromHtml("<font color='red'>Enter valid data</font>"));
          Toast.makeText(OutletEditActivity.this, "Owner name missing", Toast.LENGTH_SHORT).show();
          return;
        }
      }

      if (addressEdit) {
        String addressText = address.getText().toString();
        if (addressText.isEmpty()) {
          address.setError(Html.fromHtml("<font color='red'>Enter valid data</font>"));
          Toast.makeText(OutletEditActivity.this, "Outlet address missing", Toast.LENGTH_SHORT).show();
          return;
        }
      }

      if (nationalIDEdit) {
        String nid = nationalID.getText().toString();
        if (nid.isEmpty()) {
          nationalID.setError(Html.fromHtml("<font color='red'>Enter valid data</font>"));
          Toast.makeText(OutletEditActivity.this, "national ID missing", Toast.LENGTH_SHORT).show();
          return;
        }
      }

      // Counted even when the check is off. When seEdit is set, 1 or 2 are accepted; 0 or 3 stop
      // the save.
      int sizeChkSurroundings = chkSurroundings.size();
      if (seEdit) {
        if (sizeChkSurroundings == 0) {
          Toast.makeText(OutletEditActivity.this, "Please select Surrounding Environment", Toast.LENGTH_SHORT)
                  .show();
          return;
        }
        if (sizeChkSurroundings > 2) {
          Toast.makeText(
                  OutletEditActivity.this,
                  "Please select maximum 2 Surrounding Environment",
                  Toast.LENGTH_SHORT)
              .show();
          return;
        }
      }

      int sizeChkCprofiles = chkCprofiles.size();
      if (cpEdit) {
        if (sizeChkCprofiles == 0) {
          Toast.makeText(OutletEditActivity.this, "Please select consumer profile", Toast.LENGTH_SHORT).show();
          return;
        }
        if (sizeChkCprofiles > 2) {
          Toast.makeText(OutletEditActivity.this, "Please select maximum 2 consumer profile", Toast.LENGTH_SHORT).show();
          return;
        }
      }

      // The placeholder is excluded and one entry is checked at most, so this is 0 or 1.
      int sizechkSegments = chkSegments.size();
      if (sgEdit) {
        if (sizechkSegments == 0) {
          Toast.makeText(OutletEditActivity.this,
                  "Please select Long Term Partnership Program", Toast.LENGTH_SHORT).show();
          return;
        }
      }

      // In edit mode, an image path already stored for the outlet satisfies this check.
      if (takeImageEdit) {
        if (imagePath.equals("")) {
          Toast.makeText(OutletEditActivity.this, "Please take photo", Toast.LENGTH_SHORT).show();
          return;
        }
      }

      // Every field is written whatever the flags say. Disabled fields still hold the values
      // loaded in edit mode.
      String descriptionStr = description.getText().toString();

      currentOutlet.description = descriptionStr;
      currentOutlet.channelId = channelId;
      currentOutlet.routeID = routeId;
      currentOutlet.owner = owner.getText().toString();
      currentOutlet.address = address.getText().toString();
      currentOutlet.contactNo = contact.getText().toString();
      // visited is reset to 0 on every save.
      currentOutlet.visited = 0;
      currentOutlet.imageUrls = (TextUtils.isEmpty(imagePath)) ? null : new String[]{imagePath};
      // Coordinates change only when locationEdit is set. For a new outlet it stays false, so
      // these keep the values the blank Outlet was created with.
      currentOutlet.outletLatitude = ((locationEdit ? Double.toString(latitude) : currentOutlet.outletLatitude));
      currentOutlet.outletLongitude = ((locationEdit ? Double.toString(longitude) : currentOutlet.outletLongitude));
      currentOutlet.nationalID = nationalID.getText().toString();
      currentOutlet.BanglaName = "";
      currentOutlet.sEnvironments = chkSurroundings;
      currentOutlet.cProfiles = chkCprofiles;
      currentOutlet.segments = chkSegments;

      // insertedOutletID is set by the insert or the update call here. The image block below needs
      // it to be positive.
      if (!EditeMode) {
        // Only new outlets go through validate(), which also requires a segment.
        if (!validate()) {
          return;
        }
        insertedOutletID = DatabaseQueryUtil.insertNewOutlet(context, currentOutlet);
      } else {
        insertedOutletID = DatabaseQueryUtil.updateExistingOutlet(context, currentOutlet);
      }

      // The image row is written only when a photo path exists and the insert or update returned a
      // positive id.
      if (!imagePath.equals("") && !imagePath.isEmpty()) {
        if (insertedOutletID > 0) {
          Image image = new Image();
          image.imageType = 0;
          image.imageUrl = imagePath;
          // The id is narrowed from long to int for the image record.
          image.outletId = (int)insertedOutletID;

          //  insert a new image or update the existing one
          if (!EditeImage) {
            DatabaseQueryUtil.addNewImage(context, new Image[]{image});
          } else {
            DatabaseQueryUtil.updateNewImage(context, image);
          }
        }
      }
      // The Bangla disclaimer text is preferred whenever it is non-empty.
      if (disclaimer != null && showShopClosed) {
        Intent intent = new Intent(context, DisclaimerSignatureActivity.class);
        intent.putExtra("OutletID", currentOutlet.outletId);
        if (disclaimer.DisclaimerTextBangla.isEmpty()) {
          intent.putExtra(Disclaimer.KeyDisclaimerText, disclaimer.DisclaimerText);
        } else {
          intent.putExtra(Disclaimer.KeyDisclaimerText, disclaimer.DisclaimerTextBangla);
        }
        intent.putExtra(Disclaimer.KeyModuleID, Disclaimer.CapturingInfo);
        // The outlet is already saved at this point. Only a RESULT_OK from the signature screen
        // finishes with success; otherwise this screen stays open.
        activityLauncher.launch(intent, result -> {
          if (result.getResultCode() == RESULT_OK) {
            Snackbar.make(findViewById(android.R.id.content), R.string.save_database_success,
                    Snackbar.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
          }
        });
      } else {
        Snackbar.make(findViewById(android.R.id.content), R.string.save_database_success,
                Snackbar.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
      }

    } else if (v.getId() == R.id.btnShopClosed) {
      // Taps at 5000 ms and 5600 ms are 600 ms apart, so the second is ignored.
      if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
        return;
      }
      mLastClickTime = SystemClock.elapsedRealtime();
      shopClosed();
    } else if (v.getId() == R.id.takeImage) {
      // A storage grant arriving in onRequestPermissionsResult opens the image source dialog.
      int hasStoragePermission =
              ContextCompat.checkSelfPermission(
                      context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent denial. Both cases show the settings snackbar and still make the request here.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(OutletEditActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          Snackbar.make(
                          takeImage,
                          R.string.prompt_permission_storage,
                          Snackbar.LENGTH_INDEFINITE)
                  .setAction(
                          R.string.action_settings,
                          v1 -> showPermissionsSettings())
                  .show();
          ActivityCompat.requestPermissions(this,
                  new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
          return;
        }
        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
        return;
      } else {
        imageSourceDialog.show();
      }
    } else if (v.getId() == R.id.getLocation) {
      // This only reports the state. The coordinates themselves come from initializeLocation and
      // the listener.
      if (latitude != 0 && longitude != 0) {
        Snackbar.make(v, R.string.location_done, Snackbar.LENGTH_SHORT).show();
      } else {
        Snackbar.make(v, R.string.please_wait, Snackbar.LENGTH_SHORT).show();
      }

    }
  }

  /**
   * Used for new outlets only. A missing segment stops with a toast right away; the three text
   * checks then all run, so every empty field shows its error at once.
   */
  public boolean validate() {
    boolean valid = true;

    if (segmentId == 0) {
      Toast.makeText(OutletEditActivity.this, "Please select a Long term partnership program", Toast.LENGTH_SHORT)
              .show();
      return false;
    }

    String name = description.getText().toString();
    String ownerName = owner.getText().toString();
    String addressText = address.getText().toString();

    if (name.isEmpty()) {
      description.setError(Html.fromHtml("<font color='red'>Enter Outlet Name</font>"));
      valid = false;
    }
    if (ownerName.isEmpty()) {
      owner.setError(Html.fromHtml("<font color='red'>Enter Outlet Owner Name</font>"));
      valid = false;
    }
    if (addressText.isEmpty()) {
      address.setError(Html.fromHtml("<font color='red'>Enter Address</font>"));
      valid = false;
    }
    return valid;
  }

  /**
   * Builds the dialog for picking the outlet image source.
   */
  private void createImagePickDialog() {
    // The list holds a single camera entry, so a tap on it arrives as item 0.
    final String[] items = new String[] {getString(R.string.from_camera)};
    ArrayAdapter<String> adapter =
        new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.select_image);
    builder.setAdapter(adapter, (dialog, item) -> {
      if (item == 0) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The timestamp in the file name keeps each capture separate.
        File file = new File(Environment.getExternalStorageDirectory(),
                "tmp_image_" + System.currentTimeMillis() + ".jpg");

        // The authority must match a FileProvider declared in the app manifest, or getUriForFile
        // throws IllegalArgumentException.
        mImageCaptureUri = FileProvider.getUriForFile(OutletEditActivity.this,
                        "com.renrolix.applicationNew.fileprovider", file);
        try {
          intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
          intent.putExtra("return-data", true);
          // On RESULT_OK, the uri string becomes imagePath. The bitmap is then rotated by the
          // orientation Util reports for it before being shown.
          activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == RESULT_OK) {
              imagePath = mImageCaptureUri.toString();
              Bitmap bm = Util.ImageUriPathBitmap(OutletEditActivity.this, imagePath);

              int rotateBitmap = Util.getCameraPhotoOrientation(this, mImageCaptureUri, imagePath);
              Bitmap bit = Util.rotateImage(bm, rotateBitmap);
              mImageView.setImageBitmap(bit);
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The chooser is closed right after the camera launch, not when the result comes back.
        dialog.cancel();
      } else {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activityLauncher.launch(Intent.createChooser(intent, "Complete action using"), result -> {
          if (result.getResultCode() == RESULT_OK) {
            mImageCaptureUri = result.getData().getData();
            imagePath = getRealPathFromURI(mImageCaptureUri);
            if (imagePath != null) {
              imagePath = mImageCaptureUri.getPath();
              Bitmap bm = BitmapFactory.decodeFile(imagePath);
              mImageView.setImageBitmap(bm);
            }
          }
        });
      }
    });

    imageSourceDialog = builder.create();
  }

  /**
   * Asks for the DATA column of the uri and reads it from the first row. Returns null when the
   * query gives no cursor.
   */
  public String getRealPathFromURI(Uri contentUri) {
    String[] proj = {MediaStore.Images.Media.DATA};
    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
    if (cursor == null) return null;
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
      // promptForPermission uses the same request code, so only a storage grant opens the image
      // source dialog.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
              && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
        imageSourceDialog.show();
      }
    } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Opens this app's system details page in a new task, kept out of recents and history, so that
   * back returns here.
   */
  private void showPermissionsSettings() {
    Intent i = new Intent();
    i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.setData(Uri.parse("package:" + getPackageName()));
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    startActivity(i);
  }

  /**
   * Settings opens the location source settings. Cancel only closes the dialog.
   */
  public void showSettingsAlert() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    alertDialog.setTitle("GPS is settings");
    alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
    alertDialog.setPositiveButton(
            "Settings",
            (dialog, which) -> {
              Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
              startActivity(intent);
            });

    alertDialog.setNegativeButton(
            "Cancel",
            (dialog, which) -> {
              dialog.cancel();
            });

    alertDialog.show();
  }

  /**
   * Steps in order: get the service, check permission, check location is on, then take the last
   * known fix. A failure at any step returns early, and onResume requests live updates later.
   */
  private void initializeLocation() {
    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    if (locationManager == null) {
      Toast.makeText(context, R.string.gps_not_available, Toast.LENGTH_LONG).show();
      return;
    }

    int hasLocationPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
              new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
      return;
    }

    if (!isLocationEnabled(OutletEditActivity.this)) {
      Toast.makeText(context, R.string.enable_gps, Toast.LENGTH_SHORT).show();
      showSettingsAlert();
      return;
    }

    // The fix must be 500 m or better and at most 360000 ms (6 minutes) old.
    this.location = bestLastKnownLocation(500, 360000);

    if (location != null) {
      latitude = location.getLatitude();
      longitude = location.getLongitude();
      tvLocation.setText(latitude + ", " + longitude);
    }
  }

  /**
   * Copies the outlet into the form, marks its saved choices, then enables and flags only the
   * properties its edit list names.
   */
  private void initializeForEditMode() {
    description.setText(currentOutlet.description);
    channelId = currentOutlet.channelId;
    routeId = currentOutlet.routeID;
    owner.setText(currentOutlet.owner);
    address.setText(currentOutlet.address);
    contact.setText(currentOutlet.contactNo);
    nationalID.setText(currentOutlet.nationalID);
    // The stored image is always rotated by a fixed 90 degrees. The camera path instead uses the
    // orientation reported for the file.
    if (imageObj.size() > 0) {
      EditeImage = true;
      imagePath = imageObj.get(0).imageUrl;
      Bitmap bm = Util.ImageUriPathBitmap(OutletEditActivity.this, imagePath);
      Bitmap rotatedBitmap = Util.rotateImage(bm, 90);
      mImageView.setImageBitmap(rotatedBitmap);
    }
    // Selects the channel by the name found in onCreate.
    spnChannelId.setSelection(
        ((ArrayAdapter<String>) spnChannelId.getAdapter()).getPosition(channelName));
    // Marks grid items whose itemID appears in the outlet's saved id lists.
    for (SurroundingEnvironment se : surroundingList) {
      if (currentOutlet.sEnvironments != null && currentOutlet.sEnvironments.size() > 0) {
        if (currentOutlet.sEnvironments.contains(se.itemID)) {
          se.isChecked = true;
        }
      }
    }
    for (SurroundingEnvironment se : customerProfileList) {
      if (currentOutlet.cProfiles != null && currentOutlet.cProfiles.size() > 0) {
        if (currentOutlet.cProfiles.contains(se.itemID)) {
          se.isChecked = true;
        }
      }
    }
    // The index in segmentList is also the spinner position, thanks to the placeholder. If several
    // segments match, the last one stays selected and sets segmentId.
    for (SurroundingEnvironment se : segmentList) {
      if (currentOutlet.segments != null && currentOutlet.segments.size() > 0) {
        if (currentOutlet.segments.contains(se.itemID)) {
          se.isChecked = true;
          segmentId = se.itemID;
          spnSegments.setSelection(segmentList.indexOf(se));
        }
      }
    }
    // Property names must match these exact strings, for example "Long Term Partnership" or "NID".
    List<String> oEditProperties =
            DatabaseQueryUtil.GetOutletWiseEditProperties(context, currentOutlet.outletId);

    if (oEditProperties.size() > 0) {
      description.setEnabled(oEditProperties.contains("Outlet Name"));
      contact.setEnabled(oEditProperties.contains("ContactNo"));
      owner.setEnabled(oEditProperties.contains("Owner Name"));
      address.setEnabled(oEditProperties.contains("Address"));
      nationalID.setEnabled(oEditProperties.contains("NID"));

      spnChannelId.setEnabled(oEditProperties.contains("Channel"));
      spnSegments.setEnabled(oEditProperties.contains("Long Term Partnership"));
      gView1.setEnabled(oEditProperties.contains("Surrounding Environment"));
      gView2.setEnabled(oEditProperties.contains("Consumer Profile"));
      takeImage.setEnabled(oEditProperties.contains("Photo"));
      getLocation.setEnabled(oEditProperties.contains("Location"));

      // Uses the list loaded in onCreate. Save is enabled when any of the eleven known names is
      // present.
      btnSave.setEnabled(IsOutletEditRequired());

      //  bind property value
      descriptionEdit = oEditProperties.contains("Outlet Name");
      contactEdit = oEditProperties.contains("ContactNo");
      ownerEdit = oEditProperties.contains("Owner Name");
      addressEdit = oEditProperties.contains("Address");
      nationalIDEdit = oEditProperties.contains("NID");

      seEdit = oEditProperties.contains("Surrounding Environment");

      cpEdit = oEditProperties.contains("Consumer Profile");
      sgEdit = oEditProperties.contains("Long Term Partnership");
      takeImageEdit = oEditProperties.contains("Photo");
      locationEdit = oEditProperties.contains("Location");

      // Grids that cannot be edited are hidden along with their headings.
      if (!oEditProperties.contains("Consumer Profile")) {
        View consumerProfileTV = findViewById(R.id.consumerProfileTV);
        consumerProfileTV.setVisibility(View.GONE);
        gView2.setVisibility(View.GONE);
      }

      if (!oEditProperties.contains("Surrounding Environment")) {
        View surroundingsTV = findViewById(R.id.surroundingsTV);
        surroundingsTV.setVisibility(View.GONE);
        gView1.setVisibility(View.GONE);
      }

    } else {
      // An empty edit list makes everything read-only, empties both grids and disables save.
      description.setEnabled(false);
      contact.setEnabled(false);
      owner.setEnabled(false);
      address.setEnabled(false);
      nationalID.setEnabled(false);
      spnChannelId.setEnabled(false);
      gView1.setEnabled(false);
      gView1.setAdapter(new SurroundingEnvironmentAdapter(context, new ArrayList<>()));
      gView2.setEnabled(false);
      gView2.setAdapter(new SurroundingEnvironmentAdapter(context, new ArrayList<>()));
      takeImage.setEnabled(false);

      getLocation.setEnabled(false);

      btnSave.setEnabled(false);
    }
  }

  /**
   * From KitKat on, a missing LOCATION_MODE setting leaves locationMode at 0, which equals
   * LOCATION_MODE_OFF, so it counts as disabled. Earlier versions count location as on when any
   * provider is allowed.
   */
  private boolean isLocationEnabled(Context context) {
    int locationMode = 0;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
      } catch (Settings.SettingNotFoundException e) {
        e.printStackTrace();
      }
      return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    } else {
      String locationProviders =
          Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
      return !TextUtils.isEmpty(locationProviders);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    int hasLocationPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
      promptForPermission();
      return;
    }
    if (locationManager == null) {
      return;
    }

    // Updates start when there is no fix, when the fix is worse than 500 m, or when it is older
    // than 120000 ms (2 minutes).
    if (location == null
        || location.getAccuracy() > 500
        || location.getTime() < System.currentTimeMillis() - 120000) {
      // Each provider present is asked for updates every 10000 ms or 10 m, all into the same
      // listener.
      if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
        locationManager.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER, 10000, 10, locationListener);
      }
      if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 10000, 10, locationListener);
      }
      // Updates stop after 30000 ms even without a good fix. Each onResume that gets here creates
      // a single-thread scheduler, which is shut down once its one task has run.
      ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
      scheduler
          .schedule(
              new Runnable() {
                @Override
                public void run() {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                  }
                  // Runs on the scheduler thread 30000 ms later and detaches the listener from
                  // every provider.
                  locationManager.removeUpdates(locationListener);
                }
              },
              30000,
              TimeUnit.MILLISECONDS);
      scheduler.shutdown();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }
    if (locationManager != null) {
      locationManager.removeUpdates(locationListener);
    }
  }

  /**
   * Picks the provider fix with the smallest accuracy radius regardless of age, then rejects it if
   * it breaks either limit. Example: GPS 8 m from 10 minutes ago and network 300 m from 1 minute
   * ago. GPS wins, but 600000 ms exceeds 360000, so the result is null even though the network fix
   * would pass. With no fixes at all, bestAccuracy stays Float.MAX_VALUE and null is returned.
   */
  private Location bestLastKnownLocation(float minAccuracy, long maxAge) {
    Location bestResult = null;
    float bestAccuracy = Float.MAX_VALUE;
    long bestAge = Long.MIN_VALUE;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    List<String> matchingProviders = locationManager.getAllProviders();
    for (String provider : matchingProviders) {
      Location location = locationManager.getLastKnownLocation(provider);
      if (location != null) {
        float accuracy = location.getAccuracy();
        long time = location.getTime();

        if (accuracy < bestAccuracy) {
          bestResult = location;
          bestAccuracy = accuracy;
          bestAge = time;
        }
      }
    }

    if (bestAccuracy > minAccuracy || (System.currentTimeMillis() - bestAge) > maxAge) {
      return null;
    } else {
      return bestResult;
    }
  }

  /**
   * When no rationale is due (before the first request, or after a permanent denial), this shows
   * the settings snackbar instead of requesting. Otherwise it asks again with the shared request
   * code.
   */
  private void promptForPermission() {
    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.ACCESS_FINE_LOCATION)) {
      Snackbar.make(getLocation, R.string.prompt_permission_location,
                      Snackbar.LENGTH_INDEFINITE)
              .setAction(R.string.action_settings, v -> showPermissionsSettings())
              .show();
      return;
    }
    ActivityCompat.requestPermissions(this,
            new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
  }

  /**
   * True if any of the eleven editable property names appears in the list loaded in onCreate.
   */
  private boolean IsOutletEditRequired() {
    return (outletEditProperties.contains("Outlet Name")
            || outletEditProperties.contains("ContactNo")
            || outletEditProperties.contains("Address")
            || outletEditProperties.contains("NID")
            || outletEditProperties.contains("Surrounding Environment")
            || outletEditProperties.contains("Consumer Profile")
            || outletEditProperties.contains("Long Term Partnership")
            || outletEditProperties.contains("Channel")
            || outletEditProperties.contains("Owner Name")
            || outletEditProperties.contains("Photo")
            || outletEditProperties.contains("Location"));
  }

  /**
   * Created in the field initializer, so it exists before onCreate, which launches through it in
   * isAllStoragePermissionGranted.
   */
  protected final GlobalActivityResult<Intent, ActivityResult> activityLauncher =
      GlobalActivityResult.registerActivityForResult(this);

  /**
   * Leaves without saving. The SHOP_CLOSED extra lets the caller tell this RESULT_CANCELED apart
   * from a plain back press.
   */
  public void shopClosed() {
    Intent returnIntent = new Intent();
    returnIntent.putExtra("SHOP_CLOSED", true);
    setResult(RESULT_CANCELED, returnIntent);
    finish();
  }

  /**
   * Below Android 11 nothing happens. On 11 and later, missing all-files access opens its settings
   * page, and when that returns still without access, the activity shows a toast and finishes.
   */
  private void isAllStoragePermissionGranted() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      if (!Environment.isExternalStorageManager()) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        activityLauncher.launch(intent, result -> {
          if (!Environment.isExternalStorageManager()) {
            Toast.makeText(this, "All Storage Permission Denied", Toast.LENGTH_LONG)
                    .show();
            finish();
          }
        });
      }
    }
  }
}
