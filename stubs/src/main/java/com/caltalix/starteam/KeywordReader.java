// Stand-in for the StarTeam SDK KeywordReader: a reader that expands keywords (files here use none).
package com.caltalix.starteam;

import java.io.*;

public class KeywordReader extends FilterReader {
  public KeywordReader(Reader in, Keyword[] keywords, boolean setCurrentDate) {
    super(in);
  }
}
