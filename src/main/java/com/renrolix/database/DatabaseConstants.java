/*
 * Defines the names of the SQLite tables, their column names and the SQL strings that create or
 * widen some of those tables, all as static members of one holder class. Top-level constants give
 * table names, shared column keys and a few integer codes. Nested static classes group the column
 * names of one table each. The CREATE TABLE and ALTER TABLE strings are concatenated from those
 * same constants, so the schema text and the code that reads or writes columns use one spelling.
 * Two non-final static ints, DATABASE_IMPORT_SUCCESS_FLAG and MARKET_RETURN_ID, are the only
 * mutable state; every caller in the process sees the same value.
 */
package com.renrolix.database;

/**
 * The class has no instance fields or methods, so it only serves as a namespace, reached as
 * DatabaseConstants.KEY_OUTLET_ID or DatabaseConstants.tblOrder.ORDER_NO. Each String here is a
 * compile-time constant built from literals, so the SQL strings further down are constant
 * expressions. That is why they may use nested classes such as tblDSRBasic that are declared later
 * in the class.
 */
public class DatabaseConstants {

	/**
	 * Name of a preferences file, kept apart from the database file names below. Changing the text
	 * makes every reader look in a different file, and that file starts without the values stored
	 * under the old name.
	 */
	public static final String SHARED_PREF_FILE = "Nestle";
	public static final int DATABASE_VERSION = 10;
	/**
	 * Not final, so any code can assign it and all callers share one value. It starts at 0 each
	 * time the class is loaded in a new process, so a value set earlier does not survive a process
	 * restart unless it is stored elsewhere.
	 */
	public static int DATABASE_IMPORT_SUCCESS_FLAG = 0;

	/*
	 * IMPORTANT TO GET THIS DATABASE TO /data/data/[package
	 * name]/databases/[db name] THAT'S WHERE ANDROID REFERS DATABASE EXTERNAL
	 * PATH
	 */
	public static final String DATABASE_LOCAL_PATH = "/data/data/com.renrolix.applicationNew/databases";
	/**
	 * DATABASE_NAME_FOR_BACKUP is this same base name without the four-character ".sql" suffix. If
	 * the base name changes, change it in both constants so the two stay paired.
	 */
	public static final String DATABASE_NAME = "renrolix.sql";
	public static final String DATABASE_NAME_FOR_BACKUP = "renrolix";

	/**
	 * TABLES NAME
	 **/
	public static final String TABLE_IMAGES = "images";
	/**
	 * The table built by CREATE_PACK_REDEMPTION has a composite primary key of orderNo, OutletID,
	 * TPID and slabID, so it holds at most one row per combination of the four. For example, a
	 * second insert for order 7, outlet 12, TPID 3 and slab 1 violates the key. skuId, packQty,
	 * discount, freeSKUID, freeQty and giftItem have no NOT NULL and may be left null.
	 */
	public static final String TABLE_TP_PACK_REDEMPTION = "tblPackRedemption";
	/**
	 * Created by CREATE_TP_SLAB and later widened by DATABASE_ALTER_tblTPSlab_SELLINTARGET and
	 * DATABASE_ALTER_tblTPSlab_STOCKTAKETARGET. Its slabID is INTEGER PRIMARY KEY AUTOINCREMENT,
	 * so SQLite assigns the id when an insert omits it. With AUTOINCREMENT, SQLite does not hand
	 * out the id of a deleted row again.
	 */
	public static final String TABLE_TP_SLAB = "tblTPSlab";
	/**
	 * CREATE_TP_SKU gives this table three plain INTEGER columns, TPID, skuId and ratio, and
	 * declares no key. A lookup by TPID and skuId can therefore return more than one row, each
	 * with its own ratio.
	 */
	public static final String TABLE_TP_SKU = "tblTP_SKU";
	/**
	 * CREATE_TP_CHANNELS stores only TPID and ChannelID pairs with no key. One TPID can link to
	 * many channels, and the same pair can be stored twice.
	 */
	public static final String TABLE_TP_CHANNEL = "tblTPChannels";
	public static final String TABLE_TRADE_PROMOTION = "tblTradePromotion";
	public static final String TABLE_NO_STOCK_TAKE_REASON = "tblNoStockTakeReason";

	/**
	 * CREATE_TABLE_STOCK makes stockId an INTEGER PRIMARY KEY, which in SQLite is an alias for the
	 * rowid, so an insert without stockId gets the next free id. The flag column is declared
	 * smallint; that type name contains "INT", so SQLite gives it integer affinity.
	 */
	public static final String TABLE_STOCK = "tblStock";
	public static final String TABLE_STOCK_TAKE_SKUS = "tblStockTakeSkus";

	// GEO FENCING TABLES
	public static final String Table_GEO_FENCING_CONFIG = "tblGeoFencingConfig";
	public static final String TABLE_NO_GEO_FENCING_REASON = "tblNoGeoFencingReasons";
	public static final String TABLE_NO_QRCode_REASON = "tblNoQRCodeReason";

	public static final String TABLE_EmployeeBilling = "tblEmployeeBilling";

	public static final String TABLE_BONUS_ITEMS_OPTION = "tblBonusItemsOption";

	// TLP PAYOUT
	public static final String Table_TLP_Payout = "tblTLPPayout";
	public static final String Table_TLP_PAYOUT_FREE_PRODUCT = "tblTLPPayoutFreeProduct";
	public static final String Table_TP_BONUS_FREE_PRODUCT = "tblTPBonusFreeProduct";

	public static final String TABLE_SECTION = "tblSection";
	/**
	 * The text matches the nested class tblDSRBasic, where this table's column names live.
	 * DATABASE_ALTER_tblDSRTable adds tblDSRBasic.TARGET_VALUE to it as a REAL column.
	 */
	public static final String TABLE_SR_BASIC = "tblDSRBasic";

	public static final String surveyName = "SURVEY_NAME";
	/**
	 * One of the two table names here without the "tbl" prefix; the other is TABLE_IMAGES.
	 * CREATE_TABLE_NEW_OUTLET declares Description as Text(400), Owner as Text(100) and Address
	 * and Phone as Text(200). SQLite gives these text affinity and does not enforce the length, so
	 * a 500-character description is stored whole.
	 */
	public static final String TABLE_NEW_OUTLET = "new_outlet";
	public static final String TABLE_VISIT_HISTORY = "tblVisitHistory";

	// SURVEY INFORMATION
	public static final String TABLE_SURVEY_TAKEN_OUTLETS = "tblSurveyTakenOutlets";
	public static final String TABLE_OUTLET_WISE_SURVEY_ANSWERS = "tblOutletWiseSurveyAnswers";
	public static final String TABLE_SURVEY_NAME = "tblSurveyName";
	public static final String TABLE_SURVEY_QUESTION = "tblSurveyQuestion";
	public static final String TABLE_SURVEY_ANSWER = "tblSurveyAnswer";

	/*** Outlet Extended Properties **/
	public static final String TABLE_OUTLET_EXTENDED_PROPERTIES = "tblOutletExtendedProperties";
	/**
	 * The table text is tblOutletExtendedPropertyType, which matches the nested class
	 * tblOutletExtendedPropertyType rather than this constant's name, so that class holds the
	 * column names to use with it.
	 */
	public static final String TABLE_OUTLET_EXTENDED_INFORMATION = "tblOutletExtendedPropertyType";

	public static final String TABLE_MR_SKUS = "tblMRSkus"; // MARKET RETURN
	public static final String TABLE_MR_CONFIG = "tblMRConfig"; // MARKET RETURN SETUP
	public static final String TABLE_MARKET_REASON = "tblMarketReason";
	public static final String TABLE_MARKET_RETURN = "tblMarketReturn";
	public static final String TABLE_MARKET_RETURN_LIMIT = "tblMarketReturnLimit";
	public static final String TABLE_BRAND_SALES_AUDIT_SKUS = "tblBrandSalesAuditSkus"; // Brand Sales Audit

	public static final String TABLE_SKU = "tblSKU";
	public static final String TABLE_SKUImage = "tblSKUImage";
	public static final String TABLE_KPI_ITEM = "tblKPIItem";
	public static final String TABLE_OUTLET = "tblOutlet";
	public static final String TABLE_OUTLET_EDIT = "tblOutletEdit";

	public static final String TABLE_OUTLET_WISE_BRAND_SALES_AUDIT_COLLECTION = "tblOutletWiseBrandSalesAuditCollection";
	public static final String TABLE_OUTLET_WISE_STOCK_COLLECTION = "tblOutletWiseStockCollection";
	public static final String TABLE_OUTLET_WISE_ROQ = "tblOutletWiseROQ";

	public static final String TABLE_ORDER = "tblOrder";
	public static final String TABLE_ORDER_ITEM = "tblOrderItem";
	public static final String TABLE_RETURN_REQUEST = "tblReturnRequest";
	public static final String TABLE_CHANNEL = "tblChannel";
	/*** CUSTOMER CREDITS AND ITS INVOICE ***/
	public static final String TABLE_CUSTOMER_CREDITS = "tblCreditCustomers";
	public static final String TABLE_CREDIT_INVOICES = "tblCreditInvoices";

	public static final String TABLE_BRAND = "tblBrand";
	public static final String TABLE_BRANDING_IMAGE = "tblBrandingImage";
	public static final String TABLE_OUTLET_WISE_DYNAMIC_CONFIG = "tblOutletWiseDynamicConfig";
	public static final String TABLE_PROXY_SR = "tblProxySR";
	public static final String TABLE_ERROR_LOG = "tblErrorLog";
	public static final String TABLE_BASE_URL = "tblBaseURL";

