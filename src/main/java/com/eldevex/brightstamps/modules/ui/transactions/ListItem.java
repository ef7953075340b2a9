/*
 * Common type of transaction history rows, each reporting its kind.
 */
package com.eldevex.brightstamps.modules.ui.transactions;

interface ListItem {

    ItemType getType();
}
