/*
 * Static helpers that read and write the local stock table tblStock and work out stock figures
 * from it. Stock rows are keyed by skuId and flag. The exchange helpers add to a matching row or
 * insert a new one, and they subtract only from a row that already exists. The read helpers add up
 * issued skuCount values and subtract quantities taken from the order item, market return and
 * free-given tables. Most methods catch any exception, print it and return a default (0, an empty
 * string, null or an empty list).
 */
package com.renrolix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.renrolix.entities.Brand;
import com.renrolix.entities.NewBrandCommunication;
import com.renrolix.entities.SKU;
import com.renrolix.entities.Stock;
import com.renrolix.entities.User;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Inherits getUser from DatabaseQueryUtil, which getNewBrandCommunication uses. Each method gets
 * its connection from ConnectionContext.getInstance(context) and keeps no state of its own between
 * calls.
 */
public class DatabaseStockQuery extends DatabaseQueryUtil {

    /**
     * Wraps one quantity and flag into one-element lists so that addStocks inserts exactly one
     * row. It does not check for an existing row with the same skuId and flag, unlike
     * addExchangeStock, which calls ifExist first.
     */
    public static void addStock(Context context, final int skuId, int skuIssue, int flag) {
        Stock stock = new Stock();
        stock.setSkuIssue(skuIssue);
        stock.setFlag(flag);
        ArrayList<Stock> stocks = new ArrayList<>();
        stocks.add(stock);
        // skuId is final so the anonymous double-brace ArrayList initializer can read it.
        addStocks(context, new ArrayList<Integer>() {{ add(skuId); }}, stocks);
    }

