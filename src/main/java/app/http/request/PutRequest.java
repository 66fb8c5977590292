/*
 * Builds an HttpRequest preset to the PUT method for an endpoint.
 */
package app.http.request;

import java.net.URI;

public class PutRequest extends HttpRequest {
	
	public PutRequest(URI endPoint){
		setMethod("PUT");
		setUri(endPoint);
	}

}
