package com.caltalix.starteam;

import com.caltalix.util.MD5;
import com.caltalix.util.Platform;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Static class used for modifing sync infomation stored on the local disk
 * for a file.
 */
public class SyncInfoManager {

    // File times are compared with a small tolerance for rounding errors.
    // If the times are within this window, or exactly one hour apart within
    // this window (daylight saving shift), the file time is assumed to be unchanged.
    // Times are measured in days.
    private static final double TIME_TOLERANCE = 1.1574074074074073e-07;
    private static final double DST_OFFSET = (1.0d / 24);

    public static void main(String args[]) throws IOException {
        Folder f = StarTeamFinder.openFolder("Administrator:PASSWORD@localhost:49201/StarDraw/StarDraw/Source Code/");
        java.io.File ipframeCpp = new java.io.File(f.getFilePath("IPFRAME.CPP"));
        FileSyncInfo fsi = getFileSyncInfo(f.getView(), ipframeCpp);
        System.out.println(getLastKnownVersionOnDisk(fsi));
        System.out.println(isInSyncByTime(fsi, ipframeCpp));
        deleteFileSyncInfo(f.getView(), ipframeCpp);
        fsi = getFileSyncInfo(f.getView(), ipframeCpp);
        System.out.println(fsi);
    }

    private SyncInfoManager() {
        super();
    }

    /**
     * Because the absolute difference is used, the one-hour shift matches in either direction.
     */
    private static boolean isWithinTolerance(double x, double y) {
        // Check if within a small tolerance of each other
        if (Math.abs(x - y) < TIME_TOLERANCE) {
            return true;
        }

        // Check if within a small tolerance of each other
        // when offset by one hour
        if (Math.abs(Math.abs(x - y) - DST_OFFSET) < TIME_TOLERANCE) {
            return true;
        }
        return false;
    }

    private static int getVersionNumber(String dotNotation) {
        int count = 0;
        java.util.StringTokenizer tokens = new java.util.StringTokenizer(dotNotation, ".");
        while (tokens.hasMoreTokens()) {
            tokens.nextToken(); // Skip the first number of each pair
            String version = tokens.nextToken();
            count += Integer.parseInt(version) + 1;
        }
        return count;
    }

    /**
     * Returns the last known version of the file on disk, or -1
     * if FileSyncInfo record is not available. The actual version of
     * the file stored on disk could be different.
     * @param syncInfo The FileSyncInfo object for the file, or null
     * @return the last known version, or -1
     */
    public static int getLastKnownVersionOnDisk(FileSyncInfo syncInfo) throws IOException {
        if (syncInfo == null) {
            return -1; // No FileSyncInfo is available
        }
        else {
            return getVersionNumber(syncInfo.getRevisionIdentifier().getDotNotation());
        }
    }

    /**
     * Returns false when the file is missing. If it exists, syncInfo must not be null.
     */
    public static boolean isInSyncByMD5(FileSyncInfo syncInfo, java.io.File file) throws IOException {
        if (file.exists()) {
            MD5 mf = new MD5();
            mf.computeFileMD5(file);
            return mf.equals(syncInfo.getFileDigest().getFileMD5());
        }
        return false;
    }

    /**
     * Both the size and the time must match. A missing file is never in sync, and syncInfo must
     * not be null when the file exists.
     */
    public static boolean isInSyncByTime(FileSyncInfo syncInfo, java.io.File file) throws IOException {
        if (file.exists()) {
            // Compare file size and modification time
            long actualSize = file.length();
            double actualTime = Platform.getFileLastModified(file);
            FileDigest fd = syncInfo.getFileDigest();
            return actualSize == fd.getFileSize() && isWithinTolerance(actualTime, fd.getFileTime());
        }
        return false;

    }

    public static void deleteFileSyncInfo(View view, java.io.File file) throws IOException {
        // Whether file names are matched case-sensitively follows the server's client context.
        view.getServer().getFileBasedStatusManager(view).deleteFileSyncInfo(file, view.getServer().getClientContext().getCaseSensitiveFileNames());
    }

    public static FileSyncInfo getFileSyncInfo(View view, java.io.File file) throws IOException {
        FileSyncInfo fsi = view.getServer().getFileBasedStatusManager(view).getFileSyncInfo(file, view.getServer().getClientContext().getCaseSensitiveFileNames());
        // Make sure FileSyncInfo belongs to the view's repository
        if (fsi != null){
            // A record written for a different repository is treated as if no record existed.
            if (!fsi.getRevisionIdentifier().getRepositoryID().equals(view.getServer().getRepositoryID().canonicalFormat())) {
                fsi = null;
            }
        }
        return fsi;
    }

}
