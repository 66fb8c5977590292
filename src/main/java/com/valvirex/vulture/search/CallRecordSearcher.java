/*
 * Filters a list of call-record search items against typed text and records on each matching item
 * how and where it matched. Every item's previous search type and match text are reset first. With
 * no filter text, all items are returned in their given order. Otherwise, items matching by dial
 * number or by contact name are collected and sorted by match index. Items are changed in place,
 * and the returned list holds the same objects.
 */
package com.valvirex.vulture.search;

import com.valvirex.android.search.model.SearchContact;
import com.valvirex.android.search.util.ContactMatcher;

import java.util.ArrayList;
import java.util.Collections;

public class CallRecordSearcher {

	/**
	 * A new list is returned on each call and the input list keeps its order; listCallRecords must
	 * not be null, since both branches below use it.
	 */
	public static ArrayList<CallRecordSearchItem> filterCallRecords(
			ArrayList<CallRecordSearchItem> listCallRecords, String filterText) {

		ArrayList<CallRecordSearchItem> callRecords = new ArrayList<CallRecordSearchItem>();
		
		// clear the old search status
        if (listCallRecords != null) {
        	
            for (CallRecordSearchItem callRecord : listCallRecords) {

            	callRecord.setSearchType(CallRecordSearchItem.SearchType.SearchByNull);
            	callRecord.clearMatchText();    

            }
        }
        
        if (filterText == null) {
        	
            if (callRecords != null) {
            	callRecords.clear();
            } else {
            	// should never enter here.
            	callRecords = new ArrayList<CallRecordSearchItem>();
            }
            
            callRecords.addAll(listCallRecords);

        } else {
            /**
             * once need filter
             */
            // clear the old list.
            if (callRecords != null) {
            	callRecords.clear();
            } else {
            	callRecords = new ArrayList<CallRecordSearchItem>();
            }
            
            int peerCount = listCallRecords.size();
            for (int i = 0; i < peerCount; i++) {
            	
            	SearchContact contact = 
            			listCallRecords.get(i).getContact();
            	
            	/**
            	 * just add to the list
            	 */
            	if (listCallRecords.get(i).getDialNumber().contains(filterText)) {

            		listCallRecords.get(i).setSearchType(CallRecordSearchItem.SearchType.SearchByPhoneNumber);
            		listCallRecords.get(i).setMatchText(filterText);
            		listCallRecords.get(i).setMatchIndex(listCallRecords.get(i).getDialNumber().indexOf(filterText));
            		listCallRecords.get(i).setMatchLength(filterText.length());
            		
                    callRecords.add(listCallRecords.get(i));
                    
            	} else if ( true == ContactMatcher.matches(contact, filterText) ) {
            		
            		// ContactMatcher leaves the matched part of the name in the contact. The index
            		// is where that text appears in the display name, and the length is that
            		// text's length, not the filter's; indexOf gives -1 if the text does not occur
            		// literally, which sorts the item first.
            		listCallRecords.get(i).setSearchType(CallRecordSearchItem.SearchType.SearchByName);
            		listCallRecords.get(i).setMatchText(contact.getMatchedName().toString());
            		listCallRecords.get(i).setMatchIndex(listCallRecords.get(i).getDisplayName().indexOf(contact.getMatchedName().toString()));
            		listCallRecords.get(i).setMatchLength(listCallRecords.get(i).getMatchText().length());
            		
            		callRecords.add(listCallRecords.get(i));
            	} 
            	
            } 
            
            // order the list by matched index
            if (callRecords.size() > 0) {
            	// Collections.sort is stable, so items with equal match index keep their list
            	// order.
            	Collections.sort(callRecords, CallRecordSearchItem.matchIndexOrder);
            }
            
        } 
        
        return callRecords;
	}
}
