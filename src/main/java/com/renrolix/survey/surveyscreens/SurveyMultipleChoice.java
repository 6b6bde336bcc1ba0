/*
 * Shows a multiple-choice survey question as a column of checkboxes, one per option in the
 * question's answer list, and reports selections to the hosting activity through AnswerCallBack.
 * newInstance packs the outlet and question into arguments, onCreate unpacks them, and
 * onCreateView builds the title and the checkboxes, so the fragment must come from newInstance
 * before its view is built. Options already stored for this outlet and question start checked.
 * Each checked box yields one answer carrying the option's text and option id.
 */
package com.renrolix.survey.surveyscreens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * One checkbox per answer option. Checking adds an answer built from the option's text and id;
 * unchecking drops the question's answers and adds the options still checked again.
 */
public class SurveyMultipleChoice extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";

    private Outlet outlet;
    private SurveyQuestion surveyQuestion;
    /**
     * The initial empty list is overwritten with the question's own option list in setDataToView
     * before any checkbox is built.
     */
    private List<SurveyAnswer> surveyAnswerList = new ArrayList<>();

    /**
     * Packs the outlet and question as Serializable arguments; both must be non-null because
     * onCreateView and the answer builder read their fields.
     */
    public static SurveyMultipleChoice newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveyMultipleChoice sampleSlide = new SurveyMultipleChoice();

        Bundle bundleArgs = new Bundle();
        bundleArgs.putSerializable(ARG_OUTLET, outlet);
        bundleArgs.putSerializable(ARG_OUTLET, outlet);
        bundleArgs.putSerializable(ARG_SURVEY_QUESTION, surveyQuestion);
        sampleSlide.setArguments(bundleArgs);

        return sampleSlide;
    }

    /**
     * Root view kept so addCheckBoxes can create its checkboxes with the same context.
     */
    private View pView = null;
    private LinearLayout checkBoxAddLayout;
    private AnswerCallBack answerCallBackListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity implementing AnswerCallBack, or the cast throws
        // ClassCastException; every answer this fragment reports goes through this listener.
        if (context instanceof Activity) {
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
        pView = inflater.inflate(R.layout.survey_multiple_choice, container, false);

        checkBoxAddLayout = pView.findViewById(R.id.checkBoxAddLayout);

        TextView questionTV = pView.findViewById(R.id.questionTV);

        // For Sequence 3 and Question "Stock?" this gives "Q3. Stock?"; required questions get a
        // red asterisk through Html.fromHtml, and other questions are shown as plain text.
        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText(surveyQuestion.Required ? Html.fromHtml(questionString + requiredString) : questionString);

        setDataToView(surveyQuestion);

        return pView;
    }

    private void setDataToView(SurveyQuestion surveyQuestion) {
        surveyAnswerList = surveyQuestion.surveyAnswerArrayList;

        // A question with no options shows only its title and never reports an answer.
        if(surveyAnswerList.size() > 0) {
            addCheckBoxes();
        }
    }

    private void addCheckBoxes() {
        checkBoxAddLayout.setOrientation(LinearLayout.VERTICAL);
        // Stored answers for this outlet and question, used only to decide which boxes start
        // checked.
        ArrayList<OutletWiseSurveyAnswer> outletWiseSurveyAnswerArrayList = DatabaseQueryUtil.getOutletWiseSurveyAnswerListByOutletAndQuestionID(getContext(),
                outlet.outletId, surveyQuestion);

        for (SurveyAnswer answer : surveyAnswerList) {
            CheckBox checkBox = new CheckBox(pView.getContext());
            // The option id is kept as the tag so onCheckedChanged can recover it with
            // Integer.parseInt on the tag's text.
            checkBox.setTag(answer.QuestionOptionID);
            checkBox.setId(View.generateViewId());
            checkBox.setText(answer.Option);
            // The listener is set before setChecked below, so pre-checking a stored option fires
            // onCheckedChanged and adds that answer to the callback again.
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setTextSize(17f);

            if(outletWiseSurveyAnswerArrayList.size() > 0) {
                for (OutletWiseSurveyAnswer outletWiseSurveyAnswer : outletWiseSurveyAnswerArrayList) {
                    // A box starts checked when any stored answer has the same option id; the
                    // break stops at the first match.
                    if (answer.QuestionOptionID == outletWiseSurveyAnswer.QuestionOptionID) {
                        checkBox.setChecked(true);
                        break;
                    }
                }
            }

            checkBoxAddLayout.addView(checkBox);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.isChecked()) {
            OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
            outletWiseSurveyAnswer.SurveySetID = surveyQuestion.SurveySetID;
            outletWiseSurveyAnswer.QuestionBankID = surveyQuestion.QuestionBankID;
            outletWiseSurveyAnswer.Type = surveyQuestion.Type;
            outletWiseSurveyAnswer.OutletID = outlet.outletId;
            // The answer text is the checkbox label, which is the option's Option text set in
            // addCheckBoxes.
            outletWiseSurveyAnswer.Answer = compoundButton.getText().toString();
            outletWiseSurveyAnswer.QuestionOptionID = Integer.parseInt(compoundButton.getTag().toString());
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
        } else {
            // removeAnswer takes only the QuestionBankID and drops one entry per call, so every
            // entry of the question is dropped and the options still checked are added again.
            for (int i = 0; i < checkBoxAddLayout.getChildCount(); i++) {
                answerCallBackListener.removeAnswer(surveyQuestion.QuestionBankID);
            }
            // Example: with A, B and C shown and A and C checked, unchecking C calls removeAnswer
            // three times, and then only A is added back.
            for (int i = 0; i < checkBoxAddLayout.getChildCount(); i++) {
                View child = checkBoxAddLayout.getChildAt(i);
                if (child instanceof CheckBox && ((CheckBox) child).isChecked()) {
                    // The child is checked, so this recursive call takes the first branch and adds
                    // exactly one answer for that option.
                    onCheckedChanged((CheckBox) child, true);
                }
            }
        }
    }

}
