/*
 * Contract for gifting: fetching data and history, redeeming a code and creating one. Every method
 * here takes a SessionStore alongside its listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingData;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

import java.util.List;

public interface GiftingSource {

    void fetchGiftingData(SessionStore session, ResultListener<GiftingData, StampsNetworkException> listener);

    /**
     * History arrives as a list of GiftingCode rather than as its own type.
     */
    void fetchGiftingHistory(SessionStore session, ResultListener<List<GiftingCode>, StampsNetworkException> listener);

    void redeemGiftingCode(String code, SessionStore session,
                            ResultListener<GiftingCode, StampsNetworkException> listener);

    /**
     * Creation takes a quantity and reports back a single GiftingCode.
     */
    void createGiftingCode(int quantity, SessionStore session, ResultListener<GiftingCode, StampsNetworkException> listener);
}
