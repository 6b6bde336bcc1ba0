/*
 * Shows two print buttons and turns stored stock, sales, promotion, return, payout and credit
 * records into fixed-width text receipts, each handed to PrintNewFormatActivity as an Intent
 * extra. onCreateView loads the user and keeps the hosting activity in fields that the print and
 * menu methods read later, so those methods rely on the view having been created first. A button
 * click or menu item calls printStockCommand or printDayEndCommand. These build the text with
 * printStock or printDayEndStock and then start the print activity. Both builders pad rows with
 * addSeparator and addBlankSpace so that values line up on a 30-character receipt width.
 */
package com.renrolix.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.MarketReturnItem;
import com.renrolix.entities.PackRedemption;
import com.renrolix.entities.SKU;
import com.renrolix.entities.SalesInformation;
import com.renrolix.entities.Stock;
import com.renrolix.entities.TLPPayout;
import com.renrolix.entities.TLPPayoutFreeProduct;
import com.renrolix.entities.TPGiven;
import com.renrolix.entities.User;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.util.Util;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Implements the click listener itself, so both summary buttons share one onClick that tells them
 * apart by view id.
 */
public class PrintFragment extends Fragment implements View.OnClickListener {

    /**
     * User row loaded from the database in onCreateView. Its sectionId, visitDate and target are
     * read by the menu handler and both receipts, so it is null until the view has been created.
     */
    private User user;
    /**
     * Hosting activity captured in onCreateView. It is passed to every database query and to the
     * outlet-list Intent, and it stays null before that call.
     */
    private Activity context;

    /**
     * Turns on the options menu, inflates the print page and dismisses any waiting dialog through
     * Util. It then fills the context and user fields before wiring both buttons to this
     * fragment's onClick. The buttons only exist after this runs, so a click can never reach the
     * print code with those fields unset.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(
                R.layout.print_page_layout, container, false);
        Util.cancelWaitingDialog();
        context = getActivity();
        user = DatabaseQueryUtil.getUser(context);
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        Button btnMorningSummary = (Button) rootView.findViewById(R.id.btn_morning_summary);
        btnMorningSummary.setOnClickListener(this);

        Button btnEveningSummary = (Button) rootView.findViewById(R.id.btn_evening_summary);
        btnEveningSummary.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the morning button prints the stock-issue sheet and the evening
        // button prints the day-end summary. A click from any other view does nothing.
        int id = view.getId();
        if (id == R.id.btn_morning_summary) {
            printStockCommand();
        } else if (id == R.id.btn_evening_summary) {
            printDayEndCommand();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // menu.clear() empties the Menu passed in, dropping every item already placed in it by
        // earlier contributors to this menu build.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_order) {
            // Opens the outlet list for the user's section, sent as the SectionID extra; this
            // needs the user and context fields set in onCreateView.
            Intent i = new Intent(context, OutletListPageActivity.class)
                    .putExtra("SectionID", user.sectionId);
            context.startActivity(i);
            return true;
        }
        if (item.getItemId() == R.id.action_stock_print) {
            printDayEndCommand();
        }
        // Reached for the stock-print item and for any unhandled id; returning true reports every
        // selection as consumed, so it is not passed on.
        return true;
    }

    /**
     * Builds the whole day-end text before starting the activity. The text travels as an Intent
     * extra named printDayEndStock, a different key from the printStock key used by
     * printStockCommand.
     */
    public void printDayEndCommand() {
        String msg = printDayEndStock();
        Intent i = new Intent(getContext(), PrintNewFormatActivity.class);
        i.putExtra("printDayEndStock", msg);
        startActivity(i);
    }

