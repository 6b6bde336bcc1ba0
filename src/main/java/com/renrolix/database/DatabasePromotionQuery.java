/*
 * Reads and writes promotion data in the app's SQLite tables through the shared ConnectionContext,
 * and works out which promotion slabs an order earns. Applied bonuses are stored per order and
 * outlet in tblTPGiven and tblPRGiven. They are read back per order, summed for reports, or
 * deleted per order. Static loaders build TradePromotion, Slab, SKU, budget and restriction
 * objects from tables such as tblTradePromotion, tblTPSlab and tblTP_SKU. The two instance
 * calculators, getTradePromotionNew and getPackRedemptionPromotion, call these loaders, filter
 * promotions through eligibility checks, pick at most one slab per promotion and return TPEligible
 * entries inside a FreeOrDiscount. Many methods catch exceptions, print them and return what they
 * had gathered.
 */
package com.renrolix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.renrolix.entities.BonusOption;
import com.renrolix.entities.FreeOrDiscount;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.PackRedemption;
import com.renrolix.entities.PackRedemptionSummary;
import com.renrolix.entities.PrStatus;
import com.renrolix.entities.PrTgtAch;
import com.renrolix.entities.RestrictedTP;
import com.renrolix.entities.SKU;
import com.renrolix.entities.Slab;
import com.renrolix.entities.StockCollection;
import com.renrolix.entities.TLPPayout;
import com.renrolix.entities.TPBonusFreeProduct;
import com.renrolix.entities.TPBudget;
import com.renrolix.entities.TPBudgetSection;
import com.renrolix.entities.TPEligible;
import com.renrolix.entities.TPGiven;
import com.renrolix.entities.TradePromotion;
import com.renrolix.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The class declares no fields. Each method that touches the database fetches
 * ConnectionContext.getInstance(context) on entry, so calls share no state beyond that connection
 * object. Calls such as getSku, getMRSku, getChannelWiseSKUPrice, getPRSlabBonuses,
 * IfCustomerIsNew and getOutletWiseStockCollection are inherited from DatabaseQueryUtil or its
 * ancestors. The instance members are the two calculators and the threshold overload of
 * getTradePromotionSlabs that they use.
 */
public class DatabasePromotionQuery extends DatabaseQueryUtil {

