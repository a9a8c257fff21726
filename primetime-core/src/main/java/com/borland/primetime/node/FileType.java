package com.borland.primetime.node;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

//+-------------------------------------------------------------------------
// Synopsis: Represents a type of file.  Common attributes include file
//      extension, a kind (if managed by a VFS driver), a description
//      of the type of file, the node type to create for this type of
//      file, and an icon.
//
//      Clients contributing file types should call registerFileType()
//      from their initOpenTool() method.  Registering a null FileType
//      removes the mapping for an extension.
//--------------------------------------------------------------------------

public class FileType {

    //---- Single locals
    private static HashMap fileTypes = new HashMap();
    /**
     * Maps a description to the first extension registered with it. Entries are only ever added,
     * so removing an extension with registerFileType(ext, null) leaves the primary extension of
     * its description in place.
     */
    private static HashMap primaryExtensions = new HashMap();
    private static boolean  initialized = false;

    //---- Fields
    private Icon            icon;
    private Object          kind;
    private Class           nodeType;
    private String          description;

    //---- Used by customizeFileChooser
    private static class TypedFileView extends FileView {

        public Boolean isTraversable(File f) {
            if (f.isDirectory()) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }

        /**
         * A directory with no parent file is a filesystem root, shown with the disk icon. A file
         * whose extension is not registered falls back to the plain text icon.
         */
        public Icon getIcon(File f) {
            if (f.isDirectory()) {
                if (f.getParentFile() == null) {
                    return BrowserIcons.ICON_DISK;
                } else {
                    return BrowserIcons.ICON_FOLDER;
                }
            } else {
                FileType ft = FileType.getFileType(f);
                if (ft != null) {
                    return ft.getIcon();
                } else {
                    return BrowserIcons.ICON_FILETEXT;
                }
            }
        }

        public String getTypeDescription(File f) {
            FileType ft = FileType.getFileType(f);
            if (ft != null) {
                return ft.getDescription();
            } else {
                return "";
            }
        }

        public String getDescription(File f) {
            return "";
        }

        /**
         * A filesystem root has an empty name, so its absolute path is shown instead.
         */
        public String getName(File f) {
            String name = f.getName();
            if (name.length() == 0) {
                return f.getAbsolutePath();
            } else {
                return name;
            }
        }
    }


    //---- Used by customizeFileChooser
    private static class ArrayListFileFilter extends FileFilter {

        //---- Fields
        private String  description;
        private ArrayList extensions;


        // FileFilter impl

        public String getDescription() {
            return description;
        }

        public boolean accept(File file) {
            // Directories always pass so the chooser can still navigate into them whichever filter
            // is selected.
            if (file.isDirectory()) {
                return true;
            }

            // Accept all files if we don't have a filter list
            if (extensions == null) {
                return true;
            }

            String fileName = file.getName();
            // Only the text after the last dot counts, and it is lowercased: "Logo.PNG" gives
            // "png" and "a.tar.gz" gives "gz". A name with no dot never matches a non-null list.
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex != -1) {
                String ext = fileName.substring(dotIndex+1).toLowerCase();
                return extensions.contains(ext);
            } else {
                return false;
            }
        }

        // Constructors

