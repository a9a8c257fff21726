/*
 * Holds the English texts for the placement wizard as one ordered array, which becomes the strings
 * of the inherited Table when the bundle is created. Entry positions are the numbers used by the
 * fields in Res. Inserting or reordering an entry therefore shifts every later string, so a new
 * text goes at the end with a new field in Res.
 */
package com.borland.primetime.teamdev.starteam.wizard.placeproj;

public class ResTable	extends	Res.Table	{
   public	static	final	String	signature	= "";
   private				static	final	String[]
      entries = {
      "Placing Project into StarTeam",
      "Select an alternate directory",
      "Select location in StarTeam",
      " Please note that your project file will be checked-in to StarTeam but will be writable.",
      "Check the files you would like to keep checked out after being placed in StarTeam.",
      "Select directories and files to include/exclude",
      "Select a StarTeam Server to hold this project. After logging into the server, select the project, view, and folder.",
      "Select a complete path to an alternate working folder for your workstation.",
      "Select directories and files you want to be included in StarTeam.",
      " Directories and files which are not checked will not be included in the repository.",
      "Select files to keep checked-out",
      "Directory: ",
      "Example Software offers free limited and trial versions of the StarTeam Server for use with JBuilder. For more information and download instructions please visit the StarTeam page on the Example Software web site - http://www.vendor.example/products/downloads/download_starteam.html",
      "Visit Webpage",
      "Check to not display this option again",
      "Visit Webpage",
      "Example Software offers a free personal edition and a 30 day unlimited evaluation version of StarTeam Server for your use with JBuilder. For more information and download links please visit the Example Software StarTeam web site by clicking the button below.",
      "The selected folder already contains a project.  Select another folder",
};
   /**
    * The inherited Table constructor runs first and sets CRC32, so the static check in Res passes.
    */
   public	ResTable()	      { strings = entries; }
   /**
    * This static method hides the one in Res.Table rather than overriding it, and returns the same
    * checksum.
    */
   public	static		      long     getCRC32()  {return 1840746232L; }
   public	static	String
   getId()
   { return "package com.borland.primetime.teamdev.starteam.wizard.placeproj;  res"; }
}
