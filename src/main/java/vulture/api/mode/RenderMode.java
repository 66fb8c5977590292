package vulture.api.mode;

/**
 * Render mode returned by ClientConfig.getRenderMode.
 */
public enum RenderMode {
	SOFT,
	HARD,
	BROWSER
}