        public ArrayListFileFilter(String description, ArrayList extensions) {
            // Up to five extensions are listed in the description. For example, "Images" with
            // [gif, png] becomes "Images (*.gif; *.png)". With six or more extensions, or an empty
            // list, the description is kept as given.
            if ((extensions != null) && (extensions.size() < 6)) {
                // Build extension display
                String extString = null;
                for (Iterator it = extensions.iterator(); it.hasNext();) {
                    String ext = (String) it.next();
                    if (extString == null) {
                        extString = "*." + ext;
                    } else {
                        extString = extString + "; *." + ext;
                    }
                }
                if (extString != null) {
                    description = description + " (" + extString + ')';
                }
            }
            this.extensions = extensions;
            this.description = description;
        }
    }


    //---- Used by getUrlFilters and customizeUrlChooser
    private static class ArrayListUrlFilter implements UrlFilter {

        //---- Fields
        private String  description;
        private ArrayList extensions;


        // UrlFilter impl

        public String getDescription() {
            return description;
        }

        public boolean accept(Url url) {
            // Unlike the file filter there is no directory check. A null list accepts every URL.
            if (extensions == null) {
                return true;
            }

            // Compared lowercased, to match the lowercased keys stored by registerFileType.
            String ext = url.getFileExtension().toLowerCase();
            return extensions.contains(ext);
        }

        // Constructors

        public ArrayListUrlFilter(String description, ArrayList extensions) {
            if ((extensions != null) && (extensions.size() < 6)) {
                // Build extension display
                String extString = null;
                for (Iterator it = extensions.iterator(); it.hasNext();) {
                    String ext = (String) it.next();
                    if (extString == null) {
                        extString = "*." + ext;
                    } else {
                        extString = extString + "; *." + ext;
                    }
                }
                if (extString != null) {
                    description = description + " (" + extString + ')';
                }
            }
            this.extensions = extensions;
            this.description = description;
        }
    }

    //---- Cached class lookups

    static Class projectGroupClass;
    static Class projectClass;
    static Class fileTypeClass;

    //---- utility method
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError _ex = new NoClassDefFoundError (ex.getMessage());
            throw _ex;
        }
    }


