/*
 * Owns the app's single SQLite database file, renrolix.sql: it builds the schema the first time
 * the file is opened, applies later column and table additions each time the helper is built, and
 * wraps insert, update, delete and raw queries so that errors are printed and returned as 0 or
 * null instead of thrown. Callers get the one instance through getInstance. Its constructor opens
 * the writable database and keeps it in a static field, which getSqLiteDatabase returns and
 * several methods reassign. clearAll empties the tables but leaves the schema in place.
 */
package com.renrolix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renrolix.webservice.Caller;

import java.io.IOException;
import java.util.Scanner;

/**
 * Schema version 10 is passed to SQLiteOpenHelper, and the database is opened eagerly in the
 * constructor, so any onCreate work is done before getInstance returns.
 */
public class ConnectionContext extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ConnectionContext connectionContext;
    /**
     * Static so that getSqLiteDatabase can return it without an instance; it is null until the
     * first getInstance call.
     */
    private static SQLiteDatabase db;
    /**
     * Needed by onCreate to read schema.sql from the app's assets.
     */
    private final Context context;

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static ConnectionContext getInstance(Context context) {
        if (connectionContext == null) {
            connectionContext = new ConnectionContext(context);
        }
        return connectionContext;
    }

    private ConnectionContext(Context context) {
        super(context, "renrolix.sql", null, 10);
        this.context = context;
        // On a device with no database file yet, this call runs onCreate, so the full schema
        // exists before the statements below run.
        db = getWritableDatabase();
        // Schema additions for databases made before schema.sql had them. Each statement runs on its
        // own: one already applied (every one, on a new database) throws and is logged
        String[] statements = {
                "ALTER TABLE tblPRCumulativeOutlet ADD COLUMN ProductLevel INTEGER",
                "ALTER TABLE tblPRCumulativeOutlet ADD COLUMN ProductID INTEGER",
                "ALTER TABLE tblTPSlab ADD COLUMN SellInTarget int;",
                "ALTER TABLE tblTPSlab ADD COLUMN StockTakeTarget int;",
                "ALTER TABLE tblPRCumulativeOutlet ADD COLUMN EmpPackAchived int;",
                "CREATE TABLE tblSurveyName (SurveyName  TEXT, SurveySetID INTEGER PRIMARY KEY )",
                "CREATE TABLE tblSurveyQuestionBranch (SurveyID  Text , QuestionID Text, AnswerID  Text , NextQuestionID Text )"};
        // The try sits inside the loop, so a failed statement skips only itself and the remaining
        // ones still run.
        for (String sql : statements) {
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                Log.d("dfgh", "ConnectionContext: " + e.getLocalizedMessage());
            }
        }
    }

    public static SQLiteDatabase getSqLiteDatabase() {
        return db;
    }

    /**
     * Runs once, when the database file does not exist yet, inside the transaction
     * SQLiteOpenHelper opens for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.d("dfgh", "onCreate: " + db);
        db.execSQL("CREATE TABLE new_outlet (OutletID  INTEGER PRIMARY KEY, Description Text(400), ChannelID int, Owner Text(100), Address Text(200), Phone Text(200), Visited smallint, RouteID INTEGER, ImageURLs TEXT, Latitude TEXT, Longitude TEXT, BanglaName TEXT, NationalID TEXT )");

        db.execSQL("CREATE TABLE images (image_id  INTEGER PRIMARY KEY, OutletID  INTEGER, image_type smallint, image_time REAL, image_url TEXT )");

        // Every other table: the ';'-separated CREATE statements of assets/schema.sql
        try (Scanner statements = new Scanner(context.getAssets().open("schema.sql"), "UTF-8").useDelimiter(";")) {
            // The file is split on every ';', so no single statement in schema.sql may contain a
            // ';' of its own.
            while (statements.hasNext()) {
                String sql = statements.next();
                // Skips the blank piece after the final ';' and any whitespace between statements.
                if (!sql.trim().isEmpty()) db.execSQL(sql);
            }
        } catch (IOException e) {
            // Rethrowing makes the open fail instead of leaving a database with only the two
            // tables above.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * ColumnNames is a comma-separated list matched by position to ColumnValues, e.g.
     * "OutletID,Visited" with {"5","1"} stores OutletID=5 and Visited=1. It returns the new row
     * ID, -1 if SQLite rejects the row, or 0 if a check here fails or an exception is caught.
     */
    public long Insert(String TableName, String ColumnNames, String[] ColumnValues) {
        long value = 0;
        try {
            if (TableName.trim().length() <= 0) throw new Exception("Table name cannot be empty.");

            // Unlike Update, the names are not trimmed, so each name is used exactly as the split
            // leaves it.
            String[] flds = ColumnNames.split(",");
            if (flds.length != ColumnValues.length) {
                throw new Exception("Number of columns and values are  not same.");
            }

            ContentValues data = new ContentValues();
            for (int i = 0; i < ColumnValues.length; i++) {
                data.put(flds[i], ColumnValues[i]);
            }

            value = db.insert(TableName, null, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * It returns the number of rows changed, or 0 when a check fails. A null WhereClause updates
     * every row, and each '?' in it is filled from WhereCondition in order.
     */
    public long Update(String TableName, String ColumnNames, String[] ColumnValues, String WhereClause, String[] WhereCondition) {
        long value = 0;
        try {
            if (TableName.trim().length() <= 0) throw new Exception("Table name cannot be empty.");

            String[] flds = ColumnNames.split(",");
            if (flds.length != ColumnValues.length)
                throw new Exception("Number of columns and values are  not same.");

            ContentValues data = new ContentValues();
            for (int i = 0; i < ColumnValues.length; i++) {
                // The trim makes "Visited, RouteID" give the keys "Visited" and "RouteID".
                data.put(flds[i].trim(), ColumnValues[i]);
            }

            value = db.update(TableName, data, WhereClause, WhereCondition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * It returns the number of rows deleted, or 0 on failure. With a null WhereClause, every row
     * of the table is removed.
     */
    public long Delete(String TableName, String WhereClause, String[] arguments) {
        long value = 0;

        // A local variable that hides the static field, so this method leaves the shared reference
        // unchanged.
        SQLiteDatabase db = getWritableDatabase();
        try {

            if (TableName.trim().length() <= 0) {
                throw new Exception("Table name cannot be empty.");
            }
            value = db.delete(TableName, WhereClause, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * The caller owns the returned cursor and must close it. The method returns null when sql is
     * empty or the query throws, so callers should check for null first.
     */
    public Cursor Select(String sql, String[] condition) {
        Cursor c = null;
        try {
            // Overwrites the shared static reference with the helper's current database.
            db = getReadableDatabase();

            if (sql.trim().length() <= 0) {
                throw new Exception("sql cannot be empty.");
            }
            c = db.rawQuery(sql, condition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Same as the two-argument form, but with no '?' bindings.
     */
    public Cursor Select(String sql) {
        Cursor c = null;
        try {
            db = getReadableDatabase();

            if (sql.trim().length() <= 0) {
                throw new Exception("sql cannot be empty.");
            }
            c = db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }


    /**
     * Looks up tblDSRBasic by MobileNo and returns the Password of the first matching row. It
     * returns "NOT EXIST" when no row matches, and "" when the query throws.
     */
    public String getSingleEntry(String mobileNo) {

        String userPassword = "";
        try {
            db = getWritableDatabase();

            Cursor cursor = db.query("tblDSRBasic", null, " MobileNo=?", new String[]{mobileNo}, null,

                    null, null);

            if (cursor.getCount() < 1)// UserName Not Exist
            {
                cursor.close();
                return "NOT EXIST";
            }

            cursor.moveToFirst();

            userPassword = cursor.getString(cursor.getColumnIndexOrThrow("Password"));

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userPassword;
    }


    /**
     * Package-private. It returns false instead of querying when the database is missing, closed,
     * or the name is null.
     */
    boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen())return false;
        // COUNT(*) always yields one row, so the answer comes from the count, not from whether a
        // row exists.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",new String[] {"table",tableName});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    public boolean isFieldExist(SQLiteDatabase db, String tableName, String fieldName) {
        boolean isExist = false;
        Cursor res = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        if (res.moveToFirst()) {
            do {
                int index = res.getColumnIndex("name");
                // check if the column exists
                if (index != -1) {
                    String name = res.getString(index);

                    if (name.equals(fieldName)) {
                        isExist = true;
                    }
                }
            } while (res.moveToNext());
        }
        res.close();
        return isExist;
    }

    /**
     * Deletes the rows of each listed table but keeps the tables themselves. Each statement runs
     * unguarded, so if any listed table is missing, the exception stops all later deletes and the
     * Caller.deleteSignatures call at the end never runs.
     */
    public void clearAll() {
        db = getWritableDatabase();
        db.execSQL("delete from tblDSRBasic");
        db.execSQL("delete from new_outlet");
        db.execSQL("delete from images");
        db.execSQL("delete from tblOrder");
        db.execSQL("delete from tblOrderItem");
        db.execSQL("delete from tblNoOrderReason");
        db.execSQL("delete from tblNoQRCodeReason");
        db.execSQL("delete from tblMerchandising");
        db.execSQL("delete from tblMerchandisingInstructions");
        db.execSQL("delete from tblSection");
        db.execSQL("delete from tblOutlet");
        db.execSQL("delete from tblBrand");
        db.execSQL("delete from tblSKU");
        db.execSQL("delete from tblSKUImage");
        db.execSQL("delete from tblBrandingImage");
        db.execSQL("delete from tblMarketReturn");
        db.execSQL("delete from tblMarketReason");
        db.execSQL("delete from tblMarketReason");
        db.execSQL("delete from tblStock");

        db.execSQL("delete from tblTradePromotion");
        db.execSQL("delete from tblSPCustomer");
        db.execSQL("delete from tblSPCLPCustomer");
        db.execSQL("delete from tblChannel");
        db.execSQL("delete from tblTPChannels");
        db.execSQL("delete from tblTP_SKU");
        db.execSQL("delete from tblTPSlab");
        db.execSQL("delete from tblTPGiven");
        db.execSQL("delete from tblPRGiven");

        db.execSQL("delete from tblPackRedemption");
        db.execSQL("delete from tblOutletWiseSalesInformation");
        db.execSQL("delete from tblOutletExtendedPropertyType");
        db.execSQL("delete from tblOutletExtendedProperties");
        db.execSQL("delete from tblVisitHistory");
        db.execSQL("delete from tblOutletWiseStockCollection");
        db.execSQL("delete from tblSKUSuggestedQty");
        db.execSQL("delete from tblChannelWisePrice");
        db.execSQL("delete from tblCreditCustomers");
        db.execSQL("delete from tblCreditInvoices");
        db.execSQL("delete from tblOutletEdit");
        db.execSQL("delete from tblMarketReturnLimit");
        db.execSQL("delete from tblReturnRequest");
        db.execSQL("delete from tblKPIItem");
        db.execSQL("delete from tblLogisticsSettlement");
        db.execSQL("delete from tblFinanceSettlement");

        db.execSQL("delete from tblPOPMessage");
        db.execSQL("delete from tblOutletWiseAVSeen");

        db.execSQL("delete from tblGeoFencingConfig");
        db.execSQL("delete from tblNoGeoFencingReasons");
        db.execSQL("delete from tblTPOutlet");
        db.execSQL("delete from tblOutletWiseROQ");
        db.execSQL("delete from tblErrorLog");

        //ProxySr Implementation
        db.execSQL("delete from tblProxySR");


        //Dynamic Config
        db.execSQL("delete from tblOutletWiseDynamicConfig");

        //Market Return
        db.execSQL("delete from tblMRConfig");
        db.execSQL("delete from tblMRSkus");

        //Disclaimer
        db.execSQL("delete from tblDisclaimer");
        db.execSQL("delete from tblOutletWiseDisclaimerSignature");

        //OfferPack
        db.execSQL("delete from tblPackRedemptionSummary");

        //Promotional Redemption
        db.execSQL("delete from tblPROutlet");
        db.execSQL("delete from tblPRCumulativeOutlet");

        //Survey
        db.execSQL("delete from tblSurveyQuestion");
        db.execSQL("delete from tblSurveyAnswer");
        db.execSQL("delete from tblSurveyTakenOutlets");
        db.execSQL("delete from tblOutletWiseSurveyAnswers");
        db.execSQL("delete from tblSurveyName");

        // Clear Signature
        Caller.deleteSignatures();
    }


}
