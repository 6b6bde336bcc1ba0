/*
 * Routes the app from its start screen to the login screen, with an update path alongside.
 * onCreate registers a receiver for download-complete broadcasts and builds a progress dialog,
 * then calls goToLogin, which opens LoginPageActivity and finishes this screen. On the update
 * path, updateCheck runs a DownloadTask against a version file and passes this activity as its
 * listener. onTaskComplete then either starts the APK download through InstallAPK or falls back to
 * login. When a download-complete broadcast arrives, the receiver opens the package installer for
 * a fixed APK file.
 */
package com.renrolix.application;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.common.CommonFunction;
import com.renrolix.common.DownloadTask;
import com.renrolix.common.InstallAPK;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.webservice.IAsyncTaskResponse;

import java.io.File;

public class ApplicationDownloadActivity extends AppCompatActivity implements IAsyncTaskResponse<Boolean> {
    ProgressDialog mProgressDialog;
    private Context context;
    private ProgressDialog progress;

    public ApplicationDownloadActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_page_layout);
        context = getApplicationContext();
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Connecting to server...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        CommonFunction.isNetworkAvailable(context);
        // goToLogin finishes this activity, so the screen leaves during onCreate.
        goToLogin();
    }

    private void updateCheck(String file_Location, String path, String fileName, ProgressDialog progressDialog) {
        try {
            final DownloadTask downloadFile = new DownloadTask();
            // Cancelling mProgressDialog cancels this task.
            mProgressDialog.setOnCancelListener(dialog -> downloadFile.cancel(true));
            // This activity is passed as the response listener, so the task's Boolean result
            // arrives in onTaskComplete.
            downloadFile.setContext(ApplicationDownloadActivity.this, file_Location, path, fileName, progressDialog, ApplicationDownloadActivity.this);
            downloadFile.execute("https://updates.example/qa/renrolix/version.txt");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void goToLogin() {
        // Called only for its effect; the returned user is not kept.
        DatabaseQueryUtil.getUser(context);
        Intent intent = new Intent(ApplicationDownloadActivity.this, com.renrolix.application.LoginPageActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from login does not return
        // here.
        ApplicationDownloadActivity.this.finish();
    }

    public void downloadUpdate() {
        try {
            InstallAPK up = new InstallAPK();
            up.setContext(context);
            up.execute("https://updates.example/qa/renrolix/Renrolix.apk");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(onComplete);
        super.onDestroy();
    }

    // Opens the package installer for the downloaded APK once the download finishes.
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            Intent inte = new Intent(Intent.ACTION_VIEW);
            // The broadcast fires for any completed DownloadManager download, and the file opened
            // is always this fixed path under external storage.
            inte.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/renrolix/Renrolix.apk")), "application/vnd.android.package-archive");
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(inte);
        }
    };

    @Override
    public <T> void onTaskComplete(T result) {
        // The unboxing throws NullPointerException on a null result and ClassCastException on a
        // non-Boolean one.
        boolean isDownloadSuccessful = (Boolean) result;
        if (isDownloadSuccessful) {
            downloadUpdate();
        } else {
            goToLogin();
        }
    }
}
