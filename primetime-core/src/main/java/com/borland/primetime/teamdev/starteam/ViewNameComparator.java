/*
 * Orders View objects by full name rather than short name, ignoring case; both arguments must be
 * Views.
 */
package com.borland.primetime.teamdev.starteam;

import com.caltalix.starteam.View;

import java.util.Comparator;

class ViewNameComparator
    implements Comparator
{
    public int compare(Object obj1, Object obj2)
    {
        View v1 = (View)obj1;
        View v2 = (View)obj2;

        return ( ( v1.getFullName()).compareToIgnoreCase(v2.getFullName()));
    }
}
