/*
 * Checks that global settings survive a write and a read through PropertyManager in a settings
 * directory, and that a map-backed boolean property falls back to a legacy property until it holds
 * a value of its own.
 */
package com.borland.primetime.properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.vfs.Url;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GlobalPropertyTest {

  @Test
  public void settingsSurviveWriteAndRead() throws Exception {
    // Creating a temp file, deleting it and making a directory in its place yields a new directory
    // with a unique name.
    File dir = File.createTempFile("settings", "");
    dir.delete();
    dir.mkdir();
    PropertyManager.initializeProperties(new Url(dir));

    // Separators in the category, name and value, plus a newline and a non-ASCII character, test
    // escaping in the settings file.
    GlobalProperty text = new GlobalProperty("test;cat=", "name=1", "default");
    GlobalIntegerProperty number = new GlobalIntegerProperty("test", "number", 5);
    GlobalArrayProperty list = new GlobalArrayProperty("test", "list");
    text.setValue("a\nb = \u20ac; c");
    number.setInteger(42);
    list.setValues(new String[] {"x, y", "z"});
    PropertyManager.writeProperties();

    // The values are cleared so that readProperties must restore them from the file.
    text.setValue(null);
    number.setInteger(5);
    list.setValues(null);
    PropertyManager.readProperties();

    assertEquals("a\nb = \u20ac; c", text.getValue());
    assertEquals(42, number.getInteger());
    assertArrayEquals(new String[] {"x, y", "z"}, list.getValues());

    // a value equal to the default is not stored, and reads back as the default
    number.setInteger(5);
    PropertyManager.writeProperties();
    PropertyManager.readProperties();
    assertEquals(5, number.getInteger());
    // The settings file is removed first so that the directory is empty and can be deleted.
    new File(dir, "user.properties").delete();
    dir.delete();
  }

  @Test
  public void aMapPropertyWithNoValueOfItsOwnReadsItsLegacyValue() {
    MapBooleanProperty legacy = new MapBooleanProperty("old", "flag", false);
    MapAndLegacyBooleanProperty flag = new MapAndLegacyBooleanProperty("new", "flag", false, legacy);
    Map map = new HashMap();
    // Only the legacy property is set, so flag reads true through it; after flag is set to false,
    // the map holds the FALSE constant under flag's own key.
    legacy.setBoolean(map, true);
    assertTrue(flag.getBoolean(map));
    flag.setBoolean(map, false);
    assertEquals(MapBooleanProperty.FALSE, flag.getValue(map));
  }
}
