/*
 * Declares no members of its own beyond those of ModuleProcessor.
 */
package com.calnovo.mobile.android.reader.modules.bitmaploader;

import com.calnovo.mobile.android.reader.module.ModuleProcessor;

public interface BitmapLoaderModule extends ModuleProcessor { }
