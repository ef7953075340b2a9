/*
 * Loads one content page chosen by a ContentPage value and shows its markdown, with clickable
 * links, in a TextView. The page is stored in the arguments as its enum ordinal and mapped back in
 * loadContent. onActivityCreated installs a FragmentErrorComponent and starts the first load;
 * dismissing the error fragment loads the page again. The progress view is shown when a request
 * starts and hidden on the result or the error.
 */
package com.eldevex.brightstamps.modules.ui.fragment.content;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.FragmentErrorComponent;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Content;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import in.uncod.android.bypass.Bypass;

public class ContentPageFragment extends ErrorHandlingFragment<FragmentErrorComponent> {

    public static ContentPageFragment newInstance(ContentPage contentPage) {
        Bundle args = new Bundle();
        // Only the ordinal is stored, so reordering the ContentPage constants changes which page
        // saved arguments point to.
        args.putInt("content_key", contentPage.ordinal());
        ContentPageFragment fragment = new ContentPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View progressView;

    private TextView contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (TextView) view.findViewById(R.id.textView_content);
        progressView = view.findViewById(R.id.content_progress);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because it needs the activity and the fragment manager; R.id.content_root is
        // the container the error fragment is placed into.
        final FragmentErrorComponent errorHandler = new FragmentErrorComponent(getActivity(), getFragmentManager(),
                R.id.content_root);
        errorHandler.setListener(new FragmentErrorComponent.ErrorFragmentListener() {
            @Override
            public void onDismiss() {
                // Dismissing the error starts a fresh request, which acts as a retry.
                errorHandler.dismissErrorFragment();
                loadContent();
            }
        });
        setErrorComponent(errorHandler);
        // The views looked up in onViewCreated already exist here, because onViewCreated runs
        // before onActivityCreated.
        loadContent();
    }

    private void loadContent() {
        int contentKey = getArguments().getInt("content_key");
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here.
        ContentPage key = ContentPage.values()[contentKey];

        progressView.setVisibility(View.VISIBLE);

        StampsSdk.getInstance().getContentPage(key, new ResponseCallback<Content>(this) {
            @Override
            public void handleResult(Content content) {
                showContent(content);
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void handleError(StampsNetworkException error, Content result) {
                super.handleError(error, result);
                // After an error the text is hidden; a later successful retry shows it again
                // through showContent.
                contentView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
        });
    }

    private void showContent(Content content) {
        // Null content is rendered as empty text rather than failing in the markdown parser.
        String markdown = (content.getContent() == null ? "" : content.getContent());
        Bypass bypass = new Bypass(getActivity());
        CharSequence spannable = bypass.markdownToSpannable(markdown);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(spannable);
        // Without LinkMovementMethod the link spans from the markdown would display but not
        // respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
