package com.borland.primetime.ide;

/**
 * The tree that shows the messages of one MessageCategory in a MessageView.
 * @see MessageView#createMessageViewTree
 */
public interface MessageViewTree {
}
