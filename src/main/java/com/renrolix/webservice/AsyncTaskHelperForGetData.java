/*
 * Runs one SOAP 1.1 web-method call off the main thread. The call is built from the operation name
 * and a caller-supplied list of properties. doInBackground sends the request and turns the
 * response into a string, or into an empty string on failure or an empty reply. onPostExecute then
 * hands that string, the operation name and any error resource id to the callback on the UI
 * thread.
 */
package com.renrolix.webservice;

import android.os.AsyncTask;

import com.renrolix.application.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncTaskHelperForGetData extends
		AsyncTask<Void, Void, String> {
	private final String OPERATION_NAME;
	private final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private final String SOAP_ACTION;
	private final String SOAP_ADDRESS;
	private final IAsyncResponse callback;
	SoapObject request;
	SoapSerializationEnvelope envelope;
	Object response = null;
	/**
	 * Stays -1 unless a timeout or connection failure stores a string resource id; the callback
	 * receives it as is.
	 */
	private int error_message = -1;
	private final List<PropertyInfo> wsProperty;


	public AsyncTaskHelperForGetData(Caller callback,
                                     String WSDL_URL, String methodName,String parameterName,
                                     String parameterValue,String parameterValue2,String parameterValue3,List<PropertyInfo> localWSProperty) {
		this.SOAP_ADDRESS = WSDL_URL;
		this.callback = callback;
		this.OPERATION_NAME = methodName;
		// The SOAP action is the namespace followed by the method name, e.g. method GetData gives
		// the namespace plus "GetData".
		this.SOAP_ACTION = WSDL_TARGET_NAMESPACE + methodName;
		this.request = new SoapObject(WSDL_TARGET_NAMESPACE, methodName);
		this.envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		this.response = null;
		this.wsProperty=localWSProperty;
	}



	public AsyncTaskHelperForGetData(Caller callback,
                                     String WSDL_URL, String methodName,String parameterName,
                                     String parameterValue,String parameterValue2,List<PropertyInfo> localWSProperty) {
		this.SOAP_ADDRESS = WSDL_URL;
		this.callback = callback;
		this.OPERATION_NAME = methodName;
		this.SOAP_ACTION = WSDL_TARGET_NAMESPACE + methodName;
		this.request = new SoapObject(WSDL_TARGET_NAMESPACE, methodName);
		this.envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		this.response = null;
		this.wsProperty=localWSProperty;
	}

	public AsyncTaskHelperForGetData(Caller callback,
                                     String WSDL_URL, String methodName,String parameterName,
                                     String parameterValue,List<PropertyInfo> localWSProperty) {
		this.SOAP_ADDRESS = WSDL_URL;
		this.callback = callback;
		this.OPERATION_NAME = methodName;
		this.SOAP_ACTION = WSDL_TARGET_NAMESPACE + methodName;
		this.request = new SoapObject(WSDL_TARGET_NAMESPACE, methodName);
		this.envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		this.response = null;
		this.wsProperty=localWSProperty;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String return_string = "";

		// wsProperty must be non-null here; its entries become request parameters in list order.
		Iterator<PropertyInfo> iterator = wsProperty.iterator();

		// The request is rebuilt from OPERATION_NAME, so the properties are added to a fresh
		// object rather than to the one built in the constructor.
		request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);
		envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		while (iterator.hasNext()) {
			request.addProperty(iterator.next());
		}

		// This local envelope, not the field, carries the request and receives the response.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Tells ksoap2 to serialize in the style expected by .NET (ASMX) services.
		envelope.dotNet = true;
		envelope.bodyOut = request;

		HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);
		transport.debug = true;

		try {
			transport.call(SOAP_ACTION, envelope);
			response = envelope.getResponse();
			// ksoap2 renders an empty complex response as "anyType{}"; in that case the result
			// stays "".
			if (!response.toString().equals("anyType{}")) {
				String serializedData = envelope.getResponse().toString();
				return_string = serializedData;
			}
		} catch (SocketTimeoutException se) {
			error_message = R.string.error_server_timeout;
		} catch (ConnectException ce) {
			error_message = R.string.no_internet;
		} catch (Exception e) {
			if (!OPERATION_NAME.equals("GetPicture"))
				response = e.toString();
			e.printStackTrace();
		}
		return return_string;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground and passes the operation name so one callback
		// can tell calls apart.
		callback.onTaskDataGetComplete(result, OPERATION_NAME, error_message);
	}

}
