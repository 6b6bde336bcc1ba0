/*
 * Serializable record linking a chosen option to a survey set and a question bank entry, filled by
 * either constructor.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class SurveyAnswer implements Serializable{
    public int SurveySetID;
    public int QuestionBankID;
    public int QuestionOptionID;
    public String Option;

    public SurveyAnswer() {
    }

    /**
     * Parameters map one to one onto the capitalised public fields; the no-arg form leaves the ids
     * at 0 and Option null.
     */
    public SurveyAnswer(int surveySetID, int questionBankID, int questionOptionID, String option) {
        SurveySetID = surveySetID;
        QuestionBankID = questionBankID;
        QuestionOptionID = questionOptionID;
        Option = option;
    }
}
