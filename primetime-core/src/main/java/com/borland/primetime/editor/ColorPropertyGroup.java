/*
 * Registers the editor color property group, owns the shared list of color schemes, and loads and
 * applies those schemes to the editor style context. readProperties parses each text in the
 * SCHEMES array property, seeding it from the registered schemes when nothing is stored, into a
 * scheme definition, reads its element properties and initializes the style context with it. The
 * scheme named by CURRENT_SCHEME is applied last. The nested Page classes wrap those definitions
 * for ColorGroupPropertyPage: each PageSchemeElement setter writes its change through to a Style
 * in a given style context, so edits show in that context right away. getPageFactory supplies that
 * page only for the editor topic.
 */
package com.borland.primetime.editor;

import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class ColorPropertyGroup
    implements PropertyGroup {

  /**
   * A single static list shared with ColorGroupPropertyPage through getSchemeList, which hands out
   * the list itself; readProperties clears and refills it.
   */
  private static ArrayList schemeList = new ArrayList();

  ///
  /// utility class used by the master ColorGroupPropertyPage only
  ///
  public static class PageSchemeElement
      extends SchemeElement {
    /**
     * The style of the same name in the context passed to the constructor; each setter below
     * updates its own field and then this style.
     */
    Style style;

    public void setItalic(boolean isItalic) {
      this.isItalic = isItalic;
      StyleConstants.setItalic(style, isItalic);
    }

    public void setBold(boolean isBold) {
      this.isBold = isBold;
      StyleConstants.setBold(style, isBold);
    }

    public boolean isItalic() {
      return isItalic;
    }

    public boolean isBold() {
      return isBold;
    }

    public void setBgDefault(boolean bgDefault) {
      this.bgDefault = bgDefault;
      // After the flag changes, the background is recomputed through getBackgroundColor and
      // written to the style.
      StyleConstants.setBackground(style, getBackgroundColor());
    }
    
    public void setFgDefault(boolean fgDefault) {
      this.fgDefault = fgDefault;
      StyleConstants.setForeground(style, getForegroundColor());
    }

    public boolean isBgDefault() {
      return bgDefault;
    }

    public boolean isFgDefault() {
      return fgDefault;
    }

    public void setBgColorIndex(int bgColorIndex) {
      this.bgColorIndex = bgColorIndex;
      StyleConstants.setBackground(style, getBackgroundColor());
    }

    public void setFgColorIndex(int fgColorIndex) {
      this.fgColorIndex = fgColorIndex;
      StyleConstants.setForeground(style, getForegroundColor());
    }

    public PageSchemeElement(MasterStyleContext msc,
                             PageSchemeDefinition scheme,
                             SchemeElement elt) {
      // Takes over every field of the given element but belongs to the new page scheme.
      super(scheme);
      this.elementName = elt.elementName;
      this.isBold = elt.isBold;
      this.isItalic = elt.isItalic;
      this.fgDefault = elt.fgDefault;
      this.bgDefault = elt.bgDefault;
      this.fgColorIndex = elt.fgColorIndex;
      this.bgColorIndex = elt.bgColorIndex;
      this.fgDefaultColor = elt.fgDefaultColor;
      this.bgDefaultColor = elt.bgDefaultColor;

      // Looks the style up by element name, which ties each element to the style of that name in
      // the copied context.
      style = msc.getStyle(elementName);
    }
  }

  /**
   * Subclass of AbstractSchemeDefinition which utilizes PageSchemeElement
   * objects for easier manipulation by the user.
   */
  public static class PageSchemeDefinition
      extends AbstractSchemeDefinition {
    /**
     * Filled only by the copying constructor; with duplicate element names the later element
     * replaces the earlier one here, while both stay in schemeElements.
     */
    HashMap elementsByName = new HashMap();

    /**
     * Return the named SchemeElement for this scheme or null if it is not found.
     */
    public PageSchemeElement getElement(Object elementName) {
      return (PageSchemeElement)elementsByName.get(elementName);
    }

    /**
     * Override with a dummy method since we *really* don't mean to
     * have SchemeElements automatically added to the PageSchemeDefinition
     * objects; rather, we add our own PageSchemeElement objects
     * (see below)
     */
    public String[] getStockElements() {
      // Returning no stock elements means the base class supplies none itself; every element comes
      // from the copying constructor below.
      return new String[0];
    }

    public PageSchemeDefinition(String schemeName) {
      super(schemeName);
    }

    /**
     * Duplicates and wraps each SchemeElement from the given
     * AbstractSchemeDefinition instance as a new PageSchemeElement
     * object.
     */
    public PageSchemeDefinition(MasterStyleContext msc,
                                AbstractSchemeDefinition definition) {
      super(definition.schemeName, definition.displayName);

      /* copy all attributes */
      elementProperties = definition.elementProperties;
      // Copies as many colors as this scheme's own array holds, taken from the start of the source
      // array.
      System.arraycopy(definition.customColors, 0, customColors, 0,
                       customColors.length);
      /* create each new PageElement with Style copy and properties copies */
      for (int i = 0; i < definition.schemeElements.size(); i++) {
        SchemeElement element = (SchemeElement)definition.schemeElements.get(i);
        // Each source element is rewrapped so that its setters write into the given context's
        // styles.
        SchemeElement newElt = new PageSchemeElement(msc, this, element);
        super.schemeElements.add(newElt);
        elementsByName.put(newElt.getElementName(), newElt);
      }
    }
  }

  /*
   *   Some predefined colors
   */
  public static final Color DARK_RED = new Color(0x80, 0x0, 0x0);
  public static final Color DARK_YELLOW = new Color(0x80, 0x80, 0x0);
  public static final Color BLUE_GREEN = new Color(0x0, 0x80, 0x80);
  public static final Color DARK_GREEN = new Color(0x0, 0x80, 0x0);
  public static final Color DARK_BLUE = new Color(0x0, 0x0, 0x80);
  public static final Color DARK_MAGENTA = new Color(0x80, 0x0, 0x80);
  public static final Color SALMON = new Color(0xFF, 0xc7, 0xc7);
  public static final Color SPARC_STATION_BLUE = new Color(0x53, 0x6d, 0xa5);
  public static final Color MARGARITA = new Color(0xcc, 0xff, 0xcc);
  public static final Color SWING_METAL_BLUE = new Color(0x99, 0x99, 0xcc);
  public static final Color LAUNDRY_LINT_WAD_GREY = new Color(0xf4, 0xf4,
      0xf4);
  public static final Color ROLLING_ROCK_GREEN = new Color(0x00, 0xb4, 0x6e);
  public static final Color TOILET_BOWL_BEIGE = new Color(0xfc, 0xfd, 0xcd);
  public static final Color TELETUBBY_PURPLE = new Color(0xd4, 0x85, 0xd5);

  //this is the core set of predefined colors
  public static final Color[] fixedColors = new Color[] {
      Color.white, Color.lightGray, Color.red, Color.yellow, Color.green,
      Color.cyan, Color.blue, Color.magenta, Color.black, Color.gray,
      DARK_RED, DARK_YELLOW, DARK_GREEN, BLUE_GREEN, DARK_BLUE, DARK_MAGENTA,
      SALMON, SPARC_STATION_BLUE, MARGARITA, SWING_METAL_BLUE,
      LAUNDRY_LINT_WAD_GREY, ROLLING_ROCK_GREEN, TOILET_BOWL_BEIGE,
      TELETUBBY_PURPLE
  };

  public static final String FALSE = "0";
  public static final String TRUE = "1";

  public static final GlobalArrayProperty SCHEMES =
      new GlobalArrayProperty(
      ColorPropertyGroup.CATEGORY, "schemes");
  /**
   * Defaults to "defaults" when no current scheme name has been stored.
   */
  public static final GlobalProperty CURRENT_SCHEME = new GlobalProperty(
      ColorPropertyGroup.CATEGORY, "current_scheme", "defaults");
  public static final String PAGE_NAME = Res.colorPageName;
  public static final String CATEGORY = "editor.colors";

  public void initializeProperties() {
    this.readProperties();
  }

  public PropertyPageFactory getPageFactory(Object topic) {
    // The topic is compared by identity; every other topic gets no page.
    if (topic == EditorManager.EDITOR_TOPIC) {
      return new PropertyPageFactory(PAGE_NAME, Res.colorPageTooltip) {
        public PropertyPage createPropertyPage() {
          return new ColorGroupPropertyPage();
        }
      };
    }
    return null;
  }

  public static ArrayList getSchemeList() {
    return schemeList;
  }

  /**
   * Reads all schemes from the properties, storing the registered schemes
   * first if none are stored, and applies the CURRENT_SCHEME last to the
   * editor style context.
   */
  public static void readProperties() {
    MasterStyleContext msc = EditorManager.getStyleContext();
    final AbstractSchemeDefinition[] registeredColorSchemes =
        AbstractSchemeDefinition.getRegisteredColorSchemes();
    String currentScheme = CURRENT_SCHEME.getValue();
    AbstractSchemeDefinition currentDefinition = null;
    // Cleared first so that each call rebuilds the list from the stored texts.
    schemeList.clear();

    String[] definitions = SCHEMES.getValues();
    // When nothing is stored, the registered schemes are serialized and saved, then read back, so
    // both the first run and later runs parse the same property values.
    if (definitions.length == 0) {
      definitions = new String[registeredColorSchemes.length];

      for (int i = 0; i < registeredColorSchemes.length;
           i++) {
        AbstractSchemeDefinition registeredCSD =
            registeredColorSchemes[i];
        definitions[i] = registeredCSD.getSchemeAsText();
      }
      SCHEMES.setValues(definitions);
      definitions = SCHEMES.getValues();
    }

    for (int i = 0; i < definitions.length; i++) {
      /* the stock elements come from the matching registered scheme */
      AbstractSchemeDefinition schemeDefinition =
          new AbstractSchemeDefinition(definitions[i]) {
        public String[] getStockElements() {
          for (int i = 0;
               i < registeredColorSchemes.length;
               i++) {
            if (registeredColorSchemes[i].equals(this)) {
              final String[] stock =
                  registeredColorSchemes[i].
                  getStockElements();
              return registeredColorSchemes[i].
                  addExtraElements(stock);
            }
          }
          return new String[0];
        }
        // Adds the matching registered scheme's extra elements to the text form; with no match,
        // the base result is returned unchanged.
        protected String[] getAllElementsAsText() {
          final String[] stock = super.getAllElementsAsText();
          for (int i = 0;
               i < registeredColorSchemes.length;
               i++) {
            if (registeredColorSchemes[i].equals(this)) {
              return registeredColorSchemes[i].
                  addExtraElements(stock);
            }
          }
          return stock;
        }
      };

      schemeDefinition.readElementProperties(msc);
      schemeList.add(schemeDefinition);

      /* remember the scheme which must be applied */
      if (currentScheme.equals(schemeDefinition.getSchemeName())) {
        currentDefinition = schemeDefinition;
      }
      else {
        /* ready the scheme for application/rendering */
        schemeDefinition.initStyleContext(msc);
      }
    }

    /* add the given scheme last */
    if (currentDefinition != null) {
      // If no stored scheme carries the current name, no scheme is applied last.
      currentDefinition.initStyleContext(msc);
    }
    // The same context object is set back on EditorManager once all schemes have initialized it.
    EditorManager.setStyleContext(msc);
  }

  public static void initOpenTool(byte major, byte minor) {
    // The version arguments are not used; a new group is registered on each call.
    PropertyManager.registerPropertyGroup(new ColorPropertyGroup());
  }

}
