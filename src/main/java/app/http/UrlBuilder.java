package app.http;

import android.log.LogWriter;

import app.http.request.HttpRequest;
import app.http.response.HttpResponse;
import app.http.signing.RequestSigner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's HTTP client. send and execute run a request on a background thread and hand the
 * answer (any status, with its body) to the callback on that thread, or the exception when no
 * answer came. Every request goes out signed: build appends the signature of the URI and the
 * start of the body as the query parameter "signature".
 */
public class UrlBuilder {

	/**
	 * Receives the outcome of one request, on the request's thread.
	 */
	public interface Callback {
		void onDone(HttpResponse response);

		void onException(Exception e);
	}

	private static final String SIGNATURE_PARAM = "signature";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "http-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private UrlBuilder() {
	}

	/**
	 * The signed form of uri for a request with this body (null for none).
	 */
	public static URI build(URI uri, byte[] body) {
		byte[] signature = RequestSigner.sign(uri.toString(), body);
		StringBuilder sb = new StringBuilder(uri.toString());
		sb.append(uri.getRawQuery() == null ? '?' : '&').append(SIGNATURE_PARAM).append('=');
		for (byte b : signature) {
			sb.append(String.format(Locale.US, "%02x", b & 0xff));
		}
		return URI.create(sb.toString());
	}

	public static URI build(String uri, byte[] body) {
		return build(URI.create(uri), body);
	}

	/**
	 * Runs the request in the background. A null callback sends it and ignores the outcome.
	 */
	public static void send(final HttpRequest request, final Callback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpResponse response;
				try {
					response = perform(request);
				} catch (Exception e) {
					LogWriter.info("UrlBuilder, " + request + " failed: " + e);
					if (callback != null) {
						callback.onException(e);
					}
					return;
				}
				if (callback != null) {
					callback.onDone(response);
				}
			}
		});
	}

	/**
	 * The same as send.
	 */
	public static void execute(HttpRequest request, Callback callback) {
		send(request, callback);
	}

	private static HttpResponse perform(HttpRequest request) throws IOException {
		byte[] body = request.getBody();
		URL url = new URL(build(request.getUri(), body).toASCIIString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// A redirect is an answer of its own for the result handlers.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod(request.getMethod());
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.getContentType());
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			HttpResponse response = new HttpResponse();
			response.setCode(code);
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					response.putHeader(header.getKey(), header.getValue().get(0));
				}
			}
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			response.setData(ByteBuffer.wrap(readAll(in)));
			return response;
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
