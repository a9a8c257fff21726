package com.borland.primetime.node;

import java.util.EventListener;

/**
 * Interface for projectGroupListener events.
 */
public interface ProjectGroupListener extends EventListener
{
    /**
     * Property changes on projectGroups
     *
     * @param projectGroup the project group that received the event
     * @param propertyCat the category of the changed property
     * @param propertyName the key of the changed property
     * @param oldvalue the old value of the property
     * @param newvalue the new value of the property
     */
    void projectPropertyChanged(ProjectGroup projectGroup, String propertyCat,
                                String propertyName,
                                String oldvalue,
                                String newvalue);

    /**
     * Event is called when a ProjectGroup sorts projects
     *
     * @param projectGroup the ProjectGroup that was resequenced
     * @param oldProjects the old order of projects
     */
    void projectsResequenced(ProjectGroup projectGroup,
                             Project[] oldProjects);

    /**
     * Event is called when a project is removed from the project group
     *
     * @param projectGroup the project group that removed the project
     * @param project the project that was removed
     */
    void projectRemoved(ProjectGroup projectGroup, Project project);

    /**
     * Event is called when a project is added to the project group
     *
     * @param projectGroup the ProjectGroup that added the project
     * @param project the project that was added
     */
    void projectAdded(ProjectGroup projectGroup, Project project);
}
