package app.http;

import android.os.Bundle;
import android.os.Message;

import app.http.response.HttpResponse;

import java.io.Serializable;

/**
 * The outcome of one request as the result handlers see it: the response (status and body), the
 * exception if the request never got an answer, and what the handler made of it (the message to
 * deliver and the parsed content).
 */
public class Packet {

	/**
	 * Status of a request that got no answer, as the result receivers know it.
	 */
	public static final int STATUS_NO_ANSWER = 500;

	private final HttpResponse responseInfo;
	private final Exception exception;
	private final Bundle extras = new Bundle();
	private Message message;
	private Object returnedContent;
	private Serializable tag;

	public Packet(HttpResponse response) {
		this.responseInfo = response;
		this.exception = null;
	}

	/**
	 * A request that failed without an answer: the status reads STATUS_NO_ANSWER.
	 */
	public Packet(Exception exception) {
		this.responseInfo = new HttpResponse();
		this.responseInfo.setCode(STATUS_NO_ANSWER);
		this.exception = exception;
	}

	public HttpResponse getResponseInfo() {
		return responseInfo;
	}

	/**
	 * Null when the server answered.
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * Values to hand on with the result; never null.
	 */
	public Bundle getExtras() {
		return extras;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public Object getReturnedContent() {
		return returnedContent;
	}

	public void setReturnedContent(Object returnedContent) {
		this.returnedContent = returnedContent;
	}

	public Serializable getTag() {
		return tag;
	}

	public void setTag(Serializable tag) {
		this.tag = tag;
	}
}
