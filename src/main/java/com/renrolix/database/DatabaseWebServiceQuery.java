/*
 * Builds the JSON strings sent to the server from the local database. getUploadData runs one query
 * per table through a single shared ConnectionContext and turns each row into a JSON object under
 * fixed server keys. It adds each resulting array to one root object, then returns that object as
 * text. Some sections are not plain copies: they merge stored monthly figures with today's figures
 * from DatabaseQueryUtil, DatabaseStockQuery and DatabaseOrderQuery. getSurveyData does the same
 * for survey answers. Image paths stored locally are loaded, compressed to PNG and sent as Base64
 * text.
 */
package com.renrolix.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.renrolix.entities.BSR;
import com.renrolix.entities.Brand;
import com.renrolix.entities.BrandSalesProductivity;
import com.renrolix.entities.DailySummaryDashboard;
import com.renrolix.entities.Image;
import com.renrolix.entities.MonthlySummaryDashboard;
import com.renrolix.entities.MonthlySummaryData;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.PackRedemptionSummary;
import com.renrolix.entities.ProxySR;
import com.renrolix.entities.RestrictedTP;
import com.renrolix.entities.Section;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.entities.User;
import com.renrolix.util.InvoiceGeneration;
import com.renrolix.util.Util;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields. It inherits from DatabaseQueryUtil but still calls that
 * class's static helpers by name.
 */
public class DatabaseWebServiceQuery extends DatabaseQueryUtil {
	/**
	 * Collects the locally stored data and returns it as the upload JSON string.
	 * On a JSON error the data collected so far is returned.
	 */
	public static String getUploadData(Context context, User user) {
		// Accumulates every section in the order the queries run. A JSONException stops all later
		// sections, so a key missing from the result means its section was never reached or its
		// cursor was null.
		JSONObject returnObject = new JSONObject();

		// One connection serves every Select below. The single cursor variable is reused, so each
		// section closes its cursor before the next query replaces it.
		ConnectionContext ctx = ConnectionContext.getInstance(context);
		
		// Looked up once. A null result means no proxy SR is set for this upload.
		ProxySR proxySR = DatabaseQueryUtil.getProxySR(context);


		try {
			JSONObject challanObj = new JSONObject();
			// The challan is nested as an object holding only its ID, taken from the user's
			// chalanId.
			challanObj.put("ChallanID", user.chalanId);
			returnObject.put("Challan", challanObj);

			// Falls back to 0 when no proxy is stored, so the ProxySRID key is always present.
			if(proxySR != null){
				returnObject.put("ProxySRID", proxySR.srId);
			}else{
				returnObject.put("ProxySRID", 0);
			}

			// Sums stock per SKU and skips rows whose flag is 2. For example, rows for SKU 5 with
			// counts 10 (flag 0), 3 (flag 1) and 4 (flag 2) give SKUID 5 with Count 13.
			String skuStockQuery = "SELECT tblStock.skuId, SUM(tblStock.skuCount) "
					+ " FROM tblStock"
					+ " WHERE flag <> 2"
					+ " GROUP BY skuId";

			// A null cursor leaves the SKUStocks key out entirely. The same pattern holds for
			// every section below.
			Cursor cursor = ctx.Select(skuStockQuery);
			if (cursor != null) {
				// On an empty cursor moveToFirst leaves it past the last row, so the loop is
				// skipped and an empty array is still written.
				cursor.moveToFirst();
				JSONArray skustocks = new JSONArray();
				while (!cursor.isAfterLast()) {

					JSONObject skuStock = new JSONObject();
					// The index walks the columns in SELECT order. Adding or reordering a selected
					// column needs the same change in the reads below.
					int index = 0;
					skuStock.put("SKUID", cursor.getInt(index++));
					skuStock.put("Count", cursor.getInt(index++));

					skustocks.put(skuStock);

					cursor.moveToNext();
				}
				returnObject.put("SKUStocks", skustocks);
				cursor.close();
			}

			// Columns here are read by name through getColumnIndexOrThrow, so their order in the
			// SELECT is free. A missing column throws IllegalArgumentException, which the
			// JSONException handler does not catch.
			String tblOrderQuery = "SELECT OrderDate, OutletID, SectionID, StartTime, EndTime, OrderLatitude, OrderLongitude, OrderNo, MemoNo,"
					+ " NotordCoz, orderCollected, OrderTotal, IsCreditInvoice, TopUpValue, NOQRReasonID, NoGeoFencingReasonID, CheckInDeviation, CheckOutDeviation"
					+ " FROM tblOrder";
			cursor = ctx.Select(tblOrderQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray orders = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject order = new JSONObject();
					// The invoice number is generated afresh from the outlet ID, the user's
					// visitDate and srId. The stored MemoNo is sent separately under its own key.
					order.put("InvoiceNo", InvoiceGeneration.generateMemoNo(cursor.getInt(cursor.getColumnIndexOrThrow("OutletID")), user.visitDate, user.srId));
					order.put("InvoiceDate", cursor.getString(cursor.getColumnIndexOrThrow("OrderDate")));
					// SystemID is the constant 1 for every invoice.
					order.put("SystemID", 1);
					order.put("CustomerID", cursor.getInt(cursor.getColumnIndexOrThrow("OutletID")));
					order.put("SRID", user.srId);
					order.put("SectionID", cursor.getInt(cursor.getColumnIndexOrThrow("SectionID")));
					order.put("CheckInTime", cursor.getString(cursor.getColumnIndexOrThrow("StartTime")));
					order.put("CheckOutTime", cursor.getString(cursor.getColumnIndexOrThrow("EndTime")));
					order.put("SalesLatitude", cursor.getString(cursor.getColumnIndexOrThrow("OrderLatitude")));
					order.put("SalesLongitude", cursor.getString(cursor.getColumnIndexOrThrow("OrderLongitude")));
					// OrderNo goes out as RefNo. The item, promotion, replacement, pack and
					// return-request sections use the same RefNo key for their own order number.
					order.put("RefNo", cursor.getInt(cursor.getColumnIndexOrThrow("OrderNo")));
					order.put("MemoNo", cursor.getString(cursor.getColumnIndexOrThrow("MemoNo")));
					order.put("NoSalesReasonID", cursor.getInt(cursor.getColumnIndexOrThrow("NotordCoz")));
					order.put("PaidAmount", cursor.getDouble(cursor.getColumnIndexOrThrow("orderCollected")));
					order.put("OrderTotal", cursor.getDouble(cursor.getColumnIndexOrThrow("OrderTotal")));
					order.put("IsCreditInvoice", cursor.getInt(cursor.getColumnIndexOrThrow("IsCreditInvoice")));
					order.put("TopUpValue", cursor.getDouble(cursor.getColumnIndexOrThrow("TopUpValue")));

					int NOQRReasonID = cursor.getInt(cursor.getColumnIndexOrThrow("NOQRReasonID"));
					// A reason ID of 0 is sent as JSON null through JSONObject.NULL, which keeps
					// the key in the output. Passing a Java null would remove the key instead.
					order.put("NOQRReasonID", NOQRReasonID == 0 ? JSONObject.NULL : NOQRReasonID);
					
					int BypassReasonID = cursor.getInt(cursor.getColumnIndexOrThrow("NoGeoFencingReasonID"));
					// Same zero-to-null rule as above. The stored NoGeoFencingReasonID leaves
					// under the name BypassReasonID.
					order.put("BypassReasonID", BypassReasonID == 0 ? JSONObject.NULL : BypassReasonID);
					
					order.put("CheckInDeviation", cursor.getDouble(cursor.getColumnIndexOrThrow("CheckInDeviation")));
					order.put("CheckOutDeviation", cursor.getDouble(cursor.getColumnIndexOrThrow("CheckOutDeviation")));

					orders.put(order);
					cursor.moveToNext();
				}
				// Written after the loop, so an error inside the loop leaves SalesInvoice out.
				returnObject.put("SalesInvoice", orders);
				cursor.close();
			}

			String tblOrderItemQuery = "SELECT OrderNo, SKUID, Piece"
					+ " FROM tblOrderItem";
			// Order items are read by position: OrderNo, SKUID, Piece.
			cursor = ctx.Select(tblOrderItemQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray orderItems = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject orderItem = new JSONObject();
					int index = 0;
					orderItem.put("RefNo", cursor.getInt(index++));
					int id = cursor.getInt(index++);
					// With org.json, putting a Java null removes the key. A negative SKU ID
					// therefore leaves SKUID absent from that item rather than null.
					orderItem.put("SKUID", id < 0 ? null : id);
					orderItem.put("Quantity", cursor.getInt(index++));
					// FreeQuantity is always 0 on invoice items. Free goods travel in
					// SalesPromoItems.
					orderItem.put("FreeQuantity", 0);

					orderItems.put(orderItem);
					cursor.moveToNext();
				}
				returnObject.put("SalesInvoiceItems", orderItems);
				cursor.close();
			}

