/*
 * Validates the mobile number and password fields and checks connectivity. It then shows a
 * progress dialog and passes registerHandler to NetworkService.GetDSRBasics. The handler closes
 * the dialog and either moves on to login or shows why registration failed.
 */
package com.renrolix.application;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.common.CommonFunction;
import com.renrolix.restservice.NetworkService;

/**
 * Registers this phone for a rep: the mobile number and password go to the back office
 * (NetworkService.GetDSRBasics), which returns the rep's basics into tblDSRBasic. On success the
 * result is RESULT_OK and the login screen opens; a refusal or a network error is shown and the
 * screen stays.
 */
public class RegisterPageActivity extends AppCompatActivity {
    private EditText mobileNoET;
    private EditText passwordET;
    private ProgressDialog progressDialog;

    /**
     * Bound to the main looper, so the toasts and activity start run on the UI thread whichever
     * thread sends the message. Any what other than SUCCESS is a failure; msg.obj's text is the
     * reason when present, otherwise a generic message.
     */
    Handler registerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) progressDialog.dismiss();
            if (msg.what == NetworkService.SUCCESS) {
                Toast.makeText(RegisterPageActivity.this, R.string.registration_success, Toast.LENGTH_SHORT).show();
                // RESULT_OK is set before finish so the caller receives it, and the login screen
                // opens in its place.
                setResult(RESULT_OK);
                startActivity(new Intent(RegisterPageActivity.this, LoginPageActivity.class));
                finish();
            } else {
                String reason = msg.obj != null ? msg.obj.toString() : getString(R.string.registration_failed);
                Toast.makeText(RegisterPageActivity.this, reason, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_page_layout);
        mobileNoET = findViewById(R.id.mobileNoET);
        passwordET = findViewById(R.id.registerPasswordET);
        Button registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(v -> register());
    }

    private void register() {
        // The mobile number is trimmed, the password is taken exactly as typed.
        String mobile = mobileNoET.getText().toString().trim();
        String password = passwordET.getText().toString();
        // Checks stop at the first failure, so only one field error or toast shows at a time.
        if (TextUtils.isEmpty(mobile)) {
            mobileNoET.setError(getString(R.string.enter_mobile));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordET.setError(getString(R.string.enter_password));
            return;
        }
        if (!CommonFunction.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // Back or an outside touch cannot close the dialog; only registerHandler dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.registering));
        progressDialog.show();
        new NetworkService().GetDSRBasics(this, registerHandler, mobile, password);
    }
}
