/*
 * Search-result wrapper around one call record. The constructor copies the record's display and
 * call fields, and a second set of mutable fields holds the outcome of the latest search.
 * CallRecordSearcher resets those fields and fills in the search type, matched text, match index
 * and length, and the static comparator orders items by match index. The match text lives in a
 * single StringBuffer that is reused across searches rather than replaced.
 */
package com.valvirex.vulture.search;

import android.utils.NullSafeStrings;

import com.valvirex.android.search.model.SearchContact;
import com.valvirex.vulture.api.business.CallRecord;

import java.util.Comparator;

public class CallRecordSearchItem {
	private int hasRead = 0;

	/**
	 * Shared instance that CallRecordSearcher uses to sort results so that earlier matches come
	 * first.
	 */
	public static Comparator<CallRecordSearchItem> matchIndexOrder = new MatchIndexComparator();

	private SearchContact contact;

	private SearchType searchType;

	private StringBuffer matchText;

	/**
	 * Package-private so MatchIndexComparator can read it directly; -1 marks an item with no match
	 * yet.
	 */
	int matchIndex;

	private int matchLength;

	private String remoteUrl;
	private String dialNumber;
	private String displayName;

	private int callStatus;
	private long startTime;
	private long endTime;
	private int callType;
	private String userPictureUrl;
	private String roomPassword;
	private long deviceId;

	public enum SearchType {
		SearchByNull, SearchByName, SearchByPhoneNumber
	}

	public CallRecordSearchItem(CallRecord callRecord) {
		// The contact built from the display name is what ContactMatcher tests for name matches.
		setContact(new SearchContact(callRecord.getDisplayName()));

		setSearchType(CallRecordSearchItem.SearchType.SearchByNull);

		matchText = new StringBuffer();
		matchText.delete(0, matchText.length());

		// Starts unmatched: index -1, length 0 and type SearchByNull until a search sets them.
		setMatchIndex(-1);

		setMatchLength(0);
		
		this.remoteUrl = callRecord.getRemoteUrl();
		this.dialNumber = callRecord.getDailNumber();
		this.displayName = callRecord.getDisplayName();
		this.callStatus = callRecord.getCallStatus();
		this.startTime = callRecord.getStartTime();
		this.endTime = callRecord.getEndTime();
		this.callType = callRecord.getCallType();
		this.userPictureUrl = callRecord.getUserPictureUrl();
		this.roomPassword = callRecord.getRoompwd();
		this.deviceId = callRecord.getDeviceId();
		this.hasRead = callRecord.getHasRead();
	}

	public SearchContact getContact() {
		return contact;
	}

	public void setContact(SearchContact contact) {
		this.contact = contact;
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	/**
	 * Returns the live buffer, so a caller's changes show up in this item and later setMatchText
	 * calls show up for the caller.
	 */
	public StringBuffer getMatchText() {
		return matchText;
	}

	/**
	 * The buffer is replaced in place, so references obtained from getMatchText keep seeing the
	 * current text.
	 */
	public void setMatchText(String matchText) {

		// clear old text
		this.matchText.delete(0, this.matchText.length());

		// replace with new text
		this.matchText.append(matchText);
	}

	public void clearMatchText() {
		this.matchText.delete(0, this.matchText.length());
	}
	
	public int getMatchIndex() {
		return matchIndex;
	}

	public void setMatchIndex(int matchIndex) {
		this.matchIndex = matchIndex;
	}

	public int getMatchLength() {
		return matchLength;
	}

	public void setMatchLength(int matchLength) {
		this.matchLength = matchLength;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getDialNumber() {
		// Goes through NullSafeStrings with an empty-string default, and CallRecordSearcher calls
		// contains and indexOf directly on the result.
		return NullSafeStrings.toStringOrDefault((Object) dialNumber, "");
	}

	/**
	 * The key the dial pad searches the record by: its dialed number.
	 */
	public String getSearchKey() {
		return getDialNumber();
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getCallStatus() {
		return callStatus;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getCallType() {
		return callType;
	}

	public String getUserPictureUrl() {
		return userPictureUrl;
	}

	public String getRoomPassword() {
		return roomPassword;
	}

	public long getDeviceId() {
		return deviceId;
	}
	
	public int getHasRead() {
		return hasRead;
	}
}
