package com.renrolix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.renrolix.application.R;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.FreeOrDiscount;
import com.renrolix.entities.GeofencingConfig;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.PackRedemption;
import com.renrolix.entities.PackRedemptionSummary;
import com.renrolix.entities.SKU;
import com.renrolix.entities.TPGiven;
import com.renrolix.entities.TradePromotion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {

    /**
     * True when the text parses as a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String text) {
        if (text == null) return false;
        try {
            new JSONObject(text);
        } catch (JSONException ex) {
            try {
                new JSONArray(text);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /** The device's latest location; its provider reads "Location Off" until the first fix arrives. */
    public static Location currentLocation = new Location("Location Off");
    private static LocationListener locationListener;

    /**
     * Starts (or restarts) location updates from the GPS and network providers into currentLocation,
     * beginning with the last known fix when there is one. Without the location permission nothing
     * starts and currentLocation stays as it is.
     */
    public static void initialize(Context context, FragmentActivity activity) {
        LocationManager locationManager =
                (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return;
        try {
            if (locationListener != null) locationManager.removeUpdates(locationListener);
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    currentLocation = location;
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!locationManager.getAllProviders().contains(provider)) continue;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) currentLocation = last;
                locationManager.requestLocationUpdates(provider, 10000, 0, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** When the current outlet was chosen from the list (ms); the visit records it as check-in time. */
    public static long startTime;

    /**
     * Fills DistanceDeviationCheckIn (checkIn true) or DistanceDeviationCheckOut with the distance
     * in metres between the outlet and the check-in or check-out point, and returns the same config.
     */
    public static GeofencingConfig getDistanceDeviation(GeofencingConfig config, boolean checkIn) {
        float[] result = new float[1];
        if (checkIn) {
            Location.distanceBetween(config.OutletLatitude, config.OutletLongitude,
                    config.CheckInLatitude, config.CheckInLongitude, result);
            config.DistanceDeviationCheckIn = result[0];
        } else {
            Location.distanceBetween(config.OutletLatitude, config.OutletLongitude,
                    config.CheckOutLatitude, config.CheckOutLongitude, result);
            config.DistanceDeviationCheckOut = result[0];
        }
        return config;
    }

    /** Folder of the customers' signature pictures. */
    public static final String SIGNATURE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Signature";

    /** Width of the screen in pixels, for sizing grid cells. */
    public static int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

    private static ProgressDialog waitingDialog;

    /** Shows one "please wait" dialog at a time; cancelWaitingDialog closes it. */
    public static void showWaitingDialog(Context context) {
        cancelWaitingDialog();
        waitingDialog = new ProgressDialog(context);
        waitingDialog.setMessage(context.getString(R.string.please_wait));
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    public static void cancelWaitingDialog() {
        if (waitingDialog != null) {
            try {
                waitingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            waitingDialog = null;
        }
    }

    /** A message with an OK button. */
    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.cancel())
                .show();
    }

    public static void showAlert(Context context, int messageId) {
        showAlert(context, context.getString(messageId));
    }

    /** Whether tblOutletEdit still asks for one of the outlet's editable properties. */
    public static boolean IsOutletEditRequired(Context context, int outletId) {
        List<String> properties = DatabaseQueryUtil.GetOutletWiseEditProperties(context, outletId);
        String[] editable = {Outlet.NAME, Outlet.CONTACT_NO, Outlet.ADDRESS,
                Outlet.NID, Outlet.SE, Outlet.CP, Outlet.LTP,
                Outlet.CHANNEL, Outlet.OWNER_NAME, Outlet.PHOTO,
                Outlet.LOCATION};
        for (String property : editable) {
            if (properties.contains(property)) return true;
        }
        return false;
    }

    /** The picture at a content/file URI or a plain file path; null when it can't be read. */
    public static Bitmap ImageUriPathBitmap(Context context, String path) {
        if (path == null || path.isEmpty()) return null;
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The rotation in degrees recorded in the photo's EXIF orientation. */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            if (in == null) return 0;
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The bitmap turned by the given degrees; null stays null. */
    public static Bitmap rotateImage(Bitmap source, int angle) {
        if (source == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** The pack redemption worked out for the current visit; PROfferSelectionActivity adds the givens. */
    public static FreeOrDiscount freeOrDiscountPackRedemption = new FreeOrDiscount();
    /** The pack-redemption offers open to the current outlet, their SKUs carrying the empty packs collected. */
    public static ArrayList<TradePromotion> packRedemptionEligibleList = new ArrayList<>();
    /** One row per SKU whose empty packs were collected, ready for tblPackRedemption. */
    public static ArrayList<PackRedemption> packRedemptionList = new ArrayList<>();
    /** The pack-redemption bonuses already given with the order being edited. */
    public static ArrayList<TPGiven> previousPrGivens = new ArrayList<>();

    /**
     * Fills packRedemptionEligibleList with the outlet's pack-redemption offers when the order has
     * items, each SKU starting from the empty packs saved for the outlet earlier.
     */
    public static void checkPackRedemptionEligibility(Context context, Outlet outlet,
                                                      ArrayList<OrderItem> orderItems) {
        packRedemptionEligibleList = new ArrayList<>();
        if (orderItems == null || orderItems.isEmpty()) {
            return;
        }
        ArrayList<PackRedemption> saved = DatabasePromotionQuery.getPackRedemptionByOutlet(context, outlet.outletId);
        for (TradePromotion tradePromotion : DatabasePromotionQuery.getPackRedemptionOffers(context, outlet.channelId, outlet.outletId)) {
            for (SKU sku : tradePromotion.skus) {
                for (PackRedemption packRedemption : saved) {
                    if (packRedemption.tpId == tradePromotion.id && packRedemption.skuId == sku.skuId) {
                        sku.emptyPack = packRedemption.packQty;
                    }
                }
            }
            packRedemptionEligibleList.add(tradePromotion);
        }
    }

    /**
     * True when one of the eligible pack-redemption offers is cumulative.
     */
    public static boolean checkIfCumulativeTPAvailable() {
        for (TradePromotion tradePromotion : packRedemptionEligibleList) {
            if (tradePromotion.isCumulative) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one eligible offer may still be collected at this outlet (its summary
     * status is not disqualified), i.e. the collection screen has something to show.
     */
    public static boolean checkPRCollectedShow(Context context, int outletID) {
        for (TradePromotion tradePromotion : packRedemptionEligibleList) {
            if (DatabasePromotionQuery.checkPRCollectedStatus(context, tradePromotion, outletID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the empty packs collected (packs × pieces per carton) of the summary's product, an
     * SKU at level 1 or a brand at level 2, reach its empty-pack target.
     */
    public static boolean checkIfEmptyPackTargetAchieved(ArrayList<SKU> skus,
                                                         PackRedemptionSummary packRedemptionSummary) {
        int collected = 0;
        for (SKU sku : skus) {
            int productID = packRedemptionSummary.ProductLevel == PackRedemptionSummary.ProductLevelBrand ? sku.brandId : sku.skuId;
            if (productID == packRedemptionSummary.ProductID) {
                collected += sku.emptyPack * sku.pcsPerCtn;
            }
        }
        return collected >= packRedemptionSummary.EmptyPackTarget;
    }

    /**
     * Rebuilds packRedemptionList from the empty packs entered on the eligible offers; a row is
     * marked given when a bonus of its offer was chosen.
     */
    public static void generatePackRedemptionList(int outletID) {
        packRedemptionList = new ArrayList<>();
        for (TradePromotion tradePromotion : packRedemptionEligibleList) {
            TPGiven given = null;
            for (TPGiven tpGiven : freeOrDiscountPackRedemption.tpGiven) {
                if (tpGiven.tpId == tradePromotion.id) {
                    given = tpGiven;
                    break;
                }
            }
            for (SKU sku : tradePromotion.skus) {
                if (sku.emptyPack > 0) {
                    PackRedemption packRedemption = new PackRedemption();
                    packRedemption.skuId = sku.skuId;
                    packRedemption.tpId = tradePromotion.id;
                    packRedemption.tpName = tradePromotion.name;
                    packRedemption.skuName = sku.title;
                    packRedemption.skuShortName = sku.ShortName;
                    packRedemption.customText = tradePromotion.customText;
                    packRedemption.slabId = given != null ? given.slabId : 0;
                    packRedemption.isPrGiven = given != null ? 1 : 0;
                    packRedemption.packQty = sku.emptyPack;
                    packRedemption.outletID = outletID;
                    packRedemptionList.add(packRedemption);
                }
            }
        }
    }

    /**
     * Loads into previousPrGivens the pack-redemption bonuses saved with the order.
     */
    public static void generatePreviousPackRedemptionList(Context context, int orderNo, int outletID) {
        previousPrGivens = DatabasePromotionQuery.getPRGivenOfOrder(context, orderNo, outletID);
    }

    /**
     * The order line of the SKU, or an empty line (no pieces, no total) when the SKU is not
     * ordered.
     */
    public OrderItem getOrderTotalBySkuId(int skuId, ArrayList<OrderItem> orderList) {
        if (orderList != null) {
            for (OrderItem orderItem : orderList) {
                if (orderItem.SKUID == skuId) {
                    return orderItem;
                }
            }
        }
        OrderItem empty = new OrderItem();
        empty.SKUID = skuId;
        return empty;
    }

    /**
     * A TLP timeline date ("yyyy-MM-dd", optionally followed by a time) shown as "dd MMM yyyy";
     * any other text is shown as it is.
     */
    public static String formatTLPPerformanceDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date.trim());
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    private static final String MSD_PREFERENCES = "MonthlySummaryPreferences";
    private static final String MSD_LAST_UPDATED_TIME = "MSDLastUpdatedTime";

    /** When the monthly summary was last synced, "" before the first sync. */
    public static String getMSDLastUpdatedTime(Context context) {
        return context.getSharedPreferences(MSD_PREFERENCES, Context.MODE_PRIVATE)
                .getString(MSD_LAST_UPDATED_TIME, "");
    }

    /** Stamps the monthly summary's sync with the current time. */
    public static void setMSDLastUpdatedTime(Context context) {
        String now = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
        context.getSharedPreferences(MSD_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(MSD_LAST_UPDATED_TIME, now).apply();
    }
}
