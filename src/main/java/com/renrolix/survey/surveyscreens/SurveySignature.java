/*
 * Shows one survey question with a signature pad, restores a signature saved earlier for this
 * outlet, and reports answers to the hosting activity through AnswerCallBack. newInstance puts the
 * outlet and the question into the arguments Bundle, onCreate reads them back, and onCreateView
 * needs both. Each change of answer calls removeAnswer and then addAnswer with the question's
 * QuestionBankID, so the host first drops the earlier answer to this question and then gets the
 * new one. SignaturePadView keeps the strokes as one Path over an optional background picture and
 * renders both into a bitmap for saving.
 */
package com.renrolix.survey.surveyscreens;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Outlet;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.SurveyQuestion;
import com.renrolix.survey.AnswerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Survey screen for a signature drawn on the pad. Save writes the drawing as a PNG file, whose
 * path is the answer (the upload sends the picture as Base64); Clear withdraws it.
 */
public class SurveySignature extends Fragment {
    private static final String ARG_OUTLET = "ARG_OUTLET";
    private static final String ARG_SURVEY_QUESTION = "ARG_SURVEY_QUESTION";
    private Outlet outlet;
    private SurveyQuestion surveyQuestion;
    private AnswerCallBack answerCallBackListener;
    private SignaturePadView signaturePad;

    public SurveySignature() {
    }

