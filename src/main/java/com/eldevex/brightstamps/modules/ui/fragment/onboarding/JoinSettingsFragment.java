/*
 * Switches the card settings row between a member state and a guest state. onViewCreated finds the
 * label and both buttons and wires their clicks. showState runs on every resume and after a
 * disconnect: it reads the login state from StampsSdk and shows either the masked card number with
 * the disconnect button, or only the connect button. Disconnecting logs out through the domain
 * service, tells the analytics module if one is registered, then redraws; connecting opens the
 * join activity, whose outcome onResume picks up.
 */
package com.eldevex.brightstamps.modules.ui.fragment.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.domain.login.LoginPresenter;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingJoinActivity;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.StampsSdk;

/**
 * Settings row of the card: a member sees the masked card number and can disconnect the card;
 * otherwise the row offers to connect a card.
 */
public class JoinSettingsFragment extends AnalyticsFragment {

    public static JoinSettingsFragment newInstance() {
        return new JoinSettingsFragment();
    }

    private TextView cardLabel;
    private View disconnectButton;
    private View connectButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_join_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These fields must be set before showState runs; onResume follows onViewCreated in the
        // fragment lifecycle, so they are in place by then.
        cardLabel = (TextView) view.findViewById(R.id.join_settings_label_card);
        disconnectButton = view.findViewById(R.id.join_settings_button_disconnect);
        connectButton = view.findViewById(R.id.join_settings_button_connect);

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnect();
            }
        });
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OnBoardingJoinActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // the member may have joined on the join screen meanwhile
        showState();
    }

    private void disconnect() {
        getLoginPresenter().logout();

        AnalyticsModule analyticsModule = (AnalyticsModule) BrightStampsApplication.getModuleRegistry()
                .getModule("ANALYTICS_MODULE");
        // The registry lookup can give null when no analytics module is registered under this key,
        // and then the logout event is skipped.
        if (analyticsModule != null) {
            analyticsModule.onUserLoggedOut();
        }

        showState();
    }

    private void showState() {
        boolean loggedIn = StampsSdk.getInstance().isLoggedIn();

        // The text is only refreshed while logged in; when logged out the label keeps its old text
        // but is hidden below.
        if (loggedIn) {
            cardLabel.setText(getLoginPresenter().getMaskedCode());
        }
        cardLabel.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        disconnectButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        connectButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }

    private LoginPresenter getLoginPresenter() {
        return BrightStampsApplication.getServices().getDomainService();
    }
}
