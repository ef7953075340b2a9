/*
 * Shows an error page whose message and image come from resource ids, with a retry button that
 * appears only when a listener has been set. newInstance stores the two ids in the arguments
 * bundle and onCreateView reads them back, so the fragment must be built through newInstance.
 * setListener has to be called before the view is created, because the button's visibility is
 * decided once, inside onCreateView.
 */
package com.eldevex.brightstamps.modules.ui.fragment.error;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.component.error.FragmentErrorComponent;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.framework.ui.view.fontTypeface.TypefaceButton;

public class ErrorFragment extends AnalyticsFragment {

    protected FragmentErrorComponent.ErrorFragmentListener listener;

    /**
     * Both ids must name a real string and drawable resource, since onCreateView resolves them
     * with no fallback.
     */
    public static ErrorFragment newInstance(int textResource, int imageResource) {
        Bundle args = new Bundle();
        args.putInt("ARG_ERROR_TEXT_RESOURCE", textResource);
        args.putInt("ARG_ERROR_IMAGE_RESOURCE", imageResource);

        ErrorFragment errorFragment = new ErrorFragment();
        errorFragment.setArguments(args);

        return errorFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_error_page, container, false);

        TextView msg = (TextView) rootview.findViewById(R.id.core_label_content_error_message);
        ImageView img = (ImageView) rootview.findViewById(R.id.content_error_image);
        TypefaceButton button = (TypefaceButton) rootview.findViewById(R.id.core_button_retry);

        int errorText = getArguments().getInt("ARG_ERROR_TEXT_RESOURCE");
        int drawable = getArguments().getInt("ARG_ERROR_IMAGE_RESOURCE");

        msg.setText(getActivity().getResources().getString(errorText));
        img.setImageDrawable(getActivity().getResources().getDrawable(drawable));

        // Pressing the button reports onDismiss to the listener; with no listener the button is
        // GONE, so it takes no space in the layout.
        if (listener != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDismiss();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        return rootview;
    }

    public void setListener(FragmentErrorComponent.ErrorFragmentListener listener) {
        this.listener = listener;
    }

}
