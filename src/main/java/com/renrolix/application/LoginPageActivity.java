/*
 * Unlocks the app with a password for the mobile number stored on the device, and offers two side
 * paths: a guarded reset that opens registration, and a QR scan that fills in the password. login
 * encrypts the typed password, compares it with the entry ConnectionContext holds for that mobile
 * number, records the outcome in the static logInStatus, and after a short delay either opens
 * MainNavigationActivity or reports failure. On success it also registers the user with
 * LanneliaTrace. Results from the registration and scanner screens arrive in onActivityResult,
 * which either closes this screen or feeds the scanned password back into login.
 */
package com.renrolix.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannelia.barikoitrace.LanneliaTrace;
import com.lannelia.barikoitrace.TraceMode;
import com.lannelia.barikoitrace.callback.LanneliaTraceUserCallback;
import com.lannelia.barikoitrace.models.LanneliaTraceError;
import com.lannelia.barikoitrace.models.LanneliaTraceUser;
import com.renrolix.common.CommonFunction;
import com.renrolix.database.ConnectionContext;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.User;
import com.renrolix.util.AESUtilsNew;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginPageActivity extends Activity {
    /**
     * Static, so the last outcome outlives this activity; login sets it and the delayed callback
     * reads it to choose success or failure.
     */
    public static Boolean logInStatus = Boolean.valueOf(false);
    private static final int REQUEST_SIGNUP = 0;
    /**
     * Request code for BarCodeActivity; onActivityResult acts on it only together with RESULT_OK.
     */
    public static int QR_RESPONSE_FLAG = 8000;
    public Context context;
    private ConnectionContext connectionContext;
    private Button loginBtn;
    /**
     * Sent to MainNavigationActivity as the "VisitDate" extra; nothing in this class assigns it,
     * so it stays empty unless set from outside.
     */
    public String visitDate = "";
    private EditText passwordET;


    public String LastUpdateTime = "";


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page_layout);
        this.context = this;

        // ConnectionContext instance whose stored entries login compares the encrypted password
        // against.
        connectionContext = ConnectionContext.getInstance(this);
        this.passwordET = (EditText) findViewById(R.id.passwordET);
        this.loginBtn = (Button) findViewById(R.id.loginBtn);
        LinearLayout linkSignupLL = (LinearLayout) findViewById(R.id.linkSignupLL);
        TextView versionNoTV = (TextView) findViewById(R.id.versionNoTV);

        this.loginBtn.setOnClickListener(v -> login());
        // The reset path needs two confirmations: a Yes on this warning, then a code typed into a
        // second dialog.
        linkSignupLL.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setMessage("\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8 \u09a4\u09a5\u09cd\u09af \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09be \u09b9\u09ac\u09c7\u0964 \u0986\u09aa\u09a8\u09bf \u0995\u09bf \u099a\u09be\u09b2\u09bf\u09af\u09bc\u09c7 \u09af\u09c7\u09a4\u09c7 \u099a\u09be\u09a8? \n" + "Current Data will be destroyed. Do you want to continue?");

            builder.setPositiveButton("Yes", (dialog, which) -> {
                dialog.dismiss();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.confirmation_dialog, viewGroup, false);
                builder1.setView(dialogView);
                AlertDialog alertDialog = builder1.create();
                alertDialog.show();

                EditText input_number = dialogView.findViewById(R.id.input_number);
                Button ok_button = dialogView.findViewById(R.id.ok_button);
                Button cancel_button = dialogView.findViewById(R.id.cancel_button);

                ok_button.setOnClickListener(v1 -> {
                    String inputNumber = input_number.getText().toString().trim();
                    String givenNumber = "197109";
                    // Only an exact match of the trimmed entry opens registration; any other input
                    // keeps the dialog open and shows the error both on the field and as a toast.
                    if (inputNumber.equals(givenNumber)) {
                        ConnectionContext lastUpdate = ConnectionContext.getInstance(this);
                        // clearAll runs before RegisterPageActivity opens, so it has already
                        // happened even if registration is later abandoned.
                        lastUpdate.clearAll();
                        alertDialog.dismiss();
                        Intent i = new Intent(getApplicationContext(), RegisterPageActivity.class);
                        // REQUEST_SIGNUP is handled in onActivityResult. RESULT_OK from
                        // registration closes this screen.
                        startActivityForResult(i, REQUEST_SIGNUP);
                    } else {
                        input_number.setError("\u09b8\u09a0\u09bf\u0995 \u09a8\u09ae\u09cd\u09ac\u09b0 \u09b2\u09bf\u0996\u09c1\u09a8" + "\nPlease enter correct number");
                        Toast.makeText(getApplicationContext(), "\u09b8\u09a0\u09bf\u0995 \u09a8\u09ae\u09cd\u09ac\u09b0 \u09b2\u09bf\u0996\u09c1\u09a8" + "\nPlease enter correct number", Toast.LENGTH_LONG).show();
                    }
                });
                cancel_button.setOnClickListener(v1 -> {
                    alertDialog.dismiss();
                });

            });
            builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        });

        // A fixed epoch-millisecond timestamp, formatted as yy.MM.dd, fills the version label; it
        // does not change at run time.
        Date buildDate = new Date(1711361779846L);
        final DateFormat formatter = new SimpleDateFormat("yy.MM.dd", Locale.ENGLISH);
        versionNoTV.setText(getString(R.string.version_text, formatter.format(buildDate)));

        TextView linkScanTv = findViewById(R.id.linkScanTv);
        String text = "Click to Scan and Login";

        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent barcodeIntent = new Intent(context, BarCodeActivity.class);
                startActivityForResult(barcodeIntent, QR_RESPONSE_FLAG);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED); // Set text color
                ds.setUnderlineText(true); // Set underline
            }
        };
        // 23 is the length of "Click to Scan and Login", so the whole text is the clickable span.
        ss.setSpan(clickableSpan1, 0, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkScanTv.setText(ss);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        linkScanTv.setMovementMethod(LinkMovementMethod.getInstance());

        linkScanTv.setOnClickListener(view -> {
            Intent barcodeIntent = new Intent(context, BarCodeActivity.class);
            startActivityForResult(barcodeIntent, QR_RESPONSE_FLAG);
        });
    }

    public void login() {
        if (!validate()) {
            onLoginFailed();
            return;
        }
        // Disabled so repeated taps cannot start a second attempt; onLoginSuccess, onLoginFailed
        // and onBackPressed turn it back on.
        this.loginBtn.setEnabled(false);
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.authenticating));
        progressDialog.show();
        // The stored mobile number doubles as the key for looking up the saved password entry.
        String email = DatabaseQueryUtil.GetMobilefromTblDSRBasic(this.context);
        String password = this.passwordET.getText().toString();
        this.LastUpdateTime = new DatabaseQueryUtil().GetLastUpdateTime(this.context);
        // If this is null, password.equals returns false and the attempt fails.
        String storedPassword = this.connectionContext.getSingleEntry(email);
        try {
            // The typed password is compared in its encrypted hex form; if encryption throws, the
            // stack trace is printed and the plain text is compared instead.
            password = AESUtilsNew.encryptToHex(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (password.equals(storedPassword)) {
            Toast.makeText(this, R.string.login_success, Toast.LENGTH_LONG).show();
            // Tracking is set up as soon as the password matches, before the delayed navigation.
            lanneLiaStart();
            logInStatus = true;
        } else {
            Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_LONG).show();
            logInStatus = false;
        }


        // After 300 ms on the calling thread's looper, the static flag picks exactly one of
        // onLoginSuccess or onLoginFailed, and the progress dialog is dismissed either way. A
        // wrong password therefore shows the invalid-password toast now and the login-failed toast
        // after the delay.
        new Handler().postDelayed(() -> {
            if (logInStatus.booleanValue()) {
                onLoginSuccess();
            }
            if (!logInStatus.booleanValue()) {
                onLoginFailed();
            }
            progressDialog.dismiss();
        }, 300);
    }

    /**
     * Registers the user with LanneliaTrace. Tracking starts only when it is not already running,
     * location permission is granted and location settings are on. Otherwise this call only
     * requests the missing permission or service and does not start tracking.
     */
    private void lanneLiaStart() {
        User  user   =   DatabaseQueryUtil.getUser(context);
        LanneliaTrace.initialize(this, "YOUR_LANNELIA_API_KEY");
        // The user is set up from the stored name and mobile number; all tracking decisions happen
        // in onSuccess, while onFailure only logs the error code.
        LanneliaTrace.setOrCreateUser(user.name, "tracking.user@mail.example", user.mobile_No, new LanneliaTraceUserCallback() {
            @Override
            public void onSuccess(LanneliaTraceUser traceUser) {
                if (LanneliaTrace.isLocationTracking()) {
                    Log.d("locationupdate", "already running no need to start again");
                } else {
                    if (!LanneliaTrace.isLocationPermissionsGranted()) {
                        LanneliaTrace.requestLocationPermissions(LoginPageActivity.this);
                    } else {
                        if (!LanneliaTrace.isLocationSettingsOn()) {
                            LanneliaTrace.requestLocationServices(LoginPageActivity.this);

                        } else {

                            TraceMode.Builder tracbuilder = new TraceMode.Builder().setUpdateInterval(10).setAccuracyFilter(10);
                            TraceMode tracemode = tracbuilder.build();
                            LanneliaTrace.startTracking(tracemode);
                        }
                    }
                }
            }

            @Override
            public void onFailure(LanneliaTraceError lanneliaError) {
                Log.e("userfail", lanneliaError.getCode());
            }
        });
    }

    public void onBackPressed() {
        this.loginBtn.setEnabled(true);
        finish();
    }

    /**
     * Missing internet only triggers a warning; navigation goes ahead, and finish removes this
     * screen so Back from the main screen does not return here.
     */
    public void onLoginSuccess() {
        CommonFunction cmf = new CommonFunction();
        boolean internet = cmf.isInternetOn(this.context);
        this.loginBtn.setEnabled(true);
        if (!internet) {
            Toast.makeText(getBaseContext(), R.string.no_internet_relogin, Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent(this, MainNavigationActivity.class);
        intent.putExtra("VisitDate", this.visitDate);
        startActivity(intent);
        finish();
    }

    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), R.string.login_failed, Toast.LENGTH_LONG).show();
        this.loginBtn.setEnabled(true);
    }

    /**
     * Accepts any non-empty text, spaces included; matches("") is true only for the empty string,
     * which is rejected with the invalid-password toast.
     */
    public boolean validate() {
        boolean valid = true;
        String userPassword = this.passwordET.getText().toString();
        if (!userPassword.matches("")) {
            return true;
        }
        Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_SIGNUP is the registration screen started from the sign-up dialog.
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (resultCode == RESULT_OK && requestCode == QR_RESPONSE_FLAG) {

            if (data.getExtras() != null) {

                // expected QR payload: "<mobile>~<password>"
                String[] qrParts = data.getStringExtra("QR_RESPONSE").split("~");
                // A payload without "~" yields one part and is rejected; parts after the second
                // are ignored, so "m~p~x" still logs in with m and p.
                if (qrParts.length < 2) {
                    Toast.makeText(this, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                String qrMobileNo = qrParts[0];
                String qrPassword = qrParts[1];

                User user = DatabaseQueryUtil.getUser(context);
                // The scanned mobile number must equal the stored user's; otherwise nothing is
                // filled in and invalid_user is shown.
                if (!user.mobile_No.equals(qrMobileNo)) {
                    Toast.makeText(this, R.string.invalid_user, Toast.LENGTH_SHORT).show();
                }
                else {
                    // The scanned password goes into the field so login() runs the same validation
                    // and comparison as a typed one.
                    passwordET.setText(qrPassword);
                    login();
                }

            } else Toast.makeText(this, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
        }
    }
}
