/*
 * Fans analytics calls out to a fixed set of AnalyticsTracker instances and sets the device,
 * participation and loyalty-id dimensions. getTracker lazily builds one composite tracker that
 * forwards each call, in order, to every tracker supplied to the constructor. sendDimensions reads
 * login state from StampsSdk and writes the dimensions through that composite. Dimension slot
 * numbers come from integer resources.
 */
package com.eldevex.brightstamps.modules;

import android.content.Context;

import com.eldevex.brightstamps.analytics.AnalyticsTracker;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.framework.app.module.AppModule;
import com.eldevex.libraries.util.DeviceIdUtil;

public class AnalyticsModule implements AppModule {

	private static final String TAG = AnalyticsModule.class.getSimpleName();

	private final AnalyticsTracker[] trackers;
	private AnalyticsTracker tracker;
	private final Context context;

	public AnalyticsModule(final Context context, final AnalyticsTracker... trackers) {
		// Keeping the application context means the module never holds on to an Activity that was
		// passed in.
		this.context = context.getApplicationContext();

		this.trackers = trackers;
	}

	@Override
	public String getName() {
		return "ANALYTICS_MODULE";
	}

	@Override
	public void initialize() {
	}

	@Override
	public void afterAllModulesInitialized() {
		sendInitialDimensions();
	}

	protected Context getContext() {
		return context;
	}

	public AnalyticsTracker getTracker() {
		if (tracker == null) {
			tracker = new AnalyticsTracker() {
				@Override
				public void trackPage(final Context context, final String screenName) {
					// trackers is null only when a caller passes a null array explicitly. In that
					// case every forwarded call becomes a no-op, which is also what an empty array
					// does.
					if (trackers != null) {
						for (final AnalyticsTracker tracker : trackers) {
							tracker.trackPage(context, screenName);
						}
					}
				}

				@Override
				public void trackEvent(final AnalyticsEvent event) {
					if (trackers != null) {
						for (final AnalyticsTracker tracker : trackers) {
							tracker.trackEvent(event);
						}
					}
				}

				@Override
				public void setDimension(final int dimension, final String value) {
					if (trackers != null) {
						for (final AnalyticsTracker tracker : trackers) {
							tracker.setDimension(dimension, value);
						}
					}
				}
			};
		}
		return tracker;
	}

	/**
	 * Device id and participation status are set on every call. The loyalty id is set to the
	 * identity when logged in, set to "" when logged out and sendEmptyLoyaltyId is true, and left
	 * untouched otherwise. For example, a logged-out user at startup gets two dimensions, while
	 * the same user after logout gets three, with an empty loyalty id.
	 */
	private void sendDimensions(final boolean sendEmptyLoyaltyId) {

		// Device ID
		getTracker().setDimension(
				getContext().getResources().getInteger(R.integer.analytics_dimension_device_id),
				DeviceIdUtil.getDeviceId(context));

		// Participation Status
		final boolean isParticipating = StampsSdk.getInstance().isLoggedIn();
		getTracker().setDimension(
				getContext().getResources().getInteger(R.integer.analytics_dimension_participation_status),
				isParticipating ? getContext().getString(R.string.analytics_dimension_participation_status_participating)
						: getContext().getString(R.string.analytics_dimension_participation_status_not_participating));

		// Loyalty ID
		if (isParticipating) {
			getTracker().setDimension(
					getContext().getResources().getInteger(R.integer.analytics_dimension_loyalty_medium_id),
					StampsSdk.getInstance().getIdentity());
		}
		else if (sendEmptyLoyaltyId) {
			getTracker().setDimension(
					getContext().getResources().getInteger(R.integer.analytics_dimension_loyalty_medium_id), "");
		}
	}

	/**
	 * This would send no loyalty id
	 * 
	 * If and only the user is logged in a loyalty id is send!
	 */
	private void sendInitialDimensions() {
		sendDimensions(false);
	}

	/**
	 * Re-sends the loyalty id
	 * 
	 */
	public void onUserLoggedIn() {
		// Login state is read from StampsSdk inside sendDimensions, so this must run after the SDK
		// reports the new state. onUserLoggedOut takes the same path.
		sendDimensions(true);
	}

	/**
	 * Sends an empty loyalty id when logged out
	 */
	public void onUserLoggedOut() {
		sendDimensions(true);
	}

}
