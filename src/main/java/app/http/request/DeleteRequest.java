/*
 * Builds an HttpRequest preset to the DELETE method for a URI.
 */
package app.http.request;

import java.net.URI;

public class DeleteRequest extends HttpRequest {
	public DeleteRequest(URI uri) {
		setMethod("DELETE");
		setUri(uri);
	}
}
