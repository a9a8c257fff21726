package com.borland.primetime.build;

import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of builders used by com.borland.primetime.build.BuilderManager.
 * A builder allows nodes to configure themselves as build tasks.
 **/
abstract public class Builder {

    /**
     * These defaults are shared by every builder that keeps a base method, so they must stay
     * empty. BuilderManager only copies from the map.
     */
    static protected final Map EMPTY_MAP = new HashMap ();
    static protected final String[] EMPTY_STRING_ARRAY = new String[0];

    static protected String[] getRegisteredExtensions(Class cx) {
        return FileType.getRegisteredExtensions(cx);
    }

    static protected final BuildAction[] EMPTY_BUILD_ACTION_ARRAY = new BuildAction[0];
    /**
    * Returns a Map<Url,Boolean> of items
    **/
    public Map getBuildExceptions(Project project) {
        return EMPTY_MAP;
    }
    /**
    * Returns the extensions of buildable files (for example, "java").
    **/
    public String[] getBuildExtensions(Project project)
    {
        return EMPTY_STRING_ARRAY;
    }
    /**
    * Returns true if the node is makeable by this Builder.
    **/
    public boolean isMakeable(Node node) {
        return false;
    }
    /**
    * Returns true if the node is cleanable by this Builder.
    **/
    public boolean isCleanable(Node node) {
        return false;
    }
    /**
    * Returns a BuildAction[].
    **/
    public BuildAction[] getMappableTargets(Node node) {
        return EMPTY_BUILD_ACTION_ARRAY;
    }
    /**
    * Begins an update of the BuildProcess.
    **/
    public void beginUpdateBuildProcess(BuildProcess buildProcess)
    {
    }
    /**
    * Updates this Builder for a given node.
    **/
    public void updateBuildProcess(BuildProcess buildProcess, Node node)
    {
    }
    /**
    * Ends the update of the BuildProcess.
    **/
    public void endUpdateBuildProcess(BuildProcess buildProcess)
    {
    }

}
