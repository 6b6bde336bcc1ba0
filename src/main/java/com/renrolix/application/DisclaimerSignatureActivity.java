/*
 * Takes the outlet's signature for a module's disclaimer. onCreate reads the outlet id, module id
 * and disclaimer text from the intent, then adds a SignatureView filling the signature pad with
 * clear and save buttons. Saving writes the picture to a file named after the outlet and module.
 * Only after that succeeds is the path recorded in the database and the screen closed with
 * RESULT_OK.
 */
package com.renrolix.application;

import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Disclaimer;
import com.renrolix.util.SignatureView;
import com.renrolix.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * Shows a module's disclaimer text ("KeyDisclaimerText") for the outlet "OutletID" and takes the
 * outlet's signature under it. The signature is saved as a picture and its path recorded in
 * tblOutletWiseDisclaimerSignature for the outlet and module ("KeyModuleID"); returns RESULT_OK.
 */
public class DisclaimerSignatureActivity extends AppCompatActivity {
    private SignatureView signatureView;
    /**
     * Read once from the intent; a missing extra gives 0. Both go into the file name and the
     * database row.
     */
    private int outletId, moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer_signature);
        outletId = getIntent().getIntExtra("OutletID", 0);
        moduleId = getIntent().getIntExtra(Disclaimer.KeyModuleID, 0);
        ((TextView) findViewById(R.id.disclaimer_text)).setText(getIntent().getStringExtra(Disclaimer.KeyDisclaimerText));

        // Built in code and added to the pad frame, matching the frame's size in both directions.
        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.signature_pad)).addView(signatureView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ((Button) findViewById(R.id.btnClearSignature)).setOnClickListener(v -> signatureView.clear());
        ((Button) findViewById(R.id.btnSaveSignature)).setOnClickListener(v -> saveSignature());
    }

    private void saveSignature() {
        // The path depends only on the two ids, so outlet 12 and module 3 always give
        // disclaimer_12_3.png under SIGNATURE_DIRECTORY.
        File file = new File(Util.SIGNATURE_DIRECTORY + "/disclaimer_" + outletId + "_" + moduleId + ".png");
        try {
            signatureView.save(file);
        } catch (IOException e) {
            // On a failed write the message is shown and the screen stays open, with no database
            // row and no result set, so the user can try again.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // Runs only after the file is written, so the stored path always points to a saved
        // picture.
        DatabaseQueryUtil.insertDisclaimerSignature(this, outletId, moduleId, file.getAbsolutePath());
        setResult(RESULT_OK);
        finish();
    }
}
