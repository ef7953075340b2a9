package com.eldevex.brightstamps.modules.util;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.data.model.domain.TransactionType;

/**
 * This utility class provides a util method to find the correct label for a
 * given transaction.
 */
public class TransactionLabels {

    /**
     * Returns the correct transaction label to a transaction type and amount
     * to be displayed at the dashboard on the last transaction
     * 
     * @param type transaction type
     * @param amount amount of transaction (or gift)
     * @return the correct label
     */
    public static int getLastTransactionLabel(TransactionType type, int amount) {
        // Returns a plurals resource id. The caller picks the quantity form from the amount.
        int result;
        // set the correct label for the last transaction
        if (TransactionType.COLLECT.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_collect;
        }
        else if (TransactionType.REDEEM.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_redeem;
        }
        else if (TransactionType.ADD.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_add;
        }
        else if (TransactionType.DEDUCT.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_deduct;
        }
        else if (TransactionType.CONVERT.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_convert;
        }
        else if (TransactionType.TRANSFER.equals(type) && amount < 0) {
            result = R.plurals.stamps_label_lastTransaction_transfer;
        }
        else if (TransactionType.TRANSFER.equals(type)
                || TransactionType.PARTICIPATION_BONUS.equals(type)) {
                result = R.plurals.stamps_label_lastTransaction_received;
        }
        else if (TransactionType.CANCEL_REDEEM.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_cancel_redeem;
        }
        else if (TransactionType.GIFT_CREATED.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_giftCreated;
        }
        else if (TransactionType.GIFT_REDEEMED.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_giftRedeemed;
        }
        else if (TransactionType.GIFT_CANCELLED.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_giftCancelled;
        }
        else if (TransactionType.GIFT_EXPIRED.equals(type)) {
            result = R.plurals.stamps_label_lastTransaction_giftExpired;
        }
        else {
            // Any type not listed above, including null, gets the unknown label, because equals
            // with null is false.
            result = R.plurals.stamps_label_lastTransaction_unknown;
        }
        return result;
    }

}
