package com.borland.primetime.node;

/**
 * Marks a node that holds other nodes of its project, so that new and dropped
 * nodes can be placed beneath it.
 */
public interface NodeContainer
{
}
