package com.calnovo.mobile.android.reader.module;

/**
 * A type of module that process objects.
 *
 */
public interface ModuleProcessor extends Module
{
	/**
	 * Takes an object and returns the processed result.
	 */
	public Object process(Object object);
}
