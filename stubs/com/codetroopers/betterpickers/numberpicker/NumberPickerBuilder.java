// Stand-in for com.code-troopers.betterpickers' NumberPickerBuilder (the served 3.1.0 AAR is built on the old support library).
package com.codetroopers.betterpickers.numberpicker;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.math.BigDecimal;
import java.util.ArrayList;

public class NumberPickerBuilder {
    public static final String TAG = "number_dialog";

    private FragmentManager manager;
    private int styleResId;
    private int reference;
    private BigDecimal maxNumber;
    private int plusMinusVisibility = android.view.View.VISIBLE;
    private int decimalVisibility = android.view.View.VISIBLE;
    private final ArrayList<NumberPickerDialogFragment.NumberPickerDialogHandlerV2> handlers = new ArrayList<>();

    public NumberPickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public NumberPickerBuilder setStyleResId(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    public NumberPickerBuilder setReference(int reference) {
        this.reference = reference;
        return this;
    }

    public NumberPickerBuilder setMaxNumber(BigDecimal maxNumber) {
        this.maxNumber = maxNumber;
        return this;
    }

    public NumberPickerBuilder setPlusMinusVisibility(int plusMinusVisibility) {
        this.plusMinusVisibility = plusMinusVisibility;
        return this;
    }

    public NumberPickerBuilder setDecimalVisibility(int decimalVisibility) {
        this.decimalVisibility = decimalVisibility;
        return this;
    }

    public NumberPickerBuilder addNumberPickerDialogHandler(NumberPickerDialogFragment.NumberPickerDialogHandlerV2 handler) {
        handlers.add(handler);
        return this;
    }

    public void show() {
        if (manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        androidx.fragment.app.Fragment prev = manager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev).commit();
            ft = manager.beginTransaction();
        }
        NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        fragment.reference = reference;
        fragment.styleResId = styleResId;
        fragment.maxNumber = maxNumber;
        fragment.plusMinusVisibility = plusMinusVisibility;
        fragment.decimalVisibility = decimalVisibility;
        fragment.handlers.addAll(handlers);
        fragment.show(ft, TAG);
    }
}
