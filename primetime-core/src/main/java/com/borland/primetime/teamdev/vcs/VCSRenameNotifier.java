/*
 * Records pending repository renames in the project's auto properties, one pair per key
 * PROP_RENAME_IN_REPO plus "_" and a consecutive index. Each value holds the original and the new
 * path relative to the project's directory, joined by ";". Every edit reads the full list,
 * rebuilds it in memory, clears the stored keys and writes it back from index 0, while the lookups
 * reread the list and search it by original or new Url.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class VCSRenameNotifier {
    /**
     * Stops at the first absent index, so keys after a gap are left in place.
     */
    public static void clearRenameList(Project enode) {
        int index=0;
        while(enode.getAutoProperty(VCS.CATEGORY, VCS.PROP_RENAME_IN_REPO + "_" + Integer.toString(index)) != null) {
            enode.setAutoProperty(VCS.CATEGORY, VCS.PROP_RENAME_IN_REPO + "_" + index, null);
            index++;
        }
    }

    /**
     * Clearing first keeps a shorter list from leaving higher keys behind that a later read would
     * pick up.
     */
    private static void saveRenameList(Project enode, RenamePair[] pairs) {
        clearRenameList(enode);
        Url basePath = enode.getUrl().getParent();
        for (int i=0;i<pairs.length;i++) {
            String old_name = VCSUtils.getRelativePath(basePath, pairs[i].getOriginalUrl());
            String new_name = VCSUtils.getRelativePath(basePath, pairs[i].getNewUrl());
            enode.setAutoProperty(VCS.CATEGORY, VCS.PROP_RENAME_IN_REPO + "_" + Integer.toString(i), old_name + ";" + new_name);
        }
    }

    public static RenamePair[] getRenameList(Project enode) {
        ArrayList list = new ArrayList();
        ArrayList list2 = new ArrayList();
        int index=0;
        while(true) {
            String filenames = enode.getAutoProperty(VCS.CATEGORY, VCS.PROP_RENAME_IN_REPO + "_" + Integer.toString(index));
            if (filenames == null) break;
            // Each value needs two non-empty parts separated by ";", otherwise nextToken throws
            // NoSuchElementException, and parts after the second are ignored;
            // "src/A.java;src/B.java" gives original src/A.java and new src/B.java.
            StringTokenizer tokens = new StringTokenizer(filenames, ";");
            list.add(tokens.nextToken());
            list2.add(tokens.nextToken());
            index++;
        }
        RenamePair[] result = new RenamePair[list.size()];
        // Both paths are resolved against the directory holding the project file.
        File projectDir = enode.getUrl().getFileObject().getParentFile();
        for (int i=0; i<list.size(); i++) {
            Url old_url = new Url(new File(projectDir, (String)list.get(i)));
            Url new_url = new Url(new File(projectDir, (String)list2.get(i)));
            result[i] = new RenamePair(old_url, new_url);
        }
        return result;
    }

    /**
     * Matches only the original Url, so an entry whose new Url equals path stays.
     */
    public static void removeFromRenameList(Project enode, Url path) {
        RenamePair[] old_urls = VCSRenameNotifier.getRenameList(enode);
        ArrayList newRenameList = new ArrayList();
        for (int i=0; i<old_urls.length; i++) {
            if (!old_urls[i].getOriginalUrl().equals(path)) {
                newRenameList.add(old_urls[i]);
            }
        }
        VCSRenameNotifier.clearRenameList(enode);
        saveRenameList(enode, (RenamePair[]) newRenameList.toArray(new RenamePair[0]));
    }

    /**
     * Nothing is recorded for a null project, with no active VCS, or when the original is not
     * under VCS; otherwise any pair with the same original is replaced by the new pair at the end,
     * so repeated renames of one original keep a single entry.
     */
    public static void addToRenameList(Project enode, Url originalName, Url newName) {
        if (enode==null) return;
        if (VCSUtils.getActiveVCS()==null) return;
        if (!VCSUtils.getActiveVCS().isUnderVCS(originalName)) return;
        RenamePair[] old_urls = VCSRenameNotifier.getRenameList(enode);

        ArrayList newRenameList = new ArrayList();
        for (int i=0; i<old_urls.length; i++) {
            if (!old_urls[i].getOriginalUrl().equals(originalName)) {
                newRenameList.add(old_urls[i]);
            }
        }
        VCSRenameNotifier.clearRenameList(enode);
        newRenameList.add(new RenamePair(originalName, newName));
        saveRenameList(enode, (RenamePair[]) newRenameList.toArray(new RenamePair[0]));
    }

    /**
     * Returns the new Url of the first pair whose original matches, or null.
     */
    public static Url getRenameToUrl(Project enode, Url originalName) {
        RenamePair[] urls = VCSRenameNotifier.getRenameList(enode);
        for(int i=0; i<urls.length; i++) {
            if (urls[i].getOriginalUrl().equals(originalName)) return urls[i].getNewUrl();
        }
        return null;
    }

    /**
     * Reverse lookup: the original of the first pair whose new Url matches, or null.
     */
    public static Url getRenameFromUrl(Project enode, Url newName) {
        RenamePair[] urls = VCSRenameNotifier.getRenameList(enode);
        for(int i=0; i<urls.length; i++) {
            if (urls[i].getNewUrl().equals(newName)) return urls[i].getOriginalUrl();
        }
        return null;
    }

    /**
     * True when name is the target of a pending rename, checked against the new Urls.
     */
    public static boolean isInToRenameList(Project enode, Url name) {
        RenamePair[] urls = VCSRenameNotifier.getRenameList(enode);
        for(int i=0; i<urls.length; i++) {
            if (urls[i].getNewUrl().equals(name)) return true;
        }
        return false;
    }

    /**
     * True when name is the source of a pending rename, checked against the original Urls.
     */
    public static boolean isInFromRenameList(Project enode, Url name) {
        RenamePair[] urls = VCSRenameNotifier.getRenameList(enode);
        for(int i=0; i<urls.length; i++) {
            if (urls[i].getOriginalUrl().equals(name)) return true;
        }
        return false;
    }

}
