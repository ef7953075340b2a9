/*
 * Declares access to primary and secondary fragment provider lists and a way to add a provider.
 */
package com.eldevex.brightstamps.application.section.list;

import com.eldevex.brightstamps.application.section.provider.FragmentProvider;

import java.util.List;

public interface FragmentItemList {

   List<FragmentProvider> getItems();

   List<FragmentProvider> getSecondaryItems();

   void addItem(FragmentProvider provider);
}
