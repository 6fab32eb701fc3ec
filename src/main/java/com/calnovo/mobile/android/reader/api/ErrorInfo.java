/*
 * Read-only view of an error: a code, message and details.
 */
package com.calnovo.mobile.android.reader.api;

/**
 * Error information.
 */
public interface ErrorInfo
{
	public int getCode();
	public String getMessage();
	public String getDetails();
}
