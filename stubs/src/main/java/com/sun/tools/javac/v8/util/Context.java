// Stand-in for the compile context of the JDK 1.4 compiler (tools.jar), which later JDKs no longer have.
package com.sun.tools.javac.v8.util;

/**
 * The state one compiler run shares among its phases; here only a handle to hand around.
 */
public class Context {
}
