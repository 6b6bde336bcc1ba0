/*
 * Static helpers that read and write the app's local SQLite store for the sales rep's day:
 * outlets, orders, credit, market returns, pack redemptions, TLP programmes, surveys, stock takes
 * and end-of-day settlements. Every call goes through ConnectionContext.getInstance(context). Its
 * Select returns a Cursor that callers null-check and close, and its Insert, Update and Delete
 * take a table, a comma-separated column list, values in the same order, and an optional where
 * clause with arguments. The private readers singleInt, singleString, singleDouble and hasRows
 * back most counters and flags; list readers map each row to an entity in query order. Several
 * figures take their date from the rep's VisitDate in tblDSRBasic, so that value must be current
 * before they are read. Replace-style writers delete the rows of a key before inserting, so saving
 * the same thing twice leaves one copy.
 */
package com.renrolix.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.renrolix.entities.BSR;
import com.renrolix.entities.Brand;
import com.renrolix.entities.Channel;
import com.renrolix.entities.CreditCustomer;
import com.renrolix.entities.CreditInvoice;
import com.renrolix.entities.DailySummaryDashboard;
import com.renrolix.entities.Disclaimer;
import com.renrolix.entities.EmployeeBilling;
import com.renrolix.entities.GeofencingConfig;
import com.renrolix.entities.Image;
import com.renrolix.entities.MRConfig;
import com.renrolix.entities.Market;
import com.renrolix.entities.MarketReturnItem;
import com.renrolix.entities.Merchandise;
import com.renrolix.entities.MerchandiseItem;
import com.renrolix.entities.MerchandiseList;
import com.renrolix.entities.MonthlySummaryDashboard;
import com.renrolix.entities.MonthlySummaryData;
import com.renrolix.entities.NewBrandCommunication;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.POPMessages;
import com.renrolix.entities.POPUpMessagesForOutlets;
import com.renrolix.entities.PackRedemption;
import com.renrolix.entities.PackRedemptionSummary;
import com.renrolix.entities.PrStatus;
import com.renrolix.entities.PrTgtAch;
import com.renrolix.entities.ProxySR;
import com.renrolix.entities.Reason;
import com.renrolix.entities.ReturnRequestItem;
import com.renrolix.entities.SKU;
import com.renrolix.entities.SalesInformation;
import com.renrolix.entities.Section;
import com.renrolix.entities.Slab;
import com.renrolix.entities.StockCollection;
import com.renrolix.entities.SurroundingEnvironment;
import com.renrolix.entities.SurveyAnswer;
import com.renrolix.entities.SurveyInfo;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.entities.TLPEnrollment;
import com.renrolix.entities.TLPPayout;
import com.renrolix.entities.TLPPayoutFreeProduct;
import com.renrolix.entities.TLPPerformanceStatus;
import com.renrolix.entities.TLPPerformanceStatusSection;
import com.renrolix.entities.TPBonusFreeProduct;
import com.renrolix.entities.TPBudget;
import com.renrolix.entities.Tpr;
import com.renrolix.entities.User;
import com.renrolix.entities.VisitHistory;
import com.renrolix.entities.lanneLia.MarketReturnItemLanneLia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * Every member is static except GetLastUpdateTime, which is an instance method; the class keeps no
 * fields of its own, so all state lives in the database behind ConnectionContext.
 */
public class DatabaseQueryUtil {

    // The first column of the first row; 0 (or "") when there is no row or the value is null.
    private static int singleInt(Context context, String sql, String... args) {
        int value = 0;
        // Each varargs argument binds to one ? placeholder in the order they appear in the SQL;
        // callers that pass a String[] fill the same varargs array directly.
        Cursor c = ConnectionContext.getInstance(context).Select(sql, args);
        // When Select yields no cursor, the default 0 is returned just as for an empty result, so
        // callers cannot tell a failed query from a zero count.
        if (c != null) {
            if (c.moveToFirst()) value = c.getInt(0);
            c.close();
        }
        return value;
    }

    private static String singleString(Context context, String sql, String... args) {
        String value = "";
        Cursor c = ConnectionContext.getInstance(context).Select(sql, args);
        if (c != null) {
            // The isNull check keeps a NULL column from turning into a null String, so callers can
            // compare or show the result without a null test.
            if (c.moveToFirst() && !c.isNull(0)) value = c.getString(0);
            c.close();
        }
        return value;
    }

    private static double singleDouble(Context context, String sql, String... args) {
        Cursor c = ConnectionContext.getInstance(context).Select(sql, args);
        // Aggregating callers wrap SUM in IFNULL so that an empty match still yields a real 0
        // rather than a NULL column.
        double value = 0.0;
        if (c != null) {
            if (c.moveToFirst()) value = c.getDouble(0);
            c.close();
        }
        return value;
    }

    private static boolean hasRows(Context context, String sql, String... args) {
        Cursor c = ConnectionContext.getInstance(context).Select(sql, args);
        boolean found = false;
        if (c != null) {
            // moveToFirst is true only when the query produced at least one row; callers select
            // the constant 1 because only existence matters, not the values.
            found = c.moveToFirst();
            c.close();
        }
        return found;
    }

    /**
     * Successful calls of a route on a date: that day's orders of the route's outlets that have
     * at least one line.
     */
    public static int getRouteWiseCountOfOrdersFromTblOrderItem(Context context, String visitDate, int routeID) {
        // DISTINCT counts an order once however many lines it has, and Piece > 0 drops orders
        // whose every line has zero pieces. Example: order 5 with lines of 3 and 0 pieces and
        // order 6 with a single 0-piece line gives 1. Arguments bind in order: the date, then the
        // route.
        return singleInt(context, "SELECT COUNT(DISTINCT B.OrderNo) FROM tblOrderItem A INNER JOIN tblOrder B ON A.OrderNo = B.OrderNo"
                + " INNER JOIN tblOutlet C ON B.OutletID = C.OutletID WHERE B.OrderDate = ? AND C.RouteID = ? AND A.Piece > 0",
                visitDate, String.valueOf(routeID));
    }

    /**
     * Ordered SKU lines of a route's outlets (lines per call counts these).
     */
    public static int getRouteWiseCountOfOrderedSKUFromTblOrderItem(Context context, int routeID) {
        // Counts lines, not orders, and joins on the line's own OutletID with no date filter, so
        // every stored line with pieces for any outlet of the route adds one.
        return singleInt(context, "SELECT COUNT(*) FROM tblOrderItem A INNER JOIN tblOutlet C ON A.OutletID = C.OutletID"
                + " WHERE C.RouteID = ? AND A.Piece > 0", String.valueOf(routeID));
    }

    /**
     * The route's daily targets; a blank one (target 0) when the route has no row.
     */
    public static DailySummaryDashboard getDailySummaryDashboardData(Context context, int routeID) {
        DailySummaryDashboard data = new DailySummaryDashboard();
        // The id is set before the query so that the blank dashboard returned for a route without
        // a row still carries the route asked for.
        data.RouteID = routeID;
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT RouteID, RouteName, TLPOutletTarget, VolumeTarget FROM tblDailySummaryData WHERE RouteID = ?", new String[]{String.valueOf(routeID)});
        if (c != null) {
            // Only the first row is read; further rows for the same route, if any, are ignored.
            if (c.moveToFirst()) {
                data.RouteName = c.getString(1);
                data.TLPOutletTarget = c.getString(2);
                data.VolumeTarget = c.getDouble(3);
            }
            c.close();
        }
        return data;
    }

    /**
     * The route's month-to-date figures and its brand rows, or null when the route has no
     * monthly row.
     */
    public static MonthlySummaryDashboard getRouteWiseMonthlySummaryDashboardData(Context context, int routeID) {
        // Stays null unless the monthly row exists, which is how callers learn the route has no
        // month-to-date data.
        MonthlySummaryDashboard dashboard = null;
        ConnectionContext conn = ConnectionContext.getInstance(context);
        Cursor c = conn.Select("SELECT " + MONTHLY_SUMMARY_COLUMNS + " FROM tblMonthlySummaryData WHERE RouteID = ?", new String[]{String.valueOf(routeID)});
        if (c != null) {
            if (c.moveToFirst()) {
                MonthlySummaryData data = readMonthlySummaryData(c);
                dashboard = new MonthlySummaryDashboard();
                dashboard.monthlySummaryData = data;
            }
            c.close();
        }
        // Brand rows are read only when the monthly row was found, since a null dashboard has
        // nowhere to hold them.
        if (dashboard != null) {
            c = conn.Select("SELECT RouteID, BrandID, Name, TotalScheduleCall, NumberOfMemo FROM tblBSRMonthly WHERE RouteID = ?", new String[]{String.valueOf(routeID)});
            if (c != null) {
                // Each tblBSRMonthly row of the route is appended in query order; no ORDER BY is
                // given.
                while (c.moveToNext()) {
                    BSR bsr = new BSR();
                    bsr.RouteID = c.getInt(0);
                    bsr.BrandID = c.getInt(1);
                    bsr.Name = c.getString(2);
                    bsr.TotalScheduleCall = c.getInt(3);
                    bsr.NumberOfMemo = c.getInt(4);
                    dashboard.BSR.add(bsr);
                }
                c.close();
            }
        }
        return dashboard;
    }

    // SQL condition on a SKU id column: the SKU itself (product level 1) or any SKU of the brand (level 2)
    private static String productCondition(String skuColumn, int productLevel) {
        // Either branch leaves exactly one placeholder, so callers always append one argument, the
        // product id, after their other arguments. Any level other than 2 is treated as the
        // single-SKU case.
        return productLevel == 2 ? skuColumn + " IN (SELECT SKUID FROM tblSKU WHERE BrandID = ?)" : skuColumn + " = ?";
    }

    /**
     * Pieces the outlet holds of a product by today's stock take (a product level 1 SKU, or a
     * level 2 brand); a "no stock" row (-1) adds nothing.
     */
    public static int getStockCollectionAchievementToday(Context context, int outletID, int productLevel, int productID) {
        // The CASE turns negative quantities such as the -1 no-stock marker into 0 before summing:
        // a brand with rows 12, -1 and 5 gives 17. There is no date filter. Arguments bind as
        // outlet, then product.
        return singleInt(context, "SELECT IFNULL(SUM(CASE WHEN Quantity > 0 THEN Quantity ELSE 0 END), 0) FROM tblOutletWiseStockCollection"
                + " WHERE OutletID = ? AND " + productCondition("SKUID", productLevel), String.valueOf(outletID), String.valueOf(productID));
    }

    public static boolean IsTPCumulative(Context context, int tpID) {
        // The count is 0 both for a promotion whose IsCumulative is not 1 and for an unknown id,
        // so both read as false.
        return singleInt(context, "SELECT COUNT(*) FROM tblTradePromotion WHERE id = ? AND IsCumulative = 1", String.valueOf(tpID)) > 0;
    }

    /**
     * True when the outlet was found closed today: its visit was saved with no order and a
     * no-order reason.
     */
    public static boolean IsOutletClosed(Context context, int outletID) {
        // IFNULL makes a missing total count as zero and a missing reason as none, so only a saved
        // visit with a zero total and a positive reason id counts as closed.
        return singleInt(context, "SELECT COUNT(*) FROM tblOrder WHERE OutletID = ? AND IFNULL(OrderTotal, 0) = 0 AND IFNULL(NotordCoz, 0) > 0",
                String.valueOf(outletID)) > 0;
    }

    /**
     * True when a pack redemption of the promotion was given to the outlet.
     */
    public static boolean IsPrGiven(Context context, int outletID, int tpID) {
        return singleInt(context, "SELECT COUNT(*) FROM tblPRGiven WHERE OutletID = ? AND TPID = ?", String.valueOf(outletID), String.valueOf(tpID)) > 0;
    }

    /**
     * Pieces of the promotion's SKUs of a product (level 1 SKU, level 2 brand) sold today to the outlet.
     */
    public static int getSellSKUToday(Context context, int outletID, int tpID, int productID, int productLevel) {
        // Two SKU filters apply together: the line's SKU must be one of the promotion's
        // (tblTP_SKU) and must match the product condition. Arguments bind as outlet, promotion,
        // product. At level 2, brand 7 with promotion SKUs 101 and 102 sums the pieces of both.
        return singleInt(context, "SELECT IFNULL(SUM(Piece), 0) FROM tblOrderItem WHERE OutletID = ? AND SKUID IN (SELECT skuId FROM tblTP_SKU WHERE TPID = ?) AND "
                + productCondition("SKUID", productLevel), String.valueOf(outletID), String.valueOf(tpID), String.valueOf(productID));
    }

    /**
     * Empty packs of a product (level 1 SKU, level 2 brand) collected today from the outlet for the promotion.
     */
    public static int getEmptyPackCollectionToday(Context context, int outletID, int tpID, int productID, int productLevel) {
        // In this table the SKU column is skuId, so the product condition is built on that name;
        // arguments bind as outlet, promotion, product, and no rows give 0.
        return singleInt(context, "SELECT IFNULL(SUM(packQty), 0) FROM tblPackRedemption WHERE OutletID = ? AND TPID = ? AND "
                + productCondition("skuId", productLevel), String.valueOf(outletID), String.valueOf(tpID), String.valueOf(productID));
    }

    /**
     * True when a trade promotion of the channel covers the SKU.
     */
    public static boolean hasPromotion(Context context, int skuID, int channelID) {
        // The join keeps only promotion SKU rows whose promotion lists the channel; a single match
        // is enough for true.
        return singleInt(context, "SELECT COUNT(*) FROM tblTP_SKU A INNER JOIN tblTPChannels B ON A.TPID = B.TPID WHERE A.skuId = ? AND B.ChannelID = ?",
                String.valueOf(skuID), String.valueOf(channelID)) > 0;
    }

    /**
     * A visit date in the stored order-date form dd-MM-yyyy; a date that reads in none of the
     * known forms comes back as given.
     */
    public static String changeFormat(String date) {
        // A null date is passed straight back rather than parsed.
        if (date == null) return null;
        // Patterns are tried in this order and the first that parses wins, so a value already in
        // dd-MM-yyyy is rewritten to itself. An ISO value with a time fails the first pattern,
        // parses with the second, and is written back as day-month-year with the time dropped.
        for (String pattern : new String[]{"dd-MM-yyyy", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Non-lenient parsing rejects impossible fields such as month 13 instead of rolling
            // them into the next year, so such a value falls through to the next pattern or is
            // returned as given.
            format.setLenient(false);
            try {
                // The output always uses dd-MM-yyyy in an English locale, so the digits and
                // separators do not depend on the device's language; a ParseException here only
                // moves on to the next pattern.
                return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(format.parse(date));
            } catch (ParseException ignored) {
            }
        }
        // A value that no pattern reads is returned unchanged rather than raising an error.
        return date;
    }

    /**
     * True when the outlet is flagged new (tblOutlet.IsNew).
     */
    public static boolean IfCustomerIsNew(Context context, int outletID) {
        // Only an explicit IsNew of 1 counts; an unknown outlet gives a count of 0 and so false.
        return singleInt(context, "SELECT COUNT(*) FROM tblOutlet WHERE OutletID = ? AND IsNew = 1", String.valueOf(outletID)) > 0;
    }

    /**
     * The SKU's piece rate for the channel, 0 when the channel has no price for it.
     */
    public static double getChannelWiseSKUPrice(Context context, int channelID, int skuID) {
        // singleDouble gives 0 when no row matches, so a missing price and a stored rate of 0 look
        // the same to callers.
        return singleDouble(context, "SELECT PcsRate FROM tblChannelWisePrice WHERE ChannelID = ? AND SKUID = ?",
                String.valueOf(channelID), String.valueOf(skuID));
    }

    public static SKU getSku(Context context, int skuID) {
        // Delegates to DatabaseOrderQuery, so SKUs read through this class come from the same
        // reader as the order screens use.
        return DatabaseOrderQuery.getSku(context, skuID);
    }

    /**
     * The SKU valued at its market-return rate (tblMRSkus) where it has one, else at its list rate.
     */
    public static SKU getMRSku(Context context, int skuID) {
        SKU sku = DatabaseOrderQuery.getSku(context, skuID);
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT PcsRate FROM tblMRSkus WHERE SKUID = ?", new String[]{String.valueOf(skuID)});
        if (c != null) {
            // Only a non-NULL market-return rate replaces the list rate; when several tblMRSkus
            // rows list the SKU, the first row returned is used.
            if (c.moveToFirst() && !c.isNull(0)) sku.pcsRate = c.getDouble(0);
            c.close();
        }
        return sku;
    }

    private static PackRedemptionSummary readPackRedemptionSummary(Cursor c) {
        // Reads columns 0 to 7 by position, so every caller's SELECT must begin with OutletID,
        // TPID, ProductID, ProductLevel, SellInTarget, StockTarget, EmptyPackTarget, Status in
        // that order; getOutletWisePackRedemptionStatus adds its extra columns after these.
        PackRedemptionSummary summary = new PackRedemptionSummary();
        summary.OutletID = c.getInt(0);
        summary.TpID = c.getInt(1);
        summary.ProductID = c.getInt(2);
        summary.ProductLevel = c.getInt(3);
        summary.SellInTarget = c.getInt(4);
        summary.StockTarget = c.getInt(5);
        summary.EmptyPackTarget = c.getInt(6);
        summary.Status = c.getInt(7);
        return summary;
    }

    /**
     * The outlet's product targets (sell-in, stock, empty pack) for one pack redemption.
     */
    public static ArrayList<PackRedemptionSummary> getPackRedemptionEmptyPackTargetList(Context context, int outletID, int tpID) {
        ArrayList<PackRedemptionSummary> list = new ArrayList<>();
        // One row per product target of that outlet and redemption; rows come back in table order,
        // as no ORDER BY is given.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT OutletID, TPID, ProductID, ProductLevel, SellInTarget, StockTarget, EmptyPackTarget, Status"
                + " FROM tblPackRedemptionSummary WHERE OutletID = ? AND TPID = ?", new String[]{String.valueOf(outletID), String.valueOf(tpID)});
        if (c != null) {
            while (c.moveToNext()) list.add(readPackRedemptionSummary(c));
            c.close();
        }
        return list;
    }

