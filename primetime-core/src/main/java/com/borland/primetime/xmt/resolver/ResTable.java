/*
 * Concrete bundle for the resolver package whose constructor installs six messages; Res reads them
 * as constants by index 0 to 5, so reordering the array changes which message each constant holds.
 */
package com.borland.primetime.xmt.resolver;

public class ResTable extends Res.Table {
    public static final String signature = "";
    private static final String[] messages = new String[] {
        "Source property must not be null",
        "Source node must not be null",
        "Target parent node must not be null",
        "There are no property resolvers registered which can handle the specified context ({0})",
        "There are no node resolvers registered which can handle the specified context ({0})",
        "Target node must not be null"
    };

    public static String getId() {
        return "package com.borland.primetime.xmt.resolver;  res";
    }
    public static long getCRC32() { return 3961918889L; }

    public ResTable() {
        strings = messages;
    }
}
