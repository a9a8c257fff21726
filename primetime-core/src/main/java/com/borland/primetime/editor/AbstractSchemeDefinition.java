/*
 * Holds one named color scheme: twelve custom colors, a display name, and a list of scheme
 * elements that style individual editor elements. Schemes sort and compare equal by schemeName,
 * which also lets the static registry drop duplicate names. Scheme header data round-trips through
 * a comma text form, while element strings come from a global array property keyed by the scheme
 * name, falling back to the stock elements when none are stored. readElementProperties parses
 * those strings into elements, initStyleContext pushes them into a MasterStyleContext, and
 * writeElementProperties stores them back.
 */
package com.borland.primetime.editor;

import com.borland.primetime.properties.GlobalArrayProperty;

import java.awt.Color;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.text.Style;

// this class holds scheme data
public abstract class AbstractSchemeDefinition implements Comparable {

  /**
   * Element text strings used whenever no stored element strings exist.
   */
  public abstract String[] getStockElements();

  /**
   * Orders by schemeName with case-sensitive String ordering; any object that is not a scheme
   * sorts after this one.
   */
  public int compareTo(Object o) {
    if (o instanceof AbstractSchemeDefinition) {
      return this.schemeName.compareTo(((AbstractSchemeDefinition) o).getSchemeName());
    }
    return -1; // just say its less
  }

  /**
   * Equality by schemeName lets registeredSchemes.contains reject a second scheme of the same
   * name; other objects fall back to identity.
   */
  public boolean equals(Object obj){
    if (obj instanceof AbstractSchemeDefinition){
      return this.schemeName.equals(((AbstractSchemeDefinition) obj).getSchemeName());
    }else
      return super.equals(obj);
  }

  /**
   * Created lazily in getAllElementsAsText.
   */
  protected GlobalArrayProperty elementProperties;
  /**
   * Color slots that getColorIndex numbers after the fixed colors.
   */
  protected Color[] customColors;
  protected String schemeName;
  protected String displayName;
  /**
   * Filled by readElementProperties, or completed by initStyleContext.
   */
  protected java.util.ArrayList schemeElements = new java.util.ArrayList(); //configurable element list

  /**
   * elements unique to this scheme
   */
  protected java.util.ArrayList extraElements = new java.util.ArrayList();

  /**
   * Constructor used to create new predefined color schemes.
   * @param schemeName this should be unique and properly formatted for use
   * as a settings key
   * @param displayName this string should be used for labels on the UI but
   * might be null.
   */
  public AbstractSchemeDefinition(String schemeName, String displayName) {
    this.customColors = new java.awt.Color[] {
      java.awt.Color.white, java.awt.Color.white, java.awt.Color.white,
      java.awt.Color.white, java.awt.Color.white, java.awt.Color.white,
      java.awt.Color.white, java.awt.Color.white, java.awt.Color.white,
      java.awt.Color.white, java.awt.Color.white, java.awt.Color.white
    };
    this.schemeName = schemeName;
    // A null display name falls back to the scheme name.
    this.displayName = displayName != null ? displayName : schemeName;
  }

  public AbstractSchemeDefinition(String schemeText) {
    // The array must exist before parsing, since setSchemeAsText writes into it and its length
    // limits how many colors are read.
    this.customColors = new java.awt.Color[] {
      java.awt.Color.white, java.awt.Color.white, java.awt.Color.white,
      java.awt.Color.white, java.awt.Color.white, java.awt.Color.white,
      java.awt.Color.white, java.awt.Color.white, java.awt.Color.white,
      java.awt.Color.white, java.awt.Color.white, java.awt.Color.white
    };
    this.setSchemeAsText(schemeText);
  }

  /**
   * Shared by every instance and guarded only on the read side.
   */
  private static java.util.ArrayList registeredSchemes = new java.util.ArrayList();

  public static synchronized AbstractSchemeDefinition[] getRegisteredColorSchemes() {

    return (AbstractSchemeDefinition[]) registeredSchemes.toArray(new
        AbstractSchemeDefinition[registeredSchemes.size()]);
  }

