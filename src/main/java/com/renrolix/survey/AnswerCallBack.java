/*
 * Lets question screens add or remove survey answers and report answer errors to their host.
 */
package com.renrolix.survey;

import com.renrolix.entities.OutletWiseSurveyAnswer;

public interface AnswerCallBack {
    void addAnswer(OutletWiseSurveyAnswer ans);
    void removeAnswer(Integer questionId);
    void showAnswerError(String errorMsg);
}
