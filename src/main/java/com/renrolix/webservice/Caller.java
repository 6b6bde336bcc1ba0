package com.renrolix.webservice;

public class Caller implements IAsyncResponse {

    // region login
    // endregion login

    // region stock
    // endregion stock

    // region upload
    // endregion upload

    @Override
    public <T> void onTaskComplete(T result, T methodName) {
    }

    @Override
    public <T> void onTaskDataGetComplete(T result, T methodName, int error_message) {
    }
}
