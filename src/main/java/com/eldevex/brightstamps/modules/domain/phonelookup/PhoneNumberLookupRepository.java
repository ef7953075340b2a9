/*
 * Contract for resolving a phone number to a PhoneNumberLookup asynchronously, reporting either
 * the result or a StampsNetworkException through a ResultListener.
 */
package com.eldevex.brightstamps.modules.domain.phonelookup;

import com.eldevex.brightstamps.modules.domain.data.phonelookup.PhoneNumberLookup;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface PhoneNumberLookupRepository {

    public void lookupPhoneNumber(String phoneNumber, ResultListener<PhoneNumberLookup, StampsNetworkException> callback);
}
