/*
 * Text file node for generic resource files, registered with FileType under the extension key
 * "generic.resource" with a resource description, no kind and the generic resource icon. Because
 * the key holds a dot, FileType.getUrlFilters skips it, and FileType.getFileType(File) looks up
 * only the text after a name's last dot, so a file name never reaches this key that way.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class GenericResourceFileNode extends TextFileNode

{

    public static final Icon ICON = BrowserIcons.ICON_GENERIC_RESOURCEFILE;

    static Class genericResourceFileNodeClass;

    static Class classForName (String className) {
            try {
                    return Class.forName (className);
            } catch (ClassNotFoundException ex) {
                    NoClassDefFoundError _ex = new NoClassDefFoundError (ex.getMessage());
                    throw _ex;
            }
    }

    //+--- Construction -----------------------------------------------------

    public GenericResourceFileNode(Project project, Node parent, Url url)
        throws DuplicateNodeException

    {
        // Passes straight to TextFileNode; a DuplicateNodeException from there reaches the caller.
        super(project, parent, url);
    }

    //+--- OpenTool registration --------------------------------------------
    //
    // Map generic resource files to a generic resource file ctor.

    public static void initOpenTool(byte major, byte minor) {
        // Runs when the "Node" OpenTools are initialized; the key is lower-cased by
        // registerFileType.
        FileType.registerFileType(
        "generic.resource",
        new FileType(Res.genericResourceType,
                     genericResourceFileNodeClass == null ?
                         (genericResourceFileNodeClass = classForName ("com.borland.primetime.node.GenericResourceFileNode"))
                         : genericResourceFileNodeClass,
                     null,
                     ICON));
    }

}
