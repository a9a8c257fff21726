/*
 * Keeps the global registry of Builder instances and merges what they report for a project. The
 * registry list is created on the first getBuilders call, which then runs the "Build" OpenTools
 * initialization; registerBuilder only succeeds once that list exists, so builders register during
 * that initialization. SourceFinder combines the merged extensions and exclusion map to decide
 * whether a Url or node is a build source: an explicit exception entry wins, otherwise the
 * lowercased extension is looked up.
 */
package com.borland.primetime.build;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* Entrypoint for registering builders.
* Externally, this is only useful as a registry.
**/
public final class BuilderManager {

    /**
     * Null until the first getBuilders call; registerBuilder rejects registrations while it is
     * null.
     */
    private static ArrayList builders;

    /**
    * Returns a map of any files that have been explicitly excluded from being built or compiled.
    * The map's entries are Url, Boolean pairs.
    **/
    public static Map getBuildExceptions(Project project) {
        Builder[] builders = BuilderManager.getBuilders();

        // putAll replaces earlier values, so for a Url reported by several builders the last
        // builder's Boolean wins.
        Map buildExceptions = new HashMap ();
        for (int i = 0; i < builders.length; i++) {
            buildExceptions.putAll(builders[i].getBuildExceptions(project));
        }
        return buildExceptions;
    }
    /**
    * Returns the build extensions of all builders for this project.
    **/
    public static String[] getBuildExtensions(Project project) {
        Builder[] builders = BuilderManager.getBuilders();

        // Duplicates are kept: two builders each returning "java" give "java" twice.
        List allExtensions = new ArrayList ();
        for (int i = 0; i < builders.length; i++) {
            allExtensions.addAll(Arrays.asList( builders[i].getBuildExtensions(project)));
        }
        return (String[]) allExtensions.toArray(new String[allExtensions.size()]);
    }
    /**
    * Returns the active builders.
    * @return Builder[]
    **/
    public static Builder[] getBuilders()
    {
        if (builders == null)
        {
            // The list is created before initialization runs so that builders registering during
            // it find a list to add to.
            builders = new ArrayList ();
            PrimeTime.initializeOpenTools("Build");
        }
        // Each call returns a new array, so changing it does not change the registry.
        return (Builder[]) builders.toArray(new Builder[builders.size()]);
    }
    /**
    * Adds the given builder to the list
    * of builders to be activated.
    * @param builder Builder
    **/
    public static void registerBuilder(Builder builder) {
        if (builders == null)
            throw new AssertionException("Builders must be registered in the 'Build' OpenTools category");
        builders.add(builder);
    }

    private BuilderManager() {
    }

    public static class SourceFinder {
        private Map exceptions;
        private Set extensions;

        public boolean isSource(Url url, String cxName) {
            // A TRUE exception forces the Url to count as source and FALSE excludes it, whatever
            // its extension.
            if (url != null && exceptions != null) {
                Boolean isException = (Boolean) exceptions.get(url);
                if (isException != null) return isException.booleanValue();
            }
            // With no cxName the Url's extension is used, so a non-null url is then required.
            if (cxName == null) cxName = url.getFileExtension();
            // Extensions were lowercased in the constructor, so "Foo.JAVA" matches a registered
            // "java"; with no extensions every lookup is false.
            return (extensions == null) ? false : extensions.contains(cxName.toLowerCase());
        }

        public boolean isSource(Node node) {
            if (node instanceof UrlNode) {
                return isSource(((UrlNode) node).getUrl(), null);
            } else {
                return false;
            }
        }

        public SourceFinder(String[] exts, Map exc) {
            if (exts != null && exts.length != 0) {
                for (int i = 0; i < exts.length; i++) {
                    // Lowercases the caller's array in place.
                    exts[i] = exts[i].toLowerCase();
                }
                extensions = new HashSet(Arrays.asList(exts));
            } else {
                extensions = null;
            }
            // exc must not be null; an empty map is stored as null so isSource skips the lookup.
            if (exc.size() == 0) {
                exceptions = null;
            } else {
                exceptions = exc;
            }
        }

        public SourceFinder(Project targetProject) {
            this(
                BuilderManager.getBuildExtensions(targetProject),
                BuilderManager.getBuildExceptions(targetProject)
            );
        }
    }
}
