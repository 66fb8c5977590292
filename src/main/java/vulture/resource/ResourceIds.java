package vulture.resource;

/**
 * Resource ids.
 */
public final class ResourceIds 
{
	/**
	 * String resources
	 */
	public static final class Strings
	{
		/**
		 * Hard-coded resource id. It has to stay equal to the generated id of this string.
		 */
		public static final int logging = 2131034114;
	}
}
