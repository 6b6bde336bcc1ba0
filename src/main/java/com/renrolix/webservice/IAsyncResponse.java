package com.renrolix.webservice;

/**
 * Implementers receive results on the UI thread; error_message is -1 or a string resource id.
 */
public interface IAsyncResponse {
	/**
	 * Method will be called after any asynch. call gets finished.
	 *
	 * @param result
	 *            : result from asyn. call.
	 * @param methodName
	 *            : name of the web method called.
	 * */
	<T> void onTaskComplete(T result, T methodName);

	<T> void onTaskDataGetComplete(T result, T methodName, int error_message);
}