	public static final String TABLE_CHANNEL_WISE_PRICE = "tblChannelWisePrice";
	public static final String TABLE_SKU_SUGGESTED_QTY = "tblSKUSuggestedQty";

	public static final String TABLE_TP_GIVEN = "tblTPGiven";
	public static final String TABLE_PR_GIVEN = "tblPRGiven";
	public static final String TABLE_PR_OUTLET = "tblPROutlet";
	public static final String TABLE_TP_OUTLET = "tblTPOutlet";
	public static final String TABLE_PR_CUMULATIVE_OUTLET = "tblPRCumulativeOutlet";
	public static final String TABLE_TP_BUDGET = "tblTPBudget";
	/**
	 * CREATE_SP_CUSTOMER builds "CREATE TABLE tblSPCustomer (CustomerID  INTEGER, SPID INTEGER )".
	 * There is no key, so the same CustomerID and SPID pair may occur more than once.
	 */
	public static final String TABLE_SP_CUSTOMER = "tblSPCustomer";
	/**
	 * CREATE_SP_CLP_CUSTOMER uses the same column list as CREATE_SP_CUSTOMER and differs only in
	 * this table name. A change to KEY_CUSTOMER_ID or KEY_SPID renames the column in both tables
	 * at once.
	 */
	public static final String TABLE_SP_CLP_CUSTOMER = "tblSPCLPCustomer";

	/**
	 * Two distinct int codes, 1 and 2. Inside tblOrder, the simple name NO_ORDER_REASON means that
	 * class's String column name instead, because the nested field shadows this one there.
	 */
	public static final int MARKET_REASON = 1;
	public static final int NO_ORDER_REASON = 2;

	/** TABLE LOGISTICS SETTLEMENT **/
	public static final String TABLE_LOGISTICS_SETTLEMENT = "tblLogisticsSettlement";
	public static final String TABLE_FINANCE_SETTLEMENT = "tblFinanceSettlement";

	// ----------------------- New Table Names (Tracking)----------------------
	public static final String TABLE_DISCLAIMER = "tblDisclaimer";
	public static final String TABLE_OUTLET_WISE_DISCLAIMER_SIGNATURE = "tblOutletWiseDisclaimerSignature";
	/**
	 * CREATE_TABLE_SURVEY_BRANCH declares SurveyID, QuestionID, AnswerID and NextQuestionID all as
	 * Text. SQLite therefore stores an inserted integer 5 as the text '5' in any of them.
	 */
	public static final String TABLE_SURVEY_QUESTION_BRANCH = "tblSurveyQuestionBranch";

	public static final String TABLE_BSR_Monthly = "tblBSRMonthly";

	public static final String TABLE_DAILY_SUMMARY_DATA = "tblDailySummaryData";
	public static final String TABLE_MONTHLY_SUMMARY_DATA = "tblMonthlySummaryData";
	public static final String TABLE_TLP_PERFORMANCE_STATUS = "tblTLPPerformanceStatus";
	public static final String TABLE_OUTLET_WISE_AV_SEEN = "tblOutletWiseAVSeen";
	public static final String TABLE_OUTLET_WISE_POP_UP_MESSAGE = "tblOutletWisePopUpMessage";

	public static final String TABLE_NEW_BRAND_COMMUNICATION = "tblNewBrandCommunication";
	public static final String TABLE_NO_TLP_ENROLLMENT_REASON = "tblNoTLPEnrollmentReasons";
	public static final String TABLE_OUTLET_WISE_TLP_ENROLLMENT = "tblOutletWiseTLPEnrollment";

	public static final String TABLE_PACK_REDEMPTION_SUMMARY = "tblPackRedemptionSummary";

	public static final String TABLE_NO_ORDER_REASON = "tblNoOrderReason";
	public static final String TABLE_MERCHANDISING = "tblMerchandising";
	public static final String TABLE_MERCHANDISING_INS = "tblMerchandisingInstructions";
	public static final String TABLE_POP_MESSAGE = "tblPOPMessage";
	public static final String TABLE_NO_BRAND_AUDIT_REASON = "tblNoBrandAuditTakReason";
	public static final String TABLE_SALES_INFORMATION = "tblOutletWiseSalesInformation";

	/**
	 * Three distinct codes, 1, 2 and 3. The "_2" at the end of the first name is part of the name;
	 * the value is 1.
	 */
	public static final int TPR_PROGRAM_TYPE_QUANTITY_2 = 1;
	public static final int TPR_PROGRAM_TYPE_VALUE = 2;
	public static final int TPR_PROGRAM_TYPE_WEIGHT = 3;
	/**
	 * Not final and not initialised, so it reads 0 until some code assigns it, and every caller
	 * shares the assigned value. It is an int and is unrelated to the String column names
	 * otherFields.MARKET_RETURN_ID and tblMarketReturn.MARKET_RETURN_ID, which have the same
	 * simple name.
	 */
	public static int MARKET_RETURN_ID;

	/**
	 * SELL_IN_TARGET and STOCK_TAKE_TARGET are column names used by the two tblTPSlab ALTER
	 * strings. tblPackRedemptionSummary.SellInTarget has the same text, but its StockTarget
	 * differs from "StockTakeTarget", so the two tables do not share that column name.
	 */
	public static final String SELL_IN_TARGET = "SellInTarget";
	public static final String STOCK_TAKE_TARGET = "StockTakeTarget";

	// COLUMN KEYS
	public static final String KEY_ADDRESS = "Address";
	/**
	 * The KEY_ constants are column names shared across tables and by the CREATE strings below.
	 * One key can name a column in several tables; for example, KEY_OUTLET_ID appears in images,
	 * new_outlet and tblPackRedemption. Renaming a key changes every table built from it.
	 */
	public static final String KEY_AVAIL_OTHER_OFFERS = "AvailOtherOffers";
	public static final String KEY_BASIS = "basis";
	public static final String KEY_BONUS_ID = "bonusID";
	public static final String KEY_BONUS_TYPE = "bonusType";
	public static final String KEY_BillingAmount = "BillingAmount";
	public static final String KEY_Billing_Date = "BillingDate";
	public static final String KEY_Billing_ID = "BillingID";
	public static final String KEY_CALCULATING_METHOD = "CalculatingMethod";
	public static final String KEY_CAN_AVAIL = "CanAvail";
	public static final String KEY_CEILING_AMOUNT = "CeilingAmount";
	public static final String KEY_CHANNEL_ID = "ChannelID";
	public static final String KEY_COLOR = "color";
	/**
	 * The constant's name and its column text differ: the column is "Phone". tblOutlet.CONTACT_NO
	 * holds the same text, so both refer to the same column name.
	 */
	public static final String KEY_CONTACT_NO = "Phone";
	public static final String KEY_CUSTOMER_ID = "CustomerID";
	public static final String KEY_CUSTOM_TEXT = "CustomText";
	public static final String KEY_CUSTOM_URL = "CustomUrl";
	public static final String KEY_DEFAULT_URL = "DefaultUrl";
	public static final String KEY_DESCRIPTION = "Description";
	public static final String KEY_DISCOUNT = "discount";
	public static final String KEY_Distance = "Distance";
	public static final String KEY_Employee_ID = "EmployeeID";
	public static final String KEY_EndPoint = "EndPoint";
	public static final String KEY_FOR_EACH = "forEach";
	public static final String KEY_FREE_QTY = "freeQty";
	public static final String KEY_FREE_SKU_ID = "freeSKUID";
	public static final String KEY_GIFT_ITEM = "giftItem";
	public static final String KEY_GIFT_ITEMID = "giftItemID";
	public static final String KEY_GROUP_NO = "GroupNo";
	/**
	 * Used as the AUTOINCREMENT primary key of tblTradePromotion in CREATE_TRADE_PROMOTION.
	 * tblBaseURL.ID has the same text "id", but in tblBaseURL it is only NOT NULL, not a key.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_IMAGE_DATE = "image_time";
	/**
	 * CREATE_TABLE_IMAGES makes image_id an INTEGER PRIMARY KEY, so SQLite fills it in when it is
	 * omitted. The same string declares image_time as REAL and image_type as smallint, which has
	 * integer affinity.
	 */
	public static final String KEY_IMAGE_ID = "image_id";
	public static final String KEY_IMAGE_TYPE = "image_type";
	public static final String KEY_IMAGE_URL = "image_url";
	public static final String KEY_IMAGE_URLS = "ImageURLs";
	public static final String KEY_IS_BUDGETED_TP = "IsBudgetedTP";
	public static final String KEY_IS_CUMULATIVE = "IsCumulative";
	/**
	 * CREATE_TRADE_PROMOTION writes "IsCustSpecific", "unit" and "type" as literal text instead of
	 * using this key, KEY_UNIT and KEY_TYPE. Renaming any of these three keys leaves the CREATE
	 * string unchanged, and the key would then no longer match the created column.
	 */
	public static final String KEY_IS_CUST_SPECIFIC = "IsCustSpecific";
	public static final String KEY_IS_DISCLAIMER = "IsDisclaimer";
	public static final String KEY_IS_FOR_NEW_OUTLET = "IsForNewOutlet";
	public static final String KEY_IS_RESTRICTED = "IsRestricted";
	public static final String KEY_IS_TP_GIVEN = "IsTPGiven";
	/**
	 * KEY_LATITUDE is "latitude" and KEY_OUTLET_LATITUDE is "Latitude". SQLite matches column
	 * names without regard to case, so both name the same column in any one table, and a table
	 * cannot hold both as separate columns.
	 */
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_Location_ID = "LocationID";
	public static final String KEY_NAME = "name";
	public static final String KEY_NAME_BANGLA = "nameBangla";
	public static final String KEY_OFFER_LIMIT = "OfferLimit";
	/**
	 * The text is "orderNo", while tblOrder.ORDER_NO and tblOrderItem.ORDER_NO are "OrderNo".
	 * Under SQLite's case-insensitive column matching, either spelling finds the column in a given
	 * table.
	 */
	public static final String KEY_ORDER_NO = "orderNo";
	/**
	 * CREATE_TABLE_NEW_OUTLET writes "BanglaName TEXT" and "NationalID TEXT" literally instead of
	 * using this key and KEY_OUTLET_NATIONALID. The keys and the created columns match only while
	 * the texts stay equal.
	 */
	public static final String KEY_OUTLET_BANGLANAME = "BanglaName";
	public static final String KEY_OUTLET_ID = "OutletID";
	public static final String KEY_OUTLET_LATITUDE = "Latitude";
	public static final String KEY_OUTLET_LONGITUDE = "Longitude";
	public static final String KEY_OUTLET_NATIONALID = "NationalID";
	public static final String KEY_OWNER = "Owner";
	public static final String KEY_PACK_QTY = "packQty";
	public static final String KEY_PRIORITY = "Priority";
	public static final String KEY_RATIO = "ratio";
	public static final String KEY_ROUTE_ID = "RouteID";
	/**
	 * Same text as tblOutlet.SENT_STATUS and tblOrder.SENT_STATUS, so one constant can stand for
	 * the column in each of those tables.
	 */
	public static final String KEY_SENT_STATUS = "SentStatus";
	public static final String KEY_SKU_COUNT = "skuCount";
	public static final String KEY_SKU_ID = "skuId";
	public static final String KEY_SLAB_ID = "slabID";
	public static final String KEY_SOLD_QUANTITY = "soldQty";
	public static final String KEY_SPID = "SPID";
	/**
	 * The column text is the short "flag", which CREATE_TABLE_STOCK declares as smallint.
	 */
	public static final String KEY_STOCK_FLAG = "flag";
	public static final String KEY_STOCK_ID = "stockId";
	public static final String KEY_StartPoint = "StartPoint";
	/**
	 * The name says Status, but the column text is "UploadStatus"; SQL must use the text.
	 */
	public static final String KEY_Status = "UploadStatus";
	public static final String KEY_THRESHOLD = "threshold";
	public static final String KEY_TP_ID = "TPID";
	public static final String KEY_TYPE = "type";
	public static final String KEY_Transport_ID = "TransportID";
	public static final String KEY_UNIT = "unit";
	public static final String KEY_VISITED = "Visited";

