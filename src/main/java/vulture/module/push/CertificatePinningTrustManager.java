/*
 * Accepts a TLS server only when the first certificate in its chain has exactly the same encoded
 * bytes as the websocket.cer resource stored beside this class. checkServerTrusted reloads that
 * resource on every handshake and throws CertificateException on a null or empty chain or on any
 * mismatch.
 */
package vulture.module.push;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

final class CertificatePinningTrustManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		boolean valid = false;
		if (chain != null && chain.length > 0) {
			byte[] cert = chain[0].getEncoded();
			byte[] cached = loadCertificate();
			// If reading the resource hits an IOException, cached may be null, and Arrays.equals
			// then returns false, so the handshake is rejected.
			valid = Arrays.equals(cached, cert);
		}

		if (!valid) {
			throw new CertificateException("verify server certificate failed.");
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	protected byte[] loadCertificate() {
		InputStream in = getClass().getResourceAsStream("websocket.cer");
		byte[] cert = null;
		try {
			cert = new byte[in.available()];
			in.read(cert);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cert;
	}
}