    /**
     * skuIds and stocks are parallel lists: the i-th id is paired with the i-th Stock. For
     * example, ids [5, 7] and stocks [a, b] insert (5, a.issue, a.flag) and then (7, b.issue,
     * b.flag). skuIds must have at least as many entries as stocks, otherwise get(i) throws inside
     * the loop.
     */
    public static void addStocks(Context context, ArrayList<Integer> skuIds, ArrayList<Stock> stocks) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        try {
            // The order of these column names must match the order of the value array built for
            // each Insert.
            String columns = "skuId, skuCount, flag";
            int i = 0;
            for (Stock stock : stocks) {
                // The Stock's stockId is not written; only the sku id, issue count and flag go
                // into the row.
                con.Insert("tblStock", columns,
                        new String[]{
                                Integer.toString(skuIds.get(i)),
                                Integer.toString(stock.getSkuIssue()),
                                Integer.toString(stock.getFlag())
                        });
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An issue of exactly "0" deletes the row instead of storing a zero count. Any other string is
     * written as it is into skuCount. A null issue throws at equals and is caught below.
     */
    public static boolean updateStockIssue(Context context, int stockId, String issue) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        try{
            // This is a string comparison, so "00" or " 0" goes to the Update branch and is
            // stored, not deleted.
            if(issue.equals("0")) {
                con.Delete("tblStock", "stockId=?", new String[]{
                        Integer.toString(stockId)
                });
            }
            else{
                con.Update("tblStock", "skuCount", new String[]{
                        issue
                }, "stockId=?", new String[]{
                        Integer.toString(stockId)
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Read-modify-write on the count for one skuId and flag. It reads the current skuCount, adds
     * quantity when operation is "+" and subtracts it for any other operation string, then writes
     * the result back. For example, a count of 10 with quantity 3 and "-" stores 7. The result has
     * no lower bound: 2 minus 5 stores -3.
     */
    public static boolean updateExchangeStock(Context context, int skuID,int quantity,int flag,String operation) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        try {
            int stock = 0;
            // If several rows share this skuId and flag, only the first one's count is read.
            Cursor cursor = con.Select("SELECT skuCount FROM tblStock WHERE skuId = "+skuID +" AND flag = " + flag);
            if (cursor != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so stock
                // stays 0. In that case the Update below matches no rows.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    stock = cursor.getInt(0);
                }
                cursor.close();
            }
            // Only the exact string "+" adds; every other value, including null-safe variants like
            // "plus", falls to subtraction, and a null operation throws and is caught.
            if (operation.equals("+"))
            {
                stock = stock + quantity;
            }
            else
            {
                stock = stock - quantity;
            }
            // The new value is written to every row matching skuId and flag, not just the row that
            // was read.
            con.Update("tblStock", "skuCount", new String[]{
                    Integer.toString(stock)
            }, "skuId=? AND flag =? " , new String[]{
                    Integer.toString(skuID), Integer.toString(flag)
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Upsert by skuId and flag. If a row exists, skuIssue is added to it through
     * updateExchangeStock; otherwise a new row holding skuIssue is inserted. For example, an
     * existing count of 10 plus 4 becomes 14, and with no row a new row of 4 is created. The check
     * and the write are separate database calls.
     */
    public static void addExchangeStock(Context context, final int skuId, int skuIssue, int flag) {
        boolean exist = ifExist(context, skuId, flag);
        if (exist)
            updateExchangeStock(context, skuId,skuIssue,flag,"+");
        else
        {
            Stock stock = new Stock();
            stock.setSkuIssue(skuIssue);
            stock.setFlag(flag);
            ArrayList<Stock> stocks = new ArrayList<>();
            stocks.add(stock);
            addStocks(context, new ArrayList<Integer>() {{ add(skuId); }}, stocks);
        }


    }

    /**
     * Subtracts only when a row for this skuId and flag exists. With no row nothing is written, so
     * no negative row is ever created here.
     */
    public static void removeExchangeStock(Context context, final int skuId, int skuIssue, int flag) {
        boolean exist = ifExist(context, skuId, flag);
        if (exist)
            updateExchangeStock(context, skuId,skuIssue,flag,"-");

    }

    /**
     * Returns true when at least one tblStock row matches skuId and flag, using bound parameters.
     * On an exception it returns false.
     */
    public static boolean ifExist(Context context, int skuId,int flag) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        boolean status = false;
        try {
            Cursor cursor = con.Select("SELECT * FROM tblStock WHERE skuId=? AND flag=?",
                    new String[]{Integer.toString(skuId), Integer.toString(flag)});
            // A null cursor and an empty cursor are both treated as not found.
            if (cursor != null && cursor.getCount() > 0) {
                status = true;
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Adds up skuCount over all stock rows whose flag is not 2. Sold, returned and free quantities
     * are not subtracted; getAvailableSKU does that per SKU. On an empty table SUM yields NULL,
     * which Android's SQLite cursor reads as 0 through getInt.
     */
    public static int getAvailableStock(Context context) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        int number = 0;
        try {
            String sql = "SELECT SUM(skuCount)  FROM tblStock WHERE flag <> 2";
            Cursor cursor = con.Select(sql);

            if(cursor != null) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()) {
                    number = cursor.getInt(0);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Adds four totals: pieces ordered, market return quantity, and free quantities from
     * tblTPGiven and tblPRGiven. For example, 30 + 5 + 2 + 1 gives 38. The subqueries are repeated
     * for each tblDSRBasic row and only the first row is read. If tblDSRBasic is empty the cursor
     * has no rows and the result is 0 whatever the other tables hold.
     */
    public static int getSoldStock(Context context) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        int number = 0;
        try {
            String sql = "SELECT  ( SELECT SUM(Piece)  from tblOrderItem ),  ( SELECT SUM(ReturnQty)  from tblMarketReturn ),  ( SELECT SUM(freeQty)  from tblTPGiven ),  ( SELECT SUM(freeQty)  from tblPRGiven )  FROM tblDSRBasic";
            Cursor cursor = con.Select(sql);

            if(cursor != null) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()) {
                    // A table with no rows gives a NULL sum, which getInt reads as 0, so each of
                    // the four terms falls back to 0 independently.
                    number = cursor.getInt(0) + cursor.getInt(1) + cursor.getInt(2) + cursor.getInt(3);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Total pieces ordered at outlets on the given route, found by joining order items to
     * tblOutlet on OutletID. Like getSoldStock, it returns 0 when tblDSRBasic has no rows.
     */
    public static int getRouteWiseSoldStock(Context context, int routeID) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        int number = 0;
        try {
            String sql = "SELECT " +
                    " ( SELECT SUM(Piece) AS sold " +
                    "from tblOrderItem A INNER JOIN tblOutlet B ON A.OutletID = B.OutletID " +
                    " WHERE B.RouteID = " + routeID + " )\n" +
                    "FROM tblDSRBasic";
            Cursor cursor = con.Select(sql);

            if(cursor != null) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()) {
                    number = cursor.getInt(0);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * The query has no FROM clause, so it returns exactly one row of five scalar sums for this
     * SKU. The result is issued minus (ordered + market returns + TP free + PR free). For example,
     * 100 - (40 + 5 + 3 + 2) gives 50. Unlike getAvailableStock, it sums skuCount over all flags,
     * including flag 2.
     */
    public static int getAvailableSKU(Context context,int skuID) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        int number = 0;
        try {
            String sql = "SELECT  ( SELECT SUM(skuCount)  from tblStock WHERE tblStock.skuId =? ),  ( SELECT SUM(Piece)  from tblOrderItem WHERE tblOrderItem.SKUID =? ),  ( SELECT SUM(ReturnQty)  from tblMarketReturn WHERE tblMarketReturn.ReturnSkuId =?),  ( SELECT SUM(freeQty)  from tblTPGiven WHERE tblTPGiven.freeSKUID =?),  ( SELECT SUM(freeQty)  from tblPRGiven WHERE tblPRGiven.freeSKUID =? )";
            String id = Integer.toString(skuID);
            // The same id string is bound to all five placeholders, one for each subquery, in
            // order.
            Cursor cursor = con.Select(sql, new String[]{id,id,id,id,id});

            if(cursor != null) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()) {
                    number = cursor.getInt(0) - (cursor.getInt(1) + cursor.getInt(2) + cursor.getInt(3) + cursor.getInt(4));
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Returns the imageName of the first tblSKUImage row for this SKU, or an empty string when
     * there is none or the query fails. Without ORDER BY, which row comes first is not defined
     * when an SKU has several images.
     */
    public static String getSkuImage(Context context, int skuID) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        String image = "" ;
        try {
            String sql = "SELECT imageName FROM tblSKUImage WHERE SKUID =? " ;
            Cursor cursor = con.Select(sql, new String[]{Integer.toString(skuID)});

            if(cursor != null) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()) {
                    image = cursor.getString(0);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Same pattern as getSkuImage but with no filter: it returns the first row's imageName from
     * tblBrandingImage, or an empty string.
     */
    public static String getBrandingImage(Context context) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        String image = "" ;
        try {
            String sql = "SELECT imageName FROM tblBrandingImage" ;
            Cursor cursor = con.Select(sql, new String[]{});

            if(cursor != null) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()) {
                    image = cursor.getString(0);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Loads the communication row for an SKU, then returns null if the current user's visit date
     * is later than the row's EndDate. With no row it returns null. If either date fails to parse,
     * the ParseException is printed and the communication is still returned.
     */
    public static NewBrandCommunication getNewBrandCommunication(Context context, int skuID) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        NewBrandCommunication newBrandCommunication = null ;
        // The user is read before the query but is used only in the date check, which runs only
        // when a row was found.
        User user = DatabaseQueryUtil.getUser(context);
        try {
            String sql = "SELECT * FROM tblNewBrandCommunication WHERE SKUID =? " ;
            Cursor cursor = con.Select(sql, new String[]{Integer.toString(skuID)});

            if(cursor != null) {
                cursor.moveToFirst();
                if(!cursor.isAfterLast()) {
                    newBrandCommunication = new NewBrandCommunication();
                    // SELECT * is read by column position 0 to 7, so these assignments depend on
                    // the physical column order of tblNewBrandCommunication.
                    newBrandCommunication.SKUID = cursor.getInt(0);
                    newBrandCommunication.Type = cursor.getInt(1);
                    newBrandCommunication.ModifiedDate = cursor.getString(2);
                    newBrandCommunication.Url = cursor.getString(3);
                    newBrandCommunication.FileName = cursor.getString(4);
                    newBrandCommunication.StoredLocation = cursor.getString(5);
                    newBrandCommunication.StartDate = cursor.getString(6);
                    newBrandCommunication.EndDate = cursor.getString(7);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if(newBrandCommunication!=null){
            // These formatters are local to the call, so SimpleDateFormat, which is not
            // thread-safe, is never shared. EndDate is expected in the T-separated date-time form
            // and visitDate in day-month-year form.
            final SimpleDateFormat sdfEndDate = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss");
            final SimpleDateFormat visitDate = new SimpleDateFormat( "dd-MM-yyyy");
            try {
                // visitDate has no time part, so it parses to midnight of its day. An EndDate
                // later on that same day is therefore after the visit, and the communication is
                // kept. A visit on the following day compares greater than the EndDate, and the
                // communication is dropped. Equal instants are also kept.
                if (visitDate.parse(user.visitDate).compareTo(sdfEndDate.parse(newBrandCommunication.EndDate)) > 0)
                    newBrandCommunication = null;
            }catch (ParseException e){
                e.printStackTrace();
            }
        }
        return newBrandCommunication;
    }

    /**
     * Returns one SKU per distinct SKUID, in SeqID order, each holding a Stock for every tblStock
     * row of that SKU. The inner joins leave out SKUs that have no stock row or no matching brand.
     * Market returns count only for ReturnGoodsType 1 with RetrunMode 1, or ReturnGoodsType 2 with
     * RetrunMode 0 or 1.
     */
    public static ArrayList<SKU> getStocks(Context context) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        ArrayList<SKU> allSKUs = new ArrayList<>();
        // This map indexes the same SKU objects held in allSKUs, so a Stock added through the map
        // shows up in the returned list.
        ArrayMap<Integer, SKU> skuIds = new ArrayMap<>();

        try {
            String sql = "SELECT tblSKU.SKUID, Title, tblSKU.BrandID, PcsRate, PcsPerCtn, Packsize, CtnRate, Target, MessageForHHT, CriticalStock, PositionValue, InputNumbers, stockId, skuCount, flag, ShortName, " +
                    " ( SELECT SUM(Piece)  from tblOrderItem WHERE tblStock.skuId = tblOrderItem.SKUID ), " +
                    " ( SELECT SUM(ReturnQty)  from tblMarketReturn WHERE tblStock.skuId = tblMarketReturn.ReturnSkuId AND ((tblMarketReturn.ReturnGoodsType = 1 AND tblMarketReturn.RetrunMode = 1) OR (tblMarketReturn.ReturnGoodsType = 2 AND (tblMarketReturn.RetrunMode = 0 OR tblMarketReturn.RetrunMode = 1)))  ), " +
                    " ( SELECT SUM(freeQty)  from tblTPGiven WHERE tblStock.skuId = tblTPGiven.freeSKUID ), " +
                    " ( SELECT SUM(freeQty)  from tblPRGiven WHERE tblStock.skuId = tblPRGiven.freeSKUID ) " +
                    " FROM tblSKU" +
                    " JOIN tblStock ON tblStock.skuId = tblSKU.SKUID" +
                    " JOIN tblBrand ON tblBrand.BrandID = tblSKU.BrandID" +
                    " ORDER BY SeqID";

            Cursor cursor = con.Select(sql);

            if(cursor != null) {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    // Both branches need skuId and stockId, so they are read before branching.
                    int skuId = cursor.getInt(0), stockId = cursor.getInt(12);
                    // A repeated SKUID only adds another Stock; the SKU columns repeat on every
                    // joined row and are taken from the first row only.
                    if (skuIds.containsKey(skuId)) {
                        SKU sku = skuIds.get(skuId);
                        Stock stock = new Stock();
                        stock.setStockId(stockId);
                        stock.setSkuIssue(cursor.getInt(13));
                        stock.setFlag(cursor.getInt(14));
                        sku.getStocks().add(stock);
                    }
                    else{
                        SKU sku = new SKU();
                        sku.skuId = cursor.getInt(0);
                        Log.d("fgfh", "getStocks: "+cursor.getInt(0));
                        sku.title = cursor.getString(1);
                        sku.brandId = cursor.getInt(2);
                        sku.pcsRate = cursor.getDouble(3);
                        sku.pcsPerCtn = cursor.getInt(4);
                        sku.packSize = cursor.getDouble(5);
                        sku.ctnRate = cursor.getDouble(6);
                        sku.target = cursor.getInt(7);
                        sku.MessageForHHT = cursor.getString(8);
                        sku.CriticalStock = cursor.getInt(9);
                        sku.PositionValue = cursor.getInt(10);
                        sku.inputNumbers = cursor.getString(11);
                        // The used total comes from correlated subqueries keyed on skuId, so it is
                        // the same on every row of one SKU. There is no IFNULL here: a missing sum
                        // is NULL, which getInt reads as 0.
                        sku.stockUsed = cursor.getInt(16) + cursor.getInt(17) + cursor.getInt(18) + cursor.getInt(19);
                        Stock stock = new Stock();
                        stock.setStockId(stockId);
                        stock.setSkuIssue(cursor.getInt(13));
                        stock.setFlag(cursor.getInt(14));
                        sku.ShortName = cursor.getString(15);
                        sku.getStocks().add(stock);
                        // The SKU is put in the map and the list together so that later rows for
                        // the same SKUID find it.
                        skuIds.put(sku.skuId, sku);
                        allSKUs.add(sku);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allSKUs;
    }

    /**
     * Builds the same grouped SKU list for a single SKU, so it holds zero or one element. There is
     * no join to tblBrand, and market returns are not filtered by type or mode. IFNULL turns each
     * missing sum into 0 explicitly.
     */
    public static ArrayList<SKU> getStocksBySkuID(Context context, int skuID, Integer outletID) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        ArrayList<SKU> allSKUs = new ArrayList<>();
        ArrayMap<Integer, SKU> skuIds = new ArrayMap<>();

        try {
            String sql = "";
            // When outletID is given, that outlet's order items are left out of the sold total.
            // For example, 40 pieces ordered in all, 10 of them at this outlet, gives a sold
            // figure of 30. A null outletID counts every order item.
            if(outletID != null)
                sql = "SELECT tblSKU.SKUID, Title, tblSKU.BrandID, PcsRate, \n" +
                       "PcsPerCtn, Packsize, CtnRate, Target, \n" +
                       "MessageForHHT, CriticalStock, PositionValue, \n" +
                       "InputNumbers, stockId, skuCount, flag, ShortName, \n"+
                       "IFNULL((SELECT SUM(Piece) from tblOrderItem WHERE tblStock.skuId = tblOrderItem.SKUID AND tblOrderItem.OutletID <> "+outletID+"), 0), \n" +
                       "IFNULL((SELECT SUM(ReturnQty) from tblMarketReturn WHERE tblStock.skuId = tblMarketReturn.ReturnSkuId ), 0),\n" +
                       "IFNULL((SELECT SUM(freeQty) from tblTPGiven WHERE tblStock.skuId = tblTPGiven.freeSKUID ), 0),\n" +
                       "IFNULL((SELECT SUM(freeQty) from tblPRGiven WHERE tblStock.skuId = tblPRGiven.freeSKUID ), 0)\n" +
                       "FROM tblSKU JOIN tblStock ON tblStock.skuId = tblSKU.SKUID\n" +
                       "WHERE tblSKU.skuId = "+skuID;
            else
                sql = "SELECT tblSKU.SKUID, Title, tblSKU.BrandID, PcsRate, \n" +
                        "PcsPerCtn, Packsize, CtnRate, Target, \n" +
                        "MessageForHHT, CriticalStock, PositionValue, \n" +
                        "InputNumbers, stockId, skuCount, flag, ShortName, \n" +
                        "IFNULL((SELECT SUM(Piece) from tblOrderItem WHERE tblStock.skuId = tblOrderItem.SKUID ), 0), \n" +
                        "IFNULL((SELECT SUM(ReturnQty) from tblMarketReturn WHERE tblStock.skuId = tblMarketReturn.ReturnSkuId ), 0),\n" +
                        "IFNULL((SELECT SUM(freeQty) from tblTPGiven WHERE tblStock.skuId = tblTPGiven.freeSKUID ), 0),\n" +
                        "IFNULL((SELECT SUM(freeQty) from tblPRGiven WHERE tblStock.skuId = tblPRGiven.freeSKUID ), 0)\n" +
                        "FROM tblSKU JOIN tblStock ON tblStock.skuId = tblSKU.SKUID\n" +
                        "WHERE tblSKU.skuId = "+skuID;

            Cursor cursor = con.Select(sql);

            if(cursor != null) {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    // The grouping below is the same as in getStocks: the first row per SKUID
                    // builds the SKU, and later rows only add Stock entries.
                    int skuId = cursor.getInt(0), stockId = cursor.getInt(12);
                    if (skuIds.containsKey(skuId)) {
                        SKU sku = skuIds.get(skuId);
                        Stock stock = new Stock();
                        stock.setStockId(stockId);
                        stock.setSkuIssue(cursor.getInt(13));
                        stock.setFlag(cursor.getInt(14));
                        sku.getStocks().add(stock);
                    }
                    else{
                        SKU sku = new SKU();
                        sku.skuId = cursor.getInt(0);
                        sku.title = cursor.getString(1);
                        sku.brandId = cursor.getInt(2);
                        sku.pcsRate = cursor.getDouble(3);
                        sku.pcsPerCtn = cursor.getInt(4);
                        sku.packSize = cursor.getDouble(5);
                        sku.ctnRate = cursor.getDouble(6);
                        sku.target = cursor.getInt(7);
                        sku.MessageForHHT = cursor.getString(8);
                        sku.CriticalStock = cursor.getInt(9);
                        sku.PositionValue = cursor.getInt(10);
                        sku.inputNumbers = cursor.getString(11);
                        // With IFNULL in the query, each of these four columns is already 0 when
                        // there are no matching rows.
                        sku.stockUsed = cursor.getInt(16) + cursor.getInt(17) + cursor.getInt(18) + cursor.getInt(19);
                        Stock stock = new Stock();
                        stock.setStockId(stockId);
                        stock.setSkuIssue(cursor.getInt(13));
                        stock.setFlag(cursor.getInt(14));
                        sku.ShortName = cursor.getString(15);
                        sku.getStocks().add(stock);
                        skuIds.put(sku.skuId, sku);
                        allSKUs.add(sku);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            // Logs the result list and the id map serialized with Gson at debug level; this has no
            // effect on the returned value.
            Log.d("dfghj", "getStocks: " + new Gson().toJson(allSKUs));
            Log.d("dfghj", "getStocks: " + new Gson().toJson(skuIds));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allSKUs;
    }


    /**
     * Same grouping as getStocks, but it also inner-joins tblLogisticsSettlement and reads its
     * ActualStock column into actualStock. SKUs without a settlement row are left out. Each
     * matching settlement row repeats the stock rows, and each repeat adds another Stock entry to
     * the SKU.
     */
    public static ArrayList<SKU> getStocksForLogistics(Context context) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        ArrayList<SKU> allSKUs = new ArrayList<>();
        ArrayMap<Integer, SKU> skuIds = new ArrayMap<>();

        try {
            String sql = "SELECT tblSKU.SKUID, Title, tblSKU.BrandID, PcsRate, PcsPerCtn, Packsize, CtnRate, Target, MessageForHHT, CriticalStock, PositionValue, InputNumbers, stockId, skuCount, flag, ShortName, " +
                    " ( SELECT SUM(Piece)  from tblOrderItem WHERE tblStock.skuId = tblOrderItem.SKUID ), " +
                    " ( SELECT SUM(ReturnQty)  from tblMarketReturn WHERE tblStock.skuId = tblMarketReturn.ReturnSkuId ), " +
                    " ( SELECT SUM(freeQty)  from tblTPGiven WHERE tblStock.skuId = tblTPGiven.freeSKUID ), " +
                    " ( SELECT SUM(freeQty)  from tblPRGiven WHERE tblStock.skuId = tblPRGiven.freeSKUID ), " +
                    " ActualStock " +
                    " FROM tblSKU" +
                    " JOIN tblStock ON tblStock.skuId = tblSKU.SKUID" +
                    " JOIN tblBrand ON tblBrand.BrandID = tblSKU.BrandID" +
                    " JOIN tblLogisticsSettlement ON tblSKU.SKUID = tblLogisticsSettlement.SKUID" +
                    " ORDER BY SeqID";

            Cursor cursor = con.Select(sql);

            if(cursor != null) {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    int skuId = cursor.getInt(0), stockId = cursor.getInt(12);
                    if (skuIds.containsKey(skuId)) {
                        SKU sku = skuIds.get(skuId);
                        Stock stock = new Stock();
                        stock.setStockId(stockId);
                        stock.setSkuIssue(cursor.getInt(13));
                        stock.setFlag(cursor.getInt(14));
                        sku.getStocks().add(stock);
                    }
                    else{
                        SKU sku = new SKU();
                        sku.skuId = cursor.getInt(0);
                        sku.title = cursor.getString(1);
                        sku.brandId = cursor.getInt(2);
                        sku.pcsRate = cursor.getDouble(3);
                        sku.pcsPerCtn = cursor.getInt(4);
                        sku.packSize = cursor.getDouble(5);
                        sku.ctnRate = cursor.getDouble(6);
                        sku.target = cursor.getInt(7);
                        sku.MessageForHHT = cursor.getString(8);
                        sku.CriticalStock = cursor.getInt(9);
                        sku.PositionValue = cursor.getInt(10);
                        sku.inputNumbers = cursor.getString(11);
                        sku.stockUsed = cursor.getInt(16) + cursor.getInt(17) + cursor.getInt(18) + cursor.getInt(19);
                        Stock stock = new Stock();
                        stock.setStockId(stockId);
                        stock.setSkuIssue(cursor.getInt(13));
                        stock.setFlag(cursor.getInt(14));
                        sku.ShortName = cursor.getString(15);
                        sku.getStocks().add(stock);
                        // actualStock is set only from the first row seen for the SKU.
                        sku.actualStock = cursor.getInt(20);
                        skuIds.put(sku.skuId, sku);
                        allSKUs.add(sku);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allSKUs;
    }

    /**
     * Lists brands that have at least one stock row with skuCount greater than 0, one entry per
     * brand in SeqID order. The WHERE test on tblStock removes the rows the LEFT JOINs add for
     * brands with no SKU or no stock. For example, a brand with SKU counts 0 and 3 appears once,
     * and a brand whose counts are all 0 does not appear.
     */
    public static ArrayList<Brand> getBrandListHasStock(Context context) {
        ArrayList<Brand> returnBrandList = new ArrayList<Brand>();
        ConnectionContext con = ConnectionContext.getInstance(context);

        try{
            String sql = "SELECT tblBrand.BrandID, Name, SeqID FROM tblBrand " +
                    " LEFT JOIN tblSKU ON tblBrand.BrandID = tblSKU.BrandID" +
                    " LEFT JOIN tblStock ON tblStock.skuId = tblSKU.SKUID" +
                    " WHERE tblStock.skuCount>0"
                    + " GROUP BY tblBrand.BrandID" +
                    " Order BY SeqID";

            Cursor cursor = con.Select(sql);

            if(cursor!=null){
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){

                    // The columns are passed in query order: BrandID, Name and SeqID.
                    Brand Brand = new Brand(cursor.getInt(0), cursor.getString (1),cursor.getInt (2));
                    returnBrandList.add(Brand);
                    cursor.moveToNext();
                }
                cursor.close();
            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return returnBrandList;
    }


    /**
     * Prints every tblSKUImage row to standard output through DatabaseUtils.dumpCursor. It returns
     * nothing and changes no data.
     */
    public static void printAllImage(Context context) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        try{
            String sql = "Select * from tblSKUImage";

            Cursor cursor = con.Select(sql);
            DatabaseUtils.dumpCursor(cursor);
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Calls Delete on tblStock with an empty selection and no arguments. Exceptions are printed
     * and not rethrown.
     */
    public static void clearStocks(Context context) {
        ConnectionContext con = ConnectionContext.getInstance(context);
        try{
            con.Delete("tblStock", "", new String[]{});
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
