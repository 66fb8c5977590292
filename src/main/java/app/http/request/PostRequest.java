/*
 * Builds an HttpRequest preset to the POST method for an endpoint.
 */
package app.http.request;

import java.net.URI;

public class PostRequest extends HttpRequest {

	public PostRequest(URI endPoint) {
		setMethod("POST");
		setUri(endPoint);
	}
}
