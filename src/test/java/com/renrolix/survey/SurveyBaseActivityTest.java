/*
 * Robolectric tests of SurveyBaseActivity taking survey set 4 for outlet 11, with one question per
 * ViewPager2 page: questions 401 to 405 appear as a choice, checkboxes, a rating, another choice
 * and a text answer. setUp points RxJava's computation scheduler at typingClock, seeds the outlet,
 * questions, options and one branch, and starts the activity from an intent naming the outlet and
 * survey. tearDown resets the hooks so the clock does not reach other tests. page finds a widget
 * on the current page, and next presses Next and idles, so each assert sees the page the activity
 * moved to.
 */
package com.renrolix.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.renrolix.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.renrolix.application.R;
import com.renrolix.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;


/** Job 23: the outlet survey from the checkout. */
@RunWith(RobolectricTestRunner.class)
public class SurveyBaseActivityTest {
    private SQLiteDatabase db;
    private SurveyBaseActivity activity;
    private ViewPager2 pager;
    /**
     * A TestScheduler's time moves only when advanceTimeBy is called, so any delay on the
     * computation scheduler waits for the test.
     */
    private final TestScheduler typingClock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // the text screen stores its answer a second after typing stops
        RxJavaHooks.setOnComputationScheduler(scheduler -> typingClock);
        db = TestSupport.freshDatabaseWithRep();
        db.execSQL("INSERT INTO tblOutlet (OutletID, ChannelID, RouteID, Code, Description) VALUES (11, 5, 1, 'C11', 'Outlet 11')");
        db.execSQL("INSERT INTO tblSurveyName (SurveyName, SurveySetID) VALUES ('Shop survey', 4)");
        // Required is set on 401, 404 and 405 only, and Sequence orders the pages 1 to 5.
        db.execSQL("INSERT INTO tblSurveyQuestion (SurveySetID, QuestionBankID, Question, Required, Type, Sequence) VALUES"
                + " (4, 401, 'Do you stock Alpha?', 1, 2, 1), (4, 402, 'Which packs?', 0, 3, 2),"
                + " (4, 403, 'Rate the display', 0, 5, 3), (4, 404, 'Happy with delivery?', 1, 10, 4),"
                + " (4, 405, 'Any remarks?', 1, 1, 5)");
        db.execSQL("INSERT INTO tblSurveyAnswer (SurveySetID, QuestionBankID, QuestionOptionID, Option) VALUES"
                + " (4, 401, 101, 'Yes'), (4, 401, 102, 'No'), (4, 402, 201, '10s'), (4, 402, 202, '20s'), (4, 404, 301, 'Yes'), (4, 404, 302, 'No')");
        // answering No to the first question skips the packs question
        db.execSQL("INSERT INTO tblSurveyQuestionBranch (SurveyID, QuestionID, AnswerID, NextQuestionID) VALUES (4, 401, 102, 403)");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyBaseActivity.class)
                .putExtra("OutletID", 11).putExtra("SurveyName", "Shop survey").putExtra("SurveySetID", 4);
        activity = Robolectric.buildActivity(SurveyBaseActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.viewPager);
        idle();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    private ViewGroup page(int id) {
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which by
        // default is its position, so this reaches the fragment on screen.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem()).getView().findViewById(id);
    }

    private void next() {
        activity.findViewById(R.id.nextBtn).performClick();
        idle();
    }

    @Test
    public void branchTakenAndAnswersOfThePathStored() {
        ((RadioGroup) page(R.id.radioGroupChoices)).getChildAt(1).performClick();
        next();
        assertEquals(2, pager.getCurrentItem());

        // Child 3 is the fourth star, which is stored as "4.0".
        page(R.id.ratingBar).getChildAt(3).performClick();
        next();
        assertEquals(3, pager.getCurrentItem());

        ((RadioGroup) page(R.id.radioGroupChoices)).getChildAt(0).performClick();
        next();
        assertEquals(4, pager.getCurrentItem());

        ((EditText) activity.getSupportFragmentManager().findFragmentByTag("f4").getView().findViewById(R.id.surveyAnswerTextET)).setText("Good shop");
        // Moving the clock on one second lets the text answer be stored before Next is pressed.
        typingClock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        next();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Dialog summary = ShadowDialog.getLatestDialog();
        RecyclerView rows = summary.findViewById(R.id.recyclerView);
        // There are four rows, one per question answered on the path, because 402 was skipped.
        assertEquals(4, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder remarks = rows.findViewHolderForAdapterPosition(3);
        assertEquals("Good shop", ((TextView) remarks.itemView.findViewById(R.id.answerTV)).getText().toString());
        summary.findViewById(R.id.ok).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // In QuestionBankID order, the stored answers are 401 with option 102, 403 with "4.0", 404
        // with "Yes" and 405 with "Good shop"; the survey is also recorded once in
        // tblSurveyTakenOutlets.
        Cursor c = db.rawQuery("SELECT QuestionBankID, QuestionOptionID, Answer FROM tblOutletWiseSurveyAnswers WHERE OutletID = 11 AND SurveySetID = 4 ORDER BY QuestionBankID", null);
        assertEquals(4, c.getCount());
        c.moveToFirst();
        assertEquals(401, c.getInt(0));
        assertEquals(102, c.getInt(1));
        c.moveToNext();
        assertEquals(403, c.getInt(0));
        assertEquals("4.0", c.getString(2));
        c.moveToNext();
        assertEquals(404, c.getInt(0));
        assertEquals("Yes", c.getString(2));
        c.moveToNext();
        assertEquals("Good shop", c.getString(2));
        c.close();
        Cursor taken = db.rawQuery("SELECT * FROM tblSurveyTakenOutlets WHERE OutletID = 11 AND SurveySetID = 4", null);
        assertEquals(1, taken.getCount());
        taken.close();
    }

    @Test
    public void uncheckedPackIsDroppedAndTheCheckedOneKept() {
        ((RadioGroup) page(R.id.radioGroupChoices)).getChildAt(0).performClick();
        next();
        // Child 0 is 'Yes' (option 101), which has no branch, so the next page is 402 at index 1.
        assertEquals(1, pager.getCurrentItem());

        ViewGroup packs = page(R.id.checkBoxAddLayout);
        ((CheckBox) packs.getChildAt(0)).setChecked(true);
        ((CheckBox) packs.getChildAt(1)).setChecked(true);
        ((CheckBox) packs.getChildAt(0)).setChecked(false);
        // Only the box still checked, option 202, should be saved; unchecking 201 must remove it.
        next();

        Cursor c = db.rawQuery("SELECT QuestionOptionID FROM tblOutletWiseSurveyAnswers WHERE OutletID = 11 AND QuestionBankID = 402", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(202, c.getInt(0));
        c.close();
    }

    @Test
    public void requiredQuestionLeftEmptyIsRefused() {
        // Next with nothing picked on the required question 401 is refused with a toast, stays on
        // page 0 and writes nothing.
        next();

        assertEquals("Please select One", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        Cursor c = db.rawQuery("SELECT * FROM tblOutletWiseSurveyAnswers", null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
