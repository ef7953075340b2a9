/*
 * Builds the body of a token request: a username and password for a password grant, or a refresh
 * token for refreshing. Callers construct it through Builder, whose grantType starts as
 * "password", and Gson maps the fields onto the request keys. It also travels as a Parcelable,
 * with the Parcel constructor and writeToParcel mirroring each other.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Bright Stamps account credentials,
 * userName + password or refreshToken.
 */
public class AuthenticationCredentials implements Parcelable {

    @SerializedName("username")
    private String userName;

    @SerializedName("password")
    private String password;

    @SerializedName("grant_type")
    private String grantType;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("refreshTokenId")
    private String refreshTokenId;

    /**
     * Leaves every field null. Instances that hold values come from Builder or from a Parcel.
     */
    public AuthenticationCredentials() {
    }

    /**
     * Reached through Builder.build(), which passes its current values unchanged.
     */
    private AuthenticationCredentials(final String grantType,
                                      final String userName,
                                      final String password,
                                      final String refreshToken,
                                      final String refreshTokenId) {

        this.grantType = grantType;
        this.userName = userName;
        this.password = password;
        this.refreshToken = refreshToken;
        this.refreshTokenId = refreshTokenId;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRefreshTokenId() {
        return refreshTokenId;
    }

    /**
     * Reads in writeToParcel's order, with grantType first, which differs from the field
     * declaration order. Both sides must change together.
     */
    protected AuthenticationCredentials(Parcel in) {
        grantType = in.readString();
        userName = in.readString();
        password = in.readString();
        refreshToken = in.readString();
        refreshTokenId = in.readString();
    }

    public static final Creator<AuthenticationCredentials> CREATOR = new Creator<AuthenticationCredentials>() {
        @Override
        public AuthenticationCredentials createFromParcel(Parcel in) {
            return new AuthenticationCredentials(in);
        }

        @Override
        public AuthenticationCredentials[] newArray(int size) {
            return new AuthenticationCredentials[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(grantType);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(refreshToken);
        dest.writeString(refreshTokenId);
    }

    /**
     * Collects values through chained setters and copies them into a new instance on build().
     * Calling build() again yields a separate object with the same values.
     */
    public static class Builder {

        /**
         * This default stays unless replaced. For example, new Builder().refreshToken(t).build()
         * still carries "password", so a refresh must set grantType explicitly.
         */
        private String grantType = "password";

        private String userName;
        private String password;

        private String refreshToken;
        private String refreshTokenId;

        public Builder userName(final String userName) {
            this.userName = userName;
            return this;
        }

        public Builder password(final String password) {
            this.password = password;
            return this;
        }

        public Builder grantType(final String grantType) {
            this.grantType = grantType;
            return this;
        }

        public Builder refreshToken(final String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder refreshTokenId(final String refreshTokenId) {
            this.refreshTokenId = refreshTokenId;
            return this;
        }

        /**
         * Performs no checking: unset fields stay null, so a password grant with no userName is
         * built as it is.
         */
        public AuthenticationCredentials build() {
            return new AuthenticationCredentials(grantType,
                    userName,
                    password,
                    refreshToken,
                    refreshTokenId);
        }
    }
}
