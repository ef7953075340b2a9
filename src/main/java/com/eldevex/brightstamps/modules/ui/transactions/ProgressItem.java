/*
 * Stateless transaction history row that stands for a loading indicator.
 */
package com.eldevex.brightstamps.modules.ui.transactions;

public class ProgressItem implements ListItem {
    @Override
    public ItemType getType() {
        return ItemType.PROGRESS;
    }
}
