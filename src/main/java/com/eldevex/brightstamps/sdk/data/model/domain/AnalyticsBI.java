/*
 * Holds one analytics event record (device id, platform, locale, OS version, app version, loyalty
 * id and event type) and carries it between Android components as a Parcelable. The public
 * constructor fills every field except the loyalty id, which is attached afterwards through
 * setLoyaltyId. The event type enum is stored as its display string. writeToParcel and the Parcel
 * constructor handle the same seven strings in the same order, and CREATOR connects them. Equality
 * and hashing look only at the event type string.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticsBI implements Parcelable {

    private String loyaltyId;
    private String deviceId;
    /**
     * Objects built by the public constructor keep "Android" here. The Parcel constructor
     * overwrites it with whatever value was written, including null.
     */
    private String devicePlatform = "Android";
    private String appLocale;
    private String deviceOsVersion;
    private String appVersion;
    private String analyticType;



    /**
     * Event kinds. Each constant carries the string that is stored as the analytic type.
     */
    public enum AnalyticType {

        DEVICE_REGISTRATION ("DeviceRegistration"), LOGIN  ("Login");

        private String type;

        AnalyticType(String type){
            this.type = type;
        }

        /**
         * Returns the carried string rather than the constant name, e.g. LOGIN yields "Login", and
         * the outer class stores exactly this value.
         */
        @Override
        public String toString() {
            return this.type;
        }
    }

    public AnalyticsBI(String deviceId, String appLocale, String deviceOsVersion, String appVersion, AnalyticType analyticType) {
        this.deviceId = deviceId;
        this.appLocale = appLocale;
        this.deviceOsVersion = deviceOsVersion;
        this.appVersion = appVersion;
        // analyticType must not be null here, since toString() is called on it.
        this.analyticType = analyticType.toString();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value into the wrong field.
     */
    protected AnalyticsBI(Parcel in) {
        this.loyaltyId = in.readString();
        this.deviceId = in.readString();
        this.devicePlatform = in.readString();
        this.appLocale = in.readString();
        this.deviceOsVersion = in.readString();
        this.appVersion = in.readString();
        this.analyticType = in.readString();
    }

    public void setLoyaltyId(String loyaltyId) {
        this.loyaltyId = loyaltyId;
    }

    public String getLoyaltyId() {
        return loyaltyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getAppLocale() {
        return appLocale;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAnalyticType() {
        return analyticType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loyaltyId);
        dest.writeString(this.deviceId);
        dest.writeString(this.devicePlatform);
        dest.writeString(this.appLocale);
        dest.writeString(this.deviceOsVersion);
        dest.writeString(this.appVersion);
        dest.writeString(this.analyticType);
    }

    public static final Creator<AnalyticsBI> CREATOR = new Creator<AnalyticsBI>() {
        @Override
        public AnalyticsBI createFromParcel(Parcel in) {
            return new AnalyticsBI(in);
        }

        @Override
        public AnalyticsBI[] newArray(int size) {
            return new AnalyticsBI[size];
        }
    };

    /**
     * Two records are equal when their analyticType strings match, both null included, whatever
     * their other fields hold. For example, two LOGIN events from different devices compare equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AnalyticsBI that = (AnalyticsBI) o;

        if (analyticType != null ? !analyticType.equals(that.analyticType) : that.analyticType != null) {
            return false;
        }

        return true;
    }

    /**
     * Consistent with equals: hashes only analyticType and gives 0 when it is null.
     */
    @Override
    public int hashCode() {
        return analyticType != null ? analyticType.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AnalyticsBI{" +
                "loyaltyId='" + loyaltyId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", devicePlatform='" + devicePlatform + '\'' +
                ", appLocale='" + appLocale + '\'' +
                ", deviceOsVersion='" + deviceOsVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", analyticType='" + analyticType + '\'' +
                '}';
    }
}
