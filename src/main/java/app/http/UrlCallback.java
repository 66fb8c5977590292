package app.http;

import app.http.response.HttpResponse;

/**
 * A request callback that gets every outcome as one Packet: the response, or a failed connection
 * as a Packet that carries the exception.
 */
public abstract class UrlCallback implements UrlBuilder.Callback {

	public abstract void onAccept(Packet packet);

	@Override
	public void onDone(HttpResponse response) {
		onAccept(new Packet(response));
	}

	@Override
	public void onException(Exception e) {
		onAccept(new Packet(e));
	}
}
