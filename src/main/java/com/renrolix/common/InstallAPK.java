/*
 * Runs in the background: it opens and closes a connection to the URL given as the first
 * parameter. It then ensures a renrolix folder exists on external storage and prepares a
 * DownloadManager request that targets Renrolix.apk in that folder. An I/O failure sets status to
 * 1, which onPostExecute turns into a "Source Not Available" toast.
 */
package com.renrolix.common;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;

public class InstallAPK extends AsyncTask<String, Void, Void> {

	private Context context;
	
	 /**
	  * Written in doInBackground and read in onPostExecute; AsyncTask makes the value set in the
	  * background visible there.
	  */
	 private int status = 0;

	public void setContext(Context context) {

		this.context = context;

	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	
	public void setContext(Context context, ProgressDialog progressDialog) {
		this.context = context;

	}
	@Override
	public void onPostExecute(final Void unused) {
		
		if(status==1)
			Toast.makeText(context,"Source Not Available", Toast.LENGTH_LONG).show();
	}

	
	@Override
	protected Void doInBackground(String... params) {
		
		try {
			String inputLine = params[0];
			URL url = new URL(inputLine);
			
			 HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			 // Opening the stream makes the request happen, so an unreachable or missing source
			 // throws here before any folder or request work.
			 urlConnection.getInputStream().close();
			 urlConnection.disconnect();

		    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renrolix";
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/renrolix");

			File root = new File(path);
			if (!root.exists()) {
				root.mkdirs();
			}
			 
			 Uri uri = Uri.parse("https://downloads.example/qa/renrolix/Renrolix.apk");

				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setDescription("Downloading Renrolix Application");
				request.setTitle("Download");
				request.setDestinationUri(Uri.parse("file://" + path+"/Renrolix.apk"));
				
				DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			
		} catch (FileNotFoundException e) {
				status=1;
		} catch (java.io.IOException e) {
				status=1;
		} catch (Exception e) {
			    e.printStackTrace();
		}


		return null;
	}

	
}