	// change DATABASE updates here ---->

	public static final String DATABASE_ALTER_tblDSRTable = "ALTER TABLE "
			+ TABLE_SR_BASIC + " ADD COLUMN " + tblDSRBasic.TARGET_VALUE
			+ " REAL;";

	/**
	 * Builds "ALTER TABLE tblOutletWiseStockCollection ADD COLUMN Reason INTEGER;". Each ALTER
	 * string in this group adds exactly one column. SQLite rejects ADD COLUMN for a column that
	 * already exists, so each string can succeed only once against a given database file.
	 */
	public static final String DATABASE_ALTER_TABLE_OUTLET_WISE_STOCK_COLLECTION = "ALTER TABLE "
			+ TABLE_OUTLET_WISE_STOCK_COLLECTION
			+ " ADD COLUMN "
			+ tblOutletWiseStockCollection.REASON + " INTEGER;";

	/**
	 * tblPRCumulativeOutlet gets three separate ALTER strings, for ProductID, ProductLevel and
	 * EmpPackAchived, because SQLite's ALTER TABLE adds one column per statement. The statement
	 * without a trailing semicolon is still a single complete statement.
	 */
	public static final String DATABASE_ALTER_tblPRCumulativeOutletSKUID = "ALTER TABLE "
			+ TABLE_PR_CUMULATIVE_OUTLET
			+ " ADD COLUMN "
			+ tblPRCumulativeOutlet.PRODUCTID + " INTEGER";

	/**
	 * Adds ProductLevel as INTEGER. Rows already in the table read NULL for it, because no DEFAULT
	 * is given.
	 */
	public static final String DATABASE_ALTER_tblPRCumulativeOutletProductLevel = "ALTER TABLE "
			+ TABLE_PR_CUMULATIVE_OUTLET
			+ " ADD COLUMN "
			+ tblPRCumulativeOutlet.PRODUCTLEVEL + " INTEGER";

	/**
	 * Declares the new column as "int", which has the same integer affinity in SQLite as the
	 * INTEGER used by the two strings above.
	 */
	public static final String DATABASE_ALTER_tblPRCumulativeOutlet = "ALTER TABLE "
			+ TABLE_PR_CUMULATIVE_OUTLET
			+ " ADD COLUMN "
			+ tblPRCumulativeOutlet.EMPPACKACHIVED + " int;";

	/**
	 * Builds "ALTER TABLE tblTPSlab ADD COLUMN SellInTarget int;". Slabs inserted before this runs
	 * read NULL in SellInTarget, because the column has no DEFAULT.
	 */
	public static final String DATABASE_ALTER_tblTPSlab_SELLINTARGET = "ALTER TABLE "
			+ TABLE_TP_SLAB + " ADD COLUMN " + SELL_IN_TARGET + " int;";
	/**
	 * Adds StockTakeTarget to tblTPSlab on the same terms as SellInTarget. The two strings are
	 * independent, so either can run without the other.
	 */
	public static final String DATABASE_ALTER_tblTPSlab_STOCKTAKETARGET = "ALTER TABLE "
			+ TABLE_TP_SLAB + " ADD COLUMN " + STOCK_TAKE_TARGET + " int;";

	// <-----

	// QUERY TO CREATE TABLE SURVEY QUESTION BRANCH
	public static final String CREATE_TABLE_SURVEY_BRANCH = "CREATE TABLE "
			+ TABLE_SURVEY_QUESTION_BRANCH + " (" + tblSurveyQuestionBranch.SurveyID
			+ "  " + "Text" + " , " + tblSurveyQuestionBranch.QuestionID + " "
			+ "Text" + ", " + tblSurveyQuestionBranch.AnswerID + "  " + "Text" + " , "
			+ tblSurveyQuestionBranch.NextQuestionID + " " + "Text" + " )";

	// QUERY TO CREATE TABLE IMAGES
	public static final String CREATE_TABLE_IMAGES = "CREATE TABLE "
			+ TABLE_IMAGES + " (" + KEY_IMAGE_ID + "  "
			+ "INTEGER PRIMARY KEY" + ", " + KEY_OUTLET_ID + "  " + "INTEGER"
			+ ", " + KEY_IMAGE_TYPE + " smallint, " + KEY_IMAGE_DATE + " REAL, "
			+ KEY_IMAGE_URL + " " + "TEXT"

			+ " )";

	// QUERY TO CREATE TABLE NEW OUTLET
	public static final String CREATE_TABLE_NEW_OUTLET = "CREATE TABLE "
			+ TABLE_NEW_OUTLET + " (" + KEY_OUTLET_ID + "  "
			+ "INTEGER PRIMARY KEY" + ", " + KEY_DESCRIPTION + " Text(400), "
			+ KEY_CHANNEL_ID + " int, " + KEY_OWNER + " Text(100), "
			+ KEY_ADDRESS + " Text(200), " + KEY_CONTACT_NO + " Text(200), "
			+ KEY_VISITED + " smallint, " + KEY_ROUTE_ID + " INTEGER, "
			+ KEY_IMAGE_URLS + " " + "TEXT, " + KEY_OUTLET_LATITUDE + " TEXT, "
			+ KEY_OUTLET_LONGITUDE + " TEXT, " + "BanglaName TEXT, "
			+ "NationalID TEXT" + " )";

	// QUERY TO CREATE TABLE SP CUSTOMER
	public static final String CREATE_SP_CUSTOMER = "CREATE TABLE "
			+ TABLE_SP_CUSTOMER + " (" + KEY_CUSTOMER_ID + "  " + "INTEGER"
			+ ", " + KEY_SPID + " INTEGER" + " )";

	// QUERY TO CREATE TABLE SP CLP CUSTOMER
	public static final String CREATE_SP_CLP_CUSTOMER = "CREATE TABLE "
			+ TABLE_SP_CLP_CUSTOMER + " (" + KEY_CUSTOMER_ID + "  " + "INTEGER"
			+ ", " + KEY_SPID + " INTEGER" + " )";
	//----------------------- New Tables (Tracking)----------------------
	// QUERY TO CREATE TABLE TP CHANNELS
	public static final String CREATE_TP_CHANNELS = "CREATE TABLE "
			+ TABLE_TP_CHANNEL + " (" + KEY_TP_ID + "  " + "INTEGER" + ", "
			+ KEY_CHANNEL_ID + "  " + "INTEGER" + ")";

