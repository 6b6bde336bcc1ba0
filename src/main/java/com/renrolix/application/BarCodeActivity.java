package com.renrolix.application;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a QR code with the camera and returns its text as the extra QR_RESPONSE (RESULT_OK).
 */
public class BarCodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    public static final String QR_RESPONSE = "QR_RESPONSE";
    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    /**
     * A scan arrives here: its text goes back to the caller.
     */
    @Override
    public void handleResult(Result rawResult) {
        Intent data = new Intent();
        data.putExtra(QR_RESPONSE, rawResult.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
