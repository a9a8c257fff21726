/*
 * Supplies the default text for Res as the bundle class named in its getBundle call. The Table
 * constructor runs first and sets CRC32 to the expected value. This constructor then hands
 * messages to the inherited strings field, so Res.getString(i) returns messages[i].
 */
package com.borland.primetime.teamdev.starteam.wizard.pullproj;

public class ResTable extends Res.Table
{
	public static final String signature = "";
    /**
     * The //n labels count from 1, one above the index Res uses. For example, //1 is index 0
     * (wizardTitle) and //16 is index 15 (invalidMessage).
     */
    private static final String messages[] = {
	//1
	"Pull Project from StarTeam",
	//2
	"Select an alternate directory",
	//3
	"Select the StarTeam Server where the project that you would like to " +
	"pull is stored.",
	//4
	"Then select the project, view and folder.",
	//5
	"click the OK button to pull your project from StarTeam",
	//6
	"Project successfully retrieved from StarTeam.",
	//7
	"Select location in StarTeam",
	//8
	"Specify either an empty directory or a new directory to be used as the " +
	"local workspace to hold your project.",
	//9
	"Details from pulling your project from StarTeam Server are listed " +
	"below:",
	//10
	"Pull Project from StarTeam Server",
	//11
	"Target directory: ",
	//12
	"Project was not successfully retrieved from StarTeam.",
	//13
	"Directory specified is not empty.",
	//14
	"",
	//15
	"Select a target directory",
	//16
	"Directory specified not valid."
	    };
    /**
     * Hides Table.getCRC32 with the same value. The check in Res reads the CRC32 field, not this
     * method.
     */
    public static long getCRC32()
    {
        return 709125045L;
    }
    public static String getId()
    {
        return "package com.borland.primetime.teamdev.starteam.wizard.pullproj;  res";
    }
    public ResTable()
    {
        strings = messages;
    }
}