    /**
     * Returns separator followed by dotToAdd dashes. A zero or negative count adds nothing, so
     * when text is wider than its column no padding is added and the following values move right.
     * Example: addSeparator("Gross Sales :", 10) gives the 13-character label plus 10 dashes.
     */
    private String addSeparator(String separator, int dotToAdd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);
        for (int i = 0; i < dotToAdd; i++) {
            separatorBuilder.append("-");
        }
        return separatorBuilder.toString();
    }

    /**
     * Same loop as addSeparator but pads with spaces. It is used for indents and header spacing,
     * and a non-positive count returns the text unchanged.
     */
    private String addBlankSpace(String separator, int spaceToAdd) {
        StringBuilder separatorBuilder = new StringBuilder(separator);
        for (int i = 0; i < spaceToAdd; i++) {
            separatorBuilder.append(" ");
        }
        return separatorBuilder.toString();
    }

    /**
     * Assembles the day-end receipt in a fixed order. It prints one stock row per SKU, then gross
     * sales, then the promotion, pack-redemption, market-return and TLP payout tables. After those
     * come the top-up, credit and cash lines, the sales-info deductions, the net value and a
     * signature block. Each optional table prints its header only when its source list is
     * non-empty, or for the promotion tables, when the list is non-empty and its has* flag is set.
     */
    private String printDayEndStock() {
        String separator = "";
        ArrayList<SKU> orderItemsToShow = getOrderSummaryData();
        String newLine = "\n";
        // The receipt opens with a blank line because separator is still empty here.
        StringBuilder report = new StringBuilder(separator + newLine);
        String lineSeparator="------------------------------";
        // column end positions on a 30-character receipt line
        int skuTOstockMaxLength=16;
        int skuToreturnMaxLength=22;
        int maxPaperLength=30;
        int signatureLine=11;
        int signatureDistance=8;
        int signatureCaption1Distance=1;
        int  signatureCaption2Distance=14;
        // Each SKU row shows the issued quantity, the used quantity and what is left, with right
        // edges at columns 16, 22 and 30.
        for (SKU oItem : orderItemsToShow) {
            int skuLength = oItem.ShortName.length();
            int skuStockQty=0;
            // The issued quantity is the sum of getSkuIssue over all Stock entries of the SKU, so
            // an SKU with no entries shows 0.
            for (int i= 0;i< oItem.getStocks().size();i++){
                skuStockQty = skuStockQty + ((Stock) oItem.getStocks().get(i)).getSkuIssue();
            }
            int stockQtyLength=Integer.toString(skuStockQty).length();
            // Remaining stock goes negative when stockUsed exceeds the issue. The minus sign then
            // counts toward the width used for padding.
            int avlStock= skuStockQty-oItem.stockUsed;
            int returnQtylength=Integer.toString(avlStock).length();
            int stockUsedQtyLength=Integer.toString(oItem.stockUsed).length();
            // Names of up to 10 characters share the row with the numbers. Example: "Soap" issued
            // 120, used 20 and left 100 gives 9 dashes (16-(4+3)), 4 dashes (22-(16+2)) and 5
            // dashes (30-(22+3)), a 30-character line.
            if(skuLength <=10){
                 separator=addSeparator(oItem.ShortName,skuTOstockMaxLength-(skuLength+stockQtyLength));
                 report.append(separator);
                separator = "";
                 report.append(skuStockQty);
                 separator = addSeparator("",skuToreturnMaxLength - (skuTOstockMaxLength + stockUsedQtyLength));
                 report.append(separator);
                 separator = "";
                 report.append(oItem.stockUsed);
                 separator=addSeparator("",maxPaperLength-(skuToreturnMaxLength+returnQtylength));
                 report.append(separator);
                 separator="";
                 report.append(avlStock);
                 report.append(newLine);
            }else {
                // Longer names get a line of their own. The number row then starts with 16 minus
                // the issued width in dashes, so the three columns still end at 16, 22 and 30.
                report.append(oItem.ShortName).append(newLine);
                separator =addSeparator("", skuTOstockMaxLength-stockQtyLength);
                report.append(separator);
                separator = "";
                report.append(skuStockQty);
                separator =addSeparator("", skuToreturnMaxLength - (skuTOstockMaxLength+stockUsedQtyLength));
                report.append(separator);
                separator = "";
                report.append(oItem.stockUsed);
                separator =addSeparator("",maxPaperLength-(skuToreturnMaxLength+returnQtylength));
                report.append(separator);
                separator="";
                report.append(avlStock);
                report.append(newLine);
            }

        }
        // Closes the stock table with a 30-dash rule; the next line only starts after the explicit
        // newline below.
        report.append(lineSeparator);

        // Gross sales come from the order table for the user's section and visit date. The
        // collected cash figure is read now but printed only near the end, as Cash Sales Amount.
        double total = DatabaseQueryUtil.getOrderTotalSumFromTblOrder(context, user.sectionId, user.visitDate);
        String totalVal = String.format("%.2f", total);
        int totalLength= totalVal.length();
        double collectedAmt = DatabaseQueryUtil.getOrderTotalCollected(context,user.visitDate);
        String collectedAmtVal = String.format("%.2f", collectedAmt);
        int collectedAmtLength= collectedAmtVal.length();
        report.append(newLine);
        // The label is 13 characters, so the dash count puts the amount's last digit at column 30.
        // Example: 1234.50 (7 characters) gives 30-(7+13)=10 dashes.
        separator= addSeparator("Gross Sales :",maxPaperLength-(totalLength+13));
        report.append(separator);
        separator = "";
        report.append(totalVal).append(newLine);

        // All six lists are loaded up front. The PR and TP promotion lists drive separate groups
        // of tables, and market returns are fetched with type 1 for the good table and type 2 for
        // the bad one.
        ArrayList<TPGiven> allUniqueTpGiven = DatabasePromotionQuery.getAllUniqueTpGiven(context);
        ArrayList<TPGiven> allUniquePrGiven = DatabasePromotionQuery.getAllUniquePrGiven(context);
        ArrayList<TLPPayout> allTLPPayout = DatabaseQueryUtil.getAllAttachedTLPPayout(context);
        ArrayList<PackRedemption> packList = DatabaseQueryUtil.getAllPackRedemption(context);

        ArrayList<MarketReturnItem> goodItems = DatabaseQueryUtil.getAllMarketReturn(context, 1);
        ArrayList<MarketReturnItem> badItems = DatabaseQueryUtil.getAllMarketReturn(context, 2);

        boolean hasPRDiscount = false;
        boolean hasPRFree = false;
        boolean hasPRGiftItem = false;
        boolean hasTPDiscount = false;
        boolean hasTPFree = false;
        boolean hasTPGiftItem = false;
        // Scans the PR rows once to decide which PR tables have content: a positive discount, a
        // freeSKU_ID other than -1, or a non-null, non-empty gift item.
        for(TPGiven item:allUniquePrGiven) {
            if (item.discount > 0)
                hasPRDiscount = true;
            if (item.freeSKU_ID != -1)
                hasPRFree = true;
            if (item.giftItem != null && !item.giftItem.isEmpty())
                hasPRGiftItem = true;
        }

        if(allUniquePrGiven.size()>0 &&hasPRDiscount){
            report.append(newLine);
            // Section titles are indented 3 spaces (30-27). The column header that follows puts
            // QTY at columns 20-22 and Value at columns 26-30, after 19 leading spaces.
            separator=addBlankSpace("",maxPaperLength-27);
            report.append(separator);
            separator=addBlankSpace("PR Discount",0);
            report.append(separator);
            report.append(newLine);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
            // Only rows with a positive discount are listed. The quantity column is always printed
            // as 0, and the discount fills the value column.
            for (TPGiven item : allUniquePrGiven) {
                if(item.discount > 0){
                    // customText wins over tpItemName when it is set. Names are cut to 18
                    // characters and then, past 15, to 15, so any name longer than 15 prints as
                    // its first 15.
                    String itemName = TextUtils.isEmpty(item.customText) ? item.tpItemName : item.customText;
                    if(itemName.length()>18 )itemName= itemName.substring(0,18);
                    // Long names start after 1 space. Their dash count also subtracts the discount
                    // width, so with a 5-character discount such as 25.00 the 0 still lands at
                    // column 22: 1 space, 15 characters, then 26-(15+1+5)=5 dashes.
                    if (itemName.length() > 15){
                        separator=addBlankSpace("",1);
                        report.append(separator);
                        report.append(itemName.substring(0,15));
                        separator=addSeparator("",maxPaperLength-4-(itemName.substring(0,15).length()
                                +String.format("%d", 0).length()
                                +String.format("%.2f", item.discount).length()));
                        report.append(separator);
                    } else {
                        separator=addBlankSpace("",2);
                        report.append(separator);
                        report.append(itemName);
                        // Example: "Promo" gives 30-10-(5+1)=14 dashes before the quantity, which
                        // then ends under QTY.
                        separator=addSeparator("",maxPaperLength-10-(itemName.length()+String.format("%d", 0).length()));
                        report.append(separator);
                    }
                   report.append(String.format("%d", 0));
                    // Right-aligns the value to column 30. After the 0 at column 22, 30-21-(1+5)=3
                    // dashes place 25.00 in columns 26-30.
                    separator=addSeparator("",maxPaperLength-21-(String.format("%d", 0).length()+String.format("%.2f", item.discount).length()));
                    report.append(separator);
                    report.append(String.format("%.2f", item.discount)).append(newLine);
                }

            }
        }

        // Prints one titled group per PR row whose free-product query (type code 2 to
        // getAllPrGivenByTpID) returns rows.
        if(allUniquePrGiven.size()>0 && hasPRFree){
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-27);
            report.append(separator);
            separator=addBlankSpace("PR Free Qty",0);
            report.append(separator);
            report.append(newLine);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
            for (TPGiven item : allUniquePrGiven) {
                String itemName = TextUtils.isEmpty(item.customText) ? item.tpItemName : item.customText;
                if(itemName.length()>18 )itemName= itemName.substring(0,18);
                // Runs one query per PR row. An empty result prints neither the promotion's title
                // nor any rows for it.
                ArrayList<TPGiven> tpGivensFreeProduct = DatabasePromotionQuery.getAllPrGivenByTpID(context,item.tpId, 2);
                if(tpGivensFreeProduct.size() > 0){
                    separator=addBlankSpace("",2);
                    report.append(separator);
                    report.append(itemName);
                    report.append(newLine);
                }

                for(TPGiven itemGiven: tpGivensFreeProduct) {
                    // Rows print only when the outer PR row has a free SKU. The fetched row's own
                    // freeSKU_ID decides whether a SKU name is looked up, and the name stays empty
                    // when it is -1.
                    if(item.freeSKU_ID != -1) {
                        String skuName = "";
                        if (itemGiven.freeSKU_ID != -1) {
                            SKU skuEntity = DatabaseQueryUtil.getSku(context,itemGiven.freeSKU_ID );
                            skuName = skuEntity.ShortName;
                        }
                        // Names over 15 characters print their first 15 with no indent, and the
                        // dash count uses the cut width.
                        if (skuName.length() > 15) {
                            separator = "";
                            report.append(skuName.substring(0,15));
                            separator = addSeparator("",maxPaperLength-7-(skuName.substring(0,15).length()
                                    +String.format("%d", itemGiven.freeQty).length()
                                    +String.format("%.2f", itemGiven.discount).length()));
                            report.append(separator);
                        } else {
                            // Short names are indented 3 and padded so the line totals 30.
                            // Example: an 8-character name, qty 2 and 0.00 gives 23-(8+1+4)=10
                            // dashes, then 2, four fixed dashes and 0.00.
                            separator=addBlankSpace("",3);
                            report.append(separator);
                            report.append(skuName);
                            separator=addSeparator("",maxPaperLength-7-(skuName.length()
                                    +String.format("%d", itemGiven.freeQty).length()
                                    +String.format("%.2f", itemGiven.discount).length()));
                            report.append(separator);
                        }
                        report.append(String.format("%d", itemGiven.freeQty)).append("----").append(String.format("%.2f", itemGiven.discount)).append(newLine);
                    }
                }
            }
        }

        // Gift rows come from getAllPrGivenByTpID with type code 3. The title is indented 10
        // spaces (30-20), and each row shows the gift's freeQty with a fixed value of 0.00.
        if(allUniquePrGiven.size()>0 && hasPRGiftItem){
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-20);
            report.append(separator);
            separator=addBlankSpace("PR Gift Item",0);
            report.append(separator);
            report.append(newLine);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
            for(TPGiven itemGift : allUniquePrGiven) {
                ArrayList<TPGiven> tpGivensGiftItem = DatabasePromotionQuery.getAllPrGivenByTpID(context,itemGift.tpId, 3);
                for (TPGiven item : tpGivensGiftItem) {
                    if (!item.giftItem.equals("")) {
                        if (item.giftItem.length() > 15) {
                            report.append(item.giftItem.substring(0,15));
                            // 26 minus the name, the qty and 4 for "0.00" leaves room for the four
                            // fixed dashes, so the row ends at column 30.
                            separator = addSeparator("",maxPaperLength-4-(item.giftItem.substring(0,15).length()
                                    +String.format("%d", item.freeQty).length()
                                    +String.format("%.2f", 0D).length()));
                            report.append(separator);
                        } else {
                            report.append(item.giftItem);
                            // Example: "Cap" with qty 5 gives 26-(3+1+4)=18 dashes, then 5, four
                            // dashes and 0.00, a 30-character line.
                            separator = addSeparator("",maxPaperLength-4-(item.giftItem.length()
                                    +String.format("%d", item.freeQty).length()
                                    +String.format("%.2f", 0D).length()));
                            report.append(separator);
                        }
                        report.append(String.format("%d", item.freeQty)).append("----").append(String.format("%.2f", 0D)).append(newLine);
                    }
                }
            }
        }
        // This header prints only when packList has rows.
        if(packList.size()>0){
            report.append(newLine);
            separator=addBlankSpace("Pack Redemption(Empty Pack):",0);
            report.append(separator);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
        }


        // Rows with a packQty of 0 or less are skipped, even though the header prints for any
        // non-empty list. The value column is fixed at 0.00.
        for(PackRedemption item:packList) {
            int QTY = item.packQty;
            if(QTY > 0) {
                report.append(item.skuShortName);
                separator = addSeparator("",maxPaperLength-4-((item.skuShortName.length())
                        +String.format("%d", QTY).length()
                        +String.format("%.2f", 0D).length()));
                report.append(separator);
                report.append(String.format("%d", QTY)).append("----").append(String.format("%.2f", 0D)).append(newLine);
            }
        }
        // This blank line is added whether or not the pack table printed.
        report.append(newLine);

        // Good and bad market returns use the same layout: SKU name, dashes, quantity, four dashes
        // and 0.00. Every fetched row is printed, including zero quantities.
        if(goodItems.size() > 0){
            report.append(newLine);
            separator=addBlankSpace("Market Return Good QTY:",0);
            report.append(separator);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
        }
        for(MarketReturnItem item:goodItems) {
            report.append(item.skuName);
            separator = addSeparator("",maxPaperLength-4-(item.skuName.length()
                    +String.format("%d", item.qty).length()
                    +String.format("%.2f", 0D).length()));
            report.append(separator);
            report.append(String.format("%d", item.qty)).append("----").append(String.format("%.2f", 0D)).append(newLine);
        }

        if(badItems.size() > 0){
            report.append(newLine);
            separator=addBlankSpace("Market Return Bad QTY:",0);
            report.append(separator);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
        }

        for(MarketReturnItem item:badItems) {
            report.append(item.skuName);
            separator = addSeparator("",maxPaperLength-4-(item.skuName.length()
                    +String.format("%d", item.qty).length()
                    +String.format("%.2f", 0D).length()));
            report.append(separator);
            report.append(String.format("%d", item.qty)).append("----").append(String.format("%.2f", 0D)).append(newLine);
        }

        // TP flags are set the same way as the PR flags, from the list loaded earlier, just before
        // the TP tables are built.
        for (TPGiven item : allUniqueTpGiven) {
            if (item.discount > 0)
                hasTPDiscount = true;

            if (item.freeSKU_ID != -1)
                hasTPFree = true;

            if (item.giftItem != null && !item.giftItem.isEmpty())
                hasTPGiftItem = true;
        }

        // The trade promotion discount table follows the PR discount layout and arithmetic but
        // reads allUniqueTpGiven instead.
        if(allUniqueTpGiven.size()>0  && hasTPDiscount){
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-27);
            report.append(separator);
            separator=addBlankSpace("Trade Promotion(Discount)",0);
            report.append(separator);
            report.append(newLine);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
            for (TPGiven item : allUniqueTpGiven) {
                if(item.discount > 0) {
                    String itemName = TextUtils.isEmpty(item.customText) ? item.tpItemName : item.customText;
                    if(itemName.length()>18 )itemName= itemName.substring(0,18);
                    if (itemName.length() > 15){
                        separator=addBlankSpace("",1);
                        report.append(separator);
                        report.append(itemName.substring(0,15));
                        separator=addSeparator("",maxPaperLength-4-(itemName.substring(0,15).length()
                                +String.format("%d", 0).length()
                                +String.format("%.2f", item.discount).length()));
                        report.append(separator);
                    } else {
                        separator=addBlankSpace("",2);
                        report.append(separator);
                        report.append(itemName);
                        separator=addSeparator("",maxPaperLength-10-(itemName.length()+String.format("%d", 0).length()));
                        report.append(separator);
                    }
                    report.append(String.format("%d", 0));
                    separator=addSeparator("",maxPaperLength-21-(String.format("%d", 0).length()
                            +String.format("%.2f", item.discount).length()));
                    report.append(separator);
                    report.append(String.format("%.2f", item.discount)).append(newLine);
                }

            }
        }

        // Free-quantity groups query getAllTpGivenByTpID with type code 2. As in the PR version,
        // rows print only when the outer TP row has a free SKU.
        if(allUniqueTpGiven.size()>0 && hasTPFree){
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-27);
            report.append(separator);
            separator=addBlankSpace("Trade Promotion(Free Qty)",0);
            report.append(separator);
            report.append(newLine);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
            for (TPGiven item : allUniqueTpGiven) {
                String itemName = TextUtils.isEmpty(item.customText) ? item.tpItemName : item.customText;
                if (itemName.length() > 18) itemName = itemName.substring(0, 18);
                ArrayList<TPGiven> tpGivensFreeProduct = DatabasePromotionQuery.getAllTpGivenByTpID(context, item.tpId, 2);
                if (tpGivensFreeProduct.size() > 0) {
                    separator = addBlankSpace("", 2);
                    report.append(separator);
                    report.append(itemName);
                    report.append(newLine);
                }

                for (TPGiven itemGiven : tpGivensFreeProduct) {
                    if (item.freeSKU_ID != -1) {
                        String skuName = "";
                        if (itemGiven.freeSKU_ID != -1) {
                            SKU skuEntity = DatabaseQueryUtil.getSku(context, itemGiven.freeSKU_ID);
                            skuName = skuEntity.ShortName;
                        }

                        if (skuName.length() > 15) {
                            separator = "";
                            report.append(skuName.substring(0, 15));
                            separator = addSeparator("",maxPaperLength-7-(skuName.substring(0,15).length()
                                    +String.format("%d", itemGiven.freeQty).length()
                                    +String.format("%.2f", itemGiven.discount).length()));
                            report.append(separator);
                        } else {
                            separator=addBlankSpace("",3);
                            report.append(separator);
                            report.append(skuName);
                            separator=addSeparator("",maxPaperLength-7-(skuName.length()
                                    +String.format("%d", itemGiven.freeQty).length()
                                    +String.format("%.2f", itemGiven.discount).length()));
                            report.append(separator);
                        }
                        report.append(String.format("%d", itemGiven.freeQty)).append("----").append(String.format("%.2f", itemGiven.discount)).append(newLine);
                    }
                }
            }
        }

        // Gift table for the TP rows, filled from getAllTpGivenByTpID with type code 3; its title
        // is indented 10 spaces.
        if(allUniqueTpGiven.size()>0 && hasTPGiftItem){
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-20);
            report.append(separator);
            separator=addBlankSpace("Gift Item",0);
            report.append(separator);
            report.append(newLine);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
            for(TPGiven itemGift : allUniqueTpGiven) {
                ArrayList<TPGiven> tpGivensGiftItem = DatabasePromotionQuery.getAllTpGivenByTpID(context,itemGift.tpId, 3);
                for (TPGiven item : tpGivensGiftItem) {
                    if (!item.giftItem.equals("")) {
                        if (item.giftItem.length() > 15) {
                            report.append(item.giftItem.substring(0, 15));
                            separator = addSeparator("",maxPaperLength-4-(item.giftItem.substring(0,15).length()
                                    +String.format("%d", item.freeQty).length()
                                    +String.format("%.2f", 0D).length()));
                            report.append(separator);
                        } else {
                            report.append(item.giftItem);
                            separator = addSeparator("",maxPaperLength-4-(item.giftItem.length()
                                    +String.format("%d", item.freeQty).length()
                                    +String.format("%.2f", 0D).length()));
                            report.append(separator);
                        }
                        report.append(String.format("%d", item.freeQty)).append("----").append(String.format("%.2f", 0D)).append(newLine);
                    }
                }
            }

        }

        // The header prints for any non-empty payout list, while the rows below depend on each
        // payout's type.
        if(allTLPPayout.size() > 0){
            report.append(newLine);
            separator=addBlankSpace("TLP Payout:",0);
            report.append(separator);
            report.append(newLine);
            separator=addBlankSpace("",maxPaperLength-11);
            report.append(separator);
            separator=addBlankSpace("QTY",3);
            report.append(separator);
            separator=addBlankSpace("Value",2);
            report.append(separator);
            report.append(newLine);
        }

        // Each payout is printed according to its type. Type 2 gives one row with quantity 0 and
        // its value. Type 1 gives one row per linked free product with its quantity and 0.00. Any
        // other type gives its gift item with pcs and 0.00.
        for(TLPPayout item:allTLPPayout) {
            if ( item.payoutType ==2) {
                // An empty payout name falls back to the gift item text.
                String name = TextUtils.isEmpty(item.name) ? item.giftItem : item.name;
                if (name.length() > 15) {
                    report.append(name.substring(0, 15));
                    separator = addSeparator("",maxPaperLength-4-(name.substring(0,15).length()
                            +String.format("%d", 0).length()
                            +String.format("%.2f", item.value).length()));
                    report.append(separator);
                } else {
                    report.append(name);
                    separator = addSeparator("",maxPaperLength-4-(name.length()
                            +String.format("%d", 0).length()
                            +String.format("%.2f", item.value).length()));
                    report.append(separator);
                }
                report.append(String.format("%d", 0)).append("----").append(String.format("%.2f", item.value)).append(newLine);
            } else if (item.payoutType == 1){
                // Free products are looked up by the payout's TLP, slab, outlet and adjusted-order
                // ids, so a type 1 payout with no linked products adds no rows.
                ArrayList<TLPPayoutFreeProduct> tlpPayoutFreeProducts = DatabaseQueryUtil.getOutletWiseTLPWisePayoutFreeProducts(context, item.tlpId, item.slabId, item.outletID, item.adjustedWithOrderID);
                for (TLPPayoutFreeProduct tlpPayoutFreeProduct : tlpPayoutFreeProducts) {
                    String name = tlpPayoutFreeProduct.sku.ShortName;
                    if (name.length() > 15) {
                        report.append(name.substring(0, 15));
                        separator = addSeparator("", maxPaperLength-4-(name.substring(0,15).length()
                                +String.format("%d", tlpPayoutFreeProduct.qty).length()
                                +String.format("%.2f", 0D).length()));
                        report.append(separator);
                    } else {
                        report.append(name);
                        separator = addSeparator("", maxPaperLength-4-(name.length()
                                +String.format("%d", tlpPayoutFreeProduct.qty).length()
                                +String.format("%.2f", 0D).length()));
                        report.append(separator);
                    }
                    report.append(String.format("%d", tlpPayoutFreeProduct.qty)).append("----").append(String.format("%.2f", 0D)).append(newLine);
                }
            } else {
                if (item.giftItem.length() > 15) {
                    report.append(item.giftItem.substring(0, 15));
                    separator = addSeparator("",maxPaperLength-4-(item.giftItem.substring(0,15).length()
                            +String.format("%d", item.pcs).length()
                            +String.format("%.2f", 0D).length()));
                    report.append(separator);
                } else {
                    report.append(item.giftItem);
                    separator = addSeparator("",maxPaperLength-4-(item.giftItem.length()
                            +String.format("%d", item.pcs).length()
                            +String.format("%.2f", 0D).length()));
                    report.append(separator);
                }
                report.append(String.format("%d", item.pcs)).append("----").append(String.format("%.2f", 0D)).append(newLine);
            }
        }

        // Cash top-up prints only when positive. The label is 13 characters, so the amount ends at
        // column 30.
        double topUpAmount = DatabaseQueryUtil.getTotalTopUpAmount(context);
        if (topUpAmount > 0) {
            String tGiven = String.format("%.2f",topUpAmount );
            separator= addSeparator("Cash Top-up :",maxPaperLength-(tGiven.length()+13));
            report.append(separator);
            report.append(tGiven).append(newLine);

        }

        // Credit given excludes the top-up: a 500.00 credit total with a 200.00 top-up prints
        // 300.00, and the line is left out when the difference is 0 or less. This adjusted figure
        // is also the one used in the net value below.
        double creditGiven = DatabaseQueryUtil.getTotalCreditGiven(context) - topUpAmount;
        if (creditGiven > 0) {
            String cGiven = String.format("%.2f",creditGiven );
            separator= addSeparator("Credit given :",maxPaperLength-(cGiven.length()+14));
            report.append(separator);
            report.append(cGiven).append(newLine);
        }
        // Credit collected prints only when positive and is added back in the net value.
        double creditCollected = DatabaseQueryUtil.getTotalCreditCollected(context);
        if (creditCollected > 0) {
            String cCollected = String.format("%.2f",creditCollected );
            separator= addSeparator("Credit Collected :",maxPaperLength-(cCollected.length()+18));
            report.append(separator);
            report.append(cCollected).append(newLine);
        }

        // Cash Sales Amount is always printed, even at 0.00, using the total read right after
        // gross sales. Its 19-character label sets the padding.
        separator = addSeparator("Cash Sales Amount :",maxPaperLength-(collectedAmtLength+19));
        report.append(separator);
        separator = "";
        report.append(collectedAmtVal).append(newLine);
        report.append(lineSeparator).append(newLine);
        // Deduction lines from the sales summary each print only when they apply. Each label's
        // length is the number added to the amount width, which keeps the amount right-aligned.
        SalesInformation info = DatabaseQueryUtil.getSalesInfo(context);
        if (info.promoDiscount > 0) {
            String tPromoDiscount = String.format("%.2f",info.promoDiscount );
            separator=addSeparator("Promo discount :",maxPaperLength-(tPromoDiscount.length()+16));
            report.append(separator);
            report.append(tPromoDiscount).append(newLine);

        }
        if (info.tlpPayoutDiscount > 0) {
            String tPromoDiscount = String.format("%.2f",info.tlpPayoutDiscount );
            separator=addSeparator("TLP Payout discount :",maxPaperLength-(tPromoDiscount.length()+21));
            report.append(separator);
            report.append(tPromoDiscount).append(newLine);

        }
        // A positive replacement value is shown as a deduction and a negative one as an addition,
        // printed with its minus sign. A value of 0 prints nothing.
        if(info.replacementValue != 0) {
            if (info.replacementValue > 0) {
                String tReplacementValue = String.format("%.2f", info.replacementValue);
                separator = addSeparator("Less Replacement value :", maxPaperLength-(tReplacementValue.length() + 24));
                report.append(separator);
                report.append(tReplacementValue).append(newLine);

            } else if (info.replacementValue < 0) {
                String tReplacementValue = String.format("%.2f", info.replacementValue);
                separator = addSeparator("Add replacement value :", maxPaperLength-(tReplacementValue.length() + 23));
                report.append(separator);
                report.append(tReplacementValue).append(newLine);

            }
        }
        if (info.packDiscount > 0) {
            String tPackDiscount = String.format("%.2f",info.packDiscount );
            separator=addSeparator("Pack redemption :",maxPaperLength-(tPackDiscount.length()+17));
            report.append(separator);
            report.append(tPackDiscount).append(newLine);

        }
        // The line appears only when the stored netValue is positive, but the printed figure is
        // recomputed as gross plus credit collected minus the replacement value, the adjusted
        // credit given and the pack, promo and TLP discounts. Example:
        // 1000+200-(50+300+20+30+0)=800.00.
        if (info.netValue > 0) {
            String tNetValue = String.format("%.2f",total +creditCollected -(info.replacementValue+creditGiven+info.packDiscount+info.promoDiscount+info.tlpPayoutDiscount));
            separator=addSeparator("Net value :",maxPaperLength-(tNetValue.length()+11));
            report.append(separator);
            report.append(tNetValue).append(newLine);

        }
        report.append(newLine).append(newLine).append(newLine).append(newLine);
        separator=addSeparator("",signatureLine);
        report.append(separator);
        separator=addBlankSpace("",signatureDistance);
        report.append(separator);
        separator=addSeparator("",signatureLine);
        report.append(separator).append("\n");
        separator=addBlankSpace("",signatureCaption1Distance);
        report.append(separator).append("DI/DM/ASK");
        separator=addBlankSpace("",signatureCaption2Distance);
        report.append(separator).append("SR");
        return report.toString();

    }



    /**
     * Returns the SKU list from DatabaseStockQuery, each SKU carrying its Stock entries. The
     * day-end stock table prints them in the order returned.
     */
    private ArrayList<SKU> getOrderSummaryData() {
        ArrayList<SKU> skuList = DatabaseStockQuery.getStocks(getActivity());
        return skuList;
    }

    /**
     * Builds the stock sheet and sends it to the print activity under the printStock extra key.
     */
    public void printStockCommand() {
        String msg = printStock();
        Intent i = new Intent(getContext(), PrintNewFormatActivity.class);
        i.putExtra("printStock", msg);
        startActivity(i);
    }

    /**
     * Builds the morning sheet: a 30-dash rule, one row per SKU with its summed issue, another
     * rule, the gross value, and the same signature block as the day-end receipt.
     */
    public String printStock() {
        int fullPageDot=30;
        int signatureLine=11;
        int signatureDistance=8;
        int signatureCaption1Distance=1;
        int  signatureCaption2Distance=14;
        String separator = "";
        separator = addSeparator(separator,fullPageDot);
        String message = separator +("\n");
        separator="";
        // Reads the SKU list through the context field, so this needs onCreateView to have run.
        ArrayList<SKU> newStocks = DatabaseStockQuery.getStocks(context);
        for (SKU item : newStocks) {
            int stockQtyOfSku=0;
            int skuLength = item.ShortName.length();
            for (int i= 0;i< item.getStocks().size();i++){
                stockQtyOfSku+=((Stock) item.getStocks().get(i)).getSkuIssue();
            }
            int stockqty=Integer.toString(stockQtyOfSku).length();
            // Pads each row to exactly 30 characters. Example: "Soap" with 120 issued gets
            // 30-(4+3)=23 dashes, while a row whose name and digits exceed 30 gets none.
            int dotToadd=fullPageDot-(skuLength+stockqty);
            separator = addSeparator(separator,dotToadd);
            message = message+item.ShortName + separator + stockQtyOfSku + "\n";
            // Resetting separator keeps each row's dashes from being added onto the previous row's
            // padding.
            separator = "";
        }
        message = message +addSeparator(separator,fullPageDot)+("\n");
        // Gross value prints the user's target, not an order total, with two decimals. Five
        // newlines follow before the signature lines.
        message = message +"Gross Value: "+String.format("%.2f", user.target)+("\n\n\n\n\n");
        message = message + addSeparator(separator,signatureLine);
        message = message + addBlankSpace(separator,signatureDistance);
        message = message +addSeparator(separator,signatureLine)+("\n");
        message = message + addBlankSpace(separator,signatureCaption1Distance) +"DI/DM/ASK";
        message = message +addBlankSpace(separator,signatureCaption2Distance) +"SR";
        return message;
    }

}
