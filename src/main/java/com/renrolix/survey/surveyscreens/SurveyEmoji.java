/*
 * Shows one question as an emoji rating bar and sends the chosen rating to the host activity as
 * the answer for an outlet. Outlet and question come from the arguments set in newInstance and
 * read in onCreate; onCreateView draws the label and calls initView to attach the listener and
 * restore a saved rating. A rating is stored as the text of its RateStatus constant, and the
 * restore compares the saved text against those same five strings to pick the bar state.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.survey.AnswerCallBack;
import com.hadi.emojiratingbar.EmojiRatingBar;
import com.hadi.emojiratingbar.RateStatus;

/**
 * Must be created through newInstance, as onCreateView and initView read surveyQuestion and outlet
 * from the arguments.
 */
public class SurveyEmoji extends Fragment {
    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";

    private Outlet outlet;
    private SurveyQuestion surveyQuestion;

    private EmojiRatingBar emojiRatingBar;

    private AnswerCallBack answerCallBackListener;


    public SurveyEmoji() {
        // Required empty public constructor
    }

    public static SurveyEmoji newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveyEmoji sampleSlide = new SurveyEmoji();

        Bundle bundleArgs = new Bundle();
        bundleArgs.putSerializable(ARG_OUTLET, outlet);
        bundleArgs.putSerializable(ARG_SURVEY_QUESTION, surveyQuestion);

        sampleSlide.setArguments(bundleArgs);

        return sampleSlide;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host Activity must implement AnswerCallBack, or this cast throws ClassCastException.
        if (context instanceof Activity){
            answerCallBackListener = (AnswerCallBack) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(ARG_OUTLET)) {
            outlet = (Outlet) getArguments().getSerializable(ARG_OUTLET);
        }

        if (getArguments() != null && getArguments().containsKey(ARG_SURVEY_QUESTION)) {
            surveyQuestion = (SurveyQuestion) getArguments().getSerializable(ARG_SURVEY_QUESTION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View pView = inflater.inflate(R.layout.survey_emoji, container, false);

        emojiRatingBar = (EmojiRatingBar) pView.findViewById(R.id.emojiRatingBar);
        TextView questionTV = (TextView) pView.findViewById(R.id.questionTV);
        // For Sequence 2 the label starts "Q2. "; required questions add a red asterisk through
        // Html.fromHtml.
        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText(surveyQuestion.Required ? Html.fromHtml(questionString + requiredString) : questionString);

        initView();

        return pView;
    }

    private void initView(){

        // The listener is attached before the saved rating is restored below.
        emojiRatingBar.setRateChangeListener(rateStatus -> {

            // A fresh answer object is built on each rating change, with the same keys as the
            // question and the outlet.
            OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
            outletWiseSurveyAnswer.SurveySetID = surveyQuestion.SurveySetID;
            outletWiseSurveyAnswer.QuestionBankID = surveyQuestion.QuestionBankID;
            outletWiseSurveyAnswer.Type = surveyQuestion.Type;
            outletWiseSurveyAnswer.OutletID = outlet.outletId;

            // the rateStatus is the Emoji-Rate enum
            if (rateStatus == RateStatus.AWFUL){
                // Each branch stores the toString of its constant, the same text the restore block
                // compares against, so the two stay in step.
                outletWiseSurveyAnswer.Answer = RateStatus.AWFUL.toString();

            }else if(rateStatus == RateStatus.BAD){
                outletWiseSurveyAnswer.Answer = RateStatus.BAD.toString();

            }else if(rateStatus == RateStatus.OKAY){
                outletWiseSurveyAnswer.Answer = RateStatus.OKAY.toString();

            }else if(rateStatus == RateStatus.GOOD){
                outletWiseSurveyAnswer.Answer = RateStatus.GOOD.toString();

            }else if(rateStatus == RateStatus.GREAT){
                outletWiseSurveyAnswer.Answer = RateStatus.GREAT.toString();
            }

            // Removing before adding replaces an earlier rating for the question instead of
            // keeping both.
            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);

        });

        // A null result leaves the bar at its layout default.
        OutletWiseSurveyAnswer outletWiseSurveyAnswer = DatabaseQueryUtil.
                getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(), outlet.outletId, surveyQuestion);
        if (outletWiseSurveyAnswer != null){

            // Saved text that matches none of the five constants leaves the bar unchanged.
            if (outletWiseSurveyAnswer.Answer.equals(RateStatus.AWFUL.toString())){
                emojiRatingBar.setCurrentRateStatus(RateStatus.AWFUL);

            }else if (outletWiseSurveyAnswer.Answer.equals(RateStatus.BAD.toString())){
                emojiRatingBar.setCurrentRateStatus(RateStatus.BAD);

            }else if (outletWiseSurveyAnswer.Answer.equals(RateStatus.OKAY.toString())){
                emojiRatingBar.setCurrentRateStatus(RateStatus.OKAY);

            }else if (outletWiseSurveyAnswer.Answer.equals(RateStatus.GOOD.toString())){
                emojiRatingBar.setCurrentRateStatus(RateStatus.GOOD);

            }else if (outletWiseSurveyAnswer.Answer.equals(RateStatus.GREAT.toString())){
                emojiRatingBar.setCurrentRateStatus(RateStatus.GREAT);
            }
        }

    }
}
