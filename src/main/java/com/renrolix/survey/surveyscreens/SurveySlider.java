/*
 * Shows one survey question with a SeekBar and a live value label, restores a stored answer, and
 * reports each choice to the hosting activity. The SeekBar always starts at 0, so the screen works
 * with an offset: progress p stands for the value min + p, both when shown and when reported. The
 * arguments pass from newInstance through the Bundle to onCreate, and onCreateView needs both of
 * them. reportAnswer builds each answer and swaps it in through removeAnswer and then addAnswer,
 * using the question's QuestionBankID.
 */
package com.renrolix.survey.surveyscreens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.survey.AnswerCallBack;

/**
 * Survey screen for a value picked on a slider running from MinAnsLength to MaxAnsLength (0 to
 * 10 when unset). The answer is the value as text.
 */
public class SurveySlider extends Fragment {
    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";
    private Outlet outlet;
    private SurveyQuestion surveyQuestion;
    private AnswerCallBack answerCallBackListener;

    public SurveySlider() {
    }

    public static SurveySlider newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveySlider sampleSlide = new SurveySlider();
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
            // The host activity must implement AnswerCallBack, or the cast throws
            // ClassCastException.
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
        View pView = inflater.inflate(R.layout.survey_slider, container, false);
        SeekBar seekBar = pView.findViewById(R.id.seekBar);
        TextView sliderValueTV = pView.findViewById(R.id.sliderValueTV);
        TextView questionTV = pView.findViewById(R.id.questionTV);

        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText(surveyQuestion.Required ? Html.fromHtml(questionString + requiredString) : questionString);

        // MinAnsLength and MaxAnsLength serve as the slider's bounds. For example, min 5 and max
        // 15 give a SeekBar max of 10, and progress 3 then means the value 8.
        final int min = surveyQuestion.MinAnsLength != null ? surveyQuestion.MinAnsLength : 0;
        int max = surveyQuestion.MaxAnsLength != null ? surveyQuestion.MaxAnsLength : 10;
        // A max below min is clamped to 0, which leaves a slider with the single value min.
        seekBar.setMax(Math.max(max - min, 0));
        sliderValueTV.setText(String.valueOf(min));

        OutletWiseSurveyAnswer saved = DatabaseQueryUtil.getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(), outlet.outletId, surveyQuestion);
        if (saved != null) {
            try {
                // A stored answer turns back into progress by subtracting min: answer "8" with min
                // 5 gives progress 3. Text that is not a number leaves the slider and the label at
                // min, yet the stored answer is still handed to the host below.
                seekBar.setProgress(Integer.parseInt(saved.Answer) - min);
                sliderValueTV.setText(saved.Answer);
            } catch (NumberFormatException ignored) {
            }
            answerCallBackListener.removeAnswer(saved.QuestionBankID);
            answerCallBackListener.addAnswer(saved);
        }

        // The listener is attached only after the restore, so restoring a value reports nothing
        // new.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The label follows every change, but only changes made by the user are reported
                // here.
                sliderValueTV.setText(String.valueOf(min + progress));
                if (fromUser) {
                    reportAnswer(min + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The value is reported again when the finger lifts. This way a touch that leaves
                // the value unchanged, such as accepting the default min, still records an answer.
                reportAnswer(min + bar.getProgress());
            }
        });
        return pView;
    }

    /**
     * The answer is the value as decimal text, plus the ids of the question and the outlet.
     * removeAnswer runs first so the host drops this question's earlier value.
     */
    private void reportAnswer(int value) {
        OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
        outletWiseSurveyAnswer.SurveySetID = surveyQuestion.SurveySetID;
        outletWiseSurveyAnswer.QuestionBankID = surveyQuestion.QuestionBankID;
        outletWiseSurveyAnswer.Type = surveyQuestion.Type;
        outletWiseSurveyAnswer.OutletID = outlet.outletId;
        outletWiseSurveyAnswer.Answer = String.valueOf(value);
        answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
        answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
    }
}
