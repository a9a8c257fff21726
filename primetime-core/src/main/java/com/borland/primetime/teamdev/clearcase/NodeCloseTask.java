/*
 * Runnable that closes one node in a given browser, so code off the Swing event thread can pass
 * the close to invokeAndWait.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

/**
 * Closes a node in a browser, ignoring any exception.
 */
class NodeCloseTask
    implements Runnable {
    private final Node node;
    private final Browser browser;

    public void run() {
        // Exceptions from the close are swallowed, so the caller never sees a failure.
        try {
            browser.closeNode(node);
        } catch (Exception eee) {
            // ignore
        }
    }


    NodeCloseTask(Browser browser1, Node node1) {
        browser = browser1;
        node = node1;
    }
}
