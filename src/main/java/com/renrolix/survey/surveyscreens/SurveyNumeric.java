/*
 * Shows a question answered with typed text and reports the answer to the hosting activity through
 * AnswerCallBack once typing pauses. onCreate reads the arguments packed by newInstance.
 * onCreateView wires a debounced text stream that checks the answer's length and replaces the
 * question's answer. It then loads any stored answer for the outlet into the field and reports it
 * at once. The check counts characters, not the numeric value.
 */
package com.renrolix.survey.surveyscreens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.survey.AnswerCallBack;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class SurveyNumeric extends Fragment {
    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";

    private Outlet outlet;
    private SurveyQuestion surveyQuestion;

    public static SurveyNumeric newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveyNumeric sampleSlide = new SurveyNumeric();

        Bundle bundleArgs = new Bundle();
        bundleArgs.putSerializable(ARG_OUTLET, outlet);
        bundleArgs.putSerializable(ARG_SURVEY_QUESTION, surveyQuestion);
        sampleSlide.setArguments(bundleArgs);

        return sampleSlide;
    }

    private AnswerCallBack answerCallBackListener;
    private EditText surveyAnswerTextET;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host must be an Activity implementing AnswerCallBack, or the cast throws
            // ClassCastException.
            this.answerCallBackListener = (AnswerCallBack) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getArguments() != null) && getArguments().containsKey(ARG_OUTLET)) {
            outlet = (Outlet) getArguments().getSerializable(ARG_OUTLET);
        }

        if ((getArguments() != null) && getArguments().containsKey(ARG_SURVEY_QUESTION)) {
            surveyQuestion = (SurveyQuestion) getArguments().getSerializable(ARG_SURVEY_QUESTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pView = inflater.inflate(R.layout.survey_numeric, container, false);

        surveyAnswerTextET = pView.findViewById(R.id.surveyAnswerTextET);
        // The hint shows the question's character limits as they are stored on the question.
        surveyAnswerTextET.setHint("Min Length "+ surveyQuestion.MinAnsLength + ", Max Length " + surveyQuestion.MaxAnsLength);

        // textChanges emits the current text on subscription and on every edit. debounce delivers
        // only after one second without further change, on the main thread.
        RxTextView.textChanges(surveyAnswerTextET).debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                next -> {
                    // The old answer is removed before the checks, so empty text or a length error
                    // leaves this question with no answer.
                    answerCallBackListener.removeAnswer(surveyQuestion.QuestionBankID);
                    String ansString = surveyAnswerTextET.getText().toString();
                    if(ansString.isEmpty()){
                        return;
                    }else if(surveyQuestion.MinAnsLength != null && ansString.length() < surveyQuestion.MinAnsLength){
                        answerCallBackListener.showAnswerError("Answer is too Small");
                        return;
                    }else if(surveyQuestion.MaxAnsLength != null && ansString.length() > surveyQuestion.MaxAnsLength){
                        answerCallBackListener.showAnswerError("Answer is too Large");
                        return;
                    }

                    OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
                    outletWiseSurveyAnswer.SurveySetID = surveyQuestion.SurveySetID;
                    outletWiseSurveyAnswer.QuestionBankID = surveyQuestion.QuestionBankID;
                    outletWiseSurveyAnswer.Type = surveyQuestion.Type;
                    outletWiseSurveyAnswer.OutletID = outlet.outletId;
                    // The field is read when the value is delivered, so the answer is the text
                    // present after the one-second pause.
                    outletWiseSurveyAnswer.Answer = surveyAnswerTextET.getText().toString();

                    answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
                });

        TextView questionTV = pView.findViewById(R.id.questionTV);

        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText(surveyQuestion.Required ? Html.fromHtml(questionString + requiredString) : questionString);

        // setText below also emits on the stream; it follows the initial emission from subscribing
        // within the same second, so debounce delivers only the loaded text, which is then checked
        // and re-added.
        OutletWiseSurveyAnswer outletWiseSurveyAnswer = DatabaseQueryUtil.getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(),
                outlet.outletId, surveyQuestion);

        // With no stored answer, the initial empty emission only removes any answer for the
        // question after the pause.
        if(outletWiseSurveyAnswer != null) {
            surveyAnswerTextET.setText(outletWiseSurveyAnswer.Answer);

            // Removing first keeps a single entry for the question while the loaded answer is
            // reported right away.
            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
        }

        return pView;
    }
}
