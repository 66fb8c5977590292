package app.http;

/**
 * Callback types of code that starts a request through UrlBuilder and reads the raw response.
 * Both are UrlBuilder.Callbacks.
 */
public interface HttpRequest {

	interface Callback extends UrlBuilder.Callback {
	}

	interface ResponseCallback extends UrlBuilder.Callback {
	}
}
