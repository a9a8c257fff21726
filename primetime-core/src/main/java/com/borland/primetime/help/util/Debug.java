package com.borland.primetime.help.util;

import com.borland.primetime.util.AssertionException;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * This class manages debugging utilities.
 */
public class Debug
{

    /**
     * Every output method reads this field on each call, so assigning another stream redirects all
     * later debug output.
     */
    public static PrintStream out=System.err;
    /**
     * Starts true, so ensure checks until enableAssert(false) is called.
     */
    private static boolean assertionsEnabled=true;
    /**
     * Categories are matched with equals; the same one may be added twice, and none are ever
     * removed.
     */
    private static ArrayList traceCategories = new ArrayList();

    public static void enableAssert(boolean flag) {
        assertionsEnabled = flag;
    }

    // assertDebug performs no check; use ensure for checks governed by enableAssert
    public static void assertDebug(boolean flag) throws AssertionException {
    }

    public static void assertDebug(boolean flag, String message) throws AssertionException {
    }

    public static void ensure(boolean flag) throws AssertionException {
        if (assertionsEnabled && !flag) {
            throw new AssertionException();
        }
    }

    public static void ensure(boolean flag, String message) throws AssertionException {
        if (assertionsEnabled && !flag) {
            throw new AssertionException(message);
        }
    }

    /**
     *  Prints a stack trace to the debug output stream, starting at the code that
     *  calls "printStackTrace".
     */
    public static void printStackTrace() {
        // Never thrown; it only captures the current call stack for printing.
        Exception e = new Exception("Debug Stack Trace");
        // guarantee that the stack trace always ends up in the correct
        // output stream (the one returned by "out")
        e.printStackTrace(out);
    }

    /**
     * Prints a stack trace to the debug output stream, starting at the specified
     * Throwable.
     *
     * @param t The Throwable to print a stack trace for.
     */
    public static void printStackTrace(Throwable t) {
        // guarantee that the stack trace always ends up in the correct
        // output stream (the one returned by "out")
        t.printStackTrace(Debug.out);
    }

    /**
     * Prints a message to the debug output stream. Like System.err.println.
     */
    public static void println(String s) {
        out.println(s);
    }

    /**
     * Prints a message to the debug output stream. Like System.err.print.
     */
    public static void print(String s) {
        out.print(s);
    }
    /**
     * Flushes the debug output stream. Like System.err.flush.
     */
    public static void flush() {
        out.flush();
    }
    /**
     * Given a debug level,
     * print the message if trace is on for that debug category.
     *
     * @param level the debug category
     * @param message the output message
     */

    public static void trace(Object level, String message) {
        // Only categories added through addTraceCategory print. For example, category "net" with
        // message "up" prints "[net] up".
        if (traceCategories.contains(level)) {
            out.println(new StringBuffer("[").append(level.toString()).append("] ").
                    append(message));
        }
    }

    public static void addTraceCategory(Object level) {
        traceCategories.add(level);
    }

} // end class Debug
