/*
 * Serializable survey answer for one outlet and question. QuestionOptionID starts at -2, not 0,
 * until an option is set.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class OutletWiseSurveyAnswer implements Serializable {
	public int OutletID;
	public int QuestionBankID;
	public int Type;
	public String Question;
	public String Answer;
	public int QuestionOptionID = -2;
	public int SurveySetID;
	public String SurveyDate;
}
