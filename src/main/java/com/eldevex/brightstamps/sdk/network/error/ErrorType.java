/*
 * Three error categories, each read and written by Gson under its error_type_ name, so the JSON
 * value differs from the constant name.
 */
package com.eldevex.brightstamps.sdk.network.error;

import com.google.gson.annotations.SerializedName;

public enum ErrorType {
    @SerializedName(value = "error_type_generic") GENERIC,
    @SerializedName(value = "error_type_server") SERVER,
    @SerializedName(value = "error_type_connection") CONNECTION
}
