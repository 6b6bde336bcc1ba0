/*
 * Lets the user enter the current quantity for one item and returns it to the caller in a
 * "CurrentQty" extra with RESULT_OK. The description, last quantity and current quantity arrive as
 * intent extras, with -1 meaning no value. OK with an empty field either cancels or returns 0,
 * depending on whether a quantity was set before. Back returns RESULT_CANCELED.
 */
package com.renrolix.application;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.util.Util;

public class PopItemEntryActivity extends AppCompatActivity {
    private EditText nowValue;
    private Button backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Util.cancelWaitingDialog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_entry_page);
        ((TextView) findViewById(R.id.item_name)).setText(getIntent().getStringExtra("Description"));
        ((TextView) findViewById(R.id.last_value)).setText(getIntent().getIntExtra("LastQty", -1)<0?"":Integer.toString(getIntent().getIntExtra("LastQty", -1)));
        // Both quantity extras default to -1 when absent; any negative LastQty shows as blank, and
        // CurrentQty fills the field only when it is 0 or more, e.g. 5 shows "5".
        nowValue = (EditText) findViewById(R.id.now_value);
        nowValue.setText(getIntent().getIntExtra("CurrentQty", -1)>=0?Integer.toString(getIntent().getIntExtra("CurrentQty", -1)):"");

        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            onBackPressed();
        });
        Button okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(view -> {
            // Empty input with no earlier quantity (CurrentQty -1) acts like back and cancels;
            // with an earlier quantity it returns 0, so the previous value is replaced by 0.
            if (nowValue.getText().toString().equalsIgnoreCase("")) {
                int prevNowValue = getIntent().getIntExtra("CurrentQty", -1);
                if (prevNowValue == -1) backButton.performClick();
                else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CurrentQty", 0);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
            else {
                Intent returnIntent = new Intent();
                // The entered text must be a plain int within int range; any other is not taken.
                int qty;
                try {
                    qty = Integer.parseInt(nowValue.getText().toString());
                } catch (NumberFormatException e) {
                    // The screen stays open with no result set and no message shown, so the user
                    // can correct the text.
                    return;
                }
                returnIntent.putExtra("CurrentQty", qty);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });

    }

}
