/*
 * Stand-in for the Facebook SDK 3.x FacebookRequestError: the error carried by a Response. The
 * stand-in Graph API has no server, so the only failure is a request made without an open session.
 */
package com.facebook;

public final class FacebookRequestError {

	private final int requestStatusCode;
	private final int errorCode;
	private final String errorType;
	private final String errorMessage;

	public FacebookRequestError(int requestStatusCode, int errorCode, String errorType, String errorMessage) {
		this.requestStatusCode = requestStatusCode;
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
	}

	public int getRequestStatusCode() {
		return requestStatusCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "{HttpStatus: " + requestStatusCode + ", errorCode: " + errorCode + ", errorType: " + errorType
				+ ", errorMessage: " + errorMessage + "}";
	}
}
