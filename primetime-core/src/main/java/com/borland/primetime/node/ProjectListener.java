package com.borland.primetime.node;

import java.util.EventListener;

/**
 * Interface for project events.
 * @see Project#addProjectListener
 */
public interface ProjectListener extends EventListener
{
    /**
     * Property changes on the project itself (node 0)
     *
     * @param project the project that received the event
     * @param category the category of the changed property
     * @param property the key of the changed property
     * @param oldValue the old value of the property, or null
     * @param newValue the new value of the property, or null
     */
    void projectPropertyChanged(Project project, String category, String property,
                                String oldValue, String newValue);

    /**
     * Event is called when a node of the project changed (e.g. was renamed)
     *
     * @param project the owner project
     * @param node the changed node
     */
    void nodeChanged(Project project, Node node);

    /**
     * Event is called when nodes were added to or removed from a node
     *
     * @param project the owner project
     * @param node the node whose children changed
     */
    void nodeChildrenChanged(Project project, Node node);
}
