/*
 * Supplies user-interface strings: one bundle is loaded when the class initializes, and each
 * public constant copies one protected field of that bundle. findString looks those constants up
 * by name through reflection.
 */
package com.borland.primetime.help.util;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class Res extends ResourceBundle
{
    // must be initialized before the public strings below, which are read from it
    private static final Res defaultBundle = loadBundle();

    /**
     * The constant beside each field reads it from defaultBundle, so a bundle of another class can
     * supply different text.
     */
    protected String _res_CancelButtonText = "Cancel";
    public static final String _CancelButtonText = defaultBundle._res_CancelButtonText;

    protected String _res_ErrorEventCanNotBeDispatched = "Unable to dispatch event: {0}";
    public static final String _ErrorEventCanNotBeDispatched = defaultBundle._res_ErrorEventCanNotBeDispatched;

    protected String _res_ActivityMonitorTitle = "Activity Monitor";
    public static final String _ActivityMonitorTitle = defaultBundle._res_ActivityMonitorTitle;

    protected String _res_BrowseButtonName = "Browse button";
    public static final String _BrowseButtonName = defaultBundle._res_BrowseButtonName;

    protected String _res_EventDispatchingException = "Exception occurred during event dispatching:";
    public static final String _EventDispatchingException = defaultBundle._res_EventDispatchingException;

    protected String _res_CancelButtonDescription = "Stops the task";
    public static final String _CancelButtonDescription = defaultBundle._res_CancelButtonDescription;

    protected String _res_BrowseButtonDefaultDescription = "Browse";
    public static final String _BrowseButtonDefaultDescription = defaultBundle._res_BrowseButtonDefaultDescription;

    static Class resClass;

    /**
     * Finds nothing for any key, so text is reached through the constants instead.
     */
    protected Object handleGetObject(String key) {
        return null;
    }
    public Enumeration    getKeys() {
        return null;
    }

    /**
     * Any failure of the lookup falls back to a plain Res holding the defaults above.
     */
    private static Res loadBundle() {
        try {
            return (Res)ResourceBundle.getBundle("com.borland.primetime.help.util.Res");
        } catch (Exception e) {
            return new Res();
        }
    }

    /**
     * Prefixes an underscore and reads that static field; for example "CancelButtonText" reads
     * _CancelButtonText, giving "Cancel" from the default bundle. An unknown name, a non-String
     * field or any other exception returns null.
     */
    public static String findString(String name) {
        try {
            if (resClass == null) {
                resClass = loadClass("com.borland.primetime.help.util.Res");
            }
            return (String)resClass.getDeclaredField("_".concat(String.valueOf(name))).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing class becomes NoClassDefFoundError, which the catch in findString does not
     * intercept.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
