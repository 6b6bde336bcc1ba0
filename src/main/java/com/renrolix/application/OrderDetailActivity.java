/*
 * Lets the user edit the piece count of one order line and returns the result to the calling
 * screen. The OrderItem arrives as a serializable intent extra and its SKU rate, promotion text,
 * TPR description and image are shown. Generated +/- buttons, and key events on the pieces field,
 * update totalPieces and valueNumber through addPieces and calculateTotal. The OK handler
 * validates those fields and then writes them back into the item before setResult. Remove instead
 * zeroes the item and marks the result with removeStatus.
 */
package com.renrolix.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.common.CommonVars;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Tpr;
import com.renrolix.util.Util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.util.ArrayList;

public class OrderDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The same extra key is used both to read the incoming OrderItem and to return the edited one.
     */
    public static final String KEY_SELECTED_ORDER = "selected order key";
    private Context context;
    private LinearLayout layoutPositiveButtons, layoutNegativeButtons;
    /**
     * priceValue is the per-piece rate (sku.pcsRate); valueNumber holds the last total computed by
     * calculateTotal.
     */
    private double priceValue, valueNumber = 0;
    private String promotionInfoMessage;
    private OrderItem selectedOrder;
    private TextView etPeices, discountValueText, valueNumberText;
    /**
     * maxOrderQty comes from sku.stockAvailable, and a value of 0 or less disables the upper-limit
     * check in the OK handler; discountValue is only ever reset to 0 here.
     */
    private int maxOrderQty, totalPieces, discountValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Util.cancelWaitingDialog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_page_layout);
        context = this;
        layoutPositiveButtons = (LinearLayout) findViewById(R.id.layoutPositiveButtons);
        layoutNegativeButtons = (LinearLayout) findViewById(R.id.layoutNegativeButtons);
        etPeices = (TextView) findViewById(R.id.etPeices);
        TextView txtSuggestedQty = (TextView) findViewById(R.id.suggested_qty);
        valueNumberText = (TextView) findViewById(R.id.tvTotal);
        ImageView imgSkuImage = (ImageView) findViewById(R.id.imgSkuImage);

        Button btnRemove = (Button) findViewById(R.id.btnRemove);
        btnRemove.setOnClickListener(this);

        // Focusing the pieces field does not open the keyboard, so the count is meant to change
        // mainly through the generated step buttons.
        etPeices.setShowSoftInputOnFocus(false);

        selectedOrder = (OrderItem) getIntent().getSerializableExtra(KEY_SELECTED_ORDER);

        txtSuggestedQty.setText(String.valueOf(selectedOrder.Suggested));

        // Four fixed decimals are used only for the unit-price label, e.g. 2.5 shows as "
        // x2.5000".
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(4);
        numberFormat.setMaximumFractionDigits(4);

        if (selectedOrder != null) {
            ArrayList<Tpr> tprList = DatabaseQueryUtil.getTprDescriptionByOutletBySKU(context, selectedOrder.sku.skuId);
            priceValue = selectedOrder.sku.pcsRate;
            promotionInfoMessage = selectedOrder.sku.MessageForHHT;
            etPeices.setText(String.valueOf(selectedOrder.soldPieces));

            // Only the first matching TPR description is shown; an empty result shows "No TP".
            if (tprList.size() > 0) {
                ((TextView) findViewById(R.id.tp_Info)).setText(tprList.get(0).description);
            } else {
                ((TextView) findViewById(R.id.tp_Info)).setText("No TP");
            }

            ((TextView) findViewById(R.id.sku_name)).setText(selectedOrder.sku.title);
            ((TextView) findViewById(R.id.price_value)).setText(" x" + numberFormat.format(priceValue));
            ((TextView) findViewById(R.id.promotion_info_message)).setText(promotionInfoMessage);

            // Remove is offered only when the item already carries sold pieces, i.e. it was
            // ordered before.
            if (selectedOrder.soldPieces > 0) {
                btnRemove.setVisibility(View.VISIBLE);
            } else {
                btnRemove.setVisibility(View.GONE);
            }

            String image = DatabaseStockQuery.getSkuImage(context, selectedOrder.sku.skuId);
            // BitmapFactory.decodeFile returns null when the path cannot be decoded, and
            // setImageBitmap(null) simply leaves the image empty.
            Bitmap bmp = BitmapFactory.decodeFile(image);
            imgSkuImage.setImageBitmap(bmp);

            createInputButtons(selectedOrder.sku.inputNumbers);

            // Runs once with the prefilled soldPieces so totalPieces and valueNumber are valid
            // even if OK is pressed without any edit.
            calculateTotal();

            Button btnOk = (Button) findViewById(R.id.btnOk);
            // Checks run in order: zero pieces gives message 1, a negative total gives message 4,
            // and a count above a positive maxOrderQty gives message 2. For example, with
            // maxOrderQty 50 and 60 pieces, message 2 is shown and nothing is returned.
            btnOk.setOnClickListener(v -> {
                if (totalPieces == 0) {
                    showPleaseEnterOrderDialog(1);
                } else if (valueNumber < 0) {
                    showPleaseEnterOrderDialog(4);
                } else if ((maxOrderQty > 0) && totalPieces > maxOrderQty) {
                    showPleaseEnterOrderDialog(2);
                } else {
                    DatabaseQueryUtil.totalOrderedQuantityForSkuInOtherVisitedOutlets(context,
                            selectedOrder.OutletID, selectedOrder.sku.skuId);
                    placeOrder();
                }
            });

            // Recomputes on every key event; returning false lets the field still handle the key
            // itself.
            etPeices.setOnKeyListener((view, keyCode, keyEvent) -> {
                calculateTotal();
                return false;
            });
        }

        // Set after the listeners are wired, which works because the OK handler reads it only at
        // click time.
        maxOrderQty = selectedOrder.sku.stockAvailable;

        if (promotionInfoMessage != null && promotionInfoMessage.length() != 0) {
            showPromotionMessageDialog();
        }

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(backView -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Remove zeroes pieces, discount and total and returns removeStatus 1, so the caller can tell
     * a removal from an update.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRemove) {
            selectedOrder.soldPieces = 0;
            selectedOrder.discount = 0;
            selectedOrder.soldTotal = 0;

            Intent returnIntent = new Intent();
            returnIntent.putExtra("removeStatus", 1);
            returnIntent.putExtra(KEY_SELECTED_ORDER, selectedOrder);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    private void placeOrder() {
        selectedOrder.soldPieces = totalPieces;
        selectedOrder.discount = discountValue;
        // The total is rounded through the shared CommonVars format and grouping commas are
        // stripped so parseDouble accepts it, e.g. "1,234.50" becomes 1234.5.
        selectedOrder.soldTotal = Double.parseDouble(CommonVars.getNumberFormat().format(valueNumber).replace(",",""));

        Intent returnIntent = new Intent();
        returnIntent.putExtra(KEY_SELECTED_ORDER, selectedOrder);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void showStockNotAvailableDialog() {
        AlertDialog.Builder messageForSkuDialog = new AlertDialog.Builder(context);
        messageForSkuDialog.setTitle(R.string.error_stock_not_available);
        messageForSkuDialog.setMessage(R.string.error_sku_not_available);
        messageForSkuDialog.setPositiveButton(R.string.ok, (dialog, whichButton) -> dialog.cancel());
        messageForSkuDialog.show();
    }

    /**
     * Builds one positive and one negative button per "~"-separated step, e.g. "1~6~12" gives 1,
     * 6, 12 and -1, -6, -12. Each button's label is parsed as the signed amount. Clearing both
     * rows first keeps a repeated call from duplicating buttons.
     */
    private void createInputButtons(String inputNumbers) {
        layoutPositiveButtons.removeAllViews();
        layoutNegativeButtons.removeAllViews();

        String[] inputs = inputNumbers.split("~");
        for (String input : inputs) {
            input = input.trim();

            Button btnPositive = new Button(this);
            btnPositive.setText(input);
            layoutPositiveButtons.addView(btnPositive);
            btnPositive.setOnClickListener(view -> {
                addPieces(((Button) view).getText().toString());
                calculateTotal();
            });

            Button btnNegative = new Button(this);
            btnNegative.setText("-" + input);
            layoutNegativeButtons.addView(btnNegative);
            btnNegative.setOnClickListener(view -> {
                addPieces(((Button) view).getText().toString());
                calculateTotal();
            });
        }
    }

    private void calculateTotal() {
        // An empty field counts as 0 pieces.
        totalPieces = etPeices.getText().toString().length() == 0 ? 0 : Integer.parseInt(etPeices.getText().toString());
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(4);
        numberFormat.setMaximumFractionDigits(4);

        double multiply = 10000;
        double pieces = totalPieces;

        // The total is price × 10000 × pieces / 10000 in BigDecimal, each step rounded to 16
        // significant digits (DECIMAL64). For example, rate 2.5 and 12 pieces gives 25000, then
        // 300000, then 30, so valueNumber is 30.0.
        BigDecimal pcVal = new BigDecimal(priceValue);
        BigDecimal tempPrice = pcVal.multiply(new BigDecimal(multiply), MathContext.DECIMAL64);
        tempPrice = tempPrice.multiply(new BigDecimal(pieces), MathContext.DECIMAL64);

        BigDecimal itemCostRes;
        itemCostRes = tempPrice.divide(new BigDecimal(multiply), MathContext.DECIMAL64);

        valueNumber = Double.parseDouble(String.valueOf(itemCostRes));
        // A negative total clears the discount and warns immediately; the OK handler repeats this
        // check before placing the order.
        if (valueNumber < 0) {
            if (discountValueText != null) discountValueText.setText("");
            discountValue = 0;
            showPleaseEnterOrderDialog(4);
        }

        String total = CommonVars.getNumberFormat().format(valueNumber);
        valueNumberText.setText(total);
    }

    private void showPromotionMessageDialog() {
        AlertDialog.Builder messageForSkuDialog = new AlertDialog.Builder(context);
        messageForSkuDialog.setTitle(R.string.message);
        messageForSkuDialog.setMessage(promotionInfoMessage);
        messageForSkuDialog.setPositiveButton(R.string.ok, (dialog, whichButton) -> dialog.cancel());
        messageForSkuDialog.show();
    }

    /**
     * msgnumber 1, 2 and 4 select the message; any other value shows a dialog with only the title
     * and OK.
     */
    private void showPleaseEnterOrderDialog(int msgnumber) {
        AlertDialog.Builder messageForSkuDialog = new AlertDialog.Builder(context);
        messageForSkuDialog.setTitle(R.string.message);
        if (msgnumber == 1)
            messageForSkuDialog.setMessage(R.string.prompt_piece_amount);
        else if (msgnumber == 2)
            messageForSkuDialog.setMessage(getString(R.string.prompt_maximum_order) + maxOrderQty);
        else if (msgnumber == 4)
            messageForSkuDialog.setMessage(R.string.error_total_negative);
        messageForSkuDialog.setPositiveButton(R.string.ok, (dialog, whichButton) -> dialog.cancel());
        messageForSkuDialog.show();
    }

    /**
     * Adds the signed step to the current field value, treating an empty field as 0 and clamping
     * at 0. For example, 5 with "-12" gives -7, which becomes 0.
     */
    private void addPieces(String text) {
        int num = Integer.parseInt(text);
        String currentValue = etPeices.getText().toString();
        if (currentValue.isEmpty()) currentValue = "0";
        totalPieces = Integer.parseInt(currentValue) + num;
        if (totalPieces < 0) totalPieces = 0;
        etPeices.setText(String.valueOf(totalPieces));
    }
}
