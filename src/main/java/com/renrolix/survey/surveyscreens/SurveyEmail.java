/*
 * Takes an email address for one question and outlet, checks it with the platform email pattern,
 * and sends it to the host activity once typing has paused. newInstance puts outlet and question
 * into the arguments, onCreate reads them, and onCreateView wires the text watcher, the question
 * label and the restore of any saved answer. Each settled text first removes the question's answer
 * from the host; only a non-empty, valid address is added back, and an invalid one reports an
 * error through the host.
 */
package com.renrolix.survey.surveyscreens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Must be built through newInstance, since onCreateView reads surveyQuestion and the text handler
 * reads outlet.
 */
public class SurveyEmail extends Fragment {
    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";

    private Outlet outlet;
    private SurveyQuestion surveyQuestion;

    private EditText emailET;

    private AnswerCallBack answerCallBackListener;


    public SurveyEmail() {
        // Required empty public constructor
    }

    public static SurveyEmail newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveyEmail sampleSlide = new SurveyEmail();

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
        View pView = inflater.inflate(R.layout.survey_email, container, false);

        emailET = (EditText)pView.findViewById(R.id.emailET);

        //RxBinding listener, validates the text one second after typing stops.
        RxTextView.textChanges(emailET)
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(textChanged -> {
                    // Removal comes first so that clearing the field or typing an invalid address
                    // leaves no answer for this question with the host.
                    answerCallBackListener.removeAnswer(surveyQuestion.QuestionBankID);

                    String emailAddress = emailET.getText().toString();
                    // Empty text ends here without an error message, leaving the question
                    // unanswered.
                    if (emailAddress.isEmpty())
                        return;

                    if (validateEmail(emailAddress)) {
                        OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
                        outletWiseSurveyAnswer.SurveySetID = surveyQuestion.SurveySetID;
                        outletWiseSurveyAnswer.QuestionBankID = surveyQuestion.QuestionBankID;
                        outletWiseSurveyAnswer.Type = surveyQuestion.Type;
                        outletWiseSurveyAnswer.OutletID = outlet.outletId;
                        outletWiseSurveyAnswer.Answer = emailET.getText().toString();

                        answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
                    }else{
                        answerCallBackListener.showAnswerError("Invalid Email Address");
                    }
                });

        TextView questionTV = (TextView) pView.findViewById(R.id.questionTV);
        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText(surveyQuestion.Required ? Html.fromHtml(questionString + requiredString) : questionString);

        // The text watcher is already subscribed, so filling in the saved address is also run
        // through validation after the one-second pause.
        OutletWiseSurveyAnswer outletWiseSurveyAnswer = DatabaseQueryUtil.
                getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(), outlet.outletId, surveyQuestion);
        if (outletWiseSurveyAnswer != null){
            emailET.setText(outletWiseSurveyAnswer.Answer);

            // The saved address is registered right away, without waiting for the debounce to send
            // it.
            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
        }

        return pView;

    }

    private boolean validateEmail(String emailAddress) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        return emailPattern.matcher(emailAddress).matches();
    }

}
