/*
 * Names the local preview source ID and treats null or empty strings as no source.
 */
package com.valvirex.shared;

public class MediaSourceID
{
	public static final String SOURCE_ID_LOCAL_PREVIEW = "LocalPreviewID";
	public static final String EMPTY_SOURCE_ID = "";
	
	public static final boolean isEmpty(String id)
	{
		if(id == null || id.equals(EMPTY_SOURCE_ID))
			return true;
		else
			return false;
			
	}
}
