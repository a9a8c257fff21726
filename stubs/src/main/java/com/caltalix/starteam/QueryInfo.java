// Stand-in for the StarTeam SDK QueryInfo (used as a type only).
package com.caltalix.starteam;

public class QueryInfo {
}