    private static String prCumulativeAchieved(Context context, String sql, String... args) {
        String achieved = "";
        Cursor c = ConnectionContext.getInstance(context).Select(sql, args);
        if (c != null) {
            // The SQL must select two sums; SUM over no rows is NULL, which the isNull test on the
            // first column turns into "". Example: rows (10, 2) and (5, 1) give "15,3".
            if (c.moveToFirst() && !c.isNull(0)) achieved = c.getInt(0) + "," + c.getInt(1);
            c.close();
        }
        return achieved;
    }

    /**
     * The outlet's earlier achievement on a pack redemption, all products together, as
     * "sellIn,emptyPacks"; "" when the outlet has none.
     */
    public static String getPRCumulativeOutletAchieved(Context context, int outletID, int prID) {
        return prCumulativeAchieved(context, "SELECT SUM(Achievement), SUM(EmpPackAchived) FROM tblPRCumulativeOutlet WHERE OutletID = ? AND PRID = ?",
                String.valueOf(outletID), String.valueOf(prID));
    }

    /**
     * The same for one product of the pack redemption.
     */
    public static String getPRCumulativeOutletAchieved(Context context, int outletID, int prID, int productID) {
        return prCumulativeAchieved(context, "SELECT SUM(Achievement), SUM(EmpPackAchived) FROM tblPRCumulativeOutlet WHERE OutletID = ? AND PRID = ? AND ProductID = ?",
                String.valueOf(outletID), String.valueOf(prID), String.valueOf(productID));
    }

