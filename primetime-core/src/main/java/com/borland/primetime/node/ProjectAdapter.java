package com.borland.primetime.node;

/**
 * An empty ProjectListener, for subclasses that want only some of the events.
 */
public class ProjectAdapter implements ProjectListener
{
    public void projectPropertyChanged(Project project, String category, String property,
                                       String oldValue, String newValue) {}

    public void nodeChanged(Project project, Node node) {}

    public void nodeChildrenChanged(Project project, Node node) {}
}
