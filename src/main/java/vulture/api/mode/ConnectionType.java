/*
 * Lists the two connection types a ClientConfig can report.
 */
package vulture.api.mode;

public enum ConnectionType {
	SVC,
	OMAP
}