	// QUERY TO CREATE TABLE TP SKU
	public static final String CREATE_TP_SKU = "CREATE TABLE "
			+ TABLE_TP_SKU + " (" + KEY_TP_ID + "  " + "INTEGER" + ", "
			+ KEY_SKU_ID + "  " + "INTEGER" + ", " + KEY_RATIO + "  " + "INTEGER"
			+ ")";

	// QUERY TO CREATE TABLE Stock
	public static final String CREATE_TABLE_STOCK = "CREATE TABLE "
			+ TABLE_STOCK + " (" + KEY_STOCK_ID + "  " + "INTEGER PRIMARY KEY" + ", "
			+ KEY_SKU_ID + "  " + "INTEGER" + ", " + KEY_SKU_COUNT + "  " + "INTEGER"
			+ ", " + KEY_STOCK_FLAG + " smallint" + " )";

	// QUERY TO CREATE TABLE tblNoStockTakeReason
	public static final String CREATE_TABLE_NO_STOCK_TAKE_REASON = "CREATE TABLE "
			+ TABLE_NO_STOCK_TAKE_REASON + " ("
			+ tblNoStockTakeReason.REASON_ID + "  " + "INTEGER" + ", "
			+ tblNoStockTakeReason.DESCRIPTION + "  " + "TEXT" + ", "
			+ tblNoStockTakeReason.DESCRIPTION_BANGLA + "  " + "TEXT" + " )";
	/**
	 * Builds "CREATE TABLE tblBaseURL (id  INTEGER NOT NULL, DefaultUrl  TEXT, CustomUrl TEXT )".
	 * id must be present on every row, but it is not a key, so two rows may share the same id. An
	 * insert without id fails the NOT NULL check.
	 */
	public static final String CREATE_BASE_URL = "CREATE TABLE "
			+ TABLE_BASE_URL + " (" + tblBaseURL.ID + "  " + "INTEGER"
			+ " NOT NULL, " + tblBaseURL.DEFAULT_URL + "  " + "TEXT" + ", "
			+ tblBaseURL.CUSTOM_URL + " " + "TEXT" + " )";

	// QUERY TO CREATE TABLE PACK REDEMPTION
	public static final String CREATE_PACK_REDEMPTION = "CREATE TABLE "
			+ TABLE_TP_PACK_REDEMPTION + " (" + KEY_ORDER_NO + "  INTEGER"
			+ " NOT NULL, " + KEY_OUTLET_ID + " INTEGER" + " NOT NULL, "
			+ KEY_TP_ID + " INTEGER" + " NOT NULL, " + KEY_SLAB_ID + " INTEGER"
			+ " NOT NULL, " + KEY_SKU_ID + " INTEGER, " + KEY_PACK_QTY
			+ " INTEGER, " + KEY_DISCOUNT + " INTEGER, " + KEY_FREE_SKU_ID
			+ " INTEGER, " + KEY_FREE_QTY + " INTEGER, " + KEY_GIFT_ITEM + " TEXT"
			+ ", " + "PRIMARY KEY" + "(" + KEY_ORDER_NO + "," + KEY_OUTLET_ID
			+ "," + KEY_TP_ID + "," + KEY_SLAB_ID + ")" + ")" + "";

	// QUERY TO CREATE TABLE TP SLAB
	public static final String CREATE_TP_SLAB = "CREATE TABLE " + TABLE_TP_SLAB
			+ " (" + KEY_SLAB_ID + " INTEGER" + " NOT NULL PRIMARY KEY " + "AUTOINCREMENT, " + KEY_TP_ID
			+ " INTEGER" + " NOT NULL, " + KEY_THRESHOLD + " INTEGER"
			+ " NOT NULL, " + KEY_BONUS_TYPE + " INTEGER " + ", " + KEY_FOR_EACH
			+ " INTEGER " + ", " + KEY_FREE_QTY + " INTEGER " + ", "
			+ KEY_FREE_SKU_ID + " INTEGER " + ", " + KEY_GIFT_ITEM + " TEXT"
			+ ")" + "";

	// QUERY TO CREATE TABLE TradePromotion
	public static final String CREATE_TRADE_PROMOTION = "CREATE TABLE "
			+ TABLE_TRADE_PROMOTION + " (" + KEY_ID + "  "
			+ "INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + KEY_NAME + "  "
			+ "TEXT" + ", " + KEY_NAME_BANGLA + "  " + "TEXT" + ", " + KEY_BASIS
			+ " smallint, " + "unit smallint, type smallint, IsCustSpecific "
			+ "INTEGER" + " )";

	/**
	 * Builds "CREATE TABLE tblSurveyName (SurveyName  TEXT, SurveySetID INTEGER PRIMARY KEY )".
	 * SurveySetID is unique per row, and a second insert with the same id conflicts. SurveyName is
	 * the first column, so a positional read of column 0 from SELECT * returns the name, not the
	 * id.
	 */
	public static final String CREATE_TABLE_SURVEY_NAME = "CREATE TABLE "
			+ TABLE_SURVEY_NAME + " ("
			+ tblSurveyName.SurveyName + "  TEXT, "
			+ tblSurveyName.SurveySetID + " INTEGER PRIMARY KEY )";

	/**
	 * A single INTEGER column, SKUID, with no key, so each SKU id listed is one row and repeats
	 * are allowed.
	 */
	public static final String CREATE_TABLE_STOCK_TAKE_SKUS = "CREATE TABLE "
			+ TABLE_STOCK_TAKE_SKUS + " ("
			+ tblStockTakeSkus.SKUID + "  " + "INTEGER )";

	/**
	 * Each nested class holds the column names of one table. Where a TABLE_ constant exists, its
	 * text usually equals the class name; for example, TABLE_BSR_Monthly is "tblBSRMonthly".
	 */
	public static class tblBSRMonthly {
		public static final String ROUTE_ID = "RouteID";
		public static final String BRAND_ID = "BrandID";
		public static final String TOTAL_SCHEDULE_CALL = "TotalScheduleCall";
		public static final String NUMBER_OF_MEMO = "NumberOfMemo";
		public static final String NAME = "Name";
	}


	public static class tblOutletWiseAVSeen {
		public static final String OUTLETID = "OutletID";
		public static final String BRANDID = "BrandID";
	}

	/**
	 * REASON is the column that DATABASE_ALTER_TABLE_OUTLET_WISE_STOCK_COLLECTION adds as INTEGER;
	 * the other four names here are used as they stand.
	 */
	public static class tblOutletWiseStockCollection {
		public static final String OUTLETID = "OutletID";
		public static final String SKUID = "SKUID";
		public static final String STOCKTAKEDATE = "StockTakeDate";
		public static final String QUANTITY = "Quantity";
		public static final String REASON = "Reason";
	}

	public static class tblStockTakeSkus {
		public static final String SKUID = "SKUID";
	}

	/**
	 * CREATE_TABLE_NO_STOCK_TAKE_REASON builds its table from these three names: ReasonID INTEGER
	 * and two TEXT columns, with no key. Five other classes, tblNoOrderReason, tblNoQRCodeReason,
	 * tblNoTLPEnrollmentReasons, tblNoGeoFencingReasons and tblNoBrandAuditTakReason, repeat the
	 * same three column texts.
	 */
	public static class tblNoStockTakeReason {
		public static final String REASON_ID = "ReasonID";
		public static final String DESCRIPTION = "Description";
		public static final String DESCRIPTION_BANGLA = "DescBangla";

	}

	/* TABLE NAME :ERROR LOG */
	public static class tblErrorLog {
		public static final String LogDateTime = "LogDateTime";
		public static final String ChallanData = "ChallanData";
		public static final String Response = "Response";

	}

	/* TABLE NAME :No Order Reason */
	public static class tblNoOrderReason {
		public static final String REASON_ID = "ReasonID";
		public static final String DESCRIPTION = "Description";
		public static final String DESCRIPTION_BANGLA = "DescBangla";

	}

	public static class tblOutletWiseROQ {
		public static final String OUTLET_ID = "OutletID";
		public static final String BrandID = "BrandID";
		public static final String ROQ = "ROQ";

	}

	public static class tblStockCollectionSKUs {
		public static final String ID = "ID";
		public static final String BrandID = "BrandID";
		public static final String BrandName = "BrandName";
		public static final String Name = "Name";

	}

	public static class tblOrderHistory {
		public static final String OUTLET_ID = "OutletID";
		public static final String TPR_ID = "TPRID";
		public static final String DSR_ID = "DSRID";
		public static final String ORDER_DATE = "OrderDate";
		public static final String BRAND_ID = "BrandID";
		public static final String ITEM_ID = "ItemID";
		public static final String NO_OF_ORDER = "NoOfOrder";
		public static final String SKUID = "SKUID";
		public static final String CARTON = "Carton";
		public static final String PIECE = "Piece";
		public static final String TOTAL = "Total";
		public static final String TK_OFF = "TkOff";

	}

	/**
	 * These values start in lower case, unlike most column names here, and none of them appears in
	 * the CREATE or ALTER strings. MARKET_RETURN_ID here is a String, so refer to it as
	 * otherFields.MARKET_RETURN_ID to avoid confusing it with the top-level int field.
	 */
	public static class otherFields {
		public static final String ORDER_STATUS = "orderedStatus";
		public static final String REMOVE_STATUS = "removeStatus";
		public static final String RETURN_ITEM_VALUE = "returnItemValue";
		public static final String TLP_PAYOUT_ITEM_VALUE = "tlpPayoutItemValue";
		public static final String RETURN_ITEM_COUNT = "returnItemCount";
		public static final String MARKET_RETURN_ID = "marketReturnId";

	}

