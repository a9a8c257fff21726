/*
 * Keeps numbered backup copies of one file, named with a "~n~" suffix at the backup location that
 * VCSUtils gives for it. A constructor resolves that location and scans its directory, widening a
 * minIndex..maxIndex range to cover every index found. renameActualFile moves the working file to
 * index maxIndex+1, getBackupFiles lists the backups in the range that still exist, and
 * purgeBackups deletes the oldest ones beyond a given depth. The range is only widened, never
 * narrowed, so after a purge getBackupFiles still walks the deleted indexes and skips them.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class BackupSet {
    Url backupUrl;
    int minIndex;
    int maxIndex;
    int offset = 0;
    int count = 0;

    /**
     * Tries every index from minIndex to maxIndex and returns the files that exist in ascending
     * order; with ~1~ and ~3~ present and maxIndex 3, indexes 0 through 3 are tried and two files
     * come back.
     */
    public File[] getBackupFiles(){
        Vector found = new Vector();
        for(int idx = minIndex;idx<=maxIndex;idx++) {
            File backupfile = new File(backupUrl.getFileObject().getAbsolutePath() + "~" + Integer.toString(idx) + "~");
            if(backupfile.exists()) found.add(backupfile);
        }
        File[] result = new File[found.size()];
        for (int i=0; i<result.length; i++) {
            result[i] = (File)found.elementAt(i);
        }

        return result;
    }

    public int getBackupIndex(Url fileref, String filename){
        int result;
        try {
            // The file name is matched literally and the digits must end the name. For example,
            // "Foo.java~12~" gives 12. A name without the suffix gives -1.
            Pattern p = Pattern.compile("\\A"+Pattern.quote(fileref.getName())+"~(\\d+)~\\Z");
            Matcher m = p.matcher(filename);
            if (m.find()) {
                result = Integer.parseInt( m.group(1) );
            } else {
                result = -1;
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    private void showStatus(String msg ) {
        Browser b=Browser.getActiveBrowser();
        if (b!=null) {
            b.getStatusView().setText(msg);
        }
    }


    /**
     * Moves the working file itself, so it no longer exists at actualref afterwards; with backups
     * up to ~3~ it becomes ~4~, and with none found maxIndex is 0, so it becomes ~1~.
     */
    public void renameActualFile(Url actualref) {
        boolean result = true;
        int idx = getMaxIndex()+1;
        File outfptymin = new File( String.valueOf(backupUrl.getFileObject().getAbsolutePath()) + "~"+ Integer.toString(idx) + "~");
        // If the directory cannot be created or the rename fails, a status message is shown and
        // the range stays as it was.
        if (!outfptymin.getParentFile().exists() ) result &= outfptymin.getParentFile().mkdirs();
        if (!result ) {
            showStatus( com.borland.primetime.teamdev.vcs.Res.backupDirError );
            return;
        }

        // old item is in working directory
        // rename to the next backup name
        File oldyfp = actualref.getFileObject();
        result = oldyfp.renameTo( outfptymin );
        if (!result ) {
            showStatus(com.borland.primetime.teamdev.vcs.Res.backupWriteError);
            return;
        }
        // Recording the new index makes the next call use idx+1.
        widenRange(idx);
    }

    /**
     * A missing or unreadable directory leaves the range at 0..0.
     */
    private void scanBackups(Url filename) {
        // find existing ~n~ files
        File d = filename.getParent().getFileObject();
        if (d == null) {
            return;
        }
        if (!d.exists()) return;
        File[] files = d.listFiles();
        if (files == null) return;
        for (int i=0;i<files.length;i++){
            int idx = getBackupIndex(filename, files[i].getName());
            if (idx!=-1) widenRange(idx);
        }
    }

    /**
     * Deletes indexes maxIndex-history_depth down to minIndex and keeps the newest history_depth;
     * with min 0, max 10 and depth 3 it removes ~7~ through ~0~ and keeps ~8~ to ~10~, ignoring
     * failed deletes.
     */
    public void purgeBackups(int history_depth) {
        // cull old revisions
        if ((maxIndex-minIndex)>history_depth) {
            for (int delidx = maxIndex-history_depth; delidx>=minIndex; delidx--) {
                File f = new File( String.valueOf(backupUrl.getFileObject().getAbsolutePath()) + "~" + Integer.toString(delidx) + "~");
                f.delete();
            }
        }
    }

    int getMinIndex() {
        return minIndex;
    }

    int getMaxIndex() {
        return maxIndex;
    }

    /**
     * Both ends start at 0 and parsed indexes are never negative, so only maxIndex can grow.
     */
    private void widenRange(int idx) {
        minIndex = Math.min(minIndex, idx);
        maxIndex = Math.max(maxIndex, idx);
        return;
    }

    // creates a backupset
    BackupSet(Url filename, Project enode) {
        minIndex=0;
        maxIndex=0;
        count=0;
        this.backupUrl = VCSUtils.getBackupUrl(filename, enode);
        scanBackups(backupUrl);
    }

    BackupSet(Url filename){
        minIndex=0;
        maxIndex=0;
        count=0;
        this.backupUrl = VCSUtils.getBackupUrl(filename);
        scanBackups(backupUrl);
    }
}
