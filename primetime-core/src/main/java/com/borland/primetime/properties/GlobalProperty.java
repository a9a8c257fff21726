package com.borland.primetime.properties;

import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A property represented by a String whose value is kept in one global
 * store, which is read from and written to the user.properties settings file.
 *
 */

public class GlobalProperty
  extends Property
{
  /**
   * One map is shared by all global properties and is keyed by property. Every read and write
   * locks it. Lookups rely on a freshly built key with the same category and name matching this
   * property.
   */
  private static final HashMap values = new HashMap();
  protected String defaultValue;
  private static final String SETTINGS_FILE_NAME = "user.properties";
  /**
   * Category and name are escaped with this encoding on write and decoded on read, so the line can
   * be split again at its first ';' and '='.
   */
  private static Strings.StringEncoding escaper = new Strings.StringEncoding("\rr\nn\bb\tt\ff;:=#");
  /**
   * This starts at -1, so the first successful read sets it to 0.
   */
  private static long version = -1;
  /**
   * The list is created on the first add and reset to null when emptied, so firePropertyChange
   * returns at once when nobody listens.
   */
  private ArrayList listeners = null;

  /**
   * Writes all set global properties into the stream, sorted, one
   * "category;name=value" line each.
   */
  public static void writeProperties(OutputStream stream)
  {
    synchronized (values)
    {
      // Keys are sorted so the file order is stable. This needs the keys to be mutually
      // comparable, otherwise the sort throws ClassCastException.
      ArrayList ar = new ArrayList(values.keySet());
      Collections.sort(ar);
      try
      {
        // ISO-8859-1 is used here to match the encoding readProperties reads with.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(stream, "8859_1"));
        for (int ii = 0; ii < ar.size(); ++ii)
        {
          Property gp = (Property) ar.get(ii);
          String val = (String) values.get(gp);
          bw.write(escaper.encode(gp.category));
          bw.write(';');
          bw.write(escaper.encode(gp.name));
          bw.write('=');
          bw.write(Strings.encode(val));
          bw.newLine();
        }
        // Closing the writer also closes the stream passed in.
        bw.close();
      }
      catch (IOException ex)
      {
        // Write errors are printed and dropped, so the output may be incomplete.
        ex.printStackTrace(System.err); // Hier kann man nix machen
      }
    }
  }

  /**
   * Read all global properties from the stream into values, replacing the
   * previous ones. Lines that cannot be parsed are skipped.
   * <p>
   * Whenever we read in the properties, we increase the values' version
   * number.
   */

  public static void readProperties(InputStream stream)
  {
    synchronized (values)
    {
      try
      {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream, "8859_1"));
        // Properties missing from the stream revert to their defaults.
        values.clear(); //To display the default values, for example, when this is read the first time.
        // The version rises once per read even if the stream is empty or fails midway.
        ++version;
        while (true)
        {
          String line = br.readLine();
          if (line == null)
            break;

          // The first ';' and the first '=' split the line. For "a;b=c", semicolon=1 and equals=3,
          // giving category "a", name "b" and value "c". For "a=b;c", substring(4, 1) throws, and
          // the line is skipped.
          int semicolon = line.indexOf(';');
          int equals = line.indexOf('=');
          if ((semicolon == -1) || (equals == -1))
            continue;

          // A line that fails to split or decode is skipped silently, and the rest are still read.
          try
          {
            String category = escaper.decode(line.substring(0, semicolon));
            String name = escaper.decode(line.substring(semicolon + 1, equals));
            String value = Strings.decode(line.substring(equals + 1));
            // The key has a null default, because only category and name matter for the lookup.
            GlobalProperty gp = new GlobalProperty(category, name, null);
            // If the same category and name appear twice, the later line wins.
            values.put(gp, value);
          }
          catch (Exception ex)
          {
          }
        }
        // Loading fires no listener events; only the version shows that values changed.
        br.close();
      }
      catch (IOException ex)
      {
        ex.printStackTrace(System.err); // Hier kann man nix machen
      }
    }
  }

  /**
   * Write all global properties into the user.properties settings file
   */
  public static void writeProperties()
  {
    try
    {
      // Any failure, including a missing settings location, is printed and otherwise ignored.
      OutputStream stream = new BufferedOutputStream(VFS.getOutputStream(PropertyManager.getSettingsUrl(SETTINGS_FILE_NAME)));
      try
      {
        writeProperties(stream);
      }
      finally
      {
        stream.close();
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err); // Hier kann man nix machen
    }
  }

  /**
   * Read all global properties from the user.properties settings file
   */
  public static void readProperties()
  {
    try
    {
      InputStream stream = new BufferedInputStream(VFS.getInputStream(PropertyManager.getSettingsUrl(SETTINGS_FILE_NAME)));
      try
      {
        readProperties(stream);
      }
      finally
      {
        stream.close();
      }
    }
    catch (FileNotFoundException ex)
    {
      // A missing file leaves the current values untouched, since the clear in
      // readProperties(stream) is never reached.
      ;/* That's OK */
    }
    catch (Exception ex)
    {
      ex.printStackTrace(System.err); // Hier kann man nix machen
    }
  }

  public GlobalProperty(String objectClass, String name, String defVal)
  {
    super(objectClass, name);
    // The default is interned so GlobalBooleanProperty can compare it with TRUE by reference.
    defaultValue = (defVal == null) ? null : defVal.intern();
  }

  public GlobalProperty(String objectClass, String name)
  {
    this(objectClass, name, null);
  }

  /**
   * Returns the version number of the global properties. It increases
   * whenever the properties are read and whenever a value changes.
   */
  public static long getVersion()
  {
    return version;
  }

  /**
   * Notifies all listeners that the global property has changed. A
   * <code>null</code> value is reported as the default value.
   */
  public synchronized void firePropertyChange(String oldValue, String newValue)
  {
    if (listeners == null)
      return;
    if (oldValue == null)
      oldValue = defaultValue;
    if (newValue == null)
      newValue = defaultValue;
    // Listeners are iterated over a copy, so a listener may add or remove listeners during
    // notification. When called from setValue, listeners run while the values lock is held.
    Iterator ii = ((ArrayList) listeners.clone()).iterator();
    while (ii.hasNext())
      ((GlobalPropertyListener) ii.next()).globalPropertyChanged(this, oldValue, newValue);
  }

  /**
   * Remove a listener for this global property. It will never
   * be notified about changes.
   */
  public synchronized void removePropertyListener(GlobalPropertyListener listener)
  {
    if (listeners != null)
    {
      listeners.remove(listener);
      // The list is dropped back to null so the early return in firePropertyChange applies.
      if (listeners.isEmpty())
        listeners = null;
    }
  }

  /**
   * Add a listener for this global property. It will get notified whenever
   * the property changes the value.
   */
  public synchronized void addPropertyListener(GlobalPropertyListener listener)
  {
    if (listeners == null)
      listeners = new ArrayList(2);
    listeners.add(listener);
  }

  /**
   * Get the string value of this property
   *
   * @return the value found, or the default value if it hasn't been set yet
   * @see com.borland.primetime.properties.GlobalProperty
   */
  public String getValue()
  {
    String value;
    synchronized (values)
    {
      // The lock is needed because HashMap is not safe for concurrent use.
      value = (String) values.get(this);
    }
    return (value == null) ? defaultValue : value;
  }

  /**
   * Sets the string value of this property to this value
   *
   * @param newValue the value to be set
   * @return <code>true</code> a value has been set
   */
  public boolean setValue(String newValue)
  {
    // Setting the default removes the entry. With a default of "0", setValue("0") deletes the key,
    // getValue still returns "0", and the file omits the line.
    if ((newValue != null) && newValue.equals(defaultValue))
      newValue = null; // So the default value is not stored in the user file
    synchronized (values)
    {
      String oldValue = (String) values.get(this);
      // When both values are null, nothing was stored and nothing changes, so no version bump and
      // no event.
      if (newValue == oldValue)
        return false;
      if (newValue != null)
      {
        if (newValue.equals(oldValue))
          return false;
      }
      if (newValue == null)
        values.remove(this);
      else
        values.put(this, newValue);
      // The version rises only on a real change, never on a repeated value.
      ++version;
      firePropertyChange(oldValue, newValue);
      return true;
    }
  }
}
