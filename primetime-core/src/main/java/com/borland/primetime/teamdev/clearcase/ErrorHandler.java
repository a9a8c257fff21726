/*
 * Decides whether a Runner's stderr matches expected text. With an empty pattern, the no-argument
 * constructor's default, handler returns true. Otherwise it returns true only when some stderr
 * line contains the pattern.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.util.runner.Runner;

import java.util.Iterator;

class ErrorHandler {
    private String pattern;
    {
        pattern = "";
    }

    public boolean handler(Runner runner) {
        return pattern.equals("") ? true : hasStderrMatch(runner, pattern);
    }

    boolean hasStderrMatch(Runner runner, String s) {
        String s1 = "";
        Iterator iterator = runner.getStderr().iterator();
        do {
            if (!iterator.hasNext())
                break;
            String s2 = (String) iterator.next();
            // lastIndexOf finds the text anywhere in the line and treats it as plain text, not a
            // regex.
            if (s2.lastIndexOf(s) != -1)
                return true;
        } while (true);
        return false;
    }

    public ErrorHandler(String s) {
        pattern = s;
    }

    ErrorHandler() {
    }


}
