// Stand-in for the StarTeam SDK SimpleTypedResource (used as a type only).
package com.caltalix.starteam;

public class SimpleTypedResource {
}