	public static class tblSKUSuggestedQty {
		public static final String OUTLETID = "OutletID";
		public static final String SKUID = "SKUID";
		public static final String SUGGESTEDQTY = "SuggestedQty";

	}

	/**
	 * CtnRate and PcsRate also appear in tblChannelWisePrice, and PcsRate in tblMRSkus. A query
	 * that joins tblSKU with either table must qualify these columns with a table name, or SQLite
	 * reports them as ambiguous.
	 */
	public static class tblSKU {
		public static final String SKUID = "SKUID";
		public static final String SHORT_NAME = "ShortName";
		public static final String CTN_RATE = "CtnRate";
		public static final String PCS_RATE = "PcsRate";
		public static final String INPUT_NUMBERS = "InputNumbers";
		public static final String PCS_PER_CTN = "PcsPerCtn";
		public static final String BRAND_ID = "BrandID";
		public static final String TITLE = "Title";
		public static final String IMAGE_NAME = "imageName";
		public static final String IMAGE_MODIFIED_DATE = "ImageModifiedDate";
		public static final String CRITICAL_STOCK = "CriticalStock";
		public static final String PRODUCT_TYPE = "ProductType";
		public static final String BANGLA_NAME = "BanglaName";
		public static final String PACK_SIZE = "Packsize";
		public static final String MESSAGE_FOR_HHT = "MessageForHHT";
		public static final String POSITION_VALUE = "PositionValue";
		public static final String TARGET = "Target";
		public static final String SOLD_SKU = "SoldSKU";
	}

	public static class tblSKUImage {
		public static final String SKUID = "SKUID";
		public static final String IMAGE_NAME = "imageName";
		public static final String IMAGE_MODIFIED_DATE = "ImageModifiedDate";
	}

	public static class tblKPIItem {
		public static final String KPI_NAME = "KPI";
		public static final String TARGET = "Target";
		public static final String ACHIEVEMENT = "Achievement";

	}

	/**
	 * Most values equal the matching KEY_ constants, such as "OutletID", "Phone" and "Latitude",
	 * so code may use either constant for these columns. SEQ_ID has the same text as
	 * tblBrand.SeqID.
	 */
	public static class tblOutlet {
		public static final String OUTLET_ID = "OutletID";
		public static final String CHANNEL_ID = "ChannelID";
		public static final String ROUTE_ID = "RouteID";
		public static final String OWNER = "Owner";
		public static final String ADDRESS = "Address";
		public static final String CONTACT_NO = "Phone";
		public static final String VISITED = "Visited";
		public static final String CODE = "Code";
		public static final String DESCRIPTION = "Description";
		public static final String OUTLET_LATITUDE = "Latitude";
		public static final String OUTLET_LONGITUDE = "Longitude";
		public static final String SEQ_ID = "SeqID";
		public static final String BANGLANAME ="BanglaName";
		public static final String OUTLET_NATIONALID ="NationalID";

		public static final String SENT_STATUS = "SentStatus";
		public static final String IS_MODIFIED = "IsModified";
		public static final String UPDATE_INFO = "UpdateInfo";
		public static final String OUTLET_ISNEW = "IsNew";
	}

	/**
	 * MARKET_REASON_ID is "MktReasonID", the same text as in tblMarketReturn. ORDER_NO here is
	 * "OrderNo", while tblMarketReturn uses "orderNo".
	 */
	public static class tblReturnRequest {
		public static final String OUTLET_ID = "OutletID";
		public static final String SKUID = "SKUID";
		public static final String RETURN_QTY = "ReturnQty";
		public static final String MARKET_REASON_ID = "MktReasonID";
		public static final String ORDER_NO = "OrderNo";
		public static final String RETURN_GOODS_TYPE = "ReturnGoodsType";
		public static final String PRICE = "Price";
		public static final String RETURN_VALUE = "ReturnValue";
	}

	/**
	 * The reason id column here is "MarketReasonID", while the return tables store it as
	 * "MktReasonID". A join between them must pair the two different names.
	 */
	public static class tblMarketReason {

		public static final String MARKET_REASON_ID = "MarketReasonID";
		public static final String TITLE = "Title";
		public static final String TITLE_BANGLA = "TitleBangla";
		public static final String GOODS_TYPE = "GoodsType";
		public static final String CODE = "Code";
	}

	public static class tblMarketReturn {

		public static final String OUTLET_ID = "OutletID";
		public static final String BRAND_ID = "BrandID";
		public static final String SKUID = "SKUID";
		public static final String QUANTITY = "Qty";
		public static final String MARKET_REASON_ID = "MktReasonID";
		public static final String ORDER_NO = "orderNo";
		public static final String MARKET_RETURN_ID = "MarketReturnID";
		public static final String RETURN_GOODS_TYPE = "ReturnGoodsType";
		public static final String RETURN_QTY = "ReturnQty";
		public static final String SKU_PRICE = "SkuPrice";
		public static final String SKU_VALUE = "SkuValue";
		public static final String RETURN_MODE = "RetrunMode";
		public static final String RETURN_SKU_ID = "ReturnSkuId";
		public static final String RETURN_SKU_PRICE = "ReturnSkuPrice";
		public static final String RETURN_SKU_VALUE = "ReturnSkuValue";
		public static final String EXPIRY_DATE = "ExpDate";
		public static final String BATCH = "Batch";

	}

	public static class tblMarketReturnLimit {
		public static final String OUTLETID = "OutletID";
		public static final String QUANTITY = "Quantity";

	}

	public static class tblMerchMaterial {
		public static final String UNIQUE_ID = "UniqueID";
		public static final String BRAND_OPTION = "BrandOption";
		public static final String TITLE = "Title";
	}

	/**
	 * The same Java name can map to different column texts in different classes. CHECK_IN_TIME is
	 * "StartTime" here but "CheckInTime" in tblVisitHistory, so always take the constant from the
	 * class of the table being queried.
	 */
	public static class tblOrder {
		public static final String OUTLET_ID = "OutletID";
		public static final String ORDER_NO = "OrderNo";
		public static final String ORDER_TOTAL = "OrderTotal";
		public static final String TOP_UP_VALUE = "TopUpValue";

		// Key for order collected value for sale
		public static final String ORDER_COLLECTED = "orderCollected";

		// Key for order memoNo
		public static final String MEMO_NO = "MemoNo";
		public static final String REF_NO = "RefNo";

		// Key for visited status for an outlet
		public static final String VISITED = "Visited";

		// Key for order date value for sale
		public static final String ORDER_DATE = "OrderDate";

		public static final String ORDER_LATITUDE = "OrderLatitude";
		public static final String ORDER_LONGITUDE = "OrderLongitude";


		// Key for NoOrder as Reason----------------------
		public static final String NO_ORDER_REASON = "NotordCoz";

		/**
		 * SENT_STATUS and SENT_STATUS_SALE are two separate columns, so each can be set on its
		 * own.
		 */
		public static final String SENT_STATUS = "SentStatus";
		public static final String SENT_STATUS_SALE = "SentStatusSale";

		public static final String SPOT_SALE = "SpotSale";
		public static final String IS_CREDIT_INVOICE = "IsCreditInvoice";

		public static final String SECTION_ID = "SectionID";

		public static final String ORDER_DUE = "orderDue";

		// Key For NoQR Reason
		public static final String NO_QR_Reason_ID = "NOQRReasonID";

		public static final String CHECK_IN_TIME = "StartTime";
		public static final String CHECK_OUT_TIME = "EndTime";
		public static final String NO_GEOFENCING_REASON_ID = "NoGeoFencingReasonID";
		public static final String CHECK_IN_DEVIATION = "CheckInDeviation";
		public static final String CHECK_OUT_DEVIATION = "CheckOutDeviation";
		public static final String TOTAL_TK_OFF = "TotalTKOff";
	}

	/**
	 * ORDER_NO and OUTLET_ID have the same texts as in tblOrder, so rows can be joined on
	 * "OrderNo". TOTAL and TK_OFF have the same texts as in tblOrderHistory.
	 */
	public static class tblOrderItem {
		public static final String ORDER_NO = "OrderNo";
		public static final String SKUID = "SKUID";
		public static final String SUGGESTED = "Suggested";
		public static final String CARTON = "Carton";
		public static final String PIECE = "Piece";
		public static final String TK_OFF = "TkOff";
		public static final String OUTLET_ID = "OutletID";
		public static final String BRAND_ID = "BrandID";
		public static final String TOTAL = "Total";
		public static final String NORM = "Norm";
		public static final String TPR_ID = "TPRID";
		public static final String REPLACE_PIECE = "ReplacePiece";
		public static final String IN_HAND = "InHand";
		//----- New Keys -----
		public static final String IS_MUST_SKU = "IsMustSKU";
		public static final String MUST_SKU_NO_REASON_ID = "MustSKUNOReasonID";
		public static final String SALE_CARTON = "SaleCarton";
		public static final String SALE_PIECE = "SalePiece";
		public static final String TOTAL_SALE = "TotalSale";
		public static final String CARTON_ORG = "OriginalCarton";
		public static final String PIECE_ORG = "OriginalPiece";
	}

	public static class tblBrand {
		public static final String BRAND_ID = "BrandID";
		public static final String NAME = "Name";
		public static final String SeqID = "SeqID";

	}

	public static class tblProxySR {
		public static final String DSR_ID = "DSRID";
		public static final String NAME = "Name";

	}

