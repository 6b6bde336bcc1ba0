package com.renrolix.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.renrolix.database.ConnectionContext;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.User;
import com.renrolix.restservice.NetworkService;
import com.renrolix.restservice.RestClient;
import com.renrolix.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Imports what the back-office server sends into the local database, and sends outlet pictures
 * to its SOAP service. The server's data comes as one JSON object: table name -> rows, each row
 * column -> value, in the columns of assets/schema.sql.
 */
public class Caller implements IAsyncResponse {

    /**
     * The outcome of the last registration: "Success", the server's refusal text, or "Errored"
     * (set by NetworkService) after a network error.
     */
    public static String Status = "";

    /** The SOAP address of the picture upload, on the server that RestClient.BASE_URL names. */
    public static final String SOAP_URL = RestClient.BASE_URL + "ImageService.asmx";

    private Context context;
    private Handler handler;

    /**
     * Stores the rep that GetDSRBasics returned: {"tblDSRBasic":[row], "tblProxySR":[rows]}.
     * The row's Password is the encrypted password that login compares with. Posts SUCCESS, or
     * FAILED with the server's text when the reply is a refusal (not JSON) or holds no rep.
     */
    public void insertMethod_GetDSRBasic(Context context, Handler handler, String result) throws JSONException {
        if (!Util.isJSONValid(result)) {
            Status = result;
            sendMessage(handler, NetworkService.FAILED, result);
            return;
        }
        JSONObject data = new JSONObject(result);
        JSONArray dsrBasic = rows(data, "tblDSRBasic");
        if (dsrBasic.length() == 0) {
            Status = "No data";
            sendMessage(handler, NetworkService.FAILED, Status);
            return;
        }
        dsrBasic.getJSONObject(0).put("LastUpdateTime", now());
        SQLiteDatabase db = ConnectionContext.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tblDSRBasic", null, null);
            insertRows(db, "tblDSRBasic", dsrBasic);
            if (data.has("tblProxySR")) {
                db.delete("tblProxySR", null, null);
                insertRows(db, "tblProxySR", rows(data, "tblProxySR"));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Status = "Success";
        sendMessage(handler, NetworkService.SUCCESS, Status);
    }

    /**
     * Clears the downloaded master data and the day's work; keeps the registered rep
     * (tblDSRBasic) and its proxy reps (tblProxySR), the error log and the pictures already
     * downloaded (tblSKUImage, tblNewBrandCommunication), which are fetched again only when changed.
     */
    public static void removeAll(Context context) {
        SQLiteDatabase db = ConnectionContext.getInstance(context).getWritableDatabase();
        String[] tables = {"new_outlet", "images", "tblOrder", "tblOrderItem", "tblNoOrderReason", "tblNoQRCodeReason",
                "tblNoGeoFencingReasons", "tblNoStockTakeReason", "tblNoTLPEnrollmentReasons", "tblNoBrandAuditTakReason",
                "tblMerchandising", "tblMerchandisingInstructions", "tblSection", "tblOutlet", "tblOutletEdit", "tblBrand",
                "tblSKU", "tblBrandingImage", "tblMarketReturn", "tblMarketReason", "tblStock", "tblTradePromotion",
                "tblSPCustomer", "tblSPCLPCustomer", "tblChannel", "tblTPChannels", "tblTP_SKU", "tblTPSlab", "tblTPGiven",
                "tblPRGiven", "tblPackRedemption", "tblPackRedemptionSummary", "tblOutletWiseSalesInformation",
                "tblOutletExtendedPropertyType", "tblOutletExtendedProperties", "tblVisitHistory",
                "tblOutletWiseStockCollection", "tblOutletWiseBrandSalesAuditCollection", "tblStockTakeSkus",
                "tblStockCollectionSKUs", "tblBrandAuditSkus", "tblBrandSalesAuditSkus", "tblSKUSuggestedQty",
                "tblOutletSKU", "tblChannelWisePrice", "tblCreditCustomers", "tblCreditInvoices", "tblMarketReturnLimit",
                "tblReturnRequest", "tblMRConfig", "tblMRSkus", "tblKPIItem", "tblLogisticsSettlement",
                "tblFinanceSettlement", "tblPOPMessage", "tblOutletWiseAVSeen", "tblOutletWisePopUpMessage",
                "tblGeoFencingConfig", "tblTPOutlet", "tblPROutlet", "tblPRCumulativeOutlet", "tblTPBudget",
                "tblBonusItemsOption", "tblTPBonusFreeProduct", "tblTPR", "tblTPRSKUChnl", "tblTPRSlab", "tblSlabItem",
                "tblTLPPayout", "tblTLPPayoutFreeProduct", "tblTLPPerformanceStatus", "tblOutletWiseTLPEnrollment",
                "tblOutletWiseROQ", "tblOutletWiseDynamicConfig", "tblDisclaimer",
                "tblOutletWiseDisclaimerSignature", "tblSurveyName", "tblSurveyQuestion", "tblSurveyAnswer",
                "tblSurveyTakenOutlets", "tblOutletWiseSurveyAnswers", "tblSurveyQuestionBranch", "tblDailySummaryData",
                "tblOrderHistory", "tblOutletAllocation", "tblMerchMaterial", "tblOutletMerch", "tblPOPItem",
                "tblPOPOutletItem", "tblSPMgtScheme", "tblSPMgtReturn"};
        for (String table : tables) {
            try {
                db.delete(table, null, null);
            } catch (Exception e) {
                Log.d("Caller", "removeAll: " + e.getMessage());
            }
        }
        deleteSignatures();
    }

    /**
     * Deletes the signature pictures of the day (Util.SIGNATURE_DIRECTORY).
     */
    public static void deleteSignatures() {
        File[] files = new File(Util.SIGNATURE_DIRECTORY).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                Log.d("Caller", "deleteSignatures: not deleted " + file.getAbsolutePath());
            }
        }
    }

    /**
     * Sends one outlet picture (Base64 PNG) to the SOAP service's UploadImagesToWeb. The handler
     * gets one message when the call ends: SUCCESS for the reply "1", else FAILED with the reason.
     */
    public void UploadImagesToWeb(Context context, Handler handler, int outletId, String encodedImage) {
        this.context = context;
        this.handler = handler;
        User user = DatabaseQueryUtil.getUser(context);
        List<PropertyInfo> properties = new ArrayList<>();
        properties.add(property("mobile", user.mobile_No));
        properties.add(property("password", user.password));
        properties.add(property("outletID", outletId));
        properties.add(property("image", encodedImage));
        new AsyncTaskHelperForGetData(this, SOAP_URL, "UploadImagesToWeb", "outletID", String.valueOf(outletId), properties).execute();
    }

    private static PropertyInfo property(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName(name);
        propertyInfo.setValue(value);
        propertyInfo.setType(value instanceof Integer ? PropertyInfo.INTEGER_CLASS : PropertyInfo.STRING_CLASS);
        return propertyInfo;
    }

    /**
     * Imports GetData_V3 / GetChallanData: every table sent replaces that table's rows, except
     * tblDSRBasic, whose row is updated with the columns sent (VisitDate stored as dd-MM-yyyy), and
     * tblNewBrandCommunication, whose already downloaded files are kept when unchanged. Posts one
     * message: SUCCESS, or FAILED with the reason (then nothing is imported).
     */
    public void insertDownloadData(Context context, String result, Handler handler) {
        if (!Util.isJSONValid(result)) {
            sendMessage(handler, NetworkService.FAILED, result);
            return;
        }
        importData(context, result, handler, true);
    }

    // Imports the tables sent in one transaction (see importTables); a download also merges
    // tblDSRBasic and tblNewBrandCommunication. Posts SUCCESS, or FAILED with the reason.
    private static void importData(Context context, String result, Handler handler, boolean download) {
        try {
            JSONObject data = new JSONObject(result);
            SQLiteDatabase db = ConnectionContext.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            try {
                importTables(db, data);
                if (download && data.has("tblDSRBasic")) {
                    JSONObject dsr = rows(data, "tblDSRBasic").getJSONObject(0);
                    if (dsr.has("VisitDate")) dsr.put("VisitDate", toVisitDate(dsr.optString("VisitDate")));
                    dsr.put("LastUpdateTime", now());
                    db.update("tblDSRBasic", toValues(dsr), null, null);
                }
                if (download && data.has("tblNewBrandCommunication")) {
                    importBrandCommunication(db, rows(data, "tblNewBrandCommunication"));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            sendMessage(handler, NetworkService.SUCCESS, null);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(handler, NetworkService.FAILED, e.getMessage());
        }
    }

    /**
     * Stores one SKU picture of GetPicture ({"SKUID", "ImageModifiedDate", "Image": Base64}) as a
     * file and its path in tblSKUImage. One message each: SUCCESS, or FAILED with the reason.
     */
    public void insertDownloadedImage(Context context, String imageString, Handler handler) {
        try {
            JSONObject image = new JSONObject(imageString);
            int skuId = image.getInt("SKUID");
            File file = new File(context.getDir("skuImages", Context.MODE_PRIVATE), skuId + ".png");
            writeFile(file, image.getString("Image"));
            ConnectionContext connection = ConnectionContext.getInstance(context);
            connection.Delete("tblSKUImage", "SKUID=?", new String[]{String.valueOf(skuId)});
            connection.Insert("tblSKUImage", "SKUID,imageName,ImageModifiedDate",
                    new String[]{String.valueOf(skuId), file.getAbsolutePath(), image.optString("ImageModifiedDate")});
            sendMessage(handler, NetworkService.SUCCESS, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(handler, NetworkService.FAILED, e.getMessage());
        }
    }

    /**
     * Stores the branding pictures of GetBrandingImage ([{"BrandID", "imageName",
     * "ImageModifiedDate", "Image": Base64}]) as files; tblBrandingImage holds their paths. One
     * message: SUCCESS, or FAILED with the reply text when it is a refusal.
     */
    public void insertDownloadedBrandingImage(Context context, String result, Handler handler) {
        if (!Util.isJSONValid(result)) {
            sendMessage(handler, NetworkService.FAILED, result);
            return;
        }
        try {
            JSONArray images = result.trim().startsWith("[") ? new JSONArray(result) : new JSONArray().put(new JSONObject(result));
            File directory = context.getDir("brandingImages", Context.MODE_PRIVATE);
            ConnectionContext connection = ConnectionContext.getInstance(context);
            connection.Delete("tblBrandingImage", null, null);
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                File file = new File(directory, new File(image.getString("imageName")).getName());
                writeFile(file, image.getString("Image"));
                connection.Insert("tblBrandingImage", "BrandID,imageName,ImageModifiedDate",
                        new String[]{String.valueOf(image.optInt("BrandID")), file.getAbsolutePath(), image.optString("ImageModifiedDate")});
            }
            sendMessage(handler, NetworkService.SUCCESS, null);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(handler, NetworkService.FAILED, e.getMessage());
        }
    }

    /**
     * Stores one brand-communication picture of GetBrandCommunicationPicture ({"SKUID",
     * "FileName", "Image": Base64}) in avDir and sets StoredLocation of its
     * tblNewBrandCommunication row.
     */
    public void insertDownloadedAvImage(Context context, String imageString) {
        try {
            JSONObject image = new JSONObject(imageString);
            String fileName = image.getString("FileName");
            File file = new File(context.getDir("avDir", Context.MODE_PRIVATE), new File(fileName).getName());
            writeFile(file, image.getString("Image"));
            ConnectionContext.getInstance(context).Update("tblNewBrandCommunication", "StoredLocation",
                    new String[]{file.getAbsolutePath()}, "SKUID=? AND FileName=?",
                    new String[]{String.valueOf(image.getInt("SKUID")), fileName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Imports GetDataMonthlySummaryData (tblMonthlySummaryData, tblBSRMonthly…; each table sent
     * replaces its rows). One message: SUCCESS, or FAILED with the reason.
     */
    public void insertMonthlySummarySyncData(Context context, String result, Handler handler) {
        importData(context, result, handler, false);
    }

    @Override
    public <T> void onTaskComplete(T result, T methodName) {
        onTaskDataGetComplete(result, methodName, -1);
    }

    /**
     * The end of a SOAP call: the picture upload reports to its handler.
     */
    @Override
    public <T> void onTaskDataGetComplete(T result, T methodName, int error_message) {
        if ("UploadImagesToWeb".equals(methodName) && handler != null) {
            if ("1".equals(result)) {
                sendMessage(handler, NetworkService.SUCCESS, result);
            } else {
                sendMessage(handler, NetworkService.FAILED, error_message != -1 ? context.getString(error_message) : result);
            }
        }
    }

    // Each table sent (a key naming a table of the database) replaces that table's rows.
    // tblDSRBasic and tblNewBrandCommunication are merged by their callers instead.
    private static void importTables(SQLiteDatabase db, JSONObject data) throws JSONException {
        Set<String> tables = new HashSet<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) tables.add(cursor.getString(0));
        cursor.close();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String table = keys.next();
            if (!tables.contains(table) || table.equals("tblDSRBasic") || table.equals("tblNewBrandCommunication")) {
                continue;
            }
            db.delete(table, null, null);
            insertRows(db, table, rows(data, table));
        }
    }

    // A row whose file is unchanged (same ModifiedDate) keeps its StoredLocation; others are
    // stored without one, so that they are downloaded again. Rows the download no longer lists
    // are removed.
    private static void importBrandCommunication(SQLiteDatabase db, JSONArray rows) throws JSONException {
        Set<String> sent = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String[] key = {String.valueOf(row.optInt("SKUID")), String.valueOf(row.optInt("Type"))};
            sent.add(key[0] + "," + key[1]);
            String storedLocation = null;
            Cursor cursor = db.rawQuery("SELECT StoredLocation FROM tblNewBrandCommunication WHERE SKUID=? AND Type=? AND ModifiedDate=? AND FileName=?",
                    new String[]{key[0], key[1], row.optString("ModifiedDate"), row.optString("FileName")});
            if (cursor.moveToFirst() && !cursor.isNull(0) && new File(cursor.getString(0)).exists()) {
                storedLocation = cursor.getString(0);
            }
            cursor.close();
            db.delete("tblNewBrandCommunication", "SKUID=? AND Type=?", key);
            ContentValues values = toValues(row);
            if (storedLocation == null) values.putNull("StoredLocation");
            else values.put("StoredLocation", storedLocation);
            db.insertOrThrow("tblNewBrandCommunication", null, values);
        }
        List<String[]> stale = new ArrayList<>();
        Cursor all = db.rawQuery("SELECT SKUID, Type FROM tblNewBrandCommunication", null);
        while (all.moveToNext()) {
            String[] key = {all.getString(0), all.getString(1)};
            if (!sent.contains(key[0] + "," + key[1])) stale.add(key);
        }
        all.close();
        for (String[] key : stale) {
            db.delete("tblNewBrandCommunication", "SKUID=? AND Type=?", key);
        }
    }

    private static void insertRows(SQLiteDatabase db, String table, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            db.insertOrThrow(table, null, toValues(rows.getJSONObject(i)));
        }
    }

    // A table's rows: a JSON array of rows, or a single row object.
    private static JSONArray rows(JSONObject data, String table) throws JSONException {
        Object value = data.get(table);
        if (value instanceof JSONArray) return (JSONArray) value;
        return new JSONArray().put(value);
    }

    private static ContentValues toValues(JSONObject row) {
        ContentValues values = new ContentValues();
        Iterator<String> columns = row.keys();
        while (columns.hasNext()) {
            String column = columns.next();
            Object value = row.opt(column);
            if (value == null || value == JSONObject.NULL) values.putNull(column);
            else if (value instanceof Integer || value instanceof Long) values.put(column, ((Number) value).longValue());
            else if (value instanceof Number) values.put(column, ((Number) value).doubleValue());
            else if (value instanceof Boolean) values.put(column, ((Boolean) value) ? 1 : 0);
            else values.put(column, value.toString());
        }
        return values;
    }

    // The server's date ("yyyy-MM-dd", with or without a time) as the app keeps it, dd-MM-yyyy.
    private static String toVisitDate(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    private static void writeFile(File file, String base64) throws IOException {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        if (bytes.length == 0) throw new IOException("No picture for " + file.getName());
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(bytes);
        }
    }

    private static void sendMessage(Handler handler, int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
