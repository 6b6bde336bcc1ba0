/*
 * Shows one date question for one outlet: a button opens a date picker, and the chosen date is
 * shown and sent to the host activity as the answer. Outlet and question travel in the fragment
 * arguments set by newInstance and are read back in onCreate, before onCreateView builds the view.
 * Any answer the database already holds for this outlet and question is shown when the view is
 * built and registered with the host. Each new answer first removes the old one for the same
 * QuestionBankID, so the host keeps at most one answer per question from this screen.
 */
package com.renrolix.survey.surveyscreens;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Must be created through newInstance, because onCreateView reads surveyQuestion and initView
 * reads outlet, and both come only from the arguments.
 */
public class SurveyDatePicker extends Fragment {

    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";

    private Outlet outlet;
    private SurveyQuestion surveyQuestion;

    private TextView selectedDateTV;
    private Button datePickerBtn;

    private AnswerCallBack answerCallBackListener;


    public SurveyDatePicker() {
        // Required empty public constructor
    }

    public static SurveyDatePicker newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveyDatePicker sampleSlide = new SurveyDatePicker();

        Bundle bundleArgs = new Bundle();
        bundleArgs.putSerializable(ARG_OUTLET, outlet);
        bundleArgs.putSerializable(ARG_SURVEY_QUESTION, surveyQuestion);

        sampleSlide.setArguments(bundleArgs);

        return sampleSlide;
    }

    /**
     * The host Activity must implement AnswerCallBack, or the cast throws ClassCastException; if
     * the context is not an Activity the listener is not set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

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
        View pView = inflater.inflate(R.layout.survey_date_picker, container, false);

        datePickerBtn = (Button) pView.findViewById(R.id.datePickerBtn);
        TextView questionTV = (TextView) pView.findViewById(R.id.questionTV);
        // For a question with Sequence 3 this reads "Q3. " and then the question text; required
        // questions get a red asterisk through Html.fromHtml.
        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText(surveyQuestion.Required ? Html.fromHtml(questionString + requiredString) : questionString);

        selectedDateTV = (TextView) pView.findViewById(R.id.selectedDateTV);

        initView();

        return pView;
    }

    private void initView(){

        //Today's date as the picker's initial value
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        //Set Click Listener On Button
        datePickerBtn.setOnClickListener(v -> new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {

            // set day of month , month and year value in the text view
            Calendar mCalendar = Calendar.getInstance();
            // DatePickerDialog gives a zero-based month, the same base as Calendar.MONTH, so it is
            // stored unchanged: March arrives as 2.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The answer is this locale-dependent full text, weekday name included, not a numeric
            // date, so the same day is stored differently under other device locales.
            String selectedDate = DateFormat.getDateInstance(DateFormat.FULL).format(mCalendar.getTime());
            selectedDateTV.setText(selectedDate);

            OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
            outletWiseSurveyAnswer.SurveySetID = surveyQuestion.SurveySetID;
            outletWiseSurveyAnswer.QuestionBankID = surveyQuestion.QuestionBankID;
            outletWiseSurveyAnswer.Type = surveyQuestion.Type;
            outletWiseSurveyAnswer.OutletID = outlet.outletId;
            outletWiseSurveyAnswer.Answer = selectedDate;

            // Remove comes before add so that picking a second date replaces the first one instead
            // of adding a duplicate for the question.
            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);


        }, mYear, mMonth, mDay).show());

        // A null result means nothing was saved yet: the text view keeps its layout value and
        // nothing is sent to the host.
        OutletWiseSurveyAnswer outletWiseSurveyAnswer = DatabaseQueryUtil.
                getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(), outlet.outletId, surveyQuestion);
        if (outletWiseSurveyAnswer != null){
            selectedDateTV.setText(outletWiseSurveyAnswer.Answer);

            // The saved answer is sent to the host again so it counts even if the user never opens
            // the picker on this visit.
            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
        }

    }
}
