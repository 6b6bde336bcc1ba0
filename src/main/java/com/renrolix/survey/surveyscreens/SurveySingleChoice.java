package com.renrolix.survey.surveyscreens;

import com.renrolix.entities.Outlet;
import com.renrolix.entities.SurveyQuestion;

/**
 * Survey screen for one choice among the question's options. It is the yes/no screen, whose radio
 * group lists the question's options; the answer carries the chosen option's id, which the branching reads.
 */
public class SurveySingleChoice extends SurveyYesNo {

    public static SurveySingleChoice newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveySingleChoice sampleSlide = new SurveySingleChoice();
        sampleSlide.setArguments(SurveyYesNo.newInstance(outlet, surveyQuestion).getArguments());
        return sampleSlide;
    }
}
