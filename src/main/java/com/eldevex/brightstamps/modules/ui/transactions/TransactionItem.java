/*
 * Wraps one Transaction as a history row of type TRANSACTION. The adapter creates one for each
 * transaction and puts it right after a new section row when the day changes.
 */
package com.eldevex.brightstamps.modules.ui.transactions;

import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;

public class TransactionItem implements ListItem {
    private Transaction transaction;

    public TransactionItem(Transaction transaction) {
        this.transaction = transaction;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    @Override
    public ItemType getType() {
        return ItemType.TRANSACTION;
    }
}