    /**
     * Appends the promotions applied to one order to tblTPGiven, normally one row per TPGiven. A
     * TPGiven with bonusType 2 is the exception: it expands into one row per checked entry of its
     * tpGivenFreeProductList. Rows are only inserted here. removeTPGiven deletes rows by the same
     * orderNo and OutletID pair.
     */
    public static void addTPGiven(Context context,
            ArrayList<TPGiven> tpGivenList,
            int orderNo,
            int outletId) {

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            // Column list shared by both Insert calls. The twelve values in each String array must
            // follow exactly this order: the seventh value fills freeSKUID and the ninth fills
            // freeQty.
            String keys = "orderNo, OutletID, TPID, slabID, soldQty, bonusType, freeSKUID, "
                    + "discount, freeQty, giftItem, giftItemID, bonusID";

            for (TPGiven each : tpGivenList) {
                // For bonusType 2 the candidate free products live in tpGivenFreeProductList, and
                // only entries with isChecked set produce rows. Each such row stores that
                // product's SKU id and qty in freeSKUID and freeQty, while TPID, slab, sold
                // quantity, discount and gift fields repeat from the parent. A type 2 entry with
                // nothing checked writes no row.
                if (each.bonusType == 2) {
                    for (TPBonusFreeProduct eachProduct : each.tpGivenFreeProductList) {
                        if (eachProduct.isChecked) {
                            // Discount is written as Double.toString text with commas stripped, so
                            // 12.5 is stored as "12.5". The integer fields go through
                            // Integer.toString and giftItem is passed as it is.
                            connectionContext.Insert(
                                    "tblTPGiven",
                                    keys,
                                    new String[] {
                                            Integer.toString(orderNo),
                                            Integer.toString(outletId),
                                            Integer.toString(each.tpId),
                                            Integer.toString(each.slabId),
                                            Integer.toString(each.soldQuantity),
                                            Integer.toString(each.bonusType),
                                            Integer.toString(eachProduct.sku.skuId),
                                            Double.toString(each.discount).replaceAll(",", ""),
                                            Integer.toString(eachProduct.qty),
                                            each.giftItem,
                                            Integer.toString(each.giftItemID),
                                            Integer.toString(each.bonusID),
                                    }
                            );
                        }
                    }
                } else {
                    // Every other bonus type writes a single row, using the TPGiven's own
                    // freeSKU_ID and freeQty.
                    connectionContext.Insert(
                            "tblTPGiven",
                            keys,
                            new String[] {
                                    Integer.toString(orderNo),
                                    Integer.toString(outletId),
                                    Integer.toString(each.tpId),
                                    Integer.toString(each.slabId),
                                    Integer.toString(each.soldQuantity),
                                    Integer.toString(each.bonusType),
                                    Integer.toString(each.freeSKU_ID),
                                    Double.toString(each.discount).replaceAll(",", ""),
                                    Integer.toString(each.freeQty),
                                    each.giftItem,
                                    Integer.toString(each.giftItemID),
                                    Integer.toString(each.bonusID),
                            }
                    );
                }


            }
        } catch (Exception e) {
            // A failure in any Insert ends the loop. The exception is only printed, so the caller
            // gets no signal of how many rows were written before it.
            e.printStackTrace();
        }
    }

    /**
     * Same row layout and bonusType 2 expansion rule as addTPGiven, but written to tblPRGiven.
     * removePRGiven and getPRGivenOfOrder use the same orderNo and OutletID keys.
     */
    public static void addPRGiven(Context context,
            ArrayList<TPGiven> prGivenList,
            int orderNo,
            int outletId) {

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            // Must stay identical to the column list in addTPGiven and in step with the value
            // arrays below, because both tables are read back with the same column positions.
            String keys = "orderNo, OutletID, TPID, slabID, soldQty, bonusType, freeSKUID, "
                    + "discount, freeQty, giftItem, giftItemID, bonusID";

            for (TPGiven each : prGivenList) {
                if (each.bonusType == 2) {
                    for (TPBonusFreeProduct eachProduct : each.tpGivenFreeProductList) {
                        if (eachProduct.isChecked) {
                            connectionContext.Insert(
                                    "tblPRGiven",
                                    keys,
                                    new String[]{
                                            Integer.toString(orderNo),
                                            Integer.toString(outletId),
                                            Integer.toString(each.tpId),
                                            Integer.toString(each.slabId),
                                            Integer.toString(each.soldQuantity),
                                            Integer.toString(each.bonusType),
                                            Integer.toString(eachProduct.sku.skuId),
                                            Double.toString(each.discount).replaceAll(",", ""),
                                            Integer.toString(eachProduct.qty),
                                            each.giftItem,
                                            Integer.toString(each.giftItemID),
                                            Integer.toString(each.bonusID),
                                    }
                            );
                        }
                    }
                } else {
                    connectionContext.Insert(
                            "tblPRGiven",
                            keys,
                            new String[]{
                                    Integer.toString(orderNo),
                                    Integer.toString(outletId),
                                    Integer.toString(each.tpId),
                                    Integer.toString(each.slabId),
                                    Integer.toString(each.soldQuantity),
                                    Integer.toString(each.bonusType),
                                    Integer.toString(each.freeSKU_ID),
                                    Double.toString(each.discount).replaceAll(",", ""),
                                    Integer.toString(each.freeQty),
                                    each.giftItem,
                                    Integer.toString(each.giftItemID),
                                    Integer.toString(each.bonusID),
                            }
                    );
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the tblTPGiven rows saved for one order and outlet back into TPGiven objects, one
     * object per row. A type 2 bonus that was saved as several product rows therefore comes back
     * as several TPGiven entries, each with one freeSKU_ID and freeQty. tpGivenFreeProductList and
     * isChecked are not rebuilt. Returns an empty list when nothing matches or the query fails.
     */
    public static ArrayList<TPGiven> getTPGivenOfOrder(Context context, int orderNo, int outletID) {
        ArrayList<TPGiven> updatedTPList = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            // Columns are read by position below, so the select order (TPID at 0 through bonusID
            // at 9) must match the index passed to each getInt, getDouble and getString.
            String query = "SELECT TPID, slabID, bonusType, freeSKUID, discount, freeQty, " +
                "giftItem, giftItemID, soldQty, bonusID FROM tblTPGiven " +
                "WHERE orderNo=? AND OutletID=? ";

            Cursor cursor = connectionContext.Select(
                    query,
                    new String[] {
                            Integer.toString(orderNo),
                            Integer.toString(outletID)
                    }
            );
            // DatabaseUtils.dumpCursor prints every row to System.out and puts the cursor back
            // where it was. The moveToFirst below is still what brings it to row 0.
            DatabaseUtils.dumpCursor(cursor);

            if (cursor != null) {
                // On an empty result, moveToFirst fails and leaves the cursor after the last row.
                // The while loop body then does not run and the empty list is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    TPGiven givenTP = new TPGiven();
                    givenTP.tpId = cursor.getInt(0);
                    givenTP.slabId = cursor.getInt(1);
                    givenTP.bonusType = cursor.getInt(2);
                    givenTP.freeSKU_ID = cursor.getInt(3);
                    givenTP.discount = cursor.getDouble(4);
                    givenTP.freeQty = cursor.getInt(5);
                    givenTP.giftItem = cursor.getString(6);
                    givenTP.giftItemID = cursor.getInt(7);
                    givenTP.soldQuantity = cursor.getInt(8);
                    givenTP.bonusID = cursor.getInt(9);
                    updatedTPList.add(givenTP);

                    cursor.moveToNext();
                }

                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return updatedTPList;
    }

    /**
     * Mirror of getTPGivenOfOrder for tblPRGiven. It uses the same column positions and returns
     * one object per stored row.
     */
    public static ArrayList<TPGiven> getPRGivenOfOrder(Context context, int orderNo, int outletID) {
        ArrayList<TPGiven> updatedTPList = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            String query = "SELECT TPID, slabID, bonusType, freeSKUID, discount, freeQty, " +
                    "giftItem, giftItemID, soldQty, bonusID FROM tblPRGiven " +
                    "WHERE orderNo=? AND OutletID=? ";

            Cursor cursor = connectionContext.Select(
                    query,
                    new String[] {
                            Integer.toString(orderNo),
                            Integer.toString(outletID)
                    }
            );
            DatabaseUtils.dumpCursor(cursor);

            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    TPGiven givenTP = new TPGiven();
                    givenTP.tpId = cursor.getInt(0);
                    givenTP.slabId = cursor.getInt(1);
                    givenTP.bonusType = cursor.getInt(2);
                    givenTP.freeSKU_ID = cursor.getInt(3);
                    givenTP.discount = cursor.getDouble(4);
                    givenTP.freeQty = cursor.getInt(5);
                    givenTP.giftItem = cursor.getString(6);
                    givenTP.giftItemID = cursor.getInt(7);
                    givenTP.soldQuantity = cursor.getInt(8);
                    givenTP.bonusID = cursor.getInt(9);
                    updatedTPList.add(givenTP);

                    cursor.moveToNext();
                }

                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return updatedTPList;
    }

    /**
     * Builds a report of everything given across all saved orders. tblTPGiven rows are joined to
     * their promotion and grouped by promotion name, gift item, bonus type, free SKU and custom
     * text, with freeQty and Discount summed per group. Rows whose TPID has no tblTradePromotion
     * match drop out of the inner join.
     */
    public static ArrayList<TPGiven> getAllTpGiven(Context context) {
        ArrayList<TPGiven> returnList = new ArrayList<>();

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursor = connectionContext.Select(
                    "SELECT tp.name TPName, tg.GiftItem GiftItem,freeSKUID,tg.bonusType,tp.CustomText,"
                            + " sum(tg.freeQty) FreeQty, sum(tg.Discount) Discount"
                            + " FROM tblTPGiven tg inner join tblTradePromotion tp on tg.tpid = tp.id"
                            + " group by tp.name,tg.GiftItem,tg.bonusType, freeSKUID,tp.CustomText"
            );

            // Both the count check and moveToFirst must pass before the do-while starts, because a
            // do-while reads row 0 before its first test.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TPGiven now = new TPGiven();
                        now.tpItemName = cursor.getString(cursor.getColumnIndexOrThrow("TPName"));
                        now.customText = cursor.getString(cursor.getColumnIndexOrThrow("CustomText"));
                        now.discount = cursor.getDouble(cursor.getColumnIndexOrThrow("Discount"));
                        now.freeQty = cursor.getInt(cursor.getColumnIndexOrThrow("FreeQty"));
                        now.freeSKU_ID = cursor.getInt(cursor.getColumnIndexOrThrow("freeSKUID"));

                        // Groups with a positive summed freeQty and a free SKU id above 0 get the
                        // SKU's title and short name. They also get a recomputed Discount: freeQty
                        // times the SKU's pcsRate from getMRSku, which replaces the summed
                        // discount column. For example, 3 free pieces at pcsRate 12.5 give 37.5.
                        if (now.freeQty > 0 && now.freeSKU_ID > 0) {
                            SKU sku = getMRSku(context, now.freeSKU_ID);
                            now.skuName = sku.title;
                            now.skuShortName = sku.ShortName;
                            // Each BigDecimal is built from the decimal text of its number, so the
                            // product is exact in decimal. "3" × "12.5" is 37.5 with no binary
                            // rounding, and the result is then parsed back into a double.
                            BigDecimal bd1 = new BigDecimal(String.valueOf(now.freeQty));
                            BigDecimal bd2 = new BigDecimal(
                                    String.valueOf(getMRSku(context, now.freeSKU_ID).pcsRate));
                            now.discount = Double.parseDouble(String.valueOf(bd1.multiply(bd2)));
                        }
                        now.bonusType = cursor.getInt(cursor.getColumnIndexOrThrow("bonusType"));
                        now.giftItem = cursor.getString(cursor.getColumnIndexOrThrow("GiftItem"));

                        returnList.add(now);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Same report as getAllTpGiven, built over tblPRGiven. Free-product groups get the same
     * freeQty × pcsRate recomputation of Discount.
     */
    public static ArrayList<TPGiven> getAllPrGiven(Context context) {
        ArrayList<TPGiven> returnList = new ArrayList<>();

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursor = connectionContext.Select(
                    "SELECT tp.name TPName, prg.GiftItem GiftItem, freeSKUID, prg.bonusType, tp.CustomText,"
                            + " sum(prg.freeQty) FreeQty, sum(prg.Discount) Discount"
                            + " FROM tblPRGiven prg inner join tblTradePromotion tp on prg.tpid = tp.id"
                            + " group by tp.name, prg.GiftItem, prg.bonusType, freeSKUID, tp.CustomText"
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TPGiven now = new TPGiven();
                        now.tpItemName = cursor.getString(cursor.getColumnIndexOrThrow("TPName"));
                        now.customText = cursor.getString(cursor.getColumnIndexOrThrow("CustomText"));
                        now.discount = cursor.getDouble(cursor.getColumnIndexOrThrow("Discount"));
                        now.freeQty = cursor.getInt(cursor.getColumnIndexOrThrow("FreeQty"));
                        now.freeSKU_ID = cursor.getInt(cursor.getColumnIndexOrThrow("freeSKUID"));

                        if (now.freeQty > 0 && now.freeSKU_ID > 0) {
                            SKU sku = getMRSku(context, now.freeSKU_ID);
                            now.skuName = sku.title;
                            now.skuShortName = sku.ShortName;
                            BigDecimal bd1 = new BigDecimal(String.valueOf(now.freeQty));
                            BigDecimal bd2 = new BigDecimal(
                                    String.valueOf(getMRSku(context, now.freeSKU_ID).pcsRate));
                            now.discount = Double.parseDouble(String.valueOf(bd1.multiply(bd2)));
                        }
                        now.bonusType = cursor.getInt(cursor.getColumnIndexOrThrow("bonusType"));
                        now.giftItem = cursor.getString(cursor.getColumnIndexOrThrow("GiftItem"));

                        returnList.add(now);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Produces one summary row per promotion id found in tblTPGiven, instead of one per gift or
     * SKU combination. freeQty and Discount are summed over all of that promotion's rows. Two
     * correlated subqueries pick one non-empty giftItem and one freeSKUID other than -1 from any
     * row of the same promotion. When no such row exists, ifnull falls back to '' and -1.
     */
    public static ArrayList<TPGiven> getAllUniqueTpGiven(Context context) {
        ArrayList<TPGiven> returnList = new ArrayList<>();

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            // bonusType and CustomText are neither grouped nor aggregated, so SQLite takes them
            // from one row of each TPID group. A promotion saved with several bonus types reports
            // only one of them.
            Cursor cursor = connectionContext.Select(
                    "SELECT tg.tpid, tp.name TPName, ifnull((SELECT giftItem FROM tblTPGiven WHERE tblTPGiven.tpid = tg.tpid AND giftItem <> ''), '') GiftItem,"
                            + " ifnull((SELECT freeSKUID FROM tblTPGiven WHERE tblTPGiven.tpid = tg.tpid AND freeSKUID <> -1), -1) freeSKUID,"
                            + " tg.bonusType, tp.CustomText,"
                            + " sum(tg.freeQty) FreeQty, sum(tg.Discount) Discount"
                            + " FROM tblTPGiven tg INNER JOIN tblTradePromotion tp on tg.tpid = tp.id"
                            + " GROUP BY tg.tpid"
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TPGiven now = new TPGiven();
                        now.tpId = cursor.getInt(cursor.getColumnIndexOrThrow("TPID"));
                        now.tpItemName = cursor.getString(cursor.getColumnIndexOrThrow("TPName"));
                        now.giftItem = cursor.getString(cursor.getColumnIndexOrThrow("GiftItem"));
                        now.freeSKU_ID = cursor.getInt(cursor.getColumnIndexOrThrow("freeSKUID"));
                        now.bonusType = cursor.getInt(cursor.getColumnIndexOrThrow("bonusType"));
                        now.customText = cursor.getString(cursor.getColumnIndexOrThrow("CustomText"));
                        now.freeQty = cursor.getInt(cursor.getColumnIndexOrThrow("FreeQty"));
                        // Discount here is the plain summed column. Unlike getAllTpGiven, no
                        // freeQty × pcsRate recomputation and no SKU name lookup happen in this
                        // method.
                        now.discount = cursor.getDouble(cursor.getColumnIndexOrThrow("Discount"));

                        returnList.add(now);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Same per-promotion summary as getAllUniqueTpGiven, built over tblPRGiven. It adds one step:
     * when a free SKU was found, getSku supplies the SKU's title and short name.
     */
    public static ArrayList<TPGiven> getAllUniquePrGiven(Context context) {
        ArrayList<TPGiven> returnList = new ArrayList<>();

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursor = connectionContext.Select(
                    "SELECT tg.tpid, tp.name TPName, ifnull((SELECT giftItem FROM tblPRGiven WHERE tblPRGiven.tpid = tg.tpid AND giftItem <> ''), '') GiftItem,"
                            + " ifnull((SELECT freeSKUID FROM tblPRGiven WHERE tblPRGiven.tpid = tg.tpid AND freeSKUID <> -1), -1) freeSKUID,"
                            + " tg.bonusType, tp.CustomText,"
                            + " sum(tg.freeQty) FreeQty, sum(tg.Discount) Discount"
                            + " FROM tblPRGiven tg INNER JOIN tblTradePromotion tp on tg.tpid = tp.id"
                            + " GROUP BY tg.tpid"
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TPGiven now = new TPGiven();
                        now.tpId = cursor.getInt(cursor.getColumnIndexOrThrow("TPID"));
                        now.tpItemName = cursor.getString(cursor.getColumnIndexOrThrow("TPName"));
                        now.giftItem = cursor.getString(cursor.getColumnIndexOrThrow("GiftItem"));
                        now.freeSKU_ID = cursor.getInt(cursor.getColumnIndexOrThrow("freeSKUID"));
                        now.bonusType = cursor.getInt(cursor.getColumnIndexOrThrow("bonusType"));
                        now.customText = cursor.getString(cursor.getColumnIndexOrThrow("CustomText"));
                        now.freeQty = cursor.getInt(cursor.getColumnIndexOrThrow("FreeQty"));
                        now.discount = cursor.getDouble(cursor.getColumnIndexOrThrow("Discount"));

                        // -1 is the query's ifnull fallback, meaning no row of this promotion had
                        // a freeSKUID other than -1. Only in that case is the SKU lookup skipped.
                        if (now.freeSKU_ID != -1) {
                            SKU sku = getSku(context, now.freeSKU_ID);
                            now.skuName = sku.title;
                            now.skuShortName = sku.ShortName;
                        }

                        returnList.add(now);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Same grouping and free-product recomputation as getAllTpGiven, restricted to one promotion.
     * The bonusID argument is compared with tg.bonusType, not with the bonusID column. Both ints
     * are concatenated straight into the SQL text.
     */
    public static ArrayList<TPGiven> getAllTpGivenByTpID(Context context, int tpID, int bonusID) {
        ArrayList<TPGiven> returnList = new ArrayList<>();

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursor = connectionContext.Select(
                    "SELECT tp.name TPName, tg.GiftItem GiftItem,freeSKUID,tg.bonusType,tp.CustomText,"
                            + " sum(tg.freeQty) FreeQty, sum(tg.Discount) Discount"
                            + " FROM tblTPGiven tg inner join tblTradePromotion tp on tg.tpid = tp.id"
                            + " WHERE tg.TPID="+tpID
                            + " AND tg.bonusType = "+bonusID
                            + " group by tp.name,tg.GiftItem,tg.bonusType, freeSKUID,tp.CustomText"
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TPGiven now = new TPGiven();
                        now.tpItemName = cursor.getString(cursor.getColumnIndexOrThrow("TPName"));
                        now.customText = cursor.getString(cursor.getColumnIndexOrThrow("CustomText"));
                        now.discount = cursor.getDouble(cursor.getColumnIndexOrThrow("Discount"));
                        now.freeQty = cursor.getInt(cursor.getColumnIndexOrThrow("FreeQty"));
                        now.freeSKU_ID = cursor.getInt(cursor.getColumnIndexOrThrow("freeSKUID"));

                        if (now.freeQty > 0 && now.freeSKU_ID > 0) {
                            SKU sku = getMRSku(context, now.freeSKU_ID);
                            now.skuName = sku.title;
                            now.skuShortName = sku.ShortName;
                            BigDecimal bd1 = new BigDecimal(String.valueOf(now.freeQty));
                            BigDecimal bd2 = new BigDecimal(
                                    String.valueOf(getMRSku(context, now.freeSKU_ID).pcsRate));
                            // Double.valueOf here and Double.parseDouble in the sibling methods
                            // give the same number once it is unboxed into discount. For example,
                            // 4 × 7.25 yields 29.0.
                            now.discount = Double.valueOf(String.valueOf(bd1.multiply(bd2)));
                        }
                        now.bonusType = cursor.getInt(cursor.getColumnIndexOrThrow("bonusType"));
                        now.giftItem = cursor.getString(cursor.getColumnIndexOrThrow("GiftItem"));

                        returnList.add(now);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * tblPRGiven version of getAllTpGivenByTpID. It filters TPID and bonusType in the same way and
     * recomputes free-product discounts the same way.
     */
    public static ArrayList<TPGiven> getAllPrGivenByTpID(Context context, int tpID, int bonusID) {
        ArrayList<TPGiven> returnList = new ArrayList<>();

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursor = connectionContext.Select(
                    "SELECT tp.name TPName, tg.GiftItem GiftItem,freeSKUID,tg.bonusType,tp.CustomText,"
                            + " sum(tg.freeQty) FreeQty, sum(tg.Discount) Discount"
                            + " FROM tblPRGiven tg inner join tblTradePromotion tp on tg.tpid = tp.id"
                            + " WHERE tg.TPID="+tpID
                            + " AND tg.bonusType = "+bonusID
                            + " group by tp.name,tg.GiftItem,tg.bonusType, freeSKUID,tp.CustomText"
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TPGiven now = new TPGiven();
                        now.tpItemName = cursor.getString(cursor.getColumnIndexOrThrow("TPName"));
                        now.customText = cursor.getString(cursor.getColumnIndexOrThrow("CustomText"));
                        now.discount = cursor.getDouble(cursor.getColumnIndexOrThrow("Discount"));
                        now.freeQty = cursor.getInt(cursor.getColumnIndexOrThrow("FreeQty"));
                        now.freeSKU_ID = cursor.getInt(cursor.getColumnIndexOrThrow("freeSKUID"));

                        if (now.freeQty > 0 && now.freeSKU_ID > 0) {
                            SKU sku = getMRSku(context, now.freeSKU_ID);
                            now.skuName = sku.title;
                            now.skuShortName = sku.ShortName;
                            BigDecimal bd1 = new BigDecimal(String.valueOf(now.freeQty));
                            BigDecimal bd2 = new BigDecimal(
                                    String.valueOf(getMRSku(context, now.freeSKU_ID).pcsRate));
                            now.discount = Double.valueOf(String.valueOf(bd1.multiply(bd2)));
                        }
                        now.bonusType = cursor.getInt(cursor.getColumnIndexOrThrow("bonusType"));
                        now.giftItem = cursor.getString(cursor.getColumnIndexOrThrow("GiftItem"));

                        returnList.add(now);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnList;
    }

    /**
     * Loads every tblTLPPayout row for one outlet whose AdjustedWithOrderID equals orderNo,
     * reading each column by name. Status is copied into the item but not used as a filter. Each
     * item starts with an empty tlpPayoutFreeProductArrayList.
     */
    public static ArrayList<TLPPayout> getOutletWiseApprovedTLPPayoutItems(
            Context context, int orderNo, int outletID) {
        ArrayList<TLPPayout> returnList = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        // Declared outside the try so the finally block can close the cursor even when a column
        // lookup throws partway through the rows.
        Cursor cursor = null;

        try {
            String query = "Select * From tblTLPPayout A"
                    + " Where A.OutletID= " + outletID
                    + " AND A.AdjustedWithOrderID=" + orderNo;

            cursor = connectionContext.Select(query);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    TLPPayout now = new TLPPayout();
                    now.name = cursor
                            .getString(cursor.getColumnIndexOrThrow("Name"));
                    now.banglaName = cursor
                            .getString(cursor.getColumnIndexOrThrow("BanglaName"));
                    now.tlpId = cursor.getInt(cursor.getColumnIndexOrThrow("TLPID"));
                    now.slabId = cursor.getInt(cursor.getColumnIndexOrThrow("SlabID"));
                    now.outletID = cursor.getInt(cursor.getColumnIndexOrThrow("OutletID"));
                    now.pcs = cursor.getInt(cursor.getColumnIndexOrThrow("Pcs"));
                    now.value = cursor.getDouble(cursor.getColumnIndexOrThrow("Value"));
                    now.adjustedWithOrderID = cursor
                            .getInt(cursor.getColumnIndexOrThrow("AdjustedWithOrderID"));
                    now.status = cursor.getInt(cursor.getColumnIndexOrThrow("Status"));
                    now.payoutType = cursor.getInt(cursor.getColumnIndexOrThrow("PayoutType"));
                    now.giftID = cursor.getInt(cursor.getColumnIndexOrThrow("GiftID"));
                    now.giftItemID = cursor.getInt(cursor.getColumnIndexOrThrow("GiftItemID"));
                    now.giftItem = cursor.getString(cursor.getColumnIndexOrThrow("GiftItem"));
                    now.maxQty = cursor.getInt(cursor.getColumnIndexOrThrow("MaxQty"));
                    now.tlpPayoutFreeProductArrayList = new ArrayList<>();

                    returnList.add(now);

                    cursor.moveToNext();
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return returnList;
    }

    /**
     * Deletes every tblTPGiven row of one order at one outlet. It binds the same orderNo and
     * OutletID pair that addTPGiven writes. Having no matching rows is not treated as an error.
     */
    public static void removeTPGiven(Context context, int orderNo, int OutletID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            String keys = "orderNo=? AND OutletID=? ";

            connectionContext.Delete(
                    "tblTPGiven", keys, new String[] {
                            Integer.toString(orderNo),
                            Integer.toString(OutletID)
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tblPRGiven counterpart of removeTPGiven, using the same bound orderNo and OutletID
     * arguments.
     */
    public static void removePRGiven(Context context, int orderNo, int OutletID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            String keys = "orderNo=? AND OutletID=? ";

            connectionContext.Delete(
                    "tblPRGiven", keys, new String[] {
                            Integer.toString(orderNo),
                            Integer.toString(OutletID)
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns how many tblTP_SKU rows reference the SKU, that is, how many promotion links it has.
     * The result is 0 when there are none or the query fails. COUNT without GROUP BY yields
     * exactly one row, so the loop body runs once.
     */
    public static int getCountPromotionSKU(Context context, int skuID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        int count = 0;

        try {
            String query = "SELECT COUNT(skuId) FROM tblTP_SKU WHERE skuId=?";
            Cursor cursor = connectionContext.Select(query, new String[] {Integer.toString(skuID)});

            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    count = cursor.getInt(0);
                    cursor.moveToNext();
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Loads every promotion whose type is not 2 that is linked to the channel, in ascending
     * Priority, together with its SKU list. The joins return one row per promotion, SKU and
     * channel link, so rows are folded by promotion id. The first row of an id creates the
     * TradePromotion, fills its fields and appends it to returnList, so the list keeps priority
     * order.
     */
    public static ArrayList<TradePromotion> getTradePromotionOffers(Context context, int channelID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        ArrayList<TradePromotion> returnList = new ArrayList<>();

        try {
            // Result columns are read by position: 0 id through 7 skuId, 8 Title, 9 ratio, 10
            // CustomText, and on to 17 OfferLimit. Inserting a column means shifting every index
            // after it. The condition on tblTPChannels.ChannelID drops rows where the left join
            // found no channel, so only promotions linked to this channel come back.
            String query = "SELECT tblTradePromotion.id, name, nameBangla, basis, unit, type, " +
                "IsCustSpecific, tblTP_SKU.skuId, Title, ratio, CustomText, IsBudgetedTP, IsForNewOutlet, AvailOtherOffers, CalculatingMethod, CeilingAmount, IsRestricted, OfferLimit FROM tblTradePromotion LEFT OUTER JOIN tblTP_SKU " +
                "ON tblTradePromotion.id = tblTP_SKU.TPID " +
                "LEFT JOIN tblSKU ON tblSKU.SKUID = tblTP_SKU.skuId " +
                "LEFT JOIN tblTPChannels ON tblTradePromotion.id = tblTPChannels.TPID " +
                "WHERE tblTPChannels.ChannelID = " + channelID + " AND type!=2 " +
                "ORDER BY tblTradePromotion.Priority ASC ";

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null) {
                cursor.moveToFirst();

                ArrayMap<Integer, TradePromotion> promotionIds = new ArrayMap<>();

                while (!cursor.isAfterLast()) {
                    int promotionId = cursor.getInt(0);

                    // A SKU object is built for every row. Its packSize is filled from column 9,
                    // the tblTP_SKU ratio, which the non-bundle branch of getTradePromotionNew
                    // later multiplies by sold pieces. A promotion with no tblTP_SKU row still
                    // gets one SKU, whose NULL columns read as 0 or null.
                    SKU sku = new SKU();
                    sku.skuId = cursor.getInt(7);
                    sku.title = cursor.getString(8);
                    sku.packSize = cursor.getInt(9);

                    // Rows of an id already seen only add their SKU. Because folding goes through
                    // this map rather than through row order, a promotion's SKU rows do not need
                    // to be adjacent in the result.
                    if (promotionIds.containsKey(promotionId)) {
                        TradePromotion promotion = promotionIds.get(promotionId);
                        promotion.skus.add(sku);
                    } else {
                        TradePromotion promotion = new TradePromotion();
                        promotion.id = promotionId;
                        promotion.name = cursor.getString(1);
                        promotion.nameBangla = cursor.getString(2);
                        promotion.basis = cursor.getInt(3);
                        promotion.unit = cursor.getInt(4);
                        promotion.type = cursor.getInt(5);
                        // Flag columns are integers turned into booleans with > 0, so any positive
                        // stored value counts as set.
                        promotion.isCustomerSpecific = cursor.getInt(6) > 0;
                        promotion.customText = cursor.getString(10);
                        promotion.isBudgetedTP = cursor.getInt(11) > 0;
                        promotion.isForNewOutlet = cursor.getInt(12) > 0;
                        promotion.availOtherOffers = cursor.getInt(13) > 0;
                        promotion.CalculatingMethod = cursor.getInt(14);
                        promotion.CeilingAmount = cursor.getDouble(15);
                        promotion.IsRestricted = cursor.getInt(16) > 0;
                        promotion.OfferLimit  = cursor.getInt(17);
                        promotion.skus = new ArrayList<>();
                        promotion.skus.add(sku);

                        returnList.add(promotion);
                        promotionIds.put(promotionId, promotion);
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Same loader and folding as getTradePromotionOffers, with the extra condition
     * IsForNewOutlet=1. getTradePromotionNew calls it in place of the full list when
     * IfCustomerIsNew reports the customer as new.
     */
    public static ArrayList<TradePromotion> getTradePromotionOffersForNewOutlets(Context context, int channelID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        ArrayList<TradePromotion> returnList = new ArrayList<>();

        try {
            String query = "SELECT tblTradePromotion.id, name, nameBangla, basis, unit, type, " +
                "IsCustSpecific, tblTP_SKU.skuId, Title, ratio, CustomText, IsBudgetedTP, IsForNewOutlet, AvailOtherOffers, CalculatingMethod, CeilingAmount, IsRestricted, OfferLimit FROM tblTradePromotion LEFT OUTER JOIN tblTP_SKU " +
                "ON tblTradePromotion.id = tblTP_SKU.TPID " +
                "LEFT JOIN tblSKU ON tblSKU.SKUID = tblTP_SKU.skuId " +
                "LEFT JOIN tblTPChannels ON tblTradePromotion.id = tblTPChannels.TPID " +
                "WHERE tblTPChannels.ChannelID = " + channelID + " AND type!=2 " +
                "AND IsForNewOutlet=1 ORDER BY tblTradePromotion.Priority ASC ";

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null) {
                cursor.moveToFirst();

                ArrayMap<Integer, TradePromotion> promotionIds = new ArrayMap<>();

                while (!cursor.isAfterLast()) {
                    int promotionId = cursor.getInt(0);

                    SKU sku = new SKU();
                    sku.skuId = cursor.getInt(7);
                    sku.title = cursor.getString(8);
                    sku.packSize = cursor.getInt(9);

                    if (promotionIds.containsKey(promotionId)) {
                        TradePromotion promotion = promotionIds.get(promotionId);
                        promotion.skus.add(sku);
                    } else {
                        TradePromotion promotion = new TradePromotion();
                        promotion.id = promotionId;
                        promotion.name = cursor.getString(1);
                        promotion.nameBangla = cursor.getString(2);
                        promotion.basis = cursor.getInt(3);
                        promotion.unit = cursor.getInt(4);
                        promotion.type = cursor.getInt(5);
                        promotion.isCustomerSpecific = cursor.getInt(6) > 0;
                        promotion.customText = cursor.getString(10);
                        promotion.isBudgetedTP = cursor.getInt(11) > 0;
                        promotion.isForNewOutlet = cursor.getInt(12) > 0;
                        promotion.availOtherOffers = cursor.getInt(13) > 0;
                        promotion.CalculatingMethod = cursor.getInt(14);
                        promotion.CeilingAmount = cursor.getDouble(15);
                        promotion.IsRestricted = cursor.getInt(16) > 0;
                        promotion.OfferLimit  = cursor.getInt(17);
                        promotion.skus = new ArrayList<>();
                        promotion.skus.add(sku);

                        returnList.add(promotion);
                        promotionIds.put(promotionId, promotion);
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Loads type 2 promotions for the channel in priority order, each with its slabs and a priced
     * SKU list, and drops those the outlet cannot take. Columns come from SELECT A.*, so every
     * index below follows tblTradePromotion's physical column order. A customer-specific promotion
     * is kept only if the outlet has a tblPackRedemptionSummary row for it. A promotion with
     * OfferLimit above 0 is dropped once the outlet's tblPROutlet Achieved reaches that limit.
     */
    public static ArrayList<TradePromotion> getPackRedemptionOffers(Context context, int channelID, int outletID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        ArrayList<TradePromotion> returnList = new ArrayList<>();

        try {
            String query = "SELECT A.* FROM tblTradePromotion A" +
                " LEFT JOIN tblTPChannels B ON A.id = B.TPID" +
                " WHERE B.ChannelID = " + channelID +
                " AND A.type = 2 Order by A.priority";

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    TradePromotion now = new TradePromotion();
                    now.id = cursor.getInt(0);
                    now.name = cursor.getString(1);
                    now.nameBangla = cursor.getString(2);
                    now.basis = cursor.getInt(3);
                    now.unit = cursor.getInt(4);
                    now.type = cursor.getInt(5);
                    now.isCustomerSpecific = cursor.getInt(6) == 1;
                    now.color = cursor.getString(7);
                    now.customText = cursor.getString(8);
                    now.isBudgetedTP = cursor.getInt(9) > 0;
                    // CeilingAmount is read with getInt here, so a fractional stored value is
                    // truncated; 99.5 becomes 99.
                    now.CeilingAmount= cursor.getInt(14);
                    now.IsRestricted= cursor.getInt(15) > 0;
                    now.OfferLimit  = cursor.getInt(16);
                    now.isCumulative = cursor.getInt(17) > 0;
                    // channelID is an int, so this call resolves to the static channel-filtered
                    // overload of getTradePromotionSlabs, not the threshold overload that takes a
                    // double.
                    now.slabs = getTradePromotionSlabs(context, now.id, channelID);
                    // Each SKU comes back with pcsRate set to the channel price.
                    // getPackRedemptionPromotion later reads emptyPack and pcsPerCtn from these
                    // same objects to measure the redemption.
                    now.skus = getSkuListForPRCalculation(context, channelID, now.id);

                    if (now.isCustomerSpecific) {
                        if (!IsCustomerEligibleForPrPromotion(outletID, now.id, context)) {
                            // Each early exit moves the cursor forward first. Continuing without
                            // moveToNext would re-read the same row and never reach the end.
                            cursor.moveToNext();
                            continue;
                        }
                    }

                    if (now.OfferLimit > 0) {
                        RestrictedTP restrictedTP = getRestrictedPRByTPID(context, now.id, outletID);
                        if (restrictedTP != null) {
                            // Example: OfferLimit 3 with Achieved 3 skips the promotion, while
                            // Achieved 2 keeps it. When there is no tblPROutlet row, no limit
                            // check is made.
                            if (restrictedTP.Achieved >= now.OfferLimit) {
                                cursor.moveToNext();
                                continue;
                            }
                        }
                    }

                    returnList.add(now);

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    // New Trade Promotion Calculation outlet wise
    public FreeOrDiscount getTradePromotionNew(Context context, int channelID, int customerID, int routeID, ArrayList<OrderItem> orderListMain) {
        // Works out the trade promotion slabs an order earns for one customer on one route and
        // channel. Promotions are handled one at a time, in the priority order the loaders return.
        // The order items are copied through the OrderItem copy constructor because promotions
        // that disallow other offers lower soldPieces and soldTotal on orderList. Those reductions
        // change what every later promotion in this loop can count, while the caller's item
        // objects keep their values.
        ArrayList<OrderItem> orderList = new ArrayList<>();
        for (OrderItem item : orderListMain) {
            orderList.add(new OrderItem(item));
        }

        // Only tpEligibleList is filled by this method. bonusSelectedList and tpGiven are created
        // empty and not touched again here.
        FreeOrDiscount updatedFreeOrDiscount = new FreeOrDiscount();
        updatedFreeOrDiscount.tpEligibleList = new ArrayList<>();
        updatedFreeOrDiscount.bonusSelectedList = new ArrayList<>();
        updatedFreeOrDiscount.tpGiven = new ArrayList<>();

        ArrayList<TradePromotion> tpOfferList;

        // A new customer is offered only promotions flagged IsForNewOutlet. Both lists load
        // CeilingAmount, IsRestricted and OfferLimit from the table for the checks below.
        if (IfCustomerIsNew(context, customerID)) {
            tpOfferList = getTradePromotionOffersForNewOutlets(context, channelID);
        } else {
            tpOfferList = getTradePromotionOffers(context, channelID);
        }

        // Filters run in this order. A budgeted promotion needs a tblTPBudget row for the route,
        // and a customer-specific one needs a tblSPCustomer link. A customer enrolled in
        // tblSPCLPCustomer for the promotion is skipped outright.
        for (TradePromotion nowTpr : tpOfferList) {
            if (nowTpr.isBudgetedTP) {
                // IsTPBudgetAvailable only checks that a budget row exists for the route and
                // promotion. Remaining is not compared with anything here.
                if (!IsTPBudgetAvailable(context, routeID, nowTpr.id)) {
                    continue;
                }
            }

            if (nowTpr.isCustomerSpecific) {
                if (!IsCustomerEligibleForTradePromotion(customerID, nowTpr.id, context)) {
                    continue;
                }
            }

            if (IsCustomerEnrolledForCLP(customerID, nowTpr.id, context)) {
                continue;
            }

            // restrictedTP stays null both for unrestricted promotions and for restricted ones
            // with no tblTPOutlet row for this customer. The offer-limit code below treats null as
            // nothing achieved yet.
            RestrictedTP restrictedTP = null;
            if (nowTpr.IsRestricted) {
                restrictedTP = getRestrictedTPByTPID(context, nowTpr.id, customerID);
            }

            // Both accumulators restart for each promotion. orderQuantity is measured in the
            // promotion's unit, 1 (stick), 2 (tk) or 3 (gm), and orderTotal sums sold value.
            double orderQuantity = 0;
            double orderTotal = 0;

            // basis 3 is the bundle case. The promotion's SKUs are split into groups by
            // tblTP_SKU.GroupNo, and one bundle needs ratio units from every group. minBundle ends
            // as the smallest floor(groupQuantity / ratio) across the groups, which is the number
            // of complete bundles the order holds.
            if (nowTpr.basis == 3) { //for bundle
                ArrayList<Slab> slabList;
                ArrayList<SKU> tpSkuList;
                ArrayList<Integer> groupNoList;
                double minBundle = Double.MAX_VALUE;
                int ratio = 0;

                orderQuantity = 0;

                groupNoList = getTPWiseGroups(context, nowTpr.id);

                // The promotion's SKU list is replaced by the SKU objects from
                // getTPAndGroupWiseSkus for all groups. Those objects carry the tblTP_SKU ratio in
                // its own field, apart from packSize.
                nowTpr.skus.clear();

                for (Integer group : groupNoList) {
                    double groupWiseOrderQuantity = 0;

                    tpSkuList = getTPAndGroupWiseSkus(context, nowTpr.id, group);

                    nowTpr.skus.addAll(tpSkuList);

                    for (SKU nowSku : tpSkuList) {
                        Util util = new Util();
                        OrderItem nowOrder = util.getOrderTotalBySkuId(nowSku.skuId, orderList);
                        double quantity = 0;
                        double sticks = nowOrder.soldPieces;
                        double value = nowOrder.soldTotal;
                        double weight = sticks * nowSku.packSize;

                        // Each SKU contributes whole units. Unit 1 uses floor(pieces / packSize),
                        // unit 2 uses floor(value / packSize), and unit 3 uses floor(pieces ×
                        // packSize / packSize). With packSize 10: 35 pieces give 3, a value of 550
                        // gives 55, and 30 pieces under unit 3 give 30.
                        switch (nowTpr.unit) {
                            case 1://stick
                                quantity += Math.floor(sticks / nowSku.packSize);
                                orderTotal += nowOrder.soldTotal;
                                break;
                            case 2://tk
                                quantity += Math.floor(value / nowSku.packSize);
                                orderTotal += nowOrder.soldTotal;
                                break;
                            case 3://gm
                                quantity += Math.floor(weight / nowSku.packSize);
                                orderTotal += nowOrder.soldTotal;
                                break;
                        }

                        orderQuantity += quantity;
                        groupWiseOrderQuantity +=  quantity;
                        // ratio is overwritten for every SKU, so the division below uses the ratio
                        // of the group's last SKU.
                        ratio = nowSku.ratio;
                    }

                    // Example: group 1 holds SKUs giving 3 and 2 units with ratio 2, so floor(5 /
                    // 2) = 2. Group 2 gives 1 unit with ratio 1, so floor(1 / 1) = 1. minBundle
                    // becomes 1.
                    if (Math.floor(groupWiseOrderQuantity / ratio) < minBundle) {
                        minBundle = Math.floor(groupWiseOrderQuantity / ratio);
                    }
                }

                // minBundle is still Double.MAX_VALUE only when the promotion has no groups. Both
                // values are then reset to 0 so that no slab is evaluated.
                if (minBundle == Double.MAX_VALUE) {
                    minBundle = 0;
                    orderQuantity = 0;
                }

                // A positive minBundle means every group reached at least one ratio's worth. The
                // slab lookup then uses orderQuantity, the floored units summed over all groups,
                // not the bundle count.
                if (minBundle > 0) {
                    // The double overload returns at most one slab, the one with the highest
                    // threshold not above orderQuantity. This loop therefore runs zero or one
                    // times.
                    slabList = getTradePromotionSlabs(context, nowTpr.id, orderQuantity);

                    for (Slab nowSlab : slabList) {
                        TPEligible nowEligible;

                        // Ceiling cap: once orderQuantity exceeds CeilingAmount, DiscountType 1
                        // caps orderTotal and other types cap orderQuantity. Example: ceiling 50,
                        // quantity 80 and DiscountType 2 give orderQuantity 50.
                        if (nowTpr.CeilingAmount > 0 && orderQuantity > nowTpr.CeilingAmount) {
                            if (nowSlab.DiscountType == 1) {
                                orderTotal = nowTpr.CeilingAmount;
                            } else {
                                orderQuantity = nowTpr.CeilingAmount;
                            }
                        }

                        // Offer limit cap on bundles. With no tblTPOutlet row, the customer may
                        // get OfferLimit bundles. Otherwise the slab is skipped once Achieved has
                        // reached the limit, and the allowance is (OfferLimit − Achieved) ×
                        // minQty. Example: limit 5, Achieved 3 and minQty 2 give 4, so a minBundle
                        // of 6 drops to 4.
                        if (nowTpr.IsRestricted && nowTpr.OfferLimit > 0) {
                            double shouldGet;

                            if (restrictedTP == null) {
                                shouldGet = nowTpr.OfferLimit;
                            } else {
                                if (restrictedTP.Achieved >= nowTpr.OfferLimit) {
                                    continue;
                                }

                                shouldGet = (nowTpr.OfferLimit - restrictedTP.Achieved) * nowSlab.minQty;
                            }

                            if (minBundle > shouldGet) {
                                minBundle = shouldGet;
                            }
                        }

                        // CeilingAmount also caps the bundle count itself, separately from the
                        // quantity cap above.
                        if (nowTpr.CeilingAmount > 0 && minBundle > nowTpr.CeilingAmount) {
                            minBundle = nowTpr.CeilingAmount;
                        }

                        // When the promotion does not allow other offers, the bundled units are
                        // consumed from the copied order, so later promotions see only what is
                        // left. Each group's units and value are recomputed from orderList as it
                        // stands now. The remainder is the units minus forEach × ratio ×
                        // minBundle, or minus one ratio when forEach is 0.
                        if (!nowTpr.availOtherOffers) {
                            for (Integer group: groupNoList) {
                                double groupWiseOrderQuantity = 0;
                                double groupWiseOrderTotal = 0;

                                tpSkuList = getTPAndGroupWiseSkus(context, nowTpr.id, group);

                                for (SKU nowSku : tpSkuList) {
                                    Util util = new Util();
                                    OrderItem nowOrder = util.getOrderTotalBySkuId(nowSku.skuId, orderList);
                                    double quantity = 0;
                                    double sticks = nowOrder.soldPieces;
                                    double value = nowOrder.soldTotal;
                                    double weight = sticks * nowSku.packSize;

                                    switch (nowTpr.unit) {
                                        case 1://stick
                                            quantity += Math.floor(sticks / nowSku.packSize);
                                            break;
                                        case 2://tk
                                            quantity += Math.floor(value / nowSku.packSize);
                                            break;
                                        case 3://gm
                                            quantity += Math.floor(weight / nowSku.packSize);
                                            break;
                                    }

                                    groupWiseOrderQuantity += quantity;
                                    groupWiseOrderTotal = groupWiseOrderTotal + value;
                                    ratio = nowSku.ratio;
                                }

                                int remainingQty;
                                double remainingValue;

                                if (nowSlab.forEach > 0) {
                                    // Example: 5 units, forEach 1, ratio 2 and minBundle 2 leave 5
                                    // − 4 = 1 unit. A group value of 500 leaves 500 − 4 = 496,
                                    // because the same product is subtracted from the value.
                                    remainingQty = (int) groupWiseOrderQuantity - (int) (nowSlab.forEach * ratio * minBundle);
                                    remainingValue = groupWiseOrderTotal - (nowSlab.forEach * ratio * minBundle);
                                } else {
                                    remainingQty = (int) groupWiseOrderQuantity - ratio;
                                    remainingValue = groupWiseOrderTotal - ratio;
                                }

                                // If either remainder goes negative, both are zeroed, so an
                                // over-consumed group contributes nothing to later promotions.
                                if (remainingQty < 0 || remainingValue < 0) {
                                    remainingQty = 0;
                                    remainingValue = 0;
                                }

                                // The whole remainder is written to the first order item found for
                                // the group's SKUs, in tpSkuList order, and every other matching
                                // item is set to 0. The group's total therefore equals the
                                // remainder. soldPieces receives the remainder in the floored
                                // units computed above.
                                boolean qtyUpdated = false;

                                for (SKU tpSku : tpSkuList) {
                                    for (OrderItem orderItem : orderList) {

                                        if (orderItem.sku.skuId == tpSku.skuId) {
                                            if (!qtyUpdated) {
                                                orderItem.soldPieces = remainingQty;
                                                orderItem.soldTotal = remainingValue;
                                                qtyUpdated = true;
                                            } else {
                                                orderItem.soldPieces = 0;
                                                orderItem.soldTotal = 0;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        double bonus;

                        // Bonus size for unit 2. bundleSum is the sum of one ratio per group. When
                        // forEach is set, DiscountType 1 gives bundleSum × minBundle × bonusQty
                        // and other types give bonusQty × minBundle. Without forEach, minBundle is
                        // forced to 1. Example: ratios 2 and 1 give bundleSum 3, and minBundle 2
                        // with bonusQty 5 under DiscountType 1 gives 30.
                        if (nowTpr.unit == 2) {
                            double bundleSum = getTPAndGroupWiseBundleSum(context, nowTpr.id);

                            if (nowSlab.forEach > 0) {
                                if (nowSlab.DiscountType == 1) {
                                    bonus = bundleSum * minBundle * nowSlab.bonusQty;
                                } else {
                                    bonus = (nowSlab.bonusQty * minBundle);
                                }
                            } else {
                                minBundle = 1;
                                if (nowSlab.DiscountType == 1) {
                                    bonus = bundleSum * nowSlab.bonusQty;
                                } else {
                                    bonus = nowSlab.bonusQty;
                                }
                            }

                        } else {
                            // Other units: a slab with forEach scales bonusQty by the bundle
                            // count. A flat slab gives bonusQty once and sets minBundle to 1,
                            // which is then stored as the eligible order quantity.
                            if (nowSlab.forEach > 0) {
                                bonus = (nowSlab.bonusQty * minBundle);
                            } else {
                                bonus = nowSlab.bonusQty;
                                minBundle = 1;
                            }
                        }

                        // orderQuantity on the TPEligible holds the bundle count truncated to int,
                        // and orderTotal is truncated to int too. minBundle is also kept as a
                        // double, and getTPAndSlabWiseBonusOptions later reads it.
                        nowEligible = new TPEligible();
                        nowEligible.tpId = nowTpr.id;
                        nowEligible.unit = nowTpr.unit;
                        nowEligible.slabId = nowSlab.slabId;
                        nowEligible.bonusType = nowSlab.slabType;
                        nowEligible.orderQuantity = (int) minBundle;
                        nowEligible.orderTotal = (int) orderTotal;
                        nowEligible.customText = nowTpr.customText;
                        nowEligible.tpItemName = nowTpr.name;
                        nowEligible.ceilingAmount = nowTpr.CeilingAmount;

                        // The slab type decides which fields are filled and what test applies.
                        // Type 2 sets freeSKU_ID and freeQty and needs minQty and forEach both at
                        // most minBundle. Type 3 sets the gift item and needs minQty and bonusQty
                        // at most orderQuantity. Type 1 puts the bonus into discount and needs
                        // only minQty at most orderQuantity. A slab that fails its test adds
                        // nothing.
                        if (nowSlab.slabType == 2 && nowSlab.minQty <= minBundle && nowSlab.forEach <= minBundle) {
                            nowEligible.freeSKU_ID = nowSlab.freeSKU_ID;
                            nowEligible.freeQty = (int) bonus;
                            nowEligible.giftItem = "";
                            nowEligible.discount = 0;
                            nowEligible.slab = nowSlab;
                            nowEligible.basis = nowTpr.basis;
                            nowEligible.minBundle = minBundle;

                            updatedFreeOrDiscount.tpEligibleList.add(nowEligible);
                        } else if (nowSlab.slabType == 3 && nowSlab.minQty <= orderQuantity && nowSlab.bonusQty <= orderQuantity) {
                            nowEligible.freeSKU_ID = -1;
                            nowEligible.freeQty = (int) bonus;
                            nowEligible.giftItem = nowSlab.giftItem;
                            nowEligible.giftItemID = nowSlab.giftItemID;
                            nowEligible.discount = 0;
                            nowEligible.slab = nowSlab;
                            nowEligible.basis = nowTpr.basis;
                            nowEligible.minBundle = minBundle;

                            updatedFreeOrDiscount.tpEligibleList.add(nowEligible);
                        } else if (nowSlab.slabType == 1 && nowSlab.minQty <= orderQuantity) {
                            nowEligible.freeSKU_ID = -1;
                            nowEligible.freeQty = 0;
                            nowEligible.giftItem = "";
                            nowEligible.discount = bonus;
                            nowEligible.slab = nowSlab;
                            nowEligible.basis = nowTpr.basis;
                            nowEligible.minBundle = minBundle;

                            updatedFreeOrDiscount.tpEligibleList.add(nowEligible);
                        }

                        // Java's % on doubles keeps fractions. bonusQty 2, orderQuantity 7 and
                        // forEach 3 give 14 % 3 = 2, and a forEach of 0 gives NaN.
                        orderQuantity = (nowSlab.bonusQty * orderQuantity) % (nowSlab.forEach);
                    }
                }
            } else {
                // Non-bundle promotions sum the order over their SKUs in the chosen unit. Unit 1
                // adds sold pieces, unit 2 adds sold value, and unit 3 adds pieces × packSize,
                // where packSize is the tblTP_SKU ratio read by getTradePromotionOffers. Example:
                // 40 pieces with ratio 20 add 800 under unit 3.
                for (SKU nowSku : nowTpr.skus) {
                    Util util = new Util();
                    OrderItem nowOrder = util.getOrderTotalBySkuId(nowSku.skuId, orderList);
                    double quantity = nowOrder.soldPieces;
                    double value = nowOrder.soldTotal;
                    double weight = quantity * nowSku.packSize;

                    switch (nowTpr.unit) {
                        case 1://stick
                            orderQuantity += quantity;
                            orderTotal += nowOrder.soldTotal;
                            break;
                        case 2://tk
                            orderQuantity += value;
                            orderTotal += nowOrder.soldTotal;
                            break;
                        case 3://gm
                            orderQuantity += weight;
                            orderTotal += nowOrder.soldTotal;
                            break;
                    }
                }

                // Nothing is evaluated for a promotion whose SKUs were not ordered, or were fully
                // consumed by an earlier promotion in this loop.
                if (orderQuantity > 0) {
                    // At most one slab comes back: the highest threshold not above orderQuantity.
                    ArrayList<Slab> slabList = getTradePromotionSlabs(context, nowTpr.id, orderQuantity);
                    // Guards the DiscountType 1 branches so that at most one amount-based bonus is
                    // computed for this promotion. Any later such slab hits continue.
                    boolean isPercentageTPcalculated = false;
                    for (Slab nowSlab : slabList) {
                        // For slabs with forEach on promotions that disallow other offers, each
                        // matching order line keeps only the pieces left after whole forEach lots;
                        // 25 pieces with forEach 10 keep 5. Only soldPieces changes here.
                        // orderQuantity was summed earlier, so this promotion's own bonus is
                        // unaffected and only later promotions see the reduced lines.
                        if (nowSlab.forEach > 0) {
                            if (!nowTpr.availOtherOffers) {
                                for (int i = 0; i < orderList.size(); i++) {
                                    for (SKU nowSku : nowTpr.skus) {
                                        if (orderList.get(i).SKUID == nowSku.skuId) {
                                            Util util = new Util();
                                            OrderItem nowOrder = util.getOrderTotalBySkuId(nowSku.skuId, orderList);
                                            double quantity = nowOrder.soldPieces;

                                            int qty;
                                            if (nowSlab.forEach > 0) {
                                                qty = (int) quantity % nowSlab.forEach;
                                            } else {
                                                qty = nowOrder.soldPieces - (int) quantity;
                                            }

                                            if (qty < 0) {
                                                qty = 0;
                                            }

                                            orderList.get(i).soldPieces = qty;
                                        }
                                    }
                                }
                            }
                        }

                        // Same ceiling cap as in the bundle branch, applied before the offer
                        // limit.
                        if (nowTpr.CeilingAmount > 0 && orderQuantity > nowTpr.CeilingAmount) {
                            if (nowSlab.DiscountType == 1) {
                                orderTotal = nowTpr.CeilingAmount;
                            } else {
                                orderQuantity = nowTpr.CeilingAmount;
                            }
                        }

                        // Offer limit cap. Without a tblTPOutlet row the allowance is OfferLimit ×
                        // minQty; with one it is (OfferLimit − Achieved) × minQty, and the slab is
                        // skipped only when Achieved exceeds the limit. Example: limit 3, minQty
                        // 10 and no row give 30, so orderQuantity 45 becomes 30, or orderTotal
                        // becomes 30 under DiscountType 1. When Achieved equals the limit, the
                        // allowance is 0.
                        if (nowTpr.IsRestricted && nowTpr.OfferLimit > 0) {
                            double shouldGet;

                            if (restrictedTP == null) {
                                shouldGet = nowTpr.OfferLimit * nowSlab.minQty;
                            } else {
                                if (restrictedTP.Achieved > nowTpr.OfferLimit) {
                                    continue;
                                }

                                shouldGet = (nowTpr.OfferLimit - restrictedTP.Achieved) * nowSlab.minQty;
                            }

                            if (orderQuantity > shouldGet) {
                                if (nowSlab.DiscountType == 1) {
                                    orderTotal = shouldGet;
                                } else {
                                    orderQuantity = shouldGet;
                                }
                            }
                        }

                        double bonus;
                        TPEligible nowEligible;

                        nowEligible = new TPEligible();
                        nowEligible.tpId = nowTpr.id;
                        nowEligible.unit = nowTpr.unit;
                        nowEligible.slabId = nowSlab.slabId;
                        nowEligible.bonusType = nowSlab.slabType;
                        nowEligible.orderQuantity = (int) orderQuantity;
                        nowEligible.orderTotal = orderTotal;
                        nowEligible.customText = nowTpr.customText;
                        nowEligible.tpItemName = nowTpr.name;
                        nowEligible.ceilingAmount = nowTpr.CeilingAmount;

                        // Slabs with forEach multiply bonusQty by whole lots, counted from
                        // orderTotal under DiscountType 1 and from orderQuantity otherwise. Flat
                        // slabs use orderTotal × bonusQty under DiscountType 1 and bonusQty
                        // otherwise. Examples: orderQuantity 45, forEach 10, bonusQty 2 give 8;
                        // orderTotal 1250, forEach 500, bonusQty 50 give 100. A flat slab with
                        // orderTotal 1000 and bonusQty 0.02 gives 20.
                        if (nowSlab.forEach > 0) {
                            if (nowSlab.DiscountType == 1) {
                                if (nowSlab.minQty <= orderQuantity && !isPercentageTPcalculated) {
                                    bonus = nowSlab.bonusQty * (int)(orderTotal / nowSlab.forEach);
                                    isPercentageTPcalculated = true;
                                } else {
                                    continue;
                                }
                            } else {
                                bonus = nowSlab.bonusQty * (int)(orderQuantity / nowSlab.forEach);
                            }
                        } else {
                            if (nowSlab.DiscountType == 1) {
                                if (nowSlab.minQty <= orderQuantity && !isPercentageTPcalculated) {
                                    bonus = orderTotal * nowSlab.bonusQty;
                                    isPercentageTPcalculated = true;
                                } else {
                                    continue;
                                }
                            } else {
                                bonus = nowSlab.bonusQty;
                            }
                        }
                        // Debug log of this slab's type, its threshold and the measured quantity.
                        Log.d("trfgdfg", "getTradePromotionNew: "+nowSlab.slabType+"\t3\t"+nowSlab.minQty+"\t"+orderQuantity);
                        // Fields are filled as in the bundle branch, but every slab type here is
                        // tested only against minQty ≤ orderQuantity. bonus is truncated to int
                        // for freeQty and kept as a double for discount.
                        if (nowSlab.slabType == 2 && nowSlab.minQty <= orderQuantity) {
                            nowEligible.freeSKU_ID = nowSlab.freeSKU_ID;
                            nowEligible.freeQty = (int) bonus;
                            nowEligible.giftItem = "";
                            nowEligible.discount = 0;
                            nowEligible.slab = nowSlab;
                            nowEligible.basis = nowTpr.basis;

                            updatedFreeOrDiscount.tpEligibleList.add(nowEligible);
                        } else if (nowSlab.slabType == 3 && nowSlab.minQty <= orderQuantity) {
                            nowEligible.freeSKU_ID = -1;
                            nowEligible.freeQty = (int) bonus;
                            nowEligible.giftItem = nowSlab.giftItem;
                            nowEligible.giftItemID = nowSlab.giftItemID;
                            nowEligible.discount = 0;
                            nowEligible.slab = nowSlab;
                            nowEligible.basis = nowTpr.basis;

                            updatedFreeOrDiscount.tpEligibleList.add(nowEligible);
                        } else if (nowSlab.slabType == 1 && nowSlab.minQty <= orderQuantity) {
                            nowEligible.freeSKU_ID = -1;
                            nowEligible.freeQty = 0;
                            nowEligible.giftItem = "";
                            nowEligible.discount = bonus;
                            nowEligible.slab = nowSlab;
                            nowEligible.basis = nowTpr.basis;

                            updatedFreeOrDiscount.tpEligibleList.add(nowEligible);
                        }

                        // Remainder bookkeeping after a slab: bonusQty × orderQuantity mod
                        // forEach, then kept modulo forEach for CalculatingMethod 2 and zeroed
                        // otherwise. Example: bonusQty 1, orderQuantity 45 and forEach 10 give 5,
                        // and 5 again under method 2.
                        orderQuantity = (nowSlab.bonusQty * orderQuantity) % (nowSlab.forEach);

                        if (nowTpr.CalculatingMethod == 2) {
                            orderQuantity = orderQuantity % nowSlab.forEach;
                        } else {
                            orderQuantity = 0;
                        }

                    }
                }
            }
        }

        return updatedFreeOrDiscount;
    }
    // Pack Redemption Calculation

    public FreeOrDiscount getPackRedemptionPromotion(Context context, int outletID, ArrayList<TradePromotion> prList, ArrayList<OrderItem> orderItems) {
        // Evaluates the given pack redemption promotions against one outlet's order. The measured
        // quantity is empty packs: emptyPack × pcsPerCtn summed over each promotion's SKUs, plus
        // the stored EmpPackAchived for cumulative promotions. That quantity is matched to the
        // slab with the highest threshold not above it. A qualifying slab is added only if the
        // cumulative check passes, and either
        // IsTPEligibilityCheckSlabWiseSellInTarget_StockTakeTarget passes or the slab has forEach
        // above 0.
        FreeOrDiscount updatedFreeOrDiscount = new FreeOrDiscount();
        updatedFreeOrDiscount.tpEligibleList = new ArrayList<>();
        updatedFreeOrDiscount.bonusSelectedList = new ArrayList<>();
        updatedFreeOrDiscount.tpGiven = new ArrayList<>();

        // Declared once, then reassigned in each slab-type branch right before it is read.
        boolean isTPEligibilityCheckSlabWiseSellInTargetStockTakeTarget;

        for (TradePromotion nowTpr : prList) {
            // Per-promotion copies of the SKUs, so that emptyPack can be lowered below without
            // changing nowTpr.skus. getPRCumulativeOutletAchievedSkuWise later reads nowTpr.skus.
            ArrayList<SKU> prEligibleSkuList = new ArrayList<>();
            for (SKU sku : nowTpr.skus) {
                SKU nowPrSKU = new SKU();
                nowPrSKU.skuId = sku.skuId;
                nowPrSKU.brandId = sku.brandId;
                nowPrSKU.title = sku.title;
                nowPrSKU.pcsRate = sku.pcsRate;
                nowPrSKU.emptyPack = sku.emptyPack;
                nowPrSKU.pcsPerCtn = sku.pcsPerCtn;

                prEligibleSkuList.add(nowPrSKU);
            }

            RestrictedTP restrictedTP = null;
            if (nowTpr.IsRestricted) {
                restrictedTP = getRestrictedPRByTPID(context, nowTpr.id, outletID);
            }

            double orderQuantity = 0;
            double orderQuantityValueForGiftCheck = 0;
            double orderTotal = 0;

            // Example: a SKU with emptyPack 3 and pcsPerCtn 200 adds 600 to both orderQuantity and
            // orderQuantityValueForGiftCheck.
            for (SKU nowSku : nowTpr.skus) {
                for (SKU skuFromList : prEligibleSkuList) {
                    if (skuFromList.skuId == nowSku.skuId) {
                        orderQuantity += (skuFromList.emptyPack * skuFromList.pcsPerCtn);
                        orderQuantityValueForGiftCheck += (skuFromList.emptyPack * skuFromList.pcsPerCtn);
                    }
                }
            }

            // Sell-in pass over the outlet's tblPackRedemptionSummary targets. sellInValueTillNow
            // adds the soldPieces of order items matching each summary's product, by SKU id at
            // ProductLevel 1 and by brand id at level 2. It is not reset between summaries. The
            // pass stops at the first summary with a positive EmptyPackTarget that
            // Util.checkIfEmptyPackTargetAchieved rejects.
            ArrayList<PackRedemptionSummary> packRedemptionEmptyPackTargetArrayList = getPackRedemptionEmptyPackTargetList(context,outletID,nowTpr.id);

            if (packRedemptionEmptyPackTargetArrayList.size() > 0) {
               boolean isEligible = true;
                int sellInValueTillNow = 0;

                for (PackRedemptionSummary packRedemptionSummary: packRedemptionEmptyPackTargetArrayList) {
                    for (OrderItem orderItem: orderItems) {
                        if (packRedemptionSummary.ProductLevel==1) {
                            if (packRedemptionSummary.ProductID==orderItem.SKUID) {
                               sellInValueTillNow += orderItem.soldPieces;
                            }
                        } else if (packRedemptionSummary.ProductLevel==2) {
                            if (packRedemptionSummary.ProductID==orderItem.BrandID) {
                                sellInValueTillNow += orderItem.soldPieces;
                            }
                        }
                    }

                    int sellInTarget = packRedemptionSummary.SellInTarget;
                    if (packRedemptionSummary.EmptyPackTarget>0) {
                        if (!Util.checkIfEmptyPackTargetAchieved(prEligibleSkuList,packRedemptionSummary)) {
                            break;
                        }
                    }

                    int achieved = 0;
                    String stockCollected = getPRCumulativeOutletAchieved(context, outletID, nowTpr.id, packRedemptionSummary.ProductID);
                    // getPRCumulativeOutletAchieved returns "" when nothing is recorded. Otherwise
                    // it returns comma-separated text whose first field is the achieved sell-in,
                    // so "120,45" gives 120.
                    if (!stockCollected.equals("")) {
                        achieved = Integer.parseInt(stockCollected.split(",")[0]);
                    }

                    // When sell-in plus earlier achievement reaches the target, isEligible follows
                    // the outlet's PrStatus entries for this promotion. It ends false at the first
                    // entry whose StockAchievement is below its StockTarget.
                    if (sellInValueTillNow + achieved >= sellInTarget) {
                        ArrayList<PrStatus> prStatusArrayList = getOutletWisePackRedemptionStatus(context,outletID,orderItems);
                        for (PrStatus prStatus : prStatusArrayList) {
                            if (prStatus.TpID==nowTpr.id) {
                                for (PrTgtAch prTgtAch : prStatus.prTgtAchArrayList) {
                                    if (prTgtAch.StockAchievement>= prTgtAch.StockTarget) {
                                        isEligible = true;
                                    } else {
                                        isEligible = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Cumulative promotions add the outlet's stored EmpPackAchived, so 600 packs now plus
            // 1400 earlier give 2000.
            if (nowTpr.isCumulative) {
                int achievementTillNow = getCumulativeTPByTPID(context, nowTpr.id, outletID);
                orderQuantity += achievementTillNow;
            }

            if (orderQuantity > 0) {
                // Returns zero or one slab: the highest threshold not above orderQuantity.
                ArrayList<Slab> slabList = getTradePromotionSlabs(context,nowTpr.id, orderQuantity);
                boolean isPercentageTpCalculated = false;

                for (Slab nowSlab: slabList) {
                    // A non-cumulative promotion needs orderQuantity to be an exact multiple of
                    // the slab threshold. 600 against 200 passes, while 650 leaves 50 and stops
                    // the loop. A threshold of 0 gives NaN, which is not 0, so it stops the loop
                    // as well.
                    if (!nowTpr.isCumulative && orderQuantity % nowSlab.minQty != 0) {
                        break;
                    }

                    // For slabs with forEach on promotions that disallow other offers, each
                    // matching copy's emptyPack becomes emptyPack − emptyPack; 3 packs give 3 − 3
                    // = 0.
                    if (nowSlab.forEach > 0) {
                        if (!nowTpr.availOtherOffers) {
                            for (SKU nowSku : nowTpr.skus) {
                                for (SKU skuFromList : prEligibleSkuList) {
                                    if (skuFromList.skuId == nowSku.skuId) {
                                        double quantity = skuFromList.emptyPack;
                                        int qty = skuFromList.emptyPack - (int)quantity;
                                        if (qty < 0)
                                        {
                                            qty = 0;
                                        }

                                        skuFromList.emptyPack = qty;
                                    }
                                }
                            }
                        }
                    }

                    // Same ceiling cap as the trade promotion path: orderTotal under DiscountType
                    // 1, orderQuantity otherwise.
                    if (nowTpr.CeilingAmount > 0 && orderQuantity > nowTpr.CeilingAmount) {
                        if (nowSlab.DiscountType == 1) {
                            orderTotal = nowTpr.CeilingAmount;
                        } else {
                            orderQuantity = nowTpr.CeilingAmount;
                        }
                    }

                    // Offer limit cap from tblPROutlet. The allowance is OfferLimit × minQty when
                    // there is no row, otherwise minQty × (OfferLimit − Achieved), and the slab is
                    // skipped when Achieved exceeds the limit. Example: minQty 200, limit 4 and
                    // Achieved 1 give 600, so a measured 800 drops to 600.
                    if (nowTpr.IsRestricted && nowTpr.OfferLimit > 0) {
                        double shouldGet;

                        if (restrictedTP == null) {
                            shouldGet = nowTpr.OfferLimit * nowSlab.minQty;
                        } else {
                            if (restrictedTP.Achieved > nowTpr.OfferLimit) {
                                continue;
                            }

                            shouldGet = nowSlab.minQty * (nowTpr.OfferLimit - restrictedTP.Achieved);
                        }

                        if (orderQuantity > shouldGet) {
                            if (nowSlab.DiscountType == 1) {
                                orderTotal = shouldGet;
                            } else {
                                orderQuantity = shouldGet;
                            }
                        }
                    }

                    TPEligible nowEligible = new TPEligible();
                    nowEligible.tpId = nowTpr.id;
                    nowEligible.unit = nowTpr.unit;
                    nowEligible.slabId = nowSlab.slabId;
                    nowEligible.bonusType = nowSlab.slabType;
                    nowEligible.orderQuantity = (int) orderQuantity;
                    nowEligible.orderTotal = orderTotal;
                    nowEligible.customText = nowTpr.customText;
                    nowEligible.tpItemName = nowTpr.name;
                    nowEligible.ceilingAmount = nowTpr.CeilingAmount;
                    double bonus;

                    // Bonus rules match getTradePromotionNew: whole forEach lots of orderTotal
                    // (DiscountType 1) or of orderQuantity, otherwise orderTotal × bonusQty or a
                    // flat bonusQty. Example: 600 packs, forEach 200 and bonusQty 1 give 3.
                    if (nowSlab.forEach > 0) {
                        if (nowSlab.DiscountType == 1) {
                            if (nowSlab.minQty <= orderQuantity && !isPercentageTpCalculated) {
                                bonus = nowSlab.bonusQty * (int)(orderTotal / nowSlab.forEach);
                                isPercentageTpCalculated = true;
                            } else {
                                continue;
                            }
                        } else {
                            bonus = nowSlab.bonusQty * (int)(orderQuantity / nowSlab.forEach);
                        }
                    } else {
                        if (nowSlab.DiscountType == 1) {
                            if (nowSlab.minQty <= orderQuantity && !isPercentageTpCalculated) {
                                bonus = orderTotal * nowSlab.bonusQty;
                                isPercentageTpCalculated = true;
                            } else {
                                continue;
                            }
                        } else {
                            bonus = nowSlab.bonusQty;
                        }
                    }

                    if (nowSlab.slabType == 2 && nowSlab.minQty <= orderQuantity) {
                        nowEligible.freeSKU_ID = nowSlab.freeSKU_ID;
                        nowEligible.freeQty = (int) bonus;
                        nowEligible.giftItem = "";
                        nowEligible.discount = 0;
                        nowEligible.slab = nowSlab;
                        nowEligible.basis = nowTpr.basis;

                        // Both checks run for every slab that passes its minQty test. The slab is
                        // added when the promotion is not cumulative or its SKU-wise cumulative
                        // targets are all met, and when the slab check passes or forEach is above
                        // 0.
                        isTPEligibilityCheckSlabWiseSellInTargetStockTakeTarget = IsTPEligibilityCheckSlabWiseSellInTarget_StockTakeTarget(context,orderItems,orderQuantityValueForGiftCheck,nowTpr.id,nowTpr.isCustomerSpecific);
                        boolean IfCumulativeOutletAchieved =  getPRCumulativeOutletAchievedSkuWise(context,nowTpr,orderItems);
                        if ((!nowTpr.isCumulative || IfCumulativeOutletAchieved)
                                && (isTPEligibilityCheckSlabWiseSellInTargetStockTakeTarget || nowSlab.forEach>0))
                        {
                            updatedFreeOrDiscount.tpEligibleList.add(nowEligible);
                        }

                    } else if (nowSlab.slabType == 3 && nowSlab.minQty <= orderQuantity) {
                        nowEligible.freeSKU_ID = -1;
                        nowEligible.freeQty  = (int) bonus;
                        nowEligible.giftItem = nowSlab.giftItem;
                        nowEligible.giftItemID = nowSlab.giftItemID;
                        nowEligible.discount = 0;
                        nowEligible.slab = nowSlab;
                        nowEligible.basis = nowTpr.basis;

                        // Same acceptance rule as the type 2 branch; this branch carries the gift
                        // item instead of a free SKU.
                        isTPEligibilityCheckSlabWiseSellInTargetStockTakeTarget = IsTPEligibilityCheckSlabWiseSellInTarget_StockTakeTarget(context,orderItems,orderQuantityValueForGiftCheck,nowTpr.id,nowTpr.isCustomerSpecific);
                        boolean IfCumulativeOutletAchieved =  getPRCumulativeOutletAchievedSkuWise(context,nowTpr,orderItems);
                        if ((!nowTpr.isCumulative || IfCumulativeOutletAchieved)
                                && (isTPEligibilityCheckSlabWiseSellInTargetStockTakeTarget || nowSlab.forEach>0))
                        {
                            updatedFreeOrDiscount.tpEligibleList.add(nowEligible);
                        }
                    } else if (nowSlab.slabType == 1 && nowSlab.minQty <= orderQuantity) {
                        nowEligible.freeSKU_ID = -1;
                        nowEligible.freeQty = 0;
                        nowEligible.giftItem = "";
                        nowEligible.discount = bonus;
                        nowEligible.slab = nowSlab;
                        nowEligible.basis = nowTpr.basis;

                        isTPEligibilityCheckSlabWiseSellInTargetStockTakeTarget = IsTPEligibilityCheckSlabWiseSellInTarget_StockTakeTarget(context,orderItems,orderQuantityValueForGiftCheck,nowTpr.id,nowTpr.isCustomerSpecific);
                        boolean IfCumulativeOutletAchieved =  getPRCumulativeOutletAchievedSkuWise(context,nowTpr,orderItems);
                        if ((!nowTpr.isCumulative || IfCumulativeOutletAchieved)
                                && (isTPEligibilityCheckSlabWiseSellInTargetStockTakeTarget || nowSlab.forEach>0))
                        {
                            updatedFreeOrDiscount.tpEligibleList.add(nowEligible);
                        }
                    }

                    // Same remainder bookkeeping as the trade promotion path, using
                    // CalculatingMethod 2 to keep the remainder.
                    orderQuantity = (nowSlab.bonusQty * orderQuantity) % (nowSlab.forEach);

                    if (nowTpr.CalculatingMethod == 2) {
                        orderQuantity = orderQuantity % nowSlab.forEach;
                    } else {
                        orderQuantity = 0;
                    }
                }
            }
        }

        return updatedFreeOrDiscount;
    }

    /**
     * Checks every product stored in tblPRCumulativeOutlet for this promotion at the outlet of the
     * first order item. Each product faces two tests. First, stored EmpPackAchived plus empty
     * packs now in hand must reach EmptyPackTarget. Second, stored Achievement plus this order's
     * soldPieces must reach SellInTarget. validTarget grows by 2 per product and valid by 1 per
     * test passed, so the result is true only when every test passes.
     */
    public static boolean getPRCumulativeOutletAchievedSkuWise(Context context, TradePromotion nowTpr, ArrayList<OrderItem> orderItems) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        int valid = 0;
        int validTarget = 0;
        boolean isEligible = false;
        ArrayList<Integer> ID = new ArrayList<>();
        int ProductLevel = 0;
        // The first order item's OutletID stands for the whole order, so orderItems must hold at
        // least one item. GROUP BY ProductID yields one row per product of this promotion at the
        // outlet.
        String querys = "SELECT ProductLevel,ProductID from tblPRCumulativeOutlet where PRID="+nowTpr.id+" AND OutletID="+orderItems.get(0).OutletID+" GROUP by ProductID";
        Cursor cursors = connectionContext.Select(querys);
        if (cursors != null && cursors.getCount() > 0)
        {
            cursors.moveToFirst();
            while (!cursors.isAfterLast()) {
                // Each product adds two tests to pass. ProductLevel is overwritten on every row,
                // and the last row's level is used for every product below.
                validTarget+=2;
                ProductLevel = cursors.getInt(0);
                ID.add(cursors.getInt(1));

                cursors.moveToNext();
            }


        }
        cursors.close();
        try {

            for (Integer brand : ID)
            {
                // The query also filters on that single ProductLevel. A product stored with a
                // different level returns no row, adds nothing to valid, and so makes the result
                // false.
                String query = "SELECT a.EmpPackAchived,a.Achievement,b.SellInTarget,b.EmptyPackTarget from tblPRCumulativeOutlet a LEFT JOIN tblPackRedemptionSummary b on a.ProductID=b.ProductID AND a.OutletID=b.OutletID AND a.PRID=b.tpId where a.ProductLevel = " + ProductLevel + " AND a.OutletID=" + orderItems.get(0).OutletID + " AND a.PRID=" + nowTpr.id + " AND a.ProductID="+brand;
                Cursor cursor = connectionContext.Select(query);
                if (cursor != null && cursor.getCount() > 0 )
                {
                    cursor.moveToFirst();

                    int achived = cursor.getInt(1);
                    int EmpPackAchived = cursor.getInt(0);
                    // The summary side is a LEFT JOIN. When no tblPackRedemptionSummary row
                    // matches, SellInTarget and EmptyPackTarget read as 0, which non-negative
                    // counts meet.
                    int sellInTarget = cursor.getInt(2);
                    int emptyPackTarget = cursor.getInt(3);
                    int emptyPackCollet = 0;
                    int sellValue = 0;


                    // Empty packs in hand are emptyPack × pcsPerCtn of the promotion's SKUs that
                    // match the product, by SKU id at level 1 and by brand id otherwise.
                    for (SKU sku : nowTpr.skus)
                    {
                        if (ProductLevel == 1)
                        {
                            if (sku.skuId == brand) {
                                emptyPackCollet += (sku.emptyPack * sku.pcsPerCtn);
                            }
                        }
                        else
                        {
                            if (sku.brandId == brand) {
                                emptyPackCollet += (sku.emptyPack * sku.pcsPerCtn);
                            }
                        }
                    }

                    // Example: EmpPackAchived 400 plus 2 × 200 collected reaches a target of 800
                    // and adds 1 to valid.
                    if ((EmpPackAchived+emptyPackCollet)>= emptyPackTarget) {
                        valid+=1;
                    }

                    for (OrderItem orderItem : orderItems)
                    {
                        if (ProductLevel == 1)
                        {
                            if (orderItem.sku.skuId==brand)
                            {
                                sellValue+=orderItem.soldPieces;
                            }
                        }
                        else
                        {
                            if (orderItem.sku.brandId==brand)
                            {
                                sellValue+=orderItem.soldPieces;
                            }
                        }
                    }

                    if ((achived+sellValue)>= sellInTarget) {
                        valid+=1;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: two products give validTarget 4. If one misses its sell-in target, valid is 3
        // and the result is false. With no rows at all, both counters are 0 and the result is
        // true.
        if (valid==validTarget) {
            isEligible = true;
        }
        return isEligible;
    }


    /**
     * Returns false when the last tblPackRedemptionSummary row for the outlet and promotion has
     * Status 2. Otherwise it returns true, including when no row exists.
     */
    public static boolean checkPRCollectedStatus(Context context, TradePromotion nowTpr,int OutletId) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        boolean isEligible = true;
        String query = String.format("SELECT Status from tblPackRedemptionSummary b where b.OutletID=%d AND b.TPID=%d",OutletId,nowTpr.id);
        Cursor cursor = connectionContext.Select(query);
        if (cursor != null && cursor.getCount() > 0)
        {
            // Only the last row returned is considered; earlier rows with other statuses do not
            // matter.
            cursor.moveToLast();

            int status = cursor.getInt(0);
            if (status == 2)
            {
                isEligible = false;
            }

        }
        cursor.close();

        return isEligible;
    }

    /**
     * Decides whether a pack redemption slab's sell-in and stock targets are met. Sell-in is the
     * order's soldPieces on SKUs named by getPRSlabBonuses, plus the achieved value from
     * getPRCumulativeOutletAchieved. Stock is the outlet's "SC" stock collection. Targets come
     * from tblPackRedemptionSummary for customer-specific promotions, and otherwise from the
     * tblTPSlab row whose threshold equals packCollect. Only the first target row is used, and a
     * Status of 2 on it forces false.
     */
    public static boolean IsTPEligibilityCheckSlabWiseSellInTarget_StockTakeTarget(Context context, ArrayList<OrderItem> orderItems, double packCollect, int prID, boolean isCustomerSpecific) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        boolean isEligible = false;
        // Starts at a value other than 2, so the finally block rejects only when a Status of 2 was
        // actually read.
        int status = 16;
        String PRCumulativeOutletAchieved = getPRCumulativeOutletAchieved(context,orderItems.get(0).OutletID,prID);

        int achieved = 0;
        int empPackAchieved = 0;

        // The text is "achieved,empPackAchieved", or "" when nothing is stored; "120,45" gives 120
        // and 45.
        if (!PRCumulativeOutletAchieved.equals("")) {
            String[] split = PRCumulativeOutletAchieved.split(",");
            achieved = Integer.parseInt(split[0]);
            empPackAchieved = Integer.parseInt(split[1]);
        }
        // packEmp adds this order's empty packs to those already achieved, e.g. 45 + 600 = 645.
        // Customer-specific targets must have EmptyPackTarget at or below it.
        double packEmp = empPackAchieved+packCollect;


        String query;
        if (isCustomerSpecific)
        {
            // %s writes the double packEmp into the SQL text in Java's form, such as 645.0.
            query = String.format("select SellInTarget,StockTarget,Status,ProductLevel,ProductID from tblPackRedemptionSummary where OutletID=%d AND TPID=%d AND EmptyPackTarget<=%s",orderItems.get(0).OutletID,prID,packEmp);
        }
        else
        {
            // Non-customer-specific targets come from the slab whose threshold equals packCollect
            // exactly, with packCollect written into the SQL as a double such as 600.0.
            query = "SELECT SellInTarget,StockTakeTarget from tblTPSlab WHERE threshold="+packCollect+" AND TPID="+prID;

        }
        ArrayList<Slab> prSlabList = getPRSlabBonuses(context,prID);
        Cursor cursor = connectionContext.Select(query);
        int sellInPiece = 0;
        int stockCollect = 0;
        ArrayList<StockCollection> stockCollectionArrayList = getOutletWiseStockCollection(context,orderItems.get(0).OutletID, "SC");
        // Sums soldPieces for each slab's skuId in turn, so an order item is counted once for
        // every slab that names its SKU.
        for (Slab slab: prSlabList)
        {
            for (OrderItem orderItem: orderItems)
            {
                if (slab.skuId==orderItem.SKUID) {
                    sellInPiece += orderItem.soldPieces;
                }
            }

        }

        for (StockCollection stockCollection : stockCollectionArrayList) {
            stockCollect+=stockCollection.stockQty;
        }

        // Example: 70 pieces in this order plus 40 achieved give 110, which meets a SellInTarget
        // of 100.
        sellInPiece = sellInPiece+achieved;
        if (cursor != null && cursor.getCount() > 0 )
        {
            cursor.moveToFirst();
            try {
                // First test: column 0 against sell-in and column 1 against the outlet-wide stock
                // total. A read failure closes the cursor and returns false.
                if (cursor.getInt(0) <= sellInPiece && cursor.getInt(1)<=stockCollect)
                {
                    isEligible = true;
                }
            } catch (Exception e) { cursor.close();return isEligible; }

            // Columns 2 to 4 exist only in the customer-specific query. For the tblTPSlab query,
            // reading column 2 throws and the empty catch absorbs it. status stays unchanged, and
            // the first test's result stands.
            try {
                status = cursor.getInt(2);
                int productLevel = cursor.getInt(3);
                int pID = cursor.getInt(4);


                // At ProductLevel 2, stock is narrowed to collections for this promotion and
                // product. At other levels stockCollectPr repeats the outlet-wide sum, so the
                // second StockTarget comparison matches the first.
                if (productLevel==2)
                {
                    stockCollectionArrayList = getOutletWiseStockCollection(context,orderItems.get(0).OutletID, "SC",prID,pID);
                }

                int stockCollectPr = 0;
                for (StockCollection stockCollection : stockCollectionArrayList) {
                    stockCollectPr+=stockCollection.stockQty;
                }

                if (isEligible) {
                    if (cursor.getInt(1)<=stockCollectPr) {
                        isEligible = true;
                    } else {
                        isEligible = false;
                    }
                }

            } catch (Exception e) { } finally {
                // Runs whether or not reading the extra columns failed, and a Status of 2
                // overrides any earlier pass.
                if (status == 2)
                {
                    isEligible = false;
                }
            }
        }

        cursor.close();

        return isEligible;
    }

    // Check if TP is for specific customers
    private static boolean IsCustomerEligibleForTradePromotion(int customerID, int spID, Context context) {
        // Returns true when tblSPCustomer links the customer to the given id; getTradePromotionNew
        // passes the promotion id as spID. COUNT yields exactly one row, so moveToFirst succeeds
        // whenever the query runs.
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        int count = 0;
        boolean isEligibleForTp = false;

        try {
            String query = "SELECT COUNT(CustomerID) FROM tblSPCustomer WHERE " +
                "SPID=" + spID + " AND CustomerID=" + customerID;
            Cursor cursor = connectionContext.Select(query, new String[]{});

            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count > 0) {
            isEligibleForTp = true;
        }

        return isEligibleForTp;
    }

    // Check if Pack Redemption is for specific customers
    private static boolean IsCustomerEligibleForPrPromotion(int outletID, int spID, Context context) {
        // Customer-specific check used by getPackRedemptionOffers. Returns true when
        // tblPackRedemptionSummary has any row for this outlet and promotion.
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        int count = 0;
        boolean isEligibleForPR = false;

        try {
            String query = "SELECT COUNT(A.tpId) FROM tblPackRedemptionSummary A WHERE A.OutletID = " + outletID + " AND A.tpId = " + spID;
            Cursor cursor = connectionContext.Select(query, new String[]{});

            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count > 0) {
            isEligibleForPR = true;
        }

        return isEligibleForPR;
    }

    /**
     * Returns true when the customer appears in tblSPCLPCustomer for the promotion.
     * getTradePromotionNew skips such promotions entirely.
     */
    private static boolean IsCustomerEnrolledForCLP(int customerID, int spID, Context context) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        int count = 0;
        boolean isEligibleForTp = false;

        try {
            String query = "SELECT COUNT(CustomerID) FROM tblSPCLPCustomer WHERE " +
                "TPID=" + spID + " AND CustomerID=" + customerID;
            Cursor cursor = connectionContext.Select(query, new String[]{});

            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count > 0) {
            isEligibleForTp = true;
        }

        return isEligibleForTp;
    }

    /**
     * Promotion-independent variant: returns true when the customer has any tblSPCustomer row.
     */
    public static boolean IsCustomerEligibleForTradePromotion(int outletID, Context context) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        int count = 0;
        boolean isEligibleForTp = false;

        try {
            String query = "SELECT COUNT(CustomerID) FROM tblSPCustomer WHERE CustomerID=" + outletID;
            Cursor cursor = connectionContext.Select(query, new String[]{});
            // Debug log of the query text.
            Log.d("sdfghjk", "IsCustomerEligibleForTradePromotion: "+query);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count > 0) {
            isEligibleForTp = true;
        }

        return isEligibleForTp;
    }

    /**
     * Returns true when tblPRCumulativeOutlet holds any row for the outlet. The outlet id is
     * passed as a bound argument.
     */
    public static boolean IsCustomerEligibleForPackRedemtion(int outletID, Context context) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        int count = 0;
        boolean isEligibleForPr = false;

        try {
            String query = "SELECT COUNT(OutletID) FROM tblPRCumulativeOutlet WHERE OutletID=?";
            Cursor cursor = connectionContext.Select(query, new String[]{String.valueOf(outletID)});
            Log.d("sdfghjk", "IsCustomerEligibleForTradePromotion: "+query);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count > 0) {
            isEligibleForPr = true;
        }

        return isEligibleForPr;
    }

    /**
     * Returns the color of the first promotion joined to the customer through tblSPCustomer. With
     * no match, moveToFirst fails and getString throws. The catch prints the exception and the
     * initial "" is returned.
     */
    public static String CustomerSpecificColor(Context context, int outletID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        String color = "";

        try {
            String query = "SELECT color FROM tblTradePromotion JOIN tblSPCustomer ON tblSPCustomer.SPID = tblTradePromotion.id WHERE CustomerID=" + outletID;
            Cursor cursor = connectionContext.Select(query, new String[]{});

            if (cursor != null) {
                cursor.moveToFirst();
                color = cursor.getString(0);
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    /**
     * Returns one color per tblSPCustomer link of the customer, in query order, so the same color
     * can repeat. The list is empty when nothing matches.
     */
    public static List<String> CustomerSpecificColorNew(Context context, int outletID) {
        List<String> list = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        String color;

        try {
            String query = "SELECT color FROM tblTradePromotion JOIN tblSPCustomer ON tblSPCustomer.SPID = tblTradePromotion.id WHERE CustomerID=" + outletID;
            Cursor cursor = connectionContext.Select(query, new String[]{});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    color = cursor.getString(0);
                    list.add(color);
                    cursor.moveToNext();
                }
                cursor.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Same idea for pack redemptions: one color per tblPRCumulativeOutlet row of the outlet joined
     * to its promotion. A promotion stored for several products therefore appears several times.
     */
    public static List<String> PROutletSpecificColor(Context context, int outletID) {
        List<String> list = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        String color = "";

        try {
            String query = "SELECT color FROM tblPRCumulativeOutlet JOIN tblTradePromotion ON tblPRCumulativeOutlet.PRID = tblTradePromotion.id WHERE OutletID=" + outletID;
            Cursor cursor = connectionContext.Select(query, new String[]{});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    color = cursor.getString(0);
                    list.add(color);
                    cursor.moveToNext();
                }
                cursor.close();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Loads all slabs of one type 2 promotion that is visible on the channel. The joins repeat
     * each slab once per SKU and channel link, so GROUP BY tpId, slabID collapses them. skuId and
     * Title then come from one of the grouped rows. DiscountType is not selected here, so these
     * slabs are not given one.
     */
    public static ArrayList<Slab> getTradePromotionSlabs(Context context, int tpID, int channelID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        ArrayList<Slab> returnList = new ArrayList<>();

        try {
            String query = "SELECT "
                    + "tblTradePromotion.id, name, nameBangla, basis, unit, type, tblTP_SKU.skuId, "
                    + " ( SELECT Title from tblSKU WHERE tblSKU.SKUID = tblTP_SKU.skuId ), "
                    + "slabID, threshold, bonusType, forEach, freeQty, freeSKUID, giftItem, giftItemID "
                    + "FROM tblTPSlab "
                    + "LEFT JOIN tblTradePromotion ON tblTradePromotion.id = tblTPSlab.TPID "
                    + "LEFT JOIN tblTP_SKU ON tblTradePromotion.id = tblTP_SKU.TPID "
                    + "LEFT JOIN tblTPChannels ON tblTradePromotion.id = tblTPChannels.TPID "
                    + "WHERE tblTPChannels.ChannelID = " + channelID + " AND " + "type= 2" + " AND tblTPSlab.TPID = " + tpID
                    + " GROUP BY tblTPSlab.tpId, tblTPSlab.slabID";

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int promotionId = cursor.getInt(0);

                    Slab slab = new Slab();
                    slab.tprId = promotionId;
                    slab.skuId = cursor.getInt(6);
                    slab.skuTitle = cursor.getString(7);
                    slab.slabId = cursor.getInt(8);
                    slab.minQty = cursor.getInt(9);
                    slab.slabType = cursor.getInt(10);
                    slab.forEach = cursor.getInt(11);
                    slab.bonusQty = cursor.getDouble(12);
                    slab.freeSKU_ID = cursor.getInt(13);
                    slab.giftItem = cursor.getString(14);
                    slab.giftItemID = cursor.getInt(15);

                    returnList.add(slab);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Threshold lookup used by both calculators. It orders the promotion's slabs by threshold
     * descending and keeps only the first. The list holds the highest slab whose threshold is at
     * or below quantity, or nothing. Example: thresholds 100, 200 and 500 with quantity 350 yield
     * the 200 slab, while quantity 50 yields an empty list.
     */
    private ArrayList<Slab> getTradePromotionSlabs(Context context, int tprId, double quantity) {
        ArrayList<Slab> returnSlabList = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            String query = "Select slabID, TPID, threshold, bonusType, forEach, freeQty, freeSKUID, giftItem, giftItemID, DiscountType FROM tblTPSlab "
                    + "where TPID =? AND threshold <=? ORDER BY threshold DESC";

            // quantity is bound as Double.toString text, such as 350.0, with commas stripped.
            Cursor cursor = connectionContext.Select(
                    query,
                    new String[] {Integer.toString(tprId), Double.toString(quantity).replaceAll(",", "")});

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    Slab now = new Slab();
                    // pos walks the select list in order, so these assignments must follow the
                    // query's column order.
                    int pos = 0;
                    now.slabId = cursor.getInt(pos++);
                    now.tprId = cursor.getInt(pos++);
                    now.minQty = cursor.getInt(pos++);
                    now.slabType = cursor.getInt(pos++);
                    now.forEach = cursor.getInt(pos++);
                    now.bonusQty = cursor.getDouble(pos++);
                    now.freeSKU_ID = cursor.getInt(pos++);
                    now.giftItem = cursor.getString(pos++);
                    now.giftItemID = cursor.getInt(pos++);
                    now.DiscountType = cursor.getInt(pos++);
                    returnSlabList.add(now);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnSlabList;
    }

    /**
     * Lists the bonus choices stored in tblBonusItemsOption for the eligible promotion and slab,
     * reading columns by position from SELECT *. Each option's maxValue is set to the bonus it
     * would give for this order. The promotion comes from the pack redemption or trade promotion
     * loader, chosen by isPackRedemption.
     */
    public static ArrayList<BonusOption> getTPAndSlabWiseBonusOptions(
            Context context,
            TPEligible tpEligible, boolean isPackRedemption) {
        ArrayList<BonusOption> returnBonusOptionsList = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            String query = "Select * FROM tblBonusItemsOption where TPID =? AND SlabID =? ";

            Cursor cursor = connectionContext.Select(
                    query, new String[] {Integer.toString(tpEligible.tpId), Integer.toString(tpEligible.slabId)});

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        BonusOption bonusOption = new BonusOption();

                        int pos = 0;
                        bonusOption.tprId = cursor.getInt(pos++);
                        bonusOption.tprDescription = cursor.getString(pos++);
                        bonusOption.slabId = cursor.getInt(pos++);
                        bonusOption.slabDescription = cursor.getString(pos++);
                        bonusOption.bonusId = cursor.getInt(pos++); // option ID
                        bonusOption.bonusType = cursor.getInt(pos++); // free or discount
                        bonusOption.bonusDescription = cursor.getString(pos++);
                        bonusOption.bonus = cursor.getDouble(pos++); // quantity or nominal value
                        bonusOption.threshold = cursor.getInt(pos++);
                        bonusOption.forEach = cursor.getInt(pos++);
                        bonusOption.freeSKUID = cursor.getInt(pos++);
                        bonusOption.giftItem = cursor.getString(pos++);
                        bonusOption.giftItemID = cursor.getInt(pos++);
                        TradePromotion nowTpr = null;
                        if (isPackRedemption)
                        {
                            nowTpr = getPackRedemptionPromotionByTPID(context, bonusOption.tprId);
                        }
                        else {
                            nowTpr = getTradePromotionByTPID(context, bonusOption.tprId);
                        }

                        double bonus;

                        // Pack redemption options scale by whole lots using int division.
                        // orderQuantity 45, forEach 10 and bonus 2 give 2 × 4 = 8, and forEach 0
                        // gives the bonus once.
                        if (isPackRedemption) {
                            if (bonusOption.forEach > 0) {
                                bonus = bonusOption.bonus * (tpEligible.orderQuantity / bonusOption.forEach);
                            } else {
                                bonus = bonusOption.bonus;
                            }
                        } else {
                        // Bundle options follow the bundle bonus rules of getTradePromotionNew,
                        // using tpEligible.minBundle. The bundleSum factor applies only when the
                        // slab's DiscountType and the option's bonusType are both 1. Example:
                        // bundleSum 3, minBundle 2 and bonus 5 give 30.
                        if (nowTpr.basis == 3) {
                            if (nowTpr.unit == 2) {
                                double bundleSum = getTPAndGroupWiseBundleSum(context, nowTpr.id);

                                if (bonusOption.forEach > 0) {
                                    if (tpEligible.slab.DiscountType == 1 && bonusOption.bonusType == 1) {
                                        bonus = bundleSum * tpEligible.minBundle * bonusOption.bonus;
                                    } else {
                                        bonus = tpEligible.minBundle * bonusOption.bonus;
                                    }
                                } else {
                                    if (tpEligible.slab.DiscountType == 1 && bonusOption.bonusType == 1) {
                                        bonus = bundleSum * bonusOption.bonus;
                                    } else {
                                        bonus = bonusOption.bonus;
                                    }

                                }
                            } else {
                                if (bonusOption.forEach > 0) {
                                    bonus = tpEligible.minBundle * bonusOption.bonus;
                                } else {
                                    bonus = bonusOption.bonus;
                                }
                            }
                        } else {
                            // Non-bundle trade promotions use the same int-division lot formula as
                            // pack redemptions.
                            if (bonusOption.forEach > 0) {
                                bonus = bonusOption.bonus * (tpEligible.orderQuantity / bonusOption.forEach);
                            } else {
                                bonus = bonusOption.bonus;
                            }
                        }}

                        // maxValue holds the computed amount for this order, while bonus keeps the
                        // stored per-option value.
                        bonusOption.maxValue = bonus;

                        returnBonusOptionsList.add(bonusOption);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnBonusOptionsList;
    }

    /**
     * Reads one tblSlabItem entry by slab and TPRID, by column name. When nothing matches, the
     * returned Slab is new and unfilled, not null.
     */
    public static Slab getSlab(Context context, int tprId, int slabId) {
        Slab returnSlab = new Slab();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursor = connectionContext.Select(
                    "SELECT * FROM tblSlabItem WHERE SlabID =?  AND TPRID =? ",
                    new String[] {
                            Integer.toString(slabId), Integer.toString(tprId)
                    }
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    returnSlab.slabId = slabId;
                    returnSlab.tprId = tprId;
                    returnSlab.slabType = cursor.getInt(
                            cursor.getColumnIndexOrThrow("SlabType")
                    );
                    returnSlab.description = cursor.getString(
                            cursor.getColumnIndexOrThrow("ItemDesc")
                    );
                    returnSlab.forEach = cursor.getInt(
                            cursor.getColumnIndexOrThrow("ForQty")
                    );
                    // ItemQty is read with getInt, so a fractional stored quantity would be
                    // truncated before it lands in bonusQty.
                    returnSlab.bonusQty = cursor.getInt(
                            cursor.getColumnIndexOrThrow("ItemQty")
                    );
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnSlab;
    }

    /**
     * Reads one tblTPSlab row by position from SELECT *, so the assignments follow the table's
     * column order. canAvail is taken from column 10 by fixed index rather than through pos.
     * Returns an unfilled Slab when nothing matches.
     */
    public static Slab getTpWiseSlab(Context context, int tpID, int slabID) {
        Slab returnSlab = new Slab();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursor = connectionContext.Select(
                    "SELECT * FROM tblTPSlab WHERE TPID = ? AND slabID = ? ",
                    new String[] {
                            Integer.toString(tpID), Integer.toString(slabID)
                    }
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int pos = 0;
                    returnSlab.tprId = cursor.getInt(pos++);
                    returnSlab.slabId = cursor.getInt(pos++);
                    returnSlab.minQty = cursor.getInt(pos++);
                    returnSlab.slabType = cursor.getInt(pos++);
                    returnSlab.forEach = cursor.getInt(pos++);
                    returnSlab.bonusQty = cursor.getDouble(pos++);
                    returnSlab.freeSKU_ID = cursor.getInt(pos++);
                    returnSlab.giftItem = cursor.getString(pos++);
                    returnSlab.giftItemID = cursor.getInt(pos++);
                    returnSlab.canAvail = cursor.getInt(10);
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnSlab;
    }

    /**
     * Fills only tprId and forEach, from the first tblTPSlab row with this slab id, whatever
     * promotion that row belongs to.
     */
    public static Slab getSlab(Context context, int slabID) {
        Slab returnSlab = new Slab();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursor = connectionContext.Select(
                    "SELECT * FROM tblTPSlab WHERE SlabID =?  ",
                    new String[] {
                            Integer.toString(slabID)
                    }
            );

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    returnSlab.slabId = slabID;
                    returnSlab.tprId = cursor.getInt(cursor.getColumnIndexOrThrow("TPID"));
                    returnSlab.forEach = cursor.getInt(cursor.getColumnIndexOrThrow("forEach"));
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnSlab;
    }

    /**
     * Lists tblTPR programs sold on the channel through tblTPRSKUChnl, storing ProgramType in
     * type. Only id and type are set.
     */
    public static ArrayList<TradePromotion> getPromotionList(Context context, int channelID) {
        ArrayList<TradePromotion> tprList = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            String query = "SELECT TPRID, ProgramType "
                    + "from tblTPR "
                    + "WHERE TPRID IN (SELECT TPRID FROM tblTPRSKUChnl WHERE ChannelID =? )";

            Cursor cursor = connectionContext.Select(
                    query, new String[] {Integer.toString(channelID)});

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TradePromotion now = new TradePromotion();
                        now.id = cursor.getInt(0);
                        now.type = cursor.getInt(1);

                        tprList.add(now);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return tprList;
    }

    /**
     * Reads the outlet's tblPackRedemption rows directly through the writable database's rawQuery.
     * SKU names are added for rows with a positive skuId.
     */
    public static ArrayList<PackRedemption> getPackRedemptionByOutlet(Context context, int outletID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        ArrayList<PackRedemption> returnList = new ArrayList<>();

        try {
            String query = "SELECT * FROM tblPackRedemption A WHERE A.OutletID = " + outletID;

            Cursor cursor = connectionContext.getWritableDatabase().rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        PackRedemption now = new PackRedemption();
                        now.orderNo = cursor.getInt(cursor.getColumnIndexOrThrow("OrderNo"));
                        now.outletID = cursor.getInt(cursor.getColumnIndexOrThrow("OutletID"));
                        now.tpId = cursor.getInt(cursor.getColumnIndexOrThrow("TPID"));
                        now.slabId = cursor.getInt(cursor.getColumnIndexOrThrow("slabID"));
                        now.skuId = cursor.getInt(cursor.getColumnIndexOrThrow("skuId"));
                        now.packQty = cursor.getInt(cursor.getColumnIndexOrThrow("packQty"));

                        if (now.skuId > 0) {
                            SKU sku = getSku(context, now.skuId);
                            now.skuName = sku.title;
                            now.skuShortName = sku.ShortName;
                        }

                        returnList.add(now);

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Returns the distinct GroupNo values of a promotion's tblTP_SKU rows; the GROUP BY collapses
     * each group's SKUs into one row.
     */
    public static ArrayList<Integer> getTPWiseGroups(Context context, int tprID) {
        ArrayList<Integer> groupList = new ArrayList<>();

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            String query = "SELECT GroupNo FROM tblTP_SKU A WHERE A.TPID = " + tprID + " GROUP BY A.tpId, A.GroupNo";

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        groupList.add(cursor.getInt(cursor.getColumnIndexOrThrow("GroupNo")));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return groupList;
    }

    /**
     * Adds one ratio per group. Because ratio is neither grouped nor aggregated, it is taken from
     * one of that group's rows. Example: groups with ratios 2 and 3 give 5. Unit 2 bundles use
     * this sum as a multiplier.
     */
    public static double getTPAndGroupWiseBundleSum(Context context, int tprID) {
        double bundleSum = 0;

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            String query = "SELECT ratio FROM tblTP_SKU A WHERE A.TPID = " + tprID + " GROUP BY A.tpId, A.GroupNo";

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        bundleSum += cursor.getDouble(cursor.getColumnIndexOrThrow("ratio"));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundleSum;
    }

    /**
     * Returns full SKU records for one group of a promotion, loaded through getSku, each carrying
     * its tblTP_SKU ratio. The inner join leaves out tblTP_SKU rows whose SKU is absent from
     * tblSKU. Records whose loaded skuId is -1 are also skipped.
     */
    public static ArrayList<SKU> getTPAndGroupWiseSkus(Context context, int tprID, int groupNo) {
        ArrayList<SKU> skus = new ArrayList<>();

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            String query = "SELECT A.skuId, A.ratio FROM tblTP_SKU A INNER JOIN tblSKU B ON A.skuId = B.skuId " +
                "WHERE A.tpId = " + tprID + " AND A.GroupNo = " + groupNo;

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        SKU now = getSku(context, cursor.getInt(0));
                        now.ratio = cursor.getInt(1);

                        if (now.skuId != -1) {
                            skus.add(now);
                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return skus;
    }

    /**
     * Loads the header fields of one promotion whose type is not 2. Every joined row creates a
     * fresh TradePromotion, so the last row wins. skus stays empty, and only the columns up to
     * IsForNewOutlet are loaded. Returns null when no row matches.
     */
    public static TradePromotion getTradePromotionByTPID(Context context, int tpID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        TradePromotion promotion = null;

        try {
            String query = "SELECT tblTradePromotion.id, name, nameBangla, basis, unit, type, " +
                "IsCustSpecific, tblTP_SKU.skuId, Title, ratio, CustomText, IsBudgetedTP, IsForNewOutlet FROM tblTradePromotion LEFT OUTER JOIN tblTP_SKU " +
                "ON tblTradePromotion.id = tblTP_SKU.TPID " +
                "LEFT JOIN tblSKU ON tblSKU.SKUID = tblTP_SKU.skuId " +
                "LEFT JOIN tblTPChannels ON tblTradePromotion.id = tblTPChannels.TPID " +
                "WHERE tblTradePromotion.id = " + tpID + " AND type!=2";

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int promotionId = cursor.getInt(0);
                    promotion = new TradePromotion();
                    promotion.id = promotionId;
                    promotion.name = cursor.getString(1);
                    promotion.nameBangla = cursor.getString(2);
                    promotion.basis = cursor.getInt(3);
                    promotion.unit = cursor.getInt(4);
                    promotion.type = cursor.getInt(5);
                    promotion.isCustomerSpecific = cursor.getInt(6) > 0;
                    promotion.customText = cursor.getString(10);
                    promotion.isBudgetedTP = cursor.getInt(11) > 0;
                    promotion.isForNewOutlet = cursor.getInt(12) > 0;
                    promotion.skus = new ArrayList<>();

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return promotion;
    }

    /**
     * Same as getTradePromotionByTPID but only for type 2 promotions; returns null for any other
     * id.
     */
    public static TradePromotion getPackRedemptionPromotionByTPID(Context context, int tpID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        TradePromotion promotion = null;

        try {
            String query = "SELECT tblTradePromotion.id, name, nameBangla, basis, unit, type, " +
                "IsCustSpecific, tblTP_SKU.skuId, Title, ratio, CustomText, IsBudgetedTP, IsForNewOutlet FROM tblTradePromotion LEFT OUTER JOIN tblTP_SKU " +
                "ON tblTradePromotion.id = tblTP_SKU.TPID " +
                "LEFT JOIN tblSKU ON tblSKU.SKUID = tblTP_SKU.skuId " +
                "LEFT JOIN tblTPChannels ON tblTradePromotion.id = tblTPChannels.TPID " +
                "WHERE tblTradePromotion.id = " + tpID + " AND type = 2";

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int promotionId = cursor.getInt(0);
                    promotion = new TradePromotion();
                    promotion.id = promotionId;
                    promotion.name = cursor.getString(1);
                    promotion.nameBangla = cursor.getString(2);
                    promotion.basis = cursor.getInt(3);
                    promotion.unit = cursor.getInt(4);
                    promotion.type = cursor.getInt(5);
                    promotion.isCustomerSpecific = cursor.getInt(6) > 0;
                    promotion.customText = cursor.getString(10);
                    promotion.isBudgetedTP = cursor.getInt(11) > 0;
                    promotion.isForNewOutlet = cursor.getInt(12) > 0;
                    promotion.skus = new ArrayList<>();

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return promotion;
    }

    /**
     * Builds one section per promotion budgeted on the route. The first query groups by TPID to
     * get each section's TPName label. A second query per promotion then loads all of that
     * promotion's budget rows for the route into the section.
     */
    public static ArrayList<TPBudgetSection> getTPBudgetList(Context context, int routeID) {
        ArrayList<TPBudgetSection> tpBudgetSectionArrayList = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursorFirst = connectionContext.Select("SELECT * FROM tblTPBudget WHERE RouteID = " + routeID + " GROUP BY TPID");

            if (cursorFirst != null && cursorFirst.getCount() > 0) {
                if (cursorFirst.moveToFirst()) {
                    do {
                        TPBudgetSection tpBudgetSection = new TPBudgetSection();
                        tpBudgetSection.sectionLabel = cursorFirst.getString(cursorFirst.getColumnIndexOrThrow("TPName"));
                        int tpID = cursorFirst.getInt(cursorFirst.getColumnIndexOrThrow("TPID"));

                        ArrayList<TPBudget> tpBudgetArrayList = new ArrayList<>();

                        // One query per promotion returns each of its BudgetType rows, with
                        // Budget, Usage and Remaining amounts.
                        Cursor cursorSecond = connectionContext.Select("SELECT * FROM tblTPBudget WHERE RouteID = " + routeID + " AND TPID = " + tpID);

                        if (cursorSecond != null && cursorSecond.getCount() > 0) {
                            if (cursorSecond.moveToFirst()) {
                                do {
                                    TPBudget now = new TPBudget();
                                    now.TPID = cursorSecond.getInt(cursorSecond.getColumnIndexOrThrow("TPID"));
                                    now.TPName = cursorSecond.getString(cursorSecond.getColumnIndexOrThrow("TPName"));
                                    now.RouteID = cursorSecond.getInt(cursorSecond.getColumnIndexOrThrow("RouteID"));
                                    now.BudgetType = cursorSecond.getInt(cursorSecond.getColumnIndexOrThrow("BudgetType"));
                                    now.BudgetName = cursorSecond.getString(cursorSecond.getColumnIndexOrThrow("BudgetName"));
                                    now.Budget = cursorSecond.getDouble(cursorSecond.getColumnIndexOrThrow("Budget"));
                                    now.Usage = cursorSecond.getDouble(cursorSecond.getColumnIndexOrThrow("Usage"));
                                    now.Remaining = cursorSecond.getDouble(cursorSecond.getColumnIndexOrThrow("Remaining"));
                                    tpBudgetArrayList.add(now);
                                } while (cursorSecond.moveToNext());
                            }

                            cursorSecond.close();
                        }

                        tpBudgetSection.itemArrayList.addAll(tpBudgetArrayList);
                        tpBudgetSectionArrayList.add(tpBudgetSection);
                    } while (cursorFirst.moveToNext());
                }

                cursorFirst.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tpBudgetSectionArrayList;
    }

    /**
     * Returns the last tblTPBudget row matching route, promotion and budget type, or null when
     * there is none.
     */
    public static TPBudget getTPBudgetByTPID(Context context, int routeID, int tpID, int budgetType) {
        TPBudget tpBudget = null;
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursorFirst = connectionContext.Select("SELECT * FROM tblTPBudget WHERE RouteID = " + routeID + " AND TPID = " + tpID + " AND BudgetType = " + budgetType);

            if (cursorFirst != null && cursorFirst.getCount() > 0) {
                if (cursorFirst.moveToFirst()) {
                    do {
                        tpBudget = new TPBudget();
                        tpBudget.TPID = cursorFirst.getInt(cursorFirst.getColumnIndexOrThrow("TPID"));
                        tpBudget.TPName = cursorFirst.getString(cursorFirst.getColumnIndexOrThrow("TPName"));
                        tpBudget.RouteID = cursorFirst.getInt(cursorFirst.getColumnIndexOrThrow("RouteID"));
                        tpBudget.BudgetType = cursorFirst.getInt(cursorFirst.getColumnIndexOrThrow("BudgetType"));
                        tpBudget.BudgetName = cursorFirst.getString(cursorFirst.getColumnIndexOrThrow("BudgetName"));
                        tpBudget.Budget = cursorFirst.getDouble(cursorFirst.getColumnIndexOrThrow("Budget"));
                        tpBudget.Usage = cursorFirst.getDouble(cursorFirst.getColumnIndexOrThrow("Usage"));
                        tpBudget.Remaining = cursorFirst.getDouble(cursorFirst.getColumnIndexOrThrow("Remaining"));
                    } while (cursorFirst.moveToNext());
                }

                cursorFirst.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tpBudget;
    }

    /**
     * Returns true once at least one budget row exists for the route and promotion; the amounts in
     * the row are not examined.
     */
    public static boolean IsTPBudgetAvailable(Context context, int routeID, int tpID) {
        boolean isBudgetAvailable = false;
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {
            Cursor cursorFirst = connectionContext.Select("SELECT * FROM tblTPBudget WHERE RouteID = " + routeID + " AND TPID = " + tpID);

            if (cursorFirst != null && cursorFirst.getCount() > 0) {
                if (cursorFirst.moveToFirst()) {
                    do {
                        isBudgetAvailable = true;
                    } while (cursorFirst.moveToNext());
                }

                cursorFirst.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBudgetAvailable;
    }

    /**
     * Reads the customer's tblTPOutlet restriction for the promotion, mapping MinValue and
     * MaxValue into MinNum and MaxNum. With several rows the last one read is returned. With none
     * it returns null, which the calculators treat as nothing achieved yet.
     */
    public static RestrictedTP getRestrictedTPByTPID(Context context, int tpID, int customerID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        RestrictedTP restrictedTP = null;

        try {
            String query = "SELECT * FROM tblTPOutlet A WHERE A.TPID = " + tpID + " AND A.OutletID = " + customerID;

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        restrictedTP = new RestrictedTP();
                        restrictedTP.TPID = cursor.getInt(cursor.getColumnIndexOrThrow("TPID"));
                        restrictedTP.OutletID = cursor.getInt(cursor.getColumnIndexOrThrow("OutletID"));
                        restrictedTP.MinNum = cursor.getInt(cursor.getColumnIndexOrThrow("MinValue"));
                        restrictedTP.MaxNum = cursor.getInt(cursor.getColumnIndexOrThrow("MaxValue"));
                        restrictedTP.PreviousSold = cursor.getInt(cursor.getColumnIndexOrThrow("PreviousSold"));
                        restrictedTP.OfferLimit = cursor.getInt(cursor.getColumnIndexOrThrow("OfferLimit"));
                        restrictedTP.Achieved = cursor.getInt(cursor.getColumnIndexOrThrow("Achieved"));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return restrictedTP;
    }

    /**
     * tblPROutlet counterpart of getRestrictedTPByTPID, used for pack redemptions by
     * getPackRedemptionOffers and getPackRedemptionPromotion.
     */
    public static RestrictedTP getRestrictedPRByTPID(Context context, int tpID, int customerID) {
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        RestrictedTP restrictedTP = null;

        try {
            String query = "SELECT * FROM tblPROutlet A WHERE A.TPID = " + tpID + " AND A.OutletID = " + customerID;

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        restrictedTP = new RestrictedTP();
                        restrictedTP.TPID = cursor.getInt(cursor.getColumnIndexOrThrow("TPID"));
                        restrictedTP.OutletID = cursor.getInt(cursor.getColumnIndexOrThrow("OutletID"));
                        restrictedTP.MinNum = cursor.getInt(cursor.getColumnIndexOrThrow("MinValue"));
                        restrictedTP.MaxNum = cursor.getInt(cursor.getColumnIndexOrThrow("MaxValue"));
                        restrictedTP.PreviousSold = cursor.getInt(cursor.getColumnIndexOrThrow("PreviousSold"));
                        restrictedTP.OfferLimit = cursor.getInt(cursor.getColumnIndexOrThrow("OfferLimit"));
                        restrictedTP.Achieved = cursor.getInt(cursor.getColumnIndexOrThrow("Achieved"));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return restrictedTP;
    }

    /**
     * Returns EmpPackAchived from the last tblPRCumulativeOutlet row for the promotion and outlet,
     * or 0 when there is none. An outlet with several product rows therefore contributes only one
     * row's value.
     */
    public static int getCumulativeTPByTPID(Context context, int tpID, int outletID) {

        ConnectionContext connectionContext = ConnectionContext.getInstance(context);
        int achievementTillNow = 0;

        try {
            String query = "SELECT A.EmpPackAchived FROM tblPRCumulativeOutlet A WHERE A.PRID = " + tpID + " AND A.OutletID = " + outletID;

            Cursor cursor = connectionContext.Select(query);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        achievementTillNow = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return achievementTillNow;
    }

    /**
     * Builds the SKU list of a pack redemption. Each tblTP_SKU id that exists in tblSKU is loaded
     * through getSku and priced with the channel's per-piece price. The first SKU object only
     * carries the id into getSku and is then replaced. channelID is used only for pricing, not in
     * the query.
     */
    private static ArrayList<SKU> getSkuListForPRCalculation(Context context, int channelID, int tprId) {
        ArrayList<SKU> skuList = new ArrayList<>();
        ConnectionContext connectionContext = ConnectionContext.getInstance(context);

        try {

            Cursor cursor = connectionContext.Select("SELECT A.skuId FROM tblTP_SKU A INNER JOIN tblSKU B ON A.skuId = B.skuid WHERE A.tpId = " + tprId);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        SKU now = new SKU();
                        now.skuId = cursor.getInt(0);
                        now = getSku(context, now.skuId);
                        now.pcsRate = getChannelWiseSKUPrice(context, channelID, now.skuId);
                        skuList.add(now);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return skuList;
    }
}
