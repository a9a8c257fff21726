/*
 * Supplies Res's indexed strings: its constructor installs the messages array, whose entries 0 and
 * 1 become Res's primary and secondary messages.
 */
package com.borland.primetime.runtime.io;

public class ResTable extends Res.Table {

	public static String getId() { return "package com.borland.primetime.runtime.io;  res"; }
	public static long getCRC32() { return 2916077481L; }
	public ResTable() { strings = messages; }
	private static final String[] messages = {
		"Each ProcessIOHandler can only be started once",
		 "Each ProcessIOHandler can only be started once",
	};
	public static final String signature = "\u78da\u734e\uccf3\ucfcb\ua90c\u2e49\u2c2a\uf1cf\u4b4e\u0d28\uca4f\u4e2d\u2ef6\uf4f7\u48cc\u4bc9\u492d\u72ad\u484e\u2d28\uc9cc\ud771\u2652\u611e+\u2e20\u1500";
}
