/*
 * Holds this package's strings in an array whose positions are the indexes Res reads, and installs
 * that array as the table's strings when the bundle is created.
 */
package com.borland.primetime.properties;

/**
 * String resources
 */
public class ResTable extends Res.Table {
    public static final String signature = "";

    /**
     * Position matters here, not text: Res assigns its fields by index, so entries may only be
     * appended or changed in place. In entry 6 the doubled quotes print as single quotes through
     * MessageFormat.
     */
    private static final String[] defaultStrings = {
     /*0*/"IDE Options...",
     /*1*/"Using BooleanProperty for non-boolean value",
     /*2*/"IDE Options",
     /*3*/"Properties for Selected Nodes",
     /*4*/"Validation Error",
     /*5*/"I",
     /*6*/"Properties for ''{0}''",
     /*7*/"Reset",
     /*8*/"Edit node properties",
     /*9*/"Edit global IDE options",
    /*10*/"Properties...",
    /*11*/"Not available",
    };

    public static long getCRC32() {
        return 661408116;
    }

    public static String getId(){
        return "package com.borland.primetime.properties;  res";
    }

    public ResTable() {
        super();
        this.strings = defaultStrings;
    }

}
