/*
 * Unchecked IllegalStateException that can be built with or without a detail message.
 */
package com.obvirio.common.net.exception;

public class OtherApiException extends IllegalStateException {

	public OtherApiException() {
		super();
	}

	public OtherApiException(String detailMessage) {
		super(detailMessage);
	}

}