//+--- FileType Public Methods -------------------------------------------------


    //+-------------------------------------------------------------------------
    // Synopsis: Initialize file objects with correct file filters and renderers
    //--------------------------------------------------------------------------

    public static void customizeFileChooser(JFileChooser chooser) {
        //---- Gather up files to filter on
        final ArrayList allExts = new ArrayList();
        final HashMap typeExts = new HashMap(); // description -> ArrayList<extension>
        final ArrayList typeNames = new ArrayList();
        // Iterates a copy from getFileTypes(), so registrations made meanwhile cannot disturb the
        // loop. Extensions that share a description are grouped into one filter.
        Map fts = getFileTypes();
        for (Iterator it = fts.keySet().iterator(); it.hasNext(); ) {
            String fileExt = (String) it.next();
            FileType ft = (FileType) fts.get(fileExt);
            String typeName = ft.getDescription();
            ArrayList typeList = (ArrayList) typeExts.get(typeName);
            if (typeList == null) {
                typeList = new ArrayList();
                typeExts.put(typeName, typeList);
                typeNames.add(typeName);
            }
            typeList.add(fileExt);
            allExts.add(fileExt);
        }

        //---- Set up file filters

        String appName = Browser.getApplicationName();
        String allFilesName = Strings.format(Res.allFilesPattern, appName);
        // Under the Motif look and feel only the combined filter is added, with no per-type
        // filters.
        if ("Motif".equals(UIManager.getLookAndFeel().getID())) {
            chooser.addChoosableFileFilter(
            new ArrayListFileFilter(allFilesName, allExts));
        } else {
            //---- Sort names
            Collections.sort(typeNames);
            //---- Add filters in reverse so that they display properly
            for (int i = typeNames.size()-1; i >= 0; i--) {
                String typeName = (String) typeNames.get(i);
                ArrayList typeList = (ArrayList) typeExts.get(typeName);
                chooser.addChoosableFileFilter(
                new ArrayListFileFilter(typeName, typeList));
            }
            // The combined filter over every registered extension is added after all the per-type
            // ones.
            chooser.addChoosableFileFilter(
            new ArrayListFileFilter(allFilesName, allExts));
        }

        //---- Icons and type descriptions per file type
        chooser.setFileView(new FileType.TypedFileView());
    }

    /**
     * Collects every extension whose FileType has the same description as this one, not only the
     * extension this instance was registered with. If none match, the list is empty and the filter
     * accepts nothing.
     */
    public UrlFilter getUrlFilter() {
        //---- Get extensions that this FileType handles

        ArrayList exts = new ArrayList();
        Map fts = getFileTypes();
        for (Iterator it = fts.keySet().iterator(); it.hasNext(); ) {
            String fileExt = (String) it.next();
            FileType ft = (FileType) fts.get(fileExt);
            String typeName = ft.getDescription();
            if (description.equals (typeName))
                exts.add(fileExt);
        }

        return new ArrayListUrlFilter(getDescription(), exts);
    }

    //+-------------------------------------------------------------------------
    // Synopsis: Obtain UrlFilters for RuntimeWizards, RuntimeOptionPanels, etc.
    //--------------------------------------------------------------------------

    public static UrlFilter[] getUrlFilters(boolean showAll,
                                            boolean showProjects,
                                            boolean showProjectGroups) {

        ArrayList allExts = new ArrayList();
        HashMap typeExts = new HashMap(); // description -> ArrayList<extension>
        ArrayList typeNames = new ArrayList();


        Map fileTypes = getFileTypes();
        for (Iterator it = fileTypes.keySet().iterator(); it.hasNext(); ) {
            String fileExt = (String) it.next();
            // Keys containing a dot, such as "generic.resource", never get a filter.
            if (fileExt.indexOf('.') != -1)
                continue;
            FileType fileType = (FileType) fileTypes.get(fileExt);

            // The Project and ProjectGroup classes are looked up on first use and cached in the
            // static fields.
            boolean isProject =
                projectClass == null ?
                (projectClass = classForName ("com.borland.primetime.node.Project")).isAssignableFrom (fileType.getNodeType())
                : projectClass.isAssignableFrom (fileType.getNodeType());

            boolean isProjectGroup =
                projectGroupClass == null ?
                (projectGroupClass = classForName ("com.borland.primetime.node.ProjectGroup")).isAssignableFrom (fileType.getNodeType())
                : projectGroupClass.isAssignableFrom (fileType.getNodeType());

            // Projects need showProjects, project groups need showProjectGroups, and every other
            // type needs showAll.
            if ((isProject && !showProjects) ||
                (!isProject && !isProjectGroup && !showAll) ||
                (isProjectGroup && !showProjectGroups))
            {
                continue;
            }

            String typeName = fileType.getDescription();
            ArrayList typeList = (ArrayList) typeExts.get(typeName);
            if (typeList == null) {
                typeList = new ArrayList();
                typeExts.put(typeName, typeList);
                typeNames.add(typeName);
            }
            typeList.add(fileExt);
            allExts.add(fileExt);
        }

        ArrayList rc = new ArrayList();

        // combined filter over all collected extensions
        if (typeNames.size() > 1) {
            // Built only when at least two descriptions survived the flags. It is labelled for all
            // files when showAll is set and for projects otherwise.
            String appName = Browser.getApplicationName();
            String allName =
                (showAll ?
                Strings.format(Res.allFilesPattern, appName) :
                Strings.format(Res.allProjectsPattern, appName));
            rc.add(new ArrayListUrlFilter(allName, allExts));
        }

        // Result order: the combined filter, then the accept-everything filter, then one filter
        // per description in sorted order.
        if (showAll) {
            //---- add a "*.*" filter
            rc.add(new UrlFilter()
            {
                public String getDescription() {
                    return Res.allFilesLabel;
                }
                public boolean accept(Url url) {
                    return true;
                }
            });
        }


        // sort the file types alphabetically in terms of the descriptions
        Collections.sort(typeNames);
        for (int i = 0; i < typeNames.size(); i++) {
            String typeName = (String) typeNames.get(i);
            ArrayList typeList = (ArrayList) typeExts.get(typeName);

            // sort the extensions alphabetically
            if (typeList.size() > 0) {
                // Sorting in place also sets the order of the extensions shown in that filter's
                // description.
                Collections.sort(typeList);
            }

            rc.add(new ArrayListUrlFilter(typeName, typeList));
        }

        return (UrlFilter[]) rc.toArray(new UrlFilter [rc.size()]);
    }

    //+-------------------------------------------------------------------------
    // Synopsis: Obtain UrlFilters for RuntimeWizards, RuntimeOptionPanels, etc.
    //--------------------------------------------------------------------------

    public static UrlFilter[] getUrlFilters(boolean showAll,
                                            boolean showProjects) {
        // Project groups follow the showProjects flag.
        return getUrlFilters(showAll, showProjects, showProjects);
    }

    //+-------------------------------------------------------------------------
    // Synopsis: Initialize file chooser with correct file filters.
    //--------------------------------------------------------------------------

    public static void customizeUrlChooser(UrlChooser chooser,
                                           boolean showAll,
                                           boolean showProjects,
                                           boolean showProjectGroups) {
        UrlFilter[] filters = getUrlFilters(showAll, showProjects, showProjectGroups);
        for (int i = 0; i < filters.length; i++) {
            chooser.addUrlFilter(filters[ i ]);
        }
    }

    public static void customizeUrlChooser(UrlChooser chooser,
                                           boolean showAll,
                                           boolean showProjects) {
        customizeUrlChooser(chooser, showAll, showProjects, showProjects);
    }

    public static void customizeUrlChooser(UrlChooser chooser) {
        // Shows all file types, projects and project groups.
        customizeUrlChooser(chooser, true, true);
    }

    //+-------------------------------------------------------------------------
    // Synopsis: Return an array of registered extensions of a particular class.
    //
    // Arguments:
    //      nodeType - Return extensions of this type and subtypes.
    //
    // Return: Array of registered extensions of nodeType.
    //--------------------------------------------------------------------------

    public static String[] getRegisteredExtensions(Class nodeType) {
        Map ftypes = getFileTypes();
        Iterator it = ftypes.keySet().iterator();
        List fts = new ArrayList();

        while (it.hasNext()) {
            String key = (String) it.next();
            FileType ft = (FileType) ftypes.get(key);
            if (ft == null) {
                continue;
            }
            Class ntype = ft.getNodeType();
            // Matches nodeType itself and every subclass. The returned keys are the lowercased
            // registered extensions, in no defined order.
            if (nodeType.isAssignableFrom(ntype)) {
                fts.add(key);
            }
        }

        String[] ret = new String[fts.size()];
        return (String[]) fts.toArray(ret);
    }

    //+-------------------------------------------------------------------------
    // Synopsis: Returns the primary extension (if there is one) for a filetype
    //           description.  Return null if no such description exists in the
    //           registered file types.
    //
    // Arguments:
    //      description - filetype description of which to find a primary ext.
    //
    // Return: Primary extension for description or null.
    //--------------------------------------------------------------------------

    public static synchronized String getPrimaryExtension(String description) {
        // Returns the first extension registered under the description. For example, registering
        // "jpg" and then "jpeg" with one description gives "jpg". An unknown description gives
        // null.
        if (!initialized) {
            initialize();
        }
        return (String) primaryExtensions.get(description);
    }

    //+-------------------------------------------------------------------------
    // Synopsis: Returns a copy of the map of file types.
    //
    // Return: Copy of the mapping of file extensions to FileType objects.
    //--------------------------------------------------------------------------

    public static synchronized Map getFileTypes()  {
        if (!initialized) {
            initialize();
        }
        // Shallow copy: callers may change the map without touching the registry, but the FileType
        // objects are shared.
        return (Map) fileTypes.clone();
    }

    //+-------------------------------------------------------------------------
    // Synopsis:  Find a file's type by its extension.
    //
    // Arguments:
    //      file - file to get the type from.
    //
    // Return: FileType of the file, or null if it has no extension
    //--------------------------------------------------------------------------

    public static synchronized FileType getFileType(File file) {
        if (!initialized) {
            initialize();
        }
        String fname = file.getName();
        // Uses the text after the last dot: "Photo.JPG" looks up "jpg" and ".cvsignore" looks up
        // "cvsignore". "Makefile" returns null without any lookup.
        int idx = fname.lastIndexOf('.');
        if (idx != -1) {
            return getFileType(fname.substring(idx+1));
        } else {
            return null;
        }
    }

    //+-------------------------------------------------------------------------
    // Synopsis:  Find the file type registered for an extension.
    //
    // Arguments:
    //      fileExt - extension to get the type from.
    //
    // Return: FileType mapped to by the extension.
    //--------------------------------------------------------------------------

    public static synchronized FileType getFileType(String fileExt) {
        if (!initialized) {
            initialize();
        }
        // Keys are stored lowercased, so lookups ignore case.
        return (FileType) fileTypes.get(fileExt.toLowerCase());
    }

    //+-------------------------------------------------------------------------
    // Synopsis: Register a file type, or de-register it if fileType is null.
    //           The first extension registered for a filetype description
    //           becomes its primary extension.
    //
    // Arguments:
    //      fileExt - file extension to associate to the FileType
    //      fileType - associated by the fileExt
    //--------------------------------------------------------------------------

    public static synchronized void registerFileType(String fileExt,
                                                     FileType fileType) {
        // Lowercased so that lookups ignore case. A later registration for the same extension
        // replaces the earlier FileType.
        fileExt = fileExt.toLowerCase();
        if (fileType != null) {
            //---- On _registration_, register first primary extension
            if (!primaryExtensions.containsKey(fileType.getDescription())) {
                primaryExtensions.put(fileType.getDescription(), fileExt);
            }
            //---- Adjust map
            fileTypes.put(fileExt, fileType);
        } else {
            fileTypes.remove(fileExt);
        }
    }