    /**
     * One status per pack redemption of the outlet (tblPackRedemptionSummary), each with its
     * products' targets, today's stock take and this order's sell-in.
     */
    public static ArrayList<PrStatus> getOutletWisePackRedemptionStatus(Context context, int outletID,
                                                                                                  ArrayList<OrderItem> orderItems) {
        ArrayList<PrStatus> list = new ArrayList<>();
        // The CASE names the product from tblBrand at level 2 and from tblSKU otherwise; the LEFT
        // JOIN keeps summaries whose promotion row is missing, with a null promotion name. ORDER
        // BY TPID keeps each promotion's rows together, which the grouping below depends on.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT S.OutletID, S.TPID, S.ProductID, S.ProductLevel, S.SellInTarget, S.StockTarget,"
                + " S.EmptyPackTarget, S.Status, T.name, CASE WHEN S.ProductLevel = 2 THEN (SELECT Name FROM tblBrand WHERE BrandID = S.ProductID)"
                + " ELSE (SELECT Title FROM tblSKU WHERE SKUID = S.ProductID) END FROM tblPackRedemptionSummary S LEFT JOIN tblTradePromotion T ON T.id = S.TPID"
                + " WHERE S.OutletID = ? ORDER BY S.TPID", new String[]{String.valueOf(outletID)});
        if (c != null) {
            PrStatus status = null;
            while (c.moveToNext()) {
                PackRedemptionSummary summary = readPackRedemptionSummary(c);
                // A new PrStatus starts each time TPID differs from the previous row; without the
                // ORDER BY, a promotion split across the result would produce two entries.
                if (status == null || status.TpID != summary.TpID) {
                    status = new PrStatus();
                    status.OutletID = summary.OutletID;
                    status.TpID = summary.TpID;
                    status.TPName = c.getString(8);
                    list.add(status);
                }
                // Status is overwritten on each row, so each promotion ends up with the status of
                // its last product row.
                status.Status = summary.Status;
                PrTgtAch tgtAch = new PrTgtAch();
                tgtAch.ProductID = summary.ProductID;
                tgtAch.ProductLevel = summary.ProductLevel;
                tgtAch.ProductName = c.getString(9);
                tgtAch.SellInTarget = summary.SellInTarget;
                tgtAch.StockTarget = summary.StockTarget;
                tgtAch.EmptyPackTarget = summary.EmptyPackTarget;
                // One extra query per product row reads the outlet's current stock take for that
                // SKU or brand.
                tgtAch.StockAchievement = getStockCollectionAchievementToday(context, outletID, summary.ProductLevel, summary.ProductID);
                // With no order lines given, SellInAchievement keeps its initial value.
                if (orderItems != null) {
                    for (OrderItem item : orderItems) {
                        // A level 2 product matches order lines by brand, any other level by SKU.
                        // Example: product 7 at level 2 adds the soldPieces of every line with
                        // BrandID 7.
                        if ((summary.ProductLevel == 2 ? item.BrandID : item.SKUID) == summary.ProductID)
                            tgtAch.SellInAchievement += item.soldPieces;
                    }
                }
                status.prTgtAchArrayList.add(tgtAch);
            }
            c.close();
        }
        return list;
    }

    /**
     * The pack redemption's slabs, one entry per slab and promotion SKU (skuId), ordered by threshold.
     */
    public static ArrayList<Slab> getPRSlabBonuses(Context context, int prID) {
        ArrayList<Slab> list = new ArrayList<>();
        // Joining slabs with the promotion's SKUs repeats each slab for every SKU, so 2 slabs and
        // 3 SKUs give 6 entries; the subquery adds each SKU's title. Rows with equal thresholds
        // come in no defined order.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT S.TPID, S.slabID, S.threshold, S.bonusType, S.forEach, S.freeQty, S.freeSKUID,"
                + " S.giftItem, S.giftItemID, S.DiscountType, S.CanAvail, K.skuId, (SELECT Title FROM tblSKU WHERE SKUID = K.skuId)"
                + " FROM tblTPSlab S INNER JOIN tblTP_SKU K ON K.TPID = S.TPID WHERE S.TPID = ? ORDER BY S.threshold", new String[]{String.valueOf(prID)});
        if (c != null) {
            while (c.moveToNext()) {
                Slab slab = new Slab();
                slab.tprId = c.getInt(0);
                slab.slabId = c.getInt(1);
                // The slab's threshold is kept as minQty and its bonusType as slabType below.
                slab.minQty = c.getInt(2);
                slab.slabType = c.getInt(3);
                slab.forEach = c.getInt(4);
                slab.bonusQty = c.getDouble(5);
                slab.freeSKU_ID = c.getInt(6);
                slab.giftItem = c.getString(7);
                slab.giftItemID = c.getInt(8);
                slab.DiscountType = c.getInt(9);
                slab.canAvail = c.getInt(10);
                slab.skuId = c.getInt(11);
                slab.skuTitle = c.getString(12);
                list.add(slab);
            }
            c.close();
        }
        return list;
    }

    /**
     * The outlet's stock-take rows of the promotion's SKUs of one brand (product level 2).
     */
    public static ArrayList<StockCollection> getOutletWiseStockCollection(Context context, int outletID, String stockTakeDate,
                                                                                                     int prID, int productID) {
        ArrayList<StockCollection> list = new ArrayList<>();
        // Reads all of the outlet's stock-take rows, then keeps each row whose SKU is both in the
        // promotion and of brand productID, at one count query per row.
        for (StockCollection row : getOutletWiseStockCollection(context, outletID, stockTakeDate)) {
            // Arguments bind as promotion, the row's SKU, then the brand id passed as productID.
            if (singleInt(context, "SELECT COUNT(*) FROM tblTP_SKU K INNER JOIN tblSKU S ON S.SKUID = K.skuId WHERE K.TPID = ? AND K.skuId = ? AND S.BrandID = ?",
                    String.valueOf(prID), String.valueOf(row.skuId), String.valueOf(productID)) > 0) list.add(row);
        }
        return list;
    }

    /**
     * The registered rep from tblDSRBasic. On a fresh install (no row) a User with its empty
     * defaults is returned, never null.
     */
    public static User getUser(Context context) {
        User user = new User();
        // Columns are looked up by name with getColumnIndex, so their order in tblDSRBasic does
        // not matter but each named column is expected to be there.
        Cursor cursor = ConnectionContext.getInstance(context).Select("SELECT * FROM tblDSRBasic");
        if (cursor != null) {
            // Only the first row is read; the table is treated as holding the single registered
            // rep.
            if (cursor.moveToFirst()) {
                user.srId = cursor.getInt(cursor.getColumnIndex("DSRID"));
                // valueOrEmpty turns NULL text columns into "", so a User read from a row never
                // holds null in these string fields.
                user.dtiInfo = valueOrEmpty(cursor.getString(cursor.getColumnIndex("DTIInfo")));
                user.pdaUser = valueOrEmpty(cursor.getString(cursor.getColumnIndex("PDAUser")));
                user.name = valueOrEmpty(cursor.getString(cursor.getColumnIndex("Name")));
                user.sectionId = cursor.getInt(cursor.getColumnIndex("SectionID"));
                user.distributorName = valueOrEmpty(cursor.getString(cursor.getColumnIndex("DistributorName")));
                user.distributorAddress = valueOrEmpty(cursor.getString(cursor.getColumnIndex("DistributorAddress")));
                user.company_ID = cursor.getInt(cursor.getColumnIndex("CompanyID"));
                user.mobile_No = valueOrEmpty(cursor.getString(cursor.getColumnIndex("MobileNo")));
                user.target = cursor.getDouble(cursor.getColumnIndex("target"));
                user.orderAchieved = cursor.getDouble(cursor.getColumnIndex("OrderAchvd"));
                user.lastUpdateTime = valueOrEmpty(cursor.getString(cursor.getColumnIndex("LastUpdateTime")));
                user.password = valueOrEmpty(cursor.getString(cursor.getColumnIndex("Password")));
                user.SalesPointID = cursor.getInt(cursor.getColumnIndex("SalesPointID"));
                user.dailyNonDaily = cursor.getInt(cursor.getColumnIndex("dailyNondaily"));
                user.visitDate = valueOrEmpty(cursor.getString(cursor.getColumnIndex("VisitDate")));
                user.chalanId = cursor.getInt(cursor.getColumnIndex("chalanId"));
                user.dailyTarget = cursor.getDouble(cursor.getColumnIndex("DailyTarget"));
                user.dayRemain = cursor.getInt(cursor.getColumnIndex("DayRemain"));
                user.targetRemain = cursor.getDouble(cursor.getColumnIndex("TargetRem"));
                user.targetValue = cursor.getDouble(cursor.getColumnIndex("TargetValue"));
            }
            cursor.close();
        }
        return user;
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The registered mobile number, or an empty string when none is registered.
     */
    public static String GetMobilefromTblDSRBasic(Context context) {
        // No WHERE clause: the number of the first row returned is used, "" when the table is
        // empty.
        return singleString(context, "SELECT MobileNo FROM tblDSRBasic");
    }

    /**
     * The time of the last registration or download, or an empty string.
     */
    public String GetLastUpdateTime(Context context) {
        // An instance method, unlike its neighbours, so callers need a DatabaseQueryUtil object to
        // reach it; "" when no row or the value is NULL.
        return singleString(context, "SELECT LastUpdateTime FROM tblDSRBasic");
    }

    /** The proxy sales rep downloaded with the rep's basics, or null when there is none. */
    public static ProxySR getProxySR(Context context) {
        ProxySR proxySR = null;
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT DSRID, Name FROM tblProxySR");
        if (c != null) {
            // Only the first tblProxySR row becomes the proxy; further rows are ignored.
            if (c.moveToFirst()) {
                proxySR = new ProxySR();
                proxySR.srId = c.getInt(0);
                proxySR.name = c.getString(1);
            }
            c.close();
        }
        return proxySR;
    }

    /** Every section of the rep (tblSection) as a Market in its list, in download order. */
    public static Section getSection(Context context) {
        Section section = new Section();
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT SectionID, RouteID, OrderColDay,"
                + " OrderDlvDay, Title, IsQRApplicable, IsMREnable FROM tblSection");
        if (c != null) {
            while (c.moveToNext()) {
                // Market takes the columns in select order: SectionID, RouteID, OrderColDay,
                // OrderDlvDay, Title, IsQRApplicable, IsMREnable.
                section.list.add(new Market(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getInt(5), c.getInt(6)));
            }
            c.close();
        }
        return section;
    }

    /** Sum of the order totals of one section on the visit date. */
    public static double getOrderTotalSumFromTblOrder(Context context, int sectionId, String visitDate) {
        // OrderDate is compared as text, so visitDate must be in the form stored in tblOrder,
        // which changeFormat produces.
        return singleDouble(context, "SELECT IFNULL(SUM(OrderTotal), 0) FROM tblOrder WHERE SectionID = ? AND OrderDate = ?",
                new String[]{String.valueOf(sectionId), visitDate});
    }

    /** Sum of what the orders of the visit date left due. */
    public static double getOrderTotalDue(Context context, String visitDate) {
        // Text comparison on OrderDate as above; IFNULL turns a day with no orders into 0.
        return singleDouble(context, "SELECT IFNULL(SUM(orderDue), 0) FROM tblOrder WHERE OrderDate = ?", new String[]{visitDate});
    }

    /** Sum of what was collected with the orders of the visit date. */
    public static double getOrderTotalCollected(Context context, String visitDate) {
        // Same date rule; IFNULL gives 0 when nothing was collected or there are no orders.
        return singleDouble(context, "SELECT IFNULL(SUM(orderCollected), 0) FROM tblOrder WHERE OrderDate = ?", new String[]{visitDate});
    }

    /** Outlets of a route: flag 1 counts the visited ones, 2 all of them. */
    public static int getCountOfOutletFromTblOutlet(Context context, int routeId, int flag) {
        // Any flag other than 1, not only 2, falls through to the full count.
        if (flag == 1) return getVisitedOutletCount(context, routeId);
        return getOutletCount(context, routeId);
    }

    /** Number of outlets that have ordered items in the orders of the visit date. */
    public static int getCountOfOrdersFromTblOrderItem(Context context, String visitDate) {
        // Counts outlets, not orders: an outlet with two orders that day counts once, and an order
        // with no lines is not counted because of the inner join.
        return singleInt(context, "SELECT COUNT(DISTINCT tblOrderItem.OutletID) FROM tblOrderItem"
                + " INNER JOIN tblOrder ON tblOrder.OrderNo = tblOrderItem.OrderNo WHERE tblOrder.OrderDate = ?", new String[]{visitDate});
    }

    public static int getOutletCount(Context context, int routeId) {
        // Every outlet row of the route counts, whatever its visited state.
        return singleInt(context, "SELECT COUNT(*) FROM tblOutlet WHERE RouteID = ?", new String[]{String.valueOf(routeId)});
    }

    public static int getVisitedOutletCount(Context context, int routeId) {
        // Only outlets whose Visited is exactly 1 count.
        return singleInt(context, "SELECT COUNT(*) FROM tblOutlet WHERE RouteID = ? AND Visited = 1",
                new String[]{String.valueOf(routeId)});
    }

    public static void updateTblDSRBasicSectionID(Context context, int sectionId) {
        // A null where clause makes this update every row of tblDSRBasic.
        ConnectionContext.getInstance(context).Update("tblDSRBasic", "SectionID", new String[]{String.valueOf(sectionId)}, null, null);
    }

    public static void updateTblDSRBasicWithUpdatedVisitDate(Context context, String visitDate) {
        // A null where clause writes the date into every tblDSRBasic row; the date-scoped readers
        // such as getVisitDate pick it up from here.
        ConnectionContext.getInstance(context).Update("tblDSRBasic", "VisitDate", new String[]{visitDate}, null, null);
    }

    /** Sets the visited flag of every outlet. */
    public static void updateTblOutletVisitedField(Context context, int visited) {
        // The null where clause is what makes this reach every outlet; the overload taking an
        // outlet id limits it with OutletID = ?.
        ConnectionContext.getInstance(context).Update("tblOutlet", "Visited", new String[]{String.valueOf(visited)}, null, null);
    }

    /** Every outlet picture recorded in images. */
    public static ArrayList<Image> getOutletImageList(Context context) {
        // An empty where string makes selectImages read the whole table.
        return selectImages(context, "");
    }

    // Rows of images in the order recorded.
    private static ArrayList<Image> selectImages(Context context, String where, String... args) {
        ArrayList<Image> images = new ArrayList<>();
        // where is appended straight after the table name, so it must be empty or start with a
        // space; its placeholders take args in order.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT OutletID, image_type, image_url FROM images" + where + " ORDER BY image_id", args);
        if (c != null) {
            while (c.moveToNext()) {
                Image image = new Image();
                image.outletId = c.getInt(0);
                image.imageType = c.getInt(1);
                image.imageUrl = c.getString(2);
                images.add(image);
            }
            c.close();
        }
        return images;
    }

    /** The merchandising items (tblMerchandising), in download order. */
    public static MerchandiseList getMerchandiseList(Context context) {
        MerchandiseList merchandiseList = new MerchandiseList();
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT MerchandisingID, Description, DescriptionBangla FROM tblMerchandising");
        if (c != null) {
            while (c.moveToNext()) {
                // Merchandise takes the id, the English description and the Bangla description, in
                // that order.
                merchandiseList.list.add(new Merchandise(c.getInt(0), c.getString(1), c.getString(2)));
            }
            c.close();
        }
        return merchandiseList;
    }

    /** The instructions of one merchandising item. */
    public static ArrayList<MerchandiseItem> getMerchandiseItem(Context context, int merchandisingId) {
        ArrayList<MerchandiseItem> items = new ArrayList<>();
        // One item per instruction row of the merchandising id, in table order, with English and
        // Bangla texts.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT MerchandisingID, Instruction, InstructionBangla"
                + " FROM tblMerchandisingInstructions WHERE MerchandisingID = ?", new String[]{String.valueOf(merchandisingId)});
        if (c != null) {
            while (c.moveToNext()) {
                items.add(new MerchandiseItem(c.getInt(0), c.getString(1), c.getString(2)));
            }
            c.close();
        }
        return items;
    }

    /** The back office's POP messages (tblPOPMessage), in download order. */
    public static ArrayList<POPMessages> getPopMessages(Context context) {
        ArrayList<POPMessages> messages = new ArrayList<>();
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT Message, Duration, Interval FROM tblPOPMessage");
        if (c != null) {
            while (c.moveToNext()) {
                // Duration and Interval are read as whole numbers; this code does not fix their
                // units.
                POPMessages message = new POPMessages();
                message.message = c.getString(0);
                message.duration = c.getInt(1);
                message.interval = c.getInt(2);
                messages.add(message);
            }
            c.close();
        }
        return messages;
    }

    /**
     * SKUs whose picture the server has changed: tblSKU names a picture date (ImageModifiedDate)
     * and tblSKUImage holds none for it or one of another date. SKUID -> tblSKU.imageName.
     */
    public static Map<Integer, String> getModifiedImageSkuList(Context context) {
        Map<Integer, String> skus = new LinkedHashMap<>();
        // The LEFT JOIN with i.SKUID IS NULL catches SKUs never cached, and the inequality catches
        // a cached picture of another date. An SKU with no server date is left out. GROUP BY gives
        // one entry per SKU even with several cache rows. Example: SKU 5 dated A and cached with B
        // is listed; cached with A it is not.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT s.SKUID, IFNULL(s.imageName, '') FROM tblSKU s"
                + " LEFT JOIN tblSKUImage i ON i.SKUID = s.SKUID WHERE IFNULL(s.ImageModifiedDate, '') <> ''"
                + " AND (i.SKUID IS NULL OR IFNULL(i.ImageModifiedDate, '') <> s.ImageModifiedDate) GROUP BY s.SKUID", null);
        if (c != null) {
            while (c.moveToNext()) {
                // LinkedHashMap keeps the query's order; a NULL imageName was already turned into
                // "" in the SQL.
                skus.put(c.getInt(0), c.getString(1));
            }
            c.close();
        }
        return skus;
    }

    private static ArrayList<NewBrandCommunication> getNewBrandCommunications(Context context, String where, String[] args) {
        ArrayList<NewBrandCommunication> list = new ArrayList<>();
        // where is appended after the table name and must be empty or start with a space; args may
        // be null when it has no placeholders.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT SKUID, Type, ModifiedDate, Url, FileName, StoredLocation,"
                + " StartDate, EndDate FROM tblNewBrandCommunication" + where, args);
        if (c != null) {
            while (c.moveToNext()) {
                NewBrandCommunication n = new NewBrandCommunication();
                n.SKUID = c.getInt(0);
                n.Type = c.getInt(1);
                n.ModifiedDate = c.getString(2);
                n.Url = c.getString(3);
                n.FileName = c.getString(4);
                n.StoredLocation = c.getString(5);
                n.StartDate = c.getString(6);
                n.EndDate = c.getString(7);
                list.add(n);
            }
            c.close();
        }
        return list;
    }

    /** Every brand communication (pictures and videos) of tblNewBrandCommunication. */
    public static List<NewBrandCommunication> getAllNewBrandCommunicationAvList(Context context) {
        // Empty where and null args read every row, pictures and videos alike.
        return getNewBrandCommunications(context, "", null);
    }

    public static void deleteNewBrandCommunication(Context context, int skuId) {
        // Removes every communication row of the SKU, whatever its type.
        ConnectionContext.getInstance(context).Delete("tblNewBrandCommunication", "SKUID=?", new String[]{String.valueOf(skuId)});
    }

    /** Brand-communication pictures not yet downloaded (no StoredLocation): SKUID -> FileName. */
    public static Map<Integer, String> getModifiedAvImageSkuList(Context context) {
        Map<Integer, String> skus = new LinkedHashMap<>();
        // Keeps only picture rows whose StoredLocation is NULL or empty, the ones not yet saved on
        // the device.
        for (NewBrandCommunication n : getNewBrandCommunications(context,
                " WHERE Type = ? AND IFNULL(StoredLocation, '') = ''", new String[]{String.valueOf(NewBrandCommunication.TYPE_IMAGE)})) {
            // A second row with the same SKUID replaces the first entry's file name, so the map
            // holds one file per SKU.
            skus.put(n.SKUID, n.FileName);
        }
        return skus;
    }

    /** Brand-communication videos not yet downloaded (no StoredLocation). */
    public static List<NewBrandCommunication> getModifiedAvVideoSkuList(Context context) {
        // Same filter as the picture map but for videos, returning whole rows, so several videos
        // of one SKU all appear.
        return getNewBrandCommunications(context, " WHERE Type = ? AND IFNULL(StoredLocation, '') = ''",
                new String[]{String.valueOf(NewBrandCommunication.TYPE_VIDEO)});
    }

    /** The disclaimers of the modules (tblDisclaimer), in download order. Missing texts read as "". */
    public static ArrayList<Disclaimer> getDisclaimerList(Context context) {
        // An empty where string reads every module's disclaimer.
        return selectDisclaimers(context, "");
    }

    private static ArrayList<Disclaimer> selectDisclaimers(Context context, String where, String... args) {
        ArrayList<Disclaimer> list = new ArrayList<>();
        // where follows the table name and must be empty or start with a space; no ORDER BY is
        // given.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT ModuleID, IFNULL(ModuleName, ''), IFNULL(DisclaimerText, ''),"
                + " IFNULL(DisclaimerTextBangla, '') FROM tblDisclaimer" + where, args);
        if (c != null) {
            while (c.moveToNext()) {
                Disclaimer d = new Disclaimer();
                d.ModuleID = c.getInt(0);
                d.ModuleName = c.getString(1);
                d.DisclaimerText = c.getString(2);
                d.DisclaimerTextBangla = c.getString(3);
                list.add(d);
            }
            c.close();
        }
        return list;
    }

    /**
     * The outlets of one route with today's order total and due from tblOrder (orders of visitDate),
     * in visit sequence. Where tblOutletEdit lists "New Customer Create", a "new outlet" row with
     * outletId -1 and this route comes last.
     */
    public static ArrayList<Outlet> getOrderOutletList(Context context, int routeId, String visitDate) {
        ArrayList<Outlet> list = new ArrayList<>();
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // Two correlated subqueries sum each outlet's orders on visitDate, so an outlet with no
        // order that day gets 0 for both instead of dropping out; the LEFT JOIN keeps outlets with
        // no channel row. SeqID then OutletID gives visit order with a stable tie-break.
        String sql = "SELECT " + OUTLET_COLUMNS + ","
                + " (SELECT IFNULL(SUM(OrderTotal), 0) FROM tblOrder WHERE tblOrder.OutletID = O.OutletID AND OrderDate = ?) AS OrderTotal,"
                + " (SELECT IFNULL(SUM(orderDue), 0) FROM tblOrder WHERE tblOrder.OutletID = O.OutletID AND OrderDate = ?) AS OrderDue"
                + " FROM tblOutlet O LEFT JOIN tblChannel C ON C.ChannelID = O.ChannelID WHERE O.RouteID = ? ORDER BY O.SeqID, O.OutletID";
        // Arguments bind in placeholder order: visitDate for each subquery, then the route.
        Cursor c = conn.Select(sql, new String[]{visitDate, visitDate, String.valueOf(routeId)});
        if (c != null) {
            while (c.moveToNext()) {
                Outlet outlet = readOutlet(c);
                // The aliases OrderTotal and OrderDue are read by name after readOutlet has taken
                // the OUTLET_COLUMNS fields.
                outlet.orderTotal = c.getDouble(c.getColumnIndex("OrderTotal"));
                outlet.orderDue = c.getDouble(c.getColumnIndex("OrderDue"));
                list.add(outlet);
            }
            c.close();
        }
        // The pseudo outlet is added only when tblOutletEdit enables new-outlet creation; its id
        // -1 lets code reading the list tell it from stored outlets.
        if (getOutletEditProperties(context).contains(Outlet.NCC)) {
            Outlet newOutlet = new Outlet();
            newOutlet.outletId = -1;
            newOutlet.description = "New Outlet";
            newOutlet.routeID = routeId;
            // It is shown as not yet visited and carries the route it was listed under.
            newOutlet.visited = Outlet.YET_TO_VISIT;
            list.add(newOutlet);
        }
        return list;
    }

    private static ArrayList<String> getOutletEditProperties(Context context) {
        // One string per tblOutletEdit row, in table order; duplicate rows are kept.
        ArrayList<String> properties = new ArrayList<>();
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT Properties FROM tblOutletEdit");
        if (c != null) {
            while (c.moveToNext()) {
                properties.add(c.getString(0));
            }
            c.close();
        }
        return properties;
    }

    /**
     * The properties tblOutletEdit asks for, for this outlet: "Stock Take" and "Competitive SKU
     * Survey" drop out once the outlet's stock take or survey has been collected.
     */
    public static ArrayList<String> GetOutletWiseEditProperties(Context context, int outletId) {
        ArrayList<String> properties = getOutletEditProperties(context);
        // Each check is one existence query on its own collection table.
        if (IsStockCollected(context, outletId)) {
            // ArrayList.remove(Object) drops only the first equal entry, so a property listed
            // twice in tblOutletEdit keeps one copy.
            properties.remove(Outlet.STOCK_TAKE);
        }
        if (IsBrandAuditCollected(context, outletId)) {
            properties.remove(Outlet.BRAND_AUDIT);
        }
        return properties;
    }

    // The reasons of one reason table (ReasonID, Description, DescBangla); missing texts read as "".
    private static ArrayList<Reason> getReasons(Context context, String table) {
        ArrayList<Reason> reasons = new ArrayList<>();
        // table is concatenated into the SQL, so it must be one of the fixed table names the
        // public wrappers pass, never outside input.
        Cursor c = ConnectionContext.getInstance(context)
                .Select("SELECT ReasonID, IFNULL(Description, ''), IFNULL(DescBangla, '') FROM " + table + " ORDER BY ReasonID");
        if (c != null) {
            while (c.moveToNext()) {
                reasons.add(new Reason(c.getInt(0), c.getString(1), c.getString(2)));
            }
            c.close();
        }
        return reasons;
    }

    public static ArrayList<Reason> getReasonNameListForNoQRCode(Context context) {
        return getReasons(context, "tblNoQRCodeReason");
    }

    public static ArrayList<Reason> getReasonListForNoGeofencing(Context context) {
        return getReasons(context, "tblNoGeoFencingReasons");
    }

    public static ArrayList<POPUpMessagesForOutlets> getPOPUpMessagesForOutlets(Context context, int outletId) {
        ArrayList<POPUpMessagesForOutlets> messages = new ArrayList<>();
        // IFNULL keeps header and body as "" for rows without them; rows come in table order.
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT OutletID, MessageType, IFNULL(MessageHeader, ''), IFNULL(MessageBody, '') FROM tblOutletWisePopUpMessage WHERE OutletID = ?",
                new String[]{String.valueOf(outletId)});
        if (c != null) {
            while (c.moveToNext()) {
                POPUpMessagesForOutlets message = new POPUpMessagesForOutlets();
                message.outletID = c.getInt(0);
                message.messageType = c.getInt(1);
                message.messageHeader = c.getString(2);
                message.messageBody = c.getString(3);
                messages.add(message);
            }
            c.close();
        }
        return messages;
    }

    /** The check-in/out options, range (metres) and warnings; null when tblGeoFencingConfig is empty. */
    public static GeofencingConfig getGeofencingConfig(Context context) {
        GeofencingConfig config = null;
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT CheckInOption, CheckOutOption, Range, IFNULL(WarningMessageCheckIn, ''), IFNULL(WarningMessageCheckOut, '') FROM tblGeoFencingConfig");
        if (c != null) {
            // Only the first row is read; tblGeoFencingConfig is treated as a single setting.
            if (c.moveToFirst()) {
                config = new GeofencingConfig();
                config.CheckInOption = c.getInt(0);
                config.CheckOutOption = c.getInt(1);
                config.Range = c.getDouble(2);
                config.CheckInWarningMessage = c.getString(3);
                config.CheckOutWarningMessage = c.getString(4);
            }
            c.close();
        }
        return config;
    }

    public static Channel getChannel(Context context, int channelId) {
        ArrayList<Channel> channels = selectChannels(context, " WHERE ChannelID = ?", String.valueOf(channelId));
        // An unknown id yields a new Channel with its default fields rather than null.
        return channels.isEmpty() ? new Channel() : channels.get(0);
    }

    /** An outlet with a row in tblCreditCustomers that grants credit (CreditAmount above 0). */
    public static boolean IsCreditCustomer(Context context, int outletId) {
        return hasRows(context, "SELECT 1 FROM tblCreditCustomers WHERE CustomerID = ? AND CreditAmount > 0", String.valueOf(outletId));
    }

    public static boolean IsDisabledCustomer(Context context, int outletId) {
        // The disabled flag is read on its own, without regard to the credit amount.
        return hasRows(context, "SELECT 1 FROM tblCreditCustomers WHERE CustomerID = ? AND IsDisabled = 1", String.valueOf(outletId));
    }

    public static boolean HasOutstandingInvoices(Context context, int outletId) {
        // A single invoice with a positive remaining amount is enough.
        return hasRows(context, "SELECT 1 FROM tblCreditInvoices WHERE CustomerID = ? AND RemainingAmount > 0", String.valueOf(outletId));
    }

    /** The invoices of the outlet with something remaining, oldest first. */
    public static ArrayList<CreditInvoice> GetCreditInvoices(Context context, int outletId) {
        ArrayList<CreditInvoice> invoices = new ArrayList<>();
        // Order is by InvoiceID; GetCreditInvoice takes the first entry of this list.
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT InvoiceID, InvoiceNo, InvoiceDate, InvoiceAmount, RemainingAmount, BLDaysCount FROM tblCreditInvoices"
                        + " WHERE CustomerID = ? AND RemainingAmount > 0 ORDER BY InvoiceID", new String[]{String.valueOf(outletId)});
        if (c != null) {
            while (c.moveToNext()) {
                // CreditInvoice takes id, number, date, amount, remaining amount and BL day count,
                // in select order.
                invoices.add(new CreditInvoice(c.getInt(0), c.getString(1), c.getString(2),
                        c.getDouble(3), c.getDouble(4), c.getInt(5)));
            }
            c.close();
        }
        return invoices;
    }

    /** The sum of RemainingAmount over the outlet's invoices. */
    public static double getOutstandingAmount(Context context, int outletId) {
        // No RemainingAmount filter here: every invoice row of the outlet enters the sum, and an
        // outlet with none gives 0.
        return singleDouble(context, "SELECT IFNULL(SUM(RemainingAmount), 0) FROM tblCreditInvoices WHERE CustomerID = ?", String.valueOf(outletId));
    }

    /** The amount collected against the outlet's credit so far (tblCreditCustomers.PaidAmount). */
    public static double getPaidCreditAmount(Context context, int outletId) {
        // 0 both when PaidAmount is NULL and when the outlet has no tblCreditCustomers row.
        return singleDouble(context, "SELECT IFNULL(PaidAmount, 0) FROM tblCreditCustomers WHERE CustomerID = ?", String.valueOf(outletId));
    }

    /** The credit still available to the outlet (AvailableAmount). */
    public static double getCreditLimit(Context context, int outletId) {
        // Same rule: 0 for a NULL amount or a missing customer row.
        return singleDouble(context, "SELECT IFNULL(AvailableAmount, 0) FROM tblCreditCustomers WHERE CustomerID = ?", String.valueOf(outletId));
    }

    /** The outlet's whole credit line (CreditAmount). */
    public static double getTotalCredit(Context context, int outletId) {
        // Same rule: 0 for a NULL amount or a missing customer row.
        return singleDouble(context, "SELECT IFNULL(CreditAmount, 0) FROM tblCreditCustomers WHERE CustomerID = ?", String.valueOf(outletId));
    }

    public static void SavePaidCreditAmount(Context context, int outletId, double amount) {
        // Overwrites PaidAmount with amount instead of adding to it, so callers pass the new
        // total; no row changes for a non-credit outlet.
        ConnectionContext.getInstance(context).Update("tblCreditCustomers", "PaidAmount",
                new String[]{String.valueOf(amount)}, "CustomerID = ?", new String[]{String.valueOf(outletId)});
    }

    public static void UpdateNonPaymentDays(Context context, int outletId, int nonPaymentDays) {
        // Overwrites the stored count for the outlet's credit row.
        ConnectionContext.getInstance(context).Update("tblCreditCustomers", "NonPaymentDays",
                new String[]{String.valueOf(nonPaymentDays)}, "CustomerID = ?", new String[]{String.valueOf(outletId)});
    }

    /** Saves a new outlet in new_outlet and returns its id (the CustomerRefID of the upload). */
    public static long insertNewOutlet(Context context, Outlet outlet) {
        // The value list follows the column list position by position; imageUrls are joined with
        // commas, the form readOutlet splits, and a null array is stored as "".
        return ConnectionContext.getInstance(context).Insert("new_outlet",
                "Description,ChannelID,Owner,Address,Phone,Visited,RouteID,ImageURLs,Latitude,Longitude,BanglaName,NationalID",
                new String[]{outlet.description, String.valueOf(outlet.channelId), outlet.owner, outlet.address, outlet.contactNo,
                        String.valueOf(outlet.visited), String.valueOf(outlet.routeID),
                        outlet.imageUrls == null ? "" : TextUtils.join(",", outlet.imageUrls),
                        outlet.outletLatitude, outlet.outletLongitude, outlet.BanglaName, outlet.nationalID});
    }

    /** Records outlet pictures (content or file URIs) in images, sent with the upload. */
    public static void addNewImage(Context context, Image[] images) {
        // One Insert per picture, each stamped with the current epoch milliseconds when its row is
        // written.
        for (Image image : images) {
            ConnectionContext.getInstance(context).Insert("images", "OutletID,image_type,image_time,image_url",
                    new String[]{String.valueOf(image.outletId), String.valueOf(image.imageType),
                            String.valueOf(System.currentTimeMillis()), image.imageUrl});
        }
    }

    /** All channels, for the channel pickers of the outlet forms. */
    public static ArrayList<Channel> getChannelList(Context context) {
        return selectChannels(context, "");
    }

    private static ArrayList<Channel> selectChannels(Context context, String where, String... args) {
        ArrayList<Channel> channels = new ArrayList<>();
        // where follows the table name and must be empty or start with a space; channels come back
        // in ChannelID order.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT ChannelID, Name, EditAllowed FROM tblChannel" + where + " ORDER BY ChannelID", args);
        if (c != null) {
            while (c.moveToNext()) {
                Channel channel = new Channel();
                channel.channelID = c.getInt(0);
                channel.name = c.getString(1);
                channel.editAllowed = c.getInt(2);
                channels.add(channel);
            }
            c.close();
        }
        return channels;
    }

    /** The outlet with the given id from tblOutlet, with its extended properties; null when none. */
    public static Outlet getOutlet(Context context, int outletId) {
        // The where clause uses the O alias of the query selectOutlets builds.
        ArrayList<Outlet> outlets = selectOutlets(context, " WHERE O.OutletID = ?", new String[]{String.valueOf(outletId)});
        return outlets.isEmpty() ? null : outlets.get(0);
    }

    /** Every outlet of tblOutlet, in route sequence. */
    public static ArrayList<Outlet> getAllOutletList(Context context) {
        // No where clause and an empty argument array read every outlet.
        return selectOutlets(context, "", new String[0]);
    }

    private static ArrayList<Outlet> selectOutlets(Context context, String where, String[] args) {
        ArrayList<Outlet> list = new ArrayList<>();
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // where sits between the join and ORDER BY, must be empty or start with a space, and may
        // use only the aliases O and C.
        Cursor c = conn.Select("SELECT " + OUTLET_COLUMNS + " FROM tblOutlet O LEFT JOIN tblChannel C ON C.ChannelID = O.ChannelID"
                + where + " ORDER BY O.SeqID, O.OutletID", args);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(readOutlet(c));
            }
            c.close();
        }
        // Extended properties are read after the outlet cursor is closed, three queries per outlet
        // for types 1, 2 and 3, so 40 outlets cost 120 extra queries.
        for (Outlet outlet : list) {
            outlet.sEnvironments = getOutletExtendedProperties(conn, outlet.outletId, 1);
            outlet.cProfiles = getOutletExtendedProperties(conn, outlet.outletId, 2);
            outlet.segments = getOutletExtendedProperties(conn, outlet.outletId, 3);
        }
        return list;
    }

    /**
     * The aliases BanglaName and ChannelName give readOutlet stable names; a column added here
     * must also be read in readOutlet, and getOrderOutletList appends its own columns after these.
     */
    private static final String OUTLET_COLUMNS = "O.OutletID, O.Code, IFNULL(O.BanglaName, '') AS BanglaName, O.ChannelID, C.Name AS ChannelName,"
            + " O.RouteID, O.Latitude, O.Longitude, O.SentStatus, O.Visited, O.Description, O.Address, O.Owner, O.Phone,"
            + " O.NationalID, O.IsNew, O.IsModified, O.ImageURLs";

    // A row of OUTLET_COLUMNS (tblOutlet O joined with its channel C).
    private static Outlet readOutlet(Cursor c) {
        Outlet outlet = new Outlet();
        outlet.outletId = c.getInt(c.getColumnIndex("OutletID"));
        outlet.Code = c.getString(c.getColumnIndex("Code"));
        outlet.BanglaName = c.getString(c.getColumnIndex("BanglaName"));
        outlet.channelId = c.getInt(c.getColumnIndex("ChannelID"));
        outlet.channelName = c.getString(c.getColumnIndex("ChannelName"));
        outlet.routeID = c.getInt(c.getColumnIndex("RouteID"));
        String lat = c.getString(c.getColumnIndex("Latitude"));
        String lng = c.getString(c.getColumnIndex("Longitude"));
        // Empty or NULL coordinates leave the Outlet's own default latitude and longitude in place
        // instead of overwriting them.
        if (lat != null && !lat.isEmpty()) outlet.outletLatitude = lat;
        if (lng != null && !lng.isEmpty()) outlet.outletLongitude = lng;
        outlet.sentStatus = c.getInt(c.getColumnIndex("SentStatus"));
        outlet.visited = c.getInt(c.getColumnIndex("Visited"));
        outlet.description = c.getString(c.getColumnIndex("Description"));
        outlet.address = c.getString(c.getColumnIndex("Address"));
        outlet.owner = c.getString(c.getColumnIndex("Owner"));
        outlet.contactNo = c.getString(c.getColumnIndex("Phone"));
        outlet.nationalID = c.getString(c.getColumnIndex("NationalID"));
        outlet.IsNew = c.getInt(c.getColumnIndex("IsNew"));
        outlet.IsModified = c.getInt(c.getColumnIndex("IsModified"));
        String urls = c.getString(c.getColumnIndex("ImageURLs"));
        // ImageURLs is split on commas, the inverse of TextUtils.join in insertNewOutlet and
        // updateExistingOutlet: "a,b" gives two URLs, and empty or NULL gives an empty array.
        outlet.imageUrls = (urls == null || urls.isEmpty()) ? new String[0] : urls.split(",");
        return outlet;
    }

    /**
     * Takes the ConnectionContext so the caller's loop reuses one instance; propertyType 1, 2 or 3
     * picks surroundings, consumer profiles or segments, and the ids come in table order.
     */
    private static ArrayList<Integer> getOutletExtendedProperties(ConnectionContext conn, int outletId, int propertyType) {
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor c = conn.Select("SELECT EPID FROM tblOutletExtendedProperties WHERE OutletID = ? AND PropertyType = ?",
                new String[]{String.valueOf(outletId), String.valueOf(propertyType)});
        if (c != null) {
            while (c.moveToNext()) ids.add(c.getInt(0));
            c.close();
        }
        return ids;
    }

    /** The items of one extended property type: 1 surroundings, 2 consumer profiles, 3 long-term partnership segments. */
    public static ArrayList<SurroundingEnvironment> getSEList(Context context, int propertyType) {
        ArrayList<SurroundingEnvironment> items = new ArrayList<>();
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT Name, IFNULL(BanglaName, ''), ItemID FROM tblOutletExtendedPropertyType WHERE PropertyType = ? ORDER BY ItemID",
                new String[]{String.valueOf(propertyType)});
        if (c != null) {
            while (c.moveToNext()) {
                // SurroundingEnvironment takes the name, the Bangla name ("" when NULL) and the
                // item id, in select order.
                items.add(new SurroundingEnvironment(c.getString(0), c.getString(1), c.getInt(2)));
            }
            c.close();
        }
        return items;
    }

    /**
     * Saves an edited outlet in tblOutlet, marked IsModified = 1 for the upload, and replaces its
     * extended properties (surroundings 1, consumer profiles 2, segments 3). Returns the outlet id.
     */
    public static long updateExistingOutlet(Context context, Outlet outlet) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        String id = String.valueOf(outlet.outletId);
        // Only the listed columns change; RouteID, Code, Visited and BanglaName keep their stored
        // values, and coordinates are written as the Outlet holds them.
        conn.Update("tblOutlet", "Description,ChannelID,Owner,Address,Phone,Latitude,Longitude,NationalID,ImageURLs,IsModified",
                new String[]{outlet.description, String.valueOf(outlet.channelId), outlet.owner, outlet.address, outlet.contactNo,
                        outlet.outletLatitude, outlet.outletLongitude, outlet.nationalID,
                        outlet.imageUrls == null ? "" : TextUtils.join(",", outlet.imageUrls), "1"},
                "OutletID = ?", new String[]{id});
        // Delete then insert makes the given lists the whole set: an outlet saved with an empty
        // list ends with no rows of that type.
        conn.Delete("tblOutletExtendedProperties", "OutletID = ?", new String[]{id});
        // List position matches property type: index 0 surroundings (1), index 1 consumer profiles
        // (2), index 2 segments (3).
        List<ArrayList<Integer>> lists = Arrays.asList(outlet.sEnvironments, outlet.cProfiles, outlet.segments);
        for (int type = 1; type <= 3; type++) {
            // A null list is skipped after the delete, so that type's earlier rows are not kept
            // either.
            if (lists.get(type - 1) == null) continue;
            for (Integer epId : lists.get(type - 1)) {
                conn.Insert("tblOutletExtendedProperties", "EPID,OutletID,PropertyType",
                        new String[]{String.valueOf(epId), id, String.valueOf(type)});
            }
        }
        // The id comes from the object, not from the update's result.
        return outlet.outletId;
    }

    /** The pictures recorded in images for the outlet. */
    public static ArrayList<Image> getOutletImageList(Context context, int outletId) {
        // The where clause starts with a space as selectImages needs, and binds the outlet id.
        return selectImages(context, " WHERE OutletID = ?", String.valueOf(outletId));
    }

    /** Replaces the url of the outlet's picture of the same type. */
    public static void updateNewImage(Context context, Image image) {
        // Matches on outlet and type, so every picture of that type for the outlet gets the new
        // url and time; when none matches nothing is added, as inserts go through addNewImage.
        ConnectionContext.getInstance(context).Update("images", "image_url,image_time",
                new String[]{image.imageUrl, String.valueOf(System.currentTimeMillis())},
                "OutletID = ? AND image_type = ?", new String[]{String.valueOf(image.outletId), String.valueOf(image.imageType)});
    }

    public static void insertDisclaimerSignature(Context context, int outletId, int moduleId, String signaturePath) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // Deleting first keeps one signature per outlet and module, so signing again replaces the
        // stored path.
        conn.Delete("tblOutletWiseDisclaimerSignature", "OutletID = ? AND ModuleID = ?",
                new String[]{String.valueOf(outletId), String.valueOf(moduleId)});
        conn.Insert("tblOutletWiseDisclaimerSignature", "OutletID,ModuleID,SignaturePath",
                new String[]{String.valueOf(outletId), String.valueOf(moduleId), signaturePath});
    }

    public static boolean IsStockCollected(Context context, int outletId) {
        // Any saved stock-take row of the outlet counts; GetOutletWiseEditProperties uses this to
        // drop the stock-take step.
        return hasRows(context, "SELECT 1 FROM tblOutletWiseStockCollection WHERE OutletID = ?", String.valueOf(outletId));
    }

    public static boolean IsBrandAuditCollected(Context context, int outletId) {
        // Any saved audit row counts; it drops the competitive SKU survey step in
        // GetOutletWiseEditProperties.
        return hasRows(context, "SELECT 1 FROM tblOutletWiseBrandSalesAuditCollection WHERE OutletID = ?", String.valueOf(outletId));
    }

    public static boolean IsBrandAVSeen(Context context, int outletId, int brandId) {
        return hasRows(context, "SELECT 1 FROM tblOutletWiseAVSeen WHERE OutletID = ? AND BrandID = ?", String.valueOf(outletId), String.valueOf(brandId));
    }

    public static void insertOutletWiseAVSeenItem(Context context, int outletId, int brandId) {
        // The check before the insert keeps one row per outlet and brand, so repeat views are not
        // stored twice.
        if (!IsBrandAVSeen(context, outletId, brandId)) {
            ConnectionContext.getInstance(context).Insert("tblOutletWiseAVSeen", "OutletID,BrandID",
                    new String[]{String.valueOf(outletId), String.valueOf(brandId)});
        }
    }

    /** The trade price reductions that cover the SKU. */
    public static ArrayList<Tpr> getTprDescriptionByOutletBySKU(Context context, int skuId) {
        ArrayList<Tpr> list = new ArrayList<>();
        // DISTINCT collapses repeated reduction rows from several matching tblTPRSKUChnl rows into
        // one Tpr each.
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT DISTINCT T.TPRID, T.Description, T.ProgramType, T.CeilingQty, T.IsFixedTPR FROM tblTPR T"
                        + " JOIN tblTPRSKUChnl S ON S.TPRID = T.TPRID WHERE S.SKUID = ?", new String[]{String.valueOf(skuId)});
        if (c != null) {
            while (c.moveToNext()) {
                Tpr tpr = new Tpr();
                tpr.tprId = c.getInt(0);
                tpr.description = c.getString(1);
                tpr.programType = c.getInt(2);
                tpr.ceilingQty = c.getInt(3);
                tpr.isFixedTPR = c.getInt(4);
                list.add(tpr);
            }
            c.close();
        }
        return list;
    }

    /** Pieces of the SKU ordered by the other outlets. */
    public static int totalOrderedQuantityForSkuInOtherVisitedOutlets(Context context, int outletId, int skuId) {
        // No date filter: every stored line of the other outlets counts, while the given outlet's
        // own lines are left out.
        return singleInt(context, "SELECT IFNULL(SUM(Piece), 0) FROM tblOrderItem WHERE SKUID = ? AND OutletID <> ?",
                String.valueOf(skuId), String.valueOf(outletId));
    }

    public static CreditCustomer getCreditCustomer(Context context, int outletId) {
        CreditCustomer customer = new CreditCustomer();
        // IFNULL turns missing amounts and flags into 0; when the outlet has no row, the
        // CreditCustomer keeps its default fields and is returned anyway.
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT CustomerID, CreditDays, IFNULL(CreditAmount, 0), IFNULL(PaidAmount, 0), IFNULL(AvailableAmount, 0), CreditType,"
                        + " BlackListingDays, IFNULL(BLDaysCount, 0), IFNULL(IsAlreadyBlackListed, 0), IFNULL(IsBlackListed, 0)"
                        + " FROM tblCreditCustomers WHERE CustomerID = ?", new String[]{String.valueOf(outletId)});
        if (c != null) {
            if (c.moveToFirst()) {
                customer.CustomerID = c.getInt(0);
                customer.CreditDays = c.getInt(1);
                customer.CreditAmount = c.getDouble(2);
                customer.PaidAmount = c.getDouble(3);
                customer.AvailableAmount = c.getDouble(4);
                customer.CreditType = c.getInt(5);
                customer.BlackListingDays = c.getInt(6);
                customer.BLDaysCount = c.getInt(7);
                customer.IsAlreadyBlackListed = c.getInt(8);
                customer.IsBlackListed = c.getInt(9);
            }
            c.close();
        }
        return customer;
    }

    /** The oldest invoice of the outlet with something remaining; null when none. */
    public static CreditInvoice GetCreditInvoice(Context context, int outletId) {
        ArrayList<CreditInvoice> invoices = GetCreditInvoices(context, outletId);
        // The first entry is the one with the lowest InvoiceID among those still owing.
        return invoices.isEmpty() ? null : invoices.get(0);
    }

    /**
     * An outlet may take a new credit invoice when the payment covers every invoice whose credit
     * days (invoice date plus CreditDays - 1) have run out by the visit date.
     */
    public static boolean ValidForInvoice(Context context, int outletId, double paidAmount) {
        CreditCustomer customer = getCreditCustomer(context, outletId);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date visitDate;
        try {
            // getVisitDate gives "" when there is no rep row; parsing then throws and today's date
            // is used instead.
            visitDate = sdf.parse(getVisitDate(context));
        } catch (Exception e) {
            visitDate = new Date();
        }
        double overdue = 0;
        for (CreditInvoice invoice : GetCreditInvoices(context, outletId)) {
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(sdf.parse(invoice.InvoiceDate));
                // An invoice is in time through invoice date plus CreditDays - 1 and overdue only
                // on a later visit date. Example: CreditDays 7 and an invoice on day 1 give day 7
                // as the last day; a visit on day 8 adds its remaining amount.
                c.add(Calendar.DATE, customer.CreditDays - 1);
                if (visitDate.after(c.getTime())) overdue += invoice.Remaining;
            } catch (Exception e) {
                // An invoice whose date does not parse is counted as overdue in full.
                overdue += invoice.Remaining;
            }
        }
        // With no overdue invoices the sum is 0, so any non-negative payment passes.
        return paidAmount >= overdue;
    }

    private static String getVisitDate(Context context) {
        // The date-scoped methods below use this value as their OrderDate or VisitDate filter.
        return singleString(context, "SELECT VisitDate FROM tblDSRBasic");
    }

    public static void UpdateBLDaysStatus(Context context, int invoiceId, int blDaysCount) {
        // Sets UpdatedBLDaysCount to 1 together with the new count for that one invoice.
        ConnectionContext.getInstance(context).Update("tblCreditInvoices", "BLDaysCount,UpdatedBLDaysCount",
                new String[]{String.valueOf(blDaysCount), "1"}, "InvoiceID = ?", new String[]{String.valueOf(invoiceId)});
    }

    public static void updateOutletAsBlackListedStatus(Context context, int outletId, int status) {
        // The status value is stored as given for the outlet's credit row.
        ConnectionContext.getInstance(context).Update("tblCreditCustomers", "IsBlackListed",
                new String[]{String.valueOf(status)}, "CustomerID = ?", new String[]{String.valueOf(outletId)});
    }

    /** The market returns saved for the outlet. */
    public static ArrayList<MarketReturnItem> getOutletMarketReturnItemList(Context context, int outletId) {
        ArrayList<MarketReturnItem> list = new ArrayList<>();
        // The LEFT JOINs keep returns whose SKU or reason is missing, with null names; a NULL
        // Batch reads as "".
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT M.MarketReturnID, M.orderNo, M.OutletID, M.BrandID, M.SKUID, M.Qty, M.MktReasonID, M.ReturnGoodsType, M.ReturnQty,"
                        + " M.SkuPrice, M.SkuValue, M.RetrunMode, M.ReturnSkuId, M.ReturnSkuPrice, M.ReturnSkuValue, M.ExpDate, IFNULL(M.Batch, ''),"
                        + " S.Title, R.Title FROM tblMarketReturn M LEFT JOIN tblSKU S ON S.SKUID = M.SKUID"
                        + " LEFT JOIN tblMarketReason R ON R.MarketReasonID = M.MktReasonID WHERE M.OutletID = ?",
                new String[]{String.valueOf(outletId)});
        if (c != null) {
            while (c.moveToNext()) {
                MarketReturnItem item = new MarketReturnItem();
                item.marketReturnId = c.getInt(0);
                item.orderNo = c.getInt(1);
                item.outletId = c.getInt(2);
                item.brandId = c.getInt(3);
                item.SKUID = c.getInt(4);
                item.qty = c.getInt(5);
                item.marketReasonId = c.getInt(6);
                item.goodsType = c.getInt(7);
                item.returnQty = c.getInt(8);
                item.skuPrice = c.getDouble(9);
                item.skuValue = c.getDouble(10);
                item.returnMode = c.getInt(11);
                item.returnSkuId = c.getInt(12);
                item.returnSkuPrice = c.getDouble(13);
                item.returnSkuValue = c.getDouble(14);
                item.expDate = c.getString(15);
                item.batch = c.getString(16);
                item.skuName = c.getString(17);
                item.reasonDescription = c.getString(18);
                list.add(item);
            }
            c.close();
        }
        return list;
    }

    public static void insertMarketReturnItemToTblMarketReturn(Context context, MarketReturnItem item, int orderNo) {
        // The order number comes from the argument, not from item.orderNo; values follow the
        // column list position by position.
        ConnectionContext.getInstance(context).Insert("tblMarketReturn",
                "MarketReturnID,orderNo,OutletID,BrandID,SKUID,Qty,MktReasonID,ReturnGoodsType,ReturnQty,SkuPrice,SkuValue,RetrunMode,ReturnSkuId,ReturnSkuPrice,ReturnSkuValue,ExpDate,Batch",
                new String[]{String.valueOf(item.marketReturnId), String.valueOf(orderNo), String.valueOf(item.outletId),
                        String.valueOf(item.brandId), String.valueOf(item.SKUID), String.valueOf(item.qty), String.valueOf(item.marketReasonId),
                        String.valueOf(item.goodsType), String.valueOf(item.returnQty), String.valueOf(item.skuPrice), String.valueOf(item.skuValue),
                        String.valueOf(item.returnMode), String.valueOf(item.returnSkuId), String.valueOf(item.returnSkuPrice),
                        String.valueOf(item.returnSkuValue), item.expDate, item.batch});
    }

    public static void deleteMarketReturnItemFromTblMarketReturn(Context context, MarketReturnItem item) {
        // MarketReturnID with OutletID picks out one return line of that outlet.
        ConnectionContext.getInstance(context).Delete("tblMarketReturn", "MarketReturnID = ? AND OutletID = ?",
                new String[]{String.valueOf(item.marketReturnId), String.valueOf(item.outletId)});
    }

    /** The market returns of the outlet in the form the order API takes. */
    public static ArrayList<MarketReturnItemLanneLia> getMarketReturnByOutlet(Context context, int outletId) {
        ArrayList<MarketReturnItemLanneLia> list = new ArrayList<>();
        for (MarketReturnItem item : getOutletMarketReturnItemList(context, outletId)) {
            MarketReturnItemLanneLia now = new MarketReturnItemLanneLia();
            now.refNo = item.orderNo;
            now.ReturnSKUID = item.SKUID;
            now.ReturnQuantity = item.qty;
            now.ReturnSKUPrice = item.skuPrice;
            // The return value is recomputed as quantity times price rather than taken from
            // skuValue: 4 pieces at 12.5 give 50.
            now.ReturnSKUValue = item.qty * item.skuPrice;
            now.ReplacedSKUID = item.returnSkuId;
            now.ReplacedQuantity = item.returnQty;
            now.ReplacedSKUPrice = item.returnSkuPrice;
            now.ReplacedSKUValue = item.returnSkuValue;
            // ReplacedValue takes the stored skuValue, while ReplacedSKUValue takes
            // returnSkuValue.
            now.ReplacedValue = item.skuValue;
            // returnMode 0 maps to "Same SKU", 1 to "Different SKU", and any other value to
            // "Cash".
            now.AdjustType = item.returnMode == 0 ? "Same SKU" : item.returnMode == 1 ? "Different SKU" : "Cash";
            now.ReasonID = item.marketReasonId;
            now.ReturnGoodsType = item.goodsType;
            list.add(now);
        }
        return list;
    }

    public static ArrayList<ReturnRequestItem> getOutletReturnRequestItemList(Context context, int outletId) {
        ArrayList<ReturnRequestItem> list = new ArrayList<>();
        // One item per stored request of the outlet, in table order.
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT OrderNo, OutletID, SKUID, MktReasonID, ReturnQty, ReturnGoodsType, Price, ReturnValue FROM tblReturnRequest WHERE OutletID = ?",
                new String[]{String.valueOf(outletId)});
        if (c != null) {
            while (c.moveToNext()) {
                ReturnRequestItem item = new ReturnRequestItem();
                item.orderNo = c.getInt(0);
                item.outletId = c.getInt(1);
                item.SKUID = c.getInt(2);
                item.marketReasonId = c.getInt(3);
                item.returnQty = c.getInt(4);
                item.goodsType = c.getInt(5);
                item.price = c.getDouble(6);
                item.returnValue = c.getDouble(7);
                list.add(item);
            }
            c.close();
        }
        return list;
    }

    public static void insertReturnRequest(Context context, ReturnRequestItem item, int orderNo) {
        // The order number comes from the argument, not from the item; values follow the column
        // list.
        ConnectionContext.getInstance(context).Insert("tblReturnRequest",
                "OrderNo,OutletID,SKUID,MktReasonID,ReturnQty,ReturnGoodsType,Price,ReturnValue",
                new String[]{String.valueOf(orderNo), String.valueOf(item.outletId), String.valueOf(item.SKUID),
                        String.valueOf(item.marketReasonId), String.valueOf(item.returnQty), String.valueOf(item.goodsType),
                        String.valueOf(item.price), String.valueOf(item.returnValue)});
    }

    public static void deleteReturnRequestItem(Context context, ReturnRequestItem item) {
        // Keyed by outlet, SKU and reason, so every request of that combination is removed,
        // whatever its order number.
        ConnectionContext.getInstance(context).Delete("tblReturnRequest", "OutletID = ? AND SKUID = ? AND MktReasonID = ?",
                new String[]{String.valueOf(item.outletId), String.valueOf(item.SKUID), String.valueOf(item.marketReasonId)});
    }

    /** Whether the outlet already has an order for the visit date. */
    public static boolean isInvoiceExist(Context context, int outletId) {
        // Compares with the rep's stored VisitDate; with no rep row the date is "" and no order
        // matches.
        return hasRows(context, "SELECT 1 FROM tblOrder WHERE OutletID = ? AND OrderDate = ?", String.valueOf(outletId), getVisitDate(context));
    }

    public static int getOrderNo(Context context, int outletId, String orderDate) {
        // The highest order number of the outlet on that date, 0 when it has none there.
        return singleInt(context, "SELECT IFNULL(MAX(OrderNo), 0) FROM tblOrder WHERE OutletID = ? AND OrderDate = ?",
                String.valueOf(outletId), orderDate);
    }

    /** Marks the order as not yet sent, so the upload sends it again. */
    public static void updateSentStatusOfTblOrder(Context context, int outletId, int orderNo) {
        // Only the order of this outlet and number is reset to SentStatus 0.
        ConnectionContext.getInstance(context).Update("tblOrder", "SentStatus", new String[]{"0"},
                "OutletID = ? AND OrderNo = ?", new String[]{String.valueOf(outletId), String.valueOf(orderNo)});
    }

    /** One row per outlet and visit date: a later check-out replaces the earlier figures. */
    public static void inserttblOutletWiseSalesInformation(Context context, SalesInformation info) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // Deleting first keeps one row per outlet and visit date.
        conn.Delete("tblOutletWiseSalesInformation", "OutletID = ? AND VisitDate = ?",
                new String[]{String.valueOf(info.OutletID), info.VisitDate});
        // orderValue goes into the OrderTotal column; the other values follow the column list
        // position by position.
        conn.Insert("tblOutletWiseSalesInformation", "OutletID,VisitDate,OrderTotal,NetValue,PromoDiscount,PackDiscount,TLPPayoutDiscount,ReplacementValue",
                new String[]{String.valueOf(info.OutletID), info.VisitDate, String.valueOf(info.orderValue), String.valueOf(info.netValue),
                        String.valueOf(info.promoDiscount), String.valueOf(info.packDiscount), String.valueOf(info.tlpPayoutDiscount),
                        String.valueOf(info.replacementValue)});
    }

    public static void updateTblOrderWithNotOrderCoz(Context context, int outletId, int reasonId, int orderNo) {
        // Stores the no-order reason on that order; IsOutletClosed reads it together with a zero
        // total.
        ConnectionContext.getInstance(context).Update("tblOrder", "NotordCoz", new String[]{String.valueOf(reasonId)},
                "OutletID = ? AND OrderNo = ?", new String[]{String.valueOf(outletId), String.valueOf(orderNo)});
    }

    /** The saved lines of one order of the outlet. */
    public static ArrayList<OrderItem> getAllOrderByOutlet(Context context, int outletId, int orderNo) {
        ArrayList<OrderItem> list = new ArrayList<>();
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT OrderNo, OutletID, SKUID, BrandID, Piece, Total, TkOff, Suggested FROM tblOrderItem WHERE OutletID = ? AND OrderNo = ?",
                new String[]{String.valueOf(outletId), String.valueOf(orderNo)});
        if (c != null) {
            while (c.moveToNext()) {
                OrderItem item = new OrderItem();
                item.OrderNo = c.getInt(0);
                item.OutletID = c.getInt(1);
                item.SKUID = c.getInt(2);
                item.BrandID = c.getInt(3);
                item.soldPieces = c.getInt(4);
                item.soldTotal = c.getDouble(5);
                item.discount = c.getDouble(6);
                item.Suggested = c.getInt(7);
                // Every loaded line is given status OrderItem.ORDERED.
                item.orderStatus = OrderItem.ORDERED;
                list.add(item);
            }
            c.close();
        }
        return list;
    }

    public static void updateTblOutletTotalLineSoldandSentStatus(Context context, int outletId, int totalLineSold, int sentStatus) {
        // Both columns are written together for the one outlet.
        ConnectionContext.getInstance(context).Update("tblOutlet", "TotalLineSold,SentStatus",
                new String[]{String.valueOf(totalLineSold), String.valueOf(sentStatus)}, "OutletID = ?", new String[]{String.valueOf(outletId)});
    }

    public static void updateTblOrderOrderLocation(Context context, int outletId, String latitude, String longitude, int orderNo) {
        // Coordinates are stored as the strings given; CheckOrderGPS reads them later.
        ConnectionContext.getInstance(context).Update("tblOrder", "OrderLatitude,OrderLongitude", new String[]{latitude, longitude},
                "OutletID = ? AND OrderNo = ?", new String[]{String.valueOf(outletId), String.valueOf(orderNo)});
    }

    /** Check-in and check-out times of the outlet's order for the visit date. */
    public static void updateTblOrderWithFirstEntryExitTime(Context context, int outletId, String startTime, String endTime) {
        // Matches on the stored visit date, so every order of the outlet that day gets the times,
        // which getAverageCallTime reads.
        ConnectionContext.getInstance(context).Update("tblOrder", "StartTime,EndTime", new String[]{startTime, endTime},
                "OutletID = ? AND OrderDate = ?", new String[]{String.valueOf(outletId), getVisitDate(context)});
    }

    /** The visit's flags are stored as the text "true" / "false" that the upload compares. */
    public static void inserttblVisitHistoryInformation(Context context, VisitHistory vh, double latitude, double longitude) {
        // Latitude and longitude come from the arguments, not from vh, and a null NoQRReason is
        // stored as "".
        ConnectionContext.getInstance(context).Insert("tblVisitHistory",
                "SRID,OutletID,SalesDate,CheckInTime,CheckOutTime,CheckInDeviation,CheckOutDeviation,OutletLatitude,OutletLongitude,"
                        + "CapturingInfo,Credit,Collection,Sales,PackRedemption,StockTake,Exchange,BrandAudit,QRCodeUsed,NOQRReason,NOQRReasonID,NoGeoFencingReasonID",
                new String[]{String.valueOf(vh.SRID), String.valueOf(vh.OutletID), vh.SalesDate, vh.CheckInTime, vh.CheckOutTime,
                        String.valueOf(vh.CheckInDeviation), String.valueOf(vh.CheckOutDeviation), String.valueOf(latitude), String.valueOf(longitude),
                        String.valueOf(vh.CapturingInfo), String.valueOf(vh.Credit), String.valueOf(vh.Collection), String.valueOf(vh.Sales),
                        String.valueOf(vh.PackRedemption), String.valueOf(vh.StockTake), String.valueOf(vh.Exchange), String.valueOf(vh.BrandAudit),
                        String.valueOf(vh.QRUsed), vh.NoQRReason == null ? "" : vh.NoQRReason, String.valueOf(vh.NoQRReasonID),
                        String.valueOf(vh.NoGeoFencingReasonID)});
    }

    public static void UpdateRouteWiseTPBudget(Context context, TPBudget tpBudget) {
        // Usage and Remaining are overwritten with the budget's values on the row of that
        // promotion, route and budget type.
        ConnectionContext.getInstance(context).Update("tblTPBudget", "Usage,Remaining",
                new String[]{String.valueOf(tpBudget.Usage), String.valueOf(tpBudget.Remaining)},
                "TPID = ? AND RouteID = ? AND BudgetType = ?",
                new String[]{String.valueOf(tpBudget.TPID), String.valueOf(tpBudget.RouteID), String.valueOf(tpBudget.BudgetType)});
    }

    /** The outlet's due on its saved orders. */
    public static double getTotalDueAmount(Context context, int outletId) {
        // No date filter: dues of every stored order of the outlet are summed, 0 when it has none.
        return singleDouble(context, "SELECT IFNULL(SUM(orderDue), 0) FROM tblOrder WHERE OutletID = ?", String.valueOf(outletId));
    }

    /** Whether the order has a location recorded. */
    public static boolean CheckOrderGPS(Context context, int orderNo) {
        // NULL, empty and the texts 0 and 0.0 count as no location; any other text counts as one.
        return hasRows(context, "SELECT 1 FROM tblOrder WHERE OrderNo = ? AND OrderLatitude IS NOT NULL AND OrderLatitude NOT IN ('', '0', '0.0')",
                String.valueOf(orderNo));
    }

    /** Whether the outlet has a location recorded. */
    public static boolean CheckOutletGPS(Context context, int outletId) {
        // Same test as CheckOrderGPS, applied to the outlet's stored Latitude only.
        return hasRows(context, "SELECT 1 FROM tblOutlet WHERE OutletID = ? AND Latitude IS NOT NULL AND Latitude NOT IN ('', '0', '0.0')",
                String.valueOf(outletId));
    }

    /** Latitude and longitude of the order. */
    public static List<Double> getOrderGPS(Context context, int orderNo) {
        List<Double> location = new ArrayList<>();
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT OrderLatitude, OrderLongitude FROM tblOrder WHERE OrderNo = ?", new String[]{String.valueOf(orderNo)});
        // Zero defaults mean a missing order gives 0, 0.
        double lat = 0, lng = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                lat = c.getDouble(0);
                lng = c.getDouble(1);
            }
            c.close();
        }
        // Always two entries, latitude first, then longitude.
        location.add(lat);
        location.add(lng);
        return location;
    }

    public static void updateTblOutletWithNoLocation(Context context, int outletId, String latitude, String longitude) {
        // Writes the coordinates given for one outlet, replacing the stored ones.
        ConnectionContext.getInstance(context).Update("tblOutlet", "Latitude,Longitude", new String[]{latitude, longitude},
                "OutletID = ?", new String[]{String.valueOf(outletId)});
    }

    public static String GetSKUNameByID(Context context, int skuId) {
        // The SKU's Title, "" when the SKU is unknown or its title is NULL.
        return singleString(context, "SELECT Title FROM tblSKU WHERE SKUID = ?", String.valueOf(skuId));
    }

    public static ArrayList<Reason> getReasonListForNoOrder(Context context) {
        // Delegates to DatabaseOrderQuery.
        return DatabaseOrderQuery.getReasonListForNoOrder(context);
    }

    /** The market return reasons. */
    public static ArrayList<Reason> getReasonListForMarketReturn(Context context) {
        ArrayList<Reason> reasons = new ArrayList<>();
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT MarketReasonID, Title, IFNULL(TitleBangla, '') FROM tblMarketReason ORDER BY MarketReasonID");
        if (c != null) {
            while (c.moveToNext()) reasons.add(new Reason(c.getInt(0), c.getString(1), c.getString(2)));
            c.close();
        }
        return reasons;
    }

    /** Brands with market-return SKUs: IsAdjust 0 the returnable ones, 1 the ones a return may be adjusted with. */
    public static ArrayList<Brand> getMRBrandList(Context context, int isAdjust) {
        return selectMRBrands(context, "M.IsAdjust = ?", String.valueOf(isAdjust));
    }

    // The brands of the tblMRSkus rows that match the condition on M.
    private static ArrayList<Brand> selectMRBrands(Context context, String condition, String... args) {
        ArrayList<Brand> brands = new ArrayList<>();
        // condition is inserted after WHERE and must refer to tblMRSkus as M; DISTINCT gives each
        // brand once though it has many market-return SKUs, sorted by SeqID, then id.
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT DISTINCT B.BrandID, B.Name, B.SeqID FROM tblBrand B JOIN tblMRSkus M ON M.BrandID = B.BrandID"
                        + " WHERE " + condition + " ORDER BY B.SeqID, B.BrandID", args);
        if (c != null) {
            while (c.moveToNext()) brands.add(new Brand(c.getInt(0), c.getString(1), c.getInt(2)));
            c.close();
        }
        return brands;
    }

    /** The brand's market-return SKUs (IsAdjust as in getMRBrandList), priced at their market-return rate. */
    public static ArrayList<SKU> getSkuListForMarketReturnByBrand(Context context, int brandId, int isAdjust) {
        // Arguments bind as brand, then IsAdjust.
        return selectMRSkus(context, "M.BrandID = ? AND M.IsAdjust = ?", String.valueOf(brandId), String.valueOf(isAdjust));
    }

    // The tblMRSkus rows that match the condition on M, each SKU once, at its market-return rate.
    private static ArrayList<SKU> selectMRSkus(Context context, String condition, String... args) {
        ArrayList<SKU> skus = new ArrayList<>();
        // condition follows WHERE and must refer to tblMRSkus as M; rows are sorted by the SKU's
        // PositionValue, then id.
        Cursor c = ConnectionContext.getInstance(context).Select(
                "SELECT DISTINCT M.SKUID, S.Title, S.ShortName, M.BrandID, M.PcsRate FROM tblMRSkus M JOIN tblSKU S ON S.SKUID = M.SKUID"
                        + " WHERE " + condition + " ORDER BY S.PositionValue, M.SKUID", args);
        if (c != null) {
            while (c.moveToNext()) {
                // SKU takes id, title and short name; brand and the market-return rate are set
                // after.
                SKU sku = new SKU(c.getInt(0), c.getString(1), c.getString(2));
                sku.brandId = c.getInt(3);
                sku.pcsRate = c.getDouble(4);
                skus.add(sku);
            }
            c.close();
        }
        return skus;
    }

    /** The SKU at its market-return rate (tblMRSkus), an empty SKU when it has none. */
    public static SKU getMRSkus(Context context, int skuId, int isAdjust) {
        ArrayList<SKU> skus = selectMRSkus(context, "M.SKUID = ? AND M.IsAdjust = ?", String.valueOf(skuId), String.valueOf(isAdjust));
        // An SKU without a matching row yields a new SKU with its default fields instead of null.
        return skus.isEmpty() ? new SKU() : skus.get(0);
    }

    /**
     * The market-return setup of the SKU: goods type, adjust type and the brands a return may be
     * adjusted with (the setup's IsAdjust SKUs). An SKU without a setup gets goods type 0.
     */
    public static MRConfig getMRConfigBySkuID(Context context, int skuId) {
        MRConfig config = new MRConfig();
        // Only IsAdjust = 0 rows are matched, where the SKU is the one returned; when several
        // setups list it, the first row returned wins.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT C.MRSetupID, C.MRGoodsType, C.MRAdjustType FROM tblMRConfig C"
                + " JOIN tblMRSkus M ON M.MRSetupID = C.MRSetupID WHERE M.SKUID = ? AND M.IsAdjust = 0", new String[]{String.valueOf(skuId)});
        if (c != null) {
            if (c.moveToFirst()) {
                config.MRSetupID = c.getInt(0);
                config.MRGoodsType = c.getInt(1);
                config.MRAdjustType = c.getInt(2);
            }
            c.close();
        }
        // Runs even when no setup matched, looking up brands for whatever MRSetupID the new
        // MRConfig holds.
        config.MRAdjustBrandList = selectMRBrands(context, "M.MRSetupID = ? AND M.IsAdjust = 1", String.valueOf(config.MRSetupID));
        return config;
    }

    /** What was collected on the outlet's orders of the visit date. */
    public static double getOrderTotalCollected(Context context, int outletId) {
        // Collected amounts of the outlet's orders on the rep's stored visit date; 0 when none.
        return singleDouble(context, "SELECT IFNULL(SUM(orderCollected), 0) FROM tblOrder WHERE OutletID = ? AND OrderDate = ?",
                String.valueOf(outletId), getVisitDate(context));
    }

    public static void updateTblOutletVisitedField(Context context, int outletId, int visited) {
        // The per-outlet overload: the where clause limits the update to one outlet.
        ConnectionContext.getInstance(context).Update("tblOutlet", "Visited", new String[]{String.valueOf(visited)},
                "OutletID = ?", new String[]{String.valueOf(outletId)});
    }

    /** Path of the outlet's disclaimer signature for the module; "" when none was taken. */
    public static String getDisclaimerSignature(Context context, int outletId, int moduleId) {
        return singleString(context, "SELECT SignaturePath FROM tblOutletWiseDisclaimerSignature WHERE OutletID = ? AND ModuleID = ?",
                String.valueOf(outletId), String.valueOf(moduleId));
    }

    /**
     * The disclaimer of one module, or null when the module has none. Missing texts read as "".
     */
    public static Disclaimer getDisclaimerByModuleID(Context context, int moduleID) {
        ArrayList<Disclaimer> list = selectDisclaimers(context, " WHERE ModuleID = ?", String.valueOf(moduleID));
        // The first disclaimer row of the module is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * True when the trade promotion is flagged IsDisclaimer.
     */
    public static boolean IsDisclaimerAvailableForTP(Context context, int tpID) {
        // Any positive IsDisclaimer value counts; an unknown promotion or a NULL flag gives 0 and
        // so false.
        return singleInt(context, "SELECT IsDisclaimer FROM tblTradePromotion WHERE id = ?", String.valueOf(tpID)) > 0;
    }

    public static ArrayList<Reason> getReasonListForNoTLPEnrolment(Context context) {
        // Reads reasons from tblNoTLPEnrollmentReasons through getReasons.
        return getReasons(context, "tblNoTLPEnrollmentReasons");
    }

    /**
     * Column order matters: readTLPEnrollment reads these by position 0 to 9.
     */
    private static final String TLP_ENROLLMENT_FIELDS = "OutletID, RouteID, TLPID, TLPName, SlabID, SlabName, Target, Achievement, IsTLPEnrolled, Reason";

    private static TLPEnrollment readTLPEnrollment(Cursor cursor) {
        TLPEnrollment tlpEnrollment = new TLPEnrollment();
        tlpEnrollment.outletID = cursor.getInt(0);
        tlpEnrollment.routeID = cursor.getInt(1);
        tlpEnrollment.tlpID = cursor.getInt(2);
        // The TLPName column is kept as programName.
        tlpEnrollment.programName = cursor.getString(3);
        tlpEnrollment.slabID = cursor.getInt(4);
        tlpEnrollment.slabName = cursor.getString(5);
        tlpEnrollment.target = cursor.getDouble(6);
        tlpEnrollment.achievement = cursor.getDouble(7);
        tlpEnrollment.isTLPEnrolled = cursor.getInt(8);
        tlpEnrollment.reason = cursor.getInt(9);
        return tlpEnrollment;
    }

    /**
     * The outlet's TLP programmes with their slab, target, achievement and enrolment state.
     */
    public static ArrayList<TLPEnrollment> getOutletWiseTLPEnrollmentList(Context context, int outletID) {
        ArrayList<TLPEnrollment> list = new ArrayList<>();
        // One entry per TLP row of the outlet, in table order.
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT " + TLP_ENROLLMENT_FIELDS + " FROM tblOutletWiseTLPEnrollment WHERE OutletID = ?", new String[]{String.valueOf(outletID)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(readTLPEnrollment(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The first TLP of the outlet that is neither enrolled nor refused with a reason, or null.
     */
    public static TLPEnrollment checkIfTLPEnrollmentNeeded(Context context, int outletID) {
        TLPEnrollment tlpEnrollment = null;
        // IFNULL treats NULL flags as not enrolled and no reason, and a Reason of 0 or less counts
        // as no refusal; with no ORDER BY the first such row returned is used.
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT " + TLP_ENROLLMENT_FIELDS + " FROM tblOutletWiseTLPEnrollment WHERE OutletID = ? AND IFNULL(IsTLPEnrolled, 0) = 0 AND IFNULL(Reason, 0) <= 0",
                        new String[]{String.valueOf(outletID)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tlpEnrollment = readTLPEnrollment(cursor);
            }
            cursor.close();
        }
        return tlpEnrollment;
    }

    public static void UpdateOutletWiseTLPEnrollmentStatus(Context context, int outletID, int tlpID, int slabID, int status) {
        // Keyed by slab as well, so only that slab's row of the TLP changes.
        ConnectionContext.getInstance(context).Update("tblOutletWiseTLPEnrollment", "IsTLPEnrolled", new String[]{String.valueOf(status)},
                "OutletID = ? AND TLPID = ? AND SlabID = ?", new String[]{String.valueOf(outletID), String.valueOf(tlpID), String.valueOf(slabID)});
    }

    public static void UpdateNoTLPEnrollmentReason(Context context, int outletID, int reasonID) {
        // Sets the reason on every TLP row of the outlet, so a positive reasonID stops
        // checkIfTLPEnrollmentNeeded from returning any of them.
        ConnectionContext.getInstance(context).Update("tblOutletWiseTLPEnrollment", "Reason", new String[]{String.valueOf(reasonID)},
                "OutletID = ?", new String[]{String.valueOf(outletID)});
    }

    /**
     * Every approved payout of the outlet (the rows downloaded into tblTLPPayout).
     */
    public static ArrayList<TLPPayout> getOutletWiseApprovedTLPPayoutItems(Context context, int outletID) {
        // Arguments bind to the single placeholder of the condition.
        return selectTLPPayouts(context, "OutletID = ?", String.valueOf(outletID));
    }

    // The tblTLPPayout rows that match the condition, each with an empty free-product list.
    private static ArrayList<TLPPayout> selectTLPPayouts(Context context, String condition, String... args) {
        ArrayList<TLPPayout> list = new ArrayList<>();
        // condition follows WHERE and takes args in order; a NULL GiftItem reads as "".
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT TLPID, SlabID, OutletID, Name, BanglaName, PayoutType, Pcs, Value, GiftID, IFNULL(GiftItem, ''), GiftItemID, MaxQty, Status,"
                        + " AdjustedWithOrderID FROM tblTLPPayout WHERE " + condition, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Constructor arguments come in its own order, not the SELECT's: TLPID, Name,
                // BanglaName, SlabID, an empty string, OutletID, AdjustedWithOrderID, Status,
                // Value, PayoutType, GiftID, GiftItemID, GiftItem, MaxQty; Pcs is set after.
                TLPPayout now = new TLPPayout(cursor.getInt(0), cursor.getString(3), cursor.getString(4),
                        cursor.getInt(1), "", cursor.getInt(2), cursor.getInt(13), cursor.getInt(12), cursor.getDouble(7), cursor.getInt(5),
                        cursor.getInt(8), cursor.getInt(10), cursor.getString(9), cursor.getInt(11));
                now.pcs = cursor.getInt(6);
                // Free products start empty; getOutletWiseTLPWisePayoutFreeProducts loads them
                // separately.
                now.tlpPayoutFreeProductArrayList = new ArrayList<>();
                list.add(now);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The free products of one payout that are still free or already adjusted with the given order.
     */
    public static ArrayList<TLPPayoutFreeProduct> getOutletWiseTLPWisePayoutFreeProducts(Context context, int tlpID, int slabID, int outletID, int adjustedWithOrderID) {
        ArrayList<TLPPayoutFreeProduct> list = new ArrayList<>();
        // IN (0, ?) keeps free products not yet adjusted (NULL or 0) and those adjusted with this
        // order; products adjusted with another order drop out.
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT TLPID, SlabID, SkuID, Qty, AdjustedWithOrderID, GiftID, OutletID FROM tblTLPPayoutFreeProduct WHERE TLPID = ? AND SlabID = ? AND OutletID = ? AND IFNULL(AdjustedWithOrderID, 0) IN (0, ?)",
                        new String[]{String.valueOf(tlpID), String.valueOf(slabID), String.valueOf(outletID), String.valueOf(adjustedWithOrderID)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TLPPayoutFreeProduct now = new TLPPayoutFreeProduct(cursor.getInt(0), cursor.getInt(1),
                        cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
                now.outletID = cursor.getInt(6);
                // A product comes back checked when its adjusted order id is non-zero, which after
                // the filter above can only be this order's id.
                now.isChecked = now.adjustedWithOrderID != 0;
                list.add(now);
            }
            cursor.close();
        }
        // SKUs are loaded after the cursor is closed, one getSku call per product.
        for (TLPPayoutFreeProduct now : list) {
            now.sku = getSku(context, now.skuID);
        }
        return list;
    }

    /**
     * Frees every payout (and payout free product) of the outlet before the order's choice is
     * written again.
     */
    public static void updateTLPPayoutApprovedList(Context context, int outletID) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        String[] where = {String.valueOf(outletID)};
        // Both tables are reset for every TLP of the outlet, so the per-payout overload must then
        // be called for each payout the order keeps.
        conn.Update("tblTLPPayout", "AdjustedWithOrderID", new String[]{"0"}, "OutletID = ?", where);
        conn.Update("tblTLPPayoutFreeProduct", "AdjustedWithOrderID", new String[]{"0"}, "OutletID = ?", where);
    }

    /**
     * Marks one payout, and its checked free products with their quantities, as adjusted with the
     * order.
     */
    public static void updateTLPPayoutApprovedList(Context context, int orderNo, int tlpID, int slabID, int outletID,
                                                   ArrayList<TLPPayoutFreeProduct> freeProducts) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // The payout row is tied to the order even when none of its free products is checked.
        conn.Update("tblTLPPayout", "AdjustedWithOrderID", new String[]{String.valueOf(orderNo)}, "TLPID = ? AND SlabID = ? AND OutletID = ?",
                new String[]{String.valueOf(tlpID), String.valueOf(slabID), String.valueOf(outletID)});
        if (freeProducts != null) {
            for (TLPPayoutFreeProduct freeProduct : freeProducts) {
                // Unchecked products are left as they are, which after the reset above means free
                // (0).
                if (freeProduct.isChecked) {
                    // Qty is overwritten with the chosen quantity along with the order id.
                    conn.Update("tblTLPPayoutFreeProduct", "AdjustedWithOrderID,Qty", new String[]{String.valueOf(orderNo), String.valueOf(freeProduct.qty)},
                            "TLPID = ? AND SlabID = ? AND OutletID = ? AND SkuID = ?",
                            new String[]{String.valueOf(tlpID), String.valueOf(slabID), String.valueOf(outletID), String.valueOf(freeProduct.skuID)});
                }
            }
        }
    }

    /**
     * The outlet's TLP performance rows, one section per TLP (labelled with its name) in TLPID
     * order.
     */
    public static ArrayList<TLPPerformanceStatusSection> getOutletWiseTLPPerformanceStatus(Context context, int outletID) {
        ArrayList<TLPPerformanceStatusSection> sections = new ArrayList<>();
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT RouteID, TLPID, TLPName, BrandID, BrandName, SlabID, SlabName, OutletID, TLPTimeline, TLPStatus, TLPTarget, TLPAchievement, TLPRemaining FROM tblTLPPerformanceStatus WHERE OutletID = ? ORDER BY TLPID, SlabID",
                        new String[]{String.valueOf(outletID)});
        if (cursor != null) {
            TLPPerformanceStatusSection section = null;
            // Paired with the null section check, so the first row always opens a section whatever
            // its TLPID.
            int lastTLPID = Integer.MIN_VALUE;
            while (cursor.moveToNext()) {
                TLPPerformanceStatus status = new TLPPerformanceStatus();
                status.RouteID = cursor.getInt(0);
                status.TLPID = cursor.getInt(1);
                status.TLPName = cursor.getString(2);
                status.BrandID = cursor.getInt(3);
                status.BrandName = cursor.getString(4);
                status.SlabID = cursor.getInt(5);
                status.SlabName = cursor.getString(6);
                status.OutletID = cursor.getInt(7);
                status.TLPTimeline = cursor.getString(8);
                status.TLPStatus = cursor.getString(9);
                status.TLPTarget = cursor.getDouble(10);
                status.TLPAchievement = cursor.getDouble(11);
                status.TLPRemaining = cursor.getDouble(12);
                // A new section starts whenever TLPID changes; ORDER BY TLPID, SlabID keeps each
                // TLP's slabs together, so each TLP yields one section.
                if (section == null || status.TLPID != lastTLPID) {
                    section = new TLPPerformanceStatusSection();
                    section.sectionLabel = status.TLPName;
                    section.itemArrayList = new ArrayList<>();
                    sections.add(section);
                    lastTLPID = status.TLPID;
                }
                section.itemArrayList.add(status);
            }
            cursor.close();
        }
        return sections;
    }

    /**
     * The free products of one TP bonus, each with its SKU and the stock still free for it: the
     * stock issued, less what saved orders, market returns and given bonuses use, less the pieces
     * of the SKU in the order being taken. With an outlet, that outlet's saved order lines and
     * pack-redemption givens are left out of the use, as the order being taken replaces them.
     */
    public static ArrayList<TPBonusFreeProduct> getTPBonusIDWiseFreeProducts(Context context, int tpID, int slabID, int bonusID,
                                                                                                           Integer outletID, ArrayList<OrderItem> orderItems) {
        ArrayList<TPBonusFreeProduct> list = new ArrayList<>();
        // With no outlet, Integer.MIN_VALUE is passed; no stored OutletID equals it, so the two <>
        // filters then keep every row.
        String excludedOutlet = outletID == null ? String.valueOf(Integer.MIN_VALUE) : String.valueOf(outletID);
        // Market returns count against stock only for goods type 1 with mode 1, or goods type 2
        // with mode 0 or 1. Example: 100 issued, 30 ordered elsewhere, 5 returned, 4 TP given and
        // 1 PR given elsewhere leave 60.
        Cursor cursor = ConnectionContext.getInstance(context).Select(
                "SELECT f.TPID, f.SlabID, f.BonusID, f.SkuID,"
                        + " IFNULL((SELECT SUM(skuCount) FROM tblStock WHERE tblStock.skuId = f.SkuID), 0)"
                        + " - IFNULL((SELECT SUM(Piece) FROM tblOrderItem WHERE tblOrderItem.SKUID = f.SkuID AND tblOrderItem.OutletID <> ?), 0)"
                        + " - IFNULL((SELECT SUM(ReturnQty) FROM tblMarketReturn WHERE tblMarketReturn.ReturnSkuId = f.SkuID AND ((tblMarketReturn.ReturnGoodsType = 1 AND tblMarketReturn.RetrunMode = 1) OR (tblMarketReturn.ReturnGoodsType = 2 AND (tblMarketReturn.RetrunMode = 0 OR tblMarketReturn.RetrunMode = 1)))), 0)"
                        + " - IFNULL((SELECT SUM(freeQty) FROM tblTPGiven WHERE tblTPGiven.freeSKUID = f.SkuID), 0)"
                        + " - IFNULL((SELECT SUM(freeQty) FROM tblPRGiven WHERE tblPRGiven.freeSKUID = f.SkuID AND tblPRGiven.OutletID <> ?), 0)"
                        + " FROM tblTPBonusFreeProduct f WHERE f.TPID = ? AND f.SlabID = ? AND f.BonusID = ?",
                new String[]{excludedOutlet, excludedOutlet, String.valueOf(tpID), String.valueOf(slabID), String.valueOf(bonusID)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int skuID = cursor.getInt(3);
                int stockAvailable = cursor.getInt(4);
                if (orderItems != null) {
                    for (OrderItem orderItem : orderItems) {
                        if (orderItem.SKUID == skuID) {
                            // Lines of the order being taken reduce the figure further: 60 with 8
                            // pieces of the SKU in the order gives 52.
                            stockAvailable -= orderItem.soldPieces;
                        }
                    }
                }
                list.add(new TPBonusFreeProduct(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), skuID, 0, 0, stockAvailable));
            }
            cursor.close();
        }
        for (TPBonusFreeProduct freeProduct : list) {
            // A null outlet is stored as 0 on each product.
            freeProduct.outletID = outletID == null ? 0 : outletID;
            freeProduct.sku = getSku(context, freeProduct.skuID);
        }
        return list;
    }

    /**
     * The surveys whose SurveySetID is not in the given "(id, id, ...)" list ("()" for none).
     */
    public static ArrayList<SurveyInfo> getSurvey(Context context, String excludedSurveyIDs) {
        ArrayList<String> args = new ArrayList<>();
        StringBuilder placeholders = new StringBuilder();
        // Strips parentheses and splits on commas, binding each non-blank id as its own argument:
        // "(3, 7)" gives arguments 3 and 7 and placeholders "?, ?".
        for (String part : excludedSurveyIDs.replace("(", "").replace(")", "").split(",")) {
            if (!part.trim().isEmpty()) {
                args.add(part.trim());
                placeholders.append(placeholders.length() == 0 ? "?" : ", ?");
            }
        }
        ArrayList<SurveyInfo> list = new ArrayList<>();
        // With "()" the placeholder list is empty and SQLite's NOT IN () matches every survey.
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT SurveySetID, SurveyName FROM tblSurveyName WHERE SurveySetID NOT IN (" + placeholders + ") ORDER BY SurveySetID",
                        args.toArray(new String[0]));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SurveyInfo surveyInfo = new SurveyInfo();
                surveyInfo.SurveyID = cursor.getInt(0);
                surveyInfo.SurveyName = cursor.getString(1);
                list.add(surveyInfo);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * True while a survey exists that this outlet has not taken yet.
     */
    public static boolean IsSurveyAvailable(Context context, int outletID) {
        // Taken surveys are recorded per outlet in tblSurveyTakenOutlets; any survey set not
        // recorded for this outlet makes this true.
        return singleInt(context, "SELECT COUNT(*) FROM tblSurveyName WHERE SurveySetID NOT IN (SELECT SurveySetID FROM tblSurveyTakenOutlets WHERE OutletID = ?)",
                String.valueOf(outletID)) > 0;
    }

    private static String surveyValidationMsg(int type) {
        // Types outside the twelve listed get an empty message.
        if (type == SurveyQuestion.PlainText) return SurveyQuestion.PlainTextValidationMsg;
        if (type == SurveyQuestion.SingleChoice) return SurveyQuestion.SingleChoiceValidationMsg;
        if (type == SurveyQuestion.MultipleChoice) return SurveyQuestion.MultipleChoiceValidationMsg;
        if (type == SurveyQuestion.Emo) return SurveyQuestion.EmoValidationMsg;
        if (type == SurveyQuestion.Rating) return SurveyQuestion.RatingValidationMsg;
        if (type == SurveyQuestion.DatePicker) return SurveyQuestion.DatePickerValidationMsg;
        if (type == SurveyQuestion.Dropdown) return SurveyQuestion.DropdownValidationMsg;
        if (type == SurveyQuestion.Email) return SurveyQuestion.EmailValidationMsg;
        if (type == SurveyQuestion.Slider) return SurveyQuestion.SliderValidationMsg;
        if (type == SurveyQuestion.YesOrNo) return SurveyQuestion.YesOrNoValidationMsg;
        if (type == SurveyQuestion.Signature) return SurveyQuestion.SignatureValidationMsg;
        if (type == SurveyQuestion.Numeric) return SurveyQuestion.NumericValidationMsg;
        return "";
    }

    /**
     * The questions of one survey in Sequence order, each with its options and the validation
     * message of its type.
     */
    public static ArrayList<SurveyQuestion> getSurveyQuestionsList(Context context, int surveySetID) {
        ArrayList<SurveyQuestion> list = new ArrayList<>();
        ConnectionContext conn = ConnectionContext.getInstance(context);
        Cursor cursor = conn.Select("SELECT SurveySetID, QuestionBankID, Question, Required, MinAnsLength, MaxAnsLength, Type, Sequence FROM tblSurveyQuestion WHERE SurveySetID = ? ORDER BY Sequence",
                new String[]{String.valueOf(surveySetID)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SurveyQuestion question = new SurveyQuestion();
                question.SurveySetID = cursor.getInt(0);
                question.QuestionBankID = cursor.getInt(1);
                question.Question = cursor.getString(2);
                // Any positive Required value means the question is required.
                question.Required = cursor.getInt(3) > 0;
                // isNull keeps a missing length limit as null rather than 0, so no limit differs
                // from a limit of 0.
                question.MinAnsLength = cursor.isNull(4) ? null : cursor.getInt(4);
                question.MaxAnsLength = cursor.isNull(5) ? null : cursor.getInt(5);
                question.Type = cursor.getInt(6);
                question.Sequence = cursor.getInt(7);
                // Position is the 0-based index in Sequence order, not the stored Sequence:
                // sequences 5, 10 and 20 get positions 0, 1 and 2.
                question.Position = list.size();
                question.ValidationMsg = surveyValidationMsg(question.Type);
                list.add(question);
            }
            cursor.close();
        }
        // Options are read after the question cursor is closed, one query per question, ordered by
        // option id.
        for (SurveyQuestion question : list) {
            Cursor options = conn.Select("SELECT SurveySetID, QuestionBankID, QuestionOptionID, Option FROM tblSurveyAnswer WHERE SurveySetID = ? AND QuestionBankID = ? ORDER BY QuestionOptionID",
                    new String[]{String.valueOf(question.SurveySetID), String.valueOf(question.QuestionBankID)});
            if (options != null) {
                while (options.moveToNext()) {
                    question.surveyAnswerArrayList.add(new SurveyAnswer(options.getInt(0), options.getInt(1), options.getInt(2), options.getString(3)));
                }
                options.close();
            }
        }
        return list;
    }

    /**
     * The outlet's stored answers to one question of one survey.
     */
    public static ArrayList<OutletWiseSurveyAnswer> getOutletWiseSurveyAnswerListByOutletAndQuestionID(Context context, int outletID, SurveyQuestion surveyQuestion) {
        ArrayList<OutletWiseSurveyAnswer> list = new ArrayList<>();
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT OutletID, SurveySetID, Type, QuestionBankID, QuestionOptionID, SurveyDate, Answer FROM tblOutletWiseSurveyAnswers WHERE OutletID = ? AND SurveySetID = ? AND QuestionBankID = ?",
                        new String[]{String.valueOf(outletID), String.valueOf(surveyQuestion.SurveySetID), String.valueOf(surveyQuestion.QuestionBankID)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OutletWiseSurveyAnswer answer = new OutletWiseSurveyAnswer();
                answer.OutletID = cursor.getInt(0);
                answer.SurveySetID = cursor.getInt(1);
                answer.Type = cursor.getInt(2);
                answer.QuestionBankID = cursor.getInt(3);
                answer.QuestionOptionID = cursor.getInt(4);
                answer.SurveyDate = cursor.getString(5);
                answer.Answer = cursor.getString(6);
                // The question text is copied from the given question; it is not read from the
                // answer table.
                answer.Question = surveyQuestion.Question;
                list.add(answer);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The outlet's stored answer to one question, or null when none is stored.
     */
    public static OutletWiseSurveyAnswer getOutletWiseSurveyAnswerByOutletAndQuestionID(Context context, int outletID, SurveyQuestion surveyQuestion) {
        ArrayList<OutletWiseSurveyAnswer> list = getOutletWiseSurveyAnswerListByOutletAndQuestionID(context, outletID, surveyQuestion);
        // The first stored answer is returned; for multiple-choice questions further answers are
        // ignored here.
        return list.isEmpty() ? null : list.get(0);
    }

    private static void insertOutletWiseSurveyAnswer(ConnectionContext conn, int outletID, String surveyDate, OutletWiseSurveyAnswer answer) {
        // A null Answer is stored as "", and the survey date comes from the argument.
        conn.Insert("tblOutletWiseSurveyAnswers", "OutletID,SurveySetID,Type,QuestionBankID,QuestionOptionID,SurveyDate,Answer",
                new String[]{String.valueOf(outletID), String.valueOf(answer.SurveySetID), String.valueOf(answer.Type), String.valueOf(answer.QuestionBankID),
                        String.valueOf(answer.QuestionOptionID), surveyDate, answer.Answer == null ? "" : answer.Answer});
    }

    /**
     * Replaces the outlet's stored answers to one question with the given answers to it.
     */
    public static void insertUpdateAnswerToTblOutletWiseSurveyAnswer(Context context, int outletID, int questionBankID, int surveySetID, String surveyDate,
                                                                     List<OutletWiseSurveyAnswer> answers) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // The delete runs even when answers holds none for this question, which leaves it with no
        // stored answer.
        conn.Delete("tblOutletWiseSurveyAnswers", "OutletID = ? AND SurveySetID = ? AND QuestionBankID = ?",
                new String[]{String.valueOf(outletID), String.valueOf(surveySetID), String.valueOf(questionBankID)});
        for (OutletWiseSurveyAnswer answer : answers) {
            // Answers to other questions or other surveys in the list are ignored.
            if (answer.QuestionBankID == questionBankID && answer.SurveySetID == surveySetID) {
                insertOutletWiseSurveyAnswer(conn, outletID, surveyDate, answer);
            }
        }
    }

    /**
     * Stores the finished survey: the outlet's answers to the questions on the path taken (the
     * answered question ids) replace all its earlier answers to the survey, and the outlet is
     * recorded as having taken it.
     */
    public static void insertAnswerToTblOutletWiseSurveyAnswer(Context context, int outletID, String surveyDate,
                                                               List<OutletWiseSurveyAnswer> answers, Stack<Integer> answeredQuestionIDs) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // Each survey set in the answers is collected once, in first-seen order; an empty answer
        // list marks no survey as taken.
        LinkedHashSet<Integer> surveySetIDs = new LinkedHashSet<>();
        for (OutletWiseSurveyAnswer answer : answers) {
            surveySetIDs.add(answer.SurveySetID);
        }
        for (Integer surveySetID : surveySetIDs) {
            // All earlier answers of the outlet to the survey go, then the taken mark is deleted
            // and inserted again so it is stored once.
            conn.Delete("tblOutletWiseSurveyAnswers", "OutletID = ? AND SurveySetID = ?", new String[]{String.valueOf(outletID), String.valueOf(surveySetID)});
            conn.Delete("tblSurveyTakenOutlets", "OutletID = ? AND SurveySetID = ?", new String[]{String.valueOf(outletID), String.valueOf(surveySetID)});
            conn.Insert("tblSurveyTakenOutlets", "SurveySetID,OutletID", new String[]{String.valueOf(surveySetID), String.valueOf(outletID)});
        }
        for (OutletWiseSurveyAnswer answer : answers) {
            // Stack.contains looks anywhere in the stack, not only at its top; answers to
            // questions not in it are not stored.
            if (answeredQuestionIDs.contains(answer.QuestionBankID)) {
                insertOutletWiseSurveyAnswer(conn, outletID, surveyDate, answer);
            }
        }
    }

    public static ArrayList<Reason> getReasonListForNoStockTake(Context context) {
        // Reads reasons from tblNoStockTakeReason through getReasons.
        return getReasons(context, "tblNoStockTakeReason");
    }

    public static ArrayList<Reason> getReasonListForNoBrandSalesAudit(Context context) {
        // Reads reasons from tblNoBrandAuditTakReason through getReasons.
        return getReasons(context, "tblNoBrandAuditTakReason");
    }

    /**
     * The stock-take SKUs in position order; soldSKU marks those this outlet has ordered.
     */
    public static ArrayList<SKU> getSkusForStockCollection(Context context, int outletID) {
        ArrayList<SKU> list = new ArrayList<>();
        // EXISTS yields 1 or 0 per SKU for whether any stored order line of this outlet has it;
        // GROUP BY collapses an SKU listed twice in tblStockTakeSkus.
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT s.SKUID, s.Title, s.ShortName, s.BrandID, s.PcsPerCtn, EXISTS (SELECT 1 FROM tblOrderItem o WHERE o.SKUID = s.SKUID AND o.OutletID = ?)"
                                + " FROM tblStockTakeSkus t INNER JOIN tblSKU s ON s.SKUID = t.SKUID GROUP BY s.SKUID ORDER BY s.PositionValue",
                        new String[]{String.valueOf(outletID)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A NULL title becomes "", so the name is never null.
                SKU sku = new SKU(cursor.getInt(0), cursor.isNull(1) ? "" : cursor.getString(1), cursor.getString(2));
                sku.brandId = cursor.getInt(3);
                sku.pcsPerCtn = cursor.getInt(4);
                sku.soldSKU = cursor.getInt(5) > 0;
                list.add(sku);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The competitive SKUs of the brand sales audit, named as downloaded.
     */
    public static ArrayList<SKU> getSkusForBrandSalesAudit(Context context) {
        ArrayList<SKU> list = new ArrayList<>();
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT SKUID, Name, Code FROM tblBrandSalesAuditSkus ORDER BY SKUID");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The Code column fills the SKU's third constructor argument, which elsewhere
                // takes ShortName; a NULL name becomes "".
                list.add(new SKU(cursor.getInt(0), cursor.isNull(1) ? "" : cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The outlet's saved rows. They are replaced per outlet and cleared with the day's upload, so they
     * are the day's: the date (or, from the pack-redemption check, the type "SC") selects nothing more.
     */
    private static ArrayList<StockCollection> getOutletWiseCollection(Context context, String table, int outletID, String stockTakeDate) {
        ArrayList<StockCollection> list = new ArrayList<>();
        // table is concatenated into the SQL and must be one of the two collection tables the
        // public wrappers pass.
        Cursor cursor = ConnectionContext.getInstance(context)
                .Select("SELECT OutletID, SKUID, Quantity, Reason FROM " + table + " WHERE OutletID = ?",
                        new String[]{String.valueOf(outletID)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                StockCollection stockCollection = new StockCollection();
                stockCollection.outletID = cursor.getInt(0);
                stockCollection.skuId = cursor.getInt(1);
                // Quantity may be the -1 no-stock marker that getStockCollectionAchievementToday
                // skips.
                stockCollection.stockQty = cursor.getInt(2);
                stockCollection.reason = cursor.getInt(3);
                list.add(stockCollection);
            }
            cursor.close();
        }
        return list;
    }

    private static void replaceOutletWiseCollection(Context context, String table, int outletID, String stockTakeDate,
                                                    ArrayList<SKU> skus, boolean brandSalesAudit) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // Deleting first leaves the outlet with only this save's rows, whatever date the earlier
        // ones had; an empty SKU list leaves none, and IsStockCollected or IsBrandAuditCollected
        // then reads false.
        conn.Delete(table, "OutletID = ?", new String[]{String.valueOf(outletID)});
        for (SKU sku : skus) {
            // One row per given SKU, including those with quantity 0; the reason column takes the
            // audit reason or the stock-take reason according to the flag.
            conn.Insert(table, "OutletID,SKUID,StockTakeDate,Quantity,Reason", new String[]{String.valueOf(outletID), String.valueOf(sku.skuId), stockTakeDate,
                    String.valueOf(sku.stockQty), String.valueOf(brandSalesAudit ? sku.noBrandSalesAuditReason : sku.noStockCollectionReason)});
        }
    }

    /**
     * The outlet's stock-take rows of one visit date.
     */
    public static ArrayList<StockCollection> getOutletWiseStockCollection(Context context, int outletID, String stockTakeDate) {
        // stockTakeDate is passed on but selects nothing, as getOutletWiseCollection describes.
        return getOutletWiseCollection(context, "tblOutletWiseStockCollection", outletID, stockTakeDate);
    }

    /**
     * Replaces the outlet's stock-take rows with the given SKUs' quantities or no-stock reasons.
     */
    public static void insertAndUpdateOutletStockCollection(Context context, int outletID, String stockTakeDate, ArrayList<SKU> skus) {
        // false picks the stock-take reason of each SKU.
        replaceOutletWiseCollection(context, "tblOutletWiseStockCollection", outletID, stockTakeDate, skus, false);
    }

    public static void deleteOutletStockCollection(Context context, int outletID) {
        // Removes every stock-take row of the outlet.
        ConnectionContext.getInstance(context).Delete("tblOutletWiseStockCollection", "OutletID = ?", new String[]{String.valueOf(outletID)});
    }

    /**
     * The outlet's brand sales audit rows of one visit date.
     */
    public static ArrayList<StockCollection> getOutletWiseBrandSalesAudit(Context context, int outletID, String stockTakeDate) {
        // Same reader as the stock take, on the brand sales audit table.
        return getOutletWiseCollection(context, "tblOutletWiseBrandSalesAuditCollection", outletID, stockTakeDate);
    }

    /**
     * Replaces the outlet's brand sales audit rows with the given SKUs' quantities or reasons.
     */
    public static void insertNupdateOutletBrandSalesAudit(Context context, int outletID, String stockTakeDate, ArrayList<SKU> skus) {
        // true picks the brand sales audit reason of each SKU.
        replaceOutletWiseCollection(context, "tblOutletWiseBrandSalesAuditCollection", outletID, stockTakeDate, skus, true);
    }

    public static void deleteOutletBrandSalesAudit(Context context, int outletID) {
        // Removes every audit row of the outlet.
        ConnectionContext.getInstance(context).Delete("tblOutletWiseBrandSalesAuditCollection", "OutletID = ?", new String[]{String.valueOf(outletID)});
    }

    /**
     * Keeps a refused upload: the request sent and the server's reply, with the time.
     */
    public static void insertTblErrorLog(Context context, String challanData, String response) {
        try {
            ConnectionContext conn = ConnectionContext.getInstance(context);
            // The time is device-local, formatted as yyyy-MM-dd HH:mm:ss in an English locale.
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            conn.Insert("tblErrorLog", DatabaseConstants.tblErrorLog.LogDateTime + "," + DatabaseConstants.tblErrorLog.ChallanData
                    + "," + DatabaseConstants.tblErrorLog.Response, new String[]{now, challanData, response});
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed log write never reaches the
            // caller.
            e.printStackTrace();
        }
    }

    /** Today's ordered pieces and value per SKU, with the SKU's name and product type. */
    public static ArrayList<OrderItem> getOrderSummaryBySku(Context context) {
        ArrayList<OrderItem> list = new ArrayList<>();
        // No date filter: tblOrderItem is summed as a whole, and the inner join drops lines whose
        // SKU is missing from tblSKU.
        String sql = "SELECT s.SKUID, s.Title, s.ShortName, s.ProductType, s.BrandID, SUM(oi.Piece), SUM(oi.Total)"
                + " FROM tblOrderItem oi INNER JOIN tblSKU s ON oi.SKUID = s.SKUID"
                + " GROUP BY s.SKUID ORDER BY s.PositionValue, s.SKUID";
        Cursor c = ConnectionContext.getInstance(context).Select(sql, null);
        if (c != null) {
            while (c.moveToNext()) {
                SKU sku = new SKU();
                sku.skuId = c.getInt(0);
                sku.title = c.getString(1);
                sku.ShortName = c.getString(2);
                sku.ProductType = c.getString(3);
                sku.brandId = c.getInt(4);
                // Each summary line wraps the SKU with its summed pieces and value.
                OrderItem item = new OrderItem(sku);
                item.soldPieces = c.getInt(5);
                item.soldTotal = c.getDouble(6);
                list.add(item);
            }
            c.close();
        }
        return list;
    }

    /** The product types of the SKUs, each once. */
    public static List<String> getProductsFromSKU(Context context) {
        List<String> list = new ArrayList<>();
        Cursor c = ConnectionContext.getInstance(context)
                .Select("SELECT DISTINCT ProductType FROM tblSKU WHERE ProductType IS NOT NULL ORDER BY ProductType", null);
        if (c != null) {
            while (c.moveToNext()) list.add(c.getString(0));
            c.close();
        }
        return list;
    }

    /** The day's sales figures summed over the outlets visited on the rep's visit date. */
    public static SalesInformation getSalesInfo(Context context) {
        SalesInformation info = new SalesInformation();
        // Each figure is summed over the rows of the rep's visit date, IFNULL giving 0 when there
        // are none; PackDiscount is selected before PromoDiscount, so the indexes below differ
        // from the insert order.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT IFNULL(SUM(OrderTotal),0), IFNULL(SUM(NetValue),0),"
                + " IFNULL(SUM(PackDiscount),0), IFNULL(SUM(PromoDiscount),0), IFNULL(SUM(ReplacementValue),0), IFNULL(SUM(TLPPayoutDiscount),0)"
                + " FROM tblOutletWiseSalesInformation WHERE VisitDate = ?", new String[]{getVisitDate(context)});
        if (c != null) {
            if (c.moveToFirst()) {
                info.orderValue = c.getDouble(0);
                info.netValue = c.getDouble(1);
                info.packDiscount = c.getDouble(2);
                info.promoDiscount = c.getDouble(3);
                info.replacementValue = c.getDouble(4);
                info.tlpPayoutDiscount = c.getDouble(5);
            }
            c.close();
        }
        return info;
    }

    /** TLP payouts given with an order today. */
    public static ArrayList<TLPPayout> getAllAttachedTLPPayout(Context context) {
        // AdjustedWithOrderID > 0 selects payouts tied to any order, the rows
        // updateTLPPayoutApprovedList set.
        return selectTLPPayouts(context, "AdjustedWithOrderID > 0");
    }

    /** Packs redeemed today, summed per SKU. */
    public static ArrayList<PackRedemption> getAllPackRedemption(Context context) {
        ArrayList<PackRedemption> list = new ArrayList<>();
        // Packs are summed per SKU across outlets and promotions; SKUs missing from tblSKU drop
        // out through the join.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT p.skuId, s.Title, s.ShortName, SUM(p.packQty)"
                + " FROM tblPackRedemption p INNER JOIN tblSKU s ON p.skuId = s.SKUID GROUP BY p.skuId", null);
        if (c != null) {
            while (c.moveToNext()) {
                PackRedemption p = new PackRedemption();
                p.skuId = c.getInt(0);
                p.skuName = c.getString(1);
                p.skuShortName = c.getString(2);
                p.packQty = c.getInt(3);
                list.add(p);
            }
            c.close();
        }
        return list;
    }

    /** Market returns of one goods type (1 good, 2 bad) taken today, summed per SKU. */
    public static ArrayList<MarketReturnItem> getAllMarketReturn(Context context, int goodsType) {
        ArrayList<MarketReturnItem> list = new ArrayList<>();
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT m.SKUID, s.ShortName, SUM(m.Qty)"
                + " FROM tblMarketReturn m INNER JOIN tblSKU s ON m.SKUID = s.SKUID WHERE m.ReturnGoodsType = ?"
                + " GROUP BY m.SKUID", new String[]{String.valueOf(goodsType)});
        if (c != null) {
            while (c.moveToNext()) {
                MarketReturnItem m = new MarketReturnItem();
                m.SKUID = c.getInt(0);
                m.skuName = c.getString(1);
                m.qty = c.getInt(2);
                // goodsType is copied from the argument, since the rows are summed within that
                // type.
                m.goodsType = goodsType;
                list.add(m);
            }
            c.close();
        }
        return list;
    }

    public static double getTotalTopUpAmount(Context context) {
        // No date filter: every stored order's TopUpValue counts.
        return singleDouble(context, "SELECT IFNULL(SUM(TopUpValue),0) FROM tblOrder");
    }

    /** Credit given on today's orders (the top-ups included). */
    public static double getTotalCreditGiven(Context context) {
        // No date filter: the dues of every stored order are summed.
        return singleDouble(context, "SELECT IFNULL(SUM(orderDue),0) FROM tblOrder");
    }

    /** Credit collected today from the credit customers. */
    public static double getTotalCreditCollected(Context context) {
        // PaidAmount summed over every credit customer row.
        return singleDouble(context, "SELECT IFNULL(SUM(PaidAmount),0) FROM tblCreditCustomers");
    }

    public static double getRouteWiseTotalCreditCollected(Context context, int routeId) {
        // Sums PaidAmount of the credit customers whose outlet is on the route.
        return singleDouble(context, "SELECT IFNULL(SUM(c.PaidAmount),0) FROM tblCreditCustomers c"
                + " INNER JOIN tblOutlet o ON c.CustomerID = o.OutletID WHERE o.RouteID = ?", new String[]{String.valueOf(routeId)});
    }

    /** What the route's outlets still owe on their credit invoices. */
    public static double getRouteWiseTotalCreditOverdue(Context context, int routeId) {
        // Every invoice's remaining amount counts for outlets of the route, 0 when none.
        return singleDouble(context, "SELECT IFNULL(SUM(i.RemainingAmount),0) FROM tblCreditInvoices i"
                + " INNER JOIN tblOutlet o ON i.CustomerID = o.OutletID WHERE o.RouteID = ?", new String[]{String.valueOf(routeId)});
    }

    /** Average time from check-in to check-out of today's visits, as mm:ss. */
    public static String getAverageCallTime(Context context) {
        // julianday gives fractional days, and times 86400 turns the difference into seconds; rows
        // with a missing or empty time are left out, and text julianday cannot read gives NULL,
        // which AVG skips.
        long seconds = Math.round(singleDouble(context, "SELECT IFNULL(AVG((julianday(EndTime) - julianday(StartTime)) * 86400),0)"
                + " FROM tblOrder WHERE StartTime IS NOT NULL AND EndTime IS NOT NULL AND StartTime <> '' AND EndTime <> ''"));
        // Minutes are not capped at 59: 3725 seconds shows as 62:05.
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Outlets of the route with an order of some value on the visit date. */
    public static int getCountOfOrderedOutletFromTblOutlet(Context context, int routeId, String visitDate) {
        // OrderTotal > 0 leaves out no-order visits, and DISTINCT counts an outlet once.
        return singleInt(context, "SELECT COUNT(DISTINCT o.OutletID) FROM tblOrder o INNER JOIN tblOutlet t"
                + " ON o.OutletID = t.OutletID WHERE t.RouteID = ? AND o.OrderDate = ? AND o.OrderTotal > 0", new String[]{String.valueOf(routeId), visitDate});
    }

    public static ArrayList<MonthlySummaryData> getMonthlySummaryDashboardData(Context context) {
        ArrayList<MonthlySummaryData> list = new ArrayList<>();
        // One entry per route row, in table order.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT " + MONTHLY_SUMMARY_COLUMNS + " FROM tblMonthlySummaryData");
        if (c != null) {
            while (c.moveToNext()) list.add(readMonthlySummaryData(c));
            c.close();
        }
        return list;
    }

    /**
     * readMonthlySummaryData reads these by position 0 to 11, so the order here must match it.
     */
    private static final String MONTHLY_SUMMARY_COLUMNS = "RouteID, RouteName, MonthName, VolumeTarget, VolumeAchievement, VolumeRemaining,"
            + " TotalScheduleCall, TotalSuccessfulCall, TotalSKUSold, InvoiceDays, RemainingWorkingDays, RDS";

    private static MonthlySummaryData readMonthlySummaryData(Cursor c) {
        // Reads the row at the cursor's current position; callers move the cursor.
        MonthlySummaryData data = new MonthlySummaryData();
                data.RouteID = c.getInt(0);
                data.RouteName = c.getString(1);
                data.MonthName = c.getString(2);
                data.VolumeTarget = c.getDouble(3);
                data.VolumeAchievement = c.getDouble(4);
                data.VolumeRemaining = c.getDouble(5);
                data.TotalScheduleCall = c.getInt(6);
                data.TotalSuccessfulCall = c.getInt(7);
                data.TotalSKUSold = c.getInt(8);
                data.InvoiceDays = c.getInt(9);
                data.RemainingWorkingDays = c.getInt(10);
                data.RDS = c.getDouble(11);
        return data;
    }

    /** The month's brand strike rate, summed per brand over the routes. */
    public static ArrayList<BSR> getMonthlySummaryBSRData(Context context) {
        ArrayList<BSR> list = new ArrayList<>();
        // Calls and memos are summed per brand over the routes; the name shown is one row's Name
        // for that brand.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT BrandID, Name, SUM(TotalScheduleCall), SUM(NumberOfMemo)"
                + " FROM tblBSRMonthly GROUP BY BrandID ORDER BY Name", null);
        if (c != null) {
            while (c.moveToNext()) {
                BSR b = new BSR();
                b.BrandID = c.getInt(0);
                b.Name = c.getString(1);
                b.TotalScheduleCall = c.getInt(2);
                b.NumberOfMemo = c.getInt(3);
                list.add(b);
            }
            c.close();
        }
        return list;
    }

    /**
     * The challan's SKUs with what remains of their stock after today's orders, and the actual
     * stock counted at the last settlement (-1 when none was counted).
     */
    public static ArrayList<SKU> getStockForLogisticsCollection(Context context) {
        ArrayList<SKU> list = new ArrayList<>();
        // Only SKUs issued in tblStock are listed; ordered pieces are summed without a date
        // filter.
        Cursor c = ConnectionContext.getInstance(context).Select("SELECT s.SKUID, s.Title, s.ShortName, s.BrandID,"
                + " (SELECT IFNULL(SUM(skuCount),0) FROM tblStock WHERE skuId = s.SKUID),"
                + " (SELECT IFNULL(SUM(Piece),0) FROM tblOrderItem WHERE SKUID = s.SKUID),"
                + " (SELECT ActualStock FROM tblLogisticsSettlement WHERE SKUID = s.SKUID)"
                + " FROM tblSKU s WHERE s.SKUID IN (SELECT skuId FROM tblStock) ORDER BY s.PositionValue, s.SKUID", null);
        if (c != null) {
            while (c.moveToNext()) {
                SKU sku = new SKU();
                sku.skuId = c.getInt(0);
                sku.title = c.getString(1);
                sku.ShortName = c.getString(2);
                sku.brandId = c.getInt(3);
                sku.stockUsed = c.getInt(5);
                // Available is issued minus ordered: 48 issued and 30 ordered give 18.
                sku.stockAvailable = c.getInt(4) - sku.stockUsed;
                sku.actualStock = c.isNull(6) ? -1 : c.getInt(6);
                list.add(sku);
            }
            c.close();
        }
        return list;
    }

    /** Replaces the stored logistics settlement with the SKUs given. */
    public static void insertLogisticsSettlement(Context context, ArrayList<SKU> skus) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // Delete with no where clears the whole table, so only the latest settlement is kept.
        conn.Delete("tblLogisticsSettlement", null, null);
        for (SKU sku : skus) {
            // Stores each SKU's stockAvailable as the system stock beside the counted actualStock.
            conn.Insert("tblLogisticsSettlement", DatabaseConstants.tblLogisticsSettlement.SKUID + "," + DatabaseConstants.tblLogisticsSettlement.STOCK
                    + "," + DatabaseConstants.tblLogisticsSettlement.ACTUAL_STOCK, new String[]{String.valueOf(sku.skuId),
                    String.valueOf(sku.stockAvailable), String.valueOf(sku.actualStock)});
        }
    }

    /** The cash counted at the last finance settlement, 0 before any. */
    public static double getActualCollection(Context context) {
        // MAX over a table that insertFinanceSettlement keeps to one row gives that row's
        // ActualCash.
        return singleDouble(context, "SELECT IFNULL(MAX(ActualCash),0) FROM tblFinanceSettlement");
    }

    /** Replaces the stored finance settlement. */
    public static void insertFinanceSettlement(Context context, double totalCash, double actualCash) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // Clearing the table first keeps a single settlement row.
        conn.Delete("tblFinanceSettlement", null, null);
        conn.Insert("tblFinanceSettlement", DatabaseConstants.tblFinanceSettlement.TOTAL_CASH + "," + DatabaseConstants.tblFinanceSettlement.ACTUAL_CASH,
                new String[]{String.valueOf(totalCash), String.valueOf(actualCash)});
    }

    /** Saves a travel bill under the next bill id, not yet uploaded. */
    public static long insertEmployeeBilling(Context context, EmployeeBilling eb) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        // The next id is the highest stored one plus 1, or 1 for an empty table, and is written
        // into eb so the caller sees it.
        eb.billingID = singleInt(context, "SELECT IFNULL(MAX(" + DatabaseConstants.KEY_Billing_ID + "),0) + 1 FROM "
                + DatabaseConstants.TABLE_EmployeeBilling);
        // Values follow the column list position by position; distance and the points are stored
        // as the strings given.
        return conn.Insert(DatabaseConstants.TABLE_EmployeeBilling, DatabaseConstants.KEY_Billing_ID + "," + DatabaseConstants.KEY_Employee_ID + ","
                        + DatabaseConstants.KEY_Transport_ID + "," + DatabaseConstants.KEY_Location_ID + "," + DatabaseConstants.KEY_Billing_Date + ","
                        + DatabaseConstants.KEY_StartPoint + "," + DatabaseConstants.KEY_EndPoint + "," + DatabaseConstants.KEY_Distance + ","
                        + DatabaseConstants.KEY_BillingAmount + "," + DatabaseConstants.KEY_Status,
                new String[]{String.valueOf(eb.billingID), String.valueOf(eb.employeeID), String.valueOf(eb.transportID),
                        String.valueOf(eb.locationID), eb.billingDate, eb.startPoint, eb.endPoint, eb.distance,
                        String.valueOf(eb.billingAmount), String.valueOf(eb.status)});
    }
}
