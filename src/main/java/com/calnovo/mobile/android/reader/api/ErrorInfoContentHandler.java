package com.calnovo.mobile.android.reader.api;

import org.xml.sax.ContentHandler;

/**
 * Content handler that provides access to the ErrorInfo parsed object.
 */
public interface ErrorInfoContentHandler extends ContentHandler
{
	/**
	 * The ErrorInfo built while parsing; read it after parsing ends.
	 */
	public ErrorInfo getErrorInfo();
}