    /**
     * The arguments Bundle is kept when the system recreates the fragment, which is why the outlet
     * and question travel there rather than through constructor parameters.
     */
    public static SurveySignature newInstance(Outlet outlet, SurveyQuestion surveyQuestion) {
        SurveySignature sampleSlide = new SurveySignature();
        Bundle bundleArgs = new Bundle();
        bundleArgs.putSerializable(ARG_OUTLET, outlet);
        bundleArgs.putSerializable(ARG_SURVEY_QUESTION, surveyQuestion);
        sampleSlide.setArguments(bundleArgs);
        return sampleSlide;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement AnswerCallBack, or the cast throws ClassCastException.
        // A context that is not an Activity leaves the listener null.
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
        View pView = inflater.inflate(R.layout.survey_signature, container, false);
        TextView questionTV = pView.findViewById(R.id.questionTV);
        signaturePad = pView.findViewById(R.id.signaturePad);
        Button saveBtn = pView.findViewById(R.id.saveSignatureBtn);
        Button clearBtn = pView.findViewById(R.id.clearSignatureBtn);

        // Required questions get a red asterisk appended as HTML, while optional ones show plain
        // text. For example, Sequence 3 with the question "Sign here" shows "Q3. Sign here".
        String questionString = "Q" + surveyQuestion.Sequence + ". " + surveyQuestion.Question;
        String requiredString = "<font color='#EE0000'> *</font>";
        questionTV.setText(surveyQuestion.Required ? Html.fromHtml(questionString + requiredString) : questionString);

        // The stored answer is a file path, and it is restored only when that file still exists.
        // The picture then goes onto the pad and the answer is handed to the host again.
        OutletWiseSurveyAnswer saved = DatabaseQueryUtil.getOutletWiseSurveyAnswerByOutletAndQuestionID(getContext(), outlet.outletId, surveyQuestion);
        if (saved != null && saved.Answer != null && new File(saved.Answer).exists()) {
            signaturePad.setBitmap(BitmapFactory.decodeFile(saved.Answer));
            answerCallBackListener.removeAnswer(saved.QuestionBankID);
            answerCallBackListener.addAnswer(saved);
        }

        saveBtn.setOnClickListener(v -> {
            // A pad that was never touched, was cleared, or was given a null picture is refused
            // with the question's validation message.
            if (signaturePad.isEmpty()) {
                answerCallBackListener.showAnswerError(SurveyQuestion.SignatureValidationMsg);
                return;
            }
            File dir = new File(requireContext().getFilesDir(), "survey_signatures");
            // There is one file per outlet, survey set and question, so saving again overwrites
            // the earlier picture. For example, outlet 12, set 4 and question 7 give
            // signature_12_4_7.png.
            File file = new File(dir, "signature_" + outlet.outletId + "_" + surveyQuestion.SurveySetID + "_" + surveyQuestion.QuestionBankID + ".png");
            try {
                // If mkdirs returns false and the folder is still missing, it could not be made.
                // Throwing IOException here sends that case down the same error path as a failed
                // write.
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    // try-with-resources closes the file before the answer is recorded.
                    signaturePad.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (IOException e) {
                // On any failure no answer is reported, and the host keeps whatever answer it held
                // for this question.
                answerCallBackListener.showAnswerError("Signature could not be saved");
                return;
            }
            OutletWiseSurveyAnswer outletWiseSurveyAnswer = new OutletWiseSurveyAnswer();
            outletWiseSurveyAnswer.SurveySetID = surveyQuestion.SurveySetID;
            outletWiseSurveyAnswer.QuestionBankID = surveyQuestion.QuestionBankID;
            outletWiseSurveyAnswer.Type = surveyQuestion.Type;
            outletWiseSurveyAnswer.OutletID = outlet.outletId;
            // The answer is the absolute path, which is what the restore check in onCreateView
            // opens as a file.
            outletWiseSurveyAnswer.Answer = file.getAbsolutePath();
            answerCallBackListener.removeAnswer(outletWiseSurveyAnswer.QuestionBankID);
            answerCallBackListener.addAnswer(outletWiseSurveyAnswer);
        });

        clearBtn.setOnClickListener(v -> {
            // Clearing drops both the strokes and the restored picture and withdraws the answer.
            // The PNG already written stays on disk.
            signaturePad.clear();
            answerCallBackListener.removeAnswer(surveyQuestion.QuestionBankID);
        });
        return pView;
    }

    /**
     * A white pad that records finger strokes in black.
     */
    public static class SignaturePadView extends View {
        /**
         * The stroke style: anti-aliased black lines, 5 px wide, set in the constructor.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * A saved signature drawn under any new strokes, placed at the top-left at its own pixel
         * size.
         */
        private Bitmap background;
        /**
         * True until a touch starts a stroke or a non-null picture is set. Save checks this flag.
         */
        private boolean empty = true;

        public SignaturePadView(Context context) {
            this(context, null);
        }

        /**
         * This two-argument constructor is the one layout inflation calls, which lets the pad come
         * from R.layout.survey_signature.
         */
        public SignaturePadView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
            setBackgroundColor(Color.WHITE);
        }

        public boolean isEmpty() {
            return empty;
        }

        public void clear() {
            path.reset();
            background = null;
            empty = true;
            invalidate();
        }

        void setBitmap(Bitmap bitmap) {
            background = bitmap;
            // A null picture counts as empty, so when decoding the saved file fails, Save still
            // refuses the pad until someone draws on it.
            empty = bitmap == null;
            invalidate();
        }

        /** The drawing on a white background, at the pad's size (at least 1 × 1). */
        public Bitmap getBitmap() {
            // getWidth and getHeight are 0 before layout, and createBitmap rejects a size of 0,
            // hence the floor of 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // draw paints the view's white background, the restored picture and the path onto this
            // canvas, exactly as on screen.
            draw(canvas);
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The background picture goes first and the path after it, so new strokes sit on top
            // of the restored signature.
            super.onDraw(canvas);
            if (background != null) {
                canvas.drawBitmap(background, 0, 0, null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch-down starts a new subpath, so separate strokes are not joined by
                    // a line. Even a bare tap marks the pad as not empty.
                    path.moveTo(event.getX(), event.getY());
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // The lift point is added as well, so each stroke ends where the finger left
                    // the pad.
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    // Other actions, such as a cancel, are declined and cause no redraw.
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
