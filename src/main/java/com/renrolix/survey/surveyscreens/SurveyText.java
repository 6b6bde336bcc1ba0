/*
 * Shows one free-text survey question for an outlet and reports a checked answer to the host
 * activity through AnswerCallBack, which keeps the current answers keyed by question bank id. The
 * outlet and question come in the arguments Bundle, are read in onCreate and are used in
 * onCreateView to build the question label, the length hint and the answer field. Typed text is
 * checked against the question's minimum and maximum length after a one-second pause. An answer
 * already saved for this outlet and question is put back into the field and registered with the
 * callback again.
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

public class SurveyText extends Fragment {

    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";

    private Outlet outlet;
    private SurveyQuestion surveyQuestion;

    private EditText surveyAnswerTextET;

    private AnswerCallBack answerCallBackListener;


    public SurveyText() {

    }

    /**
     * Factory to use instead of the empty constructor: both objects go into the arguments Bundle,
     * so onCreate can read them again when the fragment is recreated.
     */
    public static SurveyText newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveyText sampleSlide = new SurveyText();
        Bundle bundleArgs = new Bundle();
        bundleArgs.putSerializable(ARG_OUTLET, outlet);
        bundleArgs.putSerializable(ARG_SURVEY_QUESTION, surveyQuestion);
        sampleSlide.setArguments(bundleArgs);
        return sampleSlide;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AnswerCallBack or this cast throws ClassCastException;
        // for a context that is not an Activity the listener stays null.
        if (context instanceof Activity){
            this.answerCallBackListener = (AnswerCallBack) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is read only if present, but onCreateView dereferences both outlet and
        // surveyQuestion without a check.
        if (getArguments() != null && getArguments().containsKey(ARG_OUTLET)) {
            outlet = (Outlet) getArguments().getSerializable(ARG_OUTLET);
        }

        if (getArguments() != null && getArguments().containsKey(ARG_SURVEY_QUESTION)) {
            surveyQuestion = (SurveyQuestion) getArguments().getSerializable(ARG_SURVEY_QUESTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View pView = inflater.inflate(R.layout.survey_text, container, false);

        surveyAnswerTextET = pView.findViewById(R.id.surveyAnswerTextET);

        surveyAnswerTextET.setHint("Min Length "+surveyQuestion.MinAnsLength +", Max Length "+surveyQuestion.MaxAnsLength);

        // Validate and store the answer once typing has paused for a second
        RxTextView.textChanges(surveyAnswerTextET)
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(textChanged -> {
                    // The stored answer is removed on every settled change before the text is
                    // checked, so empty or out-of-range text leaves no answer for this question.
                    // For example, with a minimum of 5, "abc" removes the answer, shows "Answer is
                    // too Small" and adds nothing.
                    answerCallBackListener.removeAnswer(surveyQuestion.QuestionBankID);
                    String ansString = surveyAnswerTextET.getText().toString();
                    if (!ansString.isEmpty()) {
                        // A null limit means there is no bound on that side.
                        if (surveyQuestion.MinAnsLength != null && ansString.length()<surveyQuestion.MinAnsLength) {
                            answerCallBackListener.showAnswerError("Answer is too Small");
                        } else if (surveyQuestion.MaxAnsLength != null && ansString.length()>surveyQuestion.MaxAnsLength) {
                            answerCallBackListener.showAnswerError("Answer is too Large");
                        } else {
                            OutletWiseSurveyAnswer outletWiseSurveyAnswer1 = new OutletWiseSurveyAnswer();
                            outletWiseSurveyAnswer1.SurveySetID = surveyQuestion.SurveySetID;
                            outletWiseSurveyAnswer1.QuestionBankID = surveyQuestion.QuestionBankID;
                            outletWiseSurveyAnswer1.Type = surveyQuestion.Type;
                            outletWiseSurveyAnswer1.OutletID = outlet.outletId;
                            outletWiseSurveyAnswer1.Answer = surveyAnswerTextET.getText().toString();
                            answerCallBackListener.addAnswer(outletWiseSurveyAnswer1);
                        }
                    }

                });

        TextView questionTV = pView.findViewById(R.id.questionTV);
        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        // HTML is parsed only for required questions, so the asterisk is drawn in red; other
        // questions are set as plain text.
        questionTV.setText((surveyQuestion.Required) ? Html.fromHtml(questionString + requiredString) : questionString);

        // The subscription above already exists, so setText here also emits a text change, and the
        // debounced handler checks the restored text again a second later.
        OutletWiseSurveyAnswer outletWiseSurveyAnswer = DatabaseQueryUtil.getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(), outlet.outletId, surveyQuestion);
        if (outletWiseSurveyAnswer != null) {
            surveyAnswerTextET.setText(outletWiseSurveyAnswer.Answer);
            // Remove before add, so the callback holds only one entry for this question.
            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
        }

        return pView;
    }


}
