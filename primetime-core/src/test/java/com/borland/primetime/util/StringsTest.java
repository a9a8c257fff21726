/*
 * Checks the text helpers of Strings: MessageFormat-style formatting, a codec with a configurable
 * escape table, and encode/decode for single values and string arrays, each checked by a round
 * trip.
 */
package com.borland.primetime.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringsTest {

  @Test
  public void formatTakesMessageFormatQuotes() {
    // A doubled single quote prints as one quote, while {0} and {1} take the arguments in order.
    assertEquals("Search results for 'x' in 2 files",
                 Strings.format("Search results for ''{0}'' in {1} files", "x", new Integer(2)));
    // A String array can stand in for the argument list.
    assertEquals("a b", Strings.format("{0} {1}", new String[] {"a", "b"}));
  }

  @Test
  public void stringEncodingRoundTripsItsEscapes() {
    // the escapes of the settings file keys: ';' and '=' must not stay in the text
    Strings.StringEncoding escaper = new Strings.StringEncoding("\rr\nn\bb\tt\ff;:=#");
    String key = "a;b=c\\d\ne:#";
    String encoded = escaper.encode(key);
    assertEquals(-1, encoded.indexOf(';'));
    assertEquals(-1, encoded.indexOf('='));
    assertEquals(-1, encoded.indexOf('\n'));
    assertEquals(key, escaper.decode(encoded));

    // The second argument sets the escape character. Per the assertions, a backquote is doubled
    // and a newline becomes backquote followed by n.
    Strings.StringEncoding quotes = new Strings.StringEncoding("\nn", '`');
    assertEquals("x``y`n", quotes.encode("x`y\n"));
    assertEquals("x`y\n", quotes.decode("x``y`n"));
  }

  @Test
  public void valuesAndArraysRoundTrip() {
    String value = "line1\nline2\t\\u0041 \u20ac\u00e9";
    String encoded = Strings.encode(value);
    // Every encoded char must lie in 0x20..0xff, so the newline, the tab and the chars above 0xff
    // have to be escaped. The literal backslash-u text must come back as the same six characters.
    for (int i = 0; i < encoded.length(); ++i)
      assertEquals(true, encoded.charAt(i) >= 0x20 && encoded.charAt(i) <= 0xff);
    assertEquals(value, Strings.decode(encoded));

    String[] array = {"name, with comma", "", "c:\\dir\\", "\u20ac"};
    // The array covers a comma inside an element, an empty element, a trailing backslash and a
    // char above Latin-1.
    assertArrayEquals(array, Strings.decodeArray(Strings.encodeArray(array)));
  }
}
