/*
 * Shows an order memo: fills an order list and a free-item list, then displays gross, discount,
 * net and replacement totals with two decimals. onCreate builds the adapters and the replacement
 * label, then initializeFields reads the launching intent's extras. updateFreeList then fills the
 * free list and adds up discounts, and MemoData loads the order items. Only after that are totals
 * taken from the order adapter. Discounts come from the intent's offer list, the shared
 * Util.freeOrDiscountPackRedemption record and the added market returns.
 */
package com.renrolix.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.adapter.FreeProductItemListAdapter;
import com.renrolix.adapter.OrderSummaryItemListAdapter;
import com.renrolix.entities.FreeItem;
import com.renrolix.entities.MarketReturnItem;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.TPBonusFreeProduct;
import com.renrolix.entities.TPGiven;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.util.Util;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ViewMemoV2Activity extends AppCompatActivity {
    private Context context;
    private OrderSummaryItemListAdapter orderListAdapter;
    private FreeProductItemListAdapter freeListAdapter;
    private ArrayList<OrderItem> orderItem;
    private TextView replacement;
    /**
     * Filled once by initializeFields and then only shown on screen; replacementValue holds the
     * size, while the add/less label carries the sign.
     */
    private double totalValue, netValue, replacementValue;
    private int outletId, sectionID;
    /**
     * packRedeemDisc and tpDiscount start at 0 and only grow inside updateFreeList, so calling it
     * twice would count discounts twice.
     */
    private double totalDiscountValue, packRedeemDisc = 0;
    private final ArrayList<MarketReturnItem> addedMarketReturnItemList = new ArrayList<>();
    private double tpDiscount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Util.cancelWaitingDialog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_memo_page_layout_2);
        context = this;

        // Fixes every amount to two decimals, so 1234.5 shows as 1,234.50 in locales that group
        // with commas.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);

        // Both adapters and the replacement label must exist before initializeFields, because it
        // adds rows to them and sets the label's text.
        ListView orderSummaryList = findViewById(R.id.order_item_list_list_view);
        orderListAdapter = new OrderSummaryItemListAdapter(context);
        orderSummaryList.setAdapter(orderListAdapter);

        ListView free_item_list = findViewById(R.id.free_item_list_list_view);
        freeListAdapter = new FreeProductItemListAdapter(context);
        free_item_list.setAdapter(freeListAdapter);

        replacement = findViewById(R.id.replacement_value_text);

        initializeFields();

        // These reads come after initializeFields because the totals are set there.
        TextView gross_value = findViewById(R.id.gross_value);
        gross_value.setText(format.format(totalValue));
        TextView discount_value = findViewById(R.id.discount_value);
        discount_value.setText(format.format(totalDiscountValue));
        TextView net_value_value = findViewById(R.id.net_value_value);
        net_value_value.setText(format.format(netValue));
        TextView replacement_value_value = findViewById(R.id.replacement_value_value);
        replacement_value_value.setText(format.format(replacementValue));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so no items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, not only Home.
        return true;
    }


    @SuppressWarnings("unchecked")
    private void updateFreeList() {
        // Expects the offer list extra to be present; the loop dereferences it directly.
        ArrayList<TPGiven> tpGivenArrayList = (ArrayList<TPGiven>) getIntent().getSerializableExtra("TP Offer Selection");
        for (TPGiven tpGiven : tpGivenArrayList) {
            // Type 2 adds each free product with a positive quantity, type 3 adds one gift row
            // with skuId -1, and any other type counts only as a promo discount.
            if (tpGiven.bonusType == 2) {
                for (TPBonusFreeProduct tpBonusFreeProduct : tpGiven.tpGivenFreeProductList) {
                    if (tpBonusFreeProduct.qty > 0) {
                        freeListAdapter.addItem(new FreeItem(
                                tpBonusFreeProduct.skuID,
                                tpBonusFreeProduct.sku.ShortName,
                                tpBonusFreeProduct.qty,
                                tpGiven.giftItemID));
                    }
                }
            } else if (tpGiven.bonusType == 3) {
                freeListAdapter.addItem(new FreeItem(-1, tpGiven.giftItem,
                        tpGiven.freeQty, tpGiven.giftItemID));
            } else {
                tpDiscount += tpGiven.discount;
            }
        }

        // Pack redemptions: a free SKU wins over a gift item, and a row with neither adds to
        // packRedeemDisc only when its bonusType is 1.
        for(TPGiven tpGiven : Util.freeOrDiscountPackRedemption.tpGiven){
            FreeItem temp = new FreeItem();
            if(tpGiven.freeSKU_ID > 0){
                temp.skuId = tpGiven.freeSKU_ID;
                temp.qty = tpGiven.freeQty;
                temp.skuName = tpGiven.skuName;
                temp.giftItemID = 0;
                freeListAdapter.addItem(temp);
            }
            else if(tpGiven.giftItemID > 0){
                temp.giftItemID = tpGiven.giftItemID;
                temp.qty = tpGiven.freeQty;
                temp.skuName = tpGiven.giftItem;
                temp.skuId = -1;
                freeListAdapter.addItem(temp);
            } else {
                if (tpGiven.bonusType == 1) packRedeemDisc += tpGiven.discount;
            }
        }

        // Market returns with a positive SKU ID appear as free rows with giftItemID 0; the others
        // are skipped.
        for (MarketReturnItem marketReturnItem : addedMarketReturnItemList) {
            FreeItem temp = new FreeItem();
            if (marketReturnItem.SKUID > 0) {
                temp.skuId = marketReturnItem.SKUID;
                temp.qty = marketReturnItem.qty;
                temp.skuName = marketReturnItem.skuName;
                temp.giftItemID = 0;
                freeListAdapter.addItem(temp);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void initializeFields() {
        orderItem = (ArrayList<OrderItem>) getIntent().getSerializableExtra("current order items key");
        // The return list is copied into the final field, which starts empty, so a second call
        // would add duplicates.
        addedMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) getIntent().getSerializableExtra("added market return key"));
        outletId = getIntent().getIntExtra("OutletID", -1);
        sectionID = getIntent().getIntExtra("SectionID", -1);

        replacementValue = getIntent().getDoubleExtra("ReturnSkuValue", 0);

        // updateFreeList must run before the discount sum, and MemoData must run before the
        // adapter total is read, because each one fills values used below.
        updateFreeList();
        MemoData();
        // A negative return value means the amount is added, so -50 shows as 50 under the add
        // label.
        if (replacementValue < 0) {
            replacementValue = replacementValue * -1;
            replacement.setText(R.string.replacement_value_text_add);
        } else {
            replacement.setText(R.string.replacement_value_text_less);
        }
        totalDiscountValue = packRedeemDisc + tpDiscount;

        totalValue = orderListAdapter.getTotalValue();
        // Uses the signed extra. Total 1000 with discount 100 gives 950 for a return of -50 and
        // 850 for +50.
        netValue = totalValue - totalDiscountValue - getIntent().getDoubleExtra("ReturnSkuValue", 0);
    }

    /**
     * Adds each order item to the adapter in order and builds printable memo text. getItem(i)
     * matches item i only because the adapter starts empty.
     */
    private String MemoData() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sku_price = new StringBuilder();
        for (int i = 0; i < orderItem.size(); i++) {
            orderListAdapter.addItem(orderItem.get(i));
            String[] sku_data = orderListAdapter.getItem(i).sku.title.split(" ");
            StringBuilder sku = new StringBuilder();
            sku.append("\n");
            // Break the SKU title onto a new line after every second word
            for (int j = 0; j < sku_data.length; j++) {
                sku.append(sku_data[j]).append(" ");
                // Splitting "A B C D E" gives "A B ", "C D ", "E ", because the break goes after
                // odd indices and never after the last word.
                if (j % 2 == 0) continue;
                if ((sku_data.length - 1) == j) continue;
                sku.append("\n");
            }
            // Each row gives pieces sold, a fixed 0 column and the sold total.
            sb.append(sku).append("      ").append(orderListAdapter.getItem(i).soldPieces).append("   ").append(0).append("     ").append("    ").append(orderListAdapter.getItem(i).soldTotal);
            sku_price.append(sku).append("    ").append(orderListAdapter.getItem(i).soldTotal).append(" tk");
        }
        sb.append("\n------------------------------");
        sb.append("\n Total :").append(orderListAdapter.getTotalValue());
        sb.append("\n Less Replacement :").append("0");
        // The text deducts only the promo discount; the pack discount is written as 0 even when
        // packRedeemDisc is not.
        sb.append("\n Less Promo Discount:").append(tpDiscount);
        sb.append("\n Less Pack Discount :").append("0");
        sb.append("\n------------------------------");
        sb.append("\n Net Value:").append(orderListAdapter.getTotalValue() - tpDiscount);
        sb.append("\n Received:").append("0");
        sb.append("\n Due:").append("0");

        sb.append("\n\n Price Info");
        sb.append("\n------------------------------");
        sb.append("\n").append(sku_price);

        return sb.toString();
    }

    /**
     * Hands the text and the outlet and section IDs to the print screen, which opens as a new
     * activity.
     */
    private void print(String msg){
        Intent i = new Intent(context,PrintNewFormatActivity.class);
        i.putExtra("printContent", msg);
        i.putExtra("outletID", outletId);
        i.putExtra("sectionID", sectionID);
        startActivity(i);
    }

}
