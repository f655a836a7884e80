/*
 * Abstract base for HTTP API results, holding a success flag, a message and the raw response text.
 */
package net.alvinex.sdk.http;

public abstract class ApiResponse {

	/**
	 * Stays false until setSuccess is called.
	 */
	private boolean success;
	private String message;
	private String rawResponse;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRawResponse(String rawResponse) {
		this.rawResponse = rawResponse;
	}
	
	
}
