/*
 * Fetches a small version file in the background and decides whether it offers a different
 * version. setContext must be called before execute, since every phase reads the fields it sets.
 * onPreExecute shows the dialog. doInBackground downloads params[0] to path/fileName, publishing
 * percentages, then reads the file's first line and compares it with the stored string.
 * onPostExecute closes the dialog and passes the Boolean to the callback; every failure inside the
 * download yields false.
 */
package com.renrolix.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.renrolix.webservice.IAsyncTaskResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the version file at the given URL into path/fileName, showing the progress, and
 * reports whether a version other than the installed one (file_Location's text) is offered.
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    /**
     * Compared exactly against the trimmed first line of the download; this value itself is not
     * trimmed.
     */
    private String installedVersion;
    private String path;
    private String fileName;
    private ProgressDialog progressDialog;
    private IAsyncTaskResponse<Boolean> callback;

    public void setContext(Context context, String file_Location, String path, String fileName, ProgressDialog progressDialog, IAsyncTaskResponse<Boolean> callback) {
        this.context = context;
        this.installedVersion = file_Location;
        this.path = path;
        this.fileName = fileName;
        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.connect();
            // Any status other than 200 returns false before a file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // getContentLength returns -1 when the size is unknown; progress is then not published
            // at all.
            int length = connection.getContentLength();
            File directory = new File(path);
            // Missing parent folders are created so the FileOutputStream can open.
            if (!directory.exists()) directory.mkdirs();
            File file = new File(directory, fileName);
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Returns false when cancelled. AsyncTask then calls onCancelled instead of
                    // onPostExecute, so neither the dialog dismissal nor the callback runs.
                    if (isCancelled()) return false;
                    total += count;
                    // total is a long, so total * 100 cannot overflow. For example, 4096 of 8000
                    // bytes gives 409600 / 8000 = 51 percent.
                    if (length > 0) publishProgress((int) (total * 100 / length));
                    output.write(data, 0, count);
                }
            }
            // The file is read back only after the write streams have closed, so the whole
            // download is on disk.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(file)))) {
                String offeredVersion = reader.readLine();
                // The result is true only when a first line exists and differs: "2.1" against
                // "2.0" is true, equal strings are false, and an empty file is false. Any
                // difference counts, not only newer versions.
                return offeredVersion != null && !offeredVersion.trim().equals(installedVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection is closed on every path, including the early returns.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progressDialog != null) {
            // The dialog switches from spinning to a 0–100 bar on the first update.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (progressDialog != null) progressDialog.dismiss();
        // The callback receives true only when a different version was found.
        if (callback != null) callback.onTaskComplete(result);
    }
}
