package com.calnovo.mobile.android.reader.util;

import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Application storage configuration and utility class
 *
 */
public abstract class AppStorage
{
    protected AppStorage()
    {
    }

    /**
     * Constructs a string path from super arbitrary arguments. The main
     * consideration of this method is to handle separating the constructed
     * path by the system path separator character instead of just a '/'
     * character.
     *
     * @param paths The list of paths to join.
     * @returns The constructed path string.
     */
    public static String joinPath(final String... paths)
    {
        StringBuilder result = new StringBuilder();

        for (String path : paths)
        {
            if (path != null && path.trim().length() != 0)
            {
                if (!path.startsWith(File.separator))
                    result.append(File.separator);
                if (path.endsWith(File.separator))
                    path = path.substring(0, path.length() - 1);
                result.append(path);
            }
        }

        return result.toString();
    }

    /**
     * Fetches the path for the current logged in user or a temporary user if
     * not logged in.
     *
     * @param createIfNotExist If true, the directory should be created if it does not already exist.
     * @return The path for the current logged in user or a temporary user.
     */
    protected static String getIssueDir(boolean createIfNotExist)
    {
        String issueDir;
        File userDir = null;

        UserCredentials user = SessionManager.getInstance().getCurrentUser();
        if (user == null)
        {
            issueDir = FileStorage.tempDir;
            userDir = new File(issueDir);
        } else
        {
            String userId = user.getProvider();
            // Same provider as last time: reuse the cached path and File instead of rebuilding
            // them.
            if (userId.equals(lastIssueId))
            {
                issueDir = lastIssueDir;
                userDir = lastIssueFile;
            } else
            {
                issueDir = joinPath(FileStorage.appDir, userId);
                userDir = new File(issueDir);

                // setup quick cache
                lastIssueId = userId;
                lastIssueDir = issueDir;
                lastIssueFile = userDir;
            }
        }

        if (createIfNotExist && !userDir.exists())
            userDir.mkdirs();

        return issueDir;
    }

    protected static String getShopDir()
    {
        String shopDir = joinPath(FileStorage.getImageCacheDir(), "shop");
        File shopDirFile = new File(shopDir);
        if (!shopDirFile.exists())
        {
            shopDirFile.mkdirs();
        }
        return shopDir;
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory. listFiles is null for a plain file, so a file path is just deleted.
     */
    public static void deleteRecursively(String absolutePath)
    {
        File fDir = new File(absolutePath);
        if (fDir.listFiles() != null)
        {
            for (File file : fDir.listFiles())
            {
                if (file.isDirectory())
                {
                    deleteRecursively(file.getPath());
                }else
                {
                    file.delete();
                }
            }
        }
        fDir.delete();
    }

    /**
     * Closes a stream that may be null, for a finally block: an error on close is ignored, as
     * nothing more can be released.
     */
    public static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            } catch (IOException e)
            {
                // nothing more to release
            }
        }
    }

    protected static String getExploreDir()
    {
        String exploreDir = joinPath(FileStorage.getImageCacheDir(), "explore");
        File exploreDirFile = new File(exploreDir);
        if (!exploreDirFile.exists())
        {
            exploreDirFile.mkdirs();
        }
        return exploreDir;
    }

    /**
     * Unlike the shop and explore directories, this one is only created on request.
     */
    protected static String getExcerptsDir(boolean createIfNotExist)
    {
        String excerptDir = joinPath(FileStorage.getAndroidCacheDir(), "excerpts");
        File excerptDirFile = new File(excerptDir);
        if(createIfNotExist && !excerptDirFile.exists())
        {
            excerptDirFile.mkdirs();
        }
        return excerptDir;

    }

    // handling cache for issue directory
    private static String lastIssueId;
    private static String lastIssueDir;
    private static File lastIssueFile;

}
