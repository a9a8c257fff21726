/*
 * Runs the inherited scanner over a char array supplied by the caller. initialize makes sure the
 * buffer ends with a zero sentinel and sets the start position and state flags. nextToken returns
 * -1 until initialize has been called.
 */
package com.borland.primetime.editor;

public abstract class SharedBufferScanner extends AbstractScanner {
  private boolean initialized = false;

  public int getStateFlags() {
    return stateFlags;
  }

  public void setBufferPointer(int bp) {
    this.bp = bp;
    ch = buf[bp];
  }

  public int getBufferPointer() {
    return bp;
  }

  public int nextToken() {
    return initialized ?
        nextToken(stateFlags) : -1;
  }

  public boolean initialize(char[] cbuf, int bp, int stateFlags) {
    initialized = true;
    // A start position at or past the end returns false and leaves the buffer unchanged.
    if(bp < cbuf.length) {
      int len = cbuf.length;
      // When the last char is not zero, the array is copied with one extra zero slot; otherwise
      // the caller's array is used as it is.
      if(cbuf[len - 1] != 0) {
        buf = new char[len + 1];
        System.arraycopy(cbuf, 0, buf, 0, len);
        buf[len] = 0;
      }
      else buf = cbuf;
      this.bp = bp;
      this.ch = buf[this.bp];
      this.stateFlags = stateFlags;
      return true;
    }
    return false;
  }
}
