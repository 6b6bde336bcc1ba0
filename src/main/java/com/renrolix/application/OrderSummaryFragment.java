/*
 * Shows the day's orders as two lists, one row per SKU and one aggregated row per product type,
 * with the total value and total pieces. onViewCreated fills both lists and then writes the
 * totals, which prepareProductData computes, so the totals must be written after it. The menu
 * either reopens the outlet list for today's section or builds a fixed-width 30-column day-end
 * report. That report text is handed to PrintNewFormatActivity as an intent extra. The user loaded
 * in onCreateView supplies the visit date and section used by both menu actions.
 */
package com.renrolix.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrolix.adapter.OrderSummaryByProductItemListAdapter;
import com.renrolix.adapter.OrderSummaryItemListAdapter;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.SKU;
import com.renrolix.entities.SalesInformation;
import com.renrolix.entities.TPGiven;
import com.renrolix.entities.User;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.util.Util;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderSummaryFragment extends Fragment {
    private Activity context;
    private OrderSummaryItemListAdapter orderListAdapter;
    private OrderSummaryByProductItemListAdapter productListAdapter;
    /**
     * Running totals; prepareProductData resets them to 0 before summing.
     */
    private double orderTotalValue = 0;
    private int orderTotalPieces = 0;
    private  TextView totalValue, tvSticks;
    /**
     * Two fixed decimals for the total value label.
     */
    private NumberFormat numberFormat;
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so this fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.order_summary_by_sku_page_layout, container, false);

        Util.cancelWaitingDialog();
        context = getActivity();
        user = DatabaseQueryUtil.getUser(context);
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        ListView orderList = (ListView) rootView.findViewById(R.id.order_item_list_list_view);
        orderListAdapter = new OrderSummaryItemListAdapter(context);
        orderList.setAdapter(orderListAdapter);

        ListView prodList = (ListView) rootView.findViewById(R.id.order_item_list_byProduct_view);
        productListAdapter = new OrderSummaryByProductItemListAdapter(context);
        prodList.setAdapter(productListAdapter);

        totalValue = (TextView) rootView.findViewById(R.id.total_value);
        tvSticks = (TextView) rootView.findViewById(R.id.tvSticks);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // updateOrderList fills the per-product adapter and prepareProductData fills the per-SKU
        // adapter and the totals; both must finish before the labels below are set.
        updateOrderList();
        prepareProductData();
        totalValue.setText(numberFormat.format(orderTotalValue));
        tvSticks.setText(String.valueOf(orderTotalPieces));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items other screens added, so only the todays_status menu shows.
        menu.clear();
        inflater.inflate(R.menu.todays_status, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Today's date in the same dd-MM-yyyy English form as user.visitDate, so the two can be
        // compared as strings.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        if (item.getItemId() == R.id.action_order) {
            // Ordering opens only when the stored visit date is today and a positive section is
            // set; otherwise the date-mismatch dialog is shown.
            if (user.visitDate != null && user.visitDate.equals(date) && user.sectionId > 0) {
                Intent intent = new Intent(context, OutletListPageActivity.class);
                intent.putExtra("SectionID", user.sectionId);
                context.startActivity(intent);
            } else {
                showCheckOutDialogBox();
            }
        }
        if (item.getItemId() == R.id.action_stock_print) {
            printDayEndCommand();
        }
        return true;
    }

    /**
     * Adds every per-SKU summary row to the list and sums value and pieces, e.g. rows 10.50/3 and
     * 4.25/2 give 14.75 and 5.
     */
    private void prepareProductData() {
        ArrayList<OrderItem> orderSummary = DatabaseQueryUtil.getOrderSummaryBySku(context);
        orderTotalValue = 0;
        orderTotalPieces = 0;
        for (int i = 0; i < orderSummary.size(); i++) {
            OrderItem orderItem = orderSummary.get(i);
            orderListAdapter.addItem(orderItem);
            orderTotalValue = orderTotalValue + orderItem.soldTotal;
            orderTotalPieces = orderTotalPieces + orderItem.soldPieces;
        }
    }

    /**
     * Builds one row per product from getProductsFromSKU by summing every SKU summary row whose
     * ProductType equals it. A product with no orders still gets a zero row. Summary rows whose
     * ProductType is not in the product list appear in no row here.
     */
    private void updateOrderList() {
        List<String> prodList = DatabaseQueryUtil.getProductsFromSKU(context);
        ArrayList<OrderItem> productSummary = DatabaseQueryUtil.getOrderSummaryBySku(context);

        for (String prod : prodList) {
            OrderItem newItem = new OrderItem();
            for (int i = 0; i < productSummary.size(); i++) {
                OrderItem orderItem = productSummary.get(i);
                if (prod.equals(orderItem.sku.ProductType)) {
                    // The first match creates the SKU and starts the sums at zero, and the product
                    // name becomes the row title.
                    if (newItem.sku == null) {
                        newItem.sku = new SKU();
                        newItem.soldPieces = 0;
                        newItem.soldTotal = 0;
                        newItem.sku.title = prod;
                    }
                    newItem.soldPieces = newItem.soldPieces + orderItem.soldPieces;
                    newItem.soldTotal = newItem.soldTotal + orderItem.soldTotal;
                }
            }
            if (newItem.sku == null) {
                newItem.sku = new SKU();
                newItem.sku.title = prod;
                newItem.soldTotal = 0;
                newItem.soldPieces = 0;
            }
            productListAdapter.addItem(newItem);
        }
    }


    /**
     * Builds the report text first, then starts the print screen with it under the
     * "printDayEndStock" key.
     */
    public void printDayEndCommand()
    {
        String msg = printDayEndStock();
        Intent intent = new Intent(context,  PrintNewFormatActivity.class);
        intent.putExtra("printDayEndStock",msg);
        startActivity(intent);
    }


    /**
     * Appends dotToAdd dashes; zero or a negative count appends nothing because the loop does not
     * run.
     */
    private String addSeparator(String separator, int dotToAdd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);
        for (int i = 0; i < dotToAdd; i++) {
            separatorBuilder.append("-");
        }
        return separatorBuilder.toString();
    }

    /**
     * Same as addSeparator but pads with spaces; a non-positive count also adds nothing.
     */
    private String addBlankSpace(String separator, int spaceToAdd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);
        for (int i = 0; i < spaceToAdd; i++) {
            separatorBuilder.append(" ");
        }
        return separatorBuilder.toString();
    }

    /**
     * Each stock row right-aligns issued quantity at column 16, used at 22 and available at 30 by
     * padding with dashes. For example, "ABC", 100 issued and 40 used gives 10 dashes then 100, 4
     * dashes then 40, and 6 dashes then 60, for 30 characters.
     */
    private String printDayEndStock() {

        ArrayList<SKU> itemStocks = getOrderSummaryData();

        String newLine = "\n";
        StringBuilder report = new StringBuilder("" + newLine);
        String separator = "------------------------------";

        int skuToStockMaxLength = 16;
        int skuToReturnMaxLength = 22;
        int maxPaperLength = 30;

        // Two 11-dash signature lines with 8 spaces between fill the 30-character width.
        int signatureLine = 11;
        int signatureDistance = 8;

        int signatureCaption1Distance = 1;
        int signatureCaption2Distance = 14;

        for (SKU oItem : itemStocks) {
            int skuLength = oItem.ShortName.length();
            // Only the first stock entry of each SKU is read for the issued quantity.
            int stockQtyLength = Integer.toString(oItem.getStocks().get(0).getSkuIssue()).length();
            int avlStock = oItem.getStocks().get(0).getSkuIssue() - oItem.stockUsed;
            int returnQtyLength = Integer.toString(avlStock).length();
            int stockUsedQtyLength = Integer.toString(oItem.stockUsed).length();

            // Names up to 10 characters share the line with the numbers. Longer names go on their
            // own line and the next line is padded from column 0.
            if (skuLength <= 10) {
                report.append(addSeparator(oItem.ShortName, (skuToStockMaxLength - (skuLength + stockQtyLength))));
            } else {
                report.append(oItem.ShortName).append(newLine);
                report.append(addSeparator("", skuToStockMaxLength - stockQtyLength));
            }
            report.append(oItem.getStocks().get(0).getSkuIssue());
            report.append(addSeparator("", skuToReturnMaxLength - (skuToStockMaxLength + stockUsedQtyLength)));
            report.append(oItem.stockUsed);
            report.append(addSeparator("", maxPaperLength - (skuToReturnMaxLength + returnQtyLength)));
            report.append(avlStock);
            report.append(newLine);
        }
        report.append(separator);

        double grossVal = DatabaseQueryUtil.getOrderTotalSumFromTblOrder(context, user.sectionId, user.visitDate);
        // Two-decimal strings are formatted first so their lengths can drive the right alignment.
        String fGrossVal = String.format("%.2f", grossVal);
        int grossValLength = fGrossVal.length();

        double collectedAmt = DatabaseQueryUtil.getOrderTotalCollected(context, user.visitDate);
        String fCollectedAmt = String.format("%.2f", collectedAmt);
        int collectedAmtLength = fCollectedAmt.length();

        report.append(newLine);
        // 13 is the length of "Gross Sales :", so the value ends at column 30, e.g. "1234.50" gets
        // 10 dashes.
        report.append(addSeparator("Gross Sales :", maxPaperLength - (13 + grossValLength)));
        report.append(fGrossVal).append(newLine);

        ArrayList<TPGiven> tpGivens = DatabasePromotionQuery.getAllTpGiven(context);
        ArrayList<TPGiven> prGivens = DatabasePromotionQuery.getAllPrGiven(context);

        // A blank line is added before the TP/PR block, and again after it, only when either list
        // has entries.
        if (tpGivens.size() > 0 || prGivens.size() > 0) {
            report.append(newLine);
        }

        // Names are cut to 20 characters so the discount still fits right-aligned within 30
        // columns.
        for (TPGiven item : tpGivens) {
            if (item.tpItemName.length() > 20) {
                report.append(item.tpItemName.substring(0, 20));
                report.append(addSeparator("", maxPaperLength - (String.format("%.2f", item.discount).length() + item.tpItemName.substring(0, 20).length())));
            } else {
                report.append(item.tpItemName);
                report.append(addSeparator("", maxPaperLength - (String.format("%.2f", item.discount).length() + item.tpItemName.length())));
            }
            report.append(String.format("%.2f", item.discount)).append(newLine);
        }

        for (TPGiven item : prGivens) {
            if (item.tpItemName.length() > 20) {
                report.append(item.tpItemName.substring(0, 20));
                report.append(addSeparator("", maxPaperLength - (String.format("%.2f", item.discount).length() + item.tpItemName.substring(0, 20).length())));
            } else {
                report.append(item.tpItemName);
                report.append(addSeparator("", maxPaperLength - (String.format("%.2f", item.discount).length() + item.tpItemName.length())));
            }
            report.append(String.format("%.2f", item.discount)).append(newLine);
        }

        if (tpGivens.size() > 0 || prGivens.size() > 0) {
            report.append(newLine);
        }

        // 18 is the length of "Collected Amount :".
        report.append(addSeparator("Collected Amount :", maxPaperLength - (18 + collectedAmtLength)));
        report.append(fCollectedAmt).append(newLine);

        report.append(separator).append(newLine);

        // Each sales figure prints only when positive, and each subtracted number equals its
        // label's length (16, 21, 19, 17, 11) for right alignment.
        SalesInformation salesInfo = DatabaseQueryUtil.getSalesInfo(context);
        if (salesInfo.promoDiscount > 0) {
            String fPromoDiscount = String.format("%.2f", salesInfo.promoDiscount);
            report.append(addSeparator("Promo discount :", maxPaperLength - (16 + fPromoDiscount.length())));
            report.append(fPromoDiscount).append(newLine);
        }
        if (salesInfo.tlpPayoutDiscount > 0) {
            String fPromoDiscount = String.format("%.2f", salesInfo.tlpPayoutDiscount);
            report.append(addSeparator("TLP Payout discount :", maxPaperLength - (21 + fPromoDiscount.length())));
            report.append(fPromoDiscount).append(newLine);
        }
        if (salesInfo.replacementValue > 0) {
            String fReplacementValue = String.format("%.2f", salesInfo.replacementValue);
            report.append(addSeparator("Replacement value :", maxPaperLength - (19 + fReplacementValue.length())));
            report.append(fReplacementValue).append(newLine);
        }
        if (salesInfo.packDiscount > 0) {
            String fPackDiscount = String.format("%.2f", salesInfo.packDiscount);
            report.append(addSeparator("Pack redemption :", maxPaperLength - (17 + fPackDiscount.length())));
            report.append(fPackDiscount).append(newLine);
        }
        if (salesInfo.netValue > 0) {
            String fNetValue = String.format("%.2f", salesInfo.netValue);
            report.append(addSeparator("Net value :", maxPaperLength - (11 + fNetValue.length())));
            report.append(fNetValue).append(newLine);
        }

        // Four blank lines leave room to sign above the two dash lines, which are captioned
        // DI/DM/ASK and SR.
        report.append(newLine).append(newLine).append(newLine).append(newLine);
        report.append(addSeparator("", signatureLine));
        report.append(addBlankSpace("", signatureDistance));
        report.append(addSeparator("", signatureLine)).append("\n");
        report.append(addBlankSpace("", signatureCaption1Distance)).append("DI/DM/ASK").append(addBlankSpace("", signatureCaption2Distance)).append("SR");

        return report.toString();
    }

    private ArrayList<SKU> getOrderSummaryData() {
        return DatabaseStockQuery.getStocks(getActivity());
    }

    /**
     * Shown when the stored visit date is not today or no section is set; OK only dismisses it.
     */
    private void showCheckOutDialogBox() {
        AlertDialog.Builder confirmMsg = new AlertDialog.Builder(context);
        confirmMsg.setTitle(R.string.alert_title);
        confirmMsg.setIcon(R.drawable.ic_error_red);
        confirmMsg.setMessage("Challan date doesn't match with current date! Please download todays stock");
        confirmMsg.setPositiveButton(R.string.ok, (dialog, whichButton) -> dialog.cancel());
        confirmMsg.show();
    }
}
