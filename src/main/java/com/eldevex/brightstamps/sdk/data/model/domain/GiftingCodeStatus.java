/*
 * Life-cycle states of a gift code, taken from lowercase JSON strings; "redeemed", for example,
 * becomes REDEEMED.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Life cycle of a gift code
 */
public enum GiftingCodeStatus {
    @SerializedName("created") CREATED,
    @SerializedName("redeemed") REDEEMED,
    @SerializedName("cancelled") CANCELLED,
    @SerializedName("expired") EXPIRED
}
