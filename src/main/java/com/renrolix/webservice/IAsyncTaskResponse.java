/*
 * Callback for one async result; the method's own T shadows the interface's.
 */
package com.renrolix.webservice;

public interface IAsyncTaskResponse<T> {
	<T> void onTaskComplete(T result);
}
