/*
 * Only sets activity_survey_information_wizard as its content view; it keeps no state and adds no
 * handlers of its own.
 */
package com.renrolix.application;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class SurveyInformationWizardActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_information_wizard);
    }

}
