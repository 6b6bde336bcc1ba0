package com.renrolix.util;


public class Util {

    // region database
    // endregion database

    // region login
    /**
     * True when the text parses as a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String text) {
        if (text == null) return false;
        try {
            new org.json.JSONObject(text);
        } catch (org.json.JSONException ex) {
            try {
                new org.json.JSONArray(text);
            } catch (org.json.JSONException ex1) {
                return false;
            }
        }
        return true;
    }
    // endregion login

    // region home
    /** The device's latest location; its provider reads "Location Off" until the first fix arrives. */
    public static android.location.Location currentLocation = new android.location.Location("Location Off");
    private static android.location.LocationListener locationListener;

    /**
     * Starts (or restarts) location updates from the GPS and network providers into currentLocation,
     * beginning with the last known fix when there is one. Without the location permission nothing
     * starts and currentLocation stays as it is.
     */
    public static void initialize(android.content.Context context, androidx.fragment.app.FragmentActivity activity) {
        android.location.LocationManager locationManager =
                (android.location.LocationManager) activity.getApplicationContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        if (locationManager == null) return;
        try {
            if (locationListener != null) locationManager.removeUpdates(locationListener);
            locationListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(android.location.Location location) {
                    currentLocation = location;
                }

                @Override
                public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : new String[]{android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.GPS_PROVIDER}) {
                if (!locationManager.getAllProviders().contains(provider)) continue;
                android.location.Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) currentLocation = last;
                locationManager.requestLocationUpdates(provider, 10000, 0, locationListener, android.os.Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    // endregion home

    // region stock
    // endregion stock

    // region outlets
    /** When the current outlet was chosen from the list (ms); the visit records it as check-in time. */
    public static long startTime;

    /**
     * Fills DistanceDeviationCheckIn (checkIn true) or DistanceDeviationCheckOut with the distance
     * in metres between the outlet and the check-in or check-out point, and returns the same config.
     */
    public static com.renrolix.entities.GeofencingConfig getDistanceDeviation(com.renrolix.entities.GeofencingConfig config, boolean checkIn) {
        float[] result = new float[1];
        if (checkIn) {
            android.location.Location.distanceBetween(config.OutletLatitude, config.OutletLongitude,
                    config.CheckInLatitude, config.CheckInLongitude, result);
            config.DistanceDeviationCheckIn = result[0];
        } else {
            android.location.Location.distanceBetween(config.OutletLatitude, config.OutletLongitude,
                    config.CheckOutLatitude, config.CheckOutLongitude, result);
            config.DistanceDeviationCheckOut = result[0];
        }
        return config;
    }
    // endregion outlets

    // region visit
    /** Folder of the customers' signature pictures. */
    public static final String SIGNATURE_DIRECTORY = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Signature";

    /** Width of the screen in pixels, for sizing grid cells. */
    public static int SCREEN_WIDTH = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;

    private static android.app.ProgressDialog waitingDialog;

    /** Shows one "please wait" dialog at a time; cancelWaitingDialog closes it. */
    public static void showWaitingDialog(android.content.Context context) {
        cancelWaitingDialog();
        waitingDialog = new android.app.ProgressDialog(context);
        waitingDialog.setMessage(context.getString(com.renrolix.application.R.string.please_wait));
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
    public static void showAlert(android.content.Context context, String message) {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(com.renrolix.application.R.string.ok, (dialog, which) -> dialog.cancel())
                .show();
    }

    public static void showAlert(android.content.Context context, int messageId) {
        showAlert(context, context.getString(messageId));
    }

    /** Whether tblOutletEdit still asks for one of the outlet's editable properties. */
    public static boolean IsOutletEditRequired(android.content.Context context, int outletId) {
        java.util.List<String> properties = com.renrolix.database.DatabaseQueryUtil.GetOutletWiseEditProperties(context, outletId);
        String[] editable = {com.renrolix.entities.Outlet.NAME, com.renrolix.entities.Outlet.CONTACT_NO, com.renrolix.entities.Outlet.ADDRESS,
                com.renrolix.entities.Outlet.NID, com.renrolix.entities.Outlet.SE, com.renrolix.entities.Outlet.CP, com.renrolix.entities.Outlet.LTP,
                com.renrolix.entities.Outlet.CHANNEL, com.renrolix.entities.Outlet.OWNER_NAME, com.renrolix.entities.Outlet.PHOTO,
                com.renrolix.entities.Outlet.LOCATION};
        for (String property : editable) {
            if (properties.contains(property)) return true;
        }
        return false;
    }

    /** The picture at a content/file URI or a plain file path; null when it can't be read. */
    public static android.graphics.Bitmap ImageUriPathBitmap(android.content.Context context, String path) {
        if (path == null || path.isEmpty()) return null;
        android.net.Uri uri = android.net.Uri.parse(path);
        if (uri.getScheme() == null) {
            return android.graphics.BitmapFactory.decodeFile(path);
        }
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            return android.graphics.BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The rotation in degrees recorded in the photo's EXIF orientation. */
    public static int getCameraPhotoOrientation(android.content.Context context, android.net.Uri imageUri, String imagePath) {
        try (java.io.InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            if (in == null) return 0;
            int orientation = new android.media.ExifInterface(in).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                    android.media.ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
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
    public static android.graphics.Bitmap rotateImage(android.graphics.Bitmap source, int angle) {
        if (source == null) return null;
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(angle);
        return android.graphics.Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    // endregion visit

    // region promotion
    /** The pack redemption worked out for the current visit; PROfferSelectionActivity adds the givens. */
    public static com.renrolix.entities.FreeOrDiscount freeOrDiscountPackRedemption = new com.renrolix.entities.FreeOrDiscount();
    /** The pack-redemption offers open to the current outlet, their SKUs carrying the empty packs collected. */
    public static java.util.ArrayList<com.renrolix.entities.TradePromotion> packRedemptionEligibleList = new java.util.ArrayList<>();
    /** One row per SKU whose empty packs were collected, ready for tblPackRedemption. */
    public static java.util.ArrayList<com.renrolix.entities.PackRedemption> packRedemptionList = new java.util.ArrayList<>();
    /** The pack-redemption bonuses already given with the order being edited. */
    public static java.util.ArrayList<com.renrolix.entities.TPGiven> previousPrGivens = new java.util.ArrayList<>();

    /**
     * Fills packRedemptionEligibleList with the outlet's pack-redemption offers when the order has
     * items, each SKU starting from the empty packs saved for the outlet earlier.
     */
    public static void checkPackRedemptionEligibility(android.content.Context context, com.renrolix.entities.Outlet outlet,
                                                      java.util.ArrayList<com.renrolix.entities.OrderItem> orderItems) {
        packRedemptionEligibleList = new java.util.ArrayList<>();
        if (orderItems == null || orderItems.isEmpty()) {
            return;
        }
        java.util.ArrayList<com.renrolix.entities.PackRedemption> saved = com.renrolix.database.DatabasePromotionQuery.getPackRedemptionByOutlet(context, outlet.outletId);
        for (com.renrolix.entities.TradePromotion tradePromotion : com.renrolix.database.DatabasePromotionQuery.getPackRedemptionOffers(context, outlet.channelId, outlet.outletId)) {
            for (com.renrolix.entities.SKU sku : tradePromotion.skus) {
                for (com.renrolix.entities.PackRedemption packRedemption : saved) {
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
        for (com.renrolix.entities.TradePromotion tradePromotion : packRedemptionEligibleList) {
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
    public static boolean checkPRCollectedShow(android.content.Context context, int outletID) {
        for (com.renrolix.entities.TradePromotion tradePromotion : packRedemptionEligibleList) {
            if (com.renrolix.database.DatabasePromotionQuery.checkPRCollectedStatus(context, tradePromotion, outletID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the empty packs collected (packs × pieces per carton) of the summary's product, an
     * SKU at level 1 or a brand at level 2, reach its empty-pack target.
     */
    public static boolean checkIfEmptyPackTargetAchieved(java.util.ArrayList<com.renrolix.entities.SKU> skus,
                                                         com.renrolix.entities.PackRedemptionSummary packRedemptionSummary) {
        int collected = 0;
        for (com.renrolix.entities.SKU sku : skus) {
            int productID = packRedemptionSummary.ProductLevel == com.renrolix.entities.PackRedemptionSummary.ProductLevelBrand ? sku.brandId : sku.skuId;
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
        packRedemptionList = new java.util.ArrayList<>();
        for (com.renrolix.entities.TradePromotion tradePromotion : packRedemptionEligibleList) {
            com.renrolix.entities.TPGiven given = null;
            for (com.renrolix.entities.TPGiven tpGiven : freeOrDiscountPackRedemption.tpGiven) {
                if (tpGiven.tpId == tradePromotion.id) {
                    given = tpGiven;
                    break;
                }
            }
            for (com.renrolix.entities.SKU sku : tradePromotion.skus) {
                if (sku.emptyPack > 0) {
                    com.renrolix.entities.PackRedemption packRedemption = new com.renrolix.entities.PackRedemption();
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
    public static void generatePreviousPackRedemptionList(android.content.Context context, int orderNo, int outletID) {
        previousPrGivens = com.renrolix.database.DatabasePromotionQuery.getPRGivenOfOrder(context, orderNo, outletID);
    }

    /**
     * The order line of the SKU, or an empty line (no pieces, no total) when the SKU is not
     * ordered.
     */
    public com.renrolix.entities.OrderItem getOrderTotalBySkuId(int skuId, java.util.ArrayList<com.renrolix.entities.OrderItem> orderList) {
        if (orderList != null) {
            for (com.renrolix.entities.OrderItem orderItem : orderList) {
                if (orderItem.SKUID == skuId) {
                    return orderItem;
                }
            }
        }
        com.renrolix.entities.OrderItem empty = new com.renrolix.entities.OrderItem();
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
            java.util.Date parsed = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).parse(date.trim());
            return new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH).format(parsed);
        } catch (java.text.ParseException e) {
            return date;
        }
    }
    // endregion promotion

    // region survey
    // endregion survey

    // region upload
    private static final String MSD_PREFERENCES = "MonthlySummaryPreferences";
    private static final String MSD_LAST_UPDATED_TIME = "MSDLastUpdatedTime";

    /** When the monthly summary was last synced, "" before the first sync. */
    public static String getMSDLastUpdatedTime(android.content.Context context) {
        return context.getSharedPreferences(MSD_PREFERENCES, android.content.Context.MODE_PRIVATE)
                .getString(MSD_LAST_UPDATED_TIME, "");
    }

    /** Stamps the monthly summary's sync with the current time. */
    public static void setMSDLastUpdatedTime(android.content.Context context) {
        String now = new java.text.SimpleDateFormat("dd-MM-yyyy hh:mm a", java.util.Locale.ENGLISH).format(new java.util.Date());
        context.getSharedPreferences(MSD_PREFERENCES, android.content.Context.MODE_PRIVATE).edit()
                .putString(MSD_LAST_UPDATED_TIME, now).apply();
    }
    // endregion upload
}
