/*
 * Serializable survey question holding its text, type code, required flag, length bounds and
 * collected answers. The static type codes run 1 to 12, and each has a static validation message
 * with a matching name. Nothing here links Type to ValidationMsg, so whatever fills a question
 * must choose the message itself.
 */
package com.renrolix.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyQuestion implements Serializable{
    /**
     * Type codes 1 through 12; these statics are not final, so any code can reassign them at
     * runtime and change every comparison that reads them.
     */
    public static int PlainText=1;
    public static int SingleChoice=2;
    public static int MultipleChoice=3;
    public static int Emo=4;
    public static int Rating=5;
    public static int DatePicker=6;
    public static int Dropdown=7;
    public static int Email=8;
    public static int Slider=9;
    public static int YesOrNo=10;
    public static int Signature=11;
    public static int Numeric=12;

    /**
     * One message per type code above; also not final and shared by every instance.
     */
    public static String PlainTextValidationMsg="Field can not be empty";
    public static String SingleChoiceValidationMsg="Please select One";
    public static String MultipleChoiceValidationMsg="Please select at least One";
    public static String EmoValidationMsg="Please select One";
    public static String RatingValidationMsg="Please select One";
    public static String DatePickerValidationMsg="Please select a date";
    public static String DropdownValidationMsg="Please select One";
    public static String EmailValidationMsg="Please input email";
    public static String SliderValidationMsg="Please select One";
    public static String YesOrNoValidationMsg="Please select One";
    public static String SignatureValidationMsg="Please give Signature";
    public static String NumericValidationMsg="Please input a Value";


    public int Position;
    public int QuestionBankID;
    public int SurveySetID;
    public int Sequence;
    public String Question;
    public int Type;
    public boolean Required;
    public String ValidationMsg;
    /**
     * Boxed, so an absent bound stays null instead of defaulting to 0.
     */
    public Integer MinAnsLength;
    public Integer MaxAnsLength;
    public String OptionConditions;
    /**
     * Starts empty for each instance, so answers can be added without a null check; AnswerId
     * starts null.
     */
    public ArrayList<SurveyAnswer> surveyAnswerArrayList=new ArrayList<>();
    public Integer AnswerId=null;
}
