/*
 * Splits an answer string at each "~"; String.split drops any trailing empty parts.
 */
package com.renrolix.util;

public class SurveyUtil {
    public static String[] getSurveyCheckBoxAnswers(String surveyAnswer) {
        String[] parts = surveyAnswer.split("~");
        return parts;
    }
}
