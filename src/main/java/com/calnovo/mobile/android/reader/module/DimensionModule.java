package com.calnovo.mobile.android.reader.module;

/**
 * Module that has the concept of dimension.
 *
 */
public interface DimensionModule extends Module
{
	/**
	 * Get the width.
	 *
	 * @return The width.
	 */
	public int getWidth();


	/**
	 * Get the height.
	 *
	 * @return The height.
	 */
	public int getHeight();
}
