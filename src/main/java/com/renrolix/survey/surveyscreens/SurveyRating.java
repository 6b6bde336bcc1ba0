/*
 * Shows a rating question with a ScaleRatingBar and reports the chosen rating as the question's
 * answer to the hosting activity through AnswerCallBack. onCreate reads the arguments packed by
 * newInstance. onCreateView builds the title and calls initView, which attaches the change
 * listener and then restores any stored rating for the outlet. Each report removes the question's
 * previous answer first, so the callback keeps one rating per question.
 */
package com.renrolix.survey.surveyscreens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.survey.AnswerCallBack;
import com.willy.ratingbar.ScaleRatingBar;

public class SurveyRating extends Fragment {
    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";

    private Outlet outlet;
    private SurveyQuestion surveyQuestion;

    public static SurveyRating newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveyRating sampleSlide = new SurveyRating();

        Bundle bundleArgs = new Bundle();
        bundleArgs.putSerializable(ARG_OUTLET, outlet);
        bundleArgs.putSerializable(ARG_SURVEY_QUESTION, surveyQuestion);
        sampleSlide.setArguments(bundleArgs);

        return sampleSlide;
    }

    private AnswerCallBack answerCallBackListener;
    private ScaleRatingBar ratingBar;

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

        // Without arguments these fields stay null, and onCreateView would fail when it reads
        // them.
        if ((getArguments() != null) && getArguments().containsKey(ARG_OUTLET)) {
            outlet = (Outlet) getArguments().getSerializable(ARG_OUTLET);
        }

        if ((getArguments() != null) && getArguments().containsKey(ARG_SURVEY_QUESTION)) {
            surveyQuestion = (SurveyQuestion) getArguments().getSerializable(ARG_SURVEY_QUESTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pView = inflater.inflate(R.layout.survey_rating, container, false);

        ratingBar = pView.findViewById(R.id.ratingBar);

        TextView questionTV = pView.findViewById(R.id.questionTV);

        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText(surveyQuestion.Required ? Html.fromHtml(questionString + requiredString) : questionString);

        initView();

        return pView;
    }

    private void initView() {
        // fromUser is not checked, so any change the bar reports replaces the answer, whether a
        // person or code made it.
        ratingBar.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
            OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
            outletWiseSurveyAnswer.SurveySetID = surveyQuestion.SurveySetID;
            outletWiseSurveyAnswer.QuestionBankID = surveyQuestion.QuestionBankID;
            outletWiseSurveyAnswer.Type = surveyQuestion.Type;
            outletWiseSurveyAnswer.OutletID = outlet.outletId;
            // The rating is stored as text, so 3.5f becomes "3.5" and 3f becomes "3.0".
            outletWiseSurveyAnswer.Answer = String.valueOf(rating);

            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
        });

        OutletWiseSurveyAnswer outletWiseSurveyAnswer = DatabaseQueryUtil.getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(),
                outlet.outletId, surveyQuestion);

        if(outletWiseSurveyAnswer != null) {
            // The stored text is parsed back to a float, so "3.0" becomes 3.0; text that is not a
            // number throws NumberFormatException.
            ratingBar.setRating(Float.parseFloat(outletWiseSurveyAnswer.Answer));

            // The stored answer is reported directly; removing first leaves one entry for the
            // question even if the listener above also fired.
            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
        }
    }
}
