package com.borland.primetime.util;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that discards everything printed to it.
 */
class DummyPrintStream extends PrintStream {
  public DummyPrintStream() {
    super(new OutputStream() {
      public void write(int b) {
      }

      public void write(byte[] b, int off, int len) {
      }
    });
  }
}
