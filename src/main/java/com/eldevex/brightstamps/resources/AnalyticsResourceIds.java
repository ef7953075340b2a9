/*
 * Holds integer resource ids for analytics in two nested groups: three ids in TrackingIds and one
 * in AnalyticsIds.
 */
package com.eldevex.brightstamps.resources;

public final class AnalyticsResourceIds {

	/**
	 * The Class AnalyticsResourceIds stores resource ids in the subclasses TrackingIds,
	 * AnalyticsIds.
	 */
	public static final class TrackingIds {
		public static final int analytics_tracking_talking_ads_id;
		public static final int analytics_tracking_talking_channel_id;
		public static final int analytics_tracking_talking_data_app_id;

		static {
			analytics_tracking_talking_ads_id = 2131230924;
			analytics_tracking_talking_channel_id = 2131230925;
			analytics_tracking_talking_data_app_id = 2131230926;
		}
	}

	public static final class AnalyticsIds {
		public static final int analytics_track_uncaught_exceptions;

		static {
			analytics_track_uncaught_exceptions = 2131427333;
		}
	}
}
