package com.renrolix.survey.surveyscreens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.SurveyAnswer;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.survey.AnswerCallBack;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Survey screen for one choice among the question's options; the answer carries the chosen
 * option's id, which the branching reads.
 */
public class SurveySingleChoice extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";

    private Outlet outlet;
    private SurveyQuestion surveyQuestion;


    private List<SurveyAnswer> surveyAnswerList = new ArrayList<>();

    private RadioGroup radioGroupChoices;
    private View pView = null;

    private AnswerCallBack answerCallBackListener;

    public SurveySingleChoice() {

    }

    public static SurveySingleChoice newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveySingleChoice sampleSlide = new SurveySingleChoice();
        Bundle bundleArgs = new Bundle();
        bundleArgs.putSerializable(ARG_OUTLET, outlet);
        bundleArgs.putSerializable(ARG_SURVEY_QUESTION, surveyQuestion);
        sampleSlide.setArguments(bundleArgs);
        return sampleSlide;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.answerCallBackListener = (AnswerCallBack) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG_OUTLET)) {
            outlet = (Outlet) getArguments().getSerializable(ARG_OUTLET);
        }

        if (getArguments() != null && getArguments().containsKey(ARG_SURVEY_QUESTION)) {
            surveyQuestion = (SurveyQuestion) getArguments().getSerializable(ARG_SURVEY_QUESTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        pView = inflater.inflate(R.layout.survey_single_choice, container, false);

        radioGroupChoices = pView.findViewById(R.id.radioGroupChoices);

        TextView questionTV = pView.findViewById(R.id.questionTV);
        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText((surveyQuestion.Required) ? Html.fromHtml(questionString + requiredString) : questionString);

        setDataToView(surveyQuestion);

        return pView;
    }


    private void setDataToView(SurveyQuestion surveyQuestion) {
        surveyAnswerList = surveyQuestion.surveyAnswerArrayList;
        if (surveyAnswerList.size() > 0) {
            addRadioButtons();
        }
    }


    private void addRadioButtons() {
        radioGroupChoices.setOrientation(RadioGroup.VERTICAL);
        OutletWiseSurveyAnswer outletWiseSurveyAnswer = DatabaseQueryUtil.getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(), outlet.outletId, surveyQuestion);
        for (SurveyAnswer surveyAnswer : surveyAnswerList) {

            RadioButton radioButton = new RadioButton(pView.getContext());

            radioButton.setId(View.generateViewId());

            radioButton.setTag(surveyAnswer.QuestionOptionID);
            radioButton.setText(surveyAnswer.Option);
            radioButton.setOnCheckedChangeListener(this);
            radioButton.setTextSize(17);
            Log.d("dfghjkl", "addRadioButtons: "+new Gson().toJson(surveyAnswer));
            if (outletWiseSurveyAnswer != null) {
                if (surveyAnswer.QuestionOptionID == outletWiseSurveyAnswer.QuestionOptionID) {
                    radioButton.setChecked(true);
                }
            }
            radioGroupChoices.addView(radioButton);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            OutletWiseSurveyAnswer outletWiseSurveyAnswer1 = new OutletWiseSurveyAnswer();
            outletWiseSurveyAnswer1.SurveySetID = surveyQuestion.SurveySetID;
            outletWiseSurveyAnswer1.QuestionBankID = surveyQuestion.QuestionBankID;
            outletWiseSurveyAnswer1.Type = surveyQuestion.Type;
            outletWiseSurveyAnswer1.OutletID = outlet.outletId;
            outletWiseSurveyAnswer1.QuestionOptionID = Integer.parseInt(compoundButton.getTag().toString());
            outletWiseSurveyAnswer1.Answer = compoundButton.getText().toString();
            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer1.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer1);
        }
    }
}
