/*
 * Lists the kinds of transaction and maps a lowercase, hyphenated type string onto them. The match
 * is exact and case-sensitive, so "Collect", null or any unlisted string gives UNKNOWN.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

public enum TransactionType {
    COLLECT,
    REDEEM,
    ADD,
    DEDUCT,
    CONVERT,
    TRANSFER,
    PARTICIPATION_BONUS,
    CANCEL_REDEEM,
    GIFT_CREATED,
    GIFT_REDEEMED,
    GIFT_CANCELLED,
    GIFT_EXPIRED,
    UNKNOWN;

    public static TransactionType fromType(String type) {
        // Calling equals on the constant makes a null type fall through to UNKNOWN instead of
        // throwing; the string "counter-redeem" maps to CANCEL_REDEEM.
        return "collect".equals(type) ? COLLECT
                : "redeem".equals(type) ? REDEEM
                : "add".equals(type) ? ADD
                : "deduct".equals(type) ? DEDUCT
                : "convert".equals(type) ? CONVERT
                : "transfer".equals(type) ? TRANSFER
                : "participation-bonus".equals(type) ? PARTICIPATION_BONUS
                : "counter-redeem".equals(type) ? CANCEL_REDEEM
                : "gift-created".equals(type) ? GIFT_CREATED
                : "gift-redeemed".equals(type) ? GIFT_REDEEMED
                : "gift-cancelled".equals(type) ? GIFT_CANCELLED
                : "gift-expired".equals(type) ? GIFT_EXPIRED
                : UNKNOWN;
    }
}
