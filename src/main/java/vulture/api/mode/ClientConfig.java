/*
 * Exposes the client's render mode and connection type to callers.
 */
package vulture.api.mode;

public interface ClientConfig {

	public RenderMode getRenderMode();

	public ConnectionType getConnectionType();

}