	/**
	 * CREATE_BASE_URL reads ID, DEFAULT_URL and CUSTOM_URL from here. Their texts equal KEY_ID,
	 * KEY_DEFAULT_URL and KEY_CUSTOM_URL.
	 */
	public static class tblBaseURL {
		public static final String ID = "id";
		public static final String DEFAULT_URL = "DefaultUrl";
		public static final String CUSTOM_URL = "CustomUrl";

	}

	/**
	 * TARGET ("target") and TARGET_VALUE ("TargetValue") are different columns. TargetValue is the
	 * one that DATABASE_ALTER_tblDSRTable adds, typed REAL.
	 */
	public static class tblDSRBasic {
		public static final String DSR_ID = "DSRID";
		public static final String DTI_INFO = "DTIInfo";
		public static final String PDA_USER = "PDAUser";
		public static final String NAME = "Name";
		public static final String SECTION_ID = "SectionID";

		// Key for distributor name
		public static final String DISTRIBUTOR_NAME = "DistributorName";

		// Key for distributor address
		public static final String DISTRIBUTOR_ADDRESS = "DistributorAddress";

		// Key for company ID
		public static final String COMPANY_ID = "CompanyID";

		// Key for phone no
		public static final String MOBILE_NO = "MobileNo";
		public static final String TARGET = "target";
		public static final String ORDER_ACHIEVED = "OrderAchvd";
		public static final String LAST_UPDATE_TIME = "LastUpdateTime";
		public static final String PASSWORD = "Password";
		// ------------------------------------- New Fields------------------------------------
		public static final String SALES_POINT_ID = "SalesPointID";
		public static final String DAILY_NONDAILY = "dailyNondaily";
		public static final String VISIT_DATE = "VisitDate";
		public static final String CHALAN_ID = "chalanId";
		public static final String DAILY_TAREGET = "DailyTarget";
		public static final String DAY_REMAIN = "DayRemain";
		public static final String TARGET_REM = "TargetRem";
		public static final String TARGET_VALUE = "TargetValue";
	}

	/**
	 * PRODUCTID, PRODUCTLEVEL and EMPPACKACHIVED are the three columns added by the
	 * tblPRCumulativeOutlet ALTER strings.
	 */
	public static class tblPRCumulativeOutlet {
		public static final String ACHIEVEMENT = "Achievement";
		public static final String EMPPACKACHIVED = "EmpPackAchived";
		public static final String OUTLET_ID = "OutletID";
		public static final String PRODUCTID = "ProductID";
		public static final String PRODUCTLEVEL = "ProductLevel";
		public static final String PR_ID = "PRID";
	}

	public static class tblOutletAllocation {
		public static final String Outlet_ID = "OutletID";
		public static final String SKUID = "SKUID";
		public static final String Allocation = "Allocation";
		public static final String Allocation_Qty = "AllocationQty";
	}

	/**
	 * SECTION_ID has the same text as tblOrder.SECTION_ID and tblDSRBasic.SECTION_ID, so these
	 * tables can be joined on "SectionID".
	 */
	public static class tblSection {
		public static final String SECTION_ID = "SectionID";
		public static final String TITLE = "Title";
		public static final String ORDER_COL_DAY = "OrderColDay";
		public static final String ORDER_DLV_DAY = "OrderDlvDay";
		public static final String MAX_ORD_NO = "MaxOrdNo";
		public static final String DSR_ID = "DSRID";
		public static final String ROUTE_ID = "RouteID";
		public static final String DELIVERYGROUP_ID = "DeliveryGroupID";
		public static final String IS_MRENABLE = "IsMREnable";
		public static final String IS_QRAPPLICABLE = "IsQRApplicable";
	}

	public static class tblNoQRCodeReason {
		public static final String DESCRIPTION = "Description";
		public static final String DESCRIPTION_BANGLA = "DescBangla";
		public static final String REASON_ID = "ReasonID";
	}

	/**
	 * MRSetupID has the same text here and in tblMRConfig, which lets SKU rows be matched to their
	 * setup row.
	 */
	public static class tblMRSkus {
		public static final String MRSetupID = "MRSetupID";
		public static final String SKUID = "SKUID";
		public static final String PcsRate = "PcsRate";
		public static final String BrandID = "BrandID";
		public static final String IsAdjust = "IsAdjust";
	}

	public static class tblMRConfig {
		public static final String MRSetupID = "MRSetupID";
		public static final String MRGoodsType = "MRGoodsType";
		public static final String MRAdjustType = "MRAdjustType";
	}

	public static class tblOutletWiseDynamicConfig {
		public static final String ACHIEVED = "Achieved";
		public static final String OUTLET_ID = "OutletID";
		public static final String MAX_LIMIT = "MaxLimit";
		public static final String PROGRAM_TYPE = "ProgramType";
		public static final String RESPONSE_TAKEN = "ResponseTaken";
	}

	/**
	 * RouteID, RouteName and VolumeTarget have the same texts here and in tblMonthlySummaryData.
	 */
	public static class tblDailySummaryData{

		public static final String ROUTE_ID = "RouteID";
		public static final String ROUTE_NAME = "RouteName";
		public static final String TLP_OUTLET_TARGET = "TLPOutletTarget";
		public static final String VOLUME_TARGET = "VolumeTarget";
	}

	public static class tblMonthlySummaryData{

		public static final String ROUTE_ID = "RouteID";
		public static final String ROUTE_NAME = "RouteName";
		public static final String VOLUME_TARGET = "VolumeTarget";
		public static final String VOLUME_ACHIEVEMENT = "VolumeAchievement";
		public static final String VOLUME_REMAINING = "VolumeRemaining";
		public static final String TOTAL_SUCCESSFUL_CALL = "TotalSuccessfulCall";
		public static final String TOTAL_SCHEDULE_CALL = "TotalScheduleCall";
		public static final String INVOICE_DAYS = "InvoiceDays";
		public static final String REMAINING_WORKING_DAYS = "RemainingWorkingDays";
		public static final String RDS = "RDS";
		public static final String MONTH_NAME = "MonthName";
		public static final String TOTAL_SKU_SOLD = "TotalSKUSold";
	}

	public static class tblOutletWiseSalesInformation {
		public static final String OutletID = "OutletID";
		public static final String VisitDate = "VisitDate";
		public static final String OrderTotal = "OrderTotal";
		public static final String NetValue = "NetValue";
		public static final String PromoDiscount = "PromoDiscount";
		public static final String PackDiscount = "PackDiscount";
		public static final String TLPPayoutDiscount = "TLPPayoutDiscount";
		public static final String ReplacementValue = "ReplacementValue";
	}

	public static class tblOutletWisePopUpMessage{
		public static final String OUTLETID = "OutletID";
		public static final String MESSAGE_TYPE = "MessageType";
		public static final String MESSAGE_HEADER = "MessageHeader";
		public static final String MESSAGE_BODY = "MessageBody";
	}

	/**
	 * TLPID, SlabID, SlabName and TLPName have the same texts as in tblOutletWiseTLPEnrollment.
	 * RouteID and OutletID are shared as well.
	 */
	public static class tblTLPPerformanceStatus{
		public static final String ROUTE_ID = "RouteID";
		public static final String TLP_ID = "TLPID";
		public static final String TLP_NAME = "TLPName";
		public static final String BRAND_ID = "BrandID";
		public static final String BRAND_NAME = "BrandName";
		public static final String SLAB_NAME = "SlabName";
		public static final String OUTLET_ID = "OutletID";
		public static final String TLP_TIMELINE = "TLPTimeline";
		public static final String TLP_STATUS = "TLPStatus";
		public static final String TLP_TARGET = "TLPTarget";
		public static final String TLP_ACHIEVEMENT = "TLPAchievement";
		public static final String TLP_REMAINING = "TLPRemaining";
		public static final String SLAB_ID = "SlabID";
	}

	public static class tblTPBudget {
		public static final String ROUTE_ID = "RouteID";
		public static final String TP_ID = "TPID";
		public static final String TP_NAME = "TPName";
		public static final String BUDGET_TYPE = "BudgetType";
		public static final String BUDGET = "Budget";
		public static final String BUDGET_NAME = "BudgetName";
		public static final String USAGE  = "Usage";
		public static final String REMAINING = "Remaining";
	}

	public static class tblNewBrandCommunication {
		public static final String END_DATE = "EndDate";
		public static final String FILE_NAME = "FileName";
		public static final String MODIFIED_DATE = "ModifiedDate";
		public static final String SKUID = "SKUID";
		public static final String START_DATE = "StartDate";
		public static final String STORED_LOCATION = "StoredLocation";
		public static final String TYPE = "Type";
		public static final String URL = "Url";
	}

	public static class tblNoTLPEnrollmentReasons {
		public static final String DESCRIPTION = "Description";
		public static final String DESCRIPTION_BANGLA = "DescBangla";
		public static final String REASON_ID = "ReasonID";
	}

	public static class tblNoGeoFencingReasons {
		public static final String DESCRIPTION = "Description";
		public static final String DESCRIPTION_BANGLA = "DescBangla";
		public static final String REASON_ID = "ReasonID";
	}

	public static class tblOutletWiseTLPEnrollment {
		public static final String ACHIEVEMENT = "Achievement";
		public static final String IS_ENROLLED = "IsTLPEnrolled";
		public static final String OUTLET_ID = "OutletID";
		public static final String REASON = "Reason";
		public static final String ROUTE_ID = "RouteID";
		public static final String SLAB_ID = "SlabID";
		public static final String SLAB_NAME = "SlabName";
		public static final String TARGET = "Target";
		public static final String TLP_ID = "TLPID";
		public static final String TLP_NAME = "TLPName";
	}

