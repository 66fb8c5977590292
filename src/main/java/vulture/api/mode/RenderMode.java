package vulture.api.mode;

/**
 * Render mode returned by ClientConfig.getRenderMode, and the kind of a call's remote address: a
 * person (SOFT), a device (HARD), or a number dialed on the dial pad (a device's number NEMONO, a
 * conference CONFNO, an H.323 line).
 */
public enum RenderMode {
	SOFT,
	HARD,
	BROWSER,
	NEMONO,
	CONFNO,
	H323
}
