/*
 * Shows the questions of one FAQ topic in a vertical list and records an analytics page view each
 * time a question is tapped. The topic travels in the fragment arguments: newInstance stores it,
 * and onViewCreated reads it back, builds the adapter from its questions and registers this
 * fragment as the adapter's click listener. onQuestionClick relies on the topic field set in
 * onViewCreated.
 */
package com.eldevex.brightstamps.modules.ui.fragment.faq;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.adapter.options.FaqQuestionsAdapter;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqQuestion;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqTopic;

public class FaqQuestionsFragment extends AnalyticsFragment implements FaqQuestionsAdapter.FaqQuestionListener {

    private RecyclerView questionsList;
    private FaqQuestionsAdapter adapter;

    private FaqTopic topic;

    /**
     * Puts the topic in the arguments under "arg_faq_topic", the same key onViewCreated reads, so
     * the topic is restored when the system recreates the fragment.
     */
    public static FaqQuestionsFragment newInstance(FaqTopic topic) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_faq_topic", topic);
        FaqQuestionsFragment fragment = new FaqQuestionsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public FaqQuestionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq_questions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questionsList = (RecyclerView) view.findViewById(R.id.faq_questions_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        questionsList.setLayoutManager(manager);
        // Turning off change animations on the default SimpleItemAnimator keeps rows from
        // cross-fading when the adapter reports an item change; other animator types are left as
        // they are.
        RecyclerView.ItemAnimator itemAnimator = questionsList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Requires the fragment to have been built through newInstance; without that argument
        // topic is null and the next line throws.
        topic = getArguments().getParcelable("arg_faq_topic");
        adapter = new FaqQuestionsAdapter(getActivity(), topic.getQuestions());
        questionsList.setAdapter(adapter);
        // Clicks on questions come back to onQuestionClick below.
        adapter.setListener(this);
    }

    @Override
    public void onQuestionClick(FaqQuestion question) {
        // The format string receives the topic title first and the question text second.
        String page = String.format(getResources().getString(R.string.analytics_page_options_faq_question), topic.getTitle(), question.getQuestion());
        getAnalytics().trackPage(getActivity(), page);
    }
}
