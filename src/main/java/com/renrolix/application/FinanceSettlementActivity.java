/*
 * Shows the amount collected on the stored user's visit date and that date's order total, and
 * pre-fills an editable actual-collection figure from the database. Saving parses the entered
 * figure, writes both amounts through DatabaseQueryUtil.insertFinanceSettlement, then builds a
 * short receipt text from them and hands it to PrintNewFormatActivity under the "printFinance"
 * extra. The fields todaysCollection and collection carry the values from onCreate and the save
 * handler to print(), so collection must be set before PrintOut runs. Every way out of the screen
 * goes through the overridden finish, which sets RESULT_OK.
 */
package com.renrolix.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.common.CommonVars;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.User;
import com.renrolix.print.PrintNewFormatActivity;
import com.renrolix.util.Util;

import java.text.NumberFormat;

public class FinanceSettlementActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private EditText etCollectNow;
    /**
     * Set once in onCreate from the collected total; print() shows it as the Collection line.
     */
    private double todaysCollection = 0.0d;
    /**
     * Actual amount from the last save; it stays 0 until the save button runs, and print() skips
     * its line while it is 0.
     */
    private double collection = 0.0d;

    protected void onCreate(Bundle savedInstanceState) {
        Util.cancelWaitingDialog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_settlement_layout);
        this.context = this;
        // Locale-formatted with at least two decimals, so large values may gain grouping
        // separators; the save handler strips commas before parsing for that reason.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        TextView todaysOrderValueView = (TextView) findViewById(R.id.net_value);
        TextView tvCollected = (TextView) findViewById(R.id.received_amount);
        User user = DatabaseQueryUtil.getUser(this.context);
        // Both totals are looked up for the visit date stored on the user record; the order total
        // is also filtered by the user's section.
        double collectedToday = DatabaseQueryUtil.getOrderTotalCollected(this.context, user.visitDate);
        this.todaysCollection = collectedToday;
        double todaysOrder = DatabaseQueryUtil.getOrderTotalSumFromTblOrder(this.context, user.sectionId, user.visitDate);
        tvCollected.setText(numberFormat.format(collectedToday));
        todaysOrderValueView.setText(numberFormat.format(todaysOrder));
        double actualCol = DatabaseQueryUtil.getActualCollection(this.context);
        EditText editText = (EditText) findViewById(R.id.etCollectActual);
        this.etCollectNow = editText;
        editText.setText(numberFormat.format(actualCol));
        // Returning false leaves every key event to the EditText's default handling, so this
        // listener changes nothing.
        this.etCollectNow.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        Button buttonExit = (Button) findViewById(R.id.btn_exit);
        Button saveButton = (Button) findViewById(R.id.btn_collectStock);
        final Context context2 = this.context;
        saveButton.setOnClickListener(v -> {
            // Commas are removed so a pre-filled value such as 1,234.50 parses as 1234.50; text
            // that is not a number makes Double.parseDouble throw NumberFormatException.
            String collect = etCollectNow.getText().toString().replace(",", "");
            double collected;

            // An empty box saves 0, which also drops the Actual line from the receipt.
            if (collect.length() == 0)
                collected = 0;
            else
                collected = CommonVars.truncateToPrecision(Double.parseDouble(collect), 2);

            // Stored in the field before the insert and print, because print() reads the field,
            // not this local.
            collection = collected;

            DatabaseQueryUtil.insertFinanceSettlement(context2, todaysCollection, collection);
            // PrintOut only starts the print screen and does not wait for it, so the toast appears
            // right after.
            PrintOut();
            Toast.makeText(context2, "Saved Successfully!", Toast.LENGTH_LONG).show();
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buttonExit.setOnClickListener(arg0 -> finish());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.checkout, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    public void finish() {
        Intent returnIntent = new Intent();
        // -1 is Activity.RESULT_OK; the back arrow, the exit button and onClick all reach here, so
        // the caller always sees OK.
        setResult(-1, returnIntent);
        super.finish();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit)
            finish();
    }

    /**
     * Builds up to two lines and a closing rule. Each amount is cut, not rounded, to one decimal,
     * and the dash run shrinks by one per extra integer digit so lines stay aligned up to four
     * integer digits; for example 250.75 takes the 100 to 999 branch, gets 12 dashes after
     * "Collection: " and prints as 250.7. An amount of 0 or less produces no line, so with both at
     * 0 only the rule is returned.
     */
    public String print() {
        String finaltext = "";

        double todaysTotal = this.todaysCollection;
        if (todaysTotal > 0.0d) {
            if (todaysTotal < 10.0d) {
                finaltext = finaltext + "\nCollection: --------------" + truncateToPrecision(this.todaysCollection, 1);
            } else if (todaysTotal > 9.0d && todaysTotal < 100.0d) {
                finaltext = finaltext + "\nCollection: -------------" + truncateToPrecision(this.todaysCollection, 1);
            } else if (todaysTotal > 99.0d && todaysTotal < 1000.0d) {
                finaltext = finaltext + "\nCollection: ------------" + truncateToPrecision(this.todaysCollection, 1);
            } else {
                finaltext = finaltext + "\nCollection: -----------" + truncateToPrecision(this.todaysCollection, 1);
            }
        }
        double actualTotal = this.collection;
        if (actualTotal > 0.0d) {
            if (actualTotal < 10.0d) {
                finaltext = finaltext + "\nActual: ------------------" + truncateToPrecision(this.collection, 1);
            } else if (actualTotal > 9.0d && actualTotal < 100.0d) {
                finaltext = finaltext + "\nActual: -----------------" + truncateToPrecision(this.collection, 1);
            } else if (actualTotal > 99.0d && actualTotal < 1000.0d) {
                finaltext = finaltext + "\nActual: ----------------" + truncateToPrecision(this.collection, 1);
            } else {
                finaltext = finaltext + "\nActual: ---------------" + truncateToPrecision(this.collection, 1);
            }
        }

        return finaltext + "\n-------------------------------";
    }

    private void PrintOut() {
        String msg = print();
        Intent intent = new Intent(this.context, PrintNewFormatActivity.class);
        intent.putExtra("printFinance", msg);
        startActivity(intent);
    }

    /**
     * Cuts Double.toString(value) right after the given number of digits past the point, with no
     * rounding: 9.99 at precision 1 gives "9.9".
     */
    private String truncateToPrecision(double value, int precision) {
        String returnDouble = Double.toString(value);
        return Double.toString(value).substring(0, returnDouble.indexOf(".") + precision + 1);
    }
}