  /**
   * A scheme whose name is already registered is ignored; a new one has its custom colors replaced
   * with orange before it is added.
   */
  public static void registerStockColorScheme(AbstractSchemeDefinition def) {
    if (!registeredSchemes.contains(def)) {
      def.setCustomColors(new java.awt.Color[] {
                          java.awt.Color.orange, java.awt.Color.orange, java.awt.Color.orange,
                          java.awt.Color.orange, java.awt.Color.orange, java.awt.Color.orange,
                          java.awt.Color.orange, java.awt.Color.orange, java.awt.Color.orange,
                          java.awt.Color.orange, java.awt.Color.orange, java.awt.Color.orange
      });
      registeredSchemes.add(def);
    }
  }


  /**
   * Yields name, display name, then each color as a signed ARGB int, each followed by a comma;
   * white gives -1, so a default scheme named a gives a,a,-1, and so on, ending in a trailing
   * comma.
   */
  public String getSchemeAsText() {
    StringBuffer buf = new StringBuffer(this.schemeName);
    buf.append(',');
    buf.append(this.displayName);
    buf.append(',');
    for (int n = 0; n < customColors.length; ++n) {
      buf.append(Integer.toString(customColors[n].getRGB()));
      buf.append(',');
    }
    return buf.toString();
  }

