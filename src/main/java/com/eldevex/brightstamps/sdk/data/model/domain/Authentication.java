/*
 * Carries a token response (access token, token type, lifetime and refresh token), which Gson
 * parses from snake_case JSON keys and which is passed between components as a Parcelable. The
 * Parcel constructor and writeToParcel mirror each other field by field.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.eldevex.framework.model.Validate;

import java.math.BigInteger;

public class Authentication implements Parcelable {

    @Validate
    @SerializedName("access_token")
    private String accessToken;

    @Validate
    @SerializedName("token_type")
    private String tokenType;

    /**
     * Held as BigInteger, so the expires_in number is parsed without a fixed-width limit.
     */
    @Validate
    @SerializedName("expires_in")
    private BigInteger expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    public Authentication() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public BigInteger getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Reads in writeToParcel's order. expiresIn goes through readValue because Parcel has no
     * dedicated BigInteger method, so it is handled as a Serializable value, and a null also
     * survives the round trip.
     */
    protected Authentication(Parcel in) {
        accessToken = in.readString();
        tokenType = in.readString();
        expiresIn = (BigInteger) in.readValue(BigInteger.class.getClassLoader());
        refreshToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(tokenType);
        dest.writeValue(expiresIn);
        dest.writeString(refreshToken);
    }

    public static final Creator<Authentication> CREATOR = new Creator<Authentication>() {
        @Override
        public Authentication createFromParcel(Parcel in) {
            return new Authentication(in);
        }

        @Override
        public Authentication[] newArray(int size) {
            return new Authentication[size];
        }
    };
}
