/*
 * Marks a ModuleProcessor as the image loader module without adding members.
 */
package com.calnovo.mobile.android.reader.modules.imageloader;

import com.calnovo.mobile.android.reader.module.ModuleProcessor;

public interface ImageLoaderModule extends ModuleProcessor {
}