  /**
   * Parsing stops quietly at the first missing token or bad number, keeping what was already set;
   * for example a,b,-1 sets both names and color 0, then leaves colors 1 to 11 unchanged.
   * StringTokenizer skips empty tokens, so the trailing comma is harmless.
   */
  public void setSchemeAsText(String scheme) {
    try {
      StringTokenizer tk = new StringTokenizer(scheme, ",");
      schemeName = tk.nextToken();
      displayName = tk.nextToken();
      for (int n = 0; n < customColors.length; ++n) {
        customColors[n] = new Color(Integer.parseInt(tk.nextToken()));
      }
    } catch (NoSuchElementException e) {
    } catch (NumberFormatException e) {
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Initialize a MasterStyleContext instance with the correct style set for this scheme
   * @param mc MasterStyleContext instance to initialize.
   */
  public void initStyleContext(MasterStyleContext mc) {
    // For each required element name, an existing element with that name writes its settings into
    // the style; otherwise a new element is captured from the style and added, so afterward
    // schemeElements covers every source element.
    ArrayList elem = MasterStyleContext.sourceElements;
    //for each of the core required elements
    for (int i = 0; i < elem.size(); ++i) {
      String elemName = (String) elem.get(i);
      Style st = mc.getStyle(elemName);
      if (st == null) {
        // A missing style is created empty, with no parent, so scanning still has a style to use.
        System.err.println("Null style at: " + elemName); // sanity check
        st = mc.addStyle(elemName, null);
      }

      boolean find = false;
      for (int idx = 0; idx < schemeElements.size(); ++idx) {
        SchemeElement se = (SchemeElement) schemeElements.get(idx);
        if (elemName.equals(se.getElementName())) {
          se.initStyle(st);
          find = true;
          break;
        }
      }
      if (!find) {
        SchemeElement se = new SchemeElement(this);
        se.initFromStyle(st);
        schemeElements.add(se);
      }

    }

  }

  /**
   * Fixed colors come first, so a color in both lists gets its fixed index; with 16 fixed colors,
   * a match on customColors[2] returns 18, and no match returns -1.
   */
  public int getColorIndex(Color fg) {
    for (int i = 0; i < ColorPropertyGroup.fixedColors.length; ++i) {
      if (fg.equals(ColorPropertyGroup.fixedColors[i]))
        return i;
    }
    for (int i = 0; i < customColors.length; ++i) {
      if (fg.equals(customColors[i]))
        return ColorPropertyGroup.fixedColors.length + i;
    }
    return -1;
  }

  public void setCustomColors(Color[] colors) {
    this.customColors = colors;
  }

  public Color[] getCustomColors() {
    return this.customColors;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getSchemeName() {
    return schemeName;
  }

  /**
   * Requires elementProperties, which getAllElementsAsText creates when schemeName is set; values
   * are written in schemeElements order.
   */
  public void writeElementProperties() {
    String[] elem = new String[schemeElements.size()];
    for (int n = 0; n < schemeElements.size(); ++n) {
      SchemeElement se = (SchemeElement) schemeElements.get(n);
      elem[n] = se.getElementAsText();
    }
    elementProperties.setValues(elem);
  }

  /**
   * Strings with no parsable name are reported and skipped; the last whitespace element's colors
   * become the default colors of every element, itself included.
   */
  public void readElementProperties(MasterStyleContext mc) {
    schemeElements.clear();
    Color f_back = null;
    Color f_fore = null;
    String[] elm = this.getAllElementsAsText();
    for (int n = 0; n < elm.length; ++n) {
      SchemeElement se = new SchemeElement(this);
      se.setElementAsText(elm[n]);
      String name = se.getElementName();
      if (name == null) {
        System.out.println("Error in " + schemeName + ": element=" + elm[n]);
        continue;
      }
      if (name.equals("whitespace")) {
        f_fore = se.getForegroundColor();
        f_back = se.getBackgroundColor();
      }
      schemeElements.add(se);
    }
    // use the whitespace colors as the default colors of every element
    for (int n = 0; n < schemeElements.size(); ++n) {
      SchemeElement se = (SchemeElement) schemeElements.get(n);
      if (f_fore != null) {
        se.fgDefaultColor = f_fore;

      }
      if (f_back != null) {
        se.bgDefaultColor = f_back;
      }
    }
  }

  /**
   * Without a scheme name nothing is stored, so the stock elements are returned.
   */
  protected String[] getAllElementsAsText() {
    if (elementProperties == null && this.schemeName != null)
      elementProperties = new GlobalArrayProperty("editor.colors", "schemes." +
                                                  this.schemeName);

    String[] elements;
    elements = elementProperties != null ? elementProperties.getValues() :
        new String[0];

    if (elements.length == 0)
      elements = this.getStockElements();
    return elements;
  }

  /**
   * Re-reads the stored or stock text on every call, so it ignores unsaved changes in
   * schemeElements; the first name match wins.
   */
  private SchemeElement findElement(String elementName) {
    String[] elm = this.getAllElementsAsText();
    for (int n = 0; n < elm.length; ++n) {
      SchemeElement se = new SchemeElement(this);
      se.setElementAsText(elm[n]);
      String name = se.getElementName();
      if (name == null) {
        System.out.println("Error in " + schemeName + ": element=" + elm[n]);
        continue;
      }
      if (name.equals(elementName)) {
        return se;
      }
    }
    return null;
  }

  /**
   * Names are taken as the text before the first comma; each extra element whose name is absent is
   * appended, re-serialized, growing the array by one.
   */
  protected String[] addExtraElements(String[] elements) {
    ArrayList unique = new ArrayList();
    for (int i = 0; i < elements.length; ++i) {
      int k = elements[i].indexOf(',');
      if (k > -1)
        unique.add(elements[i].substring(0, k));
    }
    for (int n = 0; n < extraElements.size(); ++n) {
      SchemeElement se = new SchemeElement(this);
      se.setElementAsText((String) extraElements.get(n));
      if (!unique.contains(se.getElementName())) {
        String[] extended = new String[elements.length + 1];
        System.arraycopy(elements, 0, extended, 0, elements.length);
        extended[elements.length] = se.getElementAsText();
        elements = extended;
      }
    }
    return elements;
  }

  /**
   * Queued here and used only by addExtraElements.
   */
  public void addColorElement(String elm) {
    this.extraElements.add(elm);
  }

  public int getBackgroundColorIndex() {
    SchemeElement e = findElement("whitespace");
    if (e != null) {
      return this.getColorIndex(e.getBackgroundColor());
    } else {
      // With no whitespace element the background index defaults to 0.
      return 0;
    }
  }

  public int getForegroundColorIndex() {
    SchemeElement e = findElement("whitespace");
    if (e != null) {
      return this.getColorIndex(e.getForegroundColor());
    } else {
      // With no whitespace element the foreground index defaults to 8.
      return 8;
    }
  }
}
