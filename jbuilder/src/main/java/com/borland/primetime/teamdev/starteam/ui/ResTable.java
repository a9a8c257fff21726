/*
 * Default resource table that Res loads through ResourceBundle by class name. Its constructor
 * points the inherited strings array at defaultStrings, so Res.getString(n) returns entry n. The
 * CRC value and getId it reports are what Res's consistency check compares against. The signature
 * constant is a fixed string that ResTable's own code does not read.
 */
package com.borland.primetime.teamdev.starteam.ui;

public class ResTable extends Res.Table {
	public final static String signature = "\u78da\u454f\ucb0e\uc230\u0cfb\ua11c\u803f\u409b\u2671\u6042\u5bc5\u1505"
			+ "\u66a0\ua26b\u4a16\u40fc\u3d2b\u8f71\u492c\uc7b2\u9d96\uef28\uce1c\u4f18\u680d\u3dc1\uf954\u730f\uaa7c\u80e3\u3d15\u4d9e\ued28\u73de\u0268\ua392\ua0e6\u477d\u6bac\u0edc\u4f60\uebf1\u807e"
			+ "\u7c36\uac36\uffc3\u0539\u1e2e\ud9aa\u9642\u82c4\u555c\u19fa\u5a3a\ubce3\u1a1c\u15c3\u79dc\u038c\u9629\u85e7\u8fab\u2474\u50a79\u49fe\u904d\u1a5c\uf35a"
			+ "\u7337\ub52f\u61ec\uc3f7\u8b5f\ua39c\u41a5\u442b\u1160\u139d\u6369\u7933\ud9b5\uffff\u77b3\u3915\u1c2d\u53a5\u1cc6\u0cce\u35be\ud717\u97a6\u6daa\0";

	/**
	 * This hides Table's static method of the same name; Res reads the instance field CRC32
	 * instead, which carries the same value.
	 */
	public static long getCRC32() {
		return 4264641727L;
	}

	public static String getId() {
		return "package com.borland.primetime.teamdev.starteam.ui;  res";
	}

	/**
	 * Entry order is significant: positions 0 to 24 line up one-to-one with the static fields in
	 * Res, and entries 0, 11 and 22 carry a {0} placeholder for MessageFormat.
	 */
	private static final String[] defaultStrings = new String[] {
			"\"{0}\" is modified.  Do you wish to save changes?", "Tip version of ", "File", "Change Request",
			"Save Modified Item?", "Properties", "StarTeam", "StarTeam Viewer",
			"A later version of this item already exists in StarTeam. Do you wish to have a new shortcut containing the ",
			"current item contents created and opened to allow you to manually merge your changes? Otherwise you will lose your changes.",
			"Task", "StarTeam nodes can not contain the \"{0}\" character.", "Refresh", "Reset", "Apply",
			"Refresh Folder Tree", "Topic", "Requirement",
			"You've made changes to this item.  You must first either \"Apply\" or \"Reset\" your changes.", "Details",
			"Merge StarTeam Item",
			"The StarTeam Repository node can not be deleted while a project is associated with StarTeam.",
			"\"{0}\" is modified.  Do you want to save your changes?", "Unable to save object.",
			"The update operation could not be completed because a newer version of the object you are trying to modify exists on the server.   You should save your changes locally, press Reset, and reapply the changes, or just press Reset now to erase your changes."
	};

	public ResTable() {
		// The array is assigned, not copied, so every instance shares defaultStrings.
		strings = defaultStrings;
	}
}
