/*
 * Holds the texts of the program's content pages (contact, end of campaign, FAQ, privacy policy,
 * program info and terms), as parsed by Gson and cached, with setters to replace any of them. Four
 * fields read their JSON from keys with the suffix "_android", while contact and programInfo use
 * their own names as keys. The object also moves as a Parcelable, as six strings in a fixed order.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.eldevex.brightstamps.sdk.data.cache.CacheableData;

/**
 * Current program Contents page
 */
public class Contents implements Parcelable, CacheableData {

    private String contact;
    /**
     * Filled from the "endOfCampaign_android" key, so Gson ignores a plain "endOfCampaign" key in
     * the JSON.
     */
    @SerializedName("endOfCampaign_android")
    private String endOfCampaign;
    @SerializedName("faq_android")
    private String faq;
    @SerializedName("privacyPolicy_android")
    private String privacyPolicy;
    /**
     * Has no SerializedName, so Gson reads it from the key "programInfo".
     */
    private String programInfo;
    @SerializedName("termsAndConditions_android")
    private String termsAndConditions;

    public Contents() {
    }

    /**
     * Reads the six strings in declaration order, matching writeToParcel. A null string comes back
     * as null.
     */
    protected Contents(Parcel in) {
        contact = in.readString();
        endOfCampaign = in.readString();
        faq = in.readString();
        privacyPolicy = in.readString();
        programInfo = in.readString();
        termsAndConditions = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contact);
        dest.writeString(endOfCampaign);
        dest.writeString(faq);
        dest.writeString(privacyPolicy);
        dest.writeString(programInfo);
        dest.writeString(termsAndConditions);
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEndOfCampaign() {
        return endOfCampaign;
    }

    public void setEndOfCampaign(String endOfCampaign) {
        this.endOfCampaign = endOfCampaign;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(String programInfo) {
        this.programInfo = programInfo;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public static final Creator<Contents> CREATOR = new Creator<Contents>() {
        @Override
        public Contents createFromParcel(Parcel in) {
            return new Contents(in);
        }

        @Override
        public Contents[] newArray(int size) {
            return new Contents[size];
        }
    };
}
