package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.content.IssuePackingListHandler;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;
import com.calnovo.mobile.android.reader.util.AppStorage;

import android.util.Log;

import java.io.File;

/**
 * Imports issues that were already downloaded in the legacy folder layout
 * into the library database.
 */
public final class LibraryImporter {

    /**
     * Imports issues from the legacy package organization. Fields that cannot
     * be read from the folders are stored with placeholder values.
     * 
     * @return false if the issues folder is missing or the import failed,
     *         true otherwise
     */
    public static boolean importIssues() {
        boolean success = true;

        final LibraryManager libraryManager = LibraryManager.getInstance();
        final LibraryDatabase libraryDatabase = LibraryDatabase.getInstance(App.getContext());
        UserCredentials currentUser = SessionManager.getInstance().getCurrentUser();
        // With no signed-in user nothing is cleared or scanned, and the method still returns true.
        if (currentUser != null) {
            // clear previously loaded issues
            libraryManager.clearLibrary();
            final String provider = currentUser.getProvider();
            // Expected layout is appDir/provider/pubId/issueId/issuePackingList.xml. The folder
            // names become the publication and issue ids, so renaming a folder changes the
            // imported id.
            final String issuesPath = AppStorage.joinPath(FileStorage.appDir, provider);
            File issuesLibDir = new File(issuesPath);
            // The library was already cleared above, so a missing provider folder leaves it empty
            // and returns false.
            if (!issuesLibDir.exists()) {
                // nothing to import
                success = false;
            } else {
                try {
                    // The database is opened once for the whole scan. The finally block closes it
                    // whether the loop ends normally or by an exception.
                    libraryDatabase.open();
                    // traverse all publication folders
                    for (File file : issuesLibDir.listFiles()) {
                        // (1) Must be a directory (containing issues for a
                        // single publication)
                        if (file.isDirectory()) {
                            String pubId = getFileName(file);
                            // scan for issue folders inside publication folder.
                            for (File issueFolder : file.listFiles()) {
                                // (2) Must be a directory (containing a single
                                // issue)
                                if (issueFolder.isDirectory()) {
                                    // (3) Must have a readable Issue Packing List
                                    IssuePackingListHandler handler = new IssuePackingListHandler();
                                    String packingListPath = AppStorage.joinPath(
                                            issueFolder.getAbsolutePath(), "issuePackingList.xml");
                                    // An issue whose packing list cannot be loaded is skipped
                                    // without any database row. This includes a missing file.
                                    if (readPackingList(packingListPath, handler)) {
                                        handler.getIssueData();
                                        String issueId = getFileName(issueFolder);
                                        // Add the publication to the database.
                                        long pubRowId = libraryDatabase.addPublication(pubId,
                                                pubId,
                                                "Magazine",
                                                provider);
                                        // A publication row is added for every readable issue, not
                                        // once per publication folder. Only row ids of 1 or more
                                        // lead to an issue insert.
                                        if (pubRowId >= 1) {
                                            // Date, thumbnail and entitlement values are
                                            // placeholders. For example, provider "p" and folder
                                            // "123" give the entitlement id "p.123".
                                            issueId = issueId + libraryDatabase.addIssue(issueId,
                                                    issueId,
                                                    "2011-01-01",
                                                    "",
                                                    provider + "." + issueId,
                                                    "2011-01-01",
                                                    0,
                                                    pubRowId,
                                                    0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception stops the rest of the scan. Rows inserted before it stay in
                    // the database.
                    success = false;
                } finally {
                    libraryDatabase.close();
                }
            }
        }

        return success;
    }

    /**
     * Reads the contents of the given Issue Packing List into the given
     * handler object.
     * 
     * @param packingListPath
     *            The file to read
     * @param handler
     *            A handler for the parser
     * @return true if the packing list was successfully read; otherwise, false
     */
    public static boolean readPackingList(final String packingListPath, final IssuePackingListHandler handler) {
        // Every exception from loading is caught, not only parse errors, and each one is reported
        // as false.
        try {
            LibraryManager.parseFile(handler, packingListPath, false);
            return true;
        } catch (Exception parserError) {
            String message = "Issue packing list appears encrypted: " + packingListPath;
            Log.w("LibraryImporter", message, parserError);
            return false;
        }
    }

    /**
     * Returns the text after the last separator. For example, "/data/p/1234" gives "1234".
     */
    private static String getFileName(final File file) {
        return file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(File.separator) + 1);
    }
}
