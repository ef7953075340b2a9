/*
 * Row kinds that the transaction history adapter maps to view types.
 */
package com.eldevex.brightstamps.modules.ui.transactions;

public enum ItemType {TRANSACTION, SECTION, ERROR, PROGRESS}
