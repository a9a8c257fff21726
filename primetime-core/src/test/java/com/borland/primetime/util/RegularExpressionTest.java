/*
 * Checks the three match calls of RegularExpression (substring index, exact and prefix) in
 * regular-expression mode, which setRegExpMatch turns on, and in the default wildcard mode. The
 * mixed-case cases show that a false second constructor argument makes matching ignore case.
 */
package com.borland.primetime.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegularExpressionTest {

  @Test
  public void regexModesMatchLikeTheWildcardModes() {
    RegularExpression re = new RegularExpression("b+c", true);
    re.setRegExpMatch(true);
    // substringMatch returns the index where the first match starts: "bbc" begins at 2 in "aabbc".
    // Exact matching needs the whole text, and prefix matching needs a match at index 0.
    assertEquals(2, re.substringMatch("aabbc"));
    assertFalse(re.exactMatch("aabbc"));
    assertFalse(re.prefixMatch("aabbc"));
    assertTrue(re.exactMatch("bbc"));
    assertTrue(re.prefixMatch("bcxx"));
    assertEquals(-1, re.substringMatch("xyz"));

    RegularExpression wild = new RegularExpression("B*C", false);
    // Here '*' spans any run of characters and case is ignored, so "B*C" matches from index 2.
    // prefixMatch on "bxcx" shows that text may follow the match.
    assertEquals(2, wild.substringMatch("aabbc"));
    assertFalse(wild.exactMatch("aabbc"));
    assertTrue(wild.prefixMatch("bxcx"));
  }

  @Test
  public void wildcardFilterMatchesARepeatedSuffix() {
    RegularExpression filter = new RegularExpression("*.java", true);
    assertTrue(filter.exactMatch("Foo.java.java"));
    assertFalse(filter.exactMatch("Foo.java.txt"));
  }

  @Test
  public void caseInsensitiveRegexKeepsUpperCaseEscapes() {
    // With case ignored, the upper-case escape \S must still mean non-whitespace, so the match
    // starts after the two spaces, at index 2.
    RegularExpression re = new RegularExpression("\\S+", false);
    re.setRegExpMatch(true);
    assertEquals(2, re.substringMatch("  ab"));
  }
}
