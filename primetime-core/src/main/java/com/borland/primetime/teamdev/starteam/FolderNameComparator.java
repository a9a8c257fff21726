/*
 * Orders the library's Folder objects by name, ignoring case; both arguments must be Folders, or
 * the cast throws ClassCastException.
 */
package com.borland.primetime.teamdev.starteam;

import com.caltalix.starteam.Folder;

import java.util.Comparator;

class FolderNameComparator
    implements Comparator
{
    public int compare(Object obj1, Object obj2)
    {
        Folder f1 = (Folder)obj1;
        Folder f2 = (Folder)obj2;

        return ( ( f1.getName()).compareToIgnoreCase(f2.getName()));
    }
}
