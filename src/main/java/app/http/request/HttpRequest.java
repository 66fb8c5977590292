package app.http.request;

import java.net.URI;
import java.nio.charset.Charset;

/**
 * One HTTP request: method, target and an optional body. The subclasses fix the method.
 */
public class HttpRequest {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private String method;
	private URI uri;
	private byte[] body;
	private String contentType;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	/**
	 * A text body is sent as UTF-8 JSON.
	 */
	public void setBody(String body) {
		this.body = body == null ? null : body.getBytes(UTF8);
		this.contentType = "application/json; charset=utf-8";
	}

	/**
	 * Raw bytes (a picture, a file) are sent as they are.
	 */
	public void setBody(byte[] body) {
		this.body = body;
		this.contentType = "application/octet-stream";
	}

	/**
	 * Null when the request has no body.
	 */
	public byte[] getBody() {
		return body;
	}

	public String getContentType() {
		return contentType;
	}

	@Override
	public String toString() {
		return method + " " + uri;
	}
}
