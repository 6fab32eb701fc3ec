package com.calnovo.mobile.android.reader.module;

/**
 * A type of module.
 *
 */
public interface Module
{
	/**
	 * Key under which ModuleRegistry groups this module.
	 */
	public Class getModuleType();
}
