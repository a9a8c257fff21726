/*
 * Concrete bundle for the reader package; its constructor installs the two messages in the index
 * order Res reads them.
 */
package com.borland.primetime.xmt.reader;

public class ResTable extends Res.Table {
    public static final String signature = "";
    private static final String[] messages = new String[] {
        "Root node must not be null",
        "There are no readers registered which can handle the specified context ({0})"
    };

    public static String getId() {
        return "package com.borland.primetime.xmt.reader;  res";
    }
    /**
     * This is static, so Table's CRC32 field still takes its value from Table.getCRC32.
     */
    public static long getCRC32() { return 1771073060L; }

    public ResTable() {
        strings = messages;
    }
}
