/*
 * Accepts names ending in lowercase ".jpg" or ".jpeg"; ResourcePaths.countPages counts these when
 * no PDF pages exist.
 */
package com.calnovo.mobile.android.reader.resources.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class JpegFileFilter implements FilenameFilter {
    
    private final Pattern pattern = Pattern.compile(".*\\.jpe?g$");
    
    @Override
    public final boolean accept(File dir, String filename) {
        // Match file name
        return pattern.matcher(filename).find();          
    }    
}
