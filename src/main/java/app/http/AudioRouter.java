package app.http;

import app.http.request.GetRequest;
import app.http.response.HttpResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Downloads a file through the app's HTTP client.
 */
public class AudioRouter {

	private AudioRouter() {
	}

	/**
	 * Fetches url in the background and, when the answer is a success, writes its body to
	 * fileName before the callback's onDone gets the answer. A failed write reaches onException.
	 */
	public static void download(URL url, final String fileName, final UrlBuilder.Callback callback) {
		GetRequest request;
		try {
			request = new GetRequest(url.toURI());
		} catch (URISyntaxException e) {
			callback.onException(e);
			return;
		}
		UrlBuilder.send(request, new UrlBuilder.Callback() {
			@Override
			public void onDone(HttpResponse response) {
				if (response.isSuccess()) {
					try {
						FileOutputStream out = new FileOutputStream(fileName);
						try {
							ByteBuffer data = response.getData();
							out.write(data.array(), data.arrayOffset() + data.position(), data.remaining());
						} finally {
							out.close();
						}
					} catch (IOException e) {
						callback.onException(e);
						return;
					}
				}
				callback.onDone(response);
			}

			@Override
			public void onException(Exception e) {
				callback.onException(e);
			}
		});
	}
}
