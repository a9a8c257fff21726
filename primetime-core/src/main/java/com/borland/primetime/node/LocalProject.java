package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

/**
 * The plain project of the IDE: its nodes and properties are kept in a
 * project file (see LocalProjectStorage), its automatic properties in the
 * file beside it (see RootNode).
 */
public class LocalProject extends Project
{
    public static final String EXTENSION = "ptp";

    static Class localProjectClass;
    static Class localProjectStorageClass;

    static Class classForName (String className) {
            try {
                    return Class.forName (className);
            } catch (ClassNotFoundException ex) {
                    NoClassDefFoundError _ex = new NoClassDefFoundError (ex.getMessage());
                    throw _ex;
            }
    }

    public LocalProject(Url url) throws DuplicateNodeException, InvalidUrlException {
        super(url);
    }

    /**
     * Registers the project type and its storage for the project extension.
     */
    public static void initOpenTool(byte major, byte minor) {
        registerProjectClass(EXTENSION, Res.localProjectName,
            localProjectClass == null ? (localProjectClass = classForName ("com.borland.primetime.node.LocalProject")) : localProjectClass,
            BrowserIcons.ICON_PROJECT);
        ProjectStorage.registerStorageClass(EXTENSION, Res.localProjectName,
            localProjectStorageClass == null ? (localProjectStorageClass = classForName ("com.borland.primetime.node.LocalProjectStorage")) : localProjectStorageClass);
    }
}
