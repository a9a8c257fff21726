package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Maps help page paths onto others, so that a host application can point its topics at
 * pages of its own. The map is read from the url mapping file of the viewer properties
 * (filemap.xml in the help base by default) when url mapping is on:
 * <pre>
 * &lt;FileMap&gt;
 *   &lt;Map&gt;&lt;From&gt;path&lt;/From&gt;&lt;To&gt;path&lt;/To&gt;&lt;Personality&gt;name&lt;/Personality&gt;&lt;/Map&gt;
 * &lt;/FileMap&gt;
 * </pre>
 * A Map with a Personality applies only under that personality name.
 */
public class UrlMap {
  public static final String DEFAULT_FILE = "filemap.xml";

  private static Hashtable map;

  /**
   * @return the path the given path maps to, its anchor kept; the path itself when none
   */
  public static String mapUrl(String path) {
    if (path == null || !ViewerProperties.getProperties().isUrlMapping())
      return path;
    if (map == null)
      map = load();
    String anchor = HelpViewer.getAnchor(path);
    String to = (String) map.get(HelpViewer.stripAnchor(path));
    if (to == null)
      return path;
    return anchor == null || anchor.length() == 0 || to.indexOf('#') != -1 ? to : to + "#" + anchor;
  }

  /**
   * Forgets the map, so that it is read again on the next use.
   */
  public static void reset() {
    map = null;
  }

  private static Hashtable load() {
    Hashtable table = new Hashtable();
    String name = ViewerProperties.getProperties().getUrlMappingFile();
    File file = new File(name == null ? DEFAULT_FILE : name);
    if (!file.isAbsolute())
      file = new File(HelpSystem.getDefaultHelpBase(), file.getPath());
    String personality = ViewerProperties.getProperties().getPersonalityName();
    try {
      InputStream in = new FileInputStream(file);
      Document doc;
      try {
        doc = Util.getDocument(in);
      }
      finally {
        in.close();
      }
      Node[] maps = Util.getAllNodesFor(doc.getDocumentElement(), "Map");
      for (int i = 0; i < maps.length; i++) {
        String from = Util.getFirstValueFor(maps[i], "From");
        String to = Util.getFirstValueFor(maps[i], "To");
        String p = Util.getFirstValueFor(maps[i], "Personality");
        if (from != null && to != null && (p == null || p.equals(personality)))
          table.put(from.trim(), to.trim());
      }
    }
    catch (Exception ex) {
    }
    return table;
  }
}
