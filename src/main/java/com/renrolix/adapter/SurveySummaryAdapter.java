/*
 * Binds each survey answer of an outlet to one RecyclerView row, in the order of the given list. A
 * row shows a numbered question and either the answer text or, for signature questions, a fixed
 * "signature given" string.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolix.application.R;
import com.renrolix.entities.OutletWiseSurveyAnswer;
import com.renrolix.entities.SurveyQuestion;

import java.util.List;

/**
 * The finished survey's questions, each with the outlet's answer (several answers joined by
 * commas; a signature shown as given).
 */
public class SurveySummaryAdapter extends RecyclerView.Adapter<SurveySummaryAdapter.ItemViewHolder> {
    private final Context context;
    /**
     * The caller's list, held by reference; the item count and the rows both read it directly.
     */
    private final List<OutletWiseSurveyAnswer> answerList;

    public SurveySummaryAdapter(Context context, List<OutletWiseSurveyAnswer> answerList) {
        this.context = context;
        this.answerList = answerList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's context against the parent, without attaching, as
        // RecyclerView expects.
        View view = LayoutInflater.from(context).inflate(R.layout.survey_summary_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        OutletWiseSurveyAnswer answer = answerList.get(position);
        // Numbers come from the position and not from the answer, so the first row reads "Q1. "
        // followed by the question text.
        holder.questionTV.setText(String.format("Q%d. %s", position + 1, answer.Question));
        // Signature answers never show their stored Answer value; any other Type shows the Answer
        // text as it is.
        holder.answerTV.setText(answer.Type == SurveyQuestion.Signature ? context.getString(R.string.survey_signature_given) : answer.Answer);
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    /**
     * The two TextViews are found once per holder and reused on every rebind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView questionTV;
        private final TextView answerTV;

        ItemViewHolder(View itemView) {
            super(itemView);
            questionTV = itemView.findViewById(R.id.questionTV);
            answerTV = itemView.findViewById(R.id.answerTV);
        }
    }
}
