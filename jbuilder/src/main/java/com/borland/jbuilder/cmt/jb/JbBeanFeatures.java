package com.borland.jbuilder.cmt.jb;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;

/**
 * The bean as a whole: in a .pme file the [BeanDescriptor] block, one "key,value," line for the
 * class name, the version of the file format and the time stamp of the class it describes.
 */
public class JbBeanFeatures extends JbFeature {
  /** The format version written; readers expect 200. */
  static final int VERSION = 200;

  String className;
  int version = VERSION;
  long timestamp;

  public JbBeanFeatures(JbComponent owner, String className) {
    super(owner, className);
    this.className = className;
    timestamp = owner.getTimestamp();
  }

  /**
   * Reads one line of the bean block, its key being the current token.
   */
  void readEntry(StreamTokenizer st) throws IOException {
    String key = st.sval;
    st.nextToken();
    String value = readString(st);
    if (key.equals("className"))
      className = value;
    else if (key.equals("version"))
      version = Integer.parseInt(value);
    else if (key.equals("timestamp"))
      timestamp = Long.parseLong(value);
  }

  void writeDescriptor(PrintStream pw) throws IOException {
    writeString(pw, "className");
    writeString(pw, className);
    pw.println();
    writeString(pw, "version");
    writeString(pw, String.valueOf(version));
    pw.println();
    writeString(pw, "timestamp");
    writeString(pw, String.valueOf(timestamp));
    pw.println();
  }
}
