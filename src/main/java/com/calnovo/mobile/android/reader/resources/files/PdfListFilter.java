/*
 * Accepts names ending in lowercase ".pdf"; ResourcePaths.countPages counts these matches as pages
 * before trying JPEGs.
 */
package com.calnovo.mobile.android.reader.resources.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class PdfListFilter implements FilenameFilter {
    
    private final Pattern pattern = Pattern.compile(".*\\.pdf$");
    
    @Override
    public final boolean accept(File dir, String filename) {
        // Match file name
        return pattern.matcher(filename).find();          
    }    
}
