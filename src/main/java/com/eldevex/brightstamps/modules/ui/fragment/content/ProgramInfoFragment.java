/*
 * Shows program information: a markdown description from the PROGRAM_INFO content page, plus the
 * start and end dates of the current program held by the ProgramModule. onViewCreated looks up the
 * views, hides the scroll container, builds the error component and reads the program. It fills
 * the dates straight away, or dispatches a generic error when the module or the program is
 * missing. onActivityCreated installs the error component and requests the content. The scroll
 * container appears only once content arrives, and dismissing an error requests the content again.
 */
package com.eldevex.brightstamps.modules.ui.fragment.content;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ProgramModule;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.FragmentErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.view.CircularProgressView;
import com.eldevex.brightstamps.modules.util.DateFormatter;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Content;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;
import com.eldevex.brightstamps.sdk.data.model.domain.CurrentProgram;
import com.eldevex.brightstamps.sdk.network.error.ErrorType;
import com.eldevex.brightstamps.sdk.network.error.StampsErrorMessage;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import in.uncod.android.bypass.Bypass;

import java.text.DateFormat;

public class ProgramInfoFragment extends ErrorHandlingFragment<FragmentErrorComponent> {

    public static ProgramInfoFragment newInstance() {
        return new ProgramInfoFragment();
    }

    private TextView descriptionText;
    private TextView dateFromLabel;
    private TextView dateUntilLabel;
    private ImageView stampImage;
    private CircularProgressView progressView;
    private View scrollView;

    /**
     * Stays null unless the program module supplies it; showDates dereferences it, so it is only
     * called after a null check.
     */
    private CurrentProgram program;

    private FragmentErrorComponent errorHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        descriptionText = (TextView) view.findViewById(R.id.label_programInfo_text);
        stampImage = (ImageView) view.findViewById(R.id.program_info_stamp_image);
        dateFromLabel = (TextView) view.findViewById(R.id.label_programInfo_dateFrom);
        dateUntilLabel = (TextView) view.findViewById(R.id.label_programInfo_dateUntil);
        progressView = (CircularProgressView) view.findViewById(R.id.program_info_progress);
        scrollView = view.findViewById(R.id.program_info_scroll);

        // Hidden until showContent runs, so an empty or partly filled screen is not shown while
        // loading.
        setScrollVisible(false);

        ProgramModule programModule = (ProgramModule)
                BrightStampsApplication.getModuleRegistry().getModule("PROGRAM_MODULE");
        errorHandler = new FragmentErrorComponent(getActivity(), getFragmentManager(),
                R.id.content_root);
        // A retry reloads only the content page; the program and its dates are read once, in
        // onViewCreated.
        errorHandler.setListener(new FragmentErrorComponent.ErrorFragmentListener() {
            @Override
            public void onDismiss() {
                errorHandler.dismissErrorFragment();
                loadContent();
            }
        });
        // One generic message, built from a localized string, is used for both the missing-module
        // case and the missing-program case.
        StampsErrorMessage errorMessage = new StampsErrorMessage("error_client_others",
                getActivity().getResources().getString(R.string.core_content_genericError),
                ErrorType.GENERIC);
        if (programModule != null) {
            program = programModule.getProgram();
        } else {
            errorHandler.dispatchError(new StampsNetworkException(errorMessage));
        }
        // Dates are set synchronously from the local program object, without waiting for the
        // content request.
        if (program != null) {
            showDates();
        } else {
            errorHandler.dispatchError(new StampsNetworkException(errorMessage));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler built in onViewCreated is installed here, before the first request, so
        // errors from that request reach it.
        setErrorComponent(errorHandler);
        loadContent();
    }

    private void loadContent() {
        progressView.setVisibility(View.VISIBLE);

        StampsSdk.getInstance().getContentPage(ContentPage.PROGRAM_INFO, new ResponseCallback<Content>(this) {
            @Override
            public void handleResult(Content content) {
                showContent(content);
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void handleError(StampsNetworkException error, Content result) {
                super.handleError(error, result);
                // On error only the progress view is hidden; the scroll container stays invisible
                // because only showContent reveals it.
                progressView.setVisibility(View.GONE);
            }
        });
    }

    private void showContent(Content content) {
        setScrollVisible(true);
        String markdown = (content.getContent() == null ? "" : content.getContent());
        Bypass bypass = new Bypass(getActivity());
        CharSequence spannable = bypass.markdownToSpannable(markdown);
        descriptionText.setText(spannable);
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        // The stamp image is shown only together with loaded content.
        stampImage.setVisibility(View.VISIBLE);
    }

    private void showDates() {
        // prefer the commercial dates, fall back to the program dates
        DateFormat dateFormat = DateFormatter.createDateFormat(getActivity()
                .getString(R.string.core_dateFormat));
        // Start and end are chosen separately, so a program with a commercial start but no
        // commercial end shows the commercial start with the program end.
        String from = program.getCommercialStartDateTime() != null ?
                dateFormat.format(program.getCommercialStartDateTime()) :
                dateFormat.format(program.getProgramStartDateTime());
        String until = program.getCommercialEndDateTime() != null ?
                dateFormat.format(program.getCommercialEndDateTime()) :
                dateFormat.format(program.getProgramEndDateTime());
        dateFromLabel.setText(from);
        dateUntilLabel.setText(until);
    }

    /**
     * INVISIBLE rather than GONE keeps the scroll container's layout space while it is hidden.
     */
    private void setScrollVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        scrollView.setVisibility(visibility);
    }

}
