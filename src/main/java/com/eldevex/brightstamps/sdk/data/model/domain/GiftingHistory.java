package com.eldevex.brightstamps.sdk.data.model.domain;

import java.util.List;

/**
 * The gift codes a member created
 */
public class GiftingHistory {
    private List<GiftingCode> history;

    public List<GiftingCode> getHistory() {
        return history;
    }
}
