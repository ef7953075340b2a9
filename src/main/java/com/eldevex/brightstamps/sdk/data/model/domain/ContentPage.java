/*
 * Names the content pages and maps each one to a key string read from the SDK's string resources
 * through a Context.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.content.Context;

import com.eldevex.brightstamps.sdk.SdkResourceIds;

public enum ContentPage {

    TERMS_AND_CONDITIONS,
    CONTACT,
    PROGRAM_INFO,
    END_OF_CAMPAIGN,
    COMING_SOON;

    /**
     * Looks up the string resource for this constant, so context must be non-null. The empty
     * initial result would be returned only for a constant without a case, and each of the five
     * constants has one.
     */
    public String getPage(Context context) {
        String result = "";
        switch (this) {
            case TERMS_AND_CONDITIONS:
                result = context.getString(SdkResourceIds.Strings.content_terms_and_conditions_key);
                break;
            case CONTACT:
                result = context.getString(SdkResourceIds.Strings.content_contact_key);
                break;
            case PROGRAM_INFO:
                result = context.getString(SdkResourceIds.Strings.content_program_info_key);
                break;
            case END_OF_CAMPAIGN:
                result = context.getString(SdkResourceIds.Strings.content_end_of_campaign_key);
                break;
            case COMING_SOON:
                result = context.getString(SdkResourceIds.Strings.content_coming_soon_key);
                break;
        }
        return result;
    }
}
