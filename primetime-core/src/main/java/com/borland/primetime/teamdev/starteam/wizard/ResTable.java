/*
 * Default bundle for Res: it supplies the five English wizard texts in the index order Res reads
 * them, and inherits the CRC value that Res checks.
 */
package com.borland.primetime.teamdev.starteam.wizard;

public class ResTable extends Res.Table{
  public static final String signature="\u78da\u0b28\ucdc9\u092e\u4d4e\u4e2d\u2e4e\u0332\u7502\u8084\u7f5a\u4051\u7e56\u6a72\u895b\u664e\uaa0e\u940d\u9270\u4b04\u0aa4\u208b\u78e6\u9514\ue5eb\u8427\u6696\u8467\u00e5\u9064\u5253^\u9a23\u8700";

  /**
   * Order matters, because Res reads entries by position; inserting an entry would shift every
   * text after it to the wrong field.
   */
  private static final String defaultStrings[]={
        "Project pull operation successfully completed.", // 0-doneSuccessText
        "StarTeam Pull Project File", // 1-wizardTitle
        "The pull of your project file from StarTeam failed.", // 2-doneErrorText
        "A pull of the latest project file from StarTeam will be performed.", // 3-introText
        "Please wait while the project file is pulled from StarTeam...", // 4-waitText
  };
  public ResTable(){
    // The Table constructor has already set CRC32 by the time this line stores the default array.
    strings=defaultStrings;
  }

  public static long getCRC32(){
    return 1066657054L;
  }

  public static String getId(){
    return "package com.borland.primetime.teamdev.starteam.wizard;  res";
  }
}
