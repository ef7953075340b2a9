package com.eldevex.brightstamps.modules.domain.phonelookup;

import com.eldevex.brightstamps.modules.domain.data.phonelookup.PhoneNumberLookup;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.core.callback.TaskCallback;

public interface PhoneNumberLookupRepository {

    public void lookupPhoneNumber(String phoneNumber, TaskCallback<PhoneNumberLookup, StampsNetworkException> callback);
}
