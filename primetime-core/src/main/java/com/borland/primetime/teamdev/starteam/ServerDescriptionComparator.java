/*
 * Orders ServerInfo objects by description text, ignoring case, so servers sort as their
 * descriptions read; both arguments must be ServerInfo.
 */
package com.borland.primetime.teamdev.starteam;

import com.caltalix.starteam.ServerInfo;

import java.util.Comparator;

class ServerDescriptionComparator
    implements Comparator
{
    public int compare(Object obj1, Object obj2)
    {
        ServerInfo s1 = (ServerInfo)obj1;
        ServerInfo s2 = (ServerInfo)obj2;

        return ( (s1.getDescription()).compareToIgnoreCase(s2.getDescription()));
    }

}