//+--- FileType Public Members -------------------------------------------------


    //+-------------------------------------------------------------------------
    // Synopsis: returns the icon associated with this file type, or a default
    //           if none is set
    //--------------------------------------------------------------------------
    public Icon getIcon()     { return icon == null ? BrowserIcons.ICON_FILETEXT : icon; }

    //+-------------------------------------------------------------------------
    // Synopsis: returns the kind which this classification is of, or null
    //           if not specific to a kind.
    //--------------------------------------------------------------------------
    public Object getKind()   { return kind; }

    //+-------------------------------------------------------------------------
    // Synopsis: returns the node type which to instantiate for this type of file
    //--------------------------------------------------------------------------
    public Class  getNodeType() { return nodeType; }

    //+-------------------------------------------------------------------------
    // Synopsis: returns this file type's description
    //--------------------------------------------------------------------------
    public String getDescription() { return description; }

//+----- FileType Constructors -----------------------------------------------


    public FileType(String description, Class nodeType, Object kind) {
        this(description, nodeType, kind, null);
    }
    //+-------------------------------------------------------------------------
    // Synopsis: Creates a file type with the associated kind, type description,
    //           and icon.
    //--------------------------------------------------------------------------
    public FileType(String description, Class nodeType, Object kind, Icon anIcon) {
        this.description = description;
        this.nodeType = nodeType;
        this.kind = kind;
        this.icon = anIcon;
    }


//+--- FileType Package Methods -------------------------------------------------


    //+-------------------------------------------------------------------------
    // Synopsis: Make sure the "Node" OpenTools have been initialized once.
    //--------------------------------------------------------------------------

    static synchronized void initialize() {
        if (!initialized) {
            // The flag is set before the OpenTools run. An initOpenTool that calls getFileType or
            // getFileTypes then re-enters on the class lock it already holds, and does not start
            // initialization again.
            initialized = true;
            // call all initOpenTool meth().
            PrimeTime.initializeOpenTools("Node");
        }
    }

}
