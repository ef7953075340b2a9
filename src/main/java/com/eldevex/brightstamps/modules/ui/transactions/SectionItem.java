/*
 * Day heading row of the transaction history. The adapter passes a key of year times 1000 plus day
 * of year, and the formatted date label.
 */
package com.eldevex.brightstamps.modules.ui.transactions;

public class SectionItem implements ListItem {
    private int monthKey;
    private String label;

    public SectionItem(int monthKey, String label) {
        this.monthKey = monthKey;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public ItemType getType() {
        return ItemType.SECTION;
    }
}
