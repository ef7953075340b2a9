/*
 * Loads the FAQ sections from the SDK and flattens them into one list of topic rows, each section
 * optionally preceded by a header row. onViewCreated binds the views and installs a
 * FragmentErrorComponent, and onActivityCreated starts the first load. Every load shows the
 * progress view and hides it on either result or error. Dismissing the error fragment triggers a
 * fresh load, so the user can retry as often as needed.
 */
package com.eldevex.brightstamps.modules.ui.fragment.faq;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.options.faq.FaqTopicsAdapterModel;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.adapter.options.FaqTopicsAdapter;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.FragmentErrorComponent;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqSection;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqTopic;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import java.util.ArrayList;
import java.util.List;

public class FaqTopicsFragment extends ErrorHandlingFragment<FragmentErrorComponent> {

    private RecyclerView topicsList;
    private View progressView;

    public static FaqTopicsFragment newInstance() {
        return new FaqTopicsFragment();
    }

    public FaqTopicsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq_topics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The error component shows its error fragment inside the faq_root container; onDismiss
        // removes it and calls loadTopics again, so each dismissal starts a new request.
        final FragmentErrorComponent errorComponent = new FragmentErrorComponent(getActivity(), getFragmentManager(), R.id.faq_root);
        errorComponent.setListener(new FragmentErrorComponent.ErrorFragmentListener() {
            @Override
            public void onDismiss() {
                errorComponent.dismissErrorFragment();
                loadTopics();
            }
        });
        // Registered with the ErrorHandlingFragment base before any request is made; handleError
        // below defers to the base before hiding progress.
        setErrorComponent(errorComponent);
        topicsList = (RecyclerView) view.findViewById(R.id.faq_topics_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        topicsList.setLayoutManager(manager);

        progressView = view.findViewById(R.id.faq_topics_progress);
    }

    /**
     * Loading starts here rather than in onViewCreated; by this point progressView and topicsList
     * are already bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTopics();
    }

    private void loadTopics() {
        // Shown before every request, including retries started from the error listener.
        progressView.setVisibility(View.VISIBLE);
        StampsSdk.getInstance().getFaq(new ResponseCallback<List<FaqSection>>(FaqTopicsFragment.this) {
            @Override
            public void handleResult(List<FaqSection> sections) {
                buildTopicsAdapter(sections);
                progressView.setVisibility(View.GONE);

            }

            @Override
            public void handleError(StampsNetworkException exception, List<FaqSection> message) {
                // The base callback handles error reporting; the progress view is hidden
                // afterwards, just as on success.
                super.handleError(exception, message);
                progressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each section adds an optional header row followed by one row per topic, in server order.
     * Example: two sections with 2 and 3 topics give 7 rows with headers on (header, 2 topics,
     * header, 3 topics) and 5 topic rows with headers off.
     */
    private void buildTopicsAdapter(List<FaqSection> faqSections) {
        List<FaqTopicsAdapterModel> faqTopicsList = new ArrayList<>();
        for (int i = 0; i < faqSections.size(); i++) {
            FaqSection item = faqSections.get(i);
            // This resource flag has the same value on every pass; it only decides whether header
            // rows appear.
            boolean showSectionHeaders = getResources().getBoolean(R.bool.help_faq_show_section_header);
            if (showSectionHeaders) {
                FaqTopicsAdapterModel section = new FaqTopicsAdapterModel(item.getTitle(),
                        FaqTopicsAdapterModel.FaqAdapterModelType.SECTION, null);
                faqTopicsList.add(section);
            }
            List<FaqTopic> faqTopics = item.getTopics();
            for (int j = 0; j < faqTopics.size(); j++) {
                FaqTopic faqTopic = faqTopics.get(j);
                FaqTopicsAdapterModel topic = new FaqTopicsAdapterModel(faqTopic.getTitle(),
                        FaqTopicsAdapterModel.FaqAdapterModelType.TOPIC, faqTopic);
                faqTopicsList.add(topic);
            }
        }
        // Every successful load creates a new adapter that replaces the previous one, so a retry
        // never duplicates rows.
        FaqTopicsAdapter adapter = new FaqTopicsAdapter(faqTopicsList);
        topicsList.setAdapter(adapter);
    }
}
