/*
 * Base for project nodes identified by a name and a registered type string rather than by a file.
 * A static registry maps lower-cased type strings to classes and classes back to the type string
 * they were registered with. createLightweightNode builds instances reflectively from that
 * registry, falling back to UnknownLightweightNode, which keeps the unknown type. Lookups first
 * run FileType.initialize once so OpenTools have registered their classes. Each instance adds
 * itself to its project on construction and is removed and re-added around a rename.
 */
package com.borland.primetime.node;

import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.VetoException;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class LightweightNode extends Node {
    static Class stringClass;
    static Class projectClass;
    static Class nodeClass;
    static Class lightweightNodeClass;
    /**
     * Keys are always lower case, so type lookups ignore case.
     */
    private static Map classesByName = new HashMap();
    /**
     * Maps a class to the type string exactly as registered; registering one class under two names
     * keeps the last.
     */
    private static Map typeNames = new HashMap();
    /**
     * Set before FileType.initialize runs, so lookups made while OpenTools are registering do not
     * start initialization again.
     */
    private static boolean initialized = false;

//+--- LightweightNode Public Class Methods -------------------------------------

    static Class classForName (String className) {
            try {
                    return Class.forName (className);
            } catch (ClassNotFoundException ex) {
                    NoClassDefFoundError _ex = new NoClassDefFoundError (ex.getMessage());
                    throw _ex;
            }
    }

    public static synchronized LightweightNode createLightweightNode(String type, Project project, Node parent, String name) {
        Class cls = findLightweightNodeClass(type);

        if (cls == null) {
            return new UnknownLightweightNode(project, parent, name, type);
        } else {
            try {
                Constructor ctor = null;
                // Only a public constructor taking (Project, Node, String) is found by
                // getConstructor; without one, a NoSuchMethodException lands in the catch below.
                ctor = cls.getConstructor(new Class[]{ projectClass == null ? (projectClass = classForName ("com.borland.primetime.node.Project")) : projectClass,
                                                         nodeClass == null ? (nodeClass = classForName ("com.borland.primetime.node.Node")) : nodeClass,
                                                         stringClass == null ? (stringClass = classForName ("java.lang.String")) : stringClass } );
                // A failing constructor, or a registered class that is not a LightweightNode, is
                // also caught below, so callers get null for a broken registration and an
                // UnknownLightweightNode for an unregistered type.
                return (LightweightNode) ctor.newInstance(new Object[]{ project, parent, name });
            } catch (Exception ex1) {
                ex1.printStackTrace(System.err);
                return null;
            }
        }
    }

    public static synchronized Class findLightweightNodeClass(String type) {
        if (!initialized) {
            initialized = true;
            FileType.initialize();
        }
        // For example, a class registered as "Folder" is stored under "folder", and "FOLDER" finds
        // it here.
        type = type.toLowerCase();  // should be case insensitive
        return (Class)classesByName.get(type);
    }

    public static synchronized String findLightweightNodeType(Node node) {
        if (!initialized) {
            initialized = true;
            FileType.initialize();
        }

        // if this is an UnknownLightweightNode we should preserve the name of the original type.
        if (node instanceof UnknownLightweightNode) {
            return ((UnknownLightweightNode)node).getType();
        }
        // Matches the exact runtime class only; an unregistered subclass of a registered class
        // yields null.
        return (String)typeNames.get(node.getClass());
    }

    public static synchronized void registerLightweightNodeClass(String type, Class cls) {
        classesByName.put(type.toLowerCase(), cls);
        typeNames.put(cls, type);
    }

//+--- LightweightNode Public Methods -------------------------------------------

    public void destroy() {
        // Destroying only takes the node out of its project.
        getProject().removeNode(this);
    }

    public String getDisplayName() {
        return getName();
    }

    public void setName(String newName) {
        Project project = getProject();
        synchronized (project) {
            // The node is taken out of the project under the project's lock before its name
            // changes and added back afterwards, so the project registers it under the new name; a
            // node the project did not hold is treated as an assertion failure.
            if (!project.removeNode(this))
                {throw new AssertionException();}
            name = newName;
            try {
                project.addNode(this);
                // make sure the parent updates
                Node parent = getParent();
                if (parent != null)
                    getProject().fireChildrenChanged (parent);
            } catch (DuplicateNodeException nex) {
                nex.printStackTrace (System.err);
                throw new AssertionException();
            }
        }
        // Listeners hear of the rename only after the lock is released and the node is back in the
        // project.
        fireNodeRenamed();
    }

    public String getName()  { return name; }

    public void checkRename(String newName) throws VetoException {
        // Only an empty name is vetoed; duplicates surface later from Project.addNode.
        if (newName.length() == 0)
            throw new VetoException(Res.nameBlankError);
    }

    public boolean isUserRenamable()
        { return false; }       // lightweight nodes are not user renamable by default

//+--- LightweightNode Constructors ---------------------------------------------

    public LightweightNode(Project project, Node parent, String name) {
        super(project, parent);
        // The name is assigned before addNode so the node already has it when the project
        // registers it.
        this.name = name;
        try {
            project.addNode (this);
            if (parent != null) {
                project.fireChildrenChanged (parent);
            }
        } catch (DuplicateNodeException nex) {
            nex.printStackTrace (System.err);
            // A duplicate during construction becomes an unchecked AssertionException thrown from
            // the constructor.
            throw new AssertionException();
        }
    }

//+--- LightweightNode Private Fields -------------------------------------------

    private String name;
}
