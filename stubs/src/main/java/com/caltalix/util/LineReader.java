// Stand-in for the StarTeam SDK util.LineReader: a reader of text lines.
package com.caltalix.util;

import java.io.*;

public class LineReader extends BufferedReader {
  public LineReader(Reader in) {
    super(in);
  }
}
