/*
 * Computes a signature over a request string, encoded as UTF-8, together with at most the first
 * 100 bytes of an optional body.
 */
package app.http.signing;

import android.utils.Signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class RequestSigner {
	public static Charset UTF8_CHARSET = Charset.forName("UTF-8");
	
	public static byte[] sign(String request, byte[] body) {
		byte[] requestBytes = request.getBytes(UTF8_CHARSET);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A null body leaves the stream empty, so an empty array is passed as the body part.
		if (body != null) {
			try {
				// only the first 100 bytes of the body take part in the signature
				if (body.length >= 100) {
					baos.write(body, 0, 100);
				}
				else {
					baos.write(body);
				}
			}
			catch (IOException e) {

			}
		}
		byte[] signature = Signature.sign(requestBytes, baos.toByteArray());
		return signature;
	}
}
