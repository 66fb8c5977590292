/*
 * Builds an HttpRequest preset to the GET method for an endpoint.
 */
package app.http.request;

import java.net.URI;

public class GetRequest extends HttpRequest {
	public GetRequest(URI endpoint){
		setMethod("GET");
		setUri(endpoint);
	}
}
