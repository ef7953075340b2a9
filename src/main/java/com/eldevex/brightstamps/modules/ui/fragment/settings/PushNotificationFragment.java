/*
 * Shows a switch that reflects whether push notifications are on in the registered push module,
 * and passes the member's toggles on to that module. onViewCreated finds the switch, enables it
 * only when the registry returns a module, and sets its initial state through setChecked.
 * setChecked is also the only place the listener is attached, so that call is what wires up
 * onCheckedChanged. A toggle disables the switch until the module's callback answers. On success
 * the switch is enabled again. On error the base callback handles the failure, and the switch is
 * enabled and flipped back without sending another request.
 */
package com.eldevex.brightstamps.modules.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.PushNotificationModule;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.component.error.AlertErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Settings row of the push notifications: a switch showing whether the member receives push
 * notifications; switching it opts in or out. When that fails, the error is shown and the switch
 * goes back.
 */
public class PushNotificationFragment extends ErrorHandlingFragment<AlertErrorComponent>
        implements CompoundButton.OnCheckedChangeListener {

    public static PushNotificationFragment newInstance() {
        return new PushNotificationFragment();
    }

    private CompoundButton pushSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push_notification_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pushSwitch = (CompoundButton) view.findViewById(R.id.push_notification_switch);

        PushNotificationModule module = getPushModule();
        // Without a module nothing can be changed, so the switch stays disabled.
        pushSwitch.setEnabled(module != null);
        // Shows off when the module is missing; this call also registers the listener for later
        // toggles.
        setChecked(module != null && module.isPushEnabled());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        PushNotificationModule module = getPushModule();
        // The listener can still fire after the module has gone, and then the toggle is ignored.
        if (module == null) {
            return;
        }

        // Blocks further toggles while the request runs, so at most one change is in flight from
        // this switch.
        pushSwitch.setEnabled(false);
        module.setPushEnabled(isChecked, new ResponseCallback<Void>(this) {
            @Override
            public void handleResult(Void data) {
                pushSwitch.setEnabled(true);
            }

            @Override
            public void handleError(StampsNetworkException exception, Void data) {
                super.handleError(exception, data);
                pushSwitch.setEnabled(true);
                // !isChecked is the state before the toggle; setChecked restores it without firing
                // onCheckedChanged, so the revert sends no opposite request.
                setChecked(!isChecked);
            }
        });
    }

    /**
     * Sets the switch without reporting it as a change of the member.
     */
    private void setChecked(boolean checked) {
        // Detaching first keeps setChecked from calling onCheckedChanged, and reattaching
        // afterwards restores reporting of member toggles.
        pushSwitch.setOnCheckedChangeListener(null);
        pushSwitch.setChecked(checked);
        pushSwitch.setOnCheckedChangeListener(this);
    }

    private PushNotificationModule getPushModule() {
        // Looks the module up by name on each call, so the result may be null and callers check
        // for that.
        return (PushNotificationModule) BrightStampsApplication.getModuleRegistry().getModule("PushNotificationModule");
    }
}
