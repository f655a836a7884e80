/*
 * Path helpers built on java.io.File. ensureParentDir uses getParentPath to find a file's
 * directory, then creates it or, on request, wipes it with deleteRecursively and recreates it.
 * isExistingFile accepts only regular files, not directories.
 */
package net.alvinex.sdk.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
    public static String getParentPath(String path) {
        String parentPath = path;

        if (!TextUtils.isEmpty(path)) {
            int filePosi = path.lastIndexOf(File.separator);
            // Splits at the last separator: "/a/b/c.txt" gives "/a/b", "c.txt" gives "", and
            // "/c.txt" gives "" because the index is 0. A null or empty path is returned
            // unchanged.
            parentPath = (filePosi == -1) ? "" : path.substring(0, filePosi);
        }

        return parentPath;
    }

    public static boolean ensureParentDir(String filename, boolean recreate) {
        boolean rc = false;
        String parentPath = getParentPath(filename);

        // An empty parent, as for a bare name or a root-level file, returns false without touching
        // the disk.
        if (!TextUtils.isEmpty(parentPath)) {
            File parentDir = new File(parentPath);
            if (parentDir.exists()) {
                if (recreate) {
                    // Recreating removes everything in the directory, not just the named file.
                    // Only the mkdirs result is reported, so if any of the old content survives,
                    // mkdirs finds the directory present and returns false.
                    deleteRecursively(parentPath);
                    rc = parentDir.mkdirs();
                } else {
                    rc = true;
                }
            } else {
                rc = parentDir.mkdirs();
            }
        }

        return rc;
    }

    public static boolean isExistingFile(String fileFullName) {
        if (!TextUtils.isEmpty(fileFullName)) {
            File file = new File(fileFullName);
            if (file.exists() && file.isFile())
                return true;
        }
        return false;
    }

    public static boolean deleteRecursively(String path) {
        // A null or empty path, or one that does not exist, counts as success.
        boolean rc = true;

        if (!TextUtils.isEmpty(path)) {
            File pathFile = new File(path);

            if (!pathFile.exists()) {
                rc = true;
            } else if (pathFile.isFile()) {
                rc = pathFile.delete();
            } else if (pathFile.isDirectory()) {
                File[] files = pathFile.listFiles();

                for (File subFile : files) {
                    if (subFile.isFile()) {
                        // Failures on children are not checked directly; they surface only when
                        // the final delete of a still non-empty directory fails.
                        subFile.delete();
                    } else if (subFile.isDirectory()) {
                        deleteRecursively(subFile.getAbsolutePath());
                    }
                }

                rc = pathFile.delete();
            } else {
                rc = false;
            }
        }

        return rc;
    }
}
