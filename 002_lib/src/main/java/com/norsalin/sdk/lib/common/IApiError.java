package com.norsalin.sdk.lib.common;

/**
 * ApiError interface.
 *
 */
public interface IApiError {

	/**
	 * @return Error code
	 */
	int getErrorCode();

	/**
	 * @return Error message
	 */
	String getErrorMessage();

}
