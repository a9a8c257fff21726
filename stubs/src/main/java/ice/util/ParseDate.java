// Stand-in for the ICE browser's HTTP date parser.
package ice.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ParseDate {

  /** The forms HTTP headers use: RFC 1123, the cookie form with dashes, RFC 850 and asctime. */
  private static final String[] FORMATS = {
    "EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz",
    "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy"
  };

  /**
   * Returns the date in the text, or null when it has none of the known forms.
   */
  public static Date parseDate(String text) {
    for (int i = 0; i < FORMATS.length; i++) {
      SimpleDateFormat format = new SimpleDateFormat(FORMATS[i], Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      try {
        return format.parse(text.trim());
      } catch (ParseException ex) {
      }
    }
    return null;
  }
}
