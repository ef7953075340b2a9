/*
 * Lists the questions of a FAQ topic, each with its question text and a markdown answer rendered
 * by Bypass. Which answers are open is kept as a set of adapter positions. A tap toggles the
 * tapped position and rebinds that row, and only opening an answer reports the question to the
 * optional listener. A null list is replaced by an empty one, so the adapter then shows no rows.
 */
package com.eldevex.brightstamps.modules.ui.adapter.options;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqQuestion;

import in.uncod.android.bypass.Bypass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for the questions of a FAQ topic: a tap on a question shows or hides its answer.
 */
public class FaqQuestionsAdapter extends RecyclerView.Adapter<FaqQuestionsAdapter.QuestionHolder> {

    private final Context context;
    private final List<FaqQuestion> questions;
    /**
     * Positions of the rows whose answers are shown. It starts empty, so every answer begins
     * hidden.
     */
    private final Set<Integer> expandedPositions = new HashSet<>();
    private FaqQuestionListener listener;

    public FaqQuestionsAdapter(Context context, List<FaqQuestion> questions) {
        this.context = context;
        this.questions = questions != null ? questions : new ArrayList<FaqQuestion>();
    }

    public void setListener(FaqQuestionListener listener) {
        this.listener = listener;
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.faq_question_item, parent, false);
        return new QuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(final QuestionHolder holder, int position) {
        FaqQuestion question = questions.get(position);
        holder.questionView.setText(question.getQuestion());
        // A new Bypass converts the markdown on every bind, even when the answer stays hidden.
        holder.answerView.setText(new Bypass(context).markdownToSpannable(question.getAnswer()));
        // Visibility is set on every bind because a recycled holder keeps the state of the row it
        // showed before.
        holder.answerView.setVisibility(expandedPositions.contains(position) ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                // Set.remove returns true when the position was open, so one call both tests and
                // closes it. notifyItemChanged then rebinds the row, and onBindViewHolder applies
                // the new visibility.
                if (expandedPositions.remove(current)) {
                    notifyItemChanged(current);
                } else {
                    expandedPositions.add(current);
                    notifyItemChanged(current);
                    // Only opening notifies the listener; closing an answer reports nothing.
                    if (listener != null) {
                        listener.onQuestionClick(questions.get(current));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Notified when a question is opened to show its answer.
     */
    public interface FaqQuestionListener {
        void onQuestionClick(FaqQuestion question);
    }

    public static class QuestionHolder extends RecyclerView.ViewHolder {
        public final TextView questionView;
        public final TextView answerView;

        public QuestionHolder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.faq_label_question);
            answerView = (TextView) itemView.findViewById(R.id.faq_label_answer);
        }
    }
}
