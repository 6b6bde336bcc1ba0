/*
 * Reads and writes the order-taking tables through the shared ConnectionContext instance, with
 * every method static. It covers order headers, order items and pack redemptions, the per-outlet
 * ordered and not-yet-ordered SKU lists with derived stock figures, brand coverage percentages for
 * a route, the visit list, and survey branching and answers. A typical write path is insertOrder
 * to create the header and get its number, insertOrderItem to replace that order's items, then
 * updateTblOrderOrderTotal to rewrite the totals. getAllOrderItems and getAllOrderItemsByVisitDate
 * each pair two independent list queries into one AllOrderList. Methods that touch the database
 * catch any exception and print it, then return what they built so far: an empty list, a default
 * object, -1 or null.
 */
package com.renrolix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.renrolix.entities.AllOrderList;
import com.renrolix.entities.BrandSalesProductivity;
import com.renrolix.entities.Order;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.OutletVisit;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.PackRedemption;
import com.renrolix.entities.Reason;
import com.renrolix.entities.SKU;
import com.renrolix.entities.SurveyQuestionBranch;
import com.renrolix.util.Util;
import com.google.gson.Gson;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public class DatabaseOrderQuery {
    /**
     * Replaces all items of one order. It first deletes every tblOrderItem row that matches the
     * OutletID and OrderNo arguments, then inserts one row per element of orderedList. Passing an
     * empty list therefore leaves the order with no items. The delete is keyed by the OutletID
     * argument, while each inserted row takes its OutletID from the item itself.
     */
    public static void insertOrderItem(Context context, int OutletID, int OrderNo
            , ArrayList<OrderItem> orderedList) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            // Remove items from tblOrderItem if that OutletID, OrderNo matches
            conn.Delete("tblOrderItem", "OutletID=? AND OrderNo=?",
                    new String[]{Integer.toString(OutletID), Integer.toString(OrderNo)});

            // Insert fresh order
            for (OrderItem orderItem : orderedList) {
                // The values array below is matched to this column list by position, so both must
                // change together.
                String fieldList = "OrderNo, OutletID, SKUID, Carton, Piece, BrandID, Total, TkOff, " +
                        "Suggested, OriginalCarton, OriginalPiece";
                // Carton, OriginalCarton and OriginalPiece are always written as 0. Piece, Total
                // and TkOff come from soldPieces, soldTotal and discount.
                conn.Insert("tblOrderItem", fieldList, new String[]{Integer.toString(OrderNo), Integer.toString(orderItem.OutletID),
                        Integer.toString(orderItem.SKUID), Integer.toString(0),
                        Integer.toString(orderItem.soldPieces), Integer.toString(orderItem.BrandID),
                        Double.toString(orderItem.soldTotal), Double.toString(orderItem.discount),
                        Double.toString(orderItem.Suggested), Integer.toString(0), Integer.toString(0)});
            }
        } catch (Exception e) {
            // This is the only method here that surfaces an error to the user. It shows the
            // exception message in an alert before printing the trace, and it does not rethrow.
            Util.showAlert(context, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Appends one tblPackRedemption row per element and does not clear earlier rows. The order
     * number and outlet come from the arguments, and the remaining five columns come from each
     * PackRedemption, with isPrGiven stored under IsTPGiven.
     */
    public static void insertPackRedemptions(Context context, int OrderNo, int OutletID, ArrayList<PackRedemption> packRedemptions) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            // The column list holds seven names, and it lines up with the seven values built for
            // each row.
            String fieldList = "orderNo, OutletID, TPID, slabID, skuId, packQty, IsTPGiven";
            for (PackRedemption packRedemption : packRedemptions) {
                conn.Insert("tblPackRedemption", fieldList, new String[]{Integer.toString(OrderNo),
                        Integer.toString(OutletID), Integer.toString(packRedemption.tpId),
                        Integer.toString(packRedemption.slabId), Integer.toString(packRedemption.skuId),
                        Integer.toString(packRedemption.packQty), Integer.toString(packRedemption.isPrGiven)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes every pack redemption row that matches both the order number and the outlet. Calling
     * it before insertPackRedemptions keeps a re-saved order from holding the old rows next to the
     * new ones.
     */
    public static void removePackRedemptions(Context context, int OrderNo, int OutletID) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {

            // Despite its name, this string is the WHERE clause, with two placeholders that are
            // bound in the same order.
            String fieldList = "orderNo=? AND OutletID=?";
            conn.Delete("tblPackRedemption", fieldList, new String[]{Integer.toString(OrderNo), Integer.toString(OutletID)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts a new tblOrder header and returns the value from conn.Insert cast to int. If
     * anything throws, it returns -1 instead. Callers use the returned number as OrderNo when they
     * write the order's items and pack redemptions.
     */
    public static int insertOrder(Context context, Order order) {
        int orderNo = -1;
        ConnectionContext conn = ConnectionContext.getInstance(context);

        try {
            // Insert fresh order
            Log.e("TAG", "insertOrder: "+order.NOQRReasonID );
            // This list has 14 columns, and the 14 values below fill them by position. OrderNo is
            // not among them, so its value is left to the table.
            String query = "OutletID, SectionID, MemoNo, OrderDate, OrderTotal, orderDue, " +
                    "orderCollected, Visited, IsCreditInvoice, TopUpValue, NOQRReasonID, NoGeoFencingReasonID, CheckInDeviation, CheckOutDeviation";
            // The value from conn.Insert is narrowed to int by the cast.
            orderNo = (int) conn.Insert("tblOrder", query, new String[]{Integer.toString(order.OutletID),
                    Integer.toString(order.SectionID), order.MemoNo, order.OrderDate,
                    Double.toString(order.orderTotal), Double.toString(order.orderDue), Double.toString(order.orderCollected),
                    Integer.toString(order.Visited), Integer.toString(order.IsCreditInvoice), Double.toString(order.topUpValue), Integer.toString(order.NOQRReasonID),Integer.toString(order.NoGeoFencingReasonID),
                    Double.toString(order.CheckInDeviation), Double.toString(order.CheckOutDeviation)
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderNo;

    }

    /**
     * Rewrites the five money and reason fields of an existing tblOrder row, which is found by
     * order.OutletID together with order.orderNo. If no row matches those two values, nothing
     * changes and no error is raised.
     */
    public static void updateTblOrderOrderTotal(Context context, Order order) {
        Log.e("TAG", "updateTblOrderOrderTotal: " + order.NOQRReasonID);
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String query = "OrderTotal, orderCollected, orderDue, NOQRReasonID, TopUpValue";
            // The five values follow the column list in the same order. NOQRReasonID is passed
            // through String.valueOf, and the rest use Double.toString.
            conn.Update("tblOrder", query, new String[]{Double.toString(order.orderTotal),
                            Double.toString(order.orderCollected), Double.toString(order.orderDue), String.valueOf(order.NOQRReasonID), Double.toString(order.topUpValue)},
                    "OutletID =? AND OrderNo =? ", new String[]{Integer.toString(order.OutletID),
                            Integer.toString(order.orderNo)});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For each brand, counts how many outlets on the route have any order item for that brand, and
     * turns that count into a percentage of the route's outlet count. Brands with no such outlet
     * are left out of the result. Each brand costs one extra query.
     */
    public static ArrayList<BrandSalesProductivity> getBrandPurchaseRateList(Context context, int routeID) {
        ArrayList<BrandSalesProductivity> bspList = new ArrayList<>();

        int totalOutlet = DatabaseQueryUtil.getOutletCount(context, routeID);
        if (totalOutlet <= 0) {
            // Even if we continue, we cant calculate percentage!
            return bspList;
        }

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String query1 = " SELECT tblBrand.BrandID, tblBrand.Name FROM tblBrand";
            // GROUP BY OutletID makes each result row one distinct outlet. The cursor's row count
            // is therefore the number of outlets that bought the brand, however many items each of
            // them ordered.
            String query3 = "SELECT tblBrand.BrandID FROM tblOrderItem INNER JOIN tblOutlet ON tblOutlet.OutletID = tblOrderItem.OutletID LEFT OUTER JOIN tblSKU ON tblOrderItem.SKUID = tblSKU.SKUID LEFT OUTER JOIN tblBrand ON tblSKU.BrandID = tblBrand.BrandID WHERE tblBrand.BrandID=?  AND tblOutlet.RouteID=?  GROUP BY tblOrderItem.OutletID";
            Cursor rowSet = conn.Select(query1);
            if (rowSet != null) {
                rowSet.moveToFirst();

                while (!rowSet.isAfterLast()) {
                    int pos = 0;
                    BrandSalesProductivity bsp = new BrandSalesProductivity();
                    bsp.brandId = rowSet.getInt(pos++);
                    bsp.name = rowSet.getString(pos++);

                    Cursor rowSet2 = conn.Select(query3, new String[]{Integer.toString(bsp.brandId), Integer.toString(routeID)});
                    // This reads the row count of the grouped query as the number of distinct
                    // buying outlets.
                    bsp.outletCount = rowSet2.getCount();
                    rowSet2.close();
                    // For example, a brand bought at 3 outlets on a route of 40 gives 3 / 40.0 *
                    // 100 = 7.5.
                    bsp.percentCovered = (bsp.outletCount / (double) totalOutlet) * 100;
                    // When a brand has zero buying outlets, its object is built and then dropped,
                    // so the list only holds brands that were actually sold.
                    if (bsp.outletCount > 0)
                        bspList.add(bsp);
                    rowSet.moveToNext();
                }

                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return bspList;
    }

    /**
     * This is the same brand coverage computation as getBrandPurchaseRateList, except that its
     * count query also joins tblOrder. An outlet only counts if it has a tblOrder row as well as
     * order items for the brand.
     */
    public static ArrayList<BrandSalesProductivity> getRouteWiseBrandPurchaseRateList(Context context, int routeID)
    {
        ArrayList<BrandSalesProductivity> bspList = new ArrayList<>();

        int totalOutlet = DatabaseQueryUtil.getOutletCount(context, routeID);
        if (totalOutlet <= 0) {
            // Even if we continue, we cant calculate percentage.
            return bspList;
        }

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String query1 = " SELECT tblBrand.BrandID, tblBrand.Name FROM tblBrand";
            // tblOrder is joined on OutletID alone, so an outlet with several order rows yields
            // several joined rows. GROUP BY OutletID still collapses them to one row per outlet
            // before the count is taken.
            String query3 = "SELECT tblBrand.BrandID FROM tblOrderItem INNER JOIN tblOrder ON tblOrderItem.OutletID  =  tblOrder.OutletID INNER JOIN tblOutlet ON tblOrder.OutletID = tblOutlet.OutletID LEFT OUTER JOIN tblSKU ON tblOrderItem.SKUID = tblSKU.SKUID LEFT OUTER JOIN tblBrand ON tblSKU.BrandID = tblBrand.BrandID WHERE tblBrand.BrandID=? AND tblOutlet.RouteID = ? GROUP BY tblOrderItem.OutletID";
            Cursor rowSet = conn.Select(query1);
            if (rowSet != null) {
                rowSet.moveToFirst();

                while (!rowSet.isAfterLast()) {
                    int pos = 0;
                    BrandSalesProductivity bsp = new BrandSalesProductivity();
                    bsp.brandId = rowSet.getInt(pos++);
                    bsp.name = rowSet.getString(pos++);

                    Cursor rowSet2 = conn.Select(query3, new String[]{Integer.toString(bsp.brandId), Integer.toString(routeID)});
                    bsp.outletCount = rowSet2.getCount();
                    rowSet2.close();
                    // Same percentage as getBrandPurchaseRateList: 5 outlets of 20 gives 25.0.
                    bsp.percentCovered = (bsp.outletCount / (double) totalOutlet) * 100;
                    if (bsp.outletCount > 0)
                        bspList.add(bsp);
                    rowSet.moveToNext();
                }

                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return bspList;
    }

    /**
     * Lists the route's outlets that have a tblOrder row, one entry per outlet, sorted by visit
     * start time. Each entry carries the order and due totals, the no-order reason text, the
     * formatted check-in and check-out times, the credit amount and the total pieces.
     */
    public static ArrayList<OutletVisit> getVisitWiseOutletList(Context context, int routeID) {
        ArrayList<OutletVisit> outletList = new ArrayList<>();

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            // The columns are read by position, so their order here must match the getX calls
            // below. Outlets whose StartTime is null sort as if they started at the current
            // timestamp. The order item join is on OutletID only, so Piece sums every item row for
            // that outlet.
            String query1 = " SELECT tblOutlet.OutletID,tblOutlet.Description, tblOrder.OrderNo, tblOutlet.Address, tblChannel.Name, tblOutlet.Code,"
                    + " ifnull (tblOrder.OrderTotal,0) OrderTotal, ifnull(tblOrder.orderDue,0) orderDue, ifnull(tblNoOrderReason.Description,'') Description, tblOrder.StartTime, tblOrder.EndTime, tblOrder.IsCreditInvoice, SUM(tblOrderItem.Piece) Piece"
                    + " FROM ((((tblOutlet INNER JOIN tblOrder ON tblOutlet.OutletID = tblOrder.OutletID)  LEFT JOIN tblChannel ON tblOutlet.ChannelID = tblChannel.ChannelID)  LEFT JOIN tblOrderItem ON tblOutlet.OutletID = tblOrderItem.OutletID)  LEFT JOIN tblNoOrderReason ON tblNoOrderReason.ReasonID = tblOrder.NotordCoz) "
                    + " WHERE tblOutlet.RouteID = ? GROUP BY tblOrder.OutletID ORDER BY ifnull(StartTime, current_timestamp)";
            Cursor rowSet = conn.Select(query1, new String[]{Integer.toString(routeID)});
            if (rowSet != null) {
                rowSet.moveToFirst();

                while (!rowSet.isAfterLast()) {
                    int pos = 0;
                    OutletVisit ov = new OutletVisit();
                    ov.outletId = rowSet.getInt(pos++);
                    ov.description = rowSet.getString(pos++);
                    ov.OrderNo = rowSet.getInt(pos++);
                    ov.address = rowSet.getString(pos++);
                    ov.Name = rowSet.getString(pos++);
                    ov.Code = rowSet.getString(pos++);
                    ov.totalOrder = rowSet.getDouble(pos++);
                    ov.orderDue = rowSet.getDouble(pos++);
                    ov.reason = rowSet.getString(pos++);
                    String cInTime = rowSet.getString(pos++);
                    String cOutTime = rowSet.getString(pos++);

                    // Times are stored as date'T'time; only the time part is shown
                    ov.checkInTime = cInTime==null || cInTime.isEmpty() ? "- - -" : LocalTime.parse(cInTime.split("T")[1])
                            .format(DateTimeFormatter.ofPattern("h:mm:ssa"));
                    // A null or empty time shows as "- - -". Otherwise the text after the 'T' is
                    // parsed and reformatted; a time part of 14:05:09, for example, becomes
                    // 2:05:09 followed by the locale's AM/PM marker. A value without a 'T' throws,
                    // and the catch then ends the whole list early.
                    ov.checkOutTime = cOutTime==null || cOutTime.isEmpty() ? "- - -" : LocalTime.parse(cOutTime.split("T")[1])
                            .format(DateTimeFormatter.ofPattern("h:mm:ssa"));

                    int paidInMoney = rowSet.getInt(pos++);
                    // A stored flag of 1 turns IsCreditInvoice into the order total, and any other
                    // flag value is kept as it is. For example, flag 1 with OrderTotal 250.0 gives
                    // 250.0, and flag 0 gives 0.
                    ov.IsCreditInvoice = paidInMoney == 1 ? ov.totalOrder : paidInMoney;
                    // Piece is the last column, the SUM of the outlet's order item pieces.
                    ov.Piece = rowSet.getInt(pos++);

                    outletList.add(ov);
                    rowSet.moveToNext();
                }

                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return outletList;
    }


    /**
     * Loads the outlet's tblOrder row for the exact OrderDate string given. If no row exists, it
     * returns a fresh Order with default field values, and OutletID is not set in that case.
     */
    public static Order getOutletOrder(Context context, int outletId, String selectedVisitDate) {
        Order order = new Order();
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String fieldList = "SectionID, OrderNo, SpotSale, OrderTotal, orderDue, orderCollected, Visited, NotordCoz, RefNo, MemoNo, OrderLatitude, OrderLongitude, SentStatus, TopUpValue";

            String queryString = "SELECT " + fieldList + " FROM tblOrder WHERE OutletID =?  AND OrderDate =? ";
            Cursor rowSet = conn.Select(queryString, new String[]{Integer.toString(outletId), selectedVisitDate});

            if (rowSet != null) {
                rowSet.moveToFirst();
                // Only the first matching row is read. If several orders share the outlet and
                // date, the rest are ignored, and there is no ORDER BY to decide which one comes
                // first.
                if (!rowSet.isAfterLast()) {
                    int pos = 0;
                    order.OutletID = outletId;
                    order.SectionID = rowSet.getInt(pos++);
                    order.orderNo = rowSet.getInt(pos++);
                    order.SpotSale = rowSet.getInt(pos++);
                    order.orderTotal = rowSet.getDouble(pos++);
                    order.orderDue = rowSet.getDouble(pos++);
                    order.orderCollected = rowSet.getDouble(pos++);
                    order.Visited = rowSet.getInt(pos++);
                    order.NotOrdCoz = rowSet.getInt(pos++);
                    order.RefNo = rowSet.getString(pos++);
                    order.MemoNo = rowSet.getString(pos++);
                    order.OrderLatitude = rowSet.getString(pos++);
                    order.OrderLongitude = rowSet.getString(pos++);
                    order.SentStatus = rowSet.getInt(pos++);
                    order.topUpValue = rowSet.getDouble(pos++);
                }
                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return order;
    }


    /**
     * Returns every branch row of the given survey as question, answer and next-question triples,
     * in whatever order SQLite returns them. It returns an empty list when the survey has none.
     */
    public static ArrayList<SurveyQuestionBranch> getSurveyQuestionBranch(Context context, int surveyID) {
        ArrayList<SurveyQuestionBranch> surveyQuestionBranchArrayList = new ArrayList<>();

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String fieldList = "SurveyID, QuestionID, AnswerID, NextQuestionID";
            // surveyID is an int, so it is placed into the SQL text as digits rather than bound as
            // a parameter.
            String queryString = "SELECT " + fieldList + " FROM tblSurveyQuestionBranch WHERE SurveyID = "+ surveyID;
            Cursor rowSet = conn.Select(queryString);
            if (rowSet != null && rowSet.getCount()>0 ) {
                if (rowSet.moveToFirst()) {
                    do {
                        SurveyQuestionBranch surveyQuestionBranch = new SurveyQuestionBranch();
                        surveyQuestionBranch.SurveyID = rowSet.getInt(0);
                        surveyQuestionBranch.QuestionID = rowSet.getInt(1);
                        surveyQuestionBranch.AnswerID = rowSet.getInt(2);
                        surveyQuestionBranch.NextQuestionID = rowSet.getInt(3);
                        surveyQuestionBranchArrayList.add(surveyQuestionBranch);

                    } while (rowSet.moveToNext());
                }
                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return surveyQuestionBranchArrayList;
    }

    /**
     * Finds the next question after a given question of a survey. It returns 0 when no branch row
     * matches or when the query fails.
     */
    public static int getSurveyQuestionBranchForFinish(Context context, int surveyID, int questionID, int answerId) {
        int nextQuestionID = 0;

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String queryString = "SELECT NextQuestionID  FROM tblSurveyQuestionBranch WHERE SurveyID = "+ surveyID+" AND QuestionID="+questionID;
            // An answerId of 0 drops the answer filter, so branches for every answer of the
            // question are considered.
            if (answerId!=0){
                queryString = queryString+" AND AnswerID="+answerId;
            }

            Cursor rowSet = conn.Select(queryString);
            if (rowSet != null && rowSet.getCount()>0 ) {
                if (rowSet.moveToFirst()) {
                    do {
                        // The loop overwrites nextQuestionID on each row, so the last row the
                        // cursor yields wins. With matching rows pointing to 5 and then 7, for
                        // example, the result is 7.
                        nextQuestionID = rowSet.getInt(0);

                    } while (rowSet.moveToNext());
                }
                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nextQuestionID;
    }

    /**
     * Returns one entry per question that the outlet answered in the survey, ordered by the
     * question's Sequence. All answers to a question are joined into a single string.
     */
    public static ArrayList<OutletWiseSurveyAnswer> getOutletWiseSurveyAns(Context context, int surveyID, int OutletID) {
        ArrayList<OutletWiseSurveyAnswer> outletWiseSurveyAnswers = new ArrayList<>();

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            // group_concat joins the answers of one QuestionBankID with commas, so a question
            // answered "A" and "B" yields the text A,B. The inner join drops answers whose
            // question is not in tblSurveyQuestion for the same survey set.
            String queryString = "SELECT a.QuestionBankID,b.Question,a.type,group_concat(Answer, ',')Ans from tblOutletWiseSurveyAnswers a \n" +
                    "INNER join tblSurveyQuestion b ON b.QuestionBankID = a.QuestionBankID AND b.SurveySetID = "+surveyID+"\n" +
                    "WHERE a.SurveySetID = "+surveyID+" AND a.OutletID = "+OutletID+" GROUP by a.QuestionBankID ORDER by b.Sequence ASC";
            Cursor rowSet = conn.Select(queryString);
            Log.d("dfghjk","getSurveyQuestionBranch: "+rowSet);
            if (rowSet != null && rowSet.getCount()>0 ) {
                if (rowSet.moveToFirst()) {
                    do {
                        OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
                        // Reads column 0 as QuestionBankID, column 2 as the type, column 3 as the
                        // joined answers and column 1 as the question text. These indexes follow
                        // the SELECT order.
                        outletWiseSurveyAnswer.QuestionBankID = rowSet.getInt(0);
                        outletWiseSurveyAnswer.Type = rowSet.getInt(2);
                        outletWiseSurveyAnswer.Answer = rowSet.getString(3);
                        outletWiseSurveyAnswer.Question = rowSet.getString(1);

                        outletWiseSurveyAnswers.add(outletWiseSurveyAnswer);

                    } while (rowSet.moveToNext());
                }
                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return outletWiseSurveyAnswers;
    }

    /**
     * Prints every tblOrder row through DatabaseUtils.dumpCursor, which writes to System.out, and
     * then closes the cursor.
     */
    public static void printOrdersAll(Context context) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String query = "SELECT * FROM tblOrder";
            Cursor cur = conn.Select(query);
            DatabaseUtils.dumpCursor(cur);
            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the list of SKUs that are priced for the given channel and have no order item for
     * this outlet on the visit date. Each entry carries derived stock figures, KPI fields and a
     * suggested quantity, and the list is sorted by PositionValue.
     */
    public static ArrayList<OrderItem> getNotOrdered(Context context, int outletId, int selectedChannelID, String selectedVisitDate) {

        // The date goes through DatabaseQueryUtil.changeFormat before it is bound to OrderDate in
        // the NOT IN subquery.
        String selectedVisitDateFiltered = DatabaseQueryUtil.changeFormat(selectedVisitDate);

        ConnectionContext conn = ConnectionContext.getInstance(context);
        ArrayList<OrderItem> notOrderedList = new ArrayList<>();
        try {
            // The first 15 columns map to SKU fields, and the next five scalar subqueries give
            // total stock followed by four kinds of usage. SuggestedQty is the suggested quantity
            // minus the outlet's collected stock, never below 0: 12 and 5 give 7, while 3 and 5
            // give 0. The inner joins with tblChannelWisePrice restrict the list to SKUs with a
            // price for the channel.
            String query = "SELECT tblSKU.SKUID, Title, BrandID, tblChannelWisePrice.PcsRate, PcsPerCtn, Packsize, tblChannelWisePrice.CtnRate, Target, MessageForHHT, CriticalStock, PositionValue, InputNumbers, ShortName, BanglaName, ProductType, "
                    + " ( SELECT SUM(tblStock.skuCount) from tblStock WHERE tblSKU.SKUID = tblStock.skuId ) , "
                    + " ( SELECT SUM(tblOrderItem.Piece) from tblOrderItem WHERE tblSKU.SKUID = tblOrderItem.SKUID ) , "
                    + " ( SELECT SUM(ReturnQty)  from tblMarketReturn WHERE tblSKU.SKUID = tblMarketReturn.ReturnSkuId AND ((tblMarketReturn.ReturnGoodsType = 1 AND tblMarketReturn.RetrunMode = 1) OR (tblMarketReturn.ReturnGoodsType = 2 AND (tblMarketReturn.RetrunMode = 0 OR tblMarketReturn.RetrunMode = 1)))  ), "
                    + " ( SELECT SUM(freeQty)  from tblTPGiven WHERE tblSKU.SKUID = tblTPGiven.freeSKUID ), "
                    + " ( SELECT SUM(freeQty)  from tblPRGiven WHERE tblSKU.SKUID = tblPRGiven.freeSKUID ), "
                    + " IFNULL(tblOutletSKU.KPIType, '') KPIType, IFNULL(tblOutletSKU.Status, '') Status, CASE WHEN (IFNULL(tblSKUSuggestedQty.SuggestedQty, 0)-IFNULL(ows.Quantity, 0))>0 THEN (IFNULL(tblSKUSuggestedQty.SuggestedQty, 0)-IFNULL(ows.Quantity, 0))  ELSE 0 END AS SuggestedQty,"
                    + "MaxOrderQty, IFNULL(tbloutletsku.ColorID, 0) ColorID "
                    + "FROM tblSKU "

                    + "INNER JOIN tblChannelWisePrice ON tblSKU.SKUID=tblChannelWisePrice.SKUID "

                    + " left outer join tblSKUSuggestedQty ON tblSKU.SKUID=tblSKUSuggestedQty.SKUID AND tblSKUSuggestedQty.OutletID= ? left outer join tblOutletWiseStockCollection ows ON tblSKU.SKUID=ows.SKUID AND ows.OutletID= ? left outer join "
                    + "(  SELECT OutletID, SKUID, max(KPIType) KPIType, max(Status) Status,SuggestedQty, MAX(ColorID)  ColorID, MaxOrderQty FROM tblOutletSKU WHERE OutletID =? GROUP BY OutletID, SKUID "
                    + " ) tblOutletSKU  on tblSKU.SKUID = tblOutletSKU.SKUID  and tblOutletSKU.OutletID  =?  "
                    + " WHERE tblSKU.SKUID  NOT IN "
                    + "(SELECT tblOrderItem.SKUID  FROM tblOrderItem INNER JOIN tblOrder B on tblOrderItem.OutletID= B.OutletID AND tblOrderItem.orderNo = B.orderNo"
                    + " WHERE B.OrderDate =? AND  tblOrderItem.OutletID =? ) AND tblChannelWisePrice.ChannelID =? "
                    + " ORDER BY tblSKU.PositionValue ";


            // The seven placeholders are bound in order of appearance: four outlet ids for the
            // suggested-qty, stock collection, grouped tblOutletSKU and join conditions, then the
            // date, the outlet id of the NOT IN subquery, and the channel.
            Cursor rowSet = conn.Select(
                    query
                    , new String[]{
                            Integer.toString(outletId),
                            Integer.toString(outletId),
                            Integer.toString(outletId),
                            Integer.toString(outletId),
                            selectedVisitDateFiltered,
                            Integer.toString(outletId),
                            Integer.toString(selectedChannelID)
                    });
            if (rowSet != null) {
                rowSet.moveToFirst();

                while (!rowSet.isAfterLast()) {
                    int pos = 0;
                    SKU sku = new SKU();
                    // Positions 0 to 19 must follow the SELECT column order exactly. The remaining
                    // columns are read by name.
                    sku.skuId = rowSet.getInt(pos++);
                    sku.title = rowSet.getString(pos++);
                    sku.brandId = rowSet.getInt(pos++);
                    sku.pcsRate = rowSet.getDouble(pos++);
                    sku.pcsPerCtn = rowSet.getInt(pos++);
                    sku.packSize = rowSet.getDouble(pos++);
                    sku.ctnRate = rowSet.getDouble(pos++);
                    sku.target = rowSet.getInt(pos++);
                    sku.MessageForHHT = rowSet.getString(pos++);
                    sku.CriticalStock = rowSet.getInt(pos++);
                    sku.PositionValue = rowSet.getInt(pos++);
                    sku.inputNumbers = rowSet.getString(pos++);
                    sku.ShortName = rowSet.getString(pos++);
                    sku.BanglaName = rowSet.getString(pos++);
                    sku.ProductType = rowSet.getString(pos++);
                    // stockAvailable starts as the stock total. The next four columns add ordered
                    // pieces, qualifying market returns, trade promotion free quantity and PR free
                    // quantity into stockUsed.
                    int stockAvailable = rowSet.getInt(pos++);
                    int stockUsed = rowSet.getInt(pos++);
                    stockUsed += rowSet.getInt(pos++);
                    stockUsed += rowSet.getInt(pos++);
                    stockUsed += rowSet.getInt(pos++);
                    sku.stockUsed = stockUsed;
                    // For example, stock 100 with 30 ordered, 5 returned, 2 TP free and 3 PR free
                    // gives stockUsed 40 and a net stockAvailable of 60.
                    sku.stockAvailable = stockAvailable - stockUsed;


                    OrderItem now = new OrderItem(sku);
                    now.OutletID = outletId;
                    now.SKUID = sku.skuId;
                    now.KPIType = rowSet.getString(rowSet.getColumnIndexOrThrow("KPIType"));
                    now.KPIStatus = rowSet.getString(rowSet.getColumnIndexOrThrow("Status"));
                    // The clamped suggested quantity is copied onto both the item and its SKU.
                    now.Suggested = rowSet.getInt(rowSet.getColumnIndexOrThrow("SuggestedQty"));
                    sku.suggestedQty = now.Suggested;
                    // Inclusion tests the local stock total before usage is subtracted, not the
                    // net value on the SKU. An SKU with stock 10 and usage 10 is still listed.
                    if (stockAvailable > 0)
                        notOrderedList.add(now);

                    rowSet.moveToNext();
                }

                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return notOrderedList;
    }


    /**
     * Returns the outlet's order items for the visit date. Each item is joined with its KPI data
     * and suggested quantity, given channel-priced SKU details, tagged with a promotion marker,
     * and annotated with the same stock figures as getNotOrdered.
     */
    public static ArrayList<OrderItem> getOrderedList(Context context, int outletId, int selectedChannelID, String selectedVisitDate) {
        ArrayList<OrderItem> orderedList = new ArrayList<>();

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            // The five stock subqueries come first, so they occupy positions 0 to 4, while A.* and
            // the aliased columns after them are read by name. The market return subquery here
            // sums all returns for the SKU without a type or mode condition.
            String query = "Select " +
                    " ( SELECT SUM(tblStock.skuCount) from tblStock WHERE A.SKUID = tblStock.skuId ) , " +
                    " ( SELECT SUM(tblOrderItem.Piece) from tblOrderItem WHERE A.SKUID = tblOrderItem.SKUID ) , " +
                    " ( SELECT SUM(ReturnQty)  from tblMarketReturn WHERE A.SKUID = tblMarketReturn.ReturnSkuId ), " +
                    " ( SELECT SUM(freeQty)  from tblTPGiven WHERE A.SKUID = tblTPGiven.freeSKUID ), " +
                    " ( SELECT SUM(freeQty)  from tblPRGiven WHERE A.SKUID = tblPRGiven.freeSKUID ), " +

                    "A.*, ifnull(tblOutletSKU.KPIType, '') KPIType, ifnull(tblOutletSKU.Status, '')Status, ifnull(tblSKUSuggestedQty.SuggestedQty, 0)SuggestedQty,MaxOrderQty, ifnull(tblOutletSKU.ColorID, 0)ColorID"

                    + " From tblOrderItem A"

                    + " Left Outer Join"
                    + "(Select OutletID, SKUID, max(KPIType) KPIType, max(Status) Status, SuggestedQty,ColorID,MaxOrderQty from tblOutletSKU where OutletID =? group by OutletID, SKUID ) tblOutletSKU on A.SKUID = tblOutletSKU.SKUID and tblOutletSKU.OutletID =?"

                    + " INNER JOIN tblOrder B on A.OutletID= B.OutletID AND A.orderNo = B.orderNo "

                    + " left outer join tblSKUSuggestedQty ON A.SKUID=tblSKUSuggestedQty.SKUID AND tblSKUSuggestedQty.OutletID= A.OutletID"

                    + " WHERE B.OrderDate =? AND A.OutletID = ? ";

            // Four placeholders are bound: the grouped tblOutletSKU outlet, the join outlet, the
            // date as passed in without changeFormat, and A.OutletID.
            Cursor rowset = conn.Select(
                    query,
                    new String[]{
                            Integer.toString(outletId),
                            Integer.toString(outletId),
                            selectedVisitDate,
                            Integer.toString(outletId)
                    });

            if (rowset != null && rowset.getCount() > 0) {

                if (rowset.moveToFirst()) {
                    do {
                        int pos = 0;
                        OrderItem now = new OrderItem();
                        now.OutletID = rowset.getInt(rowset.getColumnIndexOrThrow("OutletID"));
                        now.SKUID = rowset.getInt(rowset.getColumnIndexOrThrow("SKUID"));
                        now.soldPieces = rowset.getInt(rowset.getColumnIndexOrThrow("Piece"));
                        now.BrandID = rowset.getInt(rowset.getColumnIndexOrThrow("BrandID"));
                        now.soldTotal = rowset.getDouble(rowset.getColumnIndexOrThrow("Total"));
                        now.discount = rowset.getDouble(rowset.getColumnIndexOrThrow("TkOff"));
                        // Each row issues a separate SKU query with channel prices. If the SKU has
                        // no price row for the channel, the item gets an SKU with default field
                        // values.
                        now.sku = getSku(context, now.SKUID, selectedChannelID);
                        // pos restarts at 0 because the stock columns lead this query, unlike
                        // getNotOrdered where they start at position 15.
                        int stockAvailable = rowset.getInt(pos++);
                        int stockUsed = rowset.getInt(pos++);
                        stockUsed += rowset.getInt(pos++);
                        stockUsed += rowset.getInt(pos++);
                        stockUsed += rowset.getInt(pos++);
                        now.sku.stockUsed = stockUsed;
                        now.sku.stockAvailable = stockAvailable - stockUsed;

                        now.KPIType = rowset.getString(rowset.getColumnIndexOrThrow("KPIType"));
                        now.Status = rowset.getString(rowset.getColumnIndexOrThrow("Status"));
                        now.Suggested = rowset.getInt(rowset.getColumnIndexOrThrow("SuggestedQty"));
                        now.sku.suggestedQty = now.Suggested;
                        // hasPromotion runs another query per row, and a true result marks the
                        // item with "*".
                        if (DatabaseQueryUtil.hasPromotion(context, now.sku.skuId, selectedChannelID))
                            now.promoStatus = "*";
                        // As in getNotOrdered, the filter uses the raw stock total, so an ordered
                        // SKU with no stock row at all is left out.
                        if (stockAvailable > 0) {
                            orderedList.add(now);
                        }

                    } while (rowset.moveToNext());
                }
                rowset.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return orderedList;
    }


    /**
     * Fills both halves of an AllOrderList for one outlet, channel and date. The two queries share
     * no state, so their order does not matter.
     */
    public static AllOrderList getAllOrderItems(Context context, int outletId, int selectedChannelID, String selectedVisitDate) {
        AllOrderList returnAllOrder = new AllOrderList();

        returnAllOrder.notOrderedList = getNotOrdered(context, outletId, selectedChannelID, selectedVisitDate);

        returnAllOrder.orderedList = getOrderedList(context, outletId, selectedChannelID, selectedVisitDate);


        return returnAllOrder;
    }

    /**
     * Lists SKUs that have no order item for any outlet on the visit date, across all channels. It
     * uses tblSKU's own prices and the same stock arithmetic as getNotOrdered.
     */
    public static ArrayList<OrderItem> getNotOrderedByVisitDate(Context context, String selectedVisitDate) {
        String selectedVisitDateFiltered = DatabaseQueryUtil.changeFormat(selectedVisitDate);

        ConnectionContext conn = ConnectionContext.getInstance(context);
        ArrayList<OrderItem> notOrderedList = new ArrayList<>();
        try {
            // Unlike getNotOrdered, the fifth usage subquery reads tblPackRedemption.freeSKUID
            // rather than tblPRGiven. The tblOutletSKU join also has no outlet condition, so an
            // SKU yields one row per outlet with a tblOutletSKU entry, or a single row with empty
            // KPI values when there is none.
            String query = "SELECT tblSKU.SKUID, Title, BrandID, PcsRate, PcsPerCtn, Packsize, CtnRate, Target, MessageForHHT, CriticalStock, PositionValue, InputNumbers, ShortName, BanglaName, ProductType, "
                    + " ( SELECT SUM(tblStock.skuCount) from tblStock WHERE tblSKU.SKUID = tblStock.skuId ) , "
                    + " ( SELECT SUM(tblOrderItem.Piece) from tblOrderItem WHERE tblSKU.SKUID = tblOrderItem.SKUID ) , "
                    + " ( SELECT SUM(ReturnQty)  from tblMarketReturn WHERE tblSKU.SKUID = tblMarketReturn.ReturnSkuId AND ((tblMarketReturn.ReturnGoodsType = 1 AND tblMarketReturn.RetrunMode = 1) OR (tblMarketReturn.ReturnGoodsType = 2 AND (tblMarketReturn.RetrunMode = 0 OR tblMarketReturn.RetrunMode = 1)))  ), "
                    + " ( SELECT SUM(freeQty)  from tblTPGiven WHERE tblSKU.SKUID = tblTPGiven.freeSKUID ), "
                    + " ( SELECT SUM(freeQty)  from tblPackRedemption WHERE tblSKU.SKUID = tblPackRedemption.freeSKUID ), "
                    + " IFNULL(tblOutletSKU.KPIType, '') KPIType, IFNULL(tblOutletSKU.Status, '') Status, IFNULL(tblOutletSKU.SuggestedQty, 0) SuggestedQty,MaxOrderQty, IFNULL(tbloutletsku.ColorID, 0) ColorID "

                    + "FROM tblSKU "

                    + "left outer join  "
                    + "( SELECT OutletID, SKUID, max(KPIType) KPIType, max(Status) Status,SuggestedQty, MAX(ColorID) ColorID, MaxOrderQty FROM tblOutletSKU GROUP BY OutletID, SKUID "
                    + " ) tblOutletSKU  on tblSKU.SKUID = tblOutletSKU.SKUID "
                    + " WHERE tblSKU.SKUID  NOT IN "
                    + "(SELECT tblOrderItem.SKUID  FROM tblOrderItem INNER JOIN tblOrder B on tblOrderItem.OutletID= B.OutletID AND tblOrderItem.orderNo = B.orderNo"
                    + " WHERE B.OrderDate =?  "
                    + ")"
                    + "  ORDER BY tblSKU.PositionValue ";

            // Only the reformatted date is bound, and there is no outlet or channel filter.
            Cursor rowSet = conn.Select(
                    query
                    , new String[]{
                            selectedVisitDateFiltered
                    });

            if (rowSet != null) {
                rowSet.moveToFirst();

                while (!rowSet.isAfterLast()) {
                    int pos = 0;
                    SKU sku = new SKU();
                    sku.skuId = rowSet.getInt(pos++);
                    sku.title = rowSet.getString(pos++);
                    sku.brandId = rowSet.getInt(pos++);
                    sku.pcsRate = rowSet.getDouble(pos++);
                    sku.pcsPerCtn = rowSet.getInt(pos++);
                    sku.packSize = rowSet.getDouble(pos++);
                    sku.ctnRate = rowSet.getDouble(pos++);
                    sku.target = rowSet.getInt(pos++);
                    sku.MessageForHHT = rowSet.getString(pos++);
                    sku.CriticalStock = rowSet.getInt(pos++);
                    sku.PositionValue = rowSet.getInt(pos++);
                    sku.inputNumbers = rowSet.getString(pos++);
                    sku.ShortName = rowSet.getString(pos++);
                    sku.BanglaName = rowSet.getString(pos++);
                    sku.ProductType = rowSet.getString(pos++);
                    int stockAvailable = rowSet.getInt(pos++);
                    int stockUsed = rowSet.getInt(pos++);
                    stockUsed += rowSet.getInt(pos++);
                    stockUsed += rowSet.getInt(pos++);
                    stockUsed += rowSet.getInt(pos++);
                    sku.stockUsed = stockUsed;
                    sku.stockAvailable = stockAvailable - stockUsed;

                    OrderItem now = new OrderItem(sku);

                    // OutletID is not set on these items because the query spans all outlets.
                    now.SKUID = sku.skuId;
                    now.KPIType = rowSet.getString(rowSet.getColumnIndexOrThrow("KPIType"));
                    now.KPIStatus = rowSet.getString(rowSet.getColumnIndexOrThrow("Status"));
                    now.Suggested = rowSet.getInt(rowSet.getColumnIndexOrThrow("SuggestedQty"));
                    // The filter is the same raw-stock test as in the other list builders.
                    if (stockAvailable > 0) {
                        notOrderedList.add(now);
                    }
                    rowSet.moveToNext();
                }

                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return notOrderedList;
    }

    /**
     * Returns every order item on the visit date across all outlets, with stock figures, KPI
     * fields and suggested quantities. SKU details come from tblSKU without channel prices, and no
     * promotion check is made.
     */
    public static ArrayList<OrderItem> getOrderedListByVisitDate(Context context, String selectedVisitDate) {
        ArrayList<OrderItem> orderedList = new ArrayList<>();
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            // The five leading subqueries are read at positions 0 to 4, and the usage subqueries
            // match getNotOrderedByVisitDate. SuggestedQty comes from tblOutletSKU, not from
            // tblSKUSuggestedQty.
            String query = "Select " +
                    " ( SELECT SUM(tblStock.skuCount) from tblStock WHERE A.SKUID = tblStock.skuId ) , " +
                    " ( SELECT SUM(tblOrderItem.Piece) from tblOrderItem WHERE A.SKUID = tblOrderItem.SKUID ) , " +
                    " ( SELECT SUM(ReturnQty)  from tblMarketReturn WHERE A.SKUID = tblMarketReturn.ReturnSkuId ), " +
                    " ( SELECT SUM(freeQty)  from tblTPGiven WHERE A.SKUID = tblTPGiven.freeSKUID ), " +
                    " ( SELECT SUM(freeQty)  from tblPackRedemption WHERE A.SKUID = tblPackRedemption.freeSKUID ), " +

                    "A.*, ifnull(tblOutletSKU.KPIType, '') KPIType, ifnull(tblOutletSKU.Status, '')Status, ifnull(tblOutletSKU.SuggestedQty, 0)SuggestedQty,MaxOrderQty, ifnull(tblOutletSKU.ColorID, 0)ColorID"

                    + " From tblOrderItem A"

                    + " Left Outer Join"
                    + "(Select OutletID, SKUID, max(KPIType) KPIType, max(Status) Status, SuggestedQty,ColorID,MaxOrderQty from tblOutletSKU group by OutletID, SKUID ) tblOutletSKU on A.SKUID = tblOutletSKU.SKUID "

                    + " INNER JOIN tblOrder B on A.OutletID= B.OutletID AND A.orderNo = B.orderNo"

                    + " WHERE B.OrderDate =? ";

            Cursor rowset = conn.Select(query,
                    new String[]{
                            selectedVisitDate
                    });

            if (rowset != null && rowset.getCount() > 0) {

                if (rowset.moveToFirst()) {
                    do {
                        int pos = 0;
                        OrderItem now = new OrderItem();
                        now.OutletID = rowset.getInt(rowset.getColumnIndexOrThrow("OutletID"));
                        now.SKUID = rowset.getInt(rowset.getColumnIndexOrThrow("SKUID"));
                        now.soldPieces = rowset.getInt(rowset.getColumnIndexOrThrow("Piece"));
                        now.BrandID = rowset.getInt(rowset.getColumnIndexOrThrow("BrandID"));
                        now.soldTotal = rowset.getDouble(rowset.getColumnIndexOrThrow("Total"));
                        now.discount = rowset.getDouble(rowset.getColumnIndexOrThrow("TkOff"));
                        // This uses the overload without a channel, so prices are tblSKU's own.
                        now.sku = getSku(context, now.SKUID);
                        int stockAvailable = rowset.getInt(pos++);
                        int stockUsed = rowset.getInt(pos++);
                        stockUsed += rowset.getInt(pos++);
                        stockUsed += rowset.getInt(pos++);
                        stockUsed += rowset.getInt(pos++);
                        now.sku.stockUsed = stockUsed;
                        now.sku.stockAvailable = stockAvailable - stockUsed;

                        now.KPIType = rowset.getString(rowset.getColumnIndexOrThrow("KPIType"));
                        now.Status = rowset.getString(rowset.getColumnIndexOrThrow("Status"));
                        now.Suggested = rowset.getInt(rowset.getColumnIndexOrThrow("SuggestedQty"));
                        // Items whose SKU has no positive stock total are dropped.
                        if (stockAvailable > 0) {
                            orderedList.add(now);
                        }

                    } while (rowset.moveToNext());
                }
                rowset.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderedList;
    }

    /**
     * Loads one SKU's base fields from tblSKU by id. An unknown id returns a new SKU with default
     * field values instead of null.
     */
    public static SKU getSku(Context context, int SKUID) {
        SKU returnSku = new SKU();
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String query = "SELECT SKUID, Title, BrandID, PcsRate, PcsPerCtn, Packsize, CtnRate, Target, MessageForHHT, CriticalStock, PositionValue, InputNumbers, ShortName, BanglaName, ProductType FROM tblSKU WHERE SKUID=?";
            Cursor rowSet = conn.Select(query, new String[]{Integer.toString(SKUID)});
            if (rowSet != null && rowSet.getCount() > 0) {
                if (rowSet.moveToFirst()) {
                    returnSku.skuId = rowSet.getInt(0);
                    returnSku.title = rowSet.getString(1);
                    returnSku.brandId = rowSet.getInt(2);
                    returnSku.pcsRate = rowSet.getDouble(3);
                    returnSku.pcsPerCtn = rowSet.getInt(4);
                    returnSku.packSize = rowSet.getDouble(5);
                    returnSku.ctnRate = rowSet.getDouble(6);
                    returnSku.target = rowSet.getInt(7);
                    returnSku.MessageForHHT = rowSet.getString(8);
                    returnSku.CriticalStock = rowSet.getInt(9);
                    returnSku.PositionValue = rowSet.getInt(10);
                    returnSku.inputNumbers = rowSet.getString(11);
                    returnSku.ShortName = rowSet.getString(12);
                    returnSku.BanglaName = rowSet.getString(13);
                    returnSku.ProductType = rowSet.getString(14);
                }
                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnSku;
    }


    /**
     * Same fields as getSku(context, SKUID), but PcsRate and CtnRate come from tblChannelWisePrice
     * for the channel. The inner join returns no row when the SKU has no price for that channel,
     * so a default SKU comes back.
     */
    public static SKU getSku(Context context, int SKUID, int channelID) {
        SKU returnSku = new SKU();
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String query = "SELECT A.SKUID, Title, BrandID, B.PcsRate, PcsPerCtn, Packsize, B.CtnRate, Target, MessageForHHT, CriticalStock, PositionValue, InputNumbers, ShortName, BanglaName, ProductType FROM tblSKU A INNER JOIN tblChannelWisePrice B ON A.SKUID=B.SKUID AND B.ChannelID =? ";
            query += " WHERE A.SKUID=?";
            // The channel is bound first, because its placeholder appears in the join before the
            // WHERE clause.
            Cursor rowSet = conn.Select(query, new String[]{Integer.toString(channelID), Integer.toString(SKUID)});
            if (rowSet != null && rowSet.getCount() > 0) {
                if (rowSet.moveToFirst()) {
                    returnSku.skuId = rowSet.getInt(0);
                    returnSku.title = rowSet.getString(1);
                    returnSku.brandId = rowSet.getInt(2);
                    returnSku.pcsRate = rowSet.getDouble(3);
                    returnSku.pcsPerCtn = rowSet.getInt(4);
                    returnSku.packSize = rowSet.getDouble(5);
                    returnSku.ctnRate = rowSet.getDouble(6);
                    returnSku.target = rowSet.getInt(7);
                    returnSku.MessageForHHT = rowSet.getString(8);
                    returnSku.CriticalStock = rowSet.getInt(9);
                    returnSku.PositionValue = rowSet.getInt(10);
                    returnSku.inputNumbers = rowSet.getString(11);
                    returnSku.ShortName = rowSet.getString(12);
                    returnSku.BanglaName = rowSet.getString(13);
                    returnSku.ProductType = rowSet.getString(14);
                }
                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnSku;
    }


    /**
     * Builds one brand's coverage on a route, together with whether any stock row exists for the
     * brand. It returns null when the brand id is not in tblBrand or the query fails.
     */
    public static BrandSalesProductivity getRouteAndBrandWiseBSRItem(Context context, int routeID, int brandID) {
        BrandSalesProductivity brandSalesProductivity = null;
        int totalOutlet = DatabaseQueryUtil.getOutletCount(context, routeID);

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            // brandID is an int, so it is placed into the SQL text as digits. Matching on BrandID
            // leaves at most the rows with that id.
            String query1 = " SELECT tblBrand.BrandID, tblBrand.Name FROM tblBrand WHERE BrandID=" + brandID;
            String query3 = "SELECT tblBrand.BrandID FROM tblOrderItem INNER JOIN tblOutlet ON tblOutlet.OutletID = tblOrderItem.OutletID LEFT OUTER JOIN tblSKU ON tblOrderItem.SKUID = tblSKU.SKUID LEFT OUTER JOIN tblBrand ON tblSKU.BrandID = tblBrand.BrandID WHERE tblBrand.BrandID=?  AND tblOutlet.RouteID=?  GROUP BY tblOrderItem.OutletID";
            // Grouping by BrandID after filtering to one brand yields either one row or none. The
            // row count therefore works as a 0 or 1 flag for stock on hand.
            String query4 = "SELECT B.BrandID \n" +
                    "FROM tblStock A \n" +
                    "INNER JOIN tblSKU B ON A.skuId = B.skuId\n" +
                    "INNER JOIN tblBrand C ON B.BrandID = C.BrandID WHERE  C.BrandID = ? GROUP BY C.BrandID";
            Cursor rowSet = conn.Select(query1);
            if (rowSet != null) {
                rowSet.moveToFirst();

                while (!rowSet.isAfterLast()) {
                    int pos = 0;
                    BrandSalesProductivity bsp = new BrandSalesProductivity();
                    bsp.brandId = rowSet.getInt(pos++);
                    bsp.name = rowSet.getString(pos++);
                    Cursor rowSet2 = conn.Select(query3, new String[]{Integer.toString(bsp.brandId), Integer.toString(routeID)});
                    bsp.outletCount = rowSet2.getCount();
                    rowSet2.close();
                    // Unlike the list methods, this one does not return early when the route has
                    // no outlets. The zero check here avoids dividing by zero: 3 buying outlets of
                    // 8 give 37.5, and 0 of 0 gives 0.
                    if (bsp.outletCount == 0 || totalOutlet == 0)
                        bsp.percentCovered = 0;
                    else
                        bsp.percentCovered = (bsp.outletCount / (double) totalOutlet) * 100;
                    Cursor rowSet3 = conn.Select(query4, new String[]{Integer.toString(bsp.brandId)});

                    // Holds the stock query's row count, which is 1 when tblStock has any SKU of
                    // the brand and 0 otherwise.
                    bsp.isAvailableInChallan =  rowSet3.getCount();
                    rowSet3.close();

                    // Each loop pass replaces the result, so if several brand rows were returned,
                    // the last one would be kept.
                    brandSalesProductivity = bsp;

                    rowSet.moveToNext();
                }

                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return brandSalesProductivity;
    }


    /**
     * Removes every tblOrderItem row for the outlet and SKU, whatever OrderNo they belong to. The
     * SQL printed first only echoes the same condition to stdout.
     */
    public static void deleteOrderFromTblOrderItem(Context context, int outletID, int SKUID) {
        ConnectionContext db_helper = ConnectionContext.getInstance(context);
        try {
            System.out.println("SQL COMMAND: DELETE FROM tblOrderItem WHERE OutletId = " + outletID + " and SKUID = " + SKUID);

            String fieldList = "OutletID=? AND SKUID=?";
            db_helper.Delete("tblOrderItem", fieldList, new String[]{Integer.toString(outletID), Integer.toString(SKUID)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads all pack redemption rows, across all orders and outlets, into a map keyed by slabId. A
     * later row with the same slab replaces the earlier one, so the map holds one redemption per
     * slab.
     */
    public static ArrayMap<Integer, PackRedemption> getPackRedemptions(Context context) {
        ArrayMap<Integer, PackRedemption> packRedemptions = new ArrayMap<>();

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String fieldList = "TPID, slabID, skuId, packQty";
            String query = "SELECT " + fieldList + " FROM tblPackRedemption";
            Cursor cur = conn.Select(query);
            // The cursor contents are dumped to System.out before the loop, which then starts
            // again from moveToFirst.
            DatabaseUtils.dumpCursor(cur);

            if (cur != null) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    int pos = 0;
                    PackRedemption packRedemption = new PackRedemption();
                    packRedemption.tpId = cur.getInt(pos++);
                    packRedemption.slabId = cur.getInt(pos++);
                    packRedemption.skuId = cur.getInt(pos++);
                    packRedemption.packQty = cur.getInt(pos++);
                    // Only TPID, slabID, skuId and packQty are read, so isPrGiven keeps its
                    // default on the returned objects.
                    packRedemptions.put(packRedemption.slabId, packRedemption);
                    cur.moveToNext();
                }
                cur.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return packRedemptions;
    }


    /**
     * Prints every tblOrderItem row through DatabaseUtils.dumpCursor and then closes the cursor.
     */
    public static void printOrderItemsAll(Context context) {
        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            String query = "SELECT * FROM tblOrderItem";
            Cursor cur = conn.Select(query);
            DatabaseUtils.dumpCursor(cur);
            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns every tblNoOrderReason row as a Reason built from ReasonID, Description and
     * DescBangla. If one of those columns is missing, getColumnIndexOrThrow throws, and the list
     * ends where the failure happened.
     */
    public static ArrayList<Reason> getReasonListForNoOrder(Context context) {
        ArrayList<Reason> returnReasonList = new ArrayList<>();

        ConnectionContext dbHelper = ConnectionContext.getInstance(context);
        try {
            Cursor rowSet = dbHelper.Select("SELECT * FROM tblNoOrderReason");
            if (rowSet != null && rowSet.getCount() > 0) {
                if (rowSet.moveToFirst()) {
                    do {
                        // Columns are looked up by name here, so SELECT * keeps working if the
                        // table's column order changes.
                        Reason now = new Reason(
                                rowSet.getInt(rowSet.getColumnIndexOrThrow("ReasonID"))
                                , rowSet.getString(rowSet.getColumnIndexOrThrow("Description"))
                                , rowSet.getString(rowSet.getColumnIndexOrThrow("DescBangla"))
                        );

                        returnReasonList.add(now);
                    } while (rowSet.moveToNext());
                }

                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnReasonList;
    }

    /**
     * Combines the date-wide not-ordered and ordered lists, each built by its own query without an
     * outlet or channel filter.
     */
    public static AllOrderList getAllOrderItemsByVisitDate(Context context, String selectedVisitDate) {
        AllOrderList returnAllOrder = new AllOrderList();

        returnAllOrder.notOrderedList = getNotOrderedByVisitDate(context, selectedVisitDate);

        returnAllOrder.orderedList = getOrderedListByVisitDate(context, selectedVisitDate);


        return returnAllOrder;
    }

    /**
     * Reads the tblOutletSKU row of the given outlet and SKU, or returns null if there is none.
     */
    public static OrderItem getOrderSkuOrderItem(Context context, int outletId, int skuId) {
        // The result stays null unless a matching row is found, which lets callers use a null
        // check for absence.
        OrderItem returnOrder = null;

        ConnectionContext conn = ConnectionContext.getInstance(context);
        try {
            System.out.println("SQL COMMAND: SELECT * FROM tblOutletSKU WHERE OutletID = " + outletId + " AND SKUID=" + skuId);
            // Both ids are bound as parameters, and only the first matching row is used.
            Cursor rowSet = conn.Select("SELECT * FROM tblOutletSKU WHERE OutletID=? AND SKUID=?", new String[]{Integer.toString(outletId), Integer.toString(skuId)});
            if (rowSet != null && rowSet.getCount() > 0) {
                if (rowSet.moveToFirst()) {
                    returnOrder = new OrderItem();
                    returnOrder.SKUID = rowSet.getInt(rowSet.getColumnIndexOrThrow("SKUID"));
                    returnOrder.KPIType = rowSet.getString(rowSet.getColumnIndexOrThrow("KPIType"));
                    returnOrder.Status = rowSet.getString(rowSet.getColumnIndexOrThrow("Status"));
                    returnOrder.OutletID = rowSet.getInt(rowSet.getColumnIndexOrThrow("OutletID"));
                    // SuggestedQty is read as stored in tblOutletSKU, without the clamping that
                    // getNotOrdered applies.
                    returnOrder.Suggested = rowSet.getInt(rowSet.getColumnIndexOrThrow("SuggestedQty"));
                }

                rowSet.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnOrder;
    }


}
