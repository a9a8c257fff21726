package com.borland.primetime.node;

import java.util.EventListener;

/**
 * Receives notice when a node is renamed.
 * @see Node#addNodeListener
 */
public interface NodeListener extends EventListener
{
    /**
     * Called after the node got a new name or url.
     *
     * @param node the renamed node
     */
    void nodeRenamed(Node node);
}
