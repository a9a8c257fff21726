/*
 * Orders the library's Project objects, not IDE projects, by name, ignoring case; both arguments
 * must be of that type or the cast fails.
 */
package com.borland.primetime.teamdev.starteam;

import com.caltalix.starteam.Project;

import java.util.Comparator;

class ProjectNameComparator
    implements Comparator
{
    public int compare(Object obj1, Object obj2)
    {
        Project p1 = (Project)obj1;
        Project p2 = (Project)obj2;

        return ( (p1.getName()).compareToIgnoreCase(p2.getName()));
    }
}
