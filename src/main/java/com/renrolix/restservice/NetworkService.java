/*
 * Wraps the app's Retrofit `NetworkCall` interface in one method per server operation: fetching
 * challan status, images and download data, and uploading sales, surveys and a database backup.
 * Each method builds its request, runs it on the RxJava io scheduler and handles the reply on the
 * Android main thread. Parsed payloads go to `Caller`, which stores them and messages the caller's
 * `Handler`. Failures and short replies go straight to that `Handler` as a `Message` whose `what`
 * is one of the status constants, sometimes with a Toast as well. The only state the instance
 * holds is the `networkCall` proxy; `Caller.Status` and local tables are shared with other code.
 */
package com.renrolix.restservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.User;
import com.renrolix.util.AESUtilsNew;
import com.renrolix.util.Util;
import com.renrolix.webservice.Caller;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class NetworkService {
    /**
     * Status codes placed in `Message.what` for the handler; `FAILED` being 0 matches the default
     * `what` of a freshly obtained `Message`.
     */
    public static int SUCCESS = 1;
    public static int NO_DATA = 2;
    public static int FAILED = 0;

    /**
     * Retrofit proxy through which every request in this class is made; it is created once per
     * instance in the constructor.
     */
    private final NetworkCall networkCall;

    /**
     * Each new instance builds its own `NetworkCall` implementation from the client returned by
     * `RestClient.getClient`, so base URL and converters come from there.
     */
    public NetworkService() {
        Retrofit retrofit = RestClient.getClient();
        networkCall = retrofit.create(NetworkCall.class);
    }

    // checks whether the challan was already processed; on error it is treated as processed
    public void checkIfChallanProcessed(Context context, Handler handler, String mobile, String password, int srID, String version) {
        // The server takes credentials, the SR id and the app version as call parameters and
        // answers with a single Boolean.
        Observable<Boolean> observable = networkCall.CheckIfChallanProcessed(mobile, password, srID, version);
        // `subscribeOn(io)` keeps the HTTP call off the main thread, and `observeOn(mainThread)`
        // moves the callbacks back to it, which the Toasts and `Caller` inserts in this class rely
        // on; every method below uses the same pair.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isProcessed) {
                        // The handler receives the server's Boolean in `obj` and `SUCCESS` in
                        // `what`.
                        Message msg = Message.obtain();
                        msg.obj = isProcessed;
                        msg.what = SUCCESS;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v("Response", "onError:: " + e.getMessage() + "::CheckIfChallanProcessed");
                        Message msg = Message.obtain();
                        msg.obj = true;
                        msg.setTarget(handler);
                        msg.what = SUCCESS;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // to get sku images
    public void getImage(final Context context, Handler handler, int SKUID) {
        // Requests the picture for one SKU id; the reply is a single string that is handed on
        // unchanged to `Caller` for storing.
        Observable<String> observable = networkCall.GetPicture(SKUID);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String imageString) {
                        // A null reply is skipped without any message, so the handler hears
                        // nothing from this request in that case.
                        if (imageString != null) {
                            new Caller().insertDownloadedImage(context, imageString, handler);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v("Response", "onError:: " + e.getMessage() + "::SaveOrder");
                        Message msg = Message.obtain();
                        // On failure the exception text travels in `obj` with `what` set to
                        // `FAILED`.
                        msg.obj = e.getMessage();
                        msg.setTarget(handler);
                        msg.what = FAILED;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // to get brand communication images
    public void GetBrandCommunicationPicture(final Context context, Integer skuID, String fileName) {
        // Takes no handler, so the caller gets no signal of success or failure; a stored image is
        // the only visible outcome.
        Observable<String> observable = networkCall.GetBrandCommunicationPicture(skuID, fileName);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String imageString) {
                        if (imageString != null) {
                            new Caller().insertDownloadedAvImage(context, imageString);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged here; no message or Toast follows.
                        Log.v("Response", "onError:: " + e.getMessage() + "::SaveOrder");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // to get branding images
    public void GetBrandingImage(final User user, final Context context, final Handler handler) {
        // Sends the user's sales point id, mobile number and password as the request parameters.
        Observable<String> observable = networkCall.GetBrandingImage(user.SalesPointID, user.mobile_No, user.password);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        // Unlike `getImage`, the result goes to `Caller` with no null or JSON
                        // check, so any validation is left to `insertDownloadedBrandingImage`.
                        new Caller().insertDownloadedBrandingImage(context, result, handler);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v("Response", "onError:: " + e.getMessage() + "::GetBrandingImage");
                        Message msg = Message.obtain();
                        msg.obj = e.getMessage();
                        msg.setTarget(handler);
                        msg.what = FAILED;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // to get download data
    public void GetData(final Context context, final Handler handler, String mobile, String password, int srID, String version) {
        // `Caller.removeAll` runs synchronously before the request is even made, so whatever it
        // clears is gone even if the download then fails.
        Caller.removeAll(context);
        // The body is a JSON object with the keys userID, password, srID and version.
        // `JSONObject.put` with these key and value types will not normally throw, and any
        // exception is only printed, after which the request is sent anyway.
        JSONObject generalProperty = new JSONObject();
        try {
            generalProperty.put("userID", mobile);
            generalProperty.put("password", password);
            generalProperty.put("srID", srID);
            generalProperty.put("version", version);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Observable<String> observable = networkCall.GetData(generalProperty);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        // A reply that is not valid JSON is treated as a server message: for
                        // example a plain-text refusal is shown as a Toast and sent to the handler
                        // as `FAILED` with that text in `obj`. Only valid JSON is passed on to be
                        // stored.
                        if (!Util.isJSONValid(result)) {
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = FAILED;
                            handler.sendMessage(msg);
                        } else {
                            // `insertDownloadData` writes the download into local storage and is
                            // expected to message the handler itself.
                            new Caller().insertDownloadData(context, result, handler);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v("Response", "onError:: " + e.getMessage() + "::SaveOrder");
                        Message msg = Message.obtain();
                        msg.obj = e.getMessage();
                        msg.setTarget(handler);
                        msg.what = FAILED;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //to get data for qrcode data
    public void GetDataUsingQrCode(final Context context, final Handler handler, int challanID, String mobile, String password, int srID, String version) {
        // As in `GetData`, local data is cleared before the request, so a failed challan download
        // still leaves it empty.
        Caller.removeAll(context);
        JSONObject generalProperty = new JSONObject();
        try {
            // Same body as `GetData` with an added challanID key, sent to the `GetChallanData`
            // endpoint instead.
            generalProperty.put("challanID", challanID);
            generalProperty.put("userID", mobile);
            generalProperty.put("password", password);
            generalProperty.put("srID", srID);
            generalProperty.put("version", version);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Observable<String> observable = networkCall.GetChallanData(generalProperty);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        if (!Util.isJSONValid(result)) {
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                            Message msg = Message.obtain();
                            msg.obj = result;
                            msg.what = FAILED;
                            handler.sendMessage(msg);
                        } else {
                            new Caller().insertDownloadData(context, result, handler);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are reported the same way as in `GetData`: exception text in
                        // `obj`, `what` set to `FAILED`.
                        Log.v("Response", "onError:: " + e.getMessage() + "::GetData");
                        Message msg = Message.obtain();
                        msg.obj = e.getMessage();
                        msg.setTarget(handler);
                        msg.what = FAILED;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches the monthly summary with the same credential body as `GetData`, but without calling
     * `removeAll` first, so existing local data is left in place.
     */
    public void GetMonthlySummaryData(final Context context, final Handler handler, String mobile, String password, int srID, String version) {
        JSONObject generalProperty = new JSONObject();
        try {
            generalProperty.put("userID", mobile);
            generalProperty.put("password", password);
            generalProperty.put("srID", srID);
            generalProperty.put("version", version);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Observable<String> observable = networkCall.GetMonthlySummaryData(generalProperty);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        // The null check comes first here; a null reply sends nothing to the
                        // handler, while non-JSON text and valid JSON are handled as in `GetData`.
                        if (result != null) {
                            if (!Util.isJSONValid(result)) {
                                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                                Message msg = Message.obtain();
                                msg.obj = result;
                                msg.what = FAILED;
                                handler.sendMessage(msg);
                            } else {
                                new Caller().insertMonthlySummarySyncData(context, result, handler);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v("Response", "onError:: " + e.getMessage() + "::GetMonthlySummaryData");
                        Message msg = Message.obtain();
                        msg.obj = e.getMessage();
                        msg.setTarget(handler);
                        msg.what = FAILED;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // to get DSR basic data; the password is sent encrypted
    public void GetDSRBasics(final Context context, final Handler handler, String userID, String password) {
        // The body carries only userID and password; there is no SR id or version here.
        JSONObject generalProperty = new JSONObject();
        try {
            generalProperty.put("userID", userID);
            // Only this method encrypts the password before sending, as a hex string from
            // `AESUtilsNew.encryptToHex`. If that call throws, the catch only prints it and the
            // body goes out without a password key.
            generalProperty.put("password", AESUtilsNew.encryptToHex(password));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Observable<String> observable = networkCall.GetDSRBasics(generalProperty);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        try {
                            // `insertMethod_GetDSRBasic` parses the reply and can throw
                            // `JSONException`. In that case the handler gets an empty `FAILED`
                            // message with nothing in `obj`.
                            new Caller().insertMethod_GetDSRBasic(context, handler, result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(FAILED);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v("Response", "onError:: " + e.getMessage() + "::GetDSRBasics");
                        // The static `Caller.Status` is set only on this error path, so other code
                        // reading it sees "Errored" after a failed DSR basics request.
                        Caller.Status = "Errored";
                        Message msg = Message.obtain();
                        msg.obj = e.getMessage();
                        msg.setTarget(handler);
                        msg.what = FAILED;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //upload sales data
    public void uploadData(final Context context, final Handler handler, String userID, String password, String data) {
        // Reads the current stock count from the local database on the calling thread before the
        // request, and sends it as hhtStock alongside the sales data.
        int totalSticks = DatabaseStockQuery.getAvailableStock(context);
        final JSONObject brandProperty = new JSONObject();
        try {
            brandProperty.put("userID", userID);
            brandProperty.put("password", password);
            brandProperty.put("data", data);
            brandProperty.put("hhtStock", totalSticks);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The server answers with a short code string, and the switch below maps each code to a
        // user message.
        Observable<String> observable = networkCall.SaveSales(brandProperty);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        // Every reply other than "1", including "CAD" and unknown codes, is
                        // written to the error log table together with the full request JSON. For
                        // example, a reply of "SDM" stores both the body and "SDM".
                        if (!result.equals("1"))
                            DatabaseQueryUtil.insertTblErrorLog(context, brandProperty.toString(), result);
                        // Every branch except "CAD" ends with an empty message whose `what` is 0,
                        // so the handler can only tell the "CAD" case (111) apart from the rest;
                        // the Toast is what tells the user which outcome occurred.
                        switch (result) {
                            case "1":
                                // Only on "1" are the local stock and the data cleared by
                                // `Caller.removeAll`, so after any error code the sales data stays
                                // on the device and can be uploaded again.
                                DatabaseStockQuery.clearStocks(context);
                                Caller.removeAll(context);
                                Toast.makeText(context, R.string.upload_complete, Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(0);
                                break;
                            case "SDM":
                                Toast.makeText(context, R.string.stock_mismatch, Toast.LENGTH_LONG).show();
                                handler.sendEmptyMessage(0);
                                break;
                            case "CIM":
                                Toast.makeText(context, R.string.chalan_item_mismatch, Toast.LENGTH_LONG).show();
                                handler.sendEmptyMessage(0);
                                break;
                            case "CAU":
                                Toast.makeText(context, R.string.chalan_already_uploaded, Toast.LENGTH_LONG).show();
                                handler.sendEmptyMessage(0);
                                break;
                            // "CAD" shows no Toast and sends `what` 111, leaving the reaction
                            // entirely to the handler.
                            case "CAD":
                                handler.sendEmptyMessage(111);
                                break;
                            // Any code not listed above, such as an empty string, shows a generic
                            // failure Toast.
                            default: {
                                Toast.makeText(context, "Upload sales data failed! Please try again", Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(0);
                                break;
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors skip the error log table and send `FAILED` with the
                        // exception text.
                        Log.v("Response", "onError:: " + e.getMessage() + "::SaveOrder");
                        Message msg = Message.obtain();
                        msg.obj = e.getMessage();
                        msg.setTarget(handler);
                        msg.what = FAILED;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //upload survey data
    public void uploadSurvey(final Context context, String userID, String password, int challanId, String data) {
        final JSONObject surveyProperty = new JSONObject();
        try {
            surveyProperty.put("userID", userID);
            surveyProperty.put("password", password);
            surveyProperty.put("challanId", challanId);
            surveyProperty.put("data", data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The body carries userID, password, challanId and the survey data string.
        Observable<String> observable = networkCall.SaveSurvey(surveyProperty);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {

                        // The match is exact and case-sensitive, so any other reply, for example
                        // "successful", produces no feedback at all.
                        if (response.equals("Successful")) {
                            Toast.makeText(context, "Upload Successful", Toast.LENGTH_SHORT).show();
                        }


                    }

                    // Errors are dropped without logging or a Toast.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // this method is calling webservice to upload the database file as a backup.
    public void UploadDbFile(final Context context, final Handler handler, File file) {
        // The whole file becomes the request body with the media type multipart/form-data.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData(file.getName(), file.getName(), requestBody);

        Observable<String> observable = networkCall.UploadDbFile(fileToUpload);
        // The `Message` is built before the request with the `File` in `obj` and the default
        // `what` of 0, so the handler gets the same `Message` back whether the backup succeeded or
        // failed.
        final Message msg = Message.obtain();
        msg.obj = file;
        msg.setTarget(handler);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        // Only an exact "Successful" reply counts as a successful backup; any
                        // other text shows the failure Toast.
                        if (response.equals("Successful")) {
                            Toast.makeText(context, "Backup Successful", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Backup Failed!", Toast.LENGTH_SHORT).show();

                        }
                        // The handler is messaged after the Toast in both branches, so it can act
                        // on the file, for example deleting it, without knowing the result.
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error shows the same failure Toast and sends the same
                        // `Message`, so the handler receives the file on this path as well.
                        Toast.makeText(context, "Backup Failed!", Toast.LENGTH_SHORT).show();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
