/*
 * Holds the English texts the CVS wizards show, such as prompts, progress notes, results and error
 * messages, in one array where each text's position is its key. The constructor hands that array
 * to the inherited strings field. The static getCRC32 and getId return fixed values that identify
 * this set of texts. Several texts carry a {0} slot for a value the caller supplies, such as a
 * file or project name.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

/**
 * Declares no instance methods, so reading the texts is left to Res.Table; this class supplies
 * only the array and the two static identifying values.
 */
public class  ResTable extends com.borland.primetime.teamdev.cvsimp.wizard.Res.Table {

    /**
     * A public no-argument constructor is what ResourceBundle.getBundle needs to create a
     * class-based bundle, and it is how the newproj Res below obtains its table.
     */
    public ResTable(){
        // Assigns the shared static array itself, not a copy, so every ResTable instance reads the
        // same entries, and a write into strings through one instance would show in all of them.
        strings = messages;
    }

    public static final java.lang.String signature="";
    /**
     * The index in the comment before each entry is that entry's key, so inserting, removing or
     * reordering an entry shifts every later index. Texts repeated under several indexes (for
     * example 21, 46 and 48) and the empty entries (such as 8 and 94) still hold their positions
     * for this reason. An entry with {0}, such as 18, is a pattern: formatted by MessageFormat
     * with the argument Main.java, it reads A CVS Remove will be performed on "Main.java". In such
     * a pattern a lone apostrophe starts quoted text, so a literal one must be written twice.
     */
    private static final String[] messages = {
    /* 0 */
    "Version label successfully applied to project.",

    /* 1 */
    
        "This Wizard will help you create a new CVS repository on your local file system.\n"+
        "Specify either an empty directory or a new directory to be used as a local repository." ,

    /* 2 */
    "The file \"{0}\" does not currently belong to the \n" +
        "CVS repository.\n\n",

    /* 3 */
    "No actions will be taken.",

    /* 4 */
    "Creating the new repository...",

    /* 5 */
    "A CVS Remove will be performed on the following files:",

    /* 6 */
    "Please wait while your file is merged ...",

    /* 7 */
    "CVS Update operation successfully completed.",

    /* 8 */
    "",

    /* 9 */
    "Please enter a comment that describes your changes.",

    /* 10 */
    "A CVS Update will be performed on the files below.\n\n",

    /* 11 */
    "Your files will be merged with what is in the CVS repository.",

    /* 12 */
    "<No Comment Entered>",

    /* 13 */
    "The files have been successfully removed from the CVS repository.",

    /* 14 */
    "Please wait while the project file is pulled from the repository ...",

    /* 15 */
    "Directory specified not valid.",

    /* 16 */
    "Please wait while the project settings are posted to the repository ...",

    /* 17 */
    "The path specified for the repository must be absolute",

    /* 18 */
    "A CVS Remove will be performed on \"{0}\".",

    /* 19 */
    "Add of project file failed",

    /* 20 */
    "The file \"{0}\" already belongs to the CVS repository.\n",

    /* 21 */
    "Unable to successfully perform CVS Update operation.",

    /* 22 */
    "A CVS Commit will be performed on the files below\n",

    /* 23 */
    "A CVS Update will be performed on your project \"{0}\".\n"+
    "Your workspace will be updated with changes made to the CVS repository.",

    /* 24 */
    "Please wait while your files are merged ...",

    /* 25 */
    "The latest settings for project \"{0}\" will be pulled from the repository.\n"+
    "Workspace project settings will reflect the repository settings.",

    /* 26 */
    "A CVS Add will be performed on \"{0}\".",

    /* 27 */
    "Applying version label to project...",

    /* 28 */
    "Choose Directory to Create Repository (Must be an Empty Directory)",

    /* 29 */
    "Please wait while the file is committed...",

    /* 30 */
    "Please specify version label below:",

    /* 31 */
    "CVS Commit",

    /* 32 */
    "Pull Latest Project File From Repository",

    /* 33 */
    "Pull of project file failed",

    /* 34 */
    "Your current project file \"{0}\" will be added to the repository.",

    /* 35 */
    "Please wait while the files are added and then committed to CVS ...",

    /* 36 */
    "Version label:",

    /* 37 */
    "Add Version Label to Project",

    /* 38 */
    "Project settings posted successfully.",

    /* 39 */
    "The current project \"{0}\" will be posted to the repository.\n"+
    "Repository project settings will reflect project settings in current workspace.",

    /* 40 */
    "You don't have sufficient rights to create the repository directory.",

    /* 41 */
    "Please wait while your project file is added to the repository ...",

    /* 42 */
    "CVS Add Failed",

    /* 43 */
    "CVS Commit operation successfully completed.",

    /* 44 */
    "Directory specified is not empty.",

    /* 45 */
    "Update Project",

    /* 46 */
    "Unable to successfully perform CVS Update operation.",

    /* 47 */
    "CVS Update completed successfully,\nOne or more merge conflicts found.",

    /* 48 */
    "Unable to successfully perform CVS Update operation.",

    /* 49 */
    "Please wait while your project's workspace is updated ...",

    /* 50 */
    "CVS Update completed successfully,\nOne or more merge conflicts found.",

    /* 51 */
    "The files have been successfully added to your repository.",

    /* 52 */
    "A CVS Add and Commit will be performed on the following files:",

    /* 53 */
    "A CVS Update will be performed on \"{0}\".\n\n",

    /* 54 */
    "Your current file will be merged with what is in the CVS repository.",

    /* 55 */
    "Your file has been added to your CVS repository.",

    /* 56 */
    "Commit Failed.\nA CVS Update is required.\n\n \"{0}\" has been remotely modified\n since last checkout.",

    /* 57 */
    "CVS Remove operation failed",

    /* 58 */
    "Please wait while the files are committed...",

    /* 59 */
    "Directory to create local repository:",

    /* 60 */
    "Please wait while the files are removed from CVS ...",

    /* 61 */
    "The file has been removed from your workspace\n"+
    "and from the CVS repository.",

    /* 62 */
    "Could not delete node: \"{0}\".",

    /* 63 */
    "CVS Commit Failed.",

    /* 64 */
    "CVS Commit operation successfully completed.",

    /* 65 */
    "The file \"{0}\" already belongs to the \n" +
        "CVS repository.\n\n",

    /* 66 */
    "Project settings pulled successfully.",

    /* 67 */
    "Add Project File to Repository",

    /* 68 */
    "CVS Remove",

    /* 69 */
    "Please wait while the file is removed from CVS ...",

    /* 70 */
    "Directory name invalid. The parent directory doesn't not exist !",

    /* 71 */
    "The file \"{0}\" does not currently belong to the \n" +
        "CVS repository.\n\n" ,

    /* 72 */
    "It will not be added.",

    /* 73 */
    "A CVS Commit will be performed on \"{0}\".\n",

    /* 74 */
    "CVS Update operation successfully completed.",

    /* 75 */
    "No actions will be taken.",

    /* 76 */
    "Please wait while the file is added and committed to CVS ...",

    /* 77 */
    "Post of project file failed",

    /* 78 */
    "Version label could not be applied to project.",

    /* 79 */
    "Post Current Project File to the Repository",

    /* 80 */
    "Repository created successfully",

    /* 81 */
    "CVS Commit Failed.\nCheck write access to the repository.",

    /* 82 */
    "Project settings added successfully.",

    /* 83 */
    "CVS Update",

    /* 84 */
    "Directory name invalid. The parent directory doesn't not exist !",

    /* 85 */
    "Existing version labels",

    /* 86 */
    "The specified version label or branch will be merged into your workspace \"{0}\".\n"+
    "The CVS repository will not be affected until a \"Commit\" is performed.",

    /* 87 */
    "The specified branch \"{0}\" for will be modified in the repository .\n"+
    "The CVS repository be affected immediately.",

    /* 88 */
    "Version Control Operations",

    /* 89 */
    "Verify files are not modified in workspace",

    /* 90 */
    "Branch could not be created",

    /* 91 */
    "",

    /* 92 */
    "Move Version Label",

    /* 93 */
    "Delete Version Label",

    /* 94 */
    "",

    /* 95 */
    "Update Special",

    /* 96 */
    "Modify Version Label",

    /* 97 */
    "Version label to modify:",

    /* 98 */
    "New branch:",

    /* 99 */
    "Unable to successfully perform CVS version label delete operation.",

    /* 100 */
    "Unable to successfully perform CVS Merge operation.",

    /* 101 */
    "Scan",

    /* 102 */
    "A CVS Update will be performed on your project \"{0}\".\n"+
    "Your workspace will be updated with what you choose to update from in the CVS repository.",

    /* 103 */
    "Branch successfully created for project.",

    /* 104 */
    "CVS version label delete operation successfully completed.",

    /* 105 */
    "CVS Merge operation successfully completed.",

    /* 106 */
    "Output from version control operations:",

    /* 107 */
    "Version label or branch to merge from:",

    /* 108 */
    "Overwrite files modified in workspace",

    /* 109 */
    "Create Branch",

    /* 110 */
    "Unable to successfully perform CVS version label move operation.",

    /* 111 */
    "Existing branches",

    /* 112 */
    "Creating new branch for project...",

    /* 113 */
    "Branch name:",

    /* 114 */
    "CVS version label move operation successfully completed.",

    /* 115 */
    "V",

    /* 116 */
    "Please specify a name for the new branch to create below:",

    /* 117 */
    "L",

    /* 118 */
    "Create branch even if files are modified in workspace",

    /* 119 */
    "Version label to move:",

    /* 120 */
    "Create Version Label",

    /* 121 */
    "Create label even if files are modified in workspace",

    /* 122 */
    "Delete label even if files are modified in workspace",

    /* 123 */
    "Move label even if files are modified in workspace",

    /* 124 */
    "The selected version label will be moved in the repository to reflect the \n"+
    " latest revisions of your workspace source files. This operation will affect \n" +
    "the CVS repository immediately.",

    /* 125 */
    "V",

    /* 126 */
    "Version label to delete:",

    /* 127 */
    "The selected version label will be deleted in the repository. This operation will\n"+
    "affect the CVS repository immediately.",

    /* 128 */
    "",

    /* 129 */
    "",

    /* 130 */
    "B",

    /* 131 */
    "S",

    /* 132 */
    "D",

    /* 133 */
    "S",

    /* 134 */
    "Need to specify a version label",

    /* 135 */
    "Need to specify a branch",

    /* 136 */
    "V",

    /* 137 */
    "O",

    /* 138 */
    "Merge",

    /* 139 */
    "a",

    /* 140 */
    "C",

    /* 141 */
    "The main (HEAD) branch",

    /* 142 */
    "Update workspace to",

    /* 143 */
    "Label name:",

    /* 144 */
    "V",

    /* 145 */
    "B",

    /* 146 */
    "M",

    /* 147 */
        "A CVS Update will be performed on your project \"{0}\". Your workspace\n"+
    "will be updated with what you choose to update from in the CVS repository.",

    /* 148 */
        "A version label in the repository:",

    /* 149 */
    "C",

    /* 150 */
        "A snapshot from this date:",

    /* 151 */
        "A branch in the repository:",

    /* 152 */
    "D",

    /* 153 */
    "S",

    /* 154 */
    "M",

    /* 155 */
    "D"

  };

  /**
   * Being static, this method is chosen by the declared class at compile time. ResTable.getCRC32()
   * gets this constant, while a call to a same-named static method through Res.Table gets that
   * class's own value. The newproj Res below compares a value like this with the one stored in a
   * loaded table to reject a table built for a different set of strings.
   */
  public static long getCRC32() { return 3214070662L; }

  /**
   * Returns a fixed text naming this package followed by res. Like getCRC32 it is static, so it is
   * read from the class and not from an instance.
   */
  public static java.lang.String getId() { return "package com.borland.primetime.teamdev.cvsimp.wizard;  res"; }


}
