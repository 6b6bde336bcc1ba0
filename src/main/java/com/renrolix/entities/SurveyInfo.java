/*
 * Name and id of one survey, with no initial values beyond Java defaults.
 */
package com.renrolix.entities;

public class SurveyInfo {
    public String SurveyName;
    public int  SurveyID;
}
