package com.renrolix.util;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Registers a start-for-result launcher for an activity or a fragment (both are an
 * ActivityResultCaller) and hands each launch's result to the callback given with that launch.
 * Register it in a field initialiser, before the caller is created.
 */
public class GlobalActivityResult<I, O> {

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    private final ActivityResultLauncher<I> launcher;
    private OnActivityResult<O> onActivityResult;

    public static GlobalActivityResult<Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) {
        return new GlobalActivityResult<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    private GlobalActivityResult(ActivityResultCaller caller, androidx.activity.result.contract.ActivityResultContract<I, O> contract) {
        launcher = caller.registerForActivityResult(contract, result -> {
            if (onActivityResult != null) {
                onActivityResult.onActivityResult(result);
            }
        });
    }

    public void launch(I input, OnActivityResult<O> callback) {
        onActivityResult = callback;
        launcher.launch(input);
    }
}
