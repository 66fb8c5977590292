/*
 * Gives a request body as a ByteBuffer and whether it's complete.
 */
package app.http.request;

import java.nio.ByteBuffer;

public interface HttpBody {

	public ByteBuffer getBody();

	public boolean isComplete();
}
