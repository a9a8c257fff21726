package com.borland.primetime.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Converts characters to the bytes of an encoding for Java source files:
 * a character the encoding cannot represent is written as its Java escape
 * "\\uXXXX", so the source still compiles to the same text.
 * <p>
 * Conversion goes into a byte array given by the caller.  When it is full,
 * ConversionBufferFullException is thrown, and nextCharIndex and
 * nextByteIndex tell how far the conversion got.
 */
public class CharToByteJava {

  /**
   * Thrown when the output array cannot take the bytes of the next
   * character.
   */
  public static class ConversionBufferFullException extends java.io.CharConversionException {
  }

  private Charset charset;
  private CharsetEncoder encoder;
  private int charOff;
  private int byteOff;
  /** A high surrogate at the end of the last input, waiting for its pair. */
  private char pendingHigh;

  /**
   * A converter for the default encoding of the platform.
   */
  public CharToByteJava() {
    this(Charset.defaultCharset());
  }

  public CharToByteJava(String encoding) throws UnsupportedEncodingException {
    this(forName(encoding));
  }

  /**
   * A converter for the encoding of another converter.
   */
  public CharToByteJava(CharToByteJava converter) {
    this(converter.charset);
  }

  private CharToByteJava(Charset charset) {
    this.charset = charset;
    encoder = charset.newEncoder();
  }

  private static Charset forName(String encoding) throws UnsupportedEncodingException {
    try {
      return Charset.forName(encoding);
    }
    catch (IllegalArgumentException ex) {
      throw new UnsupportedEncodingException(encoding);
    }
  }

  /**
   * Converts input[inOff..inEnd) into output[outOff..outEnd).
   *
   * @return the number of bytes written
   * @exception ConversionBufferFullException if output is full before all
   *   characters are converted
   */
  public int convert(char[] input, int inOff, int inEnd, byte[] output, int outOff, int outEnd)
      throws ConversionBufferFullException {
    charOff = inOff;
    byteOff = outOff;
    while (charOff < inEnd) {
      char ch = input[charOff];
      String chars;
      if (pendingHigh != 0)
        chars = new String(new char[] {pendingHigh, ch});
      else if (Character.isHighSurrogate(ch) && charOff + 1 == inEnd) {
        pendingHigh = ch;
        ++charOff;
        continue;
      }
      else if (Character.isHighSurrogate(ch) && Character.isLowSurrogate(input[charOff + 1]))
        chars = new String(input, charOff, 2);
      else
        chars = String.valueOf(ch);
      byte[] bytes = encode(chars);
      if (byteOff + bytes.length > outEnd)
        throw new ConversionBufferFullException();
      System.arraycopy(bytes, 0, output, byteOff, bytes.length);
      byteOff += bytes.length;
      charOff += (pendingHigh != 0) ? 1 : chars.length();
      pendingHigh = 0;
    }
    return byteOff - outOff;
  }

  /**
   * Writes what is left of the conversion: a lone high surrogate, as its
   * escape.
   *
   * @return the number of bytes written
   */
  public int flush(byte[] output, int outOff, int outEnd) throws ConversionBufferFullException {
    byteOff = outOff;
    if (pendingHigh != 0) {
      byte[] bytes = encode(String.valueOf(pendingHigh));
      if (outOff + bytes.length > outEnd)
        throw new ConversionBufferFullException();
      System.arraycopy(bytes, 0, output, outOff, bytes.length);
      byteOff += bytes.length;
      pendingHigh = 0;
    }
    return byteOff - outOff;
  }

  /**
   * @return the index of the next input character to convert
   */
  public int nextCharIndex() {
    return charOff;
  }

  /**
   * @return the index in the output array of the next byte to write
   */
  public int nextByteIndex() {
    return byteOff;
  }

  public String getCharacterEncoding() {
    return charset.name();
  }

  // The bytes of one character (or surrogate pair), or of its escapes if unmappable.
  private byte[] encode(String chars) {
    try {
      if (encoder.canEncode(chars)) {
        ByteBuffer buffer = encoder.encode(CharBuffer.wrap(chars));
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
      }
    }
    catch (CharacterCodingException ex) {
    }
    StringBuffer escapes = new StringBuffer();
    for (int i = 0; i < chars.length(); ++i)
      escapes.append(FastStringBuffer.charToUnicodeEscape(chars.charAt(i)));
    return escapes.toString().getBytes(charset);
  }
}
