/*
 * Contract that turns an image path into an Android Uri.
 */
package com.eldevex.brightstamps.sdk.data.service;

import android.net.Uri;

public interface UriSource {

    Uri buildUri(String imagePath);
}
