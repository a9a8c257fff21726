package com.borland.primetime.node.ui;

import com.borland.primetime.node.FileType;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * This class contains the property that defines the custom-extension-to-known-file-type
 * associations.  Its <code>getPageFactory()</code> returns a <code>PropertyPageFactory</code>
 * that supplies a <code>PropertyPage</code> implementation, which allows users to specify
 * the custom extensions and their associations to one of the known file types.
 *
 * @see <code>PropertyGroup</code>
 */
public class FileTypePropertyGroup implements PropertyGroup {
  /**
   * The property that contains all the custom-extension/file-type pairs that compose a single
   * association.  In this implementation, each of the custom extensions is of the form
   * file_extension/file-type.  For example, rtf/html will associate the rtf file extension
   * to the HTML known file type.  This implementation of a <code>GlobalArrayProperty</code> is
   * used for this property; it contains multiple string values that define each custom
   * extension-to-file-type pair.
   */
  public static GlobalArrayProperty CUSTOM_FILE_TYPES = new GlobalArrayProperty("file.types", "custom");

  /**
   * Maps a custom extension to the extension of the known type it borrows. The stored value
   * "rtf/html" becomes rtf -> html. The map is replaced as a whole by setCustomExtensions and
   * handed out only as a clone.
   */
  private static HashMap customExtensions = new HashMap();

  /**
   * Parsing must come first, because registration reads the parsed map.
   */
  public void initializeProperties() {
    FileTypePropertyGroup.parseCustomExtensions();
    FileTypePropertyGroup.registerCustomFileTypes();
  }

  public PropertyPageFactory getPageFactory(Object id) {
    // Only the null id gets a page; every other id gets none.
    if (id != null) {
      return null;
    }
    return new PropertyPageFactory(Res.PAGE_FILE_TYPES, Res.TOOLTIP_FILE_TYPES) {
      public int getDisplaySequence() {
        return 390;
      }

      public PropertyPage createPropertyPage() {
        return new FileTypePropertyPage();
      }
    };
  }

  /**
   * Sequences through all the file extensions and registers all the
   * ones that are of kind custom.
   */
  private static synchronized void registerCustomFileTypes() {
    // Every registration whose kind is the CUSTOM_FILE_TYPES object is removed first, so
    // associations dropped from the map disappear.
    Map types = FileType.getFileTypes();
    // unregister the current extension if it is a custom extension
    for (Iterator it = types.keySet().iterator(); it.hasNext(); ) {
      String extension = (String)it.next();
      FileType type = (FileType)types.get(extension);
      if (type != null && type.getKind() == CUSTOM_FILE_TYPES) {
        FileType.registerFileType(extension, null);
      }
    }

    // register the new extensions
    for (Iterator it = customExtensions.keySet().iterator(); it.hasNext(); ) {
      String customExt = (String)it.next();
      String fileTypeExt = (String)customExtensions.get(customExt);
      // get the file type associated with the extension
      FileType type = (FileType)types.get(fileTypeExt);
      // A custom extension that points at an unknown extension is skipped without notice.
      if (type != null) {
        // register the extension for the file type
        FileType.registerFileType(customExt, new FileType(type.getDescription(), type.getNodeType(), CUSTOM_FILE_TYPES));
      }
    }
  }

  /**
   * Saves all the custom extension/file type pairs.
   */
  private static void saveCustomExtensions() {
    ArrayList values = new ArrayList();
    for (Iterator it = customExtensions.keySet().iterator(); it.hasNext(); ) {
      String customExt = (String)it.next();
      // get the file type extension to which the custom extension is associated to
      String ext = (String)customExtensions.get(customExt);
      // save the pair into the array of strings; saving happens one association at a time
      values.add(customExt + '/' + ext);
    }
    CUSTOM_FILE_TYPES.setValues((String[])values.toArray(new String[values.size()]));
    // Whenever the save operation happens, re-register all custom extensions so the new ones
    // are used by the system.  If any are removed, the registration process unregisters them
    registerCustomFileTypes();
  }

  /**
   * Loads all the custom extension/file type associations into a collection from the
   * custom extension pairs.
   */
  private static void parseCustomExtensions() {
    // Rebuilds the map from scratch, so stored entries that are gone no longer apply.
    String[] customTypes = CUSTOM_FILE_TYPES.getValues();
    customExtensions.clear();
    for (int i = 0; i < customTypes.length; i++) {
      String ct = customTypes[i];
      // Splits at the first '/'. "a/b/c" maps a to "b/c", and a value without '/' is ignored. When
      // the same custom extension appears twice, the later entry wins.
      int mIndex = ct.indexOf('/');
      if (mIndex != -1) {
        String fromExt = ct.substring(0, mIndex);
        String toExt = ct.substring(mIndex + 1);
        customExtensions.put(fromExt, toExt);
      }
    }
  }

  /**
   * Sets all the custom extension given the extensions to replace with.
   */
  public static synchronized void setCustomExtensions(HashMap map) {
    // Cloned so later changes to the caller's map do not alter the stored associations.
    customExtensions = (HashMap)map.clone();
    FileTypePropertyGroup.saveCustomExtensions();
  }

  /**
   * Gets all the custom extensions in the extension-to-filetype format described above.
   */
  public static synchronized HashMap getCustomExtensions() {
    return (HashMap)customExtensions.clone();
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new FileTypePropertyGroup());
  }
}
