/*
 * Hosts a SignatureView that fills the signature_pad frame. The clear button wipes the drawing.
 * Save builds the file name from the outlet id and the user's visit date, writes the drawing
 * there, and returns the absolute path to the caller.
 */
package com.renrolix.application;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.User;
import com.renrolix.util.SignatureView;
import com.renrolix.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes the customer's signature for the visit of the outlet passed under "outlet ID key". It is
 * saved as Util.SIGNATURE_DIRECTORY/<outletId>_<yyyyMMdd of the visit date>.png, the path the
 * check-out and the memo print read, and returned under "imagePath" with RESULT_OK.
 */
public class SignatureActivity extends AppCompatActivity {
    public static final String KEY_OUTLET_ID = "outlet ID key";
    private SignatureView signatureView;
    private int outletId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // Defaults to 0 without the extra, giving a file name starting with "0_".
        outletId = getIntent().getIntExtra(KEY_OUTLET_ID, 0);

        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.signature_pad)).addView(signatureView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ((Button) findViewById(R.id.btnClearSignature)).setOnClickListener(v -> signatureView.clear());
        ((Button) findViewById(R.id.btnSaveSignature)).setOnClickListener(v -> saveSignature());
    }

    private void saveSignature() {
        User user = DatabaseQueryUtil.getUser(this);
        String picName;
        try {
            // The visit date is expected as dd-MM-yyyy and becomes yyyyMMdd in the name. If it
            // cannot be parsed, today's date is used instead.
            Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(user.visitDate);
            picName = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            picName = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        }
        // The name is built only from outlet id and date, so other code can rebuild the same path
        // without the result extra.
        File file = new File(Util.SIGNATURE_DIRECTORY + "/" + outletId + "_" + picName + ".png");
        try {
            signatureView.save(file);
        } catch (IOException e) {
            // The error message is shown and the screen stays open, so the user can try saving
            // again.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent returnIntent = new Intent();
        // The absolute path is returned so the caller need not know Util.SIGNATURE_DIRECTORY.
        returnIntent.putExtra("imagePath", file.getAbsolutePath());
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
