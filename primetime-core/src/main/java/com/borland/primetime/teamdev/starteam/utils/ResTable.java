/*
 * Supplies the English strings for Res. ResourceBundle.getBundle creates it through the public
 * no-argument constructor, which hands the messages array to the inherited strings field. Position
 * in the array is the key, so Res.getString(i) and the named fields in Res read entry i.
 */
package com.borland.primetime.teamdev.starteam.utils;

public class ResTable extends Res.Table
{
    public static final String signature="";
    /**
     * The order must match the indices Res uses. Entry 4 is the empty string read as emptyText,
     * and entries 17 to 20 are consecutive parts of one sentence held in four separate fields.
     */
    private final static String[] messages={"Refresh Items"
                                         ,"Labels"
                                         ,"Tree View"
                                         ,"Show View Root Folder"
                                         ,""
                                         ,"View Configuration"
                                         ,"List View"
                                         ,"All Descendants"
                                         ,"Create Short Cut"
                                         ,"Difference"
                                         ,"Cancel"
                                         ,"Show View Root Folder"
                                         ,"Show Project Root Folder"
                                         ,"Find \"{0}\" in StarTeam"
                                         ,"Find"
                                         ,"Find"
                                         ,"is empty."
                                         ,"The selected configuration is not valid for the current View. The configuration "
                                         ,"of a view cannot be changed to a time before the view was created or a time "
                                         ,"in future, or to a label that was not created within the view or that "
                                         ,"is empty."
                                         ,"Invalid View Configuration"};
   /**
    * These static methods hide those of Res.Table and are not reached through a Table reference,
    * so they do not affect the CRC32 field that Res checks.
    */
   public static  long getCRC32() { return 3558048799L; }
   public static String getId() { return "package com.borland.primetime.teamdev.starteam.utils;"
                                                                         + "  res"; }
   public ResTable() {
         strings=messages;
   }
}