	/**
	 * Uses the same five column texts as tblOutletWiseStockCollection. Only the stock collection
	 * table gets Reason through an ALTER string here.
	 */
	public static class tblOutletWiseBrandSalesAuditCollection {
		public static final String OUTLETID = "OutletID";
		public static final String QUANTITY = "Quantity";
		public static final String REASON = "Reason";
		public static final String SKUID = "SKUID";
		public static final String STOCKTAKEDATE = "StockTakeDate";
	}

	public static class tblBrandAuditSkus {
		public static final String ALT_CODE = "AltCode";
		public static final String CODE = "Code";
		public static final String NAME = "Name";
		public static final String SKUID = "SKUID";
	}

	public static class tblSurveyQuestionBranch {
		public static final String SurveyID = "SurveyID";
		public static final String QuestionID = "QuestionID";
		public static final String AnswerID = "AnswerID";
		public static final String NextQuestionID = "NextQuestionID";
	}

	public static class tblSurveyQuestion {
		public static final String SurveySetID = "SurveySetID";
		public static final String QuestionBankID = "QuestionBankID";
		public static final String Question = "Question";
		public static final String Required = "Required";
		public static final String MinAnsLength = "MinAnsLength";
		public static final String MaxAnsLength = "MaxAnsLength";
		public static final String Type = "Type";
		public static final String Sequence = "Sequence";
	}

	public static class tblSurveyName {
		// Key for survey set ID
		public static final String SurveySetID = "SurveySetID";
		// Key for survey name
		public static final String SurveyName = "SurveyName";
	}

	public static class tblOutletWiseSurveyAnswers {
		// Key for outlet id
		public static final String OutletID = "OutletID";
		// Key for survey set ID
		public static final String SurveySetID = "SurveySetID";
		// Key for Category
		public static final String Type = "Type";
		// Key for Question bank ID
		public static final String QuestionBankID = "QuestionBankID";
		// Key for question option ID
		public static final String QuestionOptionID = "QuestionOptionID";
		// Key for outlet survey date
		public static final String SurveyDate = "SurveyDate";
		// Key for Answer
		public static final String Answer = "Answer";

	}

	/**
	 * SurveySetID has the same text in every survey class, and QuestionBankID in
	 * tblSurveyQuestion, tblSurveyAnswer and tblOutletWiseSurveyAnswers, so these tables can be
	 * joined on those names.
	 */
	public static class tblSurveyTakenOutlets {
		public static final String SurveySetID = "SurveySetID";
		public static final String OutletID = "OutletID";

	}

	/**********************************************************************
	 * TABLE FOR POP ITEM
	 **********************************************************************/
	public static class tblPOPItem {
		public static final String POP_ITEM_ID = "POPItemID";
		public static final String DESCRIPTION = "Description";

	}

	/**
	 * QuestionOptionID has the same text in tblOutletWiseSurveyAnswers, so a stored answer can be
	 * matched to its option row.
	 */
	public static class tblSurveyAnswer {
		public static final String SurveySetID = "SurveySetID";
		public static final String QuestionBankID = "QuestionBankID";
		public static final String QuestionOptionID = "QuestionOptionID";
		public static final String Option = "Option";
	}

	/**********************************************************************
	 * TABLE FOR POP ITEM OUTLET INFO
	 **********************************************************************/
	public static class tblPOPOutletItem {
		public static final String OUTLET_ID = "OutletID";
		public static final String POP_ITEM_ID = "POPItemID";
		public static final String LAST_QTY = "LastQty";
		public static final String CURRENT_QTY = "CurrentQty";

	}

	public static class tblMerchandising {
		public static final String MERCHANDISING_ID = "MerchandisingID";
		public static final String DESCRIPTION = "Description";
		public static final String DESCRIPTIONBANGLA = "DescriptionBangla";
	}

	public static class tblMerchandisingInstructions {
		public static final String INSTRUCTION = "Instruction";
		public static final String INSTRUCTIONBANGLA = "InstructionBangla";
		public static final String MERCHANDISING_ID = "MerchandisingID";
	}

	public static class tblOutletMerch {

		public static final String OUTLET_MERCH_ID = "OutletMerchID";
		public static final String OUTLET_ID = "OutletID";
		public static final String MATERIAL_ID = "MaterialID";
		public static final String INSTALL_DATE = "InstallDate";
		public static final String BRANDS = "Brands";
		public static final String MODIFIED = "Modified";
		public static final String QTY = "Qty";

	}

	/**********************************************************************
	 * TABLE FOR SCHEME ITEM INFO
	 **********************************************************************/
	public static class tblSPMgtScheme {
		public static final String UNIQUE_ID = "UniqueID";
		public static final String BRAND_SKU_ID = "BrandSKUID";
		public static final String CODE = "Code";
		public static final String QTY = "Qty";
		public static final String FACINGS = "Facings";
	}

	/**********************************************************************
	 * TABLE FOR SCHEME RETURN ITEM INFO
	 **********************************************************************/
	public static class tblSPMgtReturn {
		public static final String SP_MGT_RETURN_ID = "SPMgtReturnID";
		public static final String SP_MONTH = "SPMonth";
		public static final String BONUS_QTY = "BonusQty";
		public static final String BRAND_SKU_ID = "BrandSKUID";
		public static final String IS_UPDATED = "IsUpdate";
		public static final String SLAB_IS = "SlabID";
		public static final String OUTLET_ID = "OutletID";
	}

	/**
	 * CustomerID and BLDaysCount have the same texts here and in tblCreditInvoices. Queries
	 * joining the two must qualify BLDaysCount with its table.
	 */
	public static class tblCreditCustomers{

		public static final String CUSTOMERID = "CustomerID";
		public static final String CREDITDAYS = "CreditDays";
		public static final String CUSTCREDITID = "CustCreditID";
		public static final String CREDITTYPE = "CreditType";
		public static final String PAIDAMOUNT = "PaidAmount";
		public static final String CREDITAMOUNT = "CreditAmount";
		public static final String AVAILABLEAMOUNT = "AvailableAmount";
		public static final String BLACKLISTINGDAYS = "BlackListingDays";
		public static final String NONPAYMENTDAYS = "NonPaymentDays";
		public static final String BLDAYSCOUNT = "BLDaysCount";
		public static final String UPDATEDBLVISITCOUNT = "UpdatedBLVisitCount";
		public static final String ISDISABLED = "IsDisabled";
		public static final String ISBLACKLISTED = "IsBlackListed";
		public static final String ISALREADYBLACKLISTED = "IsAlreadyBlackListed";
	}

	public static class tblCreditInvoices{

		public static final String CUSTOMERID = "CustomerID";
		public static final String INVOICEID = "InvoiceID";
		public static final String INVOICENO = "InvoiceNo";
		public static final String INVOICEDATE = "InvoiceDate";
		public static final String INVOICEAMOUNT = "InvoiceAmount";
		public static final String REMAININGAMOUNT = "RemainingAmount";
		public static final String BLDAYSCOUNT = "BLDaysCount";
		public static final String UPDATEDBLDAYSCOUNT = "UpdatedBLDaysCount";
		public static final String CREDITAVAILEDDATE = "CreditAvailedDate";
	}

	// ############################################################### TRADE PROMOTION TABLE ##################################

	public static class tblPROutlet{
		public static final String OUTLET_ID = "OutletID";
		public static final String TP_ID = "TPID";
		public static final String MIN_VALUE = "MinValue";
		public static final String MAX_VALUE = "MaxValue";
		public static final String ACHIEVED = "Achieved";
		public static final String PREVIOUS_SOLD = "PreviousSold";
		public static final String OFFER_LIMIT = "OfferLimit";
	}

	/**
	 * Has the same seven field names and texts as tblPROutlet. They are separate classes, so
	 * renaming a field in one does not change the other.
	 */
	public static class tblTPOutlet{
		public static final String OUTLET_ID = "OutletID";
		public static final String TP_ID = "TPID";
		public static final String MIN_VALUE = "MinValue";
		public static final String MAX_VALUE = "MaxValue";
		public static final String ACHIEVED = "Achieved";
		public static final String PREVIOUS_SOLD = "PreviousSold";
		public static final String OFFER_LIMIT = "OfferLimit";
	}

	public static class tblGeoFencingConfig {
		public static final String CHECK_IN_OPTION = "CheckInOption";
		public static final String CHECK_OUT_OPTION = "CheckOutOption";
		public static final String RANGE = "Range";
		public static final String WARNING_MESSAGE_CHECK_IN = "WarningMessageCheckIn";
		public static final String WARNING_MESSAGE_CHECK_OUT = "WarningMessageCheckOut";
	}

	public static class tblTPBonusFreeProduct {
		public static final String BonusID = "BonusID";
		public static final String SKU_ID = "SkuID";
		public static final String SlabID = "SlabID";
		public static final String TPID = "TPID";
	}

	/**
	 * AdjustedWithOrderID, GiftID, OutletID, SlabID and TLPID have the same texts as in
	 * tblTLPPayout. SkuID matches tblTPBonusFreeProduct.SKU_ID.
	 */
	public static class tblTLPPayoutFreeProduct {
		public static final String AdjustedWithOrderID = "AdjustedWithOrderID";
		public static final String GIFT_ID = "GiftID";
		public static final String OutletID = "OutletID";
		public static final String QTY = "Qty";
		public static final String SKU_ID = "SkuID";
		public static final String SlabID = "SlabID";
		public static final String TLPID = "TLPID";
	}

