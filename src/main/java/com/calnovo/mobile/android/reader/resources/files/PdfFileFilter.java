/*
 * Accepts names ending in lowercase ".pdf"; ResourcePaths.computeDirSize derives from these
 * matches the PNG names it skips.
 */
package com.calnovo.mobile.android.reader.resources.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class PdfFileFilter implements FilenameFilter {
    
    private final Pattern pattern = Pattern.compile(".*\\.pdf$");
    
    @Override
    public final boolean accept(File dir, String filename) {
        // Match file name
        return pattern.matcher(filename).find();          
    }    
}
