package com.borland.primetime.node;

/**
 * Thrown when a node, or a project, is created for a url that its project
 * (or the set of open projects) already holds.
 */
public class DuplicateNodeException extends Exception
{
    public DuplicateNodeException() {
        super();
    }

    public DuplicateNodeException(String message) {
        super(message);
    }
}