	public static class tblTLPPayout {
		public static final String AdjustedWithOrderID = "AdjustedWithOrderID";
		public static final String Bangla_Name = "BanglaName";
		public static final String GIFT_ID = "GiftID";
		public static final String GIFT_ITEM = "GiftItem";
		public static final String GIFT_ITEM_ID = "GiftItemID";
		public static final String MAX_QTY = "MaxQty";
		public static final String Name = "Name";
		public static final String OutletID = "OutletID";
		public static final String PAYOUT_TYPE = "PayoutType";
		public static final String PCS = "Pcs";
		public static final String SlabID = "SlabID";
		public static final String Status = "Status";
		public static final String TLPID = "TLPID";
		public static final String VALUE = "Value";
	}

	// ****************TPR*********************//

	public static class tblTPR{
		/**
		 * TPRID has the same text in tblTPRSKUChnl, tblTPRSlab, tblSlabItem, tblOrderItem and
		 * tblOrderHistory.
		 */
		public static final String TPR_ID = "TPRID";
		public static final String PROGRAM_TYPE = "ProgramType";
		public static final String CEILING_QTY = "CeilingQty";
		public static final String IS_FIXED_TPR = "IsFixedTPR";
		public static final String DESCRIPTION = "Description";

	}

	// ****************TPRSKUCHANNEL*********************//
	public static class tblTPRSKUChnl{
		public static final String TPR_SKU_CHANNEL_ID = "TPRSKUChnlID";
		public static final String TPR_ID = "TPRID";
		public static final String CHANNEL_ID = "ChannelID";
		public static final String SKUID = "SKUID";

	}

	// ****************TPRSLAB*********************//
	public static class tblTPRSlab{
		public static final String TPR_SLAB_ID = "TPRSlabID";
		public static final String TPR_ID = "TPRID";
		public static final String MIN_QTY = "MinQty";
		public static final String BONUS_ID = "BonusID";
		public static final String SLAB_ID = "SlabID";
		public static final String SKUID = "SKUID";

	}

	/**
	 * SlabID and SKUID have the same texts as in tblTPRSlab, so slab items can be matched by slab
	 * and SKU.
	 */
	public static class tblSlabItem {
		public static final String DiscountType = "DiscountType";
		public static final String FOR_QTY = "ForQty";
		public static final String ITEM_DESC = "ItemDesc";
		public static final String ITEM_QTY = "ItemQty";
		public static final String SKUID = "SKUID";
		public static final String SLAB_ID = "SlabID";
		public static final String SLAB_ITEM_ID = "SlabItemID";
		public static final String SLAB_TYPE = "SlabType";
		public static final String TPR_ID = "TPRID";
	}

	// ****************tblBonusItemsOption*********************//
	public static class tblBonusItemsOption{
		public static final String BONUS_ID = "BonusID";
		public static final String SLAB_DESC = "SlabDesc";

		public static final String TPR_DESC = "TPRDesc";

		public static final String BONUS_TYPE = "BonusType";
		public static final String BONUS = "Bonus";
		public static final String FOR_EACH = "ForEach";
		public static final String GIFT_ITEM = "GiftItem";
		public static final String BONUS_DESC = "BonusDesc";
		public static final String THRESHOLD = "Threshold";
		public static final String FREE_SKU_ID = "FreeSKUID";
		public static final String GIFT_ITEM_ID = "GiftItemID";
		public static final String SLAB_ID = "SlabID";
		public static final String TP_ID = "TPID";

	}

	/**
	 * Holds per-channel CtnRate and PcsRate keyed by ChannelID and SKUID, with the same rate
	 * column texts as tblSKU.
	 */
	public static class tblChannelWisePrice {
		public static final String CHANNELID = "ChannelID";
		public static final String CTNRATE = "CtnRate";
		public static final String PCSRATE = "PcsRate";
		public static final String SKUID = "SKUID";
	}

	// ----------------------- New Table and specifications (Tracking)-------------------------////

	public static class tblOutletExtendedProperties{
		public static final String OUTLETID = "OutletID";
		public static final String PROPERTYTYPE = "PropertyType";
		public static final String EPID = "EPID";
	}

	public static class tblOutletExtendedPropertyType{
		public static final String PROPERTYTYPE = "PropertyType";
		public static final String NAME = "Name";
		public static final String ITEMID = "ItemID";
		public static final String BANGLANAME = "BanglaName";
	}

	/**********************************************************************
	 * TABLE FOR Outlet Visit History Info
	 **********************************************************************/
	public static class tblVisitHistory {
		public static final String SR_ID = "SRID";
		public static final String OUTLET_ID = "OutletID";
		public static final String OUTLETLATITUDE = "OutletLatitude";
		public static final String OUTLETLONGITUDE = "OutletLongitude";
		public static final String CAPTURING_INFO = "CapturingInfo";
		public static final String CREDIT = "Credit";
		public static final String COLLECTION = "Collection";
		public static final String SALES = "Sales";
		public static final String PACKREDEMPTION = "PackRedemption";
		public static final String STOCKTAKE = "StockTake";
		public static final String EXCHANGE = "Exchange";
		public static final String BRAND_AUDIT = "BrandAudit";
		/**
		 * Same text as tblOrder.NO_GEOFENCING_REASON_ID. NO_QR_REASON and NO_QR_REASON_ID are two
		 * separate columns here.
		 */
		public static final String NO_GEOFENCING_REASON_ID = "NoGeoFencingReasonID";
		public static final String IS_QR_USED = "QRCodeUsed";
		public static final String NO_QR_REASON = "NOQRReason";
		public static final String NO_QR_REASON_ID = "NOQRReasonID";
		public static final String SALES_DATE = "SalesDate";
		/**
		 * Here the check-in and check-out columns are "CheckInTime" and "CheckOutTime", while
		 * tblOrder uses "StartTime" and "EndTime" under the same constant names.
		 */
		public static final String CHECK_IN_TIME = "CheckInTime";
		public static final String CHECK_IN_DEVIATION = "CheckInDeviation";
		public static final String CHECK_OUT_TIME = "CheckOutTime";
		public static final String CHECK_OUT_DEVIATION = "CheckOutDeviation";

	}

	/*** NO BRANDING AUDIT REASON ***/
	public static class tblNoBrandAuditTakReason {
		public static final String REASON_ID = "ReasonID";
		public static final String DESCRIPTION = "Description";
		public static final String DESCRIPTION_BANGLA = "DescBangla";

	}

	public static class tblPOPMessage {
		public static final String DURATION = "Duration";
		public static final String INTERVAL = "Interval";
		public static final String MESSAGE = "Message";
	}

	public static class tblFinanceSettlement {
		public static final String ACTUAL_CASH = "ActualCash";
		public static final String TOTAL_CASH = "TotalCash";
	}

	public static class tblLogisticsSettlement {
		public static final String ACTUAL_STOCK = "ActualStock";
		public static final String SKUID = "SKUID";
		public static final String STOCK = "Stock";
	}

	public static class tblOutletEdit {
		public static final String PROPERTIES = "Properties";
	}

	public static class tblOutletWiseDisclaimerSignature {
		public static final String ModuleID = "ModuleID";
		public static final String OutletID = "OutletID";
		public static final String SignaturePath = "SignaturePath";
	}

	public static class tblDisclaimer {
		public static final String DisclaimerText = "DisclaimerText";
		public static final String DisclaimerTextBangla = "DisclaimerTextBangla";
		public static final String ModuleID = "ModuleID";
		public static final String ModuleName = "ModuleName";
	}

	/*** CHANNEL INFORMATION ***/
	public static class tblChannel {
		public static final String CHANNEL_ID = "ChannelID";
		public static final String NAME = "Name";
		public static final String EDIT_ALLOWED = "EditAllowed";
	}

	/**
	 * SuggestedQty has the same text as tblSKUSuggestedQty.SUGGESTEDQTY. OUTLET_SKU_ID is a
	 * separate column from SKUID.
	 */
	public static class tblOutletSKU {
		public static final String ALLOCATEDQTY = "AllocatedQty";
		public static final String COLORID = "ColorID";
		public static final String KPI_TYPE = "KPIType";
		public static final String MAXORDERQTY = "MaxOrderQty";
		public static final String OUTLET_ID = "OutletID";
		public static final String OUTLET_SKU_ID = "OutletSKUID";
		public static final String SKUID = "SKUID";
		public static final String STATUS = "Status";
		public static final String SUGGESTEDQTY = "SuggestedQty";
	}

	/**
	 * SellInTarget has the same text as SELL_IN_TARGET, but StockTarget is not "StockTakeTarget".
	 * ProductID and ProductLevel have the same texts as the columns added to
	 * tblPRCumulativeOutlet.
	 */
	public static class tblPackRedemptionSummary {
		public static final String OutletID = "OutletID";
		public static final String TPID = "TPID";
		public static final String ProductID = "ProductID";
		public static final String ProductLevel = "ProductLevel";
		public static final String SellInTarget = "SellInTarget";
		public static final String StockTarget = "StockTarget";
		public static final String EmptyPackTarget = "EmptyPackTarget";
		public static final String Status = "Status";
	}
}
