/*
 * Supplies the default message texts to Res.Table by pointing the inherited strings field at the
 * static array below.
 */
package com.borland.primetime.util;

/**
 * String resources
 */
public class ResTable extends Res.Table {

  private static final String[] defaultStrings = {
    /*0*/"Cannot convert the characters to the output encoding",
    /*1*/"Stream closed",
    /*2*/"The path \"{0}\" is not absolute",
    /*3*/"",
    /*4*/"",
    /*5*/"",
    /*6*/"",
    /*7*/"",
    /*8*/"",
    /*9*/"",
    /*10*/"",
    /*11*/"",
    /*12*/"Unsupported Java VM",
    /*13*/"",
    /*14*/"",
    /*15*/"",
    /*16*/"",
    /*17*/"",
    /*18*/"",
    /*19*/"",
    /*20*/"",
    /*21*/"",
    /*22*/"",
    /*23*/"",
    /*24*/"",
    /*25*/"",
    /*26*/"",
    /*27*/"",
    /*28*/"",
    /*29*/"",
    /*30*/"This IDE does not run reliably on MRJ 3.0. Please update the Mac OS runtime for Java.",
    /*31*/"",
    /*32*/"",
    /*33*/"",
    /*34*/"",
    /*35*/"",
    /*36*/"",
    /*37*/"",
    /*38*/"Profiler: ",
    /*39*/"Profiling is enabled",
    /*40*/"Profiler results:",
    /*41*/"{0} took {1} ms, more than the {2} ms desired",
    /*42*/"Cannot compare {0} and {1}: both must be classes or map entries keyed by classes",
  };

  public ResTable() {
    super();
    // Assigns the one static array rather than a copy, so every ResTable shares the same entries.
    this.strings = defaultStrings;
  }
}
