// Stand-in for the StarTeam SDK Filter (used as a type only).
package com.caltalix.starteam;

public class Filter {
}
