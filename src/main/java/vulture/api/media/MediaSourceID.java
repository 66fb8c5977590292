/*
 * Holds reserved data source IDs; isEmpty treats null and the empty string alike as no source.
 */
package vulture.api.media;

/**
 * 特殊的dataSourceID，用于本地预览等
 * 
 */
public class MediaSourceID {
	public static final String EMPTY_SOURCE_ID = "";

	public static final String SOURCE_ID_LOCAL_PREVIEW = "LocalPreviewID";

	public static final boolean isEmpty(String dataSourceID) {
		return (dataSourceID == null || dataSourceID.equals(EMPTY_SOURCE_ID));
	}

}
