/*
 * Supplies the fixed text table for the project-placement wizard to its Res.Table parent: the
 * constructor hands the static array to the inherited strings field, and two static methods return
 * a fixed long value and an identifier string.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

public class ResTable extends Res.Table
{
    public ResTable()
    {
        // Each instance points at the same static array rather than a copy of it.
        strings = resourceStrings;
    }

    public static long getCRC32()
    {
        return 2158148832L;
    }

    public static String getId()
    {
        return "package com.borland.primetime.teamdev.vssimp.wizard.placeproj;  res";
    }

    /**
     * Holds thirteen entries; two of them carry numbered placeholders ({0}, and in one case {1})
     * that are meant to be filled in when the text is shown.
     */
    private static final String resourceStrings[] = {
        "Select Files to Keep Checked Out", "Location:", "Project has been successfully placed into Visual SourceSafe.", "Select Directories and Files to Include/Exclude", "Check the files you would like to keep checked out after being placed in Visual SourceSafe. Please note that your project file will be checked in to VSS but will be writable.", "Project name:", "Select a root VSS directory to place this project. After specifying a unique project name, click the Finish button to have {0} create a VSS directory with the specified project name that contains your {1} project.", "Details from placing your {0} project into VSS are listed below:", "Place Project into Visual SourceSafe", "Select Location in VSS Database", "Select directories and files you want to be included in the Visual SourceSafe repository. Directories and files which are not checked will not be included in the repository.", 
        "Placing Project into VSS", "Unable to successfully place project into Visual SourceSafe."
    };
    public static final String signature = "";

}
