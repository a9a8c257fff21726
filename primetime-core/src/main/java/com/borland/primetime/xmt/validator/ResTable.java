/*
 * Supplies the eleven validator messages as a Res.Table. The constructor installs the array, and
 * Res reads the entries by position into its constants.
 */
package com.borland.primetime.xmt.validator;

public class ResTable extends Res.Table {
    public static final String signature = "";

    /**
     * Reordering entries assigns them to different Res constants, from severityInformationId at 0
     * to messageNullMessage at 10.
     */
    private static final String[] messages = {
		"validator.message.severity.information",
		"Severity must not be null",
		"Validator reporter must not be null",
		"validator.status.continue",
		"Status must not be null",
		"validator.status.abort",
		"validator.message.severity.error",
		"Target property must not be null",
		"validator.message.severity.warning",
		"Target node must not be null",
		"Message must not be null"};

    public static long getCRC32() {
        return 308112211L;
    }

    public static String getId() {
        return "package com.borland.primetime.xmt.validator;  res";
    }

    public ResTable() {
        this.strings = messages;
    }
}
