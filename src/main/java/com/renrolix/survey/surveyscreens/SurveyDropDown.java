/*
 * Shows one question as a spinner of its options and reports the selected option to the host
 * activity as the answer for an outlet. newInstance stores outlet and question in the arguments,
 * onCreate reads them back, and onCreateView fills the spinner from the question's answer list.
 * The spinner's selection callback builds the answer object, including the option's
 * QuestionOptionID, and replaces any earlier answer for the same question with the host. A saved
 * answer is restored by choosing the option whose text equals it.
 */
package com.renrolix.survey.surveyscreens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.SurveyAnswer;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.survey.AnswerCallBack;

import java.util.ArrayList;
import java.util.List;

public class SurveyDropDown extends Fragment implements AdapterView.OnItemSelectedListener {

    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";

    private Outlet outlet;
    private SurveyQuestion surveyQuestion;
    /**
     * Replaced by the question's own list in setDataToView; its order must match the adapter so a
     * spinner position indexes it directly.
     */
    private List<SurveyAnswer> surveyAnswerList = new ArrayList<>();
    private Spinner spinner;

    private AnswerCallBack answerCallBackListener;


    public SurveyDropDown() {
        // Required empty public constructor
    }

    public static SurveyDropDown newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveyDropDown sampleSlide = new SurveyDropDown();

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
        View pView = inflater.inflate(R.layout.survey_drop_down, container, false);

        spinner = (Spinner) pView.findViewById(R.id.spinner);
        TextView questionTV = (TextView) pView.findViewById(R.id.questionTV);
        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText(surveyQuestion.Required ? Html.fromHtml(questionString + requiredString) : questionString);

        setDataToView(surveyQuestion);

        return pView;

    }

    /**
     * With an empty option list no adapter is set, so the spinner stays empty and onItemSelected
     * never sends an answer.
     */
    private void setDataToView(SurveyQuestion surveyQuestion){

        surveyAnswerList = surveyQuestion.surveyAnswerArrayList;
        if (surveyAnswerList.size() > 0)
            addSpinnerItems();


    }

    private void addSpinnerItems(){

        // Labels are added in list order, so spinner position i is surveyAnswerList.get(i).
        ArrayList<String> answerListArray = new ArrayList<>();
        for (SurveyAnswer surveyAnswer : surveyAnswerList)
            answerListArray.add(surveyAnswer.Option);

        ArrayAdapter<String> brandListAdapter = new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, answerListArray);
        spinner.setAdapter(brandListAdapter);
        // A Spinner also reports its initial selection, position 0, through onItemSelected, so the
        // first option is sent to the host even before the user taps anything.
        spinner.setOnItemSelectedListener(this);

        // Preselect the option saved earlier for this outlet
        OutletWiseSurveyAnswer outletWiseSurveyAnswer = DatabaseQueryUtil.getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(), outlet.outletId, surveyQuestion);
        // Options are matched by their Option text, and the loop stops at the first match; when no
        // text matches, the spinner stays on position 0.
        if (outletWiseSurveyAnswer != null){
            for (int i = 0; i < surveyAnswerList.size(); i++){
                if (surveyAnswerList.get(i).Option.equals(outletWiseSurveyAnswer.Answer)) {

                    // This selection goes through onItemSelected, which sends the restored option
                    // to the host as the current answer.
                    spinner.setSelection(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Position maps straight into surveyAnswerList because the adapter was built from it in
        // the same order.
        SurveyAnswer surveyAnswer = surveyAnswerList.get(position);

        OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
        outletWiseSurveyAnswer.SurveySetID = surveyQuestion.SurveySetID;
        outletWiseSurveyAnswer.QuestionBankID = surveyQuestion.QuestionBankID;
        outletWiseSurveyAnswer.Type = surveyQuestion.Type;
        outletWiseSurveyAnswer.OutletID = outlet.outletId;
        // Only this question type stores the option's QuestionOptionID with the answer text.
        outletWiseSurveyAnswer.QuestionOptionID = surveyAnswer.QuestionOptionID;
        outletWiseSurveyAnswer.Answer = surveyAnswer.Option;

        answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
        answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
    }

    /**
     * Clearing the selection sends nothing, so the last answer stays with the host.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


}
