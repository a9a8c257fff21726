/*
 * Integer codes naming the run, debug and optimize run modes.
 */
package com.borland.primetime.runtime;

public interface RunMode {
	public static final int RUN = 1;
	public static final int DEBUG = 2;
	public static final int OPTIMIZE = 3;
}
