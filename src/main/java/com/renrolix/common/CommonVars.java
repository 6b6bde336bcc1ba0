package com.renrolix.common;


public class CommonVars {

    // region database
    // endregion database

    // region login
    // endregion login

    // region home
    // endregion home

    // region stock
    // endregion stock

    // region outlets
    // endregion outlets

    // region visit
    // endregion visit

    // region promotion
    // endregion promotion

    // region survey
    // endregion survey

    // region upload
    // endregion upload
}
