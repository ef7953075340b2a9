/*
 * A transaction history list entry that holds an error message and reports the ERROR type.
 */
package com.eldevex.brightstamps.modules.ui.transactions;

public class ErrorItem implements ListItem {
    private String message;

    public ErrorItem(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public ItemType getType() {
        return ItemType.ERROR;
    }
}
