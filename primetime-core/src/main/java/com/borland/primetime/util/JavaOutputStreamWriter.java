package com.borland.primetime.util;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import com.borland.primetime.util.CharToByteJava.ConversionBufferFullException;

/**
 * All writing, flushing and encoding go through this class's own converter and byte buffer, under
 * the lock inherited from Writer.
 */
public class JavaOutputStreamWriter extends OutputStreamWriter {
  /** Size of the output byte buffer. */
  private static final int DEFAULT_BUFFER_SIZE = 8192;

  /** The character to byte converter. */
  private CharToByteJava converter;

  /** The number of output bytes the converter may write into the byte buffer. */
  private int bufferLimit = 0;

  /** Output stream */
  private OutputStream out;

  /** Bytes from converter. */
  private byte[] byteBuffer;

  /** Number of bytes currently held in the output buffer. */
  private int byteCount = 0;

  /** Create a writer that converts characters with a converter wrapping
      the given one and writes the bytes to the given stream. */
  private JavaOutputStreamWriter(OutputStream out, CharToByteJava cEnc) {
    super(out);

    this.out = out;
    converter = new CharToByteJava(cEnc);
    byteBuffer = new byte[DEFAULT_BUFFER_SIZE];
    bufferLimit = DEFAULT_BUFFER_SIZE;
  }

  public JavaOutputStreamWriter(OutputStream out) {
    this(out, new CharToByteJava());
  }

  /** Create a new JavaOutputStreamWriter that uses the given character
      encoding to produce bytes output to the given
      underlying output stream. */
  public JavaOutputStreamWriter(OutputStream out, String enc)
      throws UnsupportedEncodingException {
    this(out, new CharToByteJava(enc));
  }

  /** Close the JavaOutputStreamWriter, first flushing all buffers.
      Once this method is called, you cannot <code>write</code> to the
      stream. You can, however, <code>close</code> more than once.
      @exception IOException Problem using stream.
      @see #flush */
  public void close() throws IOException {
    synchronized (lock) {
      // A second close returns quietly.
      if (out == null) {
        return;
      }
      // Flushing has to happen before out is cleared, because flushing writes to out.
      try {
        flush();
      }
      finally {
        try {
          out.close();
        }
        finally {
          out = null;
          byteBuffer = null;
          converter = null;
        }
      }
    }
  }

  /** Flush the JavaOutputStreamWriter stream. Any buffered output bytes
      are converted and written to the underlying stream, which is then
      flushed.
      @exception IOException Problem using stream.

      @see #close */
  public void flush() throws IOException {
    synchronized (lock) {
      flushBuffer();
      out.flush();
    }
  }

  void flushBuffer() throws IOException {
    synchronized (lock) {
      ensureOpen();
      for (;;) {
        try {
          // Pending converter state is drained into the buffer. When the buffer fills,
          // nextByteIndex gives the bytes produced so far, which are written before the converter
          // is asked again.
          byteCount += converter.flush(byteBuffer, byteCount, bufferLimit);
        }
        catch (ConversionBufferFullException e) {
          // byteBuffer is full.
          byteCount = converter.nextByteIndex();
        }
        // stop once the converter has nothing left to flush
        if (byteCount == 0) {
          break;
        }
        // The loop repeats until the converter reports that it has no more bytes to add.
        if (byteCount > 0) {
          out.write(byteBuffer, 0, byteCount);
          byteCount = 0;
          continue;
        }
      }
    }
  }

  public void write(String str, int off, int len) throws IOException {
    // Copies the requested region so that it starts at index 0 of the new array.
    char cbuf[] = new char[len];
    str.getChars(off, off + len, cbuf, 0);
    write(cbuf, 0, len);
  }

  /**
   * Write a portion of an array of characters.
   *
   * @param  cbuf  Buffer of characters
   * @param  off   Offset from which to start writing characters
   * @param  len   Number of characters to write
   *
   * @exception CharConversionException If the converter makes no progress
   *                                    on the remaining characters.
   * @exception IOException If an I/O error occurs
   */
  public void write(char[] cbuf, int off, int len) throws IOException {
    synchronized (lock) {
      ensureOpen();
      // Convert the characters to bytes, writing the byte buffer out
      // whenever it gets full.
      for (int nIterate = off; nIterate < off + len; ) {
        boolean bShouldFlush = false;
        try {
          byteCount += converter.convert(cbuf,
                                         nIterate,
                                         off + len,
                                         byteBuffer,
                                         byteCount,
                                         bufferLimit);
          // The converter accepted the whole range in one call.
          nIterate = off + len;
        }
        catch (ConversionBufferFullException e) {
          // byteBuffer is full, so flush to the output stream.
          int nextCharIndex = converter.nextCharIndex();
          // If the buffer is full but no character was consumed, retrying would loop forever, so
          // this throws instead.
          if (nextCharIndex == nIterate) {
            throw new CharConversionException(Res.cannotConvert);
          }
          nIterate = nextCharIndex;
          bShouldFlush = true;
          byteCount = converter.nextByteIndex();
        }
        // Bytes are written out only when the buffer is full or the converter stopped early.
        // Otherwise they wait for flush.
        if (byteCount >= bufferLimit || bShouldFlush) {
          out.write(byteBuffer, 0, byteCount);
          byteCount = 0;
        }
      }
    }
  }

  /** Write a single character.
      @param c int specifying a character to be written
      @exception IOException If an I/O error occurs. */
  public void write(int c) throws IOException {
    write(new char[] { (char) c}, 0, 1);
  }

  /** Check to make sure that the stream has not been closed. */
  private void ensureOpen() throws IOException {
    // out becomes null only after close.
    if (out == null) {
      throw new IOException(Res.streamClosed);
    }
  }

  public String getEncoding() {
    synchronized (lock) {
      // Returns null after close.
      return converter != null ? converter.getCharacterEncoding() : null;
    }
  }
}
