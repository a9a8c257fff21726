/*
 * Records, in the project's auto properties, the files under the active VCS that are to be deleted
 * from the repository. Each entry is stored under PROP_DELETE_FROM_REPO plus "_" and a consecutive
 * index, as a path relative to the project's directory, and reading stops at the first missing
 * index. Every change reads the whole list, edits it in memory, clears the stored keys and writes
 * the list back from index 0.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.ArrayList;

public class VCSDeleteNotifier {
    /**
     * Clears keys from index 0 upward and stops at the first absent one.
     */
    public static void clearDeleteList(Project enode) {
        int index=0;
        while(enode.getAutoProperty(VCS.CATEGORY, VCS.PROP_DELETE_FROM_REPO + "_" + Integer.toString(index)) != null) {
            enode.setAutoProperty(VCS.CATEGORY, VCS.PROP_DELETE_FROM_REPO + "_" + index, null);
            index++;
        }
    }

    /**
     * Clearing first matters: shrinking a three-entry list to two writes _0 and _1, and a stale _2
     * would otherwise be read back as a third entry.
     */
    private static void saveDeleteList(Project enode, Url[] urls) {
        clearDeleteList(enode);
        Url basePath = enode.getUrl().getParent();
        for (int i=0;i<urls.length;i++) {
            String old_name = VCSUtils.getRelativePath(basePath, urls[i]);
            enode.setAutoProperty(VCS.CATEGORY, VCS.PROP_DELETE_FROM_REPO + "_" + Integer.toString(i), old_name);
        }
    }

    public static Url[] getDeleteList(Project enode) {
        ArrayList list = new ArrayList();
        int index=0;
        while(true) {
            String filename = enode.getAutoProperty(VCS.CATEGORY, VCS.PROP_DELETE_FROM_REPO + "_" + Integer.toString(index));
            if (filename == null) break;
            list.add(filename);
            index++;
        }
        Url[] result = new Url[list.size()];
        // Stored relative names are resolved against the directory holding the project file.
        File projectDir = enode.getUrl().getFileObject().getParentFile();
        for (int i=0; i<list.size(); i++) {
            result[i] = new Url(new File(projectDir, (String)list.get(i)));
        }
        return result;
    }

    public static void removeFromDeleteList(Project enode, Url path) {
        Url[] old_urls = VCSDeleteNotifier.getDeleteList(enode);

        ArrayList newRenameList = new ArrayList();
        for (int i=0; i<old_urls.length; i++) {
            if (!old_urls[i].equals(path)) {
                newRenameList.add(old_urls[i]);
            }
        }
        VCSDeleteNotifier.clearDeleteList(enode);
        saveDeleteList(enode, (Url[]) newRenameList.toArray(Url.EMPTY_ARRAY));
    }

    /**
     * Skips a null project, a missing active VCS and files not under VCS; an equal existing entry
     * is dropped before the path is appended, so no duplicate arises and a re-added path moves to
     * the end.
     */
    public static void addToDeleteList(Project enode, Url path) {
        if (enode==null) return;
        if (VCSUtils.getActiveVCS()==null) return;
        if (!VCSUtils.getActiveVCS().isUnderVCS(path)) return;
        Url[] old_urls = VCSDeleteNotifier.getDeleteList(enode);

        ArrayList newRenameList = new ArrayList();
        for (int i=0; i<old_urls.length; i++) {
            if (!old_urls[i].equals(path)) {
                newRenameList.add(old_urls[i]);
            }
        }
        VCSDeleteNotifier.clearDeleteList(enode);
        newRenameList.add(path);
        saveDeleteList(enode, (Url[]) newRenameList.toArray(Url.EMPTY_ARRAY));
    }

    /**
     * Compares the resolved Urls with equals, one by one.
     */
    public static boolean isInDeleteList(Project enode, Url path) {
        Url[] urls = VCSDeleteNotifier.getDeleteList(enode);
        for(int i=0; i<urls.length; i++) {
            if (urls[i].equals(path)) return true;
        }
        return false;
    }
}
