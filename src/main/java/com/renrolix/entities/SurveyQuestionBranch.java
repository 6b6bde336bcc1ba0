/*
 * Maps a survey question and an answer id to the id of the next question, as four plain ints.
 */
package com.renrolix.entities;

public class SurveyQuestionBranch {

    public int SurveyID;
    public int QuestionID;
    public int AnswerID;
    public int NextQuestionID;

}
