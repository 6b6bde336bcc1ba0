// Stand-in for com.code-troopers.betterpickers' NumberPickerDialogFragment (the served 3.1.0 AAR is built on the old support library).
package com.codetroopers.betterpickers.numberpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * A dialog taking a number; on OK it hands the number to every handler with the builder's
 * reference.
 */
public class NumberPickerDialogFragment extends DialogFragment {

    public interface NumberPickerDialogHandlerV2 {
        void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber);
    }

    public interface NumberPickerDialogHandler extends NumberPickerDialogHandlerV2 {
    }

    int reference;
    int styleResId;
    BigDecimal maxNumber;
    int plusMinusVisibility = View.VISIBLE;
    int decimalVisibility = View.VISIBLE;
    ArrayList<NumberPickerDialogHandlerV2> handlers = new ArrayList<>();
    private EditText input;

    public EditText getInput() {
        return input;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The library's dialog shows its own keypad layout; this stub uses a plain EditText
        // instead, adding the sign and decimal input flags when those controls are set visible.
        input = new EditText(requireContext());
        int type = InputType.TYPE_CLASS_NUMBER;
        if (plusMinusVisibility == View.VISIBLE) type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
        if (decimalVisibility == View.VISIBLE) type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        input.setInputType(type);
        AlertDialog.Builder builder = styleResId != 0
                ? new AlertDialog.Builder(requireContext(), styleResId) : new AlertDialog.Builder(requireContext());
        builder.setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onNumberSet(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    void onNumberSet(String text) {
        BigDecimal full;
        try {
            full = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            full = BigDecimal.ZERO;
        }
        if (maxNumber != null && full.compareTo(maxNumber) > 0) {
            Toast.makeText(getContext(), "Max value is " + maxNumber.toPlainString(), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean negative = full.signum() < 0;
        BigInteger number = full.toBigInteger();
        double decimal = full.subtract(new BigDecimal(number)).abs().doubleValue();
        for (NumberPickerDialogHandlerV2 handler : handlers) {
            handler.onDialogNumberSet(reference, number, decimal, negative, full);
        }
        dismiss();
    }
}
