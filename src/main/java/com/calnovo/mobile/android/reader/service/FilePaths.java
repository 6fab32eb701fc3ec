/*
 * Builds file paths under the app's issue, excerpt, shop, explore and cache directories by joining
 * a base directory from AppStorage with publication and issue ids and a file name. Only
 * emailDirectory touches the disk, by creating folders; the other methods just compute values.
 */
package com.calnovo.mobile.android.reader.service;

import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.util.AppStorage;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * File Paths
 *
 */
public final class FilePaths extends AppStorage {

    public static String issuePackingListPath(Entitlement issue) {
        return joinPath(getIssueDir(true),
                issue.getPubId(),
                issue.getIssueId(),
                "issuePackingList.xml");
    }

    /**
     * Title, studio and slug each become one directory level below the excerpts directory.
     * IssueEntry.getArticlePath and IssueController both rely on this layout.
     */
    public static String excerptPackingListPath(String title, String studio, String slug) {
        return joinPath(getExcerptsDir(true), title, studio, slug, "excerptPackingList.xml");
    }

    /**
     * Always gives shop.xml directly inside the shop directory.
     */
    public static String shopXmlPath(String magicKey) {
        return joinPath(new String[]{
                getShopDir(),
                "shop.xml",
        });
    }

    /**
     * Key k with timestamp t gives shop.xml-k-t, and a null timestamp gives shop.xml-k.
     */
    public static String versionedShopXmlPath(String magicKey, String timestamp) {
        return joinPath(new String[]{
                getShopDir(),
                "shop.xml-" + magicKey + ((timestamp != null) ? "-" + timestamp : ""),
        });
    }

    public static String keyedShopXmlPath(String catalogKey) {
        return joinPath(new String[]{
                getShopDir(),
                "shop.xml-" + catalogKey,
        });
    }

    public static String exploreXmlPath(String catalogKey) {
        return joinPath(new String[]{
                getExploreDir(),
                "explore.xml",
        });
    }

    /**
     * A null or empty id gives unknown.xml instead of a bare .xml.
     */
    public static String issueXmlPath(String issueId) {
        return (issueId != null && issueId.length() > 0) ?
                joinPath(new String[]{getExploreDir(), issueId + ".xml"}) :
                joinPath(new String[]{getExploreDir(), "unknown.xml"});
    }

    /**
     * Gives an empty string when the entitlement has no document. A non-null issue label puts the
     * path under the excerpts directory, otherwise under the issue directory, followed by pubId,
     * issueId, label and preview name.
     */
    public static String issuePath(Entitlement entitlement) {
        if (!entitlement.hasDocument()) return "";
        boolean isPreview = entitlement.getIssueLabel() != null;
        String baseDir = isPreview ? getExcerptsDir(true) : getIssueDir(true);
        return joinPath(
                baseDir,
                entitlement.getPubId(),
                entitlement.getIssueId(),
                entitlement.getIssueLabel(),
                entitlement.getPreviewName()
        );
    }

    public static String articlePath(IssueEntry entry, String fileName) {
        return joinPath(
                getExcerptsDir(true),
                entry.getPublisher().getTitle(),
                entry.getPublisher().getDetails().getName(),
                entry.getSlug(),
                fileName
        );
    }

    /**
     * Gives the moment thirty minutes before now, taken from the current clock.
     */
    public static Date recentCutoff(int secondsOld, int seconds) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MINUTE, -30);

        return c.getTime();
    }

    public static String emailDirectory(Entitlement entitlement) {
        // Creates the email folder in the Android cache directory and then the pubId/issueId
        // folders below it when they are missing, and returns the path of the latter.
        String emailDirectory = AppStorage.joinPath(FileStorage.getAndroidCacheDir(), "email");
        File emailDirectoryCheck = new File(emailDirectory);
        if (!emailDirectoryCheck.exists()) {
            emailDirectoryCheck.mkdirs();
        }
        String resultPath = joinPath(emailDirectory,
                entitlement.getPubId(),
                entitlement.getIssueId());
        File resultPathCheck = new File(resultPath);

        if (resultPath != null && !resultPathCheck.exists()) resultPathCheck.mkdirs();
        return resultPath;
    }
}
