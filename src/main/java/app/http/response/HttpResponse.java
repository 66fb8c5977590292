/*
 * Holds a received HTTP status code, a header map and a body buffer, all filled through setters
 * and read back through getters.
 */
package app.http.response;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class HttpResponse {

	private ByteBuffer data;
	private Map<String, String> headers;
	private int code;

	public HttpResponse() {
		headers = new HashMap<String, String>();
	}

	public ByteBuffer getData() {
		return data;
	}

	public void setData(ByteBuffer data) {
		this.data = data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The same status as getCode, under the name the result packets use.
	 */
	public int getStatusCode() {
		return code;
	}

	public boolean isSuccess() {
		// Only 200 and 201 count as success, so 204 or any 3xx code returns false.
		return code == 200 || code == 201;
	}

	public boolean hasData() {
		// False for a null buffer and for one whose position has reached its limit, so a buffer
		// that was already read reports no data.
		return data != null && data.hasRemaining();
	}

	public String getHeader(String key) {
		return headers.get(key);
	}

	/**
	 * Returns the value the key held before, or null; keys match exactly, case included.
	 */
	public String putHeader(String key, String value) {
		return headers.put(key, value);
	}

	@Override
	public String toString() {
		return "HttpResponse [headers=" + headers + ", data=" + data
				+ ", code=" + code + "]";
	}

}
