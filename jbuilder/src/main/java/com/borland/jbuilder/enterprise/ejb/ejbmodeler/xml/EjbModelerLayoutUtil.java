/*
 * Converts between the list of per-view layout maps and a DOM document. parseXML reads each view
 * element into an EjbModelerLayoutMap, buildDocument writes the maps back in list order, and
 * documentToString gives the indented text. Writing the maps and then reading them back gives the
 * same maps.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerLayoutMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema.SchemaTreeUtil;
import com.borland.primetime.util.ModalTask;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the designer's layout (ejb-modeler-layout.xml): one view per designer tab,
 * each with the positions of its beans.
 * <pre>&lt;layout&gt;&lt;view&gt;&lt;bean name=".." x=".." y=".."/&gt;...</pre>
 */
public class EjbModelerLayoutUtil {

  /**
   * The EjbModelerLayoutMaps in the bytes, one a view; bytes that are no layout give none.
   */
  public static List parseXML(byte[] bytes, ModalTask task) {
    List maps = new ArrayList();
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
      // Searched at any depth in document order, so the list order follows the view elements as
      // written.
      NodeList views = doc.getElementsByTagName("view");
      for (int i = 0; i < views.getLength(); i++) {
        EjbModelerLayoutMap map = new EjbModelerLayoutMap();
        NodeList beans = ((Element)views.item(i)).getElementsByTagName("bean");
        for (int j = 0; j < beans.getLength(); j++) {
          Element bean = (Element)beans.item(j);
          // A missing or non-numeric x or y makes parseInt throw, and the catch below then ends
          // the whole read.
          map.put(bean.getAttribute("name"), new Point(Integer.parseInt(bean.getAttribute("x")), Integer.parseInt(bean.getAttribute("y"))));
        }
        // A view is added only after all its beans are read, so a failure keeps the earlier views
        // and drops this one and all later ones.
        maps.add(map);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return maps;
  }

  public static Document buildDocument(List layoutMaps) {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element layout = doc.createElement("layout");
      doc.appendChild(layout);
      for (Iterator iter = layoutMaps.iterator(); iter.hasNext(); ) {
        Element view = doc.createElement("view");
        layout.appendChild(view);
        // Each map must hold String keys and Point values, as buildMap and parseXML make them; any
        // other types fail the casts.
        for (Iterator beans = ((Map)iter.next()).entrySet().iterator(); beans.hasNext(); ) {
          Map.Entry entry = (Map.Entry)beans.next();
          Element bean = doc.createElement("bean");
          bean.setAttribute("name", (String)entry.getKey());
          bean.setAttribute("x", Integer.toString(((Point)entry.getValue()).x));
          bean.setAttribute("y", Integer.toString(((Point)entry.getValue()).y));
          view.appendChild(bean);
        }
      }
      return doc;
    }
    catch (Exception ex) {
      // Parser set-up errors come back as an unchecked exception, so callers need no throws
      // clause.
      throw new IllegalStateException(ex.toString());
    }
  }

  public static String documentToString(Document doc) {
    return SchemaTreeUtil.documentToString(doc);
  }
}