			String tblPromotionGivenQuery = "SELECT orderNo, TPID, slabID, bonusType, freeSKUID, discount, freeQty, giftItem, giftItemID,"
					+ " soldQty, bonusID FROM tblTPGiven";
			// Promotion rows are read by position in SELECT order, 0 to 10.
			cursor = ctx.Select(tblPromotionGivenQuery);

			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray orderpromos = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject orderpromo = new JSONObject();
					int index = 0;
					orderpromo.put("RefNo", cursor.getInt(index++));
					orderpromo.put("SalesPromotionID", cursor.getInt(index++));
					orderpromo.put("SlabID", cursor.getInt(index++));
					int bonustype = cursor.getInt(index++);
					// x is freeSKUID at column 4. From here the reads switch to fixed positions 5
					// to 10: discount, freeQty, giftItem, giftItemID, soldQty and bonusID.
					int x = cursor.getInt(index++);
					// bonus type 1 is a discount, otherwise the free quantity is the bonus
					double y = bonustype == 1 ? cursor.getDouble(5) : cursor.getInt(6);
					orderpromo.put("BonusType", bonustype);
					// A free SKU ID of zero or below is sent as the string "0", while a positive
					// one stays a number.
					orderpromo.put("FreeSKUID", x <= 0 ? "0" : x);
					orderpromo.put("BonusValue", y);
					orderpromo.put("GiftItem", cursor.getString(7));
					int g = cursor.getInt(8);
					// The gift item ID follows the same rule: zero or below becomes the string
					// "0".
					orderpromo.put("GiftItemID", g <= 0 ? "0" : g);
					orderpromo.put("OfferedQty", cursor.getInt(9));
					// BonusID is read as text, whatever its stored type.
					orderpromo.put("BonusID", cursor.getString(10));
					orderpromos.put(orderpromo);
					cursor.moveToNext();
				}
				Log.d("sadsa", "getUploadData: " + new Gson().toJson(orderpromos));
				returnObject.put("SalesPromoItems", orderpromos);
				cursor.close();
			}

			String tblMarketReturnQuery = "SELECT orderNo, MktReasonID, SKUID, Qty, RetrunMode,"
					+ " SkuPrice, SkuValue, ReturnSkuId, ReturnQty, ReturnGoodsType, ReturnSkuPrice, ReturnSkuValue FROM tblMarketReturn";

			// Market return rows are read by fixed positions 0 to 11, matching the SELECT column
			// order.
			cursor = ctx.Select(tblMarketReturnQuery);

			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray returnOrderItems = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject returnOrderItem = new JSONObject();
					returnOrderItem.put("RefNo", cursor.getInt(0));
					returnOrderItem.put("ReasonID", cursor.getInt(1));
					returnOrderItem.put("ReturnSKUID", cursor.getInt(2));
					returnOrderItem.put("ReturnQuantity", cursor.getInt(3));

					String adjustType = "";
					// RetrunMode chooses both the AdjustType label and how the three values below
					// are built. A mode other than 0, 1 or 2 gives an empty label and takes the
					// last value branch.
					int type = cursor.getInt(4);
					switch (type) {
						case 0:
							adjustType = "Same SKU";
							break;
						case 1:
							adjustType = "Diff SKU";
							break;
						case 2:
							adjustType = "Cash";
							break;
					}
					returnOrderItem.put("AdjustType", adjustType);

					returnOrderItem.put("ReturnSKUPrice", cursor.getDouble(5));

					// For a different-SKU replacement, the values are recomputed from quantities
					// and prices rather than read from the stored value columns. Example: Qty 4 at
					// price 25.0 gives ReturnSKUValue 100.0. ReturnQty 3 at ReturnSkuPrice 20.0
					// gives ReplacedSKUValue 60.0, leaving ReplacedValue 40.0.
					if (type == 1) {
						double returnSKUValue = (cursor.getInt(3) * cursor.getDouble(5));
						double replacedValue = (cursor.getInt(3) * cursor.getDouble(5)) - (cursor.getInt(8) * cursor.getDouble(10));
						double replacedSKUValue = cursor.getInt(8) * cursor.getDouble(10);

						returnOrderItem.put("ReturnSKUValue", returnSKUValue);
						returnOrderItem.put("ReplacedValue", replacedValue);
						returnOrderItem.put("ReplacedSKUValue", replacedSKUValue);
					} else if (type == 0) {
						double returnSKUValue = (cursor.getDouble(11) + cursor.getDouble(6));
						returnOrderItem.put("ReturnSKUValue", returnSKUValue);
						returnOrderItem.put("ReplacedValue",  cursor.getDouble(6));
						returnOrderItem.put("ReplacedSKUValue",  cursor.getDouble(11));
					} else {
						returnOrderItem.put("ReturnSKUValue",  cursor.getDouble(6));
						returnOrderItem.put("ReplacedValue",  cursor.getDouble(6));
						returnOrderItem.put("ReplacedSKUValue",  cursor.getDouble(11));
					}

					int idx = cursor.getInt(7);
					// A negative ReturnSkuId drops the ReplacedSKUID key through the org.json
					// null-removal rule.
					returnOrderItem.put("ReplacedSKUID", idx < 0 ? null : idx);
					returnOrderItem.put("ReplacedQuantity", cursor.getInt(8));
					// ReturnGoodsType is passed through unchanged from column 9.
					returnOrderItem.put("ReturnGoodsType", cursor.getInt(9));
					returnOrderItem.put("ReplacedSKUPrice", cursor.getDouble(10));

					returnOrderItems.put(returnOrderItem);
					cursor.moveToNext();
				}
				returnObject.put("SalesReplacementItems", returnOrderItems);
				cursor.close();
			}

			// PackRedemption
			String prItemQuery = "SELECT tblPackRedemption.orderNo, tblPackRedemption.skuId, packQty,"
					+ " tblPackRedemption.TPID, tblPackRedemption.slabID, bonusType, freeSKUID, freeQty, discount, giftItem, giftItemID"
					+ " FROM tblPackRedemption"
					+ " INNER JOIN tblPRGiven ON tblPackRedemption.TPID = tblPRGiven.tpId"
					+ " AND tblPackRedemption.OutletID = tblPRGiven.OutletID";
			// Declared outside both pack queries, so the joined rows and the slab-0 rows end up in
			// one EmptyPackCollections array. It is written even when both cursors are null.
			JSONArray returnOrderPRItems = new JSONArray();

			// The inner join keeps only pack rows that have a tblPRGiven row for the same TP and
			// outlet. Each matching pair yields one entry, so two given rows for one pack row
			// produce two entries.
			cursor = ctx.Select(prItemQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					JSONObject returnOrderItem = new JSONObject();
					int index = 0;
					returnOrderItem.put("RefNo", cursor.getInt(index++));
					returnOrderItem.put("SKUID", cursor.getInt(index++));
					returnOrderItem.put("PackQty", cursor.getInt(index++));
					returnOrderItem.put("PackRedeemID", cursor.getInt(index++));
					returnOrderItem.put("SlabID", cursor.getInt(index++));
					returnOrderItem.put("BonusType", cursor.getInt(index++));
					int idx = cursor.getInt(index++);
					// A negative free SKU ID drops the FreeSKUID key instead of sending it.
					returnOrderItem.put("FreeSKUID", idx < 0 ? null : idx);
					returnOrderItem.put("OfferedQty", cursor.getInt(index++));
					returnOrderItem.put("BonusValue", cursor.getDouble(index++));
					returnOrderItem.put("GiftItem", cursor.getString(index++));
					returnOrderItem.put("GiftItemID", cursor.getInt(index++));

					returnOrderPRItems.put(returnOrderItem);
					cursor.moveToNext();
				}
				cursor.close();
			}

			// Picks pack rows with slab 0. The join above does not exclude slab 0, so such a row
			// with a tblPRGiven match appears in both results.
			String prItemQuery2 = "select * from tblPackRedemption where slabID=0";

			cursor = ctx.Select(prItemQuery2);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					JSONObject returnOrderItem = new JSONObject();
					int index = 0;
					// SELECT * makes these reads depend on the table's column layout. Positions 0,
					// 2, 3, 4 and 5 are taken as order number, TP, slab, SKU and pack quantity,
					// and all bonus fields are fixed at 0.
					returnOrderItem.put("RefNo", cursor.getInt(0));
					returnOrderItem.put("SKUID", cursor.getInt(4));
					returnOrderItem.put("PackQty", cursor.getInt(5));
					returnOrderItem.put("PackRedeemID", cursor.getInt(2));
					returnOrderItem.put("SlabID", cursor.getInt(3));
					returnOrderItem.put("BonusType", 0);
					int idx = cursor.getInt(index++);
					returnOrderItem.put("FreeSKUID", 0);
					returnOrderItem.put("OfferedQty", 0);
					returnOrderItem.put("BonusValue", 0);
					returnOrderItem.put("GiftItem", 0);
					returnOrderItem.put("GiftItemID", 0);

					returnOrderPRItems.put(returnOrderItem);
					cursor.moveToNext();
				}
				cursor.close();
			}

			// Added after both pack queries have appended their rows.
			returnObject.put("EmptyPackCollections", returnOrderPRItems);// End
			// of
			// PackRedemption

			String returnRequestQuery = "SELECT OrderNo, OutletID, MktReasonID, SKUID, Price, ReturnValue, ReturnQty, ReturnGoodsType"
					+ " FROM tblReturnRequest";
			// Return requests are read by position in SELECT order. Price and ReturnValue are
			// taken as stored, not recomputed.
			cursor = ctx.Select(returnRequestQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray returnrequestItems = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject returnrequestItem = new JSONObject();
					int index = 0;
					returnrequestItem.put("RefNo", cursor.getInt(index++));
					returnrequestItem.put("OutletID", cursor.getInt(index++));
					returnrequestItem.put("ReasonID", cursor.getInt(index++));
					returnrequestItem.put("SKUID", cursor.getInt(index++));
					returnrequestItem.put("Price",cursor.getDouble(index++));
					returnrequestItem.put("ReturnValue",cursor.getDouble(index++));
					returnrequestItem.put("ReturnQuantity", cursor.getInt(index++));
					returnrequestItem.put("ReturnGoodsType", cursor.getInt(index++));

					returnrequestItems.put(returnrequestItem);
					cursor.moveToNext();
				}
				returnObject.put("ReturnRequestItems", returnrequestItems);
				cursor.close();
			}

			String newCustomerQuery = "SELECT OutletID, Description, ChannelID, Owner, Address, Phone, RouteID,"
					+ " Latitude, Longitude, BanglaName, NationalID, ImageURLs"
					+ " FROM new_outlet";
			// New outlets are sent with their local ID as CustomerRefID, while edited outlets
			// below use CustomerID.
			cursor = ctx.Select(newCustomerQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray customers = new JSONArray();
				while (!cursor.isAfterLast()) {
					JSONObject customer = new JSONObject();
					int index = 0;
					customer.put("CustomerRefID", cursor.getInt(index++));
					customer.put("Description", cursor.getString(index++));
					customer.put("ChannelID", cursor.getInt(index++));
					customer.put("Owner", cursor.getString(index++));
					customer.put("Address",cursor.getString(index++));
					customer.put("Phone", cursor.getString(index++));
					customer.put("RouteID", cursor.getInt(index++));

					customer.put("Latitude", cursor.getString(index++));
					customer.put("Longitude", cursor.getString(index++));
					customer.put("BanglaName", cursor.getString(index++));
					customer.put("NationalID", cursor.getString(index++));
					customer.put("ImageURLs", cursor.getString(index++));

					customers.put(customer);
					cursor.moveToNext();
				}
				returnObject.put("Customers", customers);
				cursor.close();
			}

			
			String extCustomerQuery = "SELECT EPID, OutletID, PropertyType "
					+ "FROM tblOutletExtendedProperties";
			// OutletID is read as a string here, although other sections read it as an int.
			cursor = ctx.Select(extCustomerQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray customerEPs = new JSONArray();
				while (!cursor.isAfterLast()) {
					JSONObject customer = new JSONObject();
					int index = 0;
					customer.put("EPID", cursor.getInt(index++));
					customer.put("OutletID", cursor.getString(index++));
					customer.put("PropertyType", cursor.getInt(index++));
					
					customerEPs.put(customer);
					cursor.moveToNext();
				}
				returnObject.put("OutletExtended", customerEPs);
				cursor.close();
			}
			/* Modified existing customers */
			String updateCustomerQuery = "SELECT OutletID, Description, ChannelID, Owner, Address, Phone, Latitude, Longitude, BanglaName, NationalID, ImageURLs FROM tblOutlet WHERE IsModified =1 AND IsNew = 0";
			// Only outlets flagged as modified and not new are sent. New outlets come from
			// new_outlet above.
			cursor = ctx.Select(updateCustomerQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray customers = new JSONArray();
				while (!cursor.isAfterLast()) {
					JSONObject customer = new JSONObject();
					int index = 0;
					customer.put("CustomerID", cursor.getInt(index++));
					customer.put("Description", cursor.getString(index++));
					customer.put("ChannelID", cursor.getInt(index++));
					customer.put("Owner", cursor.getString(index++));
					customer.put("Address", cursor.getString(index++));
					customer.put("Phone", cursor.getString(index++));
					customer.put("Latitude", cursor.getString(index++));
					customer.put("Longitude", cursor.getString(index++));
					customer.put("BanglaName", cursor.getString(index++));
					customer.put("NationalID", cursor.getString(index++));
					customer.put("ImageURLs", cursor.getString(index++));
					customers.put(customer);
					cursor.moveToNext();
				}
				returnObject.put("CustomerEdit", customers);
				cursor.close();
			}

			String visitHistoryQuery = "SELECT OutletID, SRID, SalesDate, CheckInTime, CheckOutTime, Sales, StockTake,"
					+ " BrandAudit, Exchange, PackRedemption, CapturingInfo, Collection, Credit, NOQRReason, NOQRReasonID, QRCodeUsed, OutletLatitude," 
					+ " OutletLongitude, NoGeoFencingReasonID, CheckInDeviation, CheckOutDeviation"
					+ " FROM tblVisitHistory";
			// When this cursor is null, the visit history is skipped. The stock collection, credit
			// and image sections nested inside this block are skipped with it.
			cursor = ctx.Select(visitHistoryQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray outletVisitHistories = new JSONArray();

				while (!cursor.isAfterLast()) {
					int index = 0;
					JSONObject outletVisitHistory = new JSONObject();
					outletVisitHistory.put("OutletID", cursor.getInt(index++));
					outletVisitHistory.put("SRID", cursor.getInt(index++));
					outletVisitHistory.put("SalesDate", cursor.getString(index++));
					outletVisitHistory.put("CheckInTime", cursor.getString(index++));
					outletVisitHistory.put("CheckOutTime", cursor.getString(index++));
					// Flag columns are stored as text. Only the exact string "true" maps to 1, and
					// anything else, including "TRUE", maps to 0. These columns must not be NULL,
					// because getString would then return null before the equals call.
					outletVisitHistory.put("Sales", cursor.getString(index++).equals("true") ? 1 : 0);
					outletVisitHistory.put("StockTake", cursor.getString(index++).equals("true") ? 1 : 0);
					outletVisitHistory.put("BrandAudit", cursor.getString(index++).equals("true") ? 1 : 0);
					outletVisitHistory.put("Exchange", cursor.getString(index++).equals("true") ? 1 : 0);
					outletVisitHistory.put("PackRedemption", cursor.getString(index++).equals("true") ? 1 : 0);
					outletVisitHistory.put("CapturingInfo", cursor.getString(index++).equals("true") ? 1 : 0);
					outletVisitHistory.put("Collection", cursor.getString(index++).equals("true") ? 1 : 0);
					outletVisitHistory.put("Credit", cursor.getString(index++).equals("true") ? 1 : 0);
					// The reason text is sent alongside its ID. The ID still gets the zero-to-null
					// rule on the next lines.
					outletVisitHistory.put("NOQRReason", cursor.getString(index++));
					
					int NOQRReasonID = cursor.getInt(index++);
					outletVisitHistory.put("NOQRReasonID", NOQRReasonID == 0 ? JSONObject.NULL : NOQRReasonID);
					// QRCodeUsed follows the same text-to-flag rule.
					outletVisitHistory.put("QRCodeUsed", cursor.getString(index++).equals("true") ? 1 : 0);
					outletVisitHistory.put("OutletLatitude", cursor.getString(index++));
					outletVisitHistory.put("OutletLongitude", cursor.getString(index++));
					
					int BypassReasonID = cursor.getInt(index++);
					// As for invoices, the geo-fencing reason leaves as BypassReasonID, with 0
					// sent as JSON null.
					outletVisitHistory.put("BypassReasonID", BypassReasonID == 0 ? JSONObject.NULL : BypassReasonID);
					
					outletVisitHistory.put("CheckInDeviation", cursor.getDouble(index++));
					outletVisitHistory.put("CheckOutDeviation", cursor.getDouble(index++));

					outletVisitHistories.put(outletVisitHistory);
					cursor.moveToNext();
				}
				returnObject.put("OutletVisitHistory", outletVisitHistories);// end
				// visit
				// history
				cursor.close();

				String skuCollectQuery = "SELECT OutletID, SKUID, StockTakeDate, Quantity, Reason"
						+ " FROM tblOutletWiseStockCollection";
				// Runs only when the visit history cursor was non-null, because it sits inside
				// that block.
				cursor = ctx.Select(skuCollectQuery);
				if (cursor != null) {
					cursor.moveToFirst();
					JSONArray cSSs = new JSONArray();
					while (!cursor.isAfterLast()) {
						JSONObject cSS = new JSONObject();
						int index = 0;
						cSS.put("OutletID", cursor.getInt(index++));
						cSS.put("SKUID", cursor.getString(index++));
						cSS.put("StockTakeDate", cursor.getString(index++));
						int quantity = cursor.getInt(index++);
						// A stored quantity of -1 is sent as 0. All other quantities pass through
						// unchanged.
						cSS.put("Quantity", quantity == -1 ? 0 : quantity);
						cSS.put("Reason", cursor.getInt(index++));

						cSSs.put(cSS);
						cursor.moveToNext();
					}
					returnObject.put("CustomerSKUStock", cSSs);
					cursor.close();
				}

				// Only the first eight selected columns are read. UpdatedBLVisitCount leaves under
				// the key BLDaysCount.
				String adhocCreditQuery = "SELECT CustCreditID, CreditType, CustomerID, PaidAmount, IsBlackListed, UpdatedBLVisitCount,"
										+ " NonPaymentDays, IsAlreadyBlackListed, IsDisabled"
					+ " FROM tblCreditCustomers";
				cursor = ctx.Select(adhocCreditQuery);
				if (cursor != null) {
					cursor.moveToFirst();
					JSONArray creditCustomerArray = new JSONArray();
					while (!cursor.isAfterLast()) {
						JSONObject creditCustomer = new JSONObject();
						int index = 0;
						creditCustomer.put("CustCreditID", cursor.getInt(index++));
						// The key is spelled CrditType, and the server receives exactly that
						// spelling.
						creditCustomer.put("CrditType", cursor.getInt(index++));
						creditCustomer.put("CustomerID", cursor.getInt(index++));
						creditCustomer.put("PaidAmount", cursor.getDouble(index++));
						creditCustomer.put("IsBlackListed", cursor.getInt(index++));
						creditCustomer.put("BLDaysCount", cursor.getInt(index++));
						creditCustomer.put("NonPaymentDays", cursor.getInt(index++));
						creditCustomer.put("IsAlreadyBlackListed", cursor.getInt(index++));

						creditCustomerArray.put(creditCustomer);
						cursor.moveToNext();
					}
					returnObject.put("CreditCustomers", creditCustomerArray);
					cursor.close();
				}

				// The same variable is reused for the credit invoice query.
				adhocCreditQuery = "SELECT InvoiceID, UpdatedBLDaysCount"
					+ " FROM tblCreditInvoices";
				cursor = ctx.Select(adhocCreditQuery);
				if (cursor != null) {
					cursor.moveToFirst();
					JSONArray creditCustomerArray = new JSONArray();
					while (!cursor.isAfterLast()) {
						JSONObject creditCustomer = new JSONObject();
						int index = 0;
						creditCustomer.put("InvoiceID", cursor.getInt(index++));
						creditCustomer.put("UpdatedBLDaysCount", cursor.getInt(index++));

						creditCustomerArray.put(creditCustomer);
						cursor.moveToNext();
					}
					returnObject.put("CreditInvoices", creditCustomerArray);
					cursor.close();
				}
				
				// Reads each stored image path together with its outlet.
				adhocCreditQuery = "SELECT OutletID , image_type , image_url FROM images";
				cursor = ctx.Select(adhocCreditQuery);
				if (cursor != null) {
					// Unlike the other sections, an empty images table leaves the CustomerImages
					// key out rather than writing an empty array.
					if(cursor.getCount() > 0){
						cursor.moveToFirst();
						JSONArray imageArray = new JSONArray();
						while (!cursor.isAfterLast()) {
							Image image = new Image();
							int index = 0;
							image.outletId = cursor.getInt(index++);
							image.imageType = cursor.getInt(index++);
							image.imageUrl = cursor.getString(index++);
							BitmapFactory.Options options= new BitmapFactory.Options ();
							options.inSampleSize=8;
							// The bitmap is loaded from the stored image_url through
							// Util.ImageUriPathBitmap, not through BitmapFactory.
							Bitmap bm = Util.ImageUriPathBitmap(context, image.imageUrl);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality argument 60 does not change the
							// bytes.
							bm.compress(Bitmap.CompressFormat.PNG,60, baos);
							byte[]b = baos.toByteArray();
							// Base64.DEFAULT wraps the output with line breaks, which the JSON
							// string keeps as escaped newlines.
							String img = Base64.encodeToString(b, Base64.DEFAULT);
							JSONObject imageObject = new JSONObject();
							// Only the outlet ID and the encoded data are sent; image_type is read
							// but not included.
							imageObject.put("OutletID", image.outletId);
							imageObject.put("ImageData", img);
							imageArray.put(imageObject);
							cursor.moveToNext();
						}
						returnObject.put("CustomerImages", imageArray);
					}
					cursor.close();
				}
			}

			String brandSkuCollectQuery = "SELECT OutletID, SKUID, StockTakeDate, Quantity, Reason"
					+ " FROM tblOutletWiseBrandSalesAuditCollection";
			// Same shape and -1-to-0 rule as the stock collection. It runs whether or not the
			// visit history cursor was null.
			cursor = ctx.Select(brandSkuCollectQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				JSONArray brandSalesAudits = new JSONArray();
				while (!cursor.isAfterLast()) {
					JSONObject brandSalesAudit = new JSONObject();
					int index = 0;
					brandSalesAudit.put("OutletID", cursor.getInt(index++));
					brandSalesAudit.put("SKUID", cursor.getString(index++));
					brandSalesAudit.put("StockTakeDate", cursor.getString(index++));
					int quantity = cursor.getInt(index++);
					brandSalesAudit.put("Quantity", quantity == -1 ? 0 : quantity);
					brandSalesAudit.put("Reason", cursor.getInt(index++));

					brandSalesAudits.put(brandSalesAudit);
					cursor.moveToNext();
				}
				returnObject.put("BrandSalesAudit", brandSalesAudits);
				cursor.close();
			}

			
			// Holds the stored monthly totals per route. If any rows exist, each one is merged
			// with today's figures; otherwise the else branch builds entries from the section's
			// routes.
			String summaryDataQuery = "SELECT RouteID, VolumeAchievement, VolumeRemaining, TotalScheduleCall, TotalSuccessfulCall,"
				+ " TotalSKUSold FROM tblMonthlySummaryData";
			cursor = ctx.Select(summaryDataQuery);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				JSONArray summaryArray = new JSONArray();
				while (!cursor.isAfterLast()) {
					int RouteID = cursor.getInt(0);
					// Today's target and actuals for the route come from the helper queries. The
					// sold stock, outlet count, order count and SKU count feed the sums below.
					DailySummaryDashboard dailySummaryDashboard = DatabaseQueryUtil.getDailySummaryDashboardData(context, RouteID);
					int volumnAchievementToday = DatabaseStockQuery.getRouteWiseSoldStock(context, RouteID);
					int totalScheduleCallToday = DatabaseQueryUtil.getCountOfOutletFromTblOutlet(context, RouteID, 2);
					int totalSuccessfulCallToday = DatabaseQueryUtil.getRouteWiseCountOfOrdersFromTblOrderItem(context, user.visitDate, RouteID);
					int totalSKUSoldToday = DatabaseQueryUtil.getRouteWiseCountOfOrderedSKUFromTblOrderItem(context, RouteID);

					double volumeAchievementPercentageToday = 0.0;
					// Today's percentage is sold times 100 over the target, and stays 0 when the
					// target is 0 or below or nothing was sold. Example: 150 sold against a target
					// of 600 gives 25.0.
					if (!(dailySummaryDashboard.VolumeTarget <= 0) && volumnAchievementToday != 0)
						volumeAchievementPercentageToday = (volumnAchievementToday * 100.0) / dailySummaryDashboard.VolumeTarget;

					// This branch reads monthlySummaryData without a null check. The helper must
					// therefore return a non-null dashboard with data whenever monthly rows exist.
					MonthlySummaryDashboard monthlySummaryDashboard = DatabaseQueryUtil.getRouteWiseMonthlySummaryDashboardData(context, RouteID);
					// A route is emitted only when the monthly dashboard data returned is for the
					// same route.
					if(monthlySummaryDashboard.monthlySummaryData.RouteID == RouteID){
						double volumeAchievementPercentageLastDay = 0.0;
						
						if(monthlySummaryDashboard.monthlySummaryData.VolumeAchievement != 0 && monthlySummaryDashboard.monthlySummaryData.VolumeTarget != 0){
							// Example: a stored achievement of 300 against a target of 1000 gives
							// 30.0. Adding today's 25.0 then makes 55.0 before rounding.
							volumeAchievementPercentageLastDay = (monthlySummaryDashboard.monthlySummaryData.VolumeAchievement * 100.0) / monthlySummaryDashboard.monthlySummaryData.VolumeTarget;
						}
						
						monthlySummaryDashboard.monthlySummaryData.VolumeAchievement += volumnAchievementToday;
						// The "##.##" pattern with US symbols rounds to at most two decimals with
						// a '.' separator, so parseDouble accepts it in any device locale. For
						// example, 55.5555 becomes 55.56, and integer digits are not cut, so
						// 123.456 becomes 123.46.
						monthlySummaryDashboard.monthlySummaryData.VolumeAchievementPercentage = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format((volumeAchievementPercentageLastDay + volumeAchievementPercentageToday))); 
						// Remaining volume drops by today's sales and is floored at 0. Example:
						// 200 remaining and 250 sold today gives 0.
						monthlySummaryDashboard.monthlySummaryData.VolumeRemaining -= volumnAchievementToday;
						if(monthlySummaryDashboard.monthlySummaryData.VolumeRemaining < 0.0)
							monthlySummaryDashboard.monthlySummaryData.VolumeRemaining = 0.0f;
						
						// The call and SKU counts are simple sums of the stored monthly value and
						// today's value.
						monthlySummaryDashboard.monthlySummaryData.TotalScheduleCall += totalScheduleCallToday;
						monthlySummaryDashboard.monthlySummaryData.TotalSuccessfulCall += totalSuccessfulCallToday;
						monthlySummaryDashboard.monthlySummaryData.TotalSKUSold += totalSKUSoldToday;

						JSONObject summaryData = new JSONObject();
						summaryData.put("RouteID", RouteID);
						summaryData.put("VolumeAchievement", monthlySummaryDashboard.monthlySummaryData.VolumeAchievement);
						summaryData.put("VolumeAchievementToday", volumnAchievementToday);
						summaryData.put("VolumeAchievementPercentage", monthlySummaryDashboard.monthlySummaryData.VolumeAchievementPercentage);
						summaryData.put("VolumeRemaining", monthlySummaryDashboard.monthlySummaryData.VolumeRemaining);
						summaryData.put("TotalScheduleCall", monthlySummaryDashboard.monthlySummaryData.TotalScheduleCall);
						summaryData.put("TotalSuccessfulCall", monthlySummaryDashboard.monthlySummaryData.TotalSuccessfulCall);
						summaryData.put("TotalSKUSold", monthlySummaryDashboard.monthlySummaryData.TotalSKUSold);

						summaryArray.put(summaryData);
					}
					cursor.moveToNext();
				}
				returnObject.put("MonthlySummaryData", summaryArray);
				cursor.close();
			}else{
				if(cursor != null)
					cursor.close();
				JSONArray summaryArray = new JSONArray();

				Section section = DatabaseQueryUtil.getSection(context);

				for (int i = 0; i < section.list.size(); i++) {
					int RouteID = section.list.get(i).routeId;
					
					int volumnAchievementToday = DatabaseStockQuery.getRouteWiseSoldStock(context, RouteID);
					int totalScheduleCallToday = DatabaseQueryUtil.getCountOfOutletFromTblOutlet(context, RouteID, 2);
					int totalSuccessfulCallToday = DatabaseQueryUtil.getRouteWiseCountOfOrdersFromTblOrderItem(context, user.visitDate, RouteID);
					int totalSKUSoldToday = DatabaseQueryUtil.getRouteWiseCountOfOrderedSKUFromTblOrderItem(context, RouteID);

					// Never changed in this branch, so every entry here has
					// VolumeAchievementPercentage 0.0.
					double volumeAchievementPercentageToday = 0.0f;

					MonthlySummaryDashboard monthlySummaryDashboard = DatabaseQueryUtil.getRouteWiseMonthlySummaryDashboardData(context, RouteID);
					// A null dashboard is replaced by an empty one, so the additions below start
					// from the default field values.
					if(monthlySummaryDashboard == null){
						monthlySummaryDashboard = new MonthlySummaryDashboard();
						monthlySummaryDashboard.monthlySummaryData = new MonthlySummaryData();
					}
					
					monthlySummaryDashboard.monthlySummaryData.VolumeAchievement += volumnAchievementToday;
					monthlySummaryDashboard.monthlySummaryData.VolumeAchievementPercentage = Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(volumeAchievementPercentageToday)); 
					// Remaining volume is always sent as 0 in this branch.
					monthlySummaryDashboard.monthlySummaryData.VolumeRemaining = 0.0f;
					monthlySummaryDashboard.monthlySummaryData.TotalScheduleCall += totalScheduleCallToday;
					monthlySummaryDashboard.monthlySummaryData.TotalSuccessfulCall += totalSuccessfulCallToday;
					monthlySummaryDashboard.monthlySummaryData.TotalSKUSold += totalSKUSoldToday;

					JSONObject summaryData = new JSONObject();
					summaryData.put("RouteID", RouteID);
					summaryData.put("VolumeAchievement", monthlySummaryDashboard.monthlySummaryData.VolumeAchievement);
					summaryData.put("VolumeAchievementToday", volumnAchievementToday);
					summaryData.put("VolumeAchievementPercentage", monthlySummaryDashboard.monthlySummaryData.VolumeAchievementPercentage);
					summaryData.put("VolumeRemaining", monthlySummaryDashboard.monthlySummaryData.VolumeRemaining);
					summaryData.put("TotalScheduleCall", monthlySummaryDashboard.monthlySummaryData.TotalScheduleCall);
					summaryData.put("TotalSuccessfulCall", monthlySummaryDashboard.monthlySummaryData.TotalSuccessfulCall);
					summaryData.put("TotalSKUSold", monthlySummaryDashboard.monthlySummaryData.TotalSKUSold);

					summaryArray.put(summaryData);
				}
				returnObject.put("MonthlySummaryData", summaryArray);
			}
			
			String BSRDataQuery = "SELECT RouteID, BrandID, Name, TotalScheduleCall, NumberOfMemo"
				+ " FROM tblBSRMonthly";
			// Monthly brand productivity rows leave under the key BPRMonthly.
			cursor = ctx.Select(BSRDataQuery);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				JSONArray BSRmonthly = new JSONArray();
				while (!cursor.isAfterLast()) {
					int RouteID = cursor.getInt(0);

					BSR brandSalesProductivityPrevious = new BSR(); 
					brandSalesProductivityPrevious.RouteID = cursor.getInt(0);
					brandSalesProductivityPrevious.BrandID = cursor.getInt(1);
					brandSalesProductivityPrevious.Name = cursor.getString(2);
					brandSalesProductivityPrevious.TotalScheduleCall = cursor.getInt(3);
					brandSalesProductivityPrevious.NumberOfMemo = cursor.getInt(4);
					
					// The route's outlet count and today's brand-wise figures are looked up per
					// row, using the brand ID from column 1.
					int numberOfTotalOutlet = DatabaseQueryUtil.getOutletCount(context, RouteID);
					BrandSalesProductivity brandSalesProductivityNew = DatabaseOrderQuery.getRouteAndBrandWiseBSRItem(context, RouteID, cursor.getInt(1));

					JSONObject BSRData = new JSONObject();
					BSRData.put("RouteID", RouteID);
					BSRData.put("BrandID", brandSalesProductivityPrevious.BrandID);
					BSRData.put("Name", brandSalesProductivityPrevious.Name);
					// The outlet count is added to the scheduled calls only when the brand is
					// available in the challan. Example: 40 previous calls and 25 outlets give 65
					// if available, otherwise 40.
					if(brandSalesProductivityNew.isAvailableInChallan > 0)
						BSRData.put("TotalScheduleCall", brandSalesProductivityPrevious.TotalScheduleCall + numberOfTotalOutlet);
					else 
						BSRData.put("TotalScheduleCall", brandSalesProductivityPrevious.TotalScheduleCall);
					// Memo count is the stored count plus today's outlet count for the brand. For
					// example, 12 plus 3 gives 15.
					BSRData.put("NumberOfMemo", brandSalesProductivityPrevious.NumberOfMemo + brandSalesProductivityNew.outletCount);

					BSRmonthly.put(BSRData);
					cursor.moveToNext();
				}
				returnObject.put("BPRMonthly", BSRmonthly);
				cursor.close();
			}else{
				if(cursor != null)
					cursor.close();
				// The fallback emits one entry for each route and each brand that has stock, using
				// only today's figures. For example, 2 routes and 3 brands give 6 entries.
				JSONArray BSRmonthly = new JSONArray();
				ArrayList<Brand> brandList = DatabaseStockQuery.getBrandListHasStock(context);
				Section section = DatabaseQueryUtil.getSection(context);
				for (int i = 0; i < section.list.size(); i++) {
					int RouteID = section.list.get(i).routeId;
					int numberOfTotalOutlet = DatabaseQueryUtil.getOutletCount(context, RouteID);
					
					for(Brand brand : brandList){
						BrandSalesProductivity brandSalesProductivityNew = DatabaseOrderQuery.getRouteAndBrandWiseBSRItem(context, RouteID, brand.brandId);
						JSONObject BSRData = new JSONObject();
						BSRData.put("RouteID", RouteID);
						BSRData.put("BrandID", brandSalesProductivityNew.brandId);
						BSRData.put("Name", brandSalesProductivityNew.name);
						BSRData.put("TotalScheduleCall", numberOfTotalOutlet);
						BSRData.put("NumberOfMemo", brandSalesProductivityNew.outletCount);
						BSRmonthly.put(BSRData);
					}
				}
				returnObject.put("BPRMonthly", BSRmonthly);
			}

			//----- TLP module
			
			String TLPEnrollmentDataQuery = "SELECT OutletID, RouteID, TLPID, TLPName, SlabID, SlabName, IsTLPEnrolled, Reason FROM tblOutletWiseTLPEnrollment";
			// Enrollment rows are read by position. IsTLPEnrolled is sent as IsEnrolled.
			cursor = ctx.Select(TLPEnrollmentDataQuery);
			if(cursor != null){
				cursor.moveToFirst();
				JSONArray tlpEnrollmentCollections = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject tlpEnrolements = new JSONObject();
					int index = 0;

					tlpEnrolements.put("OutletID", cursor.getInt(index++));
					tlpEnrolements.put("RouteID", cursor.getInt(index++));
					tlpEnrolements.put("TLPID", cursor.getInt(index++));
					tlpEnrolements.put("TLPName", cursor.getString(index++));
					tlpEnrolements.put("SlabID", cursor.getInt(index++));
					tlpEnrolements.put("SlabName", cursor.getString(index++));
					tlpEnrolements.put("IsEnrolled", cursor.getInt(index++));
					tlpEnrolements.put("Reason", cursor.getInt(index++));

					tlpEnrollmentCollections.put(tlpEnrolements);
					cursor.moveToNext();
				}
				returnObject.put("OutletWiseTLPEnrollment", tlpEnrollmentCollections);// end tlp enrollment
				cursor.close();
			}
			
			// Payout pieces and value are both read as doubles.
			String TLPPayoutAttachedDataQuery = "SELECT TLPID, SlabID, OutletID, AdjustedWithOrderID, GiftID, GiftItemID, Pcs, Value FROM tblTLPPayout";
			cursor = ctx.Select(TLPPayoutAttachedDataQuery);
			if(cursor != null){
				cursor.moveToFirst();
				JSONArray attachedTLPPayoutItems = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject tlpPayoutItems = new JSONObject();
					int index = 0;

					tlpPayoutItems.put("TLPID", cursor.getInt(index++));
					tlpPayoutItems.put("SlabID", cursor.getInt(index++));
					tlpPayoutItems.put("OutletID", cursor.getInt(index++));
					tlpPayoutItems.put("AdjustedWithOrderID", cursor.getInt(index++));
					tlpPayoutItems.put("GiftID", cursor.getInt(index++));
					tlpPayoutItems.put("GiftItemID", cursor.getInt(index++));
					tlpPayoutItems.put("Pcs", cursor.getDouble(index++));
					tlpPayoutItems.put("Value", cursor.getDouble(index++));

					attachedTLPPayoutItems.put(tlpPayoutItems);
					cursor.moveToNext();
				}
				returnObject.put("TLPPayoutAttached", attachedTLPPayoutItems);// end tlp payout attached
				cursor.close();
			}
			
			String TLPPayoutFreeProductDataQuery = "SELECT TLPID, SlabID, OutletID, SkuID, Qty, AdjustedWithOrderID, GiftID FROM tblTLPPayoutFreeProduct";
			// SkuID is sent under the key SKUID; all seven columns are read as ints.
			cursor = ctx.Select(TLPPayoutFreeProductDataQuery);
			if(cursor != null){
				cursor.moveToFirst();
				JSONArray TLPPayoutFreeProductItems = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject tlpPayoutItems = new JSONObject();
					int index = 0;

					tlpPayoutItems.put("TLPID", cursor.getInt(index++));
					tlpPayoutItems.put("SlabID", cursor.getInt(index++));
					tlpPayoutItems.put("OutletID", cursor.getInt(index++));
					tlpPayoutItems.put("SKUID", cursor.getInt(index++));
					tlpPayoutItems.put("Qty", cursor.getInt(index++));
					tlpPayoutItems.put("AdjustedWithOrderID", cursor.getInt(index++));
					tlpPayoutItems.put("GiftID", cursor.getInt(index++));

					TLPPayoutFreeProductItems.put(tlpPayoutItems);
					cursor.moveToNext();
				}
				returnObject.put("TLPPayoutFreeProduct", TLPPayoutFreeProductItems);// end tlp payout free product
				cursor.close();
			}
			
			
			
			String TPBudgetDataQuery = "SELECT TPID, TPName, RouteID, BudgetType, BudgetName, Budget, Usage, Remaining FROM tblTPBudget";
			// Budget, Usage and Remaining are sent as stored, with no recomputation.
			cursor = ctx.Select(TPBudgetDataQuery);
			if(cursor != null){
				cursor.moveToFirst();
				JSONArray tpBudgetCollections = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject tpBudget = new JSONObject();
					int index = 0;

					tpBudget.put("TPID", cursor.getInt(index++));
					tpBudget.put("TPName", cursor.getString(index++));
					tpBudget.put("RouteID", cursor.getInt(index++));
					tpBudget.put("BudgetType", cursor.getInt(index++));
					tpBudget.put("BudgetName", cursor.getString(index++));
					tpBudget.put("Budget", cursor.getDouble(index++));
					tpBudget.put("Usage", cursor.getDouble(index++));
					tpBudget.put("Remaining", cursor.getDouble(index++));

					tpBudgetCollections.put(tpBudget);
					cursor.moveToNext();
				}
				returnObject.put("TPBudget", tpBudgetCollections);// end tp budget
				cursor.close();
			}
			
			String DynamicConfigDataQuery = "SELECT OutletID, ProgramType, MaxLimit, Achieved, ResponseTaken FROM tblOutletWiseDynamicConfig";
			// MaxLimit is passed through unchanged, while the last two columns are folded into one
			// value below.
			cursor = ctx.Select(DynamicConfigDataQuery);
			if(cursor != null){
				cursor.moveToFirst();
				JSONArray outletWiseDynamicConfigArray = new JSONArray();

				while (!cursor.isAfterLast()) {
					JSONObject dynamicConfig = new JSONObject();
					int index = 0;

					dynamicConfig.put("OutletID", cursor.getInt(index++));
					dynamicConfig.put("ProgramType", cursor.getInt(index++));
					dynamicConfig.put("MaxLimit", cursor.getInt(index++));
					// Achieved is sent as Achieved + ResponseTaken
					dynamicConfig.put("Achieved", cursor.getInt(index++) + cursor.getInt(index++));
					outletWiseDynamicConfigArray.put(dynamicConfig);
					cursor.moveToNext();
				}
				returnObject.put("OutletWiseDynamicConfig", outletWiseDynamicConfigArray);
				cursor.close();
			}
			
			
			String netProductivityAchievemntSummaryDataQuery = "SELECT TPID, OutletID, ProductID, ProductLevel, SellInTarget, StockTarget, EmptyPackTarget, Status"
					+ " FROM tblPackRedemptionSummary";
			// Each summary row may be downgraded by today's stock before it is sent.
			cursor = ctx.Select(netProductivityAchievemntSummaryDataQuery);
			if(cursor != null){
				cursor.moveToFirst();
				JSONArray packRedemptionSummaryArray = new JSONArray();
				
				// Collects the TP and outlet pairs that failed today's stock check, for the second
				// pass after the loop.
				List<PackRedemptionSummary> outletsForRestrictedCaps = new ArrayList<PackRedemptionSummary>();

				while (!cursor.isAfterLast()) {
					// The variable named RouteID holds column 0, which is the TPID, and that value
					// is sent as PRID.
					int RouteID = cursor.getInt(0);
					
					PackRedemptionSummary packRedemptionSummary = new PackRedemptionSummary();
					packRedemptionSummary.TpID = cursor.getInt(0);
					packRedemptionSummary.OutletID = cursor.getInt(1);
					packRedemptionSummary.ProductID = cursor.getInt(2);
					packRedemptionSummary.ProductLevel = cursor.getInt(3);
					packRedemptionSummary.SellInTarget = cursor.getInt(4);
					packRedemptionSummary.StockTarget = cursor.getInt(5);
					packRedemptionSummary.EmptyPackTarget = cursor.getInt(6);
					packRedemptionSummary.Status = cursor.getInt(7);
					
					// Today's stock collected for the row's outlet, at the row's product ID and
					// product level.
					int stockQuantityToday = DatabaseQueryUtil.getStockCollectionAchievementToday(context, 
							packRedemptionSummary.OutletID, 
							packRedemptionSummary.ProductLevel, 
							packRedemptionSummary.ProductID);
					
					boolean IsCumulative = DatabaseQueryUtil.IsTPCumulative(context, packRedemptionSummary.TpID);
					boolean IsOutletClosed = DatabaseQueryUtil.IsOutletClosed(context, packRedemptionSummary.OutletID);

					// Only cumulative TPs at outlets that are not closed are checked. Example: a
					// StockTarget of 10 with 7 collected today sets the row to StatusDisqualify
					// and records the TP and outlet pair.
					if(IsCumulative && (IsOutletClosed == false)){
						if(stockQuantityToday < packRedemptionSummary.StockTarget){
							packRedemptionSummary.Status = PackRedemptionSummary.StatusDisqualify;
							
							// Only TpID and OutletID are filled, because the second pass matches
							// on those two alone.
							PackRedemptionSummary newRestrictedCapItem = new PackRedemptionSummary();
							
							newRestrictedCapItem.TpID = packRedemptionSummary.TpID;
							newRestrictedCapItem.OutletID = packRedemptionSummary.OutletID;
							
							outletsForRestrictedCaps.add(newRestrictedCapItem);
						}
					}
					
					JSONObject netProductivityData = new JSONObject();
					netProductivityData.put("PRID", RouteID);
					netProductivityData.put("CustomerID", packRedemptionSummary.OutletID);
					netProductivityData.put("ProductID", packRedemptionSummary.ProductID);
					netProductivityData.put("ProductLevel", packRedemptionSummary.ProductLevel);
					netProductivityData.put("SellInTarget", packRedemptionSummary.SellInTarget);
					netProductivityData.put("StockTarget", packRedemptionSummary.StockTarget);
					netProductivityData.put("EmptyPackTarget", packRedemptionSummary.EmptyPackTarget);
					netProductivityData.put("Status", packRedemptionSummary.Status);

					packRedemptionSummaryArray.put(netProductivityData);
					cursor.moveToNext();
				}
				
				// Runs in its own try, so a failure here is logged and the summary array is still
				// sent. Any row whose PRID and CustomerID match a recorded pair gets Status 2.
				// This includes other product rows of that TP and outlet that met their own stock
				// target.
				try {
					for(int i = 0; i < outletsForRestrictedCaps.size(); i++){
						for(int j = 0; j < packRedemptionSummaryArray.length(); j++){
							JSONObject dataObject = packRedemptionSummaryArray.getJSONObject(j);
							
							if((dataObject.getInt("PRID") == outletsForRestrictedCaps.get(i).TpID) && (dataObject.getInt("CustomerID") == outletsForRestrictedCaps.get(i).OutletID)){
								dataObject.put("Status", 2);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Written after the second pass, so the downgraded statuses are included.
				returnObject.put("PackRedemptionSummary", packRedemptionSummaryArray);//end PRSummaryDataArray
				cursor.close();
			}
			
			String cumulativePackRedemptionSummaryDataQuery = "SELECT PRID, OutletID, Achievement, EmpPackAchived, ProductID, ProductLevel FROM tblPRCumulativeOutlet";
			// Each cumulative row is either reset or topped up with today's activity before it is
			// sent.
			cursor = ctx.Select(cumulativePackRedemptionSummaryDataQuery);
			if(cursor != null){
				cursor.moveToFirst();
				JSONArray PRCumulativeOutletArray = new JSONArray();

				while (!cursor.isAfterLast()) {
					RestrictedTP restricedTP = new RestrictedTP();
					
					restricedTP.TPID = cursor.getInt(0);
					restricedTP.OutletID = cursor.getInt(1);
					restricedTP.Achieved = cursor.getInt(2);
					restricedTP.EmpPackAchived =cursor.getInt(3);
					restricedTP.productId = cursor.getInt(4);
					restricedTP.productLevel = cursor.getInt(5);
					
					boolean IsPRCompleted = DatabaseQueryUtil.IsPrGiven(context, restricedTP.OutletID, restricedTP.TPID);
					
					// If the pack redemption has already been given for this outlet and TP, both
					// achievements are sent as 0. Otherwise today's sales and empty-pack
					// collection are added; for example, a stored 12 plus 3 sold today gives 15.
					if(IsPRCompleted){
						restricedTP.Achieved = 0;
						restricedTP.EmpPackAchived = 0; 
					} else {
						int TodaySell = DatabaseQueryUtil.getSellSKUToday(context, restricedTP.OutletID, restricedTP.TPID, restricedTP.productId, restricedTP.productLevel);
						int TodayEmpPackCollection = DatabaseQueryUtil.getEmptyPackCollectionToday(context, restricedTP.OutletID, restricedTP.TPID, restricedTP.productId, restricedTP.productLevel);
						
						restricedTP.Achieved += TodaySell;
						restricedTP.EmpPackAchived += TodayEmpPackCollection;
					}
					
					JSONObject PRCumulativeOutletData = new JSONObject();
					PRCumulativeOutletData.put("PRID", restricedTP.TPID);
					PRCumulativeOutletData.put("CustomerID", restricedTP.OutletID);
					PRCumulativeOutletData.put("Achievement", restricedTP.Achieved);
					PRCumulativeOutletData.put("EmpPackAchived", restricedTP.EmpPackAchived);
					// The key ProductId is written with this casing, unlike ProductID in the
					// summary section.
					PRCumulativeOutletData.put("ProductId", restricedTP.productId);
					PRCumulativeOutletData.put("ProductLevel", restricedTP.productLevel);

					PRCumulativeOutletArray.put(PRCumulativeOutletData);
					cursor.moveToNext();
				}
				returnObject.put("PRCumulativeOutlet", PRCumulativeOutletArray);//end PRCumulativeOutletArray
				cursor.close();
			}

		} catch (JSONException e) {
			// Only JSONException is caught here. Exceptions from cursors, the helper queries or
			// image loading propagate to the caller.
			e.printStackTrace();
		}
		// JSONObject.toString produces compact text with no indentation.
		return returnObject.toString();
	}

	/**
	 * Builds the survey upload: the challan plus every stored survey answer. Unlike getUploadData,
	 * every exception is caught and logged, so it always returns whatever was built so far.
	 */
	public static String getSurveyData(Context context, User user) {
		JSONObject returnObject = new JSONObject();
		
		JSONObject challanObj = new JSONObject();
		// Kept in its own try, so a failure here still lets the answers be read.
		try {
			challanObj.put("ChallanID", user.chalanId);
			returnObject.put("Challan", challanObj);
		} catch (Exception e) {
			Log.e("TAG", "getSurveyData: " + e.getLocalizedMessage());
		}
		
		ConnectionContext ctx = ConnectionContext.getInstance(context);
		
		String surveyDataQuery = "SELECT SurveySetID, OutletID, QuestionBankID, Type, QuestionOptionID, Answer, SurveyDate FROM tblOutletWiseSurveyAnswers";
		
		try {
			// An exception during the loop skips adding the answers array, because it is added
			// only after the loop finishes.
			Cursor cursor = ctx.Select(surveyDataQuery);
			
			// Same empty-cursor behaviour as in getUploadData: an empty table still writes an
			// empty array.
			if (cursor != null) {
				cursor.moveToFirst();
				
				JSONArray outletWiseSurveyAnswersArray = new JSONArray();
				
				while (!cursor.isAfterLast()) {
					OutletWiseSurveyAnswer outletAnswer = new OutletWiseSurveyAnswer();
					outletAnswer.SurveySetID = cursor.getInt(0);
					outletAnswer.OutletID = cursor.getInt(1);
					outletAnswer.QuestionBankID = cursor.getInt(2);
					outletAnswer.Type = cursor.getInt(3);
					outletAnswer.QuestionOptionID = cursor.getInt(4);
					outletAnswer.Answer = cursor.getString(5);
					outletAnswer.SurveyDate = cursor.getString(6);
					
					JSONObject outletObject = new JSONObject();
					outletObject.put("SurveySetID", outletAnswer.SurveySetID);
					// OutletID leaves under the key CustomerID.
					outletObject.put("CustomerID", outletAnswer.OutletID);
					outletObject.put("QuestionBankID", outletAnswer.QuestionBankID);
					outletObject.put("Type", outletAnswer.Type);
					// A stored option ID of -1 is sent as 0.
					outletObject.put("QuestionOptionID", outletAnswer.QuestionOptionID == -1 ? 0 : outletAnswer.QuestionOptionID);
					
					if(outletAnswer.Type == SurveyQuestion.Signature){
						// signature answers hold an image path; send the image as Base64
						try {
							BitmapFactory.Options options= new BitmapFactory.Options();
							options.inSampleSize=8;
							// inSampleSize 8 is passed to decodeFile, so the image is decoded at
							// one eighth of its width and height. For example, 800×480 becomes
							// 100×60. decodeFile returns null for an unreadable file.
							Bitmap bm = BitmapFactory.decodeFile(outletAnswer.Answer, options);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bm.compress(Bitmap.CompressFormat.PNG, 60, baos);
							byte[] b = baos.toByteArray();
							// As in the image section above, Base64.DEFAULT adds line breaks to
							// the encoded text.
							String image = Base64.encodeToString(b, Base64.DEFAULT);
							outletObject.put("Answer",image);
							
						} catch (Exception e) {
							// Any failure while loading or encoding, including a null bitmap,
							// sends an empty Answer and keeps the row.
							outletObject.put("Answer", "");
						}
						
					} else {
						// All other answer types send the stored text unchanged.
						outletObject.put("Answer", outletAnswer.Answer);  
					}
					
					outletObject.put("SurveyDate", outletAnswer.SurveyDate);
					
					outletWiseSurveyAnswersArray.put(outletObject);

					cursor.moveToNext();
				}
				
				// Added only after every row has been converted.
				returnObject.put("OutletWiseSurveyAnswers", outletWiseSurveyAnswersArray);
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("TAG", "getSurveyData: " + e.getLocalizedMessage());
		}
		
		return returnObject.toString();
	}
	
}
