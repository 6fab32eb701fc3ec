/*
 * Exception that hands back an ErrorInfo through getError.
 */
package com.calnovo.mobile.android.reader.api;

public final class ErrorInfoException extends Exception
{
	private ErrorInfo error = null;

	public final ErrorInfo getError()
	{
		return this.error;
	}
}
