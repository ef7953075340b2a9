/*
 * Registers the device for push with the SDK and exposes the SDK's push settings. At initialize,
 * if the registrar reports push as available and the APP flag is unset, it gets a token from the
 * registrar and sends it to the SDK with the REGISTRATION action. The flag is written only on SDK
 * success, so a failed attempt is retried at the next initialize. updateToken takes the same path
 * with the UPDATE action and leaves the flag alone. After all modules start, it adds the push
 * entry to the settings list.
 */
package com.eldevex.brightstamps.modules;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.settings.push.PushSettingsItem;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.pushcore.PushRegistrar;
import com.eldevex.brightstamps.pushcore.PushRegistrarListener;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.PushActionType;
import com.eldevex.brightstamps.sdk.data.model.domain.PushData;
import com.eldevex.brightstamps.sdk.data.model.domain.PushDataBuilder;
import com.eldevex.brightstamps.sdk.listener.ResponseListener;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.app.module.AppModule;
import com.eldevex.framework.log.Logger;

public class PushNotificationModule implements AppModule {

    protected final Context context;

    /**
     * Supplies both the availability check and the tokens used by register and updateToken.
     */
    private final PushRegistrar registrar;

    public PushNotificationModule(Context context, PushRegistrar registrar) {
        this.context = context;
        this.registrar = registrar;
    }

    @Override
    public void initialize() {
        if (isPushAvailable()) {
            boolean isPushRegistered = PrefsStore.getBoolean(context, PrefsStore.PrefsFile.APP, "PREFS_KEY_PUSH_REGISTERED", false);
            if (!isPushRegistered) {
                register();
            }
        } else {
            // When push is unavailable, nothing is registered and the condition is only logged,
            // locally and to Crashlytics.
            Logger.error("PushNotificationModule", "The system can't run push notification module.");
            Crashlytics.log("The system can't run push notification module.");
        }
    }

    @Override
    public String getName() {
        return "PushNotificationModule";
    }

	@Override
	public void afterAllModulesInitialized() {
        // INITIALIZE SETTINGS
        SettingsModule settingsModule = (SettingsModule) BrightStampsApplication.getModuleRegistry().getModule("SETTINGS_MODULE");
        if (settingsModule != null) {
            // Found by the name SettingsModule reports, and skipped if that module is not
            // registered.
            settingsModule.getStorage().addItem(new PushSettingsItem());
        }
    }

    public String getPushNotificationId() {

        // Delegates to the SDK singleton; this module keeps no id of its own.
        return StampsSdk.getInstance().getPushNotificationId();
    }

    public boolean isPushAvailable() {
        return registrar.checkStatus(context);
    }

    public void register() {

        registrar.register(context, new PushRegistrarListener() {
            @Override
            public void onRegistrationSuccess(PushData pushData) {

                Logger.debug("PushNotificationModule", "register() called with: pushData = [" + pushData.getNotificationId() + "]");

                PushDataBuilder builder = new PushDataBuilder(pushData);
                // The builder starts from the registrar's data and changes only the action, so the
                // SDK gets the same token marked as a registration.
                builder.setAction(PushActionType.REGISTRATION);

                StampsSdk.getInstance().registerForPushNotification(builder.createPushData(), new ResponseListener<Void>() {

                    @Override
                    public void onSuccess(Void data) {
                        Logger.debug("PushNotificationModule", "onSuccess: ");
                        // Only this path sets the flag that initialize checks, so later starts
                        // skip registration.
                        PrefsStore.putBoolean(context, PrefsStore.PrefsFile.APP, "PREFS_KEY_PUSH_REGISTERED", true);
                    }

                    @Override
                    public void onFailure(StampsNetworkException exception, Void errorData) {
                        Logger.error("PushNotificationModule", "onFailure: " + exception.getMessage());
                        // The flag stays unset here, so registration is tried again at the next
                        // initialize.
                        Crashlytics.logException(exception);
                    }
                });
            }

            @Override
            public void onRegistrationFailed(Exception e) {

                // A registrar failure is only debug-logged, and the flag stays unset.
                Logger.debug("PushNotificationModule", "onRegistrationFailed() called with: e = [" + e + "]");
            }
        });
    }

    /**
     * Unlike register, this is neither gated by the registered flag nor writes it, so the caller
     * decides when to run it.
     */
    public void updateToken() {

        registrar.register(context, new PushRegistrarListener() {
            @Override
            public void onRegistrationSuccess(PushData pushData) {

                Logger.debug("PushNotificationModule", "updateToken() called with: pushData = [" + pushData.getNotificationId() + "]");

                PushDataBuilder builder = new PushDataBuilder(pushData);
                builder.setAction(PushActionType.UPDATE);

                StampsSdk.getInstance().updateForPushNotification(builder.createPushData(), new ResponseListener<Void>() {

                    @Override
                    public void onSuccess(Void data) {
                        Logger.debug("PushNotificationModule", "onSuccess: ");
                    }

                    @Override
                    public void onFailure(StampsNetworkException exception, Void errorData) {
                        Logger.error("PushNotificationModule", "onFailure: " + exception.getMessage());
                        Crashlytics.logException(exception);
                    }

                });
            }

            @Override
            public void onRegistrationFailed(Exception e) {
                Logger.debug("PushNotificationModule", "onRegistrationFailed() called with: e = [" + e + "]");
            }
        });
    }

    public boolean isPushEnabled() {
        return StampsSdk.getInstance().isPushNotificationEnabled();
    }

    public void setPushEnabled(boolean enabled, ResponseCallback<Void> responseCallback) {
        // The caller's callback receives the SDK result directly; this module stores no enabled
        // state.
        StampsSdk.getInstance().updatePushNotificationStatus(enabled, responseCallback);
    }

}
