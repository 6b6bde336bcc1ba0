/*
 * Runs a survey for one outlet as a wizard with one page per question. It loads the questions and
 * branching rules for the survey set from the local database, builds one fragment per question,
 * and shows them in a ViewPager2 that only the Previous and Next buttons can move. Question
 * fragments report answers through the AnswerCallBack methods, which keep an in-memory answer list
 * and relabel the Next button. Next checks required questions, writes the current answer to the
 * database, picks the following page from branch rules or sequence numbers, and pushes the
 * question it leaves onto a stack that Previous pops. At the end all answers are saved and a
 * completion dialog is shown, then a summary read back from the database closes the activity with
 * RESULT_OK.
 */
package com.renrolix.survey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.renrolix.adapter.SurveySummaryAdapter;
import com.renrolix.application.R;
import com.renrolix.database.DatabaseOrderQuery;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.entities.SurveyQuestionBranch;
import com.renrolix.entities.User;
import com.renrolix.survey.surveyscreens.SurveyDatePicker;
import com.renrolix.survey.surveyscreens.SurveyDropDown;
import com.renrolix.survey.surveyscreens.SurveyEmail;
import com.renrolix.survey.surveyscreens.SurveyEmoji;
import com.renrolix.survey.surveyscreens.SurveyMultipleChoice;
import com.renrolix.survey.surveyscreens.SurveyNumeric;
import com.renrolix.survey.surveyscreens.SurveyRating;
import com.renrolix.survey.surveyscreens.SurveySignature;
import com.renrolix.survey.surveyscreens.SurveySingleChoice;
import com.renrolix.survey.surveyscreens.SurveySlider;
import com.renrolix.survey.surveyscreens.SurveyText;
import com.renrolix.survey.surveyscreens.SurveyYesNo;
import com.renrolix.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SurveyBaseActivity extends AppCompatActivity implements AnswerCallBack {

    String surveyName;
    int surveyId;
    private User user;
    private Outlet outlet;
    private Context context;
    /**
     * Questions in page order. Both buttons index this list by ViewPager position, so it must line
     * up one-to-one with fragmentArrayList.
     */
    private List<SurveyQuestion> surveyQuestionList = new ArrayList<>();
    /**
     * Answers reported by the fragments through addAnswer and removeAnswer. It may hold several
     * entries for one question, and it is the source for validation and branching.
     */
    private final List<OutletWiseSurveyAnswer> outletWiseSurveyAnswerList = new ArrayList<>();
    private final ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    /**
     * Branch rules of this survey set. getNextQuestionID compares each rule's AnswerID with the
     * chosen option.
     */
    ArrayList<SurveyQuestionBranch> surveyQuestionBranchArrayList = new ArrayList<>();
    private Button previousBtn;
    private Button nextBtn;
    /**
     * Index of the visible page, kept current by onPageSelected and read by both buttons and by
     * addAnswer.
     */
    private int currentPosition = 0;
    /**
     * QuestionBankIDs of the questions left by Next, most recent on top. Previous uses it to
     * return along the path actually taken, not simply to the page before.
     */
    private final Stack<Integer> previousQuestionIDs = new Stack<>();
    private String TAG = "dfghjk";
    private ViewPager2 viewPager;
    /**
     * Branch result for the latest answer from addAnswer. A value of -1 switches the Next label to
     * Finish.
     */
    int exit = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.cancelWaitingDialog();
        setContentView(R.layout.activity_survey_base);

        surveyName = getIntent().getStringExtra("SurveyName");
        setTitle(surveyName);
        surveyId = getIntent().getIntExtra("SurveySetID", 0);

        // context must be set before getSurveyQuestions, which passes it to the database query.
        context = this;

        user = DatabaseQueryUtil.getUser(this);
        surveyQuestionBranchArrayList = DatabaseOrderQuery.getSurveyQuestionBranch(context, surveyId);

        Log.d(TAG, "onCreate: " + new Gson().toJson(surveyQuestionBranchArrayList));

        int outletID = getIntent().getIntExtra("OutletID", 0);
        // The outlet is loaded before getSurveyQuestions because every fragment is created with
        // it.
        outlet = DatabaseQueryUtil.getOutlet(context, outletID);

        getSurveyQuestions();

        previousBtn = findViewById(R.id.previousBtn);
        nextBtn = findViewById(R.id.nextBtn);
        viewPager = findViewById(R.id.viewPager);

        // The adapter is created after fragmentArrayList is filled, so its page count matches the
        // questions built.
        FragmentStateAdapter pagerAdapter = new SurveyPagerAdapter(this, fragmentArrayList);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is off so pages change only through the buttons, which keeps previousQuestionIDs
        // in step with the pages shown.
        viewPager.setUserInputEnabled(false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                previousBtn.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                // On the last page the button reads Finish. addAnswer may also show Finish earlier
                // when a branch ends the survey.
                if ((position + 1) == fragmentArrayList.size()) {
                    nextBtn.setText(getResources().getString(R.string.action_finish));
                } else {
                    nextBtn.setText(getResources().getString(R.string.action_next));
                }
            }
        });

        // Previous pops the last question left and, if that id is found in the list, jumps to its
        // page without animation. An id of 0 falls back to the page before.
        previousBtn.setOnClickListener(view -> {
            SurveyQuestion surveyQuestion = surveyQuestionList.get(currentPosition);
            int previousQuestionID = getPreviousQuestionID(surveyQuestion);
            Log.d(TAG, "onCreate: p " + previousQuestionID);
            if (previousQuestionID != 0) {
                for (int i = 0; i < surveyQuestionList.size(); i++) {
                    if (surveyQuestionList.get(i).QuestionBankID == previousQuestionID) {
                        viewPager.setCurrentItem(i, false);
                        break;
                    }
                }
            } else {
                viewPager.setCurrentItem(currentPosition - 1);
            }
        });


        // If the question is required and has no entry in the answer list, Next only shows its
        // ValidationMsg. Otherwise the answer is stored, and the survey is saved when this is the
        // last page or the branch result is -1. In the remaining cases the pager jumps to the
        // question with the returned id, or to the next page when the id is 0.
        nextBtn.setOnClickListener(view -> {
            Log.d("asdasd", "onCreate: " + currentPosition);
            SurveyQuestion surveyQuestion = surveyQuestionList.get(currentPosition);
            if (surveyQuestion.Required) {
                if (!isAnswerGiven(surveyQuestion)) {
                    Toast.makeText(context, surveyQuestion.ValidationMsg, Toast.LENGTH_SHORT).show();
                } else {
                    // Stores the current question's answers for the outlet and visit date before
                    // the page changes.
                    DatabaseQueryUtil.insertUpdateAnswerToTblOutletWiseSurveyAnswer(context, outlet.outletId, surveyQuestionList.get(currentPosition).QuestionBankID, surveyQuestionList.get(currentPosition).SurveySetID, user.visitDate, outletWiseSurveyAnswerList);

                    // This call also pushes the current question onto previousQuestionIDs, so it
                    // must run exactly once per move.
                    int nextQuestionID = getNextQuestionID(surveyQuestion);
                    Log.d(TAG, "onCreate: " + nextQuestionID);
                    if ((currentPosition + 1) == fragmentArrayList.size()) {
                        saveSurveyResult();
                    } else if (nextQuestionID == -1) {
                        saveSurveyResult();
                    } else {
                        // If no question has the returned id, the loop ends without a match and
                        // the page stays where it is.
                        if (nextQuestionID != 0) {
                            for (int i = 0; i < surveyQuestionList.size(); i++) {
                                if (surveyQuestionList.get(i).QuestionBankID == nextQuestionID) {
                                    viewPager.setCurrentItem(i, false);
                                    break;
                                }
                            }
                        } else {
                            viewPager.setCurrentItem(currentPosition + 1);
                        }
                    }

                }
            } else {
                // Optional questions take the same store-and-branch steps without the answer
                // check. An unanswered one gets id 0 from getNextQuestionID and moves to the next
                // page.
                DatabaseQueryUtil.insertUpdateAnswerToTblOutletWiseSurveyAnswer(context, outlet.outletId, surveyQuestionList.get(currentPosition).QuestionBankID, surveyQuestionList.get(currentPosition).SurveySetID, user.visitDate, outletWiseSurveyAnswerList);

                int nextQuestionID = getNextQuestionID(surveyQuestion);
                Log.d(TAG, "onCreate: " + nextQuestionID);
                if ((currentPosition + 1) == fragmentArrayList.size()) {
                    saveSurveyResult();
                } else if (nextQuestionID == -1) {
                    saveSurveyResult();
                } else {
                    if (nextQuestionID != 0) {
                        for (int i = 0; i < surveyQuestionList.size(); i++) {
                            if (surveyQuestionList.get(i).QuestionBankID == nextQuestionID) {
                                viewPager.setCurrentItem(i, false);
                                break;
                            }
                        }
                    } else {
                        viewPager.setCurrentItem(currentPosition + 1);
                    }
                }

            }
        });

    }

    /**
     * Saves all collected answers together with the stack of visited questions, then shows a
     * completion dialog whose button opens the summary.
     */
    private void saveSurveyResult() {
        DatabaseQueryUtil.insertAnswerToTblOutletWiseSurveyAnswer(context, outlet.outletId, user.visitDate, outletWiseSurveyAnswerList, previousQuestionIDs);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(surveyName);
        builder.setMessage(surveyName + " সার্ভে শেষ হয়েছে");
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                surveySummary();
                dialog.dismiss();

            }
        });
        AlertDialog dialog = builder.create();
        // Outside touches do not dismiss the dialog, so the summary is reached through its button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows a full-screen list of the answers stored in the database for this survey and outlet.
     * Its OK button returns RESULT_OK with an empty intent and finishes the activity.
     */
    private void surveySummary() {
        List<OutletWiseSurveyAnswer> outletWiseSurveyAnswerList = new ArrayList<>();

        // Reads back from the database rather than the in-memory list, so the summary shows what
        // was saved. The local variable shadows the field.
        outletWiseSurveyAnswerList = DatabaseOrderQuery.getOutletWiseSurveyAns(this,surveyId, outlet.outletId);
        Log.d(TAG, "surveySummary: "+outletWiseSurveyAnswerList);

        Dialog dialog = new Dialog(context, R.style.myFullscreenAlertDialogStyle);
        dialog.setContentView(R.layout.dialog_survey_summary);
        Button ok = dialog.findViewById(R.id.ok);
        TextView surveyNameTV = dialog.findViewById(R.id.surveyName);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(SurveyBaseActivity.this));
        recyclerView.setHasFixedSize(true);
        SurveySummaryAdapter surveySummaryAdapter = new SurveySummaryAdapter(SurveyBaseActivity.this, outletWiseSurveyAnswerList);
        recyclerView.setAdapter(surveySummaryAdapter);

        surveyNameTV.setText(surveyName);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });


        dialog.show();
    }

    /**
     * Loads the questions and creates one fragment per question according to its Type. Pages match
     * surveyQuestionList by index only while every question's Type is one of those listed here.
     */
    private void getSurveyQuestions() {
        surveyQuestionList = DatabaseQueryUtil.getSurveyQuestionsList(context, surveyId);

        Log.d("dfghjk", "onCreate: " + new Gson().toJson(surveyQuestionList));

        for (SurveyQuestion surveyQuestion : surveyQuestionList) {
            if (surveyQuestion.Type == SurveyQuestion.SingleChoice) {
                fragmentArrayList.add(SurveySingleChoice.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.MultipleChoice) {
                fragmentArrayList.add(SurveyMultipleChoice.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.Emo) {
                fragmentArrayList.add(SurveyEmoji.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.Rating) {
                fragmentArrayList.add(SurveyRating.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.DatePicker) {
                fragmentArrayList.add(SurveyDatePicker.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.Dropdown) {
                fragmentArrayList.add(SurveyDropDown.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.Email) {
                fragmentArrayList.add(SurveyEmail.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.Slider) {
                fragmentArrayList.add(SurveySlider.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.PlainText) {
                fragmentArrayList.add(SurveyText.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.YesOrNo) {
                fragmentArrayList.add(SurveyYesNo.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.Signature) {
                fragmentArrayList.add(SurveySignature.newInstance(outlet, surveyQuestion));
            } else if (surveyQuestion.Type == SurveyQuestion.Numeric) {
                fragmentArrayList.add(SurveyNumeric.newInstance(outlet, surveyQuestion));
            }
        }

    }

    /**
     * Returns true when the answer list holds an entry for the question. It also copies the first
     * matching entry's QuestionOptionID into the current question's AnswerId.
     */
    private boolean isAnswerGiven(SurveyQuestion surveyQuestion) {
        boolean isAnsGiven = false;

        for (OutletWiseSurveyAnswer answer : outletWiseSurveyAnswerList) {
            if (answer.QuestionBankID == surveyQuestion.QuestionBankID) {
                surveyQuestionList.get(currentPosition).AnswerId = answer.QuestionOptionID;
                isAnsGiven = true;
                break;
            }
        }

        return isAnsGiven;
    }

    /**
     * Works out where Next should go. A result of 0 means the following page, -1 ends the survey,
     * and any other value is a QuestionBankID. For every answer to the question it scans all
     * branch rules, and a rule whose AnswerID equals the chosen option sets the result, with later
     * matches overriding earlier ones. For example, option 12 with a rule of AnswerID 12 and
     * NextQuestionID 40 returns 40.
     */
    private int getNextQuestionID(SurveyQuestion surveyQuestion) {
        int nextQuestionID = 0;
        for (OutletWiseSurveyAnswer answer : outletWiseSurveyAnswerList) {
            if (answer.QuestionBankID == surveyQuestion.QuestionBankID) {
                Log.d(TAG, "getNextQuestionID: " + new Gson().toJson(surveyQuestion) + "\n" + new Gson().toJson(answer));
                for (SurveyQuestionBranch surveyQuestionBranch : surveyQuestionBranchArrayList) {
                    // Any exception from a rule or from the lookup is ignored, and the scan
                    // continues with the next rule.
                    try {
                        if (answer.QuestionOptionID == surveyQuestionBranch.AnswerID) {
                            nextQuestionID = surveyQuestionBranch.NextQuestionID;
                        }

                        // For question types 1, 5 and 11, the option-based result is replaced by
                        // the database branch lookup with option 0, repeated for every rule.
                        if (surveyQuestion.Type == 1 || surveyQuestion.Type == 5 || surveyQuestion.Type == 11) {
                            nextQuestionID = DatabaseOrderQuery.getSurveyQuestionBranchForFinish(this, surveyQuestion.SurveySetID, surveyQuestion.QuestionBankID, 0);
                        }
                    } catch (Exception e) {
                    }
                }
                // No branch matched: fall back to the question with the next sequence number
                if (nextQuestionID == 0) {
                    for (SurveyQuestion question : surveyQuestionList) {
                        // From Sequence 3, for example, the question with Sequence 4 is chosen. If
                        // several questions match, the last in the list wins; if none match, the
                        // result stays 0.
                        int nextSequence = surveyQuestion.Sequence + 1;
                        Log.d(TAG, "getNextQuestionID: " + nextSequence + "\t" + new Gson().toJson(question));
                        if (nextSequence == question.Sequence) {
                            nextQuestionID = question.QuestionBankID;
                        }
                    }
                }
                Log.d(TAG, "getNextQuestionIDdsafgh: " + nextQuestionID);
            }
        }
        // Pushed on every call, including when no answer was found and 0 is returned.
        previousQuestionIDs.push(surveyQuestion.QuestionBankID);
        return nextQuestionID;
    }

    /**
     * Returns the most recently left question and removes it from the stack, ignoring its
     * argument. The stack must not be empty, since Stack.pop then throws EmptyStackException, and
     * only Next presses fill it.
     */
    private int getPreviousQuestionID(SurveyQuestion surveyQuestion) {
        return previousQuestionIDs.pop();
    }

    /**
     * The toolbar home button is routed to onBackPressed, which does nothing, so neither back path
     * leaves the survey. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // no back button

    }

    /**
     * Appends without replacing, so one question can collect several entries. It then asks the
     * database whether this answer ends the survey, passing option 0 when QuestionOptionID is -2.
     * Next is relabelled Finish for a result of -1 or on the last page, and Next otherwise.
     */
    @Override
    public void addAnswer(OutletWiseSurveyAnswer ans) {
        outletWiseSurveyAnswerList.add(ans);

        if (ans.QuestionOptionID == -2) {
            exit = DatabaseOrderQuery.getSurveyQuestionBranchForFinish(this, ans.SurveySetID, ans.QuestionBankID, 0);
        } else {
            exit = DatabaseOrderQuery.getSurveyQuestionBranchForFinish(this, ans.SurveySetID, ans.QuestionBankID, ans.QuestionOptionID);
        }

        // runOnUiThread makes the button change run on the main thread, whichever thread calls
        // addAnswer.
        runOnUiThread(() -> {
            if (exit == -1) {
                nextBtn.setText(getResources().getString(R.string.action_finish));
            } else if ((currentPosition + 1) == fragmentArrayList.size()) {
                nextBtn.setText(getResources().getString(R.string.action_finish));
            } else {
                nextBtn.setText(getResources().getString(R.string.action_next));
            }
        });
    }

    /**
     * Removes only the last entry with the given question id. Calling it once per entry clears
     * them all, and an unknown id changes nothing.
     */
    @Override
    public void removeAnswer(Integer QuestionID) {
        int position = -1;
        for (int i = 0; i < outletWiseSurveyAnswerList.size(); i++) {
            if (outletWiseSurveyAnswerList.get(i).QuestionBankID == QuestionID) {
                position = i;
            }
        }
        if (position != -1) {
            outletWiseSurveyAnswerList.remove(position);
        }
    }

    @Override
    public void showAnswerError(String errorMsg) {
        // Posted with runOnUiThread so the toast can be shown whichever thread reports the error.
        runOnUiThread(() -> Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show());
    }
}
